package com.fenvonor.jiveX.general.offlineexport.handler;

import com.fenvonor.jiveX.processor.offlineexport.handler.HandlerException;

/**
 * The user aborted the work of an offline export handler (e.g. declined to erase a medium).
 */
public class AbortHandlerException extends HandlerException {

	private static final long serialVersionUID = -3316520994107437127L;

}
