/*
 * Contract for storing outgoing telemedicine mail parts as files and reading a MIME file back.
 * Each save method takes a security configuration and returns a File, readMessage yields a signed
 * message, and validate answers whether a service part passes.
 */
package com.fenvonor.mail;

import com.fenvonor.mail.message.MailAttachment;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.message.SignedMessage;
import com.fenvonor.mail.servicepart.types.MessageRef;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.telemedicine.MessageInfo;
import com.fenvonor.tools.security.crt.PassphraseProvider;

import java.io.File;
import java.util.List;

public abstract interface MailSender
{
  public abstract File saveServicePart(MailSecurityConfig ctx, ServicePartBase servicePart)
    throws Exception;
  
  public abstract File saveMultipart(MailSecurityConfig ctx, List<MessageRef> parts)
    throws Exception;
  
  public abstract File saveSetPart(MailSecurityConfig ctx, MessageInfo setInfo, MailAttachment attachment)
    throws Exception;
  
  public abstract SignedMessage readMessage(File mimeFile, PassphraseProvider passphraseProvider)
    throws Exception;
  
  public abstract void setBasePath(String basePath);

  public abstract boolean validate(ServicePartBase msg);
}
