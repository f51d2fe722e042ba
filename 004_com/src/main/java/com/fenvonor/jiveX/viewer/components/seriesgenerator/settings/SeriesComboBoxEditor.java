/*
 * A combo-box editor whose text field switches, on each mouse click, between selecting all its
 * text and collapsing the selection to the caret. Its font style is worked out again each time the
 * editor component is requested. The style depends on the current item's type and on whether the
 * field's text names an entry stored in SeriesGeneratorSettings.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.settings;

import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.plaf.basic.BasicComboBoxEditor;

public class SeriesComboBoxEditor extends BasicComboBoxEditor {
public SeriesComboBoxEditor() {
	super();
	editor.addMouseListener(new MouseListener() {
		// One flag per editor, kept across clicks; it starts false, so the first click selects
		// everything and the second clears the selection.
		boolean selected = false;

		@Override
		public void mouseReleased(MouseEvent e) {}
		
		@Override
		public void mousePressed(MouseEvent e) {}
		
		@Override
		public void mouseExited(MouseEvent e) {}
		
		@Override
		public void mouseEntered(MouseEvent e) {}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			// Toggle between selecting all text and placing the caret
			if (!selected) {
				editor.selectAll();
				selected = true;
			}
			else {
				// An empty range at the caret removes the highlight and leaves the caret where it
				// is.
				editor.select(editor.getCaretPosition(), editor.getCaretPosition());
				selected = false;
			}
		}
	});
	
}


	
@Override
public Component getEditorComponent() {
	// Restyling on every request keeps the returned component in step with the current item and
	// text.
	updateFontStyle();
	return super.getEditorComponent();
	
}

public void updateFontStyle() {
	// The component is invalidated before the font changes and validated afterwards, so its layout
	// is recomputed for the new font.
	super.getEditorComponent().invalidate();
	if (getItem() instanceof SeriesGeneratorEntry) {
		SeriesGeneratorEntry entryInArea = (SeriesGeneratorEntry) getItem();
		
		// The style is decided from the field's text, not the item's name; the item only supplies
		// the name to compare against and the default flag.
		String h = editor.getText();
		/* plain style for a stored, non-default entry; italic otherwise */
		if (SeriesGeneratorSettings.getEntries().get(h) != null) {
			if (entryInArea.getName().equals(h) && !entryInArea.isDefault()) {
				VisusLafControl.get().overrideFontStyle(editor, Font.PLAIN);
			}
			else {
				VisusLafControl.get().overrideFontStyle(editor, Font.ITALIC);
			}
		}
		else{
			VisusLafControl.get().overrideFontStyle(editor, Font.PLAIN);
		}
		editor.setText(h);
	} 
	else if (getItem() instanceof OrthogonalSeriesEntry) {
		OrthogonalSeriesEntry entryInArea = (OrthogonalSeriesEntry) getItem();
		
		String h = editor.getText();
		
		if (SeriesGeneratorSettings.getOrthogonalEntries().get(h) != null) {
			if (entryInArea.getName().equals(h) && !entryInArea.isDefault()) {
				VisusLafControl.get().overrideFontStyle(editor, Font.PLAIN);
			}
			else {
				VisusLafControl.get().overrideFontStyle(editor, Font.ITALIC);
			}
		}
		else{
			VisusLafControl.get().overrideFontStyle(editor, Font.PLAIN);
		}
		editor.setText(h);
	}
	else {
		// Items of any other type, including a null item, are shown in italics.
		VisusLafControl.get().overrideFontStyle(editor, Font.ITALIC);
	}
	super.getEditorComponent().validate();
}



}
