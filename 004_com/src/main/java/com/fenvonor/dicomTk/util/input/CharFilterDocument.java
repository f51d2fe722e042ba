package com.fenvonor.dicomTk.util.input;

import com.fenvonor.dicomTk.CharacterClasses;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Class for limiting the input of a JTextComponent.
 */


public class CharFilterDocument extends PlainDocument {

    public CharFilterDocument() {
        super();
    }


    /**
     * Overridden method.
     *
     * @param offset The start offset >= 0
     * @param str    The string to insert.
     * @param atts   The attribute set for the inserted content.
     *
     * @throws BadLocationException <code>BadLocationException</code>
     */
    @Override
    public void insertString(int offset, String str, AttributeSet atts) throws
        BadLocationException {
        // The input is trimmed first, so outer whitespace is never inserted and never counts
        // toward the limit.
        char[] source = str.trim().toCharArray();
        // at most 16 characters in total
        if (getLength() + source.length > 16)
            return;
        // One rejected character discards the whole insertion. Each must be permitted and neither
        // disallowed nor reserved.
        for (int i = 0; i < source.length;i++){
            char c = source[i];

            if (CharacterClasses.isControl(c))
                return;
            else
              if (!CharacterClasses.isAllowedChar(c))
                  return;
            else
              if (CharacterClasses.isBackslash(c))
                  return;
        }
        // Inserts the trimmed text, matching the length checked above.
        super.insertString(offset, str.trim(), atts);
    }


}
