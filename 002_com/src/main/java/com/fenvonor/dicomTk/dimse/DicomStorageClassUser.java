package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.FileMetaHeader;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.codec.TransferSyntaxConverter;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.ihe.IHELogger;
import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.StreamThrottle;

import java.util.Vector;

public class DicomStorageClassUser extends DimseClassUser
{
    // IHE Requirement Transaction Log

    /**
     * Instance of IHELogger for IHE complaint Logging:
     */
    private final IHELogger ihelogger = new IHELogger();

    /**
     * logger
     */
    protected static Logger logger = LoggerFactory.getInstance( "Dicom.Communication.Dimse.Store" );

    /**
     * Images that were successfully transmitted in this connection
     */
    private int csvImagesSent = 0;

    /**
     * Bytes that were successfully transmitted in this connection
     */
    private long csvBytesSent = 0;

    /**
     * Minimum time that was needed to send data in this connection
     */
    private long csvMinTimeValue = Long.MAX_VALUE;

    /**
     * Maximum time that was needed to send data in this connection
     */
    private long csvMaxTimeValue = Long.MIN_VALUE;

    /**
     * Vector for times needed to send data in this connection
     */
    private Vector<Long> timeValues = new Vector<Long>();

    /**
     * shared bandwidth pool this association belongs to
     */
    private SharedBandwidthPool sharedBandwidthPool = null;

    /**
     * priority within the shared bandwidth pool
     */
    private int bandwidthPrio;

    /**
     * use the shared bandwidth pool or not
     */
    boolean useBWP = false;

    /**
     * Handle failure, Response message is of Status=Discard (45062) as ordinary success.
     */
    public static final String HANDLE_DISCARD_AS_SUCCESS = "jx.cs.dicomSend.handleDiscardAsSuccess";

    /**
     * Constructor
     *
     * @param ulHost    server host name
     * @param ulPort    server port number
     * @param myAET     self application entity title
     * @param otherAET  other application entity title
     * @param maxPDU    maximum PDU length
     * @param requestPC requested presentation context
     */
    public DicomStorageClassUser( String ulHost, int ulPort, String myAET, String otherAET, int maxPDU,
                                  ListPresentationContext requestPC ) throws DicomULException
    {
        super( ulHost, ulPort, myAET, otherAET, maxPDU, requestPC );
    }

    /**
     * Constructor
     *
     * @param ulHost            server host name
     * @param ulPort            server port number
     * @param myAET             self application entity title
     * @param otherAET          other application entity title
     * @param maxPDU            maximum PDU length
     * @param requestPC         requested presentation context
     * @param bandwidthPoolName shared bandwidth pool name
     * @param bandwidthPrio     priority in shared bandwidth pool
     * @param totalBandwidth    total bandwidth of the pool in Kbit/s
     */
    public DicomStorageClassUser( String ulHost, int ulPort, String myAET, String otherAET, int maxPDU,
                                  ListPresentationContext requestPC, String bandwidthPoolName, int bandwidthPrio,
                                  int totalBandwidth ) throws DicomULException
    {
        super( ulHost, ulPort, myAET, otherAET, maxPDU, requestPC );
        // get the shared bandwidth pool
        sharedBandwidthPool = SharedBandwidthPool.getSharedBandwidthPool( bandwidthPoolName );
        // set the bandwidth on this bandwidth pool
        sharedBandwidthPool.setTotalBandwidth( totalBandwidth * 128 ); // Kbit/s to byte/s

        // set priority in pool
        this.bandwidthPrio = bandwidthPrio;

        // Only this constructor turns the pool on. Instances made with the other constructor keep
        // useBWP false and send without registering.
        useBWP = true;
    }

    /**
     * @param limitIn
     */
    public void setBandwidthLimitIn( StreamThrottle limitIn )
    {
        ulProtocol.setBandwidthLimitIn( limitIn );
    }

    /**
     * @param limitOut
     */
    public void setBandwidthLimitOut( StreamThrottle limitOut )
    {
        ulProtocol.setBandwidthLimitOut( limitOut );
    }

