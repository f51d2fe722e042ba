package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.util.replacer.DicomReplacer;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailTreeUtils;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Color;
import java.awt.FontMetrics;
import java.util.ArrayList;

import javax.swing.JTree;

/**
 * Helper class for static supplementary functions required
 * by NodeRenderer implementation.
 */
class NodeTextUtils {

   
   private static final String HTML_OPEN = "<html><body>";
   private static final String HTML_CLOSE = "</body></html>";

   
   
   /**
    * Constructor preventing object creation.
    */
   private NodeTextUtils() {
   }
   
   /**
    * Determines width of specified JTree.
    * @param tree
    * @return width of the tree
    */
   public static int getTreeWidth(JTree tree) {
      
      // The result is never below 1, so callers can size or divide by it even before the tree has
      // been laid out.
      int treeWidth = 1;
      
      if ( tree.getParent() != null ) {
         
         // Inside a parent, the smaller of the two widths is used. For example, tree 500 and
         // parent 320 give 320; tree 0 gives 1.
         treeWidth = Math.max(Math.min(tree.getSize().width, tree.getParent().getWidth()), 1);
      } else {
         
         treeWidth = Math.max(tree.getSize().width, 1);
      }
      
      return treeWidth;
   }
   
   
   /**
    * Creates new string vector splitting specified
    * DICOM based string which gets substituted before.
    *
    * @param toSplit : source
    * @param dummy : for substitution
    *
    * @return string array to draw
    */
   public static String[] toLines(String toSplit, DicomImage dummy) {

      // Missing input gives an empty array, never null.
      if ((toSplit == null) || (dummy == null) || (dummy.dicomObject == null)) {

         return new String[0];
      }
      
      // replace DICOM fields by actual image data
      String replaced = DicomReplacer.substitute(toSplit, dummy.dicomObject, false);
      
      // The separator is the two-character sequence backslash and n, not a newline character.
      return StringTool.createStringVector(replaced, "\\n").toArray(new String[0]);
   }

   
   /**
    * Determines word wrap strings at the given maximum node width.
    * The method will break lines if text exceeds available
    * view width and starts gathering new words.
    * @param lines to wrap
    * @param metrics static FontMetrics instance
    * @param maxWidth for each line
    * @return string vector with wrapped lines
    */
   public static String[] wrapLines(ArrayList<String> lines, FontMetrics metrics, int maxWidth) {
      
      // Invalid input gives an empty array, not the original lines. Otherwise the given list is
      // changed in place.
      if ( !canWrap(lines, metrics, maxWidth) ) {
         
         return new String[0];
      }
      
      // create each wrapped line
      for (int index = 0; index < lines.size(); index++) {

         breakLine(lines, metrics, maxWidth, index);
      }
      
      // return wrapped string array
      return lines.toArray(new String[0]);
   }
      
   /**
    * Basic check to avoid wrapping if one of the given
    * parameters is invalid or not set.
    * @param lines to wrap
    * @param metrics static FontMetrics instance
    * @param maxWidth for each line
    * @return boolean indicating whether wrapping is possible
    */
   private static boolean canWrap(ArrayList<String> lines, FontMetrics metrics, int maxWidth) {
      
      if ( (lines == null)
               || lines.isEmpty()
               || (metrics == null)
               || (maxWidth <= 0) ) {
         
         return false;
      }
      
      return true;
   }
   
