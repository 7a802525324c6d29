/*
 * Presents a directory as a read-only sequence of entry names. open takes a snapshot of the
 * listing, and each read returns the next name as ISO-8859-1 bytes.
 */
package norsalio;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

public class PvxDirectoryFile extends BasePvxFile implements AbstractPvxFile
{
	BufferedReader br;
	String[] dirList;
	String dir;
	
	public PvxDirectoryFile(File initFile)
	{
		file = initFile;
	}

	public void open(byte[] data) throws Exception
	{
		// Entries added or removed after open are not seen; file.list() gives null when the path
		// cannot be listed.
		dirList = file.list();
		//create and fill StringBuffer with newline-delimited entries of dir
		StringBuffer sbuf = new StringBuffer();
		for (int i = 0; i < dirList.length; ++i)
		{
			sbuf.append(dirList[i]);
			sbuf.append('\n');
		}
		
		dir = sbuf.toString();
		br = new BufferedReader(new StringReader(dir));
	}
	
	public void close(byte[] data) throws Exception
	{
		try
		{
			// Calling close before open leaves br null, so this line throws.
			br.close();
		}
		finally
		{
			br = null;
			file = null;
		}
	}

	/**
	 * Writes are silently ignored.
	 */
	public void write(byte[] data) throws Exception
	{
	}

	public byte[] read(byte[] data) throws Exception
	{
		String line = br.readLine();
		if (line == null)
		{
			//no more directory entries
			throw new IOException("PVXERROR: 2");
		}
		return line.getBytes("ISO-8859-1");
	}

	
	public String getAbsolutePath() throws Exception
	{
		return file.getAbsolutePath();
	}

	public String getName() throws Exception
	{
		return file.getName();
	}

    public byte[] keyAccess(byte[] data) throws Exception
    {
    	throw new IOException("PVXERROR: 13");
    }
}
