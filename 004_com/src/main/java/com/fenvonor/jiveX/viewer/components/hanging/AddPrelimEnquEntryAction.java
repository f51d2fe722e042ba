/*
 * Builds a preliminary-enquiry series entry from the modality and study-description labels of the
 * context panel and adds it to the context's shared entry list. It then selects the new entry,
 * resets both input labels and marks the context dirty.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class AddPrelimEnquEntryAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an AddPrelimEnquEntryAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    AddPrelimEnquEntryAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        String modality = context.panel.getComponent("LABEL_HP_PRELIMENQU_MODALITY").
            getText();
        HangingContext.SeriesEntry entry = new HangingContext.SeriesEntry();
        entry.setModality(modality);
        entry.setStudyDescription(context.panel.getComponent(
                "LABEL_HP_PRELIMENQU_STUDYDESCR").getText());
        // The action stops with nothing changed, and the labels keep their text, when the modality
        // is empty or an equal entry is already in the list.
        if (("".equals(modality)) || context.seriesEntries.contains(entry)) {
            return;
        }

        context.seriesEntries.addElement(entry);
        // The new entry was appended, so selecting size - 1 highlights it; with three entries,
        // index 2 is selected.
        context.panel.getEntryList().setSelectedIndex(context.seriesEntries.getSize() - 1);

        context.panel.getComponent("LABEL_HP_PRELIMENQU_MODALITY").setText("");
        context.panel.getComponent("LABEL_HP_PRELIMENQU_STUDYDESCR").setText("*");

        context.setDirty(true);
    }
}
