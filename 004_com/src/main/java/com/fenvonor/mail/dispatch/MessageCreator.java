package com.fenvonor.mail.dispatch;

import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.encrypt.AbstractMailProcessor;
import com.fenvonor.mail.encrypt.PgpMailProcessor;
import com.fenvonor.mail.encrypt.SmimeMailProcessor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.io.File;
import java.util.Properties;

/**
 * The signing and encryption processor is chosen once, from the format of the signature key.
 */
public class MessageCreator
{
    private MailSecurityConfig           settings;
    private AbstractMailProcessor signer;
    private Logger               logger;
    private File                 outputDirectory;
    private CertificateManager    certificates;

    /**
     * Create a new message creator.
     * 
     * @param settings
     * @param outputDirectory
     */
    public MessageCreator (MailSecurityConfig settings, File outputDirectory, CertificateManager certificates)
    {
        this.settings = settings;
        this.outputDirectory = outputDirectory;
        this.certificates = certificates;

        logger = LoggerFactory.getInstance ("MessageCreator");

        // Choosing the processor in the constructor means an invalid key setup fails at
        // construction rather than on the first message.
        this.signer = createSigner ();
    }

    /**
     * Create the Instance to sign mails.
     * 
     * @return
     */
    private AbstractMailProcessor createSigner ()
    {
        if (settings.getSigningKey () == null) {
            throw new IllegalArgumentException ("The signature key must be set!");
        }

        // Every encryption key must have the same format as the signature key, and null entries
        // are skipped. The key list itself must not be null.
        if (settings.getSigningKey ().isPgp ()) {
            // Check that signature and all encryption keys are PGP
            for (CertificateData key : settings.getCertificates ()) {
                if (null != key && !key.isPgp ()) {
                    throw new IllegalArgumentException ("The signature and encryption keys must be the same format!");
                }
            }
            // Check and create New PGP mailprocessor.
            return new PgpMailProcessor (logger, outputDirectory, certificates);
        } else if (settings.getSigningKey ().isX509 ()) {
            // Check that signature and all encryption keys are X.509
            for (CertificateData key : settings.getCertificates ()) {
                if (null != key && !key.isX509 ()) {
                    throw new IllegalArgumentException ("The signature and encryption keys must be the same format!");
                }
            }
            // Check and create New S/MIME mailprocessor.
            return new SmimeMailProcessor (logger, outputDirectory, certificates);
        } else {
            throw new IllegalArgumentException ("Unknown signature key format!");
        }
    }

    /**
     * Create a mail message from a plain message.
     * 
     * @param messageFile
     * @param parameters
     * @return the new message file
     * @throws Exception
     */
    public File createMessageFile (File messageFile, Properties parameters) throws Exception
    {
        // The same processor instance handles every file passed to this creator.
        return signer.process (messageFile, settings, parameters);
    }

}
