package com.fenvonor.jiveX.tools.swing.combo;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * An editable combo box that narrows its list to items containing the typed text, ignoring case,
 * each time a key is released.
 */
public class AutoCompleteComboBox extends JComboBox implements KeyListener {
	private JTextField editorField;
	private List<String> allItems;

	public AutoCompleteComboBox(List<String> itemsList) { 
		super(itemsList.toArray());
		// The full list is kept as the source for every filter pass, since the model only ever
		// holds the filtered subset.
		allItems = itemsList;
		setEditable(true);
		editorField = (JTextField)getEditor().getEditorComponent();
		editorField.addKeyListener(this); 
	}

	public void keyReleased(KeyEvent e) { 
		// Ignore the escape key
		if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) 
			return;
		// Ignore keys other than letters, digits and control characters
		if (!Character.isLetterOrDigit(e.getKeyChar()) && !Character.isISOControl(e.getKeyChar()))
			return;
		// Text and caret are captured before the model is replaced and restored afterwards, since
		// replacing the model can change the editor contents.
		String text = editorField.getText();
		int caretPosition = editorField.getCaretPosition();
		Vector<String> matchingValues = new Vector<String>();
		ListIterator<String> iterList = allItems.listIterator();
		while (iterList.hasNext()) { 
			String item = iterList.next();
			// Empty text matches every item.
			if (item.toLowerCase().indexOf(text.toLowerCase()) != -1) { 
				matchingValues.add(item);
			} 
		} 
		DefaultComboBoxModel aModel = new DefaultComboBoxModel(matchingValues);
		// DefaultComboBoxModel selects its first element when built from a non-empty vector.
		// Clearing that stops the editor from being overwritten by the first match; on Enter the
		// confirmed choice is kept instead.
		aModel.setSelectedItem(e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER ? getSelectedItem() : null);
		setModel(aModel);
		editorField.setText(text);
		editorField.setCaretPosition(caretPosition);
		if (matchingValues.size() > 0) {
			showPopup();
		}
		// Enter closes the popup that was just reopened above.
		if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER)
			hidePopup(); 
	} 
	
	public void keyPressed(KeyEvent e) {} 
	public void keyTyped(KeyEvent e) {} 

	public JTextField getEditorField() {
		return editorField;
	};
}
