/*
 * Hangs images by a hanging protocol in three phases. applyHangingProtocol runs once per added
 * image: it has protocolSelector pick a primary and a secondary protocol, then routes layout, LUT,
 * overlay, series and function-panel work to the per-aspect helpers in hangingDelegate.
 * createImageListItem builds the list entry for an image and applies list-level settings.
 * finishHanging applies sync, sorting and per-section settings, then clears the protocol and
 * dispatches HANGING_COMPLETE. The hangingProtocol field is set by applyHangingProtocol, read by
 * the other phases, and cleared by finishHanging and reset, so applyHangingProtocol has to run
 * before the others for a hanging.
 */
package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.render.WaveformBuilder;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolApplicator;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolUtils;
import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;
import com.fenvonor.jiveX.viewer.components.hanging.ViewingSectionConfiguration;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.errorhandling.DataLoadVerifier;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.jiveX.viewer.model.imagelist.ViewingSectionInfo;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;

/**
 * Applies a hanging protocol to added images and finishes the hanging.
 */
public class HangingApplicator {

	protected static Logger logger = LoggerFactory.getInstance("jx.vb.HPApplicator");

	/**
	 * Read once when the class loads, defaulting to true when the system property is absent; when
	 * true, createImageListItem adds an ECG series to the state of waveform images.
	 */
	private static final boolean renderStrategyVector = Boolean.parseBoolean(System
			.getProperty("jx.gui.waveform.renderStrategyVector", "true"));

	protected ModelAccessor viewer;
	protected ImageList imageList;
	protected DicomDataModel imageListModel;
	/**
	 * Primary protocol of the hanging in progress; null before the first applyHangingProtocol,
	 * after finishHanging and after reset.
	 */
	protected HangingProtocol hangingProtocol = null;
	/**
	 * Handed to setSyncActive in finishHanging; only deactivate changes it, and nothing here sets
	 * it back to true.
	 */
	private boolean active = true;

	/**
	 * Chooses the primary and secondary protocols for each image and reports whether a fallback
	 * protocol was used.
	 */
	protected HangingProtocolApplicator protocolSelector;
	protected ProtocolApplicators hangingDelegate;

	public HangingApplicator(final ModelAccessor viewer, final ImageList imageList) {
		this.viewer = viewer;
		this.imageList = imageList;
		imageListModel = imageList.getDicomDataModel();
		protocolSelector = new HangingProtocolApplicator(viewer);
		hangingDelegate = new ProtocolApplicators(viewer);
	}

	/**
	 * Also clears the logged messages held by the image-processing helper, so debug lines
	 * suppressed as repeats can be logged again in the next hanging.
	 */
	public void reset() {
		hangingProtocol = null;
		imageList.getSelectionModel().clear();
		protocolSelector.reset();
		hangingDelegate.getImageProcessing().clearLoggedMessages();
	}

