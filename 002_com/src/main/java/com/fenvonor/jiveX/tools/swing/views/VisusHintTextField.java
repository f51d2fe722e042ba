/*
 * A text field that shows a hint label over itself while its text is empty and it has no focus. A
 * transparent panel holding the centered label is laid over the field, and focus changes, setText
 * and updateUI show or hide it. getLocale lets a system property choose the field's locale, which
 * isLeftToRight then uses for orientation.
 */
package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.swing.layout.FullOverlayLayout;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.Document;

public class VisusHintTextField extends JTextField implements FocusListener {
	private static final long serialVersionUID = -5790781571640321736L;
	/**
	 * Read from the look and feel's TextField.inactiveForeground at construction; later updateUI
	 * calls do not change it.
	 */
	private Color hintColor;
	private String hint;
	private JPanel hintOverlay;

	public VisusHintTextField(String hint) {
		this(hint, null);
	}

	public VisusHintTextField(String hint, Document doc) {
		if (doc != null) {
			this.setDocument(doc);
		}

		this.hint = hint;

		hintColor = UIManager.getColor("TextField.inactiveForeground");
		
		this.setLayout(new FullOverlayLayout(this));
		
		// initHintOverlay needs hintOverlay to exist already. showHint and hideHint create it on
		// demand, and updateUI reaches showHint through focusLost.
		initHintOverlay();

		super.addFocusListener(this);
	}

	private void initHintOverlay() {
		JLabel hintLabel = new JLabel(hint);
		hintLabel.setHorizontalAlignment(JLabel.CENTER);
		hintLabel.setForeground(hintColor);

		hintOverlay.setLayout(new CezanneMigLayout("center, center, ins 0"));
		hintOverlay.setOpaque(false);
		
		hintOverlay.add(hintLabel);
		
		add(hintOverlay);
	}

	@Override
	public void updateUI() {
		super.updateUI();

		// Re-checks the hint after a look-and-feel change; a null event is fine, since focusLost
		// does not read it.
		focusLost(null);

		return;
	}

	@Override
	public void focusGained(FocusEvent e) {
		hideHint();

		return;
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (!StringTool.isDefined(getText())) {
			showHint();
		}
	}

	@Override
	public void setText(String text) {
		super.setText(text);

		// The hint is shown for empty text without focus and hidden otherwise.
		if (!StringTool.isDefined(text) && !hasFocus()) {
			showHint();
		} else {
			hideHint();
		}

		return;
	}

	private void showHint() {
		if (hintOverlay == null) {
			hintOverlay = new JPanel();
		}
		
		hintOverlay.setVisible(true);
	}

	private void hideHint() {
		if (hintOverlay == null) {
			hintOverlay = new JPanel();
		}
		
		hintOverlay.setVisible(false);
	}

	@Override
  public Locale getLocale() {
		// The system property com.fenvonor.ui.language overrides the component locale, and
		// "default" selects the JVM's user.language.
		String language = System.getProperty("com.fenvonor.ui.language",
				super.getLocale().toString());

		if ("default".equalsIgnoreCase(language)) {
			language = System.getProperty("user.language");
		}

		// --- language is ONLY guaranteed to be valid ISO code: ---
		if ((language != null)
				&& ArrayUtils.isStringInArray(Locale.getISOLanguages(),
						language.split("_")[0])) {
			// Example: "de_CH" passes the check on "de" and gives new Locale("de", "CH"), while
			// "fr" gives new Locale("fr"). A code not in Locale.getISOLanguages() falls back to
			// Locale.getDefault().
			if (language.indexOf("_") != -1) {
				String[] l = language.split("_");

				return new Locale(l[0], l[1]);
			} else {
				return new Locale(language);
			}
		} else {
			// --- take the Default: ---
			return Locale.getDefault();
		}
	}

	/**
	 * Derives the orientation from the overridden getLocale().
	 */
	public boolean isLeftToRight() {
		// Example: if the property names "ar", the field reports right-to-left.
		return ComponentOrientation.getOrientation(this.getLocale())
				.isLeftToRight();
	}
}
