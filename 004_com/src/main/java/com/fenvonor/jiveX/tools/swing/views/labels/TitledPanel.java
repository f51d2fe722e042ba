package com.fenvonor.jiveX.tools.swing.views.labels;

import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.tools.util.weaklistener.WeakPropertyChangeListener;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;

import java.beans.PropertyChangeListener;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Panel with a titled border whose title is provided by a LabelModel<br>
 *
 * Purpose:<br>
 *          The main purpose of this class is to provide an alternative to e.g. a JPanel<br>
 *          with a titled border inside, that still provides the benefits from a <br>
 *          LabelModel:<br>Dynamic title text, tooltip and name.<br>
 *
 * <br>
 */
public class TitledPanel extends DirtyAwarePanel {
    //<editor-fold defaultstate="collapsed" desc="defs">

    /** the model of this component */
    private LabelModel model;

    /** listener to react onto model changes*/
    private PropertyChangeListener propertyListener = null;

    /** weak version of propertyListener*/
    PropertyChangeListener modelListener;

    /** the reference to the title holder*/
    TitledBorder titledBorder = null;

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="c'tors">
    /**
     * Creates a Panel without a model.
     */
    public TitledPanel() {this(null, null, 0, 0);}

    /**
     * Creates a Panel whose title text is provided by the model.
     *
     *@param  model  may be null
     */
    public TitledPanel(LabelModel model) {
        this(model, null, 0, 0);
    }

    /**
     * Creates a Panel whose title text is provided by the model.
     */
    public TitledPanel(LabelModel model,  Border border, int justification, int position) {
        super();

        // The border is created once with an empty title; the model later only changes that title.
        titledBorder = CezanneBorderFactory.createTitledBorder(border, "", justification, position);

        this.setBorder(titledBorder);
        // With a null model setModel returns at once, so the title stays empty.
        setModel(model);
    }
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
        // updating this panel.
        if(this.model != null && modelListener != null) {
            this.model.removePropertyChangeListener(modelListener);
            modelListener = null;
            this.setName(this.model.getModelKey());
        }

        this.model = model;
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
            propertyListener = new TitlePropertyForwarder(this);
        }
        return propertyListener;
    }


    /**
     * Updates the status of this label based on model settings.
     * @param model The LabelModel to use.
     */
    protected void updateProperties(LabelModel model) {
        // Only title, tooltip and name follow the model; enabled, visible, icon and mnemonic are
        // not applied. With a null model all three become null.
        String[] names = new String[] {
            "text",
            "shortDescription",
            "modelKey",
        };
        Object prop = null;

        for(int i = 0; i < names.length; i++) {
            String name = names[i];
            if(model != null) prop = model.getProperty(name);
            try {
                // A failing property is printed and the loop goes on with the next name.
                updateProperty(name, prop);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Names other than these three are ignored without a warning.
     */
    protected void updateProperty(String name, Object prop) {
        // A new title can change the border's insets, so the layout is invalidated and the panel
        // repainted.
        if(name.equals("text")) {
            titledBorder.setTitle((String) prop);
            invalidate();
            repaint();
        } else if(name.equals("shortDescription")) setToolTipText((String)prop);
        else if(name.equals("modelKey")) setName(prop != null? (String)prop : null);
    }

    //</editor-fold>
}
