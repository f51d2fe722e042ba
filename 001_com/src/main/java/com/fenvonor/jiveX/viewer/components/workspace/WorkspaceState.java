/*
 * Tracks which kinds of workspace content have changed: key images, result, presentation,
 * mammoshutter, image registration, screenshot series, CAD verification and study tags. Each
 * setter fires a PropertyChangeEvent to registered listeners, but only when the value really
 * changes. Most setters are also gated by an "allowed" or "enabled" flag, and setting those gates
 * fires nothing. isAnyChanged and isChangedAndEnabled sum the flags up for callers, and reset
 * clears them. The work-state flags at the end are only written here and fire no events.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesGenerator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.EventListenerList;

/**
 * Model of the WorkspaceView state.
 */
public class WorkspaceState {

    /**
     * Each constant is the property name of the event that the matching setter fires, so listeners
     * tell the changes apart by comparing getPropertyName() with these values.
     */
    public static final String KEY_IMAGES_CHANGED = "keyImagesChanged";

    public static final String PRESENTATION_CHANGED = "presentationChanged";

    public static final String STUDY_TAGS_CHANGED = "studyTagsChanged";

    public static final String KEYBINDING_CHANGED = "keybindingChanged";

    public static final String RESULT_CHANGED = "resultChanged";

    public static final String CHANGE_ENABLED = "changeEnabled";

    public static final String MAMMOSHUTTER_CHANGED = "PROP_MAMMOSHUTTER_CHANGED";

    public static final String IMAGE_REGISTRATION_CHANGED = "PROP_IMAGE_REGISTRATION_CHANGED";

    public static final String SCREENSHOT_SERIES_CHANGED = "PROP_SCREENSHOT_SERIES_CHANGED";

    public static final String CAD_VERIFICATION_CHANGED = "PROP_CAD_VERIFICATION_CHANGED";

    private boolean keyImages = false;

    private boolean result = false;

    private boolean presentation = false;

    private boolean mammoshutter = false;

    private boolean imageRegistration = false;

    private boolean screenshotSeries = false;

    private boolean cadVerification = false;

    private boolean studyTags = false;

    /**
     * Created on the first addPropertyChangeListener call; null means no listener was ever added,
     * and firePropertyChange then returns at once.
     */
    private EventListenerList listeners = null;

    private boolean changeEnabled = true;

    /**
     * Some gates start false: presentationAllowed explicitly, and keyImagesAllowed,
     * mammoshutterAllowed, resultAllowed and studyTagsAllowed by Java's default.
     * presentationLocked, imageRegistrationAllowed, screenshotSeriesAllowed, studyTagsEnabled and
     * cadAllowed start true. Changing a gate leaves the flag it guards as it is.
     */
    private boolean presentationAllowed = false;

    private boolean keyImagesAllowed;

    private boolean mammoshutterAllowed;

    private boolean resultAllowed;

    private boolean studyTagsAllowed;

    private boolean presentationLocked = true;

    private boolean imageRegistrationAllowed = true;

    private boolean screenshotSeriesAllowed = true;

    private boolean studyTagsEnabled = true;

    private boolean cadAllowed = true;

    /**
     * Work states of the workspace that its parts set: busy (a screenshot series is saved), a
     * refresh is required (the mamilla points changed), a save is in progress (a waveform
     * diagnosis is saved), change events are suppressed (while zooming).
     */
    private boolean busy = false;

    private boolean refreshRequired = false;

    private boolean saveInProgress = false;

    private boolean suppressed = false;

    public boolean getKeyImages() {
        return keyImages;
    }

    public void setKeyImages(boolean b) {
        boolean oldValue = keyImages;
        // Returning on an equal value means setting true twice fires one event, not two; the other
        // setters follow the same rule.
        if (oldValue == b) {
            return;
        }
        keyImages = b;
        firePropertyChange(new PropertyChangeEvent(this, KEY_IMAGES_CHANGED, Boolean.valueOf(oldValue),
                Boolean.valueOf(b)));
    }

    public boolean getResult() {
        return result;
    }

    /**
     * mammoshutter is not part of this check, so a workspace whose only change is the mammoshutter
     * reports false.
     */
    public boolean isAnyChanged() {
        return keyImages || result || presentation || imageRegistration || screenshotSeries || studyTags
                || cadVerification;
    }

    /**
     * True only if some flag counted by isAnyChanged is set and changeEnabled, which starts true,
     * has not been switched off.
     */
    public boolean isChangedAndEnabled() {
        return isAnyChanged() && getChangeEnabled();
    }

