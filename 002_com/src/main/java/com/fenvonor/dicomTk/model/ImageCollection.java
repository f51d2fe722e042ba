package com.fenvonor.dicomTk.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Stream;

import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * A ImageCollection is used as basis for image series and composite objects.
 * The main access to a ImageCollection is gained via the getElement method.
 * 
 */
public class ImageCollection implements Iterable<DicomInformation>
{

   /** This order will represent a sorted image list. */
   public static final int ASCENDING = 1;

   /** This order will represent a sorted image list in reverse order. */
   public static final int DESCENDING = 2;

   /** This order will represent a unsorted image list. */
   public static final int NONE = 3;

   /**
    * Flag to indicate that all changes must be applied to selected images.
    */
   public static final int APPLYTO_SELECTED = 9;

   /**
    * Flag to indicate that all changes must be applied any image within this series.
    */
   public static final int APPLYTO_SERIES = 10;

   /**
    * 
    * types of images in an image collection
    */
   public enum MultiFrameTypes {
      NO_IMAGES, ALL_MULTIFRAME, ALL_NON_MULTIFRAME, MIXED
   }

   protected Vector<DicomInformation> collection =
         new Vector<DicomInformation>();

   private static final int RESTORE_INDEX_UNSPECIFIED = Integer.MIN_VALUE;

   private int restoreIndex = RESTORE_INDEX_UNSPECIFIED;

   private int sortOrder = ASCENDING;
   private int mammoImageOrder = ASCENDING;
   private int mammoAcquisitionOrder = ASCENDING;
   private boolean reordered = false;

   private ImageCollectionProperties imageCollectionProperties =
         new ImageCollectionProperties();

   private Vector<ModelChangeListener> listener = new Vector<ModelChangeListener>();

   /**
    * Whether this collection is a merged series.
    */
   private boolean isMergedSeries = false;

   private Map<String, Boolean> mergedSeriesSortOrders = null;

   private int lastViewedPosition = 0;

   /** flag to indicate which image shall be affected. */
   protected int applyFunctionsTo = 10;

   /**
    * default standard constructor
    */
   public ImageCollection()
   {

      // Passing null yields an empty collection with the field defaults: ascending orders, not
      // reordered.
      this(null);
   }

   /**
    * Creating a Copy
    * 
    */
   public ImageCollection(ImageCollection imageCollection)
   {

      // The image list is copied into a new vector, but the DicomInformation objects and the
      // properties object are shared with the source. Listeners, merged-series flag and merged
      // sort orders are not copied.
      if (imageCollection != null) {
         this.sortOrder = imageCollection.sortOrder;
         this.mammoImageOrder = imageCollection.mammoImageOrder;
         this.mammoAcquisitionOrder = imageCollection.mammoAcquisitionOrder;
         this.reordered = imageCollection.reordered;
         this.collection = new Vector<DicomInformation>(imageCollection.getVector());
         this.restoreIndex = imageCollection.restoreIndex;
         this.lastViewedPosition =
               imageCollection.lastViewedPosition;
         this.applyFunctionsTo = imageCollection.applyFunctionsTo;
         this.imageCollectionProperties = imageCollection.imageCollectionProperties;
         this.source = imageCollection.getSource();
      } else {
         this.collection = new Vector<DicomInformation>();
      }
   }

   /**
    * Tries equals first, then falls back to matching the SOP Instance UID, so another object for
    * the same instance is still found. Null input or a missing UID gives -1.
    */
   public int getIndexOf(DicomInformation di)
   {

      //early return
      if (di == null || di.getSopInstanceUID() == null || collection == null) {
         return -1;
      }
      int j = collection.indexOf(di);
      if (j > -1) {
         return j;
      }
      int size = this.collection.size();
      String sopInstanceUID = di.getSopInstanceUID();
      for (int i = 0; i < size; i++) {
         if (sopInstanceUID.equals(
               collection.elementAt(i).getSopInstanceUID()
         )) {
            return i;
         }
      }
      return -1;
   }

