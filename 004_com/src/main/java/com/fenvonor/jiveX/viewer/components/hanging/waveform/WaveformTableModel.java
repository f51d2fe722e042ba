package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.dicomTk.waveform.model.ChannelDescriptor;
import com.fenvonor.jiveX.viewer.components.function.waveform.LeadTableModel;

import java.awt.Color;

/**
 * ChannelTableModel for Einstellungen der Anzeigeposition von Waveform Zellen
 */
public class WaveformTableModel extends LeadTableModel{
	/* Interne Klassenvariablen */
	private WaveformSettingsPanel editor;//Editor, zu dem das UI-Element gehört 
	
	/**
	 * Konstruktor, mit dem das Model für die Tabelle erstellt wird 
	 * @param editor Editor, zu dem das UI-Element gehört
	 */
	public WaveformTableModel(WaveformSettingsPanel editor){
		super(null);
		this.editor = editor;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.viewer.components.function.waveform.LeadTableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object value, int row, int column){
		// Every row is assumed to hold a ChannelDescriptor. Any other lead type in the model
		// throws a ClassCastException.
		ChannelDescriptor channel = (ChannelDescriptor) getLeadAt(row);
		// Any edit makes the lead view visible, even one whose type or column is then ignored.
		editor.setLeadViewVisible(true);
		if (value instanceof Integer){
			//Wenn die Änderung vom Typ Integer ist, wird die Position im Grid neu gesetzt
			channel.setIndex(((Integer)value).intValue());
		}else if  (value instanceof Color){
			//Wenn die Änderung vom Typ Color ist, wird sie als Farbänderung erkannt
			channel.setColor((Color)value);//Farbe wird für den Kanal gesetzt
			// A colour set by hand clears the editor's default colour flag.
			editor.clearDefaultColorFlag();
		}else if (value instanceof Boolean){
			//Wenn die Änderung mit einer Checkbox getätigt wird 
			switch (column){
			    case 0:/* Wird ein Kanal hidden oder visibel gesetzt */
					channel.setHidden(((Boolean)value).booleanValue());
					editor.refreshLeads();
					break;
				case 4:/* Wenn "enabled checkBox" geändert wird */
					channel.setEnabled(((Boolean)value).booleanValue());
					editor.trimLeadLayout();
					break;
				default:
					break;
			}
		}
	}
}
