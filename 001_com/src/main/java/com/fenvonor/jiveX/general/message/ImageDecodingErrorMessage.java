/*
 * The String constructor carries a text, leaving counter at 0 and increase true. The int
 * constructor carries a count, sets increase to false and leaves the message empty.
 */
package com.fenvonor.jiveX.general.message;

public class ImageDecodingErrorMessage implements JiveMessage {

	private static final long serialVersionUID = -6760833399998688237L;
	
	private int counter = 0;
	private boolean increase = true;
	private String message = "";
	
	public ImageDecodingErrorMessage(String msg)
	{
		message = msg;
	}
	public ImageDecodingErrorMessage(int cnt)
	{
		counter = cnt;
		increase = false;
	}

	public int getCounter() {
		return counter;
	}
	
	public boolean isIncrease() {
		return increase;
	}
	public String getMessage() {
		return message;
	}
}
