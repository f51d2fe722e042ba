/*
 * DocumentEntry keeps document metadata as strings in one map keyed by property name, with typed
 * accessors that convert numbers on the way in and out and report -1 for unset numeric keys.
 * Setting an undefined string removes its key, so an unset value and an undefined one read back
 * the same. Two notions of equality coexist: equals and hashCode use only document ID, source ID
 * and version, while equalsForServerSync also compares descriptive fields and the part lists, and
 * reorders both lists by part number. Some reads change state, because the entry ID and the part
 * list are created lazily the first time they are read.
 */
package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.util.UniqueKeyCreator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Data Structure to hold document information. Simple wrapper around a map.
 */
@Deprecated
@XmlAccessorType(XmlAccessType.FIELD)
public class DocumentEntry implements Serializable
{
    /**
     * The constant is public; changing its value makes instances serialized under the old value
     * fail to deserialize.
     */
    public static final long serialVersionUID = -8766545656L;

    /** All Values are stored in this map. */
    @XmlElement(name = "Entry")
    private final Map<String, String> values = new HashMap<String, String>();

    /** Elements of this document. */
    @XmlElement(name = "DocumentPart")
    private List<DocumentPart> partList;

    /**
     * The history item lives outside the values map, so it takes no part in equals, hashCode,
     * either toString, or equalsForServerSync.
     */
    @XmlElement(name = "DocumentHistoryItem")
    private DocumentHistoryItem historyItem;

    /**
     * @param key the key
     * @return the long from table or -1
     */
    protected long getLong(final String key)
    {
        // Only presence of the key is checked; an absent key yields -1, so a stored -1 cannot be
        // told apart from an unset value, and a non-numeric string throws NumberFormatException.
        if (values.containsKey(key))
            return Long.valueOf(values.get(key));
        else
            return (long) -1;
    }

    /**
     * @param key the key
     * @return the int from table or -1
     */
    protected int getInt(final String key)
    {
        // A key mapped to null also counts as unset here; callers such as getDocumentVersion rely
        // on the negative result to apply their own default.
        if (values.containsKey(key) && values.get(key) != null)
            return Integer.valueOf(values.get(key));
        else
            return -1;
    }

    /**
     * @return includes all values
     */
    public Map<String, String> getValues()
    {
        // The live map is returned, so callers can write values directly and bypass the removal of
        // undefined strings that setString performs.
        return values;
    }

    /**
     * Replaces all current values with the new ones
     * 
     * @param values the new values
     */
    public void setValues(Map<String, String> values)
    {
        // The map is final, so it is refilled in place; setValues(getValues()) on the same entry
        // empties it, and a null argument makes putAll throw after the clear, leaving the map
        // empty.
        this.values.clear();
        this.values.putAll(values);
    }

    protected void setString(final String key, final String string)
    {
        // Any string that StringTool.isDefined rejects deletes the key instead of being stored, so
        // the matching getter then returns null.
        if (StringTool.isDefined(string))
        {
            values.put(key, string);
        }
        else
        {
            values.remove(key);

        }
    }

    public void setJiveDocumentEntryID(long jiveDocumentEntryID)
    {
        // Numeric setters write the map directly, skipping setString, so any value including 0 or
        // negative is kept.
        values.put("jiveDocumentEntryID", String.valueOf(jiveDocumentEntryID));
    }

    public long getJiveDocumentEntryID()
    {
        // The ID is created on first read when none is set, so even a read-only caller such as
        // toString adds this key to the map.
        if (!values.containsKey("jiveDocumentEntryID"))
        {
            // The key creator is looked up by the same name as the map key; each lazy assignment
            // consumes one key from it.
            final UniqueKeyCreator keyCreator = UniqueKeyCreator.getInstance("jiveDocumentEntryID");
            values.put("jiveDocumentEntryID", Long.toString(keyCreator.createKey()));
        }
        // The freshly stored decimal string is parsed back through getLong, so the returned value
        // is exactly what later reads will see.
        return getLong("jiveDocumentEntryID");
    }

    public long getJiveDocumentSourceID()
    {
        // An unset source ID reads as -1, which checkMandatoryFields rejects because it requires a
        // value above zero.
        return getLong("jiveDocumentSourceID");
    }

    public void setJiveDocumentSourceID(final long jiveDocumentSourceID)
    {
        values.put("jiveDocumentSourceID", String.valueOf(jiveDocumentSourceID));
    }

    public long getJiveDocumentRepositoryID()
    {
        return getLong("jiveDocumentRepositoryID");
    }

