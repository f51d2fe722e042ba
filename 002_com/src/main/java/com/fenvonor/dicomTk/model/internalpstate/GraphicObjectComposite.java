/*
 * Interface for an annotation built from graphic parts and text parts. Its default methods find
 * which part lies under a mouse position, read or write a color held by an annotation layer, and
 * build color lists with one entry per part. updateHitComponent reads both part lists through the
 * getters and reports each match through setHitComponent.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * This interface manages composite GraphicObjects.
 *
 */
public interface GraphicObjectComposite {

	public List<GraphicObject> getGraphicObjects();

	public List<TextObject> getTextObjects();

	public String getCompositeID();

	public void setCompositeID(String id);

	public void addGraphicObject(GraphicObject g);

	public void addTextObject(TextObject to);

	public PsAnnotationObject getHitComponent();

	public void setHitComponent(PsAnnotationObject psAnnotationObject);

	/**
	 * Every part that hits calls setHitComponent, so the last match wins and a text object
	 * overrides a graphic object. If no part hits, the earlier hit component is left unchanged.
	 */
	default void updateHitComponent(MouseEvent mouseEvent) {
		List<GraphicObject> graphicObjects = getGraphicObjects();
		for (GraphicObject graphicObject : graphicObjects) {
			if (graphicObject.pointHitsAnnotation(mouseEvent.getX(), mouseEvent.getY())) {
				setHitComponent(graphicObject);
			}
		}
		List<TextObject> textObjects = getTextObjects();
		for (TextObject textObject : textObjects) {
			if (textObject.pointHitsAnnotation(mouseEvent.getX(), mouseEvent.getY())) {
				setHitComponent(textObject);
			}
		}
	}

	default void setColor(java.awt.Color color, AnnotationLayer alLayer) {
		alLayer.getLayer().setColor(color);
	}

	default Color getColor(AnnotationLayer alLayer) {
		return alLayer.getLayer().getColor();
	}

	/**
	 * Fills the list with aColor once per graphic object, e.g. three objects give [aColor, aColor,
	 * aColor]. An empty input list gives an empty result.
	 */
	default List<Color> getGraphicObjectsColors(List<GraphicObject> graphicObjects, Color aColor) {
		List<Color> graphicObjectColors = new ArrayList<>();
		for (int i = 0; i < graphicObjects.size(); i++) {
			graphicObjectColors.add(aColor);
		}
		return graphicObjectColors;
	}

	default List<Color> getTextObjectsColors(List<TextObject> textObjects, Color aColor) {
		List<Color> textObjectColors = new ArrayList<>();
		for (int i = 0; i < textObjects.size(); i++) {
			textObjectColors.add(aColor);
		}
		return textObjectColors;
	}

}
