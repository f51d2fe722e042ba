package com.fenvonor.jiveX.tools.analysis.ui;

import com.jidesoft.grid.TreeTable;

import com.fenvonor.jiveX.tools.tree.rows.CategorizedRow;
import com.fenvonor.jiveX.tools.tree.rows.NamedGroupRow;
import com.fenvonor.jiveX.tools.tree.rows.nodes.ListenerRow;
import com.fenvonor.jiveX.tools.analysis.quantification.model.record.EventRecord;
import com.fenvonor.jiveX.tools.analysis.model.tree.category.CategoryNode;
import com.fenvonor.jiveX.tools.analysis.model.tree.column.ColumnGroup;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Quantification result panel view to display quantification results. It shows the quantification results of:
 * <ul>
 * <li>Quantification results of listener
 * <li>Quantification results of RVEvents
 * </ul>
 * Received events and quantification results are added to the corresponding tables of the view.
 */
public class QuantificationPanel {
	/**
	 * Main panel including tabbed pane
	 */
	private JPanel mainPanel;

	/**
	 * Results grouped into tabs.
	 */
	private JTabbedPane tabbedPane;

	/**
	 * Received events tab including results of listener quantification and timestamped received events as list.
	 */
	private JPanel receivedPanel;

	/**
	 * Listener registration and RVEvents result.
	 */
	private JPanel listenerPanel;

	/**
	 * Events by type and source result
	 */
	private JPanel sourceTypePanel;
	/**
	 * Events by group result.
	 */
	private JPanel groupPanel;

	/**
	 * Simple table model of list of received events.
	 */
	ReceivedEventsTableModel receivedEventsModel = new ReceivedEventsTableModel();

	/**
	 * Count column name
	 */
	static final String COUNT_COLUMN = "Count";

	/**
	 * Column name of listener quantification result.
	 */
	static final String LISTENER_GROUP_COLUMN = "RVListener > EventGroup";

	/**
	 * Column names of listener quantification result.
	 */
	static final String[] LISTENER_COLUMNS = { LISTENER_GROUP_COLUMN, COUNT_COLUMN };
	/**
	 * Both the Listener Count table and the Listener Registration table use this model, so
	 * setListenerRows fills both tabs.
	 */
	ColumnTableModel listenerModel = new ColumnTableModel(LISTENER_COLUMNS);


	/**
	 * Column names of RVEvent count quantification result.
	 */
	static final String RV_EVENT_CLASS_COLUMN = "RVEventClassName";

	static final String[] RV_EVENT_CLASS_COLUMNS = { RV_EVENT_CLASS_COLUMN, COUNT_COLUMN };
	ColumnTableModel rvEventModel = new ColumnTableModel(RV_EVENT_CLASS_COLUMNS);

	/**
	 * Column names of received event types quantification result.
	 */
	static final String EVENT_TYPE_COLUMN = "EventType > RVEventClassName";
	static final String[] EVENT_TYPE_COLUMNS = new String[] { EVENT_TYPE_COLUMN, COUNT_COLUMN };
	ColumnTableModel eventTypeModel = new ColumnTableModel(EVENT_TYPE_COLUMNS);

	/**
	 * Column names of received event source quantification result.
	 */
	static final String SOURCE_COLUMN = "EventSource > RVEventClassName";
	static final String[] SOURCE_COLUMNS = new String[] { SOURCE_COLUMN, COUNT_COLUMN };
	ColumnTableModel sourceModel = new ColumnTableModel(SOURCE_COLUMNS);
	/**
	 * Column names of received event group quantification result.
	 */
	static final String GROUP_NAME_COLUMN = "RVEvent GroupName";
	static final String LISTENER_COUNT_COLUMN = "Listener Count";
	static final String EVENT_COUNT_COLUMN = "Event Count";
	/**
	 * This is the only four-column result; its last three columns are counts.
	 */
	static final String[] GROUP_COLUMNS = new String[] { GROUP_NAME_COLUMN, LISTENER_COUNT_COLUMN, EVENT_COUNT_COLUMN, COUNT_COLUMN };
	ColumnTableModel groupModel = new ColumnTableModel(GROUP_COLUMNS);

