/*
 * Keeps a keyed set of actions, fills them with localized text, icons, mnemonics and accelerators,
 * and builds Swing components from them. Actions enter through addAction, which stores them and
 * runs configureAction to read properties from the icon resource manager under the action's
 * resource id. When a root component is set, each action with an accelerator is placed in that
 * root's action map and focused-window input map, and it is taken out again when the action is
 * removed or the root changes. The create methods look up the action by key and pass it, possibly
 * null, to one of the factories, which all share this manager.
 */
package com.fenvonor.jiveX.tools.resources;

import com.fenvonor.jiveX.tools.resources.actions.VisusActionAcceleratorMap;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.resources.core.ToggleActionWrapper;
import com.fenvonor.jiveX.tools.resources.factories.ButtonFactory;
import com.fenvonor.jiveX.tools.resources.factories.CheckBoxFactory;
import com.fenvonor.jiveX.tools.resources.factories.ComboBoxFactory;
import com.fenvonor.jiveX.tools.resources.factories.ComponentFactory;
import com.fenvonor.jiveX.tools.resources.factories.LabelFactory;
import com.fenvonor.jiveX.tools.resources.factories.LabelFactory2;
import com.fenvonor.jiveX.tools.resources.factories.MenuFactory;
import com.fenvonor.jiveX.tools.resources.factories.PanelFactory;
import com.fenvonor.jiveX.tools.resources.factories.TabbedPaneFactory;
import com.fenvonor.jiveX.tools.resources.factories.TextFieldFactory;
import com.fenvonor.jiveX.tools.resources.factories.TitledTextFieldFactory;
import com.fenvonor.jiveX.tools.resources.factories.ViewFactory2;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.jiveX.tools.swing.combo.ItemLabelProvider;
import com.fenvonor.jiveX.tools.swing.custom.LabeledTextField;
import com.fenvonor.jiveX.tools.swing.views.TristateCheckBox;
import com.fenvonor.jiveX.tools.swing.views.aa.LabeledField;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundTextArea;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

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

@SuppressWarnings("rawtypes")
public class ActionManager {

	/**
	 * Keyed by command key, which may differ from the action's own command key when the
	 * two-argument addAction is used. It starts as a ConcurrentHashMap but setActionMap can swap
	 * in any map.
	 */
	private Map<String, BaseAction> actions;

	/**
	 * Target of keyboard bindings. While it is null, binding calls return without effect, and
	 * setRootComponent binds all stored actions once it is set.
	 */
	private JComponent rootComponent = null;
	private final IconResourceManager resourceManager;
	/**
	 * Each factory gets this manager at construction, so factories and manager share one action
	 * set and one resource manager.
	 */
	private ButtonFactory buttonFactory = new ButtonFactory(this);
	private MenuFactory menuFactory = new MenuFactory(this);
	private CheckBoxFactory checkBoxFactory = new CheckBoxFactory(this);
	private LabelFactory labelFactory = new LabelFactory(this);
	private ComboBoxFactory comboFactory = new ComboBoxFactory(this);
	private LabelFactory2 viewFactory = new LabelFactory2(this);
	private TextFieldFactory textFieldFactory = new TextFieldFactory(this);
	private TabbedPaneFactory tabbedPaneFactory = new TabbedPaneFactory(this);
	private PanelFactory panelFactory = new PanelFactory(this);
	private ViewFactory2 dialogFactory = new ViewFactory2(this);

	/**
	 * Package-private, so instances are created only from within this package.
	 */
	ActionManager(IconResourceManager resourceManager) {
		this.resourceManager = resourceManager;
		actions = new ConcurrentHashMap<String, BaseAction>();
	}

	/**
	 * Returns text from resource bundle.
	 * 
	 * @param key
	 *            resource name
	 * @return text of a resource
	 */
	public String getText(String key) {
		return getResourceManager().getResourceString(key);
	}

	/**
	 * Returns formatted text resource.
	 * 
	 * @param key
	 *            resource name
	 * @param params
	 *            arguments used in output of text parts
	 * @return the formatted text resource
	 */
	public String formatText(String key, Object... params) {
		// The varargs form and the map form below reach two format overloads of the resource
		// manager, one with positional arguments and one with named values.
		return getResourceManager().format(key, params);
	}

