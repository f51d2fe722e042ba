package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RTViewerList;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RtObject;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RtStructureSetEntry;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The RT objects of one kind loaded with the viewer's images (0 dose, 2 structure sets), one check
 * box each: checking one shows it in the viewer, unchecking hides it again. The entry checked or
 * unchecked last is the panel's current entry (getRtIndex, getEntry). Below the structure sets, the structures of the
 * current one are listed (RtStructureList), each with its colour and whether it is shown.
 */
public class CollapsiblePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final FunctionPanelManager functions;
	private final int rtType;
	private final List<JCheckBox> boxes = new ArrayList<JCheckBox>();
	private int currentIndex = -1;
	/** the structures of the current structure set; made when a structure set first becomes the current entry */
	private RtStructureList structureList;

	public CollapsiblePanel(FunctionPanelManager functions, int rtType) {
		super(new GridLayout(0, 1));
		this.functions = functions;
		this.rtType = rtType;
	}

	/**
	 * Lists the RT objects of this panel's kind again, each checked when the viewer shows it.
	 */
	public void refresh() {
		int current = currentIndex;
		clear();
		RTViewerList rtModel = getRtModel();
		if (rtModel == null) {
			return;
		}
		for (int i = 0; i < rtModel.countEntries(rtType); i++) {
			RtObject entry = rtModel.getEntry(rtType, i);
			final int index = i;
			final JCheckBox box = new JCheckBox(entry == null ? String.valueOf(i + 1) : entry.getDisplayName(),
					rtModel.hasEntry(rtType, i));
			box.addActionListener(e -> show(index, box.isSelected()));
			boxes.add(box);
			add(box);
		}
		if (current >= 0 && current < boxes.size()) {
			currentIndex = current;
			showStructures();
		}
		revalidate();
		repaint();
	}

	/**
	 * Hides every RT object of this panel's kind that the viewer shows, and unchecks it.
	 */
	public void reset() {
		RTViewerList rtModel = getRtModel();
		for (int i = 0; i < boxes.size(); i++) {
			if (boxes.get(i).isSelected()) {
				boxes.get(i).setSelected(false);
				if (rtModel != null) {
					rtModel.removeEntry(rtType, i);
				}
			}
		}
		currentIndex = -1;
	}

	/**
	 * Removes the listed RT objects (the RT model was cleared).
	 */
	public void clear() {
		boxes.clear();
		removeAll();
		currentIndex = -1;
		revalidate();
		repaint();
	}

	/** the position of the current entry among the RT objects of this kind, -1 for none */
	public int getRtIndex() {
		return currentIndex;
	}

	/** the current entry, null for none */
	public RtObject getEntry() {
		RTViewerList rtModel = getRtModel();
		return rtModel == null || currentIndex < 0 ? null : rtModel.getEntry(rtType, currentIndex);
	}

	/** shows or hides the RT object at the index and makes it the current entry */
	private void show(int index, boolean shown) {
		RTViewerList rtModel = getRtModel();
		currentIndex = index;
		if (rtModel == null) {
			return;
		}
		showStructures();
		if (shown) {
			rtModel.setEntryFlag(rtType, index);
		} else {
			rtModel.removeEntry(rtType, index);
		}
		ToolBox2.refreshViewports(functions.getViewer());
	}

	/** lists the structures of the current entry when it is a structure set */
	private void showStructures() {
		if (!(getEntry() instanceof RtStructureSetEntry)) {
			return;
		}
		RtStructureSetEntry entry = (RtStructureSetEntry) getEntry();
		if (structureList == null) {
			structureList = new RtStructureList(this, entry.getStructure(), functions);
		} else {
			structureList.setStructure(entry.getStructure());
		}
		if (structureList.getParent() != this) {
			add(structureList);
		}
		revalidate();
		repaint();
	}

	private RTViewerList getRtModel() {
		return functions.getViewer().getMainAccessor().getViewerModel();
	}
}
