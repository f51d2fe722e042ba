package com.fenvonor.dicomTk.model.internalpstate;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Little Wrapper class for holding the layer definition as well as the belonging graphic
 * annotations.
 */
public class AnnotationLayer implements Comparable {

	private GraphicLayer layer = null;

	/**
	 * Starts empty; the constructor and setter replace it with the caller's list without copying.
	 */
	private ArrayList<GraphicAnnotation> graphicAnnotations = new ArrayList<>();

	public AnnotationLayer() {
		// Empty annotation layer to be filled with the values as needed
	}

	/**
	 * @param layer
	 *            GraphicLayer
	 * @param annotations
	 *            List of GraphicAnnotations. No copy of the list is created. Thus if
	 *            modifications are made on the given list, they influence this object
	 *            correspondingly.
	 */
	public AnnotationLayer(final GraphicLayer layer, final List<GraphicAnnotation> annotations) {
		super();
		if (annotations == null) {
			throw new IllegalArgumentException("Annotation-List must not be null");
		}
		this.layer = layer;
		// The list must be an ArrayList, else this cast throws ClassCastException.
		this.graphicAnnotations = (ArrayList<GraphicAnnotation>) annotations;
	}

	/**
	 * Compare <code>this</code> with the argument for order. Returns a negative integer,
	 * zero, or a positive integer as this object is less than, equal to, or greater than
	 * the specified object.
	 *
	 * @param o
	 *            Object the <code>AnnotationLayer</code> object to be compared.
	 * @return a negative integer, zero, or a positive integer as this object is less
	 *         than, equal to, or greater than the specified object.
	 * @exception ClassCastException
	 *                if the argument is null or no <code>AnnotationLayer</code>, or this
	 *                layer is null
	 */
	@Override
	public int compareTo(final Object o) {
		if (this == o) {
			return 0;
		}

		if ((o == null) || (this.layer == null) || !(o instanceof AnnotationLayer)) {
			throw new ClassCastException();
		} // if

		// Distinct layers with the same order compare as 0.
		final AnnotationLayer other = (AnnotationLayer) o;
		// ascending by graphic layer order
		return (this.layer.getGraphicLayerOrder() - other.layer.getGraphicLayerOrder());
	} // compareTo

	/**
	 * Retrieve the first {@link GraphicAnnotation} from this layer.
	 *
	 * @return the first graphic annotation or <code>null</code> if empty
	 */
	public GraphicAnnotation getFirst() {
		if (!this.graphicAnnotations.isEmpty()) {
			return this.graphicAnnotations.get(0);
		}
		return null;
	}

	/**
	 * Get the graphic-layer definition for this annotation-layer.
	 *
	 * @return graphic-layer
	 */
	public GraphicLayer getLayer() {
		return this.layer;
	}

	/**
	 * Set the graphic-layer definition for this annotation-layer.
	 *
	 * @param layer
	 *            graphic-layer
	 */
	public void setLayer(final GraphicLayer layer) {
		this.layer = layer;
	}

	/**
	 * Get all annotations belonging to this annotation-layer.
	 *
	 * @return list of graphic-annotations
	 */
	public List<GraphicAnnotation> getGraphicAnnotations() {
		// Returns the backing list; changes go straight into this layer.
		return this.graphicAnnotations;
	}

	/**
	 * Get all unlocked annotations belonging to this annotation-layer.
	 *
	 * @return list of unlocked graphic-annotations
	 */
	public List<GraphicAnnotation> getUnlockedGraphicAnnotations() {
		// Returns a new list; removing from it leaves this layer unchanged.
		return this.graphicAnnotations.stream().filter(ga -> !ga.isLocked()).collect(Collectors.toList());
	}

	/**
	 * Set the annotations belonging to this annotation-layer.
	 *
	 * @param graphicAnnotations
	 *            list of graphic-annotations
	 */
	public void setGraphicAnnotations(final List<GraphicAnnotation> graphicAnnotations) {
		// Same cast as the constructor: only an ArrayList is accepted, and it is kept, not copied.
		this.graphicAnnotations = (ArrayList<GraphicAnnotation>) graphicAnnotations;
	}

	@Override
	public String toString() {
		if (this.layer == null) {
			return "NO LAYER";
		}

		return this.layer.getLayerName();
	}

} // class AnnotationLayer
