/*
 * Collects template additions and removals made during one edit session, then hands both sets to
 * the TemplateManager in a single call on save. toggleRemoved cancels a pending addition instead
 * of recording a removal, so a template added and removed in the same session leaves no trace. The
 * comparison helpers check an edited copy against its original field by field, and reset empties
 * both sets for the next session.
 */
package com.fenvonor.jiveX.viewer.components.annotation.template.editing;

import com.fenvonor.jiveX.viewer.components.template.TemplateManager;
import com.fenvonor.jiveX.viewer.components.template.model.Template;

import java.util.HashSet;
import java.util.Set;

public class AnnotationChanges {

	/**
	 * Both sets rely on Template's equals and hashCode, so a template counts as present only when
	 * it compares equal to an entry.
	 */
	Set<Template> addedAnnotations = new HashSet<>();
	Set<Template> removedAnnotations = new HashSet<>();

	private TemplateManager annotationStore;

	public AnnotationChanges(TemplateManager annotationStore) {
		this.annotationStore = annotationStore;
	}

	public void markAdded(Template t) {
		addedAnnotations.add(t);
	}

	public void toggleRemoved(Template t) {
		if (addedAnnotations.contains(t)) {
			addedAnnotations.remove(t);
		} else
			removedAnnotations.add(t);
	}

	public Template[] getAnnotations() {
		return annotationStore.getTemplates();
	}

	public void save() {
		// Both sets keep their contents after this call until reset runs.
		annotationStore.copyTemplates(addedAnnotations, removedAnnotations);
	}

	public void reset() {
		addedAnnotations.clear();
		removedAnnotations.clear();
	}


	public boolean isChanged(Template original, Template modified) {
		return !original.getText().equals(modified.getText()) ||
		       !original.getName().equals(modified.getName()) ||
		       !original.getVisibility().equals(modified.getVisibility());
	}

	public boolean isNameChanged(Template original, Template editedCopy) {
		return !editedCopy.getName().equals(original.getName());
	}


	public boolean isVisibilityChanged(Template original, Template editedCopy) {
		return !editedCopy.getVisibility().equals(original.getVisibility());
	}

	/** Checks the added templates first, then the template store. */
	public boolean isNameTaken(Template editedCopy) {
		// Because of the short-circuit, the store is not consulted when an added template already
		// matches.
		return matchesAdded(editedCopy) ||
		       annotationStore.saveTemplate(editedCopy);
	}

	private boolean matchesAdded(Template editedCopy) {
		// A clash needs the same visibility and the same name. For example, an added template with
		// the same name but another visibility does not count.
		return addedAnnotations.stream()
				.filter(added -> added.getVisibility().equals(editedCopy.getVisibility()))
				.anyMatch(added -> added.getName().equals(editedCopy.getName()));
	}
}
