package com.fenvonor.jiveX.viewer.components.function.waveform.options.panels;

import com.fenvonor.dicomTk.waveform.model.ChannelDescriptor;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.CheckBoxCellRenderer;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.table.FilterableTable;
import com.fenvonor.jiveX.viewer.components.function.waveform.LeadTableModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.LeadActions;
import com.fenvonor.jiveX.viewer.components.function.waveform.render.ColorCellEditor;
import com.fenvonor.jiveX.viewer.components.function.waveform.render.ColorCellRenderer;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.transfer.WaveformTransferHandler;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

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
 * Panel of the lead selection table.
 */
public class LeadTablePanel implements WaveformResourceKeys {
	/** The actions to use. */
	private LeadActions actions;
	/** The table panel. */
	private JPanel tablePanel;
	/** The buttons and table panel. */
	private JPanel rootPanel;
	/** The table wrapper. */
	private FilterableTable tableWrapper;
	/** The table. */
	private VisusJTable leadTable;
	/** the data model used by tableModel. */
	private LeadTableModel leadDataModel;
	/** List of leads. */
	private ArrayList<ChannelDescriptor> leads;

	/**
	 * Constructor.
	 * 
	 * @param actions
	 *            the lead actions to be set.
	 */
	public LeadTablePanel(LeadActions actions) {
		this.actions = actions;
	}

	/**
	 * Returns the root panel.
	 * 
	 * @return rootPanel
	 */
	public JPanel getRootPanel() {
		return rootPanel;
	}

	/**
	 * Builds the table with default values and fixes the preferred size of the
	 * table panel.
	 */
	public void buildTable() {

		// Guarded so that a second call does nothing; the model, table and columns are built only
		// once.
		if (rootPanel == null) {
			rootPanel = new JPanel(new CezanneMigLayout("leading, ins 0, hidemode 3, gap 0, fill"));

			tablePanel = new JPanel(new CezanneMigLayout("fill, gap 0, ins 0"));

			// The model is created before the table exists, so an overriding factory must not rely
			// on leadTable.
			leadDataModel = createLeadDataModel();

			tableWrapper = new FilterableTable<>(tablePanel);
			tableWrapper.setModel(leadDataModel);
			leadTable = tableWrapper.getTable();
			tableWrapper.setFilterVisible(false);
			// With sorting off, view row indices equal model row indices, which the insert-row
			// drop mode relies on.
			tableWrapper.setSortingEnabled(false);

			leadTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			leadTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			leadTable.getTableHeader().setResizingAllowed(false);
			leadTable.getTableHeader().setReorderingAllowed(false);

			// Also sets the table panel's preferred height: 13 * 20 + 63 = 323 pixels, room for
			// thirteen rows plus 63 pixels.
			int rowHeight = 20;
			leadTable.setRowHeight(rowHeight);
			final WaveformTransferHandler transferHandler = createLeadTransferHandler();

			// Drops insert between rows. Dragging from this table is off, so the table only
			// receives drops through the transfer handler.
			leadTable.setDropMode(DropMode.INSERT_ROWS);
			leadTable.setDragEnabled(false);
			leadTable.setTransferHandler(transferHandler);

			// This needs leadTable, so it must run after getTable above.
			final ColorCellEditor colorEditor = createLeadEditor();
			final ColorCellRenderer colorRenderer = new ColorCellRenderer();

			// Column indices 0 to 4 assume the model provides at least five columns; getColumn
			// throws otherwise.
			TableColumn column = leadTable.getColumnModel().getColumn(0);
			column.setCellRenderer(new CheckBoxCellRenderer());
			column.setMinWidth(23);

			column = leadTable.getColumnModel().getColumn(1);
			column.setMinWidth(15);
			// Equal minimum and maximum fix this column at 15 pixels.
			column.setMaxWidth(15);
			column.setCellRenderer(colorRenderer);
			column.setCellEditor(colorEditor);

			column = leadTable.getColumnModel().getColumn(2);
			// 227 is both the minimum and the initial width. updateLeads later lowers the minimum
			// to 165 or 177.
			column.setMinWidth(227);
			column.setWidth(227);

			column = leadTable.getColumnModel().getColumn(3);
			column.setCellRenderer(new WaveformTableCellRenderer());
			column.setMinWidth(40);

			column = leadTable.getColumnModel().getColumn(4);
			column.setCellRenderer(new CheckBoxCellRenderer());
			column.setMinWidth(23);
			// Fixed at 23 pixels.
			column.setMaxWidth(23);

			/*
			 * create button panel
			 */
			final DirtyAwarePanel buttonPanel = createButtonPanel();

			//
			// add button panel and table to root panel
			rootPanel.add(tablePanel, "gap left 1, gap right 2, gap top 2, gap bottom 2, grow, pushx");
			// Grows only vertically, so the table panel takes all extra width.
			rootPanel.add(buttonPanel, "gap left 1, gap right 2, gap top 2, gap bottom 2, growy");

			// set the preferred size of the table
			tablePanel.setPreferredSize(new Dimension(470, 13 * rowHeight + 63));
		}
	}

