package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.FullscreenState;
import com.fenvonor.jiveX.viewer.FullscreenStateModel;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerSettings;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.SeriesLinkManager;
import com.fenvonor.jiveX.viewer.components.presenter.Presenter;
import com.fenvonor.jiveX.viewer.components.presenter.PresenterManager;
import com.fenvonor.jiveX.viewer.components.presenter.RegistrationPresenter;
import com.fenvonor.jiveX.viewer.components.viewingsection.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.viewingsection.core.ViewingSectionActions;
import com.fenvonor.jiveX.viewer.components.viewingsection.LayoutListener;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewingSectionConstants;
import com.fenvonor.jiveX.viewer.components.viewport.HistorizedImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChangeListener;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.events.EventDispatcher;
import com.fenvonor.jiveX.viewer.events.TextEvent;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.model.ViewerImageSettings;
import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.settings.DefaultRenderSettings;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Model of one viewing section: manages its image collection, its image viewport models,
 * the image states of the displayed images and the rendering settings.
 */
public class ViewingSectionModel implements ViewingSectionConstants, PropertyChangeListener {

  private static final Logger                        logger             = LoggerFactory.getInstance( "jx.vb.viewingsection" );
  public static ActionEvent                          updateEvent        = new ActionEvent( "UPDATEACTIONEVENT", 4242, "UPDATEACTIONEVENT" );

  /**
   * Read once when the class loads. Only the exact text "true" enables it.
   */
  private static boolean                             showAnnotationsOnPriorStudies
                                                                           = "true".equals( System.getProperty( "jx.mammo.report.showAnnotationsOnPriorStudies", "false" ) );

  /** The parent image viewer */
  private ImageViewerModel                                imageViewer;

  /** The managed image viewport models */
  private List<ImageViewportModel>                   viewportModels;
  private boolean                                    readOnly           = false;
  private boolean                                    active             = false; // Viewing section has focus
  private boolean                                    selected           = false; // Viewing section has been selected
  private boolean                                    ignoreChanges      = false;
  private boolean                                    updatePending      = false;
  private int                                        focusedIndex;
  private int                                        viewingSectionIndex;
  private EventListenerList                          listenerList       = null;
  private int                                        pendingIndex       = -1;
  private int                                        previousFocusIndex = -1;

  protected Dimension                                viewportSize       = new Dimension();

  /** Is this ViewingSection in the process of inserting new images? */
  private boolean                                    inserting          = false;

  private boolean                                    allowStateSync     = true;
  private String                                     sectionTitle;

  private boolean                                    stateChanged       = false;
  private boolean                                    refreshPending     = false;

  /**
   * Static, so the flag is shared by all sections.
   */
  private static boolean                             globalFlag         = false;

  private RenderSettings                          renderingSettings  = new DefaultRenderSettings();
  private com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel handler = new MatrixSelectionHandler();
  protected MainAccessor                              viewerModel;

  /** contains the collection of images which is displayed in this ViewingSection */
  private ImageCollection                            imageCollection    = new ImageCollection();

  /** The last set image collection. */
  private ImageCollection                            previousCollection = new ImageCollection();

  /** The image collection saved while this section is frozen. */
  private ImageCollection                            savedCollection    = null;

  /** Saves the image states for the displayed images */
  private ViewerImageSettings                        imageStateModelManager = null;

  private ViewingSectionActions                      navigator          = null;
  private ViewingSectionNavigator                    scrollState        = null;

  /** Number of blocked viewports */
  private int                                        blockedViewportCount = 0;

  public ImageViewport                               viewportHelper     = null;

  private boolean                                    dataReady          = true;
  private ViewportChangeListener                      viewportListener   = null;
  private ViewportLayouter                           navigationHelper;
  private boolean                                    frozen             = false;

  private ScoutView                                 scoutModel;

  /** Indicates that the user wants to see scout images for this {@link ViewingSectionModel}. */
  private boolean                                    showScouts;

  private boolean                                    loading            = false;

  private boolean                                    busy               = false;

  private FullscreenStateModel                     fullscreenState;

  /**
   * Listens to scrolling events from the connected navigator and refreshes the viewports,
   * but only if no new images are being inserted.
   */
  private ChangeListener                             navigatorListener  = new ChangeListener() {

                                                                      @Override
                                                                      public void stateChanged( ChangeEvent e ) {
                                                                        if( logger.debugIsEnabled() ) {
                                                                          logger.debug( "recieved " + e + " from ViewingSectionModelNavigator" );
                                                                        }

                                                                        // Skipped while an image is being inserted; see
                                                                        // insertNewImage.
                                                                        if( !inserting ) {
                                                                          ViewportLayouter.layoutImageViewportModels2( ViewingSectionModel.this );
                                                                        }
                                                                      }
                                                                    };

  private boolean                                    lockedMode         = false;
  private boolean                                    tracking           = true;
  private boolean                                    overlaysVisible    = false;
  private boolean                                    prefetch           = false;

  /**
   * Annotations to be shown. Annotations not included in this list are hidden.
   */
  private List<String>                               annotationNames    = new ArrayList<>();

  private boolean                                    registrationIconVisible;

  /**
   * Reloads the image stacks when the end of the displayed series has been reached.
   */
  private NamedPropertyListener                      imageListListener  = new NamedPropertyListener() {

                                                                      @Override
                                                                      public String getName() {
                                                                        return "ViewingSectionModel";
                                                                      }

                                                                      @Override
                                                                      public void propertyChange( PropertyChangeEvent event ) {
                                                                        if( event instanceof com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent ) {
                                                                          com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent imgEv = (com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent) event;

                                                                          if( imgEv.getType() == com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent.ImageListEventType.END_OF_SERIES ) {
                                                                            String s = imgEv.getSeriesUid();
                                                                            // Reloads only when the section shows images and its
                                                                            // first image belongs to the finished series.
                                                                            if( imageCollection.size() != 0 && ViewingSectionModel.this.getFirstImage().getImageStateModel().getDicomInformation().isSameSeries( s ) ) {
                                                                              ViewingSectionModel.this.reloadImageStacks();
                                                                            }
                                                                          }
                                                                        }
                                                                      }

                                                                    };

  private NamedPropertyListener                      viewingSectionListener
                                                                           = new NamedPropertyListener() {

                                                                        @Override
                                                                        public String getName() {
                                                                          return "ViewingSectionModel";
                                                                        }

                                                                        @Override
                                                                        public void propertyChange( PropertyChangeEvent event ) {
                                                                          if( event instanceof com.fenvonor.jiveX.viewer.series.DisplaySeriesEvent ) {
                                                                            com.fenvonor.jiveX.viewer.series.DisplaySeriesEvent vivs = (com.fenvonor.jiveX.viewer.series.DisplaySeriesEvent) event;

                                                                            // Only events addressed to this section's index are
                                                                            // handled. A null series resets the section.
                                                                            if( vivs.getSeriesIndex() == ViewingSectionModel.this.getViewingSectionIndex() ) {
                                                                              ImageCollection vs = vivs.getSeries();
                                                                              if( vs == null ) {
                                                                                ViewingSectionModel.this.reset();
                                                                              }
                                                                              else {
                                                                                ImageCollection is = ViewingSectionModel.this.getImageCollection();
                                                                                // The collection is replaced only if the source is a
                                                                                // different object.
                                                                                if( is.getSource() != vs.getSource() ) {
                                                                                  ViewingSectionModel.this.setImageCollection( vs );
                                                                                }

                                                                              }
                                                                            }
                                                                          }
                                                                        }

                                                                      };

  /**
   * The EventRegistry listeners added here stay registered until dispose.
   */
  public ViewingSectionModel() throws Exception {
    viewportModels = new Vector<ImageViewportModel>();
    navigationHelper = new ViewportLayouter( this );
    initListeners();
    initScrollState();
    navigator = new ViewingSectionActions( this );
    // Guarantees at least one viewport model, so getViewportModel(0) is non-null until
    // dispose.
    if( getViewportCount() == 0 ) {
      addImageViewportModel( new ImageViewportModel( this, 0 ) );
    }
  }

  /**
   * Instantiate the navigator object and listen to scrolling events.
   */
  private void initScrollState() {
    scrollState = new ViewingSectionNavigator( this );
    scrollState.getRangeModel().addChangeListener( navigatorListener );
  }

  private void initListeners() {
    viewportListener = new com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChangeAdapter() {

      @Override
      public void onImageLoaded( com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChange evt ) {
        if( logger.debugIsEnabled() ) {
          logger.debug( "recieved " + evt + " from ImageViewport" );
        }
        updateBlockedViewportCount();
      }
    };

    EventRegistry.register( RVEventGroup.VB_ImageList, imageListListener );
    EventRegistry.register( RVEventGroup.VB_ViewingSection, viewingSectionListener );

  }

  /**
   * Requires setImageViewer to have been called, because imageViewer is dereferenced. The
   * registrations made in initListeners are removed here.
   */
  public void dispose() {
    // remove event listeners
    EventRegistry.unregister( RVEventGroup.VB_ImageList, imageListListener );
    EventRegistry.unregister( RVEventGroup.VB_ViewingSection, viewingSectionListener );
    imageViewer.removePropertyListener( (PropertyChangeListener) this );
    // getFullscreenStateHandler creates a handler if none exists, so this is never null.
    getFullscreenStateHandler().removeListener( this );
    if( navigationHelper != null ) {
      // The helper is nulled, so insertNewImage and setDimension return false afterwards.
      navigationHelper.beginLayoutBlock();
      navigationHelper = null;
    }

    stopCine();

    imageCollection.clear();
    previousCollection.clear();
    savedCollection = null;
    frozen = false;

    imageStateModelManager.clear();

    // dispose all ImageViewports
    int count = getViewportCount();
    for( int i = 0; i < count; i++ ) {
      // Always removes index 0, because each removal shifts the remaining models down. count is
      // read before the loop since the size shrinks while it runs.
      removeImageViewportModel( 0 );
    }

    // remove listener on navigator
    if( scrollState != null ) {
      scrollState.getRangeModel().removeChangeListener( navigatorListener );
      scrollState.destroy();
      scrollState = null;
    }

    if( navigator != null ) {
      navigator = null;
    }
  }

  private int getBlockedViewportCount() {
    return blockedViewportCount;
  }

  public ViewingSectionActions getNavigator() {
    return navigator;
  }

  public int countUnblockedViewports() {
    int counter = 0;

    for( ImageViewportModel viewportModel : viewportModels ) {
      if( !viewportModel.isLocked() ) {
        counter++;
      }
    }

    return counter;
  }

  public void setImageViewer( ImageViewerModel as ) {
    this.imageViewer = as;

    if( viewportHelper == null ) {
      viewportHelper = new ImageViewport( as.getContext()
          .getColorSettings() );
      // The helper runs the section's commands (ViewingSectionActions.getViewComponent()).
      viewportHelper.setViewingSection( this );
    }

    as.addPropertyListener( (PropertyChangeListener) this );
  }

  public ImageViewerModel getImageViewer() {
    return imageViewer;
  }

  private synchronized void addImageViewportModel( ImageViewportModel viewportModel ) {
    if( logger.debugIsEnabled() ) {
      logger.debug( "addImageViewportModel(\n\t" + viewportModel + ")" );
    }

    stopCine();

    int size = viewportModels.size();

    // A model already in the list, as judged by equals, is rejected with a RuntimeException.
    if( viewportModels.contains( viewportModel ) ) {
      throw new RuntimeException( "ImageViewportModel already inserted:" + viewportModel );
    }
    viewportModels.add( viewportModel );
    // The old size is passed; the event only fires when the count actually changed.
    fireViewportCountChanged( size );

    updateBlockedViewportCount();

    viewportModel.addChangeListener( viewportListener );
    viewportModel.addPropertyListener( this );
  }

