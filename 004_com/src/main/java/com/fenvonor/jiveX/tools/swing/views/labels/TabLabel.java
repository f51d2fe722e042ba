package com.fenvonor.jiveX.tools.swing.views.labels;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModelConst;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.weaklistener.WeakPropertyChangeListener;

import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Purpose:<br>
 *          A TabLabel represents a LabelModel connected to tab in a tabbed pane.<br>
 *          It combines the features of JTabbedPane with the additional support<br>
 *          for rich LabelModels, i.e. Mnemonics and enabled state.<br>
 *
 *          The properties <br>shortDescription<br>icon<br>text<br>
 *          are executed by delegating them to the tabbedpane.<br>
 *
 *          Additionally, a reference to a JComponent in that tabbed pane is needed.<br>
 *
 * <br>
 */
public class TabLabel {
    //<editor-fold defaultstate="collapsed" desc="defs">

    private static Logger logger = LoggerFactory.getInstance("jx.gui.tabbedpanelabel");

    /** the model of this component */
    private LabelModel model;

    /** reference to the tabbedpane this label will operate on */
    private WeakReference paneRef = null;

    /** reference to the component which is represented by the tab*/
    private WeakReference componentRef = null;


    /** listener to react onto model changes*/
    private PropertyChangeListener propertyListener = null;

    /** weak version of propertyListener*/
    private PropertyChangeListener modelListener;

    //</editor-fold>

    public TabLabel(JTabbedPane pane, LabelModel model, JComponent comp) {
        super();

        // With any null argument nothing is bound and no tab is added; later updates find no tab
        // index and do nothing.
        if(pane == null || comp == null || model == null) {
            logger.error("invalid null argument:"  + (pane == null? " tabbedPane=null" : "")
                + (comp == null? " component=null" : "")  + (model == null? " labelModel=null" : "") + " . Failed to create Tab.");
            return;
        }
        // Pane and component must be set and the tab added before setModel, because
        // updateProperties finds the tab by its component.
        setPane(pane);
        setComponent(comp);
        pane.add(comp);
        setModel(model);

    }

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
        // The same model is ignored, so its listener is never added twice.
        if(model == this.model) return;
        detachListener();

        this.model = model;
        updateProperties(model);

        if(model != null) {
            // The wrapper is tied to the tab component, not to this TabLabel.
            modelListener = new WeakPropertyChangeListener(getComponent(), model, getPropertyListener(), true);
            model.addPropertyChangeListener(modelListener);
        }
    }

    private void detachListener() {
        // Removes only when both exist; clearing modelListener makes a second call do nothing.
        if(model != null && modelListener != null) {
            model.removePropertyChangeListener(modelListener);
            modelListener = null;
        }
    }


    /**
     * Returns the listener that handles property changes of the model.<br>
     *
     * @return PropertyChangeListener .
     */
    private PropertyChangeListener getPropertyListener() {
        // Created once and reused, so every model gets the same forwarder instance.
        if(propertyListener == null) {
            propertyListener = new TabPropertyForwarder(this);
        }
        return propertyListener;
    }


    /**
     * Updates the status of this label based on model settings.
     * @param model The LabelModel to use.
     */
    protected void updateProperties(LabelModel model) {
        // With a null model prop stays null for every name, so the tab is reset: no title, icon or
        // tooltip, mnemonic 0 and the tab enabled.
        String[] names = LabelModelConst.ALL_PROPERTY_NAMES;
        Object prop = null;

        for(int i = 0; i < names.length; i++) {
            String name = names[i];
            if(model != null) prop = model.getProperty(name);
            // Each property is applied on its own, so one failing cast does not stop the rest.
            try {
                updateProperty(name, prop);
            } catch(Exception e) {
                logger.error("updateProperties failed:" + e, e);
            }
        }
    }

    /**
     * Updates the status of the tab label based on a property status.<br>
     *
     * @param name The property name.
     * @param prop The properties value.
     */
    protected void updateProperty(String name, Object prop) {
        // Nothing happens when the pane was collected or the component is no longer a tab in it.
        int index = getTabIndex();
        if(index < 0) return;
        JTabbedPane pane = getPane();

        if(name.equals("text")) pane.setTitleAt(index, (String)prop);
        else if(name.equals("icon"))  pane.setIconAt(index, (Icon)prop);
        else if(name.equals("mnemonicKey")) {
            // A null mnemonic is applied as 0.
            pane.setMnemonicAt(index, prop != null?  ((Integer)prop).intValue() : 0);
        } else if(name.equals("shortDescription")) pane.setToolTipTextAt(index, (String)prop);
        else if(name.equals("visible")) {
            // visibility is not applied to tabs
        } else if(name.equals("enabled")) {
            // Enabled is applied to this tab only, not to the whole pane; null counts as enabled.
            pane.setEnabledAt(index, prop != null?  ((Boolean)prop).booleanValue() : true);
        } else if(name.equals("modelKey")) pane.setName(prop != null? (String)prop : null);
        else logger.warn("property \"" + name + "\" not supported by " + getClass().getName() + ".");
    }

    /**
     * Returns the index of the referenced tab in the tabbed pane.
     *
     * @return The index. Or -1 if its not existing in that pane or the weakreference
     *         of the pane was cleared.
     */
    private int getTabIndex() {
        // Once the pane reference is cleared, the model listener is detached, since no tab can be
        // updated any more.
        JTabbedPane pane = getPane();
        JComponent comp = getComponent();
        if(pane == null) {
            detachListener();
            return -1;
        } else return pane.indexOfComponent(comp);
    }

    /**
     * Returns the pane.
     * @return JTabbedPane.
     */
    public JTabbedPane getPane() {
        if(paneRef == null) return null;
        return (JTabbedPane)paneRef.get();
    }

    /**
     * Sets the pane.
     * @param pane The JTabbedPane to set.
     */
    public void setPane(JTabbedPane pane) {
        // Held weakly; getPane returns null once the pane is gone, and callers check for that.
        this.paneRef = new WeakReference(pane);
    }

    /**
     * Returns the component.
     * @return JComponent.
     */
    public JComponent getComponent() {
        if(componentRef == null) return null;
        return (JComponent)componentRef.get();
    }

    /**
     * Sets the component.
     * @param component The JComponent to set.
     */
    public void setComponent(JComponent component) {
        // Held weakly; getComponent may return null once the component is gone.
        this.componentRef = new WeakReference(component);
    }

    //</editor-fold>

}
