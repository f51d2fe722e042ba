/*
 * Draws a waveform annotation that cannot be moved, resized or hit. On each paint it builds a
 * vector strategy for the image's waveform panel presentation model and generates resampled lead
 * data. It then draws every linked model whose leads match, and draws the image's own leads last
 * so they sit on top. Before a linked model is drawn, it receives a copy of the main model's
 * measurement presentation model, its signal type, and its per-lead scaling and start positions.
 * Each linked model gets a translucent color chosen by its position in the linked list. The
 * inherited graphicData field is reused as scratch storage for whichever lead is being drawn.
 */
package com.fenvonor.dicomTk.waveform.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectNotTransformable;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectType;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectUtilities;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalTypesModel;
import com.fenvonor.dicomTk.waveform.rendering.WaveformSignalRenderer;
import com.fenvonor.dicomTk.waveform.rendering.WaveformVectorStrategyImpl;
import com.fenvonor.dicomTk.waveform.resources.WaveformResources;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Waveform annotation.
 * 
 * Paints the leads of the waveform panel presentation model, the pacemaker spikes and
 * the matching linked waveforms. The annotation itself can neither be moved, resized nor hit.
 */
public class WaveformGraphicObject extends GraphicObjectNotTransformable implements WaveformConstants, WaveformResources {

	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform"); //$NON-NLS-1$

	/*
	 * Instance data
	 */
	private IWaveformPanelPresentationModel wppModel;

