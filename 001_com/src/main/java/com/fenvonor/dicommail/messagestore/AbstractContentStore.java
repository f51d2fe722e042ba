/*
 * Base for content stores that walks a message's transfer states, hands each attachment to a
 * subclass hook and then completes the telemedicine set. It also routes service part messages to a
 * processor after account, network and optional validation checks. store picks a set id, calls
 * processAttachment for plain attachments and storeAttachment for the rest, then calls
 * completeSet. Per-part state lives in a TelemedicineSetCache, and createState, addState and
 * removeState delegate to it.
 */
package com.fenvonor.dicommail.messagestore;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.data.MailTransferState;
import com.fenvonor.dicommail.servicepart.AbstractServicePartHandler;
import com.fenvonor.dicommail.servicepart.handler.ServicePartProcessor;
import com.fenvonor.dicommail.telemedicine.MessagePartKey;
import com.fenvonor.dicommail.telemedicine.TelemedicineSetCache;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.mail.message.MailAttachment;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractContentStore implements ContentStore {

  protected final DicomMailConfigurationManager configuration;
  protected final Logger                        logger;
  protected final AbstractServicePartHandler    serviceHandler;
  protected final TelemedicineSetCache          stateHandler;

  protected final String                        name;

  /**
   * Per-instance counter behind fallback set ids; incrementAndGet makes the first value 1, so ids
   * read DummySetID1, DummySetID2 and so on, also across threads.
   */
  private AtomicLong                            dummyIdCounter = new AtomicLong( 0 );

  public AbstractContentStore(DicomMailConfigurationManager configuration, AbstractServicePartHandler serviceHandler, String name) {
    this.configuration = configuration;
    this.logger = LoggerFactory.getInstance( "DicomMailService.ContentStore" );
    this.serviceHandler = serviceHandler;
    this.name = name;

    // Created after logger is assigned because the cache receives it.
    stateHandler = new TelemedicineSetCache( configuration, logger );
  }

  @Override
  public final void store( MailMessageData mailMessageData ) throws Exception {

    if( mailMessageData != null ) {

      long messageStartMillis = System.currentTimeMillis();

      Set<MailTransferState> sourceStates = mailMessageData.getTransferStates();

      if( logger.debugIsEnabled() ) {

        logger.debug( "Store message data: file: " + mailMessageData.getAttachmentFile() + " Attachment count: " + mailMessageData.getTransferStates().size() );

      }

      // Without a dispatch record, or with one whose set id is null, a fresh dummy id is used, so
      // each such message gets a set id of its own.
      MessagePartKey state = mailMessageData.getDispatchRecord();
      String setId = state != null ? state.getSetId() : null;
      if( setId == null ) {
        setId = "DummySetID" + Long.toString( dummyIdCounter.incrementAndGet() );
      }

      for( MailTransferState sourceState : sourceStates ) {
        MailAttachment attachment = sourceState.getSource();
        // States without a source are skipped and their status is not touched.
        if( sourceState.hasSource() ) {

          logger.debug( "Store attachment" );
          // Plain attachments go to processAttachment, all others to storeAttachment; the state is
          // marked FINISHED on success or FAILED before the exception is rethrown, which ends the
          // loop so later attachments stay unhandled and completeSet is not reached.
          if( attachment.isPlain() ) {
            try {
              processAttachment( sourceState, mailMessageData, setId );
              sourceState.setStatus( "FINISHED" );
            }
            catch( Exception ex ) {
              sourceState.setStatus( "FAILED" );
              throw ex;
            }
          }
          else {
            try {
              storeAttachment( sourceState, mailMessageData, setId );
              sourceState.setStatus( "FINISHED" );
            }
            catch( Exception ex ) {
              sourceState.setStatus( "FAILED" );
              throw ex;
            }
          }
        }
      }

      // With a dispatch record the set is completed only when the record's status is exactly
      // FINISHED; without one it is completed whenever every attachment succeeded.
      if( state != null ) {
        String status = state.getStatus();

        if( "FINISHED".equals( status ) ) {
          completeSet( setId );
        }
        
      } else {
        completeSet( setId );
      }

      if( logger.debugIsEnabled() ) {
        long messageEndMillis = System.currentTimeMillis();

        logger.debug( "Store message duration: " + (messageEndMillis - messageStartMillis) );
      }
    }

  }

  @Override
  public final void handleServicePart( MailMessageData mailMessageData, ServicePartBase message ) throws Exception {

    // A null message data or service part is ignored silently instead of being treated as an
    // error.
    if( mailMessageData == null || message == null )
      return;

    // The account id is read through getEndMillis, the same getter DefaultMessageStore uses for
    // it.
    long jiveAccountId = mailMessageData.getEndMillis();
    if( logger.debugIsEnabled() )
      logger.debug( "Handle service part message: " + message );

    if( serviceHandler == null )
      throw new IllegalStateException( "The service part handler is not available!" );

    // --- get the account and related objects ---
    DicomMailAccount account = configuration.getAccountByID( jiveAccountId );
    if( account == null )
      throw new ConfigurationException( "Found message from unknown mail account! jiveAccountID = " + jiveAccountId );

    DicomMailNetwork network = configuration.getNetworkByID( account.getJiveNetworkID() );
    if( network == null )
      throw new ConfigurationException( "Found message from unknown network! jiveNetworkID = " + account.getJiveNetworkID() );

    // get the service processor
    ServicePartProcessor processor;
    // A lookup failure arrives as IllegalArgumentException, is logged and becomes a disposition
    // error with the text 5 servicepart-error.
    try {
      processor = serviceHandler.getHandlerForMessage( message );
    }
    catch( IllegalArgumentException e ) {
      logger.error( "Failed to process service part message!", e );
      throw DispositionMessageException.createError( "5 servicepart-error" );
    }

    // validate the message if the processor requires a signature
    if( processor.isSignatureRequired() ) {
      serviceHandler.validateMessage( account, network, mailMessageData );

    }

    // validate the message signatures if the processor requires encryption
    if( processor.isEncryptionRequired() ) {
      serviceHandler.validateMessageSignatures( account, network, mailMessageData );
    }

    processor.process( mailMessageData, message );

  }

  /**
   * Hook for non-plain attachments; setId is the dispatch record's set id or a generated dummy id.
   */
  protected abstract void storeAttachment( MailTransferState sourceState, MailMessageData mailMessageData0, String setId ) throws Exception;

  protected abstract void processAttachment( MailTransferState sourceState, MailMessageData mailMessageData0, String setId ) throws Exception;

  /**
   * Called at most once per store call, after all attachments were handled.
   */
  protected abstract void completeSet( String setId );

  public void clear() {
    stateHandler.clear();
  }

  public final String getName() {
    return name;
  }

  @Override
  public final MessagePartKey createState( MailMessageData mailMessageData, TelemedicineSet targetSet ) {
    return stateHandler.obtainEntry( mailMessageData, targetSet );
  }

  @Override
  public final void addState( MessagePartKey destinationKey ) {
    // addState forwards to markFinished, so callers use it to record success for a part.
    stateHandler.markFinished( destinationKey );
  }

  @Override
  public final void removeState( MessagePartKey destinationKey ) {
    // removeState forwards to markFailed, recording failure for a part.
    stateHandler.markFailed( destinationKey );
  }

}
