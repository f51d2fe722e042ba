package com.fenvonor.jiveX.tools.resources;

import com.fenvonor.jiveX.tools.resources.actions.VisusActionAcceleratorMap;
import com.fenvonor.jiveX.tools.resources.actions.VisusKeyboardToggleAction;
import com.fenvonor.jiveX.tools.resources.actions.VisusStateAction;
import com.fenvonor.jiveX.tools.resources.factories.VisusButtonFactory;
import com.fenvonor.jiveX.tools.resources.factories.VisusCheckBoxFactory;
import com.fenvonor.jiveX.tools.resources.factories.VisusComboBoxFactory;
import com.fenvonor.jiveX.tools.resources.factories.VisusComponentFactory;
import com.fenvonor.jiveX.tools.resources.factories.VisusInputFieldFactory;
import com.fenvonor.jiveX.tools.resources.factories.VisusLabelFactory;
import com.fenvonor.jiveX.tools.resources.factories.VisusMenuFactory;
import com.fenvonor.jiveX.tools.resources.factories.VisusMultiLineLabelFactory;
import com.fenvonor.jiveX.tools.resources.factories.VisusPanelFactory;
import com.fenvonor.jiveX.tools.resources.factories.VisusTabbedPaneFactory;
import com.fenvonor.jiveX.tools.resources.factories.VisusTextFieldFactory;
import com.fenvonor.jiveX.tools.resources.factories.VisusTitledTextFieldFactory;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.swing.combo.VisusComboLabelProvider;
import com.fenvonor.tools.swing.combo.VisusComboViewer;
import com.fenvonor.jiveX.tools.swing.custom.VisusTitledTextField;
import com.fenvonor.jiveX.tools.swing.views.TristateCheckbox;
import com.fenvonor.jiveX.tools.swing.views.inputfield.VisusInputField;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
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

/**
 * Diese Klasse ist die View in der bekannten MVC Architektur. Sie kapselt hier
 * alle thematischen GUI Zugriffe wie Actions, Menues, Labels, usw. Die View
 * hat die Ressourcen als Model.
 * 
 * Die MVC View hat die Möglichkeit bestimmte GUI Elemente direkt zu
 * erzeugen und zu konfigurieren um die Verwendung im Client-Spezifischen
 * Code komfortabler gestalten zu können.
 */
public class ModelViewAccess {

    private final Resources resources;

    private Map<String, VisusAction> mapActions;

    /**
     * Null until setKeyBindingComponent is called. While it is null, all key binding methods do
     * nothing.
     */
    private JComponent component = null;

    private VisusButtonFactory buttonFactory = new VisusButtonFactory(this);

    private VisusMenuFactory menuFactory = new VisusMenuFactory(this);

    private VisusCheckBoxFactory checkBoxFactory = new VisusCheckBoxFactory(this);

    private VisusLabelFactory visusLabelFactory = new VisusLabelFactory(this);

    private VisusComboBoxFactory visusComboBoxFactory = new VisusComboBoxFactory(this);

    private VisusMultiLineLabelFactory visusMultiLineLabelFactory = new VisusMultiLineLabelFactory(this);

    private VisusTextFieldFactory visusTextFieldFactory = new VisusTextFieldFactory(this);

    private VisusTabbedPaneFactory visusTabbedPaneFactory = new VisusTabbedPaneFactory(this);

    private VisusPanelFactory visusPanelFactory = new VisusPanelFactory(this);

    private VisusInputFieldFactory visusInputFieldFactory = new VisusInputFieldFactory(this);

    /**
     * Konstruktor.
     * 
     * @param resources
     *            Ressourcen für Texte und Icons.
     */
    ModelViewAccess(Resources resources) {
        this.resources = resources;
        // A concurrent map is created so that lookups work before setActionMap is called.
        this.mapActions = new ConcurrentHashMap<String, VisusAction>();
    }

    /**
     * @param resourceKey
     *          Schlüssel eines lokalisierten Texteintrag der Ressourcen-Backend
     *          (e.g. Ressourcen-Datei)
     *
     * @return Liefert lokalisierter Text mit Platzhaltern in Form von dem zugewiesenen Schlüssel.
     */
    public String getResourceString(String resourceKey) {
        return getResourceInterface().getResourceString(resourceKey);
    }

    /**
     * @param resourceKey
     *          Schlüssel eines lokalisierter Text-Eintrag der Ressourcen-Backend
     *          (e.g. Ressourcen-Datei)
     *
     * @param replacements
     *          Liste an Ersetzungen für die definierten Platzhalter der lokalisierten Nachricht.
     *          Ersetzungen werden 1-1 durchgeführt, von Platzhalter0 bis PlatzhalterN.
     *
     * @return Liefert lokalisierter Text mit Fülltext in Form von dem zugewiesenen Schlüssel.
     */
    public String getResourceString(String resourceKey, Object... replacements) {
        // A call with only a key resolves to the single argument overload, because Java prefers a
        // non-varargs match.
        return getResourceInterface().getResourceString(resourceKey, replacements);
    }

