/*
 * Shows mail server connection test results in a single-selection table under a header label. The
 * table's ServerStatusTableModel is built from the same resource registry. Each of the five public
 * methods forwards one call to that model, so the panel keeps no test state of its own. Callers
 * load the account/server pairs and report test progress for each pair through these methods.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.ui.model.ServerStatusTableModel;
import com.fenvonor.dicommail.ui.utils.MailServerConnectionTester.AccountServerPair;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;

/**
 * Panel showing the state of the mail server connection tests.
 */
public class ConnectionTestPanel extends TablePanel<ServerStatusTableModel, ServerStatusTableModel.ServerRow> {

    private static final long serialVersionUID = 1L;

    /**
     * The constructor.
     */
    public ConnectionTestPanel(ResourceActionRegistry resources) {
        // The table model is created for this panel alone, from the same resource registry that
        // supplies the labels.
        super(resources, new ServerStatusTableModel(resources));

        initializePanel();
    }

    private void initializePanel() {

        // One size is used as the scroll pane's current, preferred and minimum size, so layouts
        // that honour minimum sizes keep the table at least 450 by 180 pixels.
        Dimension size = new Dimension(450, 180);

        // At most one connection row can be selected at a time.
        this.tableController.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ComponentNames.nameTable(tableController.getTable(), "Connections");

        this.tableScrollPane.setSize(size);
        this.tableScrollPane.setPreferredSize(size);
        this.tableScrollPane.setMinimumSize(size);
    }

    /**
     * Return the header panel with the connection test label.
     * 
     * @return the header panel with the connection test label
     */
    @Override
    protected DirtyAwarePanel getHeaderPanel() {

        // The label text comes from the resource key rather than a literal string.
        JLabel testLabel = this.resources.createLabel("ACCOUNT.LABEL.CONNECTION_TEST");

        DirtyAwarePanel panel = new DirtyAwarePanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        // Horizontal fill with weightx 1 lets the label take all extra width, with a 10 pixel
        // margin on every side.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(10, 10, 10, 10);
        constraints.weightx = 1;
        panel.add(testLabel, constraints);

        return panel;
    }

    
    /**
     * Replaces the pairs shown by handing the whole collection to setServers.
     */
    public final void setConnections(Collection<AccountServerPair> accountServerPairs) {
        
        this.model.setServers(accountServerPairs);
    }
    
    /**
     * Passes the pair to the model's startSecureTesting.
     */
    public final void addConnection(AccountServerPair pair) {
        
        this.model.startSecureTesting(pair);
    }
    
    /**
     * Passes the pair to the model's startPlainTesting.
     */
    public final void removeConnection(AccountServerPair pair) {
        
        this.model.startPlainTesting(pair);
    }
    
    /**
     * The status text is stored as the pair's secure status in the model.
     */
    public final void setConnectionStatus(AccountServerPair pair, String status) {
        
        this.model.setSecureStatus(pair, status);
    }
    
    /**
     * The error text is stored as the pair's plain status in the model.
     */
    public final void setConnectionError(AccountServerPair pair, String error) {
        
        this.model.setPlainStatus(pair, error);
    }
}