   public DicomInformation getElement(int index)
   {

      // Out-of-range indexes throw, so first, last and middle throw on an empty collection.
      if ((index < 0) || (index >= collection.size())) {
         throw new IndexOutOfBoundsException(
               "Illegal value of index in ImageCollection: " + index + "Values must be < " + collection.size()
         );
      }
      return collection.elementAt(index);
   }

   public int getNumberOfImages()
   {

      return collection.size();
   }

   public int size()
   {
      return getNumberOfImages();
   }

   /**
    * The image of the element at the given index, taken from its original image state model.
    */
   public DicomImage getImage(int index)
   {
      return getElement(index).getOriginalImageStateModel().getDicomImage();
   }

   /**
    * The images of all elements, in the order of the collection.
    */
   public List<DicomImage> asList()
   {
      List<DicomImage> images = new ArrayList<DicomImage>(collection.size());
      for (int i = 0; i < collection.size(); i++) {
         images.add(getImage(i));
      }
      return images;
   }

   /**
    * Inserts the element the given image belongs to, in sort order (see {@link #insertImage(DicomInformation)}).
    */
   public boolean insertSorted(DicomImage image)
   {
      return insertImage(image.getImageStateModel().getDicomInformation());
   }

   public List<DicomInformation> getList()
   {

      // Returns the live backing vector; changes made through it bypass sorting and listener
      // events.
      if (this.collection == null) {
         return new ArrayList<DicomInformation>(0);
      }
      return collection;
   }

   public Vector<DicomInformation> getVector()
   {

      if (this.collection == null) {
         return new Vector<DicomInformation>();
      }
      return collection;
   }

   public final int getRestoreIndex()
   {

      return this.restoreIndex;
   }

   public void setRestoreIndex(int index)
   {

      this.restoreIndex = index;
   }

   public DicomInformation first()
   {

      return getElement(0);
   }

   public final DicomInformation last()
   {

      return getElement(getNumberOfImages() - 1);
   }

   public final DicomInformation middle()
   {

      // Lower of the two middle images for even counts: 4 images give index 1, 5 give index 2.
      return getElement((getNumberOfImages() - 1) / 2);
   }

   public void clear()
   {

      // Listeners receive reason 4 with the now empty vector.
      this.restoreIndex = RESTORE_INDEX_UNSPECIFIED;
      if (collection != null) {
         collection.clear();
         this.fireModelChangeEvent(
               4,
               collection
         );
      }
   }

