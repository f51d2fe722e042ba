package com.fenvonor.jiveX.tools.ad.inspector;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.general.data.event.rv.RVRemoteEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.analysis.ui.AnalysisController;
import com.fenvonor.jiveX.tools.swing.GridBagUtil;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.jiveX.tools.swing.combo.ItemLabelProvider;
import com.fenvonor.jiveX.tools.swing.combo.KeyedComboBoxModel;
import com.fenvonor.jiveX.tools.swing.dialogs.ButtonDialog;
import com.fenvonor.jiveX.tools.swing.repaint.GridBagHelper;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class EventInspector extends ButtonDialog
{

    private static final String OPEN_ON_DISPLAY_PROPERTY = "jx.rv.event.openInspectorOnDisplay";

    private static final String REFRESH_LABEL = "Refresh";

    private static final String CURRENT_TITLE = "RVEventListener - Current";
    private static final String DELETED_TITLE = "RVEventListener - Deleted";
    private static final String QUANTIFICATION_LABEL = "Quantification";
    JButton quantificationButton;

    /**
     * Can be used to unify all available event filters with a common interface.
     */
    public static enum EventFilter
    {

        /** Without restriction. */
        ALL,

        /** Only remote events. */
        REMOTE,

        /** Only non remote events. */
        NON_REMOTE;

        /**
         * Checks whether the passed event corresponds to the conditions of the selected filter or not.
         */
        public boolean accepts(RVEvent<?> aEvent)
        {
            switch(this)
            {
                case ALL:
                    return true;
                case NON_REMOTE:
                    // NON_REMOTE is the exact negation of REMOTE. Every event is therefore
                    // accepted by exactly one of them, and by ALL.
                    return !(aEvent instanceof RVRemoteEvent && ((RVRemoteEvent)aEvent).isRemoteEvent());
                case REMOTE:
                    return aEvent instanceof RVRemoteEvent && ((RVRemoteEvent)aEvent).isRemoteEvent();
                default:
                    return false;
            }
        }
    }

    // STATE
    /** Flag for status if this event inspector is already registered to the {@link EventRegistry} or not. */
    private boolean listening = false;
    /** Flag for status if the console listener is enabled or not. */
    private boolean consoleEnabled = false;
    /** Format to use for writing time labels in the UI. */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    // CURRENT LISTENERS
    /** The table model for displaying all currently registered listeners. @see EventRegistry */
    private ListenerTableModel currentListenersModel;
    /** The table model for displaying all deleted listeners that still have a log of processed events. */
    private ListenerTableModel deletedListenersModel;
    /** The table for displaying currently registered listeners. @see {@link #currentListenersModel} */
    private VisusJTable currentListenersTable;
    /** The table for displaying deleted listeners that still have a log of processed events. @see {@link #deletedListenersModel} */
    private VisusJTable deletedListenersTable;

    // EVENT TABLE
    /** The table model for all received and filtered events. @see {@link #allEvents} */
    private EventTableModel eventModel;
    /** Collection of all events that got received by the event inspector. Also events that are not listed in the table currently. */
    private List<TimedEvent> allEvents = new ArrayList<TimedEvent>();
    /** The filter group applied to displayed events in the {@link #eventTable}. */
    private com.fenvonor.jiveX.general.data.event.rv.RVEventGroup selectedGroup = null;
    /** The filter class applied to displayed events in the {@link #eventTable}. */
    private Class<? extends RVEvent<?>> selectedEventClass = null;
    /** The filter type applied to displayed events in the {@link #eventTable}. */
    private RVEventType selectedEventType = null;
    /** The filter restricting received events to remote or not remote etc. @see {@link #filterCombo} */
    private EventFilter selectedFilter = EventFilter.ALL;

    /** The table for displaying all received and filtered events. @see {@link #eventModel} */
    private VisusJTable eventTable;

    // FILTER
    /** The combo box model holding the available groups for selection by the user. */
    private KeyedComboBoxModel groupCombo;
    /** The combo box model holding the available event classes for selection by the user. */
    private KeyedComboBoxModel classCombo;
    /** The combo box model holding the available event types for selection by the user. */
    private KeyedComboBoxModel typeCombo;
    /** The combo box model holding the available event filters for selection by the user. */
    private KeyedComboBoxModel filterCombo;

    /** Events that have been still selected by the user in the event table. Might be empty if nothing is selected. */
    private List<TimedEvent> selectedEvents = new ArrayList<TimedEvent>();
    /** Minimum time of a selected event used to determine the time duration of selected events. @see #updateTimeRange(List, boolean) */
    private long minTime = 0;
    /** Maximum time of a selected event used to determine the time duration of selected events. @see #updateTimeRange(List, boolean) */
    private long maxTime = 0;

    /** List of event classes that have been already determined and added to the {@link #classCombo} for selection by the user. */
    private static List<Class<?>> knownEventClasses = new ArrayList<Class<?>>();
    /** Special name to search in the static methods of event classes to get all event types. */
    private static final String VALUES_METHOD = "values";
    /** Indentation to use for console logs. */
    private static final String INDENT = "\t";

    /** The registered listener with this event inspector. */
    private NamedPropertyListener eventListener;
    private JSplitPane listSplit;
    private JSplitPane mainSplit;
    private JLabel sentLabel;
    private JLabel currentLabel;
    private JLabel deletedLabel;

    /**
     * @see ButtonDialog#ButtonDialog(Frame, boolean)
     * @param aOwner The owner of the dialog.
     */
    public EventInspector(Frame aOwner)
    {
        super(aOwner, false);

        // Allow scaling
        setDpiScaled(true);
        setScalePending(false);

        eventListener = new NamedPropertyListener()
        {

            @SuppressWarnings("rawtypes")
            @Override
            public void propertyChange(PropertyChangeEvent aEvent)
            {
                // Events that are not RVEvents are ignored. The event is stored before it is
                // logged to the console.
                if(aEvent instanceof RVEvent)
                {
                    onEventReceived((RVEvent)aEvent);
                    if(consoleEnabled)
                    {
                        logEvent((RVEvent)aEvent);
                    }
                }
            }

            @Override
            public String getName()
            {
                return "RVEventInspector";
            }
        };
        // updateDividers and refreshListeners use mainSplit and the listener tables. They must
        // therefore run after initLayout has built them.
        initLayout();
        updateDividers();
        // Registering before refreshListeners makes this inspector's own listener appear in the
        // current listeners table.
        registerListeners();
        refreshListeners();
        addWindowListener(new WindowAdapter()
            {

                @Override
                public void windowClosing(WindowEvent arg0)
                {
                    onClose();
                }
        });
    }

    @Override
    public int showDialogAt(Point aLocation, Dimension aSize)
    {
        // The property is a 1-based screen number, and getMonitor takes a 0-based index. A missing
        // value or one that is not an integer yields 0, which keeps the location and size passed
        // in.
        Integer screenNumber = Integer.getInteger(OPEN_ON_DISPLAY_PROPERTY, 0);
        if(screenNumber > 0)
        {
            setFollowParent(false);
            Monitor monitor = ScreenProperties.getMonitor(screenNumber - 1);
            // If no monitor exists for that number, the passed location and size are used, but the
            // dialog still no longer follows its parent.
            if(monitor != null)
            {
                aLocation = monitor.getScreenRect().getLocation();
                aSize = monitor.getScreenRect().getSize();
            }
        }
        return super.showDialogAt(aLocation, aSize);
    }

    // #############################################################
    // EVENT LOGGER CONSOLE
    // #############################################################
    /**
     * Toggles the event logging through simple console out.
     */
    public void toggleConsole()
    {
        // consoleEnabled is read by eventListener for each received event.
        consoleEnabled = !consoleEnabled;
        updateConsoleState();
    }

    /**
     * Updated the console log for registration of listeners and all received events if {@link #consoleEnabled} is true.
     */
    public void updateConsoleState()
    {
        // Prints "EventInspector --- ACTIVATED" or "EventInspector --- DEACTIVATED".
        System.out.println("EventInspector --- " + (consoleEnabled ? "" : "DE") + "ACTIVATED");
        if(consoleEnabled)
        {
            printRegisteredListeners();
        }
    }

    /**
     * Prints all registered listeners to console out. Includes the listener name and the corresponding event group they are
     * registered to.
     */
    public void printRegisteredListeners()
    {
        System.out.println("EventInspector --- REGISTERED LISTENERS");
        for(com.fenvonor.jiveX.general.data.event.rv.RVEventGroup group : com.fenvonor.jiveX.general.data.event.rv.RVEventGroup.values())
        {
            System.out.println(INDENT + "Listener for Group: " + group);
            for(NamedPropertyListener listener : EventRegistry.getListeners(group))
            {
                System.out.println(INDENT + INDENT + listener.getName());
            }
        }
    }

    // #############################################################
    // EVENT LISTENER OBSERVATION
    // #############################################################
    /**
     * Refreshes the display data of currently registered listeners. Must be called after new listeners are registered to
     * {@link EventRegistry} to be properly displayed in this {@link EventInspector}.
     */
    public void refreshListeners()
    {
        // Rebuilds the table from the registry. Entries moved to the deleted table stay there.
        while(currentListenersModel.getRowCount() > 0)
        {
            currentListenersModel.removeRow(0);
        }
        for(com.fenvonor.jiveX.general.data.event.rv.RVEventGroup group : com.fenvonor.jiveX.general.data.event.rv.RVEventGroup.values())
        {
            for(NamedPropertyListener listener : EventRegistry.getListeners(group))
            {
                currentListenersModel.addListener(listener, group);
            }
        }
        updateCurrentTitle();
    }

    /**
     * Updates the title of the currently registered listeners to show the new amount of listeners.
     */
    public void updateCurrentTitle()
    {
        // For example, five listeners give "RVEventListener - Current(5)".
        String labelText = CURRENT_TITLE + "(" + currentListenersTable.getRowCount() + ")";
        currentLabel.setText(labelText);
    }

    /**
     * Registers this {@link EventInspector} to all event groups of the {@link EventRegistry}.
     */
    private void registerListeners()
    {
        // The flag keeps the inspector from registering twice in any group and pairs each
        // registration with one unregistration.
        if(!listening)
        {
            for(com.fenvonor.jiveX.general.data.event.rv.RVEventGroup group : com.fenvonor.jiveX.general.data.event.rv.RVEventGroup.values())
            {
                EventRegistry.register(group, eventListener);
            }
            listening = true;
        }
    }

    /**
     * Unregisters this {@link EventInspector} from all event groups of the {@link EventRegistry}.
     */
    private void unregisterListeners()
    {
        if(listening)
        {
            for(com.fenvonor.jiveX.general.data.event.rv.RVEventGroup group : com.fenvonor.jiveX.general.data.event.rv.RVEventGroup.values())
            {
                EventRegistry.unregister(group, eventListener);
            }
            listening = false;
        }
    }

    // #############################################################
    // EVENT LISTENING
    // #############################################################

    /**
     * Logs an event to the console.
     *
     * @param aEvent The event to log to console.
     */
    protected void logEvent(RVEvent<?> aEvent)
    {
        System.out.println("EventInspector - " + timeFormat.format(new Date()) + " - " + aEvent);
    }

    /**
     * Callback if a new event has been received.
     *
     * @param aEvent The event to process.
     */
    protected void onEventReceived(RVEvent<?> aEvent)
    {
        // The timestamp records when this inspector received the event. It is not the event's
        // creation time.
        addTimedEvent(new TimedEvent(aEvent, new Date()));
        updateSentSummary();
    }

    /**
     * Adds a new timed event to the event inspector. The event is shown in the event table if it matches the current selected
     * filter in the event inspector.
     *
     * @param aEvent The timed event to process.
     */
    public void addTimedEvent(TimedEvent aEvent)
    {
        // Every event is kept, even when it fails the current filter, so a later refilterEvents
        // can still show it.
        allEvents.add(aEvent);
        RVEvent<?> rvEvent = aEvent.getEvent();
        // Registered before filtering, so a class becomes selectable in the class combo even while
        // its events are hidden.
        registerEventClass(rvEvent);
        if(matchesFilter(rvEvent))
        {
            eventModel.addItem(aEvent);
        }
    }

    /**
     * Adds a new event to the amount of known event classes to {@link EventInspector} for filter combos etc.
     *
     * @param aEvent The event to process.
     */
    private void registerEventClass(RVEvent<?> aEvent)
    {
        // knownEventClasses is static and shared by all inspectors. A class is added to this
        // inspector's combo only when it is new to every inspector. Classes already known are
        // offered by addClassFilter when the combo is built.
        Class<?> cls = aEvent.getClass();
        if(!knownEventClasses.contains(cls))
        {
            knownEventClasses.add(cls);
            classCombo.addItem(cls);
        }
    }

    /**
     * Adds a summary for received events and also for selected events to the label displaying the sent events.
     */
    private void updateSentSummary()
    {
        // Counts only the rows that pass the filter, not everything in the allEvents field. The
        // local allEvents below is a flag and shadows that field. With three rows and no selection
        // the label reads "Sent RVEvents (3)   -   within 120ms". With two of them selected it
        // reads "Sent RVEvents (3)   -   Selected Events (2) within 40ms".
        int eventCount = eventModel.getRowCount();
        String timespan = "   -   ";
        boolean allEvents = true;
        List<TimedEvent> selection = new ArrayList<TimedEvent>();
        if(!selectedEvents.isEmpty())
        {
            timespan += "Selected Events (" + selectedEvents.size() + ") ";
            allEvents = false;
            selection.addAll(selectedEvents);
        }
        else
        {
            for(int i = 0; i < eventModel.getRowCount(); i++ )
            {
                TimedEvent event = eventModel.getItem(i);
                selection.add(event);
            }
        }

        String bindSpan = "";
        if(!selection.isEmpty())
        {
            updateTimeRange(selection, allEvents);
            bindSpan = timespan + "within " + (maxTime - minTime) + "ms";
        }
        else
        {
            // With no rows the label shows only the count, and minTime and maxTime keep their
            // previous values.
            bindSpan = "";
        }
        String msg = "Sent RVEvents (" + eventCount + ")" + bindSpan;
        sentLabel.setText(msg);
    }

    /**
     * Determines the minimum and maximum time for the available or selected events depending on the passed flag. Sets the time
     * range to {@link #minTime} and {@link #maxTime} values.
     *
     * @param aEvents The events to determine the time range for.
     * @param aUseAll Flag indicating whether all or the selected time events are used to determine the time range.
     */
    private void updateTimeRange(List<TimedEvent> aEvents, boolean aUseAll)
    {
        // Precondition: aEvents is not empty, which updateSentSummary checks before calling. When
        // all rows are used, the first row is taken as the earliest and the last as the latest.
        // That holds because rows are appended in arrival order and refilterEvents keeps the order
        // of allEvents.
        if(aUseAll)
        {
            minTime = aEvents.get(0).getTimestamp().getTime();
            maxTime = aEvents.get(aEvents.size() - 1).getTimestamp().getTime();
        }
        else
        {
            // A selection can be in any order, so it is scanned for the real extremes. Starting
            // with the current time and 0 lets any stored timestamp replace them. For example,
            // timestamps 1000, 1040 and 1010 give minTime 1000, maxTime 1040 and a span of 40ms.
            minTime = System.currentTimeMillis();
            maxTime = 0;

            for(int i = 0; i < aEvents.size(); i++ )
            {
                TimedEvent timedEvent = aEvents.get(i);
                if(minTime > timedEvent.getTimestamp().getTime())
                {
                    minTime = timedEvent.getTimestamp().getTime();
                }
                if(maxTime < timedEvent.getTimestamp().getTime())
                {
                    maxTime = timedEvent.getTimestamp().getTime();
                }
            }
        }
    }

    // #############################################################
    // EVENT INSPECTOR LIFE CYCLE
    // #############################################################
    /**
     * Cleans up the {@link EventInspector}: unregisters it from the {@link EventRegistry} and clears all received events.
     */
    public void onClose()
    {
        // Unregisters and drops the received events. Known classes, combo contents and the deleted
        // listeners table are kept.
        unregisterListeners();
        allEvents.clear();
        eventModel.clear();
        selectedEventClass = null;
        consoleEnabled = false;
    }

    // #############################################################
    // UI
    // #############################################################
    @Override
    protected JPanel createContentPanel()
    {
        JPanel buttonPanel = new JPanel(new CezanneGridBagLayout());

        // The same fixed 800x800 size is used as minimum, preferred and maximum.
        Dimension size = new Dimension(800, 800);
        buttonPanel.setPreferredSize(size);
        buttonPanel.setMinimumSize(size);
        buttonPanel.setMaximumSize(size);
        buttonPanel.setSize(size);
        setTitle("RVEventInspector");

        // Grid layout: the split panes span 9 columns in row 0 and a horizontal separator fills
        // row 1. The buttons sit in columns 0 and 1 of rows 2 and 3, with a vertical separator in
        // column 2. The filter label is in column 3, the group and mode combos in column 4, the
        // class and type combos in column 5, and the quantification button in column 6.
        addMainSplit(buttonPanel);

        // SEPARATORS
        addSeparator(buttonPanel, 0, 1, true);
        // BUTTONS
        addExportButton(buttonPanel);
        addImportButton(buttonPanel);
        addConsoleToggle(buttonPanel);
        addClearButton(buttonPanel);

        // FILTER SEPARATOR
        addSeparator(buttonPanel, 2, 2, false);
        // FILTER
        addFilterLabel(buttonPanel);
        addGroupFilter(buttonPanel);
        addClassFilter(buttonPanel);
        addTypeFilter(buttonPanel);
        addModeFilter(buttonPanel);

        AnalysisController controller = new AnalysisController();
        addQuantificationButton(buttonPanel, controller);

        buttonPanel.validate();
        return buttonPanel;
    }

    /**
     * Adds the quantification button to the given panel.
     *
     * @param aPanel The panel to add the new button to.
     */
    void addQuantificationButton(JPanel aPanel, AnalysisController aAdapter)
    {
        quantificationButton = new JButton(QUANTIFICATION_LABEL);
        // Every click starts the same controller created in createContentPanel.
        quantificationButton.addActionListener(ae -> aAdapter.start());

        GridBagConstraints constraints = GridBagUtil.createConstraints(6, 2);

        aPanel.add(quantificationButton, constraints);
        // Z order 0 puts the newly added component in front of those added earlier.
        aPanel.setComponentZOrder(quantificationButton, 0);
    }

    private void addFilterLabel(JPanel aPanel)
    {
        JLabel filterLabel = new JLabel("Filter");

        GridBagConstraints constraints = GridBagUtil.createConstraints(3, 2);

        aPanel.add(filterLabel, constraints);
    }

    private void updateDividers()
    {
        // Overrides the 0.7 set in buildListenerPanes. Proportional locations are worked out from
        // the pane's size at the time of the call.
        mainSplit.setDividerLocation(0.4);
        listSplit.setDividerLocation(0.5);
    }

    public void addMainSplit(JPanel aPanel)
    {
        GridBagConstraints constraints = GridBagUtil.createInsetFillConstraints(0, 0);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = 9;

        mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        buildListenerPanes(mainSplit);
        buildEventPanes(mainSplit);

        aPanel.add(mainSplit, constraints);
    }

    public void addSeparator(JPanel aPanel, int aGridX, int aGridY, boolean aHorizontal)
    {
        GridBagConstraints filterSeparatorConstraints = GridBagUtil.createConstraints(aGridX, aGridY);
        filterSeparatorConstraints.fill = aHorizontal ? GridBagConstraints.HORIZONTAL : GridBagConstraints.VERTICAL;
        // A horizontal separator spans the 9 grid columns, and a vertical one spans the two button
        // rows.
        if(aHorizontal)
            filterSeparatorConstraints.gridwidth = 9;
        else
            filterSeparatorConstraints.gridheight = 2;

        JSeparator filterSeparator = new JSeparator(aHorizontal ? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL);
        aPanel.add(filterSeparator, filterSeparatorConstraints);
    }

    // #############################################################
    // Current Listeners
    // #############################################################
    /**
     * Builds the panes displaying all registered listeners to this inspector. Pane displaying editable (removable) listeners
     * as well as a secondary pane displaying deleted listeners for which this {@link EventInspector} still knows all processed
     * events.
     *
     * @param aSplitPane The parent split pane.
     */
    private void buildListenerPanes(JSplitPane aSplitPane)
    {
        currentListenersModel = new ListenerTableModel();
        currentListenersTable = new VisusJTable(currentListenersModel);
        currentListenersTable.addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A double click removes the selected listener after confirmation.
                if(e.getClickCount() == 2)
                {
                    removeSelectedListener();
                }
            }
        });

        JPanel curPanel = new JPanel(new CezanneGridBagLayout());
        currentLabel = new JLabel(CURRENT_TITLE);
        GridBagConstraints labelConstraint = GridBagUtil.createConstraints(0, 0);
        labelConstraint.fill = GridBagConstraints.HORIZONTAL;
        labelConstraint.weightx = 1;
        curPanel.add(currentLabel, labelConstraint);
        BaseAction refreshAction = new BaseAction(REFRESH_LABEL)
        {
            @Override
            public void actionPerformed(ActionEvent anEvent)
            {
                refreshListeners();
            }
        };
        refreshAction.setName(REFRESH_LABEL);
        refreshAction.setLocalizedBy(this);
        curPanel.add(new JButton(refreshAction), GridBagUtil.createConstraints(1, 0));
        GridBagConstraints headerConstraint = GridBagUtil.createFillConstraints(0, 1);
        headerConstraint.gridwidth = GridBagConstraints.REMAINDER;
        curPanel.add(currentListenersTable.getTableHeader(), headerConstraint);
        JScrollPane scrollPane = new JScrollPane(currentListenersTable);
        GridBagConstraints scrollConstraint = GridBagUtil.createFillConstraints(0, 2);
        scrollConstraint.gridwidth = GridBagConstraints.REMAINDER;
        curPanel.add(scrollPane, scrollConstraint);

        deletedListenersModel = new ListenerTableModel();
        deletedListenersTable = new VisusJTable(deletedListenersModel);
        deletedListenersTable.addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A double click restores the selected deleted listener.
                if(e.getClickCount() == 2)
                {
                    restoreSelectedListeners();
                }
            }
        });
        JPanel delPanel = new JPanel(new CezanneGridBagLayout());
        deletedLabel = new JLabel(DELETED_TITLE);
        delPanel.add(deletedLabel, GridBagUtil.createConstraints(0, 0));
        delPanel.add(deletedListenersTable.getTableHeader(), GridBagUtil.createConstraints(0, 1));
        delPanel.add(new JScrollPane(deletedListenersTable), GridBagUtil.createFillConstraints(0, 2));

        listSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

        listSplit.setTopComponent(curPanel);
        listSplit.setBottomComponent(delPanel);
        listSplit.setDividerLocation(0.7);

        aSplitPane.setLeftComponent(listSplit);
    }

    /**
     * Adds an export events button to the layout that allows to select an output directory for all received events.
     *
     * @param aPanel The parent panel to which this button is added.
     */
    private void addExportButton(JPanel aPanel)
    {
        JButton exportButton = new JButton("Export Events");
        exportButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                exportEvents();
            }
        });
        GridBagConstraints exportConstraints = GridBagUtil.createConstraints(1, 2);
        aPanel.add(exportButton, exportConstraints);
        aPanel.setComponentZOrder(exportButton, 0);
    }

    /**
     * Action for export button. Opens a file chooser dialog to select an output directory for the export. Writes all available
     * events upon successful selection.
     */
    private void exportEvents()
    {
        JFileChooser chooser;
        File directory = null;
        chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int result = chooser.showOpenDialog(EventInspector.this);
        if(result != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        directory = chooser.getSelectedFile();
        if(directory != null)
        {
            // Exports allEvents, including events hidden by the current filter.
            EventWriter writer = new EventWriter(directory);
            for(TimedEvent e : allEvents)
            {
                try
                {
                    // A failure on one event is logged and the export goes on with the next.
                    writer.writeEvent(e);
                }
                catch(IOException ex)
                {
                    logger.error(ex, ex);
                }
            }
        }
    }

    /**
     * Adds an import events button to the layout that allows to select an input directory of events.
     *
     * @param aPanel The parent panel to which this button is added.
     */
    private void addImportButton(JPanel aPanel)
    {
        JButton importButton = new JButton("Import Events");
        importButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                importEvents();
            }
        });
        GridBagConstraints exportConstraints = GridBagUtil.createConstraints(1, 3);
        aPanel.add(importButton, exportConstraints);
        aPanel.setComponentZOrder(importButton, 0);
    }

    /**
     * Action for import button. Opens a file chooser dialog to select an import directory for all events. Does load all
     * available events upon successful selection.
     */
    private void importEvents()
    {
        JFileChooser chooser;
        File directory = null;
        chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int result = chooser.showOpenDialog(EventInspector.this);
        if(result != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        directory = chooser.getSelectedFile();
        if(directory != null)
        {
            EventReader reader = new EventReader(directory);
            // Events are replaced only after a directory is approved. Cancelling keeps the current
            // events.
            clearAll();
            addEvents(reader.readEvents());
        }
    }

    /**
     * Adds the all timed events to the {@link EventTableModel} through {@link #addTimedEvent(TimedEvent)}.
     *
     * @param aList The list of all events to add.
     */
    private void addEvents(List<TimedEvent> aList)
    {
        for(TimedEvent e : aList)
        {
            addTimedEvent(e);
        }
    }

    private void restoreSelectedListeners()
    {
        int row = deletedListenersTable.getSelectedRow();
        if(row != -1)
        {
            ListenerEntry entry = deletedListenersModel.getItem(row);
            NamedPropertyListener listener = entry.getListener();
            RVEventGroup group = entry.getGroup();

            // Mirror of removeSelectedListener: every equal entry moves back to the current table.
            // The listener is registered once for its group.
            while(deletedListenersModel.containsItem(entry))
            {
                deletedListenersModel.removeRow(deletedListenersModel.indexOfItem(entry));
                currentListenersModel.addItem(entry);
            }
            EventRegistry.register(group, listener);
        }
        // Runs even when no row was selected, so the count always matches the table.
        updateCurrentTitle();
    }

    /**
     * Creates a console on/off {@link JToggleButton} to the layout. The button state reflects the event logging to console.
     *
     * @param aPanel The parent dialog in which this button is placed.
     */
    public void addConsoleToggle(JPanel aPanel)
    {
        JToggleButton consoleButton = new JToggleButton("Toggle Console");
        consoleButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                onConsoleToggle();
            }
        });
        GridBagConstraints exportConstraints = GridBagUtil.createConstraints(0, 2);
        aPanel.add(consoleButton, exportConstraints);
        aPanel.setComponentZOrder(consoleButton, 0);
    }

    /**
     * Adds a clear console button to the layout.
     *
     * @param aPanel The parent dialog in which this button is added.
     */
    public void addClearButton(JPanel aPanel)
    {
        JButton clearButton = new JButton("Clear Logger");
        clearButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                clearAll();
            }
        });
        GridBagConstraints exportConstraints = GridBagUtil.createConstraints(0, 3);
        aPanel.add(clearButton, exportConstraints);
        aPanel.setComponentZOrder(clearButton, 0);
    }

    /**
     * Empties the table through refilterEvents, which also resets the summary label. Known classes
     * stay in the class combo.
     */
    private void clearAll()
    {
        selectedEvents.clear();
        minTime = 0;
        maxTime = 0;
        allEvents.clear();
        refilterEvents();
    }

    // #############################################################
    // EVENT TABLE
    // #############################################################
    // TABLE
    public void buildEventPanes(JSplitPane aSplitPane)
    {
        eventModel = new EventTableModel();
        eventTable = new VisusJTable(eventModel);
        ListSelectionModel selModel = new DefaultListSelectionModel();
        selModel.addListSelectionListener(new ListSelectionListener()
        {

            @Override
            public void valueChanged(ListSelectionEvent arg0)
            {
                selectedEvents.clear();
                // Selected events are collected in table row order. An empty selection leaves
                // selectedEvents empty, so the summary falls back to all rows.
                int[] rows = eventTable.getSelectedRows();
                if(rows != null && rows.length > 0)
                {
                    if(rows.length == 1)
                    {
                        selectedEvents.add(eventModel.getItem(rows[0]));
                    }
                    else if(rows.length > 1)
                    {
                        for(int i = 0; i < rows.length; i++ )
                        {
                            TimedEvent event = eventModel.getItem(rows[i]);
                            selectedEvents.add(event);
                        }
                    }
                }
                updateSentSummary();
            }
        });
        eventTable.setSelectionModel(selModel);
        eventTable.addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseClicked(MouseEvent e)
            {
                if(e.getClickCount() == 2)
                {
                    int row = eventTable.getSelectedRow();
                    TimedEvent event = eventModel.getItem(row);
                    // A double click with no selected row reaches here with row -1, and getItem
                    // then returns null.
                    if(event != null)
                    {
                        showEventDetails(event.getEvent());
                    }
                }
            }
        });
        JPanel eventPanel = new JPanel(new CezanneGridBagLayout());
        sentLabel = new JLabel("Sent RVEvents (0)");
        eventPanel.add(sentLabel, GridBagUtil.createConstraints(0, 0));
        GridBagConstraints headerConstraint = GridBagHelper.westHorizontalConstraints(1, 0);
        headerConstraint.gridwidth = 2;
        eventPanel.add(eventTable.getTableHeader(), headerConstraint);
        eventPanel.add(new WheelScrollPane(eventTable), GridBagHelper.fillConstraints(2, 0));
        aSplitPane.setRightComponent(eventPanel);
    }

    /**
     * Shows the details of a selected event. Detailed view includes the properties stored in the selected event.
     *
     * @param aEvent The event to show its properties.
     */
    private void showEventDetails(RVEvent<?> aEvent)
    {
        JFrame frame = SwingTool.getAncestorFrame(this);
        new EventInspectorFrame(aEvent, frame).showWindow();
    }

    // FILTER
    public void addGroupFilter(JPanel aDialog)
    {
        ItemLabelProvider labelProvider = new ItemLabelProvider()
        {
            @Override
            public String getLabel(Object anItem)
            {
                if(anItem != null && anItem instanceof RVEventGroup)
                {
                    return ((RVEventGroup)anItem).toString();
                }
                return "";
            }
        };
        AutoSizeComboBox autoSizeComboBox = new AutoSizeComboBox(labelProvider);

        autoSizeComboBox.setMinimumSize(new Dimension(200, 20));

        groupCombo = new KeyedComboBoxModel(labelProvider);
        groupCombo.addItem("");
        for(com.fenvonor.jiveX.general.data.event.rv.RVEventGroup group : com.fenvonor.jiveX.general.data.event.rv.RVEventGroup.values())
        {
            groupCombo.addItem(group);
        }
        autoSizeComboBox.setModel(groupCombo);
        groupCombo.addListDataListener(new ListDataListener()
        {

            @Override
            public void intervalRemoved(ListDataEvent e)
            {
            }

            @Override
            public void intervalAdded(ListDataEvent e)
            {
            }

            @Override
            public void contentsChanged(ListDataEvent e)
            {
                Object source = e.getSource();
                // Cleared first, so the empty entry or any non-group item turns the group filter
                // off.
                selectedGroup = null;
                if(source instanceof KeyedComboBoxModel)
                {
                    Object selectedItem = groupCombo.getSelectedItem();
                    Object item = groupCombo.getItemForKey(selectedItem);
                    if(item instanceof RVEventGroup)
                    {
                        selectedGroup = (RVEventGroup)item;
                    }
                    else
                    {
                        selectedGroup = null;
                    }
                    // Refilters on every contentsChanged, even when the group did not change.
                    refilterEvents();
                }
            }
        });

        GridBagConstraints groupCombocon = GridBagUtil.createConstraints(4, 2);
        aDialog.add(autoSizeComboBox, groupCombocon);
        aDialog.setComponentZOrder(autoSizeComboBox, 0);
    }

    public void addClassFilter(JPanel aDialog)
    {
        ItemLabelProvider labelProvider = new ItemLabelProvider()
        {
            @Override
            public String getLabel(Object anItem)
            {
                if(anItem != null && anItem instanceof Class<?>)
                {
                    return ((Class<?>)anItem).getSimpleName();
                }
                return "";
            }
        };
        AutoSizeComboBox autoSizeComboBox = new AutoSizeComboBox(labelProvider);

        autoSizeComboBox.setMinimumSize(new Dimension(200, 20));

        classCombo = new KeyedComboBoxModel(labelProvider);
        classCombo.addItem("");
        // Seeds the combo with classes seen by any earlier inspector, because the list is static.
        for(Class<?> cls : knownEventClasses)
        {
            classCombo.addItem(cls);
        }
        autoSizeComboBox.setModel(classCombo);
        classCombo.addListDataListener(new ListDataListener()
        {
            @Override
            public void intervalRemoved(ListDataEvent e)
            {
            }

            @Override
            public void intervalAdded(ListDataEvent e)
            {
            }

            @Override
            public void contentsChanged(ListDataEvent e)
            {
                Object source = e.getSource();
                if(source instanceof KeyedComboBoxModel)
                {
                    Object selectedItem = classCombo.getSelectedItem();
                    Object item = classCombo.getItemForKey(selectedItem);
                    // Acts only when the selected class really changed. The type combo is then
                    // rebuilt and selectedEventType reset before refiltering. This keeps a type
                    // left over from the previous class from hiding every event.
                    if(updateSelectedClass(item))
                    {
                        updateEventTypes(item);
                        refilterEvents();
                    }
                }
            }
        });
        GridBagConstraints classCombocon = GridBagUtil.createConstraints(5, 2);
        aDialog.add(autoSizeComboBox, classCombocon);
        aDialog.setComponentZOrder(autoSizeComboBox, 0);
    }

    public void addTypeFilter(JPanel aDialog)
    {
        ItemLabelProvider labelProvider = new ItemLabelProvider()
        {
            @Override
            public String getLabel(Object anItem)
            {
                if(anItem != null && anItem instanceof RVEventType)
                {
                    return ((RVEventType)anItem).toString();
                }
                return "";
            }
        };
        AutoSizeComboBox autoSizeComboBox = new AutoSizeComboBox(labelProvider);
        typeCombo = new KeyedComboBoxModel(labelProvider);
        typeCombo.addItem("");
        autoSizeComboBox.setModel(typeCombo);
        typeCombo.addListDataListener(new ListDataListener()
        {
            @Override
            public void intervalRemoved(ListDataEvent e)
            {
            }

            @Override
            public void intervalAdded(ListDataEvent e)
            {
            }

            @Override
            public void contentsChanged(ListDataEvent e)
            {
                Object source = e.getSource();
                if(source instanceof KeyedComboBoxModel)
                {
                    Object selectedItem = typeCombo.getSelectedItem();
                    Object item = typeCombo.getItemForKey(selectedItem);

                    if(updateSelectedType(item))
                    {
                        refilterEvents();
                    }
                }
            }
        });
        GridBagConstraints classCombocon = GridBagUtil.createConstraints(5, 3);
        aDialog.add(autoSizeComboBox, classCombocon);
        aDialog.setComponentZOrder(autoSizeComboBox, 0);
    }

    public void addModeFilter(JPanel aDialog)
    {
        ItemLabelProvider labelProvider = new ItemLabelProvider()
        {
            @Override
            public String getLabel(Object anItem)
            {
                if(anItem != null && anItem instanceof EventFilter)
                {
                    return ((EventFilter)anItem).toString();
                }
                return "";
            }
        };
        AutoSizeComboBox autoSizeComboBox = new AutoSizeComboBox(labelProvider);

        filterCombo = new KeyedComboBoxModel(labelProvider);
        // Unlike the other filters, this combo has no empty entry, so selectedFilter is always one
        // of the enum values.
        for(EventFilter mode : EventFilter.values())
        {
            filterCombo.addItem(mode);
        }
        autoSizeComboBox.setModel(filterCombo);
        filterCombo.addListDataListener(new ListDataListener()
        {

            @Override
            public void intervalRemoved(ListDataEvent e)
            {
            }

            @Override
            public void intervalAdded(ListDataEvent e)
            {
            }

            @Override
            public void contentsChanged(ListDataEvent e)
            {
                Object source = e.getSource();
                if(source instanceof KeyedComboBoxModel)
                {
                    Object selectedItem = filterCombo.getSelectedItem();
                    Object item = filterCombo.getItemForKey(selectedItem);
                    if(item instanceof EventFilter)
                    {
                        // Refilters only when the mode really changed.
                        if(!selectedFilter.equals(item))
                        {
                            selectedFilter = (EventFilter)item;
                            refilterEvents();
                        }
                    }
                }
            }
        });

        GridBagConstraints groupCombocon = GridBagUtil.createConstraints(4, 3);
        aDialog.add(autoSizeComboBox, groupCombocon);
        aDialog.setComponentZOrder(autoSizeComboBox, 0);
    }

    /**
     * Updates the types of event displayed and available in the {@link #typeCombo} box.
     *
     * @param anItem The new event class for which the types should be displayed.
     */
    private void updateEventTypes(Object anItem)
    {
        // Cleared first, so the type filter never refers to a type that is no longer in the combo.
        selectedEventType = null;
        typeCombo.clearItems();

        RVEventType[] eventTypes;

        if(anItem instanceof Class)
        {
            @SuppressWarnings("unchecked")
            Class<? extends RVEvent<?>> cls = (Class<? extends RVEvent<?>>)anItem;
            eventTypes = loadEventTypes(cls);
        }
        else
        {
            eventTypes = new RVEventType[0];
        }

        // The empty entry is always added first and stands for "no type filter". It stays the only
        // entry when anItem is not a Class.
        typeCombo.addItem("");
        for(RVEventType type : eventTypes)
        {
            typeCombo.addItem(type);
        }
    }

    /**
     * Loads all event types corresponding to the given event class by checking the parameter types of its first declared
     * constructor for a static values method. The first such method returning event types delivers the result.
     *
     * @param aCls The event class to check.
     * @return All event types available on this class.
     */
    private RVEventType[] loadEventTypes(Class<? extends RVEvent<?>> aCls)
    {
        if(aCls != null)
        {
            // Relies on the event types being reachable from a parameter type of the constructor
            // at index 0 of getDeclaredConstructors. Each parameter class is searched for a method
            // named "values". The first one whose result is an RVEventType array is returned. If
            // none matches, the result is an empty array, and the type combo then offers only the
            // empty entry.
            Constructor<?>[] constructors = aCls.getDeclaredConstructors();
            if(constructors != null && constructors.length != 0)
            {
                Class<?>[] fieldTypes = constructors[0].getParameterTypes();
                for(Class<?> cls : fieldTypes)
                {
                    Method[] methods = cls.getDeclaredMethods();
                    if(methods != null && methods.length > 0)
                    {
                        for(Method m : methods)
                        {
                            if(VALUES_METHOD.equals(m.getName()))
                            {
                                try
                                {
                                    // A null target only suits a static method with no arguments,
                                    // such as an enum's values(). A result that is not an
                                    // RVEventType array is ignored and the search moves on. Listed
                                    // reflection failures are printed and also do not stop the
                                    // search.
                                    Object result = m.invoke(null);
                                    if(result instanceof RVEventType[])
                                    {
                                        return (RVEventType[])result;
                                    }
                                }
                                catch(IllegalAccessException e)
                                {
                                    e.printStackTrace();
                                }
                                catch(IllegalArgumentException e)
                                {
                                    e.printStackTrace();
                                }
                                catch(InvocationTargetException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        return new RVEventType[0];
    }

    /**
     * Applies the new filter changes to all events available in {@link #allEvents}.
     */
    private void refilterEvents()
    {
        eventModel.clear();
        for(TimedEvent event : allEvents)
        {
            if(matchesFilter(event.getEvent()))
            {
                eventModel.addItem(event);
            }
        }
        updateSentSummary();
    }

    /**
     * Checks if the given event matches the current configuration of filters stored in {@link #selectedFilter},
     * {@link #selectedGroup}, {@link #selectedEventClass} and {@link #selectedEventType}.
     *
     * @param anEvent The event to check.
     * @return True if all available filters in the code match the event, false otherwise.
     */
    private boolean matchesFilter(RVEvent<?> anEvent)
    {
        // A null event is never shown. All active filters must agree. A filter that is null is
        // skipped.
        if(anEvent != null && selectedFilter.accepts(anEvent))
        {
            if(selectedGroup != null && !selectedGroup.equals(anEvent.getGroup()))
                return false;
            // isInstance also lets subclasses of the selected class through.
            if(selectedEventClass != null && !selectedEventClass.isInstance(anEvent))
            {
                return false;
            }
            if(selectedEventType != null && !selectedEventType.equals(anEvent.getType()))
            {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Asks the user to confirm and then unregisters the listener selected in the current listener table. The listener is moved
     * to the table of deleted listeners.
     */
    private void removeSelectedListener()
    {
        int row = currentListenersTable.getSelectedRow();
        if(row != -1)
        {
            ListenerEntry entry = currentListenersModel.getItem(row);
            NamedPropertyListener listener = entry.getListener();
            RVEventGroup group = entry.getGroup();
            int answer = VisusOptionPane.showConfirmDialog(null,
                    "Sind Sie sicher, dass sie den Listener '" + listener.getName() + "' aus der Gruppe '" + group
                    + "' entfernen m\u00f6chten?", "RVEventInspector", 0);
            // Only an answer of 1 aborts. Every other return value goes on to remove the listener.
            if(1 == answer)
            {
                return;
            }

            // Moves every entry equal to the selected one, so duplicates of a listener and group
            // pair leave together. The listener is unregistered from the registry only once, after
            // the loop.
            while(currentListenersModel.containsItem(entry))
            {
                currentListenersModel.removeRow(currentListenersModel.indexOfItem(entry));
                deletedListenersModel.addItem(entry);
            }
            EventRegistry.unregister(group, listener);
        }
        updateCurrentTitle();
    }

    // #############################################################
    // EVENT TABLE
    // #############################################################
    private class EventTableModel extends BaseTableModel<TimedEvent>
    {


        public EventTableModel()
        {
            super();
            addColumn("receive time");
            addColumn("creation time");
            addColumn("time difference");
            addColumn("event group");
            addColumn("class name");
            addColumn("event type");
        }

        public void clear()
        {
            while(getRowCount() > 0)
            {
                removeRow(0);
            }
        }

        @Override
        public Object getValueAt(int aRowIndex, int aColumnIndex)
        {
            String result = "";
            TimedEvent timedEvent = getItem(aRowIndex);
            if(timedEvent != null)
            {
                RVEvent<?> event = timedEvent.getEvent();
                switch(aColumnIndex)
                {
                    // Cases follow the order of the addColumn calls in the constructor. Reordering
                    // either one requires changing the other.
                    case 0:
                        result = timeFormat.format(timedEvent.getTimestamp());
                        break;
                    case 1:
                        result = timeFormat.format(new Date(event.getCreationTime()));
                        break;
                    case 2:
                        // Receive time minus creation time, both in milliseconds. For example,
                        // received at 12:00:00.250 and created at 12:00:00.200 shows "50ms".
                        long time = timedEvent.getTimestamp().getTime() - event.getCreationTime();
                        result = time + "ms";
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
                    default:
                        break;
                }
            }
            return result;
        }
    }

    // #############################################################
    // LISTENER TABLE
    // #############################################################
    private class ListenerTableModel extends BaseTableModel<ListenerEntry>
    {

        public ListenerTableModel()
        {
            super();
            addColumn("RVEventGroup");
            addColumn("Name");
        }

        @Override
        public Object getValueAt(int aRowIndex, int aColumnIndex)
        {
            String result = "";
            ListenerEntry entry = getItem(aRowIndex);
            if(entry != null)
            {
                switch(aColumnIndex)
                {
                    // Cases follow the addColumn order: group, then name.
                    case 0:
                        result = entry.getGroup().toString();
                        break;
                    case 1:
                        result = entry.getListener().getName();
                        break;
                    default:
                        break;
                }
            }
            return result;
        }

        public void addListener(NamedPropertyListener aListener, RVEventGroup aGroup)
        {
            addItem(new ListenerEntry(aListener, aGroup));
        }
    }

    public class ListenerEntry
    {

        private final NamedPropertyListener listener;
        private final com.fenvonor.jiveX.general.data.event.rv.RVEventGroup group;

        public ListenerEntry(NamedPropertyListener aListener, com.fenvonor.jiveX.general.data.event.rv.RVEventGroup aGroup)
        {
            listener = aListener;
            group = aGroup;
        }

        public NamedPropertyListener getListener()
        {
            return listener;
        }

        public com.fenvonor.jiveX.general.data.event.rv.RVEventGroup getGroup()
        {
            return group;
        }

        /**
         * The hash uses the same fields as equals: the owning inspector, the group and the
         * listener. Equal entries must give equal hashes.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOwner().hashCode();
            result = prime * result + ((group == null) ? 0 : group.hashCode());
            result = prime * result + ((listener == null) ? 0 : listener.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if(this == obj)
                return true;
            if(obj == null)
                return false;
            if(getClass() != obj.getClass())
                return false;
            ListenerEntry other = (ListenerEntry)obj;
            // Entries of different inspectors never compare equal, even for the same listener and
            // group. Groups are compared by identity.
            if(!getOwner().equals(other.getOwner()))
                return false;
            if(group != other.group)
                return false;
            if(listener == null)
            {
                if(other.listener != null)
                    return false;
            }
            else if(!listener.equals(other.listener))
                return false;
            return true;
        }

        private EventInspector getOwner()
        {
            return EventInspector.this;
        }

    }

    // #############################################################
    // BASE TABLE MODEL
    // #############################################################
    private abstract class BaseTableModel<T> extends AbstractTableModel
    {

        /**
         * Every add and remove fires fireTableDataChanged, so clearing row by row fires once per
         * row.
         */
        private final List<T> items = Collections.synchronizedList(new ArrayList<>());
        private final List<String> columnNames = new ArrayList<>();

        public BaseTableModel()
        {
            // Nothing to do
        }

        public void addItem(T aItem)
        {
            items.add(aItem);
            fireTableDataChanged();
        }

        public boolean containsItem(T aItem)
        {
            return items.contains(aItem);
        }

        public T getItem(int aIndex)
        {
            // An index out of range yields null instead of throwing. The double-click handlers
            // rely on this when no row is selected (-1).
            if(aIndex >= 0 && aIndex < items.size())
            {
                return items.get(aIndex);
            }
            return null;
        }

        public int indexOfItem(T aItem)
        {
            return items.indexOf(aItem);
        }

        @Override
        public int getRowCount()
        {
            return items.size();
        }

        @Override
        public int getColumnCount()
        {
            return columnNames.size();
        }

        @Override
        public Class<?> getColumnClass(int aColumnIndex)
        {
            // Every column reports String because getValueAt returns only strings.
            return String.class;
        }

        @Override
        public String getColumnName(int aColumn)
        {
            return columnNames.get(aColumn);
        }

        public void removeRow(int aIndex)
        {
            items.remove(aIndex);
            fireTableDataChanged();
        }

        @Override
        public void setValueAt(Object aValue, int aRowIndex, int aColumnIndex)
        {
            super.setValueAt(aValue, aRowIndex, aColumnIndex);
        }

        public void addColumn(String aName)
        {
            columnNames.add(aName);
        }
    }

    @Override
    public void setVisible(boolean aVisibility)
    {
        // squeeze dialog size after closing (i.e. hiding)
        if(isVisible() && !aVisibility)
        {
            // Only on a change from visible to hidden: the current scaled size becomes the
            // preferred size for the next show.
            setPreferredSize(computeScaledSize());
        }
        // Closing unregisters the inspector, so showing it again registers it anew.
        if(aVisibility)
        {
            registerListeners();
        }
        super.setVisible(aVisibility);
    }

    /**
     * Returns true only when selectedEventClass actually changes. Selecting the empty entry clears
     * the filter. Any other non-Class item leaves the filter as it is.
     */
    private boolean updateSelectedClass(Object anItem)
    {
        boolean changed = false;
        if(anItem == null || "".equals(anItem))
        {
            if("".equals(selectedEventClass) || selectedEventClass == null)
                return changed;

            selectedEventClass = null;
            changed = true;

        }
        else if(anItem instanceof Class)
        {
            Class<?> cls = (Class<?>)anItem;
            if(!cls.equals(selectedEventClass))
            {
                selectedEventClass = (Class<? extends RVEvent<?>>)cls;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Same rule as updateSelectedClass, but for the type filter: true only on a real change, and
     * the empty entry clears it.
     */
    private boolean updateSelectedType(Object anItem)
    {
        boolean changed = false;
        if(anItem == null || "".equals(anItem))
        {
            if("".equals(selectedEventType) || selectedEventType == null)
                return changed;

            selectedEventType = null;
            changed = true;

        }
        else if(anItem instanceof RVEventType)
        {
            RVEventType type = (RVEventType)anItem;
            if(!type.equals(selectedEventType))
            {
                selectedEventType = type;
                changed = true;
            }
        }
        return changed;
    }

    private void onConsoleToggle()
    {
        toggleConsole();
    }

    @Override
    protected void createButtons()
    {
        // not used
    }

    @Override
    protected void onButtonPressed(int anId)
    {
        // not used
    }

}
