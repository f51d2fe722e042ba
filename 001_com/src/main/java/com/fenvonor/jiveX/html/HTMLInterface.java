/*
 * Declares a remote Java RMI interface through which a client reads an image archive's database:
 * study, series and image lookups, image bytes in several encodings and windows, reports and
 * results, structured documents, PDFs, audit logs, jobs, licenses and server settings. A caller
 * gets an HTMLDBHandle from getHTMLDBHandle and, for user-bound calls, an HTMLUserHandle from
 * authorieseUser. It passes these into most other methods and hands the database handle back
 * through releaseHTMLHandle. Every method declares RemoteException, so any call can fail in
 * transport as well as on the server. Overloads mostly differ in how they key an item, by String
 * UID, JiveDataID or numeric ID, or in trailing flags.
 */
package com.fenvonor.jiveX.html;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.general.data.sql.ExtendedRowSet;
import com.fenvonor.jiveX.database.dbms.JiveDataID;
import com.fenvonor.jiveX.database.dbms.NoSuchEntryException;
import com.fenvonor.jiveX.general.data.sql.RowSet;
import com.fenvonor.jiveX.database.job.transaction.persistence.JiveXJobPersitentException;
import com.fenvonor.jiveX.general.data.atna.ATNALogInformation;
import com.fenvonor.jiveX.features.atna.rmi.ATNALoggerRemote;
import com.fenvonor.jiveX.general.data.HTTPServiceConfiguration;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.imagetype.ImageTypeList;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.RemoteDBNode;
import com.fenvonor.jiveX.usermanager.UserNotExistException;
import com.fenvonor.jiveX.usermanager.UserPersitentException;
import com.fenvonor.tools.control.license.keys.ProductKey;
import com.fenvonor.tools.io.rmi.RMIInputStreamInterface;
import com.fenvonor.tools.sql.SQLValueField;

import java.awt.Dimension;
import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Extending java.rmi.Remote lets each method be called through a stub from another JVM. For the
 * java.* argument types used here, such as Vector, List, Map, Set, String arrays and byte arrays,
 * RMI passes serialized copies. Any change the server makes to such an argument therefore never
 * reaches the caller's object.
 */
public interface HTMLInterface extends Remote {

	/**
	 * Besides the handle exceptions it declares InterruptedException, so the caller's thread may
	 * block here and must handle being interrupted. The returned handle is the first argument of
	 * most methods below, and releaseHTMLHandle takes it back.
	 */
	public HTMLDBHandle getHTMLDBHandle() throws InterruptedException, HTMLDBHandleException, RemoteException;

	/**
	 * Overload that takes a long id. It declares the same three exceptions as the no-argument
	 * form, InterruptedException included.
	 */
	public HTMLDBHandle getHTMLDBHandle(final long id) throws InterruptedException, HTMLDBHandleException, RemoteException;

	/**
	 * Declares IllegalHTMLDBHandleException separately from HTMLDBHandleException, so a caller can
	 * catch the two failures in different blocks when giving a handle back.
	 */
	public void releaseHTMLHandle(HTMLDBHandle dbHandle) throws RemoteException, HTMLDBHandleException, IllegalHTMLDBHandleException;

	/**
	 * Across the four authorieseUser overloads, user and password are combined with an optional
	 * LDAP host String and an optional ATNALogInformation. Each overload returns the
	 * HTMLUserHandle taken by request, requestSeries, the ATNA log methods, the job methods and
	 * processMessage.
	 */
	public HTMLUserHandle authorieseUser(String user, String password) throws RemoteException, HTMLDBHandleException;

	/**
	 * Adds an ATNALogInformation, the same type that requestATNALogs, getATNALogMessage and
	 * logLogout accept.
	 */
	public HTMLUserHandle authorieseUser(String user, String password, ATNALogInformation logInformation) throws RemoteException, HTMLDBHandleException;
	
	/**
	 * Adds an ldapHost String after password. With three String parameters in a row, only argument
	 * order decides which value is which, and the compiler cannot catch a swap.
	 */
	public HTMLUserHandle authorieseUser(String user, String password, String ldapHost) throws RemoteException, HTMLDBHandleException;
	
	/**
	 * The widest of the four overloads, with ldapHost placed before logInformation.
	 */
	public HTMLUserHandle authorieseUser(String user, String password, String ldapHost, ATNALogInformation logInformation) throws RemoteException, HTMLDBHandleException;

