/*
 * Lets the user view and edit logger priorities held in a ConfigurationElement. The element's own
 * Priority attribute is shown as a Root row, and each child element is a category row with its own
 * Priority. setConfiguration must be called before any action runs, because every edit writes to
 * that element and then rebuilds the rows from it through refreshTable. Buttons and the Insert,
 * Delete, '+', '-' and '*' keys route to the nested actions and to applyLevelChange. Level edits
 * and resets notify the owning LogDialog through a ChangeEventSource, and the same source is
 * handed to the table model.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.swing.DecoratingCellRenderer;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.combo.AutoCompleteComboBox;
import com.fenvonor.jiveX.tools.swing.dialogs.CloseableDialog;
import com.fenvonor.jiveX.tools.swing.table.ComboCellEditor;
import com.fenvonor.jiveX.tools.swing.table.FilterableTable;
import com.fenvonor.jiveX.tools.swing.table.MultiEditComboBox;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.IgnoreCaseComparator;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A dialog component for configuring loggers.
 */
public class LogConfigDialog extends CloseableDialog
{
    /**
     * Action-map keys that link the '*', '+' and '-' key strokes to their level actions, in both
     * the table and the priority combo.
     */
    public final static String RESET_LEVEL_COMMAND = "CMD_RESET_LEVEL";
    public final static String INCREMENT_LEVEL_COMMAND = "CMD_INCREMENT_LEVEL";
    public final static String DECREMENT_LEVEL_COMMAND = "CMD_DECREMENT_LEVEL";
    /**
     * Values of the Priority attribute; applyLevelChange steps a DEFAULT category from the Root's
     * current priority.
     */
    public final static String DEFAULT_PRIORITY = "DEFAULT";
    public final static String FATAL_PRIORITY = "FATAL";
    public final static String ERROR_PRIORITY = "ERROR";
    public final static String WARN_PRIORITY = "WARN";
    public final static String INFO_PRIORITY = "INFO";
    public final static String DEBUG_PRIORITY = "DEBUG";

    /**
     * Order used by applyLevelChange to step levels: +1 moves one index toward DEBUG and -1 toward
     * FATAL, clamped at both ends. E.g. WARN is index 2, so +1 gives INFO at 3.
     */
    private final static List<String> PRIORITY_LEVELS = Arrays.asList(new String[] {
            FATAL_PRIORITY,
            ERROR_PRIORITY,
            WARN_PRIORITY,
            INFO_PRIORITY,
            DEBUG_PRIORITY
    });

    /**
     * Supplies the title, labels, buttons and registered actions, each looked up by a string key.
     */
    private final ResourceActionRegistry messages = ResourceManager.getRegistry(ResourceKey.LOG_DIALOG, false);

    /**
     * Created in createContentPanel and given the configuration root in setConfiguration.
     */
    private LogConfigTableModel tableModel;
    /**
     * Names offered by the add dialog: the names passed to setConfiguration minus those that
     * already have a child element, kept sorted ignoring case.
     */
    private final List<String> unconfiguredNames = new ArrayList<String>();

    /**
     * Fan-out for change events; the owner is the listener added here, and the table model
     * receives the same source.
     */
    private final ChangeEventSource changeListeners = new ChangeEventSource();
    /**
     * Package-visible so TypeAheadKeyListener can read the rows and set the selection.
     */
    FilterableTable<LogSetting> categoryTable;

    /**
     * Null until setConfiguration; applyLevelChange and every action dereference it, so none of
     * them may run earlier.
     */
    private ConfigurationElement configuration;

