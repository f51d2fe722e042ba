package com.fenvonor.jiveX.tools.swing.throbber;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

public class VisusTimeoutThrobberWithTextPanel extends VisusThrobberWithTextPanel {

	private String timeoutText;
	private boolean timedout;


	/**
	 * @param text
	 *            Text des Labels unter dem Throbber.
	 * @param timeoutText
	 *            Anzuzeigender Text im Timeoutfall.
	 */
	public VisusTimeoutThrobberWithTextPanel(String text, String timeoutText) {
		super(text);

		this.timeoutText = timeoutText;
	}


	/**
	 * Soll nach einem angenommenen Timeout-Event aufgerufen werden.
	 */
	public void onTimeout() {
		// Only the first timeout switches the icon and text; later calls do nothing.
		if (!timedout) {
			switchIcon();
			switchText();
			timedout = true;
		}
	}


	/**
	 * Ersetzt den im Konstruktor gegebenen durch den Timeout-Text.
	 */
	private void switchText() {
		setText(timeoutText);
	}


	/**
	 * Ersetzt das Animationsicon durch eins welches auf einen Fehler hindeutet.
	 */
	private void switchIcon() {

		ModelViewAccess modelViewAccess = ResourceManager.getModelViewAccess(ModelViewAccessGroups.SWING_GENERAL_RESOURCES,false);
		Resources res = modelViewAccess.getResourceInterface();
		// Swaps the image inside the shared icon, so the throbber label shows the warning without
		// being rebuilt. The dummy card keeps the size taken from the original icon.
		getIcon().setImage(res.getIconResource("CAPSLOCK_WARNING.ICON", 32, 32).getImage());
	}


	/**
	 * Prüft ob der Timeout-Zustand erreicht wurde.
	 *
	 * @return <tt>true</tt> wenn der Zustand erreicht wurde, <tt>false</tt> anderenfalls.
	 */
	public boolean isTimedout() {
		return timedout;
	}

}
