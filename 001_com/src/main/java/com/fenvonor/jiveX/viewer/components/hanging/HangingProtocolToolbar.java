/*
 * Shows the protocols flagged for the toolbar as a row of icon labels, ordered by each protocol's
 * toolbar button order. It keeps the left and right move actions in step with where the editor's
 * current protocol sits in that row. The HangingProtocolEditor context supplies the visible
 * protocols, the current protocol and a source of listed icons. refresh first recomputes the
 * action states, then discards and recreates every label, marking the current protocol with a line
 * border. Both steps take their order from getVisibleProtocols, which does the filtering and
 * sorting.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources2.IconEntry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class HangingProtocolToolbar
        extends JPanel
{
    /**
     * Editor that owns the protocol list and the current selection; it is read on every refresh
     * and never changed here.
     */
    private transient HangingProtocolEditor context;

    private transient ResourceActionRegistry resources;

    public HangingProtocolToolbar(HangingProtocolEditor context)
    {
        this.context = context;
        this.resources = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
        setLayout(new CezanneMigLayout("left"));
    }

    /**
     * Updates the move button states and rebuilds the toolbar buttons.
     */
    public void refresh()
    {
        updateButtonStates();
        rebuildButtons();
        repaint();
    }

    /**
     * Refreshes the move button's state according to the active HP.
     */
    public void updateButtonStates()
    {
        // Uses the same sorted list as the labels, so left and right match the order on screen.
        List visible = getVisibleProtocols();
        HangingProtocol current = context.getCurrentProtocol();
        int size = visible.size();
        int index = visible.indexOf(current);
        // indexOf uses equals; a current protocol that is null or not a toolbar button yields -1
        // and disables both moves.
        if (index >= 0)
        {
            // disable move buttons if at edge
            if (index > 0)
                this.resources.getAction("CMD_MOVE_TOOLBAR_BUTTON_LEFT").setEnabled(true);
            else
                this.resources.getAction("CMD_MOVE_TOOLBAR_BUTTON_LEFT").setEnabled(false);
            // With three buttons, index 0 enables only right, index 2 only left and index 1 both;
            // with a single button both stay disabled.
            if (index < size - 1)
                this.resources.getAction("CMD_MOVE_TOOLBAR_BUTTON_RIGHT").setEnabled(true);
            else
                this.resources.getAction("CMD_MOVE_TOOLBAR_BUTTON_RIGHT").setEnabled(false);
        }
        else
        // no active hp, disable move buttons
        {
            this.resources.getAction("CMD_MOVE_TOOLBAR_BUTTON_LEFT").setEnabled(false);
            this.resources.getAction("CMD_MOVE_TOOLBAR_BUTTON_RIGHT").setEnabled(false);
        }
    }

    private void rebuildButtons()
    {
        List visible = getVisibleProtocols();
        // All old labels are removed, so each call rebuilds the row from scratch.
        removeAll();
        Iterator it = visible.iterator();
        while (it.hasNext())
        {
            Object object = it.next();
            if (object instanceof HangingProtocol)
            {
                HangingProtocol hp = (HangingProtocol) object;

                // Identity comparison: only the very object the editor holds as current gets the
                // active border.
                boolean active = context.getCurrentProtocol() == hp;
                Icon icon = getProtocolIcon(hp);

                // A protocol whose icon is not an ImageIcon gets no label at all.
                if (icon != null
                    && icon instanceof ImageIcon)
                {
                    JLabel label = new JLabel((ImageIcon) icon);
                    Border activeBorder = CezanneBorderFactory.createLineBorder(Palette.SELECTION_FILL_2);
                    Insets insets = activeBorder.getBorderInsets(null);
                    // The empty border takes the line border's insets, so active and inactive
                    // labels take equal space and the row does not shift when the selection moves.
                    Border inactiveBorder = CezanneBorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right);
                    if (active)
                        label.setBorder(activeBorder);
                    else
                        label.setBorder(inactiveBorder);
                    add(label, "grow");
                }
            }
        }
    }

    protected Icon getProtocolIcon(HangingProtocol hp)
    {
        // Lookup order is the server bundle icon at the protocol's path, then a matching entry
        // from the editor's listed icons, then the standard default icon.
        Icon icon = getServerIcon(hp);
        if (icon == null)
            icon = getListedIcon(hp);
        if (icon == null)
            icon = getDefaultIcon();
        return icon;
    }

    private Icon getDefaultIcon()
    {
        return this.resources.getResourceManager().getIcon("standard_hp");
    }

    private Icon getServerIcon(HangingProtocol hp)
    {
        return ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT).getIcon(hp.getToolbarButtonImageServerPath());
    }

    private Icon getListedIcon(HangingProtocol hp)
    {
        List source = context.getProtocolSource().getToolbarIcons();
        if (source != null)
        {

            Iterator it = source.iterator();
            while (it.hasNext())
            {
                IconEntry entry = (IconEntry) it.next();
                // The first entry whose path equals the protocol's server path is used.
                if (entry.path.equals(hp.getToolbarButtonImageServerPath()))
                    return entry.icon;
            }
        }
        return null;
    }

    /**
     * Returns the sorted list of currently visible toolbar buttons
     */
    public List<HangingProtocol> getVisibleProtocols()
    {
        List result = new ArrayList();
        List protocols = context.getVisibleProtocols();
        int size = protocols.size();
        for (int i = 0; i < size; i++)
        {
            HangingProtocol hp = (HangingProtocol) protocols.get(i);
            if (hp.getShowAsToolbarButton() != null && hp.getShowAsToolbarButton())
            {
                boolean inserted = false;
                // Buttons are sorted according to their index
                int myIndex = 1001 + result.size();
                if (hp.getToolbarButtonOrder() != null)
                    myIndex = hp.getToolbarButtonOrder();
                else
                // no toolbarButtonOrder set yet, assign one
                    hp.setToolbarButtonOrder(Integer.valueOf(myIndex));
                // Insertion sort: hp goes before the first entry with a strictly greater order, so
                // equal orders keep their list order. For orders 5, 3 and unset the result is [5],
                // then [3, 5], then 1003 is appended for [3, 5, 1003]. Each entry already in
                // result has a non-null order, so intValue never meets null.
                for (int j = 0; j < result.size(); j++)
                {
                    if (myIndex < ((HangingProtocol) result.get(j)).getToolbarButtonOrder().intValue())
                    {
                        result.add(j, hp);
                        inserted = true;
                        break;
                    }
                }
                if (!inserted)
                    result.add(hp);
            }
        }
        return result;
    }
}
