package com.fenvonor.jiveX.tools.codec;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.tools.conditions.VisusConditionsEvaluator;

import java.util.ArrayList;
import java.util.List;

/**
 * A container with methods implementing the logic for choosing a profile of a given DICOM Object.
 */
public class ProfileSelector
{

    /**
     * Gets the correct profile for a profile request with a concrete DICOM object.
     * 
     * @param dicomObject
     *        The DICOM object.
     * @param defaultProfile
     *        The profile which can be a <b>different</b> object than the object returned in <code>getProfiles()</code>
     * @return The <code>CompressionProfile</code> instance.
     */
    public static CompressionProfile selectProfile(final DicomObject dicomObject, final CompressionProfile defaultProfile)
    {

        // A null default profile throws a NullPointerException. The returned profile may be a
        // child, not the default.
        List<CompressionProfile> condComps = defaultProfile.getConditionalCompressions();

        // First find out if there are conditional compressions at all..
        if(!condComps.isEmpty())
        {

            // Check all conditions one by one.
            for(CompressionProfile compression : condComps)
            {

                // Children are tried in the order they were added, and the first one that matches
                // wins. A child with an empty condition list always matches, so any children after
                // it are never reached.
                if(matchesConditions(compression.getConditions(), dicomObject))
                {
                    return compression;
                }
            }
        }

        // When no child matches, or there are no children, the default profile itself is returned.
        return defaultProfile;
    }



    /**
     * Gets the result of the VisusConditionsEvaluator to a call of it's method <code>validateConditions</code> with a
     * List containing the given <code>DicomObject</code> as only object.
     * 
     * @param given
     *        The VisusConditionsEvaluator
     * @param dcmObject
     *        The DICOM object.
     * @return <code>true</code> if the conditions are satisfied.
     */
    private static boolean matchesConditions(final VisusConditionsEvaluator given, final DicomObject dcmObject)
    {

        // Is the conditions parameter null (or empty) then there is no evaluation needed.
        if((given == null) || given.getConditionList().isEmpty())
        {
            return true;
        }

        // Otherwise create a list, add the dicom object as only element, and let the VCE validate the conditions
        // list...
        List<Object> dicomObjectList = new ArrayList<Object>(2);
        // The evaluator works on lists, so the single object is wrapped in a one-element list.
        dicomObjectList.add(dcmObject);

        return given.validateConditions(dicomObjectList);
    }



    /**
     * Checks if a given list of <code>CompressionProfile</code> objects contains the specified image type.
     * 
     * @param extractedProfiles
     *        The profiles as <code>CompressionProfile</code> array.
     * @param imageType
     *        The image type to search for.
     * @return <code>true</code>, if the extracted profiles contain the searched for type.
     */
    public final static boolean containsImageType(final CompressionProfile[] extractedProfiles, final String imageType)
    {

        // A null array or a null type gives false instead of an exception. A null element in the
        // array still throws.
        if((extractedProfiles == null) || (imageType == null))
        {
            return false;
        }

        for(int i = 0; i < extractedProfiles.length; i++)
        {
            if(imageType.equals(extractedProfiles[i].getImageType()))
            {
                return true;
            }
        }

        return false;
    }



    /**
     * Checks if a given list of <code>CompressionProfile</code> objects contains a profile which depends on the DICOM
     * object.
     * 
     * @param extractedProfiles
     *        The profiles as <code>CompressionProfile</code> array.
     * @return <code>true</code>, if the extracted profiles contain a profile which depends on the DICOM object.
     */
    public static boolean containsDicomProfile(final CompressionProfile[] extractedProfiles)
    {

        if(extractedProfiles == null)
        {
            return false;
        }

        for(CompressionProfile p : extractedProfiles)
        {
            // Only the dicom and dicomzip image types count here. The other DICOM-based types,
            // such as dicomblob or dcmpre, do not.
            if("dicom".equals(p.getImageType()) || "dicomzip".equals(p.getImageType()))
            {
                return true;
            }
        }

        return false;
    }
}