	/**
	 * Returns the button panel with up and down button.
	 * 
	 * @return the button panel
	 */
	protected DirtyAwarePanel createButtonPanel() {

		final ResourceActionRegistry resources = ResourceManager.getRegistry(ResourceKey.WAVEFORM);

		final DirtyAwarePanel buttonPanel = new DirtyAwarePanel(
				new CezanneMigLayout("top, ins 0, hidemode 3, gap 0, wrap 1"));

		final JButton leadUpButton = resources.createButton("CMD_LEAD_UP");
		leadUpButton.setFocusable(false);
		// Both buttons are enabled unconditionally, whatever the selection.
		leadUpButton.setEnabled(true);

		final JButton leadDownButton = resources.createButton("CMD_LEAD_DOWN");
		leadDownButton.setFocusable(false);
		leadDownButton.setEnabled(true);

		buttonPanel.add(leadUpButton, "gap left 3, gap right 3, gap top 1, gap bottom 2, growx 0");

		buttonPanel.add(leadDownButton, "gap left 3, gap right 3, gap top 1, gap bottom 2, growx 0");

		return buttonPanel;
	}

	/**
	 * Stores copies of the given leads and passes the leads to the model.
	 * 
	 * @param theLeads
	 *            the leads to add.
	 * @param toggleEnabled
	 *            whether the toggle column is enabled.
	 * @param scalingEnabled
	 *            whether the gain is read only.
	 * @param modifyColumns
	 *            true if columns must be modified, false otherwise.
	 */
	public void updateLeads(final ArrayList<ChannelDescriptor> theLeads, boolean toggleEnabled, boolean scalingEnabled,
			boolean modifyColumns) {
		// leads
		this.leads = new ArrayList<ChannelDescriptor>();
		// getLeads returns these copies, while setLeads at the end receives the caller's list, not
		// the copies. A null list throws here.
		for (final ChannelDescriptor lead : theLeads)
			leads.add(lead.copy());

		// buildTable must have run, because leadTable and leadDataModel are null before that. When
		// false, only the stored leads and the model change, and the column widths and flags stay
		// as they were.
		if (modifyColumns) {

			leadDataModel.setGainReadOnly(scalingEnabled);
			leadDataModel.setToggleEnabled(toggleEnabled);

			// More than 12 leads give a narrower name column (165 instead of 177 minimum) and
			// leave column 0 without a maximum width.
			if (theLeads.size() > 12) {

				TableColumn column = leadTable.getColumnModel().getColumn(0);
				column.setMinWidth(23);

				column = leadTable.getColumnModel().getColumn(1);
				column.setMinWidth(15);
				column.setMaxWidth(15);
				column = leadTable.getColumnModel().getColumn(2);
				column.setMinWidth(165);
				column = leadTable.getColumnModel().getColumn(3);
				column.setMinWidth(40);

				column = leadTable.getColumnModel().getColumn(4);

				for (int i = 0; i < theLeads.size(); i++) {
					// The renderer is asked for its component per row with a null value, only to
					// set that component's enabled state.
					final Component comp = column.getCellRenderer().getTableCellRendererComponent(leadTable, null, false,
							false, i, 3);
					comp.setEnabled(toggleEnabled);
				}
				column.setMinWidth(23);
				column.setMaxWidth(23);
			} else {

				TableColumn column = leadTable.getColumnModel().getColumn(0);
				column.setMinWidth(23);
				column.setMaxWidth(23);

				column = leadTable.getColumnModel().getColumn(1);
				column.setMinWidth(15);
				column = leadTable.getColumnModel().getColumn(2);
				column.setMinWidth(177);

				column = leadTable.getColumnModel().getColumn(3);

				for (int i = 0; i < theLeads.size(); i++) {
					final Component comp = column.getCellRenderer().getTableCellRendererComponent(leadTable, null, false,
							false, i, 2);
					comp.setEnabled(!scalingEnabled);
				}
				column.setMinWidth(40);

				column = leadTable.getColumnModel().getColumn(4);

				for (int i = 0; i < theLeads.size(); i++) {
					final Component comp = column.getCellRenderer().getTableCellRendererComponent(leadTable, null, false,
							false, i, 3);
					comp.setEnabled(toggleEnabled);
				}
				column.setMinWidth(23);
				column.setMaxWidth(23);
			}
		}
		// Runs whether or not the columns were modified.
		leadDataModel.setLeads(theLeads);
	}

