/*
 * Base viewer function that ignores annotation events, keeps a plain enabled flag that starts
 * false, and reports mode 5 unless a subclass overrides getMode.
 */
package com.fenvonor.jiveX.viewer.components.function;

public abstract class AbstractViewerFunction implements ViewerFunction {
    protected boolean enabled = false;

    @Override
    public void handleEvent(AnnotationEvent event) {
        //empty default implementation
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getMode() {
        return 5;
    }
}
