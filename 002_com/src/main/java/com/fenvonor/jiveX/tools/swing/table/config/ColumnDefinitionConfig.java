/*
 * Plain mutable holder, one getter and setter per field, no input checks; TableConfig keeps a list
 * of these.
 */
package com.fenvonor.jiveX.tools.swing.table.config;

/**
 * The stored layout of one table column: its name, width and visibility.
 */
public class ColumnDefinitionConfig
{
    private String name;

    private int width;

    /**
     * Starts true while width starts at 0, so a column stays shown until setVisible(false).
     */
    private boolean visible = true;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
}
