/*
 * Contract for viewer functions: handle annotation events and be switched on or off.
 */
package com.fenvonor.jiveX.viewer.components.function;

public interface ViewerFunction extends ModeProvider {
    public void handleEvent(AnnotationEvent event);

    public void setEnabled(boolean enabled);

    public boolean isEnabled();
}
