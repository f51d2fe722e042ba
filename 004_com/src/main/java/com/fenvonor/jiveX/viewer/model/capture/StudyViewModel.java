package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.registration.Registration;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.vecmath.Point3d;

/**
 * Contains display information about a study.
 */
public class StudyViewModel {
	/** version string or null */
    private String version = null;

    /** name of the client application or null */
    private String clientName = null;

    /** server name or null */
	private String serverName = null;
    private String serverAddress = null;

    /** names of the display layouts */
    private String[] layoutNames = null;
    private Layout layout = null;
    // layout slots and their respective displayed references
    private Vector<ViewportModel> slots =
                                     new Vector<ViewportModel>();

    /**
     * Indicates whether the study is displayed.
     */
    private boolean active = false;

	// ---------------------- study parameters --------------------------------

    private int pageSize = 10;
    private int columnCount = 2;
    private boolean syncScroll = false;
    /**
     * For this and the other Boolean fields, null is a third state beside true and false. Unboxing
     * a null value throws NullPointerException.
     */
    private Boolean rotated = null;
    private boolean mirrorEnabled = false;

    // series display boundaries
    private String firstUid = null;
    private String lastUid = null;

    // image descriptions per view
    private Vector<ImageSnapshot> leftImages =
            new Vector<ImageSnapshot>();
    private Vector<ImageSnapshot> rightImages =
            new Vector<ImageSnapshot>();
    private Vector<ImageSnapshot> topImages =
            new Vector<ImageSnapshot>();
    private Vector<ImageSnapshot> frontImages =
            new Vector<ImageSnapshot>();
    private Vector<ImageSnapshot> backImages =
            new Vector<ImageSnapshot>();
    private Vector<ImageSnapshot> otherImages =
            new Vector<ImageSnapshot>();
    private Vector<InstanceReference> instanceRefs =
			new Vector<InstanceReference>();

    private Boolean flipped = null;
    private boolean mirrored = false;
    private boolean inverted = false;

	private boolean ready = false;

	/** registrations (empty by default) */
	private ArrayList<Registration> registrations =
			new ArrayList<Registration>();

	// ----------- general rendering parameters ------------

	private Boolean autoWindow = null;
	private Boolean smoothing = null;
	private Boolean interpolate = null;
	private Boolean showEdges = null;
	private Boolean showBorders = null;
	private Boolean showMarkers = null;
	/**
	 * This raw table is filled only through setParameter, so its values are Strings. Hashtable
	 * rejects null names and values.
	 */
	private Hashtable parameters = new Hashtable();

	// --------------- ruler specific rendering parameters -------------

	private Boolean showRuler = null;
	private ArrayList<Point3d> points = null;

	// ------------- current image and workspace display parameters ------------

	/** position index in the image list */
	private int currentIndex = 0;

	// ------------------------------- public methods ------------------------

	/**
	 * Sets the names of the display layouts.
	 */
    public void setLayoutNames(String[] value) {
        layoutNames = value;
    }

