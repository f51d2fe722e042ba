package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.model.overlay.BoxStateIcon;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;

/**
 * Creates a panel of <code>OverlayBox</code> components and registers the panel
 * with the <code>OverlayModel</code> to get change notification events.
 */
public class OverlayBoxPanel extends JComponent implements PropertyChangeListener {

    // Variables declaration
    private List<JComponent> boxes;

    // End of variables declaration

    /**
     * Creates a new instance of the <code>OverlayBoxPanel</code> component.
     * Registers this component to the <code>OverlayModel</code> to get change
     * notification events.
     *
     * @param boxes List of box components.
     */
    public OverlayBoxPanel(List<JComponent> boxes) {
        super();
        this.boxes = boxes;
        // Only the first box's overlay model is observed. The list must be non-empty and start
        // with an OverlayBox, and changes on other boxes' overlay models go unseen.
        setLayout(new CezanneGridBagLayout());
        // register this component at the overlay model of the first box
        ((OverlayBox) boxes.get(0)).getModel().getOverlayModel().addPropertyChangeListener(this);
    }

    /**
     * Reacts to change notifications of the <code>OverlayModel</code> which
     * imply an update of all <code>OverlayBox</code> components according to
     * the new properties. This method performs the update of all box
     * components.
     *
     * @param event The <code>PropertyChangeEvent</code> to be handled, we are
     *            only interested in CHANGED_OVERLAYCONFIGURATION events
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Property names are matched ignoring case. Every other event is ignored.
        if (event.getPropertyName().equalsIgnoreCase("CHANGED_OVERLAYCONFIGURATION")) {
            // The new value must be an OverlayProperties, or the cast fails.
            OverlayProperties præferences = (OverlayProperties) event.getNewValue();
            // update all boxes of this panel
            for (int i = 0; i < this.boxes.size(); i++) {
                // Entries that are not OverlayBox components are skipped.
                if (this.boxes.get(i) instanceof OverlayBox) {
                    OverlayBox box = (OverlayBox) this.boxes.get(i);
                    BoxStateIcon model = box.getModel();
                    model.setOverlayModelSilently(præferences);
                    // if this box should be visible, make it visible, based on the model
                    box.setVisible(model.hasBoxFlag());
                    // assign scaled base size
                    model.setMaxLineHeight(OverlayBase.getScaledBaseSize(this));
                    // take over the current size if it differs
                    if (model.getIndex() != model.getLineHeight()) {
                        // The index holds the last applied size. Only on a change is the box
                        // invalidated, so layout asks for its new minimum size. Properties and
                        // scaled base size are set first, so getLineHeight reflects them.
                        model.setIndex(model.getLineHeight());
                        // invalidate parent container!
                        box.invalidate();
                    }
                }
            }

        }
    }

}
