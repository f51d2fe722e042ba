/*
 * Models a projection X-ray radiation dose report as a root CONTAINER with template identifier
 * 10001. It gives typed access to the report's child content items: procedure reported, intent,
 * scope of accumulation with its UID reference, source of dose information, comments, irradiation
 * events, accumulated dose data and dose images. Every constructor runs initialize, which fills
 * only missing header values, and an InvalidDataException there is logged rather than thrown.
 * Child items are found with getTemplateContentItem or getTemplateContentItems and wrapped in the
 * matching type. Irradiation events and the observer context are kept in fields after first use;
 * the other lists are rebuilt on every call.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.templates.ObserverContext;
import com.fenvonor.dicomTk.sr.xraydose.XRayRadiationDoseConstants;

import java.util.Vector;

public class ProjectionXRayRadiationDoseImpl extends DicomSRTemplate {

    /**
     * Lazily created observer context of this template.
     */
    private ObserverContextImpl observerContext;

    /**
     * Holds the irradiation event wrappers. It is null until getIrradiationEventCount or
     * getIrradiationEventDataItems loads it. Once set, it is returned as is without reading the
     * content again.
     */
    private Vector/*<IrradiationEventXRayDataImpl>*/ irradiationEventItems = null;

    //- PUBLIC INTERFACE -----------------------------------------------------------------------------------------------

    //- CONSTRUCTORS...
    public ProjectionXRayRadiationDoseImpl() {
        try {
            this.initialize();
        } catch (InvalidDataException e) {
            logger.error("Could not initialize the Projection X-Ray Radiation Dose Template.", e);
        }
    }

    public ProjectionXRayRadiationDoseImpl(DicomElementList content) {
        super(content);
        try {
            this.initialize();
        } catch (InvalidDataException e) {
            logger.error("Could not initialize the Projection X-Ray Radiation Dose Template.", e);
        }
    }

    public ProjectionXRayRadiationDoseImpl(DicomModule dicomModule) {
        super(dicomModule);
        try {
            this.initialize();
        } catch (InvalidDataException e) {
            logger.error("Could not initialize the Projection X-Ray Radiation Dose Template.", e);
        }
    }


    /**
     * Fills header attributes only when they are unset, so values already present in wrapped
     * content are kept. The exception is the relationship type, which is always cleared.
     */
    private void initialize() throws InvalidDataException {
        if (getValueType() == null) {
            setValueType("CONTAINER");
        }
        setRelationshipType(null);
        if (getContinuityOfContent() == null) {
            setContinuityOfContent("CONTINUOUS");
        }
        if ((getConceptNameSequence() == null) || (getConceptNameSequence().getDicomCode() == null)) {
            setConceptNameSequence(new CodeSequenceMacroTable(XRayRadiationDoseConstants.XRayRadiationDoseReport));
        }
        if (getTemplateIdentifier() == null) {
            setTemplateIdentifier("10001");
        }
        // The returned vector is not stored, so irradiationEventItems stays null after
        // construction and is filled on first use.
        getIrradiationEventItems();
    }

    /**
     * Returns null when no procedure reported item is found; otherwise returns the code from the
     * item's concept code sequence.
     */
    public DicomCode getProcedureReported() throws InvalidDataException {
        DicomCode result = null;
        SRContentNode item = getProcedureReportedItem();
        if (item != null) {
            result = item.getConceptCodeSequence().getDicomCode();
        }
        return result;
    }

    /**
     * Sets the has intent concept code. Any existing item is removed first; a null value leaves it removed.
     *
     * @param value {@link DicomCode}
     * @throws InvalidDataException created on invalid attribute
     */
    public void setHasIntent(DicomCode value) throws InvalidDataException {
        removeContentItem(XRayRadiationDoseConstants.HasIntent);
        if (value != null) {
            getHasIntentItem().setConceptCodeSequence(new CodeSequenceMacroTable(value));
        }
    }

    public DicomCode getHasIntent() throws InvalidDataException {
        DicomCode result = null;
        SRContentNode item = getHasIntentItem();
        if (item != null) {
            result = item.getConceptCodeSequence().getDicomCode();
        }
        return result;
    }

    /**
     * Sets the procedure reported concept code. Any existing item is removed first; a null value leaves it removed.
     *
     * @param value {@link DicomCode}
     * @throws InvalidDataException created on invalid attribute
     */
    public void setProcedureReported(DicomCode value) throws InvalidDataException {
        removeContentItem(XRayRadiationDoseConstants.ProcedureReported);
        if (value != null) {
            getProcedureReportedItem().setConceptCodeSequence(new CodeSequenceMacroTable(value));
        }
    }

    /**
     * Looks the node up as a CODE item related by HAS OBS CONTEXT. A missing node yields a wrapper
     * around a new empty DicomElementList, so callers never receive null.
     */
    public CTAccumulatedDoseData getCTAccumulatedDoseData() throws InvalidDataException{
        SRContentNode node = getTemplateContentItem(this, XRayRadiationDoseConstants.CTAccumulatedDoseData,
                "CODE", "HAS OBS CONTEXT");
        if (node == null)
            return new CTAccumulatedDoseData(new DicomElementList());
        return new CTAccumulatedDoseData(node);
    }

    public ObserverContext getObserverContext() throws InvalidDataException {
        // Built once on the whole element list of this template and reused on later calls.
        if (observerContext == null) {
            observerContext = new ObserverContextImpl(getDicomElementList());
        }
        return observerContext;
    }

    /**
     * Get the scope of accumulation code.
     *
     * @return {@link DicomCode}
     * @throws InvalidDataException created on invalid attribute
     */
    public DicomCode getScopeOfAccumulation() throws InvalidDataException {
        DicomCode result = null;
        SRContentNode scopeOfAccumulationItem = getScopeOfAccumulationItem();
        if (scopeOfAccumulationItem != null) {
            result = scopeOfAccumulationItem.getConceptCodeSequence().getDicomCode();
        }
        return result;
    }

    /**
     * Get the UID reference from scope of accumulation.
     *
     * @return {@link String}
     * @throws InvalidDataException created on invalid attribute
     */
    public String getUIDReference() throws InvalidDataException {
        String result = null;
        // The UID item is the first UIDREF child of the scope of accumulation item, as found by
        // getUIDTypesItem. The result is null if either item is missing or the item has no
        // document content table.
        SRContentNode uidItem = getUIDTypesItem();
        if ((uidItem != null) && uidItem.getDocumentContentMacroTable() != null) {
                result = uidItem.getDocumentContentMacroTable().getUID();
        }
        return result;
    }

    /**
     * Get the UID type for uid reference from scope of accumulation.
     *
     * @return {@link DicomCode}
     * @throws InvalidDataException created on invalid attribute
     */
    public DicomCode getUIDReferenceType() throws InvalidDataException {
        DicomCode result = null;
        SRContentNode uidItem = getUIDTypesItem();
        // Reads the concept code sequence of the same UIDREF child that getUIDReference takes its
        // UID from.
        if ((uidItem != null) && uidItem.getConceptCodeSequence() != null) {
                result = uidItem.getConceptCodeSequence().getDicomCode();
        }
        return result;
    }

    /**
     * Get the source of dose information.
     *
     * @return {@link DicomCode}
     * @throws InvalidDataException created on invalid attribute
     */
    public DicomCode getSourceOfDoseInformation() throws InvalidDataException {
        DicomCode result = null;
        // Despite the variable name, this reads the source of dose information item, a CODE child
        // related by CONTAINS.
        SRContentNode uidItem = getSourceOfDoseInformationItem();
        if ((uidItem != null) && uidItem.getConceptCodeSequence() != null) {
                result = uidItem.getConceptCodeSequence().getDicomCode();
        }
        return result;
    }

    /**
     * Not implemented; the value is ignored.
     *
     * @param value the UID type for the uid reference
     * @throws InvalidDataException created on invalid attribute
     */
    public void setUIDReferenceType(DicomCode value) throws InvalidDataException {
    }

    /**
     * Get the reference point definition.
     *
     * @return {@link String} The reference point definition.
     * @throws InvalidDataException created on invalid attribute
     * @deprecated
     */
    @Deprecated
    public String getReferencePointDefinition() throws InvalidDataException {
        String result = null;
        SRContentNode item = getReferencePointDefinitionItem();
        if ((item != null) && item.getDocumentContentMacroTable() != null) {
                result = item.getDocumentContentMacroTable().getTextValue();
        }
        return result;
    }

    /**
     * Set the reference point definition. A null value removes the item.
     *
     * @param value The reference point definition.
     * @throws InvalidDataException created on invalid attribute
     * @deprecated
     */
    @Deprecated
    public void setReferencePointDefinition(String value) throws InvalidDataException {
        if (value == null) {
            removeContentItem(XRayRadiationDoseConstants.ReferencePointDefinition);
        } else {
            getReferencePointDefinitionItem().getDocumentContentMacroTable().setTextValue(value);
        }
    }

    public String getComment() throws InvalidDataException {
        String result = null;
        SRContentNode item = getCommentItem();
        if ((item != null) && (item.getDocumentContentMacroTable() != null)) {
            result = item.getDocumentContentMacroTable().getTextValue();
        }
        return result;
    }

    public void setComment(String comment) throws InvalidDataException {
        // Only null removes the comment item; an empty string is stored as empty text.
        if (comment == null) {
            removeContentItem(XRayRadiationDoseConstants.Comment);
        } else {
            getCommentItem().getDocumentContentMacroTable().setTextValue(comment);
        }
    }

    //- IRRADIATION EVENT...

    public int getIrradiationEventCount(){
        // A failed load returns 0 and leaves the cache null, so the next call tries again. A
        // successful load is kept even when it holds no events.
        if (irradiationEventItems == null) {
            try {
                irradiationEventItems = getIrradiationEventItems();
            } catch (InvalidDataException e) {
                return 0;
            }
        }
        if (irradiationEventItems != null) {
            return irradiationEventItems.size();
        }
        return 0;
    }

    public Vector getIrradiationEventDataItems(){
        // Returns an empty vector when loading fails; the error is logged and the cache stays
        // null.
        if (irradiationEventItems == null) {
            try {
                irradiationEventItems = getIrradiationEventItems();
            } catch (InvalidDataException e) {
                logger.error("Could not read the irradiation event items.", e);
                return new Vector();
            }
        }
        // The cached vector itself is returned, so changes a caller makes to it also change what
        // getIrradiationEventCount reports.
        return irradiationEventItems;
    }

    public Vector getDoseImages() throws InvalidDataException{
        return getDoseImageItems();
    }


    //- ACCUMULATED DOSE...

    public Vector getAccumulatedXRayDoseDataItems() throws InvalidDataException {
        return getAccumulatedXRayDoseItems();
    }

    //- PRIVATE INTERFACE ----------------------------------------------------------------------------------------------

    public SRContentNode getProcedureReportedItem() throws InvalidDataException{
        return getTemplateContentItem(this, XRayRadiationDoseConstants.ProcedureReported,
                "CODE", "HAS CONCEPT MOD");
    }

    public SRContentNode getHasIntentItem() throws InvalidDataException{
        return getTemplateContentItem(this, XRayRadiationDoseConstants.HasIntent,
                "CODE", "HAS CONCEPT MOD");
    }

    public SRContentNode getScopeOfAccumulationItem() throws InvalidDataException{
        return getTemplateContentItem(this, XRayRadiationDoseConstants.ScopeOfAccumulation,
                "CODE", "HAS OBS CONTEXT");
    }

    public SRContentNode getSourceOfDoseInformationItem() throws InvalidDataException{
        return getTemplateContentItem(this, XRayRadiationDoseConstants.SourceOfDoseInformation,
                "CODE", "CONTAINS");
    }

    /**
     * Searches for UIDREF children only under the scope of accumulation item. The result is null
     * when that item is missing or has no UIDREF child.
     */
    public SRContentNode getUIDTypesItem() throws InvalidDataException{
        SRContentNode result = null;
        Vector contentItems = null;
        SRContentNode scopeOfAccumulationItem = getScopeOfAccumulationItem();
        if (scopeOfAccumulationItem != null) {
            contentItems = scopeOfAccumulationItem.getContentItemsByValueType("UIDREF");
        }
        if((contentItems != null) && (!contentItems.isEmpty())){
            // only the first UID reference is used
            result = (SRContentNode)contentItems.get(0);
        }
        return result;
    }

    @Deprecated
    public SRContentNode getReferencePointDefinitionItem() throws InvalidDataException{
        return getTemplateContentItem(this, XRayRadiationDoseConstants.ReferencePointDefinition,
                "TEXT", "CONTAINS");
    }

    public SRContentNode getCommentItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.Comment,
                "TEXT", "CONTAINS");
    }

    /**
     * Wraps each matching node's element list in an IrradiationEventXRayDataImpl. The result is
     * always a new vector, which is empty rather than null when there are no events.
     */
    private Vector getIrradiationEventItems() throws InvalidDataException{
        Vector result = new Vector();
        Vector contentItems = getTemplateContentItems(this, XRayRadiationDoseConstants.IrradiationEventXRayData);
        if((contentItems != null) && (!contentItems.isEmpty())){
            for(int i = 0; i < contentItems.size(); i++) {
                SRContentNode item = (SRContentNode)contentItems.get(i);
                result.add(new IrradiationEventXRayDataImpl(item.getDicomElementList()));
            }
        }
        return result;
    }

    /**
     * Returns a {@link Vector} of {@link AccumulatedXRayDose}
     * @return the accumulated X-Ray dose items, never null
     * @throws InvalidDataException created on invalid attribute
     */
    private Vector getAccumulatedXRayDoseItems() throws InvalidDataException {
        // Follows the same steps as getIrradiationEventItems, but with AccumulatedXRayDose
        // wrappers. It is rebuilt on every call, with no caching.
        Vector result = new Vector();
        Vector contentItems =  getTemplateContentItems(this, XRayRadiationDoseConstants.AccumulatedXRayDoseData);
        if((contentItems != null) && (!contentItems.isEmpty())){
            for(int i = 0; i < contentItems.size(); i++) {
                SRContentNode item = (SRContentNode)contentItems.get(i);
                result.add(new AccumulatedXRayDose(item.getDicomElementList()));
            }
        }
        return result;
    }

    /**
     * Works like getAccumulatedXRayDoseItems but for any concept code. Whatever the code, each
     * match is wrapped as AccumulatedXRayDose.
     */
    public Vector<AccumulatedXRayDose> getItems(DicomCode code) throws InvalidDataException{
        Vector<AccumulatedXRayDose> result = new Vector<AccumulatedXRayDose>();
        Vector contentItems =  getTemplateContentItems(this, code);
        if((contentItems != null) && (!contentItems.isEmpty())){
            for(int i = 0; i < contentItems.size(); i++) {
                SRContentNode item = (SRContentNode)contentItems.get(i);
                result.add(new AccumulatedXRayDose(item.getDicomElementList()));
            }
        }
        return result;
    }

    /**
     * Matching nodes are added as the SRContentNode objects themselves, without wrapping, to a new
     * vector on each call.
     */
    public Vector getDoseImageItems() throws InvalidDataException{
        Vector result = new Vector();
        Vector contentItems =  getTemplateContentItems(this, XRayRadiationDoseConstants.DoseImage);
        if((contentItems != null) && (!contentItems.isEmpty())){
            for(int i = 0; i < contentItems.size(); i++) {
                result.add(contentItems.get(i));
            }
        }
        return result;
    }

    public boolean isMammographyXRayDose() throws InvalidDataException {
        // Equality is tested on the constant, so a missing procedure (null) is passed as the
        // argument rather than dereferenced.
        return XRayRadiationDoseConstants.Mammography.equals(getProcedureReported());
    }

    public boolean isSinglePlane() throws InvalidDataException{
        // True only for exactly one accumulated dose item; for example, zero or two items give
        // false.
        Vector accuItems = getAccumulatedXRayDoseItems();
        if(accuItems != null)
            return accuItems.size() == 1;
        else throw new InvalidDataException("No AccumulatedXRayDoseItems available.");
    }

}
