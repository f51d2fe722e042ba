/*
 * Picks the header sort arrow for a sort state once, at construction, by loading it from the
 * client resource cache. getIcon returns that icon.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import javax.swing.Icon;

public class VisusJTableArrowIcon
{
    /**
     * order used by the VisusJTable.
     */
    public static enum SortOrder2
    {
        NONE, ASCENDING, DESCENDING;
    }

    private Icon icon = null;

    public VisusJTableArrowIcon(SortOrder2 sortStatus)
    {
        switch (sortStatus)
        {
        case ASCENDING:
            icon = ResourceCache.getInstance(ResourcePath.JIVEX_CLIENT).getIcon("CMD_TABLE_HEADER_SORT_ICON_ASCENDING");
            break;

        case DESCENDING:
            icon = ResourceCache.getInstance(ResourcePath.JIVEX_CLIENT).getIcon("CMD_TABLE_HEADER_SORT_ICON_DESCENDING");
            break;

        // NONE lands here and leaves the icon null, so a label using it shows only its text.
        default:
            icon = null;
            break;
        }
    }

    /**
     * get ascending/descending icon.
     */
    public Icon getIcon()
    {
        return icon;
    }
}
