/*
 * Swing panel that edits a shared JP2KImageEncodeParam in place and shows facts about its source
 * image. Construction builds the controls from top to bottom: a lossy checkbox, two integer
 * fields, a quality field and a block of read-only labels. The checkbox and the quality field
 * write straight into the parameter object, while both integer fields publish their values as
 * JVM-wide system properties instead. The label block renders the first frame of the source pixel
 * data into a BufferedImage so that its raster and color model can be shown as tooltips.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.imageio.ImageConverter;
import com.fenvonor.imageio.JP2KImageEncodeParam;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.Array;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for editing JPEG 2000 encoding parameters.
 */
public class Jpeg2000ParametersPanel extends JComponent {

    /**
     * Owned by the caller and mutated by the listeners below, so whoever passed it in sees the
     * edits without any explicit apply step.
     */
    private final JP2KImageEncodeParam parameters;
    private TitledBorder border;
    /**
     * Resource bundle that supplies the label and border titles by key.
     */
    IconResourceManager strings = ResourceCache
            .getBundle(ResourcePath.IMAGE_IO);

    public Jpeg2000ParametersPanel(JP2KImageEncodeParam parameters) {
        this.parameters = parameters;
        initComponents();
    }

    /**
     * The call order here is the top-to-bottom order of the controls in the vertical box layout;
     * addInfoLabels also triggers the preview render, so that render runs during construction.
     */
    void initComponents() {
        final String TITLE = "JP2K parameters";
        border = CezanneBorderFactory.createTitledBorder(null, strings
                .lookup("jp2kparams"), TitledBorder.LEADING,
                TitledBorder.TOP);
        setBorder(border);

        setLayout(new CezanneBoxLayout(this, BoxLayout.Y_AXIS));
        addLossyOption();
        addBitsPerPixelField();
        addBitsToCalcImageSizeField();
        addQualityField();
        addInfoLabels();
    }

