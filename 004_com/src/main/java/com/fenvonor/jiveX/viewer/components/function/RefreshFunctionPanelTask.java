/*
 * Runnable that asks the function panel manager to register its focus events each time it runs. It
 * also keeps the ResetManager passed to it.
 */
package com.fenvonor.jiveX.viewer.components.function;

class RefreshFunctionPanelTask implements Runnable {
	private final FunctionPanelManager functionPanelManager;
	private final ResetManager functionPanelView;

	RefreshFunctionPanelTask( final ResetManager functionPanelView, final FunctionPanelManager functionPanelManager) {
		this.functionPanelView = functionPanelView;
		this.functionPanelManager = functionPanelManager;
	}
	
	@Override
	public void run() {
		functionPanelManager.registerFocusEvents();
	}
}
