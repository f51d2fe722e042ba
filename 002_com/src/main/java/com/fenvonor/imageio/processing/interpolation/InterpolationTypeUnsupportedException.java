/*
 * Checked exception for a data type that an interpolator cannot handle; it records the type and
 * the interpolator's mode and builds its message from them on each getMessage call.
 */
package com.fenvonor.imageio.processing.interpolation;

import com.fenvonor.imageio.processing.InterpolationMode;

public class InterpolationTypeUnsupportedException extends Exception {

    private final Interpolatible.Type dataType;
    private final InterpolationMode interpolatorType;

    public InterpolationTypeUnsupportedException(Interpolatible.Type dataType, Interpolator interpolator) {
        this.dataType = dataType;
        // The interpolator is queried here, so it must be non-null.
        this.interpolatorType = interpolator.getInterpolatorType();
    }

    public InterpolationTypeUnsupportedException(Interpolator.DataType dataType, Interpolator interpolator) {
        // Converts by constant name; valueOf throws IllegalArgumentException if DataType has a
        // name that Type lacks.
        this(Interpolatible.Type.valueOf(dataType.name()), interpolator);
    }

    @Override
    public String getMessage() {
        return "Unsupported data type " + dataType + " for interpolator " + interpolatorType;
    }
}