    /**
     * Send C-Store message with DicomObject and wait for new response C-Store-RSP message
     *
     * @param dcmObj DicomObject to be sent
     * @throws DicomULException
     * @throws CommonDicomException
     */
    public void sendDicomObject( DicomObject dcmObj ) throws DicomULException, CommonDicomException
    {
        // validation on existence
        FileMetaHeader fmHeader = dcmObj.getFileMetaHeader();
        if( fmHeader != null )
        {
            fmHeader.getMediaStorageSOPClassUID();
        }

        ImageModule imageModule = dcmObj.getImageModule();
        String affectedSOPClass = imageModule.getSOPClassUID();
        if( affectedSOPClass == null )
        {
            throw new DicomDIMSEException( "DicomObject doesn't contain SOP Class UID" );
        }

        // This check comes before the search below so that a missing list raises a
        // DicomDIMSEException instead of a NullPointerException.
        if( getAcceptedPresentationContextList() == null )
        {
            throw new DicomDIMSEException(
                    "Error getAcceptedPresentationContextList()== null for affectedSOP Class " + affectedSOPClass );
        }

        // Only a context that holds a default transfer syntax for this class qualifies. Contexts
        // offering only other syntaxes are ignored here.
        PresentationContext pc = getAcceptedPresentationContextList()
                .searchFirstPresentationContextWithDefaultTransferSyntax( affectedSOPClass );

        if( pc == null )
        {
            throw new DicomDIMSEException(
                    "No accepted PresentationContext containing default TransferSyntax for SOP Class: " +
                            affectedSOPClass );
        }

        String transferSyntax = pc.getFirstTransferSyntaxFromList();
        if( transferSyntax == null )
        {
            throw new DicomDIMSEException( "Presentation context does not contain any valid transfer syntax" );
        }

        // get sopInstance uid
        ValueRepUI sopInstanceUIDRep = (ValueRepUI) dcmObj.getDicomElement( BaseDicomTagNames.TAG_sopInstanceUID );
        // A missing element or an empty value both end the send before anything is encoded.
        if( sopInstanceUIDRep == null || sopInstanceUIDRep.getValue() == null )
        {
            throw new DicomDIMSEException( "DicomObject doesn't contain SOP Instance UID" );
        }

        String sopInstanceUID = sopInstanceUIDRep.getValue();

        if( logger.infoIsEnabled() )
        {
            logger.info( "Trying to store DicomObject: \n" + "    SOP Instance UID: " + sopInstanceUID +
                    "\n     PresentationContext: " + pc.toString() );
        }

        // time stays 0 unless debug is on. It is read only inside the debug branch after a
        // successful store.
        long time = 0;
        if( logger.debugIsEnabled() )
        {
            time = System.currentTimeMillis();
        }

        // create C-Store-RQ message
        byte[] dicomObjByteArray = null;
        if( TransferSyntaxValues.isDefaultTransferSyntax( transferSyntax ) )
        {
            // Only this branch passes the object to the converter. Because pc was chosen for
            // holding a default transfer syntax but transferSyntax is the first one in its list,
            // the first entry may still be non-default, which sends the object down the else
            // branch.
            dicomObjByteArray = TransferSyntaxConverter.convert( dcmObj, transferSyntax, true );
        }
        else
        {
            // This is called on the caller's own DicomObject, so whatever it changes is still
            // changed after this method returns, whether or not the send succeeds.
            dcmObj.removeFileMetaHeader();
            dicomObjByteArray = dcmObj.storeAsArray( transferSyntax );
        }

        // Every request takes a new message ID from DimseHandler, and the response is expected on
        // this association right after the send.
        CStoreRQ rq = new CStoreRQ( DimseHandler.getMessageID(), affectedSOPClass, sopInstanceUID, dicomObjByteArray, pc );

        if( ihelogger.isLogEnabled() )
        {
            try
            {
                ihelogger.iheLog( rq, false, getCalledAETitle(), "STORE_SCU" );
            }
            catch( Exception e )
            {
                logger.warn( "Error logging incoming CStoreRP message.", e );
            }
        }

        if( useBWP )
        {
            // register stream to shared data stream throttle
            sharedBandwidthPool.registerBandwidthPool( this.bandwidthPrio );

            try
            {
                // send data
                sendDicomMessage( rq, this.bandwidthPrio, sharedBandwidthPool );
            }
            finally
            {
                // at the end, unregister the registered stream
                // reduce name list in data stream throttle
                sharedBandwidthPool.unregisterBandwidthPool( this.bandwidthPrio );
            }
        }
        else
        {
            sendDicomMessage( rq );
        }

        // This is reached only when the send returned normally. If the send throws, rq is not
        // cleared here.
        rq.clear();

        // receive C-Store-RP
        CStoreRP storeRP = (CStoreRP) receiveDicomMessage( false );

        if( ihelogger.isLogEnabled() )
        {
            try
            {
                ihelogger.iheLog( storeRP, true, getCalledAETitle(), "STORE_SCU" );
            }
            catch( Exception e )
            {
                logger.warn( "Error logging incoming CStoreRP message.", e );
            }
        }

        // A response counts as stored either on a success status or on status 45062 (0xB006) when
        // the system property is "true". Both cases update the counters the same way.
        if( storeRP.getStatus().isSuccess() || isHandleDiscardAsSuccess( storeRP.getStatus().getStatusCode() ) )
        {
            csvImagesSent++;
            // The count uses the encoded array, which can differ in size from the original object
            // when the transfer syntax changed.
            csvBytesSent += dicomObjByteArray.length;
            if( logger.debugIsEnabled() )
            {
                logger.debug( "Received store status success for image: " + csvImagesSent );
                long time1 = System.currentTimeMillis();
                writeCsvEntry( time1 - time, dicomObjByteArray.length );
            }
            dicomObjByteArray = null;
            return; // no exception
        }

        String msg = "received store status : " + storeRP.getStatus().toString();
        logger.error( msg );

        throw new DicomDIMSEException( msg );
    }

