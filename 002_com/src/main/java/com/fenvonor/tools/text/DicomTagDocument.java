/*
 * Keeps the text fixed at the eleven-character mask "(####,####)": inserts overwrite mask cells
 * instead of lengthening the text, and removals put the mask characters back. Positions 0, 5 and
 * 10 hold the separators; 1-4 and 6-9 take hex digits or '#'.
 */
package com.fenvonor.tools.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class DicomTagDocument extends PlainDocument {

    private static final String REG_HEX = "[0-9A-Fa-f]";
    private static final String REG_HEX_SPACER = "[0-9A-Fa-f#]";
    private static final String REG_PART = REG_HEX+"{4}";
    public static final String REG_EXP = "\\("+REG_PART+","+REG_PART+"\\)";

    public static final String MASK = "(####,####)";

    private final JTextComponent textComponent;

    public DicomTagDocument(JTextComponent textComponent) {
        this.textComponent = textComponent;
        // The mask goes into this document; the caret is placed once the document is installed.
        try {
            super.insertString(0, MASK, null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attributeSet) throws BadLocationException {
        if (str == null) {
            Toolkit.getDefaultToolkit().beep();
        }
        else if (offset + str.length() > MASK.length()) {
            Toolkit.getDefaultToolkit().beep();
        }
        else if (offset == 0 && MASK.equals(str)) {
            // A whole mask at offset 0 resets the content; super.remove keeps this class's remove
            // from putting mask characters back first.
            super.remove(0, getLength());
            super.insertString(offset, str, attributeSet);
        }
        else {
            int pos = offset;
            OUT: for (int i = 0; i < str.length(); ++i) {
                String subS = str.substring(i, i+1);
                
                // At a separator the matching separator is stepped over; a hex char instead steps
                // past it and falls through to overwrite the next cell. Example: "A" at offset 0
                // gives "(A###,####)" with pos 2.
                if (pos == 0) {
                    if ("(".equals(subS)) {
                        pos++;
                        continue OUT;
                    }
                    if ( ! subS.matches(REG_HEX_SPACER)) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                    pos++;
                }

                if (pos == 5) {
                    if (",".equals(subS)) {
                        pos++;
                        continue OUT;
                    }
                    if ( ! subS.matches(REG_HEX_SPACER)) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                    pos++;
                }

                if (pos == 10) {
                    if ( ! ")".equals(subS)) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                    pos++;
                }
                else {
                    // Zeichen der Maske ueberschreiben
                    if ( ! subS.matches(REG_HEX_SPACER)) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                    super.remove(pos, 1);
                    super.insertString(pos, subS, attributeSet);
                    pos++;
                }
            }
            // Ending on a separator moves the caret past it: typing "0010" at offset 1 leaves pos
            // 5, caret 6.
            if (pos == 0 || pos == 5) {
                ++pos;
            }
            textComponent.setCaretPosition(pos);
        }
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        // Removed cells are refilled from the same mask range, e.g. offs 2, len 3 puts back "###",
        // so the length stays 11; the caret never goes before 1.
        String mask = MASK.substring(offs, offs+len);
        super.remove(offs, len);
        super.insertString(offs, mask, null);
        int pos = offs;
        if (pos < 1) pos = 1;
        textComponent.setCaretPosition(pos);
    }

}
