/*
 * Keeps Swing actions in a map keyed by action code and fills each registered action's name,
 * accelerator, icons, tooltip and mnemonic from the resource manager. It also builds labels,
 * buttons, menus, panels, combo boxes and views for those actions through factories that each
 * receive this registry. Registration runs through configureAction, which marks the action as
 * localized by this registry and then calls bindAction. Binding puts the action into the root
 * component's action map and its key stroke into that component's WHEN_IN_FOCUSED_WINDOW input
 * map. No key binding exists until setRootComponent supplies a component; from then on, changing
 * the root unbinds every action from the old one and binds it to the new one. The create methods
 * only read the map through getAction and hand the result, possibly null, to a factory.
 */
package com.fenvonor.jiveX.tools.resources;

import com.fenvonor.jiveX.tools.resources.actions.ActionWrapper;
import com.fenvonor.jiveX.tools.resources.actions.KeyStrokeRegistry;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.resources.core.ToggleActionWrapper;
import com.fenvonor.jiveX.tools.resources.factories.ButtonFactory;
import com.fenvonor.jiveX.tools.resources.factories.CheckBoxFactory;
import com.fenvonor.jiveX.tools.resources.factories.ComboBoxFactory;
import com.fenvonor.jiveX.tools.resources.factories.ComponentFactory;
import com.fenvonor.jiveX.tools.resources.factories.LabelFactory;
import com.fenvonor.jiveX.tools.resources.factories.MenuItemFactory;
import com.fenvonor.jiveX.tools.resources.factories.MultiLineLabelFactory;
import com.fenvonor.jiveX.tools.resources.factories.TabbedPaneFactory;
import com.fenvonor.jiveX.tools.resources.factories.TextFieldFactory;
import com.fenvonor.jiveX.tools.resources.factories.TitledPanelFactory;
import com.fenvonor.jiveX.tools.resources.factories.TitledTextFieldFactory;
import com.fenvonor.jiveX.tools.resources.factories.ViewFactory2;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.custom.LabeledTextField;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent;
import com.fenvonor.jiveX.tools.swing.views.TristateCheckBox;
import com.fenvonor.jiveX.tools.swing.views.labels.LabelTextArea;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

public class ResourceActionRegistry {

    /**
     * Source of every text, icon, tooltip and formatter read here; it is fixed at construction.
     */
    private final IconResourceManager resourceBundle;
    /**
     * Actions by action code. The default ConcurrentHashMap rejects null keys and values, so a
     * null code in register or containsAction throws. setActions can swap in another map without
     * binding, unbinding or configuring anything.
     */
    private Map<String, BaseAction> actions;
    /**
     * Component whose action and input maps hold the key bindings. While it is null,
     * bindKeyStroke, unbindKeyStroke and unbindAction return without doing anything.
     */
    private JComponent rootComponent = null;

    /**
     * Field initializers run before the constructor body, so each factory receives this registry
     * while resourceBundle is still null and actions is still unset.
     */
    private ButtonFactory buttonFactory = new ButtonFactory(this);
    private MenuItemFactory menuFactory = new MenuItemFactory(this);
    private CheckBoxFactory toggleFactory = new CheckBoxFactory(this);
    private LabelFactory labelFactory = new LabelFactory(this);
    private ComboBoxFactory comboFactory = new ComboBoxFactory(this);
    private MultiLineLabelFactory viewPanelFactory = new MultiLineLabelFactory(this);
    private TextFieldFactory textFieldFactory = new TextFieldFactory(this);
    private TabbedPaneFactory tabFactory = new TabbedPaneFactory(this);
    private TitledPanelFactory panelFactory = new TitledPanelFactory(this);
    private ViewFactory2 viewFactory = new ViewFactory2(this);

    /**
     * Package-private, so instances can only be created within this package.
     */
    ResourceActionRegistry(IconResourceManager resourceBundle) {
        this.resourceBundle = resourceBundle;
        actions = new ConcurrentHashMap<String, BaseAction>();
    }

    public String getString(String name) {
        return getResourceManager().getResourceString(name);
    }

    public String formatString(String name, Object... args) {
        return getResourceManager().getFormattedString(name, args);
    }

    /**
     * Fetches the raw resource string and hands it, with the map, to the manager's formatter. The
     * varargs overload instead leaves both the lookup and the formatting to getFormattedString.
     */
    public String formatString(String name, Map<String, Object> map) {
        return getResourceManager().getFormatter().format(getResourceManager().getResourceString(name), map);
    }

