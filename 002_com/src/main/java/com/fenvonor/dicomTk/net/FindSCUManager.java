package com.fenvonor.dicomTk.net;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.dimse.CFindRP;
import com.fenvonor.dicomTk.dimse.FindClassUser;
import com.fenvonor.dicomTk.dimse.FindClassUserFactory;
import com.fenvonor.dicomTk.upperLayer.DicomConnectionException;
import com.fenvonor.dicomTk.upperLayer.DicomConnectionFailedException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;
import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Vector;

// DICOM DATABASE MANAGER

/**
 * This class handles DicomObject database.
 * 
 */
public class FindSCUManager
{

	/**
	 * System property name to remove private vendor tags
	 */
	public static final String COM_FENVONOR_DCMTK_REMOVE_VISUS_TAGS = "com.fenvonor.dcmtk.removeVisusTags";
	
    /**
     * Local Logger
     */
  private final Logger logger = LoggerFactory
        .getInstance("com.fenvonor.dicomTk.net");

    /**
     * FindClassUser allows to communicate with external database.
     */
    private FindClassUser findClassUser;

    /**
     * Executes a C_FIND_RQ to dicomNode. The called AE Title is taken from
     * the dicomNode.
     * 
     * @param dicomNode
     *            the DicomNode of the database to send the request to
     * @return a vector with the received CFindRP messages
     */
    public Vector<CFindRP> request(DicomNode dicomNode, DicomModule dicomModule)
            throws FindSCUManagerException, DicomConnectionException,
            DicomConnectionFailedException
    {
        // Delegates with the node's own calling and called AE titles. Callers that must override
        // either title use the four-argument overload.
        return request(dicomNode, dicomNode.callingAETitle, dicomNode.aeTitle, dicomModule);
    }

    /**
     * Executes a C_FIND_RQ to dicomNode. The DicomObject database is specified
     * by the aeTitle parameter.
     * 
     * @param dicomNode
     *            the DicomNode of the database to send the request to
     * @return a vector with the received CFindRP messages
     */
    public Vector<CFindRP> request(DicomNode dicomNode, String callingAETitle,
            String aeTitle, DicomModule dicomModule)
            throws FindSCUManagerException, DicomConnectionException,
            DicomConnectionFailedException
    {
        PresentationContext worklistPresentationContext = null;
        // Only the exact value "useGeneralPurposeWL" selects the General Purpose Worklist context.
        // Null or any other value, including a different case, falls back to Modality Worklist.
        if (dicomNode.checkValue != null
                && "useGeneralPurposeWL".equals(dicomNode.checkValue))
        {
            worklistPresentationContext = PresentationContext
                    .getGeneralPurposeWorklistPresentationContext();
        }
        else
        {
            worklistPresentationContext = PresentationContext
                    .getModalityWorklistPresentationContext();
        }

        // Exactly one presentation context is proposed, so the association can only serve the
        // worklist type chosen above.
        ListPresentationContext listp = new ListPresentationContext(
                worklistPresentationContext);

        return request(dicomNode, callingAETitle, aeTitle, dicomModule,
                listp, logger);
    }

    /**
     * Executes a C_FIND_RQ to dicomNode.
     * 
     * @param dicomNode
     *            the external database to send the request to
     * @param callingAETitle
     *            the calling AE Title
     * @param aeTitle
     *            the called AE Title
     * @param dicomModule
     *            the module with the Dicom Elements to match
     * @param listps
     *            a list of the presentation contexts used to send the request
     * @return a vector with the received CFindRP messages
     */
    public Vector<CFindRP> request(DicomNode dicomNode, String callingAETitle,
            String aeTitle, DicomModule dicomModule,
            ListPresentationContext listps) throws FindSCUManagerException,
            DicomConnectionException, DicomConnectionFailedException
    {
        return request(dicomNode, callingAETitle, aeTitle, dicomModule,
                listps, logger);
    }

