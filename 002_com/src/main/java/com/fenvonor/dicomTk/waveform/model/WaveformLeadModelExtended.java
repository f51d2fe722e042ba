/*
 * Holds the drawing data for one waveform lead. Each of the main trace and the rhythm trace has
 * Double coordinate arrays with their own min and max Y, int X and float Y pixel arrays, a start
 * pixel position and a list of pacemaker points; the model also keeps an inversion flag and a copy
 * of the current lead pixel data. Callers fill the model through setters and read it back through
 * getters. The primitive pixel arrays are copied on the way in and out, while the Double arrays,
 * Points and pacemaker lists are stored and returned as the same instances. clone builds a new
 * instance field by field through the setters, and equals and hashCode compare every field by
 * content.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.resources.WaveformResources;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The {@code WaveformLeadModelExtended} is the extended data model class for
 * the data of one waveform lead. It provides an interface method to access the
 * data.
 * 
 * It also holds data that is scaled in regard to the panel height and panel
 * width, which is used to draw the lead pixel data onto a component.
 *
 */
public class WaveformLeadModelExtended implements IWaveformLeadModelExtended, WaveformResources, WaveformConstants, Cloneable {

	/**
	 * Used only in clone, to report a CloneNotSupportedException from super.clone.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	// scaled values for panel width and panel height
	private Double[] scaledLeadX;
	private Double[] scaledLeadY;

	/**
	 * Stored as given: nothing in this class derives them from scaledLeadY, so a caller that
	 * replaces the Y array has to set these too.
	 */
	private float scaledLeadMinY;
	private float scaledLeadMaxY;

	/**
	 * Rhythm-trace counterparts of the main-trace fields above, held and copied the same way.
	 */
	private Double[] scaledRhythmLeadX;
	private Double[] scaledRhythmLeadY;
	private float scaledRhythmLeadMinY;
	private float scaledRhythmLeadMaxY;


	/**
	 * Both start positions begin as a Point at (0,0) rather than null, but the setters accept
	 * null, and clone, equals and hashCode all handle a null Point.
	 */
	private boolean isLeadInverted = false;
	private Point leadStartPixelPosition = new Point();
	private Point rhythmLeadStartPixelPosition = new Point();

	/**
	 * The pixel arrays stay null until a setter receives a non-null array; the length getters
	 * dereference them without a check.
	 */
	private float[] currentLeadPixelData = null;
	private int[] scaledLeadPixelDataX = null;
	private float[] scaledLeadPixelDataY = null;
	/**
	 * The pacemaker lists are kept by reference, so a caller that changes the list it passed in
	 * also changes this model and its hash.
	 */
	private List<Point2D.Double> scaledPacemaker;

	private int[] rhythmLeadPixelDataX = null;
	private float[] rhythmLeadPixelDataY = null;
	private List<Point2D.Double> rhythmPacemaker;

	/**
	 * Package private constructor to limit access to instantiate the data model
	 * class.
	 */
	WaveformLeadModelExtended() {
		super();
	}

	@Override
	public int getCurrentLeadPixelDataLength() {
		// Throws NullPointerException while currentLeadPixelData has never been set to a non-null
		// array.
		return currentLeadPixelData.length;
	}

	@Override
	public int getScaledLeadPixelDataXLength() {
		// use pixel data array X first if it is not null
		if (scaledLeadPixelDataX != null) {
			// The pixel X array wins when present; otherwise the length of scaledLeadX is used,
			// and 0 when both are null. Example: pixel X null and scaledLeadX of length 500 gives
			// 500.
			return scaledLeadPixelDataX.length;
		}
		// else use the scaled lead X values
		if (scaledLeadX != null) {
			return scaledLeadX.length;
		}
		return 0;
	}

	@Override
	public int getScaledLeadPixelDataYLength() {
		// Unlike the X length, this has no fallback and no null check, so it throws
		// NullPointerException until a Y pixel array is set.
		return scaledLeadPixelDataY.length;
	}

	@Override
	public int getRhythmLeadPixelDataXLength() {
		// Throws NullPointerException until a rhythm X pixel array is set; the same holds for the
		// rhythm Y length below.
		return rhythmLeadPixelDataX.length;
	}

