/*
 * Shows one certificate: a label with its details filled into a localized template, and, for PGP
 * certificates, a table of the key's signatures. setCertificate drives both views.
 * buildCertificateMessage collects escaped values into a map keyed by index and fills the
 * template; if anything fails, it logs a warning and returns null. Other certificate kinds leave
 * the signature table empty.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.model.SignatureTableModel;
import com.fenvonor.dicommail.ui.utils.ConstraintsFactory;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.table.FilterableTable;
import com.fenvonor.jiveX.tools.swing.views.labels.VisusLabel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.data.CertificateSignaturePGP;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.text.templates.TextTemplates;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class MailSslCertificatePanel extends DirtyAwarePanel {

    private static final long serialVersionUID = 1L;

    private static final String loggerName = "jx.gui.mail.MailSSLCertificatePanel";
    /**
     * Shared formatter for the creation and expiry dates, giving a four-digit year, then month,
     * then day.
     */
    private static final SyncSimpleDateFormat dateFormat = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd");

    // --------------------------------------------------------------------------------------------
    private final ResourceActionRegistry resources;
    private final Logger logger;

    /**
     * Created on first use by getMessageView.
     */
    private VisusLabel messageView = null;

    private SignatureTableModel signatureModel;
    private FilterableTable<CertificateSignaturePGP> signatureTable;

    // --------------------------------------------------------------------------------------------
    public MailSslCertificatePanel(final ResourceActionRegistry resources) {
        super();

        this.resources = resources;

        this.logger = LoggerFactory.getInstance(loggerName);

        buildLayout();
    }

    // --------------------------------------------------------------------------------------------
    private final void buildLayout() {
        // Grid row counter: the message view takes row 1 with weight, and the signatures panel
        // takes row 2.
        int line = 1;

        // structure
        final DirtyAwarePanel mainPanel = new DirtyAwarePanel(new BorderLayout());
        final DirtyAwarePanel panel = new DirtyAwarePanel(new GridBagLayout());

        mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 3));
        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.add(panel, BorderLayout.CENTER);

        // certificate
        panel.add(getMessageView(), ConstraintsFactory.createWeighted(0, line++, 1, 1.0));

        // signatures
        panel.add(createSignaturesPanel(), ConstraintsFactory.createDefault(0, line++));
    }

    // --------------------------------------------------------------------------------------------
    private final VisusLabel getMessageView() {
        if (messageView == null) {
            messageView = new VisusLabel();
        }

        return messageView;
    }

    //---------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private JComponent createSignaturesPanel() {
        // The signature list's scroll pane gets a fixed size of 800 by 120 pixels.
        Dimension listSize = new Dimension(800, 120);

        // structure
        DirtyAwarePanel panel = new DirtyAwarePanel(new BorderLayout());

        // list & model & scroll pane
        VisusJTable signatureList = new VisusJTable();
        WheelScrollPane scroll = new WheelScrollPane(signatureList);

        signatureModel = new SignatureTableModel(resources);
        // signatureTable is assigned here, so setCertificate works only after buildLayout has run,
        // which the constructor ensures.
        signatureTable = new FilterableTable<CertificateSignaturePGP>(signatureList, signatureModel, getLocale());
        ComponentNamer.setComponentName(signatureList, "Signatures");

        // size
        scroll.setPreferredSize(listSize);
        scroll.setSize(listSize);

        // packaging
        panel.add(scroll, BorderLayout.CENTER);

        // done
        return panel;
    }

    // --------------------------------------------------------------------------------------------
    public final void setCertificate(final DicomMailCertificate certificate) {
        // The certificate must be non-null here, since its data is read before
        // buildCertificateMessage checks for null.
        CertificateData cd = certificate.getCertificate();

        String certText = buildCertificateMessage(certificate);

        // PGP data carries signatures to list; any other kind clears the rows left from a
        // previously shown certificate.
        if (cd.isPgp()) {
            CertificateDataPGP pgpCert = (CertificateDataPGP)cd;
            signatureTable.setRows(pgpCert.getSignatures());
        }
        else {
            signatureTable.clearRows();
        }

        // The text is null when the message could not be built; doLayout re-lays out the label for
        // the new text.
        getMessageView().setText(certText);
        getMessageView().doLayout();
    }

    // --------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private final String buildCertificateMessage(final DicomMailCertificate certificate) {
        if (certificate == null) {
            return null;
        }

        // Template placeholders are looked up by the index strings "0" through "6", each mapped to
        // the matching slot of values.
        Map<String, String> attributeMap = new HashMap<String, String>();
        String template = resources.getString("PGP_LIST.LABELMODEL.CERTIFICATE.NAME");
        String[] values = new String[7];

        try {
            CertificateData certData = certificate.getCertificate();

            // first set internal data
            values[0] = escapeText(certificate.getDescription());
            values[1] = escapeText(certificate.getAlgorithm());
            values[2] = escapeText(certificate.getBitStrength());
            values[3] = escapeText(dateFormat.formatDate(certificate.getCreationDate()));
            values[4] = escapeText(dateFormat.formatDate(certificate.getExpireDate()));
            values[5] = escapeText(certificate.getFingerprint());

            // then overwrite with PGP data if available
            if (certData.isPgp()) {
                CertificateDataPGP pgpCert = (CertificateDataPGP)certData;
                values[0] = formatUserIds(pgpCert);
            }

            // Failures while filling the map go to the outer catch, which logs a warning and
            // returns null, as for any other failure here.
            try {
                for (int i = 0; i < values.length; i++) {
                    attributeMap.put(Integer.toString(i), values[i]);
                }
            }
            catch (Exception e) {
                throw asException(e);
            }

            return TextTemplates.fill(template, attributeMap, true);
        }
        catch (Exception e) {
            logger.warn("Failed to generate the certificate message!", e);
            return null;
        }
    }

    // --------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private String formatUserIds(final CertificateDataPGP pgpCert) {
        // User IDs are escaped one by one before joining, so only the <BR> separators remain
        // markup: IDs "a" and "b" become "a<BR>b". A null list yields an empty string.
        StringBuilder sb = new StringBuilder();

        List<String> userIdList = pgpCert.getUserIDs();

        if (userIdList != null) {
            for (String userID : userIdList) {
                if (sb.length() > 0) {
                    sb.append("<BR>");
                }
                sb.append(escapeText(userID));
            }
        }

        return sb.toString();
    }

    // --------------------------------------------------------------------------------------------
    private String escapeText(final String text) {
        // Null text becomes an empty string so the template does not receive null for these
        // fields.
        if (text != null) {
            return StringTool.escapeSpecialCharacters(text);
        }

        return "";
    }

    // --------------------------------------------------------------------------------------------
    private static Exception asException(Exception e) {
        return e;
    }

}
