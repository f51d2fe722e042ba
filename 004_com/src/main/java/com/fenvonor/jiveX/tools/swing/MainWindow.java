/*
 * Main application frame. Each constructor styles the root pane as a VisusLaf MainWindow, installs
 * a CezanneBorderLayout and applies frame decorations. The active flag is only stored and returned
 * here. On dispose, the frame first unregisters from the General event group every
 * TrialWarningListener that targets it, and only then disposes itself.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.tools.util.jar.ManifestAnalyzer;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.GraphicsConfiguration;

public class MainWindow extends VisusJFrame {
	private boolean active;
	
	public MainWindow() {
		this("");
	}
	
	public MainWindow(String title) {
		super(title);
		applyStyle(false);
	}
	
	public MainWindow(String title, boolean decorating) {
		super(title);
		applyStyle(decorating);
	}
	
	public MainWindow(String title, GraphicsConfiguration gc) {
		super(title, gc);
		applyStyle(false);
	}

	private void applyStyle(boolean decorating) {
		VisusLafControl.get().setStyle(getRootPane(), ":visuslaf:MainWindow");
		setLayout(new CezanneBorderLayout());
		// Decoration is on if the caller asked for it or debug mode is enabled. The constructors
		// without a decorating flag therefore decorate only in debug mode.
		FrameDecorators.decorate(this, decorating || ManifestAnalyzer.isDebugModeEnabled());
	}
	
	public void setActive(boolean active){
		this.active = active;
	} 
	
	public boolean getActive(){
		return this.active;
	}
	
	public void dispose(){
		for(NamedPropertyListener listener : EventRegistry.getListeners(RVEventGroup.General)){
			if(listener instanceof TrialWarningListener){
				TrialWarningListener trialWarning = (TrialWarningListener)listener;
				if(trialWarning.isTargetFrame(this)){
					// Removal goes through the protected removeListener, so a subclass can change
					// how a matching listener is detached.
					removeListener(trialWarning);
				}
			}
		}
		
		super.dispose();
	}
	
	protected void removeListener(TrialWarningListener trialWarning){
		EventRegistry.unregister(RVEventGroup.General, trialWarning);
	}
}
