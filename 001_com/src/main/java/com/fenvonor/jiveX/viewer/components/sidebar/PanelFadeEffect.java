package com.fenvonor.jiveX.viewer.components.sidebar;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Runnable meant to run on its own thread: captures the panel to an image, shows it on a label in
 * the POPUP_LAYER of the parent with changing alpha, then sets the panel's final visibility.
 */
public class PanelFadeEffect implements Runnable {
	public enum FadeDirection {
		TO_VISIBLE,
		TO_HIDDEN
	}
	
	private FadeDirection direction;
	private JComponent parentComponent;
	private JPanel panel;
	private long delay = 10;
	private int step = 30;
	private boolean bounce = false;
	
	private BufferedImage image = null;
	private boolean imageReady = false;
	/**
	 * When true, every run captures the panel again, so the fade shows its current content instead
	 * of the image from construction time.
	 */
	private boolean animate = true;
	
	/**
	 * The PanelFadeEffect is a small visual effect that will
	 * let a panel appear or disappear using alpha blending
	 * to fake the effect.
	 * 
	 * @param parent - parent component that the panel is in,
	 * used for showing the temporary images of the panel
	 * @param panel - the actual component to take screenshots of
	 * @param direction - enter FadeDirection.TO_HIDDEN or TO_VISIBLE
	 */
	public PanelFadeEffect(JComponent parent, JPanel panel, FadeDirection direction, boolean prepare, boolean animate) {
		this.parentComponent = parent;
		this.panel = panel;
		this.direction = direction;
		this.animate = animate;
		
		if(prepare) {
			prepareImage(false);
		}
	}

	public void start3() {
		prepareImage(true);
		
	}
	
	private void prepareImage(final boolean debug) {
		try {
			image = captureComponent(panel);
			if(debug) this.saveDebugImage(image, "rendertest");
			
			if (image != null) {
				imageReady = true;
			}
		} catch(Exception e) {
			System.out.println("Error creating panel image for panel " + panel.getName());
			e.printStackTrace();
			imageReady = false;
		}
	}
	
	@Override
	public void run() {		
		// safety nets
		if(animate || !imageReady || image == null) {
			// Also runs when no usable image exists yet; a zero-sized panel gives a null image and
			// the run ends without changing visibility.
			prepareImage(false);
				
			if(!imageReady || image == null) {
				System.out.println("Error: side buttons effect not initialized.");
				return;
			}
		}
		
		
		// set start and end point of effect
		final int start;
		final int end;
		final int incr;
		
		// activate panel?
		if(direction == FadeDirection.TO_HIDDEN) {
			// With step 30, fading out draws alpha 255, 225 … 15 (9 frames). Fading in draws 1, 31
			// … 241 and never reaches 255; finish() then shows the real panel.
			start = 255;
			end = 1;
			// step must be positive. With 0, iter never changes and the loop below never ends.
			incr = -step;
		} else {
			start = 1;
			end = 250;
			incr = step;
		}
		
		// create transparent png icon and a label with that icon
		int iter = start;
		final ImageIcon icon = new ImageIcon(image);
		
		// temporary label that shows the faded panel image
		final FadeLabel label = new FadeLabel(icon);
		
		label.setSize(image.getWidth(), image.getHeight());
		
		// set size constraints to fix size
		label.setMinimumSize(new Dimension(image.getWidth(), image.getHeight()));
		label.setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
		
		
		// Kept hidden until the first alpha has been applied, so no opaque frame is drawn before
		// the fade starts.
		label.setVisible(false);
		
		// check if parent component is a JLayered pane and
		// if so, add label on POPUP_LAYER
		if(parentComponent instanceof JLayeredPane) {
			((JLayeredPane)parentComponent).add(label, JLayeredPane.POPUP_LAYER);
		} else {
			System.out.println("ERROR: cannot add panel to non-JLayeredPane parent!");
		}
		
		try {
			// The panel's location is relative to its own parent, so the label only covers it when
			// that parent is parentComponent.
			label.setLocation(panel.getLocation());
		} catch(Exception e) {
			System.out.println("Could not set location.");
		}
		
		// repaint parent
		parentComponent.revalidate();
		parentComponent.repaint();
		
		// loop to force redraws for fade
		// steps
		int loop = 1;
		do {			
			// apply transparency
			icon.setImage(applyAlpha(image, iter, true));
			
			// set label visible first time for popup layer 
			// (must be made visible after its set the first time and has a transparency set 
			// so we can see the transition animation)
			if(!label.isVisible()) label.setVisible(true);

			// update repaint
			parentComponent.revalidate();
			parentComponent.repaint();
				
			// sleep for some time two show effect
			try {
				// Frame time: the default 9 frames at 10 ms take about 90 ms plus rendering.
				Thread.sleep(delay);
			} catch(InterruptedException ie) {
				System.out.println("Warningn: could not send sidebar fade effect iteration to sleep.");
			}
		
			// increase step
			iter += incr;
			
		} while(inRange(iter, start, end));
		
		label.setVisible(false);
		
		Component[] comps = parentComponent.getComponents();
		
		// The label is only a child if the parent was a JLayeredPane; otherwise there is nothing
		// to remove.
		for(int idx = 0; idx < comps.length; idx++) {
			if(comps[idx] == label) {
				parentComponent.remove(label);
			} 
		}
		
		finish();
	}
	
