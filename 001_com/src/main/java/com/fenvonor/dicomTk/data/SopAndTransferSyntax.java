/*
 * Pairs a SOP class UID with a transfer syntax UID as a value object for use as a key or in
 * comparisons. Either field may be null. equals() compares both fields null-safely, and hashCode()
 * hashes the "sop@ts" string from toString(). describe() turns both UIDs into readable text
 * through the UID lookup tables.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomObject;

/**
 * A DICOM data container for a SOP class uid and a transfer syntax uid 
 *
 */
public class SopAndTransferSyntax {
	
	private String sopClassUid;
	private String transferSyntaxUid;
	
	public SopAndTransferSyntax(String sopClass, String ts) {
		this.sopClassUid = sopClass;
		this.transferSyntaxUid = ts;
	}

	/**
	 * With a null object, both UIDs stay null.
	 */
	public SopAndTransferSyntax(DicomObject dicomObject) {
		if(dicomObject != null) {
			this.sopClassUid = dicomObject.getSOPCommonModule().getSOPClassUID();
			this.transferSyntaxUid = dicomObject.getParsedTransferSyntax().getTransferSyntaxString();
		}
	}
	
	public String getSopClassUid() {
		return sopClassUid;
	}
	
	public void setSopClassUid(String sopClass) {
		this.sopClassUid = sopClass;
	}
	
	public String getTransferSyntaxUid() {
		return transferSyntaxUid;
	}
	
	public void setTransferSyntaxUid(String ts) {
		this.transferSyntaxUid = ts;
	}
	
	@Override
	public boolean equals(Object object) {
		
		if (object == null) {
			return false;
		}
		else if (object instanceof SopAndTransferSyntax) {
			SopAndTransferSyntax other = (SopAndTransferSyntax) object;
			// Each field counts as equal when both are null or the strings match.
			return (other.getSopClassUid() == null ? this.sopClassUid == null : other.getSopClassUid().equals(this.sopClassUid)) && (other.getTransferSyntaxUid() == null ? this.transferSyntaxUid == null : other.getTransferSyntaxUid().equals(this.transferSyntaxUid));
		}
		else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return sopClassUid + "@" + transferSyntaxUid;
	}


	/**
	 * Returns a string representation of this object
	 * @return the string description
	 */
	public String describe(){
		// Looks up the SOP class and transfer syntax descriptions separately and joins them with "
		// @ ".
		return SopClassUids.getInstance().getCodeValueDescription((Object) sopClassUid) + " @ " + TransferSyntaxValues.instance().getDescription(transferSyntaxUid);
	}

	@Override
	public int hashCode() {
		// Equal objects give the same "sop@ts" string, nulls included as "null", so the hash
		// agrees with equals().
		return toString().hashCode();
	}
}
