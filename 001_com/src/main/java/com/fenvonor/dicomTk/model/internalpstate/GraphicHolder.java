/*
 * Interface for holders of graphics and text labels that have one active annotation; its default
 * methods pick the active item under the mouse and read or set a group's color through that
 * group's layer.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public interface GraphicHolder {

	List<AbstractGraphicObject> getGraphics();

	List<TextLabel> getTexts();
	
	String getName();
	
	void setName(String name);

	void addGraphic(AbstractGraphicObject g);

	void addText(TextLabel t);

	Annotation getActive();
	void setActive(Annotation active);

	/**
	 * Checks every graphic, then every text, so the last hit wins and a text beats a graphic under
	 * the same point; with no hit, the active annotation is left as it was.
	 */
	default void selectAtPoint(MouseEvent e) {
		for(AbstractGraphicObject g : this.getGraphics()) {
			if (g.contains(e.getX(), e.getY())) {
				setActive(g);
			}
		}
		for(TextLabel tl : this.getTexts()) {
			if (tl.contains(e.getX(), e.getY())) {
				setActive(tl);
			}
		}
	}

	default void applyColor(Color color, AnnotationGroup ag) {
		ag.getLayer().setColor(color);
	}
	
	default Color getColor(AnnotationGroup ag) {
		return ag.getLayer().getColor();
	}
	
	/**
	 * Returns a list as long as gList with color in every slot, so an empty gList gives an empty
	 * list.
	 */
	default List<Color> repeatGraphicColors(List<AbstractGraphicObject> gList, Color color) {
		List<Color> colorList = new ArrayList<>();
		for(int i = 0; i < gList.size(); i++) {
			colorList.add(color);
		}
		return colorList;
	}
	
	default List<Color> repeatTextColors(List<TextLabel> gList, Color color) {
		List<Color> colorList = new ArrayList<>();
		for(int i = 0; i < gList.size(); i++) {
			colorList.add(color);
		}
		return colorList;
	}
}
