/*
 * Carries a request for images as a serializable, JAXB-mappable message on top of
 * AbstractRedirectableMessage. The requested scope is held in five arrays (accession, patientIDs,
 * studyUIDs, seriesUIDs, imageUIDs). The is...Level methods test which of these are non-empty, and
 * getRequestedUIDs, setRequestedUIDs and getNumberOfRequestedUIDs act on the most specific one, in
 * the fixed order instance, series, study, accession, patient. The other fields are switches and
 * counters that callers set directly or through accessors; load-test settings live in a
 * string-keyed table that getSize and getImages read back. equals and hashCode cover the scope
 * arrays and a subset of the switches, and two text forms serve logging.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

public class ImageRequestMessage extends AbstractRedirectableMessage {

    /**
     * Kept fixed so that Java serialization of instances stays compatible as long as fields change
     * compatibly; changing it makes previously serialized messages unreadable.
     */
    private static final long serialVersionUID = -2604418210919874533L;

    /**
     * Defaults to 1 after every constructor, since none of them assigns it.
     */
    public int senderID = 1;

    public boolean keyImages = false;

    /**
     * nillable lets JAXB write a null value as an explicit nil element instead of dropping the
     * element; the default is "Instance".
     */
    @XmlElement(nillable = true)
    public String instanceType = "Instance";
    
    /**
     * Ordered list of string tokens; the initializer runs per instance, so changing an element on
     * one message does not affect others. Both text forms print it in this order, and equals and
     * hashCode ignore it.
     */
    public String[] flavors = {
            "dcmpre",
            "dicomzip",
            "dicom",
            "dcmjpg",
            "dcmjp2kl",
            "dcmjp2k",
            "dcmjpg12",
            "dcmjpg8",
            "dcmjpgls",
            "dcmmpeg2",
            "dcmorgzip", 
            "dcmheaders",           
            "pixel",
            };

    public boolean acceptDicomPre = true;

    public boolean abortAfterDicomPre = false;
    public boolean abortAfterDicomPrePrelim = false;

    public boolean allowClientDataChange = false;

    /**
     * Keys into imageLoadTestProperties; setLoadImageTest writes both and getImages and getSize
     * read them back.
     */
    public static final String IMAGELOADTEST_IMAGES = "IMAGES";
    public static final String IMAGELOADTEST_SIZE = "SIZE";

    //this constant can be used for skipFirstImages to disable image skipping
    public static final int DISABLE_IMAGE_SKIPPING = -1;

    //this specifies if the images are requested from the local database, or a remote database
    protected boolean localDatabase = true;

    //lists of patient IDs/ studies or series/ UIDs
    public String[] accession = null;
    /**
     * Each level counts as requested only when its array is non-null and non-empty; an empty array
     * behaves like null in every is...Level test.
     */
    public String[] patientIDs = null;
    public String[] studyUIDs = null;
    public String[] seriesUIDs = null;
    public String[] imageUIDs = null;

    //the database which has been requested
    public String database;

    //this contains the current number of requests
    protected int numberOfRequest;

    //requestNumber contains the current number of the request
    protected int requestNumber;

    public String modality;
    public String description;
    public String patientID;

    protected String requestID = "";

    //skipFirstImages specifies how many images should be skipped from the beginning of the series
    public int skipFirstImages = 0;

    //SOP UIDs to skip
    public ArrayList<String> skipSOPInstanceUIDs = null;

    //if this is set true, the connection remains open even after sending the images
    public boolean keepConnection = false;
    
    /**
     * Set only through setImageCount; toString prints it, but equals and hashCode ignore it.
     */
    private int imageCount = 0;
    
    /**
     * Printed by toString; not compared by equals.
     */
    public int[] updateImageOrder = null;

    private VisusVersionString clientVersion;

    public boolean dontUpdateSendOrder = false;
    
    public boolean sortRequestedStudies = true;

    //if this is true, the images should be reloaded even if they are already in the database
    public boolean reloadImages = false;

    /**
     * Appears only in getAttributes output; not compared by equals.
     */
    private boolean requestFrames = false;

    //keeps information for loadtest: images and size
    public Hashtable<String, Object> imageLoadTestProperties = new Hashtable<String, Object>();

    //specifies that this is a load test
    public boolean loadTest = false;

    //study UID to database name
    public Map<String, String> uidDatabaseMap;

    /**
     * Both default to -1, and getAttributes prints them even when unset.
     */
    public int jiveImageNumber = -1;
    public long jiveSeriesDataID = -1;

    /**
     * False after the no-argument and reason-only constructors, true after the three UID and
     * accession constructors.
     */
    private boolean sendImageContentMessage;

    private String originalServerComputerID;

    //the partial study definition of the request
    private StudyDefinition studyDefinition;

    /**
     * This flag, loadCapture and requestHP all take part in both equals and hashCode.
     */
    private boolean omitPrelimImages = false;

    private boolean loadCapture;
    
    /**
     * transient keeps it out of Java serialization, so a deserialized copy sees false whatever the
     * sender had set.
     */
    public transient boolean useAdditionalCaptureImageConnection = false;

    private boolean requestHP;

    /**
     * The three assigning-authority values are only stored and read through accessors; equals,
     * hashCode and getAttributes ignore them.
     */
    private String assigningAuthorityNamespaceID;
    private String assigningAuthorityUniversalID;
    private String assigningAuthorityUniversalIDType;

    private boolean showMRMFindings;
    private boolean suppressStudyLoadSQLAppend;
    
    private String requestReason;
    
    /**
     * Leaves every scope array null, so every is...Level test is false and sendImageContentMessage
     * stays false; JAXB needs a no-argument constructor to build instances.
     */
    public ImageRequestMessage()
    {
        
    }

    /**
     * Same as the no-argument constructor but records the reason; the scope arrays and
     * sendImageContentMessage still need setting.
     */
    public ImageRequestMessage(String requestReason)
    {
        this.requestReason = requestReason;
    }
    
    public ImageRequestMessage(String patientID, String studyInstanceUid, String seriesInstanceUid,
                               String imageUid, String database, boolean localDatabase, String requestReason)
    {
        // Delegates scope setup first, then overrides database and localDatabase, which otherwise
        // stay null and true.
        this(patientID, studyInstanceUid, seriesInstanceUid, imageUid, requestReason);
        this.database = database;
        this.localDatabase = localDatabase;
    }

    public ImageRequestMessage(String patientID, String studyInstanceUid, String seriesInstanceUid,
                               String imageUid, String requestReason)
    {
        // Each non-null argument is wrapped in a one-element array, and a null argument leaves
        // that level's array null. Example: patientID "P1" plus only a study UID makes
        // isPatientLevel and isStudyLevel true, and getRequestedUIDs then returns the study array.
        if (patientID != null)
        {
            patientIDs = new String[1];
            patientIDs[0] = patientID;
        }

        if (studyInstanceUid != null)
        {
            studyUIDs = new String[1];
            studyUIDs[0] = studyInstanceUid;
        }

        if (seriesInstanceUid != null)
        {
            seriesUIDs = new String[1];
            seriesUIDs[0] = seriesInstanceUid;
        }

        if (imageUid != null)
        {
            imageUIDs = new String[1];
            imageUIDs[0] = imageUid;
        }
        
        this.requestReason = requestReason;
        // Requests built from UIDs turn the content message on, unlike the no-argument
        // constructor.
        setSendImageContentMessage(true);
    }    

    public ImageRequestMessage(String[] patientIDs, String[] studyUIDs, String[] seriesUIDs,
                               String[] imageUIDs, String requestReason)
    {

        // The arrays are stored as given, not copied, so later changes by the caller show through
        // in this message.
        this.patientIDs = patientIDs;
        this.studyUIDs = studyUIDs;
        this.seriesUIDs = seriesUIDs;
        this.imageUIDs = imageUIDs;
        this.requestReason = requestReason;
        setSendImageContentMessage(true);
    }

    public ImageRequestMessage(String[] accession, String requestReason)
    {
        // Only the accession level is set; the other scope arrays stay null.
        this.accession = accession;
        this.requestReason = requestReason;
        setSendImageContentMessage(true);
    }
    
    public String getRequestReason()
    {
        return requestReason;
    }

    public final boolean isSendImageContentMessage()
    {
        return sendImageContentMessage;
    }

    public final void setSendImageContentMessage(boolean sendMessage)
    {
        sendImageContentMessage = sendMessage;
    }

    /**
     * Printed by both text forms but not compared in equals.
     */
    public final String getOriginalServerComputerID()
    {
        return originalServerComputerID;
    }

    public final void setOriginalServerComputerID(String computerID)
    {
        originalServerComputerID = computerID;
    }

    public boolean isLocalDatabase() 
    {
        return localDatabase;
    }

    public void setLocalDatabase(boolean local) 
    {
        this.localDatabase = local;
    }

    public int getNumberOfRequest()
    {
        return numberOfRequest;
    }

    /**
     * numberOfRequest and requestNumber both feed equals and hashCode, so changing either one
     * while the message sits in a hash-based collection makes it unfindable there.
     */
    public void setNumberOfRequest(int numberOfRequest) 
    {
        this.numberOfRequest = numberOfRequest; 
    }

    public int getRequestNumber()
    {
        return requestNumber;
    }

    public void setRequestNumber(int requestNumber)
    {
        this.requestNumber = requestNumber;
    }
    
    public int getImageCount()
    {
        return imageCount;
    }

    public void setImageCount(int imageCount)
    {
        this.imageCount = imageCount;
    }

    public String getRequestID()
    {
        return requestID;
    }

    public void setRequestID(String requestID)
    {
        this.requestID = requestID;
    }

    /**
     * Returns the live list; null means nothing to skip, and getAttributes treats an empty list
     * the same way.
     */
    public ArrayList<String> getSOPInstanceUIDsToSkip()
    {
        return skipSOPInstanceUIDs;
    }

    public void setSkipSOPInstanceUIDs(ArrayList<String> skipSOPInstanceUIDs)
    {
        this.skipSOPInstanceUIDs = skipSOPInstanceUIDs;
    }
    
    public VisusVersionString getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(VisusVersionString clientVersion) {
		this.clientVersion = clientVersion;
	}

	/**
	 * Marks the message as a load test and boxes both ints into the table; toString2 then prints
	 * only these two values. Calling it again overwrites the previous pair.
	 */
	public void setLoadImageTest(int images, int size)
    {
        this.loadTest = true;
        imageLoadTestProperties.put(IMAGELOADTEST_IMAGES, images);
        imageLoadTestProperties.put(IMAGELOADTEST_SIZE, size);
    }

    //return the imageLoadTest size
    public int getSize()
    {
        // Returns -1 when no size was stored. The cast requires the stored value to be an Integer,
        // which holds for values put by setLoadImageTest; any other type put directly into the
        // public table would throw ClassCastException.
        if (imageLoadTestProperties.containsKey(IMAGELOADTEST_SIZE))
        {
            return (Integer)imageLoadTestProperties.get(IMAGELOADTEST_SIZE);
        }
        
        return -1;
    }

    //return the imageLoadTest number of images
    public int getImages()
    {
        // Same scheme as getSize: -1 when absent, and the stored value must be an Integer.
        if (imageLoadTestProperties.containsKey(IMAGELOADTEST_IMAGES))
        {
            return (Integer)imageLoadTestProperties.get(IMAGELOADTEST_IMAGES);
        }
        
        return -1;
    }

    public void setDatabase(String database)
    {
        this.database = database;
    }

    //logical methods to see which level is requested, this depends on which values are set
    public boolean isPatientLevel()
    {
        return patientIDs != null && patientIDs.length > 0;
    }

    public boolean isAccessionLevel()
    {
        return accession != null && accession.length > 0;
    }

    public boolean isStudyLevel()
    {
        return studyUIDs != null && studyUIDs.length > 0;
    }

    public boolean isSeriesLevel()
    {
        return seriesUIDs != null && seriesUIDs.length > 0;
    }

    public boolean isInstanceLevel()
    {
        return imageUIDs != null && imageUIDs.length > 0;
    }

    /**
     * Counts only the most specific non-empty level, in the order instance, series, study,
     * accession. The patient level is not counted, so a request that holds only patientIDs yields
     * 0. Example: two series UIDs and five image UIDs give 5.
     */
    public int getNumberOfRequestedUIDs()
    {
        if (isInstanceLevel())
        {
            return imageUIDs.length;
        }
        else if (isSeriesLevel())
        {
            return seriesUIDs.length;
        }
        else if (isStudyLevel())
        {
            return studyUIDs.length;
        }
        else if (isAccessionLevel())
        {
            return accession.length;
        }

        return 0;
    }

	/**
	 * Uses the same precedence as getNumberOfRequestedUIDs, but the fall-through returns
	 * patientIDs, which is null or empty when no level is set. The live array is returned, so
	 * writing into it changes the message.
	 */
	public String[] getRequestedUIDs()
    {
        if (isInstanceLevel())
        {
            return imageUIDs;
        }
        else if (isSeriesLevel())
        {
            return seriesUIDs;
        }
        else if (isStudyLevel())
        {
            return studyUIDs;
        }
        else if (isAccessionLevel()){
        	return accession;
        }

        return patientIDs;
    }

    @XmlTransient
    public void setRequestedUIDs(String[] uids)
    {
        if (isInstanceLevel())
        {
            imageUIDs = uids;
        }
        else if (isSeriesLevel())
        {
            seriesUIDs = uids;
        }
        else if (isStudyLevel())
        {
            studyUIDs = uids;
        }
        else if (isAccessionLevel())
        {
        	accession = uids;
        }
        else {

            patientIDs = uids;
        }
    }

    public boolean isOmitPrelimImages()
    {
        return omitPrelimImages;
    }

    public void setOmitPrelimImages(boolean omitPrelimImages)
    {
        this.omitPrelimImages = omitPrelimImages;
    }

    public boolean isLoadCapture()
    {
        return loadCapture;
    }

    public void setLoadCapture(boolean loadCapture)
    {
        this.loadCapture = loadCapture;
    }

    public boolean isRequestHP()
    {
        return requestHP;
    }

    public void setRequestHP(boolean request)
    {
        requestHP = request;
    }

    public boolean isRequestFrames()
    {
        return requestFrames;
    }

    public void setRequestFrames(boolean requestFrames)
    {
        this.requestFrames = requestFrames;
    }

    public StudyDefinition getStudyDefinition()
    {
        return studyDefinition;
    }

    public void setStudyDefinition(StudyDefinition studyDefinition)
    {
        this.studyDefinition = studyDefinition;
    }

    public String toString2()
    {
        // Load tests get a short form built from the table values; getImages and getSize give -1
        // when their key is absent.
        if (loadTest)
        {
            return "ImageRequestMessage: Loadtest, images: " + getImages() + ", size:" + getSize();
        }
        StringBuilder s = new StringBuilder(1024);
        s.append("ImageRequestMessage{");
        // getAttributes is protected so that subclasses can extend the text inside the braces.
        s.append(getAttributes());
        s.append("}");
        return s.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ImageRequestMessage [senderID=").append(senderID);
        builder.append(", keyImages=").append(keyImages);
        builder.append(", instanceType=").append(instanceType);
        builder.append(", flavors=").append(Arrays.toString(flavors));
        builder.append(", acceptDicomPre=").append(acceptDicomPre);
        builder.append(", abortAfterDicomPre=").append(abortAfterDicomPre);
        builder.append(", abortAfterDicomPrePrelim=").append(abortAfterDicomPrePrelim);
        builder.append(", allowClientDataChange=").append(allowClientDataChange);
        builder.append(", localDatabase=").append(localDatabase);
        builder.append(", accession=").append(Arrays.toString(accession));
        builder.append(", patientIDs=").append(Arrays.toString(patientIDs));
        builder.append(", studyUIDs=").append(Arrays.toString(studyUIDs));
        builder.append(", seriesUIDs=").append(Arrays.toString(seriesUIDs));
        builder.append(", imageUIDs=").append(Arrays.toString(imageUIDs));
        builder.append(", database=").append(database);
        builder.append(", numberOfRequest=").append(numberOfRequest);
        builder.append(", requestNumber=").append(requestNumber);
        builder.append(", modality=").append(modality);
        builder.append(", description=").append(description);
        builder.append(", patientID=").append(patientID);
        builder.append(", requestID=").append(requestID);
        builder.append(", skipFirstImages=").append(skipFirstImages);
        builder.append(", skipSOPInstanceUIDs=").append(skipSOPInstanceUIDs);
        builder.append(", keepConnection=").append(keepConnection);
        builder.append(", imageCount=").append(imageCount);
        builder.append(", updateImageOrder=").append(Arrays.toString(updateImageOrder));
        builder.append(", clientVersion=").append(clientVersion);
        builder.append(", dontUpdateSendOrder=").append(dontUpdateSendOrder);
        builder.append(", sortRequestedStudies=").append(sortRequestedStudies);
        builder.append(", reloadImages=").append(reloadImages);
        builder.append(", imageLoadTestProperties=").append(imageLoadTestProperties);
        builder.append(", loadTest=").append(loadTest);
        builder.append(", uidDatabaseMap=").append(uidDatabaseMap);
        builder.append(", jiveImageNumber=").append(jiveImageNumber);
        builder.append(", jiveSeriesDataID=").append(jiveSeriesDataID);
        builder.append(", sendImageContentMessage=").append(sendImageContentMessage);
        builder.append(", originalServerComputerID=").append(originalServerComputerID);
        builder.append(", studyDefinition=").append(studyDefinition);
        builder.append(", omitPrelimImages=").append(omitPrelimImages);
        builder.append(", loadCapture=").append(loadCapture);
        builder.append(", requestHP=").append(requestHP);
        builder.append("]");
        builder.append(", assigningAuthorityNamespaceID=").append(assigningAuthorityNamespaceID);
        builder.append(", assigningAuthorityUniversalID=").append(assigningAuthorityUniversalID);
        builder.append(", suppressStudyLoadSQLAppend=").append(suppressStudyLoadSQLAppend);
        
        builder.append(", requestReason=").append(requestReason);
        return builder.toString();
    }

    /**
     * Builds a semicolon-separated list. The scope arrays, skipSOPInstanceUIDs and uidDatabaseMap
     * appear only when non-null and non-empty, and studyDefinition only when non-null, so a
     * study-only request shows just studyUIDs among the scope fields.
     */
    protected StringBuilder getAttributes()
    {
        StringBuilder s = new StringBuilder(1024);
        s.append("senderID=").append(senderID);
        s.append("; instanceType=").append(instanceType);
        s.append("; requestID=").append(requestID);
        s.append("; numberOfRequest=").append(numberOfRequest);
        s.append("; requestNumber=").append(requestNumber);
        s.append("; skipFirstImages=").append(skipFirstImages);
        s.append("; acceptDicomPre=").append(acceptDicomPre);
        s.append("; abortAfterDicomPre=").append(abortAfterDicomPre);
        s.append("; abortAfterDicomPrePrelim=").append(abortAfterDicomPrePrelim);
        s.append("; requestFrames=").append(requestFrames);
        s.append("; allowClientDataChange=").append(allowClientDataChange);
        s.append("; keepConnection=").append(keepConnection);
        s.append("; sendImageContentMessage=").append(sendImageContentMessage);
        s.append("; originalServerComputerID=").append(originalServerComputerID);
        s.append("; flavors=[").append(StringTool.createString(flavors, ", ")).append("]");
        if (patientIDs!= null && patientIDs.length != 0)
        {
            s.append("; patientIDs=[").append(StringTool.createString(patientIDs, ", ")).append("]");
        }
        if (studyUIDs!= null && studyUIDs.length != 0)
        {
            s.append("; studyUIDs=[").append(StringTool.createString(studyUIDs, ", ")).append("]");
        }
        if (seriesUIDs!= null && seriesUIDs.length != 0)
        {
            s.append("; seriesUIDs=[").append(StringTool.createString(seriesUIDs, ", ")).append("]");
        }
        if (imageUIDs != null && imageUIDs.length != 0)
        {
            s.append("; imageUIDs=[").append(StringTool.createString(imageUIDs, ", ")).append("]");
        }
        if (accession != null && accession.length != 0){
        	s.append("; accession=[").append(StringTool.createString(accession, ", ")).append("]");
        }
        if (skipSOPInstanceUIDs != null && skipSOPInstanceUIDs.size() != 0)
        {
            s.append("; skipSOPInstanceUIDs=[").append(StringTool.createString(skipSOPInstanceUIDs, ", ")).append("]");
        }
        if (uidDatabaseMap != null && uidDatabaseMap.size() != 0)
        {
            s.append("; uidDatabaseMap=[").append(uidDatabaseMap).append("]");
        }
        s.append("; omitPrelimImages=").append(omitPrelimImages);
        s.append("; requestHP=").append(requestHP);
        if (studyDefinition != null)
        {
            s.append("; studyDefinition=").append(studyDefinition);
        }
        s.append("; loadCapture=").append(loadCapture);
        s.append("; jiveImageNumber=").append(jiveImageNumber);
        s.append("; jiveSeriesDataID=").append(jiveSeriesDataID);
        return s;
    }

    @Override
    public int hashCode() {
        // Combines fields with the usual multiply-by-31 scheme. Every field used here is also
        // compared in equals, so equal messages hash equally; skipFirstImages and
        // skipSOPInstanceUIDs are compared in equals but left out here, which only makes
        // collisions more likely.
        final int prime = 31;
        int result = 1;
        result = prime * result + hashCode(accession);
        result = prime * result + ((database == null) ? 0 : database.hashCode());
        result = prime * result + hashCode(imageUIDs);
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; keepConnection
        // uses its own pair, which still tells the two values apart.
        result = prime * result + (localDatabase ? 1231 : 1237);
        result = prime * result + (keepConnection ? 1233 : 1239);
        result = prime * result + (omitPrelimImages ? 1231 : 1237);
        result = prime * result + (requestHP ? 1231 : 1237);
        result = prime * result + (loadCapture ? 1231 : 1237);
        result = prime * result + ((studyDefinition == null) ? 0 : studyDefinition.hashCode());
        result = prime * result + ((modality == null) ? 0 : modality.hashCode());
        result = prime * result + numberOfRequest;
        result = prime * result + ((patientID == null) ? 0 : patientID.hashCode());
        result = prime * result + hashCode(patientIDs);
        result = prime * result + requestNumber;
        result = prime * result + hashCode(seriesUIDs);
        result = prime * result + hashCode(studyUIDs);
        return result;
    }

    /**
     * Computes the same value as Arrays.hashCode(Object[]) and so pairs with the Arrays.equals
     * calls in equals: 0 for null, otherwise it starts at 1 and folds in each element, counting a
     * null element as 0. Example: {"a"} gives 31 * 1 + 97 = 128.
     */
    private static int hashCode(Object[] array)
    {
        final int prime = 31;
        if (array == null)
        {
            return 0;
        }
        int result = 1;
        for (int index = 0; index < array.length; index++)
        {
            result = prime * result + (array[index] == null ? 0 : array[index].hashCode());
        }
        return result;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * ImageRequestMessage. Arrays are compared element by element, so order matters: {"a","b"}
     * differs from {"b","a"}. Fields such as flavors, senderID and requestReason are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ImageRequestMessage other = (ImageRequestMessage) obj;
        if (!Arrays.equals(accession, other.accession))
            return false;
        if (database == null)
        {
            if (other.database != null)
                return false;
        }
        else if (!ObjectUtils.equals(database, other.database))
            return false;
        if (!Arrays.equals(imageUIDs, other.imageUIDs))
            return false;
        if (localDatabase != other.localDatabase)
            return false;
        if (modality == null)
        {
            if (other.modality != null)
                return false;
        }
        else if (!modality.equals(other.modality))
            return false;
        if (numberOfRequest != other.numberOfRequest)
            return false;
        if (patientID == null)
        {
            if (other.patientID != null)
                return false;
        }
        else if (!patientID.equals(other.patientID))
            return false;
        if (!Arrays.equals(patientIDs, other.patientIDs))
            return false;
        if (requestNumber != other.requestNumber)
            return false;
        if (keepConnection != other.keepConnection)
            return false;
        if (omitPrelimImages != other.omitPrelimImages)
            return false;
        if (requestHP != other.requestHP)
            return false;
        if (loadCapture != other.loadCapture)
            return false;
        if (studyDefinition == null)
        {
            if (other.studyDefinition != null)
                return false;
        }
        else if (!studyDefinition.equals(other.studyDefinition))
            return false;
        if (!Arrays.equals(seriesUIDs, other.seriesUIDs))
            return false;
        if (skipFirstImages != other.skipFirstImages)
            return false;
        if (!Arrays.equals(studyUIDs, other.studyUIDs))
            return false;
        if (!ObjectUtils.equals(other.skipSOPInstanceUIDs, skipSOPInstanceUIDs))
        {
            return false;
        }
        return true;
    }

    public void setAssigningAuthorityNamespaceID(String assigningAuthorityNamespaceID)
    {
        this.assigningAuthorityNamespaceID = assigningAuthorityNamespaceID;
    }

    public void setAssigningAuthorityUniversalID(String assigningAuthorityUniversalID)
    {
        this.assigningAuthorityUniversalID = assigningAuthorityUniversalID;
    }

    public String getAssigningAuthorityNamespaceID()
    {
        return assigningAuthorityNamespaceID;
    }

    public String getAssigningAuthorityUniversalID()
    {
        return assigningAuthorityUniversalID;
    }

    /**
     * The universal ID type is the only assigning-authority value that toString does not print.
     */
    public void setAssigningAuthorityUniversalIDType(String assigningAuthorityUniversalIDType)
    {
        this.assigningAuthorityUniversalIDType = assigningAuthorityUniversalIDType;
    }

    public String getAssigningAuthorityUniversalIDType()
    {
        return assigningAuthorityUniversalIDType;
    }

    /**
     * Appears in neither text form nor in equals or hashCode; it is only stored and read back.
     */
    public boolean isShowMRMFindings()
    {
        return showMRMFindings;
    }

    public void setShowMRMFindings(boolean showMRMFindings)
    {
        this.showMRMFindings = showMRMFindings;
    }

    public boolean isSuppressStudyLoadSQLAppend()
    {
        return suppressStudyLoadSQLAppend;
    }

    /**
     * Printed by toString but ignored by equals, hashCode and getAttributes.
     */
    public void setSuppressStudyLoadSQLAppend(boolean suppressStudyLoadSQLAppend)
    {
        this.suppressStudyLoadSQLAppend = suppressStudyLoadSQLAppend;
    }
    
}
