/*
 * Combo box that shows the labels of a KeyedComboBoxModel while callers select and read back the
 * underlying items, and that can temporarily widen itself while its popup opens. A selection goes
 * in as an item, is turned into its label key through the model, and comes back out through
 * getSelectedValue. The box listens to the model's list selection model to repaint, and moves that
 * listener whenever the model changes. With autoSize on, opening the popup applies a width
 * measured from the labels, and the next paint restores the size recorded at the last layout.
 */
package com.fenvonor.jiveX.tools.swing.combo;

import com.fenvonor.jiveX.tools.swing.SwingTool;

import de.pixopia.visuslaf.support.VisusLafControl;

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
 * A JComboBox that auto-sizes its popup-menu and uses a KeyedComboBoxModel.
 */
@SuppressWarnings({"deprecation", "serial"})
public class AutoSizeComboBox extends PopupSafeComboBox implements ListSelectionListener, PopupMenuListener {

	private static final long serialVersionUID = 6713848804523940722L;

	// Action bridge
	private PropertyChangeListener actionPropertyListener;
	// Kept here rather than in the superclass; getAction reads only this field, and setAction
	// keeps it paired with actionPropertyListener.
	private Action action;

	// needsResize is set when the popup opens with autoSize on and cleared by the next paint that
	// restores lastSize, the size captured by the latest doLayout.
	private boolean needsResize;
	private Dimension popupSize;
	private Dimension lastSize;
	
	
	// Attributes
	private boolean autoSize = false;	
	
	
	public AutoSizeComboBox(ItemLabelProvider labelProvider) {
		this(labelProvider, true, null);
	}
	
	// The keyed model must be installed before setSortEnabled, because getComboModel returns null
	// for any other model type. The box registers itself as popup listener so autoSize can act
	// before the popup appears.
	public AutoSizeComboBox(ItemLabelProvider labelProvider, boolean sorted, Action action) {
		setEditable(false);
		setModel(new KeyedComboBoxModel(labelProvider));
		getComboModel().setSortEnabled(sorted);
		
		setLightWeightPopupEnabled(false);
		
		// link action
		if(action != null) {
			setAction(action);
		}
			
		this.addPopupMenuListener(this);
	}
	

	@Override
	public Action getAction() {
		return action;
	}

	
	@Override
	public void setAction(Action newAction) {
		Action oldAction = getAction();

		// Passing an equal action again does nothing. Otherwise the old action is removed both as
		// action listener and as property source before the new one is linked, its command key
		// becomes the component name, and an "action" property change is fired.
		if ((oldAction == null) || !oldAction.equals(newAction)) {

			if (oldAction != null) {
				listenerList.remove(ActionListener.class, oldAction);
				oldAction.removePropertyChangeListener(actionPropertyListener);
				actionPropertyListener = null;
			}
			action = newAction;
			configurePropertiesFromAction(action);

			if (action != null) {
				// Don't add if it is already a listener
				if (!hasActionListener(ActionListener.class, action)) {
					addActionListener(action);
				}
				// Reverse linkage:
				actionPropertyListener = createActionPropertyChangeListener(action);
				action.addPropertyChangeListener(actionPropertyListener);
				setName((String)action.getValue(Action.ACTION_COMMAND_KEY));
			}
			firePropertyChange("action", oldAction, action);
			revalidate();
			repaint();
		}
	}
	
	
	// EventListenerList stores pairs of listener class and listener in one flat array, so the scan
	// walks it backwards two slots at a time, comparing the class at i and the instance at i+1 by
	// identity.
	private boolean hasActionListener(Class listenerType, ActionListener listener) {
		boolean resultFlag = false;

		Object[] lsnrList = listenerList.getListenerList();
		for (int i = lsnrList.length - 2; i >= 0; i -= 2) {
			if (lsnrList[i] == listenerType) {
				if (lsnrList[i + 1] == listener) {
					resultFlag = true;
				}
			}
		}

		return resultFlag;
	}
	
	
	
	// Returns null for any other model type; several methods below call it without a check and so
	// require a KeyedComboBoxModel.
	public KeyedComboBoxModel getComboModel() {
		if(getModel() instanceof KeyedComboBoxModel) {
			return (KeyedComboBoxModel) getModel();
		}
		return null;
	}
	
	public void setItems(List list) {
		// A null list is treated as empty, which clears the model.
		if(list == null) list = new ArrayList();
		setItemsQuietly(list, false);
	}
	
	public void setItemsQuietly(List list, boolean quiet) {
		if(getModel() instanceof KeyedComboBoxModel) {
			getComboModel().setItemsQuietly(list, quiet);
		}
	}
	
	public void setItemArray(Object[] items) {
		setItemArrayQuietly(items, false);
	}
	
	public void setItemArrayQuietly(Object[] items, boolean quiet) {
		if(getModel() instanceof KeyedComboBoxModel) {
			getComboModel().setItemArrayQuietly(items, quiet);
		}		
	}
	
	public Object[] getItems() {
		if(getModel() instanceof KeyedComboBoxModel) {
			return getComboModel().getItems();
		}
		return null;
	}
	
