package com.fenvonor.dicomTk.sr;

import java.util.HashSet;
import java.util.Set;

/**
 * Dicom Relation types
 */
public class RelationshipType {

    public static final String CONTAINS = "CONTAINS";
    /**
     * Values use spaces where the constant names use underscores, and matching is exact, so
     * "HAS_PROPERTIES" is not a relationship.
     */
    public static final String HAS_PROPERTIES = "HAS PROPERTIES";
    public static final String HAS_CONCEPT_MOD = "HAS CONCEPT MOD";
    public static final String HAS_OBS_CONTEXT = "HAS OBS CONTEXT";
    public static final String HAS_ACQ_CONTEXT = "HAS ACQ CONTEXT";
    public static final String INFERRED_FROM = "INFERRED FROM";
    public static final String SELECTED_FROM = "SELECTED FROM";

    /**
     * getRelationships returns this same set, so changes made through it alter isRelationship.
     */
    static Set<String> relationships = new HashSet<>();

    static {
        relationships.add(CONTAINS);
        relationships.add(HAS_OBS_CONTEXT);
        relationships.add(HAS_CONCEPT_MOD);
        relationships.add(HAS_PROPERTIES);
        relationships.add(HAS_ACQ_CONTEXT);
        relationships.add(INFERRED_FROM);
        relationships.add(SELECTED_FROM);
    }

    /**
     * test if token is a relation type
     *
     * @param token
     * @return true if token is a relation type
     */
    public boolean isRelationship(String token) {
        // Case-sensitive; null yields false.
        return relationships.contains(token);
    }

    /**
     * @return set of dicom type relationships
     */
    public static Set<String> getRelationships() {
        return relationships;
    }
}
