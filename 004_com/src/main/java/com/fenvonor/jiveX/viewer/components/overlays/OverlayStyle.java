package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;

/**
 * A style definition for the state of an overlay drawn to the IWS.
 */
public class OverlayStyle
{

	/**
	 * Value for unset (unassigned) integer fields, in this case a selected
	 * or hover index.
	 */
	public static final int UNSET = -1;

	/**
	 * Selected index.
	 */
	private int selectedIndex = UNSET;

	/**
	 * Marked hover index (e.g. hovered slider point in single tick sliders).
	 */
	private int hoverIndex = UNSET;

	/**
	 * Line style for normal (i.e. not hovered or selected state
	 * when drawing elements such as ticks, points or any other components.
	 */
	private BasicStroke normalStroke;

	/**
	 * Line style for stroke when hovering over a component in the style.
	 */
	private BasicStroke hoverStroke;

	/**
	 * Line style for stroke when selecting a component in the style.
	 */
	private BasicStroke selectedStroke;

	/**
	 * Line style for drawing a focused element.
	 */
	private BasicStroke focusStroke;

	/**
	 * Line style for highlighting elements.
	 */
	private BasicStroke highlightStroke;

	/**
	 * Regular color for drawing instances.
	 */
	private Color normalColor;

	/**
	 * Hover color when hovering over drawn ticks.
	 */
	private Color hoverColor;

	/**
	 * Selected color when selecting a drawn tick.
	 */
	private Color selectedColor;

	/**
	 * Focused color for focused elements.
	 */
	private Color focusColor;

	/**
	 * Color for highlighting elements.
	 */
	private Color highlightColor;

	/**
	 * Transparency of regular color.
	 */
	private float normalAlpha;

	/**
	 * Transparency of hover color.
	 */
	private float hoverAlpha;

	/**
	 * Transparency of selected color.
	 */
	private float selectedAlpha;

	/**
	 * Transparency of highlight color.
	 */
	private float highlightAlpha;

	/**
	 * Transparency of focus color.
	 */
	private float focusAlpha;

	/**
	 * Scale to apply when drawing elements.
	 */
	private float scale;

	/**
	 * Workspace listener assigned to the overlay style.
	 */
	private CursorChangeListener handler;

	/**
	 * Default cursor for this style instance.
	 */
	private Cursor normalCursor;

	/**
	 * Cursor when hovering over this style instance.
	 */
	private Cursor hoverCursor;

	/**
	 * Cursor when dragging over this style instance.
	 */
	private Cursor dragCursor;

	/**
	 * Index change listener instance.
	 */
	private OverlayIndexListener listener;

	/**
	 * Default line width.
	 */
	private float lineWidth;

	/**
	 * X offset when drawing items.
	 */
	private float offsetX;

	/**
	 * Y offset when drawing items.
	 */
	private float offsetY;

	/**
	 * Transparency of regular color when dragging.
	 */
	private float dragAlpha;

	/**
	 * The z order of the component on the overlay.
	 */
	private int zOrder;

	/**
	 * The opacity of the component.
	 */
	private float opacity;

	/**
	 * UNSET (-1) means nothing is selected.
	 */
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * Stored as given and not checked against any bounds. Pass UNSET to clear.
	 */
	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	/**
	 * UNSET (-1) means nothing is hovered.
	 */
	public int getHoverIndex()
	{
		return hoverIndex;
	}

	/**
	 * Pass UNSET to clear the hover mark.
	 */
	public void setHoverIndex(int hoverIndex)
	{
		this.hoverIndex = hoverIndex;
	}

	/**
	 * Strokes, colors, cursors, the handler and the listener are null until set. This class
	 * supplies no defaults.
	 */
	public BasicStroke getNormalStroke()
	{
		return normalStroke;
	}

	public void setNormalStroke(BasicStroke normalStroke)
	{
		this.normalStroke = normalStroke;
	}

	public BasicStroke getHoverStroke()
	{
		return hoverStroke;
	}

	public void setHoverStroke(BasicStroke hoverStroke)
	{
		this.hoverStroke = hoverStroke;
	}

	public BasicStroke getSelectedStroke()
	{
		return selectedStroke;
	}

	public void setSelectedStroke(BasicStroke selectedStroke)
	{
		this.selectedStroke = selectedStroke;
	}

	public Color getNormalColor()
	{
		return normalColor;
	}

	public void setNormalColor(Color normalColor)
	{
		this.normalColor = normalColor;
	}