    /**
     * @param resourceKey
     *          Schlüssel eines lokalisierten Text-Eintrag der Ressourcen-Backend
     *          (e.g. Ressourcen-Datei)
     * @param replacements
     *          Hash-Map an Ersetzungen für die definierten Platzhalter der lokalisierten Nachricht.
     *          Die Auswertung erfolgt nach Schlüssel.
     *
     * @return Liefert lokalisierter Text mit Fülltext in Form von dem zugewiesenen Schlüssel.
     */
    public String getResourceString(String resourceKey, Map<String, Object> replacements) {
        // A Map argument selects this overload rather than the varargs one, so the map is
        // evaluated by placeholder name and not passed as a single replacement.
        return getResourceInterface().getResourceString(resourceKey, replacements);
    }

    /**
     * Access the resource interface for this MVC view.
     *
     * @return Liefert dem internen Ressourcen-Backend der MVC View,
     *         typischerweise gespeist von einer eigenen Ressourcen-Datei.
     *
     */
    public Resources getResourceInterface() {
        return resources;
    }

    /**
     * Setzt alle JIVEX Actions.
     * 
     * @param mapActions
     *            Alle Aktions-Map.
     */
    void setActionMap(Map<String, VisusAction> mapActions) {
        // The given map is used directly and replaces the one created in the constructor.
        this.mapActions = mapActions;
    }

    /**
     * Prüft ob eine Aktion unter dem gegebenen Aktions-Schlüssel bekannt ist.
     *
     * @param commandKey
     *            Aktions-Schlüssel.
     */
    public boolean containsAction(String commandKey) {
        // Same check as isActionDefined.
        return isActionDefined(commandKey);
    }

    /**
     * Prüft ob eine Aktion unter dem gegebenen Aktions-Schlüssel bekannt ist.
     * 
     * @param commandKey
     *            Aktions-Schlüssel (laut API).
     * @return true fall die Aktion mit dem gefragten Schlüssel definiert ist.
     */
    public boolean isActionDefined(final String commandKey) {
        return mapActions.containsKey(commandKey);
    }

    /**
     * Neue Aktion hinzufügen.
     * 
     * @param action
     *            Aktion.
     */
    public void addAction(final VisusAction action) {
        // The action is stored under its own command key.
        setAction(action.getActionCommandKey(), action);
    }

    /**
     * Diese Methode speichert eine neue Aktion in der uebergebenen Aktionenmap und stattet sie
     * mit allen benötigten Parametern aus.
     * 
     * @param commandKey
     *            Kommando-Schlüssel unter dem die Aktion gespeichert werden soll.
     * @param newAction
     *            Die zu speichernde JIVEX Applikations-Aktion. Wird die Aktion null übergeben,
     *            wird der entsprechende Schlüssel aus der Map gelöscht.
     */
    public void setAction(final String commandKey, final VisusAction newAction) {
        // A null action only drops the map entry. Unlike removeAction, any keystroke already bound
        // on the component for this key stays.
        if (newAction == null) {
            mapActions.remove(commandKey);
        } else {
            mapActions.put(commandKey, newAction);
            configureAction(commandKey, newAction);
        }
    }

