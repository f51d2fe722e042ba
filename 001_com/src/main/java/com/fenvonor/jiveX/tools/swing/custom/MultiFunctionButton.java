/*
 * Builds a split button whose left part runs the main action and whose right part opens a popup of
 * dynamic entries. On construction it registers for client connection events and announces itself
 * with a BUTTON_INITIALIZED event. DYNAMIC_CONTENT events whose action name matches this button's
 * action command replace the entry list; the popup is rebuilt from that list each time it opens.
 * Choosing an entry dispatches an ACTION_TRIGGERED event carrying the entry's index. The right
 * button is enabled only while the list has entries.
 */
package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.messages.DynamicContentEvent;
import com.fenvonor.jiveX.tools.events.state.Setting;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * the jiveX multi function button
 */
public class MultiFunctionButton extends CustomButton implements PopupMenuListener, ActionListener, NamedPropertyListener {

    private ResourceActionRegistry resources;

    private JButton rightButton;
    private AbstractButton leftButton;

    private JPopupMenu popupMenu;

    /**
     * Command under which the popup-opening action is stored in the multifunction button registry.
     */
    private static final String POPUP_COMMAND = "CMD_MULTIFUNCTIONBUTTON_SHOW_POPUP";
    /**
     * Null until the first matching DYNAMIC_CONTENT event arrives; popup and right-button state
     * treat null like an empty list.
     */
    private ArrayList<Setting> items;

    /**
     * Components are built before the BUTTON_INITIALIZED event is sent, so listeners reacting to
     * it find the button fully assembled.
     */
    public MultiFunctionButton(BaseAction action, ResourceActionRegistry resources) {
        super(action);
        this.resources = resources;
        initComponents();
        DynamicContentEvent event = new DynamicContentEvent(DynamicContentEvent.DynamicContentEventType.BUTTON_INITIALIZED);
        event.setActionName(getActionCommand());
        EventRegistry.dispatch(event);
    }

    /**
     * The left button is created before the right one because the right button copies its tooltip,
     * and the popup is created last because it uses the right button as invoker.
     */
    private void initComponents() {
        ComponentNames.nameButton(this, getActionCommand());
        setLayout(new CezanneMigLayout());
        EventRegistry.register(RVEventGroup.VB_Client_Connection, this);
        leftButton = createLeftButton();
        rightButton = createRightButton();
        ComponentNames.nameWithSuffix(rightButton, "MFB", getActionCommand());

        VisusLafControl.get().setStyle(rightButton, ":visuslaf:MultiFunctionRight");
        VisusLafControl.get().setStyle(leftButton, ":visuslaf:MultiFunctionLeft");

        add(leftButton);
        add(rightButton, "dock east");

        createPopupMenu();
        setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
    }

    /**
     * Each instance puts its own popup action under the same command in the shared registry before
     * creating the button from it.
     */
    private JButton createRightButton() {
        ResourceActionRegistry aManager = ResourceManager.getRegistry(ResourcePath.VB_MULTIFUNCTIONBUTTON);
        aManager.putAction(new BaseAction(POPUP_COMMAND) {
            @Override
            public void actionPerformed(ActionEvent e) {
                showPopup();
            }
        });

        JButton button = aManager.createButton(POPUP_COMMAND);
        button.setText(null);
        button.setToolTipText(leftButton.getToolTipText());
        return button;
    }



    /**
     * Opens the menu directly below the left button; if the left button is not on screen, an open
     * menu is hidden instead.
     */
    public void showPopup() {
        if(leftButton.isShowing()){
            popupMenu.show(leftButton, 0, leftButton.getHeight());
        }
        else if(popupMenu.isShowing()){
            popupMenu.setVisible(false);
        }
    }

    private AbstractButton createLeftButton() {
        String actionCommand = getActionCommand();
        return resources.createButton(actionCommand);
    }

    private void createPopupMenu() {
        popupMenu = new JPopupMenu();
        popupMenu.addPopupMenuListener(this);
        popupMenu.setInvoker(rightButton);
        ComponentNames.nameComponent(popupMenu, getActionCommand());
    }

    /**
     * The menu is cleared and rebuilt on every opening, so it always reflects the latest list;
     * with no list it opens empty.
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        popupMenu.removeAll();
        if (items == null) {
            return;
        }

        ResourceActionRegistry aManager = ResourceManager.getRegistry(ResourcePath.SWING_GENERAL_RESOURCES);
        ImageIcon isSelectedIcon = aManager.getResourceManager().getSmallIcon("ICON_ITEM_AVAILABLE");
        ImageIcon notSelectedIcon = aManager.getResourceManager().getSmallIcon("ICON_ITEM_NOT_AVAILABLE");


        // Items are named by position (0, 1, 2, ...) and disabled ones get the not-available icon
        // instead of the available one.
        int i = 0;
        for (Setting item : items) {
            JMenuItem menuItem = new JMenuItem(item.getName(), isSelectedIcon);
            ComponentNames.nameComponent(menuItem, String.valueOf(i++));
            menuItem.setEnabled(item.isEnabled());
            if (!menuItem.isEnabled())
                menuItem.setIcon(notSelectedIcon);
            popupMenu.add(menuItem);
            menuItem.addActionListener(this);
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        //intentionally left blank
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        //intentionally left blank
    }

    /**
     * The z-order index equals the item's position in the list, since the menu holds only items
     * added in list order; choosing the third entry sends index 2.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        JMenuItem item = (JMenuItem) ev.getSource();
        int index = popupMenu.getComponentZOrder(item);

        DynamicContentEvent event = new DynamicContentEvent(DynamicContentEvent.DynamicContentEventType.ACTION_TRIGGERED);
        event.setActionName(getActionCommand());
        event.setButtonIndex(index);
        EventRegistry.dispatch(event);
    }

    /**
     * Events for other types or other buttons are ignored; the list is stored on the calling
     * thread and the UI refresh is deferred to the event thread.
     */
    @Override
    public void propertyChange(PropertyChangeEvent prop) {
        if (prop instanceof DynamicContentEvent dce) {
            DynamicContentEvent.DynamicContentEventType type = dce.getType();




            //ignore all events that are not suited to current button instance
            if (!DynamicContentEvent.DynamicContentEventType.DYNAMIC_CONTENT.equals(type) || !getActionCommand().equals(dce.getActionName())) {
                return;
            }

            items = dce.getContentItems();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    refreshPopup();
                    updateRightButtonState();
                }
            });
        }
    }

    /**
     * Hiding and reshowing an open menu fires popupMenuWillBecomeVisible again, which rebuilds it
     * from the new list.
     */
    protected void refreshPopup() {
        if (popupMenu != null && popupMenu.isVisible()) {
            popupMenu.setVisible(false); // Hide current
            popupMenu.setVisible(true);  // Show new content
        }
    }

    /**
     * Enabled only for a non-null, non-empty list.
     */
    protected void updateRightButtonState() {
        if (rightButton != null) {
            rightButton.setEnabled(items != null && !items.isEmpty());
        }
    }

    /**
     * Re-evaluated on every paint so the right button follows the list even without an explicit
     * refresh.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        updateRightButtonState();
    }

    protected JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    protected JButton getRightButton() {
        return rightButton;
    }
}