   /**
    * This method inserts a new image into the image list. The kind of
    * insertion is determined by the vlaue of <code>sortOrder</code>.
    * 
    * @param dicomInformation the image to insert
    * @return <code>true</code> if it was successful, <code>false</code> otherwise
    * @see #setSortOrder(int)
    */
   public boolean insertImage(DicomInformation dicomInformation)
   {

      int i;
      int size;
      int res;
      int compareThis;
      int compareThat;
      boolean isMammography;

      // Every insertion clears the series status set held by the properties object, so status
      // flags must be recomputed after images are added.
      imageCollectionProperties.getSeriesStatus().clear();
      // Rotation series and screen captures switch the whole collection to NONE; this and all
      // later images are appended in arrival order.
      if (
            (dicomInformation.isRotationSeries())
            || (dicomInformation.isVisusScreenCapture())) {
         sortOrder = NONE;
      }
      if (this instanceof Series) {
         dicomInformation.series = (Series) this;
         if (dicomInformation.isMultiFrame) {
            dicomInformation.series.setHasMultiframeImages(true);
         } else {
            dicomInformation.series.setHasStillImages(true);
         }

         if (dicomInformation.dicomObj != null) {
            // An image whose series UID differs from the one in its DICOM object marks the owning
            // series as summarized.
            if (!dicomInformation.seriesUID
                  .equals(
                        dicomInformation.dicomObj
                              .getSeriesModule()
                              .getSeriesInstanceUID())) {
               // If a series exists in a file which is invoked later than the first
               // file the series is constructed by summarize.
               dicomInformation.series.setSummarizedSeries(true);
            }
         }
      }

      // size holds the last index; -1 means the collection is empty.
      size = collection.size() - 1;
      compareThis = 0;
      compareThat = 0;

      isMammography = dicomInformation.isEnableMammographyAttributes();

      if (sortOrder == ASCENDING) {
         if (isMammography) {
            compareThis = dicomInformation.getMammographyAttributes()
                  .getMammoSortValue(
                        this.mammoImageOrder,
                        this.mammoAcquisitionOrder,
                        true);
         } else {
            // Non-mammography images use the fixed value 1000, so both kinds are compared on one
            // scale before falling back to compareWithImageNumber.
            compareThis = 1000;
         }

         if (size != -1) {
            // Scans from the end and inserts after the first existing image the new one compares
            // greater than. E.g. for A,B,C where the new image compares below C and above B, it
            // lands at index 2.
            for (i = size; i >= 0; i--) {
               DicomInformation next = collection.elementAt(i);

               if (isMammography && next.isEnableMammographyAttributes()) {
                  compareThat = next.getMammographyAttributes()
                        .getMammoSortValue(
                              this.mammoImageOrder,
                              this.mammoAcquisitionOrder,
                              true);
                  res = compareThis - compareThat;
                  if (res == 0) {
                     res =
                           dicomInformation.compareWithImageNumber(next);
                  }
               }
               else if (isMammography && !next.isEnableMammographyAttributes()) {
                  compareThat = 1000;
                  res = compareThis - compareThat;
                  if (res == 0) {
                     res =
                           dicomInformation.compareWithImageNumber(next);
                  }
               }
               else if (!isMammography && next.isEnableMammographyAttributes()) {
                  compareThis = 1000;
                  compareThat = next.getMammographyAttributes()
                        .getMammoSortValue(
                              this.mammoImageOrder,
                              this.mammoAcquisitionOrder,
                              true);
                  res = compareThis - compareThat;
                  if (res == 0) {
                     res =
                           dicomInformation.compareWithImageNumber(next);
                  }
               } else {
                  res = dicomInformation.compareWithImageNumber(next);
               }

               if (res > 0) {
                  collection.add(i + 1, dicomInformation);
                  fireModelChangeEvent(
                        0,
                        dicomInformation
                        );
                  return true;
               } else if (res == 0) {
                  // An equal comparison means a duplicate: nothing is added, no event is fired,
                  // and false is returned.
                  return false;
               }
            }
         }
         // Reached when the collection is empty or no image sorts lower, so the new image goes
         // first.
         collection.add(0, dicomInformation);
      } else if (sortOrder == DESCENDING) {
         if (isMammography) {
            compareThis = dicomInformation.getMammographyAttributes()
                  .getMammoSortValue(
                        this.mammoImageOrder,
                        this.mammoAcquisitionOrder,
                        false);
         } else {
            compareThis = 1000;
         }

         if (size != -1) {
            size++;
            // Descending scans from the front and inserts before the first existing image the new
            // one compares greater than.
            for (i = 0; i < size; i++) {

               DicomInformation next = collection.elementAt(i);

               if (isMammography && next.isEnableMammographyAttributes()) {
                  compareThat = next.getMammographyAttributes()
                        .getMammoSortValue(
                              this.mammoImageOrder,
                              this.mammoAcquisitionOrder,
                              false);
                  res = compareThis - compareThat;
                  if (res == 0) {
                     res =
                           dicomInformation.compareWithImageNumber(next);
                  }
               }
               else if (isMammography && !next.isEnableMammographyAttributes()) {
                  compareThat = 1000;
                  res = compareThis - compareThat;
                  if (res == 0) {
                     res =
                           dicomInformation.compareWithImageNumber(next);
                  }
               }
               else if (!isMammography && next.isEnableMammographyAttributes()) {
                  compareThis = 1000;
                  compareThat = next.getMammographyAttributes()
                        .getMammoSortValue(
                              this.mammoImageOrder,
                              this.mammoAcquisitionOrder,
                              false);
                  res = compareThis - compareThat;
                  if (res == 0) {
                     res =
                           dicomInformation.compareWithImageNumber(next);
                  }
               }
               else {
                  res = dicomInformation.compareWithImageNumber(next);
               }

               if (res > 0) {
                  collection.add(i, dicomInformation);
                  fireModelChangeEvent(
                        0,
                        dicomInformation
                        );
                  return true;
               } else if (res == 0) {
                  return false;
               }
            }
         }
         collection.add(dicomInformation);
      } else {
         // NONE, or any unrecognised order value, simply appends.
         collection.add(dicomInformation);
      }
      fireModelChangeEvent(
            0,
            dicomInformation
      );
      return true;
   }