    /**
     * Returns if a status code should be handled as necessarily successful
     *
     * @param statusCode kind of status to test
     * @return <code>true</code> if the kind is one of those that have to be handled as successful, else <code>false</code>
     */
    protected boolean isHandleDiscardAsSuccess( int statusCode )
    {
        // The property is read on every call, so changing it at runtime affects the next response.
        // If it is unset, Boolean.parseBoolean(null) is false, and only "true" in any letter case
        // enables it. For example, 45062 with "TRUE" gives true, and 45062 with "yes" gives false.
        boolean handleDiscardAsSuccess = statusCode == 45062 &&
                Boolean.parseBoolean( getSystemProperty( HANDLE_DISCARD_AS_SUCCESS ) );
        return handleDiscardAsSuccess;
    }

    /**
     * Shortcut function to read properties
     *
     * @param property name of system property to be read
     * @return Value of system property
     */
    protected String getSystemProperty( String property )
    {
        // Subclasses can override this to change where isHandleDiscardAsSuccess gets the flag,
        // without touching System properties.
        return System.getProperty( property );
    }

    /**
     * Send N-Event message
     *
     * @param dicomModule            DicomModule to be sent
     * @param EventTypeID
     * @param affectedSOPClass
     * @param affectedSOPInstanceUid
     * @throws DicomULException
     * @throws CommonDicomException
     */
    public void sendNEventReport( DicomModule dicomModule, int EventTypeID, String affectedSOPClass,
                                  String affectedSOPInstanceUid ) throws DicomULException, CommonDicomException
    {
        PresentationContext pc = getAcceptedPresentationContextList().search( affectedSOPClass );
        if( pc == null )
        {
            throw new DicomDIMSEException( "No Presentation Context for SOP Class: " + affectedSOPClass );
        }

        // create N-Event Report -RQ message
        NEventReportRQ rq = new NEventReportRQ( new DicomObject( dicomModule ), DimseHandler.getMessageID(),
                affectedSOPClass, affectedSOPInstanceUid,
                EventTypeID, pc );

        if( ihelogger.isLogEnabled() )
        {
            try
            {
                ihelogger.iheLog( rq, false, getCalledAETitle(), "STORAGE_COMMITMENT" );
            }
            catch( Exception e )
            {
                logger.warn( "Error logging outgoing NEventReportRQ message.", e );
            }
        }

        // send
        sendDicomMessage( rq );

        rq.clear();

        // receive N-Event-Report-RSP
        DicomMessage dicomMessage = receiveDicomMessage( false );
        // Any other message type, including one with a success status, ends in an exception that
        // names the received message.
        if( dicomMessage instanceof NEventReportRP )
        {
            NEventReportRP nEventReportRP = (NEventReportRP) dicomMessage;
            if( ihelogger.isLogEnabled() )
            {
                try
                {
                    ihelogger.iheLog( nEventReportRP, true, getCalledAETitle(), "STORAGE_COMMITMENT" );
                }
                catch( Exception e )
                {
                    logger.warn( "Error logging outgoing NEventReportRSP message.", e );
                }
            }

            if( nEventReportRP.getStatus().isSuccess() )
            {
                return; // no exception
            }
            else
            {
                String msg = "received store status : " + nEventReportRP.getStatus().toString();
                throw new DicomDIMSEException( msg );
            }
        }
        String msg = "receive: " + dicomMessage + "\n but awaiting N-EventReport-RSP: ";
        throw new DicomDIMSEException( msg );
    }