	private static final String TAB_RECEIVED_EVENTS = "RVListener & Received RVEvents";
	private static final String TAB_LISTENER_QUANTIFICATION = "RVListener & RVEvent Quantification";
	private static final String TAB_SOURCE_TYPE_QUANTIFICATION = "RVEvent Source & Type Quantification";
	private static final String TAB_GROUP_QUANTIFICATION = "RVEvent Group Quantification";

	private static final String LABEL_LISTENER_COUNT = "Listener Count";
	private static final String LABEL_RECEIVED_EVENTS = "Received Events";
	private static final String LABEL_LISTENER_REGISTRATION = "Listener Registration";
	private static final String LABEL_RV_EVENTS = "RVEvents";
	private static final String LABEL_SOURCE_EVENT = "Source -> Event";
	private static final String LABEL_TYPE_EVENT = "Type > Event";
	private static final String LABEL_RV_EVENT_GROUPS = "RVEvent Groups";


	/**
	 * Builds every tab first, because buildAllPanels creates the tabbedPane that is added on the
	 * next lines.
	 */
	QuantificationPanel() {
		buildAllPanels();
		mainPanel = new JPanel(new CezanneMigLayout("fill"));
		mainPanel.add(tabbedPane, "grow");
	}

	JPanel getPanel() {
		return mainPanel;
	}

	private void buildAllPanels() {
		buildReceivedTab();
		buildListenerTab();
		buildSourceTypeTab();
		buildGroupTab();
		// Runs last, because addTab needs the four tab panels created by the calls above.
		buildTabs();
	}

	private void buildTabs() {
		tabbedPane = new JTabbedPane();
		// Tabs appear in the order of these calls, so the received events tab comes first and is
		// selected initially.
		tabbedPane.addTab(TAB_RECEIVED_EVENTS, receivedPanel);
		tabbedPane.addTab(TAB_LISTENER_QUANTIFICATION, listenerPanel);
		tabbedPane.addTab(TAB_SOURCE_TYPE_QUANTIFICATION, sourceTypePanel);
		tabbedPane.addTab(TAB_GROUP_QUANTIFICATION, groupPanel);
	}

	private void buildReceivedTab() {
		// The listener count table gets about one third of the width and the received events list
		// about two thirds.
		receivedPanel = new JPanel(new CezanneMigLayout("fill", "[33%][66%]"));
		receivedPanel.add(createListenerCountPanel(), "grow");
		receivedPanel.add(createReceivedEventsPanel(), "grow");
	}

	private void buildListenerTab() {
		listenerPanel = new JPanel(new CezanneMigLayout("fill"));
		listenerPanel.add(createListenerRegistrationPanel(), "grow");
		listenerPanel.add(createRVEventsPanel(), "grow");
	}

	private void buildSourceTypeTab() {
		sourceTypePanel = new JPanel(new CezanneMigLayout("fill"));
		sourceTypePanel.add(createSourceEventPanel(), "grow");
		sourceTypePanel.add(createEventTypePanel(), "grow");
	}

	private void buildGroupTab() {
		groupPanel = new JPanel(new CezanneMigLayout("fill"));
		groupPanel.add(createGroupPanel(), "grow");
	}

	private JPanel createListenerCountPanel() {
		JPanel panel = new JPanel(new CezanneMigLayout("fill"));

		TreeTable table = new TreeTable(listenerModel);
		// Index length - 1 is the Count column, because COUNT_COLUMN is last in every two-column
		// array; false sorts it descending, so the largest counts come first.
		table.sortColumn(LISTENER_COLUMNS.length - 1, true, false);
		table.getTableHeader().setForeground(Color.WHITE);
		JScrollPane scrollPane = new JScrollPane(table);
		panel.add(new JLabel("Listener Count"), "align center");
		// newline puts the table under the label, and push with grow lets it take all remaining
		// space.
		panel.add(scrollPane, "newline, push, grow");
		return panel;
	}

