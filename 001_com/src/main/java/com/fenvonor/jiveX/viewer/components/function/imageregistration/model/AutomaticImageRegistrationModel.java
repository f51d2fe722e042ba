/*
 * Keeps one shared SimpleITK ImageRegistrationMethod together with the optimizer, similarity
 * metric, transform and centering mode chosen for registering a moving image onto a fixed one.
 * Each of the three setters stores its object and immediately pushes its settings onto the shared
 * method. configureRegistrationMethod then adds fixed multi-resolution, sampling and interpolation
 * settings and hands that same method back to the caller. The centering mode is only stored here,
 * and callers read it through getOperationMode.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.model;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Serializable;

import org.itk.simple.CenteredTransformInitializerFilter;
import org.itk.simple.ImageRegistrationMethod;
import org.itk.simple.InterpolatorEnum;
import org.itk.simple.ProcessObject;
import org.itk.simple.VectorDouble;
import org.itk.simple.VectorUInt32;

/**
 * This class mainly wraps the Registration Method of org.itk.simple, but it also stores states and variables
 * for the automatic registration of 'fixedImage/movingImage'.
 */
public class AutomaticImageRegistrationModel implements Serializable
{
	private transient RegistrationTransform transform;
	private transient SimilarityMetric metric;
	private transient Optimizer optimizer;

	private transient CenteredTransformInitializerFilter.OperationModeType operationMode =  CenteredTransformInitializerFilter.OperationModeType.MOMENTS;

	private static final Logger logger = LoggerFactory.getInstance( "jx.vb.automaticImageRegistration" );
	/**
	 * Three quarters of the available processors, truncated by the long cast: 8 processors give 6,
	 * and 6 give 4.
	 */
	private static final long threadCount = (long) (Runtime.getRuntime().availableProcessors() * 0.75);

	private ImageRegistrationMethod registrationMethod;

	private static AutomaticImageRegistrationModel instance;


	private AutomaticImageRegistrationModel()
	{
		initialize();
	}


	/**
	 * Created on the first call, and every later call returns that same object.
	 */
	public static AutomaticImageRegistrationModel getInstance()
	{
		if( instance == null )
		{
			instance = new AutomaticImageRegistrationModel();
		}

		return instance;
	}


	void initialize()
	{
		ProcessObject.setGlobalDefaultNumberOfThreads( threadCount );

		// registrationMethod must exist before the setters below, because each of them calls
		// applyTo on it. The transform is set last because setTransform logs toString, which also
		// reads the optimizer and metric.
		registrationMethod = new ImageRegistrationMethod();
		registrationMethod.setNumberOfThreads( threadCount );

		setOptimizer( new Optimizer() );
		setMetric( new SimilarityMetric( SimilarityMetric.MetricType.MUTUAL_INFORMATION ) );
		// Overrides the MOMENTS value from the field initializer, so a fresh model starts in
		// GEOMETRY mode.
		operationMode = CenteredTransformInitializerFilter.OperationModeType.GEOMETRY;
		setTransform( new RegistrationTransform( RegistrationTransform.TransformType.VERSORRIGID3D ) );
	}

	public ImageRegistrationMethod getRegistrationMethod()
	{
		return registrationMethod;
	}


	public void setMetric( SimilarityMetric metric )
	{
		this.metric = metric;
		this.metric.applyTo( registrationMethod );
	}


	public SimilarityMetric getMetric()
	{
		return metric;
	}


	public void setOptimizer( Optimizer optimizer )
	{
		this.optimizer = optimizer;
		this.optimizer.applyTo( registrationMethod );
	}

	public Optimizer getOptimizer()
	{
		return optimizer;
	}

	public RegistrationTransform getTransform()
	{
		return transform;
	}


	public void setTransform( RegistrationTransform transform )
	{
		this.transform = transform;
		transform.applyTo( registrationMethod );

		logger.debug( "updated AutomaticImageRegistrationModel state: " + this.toString() );
	}


	@Override
	public String toString()
	{
		String result = "[AutomaticImageRegistrationModel]" + System.lineSeparator();
		result += optimizer.toString();
		result += System.lineSeparator();
		result += metric.toString();
		result += System.lineSeparator();
		result += transform.toString();
		result += System.lineSeparator();
		result += operationMode.toString();
		return result;
	}


	/**
	 * Only changes the stored mode; nothing is pushed to registrationMethod, unlike the setters
	 * above.
	 */
	public void useGeometryMode()
	{
		operationMode = CenteredTransformInitializerFilter.OperationModeType.GEOMETRY;
	}


	public void useMomentsMode()
	{
		operationMode = CenteredTransformInitializerFilter.OperationModeType.MOMENTS;
	}


	public synchronized CenteredTransformInitializerFilter.OperationModeType getOperationMode()
	{
		return operationMode;
	}


	public ImageRegistrationMethod configureRegistrationMethod()
	{
		// Configures the shared method in place, so the returned object is the one
		// getRegistrationMethod returns and earlier setter choices stay on it.
		ImageRegistrationMethod r = getRegistrationMethod();
		r.setMetricSamplingStrategy( ImageRegistrationMethod.MetricSamplingStrategyType.REGULAR );
		r.setNumberOfThreads( AutomaticImageRegistrationModel.threadCount );

		r.setOptimizerScalesFromPhysicalShift();

		// Two resolution levels: first at half size per axis with a smoothing sigma of 4 in
		// physical units, then at full size with sigma 2.
		final long[] ITK_SHRINK_FACTORS = { 2, 1 };
		r.setShrinkFactorsPerLevel( new VectorUInt32( ITK_SHRINK_FACTORS ) );

		final double[] ITK_SMOOTHING_SIGMAS = { 4, 2 };
		VectorDouble sigmaVector = new VectorDouble( ITK_SMOOTHING_SIGMAS );
		r.smoothingSigmasAreSpecifiedInPhysicalUnitsOn();
		r.setSmoothingSigmasPerLevel( sigmaVector );

		r.setInterpolator( InterpolatorEnum.sitkLinear );

		// A fraction, not a percent: with 0.001, a 512 x 512 x 200 volume of 52,428,800 voxels is
		// sampled at about 52,429 points on a regular grid.
		double metricsSamplingPercentage = 0.001;
		r.setMetricSamplingPercentage( metricsSamplingPercentage );

		return r;
	}
}
