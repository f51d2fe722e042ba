package com.fenvonor.jiveX.viewer.components.sidebar;

import java.awt.Color;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Sidebar pane model class.
 *
 */
public class SideBarPaneModel
{
    // Constants
    public static final int NO_INDEX = -1; // index of bar initially (not visible)
    /**
     * Marks overStartTime and shiftTime as unset. initialize and resetSelection store it there.
     */
    public static final long NO_TIME = -1; // start time when nothing hovered
    public static final long DEFAULT_THRESHOLD = 100;
    public static final long DEFAULT_INTERVAL = 10;
    public static final long DEFAULT_START_DELAY = 1000;
    public static final long DEFAULT_SHIFT = 10;
    public static final long ZERO_TIME = 0;

    public static final Color DEFAULT_BUTTON_BACKGROUND = Color.gray;
    public static final Color DEFAULT_ACTIVATED_COLOR = Color.red;
    public static final Color DEFAULT_HOVERED_COLOR = Color.green;
    public static final Color DEFAULT_PANEL_COLOR = Color.blue;
    public static final Color DEFAULT_SHADE_COLOR = Color.DARK_GRAY;

    /**
     * FIXED_LAYER_LEVEL is DEFAULT_LAYER + 50, so with Swing's default layer of 0 a new model sits
     * on layer 50.
     */
    private static final Integer DEFAULT_LAYER_LEVEL = SideBarConstants.FIXED_LAYER_LEVEL;

    // Data members
    private Vector<AbstractButton> buttons;
    /**
     * buttons, panels and orders are parallel lists: the same index names one entry in each.
     * addButton keeps them in step and sorted by ascending order.
     */
    private Vector<JPanel> panels;
    private Vector<Integer> orders;
    private SidebarLayers.Side orientation;

    /**
     * Indexes into buttons, and through the parallel list also into panels.
     */
    private int activeIndex = NO_INDEX; // index of active button (or NO_INDEX)
    private boolean visible = false; // attached state
    private int hoverIndex = NO_INDEX; // index of hovered button (or NO_INDEX)
    private long overThreshold; // mouse over Threshold
    private long overStartTime; // mouse over start time
    private long overInterval; // mouse over interval

    private long startDelay;
    private long shiftTime;
    private long animationTime;

    private Color buttonPanelBackground; // background for all buttons
    private Color buttonBackground; // background for single button
    private Color buttonActivated; // active button background
    private Color buttonHovered; // hovered button
    private Color panelBackground; // item panel background

    private boolean alignWithSideBar;

    private int fixedPanelWidth; // width for final panel
    private String name; // Sidebar name
    private Integer layerLevel; // layer level
    /**
     * Milliseconds since the epoch of the last change to a real index. It stays ZERO_TIME until
     * the first selection.
     */
    private long selectedTime; // time of selection
    private long hideDelay; // initial time delay to close block
    private boolean collapsible; // collapsible button?

    /**
     * Kept by name rather than index so the same button can be found again after insertions shift
     * the indices.
     */
    private String selectedName; // name of selected button (for sticky buttons)

    private SideBarGroup group; // group this model belongs to

    /**
     * Construct the Sidebar model
     *
     * @param name name for sidebar
     */
    public SideBarPaneModel(String name)
    {
        // Must run first: it creates the lists that setActiveIndex reads, and it resets the state
        // fields the setters below do not touch.
        initialize();

        setName(name);
        setOrientation(SidebarLayers.Side.EAST);
        setOverThreshold(DEFAULT_THRESHOLD);
        setOverInterval(DEFAULT_INTERVAL);
        setStartDelay(DEFAULT_START_DELAY);
        setAnimationTime(DEFAULT_INTERVAL);

        setHideDelay(ZERO_TIME);

        setButtonPanelBackground(DEFAULT_BUTTON_BACKGROUND);
        setButtonActivated(DEFAULT_ACTIVATED_COLOR);
        setButtonBackground(DEFAULT_BUTTON_BACKGROUND);
        setButtonHovered(DEFAULT_HOVERED_COLOR);
        setPanelBackground(DEFAULT_PANEL_COLOR);

        setAlignWithSideBar(true);
        setCollapsible(false);
        setLayerLevel(DEFAULT_LAYER_LEVEL);

        setGroup(null);
    }

