package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 *
 * This class corresponds to a Series Referenced  module in a DicomObject. <p>
 *
 */
public class SeriesReferenceModule extends DicomModule
{
	/** The referenced image sequence of this module */
	private ReferencedImageSequence displayShutter;

	/**
	 * Constructs a module backed by the given element list.
	 *
	 * @param contents The data set module
	 */
	public SeriesReferenceModule(DicomElementList contents)
	{
		super(contents);
	}

	/**
	 * Constructs an empty module.
	 */
	public SeriesReferenceModule()
	{
		super(new DicomElementList());
	}
	
	/**
	 * Read the Series Instance UID from this module.
	 *
	 * @return The series identification
	 *
	 */
	public String getSeriesInstanceUID()
	{
		// Returns whatever getString yields for this tag; nothing is checked here.
		return getString(BaseDicomTagNames.TAG_seriesInstanceUID);
	}
	
		/**
	 * Set the Series Instance UID of this module.
	 *
	 * @param seriesuid The series identification
	 *
	 */
	public void setSeriesInstanceUID(String seriesuid)
	throws InvalidDataException
	{
		 insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_seriesInstanceUID,seriesuid));
	}

	/**
	 * Gets the referenced image sequence belonging to this module.
	 *
	 * @return The referenced image sequence
	 */
	public ReferencedImageSequence getDisplayShutter()
	{
		// Built lazily over this module's element list and cached, so repeated calls return the
		// same object until setDisplayShutter replaces it.
		if (displayShutter == null)
		{
			displayShutter = new ReferencedImageSequence(contents);
		}

		return displayShutter;
	}

	/**
	 * Set the referenced image sequence belonging to this module.
	 *
	 * @param displayShutter The new sequence
	 */
	public void setDisplayShutter(ReferencedImageSequence displayShutter)
	{
		// A null argument throws here, before the cached field changes.
		insertDicomElement(displayShutter.getElement());
		this.displayShutter = displayShutter;
	}

}
