/*
 * Shows a LabelModel as a JLabel. setModel copies every listed property from the model onto the
 * label, then listens through a wrapper listener for later changes, each of which goes through
 * applyProperty. When the label is attached to a component with setLabelFor, it follows that
 * component's enabled state and pushes its own tooltip onto it. paint turns text antialiasing on
 * for a single paint when FontWidthFix is active.
 */
package com.fenvonor.jiveX.tools.swing.views.ab;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModelKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.weaklistener.WeakPropertyChangeListener;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class BoundLabel extends JLabel {
	private static Logger log = LoggerFactory.getInstance("jx.client.gui.label");
	private LabelModel model;
	private PropertyChangeListener modelListener = null;

	PropertyChangeListener modelBinding;
	private PropertyChangeListener enabledListener = null;

	public BoundLabel() {
		this(null);
	}

	public BoundLabel(LabelModel model) {
		this.setModel(model);
	}

	public LabelModel getModel() {
		return this.model;
	}

	public void setModel(LabelModel model) {
		if (model == this.model) {
			return;
		}

		// The old model must be unbound before the field is replaced, otherwise it would keep
		// updating this label.
		if (this.model != null && this.modelBinding != null) {
			this.model.removePropertyChangeListener(this.modelBinding);
			this.modelBinding = null;
		}

		this.model = model;
		// This also runs with a null model and then resets the label: text, icon and tooltip
		// become null, mnemonic 0, and visible and enabled true.
		refreshProperties(model);

		if (model != null) {
			LabelModel labelModel = model;
			// The wrapper is what gets registered, so a later removal must use this same
			// modelBinding object.
			this.modelBinding = new WeakPropertyChangeListener(this, labelModel, getModelListener());
			labelModel.addPropertyChangeListener(this.modelBinding);
		}

	}

	private PropertyChangeListener getModelListener() {
		if (this.modelListener == null) {
			this.modelListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					applyProperty(evt.getPropertyName(), evt.getNewValue());
				}
			};
		}
		return modelListener;
	}

	protected void refreshProperties(LabelModel model) {
		String[] properties = LabelModelKeys.PROPERTY_NAMES;

		Object value = null;
		for (int i = 0; i < properties.length; i++) {
			String property = properties[i];
			if (model != null) {

				value = model.getProperty(property);
			}

			// A failing property, for example a model value of the wrong type that makes a cast
			// throw, is logged, and the loop goes on with the next key.
			try {
				this.applyProperty(property, value);
			} catch (Exception e) {
				log.error("updateProperty(" + property + "," + value + ")failed:" + e, e);
			}
		}
	}

	/**
	 * Null is handled differently per key: for mnemonicKey it means 0, for visible and enabled it
	 * means true; unknown keys are only logged.
	 */
	protected void applyProperty(String property, Object value) {
		if (property.equals("text")) {
			this.setText((String) value);

		} else if (property.equals("icon")) {
			this.setIcon((Icon) value);
		} else if (property.equals("mnemonicKey")) {
			this.setDisplayedMnemonic((value != null) ? ((Integer) value).intValue() : 0);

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
	public void setLabelFor(Component c) {
		// Before the new target is set, the previous target loses the enabled listener and, if
		// this label has a tooltip, its copy of that tooltip.
		Component labelFor = this.getLabelFor();
		if (labelFor instanceof JComponent) {
			JComponent jcomp = (JComponent) labelFor;
			jcomp.removePropertyChangeListener("enabled", getEnabledListener());
			if (StringTool.isDefined(this.getToolTipText())) {
				jcomp.setToolTipText(null);
			}
		}
		super.setLabelFor(c);

		// A null target leaves the label enabled; otherwise the label starts with the target's
		// current state and then follows its enabled events.
		this.setEnabled(c == null || c.isEnabled());
		if (c instanceof JComponent) {
			JComponent jcomp = (JComponent) c;
			jcomp.addPropertyChangeListener("enabled", getEnabledListener());
			if (StringTool.isDefined(this.getToolTipText())) {
				jcomp.setToolTipText(this.getToolTipText());
			}
		}
	}

	@Override
	public void setToolTipText(String text) {
		Component c = this.getLabelFor();
		// The target's tooltip is touched only when the new or the current text is defined, so
		// clearing an already empty tooltip leaves any tooltip the target set itself alone.
		if (c instanceof JComponent && (StringTool.isDefined(text) || StringTool.isDefined(this.getToolTipText()))) {
			JComponent jComp = ((JComponent) c);
			jComp.setToolTipText(StringTool.isDefined(text) ? text : null);
		}

		super.setToolTipText(text);
	}

	private PropertyChangeListener getEnabledListener() {
		if (this.enabledListener == null) {
			this.enabledListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent arg0) {
					if ("enabled".equals(arg0.getPropertyName())) {
						BoundLabel.this.setEnabled((Boolean) arg0.getNewValue());
					}
				}
			};
		}
		return enabledListener;
	}

	@Override
	public void paint(Graphics g) {
		if (FontWidthFix.isFontWidthFix() && ("Verdana".equalsIgnoreCase(g.getFont().getName()) || Boolean.getBoolean("fontWidthFixForApple.allFonts"))) {

			Graphics2D g2 = (Graphics2D) g;
			// The previous hint is restored in finally, so later painting with the same Graphics
			// keeps its old setting even if painting throws.
			Object oldTextAntializingRenderingHint = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			try {
				super.paint(g);
			} finally {
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldTextAntializingRenderingHint);
			}
		} else {
			super.paint(g);
		}
	}

}
