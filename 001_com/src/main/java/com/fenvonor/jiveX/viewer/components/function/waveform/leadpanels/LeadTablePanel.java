package com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels;

import com.fenvonor.dicomTk.waveform.model.TraceDescriptor;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.BooleanCellRenderer;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;
import com.fenvonor.jiveX.viewer.components.function.waveform.LeadTableModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformLeadActions;
import com.fenvonor.jiveX.viewer.components.function.waveform.reorder.RowTransferHandler;
import com.fenvonor.jiveX.viewer.components.function.waveform.renderers.ColorCellEditor;
import com.fenvonor.jiveX.viewer.components.function.waveform.renderers.ColorCellRenderer;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 *
 *  @DisplayName Container for leads table.
 *  @Responsibility GUI for leads table.
 */
public class LeadTablePanel implements WaveformResourceKeys
{

  /**
   * Actions for leads.
   */
  private WaveformLeadActions actions;

  /**
   * The panel.
   */
  private JPanel tablePanel;

  /**
   * The main panel.
   */
  private JPanel mainPanel;

  /**
   * Object table.
   */
  private VisusTableViewer objectTable;

  /**
   * Table with checkboxes.
   */
  private VisusJTable leadTable;

  /**
   * Table model.
   */
  private LeadTableModel tableModel;

  /** All leads. */
  private ArrayList<TraceDescriptor> leads;

  /**
   * Constructor.
   *
   * @param actions
   *            Actions for leads.
   */
  public LeadTablePanel(WaveformLeadActions actions)
  {
    super();
    this.actions = actions;
  }



  /**
   * Gets the main panel.
   * @return The main panel.
   */
  public JPanel getMainPanel()
  {
    return mainPanel;
  }

  /**
   * Builds the main panel.
   */
  public void build()
  {
    // Builds only once; later calls keep the existing panels, model and table. The table getters
    // return null until this has run.
    if (mainPanel == null)
    {
      mainPanel = new JPanel(new CezanneMigLayout(
          "leading, ins 0, hidemode 3, gap 0, fill"));
      tablePanel = new JPanel(new CezanneMigLayout(
          "fill, gap 0, ins 0"));
      // Overridable hook; the column setup below expects the model to expose at least five columns
      // in the order checkbox, color, name, generated name, plus.
      tableModel = createTableModel();
      objectTable = new VisusTableViewer<>(tablePanel);
      objectTable.setTableModel(tableModel);

      leadTable = objectTable.getTable();
      // With sorting and filtering off, rows always show in the model's order, which is the order
      // the up/down buttons and row drops change.
      objectTable.setSortable(false);
      objectTable.setFilteringEnabled(false);

      leadTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      leadTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      leadTable.getTableHeader().setResizingAllowed(false);
      leadTable.getTableHeader().setReorderingAllowed(false);
      // Also feeds the preferred panel height set at the end of this method.
      int rowHeightVar = 20;
      leadTable.setRowHeight(rowHeightVar);

      RowTransferHandler transferHandler = createTransferHandler();


      // Drops land between rows instead of replacing one. The table's built-in drag gesture is
      // off, but the handler still receives drops.
      leadTable.setDropMode(DropMode.INSERT_ROWS);
      leadTable.setDragEnabled(false);
      leadTable.setTransferHandler(transferHandler);

      // the color cell
      ColorCellEditor leadEditor = createLeadEditor();
      ColorCellRenderer colorRenderer = new ColorCellRenderer();
      TableColumn selectColumn;
      TableColumn colorColumn;
      TableColumn leadNameColumn;
      TableColumn nameColumn;
      TableColumn plusColumn;

      // the checkbox column
      selectColumn = leadTable.getColumnModel().getColumn(0);
      selectColumn.setCellRenderer(new BooleanCellRenderer());
      selectColumn.setMinWidth(23);

      // the color column
      colorColumn = leadTable.getColumnModel().getColumn(1);
      // Equal minimum and maximum pin the color column at 15 pixels.
      colorColumn.setMinWidth(15);
      colorColumn.setMaxWidth(15);
      colorColumn.setCellRenderer(colorRenderer);
      colorColumn.setCellEditor(leadEditor);

      // the column showing the taken name of the lead
      nameColumn = leadTable.getColumnModel().getColumn(2);
      // With AUTO_RESIZE_ALL_COLUMNS the table may redistribute the width set here; the 227
      // minimum is what holds.
      nameColumn.setMinWidth(227);
      nameColumn.setWidth(227);

      // the automatically generated name of the lead
      leadNameColumn = leadTable.getColumnModel().getColumn(3);
      leadNameColumn.setCellRenderer(new WaveformCellRenderer());
      leadNameColumn.setMinWidth(40);

      // the "+" button ("plus column")
      plusColumn = leadTable.getColumnModel().getColumn(4);
      plusColumn.setCellRenderer(new BooleanCellRenderer());
      plusColumn.setMinWidth(23);
      plusColumn.setMaxWidth(23);


      DirtyAwarePanel buttonPanel = createButtonPanel();
      mainPanel.add(tablePanel,
          "gap left 1, gap right 2, gap top 2, gap bottom 2,"
        + " grow, pushx");
      mainPanel.add(buttonPanel,
          "gap left 1, gap right 2, gap top 2, gap bottom 2,"
        + " growy");
      // Sized for 13 rows of 20 pixels plus 63: 13 * 20 + 63 = 323 pixels high, 470 wide.
      tablePanel.setPreferredSize(new Dimension(470,
          13 * rowHeightVar + 63));

    }
  }

