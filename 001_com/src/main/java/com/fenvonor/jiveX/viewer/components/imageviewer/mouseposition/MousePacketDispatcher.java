/*
 * Routes incoming mouse info packets to the position service: CONTROL packets start or stop
 * reception, and DATA packets carry encoded samples that are decoded and queued. Unknown types or
 * actions are only logged.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import com.fenvonor.jiveX.general.data.conference.objects.MouseInfoToSend;
import com.fenvonor.tools.control.log.Logger;

public class MousePacketDispatcher {

	private final Logger logger;
	private final MousePositionService exchange;

	MousePacketDispatcher(final Logger logger, final MousePositionService exchange) {
		super();
		this.logger = logger;
		this.exchange = exchange;
	}

	public void dispatch(final MouseInfoToSend packet) {
		logger.debug("Received new mouse info packet: {}", packet::toString);
		switch (packet.getType()) {
			case "CONTROL":
				handleControl(packet);
				break;
			case "DATA":
				handleData(packet.getContent());
				break;
			default:
				logger.debug("Unknown packet type: {}", packet.getType());
				break;
		}
	}

	private void handleControl(final MouseInfoToSend packet) {
		switch (packet.getAction()) {
			case "START":
				startReception(packet.getPeriod());
				break;
			case "STOP":
				stopReception();
				break;
			default:
				logger.debug("Unknown control action: {}", packet.getAction());
				break;
		}
	}

	private void startReception(final int replayPeriod) {
		// The timeout is a hundred replay periods, e.g. a 100 ms period gives 10000 ms, the same
		// as the receiver's defaults.
		exchange.startReception(replayPeriod, 100 * replayPeriod);
	}

	private void stopReception() {
		exchange.stopReception();
	}

	/**
	 * The payload must be in the codec's uid|x|y; format.
	 */
	private void handleData(final String payload) {
		exchange.applySamples(MousePositionCodec.decodeSamples(payload));
	}
}
