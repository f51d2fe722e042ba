/*
 * Removes key bindings from a Swing InputMap and from every parent in its chain, so the component
 * stops reacting to those keys. Two helpers apply this to fixed key sets: a menu bar's F10 in its
 * when-in-focused-window map, and a split pane's F6 and F8 in its ancestor-of-focused-component
 * map.
 */
package com.fenvonor.jiveX.tools.swing.actions.keybindings;

import javax.swing.InputMap;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

public class KeyBindingRemover
{
  public static final void removeStrokes(InputMap inputMap, KeyStroke[] keyStrokes)
  {
    // A null array is a no-op. A null inputMap is also harmless, because the loop below never
    // starts.
    if (keyStrokes == null) {
      return;
    }
    InputMap map = inputMap;

    // remove the strokes from the map and all of its parents
    for (; map != null; map = map.getParent())
      for (int i = 0; i < keyStrokes.length; i++)
        map.remove(keyStrokes[i]);
  }

  public static final void removeMenuBarStrokes(JMenuBar menuBar)
  {
    // F10
    KeyStroke[] keyStrokes = { KeyStroke.getKeyStroke(121, 0, false) };
    // Map 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, where the menu bar keeps its window-wide
    // activation key. The false argument selects the key-press stroke, not the release.
    InputMap inputMap = menuBar.getInputMap(2);
    removeStrokes(inputMap, keyStrokes);
  }

  public static final void removeSplitPaneStrokes(JSplitPane splitPane) {
    // F6 and F8
    KeyStroke[] keyStrokes = { KeyStroke.getKeyStroke(117, 0, false), 
      KeyStroke.getKeyStroke(119, 0, false) };
    // Map 1 is JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the keys are removed for any
    // focused child inside the split pane.
    InputMap inputMap = splitPane.getInputMap(1);
    removeStrokes(inputMap, keyStrokes);
  }
}