	@Override
	public int getRhythmLeadPixelDataYLength() {
		return rhythmLeadPixelDataY.length;
	}

	@Override
	public Double[] getScaledLeadX() {
		// Returns the stored array itself, so writes into it change this model, its equality and
		// its hash.
		return scaledLeadX;
	}

	@Override
	public Double[] getScaledLeadY() {
		return scaledLeadY;
	}

	@Override
	public float getScaledLeadMinY() {
		return scaledLeadMinY;
	}

	@Override
	public float getScaledLeadMaxY() {
		return scaledLeadMaxY;
	}

	@Override
	public boolean isLeadInverted() {
		return isLeadInverted;
	}

	@Override
	public Point getLeadStartPixelPosition() {
		// The live Point is returned; moving it moves the stored start position.
		return leadStartPixelPosition;
	}

	@Override
	public Point getRhythmLeadStartPixelPosition() {
		return rhythmLeadStartPixelPosition;
	}

	@Override
	public float[] getCurrentLeadPixelData() {
		// check first for null before cloning the data
		if (currentLeadPixelData != null) {
			// return a copy of the array
			float[] copyData = new float[currentLeadPixelData.length];
			// The caller gets its own array, so edits to the result never reach the stored data.
			System.arraycopy(currentLeadPixelData, 0, copyData, 0,
					currentLeadPixelData.length);
			return copyData;
		}
		return null;
	}

	@Override
	public int[] getScaledLeadPixelDataX() {
		// check first for null before cloning the data
		if (scaledLeadPixelDataX != null) {
			// return a copy of the array
			int[] copyData = new int[scaledLeadPixelDataX.length];
			System.arraycopy(scaledLeadPixelDataX, 0, copyData, 0,
					scaledLeadPixelDataX.length);
			return copyData;
		}
		return null;
	}

	@Override
	public float[] getScaledLeadPixelDataY() {
		// check first for null before cloning the data
		if (scaledLeadPixelDataY != null) {
			// return a copy of the array
			float[] copyData = new float[scaledLeadPixelDataY.length];
			System.arraycopy(scaledLeadPixelDataY, 0, copyData, 0,
					scaledLeadPixelDataY.length);
			return copyData;
		}
		return null;
	}

	@Override
	public int[] getRhythmLeadPixelDataX() {
		// check first for null before cloning the data
		if (rhythmLeadPixelDataX != null) {
			// return a copy of the array
			int[] copyData = new int[rhythmLeadPixelDataX.length];
			System.arraycopy(rhythmLeadPixelDataX, 0, copyData, 0,
					rhythmLeadPixelDataX.length);
			return copyData;
		}
		return null;
	}

	@Override
	public float[] getRhythmLeadPixelDataY() {
		// check first for null before cloning the data
		if (rhythmLeadPixelDataY != null) {
			// return a copy of the array
			float[] copyData = new float[rhythmLeadPixelDataY.length];
			System.arraycopy(rhythmLeadPixelDataY, 0, copyData, 0,
					rhythmLeadPixelDataY.length);
			return copyData;
		}
		return null;
	}

	@Override
	public void setLeadInverted(boolean isLeadInverted) {
		// Only stored here; nothing in this class flips any coordinates when the flag changes.
		this.isLeadInverted = isLeadInverted;
	}

	@Override
	public void setScaledLeadX(Double[] scaledLeadX) {
		this.scaledLeadX = scaledLeadX;
	}

	@Override
	public void setScaledLeadY(Double[] scaledLeadY) {
		this.scaledLeadY = scaledLeadY;
	}

	@Override
	public void setScaledLeadMinY(float scaledLeadMinY) {
		this.scaledLeadMinY = scaledLeadMinY;
	}

	@Override
	public void setScaledLeadMaxY(float scaledLeadMaxY) {
		this.scaledLeadMaxY = scaledLeadMaxY;
	}

	@Override
	public void setLeadStartPixelPosition(Point leadStartPixelPosition) {
		this.leadStartPixelPosition = leadStartPixelPosition;
	}