  /**
   * Creates the buttonPanel.
   *
   * @return The button panel.
   */
  protected DirtyAwarePanel createButtonPanel()
  {
    ResourceActionRegistry actionManager = ResourceManager
        .getRegistry(ResourcePath.WAVEFORM);
    DirtyAwarePanel buttonPanelVar = new DirtyAwarePanel(
        new CezanneMigLayout("top, ins 0, hidemode 3, gap 0, wrap 1"));

    JButton up = actionManager.createButton("CMD_LEAD_UP");
    // Not focusable, so clicking up or down does not take keyboard focus from the table.
    up.setFocusable(false);
    up.setEnabled(true);
    JButton down = actionManager.createButton("CMD_LEAD_DOWN");
    down.setFocusable(false);
    down.setEnabled(true);

    buttonPanelVar.add(up, "gap left 3, gap right 3, gap top 1,"
                                     + " gap bottom 2, growx 0");
    buttonPanelVar.add(down, "gap left 3, gap right 3, gap top 1,"
                                       + " gap bottom 2, growx 0");
    return buttonPanelVar;
  }

  /**
   * Updates the leads.
   *
   * @param traceDescriptors
   *            All current leads.
   * @param plusEditable
   *            Indicates if customized leads are allowed.
   * @param locked
   *            Indicates of leads are locked.
   * @param applyColumns
   *            Controls if the columns should be modified.
   */
  public void updateLeads(ArrayList<TraceDescriptor> traceDescriptors,
      boolean plusEditable, boolean locked, boolean applyColumns)
  {
    // A new list of copy() results, so later changes to the caller's list do not reach leads. The
    // model at the end receives the caller's descriptors, not these copies.
    leads = new ArrayList<TraceDescriptor>();
    for (TraceDescriptor traceDescriptor : traceDescriptors)
    {
      leads.add(traceDescriptor.copy());
    }

    // If false, the locked and plusEditable flags and the column widths keep their previous
    // values; only the lead data changes.
    if (applyColumns)
    {
      tableModel.setLocked(locked);
      tableModel.setPlusEditable(plusEditable);
      // More than 12 leads get a 165-pixel name minimum instead of 177. The generated-name
      // renderer is not enabled or disabled in this branch.
      if (traceDescriptors.size() > 12)
      {
        TableColumn plusColumn;
        Component component;

        // the checkbox column
        leadTable.getColumnModel().getColumn(0).setMinWidth(23);

        // the color column
        TableColumn colorColumn = leadTable.getColumnModel().getColumn(1);
        colorColumn.setMinWidth(15);
        colorColumn.setMaxWidth(15);

        // the column showing the taken name of the lead
        leadTable.getColumnModel().getColumn(2).setMinWidth(165);

        // The automatically generated name
        leadTable.getColumnModel().getColumn(3).setMinWidth(40);

        // the "+" button ("plus column")
        plusColumn = leadTable.getColumnModel().getColumn(4);
        for (int i = 0; i < traceDescriptors.size(); i++)
        {
          component = plusColumn.getCellRenderer()
                  .getTableCellRendererComponent(leadTable, null,
                                         false, false, i, 3);
          // The plus renderer's component is enabled only when customized leads are allowed.
          component.setEnabled(plusEditable);
        }
        plusColumn.setMinWidth(23);
        plusColumn.setMaxWidth(23);

      }
      else
      {

        Component component;

        // the checkbox column
        TableColumn selectColumn = leadTable.getColumnModel().getColumn(0);
        selectColumn.setMinWidth(23);
        selectColumn.setMaxWidth(23);

        // the color column
        leadTable.getColumnModel().getColumn(1).setMinWidth(15);


        // the column showing the taken name of the lead
        leadTable.getColumnModel().getColumn(2).setMinWidth(177);

        // The automatically generated name
        TableColumn leadNameColumn = leadTable.getColumnModel().getColumn(3);
        for (int i = 0; i < traceDescriptors.size(); i++)
        {
          component = leadNameColumn.getCellRenderer()
                  .getTableCellRendererComponent(leadTable, null,
                                         false, false, i, 2);
          // The generated-name renderer's component is enabled only while leads are not locked.
          component.setEnabled(!locked);
        }
        leadNameColumn.setMinWidth(40);

        // the "+" button ("plus column")
        TableColumn plusColumn = leadTable.getColumnModel().getColumn(4);
        for (int i = 0; i < traceDescriptors.size(); i++)
        {
          component = plusColumn.getCellRenderer()
                  .getTableCellRendererComponent(leadTable, null,
                                         false, false, i, 3);
          component.setEnabled(plusEditable);
        }
        plusColumn.setMinWidth(23);
        plusColumn.setMaxWidth(23);
      }
    }

    // Runs whether or not columns were applied.
    tableModel.setElements(traceDescriptors);
  }


