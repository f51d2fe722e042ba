/*
 * Builds an event in the ViewerBean event group that reports an annotation being moved or resized,
 * identified by its label and able to carry start, end and current points. The constructor issues
 * the send before it returns, so the point setters can only change the object after that send.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.awt.geom.Point2D;

public class PerfusionAnnotationEvent extends RVEvent<PerfusionAnnotationEvent.PerfusionAnnotationEventType> {

	/**
	 * Annotation event types.
	 */
	public enum PerfusionAnnotationEventType implements RVEventType {
		ANNOTATION_MOVED,
		ANNOTATION_RESIZED
	}

	private Point2D.Double start;
	private Point2D.Double end;
	private Point2D.Double current;
	private String label;

	public PerfusionAnnotationEvent(PerfusionAnnotationEventType type, final Object source, String label) {
		super(RVEventGroup.ViewerBean, type);
		this.setSource(source);
		this.setLabel(label);
		// Called last, after source and label are set; start, end and current are still null at
		// this point.
		sendImmediately();
	}

	public Point2D.Double getStart() {
		return start;
	}

	public void setStart(Point2D.Double start) {
		this.start = start;
	}

	public Point2D.Double getEnd() {
		return end;
	}

	public void setEnd(Point2D.Double end) {
		this.end = end;
	}

	public Point2D.Double getCurrent() {
		return current;
	}

	public void setCurrent(Point2D.Double current) {
		this.current = current;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
