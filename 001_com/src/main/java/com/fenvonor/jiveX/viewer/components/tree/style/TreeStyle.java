package com.fenvonor.jiveX.viewer.components.tree.style;

import java.awt.Color;
import java.awt.Stroke;

/**
 * The TreeStyle class provides a set of properties describing styles for a NodePanel. 
 */
public class TreeStyle 
{
    /**
     * The fill color.
     */
    private Color fill;

    /**
     * The outline color.
     */
    private Color outline;

    /**
     * The highlight color.
     */
    private Color highlight;

    /**
     * The stroke for non-focused nodes.
     */
    private Stroke normalStroke;

    /**
     * The stroke for focused nodes.
     */
    private Stroke focusStroke;


    /**
     * Instantiates a new TreeStyle.
     */
	public TreeStyle()
	{
		// Defaults live only in reset(), so a new style and a reset style always match.
		reset();
	}

    /**
     * Gets the fill color.
     * @return The color.
     */
	public Color getFill() { return fill; }

    /**
     * Sets the fill color.
     * @param fill The color.
     */
	public void setFill(Color fill) { this.fill = fill; }

    /**
     * Gets the outline color.
     * @return The color.
     */
	public Color getOutline() { return outline; }

    /**
     * Sets the outline color.
     * @param outline The color.
     */
	public void setOutline(Color outline) { this.outline = outline; }

    /**
     * Gets the highlight color.
     * @return The color.
     */
	public Color getHighlight() { return highlight; }

    /**
     * Sets the highlight color.
     * @param highlight The color.
     */
	public void setHighlight(Color highlight) { if (highlight != null) this.highlight = highlight; }

    /**
     * Gets the stroke for non-focused nodes.
     * @return The stroke.
     */
	public Stroke getNormalStroke() { return normalStroke; }

    /**
     * Sets the stroke for non-focused nodes.
     * @param normalStroke The stroke.
     */
	public void setNormalStroke(Stroke normalStroke)
	{
		// A null stroke is ignored and the previous one kept, so this getter never returns null.
		if (normalStroke != null) this.normalStroke = normalStroke;
	}

    /**
     * Gets the stroke for focused nodes.
     * @return The stroke.
     */
	public Stroke getFocusStroke() { return this.focusStroke; }

    /**
     * Sets the stroke for focused nodes.
     * @param focusStroke The stroke.
     */
	public void setFocusStroke(Stroke focusStroke)
	{
		// A null stroke is ignored here too, as it is for the normal stroke and the highlight.
		if (focusStroke != null) this.focusStroke = focusStroke;
	}

    /**
     * Resets all properties to default values.
     */
	public void reset()
	{
		// Null means no fill. The fill and outline setters accept null; the highlight and stroke
		// setters do not.
		fill = null;			
		// These colors are read from ColorSettings when reset() runs. A later
		// ColorSettings.reload() does not change an existing style until reset() is called again.
		outline = ColorSettings.getLightGray();
		highlight = ColorSettings.getGray();
		// Both strokes hold the same shared SOLID_STROKE instance.
		normalStroke = StrokeSettings.SOLID_STROKE;
		focusStroke = StrokeSettings.SOLID_STROKE;
	}
}