    /**
     * Creates a new log components dialog.
     */
    public LogConfigDialog(LogDialog owner, Dialog.ModalityType modalityType)
    {
        super(owner, modalityType);
        ComponentNamer.setComponentName(this, "LogDialogConf");
        setTitle(this.messages.getString("LOG_CONFIG.TITLE"));
        // Layout is built in the constructor body, after super() returns, when field initializers
        // such as messages and changeListeners have already run.
        initLayout();

        // The owner must be a ChangeListener; it is told about level edits and resets.
        changeListeners.addChangeListener(owner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createButtons()
    {
        // Actions are registered under their resource keys so that createButton and getAction can
        // find them by the same key.
        this.messages.register(new AddCategoryAction());
        this.messages.register(new RemoveCategoryAction());
        this.messages.register(new ResetAction());

        super.createButtons();

        // Each button is inserted at index 0, so after all three the order is Add, Remove, Reset,
        // followed by the buttons from super.createButtons.
        this.buttonPanel.add(this.messages.createButton("LOG_CONFIG.BUTTON.RESET"), 0);
        this.buttonPanel.add(this.messages.createButton("LOG_CONFIG.BUTTON.REMOVE_LOGGER_CATEGORY"), 0);
        this.buttonPanel.add(this.messages.createButton("LOG_CONFIG.BUTTON.ADD_LOGGER_CATEGORY"), 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JPanel createContentPanel()
    {
        JPanel result = new JPanel(new CezanneBorderLayout());

        VisusJTable table = new VisusJTable();
        // Column 1 holds the priority; PriorityCellRenderer also tests column 1, so both must
        // change together.
        final int priorityIndex = 1;

        // Editor choices list DEFAULT first, then DEBUG down to FATAL, the reverse of
        // PRIORITY_LEVELS.
        Vector<String> priorityItems = new Vector<String>(Arrays.asList(new String[]
        {DEFAULT_PRIORITY, DEBUG_PRIORITY, INFO_PRIORITY, WARN_PRIORITY, ERROR_PRIORITY, FATAL_PRIORITY}));

        this.tableModel = new LogConfigTableModel(this.changeListeners);
        this.categoryTable = new FilterableTable<LogSetting>(table, this.tableModel);
        // With filtering and sorting off, the table keeps the row order set by refreshTable, with
        // Root first.
        this.categoryTable.setFilterEnabled(false);
        this.categoryTable.setSortEnabled(false);

        MultiEditComboBox priorityCombo = new MultiEditComboBox(this.categoryTable, priorityItems, priorityIndex);
        priorityCombo.setEditable(false);
        table.getColumnModel().getColumn(priorityIndex).setCellEditor(new ComboCellEditor(priorityCombo));

        // One renderer serves all Object cells; it only recolors column 1.
        table.setDefaultRenderer(Object.class, new PriorityCellRenderer());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        result.add(new JScrollPane(table));

        // increase priority key
        bindIncrementKey(table, priorityCombo);
        // decrease priority key
        bindDecrementKey(table, priorityCombo);
        // reset priority key
        bindResetKey(table, priorityCombo);

        // insert key
        KeyStroke insertKey = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);
        // Insert and Delete reuse the registered actions of the Add and Remove buttons, keyed by
        // their resource names.
        table.getInputMap().put(insertKey, "LOG_CONFIG.BUTTON.ADD_LOGGER_CATEGORY");
        table.getActionMap().put("LOG_CONFIG.BUTTON.ADD_LOGGER_CATEGORY", this.messages.getAction("LOG_CONFIG.BUTTON.ADD_LOGGER_CATEGORY"));

        // delete key
        KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        table.getInputMap().put(deleteKey, "LOG_CONFIG.BUTTON.REMOVE_LOGGER_CATEGORY");
        table.getActionMap().put("LOG_CONFIG.BUTTON.REMOVE_LOGGER_CATEGORY", this.messages.getAction("LOG_CONFIG.BUTTON.REMOVE_LOGGER_CATEGORY"));

        // add type-ahead to table
        table.addKeyListener(new TypeAheadKeyListener(this));
        return result;
    }

    /**
     * Binds the 'reset logger level key' to the given priority combo box and logger table.
     *
     * @param table logger table
     * @param priorityCombo priority combo box
     */
    private void bindResetKey(VisusJTable table, MultiEditComboBox priorityCombo)
    {
        // '*' runs ResetLevelAction, which calls applyLevelChange(0). Binding it on the combo as
        // well keeps the key working while the priority editor has focus.
        KeyStroke decreasePriorityKey = KeyStroke.getKeyStroke('*');
        final ResetLevelAction decreaseAcion = new ResetLevelAction(this);
        table.getInputMap().put(decreasePriorityKey, RESET_LEVEL_COMMAND);
        priorityCombo.getInputMap().put(decreasePriorityKey, RESET_LEVEL_COMMAND);
        table.getActionMap().put(RESET_LEVEL_COMMAND, decreaseAcion);
        priorityCombo.getActionMap().put(RESET_LEVEL_COMMAND, decreaseAcion);
    }

    /**
     * Binds the 'increment logger level key' to the given priority combo box and logger table.
     *
     * @param table logger table
     * @param priorityCombo priority combo box
     */
    private void bindIncrementKey(VisusJTable table, MultiEditComboBox priorityCombo)
    {
        // '+' maps to applyLevelChange(+1) in both components.
        KeyStroke increasePriorityKey = KeyStroke.getKeyStroke('+');
        final IncrementLevelAction increaseAcion = new IncrementLevelAction(this);
        table.getInputMap().put(increasePriorityKey, INCREMENT_LEVEL_COMMAND);
        priorityCombo.getInputMap().put(increasePriorityKey, INCREMENT_LEVEL_COMMAND);
        table.getActionMap().put(INCREMENT_LEVEL_COMMAND, increaseAcion);
        priorityCombo.getActionMap().put(INCREMENT_LEVEL_COMMAND, increaseAcion);
    }

    /**
     * Binds the 'decrement logger level key' to the given priority combo box and logger table.
     *
     * @param table logger table
     * @param priorityCombo priority combo box
     */
    private void bindDecrementKey(VisusJTable table, MultiEditComboBox priorityCombo)
    {
        // '-' maps to applyLevelChange(-1) in both components.
        KeyStroke decreasePriorityKey = KeyStroke.getKeyStroke('-');
        final DecrementLevelAction decreaseAcion = new DecrementLevelAction(this);
        table.getInputMap().put(decreasePriorityKey, DECREMENT_LEVEL_COMMAND);
        priorityCombo.getInputMap().put(decreasePriorityKey, DECREMENT_LEVEL_COMMAND);
        table.getActionMap().put(DECREMENT_LEVEL_COMMAND, decreaseAcion);
        priorityCombo.getActionMap().put(DECREMENT_LEVEL_COMMAND, decreaseAcion);
    }

    /**
     * Applies the given log level change to the selected log categories.
     *
     * @param change {@code -1} for decreasing log level and {@code +1} for increasing log level and {@code 0} for changing log level to {@code <default>}
     */
    protected void applyLevelChange(int change)
    {
        // Works on every selected row; with no selection nothing is written and no event is fired.
        List<LogSetting> selectedItems = this.categoryTable.getSelectedItems();
        if(selectedItems.isEmpty())
        {
            return;
        }
        // Set only when some attribute is written, so the refresh and the notification happen
        // once, after the loop.
        boolean modified = false;
        for(LogSetting setting : selectedItems)
        {
            try
            {
                // The Root row maps to the configuration element's own Priority rather than to a
                // child, and is matched ignoring case.
                if("Root".equalsIgnoreCase(setting.category))
                {
                    int currentIndex = PRIORITY_LEVELS.indexOf(setting.priority);
                    if(change == 0)
                    {
                        // Resetting Root writes WARN, the same value refreshTable shows when Root
                        // has no Priority. It counts as a change even if Root was already WARN.
                        this.configuration.addAttribute("Priority", WARN_PRIORITY);
                        modified = true;
                    }
                    else
                    {
                        if(change > 0)
                        {
                            // Clamped at DEBUG, the last index: DEBUG at 4 gives min(5, 4) = 4,
                            // which equals the current index, so nothing is written.
                            int newPriority = Math.min(currentIndex + 1, PRIORITY_LEVELS.size() - 1);
                            if(newPriority != currentIndex)
                            {
                                modified = true;
                                this.configuration.addAttribute("Priority", PRIORITY_LEVELS.get(newPriority));
                            }
                        }
                        else if(change < 0)
                        {
                            // Clamped at FATAL, index 0, in the same way.
                            int newPriority = Math.max(currentIndex - 1, 0);
                            if(newPriority != currentIndex)
                            {
                                modified = true;
                                this.configuration.addAttribute("Priority", PRIORITY_LEVELS.get(newPriority));
                            }
                        }
                    }
                    // Root is done; the child lookup below does not apply to it.
                    continue;
                }

                // Only rows backed by a child element can change.
                ConfigurationElement configElement = this.configuration.getChild(setting.category);
                if(configElement == null)
                {
                    // not yet modified
                    continue;
                }

                if(change == 0)
                {
                    // change to <default>
                    configElement.addAttribute("Priority", DEFAULT_PRIORITY);
                    modified = true;
                    continue;
                }

                String priorityName = setting.priority;
                if(priorityName.equals(DEFAULT_PRIORITY))
                {
                    // current priority is <default> - copy priority setting from parent
                    priorityName = this.configuration.getStringValue("Priority", WARN_PRIORITY);
                }

                // The same clamped step as for Root, but written to the child element.
                int currentIndex = PRIORITY_LEVELS.indexOf(priorityName);
                if(change > 0)
                {
                    // increase priority if possible
                    int newPriority = Math.min(currentIndex + 1, PRIORITY_LEVELS.size() - 1);
                    if(newPriority != currentIndex)
                    {
                        modified = true;
                        configElement.addAttribute("Priority", PRIORITY_LEVELS.get(newPriority));
                    }
                }
                else
                {
                    if(change < 0)
                    {
                        // decrease priority if possible
                        int newPriority = Math.max(currentIndex - 1, 0);
                        if(newPriority != currentIndex)
                        {
                            modified = true;
                            configElement.addAttribute("Priority", PRIORITY_LEVELS.get(newPriority));
                        }
                    }
                }
            }
            catch(ConfigurationException ex)
            {
                // A failure on one row is logged and the loop goes on with the next row; writes
                // made earlier stay in place.
                this.logger.error("Error removing logger.", ex);
            }
        }

        if(modified)
        {
            // refreshTable rebuilds all rows from the configuration, then the view scrolls back to
            // the selection and listeners are told once.
            refreshTable();
            SwingComponentUtils.scrollToSelectedRow(this.categoryTable.getTable());
            this.changeListeners.fireChange(new ChangeEvent(this.categoryTable));
        }
    }

    /**
     * Sets the logging configuration to be displayed.
     *
     * @param config XML configuration
     * @param unconfiguredNames all known logger names
     */
    public void setConfiguration(ConfigurationElement config, Set<String> unconfiguredNames)
    {
        // The field must be set before refreshUnconfiguredNames and refreshTable read it.
        this.configuration = config;
        this.tableModel.setConfigRoot(config);
        refreshUnconfiguredNames(unconfiguredNames);
        refreshTable();
    }

    /**
     * Copies all known names, drops each one that equals a child element's name exactly, then
     * sorts ignoring case. E.g. names {b, A, c} with a child named c give [A, b].
     */
    private void refreshUnconfiguredNames(Set<String> unconfiguredNames)
    {
        this.unconfiguredNames.clear();
        this.unconfiguredNames.addAll(unconfiguredNames);

        List<ConfigurationElement> elements = this.configuration.getAllChildren();
        for(ConfigurationElement element : elements)
        {
            this.unconfiguredNames.remove(element.getName());
        }
        Collections.sort(this.unconfiguredNames, new IgnoreCaseComparator());
    }

    /**
     * Updates the contained table model.
     */
    protected void refreshTable()
    {
        try
        {
            // Rows are rebuilt from scratch from the configuration element: a child without
            // Priority shows DEFAULT, and Root without Priority shows WARN.
            List<ConfigurationElement> children = this.configuration.getAllChildren();
            // One extra slot for the Root row.
            List<LogSetting> items = new ArrayList<LogSetting>(children.size() + 1);
            String rootPriority = this.configuration.getStringValue("Priority", WARN_PRIORITY);
            for(ConfigurationElement element : children)
            {
                String category = element.getName();
                String priority = element.getStringValue("Priority", DEFAULT_PRIORITY);
                items.add(new LogSetting(category, priority));
            }
            Collections.sort(items); // sort items w.r.t. category
            // add root node (always first position)
            items.add(0, new LogSetting("Root", rootPriority));
            this.categoryTable.setItems(items);
        }
        catch(ConfigurationException ex)
        {
            // On failure the table keeps its previous rows.
            this.logger.error("Failed to update log configuration table!", ex);
        }

    }

    /**
     * This class executes the 'reset log level' command to the selected loggers.
     */
    class ResetAction extends ActionBase
    {
        ResetAction()
        {
            super("LOG_CONFIG.BUTTON.RESET");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Asks for confirmation; JOptionPane.YES_OPTION and OK_OPTION are both 0, so a Yes
            // answer passes the check below.
            final int result = VisusOptionPane.showOptionDialog(LogConfigDialog.this, LogConfigDialog.this.messages.getString("LOG_CONFIG_SURE_RESET"),
                LogConfigDialog.this.messages.getString("LOG_CONFIG_QUESTION"), JOptionPane.YES_NO_OPTION);
            if(result != JOptionPane.OK_OPTION)
            {
                return;
            }

            // Root goes to WARN. Children go to DEFAULT, except ClientAccess, which is left as it
            // is, and LicenseInformation, which is set to INFO; names are compared ignoring case.
            LogConfigDialog.this.configuration.addAttribute("Priority", WARN_PRIORITY);
            List<ConfigurationElement> children = LogConfigDialog.this.configuration.getAllChildren();
            for(ConfigurationElement element : children)
            {
                if(element.getName().equalsIgnoreCase("ClientAccess"))
                {
                    continue;
                }
                if(element.getName().equalsIgnoreCase("LicenseInformation"))
                {
                    element.addAttribute("Priority", INFO_PRIORITY);
                    continue;
                }
                element.addAttribute("Priority", DEFAULT_PRIORITY);
            }
            // Once confirmed, this always refreshes and fires a change, even if no value differed.
            LogConfigDialog.this.refreshTable();
            SwingComponentUtils.scrollToSelectedRow(LogConfigDialog.this.categoryTable.getTable());
            LogConfigDialog.this.changeListeners.fireChange(new ChangeEvent(LogConfigDialog.this.categoryTable));
        }
    }

    /**
     * This class executes the 'add logger' command.
     */
    class AddCategoryAction extends ActionBase
    {

        AddCategoryAction()
        {
            super("LOG_CONFIG.BUTTON.ADD_LOGGER_CATEGORY");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {

            // The name is read from the combo's editor field, not from its selected item; the list
            // only offers names not yet configured.
            final AutoCompleteComboBox loggerCombo = new AutoCompleteComboBox(LogConfigDialog.this.unconfiguredNames);
            final JTextField categoryField = loggerCombo.getEditorField();
            loggerCombo.setMaximumRowCount(15);
            final JPanel panel = new JPanel(new CezanneGridLayout(2, 1));
            panel.add(LogConfigDialog.this.messages.createLabel("LOG_CONFIG.LABEL.LOGGERNAME"));
            panel.add(loggerCombo);

            final int result = VisusOptionPane.showOptionDialog(LogConfigDialog.this, panel, LogConfigDialog.this.messages.getString("LOG_CONFIG.TITLE"),
                    JOptionPane.OK_CANCEL_OPTION);
            if(result != JOptionPane.OK_OPTION)
            {
                return;
            }
            String category = String.valueOf(categoryField.getText());
            // Names that StringTool.isDefined rejects, and names that already have a child
            // element, are ignored silently.
            if(!StringTool.isDefined(category))
            {
                return;
            }
            if(LogConfigDialog.this.configuration.getChild(category) != null)
            {
                // category in list
                return;
            }

            final LogSetting item = new LogSetting(category, DEFAULT_PRIORITY);
            // The new element is created with the configuration as its parent and starts at
            // DEFAULT. The children are then re-sorted and the name leaves the add list.
            ConfigurationElement configElement = new ConfigurationElement(category, LogConfigDialog.this.configuration);
            configElement.addAttribute("Priority", DEFAULT_PRIORITY);

            LogConfigDialog.this.configuration.sortChildren();
            LogConfigDialog.this.unconfiguredNames.remove(category);
            LogConfigDialog.this.refreshTable();
            // The new row is selected and scrolled into view after the rebuild.
            LogConfigDialog.this.categoryTable.select(item);
            SwingComponentUtils.scrollToSelectedRow(LogConfigDialog.this.categoryTable.getTable());
        }
    }

    /**
     * This class executes remove logger command to a selected logger.
     */
    class RemoveCategoryAction extends ActionBase
    {

        RemoveCategoryAction()
        {
            super("LOG_CONFIG.BUTTON.REMOVE_LOGGER_CATEGORY");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Nothing happens without a selection; otherwise the user confirms once for all
            // selected rows.
            final List<LogSetting> selectedItems = LogConfigDialog.this.categoryTable.getSelectedItems();
            if(selectedItems.isEmpty())
            {
                return;
            }
            final int result = VisusOptionPane.showSelectionDialog(LogConfigDialog.this, LogConfigDialog.this.messages.getString("LOG_CONFIG_SURE_REMOVE"),
                    LogConfigDialog.this.messages.getString("LOG_CONFIG_QUESTION"), JOptionPane.YES_NO_OPTION, true);
            if(result != JOptionPane.OK_OPTION)
            {
                return;
            }
            try
            {
                // Only names that exist as children are removed and returned to the add list,
                // which is then re-sorted.
                for(LogSetting logSetting : selectedItems)
                {
                    if(LogConfigDialog.this.configuration.isExisting(logSetting.category))
                    {
                        LogConfigDialog.this.configuration.removeChild(logSetting.category);
                        LogConfigDialog.this.unconfiguredNames.add(logSetting.category);
                    }
                }
                Collections.sort(LogConfigDialog.this.unconfiguredNames, new IgnoreCaseComparator());
            }
            catch(ConfigurationException e1)
            {
                // The try wraps the whole loop, so a failure stops the remaining removals and
                // skips the sort, but the table is still refreshed below.
                LogConfigDialog.this.logger.error("Failed to remove log category!", e1);
            }

            LogConfigDialog.this.refreshTable();
            SwingComponentUtils.scrollToSelectedRow(LogConfigDialog.this.categoryTable.getTable());
        }
    }

    /**
     * Colors DEBUG log level entries red.
     */
    private static class PriorityCellRenderer extends DecoratingCellRenderer
    {
        public PriorityCellRenderer()
        {
            super(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            Component cellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Tests the label text set by the superclass call, so it matches what is displayed;
            // only the priority column is recolored.
            if((column == 1) && DEBUG_PRIORITY.equals(this.textLabel.getText()))
            {
                this.textLabel.setForeground(Color.RED);
            }
            return cellRendererComponent;
        }
    }

    /**
     * Minimal ChangeEvent listener list built on EventListenerList, which stores its entries as
     * (class, listener) pairs.
     */
    static class ChangeEventSource
    {
        private final EventListenerList listeners = new EventListenerList();

        public ChangeEventSource()
        {}

        public void addChangeListener(ChangeListener listener)
        {
            this.listeners.add(ChangeListener.class, listener);
        }

        public void fireChange(ChangeEvent event)
        {
            Object[] list = this.listeners.getListenerList();
            // Walks the pairs from the end, so the most recently added listener is notified first;
            // the class check skips any entry that is not a ChangeListener.
            for(int i = list.length - 2; i >= 0; i -= 2)
            {
                if(list[i] == ChangeListener.class)
                {
                    // event should be fired for change listeners
                    ((ChangeListener)list[i + 1]).stateChanged(event);
                }
            }
        }
    }
}