	private JPanel createReceivedEventsPanel() {
		JPanel panel = new JPanel(new CezanneMigLayout("fill"));
		// A plain JTable rather than a TreeTable, because received events form a flat list that
		// this class only appends to.
		JTable table = new JTable(receivedEventsModel);
		// Must come before the toggles below, because getRowSorter returns a sorter only once one
		// is auto-created here.
		table.setAutoCreateRowSorter(true);
		// Sorts table by descending received timestamp.
		table.getRowSorter().toggleSortOrder(receivedEventsModel.getTimeReceivedColumnIndex());
		// The first toggle sorts this column ascending, and the second toggle flips the same
		// column to descending.
		table.getRowSorter().toggleSortOrder(receivedEventsModel.getTimeReceivedColumnIndex());
		JScrollPane scrollPane = new JScrollPane(table);
		panel.add(new JLabel("Received Events"), "align center");
		panel.add(scrollPane, "newline, push, grow");
		return panel;
	}

	private JPanel createListenerRegistrationPanel() {
		JPanel panel = new JPanel(new CezanneMigLayout("fill"));
		TreeTable table = new TreeTable(listenerModel);
		table.sortColumn(LISTENER_COLUMNS.length - 1, true, false);
		table.getTableHeader().setForeground(Color.WHITE);
		JScrollPane scrollPane = new JScrollPane(table);
		panel.add(new JLabel("Listener Registration"), "align center");
		panel.add(scrollPane, "newline, push, grow");
		return panel;
	}

	private JPanel createRVEventsPanel() {
		JPanel panel = new JPanel(new CezanneMigLayout("fill"));
		TreeTable table = new TreeTable(rvEventModel);
		// Descending by Count, like the listener tables.
		table.sortColumn(RV_EVENT_CLASS_COLUMNS.length - 1, true, false);
		table.getTableHeader().setForeground(Color.WHITE);
		JScrollPane scrollPane = new JScrollPane(table);
		panel.add(new JLabel("RVEvents"), "align center");
		panel.add(scrollPane, "newline, push, grow");
		return panel;
	}

	private JPanel createEventTypePanel() {
		JPanel panel = new JPanel(new CezanneMigLayout("fill"));
		TreeTable table = new TreeTable(eventTypeModel);
		// Descending by Count, like the listener tables.
		table.sortColumn(EVENT_TYPE_COLUMNS.length - 1, true, false);
		table.getTableHeader().setForeground(Color.WHITE);
		JScrollPane scrollPane = new JScrollPane(table);
		panel.add(new JLabel("Type > Event"), "align center");
		panel.add(scrollPane, "newline, push, grow");
		return panel;
	}

	private JPanel createSourceEventPanel() {
		JPanel panel = new JPanel(new CezanneMigLayout("fill"));
		TreeTable table = new TreeTable(sourceModel);
		// Descending by Count, like the listener tables.
		table.sortColumn(SOURCE_COLUMNS.length - 1, true, false);
		table.getTableHeader().setForeground(Color.WHITE);
		JScrollPane scrollPane = new JScrollPane(table);
		panel.add(new JLabel("Source -> Event"), "align center");
		panel.add(scrollPane, "newline, push, grow");
		return panel;
	}

	private JPanel createGroupPanel() {
		JPanel panel = new JPanel(new CezanneMigLayout("fill"));
		// Unlike the count tables, this table is ordered by group name and not by a count column.
		TreeTable table = new TreeTable(groupModel);
		// Sorts tree table by the first column in ascending order.
		table.sortColumn(0, true, true);
		table.getTableHeader().setForeground(Color.WHITE);
		JScrollPane scrollPane = new JScrollPane(table);
		panel.add(new JLabel("RVEvent Groups"), "align center");
		panel.add(scrollPane, "newline, push, grow");
		return panel;
	}

	/**
	 * Adds a new received event including all data to the existing list.
	 *
	 * @param event
	 *            received RVEvent
	 */
	public void addReceivedEvent(EventRecord event) {
		// Values must stay in the order of ReceivedEventsTableModel.COLUMN_NAMES: received time,
		// creation time, class, group, type, source.
		Object[] rowData = new Object[] {
				event.getTimestamp(),
				event.getCreationTime(),
				event.getEventClassName(),
				event.getGroupName(),
				event.getTypeName(),
				event.getSourceName()
		};
		// Rows are appended to the model, and the row sorter then places each new row by its
		// received time.
		receivedEventsModel.addRow(rowData);
	}

