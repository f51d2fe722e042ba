/*
 * Tests whether a throwable or anything in its cause chain is an instance of a given type,
 * subclasses included. The chain is walked recursively, and each visited throwable is kept in a
 * list and compared by identity, so a cause loop ends the walk instead of recursing forever.
 */
package com.fenvonor.tools.lang;

import java.util.ArrayList;
import java.util.List;

public class Throwables {

    private Throwables() {

    }

    public static boolean hasCause(Throwable t, Class<? extends Throwable> type) {
        boolean instance = false;
        if (t != null) {
            // A RuntimeException wrapping an IOException gives true for IOException.class; a null
            // t gives false.
            instance = type.isInstance(t);
            if (!instance) {
                List<Throwable> list = new ArrayList<Throwable>();
                Throwable cause = t.getCause();
                list.add(t);
                instance = hasCause(cause, type, list);
            }

        }
        return instance;
    }

    private static boolean hasCause(Throwable t, Class<? extends Throwable> type, List<Throwable> parents) {
        boolean instance = false;
        if (t != null) {
            instance = type.isInstance(t);
            if (!instance && !hasInstance(parents, t)) {
                Throwable cause = t.getCause();
                parents.add(t);
                instance = hasCause(cause, type, parents);
            }

        }
        return instance;
    }

    private static boolean hasInstance(List<Throwable> parents, Throwable t) {
        for (Throwable throwable : parents) {
            if (throwable == t)
                return true;
        }
        return false;
    }
}
