package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepSL;
import com.fenvonor.dicomTk.data.ValueRepFL;

import java.awt.Point;

/**
 *
 * This class corresponds to a Presentation module in a DicomObject. <p>
 */
public class PresentationModule extends DicomModule
{
	
	/** The referenced image sequence of this module */
	private ReferencedImageSequence displayShutter;

	/**
	 * Constructs a module backed by the given element list.
	 *
	 * @param contents The data set module
	 */
	public PresentationModule(DicomElementList contents)
	{
		super(contents);
	}

	/**
	 * Constructs an empty module.
	 */
	public PresentationModule()
	{
		super(new DicomElementList());
	}

	/**
	 * Return the Presentation Size Mode
	 * Value
	 * SCALE TO FIT 
	 * The bitmap is being scaled to fit into a frame of pre-defined size. 
	 * IMAGE DEFINED SIZE

	 * The bitmap is defined by the image (see PixelSpacing or
	 * ImagerPixelSpacing and Pixel Aspect Ratio) 
	 * (default)
	 */
	public String getPresentationSizeMode()
	{
	return getString(BaseDicomTagNames.TAG_presentationSizeMode);
	}
	/**
	 * Sets the Presentation Size Mode
	 * Value
	 * SCALE TO FIT 
	 * The bitmap is being scaled to fit into a frame of pre-defined size. 
	 * IMAGE DEFINED SIZE

	 * The bitmap is defined by the image (see PixelSpacing or
	 * ImagerPixelSpacing and Pixel Aspect Ratio) 
	 * (default)
	 */
	public void setPresentationSizeMode(String mode)
		throws InvalidDataException
	{
	this.insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_presentationSizeMode,mode));	
	}

	/**
	 * Gets the referenced image sequence belonging to this module.
	 *
	 * @return The referenced image sequence
	 */
	public ReferencedImageSequence getDisplayShutter()
	{
		// Built lazily over this module's own element list and cached, so repeated calls return
		// the same wrapper until setDisplayShutter replaces it.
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

	/**
	 * Returns the Displayed Area Top Left Hand Corner
	 */
	public Point getDisplayedAreaTopLeftHandCorner()
	{
		// The cast assumes the element under this tag is a SignedLongElement; any other type
		// throws ClassCastException.
		ValueRepSL element =
			(ValueRepSL) contents.getDicomElement(
				BaseDicomTagNames.TAG_displayedAreaTopLeftHandCorner);
		// An absent element gives null rather than (0,0), so callers can tell "not set" from the
		// origin.
		if (element == null)
			return null;
		int x=0, y=0;
		// A failed read is swallowed and leaves 0 for that coordinate and any after it; one stored
		// value gives (x, 0).
		try
		{
			x = element.getValue(0);
			y = element.getValue(1);
		}
		catch (Exception e)
		{}
		return new Point(x, y);
	}
	
	/**
	 * Sets the Displayed Area Top Left Hand Corner
	 */
	public void setDisplayedAreaTopLeftHandCorner(Point p)
	throws InvalidDataException
	{
		ValueRepSL	elt = new ValueRepSL (BaseDicomTagNames.TAG_displayedAreaTopLeftHandCorner);
		// Stored as x then y, matching indexes 0 and 1 in the getter. A null point throws.
		elt.setValues(new int[] { p.x,p.y});
		insertDicomElement(elt);
		
	}
	
	/**
	 * Returns the Displayed Area Bottom right Hand Corner
	 */
	public Point getDisplayedAreaBottomRightHandCorner()
	{
		ValueRepSL element =
			(ValueRepSL) contents.getDicomElement(
					BaseDicomTagNames.TAG_displayedAreaBottomRightHandCorner);
		if (element == null)
			return null;
		int x=0, y=0;
		try
		{
			x = element.getValue(0);
			y = element.getValue(1);
		}
		catch (Exception e)
		{}
		return new Point(x, y);
	}
	
	/**
	 * Sets the Displayed Area Bottom Right Hand Corner
	 */
	public void setDisplayedAreaBottomRightHandCorner(Point p)
	throws InvalidDataException
	{
		ValueRepSL	elt = new ValueRepSL (BaseDicomTagNames.TAG_displayedAreaBottomRightHandCorner);
		elt.setValues(new int[] { p.x,p.y});
		insertDicomElement(elt);
		
	}
	/**
	 * Returns whether the Presentation Pixel Spacing exists
	 */
	public boolean hasPresentationPixelSpacing()
	{
		return existsDicomElement(BaseDicomTagNames.TAG_presentationPixelSpacing);
	}

	/**
	 * Returns the column value of the presentation pixel spacing 
	 * (Default value is 1.0.)
	 *
	 * @return The column pixel spacing
	 */
	public double getPresentationPixelSpacingColumn()
	{
		// Index 1 holds the column value and index 0 the row value; 1.0 is returned when nothing
		// is read.
		return getValueAsDouble(BaseDicomTagNames.TAG_presentationPixelSpacing,1,1.0);
	}

	/**
	 * Returns the row value of the presentation pixel spacing 
	 * (Default value is 1.0.)
	 *
	 * @return The row pixel spacing
	 */
	public double getPresentationPixelSpacingRow()
	{
		return getValueAsDouble(BaseDicomTagNames.TAG_presentationPixelSpacing,0,1.0);
	}
	
	/**
	 * Sets the Presentation Pixel Spacing (stored as row value, column value)
	 */
	public void setPresentationPixelSpacing(double x, double y)
	throws InvalidDataException
	{
		// Arguments are stored reversed, row first: x = 0.2, y = 0.3 stores [0.3, 0.2].
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_presentationPixelSpacing, new double[] {y,x}));
	}
	
	
	/**
	 * Returns the column value of the presentation pixel aspect ratio 
	 * (Default value is 1.0.)
	 *
	 * @return The column aspect ratio value
	 */
	public double getPresentationPixelAspectRatioColumn()
	{
		return getValueAsDouble(BaseDicomTagNames.TAG_presentationPixelAspectRatio,1,1.0);
	}

	/**
	 * Returns the row value of the presentation pixel aspect ratio 
	 * (Default value is 1.0.)
	 *
	 * @return The row aspect ratio value
	 */
	public double getPresentationPixelAspectRatioRow()
	{
		return getValueAsDouble(BaseDicomTagNames.TAG_presentationPixelAspectRatio,0,1.0);
	}
	
	/**
	 * Sets the Presentation Pixel Aspect Ratio (stored as integers scaled by 1000)
	 */
	public void setPresentationPixelAspectRatio(double aspect1, double aspect2)
	throws InvalidDataException
	{
		// Values are scaled by 1000, truncated and stored reversed: aspect1 = 1.5, aspect2 = 1.0
		// stores [1000, 1500]; 0.0015 truncates to 1.
		insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_presentationPixelAspectRatio,
				new int[] {(int)(1000*aspect2),(int)(1000*aspect1)}));
	}
	
	/**
	 *  Returns the Presentation Pixel Magnification Ratio 
	 *
	 */
	public float getPresentationPixelMagnificationRatio()
	{
	// Any exception from the read yields 1.0.
	try{
		return getFloat(BaseDicomTagNames.TAG_presentationPixelMagnificationRatio,0);
	} catch (Exception e) {
	return 1.0f;
	}
	}
	
	/**
	 * Set the Presentation Pixel Magnification Ratio 
	 *
	 */
	public void setPresentationPixelMagnificationRatio(float aspect)
	{
		ValueRepFL elt	= new ValueRepFL(BaseDicomTagNames.TAG_presentationPixelMagnificationRatio,aspect);
		insertDicomElement(elt);
	
	}
}
