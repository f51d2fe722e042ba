/*
 * A matrix toggle button whose inherited listener is built for TOGGLE_IMAGE_MATRIX. All other
 * arguments pass unchanged to ToggleMatrixButtonBase, so it registers in the General group when
 * constructed and unregisters in detach.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.events.SeriesMatrixButtonListener.SeriesMatrixEventType;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.util.List;

public class  ToggleImageMatrixButtonBase extends ToggleMatrixButtonBase {

  public ToggleImageMatrixButtonBase(final BaseAction basicAction, final List<String> listElements,
                                     final ResourceActionRegistry resources, final ButtonType buttonType) {
    super(basicAction, listElements, resources, buttonType, SeriesMatrixEventType.TOGGLE_IMAGE_MATRIX);

  }
}
