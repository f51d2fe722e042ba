/*
 * Builds a study definition from "*" wildcards whose prior-study settings search by the given
 * modality and description, turn loading on and cap the count.
 */
package com.fenvonor.jiveX.general.data.priorstudies;

import com.fenvonor.tools.control.log.Logger;

import java.util.Vector;

public class PriorStudiesDefinitions {
    public static StudyDefinition getStudyDefinition(Logger logger, String modality, String studyDescription, int maxNumberOfStudies) {
        logger.debug("create study definition to determine {} prior studies for modality {} and description {}", Integer.valueOf(maxNumberOfStudies), modality, studyDescription);
        Vector<StudyAttributes> sarchParameters = new Vector<>();
        sarchParameters.add(new StudyAttributes(modality, studyDescription));

        // For a CR study whose description contains "thorax" in any case, such as "Thorax pa", a
        // second pattern "*Thorax*" widens the prior search.
        if (modality.equals("CR") && studyDescription.toLowerCase().indexOf("thorax") >= 0) { 
            logger.info("add CR Thorax");
            sarchParameters.add(new StudyAttributes("CR", "*Thorax*"));
        } 
        
        StudyDefinition definition = new StudyDefinition("*", new StudyAttributes("*", "*"));
        definition.getPriorStudiesDefinition().setPriorStudyAttributes(sarchParameters);
        definition.getPriorStudiesDefinition().setLoadPriorStudies(Boolean.TRUE);
        // Clamps the limit to at least one, so 0 or -2 becomes 1.
        definition.getPriorStudiesDefinition().setMaxNumberOfStudies(Math.max(maxNumberOfStudies, 1));

        return definition;
    }
    
    private PriorStudiesDefinitions() {
        // only static functions
    }
}
