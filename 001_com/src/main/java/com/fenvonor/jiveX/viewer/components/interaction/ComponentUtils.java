package com.fenvonor.jiveX.viewer.components.interaction;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.tools.awt.Palette;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

/**
 * Util functions for activities in glass pane.
 *
 */
public final class ComponentUtils {

	/**
	 * Utility constructor.
	 */
	private ComponentUtils() {
		// utility class
	}

	/**
	 * Finds a panel located at a position.
	 * @param pane the glass pane of the parent
	 * @param container the root component for the search
	 * @param p the location 
	 * @return the panel or null
	 */
	public static final ImageViewport findPanelAt(GlassPane pane,
			Container container,
			Point p) {

		// A null container returns null without searching.
		if(container!=null){
			Component c=findDeepestComponent(pane,p,container);
			if(c!=null) {
				return findParentPanel(c);
			}
		}
		return null;
	}

	/**
	 * Finds the parent panel if there is any.
	 * @param c any component
	 * @return null or parent panel
	 */
	private static ImageViewport findParentPanel(Component c) {
		// The search starts at c itself, so c is returned when it is an ImageViewport. It
		// returns null once the root is passed.
		while(c!=null){
			if(c instanceof ImageViewport){
				return (ImageViewport)c;
			}
			c=c.getParent();
		}
		return null;
	}

	/**
	 * Computes the image coordinates of the glass pane's center in the image panel.
	 */
	final static Point2D.Double toImageCoords(GlassPane pane,ImageViewport panel){
		// Returns null until the pane has a location, so callers must handle null.
		if(pane.getPaneLocation()==null) {
			return null;
		}
	
		// The pane centre is converted to panel coordinates. For example, location (100,50) and
		// size 200x100 give (200,100) in pane terms.
		Point pi=SwingUtilities.convertPoint(pane,new Point(pane.getPaneLocation().x+pane.getPaneWidth()/2,pane.getPaneLocation().y+pane.getPaneHeight()/2),panel);
	
		ImageState model=panel.getModel().getImageState();
		Point2D.Double p=new Point2D.Double(pi.x,pi.y);
	
		// Without an image state, panel pixel coordinates are returned unconverted.
		if(model==null) {
			return p;
		}
	
		return model.getDisplayArea().screenToImage(model.getPixelDataState(),p);
	}

	/**
	 * Finds the deepest component in target.
	 * @param pane the glass pane
	 * @param p the point
	 * @param target the target
	 * @return the component or null
	 */
	private final static Component findDeepestComponent(GlassPane pane,
														Point p,
														Container target) {

		// p is in pane coordinates, and getDeepestComponentAt expects coordinates of target.
		Point xlated=SwingUtilities.convertPoint(pane,p,target);
		return SwingUtilities.getDeepestComponentAt(target,xlated.x,xlated.y);
	}

	/**
	 * Checks whether the point is in the area of the glass pane.
	 * @param pane the glass pane
	 * @param p the point
	 * @return true if inside
	 */
	public final static boolean containsPoint(GlassPane pane, Point p) {
		Point pn=pane.getPaneLocation();
		if(pn==null) {
			return false;
		}
		// Both edges count as inside: x at 10 with width 100 accepts 10 to 110.
		if(p.x<pn.x || p.x>pn.x+pane.getPaneWidth()){
			return false;
		}
		if(p.y<pn.y || p.y>pn.y+pane.getPaneHeight()){
			return false;
		}

		return true;
	}

	/**
	 * Checks whether the point is in the area of the glass pane's resize handle.
	 * @param pane the glass pane
	 * @param p the point
	 * @return true if in resize area
	 */
	public final static boolean isOnResizeHandle(GlassPane pane, Point p) {

		Point pn=pane.getPaneLocation();
		if(pn==null) {
			return false;
		}
		// Only the bottom-right square of HANDLE_SIZE counts. For x 0 and width 200, that is x 185
		// to 200, edges included.
		if(p.x<pn.x+pane.getPaneWidth()-LayoutConstants.HANDLE_SIZE
				|| p.x>pn.x+pane.getPaneWidth()){
			return false;
		}
		if(p.y<pn.y+pane.getPaneHeight()-LayoutConstants.HANDLE_SIZE
				|| p.y>pn.y+pane.getPaneHeight()){
			return false;
		}

		return true;
	}

