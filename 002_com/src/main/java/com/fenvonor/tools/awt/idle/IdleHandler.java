/*
 * Reports user inactivity to listeners, each registered with a threshold in milliseconds. The
 * handler receives AWT events through AWTEventHandler, and any mouse or key event resets the idle
 * time to zero and re-arms every entry. An IdleTimer thread sleeps pollInterval and then adds
 * pollInterval to the idle time. It walks the entries, kept sorted by ascending threshold, from a
 * saved position and calls each passed entry once per idle period. The list, position, idle time
 * and flags are shared across threads and guarded by the handler's monitor, which is also held
 * while listeners run.
 */
package com.fenvonor.tools.awt.idle;

import com.fenvonor.tools.awt.event.AWTEventHandler;
import com.fenvonor.tools.awt.event.EventHandlerListener;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.VisusThread;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class IdleHandler implements EventHandlerListener  {

	private static final Logger logger = LoggerFactory.getInstance("IdleHandler");

	public static final long DEFAULT_POLL_INTERVAL = 500;
	/**
	 * Milliseconds slept per tick, and also the step by which idle time grows. With 500, an entry
	 * of 1000 fires when idle time reaches 1500, because the test is strictly less than.
	 */
	long pollInterval;

    /**
     * Null until the first listener is added; kept in ascending millis order, with equal
     * thresholds in insertion order.
     */
    Vector sortedListenerList ;
    IdleTimer idleTimer;

	/**
	 * Refers to this handler; the inner timer uses it as the lock and as the event source.
	 */
	IdleHandler idleHandler;

	public IdleHandler() {
		this(DEFAULT_POLL_INTERVAL);
	}


	public IdleHandler(long pollIntervall){
   		this.pollInterval = pollIntervall;
		this.idleHandler = this;
		this.idleTimer = new IdleTimer();
		AWTEventHandler.addEventListener(this);
	}
	
	/**
	 * Stops the timer and drops all entries; idleTimer is null afterwards, so the handler must not
	 * be used again.
	 */
	public void destructor(){
		AWTEventHandler.removeEventListener(this);
		idleTimer.breakSignaled = true;
		// The interrupt cuts the sleep short, so the thread sees breakSignaled after at most one
		// more pass.
		idleTimer.interrupt();
		idleTimer = null;
		synchronized (this) {
		if (sortedListenerList != null) {
			for( int pos = 0; pos<sortedListenerList.size(); ++pos ){
				IdleHandler.ListEntry listEntry = (ListEntry) sortedListenerList.get(pos);
				listEntry.listener = null;
				listEntry = null;
			}
			sortedListenerList.removeAllElements();
			sortedListenerList = null;
		}
		}
	}

	@Override
	public void processEvent(AWTEvent event){
		// Only mouse and key events count as user activity.
		if( event instanceof MouseEvent
			|| event instanceof KeyEvent )
			restartTimer();
	}
	
	
	public void restartTimer(){
		idleTimer.resetIdleTime();
	}

	/**
	 * Starts a fresh timer thread, which begins with idle time and position at zero, and clears
	 * every notified flag so that all entries can fire again.
	 */
	public synchronized void reset(){
		idleTimer.breakSignaled = true;
		idleTimer.interrupt();

		if (sortedListenerList != null) {
			for( int pos = 0; pos<sortedListenerList.size(); ++pos ){
				IdleHandler.ListEntry listEntry = (ListEntry) sortedListenerList.get(pos);
				listEntry.notified = false;
			}
		}
		
		idleTimer = new IdleTimer();
	}


	/**
	 * One registration; notified records that it has already fired in the current idle period.
	 */
	private class ListEntry {
        long millis;
        IdleListener listener;
        String msg;
        boolean notified;
        public ListEntry(IdleListener listener,long millis,String msg){
            this.millis=millis;
            this.listener=listener;
            this.notified = false;
            this.msg=msg;
        }
    }

    /**
     * An entry equal in millis, listener identity and message is ignored. Example: with thresholds
     * 500 and 2000, adding 1000 passes 500, stops at 2000 and steps pos back to 1, so it goes
     * between them. A threshold above all the others leaves pos at the size and is appended.
     */
    public synchronized void addIdleListener(IdleListener listener,long millis,String msg){
    	logger.debug("checking addIdleListener with Message {}" , msg);
    	ListEntry listEntry = new ListEntry(listener,millis,msg);
		if (sortedListenerList == null) {
			sortedListenerList = new Vector(1);
			sortedListenerList.add(listEntry);
			// Lets the timer fire the new entry at once if the idle time is already past it, and
			// keep its saved position in step.
			idleTimer.notifyListChanged(0,true,listEntry );
			return;
		}
		int pos=0;
		while (pos < sortedListenerList.size()){
			ListEntry entry = (ListEntry) sortedListenerList.get(pos++);
			if (entry.millis == millis 
					&& entry.listener == listener
					&& (entry.msg == null ? msg == null : entry.msg.equals(msg))
					)
				return;
			if (millis < entry.millis ){
				// insert before the first entry with a longer idle time
				pos--;
				break;
			}
		}
		if( pos < sortedListenerList.size() ){
			logger.debug("add new idle Listener '{}' add position {}" , listEntry.msg, pos );
			sortedListenerList.add(pos, listEntry);
		} 
		else {
			sortedListenerList.add(listEntry);
		}
		idleTimer.notifyListChanged(pos,true,listEntry );
    }
    

   	/**
   	 * Removes only the first entry holding this exact listener object, so its other thresholds
   	 * stay registered.
   	 */
   	public synchronized void removeIdleListener(IdleListener listener){
		if( sortedListenerList == null)
			return;
		for (int pos=0;pos<sortedListenerList.size();pos++){
			ListEntry entry=(ListEntry)sortedListenerList.get(pos);
			if (entry.listener==listener){
				sortedListenerList.remove(pos);
				idleTimer.notifyListChanged(pos,false,entry );
				break;
			}
		}
    }

	/**
	 * Removes only the first entry whose message equals eventMessage, with null matching null.
	 */
	public synchronized void removeIdleListener(String eventMessage) {
		if (sortedListenerList == null)
			return;
		for (int pos = 0; pos < sortedListenerList.size(); pos++) {
			ListEntry entry = (ListEntry) sortedListenerList.get(pos);
			if (entry.msg == null ? eventMessage == null : entry.msg.equals(eventMessage)) {
				sortedListenerList.remove(pos);
				idleTimer.notifyListChanged(pos, false, entry);
				break;
			}
		}
	}
	

   	/**
   	 * Polling thread, started by its own constructor, that keeps idleTime and listenerListPos.
   	 */
   	private class IdleTimer extends VisusThread {
        public boolean breakSignaled=false;
        /**
         * Index of the next entry to test; entries before it have already fired in this idle
         * period.
         */
        private int listenerListPos=0;
        private long idleTime;
        
        public IdleTimer() {
			super("IdleHandler.IdleTimer");
            start();
        }

		@Override
		public void run() {
			idleTime = 0;
			
			while (!breakSignaled) {

				try {
					sleep(pollInterval);
				} catch (InterruptedException e) {
				}

				// Uses the same monitor as the synchronized methods, so list changes cannot
				// interleave with a pass.
				synchronized (idleHandler) {
					if( sortedListenerList == null )
						continue;
					// Idle time grows only while at least one entry exists.
					if( sortedListenerList.size() > 0 ) {
						idleTime += pollInterval;
						ListEntry listEntry =
							(ListEntry) sortedListenerList.get(listenerListPos);
	                    
						logger.debug("Checking IdleTimer {} with waiting time {} (Current idleTime {}, Notified {})"
						, listEntry.msg
						, listEntry.millis
						, idleTime
						, listEntry.notified
						);

						// notify all entries whose idle time has elapsed, in ascending order
						while ( !listEntry.notified
						 && listEntry.millis < idleTime ){
                            IdleEvent event=new IdleEvent(idleHandler,idleTime,listEntry.msg);
                            listEntry.listener.onIdle(event);
                            listEntry.notified = true;
							// After the last entry fires, the position stays on it and the loop
							// ends. Because that entry is notified, later passes do nothing until
							// the idle time is reset.
							listenerListPos++;
							if( listenerListPos >= sortedListenerList.size() ) {
								listenerListPos--;
								break;
							}
							listEntry = (ListEntry) sortedListenerList.get(listenerListPos);
						}

					}
				}
			}
		}

        /**
         * Called on user activity: sets idle time to zero, clears all notified flags and restarts
         * at the first entry.
         */
        public void resetIdleTime() {
			synchronized (idleHandler) {
	            idleTime =0;
				// All entries are re-armed so they fire again in the next idle
				// period.
				if( sortedListenerList != null)
					for( int i=0; i<sortedListenerList.size(); i++){
						ListEntry listEntry =
							(ListEntry) sortedListenerList.get(i);
						 listEntry.notified = false;
					}
				listenerListPos = 0;
			}
        }

		public synchronized void notifyListChanged(int pos, boolean added, ListEntry listEntry){
			synchronized (idleHandler) {
				if( added ){
					// A new entry whose threshold has already passed fires at once, on the calling
					// thread.
					if( listEntry.millis < idleTime ) {
						IdleEvent event=new IdleEvent(idleHandler,idleTime,listEntry.msg);
						listEntry.listener.onIdle(event);
						listEntry.notified = true;
					}
					// Shifts the saved position so it keeps pointing at the same entry: position 2
					// becomes 3 after an insert at 1, and becomes 1 after a removal at 0.
					if( listenerListPos > pos)
						listenerListPos ++;
				} else {
					if( listenerListPos > pos)
						listenerListPos --;
					// If removing the last entry left the position one past the end, it steps back
					// to the new last index.
					if( sortedListenerList != null 
						&& listenerListPos > 0
						&& listenerListPos == sortedListenerList.size() ){
						listenerListPos --;
					}
				}
			}
		}

    }

}
