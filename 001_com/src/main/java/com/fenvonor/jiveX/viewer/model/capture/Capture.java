package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;

import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> A <em>Capture</em> (saved view) holds the state of the viewer at the time it was taken: the {@link ViewState}
 * with layout, panes and referenced images, a thumbnail of the viewer and, once written, its XML form. Captures are
 * kept in a {@link CaptureSet}. </p>
 */
public class Capture
{
  private final ViewState viewState = new ViewState();

  /** name and reference key of the saved view */
  private final Descriptor descriptor = new Descriptor();

  /** alias, owner and viewer settings of the saved view */
  private final SavedViewHeader viewerState = new SavedViewHeader();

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

  public SavedViewHeader getViewerState()
  {
    return viewerState;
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
   * Whether the given image viewer shows this capture (the capture it holds as its display state).
   */
  public boolean isShownIn(ImageViewerModel imageViewer)
  {
    return imageViewer.getDisplayState() == this;
  }

  /**
   * Applies the captured state of an image to a state put into the viewing section of the given index. The pane
   * of that section holds the image references and, at the same positions, their captured states (see
   * ViewCapture); a section without a pane or an image without a reference there is left as it is.
   */
  public void applyState(DicomImage image, com.fenvonor.dicomTk.model.imagestate.ImageState state, int sectionIndex)
  {
    ImageState pane = viewState.getPane(sectionIndex);
    List<ImageReference> entries = pane.getEntries();
    for (int i = 0; i < entries.size() && i < pane.getSeriesList().size(); i++)
    {
      if (image.getSopInstanceUid() != null && image.getSopInstanceUid().equals(entries.get(i).sopInstanceUID))
      {
        state.applyState(pane.getSeriesList().get(i));
        return;
      }
    }
  }

  @Override
  public String toString()
  {
    return "Capture [index=" + index + ", visible=" + visible + ", description=" + description + ", seriesUID="
        + viewState.getSeriesUID() + "]";
  }

  /** number of the captured image in its series; -1 until set */
  private int imageIndex = -1;

  public int getImageIndex()
  {
    return imageIndex;
  }

  /**
   * Identifies a saved view inside its {@link CaptureSet}: its view name, the key that finds it again after the
   * set is reloaded, and the study references of the older saved view format. The values stay unset (null,
   * empty) until a saved view is read into the {@link Capture}.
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

  /**
   * The header of a saved view as its SavedViewIOD carries it beside the {@link ViewState}: the alias, the owner
   * and the viewer settings of the ImageViewer element. The values stay unset (null, empty) until a saved view
   * is read into the {@link Capture}.
   */
  public static class SavedViewHeader
  {
    private String alias = null;

    /** login of the user who saved the view; compared with the operator name for ownership */
    private String ownerLogin = null;

    private String ownerFullName = null;

    private String cutlines = null;

    private String functionApplyTo = null;

    private String rulerAdjustMode = null;

    private Boolean slabNavigation = null;

    private Boolean syncLinkedWindowing = null;

    /** creator whose annotations are shown, per study instance UID */
    private final Map<String, String> annotationCreators = new HashMap<>();

    private final List<Object> viewContents = new ArrayList<>();

    public String getAlias()
    {
      return alias;
    }

    public String getOwnerLogin()
    {
      return ownerLogin;
    }

    public String getOwnerFullName()
    {
      return ownerFullName;
    }

    public String getCutlines()
    {
      return cutlines;
    }

    public String getFunctionApplyTo()
    {
      return functionApplyTo;
    }

    public String getRulerAdjustMode()
    {
      return rulerAdjustMode;
    }

    public Boolean getSlabNavigation()
    {
      return slabNavigation;
    }

    public Boolean getSyncLinkedWindowing()
    {
      return syncLinkedWindowing;
    }

    public String getAnnotationCreator(String studyInstanceUid)
    {
      return annotationCreators.get(studyInstanceUid);
    }

    public List<Object> getViewContents()
    {
      return viewContents;
    }
  }
}
