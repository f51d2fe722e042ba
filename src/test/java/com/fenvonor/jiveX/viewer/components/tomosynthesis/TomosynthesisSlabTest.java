package com.fenvonor.jiveX.viewer.components.tomosynthesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.jiveX.general.data.conference.objects.TomoSlabChangeToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MouseActions;
import com.fenvonor.jiveX.viewer.MouseActions.MouseAction;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.ViewerHarness;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The slabs of a breast tomosynthesis image shown in the running viewer. Without a tomosynthesis licence the viewport
 * says so and the slab tool's drag stays off; the test goes on behind the check as the drag does once the licence is
 * granted: its slab steps (the first loads the frames into the slab volume, the next makes the slab two frames thick)
 * and, at the release, the projection of every frame.
 */
class TomosynthesisSlabTest {

	private static final String SERIES = "1.2.826.0.1.80.1";

	@TempDir
	Path dir;

	/** A left-button drag sideways across the viewport, as the mouse makes it. */
	private static void drag(ViewerHarness viewer) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ImageViewport vp = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
			int x = vp.getWidth() / 2, y = vp.getHeight() / 2;
			long t = System.currentTimeMillis();
			vp.dispatchEvent(new MouseEvent(vp, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
					false, MouseEvent.BUTTON1));
			for (int i = 1; i <= 10; i++) {
				vp.dispatchEvent(new MouseEvent(vp, MouseEvent.MOUSE_DRAGGED, t + i, InputEvent.BUTTON1_DOWN_MASK,
						x + 6 * i, y, 0, false, MouseEvent.NOBUTTON));
			}
			vp.dispatchEvent(new MouseEvent(vp, MouseEvent.MOUSE_RELEASED, t + 20, 0, x + 60, y, 1, false,
					MouseEvent.BUTTON1));
		});
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void slabStepShowsTheMaximumOverTheSlabFrames() throws Exception {
		// four frames: the left half grows by 100 a frame, the right half is bright in the second frame only
		ViewerHarness.Pixels pixels = (x, y, f) -> x < 32 ? 200 + 100 * f : f == 1 ? 1500 : 300;
		File file = ViewerHarness.slice(dir.toFile(), "MG", SERIES, 1, 4, pixels);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, file);
		ImageViewportModel model = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class).getModel();
		assertFalse(LicenseManager.getInstance().isTomo());
		assertInstanceOf(TomoLicenseWarning.class, model.getViewportRendering().getStyle());
		BufferedImage before = viewer.paintViewport();

		// the slab tool chosen from the viewer's commands and dragged sideways: without the licence nothing changes
		TomoSlabVolume volume = TomoSlabCache.getInstance().getSlab(SERIES);
		MouseAction tool = MouseActions.getLeftMouseAction();
		SwingUtilities.invokeAndWait(() -> ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS)
				.getAction(MouseAction.TOMOSYNTHESE_SLAB.getCommandKey())
				.actionPerformed(new ActionEvent(viewer.bean, ActionEvent.ACTION_PERFORMED, "slab")));
		drag(viewer);
		SwingUtilities.invokeAndWait(() -> MouseActions.setLeftMouseAction(tool));
		assertFalse(volume.getFitsInMemory());
		assertEquals(1, volume.getThickness());

		// behind the check, as the drag's steps do once the licence is granted
		SwingUtilities.invokeAndWait(() -> TomoSlabs.stepSlabsForViewport(model, 1));
		ViewerHarness.waitFor(() -> volume.getFitsInMemory() && !volume.isBusy(), 20000);
		SwingUtilities.invokeAndWait(() -> TomoSlabs.stepSlabsForViewport(model, 1));
		assertEquals(2, volume.getThickness());
		// the release of the drag
		assertTrue(model.hasTomoSlab());
		SwingUtilities.invokeAndWait(() -> TomoSlabs.showProcessingNotice(model));
		TomoSlabs.refreshSlabsAsync(model);

		// once the notice is gone, each frame shows the maximum over itself and the next frame (the last one: itself)
		short[][] frames = (short[][]) model.getDicomInformation().getImageState().getPixelDataState()
				.getFramePixelData(false).getData3();
		ViewerHarness.waitFor(() -> {
			if (model.getViewportRendering().isBusy()) {
				return false;
			}
			for (int f = 0; f < 4; f++) {
				for (int i = 0; i < 64 * 64; i++) {
					int x = i % 64, y = i / 64;
					int max = Math.max(pixels.value(x, y, f), pixels.value(x, y, Math.min(f + 1, 3)));
					if (frames[f][i] != max) {
						return false;
					}
				}
			}
			return true;
		}, 20000);
		// the shown first frame: the right half now as bright as the second frame's
		BufferedImage after = viewer.paintViewport();
		int x = after.getWidth() * 5 / 8, y = after.getHeight() / 2;
		assertTrue((after.getRGB(x, y) & 0xFF) > (before.getRGB(x, y) & 0xFF));

		// as the viewer leaves it: the source frames back, one frame thick
		TomoSlabCache.getInstance().removeSlab(SERIES);
	}

	@Test
	void slabStepBackToOneFrameIsSentToConferencePeers() throws Exception {
		File file = ViewerHarness.slice(dir.toFile(), "MG", SERIES, 1, 4, (x, y, f) -> 200 + 100 * f);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, file);
		ImageViewportModel model = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class).getModel();
		TomoSlabVolume volume = TomoSlabCache.getInstance().getSlab(SERIES);
		// the slab thicknesses the viewer sends to the peers of a conference
		List<Integer> sent = new CopyOnWriteArrayList<>();
		NamedPropertyListener peers = new NamedPropertyListener() {
			@Override
			public void propertyChange(java.beans.PropertyChangeEvent event) {
				if (event instanceof ViewerBeanEvent
						&& ((ViewerBeanEvent) event).getType() == ViewerBeanEvent.EventType.TOMOSLAB_CHANGED) {
					sent.add(((TomoSlabChangeToSend) ((ViewerBeanEvent) event).getObjectToSend()).getNewSlab());
				}
			}

			@Override
			public String getName() {
				return "conference peers";
			}
		};
		EventRegistry.register(RVEventGroup.ViewerBean, peers);
		try {
			// the frames loaded, one step up to two frames, then back down to one
			SwingUtilities.invokeAndWait(() -> TomoSlabs.stepSlabsForViewport(model, 1));
			ViewerHarness.waitFor(() -> volume.getFitsInMemory() && !volume.isBusy(), 20000);
			SwingUtilities.invokeAndWait(() -> TomoSlabs.stepSlabsForViewport(model, 1));
			assertEquals(2, volume.getThickness());
			SwingUtilities.invokeAndWait(() -> TomoSlabs.stepSlabsForViewport(model, -1));
			assertEquals(1, volume.getThickness());
			assertEquals(1, (int) sent.get(sent.size() - 1));
		} finally {
			EventRegistry.unregister(RVEventGroup.ViewerBean, peers);
			TomoSlabCache.getInstance().removeSlab(SERIES);
		}
	}
}