	/**
	 * Returns false when the image is dropped: a for-processing mammography image under a
	 * secondary protocol that ignores those, or an image excluded by runPreProcessing; otherwise
	 * returns true after all settings are applied.
	 */
	public boolean applyHangingProtocol(final boolean ignoreFocus,
			final DicomImage dicomImage,
			final String[] main,
			final boolean noHPApplied) {

		final boolean isHPApplicable = ModalityType.isHPApplicable(dicomImage.modality);

		final WorkspaceModel workspaceModel = this.viewer.getWorkspaceModel();

		hangingDelegate.getSeries().setMainStudies(dicomImage, main);

		protocolSelector.apply(dicomImage);
		final HangingProtocol secondaryHangingProtocol = protocolSelector.getSecondaryProtocol();
		hangingProtocol = protocolSelector.getPrimaryProtocol();
		hangingDelegate.getSeries().assignProtocol(hangingProtocol, dicomImage);

		// Reference comparison, so this is true only when the modality allows hanging protocols
		// and the selector returned the very same protocol object (or null) for both roles.
		final boolean sameHangingProtocol = isHPApplicable && (secondaryHangingProtocol == hangingProtocol);

		if (hangingProtocol != null) {
			hangingDelegate.getPlayback().prepareProtocol(hangingProtocol, protocolSelector.isFallbackApplied(), noHPApplied);
			hangingDelegate.getProtocol().prepareLayout(hangingProtocol, noHPApplied, sameHangingProtocol);
			hangingDelegate.getPlayback().applyProtocol(hangingProtocol, dicomImage, noHPApplied);

			// The full layout is built only for the first image (empty image list) or when a
			// fallback protocol was chosen; later images reuse the layout already in place.
			if (imageList.getItemCount() < 1 || protocolSelector.isFallbackApplied()) {
				hangingDelegate.getFunctionPanel().reset();
				workspaceModel.getFirstImageViewer().getModel().setProtocolAlias(hangingProtocol.getAlias());
				applyLayout(ignoreFocus, noHPApplied);
				HangingProtocolUtils.refreshViewer(viewer);
			}
		}

		// A skipped for-processing mammography image still marks its study as verified in
		// DataLoadVerifier, so the load check counts it before the method returns without overlay
		// or series settings.
		if (HangingProtocolUtils.isProtocolApplicable(secondaryHangingProtocol, HangingProtocol::getMammoIgnoreForProcessing)) {
			if (dicomImage.isMammography() && dicomImage.getImageTypeInfo().isForProcessing()) {
				DataLoadVerifier.getInstance().addVerifiedStudy(dicomImage.studyUid);
				return false;
			}
		}

		if (HangingProtocolUtils.isProtocolApplicable(secondaryHangingProtocol, HangingProtocol::getMergeMammoRecallStudies)) {
			hangingDelegate.getFunctionPanel().mergeRecallStudy(dicomImage);
		}

		// The image's noHPApplied flag goes into runPreProcessing's ignoreFocus parameter.
		if (runPreProcessing(dicomImage, noHPApplied, secondaryHangingProtocol)) {
			return false;
		}

		// Stays null when there is no secondary protocol or it has no entry for the series
		// description, which skips the whole per-series block below.
		SeriesConfiguration seriesConf = null;

		if (secondaryHangingProtocol != null) {
			seriesConf = secondaryHangingProtocol.getSeriesConfiguration(dicomImage.seriesDescription);
		}

		hangingDelegate.getOverlay().applyToImage(dicomImage, hangingProtocol, noHPApplied);

		final ImageState imageState = dicomImage.getImageState();

		if (seriesConf != null) {
			hangingDelegate.getSeries().applyConfiguration(dicomImage, seriesConf, noHPApplied);

			// set LUT windowing
			final SeriesConfiguration originalSeriesConf = resolveSeriesConfiguration(secondaryHangingProtocol, dicomImage);
			hangingDelegate.getLut().applyLut(secondaryHangingProtocol, dicomImage, originalSeriesConf, false);
			hangingDelegate.getPlayback().applyImageSettings(dicomImage, seriesConf, imageState);
			hangingDelegate.getPlayback().applyStateSettings(seriesConf, imageState);
			hangingDelegate.getPlayback().applyImageConfiguration(dicomImage, seriesConf);
			hangingDelegate.getPlayback().applyStateConfiguration(seriesConf, imageState);
			hangingDelegate.getPlayback().applySeriesSettings(dicomImage, seriesConf);
			hangingDelegate.getPlayback().applyPlaybackSettings(dicomImage, seriesConf, imageState);
			hangingDelegate.getPlayback().applyFinalStateSettings(dicomImage.getImageState(), seriesConf);
		}

		// Runs whether or not a series configuration was found.
		hangingDelegate.getFunctionPanel().applyToImage(hangingProtocol, dicomImage, noHPApplied, sameHangingProtocol, imageState);

		// The secondary protocol is pushed into the image state only when a hanging protocol is
		// actually applied.
		if (!noHPApplied && secondaryHangingProtocol != null) {
			hangingDelegate.getPlayback().applyProtocolToState(secondaryHangingProtocol, imageState);
		}

		HangingProtocolUtils.updateSelectedProtocol(viewer, hangingProtocol);

		return true;
	}

	/**
	 * Lookup order: the series key, then the series description (null treated as the empty
	 * string), then the wildcard "*". The first two count only if the entry's own key equals the
	 * lookup string and it has window settings, while the wildcard is taken as is. Example: the
	 * key entry matches but has no window values, no description entry exists, and a "*" entry
	 * exists; the wildcard is returned. If none qualifies, the key lookup result is returned,
	 * which may be null or lack window settings.
	 */
	private SeriesConfiguration resolveSeriesConfiguration(final HangingProtocol hangingProtocol, final DicomImage dicomImage) {

		final String seriesUID = dicomImage.seriesKey;
		SeriesConfiguration seriesConf = hangingProtocol.getSeriesConfiguration(seriesUID);
		if (matchesSeriesKey(seriesUID, seriesConf) && hasWindowSettings(seriesConf)) {
			return seriesConf;
		}

		String seriesDescription = dicomImage.dicomObject.getSeriesModule().getSeriesDescription();
		seriesDescription = seriesDescription == null ? "" : seriesDescription;
		final SeriesConfiguration seriesConfByDescription = hangingProtocol.getSeriesConfiguration(seriesDescription);
		if (matchesSeriesKey(seriesDescription, seriesConfByDescription) && hasWindowSettings(seriesConfByDescription)) {
			return seriesConfByDescription;
		}

		final SeriesConfiguration seriesConfByWildcard = hangingProtocol.getSeriesConfiguration("*");
		if (seriesConfByWildcard != null) {
			return seriesConfByWildcard;
		}

		return seriesConf;
	}

