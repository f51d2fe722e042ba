package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.TristateAction;
import com.fenvonor.jiveX.tools.swing.views.SelectionState;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ProtocolBooleanSetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ProtocolDoubleSetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ProtocolFloatSetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ProtocolIntegerSetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ProtocolStringSetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ItemBooleanSetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ItemIntegerSetter;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Helper class to store the hanging protocol values from the HP editor view.
 */
public class HangingProtocolValueSaver {

	/**
	 * Action lookup source for isUndefined; it is fetched once here, in the constructor, not on
	 * every save.
	 */
	private HangingProtocolEditor view;
	private ResourceActionRegistry hangingResource;

	public HangingProtocolValueSaver(HangingProtocolEditor view) {
		this.view = view;
		hangingResource = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
	}

	/**
	 * Save the value for a generic boolean flag to a hanging protocol.
	 * 
	 * The value is only applied, if the undefined state is not set.
	 * 
	 * @param commandName The name of the command, where the undefined state is stored.
	 * @param setter The field, where the value is set.
	 * @param hp The hanging protocol, that is filled.
	 */
	public void saveBooleanFlag(String commandName, ProtocolBooleanSetter setter, HangingProtocol hp) {

		if (isUndefined(commandName)) {
			return;
		}

		setter.set(hp, view.isCommandSelected(commandName));
	}

	/**
	 * Save <i>true</i> to a hanging protocol if the command is selected, otherwise <i>null</i>.
	 * 
	 * Nothing is applied, if the undefined state is set.
	 * 
	 * @param commandName The name of the command, where the undefined state is stored.
	 * @param setter The field, where the value is set.
	 * @param hp The hanging protocol, that is filled.
	 */
	public void saveTrueOrNull(String commandName, ProtocolBooleanSetter setter, HangingProtocol hp) {

		if (isUndefined(commandName)) {
			return;
		}

		if (view.isCommandSelected(commandName)) {
			setter.set(hp, true);
		} else {
			setter.set(hp, null);
		}
	}

	/**
	 * When the command is selected, the value comes from the dialog control named commandName +
	 * viewSuffix; when it is deselected, null clears the field. An undefined command leaves the
	 * protocol untouched.
	 */
	public void saveCheckBoxValue(String commandName, String viewSuffix, ProtocolBooleanSetter setter, HangingProtocol hp) {

		if (isUndefined(commandName)) {
			return;
		}

		if (view.isCommandSelected(commandName)) {
			setter.set(hp, view.getDialog().getRadioButton(commandName + viewSuffix).isSelected());
		} else {
			setter.set(hp,  null);
		}
	}

	/**
	 * A selected radio button stores choiceSelected and an unselected one stores
	 * choiceNotSelected. A deselected command stores null.
	 */
	public void saveRadioChoice(String commandName, String viewSuffix, ProtocolStringSetter setter, HangingProtocol hp, String choiceSelected, String choiceNotSelected) {

		if (isUndefined(commandName)) {
			return;
		}

		if (view.isCommandSelected(commandName)) {
			JRadioButton rb = view.getDialog().getRadioButton(commandName + viewSuffix);
			setter.set(hp, rb.isSelected() ? choiceSelected : choiceNotSelected);
		} else {
			setter.set(hp, null);
		}
	}

	/**
	 * With no selection, JComboBox reports index -1, and that -1 is what gets stored.
	 */
	public void saveComboIndex(String commandName, ProtocolIntegerSetter setter, JComboBox cb, HangingProtocol hp) {

		if (isUndefined(commandName)) {
			return;
		}

		if (view.isCommandSelected(commandName)) {
			setter.set(hp, cb.getSelectedIndex());
		} else {
			setter.set(hp, null);
		}
	}

	/**
	 * values must have an entry for every combo index. An index outside the array, including -1
	 * for no selection, throws ArrayIndexOutOfBoundsException.
	 */
	public void saveComboIndexedString(String commandName, ProtocolStringSetter setter, JComboBox cb, HangingProtocol hp, String[] values) {

		if (isUndefined(commandName)) {
			return;
		}

		if (view.isCommandSelected(commandName)) {
			setter.set(hp, values[cb.getSelectedIndex()]);
		} else {
			setter.set(hp, null);
		}
	}

