/*
 * Wraps a coded content item for one CAD detection. It fills template identifier 4017, the
 * detection-performed concept name and value type CODE when they are missing. The detection code
 * is the item's coded value. Algorithm name, version and parameters are TEXT children reached
 * through findOrAddItem. Detected regions are collected from leaf children that carry region
 * coordinates. Equality and hashing both derive from toString, so two wrappers match when their
 * printed forms match.
 */
package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.mammocad.CadCodes;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.ReferencedImageItem;

import java.util.Vector;

/*
 * Include Template ID 4017 Mammography CAD Detection Performed
 */

public class MammoCadDetectionPerformed
    extends ContentItemBase
    implements ReferencedImageItem {

    /**
     * Wraps an existing element list. initialize only fills fields that are still null, so values
     * already in the list are kept. Errors are logged, and a failing step skips the steps after
     * it.
     */
    public MammoCadDetectionPerformed(final DicomElementList dicomElementList) {
        super(dicomElementList);

        try {
            initialize();
        } catch (InvalidDataException exc) {
            appLog.error("Could not initialize the MammoCADDetectionPerformed template.", exc);
        }
    }

    /**
     * Same initialization as the list form, applied to a module.
     */
    public MammoCadDetectionPerformed(final DicomModule module) {
        super(module);

        try {
            initialize();
        } catch (InvalidDataException exc) {
            appLog.error("Could not initialize the MammoCADDetectionPerformed template.", exc);
        }
    }

    private void initialize() throws InvalidDataException {
        //Template Identifier
        try {
            if (getTemplateIdentifier() == null) setTextValue("4017");
        } catch (InvalidDataException exc) {
            throw wrapException(exc);
        }
        //Concept Name
        try {
            if (getConceptName() == null) setConceptNameCode(new CodedConcept(CadCodes.detectionPerformed));
        } catch (InvalidDataException exc) {
            throw wrapException(exc);
        }
        //Value Type
        try {
            if (getValueType() == null) setValueType("CODE");
        } catch (InvalidDataException exc) {
            throw wrapException(exc);
        }
    }

    //Getters
    @Override
    public DicomCode getDetectionCode() {
        // The detection is this item's coded value, not its concept name.
        return getValueCode().toDicomCode();
    }

    @Override
    public String getAlgorithmName() throws InvalidDataException {
        ContentItem algorithmNameItem = findAlgorithmNameItem();
        // The child comes from findOrAddItem, and a child with no module gives null instead of a
        // text value. The version and parameters getters follow the same pattern.
        return (algorithmNameItem.getModule()==null) ? null : algorithmNameItem.getModule().getTextValue();
    }

    @Override
    public String getAlgorithmVersion() throws InvalidDataException {
        ContentItem algorithmVersionItem = findAlgorithmVersionItem();
        return (algorithmVersionItem.getModule()==null) ? null : algorithmVersionItem.getModule().getTextValue();
    }

    @Override
    public String getAlgorithmParameters() throws InvalidDataException {
        ContentItem algorithmParamsItem = findAlgorithmParametersItem();
        return (algorithmParamsItem.getModule()==null) ? null : algorithmParamsItem.getModule().getTextValue();
    }

    @Override
    public Vector<Long[]> getDetectedRegions() throws InvalidDataException {
        Vector<Long[]> detectedRegions = new Vector<>();

        // The child count is read once before the loop.
        int numNodes = getChildList().getItemCount();
        for (int i=0; i<numNodes; i++){
            // Each raw child is wrapped in a new ContentItem to read its value type, children and
            // region coordinates.
            com.fenvonor.dicomTk.sr.content.ContentItem child = new com.fenvonor.dicomTk.sr.content.ContentItem(getChildList().getItem(i));
            //only leaf items without a value type
            if ((child.getValueType() == null) && (child.getChildList().getItemCount() == 0)) {
                // Children with a value type or with children of their own are skipped, as are
                // leaves whose region coordinates are null. With no match the result is an empty
                // Vector, never null.
                if ((child.getRegionCoordinates() != null)) detectedRegions.add(child.getRegionCoordinates());
            }
        }

        return detectedRegions;
    }

    /**
     * The three find methods differ only in concept code. All use value type TEXT and relationship
     * HAS PROPERTIES.
     */
    public ContentItem findAlgorithmNameItem() throws InvalidDataException {
        return findOrAddItem(this, CadCodes.algorithmName, "TEXT", "HAS PROPERTIES");
    }

    public ContentItem findAlgorithmVersionItem() throws InvalidDataException {
        return findOrAddItem(this, CadCodes.algorithmVersion, "TEXT", "HAS PROPERTIES");
    }

    public ContentItem findAlgorithmParametersItem() throws InvalidDataException {
        return findOrAddItem(this, CadCodes.algorithmParameters, "TEXT", "HAS PROPERTIES");
    }

    @Override
    public String toString(){
        return super.toString();
    }

    @Override
    public int hashCode() {
        // Derives from toString just as equals does, so equal objects get equal hash codes. Both
        // depend on what super.toString prints.
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof MammoCadDetectionPerformed)) return false;
        MammoCadDetectionPerformed impl = (MammoCadDetectionPerformed) obj;
        return toString().equals(impl.toString());
    }

    private static InvalidDataException wrapException(final InvalidDataException e){
        return e;
    }

}
