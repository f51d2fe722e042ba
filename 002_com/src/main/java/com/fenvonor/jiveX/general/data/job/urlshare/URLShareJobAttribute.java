/*
 * Holds the parameters of a URL share job: the share code, the shared entries, the server-to-SUID
 * map and an optional remote DICOM node. It also holds mail recipients and flags, contact data, a
 * target URL and template settings. Everything lives in the inherited values store, keyed by the
 * DB_ constants. Most setters remove the key on null, while a few go through the inherited
 * setValue. Getters for the entries, the map and the contact data return a fresh empty object when
 * nothing is stored, while the boolean getters need their flag to have been set first.
 */
package com.fenvonor.jiveX.general.data.job.urlshare;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.pojo.JiveContactData;
import com.fenvonor.jiveX.general.data.pojo.URLShareCode;
import com.fenvonor.jiveX.general.data.pojo.URLShareEntry;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class URLShareJobAttribute extends JiveXJobAttribute {

	private static final long serialVersionUID = 1L;
			
	public static final String DB_URLCODE = "urlsharecode";

	public static final String DB_URLCODE_DATA = "urlsharecodedata";

	public static final String DB_ENTRIES_DATA = "entriesData";

	public static final String DB_REMOTE_STUDIES_MAP = "remoteStudiesMap";

	public static final String DB_TARGET_REMOTE_DICOMNODE = "remoteDicomNodeName";

	public static final String DB_USERPASSWORD = "userPassword";

	public static final String DB_SENDMAIL = "sendEmail";

	public static final String DB_MAILTO = "mailTO";

	public static final String DB_MAILCC = "mailCC";

	public static final String DB_UPDATE_CONTACTDATA = "updateContactData";

	public static final String DB_CONTACTDATA = "contactData";

	public static final String DB_TARGETURL = "targetURL";
	
	public static final String DB_HL7NOTIFICATION = "hl7Notification";

	public static final String DB_TEMPLATEID = "templateId";

	public static final String DB_CREATEURLSHAREPDF = "createURLSharePdf";

	public URLShareJobAttribute()
	{
	}

	public URLShareJobAttribute(String loginName, JobProcessorDescription jobProcessorDescription, Date scheduledDate, URLShareCode codeData, List<URLShareEntry> entriesData, Map<String, String> jiveServerToSUIDMap, String targetRemoteDicomNodeName)
	{
		// Null arguments leave their keys absent, because each setter called here removes its key
		// on null. Mail, contact, URL and flag values must be set separately afterwards.
		super(loginName, jobProcessorDescription, scheduledDate);
		setURLShareCode(codeData);
		setURLShareEntries(entriesData);
		setJiveServerToSUIDMap(jiveServerToSUIDMap);
		setTargetRemoteDicomNode(targetRemoteDicomNodeName);
	}

	public String toString()
	{
		// Only the share code is appended, so entries, recipients and the password never appear in
		// this text.
		StringBuffer returnString = new StringBuffer(super.toString() + "\nURLShareCode: " + getURLShareCode());

		return returnString.toString();
	}

	/**
	 * Sets the url share code for the job
	 * 
	 * @param urlsharecode the url share code
	 */
	public void setURLShareCode(URLShareCode urlsharecode)
	{
		if (urlsharecode != null)
		{
			// Both the plain code from getUrlCode and the whole object are stored, and both are
			// removed together on null, which keeps the two keys in step.
			values.put(DB_URLCODE, urlsharecode.getUrlCode());
			values.put(DB_URLCODE_DATA, urlsharecode);
		}
		else
		{
			values.remove(DB_URLCODE);
			values.remove(DB_URLCODE_DATA);
		}
	}

	/**
	 * Returns the URLShare Code
	 * 
	 * @return the DB_URLCODE_DATA
	 */
	public URLShareCode getURLShareCode()
	{
		return (URLShareCode) values.get(DB_URLCODE_DATA);
	}

	/**
	 * Sets the list of URLShare entries
	 * 
	 * @param entries the list of URLShareEntries
	 */
	public void setURLShareEntries(List<URLShareEntry> entries)
	{
		if (entries != null)
		{
			values.put(DB_ENTRIES_DATA, entries);
		}
		else
		{
			values.remove(DB_ENTRIES_DATA);
		}
	}

	/**
	 * Returns the list of URLShare entries
	 * 
	 * @return the list of URLShare entries
	 */
	@SuppressWarnings("unchecked")
	public List<URLShareEntry> getEntries()
	{
		// The empty list returned when nothing is stored is new and not put back, so adding to it
		// does not change the job; store entries with setURLShareEntries.
		List<URLShareEntry> entries = (List<URLShareEntry>) getValue(DB_ENTRIES_DATA);
		if (entries == null)
			entries = new ArrayList<URLShareEntry>();

		return entries;
	}

	public void setTargetRemoteDicomNode(String targetRemoteDicomNodeName)
	{
		if (targetRemoteDicomNodeName != null)
		{
			values.put(DB_TARGET_REMOTE_DICOMNODE, targetRemoteDicomNodeName);
		}
		else {
			values.remove(DB_TARGET_REMOTE_DICOMNODE);
		}
	}

	public String getTargetRemoteDicomNodeName()
	{
		return (String)values.get(DB_TARGET_REMOTE_DICOMNODE);
	}

	public boolean isRemoteDicomNodeEnabled() {
		// The result depends on StringTool.isDefined applied to the stored name, which is absent
		// after a null was set.
		return StringTool.isDefined(getTargetRemoteDicomNodeName());
	}

	public void setJiveServerToSUIDMap(Map<String, String> jiveServerToSUIDMap)
	{
		if (jiveServerToSUIDMap != null)
		{
			values.put(DB_REMOTE_STUDIES_MAP, jiveServerToSUIDMap);
		}
		else
		{
			values.remove(DB_REMOTE_STUDIES_MAP);
		}
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getJiveServerToSUIDMap()
	{
		Map<String, String> jiveServerToSUIDMap = (Map<String, String>) values.get(DB_REMOTE_STUDIES_MAP);
		// As with getEntries, the fresh map is not stored, so changes to it are lost unless passed
		// to setJiveServerToSUIDMap.
		if (jiveServerToSUIDMap == null) 
		{
			jiveServerToSUIDMap = new HashMap<String, String>();
		}
		return jiveServerToSUIDMap;
	}

	public void setUserPassword(String password)
	{
		// Stored through the inherited setValue rather than a put/remove pair, so null handling is
		// whatever setValue does.
		this.setValue(DB_USERPASSWORD, password);
	}

	public String getUserPassword()
	{
		return (String) this.getValue(DB_USERPASSWORD);
	}

	public void setMailCC(List<String> mailCC) {
		if (mailCC != null)
		{
			values.put(DB_MAILCC, mailCC);
		}
		else
		{
			values.remove(DB_MAILCC);
		}
	}

	public void setMailTO(List<String> mailTO) {
		if (mailTO != null)
		{
			values.put(DB_MAILTO, mailTO);
		}
		else
		{
			values.remove(DB_MAILTO);
		}
	}

	@SuppressWarnings("unchecked")
	public List<String> getMailCC() {
		return (List<String>) this.getValue(DB_MAILCC);
	}

	@SuppressWarnings("unchecked")
	public List<String> getMailTO() {
		return (List<String>) this.getValue(DB_MAILTO);
	}

	public boolean getSendMail() {
		// Unboxes the stored Boolean, so setSendMail must have been called first; if no Boolean is
		// stored under the key, unboxing fails.
		return ((Boolean) values.get(DB_SENDMAIL)).booleanValue();
	}

	public void setSendMail(boolean sendMail) {
		// The boolean is autoboxed to Boolean, which getSendMail casts back.
		values.put(DB_SENDMAIL, sendMail);
	}

	public boolean getUpdateContactData() {
		// Needs setUpdateContactData to have been called first, as with getSendMail.
		return ((Boolean) values.get(DB_UPDATE_CONTACTDATA)).booleanValue();
	}

	public void setUpdateContactData(boolean update) {
		values.put(DB_UPDATE_CONTACTDATA, update);
	}

	public JiveContactData getContactData() {
		JiveContactData data = (JiveContactData) this.getValue(DB_CONTACTDATA);
		// A missing value yields a new JiveContactData that is not stored, so edits to it must be
		// saved with setContactData.
		return (data != null) ? data : new JiveContactData();
	}

	public void setContactData(JiveContactData contactdata) {
		if (contactdata != null) {
			values.put(DB_CONTACTDATA, contactdata);
		} else {
			values.remove(DB_CONTACTDATA);
		}
	}

	public String getTargetURL() {
		return (String)this.getValue(DB_TARGETURL);
	}
	
	public void setTargetURL(String targetURL) {
		this.setValue(DB_TARGETURL, targetURL);
	}	
	
	public void setSendHL7Notification(boolean sendHL7Notification) {
		this.setValue(DB_HL7NOTIFICATION, sendHL7Notification);
	}
	
	public boolean getSendHL7Notification() {
		// Same precondition as getSendMail: setSendHL7Notification must have run before this is
		// read.
		return ((Boolean)this.getValue(DB_HL7NOTIFICATION)).booleanValue();
	}

	public void setTemplateId(String templateId) {
		this.setValue(DB_TEMPLATEID, templateId);
	}

	public String getTemplateId() {
		return (String)this.getValue(DB_TEMPLATEID);
	}

	public void setCreateURLSharePdf(boolean isCreateURLSharePdf) {
		this.setValue(DB_CREATEURLSHAREPDF, isCreateURLSharePdf);
	}

	public boolean getCreateURLSharePdf() {
		// Needs setCreateURLSharePdf to have been called first, for the same unboxing reason as
		// getSendMail.
		return ((Boolean)this.getValue(DB_CREATEURLSHAREPDF))
		.booleanValue();
	}
	
}
