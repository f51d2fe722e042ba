package com.fenvonor.dicomTk.model.internalpstate;

/**
 * This interface defines all methods that are needed for outputing graphic objects to XML.
 */
public interface GraphicObjectXMLInterface {

	/**
	 * Checks, if the graphic objects implements information about the units the annotation is
	 * drawn in.
	 * 
	 * @return true, if units are available, else false
	 */
	boolean hasXMLAnnotationUnitInformation();

	/**
	 * Checks, if the graphic objects implements information about a "filled" property.
	 * 
	 * @return true, if the "filled" information is available, else false
	 */
	boolean hasXMLAnnotationFilledInformation();

	/**
	 * Gets the number of text offsets the graphic object determines.
	 * 
	 * @return the number of text offsets
	 */
	int getNumberOfTextOffsets();

	/**
	 * Outpus the unique XML attributes of the graphic object to a buffer.
	 * 
	 * @param sb
	 *            the buffer the attributes are appended to
	 */
	void appendUniqueXMLAttributesToBuffer(StringBuilder sb);

	/**
	 * Outpus the unique XML elements of the graphic object to a buffer.
	 * 
	 * @param sb
	 *            the buffer the elements are appended to
	 */
	void appendUniqueXMLElementsToBuffer(StringBuilder sb);

}
