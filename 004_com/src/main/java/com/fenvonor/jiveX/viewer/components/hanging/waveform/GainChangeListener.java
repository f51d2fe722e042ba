/*
 * Applies a newly chosen gain to every lead in the owner's lead table and then redraws the table.
 * Only SELECTED events act, so the DESELECTED event for the old choice is ignored.
 */
package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.dicomTk.waveform.model.ChannelDescriptor;
import com.fenvonor.jiveX.viewer.components.function.waveform.LeadTableModel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

class GainChangeListener implements ItemListener
{
    final WaveformSettingsPanel owner;

    GainChangeListener(WaveformSettingsPanel sp)
    {
        this.owner = sp;
    }

    @Override
    public void itemStateChanged(ItemEvent ie)
    {
        if (ie.getStateChange() == ItemEvent.SELECTED)
        {
            String gainChoice = (String) ie.getItem();
            // The lead table is built after the gain box is filled, so any event that arrives
            // before then is dropped.
            if (owner.leadTable != null)
            {
                LeadTableModel model = owner.leadTable.getLeadDataModel();
                for (ChannelDescriptor lead : ((List<ChannelDescriptor>) model.getLeads()))
                {
                    // The chosen item must be a plain integer string, otherwise
                    // NumberFormatException escapes the listener.
                    int value = Integer.parseInt(gainChoice);
                    lead.setIndex(value);
                }
                // force redraw
                model.fireTableDataChanged();
            }
        }
    }
}
