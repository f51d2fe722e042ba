package com.fenvonor.jiveX.viewer.components.sidebar;

import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;

import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * Ties one sidebar's model, view and event handler together and exposes them through a single
 * top-level panel.
 */
public class SideBarGroup
{
    private JPanel panel; // main panel (top-level component)
    private SideBarModel model; // sidebar model
    private SideBarPanel view; // sidebar view
    private SidebarEventHandler controller; // sidebar controller
    private String name; // group name

    /**
     * Default constructor.
     * @param name a name
     * @param orientation orientation for sidebar
     * @param layers main layered pane
     * @param fixated mode of fixation
     */
    public SideBarGroup(String name, SidebarLayers.Side orientation, JLayeredPane layers, boolean fixated)
    {
        this.name = name;

        // The panel must exist before buildLayout, because buildLayout adds the view to it.
        createPanel();
        buildLayout(orientation, layers, fixated);
    }

    /**
     * Create main panel (top level component)
     */
    private void createPanel()
    {
        panel = new JPanel();
        panel.setLayout(new CezanneBoxLayout(panel, 1));
    }

    /**
     * Build the layout for sidebar group (model, view and controller)
     * @param orientation orientation of sidebar panels
     * @param layers main layered pane
     * @param fixated if left/right panels are fixated (or popups)
     */
    private void buildLayout(SidebarLayers.Side orientation, JLayeredPane layers, boolean fixated)
    {
        // Orientation and fixation go into the model before the view is built, because
        // SideBarPanel reads the orientation in its constructor.
        model = new SideBarModel();
        model.setOrientation(orientation);
        model.setFixated(fixated);

        view = new SideBarPanel(model, layers);

        panel.add(view);

        // Created last, once both the view and the model it wires together exist.
        controller = new SidebarEventHandler(view, model);
    }

    /**
     * Add a sidebar item.
     * @param paneName pane name (to use as main button name also)
     * @param config item configuration
     */
    public void setOption(String paneName, String config)
    {
        SideButtonsManager pane = controller.addPane(paneName, config);
        // New panes take the group's current orientation, whatever the configuration says.
        pane.getConfig().setOrientation(model.getOrientation());
        view.updateView();
    }

    /**
     * Obtain sidebar entry with given name
     * @param name pane name
     * @return sidebar entry or null if not found
     */
    public SideButtonsManager getButtonEntry(String name)
    {
        return model.findPane(name);
    }

    /**
     * Set the selected value (to show active panel)
     * @param value selected value
     * @param useHover if true set hover switch to clear hovered panel
     */
    public void setSelectedValue(String value, boolean useHover)
    {
        int index = SideBarPaneModel.NO_INDEX;

        final Vector<SideButtonsManager> panes = getModel().getPanes();

        for (int i = 0; i < panes.size(); ++i)
        {
            Vector<JPanel> panels = panes.elementAt(i).getConfig().getPanels();
            index = SideBarPaneModel.NO_INDEX;

            for (int p = 0; p < panels.size(); ++p)
            {
                // Panels without a title (none of the function panel kinds) are skipped.
                String title = SideBarModel.titleOf(panels.get(p));

                if (title != null)
                {
                    if (title.equals(value))
                    {
                        index = p;
                        break;
                    }
                }
            }


            // With useHover the found index becomes active and any hover is cleared. Without it
            // every pane loses its active selection, whether or not the value matched.
            if (useHover == true)
            {
                panes.elementAt(i).getConfig().setActiveIndex(index);
                panes.elementAt(i).getConfig().setHoverIndex(SideBarPaneModel.NO_INDEX);

                panes.elementAt(i).getHost().updateLayout(false);

                // disable shift
                panes.elementAt(i).getConfig().setShiftTime(SideBarPaneModel.NO_TIME);
            }
            else
            {
                panes.elementAt(i).getConfig().setActiveIndex(SideBarPaneModel.NO_INDEX);
            }
        }

        view.updateView();
    }

    /**
     * Set orientation for sidebar.
     * @param orientation side bar orientation
     */
    public void setOrientation(SidebarLayers.Side orientation)
    {
        view.setOrientation(orientation);

        model.setOrientation(orientation);

        Vector<SideButtonsManager> panes = model.getPanes();

        for (int i = 0; i < panes.size(); ++i)
        {
            panes.elementAt(i).getConfig().setOrientation(orientation);
            panes.elementAt(i).getHost().updateSpacer();
        }

        view.updateView();
    }

    /**
     * Copy selection from another sidebar group.
     * @param group sidebar group
     */
    public void copySelection(SideBarGroup group)
    {
        if (group != null)
        {
            Vector<SideButtonsManager> panes1 = group.getModel().getPanes();
            Vector<SideButtonsManager> panes2 = model.getPanes();

            // Panes are paired by position. If the two groups hold different numbers of panes,
            // nothing is copied.
            if (panes1.size() == panes2.size())
            {
                for (int i = 0; i < panes1.size(); ++i)
                {
                    int index = panes1.elementAt(i).getConfig().getActiveIndex();
                    panes2.elementAt(i).getConfig().setActiveIndex(index);
                    panes2.elementAt(i).getConfig().setHoverIndex(SideBarPaneModel.NO_INDEX);

                    panes2.elementAt(i).getHost().updateLayout(false);

                    // disable shift
                    panes2.elementAt(i).getConfig().setShiftTime(SideBarPaneModel.NO_TIME);
                }
            }
        }
    }