   /**
    * Appends without sorting, duplicate check, series back-reference or status clearing, but still
    * notifies listeners with reason 0.
    */
   public void addImageNoSort(DicomInformation dicomInformation)
   {

      collection.add(dicomInformation);
      fireModelChangeEvent(
            0,
            dicomInformation
      );
   }

   /**
    * Sets the sort order for the mammography image order.
    * Allowed values are ASCENDING and DESCENDING.
    * <pre>
    * <code>xxx.setMammoImageOrder(ImageCollection.ASCENDING)</code>
    * </pre>
    * If the order was changed a call to <code>updateOrder()</code> is made.
    * 
    * @param order new order of images
    */
   public void setMammoImageOrder(int order)
   {

      // Re-sorts with sortWasChanged false, so a manually reordered collection keeps its order.
      if (this.mammoImageOrder == order) {
         return;
      }

      this.mammoImageOrder = order;
      updateOrder(false);
   }

   /**
    * Get the current value for the sort order of mammography images
    * 
    * @return <code>ascending</code or <code>descending</code>
    */
   public int getMammoImageOrder()
   {

      return this.mammoImageOrder;
   }

   /**
    * Sets the sort order for the mammography image order.
    * Allowed values are ASCENDING and DESCENDING.
    * <pre>
    * <code>xxx.setMammoAcquisitionOrder(ImageCollection.ASCENDING)</code>
    * </pre>
    * If the order was changed a call to <code>updateOrder()</code> is made.
    * 
    * @param order new order of images
    */
   public void setMammoAcquisitionOrder(int order)
   {

      if (this.mammoAcquisitionOrder == order) {
         return;
      }

      this.mammoAcquisitionOrder = order;
      updateOrder(false);
   }

   /**
    * Get the current value for the sort order of mammography acquisition order
    * 
    * @return <code>ascending</code or <code>descending</code>
    */
   public int getMammoAcquisitionOrder()
   {

      return this.mammoAcquisitionOrder;
   }

   /**
    * Sets the sort order for the collection of images. Allowed values are
    * ImageCollection.ASCENDING, ImageCollection.DESCENDING and
    * ImageCollection.NONE. If the order was changed a call to
    * <code>updateOrder()</code> is made.
    * 
    * @param sort new order of images
    */
   public void setSortOrder(int sort)
   {

      setSortOrder(sort, false);
   }

   /**
    * Sets the sort order for the collection of images. Allowed values are
    * <code>ImageCollection.ASCENDING, ImageCollection.DESCENDING and
    * ImageCollection.NONE</code>. If the order was changed a call to
    * <code>updateOrder()</code> is made.
    * 
    * @param sort new order of images
    * @param justReorder <code>true</code> if the order shall be rearranged but
    *           not sorted, otherwise <code>false</code>
    */
   public void setSortOrder(int sort, boolean justReorder)
   {

      // No-op when unchanged. With justReorder the reordered flag is forced only for this call so
      // updateOrder just reverses the list; the previous flag is restored afterwards.
      if (sort == sortOrder) {
         return;
      }
      sortOrder = sort;
      // Reorder only in case requested
      boolean oldReordered = reordered;
      if (justReorder) {
         reordered = true;
      }
      updateOrder(true);
      reordered = oldReordered;
   }

