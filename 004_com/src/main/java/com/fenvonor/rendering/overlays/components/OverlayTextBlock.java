/*
 * Stacks keyed OverlayLine children vertically, keeping the same line objects both in a
 * copy-on-write list and as Swing children. upsertLine updates the text of the first line with a
 * matching key, or inserts a new line with the block's alignment and a viewport-scaled font.
 * removeStaleLines and removeMissingLines drop lines whose keys are absent from current tag data,
 * with keys built by joinTagNumbers. Visibility, font, tooltip and context changes are passed down
 * to every line.
 */
package com.fenvonor.rendering.overlays.components;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.imaging.AnnotationText;
import com.fenvonor.dicomTk.imaging.ConcreteTagDrawingInfo;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotation.RenderingHintsOverlay;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.Font;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

/**
 * This component groups the text lines. All
 * text lines are presented in a vertical layout.
 * <p/>
 * Each line holds its own text and paints itself.
 */
public class OverlayTextBlock extends JComponent
{
    /**
     * Copy-on-write, so each loop iterates over a snapshot even if another method adds or removes
     * lines meanwhile.
     */
    private java.util.List<OverlayLine> lines = new CopyOnWriteArrayList<OverlayLine>();

    /**
     * Applied to each new line. OverlayLine paints its text right-aligned when its alignmentX is
     * exactly 1.0.
     */
    private float alignmentX;
    private RenderingHintsOverlay context;

    public OverlayTextBlock(float aAlignmentX, RenderingHintsOverlay aContext)
    {
        this.alignmentX = aAlignmentX;
        this.context = aContext;

        setLayout(new CezanneBoxLayout(this, BoxLayout.Y_AXIS));
    }

    public void setLine(String aKey, String aText)
    {
        // A line created here is inserted at the top, position 0.
        upsertLine(aKey, aText, 0);
    }

    public void setLines(String aKey, List<String> aLines)
    {
        int i = 0;
        for (String lLine : aLines)
        {
            // Example: key "K" with three strings gives keys "K_0", "K_1" and "K_2" at positions
            // 0, 1 and 2.
            upsertLine(aKey + "_" + String.valueOf(i), lLine, i);
            i++;
        }
    }

    public synchronized void upsertLine(String aKey, String aText, int aPosition)
    {
        // Null text is ignored, so an existing line keeps its text.
        if (aText == null)
            return;

        boolean newtLineNeeded = true;

        // look for a matching key
        for (OverlayLine lLine : lines)
        {
            if (lLine != null && lLine.hasKey(aKey))
            {
                // Compares the stored text, already trimmed with a trailing space, against the raw
                // argument. For "abc" the stored "abc " differs, so the line is rewritten to the
                // same "abc ". An empty argument turns an existing line into " ".
                if (!lLine.getText().equals(aText))
                    lLine.updateText(aText.trim() + " ");

                newtLineNeeded = false;
            }

            // Stops at the first match, so any later line with the same key is left unchanged.
            if (!newtLineNeeded) break;
        }

        // Empty text never creates a line, though it may already have blanked an existing one
        // above.
        if (aText.isEmpty()) {
            newtLineNeeded = false;
        }

        if (newtLineNeeded)
        {
            // Example: "  12 mm" is stored as "12 mm ".
            TextEntry lEntry = new TextEntry(aKey, aText.trim() + " ");
            
            OverlayLine lLine = new OverlayLine(context, lEntry);
            lLine.setAlignmentX(alignmentX);

            lLine.setFont(OverlayLayout2.getFont(context.getViewportSize().width,
                    context.getViewportSize().height,
                    context.getGlobalPaintProperties()));

            // A position up to the current size inserts at that index in both the list and the
            // container. A larger position appends, so size 2 with position 5 lands at index 2.
            if(lines.size() >= aPosition)
            {
                lines.add(aPosition, lLine);
                add(lLine, aPosition);
            } else
            {
                lines.add(lLine);
                add(lLine);
            }
        }
    }

    /**
     * Sets the tooltip on all lines.
     */
    @Override
    public synchronized void setToolTipText(String aTooltipText)
    {
        for (OverlayLine lLine : lines)
        {
            lLine.setToolTipText(aTooltipText);
        }
    }


