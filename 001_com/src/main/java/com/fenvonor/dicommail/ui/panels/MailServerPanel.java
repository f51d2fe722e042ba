/*
 * Edits one mail server record in a Swing form with three bordered groups: display name, receive
 * settings and send settings. setServer copies a record, or a fresh one for null, into the widgets
 * through updateFromServer. initialize checks the name and both hosts, and collectServer writes
 * the widget values back into that same record. The list given to setServers is only read by the
 * duplicate-name check, so it should be set before initialize runs. Picking a protocol rewrites
 * its port field to that protocol's default, but only while the field still holds one of the known
 * default ports. Each widget is created on first use by its getter and cached in a field.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.AuthType;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.dicommail.ui.utils.LabelAligner;
import com.fenvonor.dicommail.ui.utils.ReceiveProtocol;
import com.fenvonor.dicommail.ui.utils.SendProtocol;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.jiveX.tools.swing.combo.ItemLabelProvider;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.RangeNumberDocument;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The resources object used throughout for labels, border panels, actions and check boxes is not
 * declared here; it comes from AbstractActionPanel or one of its ancestors.
 */
public class MailServerPanel extends AbstractActionPanel {

   private static final long serialVersionUID = 1L;

   /**
    * The default ports are kept as strings so they can be compared directly with the text of the
    * port fields and written back into them without conversion.
    */
   private static final String POP3_PORT = "110";
   private static final String POP3S_PORT = "995";
   private static final String IMAP_PORT = "143";
   private static final String IMAPS_PORT = "993";
   private static final String SMTPS_PORT = "465";
   private static final String SMTP_PORT = "25";

   /**
    * Label provider for the authentication combo box: it turns an AuthType into its localized
    * label with AuthType.getAuthLabel. A null item yields the empty string, so an empty selection
    * shows as blank.
    */
   private static class AuthenticationRenderer implements ItemLabelProvider {

      private final ResourceInterface resources;

      public AuthenticationRenderer(final ResourceInterface resources) {
         super();
         this.resources = resources;
      }

      @Override
      public String getLabel(final Object value) {
         String result = "";

         if (value != null) {
            result = AuthType.getAuthLabel(this.resources, (AuthType) value);
         }

         return result;
      }
   }

   /**
    * Same pattern as AuthenticationRenderer, but for SendProtocol items; null gives an empty
    * label.
    */
   private static class SendProtocolRenderer implements ItemLabelProvider {

      private final ResourceInterface resources;

      public SendProtocolRenderer(final ResourceInterface resources) {
         super();
         this.resources = resources;
      }

      @Override
      public String getLabel(final Object value) {
         String result = "";

         if (value != null) {
            result = SendProtocol.getLabel(this.resources, (SendProtocol) value);
         }

         return result;
      }
   }

   /**
    * Same pattern for ReceiveProtocol items; null gives an empty label.
    */
   private static class ReceiveProtocolRenderer implements ItemLabelProvider {

      private final ResourceInterface resources;

      public ReceiveProtocolRenderer(final ResourceInterface resources) {
         super();
         this.resources = resources;
      }

      @Override
      public String getLabel(final Object value) {
         String result = "";

         if (value != null) {
            result = ReceiveProtocol.getLabel(this.resources, (ReceiveProtocol) value);
         }

         return result;
      }
   }

   /**
    * Holds all six default ports, receive and send alike, in one list. Both protocol-change
    * handlers use it to decide whether a port field still holds a default that may be replaced.
    * Because the list is shared, a receive port of 25 also counts as a default and is overwritten
    * when the receive protocol changes.
    */
   private static final ArrayList<String> KNOWN_PORTS = new ArrayList<String>(6);

   static {
      KNOWN_PORTS.add(POP3_PORT);
      KNOWN_PORTS.add(POP3S_PORT);
      KNOWN_PORTS.add(IMAP_PORT);
      KNOWN_PORTS.add(IMAPS_PORT);
      KNOWN_PORTS.add(SMTP_PORT);
      KNOWN_PORTS.add(SMTPS_PORT);
   }

   /**
    * One instance is shared by all three group panels, and every label is passed through its
    * addLabel before being placed.
    */
   private final LabelAligner labelBuilder;

