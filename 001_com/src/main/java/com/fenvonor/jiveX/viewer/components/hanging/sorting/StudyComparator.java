/*
 * Orders hanging protocols by how specific their main study definition is, using the combined
 * length of description and modality as the measure. When either protocol is an OT protocol with
 * "*" as its description, the length measure is skipped. The pair is then ranked by whether an
 * alias is "Default". The base class direction flag is applied in both paths.
 */
package com.fenvonor.jiveX.viewer.components.hanging.sorting;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

public class StudyComparator extends DirectionComparator
{
    public StudyComparator(boolean ascending)
    {
        super(ascending);
    }

    @Override
    public int compare(HangingProtocol object1, HangingProtocol object2)
    {
        String desc1 = object1.getStudyDefinition().getMainStudyDescription();
        String desc2 = object2.getStudyDefinition().getMainStudyDescription();
        String modality1 = object1.getStudyDefinition().getMainStudyModality();
        String modality2 = object2.getStudyDefinition().getMainStudyModality();
        int modifier = getAscending() ? 1 : -1;

        // Longer text counts as more specific: description "CHEST" with modality "CT" scores 7,
        // and descending turns that into -7, which reverses the order.
        int val1 = (desc1.length() + modality1.length()) * modifier;
        int val2 = (desc2.length() + modality2.length()) * modifier;
        // One wildcard OT protocol in the pair is enough to take the alias path.
        boolean bothAndModalitiesOtAndStarAsDescription = isWildcardDescription(object1) || isWildcardDescription(object2);

        if (bothAndModalitiesOtAndStarAsDescription)
        {
            return compareByDefaultAlias(object1, object2);
        }
        else
        {
            return compareValues(val1, val2);
        }
    }

    private int compareValues(int val1, int val2)
    {
        return Integer.compare(val1, val2);
    }

    private boolean isWildcardDescription(HangingProtocol object)
    {
        String desc1 = object.getStudyDefinition().getMainStudyDescription();

        return isOtModality(object) && "*".equals(desc1);
    }

    /**
     * Ranks an OT protocol by the other's alias. Ascending, OT goes after a "Default" protocol and
     * before any other. If both are OT, a "Default" one goes first. Returns 0 when neither is OT.
     */
    private int compareByDefaultAlias(HangingProtocol object1, HangingProtocol object2)
    {
        int modifier = getAscending() ? 1 : -1;

        if (isOtModality(object1) && isOtModality(object2))
        {
            // If only object1 is Default, Boolean.compare(false, true) gives -1, so object1 comes
            // first when ascending.
            return Boolean.compare(isDefaultAlias(object2), isDefaultAlias(object1)) * modifier;
        }
        else if (isOtModality(object1))
        {
            if (isDefaultAlias(object2))
            {
                return 1 * modifier;
            }
            else
            {
                return -1 * modifier;
            }
        }
        else if (isOtModality(object2))
        {
            if (isDefaultAlias(object1))
            {
                return -1 * modifier;
            }
            else
            {
                return 1 * modifier;
            }
        }

        return 0;
    }


    /**
     * Matches "Default" in any letter case; a null alias gives false.
     */
    protected boolean isDefaultAlias(HangingProtocol protocol1)
    {
        return "Default".equalsIgnoreCase(protocol1.getAlias());
    }


    /**
     * The modality check also ignores case, so "ot" counts as OT.
     */
    protected boolean isOtModality(HangingProtocol object)
    {
        return "OT".equalsIgnoreCase(object.getStudyDefinition().getMainStudyModality());
    }
}
