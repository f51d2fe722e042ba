/*
 * Stacks the text blocks of one image corner vertically, taking their content, visibility,
 * alignment and fonts from a shared AbstractTextOverlay model. The constructor registers the
 * component as a listener on that model, and subclasses supply propertyChange. build() must run
 * after construction: it sets the layout, creates all five OverlayTextBlock instances and then
 * adds only those the corner index selects. Corner 0 gets patient info and image number, corner 2
 * gets window level, corner 1 gets frame number, and every corner gets the user-defined lines.
 * computeFont derives a font from the viewport size, and both ellipsize and updateFonts use it.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents;

import com.fenvonor.dicomTk.imaging.AnnotationText;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotation.AbstractTextOverlay;
import com.fenvonor.rendering.overlays.annotation.RenderingHintsOverlay;
import com.fenvonor.rendering.overlays.components.OverlayTextBlock;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

public abstract class AbstractCornerComponent extends JComponent implements PropertyChangeListener
{
    private static final long serialVersionUID = 8386961038937310728L;

    /**
     * Prefix passed to ComponentNames.nameWithSuffix for every text block, combined with a
     * per-block suffix.
     */
    protected static final String LIST_KEY = "List";

    protected AbstractTextOverlay overlayModel;

    // Corner index: 0 and 2 are the left-hand corners, 1 and 3 the right-hand corners.
    protected int corner;

    protected OverlayTextBlock userDefinedInfo;

    protected OverlayTextBlock windowLevelInfo;

    protected OverlayTextBlock patientInfo;

    protected OverlayTextBlock frameInfo;

    protected OverlayTextBlock imageNumberInfo;

    /**
     * Font last applied by updateFonts. It is null until the first call, so that first call always
     * applies a font.
     */
    protected Font currentFont = null;

    public AbstractCornerComponent(AbstractTextOverlay initOverlayModel, int initCorner)
    {
        this.overlayModel = initOverlayModel;
        this.corner = initCorner;
        // Registered here, before build(), so model events can arrive while the blocks are still
        // null; updateFonts guards against that.
        initOverlayModel.addModelListener((PropertyChangeListener)this);
    }

    protected void setupLayout()
    {
        setLayout(new CezanneBoxLayout(this, BoxLayout.PAGE_AXIS));
    }

    /**
     * The create steps must precede the add steps and the orientation step, because those
     * dereference the block fields. Each call creates and adds a fresh set of children without
     * removing earlier ones, so one call per component keeps a single set. The PAGE_AXIS layout
     * shows children top to bottom in add order.
     */
    public void build()
    {
        setupLayout();

        createPatientInfo();
        createUserDefinedInfo();
        createImageNumberInfo();
        createWindowLevelInfo();
        createFrameInfo();

        if (this.corner == 0)
        {
            addPatientInfo();
            addImageNumber();
        }

        if (this.corner == 2)
        {
            addWindowLevel();
        }

        // Runs for every corner, so the user-defined block is always added, even when it ends up
        // hidden.
        addImageInfo(this.overlayModel.getImageFrames());

        if (this.corner == 1)
        {
            addFrameNumber();
        }

        // Right-hand corners switch to RIGHT_TO_LEFT unless the alignment is exactly LEFT_ALIGNED,
        // so a null or any other alignment counts as right. Left-hand corners switch only for
        // RIGHT_ALIGNED. The image number block is never reoriented.
        if ((this.corner == 1 || this.corner == 3)
                && !OverlayAlignment.LEFT_ALIGNED.equals(this.overlayModel.getOverlayAlignment()))
        {
            this.userDefinedInfo.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            this.frameInfo.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        else
            if ((this.corner == 0 || this.corner == 2)
                    && OverlayAlignment.RIGHT_ALIGNED.equals(this.overlayModel.getOverlayAlignment()))
            {
                this.userDefinedInfo.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                this.windowLevelInfo.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                this.patientInfo.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            }
    }

    // Cuts the text from the left and prefixes dots until it fits into the available width.
    protected String ellipsize(String text)
    {
        // Measures with the viewport-derived font, not the component's current font, so the result
        // matches what updateFonts will apply.
        Font font = computeFont();
        String result = text;

        FontMetrics metrics = getFontMetrics(font);
        int width = metrics.stringWidth(text);
        // Available width is the viewport width minus one line height minus 20 pixels. If that is
        // zero or negative, the text is returned unchanged.
        int maxWidth = this.overlayModel.getViewportSize().width - this.overlayModel.getLineHeight()
                - 20;

        if (maxWidth > 0 && width > maxWidth)
        {
            int limit = text.length();
            // The limit starts at the full length and drops by 3 each pass, e.g. 40, 37, 34. The
            // width is remeasured on the dotted result each time. The loop ends when the text fits
            // or the limit reaches zero or below; in the latter case the last attempt is returned
            // even if it is still too wide.
            while ((width > maxWidth) && (limit > 0))
            {
                int elipsesLength = 3;
                String trimText = StringTool.truncateLeft(text, limit);
                limit -= elipsesLength;
                result = StringTool.padLeft(trimText, '.', trimText.length() + elipsesLength);
                width = getFontMetrics(font).stringWidth(result);
            }
        }

        return result;
    }

    /**
     * Lines are filled only when the model reports isFlippedInBoth. Each AnnotationText is
     * upserted under the key made from its joined tag numbers, at line index 0, 1, 2 and so on. If
     * no line was written, the block stays in the layout but is hidden. A 2-pixel-high rigid area
     * goes above it as a gap.
     */
    private void addImageInfo(List<AnnotationText> imageFrames)
    {
        int line = 0;

        if (this.overlayModel.isFlippedInBoth())
        {
            for (AnnotationText frame : imageFrames)
            {
                List tags = frame.getTags();
                String text = frame.getText();

                String tagNumbersKey = OverlayTextBlock.joinTagNumbers(tags);

                text = ellipsize(text);
                this.userDefinedInfo.upsertLine(tagNumbersKey, text, line++);
            }
        }

        if (line == 0)
        {
            this.userDefinedInfo.setVisible(false);
        }

        add(Box.createRigidArea(new Dimension(this.userDefinedInfo.getWidth(), 2)));
        add(this.userDefinedInfo);
    }

    private void addPatientInfo()
    {
        // The lines are set whether or not the block is shown, so only its visibility depends on
        // isEnabledInBoth.
        this.patientInfo.setLines("PATIENT_INFO", this.overlayModel.getInfoLines());

        if (this.overlayModel.isEnabledInBoth())
            {
                this.patientInfo.setVisible(true);
            }
            else
            {
                this.patientInfo.setVisible(false);
            }

        add(Box.createRigidArea(new Dimension(this.patientInfo.getWidth(), 2)));
        add(this.patientInfo);
    }

    /**
     * Visibility follows isHighlightedInBoth. Unlike the other blocks, no spacer is added above
     * this one.
     */
    private void addWindowLevel()
    {
        List textLines = this.overlayModel.getTextLines();
        this.windowLevelInfo.setLines("WINDOW_LEVEL", textLines);

        if (this.overlayModel.isHighlightedInBoth())
            {
                this.windowLevelInfo.setVisible(true);
            }
            else
            {
                this.windowLevelInfo.setVisible(false);
            }

        add(this.windowLevelInfo);
    }

    private void addFrameNumber()
    {
        // The frame block joins the layout only when the marker is shown and the suffix is
        // non-empty; otherwise it is never added to this corner.
        if (this.overlayModel.isMarkerShown())
        {
            if (this.overlayModel.getSuffix().isEmpty() == false)
            {
                this.frameInfo.setLine("FRAME_NUMBER", this.overlayModel.getSuffix());

                add(this.frameInfo);
            }
        }
    }

    private void createWindowLevelInfo()
    {
        // Each create method builds its block the same way: the corner's alignment factor, its own
        // RenderingHintsOverlay, white text on a non-opaque background, and the model's overlay
        // font until updateFonts replaces it.
        this.windowLevelInfo = new OverlayTextBlock(getAlignmentFactor(), createTextSettings());
        ComponentNames.nameWithSuffix(this.windowLevelInfo, LIST_KEY, "WindowLevel");

        this.windowLevelInfo.setBackground(Color.black);
        this.windowLevelInfo.setForeground(Color.white);
        this.windowLevelInfo.setOpaque(false);

        this.windowLevelInfo.setFont(this.overlayModel.getOverlayFont());
    }

    private void createPatientInfo()
    {

        this.patientInfo = new OverlayTextBlock(getAlignmentFactor(), createTextSettings());
        ComponentNames.nameWithSuffix(this.patientInfo, LIST_KEY, "PatientInfo");

        this.patientInfo.setBackground(Color.black);
        this.patientInfo.setForeground(Color.white);
        this.patientInfo.setOpaque(false);

        this.patientInfo.setFont(this.overlayModel.getOverlayFont());
    }

    private void createUserDefinedInfo()
    {

        this.userDefinedInfo = new OverlayTextBlock(getAlignmentFactor(), createTextSettings());
        ComponentNames.nameWithSuffix(this.userDefinedInfo, LIST_KEY, "UserDefined");

        this.userDefinedInfo.setBackground(Color.black);
        this.userDefinedInfo.setForeground(Color.white);
        this.userDefinedInfo.setOpaque(false);

        this.userDefinedInfo.setFont(this.overlayModel.getOverlayFont());
    }

    private void createFrameInfo()
    {

        this.frameInfo = new OverlayTextBlock(getAlignmentFactor(), createTextSettings());
        ComponentNames.nameWithSuffix(this.frameInfo, LIST_KEY, "Frame");

        this.frameInfo.setBackground(Color.black);
        this.frameInfo.setForeground(Color.white);
        this.frameInfo.setOpaque(false);

        this.frameInfo.setFont(this.overlayModel.getOverlayFont());
    }

    private void createImageNumberInfo()
    {

        this.imageNumberInfo = new OverlayTextBlock(getAlignmentFactor(), createTextSettings());
        ComponentNames.nameWithSuffix(this.imageNumberInfo, LIST_KEY, "ImageNumber");

        this.imageNumberInfo.setBackground(Color.black);
        this.imageNumberInfo.setForeground(Color.white);
        this.imageNumberInfo.setOpaque(false);

        this.imageNumberInfo.setFont(this.overlayModel.getOverlayFont());
    }

    private void addImageNumber()
    {
        String line = this.overlayModel.getPrefix();
        // The model prefix is trimmed before display, so surrounding whitespace never shows.
        this.imageNumberInfo.setLine("JIVE_IMAGE_NUMBER", line.trim());

        if (this.corner == 0)
        {
            if (this.overlayModel.isTextVisible())
            {
                this.imageNumberInfo.setVisible(true);
            }
            else
            {
                this.imageNumberInfo.setVisible(false);
            }

            // Inserting at getComponentCount() appends the block at the end, below the patient
            // info block already added for corner 0.
            add(this.imageNumberInfo, getComponentCount());
        }
    }

    /**
     * Applies a font to all blocks only when computeFont differs by equals from the last one
     * applied, avoiding needless relayouts. The null checks let it run before build() has created
     * the blocks.
     */
    protected void updateFonts()
    {
        Font font = computeFont();

        if (this.currentFont == null || this.currentFont.equals(font) == false)
        {
            this.currentFont = font;

            if (this.windowLevelInfo != null)
            {
                this.windowLevelInfo.setFont(this.currentFont);
            }

            if (this.patientInfo != null)
            {
                this.patientInfo.setFont(this.currentFont);
            }

            if (this.userDefinedInfo != null)
            {
                this.userDefinedInfo.setFont(this.currentFont);
            }

            if (this.frameInfo != null)
            {
                this.frameInfo.setFont(this.currentFont);
            }

            if (this.imageNumberInfo != null)
            {
                this.imageNumberInfo.setFont(this.currentFont);
            }
        }
    }

    protected Font computeFont()
    {
        // The font size depends on the viewport width and height plus the global paint properties;
        // FontSizer then turns that size into a Font.
        int fontSize = OverlayLayout2.computeFontSize(this.overlayModel.getViewportSize().width,
                this.overlayModel.getViewportSize().height, this.overlayModel.getGlobalPaintProperties());

        return FontSizer.getFont(fontSize);
    }

    /**
     * Returns 0.0 for left alignment and 1.0 for right. Corners 0 and 2 align right only for
     * RIGHT_ALIGNED. Corners 1 and 3 align left only for LEFT_ALIGNED, so corner 3 with a null
     * alignment gives 1.0. Any other corner value gives 0.0.
     */
    protected float getAlignmentFactor()
    {
        OverlayAlignment orientation = this.overlayModel.getOverlayAlignment();

        switch (this.corner)
        {
            case 0:

                return OverlayAlignment.RIGHT_ALIGNED.equals(orientation) ? 1.0f : 0.0f;

            case 2:

                return OverlayAlignment.RIGHT_ALIGNED.equals(orientation) ? 1.0f : 0.0f;

            case 1:

                return OverlayAlignment.LEFT_ALIGNED.equals(orientation) ? 0.0f : 1.0f;

            case 3:

                return OverlayAlignment.LEFT_ALIGNED.equals(orientation) ? 0.0f : 1.0f;

            default:

                return 0.0f;
        }
    }

    /**
     * Returns a new instance on every call, so each text block holds its own settings object built
     * from the model's overlay properties.
     */
    protected RenderingHintsOverlay createTextSettings()
    {
        return new RenderingHintsOverlay(this.overlayModel.getOverlayModel());
    }

}