    public final IconResourceManager getResourceManager() {
        return resourceBundle;
    }

    /**
     * Replaces the whole map. Key bindings already in the root component stay in place, and the
     * actions in the new map are neither configured nor bound.
     */
    void setActions(Map<String, BaseAction> actionMap) {
        actions = actionMap;
    }

    public boolean hasAction(String name) {
        return containsAction(name);
    }

    public boolean containsAction(String name) {
        return actions.containsKey(name);
    }

    public void register(BaseAction action) {
        // Uses the action's own command key as its action code.
        register(action.getActionCommandKey(), action);
    }

    public void register(String actionCode, BaseAction action) {
        // A null action only removes the map entry. Unlike unregister, this path never calls
        // unbindAction, so the root component's maps are left as they were.
        if (action == null) {
            actions.remove(actionCode);
            return;
        }
        actions.put(actionCode, action);
        configureAction(actionCode, action);
    }

    private void configureAction(String actionCode, BaseAction action) {
        // An action already localized by another registry keeps its texts and icons and only gets
        // its key binding here. An action already localized by this registry is read from the
        // resources again.
        if (action.isLocalized()) {
            if (action.getLocalizedBy() != this) {
                bindAction(actionCode, action);
                return;
            }
        }
        action.setLocalizedBy(this);
        String resKey = action.getResourceKey();
        // Without a resource key the action stays in the map but gets no texts and no key binding.
        if (!StringTool.isDefined(resKey)) {
            return;
        }
        // Each entry is looked up under the resource key plus a suffix. For resource key "OPEN"
        // the lookups are "OPEN.NAME", "OPEN.ACCELERATOR", "OPEN.MNEMONIC" and "OPEN.TOOLTIP".
        String actionName = resourceBundle.getResourceString(resKey + ".NAME");
        action.setName(actionName);
        // An accelerator set in code wins. The resource accelerator is read only when none is set,
        // so configuring the action again keeps the first one.
        if (action.getAcceleratorKey() == null) {
            // KeyStroke.getKeyStroke(String) returns null for a null or malformed string, so a
            // missing entry leaves the action without an accelerator and without a key binding.
            KeyStroke accelerator = KeyStroke.getKeyStroke(resourceBundle.getResourceString(resKey + ".ACCELERATOR"));
            action.setAcceleratorKey(accelerator);
            if (accelerator != null) {
                // Records the stroke's text against the action code in the KeyStrokeRegistry
                // singleton, which is shared beyond this registry.
                KeyStrokeRegistry.getInstance().register(accelerator.toString(), actionCode);
            }
        }
        // Binding has to follow the accelerator step, because bindKeyStroke skips any action whose
        // accelerator is still null.
        bindAction(actionCode, action);

        action.setIcon(resourceBundle.getIcon(resKey));
        action.setShortDescription(resourceBundle.getTooltip(resKey));
        action.setSmallIcon(resourceBundle.getSmallIcon(resKey));
        action.setSwingLargeIcon(resourceBundle.getPrimaryIcon(resKey));

        String keyName = resourceBundle.getResourceString(resKey + ".MNEMONIC");
        char mnemonic = 0;
        // Only the first character counts, so "Save" gives 'S'. A missing or empty entry gives 0.
        if (keyName != null && keyName.length() > 0) {
            mnemonic = keyName.charAt(0);
        }
        action.setMnemonic(mnemonic);
        // NB: TOOLTIP overrides DESCRIPTION...
        String desc = resourceBundle.getResourceString(resKey + ".TOOLTIP");
        // Without a TOOLTIP entry, the description read above stays in place.
        if (desc != null) {
            action.setShortDescription(desc);
        }
        /** handle missing resource (avoiding null strings etc.) */
        if (action.getName() != null || action.getIcon() != null || action.getValue(Action.SHORT_DESCRIPTION) != null) {
            return;
        }
        action.setName("< " + resKey + " >");
        action.setShortDescription("Resource is missing: " + resourceBundle.toString());
    }

    public BaseAction unregister(String actionCode) {
        BaseAction action = null;
        // Unbinding must come before removal, because unbindAction looks the action up in the map
        // to find its accelerator. If the entry were removed first, the key binding would stay in
        // the root component. An unknown code returns null and changes nothing.
        if (actions.containsKey(actionCode)) {
            unbindAction(actionCode);
            action = actions.remove(actionCode);
        }
        return action;
    }