   /**
    * If the order of images was changed this method reorders the whole image
    * list.
    * 
    * @param sortWasChanged <code>true</code> if the order has changed, otherwise <code>false</code>
    */
   public void updateOrder(boolean sortWasChanged)
   {

      DicomInformation elem;
      int i, size;

      size = collection.size();

      // Re-sorts into a temporary collection that has the current orders but no listeners, so the
      // re-sort fires no events on this collection. Images the temporary collection rejects as
      // duplicates are dropped.
      ImageCollection ic = new ImageCollection();
      ic.sortOrder = this.sortOrder;
      ic.mammoImageOrder = this.mammoImageOrder;
      ic.mammoAcquisitionOrder = this.mammoAcquisitionOrder;
      ic.reordered = this.reordered;
      if (this.reordered) {
         if (sortWasChanged) {
            // reorder only inversion of images
            for (i = 0; i < size; i++) {
               // Reversal only, e.g. A,B,C becomes C,B,A.
               ic.collection.add(this.getElement(size - i - 1));
            }
         } else {// manual ordering has been changed... => ignore
            for (i = 0; i < size; i++) {
               ic.collection.add(this.getElement(i));
            }
         }
      } else {
         // add images by insert image
         for (i = 0; i < size; i++) {
            elem = getElement(i);
            ic.insertImage(elem);
         }
      }
      // Replaces the vector object, so lists, vectors or iterators obtained earlier still refer to
      // the old order.
      this.collection = ic.collection;
   }

   /**
    * @return current order of images
    */
   public int getSortOrder()
   {

      return sortOrder;
   }

   public boolean hasImages()
   {

      return (collection.size() != 0);
   }

   /**
    * this method is used to reorder the images of a series. it is
    * called of the thumbnails are moved by drag and drop.
    * 
    * @param src the selected image
    * @param destpos the destination position of the image
    */
   public void reorderImages(DicomInformation src, DicomInformation destpos)
   {

      // Marks the order as manual, so later mammography order changes keep this arrangement
      // instead of re-sorting.
      reordered = true;

      // srcIdx is taken before removal. When moving forward, the target's index shrinks by one
      // after removal, so the increment puts src after destpos; moving backward puts it before.
      // E.g. A,B,C,D with A dropped on C gives B,C,A,D, and D dropped on B gives A,D,B,C.
      int srcIdx = getIndexOf(src), dstIdx;
      collection.removeElement(src);

      // get new destination of dragged image
      dstIdx = getIndexOf(destpos);

      if (dstIdx != -1) {
         if (srcIdx <= dstIdx) {
            dstIdx++;
         }
      }

      // A destpos that cannot be found sends the dragged image to the end.
      if (dstIdx == -1) {
         collection.add(src);
      } else {
         collection.add(dstIdx, src);
      }
   }

   public void addModelChangeListener(ModelChangeListener mclistener)
   {

      synchronized (listener) {
         listener.addElement(mclistener);
      }
   }

   public void removeModelChangeListener(ModelChangeListener mclistener)
   {

      synchronized (listener) {
         listener.removeElement(mclistener);
      }
   }

   /**
    * Listeners run while holding both this object's lock and the listener vector's lock; both are
    * reentrant, so a listener may add or remove listeners on the same thread.
    */
   protected synchronized void fireModelChangeEvent(int reason, Object obj)
   {

      synchronized (listener) {
         int i;
         ModelChangeListener[] targets = listener.toArray(new ModelChangeListener[0]);
         int n = targets.length;
         for (i = 0; i < n; i++) {
            targets[i].modelHasChanged(reason, obj);
         }
      }
   }