    public void setResult(boolean b) {
        boolean oldValue = result;
        if (oldValue == b) {
            return;
        }
        result = b;
        firePropertyChange(new PropertyChangeEvent(this, RESULT_CHANGED, Boolean.valueOf(oldValue),
                Boolean.valueOf(b)));
    }

    public boolean getPresentation() {
        return presentation;
    }

    /**
     * Example: with presentationAllowed at its default false,
     * updatePresentationIfPresentationAllowed(true) does nothing. After
     * setPresentationAllowed(true), the same call sets presentation and fires PRESENTATION_CHANGED
     * if it was false. The three methods below work the same way with their own gates.
     */
    public void updatePresentationIfPresentationAllowed(boolean value) {
        if (presentationAllowed) {
            setPresentation(value);
        }
    }

    public void updatePresentationIfResultAllowed(boolean value) {
        if (resultAllowed) {
            setPresentation(value);
        }
    }

    public void updatePresentationIfStudyTagsAllowed(boolean value) {
        if (studyTagsAllowed) {
            setPresentation(value);
        }
    }

    public void updatePresentationIfKeyImagesAllowed(boolean value) {
        if (keyImagesAllowed) {
            setPresentation(value);
        }
    }

    /**
     * With mammoshutterAllowed false, which is its default, every call is ignored, even one that
     * clears the flag.
     */
    public void setMammoshutter(boolean b) {
        if (mammoshutterAllowed) {
            boolean oldValue = mammoshutter;
            if (oldValue == b) {
                return;
            }
            mammoshutter = b;
            firePropertyChange(new PropertyChangeEvent(this, MAMMOSHUTTER_CHANGED, Boolean.valueOf(oldValue),
                    Boolean.valueOf(b)));
        }
    }

    public boolean getMammoshutter() {
        return mammoshutter;
    }

    public void setPresentation(boolean b) {
        boolean oldValue = presentation;
        if (oldValue == b) {
            return;
        }
        presentation = b;
        firePropertyChange(new PropertyChangeEvent(this, PRESENTATION_CHANGED, Boolean.valueOf(oldValue),
                Boolean.valueOf(b)));
    }

    public boolean getStudyTags() {
        return studyTags;
    }

    public void setStudyTags(boolean b) {
        // Gated by studyTagsEnabled, not studyTagsAllowed; studyTagsAllowed only gates
        // updatePresentationIfStudyTagsAllowed.
        if (isStudyTagsEnabled()) {
            boolean oldValue = studyTags;
            if (oldValue == b) {
                return;
            }
            studyTags = b;
            firePropertyChange(new PropertyChangeEvent(this, STUDY_TAGS_CHANGED, Boolean.valueOf(oldValue),
                    Boolean.valueOf(b)));
        }
    }

    public boolean isStudyTagsEnabled() {
        return studyTagsEnabled;
    }

    public void setStudyTagsEnabled(boolean studyTagsEnabled) {
        this.studyTagsEnabled = studyTagsEnabled;
    }

    /**
     * EventListenerList keeps duplicates, so a listener added twice is notified twice per event.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listeners == null) {
            listeners = new EventListenerList();
        }
        listeners.add(PropertyChangeListener.class, listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listeners != null) {
            listeners.remove(PropertyChangeListener.class, listener);
        }
    }

    /**
     * Not synchronized; listeners run on the caller's thread. getListenerList holds class/listener
     * pairs, and stepping back two at a time from the end notifies the last-added listener first.
     * EventListenerList swaps in a new array on add or remove, so a change made during
     * notification does not disturb this loop.
     */
    private void firePropertyChange(PropertyChangeEvent evt) {
        if (listeners == null) {
            return;
        }
        Object[] listenerArr = listeners.getListenerList();
        for (int i = listenerArr.length - 2; i >= 0; i -= 2) {
            if (listenerArr[i] == PropertyChangeListener.class) {
                ((PropertyChangeListener) listenerArr[i + 1]).propertyChange(evt);
            }
        }
    }

    /**
     * Fires at most eight events, one per flag that actually changes. A flag whose gate is off at
     * this point keeps its value, and isAnyChanged can still report it. The screenshot series
     * cache is cleared on every call, whatever the screenshot gate says.
     */
    public void reset() {
        setKeyImages(false);
        setResult(false);
        setPresentation(false);
        setMammoshutter(false);
        setStudyTags(false);
        setImageRegistration(false);
        setScreenshotSeries(false);
        ScreenshotSeriesGenerator.getInstance().clearSeriesCache();
        setCadVerification(false);
    }
    
