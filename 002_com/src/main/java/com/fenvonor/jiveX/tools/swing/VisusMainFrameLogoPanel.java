package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.awt.CezanneExtendedFloatFunction;
import com.fenvonor.tools.awt.VisusUIConstants;

import de.pixopia.cezanne.swing.rootpane.CezanneWindowTitlePane;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * A class for Visus Logo Handling on the main-frame-logo-panel
 */
class VisusMainFrameLogoPanel extends JPanel {

    /** The original logo resource (not dimmed). May be null. */
    private transient Image logoResource = null;
    /**
     * The current focus-dimmed logo resource. May be null. This
     * instance keeps the correct dimming for the state hash stored in
     * dimmingStateHash.
     */
    private transient Image dimmedLogoResource = null;
    /** The dimming state hash to which the dimmed logo corresponds. */
    private transient int dimmingStateHash = 0;

    /** Only used for debugging purposes. */
    private transient Polygon polygonForDebug = null;

    /**
     * Constructs a new <CODE>VisusMainFrameLogoPanel</CODE>
     * 
     * @param imageResource
     *            the logo
     */
    VisusMainFrameLogoPanel(Image imageResource) {
	// The logo may be null. In that case getLogoResource returns null and no logo is drawn.
	super();
	setLogoResource(imageResource);
    }

    /**
     * Set the logo resource to use.
     * 
     * @param image
     *            the logo. May be <code>null</code>.
     */
    void setLogoResource(Image image) {
	this.logoResource = image;
    }

    /**
     * Returns the logo. May be <code>null</code>.
     * 
     * @return the logo. May be <code>null</code>.
     */
    Image getLogoResource() {
	if (logoResource == null) // there is no logoResource at all
	    return null;
	// The dimmed copy is cached per state hash and rebuilt only when the hash differs from the one
	// it was built for.
	int newDimmedStateHash = CezanneExtendedFloatFunction.getStateHash();
	if (dimmedLogoResource == null // we don't have the dimmed logo resource
				       // yet
		|| newDimmedStateHash != dimmingStateHash) { // we have a dimmed
							     // logo resource, but
							     // it is for
							     // another state hash
	    dimmingStateHash = newDimmedStateHash;
	    dimmedLogoResource = applyBrightnessContrast(logoResource);
	}
	return dimmedLogoResource;
    }

    Polygon getPolygonForDebug() {
	return polygonForDebug;
    }

