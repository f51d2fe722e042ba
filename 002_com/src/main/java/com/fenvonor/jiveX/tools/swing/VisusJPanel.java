package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * <p>
 * <b>Description</b>: Basic JPanel with dirty and painted events inclusion and a indexOf method.
 * </p>
 */
public class VisusJPanel extends JPanel {
    /**
     * serialVersionUID.
     */
    private final static long serialVersionUID = 1;
    /** attribute, which was changed */
    public static final String PROPERTY_DIRTY = "PROPERTY_DIRTY";

    /**
     * Read once when the class loads. Changing the system property later has no effect.
     */
    private final static boolean DEBUG_GRID_BAG_LAYOUT = Boolean.getBoolean("com.fenvonor.debugGridBagLayout");
    
    // ========= Methods ========

    public VisusJPanel() {
        super();
    }

    public VisusJPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public VisusJPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    public VisusJPanel(LayoutManager layout) {
        super(layout);
    }

    // ========= Attributes ========

    /** painted */
    protected boolean painted = false;
    /** dirty */
    protected boolean isDirty = false;

    /*
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Set after super.paint. It starts as false and is never reset here.
        painted = true;
    }

    /** @return true if the JPanel was painted already */
    public boolean wasPainted() {
        return painted;
    }

    /** @param b set panel to be dirty(true) or not(false) */
    protected void setDirty(boolean b) {
        // The event fires only on a real change. It is sent before the field is updated, so a
        // listener that calls isDirty() still sees the old value.
        if (isDirty != b){
            firePropertyChange(PROPERTY_DIRTY, isDirty, b);
            isDirty = b;
        }
    }

    /** reset dirty */
    public final void resetDirty() {
        // This reset fires no PROPERTY_DIRTY event.
        isDirty = false;
    }

    /** is dirty or not */
    public boolean isDirty() {
        return isDirty;
    }

    /** @param comp the component to search for in this panel 
     *  @return the position, or -1 if not found */
    public int indexOf(Component comp) {
        Component[] components = this.getComponents();
        for (int i = 0; i < components.length; i++) {
            // Compares with equals. A null comp returns -1.
            if (components[i].equals(comp)) {
                return i;
            }
        }
        return -1;
    }

    /** @return the Locale for this JPanel */
    public Locale getLocale() {
        // Always returns the globally selected locale and ignores any locale set on this panel.
        return LocaleSelector.getLocaleSelector().getSelectedLocale();
    }

    @Override
    public void add(Component comp, Object constraints) {
        // When the debug flag is set, the component's tooltip is replaced with its grid position.
        // This happens only for GridBagConstraints and JComponent.
        if(DEBUG_GRID_BAG_LAYOUT && constraints instanceof GridBagConstraints && comp instanceof JComponent) {
            GridBagConstraints gbc = (GridBagConstraints) constraints;
            JComponent con = (JComponent) comp;
            String text = con.getName() + " x="+ gbc.gridx + " y=" + gbc.gridy + " w=" + gbc.gridwidth + " h=" + gbc.gridheight;
            con.setToolTipText(text);
        }
        super.add(comp, constraints);
    }
    
}