    /**
     * Send N-Action message
     *
     * @param dicomModule            DicomModule to be sent, a DicomModule with minimal id information is necessary
     * @param EventTypeID
     * @param affectedSOPClass
     * @param affectedSOPInstanceUid
     * @throws DicomULException
     * @throws CommonDicomException
     */
    public void sendNAction( DicomModule dicomModule, int EventTypeID, String affectedSOPClass,
                             String affectedSOPInstanceUid ) throws DicomULException, CommonDicomException
    {
        PresentationContext pc = getAcceptedPresentationContextList().search( affectedSOPClass );
        if( pc == null )
        {
            throw new DicomDIMSEException( "No Presentation Context for SOP Class: " + affectedSOPClass );
        }

        NActionRQ rq = new NActionRQ( new DicomObject( dicomModule ), DimseHandler.getMessageID(),
                affectedSOPClass, affectedSOPInstanceUid,
                EventTypeID, pc );

        if( ihelogger.isLogEnabled() )
        {
            try
            {
                ihelogger.iheLog( rq, false, getCalledAETitle(), "NActionRQ" );
            }
            catch( Exception e )
            {
                logger.warn( "Error logging outgoing NActionRQ message.", e );
            }
        }

        // send
        sendDicomMessage( rq );

        rq.clear();

        // receive N-Action-RSP
        DicomMessage dicomMessage = receiveDicomMessage( false );
        // Any other message type ends in an exception. The response is not IHE-logged in this
        // method.
        if( dicomMessage instanceof NActionRP )
        {
            NActionRP action = (NActionRP) dicomMessage;
            if( action.getStatus().isSuccess() )
            {
                return; // no exception
            }
            else
            {
                String msg = "received store status : " + action.getStatus().toString();
                throw new DicomDIMSEException( msg );
            }
        }
        String msg = "receive: " + dicomMessage + "\n but awaiting NActionRP: ";
        throw new DicomDIMSEException( msg );
    }

    /**
     * Send N-Create message
     *
     * @param dicomModule            DicomModule to be sent (may be <code>null</code>)
     * @param affectedSOPClass
     * @param affectedSOPInstanceUid
     * @throws DicomULException
     * @throws CommonDicomException
     */
    public void sendNCreate( DicomModule dicomModule, String affectedSOPClass,
                             String affectedSOPInstanceUid ) throws DicomULException, CommonDicomException
    {
        PresentationContext pc = getAcceptedPresentationContextList().search( affectedSOPClass );
        if( pc == null )
        {
            throw new DicomDIMSEException( "No Presentation Context for SOP Class: " + affectedSOPClass );
        }

        NCreateRQ rq = new NCreateRQ(
                dicomModule == null ? (DicomObject) null : new DicomObject( dicomModule ), DimseHandler.getMessageID(),
                affectedSOPClass, affectedSOPInstanceUid, pc );

        if( ihelogger.isLogEnabled() )
        {
            try
            {
                ihelogger.iheLog( rq, false, getCalledAETitle(), "NCreateRQ" );
            }
            catch( Exception e )
            {
                logger.warn( "Error logging outgoing NCreateRQ message.", e );
            }
        }

        // send
        sendDicomMessage( rq );

        rq.clear();

        // receive N-Create-RSP
        DicomMessage dicomMessage = receiveDicomMessage( false );
        // Any other message type ends in an exception, and a null data set in the request is
        // allowed.
        if( dicomMessage instanceof NCreateRP )
        {
            NCreateRP rp = (NCreateRP) dicomMessage;
            if( rp.getStatus().isSuccess() )
            {
                return; // no exception
            }
            else
            {
                String msg = "received store status : " + rp.getStatus().toString();
                throw new DicomDIMSEException( msg );
            }
        }
        String msg = "receive: " + dicomMessage + "\n but awaiting NCreateRP: ";
        throw new DicomDIMSEException( msg );
    }