   public boolean isSameSeries(String seriesInstanceUID)
   {

      if (collection != null) {
         if (collection.size() > 0) {
            // Series identity is taken from the first image only.
            return collection.elementAt(0).isSameSeries(seriesInstanceUID);
         }
      }
      return false;
   }

   public boolean isSameSeries(ImageCollection ic)
   {

      if (collection != null) {
         if ((collection.size() > 0)
               && (ic != null)
               && (ic.getNumberOfImages() > 0)) {
            return collection
                  .elementAt(0)
                  .isSameSeries(ic.getElement(0).seriesUID);
         }
      }
      return false;
   }

   public boolean isSameStudy(String studyInstanceUID)
   {

      if (collection != null) {
         if (collection.size() > 0) {
            return collection.elementAt(0).isSameStudy(studyInstanceUID);
         }
      }
      return false;
   }

   public void addImageCollection(ImageCollection imageCollection)
   {

      // Appends all images without sorting, duplicate check or notification; a null argument
      // throws.
      collection.addAll(imageCollection.collection);
   }

   /**
    * Assignes a ImageCollectionProperties Object containing additional series info (if available).
    * 
    * @param collectionProperties
    */
   public void setImageCollectionProperties(ImageCollectionProperties collectionProperties)
   {

      this.imageCollectionProperties = collectionProperties;
   }

   /**
    * Returns the ImageCollectionProperties Object containing additional image collection info (if available).
    */
   public ImageCollectionProperties getImageCollectionProperties()
   {

      return this.imageCollectionProperties;
   }

   /**
    * Returns the HashSet of acceptanvce stati for the active series.
    */
   public HashSet<Integer> getValid3dStatus()
   {

      return this.imageCollectionProperties.getSeriesStatus();
   }

   /**
    * Returns the last viewed position within the ImageCollection.
    */
   public int getLastViewedPosition()
   {

      return lastViewedPosition;
   }

   /**
    * Stores the last viewed position within the ImageCollection.
    */
   public void setLastViewedPosition(int _lastViewedPosition)
   {

      lastViewedPosition = _lastViewedPosition;
   }

   /**
    * Returns the settings for apply functions to.
    */
   public int getApplyFunctionsTo()
   {

      return applyFunctionsTo;
   }

   /**
    * Sets the apply functions to modus. Valid values are
    * <code>ImageCollection.APPLYTO_SELECTED</code> and
    * <code>ImageCollection.APPLYTO_SERIES</code>.
    */
   public void setApplyFunctionsTo(int _applyFunctionsTo)
   {

      applyFunctionsTo = _applyFunctionsTo;
   }

   @Override
   public Iterator<DicomInformation> iterator()
   {

      return this.collection.iterator();
   }

   public Stream<DicomInformation> stream()
   {

      return this.collection.stream();
   }

   /**
    * An empty collection yields an empty string rather than null.
    */
   public String getSeriesInstanceUID()
   {

      if (this.collection == null || this.collection.isEmpty()) {
         return "";
      }
      return this.first().seriesUID;
   }

   @Override
   public String toString()
   {

      String seriesInfo = "";
      if (this.collection != null && !this.collection.isEmpty()) {
         DicomInformation dicomInformation = collection.firstElement();
         seriesInfo += "\n[SeriesInstanceUID = " + dicomInformation.seriesUID + "] \n";
         String seriesDate = dicomInformation.dicomObj == null ? null
               : dicomInformation.dicomObj.getSeriesModule().getSeriesDate();
         seriesInfo += "[Series creation date = " + seriesDate + "] \n";

      }

      return "ImageCollection (" + (this.collection == null ? 0 : this.collection.size()) + " images) " + seriesInfo
            + "[collection =" + this.collection + "]";
   }

   /**
    * @return the isMergedSeries
    */
   public boolean isMergedSeries()
   {

      return this.isMergedSeries;
   }

