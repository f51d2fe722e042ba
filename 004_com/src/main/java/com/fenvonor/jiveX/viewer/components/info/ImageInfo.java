/*
 * Holds the viewer's display state (a base text, pixel position and pixel value strings, the DICOM
 * window, the current image, loaded and expected image counts and a hanging protocol) and reports
 * changes to registered PropertyChangeListener objects under the names in PropertyNames. Each
 * setter writes its field and then calls the synchronized firePropertyChange, which walks the
 * listener list. The image count methods pass their work to
 * SwingComponentUtils.invokeLaterIfNeeded as a Runnable, so their events are fired inside that
 * Runnable. For setImageCount and setImageCounts the field writes happen there too.
 */
package com.fenvonor.jiveX.viewer.components.info;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.event.EventListenerList;

/*
 * Contains the information from the imageViewer, which can be displayed on different views.
 */
public class ImageInfo {
    /**
     * Stays null until the first listener is added; remove and fire treat null as having no
     * listeners.
     */
    private EventListenerList listeners       = null;
    private String            text            = " ";
    private String            pixelPosition   = " ";
    private String            pixelInformation = " ";
    /**
     * Written by setDicomWindow, which setImage also calls.
     */
    private DicomWindow       dicomWindow;
    /**
     * The loaded count, compared with numberOfExpectedImages to get a percentage; an expected
     * count of zero means loading counts as complete.
     */
    int numberOfImages;
    int numberOfExpectedImages;
    private DicomImage            image;

    private String hangingProtocol = " ";

    /**
     * Only stored and returned here; no event is fired when it changes.
     */
    private boolean enabled = false;

    public ImageInfo() {
    }

