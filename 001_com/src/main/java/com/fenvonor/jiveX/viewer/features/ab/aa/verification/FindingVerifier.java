package com.fenvonor.jiveX.viewer.features.ab.aa.verification;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.StringPair;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.keyobject.ImageReport;
import com.fenvonor.dicomTk.keyobject.KeyObjectDocument;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.modules.ReferencedSopItem;
import com.fenvonor.dicomTk.sr.content.ContentItem;

import java.util.List;

/**
 * Wraps a key object as an image report. Verifications are grouped under one COMPOSITE item per
 * referenced SOP instance, and each finding gets its own container holding an identifier and a
 * result item.
 */
public class FindingVerifier {

    private final ImageReport document;

    public FindingVerifier(KeyObjectDocument keyObject) {
        document = new ImageReport(keyObject);
    }

    /**
     * True only when the report's concept name equals docCode, which KeyObjectFactory sets on
     * every document it builds.
     */
    public boolean isFindingVerificationDoc() {
        return FindingVerificationCodes.docCode.equals(document.getConceptName());
    }

    public String getDocumentUid() {
        return document.getSOPCommonModule().getSOPInstanceUid();
    }

    public String getFindingText() throws InvalidDataException {
        return document.getContentItem().getObserverItem().getTextValue();
    }


    /**
     * A COMPOSITE item counts only when both UIDs of ref match its referenced SOP item.
     */
    public boolean containsReference(StringPair ref) throws InvalidDataException {
        for (ContentItem cadItem : document.getItemsByRelationship("COMPOSITE")) {
            ReferencedSopItem r = cadItem.getValue().getReferencedSopItem();
            if (matchesReference(ref, r))
                return true;
        }
        return false;
    }

    /**
     * Reuses the COMPOSITE for ref and the first container whose single identifier equals
     * findingId, adding either one when it is missing. Containers with zero or several identifier
     * children are never reused.
     */
    public void verifyFinding(StringPair ref, String findingId, DicomCode result) throws InvalidDataException {
        List<ContentItem> cadItems = document.getItemsByRelationship("COMPOSITE");
        ContentItem cadComposite = null;
        for (ContentItem cadItem : cadItems) {
            ReferencedSopItem r = cadItem.getValue().getReferencedSopItem();
            if (matchesReference(ref, r)) {
                cadComposite = cadItem;
                break;
            }
        }

        if (cadComposite == null) {
            cadComposite = createComposite(ref);
            document.addChild(cadComposite);
        }

        // Only children with the findingCode concept are searched, so other items under the
        // COMPOSITE are ignored.
        List<ContentItem> findingItems = cadComposite.getChildrenByConcept(FindingVerificationCodes.findingCode);
        ContentItem findingItem = null;
        for (ContentItem fItem : findingItems) {
            List<ContentItem> vfiList = fItem.getChildrenByConcept(FindingVerificationCodes.identifierCode);
            if (vfiList.size() != 1)
                continue;

            String id = vfiList.get(0).getValue().getTextValue();
            if (findingId.equals(id)) {
                findingItem = fItem;
                break;
            }
        }

        if (findingItem == null) {
            findingItem = createFindingContainer();
            cadComposite.addChild(findingItem);
        }
        findingItem.ensureChild(FindingVerificationCodes.identifierCode);
        findingItem.ensureChild(FindingVerificationCodes.resultCode);

        findingItem.addChild(createTextItem(findingId));
        findingItem.addChild(createCodeItem(result));
    }

    /**
     * Returns null when no COMPOSITE matches ref, or when no container has exactly one identifier,
     * exactly one result and this identifier. The first matching container wins.
     */
    public DicomCode getResultCode(StringPair ref, String identifierCode) throws InvalidDataException {
        List<ContentItem> cadItems = document.getItemsByRelationship("COMPOSITE");
        ContentItem cadComposite = null;
        for (ContentItem cadItem : cadItems) {
            ReferencedSopItem r = cadItem.getValue().getReferencedSopItem();
            if (matchesReference(ref, r)) {
                cadComposite = cadItem;
                break;
            }
        }

        if (cadComposite == null)
            return null;

        List<ContentItem> findingItems = cadComposite.getChildrenByConcept(FindingVerificationCodes.findingCode);
        for (ContentItem fItem : findingItems) {
            List<ContentItem> vfiList = fItem.getChildrenByConcept(FindingVerificationCodes.identifierCode);
            List<ContentItem> vfrList = fItem.getChildrenByConcept(FindingVerificationCodes.resultCode);

            if (vfiList.size() != 1 || vfrList.size() != 1)
                continue;

            String id = vfiList.get(0).getValue().getTextValue();
            // The result is converted before the id is compared, so every candidate container's
            // coded value is read, not only the matching one.
            DicomCode result = vfrList.get(0).getValue().getCodedValue().toDicomCode();
            if (identifierCode.equals(id))
                return result;
        }

        return null;
    }