   /**
    * Starts as an empty immutable list so that isDuplicateName can iterate safely even if
    * setServers was never called.
    */
   private List<DicomMailServer> servers = Collections.emptyList();
   /**
    * The record being edited. It is null until setServer runs, and collectServer and
    * isDuplicateName dereference it, so setServer must be called first.
    */
   private DicomMailServer server;
   private JTextField serverNameField;
   private JTextField receiveHostField;
   private JTextField receivePortField;
   private JTextField sendHostField;
   private JTextField sendPortField;
   private JTextField receiveCountField;
   private JTextField sendCountField;
   private JTextField sendSizeField;
   private AutoSizeComboBox receiveProtocolBox;
   private AutoSizeComboBox sendProtocolBox;
   private AutoSizeComboBox sendAuthBox;
   private JCheckBox sendEnabledBox;

   public MailServerPanel(final ResourceActionRegistry actionManager) {
      super(actionManager);

      this.labelBuilder = new LabelAligner();

      initLayout();
   }

   private void initLayout() {
      setLayout(new BorderLayout());
      add(createMainPanel(), BorderLayout.CENTER);
   }

   /**
    * Stacks the three group panels in one column, each with weight 1.0, then puts an empty panel
    * in a filled cell below them as filler.
    */
   private JPanel createMainPanel() {
      final JPanel result = new JPanel(new GridBagLayout());
      int row = 0;

      result.add(createServerPanel(), GridBagLayouts.createWeightedCell(0, row++, 1, 1.0));
      result.add(createReceivePanel(), GridBagLayouts.createWeightedCell(0, row++, 1, 1.0));
      result.add(createSendPanel(), GridBagLayouts.createWeightedCell(0, row++, 1, 1.0));
      result.add(new JPanel(), GridBagLayouts.createFilledCellNoInsets(0, row++));

      return result;
   }

   private Component createServerPanel() {
      final JLabel nameLabel = this.resources.createLabel("MAIL_SERVER.LABEL.DISPLAY_NAME");
      final JPanel result = this.resources.createBorderPanel("MAIL_SERVER.BORDER.SERVER");
      int row = 0;

      result.setLayout(new GridBagLayout());
      // The name row uses width 2, as do the other groups' rows, while the host rows use width 1
      // and leave column 2 for their port field.
      GridBagLayouts.addLabeledRow(result,
         this.labelBuilder.addLabel(nameLabel),
         getServerNameField(),
         row++,
         2);

      return result;
   }

   private Component createReceivePanel() {
      final JLabel recvHostLabel = this.resources.createLabel("MAIL_SERVER.LABEL.RECEIVE_HOST");
      final JLabel recvProtocolLabel = this.resources.createLabel("MAIL_SERVER.LABEL.RECEIVE_PROTOCOL");
      final JLabel recvCountLabel = this.resources.createLabel("MAIL_SERVER.LABEL.RECEIVE_MAX_MESSAGES");
      final JPanel result = this.resources.createBorderPanel("ACCOUNT.LABEL.RECEIVE_SERVER");
      int row = 0;

      result.setLayout(new GridBagLayout());
      // The host row gets width 1 so that the port field can sit beside it at column 2 on the same
      // row. That is why row is advanced only after the port field is added.
      GridBagLayouts.addLabeledRow(result,
         this.labelBuilder.addLabel(recvHostLabel),
         getReceiveHostField(),
         row,
         1);
      result.add(getReceivePortField(), GridBagLayouts.createCell(2, row));
      row++;
      GridBagLayouts.addLabeledRow(result,
         this.labelBuilder.addLabel(recvProtocolLabel),
         getReceiveProtocolBox(),
         row++,
         2);
      GridBagLayouts.addLabeledRow(result,
         this.labelBuilder.addLabel(recvCountLabel),
         getReceiveCountField(),
         row++,
         2);

      return result;
   }

