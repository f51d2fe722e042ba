/*
 * Runs on its own thread, started by ObjectRegistry.clearAll when the pool reports a pending
 * buffer reset: it waits the pool's configured time, then resets the native container and clears
 * the reset flag.
 */
package com.fenvonor.jiveX.viewer.model.registry;

import com.fenvonor.jiveX.viewer.components.volumerendering.NativeBufferPool;

class RegistryCleanupTask implements Runnable {

    final ObjectRegistry registry;

    RegistryCleanupTask(ObjectRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(NativeBufferPool.getResetMemoryWaitingTime());
        } catch (InterruptedException ex) {
        }
        // An interrupted sleep is ignored and falls through to here, so the reset then happens at
        // once.
        NativeBufferPool.getInstance().resetNativeContainer();
        NativeBufferPool.setBufferReset(false);
    }
}
