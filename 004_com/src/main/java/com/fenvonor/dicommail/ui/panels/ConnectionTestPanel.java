package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.ui.model.ConnectionTestModel;
import com.fenvonor.dicommail.ui.utils.AccountConnectionTester;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;

/**
 * Panel displaying the results from connection tests.
 * 
 */
public class ConnectionTestPanel extends TablePanel<ConnectionTestModel, ConnectionTestModel.Row>
{
  /**
   * Single-selection table of connection test results. The panel holds no list itself; every
   * change goes to the model.
   */
  private static final long serialVersionUID = 1L;

  public ConnectionTestPanel(ResourceActionRegistry resources)
  {
    super(resources, new ConnectionTestModel(resources));

    configureTable();
  }

  private void configureTable()
  {
    // The same size is applied as size, preferred size and minimum size, so layouts do not shrink
    // the table below 450 by 180.
    Dimension dim = new Dimension(450, 180);

    tableModel.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ComponentNamer.setComponentName(tableModel.getTable(), "Connections");

    tablePane.setSize(dim);
    tablePane.setPreferredSize(dim);
    tablePane.setMinimumSize(dim);
  }

  @Override
  protected DirtyAwarePanel getHeaderPanel()
  {
    JLabel heading = resources.createLabel("ACCOUNT.LABEL.CONNECTION_TEST");

    DirtyAwarePanel headerPanel = new DirtyAwarePanel(new GridBagLayout());

    // gridx and gridy keep their defaults because the heading is the only component. weightx 1.0
    // lets it take the full width.
    GridBagConstraints gridBagConstraints0 = new GridBagConstraints();

    gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints0.insets = new Insets(10, 10, 10, 10);
    gridBagConstraints0.weightx = 1.0;
    headerPanel.add(heading, gridBagConstraints0);

    return headerPanel;
  }

  /**
   * Set a new list of connections.
   * 
   * @param connections
   *          the new connection list
   */
  public final void setConnections(Collection<AccountConnectionTester.ConnectionTestItem> connections)
  {
    // Replaces the model's current rows with the given collection.
    model.setConnections(connections);
  }

  /**
   * Add a new connection to the table.
   * 
   * @param item
   *          the connection item
   */
  public final void addConnection(AccountConnectionTester.ConnectionTestItem item)
  {
    model.addConnection(item);
  }

  /**
   * Remove the connection from the table.
   * 
   * @param item
   *          the connection item
   */
  public final void removeConnection(AccountConnectionTester.ConnectionTestItem item)
  {
    model.removeConnection(item);
  }

  /**
   * Add a new connection to the table with the given label.
   * 
   * @param item
   *          the connection item
   * @param connectionName
   *          the label for the connection
   */
  public final void addConnectionWithLabel(AccountConnectionTester.ConnectionTestItem item, String connectionName)
  {
    // The label is passed along with the item. Removing by label needs the same item and name pair
    // to find the entry.
    model.addConnectionWithLabel(item, connectionName);
  }

  /**
   * Remove a connection from the table with the given label.
   * 
   * @param item
   *          the connection item
   * @param connectionName
   *          the label for the connection
   */
  public final void removeConnectionWithLabel(AccountConnectionTester.ConnectionTestItem item, String connectionName)
  {
    model.removeConnectionWithLabel(item, connectionName);
  }
}