	/**
	 * Returns the names of the display layouts or null.
	 */
	public String[] getLayoutNames() {
		return layoutNames;
	}

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout value) {
        this.layout = value;
    }

	/**
     * Returns the view port model for the specified index.
     */
    public ViewportModel getSlot(int index) {
        // Throws for an index outside 0 to getSlotCount() - 1. An entry may itself be null.
        return slots.get(index);
    }

    public int getSlotCount() {
        return slots.size();
    }

     /**
     * Adds a view port model to the collection, can be <code>null</code>.
     */
    public void addSlot(ViewportModel value) {
        slots.add(value);
    }

    /**
     * Indicates whether the study is or should be displayed.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets whether the study is displayed.
     */
    public void setActive(boolean value) {
        active = value;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int value) {
        pageSize = value;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int value) {
        columnCount = value;
    }

	/**
	 * Indicates whether scrolling is synchronized.
	 */
	public boolean isSyncScroll() {
        return syncScroll;
    }

	/**
	 * Sets the sync scroll flag.
	 */
    public void setSyncScroll(boolean value) {
        this.syncScroll = value;
    }

	/**
     * Returns the uid of the first series of a series selection.
     */
    public String getFirstUid() {
        return firstUid;
    }

    public String getLastUid() {
        return lastUid;
    }

	/**
     * Sets the uids for the first and last series to include into the display.
     */
    public void setBounds(String first, String last) {
        this.firstUid = first;
        this.lastUid = last;
    }

    /**
     * Returns the image description list for the specified view.
     */
    public Vector<ImageSnapshot> getFrontImages() {
        // This and the other image list getters return the live vectors, so changes made by
        // callers alter this model.
        return frontImages;
    }

    public Vector<ImageSnapshot> getLeftImages() {
        return leftImages;
    }

    public Vector<ImageSnapshot> getRightImages() {
        return rightImages;
    }

    public Vector<ImageSnapshot> getTopImages() {
        return topImages;
    }

    public Vector<ImageSnapshot> getBackImages() {
        return backImages;
    }

    public Vector<ImageSnapshot> getOtherImages() {
        return otherImages;
    }

	/**
	 * Returns the instance references.
	 */
    public Vector<InstanceReference> getInstanceRefs() {
        return instanceRefs;
    }

    public Boolean getRotated() {
        return rotated;
    }

    public void setRotated(Boolean value) {
        this.rotated = value;
    }

    /**
     * Reads mirrorEnabled, which is separate from the mirrored field behind isFlipped.
     */
    public boolean isMirrored() {
        return mirrorEnabled;
    }

    public void setMirrored(boolean value) {
        this.mirrorEnabled = value;
    }

    public Boolean getFlipped() {
        return flipped;
    }

	public void setFlipped(Boolean value) {
        this.flipped = value;
    }


    // ---- rendering parameters -------------------

    /**
	 * Indicates whether the image is flipped.
	 */
    public boolean isFlipped() {
        // Returns the mirrored field, which only setFlippedFlag sets. It is independent of the
        // Boolean used by getFlipped and setFlipped.
        return this.mirrored;
    }

    public void setFlippedFlag(boolean value) {
		this.mirrored = value;
    }

    public boolean isInverted() {
        return this.inverted;
    }

    public void setInverted(boolean value) {
        this.inverted = value;
    }

	/**
	 * May replace the default empty list with null.
	 */
	public void setRegistrations(ArrayList<Registration> value) {
		registrations = value;
	}

	public ArrayList<Registration> getRegistrations() {
		return registrations;
	}

	// -------------------------- communication units --------------------------
	public String getServerName() {
		return serverName;
	}

	public void setServerName(String name) {
		serverName = name;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String text) {
		serverAddress = text;
	}

	public String getVersion() {
		return version;
	}

    /**
     * Returns the version as an <code>int</code>
     * (for example 1.3.0 -> 130) and used for comparison or -1 (if not set).
     */
    public int getVersionNumber() {
        if (version == null)
            return -1;
        else {
            String text = (new VisusVersionString(version)).toString();
            // Example: text "1.3.0" gives "130", which is 130. "1.3" gives "13", padded to "130".
            // "1.12.4" gives "1124", cut to "112". Only one zero is added, so "1" gives 10. Any
            // non-digit left after removing the dots makes parseInt throw NumberFormatException.
            text = text.replace(".", "");
            if (text.length() < 3)
                text = text + "0";
            else if (text.length() > 3)
                text = text.substring(0, 3);
            return Integer.parseInt(text);
        }
    }

	public void setVersion(String value) {
		version = value;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String value) {
		clientName = value;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean value) {
		ready = value;
	}

	public Boolean getAutoWindow() {
		return autoWindow;
	}

	public void setAutoWindow(Boolean value) {
		autoWindow = value;
	}

	public Boolean getSmoothing() {
		return smoothing;
	}

	public void setSmoothing(Boolean value) {
		smoothing = value;
	}

	public Boolean getInterpolate() {
		return interpolate;
	}

	public void setInterpolate(Boolean value) {
		interpolate = value;
	}

	public Boolean getShowEdges() {
		return showEdges;
	}

	public void setShowEdges(Boolean value) {
		showEdges = value;
	}

	public Boolean getShowBorders() {
		return showBorders;
	}

	public void setShowBorders(Boolean value) {
		showBorders = value;
	}

	public Boolean getShowMarkers() {
		return showMarkers;
	}

	public void setShowMarkers(Boolean value) {
		showMarkers = value;
	}

	/**
	 * Returns a parameter as a <code>String</code>. If no matching
	 * parameter is found an asterisk <code>"*"</code> is returned (used as
	 * a wildcard).
	 */
	public String getParameter(String name) {
		// A name that is absent yields "*". A null name throws NullPointerException.
		if (parameters.get(name) != null)
			return (String)parameters.get(name);
		else
			return "*";
	}

	/**
	 * Sets a parameter.
	 * @param name name of the parameter.
	 * @param value the new parameter value.
	 */
	public void setParameter(String name, String value) {
		// Hashtable.put throws NullPointerException for a null name or value, so a parameter
		// cannot be cleared this way.
		parameters.put(name, value);
	}

	public Boolean getShowRuler() {
		return showRuler;
	}

	public void setShowRuler(Boolean value) {
		showRuler = value;
	}

	/**
	 * Null by default, unlike registrations, which starts as an empty list.
	 */
	public ArrayList<Point3d> getPoints() {
		return points;
	}

	public void setPoints(ArrayList<Point3d> points) {
		this.points = points;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * The value is not checked against any list size.
	 */
	public void setCurrentIndex(int value) {
		currentIndex = value;
	}

}