	/**
	 * Returns text output with parameters by key of a map.
	 * 
	 * @param key
	 *            name of text resource
	 * @param params
	 *            map of values used in string pattern
	 * @return text string with content of the text resource
	 */
	public String formatTextMap(String key, Map<String, Object> params) {
		return getResourceManager().format(key, params);
	}

	public IconResourceManager getResourceManager() {
		return resourceManager;
	}

	/**
	 * Replaces the whole store without unbinding the old actions or binding the new ones. Call it
	 * before a root component is set, or rebind afterwards.
	 */
	void setActionMap(Map<String, BaseAction> actionMap) {
		this.actions = actionMap;
	}

	public boolean hasAction(String commandKey) {
		return containsAction(commandKey);
	}

	/**
	 * Searches for an action by command key name within the whole set ba
	 * actions.
	 * 
	 * @param commandKey
	 *            name used as a key to identify a specific action.
	 * @return true if actions contains a value with this key.
	 */
	public boolean containsAction(String commandKey) {
		return actions.containsKey(commandKey);
	}

	public void addAction(BaseAction action) {
		// Uses the action's own command key as the map key, so getActionNames reports the same key
		// for actions added this way.
		addAction(action.getActionCommandKey(), action);
	}

	/**
	 * Enters an action into this container. It provides action name, icons,
	 * mnemonic, short and long description and an accelerator key, the
	 * accelerator key only if not already present. A <code>null</code> action
	 * removes the entry.
	 * 
	 * @param commandKey
	 *            name used as key to collect actions within the container.
	 * @param action
	 *            an action instance.
	 */
	public void addAction(String commandKey, BaseAction action) {
		// A null action only drops the map entry. Its keyboard binding on the root is left as it
		// is, unlike removeAction.
		if (action == null) {
			actions.remove(commandKey);
		} else {
			actions.put(commandKey, action);
			// Configuring after the put means the action is already in the store when it is bound
			// to the root component.
			configureAction(commandKey, action);
		}
	}

	/**
	 * Reads the action's properties from resource keys built from its resource id plus a suffix.
	 * For example, id SAVE reads SAVE.NAME, SAVE.ACCELERATOR, SAVE.MNEMONIC and SAVE.TOOLTIP, and
	 * the icons come from the id itself. It returns early, without binding, when the id is not
	 * defined.
	 */
	private void configureAction(String commandKey, BaseAction action) {
		// actions localized by another manager are only bound
		if (action.isLocalized() && action.getLocalizedBy() != this) {
			// The action keeps the name and icons set by its other manager, but its accelerator is
			// still mapped on this manager's root.
			bindAction(commandKey, action);
			return;
		}
		// Claims the action for this manager, so a later addAction on another manager only binds
		// it.
		action.setLocalizedBy(this);

		String resourceId = action.getActionCommand2();
		if (!StringTool.isDefined(resourceId)) {
			return;
		}

		// adds properties of action
		action.setName(resourceManager.getResourceString(resourceId + ".NAME"));
		// An accelerator the action already has is kept. KeyStroke.getKeyStroke yields null for a
		// missing or unparsable string, which leaves the action with no accelerator and skips the
		// global registration.
		if (action.getAcceleratorKey() == null) {
			KeyStroke key = KeyStroke.getKeyStroke(resourceManager.getResourceString(resourceId + ".ACCELERATOR"));
			action.setAcceleratorKey(key);

			if (key != null) {
				// Records the stroke's string form against the command key in the shared
				// accelerator map, separate from the root's input map.
				VisusActionAcceleratorMap.getInstance().addAccelerator(key.toString(), commandKey);
			}
		}
		// Bound after the accelerator is set, because bindAction skips actions without one.
		bindAction(commandKey, action);
		action.setSwingLargeIcon(resourceManager.getIcon(resourceId));
		action.setSmallIcon(resourceManager.getSmallIcon(resourceId));
		action.setSelectedIcon(resourceManager.getSelectedIcon(resourceId));
		action.setPressedIcon(resourceManager.getPressedIcon(resourceId));
		String nemonicKey = resourceManager.getResourceString(resourceId + ".MNEMONIC");
		// Only the first character of the mnemonic string is used. A null or empty string gives 0.
		action.setMnemonic((nemonicKey == null || nemonicKey.length() == 0) ? 0 : nemonicKey.charAt(0));

		String shortDesc = resourceManager.getResourceString(resourceId + ".TOOLTIP");
		if (shortDesc != null) {
			// The tooltip text becomes both the long and the short description. Without a tooltip,
			// both stay as they were.
			action.setLongDescription(shortDesc);
			action.setShortDescription(shortDesc);
		}

		// When neither a name nor any of the checked icons was found, the action would render
		// blank. It gets a visible placeholder such as "< SAVE >" and a short description that
		// names the resource manager.
		if (action.getName() == null && action.getSwingLargeIcon() == null && action.getSmallIcon() == null) {

			action.setName("< " + resourceId + " >");
			action.setShortDescription("Resource is missing: " + resourceManager.toString());
		}
	}

