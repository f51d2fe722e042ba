package com.fenvonor.dicomTk.imaging.clahe;

/**
 * Image translation transform is used to represent a translation by dx and dy,
 * in horizontal and vertical directions respectively.
 */
public class Translation extends Transform {
    /** Horizontal translation. */
    double dx;

    /** Vertical translation. */
    double dy;

    /** Constructor.
     */
    public Translation(double dx, double dy){
        // Offsets are stored as given. The fields are package-private, so other classes in this
        // package can change them without the setters.
        this.dx=dx;
        this.dy=dy;
    }

    /** Access method.
     * @return the value of dx
     */
    public double getDx(){
        return dx;
    }

    /** Access method.
     * @param value the dx to set
     */
    public void setDx(double value){
        this.dx=value;
    }

    /** Access method.
     * @return the value of dy
     */
    public double getDy() {
        return dy;
    }

    /** Access method.
     * @param value the dy to set
     */
    public void setDy(double value) {
        this.dy = value;
    }

    /**
     * This function defines equality between translation transforms.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj ==null || !(obj instanceof Translation)){
            return false;
        }

        Translation other =(Translation)obj;
        // Both offsets must match exactly as doubles, with no tolerance.
        if (this.dx != other.dx || this.dy != other.dy){
            return false;
        }
        return true;
    }
}