    /**
     * Executes a C_FIND_RQ to dicomNode.
     * 
     * @param dicomNode
     *            the external database to send the request to
     * @param callingAETitle
     *            the calling AE Title
     * @param aeTitle
     *            the called AE Title
     * @param dicomModule
     *            the module with the Dicom Elements to match
     * @param listps
     *            a list of the presentation contexts used to send the request
     * @param usedLogger
     *            the logger used while handling the request
     * @return a vector with the received CFindRP messages
     */
    public Vector<CFindRP> request(DicomNode dicomNode, String callingAETitle,
            String aeTitle, DicomModule dicomModule,
            ListPresentationContext listps, Logger usedLogger)
            throws FindSCUManagerException, DicomConnectionException,
            DicomConnectionFailedException
    {
        Vector<CFindRP> returnValue = new Vector<CFindRP>();

        DicomObject dcm = null;

        // A null node is rejected before any association is attempted, so no field is touched.
        if (dicomNode == null)
        {
            String error = "Undefined Database: ";
            usedLogger.warn(error);
            throw new FindSCUManagerException(error);
        }

        if (usedLogger.debugIsEnabled())
        {
            usedLogger.debug("Dicom Node: " + dicomNode);
        }

        try
        {

            // The query/retrieve port overrides the node port only when it is positive. A value of
            // 0 or below keeps dicomNode.port.
            int port;
            port = dicomNode.port;

            // Use the Query Retrieve port if one is configured
            if (dicomNode.queryRetrieveSCPPort > 0)
            {
                port = dicomNode.queryRetrieveSCPPort;
            }
            // The user is kept in a field so that abort() can close the association of the request
            // currently running. Each call replaces it, so abort() always acts on the latest
            // request.
            findClassUser = FindClassUserFactory.of(dicomNode, port,
                    callingAETitle, aeTitle, listps);

            if (usedLogger.debugIsEnabled())
            {
                usedLogger.debug("Connect to : " + dicomNode.host
                        + " on Port: " + port);
            }

            // set timeout from dicomnode to UL connection
            int socketTimeout = dicomNode.timeout;
            if (usedLogger.debugIsEnabled())
            {
                usedLogger.info("set timeout from dicomnode (since 4.3.5) :"
                        + socketTimeout);
            }

            // A status of 0 means the association was accepted. Statuses 1, 2 and 3 get specific
            // messages, and any other nonzero value is reported as "Invalid State".
            int status = findClassUser.connect(socketTimeout, dicomNode.sslConfiguration);

            if (status != 0)
            {
                String error = "Invalid State: " + status;

                if (status == 2)
                {
                    error = "Associate Rejected while connecting node: "
                            + dicomNode.toString();
                }
                else if (status == 1)
                {
                    error = "Associate Rejected temporary while connecting node: "
                            + dicomNode.toString();
                }
                else if (status == 3)
                {
                    error = "Associate Rejected  while connecting node: "
                            + dicomNode.aeTitle
                            + ". Accept no presentation context";
                }
                usedLogger.warn(error);
                // A failing release is only logged, so the thrown exception still carries the
                // original association status.
                try
                {
                    findClassUser.release();
                }
                catch (Exception e)
                {
                    usedLogger.warn("Error while releasing Association");
                }

                throw new DicomConnectionFailedException(error, status);
            }

            // valid status code has been established
            if (findClassUser.getNumberAcceptedPresentationContext() == 0)
            {
                // Even with status 0, the find cannot be sent without an accepted context. This
                // case is reported with status 3, the same code used for "Accept no presentation
                // context".
                String error = "Accept no Presentation Context: "
                        + dicomNode.toString();
                usedLogger.warn(error);
                try
                {
                    findClassUser.release();
                }
                catch (Exception e)
                {
                    usedLogger.warn("Error while releasing Association");
                }

                throw new DicomConnectionFailedException(
                        error,
                        3);
            }

            // Build Dicom Object From Module
            dcm = new DicomObject(dicomModule);

            // Remove private tags
            if (!findClassUser.getULProtocol().isReceiverJiveX()
                    && Boolean.getBoolean(COM_FENVONOR_DCMTK_REMOVE_VISUS_TAGS))
            {
                // Private tags are removed only when the system property is set to "true" (case
                // ignored) and the receiver check on the UL protocol is false. Otherwise the
                // module is sent unchanged.
                dcm.getDicomElementList().removePrivateTags();
            }

            // Finally Request
            findClassUser.sendFindRequest(dcm);
            returnValue.addAll(findClassUser
                    .handleFindResponse(Integer.MAX_VALUE));

            if (usedLogger.debugIsEnabled())
            {
                // The log subtracts one from the number of received responses, so a single
                // response logs 0.
                usedLogger.debug("Number of datasets"
                        + (returnValue.size() - 1));
            }
            try
            {
                // A failed release after a completed find is only logged, and the collected
                // responses are still returned.
                findClassUser.release();
            }
            catch (Exception e)
            {
                usedLogger.warn("Error while releasing Association");
            }
        }
        catch (DicomConnectionFailedException e)
        {
            // Connection exceptions, including those thrown above for a rejected association, pass
            // through unwrapped and skip the abort below.
            throw (e);
        }
        catch (DicomConnectionException e)
        {
            throw (e);
        }
        catch (Exception e)
        {
            // Any other failure aborts the association with the argument 1000 and is wrapped in
            // FindSCUManagerException.
            usedLogger.error("Exception while sending Message", e);
            if (findClassUser != null)
                findClassUser
                        .abort(1000);
            throw new FindSCUManagerException("Exception while sending Message: ", e);
        }
        finally
        {
            // Close runs on every path, after a release, an abort or a rethrow.
            if (findClassUser != null)
            {
                findClassUser.close();
            }
        }
        return returnValue;
    }

    /**
     * Halts the current search.
     */
    public void abort()
    {

        if (logger.debugIsEnabled())
        {
            logger.warn("Trigger Abort");
        }

        // Does nothing before the first request. Afterwards it closes the association of the most
        // recent request.
        if (findClassUser != null)
        {
            findClassUser.close();
        }
    }
}
