/*
 * Shows log settings as a two-column table of category and priority, and only the priority column
 * can be edited. An edit stores the new priority in the row. Once setConfigRoot has supplied a
 * configuration element, the edit is also written to a "Priority" attribute: on the root element
 * for the "Root" category, otherwise on the child element named after the category. Every edit
 * then fires a change event through the listener given to the constructor.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import javax.swing.event.ChangeEvent;

/**
 * only the column 'Priority' is editable
 */
public class LogConfigTableModel extends VisusTableModel<LogSetting> {

    /**
     * Null until setConfigRoot is called; while null, edits change only the in-memory LogSetting.
     */
    private ConfigurationElement configRoot;
    private LogConfigDialog.ChangeEventSource changeListener;

    public LogConfigTableModel(LogConfigDialog.ChangeEventSource changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        IconResourceManager rs = ResourceManager.getResourceStrings(ResourceKey.LOG_DIALOG);
        switch (column) {
            case 0:
                return rs.lookup("LOG_CONFIG.COLUMN.CATEGORY");
            case 1:
                return rs.lookup("LOG_CONFIG.COLUMN.PRIORITY");
            default:
                return null;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        LogSetting item = getElement(rowIndex);
        switch (columnIndex) {
            case 0:
                return item.category;
            case 1:
                return item.priority;
            default:
                return null;
        }
    }

    @Override
    public int getColumnWidth(int columnIndex) {
        switch (columnIndex){
            // The category column is fixed at 200; the priority column uses the superclass width.
            case 0: return 200;
            default:
                return super.getColumnWidth(columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 1;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        LogSetting item = getElement(rowIndex);
        // The editor value is cast directly, so the priority column must hand back Strings.
        String priority = (String) aValue;
        if (configRoot != null) {
            if ("Root".equalsIgnoreCase(item.category)) {
                // For the root category a "DEFAULT" choice is stored as "WARN", both in the
                // configuration and in the row.
                if ("DEFAULT".equals(priority))
                    priority = "WARN";

                configRoot.addAttribute("Priority", priority);
            } else {
                ConfigurationElement element = configRoot.getChild(item.category);
                // A category with no child element of that name changes only the row.
                if ( element != null )
                    element.addAttribute("Priority", priority);
            }
        }
        item.priority = priority;
        // Fires on every edit, whether or not a configuration element is attached.
        changeListener.fireChange(new ChangeEvent(this));
    }

    public void setConfigRoot(ConfigurationElement configRoot) {
        this.configRoot = configRoot;
    }
}