    /**
     * Applies the focus dimming to the given image.
     * 
     * @param logoImage
     *            the image to apply the dimming to
     */
    private BufferedImage applyBrightnessContrast(Image logoImage) {
	// convert the image to a buffered image
	BufferedImage inputImage = null;
	// A BufferedImage is only read here, never written, so the stored logo is not changed by
	// dimming.
	if (logoImage instanceof BufferedImage) {
	    inputImage = (BufferedImage) logoImage;
	} else {
	    // this is mandatory otherwise the alpha value won't work
	    inputImage = new BufferedImage(logoImage.getWidth(null), logoImage.getHeight(null),
		    BufferedImage.TYPE_INT_ARGB);
	    // The image must already be loaded. Otherwise getWidth(null) returns -1 and the
	    // BufferedImage constructor rejects the size.
	    Graphics gr = inputImage.getGraphics();
	    gr.drawImage(logoImage, 0, 0, null);
	    gr.dispose();
	}

	// apply the image dimming
	BufferedImage outputImage = new BufferedImage(inputImage.getWidth(),
		inputImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
	for (int y = 0; y < inputImage.getHeight(); y++) {
	    for (int x = 0; x < inputImage.getWidth(); x++) {
		// The second argument keeps the source alpha, so transparent logo pixels stay transparent
		// after dimming.
		Color originalRGB = new Color(inputImage.getRGB(x, y), true);
		Color dimmedRGB = VisusUIConstants.getDimmedColor(originalRGB);
		outputImage.setRGB(x, y, dimmedRGB.getRGB());
	    }
	}

	return outputImage;
    }

    private JFrame getMyFrame() {
	return SwingTool.getParentJFrame(this);
    }

    private JMenuBar getMyMenuBar() {
	return getMyFrame().getJMenuBar();
    }

    private CezanneWindowTitlePane getMyWindowTitlePane() {
	return (CezanneWindowTitlePane) getParent().getParent();
    }

    private Color getMyWindowTitlePanelBackgroundColor() {
	CezanneWindowTitlePane windowTitlePane = getMyWindowTitlePane();
	// Paints the title pane into a 1x1 image and samples its top-left pixel. The Color(int)
	// constructor drops that pixel's alpha.
	BufferedImage virtualImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	Graphics virtualImageGraphics = virtualImage.getGraphics();
	virtualImageGraphics.setClip(0, 0, 1, 1);
	windowTitlePane.paint(virtualImageGraphics);
	virtualImageGraphics.dispose();
	return new Color(virtualImage.getRGB(0, 0));
    }

    private BufferedImage getMyMenuBarImage() {
	JMenuBar menuBar = getMyMenuBar();
	BufferedImage virtualImage = new BufferedImage(menuBar.getWidth(),
		menuBar.getHeight(), BufferedImage.TYPE_INT_ARGB);
	Graphics virtualGraphics = virtualImage.getGraphics();

	menuBar.paintAll(virtualGraphics);

	virtualGraphics.dispose();
	return virtualImage;
    }

    private Polygon extractLogoPolygonSpace() {
	// define interesting x coordinates
	int xBorderRight = getMyWindowTitlePane().getComponent(6).getX(); // x
									  // border
									  // for
									  // menu
									  // bar
									  // image
	int yBorder = getMyMenuBar().getY(); // y border for menu bar image

	// extract menu bar image
	BufferedImage menuBarImage = getMyMenuBarImage();
	int width = menuBarImage.getWidth();
	int height = menuBarImage.getHeight();
	// The array holds one alpha value per pixel, row-major, so pixel (x, y) is at y * width + x.
	int alphaChannel[] = new int[width * height];
	menuBarImage.getAlphaRaster().getPixels(0, 0, width, height, alphaChannel);

	// Identify those rows, which are able to contribute to a border
	// point:
	// - transparent at xBorderRight, i.e. usePixelRow stores true for
	// each such row
	// - contains a left border point, i.e. transitionPositions stores the
	// according x coordinate
	boolean[] usePixelRow = new boolean[height];
	int[] transitionPositions = new int[height];
	// Only even rows are examined. Odd rows stay unused and add no polygon points.
	for (int y = 0; y < height; y += 2) {

	    // A row qualifies only if the menu bar is fully transparent at the right border.
	    usePixelRow[y] = (alphaChannel[y * width + xBorderRight] == 0);

	    if (usePixelRow[y])
		transitionPositions[y] = findRowAlphaTransition(y, width,
			xBorderRight, alphaChannel);

	    // A result of 0 means no transition was found, so the row is dropped.
	    if (transitionPositions[y] == 0)
		usePixelRow[y] = false;
	}

	// determine the left border from the first used row
	int xBorderLeft = -1;
	for (int y = 0; y < height; y++) {
	    if (usePixelRow[y]) {
		xBorderLeft = transitionPositions[y];
		break;
	    }
	}

	// Returns an empty polygon when no row qualified or the left border lies right of the right
	// border.
	if (xBorderLeft < 0 || xBorderLeft > xBorderRight)
	    return new Polygon();

	// create polygon
	return createPolygon(xBorderLeft, xBorderRight, yBorder,
		transitionPositions, usePixelRow);
    }

    private int findRowAlphaTransition(int y, int width, int xBorderRight,
	    int[] alphaChannel) {
	// identify x coord, which marks candidate for left border of region
	for (int x = xBorderRight; x > 0; x--) {
	    // init alpha values
	    int alphaLeft = alphaChannel[y * width + x - 1];
	    // Scans leftwards from the right border. It returns the first x whose pixel is transparent
	    // while its left neighbour is not.
	    int alphaRight = alphaChannel[y * width + x];
	    // there is a transition from a nontransparent to a transparent
	    // pixel
	    if (alphaLeft != 0 && alphaRight == 0)
		return x;
	}

	// The loop stops at x = 1, so 0 can only mean that no transition was found.
	return 0;
    }

    private Polygon createPolygon(int xBorderLeft, int xBorderRight,
	    int yBorder, int[] xBorders, boolean[] usedPixelRow) {
	// Point order: top-left, then the left borders top to bottom, then the right border bottom to
	// top, then top-right. Row points are shifted by yBorder, while the two corner points sit at y
	// = 0.
	Polygon polygon = new Polygon();

	// init polygon by left border
	polygon.addPoint(xBorderLeft, 0);

	// go through rows, filter unused left borders and copy used into
	// polygon
	for (int y = 0; y < usedPixelRow.length; y++)
	    if (usedPixelRow[y])
		polygon.addPoint(xBorders[y], y + yBorder);

	// go reversed through rows to keep ordering (clock wise)
	// copy right border for each used row
	for (int y = usedPixelRow.length - 1; y >= 0; y--)
	    if (usedPixelRow[y])
		polygon.addPoint(xBorderRight, y + yBorder);

	// add right border
	polygon.addPoint(xBorderRight, 0); // last line of polygon

	return polygon;
    }

    @Override
    protected void paintComponent(Graphics g) {
	// Any exception while painting is discarded, so a failure here never escapes the paint pass.
	try {
	    tryPaintComponent(g);
	} catch (Exception e) {
	    // painting errors are ignored
	}
    }

    private void tryPaintComponent(Graphics g) {
	if (getMyMenuBar() == null || !getMyMenuBar().isVisible())
	    return;
	// reset clipping on graphics
	Shape clipBackup = g.getClip();
	// The clip is cleared because the polygon is painted in title-pane coordinates, outside this
	// panel's own bounds.
	g.setClip(null);

	// remember color
	Color colorBackup = g.getColor();
	g.setColor(getMyWindowTitlePanelBackgroundColor());

	// calculate componentRelativeTransform based on parents
	Rectangle ownBoundsWrtParent = getBounds();
	Rectangle parentBounds = getParent().getBounds();
	// This is the panel's offset within its grandparent, which is the title pane cast in
	// getMyWindowTitlePane.
	Rectangle ownBoundsWrtPane = new Rectangle(parentBounds.x
		+ ownBoundsWrtParent.x, parentBounds.y + ownBoundsWrtParent.y,
		ownBoundsWrtParent.width, ownBoundsWrtParent.height);

	// shift Graphics
	g.translate(-ownBoundsWrtPane.x, -ownBoundsWrtPane.y);

	// receive the polygon to paint the logo
	Polygon polygon = extractLogoPolygonSpace();
	polygonForDebug = new Polygon(polygon.xpoints, polygon.ypoints,
		polygon.npoints); // this is for debugging purposes
	g.fillPolygon(polygon);

	// paint logo on polygon center
	if (getLogoResource() != null) {
	    Rectangle polygonBounds = polygon.getBounds();
	    // The logo fills two thirds of the polygon bounds and is centred. For example, bounds
	    // 90x30 at (10,0) give a 60x20 logo at (25,5).
	    final int w = polygonBounds.width * 2 / 3;
	    final int h = polygonBounds.height * 2 / 3;
	    final int x = polygonBounds.x + (polygonBounds.width - w) / 2;
	    final int y = polygonBounds.y + (polygonBounds.height - h) / 2;
	    g.drawImage(
		    getLogoResource().getScaledInstance(w, h, Image.SCALE_SMOOTH),
		    x, y, w, h, null);
	}

	// restore Graphics
	g.translate(ownBoundsWrtPane.x, ownBoundsWrtPane.y);

	// restore color and clipping
	g.setColor(colorBackup);
	g.setClip(clipBackup);
    }
}
