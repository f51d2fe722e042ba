package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Button for a group of commands: it shows the current command and opens a popup with all
 * commands of the group. Choosing a command in the popup makes it the current one and performs
 * its action; a click on the button performs the current command again. The commands are the
 * action keys of the registry given. With {@link DisplayMode#ICONS_ONLY_STATIC} the button keeps
 * the icon of its own action, with {@link DisplayMode#CHECKBOXES} the popup toggles each command's
 * selected state instead.
 */
public class MultiFunctionButton2 extends JButton implements PopupMenuListener
{
    private static final long serialVersionUID = 1L;

    /**
     * A configuration given by a button factory.
     */
    public interface ButtonConfig extends ButtonType
    {
    }

    public static enum DisplayMode implements ButtonConfig
    {
        ICONS_AND_TEXT,
        ICONS_ONLY,
        CHECKBOXES,
        ICONS_ONLY_STATIC;

        @Override
        public DisplayMode getDisplayMode()
        {
            return this;
        }
    }

    /**
     * The popup of any button that is open now, null if none is.
     */
    private static JPopupMenu showingPopup = null;

    private final BaseAction mainAction;

    private final ResourceActionRegistry resources;

    private final DisplayMode displayMode;

    private final List<String> commands = new ArrayList<String>();

    private String selectedCommand = null;

    private final JPopupMenu popup = new JPopupMenu();

    private final MouseAdapter popupOpener = new MouseAdapter()
    {
        @Override
        public void mousePressed(MouseEvent e)
        {
            // the right part of the button (the arrow) or the right mouse button opens the popup
            if (e.isPopupTrigger() || javax.swing.SwingUtilities.isRightMouseButton(e)
                || e.getX() > getWidth() - ARROW_WIDTH)
            {
                showPopup();
            }
        }
    };

    private final ActionListener clickListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (selectedCommand != null)
            {
                handleAction(selectedCommand);
            }
            else
            {
                showPopup();
            }
        }
    };

    private static final int ARROW_WIDTH = 10;

    public MultiFunctionButton2(BaseAction action, List<String> commandKeys, ResourceActionRegistry resources,
            ButtonType buttonType)
    {
        this.mainAction = action;
        this.resources = resources;
        this.displayMode = buttonType != null ? buttonType.getDisplayMode() : DisplayMode.ICONS_ONLY;
        if (action != null)
        {
            setActionCommand(action.getActionCommandKey());
            setToolTipText(action.getShortDescription());
            setIcon(action.getIcon());
            setEnabled(action.isEnabled());
        }
        popup.addPopupMenuListener(this);
        addMouseListener(popupOpener);
        addActionListener(clickListener);
        updateItems(commandKeys);
    }

    /**
     * @return the component that carries the clicks (this button)
     */
    public AbstractButton getButton()
    {
        return this;
    }

    /**
     * Makes the given command the current one and performs its action. In check box mode the
     * command's selected state is toggled instead.
     *
     * @param argument the command key
     */
    public void handleAction(Object argument)
    {
        String command = String.valueOf(argument);
        BaseAction action = resources.getAction(command);
        if (displayMode == DisplayMode.CHECKBOXES)
        {
            if (action != null)
            {
                action.setSelected(!action.isSelected());
            }
            return;
        }
        selectName(command);
        if (action != null && action.isEnabled())
        {
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
        }
    }

    /**
     * @return true if the command belongs to this button
     */
    public boolean isKnownName(String command)
    {
        return commands.contains(command);
    }

    /**
     * Replaces the commands of the button; the current command stays if it is still among them.
     */
    public void updateItems(List<String> commandKeys)
    {
        commands.clear();
        if (commandKeys != null)
        {
            commands.addAll(commandKeys);
        }
        if (selectedCommand != null && !commands.contains(selectedCommand))
        {
            selectedCommand = null;
        }
        rebuildPopup();
        updateLook();
    }

    /**
     * Makes the given command the current one without performing it; an unknown command clears
     * the current one.
     */
    public void selectName(String command)
    {
        selectedCommand = commands.contains(command) ? command : null;
        updateLook();
    }

    /**
     * Takes the command's entry out of the popup (the command the button face shows now, so the popup
     * offers the others); the command stays known, and the next updateItems lists it again.
     */
    public void removeItem(String command)
    {
        if (commands.contains(command))
        {
            rebuildPopup(command);
        }
    }

    /**
     * Shows the button pressed or not.
     */
    public void updateState(boolean selected)
    {
        setSelected(selected);
        if (mainAction != null)
        {
            mainAction.setSelected(selected);
        }
    }

    /**
     * Removes the listeners of the button, so it can be dropped.
     */
    public void detach()
    {
        removeMouseListener(popupOpener);
        removeActionListener(clickListener);
        popup.removePopupMenuListener(this);
        if (showingPopup == popup)
        {
            showingPopup = null;
        }
    }

    public static boolean isPopupShowing()
    {
        return showingPopup != null && showingPopup.isShowing();
    }

    public static JPopupMenu getShowingPopup()
    {
        return showingPopup;
    }

    private void showPopup()
    {
        if (isShowing() && popup.getComponentCount() > 0)
        {
            popup.show(this, 0, getHeight());
        }
    }

    private void rebuildPopup()
    {
        rebuildPopup(null);
    }

    /**
     * Lists every command in the popup but the excluded one (null lists all).
     */
    private void rebuildPopup(String excluded)
    {
        popup.removeAll();
        for (final String command : commands)
        {
            if (command.equals(excluded))
            {
                continue;
            }
            BaseAction action = resources.getAction(command);
            String text = action != null && action.getName() != null ? action.getName() : command;
            Icon icon = action != null ? action.getIcon() : null;
            JMenuItem item;
            if (displayMode == DisplayMode.CHECKBOXES)
            {
                item = new JCheckBoxMenuItem(text, action != null && action.isSelected());
            }
            else
            {
                item = new JMenuItem(displayMode == DisplayMode.ICONS_AND_TEXT || icon == null ? text : null, icon);
                item.setToolTipText(text);
            }
            item.setEnabled(action == null || action.isEnabled());
            item.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    handleAction(command);
                }
            });
            popup.add(item);
        }
    }

    /**
     * The button shows the current command (its icon, and its text in ICONS_AND_TEXT mode); in
     * ICONS_ONLY_STATIC mode it keeps the icon of its own action.
     */
    private void updateLook()
    {
        if (displayMode == DisplayMode.ICONS_ONLY_STATIC || selectedCommand == null)
        {
            return;
        }
        BaseAction action = resources.getAction(selectedCommand);
        if (action == null)
        {
            return;
        }
        if (action.getIcon() != null)
        {
            setIcon(action.getIcon());
        }
        if (displayMode == DisplayMode.ICONS_AND_TEXT)
        {
            setText(action.getName());
        }
        setToolTipText(action.getShortDescription());
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        showingPopup = popup;
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        if (showingPopup == popup)
        {
            showingPopup = null;
        }
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e)
    {
        popupMenuWillBecomeInvisible(e);
    }

    /**
     * @return the current command, null if none is
     */
    public String getCurrentCommand()
    {
        return selectedCommand;
    }
}
