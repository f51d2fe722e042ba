/*
 * Mutable holder for an NPI, encounter id and patient id, with a toString that prints all three;
 * unset fields appear as "null" because String.format renders null references that way.
 */
package com.fenvonor.jiveX.general.data.xds;

public class XDSAssertionParameters {

	private String npi;
	private String encounterId;
	private String patientsId;

	public String getNpi() {
		return npi;
	}

	public void setNpi(String npi) {
		this.npi = npi;
	}

	public String getEncounterId() {
		return encounterId;
	}

	public void setEncounterId(String encounterId) {
		this.encounterId = encounterId;
	}

	public String getPatientsId() {
		return patientsId;
	}

	public void setPatientsId(String patientsId) {
		this.patientsId = patientsId;
	}

	@Override
	public String toString() {
		return String.format("XDSAssertionParameters [npi=%s, encounterId=%s, patientsId=%s]", npi, encounterId,
				patientsId);
	}

}
