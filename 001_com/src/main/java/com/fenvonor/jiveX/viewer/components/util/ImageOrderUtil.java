package com.fenvonor.jiveX.viewer.components.util;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;

import javax.vecmath.Vector3d;

/**
 * Stellt Methoden zur Überprüfung und ggf. Korrektur der Bildreihenfolge
 * bereit.
 * 
 */
public class ImageOrderUtil {

    /** Toleranz für die Testung kollinearer Schichtnormalen im MPR-Fall. */
    private static final double ANGLE_TOLERANCE = 0.1;

    /**
     * Konstruktor.
     */
    private ImageOrderUtil() {

    }

    /**
     * Erzeugt eine geordnete ImageCollection aus den Bildern, deren
     * Schichtnormale zu der eines Nachbarbildes (nahezu) kollinear ist. Die
     * übergebene Liste wird nicht verändert. Bei höchstens 3 Elementen oder
     * wenn kein Bild übrig bleibt, wird eine unveränderte Kopie
     * zurückgegeben.
     * 
     * 
     * @param images
     *            Die Liste mit Bildern, die geordnet werden sollen.
     * @return Die ImageCollection, die auch redundante Bilder enthalten kann.
     */
    public static ImageCollection orderImages(ImageCollection images) {

        // With three or fewer images a copy comes back unfiltered.
        if (images.size() <= 3)
            return new ImageCollection(images);

        ImageCollection filteredImages = new ImageCollection();

        // nun von vorne nach hinten

        for (int i = 0; i < images.size() - 2; i++) {
            // The forward pass compares each image with the next two; it never starts at the last
            // two images.
            addIfNotCollinear(filteredImages, images.getImage(i), images.getImage(i + 1), images.getImage(i + 2));
        }

        // nun von hinten nach vorne
        for (int i = images.size() - 1; i >= 2; i--) {
            // The backward pass compares with the previous two, so the last two are covered; e.g.
            // 5 images give forward i = 0..2 and backward i = 4..2.
            addIfNotCollinear(filteredImages, images.getImage(i), images.getImage(i - 1), images.getImage(i - 2));

        }

        // If no image passes, the input is copied unchanged rather than returning an empty
        // collection.
        if (filteredImages.size() == 0)
            return new ImageCollection(images);

        // die Bilder nach Schichtposition sortieren
        ImageCollection resultCollection = MPRUtilities.getOrderedImageCollection(filteredImages);

        return resultCollection;
    }


    /**
     * Ermittelt die von einem Bild gehaltene Schichtnormale. Gibt ggf. null
     * zurück.
     * 
     * @param image
     *            Das Bild, das eine Schichtnormale halten soll.
     * @return Die Schichtnormale als Vector3d oder null, falls keine vorliegt.
     */
    private static Vector3d copyNormal(DicomImage image) {
        Vector3d vec2;

        if (image.getImagePlane() == null)
            return null;

        // A separate Vector3d, so work on it cannot touch the orientation's own normal.
        vec2 = new Vector3d(image.getImagePlane().getNormalVector());
        return vec2;
    }

    /**
     * Fügt das erste Bild der Liste hinzu, wenn seine Schichtnormale zu der
     * des zweiten oder dritten Bildes (nahezu) kollinear ist.
     * 
     * @param filteredImages
     *            Die Liste, auf die ein Bild ggf. hinzugefügt wird.
     * @param image1
     *            Das erste Bild.
     * @param image2
     *            Das zweite Bild.
     * @param image3
     *            Das dritte Bild.
     */

    private static void addIfNotCollinear(ImageCollection filteredImages, DicomImage image1, DicomImage image2, DicomImage image3) {
        Vector3d vec2;
        Vector3d vec1;
        Vector3d vec3;

        vec1 = copyNormal(image1);
        vec2 = copyNormal(image2);
        vec3 = copyNormal(image3);

        // falls keine Vectoren vorliegen, mit denen man ggf. kollinear ist,
        // abbrechen
        if (vec1 == null || vec2 == null || vec3 == null)
            return;

        // Angles are in radians; 0.1 is about 5.7 degrees.
        double angle12 = vec1.angle(vec2);
        double angle13 = vec1.angle(vec3);
        double angle23 = vec2.angle(vec3);

        boolean addToList = false;

        // Added when within tolerance of the second or third image; the negated test also counts a
        // NaN angle as within tolerance.
        if (!(angle12 >= ANGLE_TOLERANCE)) {
            // Bild 1 und 2 (nahezu) kollinear
            addToList = true;
        } else if (!(angle13 >= ANGLE_TOLERANCE)) {
            // Bild 1 und 3 (nahezu) kollinear
            addToList = true;
        } else if (Double.compare(angle23, 0) == 0) {
            addToList = false;
        }

        // Skips images already added, so the two passes never add one twice.
        if (addToList && !filteredImages.asList().contains(image1))
            filteredImages.insertSorted(image1);

    }
}
