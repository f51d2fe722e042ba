package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.print.PrintPresentationState;
import com.fenvonor.jiveX.general.data.UIDTriple;

import java.util.Collections;
import java.util.List;

/**
 * Print job request for a named printer configuration. Film layout, copies and orientation are set
 * here. Items are selected by DICOM level and keys, or by remote instances.
 */
public class CreatePrintJobRequestMessage
	implements
		JiveMessage
{

	private static final long		serialVersionUID	= 913997054192362506L;
	private String					printerConfiguration;
	/**
	 * Cols, rows and copies are not validated and stay 0 until set.
	 */
	private int						cols;
	private int						rows;
	private String					orientation;
	private String					description;
	private String					dicomLevel;
	/**
	 * The array is stored and returned by reference.
	 */
	private String[]				keys;
	private int						copies;
	private PrintPresentationState	printPresentationState;
    private String filmSizeID;
    private String dicomNodeName;

    /**
     * Null until setRemoteInstances is called. The getter hides that by returning an empty list.
     */
    private List<UIDTriple> remoteInstances;


    public CreatePrintJobRequestMessage(String printerConfiguration_)
	{
		this.printerConfiguration = printerConfiguration_;
	}

	@Override
	public String toString()
	{
		// Shows only the class name; no field values appear in logs.
		return this.getClass().getSimpleName();
	}

	/**
	 * @return the printerConfiguration
	 */
	public String getPrinterConfiguration()
	{
		return this.printerConfiguration;
	}

	/**
	 * @param printerConfiguration the printerConfiguration to set
	 */
	public void setPrinterConfiguration( String printerConfiguration )
	{
		this.printerConfiguration = printerConfiguration;
	}

	/**
	 * @return the cols
	 */
	public int getCols()
	{
		return this.cols;
	}

	/**
	 * @param cols the cols to set
	 */
	public void setCols( int cols )
	{
		this.cols = cols;
	}

	/**
	 * @return the rows
	 */
	public int getRows()
	{
		return this.rows;
	}

	/**
	 * @param rows the rows to set
	 */
	public void setRows( int rows )
	{
		this.rows = rows;
	}

	/**
	 * @return the orientation
	 */
	public String getOrientation()
	{
		return this.orientation;
	}

	/**
	 * @param orientation the orientation to set
	 */
	public void setOrientation( String orientation )
	{
		this.orientation = orientation;
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription( String description )
	{
		this.description = description;
	}

	/**
	 * Get DICOM level
	 * 
	 * @return the dicomLevel
	 */
	public String getDicomLevel()
	{
		return this.dicomLevel;
	}

	/**
	 * Set DICOM level
	 * 
	 * @param dicomLevel the dicomLevel to set
	 */
	public void setDicomLevel( String dicomLevel )
	{
		this.dicomLevel = dicomLevel;
	}

	/**
	 * Get DICOM keys
	 * 
	 * @return the keys
	 */
	public String[] getKeys()
	{
		return this.keys;
	}

	/**
	 * Set DICOM keys
	 * 
	 * @param keys the keys to set
	 */
	public void setKeys( String[] keys )
	{
		this.keys = keys;
	}

	/**
	 * @return the copies
	 */
	public int getCopies()
	{
		return this.copies;
	}

	/**
	 * @param copies the copies to set
	 */
	public void setCopies( int copies )
	{
		this.copies = copies;
	}

	/**
	 * @return the printPresentationState
	 */
	public PrintPresentationState getPrintPresentationState()
	{
		return this.printPresentationState;
	}

	/**
	 * @param printPresentationState the printPresentationState to set
	 */
	public void setPrintPresentationState( PrintPresentationState printPresentationState )
	{
		this.printPresentationState = printPresentationState;
	}

    /**
     * @return the filmSizeID
     */
    public String getFilmSizeID() {
        return filmSizeID;
    }

    /**
     * @param filmSizeID the filmSizeID to set
     */
    public void setFilmSizeID(String filmSizeID) {
        this.filmSizeID = filmSizeID;
    }

    /**
     * @return the dicomNodeName
     */
    public String getDicomNodeName() {
        return dicomNodeName;
    }

    /**
     * @param dicomNodeName the dicomNodeName to set
     */
    public void setDicomNodeName(String dicomNodeName) {
        this.dicomNodeName = dicomNodeName;
    }

    /**
     * get remote instances
     * @return List of UIDTriple
     */
    public final List<UIDTriple> getRemoteInstances()
    {
        // Never returns null. The empty list returned is immutable, so callers must not add to it.
        // Being final, subclasses cannot bypass this.
        if (this.remoteInstances == null)
        {
            return Collections.emptyList();
        }

        return this.remoteInstances;
    }

    /**
     * set remote data instances to print
     * @param instances List of UIDTriple
     */
    public final void setRemoteInstances(List<UIDTriple> instances)
    {
        // Null is stored as an immutable empty list. A non-null list is kept as given, so later
        // caller changes show through.
        if (instances != null)
        {
            this.remoteInstances = instances;
        }
        else
        {
            this.remoteInstances = Collections.emptyList();
        }
    }

}
