package com.fenvonor.jiveX.general.message;

import java.util.Collection;
import java.util.Vector;

/**
 * The InsertArchiveMediumMessage is sent to the JiveXServer, if a list of studies should be processed for archiving,
 * inserted by the ArchivingWizard. These are the archiveMediumImages optimal the counter part
 * of the BeginningConversionArchiveMediumMessage
 * 
 * @see BeginningConversionArchiveMediumMessage
 */
public class InsertArchiveMediumMessage implements JiveMessage {

	private static final long serialVersionUID = 8109658779926277123L;
	
	Vector uids;
	
	public InsertArchiveMediumMessage(){
		uids = new Vector();
	}

	public InsertArchiveMediumMessage(String uid){
		this();
		uids.add(uid);
	}

	/**
	 * The collection is copied, so later changes to the caller's collection are not seen.
	 * Duplicates in it are kept as they are.
	 */
	public InsertArchiveMediumMessage(Collection uids){
		this.uids = new Vector(uids);
	}
	
	/**
	 * Duplicates are detected with equals on the stored elements.
	 */
	public void addArchiveMediumUID(String uid){
		if (!uids.contains(uid))
			uids.add(uid);
	}

	/**
	 * This returns the live Vector, so changes made through it alter the message.
	 */
	public Collection getArchiveMediumUIDs(){
		return uids;
	}

	@Override
	public String toString(){
		return "InsertArchiveMediumMessage: " + uids.toString();
	}
	
}
