package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepSS;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.imaging.lut.VOILUTObject;

/**
 * This class handles an item of GSPS soft-copy-voi-lut module.
 * 
 */
public class SoftcopyVOILUTModuleItem extends DicomModule
{
	// module variables
	private ReferencedImagesModule referencedImagesModule;

	/**
	 * constructor
	 * 
	 * @param sqItem
	 *            a new Dicom Module item
	 */
	public SoftcopyVOILUTModuleItem(DicomElementList sqItem)
	{
		super(sqItem);
	}

	/**
	 * constructor
	 */
	public SoftcopyVOILUTModuleItem()
	{
		super(new DicomElementList());
	}

	/**
	 * get and create a new ReferencedImagesModule item
	 * 
	 * @return a referenced-image-module item
	 */
	public ReferencedImagesModule getReferencedImagesModule()
	{
		// Created on first use over this item's contents and cached.
		if (referencedImagesModule == null)
			referencedImagesModule = new ReferencedImagesModule(contents);
		return referencedImagesModule;
	}

	/**
	 * set a new referenced-image-module
	 * 
	 * @param item
	 *            the new item to set
	 */
	public void setReferencedImagesModule(ReferencedImagesModule item)
	{
		insertDicomElement(item.getModuleDicomElement());
		referencedImagesModule = item;
	}

	/**
	 * returns if there is a window-center/width values in the softcopy-voi-module
	 */
	public boolean softcopyVOILUTModuleContainsWinCW()
	{
		// Only the center is tested, so a width without a center reports false.
		return (existsDicomElement(BaseDicomTagNames.TAG_windowCenter));
	}

	/**
	 * returns window center.
	 * 
	 * @return window center value
	 */
	public double getWindowCenter()
	{
		// Returns -1.0 when the first center can't be read.
		return getValueAsDouble(BaseDicomTagNames.TAG_windowCenter, 0, -1.0);
	}

	/**
	 * returns the window width.
	 * 
	 * @return window width value
	 */
	public double getWindowWidth()
	{
		return getValueAsDouble(BaseDicomTagNames.TAG_windowWidth, 0, -1.0);
	}

	/**
	 * returns the number of windows
	 * 
	 * @return number of windows
	 */
	public int getNumberOfWindows()
	{
		DicomElement dicomElement;
		try
		{
			// The window count comes from the center values alone. Any failure, such as no center
			// element, gives 0.
			dicomElement = getDicomElement(BaseDicomTagNames.TAG_windowCenter);
			return dicomElement.getValueMultiplication();
		} catch (Exception ex)
		{
			return 0;
		}
	}

	/**
	 * returns window center, at the specified index, if there is an error, return -1.
	 * 
	 * @param index
	 *            at which the window-center is requested
	 * 
	 * @return range checked window center
	 * 
	 */
	public double getWindowCenter(int index)
	{
		return getValueAsDouble(BaseDicomTagNames.TAG_windowCenter, index, -1.0);
	}

	/**
	 * returns window width at the specified index, if there is an error, return -1.
	 * 
	 * @param index
	 *            at which the window-width is requested
	 * 
	 * @return range checked window width
	 */
	public double getWindowWidth(int index)
	{
		return getValueAsDouble(BaseDicomTagNames.TAG_windowWidth, index, -1.0);
	}

