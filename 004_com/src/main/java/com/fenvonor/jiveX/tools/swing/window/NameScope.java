package com.fenvonor.jiveX.tools.swing.window;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * The NameScope groups GUI elements by a hierarchical namespace enabling
 * to uniquely qualify the component names of the GUI. Scopes are kept
 * per thread.
 */
public class NameScope {

    /**
     * Stack of namespace scopes per thread.
     */
    static Hashtable scopes = new Hashtable();

    /**
     * Cleanup strategy will use this as a counter
     */
    static int cleanupCounter;

    /**
     * Interval for periodic cleanup of (inactive) scopes
     */
    static final int CLEAN_INTERVAL = 5;

    private NameScope() {
    }

    /**
     * A scan runs only on every sixth call: calls one to five just count, and the sixth resets the
     * counter. The scan stops after five live threads in a row and removes the dead threads found
     * before that.
     */
    private static void purgeDeadThreads() {
        Vector v;
        synchronized (scopes) {
            cleanupCounter++;
            if (cleanupCounter <= CLEAN_INTERVAL) {
                return;
            }
            cleanupCounter = 0;

            // purge inactive NameScopes
            int t = 0;
            v = new Vector();
            for (Enumeration e = scopes.keys(); e.hasMoreElements() && t <= 4; ) {
                Thread th = (Thread) e.nextElement();
                if (th.isAlive()) {
                    t ++;
                } else {
                    t = 0;
                    v.addElement(th);
                }
            }
        }
        // Removal happens after leaving the synchronized block; each Hashtable.remove is itself
        // synchronized.
        int size = v.size();
        for (int i = 0; i < size; i++) {
            Thread th = (Thread) v.elementAt(i);
            scopes.remove(th);
        }
    }

    /**
     * Ends the innermost scope of the current thread.
     *
     * @return local name of the removed scope, or an empty string if there was none.
     */
    public static String endScope() {
        Thread currentThread = Thread.currentThread();
        Stack s = (Stack) scopes.get(currentThread);
        String last = "";
        if (s != null && !s.isEmpty()) {
            last = ( (Scope) s.pop()).localName;
        }
        // A thread whose stack is empty loses its entry, which also triggers the periodic purge.
        if (s != null && s.isEmpty()) {
            removeCurrentThread();
        }
        return last;
    }

    public static String currentScope() {
        Thread currentThread = Thread.currentThread();
        Stack s = (Stack) scopes.get(currentThread);
        if (s != null && !s.isEmpty()) {
            // Returns the innermost local name, not the full name; with no scope, it returns an
            // empty string.
            return ( (Scope) s.peek()).localName;
        }
        return "";
    }

    public static void beginScope(String localName) {
        Thread currentThread = Thread.currentThread();

        Stack s = (Stack) scopes.get(currentThread);
        if (s == null) {
            Scope root = new Scope(localName, null);
            s = new Stack();
            scopes.put(currentThread, s);
            s.push(root);
        } else if (s.isEmpty()) {
            s.push(new Scope(localName, null));
        } else {
            Scope parent = (Scope) s.peek();
            Scope child = new Scope(localName, parent);
            s.push(child);
        }
    }

    private static void removeCurrentThread() {
        scopes.remove(Thread.currentThread());
        purgeDeadThreads();
    }

    /**
     * Class of internal scope that maintains a namespace hierarchy.
     *
     */
    private static class Scope {

        String fullName;

        String localName;

        Scope(String localName, Scope parent) {
            this.localName = localName;
            if (parent != null) {
                // Full names join levels with a space: parent Main and child Ok give Main Ok.
                this.fullName = parent.fullName + ' ' + localName;
            } else {
                this.fullName = localName;
            }
        }
    }

}
