/*
 * Holds the settings and progress of a DICOM mail send job in the inherited values map, under the
 * keys from DicomMailSCUJobConst. Every getter reads from that map and every setter goes through
 * the inherited setValue. Booleans are kept as "Y"/"N" strings, and missing counters read back as
 * zero. The full constructor checks the keys and fills the core settings, and clone copies the map
 * while copying its arrays. getJobSpecificKeyData builds the job's uniqueness key from keys,
 * target and level, and isNextStatusAllowed widens RESTART transitions beyond the default table.
 */
package com.fenvonor.jiveX.general.data.job.dicommailsend;

import com.fenvonor.jiveX.general.data.job.DefaultJobStatusTransactions;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeStatus;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.tools.lang.StringTool;

import java.util.Arrays;
import java.util.Date;

public class DicomMailSCUJobAttribute extends JiveXJobAttribute implements Cloneable, DicomMailSCUJobConst, JiveXJobAttributeKey, JiveXJobAttributeStatus {
	
	static final long serialVersionUID = -7164149372957463063L;
	/**
	 * Shared boxed zeros that the counter getters return when no value is stored, so callers never
	 * get null back.
	 */
	private static final Integer INTEGER_ZERO = Integer.valueOf(0);
	private static final Long LONG_ZERO = Long.valueOf(0);
	/**
	 * Template for the initial root. Each instance built by the full constructor gets its own
	 * copy of this array.
	 */
	private static final String[] ROOT = new String[]{""};
	
	public DicomMailSCUJobAttribute()
	{
		
	}
	
	/**
	 * Sets the core settings in one place. The two-value flags are turned into "Y"/"N" strings by
	 * their setters, and the root starts as one empty-string element.
	 */
	public DicomMailSCUJobAttribute(
			final String level,
			final String compression,
			final String target,
			final String accountId,
			final String[] keys,
			final boolean keyImages,
			final boolean anonymize,
			final boolean transmitResultText,
			final boolean shortResultText,
			final String login,
			final JobProcessorDescription job,
			final Date scheduledDate) 
	{
		super(login, job, scheduledDate);
		
		// This check runs after super has already run, so a bad keys argument fails only once the
		// parent part is built; a null or zero-length array throws IllegalArgumentException.
		if (keys == null || keys.length == 0){
			throw new IllegalArgumentException("Illegal Value for keys. Value ist null or with length 0");
		}
		
		setDicomLevel(level);
		setCompression(compression);
		setTarget(target);
		setSendAccountId(accountId);
		setKeys(keys);
		setRoot(ROOT.clone());
		setKeyImages(keyImages);
		setAnonymize(anonymize);
		setResultText(transmitResultText);
		setShortResultText(shortResultText);
	}
	
	/**
	 * Adds to the stored count rather than replacing it: 3 stored plus 5 gives 8, and a missing
	 * entry counts as 0, so adding 5 gives 5. A negative argument lowers the count, and the sum
	 * follows int arithmetic, so it wraps past Integer.MAX_VALUE.
	 */
	public void addNumberOfImages(final int numberOfImages)
	{
		Integer num = getNumberOfImages();
		
		if (num == null){
			num = INTEGER_ZERO;
		}
	
		setNumberOfImages(num.intValue() + numberOfImages);
	}
	
	/**
	 * Builds a new object through the no-argument constructor instead of super.clone, so it is
	 * filled only from the entries of getValues(). The arrays and the processor description are
	 * then put in again as copies, so changing them on the clone leaves this object untouched.
	 */
	@Override
	public Object clone()
	{
		DicomMailSCUJobAttribute DicomMailSCUJobAttribute = new DicomMailSCUJobAttribute();
		
		DicomMailSCUJobAttribute.values.putAll(getValues());
		
		if (getKeys() != null){
			// The literal keys "dicomKeys" and "root" match DB_keys and DB_root; if those
			// constants change, these literals must change with them, or the copies land under
			// stale keys.
			DicomMailSCUJobAttribute.values.put("dicomKeys", this.getKeys().clone());
		}
		
		if (getRoot() != null){
			DicomMailSCUJobAttribute.values.put("root", this.getRoot().clone());
		}
		if (getJobProcessorDescription() != null){
			DicomMailSCUJobAttribute.values.put("jobProcessorDescription", this.getJobProcessorDescription().clone());
		}
		
		return DicomMailSCUJobAttribute;
	}
	
