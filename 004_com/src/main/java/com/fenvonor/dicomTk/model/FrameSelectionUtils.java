package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;

import java.util.Set;
import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * Util functions for collections of image frames of a study.
 */
public class FrameSelectionUtils
{
  /**
   * Checks whether there exist at least one item with flag in the image
   * collection.
   *
   * @returns true if any image in collection is selected
   */
  public static boolean anyItemFlagged(ImageCollection list)
  {
    // A null collection counts as having no flagged image.
    boolean res = false;
    if (list != null) {
      int n = list.size();
      for (int i = 0; i < n; ++i) {
        if (list.getImage(i).isFlagged()) {
          res = true;
          break;
        }
      }
    }
    return res;
  }

  /**
   * Checks whether there exist at least one item with flag in all collections
   * of the study.
   *
   * @returns true if at least one image in study is flagged
   */
  public static boolean anyFrameFlagged(Study study)
  {
    if (study != null) {
      int nSeries = study.getSeriesCount();
      for (int i = 0; i < nSeries; ++i) {
        ImageCollection coll = study.getSeries(i);
        if (anyItemFlagged(coll)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Checks whether there exist at least one displayable item in the
   * collections of the study.
   *
   * @returns true if at least one image in study is displayable
   */
  public static boolean anyFrameDisplayable(Study study)
  {
    // Without the presentation filter, one displayable image in any series is enough.
    return hasUnfilteredFrame(study, false);
  }

  /**
   * Checks whether there exist at least one displayable item in the image
   * collection.
   *
   * @returns true if any image in collection is displayable
   */
  public static boolean anyItemDisplayable(ImageCollection list)
  {
    boolean res = false;
    if (list != null) {
      int n = list.size();
      for (int i = 0; i < n; ++i) {
        if (list.getImage(i).getState().isDisplayable()) {
          res = true;
          break;
        }
      }
    }
    return res;
  }

  /**
   * Checks whether a series exists that has a displayable image and, if the
   * presentation filter is used, no image hidden by it.
   */
  public static boolean hasUnfilteredFrame(Study study,
      boolean usePresentationFilter)
  {
    if (study != null) {
      int nSeries = study.getSeriesCount();
      for (int i = 0; i < nSeries; ++i) {
        Series series = study.getSeries(i);
        // One hidden image hides its whole series. The loop keeps scanning, so the result is the
        // same wherever that image sits.
        boolean series_hidden = false;
        // Every series returned by the study must be non-null.
        int n = series.size();
        series_hidden = false;

        for (int j = 0; j < n; ++j) {
          if (usePresentationFilter) {
            DicomImage img = series.getImage(j);
            if (img.isHiddenByPresentation()) {
              series_hidden = true;
            }
          }
        }

        if (!series_hidden) {
          if (anyItemDisplayable(series)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Collects all images of given study that can be currently shown as an active
   * image.
   *
   * @return always a non-null list of displayable images
   */
  public static ImageCollection collectDisplayable(
      Study study, boolean usePresentationFilter)
  {
    ImageCollection unfilteredImages = new ImageCollection();
    if (study != null) {
      int nSeries = study.getSeriesCount();
      for (int i = 0; i < nSeries; ++i) {
        // This displayable test ignores the presentation filter. Hidden images of a qualifying
        // series are then skipped one by one, unlike hasUnfilteredFrame, which drops the whole
        // series.
        if (anyItemDisplayable(study.getSeries(i))) {
          Series series = study.getSeries(i);
          int n = series.size();
          for (int j = 0; j < n; ++j) {
            if (usePresentationFilter) {
              DicomImage img = series.getImage(j);
              if (img.isHiddenByPresentation()) {
                continue;
              }
            }

            if (series.getImage(j).getState().isDisplayable()) {
              unfilteredImages.addSorted(series.getImage(j));
            }
          }
        }
      }
    }

    return unfilteredImages;
  }

  /**
   * Collects the images of given study that are visible for the given flags.
   * A series without such an image contributes its first image.
   *
   * @return always a non-null list of images
   */
  public static ImageCollection collectVisibleItems(Study study,
      boolean usePresentationFilter, Set visibleFlags)
  {
    ImageCollection unfilteredImages = new ImageCollection();

    // A null flag set enables every category. Flags are matched as these exact code strings.
    boolean activateMeasurements = (visibleFlags == null
        || visibleFlags.contains("CODE_ANNOTATION"));
    boolean activateViewModifiers = (visibleFlags == null
        || visibleFlags.contains("CODE_DICOMWINDOW")
        || visibleFlags.contains("CODE_DISPLAYEDAREA")
        || visibleFlags.contains("CODE_ORIENTATION")
        || visibleFlags.contains("CODE_PIXELSPACING")
        || visibleFlags.contains("CODE_SCOUT"));
    boolean activateMammoShutter = (visibleFlags == null || visibleFlags.contains("CODE_MAMMOSHUTTER"));

    if (study != null) {
      int nSeries = study.getSeriesCount();
      for (int i = 0; i < nSeries; ++i) {
        Series series = study.getSeries(i);
        int n = series.size();
        boolean firstImageDisplayed = false;
        for (int j = 0; j < n; ++j) {
          boolean renderImage = false;
          if (usePresentationFilter) {
            DicomImage img = series.getImage(j);
            if (img.isHiddenByPresentation()) {
              continue;
            }
          }

          // View modifiers admit every image the filter leaves, displayable or not. Measurements
          // admit displayable images. The mammo shutter admits images with any shutter point,
          // rectangle, centroid or mamilla position.
          if (activateViewModifiers) {
            renderImage = true;
          } else if (activateViewModifiers) {
            renderImage = true;
          } else if (activateMeasurements && series.getImage(j).getState().isDisplayable()) {
            renderImage = true;
          } else if (activateMammoShutter) {
            // An image whose getMammoShutter returns null is not admitted here.
            MammoShutterModule mammoShutter = series.getImage(j).getMammoShutter();

            if (mammoShutter != null) {
              boolean imageHasMammoInfo = (mammoShutter.getShutterPoints() != null
                  || mammoShutter.getRect() != null
                  || mammoShutter.getMammoCentroid() != null
                  || mammoShutter.getCalculatedMamillaPosition() != null);

              renderImage = imageHasMammoInfo;
            }
          }

          if (renderImage) {
            firstImageDisplayed = true;
            unfilteredImages.addSorted(series.getImage(j));
          }
        }

        // A series with no admitted image still contributes its first image, unless it is hidden
        // by the presentation filter; an empty series adds nothing.
        if (!firstImageDisplayed && n > 0
            && !(usePresentationFilter && series.getImage(0).isHiddenByPresentation())) {
          unfilteredImages.addSorted(series.getImage(0));
        }
      }
    }

    return unfilteredImages;
  }

}
