/*
 * Builds a titled panel of JP2K export controls bound to one shared Jp2kEncodeParam: a lossy check
 * box, two integer fields mirrored into jemSpecial system properties, a rate field, and labels
 * describing the image. The check box and the rate field write straight into the parameters object
 * through LossyCheckBoxListener and QualityListener. The two integer fields instead go through
 * their listeners into system properties. The raster and color model labels get tool tips from a
 * preview image decoded from the first frame of the parameters' DICOM object, when there is one.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.tools.imaging.ImageCreator;
import com.fenvonor.imageio.Jp2kEncodeParam;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.image.BufferedImage;
import java.lang.reflect.Array;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class Jp2kParametersPanel extends JComponent {

	/**
	 * Shared with the listeners, which assign lossy and rate on it directly; the constructor keeps
	 * the caller's reference rather than a copy.
	 */
	final Jp2kEncodeParam parameters;

	private TitledBorder border;

	IconResourceManager resources = ResourceRegistry.getBundle(ResourceKey.IMAGE_IO);

	public Jp2kParametersPanel(Jp2kEncodeParam param) {
		parameters = param;
		buildUi();
	}

	/**
	 * The add... methods run in this order, which is the order their components are added to the
	 * panel.
	 */
	void buildUi() {

		final String titleJp2kParams = "JP2K parameters";
		border = CezanneBorderFactory.createTitledBorder(null, resources.lookup("jp2kparams"),
				4, 2);
		setBorder(border);
		setLayout(new CezanneBoxLayout(this, 1));

		addLossyCheckBox();
		addBitsPerPixelField();
		addBitsToCalcImageSizeField();
		addQualityField();
		addImageInfoLabels();
	}

	void addLossyCheckBox() {

		final String label = resources.lookup("jp2klossy");

		final JCheckBox checkBox = new JCheckBox(label);
		checkBox.addActionListener(new LossyCheckBoxListener(this, checkBox));
		// In Swing, setSelected does not fire an action event, so the listener added just above
		// does not write this initial value back.
		checkBox.setSelected(parameters.lossy);

		add(checkBox);
	}

	void addBitsPerPixelField() {

		final String titleBitsPerPixel = "bits per pixel";
		final String title = resources.lookup("jp2kbitsPerPixel");
		final JPanel panel = new JPanel();
		panel.setLayout(new CezanneBoxLayout(panel, 1));

		final TitledBorder titledBorder = CezanneBorderFactory.createTitledBorder(null, title,
				4, 2);

		panel.setBorder(titledBorder);

		// The property is seeded before the listener exists, so it holds the field's starting
		// value even if the user never edits it; both take parameters.tileWidth.
		System.setProperty("jemSpecial.bitsPerPixel", "" + parameters.tileWidth);
		final JTextField size = new JTextField("" + parameters.tileWidth);
		// Attached after the initial text is set, so creating the field does not trigger the
		// listener.
		size.getDocument().addDocumentListener(new BitsPerPixelListener(this, size));
		panel.add(size);
		add(panel);
	}

	void addBitsToCalcImageSizeField() {
		final String titleBitsToCalcImageSize = "bits to calc image size";
		final String title = resources.lookup("jp2kbitsToCalcImageSize");
		final JPanel panel = new JPanel();
		panel.setLayout(new CezanneBoxLayout(panel, 1));

		final TitledBorder titledBorder = CezanneBorderFactory.createTitledBorder(null, title,
				4, 2);

		panel.setBorder(titledBorder);

		// Seeded the same way as the bits per pixel property, from the same tileWidth value.
		System.setProperty("jemSpecial.bitsToCalcImageSize", "" + parameters.tileWidth);
		final JTextField size = new JTextField("" + parameters.tileWidth);
		size.getDocument().addDocumentListener(new BitsToCalcImageSizeListener(this, size));
		panel.add(size);
		add(panel);
	}

	void addQualityField() {
		final String titleBitsPerPixel = "quality";
		final String title = resources.lookup("jp2kquality");
		final JPanel panel = new JPanel();
		panel.setLayout(new CezanneBoxLayout(panel, 0));

		final TitledBorder titledBorder = CezanneBorderFactory.createTitledBorder(null, title,
				4, 2);

		panel.setBorder(titledBorder);

		// No property is seeded here: QualityListener writes the parsed double straight into
		// parameters.rate, which already holds the shown starting value.
		final JTextField size = new JTextField("" + parameters.rate);
		size.getDocument().addDocumentListener(new QualityListener(this, size));
		panel.add(size);
		add(panel);
	}

	void addImageInfoLabels() {

		final String titleBitsRequired = "bits required:";
		final String titleBitsStored = "bits stored:";
		final String titleBitsAllocated = "bits allocated:";
		final String titleRaster = "raster object";
		final String titleColorModel = "color model";

		final String labelBitsRequired = resources.lookup("jp2kbitsRequired");
		final String labelBitsStored = resources.lookup("jp2kbitsStored");
		final String labelBitsAllocated = resources.lookup("jp2kbitsAllocated");
		final String labelRaster = resources.lookup("jp2kraster");
		final String labelColorModel = resources.lookup("jp2kcolorModel");
		JPanel panel = new JPanel();
		panel.setLayout(new CezanneBoxLayout(panel, 1));

		panel.add(new JLabel(labelBitsRequired + " " + parameters.tileWidth));
		panel.add(new JLabel(labelBitsStored + " " + parameters.tileHeight));
		panel.add(new JLabel(labelBitsAllocated + " " + parameters.numLevels));

		final JLabel rasterLabel = new JLabel(labelRaster);
		// Both tool tips start empty and stay that way when decodeImage returns null.
		rasterLabel.setToolTipText("");
		panel.add(rasterLabel);

		final JLabel colorModelLabel = new JLabel(labelColorModel);
		colorModelLabel.setToolTipText("");
		panel.add(colorModelLabel);

		// Decoding runs while the panel is being constructed, on the thread that builds it.
		final BufferedImage image = decodeImage();

		if (image != null) {
			rasterLabel.setToolTipText("" + image.getRaster().toString());
			colorModelLabel.setToolTipText("" + image.getColorModel().toString());
		}

		add(panel);

	}

	/**
	 * Builds a preview image from the first frame of the DICOM image's pixel data. It returns
	 * null when no DICOM image is set or its pixel data is not loaded. Pixel data that is neither
	 * byte nor short is taken as packed RGB ints.
	 */
	BufferedImage decodeImage() {

		BufferedImage bufimg = null;

		if (parameters.dicomObject == null) {
			return bufimg;
		}

		PixelDataState pixelState = parameters.dicomObject.getImageState().getPixelDataState();
		PixelData pixeldata = pixelState.getPixelData();
		Object pixels = pixeldata != null ? pixeldata.getData3() : null;
		// A multi-frame buffer holds one array per frame; only the first frame is used.
		if (pixels instanceof Object[]) {
			pixels = ((Object[]) pixels).length > 0 ? ((Object[]) pixels)[0] : null;
		}
		if (pixels == null) {
			return bufimg;
		}

		int iWidth = pixelState.getWidth();
		int iHeight = pixelState.getHeight();
		int imageSize = iWidth * iHeight;

		// Counts whole frames in a flat array; for example a 512x512 image held in a short[] of
		// 786432 elements gives 3, and integer division drops any partial frame.
		int numberOfImages = Array.getLength(pixels) / imageSize;
		// only the first image of a multi-image buffer is used
		int idx = 0;

		int[] intPixData = null;
		short[] shortPixData = null;
		byte[] bytePixData = null;

		// Only a buffer holding more than one image needs a separate array to copy the first frame
		// into; a single image array is passed on without copying.
		if (numberOfImages > 1) {
			if (pixels instanceof byte[]) {
				bytePixData = new byte[imageSize];
			} else if (pixels instanceof short[]) {
				shortPixData = new short[imageSize];
			} else {
				intPixData = new int[imageSize];
			}
		}

		if (pixels instanceof byte[]) {

			if (numberOfImages > 1) {

				final byte[] temp = (byte[]) pixels;
				// idx is 0, so this copies elements 0 through imageSize - 1, the first image.
				System.arraycopy(temp, idx * imageSize, bytePixData, 0, imageSize);

			} else {
				bytePixData = (byte[]) pixels;
			}
			bufimg = ImageCreator.createGray8Image(bytePixData, iWidth, iHeight, null);
		} else if (pixels instanceof short[]) {

			if (numberOfImages > 1) {

				final short[] temp = (short[]) pixels;
				System.arraycopy(temp, idx * imageSize, shortPixData, 0, imageSize);

			} else {
				shortPixData = (short[]) pixels;
			}

			bufimg = ImageCreator.createGray16Image(shortPixData, iWidth, iHeight, null);
		} else if (pixels instanceof int[]) {

			if (numberOfImages > 1) {

				final int[] temp = (int[]) pixels;
				System.arraycopy(temp, idx * imageSize, intPixData, 0, imageSize);

			} else {
				intPixData = (int[]) pixels;
			}
			bufimg = ImageCreator.createRgbImage(intPixData, iWidth, iHeight, null);
		}

		// A pixel array that is not byte[], short[] or int[] reaches here with bufimg still null.
		return bufimg;

	}
}
