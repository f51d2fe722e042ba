/*
 * Collects byte fragments in arrival order, optionally starting with a file meta header, and joins
 * them into one UpperLayerMessage. add keeps a running total length, and packUpperLayerMessage
 * copies the fragments into one array of that length, empties the list and resets the counters for
 * reuse. A logger must be set, through the constructor or setLogger, before packing.
 */
package com.fenvonor.dicomTk.upperLayer;

import com.fenvonor.tools.control.log.Logger;

import java.util.Vector;

public class UpperLayerMessageStreamer {

	private Vector<byte[]> fragmentList = new Vector<byte[]>();

	private int totalDataLength = 0;

	private int fileMetaHeaderIndex = 0;
	
	private Logger logger;
	
	
	
	public UpperLayerMessageStreamer(byte[] header, Logger logger)
	{
	    this.logger = logger;
		this.setFileMetaHeader(header);
	}
	
	
	public UpperLayerMessageStreamer()
	{
		
	}

	
	public void setLogger(Logger logger)
	{
		this.logger = logger;		
	}
	
	/**
	 * Records the header length as the offset where the following data begins, which holds when
	 * the header is the first fragment; a null header changes nothing.
	 */
	public void setFileMetaHeader(byte [] header)
	{
		if (header != null)
		{
			this.add(header);
			this.fileMetaHeaderIndex =  header.length;
		}
	}

    static boolean getStreamable()
    {
        return true;
    }
	
	public void add(byte[] framgment)
	{
		fragmentList.add(framgment);
		totalDataLength += framgment.length;
	}

	public UpperLayerMessage packUpperLayerMessage() 
	{
		
		byte[] returnData = new byte[totalDataLength];

		if (logger.debugIsEnabled())
		    logger.debug("Create Command/Data Set with length: " + totalDataLength);
		
		int hLength = 0;

		int num = fragmentList.size();
		
		for (int i=0;i<num;i++)
		{
			// Always takes element 0, so fragments are removed and copied in the order they were
			// added.
			byte[] b = fragmentList.elementAt(0);
			fragmentList.removeElementAt(0);
			System.arraycopy(b,0,returnData,hLength,b.length);
			hLength += b.length;
		}
		
		UpperLayerMessage message = new UpperLayerMessage ();
		message.setMessage(returnData);
		message.setFileMetaHeaderIndex(this.fileMetaHeaderIndex);
		totalDataLength = 0;
		fileMetaHeaderIndex = 0;
		
		return message;
	}
	
	public byte[] pack() 
	{
		return packUpperLayerMessage().getMessage(); 	
	}
}