   private Component createSendPanel() {
      final JLabel sendHostLabel = this.resources.createLabel("MAIL_SERVER.LABEL.SEND_HOST");
      final JLabel sendProtocolLabel = this.resources.createLabel("MAIL_SERVER.LABEL.SEND_PROTOCOL");
      final JLabel sendAuthLabel = this.resources.createLabel("MAIL_SERVER.LABEL.SEND_AUTHENTICATION");
      final JLabel sendCountLabel = this.resources.createLabel("MAIL_SERVER.LABEL.SEND_MAX_MESSAGES");
      final JLabel sendSizeLabel = this.resources.createLabel("MAIL_SERVER.LABEL.MESSAGE_SIZE");
      final JPanel result = this.resources.createBorderPanel("ACCOUNT.LABEL.SEND_SERVER");
      int row = 0;

      result.setLayout(new GridBagLayout());
      // Same layout as the receive group: the host uses width 1, and the send port shares that row
      // at column 2.
      GridBagLayouts.addLabeledRow(result,
         this.labelBuilder.addLabel(sendHostLabel),
         getSendHostField(),
         row,
         1);
      result.add(getSendPortField(), GridBagLayouts.createCell(2, row));
      row++;
      GridBagLayouts.addLabeledRow(result,
         this.labelBuilder.addLabel(sendProtocolLabel),
         getSendProtocolBox(),
         row++,
         2);
      GridBagLayouts.addLabeledRow(result,
         this.labelBuilder.addLabel(sendAuthLabel),
         getSendAuthBox(),
         row++,
         2);
      GridBagLayouts.addLabeledRow(result,
         this.labelBuilder.addLabel(sendCountLabel),
         getSendCountField(),
         row++,
         2);
      GridBagLayouts.addLabeledRow(result,
         this.labelBuilder.addLabel(sendSizeLabel),
         getSendSizeField(),
         row++,
         2);
      // The check box has no label of its own; it starts at column 1 and spans two columns on the
      // last row.
      result.add(getSendEnabledBox(), GridBagLayouts.createCellSpan(1, row++, 2));

      return result;
   }

   protected JTextField getServerNameField() {
      if (this.serverNameField == null) {
         this.serverNameField = new JTextField();
         this.serverNameField.setColumns(40);
         ComponentNames.nameTextComponent(this.serverNameField, "ServerName");
      }
      return this.serverNameField;
   }

   protected JTextField getReceiveHostField() {
      if (this.receiveHostField == null) {
         this.receiveHostField = new JTextField();
         ComponentNames.nameTextComponent(this.receiveHostField, "ReceiveServer");
      }
      return this.receiveHostField;
   }

   /**
    * The numeric document is installed before setText, so the POP3 default text goes through it.
    * The field shows 110 until updateFromServer writes the stored port.
    */
   protected JTextField getReceivePortField() {
      if (this.receivePortField == null) {
         this.receivePortField = new JTextField();
         // The range document, built with 65535 and 0, limits what the port field accepts; the
         // send port field uses the same bounds.
         this.receivePortField.setDocument(new RangeNumberDocument(65535L, 0L));
         this.receivePortField.setText(POP3_PORT);
         this.receivePortField.setColumns(5);
         ComponentNames.nameTextComponent(this.receivePortField, "ReceivePort");
      }
      return this.receivePortField;
   }

