/*
 * A checkbox action that copies its selected state into the shared cutline settings as the
 * ignore-input flag. When that flag ends up set, it walks every section of the owner's image
 * viewer and switches the oblique render mode of each viewport the controller reports as
 * oblique-active. A section's viewports are refreshed only if at least one of them was switched.
 */
package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.viewer.components.function.ObliqueRenderController;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.awt.event.ActionEvent;
import java.util.List;

public class ShowTangibleCutlinesAction extends CheckAction {
    private transient ViewingSectionModel owner;
    private transient CutlineViewportManager settings;
    private transient ObliqueRenderController selector;
    
	public ShowTangibleCutlinesAction(ViewingSectionModel owner) {
		// Both the settings and the controller are built on the same manager singleton.
		this(owner, CutlineViewportManager.getInstance(), new ObliqueRenderController(CutlineViewportManager.getInstance()));
	}
	
	public ShowTangibleCutlinesAction(ViewingSectionModel owner, CutlineViewportManager settings, ObliqueRenderController selector) {
		super("CMD_SHOWTANGIBLECUTLINES_ORTHOGONAL_LOCKED");
		this.owner = owner;
		this.settings = settings;
		this.selector = selector;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The flag is written before it is read back below, so the lock pass sees the new checkbox
		// state.
		updateLockSetting();
		if (isLockEnabled())
			lockAllCutlines(owner.getImageViewer().getSections());
	}

	private void updateLockSetting() {
		settings.setIgnoreInput(isSelected());
	}

	private boolean isLockEnabled() {
		return settings.isIgnoreInput();
	}
	
	private boolean isMatchingCutline(ImageViewportModel imageViewportModel) {
		return selector.isObliqueActive(imageViewportModel);
	}

	private void lockAllCutlines(List<ViewingSectionModel> list) {
		for (ViewingSectionModel vm : list) {
			if (lockMatchingCutlines(vm.getViewportModels()))
				vm.refreshViewports();
		}
	}

	private boolean lockMatchingCutlines(List<ImageViewportModel> list) {
		// Becomes true on the first switched viewport, letting the caller skip refreshing sections
		// with no match.
		boolean locked = false;
		for (ImageViewportModel vm : list)
			if (isMatchingCutline(vm)) {
				locked = true;
				selector.switchObliqueRenderMode(vm);
			}
		return locked;
	}
}
