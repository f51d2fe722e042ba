/*
 * Callback for objects notified with an OrientationEvent when an orientation changes.
 */
package com.fenvonor.dicomTk.model.imagestate;

import java.util.EventListener;

public interface OrientationListener extends EventListener {

    public void orientationChanged( OrientationEvent evt );

}
