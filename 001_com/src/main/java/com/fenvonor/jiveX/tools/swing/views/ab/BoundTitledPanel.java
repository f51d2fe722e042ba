/*
 * Binds a LabelModel to a DirtyAwarePanel framed by a titled border. The model's text is shown as
 * the border title, its short description as the tooltip and its model key as the component name.
 * The border is created with an empty title in the constructor and kept in titledBorder, so later
 * text changes update it in place. setModel applies the three properties and then listens through
 * a wrapper listener.
 */
package com.fenvonor.jiveX.tools.swing.views.ab;

import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.tools.util.weaklistener.WeakPropertyChangeListener;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class BoundTitledPanel extends DirtyAwarePanel {

	private LabelModel model;
	private PropertyChangeListener propertyListener = null;

	PropertyChangeListener modelListener;

	TitledBorder titledBorder = null;

	public BoundTitledPanel() {
		this(null, null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION);
	}

	public BoundTitledPanel(LabelModel model) {
		this(model, null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION);
	}

	public BoundTitledPanel(LabelModel model, Border border, int titleJustification, int titlePosition) {
		this.titledBorder = CezanneBorderFactory.createTitledBorder(border, "", titleJustification, titlePosition);
		// The border must exist before setModel, because applying "text" writes to titledBorder.
		this.setBorder(titledBorder);
		this.setModel(model);
	}

	public LabelModel getModel() {
		return this.model;
	}

	public void setModel(LabelModel model) {
		if (model == this.model) {
			return;
		}

		if (this.model != null && this.modelListener != null) {
			this.model.removePropertyChangeListener(this.modelListener);
			this.modelListener = null;
			// The name comes from the new model's key only when an earlier model was bound; the
			// refresh below sets it again from the modelKey property in every case.
			if (model != null) {
				this.setName(model.getModelKey());
			}
		}
		this.model = model;
		refreshProperties(model);

		if (model != null) {
			LabelModel selectionModel = model;
			this.modelListener = new WeakPropertyChangeListener(this, selectionModel, getPropertyListener());
			selectionModel.addPropertyChangeListener(this.modelListener);
		}

	}

	private PropertyChangeListener getPropertyListener() {
		if (this.propertyListener == null) {
			this.propertyListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					applyProperty(evt.getPropertyName(), evt.getNewValue());
				}
			};
		}
		return this.propertyListener;
	}

	protected void refreshProperties(LabelModel model) {
		// Only these three keys are refreshed, and applyProperty ignores any other key without a
		// warning.
		String[] properties = new String[] { "text", "shortDescription", "modelKey" };
		Object value = null;
		for (int i = 0; i < properties.length; i++) {
			String property = properties[i];
			if (model != null) {
				value = model.getProperty(property);
			}
			try {
				this.applyProperty(property, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void applyProperty(String property, Object value) {
		if (property.equals("text")) {
			this.titledBorder.setTitle((String) value);
			// A new title can change the border's size, so layout is invalidated and the panel
			// repainted.
			this.invalidate();
			this.repaint();

		} else if (property.equals("shortDescription")) {
			this.setToolTipText((String) value);
		} else if (property.equals("modelKey")) {
			this.setName((value != null) ? (String) value : null);
		}
	}

}
