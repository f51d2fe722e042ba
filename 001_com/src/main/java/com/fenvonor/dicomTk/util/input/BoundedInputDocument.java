package com.fenvonor.dicomTk.util.input;

import com.fenvonor.dicomTk.CharacterClasses;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain text document that holds at most 16 characters and discards any
 * insertion that contains a character rejected by {@link CharacterClasses}.
 * Inserted text is trimmed before it is checked and stored.
 */
public class BoundedInputDocument extends PlainDocument {

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {

        // Trimming first means surrounding whitespace never counts toward the limit, and a lone
        // typed space trims to empty, so it is never stored.
        char[] chars = str.trim().toCharArray();

        // the insertion is dropped if the document would exceed 16 characters
        if ((getLength() + chars.length) > 16) return;

        for (int i = 0; i < chars.length; ++i) {
            // a single rejected character discards the whole insertion
            if (CharacterClasses.isBackslash(chars[i]) || !CharacterClasses.isPrintable(chars[i]) || CharacterClasses.isControl(chars[i]))
                return;
        }
        // Stores the trimmed text, so what is stored is exactly what was counted and checked
        // above.
        super.insertString(offset, str.trim(), attr);
    }

}