    void addLossyOption() {
        String title = strings.lookup("jp2klossy");
        final JCheckBox checkBox = new JCheckBox(title);

        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                parameters.lossy = checkBox.isSelected();
            }
        });

        // setSelected does not fire action events, so this only mirrors the current flag;
        // parameters.lossy changes only when the user clicks.
        checkBox.setSelected(parameters.lossy);
        add(checkBox);
    }

    void addBitsPerPixelField() {
        final String TITLE = "bits per pixel";
        String title = strings.lookup("jp2kbitsPerPixel");

        JPanel panel = new JPanel();
        panel.setLayout(new CezanneBoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(CezanneBorderFactory.createTitledBorder(null,
                title, TitledBorder.LEADING, TitledBorder.TOP));

        // Seeds the property from parameters.bitsRequired before any editing, so it holds a value
        // even if the field is never touched; this field never updates the parameter object
        // itself.
        System.setProperty("jemSpecial.bitsPerPixel", ""
                + parameters.bitsRequired);

        final JTextField jTextField = new JTextField(""
                + parameters.bitsRequired);
        jTextField.getDocument().addDocumentListener(new DocumentListener() {

            // Runs on every document change. Text rejected by StringTool.isDefined is skipped, and
            // unparseable text such as "1a" keeps the last stored value. Parsing normalizes the
            // input, so "012" is stored as "12".
            private void applyBitsPerPixel() {
                String str = jTextField.getText();
                if (StringTool.isDefined(str)) {
                    try {
                        System.setProperty(
                                "jemSpecial.bitsPerPixel",
                                ""
                                        + Integer.valueOf(str)
                                                .intValue());
                    } catch (NumberFormatException e) {
                        // incomplete or non-numeric input; keep the previous value
                    }
                }
            }

            // All three document callbacks route to the same parser, so insertions, deletions and
            // attribute changes are treated alike.
            public void removeUpdate(DocumentEvent documentEvent) {
                applyBitsPerPixel();
            }

            public void insertUpdate(DocumentEvent documentEvent) {
                applyBitsPerPixel();
            }

            public void changedUpdate(DocumentEvent documentEvent) {
                applyBitsPerPixel();
            }
        });
        panel.add(jTextField);
        add(panel);
    }

    void addBitsToCalcImageSizeField() {
        final String TITLE = "bits to calc image size";
        String title = strings.lookup("jp2kbitsToCalcImageSize");

        JPanel panel = new JPanel();
        panel.setLayout(new CezanneBoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(CezanneBorderFactory.createTitledBorder(null,
                title, TitledBorder.LEADING, TitledBorder.TOP));

        // Seeded from the same parameters.bitsRequired value as the bits-per-pixel property, so
        // both fields start with identical text.
        System.setProperty("jemSpecial.bitsToCalcImageSize", ""
                + parameters.bitsRequired);

        final JTextField jTextField = new JTextField(""
                + parameters.bitsRequired);
        jTextField.getDocument().addDocumentListener(new DocumentListener() {

            // Follows the same parse-and-publish rule as the bits-per-pixel field, but writes to
            // its own property key.
            private void applyBitsToCalcImageSize() {
                String str = jTextField.getText();
                if (StringTool.isDefined(str)) {
                    try {
                        System.setProperty(
                                "jemSpecial.bitsToCalcImageSize",
                                ""
                                        + Integer.valueOf(str)
                                                .intValue());
                    } catch (NumberFormatException e) {
                        // incomplete or non-numeric input; keep the previous value
                    }
                }
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                applyBitsToCalcImageSize();
            }

            public void insertUpdate(DocumentEvent documentEvent) {
                applyBitsToCalcImageSize();
            }

            public void changedUpdate(DocumentEvent documentEvent) {
                applyBitsToCalcImageSize();
            }
        });
        panel.add(jTextField);
        add(panel);
    }

    void addQualityField() {
        final String TITLE = "quality";
        String title = strings.lookup("jp2kquality");

        JPanel panel = new JPanel();
        panel.setLayout(new CezanneBoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(CezanneBorderFactory.createTitledBorder(null,
                title, TitledBorder.LEADING, TitledBorder.TOP));

        final JTextField jTextField = new JTextField(""
                + parameters.quality);
        jTextField.getDocument().addDocumentListener(new DocumentListener() {

            // Writes directly into parameters.quality on each keystroke. Typing "0.85" stores 0.0,
            // 0.0, 0.8 and finally 0.85 as the text grows, while "." alone fails to parse and
            // leaves the previous value.
            private void applyQuality() {
                String str = jTextField.getText();
                if (StringTool.isDefined(str)) {
                    try {
                        parameters.quality = Double.valueOf(str).doubleValue();
                    } catch (NumberFormatException e) {
                        // incomplete or non-numeric input; keep the previous value
                    }
                }
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                applyQuality();
            }

            public void insertUpdate(DocumentEvent documentEvent) {
                applyQuality();
            }

            public void changedUpdate(DocumentEvent documentEvent) {
                applyQuality();
            }
        });
        panel.add(jTextField);
        add(panel);
    }

    /**
     * The numbers are read once when the panel is built, so later edits to the parameter object do
     * not show up in these labels.
     */
    void addInfoLabels() {
        final String BITSREQUIRED = "bits required:";
        final String BITSSTORED = "bits stored:";
        final String BITSALLOCATED = "bits allocated:";
        final String RASTER = "raster object";
        final String COLORMODEL = "color model";

        String bitsRequired = strings.lookup("jp2kbitsRequired");
        String bitsStored = strings.lookup("jp2kbitsStored");
        String bitsAllocated = strings.lookup("jp2kbitsAllocated");
        String raster = strings.lookup("jp2kraster");
        String colorModel = strings.lookup("jp2kcolorModel");

        JPanel panel = new JPanel();
        panel.setLayout(new CezanneBoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JLabel(bitsRequired + " " + parameters.bitsRequired));
        panel.add(new JLabel(bitsStored + " " + parameters.bitsStored));
        panel.add(new JLabel(bitsAllocated + " " + parameters.bitsAllocated));

        JLabel rasterLabel = new JLabel(raster);
        // Tooltips start empty and stay that way when no preview can be built, for example when
        // parameters.source is null.
        rasterLabel.setToolTipText("");
        panel.add(rasterLabel);

        JLabel colorModelLabel = new JLabel(colorModel);
        colorModelLabel.setToolTipText("");
        panel.add(colorModelLabel);

        BufferedImage bufferedImage = createPreviewImage();
        if (bufferedImage != null) {
            rasterLabel.setToolTipText(""
                    + bufferedImage.getRaster().toString());
            colorModelLabel.setToolTipText(""
                    + bufferedImage.getColorModel().toString());
        }

        add(panel);
    }

    /**
     * Returns null when there is no source. Otherwise it renders only the first frame of the
     * source's pixel data and picks the ImageConverter overload by the concrete pixel-data type;
     * anything that is not byte or short data is treated as int data.
     */
    BufferedImage createPreviewImage() {

        if (parameters.source == null)
            return null;

        PixelData pixelData = parameters.source.getPixelData()
                .getFrameSource().getPixelData(false);

        int width = parameters.source.dicomObject.getImageModule()
                .getImageWidth();
        int height = parameters.source.dicomObject.getImageModule()
                .getImageHeight();

        // Despite its name this counts pixels, that is array elements, per frame: a 512 x 512
        // image gives 262144.
        int bytesPerFrame = width * height;
        // Frames are inferred from the array length, so 2621440 elements over 262144 per frame
        // gives 10; a zero width or height makes this integer division throw ArithmeticException.
        int frameCount = Array.getLength(pixelData.getDataArray()) / bytesPerFrame;

        int[] intArray = null;
        short[] shortArray = null;
        byte[] byteArray = null;

        Object raster = null;

        // A scratch array of one frame is only needed when several frames share one data array; a
        // single frame is passed through without copying.
        if (frameCount > 1) {
            if (pixelData instanceof ByteSingleFramePixelData) {
                byteArray = new byte[bytesPerFrame];
            } else if (pixelData instanceof ShortSingleFramePixelData) {
                shortArray = new short[bytesPerFrame];
            } else {
                intArray = new int[bytesPerFrame];
            }
        }

        int bitsRequired = parameters.source.dicomObject.getImageModule()
                .getBitsRequiredForPixelData();

        BufferedImage bufferedImage;

        // Fixed at zero, so the copies below always take the first frame, starting at element 0.
        int frame = 0;
        if (pixelData instanceof ByteSingleFramePixelData) {

            if (frameCount > 1)
                System.arraycopy(((ByteSingleFramePixelData) pixelData)
                        .getBytes(), frame * bytesPerFrame, byteArray, 0,
                        bytesPerFrame);
            else
                byteArray = ((ByteSingleFramePixelData) pixelData)
                        .getBytes();

            bufferedImage = ImageConverter.toBufferedImage(byteArray, 0,
                    width, height, null, bitsRequired);

        } else if (pixelData instanceof ShortSingleFramePixelData) {

            if (frameCount > 1)
                System.arraycopy(((ShortSingleFramePixelData) pixelData)
                        .getShortData(), frame * bytesPerFrame, shortArray,
                        0, bytesPerFrame);
            else
                shortArray = ((ShortSingleFramePixelData) pixelData)
                        .getShortData();

            // Short data also passes the signedness from the image module, so the converter knows
            // whether stored values are signed.
            bufferedImage = ImageConverter.toBufferedImage(shortArray, 0,
                    width, height, null, bitsRequired, parameters.source.dicomObject
                            .getImageModule()
                            .isPixelRepresentationSigned());
        } else { // ...instanceof IntSingleFramePixelData
            if (frameCount > 1)
                System.arraycopy(((IntSingleFramePixelData) pixelData)
                        .getIntData(), frame * bytesPerFrame, intArray, 0,
                        bytesPerFrame);
            else
                intArray = ((IntSingleFramePixelData) pixelData)
                        .getIntData();

            // Unlike the byte and short calls, this overload gets no offset, color model or bit
            // depth, so bitsRequired is not used for int data.
            bufferedImage = ImageConverter.toBufferedImage(intArray,
                    width, height, false);
        }
        return bufferedImage;
    }
}
