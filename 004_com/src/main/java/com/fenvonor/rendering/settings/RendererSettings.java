package com.fenvonor.rendering.settings;

import com.fenvonor.rendering.RendererType;
import java.awt.Dimension;

/**
 * View settings plus renderer identity, layout and display switches for a single renderer pane.
 */
public interface RendererSettings extends ViewSettings {

	RendererType getRenderer();

	/**
	 * True when the current renderer equals any argument; an empty argument list gives false.
	 */
	boolean isRendererOneOf(RendererType... rendererType);

	void setRenderer(RendererType rendererType);

	String getRendererName();

	void setRendererName(String rendererName);

	/**
	 * DefaultRendererSettings returns four null entries here.
	 */
	String[] getSlotNames();

	/**
	 * The default implementation returns its stored instance, so callers that change it change
	 * these settings.
	 */
	Dimension getSize();

	void setSize(Dimension size);

	boolean isFitted();

	void setFitted(boolean fitted);

	boolean isPinned();

	void setPinned(boolean pinned);

	int getOffsetX();

	void setOffsetX(int offsetX);

	int getOffsetY();

	void setOffsetY(int offsetY);

	/**
	 * Sets, whether this Renderer is maximized
	 * 
	 * @param maximized true, in case this shall be the maximized Renderer
	 */
	void setMaximized(boolean maximized);

	/**
	 * Checks, whether this Renderer is the maximized one.
	 * 
	 * @return true, in case this is the maximized Renderer
	 */
	boolean isMaximized();

	/**
	 * Switches the mirror feature
	 * 
	 * @param mirrored true, in case the renderer mirrors the view
	 */
	void setMirrored(boolean mirrored);

	/**
	 * Gets the mirrored flag
	 * 
	 * @return true, when the renderer shall mirror the view
	 */
	boolean isMirrored();

	/**
	 * Returns true, when the renderer shall be centered on the screen
	 * 
	 * @return true, in case the renderers shall be centered
	 */
	boolean isCentered();

	/**
	 * Switches, whether the renderer shall be centered on the screen
	 * 
	 * @param centered true, in case the Renderer shall be centered
	 */
	void setCentered(boolean centered);

	/**
	 * Retrieves the Column or Slot index of the Renderers
	 * 
	 * @return the index, i.e., the position of the Renderer
	 */
	int getColumnIndex();

	/**
	 * Sets the column index of the current Renderer
	 * 
	 * @param index the Column or Slot index
	 */
	void setColumnIndex(int index);

	void setClipped(boolean clipped);

	boolean isClipped();

	boolean isBordered();

	void setBordered(boolean bordered);

	@Override
	boolean isHovered();

	@Override
	void setHovered(boolean hovered);
}
