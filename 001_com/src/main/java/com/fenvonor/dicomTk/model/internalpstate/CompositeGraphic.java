/*
 * Groups several transformable graphics under one object and passes each lifecycle call on to
 * them. Every override here first runs the inherited behaviour on the composite, then repeats the
 * same call with the same arguments on each child from getChildren. Painting brings each child up
 * to date for the view before the composite itself, and only then calls paint.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.vecmath.Matrix4d;

/**
 * more sophisticated objects can be made up of a combination of simpler ones.
 * These objects can 'consist' of one or more "components."
 */
public abstract class CompositeGraphic extends AbstractTransformableObject {

	/**
	 * Queried on every forwarded call, so whatever list the subclass returns at that moment
	 * decides which children receive the call; a null list would fail on the first call.
	 */
	protected abstract ArrayList<TransformableGraphic> getChildren();

	@Override
	public void paintDetailed(Graphics g, Dimension d, Point2D.Double vmin, Point2D.Double zoom, VisibleImageState imageState, boolean overlayMode,
			boolean selectionHindered) {
		refreshChildren(imageState);
		paint(g, d, vmin, zoom, imageState, overlayMode, selectionHindered);
	}

	public void refreshChildren(VisibleImageState imageState) {
		// Children are updated for the view before the composite's own updateForView, so all of
		// them reflect the current image geometry by the time paint runs.
		getChildren().forEach(g -> g.updateForView(imageState));
		super.updateForView(imageState);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		for (TransformableGraphic g : getChildren()) {
			g.setSelected(selected);
		}
	}

	@Override
	public void updateTransform(ImageState imageState, Matrix4d t) {
		super.updateTransform(imageState, t);
		for (TransformableGraphic g : getChildren()) {
			g.updateTransform(imageState, t);
		}
	}

	@Override
	public void onAttach() {
		super.onAttach();
		for (TransformableGraphic g : getChildren()) {
			g.onAttach();
		}
	}

	@Override
	public void applyTransform(ImageState imageState, Matrix4d t) {
		super.applyTransform(imageState, t);
		for (TransformableGraphic g : getChildren()) {
			g.applyTransform(imageState, t);
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		for (TransformableGraphic g : getChildren()) {
			g.reset();
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		for (TransformableGraphic g : getChildren()) {
			g.dispose();
		}
		
	}

}
