package com.fenvonor.dicomTk.rt.util;

import java.util.Arrays;

/**
 * Determines the border of a region whose pixels are at least a given intensity. This class follows the region border using a
 * set of vectors to represent the possible directions of travel (right, up, left, down). The client provides the intensity
 * threshold and the initial starting position.
 * <p>
 * The positions of the border pixels are collected in the given point lists while following the border, and the visited pixels
 * are marked in a border mask.
 * </p>
 */
public class FollowBorder {

  // begin: support structures
  // Pixel position in View for follow border activation

  private static final int[] positionXInView = { 1, 0, -1, 0 }; // X offset of positions centered at (0, 0)
  /**
   * Index 0 right (+x), 1 up (-y), 2 left (-x), 3 down (+y), with y growing downward. A direction
   * is chosen as (view + uDir) % 4, so uDir is a turn relative to the current view.
   */
  private static final int[] positionYInView = { 0, -1, 0, 1 }; // Y offset of positions centered at (0, 0)

  // View Definition
  private static final int FRONT = 0; // front // Default
  /**
   * Adding 3 modulo 4 is one quarter turn clockwise on screen, e.g. from right (0) to down (3).
   */
  private static final int RIGHT = 3; // right

  /** View of travel. */
  private int view = FRONT;

  /** Initial starting X location. Points are relative to parent image. */
  int startingPosX = -1;

  /** Initial starting Y location. Points are relative to parent image. */
  int startingPosY = -1;

  /** Current Pixel X Position in this Image. */
  int currentPosX;

  /** Current Pixel Y Position in this Image. */
  int currentPosY;

  final short[] image;
  final int imageWidth;
  final int imageHeight;

  /** Border intensity. */
  int intensity;

  /** Image representing the pixels that are in the border region. */
  boolean[] bordered;

  /** Link list of border pixels; X positions. */
  IntArray xpoints;

  /** Link list of border pixels; Y positions. */
  IntArray ypoints;

  /** Number of points in Linked list. */
  int npoints;

  // end: support structures.

  /**
   * Constructs region border detection object and initializes border array and border detecting defaults.
   * 
   * @param image
   *          the image data to be examined by this object.
   * @param imageWidth
   *          width of the image.
   * @param imageHeight
   *          height of the image.
   * @param intensity
   *          the minimum intensity of pixels belonging to the region to follow.
   * @param x
   *          receives the x position on the border boundary of the region for each pixel examined.
   * @param y
   *          receives the y position on the border boundary of the region for each pixel examined.
   */
  FollowBorder(final short[] image, final int imageWidth, final int imageHeight, final int intensity, final IntArray x,
      final IntArray y) {
    // image must hold at least imageWidth * imageHeight values, laid out row by row.
    if ((imageWidth <= 0) || (imageHeight <= 0)) {
      throw new IllegalArgumentException("imageWidth and imageHeight must be >=1.");
    }
    this.image = image;
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
    this.intensity = intensity;
    xpoints = x;
    ypoints = y;

    npoints = 0;
    // The outer ring of pixels is marked in bordered from the start. Neighbour reads below have no
    // bounds check, so the current position must stay at least one pixel in from the image edge.
    bordered = new boolean[image.length];
    Arrays.fill(bordered, false);
    for (int i = 0; i < imageWidth; i++) {
      bordered[i] = true;
      bordered[i + ((imageHeight - 1) * imageWidth)] = true;
    }

    for (int i = 0; i < imageHeight; i++) {
      bordered[0 + (i * imageWidth)] = true;
      bordered[imageWidth - 1 + (i * imageWidth)] = true;
    }
  }

  /**
   * Allows user to change the border intensity after current object instantiated.
   * 
   * @param intensity
   *          new minimum intensity of the region pixels.
   */
  void setIntensity(final int intensity) {
    this.intensity = intensity;
  }

  /**
   * Lets user define the starting position of the border following.
   * 
   * @param posX
   *          x position along the border to define as the starting point.
   * @param posY
   *          y position along the border to define as the starting point.
   * @exception Exception
   *              never.
   */
  void setInitialPos(final int posX, final int posY) throws Exception {
    currentPosX = posX;
    currentPosY = posY;
    startingPosX = currentPosX; // used in determining stopping condition.
    startingPosY = currentPosY; // used in determining stopping condition.
  }

