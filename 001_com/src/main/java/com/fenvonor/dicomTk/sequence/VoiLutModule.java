package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepSS;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;

/**
 * This class corresponds to VOI LUT module, that may be
 * found in object containing images.
 */
public class VoiLutModule extends DicomModule
{
	/* The referenced image sequence of this module */
	private ReferencedImageSequence displayShutter;

	/**
	 * Constructs a module backed by the given element list.
	 *
	 * @param contents The data set module
	 */
	public VoiLutModule(DicomElementList contents)
	{
		super(contents);
	}

	/**
	 * Starts from an empty element list, for building the module from scratch.
	 */
	public VoiLutModule()
	{
		super(new DicomElementList());
	}


	/**
	 * Gets the referenced image sequence belonging to this module.
	 *
	 * @return The referenced image sequence
	 */
	public ReferencedImageSequence getDisplayShutter()
	{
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
		insertDicomElement(displayShutter.getElement());
		this.displayShutter = displayShutter;
	}

	/**
	 * Test for window center exists as Dicom element in this module.
	 *
	 * @return True if so
	 */
	public boolean hasWindowCenter()
	{
		return existsDicomElement(BaseDicomTagNames.TAG_windowCenter);
	}

	/**
	 * Read the window center from this module (returns the first of all available).
	 *
	 * @return The center or -1 if not found
	 */
	public double getWindowCenter()
	{
		// -1 also comes back when no center is stored, so use hasWindowCenter to tell that apart
		// from a real center of -1.
		return getValueAsDouble(BaseDicomTagNames.TAG_windowCenter, 0, -1);
	}

	/**
	 * Read the window width from this module (returns the first of all available).
	 *
	 * @return The width or -1 if not found
	 */
	public double getWindowWidth()
	{
		return getValueAsDouble(BaseDicomTagNames.TAG_windowWidth, 0, -1);
	}

	/**
	 * Gets the count of defined window center values.
	 *
	 * @return The number of centers
	 */
	public int getWindowCenterCount()
	{
		try
		{
			// Any failure, including a missing element, counts as zero centers.
			return (getDicomElement(BaseDicomTagNames.TAG_windowCenter)).getValueMultiplication();
		}
		catch (Exception x)
		{
			return 0;
		}
	}

	/**
	 * Read the window center from this module.
	 *
	 * @param index Mapping (0..N)
	 *
	 * @return The center or -1 if not found
	 */
	public double getWindowCenter(int index)
	{
		return getValueAsDouble(BaseDicomTagNames.TAG_windowCenter, index, -1);
	}

	/**
	 * Read the window width from this module.
	 *
	 * @param index Mapping (0..N)
	 *
	 * @return The width or -1 if not found
	 */
	public double getWindowWidth(int index)
	{
		return getValueAsDouble(BaseDicomTagNames.TAG_windowWidth, index, -1);
	}

