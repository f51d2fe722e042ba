/*
 * Paints a viewport information overlay onto a Swing component from a ViewportInformationModel: a
 * text line, an optional error line and an optional throbber icon. The constructor registers the
 * painter as a model listener. PANEL_CHANGED then triggers invalidate and repaint, and
 * PANEL_RESET_STATUS_TEXT clears the model. paint draws only while the model is hidden or has an
 * error. On the first paint after that ends it resets the model once. The text rectangle comes
 * from the model's position string, and the throbber image is chosen by component area.
 */
package com.fenvonor.rendering.info;

import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.rendering.ViewerSettings;
import com.fenvonor.rendering.label.YellowLabel;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceIcons;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Paints the status info data in the viewport.
 * 
 * 
 */
public class ViewportInfoPainter implements  PropertyChangeListener {
	
	/**
	 * computeTextBounds matches these keys with ==, so the model must hold these constant
	 * instances; an unmatched value leaves the measured string bounds unchanged.
	 */
	public static final String TOP = "POSITION_TOP";
	public static final String BOTTOM = "POSITION_BOTTOM";
	public static final String LEFT = "POSITION_LEFT";
	public static final String RIGHT = "POSITION_RIGHT";
	public static final String TOP_LEFT = "POSITION_TOP_LEFT";
	public static final String TOP_RIGHT = "POSITION_TOP_RIGHT";
	public static final String BOTTOM_LEFT = "POSITION_BOTTOM_LEFT";
	public static final String BOTTOM_RIGHT = "POSITION_BOTTOM_RIGHT";
	public static final String CENTER = "POSITION_CENTER";
	
	/**
	 * One icon whose image is swapped between the size tiers by updateThrobberImage.
	 */
	private ImageIcon throbberIcon ;
	private final JComponent component;	
	private final ViewportInformationModel model;
	
	private ResourceIcons resources;
	/**
	 * Cached tier images; updateThrobberImage compares them by identity with the icon's current
	 * image to skip reloading.
	 */
	private Image largeThrobber;
	private Image bigThrobber;
	private Image smallThrobber;
	
	/**
	 * Set while paint is drawing, so the first inactive paint calls reset exactly once.
	 */
	private boolean wasActive = false;
	
	public ViewportInfoPainter(JComponent component, ViewportInformationModel model) {
		this.model = model;
		this.component = component;

		BundleResource bundle = new BundleResource(ViewerSettings.resourceBundleName);
		resources = new ResourceIcons( bundle );

		// The cast assumes the loaded resource is an ImageIcon.
		Image img = ((ImageIcon)resources.loadIcon("throbber")).getImage();
		throbberIcon = new ImageIcon(  img );
		// With no observer on the icon, paint supplies the component as observer when it draws the
		// image.
		throbberIcon.setImageObserver( null );
		model.addPropertyChangeListener( this );
				
	}

	public ViewportInformationModel getModel(){
		return model;
	}

