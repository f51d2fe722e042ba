/*
 * Maps tab indices to LabelModels and copies each model's text, icon, short description and
 * enabled flag onto the pane through updateProperty2. setActionAt stores a model, applies all of
 * its properties at once and then registers one shared property listener. On each later change
 * that listener finds the tab index by identity and applies only the changed property. removeTabAt
 * keeps the index-to-model map in step with tab positions after a removal.
 */
package com.fenvonor.jiveX.tools.swing.views.tabbed;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModelKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane whose tab titles, icons and tooltips are taken from {@link LabelModel}s.
 */
public class ActionTabbedPane extends JTabbedPane {
    private static Logger LOG       = LoggerFactory.getInstance("jx.client.gui.tabbedpane");

    private PropertyChangeListener propertyListener;
    /**
     * Maps tab index (Integer) to LabelModel. A Hashtable cannot hold null values, so a null model
     * removes the entry rather than storing it.
     */
    private Map                    tabActions = new Hashtable();

    public ActionTabbedPane() {
    }

    public void setActionAt(LabelModel model, final int index) {
        LabelModel oldTitle = getActionAt(index);

        // Assigning the model a tab already has does nothing, so the shared listener is never
        // registered twice for the same tab.
        if (model == oldTitle) {
            return;
        }

        if (oldTitle != null) {
            oldTitle.removePropertyChangeListener(getPropertyListener());
        }

        Integer key = Integer.valueOf(index);

        if (model != null) {
            tabActions.put(key, model);
        } else {
            tabActions.remove(key);
        }

        // update the tab details
        updateProperties(model, index);

        // The listener is attached only after the initial update, so it reports only later changes
        // to the model.
        if (model != null) {
            model.addPropertyChangeListener(getPropertyListener());
        }
    }

    public LabelModel getActionAt(final int index) {
        return (LabelModel)tabActions.get(index);
    }

    /**
     * One listener is created lazily and shared by every model, so removePropertyChangeListener
     * matches the same instance that was added.
     */
    private PropertyChangeListener getPropertyListener() {
        if (propertyListener == null) {
            propertyListener = new PropertyChangeListener() {
                public void propertyChange(final PropertyChangeEvent evt) {
                    // Searches the map for the event's source by identity; index stays -1 if that
                    // model is no longer mapped to any tab.
                    int index = -1;
                    LabelModel model = (LabelModel)evt.getSource();
                    for (Iterator itTitle = tabActions.keySet().iterator(); itTitle.hasNext();) {
                        Integer key = (Integer)itTitle.next();
                        if (tabActions.get(key) == model) {
                            index = key.intValue();
                            break;
                        }
                    }

                    updateProperty2(evt.getPropertyName(), evt.getNewValue(), index);
                }
            };
        }

        return propertyListener;
    }

    protected void updateProperties(LabelModel model, final int index) {
        String properties[] = LabelModelKeys.PROPERTY_NAMES;
        // value is assigned only when model is non-null, so a null model applies null to every
        // property. A failing property, such as one hitting an index with no tab, is logged and
        // the loop goes on.
        Object value = null;
        for (int i = 0; i < properties.length; i++) {
            String pName = properties[i];

            if (model != null) {
                value = model.getProperty(pName);
            }
            try {
                updateProperty2(pName, value, index);
            } catch (Exception e) {
                LOG.error("updateProperty(" + pName + "," + value + "," + index + ") failed:" + e, e);
            }
        }
    }

    protected void updateProperty2(String property, Object value, final int index) {
        // mnemonicKey and visible are accepted but ignored; any other property name is only logged
        // as a warning.
        if (property.equals("text")) {
            setTitleAt(index, (String)value);
        } else if (property.equals("icon")) {
            setIconAt(index, (Icon)value);
        } else if (property.equals("mnemonicKey")) {
            // not supported on tabs, ignored
        } else if (property.equals("shortDescription")) {
            setToolTipTextAt(index, (String)value);
        } else if (property.equals("visible")) {
            // not supported on tabs, ignored
        } else if (property.equals("enabled")) {
            // A null value counts as enabled.
            setEnabled(value != null ? ((Boolean)value).booleanValue() : true);
        } else {
            LOG.warn("* Property not supported by VisusLabel:" + property);
        }
    }

    
    @Override
    public void removeTabAt(int index) {
        super.removeTabAt(index);

        // Drop the removed tab's model and shift the later keys down to match the new indices.
        LabelModel removed = (LabelModel)tabActions.remove(Integer.valueOf(index));
        // Keys above the removed index move down by one and keys below it stay put. For example,
        // models at 0, 1 and 3 become models at 0 and 2 after tab 1 is removed.
        Map shifted = new Hashtable();
        for (Iterator itKey = tabActions.keySet().iterator(); itKey.hasNext();) {
            Integer key = (Integer)itKey.next();
            int i = key.intValue();
            shifted.put(Integer.valueOf(i > index ? i - 1 : i), tabActions.get(key));
        }
        tabActions = shifted;

        // The removed model's listener is detached only when a model was mapped to that index.
        if (removed != null) {
            removed.removePropertyChangeListener(getPropertyListener());
        }
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
    	super.addImpl(comp, constraints, index);
    	
    	// check if name is set
    	ComponentNames.ensureName(comp, "Name not set using GuiTestID.setTabID() for tabbedPane child");
    }
    
}