  /**
   * Returns the object table.
   *
   * @return The object table.
   */
  public VisusTableViewer getTable()
  {
    return objectTable;
  }

  /**
   * Calls refresh().
   */
  public void refresh()
  {
    // Does nothing before build().
    if (objectTable != null)
    {
      objectTable.getTableModel().fireTableDataChanged();
    }
  }

  /**
   * Removes all leads from the table; the dialog itself stays as it is.
   */
  public void clearTable()
  {
    // Does nothing before build().
    if (tableModel != null)
    {
      tableModel.removeAllElements();
    }
  }

  /**
   * Returns the lead table.
   * @return The leadTable.
   */
  public VisusJTable getLeadTable()
  {
    return leadTable;
  }

  /**
   * Returns the leads.
   *
   * @return leads.
   */
  public ArrayList<TraceDescriptor> getLeads()
  {
    return leads;
  }

  /**
   * Returns the ids of the leads.
   *
   * @return The leads.
   */
  public Integer[] getLeadIds()
  {
    // Requires an earlier updateLeads call; leads is null until then. Ids keep the lead order,
    // e.g. leads with index 4, 0, 7 give {4, 0, 7}.
    Integer[] channels = new Integer[leads.size()];
    for (int i = 0; i < leads.size(); i++)
    {
      channels[i] = leads.get(i).getIndex();
    }
    return channels;
  }

  /**
   * Creates the table model.
   *
   * @return The model.
   */
  protected LeadTableModel createTableModel()
  {
    return new LeadTableModel(actions);
  }

  /**
   * Creates the lead editor.
   *
   * @return The lead editor.
   */
  protected ColorCellEditor createLeadEditor()
  {
    // Uses leadTable, which build() assigns before calling this; an earlier call would pass null.
    return new ColorCellEditor(actions, leadTable);
  }

  /**
   * Returns the table model.
   *
   * @return The model.
   */
  public LeadTableModel getTableModel()
  {
    return tableModel;
  }

  /**
   * Creates the transfer handler.
   *
   * @return The transfer handler.
   */
  protected RowTransferHandler createTransferHandler()
  {
    return new RowTransferHandler(actions);
  }
}