	@Override
	public void setRhythmLeadStartPixelPosition(Point rhythmLeadStartPixelPosition) {
		this.rhythmLeadStartPixelPosition = rhythmLeadStartPixelPosition;
	}

	@Override
	public void setCurrentLeadPixelData(float[] currentLeadPixelData) {
		// do not clone data if it is null
		if (currentLeadPixelData != null) {
			// A null argument is ignored and the previous array is kept, so these setters cannot
			// clear a pixel array back to null.
			float[] copyData = new float[currentLeadPixelData.length];
			System.arraycopy(currentLeadPixelData, 0, copyData, 0, currentLeadPixelData.length);
			this.currentLeadPixelData = copyData;
		}
	}

	@Override
	public void setScaledLeadPixelDataX(int[] scaledLeadPixelDataX) {
		// do not clone data if it is null
		if (scaledLeadPixelDataX != null) {
			int[] copyData = new int[scaledLeadPixelDataX.length];
			System.arraycopy(scaledLeadPixelDataX, 0, copyData, 0, scaledLeadPixelDataX.length);
			this.scaledLeadPixelDataX = copyData;
		}
	}

	@Override
	public void setScaledLeadPixelDataY(float[] scaledLeadPixelDataY) {
		// do not clone data if it is null
		if (scaledLeadPixelDataY != null) {
			float[] copyData = new float[scaledLeadPixelDataY.length];
			System.arraycopy(scaledLeadPixelDataY, 0, copyData, 0, scaledLeadPixelDataY.length);
			this.scaledLeadPixelDataY = copyData;
		}
	}

	@Override
	public void setRhythmLeadPixelDataX(int[] rhythmLeadPixelDataX) {
		// do not clone data if it is null
		if (rhythmLeadPixelDataX != null) {
			int[] copyData = new int[rhythmLeadPixelDataX.length];
			System.arraycopy(rhythmLeadPixelDataX, 0, copyData, 0, rhythmLeadPixelDataX.length);
			this.rhythmLeadPixelDataX = copyData;
		}
	}

	@Override
	public void setRhythmLeadPixelDataY(float[] rhythmLeadPixelDataY) {
		// do not clone data if it is null
		if (rhythmLeadPixelDataY != null) {
			float[] copyData = new float[rhythmLeadPixelDataY.length];
			System.arraycopy(rhythmLeadPixelDataY, 0, copyData, 0, rhythmLeadPixelDataY.length);
			this.rhythmLeadPixelDataY = copyData;
		}
	}

	@Override
	public Double[] getScaledRhythmLeadX() {
	    // Returned without copying, like the main-trace Double arrays.
	    return scaledRhythmLeadX;
	}

	@Override
	public Double[] getScaledRhythmLeadY() {
	    return scaledRhythmLeadY;
	}

	@Override
    public float getScaledRyhthmLeadMinY() {
	    return scaledRhythmLeadMinY;
	}

	@Override
    public float getScaledRyhthmLeadMaxY() {
	    return scaledRhythmLeadMaxY;
	}

	@Override
	public void setScaledRhythmLeadX(Double[] scaledRhythmLeadX) {
	    this.scaledRhythmLeadX = scaledRhythmLeadX;
	}

	@Override
	public void setScaledRhythmLeadY(Double[] scaledRhythmLeadY) {
	    this.scaledRhythmLeadY = scaledRhythmLeadY;
	}

	@Override
	public void setScaledRhythmLeadMinY(float scaledRhythmLeadMinY) {
	    this.scaledRhythmLeadMinY = scaledRhythmLeadMinY;
	}

	@Override
	public void setScaledRhythmLeadMaxY(float scaledRhythmLeadMaxY) {
	    this.scaledRhythmLeadMaxY = scaledRhythmLeadMaxY;
	}

