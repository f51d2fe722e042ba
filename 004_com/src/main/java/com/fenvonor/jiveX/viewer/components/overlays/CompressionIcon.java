package com.fenvonor.jiveX.viewer.components.overlays;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class CompressionIcon
extends JLabel
{
  
  private ImageIcon icon;
  private int size;
  private String type;
  
  public static final int BORDER = 6;
  
  /**
   * Creates a label that paints the given icon scaled to the given size. For the type
   * "COMPRESSEDIMAGEICON" a right click and a left double click fire property changes.
   * @param icon The icon to paint.
   * @param size The edge length the icon is scaled into, border included.
   * @param type The kind of icon.
   */
  public CompressionIcon(ImageIcon icon, int size, String type)
  {
    super(icon);
    this.icon = icon;
    this.size = size;
    this.type = type;
    // Field initializers run before the constructor body, so clickListener is already set when it
    // is registered here.
    addMouseListener(clickListener);
  }
  
  @Override
  public void paint(Graphics g)
  {
    // Draws at an inset of 3, half of BORDER, so the image fills size minus BORDER; size 40 gives
    // a 34x34 image at (3,3).
    g.drawImage(icon.getImage(), 3, 3, size - BORDER, size - BORDER, null, null);
  }
  
  MouseListener clickListener = new MouseAdapter() {
    @Override
    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
        	if("COMPRESSEDIMAGEICON".equals(type)) {
        		// With a null old value the change is fired on every click, not only when the
        		// point differs.
        		firePropertyChange("SINGLE_CLICKED_COMPRESSION_ICON", null, e.getPoint());
        	}
        } else if (SwingUtilities.isLeftMouseButton(e)) {
            if (e.getClickCount() == 2) {
            	if("COMPRESSEDIMAGEICON".equals(type)) {
            		firePropertyChange("DOUBLE_CLICKED_COMPRESSION_ICON", null, null);
            	}
            }
        }
    }
};
  

}
