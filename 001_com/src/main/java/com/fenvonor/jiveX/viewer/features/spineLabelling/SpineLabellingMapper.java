package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.internalpstate.SharedAnnotationData;
import com.fenvonor.dicomTk.model.internalpstate.SharedDataRegistry;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * Maps each spine label to the series image nearest its shared 3D coordinate, storing the image
 * position and SOP instance UID on the label. Exclusion flags and point-to-image matches are
 * cached for the life of the instance.
 */
public class SpineLabellingMapper {

    private static final Logger log = LoggerFactory.getInstance(SpineLabellingConfiguration.MAPPER_LOGGER_NAME);
    
    /**
     * Matches at or beyond this distance, in the units of getDistance, leave the label unmapped.
     */
    private static final double MAX_MATCH_DISTANCE = 20.0;

    /**
     * Keyed by SOP instance UID. The first isExcluded answer is kept, so later exclusion changes
     * are not seen by this mapper.
     */
    private HashMap<String, Boolean> skipCache;
    
    /**
     * Maps a series UID to a map from the hash of a point's x, y, z to the image index found for
     * that point.
     */
    private HashMap<String, HashMap<Integer,Integer>> coordinateIndexCache;
    
    public SpineLabellingMapper() {
    	
    	skipCache = new HashMap<>();
    	coordinateIndexCache = new HashMap<>();
	}

	public boolean mapLabels(Series series, List<TextLabel> labels, String labelsUid) {

        if (isInvlidData(series, labels, labelsUid)) {
            return false;
        }
        
    	// Creates and registers an empty container under labelsUid if none exists yet.
    	SharedAnnotationData coordinatesContainer = getOrCreateSharedData(labelsUid);
    	
        SpineLabelPoint[] coordinates = (SpineLabelPoint[]) coordinatesContainer.getValue();
        
        logCoordinates(coordinates);

        applyCoordinates(series, labels, coordinates);

        logMapping(labels);
        
        // Returns true even when no coordinates exist or their count differs from the label count;
        // the labels are then left unchanged.
        return true;
    }

	private void applyCoordinates(Series series, List<TextLabel> labels, SpineLabelPoint[] coordinates) {
		// Labels and coordinates are paired by list position, so both must have the same length.
		if(coordinates != null && labels.size() == coordinates.length) {
        	for (int i = 0;  i < coordinates.length; i++) {

                Point3d point = coordinates[i].getPoint();
                SpineLabel label = (SpineLabel) labels.get(i);

                if (label.isVisible()) {
                    mapPoint(point, label, series);
                    // Hiding marks the label as mapped, so a later call skips it.
                    label.setVisible(false);
                }
        	}
        }
	}

	public static void logCoordinates(SpineLabelPoint[] coordinates) {
		
		if(log.debugIsEnabled() && (coordinates != null)) {
        	for (int i = 0; i < coordinates.length; i++) {

        		log.debug("Coordinate #" + i + " = " + coordinates[i]);
        	}

        }
	}

	/**
     * Map point to image label.
     * @param point Point3D in space.
     * @param label Label to map point to image
     */
    private void mapPoint(Point3d point, SpineLabel label, Series series) {

        HashMap<Integer, Integer> coordinates = coordinateIndexCache.get(series.getSeriesInstanceUID());
        
        boolean coordinatesAdded = false;
        
        // A new map is stored in coordinateIndexCache only after a successful match.
        if(coordinates == null) {
        	
        	coordinates = new HashMap<>();
        	coordinatesAdded = true;
        }
        
        double[] values = { point.getX(), point.getY(), point.getZ() };
        
        // Equal coordinates give equal hashes, so a repeated point reuses the cached image index
        // without searching.
        int coordinateHash = Arrays.hashCode(values);
        
        if(coordinates.containsKey(coordinateHash)) {
        	
        	int imageIndex = coordinates.get(coordinateHash);
        	
        	DicomImage image = series.getImage(imageIndex);
        	
            int position = series.getIndexOf(image.getImageStateModel().getDicomInformation());
            
            setMapping(label, position, image.getSopInstanceUid());
        	
        } else {
        	
        	findNearestImage(label, series, coordinates, coordinatesAdded, values, coordinateHash);
        }
    }

