/*
 * Mouse handler for the perfusion diagram that passes ROI statistic and curve interpolation
 * choices to a PerfusionChartSettings once one is attached through setPerfusionView. Until then,
 * getRoiType reports AVERAGE, setRoiType does nothing and interpolation reaches only the parent
 * adapter. Its popup is a RoiSettingsPanel bound back to this controller.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.jiveX.viewer.components.chart.graph.CurveSeries.CurveInterpolation;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramMouseAdapter;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramModel;
import com.fenvonor.jiveX.viewer.components.diagram.InterpolationPopup;

import java.util.Optional;

/**
 * Mouse handler controller for perfusion bean.
 *
 */
public class PerfusionController extends DiagramMouseAdapter {

	private Optional<PerfusionChartSettings> view = Optional.empty();

	public PerfusionController(PerfusionControllerFactory factory, DiagramModel model) {
		super(factory, model);
	}

	public PerfusionCurveInfo.CurveStatistic getRoiType() {
		if (view.isPresent())
			return view.get().getStatistic();
		else
			return PerfusionCurveInfo.CurveStatistic.AVERAGE;
	}

	public void setRoiType(PerfusionCurveInfo.CurveStatistic type) {
		view.ifPresent(p -> p.setStatistic(type));
	}

	@Override
	protected void setInterpolation(CurveInterpolation interpolation) {
		super.setInterpolation(interpolation);
		// Interpolation goes to the parent adapter first, then is copied into the attached
		// settings as their scale.
		view.ifPresent(p -> p.setScale(interpolation));
	}
	/* Roi Settings Popup*/
	@Override
	protected InterpolationPopup createPopup() {
		return new RoiSettingsPanel(this);
	}

	public void setPerfusionView(PerfusionChartSettings settings) {
		view = Optional.of(settings);
	}

}
