/*
 * Edits an HTML document through its body: setBodyHtml wraps a fragment in a skeleton
 * html/head/body document, and getBodyHtml cuts the body back out through extractBody. A popup
 * trigger opens a bold/italic menu, but only while the pane is enabled and editable. The color
 * getters answer from the inner text field once it exists.
 */
package com.fenvonor.dicommail.tools.swing;

import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.StyledEditorKit;

/**
 * Editor pane for an HTML body with a bold/italic popup; colors and editability are mirrored onto
 * a StableBackgroundTextField.
 */
public class HtmlEditorPane extends JEditorPane {
	private static final long serialVersionUID = 1L;
	private static final String HTML_OPEN_TAG = "<html>";
	private static final String HTML_CLOSE_TAG = "</html>";
	private static final String BODY_OPEN_TAG = "<body>";
	private static final String BODY_CLOSE_TAG = "</body>";
	/**
	 * The field initializer runs after the JEditorPane constructor, which can call these overrides
	 * first, so each override checks delegate for null and falls back to the superclass.
	 */
	private final transient StableBackgroundTextField delegate = new StableBackgroundTextField();
	private final transient JPopupMenu popupMenu = createPopupMenu();

	public HtmlEditorPane() {
		super("text/html", "");
		add(popupMenu);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(final MouseEvent event) {
				showPopupIfTriggered(event);
			}

			@Override
			public void mousePressed(final MouseEvent event) {
				showPopupIfTriggered(event);
			}

			// Presses and releases both check isPopupTrigger because which of the two is the
			// trigger depends on the platform.
			private void showPopupIfTriggered(final MouseEvent event) {
				if (event.isPopupTrigger() && isEnabled() && isEditable()) {
					popupMenu.show((Component) event.getSource(), event.getX(), event.getY());
				}
			}
		});
	}

	/**
	 * Matching is case-insensitive on a lowercased copy and prefers a bare <body> tag, then
	 * <html>; a missing closing tag takes the rest of the text. Example: "<HTML><Body> hi
	 * </BODY></HTML>" finds "<body>" at 6 and "</body>" at 16, so substring(12, 16) trims to "hi"
	 * before conversion. A body tag with attributes does not match "<body>".
	 */
	public static final String extractBody(final String html) {
		if (StringTool.isDefined(html)) {
			final String lower = html.toLowerCase();
			final int bodyStart = lower.indexOf(BODY_OPEN_TAG);
			if (bodyStart != -1) {
				final int bodyEnd = lower.indexOf(BODY_CLOSE_TAG, bodyStart);
				return StringTool.convertToHTML(html.substring(bodyStart + BODY_OPEN_TAG.length(), bodyEnd != -1 ? bodyEnd : html.length()).trim());
			}
			final int htmlStart = lower.indexOf(HTML_OPEN_TAG);
			if (htmlStart != -1) {
				final int htmlEnd = lower.indexOf(HTML_CLOSE_TAG, htmlStart);
				return StringTool.convertToHTML(html.substring(htmlStart + HTML_OPEN_TAG.length(), htmlEnd != -1 ? htmlEnd : html.length()).trim());
			}
			return StringTool.convertToHTML(html);
		}
		// Input rejected by StringTool.isDefined is returned unchanged, without conversion.
		return html;
	}

	private JPopupMenu createPopupMenu() {
		final JPopupMenu menu = new JPopupMenu();
		final JMenuItem item = new JMenuItem(new StyledEditorKit.BoldAction());
		final JMenuItem item2 = new JMenuItem(new StyledEditorKit.ItalicAction());
		// The visible menu labels replace the actions' own names.
		item.setText("Bold");
		item2.setText("Italic");
		menu.add(item);
		menu.add(item2);
		return menu;
	}

	@Override
	public Color getBackground() {
		if (delegate != null) {
			return delegate.getBackground();
		}
		return super.getBackground();
	}

	@Override
	public void setBackground(final Color c) {
		if (delegate != null) {
			delegate.setBackground(c);
		}
		super.setBackground(c);
	}

	@Override
	public Color getForeground() {
		if (delegate != null) {
			return delegate.getForeground();
		}
		return super.getForeground();
	}

	@Override
	public void setForeground(final Color c) {
		if (delegate != null) {
			delegate.setForeground(c);
		}
		super.setForeground(c);
	}

	@Override
	public void setEditable(final boolean b) {
		if (delegate != null) {
			delegate.setEditable(b);
		}
		super.setEditable(b);
	}

	@Override
	public void setEnabled(final boolean b) {
		if (delegate != null) {
			delegate.setEnabled(b);
		}
		super.setEnabled(b);
	}

	public String getBodyHtml() {
		final String text = getText();
		String body = null;
		// Yields null both when the pane holds no defined text and when the extracted body is
		// empty.
		if (StringTool.isDefined(text)) {
			body = StringTool.emptyToNull(extractBody(text));
		}
		return body;
	}

	public void setBodyHtml(final String html) {
		setText(wrapInHtml(html));
	}

	private static String wrapInHtml(final String html) {
		final StringBuilder builder = new StringBuilder();
		if (StringTool.isDefined(html)) {
			// Only text starting exactly with lowercase "<html>" is used as a full document;
			// anything else, including "<HTML>" or leading spaces, is wrapped.
			if (!html.startsWith(HTML_OPEN_TAG)) {
				builder.append("<html> <head> </head> <body>");
				builder.append(html);
				builder.append("</body> </html>");
			} else {
				builder.append(html);
			}
		} else {
			// Undefined input still yields a complete document with an empty body.
			builder.append("<html> <head> </head> <body> </body> </html>");
		}
		return builder.toString();
	}
}