	/*
	 * Class data
	 */
	
	
	/**
	 * Prepare a list of all the necessary colors.
	 */
	static int LINKED_SIGNAL_ALPHA = 80;
	/**
	 * Translucent lead colors for linked models, indexed by each model's position in the linked
	 * list; a linked model at index 4 or beyond is drawn in opaque blue instead.
	 */
	private static List<Color> linkedColorList = new ArrayList<Color>();
	static {
		linkedColorList.add(new Color(Color.BLUE.getRed(), Color.BLUE.getGreen(), Color.BLUE.getBlue(), LINKED_SIGNAL_ALPHA));
		linkedColorList.add(new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), LINKED_SIGNAL_ALPHA));
		linkedColorList.add(new Color(Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), LINKED_SIGNAL_ALPHA));
		linkedColorList.add(new Color(Color.BLACK.getRed(), Color.BLACK.getGreen(), Color.BLACK.getBlue(), LINKED_SIGNAL_ALPHA));
	}
	
	
	/**
	 * The flags make the object non-persistent, unfilled, unchangeable and non-removable; the
	 * one-element graphicData only holds a placeholder until renderLead replaces it with real lead
	 * data.
	 */
	public WaveformGraphicObject(final DicomImage dicomImage) {
		super();

		this.setGraphicType(GraphicObjectType.WAVEFORM_OTHER);
		this.setNonPersistent(true);
		this.canFilled = false;
		this.canDisplayRelative = false;
		this.setUnchangeable(true);
		this.setRemoveable(false);

		this.graphicData = new double[1];
		graphicData[0] = 0;
		this.updateWaveformData(dicomImage);
	}
	

	/**
	 * Returns false when the image has no panel presentation model. The stored model is read only
	 * for its draw-spikes flag, while painting uses the model fetched fresh from the image.
	 */
	public boolean updateWaveformData(final DicomImage dimg) {
		this.wppModel = dimg.getImageStateModel().getWaveformPanelPresentationModel();
		return wppModel != null;
	}


	@Override
	public void paintAnnotation(final Graphics g, final Dimension panelSize, final Point2D.Double imgTLHC,
			final Point2D.Double imgBRHC, final DicomImage dimg, final boolean isPrinting) {

		paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting, false);
	}

	@Override
	public void paintAnnotation(final Graphics g, final Dimension panelSize, final Point2D.Double imgTLHC,
			final Point2D.Double imgBRHC, final DicomImage dimg, final boolean isPrinting, final boolean isWebImage) {

		// The pixel data state returned by rendering is passed to storeOldValues together with the
		// panel size and the two corners, even when no waveform model exists.
		final PixelDataState pixelDataState = renderWaveform(g, panelSize, dimg, isPrinting, dimg.getImageStateModel()
				.getWaveformPanelPresentationModel(), isWebImage);
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
	}

	PixelDataState renderWaveform(final Graphics g, final Dimension panelSize, final DicomImage dimg,
			final boolean isPrinting, final IWaveformPanelPresentationModel wppModel, final boolean isWebImage) {

		// A null model draws nothing, but the method still returns the image's pixel data state.
		if (wppModel != null) {
			final Graphics2D g2d = (Graphics2D) g;
			final WaveformVectorStrategyImpl strategy = getRenderer(panelSize, dimg, isPrinting, wppModel, isWebImage);
			
			//first of all generate all modelData...
			final Map<Integer, WaveformVectorStrategyImpl.ResampledLead> leadGraphicData = strategy.renderComponents(g2d, dimg);

			//... now paint also the linked modelData...
			this.renderLinkedWaveforms(g, panelSize, dimg, isPrinting, isWebImage);
			
			//now paint the original model's Data
			this.screenSizeX = panelSize.width;	
			this.screenSizeY = panelSize.height;	
			// Own leads are drawn after the linked ones so they appear on top; index -1 marks the
			// main model, which selects the lead's own color and opaque spikes.
			for (final WaveformVectorStrategyImpl.ResampledLead resampledLead : leadGraphicData.values()) {
				this.renderLead(dimg, g2d, strategy, resampledLead, -1);
			}
			
		}

		return dimg.getPixelDataState();
	}

	/**
	 * A new strategy is built on every call, so the main model and each linked model are rendered
	 * with a strategy bound to their own presentation model.
	 */
	WaveformVectorStrategyImpl getRenderer(final Dimension panelSize, final DicomImage dimg, final boolean isPrinting,
			final IWaveformPanelPresentationModel wppModel, final boolean isWebImage) {
		return new WaveformVectorStrategyImpl(dimg, wppModel, panelSize, isPrinting, isWebImage);
	}

	void renderLead(final DicomImage dimg, final Graphics2D g2d, final WaveformVectorStrategyImpl strategy,
			final WaveformVectorStrategyImpl.ResampledLead resampledLead, final int linkedModelIndex) {
		final PixelDataState pixelDataState = dimg.getPixelDataState();

		// graphicData is overwritten with the lead's interleaved x,y values; calculateLeadPoints
		// reads them back from this field, so this assignment must come first. After painting, the
		// field holds the last lead drawn.
		this.graphicData = resampledLead.getLeadData();
		final int length = this.graphicData.length;

		// Each point takes two values, so for example 10 values give arrays of 5 points.
		final int[] xpoints = new int[length / 2];
		final int[] ypoints = new int[length / 2];
		// Spikes are drawn before setLeadColor because renderPacemakerSpikes sets its own red
		// color; setting the lead color afterwards ensures the polyline is not drawn in red.
		this.renderPacemakerSpikes(dimg, pixelDataState, strategy, g2d, resampledLead, linkedModelIndex);
		this.calculateLeadPoints(xpoints, ypoints, dimg.getZoomValues(), pixelDataState);
		// set linked lead color
		this.setLeadColor(dimg, g2d, resampledLead, linkedModelIndex);
		strategy.drawPolyLineSignalComponents(g2d, xpoints, ypoints, -1, "");

	}

	/**
	 * For example, linked index 1 gives translucent red, and index -1 takes the lead's own color.
	 * When the image is inverted, ~getRGB flips every bit including alpha, and new Color(int)
	 * ignores alpha, so opaque blue becomes opaque yellow. Linked leads then get alpha 80 back.
	 */
	void setLeadColor(final DicomImage dimg, final Graphics2D g2d, final WaveformVectorStrategyImpl.ResampledLead resampledLead,
			final int linkedModelIndex) {

		Color leadColor = Color.BLUE;
		// blue is the fallback standard color
		if (linkedModelIndex != -1) {
			if (linkedModelIndex < linkedColorList.size()) {
				leadColor = linkedColorList.get(linkedModelIndex);
			}
		} else {
			leadColor = resampledLead.getLeadColor();
		}
		final boolean isInverted = dimg.getDicomImagePixelStatus().isInverted();
		if (isInverted) {
			leadColor = new Color(~leadColor.getRGB());
			if (linkedModelIndex != -1) {
				leadColor = new Color(leadColor.getRed(), leadColor.getGreen(), leadColor.getBlue(), LINKED_SIGNAL_ALPHA);
			}
		}
		g2d.setColor(leadColor);

	}

	void renderPacemakerSpikes(final DicomImage dimg, final PixelDataState pixelDataState,
			final WaveformVectorStrategyImpl vectorStrategy, final Graphics2D g2d,
			final WaveformVectorStrategyImpl.ResampledLead resampledLead, final int linkedModelIndex) {
		final List<Point2D.Double> spikes = resampledLead.getSpikes();

		// Spikes are skipped when the lead has none or when the model stored by updateWaveformData
		// turns spike drawing off.
		if (spikes != null && this.wppModel.isDrawSpikes()) {
			int spikeAlpha = 255;
			if (linkedModelIndex != -1) {
				spikeAlpha = LINKED_SIGNAL_ALPHA;
			}
			g2d.setColor(new Color(255, 0, 0, spikeAlpha));
			for (final Point2D.Double point : spikes) {
				// Each spike is a segment from the spike point to a point 50 units further along
				// y, in the same coordinates as the lead data. Both ends are transformed to screen
				// afterwards and truncated to ints.
				Point2D.Double point2 = new Point2D.Double(point.x, point.y + 50);

				Point2D.Double point1 = this
						.transformPointToScreen(point, pixelDataState, null, dimg.getZoomValues());
				point2 = this.transformPointToScreen(point2, pixelDataState, null, dimg.getZoomValues());

				final int[] spikeX = { (int) point1.x, (int) point2.x };
				final int[] spikeY = { (int) point1.y, (int) point2.y };

				vectorStrategy.drawPolyLineSignalComponents(g2d, spikeX, spikeY, 2, "");
			}
		}
	}
	
	/**
	 * Linked models whose leads do not match are skipped, but renderLinkedWaveform looks up each
	 * model's index in the full list, so skipping one does not shift the colors of the others.
	 */
	void renderLinkedWaveforms(final Graphics g, final Dimension panelSize, final DicomImage dimg,
			final boolean isPrinting, final boolean isWebImage) {
		final IWaveformPanelPresentationModel model = dimg.getImageStateModel().getWaveformPanelPresentationModel();
		// we have to iterate over all the linked models
		final ArrayList<IWaveformPanelPresentationModel> linkedModels = model.getLinkedWaveformPanelPresentationModels();

		linkedModels.stream().filter(linkedModel -> (this.leadsAreMatching(model, linkedModel))).forEach(linkedModel -> {
			this.renderLinkedWaveform(g, panelSize, dimg, isPrinting, isWebImage, linkedModels, linkedModel);
		});
	}

	boolean leadsAreMatching(final IWaveformPanelPresentationModel model, final IWaveformPanelPresentationModel linkedModel) {
		
		return WaveformUtils.leadsAreMatching(model, linkedModel);

	}

	/**
	 * The order matters: the measurement presentation model and signal type are copied first
	 * because every later step reads the current signal type. Lead offsets are copied before
	 * generateVectorLeadData so the linked leads use the main model's scaling and start positions.
	 */
	void renderLinkedWaveform(final Graphics g, final Dimension panelSize, final DicomImage dimg, final boolean isPrinting,
			final boolean isWebImage, final ArrayList<IWaveformPanelPresentationModel> linkedModels,
			final IWaveformPanelPresentationModel linkedWppm) {
		final Graphics2D g2d = (Graphics2D) g;
		this.adjustLinkedPresentationModelAndCurrentSignalType(dimg, linkedWppm);
		this.calculateLinkedSignalComponents(linkedWppm);

		final WaveformVectorStrategyImpl vectorStrategy = this.getRenderer(panelSize, dimg, isPrinting, linkedWppm, isWebImage);
		final IWaveformSignalTypesModel signalType = linkedWppm.getWaveformMeasurementData().getCurrentSignalType();

		this.adjustLinkedSignalOffsets(dimg, linkedWppm, signalType);
		
		vectorStrategy.generateVectorLeadData(linkedWppm);
		vectorStrategy.resampleVectorLeadData(linkedWppm);
		final Map<Integer, WaveformVectorStrategyImpl.ResampledLead> leadGraphicData = vectorStrategy.generateGraphicData(linkedWppm);

		this.screenSizeX = panelSize.width;	
		this.screenSizeY = panelSize.height;	
		// indexOf returns the first match, so a model listed twice gets the color of its first
		// position.
		final int index = linkedModels.indexOf(linkedWppm);
		for (final WaveformVectorStrategyImpl.ResampledLead resampledLead : leadGraphicData.values()) {
			this.renderLead(dimg, g2d, vectorStrategy, resampledLead, index);
		}
		
	}
	/**
	 * Signal components are computed with the linked model's own mm-to-pixel factor.
	 */
	void calculateLinkedSignalComponents(final IWaveformPanelPresentationModel linkedWppm) {
		WaveformSignalRenderer.calculateSignalComponents(linkedWppm, linkedWppm.getWaveformMeasurementData().getCurrentSignalType(),
				linkedWppm.getMmToPixelFactor());
	}

	/**
	 * Leads are paired by index. Main leads with no linked counterpart, and null linked leads, are
	 * skipped, and linked leads beyond the main lead count are left as they are. Start positions
	 * are cloned so the two models never share a Point instance.
	 */
	void adjustLinkedSignalOffsets(final DicomImage dimg, final IWaveformPanelPresentationModel linkedWppm,
			final IWaveformSignalTypesModel signalType) {
		final IWaveformLeadModel[] leadModels = dimg.getImageStateModel().getWaveformPanelPresentationModel()
				.getWaveformMeasurementData().getSignal(signalType).getLeads();
		final IWaveformSignalModel linkedSignalModel = linkedWppm.getWaveformMeasurementData().getSignal(signalType);

		for (int i = 0; i < leadModels.length; i++) {

			final float sclaedLeadMaxY = leadModels[i].getWaveformLeadModelExtended().getScaledLeadMaxY();
			final float sclaedLeadMinY = leadModels[i].getWaveformLeadModelExtended().getScaledLeadMinY();
			Point leadStartPixelPosition = leadModels[i].getWaveformLeadModelExtended().getLeadStartPixelPosition();
			Point rhythmLeadStartPixelPosition = leadModels[i].getWaveformLeadModelExtended().getRhythmLeadStartPixelPosition();

			if (linkedSignalModel.getLeads().length > i) {
				final IWaveformLeadModel linkedLead = linkedSignalModel.getLead(i);
				if (linkedLead != null) {
					linkedLead.getWaveformLeadModelExtended().setScaledLeadMaxY(sclaedLeadMaxY);
					linkedLead.getWaveformLeadModelExtended().setScaledLeadMinY(sclaedLeadMinY);

					if (leadStartPixelPosition != null) {
						leadStartPixelPosition = (Point) leadStartPixelPosition.clone();
						linkedLead.getWaveformLeadModelExtended().setLeadStartPixelPosition(leadStartPixelPosition);
					}
					if (rhythmLeadStartPixelPosition != null) {
						rhythmLeadStartPixelPosition = (Point) rhythmLeadStartPixelPosition.clone();
						linkedLead.getWaveformLeadModelExtended().setRhythmLeadStartPixelPosition(rhythmLeadStartPixelPosition);
					}
				}
			}
		}

	}

	/**
	 * If cloning fails, the warning is logged and the linked model keeps its previous measurement
	 * presentation model; the signal type is still copied.
	 */
	void adjustLinkedPresentationModelAndCurrentSignalType(final DicomImage dimg, final IWaveformPanelPresentationModel linkedWppm) {
		try {
			linkedWppm.setWaveformMeasurementPresentationModel(dimg.getImageStateModel()
					.getWaveformPanelPresentationModel().getWaveformMeasurementPresentationModel().clone());
		} catch (final CloneNotSupportedException exception) {
			logger.warn("Could not apply the measurementModel to the linked Waveforms, " + exception.getMessage());
		}
		linkedWppm.getWaveformMeasurementData().setCurrentSignalType(
				dimg.getImageStateModel().getWaveformPanelPresentationModel().getWaveformMeasurementData().getCurrentSignalType());
	}


	@Override
	protected void doSpecialCloneJobs() {
		// empty
	}

	@Override
	public boolean pointHitsAnnotation(final double absPointx, final double absPointy) {
		// graphics hits itself never
		return false;
	}

	@Override
	public void move(final Point startPosition, final Point currentPosition, final DisplayAreaState zoomValues,
			final PixelDataState pixelDataState) {
		// can not be moved
	}

	@Override
	public void resize(final int pointIdx, final Point startPosition, final Point currentPosition,
			final DisplayAreaState zoomValues, final PixelDataState pixelDataState) {
		// cannot be resized
	}

	@Override
	public int pointHitsResizePoint(final double absPointx, final double absPointy) {
		// cannot be resized;
		return -1;
	}


	

	/**
	 * Converts graphicData pairs into screen points; for example {10,20,30,40} yields two points.
	 * The transformed coordinates are read back from the same point object, not from a return
	 * value, and then truncated to ints.
	 */
	private void calculateLeadPoints(final int[] xpoints, final int[] ypoints, final DisplayAreaState zoomValues,
			final PixelDataState pixelDataState) {
		int c = 0;
		for (int n = 0; n < this.graphicData.length; n = n + 2) {
			final double x = this.graphicData[n];
			final double y = this.graphicData[n + 1];

			final Point2D.Double point = new Point2D.Double(x, y);

			GraphicObjectUtilities.transformPointToScreen(point, pixelDataState, null, zoomValues, true);
			xpoints[c] = (int) point.x;
			ypoints[c] = (int) point.y;
			c++;
		}
	}

	
	
}
