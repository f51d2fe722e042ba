package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.item.ItemInfo;
import com.fenvonor.jiveX.tools.events.types.ContentEvent;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This is a custom button that has a popup button and corresponding menu at its right border. It updates its popup menu based on a <b>DynamicContent</b> event.
 */

public class MultiFunctionButton extends FlatButton implements PopupMenuListener, ActionListener, NamedPropertyListener
{
  private ResourceActionRegistry resources;
  private JButton                popupButton;
  private AbstractButton         mainButton;
  private JPopupMenu             popupMenu;

  private static final String    SHOW_POPUP_COMMAND = "CMD_MULTIFUNCTIONBUTTON_SHOW_POPUP";
  private static final String    BUTTON_NAME         = "MULTIFUNCTIONBUTTON";

  private ArrayList<ItemInfo>           menuItems;

  /**
   * Constructor - same as default constructor but requires an action
   */
  public MultiFunctionButton(ActionBase action, ResourceActionRegistry resources)
  {
    super(action);
    this.resources = resources;
    // The main button is built from the action command, so the super constructor must have set the
    // action first.
    buildLayout();

    // must be send after the button was initialized
    ContentEvent resourceEvent = new ContentEvent(ContentEvent.ContentEventType.BUTTON_INITIALIZED);
    resourceEvent.setText(getActionCommand());
    EventRegistry.dispatch(resourceEvent);
  }

  private void buildLayout()
  {
    this.setLayout(new CezanneMigLayout());

    // the multifunction button listens for dynamic content events
    EventRegistry.register(RVEventGroup.VB_Client_Connection, this);

    // Must be created before the popup button, which copies the main button's tooltip.
    mainButton = createMainButton();

    // add the popup button on the right
    popupButton = createPopupButton();
    popupButton.setName("multiFuncPopupBt_" + getActionCommand());
    VisusLafControl.get().setStyle(popupButton, ":visuslaf:MultiFunctionRight");
    VisusLafControl.get().setStyle(mainButton, ":visuslaf:MultiFunctionLeft");
    add(mainButton);
    // The "dock east" constraint keeps the popup button at the right border.
    add(popupButton, "dock east");

    createPopupMenu();

    // clear the border
    this.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
  }

  private JButton createPopupButton()
  {
    // get corresponding popup action
    ResourceActionRegistry resources = ResourceManager.getActionRegistry(ResourceKey.VB_MULTIFUNCTIONBUTTON);

    // register popup action dynamically
    PopupAction popupAction = new PopupAction(this, SHOW_POPUP_COMMAND);
    resources.register(popupAction);

    JButton button = resources.createButton(SHOW_POPUP_COMMAND);
    // Icon only: the registry's text is dropped and the tooltip is taken from the main button.
    button.setText(null);
    button.setToolTipText(mainButton.getToolTipText());
    return button;
  }

  public void togglePopup()
  {
    if (popupMenu.isShowing())
    {
      popupMenu.setVisible(false);
    }
    else if (mainButton.isShowing())
    {
      // The menu opens directly below the main button, aligned with its left edge.
      popupMenu.show(mainButton, 0, mainButton.getHeight());
    }
  }

  private AbstractButton createMainButton()
  {
    String buttonCommand = getActionCommand();
    AbstractButton createButton = resources.createButton(buttonCommand);
    return createButton;
  }

  private void createPopupMenu()
  {
    this.popupMenu = new JPopupMenu();
    popupMenu.setName("popup_" + BUTTON_NAME);
    popupMenu.addPopupMenuListener(this);
  }

  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent arg0)
  {
    // The menu is rebuilt from menuItems on every opening, so it reflects the latest event;
    // without items it stays empty.
    popupMenu.removeAll();
    if (menuItems == null)
    {
      return; // can not build menu at this point
    }

    // get icons
    ResourceActionRegistry resourceManager = ResourceManager.getActionRegistry(ResourceKey.SWING_GENERAL_RESOURCES);
    Icon availableIcon = resourceManager.getResourceManager().getIcon("ICON_ITEM_AVAILABLE");
    Icon notAvailableIcon = resourceManager.getResourceManager().getIcon("ICON_ITEM_NOT_AVAILABLE");

    // build menu
    for (ItemInfo itemInfo : menuItems)
    {
      JMenuItem item = new JMenuItem(itemInfo.getName(), availableIcon);
      item.setEnabled(itemInfo.isEnabled());
      // Disabled entries get the not-available icon instead.
      if (!item.isEnabled())
        item.setIcon(notAvailableIcon);

      popupMenu.add(item);
      item.addActionListener(this);
    }
  }

  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0)
  {
    // do nothing
  }

  @Override
  public void popupMenuCanceled(PopupMenuEvent arg0)
  {
    // do nothing
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // compute index and action command
    final JMenuItem item = (JMenuItem) e.getSource();
    // Items are added in the order of menuItems and nothing else is added to the menu, so the Z
    // order index equals the entry's index in that list. Only menu items register this listener,
    // so the cast holds.
    int index = popupMenu.getComponentZOrder(item);

    // dispatch event
    ContentEvent eventResource = new ContentEvent(ContentEvent.ContentEventType.ACTION_TRIGGERED);
    eventResource.setText(getActionCommand());
    eventResource.setIndex(index);
    // The command tells receivers which button fired, the index which entry was chosen.
    EventRegistry.dispatch(eventResource);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // process only content events
    if (evt instanceof ContentEvent)
    {
      ContentEvent AppClientEvent = (ContentEvent) evt;
      ContentEvent.ContentEventType rvType = AppClientEvent.getType();
      if (ContentEvent.ContentEventType.DYNAMIC_CONTENT.equals(rvType))
      {
        // only react on own resources
        if (getActionCommand().equals(AppClientEvent.getText()))
        {
          // updates popup
          menuItems = AppClientEvent.getItems();

          // refresh the content later on the event dispatch thread
          Runnable run = new Runnable()
          {
            @Override
            public void run()
            {
              refreshPopup();
              updateEnabled();
            }
          };
          // menuItems is assigned at once on the sender's thread; only the Swing updates are
          // deferred.
          SwingUtilities.invokeLater(run);
        }
      }
    }
  }

  protected void refreshPopup()
  {
    // refresh only when it is visible
    if (popupMenu != null && popupMenu.isVisible())
    {
      // update open popup menu
      popupMenu.setVisible(false);
      // Hiding and showing again fires popupMenuWillBecomeVisible, which rebuilds the open menu
      // from the new items.
      popupMenu.setVisible(true);
    }
  }

  /**
   * Enables / disables the popup button with the popup menu based on the current entries.
   */
  protected void updateEnabled()
  {
    if (popupButton != null)
    {
      // The popup button is enabled only while there is at least one entry.
      popupButton.setEnabled(menuItems != null && !menuItems.isEmpty());
    }
  }

  @Override
  public void paint(Graphics g)
  {
    // Recomputed on each paint, so the popup button follows menuItems even without a refresh.
    super.paint(g);
    
    // update the popup button state on each repaint
    updateEnabled();
  }

  // ****************************************** Getters **************************************

  protected JPopupMenu getPopupMenu()
  {
    return popupMenu;
  }

  protected JButton getPopupButton()
  {
    return popupButton;
  }

}
