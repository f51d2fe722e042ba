/*
 * Decides which placeholder marker images to insert into a sorted mammography image collection, so
 * that each breast side has an image for each of three view kinds, and inserts them in sort order.
 * The public entry point rejects empty input. It then hands the collection to a generator that
 * keeps the grid column count, the collection's secondary sort key and the mirrored flag. The
 * generator runs three marker passes with fromCollection false. If the collection reports any view
 * at all, it runs them again with true. Each pass asks MammoParameters.containsView which views
 * exist, and each inserted marker copies its identity fields from the collection's first image.
 */
package com.fenvonor.jiveX.viewer.components.alignment;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.MammoParameters;
import com.fenvonor.dicomTk.model.MammographyAttributes;
import com.fenvonor.dicomTk.model.ModelText;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.UidGenerator;

import java.awt.Color;

public class OrientationMarkers {

	/**
	 * Private, so the class is used only through addMarkers.
	 */
	private OrientationMarkers() {
	}

	/**
	 * Checks if orientation markers are needed in the given image collection and adds some if necessary.
	 * @param images sorted collection of images
	 * @param gridColumns number of grid columns
	 * @param mirrored indicates whether images are mirrored
	 * @return true if any markers were added, false otherwise
	 */
	public static boolean addMarkers(ImageCollection images, int gridColumns, boolean mirrored) {

		// first() is reached only on a non-empty collection, and a first image without mammography
		// attributes means no markers are considered at all.
		if(images == null || images.size() == 0 || images.first().getMammographyAttributes() == null)
			return false;

		MarkerGenerator generator = new MarkerGenerator(images, gridColumns, mirrored);

		// Despite its name, hasAnyMarker inserts the markers into images as it goes, so the
		// collection has been changed whenever this returns true.
		return generator.hasAnyMarker();
	}

	/**
	 * Holds the inputs for one addMarkers call; series is changed in place by every insertSorted
	 * call.
	 */
	private static class MarkerGenerator {

		private ImageCollection series;
		private int layout;
		private int orientation;
		private boolean mirrored;

		public MarkerGenerator(ImageCollection series, int layout, boolean mirrored) {

			this.series = series;
			this.layout = layout;
			// Read once here, so markers inserted later do not change which orientation rule
			// applies.
			this.orientation = series.getSecondarySortKey();
			this.mirrored = mirrored;
		}

		/**
		 * The check pairs differ only in the three flags passed to containsView: first
		 * (true,false,false), second (false,true,true), third (false,true,false); what those flags
		 * select is decided inside MammoParameters.
		 */
		private boolean checkRightFirst(boolean fromCollection) {
			return MammoParameters.containsView(this.series, "RIGHT", true, false, false, fromCollection);
		}

		private boolean checkLeftFirst(boolean fromCollection) {
			return MammoParameters.containsView(this.series, "LEFT", true, false, false, fromCollection);
		}

		private boolean checkRightSecond(boolean fromCollection) {
			return MammoParameters.containsView(this.series, "RIGHT", false, true, true, fromCollection);
		}

		private boolean checkLeftSecond(boolean fromCollection) {
			return MammoParameters.containsView(this.series, "LEFT", false, true, true, fromCollection);
		}

		private boolean checkRightThird(boolean fromCollection) {
			return MammoParameters.containsView(this.series, "RIGHT", false, true, false, fromCollection);
		}

		private boolean checkLeftThird(boolean fromCollection) {
			return MammoParameters.containsView(this.series, "LEFT", false, true, false, fromCollection);
		}