    /**
     * Copy constructor
     *
     * @param copyFrom model to copy from
     */
    public SideBarPaneModel(SideBarPaneModel copyFrom)
    {
        // Only configuration is copied. The new model starts with empty button, panel and order
        // lists, no active or hover index, fixed panel width 0 and no selected name. The group
        // reference is shared, not duplicated.
        initialize();

        setName(copyFrom.getName2());
        setOrientation(copyFrom.getOrientation());
        setOverThreshold(copyFrom.getOverThreshold());
        setOverInterval(copyFrom.getOverInterval());
        setStartDelay(copyFrom.getStartDelay());
        setAnimationTime(copyFrom.getAnimationTime());
        setHideDelay(copyFrom.getHideDelay());
        setButtonPanelBackground(copyFrom.getButtonPanelBackground());
        setButtonActivated(copyFrom.getButtonActivated());
        setButtonBackground(copyFrom.getButtonBackground());
        setButtonHovered(copyFrom.getButtonHovered());
        setPanelBackground(copyFrom.getPanelBackground());
        setAlignWithSideBar(copyFrom.isAlignWithSideBar());
        setCollapsible(copyFrom.isCollapsible());
        setLayerLevel(copyFrom.getLayerLevel());
        setGroup(copyFrom.getGroup());
    }

    /**
     * Data members initialization
     */
    private void initialize()
    {
        buttons = new Vector<AbstractButton>();
        panels = new Vector<JPanel>();
        orders = new Vector<Integer>();

        // The field already starts at NO_INDEX, so this call leaves every button untouched.
        setActiveIndex(NO_INDEX);
        setHoverIndex(NO_INDEX);

        setOverStartTime(NO_TIME);
        setShiftTime(NO_TIME);

        fixedPanelWidth = 0;

        selectedTime = ZERO_TIME;
    }

    // Public members

    /**
     * Getter for sidebar orientation.
     *
     * @return sidebar orientation
     */
    public SidebarLayers.Side getOrientation()
    {
        return orientation;
    }

    /**
     * Setter for sidebar orientation.
     *
     * @param orientation new sidebar orientation
     */
    public void setOrientation(SidebarLayers.Side orientation)
    {
        this.orientation = orientation;
    }

    /**
     * Getter for current active index.
     *
     * @return current active index
     */
    public int getActiveIndex()
    {
        return activeIndex;
    }

    /**
     * Setter for current active index.
     *
     * @param activeIndex new active index
     */
    public void setActiveIndex(int activeIndex)
    {
        // Acts only on a change. Setting the same index again neither reselects the button nor
        // refreshes selectedTime or selectedName.
        if (this.activeIndex != activeIndex)
        {
            if (this.activeIndex != NO_INDEX && buttons.size() > 0)
                buttons.elementAt(this.activeIndex).setSelected(false);

            this.activeIndex = activeIndex;

            // While buttons is empty any index is stored without touching a button. Otherwise a
            // real index must be below buttons.size(), or elementAt throws.
            if (activeIndex != NO_INDEX && buttons.size() > 0)
            {
                if (buttons.elementAt(activeIndex) != null)
                {
                    buttons.elementAt(activeIndex).setSelected(true);
                    // Time and name are recorded only when the target entry is non-null. A null
                    // entry leaves the index stored but nothing marked selected.
                    selectedTime = System.currentTimeMillis();
                    selectedName = buttons.elementAt(activeIndex).getName();
                }
            }
        }
    }

    /**
     * Select a button with a given name.
     *
     * @param selectedName name of the button to select
     */
    public void selectButton(String selectedName)
    {
        // Does nothing when no button has this name. With duplicate names the first one in list
        // order wins.
        final AbstractButton button = findButton(selectedName);

        if (button != null)
        {
            int index = buttons.indexOf(button);
            setActiveIndex(index);
        }
    }

    /**
     * Needs a group whenever selectedName is set, and reselects only while that group's model is
     * fixated.
     */
    public void restoreSelection()
    {
        if (selectedName != null && group.getModel().isFixated())
            selectButton(selectedName);
    }

    public String getSelectedName()
    {
        return selectedName;
    }

    public void setSelectedName(String selectedName)
    {
        this.selectedName = selectedName;
    }

