package com.fenvonor.jiveX.tools.swing.views.util;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.util.ComponentIterator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Sucht doppelt vergebene Accelerator- und Mnemonic-Tastenkürzel in der ActionMap,
 * den Buttons und den Menüs einer Komponente und meldet sie über den logger "jx.gui.actions".
 */
public class ActionKeystrokeCheck {
    private static Logger logger = LoggerFactory.getInstance("jx.gui.actions");

    /**
     * @param c Von welcher Komponente soll der Action-Check gemacht werden.
     */
    public ActionKeystrokeCheck(JComponent c) {
        // The check runs in the constructor; the instance keeps no state afterwards.
        check(c);
    }


    /**
     * Die check-methode versucht über die Button in der View
     * mit Actions UND über die ActionMaps Action-Keystroke-Duplikate zu finden.
     */
    public void check(JComponent c) {


        // Alle actions aus ActionMap
        Set actionMapActions = new HashSet();
        ActionMap actionMap = c.getActionMap();
        // allKeys also includes keys from parent ActionMaps and may be null, which the loop
        // condition guards against.
        Object[] amapKeys = actionMap.allKeys();
        for (int n = 0; amapKeys != null && n != amapKeys.length; n++) {
            // The actions are collected here and keyed by their accelerators and mnemonics below.
            actionMapActions.add(actionMap.get(amapKeys[n]));
        }
        Map actionMapActionsMap = createMap(actionMapActions, "actionMap");

        // alle menuActions
        Set menuActions = new HashSet();
        // The menu bar can only be reached through the root pane. Without one, no menu actions are
        // collected.
        JRootPane rootPane = c.getRootPane();
        if (rootPane != null) {
            JMenuBar jmb = rootPane.getJMenuBar();
            if (jmb != null) {
                int mc = jmb.getMenuCount();
                for (int n = 0; n < mc; n++) {
                    JMenu menu = jmb.getMenu(n);
                    addJMenuComponent(menu, menuActions);
                }
            }
        }

        // alle buttonActions
        Set buttonActions = getAbstractButtonActions(c);

        // Duplicates inside one source are warned about while building these maps. Duplicates
        // across sources are reported by compareTables.
        Map menuActionsMap = createMap(menuActions, "menuActions");
        Map buttonActionsMap = createMap(buttonActions, "buttonActions");

        // These three calls cover every pair of the three sources.
        compareTables(actionMapActionsMap, "actionMap", buttonActionsMap, "buttonAction");
        compareTables(actionMapActionsMap, "actionMap", menuActionsMap, "menuActions");
        compareTables(buttonActionsMap, "buttonAction", menuActionsMap, "menuActions");

    }

    private void compareTables(Map map1, String name1, Map map2, String name2) {
        Iterator iterator = map1.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            if (map2.containsKey(key)) {
                // Identity check: the same Action reached from two sources, such as a button and a
                // menu item sharing it, is not a conflict.
                if (map2.get(key) != map1.get(key)) {
                    logger.warn("Accelerator " + key + " for action " + ((Action) map2.get(key)).getValue(Action.ACTION_COMMAND_KEY) + " (" + name2 + ") " +
                            " already defined for action " + ((Action) map1.get(key)).getValue(Action.ACTION_COMMAND_KEY) + " (" + name1 + ")");
                }
            }
        }
    }

    /**
     * Erstellt eine Map aus einem Set von actions.
     */
    private Map createMap(Set actions, String mapName) {
        HashMap map = new HashMap();
        for (Iterator it = actions.iterator(); it.hasNext(); ) {
            Action action = (Action) it.next();
            // Accelerators are keyed by their string form, so a KeyStroke and an equal String
            // spelling land on the same key.
            Object o = action.getValue(Action.ACCELERATOR_KEY);
            if (o != null) {
                o = o.toString();
                // The first action to claim a key keeps it; later actions with the same key only
                // cause a warning.
                if (map.get(o) != null) {
                    logger.warn("Accelerator " + o + " for action " + action.getValue(Action.ACTION_COMMAND_KEY) +
                            " already defined for action " + ((Action) map.get(o)).getValue(Action.ACTION_COMMAND_KEY) + " by " + mapName + ".");
                } else {
                    map.put(o, action);
                }
            }
            o = action.getValue(Action.MNEMONIC_KEY);
            // Only Integer mnemonics are checked. Other types and key code 0 mean no mnemonic.
            if (o instanceof Integer) {
                int keyCode = ((Integer) o).intValue();
                if (keyCode != 0) {
                    // The mnemonic is turned into an Alt keystroke so it shares key space with
                    // accelerators. For example, mnemonic VK_F becomes the same string as an
                    // accelerator "alt F".
                    String key = KeyStroke.getKeyStroke(keyCode, KeyEvent.ALT_DOWN_MASK).toString();
                    if (map.get(key) != null) {
                        logger.warn("MNEMONIC_KEY " + key + " for action " + action.getValue(Action.ACTION_COMMAND_KEY) +
                                " already defined for action " + ((Action) map.get(key)).getValue(Action.ACTION_COMMAND_KEY) + " by " + mapName + ".");
                    } else {
                        map.put(key, action);
                    }
                }
            }
        }
        return map;
    }

    private Set getAbstractButtonActions(Component c) {
        // alle Actions von abstractButtons in einem Set abpacken.
        Set actions = new HashSet();
        // Climbs to the top-level container, so buttons anywhere in the window are scanned, not
        // only those inside c.
        for (; c.getParent() != null; c = c.getParent())
            ;
        ComponentIterator ci = new ComponentIterator(c);
        while (ci.hasNext()) {
            Component comp = (Component) ci.next();
            if (comp instanceof AbstractButton) {
                Action action = ((AbstractButton) comp).getAction();
                if (action != null)
                    actions.add(action);
            }
        }
        return actions;
    }

    /**
     * diese Methode hilft um Sub-JMenu's von JMenus zu finden und deren VisusActions
     * in das Set 'menuActions' zu packen.
     * Direkte VisusActions von JMenus werden auch hinzugefügt.
     */
    void addJMenuComponent(Component mc, Set menuActions) {
        if (mc instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) mc;
            // Only VisusAction instances are collected from menus, while the button scan accepts
            // any Action.
            if (button.getAction() instanceof VisusAction) {
                menuActions.add(button.getAction());
            }

            // nun ist der fall, dass sich in einem menu wieder submenus befinden.
            if (mc instanceof JMenu) {
                JMenu menu = (JMenu) mc;
                int m = menu.getMenuComponentCount();
                for (int i = 0; i < m; i++) {
                    addJMenuComponent(menu.getMenuComponent(i), menuActions);
                }
            }
        }
    }
}
