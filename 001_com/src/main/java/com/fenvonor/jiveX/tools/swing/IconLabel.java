package com.fenvonor.jiveX.tools.swing;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label showing an icon, with a display text and a saved tooltip.
 */
public class IconLabel
    extends JLabel
{

   private String displayText  = "";
    private String savedToolTip = null; // first non-blank tooltip text


    public IconLabel() {
    }

    /**
     * @param icon
     */
    public IconLabel( Icon icon ) {
        super( icon );

        resizeToIcon();
    }

    /**
     * @param displayText The displayText to set.
     */
    public void setDisplayText( String displayText ) {
        // Null is ignored and the previous text stays.
        if( displayText != null )
            this.displayText = displayText;
    }

    public String getDisplayText() {
        return displayText;
    }

    @Override
    public String toString() {
        // Yields the display text, empty by default, not the label text.
        return displayText;
    }

    private void resizeToIcon() {
        // Adds 1 px on each side, so a 16x16 icon gives 18x18. The icon must not be null.
        setPreferredSize( new Dimension( getIcon().getIconWidth() + 2, getIcon().getIconHeight() + 2 ) );
    }

    /**
     * @param text the tooltip text
     */
    @Override
    public void setToolTipText( String text ) {
        super.setToolTipText( text );

       // The first non-blank text is kept. Setting null resets it, so the next text is saved
       // again: "A" then "B" keeps "A"; null then "B" keeps "B".
       if( savedToolTip == null || savedToolTip.trim().equals("") || text == null )
           savedToolTip = text;

        return;
    }
    /**
     *
     * @return the first non-blank tooltip text that was set
     */
    public String getSavedToolTip() {
       return savedToolTip;
    }


}
