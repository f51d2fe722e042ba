/*
 * Callback contract: onTargetChanged receives a ViewTarget pairing a viewer with its type.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import java.util.EventListener;

public interface WorkspaceTargetListener extends EventListener {

  void onTargetChanged(ViewTarget viewTarget) ;

}