  private void removeImageViewportModel( final int pIndex ) {
    ImageViewportModel ivm = getViewportModel( pIndex );
    if( ivm != null ) {
      ivm.removeChangeListener( viewportListener );
      ivm.removePropertyListener( this );

      int size = viewportModels.size();
      viewportModels.remove( pIndex );

      fireViewportCountChanged( size );
      updateBlockedViewportCount();
    }
  }

  private void fireViewportCountChanged( int size ) {

    int count = getViewportCount();
    if( count != size ) {
      firePropertyChange( new PropertyChangeEvent( this, "numberOfImageViewportModels",
          Integer.valueOf( size ), Integer.valueOf( count ) ) );
    }
  }

  private synchronized void updateBlockedViewportCount() {

    int numberOfBlockedViewports1 = getBlockedViewportCount();

    int numberOfBlockedViewports = 0;

    for( ImageViewportModel viewportModel : viewportModels ) {

      if( viewportModel.isLocked() ) {
        numberOfBlockedViewports++;
      }
    }

    // The event fires only on a change and carries the old and new counts.
    if( numberOfBlockedViewports != numberOfBlockedViewports1 ) {
      blockedViewportCount = numberOfBlockedViewports;
      firePropertyChange( new PropertyChangeEvent( this, "numberOfBlockedViewports",
          Integer.valueOf( numberOfBlockedViewports1 ), Integer.valueOf(
              blockedViewportCount ) ) );
    }
  }

  public int getViewportCount() {
    return viewportModels.size();
  }

  public ImageViewportModel getViewportModel( int pIndex ) {
    // An index at or beyond the count gives null. A negative index throws.
    return (pIndex < getViewportCount()) ? viewportModels.get( pIndex ) : null;
  }

