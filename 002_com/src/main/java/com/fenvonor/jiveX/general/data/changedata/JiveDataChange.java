package com.fenvonor.jiveX.general.data.changedata;

import com.fenvonor.jiveX.general.data.JiveDataObject;
import com.fenvonor.tools.text.SyncSimpleDateFormat;

import java.io.Serializable;
import java.util.Date;

/**
 * One recorded change to DICOM data at study, series or instance level. It holds the data set
 * before and after the change, plus who made the change and when.
 */
public class JiveDataChange extends JiveDataObject implements Serializable
{
    /**
     * Keep this value fixed: changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 6317523066106225597L;

    public static final String LOGIN_NAME_MOVE_CORRECT        = "DICOM MOVE CORRECT";

    /**
     * Kept as a plain String so that any stored value survives. getChangeState maps anything that
     * is not a JiveDataChangeState constant name to UNKNOWN.
     */
    private String       changeState;

    private String       dicomLevel;

    private String       studyInstanceUID;

    private String       seriesInstanceUID;

    private String       sopInstanceUID;

    private String       studyDescription;

    private String       changeDescription;

    private String       loginName;

    private String       changeDate;

    /**
     * oldData and newData are stored and returned by reference and are never copied, so a caller's
     * later edits to the array show through here.
     */
    private byte[]       oldData;
    
    private byte[]       newData;

    /**
     * Returns the change status of this ChangeData
     * @return
     */
    public String getChangeStatus()
    {
        return changeState;
    }

    /**
     * Sets the change status of this ChangeData
     * @param status
     */
    public void setChangeStatus(final String status)
    {
        this.changeState = status;
    }

    /**
     * Sets the change status of this ChangeData
     * @param state
     */
    public void setChangeState(final JiveDataChangeState state)
    {
        // The value reads back through valueOf only while the state's toString yields its constant
        // name.
        this.changeState = state.toString();
    }

    /**
     * Returns the change status of this ChangeData
     * @return
     */
    public JiveDataChangeState getChangeState()
    {
        try
        {
            // valueOf throws for a null or unknown name, and both cases end in UNKNOWN instead of
            // an exception.
            return JiveDataChangeState.valueOf(changeState);
        }
        catch (final Exception e)
        {
            return JiveDataChangeState.UNKNOWN;
        }
    }

    /**
     * Returns the DICOMLevel
     * @return
     */
    public String getDicomLevel()
    {
        return dicomLevel;
    }

    /**
     * Setzt das DICOM Level
     * @param level
     */
    public void setDicomLevel(final String level)
    {
        this.dicomLevel = level;
    }

    /**
     * Returns the StudyInstanceUID
     * @return
     */
    public String getStudyInstanceUID()
    {
        return studyInstanceUID;
    }

    /**
     * Set the StudyInstanceUID
     * @param studyInstanceUID
     */
    public void setStudyInstanceUID(final String studyInstanceUID)
    {
        this.studyInstanceUID = studyInstanceUID;
    }

    /**
     * Returns the SeriesInstanceUID
     * @return
     */
    public String getSeriesInstanceUID()
    {
        return seriesInstanceUID;
    }

    /**
     * Set the SeriesInstanceUID
     * @param seriesInstanceUID
     */
    public void setSeriesInstanceUID(final String seriesInstanceUID)
    {
        this.seriesInstanceUID = seriesInstanceUID;
    }

    /**
     * Returns the SopInstanceUID
     * @return
     */
    public String getSopInstanceUID()
    {
        return sopInstanceUID;
    }

    /**
     * Set the SopInstanceUID
     * @param sopInstanceUID
     */
    public void setSopInstanceUID(final String sopInstanceUID)
    {
        this.sopInstanceUID = sopInstanceUID;
    }

    /**
     * Returns the studyDescription
     * @return
     */
    public String getStudyDescription()
    {
        return studyDescription;
    }

    /**
     * Set the Study Description
     * @param studyDescription
     */
    public void setStudyDescription(final String studyDescription)
    {
        this.studyDescription = studyDescription;
    }

    /**
     * Returns the ChangeDescription
     * @return
     */
    public String getChangeDescription()
    {
        return changeDescription;
    }

    /**
     * Sets the Change Description
     * @param changeDescription
     */
    public void setChangeDescription(final String changeDescription)
    {
        this.changeDescription = changeDescription;
    }

    /**
     * Returns the LoginName of the User who did the change
     * @return
     */
    public String getLoginName()
    {
        return loginName;
    }

    /**
     * Sets the Login Name
     * @param loginName
     */
    public void setLoginName(final String loginName)
    {
        this.loginName = loginName;
    }

    /**
     * Returns the TimeStamp of the Change
     * @return
     */
    public String getChangeDate()
    {
        return changeDate;
    }

    /**
     * Sets the TimeStamp of the Change
     * @param changeDate
     */
    public void setChangeDate(final String changeDate)
    {
        this.changeDate = changeDate;
    }

    /**
     * Returns the old DICOMSet 
     * @return
     */
    public byte[] getOldData()
    {
        return oldData;
    }

    /**
     * Set the old DicomSet
     * @param oldData
     */
    public void setOldData(final byte[] oldData)
    {
        this.oldData = oldData;
    }

    /**
     * Returns the new DICOMSet
     * @return
     */
    public byte[] getNewData()
    {
        return newData;
    }

    /**
     * Sets the new DICOM Set for this ChangeData
     * @param newData
     */
    public void setNewData(final byte[] newData)
    {
        this.newData = newData;
    }

    /**
     * Sets the current date in correct Format to this Object
     */
    public void createDate()
    {
        // The pattern has no time zone field, so the stored text does not say which zone it refers
        // to. A new formatter is built on every call.
        SyncSimpleDateFormat simpleFormater = new SyncSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
        setChangeDate(simpleFormater.format(new Date()));
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder(512);
        sb.append("JiveDataChange (JiveDataID=\"").append(this.getJiveDataID()).append("\"");
        sb.append(", ChangeState=\"").append(changeState).append("\"");
        sb.append(", DicomLevel=\"").append(dicomLevel).append("\"");
        sb.append(", StudyInstanceUID=\"").append(studyInstanceUID).append("\"");
        sb.append(", SeriesInstanceUID=\"").append(seriesInstanceUID).append("\"");
        sb.append(", SOPInstanceUID=\"").append(sopInstanceUID).append("\"");
        sb.append(", StudyDescription=\"").append(studyDescription).append("\"");
        sb.append(", ChangeDescription=\"").append(changeDescription).append("\"");
        sb.append(", LoginName=\"").append(loginName).append("\"");
        sb.append(", ChangeDate=\"").append(changeDate).append("\"");
        // Only the array lengths are printed, never the bytes themselves.
        sb.append(", OldData=\"byte[").append(oldData == null ? "null" : String.valueOf(oldData.length)).append("]\"");
        sb.append(", NewData=\"byte[").append(newData == null ? "null" : String.valueOf(newData.length)).append("]\")");

        return sb.toString();
    }
}
