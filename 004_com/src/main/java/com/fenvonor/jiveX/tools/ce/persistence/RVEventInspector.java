/*
 * Records each RVEvent delivered to one listener that the dialog registers for every event group,
 * and shows these events in a filterable log beside two tables that list the registry's current
 * and removed listeners. Each incoming event is wrapped with its receive time and appended to
 * allEvents. It reaches the visible table only if it passes the remote, group, class and type
 * filters, and any filter change rebuilds that table from allEvents. The small listener and label
 * classes in this package each hold the dialog and call back into its package-private fields and
 * methods. A double click moves a listener between the registry and the removed table.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.general.data.event.rv.RVRemoteEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;
import com.fenvonor.jiveX.tools.swing.combo.ListComboBoxModel;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.dialogs.ButtonDialog;
import com.fenvonor.jiveX.tools.swing.GridBagUtil;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.table.AbstractTableModel;

/**
 * Inspector for RVEvents received through the EventDispatcher.
 * <p>
 * <h3>Listener Panel</h3>
 * This panel displays all Listeners registered with the EventDispatcher and allows to remove
 * items from the EventDispatcher also. Removed listeners can be registered again.
 * <h3>Event Log</h3>
 * List of every received event, filterable by group, class, type and remote mode. The events
 * can be exported and imported again.
 */
