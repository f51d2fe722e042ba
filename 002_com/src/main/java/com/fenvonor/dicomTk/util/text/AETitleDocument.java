/*
 * Swing document model that limits AE-title input to 16 characters. Any insertion containing a
 * backslash, a DICOM control character, or a character that DicomDataValidator does not accept as
 * a default character is dropped entirely.
 */
package com.fenvonor.dicomTk.util.text;

import com.fenvonor.dicomTk.DicomDataValidator;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AETitleDocument extends PlainDocument {

   @Override
   public void insertString(final int offs, final String text, final AttributeSet attributes) throws BadLocationException {
      // The trimmed text is used both for the checks and for the insertion.
      final char[] chars = text.trim().toCharArray();

      // Example: with 14 characters present, inserting 3 gives 17, so the insert is ignored.
      if(this.getLength() + chars.length > 16)
      {
         return;
      }

      for (int i = 0; i < chars.length; i++) {
         if (DicomDataValidator.isBackslash(chars[i])) {
            return;
         }
         if (!DicomDataValidator.isDefaultCharacter(chars[i])) {
            return;
         }
         if (DicomDataValidator.isDICOMControlCharacter(chars[i])) {
            return;
         }
      }

      super.insertString(offs, text.trim(), attributes);
   }
}
