/*
 * Bundles any number of RequestStudyUpdate messages into one message, kept in the order they were
 * added.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Vector;

public class RequestStudyUpdateBagMessage extends AbstractRedirectableMessage
	{
	private static final long serialVersionUID = -6605779669152656664L;

	/**
	 * Raw Vector that only addRequestStudyUpdate fills, so the cast in getRequestStudyUpdate
	 * always holds.
	 */
	private Vector listOfRequestStudyUpdates = new Vector();
	

	public void addRequestStudyUpdate(RequestStudyUpdate pRequestStudyUpdate)
		{
		this.listOfRequestStudyUpdates.add(pRequestStudyUpdate);
		}
	
	public int getNumberOfRequestStudyUpdates()
		{
		return this.listOfRequestStudyUpdates.size();
		}
	
	/**
	 * An index outside 0 to size minus one makes Vector.get throw ArrayIndexOutOfBoundsException.
	 */
	public RequestStudyUpdate getRequestStudyUpdate(int pIndex)
		{
		return (RequestStudyUpdate)this.listOfRequestStudyUpdates.get(pIndex);
		}
	
	public String toString()
	  {
		return "RequestStudyUpdateBagMessage" + " with " 
		  + this.getNumberOfRequestStudyUpdates() + " "
			+ "Objects of " + "RequestStudyUpdate";
	  }
	}
