package com.fenvonor.rendering;

/**
 * Renders an image state with its overlays for a DICOM printer: the annotations are always
 * painted in their print form.
 */
public class DicomPrintImageRenderer extends AbstractImageRenderer
{
	public DicomPrintImageRenderer(BufferType bufferType)
	{
		super(bufferType);
	}

	@Override
	protected boolean isPrinting(RenderingConfig config)
	{
		return true;
	}
}