	private boolean matchesSeriesKey(final String seriesKey, final SeriesConfiguration seriesConfiguration) {
		return seriesConfiguration != null && seriesConfiguration.getKey().equals(seriesKey);
	}

	/**
	 * Expects a non-null configuration; the callers ensure this through the short-circuit in
	 * matchesSeriesKey.
	 */
	private boolean hasWindowSettings(final SeriesConfiguration seriesConfiguration) {
		return seriesConfiguration.getWindowCenter() != null || seriesConfiguration.getWindowWidth() != null;
	}

	/**
	 * Returns a bare item when the selector has no primary protocol. Otherwise the protocol for
	 * this image is looked up afresh against the main study and may differ from the field; from
	 * the merged-series check on, the method reads this.hangingProtocol, so that field must be
	 * non-null by then. A triple click skips the list-item and state overrides and is passed on as
	 * the manual or ignore-sort flag.
	 */
	public ViewingSectionInfo createImageListItem(final DicomImage dicomImage, final boolean isTripleClick) {
		final ViewingSectionInfo item = new ViewingSectionInfo(dicomImage);

		final HangingProtocol editedPrimaryStudy = protocolSelector.getPrimaryProtocol();

		if (editedPrimaryStudy == null) {
			return item;
		}

		final ImageState imageState = dicomImage.getImageState();
		final HangingProtocol hangingProtocol = viewer.getMainAccessor().getProtocolManager().findProtocol(
				dicomImage, HangingProtocolUtils.getMainStudy(viewer));

		final SeriesConfiguration seriesConf = protocolSelector.getSeriesConfiguration(dicomImage, hangingProtocol);
		final boolean sameHangingProtocol = this.hangingProtocol == hangingProtocol;

		boolean lutAdjusted = false;

		if (seriesConf != null) {
			if (!isTripleClick) {
				hangingDelegate.getPlayback().applyListItemSettings(dicomImage, imageState, seriesConf);
				hangingDelegate.getPlayback().applyStateOverrides(imageState, seriesConf);
			}

			// The returned flag is handed to applyAutomaticSort below.
			lutAdjusted = hangingDelegate.getImageProcessing().applySeriesConfiguration(dicomImage, isTripleClick, seriesConf);
		}

		// Waveform handling requires both the waveform flag and the license check; the overlay
		// then gets whether any license tier is present.
		if (dicomImage.getImageStateModel().getDicomInformation().isWaveform && LicenseManager.getInstance().isProduct95OrFullAllowed()) {
			if (renderStrategyVector) {
				WaveformBuilder.addEcgSeries(imageState);
			}

			final boolean isWorkstationLicense = LicenseManager.getInstance().isAnyLicenseTier();
			hangingDelegate.getOverlay().applyToState(imageState, this.hangingProtocol, isWorkstationLicense);
			hangingDelegate.getPlayback().applyStateOverrides(imageState, seriesConf);
		}

		hangingDelegate.getPlayback().applyListItemProtocol(dicomImage, isTripleClick, hangingProtocol);
		hangingDelegate.getFunctionPanel().applyToListItem(this.hangingProtocol, dicomImage, isTripleClick);
		hangingDelegate.getImageProcessing().applyAutomaticSort(this.hangingProtocol, dicomImage, isTripleClick, lutAdjusted);

		final List<?> mergedSeries = this.hangingProtocol.getMergedSeries();
		final Series series = dicomImage.getSeries();
		// Merged series are sorted only when the protocol defines merged series, the series itself
		// is flagged as merged, and the call is not a triple click.
		if (!isTripleClick && mergedSeries != null && !mergedSeries.isEmpty() && series.isMerged()) {
			hangingDelegate.getImageProcessing().sortSeries(series);
		}

		// The layout is refreshed only when the image's own protocol is the current one, and the
		// list holds at most one item or a fallback was applied.
		if (sameHangingProtocol && (imageList.getItemCount() <= 1 || protocolSelector.isFallbackApplied())) {
			hangingDelegate.getProtocol().refreshLayout(this.hangingProtocol);
		}

		hangingDelegate.getDisplay().applyDisplaySettings(this.hangingProtocol, dicomImage, isTripleClick, item);
		hangingDelegate.getDisplay().applySectionInfo(this.hangingProtocol, dicomImage, isTripleClick, item);
		hangingDelegate.getPlayback().completeImage(dicomImage, imageState);
		hangingDelegate.getPlayback().completeSeries(dicomImage, seriesConf);

		return item;
	}

