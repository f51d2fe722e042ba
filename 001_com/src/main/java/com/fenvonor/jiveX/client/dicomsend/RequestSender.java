/*
 * Turns one study, series or instance item into a send request for the jivex server and hands it
 * to the RequestService. The three public overloads all call the private send. It builds a
 * RequestSendMessage, or the anonymizing subtype when requested, with one instance UID and one
 * helper value. It then dispatches the message with a DicomSendCallback that reports to the
 * caller's ResponseHandler. The target server is the item's origin server when it has one;
 * otherwise it is the currently selected connection.
 */
package com.fenvonor.jiveX.client.dicomsend;

import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.jiveX.client.dicomsend.config.DicomSendConfiguration;
import com.fenvonor.jiveX.client.dicomsend.callback.DicomSendCallback;
import com.fenvonor.jiveX.client.dicomsend.items.DicomSendItem;
import com.fenvonor.jiveX.client.dicomsend.items.InstanceItem;
import com.fenvonor.jiveX.client.dicomsend.items.SeriesItem;
import com.fenvonor.jiveX.client.dicomsend.items.StudyItem;
import com.fenvonor.jiveX.client.callback.ResponseHandler;
import com.fenvonor.jiveX.client.requestservice.RequestService;
import com.fenvonor.jiveX.general.message.RequestSendAnonymizedMessage;
import com.fenvonor.jiveX.general.message.RequestSendMessage;
import com.fenvonor.jiveX.tools.net.ServerLoginConnection;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;
import java.util.StringJoiner;

/**
 * Builds and sends message to the jivex server in order to execute the process of transferring one or more dicom
 * instances from the server to a receiving node.
 */
public class RequestSender {

	// =================================================================================================================
	// A t t r i b u t e s
	// =================================================================================================================
	private static final Logger logger = LoggerFactory.getInstance("jx.dicomsend");
	private DicomSendConfiguration clientConfig;
	private RequestService messageSender;

	// =================================================================================================================
	// C o n s t r u c t o r
	// =================================================================================================================

	public RequestSender(DicomSendConfiguration clientConfig, RequestService messageSender) {
		this.clientConfig = clientConfig;
		this.messageSender = messageSender;
	}

	// =================================================================================================================
	// P u b l i c   M e t h o d s
	// =================================================================================================================

	public void send(StudyItem item, DicomNode node, String queryLevel, boolean anonymize,
			ResponseHandler<String> responseHandler) {
		// The cast selects the private DicomSendItem overload; without it, this call would resolve
		// to this same method again.
		send((DicomSendItem) item, node, queryLevel, anonymize, responseHandler);
	}

	public void send(SeriesItem item, DicomNode node, String queryLevel, boolean anonymize,
			ResponseHandler<String> responseHandler) {
		send((DicomSendItem) item, node, queryLevel, anonymize, responseHandler);
	}

	public void send(InstanceItem item, DicomNode node, String queryLevel, boolean anonymize,
			ResponseHandler<String> responseHandler) {
		send((DicomSendItem) item, node, queryLevel, anonymize, responseHandler);
	}

	private void send(DicomSendItem item, DicomNode node, String queryLevel, boolean anonymize,
			ResponseHandler<String> responseHandler) {
		// Each request carries exactly one instance UID and one helper value.
		RequestSendMessage message = buildMessage(anonymize, queryLevel, item, new String[] { item.getInstanceUID() },
				new String[] { buildHelperValue(item) }, node);
		dispatch(message, responseHandler);
	}

	// =================================================================================================================
	// P r i v a t e   M e t h o d s
	// =================================================================================================================

	private String buildHelperValue(DicomSendItem item) {
		String genericType = item.getGenericDataType();
		// A generic type of Study or Result gives two fields; any other type gives three, with the
		// instance UID last.
		boolean isInstanceItem = !"Study".equals(genericType) && !"Result".equals(genericType);
		// Patient ID and name, followed by the instance UID for all items other than studies and results
		String[] infos = new String[isInstanceItem ? 3 : 2];
		infos[0] = item.getPatientID();
		infos[1] = item.getPatientName();
		if (isInstanceItem) {
			infos[2] = item.getInstanceUID();
		}
		// Fields are joined with a backslash: ID 123, name X^Y and UID 1.2.3 give 123\X^Y\1.2.3; a
		// null field is written as the text null.
		StringJoiner joiner = new StringJoiner("\\");
		Arrays.stream(infos).forEach(joiner::add);
		String helper = joiner.toString();
		logger.debug("created helper value: " + helper);
		return helper;
	}

	private RequestSendMessage buildMessage(boolean anonymize, String queryLevel, DicomSendItem item,
			String[] instanceUIDs, String[] helperValues, DicomNode node) {
		// Host and port are filled only for the node named ServerLoginConnection.JIVEX_LOCAL; any
		// other node is sent by name with a null host and port 0.
		String hostName = ServerLoginConnection.JIVEX_LOCAL.equals(node.name) ? node.host : null;
		int hostPort = ServerLoginConnection.JIVEX_LOCAL.equals(node.name) ? node.port : 0;
		RequestSendMessage message = null;
		if (anonymize) {
			message = new RequestSendAnonymizedMessage(hostPort, hostName, node.name, queryLevel, helperValues,
					instanceUIDs, item.getGenericDataType());
		} else {
			message = new RequestSendMessage(hostPort, hostName, node.name, queryLevel, helperValues, instanceUIDs,
					item.getGenericDataType());
		}

		String originServerName = item.getOriginServer();
		// A null, empty or whitespace-only origin counts as absent.
		boolean isOriginServerAvailable = originServerName != null && !originServerName.isBlank();
		// With an origin server, the request targets that server and sets retrieve-before-send;
		// otherwise it targets the current connection with the flag cleared.
		message.setJiveServer(isOriginServerAvailable ? originServerName : clientConfig.getCurrentConnectionName());
		message.setRetrieveBeforeSend(isOriginServerAvailable);
		return message;
	}

	private void dispatch(RequestSendMessage message, ResponseHandler<String> responseHandler) {
		logger.info("Sending request message: Host: {} isRetrieveBeforeSend: {} ; {}",
				clientConfig.getCurrentConnectionName(), message.isRetrieveBeforeSend(), message.toString());
		// The DicomSendCallback passes the outcome of the request to the caller's ResponseHandler.
		this.messageSender.sendToSelectedServer(message, new DicomSendCallback(responseHandler));
	}

}
