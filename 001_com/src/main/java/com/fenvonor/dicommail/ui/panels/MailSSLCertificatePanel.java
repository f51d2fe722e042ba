/*
 * Shows one mail certificate: a text label filled from a resource template with the certificate's
 * details, and below it a table of PGP signatures. setCertificate is the entry point. It builds
 * the message through buildMessage, which fills numbered placeholders with escaped values, and
 * then either loads the PGP signatures into the table or empties the table for non-PGP
 * certificates. The panel obtains its own logger by a fixed name and formats dates through one
 * shared year-month-day formatter.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.model.PgpSignatureTableModel;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundLabel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.data.CertificateSignaturePGP;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.text.templates.TextTemplates;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class MailSSLCertificatePanel extends DirtyAwarePanel {

   private static final long serialVersionUID = 1L;

   private static final String LOGGER_NAME = "jx.gui.mail.MailSSLCertificatePanel";
   /**
    * Shared by all instances; it formats the creation and expiry dates in buildMessage.
    */
   private static final SyncSimpleDateFormat DATE_FORMAT = SyncSimpleDateFormatCache.getInstance ("yyyy-MM-dd");

   //----- private members ------------------------------------------------------------------------

   private final Logger logger;
   private final ResourceActionRegistry resources;

   /**
    * Created lazily by getMessageView; the first call comes from initLayout.
    */
   private BoundLabel messageView = null;

   private PgpSignatureTableModel signatureModel;
   private VisusTableViewer<CertificateSignaturePGP> signatureTable;

   //----- public constructors --------------------------------------------------------------------

   public MailSSLCertificatePanel(ResourceActionRegistry resources) {
      super();
      this.resources = resources;
      logger = LoggerFactory.getInstance(LOGGER_NAME);
      initLayout();
   }

   //----- private methods ------------------------------------------------------------------------

   private final void initLayout() {
      // Rows start at 1: the message takes row 1 with weight, and the signature table takes row 2.
      int row = 1;
      DirtyAwarePanel top = new DirtyAwarePanel(new BorderLayout());
      DirtyAwarePanel panel = new DirtyAwarePanel(new GridBagLayout());
      
      top.setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 3));
      
      setLayout(new BorderLayout());
      add(top, BorderLayout.CENTER);
      
      panel.setBorder(BorderFactory.createEtchedBorder());
      top.add(panel, BorderLayout.CENTER);
      
      // -------- certificate message
      panel.add(getMessageView(), GridBagLayouts.createWeightedCell(0, row++, 1, 1.0));
      // --------------- Signatures
      panel.add(createSignaturesPanel(), GridBagLayouts.createFilledCell (0, row++));
   }

   private final BoundLabel getMessageView() {
      if (messageView == null)
         messageView = new BoundLabel();
      return (messageView);
   }
   
   private JComponent createSignaturesPanel() {
      // 800 by 120 is used as both the preferred and the current size of the scroll pane around
      // the signature table.
      final Dimension PREF_SIZE = new Dimension(800, 120);
      
      final DirtyAwarePanel pane = new DirtyAwarePanel(new BorderLayout());
      
      VisusJTable tab = new VisusJTable();
      WheelScrollPane scroll = new WheelScrollPane(tab);
      // signatureTable wraps the table and this model; setCertificate later fills or empties it.
      signatureModel = new PgpSignatureTableModel(resources);
      signatureTable = new VisusTableViewer<>(tab, signatureModel, getLocale());
      ComponentNames.nameTable(tab, "Signatures");
                     
      scroll.setPreferredSize(PREF_SIZE);
      scroll.setSize(PREF_SIZE);
      
      pane.add(scroll, BorderLayout.CENTER);
      return (pane);
   }

   //----- public methods -------------------------------------------------------------------------

   public final void setCertificate(DicomMailCertificate cert) {
      // cert and its certificate data must be non-null here, since both are dereferenced before
      // buildMessage's own null check.
      CertificateData data = cert.getCertificate();
      String message = buildMessage(cert);
      
      // Only PGP data carries signatures; for any other type the table is emptied so rows from a
      // previous certificate do not remain.
      if (data.isPgp()) {
         CertificateDataPGP crt_pgp = (CertificateDataPGP) data;
         signatureTable.setElements(crt_pgp.getSignatures());
      } else
         signatureTable.removeAllElements();
      
      // A null message, produced when building fails, is passed to the label unchanged.
      getMessageView().setText(message);
      getMessageView().doLayout();
   }

   //----- private methods ------------------------------------------------------------------------

   private final String buildMessage(DicomMailCertificate cert) {
      if (cert != null) {
         Map<String,Object> vars = new HashMap<>();
         // The template uses placeholders keyed "0" to "6", filled from the values array by index.
         String message = resources.getText("PGP_LIST.LABELMODEL.CERTIFICATE.NAME");

         try {
            CertificateData crt = cert.getCertificate();
            // Index 6 is left null, and index 0 holds the description unless it is replaced below.
            String[] values = new String[] {
                  escapeText (cert.getDescription()),
                  escapeText (cert.getAlgorithm()),
                  escapeText (cert.getBitStrength()),
                  escapeText (DATE_FORMAT.format(cert.getCreationDate())),
                  escapeText (DATE_FORMAT.format(cert.getExpireDate ())),
                  escapeText (cert.getFingerprint()),
                  null
            };

            // For PGP certificates, placeholder 0 shows the user IDs instead of the description.
            if (crt.isPgp())
               values[0] = formatSignatures((CertificateDataPGP) crt);

            for(int i=0; i<values.length; i++)
               vars.put(Integer.toString(i), values[i]);

            return (TextTemplates.fill(message, vars, true));
         } catch(Exception e) {
            // Any failure while reading or formatting the fields is logged and yields null instead
            // of reaching setCertificate.
            logger.warn ("Failed to generate the certificate message!", e);
            return (null);
         }
      } else
         return (null);
   }

   private String formatSignatures(CertificateDataPGP cert) {
      StringBuilder result = new StringBuilder();
      List<String> userIDs = cert.getUserIDs();

      // A null list gives an empty string; with the IDs "a" and "b" the result is "a<BR>b", with
      // each ID escaped and the separators left as they are.
      if (userIDs != null) {
         for (String userID : userIDs) {
            if (result.length() > 0)
               result.append("<BR>");
            result.append(escapeText(userID));
         }
      }
      
      return (result.toString());
   }

   private String escapeText(String value) {
      // null becomes an empty string, so a missing field leaves its placeholder blank instead of
      // failing.
      if (value != null)
         return (StringTool.escapeSpecialCharacters(value));
      return ("");
   }
}
