/*
 * Flips and rotates pixel buffers by whole quarter turns, and keeps rectangular regions in step
 * with those transforms. It works on row-major data where pixel (x, y) sits at index y * width +
 * x. The pixel methods pick a branch by the concrete PixelData subtype (int, short or byte,
 * single- or multi-frame). Int and byte data are rewritten on the calling thread, while short data
 * goes to FrameTransformTask instances on one shared fixed-size pool, and the caller blocks on
 * every Future before storing results. Overloads taking a frame count select every frame and
 * forward to the boolean-array versions, flipFrame and transposeImage act on one frame index, and
 * the point methods mutate the two corner objects they receive.
 */
package com.fenvonor.dicomTk.imaging.geometry;

import com.fenvonor.tools.lang.thread.NamedThreadFactory;
import com.fenvonor.tools.system.SystemProperties;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Final with a private constructor, so it is used only through its static methods and the static
 * pool below.
 */
public final class ImageGeometry {

  /**
   * Supplies the threads of the pool below, built from the two name strings given here.
   */
  private static ThreadFactory threadFactory = new NamedThreadFactory("dicomImageGeometryThread", "dicomImageGeometryThread");
  /**
   * Created once during class initialisation and shared by every caller in the JVM, so concurrent
   * short-data transforms queue behind each other; its size is whatever
   * SystemProperties.winOS_getNumberOfProcessors() returns at that moment, and a value below 1
   * makes newFixedThreadPool throw, which fails class initialisation.
   */
  private static ExecutorService executor = Executors.newFixedThreadPool(SystemProperties.winOS_getNumberOfProcessors(), threadFactory);

  private ImageGeometry() {
  }

  // Trims the longer side of the region so both sides have the same physical length, keeping it centred.
  public final static void clipSegment(Point2D.Double topLeft, Point2D.Double btmRight, final int width, final int height, double aspectX, double aspectY) {
    // Width and height are in pixels; aspectX and aspectY scale one pixel step along x and y into
    // the physical unit compared below. A region that reaches or passes every image edge is
    // snapped to exactly (0, 0)-(width, height) and is not squared.
    if (topLeft.x <= 0 && btmRight.x >= width && topLeft.y <= 0 && btmRight.y >= height) {
      topLeft.x = 0;
      topLeft.y = 0;
      btmRight.x = width;
      btmRight.y = height;
    } else {
      // Worked case with aspect 1 on a 200 by 200 image: (10, 10)-(110, 60) gives physical width
      // 100 and height 50, so delta is 50, topLeft.x moves to 35 and btmRight.x to 85, leaving a
      // 50 by 50 region still centred on x = 60.
      double deltaClippedHeight = (btmRight.y - topLeft.y) * aspectY;
      double deltaClippedWidth = (btmRight.x - topLeft.x) * aspectX;

      // delta is made non-negative because the branch below, not its sign, decides which side is
      // trimmed; equal sides match neither branch and leave the points unchanged.
      double delta = deltaClippedWidth - deltaClippedHeight;
      if (delta < 0)
        delta = Math.abs(delta);
      if (deltaClippedWidth > deltaClippedHeight) {
        topLeft.x = topLeft.x + (delta / 2) / aspectX;
        // Measured from the already moved topLeft.x, with the physical height divided by aspectX
        // to turn it back into x pixels; with aspectX 0.5 and aspectY 1 on a 200-wide image, (0,
        // 0)-(100, 40) becomes (10, 0)-(90, 40), 80 pixels that are 40 units wide.
        btmRight.x = topLeft.x + (deltaClippedHeight / aspectX);
      } else if (deltaClippedWidth < deltaClippedHeight) {
        topLeft.y = topLeft.y + (delta / 2) / aspectY;
        btmRight.y = topLeft.y + (deltaClippedWidth / aspectY);
      }
    }
  }

  // axis 1 mirrors along x, axis 0 along y.
  public final static void mirrorPoints(final int width, final int height, Point2D.Double topLeft, Point2D.Double btmRight, int axis) {
    // Each new edge is the image size minus the opposite old edge, which keeps topLeft before
    // btmRight: with width 100, x from 10 to 30 becomes 70 to 90. A null corner or an axis other
    // than 0 or 1 leaves both points unchanged.
    if (axis == 1) {
      if (topLeft != null && btmRight != null) {
        // The old topLeft is saved first because topLeft.x is overwritten before btmRight.x is
        // computed from the old left edge.
        Point2D.Double tmpTopLeft = (Point2D.Double) topLeft.clone();
        topLeft.x = width - ((Point2D.Double) btmRight.clone()).x;
        btmRight.x = width - tmpTopLeft.x;
      }
    } else if (axis == 0) {
      if (topLeft != null && btmRight != null) {
        Point2D.Double tmpTopLeft = (Point2D.Double) topLeft.clone();
        topLeft.y = height - ((Point2D.Double) btmRight.clone()).y;
        btmRight.y = height - tmpTopLeft.y;
      }
    }
  }

