package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;

import javax.swing.BoundedRangeModel;

/**
 * The timeline of the viewer's cine playback, as the function panel manager holds it: its layout (the
 * frames laid out on it and the range marked in them), the model of its speed slider and the controller
 * that scrolls the shown image along it. All three work on the models of the function panels' cine
 * context.
 */
public class TimelineController {

	private final CineContext cineContext;

	private final TimelineLayout layout = new TimelineLayout();

	private final SliderModel sliderModel = new SliderModel();

	private final ScrollController scrollController = new ScrollController();

	public TimelineController(CineContext cineContext) {
		this.cineContext = cineContext;
	}

	public TimelineLayout getLayout() {
		return layout;
	}

	public SliderModel getSliderModel() {
		return sliderModel;
	}

	public ScrollController getScrollController() {
		return scrollController;
	}

	/**
	 * The frames laid out on the timeline (the range of the frame position) and the range marked in them.
	 */
	public class TimelineLayout {

		/**
		 * Lays out no frames: the frame range and the marked range are empty, as before any image is shown.
		 */
		public void reset() {
			cineContext.getFrameModel().setRangeProperties(0, 0, 0, 0, false);
			cineContext.getRangeModel().setRangeProperties(0, 0, 0, 0, false);
		}
	}

	/**
	 * The model of the timeline's speed slider, in frames per second.
	 */
	public class SliderModel {

		/**
		 * Back to the default frame rate the slider starts at.
		 */
		public void reset() {
			cineContext.getSpeedModel().setValue(ViewerConstants.DEFAULT_FRAME_RATE);
		}
	}

	/**
	 * Scrolls the shown image along the timeline: the frame position, which the cine context shows in the
	 * displayed viewport while its panel drives that viewport.
	 */
	public class ScrollController {

		/**
		 * Back to the first frame of the timeline.
		 */
		public void reset() {
			BoundedRangeModel frames = cineContext.getFrameModel();
			frames.setValue(frames.getMinimum());
		}

		/**
		 * Frees the scrolling: the cine panel drives the focused viewport again, so a frame position set
		 * while nothing plays is shown there.
		 */
		public void unlock() {
			cineContext.refreshFocus();
		}
	}
}
