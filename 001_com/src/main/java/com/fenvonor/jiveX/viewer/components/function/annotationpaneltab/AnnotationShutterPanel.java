/*
 * Builds a panel with a shutter comment combo box above a centered row of three toggle buttons for
 * the rectangle, circle and polygon shutter commands. It enables those commands only while the
 * focused viewport has an image state. The constructor looks up the VB_SHUTTER registry, registers
 * a focus listener on the VB_Focus group and then lays out the panel. The listener stays
 * registered until removeFocusListener is called, which is the only place that unregisters it.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent.FocusChangeEventType;

import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.beans.PropertyChangeEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class AnnotationShutterPanel {

    /**
     * Looked up once in the constructor. Both the button creation in buildLayout and the enable
     * switching in setShutterButtonsEnabled go through it by command key.
     */
    private ResourceActionRegistry shutterResources;
    private JPanel panel;


    public AnnotationShutterPanel(JComboBox shutterCommentBox) {
        // Must run before buildLayout, which dereferences shutterResources to create the toggle
        // buttons.
        shutterResources = ResourceManager.getRegistry(ResourcePath.VB_SHUTTER);
        // Although focusListener is declared below, Java runs field initializers before the
        // constructor body, so the listener registered here is never null.
        EventRegistry.register(RVEventGroup.VB_Focus, focusListener);

        buildLayout(shutterCommentBox);
    }

    private final NamedPropertyListener focusListener = new NamedPropertyListener() {

        @Override
        public String getName() {
            return "AnnotationPanel:ShutterPanel";
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Other event types arriving on the VB_Focus group are ignored.
            if(evt instanceof FocusChangeEvent event2){

                FocusChangeEventType type = event2.getType();

                switch(type){
                    case FOCUS_GAINED:
                        // A FOCUS_GAINED event whose source is not a ViewingSectionModel leaves
                        // the buttons as they were.
                        if(event2.getSource() instanceof ViewingSectionModel vsm){
                            ImageViewportModel ivm = vsm.getFocusedViewportModel();
                            // A section with no focused viewport, or a viewport without image
                            // state, disables all three shutter commands.
                            if(ivm != null && ivm.hasImageState()){
                                setShutterButtonsEnabled(true);
                            } else {
                                setShutterButtonsEnabled(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Each call replaces panel, and getPanel returns the latest one. Swing removes a component
     * from its old parent when it is added again, so a second call moves the combo box into the
     * new panel.
     */
    public void buildLayout(JComboBox shutterCommentBox) {
        panel = new JPanel(new CezanneMigLayout("fillx, hidemode 3, insets 0 10 0 10"));

        panel.add(shutterCommentBox, "grow, push, center, wrap");

        // wrap 3 keeps the three shutter buttons on a single row.
        JPanel shutterPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
        shutterPanel.add(shutterResources.createToggleButton("CMD_RECTSHUTTERNEW"));
        shutterPanel.add(shutterResources.createToggleButton("CMD_CIRCSHUTTERNEW"));
        shutterPanel.add(shutterResources.createToggleButton("CMD_POLYSHUTTERNEW"));
        panel.add(shutterPanel);
    }

    public JPanel getPanel(){
        return panel;
    }

    public void removeFocusListener(){
        EventRegistry.unregister(RVEventGroup.VB_Focus, focusListener);
    }

    /**
     * Switches only the three shutter actions by their command keys; the comment combo box keeps
     * its state.
     */
    private void setShutterButtonsEnabled(boolean enabled){
        shutterResources.getAction("CMD_RECTSHUTTERNEW").setEnabled(enabled);
        shutterResources.getAction("CMD_CIRCSHUTTERNEW").setEnabled(enabled);
        shutterResources.getAction("CMD_POLYSHUTTERNEW").setEnabled(enabled);
    }
}
