/*
 * Creates labeled views that pair a label with a component, choosing the view class from a
 * ViewMode. The four-argument createView defaults to STANDARD. create delegates there with no
 * label and no component and ignores the style and the extra argument. configure names a
 * LabeledComponent and sets its tooltip from the spec, and does nothing for any other component.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent;
import com.fenvonor.jiveX.tools.swing.views.labeled.ToggleImageComponent;
import com.fenvonor.jiveX.tools.swing.views.labeled.ToggleSeriesComponent;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;

/**
 * Creates a view according to view mode.
 */
public class ViewFactory2 implements ComponentFactory {

    public enum ViewMode {
        STANDARD, IMAGE_MATRIX, SERIES_MATRIX
    };

	private ResourceActionRegistry resources;

	public ViewFactory2(ResourceActionRegistry resources) {
        this.resources = resources;
	}

    /**
     * Creates a LabeledComponent in standard view mode.
     *
     * @param key
     * @param action
     * @param labelForComponent
     * @param labelledComponent
     * @return
     */
    public LabeledComponent createView(String key, BaseAction action, JLabel labelForComponent,
            JComponent labelledComponent) {
        return createView(key, action, labelForComponent, labelledComponent, ViewMode.STANDARD);
    }

    // Implementation
    public LabeledComponent createView(String key, BaseAction action, JLabel labelForComponent,
            JComponent labelledComponent, ViewMode viewMode) {
        // A null viewMode throws NullPointerException at the switch. STANDARD falls to the default
        // case, which builds a plain LabeledComponent.
        switch (viewMode) {

            case IMAGE_MATRIX:
                return new ToggleImageComponent(resources, action, key, labelForComponent, labelledComponent) ;
                
            case SERIES_MATRIX:
                return new ToggleSeriesComponent(resources, action, key, labelForComponent, labelledComponent);

            default:
                return new LabeledComponent(resources, action,key, labelForComponent, labelledComponent);
        }
    }

    @Override
    public void configure(Component component, ComponentStyle style,
            ComponentSpec spec) {
        if (!(component instanceof LabeledComponent))
            return;

        LabeledComponent vComponent = (LabeledComponent)component;

        ComponentNamer.setComponentName((Component) vComponent, spec.text);

        // The spec's format args are cast to String[], so they must be null or a real String[].
        ToolTips.setToolTip(vComponent, spec.text, spec.resources, (String[]) spec.args);
    }

    @Override
    public JComponent create(String key, BaseAction linkedAction,
            ComponentStyle style, Object args) {
        // Passes null for both the label and the labelled component, so the view's constructor
        // receives them as null.
        return createView(key, linkedAction, null, null);
    }




}
