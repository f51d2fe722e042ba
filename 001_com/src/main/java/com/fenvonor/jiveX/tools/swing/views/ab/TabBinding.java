/*
 * Binds a LabelModel to one tab of a JTabbedPane, keeping the tab's title, icon, mnemonic, tooltip
 * and enabled state in step with the model. The pane and the tab's component are held only through
 * weak references. Each update looks the tab up again by its component, so a removed or moved tab
 * is skipped or found instead of being addressed by a stale index. The constructor adds the
 * component as a new tab before binding, so the first refresh finds it.
 */
package com.fenvonor.jiveX.tools.swing.views.ab;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModelKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.weaklistener.WeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class TabBinding {

	private static Logger log = LoggerFactory.getInstance("jx.gui.tabbedpanelabel");

	private LabelModel model;
	private WeakReference paneRef = null;
	private WeakReference componentRef = null;

	private PropertyChangeListener propertyListener = null;

	private PropertyChangeListener modelListener;

	public TabBinding(JTabbedPane tabbedPane, LabelModel labelModel, JComponent component) {
		// Any null argument leaves an unbound object: the error is logged, and nothing is added or
		// listened to.
		if (tabbedPane == null || component == null || labelModel == null) {
			String tabbedPaneError = tabbedPane == null ? " tabbedPane=null" : "";
			String componentError = component == null ? " component=null" : "";
			String labelModelError = labelModel == null ? " labelModel=null" : "";

			log.error("invalid null argument:" + tabbedPaneError + componentError + labelModelError + " . Failed to create Tab.");
			return;
		}

		setPane(tabbedPane);
		setComponent(component);
		tabbedPane.add(component);
		setModel(labelModel);
	}

	public LabelModel getModel() {
		return this.model;
	}

	public void setModel(LabelModel model) {
		if (model == this.model) {
			return;
		}

		this.unbindModel();

		this.model = model;
		refreshProperties(model);

		if (model != null) {
			LabelModel selectionModel = model;
			// Unlike the other bindings, this wrapper is tied to the tab's component rather than
			// to this object.
			this.modelListener = new WeakPropertyChangeListener(getComponent(), selectionModel, getModelListener(), true);
			selectionModel.addPropertyChangeListener(this.modelListener);
		}

	}

	private void unbindModel() {
		LabelModel lModel = this.model;
		if (lModel != null && this.modelListener != null) {
			lModel.removePropertyChangeListener(this.modelListener);
			this.modelListener = null;
		}
	}

	private PropertyChangeListener getModelListener() {
		if (this.propertyListener == null) {
			this.propertyListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					applyProperty(evt.getPropertyName(), evt.getNewValue());
				}
			};
		}
		return propertyListener;
	}

	protected void refreshProperties(LabelModel model) {
		String[] properties = LabelModelKeys.PROPERTY_NAMES;

		Object value = null;
		for (int i = 0; i < properties.length; i++) {
			String property = properties[i];
			if (model != null) {
				value = model.getProperty(property);
			}

			try {
				this.applyProperty(property, value);
			} catch (Exception e) {
				log.error("updateProperties failed:" + e, e);
			}
		}
	}

	protected void applyProperty(String property, Object value) {
		// The tab index is looked up on every call. If the pane is gone or the component is no
		// longer one of its tabs, the update is dropped.
		int tabIndex = this.indexOfTab();
		if (tabIndex < 0) {
			return;
		}
		JTabbedPane tabbedPane = getPane();

		if (property.equals("text")) {
			tabbedPane.setTitleAt(tabIndex, (String) value);

		} else if (property.equals("icon")) {
			tabbedPane.setIconAt(tabIndex, (Icon) value);
		} else if (property.equals("mnemonicKey")) {
			tabbedPane.setMnemonicAt(tabIndex, (value != null) ? ((Integer) value).intValue() : 0);

		} else if (property.equals("shortDescription")) {
			tabbedPane.setToolTipTextAt(tabIndex, (String) value);

		} else if (property.equals("visible")) {
			// visibility is not applied to the tab

		} else if (property.equals("enabled")) {
			// This enables or disables only this tab, not the whole pane. Null counts as true.
			tabbedPane.setEnabledAt(tabIndex, (value != null) ? ((Boolean) value).booleanValue() : true);

		} else if (property.equals("modelKey")) {
			// This names the whole pane, not the tab, so with several bindings on one pane the
			// last applied model key wins.
			tabbedPane.setName((value != null) ? (String) value : null);

		} else {
			log.warn("property \"" + property + "\" not supported by " + this.getClass().getName() + ".");
		}
	}

	private int indexOfTab() {
		JTabbedPane tabbedPane = this.getPane();
		JComponent component = this.getComponent();
		// Once the weakly held pane has been collected, the binding removes its own listener from
		// the model, so no further events arrive.
		if (tabbedPane == null) {
			unbindModel();
			return -1;
		} else {
			return tabbedPane.indexOfComponent(component);
		}
	}

	public JTabbedPane getPane() {
		if (paneRef == null) {
			return null;
		}
		return (JTabbedPane) paneRef.get();
	}

	public void setPane(JTabbedPane pane) {
		// Only weak references are kept, so this binding does not keep the pane or component
		// alive, and getPane and getComponent can later return null.
		this.paneRef = new WeakReference(pane);
	}

	public JComponent getComponent() {
		if (componentRef == null) {
			return null;
		}
		return (JComponent) componentRef.get();
	}

	public void setComponent(JComponent component) {
		this.componentRef = new WeakReference(component);
	}

}
