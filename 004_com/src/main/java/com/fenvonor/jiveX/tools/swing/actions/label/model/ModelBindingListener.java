/*
 * Binds each label model newly added to the binder's registry to the binder's current resources; a
 * removal needs no action here.
 */
package com.fenvonor.jiveX.tools.swing.actions.label.model;

class ModelBindingListener implements LabelModelListener {
    final LabelResourceBinder binder;
    ModelBindingListener(LabelResourceBinder binder) {this.binder = binder;}
    @Override
    public void modelAdded(LabelModelEvent e) {
        binder.bindLabel( e.getLabelModel(), binder.resources );
    }
    @Override
    public void modelRemoved(LabelModelEvent e) {}
}
