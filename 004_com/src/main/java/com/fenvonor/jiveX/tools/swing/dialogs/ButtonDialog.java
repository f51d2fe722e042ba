package com.fenvonor.jiveX.tools.swing.dialogs;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * A dialog with a content panel and a button panel.
 * 
 * The content panel is separated from the buttons by a separator if the boolean flag showSeparator has been set to
 * `true`.
 * 
 * The dialog must be populated with buttons via the abstract createButtons method. This method may call the
 * protected methods addNumberedButton or addButton.
 * 
 */
public abstract class ButtonDialog extends ScalingDialog {

    /**
     * Action registered under a button's action key. Each press is reported to onButtonPressed
     * with the stored index.
     */
    private class ButtonAction extends ActionBase {

        private static final long serialVersionUID = 1L;

        private int buttonIndex = -1;

        public ButtonAction(final String key, final int index) {
            super(key);
            buttonIndex = index;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            try {
                onButtonPressed(buttonIndex);
            } catch (Exception exc) {
                // catch exception, so a modal dialog will not wait forever
                logger.error("Error while calling a event handler! Button Nr. " + buttonIndex, exc);
            }
        }

    }

    private static final long serialVersionUID = 1L;

    /**
     * The default resource prefix, also used as logger name.
     */
    private static final String RESOURCE_PREFIX = "jx.client.gui.dialogs";

    /**
     * The content panel for the dialog.
     */
    protected JPanel contentPanel;

    /**
     * The panel with the buttons.
     */
    protected JPanel bottomPanel;

    /**
     * The button panel with the buttons used by the dialog.
     */
    protected JPanel buttonPanel;

    /**
     * All buttons of the dialog indexed by the ordinal or the action key.
     */
    protected final Map<String, JButton> buttons = new HashMap<String, JButton>();

    /**
     * The resource manager for this class.
     */
    protected final ResourceActionRegistry resources3 = ResourceManager.getRegistry(ResourceKey.BUTTON_DIALOG, false);

    /**
     * The logger instance for this class.
     */
    protected Logger logger = LoggerFactory.getInstance(getResourcePrefix());

    /**
     * The locale change listener used for refreshing the dialog title.
     */
    private ResourceDialogTitle localeListener = null;

    /**
     * The exit result.
     */
    protected int result2 = 0;

    /**
     * If true, a separator will be shown between button part and content part. Default is false.
     */
    protected boolean showSeparator = false;

    /**
     * If true, the ESC key is also registered on the content panel. Default is false.
     */
    protected boolean escapeOnContent = false;