	public void paint(Graphics g){
		if (model.isHidden() || model.isErrorPresent()){
			wasActive = true;
			updateThrobberImage();			

			// Status text is appended after a colon, for example "Loading" and "3/10" give
			// "Loading: 3/10".
			String txt =  model.getInformationText();

			if (model.getStatusText().length() > 0){
				txt =  txt + ": " + model.getStatusText();
			} 

			Graphics2D graphics2d = (Graphics2D) g;
			//Set rendering hints to perform full antialiasing		
			java.awt.RenderingHints hints = graphics2d.getRenderingHints();
			graphics2d.setRenderingHint( java.awt.RenderingHints.KEY_ANTIALIASING,
			                             java.awt.RenderingHints.VALUE_ANTIALIAS_ON );
			// Font size scales with the component but is at least 12; a YellowLabel state uses the
			// alternate size instead.
			int fontSize = FontSizer.getFontSizeFromMinimum(component.getSize(), 12);
			if (model.getState() instanceof YellowLabel){
				fontSize  = FontSizer.getAltFontSize(component.getSize());
			}
			
			// The component's font is put back onto g after drawing.
			Font fnt = component.getFont();
			g.setFont( FontSizer.getFont( fontSize ) );
			
			// w shifts the text right by 0.75 of the icon width to make room for the throbber
			// centred on rect.x; a 32 wide icon puts the text at rect.x + 24 and the icon from
			// rect.x - 16 to rect.x + 16.
			int w = 0;
			ImageIcon icon = null;
			if (model.isShowThrobber()){
				icon = throbberIcon;
				if (icon != null) {
					w = icon.getIconWidth();
				}
			}
			
			Rectangle rect = computeTextBounds( g, txt, fontSize );

			Color textColor = model.getTextColor();
			Color borderColor = Color.black;
			
			TextRenderer.drawTextWithOptions(
				g, borderColor, textColor, txt,
				rect.x + (int)((double)w * 1.5 / 2.0),
				rect.y + fontSize, true, true
			);
			
			// draw the error text below in the error color
			if( model.isErrorPresent() ) {
				String errorText =  model.getErrorText();
				Rectangle errorRect = computeTextBounds( g, errorText, fontSize );				
				// errorRect uses the same position rules but its own width. Its line sits 1.2 font
				// sizes below the main line; with fontSize 20 that is errorRect.y + 44.
				TextRenderer.drawTextWithOptions(
					g, borderColor, ViewportInformationModel.ERROR_COLOR, errorText,
					errorRect.x, (int)(errorRect.y + fontSize + (double)fontSize * 1.2), true, true
				);
			}			
			
			if (model.isShowThrobber() && icon != null){
				// draw throbber image 
				Image img = icon.getImage();
				// Centres the icon on the rectangle's middle; getHeight returns -1 while the image
				// height is not yet known.
				int ypos = rect.y + (rect.height / 2) - (img.getHeight( component ) /2);   			
				g.drawImage(img, rect.x - (icon.getIconWidth() / 2), ypos ,component);				
			} 
			
			g.setFont(fnt);    		
			graphics2d.setRenderingHints( hints );
		} else {		
			// reset fires PANEL_RESET_STATUS_TEXT, which propertyChange answers with clear, so the
			// model is cleared twice.
			if (wasActive){
				wasActive = false;
				reset();
			}
		}
	}

	/**
	 * Clears label state, error and position through the model, and frees the throbber image's
	 * resources.
	 */
	public void reset(){
		model.resetStatus();
		throbberIcon.getImage().flush();
	}

	/**
	 * Clears only the label state, keeping error and position, and fires no event.
	 */
	public void clear(){
		model.clearState();
		throbberIcon.getImage().flush();
	}

