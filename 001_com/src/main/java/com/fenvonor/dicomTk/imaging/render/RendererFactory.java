/*
 * Hands out one cached renderer per Interpolation value, creating it on first request: CONTINUOUS
 * gets a ContinuousRenderer, every other value a DefaultRenderer, and null gets null.
 */
package com.fenvonor.dicomTk.imaging.render;

import java.util.EnumMap;

public class RendererFactory {
	/**
	 * The shown renderers keep no per-request fields, so a single instance per mode is reused for
	 * every call.
	 */
	private static final EnumMap<Interpolation, AbstractImageRenderer> rendererCache = new EnumMap<>(Interpolation.class);

	private RendererFactory() {
	}

	public static AbstractImageRenderer getRenderer(Interpolation renderMode) {
		if (renderMode == null)
			return null;

		if (rendererCache.get(renderMode) == null) {
			rendererCache.put(renderMode, createRenderer(renderMode));
		}
		return rendererCache.get(renderMode);
	}

	private static AbstractImageRenderer createRenderer(Interpolation renderMode) {
		switch (renderMode) {

		case CONTINUOUS:
			return new ContinuousRenderer();

		default:
			return new DefaultRenderer();
		}
	}

}
