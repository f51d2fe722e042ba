/*
 * Request to store URL share codes with their entries, plus delivery options: host and target URL,
 * an optional remote DICOM node, mail recipients, a contact-data update, HL7 notification, a
 * template ID and PDF creation. Entries sit in one flat list and are tied to codes by share-code
 * ID, which getEntries(code) uses to pick out one code's entries. Mail and contact options are
 * written through combined setters, so each flag is set together with the data it goes with.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.pojo.JiveContactData;
import com.fenvonor.jiveX.general.data.pojo.URLShareCode;
import com.fenvonor.jiveX.general.data.pojo.URLShareEntry;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;

public class URLShareStorageRequest extends URLShareBaseMessage {

	private static final long serialVersionUID = 1L;

	private List<URLShareCode> codes;
	private List<URLShareEntry> entries;
	private String host;
	private boolean remoteDicomNodeEnabled;
	private String remoteDicomNodeName;
	private boolean sendPerMail = false;
	private List<String> mailTOList = new ArrayList<String>();
	private List<String> mailCCList = new ArrayList<String>();
	private boolean updateContactData = false;
	private JiveContactData jiveContactData;
	private String targetURL;
	private boolean isSendHL7Notification = false;
	private String templateId;
	private boolean isCreateURLSharePdf = false;

	public List<URLShareCode> getCodes() {
		if (codes == null)
			codes = new ArrayList<URLShareCode>();
		return codes;
	}

	public List<URLShareEntry> getEntries() {
		if (entries == null) {
			entries = new ArrayList<URLShareEntry>();
		}
		return entries;
	}

	/**
	 * Filters the flat entry list into a new list of entries whose share-code ID equals the
	 * code's. A code without an ID yields an empty list rather than matching entries whose ID is
	 * also null. The result is a separate list, so adding to it does not add to the request.
	 */
	public List<URLShareEntry> getEntries(URLShareCode code) {
		List<URLShareEntry> result = new ArrayList<URLShareEntry>();
		if (code.getJiveURLShareCodeID() == null)
			return result;

		for (URLShareEntry entry : getEntries()) {
			if (code.getJiveURLShareCodeID().equals(entry.getJiveURLShareCodeID())) {
				result.add(entry);
			}
		}

		return result;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public boolean isRemoteDicomNodeEnabled() {
		// Reports enabled only when the flag is set and StringTool.isDefined accepts the node
		// name, so setting the flag without a name still reads as disabled.
		return remoteDicomNodeEnabled && StringTool.isDefined(remoteDicomNodeName);
	}

	public void setRemoteDicomNodeEnabled(boolean enabled) {
		this.remoteDicomNodeEnabled = enabled;
	}

	public String getRemoteDicomNodeName() {
		return remoteDicomNodeName;
	}

	public void setRemoteDicomNodeName(String remoteDicomNodeName) {
		this.remoteDicomNodeName = remoteDicomNodeName;
	}

	public List<String> getMailCCList() {
		return mailCCList;
	}

	public List<String> getMailTOList() {
		return mailTOList;
	}

	public boolean isSendPerMail() {
		return sendPerMail;
	}

	/**
	 * Keeps the given list references instead of copying them, so later changes to the caller's
	 * lists show up in this request.
	 */
	public void setMailParameter(boolean sendPerMail, List<String> mailTOList, List<String> mailCCList) {
		this.sendPerMail = sendPerMail;
		this.mailTOList = mailTOList;
		this.mailCCList = mailCCList;
	}

	/**
	 * @return the updateContactData
	 */
	public boolean isUpdateContactData() {
		return updateContactData;
	}

	/**
	 * @return the jiveContactData
	 */
	public JiveContactData getJiveContactData() {
		return jiveContactData;
	}

	public void setUpdateContactDataParameter(boolean updateContactData, JiveContactData jiveContactData) {
		this.updateContactData = updateContactData;
		this.jiveContactData = jiveContactData;
	}

	/**
	 * @return the targetURL
	 */
	public String getTargetURL() {
		return targetURL;
	}

	/**
	 * @param targetURL the targetURL to set
	 */
	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}

	/**
	 * @return the isSendHL7Notification
	 */
	public boolean isSendHL7Notification() {
		return isSendHL7Notification;
	}

	/**
	 * @param isSendHL7Notification the isSendHL7Notification to set
	 */
	public void setSendHL7Notification(boolean isSendHL7Notification) {
		this.isSendHL7Notification = isSendHL7Notification;
	}

	/**
	 * @return the templateId
	 */
	public String getTemplateId() {
		return templateId;
	}

	/**
	 * @param templateId the templateId to set
	 */
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public boolean isCreateURLSharePdf() {
		return isCreateURLSharePdf;
	}

	public void setCreateURLSharePdf(boolean isCreateURLSharePdf) {
		this.isCreateURLSharePdf = isCreateURLSharePdf;
	}
}
