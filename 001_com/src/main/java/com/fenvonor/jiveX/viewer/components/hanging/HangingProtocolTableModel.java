/*
 * Adapts a list of hanging protocols to a five-column Swing table: a use-automatically flag, the
 * alias, the study definition's main modality and main description, and a priority index. Rows
 * come from the inherited listRowData list, and getValueAt and setValueAt map each column constant
 * to the matching protocol or study definition accessor. Column widths are fixed fractions of a
 * table width supplied by the caller. Only the flag column is editable, and each cell update on it
 * is also announced to registered property change listeners, so code outside the table can react
 * when a protocol is switched to or from automatic use.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Table model used to display the list of Hanging Protocols.
 *
 */
public class HangingProtocolTableModel
    extends VisusTableModel<HangingProtocol>
{
    /**
     * Resource registry for the hanging protocol bundle; every header label is read from it.
     */
    private transient ResourceActionRegistry resources;

    /**
     * Total width that getColumnWidth splits among the five columns; replaced by setTableWidth.
     */
    private int tableWidth;

    /**
     * Chooses which of two labels the last column's header shows; the column itself is present
     * either way.
     */
    private boolean showPriority = false;

    private final static Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging");

    public static final int COLUMN_USE_AUTOMATICALLY = 0;

    public static final int COLUMN_ALIAS = 1;

    public static final int COLUMN_MODALITY = 2;

    public static final int COLUMN_DESCRIPTION = 3;

    public static final int COLUMN_PRIORITY = 4;

    /**
     * Holds the listeners added through addPropertyChangeListener; the field initializer creates
     * it before the constructor body runs, so it exists before any event can fire.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public HangingProtocolTableModel(int tableWidth, boolean showPriority)
    {
        super(false);
        this.tableWidth = tableWidth;
        // initializeHeader() runs before showPriority and resources are assigned, so during it they read
        // as false and null.
        initializeHeader();
        this.showPriority = showPriority;
        this.resources = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
    }

    @Override
    public int getColumnCount()
    {
        // Fixed at five to match the column constants, even when showPriority is false.
        return 5;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        int i = row;
        HangingProtocol hp = listRowData.get(i);
        // A null entry in the list shows as an empty string in every column.
        if (hp == null)
        {
            return ""; //$NON-NLS-1$
        }
        switch (column)
        {
        case COLUMN_USE_AUTOMATICALLY:
            Boolean autoLoad = hp.getUseHangingProtocolAutomatically();
            // An unset flag is reported as FALSE, so the Boolean column always receives a Boolean
            // value.
            if (autoLoad == null)
            {
                autoLoad = Boolean.FALSE;
            }
            return autoLoad;
        case COLUMN_ALIAS:
            return hp.getAlias();
        case COLUMN_MODALITY:
            return hp.getStudyDefinition().getMainStudyModality();
        case COLUMN_DESCRIPTION:
            return hp.getStudyDefinition().getMainStudyDescription();
        case COLUMN_PRIORITY:
            return hp.getPriorityIndex();
        default:
            break;
        }
        // Column indexes outside the five constants fall through to an empty string.
        return ""; //$NON-NLS-1$
    }

    @Override
    public String getColumnName(int column)
    {
        String name = ""; //$NON-NLS-1$
        switch (column)
        {
        case COLUMN_USE_AUTOMATICALLY:
            name = resources.getText("LABEL_HP_START_HP.NAME"); //$NON-NLS-1$
            break;
        case COLUMN_ALIAS:
            name = resources.getText("LABEL_HP_ALIASNAME.NAME"); //$NON-NLS-1$
            break;
        case COLUMN_MODALITY:
            name = resources.getText("LABEL_HP_MODALITY.NAME"); //$NON-NLS-1$
            break;
        case COLUMN_DESCRIPTION:
            name = resources.getText("LABEL_HP_STUDYDESC.NAME"); //$NON-NLS-1$
            break;
        case COLUMN_PRIORITY:
        {
            // The last column always exists; showPriority only switches its header between the two
            // resource texts.
            if (!showPriority)
            {
                name = resources.getText("LABEL_HP_MODDEP.NAME"); //$NON-NLS-1$
            }
            else
            {
                name = resources.getText("LABEL_HP_PRIORITY"); //$NON-NLS-1$
            }
        }
            break;
        default:
            break;
        }
        return name;
    }

    @Override
    public int getColumnWidth(int column)
    {
        // Stays -1 for any column outside the five constants.
        int width = -1;
        switch (column)
        {

        case COLUMN_USE_AUTOMATICALLY:
            // The five fractions add up to 1.00, so tableWidth 1000 gives 70, 410, 70, 380 and 70.
            // The int cast truncates, so 999 gives 69, 409, 69, 379 and 69, a total of 995.
            width = (int) (tableWidth * 0.07);
            break;
        case COLUMN_ALIAS:
            width = (int) (tableWidth * 0.41);
            break;
        case COLUMN_MODALITY:
            width = (int) (tableWidth * 0.07);
            break;
        case COLUMN_DESCRIPTION:
            width = (int) (tableWidth * 0.38);
            break;
        case COLUMN_PRIORITY:
            width = (int) (tableWidth * 0.07);
            break;
        default:
            break;
        }
        return width;

    }

    /**
     * Set the width of the table.
     *
     * @param tableWidth
     *            width of the table.
     */
    public void setTableWidth(int tableWidth)
    {
        // Only later getColumnWidth calls see the new value; no table event is fired here.
        this.tableWidth = tableWidth;
    }

    /**
     * Places the newProtocol an the position where previousProtocol was. If previousProtocol is null,
     * the newProtocol is added at the first position.
     */
    public void replaceProtocol(HangingProtocol previousProtocol, HangingProtocol newProtocol)
    {
        // A null previous protocol inserts the new one at row 0 and pushes every existing row down
        // by one.
        if (previousProtocol == null)
        {
            listRowData.add(0, newProtocol);
        }
        else
        {
            int index = listRowData.indexOf(previousProtocol);
            // indexOf compares with equals; if previousProtocol is not in the list, nothing is
            // replaced and nothing is added.
            if (index != -1)
            {
                listRowData.set(index, newProtocol);
                if (logger.debugIsEnabled())
                {
                    logger.debug("Exchanged Protocol: " + previousProtocol + " with: " + newProtocol);
                }
            }
        }
        // Fired in every branch, including when no match was found, so listening tables redraw all
        // rows.
        this.fireTableDataChanged();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        Class<?> clazz = String.class;
        if (COLUMN_USE_AUTOMATICALLY == columnIndex)
        {
            // Declaring Boolean lets JTable use its checkbox renderer and editor for this column.
            clazz = Boolean.class;
        }
        else
        {
            clazz = super.getColumnClass(columnIndex);
        }
        return clazz;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        HangingProtocol hp = listRowData.get(rowIndex);
        switch (columnIndex)
        {
        case HangingProtocolTableModel.COLUMN_USE_AUTOMATICALLY:
            // Through the table editor only the flag column reaches this method, because
            // isCellEditable rejects the rest; direct callers have to pass the Boolean, String,
            // String, String or Integer that each cast expects.
            hp.setUseHangingProtocolAutomatically((Boolean) value);
            break;
        case HangingProtocolTableModel.COLUMN_ALIAS:
            hp.setAlias((String) value);
            break;
        case HangingProtocolTableModel.COLUMN_MODALITY:
            hp.getStudyDefinition().setMainStudyModality((String) value);
            break;
        case HangingProtocolTableModel.COLUMN_DESCRIPTION:
            hp.getStudyDefinition().setMainStudyDescription((String) value);
            break;
        case HangingProtocolTableModel.COLUMN_PRIORITY:
            hp.setPriorityIndex((Integer) value);
            break;
        default:
            break;
        }
        // Goes through the overridden fireTableCellUpdated, which also raises the property change
        // for the flag column.
        this.fireTableCellUpdated(rowIndex, columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        boolean result = false;
        if (HangingProtocolTableModel.COLUMN_USE_AUTOMATICALLY == columnIndex)
        {
            result = true;
        }
        return result;
    }

    @Override
    public void fireTableCellUpdated(int row, int column)
    {
        // Table listeners are notified first, then the property change listeners.
        super.fireTableCellUpdated(row, column);
        if (HangingProtocolTableModel.COLUMN_USE_AUTOMATICALLY == column)
        {
            // Old and new values are both null, and PropertyChangeSupport suppresses an event only
            // when both are non-null and equal, so this fires on every flag update, even when the
            // value did not change.
            PropertyChangeEvent propertyChangeEvent =
                    new PropertyChangeEvent(this, "HP_PROPERTY_USE_AUTOMATICALLY_CHANGED", null, null);
            propertyChangeSupport.firePropertyChange(propertyChangeEvent);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
