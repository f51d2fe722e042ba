package com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal;

import com.fenvonor.dicomTk.curvedmpr.CurveState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineModel;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cutline.ReferenceLine;
import com.fenvonor.jiveX.viewer.components.function.RotationHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.AbstractSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.OrthogonalSeriesSettings;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesSettingsRegistry;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprMouseHandler;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprState;
import com.fenvonor.jiveX.viewer.features.curvedmpr.ProjectionUtils;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Controller for the orthogonal series generator dialog.
 *
 */
public class OrthogonalSeriesController {
	public static final Logger LOG = LoggerFactory.getInstance("jx.client.orthogonalSeriesGenerator");

	/** Whether a series generation is running. **/
	private static volatile boolean running = false;

	/** Identifies the most recently started generation run. **/
	private static int generation = 0;

	/** The enclosing dialog instance. **/
	private SeriesGeneratorDialog dialog;

	/** The reference to the enclosing viewer. **/
	private ModelAccessor viewer;

	/** Whether the running generation records (true) or previews (false). **/
	private boolean recording;

	/** The resource bundle. **/
	private ResourceActionRegistry resources;

	/**
	 * Creates a new instance.
	 *
	 * @param viewer The viewer.
	 */
	public OrthogonalSeriesController(ModelAccessor viewer) {
		this.viewer = viewer;
		resources = ResourceManager.getRegistry(ResourcePath.VB_SERIES_GENERATOR);
	}

	/**
	 * Clears the shared flag and mode only. A running worker keeps running.
	 */
	public void reset() {
		setRunning(false);
		recording = false;
	}

	public void open() {
		dialog = getDialog();
		dialog.deleteOrthoSettings();
		dialog.updateButtons();
	}

	SeriesGeneratorDialog getDialog() {
		return SeriesGeneratorDialog.getInstance(viewer.getMainAccessor());
	}

	public void applySetting() {
		dialog = getDialog();
		Object currentItem = dialog.getOrthoCombo().getEditor().getItem();

		// An existing settings object is overwritten only when choice 0 is picked in the
		// confirmation. Other item types change nothing but the buttons.
		if (currentItem instanceof OrthogonalSeriesSettings) {
			BundleResource res = new BundleResource("com.fenvonor.jiveX.viewer.components.seriesgenerator.resources.seriesGeneratorResources");
			String msg = res.getResourceString("MSG_OVERRIDE_EXISTING_SETTING");
			String title = res.getResourceString("MSG_OVERRIDE_EXISTING_SETTING_TITLE");
			int choice = VisusOptionPane.showSelectionDialog(dialog, msg, title, 2, true);

			if (choice == 0) {
				OrthogonalSeriesSettings settings = (OrthogonalSeriesSettings) currentItem;
				settings.updateFromPanel(dialog);
				settings.setNew(false);
			}
		} else if (currentItem instanceof String) {
			OrthogonalSeriesSettings settings = null;

			// A typed name updates the registry entry of that name, or creates one and adds it to
			// both the registry and the combo.
			if (SeriesSettingsRegistry.getOrthogonalSettingsMap().containsKey(currentItem.toString())) {
				settings = SeriesSettingsRegistry.getOrthogonalSettings(currentItem.toString());
				settings.updateFromPanel(dialog);
				settings.setNew(false);
			} else {
				settings = new OrthogonalSeriesSettings(currentItem.toString());
				SeriesSettingsRegistry.addOrthogonalSettings(settings);
				settings.updateFromPanel(dialog);
				dialog.addOrthoSettings(settings);
				settings.setNew(false);
			}
		}

		dialog.updateButtons();
	}

	private OrthogonalSeriesSettings takeSelectedSetting() {
		dialog = getDialog();
		OrthogonalSeriesSettings currentSetting = null;

		if (dialog.getSelectedOrthoSettings() != null) {
			currentSetting = dialog.getSelectedOrthoSettings();
		}

		// The selection is taken before loadSettingsFromSeries runs. record and preview reselect
		// it once generation has started.
		dialog.loadSettingsFromSeries();
		dialog.suppressLabelUpdate();
		return currentSetting;
	}

