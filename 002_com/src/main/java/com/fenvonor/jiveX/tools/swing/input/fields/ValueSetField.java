/*
 * Single-choice query input built around a combo viewer, optionally followed by a "not" label and
 * check box. The constructors only hand their arguments to the superclass, and init builds the
 * components. Choosing an item in the combo, or checking the "not" box, fires an
 * InputFieldValueChangedEvent to the listeners kept in this field's own list. getSQLValue turns
 * the current selection into an SQL value: through the inherited replaceHandler when one is set,
 * or else, when attributes are set, into an SQLTextValue built from getValue's text, with "!="
 * replacing the configured operator while the "not" box is checked.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.general.data.svs.model.CE;
import com.fenvonor.tools.swing.combo.VisusComboLabelProvider;
import com.fenvonor.tools.swing.combo.VisusComboViewer;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedEvent;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedListener;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class ValueSetField extends AbstractValueSetField {
    private static final long serialVersionUID = -536485357645830751L;
    /**
     * Holds both the choices and the selection, and also receives key listeners and the GUI test
     * id.
     */
    private VisusComboViewer box;
    /**
     * Stores pairs of listener class and listener, which fireEvent and removeAllListners walk two
     * entries at a time.
     */
    private EventListenerList listenrList;
    private boolean resetEnabled = true;
    private boolean autoWildcard = false;
    /**
     * Stays null unless init was called with notEqualEnabled, so every use checks for null first.
     */
    private JCheckBox notEqualBox;
    private JLabel notEqualLabel;

    public ValueSetField(boolean notEqualEnabled, Logger logger, ResourceInterface ri) {
        super(notEqualEnabled, logger, ri);
    }

    /**
     * Builds a field without the "not" box and with no resource interface.
     */
    public ValueSetField(Logger logger) {
        super(false, logger, null);
    }

    @Override
    protected void init(boolean notEqualEnabled) {
        this.listenrList = new EventListenerList();
        // A CE shows its display name when that is non-null, any other object shows its toString,
        // and null shows an empty string.
        this.box = new VisusComboViewer(new VisusComboLabelProvider() {
            @Override
            public String getLabel(Object object) {
                if (object != null) {
                    if (object instanceof CE) {
                        CE ce = (CE) object;
                        String displayName = ce.getDisplayName();
                        if (displayName != null) {
                            return displayName;
                        }
                    }
                    return object.toString();
                }
                return "";
            }
        });
        this.box.getVisusComboModel().setSorting(true);
        this.box.setEditable(false);
        this.box.setFocusable(true);
        // Combo selection changes go through the same handler as the "not" check box.
        this.box.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                handleItemStateChanged(e);
            }
        });
        this.setLayout(new CezanneGridBagLayout());
        this.setFocusable(true);
        // The combo sits in column 0 with weightx 1.0, so it takes all extra width; the label and
        // the check box in columns 1 and 2 have weight 0.
        GridBagConstraints cons = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0);
        this.add(this.box, cons);
        if (notEqualEnabled) {
            this.notEqualBox = new JCheckBox("", false);
            this.notEqualBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    handleItemStateChanged(e);
                }
            });
            this.notEqualLabel = new JLabel("  not ");
            this.notEqualLabel.setLabelFor(this.notEqualBox);
            // A left click on the label toggles the check box, which then fires the check box's
            // own item listener.
            this.notEqualLabel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        notEqualBox.setSelected(!notEqualBox.isSelected());
                    }
                }
            });
            cons = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0);
            this.add(this.notEqualLabel, cons);
            cons = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0);
            this.add(this.notEqualBox, cons);
        }
    }

    @Override
    protected JComponent getMainGUIComponent() {
        return this.box;
    }

    /**
     * Only SELECTED transitions fire, so a combo change fires once for the new item and not for
     * the deselected old one, and unchecking the "not" box fires nothing.
     */
    protected void handleItemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            this.fireEvent(new InputFieldValueChangedEvent(this));
        }
    }

    @Override
    public void reset() {
        if (this.box.getElementList().size() >= 0) {
            // Index -1 clears the selection, so hasValue returns false afterwards.
            this.box.setSelectedIndex(-1);
        }
        if (this.notEqualBox != null) {
            this.notEqualBox.setSelected(false);
        }
    }

    @Override
    public void allowUserInput(boolean enabled) {
        this.box.setEnabled(enabled);
        if (this.notEqualBox != null) {
            this.notEqualBox.setEnabled(enabled);
        }
    }

    @Override
    public boolean hasValue() {
        // The combo reports -1 when nothing is selected.
        return this.box.getSelectedIndex() > -1;
    }

    @Override
    public int getNumberOfValues() {
        // Always 1, no matter how many choices the combo holds.
        return 1;
    }

    public void setElements(List<Object> elements) {
        // A null list empties the combo; any other list replaces its contents.
        if (elements == null) {
            this.box.removeAllItems();
        } else {
            this.box.setElements(elements);
        }
    }

    @Override
    public Object getValueAt(int index) throws IndexOutOfBoundsException {
        List<Object> elements = this.box.getElementList();
        if (index >= 0 && index < elements.size()) {
            return elements.get(index);
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setValueAt(int index, Object value) throws IndexOutOfBoundsException, IllegalArgumentException {
        List<Object> elements = this.box.getElementList();
        // An index equal to the size is allowed and appends; e.g. with 2 elements, index 2 appends
        // and index 3 throws. The changed list is then handed back to the combo through
        // setElements.
        if (index >= 0 && index <= elements.size()) {
            elements.add(index, value);
            this.box.setElements(elements);

        } else {
            throw new IndexOutOfBoundsException("IllegalValue for index: " + index);
        }
    }

    @Override
    public void addInputFieldValueChangedListener(InputFieldValueChangedListener l) {
        this.listenrList.add(InputFieldValueChangedListener.class, l);
    }

    @Override
    public void removeInputFieldValueChangedListener(InputFieldValueChangedListener l) {
        this.listenrList.remove(InputFieldValueChangedListener.class, l);
    }

    @Override
    public synchronized void addKeyListener(KeyListener l) {
        this.box.addKeyListener(l);
    }

    @Override
    public synchronized void removeKeyListener(KeyListener l) {
        this.box.removeKeyListener(l);
    }

    public void removeAllListners() {

        Object[] listeners = this.listenrList.getListenerList();

        // Starts at the last pair and steps back by 2, because the array alternates class and
        // listener.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            this.listenrList.remove((Class<EventListener>) listeners[i], (EventListener) listeners[i + 1]);
        }
    }

    protected void fireEvent(InputFieldValueChangedEvent e) {
        Object listeners[] = this.listenrList.getListenerList();

        // Walking backwards notifies listeners in reverse order of registration, and entries of
        // other classes are skipped.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == InputFieldValueChangedListener.class) {
                ((InputFieldValueChangedListener) listeners[i + 1]).valueChanged(e);
            }
        }
    }

    @Override
    public boolean checkValue() {
        return true;
    }

    @Override
    public boolean isResetEnabled() {
        return this.resetEnabled;
    }

    @Override
    public void setResetEnabled(boolean resetEnabled) {
        this.resetEnabled = resetEnabled;
    }

    @Override
    public boolean isAutoWildcard() {
        return this.autoWildcard;
    }

    @Override
    public void setAutoWildcard(boolean autoWildcard) {
        this.autoWildcard = autoWildcard;
    }

    @Override
    public void setGuiTestName(String guiTestName) {
        GuiTestID.setJComboBoxID(this.box, guiTestName);
    }

    public boolean isNotEqualEnabled() {
        // True only when init built the check box.
        return this.notEqualBox != null;
    }

    public void setNotEqualSelected(boolean selected) {
        // Ignored when the field has no "not" box.
        if (this.isNotEqualEnabled()) {
            this.notEqualBox.setSelected(selected);
        }
    }

    public boolean isNotEqualsSelected() {
        return this.notEqualBox != null && this.notEqualBox.isSelected();
    }

    public VisusComboViewer getBox() {
        return this.box;
    }

    @Override
    public SQLValueField getSQLValue() {
        // The replace handler takes precedence and receives the selected element itself rather
        // than its text. When neither a handler nor attributes are set, the result is null.
        if (this.replaceHandler != null) {
            return this.replaceHandler.getSQLValue(this.box.getSelectedElement(), this.attributes,
                this.isAutoWildcard());
        } else if (this.attributes != null) {
            String text = this.getValue();
            boolean quotedValue = false;
            // A value that starts with a double quote counts as quoted, which turns off the
            // auto-wildcard flag below.
            if (text.startsWith("\"")) {
                quotedValue = true;
                text = StringTool.eraseString(text, "\"");
            }
            // A checked "not" box overrides whatever operator the attributes define.
            String operator = this.isNotEqualsSelected() ? "!=" : this.attributes.getOperator();
            // The flag is false for quoted values, when auto wildcard is off, and when the text
            // contains '*'; e.g. "ab*" with auto wildcard gives false, "ab" gives true.
            boolean isAutoWildcard = !quotedValue && this.isAutoWildcard() && !(text.indexOf('*') > -1);
            return new SQLTextValue(this.attributes.getDataFieldName(), operator, text, isAutoWildcard);
        } else {
            return null;
        }
    }

    @Override
    public String getValue() {
        Object element = this.box.getSelectedElement();
        // Gives an empty string rather than null when nothing is selected, so getSQLValue can call
        // startsWith safely.
        return element != null ? element.toString() : "";
    }
}
