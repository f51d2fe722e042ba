package com.fenvonor.jiveX.viewer.components.diagram;

import com.fenvonor.jiveX.viewer.components.chart.graph.CurveSeries;
import com.fenvonor.jiveX.viewer.components.chart.graph.CurveSeries.CurveInterpolation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Mouse listener for interpolation popup menu.
 */
public class DiagramMouseAdapter extends MouseAdapter {
	
	private DiagramPanel panel;
	private DiagramModel model;
	
	
	/**
	 * Mouse listener for interpolation popup menu.
	 *
	 * @param panel A reference to the {@link DiagramPanel} on which to add mouse listener.
	 * @param model The model holding the diagram elements.
	 */
	public DiagramMouseAdapter (DiagramPanel panel, DiagramModel model) {
		this.panel = panel;
		this.model = model;
	}
	
	
	/**
	 * Set interpolation for CurveSeries objects.
	 * @param mode See {@link CurveSeries.CurveInterpolation}
	 */
	protected void setInterpolation (CurveInterpolation mode) {
		// Applies to every CurveSeries in the model; with none present nothing changes.
		getInteractionStream().forEach(series -> series.setInterpolation(mode));
	}
	
	/**
	 * Get the current interpolation type of {@link CurveSeries} objects.
	 * @return The mode, or null if no {@link CurveSeries} was found.
	 */
	public CurveInterpolation getInterpolation() {
		// Only the first CurveSeries is read. If the series use different modes, the popup shows
		// the first one's mode.
		Optional<CurveSeries> first = getInteractionStream().findFirst();
		if(first.isPresent()) 
			return first.get().getInterpolation();
		else
			return null;
	}
	
	/**
	 * Streams the model's live list, so each call sees elements added or removed since the last
	 * one.
	 */
	private Stream<CurveSeries> getInteractionStream () {
		return model.getElements().stream()
				.filter(element -> element instanceof CurveSeries)
				.map(element -> (CurveSeries) element);
	}

	@Override
	public void mousePressed (MouseEvent e) {
		// Only button 3 opens the popup. A new popup is built on each press, so it always shows
		// the current mode.
		if (MouseEvent.BUTTON3 == e.getButton())
			createPopup().show(getPanel(), e.getX(), e.getY());
	}

	protected InterpolationPopup createPopup () {
		return new InterpolationPopup(this);
	}
	public DiagramPanel getPanel() {
		return panel;
	}
}
