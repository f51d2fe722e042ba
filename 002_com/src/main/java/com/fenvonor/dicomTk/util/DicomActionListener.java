/*
 * Callback contract for receiving each DicomActionEvent produced by an action.
 */
package com.fenvonor.dicomTk.util;

import java.util.EventListener;

public interface DicomActionListener extends EventListener {
	void dicomActionPerformed(DicomActionEvent event);
}