  /**
   * Makes sure region has an exposed edge before it attempts to follow the border. This routine does not consider the 4 corner
   * pixels, but only the 4 directly surrounding pixels of the current position.
   * 
   * @return false if at least 1 of the adjacent pixels is below the intensity.
   * @exception Exception
   *              never.
   */

  boolean isAllClear() throws Exception {
    int uView;
    int ptPosX;
    int ptPosY;
    int uDir;

    for (uDir = FRONT; uDir <= RIGHT; uDir++) {
      uView = (view + uDir) % 4;

      ptPosX = currentPosX + positionXInView[uView];
      ptPosY = currentPosY + positionYInView[uView];

      // & 0xffff reads the short as unsigned 0..65535, so (short) -1 counts as 65535.
      if (intensity > (image[ptPosX + (ptPosY * imageWidth)] & 0xffff)) {
        return false;
      }
    }
    return true;
  } // end isAllClear()

  /**
   * This function determines if the given pixel position is a member of the region border.
   * 
   * @param x
   *          the x position of the pixel.
   * @param y
   *          the y position of the pixel.
   * @return whether the pixel at the given position is in the region and the current position has an exposed edge.
   * @exception Exception
   *              never.
   */
  boolean isBorderPixelRegion(final int x, final int y) throws Exception {
    // True when the pixel reaches the intensity and at least one of the four neighbours of the
    // current position, not of (x, y), is below it.
    return ((intensity <= (image[x + (y * imageWidth)] & 0xffff)) && !isAllClear());
  } // end isBorderPixelRegion(int x, int y)

  /**
   * Main border following routine. Starting at the initial position, it checks the 4 directly adjacent pixels to find the next
   * pixel of the region along the border and moves there, until the starting position is reached again. The x and y positions of
   * the border points are saved in the point lists given to the constructor.
   * 
   * @exception Exception
   *              if no starting position has been set.
   */
  void follow() throws Exception {
    int uView;
    int uDir;
    int ptPosX, ptPosY;
    int l;
    boolean bDone;
    boolean singlePixelRegion;

    // ---- BEGIN VALIDATE VALUES ----
    if ((startingPosX == -1) && (startingPosY == -1)) {
      throw new Exception("follow with bad starting position");
    }
    // Determine if border exist.
    singlePixelRegion = true;
    // The region is a single pixel when none of the four neighbours reaches the intensity.
    for (uDir = FRONT; uDir <= RIGHT; uDir++) {
      uView = (view + uDir) % 4;
      ptPosX = currentPosX + positionXInView[uView];
      ptPosY = currentPosY + positionYInView[uView];

      if (intensity <= (image[ptPosX + (ptPosY * imageWidth)] & 0xffff)) {
        singlePixelRegion = false;
      }
    }

    // An isolated pixel is recorded once, so npoints is 1 and no tracing is done.
    if (singlePixelRegion) {
      // no contour exists, but the single point is saved
      bordered[currentPosX + (currentPosY * imageWidth)] = true;
      npoints++;

      xpoints.add(currentPosX);
      ypoints.add(currentPosY);

      return;
    } // end if (singlePixelRegion)
    // ---- END VALIDATE VALUES ----

    bDone = false;
    while (!bDone) {
      bordered[currentPosX + (currentPosY * imageWidth)] = true;
      npoints++;
      xpoints.add(currentPosX);
      ypoints.add(currentPosY);

      // Candidates are tried as right turn, straight, left turn, then back, which keeps the region
      // on the right-hand side while tracing. The pixel just left always qualifies as "back", so
      // after the first move a direction is always found.
      uDir = RIGHT;
      for (l = 0; l < 4; l++) {
        uView = (view + uDir) % 4;
        ptPosX = currentPosX + positionXInView[uView];
        ptPosY = currentPosY + positionYInView[uView];

        if (intensity <= (image[ptPosX + (ptPosY * imageWidth)] & 0xffff)) {
          view = uView;
          break;
        } else {
          uDir = (uDir + 1) % 4;
        }
      } // end for (l = 0; l < 4; l++)
      currentPosX += positionXInView[view];
      currentPosY += positionYInView[view];

      // Stops on the first return to the start pixel, which is therefore recorded once and not
      // repeated at the end. Pixels on one-pixel-wide parts can be recorded twice.
      if ((startingPosX == currentPosX) && (startingPosY == currentPosY)) {
        bDone = true;
      }
    } // end while (!bDone)

  } // end follow()
} // end class FollowBorder
