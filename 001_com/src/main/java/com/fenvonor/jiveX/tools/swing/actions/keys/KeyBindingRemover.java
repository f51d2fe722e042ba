/*
 * Strips fixed keystrokes from Swing input maps. removeStrokes deletes each given stroke from a
 * map and from every parent up the chain. The two helpers apply it to F10 in a menu bar's
 * focused-window map and to F6 and F8 in a split pane's ancestor map.
 */
package com.fenvonor.jiveX.tools.swing.actions.keys;

import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * This class removes key bindings from Swing input maps.
 */
public class KeyBindingRemover {

    public static final void removeStrokes(InputMap input, KeyStroke[] remove) {
        if (remove == null)
            return;

        // Parents are walked too because a lookup falls through to the parent map, so a stroke
        // left there would still resolve; a null array does nothing.
        while (input != null) {
            for (int i = 0; i < remove.length; i++) {
                input.remove(remove[i]);
            }
            input = input.getParent();
        }
    }

    public static final void clearMenuBarKeys(JMenuBar menubar) {
        // Only the pressed stroke is matched, so a release binding for the same key stays.
        KeyStroke[] remove = new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0, false) };
        removeStrokes(menubar.getInputMap(JMenuBar.WHEN_IN_FOCUSED_WINDOW), remove);
    }

    public static final void clearSplitPaneKeys(JSplitPane pane) {
        KeyStroke[] remove = new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0, false),
                KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false) };
        removeStrokes(pane.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT), remove);
    }
}
