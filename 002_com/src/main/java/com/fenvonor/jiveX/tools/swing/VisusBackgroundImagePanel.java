package com.fenvonor.jiveX.tools.swing;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;

/**
 * This class implements a panel whicht support background image management. It allows to set a background image wich will be rendered
 * and can be configured to appear at a given horizontal and vertical alignment. You can also define a margin around the image
 * and it can be configured to act as a fixed size, or be resized along the vertical axis, horizontal axis or both.<br/><br/>
 * You can set a aspect ration preserving behavior which will keep the ratio between vertical and horizontal resizing factor equal.<br/>
 * <br/>Using the absolute resize mode you can set a fixed new size for the background image grom an external component which knows
 * about the size of his background.
 */
@SuppressWarnings("serial")
public class VisusBackgroundImagePanel extends VisusJPanel
{

	/**
	 * The constants share one numbering range (0-2 horizontal, 3-5 vertical, 6-10 resize), so each
	 * setter can reject a constant from another group and keep its current value.
	 */
	public static final int H_ALIGN_LEFT = 0;
	public static final int H_ALIGN_RIGHT = 1;
	public static final int H_ALIGN_CENTER = 2;
	
	public static final int V_ALIGN_TOP = 3;
	public static final int V_ALIGN_BOTTOM = 4;
	public static final int V_ALIGN_CENTER = 5;
	
	public static final int RESIZE_HORIZONTAL = 6;
	public static final int RESIZE_VERTICAL = 7;
	public static final int RESIZE_BOTH = 8;
	public static final int RESIZE_NONE = 9;
	public static final int RESIZE_ABSOLUTE = 10;
	
	private Image image = null;
	private int imageWidth=0;
	private int imageHeigth=0;
	
	private int hAlign = H_ALIGN_LEFT;
	private int vAlign = V_ALIGN_TOP;
	private int resize = RESIZE_NONE;
	
	/**
	 * The margins default to 5 pixels on each side and are applied on both sides in the resize
	 * modes.
	 */
	private int hMargin=5;
	private int vMargin=5;
	
	private boolean aspectRatioAware = true;
	
	private Point absoluteResize = null;
	
	public VisusBackgroundImagePanel()
	{
	}

	/**
	 * @param isDoubleBuffered set double buffering
	 */
	public VisusBackgroundImagePanel( boolean isDoubleBuffered )
	{
		super( isDoubleBuffered );
	}

	/**
	 * Sets the doublebuffering for this panel
	 * @param layout the corresponding layout
	 * @param isDoubleBuffered double buffering flag
	 */
	public VisusBackgroundImagePanel( LayoutManager layout, boolean isDoubleBuffered )
	{
		super( layout, isDoubleBuffered );
	}

	/**
	 * Sets a image with default parameter. The image will be resized using the images width and heigth
	 * and aligned at top left
	 * @param image the image
	 */
	public VisusBackgroundImagePanel( Image image )
	{
		setBackgroundImage( image );
	}

	public VisusBackgroundImagePanel( boolean isDoubleBuffered , Image image)
	{
		super( isDoubleBuffered );
		setBackgroundImage( image );
	}

	public VisusBackgroundImagePanel( LayoutManager layout , boolean isDoubleBuffered , Image image)
	{
		super( layout, isDoubleBuffered );
		setBackgroundImage( image );
	}

	public VisusBackgroundImagePanel( LayoutManager layout , Image image)
	{
		super( layout);
		setBackgroundImage( image );
	}

	/**
	 * Creates a backgound image panel which contains the given image
	 * @param image the image to render
	 * @param hAlign the horizontal alignment
	 * @param vAlign the vertical alignment
	 * @param resize the resize mode
	 * @param hMargin the horizontal margin in pixels
	 * @param vMargin the vertical margin in pixels
	 * @param aspectRatioAware <code>true</code> in order to preserve aspect ratio
	 * @see #H_ALIGN_CENTER
	 * @see #H_ALIGN_LEFT
	 * @see #H_ALIGN_RIGHT
	 * @see #V_ALIGN_BOTTOM
	 * @see #V_ALIGN_CENTER
	 * @see #V_ALIGN_TOP
	 * @see #RESIZE_BOTH
	 * @see #RESIZE_HORIZONTAL
	 * @see #RESIZE_VERTICAL
	 * @see #RESIZE_NONE
	 */
	public VisusBackgroundImagePanel( Image image , int hAlign , int vAlign , int resize , int hMargin , int vMargin , boolean aspectRatioAware)
	{
		setBackgroundImage( image );
		setHorizontalBackgroundAlignment( hAlign );
		setVerticalBackgroundAlignment( vAlign );
		setBackgroundResizeMode( resize );
		setHorizontalBackgroundMargin( hMargin );
		setVerticalBackgroundMargin( vMargin );
		this.aspectRatioAware = aspectRatioAware;
	}