    public void clear() {
        // Runs before the map is cleared for the same reason as in unregister: unbinding needs the
        // actions that are still in the map.
        unbindAll();
        actions.clear();
    }

    /**
     * bind an action to the context and add a shortcut (accelerator) with that context
     */
    private void bindAction(String actionCode, BaseAction action) {
        // Binds the action under its own accelerator.
        bindKeyStroke(actionCode, action, action.getAcceleratorKey());
    }

    /**
     * Unbind an action from a context and delete a shortcut (accelerator) with that context
     */
    private void unbindAction(String actionCode) {
        if (rootComponent == null) {
            return;
        }
        BaseAction action = actions.get(actionCode);
        // An action without an accelerator was never bound, so there is nothing to remove.
        if (action == null || action.getAcceleratorKey() == null) {
            return;
        }
        rootComponent.getActionMap().remove(actionCode);
        rootComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(action.getAcceleratorKey());
    }

    /**
     * Binds the action under the given key stroke instead of its accelerator; skipped when the
     * action has no accelerator of its own.
     */
    public void bindKeyStroke(String actionCode, BaseAction action, KeyStroke stroke) {
        if (rootComponent == null || action.getAcceleratorKey() == null) {
            return;
        }
        // ResourceAction instances go into the action map wrapped in an ActionWrapper, CheckAction
        // instances in a ToggleActionWrapper that flips their state first; all other actions are
        // stored as they are.
        if (action instanceof ResourceAction) {
            rootComponent.getActionMap().put(actionCode, new ActionWrapper(action));
        } else if (action instanceof CheckAction) {
            rootComponent.getActionMap().put(actionCode, new ToggleActionWrapper(action));
        } else {
            rootComponent.getActionMap().put(actionCode, action);
        }
        // The input map maps the stroke to the action code, and the action map maps that code to
        // the action. Swing resolves a key press through both maps, so both entries must use the
        // same code. WHEN_IN_FOCUSED_WINDOW makes the stroke fire while any component in the
        // root's window has focus.
        rootComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, actionCode);
    }

    /**
     * Removes the code's action map entry even if other strokes still point to it, and removes the
     * stroke whatever code it maps to.
     */
    public void unbindKeyStroke(String actionCode, KeyStroke stroke) {
        if (rootComponent != null) {
            rootComponent.getActionMap().remove(actionCode);
            rootComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(stroke);
        }
    }

    /**
     * Binds each registered action to the current root. Callers invoke it only after assigning a
     * non-null root.
     */
    private void bindAll() {
        for (String actionCode : actions.keySet()) {
            BaseAction action = actions.get(actionCode);
            bindAction(actionCode, action);
        }
    }

    /**
     * Works on whatever root the field currently holds, so callers must run it before replacing
     * the root.
     */
    private void unbindAll() {
        for (String actionCode : actions.keySet()) {
            unbindAction(actionCode);
        }
    }

    /**
     * Returns null for an unregistered code. Most create methods below pass that null straight on
     * to their factory.
     */
    public BaseAction getAction(String cmd) {
        return actions.get(cmd);
    }

    /**
     * Names come from each action's getActionKey. This can differ from the code used in
     * register(String, BaseAction). The order follows map iteration.
     */
    public List<String> getActionNames() {
        List<String> names = new ArrayList<String>();
        for (BaseAction action : actions.values()) {
            names.add(action.getActionCommandKey());
        }
        return names;
    }

    public boolean isEmpty() {
        return actions.isEmpty();
    }

    // ********************************************************************************************

    public JLabel createLabel(String key) throws NoSuchElementException {
        return labelFactory.createLabel(key);
    }

    public JLabel createHeaderLabel(String key) throws NoSuchElementException {
        // The public names and the factory methods differ here: this header label comes from the
        // factory's createTextLabel, and createTitleLabel comes from its createIconLabel.
        return labelFactory.createTextLabel(key);
    }

    public JLabel createTitleLabel(String key) throws NoSuchElementException {
        return labelFactory.createIconLabel(key);
    }

    public JLabel createTextLabel(String key) {
        return labelFactory.createSmallIconLabel(key);
    }

    public LabelTextArea createView2(String key) {
        return viewPanelFactory.createMultiLineLabel(key);
    }

    public void setLabelText(JLabel label, String key) {
        // Reads the entry through getName, not getString. A null result leaves the label's current
        // text in place.
        String text = resourceBundle.getName(key);
        if (text != null) {
            label.setText(text);
        }
    }

    // ********************************************************************************************

    public JTextField createTextField(final String key) throws NoSuchElementException {
        return textFieldFactory.createTextField(key);
    }

    public LabeledTextField createResourceComponent(final String key) throws NoSuchElementException {
        // Built by the static factory directly from the resource manager, without using this
        // registry's actions.
        return TitledTextFieldFactory.create(key, resourceBundle);
    }

    public LabeledTextField createResourceComponent(final String key, final int textFieldWidth) {
        return TitledTextFieldFactory.createWithColumns(key, resourceBundle, textFieldWidth);
    }

    // ********************************************************************************************

    public JPanel createPanel(LayoutManager layout) {
        return panelFactory.createPanel(layout);
    }

    public JPanel createBorderPanel(final String key) throws NoSuchElementException {
        // Builds a new CezanneBorderLayout on every call, so panels never share a layout instance.
        CezanneBorderLayout layout = new CezanneBorderLayout();
        return panelFactory.createTitledPanel(key, layout);
    }

    public JPanel createPanel(final String key, LayoutManager layout) {
        return panelFactory.createTitledPanel(key, layout);
    }

    /**
     * Makes the same factory call as createCollapsiblePanel.
     */
    public JPanel createPanel(final String key, JComponent comp) throws NoSuchElementException {
        return panelFactory.createCollapsiblePanel(key, comp);
    }

    public JPanel createCollapsiblePanel(final String key, JComponent comp) throws NoSuchElementException {
        return panelFactory.createCollapsiblePanel(key, comp);
    }

    public JPanel createTitledPanel(final String key, JComponent comp) {
        // Goes to the factory's createExpandablePanel, not to a titled-panel method.
        return panelFactory.createExpandablePanel(key, comp);
    }

    public void addTab(final String key, final JTabbedPane tabbedPane, final JComponent comp) throws NoSuchElementException {
        // The factory takes the arguments in a different order: tabbed pane, component, key.
        tabFactory.addTab(tabbedPane, comp, key);
    }

    // ********************************************************************************************

    public JButton createButton(String key) {
        // Uses the registered action's resource key in place of the code when there is one. The
        // button shows text when there is no action or no icon. For example, code "CMD_SAVE"
        // registered with resource key "SAVE" and an icon yields createIconButton("SAVE", action).
        BaseAction action = getAction(key);
        String resKey = key;
        if (action != null) {
            resKey = action.getResourceKey();
        }
        if (action == null || action.getIcon() == null) {
            return buttonFactory.createTextButton(resKey, action);
        }
        return buttonFactory.createIconButton(resKey, action);
    }

    public JButton createIconButton(String key) {
        BaseAction action = getAction(key);
        // Passes the key unchanged. Only createButton, createPlainButton, createActionButton and
        // the large variant translate the key to the action's resource key.
        return buttonFactory.createEventControllableButton(key, action);
    }

    public JButton createPlainButton(String key) {
        BaseAction action = getAction(key);
        String resKey = key;
        if (action != null) {
            resKey = action.getResourceKey();
        }
        return buttonFactory.createTextButton(resKey, action);
    }

    public JButton createActionButton(String key) {
        BaseAction action = getAction(key);
        String resKey = key;
        if (action != null) {
            resKey = action.getResourceKey();
        }
        return buttonFactory.createSmallIconButton(resKey, action);
    }

    public JButton createButton(String key, boolean large) {
        if (large) {
            // The large variant reads the resource key from the action directly, so the key must
            // belong to a registered action. Otherwise it falls back to the plain createButton.
            BaseAction action = getAction(key);
            return buttonFactory.createIconTextButton(action.getResourceKey(), action);
        }
        return createButton(key);
    }

    public JButton createFlatButton(String key) {
        BaseAction action = getAction(key);
        return buttonFactory.createBorderlessButton(key, action);
    }

    public JButton createSmallButton(String key) {
        BaseAction action = getAction(key);
        return buttonFactory.createBorderlessSmallIconButton(key, action);
    }

    public JToggleButton createToggleButton(String key) {
        BaseAction action = getAction(key);
        return buttonFactory.createToggleIconButton(key, action);
    }

    public JToggleButton createSelectableToggle(String key) {
        BaseAction action = getAction(key);
        return buttonFactory.createToggleTextButton(key, action);
    }

    public JToggleButton createPressToggle(String key) {
        BaseAction action = getAction(key);
        return buttonFactory.createToggleIconTextButton(key, action);
    }

    public JToggleButton createLatchToggle(String key) {
        BaseAction action = getAction(key);
        return buttonFactory.createToggleSmallIconTextButton(key, action);
    }

    public JToggleButton createSwitchToggle(String key) {
        BaseAction action = getAction(key);
        return buttonFactory.createToggleSmallIconButton(key, action);
    }

    public JCheckBox createCheckBox(String key) {
        BaseAction action = getAction(key);
        return toggleFactory.createTextCheckBox(key, action);
    }

    public TristateCheckBox createCheckBoxView(String key) {
        BaseAction action = getAction(key);
        return toggleFactory.createIconCheckBoxView(key, action);
    }

    public JRadioButton createRadioButton(String key) {
        BaseAction action = getAction(key);
        return buttonFactory.createRadioButton(key, action);
    }

    public JButton createEmptyButton() {
        JButton button = new JButton();
        // The icon comes from the JIVEX_CLIENT bundle in the global ResourceRegistry, not from
        // this registry's manager, and no action is attached to the button.
        button.setIcon(ResourceRegistry.getBundle(ResourceKey.JIVEX_CLIENT).getIcon("CMD_EMPTY"));
        return button;
    }

    // ********************************************************************************************

    public PopupWidthComboBox createComboBox(String key, KeyProvider listItemCreator) {
        // Same as the three-argument form with refreshPrototype set to false.
        return createComboBox(key, listItemCreator, false);
    }

    public PopupWidthComboBox createComboBox(final String key, final KeyProvider listItemCreator, final boolean refreshPrototype) {
        final BaseAction action = getAction(key);
        // The key only selects the action; the factory never receives the key itself.
        return comboFactory.createComboBox(action, listItemCreator, refreshPrototype);
    }

    public JComboBox createComboBox(final String key, final Vector data) {
        final BaseAction action = getAction(key);
        return comboFactory.createComboBox(action, data);
    }

    public JTextArea createTextArea(String key) {
        // Reads no resources at all; the key is used only to name the text area.
        JTextArea textArea = new JTextArea();
        ComponentNamer.setTextComponentName(textArea, key);
        return textArea;
    }

    public JMenu createMenu(String key) {
        BaseAction action = getAction(key);
        return menuFactory.createMenu(key, action);
    }

    public JMenuItem createMenuItem(String key) {
        BaseAction action = getAction(key);
        return menuFactory.createDefaultMenuItem(key, action);
    }

    public JMenuItem createSimpleMenuItem(String key) {
        BaseAction action = getAction(key);
        return menuFactory.createSmallIconTextMenuItem(key, action);
    }

    public JCheckBoxMenuItem createCheckBoxMenuItem(String key) {
        BaseAction action = getAction(key);
        return menuFactory.createCheckBoxMenuItem(key, action);
    }

    public JRadioButtonMenuItem createRadioMenuItem(String key) {
        BaseAction action = getAction(key);
        return menuFactory.createRadioButtonMenuItem(key, action);
    }

    public JMenuItem createMenuItem(String key, int[] values) {
        BaseAction action = getAction(key);
        // The values array goes unchanged to the factory's createLutMenuItem.
        return menuFactory.createLutMenuItem(key, action, values);
    }

    /*
         Toggle Buttons
    */

    public JToggleButton createToolToggle(String key) {
        BaseAction action = getAction(key);
        return buttonFactory.createAnnotationButton(key, action);
    }

    public JToggleButton createGroupToggle(String key) {
        BaseAction action = getAction(key);
        return buttonFactory.createRightClickToggleButton(key, action);
    }

    /*
        Components
    */

    public JButton createLinkedButton(String key, String popup) {
        BaseAction action = getAction(key);
        // The popup action is looked up under its own code; either action may be null if its code
        // is unregistered.
        BaseAction popupAction = getAction(popup);
        return buttonFactory.createPopupButton(key, action, popupAction);
    }

    public JToggleButton createLinkedToggle(String key, String popup) {
        BaseAction action = getAction(key);
        BaseAction popupAction = getAction(popup);
        return buttonFactory.createTogglePopupButton(key, action, popupAction);
    }

    public JToggleButton createGroupedToggle(String key, String popup) {
        BaseAction action = getAction(key);
        BaseAction popupAction = getAction(popup);
        return buttonFactory.createPopupRightButton(key, action, popupAction);
    }

    public JComponent createComponent(String key, BaseAction action, List<String> oActionKeys) {
        // Takes the action from the caller instead of looking it up, so it can be an action that
        // is not in the map.
        return buttonFactory.createMultiFunctionButton(key, action, oActionKeys);
    }

    public JButton createOptionButton(String key, List<String> oActionKeys) {
        BaseAction action = getAction(key);
        return buttonFactory.createIconsTextMultiFunctionButton(key, action, oActionKeys);
    }

    public JButton createChoiceButton(String key, List<String> oActionKeys) {
        BaseAction action = getAction(key);
        return buttonFactory.createIconsMultiFunctionButton(key, action, oActionKeys);
    }

    public JButton createDropdownButton(String key, List<String> oActionKeys) {
        BaseAction action = getAction(key);
        return buttonFactory.createStaticIconsMultiFunctionButton(key, action, oActionKeys);
    }

    public JButton createSplitButton(String key, List<String> oActionKeys) {
        BaseAction action = getAction(key);
        return buttonFactory.createCheckBoxesMultiFunctionButton(key, action, oActionKeys);
    }

    public JMenuItem createPopupItem(String key) {
        BaseAction action = getAction(key);
        return menuFactory.createDefaultMenuItem(key, action);
    }

    /*
         Views
*/

    public LabeledComponent createView(String actionKey) {
        // Uses ViewFactory2.ViewMode.STANDARD.
        return createView(actionKey, ViewFactory2.ViewMode.STANDARD);
    }

    public LabeledComponent createView(String actionKey, ViewFactory2.ViewMode viewMode) {
        BaseAction action = getAction(actionKey);
        return viewFactory.createView(actionKey, action, null, null, viewMode);
    }

    public LabeledComponent createView(String actionKey, JComponent view) {
        BaseAction action = getAction(actionKey);
        // The cast on null selects the factory overload that takes a label and a view.
        return viewFactory.createView(actionKey, action, (JLabel) null, view);
    }

    public LabeledComponent createLabeledComponent(JLabel label, JComponent view) {
        return createView(label, view);
    }

    public LabeledComponent createView(JLabel label, JComponent view) {
        // Passes an empty key and a null action, so the view relies only on the given label and
        // component.
        return viewFactory.createView("", null, label, view);
    }

    /*
         Generic
*/
    public JComponent createComponent(final String key, final ComponentFactory.ComponentStyle componentStyle, final Object options) {
        // Picks the factory from the style's type. A type without a case here returns null, and
        // the action passed along may be null.
        JComponent component = null;
        BaseAction action = getAction(key);
        switch (componentStyle.getType()) {
            case TEXTFIELD:
                component = textFieldFactory.create(key, action, componentStyle, options);
                break;
            case BUTTON:
                component = buttonFactory.create(key, action, componentStyle, options);
                break;
            case CHECKBOX:
                component = toggleFactory.create(key, action, componentStyle, options);
                break;
            case MENU:
                component = menuFactory.create(key, action, componentStyle, options);
                break;
            case PANEL:
                component = panelFactory.create(key, action, componentStyle, options);
                break;
            case TABBED_PANE:
                component = tabFactory.create(key, action, componentStyle, options);
                break;
            case VISUSINPUTFIELD:
                component = viewFactory.create(key, action, componentStyle, options);
                break;
            case LABEL:
                component = labelFactory.create(key, action, componentStyle, options);
                break;
            case MULTILINELABEL:
                component = viewPanelFactory.create(key, action, componentStyle, options);
                break;
            case COMBOBOX:
                component = comboFactory.create(key, action, componentStyle, options);
                break;
        }
        return component;
    }

    // ********************************************************************************************

    /**
     * Set the root component used by this Actionmap/Inputmap... Bind all actions to context (root component, superseding older component)
     */
    public void setRootComponent(JComponent rootComponent) {
        // The first non-null root binds every registered action. A null argument while no root is
        // set does nothing.
        if (this.rootComponent == null) {
            if (rootComponent == null) {
                return;
            }
            this.rootComponent = rootComponent;
            if (actions.isEmpty()) {
                return;
            }
            bindAll();
            return;
        }
        // Passing the current root again returns early instead of binding everything a second
        // time.
        if (this.rootComponent == rootComponent) {
            return;
        }
        // With no actions there are no bindings to move, so the root is just replaced.
        if (actions.isEmpty()) {
            this.rootComponent = rootComponent;
            return;
        }
        // unbindAll works on the field, so it has to run while the old root is still stored there.
        // For example, moving from root A to B removes every binding from A, stores B and then
        // binds to B. Passing null instead removes the bindings from A and stops.
        unbindAll();
        this.rootComponent = rootComponent;
        if (this.rootComponent == null) {
            return;
        }
        bindAll();
    }

    public JComponent getRootComponent() {
        return rootComponent;
    }

    /**
     * set the root component to null, so no action is handled
     */
    public void clearRootComponent() {
        // Skips unbinding when there can be no bindings, either because the map is empty or
        // because no root is set.
        if (!actions.isEmpty() && rootComponent != null) {
            unbindAll();
        }
        rootComponent = null;
    }

    /**
     * Clears the owner of each action specified by codes and configures it again from the resources.
     */
    public void detachActions(List<String> actionCodes) {
        for (String actionCode : actionCodes) {
            BaseAction action = getAction(actionCode);
            // Codes with no registered action are skipped.
            if (action != null) {
                action.setLocalizedBy(null);
                configureAction(actionCode, action);
            }
        }
    }

    // ********************************************************************************************
    // The names the callers of the first-commit ActionManager use for the members above

    public String getText(String name) {
        return getString(name);
    }

    public void addAction(BaseAction action) {
        register(action);
    }

    public void addAction(String actionCode, BaseAction action) {
        register(actionCode, action);
    }

    public void registerAction(BaseAction action) {
        register(action);
    }

    /**
     * Unlike the private two-argument bindAction, which only binds a key stroke, this public
     * overload fully registers and configures the action.
     */
    public void bindAction(BaseAction action) {
        register(action);
    }

    public BaseAction removeAction(String actionCode) {
        return unregister(actionCode);
    }

    public JButton getButton(String key) {
        return createButton(key);
    }

    public JCheckBox getCheckBox(String key) {
        return createCheckBox(key);
    }

    public IconResourceManager getResourceBundle() {
        return getResourceManager();
    }

    public IconResourceManager getActionTexts() {
        return getResourceManager();
    }

    public JButton createButtonOrDefault(String key, boolean large) {
        return createButton(key, large);
    }

    public JToggleButton createCheckToggle(String key) {
        return createSelectableToggle(key);
    }

    public JLabel createPlainLabel(String key) {
        return createTextLabel(key);
    }

    public JPanel createWrappedPanel(String key, JComponent comp) {
        return createCollapsiblePanel(key, comp);
    }

    public JComboBox createComboBoxFromVector(String key, Vector data) {
        return createComboBox(key, data);
    }

    public JMenu getMenu(String key) {
        return createMenu(key);
    }

    public JMenuItem getItem(String key) {
        return createMenuItem(key);
    }

    public JCheckBoxMenuItem getCheckBoxItem(String key) {
        return createCheckBoxMenuItem(key);
    }

    public JRadioButtonMenuItem getRadioMenuItem(String key) {
        return createRadioMenuItem(key);
    }

    /**
     * The list menu button of the first-commit callers, which take it as the first-commit MultiFunctionButton (the
     * button with static icons that their action manager made).
     */
    public JButton createListMenuButton(String key, List<String> oActionKeys) {
        // Builds the button directly with this registry and the ICONS_ONLY_STATIC display mode
        // instead of going through buttonFactory. The looked-up action may be null.
        return new com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton(getAction(key), oActionKeys, this,
                com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton.DisplayMode.ICONS_ONLY_STATIC);
    }

    public LabeledComponent createViewDefault(String actionKey) {
        return createView(actionKey);
    }

    public LabeledComponent createViewWithComponent(String actionKey, JComponent view) {
        return createView(actionKey, view);
    }

    public LabeledComponent createViewWithLabel(JLabel label, JComponent view) {
        return createView(label, view);
    }
}
