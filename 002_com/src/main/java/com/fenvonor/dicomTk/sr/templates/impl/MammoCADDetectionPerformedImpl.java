/*
 * Reads a CAD detection-performed content item. The detection code is its concept code value.
 * Algorithm name, version and parameter are TEXT items with HAS PROPERTIES relationship, reached
 * through getTemplateContentItem. Referenced images are collected from bare reference items in its
 * content sequence. Both constructors fill in template identifier 4017, the detection-performed
 * concept name and value type CODE when these are missing. Equality and hashing compare the
 * toString form, so two instances with the same rendered content are equal and share a hash code.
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

import java.util.Vector;

public class MammoCADDetectionPerformedImpl extends DicomSRTemplate 
	implements MammoCADDetectionPerformed{

	public MammoCADDetectionPerformedImpl(DicomElementList content) {
		super(content);
		// Initialization failures are logged rather than thrown, leaving a possibly partly
		// defaulted object.
		try {
			initialize();
		} catch (InvalidDataException e){
			logger.error("Could not initialize the MammoCADDetectionPerformed template.", e);
		}
	}

	public MammoCADDetectionPerformedImpl(DicomModule module) {
		super(module);
		try {
			initialize();
		} catch (InvalidDataException e) {
			logger.error("Could not initialize the MammoCADDetectionPerformed template.", e);
		}
	}

	private void initialize() throws InvalidDataException {
		if (getTemplateIdentifier() == null) {
			setTemplateIdentifier("4017");
		}
		if (getConceptNameCode() == null) {
			setConceptNameSequence(new CodeSequenceMacroTable(MammoCatCodes.detectionPerformed));
		}
		if (getValueType() == null) {
			setValueType("CODE");
		}
	}
	
	@Override
	public DicomCode getDetectionCode() {
		// Reads the concept code, which holds the CODE value, not the concept name that initialize
		// sets.
		return getConceptCodeSequence().getDicomCode();
	}

	@Override
	public String getAlgorithmName() throws InvalidDataException {
		SRContentNode algorithmNameItem = getAlgorithmNameItem();
		// Yields null only when the item has no content macro table; otherwise it returns the text
		// value, which may itself be null.
		if(algorithmNameItem.getDocumentContentMacroTable() != null){
			return algorithmNameItem.getDocumentContentMacroTable().getTextValue();
		}
		return null;
	}

	@Override
	public String getAlgorithmVersion() throws InvalidDataException {
		SRContentNode algorithmVersionItem = getAlgorithmVersionItem();
		if(algorithmVersionItem.getDocumentContentMacroTable() != null){
			return algorithmVersionItem.getDocumentContentMacroTable().getTextValue();
		}
		return null;
	}

	@Override
	public String getAlgorithmParameter() throws InvalidDataException {
		SRContentNode algorithmParameterItem = getAlgorithmParameterItem();
		if(algorithmParameterItem.getDocumentContentMacroTable() != null){
			return algorithmParameterItem.getDocumentContentMacroTable().getTextValue();
		}
		return null;
	}

	@Override
	public Vector<Long[]> getReferencedImages() throws InvalidDataException {
		Vector<Long[]> references = new Vector<Long[]>();
		
		//Navigate through the list of items and find the items that have references 
		//but do not define any value type or child items themselves 
		int itemCount = getContentSequence().getNumberOfItems();
		for(int i = 0; i < itemCount; i++){
			SRContentNode item = new SRContentNode(getContentSequence().getItemAt(i));
			// A child counts as an image reference only when it has no value type, no children of
			// its own and a non-null identifier array. For example, of a TEXT item, a bare node
			// with identifiers and a bare node without them, only the second is returned.
			if(item.getValueType() == null && item.getContentSequence().getNumberOfItems() == 0
					&& item.getReferencedContentItemIdentifiers() != null)
			references.add(item.getReferencedContentItemIdentifiers());
		}
		
		// The vector is empty when no child qualifies, and its order follows the content sequence.
		return references;
	}
	/**
     * @return Returns the algorithmNameItem from the MammoCADDetectionPerformed template.
     * @throws InvalidDataException 
     */
    public SRContentNode getAlgorithmNameItem() throws InvalidDataException {
        return getTemplateContentItem(this, MammoCatCodes.algorithmName, "TEXT", "HAS PROPERTIES");
    }

    /**
     * @return Returns the algorithmVersionItem from the MammoCADDetectionPerformed template.
     * @throws InvalidDataException 
     */
    public SRContentNode getAlgorithmVersionItem() throws InvalidDataException {
        return getTemplateContentItem(this, MammoCatCodes.algorithmVersion, "TEXT", "HAS PROPERTIES");
    }

    /**
     * @return Returns the algorithmParameterItem from the MammoCADDetectionPerformed template.
     * @throws InvalidDataException 
     */
    public SRContentNode getAlgorithmParameterItem() throws InvalidDataException {
        return getTemplateContentItem(this, MammoCatCodes.algorithmParameter, "TEXT", "HAS PROPERTIES");
    }
    
    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int hashCode(){
		// Hashing the same toString that equals compares keeps equal objects on equal hash codes.
		return this.toString().hashCode();
	}
	
	@Override
	public boolean equals(Object obj){
		// This also returns false for null, since instanceof fails on null.
		if (!(obj instanceof MammoCADDetectionPerformedImpl)){
			return false;
		}
		
		MammoCADDetectionPerformedImpl cadImpl = (MammoCADDetectionPerformedImpl)obj;
		
	    return this.toString().equals(cadImpl.toString());
	}
}
