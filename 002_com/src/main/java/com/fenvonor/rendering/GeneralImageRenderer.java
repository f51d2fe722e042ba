package com.fenvonor.rendering;

/**
 * Renders an image state with its overlays, e.g. for an export of the displayed image.
 */
public class GeneralImageRenderer extends AbstractImageRenderer
{
	public GeneralImageRenderer(BufferType bufferType)
	{
		super(bufferType);
	}
}
