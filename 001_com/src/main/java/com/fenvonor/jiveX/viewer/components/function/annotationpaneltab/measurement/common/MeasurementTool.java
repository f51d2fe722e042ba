/*
 * Catalogues the measurement tools as enum constants, each tying an annotation type to a command
 * string and three flags: multipoint, restricted and spine-related. When the class initialises,
 * the annotation types of every spine-related constant are gathered once into a shared set, which
 * getSelectableTypes returns. Of the constants shown, only POLYSTATISTICS is multipoint, and only
 * SPINELABELLING and PERFUSION are restricted.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Declaration of measurement tools.
 * 
 * Each tool defines its annotation type, whether the annotation is multipoint
 * or not and its command name. In this context multipoint means, that a single
 * annotation is made up of multiple points.
 */
public enum MeasurementTool {

    /**
     * Arguments are, in order: annotation type, multipoint flag, command name, restricted flag,
     * spine-related flag. DISTANCE is spine-related but not restricted, so its type still lands in
     * the selectable set.
     */
    DISTANCE(AnnotationType.DISTANCE, false, "CMD_CREATEDISTANCE", false, true),
    POLYLINEDISTANCE(AnnotationType.POLYLINEDISTANCE, false, "CMD_CREATEPOLYDISTANCE", false, false),
    ANGLE(AnnotationType.ANGLE, false, "CMD_CREATEANGLE", false, false),
    STATISTICS(AnnotationType.STATISTICS, false,  "CMD_CREATEHISTO", false, false),
    LINERELATION(AnnotationType.LINERELATION, false,  "CMD_CREATELINERELATION", false, false),
    OPENANGLE(AnnotationType.OPENANGLE, false, "CMD_CREATEOPENANGLE", false, false),
    CIRCLESTATISTICS(AnnotationType.CIRCLESTATISTICS, false, "CMD_CREATECIRCLESTATISTICS", false, false),
    PARALLEL(AnnotationType.PARALLEL, false, "CMD_CREATEPARALLEL", false, false),
    THREEANGLE(AnnotationType.THREEANGLE, false, "CMD_CREATETHREEANGLE", false, false),
    POLYSTATISTICS(AnnotationType.POLYSTATISTICS, true, "CMD_CREATEPOLYSTATISTICS", false, false),
    PLUMBLINE(AnnotationType.PLUMBLINE, false, "CMD_CREATEPLUMBLINE", false, true),
    FOURPOINTSANGLE(AnnotationType.FOURPOINTSANGLE, false, "CMD_CREATE4POINTSANGLE", false, false),
    CHIROPRACTOR(AnnotationType.CHIROPRACTOR, false, "CMD_CREATECHIROPRACTOR", false, false),
    DIAMETER(AnnotationType.DIAMETER, false, "CMD_CREATEDIAMETER", false, false),
    COBBANGLE(AnnotationType.COBBANGLE, false, "CMD_CREATECOBBANGLE", false, false),
    DISTANCECHARRIERE(AnnotationType.DISTANCECHARRIERE, false, "CMD_CREATEDISTANCECHARRIERE", false, false),
    SPINELABELLING(AnnotationType.SPINELABELLING, false, "CMD_CREATESPINELABELLING", true, true),
    PERFUSION(AnnotationType.PERFUSION, false, "CMD_CREATEPERFUSION", true, true),
    LATERAL_PELVIC_TILT(AnnotationType.LATERAL_PELVIC_TILT, false, "CMD_CREATE_LATERAL_PELVIC_TILT", false, true),
	GONIOMETRY(AnnotationType.GONIOMETRY, false, "CMD_CREATE_GONIOMETRY", false, true),
    
    ;

    /**
     * Must stay declared above the static block. Static initialisers run in text order after the
     * constants are built, so moving this field below the block would leave it null when the block
     * collects into it.
     */
    private static final Set<AnnotationType> selectableTypes = new HashSet<>();

    private final AnnotationType internalType;
    private final boolean multiPoint;
    private String commandName;
    private boolean restricted;
    private boolean spineRelated;

    static {
        // Runs once, after all constants exist. With the current flags it yields the types of
        // DISTANCE, PLUMBLINE, SPINELABELLING, PERFUSION, LATERAL_PELVIC_TILT and GONIOMETRY, and
        // a null type is skipped rather than stored.
        Stream.of(MeasurementTool.values())
                .filter(MeasurementTool::isSpineRelated)
                .map(MeasurementTool::getInternalType)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(() -> selectableTypes));
    }

    
    private MeasurementTool(AnnotationType internalType, boolean multiPoint, String commandName, boolean restricted,
                            boolean isSpineRelated) {

        this.internalType = internalType;
        this.multiPoint = multiPoint;
        this.commandName = commandName;
        this.restricted = restricted;
        this.spineRelated = isSpineRelated;
    }

    public AnnotationType getInternalType() {
        return this.internalType;
    }

    public boolean isMultiPoint() {
        return this.multiPoint;
    }

    public String getCommandName() {
        return this.commandName;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isSpineRelated() {
        return spineRelated;
    }

    /**
     * Returns the one HashSet instance itself, so any change a caller makes to it is seen by every
     * later caller.
     */
    public static Set<AnnotationType> getSelectableTypes() {
        return selectableTypes;
    }

}
