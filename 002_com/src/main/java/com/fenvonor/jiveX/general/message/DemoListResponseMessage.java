package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.demofolder.DemoListContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message object sent as a response to a <code>DemoListRequestMessage</code>.
 * 
 */
public class DemoListResponseMessage implements JiveMessage {

	private static final long serialVersionUID = -89898577857L;

    /**
     * Public because the token key is shared with code outside this class. The other keys are
     * private.
     */
    public static final String MESSAGE_TOKEN = "MESSAGE_TOKEN";
    /**
     * MESSAGE_COUNT, MESSAGE_NUMBER and LAST_MESSAGE describe a response split into parts. A part
     * is numbered from 1 out of the count.
     */
    private static final String MESSAGE_COUNT = "MESSAGE_COUNT";
    private static final String MESSAGE_NUMBER = "MESSAGE_NUMBER";
    private static final String LAST_MESSAGE = "LAST_MESSAGE";
    private static final String RESPONSE_TYPE = "RESPONSE_TYPE";
    private static final String KEY_STATUS = "KEY_STATUS";
    private static final String KEY_REASON = "KEY_REASON";
    
    public final static int STATUS_OK = 0;
    public final static int STATUS_ERROR = 1;
    
	/**
	 * These values index errorReasons and must stay consecutive from 0.
	 */
	public final static int REASON_UNNOWN = 0;
	public final static int REASON_NO_ACCESS = 1;
	public final static int REASON_CONTAINER_UNKNOWN = 2;
	public final static int REASON_CONTAINER_CHANGED = 3;
	public final static int REASON_DUPLICATE_NAME = 4;
	public static final int REASON_CONTAINER_LOCKED = 5;
	public final static int REASON_DUPLICATE_ID = 6;
	
	/**
	 * Entry i must name the REASON_ constant with value i, because toString resolves names by
	 * index.
	 */
	private static final List<String> errorReasons = new ArrayList<String>();
	
	static {
		errorReasons.add("REASON_UNNOWN");
		errorReasons.add("REASON_NO_ACCESS");
		errorReasons.add("REASON_CONTAINER_UNKNOWN");
		errorReasons.add("REASON_CONTAINER_CHANGED");
		errorReasons.add("REASON_DUPLICATE_NAME");
		errorReasons.add("REASON_CONTAINER_LOCKED");
		errorReasons.add("REASON_DUPLICATE_ID");
	}
	
    /** list of containers containing entries */
    private List<DemoListContainer> demoListContainers = null;
    
    /** message properties*/
    private Map<String, Object> properties;

	public static final String id = "DemoListResponseMessage";

	/**
	 * @param demoListContainers The List of {@link DemoListContainer}s, being the response for the previously sent DemoListRequestMessage 
	 * @param responseType The request type the response belongs to
	 * @see DemoListRequestMessage
	 */
	public DemoListResponseMessage(List<DemoListContainer> demoListContainers, String responseType) {
        this(demoListContainers, responseType, STATUS_OK, REASON_UNNOWN);
	}
	
    /**
     * @param demoListContainers The List of {@link DemoListContainer}s in case of a request or null, in case of an edit order where containers have to be set by specific call
     * @param status The status, being STATUS_OK or STATUS_ERROR
     * @param errorReason The eventual errorReason, being one of the REASON_ constants
     * @see DemoListRequestMessage
     */
    public DemoListResponseMessage(List<DemoListContainer> demoListContainers, String responseType, int status, int errorReason) {
        // The containers are held outside the properties map and are not copied.
        this.demoListContainers = demoListContainers;
        this.properties = new HashMap<String, Object>();
    	this.properties.put(RESPONSE_TYPE, responseType);
    	// Status and reason are always written here, so their getter defaults apply only if a key
    	// is missing.
    	this.properties.put(KEY_STATUS, status);
    	this.properties.put(KEY_REASON, errorReason);
    }

	public List<DemoListContainer> getDemoListContainers() {
		return demoListContainers;
	}

	public String getResponseType() {
    	if (this.properties.containsKey(RESPONSE_TYPE)) {
    		return ((String)this.properties.get(RESPONSE_TYPE));
    	}
    	return null;
	}

	@Override
	public String toString() {
		// A reason outside 0..6 throws IndexOutOfBoundsException here. An unsplit response prints
		// "message=1/1".
		return "DemoListResponseMessage [responseType=" + this.getResponseType() + ", status=" + this.getStatus() + "(" + ((this.getStatus() == STATUS_OK) ? "OK" : "ERROR") + "), errorReason=" + this.getErrorReason()
        + " (" + errorReasons.get(this.getErrorReason()) + "), message=" + this.getMessageNumber() + "/" + this.getMessageCount() + ", size=" + (this.demoListContainers == null ? "null" : this.demoListContainers.size()) + "]";
	}

    public void setLastMessage(boolean lastMessage)
    {
        this.properties.put(LAST_MESSAGE, lastMessage);
    }

    /**
     * An unsplit response, where no flag is set, counts as the last and only part.
     */
    public boolean isLastMessage()
    {
        if (this.properties.containsKey(LAST_MESSAGE)) {
            return ((Boolean)this.properties.get(LAST_MESSAGE));
        }
        
        // default is true
        return true;
    }

    /**
     * Defaults to 1, matching the default count of 1, so an unsplit response reads as part 1 of 1.
     */
    public int getMessageNumber()
    {
        if (this.properties.containsKey(MESSAGE_NUMBER)) {
            return ((Integer)this.properties.get(MESSAGE_NUMBER));
        }
        return 1;
    }
    
    public void setMessageNumber(int messageNumber)
    {
        this.properties.put(MESSAGE_NUMBER, messageNumber);
        
    }
    
    public int getMessageCount()
    {
        if (this.properties.containsKey(MESSAGE_COUNT)) {
            return ((Integer)this.properties.get(MESSAGE_COUNT));
        }
        return 1;
    }
    
    public void setMessageCount(int messageCount)
    {
        this.properties.put(MESSAGE_COUNT, messageCount);
    }

    public String getMessageToken()
    {
        if (this.properties.containsKey(MESSAGE_TOKEN)) {
            return ((String)this.properties.get(MESSAGE_TOKEN));
        }
        return null;
    }

    /**
     * Set this to the request's token so the receiver can group the parts of one transfer.
     */
    public void setMessageToken(String token)
    {
        this.properties.put(MESSAGE_TOKEN, token);
    }

    /**
     * @return The request status, being STATUS_OK or STATUS_ERROR
     */
    public int getStatus() {
    	if (this.properties.containsKey(KEY_STATUS)) {
    		return ((Integer)this.properties.get(KEY_STATUS));
    	}
        return STATUS_OK;
    }    

    /**
     * @param status The request status, being STATUS_OK or STATUS_ERROR
     */
    public void setStatus(int status) {
       	this.properties.put(KEY_STATUS, status);
    }    

    /**
     * @return Error reason being one of the REASON_ constants
     */
    public int getErrorReason() {
       	if (this.properties.containsKey(KEY_REASON)) {
    		return ((Integer)this.properties.get(KEY_REASON));
    	}
    	return REASON_UNNOWN;
    }    

	/**
	 * @param errorReason One of the REASON_ constants
	 */
	public void setErrorReason(int errorReason) {
       	this.properties.put(KEY_REASON, errorReason);
    }    

}