  // Squares the region, turns it by 90 degrees and stretches it again along the other axis.
  public final static void rotatePoints(final int width, final int height, Point2D.Double topLeft, Point2D.Double btmRight, double aspectX, double aspectY, int direction) {
    // The first step repeats clipSegment's squaring without its whole-image test, and the trimmed
    // physical difference delta is kept so it can be restored after the turn.
    double deltaClippedHeight = (btmRight.y - topLeft.y) * aspectY;
    double deltaClippedWidth = (btmRight.x - topLeft.x) * aspectX;

    double delta = deltaClippedWidth - deltaClippedHeight;
    if (delta < 0)
      delta = Math.abs(delta);
    if (deltaClippedWidth > deltaClippedHeight) {
      topLeft.x = topLeft.x + (delta / 2) / aspectX;
      btmRight.x = topLeft.x + (deltaClippedHeight / aspectX);
    } else if (deltaClippedWidth < deltaClippedHeight) {
      topLeft.y = topLeft.y + (delta / 2) / aspectY;
      btmRight.y = topLeft.y + (deltaClippedWidth / aspectY);
    }

    // Both corners are copied so every new coordinate is taken from the squared values before the
    // turn rather than from ones already overwritten.
    Point2D.Double tmpTopLeft = (Point2D.Double) topLeft.clone();
    Point2D.Double tmpBtmRight = (Point2D.Double) btmRight.clone();

    // Direction 0 maps a point (x, y) to (height - y, x) and direction 1 maps it to (y, width -
    // x); opposite corners are paired so topLeft stays above and left of btmRight. Any other
    // direction skips the turn but still applies the step below.
    if (direction == 0) {
      topLeft.x = height - tmpBtmRight.y;
      topLeft.y = (tmpTopLeft.x);

      btmRight.x = height - (tmpTopLeft.y);
      btmRight.y = (tmpBtmRight.x);

    } else if (direction == 1) {
      topLeft.x = (tmpTopLeft.y);
      topLeft.y = width - tmpBtmRight.x;

      btmRight.x = (tmpBtmRight.y);
      btmRight.y = width - tmpTopLeft.x;

    }
    // delta goes back half on each side of the axis that was trimmed, converted with the other
    // axis's factor. Worked case, aspect 1, 200 by 200, direction 0: (10, 10)-(110, 60) squares to
    // (35, 10)-(85, 60), turns to (140, 35)-(190, 85) and widens to (115, 35)-(215, 85).
    if (deltaClippedWidth > deltaClippedHeight) {
      topLeft.x = topLeft.x - (delta / 2) / aspectY;
      btmRight.x = btmRight.x + (delta / 2) / aspectY;
    } else if (deltaClippedWidth < deltaClippedHeight) {
      topLeft.y = topLeft.y - (delta / 2) / aspectX;
      btmRight.y = btmRight.y + (delta / 2) / aspectX;
    }
  }

  public final static void flipImage(PixelData iPixelData, int width, int height, int noOfFrames, int direction) {
    // Every frame from 0 to noOfFrames - 1 is selected; a count of 0 gives an empty selection.
    boolean[] selectedFrames = new boolean[noOfFrames];
    Arrays.fill(selectedFrames, true);
    flipImage(iPixelData, width, height, selectedFrames, direction);
  }

