package com.fenvonor.jiveX.general.data.codes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A study tag is an ordered list of {@link ExtendedCodedValue}s for a given study
 *
 */
public class StudyTag implements Serializable {

    private static final long serialVersionUID = 0L;

    private final List<ExtendedCodedValue> entryList = new ArrayList<>();
    /**
     * Starts as an empty string rather than null.
     */
    private String studyUID = "";

    public String getStudyUID() {
	return studyUID;
    }

    public void setStudyUID(String studyUID) {
	this.studyUID = studyUID;
    }

    /**
     * Determines whether this tag is valid by looking at the tag entries
     * 
     * @return <tt>true</tt> iff there are actually some tag entries
     */
    public boolean isValid() {
	// Only the count matters, so a list holding only null entries still counts as valid.
	return !getTagEntries().isEmpty();
    }

    public List<ExtendedCodedValue> getTagEntries() {
	// Returns the live list, so changes made through it alter this tag's equality and hash.
	return entryList;
    }

    public void add(ExtendedCodedValue value) {
	entryList.add(value);
    }



    /**
     * {@inheritDoc}
     * Two study tags are equal iff their study uid and tag entries are equal
     */
    @Override
    public boolean equals(Object obj) {
	if (obj == this) {
	    return true;
	}
	if (obj instanceof StudyTag) {
	    StudyTag other = (StudyTag) obj;
	    // Return all(study uid) && all(tag entry)
	    if (nnaq(getStudyUID(), other.getStudyUID()) && getTagEntries().size() == other.getTagEntries().size()) {
		for (int i = 0; i < getTagEntries().size(); i++) {
		    // Entries match on code and code system only, with the version and other fields
		    // ignored. A null entry never matches, not even another null.
		    if (!(nnaq(getTagEntries().get(i), other.getTagEntries().get(i)) )) {
			return false;
		    }
		}
		return true;
	    }
	}
	
	return false;
    }

    /**
     * {@inheritDoc}
     * The hashcode is built as the function hash(study uid, tag entries)
     */
    @Override
    public int hashCode() {
	// Slot 0 holds the study UID and the entries follow in order, so entry order changes the hash.
	Object[] o = new Object[1 + getTagEntries().size()];
	o[0] = getStudyUID();
	for (int i = 0; i < getTagEntries().size(); i++) {
	    ExtendedCodedValue ecv = getTagEntries().get(i);
	    // Only code and code system, as compared by equals
	    o[i + 1] = ecv == null ? null : Objects.hash(ecv.getCode(), ecv.getCodeSystem());
	}
	return Objects.hash(o);
    }

    @Override
    public String toString() {
	return "Tag for Study " + nns(getStudyUID()) + ": ["
		+ String.join(" // ", getTagEntries().stream().map(this::nns).collect(Collectors.toList())) + "]";
    }

    
    
    /**
     * Returns a code string representing this tag that uniquely identifies the set of tag entries
     * 
     * @return a code string summing up all tag entries
     */
    public String getIdentificationCode() {
	// Entries ("A","S","1") and ("B","S","2") give "A|S|1_B|S|2". No entries give an empty string.
	return String.join("_", getTagEntries().stream().map(this::toCode).collect(Collectors.toList()));
    }

    /**
     * Returns <tt>true</tt>, iff both arguments are non-null and equal each other
     */
    private boolean nnaq(String o1, String o2) {
	return o1 != null && o2 != null && o1.equals(o2);
    }
    
    /**
     * Returns <tt>true</tt>, iff both arguments are non-null and equal each other
     */
    private boolean nnaq(ExtendedCodedValue o1, ExtendedCodedValue o2) {
	return o1 != null && o2 != null && Objects.equals(o1.getCode(), o2.getCode()) && Objects.equals(o1.getCodeSystem(), o2.getCodeSystem());
    }

    /**
     * Returns a <tt>String</tt> representation of the given object or "null"
     */
    private String nns(Object o) {
	return o == null ? "null" : o.toString();
    }

    /**
     * Returns a <tt>String</tt> summary of the given {@link ExtendedCodedValue}
     */
    private String toCode(ExtendedCodedValue ecv) {
	// A null entry becomes "null". String.join also writes "null" for any null part of an entry.
	return ecv != null ? String.join("|", ecv.getCode(), ecv.getCodeSystem(), ecv.getCodeSystemVersion()) : "null";
    }

}
