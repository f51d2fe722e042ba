/*
 * Edits a byte count, or optionally a percentage, as a number in a text field plus a unit picked
 * in a combo box. A custom document checks every insertion against the unit selected at that
 * moment, and an arrow-key listener steps the number and writes it back through that same
 * document. setValue and setBytes split an incoming value into a number and the largest unit that
 * divides it exactly; getText and getBytes multiply the field number back by the selected unit.
 * Units are identified only by equality between their localized labels and the combo's selected
 * item.
 */
package com.fenvonor.jiveX.tools.swing.panels;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.jiveX.tools.swing.panels.resources.SwingToolsResources;
import com.fenvonor.tools.swing.views.VisusTextField;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.GridBagConstraints;
import java.math.BigDecimal;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dieses Panel dient zur Darstellung einer Byte-Größe. Es besteht aus einem Textfeld und einer ComboBox zur
 * Auswahl der Einheit (Bytes bzw. KBytes, MBytes, GBytes).
 * 
 * <p>Beim Setzen des Wertes wird aus der Anzahl der Bytes die passende Einheit ermittelt. Ist der Wert durch
 * 1073741824, 1048576 bzw. 1024 teilbar, wird er in Gigabytes, Megabytes bzw. Kilobytes dargestellt, sonst in Bytes.
 * d.h. long vBytes = 1100; wird dann in bytes dargestellt
 *      long vBytes = 1024; wird dann in kBytes dargestellt 
 *      
 * <p>Es ist auch eine Percentage Angabe möglich. 
 * <p>Als Dezimaltrenner darf in diesem Fall ein Komma verwendet werden. Beim Konvertieren in einen Text wird
 * dann ein Punkt draus.
 * 
 */
public class ByteSizePanel extends VisusJPanel implements SwingToolsResources {

    private static final long          serialVersionUID  = 1L;
    /**
     * Must stay declared above the unit label fields, because instance fields initialise in
     * textual order and those fields read resources.
     */
    private final ResourceInterface    resources         = ResourceManager.getResources(ModelViewAccessGroups.SWING_TOOL_RESOURCES);
    /**
     * A single document instance, installed into the text field when that field is first created;
     * its filter reads the combo's current unit on every insertion.
     */
    private final ByteSizePanelDocument document          = new ByteSizePanelDocument();
    /**
     * Mirrors whether the percentage label is currently an item of the unit combo, so
     * setPercentageEnabled can tell whether the combo already holds it.
     */
    private boolean                    percentageEnabled = false;

    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Filter für den Editor des Panels.
     */
    private class ByteSizePanelDocument extends PlainDocument {
        private static final long   serialVersionUID     = 1L;
        /**
         * Eine Prozentangabe ist '100', '100.', '100,' ('100.0', '100,0') oder ein Wert zwischen [0,99].[0,9]
         */
        private static final String REG_EXP_PERCENTAGE = "(100)|(100[\\.,]0?)|([0-9]{0,2})|([0-9]{0,2}[\\.,][0-9]?)";

