package com.fenvonor.integration;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.auth.AuthenticationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pureweb.client.WebClient;
import pureweb.util.StringUtil;

/**
 * Implementation of the vessel analysis viewer.
 */
public class VesselAnalysisViewer extends ViewerImpl implements PathKeys {

	/**
	 * The panes of this viewer.
	 */
	private List<AbstractImageView> panes = new ArrayList<AbstractImageView>();

	/**
	 * Resizes all panes when notified; registered for the lifetime of the viewer.
	 */
	private PaneResizeListener paneResizer;

	// logger
	private static Logger logger = LoggerFactory.getLogger(VesselAnalysisViewer.class);

	/**
	 * Constructor creates the panes and registers the pane resize listener.
	 */
	VesselAnalysisViewer() {
		// Each preset list is created once and shared by every pane of that kind.
		PresetList presets2D = new PresetList(framework, "/Presets2D");
		PresetList presets3D = new PresetList(framework, "/Presets3D");

		// Order matters: getVessels returns this list as it is, and getVessel returns the first
		// pane whose descriptor matches.
		panes.add(new Image2dView(framework, "/VesselFinderView/AxialPane", presets2D));
		panes.add(new Image2dView(framework, "/VesselFinderView/CoronalPane", presets2D));
		panes.add(new Image2dView(framework, "/VesselFinderView/SagittalPane", presets2D));
		panes.add(new Volume3dView(framework, "/VesselFinderView/ThreeDPane", "/VesselFinderView/ThreeDPane",
				presets3D));

		panes.add(new Image2dView(framework, "/VesselEditorView/AxialPane", presets2D));
		panes.add(new Image2dView(framework, "/VesselEditorView/CoronalPane", presets2D));
		panes.add(new Image2dView(framework, "/VesselEditorView/SagittalPane", presets2D));
		panes.add(new Image2dView(framework, "/VesselEditorView/CurvilinearMPRPane", presets2D));

		panes.add(new Image2dView(framework, "/AnalysisView/StraightenedVesselPane", presets2D));
		panes.add(new Image2dView(framework, "/AnalysisView/CurvilinearMPRPane", presets2D));

		// The instance is kept in a field so destroy can unregister the same object.
		paneResizer = new PaneResizeListener();
		addPresetListener(paneResizer);
	}

	/**
	 * Override open method to append the application tag for the vessel analysis viewer.
	 */
	@Override
	public void openWithAuth(String url, String user, String password) throws IOException, URISyntaxException,
			AuthenticationException, WebClient.ConnectionException, ViewerDestroyedException {
		// The URL is taken as a server root; the application path and query are appended verbatim,
		// so a trailing slash yields a double slash.
		super.openWithAuth(url + "/pureweb/app?name=vesselanalysis&client=java", user, password);
	}

	/**
	 * Override load document method to append the application tag for the vessel analysis viewer.
	 */
	@Override
	public void loadDocument(String url) throws IOException, URISyntaxException, AuthenticationException,
			WebClient.ConnectionException, ViewerDestroyedException {
		super.loadDocument(url + "/pureweb/app?name=vesselanalysis&client=java");
	}

	@Override
	public void destroy() {
		// Undoes the registration made in the constructor.
		removePresetListener(paneResizer);
		super.destroy();
	}

	@Override
	public List<AbstractImageView> getVessels() {
		// Returns the live list rather than a copy; changes made by callers alter the viewer's
		// panes.
		return panes;
	}

	@Override
	public AbstractImageView getVessel(String descriptor) {
		for (AbstractImageView pane : panes) {
			if (StringUtil.equal(descriptor, pane.getViewName())) {
				return pane;
			}
		}
		// With no match, callers get null after this warning and must check for it.
		logger.warn("No ViewerPanel found with given descriptor: " + descriptor);
		return null;
	}

	public void resizePanes() {
		for (AbstractImageView pane : panes) {
			pane.resize();
		}
	}

	/**
	 * Listener class for the pane resize event.
	 */
	private class PaneResizeListener implements CompletionListener {

		/**
		 * Method resizes all the panes upon completion.
		 */
		@Override
		public void onCompleted() {
			for (AbstractImageView pane : panes) {
				pane.resize();
			}
		}
	}
}