	/**
	 * set a center and width window values.
	 * 
	 * @param center
	 *            window center value
	 * @param width
	 *            window width value
	 * 
	 * @exception InvalidDataException
	 *                thrown, in case that the argument is not created properly
	 */
	public void setWindow(double center, double width) throws InvalidDataException
	{
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_windowCenter, center));
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_windowWidth, width));
	}

	/**
	 * set a center and width window values.
	 * 
	 * @param center
	 *            window center value as an double array.
	 * @param width
	 *            window width value as an double array.
	 * 
	 * @exception InvalidDataException
	 *                thrown, in case that the argument is not created properly
	 */
	public void setWindow(double[] center, double[] width) throws InvalidDataException
	{
		// The lengths of the two arrays are not compared here, and the window count follows the
		// center array.
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_windowCenter, center));
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_windowWidth, width));
	}


	/**
	 * returns the number of VOI-lookup-tables
	 * 
	 * @return Number of VOI-lookup-tables
	 */
	public int getNumberOfSoftcopyVOILUTLookUpTables()
	{
		// No sequence element means no tables.
		ValueRepSQ vls = (ValueRepSQ) contents.getDicomElement(BaseDicomTagNames.TAG_voilutSequence);

		if (vls == null)
			return (0);

		DicomElementList voilutItem = null;
		try
		{
			// An empty sequence gives 0. A failure reading its first item also gives 0, and the
			// failure is only printed.
			if (vls.getValueMultiplication() == 0)
				return (0);

			voilutItem = vls.getValue(0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		if (voilutItem == null)
			return (0);

		// Only the first item's descriptor is checked. If it holds no values, the count is 0 even
		// when more items exist.
		DicomElement descr = voilutItem.getDicomElement(BaseDicomTagNames.TAG_lutDescriptor);
		if (descr.getValueMultiplication() == 0)
			return (0);

		return (vls.getValueMultiplication());
	}

	/**
	 * returns the VOI-LUT structure at the specified index
	 * 
	 * @param index
	 *            index where to load
	 * 
	 * @return VOILUTObject
	 * 
	 * @exception UnavailableException
	 */
	public VOILUTObject getVOILUT(int index) throws UnavailableException
	{
		// Uses the same count, so an empty first descriptor makes every index unavailable.
		if (index < 0 || index >= getNumberOfSoftcopyVOILUTLookUpTables())
			throw new UnavailableException();

		try
		{
			DicomElementList entry = ((ValueRepSQ) contents.getDicomElement(BaseDicomTagNames.TAG_voilutSequence))
					.getValue(index);

			DicomElement de = entry.getDicomElement(BaseDicomTagNames.TAG_lutExplanation);
			String name;
			// "noname" stands in when the explanation is absent or has no value.
			if (de == null)
				name = "noname";
			else
			{
				if (de.getValueMultiplication() > 0)
					name = ((ValueRepLO) de).getValue();
				else
					name = "noname";
			}

			// get descriptor
			DicomElement descriptor = entry.getDicomElement(BaseDicomTagNames.TAG_lutDescriptor);
			// The first descriptor value is the entry count, masked to 0..65535, so a raw -4096
			// becomes 61440.
			int size = 0xffff & descriptor.getValueAsInt(0);

			// get data
			DicomElement data = entry.getDicomElement(BaseDicomTagNames.TAG_lutData);
			int[] lut = new int[size];
			for (int i = 0; i < size; i++)
				lut[i] = 0xffff & data.getValueAsInt(i);

			int fmv = descriptor.getValueAsInt(1);
			// The first mapped value is sign-extended from 16 bits: 65535 becomes -1 and 64512
			// becomes -1024.
			fmv = (short) fmv;

			int bu = descriptor.getValueAsInt(2);

			return (new VOILUTObject(name, lut, fmv, bu));
		} catch (InvalidDataException ex)
		{
			// Only InvalidDataException is turned into UnavailableException, and other exceptions
			// pass through.
			throw new UnavailableException(ex.getMessage());
		}
	}

	/**
	 * set SoftcopyVOILUT.
	 * 
	 * @param voilut
	 *            VOILUTObject object containing the VOI-value-table
	 * 
	 * @exception InvalidDataException
	 *                thrown, in case that the argument is not created properly
	 */
	public void setVOILUT(VOILUTObject voilut) throws InvalidDataException
	{
		VOILUTObject[] luts = new VOILUTObject[1];
		luts[0] = voilut;
		// A single table is written as a one-item sequence.
		setVOILUT(luts);
	}

	/**
	 * set SoftcopyVOILUT sequence from the given tables.
	 * 
	 * @param voiluts
	 *            VOILUTObjects object containing the VOI-value-table.
	 * 
	 * @exception InvalidDataException
	 *                thrown, in case that the argument is not created properly
	 */
	public void setVOILUT(VOILUTObject[] voiluts) throws InvalidDataException
	{
		DicomModuleList voiSq = new DicomModuleList(BaseDicomTagNames.TAG_voilutSequence);

		int vldN = voiluts.length;
		for (int v = 0; v < vldN; v++)
		{
			VOILUTObject vObj = voiluts[v];

			DicomElementList sqicm = new DicomElementList();
			// The item is added to the sequence before its elements are inserted.
			voiSq.insertItem(sqicm);

			ValueRepUS lutdescr = new ValueRepUS(BaseDicomTagNames.TAG_lutDescriptor);
			// The descriptor is {entries, first mapped value, 16}. A 4096-entry table starting at
			// -1024 gives {4096, -1024, 16}.
			lutdescr.setValues(new int[] { vObj.voilut.length, vObj.firstMappedValue, 16 });
			sqicm.insertDicomElement(lutdescr);

			// add lut explanation
			sqicm.insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_lutExplanation, vObj.lutName));

			// A negative first mapped value selects signed SS data; otherwise the data is US.
			if (vObj.firstMappedValue < 0)
			{
				// signed LUT data for a negative first mapped value
				ValueRepSS lutdata = new ValueRepSS(BaseDicomTagNames.TAG_lutData);
				lutdata.setValues(vObj.voilut);
				sqicm.insertDicomElement(lutdata);
			} else
			{
				// unsigned LUT data
				ValueRepUS lutdata = new ValueRepUS(BaseDicomTagNames.TAG_lutData);
				lutdata.setValues(vObj.voilut);
				sqicm.insertDicomElement(lutdata);
			}
		}

		// The sequence is attached only after all items are built. An empty array gives a sequence
		// with no items, which counts as 0 tables.
		insertDicomElement(voiSq.getModuleDicomElement());
	}

	/**
	 * removes the VOILUT sequence and windows center/width from dicom-hierarchy
	 */
	public void removeAllVOILUTs()
	{
		// The window values and the LUT sequence are removed, and the referenced images stay.
		removeDicomElement(BaseDicomTagNames.TAG_windowCenter);
		removeDicomElement(BaseDicomTagNames.TAG_windowWidth);
		removeDicomElement(BaseDicomTagNames.TAG_voilutSequence);
	}
}