    /**
     * Removes only the first container whose single identifier equals findingId. Does nothing when
     * ref or findingId has no match.
     */
    public void removeVerification(StringPair ref, String findingId) throws InvalidDataException {
        List<ContentItem> cadItems = document.getItemsByRelationship("COMPOSITE");
        ContentItem cadComposite = null;
        for (ContentItem cadItem : cadItems) {
            ReferencedSopItem r = cadItem.getValue().getReferencedSopItem();
            if (matchesReference(ref, r)) {
                cadComposite = cadItem;
                break;
            }
        }

        if (cadComposite == null)
            return;

        List<ContentItem> findingItems = cadComposite.getChildrenByConcept(FindingVerificationCodes.findingCode);
        int matchedFindingIdx = -1;
        // Starts at -1 so the first container gets index 0. Skipped containers are still counted,
        // so the index stays the position among findingCode children that removeChildAt expects.
        int cnt = -1;
        for (ContentItem fItem : findingItems) {
            cnt++;

            List<ContentItem> vfiList = fItem.getChildrenByConcept(FindingVerificationCodes.identifierCode);
            if (vfiList.size() != 1)
                continue;

            String id = vfiList.get(0).getValue().getTextValue();
            if (findingId.equals(id)) {
                matchedFindingIdx = cnt;
                break;
            }
        }

        if (matchedFindingIdx < 0 || matchedFindingIdx >= findingItems.size())
            return;

        cadComposite.removeChildAt(FindingVerificationCodes.findingCode, matchedFindingIdx);
    }

    // Helpers

    private boolean matchesReference(StringPair ref, ReferencedSopItem referenceItem) throws InvalidDataException {
        // First of the pair is the SOP instance UID and second the SOP class UID. Both must be
        // equal.
        return ref.getFirst().equals(referenceItem.getReferencedSopInstanceUid()) &&
                ref.getSecond().equals(referenceItem.getReferencedSopClassUid());
    }

    /**
     * Builds a CONTAINS COMPOSITE item referencing ref. The referenced SOP sequence module is
     * added before either UID is set.
     */
    private ContentItem createComposite(StringPair ref) throws InvalidDataException {
        ReferencedSopItem referenceItem;
        referenceItem = new ReferencedSopItem();
        referenceItem.addDicomModule(DicomTagNames.TAG_referencedSOPSequence, new DicomModule());
        referenceItem.setReferencedSopClassUid(ref.getSecond());
        referenceItem.setReferencedSopInstanceUid(ref.getFirst());

        ContentItem composite = new ContentItem();
        composite.setValueType("COMPOSITE");
        composite.setRelationshipType("CONTAINS");
        composite.getValue().setReferencedSop(referenceItem);
        return composite;
    }

    /**
     * One container per finding, related by HAS OBS CONTEXT. Its identifier and result go inside
     * as HAS PROPERTIES children.
     */
    private ContentItem createFindingContainer() throws InvalidDataException {
        ContentItem container = new ContentItem();
        container.setConceptName(new CodedConcept(FindingVerificationCodes.findingCode));
        container.setValueType("CONTAINER");
        container.setRelationshipType("HAS OBS CONTEXT");

        return container;
    }

    /**
     * Identifier item whose text value is what the lookups compare against findingId.
     */
    private ContentItem createTextItem(String idText) throws InvalidDataException {
        ContentItem item = new ContentItem();
        item.setConceptName(new CodedConcept(FindingVerificationCodes.identifierCode));
        item.setValueType("TEXT");
        item.setRelationshipType("HAS PROPERTIES");

        item.getValue().setTextValue(idText);

        return item;
    }

    private ContentItem createCodeItem(DicomCode result) throws InvalidDataException {
        ContentItem item = new ContentItem();
        item.setConceptName(new CodedConcept(FindingVerificationCodes.resultCode));
        item.setValueType("CODE");
        item.setRelationshipType("HAS PROPERTIES");

        item.getValue().setCodedValue(new CodedConcept(result));

        return item;
    }
}
