/*
 * Picks the file kind for a request whose bytes 1-2 hold the record size, bytes 3-4 the name
 * length, and byte 5 onward the name.
 */
package norsalio;

import java.io.File;

import mirilia.JavXUtil;

public class PvxSerialFileFactory implements AbstractPvxFileFactory
{
	public AbstractPvxFile makeFile(byte[] data) throws Exception
	{
		int recordSize = JavXUtil.byteToInt(data[1], data[2]);
		int nameLen = JavXUtil.byteTo_UInt(data[3], data[4]);
		String fileName = new String(data, 5, nameLen, "ISO-8859-1");
		File file = new File(fileName);
		// Null is returned when the file is missing or is neither readable nor writable; a record
		// size of 0 selects a text file.
		AbstractPvxFile retFile = null;
		if (!file.exists())
		{
			return null;
		}
		
		if (file.isDirectory())
		{
			retFile = new PvxDirectoryFile(file);
		}
		else if (file.canRead() || file.canWrite())
		{
			if (recordSize != 0)
			{
				retFile = new PvxBinaryFile(file, recordSize);
			}
			else
			{
				retFile = new PvxTextFile(file);
			}
		}
		
		return retFile;
	}
	
}
