package com.fenvonor.jiveX.general.rmi.html;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.general.data.HTTPServiceConfiguration;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.RemoteDBNode;
import com.fenvonor.jiveX.general.data.UIDTupel;
import com.fenvonor.jiveX.general.data.atna.ATNALogInformation;
import com.fenvonor.jiveX.general.data.job.JiveXJobPersitentException;
import com.fenvonor.jiveX.general.data.patientSimilarity.PatientSimilarityCheckData;
import com.fenvonor.jiveX.general.data.sql.ExtendedRowSet;
import com.fenvonor.jiveX.general.data.sql.RowSet;
import com.fenvonor.jiveX.general.data.sql.SQLSortValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.general.data.user.UserPersitentException;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.rmi.html.shared.HTMLPresentationStateSummary;
import com.fenvonor.tools.control.license.keys.ProductKey;

import java.awt.Dimension;
import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Remote Accessor.
 */
public interface MobileRemoteAccessor extends Remote
{
  /**
   * Registry name: the server binding and the client lookup must use this exact string.
   */
  public static final String NAME = "MobileRemoteAccessor";

  /**
   * Returns the server version.
   * @return String: the server version
   * @throws RemoteException
   *         if an exception happens within remote client/server
   */
  String getServerVersion()
    throws RemoteException;

  /**
   * Returns a map filled with server related informations.
   *
   * @return Map<String, String>
   * @throws RemoteException
   */
  public Map<String, String> getServerInfos()
    throws RemoteException;

  /**
   * Authorizes a user
   *
   * @deprecated use {@link #authorizeUser(String, String, String, String,
   *             com.fenvonor.jiveX.general.data.atna.ATNALogInformation)}
   *
   * @param loginName String
   * @param password String
   * @param clientHostname String
   * @param volatileDataForATNALog ATNALogInformation
   * @return HTMLUserHandle auf den User
   * @throws UserPersitentException
   *           if anything wents wrong
   * @throws RemoteException
   *           if an exception happens within remote client/server
   */
  @Deprecated
  public HTMLUserHandle
    authorizeUser( String loginName,
                   String password,
                   String clientHostname,
                   ATNALogInformation volatileDataForATNALog)
        throws UserPersitentException, RemoteException;

  /**
   * Authorizes a user
   *
   * @param loginName String
   * @param password String
   * @param clientHostname String
   * @param authenticationName String
   * @param volatileDataForATNALog ATNALogInformation
   * @return HTMLUserHandle auf den User
   * @throws UserPersitentException
   * @throws RemoteException
   */
  public HTMLUserHandle
    authorizeUser( String loginName,
                   String password,
                   String clientHostname,
                   String authenticationName,
                   ATNALogInformation volatileDataForATNALog)
        throws UserPersitentException, RemoteException;

  /**
   * Lässt einen User abmelden.
   *
   * @deprecated use {@link #logLogout(ATNALogInformation, UUID)}
   *
   * @param volatileDataForATNALog ATNALogInformation
   * @throws RemoteException if an exception happens within remote client/server
   */
  @Deprecated
  public void logLogout(ATNALogInformation volatileDataForATNALog)
      throws RemoteException;

  /**
   * Logs the session logout and deletes the user session.
   *
   * @param volatileDataForATNALog
   *          ATNALogInformation
   * @param sessionId
   *          - {@link UUID} to handle session
   * @throws RemoteException
   *           if an exception happens within remote client/server
   */
  public void logLogout(ATNALogInformation volatileDataForATNALog,
                        UUID sessionId)
      throws RemoteException;

  /**
   * Updates the password of this user with the <code>newPassword</code>,
   * only if <code>oldPassword</code> is equal to that one stored at the
   * user
   *
   * @param localHUserHandle HTMLUserHandle
   * @param oldPassword String String
   * @param newPassword String
   * @throws UserPersitentException if anything wents wrong
   * @throws RemoteException if an exception happens within remote client/server
   */
  public void updateUserPassword(HTMLUserHandle localHUserHandle, String oldPassword, String newPassword)
      throws UserPersitentException, RemoteException;

