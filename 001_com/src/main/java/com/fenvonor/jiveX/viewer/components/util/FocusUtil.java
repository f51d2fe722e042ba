/*
 * Static focus queries over the current keyboard focus owner, plus a process-wide guard flag that
 * makes the viewer count as focused whatever the real focus is.
 */
package com.fenvonor.jiveX.viewer.components.util;

import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;

import java.awt.Component;

import javax.swing.FocusManager;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class FocusUtil {

    /**
     * While true, isViewerFocused returns true at once without consulting the focus manager.
     */
    private static boolean focusGuard = false;

    private FocusUtil() {
    }

    public static boolean isViewerFocused() {
        if (focusGuard) {
            return true;
        }
        Component c = FocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        // Walks up the parent chain from the focus owner; with a null owner, or with no
        // ImageViewerPanel or ViewerBean ancestor, c ends as null and the result is false.
        while (!(c instanceof ImageViewerPanel) && !(c instanceof ViewerBean) && c != null) {
            c = c.getParent();
        }
        if (c == null) {
            return false;
        }
        return true;
    }

    public static boolean isTextFieldFocused() {
        Component c = FocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (c instanceof JTextField || c instanceof JTextArea) {
            return true;
        }
        return false;
    }

    public static boolean getFocusGuard() {
        return focusGuard;
    }

    public static void setFocusGuard(boolean focusGuard) {
        FocusUtil.focusGuard = focusGuard;
    }

}
