package com.fenvonor.jiveX.tools.svs;

/**
 * Holds a code system identifier with its name and version. Neither the constructor nor the
 * setters check their values, so any field may be null.
 */
public class ConceptCodesystem {

	private String codesystem;
	private String codesystemname;
	private String codesystemversion;

	/**
	 * Constructor.
	 * 
	 * @param codesystem
	 * @param codesystemname
	 * @param codesystemversion
	 */
	public ConceptCodesystem(String codesystem, String codesystemname, String codesystemversion) {
		this.codesystem = codesystem;
		this.codesystemname = codesystemname;
		this.codesystemversion = codesystemversion;
	}

	/**
	 * Get codesystem
	 * 
	 * @return String
	 */
	public String getCodeSystem() {
		return this.codesystem;
	}

	/**
	 * Set codesystem
	 * 
	 * @param codesystem
	 */
	public void setCodeSystem(String codesystem) {
		this.codesystem = codesystem;
	}

	/**
	 * Get codesystemname
	 * 
	 * @return String
	 */
	public String getCodeSystemName() {
		return this.codesystemname;
	}

	/**
	 * Set codesystemname
	 * 
	 * @param codesystemname
	 */
	public void setCodeSystemName(String codesystemname) {
		this.codesystemname = codesystemname;
	}

	/**
	 * Get CodeSystemVersion
	 * 
	 * @return String
	 */
	public String getCodeSystemVersion() {
		return this.codesystemversion;
	}

	/**
	 * Set CodeSystemVersion
	 * 
	 * @param codesystemversion
	 */
	public void setCodeSystemVersion(String codesystemversion) {
		this.codesystemversion = codesystemversion;
	}

	/**
	 * Get object as String
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints name, identifier and version in that order. A null field prints as "null".
		return this.codesystemname + ", " + this.codesystem + ", " + this.codesystemversion;
	}
}