    /**
     * Diese Methode ist eine Hilfsmethode für setAction, die einzelne Aktionen auf lokalisierte
     * Werte konfiguriert.
     *
     * @param commandKey
     * @param action
     */
    private void configureAction(final String commandKey, final VisusAction action) {
        // Re-Configuring localized Actions to ONE MVC-View only
        if (action.isLocalized() && action.getLocalizedBy() != this) {
            // An action already localized by another view keeps that view's name, icons and
            // tooltip. This view only binds its keystroke, so one action is configured by exactly
            // one view.
            addKeyBinding(commandKey, action);
            return;
        }

        // Ownership is claimed before the resource key is checked. An action without a resource
        // key is therefore still marked as localized by this view, though nothing is loaded for
        // it.
        action.setLocalizedBy(this);

        final String resourceKey = action.getResourceKey();
        if (!StringTool.isDefined(resourceKey)) {
            return;
        }

        // Hole NAME aus Ressourcen:
        String name = resources.getResourceString(resourceKey + ".NAME");
        // The name is always taken from the NAME entry. Unlike the tooltip, it is set without
        // checking for a missing entry.
        action.setName(name);

        // Lade ACCELERATOR aus den Ressourcen, falls der Action-Accelerator beim Initialisieren
        // der Aktiontabelle nicht gesetzt wurde:
        if (action.getAccelerator() == null) {
            // The accelerator is read only when none was set beforehand. For resource key "CMD_X"
            // the entry "CMD_X.ACCELERATOR" holding "ctrl S" yields the keystroke Ctrl+S. A
            // missing or unparseable entry gives null from KeyStroke.getKeyStroke, and null is
            // stored.
            String resourceString = resources.getResourceString(resourceKey + ".ACCELERATOR");
            KeyStroke keyStroke = KeyStroke.getKeyStroke(resourceString);
            action.setAccelerator(keyStroke);
            if (keyStroke != null) {
                // Only accelerators loaded here enter the global accelerator map, keyed by the
                // keystroke's toString text. Accelerators preset on the action are bound but not
                // registered there.
                VisusActionAcceleratorMap.getInstance().addAccelerator(keyStroke.toString(), commandKey);
            }
        }
        // Binding comes after the accelerator is resolved, so a freshly loaded accelerator is
        // bound too. Without a key binding component or an accelerator, nothing is bound.
        addKeyBinding(commandKey, action);

        action.setIcon(resources.getIcon(resourceKey));
        action.setSmallIcon(resources.getSmallIcon(resourceKey));
        action.setSelectedIcon(resources.getSelectedIcon(resourceKey));
        action.setPressedIcon(resources.getPressedIcon(resourceKey));

        // Lade MNEMONIC aus den Ressourcen:
        String resourceString = resources.getResourceString(resourceKey + ".MNEMONIC");
        // The mnemonic is the character code of the first character of the MNEMONIC entry. For
        // example "Save" gives 'S' = 83. A missing or empty entry gives 0.
        action.setMnemonic(resourceString != null && resourceString.length() != 0 ? (int) resourceString.charAt(0) : 0);

        // Ein Tooltip aus den Ressourcen überschreibt die ShortDescription und LongDescription.
        // Ausnahme: Es gibt keine Übersetzung dann wird der Initialisierungswert
        // nicht überschrieben.
        String tooltip = resources.getResourceString(resourceKey + ".TOOLTIP");
        // Both descriptions are set to the same tooltip text. Without a TOOLTIP entry, the values
        // the action was initialised with stay.
        if (tooltip != null) {
            action.setLongDescription(tooltip);
            action.setShortDescription(tooltip);
        }

        // ALERT if action not configured:
        if (action.getName() == null //
            && action.getIcon() == null //
            && action.getSmallIcon() == null) {
            // This runs after the name lookup, so a missing NAME entry together with no icon and
            // no small icon makes the placeholder visible. Resource key "CMD_X" is then shown as
            // "< CMD_X >".
            action.setName("< " + resourceKey + " >");
            action.setShortDescription("Resource is missing: " + resources.toString());
        }
    }

    /**
     * Diese Methode entfernt eine einzelne Aktion aus der Control-Action-Map.
     * 
     * @param commandKey
     *            Kommando-Schlüssel unter dem die zu löschende Aktion gespeichert ist.
     * @return Die gerade gelöscht Aktion.
     */
    public VisusAction removeAction(final String commandKey) {
        VisusAction newAction = null;

        if (mapActions.containsKey(commandKey)) {
            // The binding goes before the entry, while the key is still known. The keystroke to
            // unbind is taken from the registered action's accelerator.
            removeKeyBinding(commandKey);
            newAction = mapActions.remove(commandKey);
        }

        return newAction;
    }

    public void removeAll() {
        // Bindings are removed while the map still holds the keys, because removeAllKeyBindings
        // walks the map's key set. Clearing first would leave the keystrokes bound on the
        // component.
        removeAllKeyBindings();
        mapActions.clear();
    }

    /**
     * Diese Methode fügt einer aktiven Komponente (z.B. Panel) einen Tastaturauslöser aus der
     * übergebenen Aktion hinzu.
     * 
     * @param newAction
     *            Jivex-Aktion, deren Auslöser hinzugefügt werden soll.
     */
    private void addKeyBinding(final String commandKey, final VisusAction newAction) {
        // setKeyBindingComponent() wurde gesetzt (evtl. initial)
        if (component != null && newAction.getAccelerator() != null) {
            // State actions are put into the component's action map through a
            // VisusKeyboardToggleAction wrapper rather than directly.
            if (newAction instanceof VisusStateAction) {
                component.getActionMap().put(commandKey, new VisusKeyboardToggleAction(newAction));
            } else {
                component.getActionMap().put(commandKey, newAction);
            }
            // WHEN_IN_FOCUSED_WINDOW fires the keystroke whenever the component's window has
            // focus, not only the component itself. The command key links the input map entry to
            // the action map entry.
            component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(newAction.getAccelerator(), commandKey);
        }
    }