	/**
	 * Records the series, or aborts a running generation.
	 *
	 */
	public void record() {
		// While a run is active this button acts as abort: reset() only clears the shared flag, so
		// the worker still finishes generating but skips storing the result.
		if (isRunning()) {
			reset();
			return;
		}

		OrthogonalSeriesSettings currentSetting = takeSelectedSetting();
		generate(true);

		if (currentSetting != null) {
			dialog.selectOrthoSettings(currentSetting);
		}
	}

	/**
	 * Previews the series, or aborts a running generation.
	 *
	 */
	public void preview() {
		if (isRunning()) {
			reset();
			return;
		}

		OrthogonalSeriesSettings currentSetting = takeSelectedSetting();
		generate(false);

		if (currentSetting != null) {
			dialog.selectOrthoSettings(currentSetting);
		}
	}

	/**
	 * Create the series parameters.
	 *
	 * @param cutline The cutline to use.
	 *
	 * @return The parameters.
	 */
	private SeriesParameters createOrthoParams(ReferenceLine cutline) {
		SeriesParameters params = new SeriesParameters();
		ImageViewportModel currentVP = getCurrentViewport();
		ImageViewportModel targetVP = resolveTargetViewport(currentVP, cutline);

		boolean isTomo = targetVP.getDicomInformation().getImageStateModel().getDicomInformation().isTomosynthesis();
		boolean isMprView = targetVP.getRendering() instanceof CurvedMprView;

		// This test reads getRendering(), unlike isMprView, which checks the DICOM information
		// type.
		if (isTomo || isMprView) {
			params = new ReversibleSeriesParameters();
			boolean replaceGeneratedReversed = dialog.isSortingSelected();

			((ReversibleSeriesParameters) params).setReversed(replaceGeneratedReversed);
		}

		return params;
	}

