package com.fenvonor.jiveX.viewer.tools.awt.print.page;

import com.fenvonor.jiveX.viewer.tools.awt.print.document.ModelChangeListener;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.PrintGraphics;

import javax.swing.JPanel;

/**
 * <p>Displays a <code>PageModel</code> instance and manages paint
 * operations for the swing special case here.</p>
 *
 */

@SuppressWarnings("serial")
public class PrintPagePanel extends JPanel {
    // - - Instance Attributes - - - - - - - - - - - - - - - - - - - - - - - - -

    /* our aggregated page layout ui delegate */
    private PrintPageLayout layout;

    /* our page change listener instance */
    private ModelChangeListener pageListener = new ModelChangeListener() {

        // Revalidating runs layoutContainer again, so the areas follow page changes.
        @Override
        public void onModelChanged(int kind) {
            revalidate();
            repaint();
        }
    };

    // - - Constructors - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * <p>Instantiate a new <code>PrintPagePanel</code> for a given page.
     */
    public PrintPagePanel(PageModel page) {
        // PrintPageLayout installs itself as this panel's layout manager.
        this.layout = new PrintPageLayout(page, this);
        if (page != null) page.addModelChangeListener(pageListener);
    }

    /**
     * <p>Assigns a new <code>PageModel</code> instance to this object.</p>
     *
     * @param page
     */
    public void setPage(PageModel page) {
        PageModel oldPage = getPage();

        // don't allow same instance
        if (page == oldPage) return;
        // The listener moves from the old page to the new one, so only the displayed page triggers
        // updates.
        if (oldPage != null) oldPage.removeModelChangeListener(pageListener);

        layout.setPage(page);

        if (page != null) page.addModelChangeListener(pageListener);

        revalidate();
        repaint();
    }

    /**
     * <p>Return the current page model instance.</p>
     */
    public PageModel getPage() {
        return layout.getPage();
    }

    @Override
    public void paintComponent(Graphics g) {
        // On screen the page is painted opaque white. When printing, it stays non-opaque, so
        // super.paintComponent fills no background.
        if (!(g instanceof PrintGraphics)){
            setOpaque(true);
            setBackground(Color.WHITE);
        } else {
            setOpaque(false);
        }
        
        super.paintComponent(g);
    }
}
