package com.fenvonor.rendering.overlays.components;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.rendering.overlays.annotation.RenderingHintsOverlay;

import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.Font;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

/**
 * A stack of keyed overlay texts, one {@link OverlayLabel} per line, top to bottom. A key already
 * shown has its text replaced in place; a new key adds a line at the given position.
 */
public class OverlayTextBox extends JComponent
{
	private static final long serialVersionUID = 6187310954519638224L;

	private final List<OverlayLabel> lines = new CopyOnWriteArrayList<OverlayLabel>();

	private final float alignmentX;

	private final RenderingHintsOverlay context;

	public OverlayTextBox(float alignmentX, RenderingHintsOverlay context)
	{
		this.alignmentX = alignmentX;
		this.context = context;
		setLayout(new CezanneBoxLayout(this, BoxLayout.PAGE_AXIS));
	}

	/**
	 * The key of a line built from DICOM tags: their tag numbers joined without a separator.
	 */
	public static String tagNumbersKey(List<DicomTag> tags)
	{
		StringBuilder key = new StringBuilder();
		for (DicomTag tag : tags)
		{
			key.append(tag.getTagNumber());
		}
		return key.toString();
	}

	/**
	 * A single line under this key, at the top.
	 */
	public void setLine(String key, String text)
	{
		setLineAt(key, text, 0);
	}

	public void setLines(String key, String text)
	{
		setLine(key, text);
	}

	/**
	 * One line per text; line i gets the key key_i.
	 */
	public void setLines(String key, List<String> texts)
	{
		int i = 0;
		for (String text : texts)
		{
			setLineAt(key + "_" + i, text, i);
			i++;
		}
	}

	/**
	 * Null text is ignored; an empty text changes a shown line but adds none. A position past the
	 * end appends.
	 */
	public synchronized void setLineAt(String key, String text, int position)
	{
		if (text == null)
		{
			return;
		}
		String shown = text.trim() + " ";
		for (OverlayLabel line : lines)
		{
			if (key.equals(line.getKey()))
			{
				if (!line.getText().equals(shown))
				{
					line.setValue(shown);
				}
				return;
			}
		}
		if (text.isEmpty())
		{
			return;
		}
		OverlayLabel line = new OverlayLabel(context, new TextEntry(key, shown));
		line.setAlignmentX(alignmentX);
		line.setFont(getFont());
		if (position <= lines.size())
		{
			lines.add(position, line);
			add(line, position);
		}
		else
		{
			lines.add(line);
			add(line);
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		for (OverlayLabel line : lines)
		{
			line.setVisible(visible);
		}
	}

	@Override
	public void setFont(Font font)
	{
		super.setFont(font);
		for (OverlayLabel line : lines)
		{
			line.setFont(font);
		}
	}
}
