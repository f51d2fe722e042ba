package com.fenvonor.jiveX.tools.swing.combo;

import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;

import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A combo box for which the width of the popup is determined by the longest string value to be displayed.
 */
public class PopupWidthComboBox extends PopupSafeComboBox implements ListSelectionListener, PopupMenuListener
{
    /** serialVersionUID */
    private static final long serialVersionUID = 6713848804523940722L;

    // Erweiterung der ComboBox
    private PropertyChangeListener actionPropertyListener;
    /**
     * The action installed by setAction; dispose detaches its property listener and clears it.
     */
    private Action                 action;

    /**
     * resizePending is true from the moment a popup widens the box until the next paint restores
     * layoutSize. popupSize is the widened size, layoutSize the size last set by doLayout.
     */
    private boolean                resizePending;
    private Dimension              popupSize;
    private Dimension              layoutSize;

    /**
     * Flag which indicates whether to resize the combo box whenever a popup to be opened.
     */
    private boolean                resizeOnPopup = false;

    /**
     * Creates a new combo box which considers the given items given as a list for mapping text to item.
     * 
     * @param keyProvider
     *            Mapping text to item.
     */
    public PopupWidthComboBox(final KeyProvider keyProvider)
    {
        // Defaults: items sorted alphabetically and no action.
        this(keyProvider, true, null);
    }

    /**
     * Creates a new combo box which considers the given items given as a list for mapping text to item. Optionally specifies an action to be considered.
     * 
     * @param keyProvider
     *            Mapping text to item.
     * @param autoSort
     *            Flag whether the contained items shall be sorted alphabetically.
     * @param action
     *            Optional action for the combo box. Set to null to be ignored.
     */
    public PopupWidthComboBox(final KeyProvider keyProvider, final boolean autoSort, final Action action)
    {
        // Edit field muss nicht sein
        this.setEditable(false);
        // Goes through the overridden setModel, which also registers this box as selection
        // listener of the model's action handler.
        this.setModel(new ListComboBoxModel(keyProvider));
        this.getListModel().setAutoSort(autoSort);

        // A heavyweight popup is drawn in its own window, so it is not hidden behind heavyweight
        // components next to the box.
        setLightWeightPopupEnabled(false);

        if (action != null)
        {
            setAction(action);
        }

        final PopupWidthComboBox cb = this;
        // The box listens to its own popup, because popupMenuWillBecomeVisible fires before the
        // popup takes its bounds from the box's size.
        addPopupMenuListener(cb);
    }

    /**
     * Returns the current action, or null if no action is set. {@inheritDoc}
     * 
     * @see #setAction
     * @see Action
     * @return the <code>Action</code> for this <code>ActionEvent</code> source, or <code>null</code>
     */
    public Action getAction()
    {
        return action;
    }

    /**
     * Sets the <code>Action</code> for the <code>ActionEvent</code> source. The new <code>Action</code> replaces any previously set <code>Action</code> but does not affect
     * <code>ActionListeners</code> independently added with <code>addActionListener</code>. If the <code>Action</code> is already a registered <code>ActionListener</code> for the
     * <code>ActionEvent</code> source, it is not re-registered.
     * <p>
     * Setting the <code>Action</code> results in immediately changing all the properties described in Swing Components Supporting <code>Action</code>.
     * Subsequently, the button's properties are automatically updated as the <code>Action</code>'s properties change.
     * <p>
     * This method uses three other methods to set and help track the <code>Action</code>'s property values. It uses the <code>configurePropertiesFromAction</code> method to immediately change
     * the button's properties. To track changes in the <code>Action</code>'s property values, this method registers the <code>PropertyChangeListener</code> returned by
     * <code>createActionPropertyChangeListener</code>. The default {@code PropertyChangeListener} invokes the {@code actionPropertyChanged} method when a property in the
     * <code>Action</code> changes.
     * 
     * @param a
     *            the <code>Action</code> for the <code>AbstractButton</code>, or <code>null</code>
     * @see Action
     * @see #getAction
     * @see #configurePropertiesFromAction
     * @see #createActionPropertyChangeListener
     * @see #actionPropertyChanged
     */
    public void setAction(Action a)
    {
        // Setting the same action again changes nothing and fires no event.
        Action oldValue = getAction();
        if ((oldValue != null) && oldValue.equals(a))
        {
            return;
        }

        // The previous action is fully detached first, so it no longer receives events or tracks
        // properties once the new one is installed.
        if (oldValue != null)
        {
            listenerList.remove(ActionListener.class, oldValue);
            oldValue.removePropertyChangeListener(actionPropertyListener);
            actionPropertyListener = null;
        }
        action = a;
        configurePropertiesFromAction(action);
        if (action != null)
        {
            // Don't add if it is already a listener
            if (!hasActionListener(ActionListener.class, (ActionListener) action))
            {
                addActionListener((ActionListener) action);
            }
            actionPropertyListener = createActionPropertyChangeListener(action);
            action.addPropertyChangeListener(actionPropertyListener);

            // The component name follows the action's command; an action without
            // ACTION_COMMAND_KEY leaves the name null.
            setName((String) this.action.getValue(Action.ACTION_COMMAND_KEY));
        }
        // Fired after the swap, also when null replaces an existing action.
        firePropertyChange("action", oldValue, action);
        revalidate();
        repaint();
    }

