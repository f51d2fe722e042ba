/*
 * Concept entry that JAXB can marshal as a root element. It adds to CD a set of transient
 * edit-tracking flags, a link to an original concept and two resource IDs, none of which reach
 * XML. Identity rests on hasSameKey, which compares code, code system and code system version.
 * equals adds display name, code system name and language to that key, while hashCode and toString
 * use only the key fields. The copy constructor carries over just five code attributes, so
 * tracking state and resource IDs must be set afterwards.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CE complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="CE">
 *   <complexContent>
 *     <extension base="{terminology}CD">
 *     </extension>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CE")
@XmlSeeAlso({ CV.class })
public class CE extends CD {

    // Set only through setChanged. XmlTransient here and on the next six fields keeps JAXB from
    // writing them, so they exist only in memory.
    @XmlTransient
    protected boolean isChanged = false;

    @XmlTransient
    protected boolean isNew = false;

    @XmlTransient
    protected boolean isNewMapping = false;

    @XmlTransient
    protected boolean isChangedMapping = false;

    // Another CE held by reference. It is not copied by the copy constructor and plays no part in
    // equals or hashCode.
    @XmlTransient
    protected CE originalCE;

    @XmlTransient
    private long resourceID;
    
    @XmlTransient
    private long groupResourceID;

    // no args constructor
    public CE() {
    }

    // copying constructor
    public CE(CE clone) {
        // Only these five attributes are copied. Original text, qualifiers, language, group, flags
        // and resource IDs keep their defaults, and priority and id start at "0" from CD's
        // initializer. A null argument throws NullPointerException here.
        this.setCode(clone.code);
        this.setCodeSystem(clone.codeSystem);
        this.setCodeSystemName(clone.codeSystemName);
        this.setCodeSystemVersion(clone.codeSystemVersion);
        this.setDisplayName(clone.displayName);

    }

    @Override
    public boolean equals(final Object o) {

        // Rejects null, non-CE objects and any mismatch in code, code system or version before the
        // remaining fields are checked.
        if (!hasSameKey(o))
            return false;

        final CE c = (CE) o;

        if (this.getDisplayName() == null) {
            if (c.getDisplayName() != null)
                return false;
        } else if (!this.getDisplayName().equals(c.getDisplayName())) {
            return false;
        }

        if (this.getCodeSystemName() == null) {
            if (c.getCodeSystemName() != null)
                return false;
        } else if (!this.getCodeSystemName().equals(c.getCodeSystemName())) {
            return false;
        }

        // Language is CD's element field, compared null-safely like the two fields above.
        if (this.getLanguage() == null) {
            if (c.getLanguage() != null)
                return false;
        } else if (!this.getLanguage().equals(c.getLanguage())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Uses only the key fields that hasSameKey checks, so equal objects always hash alike. For
        // example, code "A" (hash 65) with a null system and version gives 17*31+65=592, then
        // 592*31=18352, then 18352*31=568912.
        result = 31 * result + (this.getCode() == null ? 0 : this.getCode().hashCode());
        result = 31 * result + (this.getCodeSystem() == null ? 0 : this.getCodeSystem().hashCode());
        result = 31 * result + (this.getCodeSystemVersion() == null ? 0 : this.getCodeSystemVersion().hashCode());
        return result;
    }

    // Null-safe field comparison: two nulls match, but a null and a non-null do not. Because the
    // type check uses instanceof, a CV can share a key with a CE.
    public boolean hasSameKey(Object o) {
        if (!(o instanceof CE)) {
            return false;
        }

        final CE c = (CE) o;

        if (this.getCode() == null) {
            if (c.getCode() != null)
                return false;
        } else if (!this.getCode().equals(c.getCode())) {
            return false;
        }

        if (this.getCodeSystem() == null) {
            if (c.getCodeSystem() != null)
                return false;
        } else if (!this.getCodeSystem().equals(c.getCodeSystem())) {
            return false;
        }

        if (this.getCodeSystemVersion() == null) {
            if (c.getCodeSystemVersion() != null)
                return false;
        } else {
            if (!this.getCodeSystemVersion().equals(c.getCodeSystemVersion())) {
                return false;
            }
        }

        return true;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNewMapping() {
        return isNewMapping;
    }

    public void setNewMapping(boolean isNewMapping) {
        this.isNewMapping = isNewMapping;
    }

    public boolean isChangedMapping() {
        return isChangedMapping;
    }

    public void setChangedMapping(boolean isChangedMapping) {
        this.isChangedMapping = isChangedMapping;
    }

    public CE getOriginalCE() {
        return originalCE;
    }

    public void setOriginalCE(CE originalCE) {
        this.originalCE = originalCE;
    }

    public long getResourceID() {
        return resourceID;
    }

    public void setResourceID(long resourceID) {
        this.resourceID = resourceID;
    }

	public long getGroupResourceID() {
		return groupResourceID;
	}

	public void setGroupResourceID(long groupResourceID) {
		this.groupResourceID = groupResourceID;
	}

	@Override
    public String toString() {
        // Prints only the key fields; display name and the other attributes are left out.
        final StringBuilder builder = new StringBuilder();
        builder.append("Concept [code=");
        builder.append(code);
        builder.append(", ");
        
        builder.append("codesystem=");
        builder.append(codeSystem);
        builder.append(", ");
        
        builder.append("codesystemVersion=");
        builder.append(codeSystemVersion);
        builder.append("]");
        
        return builder.toString();
    }
}
