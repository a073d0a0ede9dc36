/*
 * Decodes lyrics data. decode clears earlier results, finds a fixed four-byte marker and parses
 * the header after it to get a frame count. It then reads that many frames, each a sync-safe size
 * and start time followed by text, into a FrameList. findLineIndex and getLine then answer lookups
 * from the polling thread. frameCount is shared state written by parseHeader and read by
 * parseFrames, so the two must run in that order.
 */
package com.renlavia.slfandroid;

import java.io.UnsupportedEncodingException;

public class SlfDecoder {

	private final static String TAG = "SLFDecoder";
	/**
	 * Number of frames announced by the header; set by parseHeader and consumed by parseFrames.
	 */
	private int frameCount = 0;
	private FrameList frames = new FrameList();
	
	public SlfDecoder() {
		
	}
	
	/**
	 * Each of the first four bytes adds seven bits, most significant first; e.g. 0, 0, 1, 5 gives
	 * 128 + 5 = 133. The array needs at least four bytes.
	 */
	public int readSyncSafeInt(byte[] chunk)
	{
		int add = 0;
		int ret = 0;
		
		int shiftBits = 21;
		for (int i = 0; i < 4; i++)
		{
			add = chunk[i] << shiftBits;
			ret += add;
			shiftBits -= 7;
		}
		
		return ret;
	}
	
	/**
	 * Returns the index of the first marker found within min(contentLength, array length), or -1
	 * if there is none.
	 */
	public int findSyncMarker(byte[] contents, int contentLength) {
		
		int offset = -1;
		int limit = Math.min(contentLength, contents.length);
		
		for (int i = 0; i < limit - 4; i++)
		{
			if (contents[i+0] == (byte)0x58 && contents[i+1] == (byte)0x53 && contents[i+2] == (byte)0x59 && contents[i+3] == (byte)0x4C)
			{
				offset = i;
				break;
			}
			else
			{
				continue;
			}
		}
		
		return offset;
	}
	
	/**
	 * Returns an empty string for any index out of range, including index + 1 past the last line.
	 */
	public String getLine(int index) {
		String txt = "";
		
		int len = frames.size();
		
		if (len > 0) {
			if (index >= 0) {
				if (len > index) {
					LyricLine lyricLine = frames.getFrame(index);
					if (lyricLine != null)
						txt = lyricLine.getText();
				}
			}
		}
		
		return txt;
	}
	
	public void processFrames() {
		LyricLine lyricLine = null;
		int time = 0;
		String text = "";
		
		int totalFrames = frames.size();
		
		for (int i = 0; i < totalFrames; i++) {
			lyricLine = frames.getFrame(i);
			if (lyricLine != null) {
				time = lyricLine.getTime();
				text = lyricLine.getText();
			}
		}
	}
	
	// Copies the text up to its terminating zero, leaving out sequences that start with 0xC2 0x9B and end with 'm'
	public byte[] extractText(byte[] chunk, int offset, int length)
	{
		// Sized for the worst case; trimmed below to the number of bytes kept.
		byte[] ret = new byte[length+1];
		byte[] data = null;

		int count = 0;
		int pos = 0;
		byte zero = 0;
		boolean inTag = false;
		byte[] tagOpen = new byte[2];
		short byteThis = 0;
		short byteNext = 0;
		
		tagOpen[0] = (byte)0xc2;
		tagOpen[1] = (byte)0x9b;

		for (int i = 0; i < length; i++)
		{
			// A zero byte ends the text even if length is not used up.
			if (chunk[offset+i] == zero)
			{
				break;
			}
			else
			{
				if (inTag)
				{
					// Bytes inside a tag are dropped until 'm' closes it, and the 'm' itself is
					// dropped too.
					if (chunk[offset+i] == (byte)0x6D)
					{
						inTag = false;
					}
				}
				else
				{
					byteThis = (short)(chunk[offset+i] & 0xff);
					// A position past the array end reads as 0, so the last byte cannot open a
					// tag.
					byteNext = (offset+i+1 < chunk.length) ? (short)(chunk[offset+i+1] & 0xff) : 0;
					if (byteThis == (short)(tagOpen[0] & 0xff) && byteNext == (short)(tagOpen[1] & 0xff))
					{
						inTag = true;
						// Only 0xC2 is skipped here; 0x9B is then met inside the tag and dropped.
						// Example: 'a', 0xC2, 0x9B, '1', 'm', 'b', 0 keeps "ab", with count 2.
						continue;
					}
					else
					{
						ret[pos] = chunk[offset+i];
						count++;
						pos++;
					}
				}
			}
		}
		
		// With nothing kept, the zero-filled buffer of length + 1 is returned as it is.
		if (count > 0)
		{
			data = new byte[count];
			System.arraycopy(ret, 0, data, 0, count);
		}
		else
		{
			data = ret;
		}
		
		return data;
	}
	
