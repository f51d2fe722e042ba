/*
 * Contract for service-part handlers: two capability flags plus processMessage, which reports
 * failures and warnings by throwing DispositionMessageException.
 */
package com.fenvonor.dicommail.servicepart.handler2;

import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;

public interface ServicePartHandler2
{


    boolean requiresCertificateRemovalInfo();

    boolean requiresMailAddresses();

    /**
     * Processes a service part message.
     */
    void processMessage(DicomMailMessage msg, ServicePartMessage smsg) throws InterruptedException,
            DispositionMessageException;

}
