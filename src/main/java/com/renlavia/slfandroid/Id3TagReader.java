/*
 * Locates an ID3v2 tag in audio data and reads its size from header bytes 6 to 9 as a sync-safe
 * value, where each byte adds seven bits shifted by 21, 14, 7 and 0. isValidId3 checks an
 * in-memory buffer against size limits. readFileBytes reads a file's tag body plus sixteen more
 * bytes for the decoder to search.
 */
package com.renlavia.slfandroid;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Id3TagReader {

	//This function takes a input File Stream and return a size of ID3 Tag
	public static int readId3Size(DataInputStream in) throws IOException
	{
		// Consumes the header bytes, so later reads on the stream start after them.
		byte[] id3v2_header= new byte[10];
		in.read(id3v2_header,0,10);
		if(id3v2_header[0]=='I' &&id3v2_header[1]=='D'  &&id3v2_header[2]=='3')
		{
			int size =0;
			// Example: size bytes 0, 0, 1, 0 give 1 << 7 = 128.
			int j=21;
			for(int i=6;i<10;i++)
			{
				size += id3v2_header[i]<<j;
				j=j-7;
			}
			return size;
		}
		else
			return 0;	
	}

	//Returns true if the buffer holds an ID3 tag whose size fits the buffer and the size limits

	public static boolean isValidId3(byte[] audioData, int fileSize) {
		int i, j, z;
		byte[] checkBytes = new byte[10];
		int size = 0;
		int shiftBits = 0;
		int writeBufferSize = 0;

		z = -1;
		// Searches for the first "ID3" anywhere in the buffer, not only at offset zero.
		for (i = 0; i < fileSize - 3; i++) {
			if (audioData[i] == 'I' && audioData[i + 1] == 'D' && audioData[i + 2] == '3') {
				z = i;
				break;
			}
		}

		if (!(z < 0)) {
			if (!(fileSize < z + 10)) {
				System.arraycopy(audioData, z, checkBytes, 0, 10);
				if (checkBytes[0] == 'I' && checkBytes[1] == 'D' && checkBytes[2] == '3') {
					shiftBits = 21;
					for (j = 6; j < 10; j++) {
						size += checkBytes[j] << shiftBits;
						shiftBits -= 7;
					}
					// The tag must end before fileSize and be longer than 16 bytes, and size minus
					// 16 must stay below fileSize and at most 15360; e.g. size 1000 gives 984,
					// which passes when fileSize exceeds z + 1000.
					if (!(fileSize <= z + size)) {
						if (!(size <= 16)) {
							writeBufferSize = size - 16;
							if (!(fileSize <= writeBufferSize) && !(15360 < writeBufferSize)) {
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}
	
	public static byte[] readFileBytes(String filename) {
		byte[] audioData = null;
		FileInputStream fIn = null;
		File file = new File(filename);
		DataInputStream dis = null;
		// The result holds the tag size plus these 16 bytes, and is accepted only while the tag
		// size is at most this read limit.
		int securityStart = 16;
		int securityRead = (2 * 7680);
		
		if (file != null) {
			int fLen = (int) file.length();
			int bufferRead = -1;
			
		    try
		    {
		    	fIn = new FileInputStream(file);
		    	dis = new DataInputStream(fIn);
		    	
		    	bufferRead = readId3Size(dis);
		    	bufferRead += securityStart;

				// A total of 16 or less means the tag size was 0, meaning no tag was found, so
				// null is returned.
				if (!(bufferRead <= securityStart)) {
					if (bufferRead-securityStart < fLen) {
						if (!((bufferRead-securityStart) > securityRead)) {
							audioData = new byte[bufferRead];
		    			
							// Reads from just after the ten header bytes that readId3Size
							// consumed.
							dis.read(audioData, 0, bufferRead);
						}
					}
				}

				dis.close();
				dis = null;
		    
				fIn.close();
				fIn = null;
		    }
		    catch(IOException e){
		    	e.printStackTrace();
		    }
		}
		
		return audioData;
	}	
	
}
