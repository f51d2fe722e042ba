/*
 * Maps each InterpolationMode to a concrete interpolator and runs requests through it. interpolate
 * looks up or builds one instance per mode in a static map, then forwards the request and extra
 * parameters to that instance's apply. Every caller of a given mode therefore shares the same
 * object.
 */
package com.fenvonor.imageio.processing.interpolation;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.bilinear.BSplineInterpolation;
import com.fenvonor.imageio.processing.interpolation.bilinear.BicubicBsplineInterpolation;
import com.fenvonor.imageio.processing.interpolation.bilinear.BicubicHermiteInterpolation;
import com.fenvonor.imageio.processing.interpolation.bilinear.BilinearInterpolation;
import com.fenvonor.imageio.processing.interpolation.bilinear.BilinearMultiThreaded;
import com.fenvonor.imageio.processing.interpolation.bilinear.BilinearSingleThreaded;
import com.fenvonor.imageio.processing.interpolation.bilinear.BilinearSlowResampler;
import com.fenvonor.imageio.processing.interpolation.bilinear.ConvolutionInterpolation;
import com.fenvonor.imageio.processing.interpolation.bilinear.HermiteInterpolation;
import com.fenvonor.imageio.processing.interpolation.bilinear.LanczosInterpolation;
import com.fenvonor.imageio.processing.interpolation.bilinear.LanczosInterpolation2;
import com.fenvonor.imageio.processing.interpolation.bilinear.NearestNeighbourInterpolation;
import com.fenvonor.imageio.processing.interpolation.bilinear.NearestNeighborInterpolation;
import com.fenvonor.imageio.processing.interpolation.bilinear.PixelReplicationSlow;
import com.fenvonor.imageio.processing.interpolation.bilinear.ThreadedPixelReplication;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashMap;

public class InterpolatorFactory {

	private static final Logger logger = LoggerFactory.getInstance("jx.vb.thread.Interpolation");
	/**
	 * Keyed by requested mode; interpolate builds each mode's entry at most once.
	 */
	static HashMap<InterpolationMode, AbstractInterpolator> interpolators = new HashMap<InterpolationMode, AbstractInterpolator>();
	
	private InterpolatorFactory(){
		
	}
	
	public static void interpolate(InterpolationMode type, Interpolator.InterpolationRequest request, Object ... extraParameters) throws InterpolationTypeUnsupportedException {
		AbstractInterpolator interpolator;
		// The class lock covers only lookup and creation, so two threads asking for a new mode
		// cannot both construct it; apply runs after the lock is released.
		synchronized (InterpolatorFactory.class) {
			if (!interpolators.containsKey(type))
				interpolators.put(type, createInterpolator(type,extraParameters));
			interpolator = interpolators.get(type);
		}
		interpolator.apply(request, extraParameters);
	}
	
	/**
	 * Returns a new instance on every call; caching is left to interpolate.
	 */
	protected static AbstractInterpolator createInterpolator(InterpolationMode type, Object... parameters){
		switch(type){
		case BILINEAR:
			return new BilinearMultiThreaded();
		case BILINEAR_SINGLE_THREADED:
			return new BilinearSingleThreaded();
		case BILINEAR_SLOW:
			return new BilinearSlowResampler();
		case BILINEAR_TRANSFORM:
			return new BilinearInterpolation();
		// Two similarly named classes are used: the single-threaded mode gets
		// NearestNeighborInterpolation, the transform mode NearestNeighbourInterpolation.
		case PIXEL_REPLICATION_SINGLE_THREADED:
			return new NearestNeighborInterpolation();
		case PIXEL_REPLICATION_TRANSFORM:
			return new NearestNeighbourInterpolation();
		case PIXEL_REPLICATION:
			return new ThreadedPixelReplication();
		case PIXEL_REPLICATION_SLOW:
			return new PixelReplicationSlow();
		case LANCZOS:
			return new LanczosInterpolation();
		case LANCZOS_TRANSFORM:
			return new LanczosInterpolation2();
		case BICUBIC_CONVOLUTION:
			return new ConvolutionInterpolation();
		case BICUBIC_HERMITE:
			return new HermiteInterpolation();
		case BICUBIC_BSPLINE:
			return new BSplineInterpolation();
		case BICUBIC_HERMITE_TRANSFORM:
			return new BicubicHermiteInterpolation();
		case BICUBIC_BSPLINE_TRANSFORM:
			return new BicubicBsplineInterpolation();
		// Modes with no case, such as JAVA2D_BILINEAR and JAVA2D_NN from the All set, get a
		// nearest-neighbour fallback. Because interpolate caches it under the requested mode, the
		// warning is logged once per mode.
		default:
			logger.warn("Invalid interpolator of type " + type + " cannot be created. Using " + "nearest neighbor" + " interpolation.");
			return new NearestNeighborInterpolation();
		}
	}
}
