/*
 * Dialog around ParticipantPanel2 for choosing or editing a participant. setParticipants loads a
 * map of known participants plus the current one into the panel. getDetails asks the panel to
 * collect the details each time it is called. Although the dialog is built with a service, it only
 * names itself, lays out and delegates to the panel.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.panels.ParticipantPanel2;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Dialog;
import java.awt.Window;
import java.util.Map;

public class ParticipantDialog extends AbstractContextDialog<ParticipantPanel2> {

    private static final long serialVersionUID = 1L;

    private static final String SERVICE_NAME = "DicomMailService.Participant";

    public ParticipantDialog(final Window owner, final Dialog.ModalityType type, final DicomMailService service) {
	super(owner, type, "PARTICIPANT.DIALOG.TITLE", service);
	this.initialize();
    }

    public void initialize() {
	ComponentNames.nameComponent(this, "DicomMailParticipant");
	this.initLayout();
    }

    @Override
    protected String getResourcePrefix() {
	return SERVICE_NAME;
    }

    @Override
    protected ParticipantPanel2 createPanel() {
	// Unlike the panel in NetworkDialog, this one receives only the resources, not the context.
	return new ParticipantPanel2(this.resources);
    }

    public final void setParticipants(final Map<String, DicomMailParticipantDetails> map,
            final DicomMailParticipantDetails current) {
	this.panel.setParticipantData(map, current);
    }

    public final DicomMailParticipantDetails getDetails() {
	return this.panel.collectParticipantDetails();
    }
}
