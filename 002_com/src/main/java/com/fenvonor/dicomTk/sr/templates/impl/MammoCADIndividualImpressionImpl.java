/*
 * Reads and edits a CAD individual impression container, defaulting to template 4003, the
 * impression recommendation concept name and value type CONTAINER when these are absent. Rendering
 * intent is a CODE item with HAS CONCEPT MOD relationship, obtained through
 * getRenderingIntentItem. Setting it writes that item's concept code, and setting null removes the
 * item. Composite features are returned as raw nodes, while single-image findings are wrapped as
 * MammoCADSingleImageFindingImpl.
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
import com.fenvonor.dicomTk.sr.templates.MammoCADIndividualImpression;
import com.fenvonor.dicomTk.sr.templates.MammoCADSingleImageFinding;

import java.util.Vector;

public class MammoCADIndividualImpressionImpl extends DicomSRTemplate
	implements MammoCADIndividualImpression {

	public MammoCADIndividualImpressionImpl(DicomElementList content) {
		super(content);
		try {
			initialize();
		} catch (InvalidDataException e){
			logger.error("Could not initialize the MammoCADIndividualImpression template.", e);
		}
	}

	public MammoCADIndividualImpressionImpl(DicomModule module) {
		super(module);
		try {
			initialize();
		} catch (InvalidDataException e) {
			logger.error("Could not initialize the MammoCADIndividualImpression template.", e);
		}
	}

	private void initialize() throws InvalidDataException {
		if (getTemplateIdentifier() == null) {
			setTemplateIdentifier("4003");
		}
		if (getConceptNameCode() == null) {
			setConceptNameSequence(new CodeSequenceMacroTable(MammoCatCodes.individualImpressionRecommendation));
		}
		if (getValueType() == null) {
			setValueType("CONTAINER");
		}
	}

	@Override
	public DicomCode getRenderingIntent() throws InvalidDataException {
		SRContentNode renderingIntentItem = getRenderingIntentItem();
		// Returns null when there is no item or no concept code sequence, rather than failing.
		if(renderingIntentItem != null && renderingIntentItem.getConceptCodeSequence() != null) {
			return renderingIntentItem.getConceptCodeSequence().getDicomCode();
		}
		return null;
	}
	
	@Override
	public void setRenderingIntent(DicomCode code) throws InvalidDataException {
		// Null means removal: the rendering intent item is deleted rather than left with an empty
		// code.
		if(code == null){
			removeContentItem(MammoCatCodes.renderingIntent);
			return;
		}
		// Replaces the whole concept code sequence with one that holds only this code.
		getRenderingIntentItem().setConceptCodeSequence(new CodeSequenceMacroTable(code));
	}

	@Override
	public Vector<SRContentNode> getCompositeFeatureItems() throws InvalidDataException{
		return getTemplateContentItems(this, MammoCatCodes.compositeFeature);
	}

	@Override
	public Vector<MammoCADSingleImageFinding> getSingleImageFindingItems() throws InvalidDataException {
		Vector<MammoCADSingleImageFinding> result = new Vector<MammoCADSingleImageFinding>();
		Vector<SRContentNode> items = getTemplateContentItems(this, MammoCatCodes.singleImageFinding);
		
		// A null or empty lookup gives an empty vector; otherwise each found node is wrapped over
		// its element list, in the order found.
		if(items != null && !items.isEmpty()) {
			for(SRContentNode item : items){
				result.add(new MammoCADSingleImageFindingImpl(item.getDicomElementList()));
			}
		}
		
		return result;
	}
	
	/**
     * @return Returns the renderingIntentItem for the MammoCADIndividualImpression.
     * @throws InvalidDataException 
     */
    public SRContentNode getRenderingIntentItem() throws InvalidDataException {
        // Keyed by the rendering intent concept, value type CODE and relationship HAS CONCEPT MOD;
        // both the getter and the setter go through this lookup.
        return getTemplateContentItem(this, MammoCatCodes.renderingIntent, "CODE", "HAS CONCEPT MOD");
    }
}
