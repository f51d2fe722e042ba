/*
 * Contract for storing received MIME messages per account, looking them up, saving and deleting
 * them, and notifying listeners of new ones.
 */
package com.fenvonor.dicommail.messagestore;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.dicommail.data.MailMessageData;

import javax.mail.internet.MimeMessage;

public interface MessageStore {

  /**
   * System property naming the folder FileDeleter moves message files into before deleting them;
   * unset means no backup.
   */
  public String LOG_TEMP_DIR_PROPERTY = "jx.mail.logTempFileDirectory";

  public MailMessageData storeMessage( DicomMailAccount mailAccount, DicomMailServer mailServer, MimeMessage mimeMessage ) throws Exception;

  public MailMessageData getMessage( long accountId, String messageId );

  String[] getMessageIds( long accountId ) throws Exception;

  public MailMessageData deleteMessage( long accountId, String messageId ) throws Exception;
  
  void saveMessage( MailMessageData p0 ) throws Exception;
  
  boolean containsMessage( long accountId, String mid ) throws Exception;

  // --- listener administration ---
  public void addListener( MessageListener listener );

  public void removeListener( MessageListener listener );

}
