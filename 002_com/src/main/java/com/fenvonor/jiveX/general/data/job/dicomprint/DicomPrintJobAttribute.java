/*
 * Holds the settings and progress counters of one DICOM print job as entries in the inherited
 * values map, each under one of the DB_ key constants. Every setter that takes an object removes
 * its key when given null, so a missing entry and a null value read back the same way. The
 * overloads that take a primitive always store a value. clone builds an empty instance, lets
 * copyAttributes carry over the inherited state, and then copies each print field through its
 * getter and setter pair. The film layout is kept as a string of the form STANDARD\cols,rows,
 * which getMatrixDim turns back into a MatrixDim.
 */
package com.fenvonor.jiveX.general.data.job.dicomprint;

import com.fenvonor.dicomTk.print.PrinterConfigurationValue;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.tools.util.set.MatrixDim;

import java.util.Date;

public class DicomPrintJobAttribute extends JiveXJobAttribute implements Cloneable {

	// -----------------------------------------------------------------------------------------------------------------
	// Statics
	// -----------------------------------------------------------------------------------------------------------------
	static final long serialVersionUID = 8285481913206532865L;

	/**
	 * Each constant is the map key under which one setting is stored and read back, so renaming a
	 * string changes which stored entry the getters find.
	 */
	public static final String DB_dicomLevel = "dicomLevel";
	public static final String DB_deleteImages = "deleteImages";
	public static final String DB_target = "target";
	public static final String DB_numberOfImages = "numberOfImages";
	public static final String DB_sendedImages = "sendedImages";
	public static final String DB_printMode = "printMode";
	public static final String DB_matrix = "matrix";
	public static final String DB_imageReferences = "imageReferences";
	public static final String DB_printerConfiguration = "printerConfiguration";
	public static final String DB_presentationState = "presentationState";
	public static final String DB_description = "description";
	public static final String DB_copies = "copies";
	public static final String DB_orientation = "orientation";
	public static final String DB_printerStatus = "printerStatus";
	public static final String DB_printerJobStatus = "printerJobStatus";
	public static final String DB_printerConfigurationName = "printerConfigurationName";

	// -----------------------------------------------------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------------------------------------------------
	public DicomPrintJobAttribute() {
	}

	/**
	 * Both constructors only forward to the superclass and differ only in whether the scheduled
	 * date is given as a String or a Date; no print field is set, so every getter here returns
	 * null until a setter runs.
	 */
	public DicomPrintJobAttribute(String loginName,
		JobProcessorDescription jobProcessorDescription, String sceduledDate) {
		super(loginName, jobProcessorDescription, sceduledDate);
	}

