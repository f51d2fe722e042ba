/*
 * Carries the data of one study update request as plain properties: a result and a short result,
 * study tags, a presentation state, key image and current series lists, and the settings of a
 * saved view. Every accessor only reads or writes its field, with no checks or copying, so the
 * caller and the message share any list passed in. Only toString derives anything: it prints the
 * study UID and whichever of the two string lists are non-null and non-empty.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.model.PresentationStateInfo;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.codes.StudyTag;

import java.util.List;
import java.util.Vector;

public class RequestStudyUpdate extends AbstractRedirectableMessage {
	private static final long serialVersionUID = -8828808533257485243L;
	
	private JiveXResult result = null;
	/**
	 * Starts null, unlike currentSeriesList, so readers must allow for a request that never set
	 * tags.
	 */
	private List<StudyTag> studyTags;
	
	private PresentationStateInfo presentationState = null;
	
	private Vector<String> keyImageList = null;
	
	
	private String studyInstanceUID = null; 
	
	
	private JiveXResult shortResult = null;
	
	private String savedView = null;
	
	
	/**
	 * Values for savedViewType; setSavedViewType stores any int, so nothing limits the field to
	 * these three.
	 */
	public static final int SAVEDVIEW_KEEP = 0;
	public static final int SAVEDVIEW_REMOVE = 1;
	public static final int SAVEDVIEW_ADD= 2;
	private int savedViewType = SAVEDVIEW_KEEP;
	/**
	 * Holds -1 until setSavedViewTicket is called.
	 */
	private long savedViewTicket = -1;
	private boolean referAllStudiesInCaptures = true;
	private String savedViewDescription = null;
	
	/**
	 * Starts as an empty Vector, but setCurrentSeriesList can replace it with null, which is why
	 * toString checks for null as well as emptiness.
	 */
	private Vector<String> currentSeriesList = new Vector<String>();
	
    public JiveXResult getResult() {
        return this.result;
    }

    public void setResult(JiveXResult pResult) {
        this.result = pResult;
    }

    public PresentationStateInfo getPresentationState() {
        return this.presentationState;
    }

    public void setPresentationState(PresentationStateInfo pPresentationState) {
        this.presentationState = pPresentationState;
    }

    public Vector<String> getKeyImageList() {
        return this.keyImageList;
    }

    public void setKeyImageList(Vector<String> pKeyImageList) {
        this.keyImageList = pKeyImageList;
    }
    
    public String getStudyInstanceUID() {
    return this.studyInstanceUID;
}

    public void setStudyInstanceUID(String pStudyInstanceUID) {
    this.studyInstanceUID = pStudyInstanceUID;
}	

    /**
     * A null UID prints as "null", and an empty list adds no line; for example, a UID with two key
     * images and no series gives exactly two lines.
     */
    public String toString()
        {
          StringBuffer ret = new StringBuffer(getClass().getName()+
            " - studyInstanceUID: " + this.studyInstanceUID);
          if (this.keyImageList != null
              && this.keyImageList.size() != 0)
            ret.append("\n keyImagesList: " + this.keyImageList.toString());
          if (this.currentSeriesList != null
              && this.currentSeriesList.size() != 0)
            ret.append("\n currentSeriesList: " + this.currentSeriesList.toString());
          return ret.toString();
        }

    public JiveXResult getShortResult() {
        return this.shortResult;
    }

    public void setShortResult(JiveXResult pShortResult) {
        this.shortResult = pShortResult;
    }

    public Vector<String> getCurrentSeriesList() {
        return this.currentSeriesList;
    }

    public void setCurrentSeriesList(Vector<String> pCurrentSeriesList) {
        this.currentSeriesList = pCurrentSeriesList;
    }
    
    public String getSavedView() {
    	return this.savedView;
    }
    
	@SuppressWarnings("unchecked")
	public void setSavedViewDescription(String pSavedViewDescription) {
		this.savedViewDescription = pSavedViewDescription;
	}
	
	public String getSavedViewDescription() {
		return this.savedViewDescription;
	}

	@SuppressWarnings("unchecked")
	public void setSavedView(String pSavedView) {
		this.savedView = pSavedView;
	}
	
	public int getSavedViewType() {
		return this.savedViewType;
	}

	public void setSavedViewType(int pSavedViewType) {
		this.savedViewType = pSavedViewType;
	}
	
	public long getSavedViewTicket() {
		return this.savedViewTicket;
	}
	
	public void setSavedViewTicket(long pSavedViewTicket) {
		this.savedViewTicket = pSavedViewTicket;
	}
	
	public boolean isReferAllStudiesInCaptures() {
		return this.referAllStudiesInCaptures;
	}
	
	public void setReferAllStudiesInCaptures(boolean pReferAllStudiesInCaptures) {
		this.referAllStudiesInCaptures = pReferAllStudiesInCaptures;
	}

    public List<StudyTag> getStudyTags() {
        return this.studyTags;
    }

    public void setStudyTags(List<StudyTag> pStudyTags) {
        this.studyTags = pStudyTags;
    }
}
