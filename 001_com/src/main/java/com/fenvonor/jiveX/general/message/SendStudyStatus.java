/*
 * Holds one study's status as a mutable holder sent from server to client. It carries two results,
 * a presentation state, key images, the study UID, data changes and a hanging protocol hash code.
 * Each value is stored and read on its own through a setter and getter pair, with no validation or
 * computation. Every reference field stays null until its setter is called.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.model.PresentationStateInfo;
import com.fenvonor.jiveX.changedata.JiveDataChange;
import com.fenvonor.jiveX.general.data.JiveXResult;

import java.util.Vector;

/**
 * Sent from server to client. Presents a study status.
 *
 */
public class SendStudyStatus
implements JiveMessage
{
    private static final long serialVersionUID = 7222911940458781285L;
    private JiveXResult result;
    
    private PresentationStateInfo presentationState;
    
    private Vector<String> keyImageList;
    
    private String studyInstanceUID;
    
    private JiveXResult shortResult;
    
    /**
     * Starts at -1 and changes only through setHangingProtocolHashCode, so a reader sees -1 until
     * a caller sets it.
     */
    private int hashCode = -1;

	private Vector<JiveDataChange> jiveDataChanges = null;
    
    public JiveXResult getResult()
    {
        return result;
    }
    
    public void setResult(JiveXResult result)
    {
        this.result = result;
    }
    
	public PresentationStateInfo getPresentationState()
	{
		return presentationState;
	}
	
	public void setPresentationState(PresentationStateInfo presentationState)
	{
		this.presentationState = presentationState;
	}

	public Vector<String> getKeyImageList()
	{
		return keyImageList;
	}

	public void setKeyImageList(Vector<String> keyImageList)
	{
		this.keyImageList = keyImageList;
	}

	public String getStudyInstanceUID()
	{
		return studyInstanceUID;
	}

	public void setStudyInstanceUID(String studyInstanceUID)
	{
		this.studyInstanceUID = studyInstanceUID;
	}	

	public JiveXResult getShortResult()
	{
		return shortResult;
	}

	public void setShortResult(JiveXResult shortResult)
	{
		this.shortResult = shortResult;
	}
	
	public Vector<JiveDataChange> getJiveDataChanges()
	{
		return jiveDataChanges;
	}

	/**
	 * Stores the given vector itself rather than a copy, so later changes the caller makes to that
	 * vector show in this message.
	 */
	public void setJiveDataChanges(Vector<JiveDataChange> jiveDataChange)
	{
		this.jiveDataChanges = jiveDataChange;
	}
	
	/**
	 * Hash code of the hanging protocol.
	 * 
	 * @return
	 */
	final public int getHangingProtocolHashCode() 
	{
		return hashCode;
	}

	final public void setHangingProtocolHashCode(int hangingProtocolHashCode) 
	{
		this.hashCode = hangingProtocolHashCode;
	}

	/**
	 * Leaves out both results. A null field prints as the text null, and the vectors print through
	 * their own toString.
	 */
	public String toString() 
	{
		StringBuffer sbuff = new StringBuffer();
		sbuff.append("SendStudyStatus [studyInstanceUID="); //$NON-NLS-1$
		sbuff.append(this.studyInstanceUID);
		sbuff.append(", keyImageList=");//$NON-NLS-1$
		sbuff.append(this.keyImageList);
		sbuff.append(", presentationState="); //$NON-NLS-1$
		sbuff.append(this.presentationState);
		sbuff.append(", jiveDataChanges="); //$NON-NLS-1$
		sbuff.append(this.jiveDataChanges);
		sbuff.append(", Hanging Protocol hash code=");
		sbuff.append(this.hashCode);
		sbuff.append("]"); //$NON-NLS-1$
		return sbuff.toString();
	}
}