    /**
     * Creates a new ButtonDialog instance. Use this for a dialog with parent.
     * 
     * @param owner The parent dialog.
     * @param modal The modality flag.
     */
    public ButtonDialog(final Dialog owner, final boolean modal) {
        // true maps to the default modality type and false to modeless.
        this(owner, modal ? Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
    }

    /**
     * Creates a new ButtonDialog instance. Use this for a dialog with Frame.
     * 
     * @param owner The parent frame.
     * @param modal The modality flag.
     */
    public ButtonDialog(final Frame owner, final boolean modal) {
        this(owner, modal ? Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
    }

    public ButtonDialog(final Window owner, final Dialog.ModalityType modalityType) {
        super(owner, modalityType);

        setDpiScaled(true);
        setScalePending(true);

        // listener for closing the dialog
        addWindowListener(new WindowAdapter() {
            @Override
            public final void windowClosing(final WindowEvent evt) {
                // Closing through the window frame gives result 0. The subclasses use the same
                // value for exit and cancel.
                result2 = 0;
            }
        });

    }

    /**
     * The bottom panel is built first, so createButtons runs before createContentPanel. With
     * escapeOnContent set, registerEscapeKey creates the content panel while the buttons are still
     * being created.
     */
    protected void initLayout() {

        final Dimension d = getDialogSize();

        try {
            getContentPane().add("South", getBottomPanel());
            getContentPane().add("Center", getContentPanel());

            // A null size lets pack() size the dialog from its children. Otherwise the preferred
            // and maximum sizes are fixed to it.
            if (d != null) {
                this.setPreferredSize(d);
                this.setMaximumSize(d);
            }
        } catch (IllegalArgumentException e) {
            throw _passThrough(e);
        }
        pack();
    }

    /**
     * This registers the ESCAPE key to the action of the numbered button.
     * 
     * @param buttonIndex The button which shall be triggered.
     */
    protected final void registerEscapeKey(final int buttonIndex) {
        // The numbered button must already exist. An unknown index throws NullPointerException
        // here.
        Action action = buttons.get(Integer.toString(buttonIndex)).getAction();

        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        // The ESC key is bound on the content pane for any focused descendant. The content panel
        // gets its own binding only when escapeOnContent is set.
        try {
            ((JComponent) getContentPane()).registerKeyboardAction(action, escape,
                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

            if (escapeOnContent) {
                getContentPanel().registerKeyboardAction(action, escape, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            }
        } catch (IllegalArgumentException e) {
            throw _passThrough(e);
        }

    }

    /**
     * Created once on first use. Later calls return the same panel.
     */
    private JPanel getContentPanel() {

        try {
            if (contentPanel == null) {
                contentPanel = createContentPanel();
            }
        } catch (IllegalArgumentException e) {
            throw _passThrough(e);
        }

        return contentPanel;
    }

    /**
     * Built only once. buttonPanel exists before createButtons runs, so the add methods have a
     * target. showSeparator must be set before the first call to take effect.
     */
    protected JPanel getBottomPanel() {
        if (bottomPanel == null) {
            JSeparator separator = null;
            JPanel displayPanel = null;
            bottomPanel = new JPanel(new CezanneBorderLayout());
            separator = new JSeparator(JSeparator.HORIZONTAL);
            final CezanneFlowLayout layout = new CezanneFlowLayout(4, 5, 5);

            try {
                buttonPanel = new JPanel(layout);
                if (showSeparator) {
                    bottomPanel.add(separator, "North");
                }
            } catch (IllegalArgumentException e) {
                throw _passThrough(e);
            }

            createButtons();

            bottomPanel.add(buttonPanel, "Center");
        }

        return bottomPanel;

    }

    /**
     * Get the size of the dialog.
     * 
     * @return The dimension to be used for the dialog.
     */
    protected Dimension getDialogSize() {
        return null;
    }

    /**
     * Get the resource prefix to use.
     * 
     * @return The resource prefix, also used as logger name.
     */
    protected String getResourcePrefix() {
        return RESOURCE_PREFIX;
    }

    /**
     * Create and initialize the content panel of the dialog.
     * 
     * @return The initialized content panel.
     */
    protected abstract JPanel createContentPanel();

    /**
     * Create the buttons of the dialog.
     * 
     * This still needs to be implemented in order to register Button panel.
     * 
     */
    protected abstract void createButtons();

    /**
     * This provides a hook for subclasses to handle button events.
     * 
     * @param buttonIndex The number of the pressed button.
     */
    protected abstract void onButtonPressed(final int buttonIndex);

    /**
     * Get the button with the given number.
     * 
     * @param buttonIndex The number of the button.
     * @return The button, or null if there is none.
     */
    protected final JButton getButton(final int buttonIndex) {
        return buttons.get(Integer.toString(buttonIndex));
    }

    /**
     * The action is registered under actionKey before the button is created from that key. The
     * button is stored under its index as text, for example 20 under "20".
     */
    protected JButton addNumberedButton(final ResourceActionRegistry resources, final String actionKey, int buttonIndex) {
        resources.register(new ButtonAction(actionKey, buttonIndex));

        JButton button = resources.createPlainButton(actionKey);
        buttons.put(Integer.toString(buttonIndex), button);
        // Inserted at index 0, so each new button comes before the earlier ones. In
        // OkCancelDialog, OK ends up ahead of close.
        buttonPanel.add(button, 0);
        return button;
    }

    /**
     * Stored under actionKey instead of an index, so getButton(int) and removeButton cannot reach
     * it; use removeNamedButton. Numbered and named buttons share one map, so an action key such
     * as "1" would replace button 1.
     */
    protected JButton addButton(final ResourceActionRegistry resources, final String actionKey) {
        JButton button = resources.createPlainButton(actionKey);
        buttonPanel.add(button, 0);
        buttons.put(actionKey, button);
        return button;
    }

    /**
     * This removes the numbered button from the button list and from the button panel.
     * 
     * @param buttonIndex The number of the button.
     */
    protected final void removeButton(final int buttonIndex) {

        // An unknown number throws IllegalArgumentException. The action registered for the button
        // stays in resources.
        JButton button = getButton(buttonIndex);
        try {
            if (button == null) {
                throw new IllegalArgumentException("Unknown button number=" + buttonIndex);
            }
        } catch (IllegalArgumentException e) {
            throw _passThrough(e);
        }
        buttons.remove(Integer.toString(buttonIndex));
        buttonPanel.remove(button);
        buttonPanel.revalidate();
        buttonPanel.repaint();
    }

    /**
     * This removes the named button from the button list and its action from the resourceAccess
     * 
     * @param actionKey
     */
    protected void removeNamedButton(final ResourceActionRegistry resources, final String actionKey) {

        // The action is unregistered even when no button was stored under the key.
        JButton button = buttons.remove(actionKey);
        try {
            if (button != null) {
                buttonPanel.remove(button);
            }
        } catch (IllegalArgumentException e) {
            throw _passThrough(e);
        }

        resources.unregister(actionKey);
    }

    /**
     * Bind the dialog title to the locale of the given resources.
     * 
     * @param resources The resources to be bound.
     */
    protected final void bindTitle(final ResourceActionRegistry resources, final String titleKey) {

        // Removes any earlier title listener, so only one stays registered with the locale
        // selector.
        try {
            if (localeListener != null) {
                LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(localeListener);
            }
        } catch (IllegalArgumentException e) {
            throw _passThrough(e);
        }

        localeListener = ResourceDialogTitle.forDialog(this, resources.getResourceManager(), titleKey);

        LocaleSelector.getLocaleSelector().addLocaleSelectorListener(localeListener);
    }

    /**
     * Get the exit result.
     * 
     * @return The closing result value.
     */
    public int getResult2() {
        return result2;
    }

    /**
     * Same value as getResult2().
     */
    @Override
    public int getResult() {
        return result2;
    }

    @Override
    public void dispose() {

        try {
            // Clearing only empties the map; the buttons stay in buttonPanel. The locale listener
            // is removed before the window is disposed.
            buttons.clear();

            if (localeListener != null) {
                LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(localeListener);
            }
        } catch (IllegalArgumentException e) {
            throw _passThrough(e);
        }

        super.dispose();
    }


    /**
     * Returns its argument, so each catch rethrows the original exception with its stack trace.
     */
    private static IllegalArgumentException _passThrough(final IllegalArgumentException e) {
        return e;
    }

}
