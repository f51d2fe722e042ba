package com.fenvonor.jiveX.viewer.features.graphic;

import com.fenvonor.dicomTk.model.internalpstate.ConfirmRejectIconObject;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;

public class TextGraphicFactory {

	/**
	 * location needs at least two values; anchor and text origin start at the same spot, and the
	 * result is a ConfirmRejectIconObject.
	 */
	public TextLabel createText(String text, double[] location) {

		ConfirmRejectIconObject textLabel = new ConfirmRejectIconObject();
		textLabel.setText(text);
		// Second point is texts origin. Can be used to modify text position.
		textLabel.setAnchorX(location[0]);
		textLabel.setAnchorY(location[1]);
		textLabel.setTextX(location[0]);
		textLabel.setTextY(location[1]);

		return textLabel;
	}

}
