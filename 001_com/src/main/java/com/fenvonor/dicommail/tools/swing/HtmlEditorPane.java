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
 * Rich-text editor whose text is an HTML document; callers exchange only the body part through
 * getBodyContent and setBodyContent.
 */
public class HtmlEditorPane extends JEditorPane {
	private static final long serialVersionUID = 1L;

	private static final String HTML_OPEN = "<html>";
	private static final String HTML_CLOSE = "</html>";
	private static final String BODY_OPEN = "<body>";
	private static final String BODY_CLOSE = "</body>";

	/*
	 * colours and the editable state are mirrored on this text field, which
	 * also answers getBackground() and getForeground()
	 */
	private final transient StableBackgroundTextField delegate = new StableBackgroundTextField();
	private final transient JPopupMenu popupMenu;

	public HtmlEditorPane() {
		super("text/html", "");
		popupMenu = createPopupMenu();
		add(popupMenu);
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(final MouseEvent ev) {
				handlePopupTrigger(ev);
			}

			@Override
			public void mousePressed(final MouseEvent ev) {
				handlePopupTrigger(ev);
			}

			private void handlePopupTrigger(MouseEvent ev) {
				// Bold and Italic are offered only while the pane can be edited.
				if (ev.isPopupTrigger() && isEnabled() && isEditable()) {
					popupMenu.show((Component) ev.getSource(), ev.getX(), ev.getY());
				}
			}
		});
	}

	/*
	 * let's try to extract anything between <body> and </body>, <html> and
	 * </html>, or return the whole content (if neither tag exists)
	 */
	public static final String extractHtmlBody(final String str) {
		// content is defined
		if (StringTool.isDefined(str)) {
			// Tags are searched case-insensitively in a lowercase copy, and the indices are
			// applied to the original so the content keeps its case. For "<HTML><BODY> Hi
			// </BODY></HTML>" the body starts at 6 + 6 = 12 and ends at 16, giving "Hi".
			String tmpStr = str.toLowerCase();
			// try <body>... </body>
			int startIndex = tmpStr.indexOf(BODY_OPEN);
			// A body tag takes precedence over the html tag.
			if (startIndex != -1) {
				int endIndex = tmpStr.indexOf(BODY_CLOSE, startIndex);
				return StringTool.convertToHTML(str.substring(startIndex + BODY_OPEN.length(), endIndex != -1 ? endIndex : str.length()).trim());
			}

			// retry <html>... </html>
			startIndex = tmpStr.indexOf(HTML_OPEN);
			if (startIndex != -1) {
				int endIndex = tmpStr.indexOf(HTML_CLOSE, startIndex);
				return StringTool.convertToHTML(str.substring(startIndex + HTML_OPEN.length(), endIndex != -1 ? endIndex : str.length()).trim());
			}

			// return everything, we have no tags to extract the body content
			return StringTool.convertToHTML(str);
		}
		// Input that StringTool.isDefined rejects is returned unchanged, without conversion.
		return str;
	}

	private JPopupMenu createPopupMenu() {
		JPopupMenu pm = new JPopupMenu();
		JMenuItem bold = new JMenuItem(new StyledEditorKit.BoldAction());
		JMenuItem italic = new JMenuItem(new StyledEditorKit.ItalicAction());
		bold.setText("Bold");
		italic.setText("Italic");
		pm.add(bold);
		pm.add(italic);
		return pm;
	}

	@Override
	public Color getBackground() {
		return (delegate != null) ? delegate.getBackground() : super.getBackground();
	}

	@Override
	public void setBackground(Color bg) {
		if (delegate != null) {
			delegate.setBackground(bg);
		}
		super.setBackground(bg);
	}

	@Override
	public Color getForeground() {
		return (delegate != null) ? delegate.getForeground() : super.getForeground();
	}

	@Override
	public void setForeground(Color fg) {
		if (delegate != null) {
			delegate.setForeground(fg);
		}
		super.setForeground(fg);
	}

	@Override
	public void setEditable(boolean b) {
		if (delegate != null) {
			delegate.setEditable(b);
		}
		super.setEditable(b);
	}

	@Override
	public void setEnabled(boolean b) {
		if (delegate != null) {
			delegate.setEnabled(b);
		}
		super.setEnabled(b);
	}

	/**
	 *
	 * @return the body content without html tags
	 */
	public String getBodyContent() {
		final String bodyContent;
		final String htmlContent = getText();
		if (StringTool.isDefined(htmlContent)) {
			// An extracted body that is empty is reported as null, the same as an undefined text.
			bodyContent = StringTool.emptyToNull(extractHtmlBody(htmlContent));
		} else {
			bodyContent = null;
		}
		return bodyContent;
	}

	/**
	 * html tags are wrapped around the body content if not already defined.
	 *
	 * @param bodyContent
	 */
	public void setBodyContent(final String bodyContent) {
		setText(HtmlEditorPane.wrapInHtml(bodyContent));
	}

	/**
	 *
	 * @param bodyContent
	 * @return the wrapped body content if not already defined with <html> tags
	 */
	private static String wrapInHtml(final String bodyContent) {
		final StringBuilder text = new StringBuilder();
		if (StringTool.isDefined(bodyContent)) {
			// Only text that starts exactly with a lowercase "<html>" is passed through as a full
			// document; anything else is wrapped.
			if (!bodyContent.startsWith(HTML_OPEN)) {
				text.append("<html> <head> </head> <body>");
				text.append(bodyContent);
				text.append("</body> </html>");
			} else {
				// ok return the non-null/non-empty body content
				text.append(bodyContent);
			}
		} else {
			// Undefined content still yields a complete, empty document.
			text.append("<html> <head> </head> <body> </body> </html>");
		}
		return text.toString();
	}
}