	/** 
	 * @return the compression
	 */
	public final String getCompression() {
		return (String)values.get(DB_compression);
	}
	
	/** 
	 * @return the dicomLevel
	 */
	public String getDicomLevel() {
		return (String)values.get(DB_dicomLevel);
	}
	
	/** 
	 * @return the keys
	 */
	public String[] getKeys() {
		return (String[])values.get(DB_keys);
	}
	
	/**
	 * A missing entry reads as 0 instead of null. The callers that add to or increment the count
	 * rely on this to start from zero.
	 */
	public Integer getNumberOfImages()
	{
		if (values.get(DB_numberOfImages) == null){
			return INTEGER_ZERO;
		}
		
		return ((Integer)values.get(DB_numberOfImages));
	}
	
	/** 
	 * @return the root
	 */
	public String[] getRoot() {
		return (String[])values.get(DB_root);
	}
	
	/** 
	 * @return the sendAccountId
	 */
	public final String getSendAccountId() {
		return (String)values.get(DB_sendAccountID);
	}
	
	/**
	 * Same default as the image counters but boxed as Long; a null stored through the Long setter
	 * also reads back as 0.
	 */
	public Long getSendMailServerID()
	{
		if (values.get(DB_sendMailServerID) == null){
			return LONG_ZERO;
		}
		
		return ((Long)values.get(DB_sendMailServerID));
	}
	
	public Integer getSendedImages()
	{
		if (values.get(DB_sendedImages) == null){
			return INTEGER_ZERO;
		}
		
		return ((Integer)values.get(DB_sendedImages));
	}
	
	public final String getSendProtocolAddress()
	{
		return (String)values.get(DB_sendProtocolAddress);
	}
	
	public final String getSendProtocolKeyId()
	{
		return (String)values.get(DB_sendProtocolKeyID);
	}
	
	public String getSendTargetAddress()
	{
		return (String)values.get(DB_sendTargetAddress);
	}
	
	public final String getSendTargetKeyId()
	{
		return (String)values.get(DB_sendTargetKeyID);
	}
	
	/** 
	 * @return the target
	 */
	public final String getTarget() {
		return (String)values.get(DB_target);
	}
	
	public final String getTargetName()
	{
		return (String)values.get(DB_targetName);
	}
	
	public final String getPatientsName()
	{
		return (String)values.get(DB_patientsName);
	}
	
	public final String getPatientsID()
	{
		return (String)values.get(DB_patientsID);
	}
	
	public final String getPatientsBirthDate()
	{
		return (String)values.get(DB_patientsBirthDate);
	}
	
	public final String getStudyDate()
	{
		return (String)values.get(DB_studyDate);
	}
	
	public final String getStudyDescription()
	{
		return (String)values.get(DB_studyDescription);
	}
	
	public final String getModalities()
	{
		return (String)values.get(DB_modalities);
	}
	
	public final String getSendAccountName()
	{
		return (String)values.get(DB_sendAccountName);
	}
	
	public final String getSendAccountAddress()
	{
		return (String)values.get(DB_sendAccountAddress);
	}
	
	public final String getTargetAddress()
	{
		return (String)values.get(DB_targetAddress);
	}
	
	/**
	 * Returns a primitive, so an unset id and an id of 0 look the same to callers.
	 */
	public final long getTransferActionID()
	{
		if (values.get(DB_transferActionID) == null){
			return 0;
		}
		
		return ((Long)values.get(DB_transferActionID)).longValue();
	}
	
	/**
	 * @return the transferDirectory
	 */
	public final String getTransferDirectory() {
		return (String)values.get(DB_transferDirectory);
	}
	
