package com.fenvonor.tools.swing;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * RenderComponent, which stores an unscaled icon for visualization.
 */
public class VisusJTableIconLabel extends JLabel {

  private String         description  = "";
  private Icon           unscaledIcon;
  private Icon           scaledIcon;
  private String firstToolTipText = null;

  /**
   * Creates a new label with support for unscaled icons.
   */
  public VisusJTableIconLabel () {
    super ();
    // do nothing
  }

  /**
   * Creates a new label with support for unscaled icons.
   * @param icon the icon to be shown
   */
   public VisusJTableIconLabel (final Icon icon) {
     // The same icon serves as both scaled and unscaled, so setUnscaled never changes what is
     // shown.
     this (icon, icon);
   }


  /**
   * Creates a new label with support for unscaled icons.
   * @param scaledIcon the icon to be shown
   * @param unscaledIcon the unscaledIcon to toggle with.
   */
  public VisusJTableIconLabel (final Icon scaledIcon, final Icon unscaledIcon) {
    super (scaledIcon);

    this.unscaledIcon = unscaledIcon;
    this.scaledIcon = scaledIcon;

    // Requires a non-null icon, because updatePreferredSize reads its size.
    this.updatePreferredSize ();

  }

  /**
   * Set the description for the icon.
   * @param description
   */
  public void setImageDescription (final String description) {
    // Null is ignored and the previous description, initially "", is kept.
    if (description != null) {
    	this.description = description;
    }
  }

  /**
   * Returns the set image description.
   * @return the image description
   */
  public String getImageDescription () {
    return this.description;
  }

  /**
   * Returns the label description.
   * @return label description
   */
  public String toString () {
    return this.description;
  }

  /**
   * Sets the icon to scaled or unscaled.
   * @param unscaled value
   */
  public void setUnscaled (final boolean unscaled) {
    if (unscaled) {
      setIcon (this.unscaledIcon);
    }
    else {
      setIcon (this.scaledIcon);
    }

    this.updatePreferredSize ();
  }

  /**
   * Updates the preferred dimension.
   */
  private void updatePreferredSize () {

    // Two pixels are added to each dimension, so a 16x16 icon gives an 18x18 preferred size.
    this.setPreferredSize (new Dimension (this.getIcon ().getIconWidth () + 2,
                                          this.getIcon ().getIconHeight () + 2));
  }

@Override
public void setToolTipText(String text) {
	super.setToolTipText(text);
	// Only the first non-blank text is remembered. A null text resets it, so the next text becomes
	// the first one again.
	if (firstToolTipText == null || firstToolTipText.trim().equals("") || text == null) {
		firstToolTipText = text;
	}
}

public String getFirstToolTipText() {
	return firstToolTipText;
}
  
}
