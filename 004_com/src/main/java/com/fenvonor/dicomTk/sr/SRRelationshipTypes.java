package com.fenvonor.dicomTk.sr;

import java.util.HashSet;
import java.util.Set;

/**
 * Defines the different relationship types of SR content items.
 */
public class SRRelationshipTypes
{
    public final static String CONTAINS_REL = "CONTAINS";
    public final static String HAS_PROPERTIES_REL = "HAS PROPERTIES";
    public final static String HAS_CONCEPT_MOD = "HAS CONCEPT MOD";
    public final static String HAS_OBS_CONTEXT = "HAS OBS CONTEXT";
    public final static String HAS_ACQ_CONTEXT = "HAS ACQ CONTEXT";
    public final static String INFERRED_FROM = "INFERRED FROM";
    public final static String SELECTED_FROM = "SELECTED FROM";

    /** Contains all relationship types as a set.
     */
    static Set RELATIONSHIP_TYPES =
        new HashSet();

    /**
     * Filled once during class initialization. All seven constants above are registered here.
     */
    static
    {
        RELATIONSHIP_TYPES.add(CONTAINS_REL);
        RELATIONSHIP_TYPES.add(HAS_OBS_CONTEXT);
        RELATIONSHIP_TYPES.add(HAS_CONCEPT_MOD);
        RELATIONSHIP_TYPES.add(HAS_PROPERTIES_REL);
        RELATIONSHIP_TYPES.add(HAS_ACQ_CONTEXT);
        RELATIONSHIP_TYPES.add(INFERRED_FROM);
        RELATIONSHIP_TYPES.add(SELECTED_FROM);
    }

    /** Tests if the given relationship type is one of the contained types.
     */
    public boolean isRelationshipType(String relationship)
    {
        // Exact, case-sensitive match, and the values contain spaces, e.g. "HAS PROPERTIES". Null
        // returns false because null is never added.
        return RELATIONSHIP_TYPES.contains(relationship);
    }
}
