/*
 * Shows one orientation letter, chosen by index, in a single-cell grid holding one OverlayLine.
 * updateConfiguration is the single refresh path: the constructor calls it with null, and a
 * subclass calls it with new properties. It takes visibility, font and letter text from the
 * OrientationLetterOverlay.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents;

import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotation.OrientationLetterOverlay;
import com.fenvonor.rendering.overlays.annotation.RenderingHintsOverlay;
import com.fenvonor.rendering.overlays.components.TextEntry;
import com.fenvonor.rendering.overlays.components.OverlayLine;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.Font;

import javax.swing.JComponent;

public class OrientationLetterComponent extends JComponent
{
    private OverlayLine letterLabel;

    /**
     * Position in the overlay's orientation letter array; it must be within that array's bounds.
     */
    private int index;

    protected OrientationLetterOverlay overlayConfig;

    /**
     * Last font applied, compared by identity rather than equals.
     */
    private Font font = null;

    private RenderingHintsOverlay textSettings;

    public OrientationLetterComponent(OrientationLetterOverlay overlay, int initIndex)
    {
        this.overlayConfig = overlay;
        this.index = initIndex;
        setLayout(new CezanneGridLayout(1, 1));
        // The key embeds the index, so each corner's letter line gets a distinct key such as
        // ORIENTATION_LETTER2.
        TextEntry keyValue = new TextEntry("ORIENTATION_LETTER" + String.valueOf(initIndex), "");
        this.textSettings = new RenderingHintsOverlay(overlay.getOverlayModel());
        this.letterLabel = new OverlayLine(this.textSettings, keyValue);

        // A null argument means keep the current properties and only refresh the display.
        updateConfiguration(null);

        add(this.letterLabel);
    }

    /**
     * New properties go to the text settings and the overlay before anything is read, so every
     * later check uses them.
     */
    public void updateConfiguration(OverlayProperties newModel)
    {
        if (newModel != null)
        {
            this.textSettings.setOverlayModelSilently(newModel);
            this.overlayConfig.setOverlayModelSilently(newModel);
        }

        // A series-painted overlay hides the letter and returns early. Font and text are then left
        // as they were until a later call.
        if (this.overlayConfig.isSeriesPainted())
        {
            this.letterLabel.setVisible(false);
            return;
        }

        int fontSize = OverlayLayout2.computeFontSize(this.overlayConfig.getViewportSize().width,
                this.overlayConfig.getViewportSize().height, this.overlayConfig.getGlobalPaintProperties());

        Font computedFont = FontSizer.getFont(fontSize);

        // Identity comparison means a new but equal Font object is still applied, which only costs
        // a redundant setFont.
        if (computedFont != this.font)
        {
            this.font = computedFont;
            this.letterLabel.setFont(this.font);
            setFont(this.font);
        }

        // After the series check, visibility follows isMammoGlobalPaintEnabled.
        if (this.overlayConfig.isMammoGlobalPaintEnabled())
        {
            this.letterLabel.setVisible(true);
        }
        else
        {
            this.letterLabel.setVisible(false);
        }

        String[] orientationLetters = this.overlayConfig.getOrientationLetters();

        if (orientationLetters != null)
        {
            String orientationLetter = orientationLetters[this.index];

            // The text changes only for a non-null letter that differs, ignoring case, from the
            // current label text.
            if ((orientationLetter != null) && !orientationLetter.equalsIgnoreCase(this.letterLabel.getText()))
            {
                if (this.overlayConfig.isDicomInfoFiltered() && orientationLetter.equals("P"))
                {
                    // Boolean.getBoolean is true only when that system property equals "true"
                    // ignoring case. Then, with DICOM info filtered, a "P" is shown as empty.
                    if (Boolean.getBoolean("jx.vb.suppressPosteriorLetterOnMammos"))
                    {
                        orientationLetter = "";
                    }
                }

                // A trailing space is appended to each shown letter.
                this.letterLabel.updateText(orientationLetter + " ");
            }
            else if (orientationLetter == null)
            {
                // A null entry clears the label rather than leaving the previous letter.
                this.letterLabel.updateText("");
            }
        }
    }
}
