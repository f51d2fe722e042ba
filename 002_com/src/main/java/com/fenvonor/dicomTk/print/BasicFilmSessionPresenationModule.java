package com.fenvonor.dicomTk.print;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSH;

/**
 * BasicFilmSessionPresenationModule.
 *
 */

public final class BasicFilmSessionPresenationModule extends DicomModule
{
  /**
   * Print priority code strings, meant for setPrintPriority.
   */
  public static final String PRINT_PRIORITY_HIGH = "HIGH"; //$NON-NLS-1$
  public static final String PRINT_PRIORITY_MED = "MED"; //$NON-NLS-1$
  public static final String PRINT_PRIORITY_LOW = "LOW"; //$NON-NLS-1$

  /**
   * Medium type code strings for setMediumType. CLEAR FILM and BLUE FILM contain a space.
   */
  public static final String MEDIUM_TYPE_PAPER = "PAPER"; //$NON-NLS-1$
  public static final String MEDIUM_TYPE_CLEAR_FILM = "CLEAR FILM"; //$NON-NLS-1$
  public static final String MEDIUM_TYPE_BLUE_FILM = "BLUE FILM"; //$NON-NLS-1$
  public static final String MEDIUM_TYPE_STOREDPRINT = "STOREDPRINT"; //$NON-NLS-1$

  /**
   * Constructor.
   *
   * @param contents value of contents
   */

  public BasicFilmSessionPresenationModule (final DicomElementList contents)
  {
    super (contents);
  }


  /**
   * Constructor.
   */
  public BasicFilmSessionPresenationModule ()
  {

  }

  /**
   * Getter Number of Copies.
   *
   * @return Number of Copies
   */
  public Integer getNumberOfCopies ()
  {
    // Returns Integer, matching the IS element written by setNumberOfCopies.
    return getInteger (DicomTagNames.TAG_numberOfCopies);
  }

  /**
   * Setter Number of Copies.
   *
   * @param numberOfCopies Number of Copies
   */
  public void setNumberOfCopies (final int numberOfCopies)
  {
    // Stored as IS (integer string), so the count is written as decimal text rather than binary.
    // No InvalidDataException is declared.
    insertDicomElement (new ValueRepIS (DicomTagNames.TAG_numberOfCopies, numberOfCopies));
  }

  /**
   * Getter Print Priority.
   *
   * @return Print Priority
   */
  public String getPrintPriority ()
  {
    return getString (DicomTagNames.TAG_printPriority);
  }

	/**
   * Setter Print Priority.
   *
	 * @param printPriority printPriority
	 * @exception InvalidDataException indicates an error on storing the value
   */
  public void setPrintPriority (final String printPriority)throws InvalidDataException
  {
    insertDicomElement (new ValueRepCS (DicomTagNames.TAG_printPriority, printPriority));
  }

  /**
   * Getter Film Destination.
   *
   * @return Film Destination
   */
  public String getFilmDestination ()
  {
    return getString (DicomTagNames.TAG_filmDestination);
  }

  /**
   * Setter Film Destination.
   *
   * @param filmDestination Film Destination
   * @exception InvalidDataException indicates an error on storing the value.
   */
  public void setFilmDestination (final String filmDestination)throws InvalidDataException
  {
    insertDicomElement (new ValueRepCS (DicomTagNames.TAG_filmDestination, filmDestination));
  }


  /**
   * Getter Film Session Label.
   *
   * @return Session Label
   */
  public String getFilmSessionLabel ()
  {
    return getString (DicomTagNames.TAG_filmSessionLabel);
  }

  /**
   * Setter Film Session Label.
   *
   * @param filmSessionLabel value of filmSessionLabel.
   * @exception InvalidDataException indicates an error on storing the data.
   */
  public void setFilmSessionLabel (final String filmSessionLabel) throws InvalidDataException
  {
    // The session label uses LO, a longer string type than the SH used for the owner ID.
    insertDicomElement (new ValueRepLO (DicomTagNames.TAG_filmSessionLabel, filmSessionLabel));
  }

  /**
   * Getter Memory Allocation.
   *
   * @return Memory Allocation
   */

  public Integer getMemoryAllocation ()
  {
    return getInteger (DicomTagNames.TAG_memoryAllocation);
  }

  /**
   * Setter Memory Allocation.
   *
   * @param memoryAllocation value of memoryAllocation
   */

  public void setMemoryAllocation (final int memoryAllocation)
  {
    // Stored as IS, like the number of copies, and likewise declares no InvalidDataException.
    insertDicomElement (new ValueRepIS (DicomTagNames.TAG_memoryAllocation, memoryAllocation));
  }

  /**
   * Getter Owner ID.
   *
   * @return Owner ID
   */

  public String getOwnerID ()
  {
    return getString (DicomTagNames.TAG_ownerID);
  }

  /**
   * Setter Owner ID.
   *
   * @param ownerID value of ownerId
   * @exception InvalidDataException indicates an error on storing the value.
   */

  public void setOwnerID (final String ownerID)throws InvalidDataException
  {
    // Owner ID uses SH (short string), so it must be shorter than the LO session label.
    insertDicomElement (new ValueRepSH (DicomTagNames.TAG_ownerID, ownerID));
  }

	/**
   * Getter Medium Type.
   *
	 * @return Medium Type
   */
	public String getMediumType ()
	{
		return getString (DicomTagNames.TAG_mediumType);
	}

	/**
   * Setter Medium Type.
   *
	 * @param mediumType MediumType
   * @exception InvalidDataException indicates an error on storing the value.
   */
	public void setMediumType (final String mediumType)throws InvalidDataException
	{
		// Medium type is a CS value. The MEDIUM_TYPE constants above are the values defined in
		// this class.
		insertDicomElement (new ValueRepCS (DicomTagNames.TAG_mediumType, mediumType));
	}
}
