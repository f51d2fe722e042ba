/*
 * Copies values from a list of hanging protocols, series configurations or viewing-section
 * configurations into the editor dialog's controls. Each sync method reads one value with a getter
 * from the first element and compares it with every element using Objects.equals. If any element
 * differs, the key's TristateAction is switched to tristate mode and shown as UNDEFINED, and any
 * text field or combo is blanked. Otherwise the common value is written into the control, the
 * key's command is selected or cleared through the viewer, and disableComponent turns tristate
 * mode off again. Every list must be non-empty, because get(0) throws on an empty list. Every key
 * must name a TristateAction in the registry looked up in the constructor.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.TristateAction;
import com.fenvonor.jiveX.tools.swing.views.SelectionState;
import com.fenvonor.jiveX.viewer.components.hanging.combo.AliasComboModel;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ImageRefBooleanGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ImageRefIntegerGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ImageRefObjectGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ItemBooleanGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ItemIntegerGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ItemObjectGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ProtocolBooleanGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ProtocolIntegerGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ProtocolObjectGetter;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.List;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class HangingProtocolFormBinder {

    private HangingProtocolEditor viewer;
    /**
     * Registry for the hanging-protocol resource path, fetched once in the constructor.
     * markUndefined and disableComponent cast its actions to TristateAction, so a key for any
     * other action type fails with ClassCastException.
     */
    private ResourceActionRegistry actions;

    public HangingProtocolFormBinder(HangingProtocolEditor viewer) {
        this.viewer = viewer;
        this.actions = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
    }

    /**
     * Treats null as false, so in the boolean checkbox syncs a list holding [null, false] counts
     * as agreeing on false instead of being marked undefined.
     */
    public Boolean nonNullBoolean(Boolean value) {
        return value != null ? value : false;
    }

    /**
     * Null becomes an empty string, so a field whose common value is absent shows blank text
     * instead of "null".
     */
    public String toStringOrEmpty(Object value) {
        return value != null ? value.toString() : "";
    }

    /**
     * Only switches the key's action out of tristate mode; each sync method calls it after an
     * agreed value has been written into the control.
     */
    public void disableComponent(String actionKey) {
        TristateAction action = (TristateAction) actions.getAction(actionKey);
        action.setUseTristate(false);
    }

    /**
     * Shows one boolean as a choice between two radio buttons named key + positiveValue and key +
     * negativeValue. Unlike syncBooleanCheckBox, null and false are distinct here: a null common
     * value leaves the command unselected, and no radio button is touched.
     */
    public void syncCheckBox(List<HangingProtocol> protocols, String actionKey, String positiveValue, String negativeValue, ProtocolBooleanGetter getter) {
        Boolean commonValue = getter.get(protocols.get(0));
        for (HangingProtocol p : protocols) {
            // The loop also visits the first element, which always matches itself; any later
            // mismatch ends the sync early without calling disableComponent.
            if (Objects.equals(commonValue, getter.get(p)) == false) {
                markUndefined(actionKey);
                return;
            }
        }
        selectRadio(actionKey, positiveValue, negativeValue, commonValue);
        disableComponent(actionKey);
    }

    /**
     * Radio buttons are looked up by key plus option suffix, for example key "k" with yesOption
     * "Y" gives "kY". If the common value equals neither yesValue nor noValue, no radio button
     * changes, but the command is still marked selected.
     */
    public void syncRadioGroup(List<HangingProtocol> protocols, String actionKey, String yesOption, String yesValue, String noOption, String noValue, ProtocolObjectGetter getter) {
        Object commonValue = getter.get(protocols.get(0));
        for (HangingProtocol p : protocols) {
            if (Objects.equals(commonValue, getter.get(p)) == false) {
                markUndefined(actionKey);
                return;
            }
        }
        if (commonValue == null) {
            viewer.setCommandSelected(actionKey, false);
        } else {
            if (commonValue.equals(yesValue)) {
                viewer.getDialog().getRadioButton(actionKey + yesOption).setSelected(true);
            } else if (commonValue.equals(noValue)) {
                viewer.getDialog().getRadioButton(actionKey + noOption).setSelected(true);
            }
            viewer.setCommandSelected(actionKey, true);
        }
        disableComponent(actionKey);
    }

    /**
     * Null values are normalised to false before comparing, so null and false count as the same
     * setting.
     */
    public void syncBooleanCheckBox(List<HangingProtocol> protocols, String actionKey, ProtocolBooleanGetter getter) {
        Boolean commonValue = nonNullBoolean(getter.get(protocols.get(0)));
        for (HangingProtocol p : protocols) {
            if (Objects.equals(commonValue, nonNullBoolean(getter.get(p))) == false) {
                markUndefined(actionKey);
                return;
            }
        }
        viewer.setCommandSelected(actionKey, commonValue);
        disableComponent(actionKey);
    }

    /**
     * Drives two separate actions, one for yes and one for no. Only the matching key is set
     * selected; the other is not explicitly cleared, unlike setCheckBoxPair. When triggerAction is
     * true, the matching action's handler also runs with a null event, so that handler must accept
     * null.
     */
    public void syncCheckBoxPair(List<HangingProtocol> protocols, String yesKey, String noKey, boolean triggerAction, ProtocolBooleanGetter getter) {
        Boolean commonValue = getter.get(protocols.get(0));
        for (HangingProtocol p : protocols) {
            if (Objects.equals(commonValue, getter.get(p)) == false) {
                markUndefined(yesKey);
                markUndefined(noKey);
                return;
            }
        }
        if (commonValue == null) {
            viewer.setCommandSelected(yesKey, false);
            viewer.setCommandSelected(noKey, false);
        } else if (commonValue) {
            viewer.setCommandSelected(yesKey, true);
            if (triggerAction) {
                actions.getAction(yesKey).actionPerformed(null);
            }
        } else {
            viewer.setCommandSelected(noKey, true);
            if (triggerAction) {
                actions.getAction(noKey).actionPerformed(null);
            }
        }
        disableComponent(yesKey);
        disableComponent(noKey);
    }

    /**
     * Series-configuration counterpart of a yes/no checkbox pair. When the values agree, it hands
     * the common value to setCheckBoxPair, which sets both keys explicitly.
     */
    public void syncTwoCheckBoxes(List<SeriesConfiguration> entries, String yesKey, String noKey, ItemBooleanGetter getter) {
        Boolean expected = getter.get(entries.get(0));
        for (SeriesConfiguration se : entries) {
            Boolean actual = getter.get(se);
            if (Objects.equals(expected, actual) == false) {
                markUndefined(yesKey);
                markUndefined(noKey);
                return;
            }
        }
        setCheckBoxPair(yesKey, noKey, expected);
    }

    /**
     * Sets null to neither selected, true to yes only and false to no only. Both keys then leave
     * tristate mode.
     */
    public void setCheckBoxPair(String yesKey, String noKey, Boolean expected) {
        if (expected == null) {
            viewer.setCommandSelected(yesKey, false);
            viewer.setCommandSelected(noKey, false);
        } else if (expected == true) {
            viewer.setCommandSelected(yesKey, true);
            viewer.setCommandSelected(noKey, false);
        } else {
            viewer.setCommandSelected(yesKey, false);
            viewer.setCommandSelected(noKey, true);
        }
        disableComponent(yesKey);
        disableComponent(noKey);
    }

    /**
     * The two arrays are parallel: a stored value equal to hpConstantValues[i] selects the combo
     * item visibleDialogValues[i]. For example, a match at index 2 selects the third visible
     * label. A length mismatch throws before any control is touched. If nothing matches, the combo
     * keeps its old item while the command is still selected. With duplicate constants, the last
     * match wins because the loop does not break.
     */
    public void syncComboByValue(List<HangingProtocol> protocols, String actionKey, JComboBox combo, String[] hpConstantValues, String[] visibleDialogValues, ProtocolObjectGetter getter) {
        if (hpConstantValues.length != visibleDialogValues.length) {
            throw new IllegalArgumentException("loadCheckBoxPlusComboBoxOption(), Parameters hpConstantValues and visibleDialogValues should have the same number of items!");
        }
        Object commonValue = getter.get(protocols.get(0));
        for (HangingProtocol p : protocols) {
            if (Objects.equals(commonValue, getter.get(p)) == false) {
                markUndefined(actionKey);
                return;
            }
        }
        if (commonValue == null) {
            viewer.setCommandSelected(actionKey, false);
        } else {
            viewer.setCommandSelected(actionKey, true);
            for (int i = 0; i < hpConstantValues.length; i++) {
                if (commonValue.equals(hpConstantValues[i])) {
                    combo.setSelectedItem(visibleDialogValues[i]);
                }
            }
        }
        disableComponent(actionKey);
    }

    /**
     * The position of the matching string in radioValues is used directly as the combo index, so
     * the combo's items must be in the same order as radioValues.
     */
    public void syncComboByIndex(List<HangingProtocol> protocols, String actionKey, JComboBox combo, String[] radioValues, ProtocolObjectGetter getter) {
        Object commonValue = getter.get(protocols.get(0));
        for (HangingProtocol p : protocols) {
            if (Objects.equals(commonValue, getter.get(p)) == false) {
                markUndefined(actionKey);
                return;
            }
        }
        if (commonValue == null) {
            viewer.setCommandSelected(actionKey, false);
        } else {
            viewer.setCommandSelected(actionKey, true);
            for (int i = 0; i < radioValues.length; i++) {
                if (commonValue.equals(radioValues[i])) {
                    combo.setSelectedIndex(i);
                }
            }
        }
        disableComponent(actionKey);
    }

    /**
     * Integer form of syncComboByValue. Objects.equals compares boxed values by value, so 300
     * matches a separate Integer 300 rather than relying on identity.
     */
    public void syncComboByIntegers(List<HangingProtocol> protocols, String actionKey, JComboBox combo, Integer[] hpConstantValues, String[] visibleDialogValues, ProtocolIntegerGetter getter) {
        if (hpConstantValues.length != visibleDialogValues.length) {
            throw new IllegalArgumentException("loadCheckBoxPlusComboBoxOption(), Parameters hpConstantValues and visibleDialogValues should have the same number of items!");
        }
        Integer commonValue = getter.get(protocols.get(0));
        for (HangingProtocol p : protocols) {
            if (Objects.equals(commonValue, getter.get(p)) == false) {
                markUndefined(actionKey);
                return;
            }
        }
        if (commonValue == null) {
            viewer.setCommandSelected(actionKey, false);
        } else {
            viewer.setCommandSelected(actionKey, true);
            for (int i = 0; i < hpConstantValues.length; i++) {
                if (Objects.equals(commonValue, hpConstantValues[i])) {
                    combo.setSelectedItem(visibleDialogValues[i]);
                }
            }
        }
        disableComponent(actionKey);
    }

    /**
     * The agreed integer itself becomes the combo index through setComboIndex; for example, 2
     * selects the third item.
     */
    public void syncComboInteger(List<HangingProtocol> protocols, String actionKey, JComboBox combo, ProtocolIntegerGetter getter) {
        Integer commonValue = getter.get(protocols.get(0));
        for (HangingProtocol p : protocols) {
            if (Objects.equals(commonValue, getter.get(p)) == false) {
                markUndefined(actionKey);
                return;
            }
        }
        setComboIndex(actionKey, combo, commonValue);
        disableComponent(actionKey);
    }

    /**
     * When the protocols disagree, the field is blanked and the key marked undefined. When they
     * agree, the command is selected only for a non-null value, and the field shows the value's
     * text.
     */
    public void syncTextField(List<HangingProtocol> protocols, String actionKey, JTextField textField, ProtocolObjectGetter getter) {
        Object commonValue = getter.get(protocols.get(0));
        for (HangingProtocol p : protocols) {
            if (Objects.equals(commonValue, getter.get(p)) == false) {
                clearText(actionKey, textField);
                return;
            }
        }
        viewer.setCommandSelected(actionKey, commonValue != null);
        textField.setText(toStringOrEmpty(commonValue));
        disableComponent(actionKey);
    }

    /**
     * Like syncTextField but without an action: disagreement or a null common value both leave the
     * field empty.
     */
    public void syncTextOnly(List<HangingProtocol> protocols, JTextField textField, ProtocolObjectGetter getter) {
        Object commonValue = getter.get(protocols.get(0));
        for (HangingProtocol p : protocols) {
            if (Objects.equals(commonValue, getter.get(p)) == false) {
                textField.setText("");
                return;
            }
        }
        textField.setText(toStringOrEmpty(commonValue));
    }

    /**
     * Two fields share one command key. A mismatch in either getter for any protocol blanks both
     * fields. If either common value is null, the command is cleared and neither field is written,
     * so both keep their previous text.
     */
    public void syncTextPair(List<HangingProtocol> protocols, String commandKey, JTextField first, ProtocolObjectGetter firstGetter, JTextField second, ProtocolObjectGetter secondGetter) {
        Object firstValue = firstGetter.get(protocols.get(0));
        Object secondValue = secondGetter.get(protocols.get(0));
        for (HangingProtocol p : protocols) {
            if (Objects.equals(firstValue, firstGetter.get(p)) == false || Objects.equals(secondValue, secondGetter.get(p)) == false) {
                clearText(commandKey, first);
                clearText(commandKey, second);
                return;
            }
        }
        if (firstValue == null || secondValue == null) {
            viewer.setCommandSelected(commandKey, false);
        } else {
            viewer.setCommandSelected(commandKey, true);
            first.setText(toStringOrEmpty(firstValue));
            second.setText(toStringOrEmpty(secondValue));
        }
        disableComponent(commandKey);
    }

    /**
     * Series-configuration version of syncBooleanCheckBox, with null again treated as false.
     */
    public void syncBooleanEntries(List<SeriesConfiguration> entries, String key, ItemBooleanGetter getter) {
        Boolean commonValue = nonNullBoolean(getter.get(entries.get(0)));
        for (SeriesConfiguration se : entries) {
            if (Objects.equals(commonValue, nonNullBoolean(getter.get(se))) == false) {
                markUndefined(key);
                return;
            }
        }
        viewer.setCommandSelected(key, commonValue);
        disableComponent(key);
    }

    /**
     * Series-configuration version of syncCheckBox, selecting radio button key + truthLabel or key
     * + falseLabel.
     */
    public void syncPairEntries(List<SeriesConfiguration> entries, String key, String truthLabel, String falseLabel, ItemBooleanGetter getter) {
        Boolean commonValue = getter.get(entries.get(0));
        for (SeriesConfiguration se : entries) {
            if (Objects.equals(commonValue, getter.get(se)) == false) {
                markUndefined(key);
                return;
            }
        }
        selectRadio(key, truthLabel, falseLabel, commonValue);
        disableComponent(key);
    }

    /**
     * The agreed integer is used directly as the combo index; null clears the command instead.
     */
    public void syncComboEntries(List<SeriesConfiguration> entries, String key, JComboBox combo, ItemIntegerGetter getter) {
        Integer commonValue = getter.get(entries.get(0));
        for (SeriesConfiguration se : entries) {
            if (Objects.equals(commonValue, getter.get(se)) == false) {
                markUndefined(key);
                return;
            }
        }
        setComboIndex(key, combo, commonValue);
        disableComponent(key);
    }

    /**
     * Series-configuration version of syncTextField.
     */
    public void syncTextEntries(List<SeriesConfiguration> entries, String key, JTextField textField, ItemObjectGetter getter) {
        Object commonValue = getter.get(entries.get(0));
        for (SeriesConfiguration se : entries) {
            if (Objects.equals(commonValue, getter.get(se)) == false) {
                clearText(key, textField);
                return;
            }
        }
        viewer.setCommandSelected(key, commonValue != null);
        textField.setText(toStringOrEmpty(commonValue));
        disableComponent(key);
    }

    /**
     * Viewing-section version of syncBooleanCheckBox, with null treated as false.
     */
    public void syncBooleanItems(List<ViewingSectionConfiguration> items, String key, ImageRefBooleanGetter getter) {
        Boolean commonValue = nonNullBoolean(getter.get(items.get(0)));
        for (ViewingSectionConfiguration item : items) {
            if (Objects.equals(commonValue, nonNullBoolean(getter.get(item))) == false) {
                markUndefined(key);
                return;
            }
        }
        viewer.setCommandSelected(key, commonValue);
        disableComponent(key);
    }

    /**
     * Disagreement marks the key undefined and clears the combo selection. A null or negative
     * agreed value, such as -1, counts as unset: the command is cleared and tristate turned off
     * before returning. Otherwise findIndexOf maps the value to a row.
     */
    public void syncComboItems(List<ViewingSectionConfiguration> items, String key, JComboBox combo, ImageRefIntegerGetter getter) {
        Integer commonValue = getter.get(items.get(0));
        for (ViewingSectionConfiguration item : items) {
            if (Objects.equals(commonValue, getter.get(item)) == false) {
                clearComboSelection(key, combo);
                return;
            }
        }
        if (commonValue == null || commonValue <= -1) {
            viewer.setCommandSelected(key, false);
            disableComponent(key);
            return;
        }
        viewer.setCommandSelected(key, true);
        combo.setSelectedIndex(findIndexOf(combo, commonValue));
        disableComponent(key);
    }

    /**
     * No action is involved: disagreement or null both leave the combo with no selection (index
     * -1).
     */
    public void syncComboOnly(List<ViewingSectionConfiguration> items, JComboBox combo, ImageRefIntegerGetter getter) {
        Integer commonValue = getter.get(items.get(0));
        for (ViewingSectionConfiguration item : items) {
            if (Objects.equals(commonValue, getter.get(item)) == false) {
                combo.setSelectedIndex(-1);
                return;
            }
        }
        if (commonValue != null) {
            combo.setSelectedIndex(findIndexOf(combo, commonValue));
        } else {
            combo.setSelectedIndex(-1);
        }
    }

    /**
     * Selects the combo item equal to the agreed object. A null value clears the command and
     * leaves the combo's current selection untouched.
     */
    public void syncComboObject(List<ViewingSectionConfiguration> items, String key, JComboBox combo, ImageRefObjectGetter getter) {
        Object commonValue = getter.get(items.get(0));
        for (ViewingSectionConfiguration item : items) {
            if (Objects.equals(commonValue, getter.get(item)) == false) {
                clearComboSelection(key, combo);
                return;
            }
        }
        if (commonValue != null) {
            viewer.setCommandSelected(key, true);
            combo.setSelectedItem(commonValue);
        } else {
            viewer.setCommandSelected(key, false);
        }
        disableComponent(key);
    }

    /**
     * Viewing-section version of syncTextField.
     */
    public void syncTextObject(List<ViewingSectionConfiguration> items, String key, JTextField textField, ImageRefObjectGetter getter) {
        Object commonValue = getter.get(items.get(0));
        for (ViewingSectionConfiguration item : items) {
            if (Objects.equals(commonValue, getter.get(item)) == false) {
                clearText(key, textField);
                return;
            }
        }
        viewer.setCommandSelected(key, commonValue != null);
        textField.setText(toStringOrEmpty(commonValue));
        disableComponent(key);
    }

    /**
     * Returns false only when the items disagree. Agreement on null still returns true, with the
     * field left blank.
     */
    public boolean syncTextReturningValid(List<ViewingSectionConfiguration> items, JTextField textField, ImageRefObjectGetter getter) {
        Object commonValue = getter.get(items.get(0));
        for (ViewingSectionConfiguration item : items) {
            if (Objects.equals(commonValue, getter.get(item)) == false) {
                textField.setText("");
                return false;
            }
        }
        textField.setText(toStringOrEmpty(commonValue));
        return true;
    }

    /**
     * Tristate mode is enabled before the UNDEFINED state is set, so the control can display the
     * mixed state used for disagreeing values.
     */
    private void markUndefined(String actionKey) {
        TristateAction action = (TristateAction) actions.getAction(actionKey);
        action.setUseTristate(true);
        action.setSelectionState(SelectionState.UNDEFINED);
    }

    private void clearText(String actionKey, JTextField textField) {
        markUndefined(actionKey);
        textField.setText("");
    }

    private void clearComboSelection(String actionKey, JComboBox combo) {
        markUndefined(actionKey);
        combo.setSelectedIndex(-1);
    }

    /**
     * Shared by syncCheckBox and syncPairEntries. A null flag clears the command without selecting
     * either radio button.
     */
    private void selectRadio(String key, String truthLabel, String falseLabel, Boolean flag) {
        if (flag == null) {
            viewer.setCommandSelected(key, false);
        } else if (flag) {
            viewer.getDialog().getRadioButton(key + truthLabel).setSelected(true);
            viewer.setCommandSelected(key, true);
        } else {
            viewer.getDialog().getRadioButton(key + falseLabel).setSelected(true);
            viewer.setCommandSelected(key, true);
        }
    }

    /**
     * The value is passed straight to JComboBox.setSelectedIndex, which throws
     * IllegalArgumentException for values below -1 or at or beyond the item count.
     */
    private void setComboIndex(String key, JComboBox combo, Integer value) {
        if (value != null) {
            viewer.setCommandSelected(key, true);
            combo.setSelectedIndex(value);
        } else {
            viewer.setCommandSelected(key, false);
        }
    }

    /**
     * With a plain model, the value is the index. With an AliasComboModel, the value is turned
     * into text and looked up as an alias, for example 5 becomes "5" and yields the row carrying
     * that alias.
     */
    private Integer findIndexOf(JComboBox combo, Integer commonValue) {
        Integer index = commonValue;
        if (combo.getModel() instanceof AliasComboModel) {
            AliasComboModel alias = (AliasComboModel) combo.getModel();
            index = alias.indexOfAlias(String.valueOf(commonValue));
        }
        return index;
    }
}
