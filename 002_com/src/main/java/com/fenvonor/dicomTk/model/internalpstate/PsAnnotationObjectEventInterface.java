package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.event.InputEvent;

// Diese Klasse dient zur Weiterleitung von augenblicklich gueltigen
// InputEvents an PsAnnotationObjects
public interface PsAnnotationObjectEventInterface
{

	/**
	 * Passes the input event currently in effect to the annotation.
	 */
	public abstract void setInputEvent(InputEvent e);
}