	/**
	 * The combo items must be Strings, otherwise the cast throws ClassCastException.
	 */
	public void saveComboText(String commandName, ProtocolStringSetter setter, JComboBox cb, HangingProtocol hp) {

		if (isUndefined(commandName)) {
			return;
		}

		if (view.isCommandSelected(commandName)) {
			setter.set(hp, (String) cb.getSelectedItem());
		} else {
			setter.set(hp, null);
		}
	}

	/**
	 * choices and equivalents are parallel arrays. Their lengths are checked before the undefined
	 * test, so a mismatch throws even when nothing would be saved.
	 */
	public void saveComboMappedString(String commandName, ProtocolStringSetter setter, JComboBox cb, HangingProtocol hp, String[] choices, String[] equivalents) {

		if (choices.length != equivalents.length) {
			throw new IllegalArgumentException("saveHangingProtocolStringFromComboboxSelection(), Parameters cbStrChoices and hpStrEquivalents should have the same number of items!");
		}

		if (isUndefined(commandName)) {
			return;
		}

		if (view.isCommandSelected(commandName)) {
			Object selectedItem = cb.getSelectedItem();
			String value = null;
			// There is no break, so if a choice repeats, the last match wins. A selection not in
			// choices stores null.
			for (int i = 0; i < choices.length; i++) {
				if (choices[i].equals(selectedItem)) {
					value = equivalents[i];
				}
			}
			setter.set(hp, value);
		} else {
			setter.set(hp, null);
		}
	}

	/**
	 * Same rules as saveComboMappedString, with Integer equivalents.
	 */
	public void saveComboMappedInteger(String commandName, ProtocolIntegerSetter setter, JComboBox cb, HangingProtocol hp, String[] choices, Integer[] equivalents) {

		if (choices.length != equivalents.length) {
			throw new IllegalArgumentException("saveHangingProtocolStringFromComboboxSelection(), Parameters cbStrChoices and hpStrEquivalents should have the same number of items!");
		}

		if (isUndefined(commandName)) {
			return;
		}

		if (view.isCommandSelected(commandName)) {
			Object selectedItem = cb.getSelectedItem();
			Integer value = null;
			for (int i = 0; i < choices.length; i++) {
				if (choices[i].equals(selectedItem)) {
					value = equivalents[i];
				}
			}
			setter.set(hp, value);
		} else {
			setter.set(hp, null);
		}
	}

	/**
	 * Returns false only when the text parses but the validator rejects it; the protocol is then
	 * left unchanged. Unparsable or empty text stores null and still counts as valid. For example,
	 * "abc" stores null and returns true, while "-1" rejected by the validator stores nothing and
	 * returns false.
	 */
	public boolean saveDoubleField(String commandName, JTextField textField, ProtocolDoubleSetter setter, HangingProtocol hp, DoubleValidator validator) {
		if (isUndefined(commandName)) {
			return true; //validation won't take place, this remains true
		}

		if (view.isCommandSelected(commandName)) {
			try {
				Double value = Double.valueOf(textField.getText());
				if  (validator.accept(value)) {
					setter.set(hp, value);
					return true;
				} else {
					return false;
				}
			} catch (NumberFormatException e) {
				setter.set(hp, null);
				return true;
			}
		} else {
			setter.set(hp, null);
			return true;
		}
	}

	/**
	 * Same contract as saveDoubleField, parsed with Float.valueOf.
	 */
	public boolean saveFloatField(String commandName, JTextField textField, ProtocolFloatSetter setter, HangingProtocol hp, FloatValidator validator) {
		if (isUndefined(commandName)) {
			return true; //validation won't take place, this remains true
		}

		if (view.isCommandSelected(commandName)) {
			try {
				Float value = Float.valueOf(textField.getText());
				if  (validator.accept(value)) {
					setter.set(hp, value);
					return true;
				} else {
					return false;
				}
			} catch (NumberFormatException e) {
				setter.set(hp, null);
				return true;
			}
		} else {
			setter.set(hp, null);
			return true;
		}
	}

