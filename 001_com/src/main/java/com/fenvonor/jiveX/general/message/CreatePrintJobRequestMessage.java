package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.print.PrintPresentationState;
import com.fenvonor.jiveX.general.data.UIDTriple;

import java.util.Collections;
import java.util.List;

/**
 * This message represents a request to print a print-job. It contains the relevant parameters for the print job.
 * 
 */
public class CreatePrintJobRequestMessage implements JiveMessage
{
    private static final long serialVersionUID = 913997054192362506L;

    private String printerConfiguration;
    private int cols;
    private int rows;
    private String orientation;
    private String description;
    private String dicomLevel;
    private String[] keys;
    private int copies;
    private PrintPresentationState printPresentationState;
    private String filmSizeID;
    private String dicomNodeName;
    private List<UIDTriple> remoteInstances;

    /**
     * Only the printer configuration is set here. Other fields keep their defaults (null, or 0 for
     * cols, rows and copies) until their setters run.
     */
    public CreatePrintJobRequestMessage(String printerConfiguration)
    {
        this.printerConfiguration = printerConfiguration;
    }

    /**
     * Lists only the class name, never the print parameters.
     */
    @Override
    public String toString()
    {
        return this.getClass().getSimpleName();
    }

    /**
     * @return the printerConfiguration
     */
    public String getPrinterConfiguration()
    {
        return printerConfiguration;
    }

    /**
     * @param printerConfiguration the printerConfiguration to set
     */
    public void setPrinterConfiguration(String printerConfiguration)
    {
        this.printerConfiguration = printerConfiguration;
    }

    /**
     * @return the cols
     */
    public int getCols()
    {
        return cols;
    }

    /**
     * @param cols the cols to set
     */
    public void setCols(int cols)
    {
        this.cols = cols;
    }

    /**
     * @return the rows
     */
    public int getRows()
    {
        return rows;
    }

    /**
     * @param rows the rows to set
     */
    public void setRows(int rows)
    {
        this.rows = rows;
    }

    /**
     * @return the orientation
     */
    public String getOrientation()
    {
        return orientation;
    }

    /**
     * @param orientation the orientation to set
     */
    public void setOrientation(String orientation)
    {
        this.orientation = orientation;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return the dicomLevel
     */
    public String getDicomLevel()
    {
        return dicomLevel;
    }

    /**
     * @param dicomLevel the dicomLevel to set
     */
    public void setDicomLevel(String dicomLevel)
    {
        this.dicomLevel = dicomLevel;
    }

    /**
     * @return the keys
     */
    public String[] getKeys()
    {
        // Returns the stored array itself, so changes by the caller are seen by this message.
        return keys;
    }

    /**
     * @param keys the keys to set
     */
    public void setKeys(String[] keys)
    {
        this.keys = keys;
    }

    /**
     * @return the copies
     */
    public int getCopies()
    {
        return copies;
    }

    /**
     * @param copies the copies to set
     */
    public void setCopies(int copies)
    {
        this.copies = copies;
    }

    /**
     * @return the printPresentationState
     */
    public PrintPresentationState getPrintPresentationState()
    {
        return printPresentationState;
    }

    /**
     * @param printPresentationState the printPresentationState to set
     */
    public void setPrintPresentationState(PrintPresentationState printPresentationState)
    {
        this.printPresentationState = printPresentationState;
    }

    /**
     * @return the filmSizeID
     */
    public String getFilmSizeID()
    {
        return filmSizeID;
    }

    /**
     * @param filmSizeID the filmSizeID to set
     */
    public void setFilmSizeID(String filmSizeID)
    {
        this.filmSizeID = filmSizeID;
    }

    
    /**
     * @return the dicomNodeName
     */
    public String getDicomNodeName() 
    {
        return dicomNodeName;
    }

    
    /**
     * @param dicomNodeName the dicomNodeName to set
     */
    public void setDicomNodeName(String dicomNodeName) 
    {
        this.dicomNodeName = dicomNodeName;
    }

    /**
     * @return the remoteInstances
     */
    public final List<UIDTriple> getRemoteInstances() 
    {
        // Never returns null. An unset list reads as Collections.emptyList(), which is immutable,
        // so callers must not add to it.
        if(remoteInstances == null)
        {
            return Collections.emptyList();
        }

        // The stored list itself is returned, so changes made through it are seen here.
        return remoteInstances;
    }

    /**
     * @param remoteInstances the remoteInstances to set
     */
    public final void setRemoteInstances(List<UIDTriple> remoteInstances) 
    {
        // Null is stored as the immutable empty list, so the getter never sees null. A non-null
        // list is kept by reference, not copied.
        if(remoteInstances != null)
        {
            this.remoteInstances = remoteInstances;
        }
        else
        {
            this.remoteInstances = Collections.emptyList();
        }
    }
}