    public void setJiveDocumentRepositoryID(final long jiveDocumentRepositoryID)
    {
        values.put("jiveDocumentRepositoryID", String.valueOf(jiveDocumentRepositoryID));
    }

    public DocumentHistoryItem getHistoryItem()
    {
        return historyItem;
    }

    public void setHistoryItem(DocumentHistoryItem historyItem)
    {
        this.historyItem = historyItem;
    }

    public String getDocumentID()
    {
        // String getters return null for an absent key; they never supply a default.
        return values.get("documentID");
    }

    public void setDocumentID(final String documentID)
    {
        setString("documentID", documentID);
    }

    public int getDocumentVersion()
    {
        final int version = getInt("documentVersion");

        // Unset or negative versions read as 1; for example, no key gives getInt -1 and thus 1,
        // while a stored "0" is returned as 0 and later fails checkMandatoryFields.
        return version < 0 ? 1 : version;
    }

    /**
     * @param documentVersion
     *            the new version
     * @see DocumentEntry#setDocumentVersion(int)
     */
    public void setDocumentVersion(final String documentVersion)
    {
        // The string is stored as given, without the sign removal of the int overload; a
        // non-numeric value makes getDocumentVersion throw NumberFormatException when it parses.
        setString("documentVersion", documentVersion);
    }

    /**
     * set the version for the document
     * 
     * @param documentVersion
     *            the version; the sign is ignored
     */
    public void setDocumentVersion(final int documentVersion)
    {
        // The sign is dropped, so -3 is stored as "3"; Integer.MIN_VALUE stays negative under
        // Math.abs, so it is stored negative and getDocumentVersion then reports 1.
        setString("documentVersion", String.valueOf(Math.abs(documentVersion)));
    }

    public String getRootDocumentID()
    {
        return values.get("rootDocumentID");
    }

    public void setRootDocumentID(final String rootDocumentID)
    {
        setString("rootDocumentID", rootDocumentID);
    }

    public String getParentDocumentID()
    {
        return values.get("parentDocumentID");
    }

    public void setParentDocumentID(final String parentDocumentID)
    {
        setString("parentDocumentID", parentDocumentID);
    }

    public String getDocumentReferenceType()
    {
        return values.get("documentReferenceType");
    }

    public void setDocumentReferenceType(final String documentReferenceType)
    {
        setString("documentReferenceType", documentReferenceType);
    }

    public String getDocumentUUID()
    {
        return values.get("documentUUID");
    }

    public void setDocumentUUID(final String documentUUID)
    {
        setString("documentUUID", documentUUID);
    }

    public String getDocumentType()
    {
        return values.get("documentType");
    }

    public void setDocumentType(final String documentType)
    {
        setString("documentType", documentType);
    }

    public String getDocumentConfidentialityStatus()
    {
        return values.get("documentConfidentialityStatus");
    }

    public void setDocumentConfidentialityStatus(final String documentConfidentialityStatus)
    {
        setString("documentConfidentialityStatus", documentConfidentialityStatus);
    }

    public String getDocumentAvailabilityStatus()
    {
        return values.get("documentAvailabilityStatus");
    }

    public void setDocumentAvailabilityStatus(final String documentAvailabilityStatus)
    {
        setString("documentAvailabilityStatus", documentAvailabilityStatus);
    }

    public String getDocumentationDateTime()
    {
        return values.get("documentationDateTime");
    }

    public void setDocumentationDateTime(final String documentationDateTime)
    {
        setString("documentationDateTime", documentationDateTime);
    }

    public String getDocumentAuthor()
    {
        return values.get("documentAuthor");
    }

    public void setDocumentAuthor(final String documentAuthor)
    {
        setString("documentAuthor", documentAuthor);
    }

    public String getFillerOrderNumber()
    {
        return values.get("fillerOrderNumber");
    }

    public void setFillerOrderNumber(final String fillerOrderNumber)
    {
        setString("fillerOrderNumber", fillerOrderNumber);
    }

    public String getPlacerOrderNumber()
    {
        return values.get("placerOrderNumber");
    }

    public void setPlacerOrderNumber(final String placerOrderNumber)
    {
        setString("placerOrderNumber", placerOrderNumber);
    }

    public String getDocumentTitle()
    {
        return values.get("documentTitle");
    }

    public void setDocumentTitle(final String documentTitle)
    {
        setString("documentTitle", documentTitle);
    }

    public String getSeriesInstanceUID()
    {
        return values.get("seriesInstanceUID");
    }

    public void setSeriesInstanceUID(final String seriesInstanceUID)
    {
        setString("seriesInstanceUID", seriesInstanceUID);
    }

