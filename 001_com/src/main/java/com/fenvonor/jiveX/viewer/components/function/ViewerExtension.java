package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.viewer.components.function.interaction.InteractionModes;

/**
 * The extensions of a viewer's state that the viewing sections use: its interaction modes and the
 * synchronization of the report view with the shown images.
 */
public class ViewerExtension {

	private final Interaction interaction = new Interaction();

	private final ReportSync reportSync = new ReportSync();

	public Interaction getInteraction() {
		return interaction;
	}

	public ReportSync getReportSync() {
		return reportSync;
	}

	/**
	 * The interaction part of the extension.
	 */
	public static class Interaction {

		private final InteractionModes interactionModes = new InteractionModes();

		public InteractionModes getInteractionModes() {
			return interactionModes;
		}
	}

	/**
	 * Whether the report view follows the images shown in the viewer.
	 */
	public static class ReportSync {

		private boolean enabled = false;

		public boolean isEnabled() {
			return enabled;
		}
	}
}