   /**
    * Attempts to wrap a given line splitting it apart to fit into
    * given maximum available width.
    * @param lines to wrap
    * @param metrics static FontMetrics instance
    * @param maxWidth for each line
    * @param index for currently split line
    */
   private static void breakLine(ArrayList<String> lines, FontMetrics metrics, int maxWidth, int index) {
      
      // current line
      String currentLine = lines.get(index);
      
      // get glyph details and width of line
      char[] lineContent = currentLine.toCharArray();
      // The whole line is measured first; a line that already fits is left unchanged.
      int lineWidth = metrics.charsWidth(lineContent, 0, lineContent.length);
      int breakIndex = lineContent.length;
      int pos = breakIndex;
      
      if (lineWidth <= maxWidth) {
         
         return;
      }
      
      // start splitting words from it's end looking
      // for first non letter/digit char before exceeding width
      while (( lineWidth > maxWidth ) && (pos > 0)) {

         lineWidth = metrics.charsWidth(lineContent, 0, pos--);

         if ( !Character.isLetterOrDigit(lineContent[pos]) ) {

            breakIndex = pos;
         }
      }
      
      // Not even a short prefix fits, so the line is kept unbroken.
      if ( pos == 0 ) {
         
         return;
      }
     
      
      // search backwards for the first non letter/digit char after last word
      boolean breaking = false;
      
      // From where the fitting prefix ends, this looks left for a separator. Because of the
      // post-decrement, pos ends two positions before the character after that separator.
      while ( (pos > 0) ) {
         
         breaking = !Character.isLetterOrDigit(lineContent[pos--]);

         if (breaking) {

            break;
         }
      }

      // if no such char was found we will break at the one
      // as close as possible to hit maxWidth, which was identified earlier
      if ((pos == 0) || !breaking) {

         // Without a separator before the fitting prefix, the code falls back to the separator
         // found while shrinking. Without that one too, the line stays as it is.
         if ((breakIndex > 0) && (breakIndex < lineContent.length)) {
            
            pos = breakIndex - 1;
         } else {
            
            return;
         }
      }
      
     
      // split last word from handled line and add as new line string
      String next = currentLine.substring(pos + 2).trim();
      
      // Worked example: at 10 px per char with maxWidth 50, "abc def ghi" becomes "abc" and "def
      // ghi". The next pass turns "def ghi" into "def" and "ghi".
      lines.add(index + 1, next);
      // pos + 2 is the index just after the separator. trim() removes the separator and any
      // remaining whitespace from both parts.
      lines.set(index, currentLine.substring(0, pos + 2).trim());
   }
   
   /**
    * Clips a string at maximum width and appends "..." to indicate
    * the string has more text than actually will be drawn.
    * @param metrics used to measure the string
    * @param maxWidth available width
    * @param toClip string to be clipped
    * @return clipped string 
    */
   public static String ellipsize(FontMetrics metrics, int maxWidth, String toClip) {
      
      // A non-positive width returns the text unchanged.
      if ( maxWidth <= 0 ) {
         
         return toClip;
      }
      
      String ellipsized = toClip;
      // The dots are appended before measuring, so a text that fits only without them is still
      // clipped.
      char[] elements = (toClip + "...").toCharArray();
      int width = metrics.charsWidth(elements, 0, elements.length);
      
      if ( width > maxWidth ) {
         
         // shorten until the remaining chars fit
         int pos = elements.length - 3;
         
         // Only the text prefix 0..pos is measured. pos is decremented after each measure, and
         // Math.max keeps the substring end from going negative.
         while ((width > maxWidth) && (pos > 0)) {
            
            width = metrics.charsWidth(elements, 0, pos--);
         }

         ellipsized = toClip.substring(0, Math.max(pos - 1, 0)) + "...";
      }
      
      return ellipsized;
   }
      
   /**
    * Creates a HTML string from the given string.
    * All DICOM information in the string get replaced using
    * image instance and surrounded by <html><body> tags.
    * @param toSplit string to convert
    * @param dummy for DICOM replacement
    * @return HTML formatted string from toSplit
    */
   public static String toHtml(String toSplit, DicomImage dummy) {

      // The result is always wrapped in html and body tags; missing input yields an empty body.
      StringBuilder builder = new StringBuilder(HTML_OPEN);
      
      // Entities are escaped first, and only then are !!! and ??? turned into < and >. Brackets in
      // the substituted data stay escaped, while the markers become real tags.
      if ((toSplit == null) || (dummy == null) || (dummy.dicomObject == null)) {

         builder.append(HTML_CLOSE);
      } else {
         
         // replace DICOM fields + HTML brackets by actual image data
         builder.append(StringTool.convertToHTMLAllEntities(DicomReplacer.substitute(toSplit, dummy.dicomObject, false))
                  .replace("!!!", "<")
                  .replace("???", ">")
                  ).append(HTML_CLOSE);
      }
      
      return builder.toString();
   }

   
   /**
    * Gets the color assigned to the index of the given study.
    * @param tree
    * @param entry
    * @return color to set
    */
   public static Color getNodeColor(ThumbnailTreeView tree, Study entry) {
      
      // The color follows the study's position in the tree model, so reordering studies changes
      // their color.
      int studyIndex = ThumbnailTreeUtils.getStudyIndex(tree.getTreeModel(), entry);
      
      return tree.getUiHandler().colorAt(studyIndex);
   }
}
