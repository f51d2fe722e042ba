/*
 * Orders protocols by how specific their main study definition is, measured as the combined length
 * of description and modality, shorter first when ascending. When either protocol has modality OT
 * with description "*", compareSpecial ranks by OT modality and the "Default" alias instead.
 */
package com.fenvonor.jiveX.viewer.components.hanging.comparator;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

public class StudyComparator extends ProtocolComparator {
    public StudyComparator(boolean ascending) {
        super(ascending);
    }

    /**
     * Use the studyDefinitions of the HangingProtocol properties for sorting
     *
     */
    @Override
    public int compare(HangingProtocol protocol1, HangingProtocol protocol2) {
        String studyDescriptionOne = protocol1.getStudyDefinition().getMainStudyDescription();
        String studyDescriptionTwo = protocol2.getStudyDefinition().getMainStudyDescription();
        String studyModalityOne = protocol1.getStudyDefinition().getMainStudyModality();
        String studyModalityTwo = protocol2.getStudyDefinition().getMainStudyModality();

        int factor = isAscending() ? 1 : -1;
        // Multiplying by factor reverses the order: "Chest"+"CT" gives 7 and "Head"+"MR" gives 6,
        // so ascending puts the second first, while descending compares -7 with -6 and puts the
        // first first.
        int sortWeightOne = (studyDescriptionOne.length() + studyModalityOne.length()) * factor;
        int sortWeightTwo = (studyDescriptionTwo.length() + studyModalityTwo.length()) * factor;

        // The wildcard check overrides the length order, which would otherwise rank the short "*"
        // plus "OT" near the front.
        if (isOtWildcard(protocol1) || isOtWildcard(protocol2)) {
            return compareSpecial(protocol1, protocol2);
        }

        return compareInts(sortWeightOne, sortWeightTwo);
    }

    private int compareInts(int intOne, int intTwo) {
        return Integer.compare(intOne, intTwo);
    }

    /**
     * Checks whether the protocol has the OT modality and "*" as study description.
     *
     * @param protocol that has to be checked
     */
    private boolean isOtWildcard(HangingProtocol protocol) {

        String studyDescription = protocol.getStudyDefinition().getMainStudyDescription();

        return isOtModality(protocol) && "*".equals(studyDescription);
    }

    private int compareSpecial(HangingProtocol protocolOne, HangingProtocol protocolTwo) {

        int factor = isAscending() ? 1 : -1;

        if (isOtModality(protocolOne) && isOtModality(protocolTwo)) {
            // When both are OT and the sort is ascending, an alias of "Default" (in any case)
            // sorts first, because Boolean.compare(false, true) is -1.
            return Boolean.compare(isDefaultAlias(protocolTwo), isDefaultAlias(protocolOne)) * factor;
        }

        // When only the first is OT and the sort is ascending, it sorts after a "Default" protocol
        // and before any other; the next block mirrors this for the second.
        if (isOtModality(protocolOne)) {
            if (isDefaultAlias(protocolTwo)) {
                return factor;
            } else {
                return -factor;
            }
        }

        if (isOtModality(protocolTwo)) {
            if (isDefaultAlias(protocolOne)) {
                return -factor;
            } else {
                return factor;
            }
        }

        return 0;
    }

    protected boolean isDefaultAlias(HangingProtocol protocol) {
        return "Default".equalsIgnoreCase(protocol.getAlias());
    }

    protected boolean isOtModality(HangingProtocol protocol) {
        return "OT".equalsIgnoreCase(protocol.getStudyDefinition().getMainStudyModality());
    }
}