	public int parseHeader(byte[] chunks, int contentLength, int offset) {
		// Skips the four marker bytes.
		int pos = offset+4;
		int readSize = 0;
		int i = 0;
		FileHeader header = new FileHeader();
		
		// Checks the ten fixed bytes before the title; -1 makes decode report -2.
		if (!fits(chunks, pos, header.getIdLength() + header.getFlagsLength() + header.getEncodingLength() + header.getLanguageLength())) {
			return -1;
		}
		
		readSize = header.getIdLength();
		for (i = 0; i < readSize; i++) {
			header.id[i] = chunks[pos+i];
		}
		pos += readSize;
		
		readSize = header.getFlagsLength();
		for (i = 0; i < readSize; i++) {
			header.flags[i] = chunks[pos+i];
		}
		pos += readSize;
		
		readSize = header.getEncodingLength();
		header.encoding = chunks[pos];
		pos += readSize;
		
		readSize = header.getLanguageLength();
		for (i = 0; i < readSize; i++) {
			header.language[i] = chunks[pos+i];
		}
		pos += readSize;
		
		// The title is zero-terminated within at most 256 bytes; findStringEnd gives its length.
		// Example: marker at 0 puts the title at 14, and "Hi" plus its zero moves pos to 17.
		readSize = findStringEnd(chunks, pos, Math.min(256, chunks.length - pos));
		byte[] bytes = new byte[readSize+1];
		for (i = 0; i < readSize; i++) {
			bytes[i] = chunks[pos+i];
		}
		// The + 1 steps over the terminating zero.
		pos += readSize+1;
		header.title = new String(bytes);
		
		readSize = header.getChecksumLength();
		if (!fits(chunks, pos, readSize)) {
			return -1;
		}
		for (i = 0; i < readSize; i++) {
			header.checksum[i] = chunks[pos+i];
		}
		pos += readSize;
		
		// The four bytes after the title are read as a sync-safe frame count.
		this.frameCount = readSyncSafeInt(header.checksum);
		
		header.id = null;		
		header.flags = null;
		header.language = null;
		header.checksum = null;
		header.title = null;
		
		// Offset of the first frame; in the example above, 17 + 4 = 21.
		return pos;
	}
	
