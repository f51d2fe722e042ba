/*
 * Wraps an RMI connection to the jiveX HTML server and offers typed helpers for study, series and
 * image lookups, SQL-style queries returned as RowSet objects, and image retrieval. openConnection
 * obtains the HTMLInterface stub and a database handle through HTMLInterfaceUserRMI. Most public
 * methods then call checkOpen and forward to that stub, passing the shared htmlDBHandle and, for
 * queries, htmlUserHandle. Several helpers build field and search vectors, run request, read the
 * first RowSet row and wrap SQLException in HTMLConnectionException. The byte-size methods can
 * rescale stored sizes by compression factors chosen from image types, and the getImage overloads
 * walk an ordered list of image flavors, first taking existing ones and then asking the server to
 * generate one. Call openConnection before any query; closeConnection releases the handle, and
 * setServer reconnects when a connection is open.
 */
package com.fenvonor.jiveX.tools.html;

import com.fenvonor.dicomTk.data.AbstractSyntax;
import com.fenvonor.jiveX.general.data.ImageType;
import com.fenvonor.jiveX.general.data.ImageTypeList;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.JiveXTableDefinitionFieldNames;
import com.fenvonor.jiveX.general.data.RemoteDBNode;
import com.fenvonor.jiveX.general.data.exceptions.DataNotFoundException;
import com.fenvonor.jiveX.general.data.sql.RowSet;
import com.fenvonor.jiveX.general.data.sql.SQLNumberValue;
import com.fenvonor.jiveX.general.data.sql.SQLReferenceValue;
import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.general.data.user.UserPersitentException;
import com.fenvonor.jiveX.general.rmi.html.HTMLDBHandle;
import com.fenvonor.jiveX.general.rmi.html.HTMLDBHandleException;
import com.fenvonor.jiveX.general.rmi.html.HTMLInterface;
import com.fenvonor.jiveX.general.rmi.html.HTMLUserHandle;
import com.fenvonor.jiveX.general.rmi.html.IllegalHTMLDBHandleException;
import com.fenvonor.jiveX.general.rmi.html.user.HTMLInterfaceUserRMI;
import com.fenvonor.jiveX.tools.sql.BaseQueryFactory;
import com.fenvonor.tools.collection.Lists;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.io.StringCrypt;
import com.fenvonor.tools.io.rmi.RMIInputStreamInterface;
import com.fenvonor.tools.io.rmi.RemoteInputStream;

import java.awt.Dimension;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Opens connection to jiveX htmlServer via RMI.
 * 
 */
public class HTMLConnectionHelper implements JiveXTableDefinitionFieldNames
{
    /** holds the rmi-connection to the database server */
    private final HTMLInterfaceUserRMI htmlInterfaceRMI;
    /**
     * Database handle fetched from the server in getHTMLInterface(String) and passed as the first
     * argument to the remote query and image calls. It is null before the first open and again
     * after releaseHTMLDBHandle, which is how getHTMLInterface knows it must fetch a new one.
     */
    private HTMLDBHandle htmlDBHandle = null;
    /**
     * Default user handle, created fresh whenever a new database handle is fetched. The local
     * query helpers pass it to request, while requestAllDatabases and the lookups aimed at a named
     * server use other handles.
     */
    private HTMLUserHandle htmlUserHandle = null;
    /**
     * Stub cached by openConnection and null before the first open. closeConnection leaves it set,
     * so only the connOpen flag gates the methods that call checkOpen.
     */
    private HTMLInterface htmlInterface = null;
    /**
     * Server name used by the next openConnection; set by the constructor and replaced by
     * setServer.
     */
    private String htmlDBHandle_server = null;
    /**
     * True between openConnection and closeConnection; checkOpen throws while it is false.
     */
    private boolean connOpen = false;
    private Logger logger = null;
    /**
     * Mirrors logger != null so that log calls can be guarded by one flag; it is updated only
     * through setCategory.
     */
    private boolean cat = false;

    /**
     * Supplies credentials for lookups aimed at a named jiveX server;
     * getJiveDataIDFromSeriesRowSet throws UserPersitentException when it needs the provider and
     * finds it null.
     */
    private HTMLLoginDataProvider loginProvider = null;

    /**
     * Delegates with the literal server name NO_HOST, which setServer can replace before
     * openConnection.
     */
    public HTMLConnectionHelper()
    {
        this("NO_HOST");
    }

    /**
     * Creates its own HTMLInterfaceUserRMI for the given server, passing 0 as its second argument.
     */
    public HTMLConnectionHelper(String server)
    {
        this(server, new HTMLInterfaceUserRMI(server, 0));
    }

    /**
     * Package private constructor allowing to set the RMI interface to use.
     * 
     * @param htmlInterfaceRMI
     *            the RMI interface to use
     */
    HTMLConnectionHelper(String server, HTMLInterfaceUserRMI htmlInterfaceRMI)
    {
        // This constructor only stores the values and makes no remote call; connecting waits for
        // openConnection.
        htmlDBHandle_server = server;
        this.htmlInterfaceRMI = htmlInterfaceRMI;
    }

    /**
     * Passing null turns off all logging from this helper, because every log call is guarded
     * either by cat or by a null check on the logger.
     */
    public void setCategory(final Logger logger)
    {
        this.logger = logger;
        this.cat = (logger != null);
    }

    /**
     * A null newServer throws NullPointerException at the comparison. The name match ignores case,
     * so changing only the letter case, e.g. from Host to HOST, keeps the current server and
     * connection.
     */
    public void setServer(final String newServer) throws Exception
    {
        if(!newServer.equalsIgnoreCase(htmlDBHandle_server))
        {
            if(cat && logger.debugIsEnabled())
            {
                logger.debug("Set HTMLConnectionHelper-Server to: " + newServer);
            }
            htmlDBHandle_server = newServer;
            // An open connection is cycled so the new server takes effect at once: closeConnection
            // releases the old database handle, and openConnection, finding no handle, binds the
            // RMI helper to the new name and fetches a fresh one. While closed, the new name is
            // only stored for the next openConnection.
            if(connOpen)
            {
                closeConnection();
                openConnection();
            }
        }
    }

    /**
     * Does nothing while already open. getHTMLInterface may throw RemoteException,
     * InterruptedException or the handle exceptions; in that case connOpen stays false and the
     * call can be retried.
     */
    public void openConnection() throws Exception
    {
        if(!connOpen)
        {
            htmlInterface = getHTMLInterface(this.htmlDBHandle_server);
            // The flag is set only after the stub and handle were obtained, so a failure above
            // leaves the helper closed.
            this.connOpen = true;
            if(cat && logger.debugIsEnabled())
            {
                logger.debug("HTMLConnectionHelper-Connection to " + htmlDBHandle_server + " opened.");
            }
        }
    }

    public boolean isConnectionOpened()
    {
        return this.connOpen;
    }

    /**
     * Guard called first by most public methods. It checks only the local flag, not whether the
     * remote server is reachable.
     */
    private void checkOpen() throws HTMLConnectionException
    {
        if(!connOpen)
        {
            throw new HTMLConnectionException("Connection not opened");
        }
    }

    /**
     * Releases the server-side handle before clearing the flag; if releaseHTMLDBHandle throws,
     * connOpen stays true and a later close can retry. The cached stub is kept, and a later
     * openConnection fetches a new handle because htmlDBHandle is then null.
     */
    public void closeConnection() throws Exception
    {
        if(connOpen)
        {
            releaseHTMLDBHandle();
            connOpen = false;
            if(cat && logger.debugIsEnabled())
            {
                logger.debug("HTMLConnectionHelper-Connection to " + htmlDBHandle_server + " closed.");
            }
        }
    }

    /*************************************************************************/
    /*
     * Public SQL request methods.
     */
    public Dimension getSizeForImageImageOfSeries(final String seriesUID, final String imageType)
            throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException,
            HTMLConnectionException
    {
        // Like the other pass-through lookups in this section, this only checks the open flag and
        // forwards to the stub with the shared handle; remote and data exceptions reach the caller
        // unchanged.
        checkOpen();
        return htmlInterface.getSizeForImageImageOfSeries(htmlDBHandle, seriesUID, imageType);
    }

