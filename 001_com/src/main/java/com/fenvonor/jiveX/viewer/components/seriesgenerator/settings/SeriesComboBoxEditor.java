/*
 * Combo-box editor for series and orthogonal presets that marks the typed name by font style. A
 * mouse listener alternates between selecting all text and clearing the selection on successive
 * clicks. Each call to getEditorComponent runs updateFontStyle, which compares the editor text
 * with the names stored in SeriesSettingsRegistry for the item's type.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.settings;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.plaf.basic.BasicComboBoxEditor;

public class SeriesComboBoxEditor extends javax.swing.plaf.basic.BasicComboBoxEditor {
	public SeriesComboBoxEditor() {
		// Toggle between selecting all text and clearing the selection on each click
		editor.addMouseListener(new MouseListener() {
			// Per-editor state flipped on every click: the first click selects all, the second
			// clears the selection, the third selects all again.
			boolean selectAllToggled = false;
			@Override
			public void mouseReleased(MouseEvent e) {
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!selectAllToggled){
					SeriesComboBoxEditor.this.editor.selectAll();
					selectAllToggled = true;
				}else{
					// Selecting an empty range at the caret removes the highlight without moving
					// the caret.
					SeriesComboBoxEditor.this.editor.select(SeriesComboBoxEditor.this.editor.getCaretPosition(), SeriesComboBoxEditor.this.editor.getCaretPosition());
					selectAllToggled = false;
				}
			}
		});
	}
	
	@Override
	public Component getEditorComponent() {
		updateFontStyle();
		return super.getEditorComponent();
	}
	
	
	/**
	 * Plain when the typed name is not stored yet, or equals the item's own name while the item is
	 * not new; italic when it matches another stored preset, when the item is new, or when the
	 * item is neither settings type, null included. Example: item "A" (not new), with "A" and "B"
	 * stored: "A" is plain, "B" italic, "C" plain.
	 */
	public void updateFontStyle(){
		// Paired with validate at the end, so the layout is redone after the font changes.
		super.getEditorComponent().invalidate(); 
		if(this.getItem() instanceof SeriesGeneratorSettings){
			SeriesGeneratorSettings currentSeriesSettings = (SeriesGeneratorSettings) this.getItem();
			String name = editor.getText();
			
//				 Falls Settings mit editor.getText() bereits existieren
			if (SeriesSettingsRegistry.getSeriesSettingsMap().get(name) != null){
				if(currentSeriesSettings.getName().equals(name) && !currentSeriesSettings.isNew()){
//					 der name ist nicht geändert worden. benutze normal Schrift
					VisusLafControl.get().overrideFontStyle(editor, java.awt.Font.PLAIN);
				} else {
//					 benutze kursive Schrift
					VisusLafControl.get().overrideFontStyle(editor, java.awt.Font.ITALIC);
				}
			} else {
//					 neuer Name: benutze normal Schrift
				VisusLafControl.get().overrideFontStyle(editor, java.awt.Font.PLAIN);
			}
			
			editor.setText(name);
		}else if(this.getItem() instanceof OrthogonalSeriesSettings){
			OrthogonalSeriesSettings currentSeriesSettings = (OrthogonalSeriesSettings) this.getItem();
			String name = editor.getText();
			
//				 Falls Settings mit editor.getText() bereits existieren
			if (SeriesSettingsRegistry.getOrthogonalSettingsMap().get(name) != null){
				if(currentSeriesSettings.getName().equals(name) && !currentSeriesSettings.isNew()){
//					 der name ist nicht geändert worden. benutze normal Schrift
					VisusLafControl.get().overrideFontStyle(editor, java.awt.Font.PLAIN);
				} else {
//					 benutze kursive Schrift
					VisusLafControl.get().overrideFontStyle(editor, java.awt.Font.ITALIC);
				}
			} else {
//					 neuer Name: benutze normal Schrift
				VisusLafControl.get().overrideFontStyle(editor, java.awt.Font.PLAIN);
			}
			
			editor.setText(name);
		}else {
			
			VisusLafControl.get().overrideFontStyle(editor, java.awt.Font.ITALIC);
		}
		
		super.getEditorComponent().validate();
	};
	
	
}
