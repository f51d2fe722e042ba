package com.fenvonor.jiveX.general.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message object sent <i>as a response</i> to a criteria request. The message contains an object <i>data</i> of a type <i>responseType</i>
 *  and can also contain infos about errors. 
 */
public class CriteriaResponseMessage implements JiveMessage {

    /**
     * Changing this value stops instances serialized under the old value from being read back.
     */
    private static final long serialVersionUID = -12316545788L;
    
    public static final String id = "CriteriaResponseMessage";

    /** data type of the requested criteria (USER, MULTIPLE_USER, PATIENT, MULTIPLE_PATIENT, ...)*/
    private static final String KEY_TYPE = "KEY_TYPE";
    /**
     * Status, reason, type and data are all kept in the properties map under these keys, not in
     * separate fields.
     */
    private static final String KEY_STATUS = "KEY_STATUS";
    private static final String KEY_REASON = "KEY_REASON";
    private static final String KEY_DATA = "KEY_DATA";
    
    /**
     * Stored under KEY_STATUS as an autoboxed Integer, which the getter casts back.
     */
    public final static int STATUS_OK = 0;
    public final static int STATUS_ERROR = 1;
    
    /**
     * The REASON_ values are used as indexes into errorReasons, so they must stay consecutive from
     * 0.
     */
    public final static int REASON_UNNOWN = 0;
    public final static int REASON_MANAGER_DISABLED = 1;
    public final static int REASON_NO_VALID_DATA_SOURCE_AVAILABLE = 2;
    public final static int REASON_UNKNOWN_REQUEST_TYPE = 3;
    public final static int REASON_UNKNOWN_CRITERION_TYPE = 4;
    public final static int REASON_USER_CREDENTIALS_MISSING = 5;
    public final static int REASON_EDITOR_ALREADY_OPENED = 6;
    
    /**
     * Entry i must be the name of the REASON_ constant with value i, because toString looks names
     * up by index. New reasons must be added here in the same order.
     */
    private static final List<String> errorReasons = new ArrayList<String>();
    
    static {
        errorReasons.add("REASON_UNNOWN");
        errorReasons.add("REASON_MANAGER_DISABLED");
        errorReasons.add("REASON_NO_VALID_DATA_SOURCE_AVAILABLE");
        errorReasons.add("REASON_UNKNOWN_REQUEST_TYPE");
        errorReasons.add("REASON_UNKNOWN_CRITERION_TYPE");
        errorReasons.add("REASON_USER_CREDENTIALS_MISSING");
        errorReasons.add("REASON_EDITOR_ALREADY_OPENED");
    }
    
    /** message properties*/
    private Map<String, Object> properties = new HashMap<String, Object>();

    /**
     * @param data The requested data
     * @param responseType The type (USER, MULTIPLE_USER, PATIENT, MULTIPLE_PATIENT...) of the requested <code>data</code>    
     */
    public CriteriaResponseMessage(Object data, String responseType) {
        // A success response always carries status STATUS_OK and reason REASON_UNNOWN.
        this(data, responseType, STATUS_OK, REASON_UNNOWN);
    }

    /**
     * @param data The requested data or null, if an error didn't allow to fulfill the request
     * @param responseType The type (USER, MULTIPLE_USER, PATIENT, MULTIPLE_PATIENT...) of the requested <code>data</code>   
     * @param status The status, being STATUS_OK or STATUS_ERROR
     * @param errorReason The eventual errorReason, being one of 
     *                      REASON_UNNOWN [default]
	 *                      REASON_MANAGER_DISABLED
	 *                      REASON_NO_VALID_DATA_SOURCE_AVAILABLE
	 *                      REASON_UNKNOWN_REQUEST_TYPE
	 *                      REASON_UNKNOWN_CRITERION_TYPE
	 *                      REASON_USER_CREDENTIALS_MISSING
	 *                      REASON_EDITOR_ALREADY_OPENED
     */
    public CriteriaResponseMessage(Object data, String responseType, int status, int errorReason) {
    	// The type, status and reason keys are always written, so the getter fallbacks are reached
    	// only if a key is removed. A null responseType is stored as a null value.
    	this.properties.put(KEY_TYPE, responseType);
    	this.properties.put(KEY_STATUS, status);
    	this.properties.put(KEY_REASON, errorReason);
    	// A null data value leaves KEY_DATA absent, and getData then returns null.
    	if (data != null) {
    		this.properties.put(KEY_DATA, data);
    	}
    }

    /**
     * @return String type (USER, MULTIPLE_USER, PATIENT, MULTIPLE_PATIENT...) of the requested <code>data</code>   
     */
    public String getResponseType() {
    	if (this.properties.containsKey(KEY_TYPE)) {
    		return ((String)this.properties.get(KEY_TYPE));
    	}
    	return null;
    }

     /**
     * @return The requested data or null, if none was set
     */
    public Object getData() {
    	if (this.properties.containsKey(KEY_DATA)) {
    		return this.properties.get(KEY_DATA);
    	}
        return null;
    }     
    
    /**
     * @return The request status being one of 
     *                      STATUS_OK [default]
     *                      STATUS_ERROR
     */
    public int getStatus() {
    	// The default mirrors the constructor, so a message without a status reads as STATUS_OK.
    	if (this.properties.containsKey(KEY_STATUS)) {
    		return ((Integer)this.properties.get(KEY_STATUS));
    	}
        return STATUS_OK;
    }   

    /**
     * @return Error reason being one of 
     *                      REASON_UNNOWN [default]
     *                      REASON_MANAGER_DISABLED
     *                      REASON_NO_VALID_DATA_SOURCE_AVAILABLE
     *                      REASON_UNKNOWN_REQUEST_TYPE
     *                      REASON_UNKNOWN_CRITERION_TYPE
     *                      REASON_USER_CREDENTIALS_MISSING
     *                      REASON_EDITOR_ALREADY_OPENED
     */
    public int getErrorReason() {
    	if (this.properties.containsKey(KEY_REASON)) {
    		return ((Integer)this.properties.get(KEY_REASON));
    	}
        return REASON_UNNOWN;
    }  

    @Override
	public String toString() {
		// A reason outside 0..6 makes errorReasons.get throw IndexOutOfBoundsException. Any status
		// other than STATUS_OK prints as "ERROR". "size" counts the stored properties (3 or 4),
		// not the size of the data.
		return "CriteriaResponseMessage [responseType=" + this.getResponseType() + ", status=" + this.getStatus() + "(" + ((this.getStatus() == STATUS_OK) ? "OK" : "ERROR") + "), errorReason=" + this.getErrorReason()
				+ " (" + errorReasons.get(this.getErrorReason()) + "), size=" + (this.properties == null ? "null" : this.properties.size()) + "]";
	}
}
