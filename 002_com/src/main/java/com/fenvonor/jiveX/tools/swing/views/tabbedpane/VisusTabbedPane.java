package com.fenvonor.jiveX.tools.swing.views.tabbedpane;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModelConst;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Subklasse von JTabbedPane die das Prinzip der LabelModels in FenvoNor nachbildet.<br>
 * Immer wenn ein Tab erwartet wird, muss das auf der Basis des Index gemacht werden.
 */

public class VisusTabbedPane extends JTabbedPane {
    /**
     * One logger shared by all instances; failed property updates and unsupported property names
     * are reported here.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.client.gui.tabbedpane");

    private PropertyChangeListener internalPropertyChangeListener = null;
    /**
     * Maps the tab index, boxed as Integer, to its LabelModel. A null model is never stored: a
     * null model removes the entry instead.
     */
    private Map indexLabelModel = new Hashtable();

    /**
     * Setzt das {@link LabelModel} für einen gegebenen {@link javax.swing.JTabbedPane}-Index,
     * und aktualisiert die View entsprechend.
     * Vorher wird für den aktuellen Tabindex der Listener vom alten Modell entfernt.
     * Danach wird das neue Modell registriert.
     * Ein Modell darf nur einem Tab eindeutig zugewiesen werden. Das wird nicht getestet.
     *
     * @param labelModel Das zu setzende Modell. <br> * Es kann <i>null</i> sein, dann wird das Modell des Tabs entfernt
     *                   und dessen Properties zurückgesetzt.
     *                   <br> * Wird dasselbe Modell nocheinmal geschickt, wird <b>nichts</b> getan.
     * @param index      Tabindex basierend auf {@link JTabbedPane}.
     *                   Also der normale nullbasierende Index innerhalb einer JTabbedPane.
     */
    public void setLabelModel(final LabelModel labelModel, int index) {
        // Models are compared by identity, so passing the same instance again returns early and
        // its listener is not registered a second time.
        final LabelModel oldLabelModel = getLabelModel(index);
        if (labelModel == oldLabelModel) {  // darf nichts machen, wenn das Modell gleich bleibt.
            return;
        }

        // All models share one listener, so it has to be taken off the old model before the swap,
        // or the old model would keep writing into this tab.
        if (oldLabelModel != null) {    // das alte Modell muss auf jeden Fall fein ausgeschaltet werden.
            oldLabelModel.removePropertyChangeListener(getInternalPropertyChangeListener());
        }

        Integer key = Integer.valueOf(index);
        if (labelModel != null) {
            indexLabelModel.put(key, labelModel);
        } else {    // darf auch einen remove machen, auch wenn er nicht existiert.
            indexLabelModel.remove(key);
        }

        // Runs before the listener is attached. With a null model every property gets null, which
        // clears title, icon and tooltip and enables the pane.
        updateProperties(labelModel, index);
        if (labelModel != null) {   // das neue muss wieder eingezogen werden. Listener können ja dauernd ein und aus geklinkt werden.
            labelModel.addPropertyChangeListener(getInternalPropertyChangeListener());
        }
    }

    public LabelModel getLabelModel(int index) {
        // The int is autoboxed to Integer, which matches the keys stored with Integer.valueOf in
        // setLabelModel.
        return (LabelModel) indexLabelModel.get(index);
    }

    /**
     * Liefert den gemeinsamen Listener, der Änderungen der LabelModels auf den zugehörigen Tab überträgt.
     */
    private PropertyChangeListener getInternalPropertyChangeListener() {
        if (internalPropertyChangeListener == null) {
            // Created lazily and shared by all tabs. The event source tells which model changed,
            // and the tab index is found from that model.
            internalPropertyChangeListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    int index = -1;
                    LabelModel model = (LabelModel) evt.getSource();
                    // Linear reverse lookup by identity where the first match wins. This is why a
                    // model may be assigned to only one tab. If nothing matches, index stays -1.
                    for (Iterator it = indexLabelModel.keySet().iterator(); it.hasNext(); ) { // Dieser Umweg ist nötig um den Index des Tabs zu eruieren
                        Integer currKey = (Integer) it.next();
                        if (indexLabelModel.get(currKey) == model) {
                            index = currKey.intValue();
                            break;
                        }
                    }
                    updateProperty(evt.getPropertyName(), evt.getNewValue(), index);
                }
            };
        }
        return internalPropertyChangeListener;
    }

    /**
     * Aktualisiert alle Properties der View-Komponente mit den Werten, die aus dem LabelModel ausgelesen werden.
     *
     * @param model Model zur View-Komponente.
     */
    protected void updateProperties(LabelModel model, int index) {
        String[] propertyNames = LabelModelConst.ALL_PROPERTY_NAMES;
        // Declared outside the loop. With a null model it stays null for every property, so each
        // property is reset.
        Object value = null;
        for (int n = 0; n < propertyNames.length; n++) {
            String propertyName = propertyNames[n];
            if (model != null) {
                value = model.getProperty(propertyName);
            }
            // Each property is updated in its own try block, so one failing cast only logs and the
            // remaining properties are still applied.
            try {
                updateProperty(propertyName, value, index);
            } catch (Exception e) {
                logger.error("updateProperty(" + propertyName + "," + value + "," + index + ") failed:" + e, e);
            }
        }
    }


    protected void updateProperty(String propertyName, Object newValue, int index) {
        if (propertyName.equals("text")) {
            setTitleAt(index, (String) newValue);
        } else if (propertyName.equals("icon")) {
            setIconAt(index, (Icon) newValue);
        } else if (propertyName.equals("mnemonicKey")) {
            /* unsupported: */
        } else if (propertyName.equals("shortDescription")) {
            setToolTipTextAt(index, (String) newValue);
        } else if (propertyName.equals("visible")) {
            /* unsupported: */
        } else if (propertyName.equals("enabled")) {
            // This calls the pane's own setEnabled; the index is not used here. A missing value
            // counts as enabled.
            setEnabled((newValue != null) ? ((Boolean) newValue).booleanValue() : true);
        } else {
            logger.warn("* Property not supported by VisusLabel:" + propertyName);
        }

    }

    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        // Every tab child passes through addImpl after being added, so the name check from
        // GuiTestID covers all tabs.
        GuiTestID.ensureComponentName(comp, "Name not set using GuiTestID.setTabID() for tabbedPane child");
    }
}