    /**
     * Diese Methode fügt einer aktiven Komponente (z.B. Panel) einen Tastaturauslöser aus der
     * übergebenen Aktion hinzu.
     * 
     * @param commandKey
     *            Command Key des uebergebenen KeyStrokes
     * @param newAction
     *            Jivex-Aktion, deren Auslöser hinzugefügt werden soll.
     * @param keyStroke
     *            Tastaturauslöser.
     */
    public void addKeyBinding(final String commandKey, final VisusAction newAction, final KeyStroke keyStroke) {
        // setKeyBindingComponent() wurde gesetzt (evtl. initial)
        if (component != null && newAction.getAccelerator() != null) {
            // Binding depends on the action having its own accelerator. The keystroke given here
            // is what gets mapped, not that accelerator.
            if (newAction instanceof VisusStateAction) {
                component.getActionMap().put(commandKey, new VisusKeyboardToggleAction(newAction));
            } else {
                component.getActionMap().put(commandKey, newAction);
            }
            component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, commandKey);
        }
    }

    /**
     * Diese Methode entfernt von einer Komponente einen Tastaturauslöser.
     * 
     * @param commandKey
     *            Command Key des uebergebenen KeyStrokes
     */
    private void removeKeyBinding(final String commandKey) {
        // setKeyBindingComponent() wurde gesetzt (evtl. initial)
        final VisusAction action = mapActions.get(commandKey);
        if (component != null && action != null && action.getAccelerator() != null) {
            component.getActionMap().remove(commandKey);
            // Bindings are only removed when the registered action has an accelerator. That
            // accelerator is the keystroke that was bound.
            component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(action.getAccelerator());
        }
    }

    public void removeKeyBinding(final String commandKey, final KeyStroke keyStroke) {
        // setKeyBindingComponent() wurde gesetzt (evtl. initial)
        if (component != null) {
            // The action map entry is removed by command key. Any other keystroke still mapped to
            // the same command key then finds no action.
            component.getActionMap().remove(commandKey);
            component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(keyStroke);
        }
    }

    /**
     * Alle Actions dieses Controls komplett als Tastaturauslöser hinzufügen.
     */
    private void addAllKeyBindings() {
        Set<String> keySet = mapActions.keySet();
        for (String string : keySet) {
            VisusAction visusAction = mapActions.get(string);
            addKeyBinding(string, visusAction);
        }
    }

    /**
     * Entferne alle Actions dieses Controls als Tastaturauslöser.
     */
    private void removeAllKeyBindings() {
        Set<String> keySet = mapActions.keySet();
        for (String string : keySet) {
            removeKeyBinding(string);
        }
    }

    /**
     * Diese Methode liefert eine Aktion aus der Aktionenmap.
     * 
     * @param commandKey
     *            Kommando-Schlüssel der abzufragenden Aktion.
     * @return Die gewünschte JIVEX Applikations-Aktion.
     */
    public VisusAction getAction(final String commandKey) {
        return mapActions.get(commandKey);
    }

    /**
     * Diese Methode listet eine Liste mit allen Kommando-Schlüsseln der angebotenen Aktions-Map auf.
     *
     * @return Liste mit den Schlüsseln.
     */
    public List<String> getActionCommandKeys() {
        // The keys are read from each action, not from the map's keys. An action stored through
        // setAction under a different key is listed under its own key, and the same key can appear
        // twice. The order follows the map's iteration order.
        List<String> commandKeys = new ArrayList<String>();

        Collection<VisusAction> actions = mapActions.values();
        for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
            VisusAction visusAction = (VisusAction) iterator.next();
            commandKeys.add(visusAction.getActionCommandKey());
        }

        return commandKeys;
    }

    /**
     * @return true, if no action has been defined
     *         false, otherwise
     */
    public boolean isEmpty() {
        return mapActions.isEmpty();
    }

    // ###########################################################################
    // ### Factory Methods
    // ###########################################################################

    // ### Label Factory
    public JLabel createLabel(final String resourceKey) throws NoSuchElementException {
        return visusLabelFactory.newLabel(resourceKey);
    }

    public JLabel createTextLabel(final String resourceKey) throws NoSuchElementException {
        return visusLabelFactory.newTextLabel(resourceKey);
    }

    public JLabel createIconLabel(final String resourceKey) throws NoSuchElementException {
        return visusLabelFactory.newIconLabel(resourceKey);
    }

    public JLabel createSmallIconLabel(final String resourceKey) {
        return visusLabelFactory.newSmallIconLabel(resourceKey);
    }

    // ### MultiLineLabel Factory

    public MultiLineLabel createMultiLineLabel(final String resourceKey) {
        return visusMultiLineLabelFactory.newMultiLineLabel(resourceKey);
    }

    /**
     * Changes the label text to the localized name of the given resource key,
     * if one is defined.
     *
     * @param label
     * @param newResourceKey
     */
    public void changeLabelText(final JLabel label, final String newResourceKey) {
        // The label keeps its text when no name is defined for the key.
        final String replacement = resources.getName(newResourceKey);
        if (replacement != null) {
            label.setText(replacement);
        }
    }

    // ### TextField Factory
    public JTextField createTextField(String resourceKey) throws NoSuchElementException {
        // The resource key also serves as the action's command key. Only when an action is
        // registered under it does the factory receive that action.
        final VisusAction action = getAction(resourceKey);
        if (action != null) {
            return visusTextFieldFactory.newTextField(resourceKey, action);
        } else {
            return visusTextFieldFactory.newTextField(resourceKey);
        }
    }

    // ### Titled Border Factory
    public VisusTitledTextField createVisusTitledTextField(String resourceKey) throws NoSuchElementException {
        return VisusTitledTextFieldFactory.newVisusTitledTextField(resourceKey, resources);
    }

    public VisusTitledTextField createVisusTitledTextField(String resourceKey, int columnCount) {
        return VisusTitledTextFieldFactory.newVisusTitledTextField(resourceKey, resources, columnCount);
    }

    // ### Panel Factory

    public JPanel createPanel(LayoutManager layout) {
        return visusPanelFactory.newPanel(layout);
    }

    public JPanel createTitledBorderPanel(String resourceKey) throws NoSuchElementException {
        // Without a layout argument, the panel uses a CezanneBorderLayout.
        return visusPanelFactory.newTitledBorderPanel(resourceKey, new CezanneBorderLayout());
    }

    public JPanel createTitledBorderPanel(String resourceKey, LayoutManager layout) {
        return visusPanelFactory.newTitledBorderPanel(resourceKey, layout);
    }

    public JPanel createVisusCollapsiblePanel(String resourceKey, JComponent jcomponent) throws NoSuchElementException {
        return visusPanelFactory.newVisusCollapsiblePanel(resourceKey, jcomponent);
    }

    public JPanel createExpandablePanel(String resourceKey, JComponent jcomponent) {
        return visusPanelFactory.newExpandablePanel(resourceKey, jcomponent);
    }

    // ### Tab Factory
    public void createTab(String resourceKey, JTabbedPane tabbedPane, JComponent component) throws NoSuchElementException {
        visusTabbedPaneFactory.createTab(tabbedPane, component, resourceKey);
    }

    // ### Button Factories
    /**
     * Intelligente Instanziierung eines Buttons
     * - Wenn es ein Icon gibt, dann wird wie in newButton
     * - Wenn es kein Icon gibt, dann wird wie in newTextButton
     *
     * @param commandKey
     * @return
     */
    public JButton createButton(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        // A registered action supplies the resource key. Without one, the command key is used as
        // the resource key and a null action is passed on.
        String resourceKey = commandKey;
        if (action != null) {
            resourceKey = action.getResourceKey();
        }
        // An icon on the action selects the icon button. Without an action or an icon, a text
        // button is created.
        if (action != null && action.getIcon() != null) { // Intelligente Entscheidung, ob normaler Button oder TextButton erzeugt werden soll.
            return buttonFactory.newButton(resourceKey, action);
        } else {
            return buttonFactory.newTextButton(resourceKey, action);
        }
    }

    public JButton createEventControllableButton(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        // Unlike createButton, the command key itself is passed as the resource key, as in most
        // factory methods below.
        return buttonFactory.newEventControllableButton(commandKey, action);
    }

    public JButton createTextButton(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        String resourceKey = commandKey;
        if (action != null) {
            resourceKey = action.getResourceKey();
        }
        return buttonFactory.newTextButton(resourceKey, action);
    }

    /**
     * Creates a small button.
     *
     * @param commandKey
     * @return
     */
    public JButton createSmallButton(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        String resourceKey = commandKey;
        if (action != null) {
            resourceKey = action.getResourceKey();
        }
        return buttonFactory.newSmallButton(resourceKey, action);
    }

    /**
     * Creates a regular button with either icon or text or both.
     *
     * @param commandKey
     * @param showLabelsforIcons
     * @return
     */
    public JButton createButton(final String commandKey, final boolean showLabelsforIcons) {
        if (showLabelsforIcons) {
            final VisusAction action = getAction(commandKey);
            // Without a registered action, the command key is used as the resource key.
            return buttonFactory.newIconTextButton(action != null ? action.getResourceKey() : commandKey, action);
        } else {
            JButton createButton = createButton(commandKey);
            return createButton;
        }
    }

    public JButton createBorderlessIconButton(String commandKey) {
        final VisusAction action = getAction(commandKey);
        return buttonFactory.newBorderlessIconButton(commandKey, action);
    }

    public JButton createBorderlessSmallIconButton(String commandKey) {
        final VisusAction action = getAction(commandKey);
        return buttonFactory.newBorderlessSmallIconButton(commandKey, action);
    }

    public JToggleButton createToggleButton(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return buttonFactory.newToggleButton(commandKey, action);
    }

    public JToggleButton createTextToggleButton(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return buttonFactory.newTextToggleButton(commandKey, action);
    }

    public JToggleButton createIconTextToggleButton(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return buttonFactory.newIconTextToggleButton(commandKey, action);
    }

    public JToggleButton createSmallIconTextToggleButton(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return buttonFactory.newSmallIconTextToggleButton(commandKey, action);
    }

    public JToggleButton createSmallToggleButton(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return buttonFactory.newSmallToggleButton(commandKey, action);
    }

    // ### Checkbox and Radiobutton Factories

    public JCheckBox createCheckBox(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return checkBoxFactory.newCheckBox(commandKey, action);
    }

    public TristateCheckbox createTristateCheckBox(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return checkBoxFactory.newTristateCheckBox(commandKey, action);
    }

    public JRadioButton createRadioButton(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return buttonFactory.newRadioButton(commandKey, action);
    }

    // ### Specialized Button Factories
    /**
     * Diese Methode erzeugt einen Blanko-Button ohne eine zugehörige Aktion. Sie dient als
     * Platzhalterbutton, als Ersatz für evtl. momentan nicht belegbare Buttons. Damit die Buttons
     * ein gleichmäßiges Aussehen haben, erhält er ein leeres Icon.
     * 
     * @return Der erzeugte Button.
     */
    public JButton createDummyButton() {
        final JButton dummyButton = new JButton();
        // The empty icon comes from the JIVEX_CLIENT resources, not from this view's resources, so
        // every view's dummy button looks the same.
        final Resources resources2 = BasicResourceManager.getResources(ModelViewAccessGroups.JIVEX_CLIENT);
        dummyButton.setIcon(resources2.getIcon("CMD_EMPTY"));
        // All dummy buttons share the same GUI test ID.
        GuiTestID.setButtonID(dummyButton, "DummyButton");
        return dummyButton;
    }

    /**
     * Create a combo box for resources.
     *
     * @param commandKey
     * @param labelProvider
     * @return combo box created
     * @see VisusComboBoxFactory
     * @see VisusComboViewer
     */
    public VisusComboViewer createVisusComboBox(final String commandKey, final VisusComboLabelProvider labelProvider) {
        // The entries are not sorted by default.
        return createVisusComboBox(commandKey, labelProvider, false);
    }

    /**
     * Create a combo box for resources.
     *
     * @param commandKey
     * @param labelProvider
     * @param isSorted
     * @return combo box created
     * @see VisusComboBoxFactory
     * @see VisusComboViewer
     */
    public VisusComboViewer createVisusComboBox(final String commandKey, final VisusComboLabelProvider labelProvider,
                                                final boolean isSorted) {
        final VisusAction action = getAction(commandKey);
        return visusComboBoxFactory.newVisusComboBox(action, labelProvider, isSorted);
    }

    /**
     * Create JComboBox for custom prepared data vector.
     */
    public JComboBox createComboBox(final String resourceKey, final Vector data) {
        final VisusAction action = getAction(resourceKey);
        return visusComboBoxFactory.newComboBox(action, data);
    }

    public JComboBox createAutoComboBox(final String resourceKey, final Vector data) {
        final VisusAction action = getAction(resourceKey);
        return visusComboBoxFactory.newAutoComboBox(action, data);
    }

    public JTextArea createTextArea(String text4GuiID) {

        final JTextArea textArea = new JTextArea();
        // The given text only sets the GUI test ID. The area starts without content.
        GuiTestID.setJTextComponentID(textArea, text4GuiID);
        return textArea;
    }

    // ### Menu Factories

    public JMenu createMenu(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return menuFactory.newMenu(commandKey, action);
    }

    public JMenuItem createMenuItem(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return menuFactory.newMenuItem(commandKey, action);
    }

    public JMenuItem createSmallIconMenuItem(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return menuFactory.newSmallIconMenuItem(commandKey, action);
    }

    public JCheckBoxMenuItem createCheckBoxMenuItem(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return menuFactory.newCheckBoxMenuItem(commandKey, action);
    }

    public JRadioButtonMenuItem createRadioButtonMenuItem(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return menuFactory.newRadioButtonMenuItem(commandKey, action);
    }

    public JMenuItem createPseudoColorMenuItem(final String commandKey, final int[] lut) {
        final VisusAction action = getAction(commandKey);
        return menuFactory.newPseudoColorMenuItem(commandKey, action, lut);
    }

    public JToggleButton createAnnotationToggleButton(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return buttonFactory.newAnnotationToggleButton(commandKey, action);
    }

    public JToggleButton createRightClickToggleButton(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return buttonFactory.newRightClickToggleButton(commandKey, action);
    }

    public JToggleButton createVisusLeftClickPopUpAnnotationButton(final String commandKey, final String popUpCommandKey) {
        final VisusAction action = getAction(commandKey);
        final VisusAction popUpAction = getAction(popUpCommandKey);
        return buttonFactory.newVisusLeftClickPopUpAnnotationButton(commandKey, action, popUpAction);
    }

    public JButton createVisusLeftClickPopUpButton(final String commandKey, final String popUpCommandKey) {
        final VisusAction action = getAction(commandKey);
        final VisusAction popUpAction = getAction(popUpCommandKey);
        final JButton newButton = buttonFactory.newVisusLeftClickPopUpButton(commandKey, action, popUpAction);
        return newButton;
    }

    public JToggleButton createVisusLeftClickPopUpToggleButton(final String commandKey, final String popUpCommandKey) {
        final VisusAction action = getAction(commandKey);
        final VisusAction popUpAction = getAction(popUpCommandKey);
        final JToggleButton newButton = buttonFactory.newVisusLeftClickPopUpToggleButton(commandKey, action, popUpAction);
        return newButton;
    }

    public JToggleButton createVisusRightClickToggleButton(final String commandKey, final String popUpCommandKey) {
        final VisusAction action = getAction(commandKey);
        final VisusAction popUpAction = getAction(popUpCommandKey);
        final JToggleButton newButton = buttonFactory.newVisusRightClickToggleButton(commandKey, action, popUpAction);
        return newButton;
    }

    public JComponent createJideMultiFunctionButton(final String commandKey, final VisusAction defaultAction, final List<String> commandKeys) {
        JComponent newButton = buttonFactory.newJideMultiFunctionButton(commandKey, defaultAction, commandKeys);
        return newButton;
    }

    public JButton createMultiFunctionButton(final String commandKey, final List<String> commandKeys) {
        final VisusAction action = getAction(commandKey);
        final JButton newButton = buttonFactory.newVisusMultiFunctionButton(commandKey, action, commandKeys);
        return newButton;
    }

    public JButton createMultiFunctionButtonOnlyIcons(final String commandKey, final List<String> commandKeys) {
        final VisusAction action = getAction(commandKey);
        final JButton newButton = buttonFactory.newVisusMultiFunctionButtonOnlyIcons(commandKey, action, commandKeys);
        return newButton;
    }

    public JButton createMultiFunctionButtonOnlyIconsStatic(final String commandKey, final List<String> commandKeys) {
        final VisusAction action = getAction(commandKey);
        final JButton newButton = buttonFactory.newVisusMultiFunctionButtonOnlyIconsStatic(commandKey, action, commandKeys);
        return newButton;
    }

    public JButton createMultiFunctionButtonWithCheckboxes(final String commandKey, final List<String> commandKeys) {
        final VisusAction action = getAction(commandKey);
        final JButton newButton = buttonFactory.newVisusMultiFunctionButtonWithCheckboxes(commandKey, action, commandKeys);
        return newButton;
    }

    /**
     * Creates a menu item for a single layout.
     * 
     * @param commandKey
     *            Kommando-Schlüssel der Layout-Aktion.
     * @return Der erzeugte Menüeintrag.
     */
    public JMenuItem createLayoutMenuItem(final String commandKey) {
        final VisusAction action = getAction(commandKey);
        return menuFactory.newLayoutMenuItem(commandKey, action);
    }

    public VisusInputField createVisusInputField(final String resourceKey) {
        // The STANDARD type is the default.
        return createVisusInputField(resourceKey, VisusInputFieldFactory.VisusInputFieldType.STANDARD);
    }

    public VisusInputField createVisusInputField(final String resourceKey,
                                                 final VisusInputFieldFactory.VisusInputFieldType visusInputFieldType) {

        final VisusAction action = getAction(resourceKey);
        // No label and no component are passed. The factory gets only the resource key, the action
        // and the type.
        return visusInputFieldFactory.newVisusInputField(resourceKey, action, null, null, visusInputFieldType);
    }

    public VisusInputField createVisusInputField(final String resourceKey, final JComponent component) {

        final VisusAction action = getAction(resourceKey);
        return visusInputFieldFactory.newVisusInputField(resourceKey, action, null, component);
    }

    public VisusInputField createVisusInputField(final JLabel label, final JComponent component) {

        // No action is looked up. The label and component are handed over as given, with an empty
        // resource key.
        return visusInputFieldFactory.newVisusInputField("", null, label, component);
    }

    // ###########################################################################
    // ### Methods for generic factory access
    // ###########################################################################

    /**
     * Generelle Funktion zur Erzeugung von UI-Komponenten.
     * 
     * @see #createButton(String)
     * @see #createMenu(String)
     * @see #createLabel(String)
     * 
     * @param commandKey
     *            Kommando-Schlüssel
     * @param config
     *            Komponenten-Konfiguration
     * @param params
     *            Weitere Parameter für Spezialkonfigurationen
     * @return Die richtige GUI Komponente.
     */
    public JComponent createComponent(String commandKey, VisusComponentFactory.ComponentConfiguration config, Object params) {
        JComponent component = null;
        final VisusAction visusAction = getAction(commandKey);

        switch (config.getType()) {
            case BUTTON:
                return buttonFactory.createComponent(commandKey, visusAction, config, params);
            case CHECKBOX:
                return checkBoxFactory.createComponent(commandKey, visusAction, config, params);
            case COMBOBOX:
                return visusComboBoxFactory.createComponent(commandKey, visusAction, config, params);
            case LABEL:
                return visusLabelFactory.createComponent(commandKey, visusAction, config, params);
            case MENU:
                return menuFactory.createComponent(commandKey, visusAction, config, params);
            case MULTILINELABEL:
                return visusMultiLineLabelFactory.createComponent(commandKey, visusAction, config, params);
            case PANEL:
                return visusPanelFactory.createComponent(commandKey, visusAction, config, params);
            case TABBED_PANE:
                return visusTabbedPaneFactory.createComponent(commandKey, visusAction, config, params);
            case TEXTFIELD:
                return visusTextFieldFactory.createComponent(commandKey, visusAction, config, params);
            case VISUSINPUTFIELD:
                return visusInputFieldFactory.createComponent(commandKey, visusAction, config, params);
        }

        // This is still null here, so a type without a case above yields null.
        return component;
    }

    /**
     * Setzt die Komponente, an der die Tastaturauslöser der Aktionen registriert werden.
     *
     * @param component
     */
    public void setKeyBindingComponent(final JComponent component) {
        // Neue Komponente wird initial gesetzt
        if (this.component == null && component != null) {
            this.component = component;

            // Bindings are added only if actions exist. Actions added later bind themselves
            // through setAction.
            if (!mapActions.isEmpty()) {
                addAllKeyBindings();
            }
        }
        // Neue Komponente unterscheided von vorher
        else if (this.component != component) {
            // This branch runs whenever the component differs, also with no actions, so actions
            // added later bind to the new component.
            removeAllKeyBindings();

            // The old bindings are removed before the field is replaced, because
            // removeAllKeyBindings works on the component held in this field. Swapping first would
            // leave the old component's input map and action map populated.
            this.component = component;

            // A null argument only detaches. The old bindings are gone and nothing new is bound.
            if (this.component != null) {
                addAllKeyBindings();
            }
        }
    }

    /**
     * @return Die Komponente, an der die Tastaturauslöser registriert sind.
     */
    public JComponent getKeyBindingComponent() {
        return component;
    }

    /**
     * Entfernt alle Tastaturauslöser von der Komponente und löst die Komponente.
     */
    public void removeKeyBindingComponent() {
        if (!mapActions.isEmpty() && component != null) {
            removeAllKeyBindings();
        }

        // The component is released even when no actions were bound.
        component = null;
    }

    /**
     * Konfiguriert nachträglich eine Reihe von Aktionen.
     * 
     * @param commandKeys
     *            Liste von Schlüsseln jener Aktionen, die neu konfiguriert werden sollen.
     */
    public void configureActions(final List<String> commandKeys) {
        for (String commandKey : commandKeys) {
            final VisusAction action = getAction(commandKey);
            // Lokalisierung zurücksetzen, damit die Aktion erneut konfiguriert wird.
            if (action != null) {
                // Clearing the owner makes configureAction reload names, icons and tooltip from
                // this view's resources instead of taking the early return. Afterwards this view
                // owns the action. An accelerator the action already has is kept, not reloaded.
                // Keys without a registered action are skipped.
                action.setLocalizedBy(null);
                configureAction(commandKey, action);
            }
        }
    }
}
