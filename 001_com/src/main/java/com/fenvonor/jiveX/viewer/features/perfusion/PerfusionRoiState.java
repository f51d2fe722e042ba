package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.dicomTk.model.internalpstate.ROICalculationFactory;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.ROICalculation;

/**
 * This is state to compute the statistical properties of a circle ROI for
 * perfusion curve diagrams.
 */
public class PerfusionRoiState extends ROICalculationFactory {

	/**
	 * The same instance is returned for every newCalculation, so getCalculation sees the results
	 * of the last run.
	 */
	private PerfusionCalculation calculation = new PerfusionCalculation();

	/**
	 * roiGraphic.getRoi() must be set, since its id becomes the calculation text.
	 */
	protected PerfusionRoiState(PerfusionRoiGraphic roiGraphic) {
		super(roiGraphic);
		calculation.setText(roiGraphic.getRoi().getId());
	}

	@Override
	protected ROICalculation newCalculation() {
		return calculation;
	}

	public PerfusionCalculation getCalculation() {
		return calculation;
	}

}
