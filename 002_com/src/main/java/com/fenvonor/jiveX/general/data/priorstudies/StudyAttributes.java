/*
 * A serializable pair of modality and study description used as a study match pattern, with "*" as
 * the default for both. Equality and hashing use both fields and allow null, so instances compare
 * correctly inside Vector.equals and work as hash keys.
 */
package com.fenvonor.jiveX.general.data.priorstudies;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;

public class StudyAttributes implements Serializable {
    private static final long serialVersionUID = 201412231136L;

    private String            modality;
    private String            studyDescription;

    public StudyAttributes() {
        modality = "*";
        studyDescription = "*";
    }
    
    /**
     * Modality falls back to "*" whenever StringTool.isDefined rejects it, while the description
     * falls back only on null, so an empty description "" is kept.
     */
    public StudyAttributes(String _modality, String _studyDescription) {
        modality = StringTool.isDefined(_modality) ? _modality : "*";
        studyDescription = _studyDescription != null ? _studyDescription : "*";
    }
    
    /**
     * Copies both strings from the origin without the "*" defaults, so a null field there stays
     * null here.
     */
    public StudyAttributes(StudyAttributes origin) {
        modality = origin.getModality();
        studyDescription = origin.getStudyDescription();
    }
    
    public String getModality() {
        return modality;
    }

    /**
     * The setters store the value unchanged, even null; equals, hashCode and toString all accept
     * null fields.
     */
    public void setModality(String _modality) {
        modality = _modality;
    }

    public String getStudyDescription() {
        return studyDescription;
    }

    public void setStudyDescription(String _studyDescription) {
        studyDescription = _studyDescription;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((modality == null) ? 0 : modality.hashCode());
        result = prime * result + ((studyDescription == null) ? 0 : studyDescription.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        StudyAttributes other = (StudyAttributes) obj;
        if (modality == null) {
            if (other.modality != null) {
                return false;
            }
        } else if (!modality.equals(other.modality)) {
            return false;
        }

        if (studyDescription == null) {
            if (other.studyDescription != null) {
                return false;
            }
        } else if (!studyDescription.equals(other.studyDescription)) {
            return false;
        }

        return true;
    }
    
    @Override
    public String toString() {
        return "modality: " + modality + ", studyDescription: " + studyDescription;
    }
}
