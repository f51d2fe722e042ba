package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.changedata.JiveDataChange;

import java.util.List;
import java.util.Map;

/**Response to the request to get study storage information.
 */
public class StorageStudyInformationResponseMessage implements JiveMessage
{
    private static final long serialVersionUID = 1L;
    
    /**No error occurred*/
    public static final byte NO_ERROR = 0;
    /**The requested data was not found*/
    public static final byte ERROR_DATA_NOT_FOUND = 1;
    /**Any other error in the processing of the request*/
    public static final byte ERROR_OTHER_ERROR  = 2;
    
    private long requestID;
    
    private String studyInstanceUID;
    
    private List<StorageSeriesInformation> seriesInformation;
    
    private Map<String, String> informationMap;
    private List<JiveDataChange> studyChanges;
    /**
     * Independent of errorCode: a response can report NO_ERROR while reading the study changes
     * failed.
     */
    private boolean errorReadingChanges;
    /**
     * Check this before using the data fields. Any code other than NO_ERROR (0) comes from the
     * error constructor, which leaves them unset.
     */
    private byte errorCode;

    /**The errorCode is set to NO_ERROR.
     * @param requestID
     * @param studyInstanceUID
     * @param informationMap
     * @param seriesInformation
     * @param studyChanges 
     * @param errorReadingChanges 
     */
    public StorageStudyInformationResponseMessage(long requestID, String studyInstanceUID, Map<String, String> informationMap, List<StorageSeriesInformation> seriesInformation, List<JiveDataChange> studyChanges, boolean errorReadingChanges) 
    {
        super();
        this.requestID = requestID;
        this.studyInstanceUID = studyInstanceUID;
        this.informationMap = informationMap;
        this.seriesInformation = seriesInformation;
        this.studyChanges = studyChanges;
        this.errorReadingChanges = errorReadingChanges;
        // The data constructor always reports NO_ERROR, so an error code never comes with partial
        // data.
        this.errorCode = NO_ERROR;
    }

    /**Constructor for empty storageInformation when an error occurred.
     * @param requestID
     * @param errorCode NO_ERROR or ERROR_...
     */
    public StorageStudyInformationResponseMessage(long requestID, byte errorCode) 
    {
        // studyInstanceUID, seriesInformation, informationMap and studyChanges stay null, and
        // errorReadingChanges stays false. errorCode is not checked, so NO_ERROR or an unlisted
        // byte is accepted as well.
        super();
        this.requestID = requestID;
        this.errorCode = errorCode;
    }

    /**
     * @return the studyInstanceUID
     */
    public String getStudyInstanceUID() 
    {
        return studyInstanceUID;
    }
   
    /**
     * @return the seriesInformation
     */
    public List<StorageSeriesInformation> getSeriesInformation() 
    {
        return seriesInformation;
    }
    
    /**
     * @return the informationMap
     */
    public Map<String, String> getInformationMap() 
    {
        return informationMap;
    }

    public List<JiveDataChange> getStudyChanges()
    {
        return studyChanges;
    }

    public boolean hadErrorReadingJiveDataChanges()
    {
        return errorReadingChanges;
    }

    /**
     * @return the requestID
     */
    public long getRequestID() 
    {
        return requestID;
    }

    public byte getErrorCode()
    {
        return errorCode;
    }
    
    @Override
    public String toString() 
    {
        return "StorageStudyInformationResponseMessage [requestID=" + requestID + ", studyInstanceUID=" + studyInstanceUID + ", seriesInformation=" + seriesInformation + ", informationMap=" + informationMap + ", studyChanges=" + studyChanges + ", errorReadingChanges=" + errorReadingChanges + ", errorCode=" + errorCode + "]";
    }
}
