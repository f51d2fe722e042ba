/*
 * Plain holder linking a change ID to its originator and a Date. There is no validation, and the
 * Date is stored and returned by reference, so callers share the same mutable object.
 */
package com.fenvonor.jiveX.general.data.changedata;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Date;

public class JiveDataChangeInfo {
	private JiveDataID jiveDataChangeID;
	private String changeOriginator;
	private Date changeDate;

	public JiveDataID getJiveDataChangeID() {
		return jiveDataChangeID;
	}

	public void setJiveDataChangeID(final JiveDataID jiveDataChangeID) {
		this.jiveDataChangeID = jiveDataChangeID;
	}

	public String getChangeOriginator() {
		return changeOriginator;
	}

	public void setChangeOriginator(final String changeOriginator) {
		this.changeOriginator = changeOriginator;
	}

	public Date getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(final Date changeDate) {
		this.changeDate = changeDate;
	}
}
