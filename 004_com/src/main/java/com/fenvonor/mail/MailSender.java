package com.fenvonor.mail;

import com.fenvonor.mail.model.MailAttachment;
import com.fenvonor.mail.model.MailContext;
import com.fenvonor.mail.model.ReadResult;
import com.fenvonor.mail.servicepart.model.ServicePartEntry;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;
import com.fenvonor.mail.telemedicine.MessageInfo;
import com.fenvonor.tools.security.crt.PassphraseProvider;

import java.io.File;
import java.util.List;

/**
 * Stores outgoing telemedicine mail as files and reads stored MIME files back; each save method
 * returns the file it wrote.
 */
public abstract interface MailSender
{
  public abstract File saveServicePart(MailContext ctx, ServicePartMessage servicePart)
    throws Exception;
  
  public abstract File saveMultipart(MailContext ctx, List<ServicePartEntry> parts)
    throws Exception;
  
  public abstract File saveSetPart(MailContext ctx, MessageInfo setInfo, MailAttachment attachment)
    throws Exception;
  
  public abstract ReadResult readMessage(File mimeFile, PassphraseProvider passphraseProvider)
    throws Exception;
  
  public abstract void setBasePath(String basePath);

  public abstract boolean validate(ServicePartMessage msg);
}