    /**
     * Send N-Set message
     *
     * @param dicomModule            DicomModule to be sent (may be <code>null</code>)
     * @param affectedSOPClass
     * @param affectedSOPInstanceUid
     * @throws DicomULException
     * @throws CommonDicomException
     */
    public void sendNSet( DicomModule dicomModule, String affectedSOPClass,
                          String affectedSOPInstanceUid ) throws DicomULException, CommonDicomException
    {
        PresentationContext pc = getAcceptedPresentationContextList().search( affectedSOPClass );
        if( pc == null )
        {
            throw new DicomDIMSEException( "No Presentation Context for SOP Class: " + affectedSOPClass );
        }

        NSetRQ rq = new NSetRQ( dicomModule == null ? (DicomObject) null : new DicomObject( dicomModule ),
                DimseHandler.getMessageID(), affectedSOPClass, affectedSOPInstanceUid, pc );

        if( ihelogger.isLogEnabled() )
        {
            try
            {
                ihelogger.iheLog( rq, false, getCalledAETitle(), "NSetRQ" );
            }
            catch( Exception e )
            {
                logger.warn( "Error logging outgoing NSetRQ message.", e );
            }
        }

        // send
        sendDicomMessage( rq );

        rq.clear();

        // receive N-Set-RSP
        DicomMessage dicomMessage = receiveDicomMessage( false );
        // Any other message type ends in an exception, and a null data set in the request is
        // allowed.
        if( dicomMessage instanceof NSetRP )
        {
            NSetRP rp = (NSetRP) dicomMessage;
            if( rp.getStatus().isSuccess() )
            {
                return; // no exception
            }
            else
            {
                String msg = "received store status : " + rp.getStatus().toString();
                throw new DicomDIMSEException( msg );
            }
        }
        String msg = "receive: " + dicomMessage + "\n but awaiting NSetRP: ";
        throw new DicomDIMSEException( msg );
    }

    /**
     * Send generic message (does not matter if request or response)
     *
     * @param command          Message command part
     * @param dataset          Message data set (may be <code>null</code>)
     * @param affectedSOPClass SOP Class to be used with presentation context search
     * @throws DicomULException
     * @throws CommonDicomException
     */
    public void sendMessage( byte[] command, byte[] dataset, String affectedSOPClass )
            throws DicomULException, CommonDicomException
    {
        PresentationContext pc = getAcceptedPresentationContextList().search( affectedSOPClass );
        if( pc == null )
        {
            throw new DicomDIMSEException( "No Presentation Context for SOP Class: " + affectedSOPClass );
        }

        // create message
        DicomMessage dicomMessage = new DicomMessage( command, pc );
        // dataset may be null, in which case the message carries only the command part.
        dicomMessage.setDataSet( dataset );

        // send
        sendDicomMessage( dicomMessage );

        dicomMessage.clear();

        // receive response message
        DicomMessage responseMessage = receiveDicomMessage( false );
        // Only a CResponse counts. Any other received type fails, even when it reports success.
        if( responseMessage instanceof CResponse )
        {
            CResponse cResponse = (CResponse) responseMessage;
            if( cResponse.getStatus().isSuccess() )
            {
                return; // no exception
            }
            else
            {
                String msg = "received store status : " + cResponse.getStatus().toString();
                logger.error( msg );
                throw new DicomDIMSEException( msg );
            }
        }
        String msg = "receive: " + responseMessage + "\n but awaiting response message of: " + dicomMessage;
        throw new DicomDIMSEException( msg );
    }