	/**
	 * Generate the series.
	 *
	 * @param record true to record the series, false for a preview.
	 */
	private void generate(boolean record) {
		// The flag and mode must be set before updateButtons, which picks the abort icon and the
		// single enabled action from them.
		setRunning(true);
		final int runId = ++generation;
		recording = record;
		updateButtons(false);

		ImageViewportModel currentVP = getCurrentViewport();
		ReferenceLine cutline = resolveCutline(currentVP, CutlineViewportManager.getInstance(),
				dialog.getOrthoSelectionIndex());
		ImageViewportModel targetVP = resolveTargetViewport(currentVP, cutline);
		AbstractSeriesGenerator seriesGenerator = createSeriesGenerator(currentVP, targetVP);
		seriesGenerator.addChangeListener(dialog);

		// The dialog is fetched again before the parameters are built. For tomosynthesis or curved
		// MPR targets, createOrthoParams returns ReversibleSeriesParameters.
		dialog = getDialog();
		SeriesParameters orthoParams = createOrthoParams(cutline);
		dialog.writeOrthoSettings(orthoParams);
		orthoParams.setDisplayParameters(targetVP.getDisplayParameters());
		orthoParams.setSaveEnabled(record);
		orthoParams.setInterval(getImageSpacing(targetVP));
		orthoParams.setViewportModel(currentVP);

		// The slice count is fixed here, before any points are built. With a curved MPR source it
		// sets the number of placeholder points.
		int slices = countSlices(targetVP, cutline);
		dialog.setOrthoSliderMax(slices);

		// A curved MPR source gets only placeholder points. Every other source gets points stepped
		// along the cutline.
		if (isMprView(currentVP)) {
			fillPoints(orthoParams, slices);
		} else {
			applyOrientation(currentVP, cutline, orthoParams);
		}

		Series series = getSeries(targetVP);

		if (record) {
			String title = resources.getString("MSG_NOT_EQUIDISTANT_TITLE");
			String msg = resources.getString("MSG_NOT_EQUIDISTANT");

			// Asked only when recording a non-equidistant series. A result of 1 abandons the run
			// and restores the idle state before any thread starts.
			if (series.isNotEquidistant()
					&& VisusOptionPane.showYesNoDialog((Component) dialog.getParent(), (Object) msg, title, false) == 1) {
				setRunning(false);
				recording = false;
				updateButtons(true);
				return;
			}
		}

		orthoParams.setSeriesModel(series);

		// Generation runs on its own thread, so generate() and the callers' reselection return
		// while the series is still being built.
		new Thread("OrthogonalSeriesThread") {
			@Override
			public void run() {
				seriesGenerator.startSeries(targetVP);
				seriesGenerator.generateSeries(targetVP, orthoParams);
				SwingUtilities.invokeLater(() -> {
					// Progress jumps to 100 when generation returns, then drops to 0 and is reset
					// once the idle state is restored, unless a newer run has started.
					OrthogonalSeriesController.this.dialog.setOrthoProgress(100);

					// Stores only for a recording that was not aborted meanwhile (the static flag is
					// still set and no newer run has started) and only once the settings registry
					// has loaded.
					if (record && OrthogonalSeriesController.isRunning()
							&& OrthogonalSeriesController.generation == runId && SeriesSettingsRegistry.isLoaded()) {
						SeriesGenerator2.storeSeries(seriesGenerator.getSeriesGenerator().getModel2(),
								OrthogonalSeriesController.this.viewer);
					}

					if (seriesGenerator.getSeriesGenerator().getModel2() != null
							&& seriesGenerator.getSeriesGenerator().getModel2().hasImages()) {
						seriesGenerator.getSeriesGenerator().getModel2().setModified(true);
						ToolBox2.refreshViewports(OrthogonalSeriesController.this.viewer);
					}

					if (OrthogonalSeriesController.generation == runId) {
						OrthogonalSeriesController.this.dialog.setOrthoProgress(0);
						OrthogonalSeriesController.setRunning(false);
						OrthogonalSeriesController.this.recording = false;
						OrthogonalSeriesController.this.updateButtons(true);
					}
					OrthogonalSeriesController.this.dialog.refreshSeries();
					seriesGenerator.stopSeries(targetVP);

					// Shows the result only when the generator was not cancelled. Storing, by
					// contrast, depends on the running flag.
					if (seriesGenerator.getEnabled()) {
						SeriesGenerator2.showSeries(seriesGenerator.getSeriesGenerator().getModel2(),
								OrthogonalSeriesController.this.viewer);
					}

					// Cutline handling is switched back on at the end of every run, whether it was
					// stored, previewed or cancelled.
					CutlineViewportManager.getInstance().setEnabled(true);
					ToolBox2.refreshViewports(OrthogonalSeriesController.this.viewer);
				});
			}
		}.start();
	}

	/**
	 * Get the original series of a viewport.
	 *
	 * @param vp The viewport.
	 *
	 * @return The original series.
	 */
	Series getSeries(ImageViewportModel vp) {
		return MPRUtilities.getOriginalSeries(vp.getViewingSection().getImageCollection());
	}

	/**
	 * Tells whether the viewport shows a curved MPR model.
	 *
	 * @param vp The viewport.
	 *
	 * @return <code>true</code> when the viewport shows a curved MPR model.
	 */
	private boolean isMprView(ImageViewportModel vp) {
		return vp.hasImageState() && vp.getDicomInformation() instanceof CurvedMprModel;
	}

	/**
	 * Fills the parameters with points stepping along the cutline.
	 *
	 * @param vp The viewport.
	 * @param cutline The cutline section.
	 * @param params The parameters.
	 */
	private void applyOrientation(ImageViewportModel vp, ReferenceLine cutline, SeriesParameters params) {
		Pair<Point3d, Point3d> coordinates = getEndPoints(cutline, vp);
		params.setPoints(createPointList2(cutline, coordinates.getFirst(), computeDirection(params, coordinates)));
	}

	private void fillPoints(SeriesParameters params, int slices) {
		if (params instanceof ReversibleSeriesParameters) {
			((ReversibleSeriesParameters) params).setReversed(dialog.isSortingSelected());
		}

		params.setPoints(createPointList(slices));
	}

	/**
	 * Creates a point list.
	 *
	 * @param slices The number of slices planned to generate.
	 *
	 * @return The point list.
	 */
	private List<Point3d> createPointList(int slices) {
		List<Point3d> points = new ArrayList<Point3d>(slices);

		for (int i = 0; i < slices; i++) {
			points.add(new Point3d());
		}

		return points;
	}