	/**
	 * Same contract as saveDoubleField. Integer.valueOf rejects "2.5", so that text stores null
	 * and returns true.
	 */
	public boolean saveIntField(String commandName, JTextField textField, ProtocolIntegerSetter setter, HangingProtocol hp, IntValidator validator) {
		if (isUndefined(commandName)) {
			return true; //validation won't take place, this remains true
		}

		if (view.isCommandSelected(commandName)) {
			try {
				Integer value = Integer.valueOf(textField.getText());
				if  (validator.accept(value)) {
					setter.set(hp, value);
					return true;
				} else {
					return false;
				}
			} catch (NumberFormatException e) {
				setter.set(hp, null);
				return true;
			}
		} else {
			setter.set(hp, null);
			return true;
		}
	}

	public void saveColor(String commandName, Color colorValue, ProtocolIntegerSetter setter, HangingProtocol hp) {
		if (isUndefined(commandName)) {
			return;
		}

		if (view.isCommandSelected(commandName)) {
			// Stored as the packed ARGB int from getRGB, so opaque white is stored as -1.
			setter.set(hp, colorValue.getRGB());
		} else {
			setter.set(hp, null);
		}
	}

	public void saveFlag(String commandName, ItemBooleanSetter setter, SeriesConfiguration sc) {
		if (isUndefined(commandName)) {
			return;
		}

		setter.set(sc, view.isCommandSelected(commandName));
	}

	/**
	 * Nothing is saved unless both commands are defined. Only yes selected gives true, only no
	 * selected gives false, and both or neither selected gives null.
	 */
	public void saveExclusiveFlag(String commandNameYes, String commandNameNo, ItemBooleanSetter setter, SeriesConfiguration sc) {
		if (isUndefined(commandNameYes)) {
			return;
		}
		if (isUndefined(commandNameNo)) {
			return;
		}

		if (view.isCommandSelected(commandNameYes)
				&& !view.isCommandSelected(commandNameNo)) {
			setter.set(sc, true);
		} else if (!view.isCommandSelected(commandNameYes)
				&& view.isCommandSelected(commandNameNo)) {
			setter.set(sc, false);
		} else {
			setter.set(sc, null);
		}
	}

	public void saveTrueOrNullFlag(String commandName, ItemBooleanSetter setter, SeriesConfiguration sc) {

		if (isUndefined(commandName)) {
			return;
		}

		if (view.isCommandSelected(commandName)) {
			setter.set(sc, true);
		} else {
			setter.set(sc, null);
		}
	}

	public void saveCheckBoxFlag(String commandName, String viewSuffix, ItemBooleanSetter setter, SeriesConfiguration sc) {

		if (isUndefined(commandName)) {
			return;
		}

		if (view.isCommandSelected(commandName)) {
			setter.set(sc, view.getDialog().getRadioButton(commandName + viewSuffix).isSelected());
		} else {
			setter.set(sc,  null);
		}
	}

	public void saveComboFlagIndex(String commandName, ItemIntegerSetter setter, JComboBox cb, SeriesConfiguration sc) {

		if (isUndefined(commandName)) {
			return;
		}

		if (view.isCommandSelected(commandName)) {
			setter.set(sc, cb.getSelectedIndex());
		} else {
			setter.set(sc, null);
		}
	}

	/**
	 * Returns whether the tristate action of the given command is in the undefined state.
	 */
	public boolean isUndefined(String name) {
		Object action = hangingResource.getAction(name);
		// Only a TristateAction can be undefined. Any other action, or a missing one (instanceof
		// is false for null), counts as defined.
		if (action instanceof TristateAction) {
			TristateAction tristate = (TristateAction) action;
			if (tristate.getSelectionState() == SelectionState.UNDEFINED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Delegate to allow the saver to do a floating point check on a double value
	 */
	@FunctionalInterface
	public interface DoubleValidator {
		/**
		 * Validators take primitives, so the boxed parsed value is unboxed before the check.
		 */
		public boolean accept(double value);

	}

	/**
	 * Delegate to allow the saver to do a floating point check on a float value
	 */
	@FunctionalInterface
	public interface FloatValidator {
		public boolean accept(float value);
	}

	/**
	 * Delegate to allow the saver to do a integer validation on an int value
	 */
	@FunctionalInterface
	public interface IntValidator {
		public boolean accept(int value);
	}
}
