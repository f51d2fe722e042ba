/*
 * Contract for components that store the content of parsed mail messages, record headers, handle
 * service part messages and track per-part state keyed by MessagePartKey for a telemedicine set.
 */
package com.fenvonor.dicommail.messagestore;

import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.telemedicine.MessagePartKey;
import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;

public interface ContentStore {

  void store( MailMessageData p0 ) throws Exception;
  
  void storeHeaders( String subject, String sender, String recipient[], String ccList[], String replyTo[] ) throws Exception;
  
  void handleServicePart( MailMessageData p0, ServicePartBase p1 ) throws Exception;
  
  MessagePartKey createState( MailMessageData mailMessageData0, TelemedicineSet targetSet );
  
  void removeState( MessagePartKey destinationKey );
  
  void addState( MessagePartKey mmkey );
  
}
