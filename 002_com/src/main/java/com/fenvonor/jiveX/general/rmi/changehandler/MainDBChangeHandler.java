package com.fenvonor.jiveX.general.rmi.changehandler;

import com.fenvonor.jiveX.general.data.ClientUpdateItem;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.JiveDataPersitentException;
import com.fenvonor.jiveX.general.data.changedata.JiveDataChange;
import com.fenvonor.jiveX.general.rmi.changehandler.exception.DatabaseUpdateException;
import com.fenvonor.jiveX.general.rmi.html.HTMLDBHandle;
import com.fenvonor.jiveX.general.rmi.html.HTMLDBHandleException;
import com.fenvonor.jiveX.general.rmi.html.IllegalHTMLDBHandleException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The Interface MainDBChangeHandler.
 */
public interface MainDBChangeHandler extends Remote {

	/**
	 * Declares InterruptedException, so the call may block until a handle is free. Every other
	 * method here takes the handle it returns.
	 */
	public HTMLDBHandle getHTMLDBHandle () throws InterruptedException, HTMLDBHandleException, RemoteException;


	/**
	 * Pairs with getHTMLDBHandle. Release in a finally block so that a failed update still returns
	 * the handle.
	 */
	public void releaseHTMLHandle (HTMLDBHandle handle) throws RemoteException, HTMLDBHandleException, IllegalHTMLDBHandleException;


	public void update (HTMLDBHandle handle, String callerName, ClientUpdateItem clientUpdateItem) throws DatabaseUpdateException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;


	/**
	 * The single-item overload above and this list overload carry no credentials.
	 */
	public void update (HTMLDBHandle handle, String callerName, List<ClientUpdateItem> clientUpdateItems) throws DatabaseUpdateException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;


	/**
	 * Only this overload sends a user name and password along with the items.
	 */
	public void update (HTMLDBHandle handle, String callerName, List<ClientUpdateItem> clientUpdateItems, String userName, String password) throws DatabaseUpdateException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;


	/**
	 * This and the undo, reset and demo methods declare plain Exception, so callers cannot
	 * separate RMI failures from server errors by type.
	 */
	public void applyJiveDataChange (HTMLDBHandle handle, JiveDataChange change) throws Exception;


	/**
	 * Start index and maximum count are strings, so callers format the numbers themselves.
	 */
	public Vector<JiveDataChange> getJiveDataChanges (HTMLDBHandle handle, String jdChangeStartIndex, String maxNumberOfChanges, String filterType) throws RemoteException, JiveDataPersitentException;


	/**
	 * Reads and returns the change(s) for the given JiveDataId.
	 */
	public JiveDataChange getJiveDataChange (HTMLDBHandle handle, JiveDataID id) throws RemoteException, JiveDataPersitentException;


	public Vector<JiveDataChange> getJiveDataChangesSince (HTMLDBHandle handle, String context, String userName, String roleName, JiveDataID startIndex) throws RemoteException, JiveDataPersitentException;


	/**
	 * Same query as the JiveDataID overload, with the start index given as a string.
	 */
	public Vector<JiveDataChange> getJiveDataChangesSince (HTMLDBHandle handle, String context, String userName, String roleName, String startIndex) throws RemoteException, JiveDataPersitentException;


	public Vector<JiveDataChange> getAllStudyRelatedDataChanges (HTMLDBHandle handle, String callerName, String studyInstanceUID) throws RemoteException, JiveDataPersitentException;


	public void resetArchiveFlag (HTMLDBHandle handle, String studyInstanceUID) throws Exception;


	public void resetReplicationJobStatus (HTMLDBHandle handle, JiveDataID referenceTime) throws Exception;


	public void undoJiveDataChange (HTMLDBHandle handle, String context, JiveDataID jiveDataChangeId) throws Exception;


    public void undoAllJiveDataChangesSince (HTMLDBHandle handle, String context, JiveDataID jiveDataChangeId) throws Exception;


	public void undoJiveDataChanges (HTMLDBHandle handle, String context, List<JiveDataChange> jiveDataChanges) throws Exception;


    public Vector<JiveDataChange> queryJiveDataChanges (HTMLDBHandle handle, String context, String userName, String roleName, String whereClause) throws RemoteException, JiveDataPersitentException;


    /**
     * Updates the demo status to the given demoStatus in the main db.
     *
     * @param callerName  the caller details.
     * @param referenceId the demo key.
     * @param demoStatus  the current demo status.
     * @throws Exception if the demo status could not be updated.
     */
    public void updateDemoStatus (HTMLDBHandle handle, String callerName, JiveDataID referenceId, String demoStatus, Map<String, Object> processInfo) throws Exception;

    /**
     * Update the database with a given change object
     * @param jiveDataChange The change that has to be applied to the database
     *
     * @throws RemoteException an exception has occured
     * @throws JiveDataPersitentException an exception has occured
     */
    public void updateDB(HTMLDBHandle handle, JiveDataChange jiveDataChange) throws RemoteException,JiveDataPersitentException;
}
