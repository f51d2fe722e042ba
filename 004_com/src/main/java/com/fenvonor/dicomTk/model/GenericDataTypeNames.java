/*
 * String names for the generic data types, plus the group of them treated as instance level.
 */
package com.fenvonor.dicomTk.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface GenericDataTypeNames {

    String TYPE_PATIENT = "Patient";
    String TYPE_SERIES = "Series";
    String TYPE_STUDY = "Study";
    String TYPE_INSTANCE = "Instance";
    String TYPE_RESULT = "Result";
    String TYPE_PS = "PS";
    String TYPE_SR = "SR";
    String TYPE_KEY_OBJECT = "KeyObject";

    String TYPE_DEMO = "Demo";
    String TYPE_VISIT = "Visit";
    String TYPE_MOVEMENT = "Movement";

    /**
     * Built unmodifiable, so add or remove calls throw; Patient, Series, Study, Result, Demo,
     * Visit and Movement are not instance level.
     */
    List<String> INSTANCE_LEVEL = Collections.unmodifiableList(Arrays.asList(
            TYPE_INSTANCE, TYPE_SR, TYPE_KEY_OBJECT, TYPE_PS
    ));

}
