/*
 * Pairs a SOP class UID with a transfer syntax UID as one value, built directly or read from a
 * DicomObject, with equality and hashing over both strings so instances can serve as map or set
 * keys.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomObject;

import java.util.Objects;

public class AbstractSyntax {

	private String sopClassUID;
	private String transferSyntax;

	public AbstractSyntax(String _sopClassUID, String _transferSyntax) {
		sopClassUID = _sopClassUID;
		transferSyntax = _transferSyntax;
	}
	
	/**
	 * A null object leaves both fields null; otherwise both come from the object's SOP common
	 * module and its parsed transfer syntax.
	 */
	public AbstractSyntax(DicomObject dob) {
		if (dob != null) {
			sopClassUID = dob.getSOPCommonModule().getSOPClassUID();
			transferSyntax = dob.getParsedTransferSyntax().getTransferSyntaxString();
		}
	}

	public String getSopClassUID() {
		return sopClassUID;
	}

	public void setSopClassUID(String _sopClassUID) {
		this.sopClassUID = _sopClassUID;
	}	

	public String getTransferSyntax() {
		return transferSyntax;
	}

	public void setTransferSyntax(String _transferSyntax) {
		this.transferSyntax = _transferSyntax;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o instanceof AbstractSyntax) {
			AbstractSyntax a = (AbstractSyntax) o;
			return Objects.equals(a.getSopClassUID(), this.sopClassUID) && Objects.equals(a.getTransferSyntax(), this.transferSyntax);
		}
		return false;
	}

	@Override
	public String toString() {
		return sopClassUID + "@" + transferSyntax;
	}

	public String toNiceString() {
		return AbstractSyntaxNames.instance().getDescription(sopClassUID) + " @ " + TransferSyntaxValues.instance().getDescription(transferSyntax);
	}

	/**
	 * Hashes the "uid@syntax" text, so equal pairs hash alike; null fields appear as "null" in
	 * that text.
	 */
	@Override
	public int hashCode() {
		return toString().hashCode();
	}

}
