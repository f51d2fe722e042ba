/*
 * Paints a gray-level display test pattern into one row-major short array of columns*rows pixels,
 * addressed everywhere as y*columns+x. The constructor picks 1K or 2K geometry from the monitor's
 * screen size and gray values from the requested bit depth, and both settings objects then feed
 * every drawing step. Either pattern hook regenerates the whole image by painting layers in a
 * fixed order, each later layer overwriting what earlier ones left. Text is rasterized with Java2D
 * into scratch gray images, and only the inked pixels are copied back into the array.
 */
package com.fenvonor.dicomTk.quality;

import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;
import java.util.Vector;

/**
 * Geometry comes only from resolutionSettings and gray levels only from bitDepthSettings; columns,
 * rows, bitDepth and monitorNr are inherited fields filled through the super constructor.
 */
public class TestPatternImageTG18OIQ extends TestPatternImageDefaults {

	/**
	 * Both screen width and height must reach this many pixels for the 2K geometry to be used, so
	 * a 2048 x 1536 screen stays on 1K.
	 */
	private static final int K_2_RESOLUTION = 2048;
	/**
	 * Pattern pixels in row-major order, allocated once in the constructor and repainted in place
	 * on each generation; the drawing methods write into it without clipping, so their coordinates
	 * must lie inside columns x rows.
	 */
	private short[] image = null;
	/**
	 * Set when the screen is taller than wide; it is only consulted to pull the illuminance ramps
	 * away from the border.
	 */
	private boolean isVerticalDisplaySetUp = false;
	/**
	 * Replaced in the constructor with settings for the requested depth, so this 8-bit default
	 * only holds until construction finishes.
	 */
	private TestPatternImageTG18OIQBitDepthSettings bitDepthSettings = new TestPatternImageTG18OIQBitDepthSettings(TestPatternImageDefaults.BIT_DEPTH.BIT_8);
	/**
	 * Stays at 1K unless the constructor finds a screen of at least 2048 x 2048.
	 */
	private TestPatternImageTG18OIQResolutionSettings resolutionSettings = new TestPatternImageTG18OIQResolutionSettings(TestPatternImageTG18OIQResolutionSettings.RESOLUTION.K_1);
	/**
	 * Read from the monitor in the constructor and only shown in the debug text.
	 */
	private int monitorBitDepth = -1;
	/**
	 * Like monitorBitDepth, it is only shown in the debug text.
	 */
	private boolean isGrayScaleDisplay = false;
	
	
	/**
	 * @param monitor the Monitor
	 * @param columns
	 * @param rows
	 * @param monitorNr
	 * @param bitDepth
	 */
	public TestPatternImageTG18OIQ(Monitor monitor, int columns, int rows, int monitorNr, TestPatternImageDefaults.BIT_DEPTH bitDepth) {
		super(columns, rows, monitorNr, bitDepth);
		
		// Resolution and orientation are judged from the monitor's screen rectangle, independently
		// of the columns and rows passed in.
		Rectangle rect = monitor.getScreenRect();
		
		//if display resolution >= K_2_RESOLUTION then set resolution to 2K settings:
		if ( rect.width >= K_2_RESOLUTION && rect.height >= K_2_RESOLUTION ) {
			this.resolutionSettings = new TestPatternImageTG18OIQResolutionSettings(TestPatternImageTG18OIQResolutionSettings.RESOLUTION.K_2);
		}
		// Square screens count as horizontal.
		if ( rect.width < rect.height ) {
			this.isVerticalDisplaySetUp = true;
		}
		
		this.monitorBitDepth = monitor.getColorDepth();
		this.isGrayScaleDisplay = ScreenProperties.isGrayscaleMonitor(monitor);
		
		this.bitDepthSettings = new TestPatternImageTG18OIQBitDepthSettings(bitDepth);
		// No size check happens here; isImageProducible is what reports whether columns and rows
		// reach 1024 each.
		this.image = new short[columns*rows];
	}
	
	/** (non-Javadoc)
	 * @see com.fenvonor.dicomTk.quality.TestPatternImageDefaults#create8BitPatternArray()
	 */
	@Override
	protected byte[] create8BitPatternArray() {
		// The full pattern is regenerated on every call rather than reusing an earlier result.
		generateTestImage();
		byte[] byteImage = new byte[this.image.length];
		// The narrowing cast keeps the low 8 bits, so 8-bit values 0..255 keep their bit pattern;
		// for example 200 becomes the signed byte -56, which is still 0xC8.
		for (int i = 0; i < this.image.length; i++)	byteImage[i] = (byte) this.image[i];
		return byteImage;
	}
	

	/** (non-Javadoc)
	 * @see com.fenvonor.dicomTk.quality.TestPatternImageDefaults#create12BitPatternArray()
	 */
	@Override
	protected short[] create12BitPatternArray() {
		generateTestImage();
		// Returns the internal array itself, so a later generation repaints the array the caller
		// already holds.
		return this.image;
	}

	/**
	 * Layer order matters: each step overwrites pixels set by earlier ones, so the grid shows only
	 * where nothing else is painted, and the illuminance frame, drawn last among the regular
	 * layers, stays on top of whatever it crosses.
	 */
	private void generateTestImage() {
		// first, do the background:
		drawBackground();

		// next, do the grid:
		drawGrid();
		
		//next, do the border:
		drawBorder();

		// then the illuminance panels and the important black and white
		// rectangle in the middle:
		drawIlluminancePanels();

		// add the line pairs:
		drawLinePairs();

		// illuminance ramps
		drawIlluminanceRamps();

		// black and white windows
		drawBlackAndWhiteWindows();

		// range bars
		drawRangeBars();
		
		//quality control text:
		drawQualityControlText();
		
		// frame around the illuminance panels
		drawIlluminancePanelsFrame();
		
		// some additional information will be drawn onto the
		// test pattern - for debugging purpose only
		String debugProperty = System.getProperty("jx.rv.isTestPatternDebugEnabled");
		// Debug text is added only when the system property is 1 or true, compared
		// case-insensitively; any other value, or no property at all, skips it.
		if (debugProperty!=null && (debugProperty.equalsIgnoreCase("1") || debugProperty.equalsIgnoreCase("true")) ) {
			drawInformation();
		}
	}
	