	public VisusBackgroundImagePanel( LayoutManager layout , boolean isDoubleBuffered , Image image , int hAlign , int vAlign , int resize , int hMargin , int vMargin, boolean aspectRatioAware)
	{
		super( layout, isDoubleBuffered );
		setBackgroundImage( image );
		setHorizontalBackgroundAlignment( hAlign );
		setVerticalBackgroundAlignment( vAlign );
		setBackgroundResizeMode( resize );
		setHorizontalBackgroundMargin( hMargin );
		setVerticalBackgroundMargin( vMargin );
		this.aspectRatioAware = aspectRatioAware;
	}

	public void setHorizontalBackgroundAlignment( int hAlign )
	{
		// Any value other than the three horizontal constants is ignored without error.
		if ( hAlign!=this.hAlign && ( hAlign==H_ALIGN_LEFT || hAlign==H_ALIGN_RIGHT || hAlign==H_ALIGN_CENTER ) )
		{
			this.hAlign = hAlign;
		}
	}
	
	public int getHorizontalBackgroundAlignment()
	{
		return hAlign;
	}

	public void setVerticalBackgroundAlignment( int vAlign )
	{
		if ( vAlign!=this.vAlign && ( vAlign==V_ALIGN_TOP || vAlign==V_ALIGN_BOTTOM || vAlign==V_ALIGN_CENTER ) )
		{
			this.vAlign = vAlign;
		}
	}

	public int getVerticalBackgroundAlignment()
	{
		return vAlign;
	}

	public void setHorizontalBackgroundMargin( int hMargin )
	{
		// Negative margins are ignored and the previous margin stays.
		if ( this.hMargin!=hMargin && hMargin>=0 )
		{
			this.hMargin = hMargin;
		}
	}

	public int getHorizontalBackgroundMargin()
	{
		return hMargin;
	}

	public void setVerticalBackgroundMargin( int vMargin )
	{
		if ( this.vMargin!=vMargin && vMargin>=0 )
		{
			this.vMargin = vMargin;
		}
	}

	public int getVerticalBackgroundMargin()
	{
		return vMargin;
	}
	
	public void setBackgroundResizeMode( int resize )
	{
		// Only the five resize constants are accepted; anything else leaves the current mode
		// unchanged.
		if ( this.resize!=resize && ( resize==RESIZE_NONE || resize==RESIZE_HORIZONTAL || resize==RESIZE_VERTICAL || resize==RESIZE_BOTH || resize == RESIZE_ABSOLUTE ) )
		{
			this.resize = resize;
		}
	}

	public int getBackgroundResizeMode()
	{
		return resize;
	}

	public void setBackgroundImage( Image image )
	{
		// The image size is read here, and paintComponent uses these stored values, asking the
		// image again only while its size is not yet known.
		if ( image!=this.image )
		{
			this.image = image;
			if ( this.image!=null )
			{
				imageHeigth = this.image.getHeight( this );
				imageWidth = this.image.getWidth( this );
			}
		}
	}
	
	public Image getBackgroundImage()
	{
		return image;
	}
	
	public void setAspectRatioAware( boolean aspectRatioAware )
	{
		if ( this.aspectRatioAware!=aspectRatioAware )
		{
			this.aspectRatioAware = aspectRatioAware;
		}
	}
	
	public boolean isAspectRatioAware()
	{
		return aspectRatioAware;
	}
	
	/**
	 * Set absolute background size (width/height).
	 * 
	 * @param width
	 * @param height
	 */
	public void setAbsoluteResizeValues(int width, int height)
	{
		// Values are stored only when both width and height are positive.
		if (absoluteResize == null)
		{
			if ((width > 0) && (height > 0))
			{
				absoluteResize = new Point(width, height);
			}
		}
		else if (((width != absoluteResize.x) || (height != absoluteResize.y)) && (width > 0) && (height > 0))
		{
			absoluteResize.x = width;
			absoluteResize.y = height;
		}
	}
	