	public DicomPrintJobAttribute(String loginName,
		JobProcessorDescription jobProcessorDescription, Date sceduledDate) {
		super(loginName, jobProcessorDescription, sceduledDate);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Clone
	// -----------------------------------------------------------------------------------------------------------------
	@Override
	public Object clone() {
		// The no-argument constructor leaves every print key absent, and copyAttributes fills in
		// the inherited part before the fields below are copied one by one.
		DicomPrintJobAttribute job = new DicomPrintJobAttribute();
		this.copyAttributes(job);

		// -----
		job.setPrintMode(this.getPrintMode());
		job.setMatrix(this.getMatrix());
		// The same array reference is handed to the copy; nothing here duplicates it, so the clone
		// and the original refer to one array.
		job.setImageReferences(this.getImageReferences());
		job.setPresentationState(this.getPresentationState());
		job.setCopies(this.getCopies());
		job.setOrientation(this.getOrientation());
		// The printer configuration object is also passed across as the same reference, not as a
		// new object.
		job.setPrinterConfiguration(this.getPrinterConfiguration());
		job.setPrinterStatus(this.getPrinterStatus());
		job.setPrinterJobStatus(this.getPrinterJobStatus());
		job.setPrinterConfigurationName(this.getPrinterConfigurationName());

		// -----
		job.setDicomLevel(this.getDicomLevel());
		job.setTarget(this.getTarget());
		job.setDeleteImages(this.getDeleteImages());
		job.setNumberOfImages(this.getNumberOfImages());
		job.setSendedImages(this.getSendedImages());

		return job;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// DICOM level
	// -----------------------------------------------------------------------------------------------------------------
	/**
	 * Will be: <br/>
	 * - PATIENT <br/>
	 * - STUDY <br/>
	 * - SERIES <br/>
	 * - IMAGE .
	 * @return String
	 */
	public String getDicomLevel() {
		return (String) values.get(DB_dicomLevel);
	}

	/**
	 * Passing null removes the key instead of storing null, so getDicomLevel then returns null and
	 * toString prints "null".
	 */
	public void setDicomLevel(String dicomLevel) {
		if (dicomLevel != null)
			values.put(DB_dicomLevel, dicomLevel);
		else
			values.remove(DB_dicomLevel);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Delete images
	// -----------------------------------------------------------------------------------------------------------------
	public Boolean getDeleteImages() {
		// Returns null when the flag was never set or was cleared, so unboxing the result without
		// a check throws a NullPointerException.
		return (Boolean) values.get(DB_deleteImages);
	}

	/**
	 * The primitive overload always stores the autoboxed value; only the Boolean overload can
	 * clear the entry.
	 */
	public void setDeleteImages(boolean deleteImages) {
		values.put(DB_deleteImages, deleteImages);
	}

	public void setDeleteImages(Boolean deleteImages) {
		if (deleteImages != null)
			values.put(DB_deleteImages, deleteImages);
		else
			values.remove(DB_deleteImages);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// AE Title (target in DB)
	// -----------------------------------------------------------------------------------------------------------------
	public String getTarget() {
		return (String) values.get(DB_target);
	}

	public void setTarget(String target) {
		if (target != null)
			values.put(DB_target, target);
		else
			values.remove(DB_target);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// toString
	// -----------------------------------------------------------------------------------------------------------------
	@Override
	public String toString() {
		// Appends the print fields to the superclass text, and any absent field appears as the
		// word null.
		StringBuilder rs = new StringBuilder();
		rs.append(super.toString());

		rs.append("\nTarget: ").append(this.getTarget());
		rs.append(", deleteImages: ").append(this.getDeleteImages());
		rs.append(", dicomLevel: ").append(this.getDicomLevel());
		rs.append(", printMode: ").append(this.getPrintMode());
		rs.append(", sendedImages: ").append(this.getSendedImages());
		rs.append(", numberOfImages: ").append(this.getNumberOfImages());

		return rs.toString();
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Print Mode
	// -----------------------------------------------------------------------------------------------------------------
	public String getPrintMode() {
		return (String) values.get(DB_printMode);
	}

	public void setPrintMode(String printMode) {
		if (printMode != null)
			values.put(DB_printMode, printMode);
		else
			values.remove(DB_printMode);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Matrix
	// -----------------------------------------------------------------------------------------------------------------
	public String getMatrix() {
		return (String) values.get(DB_matrix);
	}

	public void setMatrix(String matrix) {
		if (matrix != null)
			values.put(DB_matrix, matrix);
		else
			values.remove(DB_matrix);
	}

	/**
	 * Columns come before rows in the stored text, so setMatrix(3, 2) stores STANDARD\2,3, which
	 * getMatrixDim reads back as 3 rows and 2 columns.
	 */
	public void setMatrix(int rows, int cols) {
		this.setMatrix("STANDARD\\" + cols + "," + rows);
	}

	public MatrixDim getMatrixDim() {
		return getMatrixDim(this.getMatrix());
	}

	/**
	 * Returns null for null or short input, for text without a comma, for any prefix other than
	 * STANDARD\, and for numbers that cannot be parsed; only a well-formed STANDARD\cols,rows
	 * string yields a MatrixDim.
	 */
	public static final MatrixDim getMatrixDim(String matrix) {
		// Nine is the length of STANDARD\, so a string no longer than the prefix, or one without a
		// comma, cannot hold both numbers.
		if ((matrix == null) || (matrix.length() < 9) || (matrix.indexOf(",") == -1))
			return null;

		if (matrix.startsWith("STANDARD\\") == true) {
			int i = matrix.indexOf(",");
			try {
				// The column number runs from index 9, just after the prefix, up to the first
				// comma; for STANDARD\4,5 that gives cols 4, and the rest after the comma gives
				// rows 5.
				int cols = Integer.valueOf(matrix.substring(9, i));
				int rows = Integer.valueOf(matrix.substring(i + 1));
				return new MatrixDim(rows, cols);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Image References
	// -----------------------------------------------------------------------------------------------------------------
	public String[] getImageReferences() {
		return (String[]) values.get(DB_imageReferences);
	}

	public void setImageReferences(String[] imageReferences) {
		if (imageReferences != null)
			values.put(DB_imageReferences, imageReferences);
		else
			values.remove(DB_imageReferences);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Printer Configuration
	// -----------------------------------------------------------------------------------------------------------------
	public PrinterConfigurationValue getPrinterConfiguration() {
		return (PrinterConfigurationValue) values.get(DB_printerConfiguration);
	}

	public void setPrinterConfiguration(PrinterConfigurationValue printerConfiguration) {
		if (printerConfiguration != null)
			values.put(DB_printerConfiguration, printerConfiguration);
		else
			values.remove(DB_printerConfiguration);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Presentation State
	// -----------------------------------------------------------------------------------------------------------------
	public Object getPresentationState() {
		return values.get(DB_presentationState);
	}

	/**
	 * Any object type is accepted here, so callers must cast the result of getPresentationState to
	 * whatever type they stored.
	 */
	public void setPresentationState(Object presentationState) {
		if (presentationState != null)
			values.put(DB_presentationState, presentationState);
		else
			values.remove(DB_presentationState);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Copies
	// -----------------------------------------------------------------------------------------------------------------
	public int getCopiesAsInt() {
		// An absent copies entry reads as 0, so callers that need an int never see null.
		Integer i = this.getCopies();
		if (i == null)
			return 0;
		else
			return i.intValue();
	}

	public Integer getCopies() {
		return (Integer) values.get(DB_copies);
	}

	public void setCopies(Integer copies) {
		if (copies != null)
			values.put(DB_copies, copies);
		else
			values.remove(DB_copies);
	}

	/**
	 * Always stores the value, even 0; only the Integer overload with null removes the entry.
	 */
	public void setCopies(int copies) {
		values.put(DB_copies, copies);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Orientation
	// -----------------------------------------------------------------------------------------------------------------
	public String getOrientation() {
		return (String) values.get(DB_orientation);
	}

	public void setOrientation(String orientation) {
		if (orientation != null)
			values.put(DB_orientation, orientation);
		else
			values.remove(DB_orientation);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Printer Status
	// -----------------------------------------------------------------------------------------------------------------
	public String getPrinterStatus() {
		return (String) values.get(DB_printerStatus);
	}

	public void setPrinterStatus(String printerStatus) {
		if (printerStatus != null)
			values.put(DB_printerStatus, printerStatus);
		else
			values.remove(DB_printerStatus);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Printer JOB Status
	// -----------------------------------------------------------------------------------------------------------------
	public String getPrinterJobStatus() {
		return (String) values.get(DB_printerJobStatus);
	}

	public void setPrinterJobStatus(String printerJobStatus) {
		if (printerJobStatus != null)
			values.put(DB_printerJobStatus, printerJobStatus);
		else
			values.remove(DB_printerJobStatus);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Printer Configuration Name
	// -----------------------------------------------------------------------------------------------------------------
	public String getPrinterConfigurationName() {
		return (String) values.get(DB_printerConfigurationName);
	}

	public void setPrinterConfigurationName(String printerConfigurationName) {
		if (printerConfigurationName != null)
			values.put(DB_printerConfigurationName, printerConfigurationName);
		else
			values.remove(DB_printerConfigurationName);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// NumberOfImages
	// -----------------------------------------------------------------------------------------------------------------
	public Integer getNumberOfImages() {
		return (Integer) values.get(DB_numberOfImages);
	}

	/**
	 * An absent count starts from 0, so the first call stores 1; the sum is plain int arithmetic
	 * and wraps to a negative number after Integer.MAX_VALUE.
	 */
	public void increaseNumberOfImages() {
		Integer i = this.getNumberOfImages();

		if (i == null)
			i = 0;

		this.setNumberOfImages(i + 1);
	}

	/**
	 * Negative values are accepted and lower the count; for example, a stored 5 with value -2
	 * leaves 3.
	 */
	public void addNumberOfImages(int value) {
		Integer i = this.getNumberOfImages();

		if (i == null)
			i = 0;

		this.setNumberOfImages(i + value);
	}

	/**
	 * Stored under the key numberOfImages; the Integer overload below is the only way to clear it.
	 */
	public void setNumberOfImages(int numberOfImages) {
		values.put(DB_numberOfImages, numberOfImages);
	}

	public void setNumberOfImages(Integer numberOfImages) {
		if (numberOfImages != null)
			values.put(DB_numberOfImages, numberOfImages);
		else
			values.remove(DB_numberOfImages);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// ImageSent
	// -----------------------------------------------------------------------------------------------------------------
	public Integer getSendedImages() {
		return (Integer) values.get(DB_sendedImages);
	}

	public void setSendedImages(int sendedImages) {
		values.put(DB_sendedImages, sendedImages);
	}

	public void setSendedImages(Integer sendedImages) {
		if (sendedImages != null)
			values.put(DB_sendedImages, sendedImages);
		else
			values.remove(DB_sendedImages);
	}

	/**
	 * Like increaseNumberOfImages, an absent sent count is taken as 0, so the first call stores 1.
	 */
	public void increaseSendedImages() {
		Integer i = this.getSendedImages();

		if (i == null)
			i = 0;

		this.setSendedImages(i + 1);
	}
}
