package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.tools.conditions.AttributeCondition;
import com.fenvonor.jiveX.tools.conditions.MapAttributeCondition;
import com.fenvonor.jiveX.tools.conditions.DicomAttributeCondition;

import java.util.List;
import java.util.Map;

/**
 * Condition Group of type & name holds a list of list of attribute conditions. Contains a method to check over all the conditions.
 * @see com.fenvonor.jiveX.tools.conditions.AttributeCondition
 * */
public class ConditionGroup {
	
	/**
	 * Index to give an ordering to the condition groups.
	 */
    private final int index;
    
    /**
     * Condition group name
     */
    private final String name;
    
    /**
     * lists of attribute conditions, to check if current selected series can be displayed over current condition group.
     */
    private final List<List<AttributeCondition>> conditions;

    
    /**
     * @param type Condition Group type which this Group represents
     * @param conditions List of AttributeConditions this Group holds
     * @param index Index position within all ConditionGroups.
     */
    public ConditionGroup(String type, List<List<AttributeCondition>> conditions, int index) {
        // The type argument is stored as the group name.
        this.name = type;
        this.conditions = conditions;
        this.index = index;
    }

    /**
     * @return Name or Type of this ConditionGroup
     */
    public String getName() {
        return name;
    }
    
    
    /**
     * Get condition group number in list
     * @return Index of ConditionGroup
     */
    public int getIndex() {
        return index;
    }

    /**
     * Fits the given dicom object attributes into the defined conditions.
     * @param dicomObject DICOM Object
     * @param attributes Attributes of a series or image
     * @return true if every condition list contains a matching condition, false otherwise.
     */
    public boolean matches(final DicomObject dicomObject, final Map attributes) {
        // A null or empty condition list matches every object.
        if (conditions == null || conditions.size() == 0) {
            return true;
        }
        // Conditions are ANDed across the outer lists and ORed within each inner list. For
        // example, [[A, B], [C]] matches when (A or B) and C holds.
        for (int c = 0; c < conditions.size(); c++) {
            boolean grouping = false;
            
            final List<AttributeCondition> subList = conditions.get(c);
            // an empty or missing list never matches
            if (subList != null && subList.size() != 0) {
                for (int i = 0; i < subList.size(); i++) {
                    final AttributeCondition condition = subList.get(i);
                    // DICOM conditions test the object and map conditions test the attribute map.
                    // Any other AttributeCondition subtype is skipped and cannot make a list
                    // match.
                    if (condition instanceof DicomAttributeCondition) {
                        if (condition.checkCondition(dicomObject) == true) {
                            grouping = true;
                            break;
                        }
                    }
                    else if (condition instanceof MapAttributeCondition) {
                        if (condition.checkCondition(attributes) == true) {
                            grouping = true;
                            break;
                        }
                    }
                }
            }
            if (grouping == false) {
                return false;
            }
        }
        return true;
    }
}
