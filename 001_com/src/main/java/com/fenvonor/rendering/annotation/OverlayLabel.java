package com.fenvonor.rendering.annotation;

import com.fenvonor.rendering.information.ViewportInformationModel;
import com.fenvonor.tools.lang.StringTool;

/**
 * A label shown through the information overlay of a viewport. It holds no state of its own: its
 * text is the model's title, its position the model's position, and it is visible while the
 * model is busy, which is when the {@link com.fenvonor.rendering.information.ViewportInformationPainter}
 * paints it. Hiding it ends the busy state, which resets the model and clears the text.
 */
public class OverlayLabel
{
	private final ViewportInformationModel model;

	public OverlayLabel(ViewportInformationModel model)
	{
		this.model = model;
	}

	public boolean hasText()
	{
		return StringTool.isDefined(model.getTitle());
	}

	/** The throbber icon of the overlay. */
	public boolean hasIcon()
	{
		return model.isShowIcon();
	}

	public void setText(String text)
	{
		model.setTitle(text);
	}

	/**
	 * The painter compares positions by reference, so one of the POSITION_ constants of
	 * {@link com.fenvonor.rendering.information.ViewportInformationPainter} is expected.
	 */
	public void setPosition(String position)
	{
		model.setPosition(position);
	}

	public void setVisible(boolean visible)
	{
		model.setBusy(visible);
	}
}