    public void setDocumentInsertDateTime(final String documentInsertDateTime)
    {
        setString("documentInsertDateTime", documentInsertDateTime);
    }

    public String getDocumentInsertDateTime()
    {
        return values.get("documentInsertDateTime");
    }

    public void setDocumentLastUpdateDateTime(final String documentLastUpdateDateTime)
    {
        setString("documentLastUpdateDateTime", documentLastUpdateDateTime);
    }

    public String getDocumentLastUpdateDateTime()
    {
        return values.get("documentLastUpdateDateTime");
    }

    public String getStudyInstanceUID()
    {
        return values.get("studyInstanceUID");
    }

    public void setStudyInstanceUID(final String studyInstanceUID)
    {
        setString("studyInstanceUID", studyInstanceUID);
    }

    public String getDocumentSourceUID()
    {
        return values.get("documentSourceUID");
    }

    public void setDocumentSourceUID(final String documentSourceUID)
    {
        setString("documentSourceUID", documentSourceUID);
    }

    public String getDocumentLanguageCode()
    {
        return values.get("documentLanguageCode");
    }

    public void setDocumentLanguageCode(final String documentLanguageCode)
    {
        setString("documentLanguageCode", documentLanguageCode);
    }

    public String getDocumentLimitedMetadata()
    {
        return values.get("documentLimitedMetadata");
    }

    public void setDocumentLimitedMetadata(final String documentLimitedMetadata)
    {
        setString("documentLimitedMetadata", documentLimitedMetadata);
    }

    public String getDocumentHomeComunityID()
    {
        return values.get("documentHomeComunityID");
    }

    public void setDocumentHomeComunityID(final String documentHomeComunityID)
    {
        setString("documentHomeComunityID", documentHomeComunityID);
    }

    public String getDocumentLegalAuthenticator()
    {
        return values.get("documentLegalAuthenticator");
    }

    public void setDocumentLegalAuthenticator(final String documentLegalAuthenticator)
    {
        setString("documentLegalAuthenticator", documentLegalAuthenticator);
    }

    public String getDocumentSourcePatientID()
    {
        return values.get("documentSourcePatientID");
    }

    public void setDocumentSourcePatientID(final String documentSourcePatientID)
    {
        setString("documentSourcePatientID", documentSourcePatientID);
    }

    public String getDocumentSourcePatientIssuer()
    {
        return values.get("documentSourcePatientIssuer");
    }

    public void setDocumentSourcePatientIssuer(final String documentSourcePatientIssuer)
    {
        setString("documentSourcePatientIssuer", documentSourcePatientIssuer);
    }

    public String getDocumentSourcePatientInfo()
    {
        return values.get("documentSourcePatientInfo");
    }

    public void setDocumentSourcePatientInfo(final String documentSourcePatientInfo)
    {
        setString("documentSourcePatientInfo", documentSourcePatientInfo);
    }

    public void setServiceStartDateTime(int serviceStartDateTime)
    {
        // Stored as the decimal int; reading an unset value gives -1, the same as a stored -1.
        values.put("serviceStartDateTime", String.valueOf(serviceStartDateTime));
    }

    /**
     * @see #setServiceStartDateTime(int)
     */
    public int getServiceStartDateTime()
    {
        return getInt("serviceStartDateTime");
    }

    public void setServiceStopDateTime(final int serviceStopDateTime)
    {
        values.put("serviceStopDateTime", String.valueOf(serviceStopDateTime));
    }

    /**
     * @see #setServiceStopDateTime(int)
     */
    public int getServiceStopDateTime()
    {
        return getInt("serviceStopDateTime");
    }

    public List<DocumentPart> getPartList()
    {
        // The list is created on first access, so after setPartList(null) the next read supplies a
        // new empty list.
        if (partList == null)
        {
            partList = new ArrayList<DocumentPart>();
        }

        return partList;
    }

    public void setPartList(List<DocumentPart> partList)
    {
        // The list is kept by reference, so later addPart calls and the sorting in equalParts
        // change the caller's list too.
        this.partList = partList;
    }

    /**
     * @param part
     * @return false, if {@link #getPartList()} already contains the part or part is null
     */
    public boolean addPart(DocumentPart part)
    {
        // The duplicate test uses DocumentPart equality through contains, a linear scan of the
        // list.
        if (part != null && !getPartList().contains(part))
        {
            return getPartList().add(part);
        }
        else
        {
            return false;
        }
    }

    public boolean hasParts()
    {
        return !getPartList().isEmpty();
    }