	private void finish() {
		if(direction == FadeDirection.TO_HIDDEN) {
			panel.setVisible(false);
		} else {
			panel.setVisible(true);
		}
		
		if(panel.getParent() != null) {
			final Container c = panel.getParent(); 
			if(c.getParent() != null) {
				c.getParent().revalidate();
				c.getParent().repaint();
			} else {
				c.revalidate();
				c.repaint();
			}
		}
		
		panel.getParent().revalidate();
		panel.getParent().repaint();
		
		parentComponent.revalidate();
		parentComponent.repaint();
		
		// Bounce reverses the direction so the next run undoes this one.
		if(bounce) toggleDirection();
	}

	private boolean inRange(int value, int start, int end) {
		if(start > end) {
			if(value >= 0 && value > end) return true;
		} else {
			if(value <= 255 && value < end) return true; 
		}
		
		return false;
	}
	
	private int argb(int r, int g, int b, int a) {
		// Each channel is masked to 8 bits, so argb(255, 0, 0, 128) gives 0x80FF0000.
		return ((a << 24)  & 0xFF000000) | ((r << 16) & 0x00FF0000) | ((g << 8) & 0x0000FF00) | (b & 0x000000FF);
	}
	
	private BufferedImage applyAlpha(BufferedImage image, int alpha, boolean copy) {
		BufferedImage src = image;
		if(copy) {
			// With copy, frames are written to a new image, so the captured image keeps its pixels
			// and each frame starts from the original. Without copy, the source is overwritten.
			src = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
		}
		
		for(int x = 0; x < image.getWidth(); x++) {
			for(int y = 0; y < image.getHeight(); y++) {
				final int color = image.getRGB(x, y);
				final int r = (color >> 16) & 0xFF;
				final int g = (color >> 8) & 0xFF;
				final int b = (color) & 0xFF;
				
				// Replaces each pixel's own alpha with one value, so transparent areas of the
				// capture also become visible.
				final int rgba = argb(r, g, b, alpha);
				src.setRGB(x, y, rgba);
			}
		}
		
		return src;
	}
	