    /**
     * The addXXX and removeXXX methods are used to add and remove the listeners.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        // The list is created on first use, so an ImageInfo that never gets listeners never
        // allocates one.
        if (listeners == null)
            listeners = new EventListenerList();
        listeners.add(PropertyChangeListener.class, listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listeners == null)
            return;
        listeners.remove(PropertyChangeListener.class, listener);
    }

    /**
     * This method fires event to listeners.
     */
    private synchronized void firePropertyChange(PropertyChangeEvent e) {
        if (listeners == null)
            return;

        // EventListenerList stores flat pairs of listener class and listener, so the walk starts
        // at length-2 and steps by 2, reading the instance at i+1.
        Object[] listenerList = listeners.getListenerList();
        // Process the listeners last to first, notifying those that are interested in this event.
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == PropertyChangeListener.class)
                ((PropertyChangeListener) listenerList[i + 1]).propertyChange(e);
        }
    }

    /**
     * Get base text.
     */
    public String getText() {
        return text;
    }

    /**
     * Set the base text and fires an event.
     */
    public void setText(String newText) {
        String oldText = text;
        text = newText;
        // Listeners are called directly rather than through PropertyChangeSupport, so the event is
        // delivered even when newText equals the old text.
        firePropertyChange(new PropertyChangeEvent(this, PropertyNames.PROPERTY_TEXT, oldText, newText));
    }

    /**
     * Set pixel position (column, row) and fires an event.
     */
    public void setPixelPosition(int col, int row) {
        // For example col 12 and row 5 give "X:12 Y:5"; the old value is null, so every call
        // reaches the listeners.
        pixelPosition = "X:" + col + " Y:" + row;
        firePropertyChange(new PropertyChangeEvent(this, PropertyNames.PROPERTY_PIXEL_POSITION, null, pixelPosition));
    }

    /**
     * Sets pixel position (x y z) and fires an event.
     */
    public void setPixelPosition3D(double col, double row, double frame) {
        // The pattern keeps two decimals and at least one integer digit, so 3.14159 becomes "3.14"
        // and 0.5 becomes "0.50".
        DecimalFormat format = new DecimalFormat("##0.00");
        pixelPosition = "X: " + format.format(col) + " Y: " + format.format(row) + " Z: " + format.format(frame);
        // DecimalFormat uses the default locale's decimal separator, so a comma locale yields
        // "3,14"; the pattern has no grouping, so only decimal separators are turned into dots.
        pixelPosition = pixelPosition.replaceAll(",", ".");
        firePropertyChange(new PropertyChangeEvent(this, PropertyNames.PROPERTY_PIXEL_POSITION, null, pixelPosition));
    }

    public void setHangingProtocol(String hangingProtocol) {
        this.hangingProtocol = hangingProtocol;
        firePropertyChange(new PropertyChangeEvent(this, PropertyNames.PROPERTY_HANGING_PROTOCOL, null, this.hangingProtocol));
    }

    public String getHangingProtocol() {
        return hangingProtocol;
    }

    /**
     * Get pixel position.
     */
    public String getPixelPosition() {
        return pixelPosition;
    }

    /**
     * Sets the text to empty and passes the previous text as the old value.
     */
    public void clearPixelInformation() {
        String oldInfo = this.pixelInformation;
        this.pixelInformation = "";
        firePropertyChange(new PropertyChangeEvent(this, PropertyNames.PROPERTY_PIXEL_INFORMATION, oldInfo, this.pixelInformation));
    }

    /**
     * Set pixel information (text or value)
     */
    public void setPixelInformation(boolean isColorImage, int val, int pval) {
        final String pixelText = "       ";
        String newInfo;
        if (isColorImage) {
            // The hex string is upper-cased and left-padded to six digits, then split into pairs;
            // for example val 65408 gives "FF80", padded to "00FF80", shown as "rgb(00,FF,80)".
            String hexText = Integer.toHexString(val).toUpperCase();
            while (hexText.length() < 6) {
                hexText = "0" + hexText;
            }
            newInfo = "rgb(" + hexText.substring(0, 2) + "," + hexText.substring(2, 4) + "," + hexText.substring(4, 6) + ")";
        } else {
            // A negative pval means only val is shown; val 120 with pval 40 gives "120/40", with
            // pval -1 gives "120".
            if (pval >= 0) {
                newInfo = val + "/" + pval;
            } else {
                newInfo = val + "";
            }
        }
        String oldInfo = this.pixelInformation;
        this.pixelInformation = newInfo;
        firePropertyChange(new PropertyChangeEvent(this, PropertyNames.PROPERTY_PIXEL_INFORMATION, oldInfo, this.pixelInformation));
    }

    /**
     * Set pixel information (text or value)
     */
    public void setPixelInformation(double val, String pixelMode) {
        final String pixelText = "       ";
        String unit = "";

        // Only these four modes add a unit suffix; any other value, including null, leaves the
        // number bare.
        if ("SUVBW".equals(pixelMode)) {
            unit = " SUVbw"; //$NON-NLS-1$
        } else if ("SUVBSA".equals(pixelMode)) {
            unit = " SUVbsa"; //$NON-NLS-1$
        } else if ("SUVLBM".equals(pixelMode)) {
            unit = " SUVlbm"; //$NON-NLS-1$
        } else if ("SUVPHILIPS".equals(pixelMode)) {
            unit = " SUV"; //$NON-NLS-1$
        }

        // Rounds to three decimals: 2.34567 times 1000 rounds to 2346, divided by 1000d gives
        // 2.346, shown as "2.346 SUVbw" in SUVBW mode; Double.toString keeps at least one decimal,
        // so 2 shows as "2.0".
        String newInfo = "" + Math.round(val * 1000) / 1000d + unit; //$NON-NLS-1$
        String oldInfo = pixelInformation;
        pixelInformation = newInfo;
        firePropertyChange(new PropertyChangeEvent(this, PropertyNames.PROPERTY_PIXEL_INFORMATION, oldInfo, pixelInformation));
    }

    /**
     * Get pixel information.
     */
    public String getPixelInformation() {
        return pixelInformation;
    }

    /**
     * Get the dicom window.
     */
    public DicomWindow getDicomWindow() {
        return dicomWindow;
    }

    /**
     * Set the dicom window.
     */
    public void setDicomWindow(DicomWindow window) {
        dicomWindow = window;
        // The old value is null, so the event is fired even if the same window is set again.
        firePropertyChange(new PropertyChangeEvent(this, PropertyNames.PROPERTY_DICOM_WINDOW, null, window));
    }

    /**
     * Get the number of images which are already loaded.
     */
    public final int getNumberOfImages() {
        return numberOfImages;
    }

    /**
     * Get the loaded percent.
     */
    public final int getLoadedPercent() {
        // Returning 100 when nothing is expected avoids a division by zero.
        if (numberOfExpectedImages == 0) {
            return 100;
        }
        // Integer division truncates; 7 loaded of 30 expected gives 700/30 = 23.
        return numberOfImages * 100 / numberOfExpectedImages;
    }

    /**
     * Increases the number of loaded images.
     */
    public void incrementImageCount() {
        // The count is raised at once on the calling thread; an event follows only when the
        // whole-number percentage changes, e.g. with 300 expected, going from 2 to 3 images moves
        // 0 to 1 and fires.
        numberOfImages++;
        int oldPercentage = 100;
        int numberOfPercentage = 100;
        // With no expected count both percentages stay 100, so incrementing never fires an event.
        if (numberOfExpectedImages != 0) {
            oldPercentage = (numberOfImages - 1) * 100 / numberOfExpectedImages;
            numberOfPercentage = numberOfImages * 100 / numberOfExpectedImages;
        }
        if (oldPercentage != numberOfPercentage) {
            SwingComponentUtils.invokeLaterIfNeeded(new Runnable() {
                public void run() {
                    PropertyChangeEvent e = new PropertyChangeEvent(ImageInfo.this, PropertyNames.PROPERTY_IMAGES, null, null);
                    firePropertyChange(e);
                }
            });
        }
    }

    /**
     * Set the number of loaded images.
     */
    public void setImageCount(final int numberOfImages) {
        // Both the comparison and the assignment run inside the Runnable, so the field keeps its
        // old value until it runs, and no event fires for an unchanged count.
        SwingComponentUtils.invokeLaterIfNeeded(new Runnable() {
            public void run() {
                if (ImageInfo.this.numberOfImages != numberOfImages) {
                    ImageInfo.this.numberOfImages = numberOfImages;
                    PropertyChangeEvent e = new PropertyChangeEvent(ImageInfo.this, PropertyNames.PROPERTY_IMAGES, null, null);
                    firePropertyChange(e);
                }
            }
        });
    }

    /**
     * Get expected images.
     */
    public int getExpectedImages() {
        return numberOfExpectedImages;
    }

    /**
     * Set the number of expected and already loaded images.
     */
    public void setImageCounts(final int expectedImages, final int numberOfImages) {
        SwingComponentUtils.invokeLaterIfNeeded(new Runnable() {
            public void run() {
                // The loaded count is always assigned, but the event fires only when the expected
                // count changes.
                ImageInfo.this.numberOfImages = numberOfImages;
                if (numberOfExpectedImages != expectedImages) {
                    numberOfExpectedImages = expectedImages;
                    PropertyChangeEvent e = new PropertyChangeEvent(ImageInfo.this, PropertyNames.PROPERTY_IMAGES, null, null);
                    firePropertyChange(e);
                }
            }
        });
    }

    /**
     * Reset the text and images.
     */
    public void reset() {
        // Writes the fields directly and fires one PROPERTY_ALL event with null values;
        // dicomWindow, image, hangingProtocol and enabled are left as they were.
        text = "";
        pixelPosition = "";
        pixelInformation = "";
        numberOfExpectedImages = 0;
        numberOfImages = 0;
        firePropertyChange(new PropertyChangeEvent(this, PropertyNames.PROPERTY_ALL, null, null));
    }

    public void setImage(DicomImage image) {
        this.image = image;

        // The window is read through the image's state, so image must be non-null; the event comes
        // from setDicomWindow after the image is stored.
        setDicomWindow(image.getImageState().getDicomImage().getWindow());
    }

    public DicomImage getImage() {
        return image;
    }

    /**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
