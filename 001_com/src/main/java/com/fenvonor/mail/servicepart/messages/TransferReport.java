/*
 * Wraps a DOM element as a protocol-type service part that reports on a test transfer. It holds
 * the transmission status, the test data set, a timeout, sent and confirmed object counts and
 * sizes, the sender and recipient addresses, and a list of DatagramMail entries. A report is
 * either built empty from a fresh root or filled by copying the recognised children of a source
 * element through copyTimestampFrom. Setters for these fields pass knownTags so that new children
 * land in a fixed order, and getters return the stored text unparsed. DatagramMail entries are
 * created and read through MailInfo wrappers that share the report's own elements.
 */
package com.fenvonor.mail.servicepart.messages;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class TransferReport extends ServicePartBase {

	/**
	 * Written as the root's name attribute and returned by getContact; no action attribute is ever
	 * set, and getAddress returns null.
	 */
	private static final MessageType protocol = MessageType.PROTOCOL;

	private static final String tagDatagramMail  = "DatagramMail";
	private static final String tagProtocolRecipient  = "ProtocolRecipient";
	private static final String tagDataRecipient = "DataRecipient";
	private static final String tagEmailAddress = "EMailAddress";
	private static final String tagDataSender = "DataSender";
	private static final String tagObjectSize = "ObjectSize";
	private static final String tagMailSize = "MailSize";
	private static final String tagTime = "Time";
	private static final String tagObjectsReceivedConfirmed  = "ObjectsReceivedConfirmed";
	private static final String tagCount  = "Count";
	private static final String tagObjectsSent = "ObjectsSent";
	private static final String tagErrorTimeOut = "ErrorTimeOut";
	private static final String tagTestDataSetId = "TestDataSetID";
	private static final String tagTransmissionStatus = "TransmissionStatus";

	/**
	 * Intended values for setTransmissionStatus, but that setter stores any string it is given, so
	 * they are not enforced.
	 */
	public static final String statusCompleted = "COMPLETED";
	public static final String statusAborted = "ABORTED";

	// Child element order used when inserting new elements
	private static final List<String> knownTags;
	static {
		// Position in this list decides placement: DatagramMail follows every single-valued
		// section and precedes Custom, so added mails go ahead of any Custom element.
		knownTags = new ArrayList<String>(9);
		knownTags.add(tagTransmissionStatus);
		knownTags.add(tagTestDataSetId);
		knownTags.add(tagErrorTimeOut);
		knownTags.add(tagObjectsSent);
		knownTags.add(tagObjectsReceivedConfirmed);
		knownTags.add(tagDataSender);
		knownTags.add(tagDataRecipient);
		knownTags.add(tagProtocolRecipient);
		knownTags.add(tagDatagramMail);
		knownTags.add("Custom");
	}

	public TransferReport() throws ParserConfigurationException {
		super(ServicePartFactory.createRoot());
		element.setAttribute("name", protocol.toString());
	}

	public TransferReport(Element source) throws ParserConfigurationException {
		// Runs the no-arg constructor first, so the copy is made into a new root that already
		// carries the name attribute.
		this();
		copyTimestampFrom(source);
	}

	@Override
	protected void copyTimestampFrom(Element source) {
		super.copyTimestampFrom(source);
		Document doc = element.getOwnerDocument();
		// These copies run in the same sequence as knownTags. Only the listed children of
		// ObjectsSent and ObjectsReceivedConfirmed are carried over, not every child they may
		// hold.
		DomUtils.copyElements(source, tagTransmissionStatus, element);
		DomUtils.copyElements(source, tagTestDataSetId, element);
		DomUtils.copyElements(source, tagErrorTimeOut, element);
		DomUtils.copyChild(source, tagObjectsSent, tagCount, element);
		DomUtils.copyChild(source, tagObjectsReceivedConfirmed, tagCount, element);
		DomUtils.copyChild(source, tagObjectsReceivedConfirmed, tagTime, element);
		DomUtils.copyChild(source, tagObjectsReceivedConfirmed, tagMailSize, element);
		DomUtils.copyChild(source, tagObjectsReceivedConfirmed, tagObjectSize, element);
		DomUtils.copyChild(source, tagDataSender, tagEmailAddress, element);
		DomUtils.copyChild(source, tagDataRecipient, tagEmailAddress, element);
		DomUtils.copyChild(source, tagProtocolRecipient, tagEmailAddress, element);
		// Each source mail is rebuilt through MailInfo.copyFields and appended. Since DatagramMail
		// comes after everything copied above, appending keeps knownTags order, and a source with
		// no mails adds nothing.
		List<Element> dataMails = DomUtils.getChildElements(source, tagDatagramMail);
		for (Element srcMail : dataMails) {
			Element mail = doc.createElement(tagDatagramMail);
			MailInfo.copyFields(srcMail, mail);
			element.appendChild(mail);
		}
	}

	@Override
	public final MessageType getContact() {
		return protocol;
	}

	@Override
	public final Action2 getAddress() {
		return null;
	}

	public final String getTransmissionStatus() {
		return DomUtils.getText(element, tagTransmissionStatus);
	}

	public final void setTransmissionStatus(String status) {
		DomUtils.setTextInOrder(element, tagTransmissionStatus, knownTags, status);
	}

	public final String getTestDataSetId() {
		return DomUtils.getText(element, tagTestDataSetId);
	}

	public final void setTestDataSetId(String dataSetId) {
		DomUtils.setTextInOrder(element, tagTestDataSetId, knownTags, dataSetId);
	}

	public final String getErrorTimeOut() {
		return DomUtils.getText(element, tagErrorTimeOut);
	}

	/**
	 * The int is stored as decimal text, and getErrorTimeOut hands back that text unparsed, so 30
	 * is read back as "30".
	 */
	public final void setErrorTimeOut(int timeOut) {
		DomUtils.setTextInOrder(element, tagErrorTimeOut, knownTags, Integer.toString(timeOut));
	}

	public final String getObjectsSentCount() {
		Element obj = DomUtils.findElement(element, tagObjectsSent);
		return DomUtils.getText(obj, tagCount);
	}

	public final void setObjectsSentCount(int count) {
		// The ObjectsSent container is fetched or inserted at its knownTags position, and Count is
		// then set inside it.
		Element obj = DomUtils.getOrInsertElement(element, tagObjectsSent, knownTags);
		DomUtils.setText(obj, tagCount, Integer.toString(count));
	}

	public final String getObjectsReceivedConfirmedCount() {
		Element obj = DomUtils.findElement(element, tagObjectsReceivedConfirmed);
		return DomUtils.getText(obj, tagCount);
	}

	public final void setObjectsReceivedConfirmedCount(int count) {
		// Count, Time, MailSize and ObjectSize all live in one shared ObjectsReceivedConfirmed
		// element. Whichever of these setters runs first supplies it, and the others write into
		// the same element.
		Element obj = DomUtils.getOrInsertElement(element, tagObjectsReceivedConfirmed, knownTags);
		DomUtils.setText(obj, tagCount, Integer.toString(count));
	}

	public final String getObjectsReceivedConfirmedTime() {
		Element obj = DomUtils.findElement(element, tagObjectsReceivedConfirmed);
		return DomUtils.getText(obj, tagTime);
	}

	public final void setObjectsReceivedConfirmedTime(long time) {
		Element obj = DomUtils.getOrInsertElement(element, tagObjectsReceivedConfirmed, knownTags);
		// Written with Long.toString, so whatever unit the caller passes is stored unchanged as
		// its decimal digits.
		DomUtils.setText(obj, tagTime, Long.toString(time));
	}

	public final String getObjectsReceivedConfirmedMailSize() {
		Element obj = DomUtils.findElement(element, tagObjectsReceivedConfirmed);
		return DomUtils.getText(obj, tagMailSize);
	}

	public final void setObjectsReceivedConfirmedMailSize(long mailSize) {
		Element obj = DomUtils.getOrInsertElement(element, tagObjectsReceivedConfirmed, knownTags);
		DomUtils.setText(obj, tagMailSize, Long.toString(mailSize));
	}

	public final String getObjectsReceivedConfirmedObjectSize() {
		Element obj = DomUtils.findElement(element, tagObjectsReceivedConfirmed);
		return DomUtils.getText(obj, tagObjectSize);
	}

	public final void setObjectsReceivedConfirmedObjectSize(long objectSize) {
		Element obj = DomUtils.getOrInsertElement(element, tagObjectsReceivedConfirmed, knownTags);
		DomUtils.setText(obj, tagObjectSize, Long.toString(objectSize));
	}

	public final String getDataSenderAddress() {
		Element dataSender = DomUtils.findElement(element, tagDataSender);
		return DomUtils.getText(dataSender, tagEmailAddress);
	}

	public final void setDataSenderAddress(String address) {
		// Each address sits in its own wrapper placed by knownTags order. For example, calling
		// setProtocolRecipientAddress before setDataSenderAddress still leaves DataSender ahead of
		// ProtocolRecipient.
		Element dataSender = DomUtils.getOrInsertElement(element, tagDataSender, knownTags);
		DomUtils.setText(dataSender, tagEmailAddress, address);
	}

	public final String getDataRecipientAddress() {
		Element dataRecipient = DomUtils.findElement(element, tagDataRecipient);
		return DomUtils.getText(dataRecipient, tagEmailAddress);
	}

	public final void setDataRecipientAddress(String address) {
		Element dataRecipient = DomUtils.getOrInsertElement(element, tagDataRecipient, knownTags);
		DomUtils.setText(dataRecipient, tagEmailAddress, address);
	}

	public final String getProtocolRecipientAddress() {
		Element protocolRecipient = DomUtils.findElement(element, tagProtocolRecipient);
		return DomUtils.getText(protocolRecipient, tagEmailAddress);
	}

	public final void setProtocolRecipientAddress(String address) {
		Element protocolRecipient = DomUtils.getOrInsertElement(element, tagProtocolRecipient, knownTags);
		DomUtils.setText(protocolRecipient, tagEmailAddress, address);
	}

	public final MailInfo addDatagramMail() {
		Document doc = element.getOwnerDocument();
		// The returned element, if any, becomes the insertion point. Under DOM insertBefore a null
		// reference appends, so the mail goes last unless a later-ordered sibling such as Custom
		// is found.
		Element before = DomUtils.findFollowingElement(element, tagDatagramMail, knownTags);
		Element mail = doc.createElement(tagDatagramMail);
		element.insertBefore(mail, before);
		// The MailInfo wraps the live element, so fields set through it change this report
		// directly.
		return new MailInfo(mail);
	}

	public final List<MailInfo> getDatagramMails() {
		// getElementsByTagName matches DatagramMail elements at any depth, in document order, not
		// only direct children. For example, two mails give a list of two wrappers whose edits
		// change this report.
		NodeList nodes = element.getElementsByTagName(tagDatagramMail);
		int nodeCount = nodes.getLength();
		List<MailInfo> result = new ArrayList<MailInfo>(nodeCount);
		for (int i=0; i < nodeCount; i++) {
			result.add(new MailInfo((Element) nodes.item(i)));
		}
		return result;
	}
}
