/*
 * Backs a two-column table with one row per user group of an account: an editable enabled check
 * box and the read-only group name. setData first builds a blank mapping for each group name. It
 * then swaps in each stored group-level mapping whose group matches, so saved enabled flags appear
 * in their rows. Column titles come from the resource registry, and a check box edit writes
 * straight into the mapping object held by the row.
 */
package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.ui.utils.AbstractStringTableModel;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.lang.StringTool;

import java.util.List;

public class AccountUserGroupTableModel extends AbstractStringTableModel<DicomMailAccountUserMapping>
{

    private static final long serialVersionUID = 1L;

    /**
     * Used only to look up the localized column titles.
     */
    private ResourceActionRegistry resources;

    public static final int ENABLED_COLUMN = 0;

    public static final int USER_GROUP_COLUMN = 1;

    /**
     * Holds the same value as USER_GROUP_COLUMN.
     */
    public static final int USER_GROUP_COLUMN_INDEX = 1;


    /**
     * ctor
     */
    public AccountUserGroupTableModel(ResourceActionRegistry resources)
    {
        super();
        this.resources = resources;
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public String getColumnName(int column)
    {
        String result = null;
        switch (column)
        {
            case ENABLED_COLUMN:
                result = this.resources.getText("ACCOUNT.COLUMN.USER_ENABLED");
                break;

            case USER_GROUP_COLUMN:
                result = this.resources.getText("ACCOUNT.COLUMN.USER_GROUP_NAME");
                break;

            default:
                result = super.getColumnName(column);
        }
        return result;
    }

    /**
     * Enabled is boxed as a Boolean to match getColumnClass, so the table can draw it as a check
     * box; any column other than the two known ones yields null.
     */
    @Override
    public Object provide(DicomMailAccountUserMapping entry, int column)
    {
        Object result = null;
        switch (column)
        {
            case ENABLED_COLUMN:
                result = Boolean.valueOf(entry.isEnabled());
                break;

            case USER_GROUP_COLUMN:
                result = entry.getUserGroup();
                break;

            default:

        }

        return result;
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        // When getElement gives null for this row, the edit is dropped.
        final DicomMailAccountUserMapping rowData = getElement(row);
        if (rowData != null)
        {
            switch (column)
            {
                case ENABLED_COLUMN:
                    // Null or any non-Boolean value clears the flag instead of throwing.
                    rowData.setEnabled(Boolean.TRUE.equals(value));
                    break;
                default:
            }
        }
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        Class<?> result = null;
        switch (column)
        {
            case ENABLED_COLUMN:
                result = Boolean.class;
                break;
            default:
                result = super.getColumnClass(column);
        }
        return result;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        boolean result = false;
        switch (column)
        {
            case ENABLED_COLUMN:
                result = true;
                break;

            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public int getColumnWidth(int column)
    {
        switch (column)
        {
            case ENABLED_COLUMN:
                // The check box column gets a narrow fixed width; the group column uses the base
                // width.
                return 25;

            default:
                return super.getColumnWidth(column);
        }
    }

    /**
     * The mappings list must be non-null, since the loop walks it directly. Rows keep the order of
     * mappedUserGroups. Example: groups [Admins, Staff] and a stored mapping with no user name,
     * group staff and enabled true give two rows. The second row is that stored mapping, so Staff
     * shows as enabled.
     */
    public void setData(List<String> mappedUserGroups, List<DicomMailAccountUserMapping> mappings)
    {
        DicomMailAccountUserMapping[] rows = createMappings(mappedUserGroups);

        for (DicomMailAccountUserMapping next : mappings)
        {
            mergeMapping(rows, next);
        }
        setElements(rows);
    }

    private DicomMailAccountUserMapping[] createMappings(List<String> mappedUserGroups)
    {
        DicomMailAccountUserMapping[] result;
        if (mappedUserGroups != null)
        {
            final int length = mappedUserGroups.size();
            result = new DicomMailAccountUserMapping[length];

            for (int i = 0; i < length; i++)
            {
                DicomMailAccountUserMapping next = new DicomMailAccountUserMapping();
                next.setUserGroup(mappedUserGroups.get(i));
                result[i] = next;
            }
        }
        else
        {
            // Without a group list the table ends up empty, whatever mappings are passed.
            result = new DicomMailAccountUserMapping[0];
        }
        return result;
    }

    private void mergeMapping(DicomMailAccountUserMapping[] rows, DicomMailAccountUserMapping next)
    {
        String userName = next.getUserName();
        String group = next.getUserGroup();
        // Only group-level mappings take part; a mapping that names a user, or has no defined
        // group, is skipped.
        if (userName == null && StringTool.isDefined(group))
        {
            int rowCnt = rows.length;
            for (int rowIdx = 0; rowIdx < rowCnt; ++rowIdx)
            {
                DicomMailAccountUserMapping row = rows[rowIdx];
                String userGroup = row.getUserGroup();
                // Group names compare without case, and the first matching row wins. A second
                // mapping for the same group still matches the row the first one filled, so the
                // later mapping is the one that stays.
                if (group.equalsIgnoreCase(userGroup))
                {
                    // The stored mapping object itself becomes the row, so check box edits change
                    // the caller's mapping instances.
                    rows[rowIdx] = next;
                    break;
                }
            }
        }
    }

}