   /**
    * @param isMergedSeries the isMergedSeries to set
    */
   public void setMergedSeries(final boolean isMergedSeries)
   {

      this.isMergedSeries = isMergedSeries;
   }

   /**
    * @param mergedSeriesSortOrders the mergedSeriesSortOrders to set
    */
   public void setMergedSeriesSortOrders(final Map<String, Boolean> mergedSeriesSortOrders)
   {

      this.mergedSeriesSortOrders = mergedSeriesSortOrders;
   }

   /**
    * @return the mergedSeriesSortOrders
    */
   public Map<String, Boolean> getMergedSeriesSortOrders()
   {

      return this.mergedSeriesSortOrders;
   }

   /**
    * MIXED only when both counts are positive; an empty collection gives NO_IMAGES.
    */
   public MultiFrameTypes containsMultiFramesAndNonMultiFrames()
   {

      int multiFrames = 0;
      int nonMultiFrames = 0;
      for (int i = 0; i < this.getNumberOfImages(); i++) {
         DicomInformation dinfo = this.getElement(i);
         if (dinfo.isMultiFrame) {
            multiFrames++;
         } else {
            nonMultiFrames++;
         }
      }

      if (multiFrames > 0 && nonMultiFrames == 0) {
         return MultiFrameTypes.ALL_MULTIFRAME;
      } else if (multiFrames == 0 && nonMultiFrames > 0) {
         return MultiFrameTypes.ALL_NON_MULTIFRAME;
      } else if (multiFrames == 0 && nonMultiFrames == 0) {
         return MultiFrameTypes.NO_IMAGES;
      }
      return MultiFrameTypes.MIXED;
   }

   public boolean isSameStudyAndSeries(DicomInformation dicomInformation)
   {

      if (dicomInformation == null) {
         return false;
      }
      return this.isSameStudy(dicomInformation.studyUID) && this.isSameSeries(dicomInformation.seriesUID);
   }

   /**
    * Clamps into range. An empty collection still throws, because the index becomes -1.
    */
   public DicomInformation getElementInsideRange(final int index)
   {

      int corrIndex = index;
      if (corrIndex < 0) {
         corrIndex = 0;
      }
      if (corrIndex >= getNumberOfImages()) {
         corrIndex = getNumberOfImages() - 1;
      }
      return getElement(corrIndex);
   }

   /** Flag indicating whether the collection has been modified. */
   private boolean modified = false;

   /**
    * Sets the flag indicating that the collection has been modified
    *
    * @param changedOrder set <code>true</code> to mark the collection as modified;
    *  <code>false</code> otherwise
    */
   public void setModified(boolean changedOrder)
   {
      this.modified = changedOrder;
   }

   /**
    * Flag indicating whether the collection has been modified.
    * @return the flag indicating whether the collection has been modified
    */
   public boolean isModified()
   {
      return this.modified;
   }

   /**
    * The image at the last viewed position, clamped into range; like first(), it throws on an empty collection.
    */
   public DicomImage getCurrentImage()
   {
      return getElementInsideRange(getLastViewedPosition()).getOriginalImageStateModel().getDicomImage();
   }

   /**
    * The collection this one was copied from (through its copies back to the first), e.g. the
    * series; null for a collection that is no copy.
    */
   private ImageCollection source = null;

   /**
    * The collection the images come from: the one this collection was (through its copies)
    * copied from, else the collection itself. Copies of one series share their source.
    */
   public ImageCollection getSource()
   {
      return source != null ? source : this;
   }

   /** Label and description shown for the collection; null until set. */
   private String label = null;
   private String description = null;

   public String getLabel()
   {
      return label;
   }

   public void setLabel(String label)
   {
      this.label = label;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   /** Key of the collection the images name as theirs; nothing sets it, so it stays null. */
   private String key = null;

   public String getKey()
   {
      return key;
   }

   /** Whether the collection is hidden from display; nothing hides one, so it stays false. */
   private boolean hidden = false;

   public boolean isHidden()
   {
      return hidden;
   }
}