	public boolean parseFrames(byte[] chunks, int contentLength, int offset) {
		boolean status = false;
		boolean firstTimeCheck = true;
		
		// With a zero frame count nothing is read and false is returned, so decode reports -3.
		if (this.frameCount > 0) {
			status = true;
			
			int pos = offset;

			for (int i = 0; i < frameCount; i++) {
				FrameHeader header = new FrameHeader();
				int readSize = 0;
		
				// Each frame begins with a four-byte sync-safe size and a four-byte sync-safe
				// start time.
				if (!fits(chunks, pos, header.getSizeLength() + header.getTimeLength())) {
					return false;
				}
		
				readSize = header.getSizeLength();
				for (int b = 0; b < readSize; b++) {
					header.size[b] = chunks[pos+b];
				}
				pos += readSize;
		
				readSize = header.getTimeLength();
				for (int b = 0; b < readSize; b++) {
					header.time[b] = chunks[pos+b];
				}
				pos += readSize;
				
				// A first time byte of 0x7F ends parsing early with success.
				if (header.time[0] == (byte)0x7F && header.time[0] == (byte)0x7F && header.time[0] == (byte)0x7F && header.time[0] == (byte)0x7F) {
					status = true;
					break;
				} else {
					// The size includes the eight header bytes; e.g. size 20 leaves 12 text bytes.
					readSize = (readSyncSafeInt(header.size) - 8);
					if (!fits(chunks, pos, readSize)) {
						return false;
					}
					byte[] stripped = extractText(chunks, pos, readSize);
					try {
						header.text = new String(stripped, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Advances by the full text field even when extractText stopped at a zero.
					pos += readSize;
					
					int currTime = readSyncSafeInt(header.time);
	
					// Only the first frame with a time below 1 is skipped
					LyricLine lyricLine = new LyricLine();
					lyricLine.setTime(currTime);
					lyricLine.setText(header.text);
					if (firstTimeCheck && lyricLine.getTime() < 1) {
						firstTimeCheck = false;
					} else {									
						frames.addFrame(lyricLine);
					}
				}
				header.size = null;		
				header.time = null;
				header.text = null;
			}
			
			// Both reaching the count and meeting the end mark succeed; only a bounds failure
			// returns false.
			status = true;
		}
		
		return status;
	}
	
	/**
	 * Returns the last line whose time is at or below timePoint, 0 before the first line, or -1
	 * when no lines exist; assumes lines are stored in time order.
	 */
	public int findLineIndex(int timePoint) {
		int index = -1;
		
		LyricLine lyricLine = null;
		int total = 0;
		int curTime = 0;
		
		total = frames.size();
		if (total > 0) {
			for (index = 0; index < total; index++) {
				lyricLine = frames.getFrame(index);
				if (lyricLine != null) {
					curTime = lyricLine.getTime();
					if (timePoint < curTime) {
						break;
					}
				}
			}
			
			// the line before the first later one; the first line stays selected before its own time
			if (index > 0) {
				// Example: times 1000, 5000, 9000 and timePoint 6000 break at index 2, giving 1;
				// timePoint 20000 ends the loop at 3, giving 2.
				index--;
			}
		}
		
		return index;
	}
	
	public int decode(byte[] chunks, int contentLength) {
		// Status 0 is success, -1 means no marker, -2 a header failure and -3 a frame failure.
		int readyForUse = 0;
		
		int syncMarkerOffset = 0;
		int pos = 0;
		
		// Resets state so a failed decode leaves no lines from earlier data.
		this.frameCount = 0;
		
		this.frames.clear();
		
		syncMarkerOffset = findSyncMarker(chunks, contentLength);
		
		if (syncMarkerOffset < 0) {
			readyForUse = -1; //FILE-NOT-VALID
		} else {
			pos = parseHeader(chunks, contentLength, syncMarkerOffset);
			if (pos <= 0) {
				readyForUse = -2;
			} else {
				if (!parseFrames(chunks, contentLength, pos)) {
					readyForUse = -3;
				}
			}
		}

		return readyForUse;
	}
	
	private static boolean fits(byte[] data, int offset, int length)
	{
		// True when length bytes from offset lie inside data; comparing against data.length -
		// length avoids overflow in offset + length.
		return offset >= 0 && length >= 0 && offset <= data.length - length;
	}
	
	public int findStringEnd(byte[] str, int offset, int len)
	{
		// Returns the count of bytes before the first zero within len bytes from offset, or -1
		// when there is none or len is 0. Example: 'a', 'b', 0 with len 5 leaves remaining at 3,
		// giving 2.
		int remaining = len;
		int pos = offset;
	
		while (remaining > 0)
		{
			if (str[pos] == 0)
			{
				break;
			}
			pos++;
			remaining--;
		}
	
		if (remaining == 0)
		{
			pos = -1;
		}
		
		if (pos >= 0)
		{
			pos = len - remaining;
		}
	
		return pos;
	}
	
}
