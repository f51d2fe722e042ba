package com.fenvonor.jiveX.viewer.components.tree.style;

/**
 * Global size definitions.
 */
public class SizeSettings
{	
	/**
	 * This is a settings class. It is not meant to be instantiated.
	 */
	private SizeSettings() {throw new java.lang.UnsupportedOperationException("Settings class - do not instantiate");}

	/**
	 * Horizontal and vertical spacing, in pixels.
	 */
	public final static int SPACING = 10;
	
	/**
	 * Padding inside/around a node, in pixels.
	 */
	public final static int PADDING = 4;
	
	/**
	 * Border width, in pixels.
	 */
	public final static int BORDER = 2;
	
	/**
	 * Default width of a node's content area, in pixels.
	 */
	public final static int DEFAULT_WIDTH = 35;
	
	/**
	 * Default height of a node's content area, in pixels.
	 */
	public final static int DEFAULT_HEIGHT = 16;
	
	/**
	 * Added to the argument of setHeight.
	 */
	public final static int OFFSET = 3;

	/**
	 * Width of a node's content area, in pixels.
	 */
	private static int width = DEFAULT_WIDTH;

	/**
	 * Height of a node's content area, in pixels.
	 */
	private static int height = DEFAULT_HEIGHT;

    public static int getWidth() { return width; }

    /**
     * The stored width is the argument plus 4 * PADDING, so getWidth() does not return what was
     * set. For example, setWidth(35) stores 51.
     */
    public static void setWidth(int w) { width = w + (PADDING * 4); }

    public static int getHeight() { return height; }

    /**
     * The stored height is the argument plus OFFSET. For example, setHeight(16) stores 19.
     */
    public static void setHeight(int h) { height = h + OFFSET; } 
}