	/**
	 * Return the image spacing.
	 *
	 * @param vp The viewport.
	 *
	 * @return The spacing.
	 */
	private float getImageSpacing(ImageViewportModel vp) {
		// Falls back to 1 when the viewport has no image state.
		float imageSpacing = 1f;

		if (vp.hasImageState()) {
			Volume3dRendererState renderingState = getVolumeRenderState2(vp.getDicomInformation());

			if (renderingState != null) {
				imageSpacing = renderingState.getImageSpacing();
			} else {
				MainAccessor modelAccessor = vp.getViewingSection().getViewerModel();
				imageSpacing = (float) getGeometry().findViewportOf(modelAccessor).getViewingSection().getSpacing()
						.getDistance();
			}
		} else {
			LOG.warn("Found no valid image spacing, using default spacing (1.0) instead.");
		}

		return imageSpacing;
	}

	/**
	 * Counts the number of slices to generate.
	 *
	 * @param vp The viewport.
	 * @param cutline The cutline.
	 *
	 * @return The number of slices.
	 */
	private int countSlices(ImageViewportModel vp, ReferenceLine cutline) {
		// Three sources for the count: the selected curve points for tomosynthesis with a curve,
		// the curve extent for CMPR rendering, and otherwise the cutline's segment count.
		if (usesSingleSlice(vp)) {
			return CurveState.getSelectedPoints().size();
		}
		if (RendererType.CMPR_RENDERER.equals(vp.getRendererType())) {
			return computeSliceCount(vp);
		}

		return cutline.getRenderState().getSegmentCount();
	}

	public int computeSliceCount(ImageViewportModel vModel) {
		CurvedMprView rend = vModel.getMprRenderer();
		Vector3d vec = getGeometry().getCurveNormal(rend);
		// A copy is passed, so whatever the counting does with the direction leaves the vector
		// returned by getCurveNormal untouched.
		Vector3d copyOfVector = new Vector3d(vec);
		float imageSpacing = getImageSpacing(vModel);

		return countSteps(copyOfVector, CurveState.getCurvePoints(), imageSpacing);
	}

	/**
	 * Returns the instance.
	 *
	 * @return The instance.
	 */
	CurvedMprMouseHandler getGeometry() {
		return CurvedMprMouseHandler.getInstance();
	}

	/**
	 * Actual counting routine.
	 *
	 * @param direction The search direction.
	 * @param points The points.
	 * @param slice The slice spacing.
	 *
	 * @return The step count.
	 */
	private int countSteps(Vector3d direction, List<Point3d> points, double slice) {
		List<Pair<Point3d, Double>> indexPairs = ProjectionUtils.findNearestPoints(direction, points);
		double start = indexPairs.get(0).getSecond();
		double end = indexPairs.get(1).getSecond();
		double distance = Math.abs(end - start);
		// The count is the rounded-up number of spacing steps plus two. For example, ends at 10
		// and 25.5 with spacing 2 give ceil(7.75) + 2 = 10. At least two nearest points must come
		// back, or get(1) throws.
		int num = (int) Math.ceil(distance / slice) + 2;

		return num;
	}

	/**
	 * With a curve present on a tomosynthesis viewport without a curved MPR renderer, cutline 1 is
	 * used whatever the dialog selects. The condition matches usesSingleSlice.
	 */
	ReferenceLine resolveCutline(ImageViewportModel vm, CutlineViewportManager manager, int index) {
		if (CurvedMprState.getInstance().hasCurveOnAnyViewport() && vm.hasImageState()) {
			boolean isMprView = vm.getMprRenderer() instanceof CurvedMprView;
			boolean isTomo = vm.getDicomInformation().getImageStateModel().getDicomInformation().isTomosynthesis();

			if (!isMprView && isTomo) {
				return manager.getCutlineSection(vm, 1);
			}
		}

		return manager.getCutlineSection(vm, index);
	}

