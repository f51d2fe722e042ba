/*
 * Builds the sidebar view as a border layout. The center holds a content panel that wraps a
 * JLayeredPane used in fixed mode. The east or west edge holds a sidebar panel that stacks the
 * button panel over a bottom panel. updateView reads every pane from the shared SideBarModel and
 * sizes the fixed layers to the widest fixed panel width, or to zero when the sidebar is detached
 * or auto-closed. If the model asks to select the first items before the component has been
 * painted, the host layout updates are deferred, and paint performs them later.
 */
package com.fenvonor.jiveX.viewer.components.sidebar;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * Sidebar view class.
 *
 */
public class SideBarPanel extends JPanel
{
    private JPanel contentPanel; // main content panel (top level)
    private JPanel buttonPanel;
    private JPanel sidebarPanel;
    private JPanel bottomPanel; // bottom panel (legend support)
    private JLayeredPane fixedLayers;
    private JLayeredPane defaultLayers;
    private SideBarModel model;

    /**
     * Set true by the first paint; updateView uses it to decide whether host layouts can be
     * updated right away.
     */
    private boolean painted;
    /**
     * Set when updateView auto-selects before the first paint; paint consumes it through
     * resetButtons.
     */
    private boolean pendingReset;

    /**
     * Constructor of the SideBarPanel
     *
     * @param model sidebar model
     * @param defaultLayers Pane of the default layers
     */
    public SideBarPanel(SideBarModel model, JLayeredPane defaultLayers)
    {
        // The model must be assigned before buildLayout, which reads its orientation and fixed
        // color.
        this.model = model;
        this.defaultLayers = defaultLayers;

        buildLayout();

        painted = false;
        pendingReset = false;
    }

    /**
     * Layout initialization using Cezanne layout control.
     */
    private void buildLayout()
    {
        setLayout(new CezanneBorderLayout(0, 0));

        buttonPanel = new JPanel();

        sidebarPanel = new JPanel(new CezanneBorderLayout(0,  0));

        sidebarPanel.add(buttonPanel, BorderLayout.CENTER);

        bottomPanel = new JPanel(new CezanneBorderLayout(0, 0));

        sidebarPanel.add(bottomPanel, BorderLayout.SOUTH);

        contentPanel = new JPanel();
        contentPanel.setLayout(new CezanneFlowLayout(1, 0, 0));

        add(contentPanel, BorderLayout.CENTER);

        // Only sidebarPanel and buttonPanel are touched here, so it can run before fixedLayers
        // exists.
        setOrientation(model.getOrientation());

        fixedLayers = new JLayeredPane();
        fixedLayers.setName("Fixed layers");

        contentPanel.add(fixedLayers);

        // Called last, because it sets the background of fixedLayers.
        applyBackgrounds();
    }

    /**
     * Apply background colors
     */
    private void applyBackgrounds()
    {
        // The button and sidebar panels take this panel's background, while the content area and
        // the fixed layers take the model's fixed color.
        buttonPanel.setBackground(getBackground());
        sidebarPanel.setBackground(getBackground());
        contentPanel.setBackground(model.getFixedColor());
        fixedLayers.setBackground(model.getFixedColor());
    }

    /**
     * Set orientation for sidebar panel.
     * @param orient side bar orientation
     */
    public void setOrientation(SidebarLayers.Side orient)
    {
        // Only EAST places the bar on the right; every other side value falls to the default and
        // goes on the left.
        switch (orient)
        {
            case EAST:

                // Removing first lets this run again on each orientation change; on the first call
                // sidebarPanel has no parent, so remove does nothing.
                remove(sidebarPanel);
                add(sidebarPanel, BorderLayout.EAST);

                // One pixel of inset and border on the left, the side facing the content.
                buttonPanel.setLayout(new CezanneMigLayout("wrap 1, right, insets 0 1 0 0, gap 0"));
                sidebarPanel.setBorder(CezanneBorderFactory.createEmptyBorder(0, 1, 0, 0));

                break;

            default:

                remove(sidebarPanel);
                add(sidebarPanel, BorderLayout.WEST);

                // The mirror of the EAST case: one pixel on the right side.
                buttonPanel.setLayout(new CezanneMigLayout("wrap 1, left, inset 0 0 0 1, gap 0"));
                sidebarPanel.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 1));

