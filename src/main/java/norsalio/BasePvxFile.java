package norsalio;

import java.io.File;

import mirilia.JavXUtil;

/**
 * Supplies the file field and the getFIN header shared by the file kinds; each subclass sets file
 * in its constructor.
 */
public abstract class BasePvxFile implements AbstractPvxFile
{
	File file;
  public byte[] getFIN() throws Exception{
        // Only the first eight bytes are set here; for example, a size of 258 puts 0, 0, 1, 2 in
        // bytes 0 to 3.
        byte[] finVal = new byte[64];
	JavXUtil.fill(finVal, 0, finVal.length, (byte)0);
	//low 32 bits of size and modification time, most significant byte first
        long fileSize = file.length();
	finVal[0] = (byte) ((fileSize >> 24) & 0xff);
	finVal[1] = (byte) ((fileSize >> 16) & 0xff);
	finVal[2] = (byte) ((fileSize >> 8) & 0xff);
	finVal[3] = (byte) (fileSize & 0xff);

	long lastModified = file.lastModified();
	finVal[4] = (byte) ((lastModified >> 24) & 0xff);
	finVal[5] = (byte) ((lastModified >> 16) & 0xff);
	finVal[6] = (byte) ((lastModified >> 8) & 0xff);
	finVal[7] = (byte) (lastModified & 0xff);

	return finVal;
  
  }
}