	/**
	 * A series that is not yet registered is marked registered if any series of its study has a
	 * first image with the same series UID. Protocol settings then go to every configured section,
	 * up to the viewer's section count, whose collection contains the image.
	 */
	public void updateViewingSections(final DicomImage addedImage) {
		if (!addedImage.isRegistered()) {
			final Study study = addedImage.getSeries().getStudy();
			for (int index = 0; index < study.getNumberOfSeries(); index++) {
				if (study.getSeries(index).getImageAt(0).getSeriesInstanceUid().equals(addedImage.getSeriesInstanceUid())) {
					addedImage.getSeries().setRegistered(true);
				}
			}
		}

		// Runs even when no protocol is set, with a null protocol and index 0.
		hangingDelegate.getPlayback().applyToAddedImage(this.hangingProtocol, addedImage, 0);

		if (this.hangingProtocol != null) {
			final ImageViewerModel imageViewer = viewer.getWorkspaceModel().getFirstImageViewer();
			final int sectionCount = imageViewer.getSectionCount();

			final List<ViewingSectionConfiguration> viewingSections = this.hangingProtocol.getViewingSections();
			// A protocol without viewing sections gives zero iterations.
			final int max = viewingSections == null ? 0 : clampToViewports(sectionCount, viewingSections);
			for (int index = 0; index < max; index++) {

				final ViewingSectionConfiguration vsc = viewingSections.get(index);
				final ViewingSectionModel vsm = imageViewer.getSection(index);
				final ImageCollection newCollection = vsm.getImageCollection();

				if (newCollection.containsImage(addedImage)) {
					hangingDelegate.getPlayback().applyToSection(vsc, vsm);
				}
			}
		}
	}

	/**
	 * Order matters: sync, LUT, sorting of all series, sequence and sync activation run first,
	 * then per-section image, display and layout settings, then the image list refresh and
	 * function panel update, then sync completion and cine. The repaint, the clearing of
	 * hangingProtocol and the HANGING_COMPLETE event happen even when no protocol was set.
	 */
	public void finishHanging(final boolean ignore) {
		final ImageViewerModel imageViewer = viewer.getWorkspaceModel().getFirstImageViewer();

		// True when the caller asked to ignore the list or any sort option is active; this skips
		// the per-section loop and the image list refresh.
		final boolean ignoreImageList = isSortRequested(ignore);

		if (hangingProtocol != null) {
			hangingDelegate.getSync().prepareSync(hangingProtocol, ignoreImageList);
			hangingDelegate.getSync().applySync(hangingProtocol);

			hangingDelegate.getLut().finishLut(hangingProtocol);
			hangingDelegate.getImageProcessing().applyToAllSeries(hangingProtocol, ignoreImageList);
			final int sectionCount = imageViewer.getSectionCount();

			hangingDelegate.getSequence().applySequence(hangingProtocol);
			hangingDelegate.getSync().setSyncActive(hangingProtocol, active);

			if (!ignoreImageList && hangingProtocol.getViewingSections() != null) {

				final List<ViewingSectionConfiguration> viewingSections = hangingProtocol.getViewingSections();
				final int max = clampToViewports(sectionCount, viewingSections);

				for (int index = 0; index < max; index++) {
					final ViewingSectionConfiguration vsc = viewingSections.get(index);
					final ViewingSectionModel vsm = imageViewer.getSection(index);

					hangingDelegate.getImage().applyToSection(hangingProtocol, index);
					hangingDelegate.getDisplay().applyToSection(vsc, vsm);
					hangingDelegate.getLayout().applyLayout(vsm, vsc);
				}

				// Gets the clamped count, so the section count matches the sections actually
				// configured above.
				hangingDelegate.getProtocol().applySectionCount(viewingSections, max);
			}
		}

		if (!ignoreImageList) {
			imageList.refresh();
			// The function panel is told whether no section image has an exam condition loaded.
			final boolean hasExamConditionLoaded = hasAnyDisplayInfo(imageViewer);
			hangingDelegate.getFunctionPanel().update(hangingProtocol, false, !hasExamConditionLoaded);
		}

		if (hangingProtocol != null) {
			hangingDelegate.getSync().finishSync(hangingProtocol);
			hangingDelegate.getSync().completeSync(hangingProtocol);

			hangingDelegate.getCine().finishCine(ignoreImageList, hangingProtocol);
		}

		HangingProtocolUtils.repaintImage(viewer);
		// Cleared only after all finishing steps have used it; updateViewingSections and later
		// phases see null until the next applyHangingProtocol.
		hangingProtocol = null;

		hangingDelegate.getFunctionPanel().finish();

		EventRegistry.dispatch(new ViewerBeanEvent(ViewerBeanEvent.EventType.HANGING_COMPLETE));
	}

