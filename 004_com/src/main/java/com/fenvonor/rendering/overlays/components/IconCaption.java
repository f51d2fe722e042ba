/*
 * Holds an icon, a caption and a name without painting anything itself. getName returns the stored
 * name instead of the component's own name, and the setter can change only the caption.
 */
package com.fenvonor.rendering.overlays.components;

import javax.swing.Icon;
import javax.swing.JComponent;

public class IconCaption extends JComponent
{
    private Icon icon;
    private String caption;
    private String name;

    public IconCaption(Icon icon, String caption, String name)
    {
        this.icon = icon;
        this.caption = caption;
        this.name = name;
    }

    public Icon getIcon()
    {
        return icon;
    }

    public String getCaption()
    {
        return caption;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof IconCaption))
            return false;
        else
        {
            IconCaption cap = (IconCaption) obj;

            Icon icon = cap.getIcon();
            String capt = cap.getCaption();
            boolean captionEquals = false;

            if (caption != null && capt != null)
                if (capt.equals(caption))
                    captionEquals = true;
                else
                    captionEquals = false;
            else if (caption == null && capt == null)
                captionEquals = true;

            // The name plays no part in equality. Captions match when both are null or equal, so a
            // null caption never equals a non-null one, and icons are compared through the other
            // object's icon.
            if (icon.equals(this.icon) && captionEquals) return true;
            else return false;
        }
    }

    @Override
    public String getName()
    {
        return this.name;
    }
}