	/**
	 * This method will add some additional information to the generated test pattern - for debugging purpose only!
	 */
	private void drawInformation() {
		
		int centerX 				= this.columns/2;
		int borderDistance			= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BORDER_DISTANCE);
		int borderWidth				= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BORDER_WIDTH);
		// Full-scale white for the active depth: 4095 for 12 bit, otherwise 255.
		short color = ( this.bitDepthSettings.getBitDepth()==TestPatternImageDefaults.BIT_DEPTH.BIT_12 ) ? (short) 4095 : (short) 255;
		
		BufferedImage overlayImage = new BufferedImage(this.columns, this.rows, BufferedImage.TYPE_INT_ARGB_PRE);
    	Graphics2D g = overlayImage.createGraphics();
    	
        // Texts:
        Vector<String> texts = new Vector<String>();
        
        // Seven lines: a label, the requested depth, the chosen resolution, the pattern size, the
        // display number and the monitor's reported properties.
        texts.add("DIN EN 62563-1, TG18-OIQ");
        texts.add("Bit depth:   " + this.bitDepth);
        texts.add("Resolution:  " + this.resolutionSettings.getResolution().toString());
        texts.add("Screen:      " + this.columns + " x " + this.rows);
        texts.add("Display no.: "+ this.monitorNr);
        texts.add("Color depth: " + this.monitorBitDepth);
        texts.add("Gray-scale:  " + this.isGrayScaleDisplay);
        
        // fonts:
        int fontSize = 15;
        // A fixed 15-point size that does not scale with the resolution settings.
        Font fontScaled = new Font(Font.MONOSPACED, Font.BOLD, fontSize);
        g.setFont(fontScaled);
        
        // determine writing area:
        double width = 0.0;
        double spacing = 5.0;
        
        // Finds the visual width of the widest line, so the whole block can be centered while
        // every line shares one left edge.
        for (int i = texts.size()-1; i >=0; i--) {
        	GlyphVector gv = fontScaled.createGlyphVector(g.getFontRenderContext(), texts.elementAt(i));
        	double fontWidth = gv.getVisualBounds().getWidth();
        	width = Math.max(fontWidth, width);
        }
        
        // start to draw:
        int x = centerX - (int) (width/2.0);
        // The baseline of the last line sits one border width above the inner edge of the bottom
        // border; with borderDistance 10 and borderWidth 3 on 1024 rows it is row 1008, while the
        // band starts at row 1011.
        int y = this.rows - (borderDistance + 2*borderWidth);
        
        // Lines are drawn from last to first, and the baseline moves up by the rendered glyph
        // height plus 5 pixels each time, so the list still reads top to bottom on screen.
        for (int i = texts.size()-1; i >= 0; i--) {
        	// The returned height is that of the string's first glyph only.
        	double fontHeight = this.drawString(texts.elementAt(i), fontScaled, color, x, y);
        	y = (int) (y - (fontHeight + spacing));
        }
        
        overlayImage.flush();
	}
	
	/**
	 * @param s
	 * @param font
	 * @param color
	 * @param xPosition
	 * @param yPosition
	 * @return the height of the created string
	 */
	private double drawString(String s, Font font, short color, int xPosition, int yPosition) {
		
		// Renders one string into a full-size scratch image and transfers only its inked pixels,
		// in the single gray value color, into image; pixels the text does not touch keep their
		// values. Each call allocates a scratch image as large as the whole pattern.
		int imageSize = this.columns*this.rows;
		
		BufferedImage grayImage = new BufferedImage(this.columns, this.rows, BufferedImage.TYPE_USHORT_GRAY);
		short[] grayImageData = ((DataBufferUShort) grayImage.getRaster().getDataBuffer()).getData();
		
        for (int i=0; i<imageSize; i++) {
        	// Fills the scratch image with the maximum 16-bit gray, so any pixel changed by the
        	// black text can be detected afterwards.
        	grayImageData[i] = (short) 65535;
        }
        
        Graphics2D g = grayImage.createGraphics();
    	
    	g.setFont(font);
        g.setColor(Color.black);
        // Antialiasing is off so each pixel is either untouched or fully inked; gray edge pixels
        // would also differ from 65535 and would all be painted with color.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        
        // x and y position the text's baseline, not its top-left corner.
        g.drawString(s, xPosition, yPosition);
        
        GlyphVector gv = font.createGlyphVector(g.getFontRenderContext(), s);
    	// Uses the pixel bounds of the first glyph only; for a one-letter string that is the
    	// letter's own height.
    	double fontHeight = gv.getGlyphPixelBounds(0, g.getFontRenderContext(), (float) 0.0, (float) 0.0).getHeight();
        
        for (int i=0; i<imageSize; i++) {
        	// The scratch buffer has the same columns x rows layout as image, so the same index
        	// addresses the same pixel.
        	if (grayImageData[i] != (short) 65535) this.image[i] = color;
        }
        
        grayImage.flush();
        g.dispose();
        
        return fontHeight;
	}
	
	/**
	 * Draws the internal quality control - color information.
	 */
	private void drawQualityControlText() {

		// Three side-by-side boxes, each two grid cells wide and one tall, fill the band from
		// centerY + 3 cells to centerY + 4 cells; with grid 100 on 1024 columns they span x
		// 212..812.
		int centerX = this.columns/2;
		int centerY = this.rows/2;
		
		int gridWidth = this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.GRID_WIDTH);
		
		short colorLeft   = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.TEXT_BACKGROUND_LEFT);
		short colorMiddle = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.TEXT_BACKGROUND_MIDDLE);
		short colorRight  = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.TEXT_BACKGROUND_RIGHT);
		
		this.drawPanel(centerX - 3*gridWidth, centerY + 3*gridWidth, centerX - 1*gridWidth, centerY + 4*gridWidth, colorLeft);
		this.drawPanel(centerX - 1*gridWidth, centerY + 3*gridWidth, centerX + 1*gridWidth, centerY + 4*gridWidth, colorMiddle);
		this.drawPanel(centerX + 1*gridWidth, centerY + 3*gridWidth, centerX + 3*gridWidth, centerY + 4*gridWidth, colorRight);
		
		// Each box then gets its two words, tinted relative to that box's own background value.
		this.drawQualityControlStrings( centerX - 3*gridWidth, centerY + 3*gridWidth, 2*gridWidth, gridWidth, colorLeft);
		this.drawQualityControlStrings( centerX - 1*gridWidth, centerY + 3*gridWidth, 2*gridWidth, gridWidth, colorMiddle );
		this.drawQualityControlStrings( centerX + 1*gridWidth, centerY + 3*gridWidth, 2*gridWidth, gridWidth, colorRight );
		
	}
	
	/**
	 * @param startX
	 * @param startY 
	 * @param width
	 * @param height
	 * @param backgroundColor
	 */
	private void drawQualityControlStrings(int startX, int startY, int width, int height, short backgroundColor) {

		// Target cap height in pixels for the letters.
		int qualityControlTextFontSize = this.resolutionSettings.getValue( TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.TEXT_FONT_HEIGHT);
		
		BufferedImage bufferedImage = new BufferedImage(this.columns, this.rows, BufferedImage.TYPE_USHORT_GRAY);
		short[] bufferBytes = ((DataBufferUShort) bufferedImage.getRaster().getDataBuffer()).getData();
		System.arraycopy(this.image, 0, bufferBytes, 0, this.columns*this.rows);

		// Used here only for its font render context when measuring glyphs; the letters themselves
		// are painted through drawString.
		Graphics2D g = bufferedImage.createGraphics();
		
		String qc1 = new String("QUALITY");
		String qc2 = new String("CONTROL");
		
		boolean isFontCorrectlySized = false;
		int fontSize = 1;
		
		double charHeight = -1;
		double charWidth = -1;
		
		String fontTest = new String("T");
		Font fontScaled = null;
		GlyphVector gv = null;
		
		// increase the font size until the glyph height reaches the required text height
		do {
			// base font to scale
			fontScaled = new Font(Font.MONOSPACED, Font.BOLD, fontSize);
			g.setFont(fontScaled);
			
			gv = fontScaled.createGlyphVector(g.getFontRenderContext(), fontTest);
			// Measured from the glyph's pixel bounds, so sizes are in whole device pixels; the
			// loop settles on the smallest point size whose T is at least TEXT_FONT_HEIGHT tall,
			// and keeps running until some size reaches it.
			double fontHeight = gv.getGlyphPixelBounds(0, g.getFontRenderContext(), (float) 0.0, (float) 0.0).getHeight();
			double fontWidth = gv.getGlyphPixelBounds(0, g.getFontRenderContext(), (float) 0.0, (float) 0.0).getWidth();
				
			if ( fontHeight >= qualityControlTextFontSize) {
				charHeight = fontHeight;
				charWidth = fontWidth;
				isFontCorrectlySized = true;
			} else {
				fontSize++;
			}
		} while(!isFontCorrectlySized);
		
		// Letters sit on a fixed pitch of 1.1 character widths: with charWidth 10, seven letters
		// need 7*10 + 6*1 = 76 pixels.
		double spacingX = charWidth * 0.1;
		double spacingY = charHeight * 1.5;
		double textWidthTotal = qc1.length()*charWidth + (qc1.length()-1)*spacingX;
		// Both lines together span 2.5 character heights, because the second baseline lies 1.5
		// heights below the first.
		double textHeightTotal = 2*charHeight + spacingY - charHeight; //-charHeight is correction for left upper corner
		
		// Centers the text block inside the box; with a box width of 200 and 76 pixels of text,
		// the first letter starts 62 pixels in.
		double offsetX = (width - textWidthTotal)/ 2.0;
		double offsetY = (height - textHeightTotal)/ 2.0;
		
		int numberOfColors = qc1.length();
		
		// Gray difference between neighbouring letters.
		int colorSteps = this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.TEXT_STEPS);
		
		// Masks off sign extension, so a 16-bit value read back from a short is treated as
		// unsigned.
		int background = backgroundColor & 0xFFFF;
		int bounds = -1;
		
		// Maximum value of the active depth; only a background equal to it turns the text darker
		// instead of brighter.
		switch (this.bitDepth) {
		case BIT_12:
			bounds = 4095;
			break;
		default: //BIT_8
			bounds = 255;
			break;
		}
		
		// letters are drawn brighter than the background, or darker if the background is at the maximum value
		int colorGray1 = (background != bounds) ? background + (2*numberOfColors*colorSteps) : background - (2*numberOfColors*colorSteps);
		// With 7 letters and a step of 2 on background 100, QUALITY starts at 128 and CONTROL at
		// 114; on a background of 255 they start at 227 and 241 instead.
		int colorGray2 = (background != bounds) ? background + (numberOfColors*colorSteps) : background - (numberOfColors*colorSteps);
		
		for(int i = 0; i<qc1.length(); i++) {
			// The baselines sit one character height below the box top plus the offset, because
			// drawString places text by its baseline.
			this.drawString( qc1.substring(i, i+1), fontScaled, (short) colorGray1, (int) (startX + offsetX ), (int) (startY + offsetY + charHeight) );
			this.drawString( qc2.substring(i, i+1), fontScaled, (short) colorGray2, (int) (startX + offsetX), (int) (startY + offsetY + spacingY + charHeight) );
			offsetX = offsetX + 1.1*charWidth;
			
			// Each later letter moves one step toward the background, so QUALITY ends 8 steps away
			// from it and CONTROL 1 step away; in the example above the last letters are 116 and
			// 102.
			if ( background != bounds ) {
				colorGray1 = colorGray1 - colorSteps;
				colorGray2 = colorGray2 - colorSteps;
			} else {
				colorGray1 = colorGray1 + colorSteps;
				colorGray2 = colorGray2 + colorSteps;
			}
		}
		
	}

	/**
	 * Draws all the range bars.
	 */
	private void drawRangeBars() {
		
		int centerX 				= this.columns/2;
		int borderDistance			= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BORDER_DISTANCE);
		int borderWidth				= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BORDER_WIDTH);
		
		int rangeBarsWidth			= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.RANGE_BARS_WIDTH);
		int rangeBarsHeight			= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.RANGE_BARS_HEIGHT);
		int rangeBarsBarCount		= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.RANGE_BARS_BAR_COUNT);
		int rangeBarsBarHeight		= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.RANGE_BARS_BAR_HEIGHT);
		int rangeBarsCenterBarWidth = this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.RANGE_BARS_CENTER_BAR_WIDTH);
		int rangeBarsCenterBarHeight= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.RANGE_BARS_CENTER_BAR_HEIGHT);
		
		int offsetX = centerX;
		// The whole range-bar block hangs from the inner edge of the top border, centered on the
		// image's middle column.
		int offsetY = borderDistance + borderWidth;
		
		int rangeBarsHalfHeight = rangeBarsHeight/2;
		
		//max and min panels are drawn first to make bar panels be visible:
		int panelX = offsetX - rangeBarsWidth/2;
		int panelY = offsetY;
		
		short colorMax = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.RANGE_BAR_MAX);
		short colorMin = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.RANGE_BAR_MIN);
		
		//horizontal:
		this.drawPanel(panelX,panelY,panelX+rangeBarsWidth,panelY+rangeBarsHalfHeight,colorMax); //max
		// The max half takes the upper rangeBarsHalfHeight rows and the min half the next ones; an
		// odd height loses its bottom row to integer halving.
		this.drawPanel(panelX,panelY+rangeBarsHalfHeight,panelX+rangeBarsWidth,panelY+rangeBarsHalfHeight+rangeBarsHalfHeight,colorMin); //min
				
		//vertical:
		int maxBarWidth = (int) Math.pow(2,(double) rangeBarsBarCount-1); 
		
		// Bar widths halve from 2^(count-1) down to 1; with a count of 4 they are 8, 4, 2 and 1
		// pixels.
		int rangeBarsTotalHeight = rangeBarsBarCount*rangeBarsBarHeight;
		// Centers the stack of bars vertically inside each half; a stack taller than the half
		// gives a negative offset.
		int rangeBarsOffsetY = (rangeBarsHalfHeight - rangeBarsTotalHeight)/2;
		// Centers the widest bar within each side's half of the block width: with width 200 and a
		// widest bar of 8, the gap from the center column is (100-8)/2 = 46.
		int rangeBarsOffsetX = (rangeBarsWidth/2 - maxBarWidth)/2;
		
		panelX = offsetX; //centered
		
		// Min-colored bars go into the max half, stacked downward from its top, and max-colored
		// bars into the min half, stacked upward from its bottom, so the pairs mirror each other
		// across the half line. All bars share an inner edge rangeBarsOffsetX from the center
		// column, and the first, widest row reaches furthest out.
		for (int i=0; i<rangeBarsBarCount; i++) {
			
			int barWidth = (int) Math.pow(2,(double) rangeBarsBarCount-i-1);
			
			panelX = centerX - rangeBarsOffsetX - barWidth;
			panelY = offsetY + rangeBarsOffsetY + rangeBarsBarHeight*i;
			this.drawPanel(panelX,panelY,panelX+barWidth,panelY+rangeBarsBarHeight,colorMin); 
			
			panelX = centerX + rangeBarsOffsetX;
			panelY = offsetY + rangeBarsOffsetY + rangeBarsBarHeight*i;
			this.drawPanel(panelX,panelY,panelX+barWidth,panelY+rangeBarsBarHeight,colorMin); 
			
			panelX = centerX - rangeBarsOffsetX - barWidth;
			panelY = offsetY + rangeBarsHeight - rangeBarsOffsetY - rangeBarsBarHeight*i - rangeBarsBarHeight;
			this.drawPanel(panelX,panelY,panelX+barWidth,panelY+rangeBarsBarHeight,colorMax); 
			
			panelX = centerX + rangeBarsOffsetX;
			panelY = offsetY + rangeBarsHeight - rangeBarsOffsetY - rangeBarsBarHeight*i - rangeBarsBarHeight;
			this.drawPanel(panelX,panelY,panelX+barWidth,panelY+rangeBarsBarHeight,colorMax); 
						
		}
		
		//center bar:
		short centerBarColorTop 	= (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.RANGE_BAR_VERTICAL_TOP);
		short centerBarColorBottom 	= (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.RANGE_BAR_VERTICAL_BOTTOM);

		// The center bar is drawn last, so it sits on top of any halves and bars it crosses; its
		// height comes from its own setting, not from rangeBarsHeight.
		int centerBarHalfWidth		= rangeBarsCenterBarWidth/2; 
		int centerBarHalfHeight		= rangeBarsCenterBarHeight/2;
		
		// Each center bar piece spans from half the bar width left of center to half the bar width
		// right of it. The upper piece sits one pixel further left than the lower.
		this.drawPanel(offsetX-centerBarHalfWidth-1,offsetY,offsetX+centerBarHalfWidth-1,offsetY+centerBarHalfHeight,centerBarColorTop); 
		this.drawPanel(offsetX-centerBarHalfWidth,offsetY+centerBarHalfHeight,offsetX+centerBarHalfWidth,offsetY+centerBarHalfHeight+centerBarHalfHeight,centerBarColorBottom); 
				
	}

	/**
	 * Draws the black and white windows.
	 */
	private void drawBlackAndWhiteWindows() {
		
		int centerX 				= this.columns/2;
		int centerY 				= this.rows/2;
		
		int gridWidth				= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.GRID_WIDTH);
		
		int blackWhiteWidth			= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BLACK_WHITE_WIDTH);
		int blackWhiteHeight		= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BLACK_WHITE_HEIGHT);
		int blackWhiteWidthInner	= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BLACK_WHITE_WIDTH_INNER);
		int blackWhiteHeightInner	= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BLACK_WHITE_HEIGHT_INNER);
		
		int bwCenterX = centerX;
		// The center point lies three and a half grid cells above the image center; with grid 100
		// and 1024 rows that is row 162.
		int bwCenterY = centerY - 4*gridWidth + gridWidth/2;
		
		int offsetX = bwCenterX - blackWhiteWidth/2;
		// Outer window: the white half ends at bwCenterY and the black half starts there, each
		// blackWhiteHeight tall.
		int offsetY = bwCenterY - blackWhiteHeight;
		
		short colorWhite = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.BW_WINDOWS_WHITE);
		short colorBlack = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.BW_WINDOWS_BLACK);
		
		this.drawPanel(offsetX,offsetY,offsetX+blackWhiteWidth,offsetY+blackWhiteHeight,colorWhite); 
		this.drawPanel(offsetX,offsetY+blackWhiteHeight,offsetX+blackWhiteWidth,offsetY+blackWhiteHeight+blackWhiteHeight,colorBlack); 
		
		//and the inner black and white windows:
		offsetX = bwCenterX - blackWhiteWidthInner/2;
		offsetY = bwCenterY - blackWhiteHeightInner;
		
		this.drawPanel(offsetX,offsetY,offsetX+blackWhiteWidthInner,offsetY+blackWhiteHeightInner,colorBlack); 
		this.drawPanel(offsetX,offsetY+blackWhiteHeightInner,offsetX+blackWhiteWidthInner,offsetY+blackWhiteHeightInner+blackWhiteHeightInner,colorWhite); 
		
	}

	/**
	 * Draws the illuminance ramps.
	 */
	private void drawIlluminanceRamps() {
		
		int centerX 				= this.columns/2;
		int centerY 				= this.rows/2;
		
		int illumRampsSpaceX		= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.ILLUM_RAMPS_SPACEX);
		int illumRampsSpaceY		= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.ILLUM_RAMPS_SPACEY);
		int gridWidth				= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.GRID_WIDTH);
		
		int illumRampsWidth			= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.ILLUM_RAMPS_WIDTH);
		int illumRampsHeight		= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.ILLUM_RAMPS_HEIGHT);
		int illumRampsLinesPerColor	= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.ILLUM_RAMPS_LINES_PER_COLOR);
		int borderDistance			= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BORDER_DISTANCE);
		int borderWidth				= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BORDER_WIDTH);
		
		// The left ramp starts spaceX to the right of the line five grid cells left of center, and
		// spaceY below the line three cells above center.
		int offsetX = centerX - 5*gridWidth + illumRampsSpaceX;
		int offsetY = centerY - 3*gridWidth + illumRampsSpaceY;
		int posX = offsetX;
		int posY = offsetY;
		
		//positions are shifted right in case of vertical display setups:
		if ( (this.isVerticalDisplaySetUp) && (offsetX <= borderDistance + borderWidth) ) offsetX = offsetX + illumRampsSpaceX;
		
		// Both ramps begin at the same start value with the same step, so the left ramp's bottom
		// stripe and the right ramp's top stripe carry the same value.
		short startColor = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.ILLUM_RAMPS_START);
		short stepColor = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.ILLUM_RAMPS_STEPS);
		
		//use different steps for 2K resolution:
		if ( this.resolutionSettings.getResolution()==TestPatternImageTG18OIQResolutionSettings.RESOLUTION.K_2 ) stepColor = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.ILLUM_RAMPS_STEPS_2K);
		
		// Only whole stripes are painted: a height of 302 with 4 lines per value gives 75 stripes
		// and leaves 2 rows as they were, and with a step of 1 the values run from the start value
		// up to start + 74.
		int lineStripes = illumRampsHeight/illumRampsLinesPerColor;
		int posIndex = 0;
		
		short color = startColor;
		
		for (int i = 0; i < lineStripes; i++) {
			// Stripe 0 ends at offsetY + height - 1 and later stripes move up, so values grow upward
			// by stepColor from the start color at the bottom. When height is a multiple of
			// linesPerColor, the ramp covers rows offsetY to offsetY + height - 1.
			posY = offsetY + illumRampsHeight - (i+1)*illumRampsLinesPerColor;
			
			// Each stripe is linesPerColor rows of illumRampsWidth pixels, all in one value.
			for (int y=0; y < illumRampsLinesPerColor; y++) {
				for (int x=0; x < illumRampsWidth; x++) {
					posX = offsetX + x;
					posIndex = posY*this.columns + posX;
					this.image[posIndex] = color;
				}
				posY++;
			}				
			color = (short) ( color + stepColor );
		}
	 
		//second illumination ramp col:
		offsetX = centerX + 5*gridWidth - illumRampsSpaceX - illumRampsWidth;
		// The right ramp mirrors the left: its right edge sits spaceX inside the line five grid
		// cells right of center, and its top row matches the left ramp's.
		offsetY = centerY - 3*gridWidth + illumRampsSpaceY;
		
		//positions are shifted left in case of vertical display setups:
		if ( (this.isVerticalDisplaySetUp) && (offsetX >= this.columns - borderDistance - borderWidth - illumRampsWidth) ) offsetX = offsetX - illumRampsSpaceX;
		
		// Here stripe i starts at offsetY + i*linesPerColor, so values grow downward and the start
		// value is at the top.
		color = startColor;
		for (int i = 0; i < lineStripes; i++) {
			posY = offsetY + i*illumRampsLinesPerColor;
			
			for (int y=0; y < illumRampsLinesPerColor; y++) {
				for (int x=0; x < illumRampsWidth; x++) {
					posX = offsetX + x;
					posIndex = posY*this.columns + posX;
					this.image[posIndex] = color;
				}	
				posY++;
			}
				
			color = (short) ( color + stepColor );
		}
		
	}


	/**
	 * Draws the line pairs containing all contrast, orientation and line pairs scaling.
	 */
	private void drawLinePairs() {
		
		short colorLinesLowMin  = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.LINES_CONTRAST_LOW_MIN);
		short colorLinesLowMax  = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.LINES_CONTRAST_LOW_MAX);
		
		short colorLinesHighMin = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.LINES_CONTRAST_HIGH_MIN);
		short colorLinesHighMax = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.LINES_CONTRAST_HIGH_MAX);
		
		short frameColor		= (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.LINE_PAIRS_FRAME_COLOR);
		
		int borderDistance			= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BORDER_DISTANCE);
		int borderWidth				= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BORDER_WIDTH);
		
		int linePairWidth			= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.LINE_PAIR_WIDTH);
		int linePairFrameWidth		= this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.LINE_PAIR_FRAME_WIDTH);
		
		// The corner panels sit just inside the inner edge of the border band.
		int border = borderWidth + borderDistance;
		
		int baseOffsetX = border + linePairFrameWidth;
		int baseOffsetY = border + linePairFrameWidth;
		
		// Each frame holds a 4 x 2 grid of square line-pair patches plus a frame margin on all
		// sides; with a patch width of 20 and a frame width of 2 it is 84 x 44 pixels.
		int frameWidthHorizontal = 2*linePairFrameWidth + 4*linePairWidth;
		int frameWidthVertical = 2*linePairFrameWidth + 2*linePairWidth;
		
		//upper left line pair panel:
		this.drawPanel(border, border, border + frameWidthHorizontal, border + frameWidthVertical, frameColor);
		
		// The top row gets vertical lines (isHorizontal false) and the bottom row horizontal
		// lines; from left to right the columns are high contrast 1-pixel, high 2-pixel, low
		// 1-pixel and low 2-pixel.
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY, 1, false, colorLinesHighMin, colorLinesHighMax);
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY + linePairWidth, 1, true, colorLinesHighMin, colorLinesHighMax);
		
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY, 2, false, colorLinesHighMin, colorLinesHighMax);
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY + linePairWidth, 2, true, colorLinesHighMin, colorLinesHighMax);
		
		baseOffsetX = baseOffsetX + 2*linePairWidth;
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY, 1, false, colorLinesLowMin, colorLinesLowMax);
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY + linePairWidth, 1, true, colorLinesLowMin, colorLinesLowMax);
		
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY, 2, false, colorLinesLowMin, colorLinesLowMax);
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY + linePairWidth, 2, true, colorLinesLowMin, colorLinesLowMax);
		
		//upper right:
		baseOffsetX = this.columns - border - frameWidthHorizontal + linePairFrameWidth;
		
		// The upper right panel mirrors the upper left one from left to right, so high contrast
		// with 1-pixel lines sits at the outer edge.
		this.drawPanel(this.columns - border - frameWidthHorizontal, border, this.columns - border, border + frameWidthVertical, frameColor);
		
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY, 2, false, colorLinesLowMin, colorLinesLowMax);
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY + linePairWidth, 2, true, colorLinesLowMin, colorLinesLowMax);
		
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY, 1, false, colorLinesLowMin, colorLinesLowMax);
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY + linePairWidth, 1, true, colorLinesLowMin, colorLinesLowMax);
		
		baseOffsetX = baseOffsetX + 2*linePairWidth;
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY, 2, false, colorLinesHighMin, colorLinesHighMax);
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY + linePairWidth, 2, true, colorLinesHighMin, colorLinesHighMax);
		
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY, 1, false, colorLinesHighMin, colorLinesHighMax);
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY + linePairWidth, 1, true, colorLinesHighMin, colorLinesHighMax);
		
		//lower right:
		baseOffsetX = this.columns - border - frameWidthHorizontal + linePairFrameWidth;
		// The lower panels swap the rows, with horizontal lines on top and vertical lines below,
		// so each lower corner mirrors the corner above it across a horizontal axis.
		baseOffsetY = this.rows - border - frameWidthVertical + linePairFrameWidth;
		
		this.drawPanel(this.columns - border - frameWidthHorizontal, this.rows - border - frameWidthVertical, this.columns - border, this.rows - border, frameColor);
		
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY, 2, true, colorLinesLowMin, colorLinesLowMax);
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY + linePairWidth, 2, false, colorLinesLowMin, colorLinesLowMax);
		
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY, 1, true, colorLinesLowMin, colorLinesLowMax);
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY + linePairWidth, 1, false, colorLinesLowMin, colorLinesLowMax);
		
		baseOffsetX = baseOffsetX + 2*linePairWidth;
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY, 2, true, colorLinesHighMin, colorLinesHighMax);
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY + linePairWidth, 2, false, colorLinesHighMin, colorLinesHighMax);
		
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY, 1, true, colorLinesHighMin, colorLinesHighMax);
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY + linePairWidth, 1, false, colorLinesHighMin, colorLinesHighMax);
		
		//lower left:
		baseOffsetX = border + linePairFrameWidth;
		baseOffsetY = this.rows - border - frameWidthVertical + linePairFrameWidth;
		
		this.drawPanel(border, this.rows - border - frameWidthVertical, border + frameWidthHorizontal, this.rows - border, frameColor);
		
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY, 1, true, colorLinesHighMin, colorLinesHighMax);
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY + linePairWidth, 1, false, colorLinesHighMin, colorLinesHighMax);
		
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY, 2, true, colorLinesHighMin, colorLinesHighMax);
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY + linePairWidth, 2, false, colorLinesHighMin, colorLinesHighMax);
		
		baseOffsetX = baseOffsetX + 2*linePairWidth;
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY, 1, true, colorLinesLowMin, colorLinesLowMax);
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY + linePairWidth, 1, false, colorLinesLowMin, colorLinesLowMax);
		
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY, 2, true, colorLinesLowMin, colorLinesLowMax);
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY + linePairWidth, 2, false, colorLinesLowMin, colorLinesLowMax);
		
		//center line pair panel
		baseOffsetX = this.columns/2  - 2*linePairWidth - linePairFrameWidth;
		// The center panel repeats the upper-left layout, centered on the image: its frame starts
		// two patch widths plus the frame width left of the middle column.
		baseOffsetY = this.rows/2  - linePairWidth - linePairFrameWidth;
		
		this.drawPanel(baseOffsetX, baseOffsetY, baseOffsetX + frameWidthHorizontal, baseOffsetY + frameWidthVertical, frameColor);
		
		baseOffsetX = baseOffsetX + linePairFrameWidth;
		baseOffsetY = baseOffsetY + linePairFrameWidth;
		
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY, 1, false, colorLinesHighMin, colorLinesHighMax);
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY + linePairWidth, 1, true, colorLinesHighMin, colorLinesHighMax);
		
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY, 2, false, colorLinesHighMin, colorLinesHighMax);
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY + linePairWidth, 2, true, colorLinesHighMin, colorLinesHighMax);
		
		baseOffsetX = baseOffsetX + 2*linePairWidth;
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY, 1, false, colorLinesLowMin, colorLinesLowMax);
		this.drawLinePairsPanel(baseOffsetX, baseOffsetY + linePairWidth, 1, true, colorLinesLowMin, colorLinesLowMax);
		
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY, 2, false, colorLinesLowMin, colorLinesLowMax);
		this.drawLinePairsPanel(baseOffsetX + linePairWidth, baseOffsetY + linePairWidth, 2, true, colorLinesLowMin, colorLinesLowMax);
		
	}
	
	/**
	 * Draws a single line pair panel.
	 * 
	 * @param startX the start x position
	 * @param startY the start y position
	 * @param frequency the frequency of the line pairs
	 * @param isHorizontal if true, the line pairs are drawn horizontally, if false they are drawn vertically
	 * @param colorMin the minimum color
	 * @param colorMax the maximum color
	 */
	private void drawLinePairsPanel(int startX, int startY, int frequency, boolean isHorizontal, short colorMin, short colorMax) {
		
		int xPos = 0;
		int yPos = 0;
		int index = 0;
		
		// frequency is the stripe width in pixels: the parity of floor(coord/frequency) flips
		// every frequency pixels, starting with colorMax. Frequency 2 gives max at 0-1, min at 2-3
		// and max at 4-5, and it must be positive.
		short color = colorMax;
		
		int linePairWidth = this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.LINE_PAIR_WIDTH);
		
		int mod = 0;
		
		for (int x = 0; x < linePairWidth; x++) {

			// Vertical lines depend only on x, so the color is chosen once per column; horizontal
			// lines are decided per row inside the inner loop.
			if (!isHorizontal) {
				mod = (int) Math.floor((double) x / (double) frequency);
				color = (mod % 2 == 0) ? colorMax : colorMin;
			}

			xPos = x + startX;

			for (int y = 0; y < linePairWidth; y++) {

				if (isHorizontal) {
					mod = (int) Math.floor((double) y / (double) frequency);
					color = (mod % 2 == 0) ? colorMax : colorMin;
				}

				yPos = y + startY;

				// The patch is a linePairWidth square; callers place the patches so the whole
				// square lies inside the image.
				index = yPos * this.columns + xPos;
				this.image[index] = color;
			}
		}
	}
	
	/**
	 * Draws all the illuminance panels and the dedicated rectangles.
	 */
	private void drawIlluminancePanels() {

		//illumination parameters:
		short panelStartValue = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.ILLUM_PANELS_START);
		short panelStepsValue = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.ILLUM_PANELS_STEPS);

		short panelContrastDiffUpperLeft = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.ILLUM_BORDER_UPPER_LEFT);
		
		short panelContrastDiffLowerLeft = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.ILLUM_BORDER_LOWER_LEFT);

			
		int cx = this.columns/2;
		int cy = this.rows/2;

		int illumPanelsWidth = this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.ILLUMINANCE_PANELS_WIDTH);
		int illumSubPanelsWidth = this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.ILLUMINANCE_SUB_PANELS_WIDTH);
				
		// One running value is shared by all three loops, so the 16 ring panels step up by
		// panelStepsValue going clockwise: up the left column, across the top, then down the right
		// column, ending at start + 15 steps.
		short color = panelStartValue;
		
		int startX;
		int startY;
		int endX;
		int endY;
		
		//illuminance panels left col, bottom to top:
		for (int y = 2; y >= -3; y--) {
									
			// The left column lies three panel widths left of center and covers rows from three
			// widths above center to three below.
			startX = cx - 3*illumPanelsWidth;
			startY = cy + y*illumPanelsWidth;
			endX = startX + illumPanelsWidth;
			endY = startY + illumPanelsWidth;
			
			this.drawPanel(startX,startY,endX,endY,color);
			// Each panel's corners get small patches at fixed offsets from the panel value:
			// upper-left and lower-right add the UPPER_LEFT difference, and the other two corners
			// add the LOWER_LEFT difference.
			this.drawSubPanels(startX,startY,endX,endY,illumSubPanelsWidth,(short) (color+panelContrastDiffUpperLeft),(short) (color+panelContrastDiffLowerLeft));
			color = (short) ( color + panelStepsValue );
		}
		
		//top row:
		for (int x = -2; x <= 1; x++) {
			
			// The top row fills the four cells between the two columns, from two widths left of
			// center to two widths right of it.
			startX = cx + x*illumPanelsWidth;
			startY = cy - 3*illumPanelsWidth;
			endX = startX + illumPanelsWidth;
			endY = startY + illumPanelsWidth;
			
			this.drawPanel(startX,startY,endX,endY,color);
			this.drawSubPanels(startX,startY,endX,endY,illumSubPanelsWidth,(short) (color+panelContrastDiffUpperLeft),(short) (color+panelContrastDiffLowerLeft));
			
			color = (short) ( color + panelStepsValue );
		}
		
		//right col, top to bottom:
		for (int y = -3; y <= 2; y++) {
			
			// The right column starts two widths right of center, so the ring is six panel widths
			// across.
			startX = cx + 2*illumPanelsWidth;
			startY = cy + y*illumPanelsWidth;
			endX = startX + illumPanelsWidth;
			endY = startY + illumPanelsWidth;
			
			this.drawPanel(startX,startY,endX,endY,color);
			this.drawSubPanels(startX,startY,endX,endY,illumSubPanelsWidth,(short) (color+panelContrastDiffUpperLeft),(short) (color+panelContrastDiffLowerLeft));
			
			color = (short) ( color + panelStepsValue );
		}

		//and the bottom illumination panels:
		short illumMax = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.ILLUM_PANELS_MAX);
		short illumMin = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.ILLUM_PANELS_MIN);
		
		// The bottom row holds only two panels, the minimum value second from the left and the
		// maximum second from the right; the two middle cells are not painted here.
		this.drawPanel(cx - 2*illumPanelsWidth, cy + 2*illumPanelsWidth, cx - 1*illumPanelsWidth, cy + 3*illumPanelsWidth, illumMin); // ill. panel bottom left
		this.drawPanel(cx + 1*illumPanelsWidth, cy + 2*illumPanelsWidth, cx + 2*illumPanelsWidth, cy + 3*illumPanelsWidth, illumMax); // ill. panel bottom right
		
		// inner contrast rectangles, inset by a quarter of the panel width:
		int halfGridWidth = illumPanelsWidth/2;
		// Example: a panel width of 100 gives an inset of 25, leaving a 50 x 50 inner square.
		int halfGridWidthHalf = halfGridWidth/2;
		
		short illumContrastForegroundMin = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.ILLUM_CONTRAST_FOREGROUND_MIN);
		short illumContrastForegroundMax = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.ILLUM_CONTRAST_FOREGROUND_MAX);
		
		this.drawPanel(cx - 2*illumPanelsWidth + halfGridWidthHalf, cy + 2*illumPanelsWidth + halfGridWidthHalf, cx - 1*illumPanelsWidth - halfGridWidthHalf, cy + 3*illumPanelsWidth - halfGridWidthHalf, illumContrastForegroundMin);
		this.drawPanel(cx + 1*illumPanelsWidth + halfGridWidthHalf, cy + 2*illumPanelsWidth + halfGridWidthHalf, cx + 2*illumPanelsWidth - halfGridWidthHalf, cy + 3*illumPanelsWidth - halfGridWidthHalf, illumContrastForegroundMax);
		
	}
	
	/**
	 * Draws the frame around the illuminance panels.
	 */
	private void drawIlluminancePanelsFrame() {

		int cx = this.columns/2;
		int cy = this.rows/2;

		int illumPanelsWidth = this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.ILLUMINANCE_PANELS_WIDTH);
		int illumPanelsBorderWidth = this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.ILLUMINANCE_PANELS_BORDER_WIDTH);
				
		short borderColor = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.BORDER);
		
		// The frame bars lie entirely outside the 6 x 6 panel block from cx-3w to cx+3w, so they
		// never cover a panel; with a panel width of 100 and a border width of 2 the outer box is
		// 604 pixels square.
		int lux = cx - 3*illumPanelsWidth - illumPanelsBorderWidth;
		int luy = cy - 3*illumPanelsWidth - illumPanelsBorderWidth;
		
		// The lower bar starts at the block's bottom edge and the right bar at its right edge,
		// while the upper and left bars end at its top and left edges.
		int lly = cy + 3*illumPanelsWidth;
		
		int rux = cx + 3*illumPanelsWidth;
		
		// upper panels:
		
		this.drawPanel(lux,luy,lux + 6*illumPanelsWidth + 2*illumPanelsBorderWidth,luy + illumPanelsBorderWidth,borderColor);
		
		// left panels:
		
		this.drawPanel(lux,luy,lux+illumPanelsBorderWidth,luy + 6*illumPanelsWidth + 2*illumPanelsBorderWidth,borderColor);
		
		//lower panels:
		
		this.drawPanel(lux,lly,lux+6*illumPanelsWidth + 2*illumPanelsBorderWidth, lly + illumPanelsBorderWidth,borderColor);
		
		// right panels:
		
		this.drawPanel(rux,luy,rux+illumPanelsBorderWidth,luy+6*illumPanelsWidth + 2*illumPanelsBorderWidth,borderColor);
		
	}

	/**
	 * Draws a single panel in the given color.
	 * 
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 * @param color
	 */
	private void drawPanel(int startX, int startY, int endX, int endY, short color) {
		
		// Fills the half-open rectangle [startX,endX) x [startY,endY); if an end is not greater
		// than its start, nothing is drawn. No clipping is done, so the rectangle must lie inside
		// the image.
		int posIndex = 0;
	
		for (int x=startX; x < endX; x++) {
			for (int y=startY; y < endY; y++) {
				posIndex = y*this.columns + x;
				this.image[posIndex] = color;
			}	
		}
		
	}
	
	/**
	 * Draws all sub panels.
	 * 
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 * @param subPanelWidth
	 * @param colorPlus
	 * @param colorMinus
	 */
	private void drawSubPanels(int startX, int startY, int endX, int endY, int subPanelWidth, short colorPlus, short colorMinus) {
		
		// The corner squares, each subPanelWidth on a side, are placed relative to startX and
		// startY using the panel width setting, so each one touches a corner of the panel.
		int illumPanelsWidth = this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.ILLUMINANCE_PANELS_WIDTH);
	
		//top left
		this.drawPanel(startX,startY,startX+subPanelWidth,startY+subPanelWidth, colorPlus);
		
		//top right
		this.drawPanel(startX+illumPanelsWidth-subPanelWidth,startY,startX+illumPanelsWidth,startY+subPanelWidth, colorMinus);
		
		//bottom left
		this.drawPanel(startX,startY+illumPanelsWidth-subPanelWidth,startX+subPanelWidth,startY+illumPanelsWidth, colorMinus);
		
		//bottom right
		this.drawPanel(startX+illumPanelsWidth-subPanelWidth,startY+illumPanelsWidth-subPanelWidth,startX+illumPanelsWidth,startY+illumPanelsWidth, colorPlus);
		
	}

	
	/**
	 * Draws the border of the test pattern.
	 */
	private void drawBorder() {
		
		short borderValue = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.BORDER);
			
		int borderDistance = this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BORDER_DISTANCE);
		int borderWidth = this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.BORDER_WIDTH);
			
		// Horizontal runs end before columns - borderDistance, so the band leaves borderDistance
		// pixels free at both sides; with 1024 columns and a distance of 10 it covers x 10..1013.
		int lineWidth = this.columns-borderDistance;
		int lineHeight = this.rows-borderDistance;	
		
		int index = 0;
		
		int x = borderDistance;
		int y = borderDistance;
		
	
		//top:
	
		for (int j=0; j < borderWidth; j++) {
			for (int i=x; i < lineWidth; i++) {
				index = y*this.columns + i;
				this.image[index] = borderValue;
			}	
			y++;
		}
		
		//bottom:
		
		x = borderDistance;
		// The bottom band's last row is rows - borderDistance - 1, mirroring the top band.
		y = this.rows - borderDistance - borderWidth;
		
		for (int j=0; j < borderWidth; j++) {
			for (int i=x; i < lineWidth; i++) {
				index = y*this.columns + i;
				this.image[index] = borderValue;
			}	
			y++;
		}
		
		
		//left:
			
		x = borderDistance;
		y = borderDistance;
			
		// The left band covers borderWidth columns inward from borderDistance, over rows
		// borderDistance to rows - borderDistance - 1.
		for (int i=0; i < borderWidth; i++) {
			for (int j=y; j < lineHeight; j++) {
				index = j*this.columns + x;
				this.image[index] = borderValue;
			}	
			x++;
		}
		
		//right:

		x = this.columns - borderDistance - borderWidth;
		// The right band's outermost column is columns - borderDistance - 1; the side bands
		// overlap the top and bottom bands at the corners.
		y = borderDistance;	

		for (int i=0; i < borderWidth; i++) {
			for (int j=y; j < lineHeight; j++) {
				index = j*this.columns + x;
				this.image[index] = borderValue;
			}	
			x++;
		}
	
	}
	
	/**
	 * Draws the grid of the test pattern, centered on the image.
	 */
	private void drawGrid() {
		
		short gridValue = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.GRID);
		
		int cx = this.columns/2;
		int cy = this.rows/2;
		
		int gridWidth = this.resolutionSettings.getValue(TestPatternImageTG18OIQResolutionSettings.RESOLUTION_VALUE.GRID_WIDTH);
	
		//vertical lines:
		int posX;
		// Lines are placed at whole multiples of gridWidth from the center in both directions; for
		// example 1024 columns with a grid of 100 give 10 cells, a half of 5, and vertical lines
		// at x 12, 112, ..., 1012.
		int cells = this.columns / gridWidth;
		int cellsHalf = cells/2;
			
		// The leftmost line never goes below x 0, because cellsHalf*gridWidth is at most
		// columns/2; the right-hand check drops a line that would land at columns, as with 1000
		// columns and a grid of 100, where i = 5 gives x 1000.
		for (int i = (-1)*cellsHalf; i <= cellsHalf && cx + i*gridWidth < this.columns; i++) {
			posX = cx + i*gridWidth;
				
			for (int y=0; y < this.rows; y++) {
				int index = y*this.columns + posX;
				this.image[index] = gridValue;
			}
		}
		
		//horizontal lines:
		int posY;
		// Same placement for rows, centered on the middle row.
		cells = this.rows / gridWidth;
		cellsHalf = cells/2;
		
		for (int i = (-1)*cellsHalf; i <= cellsHalf && cy + i*gridWidth < this.rows; i++) {
			posY = cy + i*gridWidth;
				
			for (int x=0; x < this.columns; x++) {
				int index = posY*this.columns + x;
				this.image[index] = gridValue;
			}
		}
		
	}
	
	/**
	 * Draws the background of the test pattern. Fills the whole image with the background gray value.
	 */
	private void drawBackground() {
		// Every pixel starts at the background value, so any area no later layer paints shows it.
		short backgroundValue = (short) this.bitDepthSettings.getColor(TestPatternImageTG18OIQBitDepthSettings.BIT_COLORS.BACKGROUND);
		for (int i=0; i<this.image.length; i++) this.image[i] = backgroundValue;
	}

	/** (non-Javadoc)
	 * @see com.fenvonor.dicomTk.quality.TestPatternImageDefaults#isImageProducible()
	 */
	@Override
	protected boolean isImageProducible() {
		// Both rows and columns must reach 1024; this is separate from the 2K choice, which looks
		// at the monitor rectangle instead.
		if (this.rows >=1024 && this.columns >= 1024) return true;
		else return false;
	}

	/** (non-Javadoc)
	 * @see com.fenvonor.dicomTk.quality.TestPatternImageDefaults#getName()
	 */
	@Override
	public String getName() {
		// A fixed identifier, returned whatever the resolution or bit depth.
		return "TestPatternImageTG18OIQ";
	}

}
