/*
 * Reports database connection changes to the StudyManager group and is always sent immediately. It
 * has no instance fields of its own: every value lives in the RVEvent property map under one of
 * the key constants. The setters write through putProperty and the getters read back with
 * getValue. The boolean getters pass false as the default, so a flag that was never set reads as
 * false. The name and node getters use the form without a default.
 */
package com.fenvonor.jiveX.tools.events.messages;

import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.Vector;

/**
 * Rich value event for database connection changes.
 *
 */
public class DatabaseEvent extends RVEvent<DatabaseEvent.DatabaseEventType> {

	/**
	 * Each setter and its getter must use the same key, or the getter reads a different entry from
	 * the one written.
	 */
	private static final String DICOM_NODES_KEY = "DICOM_NODES";
	private static final String IS_CONNECTION_ERROR_KEY = "IS_CONNECTION_ERROR";
	private static final String DATABASE_NAME_KEY = "DATABASE_NAME";
	private static final String HAS_REMOTE_DATABASE_KEY = "HAS_REMOTE_DATABASE";
	private static final String IS_JIVE_DATABASE_KEY = "IS_JIVE_DATABASE";
	private static final String IS_LOCAL_JIVE_DATABASE_KEY = "IS_LOCAL_JIVE_DATABASE";
	private static final String MSQ_ACTIVE_KEY = "MSQ_ACTIVE";

	public enum DatabaseEventType implements RVEventType {
		SET_CONNECTION_ERROR, CONNECTION_BROKEN, CONNECTION_OK, CREATE_DATABASE, SELECT_DATABASE_BY_NAME,
		CONNECTION_CHANGED, UPDATE_SERVER_INFO, MSQ_STATE_CHANGED;
	}

	/**
	 * Only the type varies between instances. The group is always StudyManager, and immediate
	 * sending is set before any property is added.
	 */
	public DatabaseEvent(final DatabaseEventType type) {
		super(RVEventGroup.StudyManager, type);
		sendImmediately();
	}

	public String getDatabaseName() {
		return getValue(DATABASE_NAME_KEY, String.class);
	}

	public void setDatabaseName(final String databaseName) {
		putProperty(DATABASE_NAME_KEY, databaseName);
	}

	/**
	 * Is there a connection error with the database
	 * 
	 * @return is there a connection error with the database
	 */
	public boolean isConnectionError() {
		return getValue(IS_CONNECTION_ERROR_KEY, Boolean.class, false);
	}

	/**
	 * Set is there a connection error with the database
	 * 
	 * @param isConnectionError
	 *            is there a connection error with the database
	 */
	public void setConnectionError(final boolean isConnectionError) {
		putProperty(IS_CONNECTION_ERROR_KEY, isConnectionError);
	}

	public Vector<DicomNode> getDicomNodes() {
		// getValue is given the raw Vector class, so the DicomNode element type is not checked on
		// reading. The list holds whatever setDicomNodes stored.
		return getValue(DICOM_NODES_KEY, Vector.class);
	}

	public void setDicomNodes(final Vector<DicomNode> dicomNodes) {
		putProperty(DICOM_NODES_KEY, dicomNodes);
	}

	public boolean isRemoteDatabase() {
		return getValue(HAS_REMOTE_DATABASE_KEY, Boolean.class, false);
	}

	public void setRemoteDatabase(final boolean isRemoteDatabase) {
		putProperty(HAS_REMOTE_DATABASE_KEY, isRemoteDatabase);
	}

	public boolean isJiveDatabase() {
		return getValue(IS_JIVE_DATABASE_KEY, Boolean.class, false);
	}

	public void setJiveDatabase(final boolean isJiveDatabase) {
		putProperty(IS_JIVE_DATABASE_KEY, isJiveDatabase);
	}

	public boolean isLocalJiveDatabase() {
		return getValue(IS_LOCAL_JIVE_DATABASE_KEY, Boolean.class, false);
	}

	public void setLocalJiveDatabase(final boolean isLocalJiveDatabase) {
		putProperty(IS_LOCAL_JIVE_DATABASE_KEY, isLocalJiveDatabase);
	}

	public boolean isMsqActive() {
		return getValue(MSQ_ACTIVE_KEY, Boolean.class, false);
	}

	public void setMsqActive(final boolean msqActive) {
		putProperty(MSQ_ACTIVE_KEY, msqActive);
	}
}
