/*
 * Keeps the favorites flag being edited apart from the last saved one, so callers can compare them
 * or save the current value.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;

/**
 * This class holds the current and the saved state of the favorites checkbox.
 * 
 * 
 */
public class FavoriteState
{
	// ~ Instance fields
	// -------------------------------------------------------------------------

	private boolean	favorite;
	/**
	 * Starts false whatever initial value is passed.
	 */
	private boolean	savedFavorite;

	// ~ Methods
	// ----------------------------------------------------------------

	public FavoriteState( boolean initial )
	{
		favorite = initial;
	}

	public boolean isFavorite( )
	{
		return favorite;
	}

	public boolean isSavedFavorite( )
	{
		return savedFavorite;
	}

	public void setFavorite( boolean favorite )
	{
		this.favorite = favorite;
	}

	public void saveFavorite( )
	{
		savedFavorite = favorite;
	}

	public void resetToStandard( )
	{
		// Sets the inverse of whether the context menu is enabled; the saved value is left alone.
		favorite = !ContextMenuController.getInstance( ).isMenuEnabled( );
	}
}
