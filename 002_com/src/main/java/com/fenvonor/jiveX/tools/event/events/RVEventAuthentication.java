/*
 * Authentication event whose type names a login, login-finished, user-rights or logout step, with
 * its payload kept through putProperty under three string keys. Each setter writes one key, and
 * the matching getter reads it back with getValue and a target class. The caller picks the group,
 * and the constructor does not call sendImmediately.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RVEventAuthentication extends RVEvent<RVEventAuthentication.RVEventAuthenticationType> {

	public enum RVEventAuthenticationType implements RVEventType {
		POST_LOGIN, POST_LOGIN_FINISHED, SET_USER_RIGHTS, LOGOUT
	}

	private static final String DISABLED_SEND_NODES = "DISABLED_SEND_NODES";
	private static final String DISABLED_QR_NODES = "DISABLED_QR_NODES";
	private static final String DICOM_NODES = "DICOM_NODES";

	public RVEventAuthentication(RVEventGroup group, RVEventAuthenticationType type) {
		super(group, type);
	}

	public void setDicomNodes(Object userDicomNodes) {
		putProperty(DICOM_NODES, userDicomNodes);
	}

	public void setDisabledQRDicomNodes(String[] disQRNodes) {
		putProperty(DISABLED_QR_NODES, disQRNodes);
	}

	public void setDisabledSendDicomNodes(String[] disSendNodes) {
		putProperty(DISABLED_SEND_NODES, disSendNodes);
	}

	/**
	 * Read as Object because setDicomNodes accepts any value, so callers must cast the result
	 * themselves.
	 */
	public Object getUserDicomNodes() {
		return getValue(DICOM_NODES, Object.class);
	}

	public String[] getDisQRNodes() {
		return getValue(DISABLED_QR_NODES, String[].class);
	}

	public String[] getDisSendNodes() {
		return getValue(DISABLED_SEND_NODES, String[].class);
	}

}