    /**
     * Checks if one of the accepted transfer syntaxes is VISUS proprietary
     *
     * @param affectedSOPClass SOP class UID for which an accepted presentation context should be searched
     * @return <code>true</code> if a presentation context with VISUS TS exist, otherwise <code>false</code>
     * @throws DicomDIMSEException if no presentation context exists at all
     */
    public boolean isVisusTransferSyntaxAccepted( String affectedSOPClass ) throws DicomDIMSEException
    {
        Vector<PresentationContext> presentationContextVector = getAcceptedPresentationContextList().searchAllPresentationContext( affectedSOPClass );

        // The 1.2.276.0.50.9999 context is consulted only when the SOP class has no accepted
        // context at all. When the class has a context, that context decides, even if the fallback
        // would have matched.
        if( presentationContextVector == null || presentationContextVector.size() == 0 )
        {
            // fall back to the presentation context for all VISUS SOP classes
            PresentationContext pc = getAcceptedPresentationContextList().search( "1.2.276.0.50.9999" );
            if( pc == null )
            {
                throw new DicomDIMSEException( "No Presentation Context for SOP Class: " + affectedSOPClass );
            }

            String transferSyntax = pc.getFirstTransferSyntaxFromList();
            if( transferSyntax == null )
            {
                throw new DicomDIMSEException( "DicomObject doesn't contain Transfer Syntax UID" );
            }

            return TransferSyntaxValues.isVisusRoot( transferSyntax );
        }

        // Only the first transfer syntax of each context is checked. A context whose list is empty
        // throws at once, even if a later context would have matched, so the order of the vector
        // matters.
        for( int i = 0; i < presentationContextVector.size(); i++ )
        {
            PresentationContext pc = presentationContextVector.elementAt( i );
            String transferSyntax = pc.getFirstTransferSyntaxFromList();
            if( transferSyntax == null )
            {
                throw new DicomDIMSEException( "DicomObject doesn't contain Transfer Syntax UID" );
            }

            if( TransferSyntaxValues.isVisusRoot( transferSyntax ) )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the presentation context, containing a VISUS proprietary transfer syntax
     *
     * @param affectedSOPClass SOP class UID for which an accepted presentation context should be searched
     * @return accepted presentation context, which contains a VISUS proprietary transfer syntax,
     *         <code>null</code> otherwise.
     * @throws DicomDIMSEException if no presentation context exists at all
     */
    public PresentationContext getPresentationContextAcceptingVisusTransferSyntax( String affectedSOPClass )
            throws DicomDIMSEException
    {
        // This must stay in step with isVisusTransferSyntaxAccepted. It returns the context that
        // method would have answered true for, and null where that method returns false.
        Vector<PresentationContext> presentationContextVector = getAcceptedPresentationContextList().searchAllPresentationContext( affectedSOPClass );

        if( presentationContextVector == null || presentationContextVector.size() == 0 )
        {
            // fall back to the presentation context for all VISUS SOP classes
            PresentationContext pc = getAcceptedPresentationContextList().search( "1.2.276.0.50.9999" );
            if( pc == null )
            {
                throw new DicomDIMSEException( "No Presentation Context for SOP Class: " + affectedSOPClass );
            }

            String transferSyntax = pc.getFirstTransferSyntaxFromList();
            if( transferSyntax == null )
            {
                throw new DicomDIMSEException( "DicomObject doesn't contain Transfer Syntax UID" );
            }

            if( TransferSyntaxValues.isVisusRoot( transferSyntax ) )
            {
                return pc;
            }
            else
            {
                return null;
            }
        }

        // The first matching context in vector order wins. A context with no transfer syntax
        // throws before later ones are examined.
        for( int i = 0; i < presentationContextVector.size(); i++ )
        {
            PresentationContext pc = presentationContextVector.elementAt( i );
            String transferSyntax = pc.getFirstTransferSyntaxFromList();
            if( transferSyntax == null )
            {
                throw new DicomDIMSEException( "DicomObject doesn't contain Transfer Syntax UID" );
            }

            if( TransferSyntaxValues.isVisusRoot( transferSyntax ) )
            {
                return pc;
            }
        }

        return null;
    }

    /**
     * Checks for message type, if it relates to the IHE profile STORE_SCU and for these intances in enabled the IHE log file
     * <p/>
     * <br>Notes: If IHE profile and/or IHE transaction can not be determined these parameters are not written into the log file.
     */
    @Override
    public void sendDicomMessage( DicomMessage dicomMessage ) throws CommonDicomException
    {
        // Every outgoing message, including requests the public methods have already logged, gets
        // an IHE entry here before it is sent.
        if( ihelogger.isLogEnabled() )
        {
            String type = "DicomMessage"; // Default type to be used when no profile and/or transaction are determined
            try
            {
                if( dicomMessage instanceof CStoreRQ || dicomMessage instanceof CStoreRP )
                {
                    type = "STORE_SCU";
                }
                else
                {
                    if( dicomMessage instanceof NEventReportRQ || dicomMessage instanceof NEventReportRP )
                    {
                        type = "STORAGE_COMMITMENT";
                    }
                }
                // false is the flag this class uses for outgoing messages, and received responses
                // are logged with true. A logging failure is only warned about, and the send below
                // still happens.
                ihelogger.iheLog( dicomMessage, false, getCalledAETitle(), type );
            }
            catch( Exception e )
            {
                logger.warn( "Error logging outgoing " + type + " message.", e );
            }
        }
        super.sendDicomMessage( dicomMessage );
    }

    /**
     * Send a dicom array with C-Store message and wait for new response C-Store-RSP if Transfer Sysntax is not matching, decode array and prepend file header
     *
     * @param dcmObj            the DicomObject to be sent
     * @param pos
     * @param affectedSOPClass
     * @param sopInstanceUID
     * @param useTransferSyntax
     * @throws DicomULException
     * @throws CommonDicomException
     */
    public void sendDicomArray( byte[] dcmObj, int pos, String affectedSOPClass, String sopInstanceUID,
                                String useTransferSyntax ) throws DicomULException, CommonDicomException
    {
        if( affectedSOPClass == null )
        {
            throw new DicomDIMSEException( "DicomObject doesn't contain SOP Class UID" );
        }

        if( getAcceptedPresentationContextList() == null )
        {
            throw new DicomDIMSEException(
                    "Error getAcceptedPresentationContextList()== null for affectedSOP Class " + affectedSOPClass );
        }

        // Because the abstract syntax must exist here, any pc found below is non-null only for
        // this SOP class. The fallback to 1.2.276.0.50.9999 in sendDicomArrayWithoutCheck is
        // therefore never reached from this method.
        if( !getAcceptedPresentationContextList().existAbstractSyntax( affectedSOPClass ) )
        {
            throw new DicomDIMSEException( "No Presentation Context for SOP Class: " + affectedSOPClass );
        }

        if( sopInstanceUID == null )
        {
            throw new DicomDIMSEException( "DicomObject doesn't contain SOP Instance UID" );
        }

        PresentationContext pc = getAcceptedPresentationContextList()
                .searchPresentationContext( affectedSOPClass, useTransferSyntax );

        // A context is used directly only when one matches both the SOP class and the requested
        // transfer syntax. Otherwise the bytes are parsed and re-sent through sendDicomObject,
        // which picks its own context and encodes again.
        if( pc != null )
        {
            sendDicomArrayWithoutCheck( dcmObj, pos, affectedSOPClass, sopInstanceUID, pc );
        }
        else // pc == null
        {
            // instances of DicomObject must be handeld very careful, so kill it after use
            DicomObject dicomObject = null;
            try
            {
                // send as DicomObject that supports all transfer syntaxes
                logger.info( "Transfer Syntax changed for SOP Instance UID " + sopInstanceUID );

                // The whole array is parsed here, and pos is not passed on in this branch.
                dicomObject = new DicomObject( dcmObj  );
                sendDicomObject( dicomObject );

            }
            finally
            {
                // kill runs in finally so the parsed object is released whether sendDicomObject
                // succeeds or throws.
                if( dicomObject != null )
                {
                    dicomObject.kill();
                    dicomObject = null;
                }
            }
        }
    }

    /**
     * Send a dicom array with C-Store message and wait for new response C-Store-RSP
     *
     * @param dcmObj       the DicomObject to be sent
     * @param pos
     * @param affectedSOPClass
     * @param sopInstanceUID
     * @param pc accepted Presentation Context containing the transfer syntax (may be <code>null</code>, then it is searched by SOP class or the VISUS all presentation context)
     * @throws DicomULException
     * @throws CommonDicomException
     */
    public void sendDicomArrayWithoutCheck( byte[] dcmObj, int pos, String affectedSOPClass, String sopInstanceUID, PresentationContext pc )
            throws DicomULException, CommonDicomException
    {
        if( affectedSOPClass == null )
        {
            throw new DicomDIMSEException( "DicomObject doesn't contain SOP Class UID" );
        }

        if( getAcceptedPresentationContextList() == null )
        {
            throw new DicomDIMSEException(
                    "Error getAcceptedPresentationContextList()== null for affectedSOP Class " + affectedSOPClass );
        }

        // A null pc is resolved in order: first the context for the SOP class, then the one for
        // 1.2.276.0.50.9999. If neither exists, the method throws.
        if( pc == null )
        {
            // may contain more than one presentation context
            pc = getAcceptedPresentationContextList().search( affectedSOPClass );

            if( pc == null )
            {
                // check if there is all Visus presentation context
                pc = getAcceptedPresentationContextList().search( "1.2.276.0.50.9999" );
                if( pc != null )
                {
                    logger.info( "use AbstractSyntaxNamesConst.VISUS_ALL" );
                }

                if( pc == null )
                {
                    throw new DicomDIMSEException( "No Presentation Context for SOP Class: " + affectedSOPClass );
                }
            }
        }

        // get transfer syntax
        String transferSyntax = pc.getFirstTransferSyntaxFromList();
        if( transferSyntax == null )
        {
            throw new DicomDIMSEException( "DicomObject doesn't contain Transfer Syntax UID" );
        }

        // get sopInstance uid
        if( sopInstanceUID == null )
        {
            throw new DicomDIMSEException( "DicomObject doesn't contain SOP Instance UID" );
        }

        if( logger.infoIsEnabled() )
        {
            logger.info( "trying to send DicomObject: \n" + "    SOP Instance UID: " + sopInstanceUID +
                    "\n     PresentationContext: " + pc.toString() );
        }

        // time stays 0 unless debug is on. It is read only inside the debug branch after a
        // successful store.
        long time = 0;
        if( logger.debugIsEnabled() )
        {
            time = System.currentTimeMillis();
        }

        // create C-Store-RQ message
        CStoreRQ rq =
                new CStoreRQ( DimseHandler.getMessageID(), affectedSOPClass, sopInstanceUID, dcmObj, pc );

        if( useBWP )
        {
            // register stream to shared data stream throttle
            sharedBandwidthPool.registerBandwidthPool( this.bandwidthPrio );

            try
            {
                // send data
                sendDicomMessage( rq, pos, this.bandwidthPrio, sharedBandwidthPool );
            }
            finally
            {
                // at the end, unregister the registered stream
                // reduce name list in data stream throttle
                sharedBandwidthPool.unregisterBandwidthPool( this.bandwidthPrio );
            }
        }
        else
        {
            // pos is handed to the send together with the full array. The byte counters below
            // still add dcmObj.length, so they include any bytes before pos.
            sendDicomMessage( rq, pos );
        }

        // receive C-Store-RP
        CStoreRP storeRP = (CStoreRP) receiveDicomMessage( false );
        if( storeRP.getStatus().isSuccess() || isHandleDiscardAsSuccess( storeRP.getStatus().getStatusCode() ) )
        {
            // the store status was successful
            csvImagesSent++;
            csvBytesSent += dcmObj.length;

            if( logger.debugIsEnabled() )
            {
                logger.debug( "Received store status success for image: " + csvImagesSent );

                long time1 = System.currentTimeMillis();
                writeCsvEntry( time1 - time, dcmObj.length );
            }
            // no exception
            // way out here
        }
        else
        {
            String msg = "received store status " + storeRP.getStatus();
            // A cancel status from the receiver gets its own exception type and is logged only at
            // debug. Every other failure is logged as an error.
            if( storeRP.getStatus().isCancelByReceiver() )
            {
                logger.debug( msg );
                // throw cancel exception and end loop in corresponding sender function
                throw new DicomDIMSECancelException( msg );
            }
            else
            {
                logger.error( msg );
                throw new DicomDIMSEException( msg );
            }
        }
    }

    /**
     * Write a debug log line in csv format for one image send
     * (imageNumber;lastSendTime;lastSize;sumBytes;minTransferTime;maxTransferTime;averageTransferTime)
     *
     * @param time        Time needed to send image in milliseconds
     * @param sizeOfByteArray How big the file was to send in bytes
     */
    private void writeCsvEntry( long time, long sizeOfByteArray )
    {
        // min and max start at the opposite extremes, so the first call sets both to that first
        // time.
        if( time > csvMaxTimeValue )
        {
            csvMaxTimeValue = time;
        }
        if( time < csvMinTimeValue )
        {
            csvMinTimeValue = time;
        }

        timeValues.add( time );

        long averageValue = 0;
        // The average is recomputed over every stored time on each call, and the list grows by one
        // entry per successful send while debug is on.
        for( int i = 0; i < timeValues.size(); i++ )
        {
            averageValue += timeValues.get( i ).longValue();
        }
        // Integer division truncates: times 10 and 15 give an average of 12. A line after three
        // images might read 3;40;1000;3000;20;60;40.
        averageValue = averageValue / timeValues.size();

        String csvLine =
                ( csvImagesSent + ";" + time + ";" + sizeOfByteArray + ";" + csvBytesSent + ";" + csvMinTimeValue + ";" +
                        csvMaxTimeValue + ";" + averageValue );

        if( logger.debugIsEnabled() )
        {
            logger.debug( csvLine );
        }
    }

    public final long getBytesSent()
    {
        // The long counter is returned as is.
        return csvBytesSent;
    }
}