    public int[] getImagesReferencesFromSeries(final String seriesUID) throws IllegalHTMLDBHandleException,
            HTMLDBHandleException, DataNotFoundException, RemoteException, HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getImagesReferencesFromSeries(htmlDBHandle, seriesUID);
    }

    public Vector<String> getStudyRelatedLiveImageSOPs(final String studyInstanceUID) throws RemoteException,
            DataNotFoundException, HTMLDBHandleException, IllegalHTMLDBHandleException, HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getStudyRelatedLiveImageSOPs(htmlDBHandle, studyInstanceUID);
    }

    public int[] getKeyImagesReferencesFromSeries(final String seriesUID) throws IllegalHTMLDBHandleException,
            HTMLDBHandleException, DataNotFoundException, RemoteException, HTMLConnectionException
    {
        // Delegates with a null jiveServer, which the two-argument overload forwards to the server
        // as is.
        return getKeyImagesReferencesFromSeries(seriesUID, null);
    }

    public int[] getKeyImagesReferencesFromSeries(final String seriesUID, final String jiveServer)
            throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException,
            HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getKeyImagesReferencesFromSeries(htmlDBHandle, seriesUID, jiveServer);
    }

    public int[] getMultiFrameImagesReferencesFromSeries(final JiveDataID seriesDataID)
            throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException,
            HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getMultiFrameImagesReferencesFromSeries(htmlDBHandle, seriesDataID);
    }

    public int[] getVideoImagesReferencesFromSeries(final JiveDataID seriesDataID)
            throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException,
            HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getVideoImagesReferencesFromSeries(htmlDBHandle, seriesDataID);
    }

    public ImageTypeList getImageFlavorsForSeries(final JiveDataID seriesDataID) throws IllegalHTMLDBHandleException,
            HTMLDBHandleException, DataNotFoundException, RemoteException, HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getImageFlavorsForSeries(htmlDBHandle, seriesDataID);
    }

    public ImageTypeList getImageFlavorsForSeries(final String seriesInstanceUID) throws IllegalHTMLDBHandleException,
            HTMLDBHandleException, DataNotFoundException, RemoteException, HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getImageFlavorsForSeries(htmlDBHandle, seriesInstanceUID);
    }

    public ImageTypeList getImageFlavorsForImage(final JiveDataID seriesDataID, final int jiveImageNumber)
            throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException,
            HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getImageFlavorsForImage(htmlDBHandle, seriesDataID, jiveImageNumber);
    }

    public ImageTypeList getImageFlavorsForImage(final String seriesInstanceUID, final int jiveImageNumber)
            throws DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException,
            HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getImageFlavorsForImage(htmlDBHandle, seriesInstanceUID, jiveImageNumber);
    }

    public int getNumberOfImagesFromSeries(final String seriesUID) throws IllegalHTMLDBHandleException,
            HTMLDBHandleException, DataNotFoundException, RemoteException, HTMLConnectionException
    {
        // Null jiveServer overload, forwarded unchanged.
        return getNumberOfImagesFromSeries(seriesUID, null);
    }

    public int getNumberOfImagesFromSeries(final String seriesUID, final String jiveServer)
            throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException,
            HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getNumberOfImagesFromSeries(htmlDBHandle, seriesUID, jiveServer);
    }

    public int getNumberOfImagesFromSeries(final JiveDataID seriesDataID) throws IllegalHTMLDBHandleException,
            HTMLDBHandleException, DataNotFoundException, RemoteException, HTMLConnectionException
    {
        // Null jiveServer overload for the data-ID lookup.
        return getNumberOfImagesFromSeries(seriesDataID, null);
    }

    public int getNumberOfImagesFromSeries(final JiveDataID seriesDataID, final String jiveServer)
            throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException,
            HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getNumberOfImagesFromSeries(htmlDBHandle, seriesDataID, jiveServer);
    }

    public int getNumberOfImagesFromStudy(final String studyInstanceUID) throws IllegalHTMLDBHandleException,
            HTMLDBHandleException, DataNotFoundException, RemoteException, HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getNumberOfImagesFromStudy(htmlDBHandle, studyInstanceUID);
    }

    public String getReportToStudy(final String studyUID) throws RemoteException, DataNotFoundException,
            HTMLConnectionException, IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        checkOpen();
        return htmlInterface.getReportToStudy(htmlDBHandle, studyUID);
    }

    public Vector<String> getSeriesFromStudy(final String studyInstanceUID) throws IllegalHTMLDBHandleException,
            HTMLDBHandleException, DataNotFoundException, RemoteException, HTMLConnectionException
    {
        // Null jiveServer overload, forwarded unchanged.
        return getSeriesFromStudy(studyInstanceUID, null);
    }

    public Vector<String> getSeriesFromStudy(final String studyInstanceUID, final String jiveServer)
            throws IllegalHTMLDBHandleException, HTMLDBHandleException, DataNotFoundException, RemoteException,
            HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getSeriesFromStudy(htmlDBHandle, studyInstanceUID, jiveServer);
    }

    /**
     * Performs the normal sql query to retrieve jiveXquery information.
     * 
     * @param dataFieldNames
     *            - the dataFields to query
     * @param queryFiels
     *            - the "where" statement fields to use
     * @param sortedBy
     *            - a list that defines the order by statement
     * @param isAscending
     *            - denotes whether the "order by" to use is ascending or not.
     * @param maxDatasets
     *            - max. number of studies to include in result. Set to 0 to omit
     *            the limitation of this search value.
     * @param maxRows
     *            - max. number of rows/data sets to include in the result. Set to
     *            0 to omit the limitation for this value.
     * @param offset
     *            - start result rows beginning from this value.
     * @return the JDBC like {@link RowSet} representing the jiveXquery result set.
     * @throws HTMLConnectionException
     * @throws UserPersitentException
     * @throws RemoteException
     * @throws IllegalHTMLDBHandleException
     * @throws HTMLDBHandleException
     */
    public RowSet request(final Vector<String> dataFieldNames, final Vector<SQLValueField> queryFiels,
            final Vector<String> sortedBy, final boolean isAscending, final int maxDatasets, final int maxRows,
            final int offset) throws HTMLConnectionException, UserPersitentException, RemoteException,
            IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        checkOpen();
        // Forwards the caller's limits unchanged and always queries as htmlUserHandle, the default
        // user created together with the current database handle.
        return htmlInterface.request(htmlDBHandle, dataFieldNames, queryFiels, sortedBy, isAscending, htmlUserHandle,
                maxDatasets, maxRows, offset);
    }

    /**
     * Same as normal jiveXquery but also querys studies, series and instances from
     * registered remote databases.
     * 
     * @param dataFieldNames
     *            - the dataFields to query
     * @param queryFiels
     *            - the "where" statement fields to use.
     * @param sortedBy
     *            - a list that defines the order by statement
     * @param isAscending
     *            - denotes whether the "order by" to use is ascending or not.
     * @param maxDatasets
     *            - max. number of studies to include in result. Set to 0 to omit
     *            the limitation of this search value.
     * @param maxRows
     *            - max. number of rows/data sets to include in the result. Set to
     *            0 to omit the limitation for this value.
     * @param offset
     *            - start result rows beginning from this value.
     * @param loginName
     *            - name of user (credentials) to login.
     * @param password
     *            - password of user
     * @return the JDBC like {@link RowSet} representing the jiveXquery result set.
     * @throws HTMLConnectionException
     * @throws UserPersitentException
     * @throws RemoteException
     * @throws IllegalHTMLDBHandleException
     * @throws HTMLDBHandleException
     */
    public RowSet requestAllDatabases(final Vector<String> dataFieldNames, final Vector<SQLValueField> queryFiels,
            final Vector<String> sortedBy, final boolean isAscending, final int maxDatasets, final int maxRows,
            final int offset, String loginName, String password) throws HTMLConnectionException,
            UserPersitentException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        // Unlike request, this authorizes loginName and password on the server and queries with
        // the returned user handle. The query covers the local database plus each registered
        // non-DICOM remote node that the user is not excluded from.
        checkOpen();

        // The authorized handle supplies the set of node names excluded for this user; a null set
        // is treated as empty, so every non-DICOM node then qualifies.
        final HTMLUserHandle authorieseUser = htmlInterface.authorieseUser(loginName, password);

        Set<String> excludedServerNames;
        if(authorieseUser.getExcludedMSQNodes() != null)
        {
            excludedServerNames = authorieseUser.getExcludedMSQNodes();
        }
        else
        {
            excludedServerNames = Collections.emptySet();
        }

        // The list always starts with jiveXLocal, and remote names follow in the order
        // getRemoteDBNodes returns them. Example: nodes A (DICOM), B and C with C excluded give
        // [jiveXLocal, B].
        final List<String> serverNames = new ArrayList<String>();
        serverNames.add("jiveXLocal");

        List<RemoteDBNode> nodes = htmlInterface.getRemoteDBNodes();

        for(RemoteDBNode node : nodes)
        {
            // DICOM nodes are skipped whatever the exclusions say; only the remaining nodes are
            // checked against the user's excluded names.
            if(!node.isDicomNode())
            {
                if(!excludedServerNames.contains(node.getName()))
                {
                    serverNames.add(node.getName());
                }
            }
        }

        if(logger != null && logger.debugIsEnabled())
        {
            logger.debug("request database from servers: " + serverNames);
        }

        // Same request call as the local query, but with the authorized user and the server name
        // list appended as an extra argument.
        return htmlInterface.request(htmlDBHandle, dataFieldNames, queryFiels, sortedBy, isAscending, authorieseUser,
                maxDatasets, maxRows, offset, serverNames);
    }

    public RowSet queryLocalDatabase(final Vector<String> dataFieldNames,
            final Vector<SQLValueField> queryFields, Vector<String> tableNames, final int maxDatasets,
            final int maxRows, final int offset) throws HTMLConnectionException, UserPersitentException,
            RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        checkOpen();
        // The factory receives maxRows > 0 as a flag together with offset and maxDatasets, and
        // requestSeries then gets the same limits alongside the built SQL. For example maxRows 0
        // passes false and maxRows 50 passes true.
        String sql = BaseQueryFactory.createQueryStatement(dataFieldNames, tableNames, queryFields, maxRows > 0,
                offset, maxDatasets);
        return htmlInterface.requestSeries(htmlDBHandle, sql, htmlUserHandle, maxDatasets, maxRows, offset);
    }

    /**
     * Performs a simple query for studyInstanceUID values.
     * 
     * @param dataFieldSearchValues
     *            - the search parameters to use.
     * @return a vector of StudyInstanceUID values fitting the search parameters.
     */
    public Vector<String> requestStudyInstanceUIDs(Vector<SQLValueField> dataFieldSearchValues) throws Exception
    {
        // Queries only the studyInstanceUID column with no sort fields and zero limits, which
        // request's contract treats as no limitation, then collects column 1 of each row in result
        // order; duplicates are kept.
        checkOpen();
        Vector<String> dataFieldNameValues = new Vector<String>();
        dataFieldNameValues.add("studyInstanceUID");
        RowSet rowSet = htmlInterface.request(htmlDBHandle, dataFieldNameValues, dataFieldSearchValues,
                new Vector<String>(), true, htmlUserHandle, 0, 0, 0);
        Vector<String> resultRow = new Vector<String>();
        while(rowSet.next())
        {
            resultRow.add(rowSet.getString(1));
        }
        return resultRow;
    }

    /**
     * Returns the accession number for the given studyUID.<br>
     * Returns an empty String if there is no such value.
     * 
     * @param studyUID
     *            - the study to get the accession number for
     * @return the accession number
     */
    public String getAccessionNumber(final String studyUID) throws RemoteException, HTMLConnectionException,
            UserPersitentException, IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        // Runs a one-column query filtered by exact studyInstanceUID and reads column 1 of the
        // first row.
        checkOpen();
        Vector<String> fields = new Vector<String>();
        fields.add("accessionNumber");
        Vector<SQLValueField> search = new Vector<SQLValueField>();
        search.add(SQLTextValue.createEqualsNoWildcard("studyInstanceUID", studyUID));

        RowSet rowSet = htmlInterface.request(htmlDBHandle, fields, search, null, true, htmlUserHandle, 0, 0, 0);
        String returnValue;
        try
        {
            rowSet.first();
            returnValue = rowSet.getString(1);
        }
        catch(SQLException e)
        {
            throw new HTMLConnectionException(e);
        }
        // Null or whitespace-only values are normalized to an empty string through isEmptyString;
        // any other value is returned untrimmed, e.g. " A12 " stays as read.
        return isEmptyString(returnValue) ? "" : returnValue;
    }

    /**
     * Returns the referring physician name for the given studyUID.<br>
     * Returns an empty String if there is no such value.
     * 
     * @param studyUID
     *            - the study to get the referring physician for
     * @return the referring physician name
     */
    public String getRefPhyFromStudyInstanceUID(final String studyUID) throws HTMLConnectionException,
            IllegalHTMLDBHandleException, RemoteException, UserPersitentException, HTMLDBHandleException
    {
        // Same pattern as getAccessionNumber but reads referringPhysicianName; a blank or null
        // name yields an empty string.
        checkOpen();
        Vector<String> fields = new Vector<String>();
        fields.add("referringPhysicianName");
        Vector<SQLValueField> search = new Vector<SQLValueField>();
        search.add(SQLTextValue.createEqualsNoWildcard("studyInstanceUID", studyUID));
        RowSet rowSet = htmlInterface.request(htmlDBHandle, fields, search, null, true, htmlUserHandle, 0, 0, 0);
        String returnValue;
        try
        {
            rowSet.first();
            returnValue = rowSet.getString(1);
        }
        catch(SQLException e)
        {
            throw new HTMLConnectionException(e);
        }
        return isEmptyString(returnValue) ? "" : returnValue;
    }

    /**
     * Returns the byte size of the series as stored in the database.
     */
    public long getSeriesByteSize(final String seriesUID) throws RemoteException, HTMLConnectionException,
            UserPersitentException, IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        // Delegates with trustDB true, which returns the stored bytesSeries value without
        // rescaling.
        return getSeriesByteSize(seriesUID, true);
    }

    /**
     * @param trustDB
     *            if false, this method will take all image types and their size from
     *            the database into account
     */
    public long getSeriesByteSize(final String seriesUID, final boolean trustDB) throws RemoteException,
            HTMLConnectionException, UserPersitentException, IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        // First reads bytesSeries, jiveSeriesDataID and modality for the series. With trustDB true
        // the stored byte count is returned directly; otherwise it is rescaled by a compression
        // factor derived from the series' image types and modality.
        long byteSize = 0;
        long jiveSeriesDataID = 0;
        String modality = "";
        checkOpen();
        Vector<String> fields = new Vector<String>();
        fields.add("bytesSeries");
        fields.add("jiveSeriesDataID");
        fields.add("modality");
        Vector<SQLValueField> search = new Vector<SQLValueField>();
        search.add(SQLTextValue.createEqualsNoWildcard("seriesInstanceUID", seriesUID));
        RowSet rowSet = htmlInterface.request(htmlDBHandle, fields, search, null, true, htmlUserHandle, 0, 0, 0);
        try
        {
            // Only the first matching row is used; an SQLException here is wrapped in
            // HTMLConnectionException and ends the call.
            rowSet.first();
            byteSize = rowSet.getLong(1);

            jiveSeriesDataID = rowSet.getLong(2);
            modality = rowSet.getString(3);
        }
        catch(SQLException e)
        {
            throw new HTMLConnectionException(e);
        }
        if(!trustDB)
        {
            // The field vector is reused for the image-type query.
            fields.clear();
            fields.add("imageType");

            // The search vector still holds the seriesInstanceUID condition, so the second query
            // is filtered by both the series UID and its jiveSeriesDataID in
            // JiveSeriesImageTypeData.
            search.add(new SQLNumberValue("JiveSeriesImageTypeData.jiveSeriesDataID", "=", jiveSeriesDataID));
            rowSet = htmlInterface.request(htmlDBHandle, fields, search, null, true, htmlUserHandle, 0, 0, 0);
            try
            {
                // Image types go into a set, so repeated rows with the same type count once.
                HashSet<String> imageTypes = new HashSet<String>();
                while(rowSet.next())
                {
                    imageTypes.add(rowSet.getString(1));
                }
                // The choice depends on order: later checks override earlier ones, so dicomzip
                // wins over dcmjp2kl, which wins over dcmjp2k. An MG modality, compared
                // case-insensitively, then halves the chosen factor, and a plain dicom type resets
                // it to 1.0 whatever came before.
                double factor = 1.0;

                if(imageTypes.contains("dcmjp2k"))
                {
                    factor = ImageType.getCompressionFactor("dcmjp2k");
                }
                if(imageTypes.contains("dcmjp2kl"))
                {
                    factor = ImageType.getCompressionFactor("dcmjp2kl");
                }
                if(imageTypes.contains("dicomzip"))
                {
                    factor = ImageType.getCompressionFactor("dicomzip");
                }
                // Example: an MG series with none of the four listed types keeps factor 1.0,
                // halved to 0.5, so 1000 stored bytes are reported as 2000.
                if(modality != null && modality.toLowerCase().equals("mg"))
                {
                    factor *= 0.5;
                }
                if(imageTypes.contains("dicom"))
                {
                    factor = 1.0;
                }
                // Dividing by a factor below 1 scales the size up; the cast to long truncates any
                // fraction toward zero.
                byteSize = (long)(byteSize / factor);
            }
            catch(SQLException e)
            {
                // An SQLException while reading the image types is only logged, and the method
                // then returns the unscaled stored size, because byteSize is reassigned only after
                // the loop.
                if(cat)
                {
                    logger.error("Error getting correct study byte size.", e);
                }
            }
        }
        return byteSize;
    }

    public long getStudyByteSize(final String studyUID) throws RemoteException, HTMLConnectionException,
            UserPersitentException, IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        // Delegates with trustDB true, returning the stored study bytes value.
        return getStudyByteSize(studyUID, true);
    }

    /**
     * @param trustDB
     *            if false, this method will take all image types and their size from
     *            the database into account
     */
    public long getStudyByteSize(final String studyUID, final boolean trustDB) throws RemoteException,
            HTMLConnectionException, UserPersitentException, IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        // With trustDB false the stored study total is discarded and rebuilt series by series:
        // each series' bytesSeries is divided by a factor chosen from that series' image types and
        // modality, using the same precedence as getSeriesByteSize.
        long byteSize = 0;
        long jiveStudyDataID = 0;
        checkOpen();
        Vector<String> fields = new Vector<String>();
        fields.add("bytes");
        fields.add("JiveStudyData.jiveStudyDataID");
        Vector<SQLValueField> search = new Vector<SQLValueField>();
        search.add(SQLTextValue.createEqualsNoWildcard("studyInstanceUID", studyUID));
        // Declared outside the try so the finally block can close whichever RowSet this variable
        // holds when the try exits.
        RowSet rowSet = null;
        try
        {
            rowSet = htmlInterface.request(htmlDBHandle, fields, search, null, true, htmlUserHandle, 0, 0, 0);

            try
            {
                // Only the first row is read; an SQLException here is wrapped and skips the
                // rescaling below.
                rowSet.first();
                byteSize = rowSet.getLong(1);

                jiveStudyDataID = rowSet.getLong(2);
            }
            catch(SQLException e)
            {
                throw new HTMLConnectionException(e);
            }
            if(!trustDB)
            {
                long newByteSize = 0;
                fields.clear();
                fields.add("imageType");
                fields.add("JiveSeriesImageTypeData.jiveSeriesDataID");
                fields.add("bytesSeries");
                fields.add("modality");

                // The search is rebuilt from scratch: it filters by the study's numeric ID and
                // joins series data to image-type rows by equating their jiveSeriesDataID columns.
                search.clear();
                search.add(new SQLNumberValue("JiveStudyData.jiveStudyDataID", "=", jiveStudyDataID));
                search.add(new SQLReferenceValue("JiveSeriesData.jiveSeriesDataID", "=",
                        "JiveSeriesImageTypeData.jiveSeriesDataID"));
                Vector<String> sortBy = new Vector<String>();
                // Sorting by jiveSeriesDataID is required, because the loop below detects the end
                // of a series only when that value changes between consecutive rows; unsorted rows
                // would split one series into several groups and count its size more than once.
                sortBy.add("JiveSeriesImageTypeData.jiveSeriesDataID");
                rowSet = htmlInterface.request(htmlDBHandle, fields, search, sortBy, true, htmlUserHandle, 0, 0, 0);
                try
                {
                    // Running state for the group being accumulated: its image types, grouping
                    // key, first-row byte size and modality.
                    HashSet<String> seriesImageTypes = new HashSet<String>();
                    String lastSeriesInstanceUID = null;
                    long lastSeriesByteSize = 0;
                    String lastModality = null;
                    while(rowSet.next())
                    {
                        // Holds column 2, the JiveSeriesImageTypeData.jiveSeriesDataID value read
                        // as a string, which serves as the grouping key.
                        String seriesInstanceUID = rowSet.getString(2);
                        long seriesByteSize = rowSet.getLong(3);
                        String modality = rowSet.getString(4);

                        // The first row seeds the running state, so the comparison below sees no
                        // change for it.
                        if(lastSeriesInstanceUID == null)
                        {
                            lastSeriesInstanceUID = seriesInstanceUID;
                            lastSeriesByteSize = seriesByteSize;
                            lastModality = modality;
                        }

                        // finishLast forces one more flush on the final row; without it the last
                        // group would never be added to the total.
                        boolean finishLast = rowSet.isLast();
                        // Each pass flushes the group held in the last* variables and then moves
                        // the state to the current row. Trace for rows A/dicom, A/dcmjp2k,
                        // B/dicomzip: rows 1 and 2 skip the loop and collect A's types; on row 3
                        // the first pass adds A's size with factor 1.0 because dicom is present
                        // and moves the state to B; the second pass finds B equal with finishLast
                        // set, adds dicomzip, and adds B's size divided by the dicomzip factor.
                        while(!seriesInstanceUID.equals(lastSeriesInstanceUID) || finishLast)
                        {
                            // When the final row belongs to the group being flushed, its type must
                            // join the set before the factor is computed, and clearing finishLast
                            // ends the loop after this pass. A single-row result takes this branch
                            // on its only row.
                            if(finishLast && seriesInstanceUID.equals(lastSeriesInstanceUID))
                            {
                                seriesImageTypes.add(rowSet.getString(1));
                                finishLast = false;
                            }

                            // Same precedence as in getSeriesByteSize: dicomzip over dcmjp2kl over
                            // dcmjp2k, MG halves, dicom resets to 1.0.
                            double factor = 1.0;

                            if(seriesImageTypes.contains("dcmjp2k"))
                            {
                                factor = ImageType.getCompressionFactor("dcmjp2k");
                            }
                            if(seriesImageTypes.contains("dcmjp2kl"))
                            {
                                factor = ImageType.getCompressionFactor("dcmjp2kl");
                            }
                            if(seriesImageTypes.contains("dicomzip"))
                            {
                                factor = ImageType.getCompressionFactor("dicomzip");
                            }
                            if(lastModality != null && lastModality.toLowerCase().equals("mg"))
                            {
                                factor *= 0.5;
                            }
                            if(seriesImageTypes.contains("dicom"))
                            {
                                factor = 1.0;
                            }
                            // The bytesSeries of later rows in the same group is ignored, so a
                            // series counts once however many image types it has.
                            newByteSize += (long)(lastSeriesByteSize / factor);
                            seriesImageTypes.clear();
                            lastSeriesInstanceUID = seriesInstanceUID;
                            lastSeriesByteSize = seriesByteSize;
                            lastModality = modality;
                        }

                        // Adds the current row's type to the running group; after a final flush
                        // this lands in an already cleared set and does not change the total.
                        seriesImageTypes.add(rowSet.getString(1));
                    }
                    // Replaces the stored total even when the join returned no rows, in which case
                    // the result is 0.
                    byteSize = newByteSize;
                }
                catch(SQLException e)
                {
                    // An SQLException in this pass is only logged, and the stored study total is
                    // returned, since byteSize is assigned only after the loop completes.
                    if(cat)
                    {
                        logger.error("Error getting correct study byte size.", e);
                    }
                }
            }
        }
        finally
        {
            // A close failure is logged as a warning and does not replace the returned value or an
            // exception already thrown in the try.
            if(rowSet != null)
            {
                try
                {
                    rowSet.close();
                }
                catch(SQLException e)
                {
                    if(cat)
                    {
                        logger.warn("Error closing database connection.", e);
                    }
                }
            }
        }
        return byteSize;
    }

    public String getStudyCacheStatus(final String studyInstanceUID) throws RemoteException,
            DataNotFoundException, HTMLConnectionException, IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        checkOpen();
        return htmlInterface.getStudyCacheStatus(htmlDBHandle, studyInstanceUID);
    }

    /**
     * Returns the modality for the given series instance UID string.<br>
     * 
     * @param seriesUID
     *            - the series to get the modality for
     * @return the modality of the given series
     * @throws HTMLConnectionException
     *             - if there were serious problems communicating to the database
     * @throws UserPersitentException
     * @throws DataNotFoundException
     *             - if there is no such series found in database
     */
    public String getModalityFromSeries(final String seriesUID) throws HTMLConnectionException,
            UserPersitentException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException,
            DataNotFoundException
    {
        // Reads the modality of the first row matching the series UID. An empty result raises
        // DataNotFoundException, which is not an SQLException and so passes the catch unchanged.
        checkOpen();
        String rv = "";
        Vector<String> fields = new Vector<>();
        fields.add("modality");

        Vector<SQLValueField> search = new Vector<>();
        search.add(SQLTextValue.createEqualsNoWildcard("seriesInstanceUID", seriesUID));

        RowSet rowSet = htmlInterface.request(htmlDBHandle, fields, search, null, true, htmlUserHandle, 0, 0, 0);
        try
        {
            if(!rowSet.first())
            {
                throw new DataNotFoundException("No series found in database with the give seriesInstanceUID: "
                        + seriesUID);
            }
            rv = rowSet.getString(1);
        }
        catch(SQLException e)
        {
            throw new HTMLConnectionException(e);
        }

        return rv;
    }

    /**
     * Returns the abstract syntax for the given series instance UID string.<br>
     * 
     * @param seriesUID
     *            - the series to get the AbstractSyntax from
     * @return the {@link AbstractSyntax} of the given series
     * @throws HTMLConnectionException
     *             - if there were serious problems communicating to the database
     * @throws UserPersitentException
     * @throws DataNotFoundException
     *             - if there is no such series found in database
     */
    public AbstractSyntax getAbstractSyntaxFromSeries(final String seriesUID) throws HTMLConnectionException,
            UserPersitentException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException,
            DataNotFoundException
    {
        // Builds an AbstractSyntax from the sopClassUID and transferSyntax columns of the first
        // matching row, in that order; an empty result raises DataNotFoundException.
        checkOpen();
        AbstractSyntax rv = null;
        Vector<String> fields = new Vector<>();
        fields.add("sopClassUID");
        fields.add("transferSyntax");

        Vector<SQLValueField> search = new Vector<>();
        search.add(SQLTextValue.createEqualsNoWildcard("seriesInstanceUID", seriesUID));

        RowSet rowSet = htmlInterface.request(htmlDBHandle, fields, search, null, true, htmlUserHandle, 0, 0, 0);
        try
        {
            if(!rowSet.first())
            {
                throw new DataNotFoundException("No series found in database with the give seriesInstanceUID: "
                        + seriesUID);
            }
            rv = new AbstractSyntax(rowSet.getString(1), rowSet.getString(2));
        }
        catch(SQLException e)
        {
            throw new HTMLConnectionException(e);
        }

        return rv;
    }

    /**
     * Returns the abstract syntax for the given series data ID.<br>
     * 
     * @param seriesDataID
     *            - the series to get the AbstractSyntax from
     * @return the {@link AbstractSyntax} of the given series
     * @throws HTMLConnectionException
     *             - if there were serious problems communicating to the database
     * @throws UserPersitentException
     * @throws DataNotFoundException
     *             - if there is no such series found in database
     */
    public AbstractSyntax getAbstractSyntaxFromSeries(final JiveDataID seriesDataID) throws HTMLConnectionException,
            RemoteException, HTMLDBHandleException, UserPersitentException, IllegalHTMLDBHandleException,
            DataNotFoundException
    {
        // Same as the UID overload but filters by the numeric jiveSeriesDataID from
        // seriesDataID.toLong(); a null seriesDataID fails with NullPointerException before the
        // query is sent.
        checkOpen();
        AbstractSyntax rv = null;
        Vector<String> fields = new Vector<>(2);
        fields.add("sopClassUID");
        fields.add("transferSyntax");

        Vector<SQLValueField> search = new Vector<>(1);
        search.add(new SQLNumberValue("jiveSeriesDataID", "=", seriesDataID.toLong()));

        RowSet rowSet = htmlInterface.request(htmlDBHandle, fields, search, null, true, htmlUserHandle, 0, 0, 0);
        try
        {
            if(!rowSet.first())
            {
                throw new DataNotFoundException("No series found in database with the give seriesInstanceUID: ");
            }
            rv = new AbstractSyntax(rowSet.getString(1), rowSet.getString(2));
        }
        catch(SQLException e)
        {
            throw new HTMLConnectionException(e);
        }

        return rv;
    }

    /**
     * Returns the series number for the given series instance UID.
     * 
     * @param seriesUID
     *            - the series to get the series number from
     * @return the series number
     * @throws HTMLConnectionException
     *             - if there were serious problems communicating to the database
     * @throws UserPersitentException
     * @throws DataNotFoundException
     *             - if there is no such series found in database
     */
    public long getSeriesNumberFromSeriesInstanceUID(String seriesUID) throws HTMLConnectionException,
            UserPersitentException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException,
            DataNotFoundException
    {
        // Reads seriesNumber through getInt and widens it to the long return type; a missing
        // series raises DataNotFoundException.
        checkOpen();
        long rv = 0;
        Vector<String> fields = new Vector<>();
        fields.add("seriesNumber");

        Vector<SQLValueField> search = new Vector<>();
        search.add(SQLTextValue.createEqualsNoWildcard("seriesInstanceUID", seriesUID));

        RowSet rowSet = htmlInterface.request(htmlDBHandle, fields, search, null, true, htmlUserHandle, 0, 0, 0);
        try
        {
            if(!rowSet.first())
            {
                throw new DataNotFoundException("No series found in database with the give seriesInstanceUID: "
                        + seriesUID);
            }
            rv = rowSet.getInt(1);
        }
        catch(SQLException e)
        {
            throw new HTMLConnectionException(e);
        }

        return rv;
    }

    /**
     * Uses local database.
     * 
     * @throws HTMLConnectionException
     *             - if no such seriesInstanceUID can be found.
     */
    public JiveDataID getJiveDataIDFromSeries(final String seriesInstanceUID) throws HTMLConnectionException,
            UserPersitentException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        // Delegates with a null jiveServer; unlike the IfExists variant it turns a missing series
        // into HTMLConnectionException.
        return getJiveDataIDFromSeries(seriesInstanceUID, null);
    }

    /**
     * @throws HTMLConnectionException
     *             - if no such seriesInstanceUID can be found.
     */
    public JiveDataID getJiveDataIDFromSeries(final String seriesInstanceUID, final String jiveServer)
            throws HTMLConnectionException, UserPersitentException, RemoteException, IllegalHTMLDBHandleException,
            HTMLDBHandleException
    {
        // No user name is passed, so the lookup runs without the per-user read check.
        JiveDataID jiveDataID = getJiveDataIDFromSeriesIfExists(seriesInstanceUID, jiveServer, null);
        if(jiveDataID == null)
        {
            throw new HTMLConnectionException("Error resolving JiveSeriesDataID. " + "SeriesInstanceUID "
                    + "does not exist: " + seriesInstanceUID);
        }
        return jiveDataID;
    }

    /**
     * User credentials can optionally be set to check whether series with given
     * series instance UID exists and user has read rights on the server tables.
     * 
     * @param seriesInstanceUID
     * @param jiveServer
     * @param userName
     *            - optional name of user to check read rights for.
     * @return null if series does not exist
     * @throws HTMLConnectionException
     * @throws UserPersitentException
     * @throws RemoteException
     * @throws IllegalHTMLDBHandleException
     * @throws HTMLDBHandleException
     */
    public JiveDataID getJiveDataIDFromSeriesIfExists(final String seriesInstanceUID, final String jiveServer,
            final String userName) throws HTMLConnectionException, UserPersitentException, RemoteException,
            IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        // Returns null rather than throwing when the series is absent, including when the row-set
        // helper gives back null.
        checkOpen();
        Vector<String> fields = new Vector<String>();
        fields.add("jiveSeriesDataID");

        Vector<SQLValueField> search = new Vector<SQLValueField>();
        search.add(SQLTextValue.createEqualsNoWildcard("seriesInstanceUID", seriesInstanceUID));

        RowSet rowSet = getJiveDataIDFromSeriesRowSet(jiveServer, userName, fields, search);
        // -1 marks that no row was read. Only the first row is examined; a value below zero is
        // reported as absent, while 0 or more becomes a JiveDataID.
        long rv = -1;
        try
        {
            if(rowSet == null)
            {
                return null;
            }
            if(rowSet.next())
            {
                rv = rowSet.getLong(1);
            }
        }
        catch(SQLException e)
        {
            throw new HTMLConnectionException(e);
        }
        if(rv < 0)
        {
            return null;
        }
        return new JiveDataID(rv);
    }

    /**
     * Chooses one of four request variants from which of jiveServer and userName are set. Neither
     * gives the plain local query as htmlUserHandle; userName alone adds a null server list and
     * the user name; jiveServer alone, or both, query as a user built from loginProvider with a
     * one-element server list, adding userName when present.
     */
    protected RowSet getJiveDataIDFromSeriesRowSet(final String jiveServer, final String userName,
            Vector<String> fields, Vector<SQLValueField> search) throws UserPersitentException, RemoteException,
            IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        if(userName != null && jiveServer == null)
        {
            return htmlInterface.request(htmlDBHandle, fields, search, null, true, htmlUserHandle, 0, 0, 0, null,
                    userName);
        }
        else if(userName != null)
        {
            // The server-specific variants need loginProvider; without it UserPersitentException
            // is thrown before any remote call.
            if(loginProvider == null)
            {
                throw new UserPersitentException("missing loginProvider for remote html connection!");
            }

            // The provider's password passes through StringCrypt.cryptString before it goes into
            // the handle, alongside the login name, the authentication user name and the admin
            // flag; the two literal flags are passed as false and true.
            HTMLUserHandle user = new HTMLUserHandle(loginProvider.getLoginName(),
                    StringCrypt.cryptString(loginProvider.getLoginPwd()),
                    loginProvider.getAuthenticationUserName(), false, true, loginProvider.isAdmin());

            // Lists.newArrayList wraps the single server name as the server list, followed by the
            // user name whose read rights are checked.
            return htmlInterface.request(htmlDBHandle, fields, search, null, true, user, 0, 0, 0, Lists
                    .newArrayList(jiveServer), userName);
        }
        else if(jiveServer == null)
        {
            // Neither name is given: plain local query as the default user.
            return htmlInterface.request(htmlDBHandle, fields, search, null, true, htmlUserHandle, 0, 0, 0);
        }
        else
        {
            if(loginProvider == null)
            {
                throw new UserPersitentException("missing loginProvider for remote html connection!");
            }

            HTMLUserHandle user = new HTMLUserHandle(loginProvider.getLoginName(),
                    StringCrypt.cryptString(loginProvider.getLoginPwd()),
                    loginProvider.getAuthenticationUserName(), false, true, loginProvider.isAdmin());

            // Same as the branch with a user name, but without the user name argument.
            return htmlInterface.request(htmlDBHandle, fields, search, null, true, user, 0, 0, 0, Lists
                    .newArrayList(jiveServer));
        }
    }

    public JiveDataID getJiveDataIDFromStudy(final String studyInstanceUID) throws HTMLConnectionException,
            UserPersitentException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException
    {
        return getJiveDataIDFromStudy(studyInstanceUID, null);
    }

    public JiveDataID getJiveDataIDFromStudy(final String studyInstanceUID, final String jiveServer)
            throws HTMLConnectionException, UserPersitentException, RemoteException, IllegalHTMLDBHandleException,
            HTMLDBHandleException
    {
        // Asks the server directly for the study ID; DataNotFoundException becomes a null return,
        // while other exceptions propagate.
        checkOpen();
        try
        {
            return htmlInterface.getJiveStudyID(htmlDBHandle, studyInstanceUID, jiveServer);
        }
        catch(DataNotFoundException e)
        {
            // fixme find a better return value than null!
            return null;
        }
    }

    /*************************************************************************/
    /*
     * Public IMAGE request methods.
     */

    public byte[] getImage(final JiveDataID seriesDataID, final int imgNr, final String[] imageTypes)
            throws IOException, DataNotFoundException, RemoteException, IllegalHTMLDBHandleException,
            HTMLDBHandleException, HTMLConnectionException
    {
        // Delegates with the lossy override off.
        return getImage(seriesDataID, imgNr, imageTypes, false);
    }

    public byte[] getImage(final String sopInstanceUID, final String[] imageTypes) throws IOException,
            DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException,
            HTMLConnectionException
    {
        return getImage(sopInstanceUID, imageTypes, false);
    }

    public byte[] getImage(final String sopInstanceUID, final String[] imageTypes,
            final boolean explicitlyOverrideLossyRestriction) throws IOException, DataNotFoundException,
            RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, HTMLConnectionException
    {
        return getImage(sopInstanceUID, imageTypes, explicitlyOverrideLossyRestriction, false);
    }

    public byte[] getImage(final String sopInstanceUID, final String[] imageTypes,
            final boolean explicitlyOverrideLossyRestriction, final boolean showAnnotations) throws IOException,
            DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException,
            HTMLConnectionException
    {
        return getImage(sopInstanceUID, imageTypes, explicitlyOverrideLossyRestriction, showAnnotations, null);
    }

    /**
     * Returns the bytes of the first flavor in imageTypes that can be delivered, in the caller's
     * order. A first pass takes only flavors the server reports as existing; if none exists, a
     * second pass requests each flavor in turn, catching every exception, and throws IOException
     * when all of them fail.
     */
    public byte[] getImage(final String sopInstanceUID, String[] imageTypes,
            final boolean explicitlyOverrideLossyRestriction, final boolean showAnnotations, final String jiveServer)
            throws IOException, DataNotFoundException, RemoteException, IllegalHTMLDBHandleException,
            HTMLDBHandleException, HTMLConnectionException
    {
        byte[] image = null;
        String imageType = "";
        boolean treatDICOMZIPAsDICOM = false;
        checkOpen();

        // When dicom is requested but dicomzip is not, dicomzip is inserted right after dicom so a
        // zipped DICOM copy can satisfy the request; its bytes are later passed through
        // StoreUtil.readZipImage.
        if(StringTool.containsString(imageTypes, "dicom") && !StringTool.containsString(imageTypes, "dicomzip"))
        {
            treatDICOMZIPAsDICOM = true;
            // Example: {jpeg, dicom, png} becomes {jpeg, dicom, dicomzip, png}; entries after
            // dicom shift one slot right through foundDZ.
            String[] newImageTypes = new String[imageTypes.length + 1];
            boolean foundDZ = false;
            for(int i = 0; i < imageTypes.length; i++)
            {
                if(imageTypes[i].equals("dicom"))
                {
                    newImageTypes[i] = "dicom";
                    newImageTypes[i + 1] = "dicomzip";
                    foundDZ = true;
                }
                else
                {
                    newImageTypes[i + (foundDZ ? 1 : 0)] = imageTypes[i];
                }
            }
            imageTypes = newImageTypes;
        }

        // First pass: returns the first flavor the server reports as existing, passing false where
        // the generation pass passes the caller's lossy override.
        boolean exported = false;
        for(int i = 0; i < imageTypes.length; i++)
        {
            imageType = imageTypes[i];
            // Each existence check is its own remote call, so a long list costs one round trip per
            // flavor until a match.
            if(htmlInterface.imageFlavourExists(htmlDBHandle, sopInstanceUID, imageType, jiveServer))
            {
                // image sopInstanceUID -> byte[]
                if(imageType.equals("dicomzip") && treatDICOMZIPAsDICOM)
                {
                    // An inserted dicomzip is fetched with annotations off and unpacked through
                    // StoreUtil.readZipImage; a dicomzip the caller listed explicitly is returned
                    // as fetched.
                    image = StoreUtil.readZipImage(htmlInterface.getImage(htmlDBHandle, sopInstanceUID, imageType,
                            true, false, false, null, jiveServer));
                }
                else
                {
                    image = htmlInterface.getImage(htmlDBHandle, sopInstanceUID, imageType, true, false,
                            showAnnotations, null, jiveServer);
                }
                exported = true;
                break;
            }
        }
        // Second pass: no listed flavor existed, so each is requested again in order and the
        // server may generate it; a failure is logged and the next flavor is tried.
        if(!exported)
        {
            if(cat && logger.debugIsEnabled())
            {
                logger.debug("Requested image types '" + StringTool.arrayToString(imageTypes, ',')
                        + "' not found. Trying to generate " + "image types for instance: " + sopInstanceUID);
            }
            for(int i = 0; i < imageTypes.length; i++)
            {
                imageType = imageTypes[i];
                try
                {
                    if(imageType.equals("dicomzip") && treatDICOMZIPAsDICOM)
                    {
                        image = StoreUtil.readZipImage(htmlInterface.getImage(htmlDBHandle, sopInstanceUID,
                                imageType, true, false, false, null, jiveServer));
                    }
                    else
                    {
                        // Only this generation call passes the caller's lossy override and
                        // annotation flag; the inserted dicomzip path passes false for both.
                        image = htmlInterface.getImage(htmlDBHandle, sopInstanceUID, imageType, true,
                                explicitlyOverrideLossyRestriction, showAnnotations, null, jiveServer);
                    }
                    exported = true;
                    break;
                }
                catch(Exception e)
                {
                    if(cat)
                    {
                        logger.error("Unable to generate image type (" + imageTypes[i] + ") " + "for instance: "
                                + sopInstanceUID);
                    }
                }
            }
            // The IOException lists the expanded array, so an inserted dicomzip appears in the
            // message.
            if(!exported)
            {
                throw new IOException("None of the specified image types (" + Arrays.toString(imageTypes)
                        + ") could be generated for instance: " + sopInstanceUID);
            }
        }
        return image;
    }

    public byte[] getImage(final JiveDataID seriesDataID, final int imgNr, final String[] imageTypes,
            final boolean explicitlyOverrideLossyRestriction) throws IOException, DataNotFoundException,
            RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException, HTMLConnectionException
    {
        return getImage(seriesDataID, imgNr, imageTypes, explicitlyOverrideLossyRestriction, false);
    }

    public byte[] getImage(final JiveDataID seriesDataID, final int imgNr, final String[] imageTypes,
            final boolean explicitlyOverrideLossyRestriction, final boolean showAnnotations) throws IOException,
            DataNotFoundException, RemoteException, IllegalHTMLDBHandleException, HTMLDBHandleException,
            HTMLConnectionException
    {
        return getImage(seriesDataID, imgNr, imageTypes, explicitlyOverrideLossyRestriction, showAnnotations, null);
    }

    /**
     * Series and image-number variant of the flavor walk. With showAnnotations set, the existence
     * pass is skipped and every flavor goes to the generation pass, where a ServerException on the
     * annotated request leads to one retry of the same flavor without annotations.
     */
    public byte[] getImage(final JiveDataID seriesDataID, final int imgNr, String[] imageTypes,
            final boolean explicitlyOverrideLossyRestriction, final boolean showAnnotations, final String jiveServer)
            throws IOException, DataNotFoundException, RemoteException, IllegalHTMLDBHandleException,
            HTMLDBHandleException, HTMLConnectionException
    {
        checkOpen();
        byte[] image = null;
        String imageType = "";

        boolean treatDICOMZIPAsDICOM = false;

        if(StringTool.containsString(imageTypes, "dicom") && !StringTool.containsString(imageTypes, "dicomzip"))
        {
            treatDICOMZIPAsDICOM = true;
            String[] newImageTypes = new String[imageTypes.length + 1];
            boolean foundDZ = false;
            for(int i = 0; i < imageTypes.length; i++)
            {
                if(imageTypes[i].equals("dicom"))
                {
                    newImageTypes[i] = "dicom";
                    newImageTypes[i + 1] = "dicomzip";
                    foundDZ = true;
                }
                else
                {
                    newImageTypes[i + (foundDZ ? 1 : 0)] = imageTypes[i];
                }
            }
            imageTypes = newImageTypes;
        }

        boolean exported = false;
        // The existence pass fetches with annotations off, so it could never return annotated
        // bytes; it runs only when annotations are not requested.
        if(!showAnnotations)
        {
            for(int i = 0; i < imageTypes.length; i++)
            {
                imageType = imageTypes[i];
                if(htmlInterface.imageFlavourExists(htmlDBHandle, seriesDataID, imageType, imgNr, jiveServer))
                {
                    // image seriesId, jiveImageNumber -> byte[]
                    if(imageType.equals("dicomzip") && treatDICOMZIPAsDICOM)
                    {
                        image = StoreUtil.readZipImage(htmlInterface.getImage(htmlDBHandle, seriesDataID, imgNr,
                                imageType, true, false, false, jiveServer));
                    }
                    else
                    {
                        image = htmlInterface.getImage(htmlDBHandle, seriesDataID, imgNr, imageType, true, false,
                                false, jiveServer);
                    }
                    exported = true;
                    break;
                }
            }
        }
        if(!exported)
        {
            if(cat && logger.debugIsEnabled())
            {
                logger.debug("Requested image types '" + StringTool.arrayToString(imageTypes, ',')
                        + "' not found. Trying to generate " + "image types for series: " + seriesDataID);
            }
            for(int i = 0; i < imageTypes.length; i++)
            {
                imageType = imageTypes[i];
                try
                {
                    if(imageType.equals("dicomzip") && treatDICOMZIPAsDICOM)
                    {
                        image = StoreUtil.readZipImage(htmlInterface.getImage(htmlDBHandle, seriesDataID, imgNr,
                                imageType, true, false, false, jiveServer));
                    }
                    else
                    {
                        try
                        {
                            // A ServerException here is taken to mean the remote host lacks
                            // annotation support; the retry passes false for annotations, and if
                            // it fails too, the outer catch moves on to the next flavor.
                            image = htmlInterface.getImage(htmlDBHandle, seriesDataID, imgNr, imageType, true,
                                    explicitlyOverrideLossyRestriction, showAnnotations, jiveServer);
                        }
                        catch(ServerException e)
                        {
                            if(cat && logger.debugIsEnabled())
                            {
                                logger.debug("Remote host does not support getting "
                                        + "images with integrated annotations.", e);
                            }
                            image = htmlInterface.getImage(htmlDBHandle, seriesDataID, imgNr, imageType, true,
                                    explicitlyOverrideLossyRestriction, false, jiveServer);
                        }
                    }
                    exported = true;
                    break;
                }
                catch(Exception e)
                {
                    if(cat)
                    {
                        logger.error("Unable to generate image type (" + imageTypes[i] + ") " + "for series: "
                                + seriesDataID);
                    }
                }
            }
            if(!exported)
            {
                // Unlike the SOP-instance variant, this message does not list the flavors tried.
                throw new IOException("None of the specified image types could be generated " + "for series: "
                        + seriesDataID);
            }
        }
        return image;
    }

    /*************************************************************************/
    /*
     * Public FILTER request methods.
     */
    public String[] getModalityAndStudyDescriptionFromAccession(final String accessionNumber)
            throws HTMLConnectionException
    {
        // Any exception from the remote call, checked or runtime, is wrapped in
        // HTMLConnectionException; the filter, size and presentation-state helpers below wrap the
        // same way.
        checkOpen();
        try
        {
            return htmlInterface.getModalityAndStudyDescriptionFromAccession(htmlDBHandle, accessionNumber);
        }
        catch(Exception e)
        {
            throw new HTMLConnectionException(e);
        }
    }

    public String[] getModalityAndStudyDescriptionFromPatient(final String patientsID)
            throws HTMLConnectionException
    {
        checkOpen();
        try
        {
            return htmlInterface.getModalityAndStudyDescriptionFromPatient(htmlDBHandle, patientsID);
        }
        catch(Exception e)
        {
            throw new HTMLConnectionException(e);
        }
    }

    public String[] getModalityAndStudyDescriptionFromStudy(final String studyInstanceUID)
            throws HTMLConnectionException
    {
        checkOpen();
        try
        {
            return htmlInterface.getModalityAndStudyDescriptionFromStudy(htmlDBHandle, studyInstanceUID);
        }
        catch(Exception e)
        {
            throw new HTMLConnectionException(e);
        }
    }

    public String[] getModalityAndStudyDescriptionFromStudy(final JiveDataID jiveStudyDataID)
            throws HTMLConnectionException
    {
        checkOpen();
        try
        {
            return htmlInterface.getModalityAndStudyDescriptionFromStudy(htmlDBHandle, jiveStudyDataID);
        }
        catch(Exception e)
        {
            throw new HTMLConnectionException(e);
        }
    }

    public Dimension getImageSize(final String seriesInstanceUID, final int jiveImageNumber)
            throws HTMLConnectionException
    {
        checkOpen();
        try
        {
            return htmlInterface.getImageSize(htmlDBHandle, seriesInstanceUID, jiveImageNumber);
        }
        catch(Exception e)
        {
            throw new HTMLConnectionException(e);
        }
    }

    public Dimension getImageSize(final String sopInstanceUID) throws HTMLConnectionException
    {
        checkOpen();
        try
        {
            return htmlInterface.getImageSize(htmlDBHandle, sopInstanceUID);
        }
        catch(Exception e)
        {
            throw new HTMLConnectionException(e);
        }
    }

    /*************************************************************************/
    /*
     * Public Metadate methods.
     */

    public byte[] getZippedXMLPresentationStateForStudy(final String studyInstanceUID) throws HTMLConnectionException
    {
        checkOpen();
        try
        {
            return htmlInterface.getZippedXMLPresentationStateForStudy(htmlDBHandle, studyInstanceUID);
        }
        catch(Exception e)
        {
            throw new HTMLConnectionException(e);
        }
    }

    /*************************************************************************/
    /*
     * Misc.
     */
    /**
     * Returns fully resolved remote object reference (rmi stub). This object
     * reference can be used to execute several {@link HTMLInterface} method calls
     * to this connection.
     * 
     * @return a {@link HTMLInterface} stub.
     */
    public HTMLInterface getHTMLInterface()
    {
        // Returns the cached stub without checking connOpen; it is null before the first
        // openConnection.
        return this.htmlInterface;
    }

    /**
     * Fetches a new database handle only when the requested server differs from the one the RMI
     * helper is bound to, or when no handle is held; otherwise the existing handle and user handle
     * are kept. A null server counts as a change only when no handle is held.
     */
    private HTMLInterface getHTMLInterface(final String server) throws java.rmi.RemoteException,
            java.lang.InterruptedException, HTMLDBHandleException, IllegalHTMLDBHandleException
    {
        if((server != null && !server.equals(htmlInterfaceRMI.getServer())) || htmlDBHandle == null)
        {
            // The old handle is released before the RMI helper is rebound, so the release reaches
            // the server that issued it.
            releaseHTMLDBHandle();
            htmlInterfaceRMI.setServer(server);
            htmlDBHandle = htmlInterfaceRMI.getHTMLInterface().getHTMLDBHandle();
            // Each new database handle comes with a fresh default user handle that replaces the
            // previous one.
            htmlUserHandle = new HTMLUserHandle();
        }
        return htmlInterfaceRMI.getHTMLInterface();
    }

    /**
     * Does nothing without a handle. The field is cleared only after the remote release succeeds,
     * so a failed release keeps the handle for another attempt.
     */
    private void releaseHTMLDBHandle() throws RemoteException, HTMLDBHandleException, IllegalHTMLDBHandleException
    {
        if(htmlDBHandle != null)
        {
            htmlInterfaceRMI.getHTMLInterface().releaseHTMLHandle(htmlDBHandle);
            htmlDBHandle = null;
        }
    }

    /**
     * True for null, empty and whitespace-only strings, e.g. "   ".
     */
    private static final boolean isEmptyString(String s)
    {
        return (s == null || s.trim().length() < 1);
    }

    /**
     * Gets a {@linkplain RemoteInputStream} for accessing the requested DICOM object
     * identified by DICOM tag.
     * 
     * @param seriesDataID
     * @param imageNumber
     * @param imageFlavors
     * @param tag
     * @param jiveServer
     * @return a RemoteInputStream for accessing the DICOM tag data or {@code null}
     * @throws DataNotFoundException
     * @throws RemoteException
     * @throws HTMLDBHandleException
     * @throws IllegalHTMLDBHandleException
     */
    public RemoteInputStream getDICOMObject(final JiveDataID seriesDataID, final int imageNumber,
            final String[] imageFlavors, final String tag, final String jiveServer) throws DataNotFoundException,
            RemoteException, HTMLDBHandleException, IllegalHTMLDBHandleException
    {
        // Uses the stub and handle directly without checkOpen, so it relies on openConnection
        // having run; a null stream from the server is returned as null instead of being wrapped.
        HTMLInterface remote = getHTMLInterface();
        RMIInputStreamInterface rmiStream = remote.getDICOMObject(htmlDBHandle, seriesDataID, imageNumber,
                imageFlavors, tag, jiveServer);
        return rmiStream == null ? null : new RemoteInputStream(rmiStream);
    }

    /**
     * Gets a {@linkplain RemoteInputStream} for accessing the requested DICOM object
     * identified by DICOM tag.
     * 
     * @param sopInstanceUID
     * @param imageFlavors
     * @param tag
     * @param jiveServer
     * @return a RemoteInputStream for accessing the DICOM tag data or {@code null}
     * @throws DataNotFoundException
     * @throws RemoteException
     * @throws HTMLDBHandleException
     * @throws IllegalHTMLDBHandleException
     */
    public RemoteInputStream getDICOMObject(final String sopInstanceUID, final String[] imageFlavors, final String tag,
            final String jiveServer) throws DataNotFoundException, RemoteException, HTMLDBHandleException,
            IllegalHTMLDBHandleException
    {
        // Same as the series variant, but the object is addressed by SOP instance UID.
        HTMLInterface remote = getHTMLInterface();
        RMIInputStreamInterface rmiStream = remote.getDICOMObject(htmlDBHandle, sopInstanceUID, imageFlavors, tag,
                jiveServer);
        return rmiStream == null ? null : new RemoteInputStream(rmiStream);
    }

    /**
     * Gets the SOP instance UIDs of a given series.
     * 
     * @param seriesDataID
     * @param jiveImageNumbers
     * @return the SOP instance UIDs
     * @throws HTMLConnectionException
     */
    public Vector<String> getSOPInstanceUIDs(final JiveDataID seriesDataID, final int[] jiveImageNumbers)
            throws HTMLConnectionException
    {
        // Null jiveServer overload.
        return getSOPInstanceUIDs(seriesDataID, jiveImageNumbers, null);
    }

    /**
     * Gets the SOP instance UIDs of a given series.
     * 
     * @param seriesDataID
     * @param jiveImageNumbers
     * @param jiveServer
     * @return the SOP instance UIDs
     * @throws HTMLConnectionException
     */
    public Vector<String> getSOPInstanceUIDs(final JiveDataID seriesDataID, final int[] jiveImageNumbers,
            final String jiveServer) throws HTMLConnectionException
    {
        // Any failure, including remote and data-not-found errors, is wrapped in
        // HTMLConnectionException.
        checkOpen();
        try
        {
            return htmlInterface.getSOPInstanceUIDs(htmlDBHandle, seriesDataID, jiveImageNumbers, jiveServer);
        }
        catch(Exception e)
        {
            throw new HTMLConnectionException(e);
        }
    }

    public String getSOPClassUIDFromImage(final JiveDataID seriesDataID, final int jiveImageNumber)
            throws HTMLConnectionException, RemoteException, HTMLDBHandleException, UserPersitentException,
            IllegalHTMLDBHandleException, DataNotFoundException
    {
        // Looks up sopClassUIDin for one image, filtering ImageAttr by series ID and image number;
        // an empty result raises DataNotFoundException rather than returning null.
        checkOpen();
        Vector<String> fields = new Vector<>(1);
        fields.add("sopClassUIDin");

        Vector<SQLValueField> search = new Vector<>(2);
        search.add(new SQLNumberValue("ImageAttr.jiveSeriesDataID", "=", seriesDataID.toLong()));
        search.add(new SQLNumberValue("jiveImageNumber", "=", Integer.valueOf(jiveImageNumber)));

        RowSet rowSet = htmlInterface.request(htmlDBHandle, fields, search, null, true, htmlUserHandle, 0, 0, 0);
        try
        {
            if(!rowSet.first())
            {
                throw new DataNotFoundException("Image not found in database: " + seriesDataID + "-"
                        + jiveImageNumber);
            }
            return rowSet.getString(1);
        }
        catch(SQLException e)
        {
            throw new HTMLConnectionException(e);
        }
    }

    public HashMap<String, String> getSOPClassUIDsFromSeries(final JiveDataID seriesDataID)
            throws java.rmi.RemoteException, HTMLDBHandleException, UserPersitentException,
            IllegalHTMLDBHandleException, HTMLConnectionException, DataNotFoundException
    {
        // Collects the sopClassUIDin of each image in the series into a map; a series without
        // images yields an empty map.
        checkOpen();
        HashMap<String, String> map = new HashMap<>();
        Vector<String> fields = new Vector<>(1);
        fields.add("jiveImageNumber");
        fields.add("sopClassUIDin");

        Vector<SQLValueField> search = new Vector<>(1);
        search.add(new SQLNumberValue("ImageAttr.jiveSeriesDataID", "=", seriesDataID.toLong()));

        RowSet rowSet = htmlInterface.request(htmlDBHandle, fields, search, null, true, htmlUserHandle, 0, 0, 0);
        try
        {
            while(rowSet.next())
            {
                // Keys join the string form of seriesDataID, a hyphen and the image number read as
                // text, e.g. image 3 gives "<series id>-3"; a repeated image number overwrites the
                // earlier entry.
                map.put(seriesDataID + "-" + rowSet.getString(1), rowSet.getString(2));
            }
            return map;
        }
        catch(SQLException e)
        {
            throw new HTMLConnectionException(e);
        }
    }

    /**
     * Retrieves the photometric interpretation value for an image.
     * 
     * @param seriesInstanceUID
     * @param imageNumber
     * @return the photometric interpretation
     * @throws RemoteException
     * @throws IllegalHTMLDBHandleException
     * @throws HTMLConnectionException
     */
    public String getPhotometricInterpretationForImage(final String seriesInstanceUID, final int imageNumber)
            throws RemoteException, IllegalHTMLDBHandleException, HTMLConnectionException
    {
        checkOpen();
        return htmlInterface.getPhotometricInterpretationForImage(htmlDBHandle, seriesInstanceUID, imageNumber);
    }

    /**
     * Must be set before lookups that name a jiveServer; it can be replaced at any time, and the
     * next lookup reads the current provider.
     */
    public void setLoginDataProvider(HTMLLoginDataProvider loginProvider)
    {
        this.loginProvider = loginProvider;
    }

    public String getSopClassUIDForImage(String seriesUID, int imgNr) throws RemoteException,
            IllegalHTMLDBHandleException, DataNotFoundException
    {
        // Unlike most methods here, this and getPDF skip checkOpen and call the cached stub
        // directly, so they rely on openConnection having set it.
        return htmlInterface.getSopClassUIDForImage(htmlDBHandle, seriesUID, imgNr);
    }

    public byte[] getPDF(String seriesInstanceUID, int imgNr) throws RemoteException, IllegalHTMLDBHandleException,
            HTMLDBHandleException, DataNotFoundException
    {
        // Returns the server's bytes for the given series and image number as received.
        return htmlInterface.getPDF(htmlDBHandle, seriesInstanceUID, imgNr);
    }

}
