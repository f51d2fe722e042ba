/*
 * Reads and edits a key object selection document that records verification results per finding
 * against referenced instances. Each operation first finds the COMPOSITE item whose referenced SOP
 * instance and class UIDs match the given pair. It then searches that item's finding containers
 * for one whose single identifier text equals the finding id. verifyFinding creates missing
 * structure and replaces the entries, getResultCode reads the result back, and removeVerification
 * drops the matching container. All of them act on the wrapper built in the constructor.
 */
package com.fenvonor.jiveX.viewer.features.ab.aa.verification;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.StringPair;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.keyimage.KeyObjectDocumentIOD;
import com.fenvonor.dicomTk.keyimage.KeyObjectSelectionSR;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.CompositeObjectReferenceMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;

import java.util.List;

public class FindingVerifier {

    /**
     * Wrapper over the key object given to the constructor; every read and edit in this class goes
     * through it.
     */
    private final KeyObjectSelectionSR document;

    public FindingVerifier(KeyObjectDocumentIOD keyObject) {
        document = new KeyObjectSelectionSR(keyObject);
    }

    /**
     * True only when the root concept name equals the document code that KeyObjectFactory sets on
     * documents it creates.
     */
    public boolean isFindingVerificationDoc() {
        return FindingVerificationCodes.docCode.equals(document.getConceptNameCode());
    }

    public String getDocumentUid() {
        return document.getSOPCommonModule().getSOPInstanceUID();
    }

    /**
     * Returns the person observer's login name, which KeyObjectFactory fills from the session
     * content.
     */
    public String getFindingText() throws InvalidDataException {
        return document.getObserverContext().getPersonObserverAttributes().getObserversLoginName();
    }


    public boolean containsReference(StringPair ref) throws InvalidDataException {
        for (SRContentNode cadItem : document.getContentItemsByValueType("COMPOSITE")) {
            CompositeObjectReferenceMacro r = cadItem.getDocumentContentMacroTable().getCompositeObjectReferenceMacro();
            if (matchesReference(ref, r))
                return true;
        }
        return false;
    }

    /**
     * The first COMPOSITE matching ref is used, or a new one is inserted. The first finding
     * container whose only identifier equals findingId is reused, or a new container is added.
     * Containers with zero or several identifiers are never reused.
     */
    public void verifyFinding(StringPair ref, String findingId, DicomCode result) throws InvalidDataException {
        List<SRContentNode> cadItems = document.getContentItemsByValueType("COMPOSITE");
        SRContentNode cadComposite = null;
        for (SRContentNode cadItem : cadItems) {
            CompositeObjectReferenceMacro r = cadItem.getDocumentContentMacroTable().getCompositeObjectReferenceMacro();
            if (matchesReference(ref, r)) {
                cadComposite = cadItem;
                break;
            }
        }

        if (cadComposite == null) {
            cadComposite = createComposite(ref);
            document.insertContentItem(cadComposite);
        }

        List<SRContentNode> findingItems = cadComposite.getContentItemsByConceptName(FindingVerificationCodes.findingCode);
        SRContentNode findingItem = null;
        for (SRContentNode fItem : findingItems) {
            List<SRContentNode> vfiList = fItem.getContentItemsByConceptName(FindingVerificationCodes.identifierCode);
            if (vfiList.size() != 1)
                continue;

            String id = vfiList.get(0).getDocumentContentMacroTable().getTextValue();
            if (findingId.equals(id)) {
                findingItem = fItem;
                break;
            }
        }

        if (findingItem == null) {
            findingItem = createFindingContainer();
            cadComposite.insertContentItem(findingItem);
        }
        // Old identifier and result entries are removed before the fresh pair is inserted, so
        // repeated calls replace the result instead of adding to it. For example, CONFIRMED
        // followed by REJECTED for one id leaves getResultCode returning REJECTED, since that
        // method needs exactly one of each.
        findingItem.removeContentItem(FindingVerificationCodes.identifierCode);
        findingItem.removeContentItem(FindingVerificationCodes.resultCode);

        findingItem.insertContentItem(createTextItem(findingId));
        findingItem.insertContentItem(createCodeItem(result));
    }

