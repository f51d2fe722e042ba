package com.fenvonor.dicommail.servicepart.handler;

import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;

public interface ServicePartProcessor
{
  public boolean isSignatureRequired();
  
  public boolean isEncryptionRequired();

  /** An exception will be thrown if the processing fails.
   * 
   * Depending on your problem, you will have to use different levels of
   * signification to get your point across. See 
   * {@link DispositionMessageException#createFailure(String, Exception)}.
   */
  public void process(
      final MailMessageData
        messageData,
      final ServicePartBase
        servicePart)
    throws InterruptedException,
      DispositionMessageException;
}
