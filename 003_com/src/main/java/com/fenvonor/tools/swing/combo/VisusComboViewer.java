package com.fenvonor.tools.swing.combo;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Extension of a {@link VisusJComboBox} to easy the handling of data objects. Instead of using Strings as data objects
 * for the combo a viewer and a representing label for the data objects should be specified. To show an properly label a
 * {@link VisusComboLabelProvider} must be provided. The {@link VisusComboViewer} is using the
 * {@link VisusComboViewer#getVisusComboModel()} which contains a {@link ListSelectionConnector} with a
 * {@link DefaultListSelectionModel}. The {@link VisusComboViewer} can catch the selection events by setting itself as
 * listener to the {@link DefaultListSelectionModel}, the {@link ListSelectionConnector} provides by the
 * {@link VisusComboModel#getListSelectionConnector()}
 * <p>
 * <b>Sorting:</b>
 * <p>
 * The {@link VisusComboModel} contains a {@link StringComparator} for the comparison of the labels. Sorting is enabled
 * by default; passing false as sort parameter keeps the order of the elements.
 * </p>
 * 
 * @see VisusComboViewer#VisusComboViewer(VisusComboLabelProvider, boolean, Action)
 * @see VisusJComboBox
 * @see ComboBoxModel
 */
public class VisusComboViewer extends VisusJComboBox implements ListSelectionListener {

    private static final long serialVersionUID = 6713848804523940722L;

    /**
     * {@link Action} set to the {@link VisusComboViewer}
     */
    private Action action;

    /**
     * the listener for the {@link VisusComboViewer#action}
     */
    private PropertyChangeListener actionPropertyChangeListener;

    /**
     * Advanced constructor for creating the ViewListString combo. ShowLabel is a the label field representing the
     * objects in the combo box.
     * 
     * @param labelProvider
     *            with information of ShowLabel text of the combo objects
     * @param sort
     *            true to sort the labels, false to keep the order of the elements
     * @param action
     *            the action to associate with this combo
     */
    public VisusComboViewer(VisusComboLabelProvider labelProvider, boolean sort, Action action) {
        // Not editable, so the selected item is always a label key of the model.
        setEditable(false);
        // setModel also registers this viewer as listener of the model's selection model.
        setModel(new VisusComboModel(labelProvider));
        getVisusComboModel().setSorting(sort);
        // The request for a heavyweight popup is ignored on Apple systems unless VisusJComboBox is
        // told otherwise.
        setLightWeightPopupEnabled(false);
        if (action != null) {
            setAction(action);
        }

    }

    /**
     * Default constructor for creating an ViewListString combo. Creates the VisusViewerListStringCombo with
     * sorted labels.
     * 
     * @param labelProvider
     *            with information of ShowLabel text of the combo objects
     */
    public VisusComboViewer(VisusComboLabelProvider labelProvider) {
        this(labelProvider, true, null);
    }

    /** {@inheritDoc} */
    public Action getAction() {
        return action;
    }

    /** {@inheritDoc} */
    public void setAction(Action a) {
        Action oldAction = getAction();

        // Re-setting an equal action does nothing and fires no property change.
        if (oldAction != null && oldAction.equals(a)) {
            return;
        }
        if (oldAction != null) {
            // action -> action listener
            listenerList.remove(ActionListener.class, oldAction);

            // remove property change listener
            oldAction.removePropertyChangeListener(actionPropertyChangeListener);
            actionPropertyChangeListener = null;
        }
        action = a;
        configurePropertiesFromAction(action);
        if (action != null) {
            // Keeps an action from being registered twice as action listener.
            if (!isListener(ActionListener.class, action)) {
                addActionListener(action);
            }
            // Don't add if it is already a listener

            actionPropertyChangeListener = createActionPropertyChangeListener(action);
            action.addPropertyChangeListener(actionPropertyChangeListener);

            // The action command value must be a String or null, otherwise the cast throws.
            setName((String) action.getValue(Action.ACTION_COMMAND_KEY));
        }
        firePropertyChange("action", oldAction, action);
        revalidate();
        repaint();

    }

    /**
     * Returns true if the given action is a listener for the type.
     */
    private boolean isListener(Class c, ActionListener action) {
        // Compares listeners by identity, not by equals.
        boolean isListener = false;
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == c && listeners[i + 1] == action) {
                isListener = true;
            }
        }
        return isListener;
    }

    /**
     * Returns the model of the viewer
     * 
     * @return {@link VisusComboModel}
     */
    public VisusComboModel getVisusComboModel() {
        // Gives null for any other model, so callers without a check require a VisusComboModel.
        if (getModel() instanceof VisusComboModel) {
            return (VisusComboModel) getModel();
        }
        return null;
    }

    /**
     * sets elements to be shown in the combo
     * 
     * @param elems
     */
    public void setElements(List elems) {
        if (elems == null) {
            // A null list clears the combo.
            elems = new ArrayList();
        }
        setElements(elems, false);
    }

    /**
     * sets elements to be shown in the combo
     * 
     * @param elems
     * @param notifySuppress
     */
    public void setElements(List elems, boolean notifySuppress) {
        if (getModel() instanceof VisusComboModel) {
            getVisusComboModel().setData(elems, notifySuppress);
        }
    }

    /**
     * sets elements to be shown in the combo
     * 
     * @param elems
     */
    public void setElements(Object[] elems) {
        setElements(elems, false);
    }

    /**
     * sets elements to be shown in the combo
     * 
     * @param elems
     * @param notifySuppress
     */
    public void setElements(Object[] elems, boolean notifySuppress) {
        if (getModel() instanceof VisusComboModel) {
            getVisusComboModel().setData(elems, notifySuppress);
        }
    }

    /**
     * returns all elements shown in the combo
     * 
     * @return array of data objects
     */
    public Object[] getElements() {
        if (getModel() instanceof VisusComboModel) {
            return getVisusComboModel().getData();
        }
        return null;
    }

    /**
     * returns elements as list
     * 
     * @return List of data objects
     */
    public List getElementList() {
        if (getModel() instanceof VisusComboModel) {
            // Arrays.asList gives a fixed-size list; adding or removing throws.
            return Arrays.asList(getVisusComboModel().getData());
        }
        return null;
    }

    /**
     * Set the element as selected element and set the key as selected item
     *
     * @param element
     */
    public void setSelectedElement(Object element) {
        setSelectedElement(element, false);
    }

    /**
     * Set the element as selected element and set the key as selected item
     * 
     * @param element
     * @param notifySuppress
     */
    public void setSelectedElement(Object element, boolean notifySuppress) {

        // Without a VisusComboModel the element itself is used as item.
        Object key = getVisusComboModel() != null ? getVisusComboModel().getKeyByElement(element) : element;
        if (getModel() instanceof VisusComboModel) {
            getVisusComboModel().setSelectedElement(element, notifySuppress);
        } else {
            super.setSelectedItem(key);
        }
    }

    /** {@inheritDoc} */
    @SuppressWarnings("static-access")
    public void setSelectedItem(Object element) {
        // A data object is turned into its label key; a value with no key is passed on as is, so
        // keys can also be given directly.
        Object key = getVisusComboModel().getKeyByElement(element);
        super.setSelectedItem(key != null ? key : element);
    }

    /** Returns the data object of the current selection. */
    public Object getSelectedElement() {
        // The selected item is a label, which is mapped back to its data object.
        return getVisusComboModel().getElementByKey(super.getSelectedItem());
    }

    /**
     * removes all elements from the combo
     */
    public void removeAllItems() {
        getVisusComboModel().removeAllData();
    }

    /**
     * removes elements at a specific index
     * 
     * @param anIndex
     */
    public void removeItemAt(int anIndex) {
        getVisusComboModel().removeDataAt(anIndex);
    }

    // from javax.swing.JComboBox
    
    /**
	 * removes listener for the model and adds it again for the new
	 * model if this listener has not been removed already
	 * 
	 * @param newModel
	 *            the new model
	 */
	public void setModel(ComboBoxModel newModel) {
		ComboBoxModel oldModel = getModel();
		// Moves the selection listener registration from the old model to the new one; null
		// becomes an empty DefaultComboBoxModel.
		if (newModel == oldModel)
			return;
		if (oldModel instanceof VisusComboModel) {
			ListSelectionModel listSelectionModel;
			listSelectionModel = ((VisusComboModel) oldModel)
					.getListSelectionConnector().getListSelectionModel();
			listSelectionModel.removeListSelectionListener(this);
		}
		if (newModel == null)
			newModel = new DefaultComboBoxModel();
		super.setModel(newModel);
		if (newModel instanceof VisusComboModel) {
			ListSelectionModel listSelectionModel;
			listSelectionModel = ((VisusComboModel) newModel)
					.getListSelectionConnector().getListSelectionModel();
			listSelectionModel.addListSelectionListener(this);
		}

	}

    public void destroy() {

        // After this the viewer and its model are unusable.
        if (action != null) {
            action.removePropertyChangeListener(actionPropertyChangeListener);
            action = null;
        }
        if (getVisusComboModel() != null) {
            getVisusComboModel().destroy();
        }

    }

    /**
     * Updates the viewer for changes on the Selection Model
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Selection changes only need a repaint; the combo reads labels from the model.
        repaint();

    }

    /**
     * Set the label provider to be updated
     * @param labelProvider
     */
    public void setLabelProvider(VisusComboLabelProvider labelProvider) {
        setLabelProvider(labelProvider, false);
    }

    /** Sets the label provider of the model. */
    public void setLabelProvider(VisusComboLabelProvider labelProvider, boolean notifySuppress) {
        getVisusComboModel().setLabelProvider(labelProvider, notifySuppress);
    }

}