    /**
     * The identifierCode argument is compared as finding id text. Returns null when ref has no
     * composite or when no container with exactly one identifier and one result entry carries that
     * id.
     */
    public DicomCode getResultCode(StringPair ref, String identifierCode) throws InvalidDataException {
        List<SRContentNode> cadItems = document.getContentItemsByValueType("COMPOSITE");
        SRContentNode cadComposite = null;
        for (SRContentNode cadItem : cadItems) {
            CompositeObjectReferenceMacro r = cadItem.getDocumentContentMacroTable().getCompositeObjectReferenceMacro();
            if (matchesReference(ref, r)) {
                cadComposite = cadItem;
                break;
            }
        }

        if (cadComposite == null)
            return null;

        List<SRContentNode> findingItems = cadComposite.getContentItemsByConceptName(FindingVerificationCodes.findingCode);
        for (SRContentNode fItem : findingItems) {
            List<SRContentNode> vfiList = fItem.getContentItemsByConceptName(FindingVerificationCodes.identifierCode);
            List<SRContentNode> vfrList = fItem.getContentItemsByConceptName(FindingVerificationCodes.resultCode);

            if (vfiList.size() != 1 || vfrList.size() != 1)
                continue;

            String id = vfiList.get(0).getDocumentContentMacroTable().getTextValue();
            DicomCode result = vfrList.get(0).getDocumentContentMacroTable().getConceptCodeSequence().getDicomCode();
            if (identifierCode.equals(id))
                return result;
        }

        return null;
    }

    /**
     * Removes the first finding container under ref whose only identifier equals findingId;
     * nothing changes when ref or the id is not found.
     */
    public void removeVerification(StringPair ref, String findingId) throws InvalidDataException {
        List<SRContentNode> cadItems = document.getContentItemsByValueType("COMPOSITE");
        SRContentNode cadComposite = null;
        for (SRContentNode cadItem : cadItems) {
            CompositeObjectReferenceMacro r = cadItem.getDocumentContentMacroTable().getCompositeObjectReferenceMacro();
            if (matchesReference(ref, r)) {
                cadComposite = cadItem;
                break;
            }
        }

        if (cadComposite == null)
            return;

        List<SRContentNode> findingItems = cadComposite.getContentItemsByConceptName(FindingVerificationCodes.findingCode);
        int matchedFindingIdx = -1;
        // cnt starts at -1 and is incremented before any skip, so it always equals fItem's
        // position in findingItems. For example, a match in the third container gives 2.
        int cnt = -1;
        for (SRContentNode fItem : findingItems) {
            cnt++;

            List<SRContentNode> vfiList = fItem.getContentItemsByConceptName(FindingVerificationCodes.identifierCode);
            if (vfiList.size() != 1)
                continue;

            String id = vfiList.get(0).getDocumentContentMacroTable().getTextValue();
            if (findingId.equals(id)) {
                matchedFindingIdx = cnt;
                break;
            }
        }

        if (matchedFindingIdx < 0 || matchedFindingIdx >= findingItems.size())
            return;

        // The index is counted among the items with the finding concept name, the same list the
        // search ran over.
        cadComposite.removeContentItemAtIndex(FindingVerificationCodes.findingCode, matchedFindingIdx);
    }

    // Helpers

    private boolean matchesReference(StringPair ref, CompositeObjectReferenceMacro referenceItem) throws InvalidDataException {
        // The pair's first value is compared with the referenced SOP instance UID and its second
        // value with the SOP class UID.
        return ref.getFirst().equals(referenceItem.getReferencedSOPInstanceUID()) &&
                ref.getSecond().equals(referenceItem.getReferencedSOPClassUID());
    }

    /**
     * Stores the pair's second value as class UID and its first as instance UID, the layout
     * matchesReference expects.
     */
    private SRContentNode createComposite(StringPair ref) throws InvalidDataException {
        SRContentNode composite = new SRContentNode();
        composite.setValueType("COMPOSITE");
        composite.setRelationshipType("CONTAINS");
        CompositeObjectReferenceMacro referenceItem = composite.getDocumentContentMacroTable().getCompositeObjectReferenceMacro();
        referenceItem.setReferencedSOPClassUID(ref.getSecond());
        referenceItem.setReferencedSOPInstanceUID(ref.getFirst());
        return composite;
    }

    /**
     * The container starts empty; verifyFinding adds the identifier and result right after
     * inserting it.
     */
    private SRContentNode createFindingContainer() throws InvalidDataException {
        SRContentNode container = new SRContentNode();
        container.setConceptNameSequence(new CodeSequenceMacroTable(FindingVerificationCodes.findingCode));
        container.setValueType("CONTAINER");
        container.setRelationshipType("HAS OBS CONTEXT");

        return container;
    }

    private SRContentNode createTextItem(String idText) throws InvalidDataException {
        SRContentNode item = new SRContentNode();
        item.setConceptNameSequence(new CodeSequenceMacroTable(FindingVerificationCodes.identifierCode));
        item.setValueType("TEXT");
        item.setRelationshipType("HAS PROPERTIES");

        item.getDocumentContentMacroTable().setTextValue(idText);

        return item;
    }

    private SRContentNode createCodeItem(DicomCode result) throws InvalidDataException {
        SRContentNode item = new SRContentNode();
        item.setConceptNameSequence(new CodeSequenceMacroTable(FindingVerificationCodes.resultCode));
        item.setValueType("CODE");
        item.setRelationshipType("HAS PROPERTIES");

        item.getDocumentContentMacroTable().setConceptCodeSequence(new CodeSequenceMacroTable(result));

        return item;
    }
}
