package com.fenvonor.jiveX.viewer.components.workspace;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * The windows a workspace shows its viewers in besides its main window: the fullscreen frames. A
 * frame is registered when it is made, and the frame showing the viewer is cleared when the viewer
 * returns to the workspace.
 */
public class WindowHolder {

	private final Frames frames = new Frames();

	public Frames getFrames() {
		return frames;
	}

	/**
	 * The holder of the frame that shows the workspace's viewer in fullscreen.
	 */
	public Frames getFrameHolder() {
		return frames;
	}

	/**
	 * The registered frames and the one showing the viewer now (null while none).
	 */
	public static class Frames {

		private final List<JFrame> registered = new ArrayList<JFrame>();

		private JFrame frame = null;

		/**
		 * Registers the frame once; it becomes the frame showing the viewer.
		 */
		public void register(JFrame newFrame) {
			if (!registered.contains(newFrame)) {
				registered.add(newFrame);
			}
			frame = newFrame;
		}

		public void setFrame(JFrame newFrame) {
			frame = newFrame;
		}
	}
}
