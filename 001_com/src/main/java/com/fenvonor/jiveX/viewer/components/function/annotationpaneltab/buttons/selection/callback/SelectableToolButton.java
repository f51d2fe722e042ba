/*
 * A selectable action that, once selected and fired, records itself as the current tool in the
 * shared selection manager and then hands the controller to its callback to pick the matching
 * tool. A property listener turns a change of the Swing selected-key value to false into an
 * unselect call, which is how the manager learns a button has been switched off. Licensing
 * defaults to true and subclasses may narrow it.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.buttons.selection.callback;

import com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.buttons.selection.SelectionManager;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.repeat.AnnotationMeasurementController;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SelectableToolButton extends LicensedResourceAction {
        /**
         * Transient, so these references are skipped if the action is serialized.
         */
        private transient AnnotationMeasurementController owner;
        private transient SelectionManager selectionManager;
        private transient SelectionCallback callback;
        private transient PropertyChangeListener selectionListener;


        public SelectableToolButton(String commandName, AnnotationMeasurementController owner,
                                    SelectionManager selectionManager, SelectionCallback callback) {
            super(commandName);
            this.owner = owner;
            this.selectionManager = selectionManager;
            this.callback = callback;
            selectionListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    if (isDeselectEvent(event)) {
                        deselect();
                    }
                }

                private boolean isDeselectEvent(PropertyChangeEvent event) {
                    // Only a change to false counts; a change to true is left to actionPerformed.
                    return "SwingSelectedKey".equals(event.getPropertyName())
                            && Boolean.FALSE.equals(event.getNewValue());
                }
            };
            this.addPropertyChangeListener(selectionListener);
        }


        @Override
        public void actionPerformed(ActionEvent event) {
            // Firing an unselected action does nothing, so callers set it selected first.
            if (isSelected()) {
                if (hasMetaModifier(event)) {
                    activateAndShow();
                } else {
                    activate();
                }
            }
        }

        private boolean hasMetaModifier(ActionEvent event) {
            return (event.getModifiers() & ActionEvent.META_MASK) != 0;
        }

        private void activateAndShow() {
            commitSelection();
            // Runs after the commit, so repeat mode applies to the tool just chosen.
            owner.setRepeatMeasurement(true);
        }

        private void activate() {
            commitSelection();
        }

        void deselect() {
            selectionManager.unselect(this);
        }

        private void commitSelection() {
            // The manager goes first so the previous action's deselect reaches the controller
            // before this action's callback selects the new tool.
            selectionManager.select(this);
            callback.accept(owner);
        }

        /**
         * Always licensed.
         */
        @Override
        public boolean isLicensed() {
            return true;
        }
    }
