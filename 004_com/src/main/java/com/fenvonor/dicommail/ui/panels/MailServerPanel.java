/*
 * Builds an editing form for one mail server record with three bordered sections: display name,
 * receive settings and send settings. setServers supplies the list for the duplicate-name check,
 * and setServer loads a record, or a new empty one, into the fields through populateFields.
 * validateInput checks the entries, and buildServer writes the field values back into that same
 * record. The Swing components are created lazily by getter methods, and the constructor's layout
 * pass creates them all. Choosing a protocol in either combo replaces the port with that
 * protocol's standard port, but only while the port still holds one of the six standard values.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AuthType;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.ConstraintsFactory;
import com.fenvonor.dicommail.ui.utils.LabelBuilder;
import com.fenvonor.dicommail.ui.utils.ReceiveProtocol;
import com.fenvonor.dicommail.ui.utils.SendProtocol;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.NumericDocument;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//----------------------------------------------------------------
public class MailServerPanel extends BasePanel {
    /**
     * Builds the label placed beside each field; one instance serves all three sections.
     */
    private final LabelBuilder labelBuilder;

    /**
     * Other saved servers, searched by isDuplicateName. It starts empty and setServers never
     * stores null, so the loop needs no null check.
     */
    private List<DicomMailServer> servers = Collections.emptyList();
    /**
     * The record being edited. setServer sets it, or a fresh DicomMailServer when given null, and
     * buildServer fills it in place. isDuplicateName reads its ID, so setServer must run before
     * validateInput.
     */
    private DicomMailServer server;

    private JTextField serverNameField;

    private JTextField receiveHostField;
    private JTextField receivePortField;

    private JTextField sendHostField;
    private JTextField sendPortField;

    private JTextField receiveMessageCountField;
    private JTextField sendMessageCountField;
    private JTextField sendMaxSizeField;

    private PopupWidthComboBox receiveProtocolCombo;
    private PopupWidthComboBox sendProtocolCombo;
    private PopupWidthComboBox sendAuthenticationCombo;

    private JCheckBox sendEnabledCheckBox;

    private static final long serialVersionUID = 1L;
    //----------------------------------------------------------------
    private static final String POP3_PORT  = "110";
    private static final String POP3S_PORT = "995";
    private static final String IMAP_PORT  = "143";
    private static final String IMAPS_PORT = "993";
    private static final String SMTPS_PORT = "465";
    private static final String SMTP_PORT  = "25";
    //----------------------------------------------------------------
    private static class AuthenticationLabelProvider implements KeyProvider {
        /**
         * Resource source used to look up the localized label for each AuthType shown in the
         * combo.
         */
        private final ResourceInterface resources;
        //-------------------------------------------------------
        public AuthenticationLabelProvider(ResourceInterface resources) {
            this.resources = resources;
        }
        //-------------------------------------------------------
        @Override
        public String keyOf(Object val) {
            // An empty selection is shown as an empty string rather than passed to getAuthLabel.
            if (val != null) {
                return AuthType.getAuthLabel(resources, (AuthType) val);
            }
            return "";
        }
    }
    //----------------------------------------------------------------
    private static class SendProtocolLabelProvider implements KeyProvider {
        private final ResourceInterface resources;
        //-------------------------------------------------------
        public SendProtocolLabelProvider(ResourceInterface resources) {
            this.resources = resources;
        }
        //-------------------------------------------------------
        @Override
        public String keyOf(Object val) {
            // No selection yields an empty label here as well, so the cast never sees null.
            if (val != null) {
                return SendProtocol.getSendLabel(resources, (SendProtocol) val);
            }
            return "";
        }
    }
    //----------------------------------------------------------------
    private static class ReceiveProtocolLabelProvider implements KeyProvider {
        private final ResourceInterface resources;
        //-------------------------------------------------------
        public ReceiveProtocolLabelProvider(ResourceInterface resources) {
            this.resources = resources;
        }
        //-------------------------------------------------------
        @Override
        public String keyOf(Object val) {
            // Same null rule: only a real ReceiveProtocol is cast and looked up.
            if (val != null) {
                return ReceiveProtocol.getReceiveLabel(resources, (ReceiveProtocol) val);
            }
            return "";
        }
    }
    //----------------------------------------------------------------
    private static final ArrayList<String> knownPorts = new ArrayList<String>(6);

    static {
        // The six standard ports share one list. A port field counts as untouched while its text
        // equals any of them, even one from the other direction, so "25" in the receive field
        // still counts as standard.
        knownPorts.add(POP3_PORT);
        knownPorts.add(POP3S_PORT);
        knownPorts.add(IMAP_PORT);
        knownPorts.add(IMAPS_PORT);
        knownPorts.add(SMTP_PORT);
        knownPorts.add(SMTPS_PORT);
    }
    //----------------------------------------------------------------
    public MailServerPanel(ResourceActionRegistry registry) {
        super(registry);

        this.labelBuilder = new LabelBuilder();
        // Layout runs in the constructor and creates every field through its lazy getter, so later
        // getter calls find them already built.
        buildLayout();
    }
    //----------------------------------------------------------------
    private void buildLayout() {
        setLayout(new BorderLayout());
        add(buildContentPanel(), BorderLayout.CENTER);
    }
    //----------------------------------------------------------------
    private JPanel buildContentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        // ctr gives each section its own GridBag row, 0 to 2, and an empty panel added through
        // createFiller goes in row 3 below them.
        int ctr = 0;
        panel.add(createServerPanel(), ConstraintsFactory.create(0, ctr++, 1, 1.0));
        panel.add(createReceivePanel(), ConstraintsFactory.create(0, ctr++, 1, 1.0));
        panel.add(createSendPanel(), ConstraintsFactory.create(0, ctr++, 1, 1.0));
        panel.add(new JPanel(), ConstraintsFactory.createFiller(0, ctr++));

        return panel;
    }
    //----------------------------------------------------------------
    private Component createServerPanel() {
        JLabel serverNameLabel = componentFactory.createLabel("MAIL_SERVER.LABEL.DISPLAY_NAME");
        JPanel serverPanel = componentFactory.createBorderPanel("MAIL_SERVER.BORDER.SERVER");

        int ctr = 0;
        serverPanel.setLayout(new GridBagLayout());
        ConstraintsFactory.addRow(serverPanel,
            labelBuilder.build(serverNameLabel),
            getServerNameField(), ctr++, 2);

        return serverPanel;
    }
    //----------------------------------------------------------------
    private Component createReceivePanel() {
        JLabel receiveHostLabel      = componentFactory.createLabel("MAIL_SERVER.LABEL.RECEIVE_HOST");
        JLabel receiveProtocolLabel  = componentFactory.createLabel("MAIL_SERVER.LABEL.RECEIVE_PROTOCOL");
        JLabel receiveMessageLabel   = componentFactory.createLabel("MAIL_SERVER.LABEL.RECEIVE_MAX_MESSAGES");

        JPanel receivePanel = componentFactory.createBorderPanel("ACCOUNT.LABEL.RECEIVE_SERVER");

        int ctr = 0;
        receivePanel.setLayout(new GridBagLayout());

        // The host row passes 1 where the other rows pass 2, and ctr is not advanced here. The
        // port field added next at column 2 therefore shares the host's row, the protocol goes in
        // row 1 and the message count in row 2.
        ConstraintsFactory.addRow(receivePanel,
                             labelBuilder.build(receiveHostLabel), getReceiveHostField(), ctr, 1);
        receivePanel.add(getReceivePortField(), ConstraintsFactory.create(2, ctr++));

        ConstraintsFactory.addRow(receivePanel,
                             labelBuilder.build(receiveProtocolLabel), getReceiveProtocolCombo(), ctr++, 2);
        ConstraintsFactory.addRow(receivePanel,
                             labelBuilder.build(receiveMessageLabel), getReceiveMessageCountField(), ctr++, 2);

        return receivePanel;
    }
    //----------------------------------------------------------------
    private Component createSendPanel() {
        JLabel sendHostLabel       = componentFactory.createLabel("MAIL_SERVER.LABEL.SEND_HOST");
        JLabel sendProtocolLabel   = componentFactory.createLabel("MAIL_SERVER.LABEL.SEND_PROTOCOL");
        JLabel sendAuthLabel       = componentFactory.createLabel("MAIL_SERVER.LABEL.SEND_AUTHENTICATION");
        JLabel sendMessageLabel    = componentFactory.createLabel("MAIL_SERVER.LABEL.SEND_MAX_MESSAGES");
        JLabel sendMaxSizeLabel    = componentFactory.createLabel("MAIL_SERVER.LABEL.MESSAGE_SIZE");

        JPanel sendPanel = componentFactory.createBorderPanel("ACCOUNT.LABEL.SEND_SERVER");

        int ctr = 0;
        sendPanel.setLayout(new GridBagLayout());
        // Same host-and-port pattern as the receive section: host and port in row 0, then
        // protocol, authentication, message count and size in rows 1 to 4.
        ConstraintsFactory.addRow(sendPanel,
                labelBuilder.build(sendHostLabel), getSendHostField(), ctr, 1);
        sendPanel.add(getSendPortField(), ConstraintsFactory.create(2, ctr++));

        ConstraintsFactory.addRow(sendPanel,
                labelBuilder.build(sendProtocolLabel), getSendProtocolCombo(), ctr++, 2);
        ConstraintsFactory.addRow(sendPanel,
                labelBuilder.build(sendAuthLabel), getSendAuthenticationCombo(), ctr++, 2);
        ConstraintsFactory.addRow(sendPanel,
                labelBuilder.build(sendMessageLabel), getSendMessageCountField(), ctr++, 2);
        ConstraintsFactory.addRow(sendPanel,
                labelBuilder.build(sendMaxSizeLabel), getSendMaxSizeField(), ctr++, 2);
        // The send-enabled check box goes in row 5, starting at column 1 under the fields.
        sendPanel.add(getSendEnabledCheckBox(), ConstraintsFactory.create(1, ctr++, 2));
        return sendPanel;
    }
    //----------------------------------------------------------------
    private JTextField getServerNameField() {
        if (serverNameField == null) {
            serverNameField = new JTextField();
            serverNameField.setColumns(40);

            ComponentNamer.setComponentName(serverNameField, "ServerName");
        }
        return serverNameField;
    }
    //----------------------------------------------------------------
    private JTextField getReceiveHostField() {
        if (receiveHostField == null) {
            receiveHostField = new JTextField();

            ComponentNamer.setComponentName(receiveHostField, "ReceiveServer");
        }
        return receiveHostField;
    }
    //----------------------------------------------------------------
    private JTextField getReceivePortField() {
        if (receivePortField == null) {
            receivePortField = new JTextField();
            // The port text goes through a NumericDocument built with 65535 and 0, the bounds of
            // the TCP port range. setText comes after setDocument because the new document starts
            // empty and would drop text set earlier.
            receivePortField.setDocument(new NumericDocument(65535L, 0L));
            // POP3's port is the starting value, matching the POP3 fallback of getReceiveProtocol.
            receivePortField.setText(POP3_PORT);
            receivePortField.setColumns(5);

            ComponentNamer.setComponentName(receivePortField, "ReceivePort");
        }
        return receivePortField;
    }
    //----------------------------------------------------------------
    private PopupWidthComboBox getReceiveProtocolCombo() {
        if (receiveProtocolCombo == null) {
            KeyProvider provider = new ReceiveProtocolLabelProvider(componentFactory.getResourceManager());
            receiveProtocolCombo = new PopupWidthComboBox(provider);
            receiveProtocolCombo.setItems(ReceiveProtocol.values());
            // Selecting another protocol calls onReceiveProtocolChanged through this listener.
            receiveProtocolCombo.addItemListener(new ReceiveProtocolListener(this));

            ComponentNamer.setComponentName(receiveProtocolCombo, "ReceiveProtocol");
        }
        return receiveProtocolCombo;
    }
    //----------------------------------------------------------------
    private JTextField getSendHostField() {
        if (sendHostField == null) {
            sendHostField = new JTextField();
            ComponentNamer.setComponentName(sendHostField, "SendHost");
        }
        return sendHostField;
    }
    //----------------------------------------------------------------
    private JTextField getSendPortField() {
        if (sendPortField == null) {
            sendPortField = new JTextField();
            sendPortField.setDocument(new NumericDocument(65535L, 0L));
            // Port 25 is the starting value, matching the SMTP fallback of getSendProtocol.
            sendPortField.setText(SMTP_PORT);
            sendPortField.setColumns(5);

            ComponentNamer.setComponentName(sendPortField, "SendPort");
        }
        return sendPortField;
    }
    //----------------------------------------------------------------
    private JTextField getSendMaxSizeField() {
        if (sendMaxSizeField == null) {
            sendMaxSizeField = new JTextField();
            // The size is typed in whole megabytes; setSendMaxMessageSize and
            // getSendMaxMessageSize convert between megabytes and bytes.
            sendMaxSizeField.setDocument(new NumericDocument(false));

            ComponentNamer.setComponentName(sendMaxSizeField, "SendMailSize");
        }
        return sendMaxSizeField;
    }
    //----------------------------------------------------------------
    private JTextField getSendMessageCountField() {
        if (sendMessageCountField == null) {
            sendMessageCountField = new JTextField();
            sendMessageCountField.setDocument(new NumericDocument(false));

            ComponentNamer.setComponentName(sendMessageCountField, "SendMessageCount");
        }
        return sendMessageCountField;
    }
    //----------------------------------------------------------------
    private JTextField getReceiveMessageCountField() {
        if (receiveMessageCountField == null) {
            receiveMessageCountField = new JTextField();
            receiveMessageCountField.setDocument(new NumericDocument(false));

            ComponentNamer.setComponentName(receiveMessageCountField, "ReceiveMessageCount");
        }
        return receiveMessageCountField;
    }
    //----------------------------------------------------------------
    private PopupWidthComboBox getSendProtocolCombo() {
        if (sendProtocolCombo == null) {
            KeyProvider provider = new SendProtocolLabelProvider(componentFactory.getResourceManager());
            sendProtocolCombo = new PopupWidthComboBox(provider);
            sendProtocolCombo.setItems(SendProtocol.values());
            sendProtocolCombo.addItemListener(new SendProtocolListener(this));

            ComponentNamer.setComponentName(sendProtocolCombo, "SendProtocol");
        }
        return sendProtocolCombo;
    }
    //----------------------------------------------------------------
    private PopupWidthComboBox getSendAuthenticationCombo() {
        if (sendAuthenticationCombo == null) {
            KeyProvider provider = new AuthenticationLabelProvider(componentFactory.getResourceManager());
            sendAuthenticationCombo = new PopupWidthComboBox(provider);
            // No listener here: changing the authentication type does not touch the port.
            sendAuthenticationCombo.setItems(AuthType.values());

            ComponentNamer.setComponentName(sendAuthenticationCombo, "SendAuthentication");
        }
        return sendAuthenticationCombo;
    }
    //----------------------------------------------------------------
    private JCheckBox getSendEnabledCheckBox() {
        if (sendEnabledCheckBox == null) {
            String id = "MAIL_SERVER.CHECK_BOX.SEND_ENABLED";

            // The check box is created from the action registered under this id, so an ActionBase
            // is registered first when the factory has none.
            if ( ! componentFactory.hasAction(id)) {
               componentFactory.register(new ActionBase(id));
            }
            sendEnabledCheckBox = componentFactory.createCheckBox(id);
        }
        return sendEnabledCheckBox;
    }
    //----------------------------------------------------------------
    protected void onReceiveProtocolChanged() {
        // The current port is read before anything changes. Only a port equal to a standard value
        // is replaced, so a custom port the user typed survives a protocol change: 110 with IMAPS
        // chosen becomes 993, while 2110 stays as it is.
        String port = getReceivePortField().getText();

        if (knownPorts.contains(port)) {
            Object obj = getReceiveProtocolCombo().getSelectedValue();
            if (obj != null) {
                // The four listed protocols each map to their standard port; any other value
                // leaves the field unchanged.
                switch ((ReceiveProtocol) obj) {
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
                }
            }
        }
    }
    //----------------------------------------------------------------
    protected void onSendProtocolChanged() {
        // Same rule as for receiving: 25 becomes 465 when SMTPS is chosen, while 587 is kept.
        String port = getSendPortField().getText();
        if (knownPorts.contains(port)) {
            Object obj = getSendProtocolCombo().getSelectedValue();
            if (obj != null) {
                switch ((SendProtocol) obj) {
                    case SMTP:
                        getSendPortField().setText(SMTP_PORT);
                        break;

                    case SMTPS:
                        getSendPortField().setText(SMTPS_PORT);
                        break;

                    // SMTP_START uses the plain SMTP port 25, the same as SMTP.
                    case SMTP_START:
                        getSendPortField().setText(SMTP_PORT);
                        break;
                }
            }
        }
    }
    //----------------------------------------------------------------
    @Override
    public void validateInput() throws DicomMailTranslatableException {
        // The checks run in order and stop at the first failure. That failure moves focus to the
        // offending field and throws with a resource key for the translated message, so each call
        // reports one problem.
        String name = getServerNameField().getText();

        if ( ! StringTool.isDefined(name)) {
            getServerNameField().requestFocusInWindow();
            throw new DicomMailTranslatableException("Missing server name!", "ACCOUNT.MESSAGE.MISSING_NAME");
        }

        // isDuplicateName compares against the edited record's ID, so setServer must have been
        // called.
        if (isDuplicateName(name)) {
            getServerNameField().requestFocusInWindow();
            throw new DicomMailTranslatableException("Duplicate server name!", "ACCOUNT.MESSAGE.DUPLICATE_NAME");
        }

        // The hosts need at least one character. They get a plain length check, not
        // StringTool.isDefined as the name does.
        if (getReceiveHostField().getText().length() < 1) {
            getReceiveHostField().requestFocusInWindow();
            throw new DicomMailTranslatableException("Missing server name!", "ACCOUNT.MESSAGE.MISSING_RECEIVE_HOST");
        }

        if (getSendHostField().getText().length() < 1) {
            getSendHostField().requestFocusInWindow();
            throw new DicomMailTranslatableException("Missing server name!", "ACCOUNT.MESSAGE.MISSING_SEND_HOST");
        }
    }
    //----------------------------------------------------------------
    private boolean isDuplicateName(String name) {
        // A match on the record with the edited record's ID is that record itself, so it is
        // skipped; any other match is a duplicate. With A (ID 1) and B (ID 2), editing ID 1 as "B"
        // returns true. Keeping it as "A" returns false. equals is exact, so names that differ
        // only in case do not clash.
        for (DicomMailServer next : servers) {
            if (name.equals(next.getServerName())) {
                if (next.getJiveMailServerID() == server.getJiveMailServerID()) {
                     continue;
                }
                return true;
            }
        }
        return false;
    }
    //----------------------------------------------------------------
    private ReceiveProtocol getReceiveProtocol() {
        // An empty selection falls back to POP3, the protocol whose port the receive field starts
        // with.
        Object obj = getReceiveProtocolCombo().getSelectedValue();
        if (obj != null) {
            return (ReceiveProtocol) obj;
        }
        return ReceiveProtocol.POP3;
    }
    //----------------------------------------------------------------
    private SendProtocol getSendProtocol() {
        // An empty selection falls back to SMTP.
        Object obj = getSendProtocolCombo().getSelectedValue();
        if (obj != null) {
            return (SendProtocol) obj;
        }
        return SendProtocol.SMTP;
    }
    //----------------------------------------------------------------
    private AuthType getSendAuthentication() {
        // No selection means no authentication.
        Object obj = getSendAuthenticationCombo().getSelectedValue();
        if (obj != null) {
            return (AuthType) obj;
        }
        return AuthType.NONE;
    }
    //----------------------------------------------------------------
    private void setSendMaxMessageSize(long bytes) {
        // The field is cleared first, so a size that is not positive or is under one megabyte
        // leaves it empty. Integer division cuts bytes to whole megabytes: 5,242,880 shows as 5,
        // 7,000,000 as 6 and 500,000 as nothing.
        getSendMaxSizeField().setText(null);

        if (bytes > 0) {
            long mega = bytes / 1024L / 1024L;
            if (mega > 0) {
                getSendMaxSizeField().setText(Long.toString(mega));
            }
        }
    }
    //----------------------------------------------------------------
    private long getSendMaxMessageSize() {
        // The megabyte text goes back to bytes. The cast to long comes before the multiplication,
        // so 4096 becomes 4,294,967,296 instead of overflowing int. Empty text, or text
        // Integer.valueOf cannot parse, gives 0.
        String text = getSendMaxSizeField().getText();
        if (text != null) {
            if (text.length() > 0) {
                try {
                    int mega = Integer.valueOf(text);
                    return ((long) mega) * 1024 * 1024;
                }
                catch (NumberFormatException ex) {
                    // Nothing to do
                }
            }
        }
        return 0;
    }
    //----------------------------------------------------------------
    public final void setServers(List<DicomMailServer> servers) {
        // A null list is replaced by an empty one so isDuplicateName can iterate without a check.
        if (servers != null) {
            this.servers = servers;
        }
        else {
            this.servers = Collections.emptyList();
        }
    }
    //----------------------------------------------------------------
    public final void setServer(DicomMailServer server) {
        // A null record becomes a new DicomMailServer, so buildServer has an object to fill; the
        // fields are refreshed at once.
        this.server = server;
        if (server == null) {
            this.server = new DicomMailServer();
        }
        populateFields();
    }
    //----------------------------------------------------------------
    private void populateFields() {
        getServerNameField().setText(server.getServerName());
        getReceiveHostField().setText(server.getReceiveHost());

        // Stored values that are not positive count as unset and get defaults: receive port 110,
        // 100 messages per connection, send port 25, 20 messages, and an empty size field.
        if (server.getReceivePort() > 0) {
            getReceivePortField().setText(Integer.toString(server.getReceivePort()));
        }
        else {
            getReceivePortField().setText(POP3_PORT);
        }
        // The protocol to select is worked out from the record by detectReceiveProtocol.
        getReceiveProtocolCombo().setSelectedValue(ReceiveProtocol.detectReceiveProtocol(server));

        if (server.getReceiveConnectionMessageCount() > 0) {
            String val = Integer.toString(server.getReceiveConnectionMessageCount());
            getReceiveMessageCountField().setText(val);
        }
        else {
            getReceiveMessageCountField().setText("100");
        }

        getSendHostField().setText(server.getSendHost());

        if (server.getSendPort() > 0) {
            getSendPortField().setText(Integer.toString(server.getSendPort()));
        }
        else {
            getSendPortField().setText(SMTP_PORT);
        }
        // Protocol and authentication are both derived from the record, not read from a single
        // stored field.
        getSendProtocolCombo().setSelectedValue(SendProtocol.detectSendProtocol(server));
        getSendAuthenticationCombo().setSelectedValue(AuthType.detectAuth(server));

        if (server.getSendConnectionMessageCount() > 0) {
            getSendMessageCountField().setText(Integer.toString(server.getSendConnectionMessageCount()));
        }
        else {
            getSendMessageCountField().setText("20");
        }

        if (server.getSendMaxMessageSize() > 0) {
            setSendMaxMessageSize(server.getSendMaxMessageSize());
        }
        else {
            getSendMaxSizeField().setText(null);
        }
        getSendEnabledCheckBox().setSelected(server.isSendMessagesEnabled());
    }
    //----------------------------------------------------------------
    public final DicomMailServer buildServer() {
        // This writes into the object given to setServer and returns that same instance. Empty or
        // unparsable port and count fields are stored as 0, which populateFields shows as the
        // default.
        server.setServerName(getServerNameField().getText());
        // Fields are written without further checks, so validation is left to validateInput; the
        // numeric fields go through parseIntOrZero.
        server.setReceiveHost(getReceiveHostField().getText());
        server.setReceivePort(parseIntOrZero(getReceivePortField().getText()));
        server.setReceiveConnectionMessageCount(parseIntOrZero(getReceiveMessageCountField().getText()));

        // The chosen protocol, or POP3 when none is selected, is passed to applyReceiveProtocol
        // with the record.
        ReceiveProtocol.applyReceiveProtocol(server, getReceiveProtocol());

        server.setSendHost(getSendHostField().getText());
        server.setSendPort(parseIntOrZero(getSendPortField().getText()));
        server.setSendConnectionMessageCount(parseIntOrZero(getSendMessageCountField().getText()));

        // The megabyte entry is saved as bytes; an empty field saves 0.
        server.setSendMaxMessageSize(getSendMaxMessageSize());
        server.setSendMessagesEnabled(getSendEnabledCheckBox().isSelected());

        SendProtocol.applySendProtocol(server, getSendProtocol());

        // Authentication is applied last, with NONE when the combo has no selection.
        AuthType.applyAuth(server, getSendAuthentication());

        return server;
    }
    //----------------------------------------------------------------
    private static int parseIntOrZero(String text) {
        // Null, empty and unparsable text all give 0: "abc" and "99999999999", which is beyond
        // int, both return 0.
        if (text == null || text.length() < 1) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException ex) {
            return 0;
        }
    }
    //----------------------------------------------------------------
}
//----------------------------------------------------------------
