package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.jiveX.viewer.model.layouts.PresetLayout;

import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

/**
 * <p> A <em>Capture</em> (saved view) holds the state of the viewer at the time it was taken: the {@link ViewState}
 * with layout, panes and referenced images, a thumbnail of the viewer and, once written, its XML form. Captures are
 * kept in a {@link CaptureSet}. </p>
 */
public class Capture
{
  private final ViewState viewState = new ViewState();

  /** name, reference key and old study references of the saved view */
  private final Descriptor descriptor = new Descriptor();

  /** index of the capture's image in the capture table; -1 while not known */
  private int imageIndex = -1;

  /** how the capture is applied (2 once a saved view was activated for it); 0 until set */
  private int mode = 0;

  /** position of this capture in its capture set */
  private int index = -1;

  /** position of this capture among the views of the capture table */
  private int viewIndex = -1;

  private String description;

  private String contentDescription;

  private String aliasTag;

  private boolean visible = false;

  private Image image;

  private Dimension thumbnailSize;

  /** the thumbnail as JPEG data */
  private byte[] thumbnailData;

  /** the written SavedViewIOD; null until the capture is written or read */
  private String xml;

  public ViewState getViewState()
  {
    return viewState;
  }

  public Descriptor getDescriptor()
  {
    return descriptor;
  }

  /**
   * The capture's name: the view name of its descriptor.
   */
  public String getName()
  {
    return descriptor.getViewName();
  }

  public int getImageIndex()
  {
    return imageIndex;
  }

  public void setMode(int mode)
  {
    this.mode = mode;
  }

