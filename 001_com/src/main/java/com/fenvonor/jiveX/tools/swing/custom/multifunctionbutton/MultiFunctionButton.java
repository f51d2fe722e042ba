/*
 * Combines a main button and a narrow toggle into one control; the toggle opens a popup list of
 * commands taken from a ResourceActionRegistry. The display mode selects one of three popup
 * builders: a three-column icon grid, an icon-and-label list, or a label list with check boxes for
 * stateful actions. Choosing an entry runs that command's action and lets applyCommand give the
 * main button the command's action or icon. The choice is then stored under ACTION_SELECTED_KEY on
 * the shared action and the popup closes. Every button built on the same action listens to that
 * property, so a choice in one is mirrored by the others, and observers receive the old and new
 * command keys.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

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
import java.util.List;
import java.util.Map;
import java.util.Observer;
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

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.components.annotation.AnnotationItem;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.custom.CustomButton;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * The specialized multi function button is used for the selection of commands from a popup window.
 * The popup show a list of the possible items.
 */
public class MultiFunctionButton extends CustomButton implements PropertyChangeListener, PopupMenuListener {

    private static final long serialVersionUID = 1L;
    /**
     * Command name of the action behind the popup toggle; createPopupButton registers it in the
     * multifunction-button registry.
     */
    private static final String SHOW_POPUP_COMMAND = "CMD_MULTIFUNCTIONBUTTON_SHOW_POPUP";
    private static final String POPUP_NAME = "MULTIFUNCTIONBUTTON";
    /**
     * Property key on the button's action that holds the last chosen command; propertyChange
     * watches it so all buttons sharing the action follow the same selection.
     */
    private static final String ACTION_SELECTED_KEY = "ACTION_CURRENTLY_SELECTED";

    /**
     * Shows the current command. Depending on the mode it either takes over that command's action
     * or only its icon.
     */
    private AbstractButton mainButton;

    /**
     * Toggle whose selected state opens and closes the popup.
     */
    protected JToggleButton popupButton;
    /**
     * Commands offered in the popup, in display order. The first one seeds the main button, so the
     * list must not be empty when initialize runs.
     */
    private List<String> actionCommands;
    private ResourceActionRegistry resources;

    /**
     * Replaced with a new instance on every rebuildPopup.
     */
    private JPopupMenu popupMenu;
    /**
     * Command of the entry most recently chosen or applied; null until then and again after reset.
     */
    private String selectedCommand;

    private final class TooltipMouseAdapter extends MouseAdapter {
        @Override
        public void mouseMoved(MouseEvent e) {
            // addHoverListener attaches this adapter only to the popup list, so the source is that
            // JList.
            JList listComponent = (JList) e.getSource();
            ListModel l = listComponent.getModel();
            int index = listComponent.locationToIndex(e.getPoint());

            // Clears the previous entry's tip first, so hovering an entry without a tip, or empty
            // space, shows none.
            listComponent.setToolTipText(null);

            // locationToIndex returns -1 for an empty list and otherwise the nearest index, so the
            // bounds are checked before reading the model.
            if (index > -1 && index < listComponent.getModel().getSize()) {
                Object o = l.getElementAt(index);
                if (o != null) {
                    // Icon entries come from the icon grid and find their command in
                    // iconToCommand; label entries use labelToCommand instead.
                    if (o instanceof Icon) {
                        String command = (String) iconToCommand.get(o);
                        if (command != null) {
                            String spacing = "&nbsp;&nbsp;&nbsp;&nbsp;";
                            BaseAction action = resources.getAction(command);

                            if (action != null && !action.getShortDescription().trim().isEmpty()) {
                                // Example: the short description "Zoom" with the accelerator "ctrl
                                // pressed Z" shows "Zoom", four non-breaking spaces and "Ctrl+Z".
                                // Without an accelerator, only the description is shown.
                                listComponent
                                        .setToolTipText("<html><body>" + action.getShortDescription() + " " + (
                                                action.getAcceleratorKey() != null
                                                        ? spacing + formatKeyStroke(action.getAcceleratorKey())
                                                        : "</body></html>"));
                            } else {
                                listComponent.setToolTipText(null);
                            }
                        } else {
                            listComponent.setToolTipText(null);
                        }
                    } else if (o instanceof String) {
                        String command = labelToCommand.get(o);
                        String tooltip = resources.getResourceManager().getTooltip(command);
                        if (tooltip != null) {
                            listComponent.setToolTipText("<html><body>" + tooltip + "</body></html>");
                        }
                    }
                }
            }
        }
    }

    /**
     * Selection handler for the check box popup, where commandToButton is keyed by label rather
     * than by command.
     */
    private final class PopupActionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            boolean ready = labelToCommand != null && getButtonMap() != null;

