/*
 * Extends a document entry with the objects that belong to it: a source entry, patient and
 * assigning authority, visit, series and study data, several lists (parts, tags, image types,
 * authors, reference identifiers, XDS submission out entries) and codes held only in memory. The
 * copy constructor deep-copies the source entry and five of the lists, but only when the source is
 * itself an extended entry. Each list getter creates an empty list on first use. Because equals
 * and hashCode tell a null list from an empty one, calling such a getter can change whether two
 * entries compare equal.
 */
package com.fenvonor.jiveX.general.data.pojo.extended;

import com.fenvonor.jiveX.general.data.codes.ExtendedCodedValue;
import com.fenvonor.jiveX.general.data.pojo.JiveAssigningAuthority;
import com.fenvonor.jiveX.general.data.pojo.JiveAuthorData;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentEntry;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentEntryIdentifier;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentPart;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentSourceEntry;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentTag;
import com.fenvonor.jiveX.general.data.pojo.JivePatientData;
import com.fenvonor.jiveX.general.data.pojo.JiveSeriesData;
import com.fenvonor.jiveX.general.data.pojo.JiveSeriesImageTypeData;
import com.fenvonor.jiveX.general.data.pojo.JiveStudyData;
import com.fenvonor.jiveX.general.data.pojo.JiveVisitData;
import com.fenvonor.jiveX.general.data.pojo.JiveXDSSubmissionOutEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtendedJiveDocumentEntry extends JiveDocumentEntry {

	public static final long serialVersionUID = -12106289848L;

	private JiveDocumentSourceEntry documentSourceEntry;

	private JivePatientData patient;

	private JiveAssigningAuthority authority;

	private JiveVisitData visit;

	private List<JiveDocumentPart> documentParts;

	private List<JiveDocumentTag> documentTags;

	private List<JiveSeriesImageTypeData> imageTypes;

	private List<JiveAuthorData> documentAuthorList;

	private List<JiveDocumentEntryIdentifier> referenceIdList;

	private List<JiveXDSSubmissionOutEntry> xdsSubmissionOutEntries;

	private String visitNumber;

	private String visitNumberAuthority;

	private String documentSubmissionUniqeID;

	private JiveSeriesData seriesData;

	private JiveStudyData studyData;

	/**
	 * Marked transient, so Java serialization skips this map and it is null after deserialization
	 * until a code-map method recreates it.
	 */
	@Deprecated
	private transient Map<String, ExtendedCodedValue> codeMapping;

	/**
	 * Also transient, so document codes are lost on Java serialization. The copy constructor does
	 * not carry them over either.
	 */
	private transient List<ExtendedCodedValue> documentCodes;

	public ExtendedJiveDocumentEntry() {
	}

	public ExtendedJiveDocumentEntry(JiveDocumentEntry o) {
		// The base class copies the table data. When the source is a plain JiveDocumentEntry,
		// every field declared here stays null.
		super(o);
		if (o instanceof ExtendedJiveDocumentEntry) {
			ExtendedJiveDocumentEntry other = (ExtendedJiveDocumentEntry) o;
			// Patient, authority, visit, visit number and authority, submission ID, series, study,
			// XDS entries and both code holders are not copied, so the new entry starts without
			// them.
			if (other.documentSourceEntry != null) {
				this.documentSourceEntry = new JiveDocumentSourceEntry(other.documentSourceEntry);
			}
			// Every element is rebuilt with its own copy constructor, so changing an element of
			// the copy does not touch the original. A null list stays null rather than becoming
			// empty, which keeps equals true between the copy and its source.
			if (other.documentParts != null) {
				this.documentParts = new ArrayList<>();
				for (JiveDocumentPart data : other.documentParts) {
					this.documentParts.add(new JiveDocumentPart(data));
				}
			}
			if (other.documentAuthorList != null) {
				this.documentAuthorList = new ArrayList<>();
				for (JiveAuthorData data : other.documentAuthorList) {
					this.documentAuthorList.add(new JiveAuthorData(data));
				}
			}
			if (other.referenceIdList != null) {
				this.referenceIdList = new ArrayList<>();
				for (JiveDocumentEntryIdentifier data : other.referenceIdList) {
					this.referenceIdList.add(new JiveDocumentEntryIdentifier(data));
				}
			}
			// Tags and image types follow the same rule as the lists above: deep copy when
			// present, null when absent.
			copyDocumentTags(other);
			copyImageTypes(other);
		}
	}

	/**
	 * Deep copies the document tags of the given entry
	 * 
	 * @param other
	 *            entry to copy from
	 */
	private void copyDocumentTags(ExtendedJiveDocumentEntry other) {
		if (other.documentTags != null) {
			this.documentTags = new ArrayList<>();
			for (JiveDocumentTag data : other.documentTags) {
				this.documentTags.add(new JiveDocumentTag(data));
			}
		}
	}

	/**
	 * Deep copies the image types of the given entry
	 * 
	 * @param other
	 *            entry to copy from
	 */
	private void copyImageTypes(ExtendedJiveDocumentEntry other) {
		if (other.imageTypes != null) {
			this.imageTypes = new ArrayList<>();
			for (JiveSeriesImageTypeData data : other.imageTypes) {
				this.imageTypes.add(new JiveSeriesImageTypeData(data));
			}
		}
	}

	public void setDocumentSourceEntry(JiveDocumentSourceEntry documentSourceEntry) {
		this.documentSourceEntry = documentSourceEntry;
	}

	public JiveDocumentSourceEntry getDocumentSourceEntry() {
		return documentSourceEntry;
	}

	public List<JiveDocumentPart> getDocumentParts() {
		// Lazy creation means callers can add parts straight to the returned list. It also changes
		// this field from null to empty, which affects equals and hashCode.
		if (documentParts == null) {
			documentParts = new ArrayList<>();
		}
		return documentParts;
	}

	public void setDocumentParts(List<JiveDocumentPart> documentParts) {
		this.documentParts = documentParts;
	}

	public List<JiveSeriesImageTypeData> getImageTypes() {
		if (imageTypes == null) {
			imageTypes = new ArrayList<>();
		}
		return imageTypes;
	}

	public void setImageTypes(List<JiveSeriesImageTypeData> imageTypes) {
		this.imageTypes = imageTypes;
	}

	public List<JiveDocumentTag> getDocumentTags() {
		if (documentTags == null) {
			documentTags = new ArrayList<>();
		}
		return documentTags;
	}

	public void setDocumentTags(List<JiveDocumentTag> documentTags) {
		this.documentTags = documentTags;
	}

	public List<JiveAuthorData> getDocumentAuthorList() {
		if (documentAuthorList == null) {
			documentAuthorList = new ArrayList<>();
		}
		return documentAuthorList;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
	 * show up here. The other setters in this class do the same.
	 */
	public void setDocumentAuthorLists(List<JiveAuthorData> documentAuthors) {
		this.documentAuthorList = documentAuthors;
	}

	public List<JiveDocumentEntryIdentifier> getReferenceIdList() {
		if (referenceIdList == null) {
			referenceIdList = new ArrayList<>();
		}
		return referenceIdList;
	}

	public void setReferenceIdList(List<JiveDocumentEntryIdentifier> referenceIdList) {
		this.referenceIdList = referenceIdList;
	}

	/**
	 * Linear scan that returns the first part with a matching number. With parts numbered 1, 2, 2,
	 * a call with 2 returns the first of the two. Returns null when nothing matches, and creates
	 * the part list as a side effect if it was null.
	 */
	public JiveDocumentPart getPartByNumber(int number) {
		List<JiveDocumentPart> parts = getDocumentParts();
		for (JiveDocumentPart jiveDocumentPart : parts) {
			if (jiveDocumentPart.getDocumentPartNumber() == number) {
				return jiveDocumentPart;
			}
		}
		return null;
	}

	@Deprecated
	public void addToCodeMap(String key, ExtendedCodedValue value) {
		// The map is created on the first put. A second put with the same key replaces the earlier
		// value.
		if (codeMapping == null) {
			codeMapping = new HashMap<>();
		}
		codeMapping.put(key, value);
	}

	@Deprecated
	public ExtendedCodedValue getCodeForKey(String key) {
		// Unlike getCodeMapping, this lookup does not create the map. Null therefore means either
		// that no map exists yet or that the key is absent.
		if (this.codeMapping == null) {
			return null;
		}
		return this.codeMapping.get(key);
	}

	@Deprecated
	public Map<String, ExtendedCodedValue> getCodeMapping() {
		if (codeMapping == null) {
			codeMapping = new HashMap<>();
		}
		return codeMapping;
	}

	public List<ExtendedCodedValue> getDocumentCodes() {
		if (this.documentCodes == null) {
			this.documentCodes = new ArrayList<>();
		}
		return documentCodes;
	}

	public void setDocumentCodes(List<ExtendedCodedValue> codes) {
		this.documentCodes = codes;
	}

	public JivePatientData getPatient() {
		return patient;
	}

	public JiveAssigningAuthority getAuthority() {
		return authority;
	}

	/**
	 * Sets the patient and the authority together. The single-argument overload below changes only
	 * the patient and leaves any earlier authority in place.
	 */
	public void setPatient(JivePatientData patient, JiveAssigningAuthority authority) {
		this.authority = authority;
		this.patient = patient;
	}

	public void setPatient(JivePatientData patient) {
		this.patient = patient;
	}

	public JiveVisitData getVisit() {
		return visit;
	}

	public void setVisit(JiveVisitData visit) {
		this.visit = visit;
	}

	public String getVisitNumber() {
		return visitNumber;
	}

	public void setVisitNumber(String visitNumber) {
		this.visitNumber = visitNumber;
	}

	public String getVisitNumberAuthority() {
		return visitNumberAuthority;
	}

	public void setVisitNumberAuthority(String visitNumberAuthority) {
		this.visitNumberAuthority = visitNumberAuthority;
	}

	public String getDocumentSubmissionUniqeID() {
		return documentSubmissionUniqeID;
	}

	public void setDocumentSubmissionUniqeID(String documentSubmissionUniqeID) {
		this.documentSubmissionUniqeID = documentSubmissionUniqeID;
	}

	public JiveSeriesData getSeriesData() {
		return seriesData;
	}

	public void setSeriesData(JiveSeriesData seriesData) {
		this.seriesData = seriesData;
	}

	public JiveStudyData getStudyData() {
		return studyData;
	}

	public void setStudyData(JiveStudyData studyData) {
		this.studyData = studyData;
	}

	/**
	 * Gets list of XDSSubmissionOutEntries
	 * 
	 * @return list of {@link JiveXDSSubmissionOutEntry}
	 */
	public List<JiveXDSSubmissionOutEntry> getXDSSubmissionOutEntries() {
		if (xdsSubmissionOutEntries == null) {
			xdsSubmissionOutEntries = new ArrayList<>();
		}
		return xdsSubmissionOutEntries;
	}

	/**
	 * Sets list of XDSSubmissionOutEntry
	 * 
	 * @param submissionOutEntries
	 *            list of {@link JiveXDSSubmissionOutEntry}
	 */
	public void setXDSSubmissionOutEntries(List<JiveXDSSubmissionOutEntry> submissionOutEntries) {
		this.xdsSubmissionOutEntries = submissionOutEntries;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the base class hash and folds in seven fields, multiplying by 31 each time.
		// A null field adds 0, while an empty ArrayList hashes to 1, so a null list and an empty
		// list give different results. Patient, visit, series, study, visit number and codes are
		// left out, matching equals.
		int result = super.hashCode();
		result = prime * result + ((documentAuthorList == null) ? 0 : documentAuthorList.hashCode());
		result = prime * result + ((documentParts == null) ? 0 : documentParts.hashCode());
		result = prime * result + ((documentTags == null) ? 0 : documentTags.hashCode());
		result = prime * result + ((imageTypes == null) ? 0 : imageTypes.hashCode());
		result = prime * result + ((documentSourceEntry == null) ? 0 : documentSourceEntry.hashCode());
		result = prime * result + ((referenceIdList == null) ? 0 : referenceIdList.hashCode());
		result = prime * result + ((xdsSubmissionOutEntries == null) ? 0 : xdsSubmissionOutEntries.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// An exact class match is required, so an instance of any subclass never equals an
		// instance of this class, even when every field matches.
		if (getClass() != obj.getClass())
			return false;
		ExtendedJiveDocumentEntry other = (ExtendedJiveDocumentEntry) obj;
		// Each list comparison uses List.equals: same size, same order and pairwise-equal
		// elements. A null list equals only another null list.
		if (documentAuthorList == null) {
			if (other.documentAuthorList != null)
				return false;
		} else if (!documentAuthorList.equals(other.documentAuthorList))
			return false;
		if (documentParts == null) {
			if (other.documentParts != null)
				return false;
		} else if (!documentParts.equals(other.documentParts))
			return false;
		if (documentTags == null) {
			if (other.documentTags != null)
				return false;
		} else if (!documentTags.equals(other.documentTags))
			return false;
		if (imageTypes == null) {
			if (other.imageTypes != null)
				return false;
		} else if (!imageTypes.equals(other.imageTypes))
			return false;
		if (documentSourceEntry == null) {
			if (other.documentSourceEntry != null)
				return false;
		} else if (!documentSourceEntry.equals(other.documentSourceEntry))
			return false;
		if (referenceIdList == null) {
			if (other.referenceIdList != null)
				return false;
		} else if (!referenceIdList.equals(other.referenceIdList))
			return false;
		if (xdsSubmissionOutEntries == null) {
			if (other.xdsSubmissionOutEntries != null)
				return false;
		} else if (!xdsSubmissionOutEntries.equals(other.xdsSubmissionOutEntries))
			return false;
		return true;
	}

}
