package com.fenvonor.jiveX.viewer.model.overlay;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

import com.fenvonor.tools.util.resource.ResourceSizes;
import com.fenvonor.tools.util.resource.IconResourceManager;

public class IconLoader {

    /**
     * An available size tagged with its distance to the request; it is ordered by distance only.
     */
    private static class SizeDistance extends Dimension implements Comparable<SizeDistance> {

        private int distance;

        public SizeDistance(Dimension size, int dist) {
            super(size);
			this.distance = dist;
        }

        @Override
        public int compareTo(SizeDistance sizeDistance) {
            return Integer.compare(this.distance, sizeDistance.getDistance());
        }

        public int getDistance() {
            return distance;
        }
    }

    public static ImageIcon loadIcon(IconResourceManager resources, String baseName, int width, int height) {
        String resName = baseName + ".ICON";
        Dimension[] availableSizes = ResourceSizes.AVAILABLE_SIZES;
        List<SizeDistance> sortedSizes = new ArrayList<SizeDistance>();

        // Step 1: Find the size closest to specified "width" x "height"
        // Compute distance for each available size
        for (int i = 0; i < availableSizes.length; i++) {
            Dimension aSize = availableSizes[i];
            // Distance is the sum of the width and height differences, so both sides
            // count. For a 20x20 request, 16x16 scores 8 and 20x32 scores 12.
            int dist = Math.abs(aSize.width - width) + Math.abs(aSize.height - height);
            sortedSizes.add(new SizeDistance(aSize, dist));
        }

        // Step 2: sort the resulting array with the smallest distance at its beginning
        Collections.sort(sortedSizes);

        // Step 3: loop over possible sizes until we find an available image.
        ImageIcon imgIcon = null;
        for (int i = 0; i < sortedSizes.size(); i++) {
            Dimension aSize = (Dimension) sortedSizes.get(i);
            URL iconURL = resources.getScaledIconURL(resName, aSize.width, aSize.height);
            if (iconURL != null) {
                imgIcon = new ImageIcon(iconURL);
                Image img = imgIcon.getImage();
                // scale it to the specified size
                img = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
                imgIcon.setImage(img);
                return imgIcon;
            }
        }

        // Returns null when no available size has a resource for the name.
        return null;
    }
}
