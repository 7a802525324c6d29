/*
 * Gives record-based random access to a file, seeking to record index times recordSize. open must
 * run first and sets the access mode. write and read parse one request layout from offset 2: an
 * optional block led by byte 42 with a time and a size, then an optional block led by byte 73 with
 * a key check and a record index.
 */
package norsalio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import mirilia.JavXUtil;

public class PvxBinaryFile extends BasePvxFile implements AbstractPvxFile
{
	int recordSize;
	int option;
	/**
	 * Record-sized scratch array reused by every write, and by read whenever the requested size
	 * fits.
	 */
	byte[] buffer;
	RandomAccessFile randomAccess;

	public PvxBinaryFile(File initFile, int init_isz)
	{
		file = initFile;
		recordSize = init_isz;
		buffer = new byte[recordSize];
	}
	
	public void open(byte[] data) throws Exception
	{
		String mode;
		option = data[0];
		
		if (option == 'I')
		{
			mode = "r";
		}
		else
		{
			mode = "rw";
		}
		randomAccess = new RandomAccessFile(file, mode);
		
		if (option == 'P')
		{
			//purge: truncate the file
			randomAccess.setLength(0);
		}
		
		//set the file pointer to be at beginning of file
		randomAccess.seek(0);
	}

	public void close(byte[] data) throws Exception
	{
		//IOException that may need to be re-thrown
		IOException exception = null;
		try
		{
			if (randomAccess != null)
			{
				randomAccess.close();
			}
		}
		catch (IOException ioe)
		{
			exception = ioe;
		}
		finally
		{
			randomAccess = null;
			file = null;
			
			if (exception != null)
			{
				throw exception;
			}
		}
	}
	
	public void write(byte[] data) throws Exception
	{
		// Writes are refused after a read-only open.
		if (option == 'I')
		{
			throw new IOException("PVXERROR: 13");
		}

		int dataLength = 0;
		int key_chk=-1;   //key-in-progress
		int size = -1;
		int time = -1;
 		int position = 2; //index for the data

		if ( data[ position ] == 42)
		{
			position++;
			time = JavXUtil.fourBytesToInt(data[ position++ ], data[ position++ ],
										   data[ position++ ], data[ position++ ]);
			time = time / 100;
			size = JavXUtil.fourBytesToInt(data[ position++ ], data[ position++ ],
										   data[ position++ ], data[ position++ ]);
		}
		if ( data[ position ] == 73)
		{
			position += 2;
			key_chk = JavXUtil.byteToInt(data[ position++ ], data[ position++ ]);
			int index = JavXUtil.fourBytesToInt(data[ position++ ], data[ position++ ],
									   data[ position++ ], data[ position++ ]);
			// For example, recordSize 10 and index 3 seek to byte 30; without this block the write
			// continues at the current pointer.
			int filePointer = index*recordSize;
			randomAccess.seek(filePointer);
		}
		else
		{
			position += 8;  //skip over unused fields
		}
		dataLength = JavXUtil.byteToInt(data[ position++ ], data[ position++ ]);
			//a record size of 1 writes the raw data, otherwise a whole record is written
			if (recordSize == 1)
                        {
                          byte[] raw = new byte[dataLength];
                          System.arraycopy(data, position, raw, 0, dataLength);
                          randomAccess.write(raw);

			}
			else
			{
				// Data shorter than a record is padded so each record keeps its full size; a
				// length above recordSize makes arraycopy throw.
				JavXUtil.fill(buffer, 0, buffer.length, (byte)0);
				System.arraycopy(data, position, buffer, 0, dataLength);
				randomAccess.write(buffer);
			}
	}
	
	public byte[] read(byte[] data) throws Exception
	{
 		int position = 2; //index for the data
		int size = -1;
		int index = -1;
		int key_chk = -1;
		int time = -1;

		if ( data[position] == 75)
		{
			throw new IOException("PVXERROR: 13");
		}

		if ( data[ position ] == 42) //we've got time stamp
		{
			position++;
			time = JavXUtil.fourBytesToInt(data[ position++ ], data[ position++ ],
										   data[ position++ ], data[ position++ ]);
			time = time/100;
			size = JavXUtil.fourBytesToInt(data[ position++ ], data[ position++ ],
										   data[ position++ ], data[ position++ ]);
		}

		if (data[position] == 73)
		{
			position += 2;
			key_chk = JavXUtil.byteToInt(data[ position++ ], data[ position++ ]);
			index = JavXUtil.fourBytesToInt(data[ position++ ], data[ position++ ],
											data[ position++ ], data[ position ]);
			int filePointer = index*recordSize;
			// A pointer equal to the length passes this check and then reaches end of file in the
			// read below.
			if (filePointer > randomAccess.length())
			{
				throw new IOException("PVXERROR: 2");
			}
			
			randomAccess.seek(filePointer);
		}
		byte[] readBuffer = null;
		int lenRead;
		if (size < 1)
		{
			size = buffer.length;
		}
		if (size > buffer.length)
		{
			readBuffer = new byte[size];
		}
		else
		{
			// The shared buffer itself is returned, so its contents change on the next read or
			// write; callers must copy what they keep.
			readBuffer = buffer;
		}

		JavXUtil.fill(readBuffer, 0, readBuffer.length, (byte)0);			
		// A short read still returns the whole array, and its tail is not filled from the file.
		lenRead = randomAccess.read(readBuffer, 0, size);
		if (lenRead == -1)
		{
			throw new IOException("PVXERROR: 2"); //end of file
		}

		return readBuffer;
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
        // Keyed access is never supported: any request longer than three bytes throws, with error
        // 13 for the listed key types and 98 for any other; shorter requests get null.
        if( data.length > 3 ) {
			char keyType = (char) data[3];
			switch(keyType) {
				case 'Y':
				case 'N':
				case 'L':
				case 'F':
				case 'C':
				case 'P':
					throw new IOException("PVXERROR: 13");
				default :
					throw new IOException("PVXERROR: 98");
			}
        }
		
		return null;
    }
}