        @Override
        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
            // Null or empty insertions are dropped without reaching super, so the content stays
            // unchanged.
            if (str != null && str.length() >= 1) {
                final Object unit = getComboBoxUnit().getSelectedItem();
                // Builds the text as it would look after the insertion, so validation sees the
                // whole candidate; typing "5" at offset 1 of "10" checks "150".
                StringBuffer sb = new StringBuffer(getText(0, getLength()));
                sb.insert(offset, str);
                final String newValue = sb.toString();
                // The percentage rule applies only while the percentage label is the selected
                // item; every other unit uses the whole-number rule below.
                if (unitPercentage.equals(unit)) {
                    // die Prozentangabe sollte 0 <= x <= 100 sein
                    if (newValue.matches(REG_EXP_PERCENTAGE)) {
                        super.insertString(offset, str, attr);
                    }
                }
                else {
                    try {
                        // Commas, dots, other non-digit text and values beyond the long range
                        // throw here, so the insertion is silently rejected; "-5" parses but fails
                        // the check below.
                        long value = Long.valueOf(newValue);
                        if (value > -1) {
                            super.insertString(offset, str, attr);
                        }
                    }
                    catch (NumberFormatException ignore) {
                    }
                }
            }
        }
    }

    // -------------------------------------------------------------------------

    class ArrowKeyListener extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent e) {
            KeyStroke key = KeyStroke.getKeyStrokeForEvent(e);
            int code = key.getKeyCode();
            // Only Up and Down are handled; every other key is left alone.
            if (code == KeyEvent.VK_DOWN || code == KeyEvent.VK_UP) {
                String text = getTextFieldValue().getText();
                if (StringTool.isNullOrEmpty(text)) {
                    return;
                }
                final Object unit = getComboBoxUnit().getSelectedItem();
                try {
                    // Parsed as a double so that percentage text such as "12.5" can be stepped;
                    // text containing a comma throws, and the key press then has no effect.
                    double value = Double.parseDouble(text);
                    int mod = 1;
                    // Holding Ctrl widens the step from 1 to 10.
                    if ((key.getModifiers() & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK) {
                        mod = 10;
                    }
                    if (code == KeyEvent.VK_DOWN) {
                        value = value - mod;
                    }
                    if (code == KeyEvent.VK_UP) {
                        value = value + mod;
                    }
                    // Clamped at zero, so "0.3" with Down gives -0.7, which becomes 0.
                    value = Math.max(value, 0);
                    if (unitPercentage.equals(unit)) {
                        // For example, "99.5" with Up gives 100.5, which is capped to 100 and
                        // written as "100.0"; the percentage pattern accepts that text.
                        value = Math.min(value, 100);
                        // Keeps one decimal place, so the text stays within the percentage pattern.
                        value = Math.round(value * 10) / 10.0;
                        getTextFieldValue().setText(Double.toString(value));
                    }
                    else {
                        // The cast truncates toward zero, so "7" with Up is written as "8";
                        // setText goes through the document filter like typed input.
                        getTextFieldValue().setText(Long.toString((long) value));
                    }
                }
                catch (NumberFormatException ignore) {
                }
            }
        }
    }

    /**
     * These localized labels serve both as combo items and as the unit keys compared in the
     * filter, the arrow handling, setValue and getText.
     */
    private String unitBytes      = resources.getResourceString("ByteSizePanel.text.Bytes");
    private String unitKB         = resources.getResourceString("ByteSizePanel.text.Kilobyte");
    private String unitMB         = resources.getResourceString("ByteSizePanel.text.Megabyte");
    private String unitGB         = resources.getResourceString("ByteSizePanel.text.Gigabyte");
    private String unitPercentage = resources.getResourceString("ByteSizePanel.text.Percentage");

    /** Wert in der Einheit speichern */
    private VisusTextField   textNumber;
    private JComboBox<String> cbUnit;

    // -------------------------------------------------------------------------

    public ByteSizePanel() {
        super();
        initialize();
    }

    // -------------------------------------------------------------------------

    private final void initialize() {
        setLayout(new CezanneGridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.insets = new Insets(0, 0, 0, 5);
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 1.0;
        cons.gridx = 0;
        add(getTextFieldValue(), cons);

        cons = new GridBagConstraints();
        cons.insets = new Insets(0, 5, 0, 0);
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 1;
        add(getComboBoxUnit(), cons);

        SwingTool.registerWithVisusTooltipManager(this);
    }

    // -------------------------------------------------------------------------

    public VisusTextField getTextFieldValue() {
        if (textNumber == null) {
            // Tooltip requests are redirected to the panel, so hovering the field shows the
            // panel's value-and-unit text.
            textNumber = new VisusTextField() {
                private static final long serialVersionUID = 1L;

                @Override
                public String getToolTipText() {
                    return ByteSizePanel.this.getToolTipText();
                }

                @Override
                public String getToolTipText(MouseEvent event) {
                    return ByteSizePanel.this.getToolTipText(event);
                }
            };
            // 4 is SwingConstants.RIGHT, so the number is right-aligned.
            textNumber.setHorizontalAlignment(4);
            // With this document installed, typed edits, arrow-key steps and setText calls all
            // pass the filter.
            textNumber.setDocument(document);
            textNumber.setColumns(5);
            textNumber.addKeyListener(new ArrowKeyListener());
            SwingTool.registerWithVisusTooltipManager(textNumber);
            GuiTestID.setJTextComponentID(textNumber, "BSP_Value");
        }
        return textNumber;
    }

    // -------------------------------------------------------------------------

    public JComboBox<String> getComboBoxUnit() {
        if (cbUnit == null) {
            cbUnit = new JComboBox<String>() {
                private static final long serialVersionUID = 1L;

                @Override
                public String getToolTipText() {
                    return ByteSizePanel.this.getToolTipText();
                }

                @Override
                public String getToolTipText(MouseEvent event) {
                    return ByteSizePanel.this.getToolTipText(event);
                }
            };
            // Percentage is not added here; setPercentageEnabled appends it after the four byte
            // units.
            cbUnit.addItem(unitBytes);
            cbUnit.addItem(unitKB);
            cbUnit.addItem(unitMB);
            cbUnit.addItem(unitGB);
            cbUnit.setSelectedItem(unitBytes);
            SwingTool.registerWithVisusTooltipManager(cbUnit);
            GuiTestID.setJComboBoxID(cbUnit, "BSP_Unit");
        }
        return cbUnit;
    }

    // -------------------------------------------------------------------------

    @Override
    public String getToolTipText() {
        // Joins the raw field text and the selected label with one space.
        String text = getTextFieldValue().getText();
        Object unit = getComboBoxUnit().getSelectedItem();
        return text + " " + unit;
    }

    // -------------------------------------------------------------------------

    @Override
    public void setEnabled(boolean enabled) {
        // Only the two child components are toggled; super.setEnabled is not called.
        getTextFieldValue().setEnabled(enabled);
        getComboBoxUnit().setEnabled(enabled);
    }

    // -------------------------------------------------------------------------

    /**
     * Einen Document Listener am Document des Textfeldes registrieren.
     */
    public void setDocumentListener(DocumentListener listener) {
        // The listener sees changes made by typing, by arrow keys and by setValue alike.
        getTextFieldValue().getDocument().addDocumentListener(listener);
    }

    // -------------------------------------------------------------------------

    /**
     * Einheit Bytes ausblenden. z.B. um lediglich eine Kilobyte-Anzeige zu haben.
     */
    public final void removeUnitBytes() {
        getComboBoxUnit().removeItem(unitBytes);
        unitBytes = null;
    }

    // -------------------------------------------------------------------------

    /**
     * Einheiten Bytes und Kilobytes ausblenden. z.B. um lediglich eine Megabyte-Anzeige zu haben.
     */
    public final void removeKBytes() {
        // Calls removeUnitBytes first, so both the Bytes and the KB labels leave the combo and
        // both fields become null.
        removeUnitBytes();
        getComboBoxUnit().removeItem(unitKB);
        unitKB = null;
    }

    // -------------------------------------------------------------------------

    /**
     * Einheit Prozent hinzufügen oder entfernen. z.B. um Prozentangaben als Einheit zur Verfügung zu haben. (default:
     * false)
     */
    public void setPercentageEnabled(boolean enabled) {
        // Acts only on a real change, so repeated calls with the same flag neither add a second
        // item nor remove one again.
        if (percentageEnabled != enabled) {
            JComboBox<String> cbo = getComboBoxUnit();
            if (enabled) {
                cbo.addItem(unitPercentage);
            }
            else {
                cbo.removeItem(unitPercentage);
            }
            percentageEnabled = enabled;
        }
    }

    // -------------------------------------------------------------------------

    /**
     * Einheit Prozent hinzufügen oder entfernen. z.B. um Prozentangaben als Einheit zur Verfügung zu haben. (default:
     * false)
     * 
     * @return percentageEnabled
     */
    public final boolean isPercentageEnabled() {
        return percentageEnabled;
    }

    // -------------------------------------------------------------------------

    /**
     * @param size
     *            in Bytes
     */
    public void setValue(String size) {
        String value = (size == null ? "" : size.trim());
        // A percentage is recognised only by a trailing "%" after trimming; " 12.5% " becomes
        // "12.5".
        if (value.endsWith("%")) {
            value = value.substring(0, value.length() - 1); // '%' entfernen
            // The unit is selected before the text is set, so the filter checks the digits against
            // the percentage pattern; setText replaces the whole content, and text the filter
            // rejects leaves the field empty.
            getComboBoxUnit().setSelectedItem(unitPercentage);
            getTextFieldValue().setText(value);
        }
        else {
            long bytesValue = 0;
            try {
                // Unparseable input falls back to 0, which is shown as "0" in Bytes.
                bytesValue = ByteSize.parseBytes(size);
            }
            catch (NumberFormatException e) {
                bytesValue = 0;
            }
            // not percentage
            if (bytesValue % (1024) == 0 && bytesValue >= 1024) {
                if (bytesValue >= (1024 * 1024 * 1024) && bytesValue % (1024 * 1024 * 1024) == 0) {
                    // get the giga byte
                    String text = Long.toString(bytesValue / (1024 * 1024 * 1024));
                    getComboBoxUnit().setSelectedItem(unitGB);
                    getTextFieldValue().setText(text);
                }
                else if (bytesValue >= (1024 * 1024) && bytesValue % (1024 * 1024) == 0) {
                    String text = Long.toString(bytesValue / (1024 * 1024));
                    getComboBoxUnit().setSelectedItem(unitMB);
                    getTextFieldValue().setText(text);
                }
                else if (bytesValue >= 1024) {
                    String text = Long.toString(bytesValue / 1024);
                    getComboBoxUnit().setSelectedItem(unitKB);
                    getTextFieldValue().setText(text);
                }
            }
            else {
                getComboBoxUnit().setSelectedItem(unitBytes);
                // The filter rejects negative numbers, so here they leave the field empty.
                getTextFieldValue().setText(Long.toString(bytesValue));
            }
        }
    }

    // -------------------------------------------------------------------------

    /**
     * Prüfen, ob die Eingabe im Textfeld (Zahlenwert und Einheit) gefüllt ist.
     * 
     * @return true, wenn Eingabe vorhanden false wenn keine Eingabe gemacht wurde.
     */
    public boolean isFilledOut() {
        boolean isOwnField = false;

        // Counts as filled only when a unit is selected (index -1 means none) and the text is not
        // blank.
        if (getComboBoxUnit().getSelectedIndex() != -1) {
            String text = getTextFieldValue().getText();
            if (text != null && text.trim().length() > 0) {
                isOwnField = true;
            }
        }
        return isOwnField;
    }

    // -------------------------------------------------------------------------

    /**
     * @return den Wert als Text (Bytes oder Prozent), null wenn keine Eingabe gemacht wurde.
     */
    public String getText() {
        if (isFilledOut()) {
            final Object unit = getComboBoxUnit().getSelectedItem();
            String text = getTextFieldValue().getText();
            // In percentage mode the text is returned as typed with "%" appended, after
            // comma-to-dot conversion; "12,5" becomes "12.5%".
            if (unitPercentage.equals(unit)) {
                // erlaube Prozentzahl mit . oder , , umwandeln in Prozentzahl mit .
                text = text.replace(',', '.');
                return text + "%";
            }
            // BigDecimal parses the field digits, and longValue drops any fractional part.
            long bytes = new BigDecimal(text.replace(',', '.')).longValue();
            if (unitGB.equals(unit)) {
                // For example, "3" with MB gives 3145728; the long multiplication wraps silently
                // for GB values from 8589934592 upward.
                bytes = bytes * 1024 * 1024 * 1024;
            }
            else if (unitMB.equals(unit)) {
                bytes = bytes * 1024 * 1024;
            }
            else if (unitKB.equals(unit)) {
                bytes = bytes * 1024;
            }
            return ByteSize.formatBytes(bytes, true);
        }
        return null;
    }

    // -------------------------------------------------------------------------
    
    public void setGuiTestID( String xRootID) {
        // One id derived from the root id is given to the panel, the field and the combo.
        String panelID = xRootID + "-ByteSizePanel"; 
        GuiTestID.setComponentID(this, panelID);
        GuiTestID.setJTextComponentID(getTextFieldValue(), panelID);
        GuiTestID.setJComboBoxID(getComboBoxUnit(), panelID);
   }

    // -------------------------------------------------------------------------
    
    public void setBytes(long bytesValue) {
        // Goes through setValue, so the displayed unit is chosen by the same exact-division rule.
        setValue(Long.toString(bytesValue));
    }

    // -------------------------------------------------------------------------
    
    public long getBytes() {
        String sizeinBytes = getText();
        // Returns 0 when there is no input; otherwise the string from getText is parsed back by
        // ByteSize.
        return sizeinBytes != null ? ByteSize.parseBytes(sizeinBytes) : 0;
    }

}
