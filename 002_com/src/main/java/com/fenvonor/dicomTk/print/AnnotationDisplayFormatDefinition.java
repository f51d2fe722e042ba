package com.fenvonor.dicomTk.print;

import java.io.Serializable;

/**
 * One configured Annotation Display Format: its id and the value sent to the printer.
 */
public class AnnotationDisplayFormatDefinition
	implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Integer id;
	private final String value;

	/**
	 * @param id the id of the definition
	 * @param value the Annotation Display Format ID value
	 */
	public AnnotationDisplayFormatDefinition(Integer id, String value) {
		this.id = id;
		this.value = value;
	}

	public String toString() {
		return id + "=" + value;
	}
}
