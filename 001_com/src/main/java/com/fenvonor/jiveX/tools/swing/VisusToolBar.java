package com.fenvonor.jiveX.tools.swing;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class VisusToolBar extends JToolBar
{

    /**
     * Dimension to use when adding buttons
     * with default layout parameter.
     */
    private Dimension buttonSize = new Dimension(32, 32);

    /**
     * Default dimension to use when adding separators
     * with default layout parameter.
     */
    private int separatorWidth = 5;

    private GridBagConstraints layoutConstraints;

    private int buttonGap = 5;

    /* ########################################################
     * Constructor
     ##########################################################*/

    /**
     * Create a HorizontalToolBar.
     */
    public VisusToolBar()
    {
        this(HORIZONTAL);
    }

    /**
     * Create a ToolBar with the specified orientation.
     *
     * @param orientation
     */
    public VisusToolBar(int orientation)
    {
        this(null, orientation);
    }

    /**
     * Create a HorizontalToolBar with the specified name.
     * @param name
     */
    public VisusToolBar(String name)
    {
        this(name, HORIZONTAL);
    }

    /**
     * Create a ToolBar with the specified name and orientation.
     * @param name
     * @param orientation
     */
    public VisusToolBar(String name, int orientation)
    {
        super(name, orientation);
        initToolBar();
    }

    /* ########################################################
     * Initialization
     ##########################################################*/
    private void initToolBar()
    {
        // on client are the toolbars not floatable and not border painted !
        setFloatable(false);
        setBorderPainted(false);

        setSeparatorWidth(5);
        // These values override the field defaults, so the button gap is actually 10, not 5.
        setButtonGap(10);

        // A 2-pixel separator leads the bar, before any button.
        addSeparatorOfWidth(2);
        try
        {
            layoutConstraints = new GridBagConstraints();
            layoutConstraints.anchor = GridBagConstraints.WEST;
            if (this.getOrientation() == SwingConstants.VERTICAL)
            {
                layoutConstraints.gridy = 0;
            }
            else
            {
                layoutConstraints.gridx = 0;
            }
        }
        catch (IllegalArgumentException e)
        {
            throw asException(e);
        }
    }

    /**
     * helper to support a clean throw statement.
     */
    private static IllegalArgumentException asException(IllegalArgumentException e)
    {
        return e;
    }

    /**
     * Add given button to the toolbar using the specified dimension as
     * it's size, if non-null. The button is followed by a separator of the button gap width.
     *
     * @param button the non-null button to add
     * @param buttonSize the button size
     */
    public void addButtonWithSize(AbstractButton button, Dimension buttonSize)
    {
        try
        {
            // A null button is rejected before anything is added to the bar.
            if (button == null)
            {
                throw new IllegalArgumentException("Button to add could not be null!!");
            }
        }
        catch (IllegalArgumentException e)
        {
            throw asException(e);
        }
        try
        {
            // Setting preferred, minimum and maximum to the same size pins the button to exactly
            // that size. A null size leaves the button's own sizes.
            if (buttonSize != null)
            {
                button.setPreferredSize(buttonSize);
                button.setMinimumSize(buttonSize);
                button.setMaximumSize(buttonSize);
            }
        }
        catch (IllegalArgumentException e)
        {
            throw asException(e);
        }

        add(button);
        // Every button gets its own trailing gap. Example with gap 10: sep 2, button, sep 10,
        // button, sep 10.
        addSeparatorOfWidth(buttonGap);
        invalidate();
    }

    /**
     * Add given button to the toolbar. The button is followed by a separator of the button gap width.
     *
     * @param button the non-null button to add
     * @see #addButtonWithSize(AbstractButton, Dimension)
     */
    public void addButton(AbstractButton button)
    {
        addButtonWithSize(button, buttonSize);
    }

    /**
     * Removes the given button from the toolbar.
     */
    public void removeButton(AbstractButton button)
    {
        // Removes only the button; its trailing gap separator stays in the bar.
        remove(button);
    }

    /**
     * Add a separator of specified width to the end of the toolbar.
     *
     * @param width the width of the separator to add.
     */
    public void addSeparatorOfWidth(int width)
    {
        // Negative widths are clamped to 0.
        if (width < 0)
        {
            width = 0;
        }

        super.addSeparator(new Dimension(width, 1));
    }

    /**
     * Add a separator of default width #separatorWidth to the end of the toolbar.
     *
     * @see #addSeparatorOfWidth(int width)
     */
    @Override
    public void addSeparator()
    {
        addSeparatorOfWidth(separatorWidth);
    }

    /**
     * Set the size this toolbar uses as default
     * for its family of buttons.
     *
     * @param buttonSize the size to use by default for button elements
     */
    public void setButtonSize(Dimension buttonSize)
    {
        // Affects only buttons added afterwards.
        this.buttonSize = buttonSize;
    }

    /**
     * Return the default size of buttons inside this toolbar.
     *
     * @return the default button size.
     */
    public Dimension getButtonSize()
    {
        return buttonSize;
    }

    /**
     * Set the default button gap to use between two toolbar element.
     *
     * @param separatorWidth the gap width to use between two toolbar elements
     *
     * @see #addSeparatorOfWidth
     */
    public void setButtonGap(int separatorWidth)
    {
        // Affects only buttons added afterwards; existing gaps keep their width.
        this.buttonGap = separatorWidth;
    }

    /**
     * Set the width of separator to use by default when adding a separator.
     *
     * @param separatorWidth the separator width to use.
     */
    public void setSeparatorWidth(int separatorWidth)
    {
        this.separatorWidth = separatorWidth;
    }
}