            // The isShowing check means selection changes made while the popup is closed, such as
            // those from selectCommand or clearSelection, run no action.
            if (list != null && popupMenu.isShowing() && resources != null && ready) {
                Object selectedItem = list.getSelectedValue();
                selectedCommand = labelToCommand.get(selectedItem);
                BaseAction action = resources.getAction(selectedCommand);

                // applyCommand has no effect in check box mode, so for this list only lastCommand,
                // the check box, the action and the action property change.
                if (action.isEnabled()) {
                    applyCommand(selectedCommand);
                    lastCommand = selectedCommand;

                    // The lookup uses the label, matching buildCheckBoxPopup. The renderer draws
                    // this same JCheckBox, so flipping it updates the shown check state.
                    if (getButtonMap().get(selectedItem) != null) {
                        AbstractButton bt = getButtonMap().get(selectedItem);
                        bt.setSelected(!bt.isSelected());
                    }

                    performAction(e, action);

                    // lastCommand already holds this exact String object, so this button ignores
                    // the property change it fires here; only other buttons sharing the action
                    // react.
                    getAction().putValue(ACTION_SELECTED_KEY, selectedCommand);
                }

                // Closes the popup and deselects the toggle, whether or not the action was
                // enabled.
                showPopup(false);
            }
        }
    }

    /**
     * Performs the action associated with the list item.
     * 
     * @param e the selection event.
     * @param action the action
     */
    protected void performAction(ListSelectionEvent e, BaseAction action) {
        // AnnotationItem actions are marked selected and fired with this button as source and
        // their own command key. Any other action is fired with the list as source and the
        // selectedCommand field, which the calling listener sets just before.
        if (action instanceof AnnotationItem) {
            AnnotationItem ann = (AnnotationItem) action;
            ann.setSelected(true);
            ann.actionPerformed(
                    new ActionEvent(MultiFunctionButton.this, ActionEvent.ACTION_PERFORMED, ann.getActionCommandKey(),
                            16));
        } else {
            action.actionPerformed(
                    new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, selectedCommand));
        }
    }

    /**
     * Selection handler for the two icon-grid modes.
     */
    private final class IconSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            if (list != null && popupMenu.isShowing() && resources != null) {
                Object selectedItem = list.getSelectedValue();

                // Skips null slots left empty in the grid and EmptyIcon placeholders, but the
                // popup is still closed below.
                if (selectedItem != null && !(selectedItem instanceof EmptyIcon)) {
                    selectedCommand = (String) iconToCommand.get(selectedItem);

                    if (selectedCommand != null) {
                        BaseAction action = resources.getAction(selectedCommand);

                        if (action != null && action.isEnabled()) {
                            applyCommand(selectedCommand);
                            lastCommand = selectedCommand;

                            performAction(e, action);

                            getAction().putValue(ACTION_SELECTED_KEY, selectedCommand);
                        }
                    }
                }

                showPopup(false);
            }
        }
    }

    /**
     * Selection handler for the icon-and-label list. Skipped commands appear as null entries,
     * which map to no command and so run nothing.
     */
    private final class TextSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            if (list != null && popupMenu.isShowing() && labelToCommand != null && resources != null) {
                Object selectedItem = list.getSelectedValue();
                selectedCommand = selectedItem != null ? labelToCommand.get(selectedItem) : null;
                BaseAction action = selectedCommand != null ? resources.getAction(selectedCommand) : null;

                if (action != null && action.isEnabled()) {
                    applyCommand(selectedCommand);
                    lastCommand = selectedCommand;

                    performAction(e, action);

                    getAction().putValue(ACTION_SELECTED_KEY, selectedCommand);
                }

                showPopup(false);
            }
        }
    }

    /**
     * The {@link TooltipMode} lets you choose, if the tooltip of the multifunction button should operate
     * relative to the menu item selection, or if the multifunction button should always show the same tooltip
     * regardless of the menu item selection.
     * 
     */
    public static enum TooltipMode {
        /**
         * The tooltip shows the tip of the currently selected menu item (the tip of the corresponding menu item
         * action of course). Since we have the most recently tip of any corresponding menu item, the tip
         * originally set through {@link MultiFunctionButton#setToolTipText(String)} will be lost.
         */
        ACTION_TOOLTIP,
        /**
         * The tooltip will be originally set through {@link MultiFunctionButton#setToolTipText(String)}.
         */
        MULTI_FUNCTION_TOOLTIP;
    }


    /**
     * The possible display modes for the popup.
     * 
     */
    public static enum DisplayMode {
        /** Displays both, icons and text. */
        ICONS_AND_TEXT,
        /** Displays only icons. */
        ICONS_ONLY,
        /**
         * * Displays only icons like {@link #ICONS_ONLY} but doesn't
         * <p>
         * change the button icon when you select another popup value
         * <p>
         * command without its own icon.
         */
        ICONS_ONLY_STATIC,
        /** Displays the items/actions with checkboxes corresponding to their state. */
        CHECKBOXES;
    }

    /**
     * Display label to command. The label-based popups fill it and it is kept across rebuilds, so
     * a later command with the same label replaces the earlier one.
     */
    private Map<String, String> labelToCommand = new ConcurrentHashMap<String, String>();
    /**
     * Buttons created per popup entry. The key is the command in the icon modes but the label in
     * check box mode. applyCommand accepts only keys present here, and rebuilds only add entries.
     */
    private Map<String, AbstractButton> commandToButton = new ConcurrentHashMap<String, AbstractButton>();
    /**
     * Recreated by each popup builder. In the icon grid it holds Icons with null gaps; otherwise
     * it holds label strings.
     */
    protected JList list;
    /**
     * Icon to command. It stays null until an icon-based popup is built, which check box mode
     * never does. Two commands with equal icons share one key, so the later command wins.
     */
    private Map<Icon, Object> iconToCommand;
    /**
     * Last command this button applied or received; propertyChange compares the incoming value
     * against it to ignore the button's own change.
     */
    private String lastCommand = null;

    private DisplayMode displayMode = DisplayMode.ICONS_AND_TEXT;
    /**
     * Set only when the button's action is a ToggleGroupAction. It then drives the popup toggle's
     * enabled and selected state; reset sets it back to null.
     */
    protected ToggleGroupAction multiFunctionAction = null;

    private TooltipMode tooltipMode = TooltipMode.ACTION_TOOLTIP;
    /**
     * Cached main-button tip; initialize falls back to the main button's name when the button has
     * no tip.
     */
    private String tooltipText = null;

    private Vector<Observer> observers = null;

    /**
     * Shared by all instances: the popup currently shown by any multi-function button, or null.
     */
    private static JPopupMenu activePopup;

    /**
     * Label to icon for the icon-and-label list; null in the other modes.
     */
    private Map<Object, Icon> labelToIcon;

    /**
     * Creates a MulitFunctionButton based on the given MulitFunctionButton.
     * 
     * @param multiFunctionButton the MulitFunctionButton that should be copied
     */
    public MultiFunctionButton(MultiFunctionButton multiFunctionButton) {
        // Rebuilds from the source's action, commands, registry and mode. initialize creates the
        // popup and buttons afresh; only the state fields below are copied.
        this((BaseAction) multiFunctionButton.getAction(), multiFunctionButton.actionCommands,
                multiFunctionButton.resources, multiFunctionButton.displayMode);

        selectedCommand = multiFunctionButton.selectedCommand;
        lastCommand = multiFunctionButton.lastCommand;
        tooltipMode = multiFunctionButton.tooltipMode;
        tooltipText = multiFunctionButton.tooltipText;

        // selectCommand searches the copy's own popup maps, so the source's selection appears in
        // the copy's list and main button.
        String command = multiFunctionButton.getSelectedCommand();

        if (command != null) {
            selectCommand(command);
        }

        // Applied last, once both buttons exist, so the overridden setEnabled reaches them.
        setEnabled(multiFunctionButton.isEnabled());
    }

    /**
     * @param action the action this multi function button uses.
     * @param subItems the actions the popup contains.
     * @param resources the resources of this button
     * @param displayMode the {@link DisplayMode}
     */
    public MultiFunctionButton(BaseAction action, List<String> subItems, ResourceActionRegistry resources,
            DisplayMode displayMode) {
        super(action);

        // The ToggleGroupAction keeps a reference to this button through addButton.
        if (action instanceof ToggleGroupAction) {
            multiFunctionAction = (ToggleGroupAction) action;
            multiFunctionAction.addButton(this);
        }

        this.resources = resources;
        // Copies the commands, so later changes to the caller's list do not alter the popup.
        this.actionCommands = new CopyOnWriteArrayList<String>(subItems);
        this.displayMode = displayMode;
        this.observers = new Vector<Observer>();

        // Must follow the assignments above, because initialize reads resources, actionCommands
        // and displayMode.
        initialize();
    }

    /**
     * @param action the action this multi function button uses.
     * @param resources the resources of this button (and the popup content)
     * @param displayMode the {@link DisplayMode}
     */
    public MultiFunctionButton(BaseAction action, ResourceActionRegistry resources, DisplayMode displayMode) {
        super(action);

        if (action != null) {
            applyCommand(action.getActionCommandKey());
        }


        if (action instanceof ToggleGroupAction) {
            multiFunctionAction = (ToggleGroupAction) action;
            multiFunctionAction.addButton(this);
        }

        this.resources = resources;
        // Offers every action name the registry holds.
        this.actionCommands = new CopyOnWriteArrayList<String>(resources.getActionNames());
        this.displayMode = displayMode;
        this.observers = new Vector<Observer>();

        initialize();
    }

    private void initialize() {
        // Builds the two buttons, then the popup, then the tooltips. updateTooltip needs both
        // buttons to exist, so it runs after them.
        setLayout(new CezanneMigLayout());

        mainButton = createMainButton();
        popupButton = createPopupButton();

        // Gives the toggle a component name derived from this button's action command.
        popupButton.setName("multiFuncPopupBt_" + getActionCommand());

        tooltipText = mainButton.getToolTipText();
        if (tooltipText == null) {
            tooltipText = mainButton.getName();
        }


        VisusLafControl.get().setStyle(popupButton, ":visuslaf:MultiFunctionRight");
        VisusLafControl.get().setStyle(mainButton, ":visuslaf:MultiFunctionLeft");

        this.add(mainButton);
        // Docks the toggle on the east edge; paint later stretches it to the main button's height.
        this.add(popupButton, "dock east");

        rebuildPopup();
        updateTooltip();

        // Makes this button follow ACTION_SELECTED_KEY changes made by any button sharing the
        // action.
        getAction().addPropertyChangeListener(this);

        setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
    }

    /**
     * Clears all items.
     */
    public void clearItems() {
        ((MultiFunctionList) list).clearItems();
    }

    /**
     * Sets all actions in the popup to 'enabled' or 'disabled'.
     * 
     * @param enabled the state to set, Only enabled actions can be selected.
     */
    protected void setActionsEnabled(boolean enabled) {
        // Captures the icon before the actions are disabled, so it can serve as the disabled icon
        // below.
        Icon ico = getMainButton().getIcon();
        for (AbstractButton b : this.getButtonMap().values()) {
            // This one command keeps its enabled state.
            if (!"CMD_SETMATRIX_1X1".equals((b.getActionCommand()))) {
                b.getAction().setEnabled(enabled);
            }
        }

        multiFunctionAction.setEnabled(enabled);

        // setting the icon of the main button explicitly
        getMainButton().setDisabledIcon(ico);
    }

    /**
     * Update the tooltip of the multi function button.
     */
    public void updateTooltip() {
        // The component's own tip is first taken from the resources under the action's command
        // key, when such a tip exists.
        IconResourceManager rm = resources.getResourceManager();
        String ac = (String)getAction().getValue(Action.ACTION_COMMAND_KEY);
        if (rm != null && ac != null && rm.hasTooltip(ac)) {
            this.setToolTipText(rm.getTooltip(ac));
        }

        // MULTI_FUNCTION_TOOLTIP copies the component tip onto the main button. ACTION_TOOLTIP
        // keeps the tip the main button's current action gave it, and falls back to the resource
        // tip for the button's command.
        switch (getTooltipMode()) {
            case MULTI_FUNCTION_TOOLTIP:
                mainButton.setToolTipText(getToolTipText());
                break;
            default:
                tooltipText = mainButton.getToolTipText();

                if (tooltipText == null && rm != null) {
                    applyResourceTooltip(rm);
                }

                mainButton.setToolTipText(tooltipText);
        }

        // The toggle shows the component tip in both modes.
        popupButton.setToolTipText(getToolTipText());
    }

    private void applyResourceTooltip(IconResourceManager rm) {
        String command = mainButton.getActionCommand();
        if (rm.hasTooltip(command)) {
            tooltipText = rm.getTooltip(command);
        }
    }

    /**
     * Sets the action commands used for the popups items.
     * 
     * @param actionCommands (a list of commands the popup will use)
     */
    public void setActionCommands(List<String> actionCommands) {
        // Stores the given list itself, not a copy, and rebuilds only the popup; the main button
        // keeps its current command.
        this.actionCommands = actionCommands;
        rebuildPopup();
    }

    @Override
    public void paint(Graphics g) {
        // Keeps the toggle's enabled state matching the group action on every repaint.
        if (multiFunctionAction != null) {
            popupButton.setEnabled(multiFunctionAction.isEnabled());
        }

        // Stretches the toggle to the main button's height and aligns its top with it before
        // painting.
        popupButton.setSize(popupButton.getWidth(), mainButton.getHeight());
        popupButton.setLocation(popupButton.getX(), mainButton.getY());

        super.paint(g);
    }

    private static boolean isPointInside(JComponent component, Point pointOnScreen) {
        // getLocationOnScreen throws if the component is not showing, so a hidden component counts
        // as not containing the point.
        if (component.isShowing()) {
            Point cp = component.getLocationOnScreen();
            Point p = new Point(pointOnScreen);
            // Example: a pointer at screen (150, 80) over a component at screen (100, 60) becomes
            // (50, 20) in component coordinates.
            p.x -= cp.x;
            p.y -= cp.y;
            return component.contains(p);
        } else {
            return false;
        }
    }

    private void rebuildPopup() {
        // Builds a fresh popup and list for the current mode. The old popup is dropped, while
        // labelToCommand and commandToButton are reused and only added to.
        popupMenu = new JPopupMenu();
        popupMenu.setName("popup_" + POPUP_NAME);
        // Show and hide events update the active popup and the toggle state.
        popupMenu.addPopupMenuListener(this);

        // ICONS_AND_TEXT takes the default branch.
        switch (displayMode) {
            case ICONS_ONLY:
            case ICONS_ONLY_STATIC:
                buildIconPopup();
                break;
            case CHECKBOXES:
                buildCheckBoxPopup();
                break;
            default:
                buildIconTextPopup();
        }

        // Seeds the property only when it is absent, so an action shared with other buttons keeps
        // a selection already made.
        if (getAction().getValue(ACTION_SELECTED_KEY) == null) {
            getAction().putValue(ACTION_SELECTED_KEY, selectedCommand);
        }
    }

    /**
     * Selects (or deselects) the popup button.
     * 
     * @param s the state the button should get.
     */
    public void setPopupSelected(boolean s) {
        // Each state is changed only when it differs, and the group action is optional.
        if (popupButton.isSelected() != s) {
            popupButton.setSelected(s);
        }
        if (multiFunctionAction != null && multiFunctionAction.isSelected() != s) {
            multiFunctionAction.setSelected(s);
        }
    }

    private void buildCheckBoxPopup() {
        // Commands with neither a name nor a tooltip leave a null entry at their index. Only
        // stateful actions get a check box, stored under their label.
        Map<String, JCheckBox> buttons = new ConcurrentHashMap<String, JCheckBox>();
        String[] items = new String[actionCommands.size()];
        String label;

        for (int i = 0; i < actionCommands.size(); i++) {
            String _actionCommand = actionCommands.get(i);

            label = resources.getResourceManager().getName(_actionCommand);

            if (label == null) {
                label = resources.getResourceManager().getTooltip(_actionCommand);
            }

            if (label != null) {
                labelToCommand.put(label, _actionCommand);
                items[i] = label;

                // Requires an action in the registry for every command that has a label.
                if (resources.getAction(_actionCommand).isState()) {
                    JCheckBox cb = resources.createCheckBox(_actionCommand);
                    commandToButton.put(label, cb);
                    buttons.put(label, cb);
                }
            }
        }

        // Passes iconToCommand as it stands; this mode never builds it.
        list = new MultiFunctionList<String>(items, resources, labelToCommand, iconToCommand);

        popupMenu.add(createCheckBoxPane(buttons));
    }

    private JScrollPane createCheckBoxPane(Map<String, JCheckBox> buttonMap) {
        list.setCellRenderer(new CheckBoxCellRenderer(buttonMap));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addHoverListener();

        // Shows at most five rows, counted from commandToButton entries rather than list items.
        // For example, three check boxes give three rows.
        list.setVisibleRowCount(this.commandToButton.size() < 5 ? this.commandToButton.size() : 5);
        list.addListSelectionListener(new PopupActionListener());

        JScrollPane scrollPane = new JScrollPane(list);
        VisusLafControl.get().setStyle(scrollPane, ":visuslaf:List");
        return scrollPane;
    }

    private void buildIconPopup() {
        // Commands without an icon are left out of the grid. The kind of button stored for each
        // command depends on the registry and on whether its action is stateful.
        iconToCommand = new ConcurrentHashMap<Icon, Object>();
        String nameOf = ResourceManager.nameOf(resources);

        for (String _actionCommand : actionCommands) {
            Icon ico = resources.getResourceManager().getIcon(_actionCommand);

            if (ico != null) {
                // The annotation and measurement registries get group toggles regardless of the
                // action's state.
                if (nameOf.equals(ResourcePath.VB_ANNOTATION.name())
                        || nameOf.equals(ResourcePath.VB_MEASUREMENT.name())) {
                    commandToButton.put(_actionCommand, resources.createGroupToggle(_actionCommand));
                } else if (resources.getAction(_actionCommand) != null
                        && resources.getAction(_actionCommand).isState()) {
                    commandToButton.put(_actionCommand, resources.createToggleButton(_actionCommand));
                } else {
                    commandToButton.put(_actionCommand, resources.createButton(_actionCommand));
                }

                iconToCommand.put(ico, _actionCommand);
            }
        }

        popupMenu.add(createIconPane(iconToCommand));
    }

    private void buildIconTextPopup() {
        // Commands lacking an icon, a label or a visible action leave a null entry at their index,
        // so list indices match actionCommands indices.
        labelToIcon = new ConcurrentHashMap<Object, Icon>();
        iconToCommand = new ConcurrentHashMap<Icon, Object>();
        String[] items = new String[actionCommands.size()];
        String label;

        for (int i = 0; i < actionCommands.size(); i++) {
            String _actionCommand = actionCommands.get(i);

            Icon ico = resources.getResourceManager().getIcon(_actionCommand);

            label = resources.getResourceManager().getName(_actionCommand);

            if (label == null) {
                label = resources.getResourceManager().getTooltip(_actionCommand);
            }

            if (ico != null && label != null) {
                // Requires an action in the registry for every command that has both an icon and a
                // label.
                if (resources.getAction(_actionCommand).isVisible()) {
                    items[i] = label;
                    labelToIcon.put(label, ico);
                    iconToCommand.put(ico, _actionCommand);

                    labelToCommand.put(label, _actionCommand);

                    String nameOf = ResourceManager.nameOf(resources);
                    if (nameOf.equals(ResourcePath.VB_ANNOTATION.name())
                            || nameOf.equals(ResourcePath.VB_MEASUREMENT.name())) {
                        commandToButton.put(_actionCommand, resources.createGroupToggle(_actionCommand));
                    } else if (resources.getAction(_actionCommand) != null) {
                        if (resources.getAction(_actionCommand).isState()) {
                            commandToButton.put(_actionCommand, resources.createToggleButton(_actionCommand));
                        } else {
                            commandToButton.put(_actionCommand, resources.createButton(_actionCommand));
                        }
                    }
                }
            }
        }

        list = new MultiFunctionList<String>(items, resources, labelToCommand, iconToCommand);

        // Preselects the first entry before createTextPane adds the selection listener, so no
        // action runs. selectedCommand becomes null when that entry belongs to a skipped command.
        list.setSelectedIndex(0);
        Object firstItem = list.getModel().getElementAt(0);
        selectedCommand = firstItem != null ? labelToCommand.get(firstItem) : null;

        popupMenu.add(createTextPane(labelToIcon));
    }

    private JScrollPane createIconPane(Map<Icon, Object> iconMap) {
        // The grid has three columns. For example, seven icons give three rows and a nine-slot
        // array, which leaves two null slots.
        int visibleRows = (int) Math.ceil((iconMap.size() / 3.0));

        Object[] icons = new Object[visibleRows * 3];
        int[] actionIndices = new int[icons.length];

        int l = 0;
        // Walks the commands in order and finds each one's icon, so the grid follows
        // actionCommands order rather than map order. The l bound stops the walk once every icon
        // is placed.
        for (int j = 0; j < actionCommands.size() && l < iconMap.size(); j++) {
            String action = actionCommands.get(j);
            for (Icon ico : iconMap.keySet()) {
                if (iconMap.get(ico).equals(action)) {
                    int row = (l % 3);
                    // VERTICAL_WRAP fills the list column by column, so the l-th icon goes to
                    // column l % 3 at row l / 3. With three rows, icons 0 to 6 land at indices 0,
                    // 3, 6, 1, 4, 7, 2.
                    int index = (l / 3) + (row * visibleRows); // places the items row by row
                                                                               // into the three columns
                                                                               // of the vertically
                                                                               // wrapped list
                    icons[index] = ico;
                    actionIndices[index] = j;

                    l++;
                    break;
                }
            }
        }

        // This grid holds Icons, whose commands come from iconMap; labelToCommand is only passed
        // along.
        list = new MultiFunctionList<Object>(icons, resources, labelToCommand, iconMap);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setLayoutOrientation(JList.VERTICAL_WRAP);
        list.setVisibleRowCount(visibleRows);
        addHoverListener();
        list.addListSelectionListener(new IconSelectionListener());

        JScrollPane scrollPane = new JScrollPane(list);
        VisusLafControl.get().setStyle(scrollPane, ":visuslaf:List");
        return scrollPane;
    }

    private JScrollPane createTextPane(Map<Object, Icon> labelToIcon) {
        list.setCellRenderer(new IconCellRenderer(labelToIcon));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Shows at most twenty rows; longer lists scroll.
        int visibleRows = labelToIcon.size() > 20 ? 20 : labelToIcon.size();
        addHoverListener();
        list.setVisibleRowCount(visibleRows);
        list.addListSelectionListener(new TextSelectionListener());

        JScrollPane scrollPane = new JScrollPane(list);
        VisusLafControl.get().setStyle(scrollPane, ":visuslaf:List");
        return scrollPane;
    }

    /**
     * Sets the item that belongs to the given action command as the selected item and applies its
     * action command to the mainButton.
     * 
     * @param _actionCommand the action command to select.
     */
    public void selectCommand(String _actionCommand) {

        // Check box mode has no single selected command, so the call is ignored there.
        if (_actionCommand != null && displayMode != DisplayMode.CHECKBOXES) {
            // The icon modes search iconToCommand; that map is only built by the
            // icon popups.
            if (displayMode != DisplayMode.ICONS_AND_TEXT) {
                for (Icon ico : iconToCommand.keySet()) {
                    if (iconToCommand.get(ico).equals(_actionCommand)) {
                        // setSelectedValue also scrolls the entry into view. While the popup is
                        // hidden the selection listeners run nothing, so applyCommand is called
                        // directly.
                        list.setSelectedValue(ico, true);
                        applyCommand(_actionCommand);
                        break;
                    }
                }
            } else {

                // Labels are scanned in map order, and the loop stops at the first label that has
                // no command.
                for (Object o : labelToIcon.keySet()) {
                    String name = labelToCommand.get(o);

                    if (name == null) {
                        break;
                    }

                    if (name.equals(_actionCommand)) {
                        list.setSelectedValue(o, true);
                        applyCommand(_actionCommand);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears the selection of the popup.
     */
    public void clearSelection() {
        // While the popup is closed, the listeners ignore this change.
        list.clearSelection();
    }

    /**
     * Reset the button.
     */
    public void reset() {
        // Also drops the group action, so paint, setPopupSelected and popupMenuWillBecomeInvisible
        // stop consulting it. The popup maps and buttons stay as they are.
        selectedCommand = null;
        lastCommand = null;
        multiFunctionAction = null;
        clearSelection();
        repaint();
    }

    /**
     * Returns true if this MultiFunctionButton contains the given action command.
     * 
     * @param _actionCommand the identification of the action.
     * @return true if the MultiFunctionButton contains the given action command.
     */
    public boolean containsCommand(String _actionCommand) {

        // Only the icon map is searched, so check box mode always answers false.
        if (iconToCommand != null) {
            if (iconToCommand.containsValue(_actionCommand)) {
                return true;
            }
        }

        return false;
    }

    private void addHoverListener() {
        // Each builder calls this once for its new list.
        list.addMouseMotionListener(new TooltipMouseAdapter());
    }

    private static String formatKeyStroke(KeyStroke ks) {
        // Example: "ctrl pressed S" becomes "Ctrl Pressed S", then "Ctrl S", then "Ctrl+S".
        return capitalizeWords(ks.toString()).replaceAll("Pressed ", "").replaceAll("Released ", "")
                .replaceAll("\\s+", " ").replaceAll(" ", "+");
    }

    private static String capitalizeWords(String s) {
        String[] chunks = s.split(" ");
        StringBuffer sb = new StringBuffer();

        // Upper-cases the first character of each space-separated word, so each word must have at
        // least one character.
        for (int i = 0; i < 1 * chunks.length; i++) {
            sb.append(
                    Character.toUpperCase(chunks[i].charAt(0)) + chunks[i].substring(1) + " ");
        }

        return sb.toString().trim();
    }

    private JToggleButton createPopupButton() {
        // Adds the show-popup action to the shared multifunction-button registry and creates the
        // toggle from it. The handler opens the popup when the action becomes selected and closes
        // it otherwise.
        ResourceActionRegistry rb = ResourceManager.getRegistry(ResourcePath.VB_MULTIFUNCTIONBUTTON);
        rb.addAction(new BaseAction(SHOW_POPUP_COMMAND) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // shows or hides the popup according to the selection state of this action
                showPopup(isSelected());
            }
        });

        JToggleButton toggle = rb.createToggleButton(SHOW_POPUP_COMMAND);
        // Keeps the toggle icon-only.
        toggle.setText(null);
        return toggle;
    }

    /**
     * Shows the popup.
     * 
     * @param triggeredByUser is the request coming from user or application logic
     */
    public void showPopup(boolean triggeredByUser) {
        // Brings the toggle and group action into the same state first. true shows the popup just
        // below the main button when that button is showing; false hides the popup only if it is
        // visible.
        setPopupSelected(triggeredByUser);

        if (triggeredByUser && mainButton.isShowing()) {
            popupMenu.show(mainButton, 0, mainButton.getHeight());
        } else if (popupMenu.isShowing()) {
            popupMenu.setVisible(false);
        }
    }

    private AbstractButton createMainButton() {
        // Reads the first command even in check box mode, so actionCommands must hold at least one
        // entry.
        String _commandKey = actionCommands.get(0);
        AbstractButton b;

        // Check box mode uses a toggle for this button's own command instead.
        if(displayMode == DisplayMode.CHECKBOXES){
        	 _commandKey = this.getActionCommand();
        	b = resources.createToggleButton(_commandKey);        	
        }
        else {
        	String nameOf = ResourceManager.nameOf(resources);
	        if (nameOf.equals(ResourcePath.VB_ANNOTATION.name())
	                || nameOf.equals(ResourcePath.VB_MEASUREMENT.name())) {
	            b = resources.createGroupToggle(_commandKey);
	        } else if (resources.getAction(_commandKey).isState()) {
	            b = resources.createToggleButton(_commandKey);
	        } else {
	            b = resources.createButton(_commandKey);
	        }
	
	        // Static icon mode keeps only the first command's icon, placed on a toggle for this
	        // button's own command. Later choices can change its icon but never its action.
	        if (displayMode == DisplayMode.ICONS_ONLY_STATIC) {
	            Icon icon = b.getIcon();
	            _commandKey = this.getActionCommand();
	            b = resources.createToggleButton(_commandKey);
	            b.setIcon(icon);
	        }
        }
        return b;
    }

    /**
     * Returns the mainButton of this MultiFunctionButton.
     * 
     * @return the mainButton.
     */
    public AbstractButton getMainButton() {
        return mainButton;
    }

    /**
     * Action applied to the mainButton.
     * 
     * @param _actionCommand the action command that should be applied.
     */
    public void applyCommand(String _actionCommand) {
        // Does nothing in check box mode or for a command with no popup button. For example, a
        // command that had no icon in the icon grid leaves the main button unchanged.
        if (displayMode != DisplayMode.CHECKBOXES && commandToButton.containsKey(_actionCommand)) {
            selectedCommand = _actionCommand;

            if (displayMode == DisplayMode.ICONS_ONLY_STATIC) {
                AbstractButton button = commandToButton.get(_actionCommand);
                // The early returns here also skip the text, tooltip and observer steps at the
                // end.
                if (button == null) {
                    return;
                }

                BaseAction action = (BaseAction) button.getAction();
                if (action == null) {
                    return;
                }

                // Prefers the action's large icon, then the resource icon. With neither, the main
                // button keeps its current icon.
                Icon ico = action.getSwingLargeIcon();

                if (ico != null) {
                    mainButton.setIcon(ico);
                } else {
                    ico = resources.getResourceManager().getIcon(_actionCommand);
                    if (ico != null) {
                        mainButton.setIcon(ico);
                    }
                }
            } else {
                // The main button takes over the entry button's action, so its enabled state,
                // tooltip and handler now come from that command.
                mainButton.setAction(commandToButton.get(_actionCommand).getAction());

                BaseAction action = (BaseAction) mainButton.getAction();

                // A missing large icon is filled in from iconToCommand and stored on the action
                // object itself rather than on the button.
                if (action.getSwingLargeIcon() == null) {
                    for (Map.Entry<Icon, Object> entry : this.iconToCommand.entrySet()) {
                        if (entry.getValue().equals(_actionCommand)) {
                            action.setSwingLargeIcon(entry.getKey());
                            break;
                        }
                    }
                }
            }

            // Clears any text the action set, keeping the main button icon-only.
            mainButton.setText(null);
            updateTooltip();
            notifyObservers(_actionCommand);
        }
    }

    /**
     * Adds an observer to the MultiFunction Button.
     * 
     * @param o the observer that should be added
     */
    public void addObserver(Observer o) {
        // applyCommand calls the observers in the order they were added.
        this.observers.add(o);
    }

    /**
     * Tells you how many observers are attached.
     * 
     * @return the number of observers attached.
     */
    public int countObservers() {
        return this.observers.size();
    }

    private void notifyObservers(String _actionCommandKey) {
        // The old key is this button's own action command, not the previously applied command.
        // Each observer receives a null Observable and the two-element array {old, new}.
        String oldCommandKey = (String) getAction().getValue(Action.ACTION_COMMAND_KEY);
        for (Observer o : this.observers) {
            o.update(null, new String[] { oldCommandKey, _actionCommandKey });
        }
    }

    /**
     * Returns the currently selected command.
     * 
     * @return the selected command.
     */
    public String getSelectedCommand() {
        return selectedCommand;
    }

    /**
     * Draws each label with its icon and greys out rows whose command button is disabled; null
     * entries get no icon.
     */
    private class IconCellRenderer extends DefaultListCellRenderer {

        private Map<Object, Icon> iconMap = null;

        public IconCellRenderer(Map<Object, Icon> iconMap) {
            this.iconMap = iconMap;
        }

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                boolean isSelected, boolean arg4) {

            JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, arg4);
            String command = value != null ? labelToCommand.get(value) : null;
            AbstractButton b = command != null ? getButtonMap().get(command) : null;

            if (b != null) {
                l.setEnabled(b.isEnabled());
            }

            l.setIcon(value != null ? this.iconMap.get(value) : null);

            return l;
        }
    }

    /**
     * Rows whose label has a check box are drawn by that JCheckBox itself, so its selected state
     * shows. Other rows fall back to the default label.
     */
    private class CheckBoxCellRenderer extends DefaultListCellRenderer {

        private Map<String, JCheckBox> checkBoxMap = null;

        public CheckBoxCellRenderer(Map<String, JCheckBox> checkBoxMap) {
            this.checkBoxMap = checkBoxMap;
        }

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean arg4) {

            JCheckBox cb = value != null ? this.checkBoxMap.get((String) value) : null;
            if (cb == null) {
                return super.getListCellRendererComponent(list, value, index, isSelected, arg4);
            }
            // Matches the list background, so check box rows show no selection highlight.
            cb.setBackground(list.getBackground());
            return cb;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(ACTION_SELECTED_KEY)) {
            String _actionCommandKey = (String) evt.getNewValue();

            // Compares references: a button that just stored this String in lastCommand skips its
            // own change, while other buttons sharing the action apply it.
            if (_actionCommandKey != null && _actionCommandKey != lastCommand) {
                lastCommand = _actionCommandKey;
                applyCommand(lastCommand);
            }
        }
    }

    @Override
    public void setEnabled(boolean newValue) {
        super.setEnabled(newValue);

        // The null checks cover calls made before initialize has created the buttons.
        if (this.mainButton != null) {
            // The main button stays disabled while its action is missing or disabled, even when
            // the whole control is enabled.
            if (mainButton.getAction() == null || !mainButton.getAction().isEnabled()) {
                mainButton.setEnabled(false);
            } else {
                mainButton.setEnabled(newValue);
            }
        }

        if (this.popupButton != null) {
            this.popupButton.setEnabled(newValue);
        }
    }

    /**
     * Gets the {@link TooltipMode}.
     * 
     * @return the tooltip mode
     */
    public TooltipMode getTooltipMode() {
        return tooltipMode;
    }

    /**
     * Sets the {@link TooltipMode}.
     * 
     * @param mode the tool tip mode
     */
    public void setTooltipMode(TooltipMode mode) {
        // Takes effect on the next updateTooltip call.
        this.tooltipMode = mode;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Refreshes the look-and-feel delegates of the popup tree before each showing, since the
        // popup may have been built under an earlier look and feel.
        SwingUtilities.updateComponentTreeUI(popupMenu);
        setActivePopup(popupMenu);
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // A closing popup deselects the toggle unless the pointer is over the toggle, or over the
        // main button when a group action exists. In that case the click that closed the popup is
        // left to set the toggle state.
        Point pp = MouseInfo.getPointerInfo().getLocation();

        if (!isPointInside(this.popupButton, pp)
                && (multiFunctionAction == null || !isPointInside(mainButton, pp))) {
            setPopupSelected(false);
        }

        // The active popup is cleared on both hide and cancel.
        setActivePopup((JPopupMenu) null);
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        setActivePopup((JPopupMenu) null);
    }

    /**
     * Lets other code find the popup opened by any instance; null when none is showing.
     */
    public static JPopupMenu getActivePopup() {
        return activePopup;
    }

    public static boolean hasActivePopup() {
        return activePopup != null;
    }

    private static void setActivePopup(JPopupMenu popup) {
        activePopup = popup;
    }

    /**
     * Returns the map that contains the {@link Icon}s mapped to the corresponding command.
     * 
     * @return the icon-command-map
     */
    protected Map<Icon, Object> getIconMap() {
        return iconToCommand;
    }

    /**
     * Keys are commands in the icon modes and labels in check box mode.
     */
    public Map<String, AbstractButton> getButtonMap() {
        return commandToButton;
    }
}
