package com.fenvonor.dicomTk.print;

import com.fenvonor.tools.util.set.RangeSelectedInt;
import com.fenvonor.tools.util.set.SelectedSet;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 * Printer Configuration.
 */
public class ClientPrinterConfiguration implements Serializable
{

  /** Serial Version Identifier */
  static final long serialVersionUID = -5399392163214073910L;

  /** Name */
  private String name;

  /** Description */
  private String description;

  /** Copies */
  private RangeSelectedInt copies;

  /** Orientation */
  private OrientationSelectedSet orientation;

  /** Display Format */
  private DisplayFormatDefinition displayFormat;

  /** Film Size ID */
  private SelectedSet filmSizeID;

  /** DICOM Node Name */
  private String dicomNodeName;

	/**
	 * Java initialises it to false, so it stays false until setSupportsRequestedImageSize is
	 * called.
	 */
	private boolean supportsRequestedImageSize;


  /**
   * Constructor.
   */
  public ClientPrinterConfiguration()
  {
  }

  /**
   * Gets name.
   *
   * @return Returns the name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets name.
   *
   * @param name
   *                The name to set.
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Gets description.
   *
   * @return Returns the description.
   */
  public String getDescription()
  {
    return description;
  }

  /**
   * Sets description.
   *
   * @param description
   *                The description to set.
   */
  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * Gets copies.
   *
   * @return Returns the copies.
   */
  public RangeSelectedInt getCopies()
  {
    return copies;
  }

  /**
   * Sets copies.
   *
   * @param copies
   *                The copies to set.
   */
  public void setCopies(RangeSelectedInt copies)
  {
    this.copies = copies;
  }

  /**
   * Gets orientation.
   *
   * @return Returns the orientation.
   */
  public OrientationSelectedSet getOrientation()
  {
    return orientation;
  }

  /**
   * Sets orientation.
   *
   * @param orientation
   *                The orientation to set.
   */
  public void setOrientation(OrientationSelectedSet orientation)
  {
    this.orientation = orientation;
  }

  /**
   * Gets displayFormat.
   *
   * @return Returns the displayFormat.
   */
  public DisplayFormatDefinition getDisplayFormat()
  {
    return displayFormat;
  }

  /**
   * Sets displayFormat.
   *
   * @param displayFormat
   *                The displayFormat to set.
   */
  public void setDisplayFormat(DisplayFormatDefinition displayFormat)
  {
    this.displayFormat = displayFormat;
  }

  /**
   * Gets filmSizeID.
   *
   * @return Returns the filmSizeID.
   */
  public SelectedSet getFilmSizeID()
  {
    return filmSizeID;
  }

  /**
   * Sets filmSizeID.
   *
   * @param filmSizeID
   *                The filmSizeID to set.
   */
  public void setFilmSizeID(SelectedSet filmSizeID)
  {
    this.filmSizeID = filmSizeID;
  }

  /**
   * Gets dicomNodeName.
   *
   * @return Returns the dicomNodeName.
   */
  public String getDicomNodeName()
  {
    return dicomNodeName;
  }

  /**
   * Sets dicomNodeName.
   *
   * @param dicomNodeName
   *                The dicomNodeName to set.
   */
  public void setDicomNodeName(String dicomNodeName)
  {
    this.dicomNodeName = dicomNodeName;
  }

  /**
   * Gets the display formats supported for the selected film size and orientation.
   *
   * @return supported layouts
   */
   public Set getSupportedLayouts()
   {
    // Stays null when no film size set is held, and null is then passed to the lookup as the size.
    String sizeID = null;
    if (getFilmSizeID() != null)
    {
      // The cast requires the selected film size value to be a String.
      sizeID = (String)getFilmSizeID().getSelectedValue();
    }

    // Stays null when no orientation set is held, and null is then passed to the lookup as the
    // orientation.
    String orientationID = null;
    if (getOrientation() != null)
    {
       // The cast requires the selected orientation value to be a String.
       orientationID =  (String)getOrientation().getSelectedValue();
    }
    // getDisplayFormat() is used without a null check, so a display format definition must be set
    // before this call.
    DisplayFormatRangeSelectedSet displayFormats = getDisplayFormat().getDisplayFormatRangeSelectedSet(sizeID, orientationID);
    if (displayFormats == null)
    {
      return Collections.EMPTY_SET;
    }

    // Returns the values of the display format set found for this size and orientation, not only
    // the selected one.
    return displayFormats.getValues();
   }

	/**
   * Getter supportsRequestedImageSize.
   *
	 * @return Returns the supportsRequestedImageSize.
   */
	public boolean isSupportsRequestedImageSize ()
	{
		return supportsRequestedImageSize;
	}

	/**
   * Setter supportsRequestedImageSize.
   *
	 * @param supportsRequestedImageSize The supportsRequestedImageSize to set.
   */
	public void setSupportsRequestedImageSize (boolean supportsRequestedImageSize)
	{
		this.supportsRequestedImageSize = supportsRequestedImageSize;
	}

}
