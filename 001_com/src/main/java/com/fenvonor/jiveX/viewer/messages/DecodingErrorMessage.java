package com.fenvonor.jiveX.viewer.messages;

import com.fenvonor.jiveX.general.message.JiveMessage;

/**
 * Message about image decoding errors, carrying either an error text or a counter value.
 */
public class DecodingErrorMessage implements JiveMessage {

	private static final long serialVersionUID = -6760833399998688237L;

	/**
	 * Defaults: counter 0, increase true, empty text. The text constructor leaves counter and
	 * increase at these values.
	 */
	private int counter = 0;
	private boolean increase = true;
	private String message = "";

	/**
	 * Creates a message with an error text.
	 * @param message error message
	 */
	public DecodingErrorMessage(String message) {
		this.message = message;
	}

	/**
	 * Creates a message carrying a counter value; increase is set to false.
	 * @param counter provided counter
	 */
	public DecodingErrorMessage(int counter) {
		this.counter = counter;
		// Only this constructor sets increase to false.
		this.increase = false;
	}

	/** @return  counterValue. */
	public int getCounter() {
		return(this.counter);
	}

	/** @return  increase. */
	public boolean isIncrease() {
		return(this.increase);
	}

	/** @return  error message. */
	public String getMessage() {
		return(this.message);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ImageDecodingErrorMessage [counter=");
		builder.append(this.counter);
		builder.append(", increase=");
		builder.append(this.increase);
		builder.append(", ");
		// The message is null only if the text constructor was given null; then the message part
		// is left out.
		if (this.message != null) {
			builder.append("message=");
			builder.append(this.message);
		}
		builder.append("]");
		return(builder.toString());
	}

}