		// layout is the number of grid columns, orientation the secondary sort key of the collection
		private boolean needsFirstMarker(String side, boolean fromCollection) {

			// Two rules appear here: the plain rule is true when this side lacks its first-check
			// view, and the paired rule also needs the other side to have it. Example: layout 2,
			// orientation 5, RIGHT missing and LEFT present gives true, while both missing gives
			// false.
			if(layout == 2) {
				if(orientation == 1 || orientation == 3)
					return side == "RIGHT" ? !checkRightFirst(fromCollection) : !checkLeftFirst(fromCollection);
				else if(orientation == 5 || orientation == 2 ||
						orientation == 6 || orientation == 4)
					return side == "RIGHT" ? !checkRightFirst(fromCollection) && checkLeftFirst(fromCollection) : !checkLeftFirst(fromCollection) && checkRightFirst(fromCollection);
			} else if(layout == 4) {
				// Both primary sort key branches map orientations 1 to 4 to the plain rule and 5,
				// 6 to the paired rule.
				if(series.getPrimarySortKey() == 1) {
					if(orientation == 1 || orientation == 2 ||
							orientation == 3 || orientation == 4)
						return side == "RIGHT" ? !checkRightFirst(fromCollection) : !checkLeftFirst(fromCollection);
					else if(orientation == 5 || orientation == 6)
						return side == "RIGHT" ? !checkRightFirst(fromCollection) && checkLeftFirst(fromCollection) : !checkLeftFirst(fromCollection) && checkRightFirst(fromCollection);
				} else {
					if(orientation == 1 || orientation == 2 ||
							orientation == 3 || orientation == 4)
						return side == "RIGHT" ? !checkRightFirst(fromCollection) : !checkLeftFirst(fromCollection);
					else if(orientation == 5 || orientation == 6)
						return side == "RIGHT" ? !checkRightFirst(fromCollection) && checkLeftFirst(fromCollection) : !checkLeftFirst(fromCollection) && checkRightFirst(fromCollection);
				}
			} else if(layout == 6)
				return side == "RIGHT" ? !checkRightFirst(fromCollection) : !checkLeftFirst(fromCollection);
			else if(layout == 8)
				return side == "RIGHT" ? !checkRightFirst(fromCollection) && checkLeftFirst(fromCollection) : !checkLeftFirst(fromCollection) && checkRightFirst(fromCollection);

			// Layouts other than 2, 4, 6 and 8, or orientations outside the listed values, fall
			// through to here and add no marker.
			return false;
		}

		private boolean needsSecondMarker(String side, boolean fromCollection) {

			// All four checks run up front because the mirrored adjustment and both derived flags
			// need them together.
			boolean rightThird = checkRightThird(fromCollection);
			boolean leftThird = checkLeftThird(fromCollection);
			boolean rightSecond = checkRightSecond(fromCollection);
			boolean leftSecond = checkLeftSecond(fromCollection);

			if(mirrored) {
				// Example: rightSecond and leftThird true, leftSecond and rightThird false.
				// Clearing leftThird turns firstRight from true to false, so the layouts using
				// firstRight/firstLeft add nothing, while the !leftThird rule now asks for a LEFT
				// marker.
				if(rightSecond && leftThird && !leftSecond && !rightThird) {
					leftThird = false;
				} else if(rightThird && leftSecond && !rightSecond && !leftThird) {
					rightThird = false;
				}
			}

			// firstRight is true when only the left side has the third-check view; firstLeft is
			// the same case with the sides swapped.
			boolean firstRight = !rightThird && leftThird;
			boolean firstLeft = !leftThird && rightThird;

			// As in needsFirstMarker, the orientation picks between the paired flags and the plain
			// "this side lacks it" rule, and unmatched values reach the false at the end.
			if(layout == 2) {
				if(orientation == 1 || orientation == 3 ||
						orientation == 5 || orientation == 2)
					return side == "RIGHT" ? firstRight : firstLeft;
				else if(orientation == 6 || orientation == 4)
					return side == "RIGHT" ? !rightThird : !leftThird;
			} else if(layout == 4) {
				if(series.getPrimarySortKey() == 1) {
					if(orientation == 1 || orientation == 2)
						return side == "RIGHT" ? firstRight : firstLeft;
					else if(orientation == 5 || orientation == 6 ||
							orientation == 3 || orientation == 4)
						return side == "RIGHT" ? !rightThird : !leftThird;
				} else {
					if(orientation == 1 || orientation == 2)
						return side == "RIGHT" ? firstRight : firstLeft;
					else if(orientation == 5 || orientation == 6 ||
							orientation == 3 || orientation == 4)
						return side == "RIGHT" ? !rightThird : !leftThird;
				}
			} else if(layout == 6)
				return side == "RIGHT" ? !rightThird : !leftThird;
			else if(layout == 8)
				return side == "RIGHT" ? firstRight : firstLeft;

			return false;
		}

