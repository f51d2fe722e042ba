/*
 * Wraps a DOM element as a test-transfer request with a fixed QOSCHECK action. It holds a test
 * data set ID, an error timeout and two receivers, each given as an email address plus a GPG key
 * ID. It is built empty from a fresh root or filled by copying those children from a source
 * element via copyTimestampFrom. Unlike TransferReport, its setters create children without an
 * ordering list. Its receiver getters return null when the receiver element is absent.
 */
package com.fenvonor.mail.servicepart.messages;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class TransferRequest extends ServicePartBase {

	private static final MessageType protocol = MessageType.TESTTRANSFER;
	private static final Action2 action = Action2.QOSCHECK;

	private static final String tagTestDataReceiver = "TestDataReceiver";
	private static final String tagProtocolReceiver = "ProtocolReceiver";
	private static final String tagErrorTimeOut = "ErrorTimeOut";
	private static final String tagTestDataSetId = "TestDataSetID";
	private static final String tagEmailAddress = "EmailAddress";
	private static final String tagGpgKeyId = "GPGKeyID";

	public TransferRequest() throws ParserConfigurationException {
		super(ServicePartFactory.createRoot());
		// Both attributes mirror the values returned by getContact and getAddress.
		element.setAttribute("name", protocol.toString());
		element.setAttribute("action", action.toString());
	}

	public TransferRequest(Element source) throws ParserConfigurationException {
		this();
		// The copy goes into the fresh root made by the no-arg constructor, after name and action
		// are set.
		copyTimestampFrom(source);
	}

	@Override
	protected void copyTimestampFrom(Element source) {
		super.copyTimestampFrom(source);
		DomUtils.copyElements(source, tagTestDataSetId, element);
		DomUtils.copyElements(source, tagErrorTimeOut, element);
		// Receiver data is copied one receiver-and-field pair per call, so the email and the key
		// ID of each receiver are carried over separately.
		DomUtils.copyChild(source, tagTestDataReceiver, tagEmailAddress, element);
		DomUtils.copyChild(source, tagTestDataReceiver, tagGpgKeyId, element);
		DomUtils.copyChild(source, tagProtocolReceiver, tagEmailAddress, element);
		DomUtils.copyChild(source, tagProtocolReceiver, tagGpgKeyId, element);
	}

	@Override
	public final MessageType getContact() {
		return protocol;
	}

	@Override
	public final Action2 getAddress() {
		return action;
	}

	public final void setTestDataReceiver(String email, String gpgKeyId) {
		// Both fields are written into the single receiver element returned by getOrCreateElement,
		// and both values are passed to setText as given.
		Element recipient = DomUtils.getOrCreateElement(element, tagTestDataReceiver);
		DomUtils.setText(recipient, tagEmailAddress, email);
		DomUtils.setText(recipient, tagGpgKeyId, gpgKeyId);
	}

	public final String getTestDataReceiverEmail() {
		final Element recipient = DomUtils.findElement(element, tagTestDataReceiver);
		// Returns null without calling getText when no TestDataReceiver element exists.
		return recipient != null ? DomUtils.getText(recipient, tagEmailAddress) : null;
	}

	public final String getTestDataReceiverGpgKeyId() {
		Element recipient = DomUtils.findElement(element, tagTestDataReceiver);
		return recipient != null ? DomUtils.getText(recipient, tagGpgKeyId) : null;
	}

	public final void setProtocolReceiver(String email, String gpgKeyId) {
		Element recipient = DomUtils.getOrCreateElement(element, tagProtocolReceiver);
		DomUtils.setText(recipient, tagEmailAddress, email);
		DomUtils.setText(recipient, tagGpgKeyId, gpgKeyId);
	}

	public final String getProtocolReceiverEmail() {
		Element recipient = DomUtils.findElement(element, tagProtocolReceiver);
		return recipient != null ? DomUtils.getText(recipient, tagEmailAddress) : null;
	}

	public final String getProtocolReceiverGpgKeyId() {
		Element recipient = DomUtils.findElement(element, tagProtocolReceiver);
		return recipient != null ? DomUtils.getText(recipient, tagGpgKeyId) : null;
	}

	public final void setTestDataSetId(String dataSetId) {
		DomUtils.setText(element, tagTestDataSetId, dataSetId);
	}

	public final String getTestDataSetId() {
		return DomUtils.getText(element, tagTestDataSetId);
	}

	public final void setErrorTimeOut(int timeOut) {
		// Only positive values are written as digits. Zero or a negative value passes null to
		// setText instead, so 45 stores "45" while 0 or -5 stores no number.
		if (timeOut > 0) {
			DomUtils.setText(element, tagErrorTimeOut, Integer.toString(timeOut));
		} else {
			DomUtils.setText(element, tagErrorTimeOut, null);
		}
	}

	public final int getErrorTimeOut() {
		String timeOut = DomUtils.getText(element, tagErrorTimeOut);
		// Absent text yields 0, matching the non-positive inputs the setter does not store as a
		// number. Non-numeric text makes Integer.valueOf throw NumberFormatException, and the
		// resulting Integer is unboxed to int.
		return timeOut != null ? Integer.valueOf(timeOut) : 0;
	}
}
