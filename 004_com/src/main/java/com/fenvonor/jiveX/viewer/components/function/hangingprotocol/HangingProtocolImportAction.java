package com.fenvonor.jiveX.viewer.components.function.hangingprotocol;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.report.LineReport;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolConfigParser;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The "hpimport" command of the function panels: reads hanging protocols from an XML file (as
 * "hpexport" writes them; the file name given after the command, else one chosen in a file dialog)
 * and adds them to the viewer's hanging protocols.
 */
public class HangingProtocolImportAction implements LineReport {

	private static final Logger LOG = LoggerFactory.getInstance("jx.vb.hangingprotocol.import");

	/** the element that holds the protocols in an exported file */
	private static final String PROTOCOLS_ELEMENT = "HangingProtocolConfiguration";

	@Override
	public String getHeader() {
		return "hpimport";
	}

	@Override
	public String getFooter() {
		return "Imports hanging protocols from an XML file into the viewer.";
	}

	/**
	 * args[0] is the viewer's ModelAccessor, args[1] the optional source file.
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
		try {
			RootElement root = new RootElement(file);
			ConfigurationElement protocols = PROTOCOLS_ELEMENT.equals(root.getName()) ? root : root.getChild(PROTOCOLS_ELEMENT);
			HangingProtocolList imported = HangingProtocolConfigParser.parseHangingProtocols(protocols);
			HangingProtocolList target = viewer.getMainAccessor().getHangingProtocol();
			for (HangingProtocol protocol : imported.getProtocols()) {
				target.addProtocol(protocol);
			}
			LOG.info(imported.size() + " hanging protocols imported from " + file);
		} catch (Exception e) {
			LOG.error("cannot import hanging protocols from " + file + ": " + e, e);
		}
	}

	private File chooseFile(ModelAccessor viewer) {
		JFileChooser chooser = new JFileChooser();
		int result = chooser.showOpenDialog(SwingComponentUtils.findFrame(viewer.getMainAccessor().getImageWorkspace()));
		return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
