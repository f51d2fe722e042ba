package com.fenvonor.jiveX.general.rmi.html;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.general.data.HTTPServiceConfiguration;
import com.fenvonor.jiveX.general.data.ImageTypeList;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.RemoteDBNode;
import com.fenvonor.jiveX.general.data.UIDTupel;
import com.fenvonor.jiveX.general.data.atna.ATNALogInformation;
import com.fenvonor.jiveX.general.data.exceptions.DataNotFoundException;
import com.fenvonor.jiveX.general.data.job.JiveXJobPersitentException;
import com.fenvonor.jiveX.general.data.sql.ExtendedRowSet;
import com.fenvonor.jiveX.general.data.sql.RowSet;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.general.data.user.UserNotExistException;
import com.fenvonor.jiveX.general.data.user.UserPersitentException;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.rmi.html.shared.HTMLPresentationStateSummary;
import com.fenvonor.tools.control.license.keys.ProductKey;
import com.fenvonor.tools.io.rmi.RMIInputStreamInterface;

import java.awt.Dimension;
import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public interface HTMLInterface extends Remote
{

/**   
 * @param timeout
 * @return 
 * @throws InterruptedException
 * @throws HTMLDBHandleException
 * @throws RemoteException 
*/
    
HTMLDBHandle getHTMLDBHandle(long timeout) throws InterruptedException, HTMLDBHandleException, RemoteException;
    

/**   
 * @return 
 * @throws InterruptedException
 * @throws HTMLDBHandleException
 * @throws RemoteException 
*/
    
HTMLDBHandle getHTMLDBHandle() throws InterruptedException, HTMLDBHandleException, RemoteException;
    

/**   
 * @param dbHandle
 * @throws RemoteException
 * @throws HTMLDBHandleException
 * @throws IllegalHTMLDBHandleException 
*/
    
void releaseHTMLHandle(HTMLDBHandle dbHandle) throws RemoteException, HTMLDBHandleException, IllegalHTMLDBHandleException;
    

/**   
 * @param username
 * @param password
 * @return 
 * @throws RemoteException
 * @throws HTMLDBHandleException 
*/
    
HTMLUserHandle authorieseUser(String username, String password) throws RemoteException, HTMLDBHandleException;
    

/**   
 * @param username
 * @param password
 * @param logInfo
 * @return 
 * @throws RemoteException
 * @throws HTMLDBHandleException 
*/
    
HTMLUserHandle authorieseUser(String username, String password, ATNALogInformation logInfo) throws RemoteException, HTMLDBHandleException;
    

/**   
 * @param username
 * @param password
 * @param clientId
 * @return 
 * @throws RemoteException
 * @throws HTMLDBHandleException 
*/
    
HTMLUserHandle authorieseUser(String username, String password, String clientId) throws RemoteException, HTMLDBHandleException;
    

/**   
 * @param username
 * @param password
 * @param clientId
 * @param logInfo
 * @return 
 * @throws RemoteException
 * @throws HTMLDBHandleException 
*/
    
HTMLUserHandle authorieseUser(String username, String password, String clientId, ATNALogInformation logInfo) throws RemoteException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @param userHandle
 * @param startIndex
 * @param maxResults
 * @return 
 * @throws UserPersitentException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
RowSet requestSeries(HTMLDBHandle dbHandle, String studyUID, HTMLUserHandle userHandle, int startIndex, int maxResults, int flags)
    throws UserPersitentException,
           RemoteException,
           IllegalHTMLDBHandleException,
           HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @param userHandle
 * @param startIndex
 * @param maxResults
 * @return 
 * @throws UserPersitentException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
RowSet requestSeries(String studyUID, HTMLUserHandle userHandle, int startIndex, int maxResults, int flags)
    throws UserPersitentException,
           RemoteException,
           IllegalHTMLDBHandleException,
           HTMLDBHandleException;
    


/**
 * Generic query. It takes column names, SQLValueField conditions, order columns, a distinct
 * switch, the user handle, startIndex and maxResults, and an int flags argument. Unlike the
 * single-object lookups it declares UserPersitentException and not DataNotFoundException. The user
 * handle comes after distinct here, while requestSeries places it right after the study UID.
 */
RowSet request(HTMLDBHandle dbHandle,
               Vector<String> columns, 
               Vector<SQLValueField> conditions, 
               Vector<String> orderColumns, 
               boolean distinct, 
               HTMLUserHandle userHandle, 
               int startIndex, 
               int maxResults,
               int flags) 
    throws UserPersitentException,
    RemoteException,
    IllegalHTMLDBHandleException,
    HTMLDBHandleException;
    
    /**
     * Handle-less form of the generic query. Parameter order is unchanged apart from the missing
     * handle, and the handle exceptions remain declared.
     */
    RowSet request(Vector<String> columns, 
            Vector<SQLValueField> conditions, 
            Vector<String> orderColumns, 
            boolean distinct, 
            HTMLUserHandle userHandle, 
            int startIndex, 
            int maxResults,
            int flags) 
 throws UserPersitentException,
 RemoteException,
 IllegalHTMLDBHandleException,
 HTMLDBHandleException;


 /**
  * Adds additionalColumns as a java.util.List rather than a Vector. Through RMI the list is
  * serialized, so the instance passed must be Serializable. A view such as the one returned by
  * ArrayList.subList does not meet this, but a plain ArrayList does.
  */
 RowSet request(HTMLDBHandle dbHandle,
            Vector<String> columns, 
            Vector<SQLValueField> conditions, 
            Vector<String> orderColumns, 
            boolean distinct, 
            HTMLUserHandle userHandle, 
            int startIndex, 
            int maxResults,
            int flags,
            List<String> additionalColumns) 
throws UserPersitentException,
RemoteException,
IllegalHTMLDBHandleException,
HTMLDBHandleException;
 
 /**
  * Handle-less counterpart of the additionalColumns form. The same serializability rule applies to
  * the list, and the handle exceptions remain checked.
  */
 RowSet request(Vector<String> columns, 
            Vector<SQLValueField> conditions, 
            Vector<String> orderColumns, 
            boolean distinct, 
            HTMLUserHandle userHandle, 
            int startIndex, 
            int maxResults,
            int flags,
            List<String> additionalColumns) 
throws UserPersitentException,
RemoteException,
IllegalHTMLDBHandleException,
HTMLDBHandleException;

 /**
  * The additionalColumns form run as the named user rather than as the user of the handle.
  */
 RowSet request(HTMLDBHandle dbHandle,
            Vector<String> columns, 
            Vector<SQLValueField> conditions, 
            Vector<String> orderColumns, 
            boolean distinct, 
            HTMLUserHandle userHandle, 
            int startIndex, 
            int maxResults,
            int flags,
            List<String> additionalColumns,
            String userName) 
throws UserPersitentException,
RemoteException,
IllegalHTMLDBHandleException,
HTMLDBHandleException;

/**   
 * @param dbHandle
 * @param studyUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getReportToStudy(HTMLDBHandle dbHandle, String studyUID) throws DataNotFoundException, 
                                                                           RemoteException, 
                                                                           IllegalHTMLDBHandleException, 
                                                                           HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getReportToStudy(String studyUID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @param resultIndex
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getReportToStudy(HTMLDBHandle dbHandle, String studyUID, int resultIndex) throws DataNotFoundException, 
                                                                                        RemoteException, 
                                                                                        IllegalHTMLDBHandleException, 
                                                                                        HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @param resultIndex
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getReportToStudy(String studyUID, int resultIndex) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @param resultIndex
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getReportToStudy(HTMLDBHandle dbHandle, String studyUID, int resultIndex, String patientID) throws DataNotFoundException, 
                                                                                                               RemoteException, 
                                                                                                               IllegalHTMLDBHandleException, 
                                                                                                               HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @param resultIndex
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getReportToStudy(String studyUID, int resultIndex, String patientID) throws DataNotFoundException, 
                                                                                   RemoteException, 
                                                                                   IllegalHTMLDBHandleException, 
                                                                                   HTMLDBHandleException;

    
/**
 * @param dbHandle
 * @param studyUID
 * @param resultIndex
 * @param patientID
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */
HTMLResultResponse getResultWithMismatchingPatientDemographics(HTMLDBHandle dbHandle, 
																String studyUID, 
																int resultIndex, 
																String patientID) throws DataNotFoundException, 
																						   RemoteException, 
																						   IllegalHTMLDBHandleException, 
																						   HTMLDBHandleException;

/**
 * @param studyUID
 * @param resultIndex
 * @param patientID
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */
HTMLResultResponse getResultWithMismatchingPatientDemographics(String studyUID, 
																int resultIndex, 
																String patientID) throws DataNotFoundException, 
																						  RemoteException, 
																						  IllegalHTMLDBHandleException, 
																						  HTMLDBHandleException;

/**
 * This method returns the structured report associated with the accession number supplied
 * This method is very similar to {@link #getReportToStudy(HTMLDBHandle, String, int, String)} 
 * but receives a different ID which is {@link Global#DICOM_ACCESSION_NUMBER} instead of 
 * {@link Global#DICOM_STUDY_UID}  
 * 
 * @param dbHandle
 * @param accessionNumber
 * @param resultIndex
 * @param patientID
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */
HTMLResultResponse getResultWithMismatchingPatientDemographicsFromAccession(HTMLDBHandle dbHandle, 
																			String accessionNumber, 
																			int resultIndex, 
																			String patientID) throws DataNotFoundException, 
                                                                                                     RemoteException, 
                                                                                                     IllegalHTMLDBHandleException, 
                                                                                                     HTMLDBHandleException;

/**
 * This method returns the structured report associated with the accession number supplied
 * This method is very similar to {@link #getReportToStudy(String, int, String)} but 
 * receives a different ID which is {@link Global#DICOM_ACCESSION_NUMBER} instead of 
 * {@link Global#DICOM_STUDY_UID}  
 * 
 * @param accessionNumber
 * @param resultIndex
 * @param patientID
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */
HTMLResultResponse getResultWithMismatchingPatientDemographicsFromAccession(String accessionNumber, 
																			int resultIndex, 
																			String patientID) throws DataNotFoundException, 
																									 RemoteException, 
																									 IllegalHTMLDBHandleException, 
																									 HTMLDBHandleException;

/**   
 * @param dbHandle
 * @param accessionNumber
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getReportToAccession(HTMLDBHandle dbHandle, String accessionNumber) throws DataNotFoundException, 
                                                                                  RemoteException, 
                                                                                  IllegalHTMLDBHandleException, 
                                                                                  HTMLDBHandleException;
    

/**   
 * @param accessionNumber
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getReportToAccession(String accessionNumber) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param accessionNumber
 * @param resultIndex
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getReportToAccession(HTMLDBHandle dbHandle, String accessionNumber, int resultIndex) throws DataNotFoundException, 
                                                                                                   RemoteException, 
                                                                                                   IllegalHTMLDBHandleException, 
                                                                                                   HTMLDBHandleException;
    

/**   
 * @param accessionNumber
 * @param resultIndex
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getReportToAccession(String accessionNumber, int resultIndex) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param accessionNumber
 * @param resultIndex
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getReportToAccession(HTMLDBHandle dbHandle, String accessionNumber, int resultIndex, String patientID) throws DataNotFoundException, 
                                                                                                                      RemoteException, 
                                                                                                                      IllegalHTMLDBHandleException, 
                                                                                                                      HTMLDBHandleException;
    

/**   
 * @param accessionNumber
 * @param resultIndex
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getReportToAccession(String accessionNumber, int resultIndex, String patientID) throws DataNotFoundException, 
                                                                                              RemoteException, 
                                                                                              IllegalHTMLDBHandleException, 
                                                                                              HTMLDBHandleException;

/**   
 * @param dbHandle
 * @param studyUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveDataID getJiveStudyID(HTMLDBHandle dbHandle, String studyUID) throws DataNotFoundException, 
                                                                              RemoteException, 
                                                                              IllegalHTMLDBHandleException, 
                                                                              HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveDataID getJiveStudyID(String studyUID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveDataID getJiveStudyID(HTMLDBHandle dbHandle, String studyUID, String patientID) throws DataNotFoundException, 
                                                                                            RemoteException, 
                                                                                            IllegalHTMLDBHandleException, 
                                                                                            HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveDataID getJiveStudyID(String studyUID, String patientID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToStudy(HTMLDBHandle dbHandle, String studyUID) throws DataNotFoundException, 
                                                                                 RemoteException, 
                                                                                 IllegalHTMLDBHandleException, 
                                                                                 HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToStudy(String studyUID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @param resultIndex
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToStudy(HTMLDBHandle dbHandle, String studyUID, int resultIndex) throws DataNotFoundException, 
                                                                                                  RemoteException, 
                                                                                                  IllegalHTMLDBHandleException, 
                                                                                                  HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @param resultIndex
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToStudy(String studyUID, int resultIndex) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @param resultIndex
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToStudy(HTMLDBHandle dbHandle, String studyUID, int resultIndex, String patientID) throws DataNotFoundException, 
                                                                                                                     RemoteException, 
                                                                                                                     IllegalHTMLDBHandleException, 
                                                                                                                     HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @param resultIndex
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToStudy(String studyUID, int resultIndex, String patientID) throws DataNotFoundException, 
                                                                                              RemoteException, 
                                                                                              IllegalHTMLDBHandleException, 
                                                                                              HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToStudy(HTMLDBHandle dbHandle, String studyUID, String patientID) throws DataNotFoundException, 
                                                                                                   RemoteException, 
                                                                                                   IllegalHTMLDBHandleException, 
                                                                                                   HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToStudy(String studyUID, String patientID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @param patientID
 * @param resultIndex
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToStudy(HTMLDBHandle dbHandle, String studyUID, String patientID, int resultIndex) throws DataNotFoundException, 
                                                                                                                     RemoteException, 
                                                                                                                     IllegalHTMLDBHandleException, 
                                                                                                                     HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @param patientID
 * @param resultIndex
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToStudy(String studyUID, String patientID, int resultIndex) throws DataNotFoundException, 
                                                                                              RemoteException, 
                                                                                              IllegalHTMLDBHandleException, 
                                                                                              HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param accessionNumber
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToAccession(HTMLDBHandle dbHandle, String accessionNumber) throws DataNotFoundException, 
                                                                                            RemoteException, 
                                                                                            IllegalHTMLDBHandleException, 
                                                                                            HTMLDBHandleException;
    

/**   
 * @param accessionNumber
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToAccession(String accessionNumber) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param accessionNumber
 * @param resultIndex
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToAccession(HTMLDBHandle dbHandle, String accessionNumber, int resultIndex) throws DataNotFoundException, 
                                                                                                             RemoteException, 
                                                                                                             IllegalHTMLDBHandleException, 
                                                                                                             HTMLDBHandleException;
    

/**   
 * @param accessionNumber
 * @param resultIndex
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToAccession(String accessionNumber, int resultIndex) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param accessionNumber
 * @param resultIndex
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToAccession(HTMLDBHandle dbHandle, String accessionNumber, int resultIndex, String patientID) throws DataNotFoundException, 
                                                                                                                        RemoteException, 
                                                                                                                        IllegalHTMLDBHandleException, 
                                                                                                                        HTMLDBHandleException;
    

/**   
 * @param accessionNumber
 * @param resultIndex
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToAccession(String accessionNumber, int resultIndex, String patientID) throws DataNotFoundException, 
                                                                                                         RemoteException, 
                                                                                                         IllegalHTMLDBHandleException, 
                                                                                                         HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param accessionNumber
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToAccession(HTMLDBHandle dbHandle, String accessionNumber, String patientID) throws DataNotFoundException, 
                                                                                                              RemoteException, 
                                                                                                              IllegalHTMLDBHandleException, 
                                                                                                              HTMLDBHandleException;
    

/**   
 * @param accessionNumber
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToAccession(String accessionNumber, String patientID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param accessionNumber
 * @param patientID
 * @param resultIndex
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToAccession(HTMLDBHandle dbHandle, String accessionNumber, String patientID, int resultIndex) throws DataNotFoundException, 
                                                                                                                              RemoteException, 
                                                                                                                              IllegalHTMLDBHandleException, 
                                                                                                                              HTMLDBHandleException;
    

/**   
 * @param accessionNumber
 * @param patientID
 * @param resultIndex
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
JiveXResult getJiveXResultToAccession(String accessionNumber, String patientID, int resultIndex) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
Vector<String> getSeriesFromStudy(HTMLDBHandle dbHandle, String studyUID) throws DataNotFoundException, 
                                                                                 RemoteException, 
                                                                                 IllegalHTMLDBHandleException, 
                                                                                 HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
Vector<String> getSeriesFromStudy(String studyUID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
Vector<String> getSeriesFromStudy(HTMLDBHandle dbHandle, String studyUID, String patientID) throws DataNotFoundException, 
                                                                                                   RemoteException, 
                                                                                                   IllegalHTMLDBHandleException, 
                                                                                                   HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @param patientID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
Vector<String> getSeriesFromStudy(String studyUID, String patientID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getStudyCacheStatus(HTMLDBHandle dbHandle, String studyUID) throws DataNotFoundException, 
                                                                               RemoteException, 
                                                                               IllegalHTMLDBHandleException, 
                                                                               HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
String getStudyCacheStatus(String studyUID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param seriesUID
 * @param imageNumber
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
Dimension getImageSize(HTMLDBHandle dbHandle, String seriesUID, int imageNumber) throws DataNotFoundException, 
                                                                                                RemoteException, 
                                                                                                IllegalHTMLDBHandleException, 
                                                                                                HTMLDBHandleException;
    

/**   
 * @param seriesUID
 * @param imageNumber
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
Dimension getImageSize(String seriesUID, int imageNumber) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
   

/**   
 * @param dbHandle
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
Dimension getImageSize(HTMLDBHandle dbHandle, String seriesUID) throws DataNotFoundException, 
                                                                           RemoteException, 
                                                                           IllegalHTMLDBHandleException, 
                                                                           HTMLDBHandleException;
    

/**   
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
Dimension getImageSize(String seriesUID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param seriesUID
 * @param imageUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
Dimension getSizeForImageImageOfSeries(HTMLDBHandle dbHandle, String seriesUID, String imageUID) throws DataNotFoundException, 
                                                                                                             RemoteException, 
                                                                                                             IllegalHTMLDBHandleException, 
                                                                                                             HTMLDBHandleException;
    

/**   
 * @param seriesUID
 * @param imageUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
Dimension getSizeForImageImageOfSeries(String seriesUID, String imageUID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param seriesUID
 * @param imageUIDs
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
Vector<Dimension> getSizeForImageImageOfSeries(HTMLDBHandle dbHandle, String seriesUID, Vector<String> imageUIDs) throws DataNotFoundException, 
                                                                                                                             RemoteException, 
                                                                                                                             IllegalHTMLDBHandleException, 
                                                                                                                             HTMLDBHandleException;
    

/**   
 * @param seriesUID
 * @param imageUIDs
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
Vector<Dimension> getSizeForImageImageOfSeries(String seriesUID, Vector<String> imageUIDs) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
int getNumberOfImagesFromStudy(HTMLDBHandle dbHandle, String studyUID) throws DataNotFoundException, 
                                                                                              RemoteException, 
                                                                                              IllegalHTMLDBHandleException, 
                                                                                              HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
int getNumberOfImagesFromStudy(String studyUID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
int getNumberOfImagesFromSeries(HTMLDBHandle dbHandle, String seriesUID) throws DataNotFoundException, 
                                                                                                 RemoteException, 
                                                                                                 IllegalHTMLDBHandleException, 
                                                                                                 HTMLDBHandleException;
    

/**   
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
int getNumberOfImagesFromSeries(String seriesUID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param studyUID
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
int getNumberOfImagesFromSeries(HTMLDBHandle dbHandle, String studyUID, String seriesUID) throws DataNotFoundException, 
                                                                                                     RemoteException, 
                                                                                                     IllegalHTMLDBHandleException, 
                                                                                                     HTMLDBHandleException;
    

/**   
 * @param studyUID
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
int getNumberOfImagesFromSeries(String studyUID, String seriesUID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param jiveDataID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
int getNumberOfImagesFromSeries(HTMLDBHandle dbHandle, JiveDataID jiveDataID) throws DataNotFoundException, 
                                                                                         RemoteException, 
                                                                                         IllegalHTMLDBHandleException, 
                                                                                         HTMLDBHandleException;

/**   
 * @param jiveDataID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
 int getNumberOfImagesFromSeries(JiveDataID jiveDataID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

 
 /**
  * This overload and the (HTMLDBHandle, String studyUID, String seriesUID) form both take three
  * arguments ending in a String. A call with null as the second argument matches both and must
  * cast the null to JiveDataID or String to pick one. Here the trailing String is an image flavor,
  * not a series UID, so passing a series UID in that place still compiles.
  */
 int getNumberOfImagesFromSeries(HTMLDBHandle dbHandle, JiveDataID jiveDataID, String imageFlavor) throws DataNotFoundException, 
                                                                                                          RemoteException, 
                                                                                                          IllegalHTMLDBHandleException, 
                                                                                                          HTMLDBHandleException;
     

 /**   
  * @param jiveDataID
  * @param imageFlavor
  * @return 
  * @throws DataNotFoundException
  * @throws RemoteException
  * @throws IllegalHTMLDBHandleException
  * @throws HTMLDBHandleException 
 */
     
  int getNumberOfImagesFromSeries(JiveDataID jiveDataID, String imageFlavor) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**   
 * @param dbHandle
 * @param jiveDataID
 * @param imageNumber
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int getNumberOfFrames(HTMLDBHandle dbHandle, JiveDataID jiveDataID, int imageNumber) throws DataNotFoundException, 
         RemoteException, 
         IllegalHTMLDBHandleException, 
         HTMLDBHandleException;


/**   
 * @param jiveDataID
 * @param imageNumber
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int getNumberOfFrames(JiveDataID jiveDataID, int imageNumber) throws DataNotFoundException, 
         RemoteException, 
         IllegalHTMLDBHandleException, 
         HTMLDBHandleException;


/**   
 * @param dbHandle
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
int[] getImagesReferencesFromSeries(HTMLDBHandle dbHandle, String seriesUID) throws DataNotFoundException, 
                                                                                               RemoteException, 
                                                                                               IllegalHTMLDBHandleException, 
                                                                                               HTMLDBHandleException;
    

/**   
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
int[] getImagesReferencesFromSeries(String seriesUID) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    

/**   
 * @param dbHandle
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int[] getKeyImagesReferencesFromSeries(HTMLDBHandle dbHandle, String seriesUID) throws DataNotFoundException, 
     RemoteException, 
     IllegalHTMLDBHandleException, 
     HTMLDBHandleException;


/**   
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int[] getKeyImagesReferencesFromSeries(String seriesUID) throws DataNotFoundException, 
                                                      RemoteException, 
                                                      IllegalHTMLDBHandleException, 
                                                      HTMLDBHandleException;


/**   
 * @param dbHandle
 * @param studyUID
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int[] getKeyImagesReferencesFromSeries(HTMLDBHandle dbHandle, String studyUID, String seriesUID) throws DataNotFoundException, 
        RemoteException, 
        IllegalHTMLDBHandleException, 
        HTMLDBHandleException;


/**   
 * @param studyUID
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int[] getKeyImagesReferencesFromSeries(String studyUID, String seriesUID) throws DataNotFoundException, 
                                                      RemoteException, 
                                                      IllegalHTMLDBHandleException, 
                                                      HTMLDBHandleException;

 
/**   
 * @param dbHandle
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int[] getVideoImagesReferencesFromSeries(HTMLDBHandle dbHandle, String seriesUID) throws DataNotFoundException, 
     RemoteException, 
     IllegalHTMLDBHandleException, 
     HTMLDBHandleException;


/**   
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int[] getVideoImagesReferencesFromSeries(String seriesUID) throws DataNotFoundException, 
                                                      RemoteException, 
                                                      IllegalHTMLDBHandleException, 
                                                      HTMLDBHandleException;


/**   
 * @param dbHandle
 * @param jiveDataID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int[] getVideoImagesReferencesFromSeries(HTMLDBHandle dbHandle, JiveDataID jiveDataID) throws DataNotFoundException, 
     RemoteException, 
     IllegalHTMLDBHandleException, 
     HTMLDBHandleException;


/**   
 * @param jiveDataID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int[] getVideoImagesReferencesFromSeries(JiveDataID jiveDataID) throws DataNotFoundException, 
                                                      RemoteException, 
                                                      IllegalHTMLDBHandleException, 
                                                      HTMLDBHandleException;


/**   
 * @param dbHandle
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int[] getMultiFrameImagesReferencesFromSeries(HTMLDBHandle dbHandle, String seriesUID) throws DataNotFoundException, 
     RemoteException, 
     IllegalHTMLDBHandleException, 
     HTMLDBHandleException;


/**   
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int[] getMultiFrameImagesReferencesFromSeries(String seriesUID) throws DataNotFoundException, 
                                                      RemoteException, 
                                                      IllegalHTMLDBHandleException, 
                                                      HTMLDBHandleException;


/**   
 * @param dbHandle
 * @param jiveDataID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int[] getMultiFrameImagesReferencesFromSeries(HTMLDBHandle dbHandle, JiveDataID jiveDataID) throws DataNotFoundException, 
     RemoteException, 
     IllegalHTMLDBHandleException, 
     HTMLDBHandleException;


/**   
 * @param jiveDataID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

int[] getMultiFrameImagesReferencesFromSeries(JiveDataID jiveDataID) throws DataNotFoundException, 
                                                      RemoteException, 
                                                      IllegalHTMLDBHandleException, 
                                                      HTMLDBHandleException;

/**   
 * @param dbHandle
 * @param jiveDataID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

ImageTypeList getImageFlavorsForSeries(HTMLDBHandle dbHandle, JiveDataID jiveDataID) throws DataNotFoundException, 
                                                                                       RemoteException, 
                                                                                       IllegalHTMLDBHandleException, 
                                                                                       HTMLDBHandleException;


/**   
 * @param jiveDataID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

ImageTypeList getImageFlavorsForSeries(JiveDataID jiveDataID) throws DataNotFoundException, 
                                                                                  RemoteException, 
                                                                                  IllegalHTMLDBHandleException, 
                                                                                  HTMLDBHandleException;


/**   
 * @param dbHandle
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

ImageTypeList getImageFlavorsForSeries(HTMLDBHandle dbHandle, String seriesUID) throws DataNotFoundException, 
                                                                                       RemoteException, 
                                                                                       IllegalHTMLDBHandleException, 
                                                                                       HTMLDBHandleException;


/**   
 * @param seriesUID
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

ImageTypeList getImageFlavorsForSeries(String seriesUID) throws DataNotFoundException, 
                                                                                  RemoteException, 
                                                                                  IllegalHTMLDBHandleException, 
                                                                                  HTMLDBHandleException;


/**   
 * @param dbHandle
 * @param jiveDataID
 * @param imageNumber
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

ImageTypeList getImageFlavorsForImage(HTMLDBHandle dbHandle, JiveDataID jiveDataID, int imageNumber) throws DataNotFoundException, 
    RemoteException, 
    IllegalHTMLDBHandleException, 
    HTMLDBHandleException;


/**   
 * @param jiveDataID
 * @param imageNumber
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

ImageTypeList getImageFlavorsForImage(JiveDataID jiveDataID, int imageNumber) throws DataNotFoundException, 
                                                                             RemoteException, 
                                                                             IllegalHTMLDBHandleException, 
                                                                             HTMLDBHandleException;


/**   
 * @param dbHandle
 * @param seriesUID
 * @param imageNumber
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

ImageTypeList getImageFlavorsForImage(HTMLDBHandle dbHandle, 
									String seriesUID, 
									int imageNumber) throws DataNotFoundException, 
                                                            RemoteException, 
                                                            IllegalHTMLDBHandleException, 
                                                            HTMLDBHandleException;


/**   
 * @param seriesUID
 * @param imageNumber
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

ImageTypeList getImageFlavorsForImage(String seriesUID, 
									int imageNumber) throws DataNotFoundException, 
															  RemoteException, 
															  IllegalHTMLDBHandleException, 
															  HTMLDBHandleException;


/**   
 * @param dbHandle
 * @param seriesUID
 * @param imageNumber
 * @param imageFlavor
 * @param compressImage
 * @param scaleImage
 * @param anonymize
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
 byte[] getImage(HTMLDBHandle dbHandle, 
                      String seriesUID, 
                      int imageNumber, 
                      String imageFlavor, 
                      boolean compressImage, 
                      boolean scaleImage, 
                      boolean anonymize) throws DataNotFoundException, 
                                                                             RemoteException, 
                                                                             IllegalHTMLDBHandleException, 
                                                                             HTMLDBHandleException;
    
 /**   
  * @param seriesUID
  * @param imageNumber
  * @param imageFlavor
  * @param compressImage
  * @param scaleImage
  * @param anonymize
  * @return 
  * @throws DataNotFoundException
  * @throws RemoteException
  * @throws IllegalHTMLDBHandleException
  * @throws HTMLDBHandleException 
 */
     
  byte[] getImage(String seriesUID, 
                       int imageNumber, 
                       String imageFlavor, 
                       boolean compressImage, 
                       boolean scaleImage, 
                       boolean anonymize) throws DataNotFoundException, 
                                                                              RemoteException, 
                                                                              IllegalHTMLDBHandleException, 
                                                                              HTMLDBHandleException;
/**   
 * @param dbHandle
 * @param seriesUID
 * @param imageNumber
 * @param imageFlavor
 * @param compressImage
 * @param scaleImage
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
 byte[] getImage(HTMLDBHandle dbHandle, 
                      String seriesUID, 
                      int imageNumber, 
                      String imageFlavor, 
                      boolean compressImage, 
                      boolean scaleImage) throws DataNotFoundException, 
                                                                             RemoteException, 
                                                                             IllegalHTMLDBHandleException, 
                                                                             HTMLDBHandleException;
/**   
 * @param seriesUID
 * @param imageNumber
 * @param imageFlavor
 * @param compressImage
 * @param scaleImage
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
  byte[] getImage(String seriesUID, 
                       int imageNumber, 
                       String imageFlavor, 
                       boolean compressImage, 
                       boolean scaleImage) throws DataNotFoundException, 
                                                                              RemoteException, 
                                                                              IllegalHTMLDBHandleException, 
                                                                              HTMLDBHandleException;
    
/**
 * The parameters map has Integer keys and Object values. Through an RMI stub every value must be
 * Serializable. A value that is not fails the call with a java.rmi.MarshalException, a
 * RemoteException, while the arguments are being marshalled.
 */
byte[] getImage(HTMLDBHandle dbHandle, 
        String seriesUID, 
        int imageNumber, 
        Map<Integer, Object> parameters) throws DataNotFoundException, 
                                            RemoteException, 
                                            IllegalHTMLDBHandleException, 
                                            HTMLDBHandleException;

/**   
 * @param seriesUID
 * @param imageNumber
 * @param parameters
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

byte[] getImage(String seriesUID, int imageNumber, Map<Integer, Object> parameters) throws DataNotFoundException, 
                                                                    RemoteException, 
                                                                    IllegalHTMLDBHandleException, 
                                                                    HTMLDBHandleException;

/**   
 * @param dbHandle
 * @param seriesUID
 * @param imageNumber
 * @param imageFlavor
 * @param compressImage
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
byte[] getImage(HTMLDBHandle dbHandle, 
                String seriesUID, 
                int imageNumber, 
                String imageFlavor, 
                boolean compressImage) throws DataNotFoundException, 
                                              RemoteException, 
                                              IllegalHTMLDBHandleException, 
                                              HTMLDBHandleException;

/**   
 * @param seriesUID
 * @param imageNumber
 * @param imageFlavor
 * @param compressImage
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
 byte[] getImage(String seriesUID, 
                      int imageNumber, 
                      String imageFlavor, 
                      boolean compressImage) throws DataNotFoundException, 
                                                                             RemoteException, 
                                                                             IllegalHTMLDBHandleException, 
                                                                             HTMLDBHandleException;
    
 /**   
  * @param dbHandle
  * @param seriesUID
  * @param imageUID
  * @return 
  * @throws DataNotFoundException
  * @throws RemoteException
  * @throws IllegalHTMLDBHandleException
  * @throws HTMLDBHandleException 
 */
     
  byte[] getImage(HTMLDBHandle dbHandle, 
                       String seriesUID, 
                       String imageUID) throws DataNotFoundException, 
                                                                              RemoteException, 
                                                                              IllegalHTMLDBHandleException, 
                                                                              HTMLDBHandleException;
    
 /**   
  * @param seriesUID
  * @param imageUID
  * @return 
  * @throws DataNotFoundException
  * @throws RemoteException
  * @throws IllegalHTMLDBHandleException
  * @throws HTMLDBHandleException 
 */
     
  byte[] getImage(String seriesUID, 
                       String imageUID) throws DataNotFoundException, 
                                                                              RemoteException, 
                                                                              IllegalHTMLDBHandleException, 
                                                                              HTMLDBHandleException;
 
/**   
 * @param dbHandle
 * @param studyUID
 * @param seriesUID
 * @param compressImage
 * @param scaleImage
 * @param anonymize
 * @return 
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/
    
 byte[] getImage(HTMLDBHandle dbHandle, 
                      String studyUID,
                      String seriesUID, 
                      boolean compressImage, 
                      boolean scaleImage, 
                      boolean anonymize) throws DataNotFoundException, 
                                                                             RemoteException, 
                                                                             IllegalHTMLDBHandleException, 
                                                                             HTMLDBHandleException;
    
 /**   
  * @param studyUID
  * @param seriesUID
  * @param compressImage
  * @param scaleImage
  * @param anonymize
  * @return 
  * @throws DataNotFoundException
  * @throws RemoteException
  * @throws IllegalHTMLDBHandleException
  * @throws HTMLDBHandleException 
 */
     
  byte[] getImage(String studyUID,
                       String seriesUID, 
                       boolean compressImage, 
                       boolean scaleImage, 
                       boolean anonymize) throws DataNotFoundException, 
                                                                              RemoteException, 
                                                                              IllegalHTMLDBHandleException, 
                                                                              HTMLDBHandleException;
    
  /**   
   * @param dbHandle
   * @param studyUID
   * @param seriesUID
   * @param compressImage
   * @param scaleImage
   * @param anonymize
   * @param imageFlavor
   * @return 
   * @throws DataNotFoundException
   * @throws RemoteException
   * @throws IllegalHTMLDBHandleException
   * @throws HTMLDBHandleException 
  */
      
   byte[] getImage(HTMLDBHandle dbHandle, 
                        String studyUID,
                        String seriesUID, 
                        boolean compressImage, 
                        boolean scaleImage, 
                        boolean anonymize,
                        String imageFlavor) throws DataNotFoundException, 
                                                                               RemoteException, 
                                                                               IllegalHTMLDBHandleException, 
                                                                               HTMLDBHandleException;
     
  /**   
   * @param studyUID
   * @param seriesUID
   * @param compressImage
   * @param scaleImage
   * @param anonymize
   * @param imageFlavor
   * @return 
   * @throws DataNotFoundException
   * @throws RemoteException
   * @throws IllegalHTMLDBHandleException
   * @throws HTMLDBHandleException 
  */
      
   byte[] getImage(String studyUID,
                        String seriesUID, 
                        boolean compressImage, 
                        boolean scaleImage, 
                        boolean anonymize,
                        String imageFlavor) throws DataNotFoundException, 
                                                                               RemoteException, 
                                                                               IllegalHTMLDBHandleException, 
                                                                               HTMLDBHandleException;

   
   /**   
    * @param dbHandle
    * @param studyUID
    * @param seriesUID
    * @param compressImage
    * @param scaleImage
    * @param anonymize
    * @param imageFlavor
    * @param imageUID
    * @return 
    * @throws DataNotFoundException
    * @throws RemoteException
    * @throws IllegalHTMLDBHandleException
    * @throws HTMLDBHandleException 
   */
       
    byte[] getImage(HTMLDBHandle dbHandle, 
                         String studyUID,
                         String seriesUID, 
                         boolean compressImage, 
                         boolean scaleImage, 
                         boolean anonymize,
                         String imageFlavor,
                         String imageUID) throws DataNotFoundException, 
                                                 RemoteException, 
                                                 IllegalHTMLDBHandleException, 
                                                 HTMLDBHandleException;
      
   /**   
    * @param studyUID
    * @param seriesUID
    * @param compressImage
    * @param scaleImage
    * @param anonymize
    * @param imageFlavor
    * @param imageUID
    * @return 
    * @throws DataNotFoundException
    * @throws RemoteException
    * @throws IllegalHTMLDBHandleException
    * @throws HTMLDBHandleException 
   */
       
    byte[] getImage(String studyUID,
                         String seriesUID, 
                         boolean compressImage, 
                         boolean scaleImage, 
                         boolean anonymize,
                         String imageFlavor,
                         String imageUID) throws DataNotFoundException, 
                                                 RemoteException, 
                                                 IllegalHTMLDBHandleException, 
                                                 HTMLDBHandleException;   
 
  /**   
   * @param dbHandle
   * @param studyUID
   * @param seriesUID
   * @param compressImage
   * @param scaleImage
   * @return 
   * @throws DataNotFoundException
   * @throws RemoteException
   * @throws IllegalHTMLDBHandleException
   * @throws HTMLDBHandleException 
  */
      
   byte[] getImage(HTMLDBHandle dbHandle, 
                        String studyUID, 
                        String seriesUID, 
                        boolean compressImage, 
                        boolean scaleImage) throws DataNotFoundException, 
                                                                               RemoteException, 
                                                                               IllegalHTMLDBHandleException, 
                                                                               HTMLDBHandleException;
    
  /**   
   * @param studyUID
   * @param seriesUID
   * @param compressImage
   * @param scaleImage
   * @return 
   * @throws DataNotFoundException
   * @throws RemoteException
   * @throws IllegalHTMLDBHandleException
   * @throws HTMLDBHandleException 
  */
      
   byte[] getImage(String studyUID, 
                        String seriesUID, 
                        boolean compressImage, 
                        boolean scaleImage) throws DataNotFoundException, 
                                                                               RemoteException, 
                                                                               IllegalHTMLDBHandleException, 
                                                                               HTMLDBHandleException;
    
  /**   
  * @param dbHandle
  * @param seriesUID
  * @param imageFlavors
  * @return 
  * @throws DataNotFoundException
  * @throws RemoteException
  * @throws IllegalHTMLDBHandleException
  * @throws HTMLDBHandleException 
 */
     
   String getImageFlavorFromList(HTMLDBHandle dbHandle, 
                                        String seriesUID, 
                                        String[] imageFlavors) throws DataNotFoundException, 
                                                                       RemoteException, 
                                                                       IllegalHTMLDBHandleException, 
                                                                       HTMLDBHandleException;
    
  /**   
   * @param seriesUID
   * @param imageFlavors
   * @return 
   * @throws DataNotFoundException
   * @throws RemoteException
   * @throws IllegalHTMLDBHandleException
   * @throws HTMLDBHandleException 
  */
      
   String getImageFlavorFromList(String seriesUID, 
                                        String[] imageFlavors) throws DataNotFoundException, 
                                                                       RemoteException, 
                                                                       IllegalHTMLDBHandleException, 
                                                                       HTMLDBHandleException;
    
/**
 * @param jiveDataID
 * @param imageNumber
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */

DicomWindow[] getDicomWindowPresets(JiveDataID jiveDataID, 
        int imageNumber) throws DataNotFoundException, 
	                            RemoteException, 
	                            IllegalHTMLDBHandleException, 
	                            HTMLDBHandleException;

/**
 * Both getDicomWindowPresets forms lack an HTMLDBHandle parameter, unlike most lookups here, yet
 * they declare the handle exceptions. They return an array, while getWindowRange returns a single
 * DicomWindow. This String form and the JiveDataID form differ only in their first type, so a bare
 * null first argument needs a cast.
 */
DicomWindow[] getDicomWindowPresets(String seriesUID, 
									int imageNumber) throws DataNotFoundException, 
							                                RemoteException, 
							                                IllegalHTMLDBHandleException, 
							                                HTMLDBHandleException;

/**
 * @param dbHandle
 * @param jiveDataID
 * @param imageNumber
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */

DicomWindow getWindowRange(HTMLDBHandle dbHandle, 
        JiveDataID jiveDataID, 
        int imageNumber) throws DataNotFoundException, 
     	                            RemoteException, 
                                    IllegalHTMLDBHandleException, 
                                    HTMLDBHandleException;


/**
 * @param jiveDataID
 * @param imageNumber
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */

DicomWindow getWindowRange(JiveDataID jiveDataID, 
        int imageNumber) throws DataNotFoundException, 
        RemoteException, 
        IllegalHTMLDBHandleException, 
        HTMLDBHandleException;


/**
 * Series-UID counterpart of the JiveDataID getWindowRange above. It returns one DicomWindow, not
 * an array like getDicomWindowPresets. With null as the second argument it collides with the
 * JiveDataID form and needs a cast.
 */
DicomWindow getWindowRange(HTMLDBHandle dbHandle, 
        String seriesUID, 
        int imageNumber) throws DataNotFoundException, 
        RemoteException, 
        IllegalHTMLDBHandleException, 
        HTMLDBHandleException;

/**
 * Handle-less series form, shaped (String, int) like getDicomWindowPresets(String, int). Switching
 * between the two changes only the method name and the return type, from one DicomWindow to an
 * array.
 */
DicomWindow getWindowRange(String seriesUID, 
		   int imageNumber) throws DataNotFoundException, 
		                             RemoteException, 
		                             IllegalHTMLDBHandleException, 
		                             HTMLDBHandleException;

/**   
 * @param dbHandle
 * @param jiveDataID
 * @param imageNumber
 * @param imageFlavor
 * @param compressImage
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

byte[] getImage(HTMLDBHandle dbHandle, 
                 JiveDataID jiveDataID, 
                 int imageNumber, 
                 String imageFlavor, 
                 boolean compressImage) throws DataNotFoundException, 
                                               RemoteException, 
                                               IllegalHTMLDBHandleException, 
                                               HTMLDBHandleException;


/**   
 * @param jiveDataID
 * @param imageNumber
 * @param imageFlavor
 * @param compressImage
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

byte[] getImage(JiveDataID jiveDataID, 
                  int imageNumber, 
                  String imageFlavor, 
                  boolean compressImage) throws DataNotFoundException, 
                                                RemoteException, 
                                                IllegalHTMLDBHandleException, 
                                                HTMLDBHandleException;

/**   
 * @param dbHandle
 * @param jiveDataID
 * @param imageNumber
 * @param imageFlavor
 * @param compressImage
 * @param scaleImage
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

byte[] getImage(HTMLDBHandle dbHandle, 
                 JiveDataID jiveDataID, 
                 int imageNumber, 
                 String imageFlavor, 
                 boolean compressImage, 
                 boolean scaleImage) throws DataNotFoundException, 
                                               RemoteException, 
                                               IllegalHTMLDBHandleException, 
                                               HTMLDBHandleException;

/**   
 * @param jiveDataID
 * @param imageNumber
 * @param imageFlavor
 * @param compressImage
 * @param scaleImage
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

byte[] getImage(JiveDataID jiveDataID, 
                  int imageNumber, 
                  String imageFlavor, 
                  boolean compressImage, 
                  boolean scaleImage) throws DataNotFoundException, 
                                                RemoteException, 
                                                IllegalHTMLDBHandleException, 
                                                HTMLDBHandleException;


/**   
 * @param dbHandle
 * @param jiveDataID
 * @param imageNumber
 * @param imageFlavor
 * @param compressImage
 * @param scaleImage
 * @param anonymize
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

byte[] getImage(HTMLDBHandle dbHandle, 
                 JiveDataID jiveDataID, 
                 int imageNumber, 
                 String imageFlavor, 
                 boolean compressImage, 
                 boolean scaleImage, 
                 boolean anonymize) throws DataNotFoundException, 
                                               RemoteException, 
                                               IllegalHTMLDBHandleException, 
                                               HTMLDBHandleException;


/**   
 * @param jiveDataID
 * @param imageNumber
 * @param imageFlavor
 * @param compressImage
 * @param scaleImage
 * @param anonymize
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

byte[] getImage(JiveDataID jiveDataID, 
                 int imageNumber, 
                 String imageFlavor, 
                 boolean compressImage, 
                 boolean scaleImage, 
                 boolean anonymize) throws DataNotFoundException, 
                                               RemoteException, 
                                               IllegalHTMLDBHandleException, 
                                               HTMLDBHandleException;

/**   
 * @param dbHandle
 * @param jiveDataID
 * @param imageNumber
 * @param imageFlavor
 * @param compressImage
 * @param scaleImage
 * @param anonymize
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

byte[] getImage(HTMLDBHandle dbHandle, 
                 JiveDataID jiveDataID, 
                 int imageNumber, 
                 String imageFlavor, 
                 boolean compressImage, 
                 boolean scaleImage, 
                 boolean anonymize,
                 String extra) throws DataNotFoundException, 
                                               RemoteException, 
                                               IllegalHTMLDBHandleException, 
                                               HTMLDBHandleException;

/**   
 * @param jiveDataID
 * @param imageNumber
 * @param imageFlavor
 * @param compressImage
 * @param scaleImage
 * @param anonymize
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

byte[] getImage(JiveDataID jiveDataID, 
                 int imageNumber, 
                 String imageFlavor, 
                 boolean compressImage, 
                 boolean scaleImage, 
                 boolean anonymize,
                 String extra) throws DataNotFoundException, 
                                               RemoteException, 
                                               IllegalHTMLDBHandleException, 
                                               HTMLDBHandleException;

  /**   
  * @param section
  * @param param
  * @return 
  * @throws IllegalArgumentException
  * @throws RemoteException 
 */
      
   byte[] getConfig(String section, 
                         String param) throws IllegalArgumentException, 
                                                RemoteException;
    
  /**   
   * @param dbHandle
   * @param jiveDataID
   * @param imageNumber
   * @param attributes
   * @return 
   * @throws UserPersitentException
   * @throws RemoteException
   * @throws IllegalHTMLDBHandleException
   * @throws HTMLDBHandleException 
  */
      
   RowSet requestImageAttributes(HTMLDBHandle dbHandle, 
                                        JiveDataID jiveDataID, 
                                        int imageNumber, 
                                        Vector<String> attributes) throws UserPersitentException, 
                                                                                                               RemoteException, 
                                                                                                               IllegalHTMLDBHandleException, 
                                                                                                               HTMLDBHandleException;
    
  /**   
   * @param jiveDataID
   * @param imageNumber
   * @param attributes
   * @return 
   * @throws UserPersitentException
   * @throws RemoteException
   * @throws IllegalHTMLDBHandleException
   * @throws HTMLDBHandleException 
  */
      
   RowSet requestImageAttributes(JiveDataID jiveDataID, 
                                        int imageNumber, 
                                        Vector<String> attributes) throws UserPersitentException, 
                                                                                                               RemoteException, 
                                                                                                               IllegalHTMLDBHandleException, 
                                                                                                               HTMLDBHandleException;
    
  /**   
   * @param dbHandle
   * @param seriesUID
   * @param objectUID
   * @return 
   * @throws RemoteException 
  */
      
   @Deprecated
   File getImageFile(HTMLDBHandle dbHandle, 
                          String seriesUID, 
                          String objectUID) throws RemoteException;


/**   
 * @param dbHandle
 * @param dataID
 * @param imageFlavor
 * @param imageNumber
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

boolean imageFlavourExists(HTMLDBHandle dbHandle, 
                            JiveDataID dataID, 
                            String imageFlavor, 
                            int imageNumber) throws DataNotFoundException, 
                                                           RemoteException, 
                                                           IllegalHTMLDBHandleException, 
                                                           HTMLDBHandleException;


/**   
 * @param dataID
 * @param imageFlavor
 * @param imageNumber
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

boolean imageFlavourExists(JiveDataID dataID, 
                            String imageFlavor, 
                            int imageNumber) throws DataNotFoundException, 
                                                         RemoteException, 
                                                         IllegalHTMLDBHandleException, 
                                                         HTMLDBHandleException;

/**   
 * @param dbHandle
 * @param dataID
 * @param imageFlavor
 * @param imageNumber
 * @param reportType
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

boolean imageFlavourExists(HTMLDBHandle dbHandle,
JiveDataID dataID, 
String imageFlavor, 
int imageNumber, 
String reportType) throws DataNotFoundException, 
                    RemoteException, 
                    IllegalHTMLDBHandleException, 
                    HTMLDBHandleException;



/**   
 * @param dataID
 * @param imageFlavor
 * @param imageNumber
 * @param reportType
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

boolean imageFlavourExists(JiveDataID dataID,
String imageFlavor, 
int imageNumber, 
String reportType) throws DataNotFoundException, 
         RemoteException, 
         IllegalHTMLDBHandleException, 
         HTMLDBHandleException;




/**   
 * @param dbHandle
 * @param seriesUID
 * @param imageFlavor
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

boolean imageFlavourExists(HTMLDBHandle dbHandle, 
                            String seriesUID, 
                            String imageFlavor) throws DataNotFoundException, 
                                                           RemoteException, 
                                                           IllegalHTMLDBHandleException, 
                                                           HTMLDBHandleException;
    

/**   
 * @param seriesUID
 * @param imageFlavor
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

boolean imageFlavourExists(String seriesUID, 
                            String imageFlavor) throws DataNotFoundException, 
                                                           RemoteException, 
                                                           IllegalHTMLDBHandleException, 
                                                           HTMLDBHandleException;

/**   
 * @param dbHandle
 * @param seriesUID
 * @param imageFlavor
 * @param reportType
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

boolean imageFlavourExists(HTMLDBHandle dbHandle, 
                            String seriesUID, 
                            String imageFlavor,
                            String reportType) throws DataNotFoundException, 
                                                           RemoteException, 
                                                           IllegalHTMLDBHandleException, 
                                                           HTMLDBHandleException;

/**   
 * @param seriesUID
 * @param imageFlavor
 * @param reportType
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException 
*/

boolean imageFlavourExists(String seriesUID, 
                            String imageFlavor,
                            String reportType) throws DataNotFoundException, 
                                                           RemoteException, 
                                                           IllegalHTMLDBHandleException, 
                                                           HTMLDBHandleException;


/**
 * This method returns the sop instance uid of all live images that are referenced in
 * some live report to the specified study.
 * 
 * @param dbHandle
 * @param studyUID
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */
Vector<String> getStudyRelatedLiveImageSOPs(HTMLDBHandle dbHandle, 
											String studyUID) throws  RemoteException, 
                                                                     DataNotFoundException, 
                                                                     IllegalHTMLDBHandleException, 
                                                                     HTMLDBHandleException;

/**
 * This method returns the sop instance uid of all live images that are referenced in
 * some live report to the specified study.
 * @param studyUID
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */
Vector<String> getStudyRelatedLiveImageSOPs(String studyUID) throws  RemoteException, 
																	 DataNotFoundException, 
																	 IllegalHTMLDBHandleException, 
																	 HTMLDBHandleException;

/**
 * Selects by study, where getSopInstanceUids selects by series, and returns UIDs as Strings in a
 * Vector.
 */
Vector<String> getSRSopInstanceUids(HTMLDBHandle dbHandle, 
									String studyUID) throws  RemoteException, 
															 DataNotFoundException, 
															 IllegalHTMLDBHandleException, 
															 HTMLDBHandleException;

/**
 * Handle-less form. The handle exceptions remain checked and must be caught or declared.
 */
Vector<String> getSRSopInstanceUids(String studyUID) throws  RemoteException, 
															 DataNotFoundException, 
															 IllegalHTMLDBHandleException, 
															 HTMLDBHandleException;

/**
 * This method requests the sop instance uids of all instances of the concerning series.
 * @param dbHandle
 * @param seriesUID
 * @return
 * @throws RemoteException
 * @throws DataNotFoundException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */
Vector<String> getSopInstanceUids(HTMLDBHandle dbHandle, 
			                      String seriesUID) throws  RemoteException, DataNotFoundException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Differs from getSOPInstanceUIDs only in letter case and parameters. Java treats the two as
 * unrelated methods, so a slip in case selects the other one. This form takes a series UID, where
 * getSOPInstanceUIDs takes a JiveDataID and an array of image numbers.
 */
Vector<String> getSopInstanceUids(String seriesUID) throws  RemoteException, DataNotFoundException, IllegalHTMLDBHandleException, HTMLDBHandleException;


/**
 * Return a vector containing the sopInstanceUIDs of the objects specified by
 * the imageNumbers parameter.
 * 
 * @param dbHandle
 *            A database handle.
 * @param dataID
 *            The dataID of the series containing the objects.
 * @param imageNumbers
 *            An array containing the objects image numbers
 * @return A vector containing the sopInstanceUIDs as String objects. If a
 *         object was not found, the vector will contain the entry "null".
 * @throws IllegalHTMLDBHandleException
 *             if the dbHandle is not valid.
 * @throws HTMLDBHandleException
 *             If there is a problem with the dbHandle.
 * @throws DataNotFoundException
 *             If the dataID does not contain the objects specified by the
 *             image numbers.
 * @throws RemoteException
 *             if, there is a problem with the remote call.
 */
Vector<String> getSOPInstanceUIDs(HTMLDBHandle dbHandle, 
		                          JiveDataID dataID, 
		                          int[] imageNumbers) throws  IllegalHTMLDBHandleException, 
		                                                      HTMLDBHandleException, 
		                                                      DataNotFoundException, 
		                                                      RemoteException;

/**
 * Handle-less form of the documented lookup above. Because a missing object still yields an entry,
 * the result can be read against imageNumbers by position.
 */
Vector<String> getSOPInstanceUIDs(JiveDataID dataID, 
		                          int[] imageNumbers) throws  IllegalHTMLDBHandleException, 
		                                                      HTMLDBHandleException, 
		                                                      DataNotFoundException, 
		                                                      RemoteException;

/**
 * Flavor-qualified form of getSOPInstanceUIDs. The imageFlavor String comes last, after the
 * image-number array.
 */
Vector<String> getSOPInstanceUIDs(HTMLDBHandle dbHandle, 
        				          JiveDataID dataID, 
        				          int[] imageNumbers,
        				          String imageFlavor) throws  IllegalHTMLDBHandleException, 
        				                                      HTMLDBHandleException, 
        				                                      DataNotFoundException, 
        				                                      RemoteException;

/**
 * Handle-less flavor-qualified form. The handle exceptions are still declared and must be caught
 * or passed on.
 */
Vector<String> getSOPInstanceUIDs(JiveDataID dataID, 
		                          int[] imageNumbers,
		                          String imageFlavor) throws  IllegalHTMLDBHandleException, 
		                                                      HTMLDBHandleException, 
		                                                      DataNotFoundException, 
		                                                      RemoteException;

/**
 * Returns the table column names for the given dicom tags.
 * 
 * <b>KEY</b>: {@link DicomTag}
 * <b>VALUE</b>: {@link String}
 * 
 * @param dbHandle
 * @param dicomTags
 * @return
 */
Map<DicomTag, String> getTableColumnNamesForDicomTags(HTMLDBHandle dbHandle, 
                                                      Set<DicomTag> dicomTags) throws  RemoteException, 
                                                                                       IllegalHTMLDBHandleException, 
                                                                                       DataNotFoundException, 
                                                                                       HTMLDBHandleException;

/**
 * Handle-less form. The result is keyed by DicomTag, and through RMI its keys are deserialized
 * copies. Lookups into it therefore rely on DicomTag equality, not on holding the same instances
 * that were passed in.
 */
Map<DicomTag, String> getTableColumnNamesForDicomTags(Set<DicomTag> dicomTags) throws  RemoteException, 
                                                                                       IllegalHTMLDBHandleException, 
                                                                                       DataNotFoundException, 
                                                                                       HTMLDBHandleException;

/**
 * @return a list of all table names
 */
String[] getTableNames(HTMLDBHandle dbHandle) throws  RemoteException, HTMLDBHandleException, IllegalHTMLDBHandleException;

/**
 * Handle-less list of table names. Unlike getColumnInfo, it does not declare
 * DataNotFoundException.
 */
String[] getTableNames() throws  RemoteException, HTMLDBHandleException, IllegalHTMLDBHandleException;

/**
 * Companion to getTableColumnNamesForDicomTags. It takes the same tag set and returns the same
 * Map<DicomTag, String> shape, but the values are table names. Calling both with one set gives the
 * table and the column for each tag.
 */
Map<DicomTag, String> getTableNamesForDicomTags(HTMLDBHandle dbHandle, 
                                                Set<DicomTag> dicomTags) throws  RemoteException, 
                                                                                 IllegalHTMLDBHandleException, 
                                                                                 DataNotFoundException, 
                                                                                 HTMLDBHandleException;

/**
 * Handle-less form. The same key-equality rule applies to the returned map.
 */
Map<DicomTag, String> getTableNamesForDicomTags(Set<DicomTag> dicomTags) throws  RemoteException, 
                                                                                 IllegalHTMLDBHandleException, 
                                                                                 DataNotFoundException, 
                                                                                 HTMLDBHandleException;

/**
 * Return the column informations of columns in the table.
 * @param tableName
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 */
RowSet getColumnInfo(HTMLDBHandle dbHandle, 
                     String tableName) throws  DataNotFoundException, 
                                               RemoteException, 
                                               IllegalHTMLDBHandleException, 
                                               HTMLDBHandleException;

/**
 * Handle-less column lookup. tableName is a plain String, so names obtained from getTableNames fit
 * it directly. Unlike getTableNames it declares DataNotFoundException.
 */
RowSet getColumnInfo(String tableName) throws  DataNotFoundException, 
                                               RemoteException, 
                                               IllegalHTMLDBHandleException, 
                                               HTMLDBHandleException;

/**
 * Every getModalityAndStudyDescriptionFrom form takes a single String id. Passing a study UID to
 * the accession or patient form compiles, and only the method name says which kind of id is meant.
 */
String[] getModalityAndStudyDescriptionFromAccession(HTMLDBHandle dbHandle, 
		                                             String accessionNumber) throws  RemoteException, DataNotFoundException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less accession form, with the same single-String shape as the patient and study forms.
 */
String[] getModalityAndStudyDescriptionFromAccession(String accessionNumber) throws  RemoteException, DataNotFoundException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Keyed by patient ID. Its signature is the same as the accession and study forms apart from the
 * name, so the compiler cannot catch an id of the wrong kind.
 */
String[] getModalityAndStudyDescriptionFromPatient(HTMLDBHandle dbHandle, 
		                                           String patientID) throws  RemoteException, DataNotFoundException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less patient form. The handle exceptions stay in the throws clause.
 */
String[] getModalityAndStudyDescriptionFromPatient(String patientID) throws  RemoteException, DataNotFoundException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Two study overloads take (HTMLDBHandle, String) and (HTMLDBHandle, JiveDataID). A null second
 * argument matches both and must be cast.
 */
String[] getModalityAndStudyDescriptionFromStudy(HTMLDBHandle dbHandle, 
		                                         String studyUID) throws  RemoteException, DataNotFoundException, IllegalHTMLDBHandleException, HTMLDBHandleException;
    
/**
 * The (String) and (JiveDataID) study forms without a handle collide on a null argument, as their
 * handle versions do.
 */
String[] getModalityAndStudyDescriptionFromStudy(String studyUID) throws  RemoteException, DataNotFoundException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * This method returns the modality and the study description as a String array
 * @param dbHandle
 * @param jiveDataID
 * @return
 * @throws RemoteException
 * @throws DataNotFoundException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */
String[] getModalityAndStudyDescriptionFromStudy(HTMLDBHandle dbHandle, 
												 JiveDataID jiveDataID) throws  RemoteException, DataNotFoundException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less JiveDataID form, returning the same String array as the other study forms.
 */
String[] getModalityAndStudyDescriptionFromStudy(JiveDataID jiveDataID) throws  RemoteException, DataNotFoundException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Picks the object by study and series only, with no image number or object UID. The trailing
 * boolean is named cache, and this form has no compressImage flag.
 */
byte[] getWadoImage(HTMLDBHandle dbHandle, 
                    String studyUID, 
		            String seriesUID, 
		            boolean cache) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less form taking study and series UIDs and one boolean, declared as compressImage. The
 * handle exceptions are still declared.
 */
byte[] getWadoImage(String studyUID, 
		            String seriesUID, 
		            boolean compressImage) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Parameter order here differs from the other image calls in two ways. imageNumber sits between
 * studyUID and seriesUID instead of after the series UID as in getImage. windowCenter comes before
 * windowWidth, the reverse of getImageWindowed. Center and width are both int, so a swapped pair
 * compiles and only shows up as a wrongly windowed picture. Example: for center 40 and width 400,
 * pass 40 then 400 here, but 400 then 40 to getImageWindowed.
 */
byte[] getWadoImageWindowed(HTMLDBHandle dbHandle, 
							String studyUID, 
                            int imageNumber, 
                            String seriesUID, 
                            int windowCenter, 
                            int windowWidth, 
                            boolean compressImage, 
                            boolean cache) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less form with the same order as above: study UID, image number, series UID, center
 * before width, then compressImage and cache.
 */
byte[] getWadoImageWindowed(String studyUID, 
							int imageNumber, 
							String seriesUID, 
							int windowCenter, 
							int windowWidth, 
							boolean compressImage, 
							boolean cache) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Like the form with an image number above, without the trailing cache flag. Center still precedes
 * width.
 */
byte[] getWadoImageWindowed(HTMLDBHandle dbHandle, 
					        String studyUID, 
                            int imageNumber, 
                            String seriesUID, 
                            int windowCenter, 
                            int windowWidth, 
                            boolean compressImage) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less form of that variant. The int image number again sits between the two UID Strings.
 */
byte[] getWadoImageWindowed(String studyUID, 
				 			int imageNumber, 
				            String seriesUID, 
				            int windowCenter, 
				            int windowWidth, 
				            boolean compressImage) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * No image number, so the leading arguments are handle, study UID and series UID. Center precedes
 * width, as in every WADO windowed call, and compressImage comes before cache.
 */
byte[] getWadoImageWindowed(HTMLDBHandle dbHandle, 
                            String studyUID, 
				            String seriesUID, 
				            int windowCenter, 
				            int windowWidth, 
				            boolean compressImage, 
				            boolean cache) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less form without an image number. Two int window values are followed by the two
 * booleans, compressImage then cache.
 */
byte[] getWadoImageWindowed(String studyUID, 
		                    String seriesUID, 
		                    int windowCenter, 
		                    int windowWidth, 
		                    boolean compressImage, 
		                    boolean cache) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * No image number and no cache flag. The last argument is compressImage.
 */
byte[] getWadoImageWindowed(HTMLDBHandle dbHandle, 
                            String studyUID, 
                            String seriesUID, 
                            int windowCenter, 
                            int windowWidth, 
                            boolean compressImage) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less form of the variant without image number and cache. Center still comes before width.
 */
byte[] getWadoImageWindowed(String studyUID, 
				 	        String seriesUID, 
				 	        int windowCenter, 
				 	        int windowWidth, 
				 	        boolean compressImage) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Six int parameters follow the two UIDs, in the order windowCenter, windowWidth, roiX, roiY,
 * roiWidth, roiHeight. The compiler cannot catch a mix-up among them. By the parameter names the
 * region is given as a corner plus a size, not as two corners. Example: center 40, width 400 and a
 * region 100 wide and 50 high with its corner at 10, 20 are passed as 40, 400, 10, 20, 100, 50. A
 * region running from x 10 to x 110 therefore takes roiWidth 100, not 110. Unlike the windowed
 * WADO calls, this form has no compressImage flag, only cache.
 */
byte[] getWadoImageRoiWindowed(HTMLDBHandle dbHandle, 
               			       String studyUID, 
                               String seriesUID, 
                               int windowCenter, 
                               int windowWidth, 
                               int roiX, 
                               int roiY, 
                               int roiWidth, 
                               int roiHeight, 
                               boolean cache) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;
                       
/**
 * Handle-less region form. It takes the same six ints in the same order: center, width, x, y,
 * width, height.
 */
byte[] getWadoImageRoiWindowed(String studyUID, 
                               String seriesUID, 
                               int windowCenter, 
                               int windowWidth, 
                               int roiX, 
                               int roiY, 
                               int roiWidth, 
                               int roiHeight, 
                               boolean cache) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Takes only a study UID and returns raw bytes. There is no series, image or compression argument.
 */
byte[] getWadoMemoFromStudy(HTMLDBHandle dbHandle, 
		                    String studyUID) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less form, with the study UID as its only argument.
 */
byte[] getWadoMemoFromStudy(String studyUID) throws  DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Return a reference for a study that is stored in an associated archive
 * supporting remote object retrieve.
 * 
 * @param dbHandle
 * @param userHandle
 * @param uid
 * @return
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */
String requestRemoteArchiveReference(HTMLDBHandle dbHandle, 
                                     HTMLUserHandle userHandle, 
                                     String uid) throws  RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less form. The uid parameter does not name its kind. A user handle is still required, and
 * no DataNotFoundException is declared.
 */
String requestRemoteArchiveReference(HTMLUserHandle userHandle, 
		                             String uid) throws  RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * This method returns the pixel spacing with an array of 2 values, the width and
 * the height. The values have the unit millimeters, so the client has to check if
 * the pixel spacing tag (0028,0030) is set and should display them appropriate.
 * 
 * @param dbHandle
 * @param seriesUID
 * @param slicePosition
 * @return
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */
double[] getPixelSpacing(HTMLDBHandle dbHandle, 
                         String seriesUID, 
                         int slicePosition) throws  RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less form. The image is chosen by slicePosition rather than by an imageNumber as in the
 * sibling lookups. Example: with a spacing of {0.5, 0.5}, a span of 512 pixels measures 512 × 0.5
 * = 256 mm. No DataNotFoundException is declared.
 */
double[] getPixelSpacing(String seriesUID, 
		                 int slicePosition) throws  RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;


/**
 * This method returns the photometric interpretation for an image according
 * to standard dicom photometic interpretations and in addition two Fenvonor own
 * photometric interpretaions {@link Global#PHOTOMETRIC_INTERPRETATION_PAL} and
 * {@link Global#PHOTOMETRIC_INTERPRETATION_PRIVATE_TRUE_COLOUR}.
 * <p>
 * Allowed input values in a instance (mono frame in this case) concerning the series
 * have to correspond one to one to one of the dicom defined attributes.
 * @param dbHandle
 * @param seriesUID
 * @param imageNumber
 * @return
 * @throws RemoteException
 */
String getPhotometricInterpretationForImage(HTMLDBHandle dbHandle, 
                                            String seriesUID, 
                                            int imageNumber) throws RemoteException, IllegalHTMLDBHandleException;

/**
 * This method returns the photometric interpretation for an image according
 * to standard dicom photometic interpretations and in addition two Fenvonor own
 * photometric interpretaions {@link Global#PHOTOMETRIC_INTERPRETATION_PAL} and
 * {@link Global#PHOTOMETRIC_INTERPRETATION_PRIVATE_TRUE_COLOUR}.
 * <p>
 * Allowed input values in a instance (mono frame in this case) concerning the series
 * have to correspond one to one to one of the dicom defined attributes.
 * @param seriesUID
 * @param imageNumber
 * @return
 * @throws RemoteException
 */
String getPhotometricInterpretationForImage(String seriesUID, 
		                                    int imageNumber) throws RemoteException, IllegalHTMLDBHandleException;

/**
 * This method returns the photometric interpretation for a series according
 * to standard dicom photometic interpretations and in addition two Fenvonor own
 * photometric interpretaions {@link Global#PHOTOMETRIC_INTERPRETATION_PAL} and
 * {@link Global#PHOTOMETRIC_INTERPRETATION_PRIVATE_TRUE_COLOUR}.
 * <p>
 * Allowed input values in a series concerning the series have to correspond one to one to one of the dicom defined attributes.
 * Mixed color formats are not allowed.
 * @param dbHandle
 * @param seriesUID
 * @param imageNumber
 * @return
 * @throws RemoteException
 */
String getPhotometricInterpretationForSeries(HTMLDBHandle dbHandle, 
                                             String seriesUID, 
                                             int imageNumber) throws RemoteException, IllegalHTMLDBHandleException;

/**
 * This method returns the photometric interpretation for a series according
 * to standard dicom photometic interpretations and in addition two Fenvonor own
 * photometric interpretaions {@link Global#PHOTOMETRIC_INTERPRETATION_PAL} and
 * {@link Global#PHOTOMETRIC_INTERPRETATION_PRIVATE_TRUE_COLOUR}.
 * <p>
 * Allowed input values in a series concerning the series have to correspond one to one to one of the dicom defined attributes.
 * Mixed color formats are not allowed.
 * @param seriesUID
 * @param imageNumber
 * @return
 * @throws RemoteException
 */
String getPhotometricInterpretationForSeries(String seriesUID, 
		                                     int imageNumber) throws RemoteException, IllegalHTMLDBHandleException;







/**
 * getPDF returns bytes and getSR returns a String. Both select by a JiveDataID or a series UID
 * plus an image number. The (HTMLDBHandle, JiveDataID, int) and (HTMLDBHandle, String, int) forms
 * collide on a null second argument.
 */
byte[] getPDF(HTMLDBHandle dbHandle, 
              JiveDataID jiveDataID, 
              int imageNumber) throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException;

/**
 * Handle-less JiveDataID form. It declares the handle exceptions first in its throws clause, which
 * does not affect callers.
 */
byte[] getPDF(JiveDataID jiveDataID, 
		      int imageNumber) throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException;

/**
 * Series-UID form with a handle. Casting is needed if the series UID argument is a literal null.
 */
byte[] getPDF(HTMLDBHandle dbHandle, 
              String seriesUID, 
              int imageNumber) throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException;

/**
 * Handle-less series form. It conflicts with the JiveDataID form only on a literal null first
 * argument.
 */
byte[] getPDF(String seriesUID, 
              int imageNumber) throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException;

/**
 * Returns the object as a String, unlike getPDF, which returns bytes. Selection is the same: a
 * JiveDataID and an image number.
 */
String getSR(HTMLDBHandle dbHandle, 
             JiveDataID jiveDataID, 
             int imageNumber) throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException;

/**
 * Handle-less JiveDataID form. The handle exceptions stay declared.
 */
String getSR(JiveDataID jiveDataID, 
             int imageNumber) throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException;

/**
 * Series-UID form with a handle. It collides with the JiveDataID form on a null second argument.
 */
String getSR(HTMLDBHandle dbHandle, 
             String seriesUID, 
             int imageNumber) throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException;

/**
 * Handle-less series form of getSR.
 */
String getSR(String seriesUID, 
             int imageNumber) throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException;


/**
 * 
 * @param dbHandle
 * @param studyUID
 * @param seriesUID
 * @param compressImage
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */

boolean existDicomMoveJob(HTMLDBHandle dbHandle, 
                          String studyUID, 
                          String seriesUID, 
                          boolean compressImage) throws DataNotFoundException, 
                                                         RemoteException, 
                                                         IllegalHTMLDBHandleException, 
                                                         HTMLDBHandleException;

/**
 * 
 * @param studyUID
 * @param seriesUID
 * @param compressImage
 * @return
 * @throws DataNotFoundException
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */
boolean existDicomMoveJob(String studyUID, 
                          String seriesUID, 
                          boolean compressImage) throws DataNotFoundException, 
                                                         RemoteException, 
                                                         IllegalHTMLDBHandleException, 
                                                         HTMLDBHandleException;


/**
 * windowWidth comes before windowCenter here, the reverse of every getWadoImageWindowed and
 * getWadoImageRoiWindowed form. Both are int, so exchanging them compiles without complaint.
 * Example: center 40 and width 400 are passed as 400, 40 to this method but as 40, 400 to the WADO
 * calls.
 */
byte[] getImageWindowed(HTMLDBHandle dbHandle, 
                        String seriesUID, 
                        int imageNumber, 
                        String imageFlavor, 
                        int windowWidth, 
                        int windowCenter, 
                        boolean compressImage, 
                        boolean scaleImage) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less form. Width still precedes center.
 */
byte[] getImageWindowed(String seriesUID, 
                        int imageNumber, 
                        String imageFlavor, 
                        int windowWidth, 
                        int windowCenter, 
                        boolean compressImage, 
                        boolean scaleImage) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Adds anonymize after scaleImage. The three booleans compressImage, scaleImage and anonymize sit
 * side by side, so exchanging any two compiles.
 */
byte[] getImageWindowed(HTMLDBHandle dbHandle, 
                        String seriesUID, 
                        int imageNumber, 
                        String imageFlavor, 
                        int windowWidth, 
                        int windowCenter, 
                        boolean compressImage, 
                        boolean scaleImage, 
                        boolean anonymize) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less form with anonymize. The same width-then-center order and the same three adjacent
 * booleans apply.
 */
byte[] getImageWindowed(String seriesUID, 
                        int imageNumber, 
                        String imageFlavor, 
                        int windowWidth, 
                        int windowCenter, 
                        boolean compressImage, 
                        boolean scaleImage, 
                        boolean anonymize) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * JiveDataID form. With a null second argument it collides with the series-UID form, so that null
 * must be cast.
 */
byte[] getImageWindowed(HTMLDBHandle dbHandle, 
			            JiveDataID jiveDataID, 
			            int imageNumber, 
			            String imageFlavor, 
			            int windowWidth, 
			            int windowCenter, 
			            boolean compressImage, 
			            boolean scaleImage) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less JiveDataID form. Width comes before center.
 */
byte[] getImageWindowed(JiveDataID jiveDataID, 
			            int imageNumber, 
			            String imageFlavor, 
			            int windowWidth, 
			            int windowCenter, 
			            boolean compressImage, 
			            boolean scaleImage) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * JiveDataID form with anonymize, again with three adjacent booleans after the two window ints.
 */
byte[] getImageWindowed(HTMLDBHandle dbHandle, 
			            JiveDataID jiveDataID, 
			            int imageNumber, 
			            String imageFlavor, 
			            int windowWidth, 
			            int windowCenter, 
			            boolean compressImage, 
			            boolean scaleImage, 
			            boolean anonymize) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less JiveDataID form with anonymize.
 */
byte[] getImageWindowed(JiveDataID jiveDataID, 
			            int imageNumber, 
			            String imageFlavor, 
			            int windowWidth, 
			            int windowCenter, 
			            boolean compressImage, 
			            boolean scaleImage, 
			            boolean anonymize) throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;


/**
 * 
 * @param dbHandle
 * @param studyUID
 * @return
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 */
byte[] getZippedXMLPresentationStateForStudy(HTMLDBHandle dbHandle, 
                                             String studyUID) throws RemoteException, IllegalHTMLDBHandleException;


/**
 * Handle-less form. It declares only RemoteException and IllegalHTMLDBHandleException, not
 * HTMLDBHandleException or DataNotFoundException.
 */
byte[] getZippedXMLPresentationStateForStudy(String studyUID) throws RemoteException, IllegalHTMLDBHandleException;

/**
 * 
 * @param dbHandle
 * @param jiveDataID
 * @param imageNumber
 * @param requiredTypes
 * @param rmiOptions
 * @return
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 * @throws DataNotFoundException
 */

RMIInputStreamInterface getDICOMObject(HTMLDBHandle dbHandle,
                                        JiveDataID jiveDataID,
                                        int imageNumber,
                                        String[] requiredTypes,
                                        String rmiOptions) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException;

/**
 * Handle-less JiveDataID form. It returns an RMIInputStreamInterface instead of the byte array
 * that getImage returns.
 */
RMIInputStreamInterface getDICOMObject(JiveDataID jiveDataID,
        int imageNumber,
        String[] requiredTypes,
        String rmiOptions) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException;

/**
 * imageUID sits between requiredTypes and rmiOptions, and both are String, so exchanging them
 * compiles. In a call such as getDICOMObject(handle, id, 0, types, uid, options), the fifth
 * argument is the image UID and the last is the options string.
 */
RMIInputStreamInterface getDICOMObject(HTMLDBHandle dbHandle,
        JiveDataID jiveDataID,
        int imageNumber,
        String[] requiredTypes,
        String imageUID,
        String rmiOptions) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException;

/**
 * Handle-less form with imageUID. The image UID again comes before rmiOptions.
 */
RMIInputStreamInterface getDICOMObject(JiveDataID jiveDataID,
        int imageNumber,
        String[] requiredTypes,
        String imageUID,
        String rmiOptions) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException;

/**
 * 
 * @param dbHandle
 * @param seriesUID
 * @param requiredTypes
 * @param rmiOptions
 * @return
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 * @throws DataNotFoundException
 */
RMIInputStreamInterface getDICOMObject(HTMLDBHandle dbHandle,
                                       String seriesUID,
                                       String[] requiredTypes,
                                       String rmiOptions) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException;

/**
 * Series form without an image number. The required types are still passed as a String array.
 */
RMIInputStreamInterface getDICOMObject(String seriesUID,
        String[] requiredTypes,
        String rmiOptions) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException;

/**
 * As in the JiveDataID form, imageUID and rmiOptions are adjacent Strings. Only their position
 * tells them apart, with imageUID before rmiOptions.
 */
RMIInputStreamInterface getDICOMObject(HTMLDBHandle dbHandle,
        String seriesUID,
        String[] requiredTypes,
        String imageUID,
        String rmiOptions) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException;

/**
 * Handle-less series form with imageUID, with the same adjacent-String order: imageUID, then
 * rmiOptions.
 */
RMIInputStreamInterface getDICOMObject(String seriesUID,
        String[] requiredTypes,
        String imageUID,
        String rmiOptions) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException;


/**
 * Takes only an ATNALogInformation, the same type some authorieseUser overloads accept. There is
 * no user or db handle.
 */
void logLogout(ATNALogInformation logInfo) throws RemoteException;

/**
 * Returns a String which contains that JiveX server version as well as the
 * database which is used. 
 * @return
 * @throws RemoteException
 */
String getServerVersion() throws RemoteException;

/**
 * This method returns some server info in a hash table.
 * 
 * @return
 * @throws RemoteException
 */
Hashtable<String, String> getServerInfos() throws RemoteException;

/**
 * This method returns extended rowset information of all images in a 
 * certain series.
 *  
 * @param dbHandle
 * @param seriesUID
 * @param attributes
 * 
 * @return
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 */
ExtendedRowSet getImageInformationOfSeries(HTMLDBHandle dbHandle, 
										   String seriesUID,
										   Vector<String> attributes) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

/**
 * Handle-less series-wide lookup returning an ExtendedRowSet, while requestImageAttributes covers
 * one image and returns a RowSet. No DataNotFoundException is declared.
 */
ExtendedRowSet getImageInformationOfSeries(String seriesUID,
           								   Vector<String> attributes) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;


/**
 * This method returns the dynamic free fields that are visible on the
 * server
 * 
 * @return hashtable of all dynamic free fields that are visible on the server
 */
Hashtable<?,?> getDynamicFreeFields(HTMLDBHandle dbHandle) throws RemoteException;

/**
 * The wildcard types fix neither keys nor values, so callers must cast what they read. A Hashtable
 * holds no null keys or values, so a field without a value cannot appear mapped to null.
 */
Hashtable<?,?> getDynamicFreeFields() throws RemoteException;


/**
 * This method return a Response object that contains all information of an 
 * image and a flavor of certain type
 * @param dbHandle
 * @param userHandle
 * @param seriesUID
 * @param imageNumber
 * @param parameters
 * @return ImageResponseObject
 * @throws RemoteException
 * @throws IllegalHTMLDBHandleException
 * @throws HTMLDBHandleException
 * @throws DataNotFoundException
 */
HTMLImageResponse getImageData(HTMLDBHandle dbHandle,
		HTMLUserHandle userHandle,
		String seriesUID,
		int imageNumber,
		Map<Integer,Object> parameters) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException;

/**
 * Handle-less form of getImageData. The same rule as for getImage with a parameters map applies:
 * every Object value must be Serializable, or marshalling the call raises a MarshalException.
 * userHandle stays a required argument even without a dbHandle.
 */
HTMLImageResponse getImageData(HTMLUserHandle userHandle,
		String seriesUID,
		int imageNumber,
		Map<Integer,Object> parameters) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException;

/**
 * This method returns the remote data base nodes with all their available 
 * dicom nodes
 * @return
 * @throws RemoteException
 */
List<RemoteDBNode> getRemoteDBNodes() throws RemoteException;

/**
 * This method verifies it Multi Server Query is used or not.
 * If it's set to disabled, only the local dicom nodes can be used.
 * 
 * @return
 * @throws RemoteException
 */
boolean isMultiServerQueryEnabled() throws RemoteException;

/**
 * Boolean check on a node name. It takes no handle and declares only RemoteException.
 */
boolean isValidRemoteNodeName(
        String remoteAETNodeName) throws RemoteException;

/**
 * Boolean check on a node name. Its signature matches isValidRemoteNodeName apart from the name.
 */
boolean isRemoteDicomNode(
               String remoteAETNodeName) throws RemoteException;

/**
 * Create an new HTMLInterface to a Dicom node installed somewhere. It might
 * be the local server node, a node that is on the same remote machine as the
 * local dicom server or a node that is installed on another machine.
 * @param dbHandle
 *         the current dbHandle, because returning the same interface might
 *         cause serious problems since methods in the returned object are
 *         executed in the context of the current dbHandle. So multiple usages
 *         of the returned object might cause serious problems.
 * @param nodeName
 * @return
 * @throws RemoteException
 */
HTMLInterface getRemoteHTMLInterface(HTMLDBHandle dbHandle, 
                                     String nodeName) throws RemoteException;
                                                                                                                   
/**
 * Handle-less form. The result is itself an HTMLInterface, so every call on it is a further remote
 * call that can fail with RemoteException.
 */
HTMLInterface getRemoteHTMLInterface(String nodeName) throws RemoteException;

/**
 * This method executes a list of uidTupels as retrieve jobs
 * @param userHandle
 * @param uidTupels
 * @return
 * @throws RemoteException
 */
List<Vector<String>> performRetrieve(HTMLUserHandle userHandle,
                                     List<UIDTupel> uidTupels) throws RemoteException;

/**
 * This method returns a Vector<String> with all active jobs, that maps to the
 * job of the uidTupel. The correct job is identified by the means of the
 * user name and the job name that are contained within the uidTupel as well
 * as the generated job name that is returned by {@link DicomRetrieveJob#getName()}
 * 
 * @param userHandle
 * @param jobName
 * @param uidTupels
 * @return
 * @throws RemoteException
 */
List<Vector<String>> getJobStatus(HTMLUserHandle userHandle,
                                  String jobName,
                                  List<UIDTupel> uidTupels) throws RemoteException;


/**
 * This method returns a Vector<String> with the last job status of the uidTupel.
 * The correct job is identified by the means of the user name and the job name
 * that are contained within the uidTupel as well as the generated job name that 
 * is returned by {@link DicomRetrieveJob#getName()}
 *
 * 
 * @param userHandle
 * @param jobName
 * @param uidTupels
 * @return
 * @throws RemoteException
 */
List<Vector<String>> getLastJobStatus(HTMLUserHandle userHandle,
                                      String jobName,
                                      List<UIDTupel> uidTupels) throws RemoteException;

/**
 * This method sets new password for the user associated with the users 
 * handle
 * @param userHandle
 * @param oldPassword
 * @param newPassword
 * @throws RemoteException
 */
void updateUserPassword(HTMLUserHandle userHandle,
						String oldPassword,
						final String newPassword) throws RemoteException;


/**
 * This method sets up a new restore job on the server. The ids to restore are
 * added to the job.
 * 
 * @param dbHandle
 * @param userHandle
 * @param studyUID
 * @throws JiveXJobPersitentException 
 * @throws RemoteException 
 * @throws IllegalHTMLDBHandleException 
 */
void createRestoreJobs(HTMLDBHandle dbHandle,
                       HTMLUserHandle userHandle,
					   List<String> studyUID) throws JiveXJobPersitentException, RemoteException, IllegalHTMLDBHandleException;


/**
 * Handle-less form. studyUID is a List, one study UID per entry. The method returns nothing, so no
 * job reference comes back to the caller.
 */
void createRestoreJobs(HTMLUserHandle userHandle,
					   List<String> studyUID) throws JiveXJobPersitentException, RemoteException, IllegalHTMLDBHandleException;

/**
 * Takes no arguments. The returned configuration object is serialized back to the caller.
 */
HTTPServiceConfiguration getVideoProviderServiceConfig() throws RemoteException;

/**
 * This method sets up a new create video jobs on the server. The id it is
 * called with are members of one video group.
 * <br>
 * This method can be used for jobs running an study level
 * 
*/
void createVideoConvertJobs(
        HTMLDBHandle dbHandle,
        HTMLUserHandle userHandle,
        List<String> studyUID,
        String ProfileName) throws RemoteException;


/**
 * This method sets up a new create video jobs on the server. The id it is
 * called with are members of one video group.
 * <br>
 * This method can be used for jobs running an study level
 * 
*/
void createVideoConvertJobs(
        HTMLUserHandle userHandle,
        List<String> studyUID,
        String ProfileName) throws RemoteException;


/**
 * Returns DicomNode entries directly, while getRemoteDBNodes and getRemoteDatabaseNodes return
 * RemoteDBNode entries.
 */
List<DicomNode> getDicomNodes() throws RemoteException;

/**
 * Same return type and parameter list as getRemoteDBNodes. Both names belong to the interface, so
 * every implementation must provide both.
 */
List<RemoteDBNode> getRemoteDatabaseNodes() throws RemoteException;

/**
 * This method free's an product key from the pool of licenses
 * @param productKey
 * @throws RemoteException
 */
void freeLicense(ProductKey productKey) throws RemoteException;

/**
 * This method request for an product key  an license from the pool. If there is
 * a valid product key, the program should be allowed to run.
 * 
 * @param productKey
 * @return
 * @throws RemoteException
 */
boolean useLicense(ProductKey productKey) throws RemoteException;


/**
 * This method searches all present license for the license count of the
 * product id specified. If an error occurres a zero is returned
 * 
 * @param productId
 * @return
 * @throws RemoteException
 */
int getFreeLicenseCount(int productId) throws RemoteException;


/**
 * This method searches all present license for the  count of still used licenses 
 * of the product id specified. If an error occurres a zero is returned
 * 
 * @param productId
 * @return
 * @throws RemoteException
 */
int getUsedLicenseCount(int productId) throws RemoteException;

/**
 * This method searches all present license for the license count of the
 * product id specified. If an error occurres a zero is returned
 * 
 * @param productId
 * @return
 * @throws RemoteException
 */
int getLicenseCount(int productId) throws RemoteException;


/**
 * This method will process an jive message and respond with the correct return jive message.
 * You can get the user name easily from the message.
 * 
 * @param userHandle
 *       The user handle of the user that changed the message.
 * @param jiveMessage
 *       The jive message. Check if you are your receiver of the message.
 * 
 * @return
 *      The same jive message.
 * @throws IllegalArgumentException
 *      exception thrown when one of the parameters is illegal. See log message for more informations
 * @throws NullPointerException
 *      exception thrown when one of the parameters is null
 * @throws RemoteException
 */
JiveMessage processMessage(HTMLUserHandle userHandle, JiveMessage jiveMessage) throws IllegalArgumentException, NullPointerException, UserNotExistException, RemoteException, Exception;

/**
 * Takes a list of study UIDs and no user handle. It declares neither HTMLDBHandleException nor
 * DataNotFoundException.
 */
void updateLastDisplayDate(HTMLDBHandle dbHandle, List<String> studyUID) throws IllegalHTMLDBHandleException, RemoteException;

/**
 * Handle-less form, declaring only IllegalHTMLDBHandleException besides RemoteException.
 */
void updateLastDisplayDate(List<String> studyUID) throws IllegalHTMLDBHandleException, RemoteException;

/**
 * Declares DataNotFoundException and IllegalHTMLDBHandleException, but not HTMLDBHandleException.
 */
String getSopClassUIDForImage(HTMLDBHandle dbHandle, 
                              String seriesUID, 
                              int imageNumber) throws RemoteException, IllegalHTMLDBHandleException, DataNotFoundException;

/**
 * Handle-less form with the same three declared exceptions.
 */
String getSopClassUIDForImage(String seriesUID, 
                              int imageNumber) throws RemoteException, IllegalHTMLDBHandleException, DataNotFoundException;

/**
 * Only a handle-less form exists, yet it declares both handle exceptions. As its parameter name
 * says, it expects the series UID of the presentation state itself.
 */
HTMLPresentationStateSummary getPresentationStateSummary(String presentationStateSeriesUID) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException;

}
