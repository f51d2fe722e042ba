/*
 * Database-state event in the StudyManager group, sent through sendImmediately when it is
 * constructed. Its payload is a set of string-keyed properties: a database name, a DICOM node list
 * and several flags. Each setter stores one value with putProperty, and each getter reads it back
 * with getValue. The boolean getters pass false as the fallback argument, so false is what they
 * hand getValue for a flag that was never set. RVEventIncomingDatabaseChange builds on this class
 * with a fixed type.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.Vector;

public class RVEventDatabase extends RVEvent<RVEventDatabase.RVEventDatabaseType> {

	public enum RVEventDatabaseType implements RVEventType {
		/**
		 * INCOMING_CONNECTION_CHANGE is the type that RVEventIncomingDatabaseChange fixes for
		 * itself.
		 */
		SET_CONNECTION_ERROR, CONNECTION_BROKEN, CONNECTION_OK, CREATE_DATABASE, SELECT_DATABASE_BY_NAME, CONNECTION_CHANGED, UPDATE_SERVER_INFO, MSQ_STATE_CHANGED, INCOMING_CONNECTION_CHANGE,
	}

	/**
	 * Keys for the property store; each one is used by exactly one setter and getter pair in this
	 * class.
	 */
	private static final String DICOM_NODES = "DICOM_NODES";
	private static final String IS_CONNECTION_ERROR = "IS_CONNECTION_ERROR";
	private static final String DATABASE_NAME = "DATABASE_NAME";
	private static final String HAS_REMOTE_DATABASE = "HAS_REMOTE_DATABASE";
	private static final String IS_JIVE_DATABASE = "IS_JIVE_DATABASE";
	private static final String IS_LOCAL_JIVE_DATABASE = "IS_LOCAL_JIVE_DATABASE";
	private static final String MSQ_ACTIVE = "MSQ_ACTIVE";

	public RVEventDatabase(RVEventDatabaseType type) {
		super(RVEventGroup.StudyManager, type);
		// This runs after super, so group and type are set first; any property setters the creator
		// calls come after this call.
		sendImmediately();
	}

	public String getDatabaseName() {
		return getValue(DATABASE_NAME, String.class);
	}

	public void setDatabaseName(String databaseName) {
		putProperty(DATABASE_NAME, databaseName);
	}

	public boolean isConnectionError() {
		return getValue(IS_CONNECTION_ERROR, Boolean.class, false);
	}

	public void setConnectionError(boolean connectionError) {
		putProperty(IS_CONNECTION_ERROR, connectionError);
	}

	public Vector<DicomNode> getDicomNodes() {
		// Read with the raw Vector.class, so the DicomNode element type is not checked on read.
		return getValue(DICOM_NODES, Vector.class);
	}

	public void setDicomNodes(Vector<DicomNode> dicomNodes) {
		putProperty(DICOM_NODES, dicomNodes);
	}

	public boolean hasRemoteDatabase() {
		return getValue(HAS_REMOTE_DATABASE, Boolean.class, false);
	}

	public void setHasRemoteDatabase(boolean hasRemoteDatabase) {
		putProperty(HAS_REMOTE_DATABASE, hasRemoteDatabase);
	}

	public boolean isJiveXDatabase() {
		return getValue(IS_JIVE_DATABASE, Boolean.class, false);
	}

	public void setIsJiveXDatabase(boolean isJiveDatabase) {
		putProperty(IS_JIVE_DATABASE, isJiveDatabase);
	}

	public boolean isJiveXLocalDatabase() {
		return getValue(IS_LOCAL_JIVE_DATABASE, Boolean.class, false);
	}

	public void setJiveXLocalDatabase(boolean isJiveXLocalDatabase) {
		putProperty(IS_LOCAL_JIVE_DATABASE, isJiveXLocalDatabase);
	}

	public boolean isMultiSiteQueryActive() {
		return getValue(MSQ_ACTIVE, Boolean.class, false);
	}

	public void setMultiSiteQueryActive(boolean isMSQActive) {
		putProperty(MSQ_ACTIVE, isMSQActive);
	}

}
