package com.fenvonor.jiveX.tools.swing.views.labels;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModelConst;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.weaklistener.WeakPropertyChangeListener;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Extension of JTextArea to represent a text label viewer<br>
 *
 * Purpose:<br>
 *          The main purpose of this class is to provide an alternative to the JLabel<br>
 *          with a rendering of long multiline text string<br>
 *          <br>
 *
 * <br>
 */
public class LabelTextArea extends JTextArea {
    //<editor-fold defaultstate="collapsed" desc="defs">

    private static Logger logger = LoggerFactory.getInstance("jx.client.gui.label");

    /** the model of this component */
    private LabelModel model;

    /** listener to react onto model changes*/
    private PropertyChangeListener propertyListener = null;

    /** weak version of propertyListener*/
    PropertyChangeListener modelListener;

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="c'tors">
    /**
     * Creates a label which looks like a JLabel and rendering long multiline text
     */
    public LabelTextArea() {
        this(null);
    }

    /**
     * Creates a label which looks like a JLabel and rendering long multiline text
     */
    public LabelTextArea(LabelModel model) {
        super();
        // Label colors, no editing, no opaque background and word wrapping make this look like a
        // JLabel that wraps long text.
        Color bColor = UIManager.getDefaults().getColor("Label.background");
        Color fColor = UIManager.getDefaults().getColor("Label.foreground");
        setEditable(false);
        setOpaque(false);
        setForeground(fColor);
        setBackground(bColor);
        setLineWrap(true);
        setWrapStyleWord(true);

        Font font = UIManager.getDefaults().getFont("Label.font");
        // Fallback when the look and feel defines no Label.font: the font a new JLabel gets.
        if(font == null) {
            JLabel label = new JLabel();
            font = label.getFont();
        }

        this.setFont(font);
        // With a null model setModel returns at once, because the field is already null.
        setModel(model);    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="model handling">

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
        // updating this area.
        if(this.model != null && modelListener != null) {
            this.model.removePropertyChangeListener(modelListener);
            modelListener = null;
        }

        this.model = model;
        // Current values are applied before listening, so the text matches the model even if no
        // change event follows.
        updateProperties(model);
        if(model != null) {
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
            propertyListener = new TextAreaPropertyForwarder(this);
        }
        return propertyListener;
    }


    /**
     * Updates the status of this label based on model settings.
     * @param model The LabelModel to use.
     */
    protected void updateProperties(LabelModel model) {
        // With a null model prop stays null for every name: text and tooltip are cleared, visible
        // and enabled become true.
        String[] names = LabelModelConst.ALL_PROPERTY_NAMES;
        Object prop = null;

        for(int i = 0; i < names.length; i++) {
            String name = names[i];
            if(model != null) prop = model.getProperty(name);
            try {
                // Each property is applied on its own, so one failing cast only logs an error.
                updateProperty3(name, prop);
            } catch(Exception e) {
                logger.error("updateProperty(" + name + "," + prop + ")failed:" + e, e);
            }
        }
    }

    /**
     * Icon and mnemonic are accepted and ignored; null visible and enabled count as true; unknown
     * names only log a warning.
     */
    protected void updateProperty3(String name, Object prop) {
        if(name.equals("text")) setText((String)prop);
        else if(name.equals("icon")) {
            // icons are not shown by the text area
        } else if(name.equals("mnemonicKey")) {
            // mnemonics are not supported by the text area
        } else if(name.equals("shortDescription")) setToolTipText((String)prop);
        else if(name.equals("visible")) {
            setVisible(prop != null?  ((Boolean)prop).booleanValue() : true);
        } else if(name.equals("enabled")) {
            setEnabled(prop != null?  ((Boolean)prop).booleanValue() : true);
        } else if(name.equals("modelKey")) setName(prop != null? (String)prop : null);
        else logger.warn("* Property not supported by VisusLabel:" + name);
    }

    /**
     * A TitledBorder's title font follows the text font. A border set after this call keeps its
     * own font until setFont runs again.
     */
    public void setFont(Font font) {
        super.setFont(font);
        Border border = getBorder();
        if(border instanceof TitledBorder) {
            ((TitledBorder)border).setTitleFont(this.getFont());
        }
    }

    //</editor-fold>
}
