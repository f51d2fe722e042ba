package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;

/**
 * Represents the geometrical configuration of an image volume,
 * including each axis's direction and the volume's image sense
 * and orientation. Use it to analyze a volume's orientation in
 * preparation to calling the appropriate rendering method.
 * Upon creation of a "VolumeConfiguration" object the options
 * are already computed.
 */

public class VolumeConfiguration
    {

    // The image sense, i.e. the orientation of the image planes
    // (transversal, coronal, sagittal or oblique).
    private int imageSense;

    // Orientation of each axis and whether its direction is inverted.
    private int     rowOrientation;
    private int     colOrientation;
    private int     depOrientation;
    private boolean rowInverted;
    private boolean colInverted;
    private boolean depInverted;

    // Constructor.
    public VolumeConfiguration(Direction rowDir, Direction colDir,
                               Direction depDir)
        {
        
        /* If no direction vector has been passed for the z-direction, just
        instantiate a new vector with a dummy value. This will be computed
        using the cross-product. */
        if (depDir == null)
            {
            // Only the local parameter is replaced, so a caller passing null still holds null. The
            // depth vector is then the cross product of the row and column vectors.
            depDir = new Direction();
            depDir.setCrossProduct(rowDir, colDir);
            }

        /* Computing all options, i.e. the image sense as well as the supposed
        axes orientations (regardless of whether they are 'relaxed' or not). */
        computeOrientations(rowDir, colDir, depDir);
        }

    // Constructor. Pass an array containing three direction vectors instead.
    public VolumeConfiguration(Direction[] direction)
        { this(direction[0], direction[1], direction[2]); }

    // Constructor, but calculating the cross-product instead.
    public VolumeConfiguration(Direction rowDir, Direction colDir)
        { this(rowDir, colDir, (Direction)null); }

    // Returns the image sense.
    public int getImageSense()
        { return imageSense; }

    // Returns the row orientation.
    public int getRowOrientation()
        { return rowOrientation; }

    // Returns the column orientation.
    public int getColOrientation()
        { return colOrientation; }

    // Returns the depth orientation.
    public int getDepOrientation()
        { return depOrientation; }

    // Returns true if the row direction is inverted.
    public boolean isRowInverted()
        { return rowInverted; }

    // Returns true if the column direction is inverted.
    public boolean isColInverted()
        { return colInverted; }

    // Returns true if the depth direction is inverted.
    public boolean isDepInverted()
        { return depInverted; }

    // Computes the image sense, as well as the supposed orientations for the
    // x-, y- and z-axis, without respecting whether they are relaxed or not.
    // Principal components: 33554432 = x, 67108864 = y, 134217728 = z.
    public void computeOrientations(Direction rowDir, Direction colDir,
                                    Direction depDir)
        {
            // The image sense follows the principal component of the depth vector: z gives 8, y
            // gives 16 and x gives 24. Any other result falls back to 20.
            if (ToolBox.getPrincipalComponent(depDir) ==
                134217728)
                { imageSense = 8; }

            else if (ToolBox.getPrincipalComponent(depDir) ==
                     67108864)
                { imageSense = 16; }

            else if (ToolBox.getPrincipalComponent(depDir) ==
                     33554432)
                { imageSense = 24; }

            else
                { imageSense = 20; }

            // The row axis takes the principal component of the row vector. If none of x, y or z
            // matches, it gets 20 and rowInverted keeps the value it already had.
            if (ToolBox.getPrincipalComponent(rowDir) ==
                33554432)
                {
                rowOrientation = 33554432;

                // For x and y, only a strictly positive component counts as not inverted. A zero
                // component counts as inverted.
                if (rowDir.getX() > 0.0f)
                    { rowInverted = false; }
                else
                    { rowInverted = true; }
                }

            else if (ToolBox.getPrincipalComponent(rowDir) ==
                     67108864)
                {
                rowOrientation = 67108864;

                if (rowDir.getY() > 0.0f)
                    { rowInverted = false; }
                else
                    { rowInverted = true; }
                }

            else if (ToolBox.getPrincipalComponent(rowDir) ==
                     134217728)
                {
                rowOrientation = 134217728;

                // For z the sense is reversed: a negative component is the non-inverted direction.
                // So (0, 0, -1) gives rowInverted false, and (0, 0, 1) gives true.
                if (rowDir.getZ() < 0.0f)
                    { rowInverted = false; }
                else
                    { rowInverted = true; }
                }
            else
                { rowOrientation = 20; }

            // Same rules as for the row axis, applied to the column vector. The z check is again
            // reversed.
            if (ToolBox.getPrincipalComponent(colDir) ==
                33554432)
                {
                colOrientation = 33554432;

                if (colDir.getX() > 0.0f)
                    { colInverted = false; }
                else
                    { colInverted = true; }
                }

            else if (ToolBox.getPrincipalComponent(colDir) ==
                     67108864)
                {
                colOrientation = 67108864;

                if (colDir.getY() > 0.0f)
                    { colInverted = false; }
                else
                    { colInverted = true; }
                }

            else if (ToolBox.getPrincipalComponent(colDir) ==
                     134217728)
                {
                colOrientation = 134217728;

                if (colDir.getZ() < 0.0f)
                    { colInverted = false; }
                else
                    { colInverted = true; }
                }
            else
                { colOrientation = 20; }

            // Same rules again for the depth vector. This is the same principal component that
            // chose the image sense above.
            if (ToolBox.getPrincipalComponent(depDir) ==
                33554432)
                {
                depOrientation = 33554432;

                if (depDir.getX() > 0.0f)
                    { depInverted = false; }
                else
                    { depInverted = true; }
                }

            else if (ToolBox.getPrincipalComponent(depDir) ==
                     67108864)
                {
                depOrientation = 67108864;

                if (depDir.getY() > 0.0f)
                    { depInverted = false; }
                else
                    { depInverted = true; }
                }

            else if (ToolBox.getPrincipalComponent(depDir) ==
                     134217728)
                {
                depOrientation = 134217728;

                if (depDir.getZ() < 0.0f)
                    { depInverted = false; }
                else
                    { depInverted = true; }
                }
            else
                { depOrientation = 20; }
        }

    @Override
    public String toString()
        {
        String dumpString = "Starting VolumeConfiguration dump.\n";
        dumpString += "\tImage sense          : ";
        // Whether a sense is relaxed depends only on the row orientation. Transversal and coronal
        // are relaxed when rows lie along x, and sagittal when rows lie along y. Sense 20 matches
        // no case and leaves the line empty.
        switch (getImageSense())
            {
            case 8:
                dumpString +=
                    ((getRowOrientation() == 33554432) ?
                    "transversal, RL (relaxed)" : "transversal, AP/PA (not relaxed)");
                break;
            case 16:
                dumpString +=
                    ((getRowOrientation() == 33554432) ?
                     "coronal, rows are LR/RL (relaxed)" : "coronal, rows are FH/HF (not relaxed)");
                break;
            case 24:
                dumpString +=
                ((getRowOrientation() == 67108864) ?
                     "sagittal, rows are AP/PA (relaxed)" : "sagittal, rows are FH/HF (not relaxed)");
            }
        dumpString += '\n';
        dumpString += "\tAxes orientation, *=relaxed\n";

        dumpString += "\t  Row, X             : ";
        switch (getRowOrientation())
            {
            // The asterisk marks the axis each line treats as relaxed: x for rows, y for columns
            // and z for depth.
            case 33554432:
                dumpString += (isRowInverted() ? "LR* (inverted)": "RL*");
                break;
            case 67108864:
                dumpString += (isRowInverted() ? "PA (inverted)": "AP");
                break;
            case 134217728:
                dumpString += (isRowInverted() ? "FH (inverted)": "HF");
                break;
            // This branch covers the fallback value 20 given to an axis with no x, y or z
            // principal component.
            default:
                dumpString += "invalid";
            }
        dumpString += '\n';

        dumpString += "\t  Col, Y             : ";
        switch (getColOrientation())
            {
            case 33554432:
                dumpString += (isColInverted() ? "LR (inverted)": "RL");
                break;
            case 67108864:
                dumpString += (isColInverted() ? "PA* (inverted)": "AP*");
                break;
            case 134217728:
                dumpString += (isColInverted() ? "FH (inverted)": "HF");
                break;
            default:
                dumpString += "invalid";
            }
        dumpString += '\n';

        dumpString += "\t  Dep, Z             : ";
        switch (getDepOrientation())
            {
            case 33554432:
                dumpString += (isDepInverted() ? "LR (inverted)": "RL");
                break;
            case 67108864:
                dumpString += (isDepInverted() ? "PA (inverted)": "AP");
                break;
            case 134217728:
                dumpString += (isDepInverted() ? "FH* (inverted)": "HF*");
                break;
            default:
                dumpString += "invalid";
            }
        dumpString += '\n';

        return dumpString;
        }
    }
