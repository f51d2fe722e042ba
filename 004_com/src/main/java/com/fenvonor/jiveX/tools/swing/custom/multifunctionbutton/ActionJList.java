/*
 * Shows in a list only those entries, given as String names or Icons, whose BaseAction reports
 * itself available. Each entry maps to a command key through a map (commandKeysMap for names,
 * iconsToActions for icons), and the key is looked up in the registry; entries with no key or no
 * action never appear. The constructor attaches a property listener to every action it finds and
 * then builds the model once. Any later property change on one of those actions rebuilds the whole
 * model from the original element array.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JList;

public class ActionJList<E> extends JList {

    /**
     * Holds the same model object that was passed to super, so updateModel can clear and refill
     * what the list displays.
     */
    private ItemListModel<E> model = null;

    /**
     * The full original entries, never filtered; each rebuild works from this array, so an entry
     * hidden earlier reappears once its action becomes available again.
     */
    private E[] items = null;

    private ActionJList(final ItemListModel<E> model) {
        super(model);
        this.model = model;
    }

    /**
     * 
     * Action is obtained via the passed name in the resourceProperty File and is used for matching.
     * If not found any name that is passed will NOT be shown.
     * 
     * @param elements An Object Array with Strings matching the names in the .properties file
     * @param access An interface for the ResourceManager Access in order to match Actions from the
     *            resourceProperty file.
     */

    public ActionJList(final E[] elements, final ResourceActionRegistry access,
                       final Map<String, String> commandKeysMap, final Map<Icon, Object> iconsToActions) {

        // The model starts out holding every element, including ones without an available action;
        // the updateModel call at the end of this constructor replaces that content.
        this(new ItemListModel<E>(elements));

        this.items = elements;

        for (int i = 0; i < elements.length; i++) {
            E element = elements[i];
            // Entries that are neither a String nor an Icon get no listener and are never shown.
            if (element != null && element instanceof String) {

                BaseAction a = findActionByName((String) items[i], commandKeysMap, access);

                if (a != null) {
                    // The listener ignores what changed and rebuilds every entry, so a change to
                    // any property of any listed action re-filters the whole list.
                    a.addPropertyChangeListener(new PropertyChangeListener() {
                        @Override
                        public void propertyChange(final PropertyChangeEvent evt) {
                            updateModel(commandKeysMap, access, iconsToActions);
                        }

                    });
                }

            } else if (element != null && element instanceof Icon) {

                BaseAction a = findActionByIcon((Icon) items[i], iconsToActions, access);

                if (a != null) {
                    a.addPropertyChangeListener(new PropertyChangeListener() {
                        @Override
                        public void propertyChange(final PropertyChangeEvent evt) {
                            updateModel(commandKeysMap, access, iconsToActions);
                        }

                    });
                }

            }
        }

        updateModel(commandKeysMap, access, iconsToActions);
    }

    private static BaseAction findActionByName(final String item, final Map<String, String> commandKeysMap,
                                               final ResourceActionRegistry access) {
        BaseAction action = null;
        // Returns null when the item is null, when the map has no key for it, or when the registry
        // returns null for that key.
        if (item != null) {

            String key = commandKeysMap.get(item);
            if (key != null) {
                action = access.getAction(key);

            }

        }

        return action;
    }

    private static BaseAction findActionByIcon(final Icon icon, final Map<Icon, Object> commandKeysMap,
                                               final ResourceActionRegistry access) {
        BaseAction action = null;
        if (icon != null) {

            // The map's values are Objects, so any value found for an icon must be a String; any
            // other type makes this cast throw ClassCastException.
            String key = (String) commandKeysMap.get(icon);
            if (key != null) {
                action = access.getAction(key);

            }

        }

        return action;
    }

    private void updateModel(final Map<String, String> commandKeysMap, final ResourceActionRegistry access,
                             final Map<Icon, Object> iconsToActions) {
        if (model != null) {
            model.clear();
            // The first entry alone decides how nulls are handled. When items[0] is an Icon, each
            // null entry becomes an empty-icon placeholder; when it is a String, null entries are
            // skipped.
            boolean useIconRendering = items[0] instanceof Icon;
            for (int i = 0; i < items.length; i++) {
                Object o= items[i];
                if (o != null && o instanceof String) {

                    String item =(String) o;
                    BaseAction action = findActionByName(item, commandKeysMap, access);

                    if (action != null) {
                        // Unavailable actions are left out rather than shown disabled; the next
                        // rebuild adds them back once they are available.
                        if (action.isAvailable()) {
                            model.addItem((E) item);

                        }

                    }
                } else if (o != null && o instanceof Icon) {
                    Icon icon = (Icon) items[i];
                    BaseAction action = findActionByIcon(icon, iconsToActions, access);

                    if (action != null) {
                        if (action.isAvailable()) {
                            model.addItem((E) icon);

                        }

                    }
                } else if (o == null && useIconRendering) {
                    model.addEmptyIcon();
                }
            }

            // clear and addItem on ItemListModel fire no list data events, so this repaint is the
            // only signal the list gets after a rebuild.
            repaint();

        }
    }
}
