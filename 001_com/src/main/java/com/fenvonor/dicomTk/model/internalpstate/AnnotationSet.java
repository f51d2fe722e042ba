/*
 * Groups annotations into one set, kept in two lists: graphic objects and text labels.
 * addAnnotation sorts each item into a list by its runtime type. getAll and streamAll present both
 * lists with graphics first, then texts. Setting the hidden flag pushes it down to the selectable,
 * drawable and editable flags of the current members only, so items added later keep their own
 * flags. The set links to a PresentationState2 and carries a name and an index, which start as
 * null and -1; all of these take part in equals and hashCode.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class AnnotationSet implements Cloneable {
    private ArrayList<AbstractGraphicObject> graphics;
    private boolean hidden;
    private String name;
    private PresentationState2 presentationState;
    private ArrayList<TextLabel> texts;
    private int index;

    public AnnotationSet() {
        this.presentationState = null;
        this.texts = new ArrayList<>();
        this.graphics = new ArrayList<>();
        this.name = null;
        this.hidden = false;
        this.index = -1;
    }

    public AnnotationSet(PresentationState2 pstate) {
        this.texts = new ArrayList<>();
        this.graphics = new ArrayList<>();
        this.name = null;
        this.hidden = false;
        this.index = -1;
        this.presentationState = pstate;
    }

    public PresentationState2 getPresentationState() {
        return this.presentationState;
    }

    public void setPresentationState(PresentationState2 pstate) {
        this.presentationState = pstate;
    }

    public TextLabel firstText() {
        return !this.texts.isEmpty() ? this.texts.get(0) : null;
    }

    public void addAnnotation(Annotation anno) {
        // Anything that is not an AbstractGraphicObject is cast to TextLabel, so any other
        // Annotation type throws ClassCastException here.
        if (anno instanceof AbstractGraphicObject) {
            this.graphics.add((AbstractGraphicObject) anno);
        } else {
            this.texts.add((TextLabel) anno);
        }
    }

    public AbstractGraphicObject firstGraphic() {
        return !this.graphics.isEmpty() ? this.graphics.get(0) : null;
    }

    public boolean hasGraphics() {
        return !this.graphics.isEmpty();
    }

    /**
     * Returns the internal list itself, so changes made through it alter this set and its equals
     * and hashCode results.
     */
    public List<AbstractGraphicObject> getGraphics() {
        return this.graphics;
    }

    public boolean hasTexts() {
        return !this.texts.isEmpty();
    }

    public boolean isEmpty() {
        return this.texts.isEmpty() && this.graphics.isEmpty();
    }

    /**
     * Like getGraphics, this is the internal list, not a copy.
     */
    public List<TextLabel> getTexts() {
        return this.texts;
    }

    /**
     * Builds a new list on each call, graphics before texts, so callers can add to or remove from
     * it without touching the set; the elements themselves are shared.
     */
    public List<Annotation> getAll() {
        List<Annotation> all = new ArrayList<>();
        all.addAll(this.graphics);
        all.addAll(this.texts);
        return all;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * Hiding clears, and showing sets, all three interaction flags on each current member; for
     * example, setHidden(true) makes every item unselectable, undrawable and uneditable.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;

        for (Annotation a : getAll()) {
            a.setSelectable(!hidden);
            a.setDrawable(!hidden);
            a.setEditable(!hidden);
        }
    }

    /**
     * super.clone leaves the copy sharing the name and presentation state, while both lists are
     * rebuilt from element clones so the copy's annotations can change on their own; if cloning
     * fails, null is returned.
     */
    public Object clone() {
        try {
            AnnotationSet res = (AnnotationSet) super.clone();
            res.hidden = this.hidden;
            res.index = this.index;
            res.texts = new ArrayList<>();
            this.texts.forEach(a -> res.texts.add((TextLabel )a.clone()));
            res.graphics = new ArrayList<>();
            this.graphics.forEach(a -> res.graphics.add((AbstractGraphicObject) a.clone()));
            return res;
        } catch (CloneNotSupportedException e) {
        }

        return null;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Mixes all six fields, including list contents, so changing any of them changes the hash; a
     * set must not be changed while it is used as a hash key.
     */
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = 31 * result + this.index;
        result = 31 * result + (this.presentationState == null ? 0 : this.presentationState.hashCode());
        result = 31 * result + (this.graphics == null ? 0 : this.graphics.hashCode());
        result = 31 * result + (this.hidden ? 1231 : 1237);
        result = 31 * result + (this.name == null ? 0 : this.name.hashCode());
        result = 31 * result + (this.texts == null ? 0 : this.texts.hashCode());
        return result;
    }

    /**
     * Equality needs the same class and equal index, presentation state, hidden flag and name,
     * plus lists holding equal elements in the same order.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            AnnotationSet other = (AnnotationSet) obj;
            if (this.index != other.index) {
                return false;
            } else {
                if (!this.equalsNullSafe(this.presentationState, other.presentationState)) {
                    return false;
                } else {
                    if (!this.equalsNullSafe(this.graphics, other.graphics)) {
                        return false;
                    } else if (this.hidden != other.hidden) {
                        return false;
                    } else {
                        if (!this.equalsNullSafe(this.name, other.name)) {
                            return false;
                        } else {
                            return this.equalsNullSafe(this.texts, other.texts);
                        }
                    }
                }
            }
        }
    }

    private boolean equalsNullSafe(Object obj1, Object obj2) {
        if (obj1 == null) {
            if (obj2 != null) {
                return false;
            }
        } else if (!obj1.equals(obj2)) {
            return false;
        }

        return true;
    }

    /**
     * TextLabel is tested first; List.remove drops only the first element equal to a, and any
     * other Annotation type yields false.
     */
    public boolean removeAnnotation(Annotation a) {
        boolean hasRemoved = false;
        if (a instanceof TextLabel) {
            hasRemoved = this.texts.remove(a);
        } else if (a instanceof AbstractGraphicObject) {
            hasRemoved = this.graphics.remove(a);
        }

        return hasRemoved;
    }

    /**
     * Lazy counterpart of getAll with the same order; it reads the live lists, so they must not
     * change while the stream is being consumed.
     */
    public Stream<Annotation> streamAll() {
        return Stream.concat(this.graphics.stream(), this.texts.stream());
    }
}