	/**
	 * Tells whether the slices follow the selected curve points, i.e. a curve
	 * exists and the viewport shows tomosynthesis without a curved MPR renderer.
	 *
	 * @param vm The viewport.
	 *
	 * @return <code>true</code> when the slices follow the selected curve points.
	 */
	private static boolean usesSingleSlice(ImageViewportModel vm) {
		// When true, one slice is made per selected curve point.
		if (CurvedMprState.getInstance().hasCurveOnAnyViewport() && vm.hasImageState()) {
			boolean isMprView = vm.getMprRenderer() instanceof CurvedMprView;
			boolean isTomo = vm.getDicomInformation().getImageStateModel().getDicomInformation().isTomosynthesis();

			return !isMprView && isTomo;
		}

		return false;
	}

	/**
	 * Computes the reference axis for navigating along the way.
	 *
	 * @param params The parameters.
	 * @param coordinates The start and end coordinates.
	 *
	 * @return The navigation axis.
	 */
	private Vector3d computeDirection(SeriesParameters params, Pair<Point3d, Point3d> coordinates) {
		Point3d start = coordinates.getFirst();
		Point3d end = coordinates.getSecond();

		Vector3d vec = new Vector3d(end);
		vec.sub(start);
		vec.normalize();
		// The result is one step of interval length along the line. Ends (0,0,0) and (0,0,20) with
		// interval 2.5 give (0,0,2.5).
		vec.scale(params.getInterval());

		return vec;
	}

	/**
	 * Get the cutline ends, ordered by the flipped state.
	 *
	 * @param cutline The cutline.
	 * @param vp The viewport.
	 *
	 * @return The endpoints.
	 */
	Pair<Point3d, Point3d> getEndPoints(ReferenceLine cutline, ImageViewportModel vp) {
		Point2D start;
		Point2D end;

		// When flipped, the stored start stays first. When not flipped, the ends are swapped, so
		// unflipped lines run from end point to start point.
		if (cutline.getRenderState().isFlipped()) {
			start = cutline.getStartPoint();
			end = cutline.getEndPoint();
		} else {
			start = cutline.getEndPoint();
			end = cutline.getStartPoint();
		}

		final double[] startAsDouble = toWorldCoordinates(vp, start);
		final double[] endAsDouble = toWorldCoordinates(vp, end);
		Point3d startPoint = new Point3d(startAsDouble);
		Point3d endPoint = new Point3d(endAsDouble);

		return new Pair<Point3d, Point3d>(startPoint, endPoint);
	}

	/**
	 * Create a proper series generator.
	 *
	 * @param vp1 The first viewport.
	 * @param vp2 The second viewport.
	 *
	 * @return The appropriate generator instance.
	 */
	private MprSeriesGenerator createSeriesGenerator(ImageViewportModel vp1, ImageViewportModel vp2) {
		// Both viewports need image state to get OrthogonalSeriesGenerator, which the return type
		// requires to be an MprSeriesGenerator. A null viewport falls back to MprSeriesGenerator.
		boolean hasImageState1 = vp1 != null && vp1.hasImageState();
		boolean hasImageState2 = vp2 != null && vp2.hasImageState();

		if (hasImageState1 && hasImageState2) {
			if (vp2.getDicomInformation().getImageStateModel().getDicomInformation().isTomosynthesis() || isMprView(vp1)) {
				return new OrthogonalSeriesGenerator();
			}
		}

		return new MprSeriesGenerator();
	}

	/**
	 * Retrieves the viewport for a given cutline. The resolution will NOT produce
	 * the other viewport when the current viewport is in CMPR mode.
	 *
	 * @param vp The current viewport.
	 * @param cutline The cutline.
	 *
	 * @return The target viewport.
	 */
	ImageViewportModel resolveTargetViewport(ImageViewportModel vp, ReferenceLine cutline) {
		// A non-tomosynthesis curved MPR current viewport is its own target. Otherwise a curved
		// MPR cutline source wins over the cutline's target. The cutline must not be null.
		if (vp != null && isMprView(vp) && !vp.getDicomInformation().getImageStateModel().getDicomInformation().isTomosynthesis()) {
			return vp;
		}

		ImageViewportModel viewportOfCutline = cutline.getSourceViewer();
		if (isMprView(viewportOfCutline)) {
			return viewportOfCutline;
		} else {
			return cutline.getTargetViewer();
		}
	}

