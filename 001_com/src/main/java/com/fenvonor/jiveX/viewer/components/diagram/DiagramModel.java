package com.fenvonor.jiveX.viewer.components.diagram;

import com.fenvonor.jiveX.viewer.components.chart.graph.ChartElement;
import com.fenvonor.jiveX.viewer.components.chart.graph.CurveSeries;
import com.fenvonor.jiveX.viewer.components.chart.graph.ElementList;
import com.fenvonor.jiveX.viewer.components.chart.graph.SortedElementList;

import java.util.List;
import java.util.Optional;

/**
 * A model that contains all drawable (with {@link DiagramPainter} and {@link Renderer}) objects of type {@link ChartElement}.
 *
 * These objects are projected to screen coordinates each time the diagram needs to be painted.
 */
public class DiagramModel {
	// everything that can be displayed must be a ChartElement
	private SortedElementList elements;
	private DiagramMargins margins;
	private ElementList state; // collected state elements

	public DiagramModel () {
		elements = new SortedElementList();
		margins = new DiagramMargins (); // use here as default
		state = new ElementList();
	}

	/**
	 * Out-of-range indexes and null entries both give an empty result instead of throwing.
	 */
	public Optional<ChartElement> getElement (int idx) {
		if (idx < 0 || idx >= elements.size())
			return Optional.empty();
		else
			return Optional.ofNullable(elements.get(idx));
	}


	/**
	 * Returns the internal list itself, so changes made through it change the model.
	 */
	public List<ChartElement> getElements () {
		return elements;
	}

	public void addElement (ChartElement elem) {
		elements.add (elem);
	}

	public DiagramMargins getMargins () {
		return margins;
	}
	
	public void setMargins(DiagramMargins margins) {
		this.margins = margins;
	}
	
	/**
	 * Clears all elements.
	 */
	public void clearElements () {
		elements.clear();
	}
	
	/**
	 * Removes all {@link CurveSeries} elements.
	 */
	public void removeInteractions() {
		// Removes exactly the CurveSeries elements the interpolation popup works on; all other
		// elements stay.
		elements.removeIf(el -> el instanceof CurveSeries);
	}
	
	/**
	 * Contains state elements.
	 * 
	 * @return list containing state elements
	 */
	public ElementList getState() {
		return state;
	}

	/**
	 * Replaces the list, so a later resetState clears this new list.
	 */
	public void setState (ElementList state) {
		this.state = state;
	}
	
	public void resetState() {
		state.clear();
	}
	
}