	/**
	 * A read-modify-write on the map entry: a stored 4 becomes 5, and an unset count becomes 1.
	 */
	public final void increaseNumberOfImages()
	{
		Integer num = getNumberOfImages();
		
		if (num == null){
			num = INTEGER_ZERO;
		}
	
		setNumberOfImages(num.intValue() + 1);
	}
	
	public final void increaseSendedImages()
	{
		Integer num = getSendedImages();
		
		if (num == null){
			num = INTEGER_ZERO;
		}
	
		setSendedImages(num.intValue() + 1);
	}
	
	/**
	 * Only the exact string "Y" yields true; null, "N" or any other string yields false. A
	 * non-String entry would fail the cast with ClassCastException.
	 */
	public final boolean isAnonymize()
	{
		String v = (String)values.get(DB_anonymize);
		return (v != null && v.equals(ANONYMIZE_Y));
	}
	
	public final boolean isKeyImages() {
		String v = (String)values.get(DB_keyImages);
		return (v != null && v.equals(KEY_IMAGES_Y));
	}
	
	/**
	 * Calling equals on the constant gives the same null-safe result as the explicit null check in
	 * the neighbouring flag getters.
	 */
	public final boolean isResultText() {
		String v = (String)values.get(DB_resultText);
		return RESULT_TEXT_Y.equals(v);
	}
	/**
	 * The instanceof check returns 0 both for a missing entry and for any value that is not an
	 * Integer, such as a Long.
	 */
	public final int getTransferErrorTimeOutSeconds () {
		Object secs = values.get(DB_transferErrorTimeOutSeconds);
		if (secs instanceof Integer) 
			return ((Integer)secs);
		
		return 0;
	}
	
	
	public final boolean isShortResultText() {
		String v = (String)values.get(DB_shortResultText);
		return (v != null && v.equals(SHORT_RESULT_TEXT_Y));
	}
	
	/**
	 * Stores the flag as the string constant, not as a Boolean, so isAnonymize can compare it
	 * against ANONYMIZE_Y.
	 */
	public void setAnonymize(final boolean anonymize)
	{
		setValue(DB_anonymize, anonymize ? ANONYMIZE_Y : ANONYMIZE_N);
	}
	
	/** 
	 * @param compression the compression to set
	 */
	public final void setCompression(final String compression) {
		setValue(DB_compression, compression);
	}
	
	/** 
	 * @param dicomLevel the dicomLevel to set
	 */
	public final void setDicomLevel(final String dicomLevel) {
		setValue(DB_dicomLevel, dicomLevel);
	}
	
	public final void setKeyImages(final boolean keyImages) {
		setValue(DB_keyImages, keyImages ? KEY_IMAGES_Y : KEY_IMAGES_N);
	}
	
	/** 
	 * @param keys the keys to set
	 */
	public final void setKeys(final String[] keys) {
		setValue(DB_keys, keys);
	}
	
	public final void setNumberOfImages(final int numberOfImages)
	{
		setValue(DB_numberOfImages, numberOfImages);
	}
	
	public final void setNumberOfImages(final Integer numberOfImages)
	{
		setValue(DB_numberOfImages, numberOfImages);
	}
	
	public final void setResultText(final boolean resultText) {
		setValue(DB_resultText, resultText ? RESULT_TEXT_Y : RESULT_TEXT_N);
	}
	
	/** 
	 * @param root the root to set
	 */
	public final void setRoot(final String[] root) {
		setValue(DB_root, root);
	}
	
	/**
	 * A zero or negative value clears the entry, and the getter then reports 0. For example, 30
	 * stores 30, while -5 stores null and later reads as 0.
	 */
	public final void setTransferErrorTimeOutSeconds (final int seconds) {
		if (seconds > 0) 
			setValue(DB_transferErrorTimeOutSeconds, seconds);
		else 
			setValue(DB_transferErrorTimeOutSeconds, null);
	}
		
	/** 
	 * @param sendAccountID the sendAccountID to set
	 */
	public final void setSendAccountId(final String sendAccountID) {
		setValue(DB_sendAccountID, sendAccountID);
	}
	
