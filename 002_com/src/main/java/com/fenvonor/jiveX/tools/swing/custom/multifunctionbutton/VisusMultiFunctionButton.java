package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.components.annotationbutton.RepeatableAnnotationAction;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.custom.VisusBorderlessJButton;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import de.pixopia.cezanne.EmptyIcon;
import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Special button that allows to select an action from a popup menu and executes that action. 
 * After that, the icon selected through the popup menu is set as the icon of the multi function button.
 * 
 *
 * @see AbstractButton
 * @see JToggleButton
 */
public class VisusMultiFunctionButton extends VisusBorderlessJButton implements PropertyChangeListener, PopupMenuListener {


	private static final long serialVersionUID = 1L;


	/**
	 * Action command of the button that shows the popup menu.
	 */	
	private static final String CMD_MULTIFUNCTIONBUTTON_SHOW_POPUP = "CMD_MULTIFUNCTIONBUTTON_SHOW_POPUP";

	/**
	 * GUI test ID of the VisusMultiFunctionButton.
	 */	
	private static final String GUI_TEST_ID = "MULTIFUNCTIONBUTTON";




	/** Key which stores the value of an action associated with the MultiFunctionButton (action which has been chosen from the associated popup menu).  */
	private static final String ACTION_CURRENTLY_SELECTED = "ACTION_CURRENTLY_SELECTED";


	/** Button that sets the action which has been chosen from the associated popup menu.  */
	private AbstractButton actionButton;


	/** Button that opens the popup menu of the the MultiFunctionButton.  */
	protected JToggleButton popupButton;


	/** List of command keys which are shown in the popup menu.  */
	private List<String> commandKeys;

	/** Object which access model and view information of the resource bundle. */
	private ModelViewAccess modelViewAccess;

	/** Popup containing the actions assigned to the VisusMultiFunctionButton. */
	private JPopupMenu popupMenu;

	/**
	 * Command key of the action currently on the action button; returned by getActionButtonAction.
	 */
	private String currentSelectedCommandKey;


	/**
	 * Tooltip mouse listener class. Shows a tooltip of the action below the mouse.
	 */
	private final class ActionListTooltipMouseListener extends MouseAdapter {

		@Override
		public void mouseMoved(MouseEvent e) {
			JList theList = (JList) e.getSource();
			ListModel model = theList.getModel();
			int index = theList.locationToIndex(e.getPoint());
			theList.setToolTipText(null);
			// locationToIndex returns -1 for an empty list. The tooltip is reset first, so cells
			// without information show none.
			if (index > -1 && index < theList.getModel().getSize()) {
				Object elementAt = model.getElementAt(index);
				if (elementAt != null) {
					if (elementAt instanceof Icon) {
						String commandKey = (String) iconsActionsMap.get(elementAt);
						if (commandKey != null) {
							String tab = "&nbsp;&nbsp;&nbsp;&nbsp;";
							VisusAction va = modelViewAccess.getAction(commandKey);
							if (va == null || va.getShortDescription().trim().isEmpty()) {
								theList.setToolTipText(null);
							} else {
								theList.setToolTipText("<html><body>" + va.getShortDescription() + " "
										+ (va.getAccelerator() != null ? (tab + formatAccelerator(va.getAccelerator())) : "</body></html>"));
							}
						} else {
							theList.setToolTipText(null);
						}
					} else if (elementAt instanceof String) {
						String commandKey = actionNameToCommandKeyMap.get(elementAt);
						String tooltip = modelViewAccess.getResourceInterface().getTooltip(commandKey);
						if (tooltip != null) {
							theList.setToolTipText("<html><body>" + tooltip + "</body></html>");
						}
					}
				}
			}
		}

	}

	/**
	 * Listener class. Receives the information for the selected action from the list, sets the action 
	 * in MultiFunctionButton and activates the action.
	 */
	private final class ActionListPaneWithCheckboxesListSelectionListener implements ListSelectionListener {

