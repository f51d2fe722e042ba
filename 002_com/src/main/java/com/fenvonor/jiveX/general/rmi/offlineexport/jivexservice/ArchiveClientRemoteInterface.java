/*
 * Callback contract that a client exports so the archiving server can push events to it and drive
 * its user interface: job persistence events, archiving events, numeric progress, login, dialogs,
 * the burn panel and status texts. Because it extends Remote, every method declares
 * RemoteException. Combining the three listener types lets one client object be registered as any
 * of them. Methods that return a value, such as login state, confirmation choice, chosen directory
 * or erase decision, are how the server gets answers back from the user. Each such call blocks the
 * server until the client replies.
 */
package com.fenvonor.jiveX.general.rmi.offlineexport.jivexservice;

import com.fenvonor.jiveX.general.data.archiving.ArchiveDevice;
import com.fenvonor.jiveX.general.data.archiving.io.ArchivingListener;
import com.fenvonor.jiveX.general.data.archiving.io.event.ArchivingEvent;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.job.transaction.persistence.JiveXJobPersitentEvent;
import com.fenvonor.jiveX.general.data.job.transaction.persistence.RemovableJiveXJobPersistentListener;
import com.fenvonor.jiveX.general.offlineexport.handler.AbortHandlerException;
import com.fenvonor.jiveX.general.offlineexport.handler.ProgressListener;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is the interface the client sends to the server to register a client
 */
public interface ArchiveClientRemoteInterface extends Remote, RemovableJiveXJobPersistentListener, ArchivingListener, ProgressListener {

    /**
     * Redeclared from the persistence listener so that this version declares RemoteException, as
     * RMI requires for methods called through a stub.
     */
    @Override
    public void actionReceived(JiveXJobPersitentEvent event)
            throws RemoteException;

    void progressUpdate(int val) throws RemoteException;

    /**
     * Redeclared from ArchivingListener for the same RemoteException requirement.
     */
    @Override
    public void processArchivingEvent(ArchivingEvent e) throws RemoteException;

    void updateJobPanel() throws RemoteException;

    public void update(boolean progress) throws RemoteException;

    public void updateArchiveGatewayTriggerDelay(long delay) throws RemoteException;

    public boolean isLoggedIn() throws RemoteException;

    public void setCustomLoginMessage(String message) throws RemoteException;

    public void login(String user, String password) throws RemoteException;

    void bringFrameToFront(String frameName) throws RemoteException;

    void selectFirstJob() throws RemoteException;

    void updateLastTransmissionTime(boolean doSelect) throws RemoteException;

    void showErrorMessage(String title) throws RemoteException;

    void archivingProcessFinished(boolean isDigitalSignature) throws RemoteException;

    void archivingProcessStarted(boolean showProgressbar) throws RemoteException;

    void archivingProcessAborted(boolean showLoginPanel) throws RemoteException;

    void showPleaseWaitDialog(boolean showIt) throws RemoteException;

    boolean isUserAborted() throws RemoteException;

    /**
     * The option type, message type and result are plain ints with no named type here, so both
     * sides must agree on the codes.
     */
    int showConfirmationDialog(String message, String title, int optionType, int messageType) throws RemoteException;

    void closeAllDialogs() throws RemoteException;

    void initBurnPanel(JobProcessorDescription jpd, boolean singleMediaRun) throws RemoteException;

    /**
     * The returned File travels back by value as a path name, naming a location as the client
     * chose it.
     */
    File userDirectorySelection(ArchiveDevice archiveDevice) throws RemoteException;

    void addUserStatusText(String logMessage) throws RemoteException;

    /**
     * Like userDirectorySelection, this returns a path copied over RMI, not an open file.
     */
    File getClientArchiveLog() throws RemoteException;

    void setReportButtonEnabled(boolean send) throws RemoteException;

    void burnPanelFinished() throws RemoteException;

    void burnPanelSetAutoRun(boolean singleMediaRun) throws RemoteException;

    void showMessageDialog(String message, boolean showDetailedMessage) throws RemoteException;

    void burnPanelNextMedium() throws RemoteException;

    void burnPanelSetDeaf(boolean deaf) throws RemoteException;

    void burnPanelImaging(boolean burning) throws RemoteException;

    void burnPanelVerifying(boolean burning) throws RemoteException;

    void burnPanelUpdateNumberInSet() throws RemoteException;

    void burnPanelSetCloseButtonEnabled(boolean close) throws RemoteException;

    boolean burnPanelIsShowing() throws RemoteException;

    boolean waitForUserConfirmation() throws RemoteException;

    void burnPanelSetLabelMsg(String format) throws RemoteException;

    void burnPanelSetShowStatusMsgBox(boolean wait) throws RemoteException;

    void burnPanelSetSuppressAbortWhileWriting(boolean enabled) throws RemoteException;

    void setArchiveActionEnabled(boolean enabled) throws RemoteException;

    public void ping() throws RemoteException;

    String getLoggedInUser() throws RemoteException;

    void burnPanelSetNumberInSet(int size) throws RemoteException;

    /**
     * The only method that can also throw AbortHandlerException, which callers must handle apart
     * from remote failures.
     */
    boolean userSelectedErase() throws RemoteException, AbortHandlerException;
}
