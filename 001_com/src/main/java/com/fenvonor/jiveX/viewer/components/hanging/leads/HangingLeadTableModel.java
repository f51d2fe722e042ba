package com.fenvonor.jiveX.viewer.components.hanging.leads;

import com.fenvonor.dicomTk.waveform.model.TraceDescriptor;

import java.awt.Color;

/**
 * Lead table model that passes edits on to the waveform settings panel.
 */
public class HangingLeadTableModel extends com.fenvonor.jiveX.viewer.components.function.waveform.LeadTableModel {
	
	/*---------------------------------------------
	 * Attributes
	 *--------------------------------------------*/

	private WaveformSettingsPanel waveformPanel;
	
	
	/***********************************************
     * Constructor to create an empty model. The settings panel is notified
     * on changes.
	 **********************************************/
    public HangingLeadTableModel(WaveformSettingsPanel waveformPanel) {
		super(null);
		this.waveformPanel = waveformPanel;
	}


	/***********************************************
	 * Applies an edited value to the lead of the given row.
     * 
     * @param newValue
     *            new value to set
     * @param row
     *            row of changed field
     * @param col
     *            column of changed field
	 **********************************************/
	@Override
	public void setValueAt(Object newValue, int row, int col) {
		TraceDescriptor trace = (TraceDescriptor)getElement(row);
		// Runs before the type checks, so even an ignored value enables the editor controls.
		waveformPanel.setLeadControlsEnabled(true);
		// The value's type picks the field: an Integer sets the amplitude and a Color sets the
		// color, whatever the column.
		if (newValue instanceof Integer) {
			trace.setSize(((Integer) newValue).intValue());
		} 
		else if (newValue instanceof Color) {
            trace.setColor((Color) newValue);
			waveformPanel.resetDefaultColor();
		}
		else if (newValue instanceof Boolean) {
            switch (col) {
                case 0:
                    trace.setLocked(((Boolean) newValue).booleanValue());
					// Compaction needs exactly 12 locked leads, so a lock change re-evaluates it.
					waveformPanel.refreshCompactView();
                    break;

                case 4:
                    trace.setEnabled(((Boolean) newValue).booleanValue());
					// A manual enable edit no longer fits the '+N' rhythm marking, so the suffix
					// is dropped.
					waveformPanel.stripLayoutSuffix();
                    break;

                default:
                    break;
            }
		}
	}
}