	/**
	 * Maps the label to the image nearest to the given coordinates and caches the found image index.
	 * 
	 * @param label
	 * @param series
	 * @param coordinates 
	 * @param coordinatesAdded 
	 * @param values
	 * @param coordinateHash
	 */
	private void findNearestImage(SpineLabel label, Series series, HashMap<Integer, Integer> coordinates, boolean coordinatesAdded, double[] values, int coordinateHash) {
		double offset;

        double minOffset = Double.MAX_VALUE;

        int index = -1;

        DicomImage image = null;

        int seriesSize = series.size();
        
        // here we just get the best-fit image for that point

        for (int i = 0; i < seriesSize; i++) {

            DicomImage current = series.getImage(i);
            
            if (!isCandidate(current)) {
            	
                continue;
                
            }

            // The absolute value is taken, so the smallest magnitude wins whatever its sign.
            offset = Math.abs(current.getImagePlane().getDistance(values));

            if (offset < minOffset) {

                minOffset = offset;
                index = i;
                image = current;
            }
        }

        // The distance must be strictly below MAX_MATCH_DISTANCE. With no candidate images, index
        // stays -1 and the label is unmapped.
        if ( (index >= 0) && (index < series.size()) && minOffset < MAX_MATCH_DISTANCE && image != null ) {
        	
            coordinates.put(coordinateHash, index);
            
            if(coordinatesAdded) {
            
            	coordinateIndexCache.put(series.getSeriesInstanceUID(), coordinates);
            }
            
            int position = series.getIndexOf(image.getImageStateModel().getDicomInformation());
            
            setMapping(label, position, image.getSopInstanceUid());
            
        } else {
        	
            // Failed matches are not cached, so the same point is searched again next time.
            setMapping(label, -1, "");
        }
	}

    private boolean isCandidate(DicomImage current) {
    	
        // Excluded, hidden and position-less images never match.
        return !isSkipped(current) && current.getImageStateModel().getDicomInformation().hasImagePlane() && !current.hidden;
    }

	/**
	 * @param label the label to set the index and the mapping uid
	 * @param index - the position of the associated image
	 * @param sopInstanceUid - the sop instance's unique identifier
	 */
	private void setMapping(SpineLabel label, int index, String sopInstanceUid) {
		
        label.setIndex(index);
        
        label.setLabel(sopInstanceUid);
	}

    /**
     * Lookup skip hashmap
     * @param image Dicomimage to search for.
     * @return True/false if image should be skipped
     */
    private boolean isSkipped(DicomImage image) {
    	
        String sopInstanceUid = image.getSopInstanceUid();
        
        Boolean skip = skipCache.get(sopInstanceUid);

        if (skip != null) {
            return skip;
        }
            
        skip = image.isExcluded();
        
        
        skipCache.put(sopInstanceUid, skip);

        return skip;
    }

    /**
     * Return the shared container registered for the key, creating and registering
     * a new one if none exists. Used to transfer coordinates.
     * 
     * @return SharedAnnotationData
     */
    private static SharedAnnotationData getOrCreateSharedData(String adoptionKey) {
    	
    	SharedAnnotationData coordinatesContainer = null;
    	
    	if(SharedDataRegistry.getInstance().getData(adoptionKey)!= null) {
    		
    		coordinatesContainer = SharedDataRegistry.getInstance().getData(adoptionKey);
    		
    	} else {
    		
    		coordinatesContainer = new SharedAnnotationData();
    		
    		SharedDataRegistry.getInstance().putData(adoptionKey, coordinatesContainer);
    	}
    	
        return coordinatesContainer;
    }
    
    /**
     * Log our matching between coordinates and images
     * 
     * @param labels
     */
	public static void logMapping(List<TextLabel> labels) {
		
		if(log.debugIsEnabled()) {
        	for (int i = 0; i < labels.size(); i++) {
	
        		log.debug("SpineLabellingMapper.printMapping(): Label #" + i + " -> image #" + ((SpineLabel)labels.get(i)).getIndex());
        	}
		}

	}
	
	/**
	 * @param series
	 * @param labels
	 * @param labelsUid
	 * @return <code>true</code> if any of the passed data is missing or empty
	 */
	private boolean isInvlidData(Series series, List<TextLabel> labels, String labelsUid) {
		// Any null or empty input makes mapLabels return false before the shared registry is
		// touched.
		return (series == null) || !series.hasImages() || (labels == null) || (labels.isEmpty()) || 
				(labelsUid == null) || labelsUid.isEmpty();
	}
}
