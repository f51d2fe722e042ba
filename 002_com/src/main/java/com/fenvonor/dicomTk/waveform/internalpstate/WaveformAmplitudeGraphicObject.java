package com.fenvonor.dicomTk.waveform.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectType;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectUtilities;
import com.fenvonor.dicomTk.model.internalpstate.TextObject;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.text.DecimalFormat;

/**
 * Class for waveform amplitude annotation graphic objects
 */
public class WaveformAmplitudeGraphicObject extends WaveformAbstractStraightLineGraphicObject {

    //---------------------------------------------------------------------------------------------
    // constructor
    //---------------------------------------------------------------------------------------------
    public WaveformAmplitudeGraphicObject() {

        setGraphicType(GraphicObjectType.WAVEFORM_AMPLITUDE);
        canFilled = false;
        canDisplayRelative = false;

        // for displaying height mark
        textOffsetX = 10;    // 10 px horizontal distance from one of the points

        // now do this
        this.text = new TextObject();
        this.text.setAnchorPointVisible(false);
        this.text.setTextImageRelative(true);
        this.text.setTextJustification("LEFT");
        this.text.setText("0 mV");

        text.setFirstStateIsRotated();

        // The amplitude line is vertical, so paint forces x2 to equal x1 and only the y values
        // vary.
        isHorizontalLine = false;
    }   // constructor

    @Override
    public String berechnen(DicomImage dimg) {
        // positive values are below the baseline, but the G0 axis is reversed in waveform window
        double dpixels_y = (graphicData[3] - graphicData[1]);
        // transform distance in pixels into screen pixels -> pixels_in_screenpixels
        PixelDataState pixelDataState = dimg.getPixelDataState();
        dpixels_y = pixelDataState.getUnrotatedDistanceX(dpixels_y); // "X" correct because rotation will
        // swap x and y!
        boolean isPixelDist = !pixelDataState.hasPixelSpacing();
        DecimalFormat mydf = new DecimalFormat("###0.000");
        mydf.setMinimumIntegerDigits(1);
        String textcontent = "";
        double mv;

        // distance in mm
        Double double_yDist_mm = dpixels_y;

        if (isWaveform) {
            // Example: a distance of 50 with gain 10 gives "5.000 mV". The format always shows
            // three decimals and at least one integer digit, such as "0.500".
            mv = Math.abs(double_yDist_mm) / globalGain;
            textcontent = mydf.format(mv) + " mV";
        } else if (isPixelDist) { // pixel differences
            // Without a waveform and with pixel spacing present, the label is an empty string.
            textcontent = "No waveform loaded.";
        }
        return textcontent;
    }

    /**
     * Updates the distance text and its position. Formats the distance
     * depending on Waveform loaded or not (=> "mV" or a hint text).
     */
    @Override
    protected void updateDistanceLabel(DicomImage dimg, Graphics2D g2d, Dimension panelSize, boolean isPrinting) {
        // update the distance text
        String textcontent = berechnen(dimg);
        // The label is centered vertically between the two points and placed at the line's x plus
        // textOffsetX. Example: y values 20 and 80 with a 12 px font give an anchor y of 44 plus
        // textOffsetY.
        double midY = (graphicData[1] + graphicData[3]) / 2;
        double rightX = graphicData[0];

        // transform points to the currently used sign
        text.setText(textcontent);
        int fontHeight = text.getFontHeight(g2d, panelSize, dimg.getZoomValues().getZoom(), dimg, isPrinting);

        // add the offsets to the points
        midY += textOffsetY - (fontHeight / 2);
        rightX += textOffsetX;

        // now set the points of the anchor
        GraphicObjectUtilities.setTextAccessoryParameters(text, rightX, midY, textcontent);
    }

}
