/*
 * Holds message listeners behind a single-permit semaphore and calls each one with the account and
 * message id of a new message.
 */
package com.fenvonor.dicommail.messagestore;

import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

class ListenerRegistry {

  public ListenerRegistry( Logger logger ) {
    this.logger = logger;
  }

  final void addListener( MessageListener listener ) {

    lock.acquireUninterruptibly();
    try {
      // A listener already present by equals is not added twice.
      if( listeners.contains( listener ) == false ) {
        listeners.add( listener );
      }
    }
    finally {
      lock.release();
    }

  }

  final void removeListener( MessageListener listener ) {

    lock.acquireUninterruptibly();
    try {
      listeners.remove( listener );
    }
    finally {
      lock.release();
    }

  }

  final void notifyListeners( long jiveAccountId, String messageId ) {

    // The permit is held across all callbacks and a Semaphore is not reentrant, so a listener that
    // adds or removes listeners inside onMessage blocks; an exception from one listener is logged
    // and the rest still run.
    lock.acquireUninterruptibly();
    try {

      for( MessageListener listener : listeners ) {
        try {

          listener.onMessage( jiveAccountId, messageId );

        }
        catch( Exception e ) {
          logger.error( "Error while notifiying listener!", e );
        }
      }

    }
    finally {
      lock.release();
    }

  }

  private final Logger            logger;
  private final ArrayList<MessageListener> listeners = new ArrayList<MessageListener>( 2 );
  private Semaphore               lock = new Semaphore( 1, false );


}
