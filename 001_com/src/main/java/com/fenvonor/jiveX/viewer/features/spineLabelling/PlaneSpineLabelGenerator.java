package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.tools.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * Builds at most one interpolated label for the image at index, from the two existing labels
 * nearest to that image's plane.
 */
public class PlaneSpineLabelGenerator extends SpineLabelGenerator{

	public PlaneSpineLabelGenerator(List<TextLabel> graphics, Series series, int index, String label, SpineLabellingGraphicObject graphicObject) {
		super(graphics, series, index, label, graphicObject);
	}
	
	/**
	 * Calculates the distance from the textlabel to image plane, i.e. if the label image plane is the same as the argument image plane, 
	 * the distance will be 0.
	 * The plausibility of the label is checked (if it belongs to an image i.e.)
	 * @param textLabel with image plane, xy and index which has to be checked
	 * @param argImagePlane image plane to be checked against
	 * @param series of the image plane
	 * @return distance to image plane
	 */
	private Double distanceToPlane(SpineLabel textLabel, ImagePlane argImagePlane, Series series) {
		// A label with no image sorts last and never wins as a nearest label.
		int imageIndex = textLabel.getIndex();
		if (imageIndex == -1) {
			return Double.MAX_VALUE;
		} 
		// Any index other than -1 is assumed to be a valid image position in series.
		DicomImage labelImage = series.getImage(textLabel.getIndex());
		
		double textLabelX = textLabel.getPosX();
		double textLabelY = textLabel.getPosY();
		// The result is treated as signed: callers compare signs to tell which side of the plane a
		// label lies on.
		return argImagePlane.getDistance(labelImage.getImagePlane().getWorldCoordinatesFromSubpixel(textLabelX, textLabelY));
	}

	/**
	 * Returns a list of SpineLabels (which are TextLabels with additional information in them) by 
	 * finding the minimum distances between the labels and the plane.
	 * If the associated graphic object does not have enough points, the list will be empty.
	 * 
	 */
	@Override
	public List<SpineLabel> generateLabels() {
		// Invalid input yields an empty list, never null.
		if(series == null 
				|| !series.isSeriesPixelDataComplete() 
				|| graphics == null 
				|| graphics.isEmpty() 
				|| graphicObject == null 
				|| isNotInLegalIndex() ) {
			return new ArrayList<>();
		}
		DicomImage img = series.getImage(index);
		ImagePlane argImagePlane = img.getImagePlane();
		List<Pair<Double, Integer>> sortedLabels = sortByDistance(argImagePlane);
		
		// getAll must return a SpineLabelPoint[] at runtime, or this cast throws a
		// ClassCastException.
		SpineLabelPoint[] pts = (SpineLabelPoint[]) graphicObject.getSharedCoordinates().getValue();
		
		if(sortedLabels.isEmpty() || pts == null || pts.length < 2) {
			return new ArrayList<>();
		}
	
		Point3d p0 = new Point3d(pts[0].getPoint());
		Point3d p1 = new Point3d(pts[1].getPoint());
		// The direction of the first two points decides the order of the two names in a combined
		// label.
		boolean invertLabel = SpineLabellingGeometry.isPointingUp(p0, p1);
		
		return interpolateLabels(argImagePlane, sortedLabels, invertLabel);
	}
	
	private boolean isNotInLegalIndex() {
		return index < 0 || index >= series.size();
	}

	/**
	 * Generates labels on the position between two SpineLabels.
	 * 
	 * @param argImagePlane image plane of argument image
	 * @param sortedLabels ordered (by distance of the argument image plane) list of labels in the series, represented as pairs of Double (distance to the argument image plane) 
	 * and Integer (label index)
	 * @param invertLabel tells if the order of the two label names is swapped
	 * @return generated labels
	 */
	private List<SpineLabel> interpolateLabels(ImagePlane argImagePlane, List<Pair<Double, Integer>> sortedLabels, boolean invertLabel) {
		List<SpineLabel> generatedLabels = new ArrayList<>();
		
    	// Nothing is generated if the nearest label lies exactly on this plane, or if there is
    	// only one label.
    	if (Math.abs(sortedLabels.get(0).getFirst()) > 0 && sortedLabels.size() > 1) {
    		
    		
    		// getSecond is the position in graphics, not the rank after sorting.
    		int firstLabelIndex = sortedLabels.get(0).getSecond();
    		int secondLabelIndex = sortedLabels.get(1).getSecond();
    		double firstLabelDistance = sortedLabels.get(0).getFirst();
    		double secondLabelDistance = sortedLabels.get(1).getFirst();
    		double sign = Math.signum(firstLabelDistance);
    		double nextSign = Math.signum(secondLabelDistance);

    		boolean invertedLabel = firstLabelIndex > secondLabelIndex;

    		// When both nearest labels lie on one side, the first label's neighbour in graphics
    		// order is used instead, clamped to [0, size-1]. For example, with first 3 and not
    		// inverted, the second becomes 2. With first 0 the clamp gives 0 again, and
    		// addLabelBetween then adds nothing.
    		if (sign == nextSign) { 	// both labels are located on the same side of the drawing position

    			if (invertedLabel) {
    				secondLabelIndex = Math.max(Math.min(sortedLabels.size() - 1, firstLabelIndex + 1), 0);
    			} else {
    				secondLabelIndex = Math.max(Math.min(sortedLabels.size() - 1, firstLabelIndex - 1), 0);
    			}
    		}
    		// Interpolate label between the two nearest labels (nearest in distance from image plane)
    		if(secondLabelIndex < firstLabelIndex) {
    			int tmp = firstLabelIndex;
    			firstLabelIndex = secondLabelIndex;
    			secondLabelIndex = tmp;
    		}
    		addLabelBetween(argImagePlane, generatedLabels, firstLabelIndex, secondLabelIndex, invertLabel);
    	}
		// Mark the generated labels as selected and reset their index
        for (SpineLabel label : generatedLabels) {
        	label.setSelected(true);
            // Index -1 makes distanceToPlane report MAX_VALUE for these labels, so they never
            // serve as sources for later interpolation.
            label.setIndex(-1);
        }
		return generatedLabels;
	}
	