		/*
		 * (non-Javadoc)
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {

			boolean areMapsValid = actionNameToCommandKeyMap != null && getActionButtonMap() != null;

			// Handles only selections made while the popup is showing. Calls to setSelectedIndex
			// and setSelectedValue made by this class while it is hidden run no action.
			if (actionList != null && popupMenu.isShowing() && modelViewAccess != null && areMapsValid) {
				Object selectedValue = actionList.getSelectedValue();
				currentSelectedCommandKey = actionNameToCommandKeyMap.get(selectedValue);
				VisusAction  currentAction = modelViewAccess.getAction(currentSelectedCommandKey);

				if (currentAction.isEnabled()) {
					setActionButtonAction(currentSelectedCommandKey);
					selectedActionCommandKey = currentSelectedCommandKey;

					// Flips the checkbox that CheckboxListRenderer paints for this entry.
					// actionButtonMap and the renderer's map hold the same JCheckBox instances.
					if (getActionButtonMap().get(selectedValue) != null) {
						AbstractButton ab = getActionButtonMap().get(selectedValue);
						ab.setSelected(!ab.isSelected());
					}
					activateSelectedAction(e, currentAction);
					// Fires a property change on the shared action, so every button built on the
					// same action, including copies, moves its action button to this key. This
					// button ignores its own event because line 169 already set
					// selectedActionCommandKey to this same String instance.
					getAction().putValue(ACTION_CURRENTLY_SELECTED, currentSelectedCommandKey);
				}
				// The popup closes after any selection, even when the chosen action is disabled.
				showPopupMenu(false);
			}

		}
	}
	
	protected void activateSelectedAction(ListSelectionEvent e, VisusAction currentAction) {
		// Repeatable annotation actions are marked selected and fired with this button as source
		// and their own command key. Other actions get the list as source and
		// currentSelectedCommandKey, which the caller must set first.
		if (currentAction instanceof RepeatableAnnotationAction) {
			RepeatableAnnotationAction repeatableAction = (RepeatableAnnotationAction) currentAction;
			repeatableAction.setSelected(true);
			repeatableAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, repeatableAction.getActionCommandKey(),
					16));
		} else {
			// Relies on currentSelectedCommandKey, which the selection listeners assign before
			// calling this method.
			ActionEvent ae = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, currentSelectedCommandKey);
			currentAction.actionPerformed(ae);
		}
	}


	/**
	 * Listener class. Receives the information for the selected action from the list, sets the action 
	 * in MultiFunctionButton and activates the action.
	 */
	private final class ActionListPaneOnlyIconsSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (actionList != null && popupMenu.isShowing() && modelViewAccess != null) {
				Object selectedValue = actionList.getSelectedValue();
				// EmptyIcon entries carry no action. The popup still closes below.
				if (selectedValue != null && !(selectedValue instanceof EmptyIcon)) {
					currentSelectedCommandKey = (String) iconsActionsMap.get(selectedValue);
					if (currentSelectedCommandKey != null) {
						VisusAction currentAction = modelViewAccess.getAction(currentSelectedCommandKey);
						if (currentAction != null && currentAction.isEnabled()) {
							setActionButtonAction(currentSelectedCommandKey);
							selectedActionCommandKey = currentSelectedCommandKey;
							activateSelectedAction(e, currentAction);
							getAction().putValue(ACTION_CURRENTLY_SELECTED, currentSelectedCommandKey);
						}
					}
				}
				showPopupMenu(false);
			}
		}

	}


	/**
	 * Listener class. Receives the information for the selected action from the list, sets the action 
	 * in MultiFunctionButton and activates the action.
	 * Use this when action icons are not empty.
	 */
	private final class ActionListPaneSelectionListener implements ListSelectionListener {


		/*
		 * (non-Javadoc)
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (actionList != null && popupMenu.isShowing() && actionNameToCommandKeyMap != null && modelViewAccess != null) {

				Object selectedValue = actionList.getSelectedValue();
				// A cleared selection or an invisible action's entry has no command key.
				if (selectedValue != null && actionNameToCommandKeyMap.containsKey(selectedValue)) {
					currentSelectedCommandKey = actionNameToCommandKeyMap.get(selectedValue);
					VisusAction  currentAction = modelViewAccess.getAction(currentSelectedCommandKey); 


					if (currentAction.isEnabled()) {
						setActionButtonAction(currentSelectedCommandKey);
						selectedActionCommandKey = currentSelectedCommandKey;
						activateSelectedAction(e, currentAction);

						getAction().putValue(ACTION_CURRENTLY_SELECTED, currentSelectedCommandKey);
					}
				}
				showPopupMenu(false);
			}
		}

	}

	/**
	 * ICONS_ONLY_STATIC keeps the button's own action and swaps only the icon. CHECKBOXES never
	 * changes the action button.
	 */
	public enum ButtonMode {
		ICONS_AND_TEXT, ICONS_ONLY, ICONS_ONLY_STATIC, CHECKBOXES
	}

	public enum TooltipMode {
		ACTION_TOOLTIP, MULTI_FUNCTION_TOOLTIP
	}

	/** Map that contains the resources associated with the button to the command keys. */
	private Map<String, String> actionNameToCommandKeyMap = new ConcurrentHashMap<String, String>();

	/** Map that contains the buttons for every command key. */
	private Map<String, AbstractButton> actionButtonMap = new ConcurrentHashMap<String, AbstractButton>();

	protected JList actionList;

	/** Map containing a mapping of icons to actions. */
	private Map<Icon, Object> iconsActionsMap;

	/**
	 * Last key applied from a list selection or property change. propertyChange compares it by
	 * reference.
	 */
	private String selectedActionCommandKey = null;

	private ButtonMode buttonMode = ButtonMode.ICONS_AND_TEXT;

	/**
	 * Non-null only when the constructor's action is a VisusMultiFunctionButtonAction; null again
	 * after clearListSelectionAndStates.
	 */
	protected VisusMultiFunctionButtonAction staticButtonAction = null;

	private TooltipMode tooltipMode = TooltipMode.ACTION_TOOLTIP;

	private String tooltipAction = null;

	private Vector<Observer> actionChangedObservers = null;
	/**
	 * Shared by all instances.
	 */
	private static JPopupMenu popup;
	private Map<Object, Icon> actionIconsMap;


	/**
	 * The copy shares the original's action, command keys and model-view access, and joins as a
	 * listener on the same action. Selection fields are copied after initialize, then the list
	 * selection is restored.
	 */
	public VisusMultiFunctionButton(VisusMultiFunctionButton multiFunctionButton) {
		this((VisusAction) multiFunctionButton.getAction(), multiFunctionButton.commandKeys, multiFunctionButton.modelViewAccess,
				multiFunctionButton.buttonMode);

		currentSelectedCommandKey = multiFunctionButton.currentSelectedCommandKey;
		selectedActionCommandKey = multiFunctionButton.selectedActionCommandKey;
		tooltipMode = multiFunctionButton.tooltipMode;
		tooltipAction = multiFunctionButton.tooltipAction;

		String actionButtonAction = multiFunctionButton.getActionButtonAction();
		if (actionButtonAction != null) {
			updateListSelection(actionButtonAction);
		}
		setEnabled(multiFunctionButton.isEnabled());
	}

	/**
	 * Creates the VisusMultiFunctionButton with the given command keys.
	 */
	public VisusMultiFunctionButton(VisusAction action, List<String> commandKeys, ModelViewAccess modelViewAcccess, ButtonMode mode) {
		super(action);

		if (action instanceof VisusMultiFunctionButtonAction) {
			staticButtonAction = (VisusMultiFunctionButtonAction) action;
			staticButtonAction.setMultiFunctionButton(this);
		}
		this.modelViewAccess = modelViewAcccess;
		// Copied into a CopyOnWriteArrayList. A null list throws NullPointerException.
		this.commandKeys = new CopyOnWriteArrayList<>(commandKeys);
		this.buttonMode = mode;
		this.actionChangedObservers = new Vector<Observer>();

		initialize();
	}

	/** Creates the VisusMultiFunctionButton with the command keys of the given resource bundle. */
	public VisusMultiFunctionButton(VisusAction action, ModelViewAccess modelViewAccess, ButtonMode mode) {

		super(action);
		if (action != null) {
			setActionButtonAction(action.getActionCommandKey());
		}
		if (action instanceof VisusMultiFunctionButtonAction) {
			staticButtonAction = (VisusMultiFunctionButtonAction) action;
			staticButtonAction.setMultiFunctionButton(this);
		}
		this.modelViewAccess = modelViewAccess;
		// modelViewAccess must not be null here.
		this.commandKeys = new CopyOnWriteArrayList<>(modelViewAccess.getActionCommandKeys());
		this.buttonMode = mode;
		this.actionChangedObservers = new Vector<Observer>();

		initialize();
	}

	/** Creates the action button and the associated popup button of the VisusMultiFunctionButton. */
	private void initialize() {
		// Order matters. The action button must exist before its tooltip is read, and
		// createPopupMenu needs commandKeys, modelViewAccess and buttonMode set.
		setLayout(new CezanneMigLayout());
		actionButton = createActionButton();
		popupButton = createPopupButton();
		// Named after the button's command so that GUI tests can find it.
		popupButton.setName("multiFuncPopupBt_" + getActionCommand());

		tooltipAction = actionButton.getToolTipText();
		if (tooltipAction == null) {
			tooltipAction = actionButton.getName();
		}

		VisusLafControl.get().setStyle(popupButton, ":visuslaf:MultiFunctionRight");
		VisusLafControl.get().setStyle(actionButton, ":visuslaf:MultiFunctionLeft");

		add(actionButton);
		add(popupButton, "dock east");

		createPopupMenu();
		updateTooltips();

		// Registered only after createPopupMenu, so the initial ACTION_CURRENTLY_SELECTED value
		// put there does not call back into this button.
		getAction().addPropertyChangeListener(this);
		setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
	}

	/**
	 * Destroy the buttons of the multi function button and its list.
	 */
	public void destroy() {
		((VisusMultiFunctionButtonList) actionList).destroy();
	}

	/**
	 * Enables or disables the multi function button and all commands belonging to the multi function buttons.
	 */
	protected void toggleButtonAndActions(boolean enabled) {
		Icon icon = getActionButton().getIcon();
		Collection<AbstractButton> buttons = getActionButtonMap().values();
		for (AbstractButton button : buttons) {

			// CMD_SETMATRIX_1X1 is left out, so its enabled state is never changed here.
			if (!"CMD_SETMATRIX_1X1".equals(button.getActionCommand()))
				button.getAction().setEnabled(enabled);
		}

		// Requires a static button action; this fails if the constructor's action was not a
		// VisusMultiFunctionButtonAction or if clearListSelectionAndStates ran.
		staticButtonAction.setEnabled(enabled);
		// Keeps the current icon as the disabled icon, so the button shows the same image while
		// disabled.
		getActionButton().setDisabledIcon(icon);
	}

	/**
	 * Updates the tooltips from tooltip already contained in action (via resource bundles).
	 */
	public void updateTooltips() {
		Resources res = modelViewAccess.getResourceInterface();
		String command = (String) getAction().getValue(Action.ACTION_COMMAND_KEY);
		if (res != null && command != null) {
			// The button's tooltip is replaced only when resources provide one for its command.
			if (res.containsTooltip(command)) {
				setToolTipText(res.getTooltip(command));
			}
		}
		switch (getTooltipMode()) {
		case MULTI_FUNCTION_TOOLTIP:
			actionButton.setToolTipText(getToolTipText());
			break;
		case ACTION_TOOLTIP:
		default:
			// ACTION_TOOLTIP mode re-reads the action button's tooltip. When that is null, the
			// tooltip comes from the resources for the action button's command.
			tooltipAction = actionButton.getToolTipText();
			if (tooltipAction == null && res != null) {
				setTooltipActionFromResources(res);
			}
			actionButton.setToolTipText(tooltipAction);
			break;
		}
		popupButton.setToolTipText(getToolTipText());
	}

	private void setTooltipActionFromResources(Resources res) {
		String commandAction = actionButton.getActionCommand();
		if (res.containsTooltip(commandAction)) {
			tooltipAction = res.getTooltip(commandAction);
		}
	}

	/**
	 * Updates the actions/commands of the VisusMultiFunctionButton in for every action key in the given list.
	 * 
	 * @param commandKeyList List of actions/commands keys. Each command key is associated with an action.
	 */
	public void updateCommands(List<String> commandKeyList) {
		// Stores the list as given, without copying it. actionNameToCommandKeyMap and
		// actionButtonMap are not cleared, so entries from earlier keys remain.
		commandKeys = commandKeyList;
		createPopupMenu();
	}

	/**
	 * Paints the buttons of the VisusMultiFunctionButton.
	 * 
	 * @param gr Graphics object which renders the button.
	 */
	public void paint(Graphics gr) {
		// On every paint, the popup button's enabled state follows the static action, and the
		// popup button is given the action button's height and vertical position.
		if (staticButtonAction != null) {
			popupButton.setEnabled(staticButtonAction.isEnabled());
		}
		popupButton.setSize(popupButton.getWidth(), actionButton.getHeight());
		popupButton.setLocation(popupButton.getX(), actionButton.getY());
		super.paint(gr);
	}



	/**
	 * Checks if the mouse is over the given component.
	 * 
	 * @param component Component which is to be checked.
	 * @param mouseLocation Actual mouse location.
	 * @return True if the mouse is over the component, otherwise false.
	 */
	private static boolean isMouseOverComponent(JComponent component, Point mouseLocation) {
		// getLocationOnScreen works only for showing components, hence the guard. Screen
		// coordinates are turned into component-local ones before contains.
		if (component.isShowing()) {
			Point componentLocation = component.getLocationOnScreen();
			Point mouseLocation2 = new Point(mouseLocation);
			mouseLocation2.x -= componentLocation.x;
			mouseLocation2.y -= componentLocation.y;

			return component.contains(mouseLocation2);
		}
		return false;
	}

	/** Create the list of all available actions according to the command keys. */
	private void createPopupMenu() {
		popupMenu = new JPopupMenu();
		popupMenu.setName("popup_" + GUI_TEST_ID);
		popupMenu.addPopupMenuListener(this);

		switch (buttonMode) {
		case ICONS_ONLY:
		case ICONS_ONLY_STATIC:
			setUpPopupMenuWithOnlyIcons();
			break;
		case CHECKBOXES:
			setUpPopupMenuWithCheckboxes();
			break;
		case ICONS_AND_TEXT:
		default:
			setUpPopupMenu();
			break;
		}
		Action action = getAction();

		// Sets the value only if none is stored yet, so a button sharing the action keeps the
		// selection already stored. In ICONS_AND_TEXT mode the stored value is the command key of
		// the first entry.
		if (action.getValue(ACTION_CURRENTLY_SELECTED) == null) {
			getAction().putValue(ACTION_CURRENTLY_SELECTED, currentSelectedCommandKey);
		}
	}

	/**
	 * Sets the popup and multi function buttons to the given selection state.
	 * 
	 * @param b the new selection state.
	 */
	public void setPopupButtonsSelected(boolean b) {
		if (popupButton.isSelected() != b) {
			popupButton.setSelected(b);
		}

		if (staticButtonAction != null) {
			if (staticButtonAction.isSelected() != b) {
				staticButtonAction.setSelected(b);
			}
		}
	}

	/** Adds the menu items according to command keys into the popup menu. Adds checkboxes to all actions which exists in tool buttons. */
	private void setUpPopupMenuWithCheckboxes() {
		Map<String, JCheckBox> actionCheckboxMap = new ConcurrentHashMap<String, JCheckBox>();
		String[] actionNames = new String[commandKeys.size()];

		for (int i = 0; i < commandKeys.size(); i++) {
			String commandKey = commandKeys.get(i);
			String actionName = modelViewAccess.getResourceInterface().getName(commandKey);
			if (actionName == null) {
				actionName = modelViewAccess.getResourceInterface().getTooltip(commandKey);
			}
			if (actionName != null) {
				actionNameToCommandKeyMap.put(actionName, commandKey);
				actionNames[i] = actionName;
				if (modelViewAccess.getAction(commandKey).isStateAction()) {
					JCheckBox jcb = modelViewAccess.createCheckBox(commandKey);
					actionButtonMap.put(actionName, jcb);
					actionCheckboxMap.put(actionName, jcb);
				}
			}
		}

		actionList = new VisusMultiFunctionButtonList(actionNames, modelViewAccess, actionNameToCommandKeyMap, iconsActionsMap);

		popupMenu.add(createActionListPaneWithCheckboxes(actionCheckboxMap));

	}

	private JScrollPane createActionListPaneWithCheckboxes(Map<String, JCheckBox> actionCheckboxMap) {
		actionList.setCellRenderer(new CheckboxListRenderer(actionCheckboxMap));
		actionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addTooltipMouseListenerToActionList();
		// Visible rows are the number of checkbox entries, capped at 5. For example, 3 gives 3
		// rows and 8 gives 5 rows with scrolling.
		actionList.setVisibleRowCount(actionButtonMap.size() < 5 ? actionButtonMap.size() : 5);
		actionList.addListSelectionListener(new ActionListPaneWithCheckboxesListSelectionListener());
		JScrollPane jScrollPane = new JScrollPane(actionList);

		VisusLafControl.get().setStyle(jScrollPane, ":visuslaf:List");
		return jScrollPane;
	}


	/** Adds the menu items according to command keys into the popup menu. */
	private void setUpPopupMenuWithOnlyIcons() {
		iconsActionsMap = new ConcurrentHashMap<Icon, Object>();
		String modelViewAccessGroup = ResourceManager.getModelViewAccessGroup(modelViewAccess);


		for (String commandKey : commandKeys) {
			Icon icon = modelViewAccess.getResourceInterface().getIcon(commandKey);
			if (icon != null) {
				// Annotation and measurement groups always get annotation toggle buttons. Other
				// actions get a toggle button only when they are state actions.
				if (modelViewAccessGroup.equals(ModelViewAccessGroups.VB_ANNOTATION.name()) || modelViewAccessGroup.equals(ModelViewAccessGroups.VB_MEASUREMENT.name())) {
					actionButtonMap.put(commandKey, modelViewAccess.createAnnotationToggleButton(commandKey));
				} else if (modelViewAccess.getAction(commandKey) !=  null && modelViewAccess.getAction(commandKey).isStateAction()) {
					actionButtonMap.put(commandKey, modelViewAccess.createToggleButton(commandKey));
				} else {
					actionButtonMap.put(commandKey, modelViewAccess.createButton(commandKey));
				}
				// Keyed by Icon. Two commands sharing one Icon instance keep only the later
				// command.
				iconsActionsMap.put(icon, commandKey);
			}
		}
		popupMenu.add(createActionListPaneWithOnlyIcons(iconsActionsMap));
	}

	/** Adds the menu items according to command keys into the popup menu. */
	private void setUpPopupMenu() {
		actionIconsMap = new ConcurrentHashMap<Object, Icon>();
		iconsActionsMap = new ConcurrentHashMap<Icon, Object>();
		String actionName;
		Icon icon;
		String modelViewAccessGroup;

		String[] actionNames = new String[commandKeys.size()];
		for (int i = 0; i < commandKeys.size(); i++) {
			String commandKey = commandKeys.get(i);
			icon = modelViewAccess.getResourceInterface().getIcon(commandKey);
			actionName = modelViewAccess.getResourceInterface().getName(commandKey);
			if (actionName == null) {
				actionName = modelViewAccess.getResourceInterface().getTooltip(commandKey);
			}
			if (icon != null && actionName != null) {
				// The name is stored before the visibility check. Invisible actions still appear
				// in the list, but without an icon or a command-key mapping. Keys missing an icon
				// or a name leave null entries.
				actionNames[i] = actionName;
				if (modelViewAccess.getAction(commandKey).isVisible()) {
					actionIconsMap.put(actionName, icon);
					iconsActionsMap.put(icon, commandKey);
					actionNameToCommandKeyMap.put(actionName, commandKey);
					modelViewAccessGroup = ResourceManager.getModelViewAccessGroup(modelViewAccess);
					if (modelViewAccessGroup.equals(ModelViewAccessGroups.VB_ANNOTATION.name()) || modelViewAccessGroup.equals(ModelViewAccessGroups.VB_MEASUREMENT.name())) {
						actionButtonMap.put(commandKey, modelViewAccess.createAnnotationToggleButton(commandKey));
					} else {
						if (modelViewAccess.getAction(commandKey) != null) {
							if (modelViewAccess.getAction(commandKey).isStateAction()) {
								actionButtonMap.put(commandKey, modelViewAccess.createToggleButton(commandKey));
							} else {
								actionButtonMap.put(commandKey, modelViewAccess.createButton(commandKey));
							}
						}
					}
				}
			}
		}

		actionList = new VisusMultiFunctionButtonList(actionNames, modelViewAccess, actionNameToCommandKeyMap, iconsActionsMap);

		// Preselects the first entry and makes it the current key. The first command key therefore
		// needs both an icon and a name; otherwise element 0 is null and the map lookup fails.
		actionList.setSelectedIndex(0);
		String commandKeyInList = actionNameToCommandKeyMap.get((String) actionList.getModel().getElementAt(0));
		currentSelectedCommandKey = commandKeyInList;
		popupMenu.add(createActionListPane(actionIconsMap));

	}	

	private JScrollPane createActionListPaneWithOnlyIcons(Map<Icon, Object> iconsActionsMap) {
		int row;
		int col;
		// Lays the icons out in three columns, filled row by row. VERTICAL_WRAP shows model index
		// k at column k / rowCount and row k % rowCount, so item i is stored at (i / 3) + (i % 3)
		// * rowCount. Example: 7 icons give rowCount 3 and 9 slots; item 1 goes to index 3 and
		// shows at row 0, column 1. Slots 5 and 8 stay null and show as the two trailing cells of
		// the last row.
		int rowCount = (int) Math.ceil(iconsActionsMap.size() / 3.0);
		int arraySize = rowCount * 3;  // this may insert some empty icons(black empty space), but it's good to have because we have n columns. 
		Object[] keyArray = new Object[arraySize];
		int[] mapArray = new int[arraySize];
		int i = 0;
		// Icon order follows commandKeys, not the map's iteration order. Each command key is
		// matched to the icon that maps to it.
		for (int j = 0; j < commandKeys.size() && i < iconsActionsMap.size(); j++) {
			String cmd = commandKeys.get(j);
			Set<Icon> keySet = iconsActionsMap.keySet();
			for (Icon icon : keySet) {
				if (iconsActionsMap.get(icon).equals(cmd)) {
					row = i % 3;
					col = i / 3;
					int index = col + row * rowCount;
					keyArray[index] = icon;
					mapArray[index] = j;
					i++;
					break;
				}
			}
		}

		actionList = new VisusMultiFunctionButtonList(keyArray, modelViewAccess, actionNameToCommandKeyMap, iconsActionsMap);
		actionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		actionList.setLayoutOrientation(JList.VERTICAL_WRAP);
		actionList.setVisibleRowCount(rowCount);
		addTooltipMouseListenerToActionList();
		actionList.addListSelectionListener(new ActionListPaneOnlyIconsSelectionListener());
		JScrollPane jScrollPane = new JScrollPane(actionList);
		VisusLafControl.get().setStyle(jScrollPane, ":visuslaf:List");
		return jScrollPane;
	}

	private JScrollPane createActionListPane(Map<Object, Icon> actionIcons) {
		actionList.setCellRenderer(new IconListRenderer(actionIcons));
		actionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Capped at 20 visible rows. With 25 actions, 20 rows show and the rest scroll.
		int rowCount = actionIcons.size();
		if (rowCount > 20) {
			rowCount = 20; // limit the list to 20 entries.
		}
		addTooltipMouseListenerToActionList();
		actionList.setVisibleRowCount(rowCount);
		actionList.addListSelectionListener(new ActionListPaneSelectionListener());
		JScrollPane jScrollPane = new JScrollPane(actionList);
		VisusLafControl.get().setStyle(jScrollPane, ":visuslaf:List");
		return jScrollPane;
	}

	/**
	 * Sets the selection in the list for the action associated with the given command key.
	 * 
	 * @param commandKey Action command key.
	 */
	public void updateListSelection(String commandKey) {

		if (commandKey == null || buttonMode == ButtonMode.CHECKBOXES) {
			return;
		}

		// Icon modes look up iconsActionsMap. ICONS_AND_TEXT matches display names via
		// actionIconsMap. setSelectedValue scrolls to the entry.
		if (buttonMode != ButtonMode.ICONS_AND_TEXT) {

			Set<Icon> keySet = iconsActionsMap.keySet();
			for (Icon icon : keySet) {
				if (iconsActionsMap.get(icon).equals(commandKey)) {
					actionList.setSelectedValue(icon, true);
					setActionButtonAction(commandKey);
					return;
				}
			}
		} else {

			Set<Object> keySet = actionIconsMap.keySet();
			for (Object key : keySet) {
				String commandKeyInMap = actionNameToCommandKeyMap.get(key);
				if (commandKeyInMap == null) {
					return;
				} else if (commandKeyInMap.equals(commandKey)) {
					actionList.setSelectedValue(key, true);
					setActionButtonAction(commandKey);
					break;
				}
			}

		}

	}

	/** Clear the selected value of the list of all available actions at the associated popup menu. */
	public void clearListSelection() {
		actionList.clearSelection();
	}

	/** Clears all action states and the list selection. */
	public void clearListSelectionAndStates() {
		currentSelectedCommandKey = null;
		selectedActionCommandKey = null;
		// After this, paint no longer syncs the popup button with the static action, and
		// setPopupButtonsSelected touches only the popup button.
		staticButtonAction = null;
		clearListSelection();
		repaint();
	}

	/**
	 * Checks whether the multi function button contains the given action. 
	 * 
	 * @param commandKey Command name of the action to search for.
	 * @return true if the given command key exists.
	 */
	public boolean containsAction(String commandKey) {
		// Only keys in iconsActionsMap count. In CHECKBOXES mode that map is never built, so this
		// returns false.
		if (iconsActionsMap != null && iconsActionsMap.containsValue(commandKey))
			return true;

		return false;
	}

	/** Add mouse listener to list of all available actions to show the action description in a tooltip. */
	private void addTooltipMouseListenerToActionList() {
		actionList.addMouseMotionListener(new ActionListTooltipMouseListener());
	}

	/**
	 * Format accelerator string.
	 * 
	 * @param accelerator key stroke
	 * @return formatted accelerator string looks like Ctrl+Shift+S.
	 */
	private static String formatAccelerator(KeyStroke accelerator) {
		// KeyStroke.toString gives text such as "shift ctrl pressed S", which becomes
		// "Shift+Ctrl+S".
		String formattedAccelerator = accelerator.toString();
		formattedAccelerator = capitalizeString(formattedAccelerator);
		formattedAccelerator = formattedAccelerator.replaceAll("Pressed ", "");
		formattedAccelerator = formattedAccelerator.replaceAll("Released ", "");
		formattedAccelerator = formattedAccelerator.replaceAll("\\s+", " ");
		formattedAccelerator = formattedAccelerator.replaceAll(" ", "+");

		return formattedAccelerator;
	}

	/**
	 * Capitalize every first character of the string.
	 * 
	 * @param stringToCapitalize
	 * @return capitalized string
	 */
	private static String capitalizeString(String stringToCapitalize) {
		// Words must be separated by single spaces. An empty word, from doubled spaces or empty
		// input, throws StringIndexOutOfBoundsException.
		String[] words = stringToCapitalize.split(" ");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < words.length; i++) {
			sb.append(Character.toUpperCase(words[i].charAt(0)))
			.append(words[i].substring(1)).append(" ");
		}
		return sb.toString().trim();
	}

	/** Create the button which opens the popup menu. */
	private JToggleButton createPopupButton() {

		ModelViewAccess multiFunctionModelViewAccess = ResourceManager.getModelViewAccess(ModelViewAccessGroups.VB_MULTIFUNCTIONBUTTON);
		VisusAction action = new VisusAction(CMD_MULTIFUNCTIONBUTTON_SHOW_POPUP) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens or closes the popup to match the toggle action's selected state.
				showPopupMenu(isSelected());
			}
		};

		multiFunctionModelViewAccess.addAction(action);
		JToggleButton button = multiFunctionModelViewAccess.createToggleButton(CMD_MULTIFUNCTIONBUTTON_SHOW_POPUP);
		// Text is removed so the popup button shows only its icon.
		button.setText(null);

		return button;
	}


	/**
	 * Set the popup menu. This popup menu is at first invisible. If the popup button is selected
	 * it´s made visible.
	 * 
	 * @param isShowPopup visibility state of the popup menu.
	 */
	public void showPopupMenu(boolean isShowPopup) {
		setPopupButtonsSelected(isShowPopup);
		// Shows the popup only while the action button is on screen, anchored at its lower left
		// corner; JPopupMenu.show needs a showing invoker.
		if (isShowPopup && actionButton.isShowing()) {
			popupMenu.show(actionButton, 0, actionButton.getHeight());
		} else if (popupMenu.isShowing())
			popupMenu.setVisible(false);
	}

	/**
	 * Create the main action button of the VisusMultiFunctionButton.
	 * 
	 * @return the main action button of the VisusMultiFunctionButton
	 */
	private AbstractButton createActionButton() {
		AbstractButton button;
		// commandKeys must not be empty. An empty list throws IndexOutOfBoundsException here.
		String command = commandKeys.get(0);

		if (buttonMode == ButtonMode.CHECKBOXES) {
			// In CHECKBOXES mode the action button uses the multi-function button's own command,
			// not the first key.
			command = getActionCommand();
			button = modelViewAccess.createToggleButton(command);
		} else {
			String modelViewAccessGroup = ResourceManager.getModelViewAccessGroup(modelViewAccess);
			if ((modelViewAccessGroup.equals(ModelViewAccessGroups.VB_ANNOTATION.name())) || (modelViewAccessGroup.equals(ModelViewAccessGroups.VB_MEASUREMENT.name()))) {
				button = modelViewAccess.createAnnotationToggleButton(command);
			} else if (modelViewAccess.getAction(command).isStateAction()) {
				button = modelViewAccess.createToggleButton(command);
			} else {
				button = modelViewAccess.createButton(command);
			}
			// Static mode shows the first command's icon on a toggle button bound to the
			// multi-function button's own command.
			if (buttonMode == ButtonMode.ICONS_ONLY_STATIC) {
				Icon icon = button.getIcon();
				command = getActionCommand();
				button = modelViewAccess.createToggleButton(command);
				button.setIcon(icon);
			}
		}

		return button;
	}

	/**
	 * Returns the action button of the multi function button.
	 * 
	 * @return action button of the multi function button.
	 */
	public AbstractButton getActionButton() {
		return actionButton;
	}

	/**
	 * Sets the action of the action button of the multi function button.
	 * 
	 * @param commandKey Command name of the action which has to be set.
	 */
	public void setActionButtonAction(String commandKey) {
		// CHECKBOXES mode never replaces the action button's action. Unknown keys are ignored, and
		// no observers are notified.
		if (buttonMode != ButtonMode.CHECKBOXES) {
			if (actionButtonMap.containsKey(commandKey)) {

				currentSelectedCommandKey = commandKey;

				// In static mode only the icon changes; the action button keeps the multi-function
				// button's own action. The icon comes from the selected action, with the resource
				// icon as fallback.
				if (buttonMode == ButtonMode.ICONS_ONLY_STATIC) {

					Icon icon = null;
					AbstractButton selectedAction = actionButtonMap.get(commandKey);
					if (selectedAction == null) {
						return;
					}
					VisusAction action = (VisusAction) selectedAction.getAction();
					if (action == null) {
						return;
					}
					icon = action.getIcon();
					if (icon != null) {
						actionButton.setIcon(icon);
					} else {
						Icon iconMVA = modelViewAccess.getResourceInterface().getIcon(commandKey);
						if (iconMVA != null) {
							actionButton.setIcon(iconMVA);
						}
					}
				} else {
					// Reuses the action object of the popup's button for that key. When that
					// action has no icon, the icon is taken from iconsActionsMap.
					actionButton.setAction(actionButtonMap.get(commandKey).getAction());
					VisusAction selectedAction = (VisusAction) actionButton.getAction();
					if (selectedAction.getIcon() == null) {
						Iterator iterator = iconsActionsMap.entrySet()
								.iterator();
						while (iterator.hasNext()) {
							@SuppressWarnings("rawtypes")
							Map.Entry iconsActions = (Map.Entry) iterator.next();
							if (iconsActions.getValue().equals(commandKey)) {
								selectedAction.setIcon((Icon) iconsActions.getKey());
								break;
							}
						}
					}
				}

				actionButton.setText(null);

				updateTooltips();

				// Observers get update(null, {own command key, selected command key}).
				notifyActionChangedObservers(commandKey);
			}
		}
	}

	public void addActionChangedObserver(Observer observer) {
		actionChangedObservers.add(observer);
	}

	public int getNumberOfActionChangedObservers() {
		return actionChangedObservers.size();
	}

	private void notifyActionChangedObservers(String commandKey) {
		String command = (String) getAction().getValue(Action.ACTION_COMMAND_KEY);
		// Uses the Vector's fail-fast iterator, so an observer must not add observers from within
		// update.
		for (Iterator iterator = actionChangedObservers.iterator(); iterator.hasNext();) {
			Observer observer = (Observer) iterator.next();
			String[] actions = { command, commandKey };
			observer.update(null, actions);
		}
	}

	/**
	 * Returns the action command of the multi function button.
	 * 
	 * @return action command of the multi function button.
	 */
	public String getActionButtonAction() {
		return currentSelectedCommandKey;
	}

	/**
	 * List cell renderer class. Shows the icons of every available action.
	 */
	private class IconListRenderer extends DefaultListCellRenderer {
		private Map<Object, Icon> icons = null;

		public IconListRenderer(Map<Object, Icon> icons) {
			this.icons = icons;
		}

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Get the renderer component from parent class
			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// value is the display name. The entry is greyed out when the popup's button for that
			// command is disabled.
			String string = value != null ? actionNameToCommandKeyMap.get(value) : null;
			AbstractButton abstractButton = string != null ? getActionButtonMap().get(string) : null;
			if (abstractButton != null) {
				label.setEnabled(abstractButton.isEnabled());
			}
			Icon icon = value != null ? icons.get(value) : null;			
			label.setIcon(icon);

			return label;
		}
	}

	/**
	 * List cell renderer class. Shows the checkboxes of every available action.
	 */
	private class CheckboxListRenderer extends DefaultListCellRenderer {
		private Map<String, JCheckBox> buttons = null;

		public CheckboxListRenderer(Map<String, JCheckBox> buttons) {
			this.buttons = buttons;
		}

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Get the correct checkbox from the hashmap based on the selected entry in the list of all available actions.
			JCheckBox cb = value != null ? buttons.get((String) value) : null;
			if (cb == null) {
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
			// Copies the list background so the checkbox blends into the row.
			cb.setBackground(list.getBackground());
			return cb;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(ACTION_CURRENTLY_SELECTED)) {
			String value = (String) evt.getNewValue();
			// Compares references, not content. A key that is equal but a different String
			// instance still calls setActionButtonAction again.
			if (value != null && value != selectedActionCommandKey) {
				selectedActionCommandKey = value;
				setActionButtonAction(selectedActionCommandKey);
			}
		}
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		
		// Null checks are needed because setEnabled can run inside the superclass constructor,
		// before initialize has created the buttons.
		if (actionButton != null) {
			// The action button follows b only while its action is enabled. Otherwise it stays
			// disabled, even when b is true.
			if (actionButton.getAction() != null && actionButton.getAction().isEnabled()) {
				actionButton.setEnabled(b);
			} else {
				actionButton.setEnabled(false);
			}
		}
		
		if (popupButton != null) {
			popupButton.setEnabled(b);
		}
	}

	public TooltipMode getTooltipMode() {
		return tooltipMode;
	}

	public void setTooltipMode(TooltipMode tooltipMode) {
		this.tooltipMode = tooltipMode;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// The popup menu sits outside the component tree until it is shown, so it is updated to
		// the current look and feel each time it opens.
		SwingUtilities.updateComponentTreeUI(popupMenu);
		// popup is static, so it tracks the single popup shown last across all instances.
		// isPopupShowing is true while any of them is open.
		setPopup(popupMenu);
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// If the pointer is over the popup button, or over the action button when a static action
		// exists, the selection state is left to that button's own click. Otherwise both buttons
		// are deselected.
		Point mouseLocation = MouseInfo.getPointerInfo().getLocation();

		if (!isMouseOverComponent(popupButton, mouseLocation) && (staticButtonAction == null || !isMouseOverComponent(actionButton, mouseLocation))) {
			setPopupButtonsSelected(false);
		}
		setPopup(null);
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		// Only resets the shared popup; popupMenuWillBecomeInvisible handles the button states.
		setPopup(null);
	}

	public static JPopupMenu getPopup() {
		return popup;
	}

	public static boolean isPopupShowing() {
		return popup != null;
	}

	private static void setPopup(JPopupMenu popup) {
		VisusMultiFunctionButton.popup = popup;
	}

	protected Map<Icon, Object> getIconsActionsMap() {
		return iconsActionsMap;
	}

	public Map<String, AbstractButton> getActionButtonMap() {
		return actionButtonMap;
	}

}
