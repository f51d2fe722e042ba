/*
 * Shows a LabelModel's text in a read-only, transparent, word-wrapping text area styled with the
 * look-and-feel's label colours and font. setModel first removes the listener from the old model.
 * It then applies every listed property, including for a null model, and finally registers a
 * wrapper listener so later model changes flow through applyProperty.
 */
package com.fenvonor.jiveX.tools.swing.views.ab;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModelKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.weaklistener.WeakPropertyChangeListener;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class BoundTextArea extends JTextArea {

	private static Logger log = LoggerFactory.getInstance("jx.client.gui.label");

	private LabelModel model;

	private PropertyChangeListener propertyListener = null;

	PropertyChangeListener modelListener;

	public BoundTextArea() {
		this(null);
	}

	public BoundTextArea(LabelModel model) {

		// Unlike the font, the colours get no fallback if the look and feel defines none.
		Color backgroundColor = UIManager.getDefaults().getColor("Label.background");
		Color foregroundColor = UIManager.getDefaults().getColor("Label.foreground");

		this.setEditable(false);
		this.setOpaque(false);
		this.setForeground(foregroundColor);
		this.setBackground(backgroundColor);
		this.setLineWrap(true);
		this.setWrapStyleWord(true);

		Font labelFont = UIManager.getDefaults().getFont("Label.font");
		// If the look and feel has no label font, a new JLabel's default font is used instead.
		if (labelFont == null) {
			labelFont = new JLabel().getFont();
		}
		setFont(labelFont);

		// The model is set last, so properties applied from it land on the fully styled area.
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
		}

		this.model = model;
		// With a null model every property is applied as null: text and tooltip clear, visible and
		// enabled become true, and the name is cleared.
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

			// A model value of the wrong type makes a cast throw; the error is logged and the
			// remaining properties are still applied.
			try {
				this.applyProperty(property, value);
			} catch (Exception e) {
				log.error("updateProperty(" + property + "," + value + ")failed:" + e, e);
			}
		}
	}

	/**
	 * Icon and mnemonic keys are accepted so they are not logged as unsupported, but they change
	 * nothing.
	 */
	protected void applyProperty(String property, Object value) {
		if (property.equals("text")) {
			this.setText((String) value);

		} else if (property.equals("icon")) {
			// a text area shows no icon
		} else if (property.equals("mnemonicKey")) {
			// a text area shows no mnemonic

		} else if (property.equals("shortDescription")) {
			this.setToolTipText((String) value);

		} else if (property.equals("visible")) {
			this.setVisible((value != null) ? ((Boolean) value).booleanValue() : true);

		} else if (property.equals("enabled")) {
			this.setEnabled((value != null) ? ((Boolean) value).booleanValue() : true);

		} else if (property.equals("modelKey")) {
			this.setName((value != null) ? (String) value : null);

		} else {
			log.warn("* Property not supported by VisusLabel:" + property);
		}
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// Keeps a titled border's title font in step with the text font; the constructor's setFont
		// call runs through here too.
		if (this.getBorder() instanceof TitledBorder) {
			TitledBorder border = (TitledBorder) this.getBorder();
			border.setTitleFont(getFont());
		}
	}

}
