/*
 * Hosts the account editor. While the controller is running, only the general account panel is
 * shown; otherwise a tab pane holds it alongside the user restriction panel. Both child panels are
 * created lazily on first request, and tabs stays null in the running case, which getAccount and
 * checkInput check. loadAccount fetches certificate assignments from the controller, and when not
 * running also the certificate names used as groups, the users and the user mappings. getAccount,
 * getCertificateAssignments and getUserMappings read the edited state back, and checkInput
 * validates the account panel and brings its tab forward on failure.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.user.User;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class DicomMailAccountTabsPanel extends BasePanel {

    private static final long serialVersionUID = 1L;

    // --------------------------------------------------------------------------------------------
    private final DicomMailService controller;
    private final Logger logger;
    /**
     * This stays null when the controller was running at construction, since buildLayout then
     * skips createTabs.
     */
    private JTabbedPane tabs;

    private AccountEditPanel accountPanel;
    private DicomMailAccountPanel userPanel;

    // --------------------------------------------------------------------------------------------
    public DicomMailAccountTabsPanel(final DicomMailService controller, final ResourceActionRegistry resources, final Logger logger) {
        super(resources);

        this.controller = controller;
        this.logger = logger;

        buildLayout();
    }

    // --------------------------------------------------------------------------------------------
    private void buildLayout() {
        setLayout(new BorderLayout());
        // The running state is checked once at construction; a later change in it does not rebuild
        // the layout.
        if (controller.isRunning()) {
            add(getAccountPanel(), BorderLayout.CENTER);
        }
        else {
            add(createTabs(), BorderLayout.CENTER);
        }
    }

    // --------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private JTabbedPane createTabs() {
        tabs = new JTabbedPane();
        ComponentNamer.setComponentName(tabs, "DicomMailAccount");

        addTab("ACCOUNT.TAB.GENERAL", getAccountPanel());
        addTab("ACCOUNT.TAB.JIVE_USER", getUserPanel());

        return tabs;
    }

    // --------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private void addTab(final String localizationKey, final JPanel panel) {
        // The label only carries the localized text, icon and tooltip for the key; it is never
        // added to the panel itself.
        JLabel label = resources.createLabel(localizationKey);
        // Each tab's content is wrapped, so the child panel's parent is this wrapper; checkInput
        // relies on that when it selects the account tab through getParent().
        JPanel internalPanel = new DirtyAwarePanel(new BorderLayout());

        internalPanel.add(panel, BorderLayout.CENTER);
        ComponentNamer.setComponentName(internalPanel, localizationKey);
        tabs.addTab(label.getText(), label.getIcon(), internalPanel, label.getToolTipText());
    }

    // --------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private AccountEditPanel getAccountPanel() {
        // Created lazily so that buildLayout and the data setters share one instance, whichever of
        // them touches it first.
        if (accountPanel == null) {
            accountPanel = new AccountEditPanel(resources, controller, logger);
            ComponentNamer.setComponentName(accountPanel, "DicomMailAccountData");
        }
        return accountPanel;
    }

    // --------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private DicomMailAccountPanel getUserPanel() {
        if (userPanel == null) {
            userPanel = new DicomMailAccountPanel(controller, resources, logger);
            ComponentNamer.setComponentName(userPanel, "DicomMailJiveUser");
        }
        return userPanel;
    }

    // ------------------------------
    public final void setCertificates(final List<DicomMailCertificate> certificates) {
        getAccountPanel().setCertificates(certificates);
    }

    // ------------------------------
    public final void setNetworks(final List<DicomMailNetwork> networks) {
        getAccountPanel().setNetworks(networks);
    }

    // ------------------------------
    public final void setAccounts(final List<DicomMailAccount> accounts) {
        getAccountPanel().setAccounts(accounts);
    }

    // ------------------------------
    public final void loadAccount(final DicomMailAccount account) throws Exception {
        List<DicomMailAccountCertficateAssignment> assignments = new ArrayList<DicomMailAccountCertficateAssignment>(0);
        DicomMailAccount loadedAccount = account;

        // A null account is replaced by a fresh DicomMailAccount so that both panels receive an
        // object.
        if (loadedAccount == null) {
            loadedAccount = new DicomMailAccount();
        }
        // Assignments are fetched only for an account with a non-zero ID; otherwise an empty list
        // is passed on.
        if (loadedAccount.getJiveAccountID() != 0) {
            assignments = controller.getAccountCertificateAssignments(account.getJiveAccountID());
        }

        getAccountPanel().loadAccount(loadedAccount, assignments);

        // The user panel is loaded only when it is shown in the tab pane, that is, when the
        // controller is not running; the certificate names serve as its group list.
        if (!controller.isRunning()) {
            List<String> groups = controller.getCertificateNames();
            Map<String, User> users = controller.getUsersByName();
            List<DicomMailAccountUserMapping> mappings = new ArrayList<DicomMailAccountUserMapping> (0);

            // Like the assignments, mappings are only fetched for a non-zero ID and stay empty
            // otherwise.
            if (loadedAccount.getJiveAccountID() != 0) {
                mappings = controller.getAccountUserMappings(account.getJiveAccountID());
            }

            getUserPanel().loadAccount(loadedAccount, groups, users, mappings);
        }
    }

    // ------------------------------
    public final DicomMailAccount getAccount() {
        DicomMailAccount account = getAccountPanel().readAccount();
        // The flag comes from the user panel. If that panel was never loaded because the
        // controller is running, the flag read from the account panel is kept.
        if (tabs != null) {
            account.setEnabledForAllUser(getUserPanel().isAllUsersEnabled());
        }

        return account;
    }

    // ------------------------------
    public final List<DicomMailAccountCertficateAssignment> getCertificateAssignments() {
        return getAccountPanel().getCertificateAssignments();
    }

    // ------------------------------
    public final List<DicomMailAccountUserMapping> getUserMappings() {
        return getUserPanel().collectMappings();
    }

    // ------------------------------
    @SuppressWarnings("nls")
    @Override
    public final void checkInput() throws DicomMailTranslatableException {
        // On a validation failure, the general tab is brought to the front so the problem is
        // visible, and then the same exception is rethrown.
        try {
            getAccountPanel().checkAccountData();
        }
        catch (DicomMailTranslatableException ex) {

            if (tabs != null) {
                // Any failure while switching tabs is swallowed so that the validation exception
                // still reaches the caller.
                try {
                    tabs.setSelectedComponent(getAccountPanel().getParent());
                }
                catch (Exception ignore) {
                    ;
                }
            }
            throw ex;
        }
    }

    // ------------------------------
    @Override
    public void dispose() {
        // This panel holds nothing that needs releasing.
        ;
    }

}