    public boolean getChangeEnabled() {
        return changeEnabled;
    }

    /**
     * isChangedAndEnabled reads this flag; listeners get a CHANGE_ENABLED event only when it
     * flips.
     */
    public void setChangeEnabled(boolean changeEnabled) {
        boolean oldChangeEnabled = this.changeEnabled;
        if (oldChangeEnabled == changeEnabled) {
            return;
        }
        this.changeEnabled = changeEnabled;
        firePropertyChange(new PropertyChangeEvent(this, CHANGE_ENABLED, Boolean.valueOf(oldChangeEnabled),
                Boolean.valueOf(changeEnabled)));
    }

    public boolean getPresentationAllowed() {
        return presentationAllowed;
    }

    public void setPresentationAllowed(boolean presentationAllowed) {
        this.presentationAllowed = presentationAllowed;
    }

    public boolean getKeyImagesAllowed() {
        return keyImagesAllowed;
    }

    public void setKeyImagesAllowed(boolean keyImagesAllowed) {
        this.keyImagesAllowed = keyImagesAllowed;
    }

    public boolean getMammoshutterAllowed() {
        return mammoshutterAllowed;
    }

    public void setMammoshutterAllowed(boolean mammoshutterAllowed) {
        this.mammoshutterAllowed = mammoshutterAllowed;
    }

    public boolean getResultAllowed() {
        return resultAllowed;
    }

    public void setResultAllowed(boolean resultAllowed) {
        this.resultAllowed = resultAllowed;
    }

    public boolean getStudyTagsAllowed() {
        return studyTagsAllowed;
    }

    public void setStudyTagsAllowed(boolean studyTagsAllowed) {
        this.studyTagsAllowed = studyTagsAllowed;
    }

    /**
     * presentationLocked starts true, so until it is set to false this behaves like a plain
     * setPresentation.
     */
    public void updatePresentationIfLocked(boolean b) {
        if (presentationLocked) {
            setPresentation(b);
        }
    }

    public boolean isPresentationLocked() {
        return presentationLocked;
    }

    public void setPresentationLocked(boolean presentationIsLocked) {
        this.presentationLocked = presentationIsLocked;
    }

    public void setImageRegistrationAllowed(boolean imageRegistrationAllowed) {
        this.imageRegistrationAllowed = imageRegistrationAllowed;
    }

    /**
     * Gated like setMammoshutter, but imageRegistrationAllowed starts true; the screenshot series
     * and CAD verification setters below follow the same pattern with their own gates.
     */
    public void setImageRegistration(boolean b) {
        if (imageRegistrationAllowed) {
            boolean oldValue = imageRegistration;
            if (oldValue == b) {
                return;
            }
            imageRegistration = b;
            firePropertyChange(new PropertyChangeEvent(this, IMAGE_REGISTRATION_CHANGED, Boolean.valueOf(oldValue),
                    Boolean.valueOf(b)));
        }
    }

    public boolean getImageRegistration() {
        return imageRegistration;
    }

    public void setScreenshotSeries(boolean b) {
        if (screenshotSeriesAllowed) {
            boolean oldValue = screenshotSeries;
            if (oldValue == b) {
                return;
            }
            screenshotSeries = b;
            firePropertyChange(new PropertyChangeEvent(this, SCREENSHOT_SERIES_CHANGED, Boolean.valueOf(oldValue),
                    Boolean.valueOf(b)));
        }
    }

    public boolean getScreenshotSeries() {
        return screenshotSeries;
    }
    
    public boolean getCadVerification() {
        return cadVerification;
    }
    
    public void setCadVerification(boolean b) {
        if (cadAllowed) {
            boolean oldValue = cadVerification;
            if (oldValue == b) {
                return;
            }
            cadVerification = b;
            firePropertyChange(new PropertyChangeEvent(this, CAD_VERIFICATION_CHANGED, Boolean.valueOf(oldValue),
                    Boolean.valueOf(b)));
        }
    }
    
    public void setCadAllowed(boolean cadAllowed) {
        this.cadAllowed = cadAllowed;
    }
    
    public boolean getCadAllowed() {
        return cadAllowed;
    }

    /**
     * These four setters store the value without firing an event, so listeners are not told when
     * the work state changes.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setRefreshRequired(boolean refreshRequired) {
        this.refreshRequired = refreshRequired;
    }

    public void setSaveInProgress(boolean saveInProgress) {
        this.saveInProgress = saveInProgress;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