  /**
   * list of all available remote database nodes.
   * @return List<RemoteDBNode>
   * @throws RemoteException if an exception happens within remote client/server
   */
  public List<RemoteDBNode> getRemoteDatabaseNodes()
      throws RemoteException;

  /**
   * List of all available DICOM nodes.
   * @return List<DicomNode>
   * @throws RemoteException if an exception happens within remote client/server
   */
  public List<DicomNode> getDicomNodes()
      throws RemoteException;

  /**
   * Gibt eine Konfiguration für ein {@link com.fenvonor.dicomTk.util.DicomNode} oder ein {@link
   * RemoteDBNode} als ByteArray zurück.
   * @param nameOfConfiguration
   *        String
   * @param type
   *        String
   * @return byte[]
   * @throws HTMLDBHandleException
   *           falls ein Zugriff auf die Konfiguration im Server nicht möglich ist
   * @throws RemoteException
   *           if an exception happens within remote client/server
   */
  public byte[] getConfig(String nameOfConfiguration, String type)
      throws HTMLDBHandleException, RemoteException;

  /**
   * Gibt die {@link HTTPServiceConfiguration Configuration} eines lokal
   * hinterlegten Videoproviders zurück.
   *
   * @return HTTPServiceConfiguration
   * @throws HTMLDBHandleException
   *         falls ein Zugriff auf die Konfiguration im Server nicht möglich ist
   * @throws RemoteException
   *         if an exception happens within remote client/server
   */
  public HTTPServiceConfiguration getVideoProviderServiceConfig()
      throws HTMLDBHandleException, RemoteException;

  /**
   * Licenses are taken and returned by ProductKey, while the count queries below take a plain int
   * product id. A false result is the only sign that no license was taken.
   */
  public boolean useLicense(ProductKey licenseKey)
      throws HTMLDBHandleException, RemoteException;

  /**
   * Returns nothing, so the caller gets no confirmation beyond the absence of an exception.
   */
  public void freeLicense(ProductKey licenseKey)
      throws HTMLDBHandleException, RemoteException;

  /**
   * Free, used and total counts are separate remote calls. Values read one after another can
   * reflect different moments on the server.
   */
  public int getFreeLicenseCount(int productId)
      throws HTMLDBHandleException, RemoteException;

  public int getUsedLicenseCount(int productId)
      throws HTMLDBHandleException, RemoteException;

  public int getLicenseCount(int productId)
      throws HTMLDBHandleException, RemoteException;

  /**
   * Needs no user handle and declares no HTMLDBHandleException.
   */
  public Map<String, String> getDynamicFreeFields()
      throws RemoteException;

  /**
   * Leitet eine Message an den Server weiter und liefert dessen Antwort.
   *
   * @param clientHandle HTMLUserHandle
   * @param jiveMessageRequest Message an den Server
   * @return JiveMessage
   * @throws HTMLDBHandleException
   *           bei Fehlern im Server
   * @throws UserPersitentException
   *           Falls User nicht aktuell zugelassen
   * @throws RemoteException
   *           if an exception happens within remote client/server
   */
  public JiveMessage processMessage(HTMLUserHandle clientHandle, JiveMessage jiveMessageRequest)
      throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Creates video convert jobs for the given studies with the <code>profileProperty</code>
   *
   * @param studyUIDs List<String>
   * @param profileProperty String
   * @throws JiveXJobPersitentException
   * @throws UserPersitentException
   * @throws RemoteException
   */
  public void createVideoConvertJobs(HTMLUserHandle clientHandle, List<String> studyUIDs,
                                               String profileProperty)
      throws JiveXJobPersitentException, UserPersitentException, RemoteException;