    /**
     * Getter for list of buttons.
     *
     * @return list of buttons
     */
    public Vector<AbstractButton> getButtons()
    {
        return buttons;
    }

    /**
     * Setter for list of buttons.
     *
     * @param buttons the list of buttons
     */
    public void setButtons(Vector<AbstractButton> buttons)
    {
        // Replaces only the button list. panels and orders are not touched, so the caller must
        // keep all three the same length and order.
        this.buttons = buttons;
    }

    /**
     * Find a button by name.
     *
     * @param name the name of button to search
     * @return button with given name (or null if not found)
     */
    public AbstractButton findButton(String name)
    {
        // Null entries are skipped, but every non-null button must have a name, or
        // getName().equals throws. A null argument never matches.
        for (int i = 0; i < buttons.size(); i++)
        {
            if (buttons.elementAt(i) != null)
            {
                if (buttons.elementAt(i).getName().equals(name))
                    return buttons.elementAt(i);
            }
        }

        return null;
    }

    /**
     * Checks the panel at the same index as each button with this name. A later duplicate name can
     * still return true after an earlier one had a null panel.
     */
    public boolean hasPanel(String name)
    {
        for (int i = 0; i < buttons.size(); i++)
        {
            if (buttons.elementAt(i) != null)
            {
                if (buttons.elementAt(i).getName().equals(name))
                {
                    if (panels.elementAt(i) != null)
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Assumes the active index is within buttons and points at a non-null button with a name.
     */
    public boolean isActiveButton(String name)
    {
        if (!hasActiveIndex())
            return false;

        if (buttons.elementAt(getActiveIndex()).getName().equals(name))
            return true;

        return false;
    }

    /**
     * Getter for list of panels.
     *
     * @return list of panels
     */
    public Vector<JPanel> getPanels()
    {
        return panels;
    }

    /**
     * Setter for list of panels.
     *
     * @param panels list of panels
     */
    public void setPanels(Vector<JPanel> panels)
    {
        this.panels = panels;
    }

    /**
     * Find a panel by name.
     *
     * @param name the name of panel to search
     * @return panel with given name (or null if not found)
     */
    public JPanel findPanel(String name)
    {
        // Matches the panel's own name, which may differ from its button's name. Non-null panels
        // must be named.
        for (int i = 0; i < panels.size(); i++)
        {
            if (panels.elementAt(i) != null)
            {
                if (panels.elementAt(i).getName().equals(name))
                    return panels.elementAt(i);
            }
        }

        return null;
    }

    /**
     * Find panel by index
     *
     * @param index given index
     *
     * @return panel at given index (or null if not found)
     */
    public JPanel getPanel(int index)
    {
        // Out-of-range indices, including NO_INDEX, give null instead of throwing.
        if (index >= 0 && index < panels.size())
            return panels.elementAt(index);
        else
            return null;
    }

    /**
     * Getter for mouse over threshold.
     *
     * @return the mouse over threshold
     */
    public long getOverThreshold()
    {
        return overThreshold;
    }

    /**
     * Setter for mouse over threshold
     *
     * @param overThreshold the new mouse over threshold
     */
    public void setOverThreshold(long overThreshold)
    {
        this.overThreshold = overThreshold;
    }

    /**
     * Getter for mouse over start time.
     *
     * @return mouse over start time.
     */
    public long getOverStartTime()
    {
        return overStartTime;
    }

    /**
     * Setter for mouse over start time.
     *
     * @param overStartTime the new mouse over start time.
     */
    public void setOverStartTime(long overStartTime)
    {
        this.overStartTime = overStartTime;
    }

    /**
     * Getter for mouse over interval.
     *
     * @return mouse over interval.
     */
    public long getOverInterval()
    {
        return overInterval;
    }

    /**
     * Setter for mouse over interval.
     *
     * @param overInterval mouse over interval.
     */
    public void setOverInterval(long overInterval)
    {
        this.overInterval = overInterval;
    }

    /**
     * Getter for visible state of sidebar.
     *
     * @return true if visible, false if detached
     */
    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Setter for visible state of sidebar.
     *
     * @param visible true to make visible, false to detach
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Getter for current hover index.
     *
     * @return current hover index
     */
    public int getHoverIndex()
    {
        return hoverIndex;
    }

    /**
     * Setter for current hover index.
     *
     * @param hoverIndex the hover index
     */
    public void setHoverIndex(int hoverIndex)
    {
        this.hoverIndex = hoverIndex;
    }

    /**
     * Getter for button background.
     *
     * @return button background
     */
    public Color getButtonBackground()
    {
        return buttonBackground;
    }

    /**
     * Setter for button background.
     *
     * @param buttonBackground button background
     */
    public void setButtonBackground(Color buttonBackground)
    {
        this.buttonBackground = buttonBackground;
    }

    /**
     * Getter for activated button background.
     *
     * @return activated button background
     */
    public Color getButtonActivated()
    {
        return buttonActivated;
    }

    /**
     * Setter for activated button background.
     *
     * @param buttonActivated activated button background
     */
    public void setButtonActivated(Color buttonActivated)
    {
        this.buttonActivated = buttonActivated;
    }

    /**
     * Getter for hovered button background
     * @return hovered button background
     */
    public Color getButtonHovered()
    {
        return buttonHovered;
    }


    /**
     * Setter for hovered button background.
     *
     * @param buttonHovered hovered button background
     */
    public void setButtonHovered(Color buttonHovered)
    {
        this.buttonHovered = buttonHovered;
    }

    /**
     * Getter for button panel background.
     *
     * @return button panel background
     */
    public Color getButtonPanelBackground()
    {
        return buttonPanelBackground;
    }

    /**
     * Setter for button panel background.
     *
     * @param buttonPanelBackground button panel background.
     */
    public void setButtonPanelBackground(Color buttonPanelBackground)
    {
        this.buttonPanelBackground = buttonPanelBackground;
    }

    /**
     * Test if there is any index.
     * @return true if choosen index or hover index encountered
     */
    public boolean hasAnyIndex()
    {
        return (hoverIndex != NO_INDEX || activeIndex != NO_INDEX);
    }

    /**
     * Test if there is any hover index
     * @return true if hover index encountered
     */
    public boolean isHovering()
    {
        return (hoverIndex != NO_INDEX);
    }

    /**
     * Test if there is any active index.
     * @return true if active index encountered
     */
    public boolean hasActiveIndex()
    {
        return (activeIndex != NO_INDEX);
    }

    /**
     * Getter for current index
     * @return the (hover or active) index or NO_INDEX if no index active
     */
    public int getCurrentIndex()
    {
        // Hover takes precedence over the active selection, so a hovered button is reported even
        // while another one is active.
        if (isHovering())
            return hoverIndex;
        else if (hasActiveIndex())
            return activeIndex;
        else
            return NO_INDEX;
    }

    public int getFixedPanelWidth()
    {
        return fixedPanelWidth;
    }

    public void setFixedPanelWidth(int fixedPanelWidth)
    {
        this.fixedPanelWidth = fixedPanelWidth;
    }

    public Color getPanelBackground()
    {
        return panelBackground;
    }

    public void setPanelBackground(Color panelBackground)
    {
        this.panelBackground = panelBackground;
    }

    public boolean isAlignWithSideBar()
    {
        return alignWithSideBar;
    }

    public void setAlignWithSideBar(boolean alignWithSideBar)
    {
        this.alignWithSideBar = alignWithSideBar;
    }

    /**
     * Getter for model/sidebar name.
     *
     * @return model/sidebar name
     */
    public String getName2()
    {
        return name;
    }

    /**
     * Setter for model/sidebar name.
     *
     * @param name model/sidebar name
     */
    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        String s = "SideBarPaneModel:\n";
        s += "Name = " + name + "\n";
        s += "Orientation = " + orientation + "\n";
        s += "Active = " + activeIndex + "\n";
        s += "Hover  = " + hoverIndex + "\n";
        s += "Mouse:\n";
        s += "\tOver threshold  = " + overThreshold + "\n";
        s += "\tOver start time = " + overStartTime + "\n";
        s += "\tOver Interval   = " + overInterval + "\n";
        s += "Colors:\n";
        s += "\tButton panel background = " + buttonPanelBackground + "\n";
        s += "\tButton background = " + buttonBackground + "\n";
        s += "\tButton activated = " + buttonActivated + "\n";
        s += "\tButton hovered = " + buttonHovered + "\n";
        s += "\tPanel background = " + panelBackground + "\n";
        s += "Width fixed panel  = " + fixedPanelWidth + "\n";
        s += "Align with SideBar = " + alignWithSideBar + "\n";
        s += "Layer level = " + layerLevel + "\n";

        return s;
    }

    /**
     * Setter for layer level of SideBar.
     *
     * @param layerLevel the new layer level.
     */
    public void setLayerLevel(Integer layerLevel)
    {
        this.layerLevel = layerLevel;
    }

    /**
     * Getter for layer level of SideBar.
     *
     * @return SideBar layer level.
     */
    public Integer getLayerLevel()
    {
        return layerLevel;
    }

    /**
     * Getter for group.
     *
     * @return group.
     */
    public SideBarGroup getGroup()
    {
        return group;
    }

    /**
     * Setter for group.
     *
     * @param group group.
     */
    public void setGroup(SideBarGroup group)
    {
        this.group = group;
    }

    /**
     * Clear all items.
     */
    public void clearAll()
    {
        // Only the three lists are emptied. The active index, hover index and selected name keep
        // their old values.
        buttons.clear();
        panels.clear();
        orders.clear();
    }

    /**
     * Reset active and hover button selection
     */
    public void resetSelection()
    {
        // Also clears the hover start and shift times, so no pending hover or shift outlives the
        // reset.
        setActiveIndex(NO_INDEX);
        setHoverIndex(NO_INDEX);
        setOverStartTime(NO_TIME);
        setShiftTime(NO_TIME);
    }

    /**
     * Hover button with given name.
     *
     * @param name name of the button to hover
     */
    public void hoverButton(String name)
    {
        // Unlike findButton this loop does not skip null entries; every button must be non-null
        // and named. The last match wins, and the hover index is unchanged if nothing matches.
        for (int i = 0; i < buttons.size(); i++)
        {
            if (buttons.elementAt(i).getName().equals(name))
                setHoverIndex(i);
        }
    }

    /**
     * Time the last button was selected.
     *
     * @return time of last button press.
     */
    public long getSelectedTime()
    {
        return selectedTime;
    }

    public void setHideDelay(long hideDelay)
    {
        this.hideDelay = hideDelay;
    }

    public long getHideDelay()
    {
        return hideDelay;
    }

    public boolean isCollapsible()
    {
        return collapsible;
    }

    public void setCollapsible(boolean collapsible)
    {
        this.collapsible = collapsible;
    }

    /**
     * Getter for start delay.
     *
     * @return start delay.
     */
    public long getStartDelay()
    {
        return startDelay;
    }

    /**
     * Setter for start delay.
     *
     * @param startDelay start delay time.
     */
    public void setStartDelay(long startDelay)
    {
        this.startDelay = startDelay;
    }

    /**
     * Getter for shift time.
     *
     * @return shift time.
     */
    public long getShiftTime()
    {
        return shiftTime;
    }

    /**
     * Setter for shift time.
     *
     * @param shiftTime shift time.
     */
    public void setShiftTime(long shiftTime)
    {
        this.shiftTime = shiftTime;
    }

    /**
     * Getter for animation time.
     *
     * @return total animation time.
     */
    public long getAnimationTime()
    {
        return animationTime;
    }

    /**
     * Setter for animation time.
     *
     * @param animationTime total animation time.
     */
    public void setAnimationTime(long animationTime)
    {
        this.animationTime = animationTime;
    }

    /**
     * Inserts before the first entry with a larger order, so equal orders keep their insertion
     * order. Example: orders [1,3,3] plus 2 gives [1,2,3,3]; plus 3 appends to give [1,3,3,3].
     */
    public void addButton(AbstractButton button, JPanel panel, int order)
    {
        boolean inserted = false;

        for (int i = 0; i < orders.size(); ++i)
        {
            if (order < orders.elementAt(i))
            {
                // Inserting shifts every later entry up by one; activeIndex and hoverIndex are not
                // adjusted to follow.
                buttons.insertElementAt(button, i);
                panels.insertElementAt(panel, i);
                orders.insertElementAt(order, i);

                inserted = true;
                break;
            }
        }

        if (!inserted)
        {
            buttons.add(button);
            panels.add(panel);
            orders.add(order);
        }
    }

}