    private static BufferedImage captureComponent(Component c) {
        if (c.getWidth() > 0 && c.getHeight() > 0) {
        	final Container parent = c.getParent();
        	
        	// Integer.MIN_VALUE marks a parent that is no layered pane
        	int layer = Integer.MIN_VALUE;
        	final int index = parent != null ? parent.getComponentZOrder(c) : -1;
        	if(parent instanceof JLayeredPane) {
        		layer = ((JLayeredPane)parent).getLayer(c);
        	}
        	
            // Only the height is recomputed; the width stays the component's own width.
            final Dimension size = new Dimension(c.getSize());

            // for JComponents the image height is the summed
            // height of the child components
            if(c instanceof JComponent) {
            	// A JComponent without children gets height 0. BufferedImage then throws, and
            	// prepareImage turns that into imageReady = false.
            	size.height = 0;
            	
            	Component[] comps = ((JComponent)c).getComponents();
            	for(int i = 0; i < comps.length; i++) {
            		size.height += comps[i].getHeight();
            	}
            }

            final BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB_PRE);
            
            final Graphics bg2 = image.createGraphics();   
            
            paintComponent(bg2, c, size);
            bg2.dispose();
            
            // in case that the component had moved from the layered
            // pane to render itself, we have to readd it because
            // the pane seems to eat the component 
            if(layer != Integer.MIN_VALUE) {
        		// paintComponent moves c into a temporary frame, which takes it out of its parent.
        		// Re-adding it with the remembered layer puts it back on the same layer.
        		parent.add(c, layer);
        	} else if(parent != null) {
        		parent.add(c, index);
        	}
  
            return image;
        }
        return null;
    }

    private static void paintComponent(final Graphics g, final Component c, Dimension size) {
    	Dimension tmpSize = null;
    	
    	Dimension origSize = c.getSize();
    	final Dimension origPref = c.isPreferredSizeSet() ? c.getPreferredSize() : null;
    	final Dimension origMin = c.isMinimumSizeSet() ? c.getMinimumSize() : null;
    	final Dimension origMax = c.isMaximumSizeSet() ? c.getMaximumSize() : null;
    	final boolean origEnabled = c.isEnabled();
    	
    	JFrame frame = new JFrame();
    	
    	JFrame tmpFrame = new JFrame();
    	
    	if(size != null) {
        	// reset frame size to component size
        	tmpFrame.setSize(size);
        	tmpFrame.setPreferredSize(size);
        	tmpFrame.setMinimumSize(size);
        	tmpFrame.setMaximumSize(size);
        	
        	// The frame is new, so removeAll only makes sure c is its single child.
        	tmpFrame.getContentPane().removeAll();
        	
        	// reset image size back to component size
            c.setSize(size);
            c.setPreferredSize(size);
            c.setMinimumSize(size);
            c.setMaximumSize(size);
        } else {
        	tmpSize = new Dimension(1024,1024);
        	// force frame size to img size
        	tmpFrame.setSize(tmpSize);
        	tmpFrame.setPreferredSize(tmpSize);
        	tmpFrame.setMinimumSize(tmpSize);
        	tmpFrame.setMaximumSize(tmpSize);
        	
        	tmpFrame.getContentPane().removeAll();
        }
    	
    	// add component to content plane of frame
    	tmpFrame.getContentPane().add(c);
    	
    	// re-pack frame contents after adding the content pane
    	tmpFrame.pack();
    	c.invalidate();
    	
    	// ensure to render currently enabled state for buttons
    	c.setEnabled(true);
    	
    	// re-validate the component until painting starts
	    c.validate();
    	
	    // now - start rendering our component
	    c.print(g);
	    
	    // The size, the preferred, minimum and maximum sizes and the enabled state are restored.
	    c.setSize(origSize);
	    c.setPreferredSize(origPref);
	    c.setMinimumSize(origMin);
	    c.setMaximumSize(origMax);
	    c.setEnabled(origEnabled);
	    
	    frame.dispose();
	    tmpFrame.dispose();
    }

    private static BufferedImage captureRegion(Component c, Rectangle r) {
        if (c.getWidth() > 0 && c.getHeight() > 0) {
        	BufferedImage image =  new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
            
            Graphics g = image.getGraphics();
            g.setColor(c.getForeground());
            g.setFont(c.getFont());

            c.paintAll(g);

            if (r == null) {
                r = new Rectangle(0, 0, image.getWidth(), image.getHeight());
            }

            return image.getSubimage(r.x, r.y, r.width, r.height);
        }
        return null;
    }
    
    private void saveDebugImage(BufferedImage image, String name) {
    	final String basePath = "d:/Test"; // debug
		try {
			final String fileName = "PanelImage " + name;
			ImageIO.write(image, "png", new File(basePath + "/" + fileName + ".png"));
		} catch(IOException ie) {
			System.out.println("DAAAAAAAAAAAAAAAMMN!!!");
		}
    }
    
    private class FadeLabel extends JLabel implements FadeTarget {
    	public FadeLabel(ImageIcon icon) {
    		super(icon);
    	}
    }
    
    public static void main(String[] args) {
		final JFrame f = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final JPanel c = new JPanel(new CezanneGridLayout(2,1));
		final JPanel hostComponent = new JPanel(new CezanneBorderLayout());
		final JPanel hotSpotPanel = new JPanel(new CezanneGridLayout(1,2));
		hotSpotPanel.setBackground(Color.green.darker());
		hotSpotPanel.add(new JLabel("Blubb!"));
		
		final JPanel l = new JPanel(new CezanneGridLayout(2,1));
		l.setBackground(Color.red);
		l.add(new JLabel("Foo!"));
		l.add(new JTextField("Yikes!"));
		l.add(new JCheckBox("Doh!"));
		l.add(new JButton("Yup!"));
		
		hotSpotPanel.add(l);
		hotSpotPanel.setSize(hotSpotPanel.getPreferredSize());
		hostComponent.add(hotSpotPanel, BorderLayout.CENTER);
		
		final JLayeredPane hotSpotLayer = new JLayeredPane();
		
		final PanelFadeEffect fadeEffect = new PanelFadeEffect(hotSpotLayer, hotSpotPanel, FadeDirection.TO_HIDDEN, false, true);
		fadeEffect.setBounce(true);
		fadeEffect.setStep(20);
		
		JButton b = new JButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					new Thread(fadeEffect).start();
				} catch(Exception ie) {
					System.out.println("" + ie.toString());
				}
			}
		});
		b.setText("Fade");
		c.add(hotSpotLayer);
		hostComponent.add(b, BorderLayout.SOUTH);
		c.add(hostComponent);
		f.add(c);
		f.setSize(new Dimension(400, 300));
		f.setVisible(true);
		
		fadeEffect.start3();
	}
    
	private void toggleDirection() {
		if(direction == FadeDirection.TO_HIDDEN) {
			direction = FadeDirection.TO_VISIBLE;
		} else if(direction == FadeDirection.TO_VISIBLE) {
			direction = FadeDirection.TO_HIDDEN;
		}
		
		System.out.println("Switched direction to " + direction);
	}

	public boolean getBounce() {
		return bounce;
	}

	public void setBounce(boolean bounce) {
		this.bounce = bounce;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}
}
