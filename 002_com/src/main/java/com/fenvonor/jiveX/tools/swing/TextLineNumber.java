package com.fenvonor.jiveX.tools.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Row header for a scroll pane around a text component: shows the number of each line of the
 * text next to it. Its width follows the number of digits of the last line, and it repaints when
 * the text or its font changes.
 */
public class TextLineNumber extends JComponent implements DocumentListener, PropertyChangeListener
{
	private static final long serialVersionUID = 1L;

	private static final int MINIMUM_DIGITS = 3;

	private static final int GAP = 5;

	private final JTextComponent component;

	private int lastDigits = 0;

	public TextLineNumber(JTextComponent component)
	{
		this.component = component;
		setFont(component.getFont());
		setForeground(Color.GRAY);
		setBorder(BorderFactory.createEmptyBorder(0, GAP, 0, GAP));
		component.getDocument().addDocumentListener(this);
		component.addPropertyChangeListener("font", this);
		component.addPropertyChangeListener("document", this);
		updateWidth();
	}

	/**
	 * Makes the header wide enough for the digits of the last line number.
	 */
	private void updateWidth()
	{
		int lines = component.getDocument().getDefaultRootElement().getElementCount();
		int digits = Math.max(String.valueOf(lines).length(), MINIMUM_DIGITS);
		if (digits != lastDigits)
		{
			lastDigits = digits;
			FontMetrics fm = getFontMetrics(getFont());
			Insets insets = getInsets();
			int width = insets.left + insets.right + fm.charWidth('0') * digits;
			Dimension d = new Dimension(width, Integer.MAX_VALUE - 1000000);
			setPreferredSize(d);
			setSize(d);
			revalidate();
		}
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		FontMetrics fm = component.getFontMetrics(component.getFont());
		Insets insets = getInsets();
		int available = getSize().width - insets.left - insets.right;
		Rectangle clip = g.getClipBounds();
		int start = component.viewToModel2D(new java.awt.Point(0, clip.y));
		int end = component.viewToModel2D(new java.awt.Point(0, clip.y + clip.height));
		Element root = component.getDocument().getDefaultRootElement();
		g.setColor(getForeground());
		g.setFont(getFont());
		for (int line = root.getElementIndex(start); line <= root.getElementIndex(end); line++)
		{
			Element element = root.getElement(line);
			try
			{
				Rectangle r = component.modelToView2D(element.getStartOffset()).getBounds();
				String text = String.valueOf(line + 1);
				int x = insets.left + available - fm.stringWidth(text);
				int y = r.y + r.height - fm.getDescent();
				g.drawString(text, x, y);
			}
			catch (BadLocationException e)
			{
				// an offset of the document itself is always valid
				break;
			}
		}
	}

	private void documentChanged()
	{
		// the view of the text is updated after the listeners, so the header waits for it
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				updateWidth();
				repaint();
			}
		});
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		documentChanged();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		documentChanged();
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		documentChanged();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if ("document".equals(evt.getPropertyName()))
		{
			if (evt.getOldValue() instanceof javax.swing.text.Document)
			{
				((javax.swing.text.Document) evt.getOldValue()).removeDocumentListener(this);
			}
			component.getDocument().addDocumentListener(this);
		}
		else
		{
			setFont(component.getFont());
			lastDigits = 0;
		}
		updateWidth();
		repaint();
	}
}