@SuppressWarnings( "serial" )
public class RVEventInspector extends ButtonDialog {
	/**
	 * Base table model that keeps its rows in a synchronized list and its column names in the
	 * order they were added. Subclasses add their columns in the constructor and supply
	 * getValueAt. Each row change fires a whole-table change event, not an insert or delete event.
	 */
	private abstract class EventTableModel<T>
		extends AbstractTableModel {

		private final List<T> rows;

		//
		// CONSTRUCTION...
		//
		public EventTableModel() {
			rows = Collections.synchronizedList( new ArrayList<T>() );
			// Starts empty, so getColumnCount is zero until a subclass calls addColumn.
			columnNames = new ArrayList<String>();
		}

		public void addRow( T rvWrap ) {
			// Appends at the end, so rows keep the order in which they were added.
			rows.add( rvWrap );
			fireTableDataChanged();
		}

		/**
		 * Returns true, if the row is already contained, otherwise false...
		 */
		public boolean containsRow( T row ) {
			// Uses equals, which for ListenerEntry compares the owning dialog, the group by
			// reference and the listener by equals.
			return rows.contains( row );
		}

		/**
		 * Returns the row within position or null if the position is not within the model's range
		 */
		public T getRow( int pos ) {
			// Any index outside 0..size-1, including the -1 a table reports when no row is
			// selected, yields null instead of throwing.
			if( pos >= 0 && pos < rows.size() ) {
				return rows.get( pos );
			}
			return null;
		}

		public int indexOfRow( T row ) {
			return rows.indexOf( row );
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		/********************************/
		/*** columData stuff ***/
		/********************************/

		private final List<String> columnNames;

		@Override
		public int getColumnCount() {
			return columnNames.size();
		}

		@Override
		public Class<?> getColumnClass( int columnIndex ) {
			// Every column is reported as String, matching the text that the subclasses'
			// getValueAt returns.
			return String.class;
		}

		@Override
		public String getColumnName( int column ) {
			return columnNames.get( column );
		}

		public void removeRow( int index ) {
			// Unlike getRow, this does no range check: the index must lie within 0..size-1, or the
			// list throws.
			rows.remove( index );
			fireTableDataChanged();
		}

		@Override
		public void setValueAt( Object o, int rowIndex, int columnIndex ) {
			// Delegates to AbstractTableModel, whose setValueAt does nothing, so edits from a
			// table are not stored.
			super.setValueAt( o, rowIndex, columnIndex );
		}

		public void addColumn( String name ) {
			columnNames.add( name );
		}
	}

	//
	// INNER TYPES...
	//
	public enum RemoteMode {
		ALL,
		REMOTE,
		NON_REMOTE;

		/**
		 * ALL accepts every event, REMOTE needs an RVRemoteEvent whose isRemoteEvent is true, and
		 * NON_REMOTE accepts the rest. For example, a plain RVEvent passes ALL and NON_REMOTE but
		 * not REMOTE.
		 */
		public boolean matches( RVEvent<?> setEvent ) {
			switch( this ) {
			case ALL:
				return true;
			case REMOTE:
				return setEvent instanceof RVRemoteEvent && ( (RVRemoteEvent)setEvent ).isRemoteEvent();
			case NON_REMOTE:
				return ! ( setEvent instanceof RVRemoteEvent ) || ! ( (RVRemoteEvent)setEvent ).isRemoteEvent();
			}
			// Reached by none of the three constants; Java needs a return after the switch.
			return false;
		}
	}

	/**
	 * Pairs a registry listener with the group it was listed under, so a listener registered for
	 * several groups yields one entry per group.
	 */
	public class ListenerEntry {

		private final NamedPropertyListener	listener;
		private final RVEventGroup			group;

		public ListenerEntry( NamedPropertyListener listener, RVEventGroup group ) {
			super();
			this.listener = listener;
			this.group = group;
		}

		public NamedPropertyListener getListener() {
			return listener;
		}

		public RVEventGroup getGroup() {
			return group;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Includes the owning dialog, so entries from two inspectors never compare equal even
			// for the same listener and group.
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ( group == null ? 0 : group.hashCode() );
			result = prime * result + ( listener == null ? 0 : listener.hashCode() );
			return result;
		}

		@Override
		public boolean equals( Object obj ) {
			if( this == obj )
				return true;
			if( null == obj )
				return false;
			if( getClass() != obj.getClass() )
				return false;
			ListenerEntry other = (ListenerEntry)obj;
			if( ! getOuterType().equals( other.getOuterType() ) )
				return false;
			// Groups are compared by reference here, not with equals.
			if( group != other.group )
				return false;
			if( listener == null ) {
				if( other.listener != null )
					return false;
			}
			else if( !listener.equals( other.listener ) )
				return false;
			return true;
		}

		private RVEventInspector getOuterType() {
			return RVEventInspector.this;
		}
	}

	/**
	 * Two-column model of listener entries that shows the group's text and the listener's name. It
	 * is used for both the current and the removed listeners table.
	 */
	private class ListenerTableModel
		extends EventTableModel<ListenerEntry> {

		public ListenerTableModel() {
			super();
			addColumn( "RVEventGroup" );
			addColumn( "Name" );
		}

		public Object getValueAt( int rowIndex, int columnIndex ) {
			// Rows outside the model, and column indexes other than 0 and 1, show an empty string.
			String result = "";
			final ListenerEntry entry = getRow( rowIndex );
			if( null != entry ) {
				switch( columnIndex ) {
				case 0:
					result = entry.getGroup().toString();
					break;
				case 1:
					result = entry.getListener().getName();
					break;
				}
			}
			return result;
		}

		public void addListener( NamedPropertyListener listener, RVEventGroup group ) {
			// No duplicate check is made: adding the same listener and group twice gives two equal
			// rows.
			addRow( new ListenerEntry( listener, group ) );
		}
	}

	/**
	 * Model of the visible event log, with six read-only text columns per wrapped event: receive
	 * time, creation time, their difference, group, class and type.
	 */
	class SentEventTableModel
		extends EventTableModel<RVEventWrapper> {
		public SentEventTableModel() {
			super();
			addColumn( "receive time" );
			addColumn( "creation time" );
			addColumn( "time difference" );
			addColumn( "event group" );
			addColumn( "class name" );
			addColumn( "event type" );
		}

		public void clear() {
			// Removes from the front until none are left; each removal fires its own table change.
			while( getRowCount() > 0 ) {
				removeRow( 0 );
			}
		}

		//
		// AbstractTableModel...
		//

		@Override
		public Object getValueAt( int rowIndex, int columnIndex ) {
			String result = "";
			final RVEventWrapper entry = getRow( rowIndex );
			if( null != entry ) {
				final RVEvent<?> event = entry.getEvent();
				switch( columnIndex ) {
				case 0:
					// Times of day are shown as HH:mm:ss.SSS through the dialog's shared
					// timeFormat.
					result = timeFormat.format( entry.getDate() );
					break;
				case 1:
					result = timeFormat.format( new Date( event.getCreationTime() ) );
					break;
				case 2:
					// Receive time minus creation time in milliseconds; for example, a creation
					// time of 1000 and a receive time of 1250 give 250ms.
					result = ( entry.getDate().getTime() - event.getCreationTime() ) + "ms";
					break;
				case 3:
					result = event.getGroup().toString();
					break;
				case 4:
					result = event.getClass().getSimpleName();
					break;
				case 5:
					result = event.getType().toString();
					break;
				}
			}
			return result;
		}

	}

	//
	// CONSTANTS
	//
	private static final String		openOnDisplayProperty		= "jx.rv.event.openInspectorOnDisplay";
	private static final String		refreshLabel				= "Refresh";
	private static final String		currentTitle				= "RVEventListener - Current";
	private static final String		deletedTitle				= "RVEventListener - Deleted";
	/**
	 * Name of the static method that loadEventTypes looks for on constructor parameter types.
	 */
	private static final String		valuesMethodName				= "values";
	private static final String		indent							= "\t";

	/**
	 * The one listener that feeds received events into this inspector; it is registered once for
	 * each group.
	 */
	private NamedPropertyListener	listener;
	/**
	 * Guards registerListeners and unregisterListeners so that repeated calls register or
	 * unregister the listener only once for each group.
	 */
	private boolean					registered					= false;
	/**
	 * When true, each received RVEvent is also printed to standard output.
	 */
	private boolean					consoleActive				= false;
	/**
	 * Shared time-of-day format for the log columns and the console lines.
	 */
	private SimpleDateFormat		timeFormat					= new SimpleDateFormat( "HH:mm:ss.SSS" );
	private ListenerTableModel		currentModel;
	private ListenerTableModel		deletedModel;
	private VisusJTable				currentTable;
	private VisusJTable				deletedTable;
	/**
	 * Holds only those events of allEvents that pass the filters; applyFilters rebuilds it.
	 */
	SentEventTableModel				sentModel;
	/**
	 * Every received or imported event, whatever the filters; it is the source for refiltering and
	 * for export.
	 */
	private List<RVEventWrapper>	allEvents					= new ArrayList<RVEventWrapper>();
	/**
	 * A null filter means no filtering on that criterion; classFilter and typeFilter work the same
	 * way.
	 */
	RVEventGroup						groupFilter					= null;
	private Class<? extends RVEvent<?>>	classFilter					= null;
	private RVEventType					typeFilter					= null;
	RemoteMode						remoteMode					= RemoteMode.ALL;
	VisusJTable						sentTable;
	ListComboBoxModel					groupCombo;
	ListComboBoxModel					classCombo;
	ListComboBoxModel					typeCombo;
	ListComboBoxModel					remoteCombo;
	/**
	 * Events of the rows selected in the log, kept current by SentSelectionListener; while it is
	 * non-empty, the header label measures these events instead of the whole log.
	 */
	List<RVEventWrapper>				selectedEvents				= new ArrayList<RVEventWrapper>();
	/**
	 * Receive times, in epoch milliseconds, that bound the list last measured by updateTimeRange.
	 */
	private long					firstTime					= 0;
	private long					lastTime					= 0;
	/**
	 * Static, so event classes seen by one inspector stay listed for later inspectors, which fill
	 * their class combo from this list.
	 */
	private static List<Class<?>>	knownEventClasses			= new ArrayList<Class<?>>();
	private JSplitPane				listSplit;
	private JSplitPane				mainSplit;
	private JLabel					sentLabel;
	private JLabel					currentLabel;
	private JLabel					deletedLabel;

	//
	// CONSTRUCTION
	//

	public RVEventInspector( Frame parent ) {
		super( parent, false );
		setDpiScaled( true );
		setScalePending( false );
		listener = new NamedPropertyListener() {

			@Override
			public String getName() {
				return "RVEventInspector";
			}

			@Override
			public void propertyChange( PropertyChangeEvent evt ) {
				// Only RVEvent instances are recorded; other property changes that reach this
				// listener are ignored.
				if( evt instanceof RVEvent ) {
					RVEvent<?> sevent = (RVEvent<?>)evt;
					onEventReceived( sevent );
					if( consoleActive ) {
						logEvent( sevent );
					}
				}
			}

		};
		// applyDividerLocations and refreshListeners use the split panes, tables and label built
		// in createContentPanel, so these must exist by the time they are called.
		initLayout();
		applyDividerLocations();
		// Registration comes before refreshListeners, so the listener table is filled after this
		// inspector has joined the registry.
		registerListeners();
		refreshListeners();
		addWindowListener( new WindowAdapter() {
			@Override
			public void windowClosing( WindowEvent e ) {
				// Closing unregisters the listener and drops all events. setVisible registers it
				// again when the inspector is shown anew.
				resetInspector();
			}
		} );
	}

	//
	// PUBLIC...
	//
	@Override
	public int showDialogAt( Point location, Dimension size ) {
		// A positive value of the system property is a 1-based monitor number; for example, 2
		// makes the dialog fill the monitor at index 1. Integer.getInteger yields 0 for an unset
		// or non-numeric property, which keeps the given location and size.
		Integer display = Integer.getInteger( openOnDisplayProperty, 0 );
		if( display > 0 ) {
			setFollowParent( false );
			Monitor m = ScreenProperties.getMonitor( display - 1 );
			// If no monitor is found for that index, the passed location and size are used
			// unchanged.
			if( null != m ) {
				location = m.getScreenRect().getLocation();
				size = m.getScreenRect().getSize();
			}
		}
		return super.showDialogAt( location, size );
	}

	public void toggleConsole() {
		consoleActive = !consoleActive;
		reportConsoleState();

	}

	public void reportConsoleState() {
		// Prints ACTIVATED, or DEACTIVATED by adding the DE prefix when the console is off.
		System.out.println( "EventInspector --- " + ( consoleActive ? "" : "DE" ) + "ACTIVATED" );
		if( consoleActive ) {
			printRegisteredListeners();
		}
	}

	public void printRegisteredListeners() {
		System.out.println( "EventInspector --- REGISTERED LISTENERS" );
		// Prints each group, then the names of the registry's listeners for that group, indented
		// one tab deeper.
		for( RVEventGroup group : RVEventGroup.values() ) {
			System.out.println( indent + "Listener for Group: " + group );
			for( NamedPropertyListener l : EventRegistry.getListeners( group ) ) {
				System.out.println( indent + indent + l.getName() );
			}
		}
	}

	public void refreshListeners() {
		// Empties the table first so that repeated refreshes do not duplicate rows; the removed
		// listeners table is left as it is.
		while( currentModel.getRowCount() > 0 ) {
			currentModel.removeRow( 0 );
		}

		for( RVEventGroup group : RVEventGroup.values() ) {
			// A listener registered for several groups gives one row per group.
			for( NamedPropertyListener l : EventRegistry.getListeners( group ) ) {
				currentModel.addListener( l, group );
			}
		}

		updateCurrentCount();
	}

	public void updateCurrentCount() {
		// The label shows the count straight after the title, as in "RVEventListener -
		// Current(12)".
		int rowCount = currentTable.getRowCount();
		String title = currentTitle + "(" + rowCount + ")";
		currentLabel.setText( title );
	}

	private void registerListeners() {
		// With the flag, repeated calls, such as one from each setVisible(true), register the
		// listener only once for each group.
		if( !registered ) {
			RVEventGroup[] groups = RVEventGroup.values();
			for( RVEventGroup group : groups ) {
				EventRegistry.register( group, listener );
			}
			registered = true;
		}
	}

	private void unregisterListeners() {
		if( registered ) {
			RVEventGroup[] groups = RVEventGroup.values();
			for( RVEventGroup group : groups ) {
				EventRegistry.unregister( group, listener );
			}
			registered = false;
		}
	}

	protected void logEvent( RVEvent<?> sevent ) {
		System.out.println( "EventInspector - " + timeFormat.format( new Date() ) + " - " + sevent );
	}

	protected void onEventReceived( RVEvent<?> sevent ) {
		// The receive time is taken here, when the listener is called, not from the event.
		RVEventWrapper e = new RVEventWrapper( sevent, new Date() );
		addEventRecord( e );
		updateSentLabel();
	}

	public void addEventRecord( RVEventWrapper e ) {
		// Stored before filtering so that later filter changes and exports still see the event.
		allEvents.add( e );
		final RVEvent<?> event = e.getEvent();
		// An event class is added to the class combo the first time one of its events arrives.
		registerEventClass( event );
		if( matchesFilters( event ) ) {
			sentModel.addRow( e );
		}
	}

	private void registerEventClass( RVEvent<?> event ) {
		Class<? extends RVEvent> clazz = event.getClass();
		if( !knownEventClasses.contains( clazz ) ) {
			knownEventClasses.add( clazz );
			classCombo.addItem( clazz );
		}
	}

	final void updateSentLabel() {
		String additional = "   -   ";
		boolean wholeList = true;
		List<RVEventWrapper> list = new ArrayList<RVEventWrapper>();
		// A non-empty selection takes precedence: the label then reports the size and time span of
		// the selection; otherwise it spans every visible row.
		if( !selectedEvents.isEmpty() ) {
			additional += "Selected Events (" + selectedEvents.size() + ") ";
			wholeList = false;
			list.addAll( selectedEvents );
		}
		else {
			for( int li = 0; li < sentModel.getRowCount(); li++ ) {
				list.add( sentModel.getRow( li ) );
			}
		}
		if( !list.isEmpty() ) {
			updateTimeRange( list, wholeList );
			// For example, visible rows received at 1000 and 1750 give "within 750ms"; with no
			// rows the suffix is dropped and the label reads "Sent RVEvents (0)".
			additional += "within " + ( lastTime - firstTime ) + "ms";
		}
		else {
			additional = "";
		}
		// The count shown is always the number of visible rows, even while a selection is being
		// measured.
		String text = "Sent RVEvents (" + sentModel.getRowCount() + ")" + additional;
		sentLabel.setText( text );
	}

	private void updateTimeRange( List<RVEventWrapper> list, boolean wholeList ) {
		if( wholeList ) {
			// Uses the first and last rows, relying on the rows being kept in the order they were
			// appended.
			firstTime = list.get( 0 ).getDate().getTime();
			lastTime = list.get( list.size() - 1 ).getDate().getTime();
		}
		else {
			// A selection may be in any order, so the minimum and maximum are taken. The start
			// values of now and 0 are replaced by real receive times; for example, 1200, 900 and
			// 1500 give a span of 600ms.
			firstTime = System.currentTimeMillis();
			lastTime = 0;
			for( int i = 0; i < list.size(); i++ ) {
				RVEventWrapper event = list.get( i );
				if( firstTime > event.getDate().getTime() ) {
					firstTime = event.getDate().getTime();
				}
				if( lastTime < event.getDate().getTime() ) {
					lastTime = event.getDate().getTime();
				}
			}
		}
	}

	public void resetInspector() {
		// Only the class filter is reset here; groupFilter, typeFilter and remoteMode keep their
		// values for the next showing.
		unregisterListeners();
		allEvents.clear();
		sentModel.clear();
		classFilter = null;
		consoleActive = false;
	}

	@Override
	protected JPanel createContentPanel() {
		final JPanel contentPanel = new JPanel( new CezanneGridBagLayout() );
		Dimension contentSize = new Dimension( 800, 800 );
		contentPanel.setPreferredSize( contentSize );
		contentPanel.setMinimumSize( contentSize );
		contentPanel.setMaximumSize( contentSize );
		contentPanel.setSize( contentSize );
		this.setTitle( "RVEventInspector" );
		// Grid: the split pane spans row 0 across nine columns and a horizontal separator fills
		// row 1. The buttons sit in columns 0 and 1 of rows 2 and 3, a vertical separator in
		// column 2, and the filter label and combos in columns 3 to 5.
		addMainSplit( contentPanel );
		addSeparator( contentPanel, 0, 1, true );
		addExportButton( contentPanel );
		addImportButton( contentPanel );
		addConsoleToggle( contentPanel );
		addClearButton( contentPanel );
		addSeparator( contentPanel, 2, 2, false );
		addFilterLabel( contentPanel );
		addGroupFilter( contentPanel );
		addClassFilter( contentPanel );
		addTypeFilter( contentPanel );
		addRemoteFilter( contentPanel );
		contentPanel.validate();
		return contentPanel;
	}

	private void addFilterLabel( JPanel contentPanel ) {
		contentPanel.add( new JLabel( "Filter" ), GridBagUtil.createConstraints( 3, 2 ) );
	}

	private void applyDividerLocations() {
		mainSplit.setDividerLocation( .4d );
		// Replaces the 0.7 set while the listener panels were built.
		listSplit.setDividerLocation( .5d );
	}

	public void addMainSplit( JPanel panel ) {
		GridBagConstraints constraints = GridBagUtil.createInsetFillConstraints( 0, 0 );
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = 9;
		mainSplit = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
		// The listener tables go to the left side and the event log to the right.
		buildListenerPanels( mainSplit );
		buildSentPanel( mainSplit );
		panel.add( mainSplit, constraints );
	}

	public void addSeparator( JPanel panel, int gridX, int gridY, boolean horizontal ) {
		GridBagConstraints constraints = GridBagUtil.createConstraints( gridX, gridY );
		// Horizontal separators span nine columns, vertical ones two rows.
		constraints.fill = horizontal ? GridBagConstraints.HORIZONTAL : GridBagConstraints.VERTICAL;
		if( horizontal ) {
			constraints.gridwidth = 9;
		}
		else {
			constraints.gridheight = 2;
		}
		panel.add( new JSeparator( horizontal ? JSeparator.HORIZONTAL : JSeparator.VERTICAL ), constraints );
	}

	//
	// SPLIT PANE COMPONENTS
	//

	private void buildListenerPanels( JSplitPane split ) {
		currentModel = new ListenerTableModel();
		currentTable = new VisusJTable( currentModel );
		currentTable.addMouseListener( new CurrentDoubleClickListener( this ) );
		JPanel currentListenerPanel = new JPanel( new CezanneGridBagLayout() );
		currentLabel = new JLabel( currentTitle );
		GridBagConstraints constraints = GridBagUtil.createConstraints( 0, 0 );
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		currentListenerPanel.add( currentLabel, constraints );
		ActionBase refreshAction = new RefreshAction( this, refreshLabel );
		refreshAction.setName( refreshLabel );
		refreshAction.setLocalizedBy( this );
		currentListenerPanel.add( new JButton( refreshAction ), GridBagUtil.createConstraints( 1, 0 ) );
		constraints = GridBagUtil.createFillConstraints( 0, 1 );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		currentListenerPanel.add( currentTable.getTableHeader(), constraints );
		JScrollPane scrollPane = new JScrollPane( currentTable );
		constraints = GridBagUtil.createFillConstraints( 0, 2 );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		currentListenerPanel.add( scrollPane, constraints );

		deletedModel = new ListenerTableModel();
		deletedTable = new VisusJTable( deletedModel );

		deletedTable.addMouseListener( new DeletedDoubleClickListener( this ) );
		JPanel deletedListenerPanel = new JPanel( new CezanneGridBagLayout() );
		deletedLabel = new JLabel( deletedTitle );
		deletedListenerPanel.add( deletedLabel, GridBagUtil.createConstraints( 0, 0 ) );
		deletedListenerPanel.add( deletedTable.getTableHeader(), GridBagUtil.createConstraints( 0, 1 ) );
		deletedListenerPanel.add( new JScrollPane( deletedTable ), GridBagUtil.createFillConstraints( 0, 2 ) );

		listSplit = new JSplitPane( JSplitPane.VERTICAL_SPLIT );
		listSplit.setTopComponent( currentListenerPanel );
		listSplit.setBottomComponent( deletedListenerPanel );
		listSplit.setDividerLocation( .7d );
		split.setLeftComponent( listSplit );
	}

	private void addExportButton( JPanel panel ) {
		JButton jButton = new JButton( "Export Events" );
		jButton.addActionListener( new ExportListener( this ) );
		panel.add( jButton, GridBagUtil.createConstraints( 1, 2 ) );
		panel.setComponentZOrder( jButton, 0 );
	}

	final void exportEvents() {
		RVEventWriter writer = null;
		JFileChooser chooser = new JFileChooser();
		// The user picks a directory; RVEventWriter decides how the events are stored inside it.
		chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		int choice = chooser.showOpenDialog( this );
		if( choice == JFileChooser.APPROVE_OPTION ) {
			File selectedFile = chooser.getSelectedFile();
			if( null != selectedFile ) {
				writer = new RVEventWriter( selectedFile );
				// Writes allEvents, so events hidden by filters are exported too; when one event
				// fails, the error is logged and the loop goes on with the next.
				for( RVEventWrapper rvEvent : allEvents ) {
					try {
						writer.writeEvent( rvEvent );
					} catch( IOException e ) {
						logger.error( e, e );
					}
				}
			}
		}
	}

	private void addImportButton( JPanel panel ) {
		JButton jButton = new JButton( "Import Events" );
		jButton.addActionListener( new ImportListener( this ) );
		panel.add( jButton, GridBagUtil.createConstraints( 1, 3 ) );
		panel.setComponentZOrder( jButton, 0 );
	}

	final void importEvents() {
		RVEventReader reader = null;
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		int choice = chooser.showOpenDialog( this );
		if( choice == JFileChooser.APPROVE_OPTION ) {
			File selectedFile = chooser.getSelectedFile();
			if( null != selectedFile ) {
				reader = new RVEventReader( selectedFile );
				// The current log is cleared only after a directory was chosen, so cancelling
				// keeps it.
				clearEvents();
				// Each read event goes through addEventRecord, so it is filtered and its class
				// added to the class combo as if it had just been received.
				addEventRecords( reader.readEvents() );
			}
		}
	}

	private void addEventRecords( List<RVEventWrapper> readEvents ) {
		for( RVEventWrapper wrapper : readEvents ) {
			addEventRecord( wrapper );
		}
	}

	final void reRegisterDeletedListener() {
		final int selectedRow = deletedTable.getSelectedRow();
		// -1 means no row is selected; then only the count label is refreshed.
		if( selectedRow != -1 ) {
			ListenerEntry listenerEntry = deletedModel.getRow( selectedRow );
			NamedPropertyListener propertyListener = listenerEntry.getListener();
			RVEventGroup group = listenerEntry.getGroup();
			// Moves every equal entry, not only the selected row, so duplicates leave the removed
			// table together; the listener is then registered once for its group.
			while( deletedModel.containsRow( listenerEntry ) ) {
				int indexOfRow = deletedModel.indexOfRow( listenerEntry );
				deletedModel.removeRow( indexOfRow );
				currentModel.addRow( listenerEntry );
			}
			EventRegistry.register( group, propertyListener );
		}

		updateCurrentCount();
	}

	public void addConsoleToggle( JPanel panel ) {
		JToggleButton jButton = new JToggleButton( "Toggle Console" );
		jButton.addActionListener( new ToggleConsoleListener( this ) );
		panel.add( jButton, GridBagUtil.createConstraints( 0, 2 ) );
		panel.setComponentZOrder( jButton, 0 );
	}

	public void addClearButton( JPanel panel ) {
		JButton jButton = new JButton( "Clear Logger" );
		jButton.addActionListener( new ClearLoggerListener( this ) );
		panel.add( jButton, GridBagUtil.createConstraints( 0, 3 ) );
		panel.setComponentZOrder( jButton, 0 );
	}

	final void clearEvents() {
		// The selection is dropped first so that the label does not measure events that are no
		// longer shown.
		selectedEvents.clear();
		firstTime = 0;
		lastTime = 0;
		allEvents.clear();
		// Refiltering the now empty allEvents empties the visible table and resets the label to
		// "Sent RVEvents (0)".
		applyFilters();
	}

	public void buildSentPanel( JSplitPane split ) {
		sentModel = new SentEventTableModel();
		sentTable = new VisusJTable( sentModel );
		// A new selection model carries SentSelectionListener, so each selection change updates
		// selectedEvents and the label.
		DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
		selectionModel.addListSelectionListener( new SentSelectionListener( this ) );
		sentTable.setSelectionModel( selectionModel );
		sentTable.addMouseListener( new SentDoubleClickListener( this ) );
		JPanel sentPanel = new JPanel( new CezanneGridBagLayout() );
		sentLabel = new JLabel( "Sent RVEvents (0)" );
		sentPanel.add( sentLabel, GridBagUtil.createConstraints( 0, 0 ) );
		GridBagConstraints constraints = GridBagUtil.createConstraints( 1, 0 );
		constraints.gridwidth = 2;
		sentPanel.add( sentTable.getTableHeader(), constraints );
		sentPanel.add( new WheelScrollPane( sentTable ), GridBagUtil.createFillConstraints( 2, 0 ) );
		split.setRightComponent( sentPanel );
	}

	void showEventDetails( RVEvent<?> rvEvent ) {
		JFrame parent = SwingComponentUtils.getParentFrame( this );
		EventInspectorFrame inspector = new EventInspectorFrame( rvEvent, parent );
		inspector.display();
	}

	public void addGroupFilter( JPanel panel ) {
		KeyProvider labelProvider = new GroupLabelProvider( this );
		PopupWidthComboBox jComboBox = new PopupWidthComboBox( labelProvider );
		jComboBox.setMinimumSize( new Dimension( 200, 20 ) );
		groupCombo = new ListComboBoxModel( labelProvider );
		// The blank first entry stands for no group filter; GroupFilterListener maps it to null.
		groupCombo.addItem( "" );
		for( RVEventGroup group : RVEventGroup.values() ) {
			groupCombo.addItem( group );
		}
		jComboBox.setModel( groupCombo );
		groupCombo.addListDataListener( new GroupFilterListener( this ) );
		panel.add( jComboBox, GridBagUtil.createConstraints( 4, 2 ) );
		panel.setComponentZOrder( jComboBox, 0 );
	}

	public void addClassFilter( JPanel panel ) {
		KeyProvider labelProvider = new ClassLabelProvider( this );
		PopupWidthComboBox jComboBox = new PopupWidthComboBox( labelProvider );
		jComboBox.setMinimumSize( new Dimension( 200, 20 ) );
		classCombo = new ListComboBoxModel( labelProvider );
		classCombo.addItem( "" );
		// Filled from the static class list, so classes seen before this inspector existed can be
		// selected at once.
		for( Class<?> eventClass : knownEventClasses ) {
			classCombo.addItem( eventClass );
		}
		jComboBox.setModel( classCombo );
		classCombo.addListDataListener( new ClassFilterListener( this ) );
		panel.add( jComboBox, GridBagUtil.createConstraints( 5, 2 ) );
		panel.setComponentZOrder( jComboBox, 0 );
	}

	public void addTypeFilter( JPanel panel ) {
		KeyProvider labelProvider = new TypeLabelProvider( this );
		PopupWidthComboBox jComboBox = new PopupWidthComboBox( labelProvider );
		typeCombo = new ListComboBoxModel( labelProvider );
		// Holds only the blank entry at first; updateTypeChoices fills in the types once a class
		// is chosen.
		typeCombo.addItem( "" );
		jComboBox.setModel( typeCombo );
		typeCombo.addListDataListener( new TypeFilterListener( this ) );
		panel.add( jComboBox, GridBagUtil.createConstraints( 5, 3 ) );
		panel.setComponentZOrder( jComboBox, 0 );
	}

	public void addRemoteFilter( JPanel panel ) {
		KeyProvider labelProvider = new RemoteLabelProvider( this );
		PopupWidthComboBox jComboBox = new PopupWidthComboBox( labelProvider );
		remoteCombo = new ListComboBoxModel( labelProvider );
		// No blank entry here: ALL stands for no remote filtering.
		for( RemoteMode mode : RemoteMode.values() ) {
			remoteCombo.addItem( mode );
		}
		jComboBox.setModel( remoteCombo );
		remoteCombo.addListDataListener( new RemoteFilterListener( this ) );
		panel.add( jComboBox, GridBagUtil.createConstraints( 4, 3 ) );
		panel.setComponentZOrder( jComboBox, 0 );
	}

	void updateTypeChoices( Object item ) {
		// The type filter is reset here without a refilter; the caller applies the filters
		// afterwards.
		typeFilter = null;
		typeCombo.clearItems();
		RVEventType types[];
		if( item instanceof Class<?> ) {
			final Class<?> clazz = (Class<?>)item;
			types = loadEventTypes( (Class<? extends RVEvent<?>>)clazz );
		}
		else {
			// The blank entry, or any item that is not a Class, leaves only the blank type choice.
			types = new RVEventType[ 0 ];
		}
		typeCombo.addItem( "" );
		for( RVEventType type : types ) {
			typeCombo.addItem( type );
		}
	}

	/**
	 * Looks up the event types through a static values() method of the first constructor's parameter types.
	 */
	private RVEventType[] loadEventTypes( Class<? extends RVEvent<?>> clazz ) {
		if( null != clazz ) {
			Constructor<?>[] declaredConstructors = clazz.getDeclaredConstructors();
			if( null == declaredConstructors || declaredConstructors.length == 0 ) {
				return new RVEventType[ 0 ];
			}
			Constructor<?> constructor = declaredConstructors[ 0 ];
			Class<?>[] parameterTypes = constructor.getParameterTypes();
			// Returns the result of the first parameter type whose values() yields an RVEventType
			// array. For example, a constructor that takes an enum whose constants implement
			// RVEventType yields those constants.
			for( Class<?> type : parameterTypes ) {
				Method[] methods = type.getDeclaredMethods();
				if( null != methods && methods.length > 0 ) {
					for( Method m : methods ) {
						if( valuesMethodName.equals( m.getName() ) ) {
							try {
								// The null target suits a static method; the three caught
								// exceptions are printed and the search goes on with the next
								// method.
								Object invoke = m.invoke( null );
								if( invoke instanceof RVEventType[] ) {
									return (RVEventType[])invoke;
								}
							} catch( IllegalAccessException e ) {
								e.printStackTrace();
							} catch( IllegalArgumentException e ) {
								e.printStackTrace();
							} catch( InvocationTargetException e ) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		// No class, no constructors or no matching values() all give an empty array, leaving only
		// the blank type choice.
		return new RVEventType[ 0 ];
	}

	final void applyFilters() {
		// Rebuilds the visible table from scratch in allEvents order, so a filter that is loosened
		// or tightened shows exactly the matching events.
		sentModel.clear();
		for( RVEventWrapper e : allEvents ) {
			if( matchesFilters( e.getEvent() ) ) {
				sentModel.addRow( e );
			}
		}
		updateSentLabel();
	}

	private boolean matchesFilters( RVEvent<?> event ) {
		if( null != event ) {
			// Filters combine with AND, and a null filter passes every event; for example, group A
			// together with type X shows only events of group A whose type equals X.
			if( !remoteMode.matches( event ) )
				return false;
			if( null != groupFilter ) {
				if( !groupFilter.equals( event.getGroup() ) )
					return false;
			}
			if( null != classFilter ) {
				// isInstance also matches subclasses of the chosen class.
				if( !classFilter.isInstance( event ) )
					return false;
			}
			if( null != typeFilter ) {
				if( !typeFilter.equals( event.getType() ) )
					return false;
			}
			return true;
		}
		// A null event is never shown.
		return false;
	}

	final void removeCurrentListener() {
		final int selectedRow = currentTable.getSelectedRow();
		if( selectedRow != -1 ) {
			ListenerEntry listenerEntry = currentModel.getRow( selectedRow );
			NamedPropertyListener propertyListener = listenerEntry.getListener();
			RVEventGroup group = listenerEntry.getGroup();
			String message = "Sind Sie sicher, dass sie den Listener '" + propertyListener.getName() + "' aus der Gruppe '" + group + "' entfernen möchten?";
			// Only a return value of 1 stops the removal; any other value goes ahead.
			if( 1 == VisusOptionPane.showOptionDialog( null, message, "RVEventInspector", JOptionPane.YES_NO_OPTION ) ) {
				return;
			}
			// Moves every equal entry to the removed table, then unregisters the listener from its
			// group once.
			while( currentModel.containsRow( listenerEntry ) ) {
				int indexOfRow = currentModel.indexOfRow( listenerEntry );
				currentModel.removeRow( indexOfRow );
				deletedModel.addRow( listenerEntry );
			}
			EventRegistry.unregister( group, propertyListener );
		}
		updateCurrentCount();
	}

	final void onConsoleToggled() {
		toggleConsole();
	}

	@Override
	protected void createButtons() {
		// nothing to do here...
	}

	@Override
	protected void onButtonPressed( int btnIndex ) {
		// nothing to do here...
	}

	boolean setClassFilter( Object item ) {
		boolean updatedFilter = false;
		// Returns true only when the filter changed. For example, the blank entry clears a set
		// filter and returns true, while choosing the class already set returns false.
		if( null == item || "".equals( item ) || "".equals( classFilter ) ) {
			if( null != classFilter ) {
				classFilter = null;
				updatedFilter = true;
			}
		}
		else if( item instanceof Class<?> ) {
			Class<? extends RVEvent<?>> clazz = (Class<? extends RVEvent<?>>)item;
			if( !clazz.equals( classFilter ) ) {
				classFilter = clazz;
				updatedFilter = true;
			}
		}
		// Items that are neither blank nor a Class fall through and report no change.
		return updatedFilter;
	}

	boolean setTypeFilter( Object item ) {
		boolean updatedFilter = false;
		// Same rule as setClassFilter, applied to RVEventType items.
		if( null == item || "".equals( item ) || "".equals( typeFilter ) ) {
			if( null != typeFilter ) {
				typeFilter = null;
				updatedFilter = true;
			}
		}
		else if( item instanceof RVEventType ) {
			RVEventType type = (RVEventType)item;
			if( !type.equals( typeFilter ) ) {
				typeFilter = type;
				updatedFilter = true;
			}
		}
		return updatedFilter;
	}

	@Override
	public void setVisible( boolean visible ) {
		if( isVisible() && ! visible ) {
			// When a showing dialog is hidden, its current scaled size is kept as the preferred
			// size for the next showing.
			setPreferredSize( computeScaledSize() );
		}
		// Closing unregisters the listener, so showing the inspector again registers it anew.
		if( visible ) {
			registerListeners();
		}
		super.setVisible( visible );
	}

}