	/**
	 * Returns absolute background size (width/height). Null if absolute sizes not set and given image.
	 * 
	 * @return
	 */
	public int[] getAbsoluteResizeValues()
	{
		// A new array of {width, height} is returned, so changing it does not affect the stored
		// values.
		return (absoluteResize == null) ? null : new int[]{absoluteResize.x, absoluteResize.y};
	}

	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(Graphics g) 
	{
		super.paintComponent(g);  //paints background and border
		setOpaque(false);
		
		if ( image!=null )
		{
			int x=0;   //destination upper left x-coordinate
			int y=0;   //destination upper left y-coordinate
			int w=0;   //destination width
			int h=0;   //destination height
			
			if ( imageWidth<0 || imageHeigth<0 )
			{
				imageHeigth = image.getHeight( this );
				imageWidth = image.getWidth( this );
			}
			
			// The stretched modes use the panel width minus both margins; for example, a panel 200
			// wide with hMargin 5 gives w = 190. RESIZE_ABSOLUTE without stored values falls back
			// to the natural image width.
			if ( resize==RESIZE_BOTH || resize==RESIZE_HORIZONTAL )
			{
				w= getBounds().width-(hMargin*2);
			}
			else if(resize == RESIZE_ABSOLUTE && absoluteResize != null)
			{
				w = absoluteResize.x;
			}
			else
			{
				w=imageWidth;
			}
			
			if ( resize==RESIZE_BOTH || resize==RESIZE_VERTICAL )
			{
				h= getBounds().height-(vMargin*2);
			}
			else if(resize == RESIZE_ABSOLUTE && absoluteResize != null)
			{
				h = absoluteResize.y;
			}
			else
			{
				h=imageHeigth;
			}
			
			// RESIZE_ABSOLUTE passes this test, but none of the branches below changes its sizes,
			// so absolute sizes are drawn as given.
			if ( aspectRatioAware && ( resize!=RESIZE_NONE ))
			{
				//keep aspect ratio
				double vRF = (double)h/(double)imageHeigth;   //vertical resize factor
				double hRF = (double)w/(double)imageWidth;    //horizontal resize factor
				
				// Example: an image of 100x50 in a 200x200 panel with margins of 5 gives w = h =
				// 190, hRF = 1.9 and vRF = 3.8. The smaller factor wins, so h = 95 and the image
				// is drawn at 190x95.
				if ( resize==RESIZE_BOTH )
				{
					//choose the smaller resize factor
					if ( vRF>hRF )
					{
						// The int cast truncates, so the result may be one pixel smaller than the
						// exact value.
						h = (int)( imageHeigth*hRF );
					}
					else
					{
						w = (int)( imageWidth*vRF );
					}
				}
				else if ( resize==RESIZE_HORIZONTAL )
				{
					h = (int)(imageHeigth*hRF);
				}
				else if ( resize==RESIZE_VERTICAL )
				{
					w = (int)(imageWidth*vRF);
				}
			}
			
			//calculate x-pos
			if ( hAlign==H_ALIGN_LEFT || resize==RESIZE_HORIZONTAL )
			{
				x = hMargin;
			}
			else
			{
				if ( hAlign==H_ALIGN_RIGHT )
				{
					// Example: a panel 200 wide, w = 100 and hMargin 5 give x = 95.
					x = (getBounds().width-w)-hMargin;
				}
				else if ( hAlign==H_ALIGN_CENTER )
				{
					// Centering ignores the margin; a panel 200 wide and w = 100 give x = 50.
					x = (getBounds().width-w)/2;
				}
			}
			
			//calculate y-pos
			if ( vAlign!=V_ALIGN_TOP && resize!=RESIZE_VERTICAL )
			{
				if ( vAlign==V_ALIGN_BOTTOM )
				{
					y = (getBounds().height-h)-vMargin;
				}
				else if ( vAlign==V_ALIGN_CENTER )
				{
					y = (getBounds().height-h)/2;
				}
			}
			else
			{
				y = vMargin;
			}
			
			// Nothing is drawn when the size is zero or negative, for example when the panel is
			// narrower than both margins together.
			if(w>0 && h>0)
			{
				// The panel is passed as the ImageObserver, so it is repainted when more image
				// data becomes available.
				g.drawImage( image , x, y, w, h , this );
			}
		}
	}

}