		private boolean needsThirdMarker(String side, boolean fromCollection) {

			boolean rightThird = checkRightThird(fromCollection);
			boolean leftThird = checkLeftThird(fromCollection);
			boolean rightSecond = checkRightSecond(fromCollection);
			boolean leftSecond = checkLeftSecond(fromCollection);

			if(mirrored) {
				// Same condition as in needsSecondMarker, but here leftSecond is set instead of a
				// third flag being cleared. With the example values, secondLeft goes from true to
				// false, and the !leftSecond rule stops asking for a LEFT marker.
				if(rightSecond && leftThird && !leftSecond && !rightThird) {
					leftSecond = true;
				} else if(rightThird && leftSecond && !rightSecond && !leftThird) {
					rightSecond = true;
				}
			}

			// secondRight is true when only the left side has the second-check view; secondLeft is
			// the swapped case.
			boolean secondRight = !rightSecond && leftSecond;
			boolean secondLeft = !leftSecond && rightSecond;

			if(layout == 2) {
				if(orientation == 1 || orientation == 3 ||
						orientation == 6 || orientation == 4)
					return side == "RIGHT" ? secondRight : secondLeft;
				else if(orientation == 5 || orientation == 2)
					return side == "RIGHT" ? !rightSecond : !leftSecond;
			} else if(layout == 4) {
				// Both primary sort key branches map orientations 1, 2, 5 and 6 to the plain rule
				// and 3, 4 to the paired flags.
				if(series.getPrimarySortKey() == 1) {
					if(orientation == 1 || orientation == 2 ||
							orientation == 5 || orientation == 6)
						return side == "RIGHT" ? !rightSecond : !leftSecond;
					else if(orientation == 3 || orientation == 4)
						return side == "RIGHT" ? secondRight : secondLeft;
				} else {
					if(orientation == 1 || orientation == 2 ||
							orientation == 5 || orientation == 6)
						return side == "RIGHT" ? !rightSecond : !leftSecond;
					else if(orientation == 3 || orientation == 4)
						return side == "RIGHT" ? secondRight : secondLeft;
				}
			} else if(layout == 6)
				return side == "RIGHT" ? !rightSecond : !leftSecond;
			else if(layout == 8)
				return side == "RIGHT" ? secondRight : secondLeft;

			return false;
		}

		public boolean hasAnyMarker() {

			// First pass with fromCollection false. Its markers are already in series when the
			// later checks and the second pass run, so the order of these steps matters.
			boolean checkMarkers1 = addFirstMarkers(false);
			boolean checkMarkers2 = addSecondMarkers(false);
			boolean checkMarkers3 = addThirdMarkers(false);

			// These reuse the check helpers with fromCollection true: containsCC uses the first
			// checks, containsML the third and containsOBL the second. The second pass runs only
			// if any one of them is true.
			boolean containsCC = checkRightFirst(true) || checkLeftFirst(true);
			boolean containsML = checkRightThird(true) || checkLeftThird(true);
			boolean containsOBL = checkRightSecond(true) || checkLeftSecond(true);

			boolean containsAny = containsCC || containsML || containsOBL;

			boolean markers1 = containsAny ? addFirstMarkers(true) : false;
			boolean markers2 = containsAny ? addSecondMarkers(true) : false;
			boolean markers3 = containsAny ? addThirdMarkers(true) : false;

			// return true if any markers were added in either pass
			return checkMarkers1 || checkMarkers2 || checkMarkers3 || markers1 || markers2 || markers3;
		}

		private boolean addFirstMarkers(boolean fromCollection) {

			boolean added = false;

			// needsFirstMarker is evaluated again for LEFT after a RIGHT marker may have been
			// inserted, so the LEFT decision sees the updated series.
			if(needsFirstMarker("RIGHT", fromCollection)) {
				series.insertSorted(createMarkerImage("RIGHT", true, false, false, fromCollection));
				added = true;
			}

			if(needsFirstMarker("LEFT", fromCollection)) {
				series.insertSorted(createMarkerImage("LEFT", true, false, false, fromCollection));
				added = true;
			}

			return added;
		}