    public OverlayLine getLine(int aIndex)
    {
        return lines.get(aIndex);
    }


    /**
     * Returns true when there are no lines, or when every line's text is blank.
     */
    public boolean isEmpty2()
    {
        // Lines holding only spaces count as empty because each text is trimmed.
        if (lines == null || lines.size() == 0)
        {
            return true;
        } else
        {
            for (OverlayLine lLine : lines)
            {
                if (!lLine.getText().trim().isEmpty())
                    return false;
            }

            return true;
        }
    }

    public void clear()
    {
        // Clears both the children and the list so the two stay in step.
        this.removeAll();
        lines.clear();
    }

    public void removeStaleLines(List<ConcreteTagDrawingInfo> aList)
    {
        java.util.List<String> lKeys = new java.util.ArrayList<String>();
        for (ConcreteTagDrawingInfo lTagInfo : aList)
            lKeys.add(joinTagNumbers(lTagInfo.getDicomTags()));
        // Keys come from the joined tag numbers of each entry.
        removeLinesNotIn(lKeys);
    }

    /**
     * As removeStaleLines, for the annotation texts of an AbstractTextOverlay (lines keyed by the
     * joined tag numbers of each text).
     */
    public void removeMissingLines(List<AnnotationText> aTexts)
    {
        java.util.List<String> lKeys = new java.util.ArrayList<String>();
        for (AnnotationText lText : aTexts)
            lKeys.add(joinTagNumbers(lText.getTags()));
        removeLinesNotIn(lKeys);
    }

    private void removeLinesNotIn(java.util.List<String> aKeys)
    {
        // collect the lines whose key matches none of the given keys
        java.util.List<OverlayLine> lLinesToDelete = new CopyOnWriteArrayList<OverlayLine>();
        for (OverlayLine lLine : lines)
        {
            String lKey = lLine.getKey();

            boolean lIsStale = true;

            for (String lId : aKeys)
            {
                // Matching ignores case, and any line not matched by a key is collected for
                // removal.
                if (lKey.equalsIgnoreCase(lId))
                {
                    lIsStale = false;
                    break;
                }
            }

            if (lIsStale)
                lLinesToDelete.add(lLine);
        }

        // remove the old lines
        for (OverlayLine lLine : lLinesToDelete)
        {
            this.remove(lLine);
            lines.remove(lLine);
        }
    }
    /**
     * Appends each tag number with no separator, so tags printing as 16 and 32 give "1632".
     */
    public static String joinTagNumbers( List<DicomTag> aTags )
    {
        StringBuilder lBuilder = new StringBuilder();
        for( DicomTag lTag : aTags )
        {
            lBuilder.append( String.valueOf( lTag.getTagNumber() ) );
        }

        return lBuilder.toString();
    }
    /**
     * Returns the first line whose key equals aKey exactly, case-sensitive, or null. aKey must be
     * non-null.
     */
    public OverlayLine findLine(String aKey)
    {
        for (OverlayLine lLine : lines)
        {
            if (aKey.equals(lLine.getKey()))
                return lLine;
        }
        return null;
    }

    @Override
    public void setVisible(boolean aVisible)
    {
        super.setVisible(aVisible);

        for (OverlayLine lLine : lines)
            lLine.setVisible(aVisible);
    }

    @Override
    public void setFont(Font aFont)
    {
        for (OverlayLine lLine : lines)
        {
            // Compares by reference, so a line is updated only when it holds a different Font
            // object.
            if (lLine.getFont() != aFont)
                lLine.setFont(aFont);
        }

        if (getFont() != aFont)
            super.setFont(aFont);
    }

    @Override
    public String toString()
    {
        StringBuffer lBuffer = new StringBuffer();
        for (OverlayLine lLine : lines)
            lBuffer.append(lLine.getText()).append("\n");

        return new String(lBuffer);
    }

    public void setContext(OverlayProperties aContext)
    {
        // Sets the model on the block's context, then has each line set it on the context that
        // line holds.
        this.context.setOverlayModelSilently(aContext);
        for(OverlayLine lLine : lines)
        {
            if(lLine != null) lLine.setContext(aContext);
        }
    }

    public int getLineCount()
    {
        return lines.size();
    }
}
