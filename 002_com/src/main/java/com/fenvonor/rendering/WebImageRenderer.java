package com.fenvonor.rendering;

/**
 * Renders an image state with its overlays for an image shown on the web: the annotations are
 * painted in their web form.
 */
public class WebImageRenderer extends AbstractImageRenderer
{
	public WebImageRenderer(BufferType bufferType)
	{
		super(bufferType);
	}

	@Override
	protected boolean isWebImage()
	{
		return true;
	}
}
