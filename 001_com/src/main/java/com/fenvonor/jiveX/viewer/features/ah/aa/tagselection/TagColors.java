package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import com.fenvonor.tools.awt.Palette;

import java.awt.Color;

/**
 * Shared tag colours. Borders and unselected backgrounds use the same darkened grey.
 */
class TagColors {

   private TagColors() {
   }

   private static final Color GREY_DARK = Color.decode("#a4aaaf").darker();
   private static final Color SELECTED_TEXT = Palette.SELECTED_TEXT;

   static final Color TAG_BORDER = GREY_DARK;
   static final Color ORANGE_DARK = Color.decode("#f29400").darker();

   static final Color TAG_SELECTED_TEXT = Palette.PANEL_FOREGROUND;

   static final Color PANEL_FOREGROUND = Palette.PANEL_FOREGROUND;

   static final Color TAG_BACKGROUND = GREY_DARK;
   /**
    * The selected background reuses the palette's selected-text colour.
    */
   static final Color TAG_SELECTED_BACKGROUND = SELECTED_TEXT;

   /**
    * A tag attached to the study is shown on the dark tag orange (the one tag colour no other label
    * takes), with the panel's text colour.
    */
   static final Color ATTACHED_BACKGROUND = ORANGE_DARK;
   static final Color ATTACHED_FOREGROUND = PANEL_FOREGROUND;

}