  public int getIndex()
  {
    return index;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public int getViewIndex()
  {
    return viewIndex;
  }

  public void setViewIndex(int viewIndex)
  {
    this.viewIndex = viewIndex;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getContentDescription()
  {
    return contentDescription;
  }

  public void setContentDescription(String contentDescription)
  {
    this.contentDescription = contentDescription;
  }

  public String getAliasTag()
  {
    return aliasTag;
  }

  public void setAliasTag(String aliasTag)
  {
    this.aliasTag = aliasTag;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public Image getImage()
  {
    return image;
  }

  public void setImage(Image image)
  {
    this.image = image;
  }

  /**
   * Size of the thumbnail image and data.
   */
  public void setSize(Dimension size)
  {
    this.thumbnailSize = size;
  }

  public Dimension getThumbnailSize()
  {
    return thumbnailSize;
  }

  public void setThumbnail(byte[] jpegData)
  {
    this.thumbnailData = jpegData;
  }

  public byte[] getThumbnailData()
  {
    return thumbnailData;
  }

  public String getXml()
  {
    return xml;
  }

  public void setXml(String xml)
  {
    this.xml = xml;
  }

  /**
   * Shows this capture in the given image viewer (it becomes the viewer's display state).
   */
  public void setImageViewer(ImageViewerModel imageViewer)
  {
    imageViewer.setDisplayState(this);
  }

  /**
   * Whether the given image viewer shows this capture (the capture it holds as its display state).
   */
  public boolean isShownIn(ImageViewerModel imageViewer)
  {
    return imageViewer.getDisplayState() == this;
  }

  @Override
  public String toString()
  {
    return "Capture [index=" + index + ", visible=" + visible + ", description=" + description + ", seriesUID="
        + viewState.getSeriesUID() + "]";
  }

  /**
   * Puts this capture back onto the first image viewer, value by value as {@link ViewCapture} took them: the layout,
   * per section the captured images (those of the image list, in the captured order) with their image states, the
   * scroll position and, per viewport, its display state (window, zoom, ...) and current frame. Images that are no
   * longer in the image list are left out. Afterwards the viewer holds this capture as its display state.
   */
  public void restore(ModelAccessor accessor)
  {
    if (viewState.getLayout() != null)
    {
      // As the layout undo does: a copy of the stored layout, so the capture keeps its own.
      accessor.getMainAccessor().getImageWorkspace().getFirstImageViewer().getLayoutManager()
          .setLayout(new PresetLayout(viewState.getLayout().createXML()));
    }
    ImageViewerModel viewer = accessor.getWorkspaceModel().getImageViewer(0);
    ImageList imageList = accessor.getMainAccessor().getImageList();
    int sections = Math.min(viewState.getPaneCount(), viewer.getSectionCount());
    for (int sectionIndex = 0; sectionIndex < sections; sectionIndex++)
    {
      ImageState pane = viewState.getPane(sectionIndex);
      ViewingSectionModel section = viewer.getSection(sectionIndex);
      ImageCollection images = new ImageCollection();
      List<com.fenvonor.dicomTk.model.imagestate.ImageState> states = new ArrayList<>();
      for (int entryIndex = 0; entryIndex < pane.getEntries().size(); entryIndex++)
      {
        ImageReference ref = pane.getEntries().get(entryIndex);
        DicomImage image = imageList.getImage(ref.getSopInstanceUID(), ref.frameIndex);
        if (image != null)
        {
          images.addImageNoSort(image.getImageStateModel().getDicomInformation());
          states.add(pane.getSeriesList().get(entryIndex));
        }
      }
      section.setImageCollection(images);
      for (int k = 0; k < images.size(); k++)
      {
        com.fenvonor.dicomTk.model.imagestate.ImageState state = section.getImageStateModelManager().getState(images.getImage(k));
        if (state != null)
        {
          state.applyState(states.get(k));
        }
      }
      section.getScrollModel().setValue(pane.getIndex());
      List<ImageViewportModel> viewports = section.getViewportModels();
      for (int k = 0; k < Math.min(viewports.size(), pane.getCount()); k++)
      {
        ImageViewState frame = pane.getFrame(k);
        ImageViewportModel viewport = viewports.get(k);
        if (frame.getVolume() != null && viewport.hasImageState())
        {
          viewport.getImageState().applyState(frame.getVolume());
          if (frame.getIndex() >= 0)
          {
            viewport.getImageState().getPixelDataState().setCurrentFrame(frame.getIndex());
          }
        }
      }
    }
    viewer.setDisplayState(this);
  }

  /**
   * Applies the captured state of an image to a state put into the viewing section of the given index. The pane
   * of that section holds the image references and, at the same positions, their captured states (see
   * ViewCapture); a section without a pane or an image without a reference there is left as it is.
   */
  public void applyState(DicomImage image, com.fenvonor.dicomTk.model.imagestate.ImageState state, int sectionIndex)
  {
    if (sectionIndex < 0 || sectionIndex >= viewState.getPaneCount())
    {
      return;
    }
    ImageState pane = viewState.getPane(sectionIndex);
    List<ImageReference> entries = pane.getEntries();
    for (int i = 0; i < entries.size() && i < pane.getSeriesList().size(); i++)
    {
      if (image.getSopInstanceUid() != null && image.getSopInstanceUid().equals(entries.get(i).getSopInstanceUID()))
      {
        state.applyState(pane.getSeriesList().get(i));
        return;
      }
    }
  }

  /**
   * A series of this view is not available: unless the data model holds it after all, the view no longer waits for
   * it, its references leave the view's loaded (pending) series.
   */
  public void seriesNotAvailable(DicomDataModel dataModel, String seriesInstanceUID)
  {
    if (seriesInstanceUID == null || dataModel.hasSeries(seriesInstanceUID))
    {
      return;
    }
    viewState.getPendingImages().removeIf(ref -> seriesInstanceUID.equals(ref.seriesInstanceUID));
  }

  /**
   * Identifies a saved view inside its {@link CaptureSet}: its view name, the key that finds it again after the
   * set is reloaded, and the study references of the older saved view format. No version writes them, so they stay
   * unset (null, empty) until a part of the viewer fills them.
   */
  public static class Descriptor
  {
    private String viewName = null;

    private String referenceKey = null;

    private final List<ImageReference> oldImageReferences = new ArrayList<>();

    public String getViewName()
    {
      return viewName;
    }

    public String getReferenceKey()
    {
      return referenceKey;
    }

    public List<ImageReference> getOldImageReferences()
    {
      return oldImageReferences;
    }
  }
}
