/*
 * A Swing frame that on creation applies the MainWindow style to its root pane, installs a
 * CezanneBorderLayout and passes itself to DecoratorFactory. Debug decoration is on when the
 * caller forces it or ManifestAnalyzer reports debug mode. On dispose it unregisters from the
 * General event group every TrialBanner that reports this frame as its own.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.tools.util.jar.ManifestAnalyzer;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.GraphicsConfiguration;

public class EventAwareFrame
	extends VisusJFrame {

	/**
	 * Set only through setDebug; it plays no part in the debug decoration chosen in initialize.
	 */
	private boolean debug;

	public EventAwareFrame() {
		this( "" );
	}

	public EventAwareFrame( String title ) {
		super( title );
		initialize( false );
	}

	public EventAwareFrame( String title, boolean forceDebug ) {
		super( title );
		initialize( forceDebug );
	}

	public EventAwareFrame( String title, GraphicsConfiguration gc ) {
		super( title, gc );
		initialize( false );
	}

	private void initialize( boolean forceDebug ) {
		// Theming
		VisusLafControl.get().setStyle( getRootPane(), ":visuslaf:MainWindow" );

		// Layout only
		setLayout( new CezanneBorderLayout() );

		DecoratorFactory.decorate( this, forceDebug || ManifestAnalyzer.isDebugModeEnabled() );
	}

	/**
	 * Inidcate, that this frame is a debug frame.
	 * @param isDebug
	 */
	public void setDebug( boolean isDebug ) {
		debug = isDebug;
	}

	public boolean getDebug() {
		return debug;
	}

	/**
	 * @see javax.swing.JFrame#dispose()
	 */
	@Override
	public void dispose() {

		// Remove trial banner listeners belonging to this frame
		for( NamedPropertyListener listener : EventRegistry.getListeners( RVEventGroup.General ) )
			 if( listener instanceof TrialBanner && ((TrialBanner) listener).isOwnFrame( this ) )
			 removeListener( (TrialBanner) listener );

		// The banners are unregistered first, so the registry holds none tied to this frame once
		// the frame is disposed.
		super.dispose();
	}

	/**
	 * Every matching banner found by dispose goes through here, so a subclass can override how it
	 * is unregistered.
	 */
	protected void removeListener( TrialBanner listener ) {
		EventRegistry.unregister( RVEventGroup.General, listener );
	}


}
