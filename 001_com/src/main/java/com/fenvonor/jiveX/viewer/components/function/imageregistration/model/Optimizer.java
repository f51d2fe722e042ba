/*
 * Describes one SimpleITK optimizer choice as a type plus an editable list of parameter values,
 * and configures an ImageRegistrationMethod from them. Each OptimizerType constant holds the label
 * shown to users and a template array of default parameters. Constructing an Optimizer copies that
 * template through setParameters, so edits on one instance never change the defaults. applyTo
 * dispatches on the type and passes the parameters by position to the matching setOptimizerAs
 * call, so a template's order and value types must match its apply method exactly.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.model;

import java.util.ArrayList;
import java.util.List;

import org.itk.simple.ImageRegistrationMethod;

public class Optimizer extends ParameterSet
{
	private OptimizerType type;

	/**
	 * A nested subtype used only to build the enum templates; it adds nothing to MutableParameter.
	 */
	public static class OptimizerParameter extends MutableParameter
	{
		public OptimizerParameter( Object t, String name, String description )
		{
			super( t, name, description );
		}
	}

	public enum OptimizerType
	{
		/**
		 * Parameter order here is the argument order of applyConjugateGradient. Counts are written
		 * as long literals such as 100L and rates as doubles such as 1.0, because applyTo unboxes
		 * them with (long) and (double) casts; an Integer literal like 100 would fail that cast
		 * with a ClassCastException.
		 */
		CONJUGATE_GRADIENT_DESCENT_LINE_SEARCH( "Conjugate grad.",
				new OptimizerParameter( 1.0, "Rate", "Learning rate" ),
				new OptimizerParameter( 100L, "Iterations", "Number of iterations" ),
				new OptimizerParameter( 1.e-6, "Conv. min.", "Convergence minimum" ),
				new OptimizerParameter( 10L, "Con. win.", "Convergence window size" ),
				new OptimizerParameter( 0.0, "Line lower", "Line search lower limit" ),
				new OptimizerParameter( 5.0, "Line upper", "Line search upper limit" ),
				new OptimizerParameter( 0.01, "Line epsilon", "Line search epsilon value" ),
				new OptimizerParameter( 20L, "Line iterations", "Line search maximum number of iterations" ) ),


		/**
		 * Three values only, read by applyGradientDescent as rate, iterations and convergence
		 * minimum.
		 */
		GRADIENT_DESCENT( "Gradient descent",
				new OptimizerParameter( 0.5, "Rate", "Learning rate" ),
				new OptimizerParameter( 100L, "Iterations", "Number of iterations" ),
				new OptimizerParameter( 1.e-6, "Conv. min.", "Convergence minimum" ) ),


		/**
		 * Same defaults and layout as the conjugate gradient entry, read by
		 * applyGradientDescentLineSearch.
		 */
		GRADIENT_DESCENT_LINE_SEARCH( "Gradient des. line",
				new OptimizerParameter( 1.0, "Rate", "Learning rate" ),
				new OptimizerParameter( 100L, "Iterations", "Number of iterations" ),
				new OptimizerParameter( 1.e-6, "Conv. min.", "Convergence minimum" ),
				new OptimizerParameter( 10L, "Con. win.", "Convergence window size" ),
				new OptimizerParameter( 0.0, "Line lower", "Line search lower limit" ),
				new OptimizerParameter( 5.0, "Line upper", "Line search upper limit" ),
				new OptimizerParameter( 0.01, "Line epsilon", "Line search epsilon value" ),
				new OptimizerParameter( 20L, "Line iterations", "Line search maximum number of iterations" ) ),

		/**
		 * The last value is a Boolean, unboxed with a (boolean) cast in applyAmoeba.
		 */
		AMOEBA( "Amoeba",
				new OptimizerParameter( 0.1, "Delta", "Simplex delta" ),
				new OptimizerParameter( 100L, "Iterations", "Number of iterations" ),
				new OptimizerParameter( 1.e-8, "Conv. param.", "Convergence parameters" ),
				new OptimizerParameter( 1.e-4, "Conv. func.", "Convergence function" ),
				new OptimizerParameter( false, "Restart", "Auto restart" ) ),

		GRADIENT_DESCENT_REGULAR_STEP( "Gradient des. reg.",
				new OptimizerParameter( 1.0, "Rate", "Learning rate" ),
				new OptimizerParameter( 0.1, "Min. step", "Minimum step size" ),
				new OptimizerParameter( 100L, "Iterations", "Number of iterations" ),
				new OptimizerParameter( 0.5, "Relax factor", "Relaxation factor" ),
				new OptimizerParameter( 1.e-4, "Tolerance", "Gradient magnitude tolerance" ) ),

		/**
		 * Delta is 0L rather than 0.0 because applyLBFGS2 casts index 3 to long.
		 */
		LBFGS2( "LBFGS2",
				new OptimizerParameter( 1.e-5, "Sol. acc.", "Solution accuracy" ),
				new OptimizerParameter( 100L, "Iterations", "Number of iterations" ),
				new OptimizerParameter( 6L, "Hessian acc.", "Hessian approximation accuracy" ),
				new OptimizerParameter( 0L, "Delta", "Delta convergence distance" ),
				new OptimizerParameter( 1.e-5, "Delta Tol.", "Delta convergence tolerance" ),
				new OptimizerParameter( 40L, "Line max. ev.", "Line search maximum number of evaluations" ),
				new OptimizerParameter( 1.e-20, "Line min. step", "Line search minimum step size" ),
				new OptimizerParameter( 1.e20, "Line max. step", "Line search maximum step size" ),
				new OptimizerParameter( 1.e-4, "Line acc.", "Line search accuracy" ) ),

		LBFGSB( "LBFGSB",
				new OptimizerParameter( 1.e-5, "Conv. tol.", "Convergence tolerance" ),
				new OptimizerParameter( 500L, "Iterations", "Number of iterations" ),
				new OptimizerParameter( 5L, "Max. corr.", "Maximum number of corrections" ),
				new OptimizerParameter( 2000L, "Max. eval.", "Maximum number of evaluations" ) ),

		POWELL( "Powell",
				new OptimizerParameter( 100L, "Iterations", "Number of iterations" ),
				new OptimizerParameter( 100L, "Line its.", "Maximum number of line iterations" ),
				new OptimizerParameter( 1.0, "Step length", "Step length" ),
				new OptimizerParameter( 1.e-6, "Step tol.", "Step tolerance" ),
				new OptimizerParameter( 1.e-6, "Value tol.", "Value tolerance" ) ),
		
		
		/**
		 * Growth and shrink are written as doubles, -1., because applyEvolutionary casts indexes 3
		 * and 4 to double.
		 */
		EVOLUTIONARY( "1+1 evolutionary",
				new OptimizerParameter( 100L, "Iterations", "Number of iterations" ),
				new OptimizerParameter( 0.00015, "Epsilon", "Epsilon" ),
				new OptimizerParameter( 1.01, "Init. rad.", "Initial radius" ),
				new OptimizerParameter( -1., "Growth", "Growth factor" ),
				new OptimizerParameter( -1., "Shrink", "Shrink factor" ) ),;

		/**
		 * A template shared by every Optimizer of this type; instances copy it rather than edit
		 * it.
		 */
		private Parameter[] parameters;
		private String label;


		OptimizerType( String label, Parameter... parameters )
		{
			this.label = label;
			this.parameters = parameters;
		}

		public Parameter[] getParameters()
		{
			return parameters;
		}


		public String getLabel()
		{
			return label;
		}


		@Override
		public String toString()
		{
			// Appends the constant name, so CONJUGATE_GRADIENT_DESCENT_LINE_SEARCH prints as
			// Conjugate grad.(CONJUGATE_GRADIENT_DESCENT_LINE_SEARCH).
			return label + "(" + super.toString() + ")";
		}


		/**
		 * Labels come in declaration order, matching values(); all nine labels are distinct, so
		 * each one maps back through fromLabel.
		 */
		public static List<String> getLabels()
		{
			ArrayList<String> labels = new ArrayList<>();
			for ( OptimizerType mt : values() )
			{
				labels.add( mt.getLabel() );
			}
			return labels;
		}

		/**
		 * An exact, case-sensitive match on the label; returns null when none matches, for example
		 * for LBFGS-B.
		 */
		public static OptimizerType fromLabel( String label )
		{
			for ( OptimizerType t : OptimizerType.values() )
			{
				if ( t.getLabel().equals( label ) )
				{
					return t;
				}
			}
			return null;
		}
	}

	/**
	 * A null type throws NullPointerException at type.getParameters().
	 */
	public Optimizer( OptimizerType type )
	{
		this.type = type;
		setParameters( type.getParameters() );
	}

	/**
	 * Defaults to conjugate gradient line search with its template values.
	 */
	public Optimizer()
	{
		this.type = OptimizerType.CONJUGATE_GRADIENT_DESCENT_LINE_SEARCH;
		setParameters( type.getParameters() );
	}

	public OptimizerType getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return "[Optimizer]: " + getType() + super.toString();
	}


	/**
	 * Reads the per-instance copies, so values changed through setParameterValue take effect.
	 * Replacement values must keep the template's boxed type: setting Iterations to the Integer
	 * 200 instead of 200L makes the (long) cast throw.
	 */
	@Override
	public void applyTo( ImageRegistrationMethod method )
	{
		Parameter[] parameters = getParameters();

		switch ( getType() )
		{
			case GRADIENT_DESCENT:
				applyGradientDescent( method, parameters );
				break;

			case GRADIENT_DESCENT_LINE_SEARCH:
				applyGradientDescentLineSearch( method, parameters );
				break;

			case GRADIENT_DESCENT_REGULAR_STEP:
				applyRegularStep( method, parameters );
				break;

			case CONJUGATE_GRADIENT_DESCENT_LINE_SEARCH:
				applyConjugateGradient( method, parameters );
				break;

			case LBFGS2:
				applyLBFGS2( method, parameters );
				break;

			case LBFGSB:
				applyLBFGSB( method, parameters );
				break;

			case POWELL:
				applyPowell( method, parameters );
				break;

			case EVOLUTIONARY:
				applyEvolutionary( method, parameters );
				break;

			// Only AMOEBA reaches this branch; a new constant added without its own case would be
			// configured as Amoeba.
			default:
				applyAmoeba( method, parameters );
				break;
		}
	}
	
	/**
	 * Index order is iterations, epsilon, initial radius, growth, shrink, as in the EVOLUTIONARY
	 * template.
	 */
	private void applyEvolutionary( ImageRegistrationMethod method, Parameter[] parameters )
	{
		method.setOptimizerAsOnePlusOneEvolutionary(
				(long) parameters[0].getValue(),
				(double) parameters[1].getValue(),
				(double) parameters[2].getValue(),
				(double) parameters[3].getValue(),
				(double) parameters[4].getValue() );
	}
	
	/**
	 * Index order is iterations, line iterations, step length, step tolerance, value tolerance.
	 */
	private void applyPowell( ImageRegistrationMethod method, Parameter[] parameters )
	{
		method.setOptimizerAsPowell(
				(long) parameters[0].getValue(),
				(long) parameters[1].getValue(),
				(double) parameters[2].getValue(),
				(double) parameters[3].getValue(),
				(double) parameters[4].getValue() );
	}
	
	
	/**
	 * Reads indexes 0 to 3: convergence tolerance as a double, then iterations, corrections and
	 * evaluations as longs.
	 */
	private void applyLBFGSB( ImageRegistrationMethod method, Parameter[] parameters )
	{
		method.setOptimizerAsLBFGSB(
				(double) parameters[0].getValue(),
				(long) parameters[1].getValue(),
				(long) parameters[2].getValue(),
				(long) parameters[3].getValue() );
	}
	
	
	/**
	 * Nine positional arguments; the long casts at indexes 1, 2, 3 and 5 match the L literals in
	 * the LBFGS2 template.
	 */
	private void applyLBFGS2( ImageRegistrationMethod method, Parameter[] parameters )
	{
		method.setOptimizerAsLBFGS2(
				(double) parameters[0].getValue(),
				(long) parameters[1].getValue(),
				(long) parameters[2].getValue(),
				(long) parameters[3].getValue(),
				(double) parameters[4].getValue(),
				(long) parameters[5].getValue(),
				(double) parameters[6].getValue(),
				(double) parameters[7].getValue(),
				(double) parameters[8].getValue() );
	}
	
		
	/**
	 * Indexes 1, 3 and 7 are counts cast to long; the rest are doubles.
	 */
	private void applyConjugateGradient( ImageRegistrationMethod method, Parameter[] parameters )
	{
		method.setOptimizerAsConjugateGradientLineSearch(
				(double) parameters[0].getValue(),
				(long) parameters[1].getValue(),
				(double) parameters[2].getValue(),
				(long) parameters[3].getValue(),
				(double) parameters[4].getValue(),
				(double) parameters[5].getValue(),
				(double) parameters[6].getValue(),
				(long) parameters[7].getValue() );
	}
	
	
	/**
	 * Iterations sit at index 2 here, after rate and minimum step.
	 */
	private void applyRegularStep( ImageRegistrationMethod method, Parameter[] parameters )
	{
		method.setOptimizerAsRegularStepGradientDescent(
				(double) parameters[0].getValue(),
				(double) parameters[1].getValue(),
				(long) parameters[2].getValue(),
				(double) parameters[3].getValue(),
				(double) parameters[4].getValue() );
	}
	
		
	/**
	 * Same eight-value layout and casts as applyConjugateGradient.
	 */
	private void applyGradientDescentLineSearch( ImageRegistrationMethod method, Parameter[] parameters )
	{
		method.setOptimizerAsGradientDescentLineSearch(
				(double) parameters[0].getValue(),
				(long) parameters[1].getValue(),
				(double) parameters[2].getValue(),
				(long) parameters[3].getValue(),
				(double) parameters[4].getValue(),
				(double) parameters[5].getValue(),
				(double) parameters[6].getValue(),
				(long) parameters[7].getValue() );
	}
	
	
	private void applyGradientDescent( ImageRegistrationMethod method, Parameter[] parameters )
	{
		method.setOptimizerAsGradientDescent(
				(double) parameters[0].getValue(),
				(long) parameters[1].getValue(),
				(double) parameters[2].getValue() );
	}
	
	
	/**
	 * Index 4 is the auto restart flag.
	 */
	private void applyAmoeba( ImageRegistrationMethod method, Parameter[] parameters )
	{
		method.setOptimizerAsAmoeba(
				(double) parameters[0].getValue(),
				(long) parameters[1].getValue(),
				(double) parameters[2].getValue(),
				(double) parameters[3].getValue(),
				(boolean) parameters[4].getValue() );
	}
}
