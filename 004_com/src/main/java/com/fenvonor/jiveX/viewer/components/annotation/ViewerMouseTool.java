/*
 * Abstract base for mouse tools bound to a single ImageViewport. Each instance keeps its own
 * lazily created list of AnnotationListener objects and its own cursor state for the hide-cursor
 * shortcut key. The current action, the command-active flag, the lock flag and the timestamp are
 * static and shared by every tool. Subclasses supply activate() and the mouse handling, call
 * fireChanged() to notify listeners and handleCursorHide() from their key handling, while
 * updateAction() re-fires or clears the shared action.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.event.EventListenerList;

public abstract class ViewerMouseTool implements MouseListener, MouseMotionListener {
    
    /**
     * Created on the first addEventListener call; null means no listener has been added yet.
     */
    private EventListenerList listeners = null;
    
    /**
     * The viewport whose events the tool accepts; set through setComponent.
     */
    protected ImageViewport component;

    protected CursorChangeListener viewerUtil;
    
    /**
     * Remember old cursor to restore it.
     */
    private Cursor savedCursor = null;

    /**
     * Flag to remember that cursor is currently invisible.
     */
    protected boolean cursorHidden = false;
    
    /**
     * True while this tool has applied the empty cursor; read by isCursorHidden.
     */
    private boolean cursorChanged = false;
    
    /**
     * Static, so setting or clearing the action affects every tool instance.
     */
    private static ActionBase action;
    
    private static boolean commandActive;
    
    protected static boolean locked = false;
    
    protected static long timestamp = 0;

    public ViewerMouseTool(CursorChangeListener viewerUtil) {
        this.viewerUtil = viewerUtil;
    }

    /**
     * Adding, removing and firing are all synchronized on the tool, so the list does not change
     * while listeners are being notified.
     */
    public synchronized void addEventListener(AnnotationListener listener)  {
        if(listeners == null) {
            listeners = new EventListenerList();
        }
        listeners.add(AnnotationListener.class, listener);
    }

    public synchronized void removeEventListener(AnnotationListener listener)   {
        if(listeners == null) {
            return;
        }
        listeners.remove(AnnotationListener.class, listener);
    }
    
    protected boolean isAttachedToSeries() {
        return findParentIndex() > -1;
    }
    
    /**
     * Walks up the viewport's parents to the first ViewingSection and returns its display mode.
     * Returns -1 when there is no viewport or no ViewingSection ancestor, which isAttachedToSeries
     * treats as not attached.
     */
    protected int findParentIndex() {
        int result = -1;
        Component parent = component;
        while(parent != null && parent.getParent()!=null) {
            parent = parent.getParent();
            if(parent instanceof ViewingSection) {                
                result  = ((ViewingSection) parent).getDisplayMode();
                break;
            }
        }
        return result;
    }
    
    protected void fireChanged() {
        fireEvent(new AnnotationEvent());       
    }
    
    protected synchronized void fireEvent(AnnotationEvent event) {
        if(listeners == null) {
            return;
        }
        
        Object[] listenerList = listeners.getListenerList();
        // List is in pairs of listener type and listener instance
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == AnnotationListener.class) {
                ((AnnotationListener) listenerList[i + 1]).annotationChanged(event);
            }
        }
    }


    /**
     * 
     * @param c ImageViewport this tool works on.
     */    
    public void setComponent(ImageViewport c) {
        component = c;
    }
    
    public boolean isFromComponent(MouseEvent e) {
        // Compares by identity, so only events from this exact viewport count.
        return component != null && e.getSource() == component;
    }

    /**
     * @return the viewerUtil
     */
    public CursorChangeListener getViewerUtil() {
        return viewerUtil;
    }

    /**
     * @param viewerUtil the viewerUtil to set
     */
    public void setViewerUtil(CursorChangeListener viewerUtil) {
        this.viewerUtil = viewerUtil;
    }
    
    protected void handleCursorHide(KeyEvent keyEvent, boolean pressed) {
        // Acts only when the viewer has focus, no text field has focus, and the key is the one
        // configured as the hide-cursor shortcut.
        if (FocusUtil.isViewerFocused() && !FocusUtil.isTextFieldFocused()) {
            if (keyEvent.getKeyCode() == ViewerKeys.getShortcutKey("kbgrabber.HIDECURSOR")) {
                
                // Ignores repeats, such as key auto-repeat while the key is held; otherwise a
                // repeated press would read the current cursor again after it had been set to the
                // empty one.
                if (pressed == cursorHidden) {
                    return;
                }
                cursorHidden = pressed;
                if (pressed) {
                    // A cursor is saved only when viewerUtil is a WorkspaceView. Without one,
                    // release restores the default cursor.
                    if (viewerUtil instanceof WorkspaceView) {
                        savedCursor = ((WorkspaceView) viewerUtil).getCurrentCursor();
                    }
                    viewerUtil.onCursorChanged(CursorFactory.getEmptyCursor());
                    cursorChanged = true;
                } else {
                    viewerUtil.onCursorChanged(savedCursor != null ? savedCursor : Cursor.getDefaultCursor());
                    cursorChanged = false;
                }
            }
        } 
    }

    protected void updateAction() {
        if (getAction() == null) {
            return;
        }
        // The shared action is re-fired only while it is enabled and a command is active;
        // otherwise it is deselected and cleared for all tools.
        if (getAction().isEnabled() && isCommandActive()) {
            fireActionPerformed();
        } else {
            getAction().setSelected(false);
            setAction((ActionBase) null);
        }
    }

    private void fireActionPerformed() {
        // The event's source is this tool and its modifier is META_MASK.
        getAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                getAction().getActionCommandKey(), ActionEvent.META_MASK));
    }

    protected boolean isCursorHidden() {
        // Reports cursorChanged, which is set when this tool applied the empty cursor, not the
        // protected cursorHidden flag.
        return cursorChanged;
    }
    
    public abstract void activate();

    /**
     * @param commandActive the commandActive to set
     */
    public static void setCommandActive(boolean commandActive) {
        ViewerMouseTool.commandActive = commandActive;
    }

    /**
     * @return the commandActive
     */
    public static boolean isCommandActive() {
        return commandActive;
    }

    /**
     * @param locked the locked to set
     */
    public static void setLocked(boolean locked) {
        ViewerMouseTool.locked = locked;
    }

    /**
     * @return the locked
     */
    public static boolean isLocked() {
        return locked;
    }

    /**
     * @return the timestamp
     */
    public static long getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public static void setTimestamp(long timestamp) {
        ViewerMouseTool.timestamp = timestamp;
    }
    
    public ImageViewport getTargetComponent() {
        return component;
    }
    
    /**
     * Default: Always enabled.
     * 
     * @return Is this tool enabled at the moment?
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * @return the action
     */
    public static ActionBase getAction() {
        return action;
    }

    /**
     * @param theAction the action to set
     */
    public static void setAction(ActionBase theAction) {
        action = theAction;
    }
}
