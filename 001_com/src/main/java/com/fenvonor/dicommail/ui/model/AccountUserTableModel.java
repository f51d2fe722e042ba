/*
 * Backs a three-column table with one row per user who belongs to a group, showing an enabled
 * check box, the login and the group name. setData turns the user map into blank mappings. It then
 * swaps in stored mappings whose user name matches a row's login, so saved enabled flags and
 * groups appear. Only the enabled column accepts cell edits, and each edit goes straight into the
 * row's mapping object.
 */
package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.ui.utils.AbstractStringTableModel;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.general.data.user.Group;
import com.fenvonor.jiveX.general.data.user.User;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.lang.StringTool;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountUserTableModel extends AbstractStringTableModel<DicomMailAccountUserMapping>
{

    private static final long serialVersionUID = 1L;

    /**
     * Source of the localized column titles.
     */
    private ResourceActionRegistry resources;

    public static final int ENABLED_COLUMN = 0;

    public static final int USER_NAME_COLUMN = 1;

    public static final int USER_GROUP_COLUMN = 2;

    /**
     * ctor
     */
    public AccountUserTableModel(ResourceActionRegistry resources)
    {
        super();
        this.resources = resources;
    }

    @Override
    public int getColumnCount()
    {
        return 3;
    }

    @Override
    public String getColumnName(int column)
    {
        String result;
        switch (column)
        {
            case ENABLED_COLUMN:
                result = this.resources.getText("ACCOUNT.COLUMN.USER_ENABLED");
                break;

            case USER_NAME_COLUMN:
                result = this.resources.getText("ACCOUNT.COLUMN.USER_NAME");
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
     * Enabled is boxed as a Boolean to match getColumnClass; unknown columns give null.
     */
    @Override
    public Object provide(DicomMailAccountUserMapping entry, int column)
    {
        Object result;
        switch (column)
        {
            case ENABLED_COLUMN:
                result = Boolean.valueOf(entry.isEnabled());
                break;

            case USER_NAME_COLUMN:
                result = entry.getUserName();
                break;

            case USER_GROUP_COLUMN:
                result = entry.getUserGroup();
                break;
            default:
                result = null;

        }

        return result;
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        // If getElement gives no element for the row, the edit is ignored; null or a non-Boolean
        // value clears the flag.
        final DicomMailAccountUserMapping rowData = getElement(row);
        if (rowData != null)
        {
            switch (column)
            {
                case ENABLED_COLUMN:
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
        // The enabled column gets a fixed width of 35; the other columns fall back to the base
        // width.
        int result = 0;
        switch (column)
        {
            case ENABLED_COLUMN:
                result = 35;
                break;

            default:
                result = super.getColumnWidth(column);
                break;
        }

        return result;
    }

    /**
     * At column level all three columns report true, while isCellEditable above limits actual cell
     * edits to the enabled column.
     */
    @Override
    public boolean isColumnEditable(int column)
    {
        boolean result = false;
        switch (column)
        {
            case ENABLED_COLUMN:
            case USER_NAME_COLUMN:
            case USER_GROUP_COLUMN:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * The mappings list must be non-null. Row order follows the iteration order of the users map.
     * Because mergeMapping stops at the first match, each stored mapping replaces at most one row.
     */
    public void setData(Map<String, User> users, List<DicomMailAccountUserMapping> mappings)
    {
        DicomMailAccountUserMapping[] rows = createMappings(users);

        for (DicomMailAccountUserMapping next : mappings)
        {
            mergeMapping(rows, next);
        }
        setElements(rows);
    }

    private DicomMailAccountUserMapping[] createMappings(Map<String, User> users)
    {
        DicomMailAccountUserMapping[] result = null;
        if (users != null)
        {
            Set<Map.Entry<String, User>> entries = users.entrySet();
            // The array is first sized for every user and is cut back below once users without a
            // group have been skipped.
            result = new DicomMailAccountUserMapping[entries.size()];
            int rowIdx = 0;
            for (Map.Entry<String, User> entry : entries)
            {
                User user = entry.getValue();
                Group group = user.getGroup();
                // A user without a group is skipped and rowIdx does not advance, so the filled
                // slots stay packed at the front.
                if (group != null)
                {
                    DicomMailAccountUserMapping row = new DicomMailAccountUserMapping();
                    row.setUserGroup(group.getName());
                    String login = user.getLogin();
                    row.setUserName(login);
                    result[rowIdx] = row;
                    ++rowIdx;
                }
            }
            // Example: five users of whom two have no group leave rowIdx at 3, so the five-slot
            // array is cut to three and no null slot reaches setElements.
            if (rowIdx < result.length)
            {
                // users without a group get no row
                result = Arrays.copyOf(result, rowIdx);
            }
        }
        else
        {
            // A null user map yields an empty table, regardless of the mappings.
            result = new DicomMailAccountUserMapping[0];
        }
        return result;
    }

    private void mergeMapping(DicomMailAccountUserMapping[] rows, DicomMailAccountUserMapping next)
    {
        String userName = next.getUserName();
        String group = next.getUserGroup();
        // A mapping needs both a user name and a group to take part, yet only the user name is
        // matched. A stored mapping whose group differs from the user's current group still
        // replaces the row and shows its own group.
        if (StringTool.isDefined(userName) && StringTool.isDefined(group))
        {
            int rowCnt = rows.length;
            for (int rowIdx = 0; rowIdx < rowCnt; ++rowIdx)
            {
                DicomMailAccountUserMapping row = rows[rowIdx];
                String rowUserName = row.getUserName();
                // Logins compare without case, and the first match wins; if two mappings name the
                // same user, the later one replaces the earlier in that row.
                if (userName.equalsIgnoreCase(rowUserName))
                {
                    // The stored mapping object becomes the row, so check box edits change it
                    // directly.
                    rows[rowIdx] = next;
                    break;
                }
            }
        }
    }

}
