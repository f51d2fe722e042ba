/*
 * Shows an editor for logger priorities: a two-column table with one row per configured category,
 * where Root is always placed first. setConfiguration hands the level map to a LogChangeHandler
 * and rebuilds both the row list and the list of names that can still be added. Every edit goes
 * through that handler: priority combo edits, the +, - and * keys, and the Add, Remove and Reset
 * actions. After most edits, updateTableModel rebuilds the rows from the handler and a ChangeEvent
 * is fired to the owning LogDialog, which is registered as a listener in the constructor.
 */
package com.fenvonor.jiveX.tools.log.gui;

import static com.fenvonor.jiveX.tools.log.gui.LogDialogConst.ADD_LOGGER_CATEGORY;
import static com.fenvonor.jiveX.tools.log.gui.LogDialogConst.LOG_CONFIG_LOGGERNAME;
import static com.fenvonor.jiveX.tools.log.gui.LogDialogConst.LOG_CONFIG_QUESTION;
import static com.fenvonor.jiveX.tools.log.gui.LogDialogConst.LOG_CONFIG_SURE_REMOVE;
import static com.fenvonor.jiveX.tools.log.gui.LogDialogConst.LOG_CONFIG_SURE_RESET;
import static com.fenvonor.jiveX.tools.log.gui.LogDialogConst.LOG_TITLE_CONF;
import static com.fenvonor.jiveX.tools.log.gui.LogDialogConst.REMOVE_LOGGER_CATEGORY;
import static com.fenvonor.jiveX.tools.log.gui.LogDialogConst.RESET_LOGGER_CATEGORIES;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJOptionPane;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusJTableRenderer;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.combo.VisusAutoCompleteComboBox;
import com.fenvonor.jiveX.tools.swing.dialogs.CloseDialog;
import com.fenvonor.jiveX.tools.swing.table.VisusTableComboBox;
import com.fenvonor.jiveX.tools.swing.table.VisusTableComboEditor;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.text.CaselessStringComparator;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;

/**
 * Dialog to edit logger priorities using a table.
 */
@SuppressWarnings("serial")
public class LogConfigEditorDialog extends CloseDialog
{
  /**
   * Action-map keys that bind the '+', '-' and '*' keystrokes to changeLevel modes 1, -1 and 0, in
   * both the table's and the combo editor's input maps.
   */
  public static final String CMD_RESET_LEVEL = "CMD_RESET_LEVEL";
  public static final String CMD_INCREMENT_LEVEL = "CMD_INCREMENT_LEVEL";
  public static final String CMD_DECREMENT_LEVEL = "CMD_DECREMENT_LEVEL";

  /**
   * Source of resource strings, labels, buttons and the registered Add, Remove and Reset actions
   * for this dialog.
   */
  private final ModelViewAccess mva = ResourceManager.getModelViewAccess(
      ModelViewAccessGroups.LOG_DIALOG, false);

  /**
   * Names offered in the Add prompt. It excludes categories already configured, is sorted ignoring
   * case, and loses each name once it is added.
   */
  private final List<String> allLoggerNames = new ArrayList<>();

  /**
   * Change handler to keep the logger priorities
   */
  protected final LogChangeHandler changeHandler = new LogChangeHandler();

  /**
   * The table where logger priorities can be edited.
   */
  protected VisusTableViewer<LogSetting> table;

  /**
   * The owner is registered with the change handler only after the dialog area is built.
   */
  public LogConfigEditorDialog(LogDialog owner, Dialog.ModalityType modalityType)
  {
    super(owner, modalityType);
    GuiTestID.setWindowID(this, "LogDialogConf");
    setTitle(mva.getResourceString(LOG_TITLE_CONF));
    initializeDialogArea();
    changeHandler.addListener(owner);
  }

  @Override
  protected void initializeDefaultButtons()
  {
    // The actions are registered under the same keys that createButton and getAction look up below
    // and in createContentArea.
    mva.addAction(new AddAction());
    mva.addAction(new RemoveAction());
    mva.addAction(new ResetAction());

    super.initializeDefaultButtons();
    // Each button is inserted at index 0, so the last one inserted comes first: the final order is
    // Add, Remove, Reset, then the default buttons.
    panelButtons.add(mva.createButton(RESET_LOGGER_CATEGORIES), 0);
    panelButtons.add(mva.createButton(REMOVE_LOGGER_CATEGORY), 0);
    panelButtons.add(mva.createButton(ADD_LOGGER_CATEGORY), 0);
  }

