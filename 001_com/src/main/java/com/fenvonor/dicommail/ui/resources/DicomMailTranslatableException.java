/*
 * Exception that carries a resource key and optional string arguments next to the usual message
 * and cause, so a caller can look up translated text for it. The public constructors pair each
 * Exception form with the key, with or without arguments.
 */
package com.fenvonor.dicommail.ui.resources;

public class DicomMailTranslatableException extends Exception {
	
	private static final long serialVersionUID = 7817775360342473981L;
	private String resourceKey;
	private String[] arguments;

	/**
	 * Leaves both the key and the arguments null.
	 */
	DicomMailTranslatableException() {
	}
	
	public DicomMailTranslatableException(String message, Throwable cause, String resourceKey) {
		super(message, cause);
		
		this.resourceKey = resourceKey;
	}
	
	public DicomMailTranslatableException(String message, Throwable cause, String resourceKey, String[] arguments) {
		super(message, cause);
		
		this.resourceKey = resourceKey;
		this.arguments = arguments;
	}
	
	public DicomMailTranslatableException(String message, String resourceKey) {
		super(message);
		this.resourceKey = resourceKey;
	}
	
	public DicomMailTranslatableException(String message, String resourceKey, String[] arguments) {
		super(message);
		
		this.resourceKey = resourceKey;
		this.arguments = arguments;
	}
	
	public DicomMailTranslatableException(Throwable cause, String resourceKey) {
		super(cause);
		
		this.resourceKey = resourceKey;
	}
	
	public DicomMailTranslatableException(Throwable cause, String resourceKey, String[] arguments) {
		super(cause);
		
		this.resourceKey = resourceKey;
		this.arguments = arguments;
	}

	public final String getResourceKey() {
		return resourceKey;
	}
	
	/**
	 * Null unless arguments were given to a constructor or through setArguments.
	 */
	public final String[] getArguments() {
		return arguments;
	}

	public final void setArguments(String[] arguments) {
		this.arguments = arguments;
	}


	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append("; Resource key: ");
		sb.append(resourceKey);
		
		// Example: key "A.B" with {"x", "y"} yields "...; Resource key: A.B; Arguments: x; y; ";
		// null or empty arguments add nothing.
		if (arguments != null && arguments.length > 0) {
			sb.append("; Arguments: ");
			for (String arg: arguments) {
				sb.append(arg);
				sb.append("; ");
			}
		}
		
		return sb.toString();
	}

}