  public com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel getMatrixSelection() {
    return handler;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly( boolean readOnly ) {
    boolean oldReadOnly = this.readOnly;

    if( oldReadOnly == readOnly ) {
      return;
    }

    this.readOnly = readOnly;

    firePropertyChange( new PropertyChangeEvent( this, "pstateIsReadOnly", Boolean.valueOf( oldReadOnly ),
        Boolean.valueOf( this.readOnly ) ) );
  }

  /**
   * Deactivates all viewport models showing an image.
   */
  public void deactivateViewports() {
    setViewportsActivated( false );
  }

  /**
   * Activates all viewport models showing an image.
   */
  public void activateViewports() {
    setViewportsActivated( true );
  }

  private void setViewportsActivated( boolean focus ) {
    for( ImageViewportModel viewportModel : viewportModels ) {
      if( viewportModel.hasImageState() ) {
        viewportModel.setActive( focus );
      }
    }
  }

  public boolean isActive() {
    return active;
  }

  public void setActive( boolean active ) {
    this.active = active;
  }

  public int getFocusedViewportIndex() {
    for( ImageViewportModel vm : viewportModels ) {
      if( vm.isFocused() ) return vm.getIndex();
    }

    return -1;
  }

  public void setFocusedIndex( int pIndex ) {
    if( pIndex != focusedIndex ) {
      focusedIndex = pIndex;
    }
  }

  public void focusLost() {
    // A viewport is unfocused only when the section is active and the index is in range.
    // Afterwards the section is always inactive with no focused index.
    if( focusedIndex > -1 && active ) {
      if( focusedIndex < getViewportModels().size() ) {
        ImageViewportModel vm = getViewportModel( focusedIndex );
        vm.loseFocus();
      }
    }
    focusedIndex = -1;
    active = false;
    EventDispatcher.fire( FocusChangeEvent.FocusChangeEventType.FOCUS_LOST, this );
  }

  public void focusViewport( int index ) {
    int idx = index;
    boolean oldFocused = active;

    // An index beyond the models means no focused viewport, but the section still becomes active.
    if( idx >= viewportModels.size() ) {
      idx = -1;
    }

    // remove focus from old one
    if( focusedIndex > -1 && focusedIndex != idx ) {
      if( focusedIndex < viewportModels.size() ) {
        ImageViewportModel vm = viewportModels.get( focusedIndex );
        vm.loseFocus();
      }
    }

    focusedIndex = idx;
    active = true;
    if( imageViewer != null ) {
      imageViewer.focusSection( viewingSectionIndex );
    }

    fireFocusGained();

    // Overlays are not reapplied while an update is pending.
    if( !isUpdatePending() ) {
      getViewerModel().getState().reapplyOverlays();
    }

    if( focusedIndex > -1 && focusedIndex < viewportModels.size() ) {
      ImageViewportModel vm = viewportModels.get( focusedIndex );
      vm.gainFocus();

    }

    updateShutterActions();

    // The LCD is only updated when the section was not active before.
    if( !active || oldFocused ) {
      return;
    }

    // LCD information needs complete image collection
    if( imageCollection.size() == 0 ) {
      return;
    }

    updateLcdInformation();
  }

  private void updateLcdInformation() {
    logLcdUpdate();
    initSectionTitle();

    DicomImage dicomInformation = getFirstImage();
    com.fenvonor.dicomTk.DicomObject seriesNumber = dicomInformation.dicomObject;
    String title = com.fenvonor.dicomTk.util.replace.PlaceholderReplacer.replacePlaceholders( sectionTitle, seriesNumber, false, false );

    // Send LCD event
    TextEvent event = new TextEvent(
        TextEvent.TextEventType.SET_TEXT );
    event.setText( title );
    EventRegistry.dispatch( event );
  }

  protected void logLcdUpdate() {
    if( logger.debugIsEnabled() ) {
      logger.debug( "Updating LCD info" );
    }
  }

  /** @return First {@link DicomImage} of image collection */
  protected DicomImage getFirstImage() {
    return imageCollection.getImage( 0 );
  }

  /** Set title to {@link #sectionTitle} if not yet set */
  protected void initSectionTitle() {
    if( sectionTitle == null ) {
      sectionTitle = imageViewer.getContext().getTitle();
    }
  }

  public int getViewingSectionIndex() {
    return viewingSectionIndex;
  }

  public void setViewingSectionIndex( int i ) {
    viewingSectionIndex = i;
    // The manager is told the index as well, so its states belong to this section.
    getImageStateModelManager().setIndex( viewingSectionIndex );
  }

  public boolean hasImages() {
    if( getImageCollection() == null ) {
      return false;
    } else if( getImageCollection().size() <= 0 ) {
      return false;
    }

    return true;
  }

  /**
   * @return the focused {@link ImageViewportModel} or null
   */
  public ImageViewportModel getFocusedViewportModel() {
    ImageViewportModel vm = null;
    try {
      if( !active ) {
        return null;
      }

      // The index can be left over from before a matrix change, so it is checked against the
      // current model count.
      if( focusedIndex < 0 || focusedIndex >= viewportModels.size() ) {
        return null;
      }
      vm = viewportModels.get( focusedIndex );
    }
    catch( ArrayIndexOutOfBoundsException ex ) {
      logger.debug( "getFocusedImageViewportModel failed:" + ex );
    }
    return vm;
  }

  public void setMatrixDimension( int rows, int cols ) {
    getMatrixSelection().setDim( rows, cols );
  }

  public void setMatrixDimension( MatrixDim md ) {
    setMatrixDimension( md.getRows(), md.getCols() );
  }

  public MatrixDim getMatrixDim() {
    return getMatrixSelection().getDim();
  }

  public MainAccessor getViewerModel() {
    return viewerModel;
  }

  public void setViewerModel( MainAccessor viewerModel ) {
    this.viewerModel = viewerModel;
  }

  /**
   * @return the first not blocked {@link ImageViewportModel} or null
   */
  public ImageViewportModel getFirstUnblockedViewport() {
    for( ImageViewportModel viewportModel : viewportModels ) {
      if( !viewportModel.isLocked() ) {
        return viewportModel;
      }
    }

    return null;
  }

  /**
   * @return the first viewport which is not blocked and shows no image, or null
   */
  public ImageViewportModel getFirstEmptyViewportModel() {
    for( ImageViewportModel viewportModel : viewportModels ) {
      if( viewportModel.isLocked() ) {
        continue;
      }

      if( viewportModel.hasImageState() ) {
        continue;
      }

      return viewportModel;
    }

    return null;
  }

  public ImageViewportModel getFirstViewportModelWithImage() {
    for( ImageViewportModel viewportModel : viewportModels ) {
      if( viewportModel.hasImageState() ) {
        return viewportModel;
      }
    }

    return null;
  }

  /**
   * @return the last viewport showing an image, or null
   */
  public ImageViewportModel getLastViewportModelWithImage() {
    ImageViewportModel viewportModel;

    for( int index = viewportModels.size() - 1; index >= 0; index-- ) {
      viewportModel = viewportModels.get( index );

      if( viewportModel.hasImageState() ) {
        return viewportModel;
      }
    }

    return null;
  }

  public boolean hasViewportWithImage() {
    for( ImageViewportModel viewportModel : viewportModels ) {
      if( viewportModel.hasImageState() ) {
        return true;
      }
    }

    return false;
  }

  public ImageCollection getImageCollection() {
    return imageCollection;
  }

  public ImageCollection copyImageCollection() {
    ImageCollection result = new ImageCollection();
    result.setLabel( imageCollection.getLabel() );
    result.setDescription( imageCollection.getDescription() );
    result.setSortOrder( imageCollection.getSortOrder() );
    result.setModified( imageCollection.isModified() );
    result.setLastViewedPosition( imageCollection.getLastViewedPosition() );

    // The collection type (single-, multi-frame or mixed) follows from the images copied below.

    // Add a deep copy of the DicomImage objects
    for( int index = 0; index < imageCollection.size(); index++ ) {
      DicomImage mi = imageCollection.getImage( index );
      DicomImage imNew = mi.copy();
      // Each copied image gets a new ImageState built from the manager's state for the original
      // image.
      imNew.setImageState( new ImageState( getImageStateModelManager().getState( mi ) ) );
      result.addImageNoSort( imNew.getImageStateModel().getDicomInformation() );
    }

    return result;
  }

  /**
   * @return ImageCollection containing the images of all viewports showing an image.
   */
  public ImageCollection getDisplayedImages() {
    ImageCollection iMColl = new ImageCollection();
    for( ImageViewportModel viewportModel : viewportModels ) {
      if( viewportModel.hasImageState() ) {
        iMColl.insertSorted( viewportModel.getDicomInformation() );
      }
    }
    return iMColl;
  }

  public void setImageCollection( ImageCollection ao1 ) {
    setImageCollection( ao1, null, true );
  }

  /**
   * Replaces the image collection unless the current one is a multi frame image collection.
   *
   * @param iColl
   *          collection of images
   */
  public void replaceImageCollection( ImageCollection iColl ) {
    // Multi frame collections are never replaced here; the call is ignored.
    if( !(imageCollection instanceof com.fenvonor.jiveX.viewer.components.function.multiframe.MultiFrameImageCollection) ) {
      imageCollection = iColl;
      scrollState.updateImageCollection();
    }
  }

  /**
   * Sets the image collection.
   *
   * @param iColl
   *          an image collection, not null
   * @param ism
   *          the image state model, or <code>null</code> to create new image states for the collection
   * @param syncImageState
   *          if <code>true</code> the focus gained event is sent if this section is focused
   */
  public void setImageCollection( ImageCollection iColl, ImageStateTable ism, boolean syncImageState ) {
    resetRegistrationPresenter();

    disableZoom();

    // The history merge runs before previousCollection and the viewports are refreshed, so
    // historized viewports are reset for the incoming collection first.
    mergeWithHistory( iColl );

    // previousCollection takes the incoming collection before freeze filtering, so paging in
    // reloadImageStacks and setDimension works on the unfiltered list.
    previousCollection = iColl;
    refreshViewports();

    resetInteractionState();

    refreshSectionsShowingSeries( iColl );

    // These checks compare the incoming collection with the one still shown. They must run before
    // applyImageCollection replaces imageCollection further down.
    boolean hisCollectionSeriesUID = isSameSeriesCollection( iColl );
    stopCineUnlessSameSeries( hisCollectionSeriesUID );
    // hisCollectionSOPClasUID holds the isDifferentStudy result. It selects sender scroll values
    // and forces the scroll reset in restoreScrollValue.
    boolean hisCollectionSOPClasUID = isDifferentStudy( iColl );
    if( isNewSeries( iColl ) ) {
      lockedMode = false;
    }
    // checkStudy is true when the incoming collection is of the series already shown.
    // updateSeriesLink uses it to decide between linking and unlinking.
    boolean checkStudy = checkSeries( iColl, hisCollectionSeriesUID );
    int sectionCount = getImageViewer().getSectionCount();

    int senderIndex = -1;

    boolean studySwitch = false;

    // Looks only at other sections that show images. When several match, the last one's scroll
    // value ends up in senderIndex.
    for( int k = 0; k < sectionCount; k++ ) {
      ViewingSectionModel vsModel = getImageViewer().getSection( k );

      if( !isTargetSection( vsModel ) || !vsModel.hasImages() ) {
        continue;
      }

      senderIndex = getSenderIndex( iColl, hisCollectionSOPClasUID, senderIndex, vsModel );

      boolean sameSeriesShown = this.imageCollection != null && this.imageCollection.hasImages()
          && this.imageCollection.isSameSeries( vsModel.getImageCollection().getImage( 0 ).seriesInstanceUid );

      studySwitch = updateStudySwitch( studySwitch, k, sameSeriesShown );
    }

    boolean refreshRequired = isRefreshRequired( iColl );
    // Captured before applyImageCollection, so listeners receive the replaced collection as the
    // old value.
    final ImageCollection oldColl = this.imageCollection;
    // Must run while the old collection is still set. It either stores the old scroll position in
    // the old series or takes the current scroll value.
    int scrollValue = restoreScrollPosition( iColl, senderIndex );

    // Set up new image collection
    ImageCollection newColl = prepareImageCollection( iColl );

    // From here on imageCollection is the new, possibly filtered, collection.
    applyImageCollection( newColl, ism );
    updateViewStates();

    logImageCollection();

    updateViewportsIf( refreshRequired );

    notifyImageCollectionChanged( newColl, oldColl );

    // Runs after the viewports were notified, so the scroll value refers to the new collection.
    restoreScrollValue( hisCollectionSOPClasUID, scrollValue );

    updateShutterActions();

    updateSeriesLink( checkStudy );

    fireFocusGainedIf( syncImageState );
    updateRenderingSettings();

    updateLcdIfFocused();

    repaintViewer();
  }

  /**
   * Refreshes the image states of all other viewing sections showing the series of the given collection.
   */
  protected void refreshSectionsShowingSeries( ImageCollection iColl ) {
    // Other sections showing the same series refresh their image states. This section and empty
    // ones are skipped.
    if( iColl.hasImages() ) {
      getImageViewer().getSections().forEach( section -> {

        if( section == this || !section.hasImages() ) {
          return;
        }
        else if( section.getImageCollection().getImage( 0 ).getImageStateModel().getDicomInformation().isSameSeries( iColl.getImage( 0 ).getImageStateModel().getDicomInformation() ) ) {
          section.refreshImageStates();
        }

      } );

    }
  }

  /**
   * The target ViewingSection must not be the source ViewingSection itself.
   */
  protected boolean isTargetSection( ViewingSectionModel section ) {
    return section != this;
  }

  protected void logImageCollection() {
    if( logger.debugIsEnabled() ) {
      logger.debug( "setImagecollection(" + imageCollection + ")" );
    }
  }

  /**
   * Updates the LCD if this section is active and shows images.
   */
  protected void updateLcdIfFocused() {
    if( isLcdUpdateRequired() ) {
      updateLcdInformation();
    }
  }

  protected boolean isLcdUpdateRequired() {
    if( !active ) {
      return false;
    } else if( imageCollection.size() == 0 ) {
      return false;
    }
    return true;
  }

  protected boolean updateStudySwitch( boolean studySwitch, int sectionIndex, boolean sameSeriesShown ) {
    if( sectionIndex == viewingSectionIndex || !sameSeriesShown ) {
      return studySwitch;
    }
    return true;
  }

  /**
   * A section's scroll value is taken only in the different-study case, and only if the incoming
   * collection holds that section's first study and series. Otherwise the passed value is returned
   * unchanged.
   */
  protected int getSenderIndex( ImageCollection ao1, boolean hisCollection, int senderIndex, ViewingSectionModel section ) {
    if( hisCollection && ao1 != null && ao1.isSameStudy( section.getImageCollection().getImage( 0 ).studyInstanceUid )

        && ao1.isSameSeries( section.getImageCollection().getImage( 0 ).seriesInstanceUid ) ) {
      senderIndex = section.getScrollModel().getValue();
    }
    return senderIndex;
  }

  /**
   * Fires the image collection change for the last collection, updating the first viewport unless
   * both collections are MPR collections of the same series.
   *
   * @param current
   *            current image collection (maybe {@code null})
   * @param last
   *            last image collection
   */
  protected void notifyImageCollectionChanged( ImageCollection current, ImageCollection last ) {
    boolean notifyRE = true;
    // last may be null or invalid, in which case it counts as not MPR.
    boolean lastIsMpr = last != null && last.hasImages() && last.getImage( 0 ).getImageStateModel().getDicomInformation().isMPR();
    boolean currentIsMpr = current != null && current.hasImages() && current.getImage( 0 ).getImageStateModel().getDicomInformation().isMPR();
    boolean sameSeries = last != null && last.isSameSeries( current );
    fireImageCollectionChanged( last, shouldNotify( notifyRE, lastIsMpr, currentIsMpr, sameSeries ) );
  }

  protected boolean shouldNotify( boolean notify, boolean lastIsMpr, boolean currentIsMpr, boolean sameSeries ) {
    // Only two MPR collections of the same series skip the viewport and scrollbar update. The
    // property event is fired in every case.
    if( !lastIsMpr || !currentIsMpr || !sameSeries ) {
      return notify;
    }
    return false;
  }

  protected boolean checkSeries( ImageCollection current, boolean neutralizeISM ) {
    if( !isValidCollection( current ) ) {
      setLoading( false );
      return neutralizeISM;
    }
    return checkSameSeries( current, neutralizeISM );
  }

  protected boolean checkSameSeries( ImageCollection current, boolean neutralizeIrrelevantIS ) {
    DicomImage newImageHeader = current.getImage( 0 );

    if( !getImageCollection().hasImages() ) {
      return neutralizeIrrelevantIS;
    }
    if( isSameSeries( newImageHeader ) ) {
      return true;
    }

    lockedMode = false;
    return neutralizeIrrelevantIS;
  }

  protected boolean isSameSeries( DicomImage newImageHeader ) {
    return getImageCollection().getIndexOf( newImageHeader.getImageStateModel().getDicomInformation() ) >= 0;
  }

  protected void stopCineUnlessSameSeries( boolean sameSeries ) {
    if( !sameSeries ) {
      stopCine();
    }
  }

  protected boolean isRefreshRequired( ImageCollection ao1 ) {
    boolean refresh = false;
    // The viewports are updated here only when the old and new collections have the same number of
    // images.
    if( hasSameImageCount( ao1 ) ) {
      refresh = true;
    }
    return refresh;
  }

  protected boolean hasSameImageCount( ImageCollection ao1 ) {
    if( imageCollection == null || ao1 == null ) {
      return false;
    }
    return imageCollection.size() == ao1.size();
  }

  /**
   * Stores the current scroll position in the current collection if the new collection belongs to
   * another series, otherwise takes it as sender index.
   *
   * @return the sender index
   */
  protected int restoreScrollPosition( ImageCollection ao1, int senderIndex ) {
    // If the series differs, the current scroll value is stored in the old collection's source,
    // and the index stays as passed. If the series is the same and a sender index was found, the
    // section's own current value is returned instead.
    int index = senderIndex;
    if( isScrollRestoreEnabled() ) {
      int value = getScrollModel().getValue();
      if( bothHaveImages( ao1 ) ) {
        DicomImage first = firstImageOf( ao1 );
        if( isDifferentSeries( first ) ) {
          setScrollPosition( value );
        }
        else if( index != -1 ) {
          index = value;
        }
      }
      refreshImageStates();
    }
    return index;
  }

  protected void setScrollPosition( int position ) {
    // Stored in the source collection of the first image. This requires a non-empty
    // imageCollection, which bothHaveImages ensures.
    imageCollection.getImage( 0 ).getSeries().setLastViewedPosition( position );
  }

  protected void refreshImageStates() {
    getImageStateModelManager().refreshSeriesStates();
  }

  protected boolean isDifferentSeries( DicomImage image ) {
    // Only a collection holding both the study and the series of the image counts as the same
    // series.
    if( imageCollection.isSameStudy( image.studyInstanceUid ) && imageCollection.isSameSeries( image.seriesInstanceUid ) ) {
      return false;
    }
    return true;
  }

  protected DicomImage firstImageOf( ImageCollection ao1 ) {
    return ao1.getImage( 0 );
  }

  protected boolean bothHaveImages( ImageCollection ao1 ) {
    if( imageCollection.size() <= 0 || ao1 == null ) {
      return false;
    }
    return ao1.size() > 0;
  }

  protected boolean isScrollRestoreEnabled() {
    if( imageCollection == null ) {
      return false;
    }
    return dataReady;
  }

  /**
   * If frozen, removes invalid images from the collection and starts it at its first image.
   */
  protected ImageCollection prepareImageCollection( ImageCollection ao1 ) {
    ImageCollection result = ao1;
    if( !isFrozen() ) {
      return result;
    }
    if( isSavedCollectionOfSameSeries() ) {
      // When frozen on the same series, the incoming collection, taken before filtering, becomes
      // the saved one. Unfreezing therefore brings the unfiltered images back.
      savedCollection = result;
    }
    // Only images with a frame of reference are kept, and display restarts at the first image.
    result = removeInvalidImages( result );
    result.setLastViewedPosition( 0 );
    return result;
  }

  protected boolean isSavedCollectionOfSameSeries() {
    // Requires a non-null savedCollection. An empty imageCollection gives false. Callers reach this
    // only while frozen or when unfreezing.
    if( !imageCollection.hasImages() ) {
      return false;
    }
    if( !savedCollection.isSameStudy( imageCollection.getImage( 0 ).studyInstanceUid ) ) {
      return false;
    }
    if( !savedCollection.isSameSeries( imageCollection.getImage( 0 ).seriesInstanceUid ) ) {
      return false;
    }
    return true;
  }

  protected void applyImageCollection( ImageCollection collection, ImageStateTable ism ) {
    // The collection and its states are swapped under the lock of the manager obtained on entry.
    // When ism is given, the field points to another object after the block.
    synchronized( getImageStateModelManager() ) {
      this.imageCollection = collection;
      // Without a given model every image gets a fresh state, and all earlier states are dropped.
      if( ism == null ) {
        getImageStateModelManager().clear();
        getImageStateModelManager().populate( collection );
      } else {
        setImageStateModel( ism );
      }
    }
  }

  protected void setImageStateModel( ImageStateTable ism ) {
    // Only ViewerImageSettings models are accepted; any other ImageStateTable throws
    // ClassCastException. The section index is passed on so the new manager matches this section.
    imageStateModelManager = (ViewerImageSettings) ism;
    imageStateModelManager.setIndex( viewingSectionIndex );
  }

  protected void updateViewportsIf( boolean update ) {
    if( update ) {
      updateViewports();
    }
  }

  protected void updateViewports() {
    ViewportLayouter.layoutImageViewportModels2( this );
  }

  protected void fireFocusGainedIf( boolean sync ) {
    if( isFocusEventRequired( sync ) ) {
      fireFocusGained();
    }
  }

  protected void fireFocusGained() {
    EventDispatcher.fire( FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED, this );
  }

  protected boolean isFocusEventRequired( boolean sync ) {
    if( !sync || !active ) {
      return false;
    }
    // A focus event needs sync requested, an active section and a focused viewport.
    return focusedIndex > -1;
  }

  public void updateSeriesLink( boolean checkStudy ) {
    if( !isLoading() ) {
      return;
    }
    // Linking only happens while loading, and it uses the current index of the new collection.
    if( isLinkRequired( checkStudy ) ) {
      linkSeries();
      return;
    }
    unlinkSeries();
  }

  protected void linkSeries() {
    getImageViewer().getSeriesLinkManager().link( this, imageCollection.getLastViewedPosition() );
  }

  protected boolean isLinkRequired( boolean checkStudy ) {
    // A negative current index always leads to unlinking.
    return checkStudy && imageCollection.getLastViewedPosition() >= 0;
  }

  protected void unlinkSeries() {
    getImageViewer().getSeriesLinkManager().unlink();
  }

  protected void updateShutterActions() {
    if( !isUpdatePending() ) {
      EventRegistry.dispatch( new com.fenvonor.jiveX.viewer.events.AnnotationEvent( com.fenvonor.jiveX.viewer.events.AnnotationEvent.AnnotationEventType.UPDATE_SHUTTER_ACTIONS ) );
    }
  }

  /**
   * Sets the scroll value to the given one, or to the initial one of the collection if it is -1.
   */
  protected void restoreScrollValue( boolean differentStudy, int scrollValue ) {
    if( !isScrollValueRestorable() ) {
      return;
    }
    // The scroll value only changes on a study switch or when the series' display protocol asks to
    // scroll to start.
    if( !isScrollResetRequired( differentStudy ) ) {
      return;
    }
    // A value of -1 means no sender value was found, so the collection's initial index is used.
    if( scrollValue != -1 ) {
      getScrollModel().setValue( scrollValue );
      return;
    }
    getScrollModel().setValue( getInitialScrollValue() );
  }

  protected int getInitialScrollValue() {
    return imageCollection.getLastViewedPosition();
  }

  protected boolean isScrollValueRestorable() {
    if( getImageCollection().size() <= 0 ) {
      return false;
    }
    // In slave mode the scroll value is left as it is.
    if( getViewerComponent().isSlaveMode() ) {
      return false;
    }
    return true;
  }

  protected boolean isScrollResetRequired( boolean differentStudy ) {
    return differentStudy || getFirstImage().getSeries().getDisplayProtocol().isScrollToStart();
  }

  protected void updateViewStates() {
    // A width or height of 0 leaves the view states untouched.
    if( hasViewportSize() ) {
      Enumeration enumeration = getImageStates();
      while( enumeration.hasMoreElements() ) {
        ImageState imageState = (ImageState) enumeration.nextElement();
        imageState.getDisplayArea().setScreenSize( viewportSize );
        imageState.getDisplayArea().applyDesiredView();
      }
    }
  }

  protected Enumeration getImageStates() {
    return getImageStateModelManager().getStates().elements();
  }

  protected boolean hasViewportSize() {
    if( viewportSize == null ) {
      return false;
    }
    if( viewportSize.width == 0 ) {
      return false;
    }
    return viewportSize.height != 0;
  }

  /**
   * Chooses the rendering settings matching the kind of the first image.
   */
  protected void updateRenderingSettings() {
    // Precedence is volume, then MPR, then curved MPR, then default. Each choice refreshes the
    // viewports through setRenderingSettings.
    if( !getImageCollection().hasImages() ) {
      return;
    }
    if( getImageCollection().getImage( 0 ).getImageStateModel().getDicomInformation().isVRT() ) {
      useVolumeRenderingSettings();
      return;
    }
    if( getImageCollection().getImage( 0 ).getImageStateModel().getDicomInformation().isMPR() ) {
      useMprRenderingSettings();
      return;
    }
    if( getImageCollection().getImage( 0 ).getImageState() != null
        && getImageCollection().getImage( 0 ).getImageState().getRenderMode() == ImageState.RenderMode.CURVED_MPR ) {
      useCurvedMprRenderingSettings();
      return;
    }
    setRenderingSettings( createDefaultRenderingSettings() );
  }

  protected void useMprRenderingSettings() {
    setRenderingSettings( createMprRenderingSettings() );
  }

  protected void useCurvedMprRenderingSettings() {
    setRenderingSettings( createCurvedMprRenderingSettings() );
  }

  protected com.fenvonor.rendering.settings.MprRenderSettings createMprRenderingSettings() {
    return new com.fenvonor.rendering.settings.MprRenderSettings( getRenderingSettings() );
  }

  protected com.fenvonor.rendering.settings.CmprRenderSettings createCurvedMprRenderingSettings() {
    return new com.fenvonor.rendering.settings.CmprRenderSettings( getRenderingSettings() );
  }

  protected void useVolumeRenderingSettings() {
    // Volume settings start fresh; the other kinds are built from the current settings.
    setRenderingSettings( new com.fenvonor.rendering.settings.VtkRenderSettings() );
  }

  protected DefaultRenderSettings createDefaultRenderingSettings() {
    return new DefaultRenderSettings( getRenderingSettings() );
  }

  protected void repaintViewer() {
    getViewerModel().getImageWorkspace().repaint();
  }

  public ModelAccessor getViewerComponent() {
    return viewerModel.getViewerContext();
  }

  protected boolean isValidCollection( ImageCollection ao1 ) {
    return ao1 != null && ao1.hasImages();
  }

  protected boolean isDifferentStudy( ImageCollection ao1 ) {
    boolean isDifferentStudy = getTreeSelection().isDifferentStudy();
    if( ao1 != null && ao1.hasImages() ) {
      boolean multiFrameImage = getTreeSelection().isMultiFrame( ao1.getSource(),
          ao1.getImage( 0 ) );
      // For a valid collection the tree selection's answer is replaced. A multi frame image counts
      // as the same study, and anything else as a different one.
      isDifferentStudy = !multiFrameImage;

    }
    return isDifferentStudy;
  }

  protected com.fenvonor.jiveX.viewer.components.tree.model.StudyTreeSelection getTreeSelection() {
    return getImageViewer().getContext().getTreeSelection();
  }

  protected com.fenvonor.jiveX.viewer.components.tree.model.StudyTree getTree() {
    return getImageViewer().getContext().getTree();
  }

  /**
   * Check: It is the same series
   */
  protected boolean isSameSeriesCollection( ImageCollection ao1 ) {
    if( ao1 == null || !ao1.hasImages() ) {
      return false;
    }

    DicomImage iNMis = ao1.getImage( 0 );
    if( getImageCollection() == null ) {
      return false;
    } else if( !getImageCollection().hasImages() ) {
      return false;
    } else if( !isSameSeries( iNMis ) ) {
      return false;
    }

    return true;
  }

  /**
   * @return <code>true</code> if the given collection is empty or does not belong to the current series
   */
  protected boolean isNewSeries( ImageCollection ao1 ) {
    if( ao1 == null || ao1.size() <= 0 ) {
      setLoading( false );
      return true;
    } else {
      DicomImage dcmInfoNew = ao1.getImage( 0 );
      if( getImageCollection().size() != 0 && isSameSeries( dcmInfoNew ) ) {
        return false;
      } else {
        return true;
      }
    }
  }

  /**
   * Merge the newly set image collection with the historized viewport models of this section.
   *
   * @param ao1
   *            Collection of images
   */
  protected void mergeWithHistory( ImageCollection ao1 ) {
    // History is kept per section index. Null entries are skipped in restoreHistorizedViewport.
    HistorizedImageViewportModel[] historizedImageViewportModels = getHistorizationManager()
        .getHistory( viewingSectionIndex ).getViewportModels();

    int i = 0;
    for( ; i < historizedImageViewportModels.length; i++ ) {
      restoreHistorizedViewport( ao1, historizedImageViewportModels[i] );
    }
  }

  protected void restoreHistorizedViewport( ImageCollection col, HistorizedImageViewportModel vm ) {

    if( vm == null ) {
      return;
    }

    // Auxiliary sections keep their volume renderer state.
    if( !isAuxiliary() ) {
      resetVolumeRenderer( col, vm );
    }

    restoreTomosynthesisLocation( vm.getViewportModel() );

    restoreVolumeRenderingView( vm );
  }

  /**
   * Clears the historized viewport if it shows a volume rendering or the new collection contains
   * volume images.
   */
  protected void resetVolumeRenderer( ImageCollection col, HistorizedImageViewportModel him ) {
    // A viewport with a volume renderer is always cleared and resets the interaction modes.
    // Otherwise it is cleared only when the new collection starts with a volume image.
    VolumeRenderer volumeRenderer = him.getViewportModel().getVolumeRenderer();
    if( volumeRenderer != null ) {
      getInteractionModes().reset();

      volumeRenderer.getModel().getBentPlaneModel();
      him.getViewportModel().clear3();
      return;
    }
    boolean b = col != null && col.hasImages();
    if( !b || !col.getImage( 0 ).getImageStateModel().getDicomInformation().isVRT() ) {
      return;
    }

    him.getViewportModel().clear3();
  }

  protected void restoreTomosynthesisLocation( ImageViewportModel vm ) {
    DicomImage newDicomInformation = vm.getDicomInformation();

    if( newDicomInformation == null || !newDicomInformation.getImageStateModel().getDicomInformation().isTomosynthesis() ) {
      return;
    }

    // Tomosynthesis locations are updated only when the setting is on and the section is not
    // auxiliary.
    if( !ViewerSettings.getInstance().isTomosynthesisLocationEnabled() ) {
      return;
    }

    if( isAuxiliary() ) {
      return;
    }

    updateTomosynthesisLocation( newDicomInformation );
  }

  protected void restoreVolumeRenderingView( HistorizedImageViewportModel him ) {
    VolumeRenderer volumeRenderer = him.getViewportModel().getVolumeRenderer();

    // Restore view
    if( volumeRenderer != null ) {
      // The view (the volume's preset) is restored before the historized viewport is cleared.
      volumeRenderer.getModel().restorePreset();

      him.getViewportModel().clear3();
    }

  }

  protected boolean isAuxiliary() {
    return this instanceof PrintSectionModel;
  }

  protected void updateTomosynthesisLocation( DicomImage newDicomInformation ) {
    com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabCache.getInstance().resetSlab( newDicomInformation.getSeriesUid() );
  }

  protected com.fenvonor.jiveX.viewer.components.function.interaction.InteractionModes getInteractionModes() {
    return getExtension().getInteraction().getInteractionModes();
  }

  private com.fenvonor.jiveX.viewer.components.function.ViewerExtension getExtension() {
    return getViewerModel().getState().getExtension();
  }

  protected com.fenvonor.jiveX.viewer.components.imageviewer.ImageHistorizationManager getHistorizationManager() {
    return getImageViewer().getHistorizationManager();
  }

  protected void resetRegistrationPresenter() {
    Presenter vm = getCurrentPresenter();
    // Only a registration presenter whose model is sourced from this section is reset.
    if( vm instanceof RegistrationPresenter ) {
      com.fenvonor.jiveX.viewer.components.function.imageregistration.model.state.RegistrationModel model = getRegistrationModel();
      if( isRegistrationSource( model ) ) {
        vm.reset();
      }
    }

  }

  /**
   * @return true if the model references this viewing section model and has no target
   */
  protected boolean isRegistrationSource( com.fenvonor.jiveX.viewer.components.function.imageregistration.model.state.RegistrationModel model ) {
    // A model counts as sourced from this section when it references this section and has no
    // target.
    if( model.getViewingSection() != this ) return false;
    if( model.getTarget() != null ) return false;
    return true;
  }

  protected com.fenvonor.jiveX.viewer.components.function.imageregistration.model.state.RegistrationModel getRegistrationModel() {
    Presenter presenter = getCurrentPresenter();
    return presenter instanceof RegistrationPresenter ? ( (RegistrationPresenter) presenter ).getModel() : null;
  }

  /**
   * @return the currently integrated presenter in this viewer
   */
  protected Presenter getCurrentPresenter() {
    return getViewerModel().getPresenterManager().getCurrentPresenter();
  }

  public void fireImageCollectionChanged( ImageCollection ao1 ) {
    fireImageCollectionChanged( ao1, true );
  }

  public void fireImageCollectionChanged( ImageCollection ao1, boolean updateScrollbar ) {
    // The old value is the passed collection and the new value is the current one, so callers must
    // pass the collection that was replaced.
    PropertyChangeEvent evt = new PropertyChangeEvent( this, "imageCollection",
        ao1, imageCollection );
    firePropertyChange( evt );

    if( updateScrollbar ) {
      // Needs at least one viewport model. The constructor adds one, and only dispose removes them
      // all.
      getViewportModel( 0 ).updateCutlines( ao1 );

      // The section's scroll bar follows the new collection.
      scrollState.updateImageCollection();
      scrollState.updateRangeModel( ViewingSectionNavigator.UNSET_VALUE );
    }
  }

  /**
   * Removes images without frame of reference from the given collection.
   *
   * @return the filtered collection, or the given one if it is empty or no image would remain
   */
  private static ImageCollection removeInvalidImages( ImageCollection collection ) {
    ImageCollection result = new ImageCollection();

    int collectionSize = collection.size();

    // The result is never empty for a non-empty input. For example, 5 images none of which has a
    // frame of reference give back the original 5.
    if( collectionSize == 0 ) {
      return collection;
    }

    for( int i = 0; i < collectionSize; i++ ) {
      DicomImage dicomInformation = collection.getImage( i );
      if( dicomInformation.getFrameOfReference() != null ) {
        result.insertSorted( collection.getImage( i ) );
      }
    }

    if( result.size() == 0 ) {
      return collection;
    }

    return result;
  }

  /** reload all image stacks */
  public void reloadImageStacks() {
    if( imageCollection.size() == 0 ) {
      return;
    }

    BoundedRangeModel brm = getScrollModel();
    // The reloaded stack is the source collection of the first image. Its size can differ from the
    // section's own collection.
    ImageCollection newImageCollection = imageCollection.getImage( 0 ).getSeries();
    int numberOfImages = newImageCollection.size();

    // Refresh the image collection, if number does differ from the current
    if( imageCollection.size() != numberOfImages ) {
      ImageCollection clone = new ImageCollection( newImageCollection );
      replaceImageCollection( clone );
      // Images new to the section get a state in the manager before being synchronized, so
      // synchronizeImageState never receives a missing state.
      for( int i = 0; i < imageCollection.size(); i++ ) {
        DicomImage info = imageCollection.getImage( i );
        ImageState imageState = getImageStateModelManager().getState( info );
        if( imageState == null ) {
          getImageStateModelManager().put( info );
        }
        synchronizeImageState( info, getImageStateModelManager().getState( info ) );
      }
    }
    // The series link source follows the reloaded stack even when the section's collection was not
    // replaced.
    getImageViewer().getSeriesLinkManager().setSource( newImageCollection.getSource() );

    // Limit the range to whole pages of unblocked viewports
    int firstImageIndex = getFirstImageIndex( brm.getValue() );
    int count = countUnblockedViewports();
    int min = brm.getMinimum();
    // The visible amount is the number of unblocked viewports, but never more than the images in
    // the reloaded stack. For example, 4 viewports and 3 images give 3.
    int extent = Math.min( count, numberOfImages );
    int total = getPreviousCollection().size();
    int max = min;
    if( extent != 0 ) {
      // Rounds the scroll maximum up to whole pages of size extent, counted over the previous
      // collection. For example, total 10 and extent 4 give ((9 / 4) + 1) * 4 = 12. With extent 0
      // the range stays empty, because max equals min.
      max = ((total - 1) / extent + 1) * extent;
    }

    brm.setRangeProperties( firstImageIndex, extent, min, max, true );

    if( viewerModel.getState().getExtension().getReportSync().isEnabled() ) {
      getImageViewer().getReportViewer().refresh( true, true );
    }
  }

  private int getFirstImageIndex( int previousFirstImage ) {
    DicomImage his = getViewportModel( 0 ).getDicomInformation();
    int i = previousFirstImage;
    if( his != null ) {
      int k = getPreviousCollection().getIndexOf( his.getImageStateModel().getDicomInformation() );
      if( k != -1 ) i = k;
    }
    return i;
  }

  public void reset() {
    logger.debug( "reset" );

    resetInteractionState();

    // reset status
    setSelected( false );
    stopCine();

    loading = false;

    ignoreChanges = false;

    boolean multiFrameImageCollection = imageCollection instanceof com.fenvonor.jiveX.viewer.components.function.multiframe.MultiFrameImageCollection;

    // A multi frame collection is not cleared, only dropped, so other holders keep its images.
    if( !multiFrameImageCollection ) {
      imageCollection.clear();
    }
    imageCollection = new ImageCollection();

    if( !multiFrameImageCollection ) {
      previousCollection.clear();
    }
    previousCollection = new ImageCollection();

    if( imageStateModelManager != null ) {
      imageStateModelManager.clear();
    }

    setLockedMode( false );
    registrationIconVisible = false;
    savedCollection = null;
    frozen = false;

    // reset scrollbar
    getImageViewer().resetScrollbar();
    setLockedMode( false );
    setTracking( true );
    setOverlaysVisible( getImageViewer().isEnabled() );

    SeriesLinkManager slm = getImageViewer().getSeriesLinkManager();
    if( slm != null ) {
      slm.clear();
    }

    // Collapses the scroll range to zero.
    getScrollModel().setRangeProperties( 0, 0, 0, 0, true );

    // Runs while the scout model is still set, so turning scouts off does not depend on a focused
    // viewport.
    setShowScouts( false );

    setScoutModel( (ScoutView) null );

  }

  public void resetInteractionState() {
    com.fenvonor.jiveX.tools.resources.ResourceManager.getActionRegistry( com.fenvonor.tools.util.resource.ResourceKey.VB_VIEWING_SECTION_ACTIONS )
        .getAction( "CMD_EQUIMGPLNS3DLOCK" ).setSelected( false );
    getViewerModel().getViewerContext().getMagnifier().setLocation( (double[]) null );

    // Resets overlays and refreshes every section of the viewer, not only this one.
    getImageViewer().getSections().forEach( section -> {
      section.resetOverlays();

      section.refreshViewports();
    } );

    // reset the cursor
    getViewerModel().getImageWorkspace().setCursor( com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getDefaultCursor() );
  }

  public boolean isEqualImagePlanes3dLocked() {

    return com.fenvonor.jiveX.tools.resources.ResourceManager.getActionRegistry( com.fenvonor.tools.util.resource.ResourceKey.VB_VIEWING_SECTION_ACTIONS )
        .getAction( "CMD_EQUIMGPLNS3DLOCK" ).isSelected();
  }

  void stopCine() {
    // Without a viewer model there is nothing to stop.
    if( getViewerModel() == null ) {
      return;
    }
    // Failures are logged rather than thrown, so dispose, reset and setDimension always go on.
    try {
      com.fenvonor.jiveX.viewer.components.cine.playback.CineContext ci = getViewerModel().getViewerFunctions().getPanelModel().getCineContext();
      if( ci != null ) {
        ci.stop();
        logger.debug( "cineStop()" );
      }
    }
    catch( Exception e ) {
      logger.warn( "cineStop failed:" + e, e );
    }
  }

  public boolean insertNewImage( DicomImage dicomInformation ) {
    logger.debug( "insertNewImage()" );
    ImageViewportModel focusedViewportModel = getFirstEmptyViewportModel();

    // A non-empty section only accepts images of its own series and adds them one at a time. An
    // empty section takes the image's whole source collection instead.
    if( !(imageCollection == null || imageCollection.size() == 0) ) {
      // the image has to belong to the current series
      if( !getFirstImage().getImageStateModel().getDicomInformation().isSameSeries( dicomInformation.getImageStateModel().getDicomInformation() ) ) return false;

      // The state is fully set up, with annotations, viewport size and reference, before the image
      // enters the collection.
      getImageStateModelManager().put( dicomInformation );
      ImageState imageState = getImageStateModelManager().getState( dicomInformation );
      imageState.setShowAnnotations( isShowAnnotations() );
      imageState.setVisibleAnnotations( annotationNames );

      imageState.getDisplayArea().setScreenSize( viewportSize );
      imageState.getDisplayArea().applyDesiredView();

      synchronizeImageState( dicomInformation, imageState );

      boolean isActivatedEmptyViewport = focusedViewportModel == null;

      // While inserting is true, navigatorListener skips updating the viewports. It is set only
      // when no empty viewport is left; in that case a layout event follows instead.
      inserting = isActivatedEmptyViewport;

      imageCollection.insertSorted( dicomInformation );

      inserting = false;

      if( focusedViewportModel == null ) {
        // the skipped navigator update: the viewports show the images at the scroll position again
        ViewportLayouter.layoutImageViewportModels2( this );
        fireLayoutChanged( new LayoutEvent( getMatrixSelection().getDim() ) );
      }

      // Images with pending frames mark the collection modified and refresh the navigation.
      if( dicomInformation.getPendingFrames() != null ) {
        imageCollection.setModified( true );
        getNavigationHelper().relayout();

      }
    } else {
      ImageCollection tmp = new ImageCollection( dicomInformation.getSeries() );

      setImageCollection( tmp );
      // After dispose the helper is null and insertion reports false.
      if( navigationHelper == null ) {
        return false;
      }

      // Only the first section focuses its first viewport, and not in the virtual reports viewer.
      // Other sections still report success.
      if( viewingSectionIndex != 0 || getViewerComponent().getConfiguration().getReportSettings()
          .isVirtualReportsViewer() ) {
        return true;
      }

      getViewportModel( 0 ).gainFocus();
    }

    return true;
  }

  /**
   * Synchronizes the image state of a newly inserted image with the image state of the
   * first viewport showing an image, or of the first image of the collection.
   *
   * @param dicomInformation
   *            newly inserted image
   * @param imageState
   *            image state of the newly inserted image
   */
  protected void synchronizeImageState( DicomImage dicomInformation,
      ImageState imageState ) {

    // Only collections of type 10 get a reference state. All other collections keep their own
    // states.
    if( dicomInformation.getSeries().getApplyFunctionsTo() == 10 ) {
      ImageViewportModel vm = getFirstViewportModelWithImage();
      ImageState refImageState = null;
      // The reference is the state of the first viewport showing an image, or failing that the
      // first image's state in the manager.
      if( vm != null ) {
        refImageState = vm.getImageState();
      } else {
        refImageState = getImageStateModelManager().getState( getFirstImage() );
      }
      if( refImageState != null ) {
        imageState.applyState( refImageState );
      }

    }
  }

  /**
   * Shows the given image in the given viewport model, or clears the viewport model if no image
   * is given.
   *
   * @param dicomInformation
   *            the image to show
   * @param vm
   *            target viewport model
   */
  public void processShowImage( DicomImage dicomInformation, ImageViewportModel vm ) {
    // With no image the viewport is cleared. With no viewport either, nothing happens.
    if( dicomInformation == null ) {
      if( logger.debugIsEnabled() ) {
        logger.debug( "processShowImage():dicomInformation=null" );
      }
      if( vm == null ) {
        return;
      }
      if( logger.debugIsEnabled() ) {
        logger.debug( "processShowImage():imageViewportModel.clear()" );
      }
      vm.clear3();
      return;
    }

    // A missing state is created on demand, so showImage always receives one for a real image.
    ImageState imageState = getImageStateModelManager().getState( dicomInformation );
    if( imageState == null ) {
      getImageStateModelManager().put( dicomInformation );
      imageState = getImageStateModelManager().getState( dicomInformation );
    }

    if( logger.debugIsEnabled() ) {
      logger.debug( "processShowImage(\n\tdicomInformation=" + dicomInformation.getUid()
          + "\n\timageViewportModel=" + vm + ")"
          + "\n\t\t- imageStateModel=imageStateModelManager.get(dicomInformsetCurrentImageStateModelation)="
          + imageState );
    }

    // Auxiliary sections leave the annotation settings of the state untouched.
    boolean hidden = isAuxiliary();
    if( !hidden ) {
      imageState.setShowAnnotations( isShowAnnotations() );
      imageState.setVisibleAnnotations( annotationNames );
    }

    // Auxiliary sections show tomosynthesis images as an empty viewport.
    if( hidden && dicomInformation.getImageStateModel().getDicomInformation().isTomosynthesis() ) {
      vm.setDicomInformation( null,
          null );
    } else {
      vm.setDicomInformation( dicomInformation, imageState );
    }

    // Layout listeners, and a registration presenter if one is current, are updated after every
    // shown image.
    fireLayoutChanged( new LayoutEvent( getMatrixSelection().getDim() ) );

    PresenterManager presenterManager = getViewerModel().getPresenterManager();
    if( presenterManager.getCurrentPresenter() instanceof RegistrationPresenter ) {
      ( (RegistrationPresenter) presenterManager.getCurrentPresenter() )
          .updateLayout();
    }
  }

  public synchronized void addPropertyChangeListener(
      PropertyChangeListener listener ) {
    if( listenerList == null ) {
      listenerList = new EventListenerList();
    }
    listenerList.add( PropertyChangeListener.class, listener );
  }

  public synchronized void removePropertyChangeListener(
      PropertyChangeListener listener ) {
    if( listenerList == null ) {
      return;
    }
    listenerList.remove( PropertyChangeListener.class, listener );
  }

  private void firePropertyChange( PropertyChangeEvent evt ) {
    if( listenerList == null ) return;
    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores class and listener pairs. Stepping back by two notifies the most
    // recently added listener first.
    for( int i = listeners.length - 2; i >= 0; i -= 2 ) {
      if( listeners[i] == PropertyChangeListener.class ) {
        ( (PropertyChangeListener) listeners[i + 1] ).propertyChange( evt );
      }
    }
  }

  public synchronized void addLayoutListener(
      LayoutListener listener ) {
    if( listenerList == null ) {
      listenerList = new EventListenerList();
    }

    // Only one layout listener is kept. While one is registered, further ones are not added.
    if( listenerList.getListenerCount(
        LayoutListener.class ) == 0 ) {
      listenerList.add(
          LayoutListener.class,
          listener );
    }
  }

  public synchronized void removeLayoutListener(
      LayoutListener listener ) {
    if( listenerList == null ) {
      return;
    }
    listenerList.remove(
        LayoutListener.class,
        listener );
  }

  private void fireLayoutChanged( LayoutEvent zle ) {
    if( listenerList == null ) return;
    Object[] listeners = listenerList.getListenerList();
    for( int i = listeners.length - 2; i >= 0; i -= 2 ) {
      if( listeners[i] == LayoutListener.class ) {
        ( (LayoutListener) listeners[i + 1] )
            .layoutChanged( zle );
      }
    }
  }

  public List<ImageViewportModel> getViewportModels() {
    return viewportModels;
  }

  public ViewerImageSettings getImageStateModelManager() {
    // Created lazily. The viewer component is set again on every call once a viewer model exists.
    if( imageStateModelManager == null ) {
      imageStateModelManager = new ViewerImageSettings();
    }

    if( getViewerModel() != null ) {
      imageStateModelManager.setPanel( getViewerComponent() );
    }

    return imageStateModelManager;
  }

  public void setImageStateModelManager( ViewerImageSettings imageStateModelManager ) {
    this.imageStateModelManager = imageStateModelManager;
  }

  /**
   * @return the scroll model of the navigator, or an empty model if there is no navigator
   */
  public BoundedRangeModel getScrollModel() {
    // After dispose, a new empty model is returned on each call, so values set on it are lost.
    if( scrollState == null ) {
      return new DefaultBoundedRangeModel( 0, 0, 0, 0 );
    }
    return scrollState.getRangeModel();
  }

  public ViewportLayouter getNavigationHelper() {
    return navigationHelper;
  }

  /** @see #dataReady */
  public boolean isDataReady() {
    return dataReady;
  }

  /** @see #dataReady */
  public void setDataReady( boolean dataReady ) {
    this.dataReady = dataReady;
  }

  /**
   * Stores the current scroll value in the collection of the first image and refreshes the image states.
   */
  public void storeScrollPosition() {

    if( !dataReady || imageCollection == null ) {
      return;
    }

    int value = getScrollModel().getValue();
    if( hasImages() ) {
      getImageCollection().getImage( 0 ).getSeries().setLastViewedPosition( value );
    }

    imageStateModelManager.refreshSeriesStates();
  }

  @Deprecated
  public void refresh() {
  }

  /** @see #frozen */
  public boolean isFrozen() {
    return frozen;
  }

  /**
   * Sets the frozen state. Turning it on saves the current image collection, turning it off
   * restores the saved one if it belongs to the current series.
   */
  public void setFrozen( boolean frozen ) {
    this.frozen = frozen;
    // The flag is set before setImageCollection, so prepareImageCollection filters when freezing
    // but not when unfreezing.
    if( frozen ) {
      savedCollection = imageCollection;
      setImageCollection( imageCollection );
      return;
    }
    // If the shown series still matches the saved one, the saved unfiltered collection is
    // restored. Otherwise the current one is reapplied without filtering.
    if( isSavedCollectionOfSameSeries() ) {
      setImageCollection( savedCollection );
    } else {
      setImageCollection( imageCollection );
    }
    savedCollection = null;
  }

  public ScoutView getScoutModel() {
    return scoutModel;
  }

  /**
   * Disposes the current scout model and creates a new one for the given series and frame of reference.
   *
   * @param series
   *            the origin series
   * @param frameOfReferenceUid
   *            the frame of reference
   */
  public void setScout( DicomImage series, ImageFrame frameOfReferenceUid ) {
    if( this.scoutModel != null ) {
      this.scoutModel.reset();
    }

    setScoutModel( new ScoutView( series, frameOfReferenceUid ) );
  }

  public void setScoutModel( ScoutView model ) {
    if( this.scoutModel != model ) {
      ScoutView old = this.scoutModel;
      this.scoutModel = model;
      firePropertyChange( new PropertyChangeEvent( this, "scout", old, scoutModel ) );

      // Any change of model sets the scout lines in the rendering settings to whether scouts are
      // shown and a model exists.
      getRenderingSettings().setScoutLineVisible( showScouts && scoutModel != null );
    }
  }

  /**
   * @see #showScouts
   */
  public boolean isShowScouts() {
    return showScouts;
  }

  /**
   * Without a scout model, one is created from the focused viewport; if there is none, nothing changes.
   *
   * @see #showScouts
   */
  public void setShowScouts( boolean show ) {
    boolean oldShowScouts = showScouts;
    // exit if value has not changed
    if( oldShowScouts == show ) {
      return;
    }

    // Without a scout model, one is created from the focused viewport. With no focused viewport,
    // the flag stays unchanged.
    if( scoutModel == null ) {
      if( getFocusedViewportModel() == null ) {
        return;
      }
      setScout( getFocusedViewportModel().getDicomInformation(), getFocusedViewportModel().getImageState().getDicomImage() );
    }

    showScouts = show;
    firePropertyChange( new PropertyChangeEvent( this, "showScouts", Boolean.valueOf(
        oldShowScouts ), Boolean.valueOf( show ) ) );

    getRenderingSettings().setScoutLineVisible( show );
  }

  /** @see #loading */
  public boolean isLoading() {
    return loading;
  }

  /** @see #ignoreChanges */
  public boolean isIgnoreChanges() {
    return ignoreChanges;
  }

  /** @see #ignoreChanges */
  public void setIgnoreChanges( boolean ignoreChanges ) {
    this.ignoreChanges = ignoreChanges;
  }

  /** @see #loading */
  public void setLoading( boolean loading ) {
    this.loading = loading;
  }

  /** @see #busy */
  public boolean isBusy() {
    return busy;
  }

  /** @see #busy */
  public void setBusy( boolean busy ) {
    this.busy = busy;
  }

  /**
   * Checks all viewports for the given image.
   *
   * @param dicomInformation
   *            The object for which the test is done
   * @return
   *         <code>true</code> if some of the viewports display this image.
   *         Otherwise <code>false</code> is returned.
   */
  public boolean isDisplayed( DicomImage dicomInformation ) {
    for( ImageViewportModel viewportModel : viewportModels ) {
      // Matches by identity, not equality.
      if( dicomInformation == viewportModel.getDicomInformation() ) {
        return true;
      }
    }
    return false;
  }

  public Dimension getViewportSize() {
    return viewportSize;
  }

  /**
   * Sets the {@link #viewportSize} for this {@link ViewingSectionModel} and passes it to the image states.
   *
   * @param viewportSize
   */
  public void setViewportSize( Dimension viewportSize ) {
    getImageStateModelManager().setSize( viewportSize );

    // The manager receives every size, even null or zero. The rest only runs for a changed,
    // non-null, non-zero size, and the field is stored in every case.
    if( viewportSize != null && !viewportSize.equals( this.viewportSize )
        && viewportSize.width != 0 && viewportSize.height != 0 ) {

      if( imageCollection.hasImages() ) {
        setStateChanged( true );
      }

      // The waveform in the focused viewport is refitted when the zoom mode is not fit.
      if( !getImageViewer().isZoomModeFit() && getFocusedViewportModel() != null
          && getFocusedViewportModel().getDicomInformation() != null && getFocusedViewportModel().getDicomInformation().getImageStateModel().getDicomInformation().isWaveform ) {
        com.fenvonor.dicomTk.waveform.WaveformUtils.fitAllLeads( getFocusedViewportModel().getImageState() );
      }

      updateViewportSizes( viewportSize );
    }

    this.viewportSize = viewportSize;
  }

  /**
   * Updates the viewport sizes of all managed image states.
   *
   * @param vs
   *            Viewport size
   */
  public void updateViewportSizes( Dimension vs ) {
    Enumeration e = getImageStates();
    // The section's tracking flag decides how the zoom follows the new size.
    boolean isTracking = isTracking();

    while( e.hasMoreElements() ) {
      ImageState imageState = (ImageState) e.nextElement();
      DisplayAreaState vsm = imageState.getDisplayArea();

      if( isTracking ) {
        Dimension d = vsm.getScreenSize();
        if( !d.equals( vs ) ) {
          // Re-applies the current zoom while the state still holds the old size. The new size is
          // set only after this.
          vsm.setDesiredZoom( vsm.getZoom() );
        }
      } else {
        if( !getImageViewer().isZoomModeFit() ) {
          // Without tracking and outside fit mode, the zoom is set to -1.0 and the zoom area is
          // cleared.
          vsm.setDesiredZoom( -1.0 );
          vsm.setDesiredBounds( null,
              null );
        }
      }
      imageState.getDisplayArea().setScreenSize( vs );
    }
  }

  public void setUpdatePending( boolean updatePending ) {
    // Only auxiliary sections store the flag. For all other sections isUpdatePending stays false,
    // so overlays and shutter actions are always updated.
    if( isAuxiliary() )
      this.updatePending = updatePending;
  }

  public boolean isUpdatePending() {
    return updatePending;
  }

  /**
   * Kept for its callers (ImageViewerModel after a section resize, CineViewportUpdater after cine
   * stops): as its name says, it no longer does anything.
   */
  public void deprecatedNoop() {
    // nothing to do
  }

  /**
   * Passes the annotation settings to all viewports showing an image and refreshes all viewports.
   */
  public void refreshViewports() {
    for( ImageViewportModel vm : viewportModels ) {
      // Skip empty slots
      if( vm == null ) {
        continue;
      }

      // Null slots are skipped. Auxiliary sections do not push annotation settings.
      if( !(isAuxiliary()) && vm.hasImageState() ) {
        vm.getImageState().setVisibleAnnotations( getAnnotationNames() );
        vm.getImageState().setShowAnnotations( isShowAnnotations() );
      }

      vm.resetCineLoop();
    }
  }

  /**
   * @return true when the section shows a stack of images that may be scrolled: it holds images
   *         and is not locked
   */
  public boolean isStackingAllowed() {
    return imageCollection != null && imageCollection.hasImages() && !lockedMode;
  }

  public boolean isLockedMode() {
    return lockedMode;
  }

  public void setLockedMode( boolean lockedMode ) {
    // exit if value has not changed
    if( this.lockedMode == lockedMode ) {
      return;
    }

    this.lockedMode = lockedMode;

    // The rendering settings are shared by the whole section. The offsets and locked mode left by
    // the last non-independent viewport are the ones that apply.
    for( ImageViewportModel vm : viewportModels ) {
      if( vm.isIndependent() ) {
        continue;
      }
      ImageState ims = vm.getImageState();

      if( vm.hasImageState() && lockedMode ) {
        // The scout is built from a copy of the viewport's image state.
        ScoutView scoutModel1 = new ScoutView( vm.getDicomInformation(),
            new ImageState( ims ).getDicomImage() );

        vm.setVolumeUtilities( scoutModel1 );
        // Offsets need a known viewport size. With a width or height of 0, the previous offsets
        // stay.
        if( viewportSize.width != 0 && viewportSize.height != 0 ) {
          getRenderingSettings().setOffsetX( scoutModel1.getWidth( ims, viewportSize ) );
          getRenderingSettings().setOffsetY( scoutModel1.getHeight( ims, viewportSize ) );
        }

      }
      else {
        getRenderingSettings().setOffsetX( 0 );
        getRenderingSettings().setOffsetY( 0 );
        vm.setVolumeUtilities( (ScoutView) null );

      }
      getRenderingSettings().setLocked( lockedMode );

    }

    refreshViewports();
  }

  public boolean isTracking() {
    return tracking;
  }

  public void setTracking( boolean tracking ) {
    // exit if value has not changed
    if( this.tracking == tracking ) {
      return;
    }

    this.tracking = tracking;

    // Tracking is written once per non-independent viewport. If all viewports are independent, the
    // rendering settings keep their old value.
    for( ImageViewportModel vm : viewportModels ) {
      if( vm.isIndependent() ) {
        continue;
      }

      getRenderingSettings().setTracking( tracking );
    }

    refreshViewports();

  }

  public boolean isOverlaysVisible() {
    return overlaysVisible;
  }

  public void setOverlaysVisible( boolean visible ) {
    // exit if value has not changed
    if( overlaysVisible == visible ) {
      return;
    }

    overlaysVisible = visible;

    getRenderingSettings().setVisibleOverlay( visible );

    refreshViewports();
  }

  public boolean isPrefetch() {
    return prefetch;
  }

  public void setPrefetch( boolean isAllowed ) {
    prefetch = isAllowed;
  }

  public void setAllowStateSync( boolean flag ) {
    allowStateSync = flag;
  }

  /**
   * Annotations are shown if enabled; with the prior studies switch on, they are also shown
   * while the displayed study differs from the active one.
   */
  public boolean isShowAnnotations() {
    // Annotations follow allowStateSync. With the system switch on, they are also shown on a study
    // other than the active one.
    if( showAnnotationsOnPriorStudies && !allowStateSync && hasImages() ) {
      Study currentStudy = imageCollection.getImage( 0 ).getSeries().getStudy();
      Study activeStudy = viewerModel.getImageList().getActiveStudy();
      if( !currentStudy.getStudyInstanceUID().equals( activeStudy.getStudyInstanceUID() ) ) {
        return true;
      }
    }
    return allowStateSync;
  }

  public boolean isAllowStateSync() {
    return allowStateSync;
  }

  /**
   * Shows (any mode but 0) or hides (mode 0) the annotations of the images in this section's
   * viewports, from the viewport at firstIndex on.
   */
  public void setAnnotationMode( int mode, int firstIndex ) {
    boolean show = mode != 0;
    for( int i = Math.max( 0, firstIndex ); i < getViewportCount(); i++ ) {
      ImageViewportModel vm = getViewportModel( i );
      if( vm != null && vm.hasImageState() ) {
        vm.getImageState().setShowAnnotations( show );
      }
    }
  }

  /**
   * The spacing of the images shown: the average slice distance of the series of the focused
   * viewport's image (else of the first image), 0 while the section shows no image.
   */
  public com.fenvonor.dicomTk.model.ImageInfo getSpacing() {
    com.fenvonor.dicomTk.model.ImageInfo spacing = new com.fenvonor.dicomTk.model.ImageInfo();
    DicomImage image = null;
    ImageViewportModel focused = getFocusedViewportModel();
    if( focused != null && focused.hasImageState() ) {
      image = focused.getDicomInformation();
    }
    else if( hasImages() ) {
      image = imageCollection.getImage( 0 );
    }
    if( image != null && image.getSeries() != null ) {
      double distance = image.getSeries().getSliceDistance();
      spacing.setSliceSpacing( distance );
      spacing.setDistance( distance );
    }
    return spacing;
  }

  /**
   * @return <code>true</code> if any image of the image collection belongs to the given series
   */
  public boolean containsSeries( String seriesUid ) {
    boolean found = false;
    ImageCollection ic = getImageCollection();
    int i = 0;
    // Stops at the first match. An empty collection gives false.
    for( int numberOfImageIDs = ic.size(); !found && i < numberOfImageIDs; i++ ) {
      found = ic.getImage( i ).getImageStateModel().getDicomInformation().isSameSeries( seriesUid );
    }
    return found;
  }

  /**
   * Searches the managed viewport models for the one showing the image with the given id.
   *
   * @param imageId
   *            The ID of the image searched for
   * @return the viewport model showing the image, or <code>null</code>
   */
  public ImageViewportModel findViewportModelByImageId( String imageId ) {
    if( imageId == null ) {
      return null;
    }

    ImageViewportModel resultModel = null;
    ImageViewportModel vm;
    List<ImageViewportModel> vms = this
        .getViewportModels();
    int max = vms.size();
    String listImageId;

    for( int i = 0; i < max; i++ ) {
      vm = vms.get( i );
      if( !vm.hasImageState() ) {
        continue;
      }

      listImageId = vm.getDicomInformation().getUid();
      if( imageId.equals( listImageId ) ) {
        resultModel = vm;
        break;
      }
    }

    return resultModel;
  }

  /**
   * @return A list, possibly empty, of all visible annotations
   */
  public List<String> getAnnotationNames() {
    return annotationNames;
  }

  /**
   * Applies the given annotations to all referenced viewports. If the list is null, an empty
   * list is used.
   *
   * @param annotationNames
   *            The annotations to be applied, possibly null
   */
  public void setAnnotationNames( List<String> annotationNames ) {
    // The given list is stored itself, so later changes to it by the caller reach the viewports.
    if( annotationNames == null ) {
      this.annotationNames = new ArrayList<String>();
    }
    else {
      this.annotationNames = annotationNames;
    }

    for( ImageViewportModel vm : viewportModels ) {
      if( vm.getImageState() != null ) {
        vm.getImageState().setVisibleAnnotations( this.annotationNames );
      }
    }
  }

  /**
   * @return <code>true</code> if any viewport is independent
   */
  public boolean hasIndependentViewport() {
    for( int index = 0, number = getViewportCount(); index < number; index++ ) {
      if( getViewportModel( index ).isIndependent() ) {
        return true;
      }
    }
    return false;
  }

  public boolean isStateChanged() {
    return stateChanged;
  }

  public void setStateChanged( boolean stateChanged ) {
    this.stateChanged = stateChanged;
  }

  public boolean isRegistrationIconVisible() {
    return registrationIconVisible;
  }

  /**
   * Resets the overlays of all viewports showing an image.
   */
  public void resetOverlays() {

    if( !hasImages() ) {
      return;
    }

    for( ImageViewportModel vm : viewportModels ) {
      if( vm.hasImageState() ) {
        vm.getViewportRendering().reset();
      }
    }
  }

  /**
   * Shows the annotation on the information layer of every viewport of this section.
   */
  public void applyAnnotation( Annotation annotation ) {
    for( ImageViewportModel vm : viewportModels ) {
      vm.getViewportRendering().applyStyle( annotation );
    }
  }

  /*
   * Returns the index of the viewport that was focused before the matrix dimension changed.
   */
  public int getPreviousFocusIndex() {
    return previousFocusIndex;
  }

  /**
   * Returns the <code>FullscreenStateModel</code> this ViewingSectionModel is bound to. Returns
   * always a usable object, thus you don't need to check if it is <code>NULL</code>.
   *
   * @return The <code>FullscreenStateModel</code>, never <code>NULL</code>
   */
  public FullscreenStateModel getFullscreenStateHandler() {
    // A missing handler is created in state UNKNOWN and kept. This section is not registered as
    // its listener, unlike in setFullscreenStateHandler.
    if( fullscreenState == null ) {
      logger.debug( "FullscreenState not available" );

      this.fullscreenState = new FullscreenStateModel();
      fullscreenState.setState( FullscreenState.UNKNOWN );
    }
    return fullscreenState;
  }

  public void setFullscreenStateHandler( FullscreenStateModel fullscreenStateHandler ) {
    // null is rejected with a NullPointerException before the handler is stored or listened to.
    this.fullscreenState = Objects.requireNonNull( fullscreenStateHandler,
        "FullscreenStateHandler for ViewingSectionModel is null" );

    fullscreenStateHandler.addListener( this );
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    // Property names are compared with ==. Only events whose name is the identical string instance
    // match, such as the same literal.
    if( evt.getPropertyName() == "viewportSelected" ) {
      setSelected( ( (Boolean) evt.getNewValue() ).booleanValue() );
    }

    if( evt.getPropertyName() == "SHOW_REGISTRATION_ICON" ) {
      String newSelectedImageRefId = (String) evt.getNewValue();
      String oldSelectedImageRefId = (String) evt.getOldValue();

      if( imageCollection == null || !imageCollection.hasImages() ) {
        return;
      }
      // The event carries the frame of reference of the registered series (as in the 004 section).
      String imageRefUid = com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities
          .getSeriesFrameOfReferenceUID( imageCollection );

      if( imageRefUid == null ) {
        return;
      }
      else if( imageRefUid.equals( oldSelectedImageRefId ) || imageRefUid.equals( newSelectedImageRefId ) ) {
        registrationIconVisible = true;
        refreshViewports();
      }
      else {
        registrationIconVisible = false;
        refreshViewports();
      }
      return;
    }

    // Hiding only acts while the icon is shown, which avoids a needless refresh.
    if( evt.getPropertyName() == "HIDE_REGISTRATION_ICON" && registrationIconVisible ) {
      registrationIconVisible = false;
      refreshViewports();
      return;
    }

    if( evt.getPropertyName() == "FULLSCREEN_STATE_CHANGED" ) {
      // Only the two active modes trigger a repaint event; any other state, such as UNKNOWN, is
      // ignored.
      if( evt.getNewValue() == FullscreenState.FULLSCREEN_MODE_ACTIVE || evt.getNewValue() == FullscreenState.REGULAR_MODE_ACTIVE ) {
        firePropertyChange( new PropertyChangeEvent( this, "PROP_KEY_REPAINT", null,
            null ) );
      }
    }

  }

  /**
   * Passes the film layout to all viewports.
   */
  public void setFilmLayout( com.fenvonor.rendering.layout.film.FilmLayout film ) {
    for( ImageViewportModel vm : viewportModels ) {
      vm.getInteractionModel().setFilmLayout( film );
    }
  }

  /**
   * Disables the zoom for all viewports and for the magnifier viewport, if visible.
   */
  public void disableZoom() {
    for( ImageViewportModel vm : viewportModels ) {
      vm.getInteractionModel().disableZoom();
    }
    ModelAccessor ma = getViewerComponent();
    if( !ma.getMagnifier().isVisible() ) {
      return;
    }
    else if( ma.getMagnifier().getViewportModel() == null ) {
      return;
    }
    ma.getMagnifier().getViewportModel().getInteractionModel().disableZoom();
  }

  public void setViewportsLocked( boolean flag ) {
    for( ImageViewportModel vm : viewportModels ) {
      vm.setLocked( flag );
    }
  }

  public void setViewportMover( ImageCollection image ) {
    getInteractionModes().setViewportMover( getFocusedViewportModel(), image );
  }

  /**
   * Provides the current rendering settings.
   *
   * @return {@link #renderingSettings}
   */
  public RenderSettings getRenderingSettings() {
    return renderingSettings;
  }

  /**
   * Sets the rendering settings and refreshes the viewports.
   *
   * @param renderingSettings
   *            {@link #renderingSettings}
   */
  public void setRenderingSettings( RenderSettings renderingSettings ) {
    this.renderingSettings = renderingSettings;

    this.refreshViewports();
  }

  @Override
  public String toString() {
    return "ViewingSectionModel [viewingSectionIndex=" + viewingSectionIndex + ", imageCollection.size=" + imageCollection.size();
  }

  public boolean isRefreshPending() {
    return refreshPending;
  }

  public void setRefreshPending( boolean refreshPending ) {
    this.refreshPending = refreshPending;
  }

  /**
   * @see #globalFlag
   */
  public static boolean isGlobalFlag() {
    return globalFlag;
  }

  /**
   * @see #globalFlag
   */
  public static void setGlobalFlag( boolean globalFlag ) {
    ViewingSectionModel.globalFlag = globalFlag;
  }

  /**
   * @return {@link #pendingIndex}
   */
  public int getPendingIndex() {
    return pendingIndex;
  }

  private class MatrixSelectionHandler extends com.fenvonor.jiveX.viewer.components.matrixselection.model.DefaultMatrixSelectionModel {

    @Override
    public boolean setDim( int rows, int cols ) {
      // Compared against the old dimension before anything changes. A same-size request still
      // updates pendingIndex, stops cine and disables zoom, then only passes the dimension on.
      boolean formatChanged = (cols != getCols() || rows != getRows());

      if( !(isAllowed( rows, cols )) ) {
        return false;
      }

      // After dispose the helper is null and the dimension is refused.
      if( ViewingSectionModel.this.getNavigationHelper() == null ) {

        return false;
      }

      // Reset first, so pendingIndex stays -1 unless a focused, unblocked viewport shows an image.
      ViewingSectionModel.this.pendingIndex = -1;
      ViewingSectionModel.this.stopCine();

      ViewingSectionModel.this.disableZoom();

      ImageViewportModel focusedViewportModel = ViewingSectionModel.this.getFocusedViewportModel();
      if( focusedViewportModel != null && !focusedViewportModel.isLocked() ) {
        // pendingIndex is the focused image's position in the previous collection, or -1 if it is
        // absent. previousFocusIndex keeps the viewport index for the rebuilt matrix.
        if( focusedViewportModel.hasImageState() ) {
          // remember the position of the focused image for the new viewport models
          ViewingSectionModel.this.pendingIndex = ViewingSectionModel.this.previousCollection.getIndexOf( focusedViewportModel.getDicomInformation().getImageStateModel().getDicomInformation() );
          ViewingSectionModel.this.previousFocusIndex = ViewingSectionModel.this.getFocusedViewportIndex();

        }

      }
      else {
        ViewingSectionModel.this.pendingIndex = -1;
      }

      if( !formatChanged ) {

        // nothing has to be done, rows are the same as before
        return super.setDim( rows, cols );
      }

      int currentSize = ViewingSectionModel.this.getViewportCount();
      // The matrix holds rows * cols viewport models; for example, 2 rows and 3 columns need 6.
      int desiredSize = cols * rows;

      ViewingSectionModel.this.getNavigationHelper().beginLayoutBlock();

      try {
        // add empty models needed
        for( int index = currentSize; index < desiredSize; index++ ) {
          ViewingSectionModel.this.addImageViewportModel( new ImageViewportModel( ViewingSectionModel.this,
              index ) );
        }

        // remove models, if necessary
        for( int index = desiredSize; index < currentSize; index++ ) {
          // Always removes at desiredSize, because each removal shifts the later models down by
          // one. For example, going from 9 models to 4 removes index 4 five times.
          ViewingSectionModel.this.removeImageViewportModel( desiredSize );

        }
      }
      finally {
        // Resumed in finally, so the helper is resumed even when adding or removing a model
        // throws.
        ViewingSectionModel.this.getNavigationHelper().endLayoutBlock();
      }

      // The range model's changes made while the block was held laid nothing out: the images are
      // laid out into the new viewport models now, before the navigator scrolls to the focused one.
      ViewingSectionModel.this.updateViewports();

      boolean result = super.setDim( rows, cols );

      // refresh all
      ViewingSectionModel.this.imageViewer.refreshAll();

      return result;
    }
  }

  /**
   * @return the {@code #previousCollection}, replaced by {@code #imageCollection} if that one is bigger
   */
  public ImageCollection getPreviousCollection() {
    // Side effect: if the current collection holds more images, it becomes the previous
    // collection. For example, previous 5 and current 8 return the 8-image collection and keep it.
    if( previousCollection.size() < imageCollection.size() ) {
      previousCollection = imageCollection;
    }

    return previousCollection;
  }

  /**
   * Changes the {@code #previousCollection}
   *
   * @see #getPreviousCollection()
   *
   * @param series
   *            The new collection
   */
  public void setPreviousCollection( ImageCollection series ) {
    this.previousCollection = series;
  }

  private void setViewportsSelected( boolean selected ) {
    for( ImageViewportModel vmu : getViewportModels() ) {
      vmu.setSelected( selected );
    }
  }

  public boolean isSelected() {
    return selected;
  }

  /**
   * Selects or deselects this section and all its viewport models and notifies the image viewer.
   *
   * @param s
   *            the new selection state
   */
  public void setSelected( boolean s ) {
    // Selection listeners are only notified on an actual change.
    if( s == isSelected() )
      return;

    selected = s;

    setViewportsSelected( selected );

    getImageViewer().cineController().add( this );
  }

  public void setEqualImagePlanes3dLocked( boolean locked ) {
    com.fenvonor.jiveX.tools.resources.ResourceManager.getActionRegistry( com.fenvonor.tools.util.resource.ResourceKey.VB_VIEWING_SECTION_ACTIONS )
        .getAction( "CMD_EQUIMGPLNS3DLOCK" ).setSelected( locked );
  }

  /** Whether the mammography images of this section are arranged in pairs when laid out. */
  private boolean pairingEnabled = false;

  /** Nesting depth of begin/endViewportUpdate. */
  private int viewportUpdateDepth = 0;

  /** SOP instance UIDs of the images whose CAD markers are shown in this section. */
  private final Set<String> cadMarkerUids = new HashSet<String>();

  /** Lock of the drag and drop of images into this section. */
  private final DragController dragController = new DragController();

  /**
   * Clears the scout measurement (target and slab distance) of every viewport, so the next paint
   * draws none.
   */
  public void clearViewportMeasurements() {
    for( ImageViewportModel vm : viewportModels ) {
      if( vm != null && vm.getViewportPanel() != null ) {
        vm.getViewportPanel().resetScoutTarget();
      }
    }
  }

  /**
   * @return the cine controller of the image viewer this section belongs to
   */
  public com.fenvonor.jiveX.viewer.components.imageviewer.ViewingSectionSelection getCineController() {
    return imageViewer.cineController();
  }

  /**
   * Refreshes the navigation of this section: optionally the scroll range from the image
   * collection, then the images shown in the viewports.
   */
  public void refreshNavigation( boolean updateRange ) {
    if( updateRange ) {
      scrollState.updateImageCollection();
      scrollState.updateRangeModel( ViewingSectionNavigator.UNSET_VALUE );
    }
    navigationHelper.relayout();
  }

  /**
   * @return true if the viewer reports frames to show
   */
  public boolean hasFrames() {
    return getViewerComponent().hasFrames();
  }

  /**
   * Drops the messages on the information layer of the viewports (loading or progress
   * messages), so the images show again; showing needs no call.
   */
  public void setViewportsVisible( boolean visible ) {
    if( visible ) {
      return;
    }
    for( ImageViewportModel vm : viewportModels ) {
      if( vm != null ) {
        vm.getViewportRendering().reloadImage();
      }
    }
  }

  /**
   * Restores the cursor of the workspace after a tool that set its own.
   */
  public void updateToolbarState() {
    getViewerModel().getImageWorkspace().setCursor( com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getDefaultCursor() );
  }

  /**
   * @return true if the symbolic tomosynthesis position is shown: the viewer's switch, which the
   *         general configuration sets together with the sections'
   */
  public boolean isTomoSymbolicVisible() {
    return imageViewer != null && imageViewer.isHighlighted();
  }

  /**
   * Shows the changed link state of this section: the overlays of its viewports (with the link
   * box) are updated and the viewer is repainted.
   */
  public void refreshLinks() {
    for( ImageViewportModel vm : viewportModels ) {
      if( vm != null && vm.hasImageState() ) {
        vm.updateOverlay();
      }
    }
    repaintViewer();
  }

  /**
   * Displays the given collection in this section: it becomes the section's collection if it is
   * not yet, and the viewports are laid out from it again.
   */
  public void applyFunctionCollection( ImageCollection collection ) {
    if( collection != imageCollection ) {
      setImageCollection( collection );
    }
    navigationHelper.relayout();
  }

  public boolean isPairingEnabled() {
    return pairingEnabled;
  }

  /**
   * Starts a batch of viewport changes; the viewer is repainted once when the outermost batch
   * ends.
   */
  public void beginViewportUpdate() {
    viewportUpdateDepth++;
  }

  public void endViewportUpdate() {
    if( viewportUpdateDepth > 0 ) {
      viewportUpdateDepth--;
    }
    if( viewportUpdateDepth == 0 ) {
      repaintViewer();
    }
  }

  /**
   * @return true if this section has viewports and all of them are hidden
   */
  public boolean isHidden() {
    if( viewportModels.isEmpty() ) {
      return false;
    }
    for( ImageViewportModel vm : viewportModels ) {
      if( vm == null || !vm.isHidden() ) {
        return false;
      }
    }
    return true;
  }

  public Set<String> getCadMarkerUids() {
    return cadMarkerUids;
  }

  public DragController getDragController() {
    return dragController;
  }

  /**
   * The lock of the drag and drop of images into the section; a locked section accepts no drop.
   */
  public static class DragController {

    private boolean locked = false;

    public boolean isLocked() {
      return locked;
    }

    public void setLocked( boolean locked ) {
      this.locked = locked;
    }
  }

  private final SectionSliceState sliceState = new SectionSliceState();

  /**
   * @return the slice state of this section
   */
  public SectionSliceState getSliceState() {
    return sliceState;
  }

  /**
   * The slice state of the section: its slices are the images of its collection, and its current
   * slice is the collection's last viewed position.
   */
  public class SectionSliceState {

    public int getSliceCount() {
      return imageCollection == null ? 0 : imageCollection.size();
    }

    /**
     * Stores the slice as the collection's last viewed position. Values outside the collection
     * are not stored.
     */
    public void setSlice( int slice ) {
      if( slice >= 0 && slice < getSliceCount() ) {
        imageCollection.setLastViewedPosition( slice );
      }
    }

    public SliceSettings getSettings() {
      return sliceSettings;
    }
  }

  private final SliceSettings sliceSettings = new SliceSettings();

  /**
   * The slice synchronization of the section.
   */
  public class SliceSettings {

    /**
     * Slices of an MPR series are synchronized with the other sections showing the same series,
     * as SectionSynchronizer.setOffsetAndPropagate does.
     */
    public boolean isSyncEnabled() {
      return previousCollection != null && previousCollection.size() > 0 && previousCollection.first().isMPR();
    }
  }
}