	/**
	 * Places the measured string inside the component according to the model's position.
	 * squareWidth, three line heights, limits the margin: with height 1000 and line height 20 it
	 * is 60, so BOTTOM's y of 950 is capped at 940, while TOP's 50 stays.
	 */
	protected Rectangle computeTextBounds(Graphics g, String txt, int fontSize) {
		int heigth = component.getHeight();
		int width = component.getWidth();
		Font fnt = FontSizer.getFont( fontSize );       		
		FontMetrics fm = component.getFontMetrics(fnt);
		Rectangle2D bounds = fm.getStringBounds(txt, g);

		Rectangle textRect = bounds.getBounds();
		int textWidth = textRect.width;    		

		// margin of three text lines from the viewport edge
		int squareWidth = (fm.getHeight() * 3);

		if (model.getPosition()== ViewportInfoPainter.CENTER){    			
			// center
			textRect = new Rectangle( (width - textWidth)/2, 
					(heigth - textRect.height)/2,  
					textRect.width, textRect.height);    			

		} else if (model.getPosition()== ViewportInfoPainter.BOTTOM){    			
			// bottom
			int y = (int) (heigth * .95);
			if (y > (heigth - squareWidth)) y = (heigth - squareWidth);
			textRect = new Rectangle( (width - textWidth)/2,
					y,
					textRect.width, 
					textRect.height);

		} else if (model.getPosition()== ViewportInfoPainter.BOTTOM_LEFT){    			
			// bottom - left
			int y = (int) (heigth * .95);
			if (y > (heigth - squareWidth)) y = (heigth - squareWidth);
			textRect = new Rectangle( 
					(int) (width * .1),
					y,
					textRect.width, 
					textRect.height);

		} else if (model.getPosition()== ViewportInfoPainter.BOTTOM_RIGHT){   
			// bottom - right
			textRect = new Rectangle( 
					(int) (width * .80 - textRect.width),
					(int) (heigth * .90),
					textRect.width, 
					textRect.height);    			
			// Height is replaced only when the text is taller than the component minus the margin.
			if (textRect.height > (heigth - squareWidth) ) textRect.height = squareWidth;

		} else if (model.getPosition()== ViewportInfoPainter.TOP){    			
			// top
			int y = (int) (heigth * .05);
			if (y > squareWidth) y = squareWidth;
			textRect = new Rectangle( (width - textWidth)/2,
					y,
					textRect.width, 
					textRect.height);

		} else if (model.getPosition()== ViewportInfoPainter.TOP_LEFT){    			
			// top - left
			int y = (int) (heigth * .05);
			if (y > squareWidth) y = squareWidth;
			textRect = new Rectangle( 
					(int) (width * .10),
					y,
					textRect.width, 
					textRect.height);

		} else if (model.getPosition()== ViewportInfoPainter.TOP_RIGHT){   
			// top - right
			int y = (int) (heigth * .05);
			if (y > squareWidth) y = squareWidth;
			textRect = new Rectangle( 
					(int) (width * .80 - textRect.width),
					y,
					textRect.width, 
					textRect.height);    			
			// Raises height to at least the margin, which moves the throbber's vertical centre in
			// paint.
			if (textRect.height < squareWidth ) textRect.height = squareWidth;

		} else if (model.getPosition()== ViewportInfoPainter.RIGHT){   
			// right
			textRect = new Rectangle( 
				(int) (width * .80 - textRect.width),
				(int) (heigth * .90),
				textRect.width, 
				textRect.height);    			

		} else if (model.getPosition()== ViewportInfoPainter.LEFT){ 	
			// left
			textRect = new Rectangle( 
				(int) (width * .10),
				(heigth /2 - (textRect.height/2) ),
				textRect.width, 
				textRect.height);    			
		}

		return textRect;
	}

	/**
	 * Tiers by pixel area: below 640000 small, below 3145728 big, otherwise large. For example,
	 * 1024 by 768 is 786432, so the big image is used. Each tier change reloads that tier's image.
	 */
	protected void updateThrobberImage() {
		int area = component.getWidth()* component.getHeight();
		
		if ( model.isShowThrobber() ) {
			if (area < (800 * 800) && throbberIcon.getImage() != smallThrobber) {
				smallThrobber   = ((ImageIcon)resources.loadIcon("throbber")).getImage();
				throbberIcon.setImage(smallThrobber);
			} else if (area >= (800 * 800) && area < (2048 * 1536) && throbberIcon.getImage() != bigThrobber){
				bigThrobber   = ((ImageIcon)resources.loadIcon("throbber_big")).getImage();
				throbberIcon.setImage(bigThrobber);
				
			} else if (area >= (2048 * 1536) && throbberIcon.getImage() != largeThrobber){
				largeThrobber   = ((ImageIcon)resources.loadIcon("throbber_large")).getImage();
				throbberIcon.setImage(largeThrobber);
			}

		} else {
			// free the throbber image
			throbberIcon.getImage().flush();                
		}

	} 

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Event names are compared with ==, which matches because the model fires these same
        // constants; invalidate comes before repaint so layout is redone first.
        if (evt.getPropertyName() == ViewportInformationModel.PANEL_CHANGED){
			component.invalidate();
			component.repaint();

        } else if (evt.getPropertyName() == ViewportInformationModel.PANEL_RESET_STATUS_TEXT){
			clear();
		}
    }	
}
