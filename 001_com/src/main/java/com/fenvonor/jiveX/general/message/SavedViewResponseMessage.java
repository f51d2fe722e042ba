/*
 * Lists the saved views of one study as parallel arrays, where index i in each of the ticket,
 * creator, date, time, description, sharing, IP, monitor and XML arrays describes the same view.
 * The arrays stay null until initializeElements allocates them for a given view count, and only
 * after that can callers fill the slots. Equality and hashing look only at tickets, creation dates
 * and times, and the XML bytes.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Arrays;

public class SavedViewResponseMessage implements JiveMessage
{

	private static final long serialVersionUID = 6564579694668773897L;

	public static final String id = "SavedViewResponseMessage";

	public long[] ticket = null;

	public String[] creatorsName = null;

	public String[] creationDate = null;

	public String[] creationTime = null;

	public String[] description = null;

	public boolean[] sharedView = null;

	public String[] creatorsIP = null;

	public String[] monitorConfiguration = null;

	public byte[][] xmlSavedView = null;

	public boolean loadCapture = false;

	public int loadCaptureIndex = 0;

	public long loadCaptureTicket = 0;
	
	public long studyDataIDs = -1;

	public String studyInstanceUID;
	
	
  /**
   * Allocates every array at the same length and drops any earlier contents; a count of zero gives
   * empty arrays, a negative count throws NegativeArraySizeException, and each view's XML byte
   * array stays null.
   */
  public void initializeElements(int numberOfSavedViews)
    {
    this.ticket = new long[numberOfSavedViews];
    this.creatorsName = new String[numberOfSavedViews];
    this.creationDate = new String[numberOfSavedViews];
    this.creationTime = new String[numberOfSavedViews];
    this.description = new String[numberOfSavedViews];
    this.sharedView = new boolean[numberOfSavedViews];
    this.creatorsIP = new String[numberOfSavedViews];
    this.monitorConfiguration = new String[numberOfSavedViews];
    this.xmlSavedView = new byte[numberOfSavedViews][];

    // A new long array holds zeros, so each ticket is set to -1 to mark that slot as not yet
    // filled.
    for (int i = 0; i < numberOfSavedViews; i++)
      {
      this.ticket[i] = -1;
      }
    }

	/**
	 * Sets only the study data ID; the arrays stay null and studyInstanceUID stays unset.
	 */
	public SavedViewResponseMessage(long pStudyDataIDs)
	{
		this.studyDataIDs = pStudyDataIDs;
	}

	public String toString()
	{
		return SavedViewResponseMessage.id;
	}

	
	/**
	 * A null ticket, date or time array on either side returns false, even when both sides are
	 * null; a null element in this object's date or time array throws NullPointerException.
	 */
	public boolean equals(Object pObject)
	{
		if (pObject instanceof SavedViewResponseMessage)
		{
			SavedViewResponseMessage sm = (SavedViewResponseMessage) pObject;
			if ((this.ticket == null) || (sm.ticket == null))
				return false;
			else
			{
				if (this.ticket.length != sm.ticket.length)
					return false;
				for (int i = 0; i < this.ticket.length; i++)
				{
					if (this.ticket[i] != sm.ticket[i])
					{
						return false;
					}
				}
			}
			if ((this.creationDate == null) || (sm.creationDate == null))
					return false;
			else
			{
				if (this.creationDate.length != sm.creationDate.length)
					return false;
				for (int i=0;i<this.creationDate.length;i++)
				{
					if (!this.creationDate[i].equals(sm.creationDate[i]))
					{
						return false;
					}
					
				}
			}
			if ((this.creationTime == null) || (sm.creationTime == null))
					return false;
			else
			{
				if (this.creationTime.length != sm.creationTime.length)
					return false;
				for (int i=0;i<this.creationTime.length;i++)
				{
					
					if (!this.creationTime[i].equals(sm.creationTime[i]))
					{
						return false;
					}
					
				}
			}				 
						
			// Same reference, including both null, counts as equal once tickets, dates and times
			// have matched.
			if (this.xmlSavedView== sm.xmlSavedView)
			{
				return true;
			}
			// Otherwise each view's bytes are compared with Arrays.equals, so two separate arrays
			// with the same content are equal.
			if ((this.xmlSavedView == null) || (sm.xmlSavedView == null)) return false;
			if (this.xmlSavedView.length != sm.xmlSavedView.length)
				return false;
			for (int i=0;i<this.xmlSavedView.length;i++)
			{
				if (!Arrays.equals(this.xmlSavedView[i],sm.xmlSavedView[i] ) )
					return false;
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Hashes the same four arrays equals compares, with Arrays.hashCode giving 0 for null, so
	 * equal messages get equal hashes.
	 */
	public int hashCode()
	{
		int result = Arrays.hashCode(ticket);
		result = 31 * result + Arrays.hashCode(creationDate);
		result = 31 * result + Arrays.hashCode(creationTime);
		result = 31 * result + Arrays.deepHashCode(xmlSavedView);
		return result;
	}

}
