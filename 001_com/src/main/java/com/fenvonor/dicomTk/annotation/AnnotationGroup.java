/*
 * Holds a numbered, labelled group of graphic annotations with one opacity and an optional color.
 * The annotations are kept twice: once in the order they were added, and once indexed by SOP
 * instance UID, so callers can fetch the annotations for one image. addAnnotation is the only
 * method here that fills both collections.
 */
package com.fenvonor.dicomTk.annotation;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class AnnotationGroup {
	private int number;
	private String label;
	private String description;

	private float opacity;
	private Color color;

	private Vector annotations = new Vector();
	// map SopInstanceUID to graphics vector
	private Hashtable annotationsByUid = new Hashtable();

	public AnnotationGroup(int number, String label, String description, float opacity) {
		this.number = number;
		this.label = label;
		this.description = description;
		this.opacity = opacity;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Vector getAnnotations() {
		return annotations;
	}

	/**
	 * Returns null, not an empty Vector, when no annotation with this UID was ever added.
	 */
	public Vector getAnnotationsByUid(String sopInstanceUid) {
		return (Vector) annotationsByUid.get(sopInstanceUid);
	}

	public void addAnnotation(GraphicAnnotation annotation) {
		annotations.add(annotation);
		String uid = annotation.getSopInstanceUid();
		// An annotation without a UID goes only into the ordered list, so it never shows up in
		// getAnnotationsByUid or hasAnnotationsFor.
		if (uid != null) {
			if (annotationsByUid.containsKey(uid))
				((Vector) annotationsByUid.get(uid)).add(annotation);
			else {
				Vector v = new Vector();
				v.add(annotation);
				annotationsByUid.put(uid, v);
			}
		}
	}

	public int getNumber() {
		return number;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public float getOpacity() {
		return opacity;
	}

	/**
	 * True as soon as one annotation with this UID has been added.
	 */
	public boolean hasAnnotationsFor(String uid) {
		return annotationsByUid.containsKey(uid);
	}
}
