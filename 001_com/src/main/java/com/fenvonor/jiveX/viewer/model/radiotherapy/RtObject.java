package com.fenvonor.jiveX.viewer.model.radiotherapy;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Hashtable;

/**
 * Base class of the RT objects held in an {@link RtObjectCollection}.
 */
public abstract class RtObject {
	/** the logger of the RT objects. */
	protected static final Logger logger =
		LoggerFactory.getInstance("RT");

	/**
	 * 
	 * @param dci the DICOM object of this RT object.
	 */
	public RtObject(DicomObject dci) {
		// The SOP instance UID is read once here; the collection uses it as the object's identity.
		dicomObject = dci;
		sopInstanceUid = dci.getSOPCommonModule().getSOPInstanceUID();
	}

	public abstract void reset();

	public abstract boolean canPrepare();
	public abstract void prepare();
	public abstract void refresh();

	public DicomObject getDicomObject() {
		return dicomObject;
	}

	public String getSopInstanceUid() {
		return sopInstanceUid;
	}
	
	public String getTitle() {
		return title;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * returns to signal if the data is loaded or not
	 * @return true if object is loaded
	 */
	public boolean getLoaded() {
		return loaded;
	}
	
	public String toString() {
		// Unset fields appear as "null" in the text.
		return label + "-" + title + "-" + date + "-" + time;
	}

	/**
	 * @return the collection holding this object
	 */
	public RtObjectCollection getCollection() {
		return collection;
	}

	/**
	 * @param collection the collection holding this object
	 */
	public void setCollection(RtObjectCollection collection) {
		this.collection = collection;
	}

	/**
	 * @return The creation date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return The creation time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @return title and description, or ">dummy<" if both are empty
	 */
	public String getDisplayName()
	{
		StringBuffer buffer = new StringBuffer();
		// Title and description must be non-null here, since equals is called on them.
		if (!title.equals("") && !description.equals("")) {
			buffer.append(title + " - " + description);
		}
		else if (!title.equals("")) {
			buffer.append(title);
		}
		else if (!description.equals("")) {
			buffer.append(description);
		}
		else {
			buffer.append(">dummy<");
		}
		return buffer.toString();
	}

	/**
	 * Sets the window and uses it as the initial window too.
	 */
	public void setWindow(double wc, double ww)
	{
		// The initial window is also overwritten, so a later reset goes back to this window.
		windowCenter = wc;
		windowWidth = ww;
		initialCenter = wc;
		initialWidth = ww;
	}

	/**
	 * Sets the window and the initial window.
	 */
	public void setWindowWithInitial(double windowCenter, double windowWidth,
			double initialCenter, double initialWidth)
	{
		// Current and initial window are set independently; use setWindow to make them equal.
		this.windowCenter = windowCenter;
		this.windowWidth = windowWidth;
		this.initialCenter = initialCenter;
		this.initialWidth = initialWidth;
	}

	/**
	 * @return Returns the windowCenter.
	 */
	double getWindowCenter() {
		return windowCenter;
	}

	/**
	 * @return Returns the windowWidth.
	 */
	double getWindowWidth() {
		return windowWidth;
	}

	/**
	 * @return Returns the initial window center.
	 */
	double getInitialCenter() {
		return initialCenter;
	}

	/**
	 * @return Returns the initial window width.
	 */
	double getInitialWidth() {
		return initialWidth;
	}

	// Data
	RtObjectCollection collection;
	protected DicomObject dicomObject;
	protected String sopInstanceUid;
	protected String title;
	protected String label;
	protected String description;
	protected String date;
	protected String time;

	protected Hashtable properties;

	/**
	 * prepared is never cleared here, so prepare work in subclasses runs once.
	 */
	protected boolean loaded = false;		// signals if any data is loaded
	protected boolean prepared = false;		// signals if any data is prepared
	private double windowCenter;
	private double windowWidth;
	private double initialCenter;
	private double initialWidth;
}
