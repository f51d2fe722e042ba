/*
 * Groups the text and graphic annotation objects that share one graphic layer, together with the
 * source SOP instance UID and the frame they apply to. addAnnotation sorts objects into two lists
 * by type, and removeAnnotation takes them out again. The getters hand out the live lists, while
 * getAllGraphicAndTextObjects and stream present graphic objects first, then text. setLocked
 * pushes one flag onto every object held at that moment. clone builds new lists of cloned elements
 * but keeps the same layer.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class GraphicAnnotation implements Cloneable {
	private GraphicLayer graphicLayer = null;
	private ArrayList<TextObject> textObject = new ArrayList<>();
	private ArrayList<GraphicObject> graphicObject = new ArrayList<>();
	private String sourceSopInstanceUID = null;
	private boolean locked = false;
	/**
	 * Starts at -1; clone, equals and hashCode carry it like any other value.
	 */
	private int frame = -1;
	
	public GraphicAnnotation() {
		super();
	}

	public GraphicAnnotation(GraphicLayer graphicLayer) {
		super();
		this.graphicLayer = graphicLayer;
	}

	public GraphicLayer getGraphicLayer() {
		return graphicLayer;
	}

	public void setGraphicLayer(GraphicLayer graphicLayer) {
		this.graphicLayer = graphicLayer;
	}

	public TextObject getFirstTextObject() {
		if (!textObject.isEmpty()) {
			return textObject.get(0);
		}

		return null;
	}
	
	/**
	 * A null argument fails the instanceof test, passes the cast and is added to the text list;
	 * any other type that is neither kind throws ClassCastException.
	 */
	public void addAnnotation(PsAnnotationObject o) {
		if (o instanceof GraphicObject) {
			graphicObject.add((GraphicObject) o);
		}
		else {
			textObject.add((TextObject) o);
		}
	}
	
	public GraphicObject getFirstGraphicObject() {
		if (!graphicObject.isEmpty()) {
			return graphicObject.get(0);
		}
		
		return null;
	}

	public boolean hasGraphicObjects() {
		return !graphicObject.isEmpty();
	}
	
	/**
	 * Returns the internal list itself, so a caller's additions and removals change this
	 * annotation.
	 */
	public List<GraphicObject> getGraphicObjects() {
		return graphicObject;
	}
	
	/**
	 * The number of graphic objects, as getGraphicObjects().size().
	 */
	public int getOverlayCount() {
		return getGraphicObjects().size();
	}

	/**
	 * The graphic object at the index, as getGraphicObjects().get(index).
	 */
	public GraphicObject getOverlay(int index) {
		return getGraphicObjects().get(index);
	}

	public boolean hasTextObjects() {
		return !textObject.isEmpty();
	}
	public boolean isEmpty() {
		return (textObject.isEmpty() && graphicObject.isEmpty());
	}
	
	public List<TextObject> getTextObjects() {
		return textObject;
	}

	/**
	 * Builds a new list on each call, so changing it does not reach this annotation, though its
	 * elements are the same objects.
	 */
	public List<PsAnnotationObject> getAllGraphicAndTextObjects() {
		var all = new ArrayList<PsAnnotationObject>();
		all.addAll(graphicObject);
		all.addAll(textObject);

		return all;
	}
	
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Only objects present now are visited, so objects added later keep whatever flags they had;
	 * unlocking sets all three flags back to true.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		
		for (var psao : getAllGraphicAndTextObjects()) {
				psao.setMoveable(!locked);
				psao.setResizable(!locked);
				psao.setRemoveable(!locked);
		}
	}
	
	@Override
	public Object clone() {
		try {
			// super.clone copies every field shallowly, so graphicLayer and sourceSopInstanceUID
			// stay shared with the original; the lists are replaced below so the copy holds its
			// own element clones.
			var other = (GraphicAnnotation) super.clone();
			
			other.locked = locked;
			other.frame = frame;

			other.textObject = new ArrayList<>();
			textObject.forEach(text -> other.textObject.add((TextObject)text.clone()));
			other.graphicObject = new ArrayList<>();
			graphicObject.forEach(annot -> other.graphicObject.add((GraphicObject)annot.clone()));
			
			return other;
		}
		catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public int getFrame() {
		return frame;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public String getSourceSopInstanceUID() {
		return sourceSopInstanceUID;
	}

	public void setSourceSopInstanceUID(String sourceSopInstanceUID) {
		this.sourceSopInstanceUID = sourceSopInstanceUID;
	}

	/**
	 * Uses the same six fields as equals, so equal annotations hash alike; the list hashes depend
	 * on element order and on each element's hashCode.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + frame;
		result = prime * result + ((graphicLayer == null) ? 0 : graphicLayer.hashCode());
		result = prime * result + ((graphicObject == null) ? 0 : graphicObject.hashCode());
		result = prime * result + (locked ? 1231 : 1237);
		result = prime * result + ((sourceSopInstanceUID == null) ? 0 : sourceSopInstanceUID.hashCode());
		result = prime * result + ((textObject == null) ? 0 : textObject.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GraphicAnnotation other = (GraphicAnnotation) obj;
		if (frame != other.frame)
			return false;
		if (!equals(graphicLayer, other.graphicLayer))
			return false;
		if (!equals(graphicObject, other.graphicObject))
			return false;
		if (locked != other.locked)
			return false;
		if (!equals(sourceSopInstanceUID, other.sourceSopInstanceUID))
			return false;
		if (!equals(textObject, other.textObject))
			return false;
		return true;
	}
	
	/**
	 * Two nulls count as equal, null against non-null does not, and otherwise s1.equals decides.
	 */
	private boolean equals(Object s1, Object s2) {
		if (s1 == null) {
			if (s2 != null) {
				return false;
			}
		}
		else if (!s1.equals(s2)) {
			return false;
		}
		return true;
	}

	/**
	 * ArrayList.remove(Object) drops only the first element equal to the argument; null or any
	 * other type leaves both lists unchanged and returns false.
	 */
	public boolean removeAnnotation(PsAnnotationObject object) {
		var annotationRemoved = false;
		
		if (object instanceof TextObject) {
			annotationRemoved = textObject.remove((TextObject)object);
		}
		else if (object instanceof GraphicObject) {
			annotationRemoved = graphicObject.remove((GraphicObject)object);
		}

		return annotationRemoved;
	}
	
	/**
	 * Lazy view over the live lists, graphic objects first; changing a list while the stream is
	 * consumed may throw ConcurrentModificationException.
	 */
	public Stream<PsAnnotationObject> stream() {
			return Stream.concat(graphicObject.stream(), textObject.stream());
	}
}
