package com.fenvonor.tools.ui.naming;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>A stack of names to support automatic fully qualified name building of component names.<br>
 * Given a prefix like <em>TheMainWindow</em>, suffix like <em>FileList</em>,
 * the full name will be builded in form of <em>TheMainWindow.FileList</em>
 * as soon as you add the prefix to the stack, the components put under that
 * prefix will be named <em>TheMainWindow.FileList</em>. Don't forget to remove
 * the prefix when it is not more needed (to do that use {@link #popName}).</p>
 * 
 */
public class NameStack
{
    /**
     * One name stack per Thread.
     */
    static Map threadStacks = Collections.synchronizedMap(new HashMap());
    
    /** Counts the calls of {@link #removeDeadThreads() removeDeadThreads()} since the last cleanup. */
    static int pushCount = 0;
    
    /** Number of calls of {@link #removeDeadThreads() removeDeadThreads()} between two cleanups. */
    static final int CLEANUP_THRESHOLD = 5; 
    
    private NameStack()
    {
    }
    
    /**
     * The scan runs only on every sixth call: calls one to five just raise pushCount, and the
     * sixth resets it and scans.
     */
    private static void removeDeadThreads()
    {
        ArrayList deadThreads;

        synchronized (threadStacks) {
            pushCount++;
            if (pushCount <= CLEANUP_THRESHOLD) {
                return;
            }
            pushCount = 0;
            
            int aliveStreak = 0;
            deadThreads = new ArrayList();

            Iterator iter = threadStacks.keySet().iterator();
            // The scan stops after five live threads in a row, so dead entries further on wait for
            // a later pass.
            while (iter.hasNext() && aliveStreak <= CLEANUP_THRESHOLD-1) {
                Thread t = (Thread) iter.next();
                if (t.isAlive()) {
                    aliveStreak++;
                } else {
                    aliveStreak = 0;
                    deadThreads.add(t);
                }
            }
        }

        int deadThreadsSize = deadThreads.size();
        for (int i = 0; i < deadThreadsSize; i++) {
            Thread t = (Thread) deadThreads.get(i);
            threadStacks.remove(t);
        }
    }
    
    /** Removes the top local name from the qualified name and returns it. */
    public static String popName() 
    {
        Thread t = Thread.currentThread();
        
        ArrayDeque frameStack = (ArrayDeque)threadStacks.get(t);
        
        // Popping an absent or empty stack returns "" instead of throwing.
        String out = "";
        
        if (frameStack != null && !frameStack.isEmpty()) {
            NameFrame f = (NameFrame)frameStack.pop();
            out = f.localName;
        }

        // if frame Stack is empty remove current thread
        if (frameStack != null && frameStack.isEmpty()) {
            removeCurrentThread();
        }

        return out;
    }

    /**
     * Get the current fully qualified name.
     * @return qualifed name.
     */
    public static String currentName() 
    {
        Thread t = Thread.currentThread();
        // A missing or empty stack gives "", which buildQualifiedName treats as having no prefix.
        ArrayDeque frameStack = (ArrayDeque)threadStacks.get(t);
        String out = "";
        if (frameStack != null && !frameStack.isEmpty()) {
            NameFrame f = (NameFrame)frameStack.peek();
            out = f.qualifiedName;
        }
        return out;
    }

    /**
     * Add the localname to the qualified name.
     * @param name localname 
     */
    public static void push(String name)
    {
        Thread t = Thread.currentThread();

        ArrayDeque frameStack = (ArrayDeque) threadStacks.get(t);
        if (frameStack == null) {
            // On the first push on a thread, the frame has no parent, so its qualified name is the
            // name itself.
            NameFrame f = new NameFrame(name, null);
            frameStack = new ArrayDeque();
            threadStacks.put(t, frameStack);
            frameStack.push(f);
        } else if (frameStack.isEmpty()) {
            frameStack.push(new NameFrame(name, null));
        } else {
            NameFrame topFrameStack = (NameFrame) frameStack.peek();
            // A nested push appends to the parent's name: "Main" then "Files" gives "Main.Files".
            NameFrame f = new NameFrame(name, topFrameStack);
            frameStack.push(f);
        }

    }
    
    /**
     * Remove frame stack of current Thread.
     */
    private static void removeCurrentThread()
    {
        // Each removal also counts towards the occasional sweep of stacks left by dead threads.
        Thread t = Thread.currentThread();
        threadStacks.remove(t);
        // from time to time remove the stacks of dead threads
        removeDeadThreads();
    }

    /**
     * The qualified name is computed once at push time, so currentName only peeks and never walks
     * the stack.
     */
    private static class NameFrame
    {
        String qualifiedName;
        String localName;
        
        NameFrame(String name, NameFrame parentFrame)
        {
            this.localName = name;

            if (parentFrame != null) {
                // A null name becomes the text "null" inside the qualified name.
                this.qualifiedName = parentFrame.qualifiedName + '.' + name;
            } else {
                this.qualifiedName = name;
            }
        }
    }
}
