/*
 * Adapts a waveform panel to the WaveformHandler callbacks. Starting the editor fires the
 * diagnosis editor action bound to the viewer's model accessor, and dismissing asks the host panel
 * to show its dialog again.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.waveform.WaveformHandler;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.WaveformPanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class WaveformEditorLauncher implements WaveformHandler, WaveformResourceKeys, WaveformCommands {

	private Logger logger = LoggerFactory.getInstance(
			"jx.gui.waveform"); //$NON-NLS-1$

	private WaveformPanel host = null;
	private ViewerBean viewerBean;

	/**
	 * The viewer bean is read from the manager once, here, and that same bean is used by every
	 * later startEditor call.
	 */
	public WaveformEditorLauncher(WaveformPanel host, FunctionPanelManager fpManager) {
		this.host=host;
		this.viewerBean = fpManager.getViewerBean();
	}

	public void startEditor() {
		if (logger.debugIsEnabled()) {
			logger.debug("Starting ECG diagnosis editor");
		}
		WaveformDiagnosisEditorActions.getInstance(viewerBean.getModelAccessor()).actionPerformed(null);
	}

	public void dismiss() {
		host.showDialog();
	}
}