  // direction 1 mirrors each row left to right, direction 0 mirrors the rows top to bottom.
  public final static void flipImage(PixelData iPixelData, int width, int height, boolean[] selectedFrames, int direction) {
    // Branches are tested in the order int single, int multi, short single, short multi, byte
    // multi, and every other type goes to the final byte branch. Direction 1 moves pixel j of each
    // row to position width - 1 - j, and direction 0 moves row i to row height - 1 - i; int and
    // byte buffers are rearranged here, short buffers by FrameTransformTask.
    int lastIntnxtLine;
    int nxtLine;
    int n;
    int frameSize;
    int imgSize = width * height;
    if (iPixelData instanceof IntSingleFramePixelData) {
      // tmp must hold at least width * height values or the indexing throws
      // ArrayIndexOutOfBoundsException; flip is a separate buffer so source values are never
      // overwritten before they are read.
      int[] tmp = ((IntSingleFramePixelData) iPixelData).getIntData();
      int[] flip = new int[tmp.length];
      if (direction == 1) {
        lastIntnxtLine = width - 1;
        // frameIndex appears in no index, so each selected entry writes the same width * height
        // positions of flip.
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            for (int i = 0; i < height; i++) {
              // nxtLine is the first index of row i and n its last, so with width 4 row 1 reads
              // indexes 4, 5, 6, 7 and writes them to 7, 6, 5, 4.
              nxtLine = (width * i);
              n = lastIntnxtLine + width * i;
              for (int j = 0; j < width; j++) {
                flip[n - j] = tmp[nxtLine + j];
              }
            }
          }
        }
      } else if (direction == 0) {
        lastIntnxtLine = height - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            for (int i = 0; i < height; i++) {
              nxtLine = (width * i);
              // Row i lands at the start of row height - 1 - i; with height 3 and width 4, row 0
              // (indexes 0 to 3) is written to indexes 8 to 11 and row 2 to indexes 0 to 3.
              n = width * (lastIntnxtLine - i);
              for (int j = 0; j < width; j++) {
                flip[n + j] = tmp[nxtLine + j];
              }
            }
          }
        }
      }
      // flip starts zero-filled, so for a direction other than 0 or 1, or when no frame is
      // selected, a buffer of zeros is stored.
      iPixelData.setData(flip);
    } else if (iPixelData instanceof IntMultiFramePixelData) {
      int[] tmp = new int[imgSize];
      int[] flip = new int[imgSize];
      if (direction == 1) {
        lastIntnxtLine = width - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            // Each selected frame is fetched by its index and written back with setFrame at the
            // same index; frames that are not selected are never read or written.
            tmp = ((IntMultiFramePixelData) iPixelData).getFrame(frameIndex);
            for (int i = 0; i < height; i++) {
              nxtLine = (width * i);
              n = lastIntnxtLine + width * i;
              for (int j = 0; j < width; j++) {
                flip[n - j] = tmp[nxtLine + j];
              }
            }
            ((IntMultiFramePixelData) iPixelData).setFrame(flip, frameIndex);
          }
        }
      } else if (direction == 0) {
        lastIntnxtLine = height - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            tmp = ((IntMultiFramePixelData) iPixelData).getFrame(frameIndex);
            for (int i = 0; i < height; i++) {
              nxtLine = (width * i);
              n = width * (lastIntnxtLine - i);
              for (int j = 0; j < width; j++) {
                flip[n + j] = tmp[nxtLine + j];
              }
            }
            ((IntMultiFramePixelData) iPixelData).setFrame(flip, frameIndex);
          }
        }
      }
    } else if (iPixelData instanceof ShortSingleFramePixelData) {
      // dsp matches the whole source length and is filled by the tasks, not by this thread.
      short[] tmp = ((ShortSingleFramePixelData) iPixelData).getShortData();
      frameSize = tmp.length;
      short[] dsp = new short[frameSize];
      if (direction == 1 || direction == 0) {
        int noOfFrames = 0;
        // Selected frames are counted first so futureArray has exactly one slot per submitted
        // task.
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex])
            noOfFrames++;
        }
        Future[] futureArray = new Future[noOfFrames];
        int m = 0;
        for (int s = 0; s < selectedFrames.length; s++) {
          if (selectedFrames[s]) {
            // Each task receives the same source and destination arrays plus its own frame index
            // s, with flipped mode and the direction as its mode.
            FrameTransformTask task = new FrameTransformTask(width, height, s);
            task.setMode(direction);
            task.setFlipped();
            task.setSource(tmp);
            task.setDestination(dsp);
            futureArray[m++] = executor.submit(task);
          }
        }
        // Waits for every task so dsp is complete before it replaces the data. A failed or
        // interrupted wait throws, so an incomplete dsp never replaces the data.
        for (int i = 0; i < noOfFrames; i++) {
          try {
            futureArray[i].get();
          } catch (InterruptedException | ExecutionException ex) {
            if (ex instanceof InterruptedException)
              Thread.currentThread().interrupt();
            throw new IllegalStateException(ex);
          }
        }
      }
      // This runs whatever the direction is; for a direction other than 0 or 1 no task is
      // submitted and the zero-filled dsp is stored.
      iPixelData.setData(dsp);
    } else if (iPixelData instanceof ShortMultiFramePixelData) {
      // A direction other than 0 or 1 leaves the data untouched in this branch.
      if (direction == 1 || direction == 0) {
        int noOfFrames = 0;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex])
            noOfFrames++;
        }
        Future[] futureArray = new Future[noOfFrames];
        int m = 0;
        for (int s = 0; s < selectedFrames.length; s++) {
          if (selectedFrames[s]) {
            ((ShortMultiFramePixelData) iPixelData).getFrame(s);
            // Each frame gets its own destination array, so no two tasks share one.
            short[] dsp = new short[height * width];
            FrameTransformTask task = new FrameTransformTask(width, height, s);
            task.setMode(direction);
            task.setFlipped();
            task.setSource(((ShortMultiFramePixelData) iPixelData).getFrame(s));
            task.setDestination(dsp);
            futureArray[m++] = executor.submit(task);
          }
        }
        // m restarts at 0 and advances only on selected entries, so the m-th Future is matched to
        // the m-th selected frame, the same order used for submission; the value each task returns
        // is stored as that frame's new data.
        m = 0;
        for (int i = 0; i < selectedFrames.length; i++) {
          try {
            if (selectedFrames[i]) {
              short[] dsp = (short[]) futureArray[m].get();
              ((ShortMultiFramePixelData) iPixelData).setFrame(dsp, i);
              m++;
            }
          } catch (InterruptedException | ExecutionException ex) {
            if (ex instanceof InterruptedException)
              Thread.currentThread().interrupt();
            throw new IllegalStateException(ex);
          }
        }
      }
    } else if (iPixelData instanceof ByteMultiFramePixelData) {
      // Same per-frame scheme as the int multi-frame branch, with byte buffers.
      byte[] tmp = new byte[imgSize];
      byte[] flip = new byte[imgSize];
      if (direction == 1) {
        lastIntnxtLine = width - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            tmp = ((ByteMultiFramePixelData) iPixelData).getFrame(frameIndex);
            for (int i = 0; i < height; i++) {
              nxtLine = (width * i);
              n = lastIntnxtLine + width * i;
              for (int j = 0; j < width; j++) {
                flip[n - j] = tmp[nxtLine + j];
              }
            }
            ((ByteMultiFramePixelData) iPixelData).setFrame(flip, frameIndex);
          }
        }
      } else if (direction == 0) {
        lastIntnxtLine = height - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            tmp = ((ByteMultiFramePixelData) iPixelData).getFrame(frameIndex);
            for (int i = 0; i < height; i++) {
              nxtLine = (width * i);
              n = width * (lastIntnxtLine - i);
              for (int j = 0; j < width; j++) {
                flip[n + j] = tmp[nxtLine + j];
              }
            }
            ((ByteMultiFramePixelData) iPixelData).setFrame(flip, frameIndex);
          }
        }
      }
    } else {
      // Any type not matched above must be a ByteSingleFramePixelData here, or this cast throws
      // ClassCastException.
      byte[] tmp = ((ByteSingleFramePixelData) iPixelData).getBytes();
      // frameSize is the whole array length, so flip matches the source even when it is longer
      // than width * height.
      frameSize = tmp.length;
      byte[] flip = new byte[frameSize];
      if (direction == 1) {
        lastIntnxtLine = width - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            for (int i = 0; i < height; i++) {
              nxtLine = (width * i);
              n = lastIntnxtLine + width * i;
              for (int j = 0; j < width; j++) {
                flip[n - j] = tmp[nxtLine + j];
              }
            }
          }
        }
      } else if (direction == 0) {
        lastIntnxtLine = height - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            for (int i = 0; i < height; i++) {
              nxtLine = (width * i);
              n = width * (lastIntnxtLine - i);
              for (int j = 0; j < width; j++) {
                flip[n + j] = tmp[nxtLine + j];
              }
            }
          }
        }
      }
      // As in the int single-frame branch, flip is stored even when nothing was written to it.
      iPixelData.setData(flip);
    }
  }

  // Flips a single frame in place.
  public final static void flipFrame(PixelData iPixelData, int width, int height, int frameIndex, int direction) {
    // Int and short types are matched by either subtype, and every other type falls to the byte
    // branch, where a type that is neither byte subtype makes the ByteMultiFramePixelData cast
    // throw ClassCastException. frameIndex is used only for the multi-frame types.
    int imgSize = width * height;
    if (iPixelData instanceof IntSingleFramePixelData || iPixelData instanceof IntMultiFramePixelData) {
      // tmp's initial array is replaced by the fetched data; rotated receives the flipped values,
      // which follow the same index rules as in flipImage.
      int[] tmp = new int[imgSize];
      int[] rotated = new int[imgSize];
      if (iPixelData instanceof IntSingleFramePixelData)
        tmp = ((IntSingleFramePixelData) iPixelData).getIntData();
      else
        tmp = ((IntMultiFramePixelData) iPixelData).getFrame(frameIndex);
      int lastIntnxtLine;
      int nxtLine;
      int n;
      if (direction == 1) {
        lastIntnxtLine = width - 1;
        for (int i = 0; i < height; i++) {
          nxtLine = (width * i);
          n = lastIntnxtLine + width * i;
          for (int j = 0; j < width; j++) {
            rotated[n - j] = tmp[nxtLine + j];
          }
        }
      } else if (direction == 0) {
        lastIntnxtLine = height - 1;
        for (int i = 0; i < height; i++) {
          nxtLine = (width * i);
          n = width * (lastIntnxtLine - i);
          for (int j = 0; j < width; j++) {
            rotated[n + j] = tmp[nxtLine + j];
          }
        }
      }

      // Single-frame data is changed by copying width * height values back into the very array the
      // getter returned rather than through setData; for a direction other than 0 or 1, rotated is
      // still all zeros and that is what gets copied or stored.
      if (iPixelData instanceof IntSingleFramePixelData)
        System.arraycopy(rotated, 0, tmp, 0, imgSize);
      else {
        ((IntMultiFramePixelData) iPixelData).setFrame(rotated, frameIndex);
      }
    } else if (iPixelData instanceof ShortSingleFramePixelData || iPixelData instanceof ShortMultiFramePixelData) {
      short[] tmp = new short[imgSize];
      if (iPixelData instanceof ShortSingleFramePixelData)
        tmp = ((ShortSingleFramePixelData) iPixelData).getShortData();
      else
        tmp = ((ShortMultiFramePixelData) iPixelData).getFrame(frameIndex);

      short[] rotated = new short[imgSize];

      int lastIntnxtLine;
      int nxtLine;
      int n;
      if (direction == 1) {
        lastIntnxtLine = width - 1;
        for (int i = 0; i < height; i++) {
          nxtLine = (width * i);
          n = lastIntnxtLine + width * i;
          for (int j = 0; j < width; j++) {
            rotated[n - j] = tmp[nxtLine + j];
          }
        }
      } else if (direction == 0) {
        lastIntnxtLine = height - 1;
        for (int i = 0; i < height; i++) {
          nxtLine = (width * i);
          n = width * (lastIntnxtLine - i);
          for (int j = 0; j < width; j++) {
            rotated[n + j] = tmp[nxtLine + j];
          }
        }
      }

      if (iPixelData instanceof ShortSingleFramePixelData)
        System.arraycopy(rotated, 0, tmp, 0, imgSize);
      else {
        ((ShortMultiFramePixelData) iPixelData).setFrame(rotated, frameIndex);
      }

    } else {
      // The byte branch has the same shape as the int and short branches above.
      byte[] tmp = new byte[imgSize];
      byte[] rotated = new byte[imgSize];
      if (iPixelData instanceof ByteSingleFramePixelData)
        tmp = ((ByteSingleFramePixelData) iPixelData).getBytes();
      else
        tmp = ((ByteMultiFramePixelData) iPixelData).getFrame(frameIndex);

      int lastIntnxtLine;
      int nxtLine;
      int n;
      if (direction == 1) {
        lastIntnxtLine = width - 1;
        for (int i = 0; i < height; i++) {
          nxtLine = (width * i);
          n = lastIntnxtLine + width * i;
          for (int j = 0; j < width; j++) {
            rotated[n - j] = tmp[nxtLine + j];
          }
        }
      } else if (direction == 0) {
        lastIntnxtLine = height - 1;
        for (int i = 0; i < height; i++) {
          nxtLine = (width * i);
          n = width * (lastIntnxtLine - i);
          for (int j = 0; j < width; j++) {
            rotated[n + j] = tmp[nxtLine + j];
          }
        }
      }

      if (iPixelData instanceof ByteSingleFramePixelData)
        System.arraycopy(rotated, 0, tmp, 0, imgSize);
      else {
        ((ByteMultiFramePixelData) iPixelData).setFrame(rotated, frameIndex);
      }
    }
  }

  public final static void rotateImage(PixelData iPixelData, int width, int height, int noOfFrames, int direction) {
    // Selects every frame from 0 to noOfFrames - 1 and forwards to the selection version.
    boolean[] selectedFrames = new boolean[noOfFrames];
    Arrays.fill(selectedFrames, true);
    rotateImage(iPixelData, width, height, selectedFrames, direction);
  }

  // Turns the selected frames by 90 degrees; direction 1 and 0 choose the sense of rotation.
  public final static void rotateImage(PixelData iPixelData, int width, int height, boolean[] selectedFrames, int direction) {
    // width and height describe the turned frame: the source is read as w rows of h values each,
    // so a caller turning a W by H frame passes width H and height W. Every inner loop makes h
    // steps of w, consuming one source row for each output column.
    int lastIntnxtLine;
    int nxtLine;
    int rowOffset;
    int n;
    int frameOffset;
    int w = width;
    int h = height;
    int imgSize = w * h;
    if (iPixelData instanceof IntSingleFramePixelData) {
      int[] tmp = ((IntSingleFramePixelData) iPixelData).getIntData();
      int[] rotated = new int[tmp.length];
      if (direction == 1) {
        // Direction 1 writes source row m down output column w - 1 - m. For source rows a b c and
        // d e f with w 2 and h 3, row 0 fills indexes 1, 3, 5 with a, b, c and row 1 fills 0, 2, 4
        // with d, e, f, giving rows d a, e b, f c.
        lastIntnxtLine = w - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            for (int m = 0; m < w; m++) {
              nxtLine = (h * m);
              rowOffset = lastIntnxtLine - m;
              for (n = rowOffset; n < rowOffset + imgSize; n += w) {
                rotated[n] = tmp[nxtLine++];
              }
            }
          }
        }
      } else if (direction == 0) {
        // Direction 0 writes source row m up output column m, starting in the last row at (h - 1)
        // * w + m. The same input fills indexes 4, 2, 0 with a, b, c and 5, 3, 1 with d, e, f,
        // giving rows c f, b e, a d.
        lastIntnxtLine = h - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            for (int m = 0; m < w; m++) {
              nxtLine = (h * m);
              frameOffset = (lastIntnxtLine * w) + m;
              for (int i = frameOffset; i >= m; i -= w) {
                rotated[i] = tmp[nxtLine++];
              }
            }
          }
        }
      }
      iPixelData.setData(rotated);
    } else if (iPixelData instanceof IntMultiFramePixelData) {
      int[] rotated = new int[w * h];
      if (direction == 1) {
        lastIntnxtLine = w - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            int[] tmp = ((IntMultiFramePixelData) iPixelData).getFrame(frameIndex);
            for (int m = 0; m < w; m++) {
              nxtLine = (h * m);
              rowOffset = lastIntnxtLine - m;
              for (n = rowOffset; n < rowOffset + imgSize; n += w) {
                rotated[n] = tmp[nxtLine++];
              }
            }
            ((IntMultiFramePixelData) iPixelData).setFrame(rotated, frameIndex);
          }
        }

      } else if (direction == 0) {
        lastIntnxtLine = h - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            int[] tmp = ((IntMultiFramePixelData) iPixelData).getFrame(frameIndex);
            for (int m = 0; m < w; m++) {
              nxtLine = (h * m);
              frameOffset = (lastIntnxtLine * w) + m;
              for (int i = frameOffset; i >= m; i -= w) {
                rotated[i] = tmp[nxtLine++];
              }
            }
            ((IntMultiFramePixelData) iPixelData).setFrame(rotated, frameIndex);
          }
        }
      }
    } else if (iPixelData instanceof ShortSingleFramePixelData) {
      int m;
      int i;
      short[] tmp = ((ShortSingleFramePixelData) iPixelData).getShortData();
      int frameSize = tmp.length;
      short[] dsp = new short[frameSize];
      if (direction == 1 || direction == 0) {
        int noOfFrames = 0;
        for (int s = 0; s < selectedFrames.length; s++) {
          if (selectedFrames[s])
            noOfFrames++;
        }
        Future[] futureArray = new Future[noOfFrames];
        m = 0;
        for (i = 0; i < selectedFrames.length; i++) {
          if (selectedFrames[i]) {
            // The task is built with height before width, the reverse of the flip branches, and
            // set to transposed mode.
            FrameTransformTask task = new FrameTransformTask(h, w, i);
            task.setMode(direction);
            task.setTransposed();
            task.setSource(tmp);
            task.setDestination(dsp);
            futureArray[m] = executor.submit(task);
            m++;
          }
        }
        for (i = 0; i < noOfFrames; i++) {
          try {
            futureArray[i].get();
          } catch (InterruptedException | ExecutionException ex) {
            if (ex instanceof InterruptedException)
              Thread.currentThread().interrupt();
            throw new IllegalStateException(ex);
          }
        }

        // Here setData sits inside the direction check, so for a direction other than 0 or 1 the
        // data is left untouched.
        iPixelData.setData(dsp);
      }
    } else if (iPixelData instanceof ShortMultiFramePixelData) {
      int m;
      int i;
      if (direction == 1 || direction == 0) {
        int noOfFrames = 0;
        for (int s = 0; s < selectedFrames.length; s++) {
          if (selectedFrames[s])
            noOfFrames++;
        }
        Future[] futureArray = new Future[noOfFrames];
        m = 0;
        for (i = 0; i < selectedFrames.length; i++) {
          if (selectedFrames[i]) {
            short[] tmp = ((ShortMultiFramePixelData) iPixelData).getFrame(i);
            short[] dsp = new short[w * h];
            // Each frame gets a fresh destination array of w * h values, and results are collected
            // below in submission order as in flipImage.
            FrameTransformTask task = new FrameTransformTask(h, w, i);
            task.setMode(direction);
            task.setTransposed();
            task.setSource(tmp);
            task.setDestination(dsp);
            futureArray[m] = executor.submit(task);
            m++;
          }
        }

        m = 0;
        for (i = 0; i < selectedFrames.length; i++) {
          try {
            if (selectedFrames[i]) {
              short[] dsp = (short[]) futureArray[m].get();
              ((ShortMultiFramePixelData) iPixelData).setFrame(dsp, i);
              m++;
            }
          } catch (InterruptedException | ExecutionException ex) {
            if (ex instanceof InterruptedException)
              Thread.currentThread().interrupt();
            throw new IllegalStateException(ex);
          }
        }
      }
    } else if (iPixelData instanceof ByteSingleFramePixelData) {
      byte[] tmp = ((ByteSingleFramePixelData) iPixelData).getBytes();
      int frameSize = tmp.length;
      byte[] rotated = new byte[frameSize];

      // Byte single-frame data follows the int single-frame mapping; direction 0 uses offset as
      // its running index but visits the same positions.
      if (direction == 1) {
        lastIntnxtLine = w - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            for (int m = 0; m < w; m++) {
              nxtLine = (h * m);
              rowOffset = lastIntnxtLine - m;
              for (n = rowOffset; n < rowOffset + imgSize; n += w) {
                rotated[n] = tmp[nxtLine++];
              }
            }
          }
        }
      } else if (direction == 0) {
        lastIntnxtLine = h - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            for (int m = 0; m < w; m++) {
              nxtLine = (h * m);
              rowOffset = m + (lastIntnxtLine * w);

              int offset;
              for (offset = rowOffset; offset >= m; offset -= w) {
                rotated[offset] = tmp[nxtLine++];
              }
            }
          }
        }
      }
      iPixelData.setData(rotated);
    } else {
      // This branch treats the data as ByteMultiFramePixelData; any other type makes the cast throw.
      byte[] tmp = new byte[w * h];
      byte[] rotated = new byte[w * h];
      if (direction == 1) {
        lastIntnxtLine = w - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            tmp = ((ByteMultiFramePixelData) iPixelData).getFrame(frameIndex);
            for (int m = 0; m < w; m++) {
              nxtLine = (h * m);
              rowOffset = lastIntnxtLine - m;
              for (n = rowOffset; n < rowOffset + imgSize; n += w) {
                rotated[n] = tmp[nxtLine++];
              }
            }
            ((ByteMultiFramePixelData) iPixelData).setFrame(rotated, frameIndex);
          }
        }
      } else if (direction == 0) {
        lastIntnxtLine = h - 1;
        for (int frameIndex = 0; frameIndex < selectedFrames.length; frameIndex++) {
          if (selectedFrames[frameIndex]) {
            tmp = ((ByteMultiFramePixelData) iPixelData).getFrame(frameIndex);
            for (int m = 0; m < w; m++) {
              nxtLine = (h * m);
              rowOffset = m + (lastIntnxtLine * w);

              int offset;
              for (offset = rowOffset; offset >= m; offset -= w) {
                rotated[offset] = tmp[nxtLine++];
              }
            }
            ((ByteMultiFramePixelData) iPixelData).setFrame(rotated, frameIndex);
          }
        }
      }
    }
  }

  // Turns a single frame by 90 degrees in place.
  public final static void transposeImage(PixelData iPixelData, int width, int height, int frameIndex, int direction) {
    // Turns one frame with the same index mapping as rotateImage, so width and height again
    // describe the turned frame and the source row length is height. Buffers are fetched and
    // written back as in flipFrame; a PixelData that matches none of the three type tests is left
    // unchanged.
    int lastIntnxtLine;
    int nxtLine;
    int offset;
    int n;
    int w = width;
    int h = height;
    int imgSize = w * h;
    if (iPixelData instanceof IntSingleFramePixelData || iPixelData instanceof IntMultiFramePixelData) {
      int[] tmp = new int[imgSize];
      int[] rotated = new int[imgSize];

      if (iPixelData instanceof IntSingleFramePixelData)
        tmp = ((IntSingleFramePixelData) iPixelData).getIntData();
      else
        tmp = ((IntMultiFramePixelData) iPixelData).getFrame(frameIndex);

      if (direction == 1) {
        lastIntnxtLine = w - 1;
        for (int m = 0; m < w; m++) {
          nxtLine = (h * m);
          offset = lastIntnxtLine - m;
          for (n = offset; n < offset + imgSize; n += w) {
            rotated[n] = tmp[nxtLine++];
          }
        }
      } else if (direction == 0) {
        lastIntnxtLine = h - 1;
        for (int m = 0; m < w; m++) {
          nxtLine = (h * m);
          offset = m + (lastIntnxtLine * w);

          for (n = offset; n >= m; n -= w) {
            rotated[n] = tmp[nxtLine++];
          }
        }
      }

      // Single-frame results go back into the array that getIntData returned; multi-frame results
      // go through setFrame at frameIndex.
      if (iPixelData instanceof IntSingleFramePixelData)
        System.arraycopy(rotated, 0, tmp, 0, imgSize);
      else {
        ((IntMultiFramePixelData) iPixelData).setFrame(rotated, frameIndex);
      }
    } else if (iPixelData instanceof ShortSingleFramePixelData || iPixelData instanceof ShortMultiFramePixelData) {
      short[] tmp = new short[imgSize];
      short[] rotated = new short[imgSize];

      if (iPixelData instanceof ShortSingleFramePixelData)
        tmp = ((ShortSingleFramePixelData) iPixelData).getShortData();
      else
        tmp = ((ShortMultiFramePixelData) iPixelData).getFrame(frameIndex);

      if (direction == 1) {
        lastIntnxtLine = w - 1;
        for (int m = 0; m < w; m++) {
          nxtLine = (h * m);
          offset = lastIntnxtLine - m;
          for (n = offset; n < offset + imgSize; n += w) {
            rotated[n] = tmp[nxtLine++];
          }
        }
      } else if (direction == 0) {
        lastIntnxtLine = h - 1;
        for (int m = 0; m < w; m++) {
          nxtLine = (h * m);
          offset = m + (lastIntnxtLine * w);

          for (n = offset; n >= m; n -= w) {
            rotated[n] = tmp[nxtLine++];
          }
        }
      }

      if (iPixelData instanceof ShortSingleFramePixelData) {
        System.arraycopy(rotated, 0, tmp, 0, imgSize);
      } else {
        ((ShortMultiFramePixelData) iPixelData).setFrame(rotated, frameIndex);
      }
    } else if (iPixelData instanceof ByteSingleFramePixelData || iPixelData instanceof ByteMultiFramePixelData) {
      byte[] tmp = new byte[imgSize];
      byte[] rotated = new byte[imgSize];

      if (iPixelData instanceof ByteSingleFramePixelData)
        tmp = ((ByteSingleFramePixelData) iPixelData).getBytes();
      else
        tmp = ((ByteMultiFramePixelData) iPixelData).getFrame(frameIndex);

      if (direction == 1) {
        lastIntnxtLine = w - 1;
        for (int m = 0; m < w; m++) {
          nxtLine = (h * m);
          offset = lastIntnxtLine - m;
          for (n = offset; n < offset + imgSize; n += w) {
            rotated[n] = tmp[nxtLine++];
          }
        }
      } else if (direction == 0) {
        lastIntnxtLine = h - 1;
        for (int m = 0; m < w; m++) {
          nxtLine = (h * m);
          offset = m + (lastIntnxtLine * w);

          for (n = offset; n >= m; n -= w) {
            rotated[n] = tmp[nxtLine++];
          }
        }
      }

      if (iPixelData instanceof ByteSingleFramePixelData)
        System.arraycopy(rotated, 0, tmp, 0, imgSize);
      else {
        ((ByteMultiFramePixelData) iPixelData).setFrame(rotated, frameIndex);
      }
    }
  }
}