	/**
	 * Set window to this module.
	 *
	 * @param center The center to set
	 * @param width The width to set
	 *
	 */
	public void setWindow(double center, double width)
		throws InvalidDataException
	{
		// Center and width are separate elements and pair up by index.
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_windowCenter, center));
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_windowWidth, width));
	}

	/**
	 * Set windows to this module.
	 *
	 * @param centers The center to set
	 * @param widths The width to set
	 *
	 */
	public void setWindow(double[] centers, double[] widths)
		throws InvalidDataException
	{
		// centers[i] goes with widths[i]; getWindowWidth returns -1 for an index past the widths
		// given.
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_windowCenter, centers));
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_windowWidth, widths));
	}

	/**
	 * Returns the amount of ready-to-use VOI LUTs in the resource.
	 *
	 * @return The number of VOI LUTs
	 */
	public int getVoiLutCount()
	{
		// The cast assumes a SequenceElement; an absent sequence means no LUTs.
		ValueRepSQ seq = (ValueRepSQ)contents.getDicomElement(BaseDicomTagNames.TAG_voilutSequence);

		if (seq == null)
		{
			return 0;
		}

		DicomElementList list = null;

		try
		{
			// An empty sequence returns 0 before any item is read.
			if (seq.getValueMultiplication()==0)
			{
				return 0;
			}

			list = seq.getValue(0);
		}
		catch (Exception x)
		{
			// Errors reading the first item are printed and reported as zero LUTs.
			x.printStackTrace();
		}

		if (list == null)
		{
			return 0;
		}

		DicomElement desc = list.getDicomElement(BaseDicomTagNames.TAG_lutDescriptor);

		// Only the first item's descriptor is checked; if it is empty, the whole sequence counts
		// as zero.
		if (desc.getValueMultiplication()==0)
		{
			return 0;
		}

		return seq.getValueMultiplication();
	}

	/**
	 * Get a VOI LUT from the resource.
	 *
	 * @param index The index number of the VOI LUT (0..N)
	 *
	 *@return A VOI LUT
	 *

	 *@exception UnavailableException Unable to find stored VOI LUTs

	 */
	public VoiLut getVoiLut(int index)
		throws UnavailableException
	{
		try
		{
			// Bounds come from getVoiLutCount, so an index is valid only when the sequence passes
			// its checks.
			if ((index < 0) || (index >= getVoiLutCount()))
				throw new UnavailableException();

			ValueRepSQ seq = (ValueRepSQ)contents.getDicomElement(BaseDicomTagNames.TAG_voilutSequence);
			DicomElementList list = seq.getValue(index);

			DicomElement elt = list.getDicomElement(BaseDicomTagNames.TAG_lutExplanation);

			// Used when the item has no LUT explanation.
			String name = "noname";

			if ((elt != null) && (elt.getValueMultiplication() > 0))
			{
				name = ((ValueRepLO)elt).getValue();
			}

			DicomElement desc = list.getDicomElement(BaseDicomTagNames.TAG_lutDescriptor);

			// Descriptor value 0 is the entry count, masked to 16 bits so a count above 32767 is
			// not read as negative.
			int len = desc.getValueAsInt(0)&0xffff;
			if (len == 0)
				len = 0x10000;
			DicomElement lut = list.getDicomElement(BaseDicomTagNames.TAG_lutData);
			int [] sourceTable = new int[len];

			for (int i = 0; i < len; i++)
			{
				// Entries are masked to 0..65535 whether the data was written signed or unsigned.
				sourceTable[i] = lut.getValueAsInt(i)&0xffff;
			}

			// Descriptor value 1 is the first mapped input value, cast to short so it can be
			// negative: 0xFFF0 reads as -16.
			short firstValue = (short)desc.getValueAsInt(1);

			int bitDepth = desc.getValueAsInt(2);

			return new VoiLut(name, sourceTable, firstValue, bitDepth);
		}
		catch (InvalidDataException x)
		{
			// Only InvalidDataException is turned into UnavailableException; runtime exceptions
			// pass through unchanged.
			throw new UnavailableException(x.getMessage());
		}
	}

	/**
	 * Set a VOI LUT to the resource.
	 *
	 * @param lut The VOI LUT to set
	 *
	 * @exception InvalidDataException If the LUT data cannot be stored
	 */
	public void setVoiLut(VoiLut lut)
		throws InvalidDataException
	{
		setVoiLuts(new VoiLut[] { lut });
	}

	/**
	 * Set LUTs to the resource.
	 *
	 * @param luts The VOI LUTs to set
	 *
	 * @exception InvalidDataException If the LUT data cannot be stored
	 */
	public void setVoiLuts(VoiLut[] luts)
		throws InvalidDataException
	{
		// All LUTs go into one sequence with one item per LUT.
		DicomSequence seq = new DicomSequence(BaseDicomTagNames.TAG_voilutSequence);

		for (int a = 0; a < luts.length; a++)
		{
			DicomElementList list = new DicomElementList();
			seq.setItems(list);

			ValueRepUS elt = new ValueRepUS(BaseDicomTagNames.TAG_lutDescriptor);
			// Descriptor holds entry count, first mapped value and a bit depth that is always 16.
			elt.setValues(new int[] { luts[a].table.length, luts[a].firstValue, 16 });
			list.insertDicomElement(elt);

			list.insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_lutExplanation, luts[a].description));

			// negative first values need signed LUT data
			if (luts[a].firstValue < 0)
			{
				ValueRepSS lut = new ValueRepSS(BaseDicomTagNames.TAG_lutData);
				lut.setValues(luts[a].table);
				list.insertDicomElement(lut);
			}
			else
			{
				ValueRepUS lut = new ValueRepUS(BaseDicomTagNames.TAG_lutData);
				lut.setValues(luts[a].table);
				list.insertDicomElement(lut);
			}
		}

		// The module is changed only here, after every item is built, so an exception part way
		// leaves the existing sequence in place.
		insertDicomElement(seq.getElement());
	}

	/**
	 * Removes all VOI specifications (windows and VOI LUTs) from the dicom module.
	 *
	 */
	public void removeVoi()
	{
		// Windows and the LUT sequence are removed together, leaving no VOI of either kind.
		removeDicomElement(BaseDicomTagNames.TAG_windowCenter);
		removeDicomElement(BaseDicomTagNames.TAG_windowWidth);
		removeDicomElement(BaseDicomTagNames.TAG_voilutSequence);
	}


}