	public Color getHoverColor()
	{
		return hoverColor;
	}

	public void setHoverColor(Color hoverColor)
	{
		this.hoverColor = hoverColor;
	}

	public Color getSelectedColor()
	{
		return selectedColor;
	}

	public void setSelectedColor(Color selectedColor)
	{
		this.selectedColor = selectedColor;
	}

	/**
	 * Alpha, scale, opacity, line width and offsets read 0 until set.
	 */
	public float getNormalAlpha()
	{
		return normalAlpha;
	}

	/**
	 * No clamping is done here, so values outside 0..1 are kept as given.
	 */
	public void setNormalAlpha(float normalAlpha)
	{
		this.normalAlpha = normalAlpha;
	}

	public float getHoverAlpha()
	{
		return hoverAlpha;
	}

	public void setHoverAlpha(float hoverAlpha)
	{
		this.hoverAlpha = hoverAlpha;
	}

	public float getSelectedAlpha()
	{
		return selectedAlpha;
	}

	public void setSelectedAlpha(float selectedAlpha)
	{
		this.selectedAlpha = selectedAlpha;
	}

	public BasicStroke getFocusStroke()
	{
		return focusStroke;
	}

	public void setFocusStroke(BasicStroke focusStroke)
	{
		this.focusStroke = focusStroke;
	}

	public Color getFocusColor()
	{
		return focusColor;
	}

	public void setFocusColor(Color focusColor)
	{
		this.focusColor = focusColor;
	}

	public float getFocusAlpha()
	{
		return focusAlpha;
	}

	public void setFocusAlpha(float focusAlpha)
	{
		this.focusAlpha = focusAlpha;
	}

	public BasicStroke getHighlightStroke()
	{
		return highlightStroke;
	}

	public void setHighlightStroke(BasicStroke highlightStroke)
	{
		this.highlightStroke = highlightStroke;
	}

	public Color getHighlightColor()
	{
		return highlightColor;
	}

	public void setHighlightColor(Color highlightColor)
	{
		this.highlightColor = highlightColor;
	}

	public float getHighlightAlpha()
	{
		return highlightAlpha;
	}

	public void setHighlightAlpha(float highlightAlpha)
	{
		this.highlightAlpha = highlightAlpha;
	}

	public Cursor getDragCursor()
	{
		return dragCursor;
	}

	public void setDragCursor(Cursor dragCursor)
	{
		this.dragCursor = dragCursor;
	}

	public float getDragAlpha()
	{
		return dragAlpha;
	}

	public void setDragAlpha(float dragAlpha)
	{
		this.dragAlpha = dragAlpha;
	}

	public float getLineWidth()
	{
		return lineWidth;
	}

	public void setLineWidth(float lineWidth)
	{
		this.lineWidth = lineWidth;
	}

	public float getOffsetX()
	{
		return offsetX;
	}

	public void setOffsetX(float offsetX)
	{
		this.offsetX = offsetX;
	}

	public float getOffsetY()
	{
		return offsetY;
	}

	public void setOffsetY(float offsetY)
	{
		this.offsetY = offsetY;
	}

	public float getScale()
	{
		return scale;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public float getOpacity()
	{
		return opacity;
	}

	/**
	 * Also stored unclamped.
	 */
	public void setOpacity(float opacity)
	{
		this.opacity = opacity;
	}

	public Cursor getNormalCursor()
	{
		return normalCursor;
	}

	public void setNormalCursor(Cursor normalCursor)
	{
		this.normalCursor = normalCursor;
	}

	public Cursor getHoverCursor()
	{
		return hoverCursor;
	}

	public void setHoverCursor(Cursor hoverCursor)
	{
		this.hoverCursor = hoverCursor;
	}

	public OverlayIndexListener getListener()
	{
		return listener;
	}

	/**
	 * Only one listener is held. Setting a new one replaces the previous one, and null removes it.
	 */
	public void setListener(OverlayIndexListener listener)
	{
		this.listener = listener;
	}

	public int getZOrder()
	{
		return zOrder;
	}

	/**
	 * Defaults to 0 until set.
	 */
	public void setZOrder(int zOrder)
	{
		this.zOrder = zOrder;
	}

	public CursorChangeListener getHandler()
	{
		return handler;
	}

	/**
	 * Only one handler is held. A new one replaces the previous one.
	 */
	public void setHandler(CursorChangeListener handler)
	{
		this.handler = handler;
	}
}
