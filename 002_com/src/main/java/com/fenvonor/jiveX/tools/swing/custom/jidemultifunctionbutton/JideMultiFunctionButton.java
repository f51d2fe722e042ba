package com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton;

import com.fenvonor.jiveX.tools.MouseClickConverter;
import com.fenvonor.jiveX.tools.Updateable;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.actions.SharedActionGroup;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.DestructibleComponent;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Can be used to create a multi function button with a popup menu.
 * The displayed command will be passed from the popup menu.
 * The command list will be given to constructor, see AnnotationButton for example
 * 
 *
 */
public abstract class JideMultiFunctionButton extends JideSplitToggleButtonFixed implements DestructibleComponent {

    static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.JideMultiFunctionButton");

    private ModelViewAccess modelViewAccess;

    /**
     * Copy of the caller's list, taken once in the constructor.
     */
    private CopyOnWriteArrayList<String> commandKeys;

    private SharedActionGroup buttonGroup;

    protected Updateable updateable;

    /**
     * Create a JideMultiFunctionButton with given command keys and an initial action.
     * 
     * @param modelViewAccess
     *            the model view access
     * @param commandKeys
     *            the identifiers for the buttons displayed in the popup menu
     * @param initialAction
     *            visible action to be set initially
     */
    public JideMultiFunctionButton(ModelViewAccess modelViewAccess, List<String> commandKeys, Action initialAction) {
        // super(initialAction) calls the overridden setAction before any field here is set.
        // Because updateable is still null then, the initial action is not reported.
        super(initialAction);
        this.commandKeys = new CopyOnWriteArrayList<String>(commandKeys);
        this.modelViewAccess = modelViewAccess;
        initialize();
    }

    /**
     * Any text, including the name an action would set, is dropped, so the button shows no text.
     */
    @Override
    public void setText(String text) {
        // text is ignored
    }

    @Override
    public void setAction(Action a) {
        super.setAction(a);
        // Only VisusAction command keys are reported, and only once an Updateable has been set.
        if (updateable != null && a instanceof VisusAction) {
            updateable.update(this, ((VisusAction) a).getActionCommandKey());
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Right clicks are handled like left clicks.
        super.processMouseEvent(convertRightMouseToLeftClick(e));
    }

    protected MouseEvent convertRightMouseToLeftClick(MouseEvent e) {
        return MouseClickConverter.convertRightToLeftClick(e);
    }

    public void setIdenticalButtonsGroup(SharedActionGroup buttonGroup) {
        this.buttonGroup = buttonGroup;
    }

    private void initialize() {
        setFocusable(false);

        configurePopupMenu();
    }

    /**
     *
     * Adds a button for each commandKey to the popup menu.
     */
    private void configurePopupMenu() {
        for (String string : commandKeys) {
            createButtonAndAddToPopupMenu(string);
        }
    }

    /**
     * Creates a menu item from the MVA for the given commandKey, connects it with a
     * MenuButtonListener so that a click shows its action on this button, and adds it
     * to the popup menu. Empty keys are only logged.
     *
     * @param string
     *            the commandKey of the menu item
     */
    private void createButtonAndAddToPopupMenu(String string) {

        // Null or empty keys add no menu item; they are only logged at debug level.
        if (string != null && !string.isEmpty()) {
            AbstractButton button = modelViewAccess.createMenuItem(string);
            // This split button is the target and the menu item is the source whose action it
            // takes over.
            button.addActionListener(new MenuButtonListener(this, button));
            add(button);
        } else {
            LOGGER.debug("Empty ActionCommandKey in List");
        }

    }

    @Override
    public void destroy() {
        // Without a shared group nothing happens.
        if (buttonGroup != null) {
            buttonGroup.remove(this);
        }
    }

    /**
     * @param updateable
     *            the updateable to set
     */
    public void setUpdateable(Updateable updateable) {
        this.updateable = updateable;
    }

}
