package com.fenvonor.jiveX.viewer.components.function.hangingprotocol;

import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.report.LineReport;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolConfigParser;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * The "hpexport" command of the function panels: writes the viewer's hanging protocols, with their
 * priorities and selection criteria, to an XML file (the file name given after the command, else one
 * chosen in a file dialog).
 */
public class HangingProtocolExportAction implements LineReport {

	private static final Logger LOG = LoggerFactory.getInstance("jx.vb.hangingprotocol.export");

	@Override
	public String getHeader() {
		return "hpexport";
	}

	@Override
	public String getFooter() {
		return "Exports the hanging protocols of the viewer to an XML file.";
	}

	/**
	 * args[0] is the viewer's ModelAccessor, args[1] the optional target file.
	 */
	@Override
	public void print(Object[] args) {
		if (args == null || args.length == 0) {
			return;
		}
		ModelAccessor viewer = (ModelAccessor) args[0];
		File file = args.length > 1 && args[1] != null ? new File(String.valueOf(args[1])) : chooseFile(viewer);
		if (file == null) {
			return;
		}
		HangingProtocolList protocols = viewer.getMainAccessor().getHangingProtocol();
		try {
			new RootElement(HangingProtocolConfigParser.buildProtocolListElementOpts(protocols, true)).saveConfigurationFile(file);
			LOG.info("hanging protocols exported to " + file);
		} catch (IOException e) {
			LOG.error("cannot export the hanging protocols to " + file + ": " + e, e);
		}
	}

	private File chooseFile(ModelAccessor viewer) {
		JFileChooser chooser = new JFileChooser();
		int result = chooser.showSaveDialog(SwingComponentUtils.findFrame(viewer.getMainAccessor().getImageWorkspace()));
		return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