    /**
     * Set a collapse state for all panes
     * @param collapse true to collapse, false to expand.
     */
    public void setAllExpanded(boolean collapse)
    {
        Vector<SideButtonsManager> panes = model.getPanes();

        for (int i = 0; i < panes.size(); ++i)
        {
            panes.elementAt(i).getHost().updateCollapse(collapse);
        }
    }

    /**
     * Set a fixation state (or popup mode). Fixed mode reposition the panels in the current
     * layout when needed.
     *
     * @param fixated true for fixated mode, false for popup mode.
     */
    public void setCollapsed(boolean fixated)
    {
        // Returns early when nothing changes, so the controller and panes are only re-applied on a
        // real switch.
        if (model.isFixated()==fixated)
            return;

        // The model is updated first because the controller, the panes and updateView all read the
        // fixation state afterwards.
        model.setFixated(fixated);

        controller.updateFixation(model.isFixated());

        for (Iterator<SideButtonsManager> iter = model.getPanes().iterator();
            iter.hasNext();)
        {
            SideButtonsManager pane = iter.next();

            pane.getRegistry().update();
            pane.getHandler().apply();
        }

        view.updateView();
    }

    /**
     * Refresh view (for example when orientation is changed).
     */
    public void refresh()
    {
        view.updateView();
    }

    /**
     * Update button or panel properties (if changed)
     */
    public void updateButtons()
    {
        Vector<SideButtonsManager> panes = model.getPanes();

        for (int i = 0; i < panes.size(); ++i)
        {
            panes.elementAt(i).refresh();
        }
    }

    /**
     * Clear all item selections.
     */
    public void resetSelections()
    {
        Vector<SideButtonsManager> panes = model.getPanes();

        for (int i = 0; i < panes.size(); ++i)
            panes.elementAt(i).getConfig().setActiveIndex(SideBarPaneModel.NO_INDEX);

        view.updateView();
    }

    /**
     * Collect values (panel/button names).
     *
     * @return key-names mapping of names
     */
    public HashMap<String, String> collectValues()
    {
        Vector<SideButtonsManager> panes = model.getPanes();

        HashMap<String, String> options = new HashMap<String, String>();

        for (int i = 0; i < panes.size(); ++i)
        {
            Vector<JPanel> panels = panes.elementAt(i).getConfig().getPanels();

            for (Iterator<JPanel> iter = panels.iterator(); iter.hasNext(); )
            {
                JPanel next = iter.next();
                // Only function panels have a style class; other panels give no option.
                if (!(next instanceof FunctionPanel))
                {
                    continue;
                }
                FunctionPanel panel = (FunctionPanel)next;

                // The style class is the key, so panels sharing a style class overwrite one
                // another and the last one visited wins.
                options.put(panel.getStyleClass(), panel.getTitle());
            }
        }

        return options;
    }

    /**
     * Select item with given value
     * @param v item name to select from sidebar
     */
    public void selectValue(String v)
    {
        setSelectedValue(v, true);
    }

    /**
     * Getter for item name of selection from first sidebar.
     * @return title of the selected item, or null if nothing is selected
     */
    public String getSelectedValue()
    {
        // Only the first pane is consulted. With no panes the result is null.
        int i=0;
        final Vector<SideButtonsManager> panes = getModel().getPanes();

        if (i < panes.size())
        {
            SideBarPaneModel pane = panes.elementAt(i).getConfig();
            Vector<JPanel> panels = pane.getPanels();

            int index = pane.getActiveIndex();

            // A real active index must lie within that pane's panels, or get throws.
            if (index != SideBarPaneModel.NO_INDEX && panels.get(index) != null)
                return SideBarModel.titleOf(panels.get(index));
            else
                return null;
        }

        return null;
    }

    /**
     * Returns the selected item in the first sidebar. The item is returned as {@code FunctionPanel}.
     * @return the selected function panel
     */
    public FunctionPanel getSelectedItem()
    {
        int i=0;
        final Vector<SideButtonsManager> panes = getModel().getPanes();

        // Same lookup as getSelectedValue, but returns the panel itself instead of its title.
        if (i < panes.size())
        {
            SideBarPaneModel pane = panes.elementAt(i).getConfig();
            Vector<JPanel> panels = pane.getPanels();

            int index = pane.getActiveIndex();

            if (index != SideBarPaneModel.NO_INDEX && panels.get(index) instanceof FunctionPanel)
                return (FunctionPanel)panels.get(index);
            else
                return null;
        }

        return null;
    }

    /**
     * Getter for main panel component.
     * @return main panel component
     */
    public JPanel getPanel()
    {
        return panel;
    }

    /**
     * Getter for group name.
     * @return group name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Getter for group model.
     * @return group model
     */
    public SideBarModel getModel()
    {
        return model;
    }

    /**
     * Getter for group view.
     * @return group view
     */
    public SideBarPanel getView()
    {
        return view;
    }

    /**
     * Getter for group controller.
     * @return group controller
     */
    public SidebarEventHandler getController()
    {
        return controller;
    }
}
