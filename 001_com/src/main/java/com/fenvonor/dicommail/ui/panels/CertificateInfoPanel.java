/*
 * Displays one SSL certificate's details as text, with a check box the user ticks to trust it.
 * setCertificateData stores the data object, formats the certificate into the text area and sets
 * the check box from the stored trusted flag. getCertificateData copies the check box state back
 * into that same object and returns it, so setCertificateData must be called first. Both
 * components are created lazily by their getters and are reused after that.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DistinguishedName;
import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundTextArea;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.ssl.VisusSSLUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.security.cert.X509Certificate;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;

/**
 * Panel to show and accept a certificate.
 *
 */
public class CertificateInfoPanel extends AbstractActionPanel {

    private static final long serialVersionUID = 1L;

    /**
     * A single static instance, shared by every panel, that formats the certificate's validity
     * start and end dates as year-month-day.
     */
    private static final SyncSimpleDateFormat DATE_FORMAT = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd");

    private final Logger logger;

    /**
     * Set only by setCertificateData. getCertificateData later writes the user's trust choice into
     * this object.
     */
    private MailSSLCertificateData certificateData;

    private BoundTextArea certificateTextArea;
    private JCheckBox trustCheckBox;

    /**
     * Constructor.
     *
     * @param resources The resource manager
     * @param logger The logger
     */
    public CertificateInfoPanel(ResourceActionRegistry resources, Logger logger) {
        super(resources);

        this.logger = logger;

        buildLayout();
    }

    private void buildLayout() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel etchedPanel = new JPanel(new GridBagLayout());
        // Counting starts at 1, so the text area is placed in row 1 and the check box in row 2.
        int row = 1;

        panel.setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 3));

        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);

        etchedPanel.setBorder(BorderFactory.createEtchedBorder());
        panel.add(etchedPanel, BorderLayout.CENTER);

        etchedPanel.add(getCertificateTextArea(), GridBagLayouts.createWeightedCell(0, row++, 1, 1));
        etchedPanel.add(getTrustCheckBox(), GridBagLayouts.createCell(0, row++));
    }

    private JCheckBox getTrustCheckBox() {
        // The action is registered under the same key before the check box is created from that
        // key.
        if (trustCheckBox == null) {
            final BaseAction action = new BaseAction("SSL_CERT.CHECK_BOX.TRUST");
            resources.addAction(action);
            trustCheckBox = resources.createCheckBox("SSL_CERT.CHECK_BOX.TRUST");
        }
        return trustCheckBox;
    }

    private BoundTextArea getCertificateTextArea() {
        if (certificateTextArea == null) {
            certificateTextArea = new BoundTextArea();
            // Wrapping is off, so each formatted line of the certificate text stays on one line.
            certificateTextArea.setLineWrap(false);
            ComponentNames.nameTextComponent(certificateTextArea, "Cert");
        }
        return certificateTextArea;
    }

    /**
     * Fills 18 message arguments. Indices 0 to 6 hold the subject name parts and 7 to 13 hold the
     * issuer parts in the same order. Index 14 is the serial number, 15 the digest, and 16 and 17
     * the validity start and end. Returns null when the certificate is null, or when any step
     * throws, after logging a warning.
     */
    private String formatCertificate(X509Certificate certificate) {
        if (certificate != null) {
            final Object[] args = new Object[18];
            try {
                final DistinguishedName subjectDN = new DistinguishedName(certificate.getSubjectX500Principal());
                final DistinguishedName issuerDN = new DistinguishedName(certificate.getIssuerX500Principal());

                // Name parts missing from a distinguished name become empty strings, so the
                // message never shows the word null.
                args[0] = StringTool.nullToEmpty(subjectDN.getCommonName());
                args[1] = StringTool.nullToEmpty(subjectDN.getOrganization());
                args[2] = StringTool.nullToEmpty(subjectDN.getOrganizationalUnit());
                args[3] = StringTool.nullToEmpty(subjectDN.getLocality());
                args[4] = StringTool.nullToEmpty(subjectDN.getStateOrProvince());
                args[5] = StringTool.nullToEmpty(subjectDN.getCountry());
                args[6] = StringTool.nullToEmpty(subjectDN.getEmail());
                args[7] = StringTool.nullToEmpty(issuerDN.getCommonName());
                args[8] = StringTool.nullToEmpty(issuerDN.getOrganization());
                args[9] = StringTool.nullToEmpty(issuerDN.getOrganizationalUnit());
                args[10] = StringTool.nullToEmpty(issuerDN.getLocality());
                args[11] = StringTool.nullToEmpty(issuerDN.getStateOrProvince());
                args[12] = StringTool.nullToEmpty(issuerDN.getCountry());
                args[13] = StringTool.nullToEmpty(issuerDN.getEmail());
                // The serial number is shown as uppercase hexadecimal, so a serial of 255 appears
                // as FF.
                args[14] = certificate.getSerialNumber().toString(16).toUpperCase();
                args[15] = VisusSSLUtils.getSHADigest(certificate);
                args[16] = DATE_FORMAT.format(certificate.getNotBefore());
                args[17] = DATE_FORMAT.format(certificate.getNotAfter());

                return resources.formatString("SSL_CERT.LABELMODEL.CERTIFICATE.NAME", args);
            } catch (Exception e) {
                logger.warn("Failed to generate the certificate message!", e);
            }
        }
        return null;
    }

    /**
     * Set the certificate data.
     *
     * @param certificateData The certificate data
     */
    public final void setCertificateData(MailSSLCertificateData certificateData) {
        this.certificateData = certificateData;

        String text = formatCertificate(certificateData.getCertificate());
        // Removes one trailing CRLF pair from the formatted text. A null result passes through
        // unchanged to setText.
        if (text != null && text.endsWith("\r\n")) {
            text = text.substring(0, text.length() - 2);
        }

        getCertificateTextArea().setText(text);
        getCertificateTextArea().doLayout();
        getTrustCheckBox().setSelected(certificateData.isTrusted());
    }

    /**
     * @return The certificate data
     */
    public final MailSSLCertificateData getCertificateData() {
        // The check box state replaces the trusted flag on the stored object, and that same object
        // is returned.
        certificateData.setTrusted(getTrustCheckBox().isSelected());
        return certificateData;
    }
}
