package com.fenvonor.tools.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Pr&uuml;ft das Einf&uuml;gen von Zahlen in Textfelder 
 * 
 * <PRE>
 * public class TextFieldPanel extends JPanel {                    
 *
 * // Ret Integer Value of TextField
 *   private int getTextIntValue() {
 *      try {
 *          Document doc = tf.getDocument();
 *          return Integer.valueOf(doc.getText(0,doc.getLength()));
 *      } catch (Exception ex) {
 *      }
 *      return 0;
 *   }
 *   
 *  ...
 * 
 * JFrame frame = new JFrame("TextField test");
 * frame.addWindowListener(new WindowAdapter() {
 *  public void windowClosing(WindowEvent e) {
 *      System.exit(0);
 *  }
 * });
 * 
 * // normal use
 * // this len is createad
 * //      JTextField tf = new JTextField(10);
 * //
 * // empty with IntegerDocument
 * //JTextField tf = new JTextField(new IntegerDocument(),"",10);
 *
 * // max. de length for 3
 * JTextField tf = new JTextField(new IntegerDocument(3),"",10);
 * 
 * frame.getContentPane().add(tf);
 * frame.setSize(300,300);
 * frame.show(); 
 * </PRE>
 */
public class IntegerDocument extends PlainDocument {
	
	/**
	 * Both the insertion offset and the length of the text after the insert are compared with
	 * this value.
	 */
	private int maxSize;
	private boolean canbeNegative;
	
	/**
	 * Konstruktor mit Preset 
	 * Maximal 2,147,483,647 Zeichen
	 * 
	 */
	public IntegerDocument(boolean canbeNegative) {
		this(Integer.MAX_VALUE, canbeNegative);	
	}
	
	/**
	 * Konstruktor mit Preset 
	 * Maximal 2,147,483,647 Zeichen, kann negativ sein
	 * 
	 */
	public IntegerDocument() {
		this(Integer.MAX_VALUE);	
	}
	
	/**
	 * Konstruktor mit Preset 
	 * kann negativ sein
	 * 
	 */
	public IntegerDocument(int m) {
		this(m, true);
	}
	/**
	 * Konstruktor mit Preset 
	 * 
	 */
	public IntegerDocument(int m, boolean neg){
		super();
		maxSize = m;
		canbeNegative = neg;
	}
	/**
	* Pr&uuml;ft das Einf&uuml;gen von Zahlen in Textfelder
	* @param offset int
	* @param s String
	* @param attributeSet AttributeSet
	* @throws BadLocationException
	*/
	public void insertString(int offset, String s, AttributeSet attributeSet) throws
	BadLocationException {

		// An insert that starts at or past maxSize, or that would make the text longer than
		// maxSize, is refused with a beep.
		if (offset >= maxSize || (s != null && s.length() > maxSize - getLength())) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		
		// The checks run on the text as it would look after the insert. Integer.valueOf throws for
		// non-digits, an empty result or a value beyond the int range, and any exception rejects
		// the insert. A lone "-" is let through when negatives are allowed, so a negative number
		// can be started.
		try {
			StringBuffer sb = new StringBuffer();

			sb.append(getText(0,getLength()));

			sb.insert(offset, s);

			if (sb.toString().startsWith("-") && !canbeNegative) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}

			// pr\u00FCfung auf negative Zahlen und vor allem ob es eine Zahl ist
			if (!canbeNegative || !sb.toString().equals("-"))
				Integer.valueOf(sb.toString());

		}catch (Exception e) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		super.insertString(offset, s, attributeSet);
	}

	/**return the Document as Integer.
	 * returns 0 if Document is empty or 
	 * is not a valid number
	 * @return int
	 */
	public int getInt() {
		try{
			// Returns 0 for an empty document, a lone "-", or any text that Integer.valueOf
			// rejects.
			return Integer.valueOf(getText(0, getLength()));
		}catch (Exception ex) {
			
		}
		return 0;
	}
}
