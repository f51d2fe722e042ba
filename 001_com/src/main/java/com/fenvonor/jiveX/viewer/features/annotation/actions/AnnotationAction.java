/*
 * Base for popup-menu commands that act on one annotation through a shared
 * VerificationStateSetter; the annotation is not stored in the action but read on each event from
 * the "SelectedAnnotation" client property that AnnotationPopupMenu puts on its menu items.
 */
package com.fenvonor.jiveX.viewer.features.annotation.actions;

import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.features.ab.aa.verification.VerificationStateSetter;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public abstract class AnnotationAction extends BaseAction {

    protected final transient VerificationStateSetter controller;

    protected AnnotationAction(String anID, VerificationStateSetter controller){
        super(anID);
        this.controller = controller;

    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Yields null when the event source is not a JMenuItem, such as a key binding, or when the
     * item carries no such property.
     */
    protected Annotation getSelectedAnnotation(ActionEvent evt){
        if(evt.getSource() instanceof JMenuItem){
            return (Annotation)((JMenuItem)evt.getSource()).getClientProperty("SelectedAnnotation");
        }
        return null;
    }

}