  /**
   * Erstellt Restore-Jobs für die angegebenen Studies.
   *
   * @param studyUIDs List<String>
   * @throws JiveXJobPersitentException
   * @throws UserPersitentException
   * @throws RemoteException
   */
  public void createRestoreJobs(HTMLUserHandle clientHandle, List<String> studyUIDs)
      throws JiveXJobPersitentException, UserPersitentException, RemoteException;

  /**
   * Führt C-MOVE durch.
   *
   * @param clientHandle HTMLUserHandle mit UserInfo sowie Passwort
   * @param moves List<UIDTupel> Liste mit UIDTupeln
   * @return List<List<String>>
   * @throws HTMLDBHandleException bei Fehlern im Server
   * @throws UserPersitentException Falls User nicht aktuell zugelassen
   * @throws RemoteException if an exception happens within remote client/server
   */
  public List<List<String>>
    performRetrieve(HTMLUserHandle clientHandle, List<UIDTupel> moves)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Führt eine Aktion performRequest auf dem Server aus.
   *
   * @param hUserHandle HTMLUserHandle
   * @param valueFields List<String>
   * @param selectionFields List<SQLValueField>
   * @param sortFields List<SQLSortValue>
   * @param offset int
   * @param limit int
   * @param maxRows int
   * @param groupByList List<String>
   * @return RowSet
   * @throws UserPersitentException
   *           wenn user nicht zugelassen ist
   * @throws HTMLDBHandleException
   *           falls Connection von jivex nicht mehr geordnet werden konnte
   * @throws RemoteException
   *           if an exception happens within remote client/server
   */
  public RowSet
    request(HTMLUserHandle hUserHandle,
        List<String> valueFields,
        List<SQLValueField> selectionFields,
        List<SQLSortValue> sortFields,
        int offset,
        int limit,
        int maxRows,
        List<String> groupByList)
      throws UserPersitentException, HTMLDBHandleException, RemoteException;