	/**
	 * The three exclusion checks run in sequence, and each later check receives the previous
	 * result, so the value returned is whatever the last check decides given the earlier outcome.
	 */
	private boolean runPreProcessing(final DicomImage addedImage, final boolean ignoreFocus, final HangingProtocol hangingProtocol) {
		boolean preprocessed = false;
		preprocessed = hangingDelegate.getSeries().isExcluded(addedImage, ignoreFocus, hangingProtocol);
		preprocessed = hangingDelegate.getSeries().isExcludedByStudy(addedImage, ignoreFocus, hangingProtocol, preprocessed);
		preprocessed = hangingDelegate.getSeries().isExcludedByProtocol(hangingProtocol, addedImage, preprocessed, ignoreFocus);
		return preprocessed;
	}

	/**
	 * Viewport painting is switched off while the layout steps run and switched back on in the
	 * finally block, even if a step throws, so a half-applied layout is not painted.
	 */
	protected void applyLayout(final boolean ignoreFocus, final boolean noHPApplied) {
		ImageViewport.setPaintEnabled(false);

		HangingProtocolUtils.requestFocusIfNeeded(viewer, ignoreFocus);

		try {
			hangingDelegate.getProtocol().applyLayout(hangingProtocol);
			hangingDelegate.getLut().prepareLut(hangingProtocol);
			hangingDelegate.getLut().applyProtocolLut(hangingProtocol);
			hangingDelegate.getProtocol().applyViewerLayout(hangingProtocol);
			hangingDelegate.getSync().applyLayoutSync(hangingProtocol);

			hangingDelegate.getProtocol().applySectionLayout(hangingProtocol);
			hangingDelegate.getProtocol().applyLayoutOptions(
					this.hangingProtocol, noHPApplied, protocolSelector.isFallbackApplied(), false);
			hangingDelegate.getFunctionPanel().applyProtocol(hangingProtocol);
			hangingDelegate.getCine().applyCine(hangingProtocol);
			hangingDelegate.getProtocol().finishLayout(hangingProtocol);
			hangingDelegate.getProtocol().completeLayout(hangingProtocol);
		} finally {
			ImageViewport.setPaintEnabled(true);
		}
	}

	/**
	 * A sort option of -1 means none. Any other value, for example 2, forces true whatever the
	 * caller passed.
	 */
	private boolean isSortRequested(final boolean ignoreImageList) {
		boolean ignore = ignoreImageList;

		final int sortOption = viewer.getInputHandler().getSortSettings().getSortOption();
		if (sortOption != -1) {
			ignore = true;
		}

		return ignore;
	}

	/**
	 * Returns the smaller of the configured section count and the viewer's section count; for
	 * example, 4 configurations and 2 sections give 2, so no section index beyond the viewer is
	 * read.
	 */
	private int clampToViewports(final int sectionCount, final List<ViewingSectionConfiguration> viewingSections) {
		int max = viewingSections.size();
		if (max > sectionCount) {
			max = sectionCount;
		}
		return max;
	}

	/**
	 * True as soon as any image in any section that has images has an exam condition loaded. The
	 * break leaves only the inner loop, but result stays true.
	 */
	private boolean hasAnyDisplayInfo(final ImageViewerModel imageViewer) {
		boolean result = false;
		for (int i = 0; i < imageViewer.getSectionCount(); i++) {
			if (imageViewer.getSection(i).hasImages()) {
				final ImageCollection collection = imageViewer.getSection(i).getImageCollection();
				for (int j = 0; j < collection.size(); j++) {
					final ImageState is = collection.getImage(j).getImageState();
					if (is.getDisplayInfo().isExamConditionLoaded()) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * One-way switch; the new value takes effect at the next finishHanging.
	 */
	public void deactivate() {
		active = false;
	}
}