    public int getPartCount()
    {
        return getPartList().size();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The hash uses the same three values as equals, read through the same defaulting getters,
        // so entries that are equal always hash equally.
        result = prime * result + ((getDocumentID() == null) ? 0 : getDocumentID().hashCode());
        // The long source ID is folded into an int by XOR of its high and low halves, the same
        // scheme as Long.hashCode.
        result = prime * result + (int) (getJiveDocumentSourceID() ^ (getJiveDocumentSourceID() >>> 32));
        result = prime * result + getDocumentVersion();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (obj == null)
        {
            return false;
        }
        else if (getClass() != obj.getClass())
        {
            return false;
        }
        else
        {
            final DocumentEntry other = (DocumentEntry) obj;

            // Identity rests only on document ID, compared null-safely, plus source ID and
            // version; every other map value, the parts and the history item are ignored.
            if (this.values == null)
            {
                if (other.values != null)
                {
                    return false;
                }
            }
            else if (!Objects.equals(getDocumentID(), other.getDocumentID()))
            {
                return false;
            }

            // Both sides report -1 when unset, so two entries without a source ID match on this
            // check.
            if (this.getJiveDocumentSourceID() != other.getJiveDocumentSourceID())
            {
                return false;
            }

            // Versions are compared after defaulting, so an entry with no version equals one whose
            // version is 1.
            if (this.getDocumentVersion() != other.getDocumentVersion())
            {
                return false;
            }

            return true;
        }
    }

    @Override
    public String toString()
    {
        // Building this string calls getJiveDocumentEntryID and getPartList, so printing an entry
        // can store a new entry ID and create an empty part list.
        return "DocumentEntry [jiveDocumentEntryID=" + getJiveDocumentEntryID()//
                + ", jiveDocumentSourceID=" + getJiveDocumentSourceID()//
                + ", documentID=" + getDocumentID()//
                + ", documentVersion=" + getDocumentVersion()//
                + ", rootDocumentID=" + getRootDocumentID()//
                + ", parentDocumentID=" + getParentDocumentID()//
                + ", documentReferenceType=" + getDocumentReferenceType()//
                + ", documentUUID=" + getDocumentUUID()//
                + ", documentType=" + getDocumentType()//
                + ", documentConfidentialityStatus=" + getDocumentConfidentialityStatus()//
                + ", documentAvailabilityStatus=" + getDocumentAvailabilityStatus()//
                + ", documentationDateTime=" + getDocumentationDateTime()//
                + ", documentAuthor=" + getDocumentAuthor()//
                + ", fillerOrderNumber=" + getFillerOrderNumber()//
                + ", placerOrderNumber=" + getPlacerOrderNumber()//
                + ", documentTitle=" + getDocumentTitle()//
                + ", documentInsertDateTime=" + getDocumentInsertDateTime()//
                + ", documentLastUpdateDateTime=" + getDocumentLastUpdateDateTime()//
                + ", seriesInstanceUID=" + getSeriesInstanceUID()//
                + ", partList=" + getPartList()//
                + "]";
    }

    /**
     * Strongly related to {@link #toStringForServerSync()}.
     */
    public boolean equalsForServerSync(Object obj)
    {
        // Part lists are compared first, then the identity keys, then the descriptive fields;
        // source ID, entry ID, timestamps of insert and update, patient fields and several UIDs
        // are not compared.
        if (this == obj)
        {
            return true;
        }
        else if (obj == null)
        {
            return false;
        }
        else if (getClass() != obj.getClass())
        {
            return false;
        }
        else if (!equalParts(obj))
        {
            return false;
        }
        else
        {
            // Each remaining check compares one field through StringTool.areEqual and returns
            // false on the first mismatch, so the order affects only speed, not the result.
            final DocumentEntry other = (DocumentEntry) obj;

            if (!equalMainKeys(other))
            {
                return false;
            }

            if (!StringTool.areEqual(this.getDocumentReferenceType(), other.getDocumentReferenceType()))
            {
                return false;
            }

            if (!StringTool.areEqual(this.getDocumentType(), other.getDocumentType()))
            {
                return false;
            }

            if (!StringTool.areEqual(this.getDocumentConfidentialityStatus(), other.getDocumentConfidentialityStatus()))
            {
                return false;
            }

            if (!StringTool.areEqual(this.getDocumentAvailabilityStatus(), other.getDocumentAvailabilityStatus()))
            {
                return false;
            }

            if (!StringTool.areEqual(this.getDocumentationDateTime(), other.getDocumentationDateTime()))
            {
                return false;
            }

            if (!StringTool.areEqual(this.getDocumentAuthor(), other.getDocumentAuthor()))
            {
                return false;
            }

            if (!StringTool.areEqual(this.getFillerOrderNumber(), other.getFillerOrderNumber()))
            {
                return false;
            }

            if (!StringTool.areEqual(this.getPlacerOrderNumber(), other.getPlacerOrderNumber()))
            {
                return false;
            }

            if (!StringTool.areEqual(this.getDocumentTitle(), other.getDocumentTitle()))
            {
                return false;
            }

            return true;
        }
    }

