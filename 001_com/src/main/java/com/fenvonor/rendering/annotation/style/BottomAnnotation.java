/*
 * Annotation with position POSITION_BOTTOM, set after the base defaults. The longer constructors
 * then override visible and, in the three-argument form, selected.
 */
package com.fenvonor.rendering.annotation.style;

public class BottomAnnotation extends Annotation
{

	public BottomAnnotation()
	{
		super();
		position = "POSITION_BOTTOM";

	}

	public BottomAnnotation(String value)
	{
		super(value);
		position = "POSITION_BOTTOM";
	}

	public BottomAnnotation(String value, boolean visible)
	{
		this(value);
		this.visible = visible;
	}

	public BottomAnnotation(String value, boolean visible, boolean active)
	{
		this(value);
		this.visible = visible;
		// The active argument is stored as selected, not as enabled.
		selected = active;
	}

}