                break;

        } // switch

        sidebarPanel.setName("Sidebar" + orient.toString());
    }

    /**
     * Update the view state.
     */
    public void updateView()
    {
        SidebarLayers.trace("Updating view...", getClass());

        applyBackgrounds();

        Vector<SideButtonsManager> panes = model.getPanes();

        boolean selected = false;
        boolean hover = false;

        // Starting at MIN_VALUE lets any pane win the comparison; with no panes both values are
        // clamped to 0 below. For example, fixed widths 120 and 200 give 200.
        int w = Integer.MIN_VALUE;
        int fixedWidth = Integer.MIN_VALUE;

        for (int i = 0; i < panes.size(); ++i)
        {
            w = Math.max(w, panes.elementAt(i).getHost().getWidth());

            fixedWidth = Math.max(fixedWidth, panes.elementAt(i).getConfig().getFixedPanelWidth());

            if (panes.elementAt(i).getConfig().getActiveIndex() != SideBarPaneModel.NO_INDEX)
                selected = true;

            if (panes.elementAt(i).getConfig().getHoverIndex() != SideBarPaneModel.NO_INDEX)
                hover = true;
        }

        w = Math.max(0, w);
        fixedWidth = Math.max(0, fixedWidth);

        SidebarLayers.trace("\tSideBar width = " + w + ", fixed panel width = " + fixedWidth, getClass());

        // The height follows contentPanel's current height; only the width changes with the state.
        if (model.isFixated())
        {
            if (model.isInactiveAutoClose() && !selected && !hover)
                fixedLayers.setPreferredSize(new Dimension(0, contentPanel.getHeight()));
            else
                fixedLayers.setPreferredSize(new Dimension(fixedWidth, contentPanel.getHeight()));

            SidebarLayers.trace("\tFixed layers shown with sizes: "
                    + getHeight() + "/" + contentPanel.getHeight()
                    + "/" + fixedLayers.getHeight(), getClass());

            // When nothing is selected or hovered, the first item of each pane is activated.
            // setActiveIndex(0) on a pane without buttons only stores the index.
            if (model.isModified() && model.isEnabled() && !selected && !hover)
            {
                for (int i = 0; i < panes.size(); ++i)
                {
                    panes.get(i).getConfig().setActiveIndex(0);

                    if (painted)
                        panes.get(i).getHost().updateLayout(false);
                    else
                        pendingReset = true;
                }

                // Clearing the flag makes this auto-select happen once per modification.
                model.setModified(false);
            }
        }
        else // detached
        {
            // Zero width collapses the fixed area; in this mode getActiveLayers returns the
            // external defaultLayers.
            fixedLayers.setPreferredSize(new Dimension(0, contentPanel.getHeight()));
            SidebarLayers.trace("\tFixed layers hidden", getClass());
        }

        // Revalidating makes the new preferred size take effect at the next layout.
        fixedLayers.revalidate();
    }

    /**
     * Getter for layered pane used in the fixed mode.
     *
     * @return fixed layered pane
     */
    public JLayeredPane getFixedLayers()
    {
        return fixedLayers;
    }

    /**
     * Getter for the layered pane used in the detached mode.
     *
     * @return layered pane for the detached mode
     */
    public JLayeredPane getDefaultLayers()
    {
        return defaultLayers;
    }

    /**
     * Getter for button panel.
     *
     * @return button panel
     */
    public JPanel getButtonPanel()
    {
        return buttonPanel;
    }

    /**
     * Getter for bottom panel.
     *
     * @return bottom panel
     */
    public JPanel getBottomPanel()
    {
        return bottomPanel;
    }

    /**
     * Getter for active layer panel in current mode.
     *
     * @return active layer panel
     */
    public JLayeredPane getActiveLayers()
    {
        if (model.isFixated())
            return fixedLayers;
        else
            return defaultLayers;
    }

    @Override
    public void paint(Graphics g)
    {
        super.paint(g);

        painted = true;

        // resetButtons clears pendingReset before updateView runs, and painted is already true, so
        // updateView cannot set the flag again and loop.
        if (pendingReset)
        {
            resetButtons();
            updateView();
        }
    }

    private void resetButtons()
    {
        Vector<SideButtonsManager> panes = model.getPanes();

        for (int i = 0; i < panes.size(); ++i)
        {
            // The index is usually already 0 from updateView, so this call is a no-op; the layout
            // update on the next line is what was deferred.
            panes.get(i).getConfig().setActiveIndex(0);
            panes.get(i).getHost().updateLayout(false);
        }

        pendingReset = false;
    }
}
