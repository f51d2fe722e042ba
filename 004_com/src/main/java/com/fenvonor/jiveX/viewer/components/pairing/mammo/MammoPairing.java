package com.fenvonor.jiveX.viewer.components.pairing.mammo;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.MammographyAttributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Arranges the mammography images of a collection in pairs: for each view position (in the order
 * the positions first occur) the right and left images alternate, so each right image stands next
 * to the left image of the same view. After the pairs follow the images without laterality, then
 * the images of each position beyond the number of images per position.
 */
public final class MammoPairing {

	private MammoPairing() {
	}

	/**
	 * @param images
	 *            the collection to rearrange in place
	 * @param maxImagesPerPosition
	 *            the number of images of one view position that are paired
	 * @param mlEqualsMlo
	 *            true to treat ML views as MLO views
	 * @return true if the order of the images changed
	 */
	public static boolean arrange(ImageCollection images, int maxImagesPerPosition, boolean mlEqualsMlo) {
		if (images == null || images.size() < 2 || maxImagesPerPosition < 1) {
			return false;
		}
		List<DicomImage> original = new ArrayList<DicomImage>();
		for (int i = 0; i < images.size(); i++) {
			original.add(images.getImage(i));
		}

		Map<String, List<DicomImage>> rightByView = new LinkedHashMap<String, List<DicomImage>>();
		Map<String, List<DicomImage>> leftByView = new LinkedHashMap<String, List<DicomImage>>();
		List<DicomImage> rest = new ArrayList<DicomImage>();
		for (DicomImage image : original) {
			MammographyAttributes attributes = image.getMammographyAttributes();
			String laterality = attributes == null ? null : attributes.getLaterality();
			if (laterality == null || !(laterality.equals("R") || laterality.equals("L"))) {
				rest.add(image);
				continue;
			}
			String view = attributes.getViewPositionString();
			if (mlEqualsMlo && "ML".equals(view)) {
				view = "MLO";
			}
			rightByView.putIfAbsent(view, new ArrayList<DicomImage>());
			leftByView.putIfAbsent(view, new ArrayList<DicomImage>());
			(laterality.equals("R") ? rightByView : leftByView).get(view).add(image);
		}

		List<DicomImage> arranged = new ArrayList<DicomImage>();
		for (String view : rightByView.keySet()) {
			List<DicomImage> right = rightByView.get(view);
			List<DicomImage> left = leftByView.get(view);
			int placed = 0;
			int r = 0;
			int l = 0;
			while ((r < right.size() || l < left.size()) && placed < maxImagesPerPosition) {
				if (r < right.size()) {
					arranged.add(right.get(r++));
					placed++;
				}
				if (l < left.size() && placed < maxImagesPerPosition) {
					arranged.add(left.get(l++));
					placed++;
				}
			}
			rest.addAll(right.subList(r, right.size()));
			rest.addAll(left.subList(l, left.size()));
		}
		arranged.addAll(rest);

		if (arranged.equals(original)) {
			return false;
		}
		images.clear();
		for (DicomImage image : arranged) {
			images.addImageNoSort(image.getImageStateModel().getDicomInformation());
		}
		return true;
	}
}
