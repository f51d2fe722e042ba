/*
 * Holds the display data of a text annotation as public fields that subclasses and callers set
 * directly. The no-argument constructor fills every field, and the text constructor chains through
 * it and then replaces only text. Subclasses chain the same way and then set position and their
 * own overrides.
 */
package com.fenvonor.rendering.annotation.style;

import java.awt.Color;
import com.fenvonor.rendering.information.ViewportInformationModel;
import com.fenvonor.tools.awt.Palette;

public abstract class Annotation
{

	public Color foregroundColor;
	public Color backgroundColor;
	public String text;
	public String description;
	public String title;
	public String position;
	public boolean visible;
	public boolean selected;
	public boolean enabled;
	public boolean editable;

	public Annotation() {
	    super();

	    this.text = "";
	    this.description = "";
	    this.title = null;
	    this.position = null;

	    this.visible = true;
	    this.selected = false;
	    this.enabled = true;
	    this.editable = false;

	    this.foregroundColor = Palette.applyBrightness(ViewportInformationModel.defaultBackground);
	    this.backgroundColor = Palette.applyBrightness(ViewportInformationModel.errorColor);
	}

	public Annotation(String text) {
	    this();
	    this.text = text;
	}


	/**
	 * Compares text and description ignoring case, and the four flags exactly. Title, position and
	 * colours are not read, so BottomAnnotation("Hi") equals CenterAnnotation("HI") when their
	 * flags match. A null text on this side throws; a null text on the other side gives false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if( obj == null || ! (obj instanceof Annotation) ) return false;

		boolean eq = true;
		Annotation other = (Annotation) obj;
		if (!text.equalsIgnoreCase(other.text))
		{
			eq = false;
		}
		if (!description.equalsIgnoreCase(other.description))
		{
			eq = false;
		}
		if (!description.equalsIgnoreCase(other.description))
		{
			eq = false;
		}
		if (visible != other.visible)
		{
			eq = false;
		}
		if (selected != other.selected)
		{
			eq = false;
		}
		if (enabled != other.enabled)
		{
			eq = false;
		}
		if (editable != other.editable)
		{
			eq = false;
		}
		return eq;
	}

}