	public BaseAction removeAction(String commandKey) {
		BaseAction action = null;

		// The binding is removed first, because unbindFromComponent looks the action up in the map
		// to find its accelerator. Removing the entry first would leave the keystroke mapped on
		// the root.
		if (actions.containsKey(commandKey)) {
			unbindFromComponent(commandKey);
			action = actions.remove(commandKey);
		}
		return action;
	}

	public void clearActions() {
		// Unbinds while the entries still exist, for the same reason as in removeAction.
		unbindAll();
		actions.clear();
	}

	private void bindAction(String commandKey, BaseAction action) {
		// Both guards are required. Without a root there is nothing to bind to, and without an
		// accelerator there is no stroke to put in the input map.
		if (rootComponent == null || action.getAcceleratorKey() == null) {
			return;
		}

		// Check actions go into the action map inside a ToggleActionWrapper, while other actions
		// are stored directly.
		if (action instanceof CheckAction) {
			rootComponent.getActionMap().put(commandKey, new ToggleActionWrapper(action));
		} else {
			rootComponent.getActionMap().put(commandKey, action);
		}

		// WHEN_IN_FOCUSED_WINDOW makes the stroke fire whenever the root's window has focus, not
		// only when the root itself is focused.
		rootComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(action.getAcceleratorKey(), commandKey);
	}