		private boolean addSecondMarkers(boolean fromCollection) {

			boolean added = false;

			if(needsSecondMarker("RIGHT", fromCollection)) {
				// Second-pass markers are flagged mediolateral only, the same flag pattern as the
				// third checks that decide them.
				series.insertSorted(createMarkerImage("RIGHT", false, true, false, fromCollection));
				added = true;
			}

			if(needsSecondMarker("LEFT", fromCollection)) {
				series.insertSorted(createMarkerImage("LEFT", false, true, false, fromCollection));
				added = true;
			}

			return added;
		}

		private boolean addThirdMarkers(boolean fromCollection) {

			boolean added = false;

			if(needsThirdMarker("RIGHT", fromCollection)) {
				// Third-pass markers carry both the mediolateral and oblique flags, the same
				// pattern as the second checks that decide them.
				series.insertSorted(createMarkerImage("RIGHT", false, true, true, fromCollection));
				added = true;
			}

			if(needsThirdMarker("LEFT", fromCollection)) {
				series.insertSorted(createMarkerImage("LEFT", false, true, true, fromCollection));
				added = true;
			}

			return added;
		}

		/**
		 * Builds a 256 by 256 black text image showing the side word, with a freshly generated
		 * UID.
		 */
		private DicomImage createMarkerImage(String markerSide, boolean isCC, boolean isML, boolean isOBl,
				boolean fromCollection) {

			DicomImage firstImage = series.first();

			// create text image with black text
			DicomImage markerImage = ModelText.createTextImage(markerSide, 256, 256, UidGenerator.generateUid(), Color.BLACK);

			// Patient, study, series, accession and description fields are copied from the first
			// image, so the marker carries the same identity as the series it is inserted into.
			markerImage.patientId = firstImage.patientId;

			markerImage.getImageState().setRenderMode(ImageState.RenderMode.PIXEL_IMAGE);
			MammographyAttributes params = new MammographyAttributes();
			markerImage.setMammographyAttributes(params);

			markerImage.isMarker = true;
			markerImage.setGenerated(true);
			markerImage.studyUid = firstImage.studyUid;
			markerImage.seriesInstanceUid = firstImage.seriesInstanceUid;
			markerImage.getImageStateModel().getDicomInformation().seriesNumber = firstImage.getImageStateModel().getDicomInformation().seriesNumber;
			markerImage.accessionNumber = firstImage.accessionNumber;
			markerImage.getImageStateModel().getDicomInformation().studyDescription = firstImage.getImageStateModel().getDicomInformation().studyDescription;
			markerImage.seriesDescription = firstImage.seriesDescription;
			markerImage.getImageStateModel().getDicomInformation().setKeyImage(false);
			markerImage.setAcquisitionTime(firstImage.getAcquisitionTime());

			params.setSide(markerSide);
			params.setCranioCaudal(isCC);
			params.setMediolateral(isML);
			params.setOblique(isOBl);
			// fromCollection records which of the two passes in hasAnyMarker created this marker.
			params.setFromCollection(fromCollection);
			params.setImplantDisplaced(false);
			params.setMagnified(false);
			params.setAcquisitionDate(firstImage.getAcquisitionDate());
			markerImage.frameOfReference = firstImage.frameOfReference;
			markerImage.setPatientOrientation(firstImage.getPatientOrientation());

			// setMarkerLabel reads the side and view flags back from the image's attributes, so it
			// runs after they are set above.
			setMarkerLabel(markerImage);

			return markerImage;
		}

		private static void setMarkerLabel(DicomImage markerImage) {

			MammographyAttributes params = markerImage.getMammographyAttributes();
			String markerLabel;
			// Any side other than left is labelled R. Example: isLeft with the mediolateral and
			// oblique flags gives "LMLO"; cranio-caudal is tested first, so it wins if both view
			// flags are set.
			if(params.isLeft())
				markerLabel = "L";
			else
				markerLabel = "R";

			if(params.isCranioCaudal())
				markerLabel += "CC";
			else if(params.isMediolateral())
				markerLabel += "ML";

			if(params.isOblique())
				markerLabel += "O";
			markerImage.viewLabel = markerLabel;
		}
	}
}