	/**
	 * Returns series rows for one study UID as a RowSet on behalf of a user handle. The trailing
	 * ints are fromRow, numbers and extendedQuery. Besides the handle exceptions it declares
	 * UserPersitentException, like the request overloads.
	 */
	public RowSet requestSeries(HTMLDBHandle dbHandle, String studyUID, HTMLUserHandle userHandle, final int fromRow, final int numbers, final int extendedQuery) throws UserPersitentException,
			RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * The query is built from three Vectors, what of String, where of SQLValueField and
	 * orderFields of String, plus a DISTINCT flag, a user handle and the ints fromRow, rowCount
	 * and extendedQuery. Because the Vectors travel as copies, the caller can reuse or change them
	 * after the call without affecting the server.
	 */
	public RowSet request(HTMLDBHandle dbHandle, Vector<String> what, Vector<SQLValueField> where, Vector<String> orderFields, boolean DISTINCT, HTMLUserHandle userHandle, final int fromRow,
			final int rowCount, final int extendedQuery) throws UserPersitentException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Takes the same nine arguments plus a trailing List<String> queryEntityFields. A call with
	 * nine arguments binds to the overload above.
	 */
	public RowSet request(HTMLDBHandle dbHandle, Vector<String> what, Vector<SQLValueField> where, Vector<String> orderFields, boolean DISTINCT, HTMLUserHandle userHandle, final int fromRow,
			final int rowCount, final int extendedQuery, List<String> queryEntityFields) throws UserPersitentException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * The three getReportToStudy overloads each return a String. In turn they add an int
	 * indexOfResult and then a runningWithoutUser String, and every one declares
	 * NoSuchEntryException next to the handle exceptions.
	 */
	public String getReportToStudy(final HTMLDBHandle dbHandle, String studyUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Adds an int indexOfResult after the study UID. The two-argument form above passes no index.
	 */
	public String getReportToStudy(final HTMLDBHandle dbHandle, String studyUID, final int indexOfResult) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Gibt das Result eines Studies zurück
	 * 
	 * @param dbHandle
	 * @param studyUID
	 * @param runningWithoutUser
	 *            Falls dieser Pß(jiveWeb) nur mit einem User verwendet wird, so wird hier '1' übergeben. Mit dieser Angabe kann auf dem Zugriff auf einen AccesssManager verzichtet werden.
	 * @return
	 */
	public String getReportToStudy(final HTMLDBHandle dbHandle, String studyUID, final int indexOfResult, final String runningWithoutUser) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Returns an HTMLResultResponse rather than a String and takes a patientID String after
	 * indexOfResult. Its accession-keyed counterpart below has the same shape.
	 */
	public HTMLResultResponse getResultWithMismatchingPatientDemographics(final HTMLDBHandle dbHandle, final String studyUID, final int indexOfResult,
			final String patientID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Like the study-keyed method above but keyed by accession number. Both keys are Strings, so
	 * passing the wrong kind of UID still compiles.
	 */
	public HTMLResultResponse getResultWithMismatchingPatientDemographicsFromAccession(final HTMLDBHandle dbHandle, final String accessionNumber, final int indexOfResult,
			final String patientID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * The getReportToAccession overloads mirror getReportToStudy argument for argument, with
	 * accessionNumber in place of studyUID.
	 */
	public String getReportToAccession(final HTMLDBHandle dbHandle, String accessionNumber) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public String getReportToAccession(final HTMLDBHandle dbHandle, String accessionNumber, final int indexOfResult) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * As in the study-keyed form, runningWithoutUser is a String, not a boolean, and it comes
	 * after indexOfResult.
	 */
	public String getReportToAccession(final HTMLDBHandle dbHandle, String accessionNumber, final int indexOfResult, final String runningWithoutUser) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Resolves a study UID to a JiveDataID, the ID type that several series and image methods
	 * below accept instead of a UID String.
	 */
	public JiveDataID getJiveStudyID(final HTMLDBHandle dbHandle, String studyUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Adds a patientID String after the study UID. Both are Strings, so their order is not checked
	 * by the compiler.
	 */
	public JiveDataID getJiveStudyID(final HTMLDBHandle dbHandle, String studyUID, final String patientID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Returns a JiveXResult object, where the getReportToStudy overloads return a String for the
	 * same study UID.
	 */
	public JiveXResult getJiveXResultToStudy(final HTMLDBHandle dbHandle, String studyUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public JiveXResult getJiveXResultToStudy(final HTMLDBHandle dbHandle, String studyUID, final int indexOfResult) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Both orders of indexOfResult and runningWithoutUser are declared here and further down, so
	 * swapping the two arguments still compiles but selects the other overload. For example, (h,
	 * uid, 0, "1") binds here, while (h, uid, "1", 0) binds to the last study-keyed overload.
	 */
	public JiveXResult getJiveXResultToStudy(final HTMLDBHandle dbHandle, String studyUID, final int indexOfResult, final String runningWithoutUser) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * With only runningWithoutUser, a call like (h, uid, "1") binds here, while (h, uid, 1) binds
	 * to the indexOfResult overload. An int and a String never convert into each other, so each
	 * call resolves to exactly one of the two.
	 */
	public JiveXResult getJiveXResultToStudy(final HTMLDBHandle dbHandle, String studyUID, final String runningWithoutUser) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	public JiveXResult getJiveXResultToStudy(final HTMLDBHandle dbHandle, String studyUID, final String runningWithoutUser, final int indexOfResult) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * The getJiveXResultToAccession overloads repeat all five study-keyed shapes with
	 * accessionNumber. They include both orders of indexOfResult and runningWithoutUser, so the
	 * same overload-selection rules apply.
	 */
	public JiveXResult getJiveXResultToAccession(final HTMLDBHandle dbHandle, String accessionNumber) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	public JiveXResult getJiveXResultToAccession(final HTMLDBHandle dbHandle, String accessionNumber, final int indexOfResult) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	public JiveXResult getJiveXResultToAccession(final HTMLDBHandle dbHandle, String accessionNumber, final int indexOfResult, final String runningWithoutUser) throws NoSuchEntryException,
			RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public JiveXResult getJiveXResultToAccession(final HTMLDBHandle dbHandle, String accessionNumber, final String runningWithoutUser) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	public JiveXResult getJiveXResultToAccession(final HTMLDBHandle dbHandle, String accessionNumber, final String runningWithoutUser, final int indexOfResult) throws NoSuchEntryException,
			RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Returns the series of a study as a Vector<String>. The overload below takes an extra
	 * modality String.
	 */
	public Vector<String> getSeriesFromStudy(final HTMLDBHandle dbHandle, String studyUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public Vector<String> getSeriesFromStudy(final HTMLDBHandle dbHandle, String studyUID, final String modality) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Returns the cache status as a plain String. This signature fixes no set of possible values.
	 */
	public String getStudyCacheStatus(final HTMLDBHandle dbHandle, String studyUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * The size comes back as a java.awt.Dimension, whose width and height are public int fields.
	 * This form locates the image by series UID plus instance number, and the next one by image
	 * UID alone.
	 */
	public Dimension getImageSize(final HTMLDBHandle dbHandle, String seriesUID, final int instanceNumber) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	public Dimension getImageSize(final HTMLDBHandle dbHandle, String imageUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Takes both the series UID and one image UID and returns a single Dimension.
	 */
	public Dimension getSizeForImageImageOfSeries(final HTMLDBHandle dbHandle, String seriesUID, String imageUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Takes a Vector of image UIDs and returns a Vector<Dimension>, so many sizes come back in one
	 * remote round trip instead of one call per image. Overload choice between this and the
	 * single-UID form happens at compile time, by String versus Vector parameter type.
	 */
	public Vector<Dimension> getSizeForImageImageOfSeries(final HTMLDBHandle dbHandle, String seriesUID, Vector<String> imageUIDs) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Returns the image count of a study as an int.
	 */
	public int getNumberOfImagesFromStudy(final HTMLDBHandle dbHandle, String studyUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * The four getNumberOfImagesFromSeries overloads key the series either by UID String or by
	 * JiveDataID. Each key form has an optional extra String, compression for the UID form and
	 * modality for the JiveDataID form.
	 */
	public int getNumberOfImagesFromSeries(final HTMLDBHandle dbHandle, String seriesUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public int getNumberOfImagesFromSeries(final HTMLDBHandle dbHandle, String seriesUID, String compression) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	public int getNumberOfImagesFromSeries(final HTMLDBHandle dbHandle, final JiveDataID seriesID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public int getNumberOfImagesFromSeries(final HTMLDBHandle dbHandle, final JiveDataID seriesID, final String modality) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Keyed by a JiveDataID named imageID together with an int instanceNumber, unlike the
	 * series-keyed counters above.
	 */
	public int getNumberOfFrames(final HTMLDBHandle dbHandle, final JiveDataID imageID, final int instanceNumber) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Returns an int array for a series UID. The key, video and multi-frame variants below share
	 * the int[] result. The video and multi-frame variants can also be keyed by JiveDataID.
	 */
	public int[] getImagesReferencesFromSeries(final HTMLDBHandle dbHandle, String seriesUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public int[] getKeyImagesReferencesFromSeries(final HTMLDBHandle dbHandle, String sreiesUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Takes two UID Strings, sreiesUID and then seriesUID, after the handle. Since both are
	 * Strings, the compiler does not check their order.
	 */
	public int[] getKeyImagesReferencesFromSeries(final HTMLDBHandle dbHandle, String sreiesUID, String seriesUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Video references are available by series UID here and by JiveDataID in the next overload.
	 */
	public int[] getVideoImagesReferencesFromSeries(final HTMLDBHandle dbHandle, String seriesUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public int[] getVideoImagesReferencesFromSeries(final HTMLDBHandle dbHandle, JiveDataID seriesID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Same two key forms as the video variant, returning multi-frame references as an int array.
	 */
	public int[] getMultiFrameImagesReferencesFromSeries(final HTMLDBHandle dbHandle, String seriesUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	public int[] getMultiFrameImagesReferencesFromSeries(final HTMLDBHandle dbHandle, JiveDataID seriesID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Returns an ImageTypeList for a series keyed by JiveDataID. The next overload takes a UID
	 * String, and getImageFlavorsForImage adds an instance number to narrow the lookup to one
	 * image.
	 */
	public ImageTypeList getImageFlavorsForSeries(final HTMLDBHandle dbHandle, final JiveDataID seriesID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	public ImageTypeList getImageFlavorsForSeries(final HTMLDBHandle dbHandle, String seriesUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public ImageTypeList getImageFlavorsForImage(final HTMLDBHandle dbHandle, final JiveDataID seriesID, final int instanceNumber) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	public ImageTypeList getImageFlavorsForImage(final HTMLDBHandle dbHandle, String seriesUID, final int instanceNumber) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Every getImage overload returns raw bytes. An image is chosen by series UID plus instance
	 * number, by series UID plus image UID, or by a double studyID plus instance number. Trailing
	 * flags, where present, follow the order anonymize, convertToJPEG, ignoreCache.
	 */
	public byte[] getImage(final HTMLDBHandle dbHandle, String seriesUID, final int instanceNumber, String compressionName, final boolean anonymize, boolean convertToJPEG,
			final boolean ignoreCache) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Same as above without ignoreCache. Booleans in a row cannot be told apart by the compiler,
	 * so their order must be kept exactly.
	 */
	public byte[] getImage(final HTMLDBHandle dbHandle, String seriesUID, final int instanceNumber, String compressionName, final boolean anonymize, boolean convertToJPEG)
			throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Takes a Map<Integer, Object> changesToDicomObject in place of the compression name and
	 * flags. The Map arrives at the server as a copy, so the caller's Map is not altered by the
	 * call.
	 */
	public byte[] getImage(final HTMLDBHandle dbHandle, String seriesUID, final int instanceNumber, final Map<Integer, Object> changesToDicomObject) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * The shortest instance-number form, with compressionName and anonymize only.
	 */
	public byte[] getImage(final HTMLDBHandle dbHandle, String seriesUID, final int instanceNumber, String compressionName, final boolean anonymize) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * The shortest UID-keyed form: series UID and image UID, with no flags.
	 */
	public byte[] getImage(final HTMLDBHandle dbHandle, String seriesUID, String imageUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public byte[] getImage(final HTMLDBHandle dbHandle, String seriesUID, String imageUID, final boolean anonymize, boolean convertToJPEG, final boolean ignoreCache) throws NoSuchEntryException,
			RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Adds compressionName after the three booleans, unlike the instance-number forms, which put
	 * compressionName before the flags.
	 */
	public byte[] getImage(final HTMLDBHandle dbHandle, String seriesUID, String imageUID, final boolean anonymize, boolean convertToJPEG, final boolean ignoreCache, final String compressionName)
			throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * The widest UID-keyed form, ending with compressionName and then asTransferSyntax. Both are
	 * Strings, so their order is unchecked.
	 */
	public byte[] getImage(final HTMLDBHandle dbHandle, String seriesUID, String imageUID, final boolean anonymize, boolean convertToJPEG, final boolean ignoreCache, final String compressionName,
			String asTransferSyntax) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * UID-keyed form with anonymize and convertToJPEG but no ignoreCache.
	 */
	public byte[] getImage(final HTMLDBHandle dbHandle, String seriesUID, String imageUID, final boolean anonymize, boolean convertToJPEG) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Takes a String array imageTypes for one series UID and returns a single String.
	 */
	public String getImageFlavorFromList(final HTMLDBHandle dbHandle, final String serieUID, final String[] imageTypes) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Returns an array of DicomWindow presets. This overload keys by a double instance; the next
	 * keys by a series UID String, and both take the int compressThis. An int or long passed as
	 * the key widens to double and binds here, so getDicomWindowPresets(h, 7, 0) calls this
	 * overload.
	 */
	public DicomWindow[] getDicomWindowPresets(final HTMLDBHandle dbHandle, final double instance, final int compressThis) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	public DicomWindow[] getDicomWindowPresets(final HTMLDBHandle dbHandle, final String serieUID, final int compressThis) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Returns a single DicomWindow rather than an array, with the same two key forms as
	 * getDicomWindowPresets.
	 */
	public DicomWindow getWindowRange(final HTMLDBHandle dbHandle, final double instance, final int compressThis) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	public DicomWindow getWindowRange(final HTMLDBHandle dbHandle, final String serieUID, final int compressThis) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * In the numeric-keyed getImage forms, an int or long studyID widens to double and binds here.
	 * For example, getImage(h, 42L, 1, name, false) calls this overload, while a String key picks
	 * the series form. Values above 2^53, that is 9007199254740992, may not survive the widening
	 * exactly.
	 */
	public byte[] getImage(final HTMLDBHandle dbHandle, final double studyID, final int instanceNumber, String compressionName, final boolean anonymize)
			throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public byte[] getImage(final HTMLDBHandle dbHandle, final double studyID, final int instanceNumber, String compressionName, final boolean anonymize, boolean convertToJPEG)
			throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Adds ignoreCache after convertToJPEG, following the same flag order as the UID-keyed forms.
	 */
	public byte[] getImage(final HTMLDBHandle dbHandle, final double studyID, final int instanceNumber, String compressionName, final boolean anonymize, boolean convertToJPEG,
			final boolean ignoreCache) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * The widest numeric-keyed form, with one more String parameter, _jpork, after ignoreCache.
	 */
	public byte[] getImage(final HTMLDBHandle dbHandle, final double studyID, final int instanceNumber, String compressionName, final boolean anonymize, boolean convertToJPEG,
			final boolean ignoreCache, final String _jpork) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Looks up configuration as bytes by section and key without any handle.
	 * IllegalArgumentException is unchecked, so its presence in the throws clause puts no
	 * obligation on callers.
	 */
	public byte[] getConfig(String section, String key) throws IllegalArgumentException, RemoteException;

	/**
	 * Returns a RowSet for an image keyed by a double instance and the int compressThis, with
	 * displayColumns as a Vector<String>. Like the query methods, it declares
	 * UserPersitentException.
	 */
	public RowSet requestImageAttributes(HTMLDBHandle dbHandle, final double instance, final int compressThis, Vector<String> displayColumns) throws UserPersitentException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Gibt den Pfad des Ordners für das Studie zurück
	 * 
	 * @param studyID
	 *            Studien ID um Ordner zu finden
	 * @return den Pfad zum Ordner der Studie oder im Fehlerfall null
	 * @throws RemoteException
	 */
	@Deprecated
	public File getImageDirectoryPath(final long studyID) throws RemoteException;

	/**
	 * Gibt den Pfad des Ordners für das Studie zurück
	 * 
	 * @param studyID
	 *            Studien ID um Ordner zu finden
	 * @param serieUID
	 *            UID der Serie von welcher der Pfad gebraucht wird
	 * @return den Pfad zum Ordner der Studie oder im Fehlerfall null
	 * @throws RemoteException
	 */
	@Deprecated
	public File getImageDirectoryPath(final long studyID, String serieUID) throws RemoteException;

	/**
	 * Gibt den Pfad für eines spezielles File Abhängigkeit von der Serie und dem Bild zurück.
	 * 
	 * @param dbHandle
	 * @param serieUID
	 * @param sopUID
	 * @return
	 * @throws RemoteException
	 */
	@Deprecated
	public File getImageDirectoryPath(final HTMLDBHandle dbHandle, String serieUID, String sopUID) throws RemoteException;

	/**
	 * Gibt das File der Serie und des Bildes zurück
	 * 
	 * @param dbHandle
	 * @param serieUID
	 * @param sopUID
	 * @return
	 * @throws RemoteException
	 */
	@Deprecated
	public File getImageFile(final HTMLDBHandle dbHandle, String serieUID, String sopUID) throws RemoteException;

	/**
	 * imageFlavourExists returns a boolean. One pair of overloads locates the image by long
	 * studyID, series UID and instance number; the other pair uses series and SOP UID. Each pair
	 * has a variant with an extra flavor String.
	 */
	public boolean imageFlavourExists(final HTMLDBHandle dbHandle, final long studyID, String serieUID, final int instanceNumber) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	public boolean imageFlavourExists(final HTMLDBHandle dbHandle, final long studyID, String serieUID, final int instanceNumber, String flavor) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * The UID-keyed pair needs no study ID, unlike the two overloads above.
	 */
	public boolean imageFlavourExists(final HTMLDBHandle dbHandle, String serieUID, String sopUID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public boolean imageFlavourExists(final HTMLDBHandle dbHandle, String serieUID, String sopUID, final String flavor) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Holt alle dazu gehörenden SOP Instance UID's seiner Basis Series
	 * 
	 * @param dbHandle
	 * @param studyUID
	 * @return SOP Instance UID's
	 * @throws RemoteException
	 * @throws NoSuchEntryException
	 * @throws HTMLDBHandleException
	 * @throws IllegalHTMLDBHandleException
	 */
	public Vector<String> getStudyRelatedLiveImageSOPs(final HTMLDBHandle dbHandle, String studyUID) throws RemoteException, NoSuchEntryException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Returns a Vector<String> for a single study UID, the same shape as
	 * getStudyRelatedLiveImageSOPs above.
	 */
	public Vector<String> getSRSopInstanceUids(final HTMLDBHandle dbHandle, String studyuid) throws RemoteException, NoSuchEntryException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Holt die SOP Instance UIDs zu einer Series Instance UID
	 * 
	 * @param dbHandle
	 * @param seriesuid
	 * @return
	 * @throws RemoteException
	 * @throws NoSuchEntryException
	 * @throws IllegalHTMLDBHandleException
	 * @throws HTMLDBHandleException
	 */
	public Vector<String> getSopInstanceUids(final HTMLDBHandle dbHandle, String seriesuid) throws RemoteException, NoSuchEntryException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Keys by a JiveDataID and an int array serestes. The overload below appends a String
	 * nooderwas.
	 */
	public Vector<String> getSOPInstanceUIDs(HTMLDBHandle dbHandle, final JiveDataID iSeriesID, int[] serestes) throws IllegalHTMLDBHandleException, HTMLDBHandleException, NoSuchEntryException,
			RemoteException;

	public Vector<String> getSOPInstanceUIDs(HTMLDBHandle dbHandle, final JiveDataID iSeriesID, int[] serestes, String nooderwas) throws IllegalHTMLDBHandleException, HTMLDBHandleException,
			NoSuchEntryException, RemoteException;

	/**
	 * Maps each DicomTag of the given Set to a String: this method returns column names, and
	 * getTableNamesForDicomTags returns table names for the same input type. The Set reaches the
	 * server as a copy.
	 */
	public Map<DicomTag, String> getTableColumnNamesForDicomTags(final HTMLDBHandle dbHandle, final Set<DicomTag> morenice) throws RemoteException, IllegalHTMLDBHandleException,
			NoSuchEntryException, HTMLDBHandleException;

	/**
	 * Liefert eine Liste von Tabellennamen der internen Datenbank des Servers
	 * 
	 * @param dbHandle dbHandle
	 * @return Tabellennamen
	 */
	public String[] getTableNames(final HTMLDBHandle dbHandle) throws RemoteException, HTMLDBHandleException, IllegalHTMLDBHandleException;
	
	/**
	 * Same Set<DicomTag> input as getTableColumnNamesForDicomTags, answering with table names
	 * instead of column names.
	 */
	public Map<DicomTag, String> getTableNamesForDicomTags(final HTMLDBHandle dbHandle, final Set<DicomTag> morenice) throws RemoteException, IllegalHTMLDBHandleException,
			NoSuchEntryException, HTMLDBHandleException;

	/**
	 * Returns a RowSet for the table named by the String argument. getTableNames above yields such
	 * names from the same handle.
	 */
	public RowSet getColumnInfo(final HTMLDBHandle dbHandle, final String table) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Liefert die Vector mit Modality und StudyDescription der Accession Number
	 * 
	 * @param dbHandle
	 * @param accessionnumber
	 * @return Modality und Study Description
	 * @throws RemoteException
	 * @throws NoSuchEntryException
	 * @throws IllegalHTMLDBHandleException
	 * @throws HTMLDBHandleException
	 */
	public String[] getModalityAndStudyDescriptionFromAccession(final HTMLDBHandle dbHandle, final String accessionnumber) throws RemoteException, NoSuchEntryException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Liefert die Vector mit Modality und StudyDescription der Accession Number aus der Patienten ID
	 * 
	 * @param dbHandle
	 * @param patientid
	 * @return Modality und Study Description
	 * @throws RemoteException
	 * @throws NoSuchEntryException
	 * @throws IllegalHTMLDBHandleException
	 * @throws HTMLDBHandleException
	 */
	public String[] getModalityAndStudyDescriptionFromPatient(final HTMLDBHandle dbHandle, final String patientid) throws RemoteException, NoSuchEntryException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Liefert die Vector mit Modality und StudyDescription der Accession Number
	 * 
	 * @param dbHandle
	 * @param studyUID
	 * @return Modality und Study Description
	 * @throws RemoteException
	 * @throws NoSuchEntryException
	 * @throws IllegalHTMLDBHandleException
	 * @throws HTMLDBHandleException
	 */
	public String[] getModalityAndStudyDescriptionFromStudy(final HTMLDBHandle dbHandle, final String studyUID) throws RemoteException, NoSuchEntryException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Liefert die Vector mit Modality und StudyDescription der Accession Number aus der Datenbank
	 * 
	 * @param dbHandle
	 * @param studyID
	 * @return Modality und Study Description
	 * @throws RemoteException
	 * @throws NoSuchEntryException
	 * @throws IllegalHTMLDBHandleException
	 * @throws HTMLDBHandleException
	 */
	public String[] getModalityAndStudyDescriptionFromStudy(final HTMLDBHandle dbHandle, final long studyID) throws RemoteException, NoSuchEntryException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * Gibt das Bild als Byte[] zurück, welches compressed oder komprimiert sein kann.
	 * 
	 * 
	 * @param dbHandle
	 * @param seriesUID
	 *            Serie UID
	 * @param imageuid
	 *            SOP UID
	 * @param convertToJPeg
	 * @return
	 * @throws NoSuchEntryException
	 * @throws RemoteException
	 * @throws IllegalHTMLDBHandleException
	 * @throws HTMLDBHandleException
	 */
	public byte[] getWadoImage(final HTMLDBHandle dbHandle, String seriesUID, String imageuid, final boolean convertToJPeg) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Gibt ein Bild mit dem gewünschten Window zurück
	 * 
	 * 
	 * @param dbHandle
	 * @param seriesUID
	 * @param instanceNumber
	 * @param compressionName
	 * @param wc
	 * @param ww
	 * @param anonymize
	 * @param convertToJPEG
	 * @return
	 * @throws NoSuchEntryException
	 * @throws RemoteException
	 * @throws IllegalHTMLDBHandleException
	 * @throws HTMLDBHandleException
	 */
	public byte[] getWadoImageWindowed(final HTMLDBHandle dbHandle, String seriesUID, final int instanceNumber, String compressionName, final int wc, final int ww, final boolean anonymize,
			boolean convertToJPEG) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Same as the documented overload above without convertToJPEG. wc and ww are both plain ints,
	 * so swapping them still compiles.
	 */
	public byte[] getWadoImageWindowed(final HTMLDBHandle dbHandle, String seriesUID, final int instanceNumber, String compressionName, final int wc, final int ww, final boolean anonymize)
			throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * UID-keyed form: series UID and image UID take the place of instance number and
	 * compressionName.
	 */
	public byte[] getWadoImageWindowed(final HTMLDBHandle dbHandle, String seriesUID, String imageuid, final int wc, final int ww, final boolean anonymize, final boolean convertToJPeg)
			throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * UID-keyed form without convertToJPeg, the counterpart of the instance-number overload above.
	 */
	public byte[] getWadoImageWindowed(final HTMLDBHandle dbHandle, String seriesUID, String imageuid, final int wc, final int ww, final boolean anonymize) throws NoSuchEntryException, RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Adds a region as four ints, roiX, roiY, roiW and roiH, after wc and ww. With six ints in a
	 * row, only their position tells them apart.
	 */
	public byte[] getWadoImageRoiWindowed(final HTMLDBHandle dbHandle, final String seriesUid, final String imageuid, final int wc, final int ww, final int roiX, final int roiY, final int roiW,
			final int roiH, final boolean convertToJPeg) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Takes a String named studyID, unlike the double studyID of the numeric getImage overloads.
	 */
	public byte[] getWadoMemoFromStudy(final HTMLDBHandle dbHandle, String studyID) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Referenziert eine SerieUID zu einem anderen AE. Es können entsprechende Request ausgeführt werden. Die Referenz existiert unbegrenzt, abhängig vom jwebController
	 * 
	 * @param dbHandle
	 * @param context
	 * @param serieUID
	 * @return remoteObjectID wobei damit referenziert werden kann.
	 * @throws RemoteException
	 * @throws IllegalHTMLDBHandleException
	 * @throws HTMLDBHandleException
	 */
	public String requestRemoteArchiveReference(final HTMLDBHandle dbHandle, HTMLUserHandle context, String serieUID) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Holt die PixelSpacing des Dicomobjects als double []
	 * 
	 * @param dbHandle
	 * @param imageuid
	 * @param instanceNumber
	 * @return
	 * @throws RemoteException
	 * @throws IllegalHTMLDBHandleException
	 * @throws HTMLDBHandleException
	 */
	public double[] getPixelSpacing(final HTMLDBHandle dbHandle, String imageuid, final int instanceNumber) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Gibt die Nummer des PhotometricInterpretation zurück
	 * 
	 * @param dbHandle
	 * @param serieUID
	 * @param instance
	 * @return
	 * @throws RemoteException
	 * @throws IllegalHTMLDBHandleException
	 */
	public String getPhotometricInterpretationForImage(final HTMLDBHandle dbHandle, String serieUID, final int instance) throws RemoteException, IllegalHTMLDBHandleException;

	/**
	 * Gibt die Nummer des PhotometricInterpretation einer Serie zurück
	 * 
	 * @param dbHandle
	 * @param serieUID
	 * @param instanceNumber
	 * @return
	 * @throws RemoteException
	 * @throws IllegalHTMLDBHandleException
	 */
	public String getPhotometricInterpretationForSeries(final HTMLDBHandle dbHandle, String serieUID, final int instanceNumber) throws RemoteException, IllegalHTMLDBHandleException;

	/**
	 * getPDF returns bytes and getSR returns a String. Each has a JiveDataID form and a String
	 * form of sossorstudyID, and both take an int instance number.
	 */
	public byte[] getPDF(final HTMLDBHandle dbHandle, final JiveDataID sossorstudyID, final int instanceNumber) throws IllegalHTMLDBHandleException, HTMLDBHandleException, NoSuchEntryException,
			RemoteException;

	public byte[] getPDF(final HTMLDBHandle dbHandle, String sossorstudyID, final int instanceNumber) throws IllegalHTMLDBHandleException, HTMLDBHandleException, NoSuchEntryException, RemoteException;

	/**
	 * Same key forms as getPDF, returning the content as a String rather than bytes.
	 */
	public String getSR(final HTMLDBHandle dbHandle, final JiveDataID sossorstudyID, final int instanceNumber) throws IllegalHTMLDBHandleException, HTMLDBHandleException, NoSuchEntryException,
			RemoteException;

	public String getSR(final HTMLDBHandle dbHandle, String sossorstudyID, final int instanceNumber) throws IllegalHTMLDBHandleException, HTMLDBHandleException, NoSuchEntryException, RemoteException;

	/**
	 * Returns a boolean for a series UID and a SOP UID together with the flag spbbound.
	 */
	public boolean existDicomMoveJob(final HTMLDBHandle dbHandle, String serieUID, String sopUID, final boolean spbbound) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException;

	/**
	 * getImageWindowed mirrors the instance-number getWadoImageWindowed shape. It is keyed by
	 * series UID String or JiveDataID, with an optional trailing ignoreCache.
	 */
	public byte[] getImageWindowed(final HTMLDBHandle dbHandle, String seriesUID, final int instanceNumber, String compressionName, final int wc, final int ww, final boolean anonymize,
			final boolean convertToJPeg) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public byte[] getImageWindowed(final HTMLDBHandle dbHandle, String seriesUID, final int instanceNumber, String compressionName, final int wc, final int ww, final boolean anonymize,
			final boolean convertToJPeg, final boolean ignoreCache) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * JiveDataID-keyed form. Its trailing parameters match the UID-keyed overload above.
	 */
	public byte[] getImageWindowed(final HTMLDBHandle dbHandle, final JiveDataID seriesID, final int instanceNumber, String compressionName, final int wc, final int ww, final boolean anonymize,
			final boolean convertToJPeg) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	public byte[] getImageWindowed(final HTMLDBHandle dbHandle, final JiveDataID seriesID, final int instanceNumber, String compressionName, final int wc, final int ww, final boolean anonymize,
			final boolean convertToJPeg, final boolean ignoreCache) throws NoSuchEntryException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Liefert XML PresentationState, also eine GrScreen Datei, verpackt als ZIP für eine Studie
	 * 
	 * @param dbHandle
	 * @param studyuid
	 * @return
	 * @throws RemoteException
	 * @throws IllegalHTMLDBHandleException
	 */
	public byte[] getZippedXMLPresentationStateForStudy(final HTMLDBHandle dbHandle, String studyuid) throws RemoteException, IllegalHTMLDBHandleException;

	/**
	 * Liefert das DICOM Objekt als {@link RMIInputStreamInterface}zurück.
	 * 
	 * @param dbHandle
	 * @param iSeriesID
	 * @param iInstanceNumber
	 * @param iAvaibleUID
	 * @param dbTransferSyntaxUID
	 * @return
	 * @throws RemoteException
	 * @throws IllegalHTMLDBHandleException
	 * @throws HTMLDBHandleException
	 * @throws NoSuchEntryException
	 */
	public RMIInputStreamInterface getDICOMObject(final HTMLDBHandle dbHandle, final long iSeriesID, final int iInstanceNumber, String[] iAvaibleUID, String dbTransferSyntaxUID) throws RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException, NoSuchEntryException;

	/**
	 * Liefert das DICOM Objekt als {@link RMIInputStreamInterface}zurück.
	 * 
	 * @param dbHandle
	 * @param iSeriesID
	 * @param iInstanceNumber
	 * @param iAvaibleUID
	 * @param dbTransferSyntaxUID
	 * @param dbTestedDICOM
	 * @return
	 * @throws RemoteException
	 * @throws IllegalHTMLDBHandleException
	 * @throws HTMLDBHandleException
	 * @throws NoSuchEntryException
	 */
	public RMIInputStreamInterface getDICOMObject(final HTMLDBHandle dbHandle, final long iSeriesID, final int iInstanceNumber, String[] iAvaibleUID, String dbTransferSyntaxUID, String dbTestedDICOM)
			throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, NoSuchEntryException;

	/**
	 * Liefert das DICOM Objekt als {@link RMIInputStreamInterface}zurück.
	 * 
	 * @param dbHandle
	 * @param iStudyID
	 * @param iAvaibleUID
	 * @param dbTransferSyntaxUID
	 * @return
	 * @throws RemoteException
	 * @throws IllegalHTMLDBHandleException
	 * @throws HTMLDBHandleException
	 * @throws NoSuchEntryException
	 */
	public RMIInputStreamInterface getDICOMObject(final HTMLDBHandle dbHandle, final String iStudyID, String[] iAvaibleUID, String dbTransferSyntaxUID) throws RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException, NoSuchEntryException;

	/**
	 * Liefert das DICOM Objekt als {@link RMIInputStreamInterface}zurück.
	 * 
	 * @param dbHandle
	 * @param iStudyID
	 * @param iAvaibleUID
	 * @param dbTransferSyntaxUID
	 * @param dbTestedDICOM
	 * @return
	 * @throws RemoteException
	 * @throws IllegalHTMLDBHandleException
	 * @throws HTMLDBHandleException
	 * @throws NoSuchEntryException
	 */
	public RMIInputStreamInterface getDICOMObject(final HTMLDBHandle dbHandle, final String iStudyID, String[] iAvaibleUID, String dbTransferSyntaxUID, String dbTestedDICOM) throws RemoteException,
			IllegalHTMLDBHandleException, HTMLDBHandleException, NoSuchEntryException;

	/**
	 * Declared without public, but every interface method is implicitly public and abstract. This
	 * and the other unmarked members below are therefore as callable as the rest.
	 */
	RowSet requestATNALogs(HTMLDBHandle dbHandle, Vector<String> columns, Vector<SQLValueField> conditions, Vector<String> orderFields, boolean distinct, HTMLUserHandle userHandle, int fromRow,
			int numberOfRows, ATNALogInformation logInformation) throws UserPersitentException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, NoSuchEntryException;

	/**
	 * Fetches one log message as a String by its long logID for a user handle. It declares
	 * NoSuchEntryException as well as the handle exceptions.
	 */
	String getATNALogMessage(HTMLDBHandle dbHandle, HTMLUserHandle userHandle, long logID, ATNALogInformation logInformation) throws UserPersitentException, RemoteException, IllegalHTMLDBHandleException,
			HTMLDBHandleException, NoSuchEntryException;

	/**
	 * Takes only ATNALogInformation and no handle of either kind; the authorieseUser overloads
	 * accept the same type.
	 */
	void logLogout(final ATNALogInformation logInformation) throws RemoteException;

	/**
	 * Takes no handle, so it can be called before any handle has been obtained.
	 */
	String getServerVersion() throws RemoteException;

	/**
	 * A java.util.Hashtable cannot hold null keys or values, so get returns null only for a key
	 * that is absent.
	 */
	Hashtable<String, String> getServerInfos() throws RemoteException;

	/**
	 * Returns an ExtendedRowSet rather than a RowSet, for a series UID and a Vector<String> of
	 * columns.
	 */
	ExtendedRowSet getImageInformationOfSeries(HTMLDBHandle dbHandle, final String seriesUID, Vector<String> columns) throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException;

	/**
	 * Raw Hashtable: key and value types are unchecked at compile time, so each read needs a cast.
	 * Only RemoteException is declared.
	 */
	Hashtable getDynamicFreeFields(final HTMLDBHandle dbHandle) throws RemoteException;

	/**
	 * Returns an HTMLImageResponse instead of bytes. It takes a user handle and the same
	 * Map<Integer, Object> of changes as the matching getImage overload.
	 */
	HTMLImageResponse getImageData(final HTMLDBHandle dbHandle, HTMLUserHandle userHandel, String seriesUID, final int instanceNumber, final Map<Integer, Object> changesToDicomObject)
			throws RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, NoSuchEntryException;
	
	/**
	 * Returns an ATNALoggerRemote for the handle and declares no handle exceptions.
	 */
	public ATNALoggerRemote getATNALoggerRemote(final HTMLDBHandle dbHandle) throws RemoteException;
	
	/**
	 * getRemoteDBNodes and getRemoteDatabaseNodes, further down, both take no arguments and return
	 * List<RemoteDBNode>.
	 */
	public List<RemoteDBNode> getRemoteDBNodes() throws RemoteException;
	
	public boolean isMultiServerQueryEnabled() throws RemoteException;

	/**
	 * isValidRemoteNodeName, isRemoteDicomNode and getRemoteHTMLInterface each take a node name
	 * String.
	 */
	public boolean isValidRemoteNodeName(String nodeName) throws RemoteException;

	public boolean isRemoteDicomNode(String nodeName) throws RemoteException;

	/**
	 * Returns another HTMLInterface, so every method of this interface can be called on the result
	 * as well.
	 */
	public HTMLInterface getRemoteHTMLInterface(HTMLDBHandle dbHandle, String nodeName) throws RemoteException;
	
	/**
	 * performRetrieve, getJobStatus and getLastJobStatus use a raw List for both parameters and
	 * result. Element types are unchecked, and callers cast each element.
	 */
	List performRetrieve(HTMLUserHandle userHandel, List params) throws RemoteException;

	/**
	 * Takes a jobOwner String besides the user handle and the raw params List; getLastJobStatus
	 * has the same shape.
	 */
	List getJobStatus(HTMLUserHandle userHandel, String jobOwner, List params) throws RemoteException;

	List getLastJobStatus(HTMLUserHandle userHandle, String jobOwner, List params) throws RemoteException;

	/**
	 * Returns nothing and declares only RemoteException. Any other failure of the password change
	 * can therefore reach the caller only as a RemoteException or an unchecked exception.
	 */
	public void updateUserPassword(HTMLUserHandle userHandle, String oldPassword, String newPassword) throws RemoteException;

	/**
	 * Takes a List<String> of study UIDs and declares JiveXJobPersitentException alongside
	 * IllegalHTMLDBHandleException.
	 */
	public void createRestoreJobs(HTMLDBHandle dbHandle, HTMLUserHandle userHandle, List<String> studyUIDs) throws JiveXJobPersitentException, RemoteException, IllegalHTMLDBHandleException;

	/**
	 * Returns an HTTPServiceConfiguration and takes no handle.
	 */
	public HTTPServiceConfiguration getVideoProviderServiceConfig()  throws RemoteException;

	/**
	 * Takes a List<String> of series UIDs and a mimeType String. It declares only RemoteException.
	 */
	public void createVideoConvertJobs(HTMLDBHandle dbHandle, HTMLUserHandle userHandle, List<String> seriesUIDs, String mimeType) throws RemoteException;
	
	/**
	 * Returns List<DicomNode> and takes no arguments.
	 */
	public List<DicomNode> getDicomNodes() throws RemoteException;

	public List<RemoteDBNode> getRemoteDatabaseNodes() throws RemoteException;
	
	/**
	 * freeLicense and useLicense take a ProductKey, while the three count methods below take an
	 * int productID. A caller using both groups therefore needs both forms of the product
	 * identity.
	 */
	public void freeLicense(final ProductKey productKey) throws RemoteException;
	
	/**
	 * Returns a boolean, while freeLicense returns nothing.
	 */
	public boolean useLicense(final ProductKey productKey) throws RemoteException;
	
	/**
	 * The free, used and total counts are separate int calls, so values read in sequence may come
	 * from different moments on the server.
	 */
	public int getFreeLicenseCount(int productID) throws RemoteException;
	
	public int getUsedLicenseCount(int productID) throws RemoteException;
	
	public int getLicenseCount(int productID) throws RemoteException;
	
	/**
	 * Declares Exception, so callers must catch or declare Exception itself.
	 * IllegalArgumentException and NullPointerException are unchecked and add no obligation of
	 * their own.
	 */
	public JiveMessage processMessage(final HTMLUserHandle uiHandle, final JiveMessage message) throws IllegalArgumentException, NullPointerException, UserNotExistException, RemoteException, Exception;
	

}
