/*
 * Static helpers that build database events. Each picks one RVEventDatabaseType and copies its
 * arguments onto the event through setters before returning it. The private constructor keeps the
 * class from being instantiated. Only createUpdateServerInfo calls sendImmediately.
 * createIncomingConnectionChange returns a separate RVEventIncomingDatabaseChange, built with its
 * no-argument constructor.
 */
package com.fenvonor.jiveX.tools.event.factory;

import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.jiveX.tools.event.events.RVEventDatabase;
import com.fenvonor.jiveX.tools.event.events.RVEventIncomingDatabaseChange;

import java.util.Vector;

public class RVEventFactoryDatabase {

    private RVEventFactoryDatabase() {
    }

    public static RVEventDatabase createConnectionBroken() {
        return new RVEventDatabase(RVEventDatabase.RVEventDatabaseType.CONNECTION_BROKEN);
    }

    public static RVEventDatabase createConnectionOK() {
        return new RVEventDatabase(RVEventDatabase.RVEventDatabaseType.CONNECTION_OK);
    }

    //CREATE_DATABASE
    public static RVEventDatabase createCreateDatabase(Vector<DicomNode> nodes) {
        RVEventDatabase database = new RVEventDatabase(RVEventDatabase.RVEventDatabaseType.CREATE_DATABASE);

        database.setDicomNodes(nodes);

        return database;
    }

    public static RVEventDatabase createSelectDatabaseByName(String databaseName) {
        RVEventDatabase database = new RVEventDatabase(RVEventDatabase.RVEventDatabaseType.SELECT_DATABASE_BY_NAME);

        database.setDatabaseName(databaseName);

        return database;
    }

    /**
     * The boolean is stored as given, so the same SET_CONNECTION_ERROR type carries either true or
     * false.
     */
    public static RVEventDatabase createSetConnectionError(boolean isConnectionError) {
        RVEventDatabase database = new RVEventDatabase(RVEventDatabase.RVEventDatabaseType.SET_CONNECTION_ERROR);

        database.setConnectionError(isConnectionError);

        return database;
    }

    /**
     * Sets all four values on one CONNECTION_CHANGED event, so a listener can read the database
     * name and the three flags together.
     */
    public static RVEventDatabase createConnectionChanged(String databaseName,
            boolean hasRemoteDatabase,
            boolean isJiveXDatabase,
            boolean isJiveXLocalDatabase) {
        RVEventDatabase database = new RVEventDatabase(RVEventDatabase.RVEventDatabaseType.CONNECTION_CHANGED);

        database.setDatabaseName(databaseName);
        database.setHasRemoteDatabase(hasRemoteDatabase);
        database.setIsJiveXDatabase(isJiveXDatabase);
        database.setJiveXLocalDatabase(isJiveXLocalDatabase);

        return database;
    }

    public static RVEventDatabase createUpdateServerInfo() {
        RVEventDatabase create = new RVEventDatabase(RVEventDatabase.RVEventDatabaseType.UPDATE_SERVER_INFO);
        create.sendImmediately();

        return create;
    }

    public static RVEventIncomingDatabaseChange createIncomingConnectionChange() {
        return new RVEventIncomingDatabaseChange();
    }

    /**
     * The MSQ_STATE_CHANGED event carries the flag passed in, true or false, set through
     * setMultiSiteQueryActive.
     */
    public static RVEventDatabase createMultiSiteQueryStateChanged(boolean isMSQActive) {
        RVEventDatabase databaseEvent = new RVEventDatabase(RVEventDatabase.RVEventDatabaseType.MSQ_STATE_CHANGED);
        databaseEvent.setMultiSiteQueryActive(isMSQActive);
        return databaseEvent;
    }

}
