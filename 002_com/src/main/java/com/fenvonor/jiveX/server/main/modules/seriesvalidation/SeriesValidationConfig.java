package com.fenvonor.jiveX.server.main.modules.seriesvalidation;

import java.io.Serializable;

/**
 * Configuration data for the series validation.
 */
public class SeriesValidationConfig 
	implements Serializable {
	
	/**
	 * A new instance starts disabled, with all strings null. The setters accept any value without
	 * checks.
	 */
	private boolean enabled;
	
	private String valueSetID;
	
	private String valueSetVersion;
	
	/**
	 * Code, code system and code system version form one triple; the disapproval triple below
	 * mirrors it, and nothing checks that they agree.
	 */
	private String approvalValueCode;
	
	private String approvalValueCodeSystem;
	
	private String approvalValueCodeSystemVersion;
	
    private String disapprovalValueCode;
	
	private String disapprovalValueCodeSystem;
	
	private String disapprovalValueCodeSystemVersion;
	
	/**
	 * Create a new instance.
	 */
	public SeriesValidationConfig() {
		// Leaves enabled false and every string null.
		super();
	}
	
	/**
	 * Create a new instance with the data from a given {@link SeriesValidationConfig}.
	 *
	 * @param seriesValidationConfig the config which contains the data for the new config.
	 */
	public SeriesValidationConfig(SeriesValidationConfig seriesValidationConfig) {
		// Throws NullPointerException for a null argument. The field values are copied, and since
		// strings are immutable, changing the copy does not affect the source.
		super();
		// Every field must be listed here; a field added to the class but not copied keeps its
		// default in copies.
		enabled = seriesValidationConfig.enabled;
		valueSetID = seriesValidationConfig.valueSetID;
		valueSetVersion = seriesValidationConfig.valueSetVersion;
		approvalValueCode = seriesValidationConfig.approvalValueCode;
		approvalValueCodeSystem = seriesValidationConfig.approvalValueCodeSystem;
		approvalValueCodeSystemVersion = seriesValidationConfig.approvalValueCodeSystemVersion;
		disapprovalValueCode = seriesValidationConfig.disapprovalValueCode;
		disapprovalValueCodeSystem = seriesValidationConfig.disapprovalValueCodeSystem;
		disapprovalValueCodeSystemVersion = seriesValidationConfig.disapprovalValueCodeSystemVersion;
	}
	
	/**
	 * Check if the series validation is activated or not.
	 *
	 * @return the enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Set if the series validation is activated.
	 *
	 * @param enabled the enabled to set.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Gets the ID of the value set used for series validation.
	 *
	 * @return the valueSetID.
	 */
	public String getValueSetID() {
		return valueSetID;
	}
	
	/**
	 * Sets the ID of the value set used for series validation.
	 *
	 * @param valueSetID the valueSetID to set.
	 */
	public void setValueSetID(String valueSetID) {
		this.valueSetID = valueSetID;
	}
	
	/**
	 * Gets the version of the value set used for series validation.
	 *
	 * @return the valueSetVersion.
	 */
	public String getValueSetVersion() {
		return valueSetVersion;
	}
	
	/**
	 * Sets the version of the value set used for series validation.
	 *
	 * @param valueSetVersion the valueSetVersion to set.
	 */
	public void setValueSetVersion(String valueSetVersion) {
		this.valueSetVersion = valueSetVersion;
	}
	
	/**
	 * Gets the code of the value in the {@link #getValueSetID() value set} which approves a series.
	 *
	 * @return the approvalValueCode.
	 */
	public String getApprovalValueCode() {
		return approvalValueCode;
	}
	
	/**
	 * Sets the code of the value in the {@link #getValueSetID() value set} which approves a series.
	 *
	 * @param approvalValueCode the approvalValueCode to set.
	 */
	public void setApprovalValueCode(String approvalValueCode) {
		this.approvalValueCode = approvalValueCode;
	}
	
	/**
	 * Gets the code system name of the code {@link #getApprovalValueCode()}.
	 *
	 * @return the approvalValueCodeSystem.
	 */
	public String getApprovalValueCodeSystem() {
		return approvalValueCodeSystem;
	}
	
	/**
	 * Sets the code system name of the code {@link #getApprovalValueCode()}.
	 *
	 * @param approvalValueCodeSystem the approvalValueCodeSystem to set.
	 */
	public void setApprovalValueCodeSystem(String approvalValueCodeSystem) {
		this.approvalValueCodeSystem = approvalValueCodeSystem;
	}
	
	/**
	 * Gets the version of the code system of the code {@link #getApprovalValueCode()}.
	 *
	 * @return the approvalValueCodeSystemVersion.
	 */
	public String getApprovalValueCodeSystemVersion() {
		return approvalValueCodeSystemVersion;
	}
	
	/**
	 * Sets the version of the code system of the code {@link #getApprovalValueCode()}.
	 *
	 * @param approvalValueCodeSystemVersion the approvalValueCodeSystemVersion to set.
	 */
	public void setApprovalValueCodeSystemVersion(
			String approvalValueCodeSystemVersion) {
		this.approvalValueCodeSystemVersion = approvalValueCodeSystemVersion;
	}
	
	/**
	 * Gets the code of the value in the {@link #getValueSetID() value set} which does not approve a series.
	 *
	 * @return the disapprovalValueCode.
	 */
	public String getDisapprovalValueCode() {
		return disapprovalValueCode;
	}
	
	/**
	 * Sets the code of the value in the {@link #getValueSetID() value set} which does not approve a series.
	 *
	 * @param disapprovalValueCode the disapprovalValueCode to set.
	 */
	public void setDisapprovalValueCode(String disapprovalValueCode) {
		this.disapprovalValueCode = disapprovalValueCode;
	}
	
	/**
	 * Gets the code system name of the code {@link #getDisapprovalValueCode()}.
	 *
	 * @return the disapprovalValueCodeSystem.
	 */
	public String getDisapprovalValueCodeSystem() {
		return disapprovalValueCodeSystem;
	}
	
	/**
	 * Sets the code system name of the code {@link #getDisapprovalValueCode()}.
	 *
	 * @param disapprovalValueCodeSystem the disapprovalValueCodeSystem to set.
	 */
	public void setDisapprovalValueCodeSystem(
			String disapprovalValueCodeSystem) {
		this.disapprovalValueCodeSystem = disapprovalValueCodeSystem;
	}
	
	/**
	 * Gets the version of the code system of the code {@link #getDisapprovalValueCode()}.
	 *
	 * @return the disapprovalValueCodeSystemVersion.
	 */
	public String getDisapprovalValueCodeSystemVersion() {
		return disapprovalValueCodeSystemVersion;
	}
	
	/**
	 * Sets the version of the code system of the code {@link #getDisapprovalValueCode()}.
	 *
	 * @param disapprovalValueCodeSystemVersion the disapprovalValueCodeSystemVersion to set.
	 */
	public void setDisapprovalValueCodeSystemVersion(
			String disapprovalValueCodeSystemVersion) {
		this.disapprovalValueCodeSystemVersion = disapprovalValueCodeSystemVersion;
	}
}
