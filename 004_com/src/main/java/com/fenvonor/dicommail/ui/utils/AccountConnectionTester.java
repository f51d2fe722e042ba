package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.ConnectionTestDialog;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests each account-server pair by assigning and then removing the server, on a background
 * thread. Results are shown in a dialog.
 */
public class AccountConnectionTester {

    /** Reference to the controller of the jiveX Mail Gateway. */
    private final DicomMailService controller;

    /** Reference to the application resources. */
    private final ResourceActionRegistry resources;

    /** Reference to the application logger. */
    private final Logger logger;

    /** Parent component of the test dialog. */
    private final Component parentComponent;

    /** List of mail accounts and servers to test. */
    private final List<ConnectionTestItem> items;

    /** Reference to the result dialog. */
    private ConnectionTestDialog dialog;

    /** Running-flag that should be canceled by the dialog. */
    volatile boolean running;

    /**
     * Create a new account-connection test for assigned servers.
     *
     * @param controller Reference to the controller of the jiveX Mail Gateway.
     * @param resources Reference to the application resources.
     * @param logger Reference to the application logger.
     * @param parentComponent The parent of the dialog.
     */
    public AccountConnectionTester(DicomMailService controller, ResourceActionRegistry resources, Logger logger,
            Component parentComponent) {
        this.resources = resources;
        this.controller = controller;
        this.logger = logger;
        this.parentComponent = parentComponent;
        items = new ArrayList<>();
        running = false;
    }

    /** Adds an mail account and a mail server to be tested. */
    public final void addItem(DicomMailAccount account, DicomMailServer server) {
        // Pairs with a null account or server are silently dropped, so every stored item is
        // complete.
        if (account != null && server != null) {
            items.add(new ConnectionTestItem(account, server));
        }
    }

    /** Run the test for each added account-server-pair. */
    public void runTests() {
        // With no items nothing happens and no dialog is created. Indices are renumbered from 0 on
        // each run. The order matters: running is set before the thread starts, so testAll does
        // not skip everything. The dialog exists before the thread starts, because the thread
        // writes results to it.
        if (!items.isEmpty()) {
            int index = 0;
            for (ConnectionTestItem item : items) {
                item.index = index++;
            }
            final ConnectionTestThread testThread = new ConnectionTestThread(this);
            final DialogVisibilityListener dialogListener = new DialogVisibilityListener(this);
            dialog = createDialog();
            dialog.addComponentListener(dialogListener);
            dialog.addResults(items);
            running = true;
            testThread.start();
            dialog.setVisible(true);
        }
    }

    private ConnectionTestDialog createDialog() {
        // The owning dialog is preferred; the owning frame is used only when there is none.
        Dialog parentDialog = SwingUtil.getAncestorDialog(parentComponent);
        if (parentDialog != null) {
            return new ConnectionTestDialog(parentDialog);
        }
        Frame parentFrame = SwingUtil.getComponentFrame(parentComponent);
        return new ConnectionTestDialog(parentFrame);
    }

    /** Run the test for each added account-server-pair. */
    void testAll() {
        // Runs on the test thread. Once the dialog is hidden, running is false and the remaining
        // items are skipped.
        for (ConnectionTestItem item : items) {
            if (running) {
                testItem(item);
            }
        }
    }

    /** Run the connection-tests for one account-server-pair. */
    private void testItem(ConnectionTestItem item) {
        // Each of the two steps is skipped once running is false.
        if (item.isComplete()) {
            String message;
            if (running) {
                dialog.addResult(item);
                message = runConnectionTest(item, true);
                dialog.addResultWithMessage(item, message);
            }
            if (running) {
                dialog.removeResult(item);
                message = runConnectionTest(item, false);
                dialog.removeResultWithMessage(item, message);
            }
        }
    }

    /**
     * Runs one connection test for the item. If any exception occurs this
     * method will return the error message.
     */
    private String runConnectionTest(ConnectionTestItem item, boolean connect) {
        // Starts as the OK text and is replaced on any Throwable. Translatable exceptions supply
        // their own resource key; anything else gets the generic failure text.
        String message = resources.getString("ACCOUNT.MESSAGE.CONNECTION_TEST_OK");
        try {
            if (connect) {
                controller.assignServerToAccount(item.account, item.server);
            } else {
                controller.removeServerFromAccount(item.account, item.server);
            }
        } catch (Throwable e) {
            logger.warn("Connection test failed!", e);
            if (e instanceof DicomMailTranslatableException) {
                message = resources.getString(((DicomMailTranslatableException) e).getResourceKey());
            } else {
                message = resources.getString("ACCOUNT.MESSAGE.CONNECTION_TEST_CONNECTION_FAILD");
            }
        }
        return message;
    }