  /**
   * Setzt Last Display Date für alle Studies, die die UIDs <code>allUIDs</code> haben.
   *
   * @param hUserHandle HTMLUserHandle
   * @param allUIDs List<String>
   * @throws HTMLDBHandleException
   * @throws UserPersitentException
   * @throws RemoteException if an exception happens within remote client/server
   */
  public void updateLastDisplayDate(HTMLUserHandle hUserHandle, List<String> allUIDs)
  throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Liefert ein int[] mit den Referenzen zu einer Serie von multiframeimages zurück.
   *
   * @param hUserHandle HTMLUserHandle
   * @param uid String
   * @return int[]
   * @throws HTMLDBHandleException
   *           falls Connection von jivex nicht mehr geordnet werden konnte
   * @throws UserPersitentException
   *           wenn user nicht zugelassen ist
   * @throws RemoteException if an exception happens within remote client/server
   */
  public int[]
    getMultiFrameImagesReferencesFromSeries(HTMLUserHandle hUserHandle, String uid)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Liefert ein int[] mit den Referenzen zu einer Serie von videos zurück.
   *
   * @param hUserHandle HTMLUserHandle
   * @param uid String
   * @return int[]
   * @throws HTMLDBHandleException
   *           falls Connection von jivex nicht mehr geordnet werden konnte
   * @throws UserPersitentException
   *           wenn user nicht zugelassen ist
   * @throws RemoteException if an exception happens within remote client/server
   */
  public int[]
    getVideoImagesReferencesFromSeries(HTMLUserHandle hUserHandle, String uid)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Liefert ein int[] mit den Referenzen zu einer Serie von keyimages zurück.
   *
   * @param hUserHandle HTMLUserHandle
   * @param uid String
   * @return int[]
   * @throws HTMLDBHandleException
   *           falls Connection von jivex nicht mehr geordnet werden konnte
   * @throws UserPersitentException
   *           wenn user nicht zugelassen ist
   * @throws RemoteException if an exception happens within remote client/server
   */
  public int[]
    getKeyImagesReferencesFromSeries(HTMLUserHandle hUserHandle, String uid)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Liefert die Images für ein zugehöriges Key Object.
   * 
   * @param hUserHandle
   * @param studyUID
   * @param keyObjectUID
   * @return int[]
   * @throws HTMLDBHandleException
   * @throws UserPersitentException
   * @throws RemoteException
   */
  public int[]
    getKeyImagesReferencesFromSeries(HTMLUserHandle hUserHandle, String studyUID, String keyObjectUID)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * gets the cache status of the study with <code>studyUID</code>
   *
   * @param hUserHandle HTMLUserHandle
   * @param studyUID String
   * @return String cache status
   * @throws HTMLDBHandleException
   *           falls Connection von jivex nicht mehr geordnet werden konnte
   * @throws UserPersitentException
   *           wenn user nicht zugelassen ist
   * @throws RemoteException if an exception happens within remote client/server
   */
  public String
    getStudyCacheStatus(HTMLUserHandle hUserHandle, String studyUID)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Holt von der Datenbank das anzuzeigende jiveX-Result ab.
   *
   * @param clientHandle HTMLUserHandle mit UserInfo sowie Passwort
   * @param studyUID String
   * @return JiveXResult
   * @throws HTMLDBHandleException
   *           bei Fehlern im Server
   * @throws UserPersitentException
   *           Falls User nicht aktuell zugelassen
   * @throws RemoteException if an exception happens within remote client/server
   */
  public JiveXResult
    getJiveXResultToStudy(HTMLUserHandle clientHandle, String studyUID)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Liest das Result aus und liefert es zusammen mit den Patientendemographics,
   * die nicht mit denen aus der Studie übereinstimmen (Key: name of demographics,
   * index 0: tag from study, index 1: results tag).
   *
   * @param clientHandle
   *     HTMLUserHandle mit UserInfo sowie Passwort
   * @param studyUID
   *     String
   * @param resultID
   *     id of the result to read
   * @param language
   *     User's language
   *
   * @return HTMLResultResponse which contains text-result and
   *             Mismatching PatientDemographics
   * @throws UserPersitentException
   *           wenn user nicht zugelassen ist
   * @throws HTMLDBHandleException
   *           falls Connection von jivex nicht mehr geordnet werden konnte
   * @throws RemoteException if an exception happens within remote client/server
   */
  public HTMLResultResponse
    getResultWithMismatchingPatientDemographics(HTMLUserHandle clientHandle, String studyUID,
        int resultID, String language)
      throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Liefert zur StudyUID die Informationen zu den vorhandenen Presentation States zurück.
   *
   * @param clientHandle HTMLUserHandle mit UserInfo sowie Passwort
   * @param studyInstanceUID String
   * @return HTMLPresentationStateSummary
   * @throws HTMLDBHandleException
   *           bei Fehlern im Server
   * @throws UserPersitentException
   *           Falls User nicht aktuell zugelassen
   * @throws RemoteException if an exception happens within remote client/server
   */
  public HTMLPresentationStateSummary
    getPresentationStateSummary(HTMLUserHandle clientHandle, String studyInstanceUID)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Holt zur SerienUID die Bild-SOP-Instance-UIDs ab.
   *
   * @param clientHandle HTMLUserHandle mit UserInfo sowie Passwort
   * @param seriesInstanceUID String
   * @return List<String> SOP-Instance-UIDs
   * @throws HTMLDBHandleException
   *           bei Fehlern im Server
   * @throws UserPersitentException
   *           Falls User nicht aktuell zugelassen
   * @throws RemoteException if an exception happens within remote client/server
   */
  public List<String>
    getSOPInstanceUIDs(HTMLUserHandle clientHandle, String seriesInstanceUID)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Liefert die Information zur Serie.
   *
   * @param clientHandle HTMLUserHandle mit UserInfo sowie Passwort
   * @param seriesUID String
   * @param valueFields List<String>
   * @return ExtendedRowSet
   * @throws HTMLDBHandleException
   *           bei Fehlern im Server
   * @throws UserPersitentException
   *           Falls User nicht aktuell zugelassen
   * @throws RemoteException if an exception happens within remote client/server
   */
  public ExtendedRowSet
    getImageInformationOfSeries(HTMLUserHandle clientHandle, String seriesUID, List<String> valueFields)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Liefert die Bildgröße (Columns,Rows) als Dimension zur Uid.
   *
   * @param clientHandle HTMLUserHandle
   * @param seriesUID String
   * @param frame int
   * @return Dimension
   * @throws HTMLDBHandleException
   *           bei Fehlern im Server
   * @throws UserPersitentException
   *           Falls User nicht aktuell zugelassen
   * @throws RemoteException if an exception happens within remote client/server
   */
  public Dimension
    getImageSize(HTMLUserHandle clientHandle, String seriesUID, int frame)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Ermittelt den Bereich des WindowCenter / WindowWidth-Fensters.
   *
   * @param clientHandle HTMLUserHandle mit UserInfo
   * @param seriesUID String
   * @param frame int
   * @return DicomWindow mit dem abgefragten Bereich
   * @throws HTMLDBHandleException
   *           bei Fehlern im Server
   * @throws UserPersitentException
   *           Falls User nicht aktuell zugelassen
   * @throws RemoteException if an exception happens within remote client/server
   */
  public DicomWindow
    getWindowRange(HTMLUserHandle clientHandle, String seriesUID, int frame)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Returns the photometric interpretation of the image. Returns dicom tag 0028 0004
   *
   * @param clientHandle HTMLUserHandle mit UserInfo sowie Passwort
   * @param seriesUID String
   * @param frame int
   * @return String
   * @throws HTMLDBHandleException
   *           bei Fehlern im Server
   * @throws UserPersitentException
   *           Falls User nicht aktuell zugelassen
   * @throws RemoteException if an exception happens within remote client/server
   */
  public String getPhotometricInterpretationForImage(HTMLUserHandle clientHandle, String seriesUID,
                                                     int frame) throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Liefert das DICOM-Window-Preset DicomTag(0x0028-1050, 1051)
   *
   * @param clientHandle HTMLUserHandle mit UserInfo sowie Passwort
   * @param seriesUID String
   * @param frame int
   * @return DicomWindow[]
   * @throws HTMLDBHandleException
   *           bei Fehlern im Server
   * @throws UserPersitentException
   *           Falls User nicht aktuell zugelassen
   * @throws RemoteException if an exception happens within remote client/server
   */
  public DicomWindow[] getDicomWindowPresets(HTMLUserHandle clientHandle, String seriesUID, int frame)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Liefert ein Bild und einige darauf bezogene Metadaten.
   *
   * @param hUserHandle HTMLUserHandle
   * @param imageUID String
   * @param frame int
   * @param querystr Map<Integer,Object>
   * @return HTMLImageResponse
   * @throws HTMLDBHandleException
   *           falls Connection von jivex nicht mehr geordnet werden konnte
   * @throws UserPersitentException
   *           Falls User nicht aktuell zugelassen
   * @throws RemoteException if an exception happens within remote client/server
   */
  public HTMLImageResponse
    getImageData(HTMLUserHandle hUserHandle, String imageUID, int frame, Map<Integer, Object> querystr)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Returns the requested image.
   *
   * @param hUserHandle HTMLUserHandle
   * @param imageUID String
   * @param frameNumber int
   * @param query Map<Integer,Object>
   * @return byte[]
   * @throws HTMLDBHandleException
   *           falls Connection von jivex nicht mehr geordnet werden konnte
   * @throws UserPersitentException
   *           Falls User nicht aktuell zugelassen
   * @throws RemoteException if an exception happens within remote client/server
   */
  public byte[]
    getImage(HTMLUserHandle hUserHandle, String imageUID, int frameNumber, Map<Integer, Object> query)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Returns the preview image for the series.
   *
   * @param hUserHandle HTMLUserHandle
   * @param imageUID String
   * @param query Map<Integer,Object>
   * @return byte[]
   * @throws HTMLDBHandleException if anything went wrong
   * @throws UserPersitentException if anything went wrong
   * @throws RemoteException if an exception happens within remote client/server
   */
  public byte[]
    getSeriesPreviewImage(HTMLUserHandle hUserHandle, String imageUID,
                                                                 Map<Integer, Object> query)
    throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Returns PDF data of the requested object
   *
   * @param clientHandle HTMLUserHandle mit UserInfo sowie Passwort
   * @param instanceUID String
   * @param frameNumber int
   * @return byte[]
   * @throws HTMLDBHandleException
   *           bei Fehlern im Server
   * @throws UserPersitentException
   *           Falls User nicht aktuell zugelassen
   * @throws RemoteException if an exception happens within remote client/server
   */
  public byte[] getPDF(HTMLUserHandle clientHandle, String instanceUID, int frameNumber)
      throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Returns SR data of the requested object
   *
   * @param clientHandle HTMLUserHandle mit UserInfo sowie Passwort
   * @param instanceUID String
   * @param frameNumber int
   * @return String
   * @throws HTMLDBHandleException if anything went wrong
   * @throws UserPersitentException if anything went wrong
   * @throws RemoteException if an exception happens within remote client/server
   */
  public String getSR(HTMLUserHandle clientHandle, String instanceUID, int frameNumber)
      throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Gibt die Werte der angefragten DicomTags zurück.
   *
   * @param clientHandle HTMLUserHandle
   * @param seriesUID String
   * @param frame int
   * @param dicomTags Set<DicomTag>
   * @return Map<DicomTag, String> Tags mit deren Werten
   * @throws HTMLDBHandleException
   *           bei Fehlern im Server
   * @throws UserPersitentException
   *           Falls User nicht aktuell zugelassen
   * @throws RemoteException if an exception happens within remote client/server
   */
  public Map<DicomTag, String>
      getDicomTags(HTMLUserHandle clientHandle, String seriesUID, int frame, Set<DicomTag> dicomTags)
          throws HTMLDBHandleException, UserPersitentException, RemoteException;

