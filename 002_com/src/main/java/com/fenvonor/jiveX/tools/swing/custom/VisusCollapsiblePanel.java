package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Represents a panel which can be minimized. It consists of a header area, where a button is contained to minimize
 * the panel, and a content area.
 */
public class VisusCollapsiblePanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * The component contained in the content area of the panel.
     */
    private final JComponent content;
    /**
     * This button controls the state (minimize/maximize) of the panel.
     */
    private final JToggleButton button;
    /**
     * When false, the panel cannot be minimized.
     */
    private boolean collapsible = true;


    /**
     * Assigned inside createButton while the constructor runs; stays null until then.
     */
    private CollapseAction collapseAction;


    private boolean wasContentVisible;

    /**
     * Represents an action which changes the state of the panel. This action is taken by clicking onto the button.
     */
    private static class CollapseAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;
        /**
         * Panel where state needs to be changed.
         */
        private VisusCollapsiblePanel panel;
        /**
         * Optional postListener to be notified after the state has changed.
         */
        private ActionListener postListener;

        /**
         * Constructor for a new action.
         *
         * @param panel Panel to be updated.
         */
        public CollapseAction(VisusCollapsiblePanel panel)
        {
            this.panel = panel;
            this.postListener = null;
        }

        /**
         * Sets the ActionListener notified after this action, replacing any previous one.
         *
         * @param a Listener to be set.
         */
        public void addActionListener(ActionListener a)
        {
            // Only one listener is kept: a second call drops the first, and null removes it.
            postListener = a;
        }

        /**
         * Inverts the current state of the contained panel.
         *
         * @param event Related event.
         */
        public void actionPerformed(ActionEvent event)
        {
            // hideContentArea and showContentArea do nothing while the panel is not collapsible,
            // but the post listener below is still notified on every click.
            if (panel.isContentVisible())
            {
                panel.hideContentArea();
            }
            else
            {
                panel.showContentArea();
            }
            panel.getButton().setSelected(panel.isContentVisible());
            if (postListener != null)
            {
                postListener.actionPerformed(event);
            }
        }

        /**
         * Set whether the panel is currently selected, ie should be showing the content.
         *
         * @param newValue if true panel's content should be shown
         */
        public void setSelected(boolean newValue)
        {
            // A JToggleButton built from this action follows SELECTED_KEY, so programmatic show
            // and hide calls keep the button's selected state in step with the content.
            putValue(Action.SELECTED_KEY, newValue);
        }
    }

    /**
     * Constructor for CollapsiblePanel.
     *
     * @param component Component to be added to the content area of the panel.
     */
    public VisusCollapsiblePanel(String guiTestID, JComponent component)
    {
        super(new CezanneBorderLayout());

        this.content = component;
        // createButton also assigns collapseAction, so it must run before setTitle and before any
        // show, hide or addActionListener call.
        this.button = createButton(guiTestID);

        // The GUI test ID doubles as the initial header text.
        setTitle(guiTestID);

        VisusLafControl.get().setStyle(component, ":visuslaf:CollapsiblePanel");
        VisusLafControl.get().setStyle(button, ":visuslaf:CollapsiblePanel");

        // This replaces any border the caller's component already had.
        component.setBorder(CezanneBorderFactory.createEmptyBorder(8, 0, 8, 0));

        setBorder(CezanneBorderFactory.createEmptyBorder(0, 5, 3, 5));

        add(button, "North");
        add(component, "Center");
    }

    /**
     * Creates the toggle button and sets a new CollapseAction to manipulate the panel state.
     *
     * @return New created toggle button.
     */
    private JToggleButton createButton(String guiTestID)
    {
        collapseAction = new CollapseAction(this);
        JToggleButton btn = new JToggleButton(collapseAction);
        GuiTestID.setButtonID(btn, guiTestID);

        // Selected means expanded; the panel starts with its button in the expanded state.
        btn.setSelected(true);
        btn.setHorizontalAlignment(SwingConstants.LEADING);

        return btn;
    }

    /**
     * When the button needs to be accessed, use this method.
     *
     * @return The contained toggle button.
     */
    public JToggleButton getButton()
    {
        return button;
    }

    /**
     * Get the content, this is the section of the panel that is optionally hidden.
     * <p/>
     * Each time the panel is expanded, the previous component will be expanded.  Switching
     * components is currently not supported.
     *
     * @return content
     */
    public JComponent getContent()
    {
        return content;
    }

    /**
     * Sets a new title for the button.
     *
     * @param title Title to be used.
     */
    public final void setTitle(String title)
    {
        // Final because the constructor calls it; an override could otherwise run before a
        // subclass's fields are set.
        button.setText(title);
    }

    /**
     * Sets a new tooltip for the header. Can be null, if no tooltip is desired.
     *
     * @param text Text to be set.
     */
    public final void setToolTipText(String text)
    {
        // Overrides JComponent's tooltip setter: the text goes to the header button, never to the
        // panel itself.
        button.setToolTipText(text);
    }

    /**
     * Sets the horizontal alignment of the headers text. See JLabel.
     *
     * @param horizontalAlignment Alignment to be set.
     */
    public void setHorizontalAlignment(int horizontalAlignment)
    {
        button.setHorizontalAlignment(horizontalAlignment);
    }

    /**
     * Returns the headers horizontal alignment of the text.
     *
     * @return Current alignment.
     */
    public int getHorizontalAlignment()
    {
        return button.getHorizontalAlignment();
    }

    /**
     * Sets whether the panel can be minimized or not. While false, the panel neither hides nor shows its content area.
     *
     * @param collapsible Set to false if panel cannot be minimized.
     */
    public final void setCollapsible(boolean collapsible)
    {
        this.collapsible = collapsible;
    }

    /**
     * Whether the panel can be minimized or not.
     *
     * @return False, if the panel cannot be minimized.
     */
    public final boolean isCollapsible()
    {
        return collapsible;
    }

    /**
     * All actions needed to be executed, when the panel needs to be maximized (show content area) are executed inside this
     * method.
     */
    public void showContentArea()
    {
        // Repeated calls, or calls on a non-collapsible panel, are no-ops and do not revalidate
        // the parent.
        if (isCollapsible() && !isContentVisible())
        {
            content.setVisible(true);
            collapseAction.setSelected(true);
            updateEverything();
        }
    }

    /**
     * All actions needed to be executed, when the panel needs to be minimized (hidden content area) are executed inside this
     * method.
     */
    public void hideContentArea()
    {
        if (isCollapsible() && isContentVisible())
        {
            content.setVisible(false);
            collapseAction.setSelected(false);
            updateEverything();
        }
    }

    /**
     * Returns the current panel state.
     *
     * @return False, if content area is hidden.
     */
    public boolean isContentVisible()
    {
        // The content's visibility is the record of the expanded state; the button's selection
        // mirrors it.
        return content.isVisible();
    }


    public void addActionListener(ActionListener actionListener)
    {
        collapseAction.addActionListener(actionListener);
    }

    /**
     * The parent of this component needs to be notified about state changes of the displayed panel.
     */
    private void updateEverything()
    {
        // The content's visibility changes this panel's preferred size, which the parent's layout
        // must re-read; before the panel is added there is nothing to update.
        if(getParent() != null)
        {
            getParent().revalidate();
            getParent().repaint();
        }
    }

    /**
     * Length of the button text will be adjusted so that it fits into the buttons width.
     *
     * @param buttonSize Maximum size of the buttons width.
     */
    public boolean trimButtonTextToFitButtonSize(Dimension buttonSize)
    {
        return SwingTool.trimButtonTextToFitButtonSize(button, buttonSize);
    }

    /**
     * Returns true if the content area was visible before minimizing.
     */
    public boolean wasContentVisible()
    {
        return wasContentVisible;
    }

    /**
     * Only stored for callers; nothing in this class reads the flag.
     */
    public void setWasContentVisible(boolean wasCollapsed)
    {
        this.wasContentVisible = wasCollapsed;
    }
}
