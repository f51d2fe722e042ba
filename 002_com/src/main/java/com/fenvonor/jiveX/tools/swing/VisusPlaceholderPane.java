/*
 * Colours text by regular expressions: runs of word characters and spaces get a white background,
 * well-formed "${...}" placeholders grey, and two malformed placeholder shapes red. Styling is
 * queued on the event thread as a StyleUpdater by setText and by every caret move. Each run shows
 * a wait cursor on the root pane's glass pane, applies the patterns in list order with attribute
 * replacement so later matches overwrite earlier ones, then toggles the glass pane back. A
 * placeholder that contains the caret gets selectedTextSet instead of its own style.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.cursor.ViewerMouseCursor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

public class VisusPlaceholderPane extends JTextPane implements CaretListener
{
	private static final Logger logger = LoggerFactory.getInstance(
			"VisusPlaceholderPane");
	/**
	 * Order matters: StyleUpdater applies the patterns in sequence, so the normal-text style is
	 * applied first and placeholder styles overwrite it.
	 */
	private Vector patterns;

	private Cursor waitCursor = ViewerMouseCursor.getWaitCursor();

	private SimpleAttributeSet selectedTextSet;
	private SimpleAttributeSet normalTextSet;
	private SimpleAttributeSet placeholderSet1;
	private SimpleAttributeSet placeholderSet2;
	private SimpleAttributeSet placeholderSet3;
	boolean updateWholeDocumentOnChange = false;

	public VisusPlaceholderPane()
	{
		super();
		setEditorKit(new StyledEditorKit());
		setupPatterns();
		addCaretListener(this);
	}

	public SimpleAttributeSet getNormalTextSet()
	{
		return normalTextSet;
	}

	public void setNormalTextSet(SimpleAttributeSet normalTextSet)
	{
		this.normalTextSet = normalTextSet;
	}

	public SimpleAttributeSet getPlaceholderSet()
	{
		return placeholderSet1;
	}

	public void setPlaceholderSet(SimpleAttributeSet placeholderSet)
	{
		this.placeholderSet1 = placeholderSet;
	}

	private void setupPatterns()
	{
		patterns = new Vector();

		// sample selected text
		selectedTextSet = new SimpleAttributeSet();
		StyleConstants.setBackground(selectedTextSet, new Color(100, 100, 200));
		StyleConstants.setBold(selectedTextSet, true);

		Pattern p1 = Pattern.compile("[\\w ]+");
		normalTextSet = new SimpleAttributeSet();
		StyleConstants.setBackground(normalTextSet, Color.WHITE);
		StyleConstants.setBold(normalTextSet, false);
		patterns.addElement(new RegExStyle(p1, normalTextSet, "normal text"));

		Pattern p2 = Pattern.compile("\\x24\\x7b[\\w:\\|]+\\x7d");
		placeholderSet1 = new SimpleAttributeSet();
		StyleConstants.setBackground(placeholderSet1, new Color(200, 200, 200));
		StyleConstants.setBold(placeholderSet1, true);
		patterns.addElement(new RegExStyle(p2, placeholderSet1, "placeholder"));

		// Matches a placeholder opened twice without a closing brace, such as "${a${".
		Pattern p3 = Pattern.compile("\\x24\\x7b[\\w:\\|]+\\x24\\x7b");
		placeholderSet2 = new SimpleAttributeSet();
		StyleConstants.setBackground(placeholderSet2, new Color(200, 50, 50));
		StyleConstants.setBold(placeholderSet2, true);
		patterns.addElement(new RegExStyle(p3, placeholderSet2,
				"placeholder (corrupt)"));

		// Matches a name between two closing braces, such as "}a}".
		Pattern p4 = Pattern.compile("\\x7d[\\w:\\|]+\\x7d");
		placeholderSet3 = new SimpleAttributeSet();
		StyleConstants.setBackground(placeholderSet3, new Color(200, 50, 50));
		StyleConstants.setBold(placeholderSet3, true);
		patterns.addElement(new RegExStyle(p4, placeholderSet3,
				"placeholder (corrupt2)"));
	}

	public void setMarks(StyledDocument sDoc, int offset, int len)
	{
		// invokeLater runs the restyling on the event thread after the current event finishes
		// rather than inside the caller.
		SwingUtilities.invokeLater(new StyleUpdater(sDoc, offset, len));
	}

	/**
	 * We have to override this method that the JTextPane does not keep a line-
	 * break
	 */
	public boolean getScrollableTracksViewportWidth()
	{
		// False lets the pane grow wider than the viewport, so long lines scroll sideways instead
		// of wrapping.
		return false;
	}

	public void setText(String t)
	{
		setText(t, true);
	}

	public void setText(String t, boolean style)
	{
		// Carriage returns are stripped, so "\r\n" line ends become a single "\n" in the document.
		super.setText(t.replaceAll("\r", ""));
		if (style)
		{
			StyledDocument sDoc = (StyledDocument) getDocument();
			setMarks(sDoc, 0, sDoc.getLength());
			setCaretPosition(0);
		}
	}

	/**
	 * Overridden so that the JTextPane is at least as wide as its parent.
	 */
	public void setSize(Dimension d)
	{
		// Needs a parent; without one getParent() is null and this call fails.
		if (d.width < getParent().getSize().width)
			d.width = getParent().getSize().width;
		super.setSize(d);
	}

	private void cursor()
	{
		// Called twice per StyleUpdater run; the second call undoes the first, so the cursor state
		// depends on the calls staying paired.
		Component gp = getRootPane().getGlassPane();

		if (!gp.isVisible())
		{
			gp.setCursor(waitCursor);
			gp.setVisible(true);
		}
		else
			gp.setVisible(false);
	}

	private class StyleUpdater implements Runnable
	{
		private StyledDocument sDoc;
		private int offset;
		private int len;

		public StyleUpdater(StyledDocument doc, int offset, int len)
		{
			this.sDoc = doc;
			this.offset = offset;
			this.len = len;
		}

		public void run()
		{
			cursor();
			try
			{
				int length = sDoc.getLength();
				if (length > 0 && len > 0)
				{
					// Matcher positions are relative to this substring, which is why offset is
					// added before attributes are set.
					String text = sDoc.getText(offset, len);
					if (text != null && text.length() > 0)
					{
						Enumeration pe = patterns.elements();
						while (pe.hasMoreElements())
						{
							RegExStyle style = (RegExStyle) pe.nextElement();
							Matcher m = style.getPattern().matcher(text);
							while (m.find())
							{
								if (logger.debugIsEnabled())
									logger.debug("Found "
											+ style.getName()
											+ " at " + m.start() + " - "
											+ m.end());

								boolean selected = false;
								// The caret must be strictly inside the match: for "${x}" at 0-4,
								// caret 2 selects it, caret 0 or 4 does not.
								if (getCaretPosition() > m.start()
										&& getCaretPosition() < m.end()
										&& style.getName().startsWith(
												"placeholder"))
								{
									sDoc.setCharacterAttributes(offset
											+ m.start(),
											m.end() - m.start(),
											selectedTextSet, true);
									selected = true;
								}
								else
								{
									sDoc.setCharacterAttributes(offset
											+ m.start(),
											m.end() - m.start(),
											style.getStyle(), true);
								}

								if (logger.debugIsEnabled())
									logger.debug("Found "
											+ (selected ? "selected " : "")
											+ style.getName()
											+ " at " + m.start() + " - "
											+ m.end());
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				// A range that no longer fits the document since the run was queued ends up here;
				// the second cursor() call still follows because it sits outside the try.
				logger.error("StyleUpdater ERROR: " + ex.getMessage());
			}
			cursor();
		}
	}

	public class RegExStyle
	{
		private Pattern p;
		private AttributeSet a;
		private String name;

		public RegExStyle(Pattern p, AttributeSet a, String name)
		{
			super();
			this.p = p;
			this.a = a;
			this.name = name;
		}

		public Pattern getPattern()
		{
			return p;
		}

		public AttributeSet getStyle()
		{
			return a;
		}

		public void setPattern(Pattern p)
		{
			this.p = p;
		}

		public void setStyle(AttributeSet a)
		{
			this.a = a;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}
	}

	public void caretUpdate(CaretEvent e)
	{
		// Every caret movement rescans the whole document, not just the changed region.
		SwingUtilities.invokeLater(new StyleUpdater(
				(StyledDocument) getDocument(), 0, getDocument().getLength()));
	}
}