  /**
   * Keeps the user session with the given <code>jiveSessionID</code> alive.
   *
   * @param jiveSessionID
   *     String
   * @return boolean indicating whether the user is alive
   * @throws RemoteException
   *           if an exception happens within remote client/server
   */
  public boolean keepAlive(String jiveSessionID) throws RemoteException;

  /**
   * Flag whether the password complexity check is enabled.
   * 
   * @return boolean is password complexity check enabled
   * @throws RemoteException
   *           if an exception happens within remote client/server
   */
  boolean isPasswordComplexityCheckEnabled() throws RemoteException;

  /**
   * Returns date at which the current license expires.
   *
   * @return Date
   * @throws RemoteException
   *           if an exception happens within remote client/server
   */
  public Date getLicenseExpirationDate() throws RemoteException;

  /**
   * Returns the number of days to display an expiration warning.
   *
   * @return the setting number of days
   * @throws RemoteException
   */
  public int getLicenseExpirationWarning() throws RemoteException;

  /**
   * Checks whether all this patients are the same patient.
   *
   * @param data
   *     List&lt;PatientSimilarityCheckData&gt; - tuples for patients to check
   * @param check
   *     boolean
   * @return boolean - are all these patients the same
   * @throws RemoteException
   *           if an exception happens within remote client/server
   */
  public boolean isSamePatient(List<PatientSimilarityCheckData> data,
          boolean check)
      throws RemoteException;

  /**
   * Flag whether the folder is an essential folder.
   *
   * @param folder
   *     File folder to check
   * @return boolean: Flag whether the folder is an essential folder.
   * @throws RemoteException
   *           if an exception happens within remote client/server
   */
  boolean isEssentialFolder(File folder) throws RemoteException;

}
