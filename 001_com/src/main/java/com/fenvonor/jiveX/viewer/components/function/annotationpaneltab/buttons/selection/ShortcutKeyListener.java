/*
 * Maps three released keys to selection manager commands: Enter refreshes the selected
 * measurement, Escape switches off the current tool and numpad zero turns repeat measurement off.
 * Keys are acted on only while the viewer has focus and no text field does, so Enter or Escape
 * typed into a field never reaches the tools.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.buttons.selection;

import com.fenvonor.jiveX.viewer.components.util.FocusUtil;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**************************************************************************
 * Annotation keyboard shortcuts, handled only while the viewer has focus
 * and no text field is being edited.
 **************************************************************************/
public class ShortcutKeyListener extends KeyAdapter {
        class ShortcutGuard {
            boolean isViewerActive() {
                return FocusUtil.isViewerFocused();
            }

            boolean isEditing() {
                return FocusUtil.isTextFieldFocused();
            }
        }

        ShortcutGuard guard = new ShortcutGuard();
        private SelectionManager selection;

        public ShortcutKeyListener(SelectionManager selection) {
            this.selection = selection;
        }

        @Override
        public void keyReleased(KeyEvent event) {
            if (guard.isViewerActive() && !guard.isEditing()) {
                // Runs on key release, not press; any other key code falls through with no effect.
                switch (event.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        onEnterPressed();
                        break;
                    case KeyEvent.VK_ESCAPE:
                        onEscapePressed();
                        break;
                    case KeyEvent.VK_NUMPAD0:
                        onNumpadZeroPressed();
                        break;
                }
            }

        }

        private void onEnterPressed() {
            selection.showSelected();
        }

        private void onEscapePressed() {
            selection.deselectIfActive();
        }

        private void onNumpadZeroPressed() {
            // Unlike Enter and Escape, this runs whether or not a tool is selected.
            selection.hidePanel();
        }
}
