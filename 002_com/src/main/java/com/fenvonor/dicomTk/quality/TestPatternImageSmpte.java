/*
 * Builds an 8-bit grayscale test pattern in a byte array of columns × rows pixels, row by row,
 * then burns text labels into it. create8BitPatternArray fills the array that the constructor
 * allocates by calling createSmpte. createSmpte picks each pixel by testing it against a fixed
 * series of regions, then hands the same array to paintOverlayText. paintOverlayText renders the
 * labels into a transparent ARGB image, composites it onto a grayscale BufferedImage that holds a
 * copy of the pixels, and copies the result back. The inherited columns field selects one of two
 * layouts: 100-pixel boxes when columns exceed 900, and a half-size layout with 50-pixel boxes
 * otherwise.
 */
package com.fenvonor.dicomTk.quality;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class TestPatternImageSmpte extends TestPatternImageDefaults {

    /**
     * Pixel buffer with one gray byte per pixel in row-major order (index y*columns+x); it is
     * allocated once and every pixel is rewritten on each call to create8BitPatternArray.
     */
    private byte[]  image   = null;

    /**
     * The parent constructor runs first; the buffer size is columns*rows from the arguments, so
     * 1024 × 1024 gives 1,048,576 bytes.
     */
    public TestPatternImageSmpte(int columns, int rows, int monitorNr, BIT_DEPTH bitDepth) {
        super(columns, rows, monitorNr, bitDepth);
        image   = new byte[columns * rows];
    }
    
    /**
     * Returns the instance buffer itself rather than a new array, so a second call repaints the
     * array the caller already holds.
     */
    @Override
    protected byte[] create8BitPatternArray() {
        createSmpte(image, columns, rows, monitorNr);
        return image;
    }

    @Override
    protected short[] create12BitPatternArray() {
        return null;
    }
    
    /**
     * Pixel values come from all region tests run in a fixed order, and a later match overwrites
     * an earlier one: background 127, frame, grid, ramp, gray steps, 95%/5% patches, then
     * line-pair cells. Regions are placed relative to the image centre, and parts that fall
     * outside the image are never visited by the loops, so small images clip rather than fail.
     * Bytes above 127 are written as negative values, e.g. 255 as -1.
     */
    private static void createSmpte(byte[] image, int columns, int rows, int monitorNr) {
        // Large-layout anchors are centred: the ramp is 512 wide so it starts 256 left of centre,
        // and the step block is 600 wide so it starts 300 left of centre. For 1024 × 1024 this
        // gives rampstart 256, colorblock_x 212 and colorblock_y 412.
        int  rampstart = columns / 2 - 256;
        int  colorblock_y = rows / 2 - 100;
        int  colorblock_x = columns / 2 - 300;
        int  grid = 100;
        // For widths up to 900 every offset and size below is halved; for 800 × 600 this gives
        // rampstart 272, colorblock_x 250 and colorblock_y 250.
        if (columns <= 900) {
            // small SMPTE image
            grid = 50;
            rampstart = columns / 2 - 128;
            colorblock_y = rows / 2 - 50;
            colorblock_x = columns / 2 - 150;
        }
        // value starts as the background and is only ever replaced, so the order of the blocks
        // below is the precedence of the regions.
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                // 127 = gray background
                byte value = 127;
                // The left and top edges are also grid lines; this test adds the right and bottom
                // edges.
                if ((x == 0) || (y == 0) || (x == columns-1) || (y == rows-1)) {
                    // frame around the image in white
                    value = (byte) 255;
                }
                // Grid lines fall on multiples of the box size (0, 100, 200, ... in the large
                // layout), matching the "Each box is" label drawn later.
                if ((x % grid == 0) || (y % grid == 0)) {
                    // white grid on the whole image
                    value = (byte) 255;
                    // In the half-size layout, inside the top-left 99 × 99 square only grid pixels
                    // on row 50 stay white, so the vertical line at x = 50 is removed there and
                    // only the horizontal line remains.
                    if ((columns <= 900) && (x > 0) && (x < 100) && (y> 0) && (y < 100) && (y != 50)) {
                        //   remove white lines from the small crosshair in the top left corner
                        value = 127;
                    }
                }
                if (rampstart != -1) {
                    if (columns > 900) {
                        // Large ramp: 512 pixels wide across rows 25..124, two columns per gray
                        // level, so levels run 0..255 and x = rampstart+300 gets 150.
                        if ((x >= rampstart) && (x < rampstart+512) && (y >= 25) && (y < 125)) {
                            // horizontal smooth gray ramp in the middle of the image
                            value = (byte) ((x-rampstart) / 2);
                        }
                    }
                    else {
                        // Half-size ramp: 256 pixels wide across rows 25..74, one column per
                        // level; x-rampstart = 200 is cast to byte -56, which reads as 200
                        // unsigned.
                        if ((x >= rampstart) && (x < rampstart+256) && (y >= 25) && (y < 75)) {
                            // horizontal smooth gray ramp in the middle of the image
                            value = (byte) (x - rampstart);
                        }
                    }
                }
                // Two rows of six steps, each 100 wide and 100 high: the top row goes from 0% to
                // 50% in 10% steps and the bottom row from 50% to 100%.
                if (columns > 900) {
                    // black-gray block
                    if ((y >= colorblock_y) && (y < colorblock_y+100)) {
                        if ((x >= colorblock_x) && (x < colorblock_x+600)) {
                            // c is the step index 0..5 in the top row; x = colorblock_x+250 gives
                            // c = 2.
                            int c = (x-colorblock_x) / 100;
                            // The cast truncates the product, so 10% gives 25 and 30% gives 76.
                            value = (byte) (255.0 * (c / 10.0));                            
                        }
                    }
                    else if ((y >= colorblock_y+100) && (y < colorblock_y+200)) {
                        if ((x >= colorblock_x) && (x < colorblock_x+600)) {
                            // Bottom-row indices 5..10 repeat 50% as the first step and end with c
                            // = 10, which gives 255, stored as -1.
                            int c = 5 +(x-colorblock_x) / 100;
                            value = (byte) (255.0 * (c / 10.0));                            
                        }
                    }
                }
                else {
                    // black-gray block
                    if ((y >= colorblock_y) && (y < colorblock_y+50)) {
                        // Same steps at half size: boxes 50 wide and 50 high.
                        if ((x >= colorblock_x) && (x < colorblock_x+300)) {
                            int c = (x-colorblock_x) / 50;
                            value = (byte) (255.0 * (c / 10.0));                            
                        }
                    }
                    else if ((y >= colorblock_y+50) && (y < colorblock_y+100)) {
                        if ((x >= colorblock_x) && (x < colorblock_x+300)) {
                            int c = 5 +(x-colorblock_x) / 50;
                            value = (byte) (255.0 * (c / 10.0));                            
                        }
                    }
                }

                // Two framed patches. The first sits in rows colorblock_y-125..-26: a 600-wide
                // white band holding a 242 box and a black box. The second sits in rows
                // +225..+324: a black band holding a 12 box and a white box. The inner boxes are
                // 200 wide and 50 high, with 100 pixels of band at each side.
                if (columns > 900) {
                    if ((y >= colorblock_y-125) && (y < colorblock_y-25)) {
                        // Only the middle 50 rows of the 100-row band hold the inner boxes; the
                        // rows above and below them stay band color.
                        if ((y >= colorblock_y-100) && (y < colorblock_y-50)) {
                            if ((x >= colorblock_x+100) && (x < colorblock_x+300)) {
                                // 95% gray (-14 = 242)
                                value = (byte) -14;
                            }
                            else if ((x >= colorblock_x+300) && (x < colorblock_x+500)) {
                                // black 0
                                value = (byte) 0;
                            }
                            else if ((x >= colorblock_x) && (x < colorblock_x+600)) {
                                // white background
                                value = (byte) 255;
                            }
                        }
                        else if ((x >= colorblock_x) && (x < colorblock_x+600)) {
                            // white background
                            value = (byte) 255;
                        }
                    }
                    else if ((y >= colorblock_y+225) && (y < colorblock_y+325)) {
                        // dark/bright small
                        if ((y >= colorblock_y+250) && (y < colorblock_y+300)) {
                            if ((x >= colorblock_x+100) && (x < colorblock_x+300)) {
                                // 5% gray 12
                                value = (byte) 12;
                            }
                            else if ((x >= colorblock_x+300) && (x < colorblock_x+500)) {
                                // white (-1 = 255)
                                value = (byte) -1;
                            }
                            else if ((x >= colorblock_x) && (x < colorblock_x+600)) {
                                // black background
                                value = (byte) 0;
                            }
                        }
                        else if ((x >= colorblock_x) && (x < colorblock_x+600)) {
                            // black background
                            value = (byte) 0;
                        }
                    }
                }
                else {
                    // Half-size version: 50-row bands at colorblock_y-75 and +125, with 20-row
                    // inner boxes 100 wide.
                    if ((y >= colorblock_y-75) && (y < colorblock_y-25)) {
                        if ((y >= colorblock_y-60) && (y < colorblock_y-40)) {
                            if ((x >= colorblock_x+50) && (x < colorblock_x+150)) {
                                // 95% gray (-14 = 242)
                                value = (byte) -14;
                            }
                            else if ((x >= colorblock_x+150) && (x < colorblock_x+250)) {
                                // black 0
                                value = (byte) 0;
                            }
                            else if ((x >= colorblock_x) && (x < colorblock_x+300)) {
                                // white background
                                value = (byte) 255;
                            }
                        }
                        else if ((x >= colorblock_x) && (x < colorblock_x+300)) {
                            // white background
                            value = (byte) 255;
                        }
                    }
                    else if ((y >= colorblock_y+125) && (y < colorblock_y+175)) {
                        // dark/bright small
                        if ((y >= colorblock_y+140) && (y < colorblock_y+160)) {
                            if ((x >= colorblock_x+50) && (x < colorblock_x+150)) {
                                // 5% gray 12
                                value = (byte) 12;
                            }
                            else if ((x >= colorblock_x+150) && (x < colorblock_x+250)) {
                                // white (-1 = 255)
                                value = (byte) -1;
                            }
                            else if ((x >= colorblock_x) && (x < colorblock_x+300)) {
                                // black background
                                value = (byte) 0;
                            }
                        }
                        else if ((x >= colorblock_x) && (x < colorblock_x+300)) {
                            // black background
                            value = (byte) 0;
                        }
                    }
                }
                
                // Six 100 × 100 line-pair cells side by side in rows colorblock_y+350..+449, below
                // the lower patch band.
                if (columns > 900) {
                    if ((y >= colorblock_y+350) && (y  < colorblock_y+450)) {
                        // t picks the stripe direction and defaults to the row, which gives
                        // horizontal stripes; the phase uses absolute image coordinates, not
                        // offsets inside the cell.
                        int t = y;
                        // First cell: period 2 on t, so the lines are 1 pixel wide and alternate
                        // black and white.
                        if ((x >= colorblock_x) && (x < colorblock_x+100)) {
                            // Where the in-cell offsets sum to 100 or more (the lower-right
                            // triangle), t switches to the column and the stripes turn vertical.
                            // dy = 30, dx = 80 gives 110, so vertical; dy = 30, dx = 50 gives 80,
                            // so horizontal.
                            if ((y-(colorblock_y+350) + (x-colorblock_x)) >= 100) {
                                t = x;
                            }
                            // black a white
                            if (t % 2 == 0) {
                                value = 0;                                
                            }
                            else {
                                value = -1;
                            }
                        }
                        else if ((x >= colorblock_x+100) && (x < colorblock_x+200)) {
                            // Second cell: t % 4 < 2 gives 2-pixel lines at full contrast.
                            if ((y-(colorblock_y+350) + (x-(colorblock_x+100))) >= 100) {
                                t = x;
                            }
                            // black a white
                            if (t % 4 < 2) {
                                value = 0;                                
                            }
                            else {
                                value = -1;
                            }
                        }
                        else if ((x >= colorblock_x+200) && (x < colorblock_x+300)) {
                            // Third cell: 3-pixel lines (period 6); the vertical half uses x - 1,
                            // which shifts its stripes by one column.
                            if ((y-(colorblock_y+350) + (x-(colorblock_x+200))) >= 100) {
                                t = x - 1;
                            }
                            // black a white
                            if (t % 6 < 3) {
                                value = 0;                                
                            }
                            else {
                                value = -1;
                            }
                        }
                        else if ((x >= colorblock_x+300) && (x < colorblock_x+400)) {
                            // The last three cells keep 2-pixel lines at low contrast. -126 reads
                            // as 130 unsigned and -121 as 135, so the pairs are 130/127, 130/122
                            // and 135/122.
                            if ((y-(colorblock_y+350) + (x-(colorblock_x+300))) >= 100) {
                                t = x;
                            }
                            // black a white
                            if (t % 4 < 2) {
                                value = (byte) -126;
                            }
                            else {
                                value = (byte) 127;
                            }
                        }
                        else if ((x >= colorblock_x+400) && (x < colorblock_x+500)) {
                            if ((y-(colorblock_y+350) + (x-(colorblock_x+400))) >= 100) {
                                t = x;
                            }
                            // black a white
                            if (t % 4 < 2) {
                                value = (byte) -126;
                            }
                            else {
                                value = (byte) 122;
                            }
                        }
                        else if ((x >= colorblock_x+500) && (x < colorblock_x+600)) {
                            if ((y-(colorblock_y+350) + (x-(colorblock_x+500))) >= 100) {
                                t = x;
                            }
                            // black a white
                            if (t % 4 < 2) {
                                value = (byte) -121;
                            }
                            else {
                                value = (byte) 122;
                            }
                        }
                    }
                }
                else {
                    // Half-size cells: six 50 × 50 cells in rows colorblock_y+200..+249 with the
                    // same stripe rules; direction switches where the in-cell offsets sum to 50.
                    if ((y >= colorblock_y+200) && (y  < colorblock_y+250)) {
                        int t = y;
                        if ((x >= colorblock_x) && (x < colorblock_x+50)) {
                            if ((y-(colorblock_y+200) + (x-colorblock_x)) >= 50) {
                                t = x;
                            }
                            // black a white
                            if (t % 2 == 0) {
                                value = 0;                                
                            }
                            else {
                                value = -1;
                            }
                        }
                        else if ((x >= colorblock_x+50) && (x < colorblock_x+100)) {
                            if ((y-(colorblock_y+200) + (x-(colorblock_x+50))) >= 50) {
                                t = x;
                            }
                            // black a white
                            if (t % 4 < 2) {
                                value = 0;                                
                            }
                            else {
                                value = -1;
                            }
                        }
                        else if ((x >= colorblock_x+100) && (x < colorblock_x+150)) {
                            if ((y-(colorblock_y+200) + (x-(colorblock_x+100))) >= 50) {
                                t = x;
                            }
                            // black a white
                            if (t % 6 < 3) {
                                value = 0;                                
                            }
                            else {
                                value = -1;
                            }
                        }
                        else if ((x >= colorblock_x+150) && (x < colorblock_x+200)) {
                            if ((y-(colorblock_y+200) + (x-(colorblock_x+150))) >= 50) {
                                t = x;
                            }
                            // black a white
                            if (t % 4 < 2) {
                                value = (byte) -126;
                            }
                            else {
                                value = (byte) 127;
                            }
                        }
                        else if ((x >= colorblock_x+200) && (x < colorblock_x+250)) {
                            if ((y-(colorblock_y+200) + (x-(colorblock_x+200))) >= 50) {
                                t = x;
                            }
                            // black a white
                            if (t % 4 < 2) {
                                value = (byte) -126;
                            }
                            else {
                                value = (byte) 122;
                            }
                        }
                        else if ((x >= colorblock_x+250) && (x < colorblock_x+300)) {
                            if ((y-(colorblock_y+200) + (x-(colorblock_x+250))) >= 50) {
                                t = x;
                            }
                            // black a white
                            if (t % 4 < 2) {
                                value = (byte) -121;
                            }
                            else {
                                value = (byte) 122;
                            }
                        }
                    }

                }
                // Each pixel is stored once, after every region test has run.
                image[y * columns + x] = value;
            }
        }
        // Labels come last so they are composited over the finished pixels.
        paintOverlayText(image, columns, rows, colorblock_x, colorblock_y, monitorNr);
    }

    
    /**
     * Writes the legend into image in place. Text positions use the same colorblock anchors as
     * createSmpte, so each label lands on its box.
     */
    private static void paintOverlayText(byte[] image, int columns, int rows, int colorblock_x, int colorblock_y, int monitorNr) {
        // A new TYPE_INT_ARGB_PRE image starts fully transparent, so after compositing only the
        // glyph pixels alter the pattern.
        BufferedImage   overlayImage;
        // create an ARGB image
        overlayImage = new BufferedImage(columns, rows, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D  g = overlayImage.createGraphics();
        // Baselines at y = 20, 35, 70, 85 and 120 put the legend inside the top-left boxes.
        g.drawString("Size", 10, 70);
        g.drawString("" + columns + "x" + rows + " pix", 10, 85);
        g.drawString("Each box is", 10, 20);
        // -1 means no monitor number, so that line is left out.
        if (monitorNr != -1) {
            g.drawString("Monitor " + monitorNr, 10, 120);
        }
        if (columns > 900) {
            g.drawString("100x100 pix", 10, 35);
            g.setColor(Color.black);
            // The black "95%" at colorblock_y-70 falls in the 242 box rows (-100..-51) and the
            // white "5%" falls in the 12 box. Step labels sit 10 pixels below each row's top edge:
            // white on the darker top row, black on the brighter bottom row.
            g.drawString("95%", colorblock_x + 10, colorblock_y - 70);
            g.setColor(Color.white);
            g.drawString("5%", colorblock_x + 10, colorblock_y + 280);
            g.drawString("0%", colorblock_x + 0, colorblock_y + 10);
            g.drawString("10%", colorblock_x + 100, colorblock_y + 10);
            g.drawString("20%", colorblock_x + 200, colorblock_y + 10);
            g.drawString("30%", colorblock_x + 300, colorblock_y + 10);
            g.drawString("40%", colorblock_x + 400, colorblock_y + 10);
            g.drawString("50%", colorblock_x + 500, colorblock_y + 10);
            g.setColor(Color.black);
            g.drawString("50%", colorblock_x + 0, colorblock_y + 110);
            g.drawString("60%", colorblock_x + 100, colorblock_y + 110);
            g.drawString("70%", colorblock_x + 200, colorblock_y + 110);
            g.drawString("80%", colorblock_x + 300, colorblock_y + 110);
            g.drawString("90%", colorblock_x + 400, colorblock_y + 110);
            g.drawString("100%", colorblock_x + 500, colorblock_y + 110);
        }
        else {
            g.drawString("50x50 pix", 10, 35);
            g.setColor(Color.black);
            g.drawString("95%", colorblock_x + 10, colorblock_y - 45);
            g.setColor(Color.white);
            g.drawString("5%", colorblock_x + 10, colorblock_y + 155);
            g.drawString("0%", colorblock_x + 0, colorblock_y + 10);
            g.drawString("10%", colorblock_x + 50, colorblock_y + 10);
            g.drawString("20%", colorblock_x + 100, colorblock_y + 10);
            g.drawString("30%", colorblock_x + 150, colorblock_y + 10);
            g.drawString("40%", colorblock_x + 200, colorblock_y + 10);
            g.drawString("50%", colorblock_x + 250, colorblock_y + 10);
            g.setColor(Color.black);
            g.drawString("50%", colorblock_x + 0, colorblock_y + 60);
            g.drawString("60%", colorblock_x + 50, colorblock_y + 60);
            g.drawString("70%", colorblock_x + 100, colorblock_y + 60);
            g.drawString("80%", colorblock_x + 150, colorblock_y + 60);
            g.drawString("90%", colorblock_x + 200, colorblock_y + 60);
            g.drawString("100%", colorblock_x + 250, colorblock_y + 60);
        }
        // Releases the overlay's graphics before the overlay is composited.
        g.dispose();

        //  put the legend in
        int         imageSize =columns * rows;
        // TYPE_BYTE_GRAY keeps one byte per pixel, so its backing array has the same columns*rows
        // layout as image and one arraycopy fills it.
        BufferedImage bufImage = new BufferedImage(columns, rows, BufferedImage.TYPE_BYTE_GRAY);
        // get the raw bytes of the image
        byte[]      bufImageByteArray = ((DataBufferByte)(bufImage.getRaster().getDataBuffer())).getData();
        // getData returned the raster's own array, so this copy makes bufImage show the pattern.
        System.arraycopy(image, 0, bufImageByteArray, 0, imageSize);
        
        // draw the ARGB onto the grayscale image
        Graphics    bufImagegraphics = bufImage.createGraphics();
        try {
            // Java2D converts the text colors to gray while blending. The copy back runs only if
            // drawing succeeds; otherwise image keeps the unlabelled pattern and the exception
            // propagates.
            bufImagegraphics.drawImage(overlayImage, 0, 0, null);
            // copy the new grayscale image back into the original image
            System.arraycopy(bufImageByteArray, 0, image, 0, imageSize);
        }
        finally {
            // Releases the graphics even when drawImage throws.
            bufImagegraphics.dispose();
        }
        // clean up
        bufImage.flush();
        overlayImage.flush();
    }

    /**
     * True only when both rows and columns are at least 1024; 1280 × 1024 passes, 1024 × 768 does
     * not.
     */
    @Override
    protected boolean isImageProducible() {
        if ((rows >= 1024) && (columns >= 1024)) {
            return true;
        }
        return false;
    }

    /**
     * TestPatternNotProducibleException puts this name into its message.
     */
    @Override
    public String getName() {
        return "TestPatternImageSmpte";
    }
}
