/*
 * Builds mouse position packets as viewer events and dispatches them. The send-prefixed builders
 * only create a MOUSE_POSITION event holding a CONTROL or DATA packet; nothing leaves until send()
 * hands the event to the event registry, so callers wrap each builder call in send().
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import com.fenvonor.jiveX.general.data.conference.objects.MouseInfoToSend;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.tools.control.log.Logger;

import java.util.Arrays;
import java.util.List;

public class MousePacketSender {

	private final Logger logger;

	MousePacketSender(final Logger logger) {
		super();
		this.logger = logger;
	}

	/**
	 * The period sent here becomes the replay period when a dispatcher handles this START packet.
	 */
	ViewerBeanEvent sendStart(final int replayPeriod) {
		final MouseInfoToSend packet = newControlPacket();
		packet.setAction("START");
		packet.setPeriod(replayPeriod);
		return wrapPacket(packet);
	}

	ViewerBeanEvent sendStop() {
		final MouseInfoToSend packet = newControlPacket();
		packet.setAction("STOP");
		return wrapPacket(packet);
	}

	ViewerBeanEvent sendSamples(final List<MousePositionState> samples) {
		final MouseInfoToSend packet = newDataPacket();
		packet.setContent(MousePositionCodec.encodeSamples(samples));
		return wrapPacket(packet);
	}

	/**
	 * One default sample, encoded as |0.0|0.0;, whose empty image UID makes the applier clear its
	 * marker.
	 */
	ViewerBeanEvent sendEmptyPosition() {
		return sendSamples(Arrays.asList(new MousePositionState()));
	}

	private MouseInfoToSend newControlPacket() {
		final MouseInfoToSend packet = new MouseInfoToSend();
		packet.setType("CONTROL");
		return packet;
	}

	private MouseInfoToSend newDataPacket() {
		final MouseInfoToSend packet = new MouseInfoToSend();
		packet.setType("DATA");
		return packet;
	}

	private ViewerBeanEvent wrapPacket(final MouseInfoToSend packet) {
		final ViewerBeanEvent event = new ViewerBeanEvent(ViewerBeanEvent.EventType.MOUSE_POSITION);
		event.setObjectToSend(packet);
		return event;
	}

	void send(final ViewerBeanEvent event) {
		logger.debug("Sending out {}.", event::getObjectToSend);
		EventRegistry.dispatch(event);
	}
}