	/**
	 * Works like bindAction but maps the given stroke instead of the accelerator. It still returns
	 * without binding when the action has no accelerator.
	 */
	public void bindKeyStroke(String commandKey, BaseAction action, KeyStroke stroke) {
		if (rootComponent == null || action.getAcceleratorKey() == null) {
			return;
		}

		if (action instanceof CheckAction) {
			rootComponent.getActionMap().put(commandKey, new ToggleActionWrapper(action));
		} else {
			rootComponent.getActionMap().put(commandKey, action);
		}

		rootComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, commandKey);
	}

	/**
	 * The keystroke to remove is the action's accelerator, the one bindAction registered.
	 */
	private void unbindFromComponent(String commandKey) {
		BaseAction action = actions.get(commandKey);
		if (rootComponent == null || action == null || action.getAcceleratorKey() == null) {
			return;
		}

		rootComponent.getActionMap().remove(commandKey);
		rootComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(action.getAcceleratorKey());

	}

	/**
	 * Unlike unbindFromComponent, this does not consult the store, so it also removes strokes
	 * bound through bindKeyStroke.
	 */
	public void unbindKeyStroke(String commandKey, KeyStroke stroke) {
		if (rootComponent != null) {
			rootComponent.getActionMap().remove(commandKey);
			rootComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(stroke);
		}
	}

	private void bindAll() {
		// Each iteration calls get again. With the default ConcurrentHashMap, the loop tolerates
		// entries changing while it runs.
		for (String key : actions.keySet()) {
			bindAction(key, actions.get(key));
		}
	}

	private void unbindAll() {
		for (String key : actions.keySet()) {
			unbindFromComponent(key);
		}
	}

	/**
	 * Finds an action by its key.
	 * 
	 * @param commandKey
	 *            name used as key to collect actions within the container
	 * @return instance of action with a given key, or <code>null</code> if no
	 *         action with this key is available.
	 */
	public BaseAction getAction(String commandKey) {
		return actions.get(commandKey);
	}

	/**
	 * Collects each action's own command key, not the map key. An action stored under a different
	 * key through the two-argument addAction is listed by its own key. The order follows the map's
	 * iteration.
	 */
	public List<String> getActionNames() {
		List<String> names = new ArrayList<String>();
		for (BaseAction action : actions.values()) {
			names.add(action.getActionCommandKey());
		}
		return names;
	}

	/**
	 * @return true if there is no action in set.
	 */
	public boolean hasNoActions() {
		return actions.isEmpty();
	}

	public JLabel createLabel(String commandKey) throws NoSuchElementException {
		// The label methods, like the other create methods, pass only the key, and the named
		// factory method decides what resource to read. The order of the factory methods does not
		// always follow the name of the manager method.
		return labelFactory.createTextLabel(commandKey);
	}

	public JLabel createTitleLabel(String commandKey) throws NoSuchElementException {
		return labelFactory.createPlainLabel(commandKey);
	}

	public JLabel createWrappedLabel(String commandKey) throws NoSuchElementException {
		return labelFactory.createIconLabel(commandKey);
	}

	public JLabel createPlainLabel(String commandKey) {

		return labelFactory.createSmallIconLabel(commandKey);

	}

	public BoundTextArea createView(String commandKey) {
		return viewFactory.createMultiLineLabel(commandKey);
	}

	public void setLabelText(JLabel label, String commandKey) {
		// The label keeps its current text when the resource manager has no name for the key.
		String text = resourceManager.getName(commandKey);
		if (text != null) {
			label.setText(text);
		}
	}

	/**
	 * A registered action is passed to the factory, so the field is built from it. Otherwise the
	 * field is built from the key alone.
	 */
	public JTextField createTextField(String commandKey) throws NoSuchElementException {
		BaseAction action = getAction(commandKey);
		if (action != null) {
			return textFieldFactory.createTextField(commandKey, action);
		}
		return textFieldFactory.createTextField(commandKey);
	}

	public LabeledTextField createCustomComponent(String commandKey) throws NoSuchElementException {
		// Built through a static factory that reads the resource manager directly. No action
		// lookup takes place.
		return TitledTextFieldFactory.create(commandKey, resourceManager);
	}

	public LabeledTextField createSizedComponent(String commandKey, int length) {
		return TitledTextFieldFactory.createWithColumns(commandKey, resourceManager, length);
	}

	public JPanel createPanel(LayoutManager layout) {

		return panelFactory.createPanel(layout);
	}

	public JPanel createBorderPanel(String commandKey) throws NoSuchElementException {
		// Uses a new CezanneBorderLayout as the layout. createNamedPanel lets the caller choose
		// the layout instead.
		return panelFactory.createTitledPanel(commandKey, new CezanneBorderLayout());
	}

	public JPanel createNamedPanel(String commandKey, LayoutManager layout) {
		return panelFactory.createTitledPanel(commandKey, layout);
	}

	public JPanel createWrappedPanel(String commandKey, JComponent target) throws NoSuchElementException {
		return panelFactory.createCollapsiblePanel(commandKey, target);
	}

	public JPanel createComponentPanel(String commandKey, JComponent target) {
		return panelFactory.createExpandablePanel(commandKey, target);
	}

	public void addTab(String commandKey, JTabbedPane tabbedPane, JComponent content) throws NoSuchElementException {
		tabbedPaneFactory.addTab(tabbedPane, content, commandKey);
	}

	public JButton createButton(String commandKey) {
		BaseAction action = getAction(commandKey);
		// A registered action's resource id, not the command key, is passed to the factory as the
		// resource key. An unregistered key is passed through unchanged and the action is null.
		String key = (action != null) ? action.getActionCommand2() : commandKey;

		// Only a large icon selects the icon button. An action that has only a small icon still
		// gets a text button.
		if (action != null && action.getSwingLargeIcon() != null) {
			return buttonFactory.createIconButton(key, action);
		}
		return buttonFactory.createTextButton(key, action);
	}

	public JButton createToolButton(String commandKey) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createEventControllableButton(commandKey, action);
	}

	public JButton createPlainButton(String commandKey) {
		BaseAction action = getAction(commandKey);
		String key = (action != null) ? action.getActionCommand2() : commandKey;

		return buttonFactory.createTextButton(key, action);
	}

	public JButton createFlatButton(String commandKey) {
		BaseAction action = getAction(commandKey);
		String key = (action != null) ? action.getActionCommand2() : commandKey;
		return buttonFactory.createSmallIconButton(key, action);
	}

	/**
	 * With the flag set, the action is dereferenced directly, so the key must be registered.
	 * Without the flag, this falls back to createButton.
	 */
	public JButton createButtonOrDefault(String commandKey, boolean flag) {
		if (flag) {
			BaseAction action = getAction(commandKey);
			return buttonFactory.createIconTextButton(action.getActionCommand2(), action);
		}
		return createButton(commandKey);
	}

	public JButton createSmallButton(String commandKey) {
		BaseAction action = getAction(commandKey);
		// These button variants pass the command key itself, not the action's resource id,
		// together with the looked-up action, which may be null.
		return buttonFactory.createBorderlessIconButton(commandKey, action);
	}

	public JButton createTextButton(String commandKey) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createBorderlessSmallIconButton(commandKey, action);
	}

	public JToggleButton createToggleButton(String commandKey) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createToggleIconButton(commandKey, action);
	}

	public JToggleButton createCheckToggle(String commandKey) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createToggleTextButton(commandKey, action);
	}

	public JToggleButton createIconToggle(String commandKey) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createToggleIconTextButton(commandKey, action);
	}

	public JToggleButton createBorderToggle(String commandKey) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createToggleSmallIconTextButton(commandKey, action);
	}

	public JToggleButton createFlatToggle(String commandKey) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createToggleSmallIconButton(commandKey, action);
	}

	public JCheckBox createCheckBox(String commandKey) {
		BaseAction action = getAction(commandKey);
		return checkBoxFactory.createCheckBox(commandKey, action);
	}

	public TristateCheckBox createCheckBoxView2(String commandKey) {
		BaseAction action = getAction(commandKey);
		return checkBoxFactory.createIconCheckBoxView(commandKey, action);
	}

	public JRadioButton createRadioButton(String commandKey) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createRadioButton(commandKey, action);
	}

	public JButton createEmptyButton() {
		JButton button = new JButton();
		// Does not use this manager's resource manager or actions. The icon comes from a fixed
		// bundle and the component name is fixed.
		button.setIcon(ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT).getIcon("CMD_EMPTY"));
		ComponentNames.nameComponent(button, "DummyButton");
		return button;
	}

	public AutoSizeComboBox createComboBox(String commandKey, ItemLabelProvider labelMapper) {
		// Non-editable by default. The command key serves only to look up the action, and only the
		// action and the label provider reach the factory.
		return createComboBox(commandKey, labelMapper, false);
	}

	public AutoSizeComboBox createComboBox(String commandKey, ItemLabelProvider contentProvider,
			boolean isEditable) {
		BaseAction action = getAction(commandKey);
		return comboFactory.createComboBoxWithFlag(action, contentProvider, isEditable);

	}

	public JComboBox createComboBoxFromVector(String commandKey, Vector aVector) {
		BaseAction action = getAction(commandKey);
		return comboFactory.createVectorComboBox(action, aVector);
	}

	public JTextArea createTextArea(String commandKey) {
		// No resource lookup and no action. The key is only used to name the component.
		JTextArea view = new JTextArea();
		ComponentNames.nameComponent(view, commandKey);
		return view;
	}

	public JMenu createMenu(String commandKey) {
		BaseAction action = getAction(commandKey);
		return menuFactory.createMenu(commandKey, action);
	}

	public JMenuItem createMenuItem(String commandKey) {
		BaseAction action = getAction(commandKey);

		return menuFactory.createMenuItem(commandKey, action);
	}

	public JMenuItem createPlainMenuItem(String commandKey) {
		BaseAction action = getAction(commandKey);

		return menuFactory.createSmallMenuItem(commandKey, action);
	}

	public JCheckBoxMenuItem createCheckBoxMenuItem(String commandKey) {
		BaseAction action = getAction(commandKey);
		return menuFactory.createCheckBoxMenuItem(commandKey, action);
	}

	public JRadioButtonMenuItem createRadioMenuItem(String commandKey) {
		BaseAction action = getAction(commandKey);
		return menuFactory.createRadioButtonMenuItem(commandKey, action);
	}

	public JMenuItem createKeyedMenuItem(String commandKey, int[] colorValues) {
		BaseAction action = getAction(commandKey);

		return menuFactory.createColorBarMenuItem(commandKey, action, colorValues);
	}

	public JToggleButton createPressToggle(String commandKey) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createRightClickToggleButton(commandKey, action);
	}

	public JToggleButton createLatchToggle(String commandKey) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createLatchToggleButton(commandKey, action);
	}

	public JToggleButton createGroupToggle(String commandKey, String actionKey) {

		BaseAction action = getAction(commandKey);
		BaseAction subAction = getAction(actionKey);
		// The first key supplies the button's own action and the second its secondary action.
		// Either may be null when its key is not registered.
		return buttonFactory.createAnnotationPopupButton(commandKey, action, subAction);
	}

	public JButton createGroupButton(String commandKey, String actionKey) {
		BaseAction action = getAction(commandKey);

		BaseAction subAction = getAction(actionKey);
		return buttonFactory.createPopupButton(commandKey, action, subAction);
	}

	public JToggleButton createGroupToggleAlt(String commandKey, String actionKey) {
		BaseAction action = getAction(commandKey);
		BaseAction subAction = getAction(actionKey);
		return buttonFactory.createTogglePopupButton(commandKey, action, subAction);
	}

	public JToggleButton createGroupRadio(String commandKey, String actionKey) {
		BaseAction action = getAction(commandKey);
		BaseAction subAction = getAction(actionKey);
		return buttonFactory.createRightPopupButton(commandKey, action, subAction);
	}

	public JComponent createListComponent(String commandKey, BaseAction action2, List<String> actionKeys) {
		// Unlike its neighbours, this takes the main action from the caller instead of looking it
		// up by command key.
		return buttonFactory.createMultiFunctionButton(commandKey, action2, actionKeys);
	}

	public JButton createListButton(String commandKey, List<String> actionKeys) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createMultiFunctionIconsTextButton(commandKey, action, actionKeys);
	}

	public JButton createListToggle(String commandKey, List<String> actionKeys) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createMultiFunctionIconsButton(commandKey, action, actionKeys);
	}

	public JButton createListMenuButton(String commandKey, List<String> actionKeys) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createMultiFunctionStaticIconsButton(commandKey, action, actionKeys);
	}

	public JButton createListRadioButton(String commandKey, List<String> actionKeys) {
		BaseAction action = getAction(commandKey);
		return buttonFactory.createMultiFunctionCheckboxesButton(commandKey, action, actionKeys);
	}

	public JMenuItem createSubMenuItem(String commandKey) {
		BaseAction action = getAction(commandKey);

		return menuFactory.createDefaultMenuItem(commandKey, action);
	}

	public LabeledField createViewDefault(String commandKey) {
		// STANDARD is the default view type. createViewOfType passes null for both the label and
		// the content slot.
		return createViewOfType(commandKey, ViewFactory2.ViewType.STANDARD);
	}

	public LabeledField createViewOfType(String commandKey, ViewFactory2.ViewType type) {
		BaseAction action = getAction(commandKey);
		return dialogFactory.createViewOfType(commandKey, action, null, null, type);
	}

	public LabeledField createViewWithComponent(String commandKey, JComponent content) {
		BaseAction action = getAction(commandKey);
		return dialogFactory.createView(commandKey, action, (JLabel) null, content);
	}

	public LabeledField createViewWithLabel(JLabel label, JComponent content) {
		// Called with an empty key and no action, so the view is built from the given label and
		// content only.
		return dialogFactory.createView("", null, label, content);
	}

	@SuppressWarnings("incomplete-switch")
	public JComponent createComponent(String commandKey, ComponentFactory.ComponentStyle componentStyle, Object data) {
		BaseAction action = getAction(commandKey);
		// Each style type is sent to the factory that owns that kind of component, always with the
		// same four arguments. A type not listed in the switch falls through to null.
		switch (componentStyle.getType()) {
		case BUTTON:
			return buttonFactory.createComponent(commandKey, action, componentStyle, data);
		case CHECKBOX:
			return checkBoxFactory.createComponent(commandKey, action, componentStyle, data);
		case COMBOBOX:
			return comboFactory.createComponent(commandKey, action, componentStyle, data);
		case LABEL:
			return labelFactory.createComponent(commandKey, action, componentStyle, data);
		case MENU:
			return menuFactory.createComponent(commandKey, action, componentStyle, data);
		case MULTILINELABEL:
			return viewFactory.createComponent(commandKey, action, componentStyle, data);
		case PANEL:
			return panelFactory.createComponent(commandKey, action, componentStyle, data);
		case TABBED_PANE:
			return tabbedPaneFactory.createComponent(commandKey, action, componentStyle, data);
		case TEXTFIELD:
			return textFieldFactory.createComponent(commandKey, action, componentStyle, data);
		case VISUSINPUTFIELD:
			return dialogFactory.createComponent(commandKey, action, componentStyle, data);
		}
		return null;
	}

	public void setRootComponent(JComponent root) {
		// First attachment: adopt the root and bind the stored actions. When no root is being
		// replaced there is nothing to unbind.
		if (rootComponent == null && root != null) {
			rootComponent = root;
			if (!actions.isEmpty()) {
				bindAll();
			}
		} else if (rootComponent != root) {
			unbindAll();
			rootComponent = root;
			if (rootComponent != null) {
				bindAll();
			}
		}
	}

	public JComponent getRootComponent() {
		return rootComponent;
	}

	public void clearRootComponent() {
		// Unbinds before dropping the reference. After the reference is cleared, the old root's
		// maps could no longer be reached from here.
		if (!actions.isEmpty() && rootComponent != null) {
			unbindAll();
		}
		rootComponent = null;
	}

	/**
	 * Iterates over all actions determined by list of names and resets
	 * localization.
	 * 
	 * @param actionNames
	 *            command keys that will be affected
	 */
	public void resetActions(List<String> actionNames) {
		for (String name : actionNames) {
			BaseAction action = getAction(name);
			if (action != null) {
				// Clearing the owner sends configureAction down the full path instead of the
				// bind-only path. Text, icons and mnemonic are read again, but an accelerator that
				// is already set is kept.
				action.setLocalizedBy(null);
				configureAction(name, action);
			}
		}
	}

	public void registerAction(BaseAction action) {
		// register and registerAction both behave exactly like addAction(action).
		addAction(action);
	}

	public void register(BaseAction action) {
		addAction(action);
	}

	public boolean isEmpty() {
		return hasNoActions();
	}

	public JButton getButton(String commandKey) {
		// These get methods build a new component on every call, because they delegate to the
		// matching create method. Nothing is cached.
		return createButton(commandKey);
	}

	public JMenu getMenu(String commandKey) {
		return createMenu(commandKey);
	}

	public JMenuItem getItem(String commandKey) {
		return createMenuItem(commandKey);
	}

	public JCheckBoxMenuItem getCheckBoxItem(String commandKey) {
		return createCheckBoxMenuItem(commandKey);
	}

	public JRadioButtonMenuItem getRadioMenuItem(String commandKey) {
		return createRadioMenuItem(commandKey);
	}
}
