/*
 * Callback that receives a frame index together with that frame's raw bytes.
 */
package com.fenvonor.integration;

public interface FrameListener {
    void onFrame(int index, byte[] data);
}