  @Override
  protected JPanel createContentArea()
  {
    JPanel panel = new JPanel(new CezanneBorderLayout());
    VisusJTable jTable = new VisusJTable();

    // Choices for the priority combo editor. "DEFAULT" is the value AddAction gives a new
    // category.
    Vector<String> values = new Vector<String>(Arrays.asList(new String[] {
        "DEFAULT",
        "DEBUG",
        "INFO",
        "WARN",
        "ERROR",
        "FATAL" }));

    // Column 1 is the priority column, the only one LogConfigEditorModel reports as editable.
    int columnIndex = 1;
    LogConfigEditorModel model = new LogConfigEditorModel(changeHandler);
    table = new VisusTableViewer<LogSetting>(jTable, model);
    // Sorting stays off so the order from updateTableModel is kept, with Root at row 0 and the
    // rest sorted.
    table.setSortable(false);
    table.setHeaderPopUpEnabled(false);

    VisusTableComboBox combo = new VisusTableComboBox(table, values, columnIndex);
    // Not editable, so a priority can only be one of the listed values.
    combo.setEditable(false);
    jTable.getColumnModel().getColumn(columnIndex).setCellEditor(new VisusTableComboEditor(combo));

    jTable.setDefaultRenderer(Object.class, new LogTableCellRenderer());
    jTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    panel.add(new JScrollPane(jTable));

    // Binding the keys on the combo as well keeps +, - and * working while a priority cell is
    // being edited.
    createActionIncrementLevel(jTable, combo);
    createActionDecrementLevel(jTable, combo);
    createActionResetLevel(jTable, combo);

    KeyStroke keyStroke;
    // Insert and Delete reuse the same action instances as the Add and Remove buttons.
    keyStroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_INSERT, 0);
    jTable.getInputMap().put(keyStroke, ADD_LOGGER_CATEGORY);
    jTable.getActionMap().put(ADD_LOGGER_CATEGORY, mva.getAction(ADD_LOGGER_CATEGORY));
    keyStroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DELETE, 0);
    jTable.getInputMap().put(keyStroke, REMOVE_LOGGER_CATEGORY);
    jTable.getActionMap().put(REMOVE_LOGGER_CATEGORY, mva.getAction(REMOVE_LOGGER_CATEGORY));

    // typing selects the first category starting with the keys typed within one second
    jTable.addKeyListener(new KeyAdapter()
    {
      // sb holds the prefix typed so far, and timestamp is the time of the last keystroke in
      // milliseconds.
      final StringBuffer sb = new StringBuffer();
      long timestamp = 0;

      @Override
      public void keyTyped(KeyEvent e)
      {
        // Alt and Ctrl combinations are shortcuts and must not extend the search prefix.
        if (e.isAltDown() || e.isControlDown()) {
          return;
        }

        char keyChar = e.getKeyChar();
        long t0 = System.currentTimeMillis();

        // A pause of 1000 ms or more starts a new prefix. For example, "c" at t=0 and "o" at t=400
        // give "CO", but a key at t=1500 starts over.
        if (timestamp + 1000 <= t0) {
          sb.setLength(0);
        }

        timestamp = t0;

        sb.append(keyChar);
        // Both sides are upper-cased so the match ignores case. The first match in table order
        // wins, so Root comes before the sorted categories.
        String text = sb.toString().toUpperCase();

        List<LogSetting> allElements = table.getAllElements();

        for (LogSetting element : allElements) {
          if (element.category.toUpperCase().startsWith(text)) {
            table.setSelectedElement(element);
            SwingTool.scrollToSelectedRow(table.getTable());
            break;
          }
        }
      }

    });

    return panel;
  }

  /**
   * Binds '*' to mode 0, which resets the level of the selected rows.
   */
  private void createActionResetLevel(VisusJTable jTable, VisusTableComboBox combo)
  {
    KeyStroke keyStroke = KeyStroke.getKeyStroke('*');

    AbstractAction action = new AbstractAction() {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e)
      {
        changeLevel(0);
      }
    };

    jTable.getInputMap().put(keyStroke, CMD_RESET_LEVEL);
    combo.getInputMap().put(keyStroke, CMD_RESET_LEVEL);
    jTable.getActionMap().put(CMD_RESET_LEVEL, action);
    combo.getActionMap().put(CMD_RESET_LEVEL, action);
  }

  /**
   * Binds '+' to mode 1 on both the table and the combo editor.
   */
  private void createActionIncrementLevel(VisusJTable jTable, VisusTableComboBox combo)
  {
    KeyStroke keyStroke = KeyStroke.getKeyStroke('+');

    AbstractAction action = new AbstractAction() {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e)
      {
        changeLevel(1);
      }
    };

    jTable.getInputMap().put(keyStroke, CMD_INCREMENT_LEVEL);
    combo.getInputMap().put(keyStroke, CMD_INCREMENT_LEVEL);
    jTable.getActionMap().put(CMD_INCREMENT_LEVEL, action);
    combo.getActionMap().put(CMD_INCREMENT_LEVEL, action);
  }

  /**
   * Binds '-' to mode -1 on both the table and the combo editor.
   */
  private void createActionDecrementLevel(VisusJTable jTable, VisusTableComboBox combo)
  {
    KeyStroke keyStroke = KeyStroke.getKeyStroke('-');

    AbstractAction action = new AbstractAction() {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e)
      {
        changeLevel(-1);
      }
    };

    jTable.getInputMap().put(keyStroke, CMD_DECREMENT_LEVEL);
    combo.getInputMap().put(keyStroke, CMD_DECREMENT_LEVEL);
    jTable.getActionMap().put(CMD_DECREMENT_LEVEL, action);
    combo.getActionMap().put(CMD_DECREMENT_LEVEL, action);
  }

  /**
   * Renderer that shows the DEBUG priority in red.
   */
  private static class LogTableCellRenderer extends VisusJTableRenderer
  {
    public LogTableCellRenderer()
    {
      super(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
      Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
          row, column);

      // Only the priority column is colored. The test reads the label text set by the superclass
      // call above.
      if (column == 1 && "DEBUG".equals(textlabel.getText())) {
        textlabel.setForeground(Color.RED);
      }

      return component;
    }
  }

  /**
   * Updates the table to edit.
   * 
   * @param logConfiguration
   *          the configuration of all loggers
   * @param allLoggerNames
   *          all available logger names
   */
  public void setConfiguration(Map<String, String> logConfiguration, Set<String> allLoggerNames)
  {
    // The handler keeps the caller's map reference. It is set before the two updates because both
    // read the handler's keys and entries.
    changeHandler.logLevel = logConfiguration;

    updateLoggerNames(allLoggerNames);
    updateTableModel();
  }

  /**
   * Example: names {"b", "A", "c"} with "c" already configured give ["A", "b"].
   */
  private void updateLoggerNames(Set<String> loggerNames)
  {
    this.allLoggerNames.clear();
    this.allLoggerNames.addAll(loggerNames);

    for (String key : changeHandler.keySet()) {
      allLoggerNames.remove(key);
    }

    Collections.sort(allLoggerNames, new CaselessStringComparator());
  }

  protected void updateTableModel()
  {
    try {
      // Root is pulled out of the entries, the rest are sorted, and Root is inserted at index 0.
      // If the map has no "Root" entry, its row shows "WARN".
      Set<Map.Entry<String, String>> entrySet = changeHandler.entrySet();
      List<LogSetting> data = new ArrayList<LogSetting>(entrySet.size());
      String rootLevel = "WARN";

      for (Map.Entry<String, String> entry : entrySet) {
        if ("Root".equals(entry.getKey())) {
          rootLevel = entry.getValue();
        }
        else {
          data.add(new LogSetting(entry.getKey(), entry.getValue()));
        }
      }

      Collections.sort(data);
      data.add(0, new LogSetting("Root", rootLevel));
      table.setElements(data);
    }
    catch (Exception ex) {
      // On failure the table keeps its previous rows.
      logger.error("Failed to update log configuration table!", ex);
    }
  }

  /**
   * 
   * @param mode
   *          1 to increment, -1 to decrement, 0 to reset the level
   */
  protected void changeLevel(int mode)
  {
    // Root rows go to changeLevelRoot and all others to changeLevel. With no selection nothing
    // happens.
    List<LogSetting> selected = table.getSelectedElements();

    if (selected.isEmpty()) {
      return;
    }

    boolean changed = false;

    for (LogSetting entry : selected) {
      if ("Root".equalsIgnoreCase(entry.category)) {
        // |= does not short-circuit, so every selected row is processed and changed becomes true
        // if any one of them changed.
        changed |= changeHandler.changeLevelRoot(mode);
      }
      else {
        changed |= changeHandler.changeLevel(mode, entry.category);
      }
    }

    // The table is rebuilt and one event is fired per call, and only when something changed.
    if (changed) {
      updateTableModel();
      SwingTool.scrollToSelectedRow(table.getTable());
      changeHandler.fireEvent(new ChangeEvent(table));
    }
  }

  /**
   * Resets the priority.
   */
  class ResetAction extends VisusAction
  {
    ResetAction()
    {
      super(RESET_LOGGER_CATEGORIES);
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
      // Nothing is reset unless the user answers Yes.
      int n = VisusJOptionPane.showConfirmDialog(LogConfigEditorDialog.this,
          mva.getResourceString(LOG_CONFIG_SURE_RESET),
          mva.getResourceString(LOG_CONFIG_QUESTION), JOptionPane.YES_NO_OPTION);

      if (n != JOptionPane.YES_OPTION) {
        return;
      }

      changeHandler.resetLevel();
      updateTableModel();
      SwingTool.scrollToSelectedRow(table.getTable());
      changeHandler.fireEvent(new ChangeEvent(table));
    }
  }

  /**
   * Adds a priority to a logging category.
   */
  class AddAction extends VisusAction
  {
    AddAction()
    {
      super(ADD_LOGGER_CATEGORY);
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
      // The combo lists allLoggerNames, but the name is read from its text field, so a typed name
      // that is not in the list is accepted too.
      VisusAutoCompleteComboBox jcb = new VisusAutoCompleteComboBox(allLoggerNames);
      JTextField tf = jcb.getTextField();

      jcb.setMaximumRowCount(15);

      JPanel p = new JPanel(new CezanneGridLayout(2, 1));
      p.add(mva.createLabel(LOG_CONFIG_LOGGERNAME));
      p.add(jcb);

      int n = VisusJOptionPane.showConfirmDialog(LogConfigEditorDialog.this, p,
          mva.getResourceString(LOG_TITLE_CONF), JOptionPane.OK_CANCEL_OPTION);

      if (n != JOptionPane.OK_OPTION) {
        return;
      }

      String name = String.valueOf(tf.getText());

      // Names that are not defined are ignored, as are categories the handler already has, so
      // duplicates are never added. The new row starts at DEFAULT and is selected after the
      // rebuild.
      if (StringTool.isDefined(name) && !changeHandler.hasCategory(name)) {
        LogSetting element = new LogSetting(name, "DEFAULT");
        changeHandler.setLevel(name, "DEFAULT");
        allLoggerNames.remove(name);
        updateTableModel();
        table.setSelectedElement(element);
        SwingTool.scrollToSelectedRow(table.getTable());
      }
    }
  }

  /**
   * Removes a priority from a logging category.
   */
  class RemoveAction extends VisusAction
  {
    RemoveAction()
    {
      super(REMOVE_LOGGER_CATEGORY);
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
      // An empty selection returns before the confirmation prompt is shown.
      List<LogSetting> selected = table.getSelectedElements();

      if (selected.isEmpty()) {
        return;
      }

      int n = VisusJOptionPane.showConfirmDialog(LogConfigEditorDialog.this,
          mva.getResourceString(LOG_CONFIG_SURE_REMOVE),
          mva.getResourceString(LOG_CONFIG_QUESTION), JOptionPane.YES_NO_OPTION, true);

      if (n != JOptionPane.YES_OPTION) return;

      // All selected categories are removed before one rebuild and one event.
      for (LogSetting element : selected) {
        changeHandler.removeCategory(element.category);
      }

      updateTableModel();
      SwingTool.scrollToSelectedRow(table.getTable());
      changeHandler.fireEvent(new ChangeEvent(table));
    }
  }
}
