/*
 * Reads and writes a file line by line in ISO-8859-1. open always opens a reader, and opens a
 * writer only for option L (append) or P (truncate). write needs that writer, and read returns one
 * line per call.
 */
package norsalio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import mirilia.JavXUtil;

public class PvxTextFile extends BasePvxFile implements AbstractPvxFile
{
	BufferedReader br; //reader for reading from the file
	BufferedWriter bw; //writer for writing to the file
	int opt;
	
	public PvxTextFile(File initFile)
	{
		file = initFile;
	}

	public void open(byte[] data) throws Exception
	{
		int opt = data[0];
		boolean purge = (opt == 'P'); //true if purge, false otherwise
		br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));

		if (opt == 'L' || opt == 'P')
		{
			try
			{
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, !purge), "ISO-8859-1"));
			}
			catch (IOException ioe)
			{
				// The reader was opened first, so it is closed here when the writer fails, leaving
				// no stream open.
				br.close();
				br = null;
				throw ioe;
			}
		}
	}

	public void close(byte[] data) throws Exception
	{
		//IOException that may need to be re-thrown
		IOException exception = null;
		try
		{
			// Each stream is closed in its own try, so a failure closing the reader still closes
			// the writer; if both fail, the writer's exception is the one thrown.
			try
			{
				br.close();
			}
			catch (IOException ioe)
			{
				exception = ioe;
			}
			try
			{
				if (bw != null)
				{
					bw.close();
				}
			}
			catch (IOException ioe)
			{
				exception = ioe;
			}
		}
		finally
		{
			br = null;
			bw = null;
			file = null;
			if (exception != null)
			{
				throw exception;
			}
		}
	}
	
	public void write(byte[] data) throws Exception
	{
		if (bw == null)
		{
			throw new IOException("PVXERROR: 13");
		}
		//string length is in bytes 10-11, the string starts at byte 12
		int strLen = JavXUtil.byteTo_UInt(data[10], data[11]);
		
		//convert bytes to character data
		String wStr = new String(data, 12, strLen, "ISO-8859-1");
		
		// For example, length 3 with bytes A, B, 0x8a writes AB and then the platform line
		// separator.
		boolean endLine = wStr.length() > 0 && wStr.charAt(wStr.length() - 1) == (char)0x8a;
		bw.write(wStr, 0, endLine ? wStr.length() - 1 : wStr.length());
		if (endLine)
		{
			//string ended with 0x8a, so end the line
			bw.newLine();
		}
		
		// Flushing after every write puts the data in the file at once rather than at close.
		bw.flush();
	}
	
	public byte[] read(byte[] data) throws Exception
	{
		int dataIndex = 2;  //index to work from ACE data
		if (data[dataIndex] == 75)
		{
			throw new IOException("PVXERROR: 98");
		}

		// Line terminators are dropped, so the 0x8a marker that write turns into a newline does
		// not come back.
		String buf = br.readLine();
		if (buf == null)
		{
			throw new IOException("PVXERROR: 2");
		}
		return buf.getBytes("ISO-8859-1");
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
		// Keyed access is never supported: longer requests always throw, with error 13 for space,
		// N and P and 98 for any other type; requests of three bytes or fewer get null.
		if( data.length > 3 ) {
			char keyType = (char) data[3];

			switch(keyType) {
				case ' ':
				case 'N':
				case 'P':
					throw new IOException("PVXERROR: 13");
				case 'F':
				case 'L':
				case 'C':
					throw new IOException("PVXERROR: 98");
				default :
					throw new IOException("PVXERROR: 98");
			}
		}
		return null;
    }
}
