package com.fenvonor.jiveX.tools.imageconv;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.tools.conditions.VisusConditionsEvaluator;

import java.util.ArrayList;
import java.util.List;

public class ProfileSelector {


    /**
     * Checks a dicom object against the conditional compressions of the given profile.
     * The first conditional compression whose conditions match is returned, otherwise the profile itself.
     *
     * @return the conditional compression or the config profile if no condition matches.
     */
    public static ConversionProfile selectProfile(final DicomObject dicomObject, final ConversionProfile configProfile) {
        // Children are tried in insertion order and the first match wins. A child with an empty
        // condition list therefore shadows every child after it.
        final List<ConversionProfile> compressions = configProfile.getConditionalCompressions();
        if (!compressions.isEmpty()) {
            for (ConversionProfile child : compressions) {
                VisusConditionsEvaluator conditions = child.getConditions();
                if (matchesConditions(conditions, dicomObject)) {
                    return child;
                }
            }
        }

        return configProfile;
    }

    /**
     * @param conditions may be null (true)
     */
    private static boolean matchesConditions(VisusConditionsEvaluator conditions, DicomObject dicomObject) {
        // A null or empty evaluator matches any object. addConditionalCompression rejects null
        // conditions but accepts an empty list.
        if (conditions == null || conditions.getConditionList().isEmpty()) {
            return true;
        }
        final ArrayList<Object> dicomList = new ArrayList<>(2);
        dicomList.add(dicomObject);
        return conditions.validateConditions(dicomList);
    }


    /**
     * Compares the image type, not the profile name. Array entries must not be null.
     */
    public static final boolean containsFormat(ConversionProfile[] profiles, String actualFormat) {
        if (profiles == null || actualFormat == null) {
            return false;
        }
        for (int i = 0; i < profiles.length; i++) {
            if (actualFormat.equals(profiles[i].getImageType())) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsDicomProfile(ConversionProfile[] profiles) {
        if (profiles == null) {
            return false;
        }
        for (ConversionProfile prof : profiles) {
            if (isDicomProfile(prof)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only "dicom" and "dicomzip" count; container types such as "dicomblob" do not.
     */
    public static boolean isDicomProfile(ConversionProfile prof) {
        if (prof == null) {
            return false;
        }
        final String imageType = prof.getImageType();
        return "dicom".equals(imageType) || "dicomzip".equals(imageType);
    }

    public static boolean hasBothDicomProfiles(List<ConversionProfile> profiles) {
        if (profiles == null) {
            return false;
        }

        return listContainsFormat(profiles, "dicom") && listContainsFormat(profiles, "dicomzip");
    }

    /**
     * Checks if the list contains a profile with the given format
     *
     * @param profiles the list of all profiles, null entries are ignored
     * @param format   null are not ignored
     */
    public static boolean listContainsFormat(List<ConversionProfile> profiles, String format) {
        // A null format throws NullPointerException once a non-null profile is reached. An empty
        // list, or one holding only nulls, returns false.
        if (profiles == null) {
            return false;
        }
        return profiles.stream()
                .filter(p -> p != null)
                .filter(p -> format.equals(p.getImageType()))
                .findAny()
                .isPresent();
    }

}
