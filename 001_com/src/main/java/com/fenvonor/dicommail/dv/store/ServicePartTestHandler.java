/*
 * Supplies service-part processors that fail on purpose, so that test transfers and protocol parts
 * can be rejected. A QOS check test transfer gets a processor that always fails with "5.2
 * servicepart-testtransfer-error". A protocol part whose action is null gets one that always fails
 * with "5.1 servicepart-protocol-error". Every other action gets null from these factories, and
 * the configuration factory returns null for every action. Each processor is built fresh on each
 * call from the configuration and certificate manager that the base class holds.
 */
package com.fenvonor.dicommail.dv.store;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.servicepart.AbstractServicePartHandler;
import com.fenvonor.dicommail.servicepart.handler.ProtocolHandler;
import com.fenvonor.dicommail.servicepart.handler.ServicePartProcessor;
import com.fenvonor.dicommail.servicepart.handler.TestTransferHandler;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.messages.TransferReport;
import com.fenvonor.mail.servicepart.messages.TransferRequest;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.tools.security.crt.CertificateManager;

public class ServicePartTestHandler extends AbstractServicePartHandler
{

  // rejects every QOS check test transfer
  private static class QosCheckHandler extends TestTransferHandler
  {

    public QosCheckHandler(DicomMailConfigurationManager configuration, CertificateManager certificateManager)
    {
      super(configuration, certificateManager);
    }

    @Override
    public final void handleQosCheck(MailMessageData messageData, TransferRequest request) throws DispositionMessageException
    {
      // The failure is raised as a DispositionMessageException, and the request is never
      // inspected, so every QOS check sent here fails the same way.
      throw DispositionMessageException.createFailure("5.2 servicepart-testtransfer-error");
    }

  }

  // rejects every protocol service part
  private static class ProtocolErrorHandler extends ProtocolHandler
  {

    public ProtocolErrorHandler(DicomMailConfigurationManager configuration, CertificateManager certificateManager)
    {
      super(configuration, certificateManager);
    }

    @Override
    public final void handleProtocolPart(MailMessageData messageData, TransferReport servicePart) throws DispositionMessageException
    {
      throw DispositionMessageException.createFailure("5.1 servicepart-protocol-error");
    }

  }

  public ServicePartTestHandler(DicomMailConfigurationManager configuration, CertificateManager certificateManager)
  {
    super(configuration, certificateManager);
  }

  @Override
  protected ServicePartProcessor getTestTransferHandler(Action2 action)
  {
    // The null guard is needed because a switch on a null enum throws NullPointerException.
    if (action != null)
    {
      switch (action)
      {
      case QOSCHECK:
        return new QosCheckHandler(this.configuration, this.certificateManager);
      default:
        break;
      }
    }
    return null;
  }

  @Override
  protected ServicePartProcessor getProtocolHandler(Action2 action)
  {
    // The rule is the reverse of the test-transfer factory: only a missing action gets the failing
    // handler, and any non-null action gets null.
    if (action == null)
    {
      return new ProtocolErrorHandler(this.configuration, this.certificateManager);
    }
    return null;
  }

  @Override
  protected ServicePartProcessor getJiveConfigurationHandler(Action2 action)
  {
    return null;
  }

}