	/**
	 * Updates table data of listener quantification and lists all registered listener including registered event group.
	 *
	 * @param listenReserves
	 *            list of all defined listeners.
	 */
	public void setListenerRows(List<NamedGroupRow> listenReserves) {
		listenerModel.setOriginalRows(listenReserves);
	}

	/**
	 * Updates table data of RVEvent quantification and lists all RVEvents specified by received event class and counts each different class.
	 *
	 * @param rvEventCounts
	 *            list of all received RVEvent classes.
	 */
	public void setRVEventRows(List<CategorizedRow> rvEventCounts) {
		rvEventModel.setOriginalRows(rvEventCounts);
	}

	/**
	 * Updates table data of received event source quantification and lists all different source and counts each different one.
	 *
	 * @param eventsBySources
	 *            list of all event sources.
	 */
	public void setSourceRows(List<CategoryNode> eventsBySources) {
		sourceModel.setOriginalRows(eventsBySources);
	}

	/**
	 * Updates table data of received event type quantification and lists all different types and counts each different one.
	 *
	 * @param eventsByTypes
	 *            list of all event types
	 */
	public void setEventTypeRows(List<ColumnGroup> eventsByTypes) {
		eventTypeModel.setOriginalRows(eventsByTypes);
	}

	/**
	 * Updates table data of received RVEvent group quantification and lists all different groups, the number of each different groups, number
	 * of listeners per group and counts each different one.
	 *
	 * @param rvEventsByGroups
	 *            list of all event group classes.
	 */
	public void setGroupRows(List<ListenerRow> rvEventsByGroups) {
		groupModel.setOriginalRows(rvEventsByGroups);
	}

	/**
	 * These static accessors expose the column, tab and label names without needing a panel
	 * instance.
	 */
	public static String getCountColumnName() {
		return COUNT_COLUMN;
	}

	public static String getListenerGroupColumnName() {
		return LISTENER_GROUP_COLUMN;
	}

	public static String[] getListenerColumns() {
		return LISTENER_COLUMNS;
	}

	public static String getRVEventClassColumnName() {
		return RV_EVENT_CLASS_COLUMN;
	}

	public static String[] getRVEventClassColumns() {
		return RV_EVENT_CLASS_COLUMNS;
	}

	public static String getEventTypeColumnName() {
		return EVENT_TYPE_COLUMN;
	}

	public static String[] getEventTypeColumns() {
		return EVENT_TYPE_COLUMNS;
	}

	public static String getSourceColumnName() {
		return SOURCE_COLUMN;
	}

	public static String[] getSourceColumns() {
		return SOURCE_COLUMNS;
	}

	public static String getGroupNameColumnName() {
		return GROUP_NAME_COLUMN;
	}

	public static String getListenerCountColumnName() {
		return LISTENER_COUNT_COLUMN;
	}

	public static String getEventCountColumnName() {
		return EVENT_COUNT_COLUMN;
	}

	public static String[] getGroupColumns() {
		return GROUP_COLUMNS;
	}

	public static String getTabReceivedEventsTitle() {
		return TAB_RECEIVED_EVENTS;
	}

	public static String getTabListenerQuantificationTitle() {
		return TAB_LISTENER_QUANTIFICATION;
	}

	public static String getTabSourceTypeTitle() {
		return TAB_SOURCE_TYPE_QUANTIFICATION;
	}

	public static String getTabGroupTitle() {
		return TAB_GROUP_QUANTIFICATION;
	}

	public static String getListenerCountLabel() {
		return LABEL_LISTENER_COUNT;
	}

	public static String getReceivedEventsLabel() {
		return LABEL_RECEIVED_EVENTS;
	}

	public static String getListenerRegistrationLabel() {
		return LABEL_LISTENER_REGISTRATION;
	}

	public static String getRVEventsLabel() {
		return LABEL_RV_EVENTS;
	}

	public static String getSourceEventLabel() {
		return LABEL_SOURCE_EVENT;
	}

	public static String getTypeEventLabel() {
		return LABEL_TYPE_EVENT;
	}

	public static String getRVEventGroupsLabel() {
		return LABEL_RV_EVENT_GROUPS;
	}
}