	@Override
	public IWaveformLeadModelExtended clone() {
		try {
			// The result of super.clone() is not used; the copy is built from a new instance and
			// setters. Since the class implements Cloneable, Object.clone does not throw here.
			super.clone();
			IWaveformLeadModelExtended clone = new WaveformLeadModelExtended();
			// The getter, the clone helper and the setter each copy the array, so the clone's data
			// is independent of this instance.
			clone.setCurrentLeadPixelData(clone(getCurrentLeadPixelData()));
			clone.setLeadInverted(isLeadInverted);
			// When this position is null the clone keeps its default (0,0) Point, so in that case
			// the clone is not equal to its source.
			if (leadStartPixelPosition != null) {
			    clone.setLeadStartPixelPosition((Point) leadStartPixelPosition.clone());
			}
			clone.setRhythmLeadPixelDataX(clone(getRhythmLeadPixelDataX()));
			clone.setRhythmLeadPixelDataY(clone(getRhythmLeadPixelDataY()));
			if (rhythmLeadStartPixelPosition != null) {
			    clone.setRhythmLeadStartPixelPosition((Point) rhythmLeadStartPixelPosition.clone());
			}
			clone.setScaledLeadMaxY(scaledLeadMaxY);
			clone.setScaledLeadMinY(scaledLeadMinY);
			clone.setScaledLeadPixelDataX(clone(getScaledLeadPixelDataX()));
            clone.setScaledLeadPixelDataY(clone(getScaledLeadPixelDataY()));
			// The array copy is shallow, but Double elements are immutable, so source and clone do
			// not share any state through these arrays.
			if (getScaledLeadX() != null) {
				clone.setScaledLeadX(getScaledLeadX().clone());
			}
			if (getScaledLeadY() != null) {
				clone.setScaledLeadY(getScaledLeadY().clone());
			}
			if (scaledPacemaker != null) {
				// Copies the list but not its elements: the mutable Point2D.Double pacemaker
				// points are shared between source and clone.
				clone.setScaledPacemaker(scaledPacemaker.stream().collect(Collectors.toList()));
			}
			clone.setScaledRhythmLeadMaxY(scaledRhythmLeadMaxY);
			clone.setScaledRhythmLeadMinY(scaledRhythmLeadMinY);
			if (scaledRhythmLeadX != null) {
				clone.setScaledRhythmLeadX(scaledRhythmLeadX.clone());
			}
			if (scaledRhythmLeadY != null) {
				clone.setScaledRhythmLeadY(scaledRhythmLeadY.clone());
			}
			if (rhythmPacemaker != null) {
				clone.setRhythmPacemaker(rhythmPacemaker.stream().collect(Collectors.toList()));
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			logger.error("Cloning of data model class not supported.", e);
		}
		// Reached only if the CloneNotSupportedException above was caught and logged.
		return null;
	}

	/**
	 * Both helpers return a new array with the same contents, and return null for null input.
	 */
	private float[] clone(float[] src) {
        // check first for null before cloning the data
        if (src != null) {
            float[] dst = new float[src.length];
            System.arraycopy(src, 0, dst, 0, src.length);
            return dst;
        }
        return null;
	}

	private int[] clone(int[] src) {
        // check first for null before cloning the data
        if (src != null) {
            int[] dst = new int[src.length];
            System.arraycopy(src, 0, dst, 0, src.length);
            return dst;
        }
        return null;
	}

	@Override
	public List<Point2D.Double> getScaledPacemaker() {
		// Returns the live list, so additions by the caller change this model's hash and equality.
		return scaledPacemaker;
	}

	@Override
	public void setScaledPacemaker(List<Point2D.Double> scaledPacemaker) {
		this.scaledPacemaker = scaledPacemaker;
	}

	@Override
	public List<Point2D.Double> getRhythmPacemaker() {
		return rhythmPacemaker;
	}

	@Override
	public void setRhythmPacemaker(List<Point2D.Double> rhythmPacemaker) {
		this.rhythmPacemaker = rhythmPacemaker;
	}

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode hashes by content and gives 0 for a null array, which matches the
        // Arrays.equals checks in equals.
        result = prime * result + Arrays.hashCode(currentLeadPixelData);
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (isLeadInverted ? 1231 : 1237);
        result = prime * result + ((leadStartPixelPosition == null) ? 0 : leadStartPixelPosition.hashCode());
        result = prime * result + Arrays.hashCode(rhythmLeadPixelDataX);
        result = prime * result + Arrays.hashCode(rhythmLeadPixelDataY);
        result = prime * result + ((rhythmLeadStartPixelPosition == null) ? 0 : rhythmLeadStartPixelPosition.hashCode());
        // Hashing the raw float bits matches the bit comparison in equals, so 0.0f and -0.0f hash
        // differently and NaN hashes the same as NaN.
        result = prime * result + Float.floatToIntBits(scaledLeadMaxY);
        result = prime * result + Float.floatToIntBits(scaledLeadMinY);
        result = prime * result + Arrays.hashCode(scaledLeadPixelDataX);
        result = prime * result + Arrays.hashCode(scaledLeadPixelDataY);
        result = prime * result + Arrays.hashCode(scaledLeadX);
        result = prime * result + Arrays.hashCode(scaledLeadY);
        result = prime * result + ((scaledPacemaker == null) ? 0 : scaledPacemaker.hashCode());
        result = prime * result + ((rhythmPacemaker == null) ? 0 : rhythmPacemaker.hashCode());
        result = prime * result + Float.floatToIntBits(scaledRhythmLeadMaxY);
        result = prime * result + Float.floatToIntBits(scaledRhythmLeadMinY);
        result = prime * result + Arrays.hashCode(scaledRhythmLeadX);
        result = prime * result + Arrays.hashCode(scaledRhythmLeadY);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so an instance of a subclass is never equal to an instance of
        // this class.
        if (getClass() != obj.getClass())
            return false;
        WaveformLeadModelExtended other = (WaveformLeadModelExtended) obj;
        if (!Arrays.equals(currentLeadPixelData, other.currentLeadPixelData))
            return false;
        if (isLeadInverted != other.isLeadInverted)
            return false;
        if (leadStartPixelPosition == null) {
            if (other.leadStartPixelPosition != null)
                return false;
        } else if (!leadStartPixelPosition.equals(other.leadStartPixelPosition))
            return false;
        if (!Arrays.equals(rhythmLeadPixelDataX, other.rhythmLeadPixelDataX))
            return false;
        if (!Arrays.equals(rhythmLeadPixelDataY, other.rhythmLeadPixelDataY))
            return false;
        if (rhythmLeadStartPixelPosition == null) {
            if (other.rhythmLeadStartPixelPosition != null)
                return false;
        } else if (!rhythmLeadStartPixelPosition.equals(other.rhythmLeadStartPixelPosition))
            return false;
        // Comparing bits instead of using == makes NaN equal NaN and makes 0.0f differ from -0.0f.
        if (Float.floatToIntBits(scaledLeadMaxY) != Float.floatToIntBits(other.scaledLeadMaxY))
            return false;
        if (Float.floatToIntBits(scaledLeadMinY) != Float.floatToIntBits(other.scaledLeadMinY))
            return false;
        if (!Arrays.equals(scaledLeadPixelDataX, other.scaledLeadPixelDataX))
            return false;
        if (!Arrays.equals(scaledLeadPixelDataY, other.scaledLeadPixelDataY))
            return false;
        // For Double[] arrays, Arrays.equals compares the elements with Double.equals, so null
        // elements match only null.
        if (!Arrays.equals(scaledLeadX, other.scaledLeadX))
            return false;
        if (!Arrays.equals(scaledLeadY, other.scaledLeadY))
            return false;
        if (scaledPacemaker == null) {
            if (other.scaledPacemaker != null)
                return false;
        } else if (!scaledPacemaker.equals(other.scaledPacemaker))
            return false;
        if (rhythmPacemaker == null) {
            if (other.rhythmPacemaker != null)
                return false;
        } else if (!rhythmPacemaker.equals(other.rhythmPacemaker))
            return false;
        if (Float.floatToIntBits(scaledRhythmLeadMaxY) != Float.floatToIntBits(other.scaledRhythmLeadMaxY))
            return false;
        if (Float.floatToIntBits(scaledRhythmLeadMinY) != Float.floatToIntBits(other.scaledRhythmLeadMinY))
            return false;
        if (!Arrays.equals(scaledRhythmLeadX, other.scaledRhythmLeadX))
            return false;
        if (!Arrays.equals(scaledRhythmLeadY, other.scaledRhythmLeadY))
            return false;
        return true;
    }

}
