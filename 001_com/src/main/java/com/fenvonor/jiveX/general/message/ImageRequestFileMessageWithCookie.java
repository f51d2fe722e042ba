package com.fenvonor.jiveX.general.message;

import java.util.Vector;

/**
 * Class for the ILSocketImage to allow the user to specify images from a file and a cookie 
 * 
 *
 */
public class ImageRequestFileMessageWithCookie extends ImageRequestFileMessage {

    /**
	 * Serial ID
	 */
	private static final long serialVersionUID = 7417679035311445650L;

	public String cookie;

	/**
	 * This is the only constructor, so this message always uses the imagesToLoad source. The
	 * cookie is stored as given, null included.
	 */
	public ImageRequestFileMessageWithCookie(Vector<String> imagesToLoad,
	                                int senderID,String cookie) {
		super(imagesToLoad,senderID);
		this.cookie = cookie;
		
	}
	
	
	
}
