package com.fenvonor.dicomTk.imageplane;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imaging.DicomImage;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Implements the fast access of the ImagePlanes of a multi frame object
 */
public class ImagePlaneList {

    private final List<ImagePlane> planes = new ArrayList<ImagePlane>();

    /**
     * basic constructor of an ImagePlaneList the list will - in case of multiframe image
     * - all stacked frame information or in other cases the imagePlane information
     * from the ImagePlaneModule. If anything fails, the list stays empty.
     * @param currentFile
     *     current Dicom file
     */
    public ImagePlaneList(DicomImage currentFile) {
        // Any failure, including one midway through the frame loop, empties the list, so it holds
        // either all planes or none.
        try {
            if (currentFile.multiFrame) {
                this.addFromMultiFrame(currentFile);
            } else {
                this.addFromSingleFrame(currentFile);
            }
        } catch (Exception iex) {
            planes.clear();
        }
    }

    /**
     * adds image geometry from a single frame object
     */
    private void addFromSingleFrame(DicomImage currentFile) throws InvalidDataException {
        // A plane the image already holds is preferred; the file's modules are read only when
        // there is none.
        ImagePlane plane = currentFile.getImagePlane();
        if (plane == null) {
            plane = ImagePlaneFactory.createFromDicomObject(currentFile.getDicomObject());
        }
        planes.add(plane);
    }

    /**
     * adds image geometry from a multi-frame object
     */
    private void addFromMultiFrame(DicomImage theCurrentFile) throws InvalidDataException {
        // Planes are added in frame order, so the list index equals the frame number that
        // multiFramePlane looks up.
        for (int i = 0; i < theCurrentFile.frameCount; i++) {
            planes.add(ImagePlaneFactory.createFromFrame(theCurrentFile.getDicomObject(), i));
        }
    }

    /**
     * Returns the ImagePlane with the given index.
     * 
     * @throws NoSuchElementException if the index is out of range
     */
    public ImagePlane getPlane(int nr) {
        if (nr >= 0 && nr < planes.size()) {
            return planes.get(nr);
        }
        if (planes.isEmpty()) {
            throw new NoSuchElementException("Cannot return slice plane for slice " + nr + ", no slices planes contained.");
        }
        throw new NoSuchElementException("Cannot return slice plane for slice " + nr + ", only " + planes.size() + " slices contained.");
    }

    /**
     * @return first X ImagePlane of series
     */
    public ImagePlane getFirstPlane() {
        return this.getPlane(0);
    }

    /**
     * @return last X ImagePlane of series
     */
    public ImagePlane getLastPlane() {
        // On an empty list this asks for index -1 and throws NoSuchElementException.
        return this.getPlane(planes.size() - 1);
    }

    /**
     * @return middle X ImagePlane of series
     *         if number of ImagePlanes is even return the left one of the two middle ImagePlanes.
     */
    public ImagePlane getMiddlePlane() {
        int nr;
        // Four planes give index 1 and five give index 2; an empty list gives -1 and throws.
        if (planes.size() % 2 == 0) {
            nr = (planes.size() / 2) - 1;
        } else {
            nr = (planes.size() / 2);
        }
        return this.getPlane(nr);
    }

    /**
     * Find the corresponding plane for the given drawing, for multi frame images
     * the plane of the current frame.
     */
    public ImagePlane getPlaneFor(final DicomImage drawing) {
        if (drawing.multiFrame) {
            return this.multiFramePlane(drawing);
        }
        else {
            return this.singleFramePlane(drawing);
        }
    }

    private ImagePlane singleFramePlane(final DicomImage currentFile) {
        // Returns the image's own plane, not one from this list.
        return currentFile.getImagePlane();
    }

    private ImagePlane multiFramePlane(final DicomImage drawing) {
        // A current frame beyond the planes built here throws NoSuchElementException.
        int frame = drawing.getPixelDataState().getCurrentFrame();
        return this.getPlane(frame);
    }
}