    /**
     * Follows getCause() until a throwable without cause. A throwable without cause returns
     * itself.
     */
    protected Throwable getRootCause(Throwable e) {
        if (e.getCause() == null) {
            return e;
        }
        return getRootCause(e.getCause());
    }

    /**
     * Adds all assigned servers to a given account as an item to be tested. The
     * method will return true if any server assignments exist for the account.
     *
     * @return true if any server assignments exist for the account.
     */
    public boolean testAssignedServers(DicomMailAccount account, List<DicomMailServer> enabledServers)
            throws Exception {
        // Returns true whenever assignments exist, even if none matched an enabled server and so
        // no item was added. A null or empty result returns false.
        List<DicomMailServerAssignment> assignedServers = controller.getServerAssignments(account.getJiveNetworkID());
        boolean servers = false;
        if (assignedServers != null && !assignedServers.isEmpty()) {
            for (DicomMailServerAssignment serverAssignment : assignedServers) {
                addItem(account, findEnabledServer(serverAssignment, enabledServers));
                servers = true;
            }
        }
        return servers;
    }

    /**
     * Searches through all enabled servers of an server-assignment. Returns the
     * mail-server if found otherwise NULL.
     */
    private DicomMailServer findEnabledServer(DicomMailServerAssignment serverAssignment,
            List<DicomMailServer> enabledServer) {
        // Returns null for a disabled assignment or for an ID not found among the enabled servers.
        if (serverAssignment.isEnabled()) {
            long id = serverAssignment.getJiveMailServerID();
            for (DicomMailServer server : enabledServer) {
                if (id == server.getJiveMailServerID()) {
                    return server;
                }
            }
        }
        return null;
    }

    /**
     * Background Thread to run the connection tests.
     */
    private static class ConnectionTestThread extends Thread {

        /** Reference to the owner of the thread */
        private final AccountConnectionTester owner;

        /**
         * Create new connection-test thread method.
         *
         * @param owner The owner of the thread.
         */
        public ConnectionTestThread(AccountConnectionTester owner) {
            super("MailServerConnectionTest");
            this.owner = owner;
        }

        /** Runs the account tests. */
        @Override
        public void run() {
            // Runs on this thread, not the event thread. The dialog calls come from here.
            owner.testAll();
        }
    }

    /**
     * An item showing a mail account to be tested with a mail server.
     */
    public static final class ConnectionTestItem {

        /** Account, this item is testing a connection to. */
        private final DicomMailAccount account;

        /** Server, this item is testing a connection to. */
        private final DicomMailServer server;

        /** Index of the test-item. */
        int index;

        /** Default constructor to fill in account and server. */
        public ConnectionTestItem(DicomMailAccount account, DicomMailServer server) {
            this.server = server;
            this.account = account;
        }

        /**
         * Always true for items added through addItem, which drops null parts.
         */
        public final boolean isComplete() {
            return server != null && account != null;
        }

        public final DicomMailAccount getAccount() {
            return account;
        }

        public final DicomMailServer getServer() {
            return server;
        }

        @Override
        public int hashCode() {
            // Only index takes part. Items are equal whenever their indices match, e.g. all items
            // before runTests, since each index is still 0.
            final int prime = 31;
            int result = 1;
            result = prime * result + index;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ConnectionTestItem other = (ConnectionTestItem) obj;
            if (index != other.index)
                return false;
            return true;
        }
    }

    /**
     * Listener to change the running state when a dialog has been closed by
     * hand. This will notify the test to cancel the running tests.
     */
    private static class DialogVisibilityListener extends ComponentAdapter {

        /** Reference to the owner of the listener */
        private final AccountConnectionTester owner;

        /**
         * Create new connection-test dialog listener.
         *
         * @param owner The owner of the dialog-listener.
         */
        public DialogVisibilityListener(AccountConnectionTester owner) {
            this.owner = owner;
        }

        @Override
        public final void componentHidden(ComponentEvent e) {
            // Hiding the dialog cancels the run. The flag is volatile, so the test thread sees the
            // change.
            owner.running = false;
        }
    }
}
