/*
 * Implements MailSender by writing outgoing telemedicine mails as MIME files into a storage
 * directory and reading such files back. Each save method puts X-TELEMEDICINE-* headers into a
 * Properties object, builds a message through MessageBuilder, and hands both to a new
 * MessageCreator bound to the context, storage directory and certificate manager. Service-part
 * saves first copy the context's correlation data into the parts. Reading goes through a
 * MailContentHandler. Validation goes through a ServicePartValidator that gets whatever path
 * setBasePath last stored, which is null until it is called.
 */
package com.fenvonor.mail;

import com.fenvonor.mail.model.MailAttachment;
import com.fenvonor.mail.model.MailContext;
import com.fenvonor.mail.model.ReadResult;
import com.fenvonor.mail.dispatch.MailContentHandler;
import com.fenvonor.mail.dispatch.MessageBuilder;
import com.fenvonor.mail.dispatch.MessageCreator;
import com.fenvonor.mail.servicepart.ServicePartValidator;
import com.fenvonor.mail.servicepart.model.ServicePartEntry;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;
import com.fenvonor.mail.telemedicine.MessageInfo;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.PassphraseProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.MessagingException;

public class FileMailSender
  implements MailSender
{
  private final File storageDir;
  private final CertificateManager certificateProvider;
  private Logger logger;
  private String basePath;
  
  public FileMailSender(CertificateManager certificateProvider, String storageDirPath)
  {
    this.certificateProvider = certificateProvider;
    this.storageDir = new File(storageDirPath);
    this.logger = LoggerFactory.getInstance("DICOMMailToolkit");
    // Creates the directory and any missing parents once, at construction; the boolean result of
    // mkdirs is ignored here.
    if (!this.storageDir.exists()) {
      this.storageDir.mkdirs();
    }
  }
  
  /**
   * Returns the message type's text for the service-part header; a message without a type is
   * rejected with IllegalArgumentException before anything is built.
   */
  private static String getServicePartType(ServicePartMessage msg)
  {
    MessageType type = msg.getType();
    if (type != null) {
      return type.toString();
    }
    throw new IllegalArgumentException("Unknown service part type!");
  }
  
  @Override
  public File saveServicePart(MailContext ctx, ServicePartMessage msg)
    throws Exception
  {
    List<ServicePartEntry> parts = new CopyOnWriteArrayList<>();
    Properties headers = new Properties();
    headers.setProperty("X-TELEMEDICINE-SERVICEPART", getServicePartType(msg));
    // The single message becomes a one-entry list with a null second argument, so it goes through
    // the same sendMessage path as multipart saves.
    parts.add(new ServicePartEntry(msg, null));
    return sendMessage(ctx, parts, headers);
  }
  
  @Override
  public File saveMultipart(MailContext ctx, List<ServicePartEntry> parts)
    throws Exception
  {
    Properties headers = new Properties();
    headers.setProperty("X-TELEMEDICINE-SERVICEPART", "MULTIPART");
    // Marks the caller's context as multipart before the builder sees it; the flag stays set on
    // that context after the call.
    ctx.setMultipart(true);
    return sendMessage(ctx, parts, headers);
  }
  
  private File sendMessage(MailContext ctx, List<ServicePartEntry> parts, Properties headers)
    throws IOException, MessagingException, Exception
  {
    MessageCreator creator = new MessageCreator(ctx, this.storageDir, this.certificateProvider);
    // Correlation data is filled in before the builder runs, so the built message carries it.
    checkParts(ctx, parts);
    return creator.createMessageFile(MessageBuilder.buildServicePartMessage(this.storageDir, ctx, parts), headers);
  }
  
  // copies the context's correlation data into parts that have none
  private void checkParts(MailContext ctx, List<ServicePartEntry> parts)
  {
    // Copies only from a context with both a defined id and a nonzero number; for example, an id
    // with number 0 leaves every part unchanged. A part gets both values only when it has neither
    // a defined id nor a nonzero number.
    if ((StringTool.isDefined(ctx.getCorrelationId())) && (ctx.getCorrelationNumber() != 0L)) {
      for (ServicePartEntry entry : parts)
      {
        ServicePartMessage msg = entry.getMessage();
        if ((!StringTool.isDefined(msg.getCorrelationId())) && (msg.getCorrelationNumber() == 0L)) {
          msg.setCorrelationId(ctx.getCorrelationId());
          msg.setCorrelationNumber(ctx.getCorrelationNumber());
        }
      }
    }
  }
  
  @Override
  public File saveSetPart(MailContext ctx, MessageInfo setInfo, MailAttachment attachment)
    throws Exception
  {
    MessageCreator creator = new MessageCreator(ctx, this.storageDir, this.certificateProvider);
    return creator.createMessageFile(MessageBuilder.buildResultMessage(this.storageDir, ctx, setInfo, attachment), buildSetHeaders(setInfo));
  }
  
  private static Properties buildSetHeaders(MessageInfo setInfo) {
    Properties headers = new Properties();
    headers.setProperty("X-TELEMEDICINE-SETID", setInfo.getSetId());
    headers.setProperty("X-TELEMEDICINE-SETPART", Integer.toString(setInfo.getSetPart()));
    // SETTOTAL is written only on the last part: with a total of 3, parts 1 and 2 carry SETID and
    // SETPART, and part 3 also carries SETTOTAL=3.
    if (setInfo.getSetPart() == setInfo.getSetTotal()) {
      headers.setProperty("X-TELEMEDICINE-SETTOTAL", Integer.toString(setInfo.getSetTotal()));
    }
    return headers;
  }
  
  @Override
  public ReadResult readMessage(File mimeFile, PassphraseProvider pp)
    throws Exception
  {
    MailContentHandler handler = new MailContentHandler(this.logger, this.storageDir, this.certificateProvider, pp);
    return handler.processFile(mimeFile);
  }
  
  @Override
  public final void setBasePath(String basePath)
  {
    this.basePath = basePath;
  }
  
  @Override
  public final boolean validate(ServicePartMessage msg)
  {
    // Any exception from creating or running the validator is logged and turned into false, the
    // same result as an invalid message.
    try {
      ServicePartValidator validator = new ServicePartValidator(this.basePath, this.logger);
      return validator.validate(msg);
    }
    catch (Exception ex) {
      this.logger.error("Validation failed.", ex);
    }
    return false;
  }
}
