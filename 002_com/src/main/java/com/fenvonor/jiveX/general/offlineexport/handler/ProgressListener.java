package com.fenvonor.jiveX.general.offlineexport.handler;

/**
 * Marks a receiver of the progress of an offline export handler.
 */
public interface ProgressListener {

}
