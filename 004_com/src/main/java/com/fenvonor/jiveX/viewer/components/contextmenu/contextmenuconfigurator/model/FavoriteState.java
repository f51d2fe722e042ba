/*
 * Tracks two flags for the saved menu layout: the current favorite choice, and the value captured
 * by the last saveFavorite call, which stays false until that first call.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager;

/**
 * state model for menu layout saving
 *
 */
public class FavoriteState
{
	private boolean favorite;
	private boolean savedFavorite;


	public FavoriteState( boolean isUserDefined )
	{
		this.favorite = isUserDefined;
	}


	public boolean isFavorite()
	{
		return favorite;
	}


	public boolean isSavedFavorite()
	{
		return savedFavorite;
	}


	public void setFavorite( boolean favorite2 )
	{
		this.favorite = favorite2;

	}


	public void saveFavorite()
	{
		this.savedFavorite = favorite;

	}


	public void resetFavorite()
	{
		// The flag becomes the opposite of ContextMenuManager's enabled flag.
		this.favorite = !ContextMenuManager.getInstance().isEnabled();
	}

}