	public List getItemList() {
		if(getModel() instanceof KeyedComboBoxModel) {
			// Arrays.asList wraps the new array from getItems, so the list has a fixed size and
			// edits to it do not reach the model.
			return Arrays.asList( getComboModel().getItems() );
		}
		return null;
	}
	
	public void selectItem(Object item) {
		selectItemQuietly(item, false);
	}
	
	public void selectItemQuietly(Object item, boolean quiet) {
		String key = (getComboModel() == null) ? null : getComboModel().getKeyForItem(item);
		if(getModel() instanceof KeyedComboBoxModel) {
			getComboModel().selectItemQuietly(item, quiet);
		}
		else {
			// Without a keyed model getComboModel is null, so key stays null and the item itself
			// is passed on.
			super.setSelectedItem(key != null ? key : item);
		}
		 
	}
	
	@Override
	public void setSelectedItem(Object item) {
		// Callers pass items, but the keyed model stores labels, so an item known to the model is
		// swapped for its label; anything else, a label included, passes through unchanged.
		String key = (getComboModel() == null) ? null : getComboModel().getKeyForItem(item);
		super.setSelectedItem(key != null ? key : item);
	}
	
	public Object getSelectedValue() {
		// The model's selection is a label key; it is mapped back to its item, giving null when
		// nothing is selected or the key is unknown.
		return getComboModel().getItemForKey( super.getSelectedItem() );
	}
	
	@Override
	public void removeAllItems() {
		getComboModel().clearItems();
	}
	
	@Override
	public void removeItemAt(int anIndex) {
		getComboModel().removeItemAt(anIndex);
	}
	
	@Override
	public void setModel(ComboBoxModel aModel) {
		ComboBoxModel oldModel = getModel();
		// Returning early on the same model keeps the selection listener from being added a second
		// time.
		if(aModel == oldModel) {
			return;
		}
		// The selection listener is moved from the old keyed model to the new one, so valueChanged
		// only hears the current model.
		if(oldModel instanceof KeyedComboBoxModel) {
			((KeyedComboBoxModel)oldModel).getListActions().getSelectionModel().removeListSelectionListener(this);
		}
		
		if(aModel == null) {
			// A null model becomes an empty default model, after which getComboModel returns null.
			aModel = new DefaultComboBoxModel<>();
		}

		super.setModel(aModel);
		
		if(aModel instanceof KeyedComboBoxModel) {
			((KeyedComboBoxModel)aModel).getListActions().getSelectionModel().addListSelectionListener(this);
		}
	}
	
	// Detaches the property listener from the bound action and disposes the keyed model, which
	// clears and drops its item data.
	public void dispose() {
		if(action != null) {
			action.removePropertyChangeListener(actionPropertyListener);
			action = null;
		}
		
		if(getComboModel() != null) {
			getComboModel().dispose();
		}
		
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		repaint();
	}
	
	
	public void setLabelProvider(ItemLabelProvider labelProvider) {
		setLabelProvider(labelProvider, false);
	}
	
	public void setLabelProvider(ItemLabelProvider labelProvider, boolean quiet) {
		getComboModel().setLabelProvider(labelProvider, quiet);
	}
	
	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {}
	
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
	
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// The box itself takes the measured width, keeping its height, before the popup is shown;
		// needsResize makes the next paint put the layout size back.
		if(autoSize) {
			int width = computePopupWidth();
			popupSize = new Dimension(width, getHeight());
			setSize(popupSize);
			needsResize = true;
		}
	}
	
	private int computePopupWidth() {
		// Only String elements are measured; with a keyed model every element is a label, so the
		// widest label decides.
		final FontMetrics metrics = getFontMetrics(getFont());
		int max = 0;
		for (int i = 0; i < getItemCount(); i++) {
			Object item = getItemAt(i);
			if(item instanceof String) {
				String display = (String) item;
				int width = metrics.stringWidth(display);
				if (width > max) {
					max = width;
				}
			}
		}
		
		// add scroll bar
		max += ( (Integer) UIManager.get("ScrollBar.width") ).intValue();
		
		// scale
		JFrame f = SwingTool.getParentJFrame( this );
		// The global and the window's local scale factor are applied, each taken as 1 when not
		// positive. Example: widest label 120 plus a 17 pixel scroll bar gives 137; with g 1.5 and
		// l 1 the compound assignment truncates 205.5 to 205.
		if(f != null) {
			float g = VisusLafControl.get().getGlobalScale();
			g = g > 0 ? g : 1.0f;
			
			float l = VisusLafControl.get().getLocalScale(f.getRootPane(), 0, true);
			l = l > 0 ? l : 1.0f;
			max *= g * l;
		}
		
		return max;
	}
	
	@Override
	public void doLayout() {
		super.doLayout();
		// The size after each layout is what paint restores once the popup widening is done.
		lastSize = getSize();
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		/** To resize */
		if(autoSize && needsResize) {
			// Without a recorded layout size the flag stays set and the restore is retried on a
			// later paint.
			if(lastSize != null) {
				setSize(lastSize);
				needsResize = false;
			}
		}
	}

	
	// Affects only later popup openings; off by default.
	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}
	
}
