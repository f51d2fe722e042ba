/*
 * Holds the target component only through a weak reference, so an Action listening for changes
 * does not keep that component alive. Every setComponent call first drains a static ReferenceQueue
 * shared by all instances. Each enqueued ListenerReference belongs to a component that has been
 * collected, and its listener is removed from its action. Subclasses call getComponent(), which
 * returns null once the component is gone.
 */
package com.fenvonor.jiveX.tools.swing.actions;

import java.beans.PropertyChangeListener;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Creates a weak reference to the component and removes itself from the action
 * if the reference is null.
 * 
 */
abstract class WeakActionListener implements PropertyChangeListener
{
  private WeakReference componentRef;
  private Action action;

  /**
   * Shared by all listeners and created lazily on the first setComponent call.
   */
  private static ReferenceQueue referenceQueue;

  /**
   * Constructs a <code>WeakActionListener</code>
   */
  WeakActionListener(JComponent component, Action action)
  {
    super();
    this.setComponent(component);
    this.action = action;
  }

  public void setComponent(JComponent component)
  {
    if (referenceQueue == null)
    {
      referenceQueue = new ReferenceQueue();
    }
    /* Clean up orphaned listeners */
    ListenerReference ref;
    // poll() does not block; orphaned listeners are removed only when some listener next sets a
    // component.
    while ((ref = (ListenerReference) referenceQueue.poll()) != null)
    {
      WeakActionListener listener = (WeakActionListener) ref.getListener();
      Action action = listener.getAction();
      if (action != null)
      {
        action.removePropertyChangeListener(listener);
      }
    }
    // The reference carries this listener so the queue entry can still find it after the component
    // is gone.
    this.componentRef = new ListenerReference(component, referenceQueue, this);

  }

  public JComponent getComponent()
  {
    // Returns null after the component has been collected.
    return (JComponent) this.componentRef.get();
  }

  public Action getAction()
  {
    return action;
  }

  /**
   * Weak reference to the component that keeps a strong link to its owning listener.
   */
  private static class ListenerReference extends WeakReference
  {
    private Object listener;

    ListenerReference(Object referent, ReferenceQueue queue, Object listener)
    {
      super(referent, queue);
      this.listener = listener;
    }

    public Object getListener()
    {
      return listener;
    }
  }
}
