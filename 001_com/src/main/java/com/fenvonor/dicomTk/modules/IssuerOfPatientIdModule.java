/*
 * Reads and writes who issued a patient ID: the Issuer of Patient ID string at top level and,
 * inside the Issuer of Patient ID Qualifiers sequence, the universal entity ID, its type and an
 * identifier type code. All qualifier values live in the sequence's first item. Getters return
 * null when the sequence is absent or empty, and setters create the sequence and its first item on
 * demand before inserting into it. describe builds a text dump of the tags listed in issuerTags.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUT;
import com.fenvonor.dicomTk.data.ValueRepCS;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.List;

public class IssuerOfPatientIdModule extends DicomModule {
    /**
     * Tags that describe checks, in this order; filled once by the static block and shared by all
     * instances.
     */
    private static final List<DicomTag> issuerTags = new ArrayList<>();

    static {
        issuerTags.add(BaseDicomTagNames.TAG_issuerOfPatientID);
        issuerTags.add(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence);
        issuerTags.add(BaseDicomTagNames.TAG_universalEntityID);
        issuerTags.add(BaseDicomTagNames.TAG_universalEntityIDType);
    }

    public IssuerOfPatientIdModule() {
        super();
    }

    public IssuerOfPatientIdModule(DicomElementList dicomElements) {
        super(dicomElements);
    }

    public IssuerOfPatientIdModule(DicomModule contents) {
        super(contents);
    }

    /**
     * @return Issuer of Patient ID
     */
    public String getIssuerOfPatientId() {
        return getString(BaseDicomTagNames.TAG_issuerOfPatientID);
    }

    public void setIssuerOfPatientId(String issuer) throws InvalidDataException {
        ValueRepLO ls = new ValueRepLO(BaseDicomTagNames.TAG_issuerOfPatientID, issuer);
        insertDicomElement(ls);
    }

    /**
     * @return the qualifiers sequence, if not existing NULL
     */
    public ValueRepSQ getQualifiersSequence() {
        return getSequence(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence);
    }

    /**
     * @return the Universal Entity ID or NULL if not existing
     * @throws InvalidDataException
     */
    public String getUniversalEntityId() throws InvalidDataException {
        String ret = null;
        ValueRepSQ qualifiers = getQualifiersSequence();

        if (qualifiers != null && qualifiers.getNumberOfItems() > 0) {
            // Only item 0 is read and any further qualifier items are ignored; wrapping its
            // element list in a DicomModule gives access to getString.
            DicomModule qualifierItem = new DicomModule(qualifiers.getSequenceItemAt(0).getDicomElementList());
            ret = qualifierItem.getString(BaseDicomTagNames.TAG_universalEntityID);
        }
        return ret;
    }

    public void setUniversalEntityId(String id) throws InvalidDataException {
        // Creates the sequence when it is missing so the getQualifiersSequence call below returns
        // non-null; the same steps open each qualifier setter.
        if (!existsSequence(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence)) {
            insertDicomElement(new ValueRepSQ(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence));
        }

        ValueRepSQ qs = getQualifiersSequence();

        // An empty sequence gets its first item here so getSequenceItemAt(0) has an item to
        // return; if items already exist, item 0 is reused and updated.
        if (qs.getNumberOfItems() == 0) {
            qs.createNewSequenceItem();
        }
        // Stored as UT, while setUniversalEntityIdType and setIdentifierTypeCode store their
        // values as CS in the same first item.
        qs.getSequenceItemAt(0).getDicomElementList().insertDicomElement(new ValueRepUT(BaseDicomTagNames.TAG_universalEntityID, id));
    }

    /**
     * @return the Universal Entity ID Type or NULL if not existing
     * @throws InvalidDataException
     */
    public String getUniversalEntityIdType() throws InvalidDataException {
        String ret = null;
        ValueRepSQ qualifiers = getQualifiersSequence();


        if (qualifiers != null && qualifiers.getNumberOfItems() > 0) {
            DicomModule qualifierItem = new DicomModule(qualifiers.getSequenceItemAt(0).getDicomElementList());
            ret = qualifierItem.getString(BaseDicomTagNames.TAG_universalEntityIDType);
        }
        return ret;
    }


    public void setUniversalEntityIdType(String type) throws InvalidDataException {
        if (!existsSequence(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence)) {
            insertDicomElement(new ValueRepSQ(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence));
        }

        ValueRepSQ qs = getQualifiersSequence();

        if (qs.getNumberOfItems() == 0) {
            qs.createNewSequenceItem();
        }
        qs.getSequenceItemAt(0).getDicomElementList().insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_universalEntityIDType, type));
    }


    public String getIdentifierTypeCode() throws InvalidDataException {
        String ret = null;
        ValueRepSQ qualifiers = getQualifiersSequence();


        if (qualifiers != null && qualifiers.getNumberOfItems() > 0) {
            DicomModule qualifierItem = new DicomModule(qualifiers.getSequenceItemAt(0).getDicomElementList());
            ret = qualifierItem.getString(BaseDicomTagNames.TAG_identifierTypeCode);
        }
        return ret;
    }


    public void setIdentifierTypeCode(String id) throws InvalidDataException {
        if (!existsSequence(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence)) {
            insertDicomElement(new ValueRepSQ(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence));
        }

        ValueRepSQ qs = getQualifiersSequence();

        if (qs.getNumberOfItems() == 0) {
            qs.createNewSequenceItem();
        }
        qs.getSequenceItemAt(0).getDicomElementList().insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_identifierTypeCode, id));
    }

    /**
     * Returns true whatever elements are present.
     */
    public boolean isValid() {
        return true;
    }

    public boolean hasIssuerOfPatientId() {
        return existsDicomElement(BaseDicomTagNames.TAG_issuerOfPatientID);
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the sequence access escape without being
     * declared.
     */
    @SneakyThrows
    public boolean hasUniversalEntityId() throws NoValidValueIndexException {

        ValueRepSQ q = getQualifiersSequence();

        // A missing or empty sequence gives false without touching item 0.
        if (q == null || q.getNumberOfItems() <= 0) {
            return false;
        }

        DicomModule qi = new DicomModule(q.getSequenceItemAt(0).getDicomElementList());

        return qi.existsDicomElement(BaseDicomTagNames.TAG_universalEntityID);
    }

    public String describe() {
        StringBuilder theDescription = new StringBuilder();

        for (DicomTag tag : issuerTags) {
            // The universal entity ID and its type are looked up at top level here; values held
            // inside the qualifiers sequence appear only through the item dump below.
            if (contents.hasDicomElement(tag)) {
                DicomElement e = contents.getDicomElement(tag);

                if (e instanceof ValueRepSQ) {
                    ((ValueRepSQ) e).getSequenceItems().forEach(item -> theDescription.append(item.getDicomElementList().dumpToString()));
                } else {
                    theDescription.append(e);
                }
                theDescription.append("\n");
            }
        }

        return theDescription.toString();
    }
}