    private boolean equalMainKeys(DocumentEntry other)
    {
        // The identity keys cover the document ID, version, root and parent IDs, UUID and series
        // instance UID; version again goes through the defaulting getter.
        if (!StringTool.areEqual(this.getDocumentID(), other.getDocumentID()))
        {
            return false;
        }

        if (this.getDocumentVersion() != other.getDocumentVersion())
        {
            return false;
        }

        if (!StringTool.areEqual(this.getRootDocumentID(), other.getRootDocumentID()))
        {
            return false;
        }

        if (!StringTool.areEqual(this.getParentDocumentID(), other.getParentDocumentID()))
        {
            return false;
        }

        if (!StringTool.areEqual(this.getDocumentUUID(), other.getDocumentUUID()))
        {
            return false;
        }

        return StringTool.areEqual(this.getSeriesInstanceUID(), other.getSeriesInstanceUID());
    }

    // Sorts both part lists in place by part number before comparing them pairwise
    private boolean equalParts(Object obj)
    {
        // Reading both lists through getPartList creates empty lists on entries that had none, so
        // two part-less entries compare as equal here.
        final List<DocumentPart> partList1 = getPartList();
        final List<DocumentPart> partList2 = ((DocumentEntry) obj).getPartList();

        // Sizes are checked before sorting, so lists of different length return false without
        // being reordered.
        if (partList1.size() != partList2.size())
        {
            return false;
        }

        // Both entries' stored lists are sorted in place; the sort is stable, so parts sharing a
        // number keep their relative order, and an unmodifiable list set through setPartList makes
        // the sort throw.
        Collections.sort(partList1, (e1, e2) -> Integer.compare(e1.getDocumentPartNumber(), e2.getDocumentPartNumber()));
        Collections.sort(partList2, (e1, e2) -> Integer.compare(e1.getDocumentPartNumber(), e2.getDocumentPartNumber()));

        for (int i = 0; i < partList1.size(); i++)
        {
            // After sorting, parts are matched by position, so lists holding the same parts in any
            // order still compare equal when their part numbers differ.
            if (!partList1.get(i).equalsForServerSync(partList2.get(i)))
            {
                return false;
            }
        }

        return true;
    }

    public boolean checkMandatoryFields()
    {
        // An unset version reads as 1 and passes, whereas an unset source ID reads as -1 and
        // fails, as does a missing or undefined document ID.
        if (!StringTool.isDefined(getDocumentID()) || getJiveDocumentSourceID() <= 0 || getDocumentVersion() < 1)
        {
            return false;
        }

        return true;
    }

    public void createDefaultValues()
    {
        // fill up missing default values
        if (getInt("documentVersion") < 0)
        {
            // The raw getInt is read because getDocumentVersion never reports a negative; this
            // stores an explicit "1", while a stored "0" is not below zero and is left unchanged.
            setDocumentVersion(1);
        }
        if (!StringTool.isDefined(getDocumentUUID()))
        {
            // A random UUID is lower-cased before storing and is only assigned when no defined
            // UUID is present, so repeated calls keep the first value.
            setDocumentUUID(UUID.randomUUID().toString().toLowerCase());
        }
    }

    public String toStringForServerSync()
    {
        // Unlike toString, this does not call getJiveDocumentEntryID or getPartList, so it creates
        // no entry ID or list; the part list is always printed as an empty pair of brackets.
        return "DocumentEntry [getDocumentID()=" + getDocumentID() + ", getDocumentVersion()=" + getDocumentVersion()
                + ", getRootDocumentID()=" + getRootDocumentID() + ", getParentDocumentID()=" + getParentDocumentID()
                + ", getDocumentReferenceType()=" + getDocumentReferenceType() + ", getDocumentUUID()=" + getDocumentUUID()
                + ", getDocumentType()=" + getDocumentType() + ", getDocumentConfidentialityStatus()=" + getDocumentConfidentialityStatus()
                + ", getDocumentAuthor()=" + getDocumentAuthor() + ", getFillerOrderNumber()=" + getFillerOrderNumber()
                + ", getPlacerOrderNumber()=" + getPlacerOrderNumber() + ", getDocumentTitle()=" + getDocumentTitle()
                + ", getSeriesInstanceUID()=" + getSeriesInstanceUID() + ", getPartList()= []" + "]";
    }
}
