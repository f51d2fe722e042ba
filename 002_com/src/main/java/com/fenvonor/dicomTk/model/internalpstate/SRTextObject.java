/*
 * A text annotation whose behaviour is fixed rather than configurable: the constructor sets the
 * base-class flags, and overridden getters hard-code image-relative placement, movability,
 * non-removability, non-resizability and a visible anchor. Selection, resize and part-move
 * requests are turned into whole-object moves, and anchor-point selection is cleared wherever it
 * is touched. When painting, it draws one of three status icons to the left of the text. The icons
 * are held in static fields that all instances share, and each is loaded the first time it is
 * painted.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class SRTextObject extends TextObject {
	/**
	 * The two status flags are independent, but painting checks confirm first, then reject, so
	 * setting both shows only the confirm icon; with neither set, the unverified icon is drawn.
	 */
	private boolean								drawConfirmIcon			= false;
	private boolean								drawRejectIcon			= false;

	/**
	 * Each cached image is created once, at the font height in use at its first paint, and is
	 * reused at that size for later paints at any font height.
	 */
	private static Image					confirmIcon				= null;
	private static Image					rejectIcon				= null;
	private static Image					unverifiedIcon			= null;

	private String								meaning					= "";

	/**
	 * Several of these setters are also overridden as fixed getters below, so calling the matching
	 * setters later does not change what those getters report.
	 */
	public SRTextObject() {
		this.setTextImageRelative( true );
		this.setResizable( false );
		this.setNonPersistent( true );
		this.setRemoveable( false );
		this.setMoveable( true );
		this.setUnchangeable( true );
		this.setFromCAD( true );
		this.setAnchorPointVisible( true );
		this.setAnchorImageRelative( true );
		this.setDrawArrowHead( false );
		this.setDrawDashedLine( true );
	}

	@Override
	public boolean isAnchorImageRelative() {
		return true;
	}

	@Override
	public boolean isTextImageRelative() {
		return true;
	}

	@Override
	public boolean isMoveable() {
		return true;
	}

	@Override
	public boolean isRemoveable() {
		return false;
	}

	@Override
	public boolean isResizable() {
		return false;
	}

	@Override
	public boolean getAnchorPointVisible() {
		return true;
	}

	/**
	 * The argument is ignored and the anchor point is always deselected, so it can never be picked
	 * on its own.
	 */
	@Override
	public void setAnchorPointSelected( final boolean sel ) {
		super.setAnchorPointSelected( false );
	}

	@Override
	public void resize( final int pointIdx, final Point startPosition, final Point currentPosition, final DisplayAreaState zoomValues,
			final PixelDataState pixelDataState ) {
		// Both handle selections are cleared before the move, so dragging any handle translates
		// the whole object instead of reshaping it.
		super.setAnchorPointSelected( false );
		super.setBoundingBoxSelected( false );

		// move the complete graphicObject
		this.move( startPosition, currentPosition, zoomValues, pixelDataState );
	}

	@Override
	public void setSelected( final boolean sel ) {
		super.setSelected( sel );
		// Bounding-box selection follows the object's selection, and the anchor point is always
		// cleared.
		super.setAnchorPointSelected( false ); // decide if the anchor point selection will be supported
		super.setBoundingBoxSelected( sel );
	}

	@Override
	public void moveParts( final Point startPosition, final Point currentPosition, final DisplayAreaState zoomValues,
			final PixelDataState pixelDataState ) {
		// move all
		super.setBoundingBoxSelected( true );
		// The bounding box is marked selected first, so a part move is carried out as a move of
		// the whole object.
		this.move( startPosition, currentPosition, zoomValues, pixelDataState );
	}

	/**
	 * Checks, if the point hits the anchor-pointer-line.
	 * 
	 * @param absPointx
	 *            x-coordinate in absolute unit
	 * @param absPointy
	 *            y-coordinate in absolute unit
	 * @return always false, the anchor-pointer-line is never hit.
	 */
	@Override
	public boolean pointHitsAnchorPointLine( final double absPointx, final double absPointy ) {
		// no unique anchor point
		super.setBoundingBoxSelected( false );
		// The method still clears both the box and anchor selections as a side effect, even though
		// it reports no hit.
		super.setAnchorPointSelected( false );
		return false;
	}

	@Override
	public boolean pointHitsAnnotation( final double absPointx, final double absPointy ) {
		// If the base hit test selected the anchor point, the hit is dropped and the anchor is
		// deselected, so a click on the anchor alone does not count as a hit.
		final boolean result = super.pointHitsAnnotation( absPointx, absPointy );
		// do not return the handle id
		if( result && super.getAnchorPointSelected() ) {
			super.setAnchorPointSelected( false );
			return false;
		}

		return result;
	}

	@Override
	protected void paintIcons( final Graphics2D g2d, final int fontHeight ) {
		super.paintIcons( g2d, fontHeight );

		/* confirm, reject or unverified icon */
		if( this.drawConfirmIcon ) {
			if( SRTextObject.confirmIcon == null ) {
				SRTextObject.updateConfirmIcon( fontHeight );
			}
			// The icon sits 1.5 icon widths left of textX1, and its top is fontHeight minus 12
			// above textY1; for example, a 14-pixel font and a 14-pixel icon give x = textX1 - 21
			// and y = textY1 - 2.
			warnIconPositionX = textX1 - SRTextObject.confirmIcon.getWidth( null ) * 1.5;
			warnIconPositionY = textY1 + 3 * 4.0 - fontHeight;

			TextObject.drawIcon( g2d, SRTextObject.confirmIcon, fontHeight, warnIconPositionX, warnIconPositionY );
		} else if( this.drawRejectIcon ) {
			if( SRTextObject.rejectIcon == null ) {
				SRTextObject.updateRejectIcon( fontHeight );
			}
			warnIconPositionX = textX1 - SRTextObject.rejectIcon.getWidth( null ) * 1.5;
			warnIconPositionY = textY1 + 3 * 4.0 - fontHeight;

			TextObject.drawIcon( g2d, SRTextObject.rejectIcon, fontHeight, warnIconPositionX, warnIconPositionY );
		} else {
			if( SRTextObject.unverifiedIcon == null ) {
				SRTextObject.updateUnverifiedIcon( fontHeight );
			}
			warnIconPositionX = textX1 - SRTextObject.unverifiedIcon.getWidth( null ) * 1.5;
			warnIconPositionY = textY1 + 3 * 4.0 - fontHeight;

			TextObject.drawIcon( g2d, SRTextObject.unverifiedIcon, fontHeight, warnIconPositionX, warnIconPositionY );
		}
	}

	@Override
	public boolean drawIcon() {
		return true;
	}

	public boolean drawConfirmIcon() {
		return drawConfirmIcon;
	}

	public void setDrawConfirmIcon( final boolean drawConfirmIcon ) {
		this.drawConfirmIcon = drawConfirmIcon;
	}

	public boolean drawRejectIcon() {
		return drawRejectIcon;
	}

	public void setDrawRejectIcon( final boolean drawRejectIcon ) {
		this.drawRejectIcon = drawRejectIcon;
	}

	private static void updateConfirmIcon( final int fontHeight ) {
		SRTextObject.confirmIcon = SRTextObject.getScaledConfirmIcon( fontHeight, TextObject.getResourcesAnnotation() );
	}

	private static void updateRejectIcon( final int fontHeight ) {
		SRTextObject.rejectIcon = SRTextObject.getScaledRejectIcon( fontHeight, TextObject.getResourcesAnnotation() );
	}

	private static void updateUnverifiedIcon( final int fontHeight ) {
		SRTextObject.unverifiedIcon = SRTextObject.getScaledUnverifiedIcon( fontHeight, TextObject.getResourcesAnnotation() );
	}

	/**
	 * The named resource icon is used when it has an image; otherwise the look-and-feel
	 * option-pane icon is used and a warning is logged. Either result is scaled to a
	 * fontHeight-by-fontHeight square.
	 */
	protected static Image getScaledConfirmIcon( final int fontHeight, final Resources resources ) {
		final ImageIcon icon = (ImageIcon)resources.getIcon( "confirmsymbol_small" );
		Image iconImage = icon.getImage();
		if( iconImage == null ) {
			iconImage = ((ImageIcon)UIManager.getIcon( "OptionPane.okIcon" )).getImage();
			logger.warn( "Confirm icon not found!" );
		}
		iconImage = iconImage.getScaledInstance( fontHeight, fontHeight, Image.SCALE_DEFAULT );
		return iconImage;
	}

	protected static Image getScaledRejectIcon( final int fontHeight, final Resources resources ) {
		final ImageIcon icon = (ImageIcon)resources.getIcon( "rejectsymbol_small" );
		Image iconImage = icon.getImage();
		if( iconImage == null ) {
			iconImage = ((ImageIcon)UIManager.getIcon( "OptionPane.errorIcon" )).getImage();
			logger.warn( "Reject icon not found!" );
		}
		iconImage = iconImage.getScaledInstance( fontHeight, fontHeight, Image.SCALE_DEFAULT );
		return iconImage;
	}

	protected static Image getScaledUnverifiedIcon( final int fontHeight, final Resources resources ) {
		final ImageIcon icon = (ImageIcon)resources.getIcon( "unverifiedsymbol_small" );
		Image iconImage = icon.getImage();
		if( iconImage == null ) {
			iconImage = ((ImageIcon)UIManager.getIcon( "OptionPane.questionIcon" )).getImage();
			logger.warn( "Unverified icon not found!" );
		}
		iconImage = iconImage.getScaledInstance( fontHeight, fontHeight, Image.SCALE_DEFAULT );
		return iconImage;
	}

	/**
	 * Equality and hashing are left to the base class, so the meaning and the icon flags play no
	 * part in them.
	 */
	@Override
	public boolean equals( final Object obj ) {
		return super.equals( obj );
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public String getMeaning() {
		return this.meaning;
	}

	public void setMeaning( final String meaning ) {
		this.meaning = meaning;
	}
}
