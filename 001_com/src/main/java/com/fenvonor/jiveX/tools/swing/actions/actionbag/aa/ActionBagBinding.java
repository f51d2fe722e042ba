package com.fenvonor.jiveX.tools.swing.actions.actionbag.aa;

import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBag;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagEvent;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagListener;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * This class acts as an intermediate between the component that wants to
 * register as an action bag listener and the {@link ActionBag
 * ActionBag}. It holds weak references to the target and the listener, and
 * unregisters itself from the action bag once the target has been garbage
 * collected.
 */
public class ActionBagBinding implements ActionBagListener
{

  /**
   * Shared by all bindings and created on first construction; cleanup() does nothing until then.
   */
  private static volatile ReferenceQueue queue = null;

  // weak reference to the target, queued once it is collected
  private OwnerRef cleanupRef;

  /**
   * Also weak: if nothing else holds the listener, events are dropped while the target is still
   * alive.
   */
  private WeakReference listenerRef; // the listener
  private ActionBag actionBag;

  public ActionBagBinding (Object internalListener, ActionBag actionBag,
      ActionBagListener listener)
  {
    if (internalListener == null)
      throw new IllegalArgumentException ("target=null");
    if (actionBag == null)
      throw new IllegalArgumentException ("actionBag=null");
    if (listener == null)
      throw new IllegalArgumentException ("internalListener=null");
    synchronized (ActionBagBinding.class)
    {
      if (queue == null)
        queue = new ReferenceQueue ();
    }
    // Once the target is collected, this reference is queued, and cleanup() unregisters this
    // binding.
    cleanupRef = new OwnerRef (internalListener, queue, this);
    listenerRef = new WeakReference (listener);
    this.actionBag = actionBag;
    // Each new binding also drains bindings whose targets were already collected.
    cleanup ();
  }

  /**
   * Receive a notification that an action has been added. Pass it on to the
   * internal listener.
   */
  @Override
  public void actionAdded (ActionBagEvent ae)
  {
    ActionBagListener l = getListener ();
    if (l != null)
      l.actionAdded (ae);
  }

  /**
   * Receive a notification that an action has been removed. Pass it on to
   * the internal listener.
   */
  @Override
  public void actionRemoved (ActionBagEvent ae)
  {
    ActionBagListener l = getListener ();
    if (l != null)
      l.actionRemoved (ae);
  }

  /**
   * @return the listener, or null once the target has been collected
   */
  private ActionBagListener getListener ()
  {
    cleanup ();
    // The target may already be collected before its reference is queued; events are dropped then.
    if (cleanupRef.get () != null)
      return (ActionBagListener)listenerRef.get ();
    return null;
  }

  /**
   * Go through all the bindings and clean up the ones whose targets have
   * already been garbage collected.
   */
  public static void cleanup ()
  {
    if (queue == null)
      return;
    // Only one thread drains and unregisters at a time.
    synchronized (queue)
    {
      OwnerRef ref;
      do
      {
        ref = (OwnerRef)queue.poll ();
        if (ref != null)
        {
          // unregister the binding from the ActionBag
          ref.getOwner ().unregister ();
        }
      }
      while (ref != null);
    }
  }

  /**
   * A second call does nothing, since actionBag is null after the first.
   */
  private void unregister ()
  {
    if (actionBag != null)
    {
      actionBag.removeListener (this);
      actionBag = null;
      /*
       * clear the references; a second call does nothing, as actionBag
       * is null
       */
      cleanupRef.clear ();
      listenerRef.clear ();
    }
  }

  /**
   * Weak reference to the target that remembers the binding it belongs to.
   */
  private static class OwnerRef extends WeakReference
  {
    /**
     * Strong link back to the binding, so the queued reference can find what to unregister.
     */
    private ActionBagBinding owner;

    OwnerRef (Object internalListener, ReferenceQueue queue,
        ActionBagBinding owner)
    {
      super (internalListener, queue);
      this.owner = owner;
    }

    public ActionBagBinding getOwner ()
    {
      return owner;
    }
  }

}
