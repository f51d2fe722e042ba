package com.fenvonor.jiveX.general.rmi.offlineimport.handler;

import com.fenvonor.dicomTk.informationmodel.RootNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Interface definition of the (Java-)RMI remote object interface of the 
 * jiveX RestoreReceiver.
 * 
 *
 */
public interface RestoreReceiverRemoteInterface extends Remote {
    
    /**
     * the RMI client allows for one configuration property.
     * If this property is set to '0' that indicates that jiveX clients
     * should default to the Flavor '0' (jpg) for visualisation.
     */
    public static final String PROP_PREFERED_IMAGE_FLAVOR = "PROP_PREFERED_IMAGE_FLAVOR";
    
    /**
     * the RMI client allows for one configuration property.
     * If this property is set to <b>any</b> value other than <b>null</b> the elements in the @see java.util.Vector returned
     * by getDicomPreModalities() are to be assumed existing at the jiveX server.
     * 
     * Returning a vector containing the element '*' indicates that all DICOM modalities are assumed to be present in the jiveX server,
     * setting this property to anything other than <b>null</b> and returning a NULL vector instead of an empty one indicates that no DICOM
     * modalities are present in the jiveX server unless indicated explicitly (and only those elements returned by getDicomPreModalities
     * have to be assumed as present). 
     */
    public static final String PROP_DICOM_PRE_ADDED = "PROP_DICOM_PRE_ADDED";

    /**
     * removes all children and the item from the restore job list of this 
     * service.
     * 
     * @param itemToRemove
     *            reference to the root of the StudyNode structure. 
     *            Only usable after a server round trip. So no global client 
     *            handles to this object shall exist. Is only used as a ID pointer 
     *            here, for the deletion of the StudyNode and all of its series, 
     *            instances, frames.
     * 
     * @throws RemoteException
     *             if communication fails or such.
     */
    public void removeFromRestoreList(StudyNode itemToRemove) throws RemoteException;

    /**
     * Creates a 'long transaction handle' which is used by the client to
     * control the scope of committing the transaction.
     * 
     * @return An access handle for the restore job.
     * @throws RemoteException
     *             if communication fails or such.
     */
    public RestoreAccessHandle getRestoreAccessHandle() throws RemoteException;

    /**
     * Frees all resources associated with the previously created 
     * RestoreAccessHandle, the results are committed to the database.
     * 
     * @param rah
     *            the restore access handle that is not used anymore.
     * @throws RemoteException
     *             if communication fails or such.
     */
    public void releaseRestoreAccessHandle(RestoreAccessHandle rah) throws RemoteException;

    /**
     * administrative check to set up a connection.
     * 
     * @return true if the service is writable.
     * @throws RemoteException
     *             if communication fails or such.
     */
    public boolean checkServiceWritable() throws RemoteException;

    /**
     * remote version of the restore, as the client and server host might be 
     * physically different.
     * 
     * @param itemToRestore
     *            Array of bytes representing the compressed graph information
     *            (being the argument of the generateFromData() function of the
     *            StudyNode)
     * @param checkDB
     *            indicates if overwriting/deletion should be totally
     *            prohibited.
     * @throws RemoteException
     *             if communication fails or such.
     * 
     * @param rah
     *            the RestoreAccessHandle for client specific transactions.
     */
    public void restore(byte[] itemToRestore, int checkDB, boolean restoreImages, String patientID, String dumpID, RestoreAccessHandle rah, String from)
            throws RemoteException;

    /**
     * something changed in the UI job list for this offline import job. Maybe
     * the item was removed, finished or cancelled or whatever - just wake up
     * the server side method that updates the 'business rules'.
     * 
     * @param itemThatChanged
     * @throws RemoteException
     */
    void updateJobStatus(RootNode itemThatChanged) throws RemoteException;

    /**
     * Can be used to revalidate the storage location of all images of an
     * import job. (Starting from the RootNode tree object returned by the
     * import job)
     * 
     * @param frpn
     * 		the RootNode tree of the specified item to be revalidated
     * @throws RemoteException
     */
    void revalidateItems(RootNode frpn) throws RemoteException;

    /**
     * Can be used to revalidate the storage location of all images of an
     * import job. (Starting from the RootNode tree object returned by the
     * import job).
     * Only non-JPG images (i.e.: *not* that flavor string!) are checked.
     * 
     * @param frpn
     * 		the RootNode tree of the specified item to be revalidated
     * @param dontReload
     * 		the all-flavor string to check against. This flavor has to be
     *      excluded from search.
     * @throws RemoteException
     */
    void revalidateItems(RootNode frpn, String dontReload) throws RemoteException;

    /**
     * a central config entry. The flavor string to be used preferably in 
     * DICOMjiveX.
     * 
     * @return the prefered image flavours or null
     * @throws RemoteException
     */
    public String getPreferedImageFlavor() throws RemoteException;
    
    /**
     * a central config entry. Returns a vector of all the DICOM modalities
     * present in the server. If the whole vector equals null, that means
     * that all DICOM modalities are present in the jiveX server.
     * 
     * @deprecated
     * 
     * @return the DICOM modalities present in the server or null
     * @throws RemoteException
     */
    @Deprecated
    public Vector getDicomPreModalities() throws RemoteException;
    
    /**
     * remote version of the restore, as the client and server host might be 
     * physically different. This version considers saving the modified password.
     * 
     * @param itemToRestore
     *            Array of bytes representing the compressed graph information
     *            (being the argument of the generateFromData() function of the
     *            StudyNode)
     * @param checkDB
     *            indicates if overwriting/deletion should be totally
     *            prohibited.
     * @throws RemoteException
     *             if communication fails or such.
     * 
     * @param rah
     *            the RestoreAccessHandle for client specific transactions.
     */
    public void restore(byte[] itemToRestore, int checkDB, boolean restoreImages, String patientID, String dumpID, RestoreAccessHandle rah, String from, String newPassword)
    throws RemoteException;
}
