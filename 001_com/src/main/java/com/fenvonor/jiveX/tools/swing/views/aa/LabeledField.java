/*
 * Builds a panel that puts a label before an input component and keeps both enabled in step with a
 * BaseAction. The constructor fills in a missing label or component from the
 * ResourceActionRegistry by model key. It finds the text field inside spinners and composite
 * fields so the label can point at it, then lays out the panel. Changes to the action's "enabled"
 * property reach propertyChange, which applies them only when the action's command key equals this
 * field's model key; detach removes that listener.
 */
package com.fenvonor.jiveX.tools.swing.views.aa;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.input.fields.CompositeInputField;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

public class LabeledField extends JPanel implements PropertyChangeListener {

	private JLabel label;
	private JTextField textField;
	private String modelKey;
	private JComponent component;
	private BaseAction action;

	public LabeledField(ResourceActionRegistry actionManager, BaseAction action, String modelKey, JLabel label, JComponent component) {

		this.modelKey = modelKey;
		this.component = component;
		this.action = action;

		if (label == null) {
			this.label = actionManager.createLabel(modelKey);
		} else {
			this.label = label;
		}

		// The text field is chosen by component type. A null component becomes a new text field,
		// and a JSpinner yields its editor's field, but only if the editor is a DefaultEditor, or
		// the cast throws. A CompositeInputField yields its first field, and any other component
		// leaves textField null.
		if (component == null) {
			this.textField = actionManager.createTextField(modelKey);
			this.component = this.textField;
		} else if (component instanceof JSpinner) {
			JSpinner spinner = (JSpinner) component;
			JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
			this.textField = editor.getTextField();
		} else if (component instanceof CompositeInputField) {
			CompositeInputField compositeField = (CompositeInputField) component;
			this.textField = (JTextField) compositeField.getFirstField().getComponent();
		} else if (component instanceof JTextField) {
			this.textField = (JTextField) component;
		}

		if (action != null) {
			action.addPropertyChangeListener(this);
		}

		initLayout();
	}

	private void initLayout() {

		VisusLafControl.get().setStyle(label, ":visuslaf:VisusInputField");
		label.setLabelFor(this.textField);

		if (textField != null) {
			VisusLafControl.get().setStyle(textField, ":visuslaf:VisusInputField");
		}

		setLayout(new CezanneBorderLayout());
		add(label, "Before");

		add(this.component, "Center");
	}

	public JLabel getLabel() {
		return this.label;
	}

	public JTextField getTextField2() {
		return textField;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		label.setEnabled(enabled);
		if (textField != null) {
			textField.setEnabled(enabled);
		}
		// component is never null here, because a null argument was replaced by the new text
		// field; for a plain text field both calls reach the same object.
		component.setEnabled(enabled);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("enabled") && event.getSource() instanceof BaseAction) {
			BaseAction a = (BaseAction) event.getSource();
			if (a.getActionCommandKey().equals(modelKey)) {
				setEnabled((Boolean) event.getNewValue());
			}
		}
	}

	public void detach() {
		if (action != null) {
			action.removePropertyChangeListener(this);
		}
	}
}