   private AutoSizeComboBox getReceiveProtocolBox() {
      if (this.receiveProtocolBox == null) {
         final ItemLabelProvider renderer = new ReceiveProtocolRenderer(this.resources.getResourceManager());

         this.receiveProtocolBox = new AutoSizeComboBox(renderer);
         this.receiveProtocolBox.setItemArray(ReceiveProtocol.values());
         // Swing item listeners get a DESELECTED event for the old item as well as a SELECTED
         // event for the new one. Reacting only to SELECTED runs the handler once per change,
         // after the new item is already selected.
         this.receiveProtocolBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent evt) {
               if (evt.getStateChange() == ItemEvent.SELECTED) {
                  onReceiveProtocolChanged();
               }
            }
         });
         ComponentNames.nameComboBox(this.receiveProtocolBox, "ReceiveProtocol");
      }
      return this.receiveProtocolBox;
   }

   protected JTextField getSendHostField() {
      if (this.sendHostField == null) {
         this.sendHostField = new JTextField();
         ComponentNames.nameTextComponent(this.sendHostField, "SendHost");
      }
      return this.sendHostField;
   }

   /**
    * Starts with the SMTP default of 25, mirroring the receive port field's POP3 default.
    */
   protected JTextField getSendPortField() {
      if (this.sendPortField == null) {
         this.sendPortField = new JTextField();
         this.sendPortField.setDocument(new RangeNumberDocument(65535L, 0L));
         this.sendPortField.setText(SMTP_PORT);
         this.sendPortField.setColumns(5);
         ComponentNames.nameTextComponent(this.sendPortField, "SendPort");
      }
      return this.sendPortField;
   }

   private JTextField getSendSizeField() {
      if (this.sendSizeField == null) {
         this.sendSizeField = new JTextField();
         // The text is a size in whole megabytes; setSendMaxMessageSize and getSendMaxMessageSize
         // convert between it and bytes.
         this.sendSizeField.setDocument(new RangeNumberDocument(false));
         ComponentNames.nameTextComponent(this.sendSizeField, "SendMailSize");
      }
      return this.sendSizeField;
   }

   protected JTextField getSendCountField() {
      if (this.sendCountField == null) {
         this.sendCountField = new JTextField();
         // The send and receive count fields use the same numeric document as the size field;
         // their defaults of 20 and 100 come from setSendCount and setReceiveCount.
         this.sendCountField.setDocument(new RangeNumberDocument(false));
         ComponentNames.nameTextComponent(this.sendCountField, "SendMessageCount");
      }
      return this.sendCountField;
   }

   protected JTextField getReceiveCountField() {
      if (this.receiveCountField == null) {
         this.receiveCountField = new JTextField();
         this.receiveCountField.setDocument(new RangeNumberDocument(false));
         ComponentNames.nameTextComponent(this.receiveCountField, "ReceiveMessageCount");
      }
      return this.receiveCountField;
   }

   private AutoSizeComboBox getSendProtocolBox() {
      if (this.sendProtocolBox == null) {
         final ItemLabelProvider renderer = new SendProtocolRenderer(this.resources.getResourceManager());

         this.sendProtocolBox = new AutoSizeComboBox(renderer);
         this.sendProtocolBox.setItemArray(SendProtocol.values());
         this.sendProtocolBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent evt) {
               if (evt.getStateChange() == ItemEvent.SELECTED) {
                  onSendProtocolChanged();
               }
            }
         });
         ComponentNames.nameComboBox(this.sendProtocolBox, "SendProtocol");
      }
      return this.sendProtocolBox;
   }

   private AutoSizeComboBox getSendAuthBox() {
      if (this.sendAuthBox == null) {
         final ItemLabelProvider renderer = new AuthenticationRenderer(this.resources.getResourceManager());

         this.sendAuthBox = new AutoSizeComboBox(renderer);
         this.sendAuthBox.setItemArray(AuthType.values());
         ComponentNames.nameComboBox(this.sendAuthBox, "SendAuthentication");
      }
      return this.sendAuthBox;
   }

   /**
    * The check box is built from a named action. That action is registered only if the key is not
    * already known, so an existing action with this key is reused rather than added a second time.
    */
   private JCheckBox getSendEnabledBox() {
      if (this.sendEnabledBox == null) {
         final String key = "MAIL_SERVER.CHECK_BOX.SEND_ENABLED";
         if (!this.resources.hasAction(key)) {
            this.resources.addAction(new BaseAction(key));
         }
         this.sendEnabledBox = this.resources.createCheckBox(key);
      }
      return this.sendEnabledBox;
   }

   /**
    * Replaces the port with the default for the newly chosen protocol only when the current text
    * is one of the known default ports. For example, "110" becomes "993" when IMAPS is chosen,
    * while a custom "8110" is kept. Protocols without a case here leave the port unchanged.
    */
   protected void onReceiveProtocolChanged() {
      final String port = getReceivePortField().getText();

      if (KNOWN_PORTS.contains(port)) {
         final Object itemObject = getReceiveProtocolBox().getSelectedValue();

         if (itemObject != null) {
            final ReceiveProtocol protocol = (ReceiveProtocol) itemObject;

            switch(protocol) {
               case POP3:
                  getReceivePortField().setText(POP3_PORT);
                  break;
               case POP3S:
                  getReceivePortField().setText(POP3S_PORT);
                  break;
               case IMAP:
                  getReceivePortField().setText(IMAP_PORT);
                  break;
               case IMAPS:
                  getReceivePortField().setText(IMAPS_PORT);
                  break;
               default:
                  // Ignored.
            }
         }
      }
   }

   /**
    * Works like onReceiveProtocolChanged for the send side. SMTP and SMTP_START both map to 25,
    * and SMTPS maps to 465. So "465" becomes "25" when SMTP is chosen, and a custom "2525" is
    * kept.
    */
   protected void onSendProtocolChanged() {
      final String port = getSendPortField().getText();

      if (KNOWN_PORTS.contains(port)) {
         final Object itemObject = getSendProtocolBox().getSelectedValue();

         if (itemObject != null) {
            final SendProtocol protocol = (SendProtocol) itemObject;

            switch(protocol) {
               case SMTP:
                  getSendPortField().setText(SMTP_PORT);
                  break;
               case SMTP_START:
                  getSendPortField().setText(SMTP_PORT);
                  break;
               case SMTPS:
                  getSendPortField().setText(SMTPS_PORT);
                  break;
               default:
                  // Ignored.
            }
         }
      }
   }

   @Override
   public void initialize() throws DicomMailTranslatableException {
      final String name = getServerNameField().getText();

      // Hosts are checked only for length, whereas the name goes through StringTool.isDefined.
      if (!StringTool.isDefined(name)) {
         getServerNameField().requestFocusInWindow();
         throw new DicomMailTranslatableException("Missing server name!", "ACCOUNT.MESSAGE.MISSING_NAME");
      }
      if (isDuplicateName(name)) {
         getServerNameField().requestFocusInWindow();
         throw new DicomMailTranslatableException("Duplicate server name!", "ACCOUNT.MESSAGE.DUPLICATE_NAME");
      }
      if (getReceiveHostField().getText().length() < 1) {
         getReceiveHostField().requestFocusInWindow();
         throw new DicomMailTranslatableException("Missing server name!", "ACCOUNT.MESSAGE.MISSING_RECEIVE_HOST");
      }
      if (getSendHostField().getText().length() < 1) {
         getSendHostField().requestFocusInWindow();
         throw new DicomMailTranslatableException("Missing server name!", "ACCOUNT.MESSAGE.MISSING_SEND_HOST");
      }
   }

   /**
    * A name counts as a duplicate only if a record with a different JiveMailServerID already uses
    * it. The edited record's own entry in the list matches itself and is skipped. Matching uses
    * equals, so it is exact and case-sensitive.
    */
   private boolean isDuplicateName(final String name) {
      for (final DicomMailServer server : this.servers) {
         if (name.equals(server.getServerName())) {
            if (server.getJiveMailServerID() != this.server.getJiveMailServerID()) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * With nothing selected, this falls back to POP3, which matches the port field's 110 default.
    * getSendProtocol and getSendAuthentication fall back the same way, to SMTP and NONE.
    */
   protected ReceiveProtocol getReceiveProtocol() {
      final Object itemObject = getReceiveProtocolBox().getSelectedValue();
      if (itemObject != null) {
         return (ReceiveProtocol) itemObject;
      }
      return ReceiveProtocol.POP3;
   }

   protected SendProtocol getSendProtocol() {
      final Object itemObject = getSendProtocolBox().getSelectedValue();
      if (itemObject != null) {
         return (SendProtocol) itemObject;
      }
      return SendProtocol.SMTP;
   }

   protected AuthType getSendAuthentication() {
      final Object itemObject = getSendAuthBox().getSelectedValue();
      if (itemObject != null) {
         return (AuthType) itemObject;
      }
      return AuthType.NONE;
   }

   /**
    * Converts bytes to whole megabytes with integer division and clears the field first. For
    * example, 5242880 shows "5", 7340031 shows "6" (rounded down), and 500000 gives 0, which
    * leaves the field empty. collectServer then stores that empty field as 0.
    */
   private void setSendMaxMessageSize(final long size) {
      getSendSizeField().setText(null);
      if (size > 0) {
         final long sizeMB = size / 1024 / 1024;
         if (sizeMB > 0) {
            final String text = Long.toString(sizeMB);
            getSendSizeField().setText(text);
         }
      }
   }

   /**
    * Reads whole megabytes and multiplies by 1024L twice in long arithmetic, so "3000" gives
    * 3145728000 with no int overflow. Empty text, text that does not parse, or text too large for
    * an int gives 0. Round trip: 5242880 bytes shows "5" and is read back as 5242880.
    */
   protected long getSendMaxMessageSize() {
      final String text = getSendSizeField().getText();

      if (text != null) {
         if (text.length() > 0) {
            try {
               final int sizeMB = Integer.valueOf(text).intValue();
               return sizeMB * 1024L * 1024L;
            } catch (final NumberFormatException error) {
               // Not a valid number: no size limit.
            }
         }
      }
      return 0L;
   }

   /**
    * The given list itself is stored rather than a copy; null is replaced by an empty list so the
    * duplicate check can always iterate.
    */
   public final void setServers(final List<DicomMailServer> servers) {
      if (servers != null) {
         this.servers = servers;
      } else {
         this.servers = Collections.emptyList();
      }
   }

   /**
    * With null, a new DicomMailServer is created, so collectServer later returns that new object
    * instead of null.
    */
   public final void setServer(final DicomMailServer server) {
      this.server = server;
      if (server == null) {
         this.server = new DicomMailServer();
      }
      updateFromServer();
   }

   private void updateFromServer() {
      final ReceiveProtocol recvProtocol = ReceiveProtocol.getReceiveProtocol(this.server);
      final SendProtocol sendProtocol = SendProtocol.getSendProtocol(this.server);
      final AuthType auth = AuthType.getAuthType(this.server);

      getServerNameField().setText(this.server.getServerName());
      getReceiveHostField().setText(this.server.getReceiveHost());
      // The protocol is selected before the port is written. If selecting fires the protocol
      // listener and it puts a default into the port field, setReceivePort then replaces it with
      // the stored port. The send side repeats the same order at selectItem and setSendPort.
      getReceiveProtocolBox().selectItem(recvProtocol);
      setReceivePort(this.server.getReceivePort());
      setReceiveCount(this.server.getReceiveConnectionMessageCount());
      getSendHostField().setText(this.server.getSendHost());
      getSendProtocolBox().selectItem(sendProtocol);
      getSendAuthBox().selectItem(auth);
      setSendPort(this.server.getSendPort());
      setSendCount(this.server.getSendConnectionMessageCount());
      // A size of zero or less, meaning no limit, leaves the size field empty rather than showing
      // "0".
      if (this.server.getSendMaxMessageSize() > 0) {
         setSendMaxMessageSize(this.server.getSendMaxMessageSize());
      } else {
         getSendSizeField().setText(null);
      }
      getSendEnabledBox().setSelected(this.server.isSendMessagesEnabled());
   }

   /**
    * A port of zero or less, as collectServer stores for an empty or unparsable field, is shown as
    * the POP3 default 110.
    */
   protected void setReceivePort(final int port) {
      if (port > 0) {
         final String text = Integer.toString(port);
         getReceivePortField().setText(text);
      } else {
         getReceivePortField().setText(POP3_PORT);
      }
   }

   /**
    * A count of zero or less is shown as the default of 100; the send side uses 20 instead.
    */
   protected void setReceiveCount(final int count) {
      if (count > 0) {
         final String text = Integer.toString(count);
         getReceiveCountField().setText(text);
      } else {
         getReceiveCountField().setText("100");
      }
   }

   /**
    * A port of zero or less is shown as the SMTP default 25.
    */
   protected void setSendPort(final int port) {
      if (port > 0) {
         final String text = Integer.toString(port);
         getSendPortField().setText(text);
      } else {
         getSendPortField().setText(SMTP_PORT);
      }
   }

   protected void setSendCount(final int count) {
      if (count > 0) {
         final String text = Integer.toString(count);
         getSendCountField().setText(text);
      } else {
         getSendCountField().setText("20");
      }
   }

   /**
    * Empty or unparsable port and count fields are stored as 0, which updateFromServer shows as
    * the default. The returned object is the one passed to setServer, changed in place.
    */
   public final DicomMailServer collectServer() {
      // Values are copied from the widgets without validation; the name and host checks live in
      // initialize.
      this.server.setServerName(getServerNameField().getText());
      this.server.setReceiveHost(getReceiveHostField().getText());
      this.server.setReceivePort(parseIntOrZero(getReceivePortField().getText()));
      this.server.setReceiveConnectionMessageCount(parseIntOrZero(getReceiveCountField().getText()));
      ReceiveProtocol.setReceiveProtocol(this.server, getReceiveProtocol());
      this.server.setSendHost(getSendHostField().getText());
      this.server.setSendPort(parseIntOrZero(getSendPortField().getText()));
      this.server.setSendConnectionMessageCount(parseIntOrZero(getSendCountField().getText()));
      // The size goes through getSendMaxMessageSize, so megabytes are stored as bytes, and an
      // empty field is stored as 0.
      this.server.setSendMaxMessageSize(getSendMaxMessageSize());
      this.server.setSendMessagesEnabled(getSendEnabledBox().isSelected());

      SendProtocol.setSendProtocol(this.server, getSendProtocol());
      AuthType.setAuthType(this.server, getSendAuthentication());

      return this.server;
   }

   /**
    * Turns field text into an int, with 0 for anything that cannot be used. For example, "" and
    * null give 0, "993" gives 993, and "99999999999" gives 0 because it overflows an int and
    * parseInt throws.
    */
   private static int parseIntOrZero(final String text) {
      if (text == null || text.length() < 1) {
         return 0;
      }
      try {
         return Integer.parseInt(text);
      } catch (final NumberFormatException e) {
         return 0;
      }
   }

}
