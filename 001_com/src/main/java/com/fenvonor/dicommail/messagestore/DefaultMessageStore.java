/*
 * Keeps received mail messages on disk in one subdirectory per account and indexes them in memory
 * by account and message id. storeMessage resolves the sender, writes a new message to a uniquely
 * named file, parses it, saves its info, tracks it with its receive date and notifies listeners.
 * deleteMessage drops the index entry, removes the info file and hands the message file to
 * FileDeleter, which may back it up and retries failed deletes. An hourly task purges the tracker
 * and retries pending deletes, and loadOldMessages re-registers messages found on disk.
 */
package com.fenvonor.dicommail.messagestore;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.ui.UnknownSendAddressException;
import com.fenvonor.dicommail.utils.FileUtil;
import com.fenvonor.dicommail.utils.MailMessageParser;
import com.fenvonor.dicommail.utils.MailMessageStore;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.thread.timer.TimerTask2;
import com.fenvonor.tools.lang.thread.timer.DelayScheduler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class DefaultMessageStore implements MessageStore {

  /**
   * Every collaborator exists before initialize runs, because initialize loads the tracker and
   * starts the cleaning task that uses it and the file deleter; reloading old messages needs a
   * separate loadOldMessages call.
   */
  public DefaultMessageStore(DicomMailConfigurationManager configuration, String directory) throws IOException {
    this.configuration = configuration;

    this.logger = LoggerFactory.getInstance( "DicomMailService" + "." + "MessageStore" );
    this.directory = directory;

    this.fileHandler = new MailMessageStore( logger );
    this.messageDatabase = new DeletionTracker( configuration, fileHandler, directory );
    this.messageIndex = new LockRegistry();
    this.fileDeleter = new FileDeleter( logger );
    this.listeners = new ListenerRegistry( logger );
    this.fileNameLock = new Semaphore( 1, true );

    initialize();

  }

  // --- initialization ---

  private void initialize() throws IOException {

    // The tracker is loaded before cleaning starts, so the first purge already sees the loaded
    // entries; the timing only feeds the debug log.
    long messageStartMillis = System.currentTimeMillis();

    File root = new File( directory );
    messageDatabase.load( root );

    startCleaning();

    if( logger.debugIsEnabled() ) {
      long messageEndMillis = System.currentTimeMillis();

      logger.debug( "Initialize duration: " + (messageEndMillis - messageStartMillis) );
    }

  }

  public void loadOldMessages() {
    File root = new File( directory );

    File[] accountDirectories = root.listFiles();
    if( accountDirectories != null ) {

      // Each subdirectory counts as one account directory; a failure in one is logged and the
      // remaining directories are still loaded.
      for( File dir : accountDirectories ) {

        if( dir.isDirectory() ) {
          try {

            loadDirectory( dir );

          }
          catch( Exception e ) {
            logger.error( "Error while initializing message directory '" + dir + "'.", e );
          }
        }
      }

    }
  }

  private void loadDirectory( File accountDirectory ) throws DicomMailConfigurationException, ConfigurationException, IOException {

    List<MailMessageData> messages = fileHandler.findMessages( accountDirectory );
    logger.info( "Directory '{}' contains {} old messages.", accountDirectory, messages.size() );

    // Old messages are indexed without rewriting their info or tracking them again; an invalid
    // file skips only that message, while other exceptions end the rest of this directory.
    for( MailMessageData pendingMessage : messages ) {
      try {

        if( registerMessage( pendingMessage, true ) ) {

          long jiveAccountId = pendingMessage.getEndMillis();
          String messageId = pendingMessage.getMessageId();

          logger.info( "add local message; ID: '{}'; Account ID: {}", messageId, jiveAccountId );
          listeners.notifyListeners( jiveAccountId, messageId );

        }

      }
      catch( IllegalArgumentException iae ) {
        logger.error( "Invalid message file: " + pendingMessage.getAttachmentFile(), iae );
      }
    }

  }

  // --- cleaning ---

  private void startCleaning() {

    // One hour in milliseconds, used as both initial delay and period, so the first cleaning runs
    // an hour after initialize.
    long checkMillis = 3600000;

    // Cancels an earlier timer first; since cleaningTimer is static, this also stops one started
    // by another DefaultMessageStore.
    stopCleaning();
    cleaningTimer = new DelayScheduler( 6, THREAD_NAME + "-CleaningTask", false );
    cleaningTimer.schedule( new CleaningTask(), checkMillis, checkMillis );

  }

  protected class CleaningTask extends TimerTask2 {

    @Override
    public void run() {
      // Throwable is caught so a failure is logged instead of thrown out of run; a failed purge
      // skips the pending deletes for that run.
      try {

        messageDatabase.purgeExpired();
        fileDeleter.deletePending();

      }
      catch( Throwable e ) {

        logger.info( "Failed to clean old entries!", e );

      }

    }

  }

  public final String getDirectory() {
    return directory;
  }

  public final void stopCleaning() {

    if( cleaningTimer != null ) {
      cleaningTimer.cancel();
    }

  }

  // --- query ---

  @Override
  public String[] getMessageIds( long jiveAccountId ) {
    return messageIndex.keys( jiveAccountId );
  }

  @Override
  public final MailMessageData getMessage( long jiveAccountId, String messageId ) {
    return messageIndex.find( jiveAccountId, messageId );
  }

  @Override
  public boolean containsMessage( long jiveAccountId, String messageId ) {
    // A message counts as present when the tracker knows its id, whatever the account, or when the
    // index holds it for this account.
    if( messageDatabase.contains( messageId ) ) {
      return true;
    }
    else if( messageIndex.contains( jiveAccountId, messageId ) ) {
      return true;
    }
    else {
      return false;
    }
  }

  // --- write ---

  @Override
  public final MailMessageData storeMessage( DicomMailAccount mailAccount, DicomMailServer mailServer, MimeMessage mimeMessage ) throws Exception {

    if( mimeMessage != null ) {

      String messsageId = mimeMessage.getMessageID();
      if( messsageId == null ) {
        throw new IllegalArgumentException( "The message ID can't be null" );
      }

      // The sender is resolved before the duplicate check, so an unknown sender on an account that
      // rejects such senders throws UnknownSendAddressException even for an already stored
      // message, and before any file is written.
      DicomMailContact contact = resolveContact( mailAccount, mimeMessage );
      DicomMailParticipant participant = resolveParticipant( contact );

      // An already indexed message is returned unchanged; its file, contact and participant are
      // not updated and listeners are not notified again.
      MailMessageData result = getMessage( mailAccount.getJiveAccountID(), messsageId );
      if( result == null ) {
        File messageFile = nextMessageFile( mailAccount );

        // --- receive and write message ---
        FileUtil.writeMimePart( mimeMessage, messageFile );
        result = MailMessageParser.parseMessageForAccount( mimeMessage, messageFile, mailAccount, mailServer );

        // --- add contact and participant to message data ---
        result.setContact( contact );
        result.setParticipant( participant );

        // registerMessage returns true for any non-null message, so listeners hear of each newly
        // stored one.
        if( addMessage( result ) ) {
          listeners.notifyListeners( mailAccount.getJiveAccountID(), messsageId );
        }

      }

      return result;

    }

    return null;
  }

  public boolean addMessage( MailMessageData message ) throws DicomMailConfigurationException, ConfigurationException, IOException {
    return registerMessage( message, false );
  }

  protected boolean registerMessage( MailMessageData message, boolean isoldMessage ) throws DicomMailConfigurationException, ConfigurationException,
      IOException {

    if( message != null ) {

      DicomMailAccount account = configuration.getAccountByID( message.getEndMillis() );
      String messsageId = message.getMessageId();

      if( messsageId == null ) {
        throw new IllegalArgumentException( "The message ID can't be null" );
      }

      // Only new messages get their info file written and a tracker entry with the receive date;
      // messages reloaded from disk are just put back into the index.
      if( isoldMessage == false ) {
        fileHandler.saveMessageInfo( message );
        messageDatabase.track( account, messsageId, message.getReceiveDate() );
      }

      // --- update message index ---
      messageIndex.put( message );

      return true;

    }

    return false;
  }

  protected DicomMailContact resolveContact( DicomMailAccount account, MimeMessage mimeMessage ) throws MessagingException,
      UnknownSendAddressException, DicomMailConfigurationException {

    String fromAddress = MailMessageParser.getFirstAddress( mimeMessage.getFrom() );
    DicomMailContact contact = configuration.getContactByAccountAndType( account.getJiveAccountID(), fromAddress );
    // A missing contact is allowed only when the account accepts unknown addresses; null is then
    // returned and only logged.
    if( contact == null ) {

      if( account.isAcceptUnknownAddresses() == false ) {
        throw new UnknownSendAddressException( fromAddress, mimeMessage.getSubject() );
      }

    }

    if( contact == null ) {
      logger.info( "Message from unknown email address '{}' Subject '{}'", fromAddress, mimeMessage.getSubject() );
    }

    return contact;
  }

  protected DicomMailParticipant resolveParticipant( DicomMailContact contact ) throws DicomMailConfigurationException {

    DicomMailParticipant result;

    // Returns null when there is no contact or its participant id is not defined; otherwise the
    // participant is looked up by that id as a name.
    if( contact != null ) {
      String participantId = contact.getParticipantID();
      if( StringTool.isDefined( participantId ) ) {
        result = configuration.getParticipantByName( participantId );
      }
      else {
        result = null;
      }

    }
    else {
      result = null;
    }

    return result;
  }

  private File nextMessageFile( DicomMailAccount mailAccount ) throws IOException {
    String dirName = getAccountDirectory( mailAccount );

    if( logger.debugIsEnabled() ) {
      logger.debug( "Get next message file. Directory: " + dirName );
    }

    // serialize the creation of unique message file names
    fileNameLock.acquireUninterruptibly();
    // The fair semaphore lets one thread at a time pick a file name and is released in finally
    // even when createUniqueFile throws.
    try {
      File result = FileUtil.createUniqueFile( dirName, "Mail", ".msg" );

      return result;
    }
    finally {
      fileNameLock.release();
    }

  }

  private String getAccountDirectory( DicomMailAccount mailAccount ) throws IOException {
    Path result = getAccountPath( mailAccount.getJiveAccountID() );
    return result.toString();
  }

  public Path getAccountPath( long jiveAccountId ) throws IOException {
    Path baseDir = Paths.get( directory );
    // For example, a directory of mail and account 42 give mail/42; createDirectories makes it on
    // first use and leaves an existing one alone.
    Path result = baseDir.resolve( Long.toString( jiveAccountId ) );

    Files.createDirectories( result );

    return result;
  }

  // delete

  @Override
  public final MailMessageData deleteMessage( long jiveAccountId, String messageId ) throws Exception {

    // An account id of 0 or a null message id does nothing and returns null, as does an id not
    // indexed for that account.
    if( jiveAccountId != 0 && messageId != null ) {

      if( logger.debugIsEnabled() ) {
        logger.debug( "Delete local messsage: id = " + messageId );
      }

      // The index entry goes first, so the message leaves all queries even if removing its files
      // goes wrong.
      MailMessageData result = messageIndex.remove( jiveAccountId, messageId );
      if( result != null ) {

        deleteMessageFiles( result );

        return result;
      }

    }

    return null;

  }

  /**
   * The info file is removed first, then the message file is backed up if configured and deleted
   * or queued for a later retry.
   */
  private void deleteMessageFiles( MailMessageData message ) {

    // --- remove files ---
    fileHandler.deleteMessageInfo( message );
    fileDeleter.deleteMessageFile( message );

  }

  // --- listeners ---

  @Override
  public final void addListener( MessageListener listener ) {
    listeners.addListener( listener );
  }

  @Override
  public final void removeListener( MessageListener listener ) {
    listeners.removeListener( listener );
  }

  @Override
  public final void saveMessage( MailMessageData messageData ) throws ConfigurationException, IOException {
    fileHandler.saveMessageInfo( messageData );
  }

  public List<MailMessageData> getMessages( long accountIdd, String key ) {
    return messageIndex.listByType( accountIdd, key );
  }

  public LockHandle getMessageSet( String key ) {
    return messageIndex.reserve( key );
  }

  protected final Logger           logger;

  private final DicomMailConfigurationManager configuration;

  /**
   * Static, so one cleaning timer is shared by every instance of this class.
   */
  private static DelayScheduler            cleaningTimer = null;

  private final String                           directory;

  /**
   * Tracks message ids with receive dates; read by containsMessage and purged by the cleaning
   * task.
   */
  protected final DeletionTracker                messageDatabase;

  /**
   * In-memory index by account and message id, behind each lookup and deleteMessage.
   */
  protected final LockRegistry                   messageIndex;
  protected final FileDeleter                    fileDeleter;

  private final MailMessageStore                 fileHandler;

  private final ListenerRegistry                 listeners;
  private final Semaphore                        fileNameLock;

  
  public static final String              THREAD_NAME = "Mail-MessageStore";


}