	public final void setSendMailServerID(final long sendMailServerID)
	{
		setValue(DB_sendMailServerID, sendMailServerID);
	}
	
	/**
	 * Unlike the long overload, this one can store null, which getSendMailServerID reads back as
	 * 0.
	 */
	public final void setSendMailServerID(final Long sendMailServerID)
	{
		setValue(DB_sendMailServerID, sendMailServerID);
	}
	
	/**
	 * Boxes the value and delegates, so both overloads write the entry in the same way.
	 */
	public final void setSendedImages(final int sendedImages)
	{
		setSendedImages(Integer.valueOf(sendedImages));
	}
	
	public final void setSendedImages(final Integer sendedImages)
	{
		setValue(DB_sendedImages, sendedImages);
	}
	
	public final void setSendProtocolAddress(final String sendProtocolAddress)
	{
		setValue(DB_sendProtocolAddress, sendProtocolAddress);
	}
	
	public final void setSendProtocolKeyId(final String sendProtocolKeyId)
	{
		setValue(DB_sendProtocolKeyID, sendProtocolKeyId);
	}
	
	public final void setSendTargetAddress(final String sendTargetAddress)
	{
		setValue(DB_sendTargetAddress, sendTargetAddress);
	}
	
	public final void setSendTargetKeyId(final String sendTargetKeyId)
	{
		setValue(DB_sendTargetKeyID, sendTargetKeyId);
	}
	
	public final void setShortResultText(final boolean shortResultText) {
		setValue(DB_shortResultText, shortResultText ? SHORT_RESULT_TEXT_Y : SHORT_RESULT_TEXT_N);
	}
	
	/** 
	 * @param target the target to set
	 */
	public final void setTarget(final String target) {
		setValue(DB_target, target);
	}
	
	public final void setTransferActionID(final long transferActionID)
	{
		setValue(DB_transferActionID, transferActionID);
	}
	
	/**
	 * @param transferDirectory the transferDirectory to set
	 */
	public final void setTransferDirectory(final String transferDirectory) {
		setValue(DB_transferDirectory, transferDirectory);
	}
	
	public final void setTargetName(final String targetName)
	{
		setValue(DB_targetName, targetName);
	}
	
	public final void setPatientsName(final String patientsName)
	{
		setValue(DB_patientsName, patientsName);
	}
	
	public final void setPatientsID(final String patientsID)
	{
		setValue(DB_patientsID, patientsID);
	}
	
	public final void setPatientsBirthDate(final String patientsBirthDate)
	{
		setValue(DB_patientsBirthDate, patientsBirthDate);
	}
	
	public final void setStudyDate(final String studyDate)
	{
		setValue(DB_studyDate, studyDate);
	}
	
	public final void setStudyDescription(final String studyDescription)
	{
		setValue(DB_studyDescription, studyDescription);
	}
	
	public final void setModalities(final String modalities)
	{
		setValue(DB_modalities, modalities);
	}
	
	public final void setSendAccountName(final String sendAccountName)
	{
		setValue(DB_sendAccountName, sendAccountName);
	}
	
	public final void setSendAccountAddress(final String sendAccountAddress)
	{
		setValue(DB_sendAccountAddress, sendAccountAddress);
	}
	
	public final void setTargetAddress(final String targetAddress)
	{
		setValue(DB_targetAddress, targetAddress);
	}
	
	public String getCustomProperties() {
		return (String)values.get(DB_customProperties);
	}
	
	public void setCustomProperties(String customProperties) {
		setValue(DB_customProperties, customProperties);
	}
	
