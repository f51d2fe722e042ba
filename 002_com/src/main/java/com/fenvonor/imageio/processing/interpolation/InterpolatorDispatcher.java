/*
 * Maps each InterpolationMode to one Interpolator instance and forwards interpolation requests to
 * it. The first request for a mode builds the instance through createInterpolator and stores it in
 * the static interpolators map. Later requests for that mode reuse the stored object with whatever
 * info and parameters they pass. Lookup and creation happen under a lock on the class, while the
 * interpolation itself runs after the lock is released.
 */
package com.fenvonor.imageio.processing.interpolation;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorBicubicBSpline;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorBicubicBSplineTransformable;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorBicubicConvolution;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorBicubicHermiteSpline;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorBicubicHermiteSplineTransformable;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorBilinear;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorBilinear2D;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorBilinearMultithreaded;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorBilinearTransformable;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorLanczos;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorLanczosTransformable;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorNearestNeighbor;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorNearestNeighbor2D;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorNearestNeighborMultithreaded;
import com.fenvonor.imageio.processing.interpolation.interpolators.InterpolatorNearestNeighborTransformable;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashMap;

public class InterpolatorDispatcher {
    /**
     * Used in this class only for the fallback warning in createInterpolator.
     */
    private static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.thread.Interpolation");
    /**
     * Cache shared by every caller in the JVM, holding one entry for each mode that has been
     * requested. Entries are not removed in this class, so the first instance built for a mode
     * serves all later calls. Within this class it is touched only inside the synchronized block
     * of interpolate.
     */
    static HashMap<InterpolationMode, Interpolator> interpolators = new HashMap<InterpolationMode, Interpolator>();
    /**
     * No instances are made; everything is reached through static methods.
     */
    private InterpolatorDispatcher(){

    }
    /**
     * Callers of the same mode get one shared interpolator. Because the call on it sits outside
     * the lock, two threads asking for the same mode can be inside that one object's interpolate
     * together.
     */
    public static void interpolate(InterpolationMode type, Interpolatible.DataInfo info, Object... parameters) throws InterpolationTypeUnsupportedException {

        Interpolator interpolator;
        synchronized (InterpolatorDispatcher.class) {
            // Create a new interpolator if a new type is encountered.
            if (!interpolators.containsKey(type)) {
                // Check and insert sit in one locked block, so two first-time callers for a mode
                // cannot each build and store an instance. A null mode passes containsKey, since
                // HashMap accepts null keys, and then the switch in createInterpolator throws a
                // NullPointerException.
                interpolators.put(type, createInterpolator(type, parameters));
            }
            // Read under the same lock so a thread sees an instance another thread has just
            // stored.
            interpolator = interpolators.get(type);
        }

        // Interpolate.
        interpolator.interpolate(info,parameters);
    }

    // Create a new interpolator of the specified input type.
    protected static Interpolator createInterpolator(InterpolationMode type, Object... parameters) {
        // Each case builds a new instance with no arguments. Since interpolate caches the result,
        // this runs at most once per mode.
        switch (type) {

            case BILINEAR_SINGLE_THREADED              : return new InterpolatorBilinear            (  );
            case BILINEAR                              : return new InterpolatorBilinearMultithreaded  (  );
            case BILINEAR_SLOW                         : return new InterpolatorBilinear2D             (  );

            case PIXEL_REPLICATION_SINGLE_THREADED     : return new InterpolatorNearestNeighbor     (  );
            case PIXEL_REPLICATION                     : return new InterpolatorNearestNeighborMultithreaded(  );
            case PIXEL_REPLICATION_SLOW                : return new InterpolatorNearestNeighbor2D      (  );

            case LANCZOS                               : return new InterpolatorLanczos(  );
            case BICUBIC_CONVOLUTION                   : return new InterpolatorBicubicConvolution(  );
            case BICUBIC_HERMITE                       : return new InterpolatorBicubicHermiteSpline(  );
            case BICUBIC_BSPLINE                       : return new InterpolatorBicubicBSpline(  );
            case PIXEL_REPLICATION_TRANSFORM           : return new InterpolatorNearestNeighborTransformable(  );
            case BILINEAR_TRANSFORM                    : return new InterpolatorBilinearTransformable(  );
            case LANCZOS_TRANSFORM                     : return new InterpolatorLanczosTransformable(  );
            case BICUBIC_HERMITE_TRANSFORM			   : return new InterpolatorBicubicHermiteSplineTransformable(  );
            case BICUBIC_BSPLINE_TRANSFORM			   : return new InterpolatorBicubicBSplineTransformable(  );
            default : {
                // Any mode without a case falls back to single-threaded nearest neighbour.
                // interpolate caches that fallback under the requested mode, so this warning is
                // logged once per mode rather than on every call.
                LOGGER.warn( "Invalid interpolator of type " + type + " cannot be created. Using nearest neighbor interpolation.");
                return new InterpolatorNearestNeighbor( );
            }
        }
    }

}
