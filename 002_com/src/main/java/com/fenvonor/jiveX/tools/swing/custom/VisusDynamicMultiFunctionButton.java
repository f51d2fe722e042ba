package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.event.data.DynamicMultiFunctionContent;
import com.fenvonor.jiveX.tools.event.events.RVEventDynamicMultifunctionButton;
import com.fenvonor.jiveX.tools.event.events.RVEventDynamicMultifunctionButton.RVEventDynamicMultifunctionButtonType;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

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
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * VisusDynamicMultiFunctionButton.
 * Das VisusDynamicMultiFunctionButton stellt einen Button dar, der nach einem Klick ein
 * PopUpMenu zur Verfügung stellt.
 * Dieser MenüButton verfügt über einen dynamischen Inhalt, der sich mit VisusEvents verändern
 * lässt (s. RVEventDynamicMultifunctionButton).
 * 
 * Die Struktur des Buttons besteht aus zwei Teilen:
 * Der linke Button ist der ActionButton, in ihm wird die eigentliche Aktion codiert.
 * Der rechte MenüButton ist das MenuePopUp, das ein weiteres PopUp-Menü öffnet.
 * 
 * The items of the popup menu are dynamic.
 * 
 * | ActionButton       |  PopUpButton |
 */
public class VisusDynamicMultiFunctionButton extends VisusBorderlessJButton
implements PopupMenuListener, ActionListener, RVEventListener {

	// ModelViewAccess
	/** ModelViewAccess used to create the action button. */
	private ModelViewAccess modelViewAccess;

	// Buttons for the MultiFunctionButton
	// Styles are: MultiFunctionLeft/MultiFunctionRight
	/** Button for the popup menu. */
	private JButton popupButton;

	/** Button for the main action */
	private AbstractButton actionButton;

	/** PopUpMenu for all views under menu. */
	private JPopupMenu popupMenu;

	// Actions
	/** Key for the Action */
	private static final String CMD_MULTIFUNCTIONBUTTON_SHOW_POPUP = "CMD_MULTIFUNCTIONBUTTON_SHOW_POPUP";

	/** All Menue points for the Popup Menu. */
	private ArrayList<DynamicMultiFunctionContent> contentList;

	/**
	 * Create a DynamicMultiFunctionButton. <br>
	 * 
	 * Construction of a 2 button compound.<br>
	 * First button executes (VisusAction) and text and icon are derived from the action.<br>
	 * Second button is fixed and shows menu on click.
	 * A popup menu is added over the second button to handle the menuItems.
	 * 
	 * @param action
	 *            action of this button; its command key is used to create the action button.
	 * @param modelViewAccess
	 *            context ModelViewAccess for this button instance.
	 */
	public VisusDynamicMultiFunctionButton(VisusAction action, ModelViewAccess modelViewAccess) {
		// super(action) must run first: getActionCommand() then returns the action's command key,
		// which initialize() uses for the GUI test IDs and to create the action button.
		super(action);
		this.modelViewAccess = modelViewAccess;
		initialize();

		// Sent only after initialize(), so a DYNAMIC_CONTENT reply for this command key finds the
		// listener registered and both buttons and the popup menu already built.
		RVEventDynamicMultifunctionButton event = new RVEventDynamicMultifunctionButton(
				RVEventDynamicMultifunctionButtonType.BUTTON_INITIALIZED);
		event.setCommandKey(getActionCommand());
		RVEventManagerAccess.sendEvent(event);

	}

	/** Initialize PopupMenu, Layout. */
	private void initialize() {
		GuiTestID.setButtonID(this, getActionCommand());

		setLayout(new CezanneMigLayout());

		// Listen to client connection events.
		RVEventManagerAccess.addListener(RVEventGroup.VB_Client_Connection, this);

		// Button for the command execution.
		actionButton = createActionButton();

		// Button for the menu
		popupButton = createPopupButton();

		// By now both buttons exist. createPopupButton() copies the action button's tool tip, so
		// actionButton has to be created before popupButton.
		GuiTestID.setComponentID(popupButton,"MFB",getActionCommand());
		
		// Set Borders
		VisusLafControl.get().setStyle(popupButton, ":visuslaf:MultiFunctionRight");
		VisusLafControl.get().setStyle(actionButton, ":visuslaf:MultiFunctionLeft");

		// Set Layout and Actions
		add(actionButton);
		// "dock east" pins the popup button to the right edge; the action button takes the rest of
		// the width.
		add(popupButton, "dock east");

		// Must follow createPopupButton(), because the popup button becomes the menu's invoker.
		createPopupMenu();

		// Border
		setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));

	}

	/**
	 * Create Button for the popup menu.
	 * 
	 * @return JButton for the popup menu
	 */
	private JButton createPopupButton() {
		// Button for menü.
		ModelViewAccess mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.VB_MULTIFUNCTIONBUTTON);

		// Action to present the popupMenu.
		VisusAction action = new VisusAction(CMD_MULTIFUNCTIONBUTTON_SHOW_POPUP) {

			@Override
			public void actionPerformed(ActionEvent e) {
				showPopupMenu();
			}

		};

		// The action is registered under its key before createButton(key) is asked for a button
		// with that key.
		mva.addAction(action);

		JButton btn = mva.createButton(CMD_MULTIFUNCTIONBUTTON_SHOW_POPUP);
		// No text, so the popup button shows only its icon next to the action button.
		btn.setText(null);
		// Requires actionButton to be created first; without it this throws NullPointerException.
		btn.setToolTipText(actionButton.getToolTipText());

		return btn;
	}

	/**
	 * Zeigt das Unter-Menue an.
	 */
	public void showPopupMenu() {
		// JPopupMenu.show needs a showing invoker. The menu opens below the action button's left
		// edge, at y = its height, so it sits under the whole compound.
		if (actionButton.isShowing()) {
			popupMenu.show(actionButton, 0, actionButton.getHeight());
		}
		// Hide a still visible menu when the action button is not showing.
		else if (popupMenu.isShowing()) {
			popupMenu.setVisible(false);
		}

	}

	/**
	 * Create left part of the button with his actionCommandkey.
	 * 
	 * @return the action button
	 */
	private AbstractButton createActionButton() {
		String command = getActionCommand();
		return modelViewAccess.createButton(command);
	}

	/**
	 * Create the popup menu. Its invoker is the popup button.
	 */
	private void createPopupMenu() {
		popupMenu = new JPopupMenu();
		popupMenu.addPopupMenuListener(this);
		// show() later replaces this invoker with actionButton.
		popupMenu.setInvoker(popupButton);
		GuiTestID.setComponentID(popupMenu, getActionCommand());
	}

	/*
	 * Handles popup Menu items.
	 * (non-Javadoc)
	 * @see
	 * javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing
	 * .event.PopupMenuEvent)
	 */
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// The items are rebuilt from contentList every time the menu opens. With no content yet
		// (null), the menu stays empty.
		popupMenu.removeAll();
		if (contentList == null) {
			return;
		}

		// Icons of the menu items come from the general swing resources.
		ModelViewAccess mvaSwing = ResourceManager.getModelViewAccess(ModelViewAccessGroups.SWING_GENERAL_RESOURCES);

		// Icon for enabled items.
		ImageIcon iconAvailable = mvaSwing.getResourceInterface().getSmallIcon("ICON_ITEM_AVAILABLE");
		// Icon for disabled items.
		ImageIcon iconNotAvailable = mvaSwing.getResourceInterface().getSmallIcon("ICON_ITEM_NOT_AVAILABLE");

		// The item's position is its GUI test ID, in list order: the third content gets "2".
		int numOfItem = 0;
		for (DynamicMultiFunctionContent content : contentList) {
			JMenuItem item = new JMenuItem(content.getText(), iconAvailable);
			GuiTestID.setComponentID(item, String.valueOf(numOfItem++));

			item.setEnabled(content.isEnabled());

			// Disabled items get the not-available icon in place of the available one.
			if (!item.isEnabled()) {
				item.setIcon(iconNotAvailable);
			}

			popupMenu.add(item);
			item.addActionListener(this);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
	 */
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
	 */
	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The menu holds only the items built from contentList, in list order, so the Z-order
		// equals the content index. Clicking the second item sends selectedIndex 1.
		JMenuItem menuItem = (JMenuItem) e.getSource();
		int selIndex = popupMenu.getComponentZOrder(menuItem);

		RVEventDynamicMultifunctionButton event = new RVEventDynamicMultifunctionButton(
				RVEventDynamicMultifunctionButtonType.ACTION_TRIGGERED);
		event.setCommandKey(getActionCommand());
		event.setSelectedIndex(selIndex);
		RVEventManagerAccess.sendEvent(event);

	}
	
	// Receives the dynamic content of the popup menu for this button.

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt instanceof RVEventDynamicMultifunctionButton) {
			RVEventDynamicMultifunctionButton rvEvent = (RVEventDynamicMultifunctionButton) evt;

			RVEventDynamicMultifunctionButtonType type = rvEvent.getType();
			// Only DYNAMIC_CONTENT events carrying this button's own command key are taken; all
			// others are ignored.
			if (RVEventDynamicMultifunctionButtonType.DYNAMIC_CONTENT.equals(type)
					&& getActionCommand().equals(rvEvent.getCommandKey())) {
				// The swing System doesn't like access to a thread which isn't the eventDispatch-Thread.
				// Therefore the call-back from the event must be switched to an event dispatch thread with EDT.
				contentList = rvEvent.getContentList();

				// contentList is replaced on the sending thread. A menu opened before this
				// runnable runs already builds from the new list.
				javax.swing.SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						refreshPopUpMenu();
						refreshPopUpButtonEnabledStatus();
					}

				});

			}

		}

	}

	/**
	 * Refresh the items of the popup menu.
	 */
	protected void refreshPopUpMenu() {
		// Hiding and showing again fires popupMenuWillBecomeVisible, which rebuilds the items from
		// the new list. A closed menu is rebuilt on its next opening.
		if (popupMenu != null && popupMenu.isVisible()) {
			popupMenu.setVisible(false);
			popupMenu.setVisible(true);
		}

	}

	/**
	 * Refresh the status of the pop up menu
	 */
	protected void refreshPopUpButtonEnabledStatus() {
		if (popupButton != null) {
			// The popup button is enabled only when there is at least one content entry; null or
			// empty disables it.
			popupButton.setEnabled(contentList != null && !contentList.isEmpty());
		}

	}

	/**
	 * Refreshes the enabled status of the popup button on every paint.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Runs after super.paint, so every repaint re-applies the enabled state, even without a
		// content event.
		refreshPopUpButtonEnabledStatus();
	}

	/**
	 * @return the popupMenu
	 */
	protected JPopupMenu getPopUpMenu() {
		return popupMenu;
	}

	/**
	 * @return the popupButton
	 */
	protected JButton getPopUpButton() {
		return popupButton;
	}

}