	private List<Point3d> createPointList2(ReferenceLine cutline, Point3d firstVolumePoint, Vector3d direction) {
		List<Point3d> points = new ArrayList<Point3d>();
		ImageViewportModel current = getCurrentViewport();
		ImageViewportModel target = resolveTargetViewport(current, cutline);

		// For tomosynthesis the points are copies of the selected curve points. Otherwise the
		// first point is followed by countSlices - 1 steps of the direction.
		if (target.getDicomInformation().getImageStateModel().getDicomInformation().isTomosynthesis()) {
			for (Point3d tomoPoint : CurveState.getSelectedPoints()) {
				points.add(new Point3d(tomoPoint));
			}
		} else {
			points.add(firstVolumePoint);

			// The running point is mutated, so a copy is added each step to avoid every entry
			// sharing one instance.
			Point3d nextVolumePoint = new Point3d(firstVolumePoint);
			for (int slice = 1; slice < countSlices(target, cutline); slice++) {
				nextVolumePoint.add(direction);
				points.add(new Point3d(nextVolumePoint));
			}
		}

		return points;
	}

	/**
	 * Returns the current viewport.
	 *
	 * @return The current viewport model.
	 */
	private ImageViewportModel getCurrentViewport() {
		return viewer.getWorkspaceModel().getActiveElement();
	}

