package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.dicomTk.imaging.pixel.BytePixelData;
import com.fenvonor.dicomTk.imaging.pixel.IntPixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.ShortPixelData;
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

/**
 * Edits a Jp2kEncodeParam in place. The listeners write user input straight into it or into system
 * properties, so there is no separate apply step.
 */
public class Jp2kParametersPanel extends JComponent {

	/**
	 * Shared with the listeners, which change its fields. The reference itself is never replaced.
	 */
	final Jp2kEncodeParam parameters;

	private TitledBorder border;

	IconResourceManager resources = ResourceRegistry.getBundle(ResourceKey.IMAGE_IO);

	public Jp2kParametersPanel(Jp2kEncodeParam param) {
		parameters = param;
		buildUi();
	}

	/**
	 * Controls are added in the order of these calls, so reordering the calls reorders them on
	 * screen.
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
		// setSelected fires no action event, so the listener attached above does not write back
		// into the parameters here.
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

		// The property is seeded with the value the field shows, so it holds a value even if the
		// field is never edited.
		System.setProperty("jemSpecial.bitsPerPixel", "" + parameters.tileWidth);
		final JTextField size = new JTextField("" + parameters.tileWidth);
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

		// Seeded the same way as the bits-per-pixel property, from the same source value.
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

		// This field writes back into parameters.rate rather than into a system property.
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
		rasterLabel.setToolTipText("");
		panel.add(rasterLabel);

		final JLabel colorModelLabel = new JLabel(labelColorModel);
		colorModelLabel.setToolTipText("");
		panel.add(colorModelLabel);

		// The image is decoded while the panel is built. A null image leaves both tooltips empty.
		final BufferedImage image = decodeImage();

		if (image != null) {
			rasterLabel.setToolTipText("" + image.getRaster().toString());
			colorModelLabel.setToolTipText("" + image.getColorModel().toString());
		}

		add(panel);

	}

	/**
	 * Builds a preview image from the first frame of the DICOM object's pixel data. It returns
	 * null when no DICOM object is set. Pixel data that is neither byte nor short is cast to
	 * IntPixelData.
	 */
	BufferedImage decodeImage() {

		BufferedImage bufimg = null;

		if (parameters.dicomObject == null) {
			return bufimg;
		}

		PixelData pixeldata = parameters.dicomObject.getImageData().getPixelBuffer().getPixelData();

		int iWidth = parameters.dicomObject.attributes.getImageModule().getImageWidth();
		int iHeight = parameters.dicomObject.attributes.getImageModule().getImageHeight();
		// The frame count below divides by this, so a zero width or height throws
		// ArithmeticException.
		int imageSize = iWidth * iHeight;

		// Integer division: 3 × 512 × 512 elements with a 512 × 512 frame gives 3, and a partial
		// trailing frame is dropped.
		int numberOfImages = Array.getLength(pixeldata.getPixelArray()) / imageSize;
		// only the first image of a multi-image buffer is used
		int idx = 0;

		int[] intPixData = null;
		short[] shortPixData = null;
		byte[] bytePixData = null;

		// A frame-sized buffer is needed only when the data holds several frames. A single frame
		// uses the backing array directly.
		if (numberOfImages > 1) {
			if (pixeldata instanceof BytePixelData) {
				bytePixData = new byte[imageSize];
			} else if (pixeldata instanceof ShortPixelData) {
				shortPixData = new short[imageSize];
			} else {
				intPixData = new int[imageSize];
			}
		}

		int bitsRequired = parameters.dicomObject.attributes.getImageModule()
				.getBitsRequiredForPixelData();
		int bitsCalcImgSize = 0;
		byte[] concatenated = null;

		if (pixeldata instanceof BytePixelData) {

			if (numberOfImages > 1) {

				final byte[] temp = ((BytePixelData) pixeldata).getBytePixels();
				// Copies frame idx out of the contiguous buffer. With idx 0 that is elements 0 to
				// imageSize - 1.
				System.arraycopy(temp, idx * imageSize, bytePixData, 0, imageSize);

			} else {
				bytePixData = ((BytePixelData) pixeldata).getBytePixels();
			}
			bufimg = ImageCreator.createByteImage(bytePixData, 0, iWidth, iHeight, null,
					bitsRequired);
		} else if (pixeldata instanceof ShortPixelData) {

			if (numberOfImages > 1) {

				final short[] temp = ((ShortPixelData) pixeldata).getShortPixels();
				System.arraycopy(temp, idx * imageSize, shortPixData, 0, imageSize);

			} else {
				shortPixData = ((ShortPixelData) pixeldata).getShortPixels();
			}

			bufimg = ImageCreator.createShortImage(shortPixData, 0, iWidth, iHeight, null,
					bitsRequired,
					 parameters.dicomObject.attributes.getImageModule().isPixelRepresentationSigned());
		} else {

			if (numberOfImages > 1) {

				final int[] temp = ((IntPixelData) pixeldata).getIntPixels();
				System.arraycopy(temp, idx * imageSize, intPixData, 0, imageSize);

			} else {
				intPixData = ((IntPixelData) pixeldata).getIntPixels();
			}
			// Unlike the byte and short paths, this call passes no bit depth or signedness.
			bufimg = ImageCreator.createIntImage(intPixData, iWidth, iHeight, false);
		}

		return bufimg;

	}
}
