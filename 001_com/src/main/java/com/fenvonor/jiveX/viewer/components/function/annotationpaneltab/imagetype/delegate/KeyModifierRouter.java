/*
 * Answers keyboard questions for mouse handling: whether navigate-key-only mode is on, and whether
 * the key held now equals the configured rotate or navigate shortcut. Two small nested classes,
 * passed to the constructor, wrap the static lookups, so the router itself reads no global state.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.imagetype.delegate;

import com.fenvonor.jiveX.viewer.components.annotation.KeyboardShortcuts;
import com.fenvonor.jiveX.viewer.components.annotation.MouseInteractionHandler;
import com.fenvonor.tools.awt.event.KeyboardHandler;

public class KeyModifierRouter {
	
	
	public static class KeyGate{
		public boolean isEnabled() {
			return MouseInteractionHandler.isNavigateKeyOnly();
		}
	}
	
	public static class KeyReader{
		public int getCurrentKey() {
			return KeyboardHandler.getCurrentKeyDown();
		}
	}
	
	private KeyGate gate;
	private KeyReader keyReader;

	public KeyModifierRouter(KeyGate gate, KeyReader keyReader) {
		this.gate = gate;
		this.keyReader = keyReader;
	}
	
	public boolean isEnabled() {
		return gate.isEnabled();
	}
	
	public boolean isRotateKey() {
		return keyReader.getCurrentKey() == KeyboardShortcuts.getShortcut("kbgrabber.ROTATE");
	}
	
	public boolean isNavigateKey() {
		return keyReader.getCurrentKey() == KeyboardShortcuts.getShortcut("kbgrabber.NAVIGATE");
	}
}
