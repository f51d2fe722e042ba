/*
 * Deletes message files, first moving them into a dated backup folder when a system property names
 * one, and keeps files that could not be deleted in a shared queue that deletePending retries.
 */
package com.fenvonor.dicommail.messagestore;

import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.io.FileUtils;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

class FileDeleter {

  public FileDeleter( Logger logger ) {
    this.logger = logger;
  }

  final void deletePending() {

    // The queue is static and shared by all FileDeleter instances, so access is synchronized on
    // the list itself.
    synchronized( pendingDeletes ) {

      Iterator<File> fileIterator = pendingDeletes.iterator();
      while( fileIterator.hasNext() ) {

        File file = fileIterator.next();
        // An entry leaves the queue when it is null, already gone or deleted now; a file that
        // still can't be deleted waits for the next pass.
        if( file == null ) {
          fileIterator.remove();
        }
        else if( file.exists() == false ) {
          fileIterator.remove();
        }
        else if( file.delete() ) {
          fileIterator.remove();
        }

      }

    }
  }

  final void deleteMessageFile( MailMessageData message ) {

    // --- remove file ---
    if( message != null ) {

      final File messageFile;
      messageFile = message.getAttachmentFile();
      if( messageFile != null && messageFile.exists() ) {
        // A failed backup is only logged and the deletion still goes ahead.
        try {

          backupMessageFile( message );

        }
        catch( IOException e1 ) {
          logger.info( "Failed to move files to the backup folder!", e1 );
        }

        try {

          // A file that delete refuses is queued for the cleaning task instead of raising an
          // error.
          if( messageFile.delete() == false ) {
            synchronized( pendingDeletes ) {
              pendingDeletes.add( messageFile );
            }
          }

          logger.debug( "deleted file {} successfully: {}", messageFile, messageFile.exists() );

        }
        catch( Exception e ) {
          logger.error( "faild to delete the message file of a removed message!", e );
        }
      }

    }

  }

  private void backupMessageFile( MailMessageData message ) throws IOException {
    // Without the property, or with a value StringTool does not count as defined, no backup is
    // made.
    String directory = System.getProperty( MessageStore.LOG_TEMP_DIR_PROPERTY, null );

    if( StringTool.isDefined( directory ) ) {

      File sourceFile = message.getAttachmentFile();
      if( sourceFile != null && sourceFile.exists() ) {
        StringBuilder targetFileName = new StringBuilder();
        Date timestampDate = message.getReceiveDate();
        if( timestampDate == null ) {
          timestampDate = new Date();
        }

        // The target is the backup folder, then the ISO date, then the sanitized recipient text,
        // using the receive date or, if absent, the current time.
        File targetDirectory = new File( directory, DateUtils.isoDateSDF.format( timestampDate ) + "/" + FileUtils.sanitizeFileName( message.getToAddressText() ) );
        targetDirectory.mkdirs();

        targetFileName.append( DateUtils.format( timestampDate, "HH-mm-ssSSS" ) );
        targetFileName.append( "_" );

        // The kind part is notification for locked messages, else the sanitized content type, else
        // message; for example a message received at 14:03:07.250 without content type gets the
        // prefix 14-03-07250_message_.
        if( message.isLocked() ) {
          targetFileName.append( "notification" );
        }
        else if( message.getContentType() != null ) {

          targetFileName.append( FileUtils.sanitizeFileName( message.getContentType() ) );

        }
        else {
          targetFileName.append( "message" );
        }

        targetFileName.append( "_" );

        // createTempFile adds a unique part and .bak, so backups with the same time and kind never
        // overwrite each other.
        File targetFile = File.createTempFile( targetFileName.toString(), ".bak", targetDirectory );

        FileCopy.move( sourceFile, targetFile );

      }

    }

  }


  private static final LinkedList<File> pendingDeletes = new LinkedList<File>();
  private final Logger         logger;

}
