/*
 * Reads the CAD detections-performed summary item, defaulting to template 4015, the
 * summary-of-detections concept name and value type CODE when these are absent. The successful and
 * failed lists are built by the same two-level walk. First it takes the items under this template
 * with the successful or failed detections concept. Then, inside each of those, it takes the items
 * with the detection-performed concept and wraps each as a MammoCADDetectionPerformedImpl over its
 * element list.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.mammocat.MammoCatCodes;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.templates.MammoCADDetectionPerformed;
import com.fenvonor.dicomTk.sr.templates.MammoCADDetectionsPerformed;

import java.util.Vector;

public class MammoCADDetectionsPerformedImpl extends DicomSRTemplate 
	implements MammoCADDetectionsPerformed{

	public MammoCADDetectionsPerformedImpl(DicomElementList content) {
		super(content);
		try {
			initialize();
		} catch (InvalidDataException e){
			logger.error("Could not initialize the MammoCADDetections Performed template.", e);
		}
	}

	public MammoCADDetectionsPerformedImpl(DicomModule module) {
		super(module);
		try {
			initialize();
		} catch (InvalidDataException e) {
			logger.error("Could not initialize the MammoCADDetections Performed template.", e);
		}
	}

	private void initialize() throws InvalidDataException {
		if (getTemplateIdentifier() == null) {
			setTemplateIdentifier("4015");
		}
		if (getConceptNameCode() == null) {
			setConceptNameSequence(new CodeSequenceMacroTable(MammoCatCodes.summaryOfDetections));
		}
		if (getValueType() == null) {
			setValueType("CODE");
		}
	}
	
	@Override
	public Vector<MammoCADDetectionPerformed> getSuccessfulDetections() throws InvalidDataException {
		Vector<MammoCADDetectionPerformed> result = new Vector<MammoCADDetectionPerformed>();
		// The lookup returns a raw Vector, so each element is cast to SRContentNode.
		Vector detections = getTemplateContentItems(this, MammoCatCodes.successfulDetections);
		
		// A null or empty lookup yields an empty vector, not null.
		if(detections != null && !detections.isEmpty()) {
			for(int i = 0; i < detections.size(); i++){
				SRContentNode item = (SRContentNode)detections.get(i);
				Vector items2 = getTemplateContentItems(item, MammoCatCodes.detectionPerformed);
				// Example: two successful-detections items holding three and one
				// detection-performed items give four results, ordered by item and then by child.
				for(int j = 0; j < items2.size(); j++){
					SRContentNode dpItem = (SRContentNode)items2.get(j);
					// The wrapper's constructor adds the 4017 defaults only where the child lacks
					// them.
					result.add(new MammoCADDetectionPerformedImpl(dpItem.getDicomElementList()));
				}
			}
		}
		return result;
	}

	@Override
	public Vector<MammoCADDetectionPerformed> getFailedDetections()	throws InvalidDataException {
		Vector<MammoCADDetectionPerformed> result = new Vector<MammoCADDetectionPerformed>();
		Vector detections = getTemplateContentItems(this, MammoCatCodes.failedDetections);
		
		if(detections != null && !detections.isEmpty()) {
			for(int i = 0; i < detections.size(); i++){
				SRContentNode item = (SRContentNode)detections.get(i);
				Vector items2 = getTemplateContentItems(item, MammoCatCodes.detectionPerformed);
				for(int j = 0; j < items2.size(); j++){
					SRContentNode dpItem = (SRContentNode)items2.get(j);
					result.add(new MammoCADDetectionPerformedImpl(dpItem.getDicomElementList()));
				}
			}
		}
		return result;
	}
	
	@Override
	public DicomCode getCode() {
		// Returns the concept name, which initialize sets to the summary-of-detections code when
		// it is missing.
		return this.getConceptNameSequence().getDicomCode();
	}
}
