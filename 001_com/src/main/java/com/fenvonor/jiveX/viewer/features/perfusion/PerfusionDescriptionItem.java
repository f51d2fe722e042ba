package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.jiveX.viewer.components.chart.graph.CurveSeries;
import com.fenvonor.jiveX.viewer.components.chart.graph.ValueRange;

import java.text.DecimalFormat;
import java.util.Optional;

/**
 * Curve item of a perfusion diagram that carries a tooltip.
 * </p>
 * The current tooltip displays the computed perfusion parameters.
 */
public class PerfusionDescriptionItem extends CurveSeries {

	/**
	 * True when the property is unset or set to "true" in any case. Any other value hides wash-in,
	 * wash-out and AUC.
	 */
	private static final boolean enableAllCharacteristics = System.getProperty("jx.viewer.features.perfusion.enableAllCharacteristics") == null
			|| Boolean.getBoolean("jx.viewer.features.perfusion.enableAllCharacteristics");

	private PerfusionCharacteristics parameters;

	private Optional<PerfusionCurveInfo> roi = Optional.empty();

	/**
	 * Creates a description item by setting the underlying parameters and its tooltip.
	 */
	public PerfusionDescriptionItem(double[] values, int count, ValueRange range, PerfusionCharacteristics parameters, Optional<PerfusionCurveInfo> roi) {
		super(values, count, range);
		this.parameters = parameters;
		this.roi = roi;
		// The tooltip is built once here. Later changes to the parameters are not reflected.
		setTooltip(buildText());
	}

	/**
	 * This builds the tooltip text.
	 */
	private String buildText() {
		String text = (roi.isPresent() ? roi.get().getId() : PerfusionCurveManager.namePrefix) + "\n";
		String pe = PerfusionResources.valuePe, ttp = PerfusionResources.valueTtp, wi = PerfusionResources.valueWi, wo = PerfusionResources.valueWo, auc = PerfusionResources.valueAuc;
		text += pe + ": " + formatValue(parameters.getPeakEnhancement()) + "\n";
		// Time to peak is shown in seconds.
		text += ttp + ": " + formatValue(parameters.getTimeToPeak()) + "s\n";
		if (enableAllCharacteristics) {
			text += wi + ": " + formatValue(parameters.getWashIn()) + "\n";
			text += wo + ": " + formatValue(parameters.getWashOut()) + "\n";
			text += auc + ": " + formatValue(parameters.getAreaUnderCurve());
		}
		return text;
	}

	/**
	 * Formats a value for display in the tooltip.
	 * 
	 * @return Text representation.
	 */
	private String formatValue(double value) {
		// Up to three fraction digits, without grouping or a leading zero: 12.34567 gives
		// "12.346", 5.0 gives "5", and 0.5 gives ".5".
		return new DecimalFormat("###.###").format(value);
	}

	public PerfusionCharacteristics getParameters() {
		return parameters;
	}
	
}
