/*
 * Action that applies one VOI LUT through the windowing panel when fired, and checks whether the
 * viewport's current image frame uses a LUT with the same description.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.awt.event.ActionEvent;

public class LutAction extends BaseAction
{
	private static final long serialVersionUID = 1L;
	private VoiLut lut = null;
	private ImageViewportModel image;
	private WindowingPanel2 panel;

	/**
	 * The label is "VOI LUT: " plus the shortened description, so lut must not be null; the label
	 * is then reused as the name and the short description.
	 */
	public LutAction(WindowingPanel2 panel, VoiLut lut, ImageViewportModel image)
	{
		super("VOI LUT: " + truncate(lut.description, 16));
		this.panel = panel;
		this.lut = lut;
		this.image = image;

		setName(this.getActionCommandKey());
		setShortDescription(this.getActionCommandKey());

		setLocalizedBy(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.applyVoiLut(lut);
	}

	/**
	 * A null description gives "LUT" and text up to length characters is kept as is; longer text
	 * is cut to length-3 characters plus "...". With 16, a 20-character description becomes 13
	 * characters and "...", 16 in all.
	 */
	private static String truncate(String description, int length)
	{
		if (description == null) return "LUT";
		if (description.length() <= length) return description;
		return description.substring(0, length-3) + "...";
	}

	/**
	 * Matches by description text only, and returns false if this LUT's description, the frame's
	 * LUT or that LUT's description is null.
	 */
	public boolean isCurrentLut()
	{
		ImageFrame currentImage = image.getImageState().getDicomImage();
		boolean descriptionNull = (lut.description == null);
		boolean imageLutNull = (currentImage.getVoiLut() == null);
		boolean imageLutValid = !imageLutNull && (currentImage.getVoiLut().description != null);
		if (descriptionNull || imageLutNull || !imageLutValid)
		{
			return false;
		}
		return lut.description.equals(currentImage.getVoiLut().description);
	}
}
