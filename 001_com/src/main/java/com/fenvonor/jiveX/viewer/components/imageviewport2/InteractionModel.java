package com.fenvonor.jiveX.viewer.components.imageviewport2;

import com.fenvonor.rendering.layout.film.FilmLayout;

/**
 * The interaction settings of one image viewport: the film layout it is shown in and whether
 * the user may zoom it.
 */
public class InteractionModel {

	private FilmLayout filmLayout;

	private boolean zoomEnabled = true;

	public void setFilmLayout(FilmLayout filmLayout) {
		this.filmLayout = filmLayout;
	}

	/**
	 * Takes the zoom away from the user.
	 */
	public void disableZoom() {
		this.zoomEnabled = false;
	}
}
