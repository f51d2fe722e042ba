package com.fenvonor.jiveX.viewer.components.diagram;

import com.fenvonor.jiveX.viewer.components.chart.graph.ChartElement;
import com.fenvonor.jiveX.viewer.components.render.Renderer;
import com.fenvonor.jiveX.viewer.components.render.RendererFactory;

import java.awt.Graphics;
import java.util.HashMap;
import java.util.Optional;

/**
 * Paint {@link JComponent} with iterating over {@link ChartElement} from {@link DiagramModel}.
 */
public class DiagramPainter {

	// We keep a map of actual renderer here for easy lookup when using the same element class more than once.
	private HashMap<Class, Renderer> renderers = new HashMap<>();

	/**
	 * Iterates over visible entries of {@code model.getElements()}.
	 * Finds a {@link Renderer} for each entry and calls it to draw the Graphic.
	 * 
	 * @param g Swing Graphics of the {@link JComponent} (here probably {@link DiagramPanel}) to be painted.
	 * @param model the model holding the elements
	 * @param panel the panel being painted
	 */
	public void paint (Graphics g, DiagramModel model, DiagramPanel panel) {
		// Elements are drawn in list order, so later ones paint over earlier ones. Elements
		// without a renderer are skipped.
		model.getElements().stream().filter(ChartElement::isVisible)
			.forEach(el -> findRenderer(el)
			.ifPresent(r -> r.draw(g, el, model, panel)));
	}

	/**
	 * Cached by exact runtime class. A class without a renderer is not cached, so it is looked up
	 * again on every paint.
	 */
	private Optional<Renderer> findRenderer(ChartElement el) {
		if(renderers.containsKey(el.getClass())) {
			return Optional.of(renderers.get(el.getClass()));
		} else {
			Optional<Renderer> r = RendererFactory.rendererFor(el);
			if(r.isPresent())
				renderers.put(el.getClass(), r.get());
			return r;
		}
	}
}
