package com.fenvonor.rendering.layout.film;

/**
 * The layout of a printed film that a viewing section passes to its viewports.
 */
public class FilmLayout {
}