	/**
	 * Calculates the point between the two labels at coordinates [firstIndex] and [secondIndex] from {@link #graphics}.
	 * If the textboxes have the same ID (=index), nothing happens.
	 * Based on distance of the two to the argument image plane, the word/letter is chosen which should be added to the
	 * middle and where the label is pointing to.
	 */
	private void addLabelBetween(ImagePlane argImagePlane, List<SpineLabel> GeneratedLabels, int firstIndex, int secondIndex, boolean invertLabel) {
		SpineLabel firstLabel = (SpineLabel) graphics.get(firstIndex);
		SpineLabel secondLabel = (SpineLabel) graphics.get(secondIndex);
		// The midpoint uses the 2D label positions even though the two labels may lie on different
		// images.
		double x = (firstLabel.getPosX() + secondLabel.getPosX())/2; // takes decimal places in consideration
    	double y = (firstLabel.getPosY() + secondLabel.getPosY())/2; // takes decimal places in consideration
    	
    	if(firstIndex == secondIndex || Double.isNaN(x) || Double.isNaN(y) ) { //quit generation, if parameters are not appropriate
    		return;
    	}
    	
		double distanceOfFirstLabelToArgImagePlane = distanceToPlane(firstLabel, argImagePlane, series);
		double distanceOfSecondLabelToArgImagePlane = distanceToPlane(secondLabel, argImagePlane, series);
		
		double absoluteDistanceSum = Math.abs(distanceOfFirstLabelToArgImagePlane) + Math.abs(distanceOfSecondLabelToArgImagePlane);
		
		// only generate a label if the labels are on different sides of the plane and the distance sum is positive
		if(Math.signum(distanceOfFirstLabelToArgImagePlane) != Math.signum(distanceOfSecondLabelToArgImagePlane) && absoluteDistanceSum > 0) {
	    	// Example: distances -2 and +4 give a sum of 6 and shares of 1/3 and 2/3. Neither is
	    	// below 1/3, so the name is "A / B". Distances -1 and +5 give 1/6 for the first, so
	    	// only its text is used.
	    	double firstLabelPercentage = Math.abs(distanceOfFirstLabelToArgImagePlane) / absoluteDistanceSum;
	    	double secondLabelPercentage = Math.abs(distanceOfSecondLabelToArgImagePlane) / absoluteDistanceSum;
	    	double epsilon = 1./3;
	    	
			String newLabelName = firstLabel.getText() + " / " + secondLabel.getText();
			
			if(invertLabel) { // mirror label
				newLabelName = secondLabel.getText() + " / " + firstLabel.getText();
			}
			
			// This check comes after the inversion, so invertLabel only affects combined names.
			if(firstLabelPercentage < epsilon) {
				newLabelName = firstLabel.getText();
			} else if(secondLabelPercentage < epsilon) {
				newLabelName = secondLabel.getText();
			}
			// The new label takes the first label's color, and the five-argument constructor runs
			// initialize.
			GeneratedLabels.add(new SpineLabel(newLabelName, x, y, graphicObject, firstLabel.getColor()));
		}
	}
	
	
	/**
	 * Sorts the textboxes represented in {@link #graphics} by their distance (ascending) to the argument image.
	 * @param argImagePlane image plane of the argument image
	 * @return list of pairs (distance, idx)
	 */
	private List<Pair<Double, Integer>> sortByDistance(ImagePlane argImagePlane) {
		List<Pair<Double, Integer>> distances = new ArrayList<>();
		for(int i = 0; i < graphics.size(); i++) {
			SpineLabel l = (SpineLabel) graphics.get(i);
			double distance = distanceToPlane(l, argImagePlane, series);
			if(Double.MAX_VALUE == distance) {
				distances.add(new Pair<Double, Integer>(Double.MAX_VALUE, i));
			} else {
				distances.add(new Pair<Double, Integer>(distance, i));
			}
		}
		// Sorted by absolute distance, ascending. List.sort is stable, so ties keep graphics
		// order.
		distances.sort((p0, p1) -> Double.compare(Math.abs(p0.getFirst()), Math.abs(p1.getFirst())));
		return distances;
	}	
}
