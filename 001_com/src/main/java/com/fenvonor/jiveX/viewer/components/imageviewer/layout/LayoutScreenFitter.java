package com.fenvonor.jiveX.viewer.components.imageviewer.layout;

import com.fenvonor.jiveX.viewer.components.imageviewer.layout.autofitlayout.LayoutNotFittableException;
import com.fenvonor.jiveX.viewer.model.layouts.ConfigurationLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

/**
 * fit applies the guards here and delegates the actual fitting to fitLayout.
 */
public abstract class LayoutScreenFitter {

    public static final String LAYOUT_LOGGER_NAME = "jx.vb.layoutLogger";
    protected static final Logger layoutLogger = LoggerFactory.getInstance(LAYOUT_LOGGER_NAME);

    protected Component component;

    protected LayoutScreenFitter(Component c) {
        component = c;
    }

    /**
     * @param _layout layout
     * @return true if <b>_layout</b> is applicable for fitting to screen; false otherwise.
     */
    protected abstract boolean isAutofitApplicable(Layout _layout);

    protected abstract Layout fitLayout(Rectangle _bounds, Layout _layout, List<Monitor> _monitors) throws LayoutNotFittableException;

    public Layout fit(final Layout _layout, final List<Monitor> _monitors) throws LayoutNotFittableException {

        // With no monitors, or when the component is not showing, the input is returned unchanged,
        // even if it is not applicable.
        if (_monitors == null || _monitors.isEmpty()) {
            return _layout;
        }
        
        // getLocationOnScreen throws IllegalComponentStateException on a component that is not
        // showing, so this check must come first.
        if(!component.isShowing()) {
            return _layout;
        }

        if (!isAutofitApplicable(_layout)) {
            throw new LayoutNotFittableException();
        }

        // get bounds of component for fitting
        Rectangle bounds = getBounds();
        // Moves the bounds to screen coordinates. Any getBounds override must return a rectangle
        // that is safe to modify.
        bounds.setLocation(component.getLocationOnScreen());

        // for more than 2 monitors the layout is not fitted
        if(_monitors.size() > 2) {
            return _layout;
        }

        Layout fittedLayout;
        fittedLayout = fitLayout(bounds, _layout, _monitors);

        return fittedLayout;
    }

    // if not overridden, returns the bounds of the component
    protected Rectangle getBounds() {
        return component.getBounds();
    }

    /**
     * Creates a new unlocked Layout from the XML of <b>_layout</b>,
     * keeping its highlighted state.
     * @param _layout
     * @return
     */
    protected Layout copyLayout(Layout _layout) {
        // Copies through an XML round trip. The copy is unlocked and keeps the original's
        // highlighted flag.
        Layout layout = new ConfigurationLayout(_layout.createXML());
        layout.setLocked(false);
        layout.setHighlighted(_layout.isHighlighted());
        return layout;
    }

}
