package com.fenvonor.jiveX.tools.swing.views.labels;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModelConst;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.weaklistener.WeakPropertyChangeListener;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Extension of JLabel, providing support for LabelModels<br>
 *
 * Purpose:<br>
 *          The VisusLabel enhances the capabilities of the JLabel by accepting<br>
 *          and handling ActionProperties.<br>
 *          Additionally, its enabled state follows the labelled component's enabled state.<br>
 *
 * <br>
 */
public class VisusLabel extends JLabel {
    //<editor-fold defaultstate="collapsed" desc="defs">

    private static Logger logger = LoggerFactory.getInstance("jx.client.gui.label");

    /** the model of this component */
    private LabelModel model;

    /** listener to react onto model changes*/
    private PropertyChangeListener propertyListener = null;

    /** weak version of propertyListener*/
    PropertyChangeListener modelListener;

    /** listener to assure the label always reflects the labelled component's enabled state*/
    private PropertyChangeListener enabledListener = null;

    //</editor-fold>

    public VisusLabel() {
        this(null);
    }

    public VisusLabel(LabelModel model) {
        super();
        // With a null model setModel returns at once, because the field is already null.
        setModel(model);
    }

    /**
     * Returns the model.
     * @return LabelModel.
     */
    public LabelModel getModel() {
        return model;
    }

    /**
     * Sets the model.
     * @param model The LabelModel to set.
     */
    public void setModel(LabelModel model) {
        if(model == this.model) return;

        // The old listener is removed before the field changes, or the old model would keep
        // updating this label.
        if(this.model != null && modelListener != null) {
            this.model.removePropertyChangeListener(modelListener);
            modelListener = null;
        }

        this.model = model;
        // Current values are applied before listening, so the label matches the model even if no
        // change event follows.
        updateProperties(model);
        if(model != null) {
            // The wrapper is tied to this label.
            modelListener = new WeakPropertyChangeListener(this, model, getPropertyListener());
            model.addPropertyChangeListener(modelListener);
        }
    }

    /**
     * Returns the listener that handles property changes of the model.<br>
     *
     * @return PropertyChangeListener .
     */
    private PropertyChangeListener getPropertyListener() {
        if(propertyListener == null) {
            propertyListener = new LabelPropertyForwarder(this);
        }
        return propertyListener;
    }


    /**
     * Updates the status of this label based on model settings.
     * @param model The LabelModel to use.
     */
    protected void updateProperties(LabelModel model) {
        // With a null model prop stays null for every name: text, icon and tooltip are cleared,
        // mnemonic becomes 0, visible and enabled become true.
        String[] names = LabelModelConst.ALL_PROPERTY_NAMES;
        Object prop = null;

        for(int i = 0; i < names.length; i++) {
            String name = names[i];
            if(model != null) prop = model.getProperty(name);
            // Each property is applied on its own, so one failing cast only logs an error.
            try {
                updateProperty2(name, prop);
            } catch(Exception e) {
                logger.error("updateProperty(" + name + "," + prop + ")failed:" + e, e);
            }
        }
    }

    /**
     * Maps one model property onto the label. Null visible and enabled count as true, a null
     * mnemonic becomes 0, and unknown names only log a warning.
     */
    protected void updateProperty2(String name, Object prop) {
        if(name.equals("text")) setText((String)prop);
        else if(name.equals("icon")) setIcon ((Icon)prop);
        else if(name.equals("mnemonicKey")) {
            setDisplayedMnemonic(prop != null?  ((Integer)prop).intValue() : 0);
        } else if(name.equals("shortDescription")) setToolTipText((String)prop);
        else if(name.equals("visible")) {
            setVisible(prop != null?  ((Boolean)prop).booleanValue() : true);
        } else if(name.equals("enabled")) {
            setEnabled(prop != null?  ((Boolean)prop).booleanValue() : true);
        } else if(name.equals("modelKey")) setName(prop != null? (String)prop : null);
        else logger.warn("* Property not supported by VisusLabel:" + name);
    }

    /**
     * Sets reference to the Component which is serviced by this label.
     *
     * @param c
     */
    public void setLabelFor(Component c) {
        // removing old one
        Component old = getLabelFor();
        // The old target stops driving this label's enabled state and loses the tooltip, but only
        // if this label has one to have copied.
        if(old instanceof JComponent) {
            JComponent oldJComponent = (JComponent)old;
            oldJComponent.removePropertyChangeListener("enabled", getEnabledListener());
            // removing tooltip
            if(StringTool.isDefined(getToolTipText())) {
                oldJComponent.setToolTipText(null);
            }
        }

        super.setLabelFor(c);
        // The label takes the target's current enabled state at once, overriding the model's
        // value; no target means enabled.
        setEnabled(c == null || c.isEnabled());

        // adding new one
        if(c instanceof JComponent) {
            JComponent jc = (JComponent)c;
            // The same listener instance is used here and at removal, so the removal above
            // matches.
            jc.addPropertyChangeListener("enabled", getEnabledListener());
            // adding new tooltip
            if(StringTool.isDefined(getToolTipText())) {
                // The target shows the label's tooltip as well.
                jc.setToolTipText(getToolTipText());
            }
        }
    }

    /*
     * @see javax.swing.JComponent#setToolTipText(java.lang.String)
     */
    public void setToolTipText(String text) {
        // Defined texts are passed to the target; clearing the label's tooltip also clears the
        // copy on the target, while a target tooltip that this label never set stays.
        Component labelFor = getLabelFor();
        if(labelFor instanceof JComponent && (StringTool.isDefined(text) || StringTool.isDefined(getToolTipText()))) {
            ((JComponent)labelFor).setToolTipText(StringTool.isDefined(text) ? text : null);
        }
        super.setToolTipText(text);
    }

    /**
     * Returns the enabled listener instance
     *
     * @return
     */
    private PropertyChangeListener getEnabledListener() {
        // Created once and reused; removePropertyChangeListener only matches this same instance.
        if(enabledListener == null) {
            enabledListener = new LabelEnabledListener(this);
        }
        return enabledListener;
    }

    /*
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        // potential fix for label/tooltip text rendering problem only for Mac OS 10.5
        if(FontWidthFix.getFontWidthFix() && ("Verdana".equalsIgnoreCase(g.getFont().getName())
            || Boolean.getBoolean("fontWidthFixForApple.allFonts"))) {
            // Applies only when the fix flag is set, and only to Verdana unless allFonts is set,
            // which is read on every paint. The old hint is restored in finally so later painting
            // with this Graphics is unaffected even if painting throws.
            Graphics2D g2d = (Graphics2D)g;
            Object old = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            try {
                super.paint(g);
            } finally {
                g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, old);
            }
        } else {
            super.paint(g);
        }
    }
}