	/**
	 * Appends this job's fields after the parent's text. Arrays are printed through
	 * Arrays.toString, so a null array shows as "null". Flags show the derived true/false rather
	 * than the raw "Y"/"N", and unset counters show 0.
	 */
	public String toString()
	{
		final StringBuilder msg = new StringBuilder();
		msg.append(super.toString());
		msg.append("\nCompression: ");
		msg.append(getCompression());
		msg.append("\nDicomLevel: ");
		msg.append(getDicomLevel());
		msg.append("\nKeys: ");
		msg.append(Arrays.toString(getKeys()));
		msg.append("\nRoot: ");
		msg.append(Arrays.toString(getRoot()));
		msg.append("\nTarget: ");
		msg.append(getTarget());
		msg.append("\nSendAccountId: ");
		msg.append(getSendAccountId());
		msg.append("\nSendMailServerID: ");
		msg.append(getSendMailServerID());
		msg.append("\nNumberOfImages: ");
		msg.append(getNumberOfImages());
		msg.append("\nSendedImages: ");
		msg.append(getSendedImages());
		msg.append("\nSendProtocolAddress: ");
		msg.append(getSendProtocolAddress());
		msg.append("\nSendProtocolKeyId: ");
		msg.append(getSendProtocolKeyId());
		msg.append("\nSendTargetAddress: ");
		msg.append(getSendTargetAddress());
		msg.append("\nSendTargetKeyId: ");
		msg.append(getSendTargetKeyId());
		msg.append("\nTransferActionID: ");
		msg.append(getTransferActionID());
		msg.append("\nTransferDirectory: ");
		msg.append(getTransferDirectory());
		msg.append("\nTransferErrorTimeOutSeconds: ");
		msg.append(getTransferErrorTimeOutSeconds());
		msg.append("\nAnonymize: ");
		msg.append(isAnonymize());
		msg.append("\nKeyImages: ");
		msg.append(isKeyImages());
		msg.append("\nResultText: ");
		msg.append(isResultText());
		msg.append("\nShortResultText: ");
		msg.append(isShortResultText());
		msg.append("\nTargetName: ");
		msg.append(getTargetName());
		msg.append("\nPatientsName: ");
		msg.append(getPatientsName());
		msg.append("\nPatientsID: ");
		msg.append(getPatientsID());
		msg.append("\nPatientsBirthDate: ");
		msg.append(getPatientsBirthDate());
		msg.append("\nStudyDate: ");
		msg.append(getStudyDate());
		msg.append("\nStudyDescription: ");
		msg.append(getStudyDescription());
		msg.append("\nModalities: ");
		msg.append(getModalities());
		msg.append("\nSendAccountName: ");
		msg.append(getSendAccountName());
		msg.append("\nSendAccountAddress: ");
		msg.append(getSendAccountAddress());
		msg.append("\nTargetAddress: ");
		msg.append(getTargetAddress());
		
		return msg.toString();
	}
	
	//
	// Start implement methods from 'JiveXJobAttributeKey'
	//
	
	public StringBuilder getJobSpecificKeyData () {
		// The part after the joined keys is "|" plus the target plus "|" plus the level.
		// StringBuilder.append writes a null target or level as "null". Reordering these parts
		// changes the key computed for every job.
		StringBuilder dataStr = new StringBuilder(); // Data for unique Key
		
		// Keys, target and dicom level make up the key
		dataStr.append(StringTool.createString(getKeys(), "|"));
		dataStr.append("|").append(getTarget());
		dataStr.append("|").append(getDicomLevel());
		
		// Return a new StringBuilder containing the data for this attribute
		return dataStr;
	}

	//
	// Start implement methods from 'JiveXJobAttributeStatus'
	//
	
	public boolean isNextStatusAllowed(final String newStatus) {
		// RESTART is allowed only when the current status is FAILED, HOLD, ABORTED, FINISHED or
		// WAIT; any other current status, including null, yields false.
		String currentStatus = this.getStatus();
		
		// RESTART only out of these states
		if ("RESTART".equals(newStatus)) {
			return ("FAILED".equals(currentStatus) || 
					"HOLD".equals(currentStatus) || 
					"ABORTED".equals(currentStatus) ||
					"FINISHED".equals(currentStatus) || 
					"WAIT".equals(currentStatus)); 
		}
		else {
			// Every target status other than RESTART follows the shared default transition rules.
			return DefaultJobStatusTransactions.isNextStatusAllowed(currentStatus, newStatus);
		}
	}
}