	/**
	 * Paints the border and resize handle.
	 * @param g the graphics
	 * @param pane the glass pane
	 */
	final static void paintBorder(Graphics g, GlassPane pane) {
		// Nothing is painted before the pane has a location. Lines start at 0,0, so g must already
		// be relative to the pane's top-left.
		if(pane.getPaneLocation()==null) {
			return;
		}

		g.setColor(Palette.ORANGE_MEDIUM);
		int wm1=pane.getPaneWidth()-1;
		int hm1=pane.getPaneHeight()-1;

		g.drawLine(0,0,wm1,0);
		g.drawLine(wm1,0,wm1,hm1);
		g.drawLine(wm1,hm1,0,hm1);
		g.drawLine(0,hm1,0,0);

		// Outlines the resize handle square in the bottom-right corner.
		g.drawLine(wm1-LayoutConstants.HANDLE_SIZE,hm1,wm1-LayoutConstants.HANDLE_SIZE,hm1-LayoutConstants.HANDLE_SIZE);
		g.drawLine(wm1-LayoutConstants.HANDLE_SIZE,hm1-LayoutConstants.HANDLE_SIZE,wm1,hm1-LayoutConstants.HANDLE_SIZE);

		// A diagonal arrow inset by 3 pixels, with 4 pixel arrowheads at both ends.
		g.drawLine(wm1-LayoutConstants.HANDLE_SIZE+3,hm1-LayoutConstants.HANDLE_SIZE+3,wm1-3,hm1-3);
		g.drawLine(wm1-LayoutConstants.HANDLE_SIZE+3,hm1-LayoutConstants.HANDLE_SIZE+3,wm1-LayoutConstants.HANDLE_SIZE+7,hm1-LayoutConstants.HANDLE_SIZE+3);
		g.drawLine(wm1-LayoutConstants.HANDLE_SIZE+3,hm1-LayoutConstants.HANDLE_SIZE+3,wm1-LayoutConstants.HANDLE_SIZE+3,hm1-LayoutConstants.HANDLE_SIZE+7);
		g.drawLine(wm1-3,hm1-3,wm1-7,hm1-3);
		g.drawLine(wm1-3,hm1-3,wm1-3,hm1-7);
	}

	/**
	 * Checks whether the glass pane, centered at the given point,
	 * lies outside the image.
	 */
	static boolean isOutsideView(GlassPane pane,Point2D.Double center,double scale){

		/* Compute the view size. */
		double w=pane.getPaneWidth()/scale/pane.getImageState().getDisplayArea().getPixelRatioX();
		double h=pane.getPaneHeight()/scale/pane.getImageState().getDisplayArea().getPixelRatioY();
		// Pane pixels divided by scale and pixel ratio give image units: 200 pixels at scale 2 and
		// ratio 1 is 100 wide, so the half width is 50.
		double hw=w/2.0;
		double hh=h/2.0;

		Point2D.Double topleft=new Point2D.Double();
		topleft.x=(center.x-hw);
		topleft.y=(center.y-hh);

		Point2D.Double bottomright=new Point2D.Double();
		bottomright.x=(center.x+hw);
		bottomright.y=(center.y+hh);

		int maxx=pane.getImageState().getPixelDataState().getViewWidth();
		int maxy=pane.getImageState().getPixelDataState().getViewHeight();

		// This is true only when the pane lies wholly past an edge. Partial overlap, or touching
		// maxx or maxy, counts as inside.
		boolean outside=false;
		if(topleft.x>maxx){
			outside=true;
		}
		else if(bottomright.x<0){
			outside=true;
		}
		if(topleft.y>maxy){
			outside=true;
		}
		else if(bottomright.y<0){
			outside=true;
		}

		return outside;
	}
}
