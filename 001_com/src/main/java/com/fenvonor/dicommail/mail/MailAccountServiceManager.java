/*
 * Runs a MailAccountWorker for each account the base class asks it to start, on top of
 * AbstractServiceManager, which owns the shared workers collection, logger and taskNotifier used
 * here. The content store, message store and certificate manager are handed to the base class on
 * request, taken from the feature and the configuration. On each event the base handling runs
 * first, then accounts and then services are reloaded if they changed. Workers are started,
 * retimed, replaced when dead or pruned through the overrides below.
 */
package com.fenvonor.dicommail.mail;

import com.fenvonor.dicommail.processing.AbstractServiceManager;
import com.fenvonor.dicommail.dv.store.ContentStore;
import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.dv.configuration.DicomMailConfigurationBase;
import com.fenvonor.dicommail.messagestore.DefaultMessageStore;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.bytesize.TimeSpan;
import com.fenvonor.tools.security.crt.CertificateManager;

import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

public class MailAccountServiceManager extends AbstractServiceManager<MailAccountWorker, ContentStore> {

	private final DVMailFeatureImpl feature;
	private final DicomMailConfigurationBase configuration;

	public MailAccountServiceManager(
			DicomMailConfigurationBase configuration, 
			DVMailFeatureImpl feature ) 
	{
		super( 
				configuration.getSettings(), 
				configuration.getKeyStore(), 
				configuration.getKeyManager().getLogger() );
		
		ResourceActionRegistry actionManager = feature.getModelViewAccess();
		
		this.configuration = configuration;
		// taskNotifier is a base-class field; it is set after super() because the notifier needs
		// the feature and its model-view registry.
		this.taskNotifier = new com.fenvonor.dicommail.dv.task.RestoreTaskNotifier( feature, actionManager );
		this.feature = feature;
	}

	@Override
	protected ContentStore getContentStore() throws IllegalStateException, Exception {
		return feature.getContentStore();
	}

	@Override
	protected DefaultMessageStore getMessageStore() throws IllegalStateException, Exception {
		return feature.getMessageStore();
	}

	@Override
	protected CertificateManager getCertificateManager() throws IllegalStateException, Exception {
		return configuration.getKeyManager().getCertificateManager();
	}
	
	public final void refreshWorkers() {
		
		// Calls refresh on every worker currently registered, in collection order, including dead
		// ones not yet pruned by removeDeadWorkers.
		for( MailAccountWorker worker : workers ) {
			worker.refresh();
		}
	}

	@Override
	public void handleEvent(EventObject evt) {
		
		// Every exception, including one from the base handler, ends in the outer catch and is
		// only logged, so the caller never sees it; a failing account reload also skips the
		// service reload.
		try {
			super.handleEvent(evt);
			
			try {
				
				if( hasAccountChanges() ) {
					reloadAccounts();
				}
				
			} catch( Exception ex ) {
				throw ex;
			}
			
			try {
				
				if( hasServiceChanges() ) {
					this.reloadServices();
				}
				
			} catch( Exception ex ) {
				throw ex;
			}
			
		} catch( Exception ex ) {
			
			logger.error( "Failed to update service configurations!", ex );
		}
	}

	@Override
	protected void removeDeadWorkers( 
			List<MailAccountWorker> list, 
			boolean removeFromServicesList ) 
	{
		// Remove dead services
		MailAccountWorker worker;
		// Removing through the iterator keeps the loop valid, where list.remove inside a for-each
		// would throw ConcurrentModificationException; with removeFromServicesList the same dead
		// worker also leaves workers.
		Iterator<MailAccountWorker> iterator = list.iterator();
		
		while( iterator.hasNext() ) {
			
			worker = iterator.next();
			
			try {
				
				if( worker.isAlive() == false ) {
					
					iterator.remove();
					
					if( removeFromServicesList ) {
						
						try {
							workers.remove( worker );
							
						} catch( IllegalStateException ex ) {
							throw ex;
						}
					}
				}
			
			} catch( IllegalStateException ex ) {
				throw ex;
			}
		}
	}

	@Override
	protected void updateWorker(
			MailAccountWorker worker, 
			DicomMailAccount account ) 
			throws Exception 
	{
		if( worker.isAlive() ) {
			
			long currentWorkerInterval = worker.getInterval();
			
			// Every negative parse result collapses to -1, e.g. -5 becomes -1, so a worker already
			// at -1 is not reset; setInterval runs only when the value really changes.
			long newInterval = TimeSpan.parse(
					account.getRunningInterval() );
			
			if( newInterval < 0 ) {
				newInterval = -1L;
			}
			
			try {
				
				if( currentWorkerInterval != newInterval ) {
					
					worker.setInterval( newInterval );
				}
				
			} catch( Exception ex ) {
				throw ex;
			}
			
		} else {
			
			// A dead worker cannot be retimed, so it is unregistered and a fresh worker is started
			// for the same account.
			workers.remove( worker );
			
			this.startWorker( account );
		}
	}

	@Override
	protected void startWorker( 
			DicomMailAccount account ) 
			throws Exception 
	{
		MailAccountWorker worker = 
				new MailAccountWorker( feature, this, account );
		
		// The worker is registered before start; if start throws, the exception reaches the caller
		// and the worker stays in workers.
		workers.add( worker );
		
		worker.start();
	}
}
