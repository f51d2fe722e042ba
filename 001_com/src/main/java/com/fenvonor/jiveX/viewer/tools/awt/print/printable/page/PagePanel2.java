package com.fenvonor.jiveX.viewer.tools.awt.print.printable.page;

import com.fenvonor.jiveX.viewer.tools.awt.print.document.ModelChangeListener;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.PrintGraphics;

import javax.swing.JPanel;

/**
 * A javax.swing.JPanel displaying a PageModel based on a PageLayout.
 * <p>This JPanel uses a PageLayout so that the PageModel is displayed on this container.
 */
public class PagePanel2 extends JPanel {
	
    private PageLayout  layout;
	
	/**
	 * Any change id triggers a relayout and a repaint.
	 */
	private ModelChangeListener repaintListener = new ModelChangeListener() {
		@Override
		public void onModelChanged(int id) {
			PagePanel2.this.revalidate();
			PagePanel2.this.repaint();
		}
	};
	
    /**
     * Make a new PagePanel2 displaying a PageModel.
     */	
    public PagePanel2(final PageModel page) {
        // The page passed here is registered with repaintListener, as setPage does.
        layout = new PageLayout(page, this);
        if (page != null) {
        	page.addModelChangeListener(repaintListener);
        }
	}

    public void setPage(final PageModel newpage) {
        final PageModel oldpage = getPage();
        if (newpage == oldpage) return;
        if (oldpage != null) {
        	// Detached before the swap, so the old page no longer triggers repaints here.
        	oldpage.removeModelChangeListener(repaintListener);
        }
        layout.setPage(newpage);
        if (newpage != null) {
        	newpage.addModelChangeListener(repaintListener);
        }
        revalidate();
        repaint();
	}

	public PageModel getPage() {
		return layout.getPage();
	}
	
    @Override
	public void paintComponent(Graphics g) {
        /* on screen paint an opaque white background, when printing stay transparent */
        if (!(g instanceof PrintGraphics)) {
        	// Made opaque before super.paintComponent, so the white background is actually filled
        	// on screen.
        	setOpaque(true);
        	setBackground(Color.WHITE);
        } else {
        	setOpaque(false);
        }
        super.paintComponent(g);
    }
    
}
