package com.fenvonor.rendering.overlays.components;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotation.RenderingHintsOverlay;

import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.Font;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

/**
 * A vertical stack of overlay text lines, each kept under a key.
 */
public class OverlayTextBox extends JComponent
{
    private List<OverlayLabel> lines = new CopyOnWriteArrayList<OverlayLabel>();

    private float alignmentX;

    private RenderingHintsOverlay textSettings;

    public OverlayTextBox(float alignmentX, RenderingHintsOverlay textSettings)
    {
        this.alignmentX = alignmentX;
        this.textSettings = textSettings;

        setLayout(new CezanneBoxLayout(this, BoxLayout.Y_AXIS));
    }

    /**
     * The key of a line that shows the given tags: their tag numbers joined without separator.
     */
    public static String tagNumbersKey(List tags)
    {
        StringBuilder key = new StringBuilder();
        for (Object tag : tags)
        {
            key.append(String.valueOf(((DicomTag) tag).getTagNumber()));
        }
        return key.toString();
    }

    public void setLine(String key, String text)
    {
        setLineAt(key, text, 0);
    }

    public void setLines(String key, String text)
    {
        setLine(key, text);
    }

    /**
     * Each line gets the key with its index as suffix ("KEY_0", "KEY_1", ...).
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
     * Updates the line under the key, or inserts a new one at the position (appended when the
     * position lies past the end). Null text is ignored; empty text never creates a line.
     */
    public synchronized void setLineAt(String key, String text, int position)
    {
        if (text == null)
            return;

        OverlayLabel line = findLine(key);
        if (line != null)
        {
            if (!line.getText().equals(text))
                line.setValue(text.trim() + " ");
            return;
        }

        if (text.isEmpty())
            return;

        line = new OverlayLabel(this.textSettings, new TextEntry(key, text.trim() + " "));
        line.setAlignmentX(this.alignmentX);
        line.setFont(OverlayLayout2.getFont(this.textSettings.getViewportSize().width,
                this.textSettings.getViewportSize().height, this.textSettings.getGlobalPaintProperties()));

        if (this.lines.size() >= position)
        {
            this.lines.add(position, line);
            add(line, position);
        }
        else
        {
            this.lines.add(line);
            add(line);
        }
    }

    /**
     * The first line under the key, or null.
     */
    public OverlayLabel findLine(String key)
    {
        for (OverlayLabel line : this.lines)
        {
            if (line.hasKey(key))
                return line;
        }
        return null;
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);

        for (OverlayLabel line : this.lines)
            line.setVisible(visible);
    }

    @Override
    public void setFont(Font font)
    {
        for (OverlayLabel line : this.lines)
        {
            if (line.getFont() != font)
                line.setFont(font);
        }

        if (getFont() != font)
            super.setFont(font);
    }
}
