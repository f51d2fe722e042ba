package com.fenvonor.tools.io;

import java.io.IOException;
import java.io.InputStream;

/*
 * This class creates a Trimmed InputStream. CR/LF sequences are filtered out as follows:
 * - Leading carriage return/line feeds are stripped out at the beginning of the stream
 *   up to the first occurrence of a non-CR/LF character.
 * - CR/LF's between data are preserved; trailing CR/LF's at the end of the stream are dropped.
 */
public class TrimmedInputStream extends InputStream{
	
	private final static int LF = (int)'\n';
	private final static int CR = (int)'\r';
	
	private final static int TEMP_ARRAY_INCREMENT = 32;
	
	/**
	 * tempArray holds CR/LF bytes seen since the last data byte; tempOffset..tempIndex is the part
	 * not yet copied out, and tempIndex -1 means none are pending. tempOverSize keeps input left
	 * over when the caller's buffer filled.
	 */
	private InputStream in = null;
	private boolean startedReading = false;
	private boolean finishedReading = false;
	private boolean lastCR = false;
	private byte[] tempArray = null;
	private int tempOffset = 0;
	private int tempIndex = -1;
	private byte[] tempOverSize = null;
	private int tempOverSizeLength = 0;
	
	/**
	 * Constructor for the TrimmedInpuStream.
	 * @param in The input stream to trim.
	 */
	public TrimmedInputStream(InputStream in){
		this.in = in;
		this.tempArray = new byte[TEMP_ARRAY_INCREMENT];
	}
	/* @see java.io.InputStream#read()
	 */
	public int read() throws IOException{
		byte[] buffer = new byte[1];
		// Masked to 0..255 so a data byte 0xFF is not mistaken for end of stream.
		return (this.read(buffer, 0, 1) == -1) ? -1 : (int)buffer[0] & 0xFF;
	}
	/* @see java.io.InputStream#read(byte[])
	 */
	public int read(byte[] buffer) throws IOException{
		return this.read(buffer, 0, buffer.length);
	}
	/* @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] buffer, int off, int len) throws IOException{
		int retValue = -1;
		int skipped = 0;
		int readed = 0;
		// Each pass reads at most len bytes from the wrapped stream.
		byte[] tempBuffer = new byte[len];
		boolean hasData = false;
	
		if(this.finishedReading){
			return -1;
		}
		
		// Line breaks still pending from the previous call go out first.
		if(this.tempIndex != -1){
			readed = this.copyDataFromTempArray(buffer, off, len, readed);
		}
		
		while(readed < len){
			skipped = 0;
			
			// Bytes left over from the previous call are replayed before reading more.
			if(this.tempOverSizeLength > 0){
				retValue = this.tempOverSizeLength;
				tempBuffer = this.tempOverSize;
				this.tempOverSizeLength = 0;
				this.tempOverSize = null;
			}else{
				retValue = this.in.read(tempBuffer);
			}
			
			if(retValue == -1){
				if(hasData){
					// Held line breaks at end of stream are trailing ones; finishing here keeps
					// the next call from flushing them.
					if((this.tempIndex != -1) && (readed < len)){
						this.finishedReading = true;
					}
						
					return readed;
				}
				return -1;
			}
				
			// Only a CR, or an LF right after a CR, is skipped; any other byte, including a bare
			// LF, ends the skipping.
			if(this.startedReading == false){
				for(int i = 0; i < retValue; i++){
					if((this.lastCR == false) && (tempBuffer[i] == TrimmedInputStream.CR)){
						this.lastCR = true;
						skipped++;
					}else if((this.lastCR == true) && (tempBuffer[i] == TrimmedInputStream.LF)){
						this.lastCR = false;
						skipped++;
					}else{
						this.lastCR = false;
						this.startedReading = true;
						break;
					}
				}
			}
			
			for(int i = skipped; i < retValue; i++){
				// A CR, and an LF right after it, are held back so they can be dropped if no data
				// follows; a CR after a held CR counts as data.
				if((this.lastCR == false) && (tempBuffer[i] == TrimmedInputStream.CR)){
					// first CR char
					this.lastCR = true;
					// put in temp array
					this.addToTempArray(tempBuffer[i]);
				}else if((this.lastCR == true) && (tempBuffer[i] == TrimmedInputStream.LF)){
					// second LF char
					this.lastCR = false;
					// put in temp array
					this.addToTempArray(tempBuffer[i]);
				}else{
					hasData = true;
					this.lastCR = false;
					
					// A data byte releases the held line breaks first; if they fill the buffer,
					// this byte and the rest of the chunk wait for the next call.
					if(this.tempIndex != -1){						
						readed = this.copyDataFromTempArray(buffer, off, len, readed);
						if(readed == len){
							this.storeRemainingData(tempBuffer, i, retValue - i);
							return readed;
						}
					}
					buffer[off + readed] = tempBuffer[i];
					readed++;
					
					if(readed == len){
						i++;
						this.storeRemainingData(tempBuffer, i, retValue - i);
						return readed;
					}
				}
			}
			
		}// end while(readed < len)
		
		return readed;
	}// end read method
	
	private void storeRemainingData(byte[] buffer, int offset, int length){
		this.tempOverSize = new byte[length];
		for(int i = 0; i < length; i++){
			this.tempOverSize[i] = buffer[i + offset];
			this.tempOverSizeLength++;
		}
	}
	
	private int copyDataFromTempArray(byte[] buffer, int offset, int length, int readed){
		for(int i = this.tempOffset; i <= this.tempIndex; i++){
			buffer[offset + readed] = this.tempArray[i];
			this.tempOffset++;
			readed++;
			
			if(readed == length){
				return readed;
			}
		}
		
		// All pending bytes were copied, so the temp array is reused from the start.
		if(this.tempOffset >= this.tempIndex){
			this.tempOffset = 0;
			this.tempIndex = -1;
		}
		
		return readed;
	}
	
	private void addToTempArray(byte byteAdded){
		byte[] newArray = null;
		this.tempIndex++;
		if(this.tempIndex >= this.tempArray.length){
			newArray = new byte[this.tempArray.length + TrimmedInputStream.TEMP_ARRAY_INCREMENT];
			System.arraycopy(this.tempArray, 0, newArray, 0, this.tempArray.length);
			this.tempArray = newArray;
		}
		this.tempArray[this.tempIndex] = byteAdded;
	}

	/* @see java.io.InputStream#close()
	 */
	public void close() throws IOException{
		this.tempArray = null;
		this.tempOverSize = null;
		this.finishedReading = true;
		if(in != null){
			this.in.close();
		}
	}
}
