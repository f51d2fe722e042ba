/*
 * Collects the state of one study that is sent as a single message: the full and short results,
 * presentation state, key image list, data changes, study tags, per-series validation states and
 * an optional saved-view response. It is built with the no-argument constructor and filled through
 * setters. Every field except the hanging protocol alias stays null until its setter is called.
 * The alias starts at NO_HP_SELECTED, and HP_RELOAD is a second reserved alias value. toString
 * prints only some of the fields.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.model.PresentationStateInfo;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.SeriesValidationState;
import com.fenvonor.jiveX.general.data.changedata.JiveDataChange;
import com.fenvonor.jiveX.general.data.codes.StudyTag;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SendStudyStatus implements JiveMessage
{
	private static final long serialVersionUID = 7222911940458781285L;
	
	/**Default value of selectedHangingProtocolAlias, meaning that no hanging protocol will be applied.
	 */
	public static final String NO_HP_SELECTED = "___NO_HP_SELECTED___-internal";
	
	/**Reapply the current hanging protocol.
	 */
	public static final String HP_RELOAD = "___RELOAD_HP___-internal";

	private JiveXResult result;
	private PresentationStateInfo presentationState;
	/**
	 * Stored and returned by reference; neither the setter nor the getter copies the vector, so
	 * changes made by either side are shared.
	 */
	private Vector<String> keyImageList;
	private String studyInstanceUID;	
	private JiveXResult shortResult;
	
	/**
	 * Starts as the sentinel NO_HP_SELECTED rather than null, so a receiver can compare against
	 * that constant even when the setter was never called. Passing null to the setter replaces the
	 * sentinel.
	 */
	private String selectedHangingProtocolAlias = NO_HP_SELECTED;

	/**
	 * Null until setJiveDataChanges is called; in that case toString prints
	 * "jiveDataChanges=null".
	 */
	private Vector<JiveDataChange> jiveDataChanges = null;
	
	private List<StudyTag> studyTagList;
	
	/**
	 * Stored as given, without copying, and toString prints it as a whole.
	 */
	private Map<String, SeriesValidationState> seriesValidations;
	
	/**
	 * Stays null unless setCaptureAsMessage is called; toString then prints "CaptureMessage=null".
	 */
	private SavedViewResponseMessage captureAsMessage = null;
	
	public SendStudyStatus()
	{
		super();
	}
	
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
	
	public void setJiveDataChanges(Vector<JiveDataChange> jiveDataChanges)
	{
	    this.jiveDataChanges = jiveDataChanges;
	}

	/**Alias of the hanging protocol which should be opened and applied after the study result message has been processed.
	 * May be NO_HP_SELECTED, meaning that no hanging protocol will be applied.
	 */
    public String getSelectedHangingProtocolAlias()
    {
        return selectedHangingProtocolAlias;
    }

    /**Alias of the hanging protocol which should be opened and applied after the study result message has been processed.
     * May be NO_HP_SELECTED, meaning that no hanging protocol will be applied.
     */
    public void setSelectedHangingProtocolAlias(String selectedHangingProtocolAlias)
    {
        this.selectedHangingProtocolAlias = selectedHangingProtocolAlias;
    }
	
    public List<StudyTag> getStudyTags()
    {
    	return studyTagList;
    }
    
    public void setStudyTags(List<StudyTag> studyTagList)
    {
    	this.studyTagList = studyTagList;
    }
    
    public SavedViewResponseMessage getCaptureAsMessage()
    {
    	return captureAsMessage;
    }
    
    public void setCaptureAsMessage(SavedViewResponseMessage captureAsMessage)
    {
    	this.captureAsMessage = captureAsMessage;
    }
    
    public Map<String, SeriesValidationState> getSeriesValidations()
    {
    	return seriesValidations;
    }
    
    public void setSeriesValidations(Map<String, SeriesValidationState> seriesValidations)
    {
    	this.seriesValidations = seriesValidations;
    }
    
    public String toString()
	{
		// Prints the UID, key images, presentation state, data changes, validations, alias and
		// capture message in that order. The result, shortResult and study tags are left out, so
		// they do not appear in the returned text.
		StringBuilder buffer = new StringBuilder();
		buffer.append("SendStudyStatus [studyInstanceUID=");
		buffer.append(studyInstanceUID);
		buffer.append(", keyImageList=");
		buffer.append(keyImageList);
		buffer.append(", presentationState=");
		buffer.append(presentationState);
		buffer.append(", jiveDataChanges=");
		buffer.append(jiveDataChanges);
        buffer.append(", seriesValidations=");
        buffer.append(seriesValidations);
		buffer.append(", Hanging Protocol Alias=");
		buffer.append(selectedHangingProtocolAlias);
        buffer.append(", CaptureMessage=");
        buffer.append(captureAsMessage);
        buffer.append("]");
		
		return buffer.toString();
		
	}
}
