/*
 * Shows one SSL certificate as formatted text with a trust check box, and hands the certificate
 * data back with the user's trust choice. showCertificate stores the data and renders subject,
 * issuer, fingerprints and validity dates through a resource template. It then sets the box from
 * the stored trust flag. getCertificateData writes the box state back into that same object, so
 * showCertificate must have run first. Formatting failures are logged and give null text.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.dicommail.data.X500NameParser;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.ConstraintsFactory;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.views.labels.LabelTextArea;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.mail.io.ssl.KeyStoreLoader;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.security.cert.X509Certificate;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The panel for presenting a SSL certificate.
 *
 */
public class SSLCertificatePanel extends BasePanel
{

    private static final long serialVersionUID = 1L;
    /**
     * One shared yyyy-MM-dd formatter, set in the static block and used for the certificate's
     * validity dates.
     */
    private static final SyncSimpleDateFormat dateFormat;
    private final Logger logger;
    /**
     * Held between showCertificate and getCertificateData; the latter updates its trust flag in
     * place.
     */
    private MailSSLCertificateData certificateData;
    private LabelTextArea certificateText;
    private JCheckBox trustCheckBox;

    public SSLCertificatePanel(final ResourceActionRegistry resources, final Logger logger)
    {
        super(resources);
        this.logger = logger;
        initLayout();
    }

    private final void initLayout()
    {
        final JPanel buffer = new JPanel(new BorderLayout());
        final JPanel dataPanel = new JPanel(new GridBagLayout());
        // Rows start at 1: the text goes in row 1 with horizontal weight, and the check box goes
        // in row 2.
        int row = 1;

        buffer.setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 3));

        setLayout(new BorderLayout());
        add(buffer, BorderLayout.CENTER);
        dataPanel.setBorder(BorderFactory.createEtchedBorder());
        buffer.add(dataPanel, BorderLayout.CENTER);
        dataPanel.add(getCertificateText(), ConstraintsFactory.createWeightedConstraints(0, row++, 1, 1.0));
        dataPanel.add(getTrustCheckBox(), ConstraintsFactory.createRowConstraints(0, row++));
    }

    private final JCheckBox getTrustCheckBox()
    {
        if (trustCheckBox == null) {
            // Registered under the same key before the check box is created from it.
            resources.register(new ActionBase("SSL_CERT.CHECK_BOX.TRUST"));
            trustCheckBox = resources.createCheckBox("SSL_CERT.CHECK_BOX.TRUST");
        }

        return trustCheckBox;
    }

    private final LabelTextArea getCertificateText()
    {
        if (certificateText == null) {
            certificateText = new LabelTextArea();
            // Wrapping is off, so each line of the formatted text stays on one row.
            certificateText.setLineWrap(false);
            ComponentNamer.setTextComponentName(certificateText, "Cert");
        }

        return certificateText;
    }

    private final String formatCertificate(final X509Certificate cert)
    {
        // A null certificate skips formatting and returns null.
        if (cert != null) {
            try {
                final X500NameParser subject = new X500NameParser(cert.getSubjectX500Principal());
                final X500NameParser issuer = new X500NameParser(cert.getIssuerX500Principal());
                // Order must match the template's argument order: seven subject fields (common
                // name, organisation, unit, locality, state, country, email), the same seven for
                // the issuer, the SHA-1 then the MD5 fingerprint, then the not-before and
                // not-after dates, 18 values in all. Missing name parts become empty strings.
                final Object[] vars = {
                                        StringTool.nullToEmpty(subject.getCommonName()),
                                        StringTool.nullToEmpty(subject.getOrganisation()),
                                        StringTool.nullToEmpty(subject.getOrganisationalUnit()),
                                        StringTool.nullToEmpty(subject.getLocality()),
                                        StringTool.nullToEmpty(subject.getState()),
                                        StringTool.nullToEmpty(subject.getCountry()),
                                        StringTool.nullToEmpty(subject.getEmail()),
                                        StringTool.nullToEmpty(issuer.getCommonName()),
                                        StringTool.nullToEmpty(issuer.getOrganisation()),
                                        StringTool.nullToEmpty(issuer.getOrganisationalUnit()),
                                        StringTool.nullToEmpty(issuer.getLocality()),
                                        StringTool.nullToEmpty(issuer.getState()),
                                        StringTool.nullToEmpty(issuer.getCountry()),
                                        StringTool.nullToEmpty(issuer.getEmail()),
                                        KeyStoreLoader.getSha1Fingerprint(cert),
                                        KeyStoreLoader.getMd5Fingerprint(cert),
                                        dateFormat.format3(cert.getNotBefore()),
                                        dateFormat.format3(cert.getNotAfter())
                };

                // Any exception from parsing, fingerprinting or formatting is caught below, logged
                // as a warning, and yields null.
                return resources.getResourceManager().formatString("SSL_CERT.LABELMODEL.CERTIFICATE.NAME", vars);
            } catch (final Exception e) {
                logger.warn("Failed to generate the certificate message!", e);
            }
        }

        return null;
    }

    public final void showCertificate(MailSSLCertificateData certData)
    {
        certificateData = certData;
        String certStr = formatCertificate(certData.getCertificate());

        // A single trailing CRLF from the template is cut off; for example, a 120-character text
        // ending in CRLF becomes 118 characters. Null text is passed on unchanged.
        if (certStr != null && certStr.endsWith("\r\n")) {
            certStr = certStr.substring(0, certStr.length() - 2);
        }

        getCertificateText().setText(certStr);
        getCertificateText().doLayout();
        // The check box starts from the trust flag carried in the shown data.
        getTrustCheckBox().setSelected(certData.isTrusted());
    }

    public final MailSSLCertificateData getCertificateData()
    {
        // The box state overwrites the stored trust flag, so the returned object carries the
        // user's choice; certificateData is set only by showCertificate.
        certificateData.setTrusted(getTrustCheckBox().isSelected());
        return certificateData;
    }

    static
    {
        // The formatter comes from a shared cache keyed by its pattern.
        dateFormat = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd");
    }

}
