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
		// The anchor is the label's position; its text box starts there (TextLabel.initRelativeBox).
		textLabel.setPosX(location[0]);
		textLabel.setPosY(location[1]);

		return textLabel;
	}

}
