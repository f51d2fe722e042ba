package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;
import com.fenvonor.jiveX.viewer.components.tree.node.builder.SecondaryNodeBuilder;
import com.fenvonor.jiveX.viewer.components.tree.node.model.ArrayNodeModel;
import com.fenvonor.jiveX.viewer.components.tree.style.ColorSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.ModeSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.SizeSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * Renders a patient node as one bold text line per keyword. Nodes are cached by the patient's
 * ident.
 */
@SuppressWarnings("serial")
public class SeriesCell extends NodeRenderer implements
		SecondaryNodeBuilder {

	private ArrayNodeModel seriesState = null;

	private NodeInfoBuilder seriesHelper = null;

	public SeriesCell() {
		this(new NodeInfoBuilder());
	}

	protected SeriesCell(NodeInfoBuilder seriesHelper) {
		this.seriesHelper = seriesHelper;
	}

	@Override
	protected void initDefaults() {
		super.initDefaults();
		// 17 + 3 gives a fixed indent of 20.
		// The left (indent) column; the node's total width comes with setBorderWidth.
		layoutSettings.setIndent(17 + 3);
		layoutSettings.setPadding(2);
		layoutSettings.setSpacing(0);
		// Starts at three rows. prepareBuffer replaces this with one row per keyword.
		layoutSettings.setHeight(3 * SizeSettings.getHeight());
	}

	/**
	 * removes any cached node that is not part of the sort order
	 */
	@Override
	protected void bindSettings(ThumbnailTreeModel settings) {
		Iterator<String> nodes = cache.iterator();
		while (nodes.hasNext()) {
			String s = nodes.next();
			if (!settings.getImageList().getDicomDataModel().hasPatient(s)) {
				nodes.remove();
			}
		}
	}

	/**
	 * clears the cache
	 */
	@Override
	public void reset() {
		cache.clear();
		entry = null;
		image = null;
		seriesState = null;
	}

	@Override
	protected void cache(String seriesUID) {
		entry = new NodePanel(new ArrayNodeModel(), createBuffer());
		cache.put(seriesUID, entry);
	}

	@Override
	public NodePanel buildNode(ThumbnailTreeView tree, Patient patient) {
		// The per-node fields are cleared after rendering, so the next call loads its own cache
		// entry. The panel itself stays in the cache.
		NodePanel panel = render(tree, patient, patient.getIdentifier());
		entry = null;
		image = null;
		seriesState = null;
		return panel;
	}

	@Override
	protected void loadCached() {
		super.loadCached();
		// set local fields
		seriesState = (ArrayNodeModel) entry.getModel();
	}

	/**
	 * helper method to populate the lines from the patient
	 * 
	 * @param tree
	 * @param patient
	 */
	protected void applySeries(ThumbnailTreeView tree, Patient patient) {
		seriesHelper.populate(seriesState, patient, tree);
	}

	@Override
	protected boolean needsRender() {
		// finish clears the changes after every render, so only edits made since the last render
		// cause a new one.
		return seriesState.hasChanges();
	}

	@Override
	protected void finish() {
		// reset model
		seriesState.resetChanges();
	}

	@Override
	protected void prepareBuffer() {
		colorSettings.reset();
		// The bold value must be a non-null Boolean, since it is unboxed directly.
		if (seriesState.getBold().getValue()) {
			colorSettings.setOutline(ColorSettings.getAlt());
		}
		// copy border width
		layoutSettings.setBorderWidth((seriesState.getBorderWidth()
				.getValue()).intValue());
		// one line of height per keyword
		layoutSettings.setHeight(seriesState.getKeywords().getValue().length
				* SizeSettings.getHeight());
		// layout
		layoutSettings.recalculate();
	}

	@Override
	protected void applyToNode() {
		super.applyToNode();
		// apply tooltip
		entry.setToolTipText(seriesState.getLabel().getValue());
	}

	@Override
	protected boolean isFullRepaint() {
		return seriesState.hasChanges();
	}

	@Override
	@SuppressWarnings("unused")
	protected void paintForeground(Graphics2D graphics) {
		// nothing to paint, the lines are drawn on the overlay layer
	}

	@Override
	protected void paintOverlay(Graphics2D graphics) {
		// bold font for the keyword lines
		graphics.setFont(graphics.getFont().deriveFont(Font.BOLD,
				(float) ModeSettings.getSecondaryMode()));
		// clip to the content bounds
		graphics.setClip(layoutSettings.getBounds());
		int x = layoutSettings.getBounds().x, y = layoutSettings.getBounds().y;
		String[] lines = seriesState.getKeywords().getValue();
		// iterate through the lines
		for (int i = 0; i < lines.length; i++) {
			// Each line moves down by the font size to its baseline, then by a 3 pixel gap. With
			// size 12 and a top of 0, the baselines are 12, 27 and 42.
			y += ModeSettings.getSecondaryMode();
			drawText(graphics, lines[i], x, y);
			y += 3;
		}
	}

	@Override
	protected void paintBackground(Graphics2D graphics) {
		// check if we want background
		if (seriesState.getItalic().getValue().booleanValue()) {
			// Only italic nodes get the base background.
			super.paintBackground(graphics);
		}
	}

	@Override
	protected void fill(ThumbnailTreeView tree, Object value) {
		applySeries(tree, (Patient) value);
	}
}
