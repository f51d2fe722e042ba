package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.List;

/**
 * The hanging protocols of one viewer as its function panels reach them: the viewer's protocol list (the
 * protocols it chooses from when it hangs images) and the protocol that the current view forms.
 */
public class HangingProtocolManager {

	private final ModelAccessor viewer;

	public HangingProtocolManager(ModelAccessor viewer) {
		this.viewer = viewer;
	}

	/**
	 * The protocol of the current view, saved into the viewer's protocol list by
	 * {@link HangingProtocol#saveAsHangingProtocol()}: a copy of the applied protocol (a new protocol for the
	 * modality and study description shown first when none is applied) under an alias the list does not hold
	 * yet, with the current layout of the viewing sections and, per section, its matrix and the modality,
	 * study and series description of the series it shows.
	 */
	public HangingProtocol getCurrentProtocol() {
		HangingProtocolList protocols = viewer.getMainAccessor().getHangingProtocol();
		ImageViewerModel imageViewer = viewer.getWorkspaceModel().getFirstImageViewer();
		List<ViewingSectionConfiguration> sections = new ArrayList<ViewingSectionConfiguration>();
		DicomImage firstShown = null;
		for (int i = 0; i < imageViewer.getSectionCount(); i++) {
			ViewingSectionModel section = imageViewer.getSection(i);
			ViewingSectionConfiguration configuration = new ViewingSectionConfiguration();
			configuration.setMatrixDim(section.getMatrixDim());
			if (section.hasViewportWithImage()) {
				DicomImage shown = section.getFirstViewportModelWithImage().getDicomInformation();
				configuration.setModality(shown.modality);
				configuration.setStudyDescription(shown.getImageStateModel().getDicomInformation().studyDescription);
				configuration.setSeriesDescription(shown.seriesDescription);
				if (firstShown == null) {
					firstShown = shown;
				}
			}
			sections.add(configuration);
		}

		HangingProtocol applied = protocols.getPrimaryProtocol();
		HangingProtocol current;
		String alias;
		if (applied != null) {
			// as the editor copies a protocol: the start flag carried over, no second toolbar button
			current = new HangingProtocol(applied);
			current.setUseHangingProtocolAutomatically(applied.getUseHangingProtocolAutomatically());
			current.setShowAsToolbarButton(null);
			current.setToolbarButtonImageServerPath(null);
			current.setToolbarButtonShortcut(null);
			alias = applied.getAlias();
		} else {
			alias = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL)
					.getText(HangingProtocolConstants.newHangingProtocolLabel);
			String modality = firstShown != null && firstShown.modality != null ? firstShown.modality : "*";
			String description = firstShown != null
					&& firstShown.getImageStateModel().getDicomInformation().studyDescription != null
							? firstShown.getImageStateModel().getDicomInformation().studyDescription : "*";
			current = new HangingProtocol(alias, modality, description);
			current.setUseHangingProtocolAutomatically(Boolean.TRUE);
			current.setUseAutomaticSorting(Boolean.TRUE);
		}
		current.setAlias(uniqueAlias(protocols, alias));

		// without a layout set yet, one column of the sections, as the configuration parser falls back to
		Layout layout = ViewingSectionLayoutManager.getInstance().getCurrentLayout();
		current.setMatrixOfViewingSections(layout != null ? layout : new ColumnLayout(sections.size(), 1));
		current.setViewingSections(sections);
		current.setProtocolList(protocols);
		return current;
	}

	/**
	 * The alias itself, else the alias with the first count from 2 on that the list does not hold: "Chest" becomes
	 * "Chest (2)".
	 */
	private String uniqueAlias(HangingProtocolList protocols, String alias) {
		String unique = alias;
		for (int count = 2; protocols.containsAlias(unique); count++) {
			unique = alias + " (" + count + ")";
		}
		return unique;
	}
}