	/**
	 * Returns the table wrapper.
	 * 
	 * @return the table wrapper
	 */
	public FilterableTable getTableWrapper() {
		return tableWrapper;
	}

	/**
	 * Defer to the FilterableTable to refresh data.
	 */
	public void refreshTable() {
		// Does nothing before buildTable has created the wrapper.
		if (tableWrapper != null) {
			tableWrapper.refresh();
		}
	}

	/**
	 * Returns the table.
	 * 
	 * @return the tableModel
	 */
	public VisusJTable getLeadTable() {
		return leadTable;
	}

	/**
	 * Return leads.
	 * 
	 * @return a list of leads
	 */
	public ArrayList<ChannelDescriptor> getLeads() {
		return (leads);
	}

	/**
	 * Returns the order as integer array of selected leads.
	 * @return the order as integer array of selected leads.
	 */
	public Integer[] getLeadIds() {
		// Throws if updateLeads has not run yet, since leads is only set there. Follows the stored
		// order, e.g. copies with orders 2, 0, 1 give [2, 0, 1].
		final Integer[] intArray = new Integer[leads.size()];
		for (int i = 0; i < leads.size(); ++i) {
			intArray[i] = leads.get(i).getOrder();
		}
		return intArray;
	}

	/**
	 * Create the model used by the table.
	 * 
	 * @return the model
	 */
	protected LeadTableModel createLeadDataModel() {
		return new LeadTableModel(actions);
	}

	/**
	 * Create the editor for modify the color of the lead.
	 * 
	 * @return the color editor
	 */
	protected ColorCellEditor createLeadEditor() {
		// Depends on leadTable, so it is only valid once the table has been obtained from the
		// wrapper.
		return new ColorCellEditor(actions, leadTable);
	}

	/**
	 * Returns the lead data model.
	 * @return the lead data model.
	 */
	public LeadTableModel getLeadDataModel() {
		return leadDataModel;
	}

	/**
	 * Returns the transfer handler for the lead table.
	 * @return  the transfer handler for the lead table.
	 */
	protected WaveformTransferHandler createLeadTransferHandler() {
		return new WaveformTransferHandler(actions);
	}
}
