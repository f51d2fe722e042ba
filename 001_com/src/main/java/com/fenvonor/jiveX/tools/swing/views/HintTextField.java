/*
 * Shows a hint label centred over the text field whenever the field has no focus and no defined
 * text, and hides it on focus gain or when text is set. The hint panel is laid over the field by
 * an overlay layout, and its visibility is switched by showHint and hideHint from the focus
 * callbacks, setText and updateUI. The locale comes from a system property, with the JVM default
 * as fallback.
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
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.Document;

public class HintTextField extends JTextField implements FocusListener {

	private static final long serialVersionUID = -5790781571640321736L;
	private Color inactiveForeground;
	private String hint;
	private JPanel hintPanel;

	public HintTextField(String hint) {
		this(hint, (Document) null);
	}

	public HintTextField(String placeholderText, Document dModel) {
		if (dModel != null) {
			setDocument(dModel);
		}
		hint = placeholderText;
		inactiveForeground = UIManager.getColor("TextField.inactiveForeground");

		setLayout(new FullOverlayLayout(this));
		buildHintLabel();
		super.addFocusListener(this);
	}
	
	/**
	 * Expects hintPanel to exist already: JTextField construction calls updateUI, whose focusLost
	 * call reaches showHint and creates the panel.
	 */
	private void buildHintLabel() {
		JLabel placeholderLabel = null;
		placeholderLabel = new JLabel(hint);
		placeholderLabel.setHorizontalAlignment(SwingConstants.CENTER);
		placeholderLabel.setForeground(inactiveForeground);
		hintPanel.setLayout(new CezanneMigLayout("center, center, ins 0"));
		hintPanel.setOpaque(false);
		hintPanel.add(placeholderLabel);
		add(hintPanel);
	}
	
	@Override
	public void updateUI() {
		// Re-checks the text after a look-and-feel change, so an empty field shows its hint again.
		super.updateUI();
		focusLost(null);
	}

	@Override
	public void focusGained(FocusEvent e) {
		hideHint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (!StringTool.isDefined(getText())) {
			showHint();
		}
	}
	
	@Override
	public void setText(String t) {
		super.setText(t);
		// Empty or undefined text shows the hint only while the field is unfocused; a focused
		// field keeps the hint hidden until focus is lost.
		if (!StringTool.isDefined(t)) {
			if (!hasFocus()) {
				showHint();
			}
		} else {
			hideHint();
		}
	}

	private void showHint() {
		if (hintPanel == null) {
			hintPanel = new JPanel();
		}
		hintPanel.setVisible(true);
	}

	private void hideHint() {
		if (hintPanel == null) {
			hintPanel = new JPanel();
		}
		hintPanel.setVisible(false);
	}

	@Override
	public Locale getLocale() {
        // A property value such as "de_CH" yields language "de" and country "CH"; the value
        // "default" falls back to the user.language property.
        String userProp = System.getProperty("com.fenvonor.ui.language", super.getLocale().toString());
        if ("default".equalsIgnoreCase(userProp)) {
            userProp = System.getProperty("user.language");
        }
        // Any value whose language part is not an ISO language code falls through to the JVM
        // default locale.
        if ((userProp != null) && ArrayUtils.contains(Locale.getISOLanguages(), userProp.split("_")[0])) {
            if (userProp.indexOf("_") != -1) {
                String[] parts = userProp.split("_");
                return new Locale(parts[0], parts[1]);
            } else {
                return new Locale(userProp);
            }
        }
        return Locale.getDefault();

    }

    public boolean isLocaleLeftToRight() {
        return ComponentOrientation.getOrientation(getLocale()).isLeftToRight();
    }
}
