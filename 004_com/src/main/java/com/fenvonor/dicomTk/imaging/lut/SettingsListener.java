/*
 * Callback that SharpenSettings invokes with no arguments after its values or radius change.
 */
package com.fenvonor.dicomTk.imaging.lut;

import java.util.EventListener;

/**************************************************************************************/

public interface SettingsListener extends EventListener
{
    void onSettingsChanged();
}
