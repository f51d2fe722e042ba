/*
 * Positions a text label for an SR content item on an image. An item with its own point gets the
 * label at that point. Otherwise the centre of its bounds picks one cell of a 3 by 3 grid over the
 * image's pixel width and height, and the label goes beside the bounds on the side facing the
 * image's middle. Each placement sets the label position and then calls GeometryUtil.setTextAt
 * with the same coordinates.
 */
package com.fenvonor.jiveX.viewer.features.graphic;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtil;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;
import com.fenvonor.tools.util.Pair;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Places text labels for a content item.
 */
public class TextPlacer {

	/**
	 * Gap, in the coordinates of the bounds, between the item's bounds and a label placed beside
	 * them. Some positions add it twice.
	 */
	private static final int	LABEL_OFFSET	= 50;

	public TextPlacer() {
	}

	/**
	 * Grid cells in row order from the top-left, with T1 to T3 forming the top row, as assigned by
	 * regionOf.
	 */
	private static enum GridRegion {
		T1,
		T2,
		T3,
		T4,
		T5,
		T6,
		T7,
		T8,
		T9;

		private GridRegion() {
		}
	}

	public void placeLabel(SrContentItem contentItem, TextLabel textLabel, ImageState imageState) {
		// Has a point, place the label there
		if (contentItem.getPoint() != null) {
			textLabel.setPosX(contentItem.getPoint().getX());
			textLabel.setPosY(contentItem.getPoint().getY());
			GeometryUtil.setTextAt(textLabel, contentItem.getPoint().getX(), contentItem.getPoint().getY(), textLabel.getText());

		} else {
			// Has no point, place the label beside the bounds depending on the image region
			Pair<Point2D.Double, Rectangle2D.Double> bounds = contentItem.getBounds();
			// The bounds centre is truncated to whole pixels, both for the grid test and for
			// placement in the centre cell.
			int pivot_x = (int) bounds.getFirst().getX();
			int pivot_y = (int) bounds.getFirst().getY();

			// By value, left is below-left, right is below-right, top is above-right and bottom is
			// above-left of the bounds, each 50 out on both axes. lt is centred 100 below, rc is
			// 100 to the right and vertically centred, tc is centred 100 above, and lc is 100 to
			// the left and vertically centred. For bounds x 100 to 140 and y 200 to 220, rc is
			// (240,210).
			double left_x = bounds.getSecond().getMinX() - LABEL_OFFSET;
			double left_y = bounds.getSecond().getMaxY() + LABEL_OFFSET;
			double right_x = bounds.getSecond().getMaxX() + LABEL_OFFSET;
			double right_y = bounds.getSecond().getMaxY() + LABEL_OFFSET;
			double top_x = bounds.getSecond().getMaxX() + LABEL_OFFSET;
			double top_y = bounds.getSecond().getMinY() - LABEL_OFFSET;
			double bottom_x = bounds.getSecond().getMinX() - LABEL_OFFSET;
			double bottom_y = bounds.getSecond().getMinY() - LABEL_OFFSET;
			double lt_x = (left_x + right_x) / 2;
			double lt_y = (left_y + right_y) / 2 + LABEL_OFFSET;
			double rc_x = (top_x + right_x) / 2 + LABEL_OFFSET;
			double rc_y = (top_y + right_y) / 2;
			double tc_x = (bottom_x + top_x) / 2;
			double tc_y = (bottom_y + top_y) / 2 - LABEL_OFFSET;
			double lc_x = (bottom_x + left_x) / 2 - LABEL_OFFSET;
			double lc_y = (bottom_y + left_y) / 2;

			GridRegion region = this.regionOf(pivot_x, pivot_y, imageState.getPixelDataState().getWidth(), imageState.getPixelDataState().getHeight());

			// Each cell takes the spot that points back toward the image centre. The top-left cell
			// T1 puts the label below-right, the centre cell T5 puts it on the bounds centre, and
			// the bottom-right cell T9 puts it above-left.
			switch (region) {
				case T1: {
					textLabel.setPosX(right_x);
					textLabel.setPosY(right_y);
					GeometryUtil.setTextAt(textLabel, right_x, right_y, textLabel.getText());
					break;
				}

				case T2: {
					textLabel.setPosX(lt_x);
					textLabel.setPosY(lt_y);
					GeometryUtil.setTextAt(textLabel, lt_x, lt_y, textLabel.getText());
					break;
				}

				case T3: {
					textLabel.setPosX(left_x);
					textLabel.setPosY(left_y);
					GeometryUtil.setTextAt(textLabel, left_x, left_y, textLabel.getText());
					break;
				}

				case T4: {
					textLabel.setPosX(rc_x);
					textLabel.setPosY(rc_y);
					GeometryUtil.setTextAt(textLabel, rc_x, rc_y, textLabel.getText());
					break;
				}

				case T5: {
					textLabel.setPosX(pivot_x);
					textLabel.setPosY((double) pivot_y);
					GeometryUtil.setTextAt(textLabel, pivot_x, pivot_y, textLabel.getText());
					break;
				}

				case T6: {
					textLabel.setPosX(lc_x);
					textLabel.setPosY(lc_y);
					GeometryUtil.setTextAt(textLabel, lc_x, lc_y, textLabel.getText());
					break;
				}

				case T7: {
					textLabel.setPosX(top_x);
					textLabel.setPosY(top_y);
					GeometryUtil.setTextAt(textLabel, top_x, top_y, textLabel.getText());
					break;
				}

				case T8: {
					textLabel.setPosX(tc_x);
					textLabel.setPosY(tc_y);
					GeometryUtil.setTextAt(textLabel, tc_x, tc_y, textLabel.getText());
					break;
				}

				case T9: {
					textLabel.setPosX(bottom_x);
					textLabel.setPosY(bottom_y);
					GeometryUtil.setTextAt(textLabel, bottom_x, bottom_y, textLabel.getText());
					break;
				}

				default:
					break;
			}
		}

	}

	/**
	 * Returns the region of the pivot point in a 3x3 grid laid over the image.
	 *
	 * @return {'T1' | 'T2' | 'T3' | 'T4' | 'T5' | 'T6' | 'T7' | 'T8' | 'T9'}
	 */
	private GridRegion regionOf(int pivotx, int pivoty, int cWidth, int cHeight) {
		// Integer thirds split the image, and a coordinate equal to a threshold falls in the later
		// band. For width 512 the thresholds are 170 and 341, so x 170 is already in the middle
		// column. A pivot beyond the image lands in the last band.
		int w1t = cWidth / 3;
		int w2t = (2 * cWidth) / 3;
		int h1t = cHeight / 3;
		int h2t = (2 * cHeight) / 3;

		if (pivoty < h1t) {
			if (pivotx < w1t) {
				return GridRegion.T1;
			} else if (pivotx < w2t) {
				return GridRegion.T2;
			} else {
				return GridRegion.T3;
			}

		} else if (pivoty < h2t) {
			if (pivotx < w1t) {
				return GridRegion.T4;
			} else if (pivotx < w2t) {
				return GridRegion.T5;
			} else {
				return GridRegion.T6;
			}

		} else {
			if (pivotx < w1t) {
				return GridRegion.T7;
			} else if (pivotx < w2t) {
				return GridRegion.T8;
			} else {
				return GridRegion.T9;
			}

		}

	}

}