    /**
     * listenerList stores pairs of listener class and listener in one flat array, so the loop
     * steps by two from the last pair. Both checks compare identity, so an equal but different
     * instance is not found.
     */
    private boolean hasActionListener(Class listClass, ActionListener listener)
    {
        boolean result = false;

        Object[] listeners = this.listenerList.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == listClass)
            {
                if (listeners[i + 1] == listener)
                {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Gets the model instance of this component, if supported. {@inheritDoc}
     * 
     * @see javax.swing.JComboBox#getModel()
     */
    public ListComboBoxModel getListModel()
    {
        if (getModel() instanceof ListComboBoxModel)
        {
            return (ListComboBoxModel) getModel();
        }

        return null;
    }

    /**
     * Sets the values of the combo box to the given list of values. No duplicate sorting. {@inheritDoc}
     * 
     * @see #setItems(List,boolean)
     */
    public void setItems(final List items)
    {
        if (items == null)
        {
            // A null list clears the items instead of being passed to the model.
            setItems(new ArrayList(), false);
        }
        else
        {
            setItems(items, false);
        }
    }

    /**
     * Sets the values of the combo box to the given list of values. Sorting is optional.
     * 
     * @param items
     *            values to be set.
     * @param doSort
     *            whether duplicates must be sorted out.
     */
    public void setItems(final List items, final boolean doSort)
    {
        // With any other model the call is ignored.
        if (getModel() instanceof ListComboBoxModel)
        {
            getListModel().setItems(items, doSort);
        }
    }

    /**
     * Sets the values of the combo box to the given list of values. No duplicate sorting. {@inheritDoc}
     * 
     * @see #setItems(Object[],boolean)
     */
    public void setItems(final Object[] items)
    {
        setItems(items, false);
    }

    /**
     * Sets the values of the combo box to the given list of values. Sorting is optional.
     * 
     * @param items
     *            values to be set.
     * @param doSort
     *            whether duplicates must be sorted out.
     */
    public void setItems(final Object[] items, final boolean doSort)
    {
        if (getModel() instanceof ListComboBoxModel)
        {
            getListModel().setItems(items, doSort);
        }
    }

    /**
     * Returns the values of the combo box as an array of values.
     */
    public Object[] getItems()
    {
        if (getModel() instanceof ListComboBoxModel)
        {
            return getListModel().getItems();
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the values of the combo box as a list of values.
     */
    @SuppressWarnings("unchecked")
    public List getItemList()
    {
        if (getModel() instanceof ListComboBoxModel)
        {
            // Fixed-size view of the returned array; add and remove throw
            // UnsupportedOperationException.
            return Arrays.asList(getListModel().getItems());
        }
        else
        {
            return null;
        }
    }

    /**
     * Set the given value as currently selected. Remains unsorted at the top of the component. {@inheritDoc}
     * 
     * @see javax.swing.JComboBox#setSelectedItem(java.lang.Object)
     */
    public void setSelected(final Object item)
    {
        setSelected(item, false);
    }

    /**
     * Set the given value as currently selected. If the value should remain sorted is denoted by the given flag.
     * 
     * @param item
     *            value to be set
     * @param removeAtSelect
     *            if true than the selected value will be sorted alphabetically else it will remain static.
     */
    public void setSelected(final Object item, final boolean removeAtSelect)
    {
        final String key = (getListModel() == null) ? null : getListModel().getKeyOf(item);
        if (getModel() instanceof ListComboBoxModel)
        {
            getListModel().selectItem(item, removeAtSelect);
        }
        else
        {
            super.setSelectedItem((key == null) ? item : key);
        }
    }

    /**
     * Sets the given value as currently selected or a default value when the given value could not be found.
     * 
     * @param anObject
     *            value to be set
     */
    public void setSelectedItem(final Object anObject)
    {
        // same as setSelected(Object item), but no interface method
        final String key = (getListModel() == null) ? null : getListModel().getKeyOf(anObject);
        // The combo model holds keys, not items. The item is mapped to its key; an object without
        // a key is passed on unchanged, for example when it already is a key.
        super.setSelectedItem((key == null) ? anObject : key);
    }

    /**
     * Returns the value for the currently selected key.
     * 
     * @see javax.swing.JComboBox#getSelectedItem()
     */
    public Object getSelectedValue()
    {
        // Maps the selected key back to its item, since getSelectedItem returns the key.
        return getListModel().getItem(super.getSelectedItem());
    }

    /**
     * Removes all the values from this combo box.
     */
    public void removeAllItems()
    {
        getListModel().clearItems();
    }

    /**
     * Removes the value at the given index.
     * 
     * @param anIndex
     *            to be removed.
     */
    public void removeItemAt(int anIndex)
    {
        getListModel().removeItemAt(anIndex);
    }

    /**
     * Sets the data model. If model extends {@link ListComboBoxModel} use provided ActionHandler to react on changes. {@inheritDoc}
     * 
     * @see javax.swing.JComboBox#setModel(javax.swing.ComboBoxModel)
     */
    public void setModel(final ComboBoxModel aModel)
    {
        ComboBoxModel oldModel = getModel();
        // Setting the current model again keeps the existing selection listener and fires nothing.
        if (aModel == oldModel)
        {
            return;
        }

        // The selection listener moves from the old model's handler to the new one, so repainting
        // on selection change follows the model in use.
        if (oldModel instanceof ListComboBoxModel)
        {
            ListComboBoxModel oldListModel = (ListComboBoxModel) oldModel;
            oldListModel.getActionHandler().getSelectionModel().removeListSelectionListener(this);
        }

        if (aModel == null)
        {
            // A null model is replaced by an empty DefaultComboBoxModel; getListModel then returns
            // null.
            super.setModel(new DefaultComboBoxModel());
        }
        else
        {
            super.setModel(aModel);
        }

        if (aModel instanceof ListComboBoxModel)
        {
            ListComboBoxModel newListModel = (ListComboBoxModel) aModel;
            newListModel.getActionHandler().getSelectionModel().addListSelectionListener(this);
        }
    }

    /**
     * Removes any references or resource locations hold by the editor object.
     */
    public void dispose()
    {
        // Stop tracking the action's properties before the reference is dropped.
        if (action != null)
        {
            action.removePropertyChangeListener(actionPropertyListener);
            action = null;
        }
        if (getListModel() != null)
        {
            getListModel().dispose();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(final ListSelectionEvent anEvent)
    {
        // Force repainting of combo box as one value must have changed
        // as the reason for firing the list selection event.
        repaint();
    }

    /**
     * Sets the given KeyProvider as text to item mapping and does not remove mapped items on key change. {@inheritDoc}
     * 
     * @see #setItemSource(KeyProvider,boolean)
     */
    public void setItemSource(final KeyProvider sourceProvider)
    {
        setItemSource(sourceProvider, false);
    }

    /**
     * Sets the given {@link KeyProvider} as text to item {@link Map} and does remove or update related item based on the <b>removeOnKeyChange</b> flag.
     * 
     * @param sourceProvider
     *            to be set.
     * @param removeOnKeyChange
     *            flag wether to remove related item if the text value changes.
     */
    public void setItemSource(KeyProvider sourceProvider, boolean removeOnKeyChange)
    {
        getListModel().setKeyProvider(sourceProvider, removeOnKeyChange);
    }

    /**
     * Sets the resize pending flag.
     * 
     * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
     */
    @Override
    public void popupMenuWillBecomeVisible(final PopupMenuEvent anEvent)
    {
        // The box itself is widened to the longest String item, because the popup takes its width
        // from the box when shown. The height stays unchanged; paint restores the laid-out size
        // afterwards.
        if (resizeOnPopup)
        {
            int width = computePopupWidth();
            popupSize = new Dimension(width, getHeight());
            setSize(popupSize);

            resizePending = true;
        }
    }

    /**
     * Width of the widest String item in the current font, plus a scroll bar width, scaled by the
     * look-and-feel scales only when the box sits in a JFrame. Non-String items are not measured;
     * with none, only the scroll bar width remains.
     */
    private int computePopupWidth()
    {
        FontMetrics fm = getFontMetrics(getFont());

        int maxWidth = 0;
        for (int i = 0; i < getItemCount(); i++)
        {
            Object value = getItemAt(i);
            if (value instanceof String)
            {
                int width = fm.stringWidth((String) value);
                if (width > maxWidth)
                {
                    maxWidth = width;
                }
            }
        }

        // ScrollBar.width must be an Integer in the UIManager defaults for the cast and unboxing.
        // Example: widest item 180 plus a bar of 16 gives 196.
        int modified = maxWidth + ((Integer) (UIManager.get("ScrollBar.width")));

        final int scale = 1;
        JFrame parentFrame = SwingComponentUtils.getParentFrame(this);
        if (parentFrame != null)
        {
            float globalScale = VisusLafControl.get().getGlobalScale();
            // A zero, negative or NaN scale counts as 1, so the width is never scaled away.
            if (!(globalScale > 0))
            {
                globalScale = 1;
            }
            float localScale = VisusLafControl.get().getLocalScale(parentFrame.getRootPane(), 0, true);
            if (!(localScale > 0))
            {
                localScale = 1;
            }
            // The compound assignment multiplies in float and truncates back to int: 196 × 1.5 ×
            // 1.0 gives 294, while 197 × 1.5 = 295.5 becomes 295.
            modified *= (scale * globalScale * localScale);
        }

        return modified;
    }

    /**
     * Does not react on popup visibility.
     * 
     * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
     */
    @Override
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent anEvent)
    {
    }

    /**
     * Does not react on popup visibility.
     * 
     * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
     */
    @Override
    public void popupMenuCanceled(final PopupMenuEvent anEvent)
    {
    }

    /**
     * Stores the size after layout, to be restored after a popup resize.
     * 
     * @see java.awt.Container#doLayout()
     */
    public void doLayout()
    {
        super.doLayout();
        // The size given by the layout manager, which paint restores after a popup widened the
        // box.
        layoutSize = this.getSize();
    }

    /**
     * Overwrites painting by restoring original size if resize pending.
     * 
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    public void paint(final Graphics g)
    {
        super.paint(g);

        // Restores on the first paint after the popup opened. Before any layout there is no size
        // to restore and the widened size stays.
        if (resizeOnPopup && resizePending && layoutSize != null)
        {
            setSize(layoutSize);
            resizePending = false;
        }
    }

    /**
     * Activates the resizing of the size of the combo box whenever a popup to be activated.
     * 
     * @param resizeOnPopup
     *            Flag indicating whether resizing should be enabled.
     */
    public void setResizeOnPopup(boolean resizeOnPopup)
    {
        // Takes effect at the next popup opening; a pending restore in paint also runs only while
        // this flag is true.
        this.resizeOnPopup = resizeOnPopup;
    }
}
