/*
 * Holds the settings for loading prior studies: the study attribute patterns to match, an optional
 * study limit, date settings, a sorting flag, whether the last study is included and whether to
 * filter by hanging protocol criteria. Options use wrapper types, so they stay null until set, and
 * toString leaves null ones out. equals and hashCode cover every field except
 * filteredPriorStudies, which is transient and so also left out of the serialized form. clone
 * copies every field, including that one.
 */
package com.fenvonor.jiveX.general.data.priorstudies;

import com.fenvonor.tools.lang.VectorTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PriorStudiesDefinition implements Serializable {
    private static final long serialVersionUID = 201412231134L;

    /**
     * Compared element by element in equals and hashCode through StudyAttributes.equals; the
     * setter keeps the passed vector itself, so the caller and this object share it.
     */
    private Vector<StudyAttributes> priorStudyAttributes = new Vector<>();

    private Boolean loadPriorStudies = null;
    private Integer maxNumberOfStudies = null;
    private String startDate = null;
    private String dateRange = null;
    private Boolean sortStudiesByDate = null;
    /**
     * Primitive, so it starts false and, unlike the other options, toString always prints it.
     */
    private boolean loadIncludeLastStudy = false;
 
    private Boolean filterStudiesUsingHangingProtocolCriteria;
    /**
     * Has no setter; callers fill this live list through its getter, and it takes part in equals
     * and hashCode.
     */
    private List<String> filterStudiesCriteriaList = new ArrayList<>();
    /**
     * Transient: serialization skips it, and because field initializers do not run on
     * deserialization it is null afterwards, which is why clone checks it for null.
     */
    private transient List<String> filteredPriorStudies = new ArrayList<>();

    /**
     * Builds the copy through the constructor instead of super.clone, so the copy gets its own
     * lists. The StudyAttributes and String elements are shared, and since StudyAttributes has
     * setters, changing one element changes it in both objects.
     */
    @Override
    public PriorStudiesDefinition clone() {
        PriorStudiesDefinition psd = new PriorStudiesDefinition();
        psd.loadPriorStudies = loadPriorStudies;
        psd.maxNumberOfStudies = maxNumberOfStudies;
        psd.startDate = startDate;
        psd.dateRange = dateRange;
        psd.sortStudiesByDate = sortStudiesByDate;
        psd.loadIncludeLastStudy = loadIncludeLastStudy;
        psd.filterStudiesUsingHangingProtocolCriteria = this.filterStudiesUsingHangingProtocolCriteria;
        
        for (int i = 0; i < priorStudyAttributes.size(); i++) {
            psd.priorStudyAttributes.add(priorStudyAttributes.get(i));
        }
        
        // Null after deserialization; the copy then keeps its own empty list from the field
        // initializer.
        if (filteredPriorStudies != null) {
            for (int i = 0; i < filteredPriorStudies.size(); i++) {
                psd.filteredPriorStudies.add(filteredPriorStudies.get(i));
            }
        }
        
        for (int i = 0; i < filterStudiesCriteriaList.size(); i++) {
            psd.filterStudiesCriteriaList.add(filterStudiesCriteriaList.get(i));
        }

        return psd;
    }
    
    public Boolean getLoadPriorStudies() {
        return loadPriorStudies;
    }
    
    public void setLoadPriorStudies(Boolean loadPriorStudies) {
        this.loadPriorStudies = loadPriorStudies;
    }
    
    public Integer getMaxNumberOfStudies() {
        return maxNumberOfStudies;
    }
    
    public void setMaxNumberOfStudies(Integer maxNumberOfPriorStudies) {
        this.maxNumberOfStudies = maxNumberOfPriorStudies;
    }
    
    public String getStartDate() {
        return startDate;
    }
    
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    
    public String getDateRange() {
        return dateRange;
    }
    
    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }
    
    public Vector<StudyAttributes> getPriorStudyAttributes() {
        return priorStudyAttributes;
    }
    
    public void setPriorStudyAttributes(Vector<StudyAttributes> priorStudyDefinition) {
        this.priorStudyAttributes = priorStudyDefinition;
    }
    
    public Boolean getSortStudiesByDate() {
        return sortStudiesByDate;
    }
    
    public void setSortStudiesByDate(Boolean sortStudiesByDate) {
        this.sortStudiesByDate = sortStudiesByDate;
    }
    
    public boolean isLoadIncludeLastStudy() {
        return loadIncludeLastStudy;
    }
    
    public void setLoadIncludeLastStudy(boolean loadLastStudys) {
        this.loadIncludeLastStudy = loadLastStudys;
    }
    

    
    /**
     * Uses the same fields as equals so that equal objects hash alike; 1231 and 1237 are the
     * values Boolean.hashCode gives for true and false.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dateRange == null) ? 0 : dateRange.hashCode());
        result = prime * result + ((loadPriorStudies == null) ? 0 : loadPriorStudies.hashCode());
        result = prime * result + ((maxNumberOfStudies == null) ? 0 : maxNumberOfStudies.hashCode());
        result = prime * result + ((priorStudyAttributes == null) ? 0 : priorStudyAttributes.hashCode());
        result = prime * result + ((sortStudiesByDate == null) ? 0 : sortStudiesByDate.hashCode());
        result = prime * result + ((startDate == null) ? 0 : startDate.hashCode());
        result = prime * result + ((filterStudiesUsingHangingProtocolCriteria == null) ? 0 : filterStudiesUsingHangingProtocolCriteria.hashCode());
        result = prime * result + ((filterStudiesCriteriaList == null) ? 0 : filterStudiesCriteriaList.hashCode());
        result = prime * result + (loadIncludeLastStudy ? 1231 : 1237);
        return result;
    }

    /**
     * getClass rather than instanceof means an instance of a subclass never equals a plain
     * PriorStudiesDefinition. Each field counts as equal when both sides are null or equals holds.
     */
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

        PriorStudiesDefinition other = (PriorStudiesDefinition) obj;
        if (dateRange == null) {
            if (other.dateRange != null) {
                return false;
            }
        } else if (!dateRange.equals(other.dateRange)) {
            return false;
        }

        if (loadPriorStudies == null) {
            if (other.loadPriorStudies != null) {
                return false;
            }
        } else if (!loadPriorStudies.equals(other.loadPriorStudies)) {
            return false;
        }

        if (maxNumberOfStudies == null) {
            if (other.maxNumberOfStudies != null) {
                return false;
            }
        } else if (!maxNumberOfStudies.equals(other.maxNumberOfStudies)) {
            return false;
        }

        if (priorStudyAttributes == null) {
            if (other.priorStudyAttributes != null) {
                return false;
            }
        } else if (!priorStudyAttributes.equals(other.priorStudyAttributes)) {
            return false;
        }

        if (sortStudiesByDate == null) {
            if (other.sortStudiesByDate != null) {
                return false;
            }
        } else if (!sortStudiesByDate.equals(other.sortStudiesByDate)) {
            return false;
        }

        if (startDate == null) {
            if (other.startDate != null) {
                return false;
            }
        } else if (!startDate.equals(other.startDate)) {
            return false;
        }

        if (filterStudiesUsingHangingProtocolCriteria == null) {
            if (other.filterStudiesUsingHangingProtocolCriteria != null) {
                return false;
            }
        } else if (!filterStudiesUsingHangingProtocolCriteria.equals(other.filterStudiesUsingHangingProtocolCriteria)) {
            return false;
        }

        if (filterStudiesCriteriaList == null) {
            if (other.filterStudiesCriteriaList != null) {
                return false;
            }
        } else if (!filterStudiesCriteriaList.equals(other.filterStudiesCriteriaList)) {
            return false;
        }

        if (loadIncludeLastStudy != other.loadIncludeLastStudy) {
            return false;
        }
        
        return true;
    }

    /**
     * Null options are skipped. Every field after loadPriorStudies gets a ", " prefix, and
     * loadIncludeLastStudy always comes last. With loadPriorStudies true, maxNumberOfStudies 3,
     * the other options unset and an empty criteria list, the text ends in "loadPriorStudies=true,
     * maxNumberOfStudies=3, loadIncludeLastStudy=false]".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PriorStudiesDefinition [");
        if (VectorTool.isDefined(priorStudyAttributes)) {
            sb.append("priorStudyAttributes=");
            sb.append(priorStudyAttributes);
            sb.append(", ");
        }
        
        if (loadPriorStudies != null) {
            sb.append("loadPriorStudies=");
            sb.append(loadPriorStudies);
        }
        
        if (maxNumberOfStudies!= null) {
            sb.append(", maxNumberOfStudies=");
            sb.append(maxNumberOfStudies);
        }
        
        if (startDate != null) {
            sb.append(", startDate=");
            sb.append(startDate);
        }
        
        if (dateRange != null) {
            sb.append(", dateRange=");
            sb.append(dateRange);
        }
        
        if (sortStudiesByDate != null) {
            sb.append(", sortStudiesByDate=");
            sb.append(sortStudiesByDate);
        }
        
        if (filterStudiesUsingHangingProtocolCriteria != null) {
            sb.append(", filterStudiesUsingHangingProtocolCriteria=");
            sb.append(filterStudiesUsingHangingProtocolCriteria);
        }
        
        // Both an empty and a null criteria list are left out.
        if (filterStudiesCriteriaList != null && !filterStudiesCriteriaList.isEmpty()) {
            sb.append(", filterStudiesCriteriaList=");
            sb.append(filterStudiesCriteriaList);
        }
        
        sb.append(", loadIncludeLastStudy=");
        sb.append(loadIncludeLastStudy);
        
        sb.append("]");
        
        return sb.toString();
    }

    /**
     * Returns the live list, which is null after deserialization.
     */
    public List<String> getFilteredPriorStudies() {
        return filteredPriorStudies;
    }
    
    
    
    public Boolean getFilterStudiesUsingHangingProtocolCriteria() {
        return filterStudiesUsingHangingProtocolCriteria;
    }
    
    public void setFilterStudiesUsingHangingProtocolCriteria(Boolean filterStudiesUsingHangingProtocolCriteria) {
        this.filterStudiesUsingHangingProtocolCriteria = filterStudiesUsingHangingProtocolCriteria;
    }
    
    public List<String> getFilterStudiesCriteriaList() {
        return filterStudiesCriteriaList;
    }
    
}