	/**
	 * Returns null for a null or empty list. Null entries are skipped, so a list of only nulls
	 * yields min at MAX_VALUE and max at -MAX_VALUE.
	 */
	protected Pair<Point3d, Point3d> computeBounds(List<Point3d> points) {
		if (points == null || points.isEmpty()) {
			LOG.warn("Found no valid curve points for AABB computation!");
			return null;
		}

		Point3d min = new Point3d(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
		// -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double, not
		// the most negative.
		Point3d max = new Point3d(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);

		for (int i = 0; i < points.size(); i++) {
			Point3d point = points.get(i);

			if (point != null) {
				min.setX(Math.min(min.getX(), point.getX()));
				min.setY(Math.min(min.getY(), point.getY()));
				min.setZ(Math.min(min.getZ(), point.getZ()));

				max.setX(Math.max(max.getX(), point.getX()));
				max.setY(Math.max(max.getY(), point.getY()));
				max.setZ(Math.max(max.getZ(), point.getZ()));
			}
		}

		return new Pair<Point3d, Point3d>(min, max);
	}

	/**
	 * Transforms 2D point to 3D coordinates.
	 *
	 * @param vp The viewport.
	 * @param point2D The viewport coordinates.
	 *
	 * @return The 3D coordinates.
	 */
	private double[] toWorldCoordinates(ImageViewportModel vp, Point2D point2D) {
		Point2D.Double source = new Point2D.Double(point2D.getX(), point2D.getY());
		ImageState imageState = vp.getImageState();

		Point2D.Double pixel = imageState.getDisplayArea().screenToImage(imageState.getPixelDataState(), source);

		// Pixel coordinates are truncated toward zero, so 12.8 maps to pixel 12.
		return vp.getDicomInformation().getImagePlane().getWorldCoordinatesFromPixel((int) pixel.getX(),
				(int) pixel.getY());
	}

	/**
	 * Handle the spacing change.
	 *
	 */
	public void updateSpacing() {
		dialog = getDialog();
		ImageViewportModel currentVP = getCurrentViewport();
		int index = dialog.getOrthoSelectionIndex();
		CutlineViewportManager manager = CutlineViewportManager.getInstance();
		ReferenceLine cutline = resolveCutline(currentVP, manager, index);

		if (cutline == null) {
			return;
		}

		ImageViewportModel targetVP = resolveTargetViewport(currentVP, cutline);
		float first = dialog.getStartModel().getNumber().floatValue();
		float last = dialog.getEndModel().getNumber().floatValue();
		double spacing = targetVP.getDicomInformation().getImagePlane().getPixelSpacingX();
		RotationHandler settings = viewer.getMainAccessor().getViewerFunctions().getPanelModel()
				.getRotationHandler();
		DicomImage ref = targetVP.getDicomInformation();

		// A start above the end, or below the X pixel spacing, is replaced by the slice location
		// of the series' first image, and nothing else changes.
		if (first > last || first < spacing) {
			double sliceLocation = ref.getSeries().getImage(0).getSliceLocation();
			dialog.getStartModel().setValue(sliceLocation);
		} else {
			settings.getMprSettings().rebuildVolumeWithSpacing(first, ref.getSeries());

			if (settings.isApplyToAllMPRs()) {
				settings.getMprSettings().syncSliceSpacing(targetVP);
			}

			float imageSpacing = getVolumeRenderState2(ref).getImageSpacing();
			CutlineModel horizontal = getCutline(currentVP, index, manager);

			horizontal.setLength(imageSpacing);

			CutlineModel opposite = getOppositeCutline(currentVP, index, manager);

			if (opposite != null) {
				opposite.setLength(imageSpacing);
				// The opposite cutline's segment count is recomputed for the new length and
				// copied, so both cutlines step the same number of times.
				opposite.updateSegmentCount();
				horizontal.setSegmentCount(opposite.getSegmentCount());
			}

			// Snapping comes after the lengths change, so the ends land on the new step size.
			cutline.snapStartToStep();
			cutline.snapEndToStep();
			dialog.loadSettingsFromSeries();
			ToolBox2.refreshViewports(viewer);
		}
	}

	CutlineModel getOppositeCutline(ImageViewportModel vp, int index, CutlineViewportManager manager) {
		return manager.getOppositeCutlineView(vp, index);
	}

	CutlineModel getCutline(ImageViewportModel vp, int index, CutlineViewportManager manager) {
		return manager.getCutlineView(vp, index);
	}

	Volume3dRendererState getVolumeRenderState2(DicomImage ref) {
		return MPRUtilities.getVolumeRenderState(ref);
	}

	/**
	 * Handle upper bound change.
	 *
	 */
	public void updateUpperBound() {
		dialog = getDialog();
		ImageViewportModel currentVP = getCurrentViewport();
		CutlineViewportManager manager = CutlineViewportManager.getInstance();
		ImageViewportModel viewport = resolveTargetViewport(currentVP, manager.getCutlineSection(currentVP, dialog.getOrthoSelectionIndex()));
		float last = dialog.getEndModel().getNumber().floatValue();

		// An end below the start is replaced by the slab width instead of moving the slice.
		if (last < dialog.getStartModel().getNumber().floatValue()) {
			float width = volumeRenderStateOf(viewport).getSlabWidth();

			dialog.getEndModel().setValue(width);
		} else {
			RotationHandler rotation = viewer.getMainAccessor().getViewerFunctions().getPanelModel()
					.getRotationHandler();

			rotation.getMprSettings().setVolumeThickness(last, viewport.getViewingSection().getImageCollection());

			if (rotation.isApplyToAllMPRs()) {
				rotation.getMprSettings().syncSliceThickness(viewport);
			}

			dialog.loadSettingsFromSeries();
			ToolBox2.refreshViewports(viewer);
		}
	}

	Volume3dRendererState volumeRenderStateOf(ImageViewportModel viewport) {
		return MPRUtilities.getVolumeRenderState(viewport.getDicomInformation());
	}

	/**
	 * Locks the selected cutline and unlocks the other one.
	 *
	 */
	public void addKeyImage() {
		dialog = getDialog();
		ImageViewportModel currentVP = getCurrentViewport();
		CutlineViewportManager manager = CutlineViewportManager.getInstance();

		// Without cutlines on the current viewport only a repaint happens. Otherwise the selected
		// cutline is locked and the other one unlocked.
		if (getCutlineCount(currentVP, manager) > 0) {
			CutlineModel cutline = getCutline(currentVP, dialog.getOrthoSelectionIndex(), manager);
			cutline.setLocked(true);
			cutline.setFlipped(dialog.isSortingSelected());
			// Visibility follows the dialog's cutline check box.
			cutline.setVisible(dialog.isCutlineSelected());

			getCutline(currentVP, dialog.getOrthoSelectionInverse(), manager).setLocked(false);
			dialog.loadSettingsFromSeries();
		}

		ToolBox2.refreshViewports(viewer);
	}

	int getCutlineCount(ImageViewportModel currentVP, CutlineViewportManager manager) {
		return manager.getCutlineCount(currentVP);
	}

	public void updateKeyImage() {
		dialog = getDialog();
		ImageViewportModel currentVP = getCurrentViewport();
		CutlineViewportManager manager = CutlineViewportManager.getInstance();

		if (getCutlineCount(currentVP, manager) > 0) {
			int index = dialog.getOrthoSelectionIndex();
			getCutline(currentVP, index, manager).setFlipped(dialog.isSortingSelected());

			CutlineModel oppositeCutline = getOppositeCutline(currentVP, index, manager);

			if (oppositeCutline != null) {
				oppositeCutline.setFlipped(dialog.isSortingSelected());
			}
		}

		ToolBox2.refreshViewports(viewer);
	}

	/**
	 * Disable all command actions except closing the dialog.
	 *
	 */
	public void disableAll() {
		// Every action is disabled except closing the dialog.
		resources = ResourceManager.getRegistry(ResourcePath.VB_SERIES_GENERATOR);

		for (String actionKey : resources.getActionNames()) {
			if (!actionKey.equals("CMD_CLOSERECONSTRUCTIONDIALOG")) {
				resources.getAction(actionKey).setEnabled(false);
			}
		}

		setControlsEnabled(false);
	}

	/**
	 * Set the controls enabled state.
	 *
	 * @param enabled true/false
	 */
	public void setControlsEnabled(boolean enabled) {
		dialog = getDialog();
		dialog.getOrthoTable().setEnabled(enabled);
		dialog.getRotationTable().setEnabled(enabled);
		dialog.getHorizontalRadio().setEnabled(enabled);
		dialog.getVerticalRadio().setEnabled(enabled);
	}

	/**
	 * Keeps the action buttons in sync with selection states.
	 *
	 * @param selected Whether the actions may be enabled.
	 */
	public void updateButtons(boolean selected) {
		dialog = getDialog();

		// While running, only the button of the active mode gets its abort icon.
		if (isRunning()) {
			Icon icon;

			if (recording) {
				icon = resources.getResourceManager().getIcon("CMD_ORTHOABORT");
				dialog.getOrthoNewButton().setIcon(icon);
			} else {
				icon = resources.getResourceManager().getIcon("CMD_ORTHOSHOWPREVIEW_ABORT");
				dialog.getOrthoDeleteButton().setIcon(icon);
			}
		} else {
			Icon icon = resources.getResourceManager().getIcon("CMD_ORTHOSHOWPREVIEW");
			dialog.getOrthoDeleteButton().setIcon(icon);
			icon = resources.getResourceManager().getIcon("CMD_ORTHORECORD");
			dialog.getOrthoNewButton().setIcon(icon);
		}

		for (String actionKey : resources.getActionNames()) {
			BaseAction action = resources.getAction(actionKey);

			if (!actionKey.equals("CMD_CLOSERECONSTRUCTIONDIALOG")) {
				if (actionKey.equals("CMD_ORTHORECORD")) {
					// During a run, record stays enabled only for a recording and preview only for
					// a preview, so each can abort its own run. When idle, record also needs the
					// settings registry loaded.
					if (isRunning()) {
						action.setEnabled(recording);
					} else {
						action.setEnabled(SeriesSettingsRegistry.isLoaded() && selected);
					}
				} else if (actionKey.equals("CMD_ORTHOSHOWPREVIEW")) {
					if (isRunning()) {
						action.setEnabled(!recording);
					} else {
						action.setEnabled(selected);
					}
				} else if (actionKey.contains("ORTHO")) {
					action.setEnabled(selected);
					setControlsEnabled(selected);
				}
			}
		}

		dialog.updateButtons();
	}

	/**
	 * Returns whether a series generation is running.
	 *
	 * @return <code>true</code> while a generation is running.
	 */
	public static boolean isRunning() {
		return running;
	}

	/**
	 * Sets whether a series generation is running.
	 *
	 * @param running Whether a generation is running.
	 */
	public static void setRunning(boolean running) {
		OrthogonalSeriesController.running = running;
	}
}
