package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.util.property.ConfigStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * Holds the settings and image references of a view state.
 */
public class ViewState
{ 
   
   private String softwareVersion = null;

   private String seriesUID = null;
   
   private String templateName = null;
   
   private String protocolName = null;

   private String[] imageUIDs = null;

   private Layout layout = null;

   /**
    * getPane indexes follow insertion order of addPane.
    */
   private ArrayList<ImageState> panes = new ArrayList<>();

   private boolean showSync = false;

   private int zoomLimit = 10;

   private InterpolationMode minification = InterpolationMode.PIXEL_REPLICATION;

   private InterpolationMode magnification = InterpolationMode.PIXEL_REPLICATION;

   private boolean mirrored = false;

   /**
    * A null value means "not set". The same holds for fusionEnabled, syncEnabled and the show*
    * flags, which a false value cannot express.
    */
   private Boolean autoWindow = null;

   private boolean scrollLocked = false;

   private String primaryLabel = null;

   private String secondaryLabel = null;

   private ArrayList<ImageReference> primaryImages = new ArrayList<>();

   private ArrayList<ImageReference> secondaryImages = new ArrayList<>();

   private ArrayList<ImageReference> overlayImages = new ArrayList<>();

   private ArrayList<ImageReference> referenceImages = new ArrayList<>();
   /**
    * Multi-frame images of the view that are kept out of its reference images.
    */
   private ArrayList<ImageReference> hiddenImages = new ArrayList<>();

   private ArrayList<ImageReference> fusionImages = new ArrayList<>();

   private ArrayList<ImageReference> selectedImages = new ArrayList<>();

   private ArrayList<ImageReference> pendingImages = new ArrayList<>();

   private ArrayList<FlaggedImage> flaggedImages = new ArrayList<>();

   /**
    * Specifies if image fusion should be enabled.
    * If null, the setting has not been set.
    */
   private Boolean fusionEnabled = null;

   private boolean annotated = false;

   /**
    * Specifies if interpolation should be enabled.
    */
   private boolean interpolated = false;

   private ArrayList<SpatialRegistrationIOD> registrations = new ArrayList<>();

   /**
    * Specifies if image registration was active. If null, the setting has not been set.
    */
   private Boolean registrationActive = null;

   /**
    * The main study (UID and origin server) when it differs from the study of the shown images.
    */
   private String studyInstanceUid = null;

   private String originJiveXServer = null;

   private Boolean showCrosshair = null;

   private Boolean showOverlay = null;

   private Boolean showAnnotations = null;

   private Boolean showRuler = null;

   private Boolean showScale = null;

   private Boolean showLabels = null;

   /**
    * Contains optional key-value properties.
    */
   private HashMap<String, String> properties = new HashMap<>();

   private Boolean syncEnabled = null;

   /**
    * Points of the view state. If null, the setting has not been set.
    */
   private ArrayList<Point3d> points = null;

   private int rotation = 0;


   private String title = null;

   private Boolean newerThanProduct = null;

   /**
    * Define the image UIDs used by the {@link ViewState}.
    */
   public void setImageUIDs(String[] imageUIDs)
   {
      this.imageUIDs = imageUIDs;
   }

   /**
    * Get the image UIDs used by this {@link ViewState}.
    */
   public String[] getImageUIDs()
   {
      return this.imageUIDs;
   }

   public Layout getLayout()
   {
      return layout;
   }

   public void setLayout(Layout layout)
   {
      this.layout = layout;
   }

   public void addPane(ImageState imageState)
   {
      panes.add(imageState);
   }

   public ImageState getPane(int index)
   {
      return panes.get(index);
   }

   public int getPaneCount()
   {
      return panes.size();
   }

   public boolean isShowSync()
   {
      return showSync;
   }

   public void setShowSync(boolean showSync)
   {
      this.showSync = showSync;
   }

   public int getZoomLimit()
   {
      return zoomLimit;
   }

   public void setZoomLimit(int zoomLimit)
   {
      this.zoomLimit = zoomLimit;
   }

   public InterpolationMode getMinification()
   {
      return minification;
   }

   public void setMinification(InterpolationMode minification)
   {
      this.minification = minification;
   }

   public InterpolationMode getMagnification()
   {
      return magnification;
   }

   public void setMagnification(InterpolationMode magnification)
   {
      this.magnification = magnification;
   }

   public boolean isMirrored()
   {
      return mirrored;
   }

   public void setMirrored(boolean mirrored)
   {
      this.mirrored = mirrored;
   }

   public String getPrimaryLabel()
   {
      return primaryLabel;
   }

   public String getSecondaryLabel()
   {
      return secondaryLabel;
   }

   public void setLabels(String primaryLabel, String secondaryLabel)
   {
      this.primaryLabel = primaryLabel;
      this.secondaryLabel = secondaryLabel;
   }

   /**
    * The image lists are returned live, not copied; callers such as ViewStateBuilder add to them
    * directly.
    */
   public List<ImageReference> getReferenceImages()
   {
      return referenceImages;
   }

   public List<ImageReference> getHiddenImages()
   {
      return hiddenImages;
   }

   public List<ImageReference> getPrimaryImages()
   {
      return primaryImages;
   }

   public List<ImageReference> getSecondaryImages()
   {
      return secondaryImages;
   }

   public List<ImageReference> getOverlayImages()
   {
      return overlayImages;
   }
   public List<ImageReference> getFusionImages()
   {
      return fusionImages;
   }

   public List<ImageReference> getSelectedImages()
   {
      return selectedImages;
   }

   public List<ImageReference> getPendingImages()
   {
      return pendingImages;
   }

   public List<FlaggedImage> getFlaggedImages()
   {
      return flaggedImages;
   }

   public Boolean getAutoWindow()
   {
      return autoWindow;
   }

   public void setAutoWindow(Boolean autoWindow)
   {
      this.autoWindow = autoWindow;
   }

   public boolean isScrollLocked()
   {
      return scrollLocked;
   }

   public void setScrollLocked(boolean scrollLocked)
   {
      this.scrollLocked = scrollLocked;
   }

   public Boolean getFusionEnabled()
   {
      return fusionEnabled;
   }

   public void setFusionEnabled(Boolean fusionEnabled)
   {
      this.fusionEnabled = fusionEnabled;
   }

   public boolean isAnnotated()
   {
      return annotated;
   }

   public void setAnnotated(boolean annotated)
   {
      this.annotated = annotated;
   }

   /**
    * Set the {@link SpatialRegistrationIOD registrations} of this {@link ViewState}.
    */
   public void setRegistrations(ArrayList<SpatialRegistrationIOD> registrations)
   {
      // Stores the given list itself; getRegistrations returns that same list.
      this.registrations = registrations;
   }

   /**
    * Get the {@link SpatialRegistrationIOD registrations} of this {@link ViewState}.
    */
   public List<SpatialRegistrationIOD> getRegistrations()
   {
      return this.registrations;
   }

   /**
    * @return the templateName
    */
   public String getTemplateName()
   {
      return templateName;
   }

   /**
    * @param templateName the templateName to set
    */
   public void setTemplateName(String templateName)
   {
      this.templateName = templateName;
   }

   /**
    * Gets the name of the protocol.
    * @return The name of the protocol (see {@link #protocolName}).
    */
   public String getProtocolName()
   {
      return this.protocolName;
   }


   /**
    * Sets the (name of the) protocol.
    * @param protocolName The name of the protocol.
    */
   public void setProtocolName(String protocolName)
   {
      this.protocolName = protocolName;
   }


   /**
    * @return the softwareVersion
    */
   public String getSoftwareVersion()
   {
      return softwareVersion;
   }

   /**
    * @param softwareVersion the softwareVersion to set
    */
   public void setSoftwareVersion(String softwareVersion)
   {
      this.softwareVersion = softwareVersion;
   }

   /**
    * @return the software version number
    */
   public int getVersionNumber()
   {
      // A null software version sorts before every other version.
      if (softwareVersion == null)
      {
         // Without software version information the version is older than any other version
         return -1;
      }
      else
      {
         String temp = new VisusVersionString(softwareVersion).toString();
         // The digits are forced to exactly three. For example "5.1.2" gives 512, "5.1" gives 510,
         // "5" gives 500, and "10.2.3" gives 102. An empty result gives 0, and any remaining
         // non-digit makes parseInt throw NumberFormatException.
         temp = temp.replace(".", "");
         if (temp.length() < 3)
         {
            // If the String has less than 3 characters it is padded with 0s to 3 characters:
            temp = (temp + "000").substring(0, 3);
         }
         else if (temp.length() > 3)
         {
            // If the String has more than 3 characters the 4th or more characters are removed.
            temp = temp.substring(0, 3);
         }
         return Integer.parseInt(temp);
      }
   }

   public boolean isNewerThanProduct()
   {
      // Computed once and cached. A later setSoftwareVersion or a change of the product version
      // property does not refresh it.
      if (newerThanProduct == null)
      {
         newerThanProduct = new VisusVersionString(softwareVersion).compareTo(new VisusVersionString(ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION"))) > 0;
      }
      return newerThanProduct.booleanValue();
   }

   /**
    * @return the seriesUID
    */
   public String getSeriesUID()
   {
      return seriesUID;
   }

   /**
    * @param seriesUID the seriesUID to set
    */
   public void setSeriesUID(String seriesUID)
   {
      this.seriesUID = seriesUID;
   }

   /**
    * Should the captured image be interpolated (smoothed) when rendered?
    * @return True if interpolation should be enabled. Default is false.
    */
   public boolean isInterpolated()
   {
      return interpolated;
   }

   public void setInterpolated(boolean interpolated)
   {
      this.interpolated = interpolated;
   }

   public Boolean getShowCrosshair()
   {
      return showCrosshair;
   }

   public void setShowCrosshair(Boolean showCrosshair)
   {
      this.showCrosshair = showCrosshair;
   }

   public Boolean getShowOverlay()
   {
      return showOverlay;
   }

   public void setShowOverlay(Boolean showOverlay)
   {
      this.showOverlay = showOverlay;
   }

   public Boolean getShowAnnotations()
   {
      return showAnnotations;
   }

   public void setShowAnnotations(Boolean showAnnotations)
   {
      this.showAnnotations = showAnnotations;
   }

   public Boolean getShowRuler()
   {
      return showRuler;
   }

   public void setShowRuler(Boolean showRuler)
   {
      this.showRuler = showRuler;
   }

   public Boolean getShowScale()
   {
      return showScale;
   }

   public void setShowScale(Boolean showScale)
   {
      this.showScale = showScale;
   }

   public Boolean getShowLabels()
   {
      return showLabels;
   }

   public void setShowLabels(Boolean showLabels)
   {
      this.showLabels = showLabels;
   }

   public Boolean getSyncEnabled()
   {
      return syncEnabled;
   }

   public void setSyncEnabled(Boolean syncEnabled)
   {
      this.syncEnabled = syncEnabled;
   }

   public List<Point3d> getPoints()
   {
      return points;
   }

   public void setPoints(ArrayList<Point3d> points)
   {
      this.points = points;
   }

   public int getRotation()
   {
      return rotation;
   }

   public void setRotation(int rotation)
   {
      this.rotation = rotation;
   }

   /**
    * Gets the image title.
    * @return The image title, null if not set.
    */
   public String getTitle()
   {
      return title;
   }

   /**
    * Sets the title of the image.
    * @param title The title of the image.
    */
   public void setTitle(String title)
   {
      this.title = title;
   }

   /**
    * Store a key-value pair in this {@link ViewState}.
    * @param key
    * @param value
    */
   public void setProperty(String key, String value)
   {
      properties.put(key, value);
   }
   /**
    * Return the value for a given key. If the given key has a value associated in the {@link ViewState} that one is given otherwise "*" is returned.
    * @param key
    * @return
    */
   public String getProperty2(String key)
   {
      // A missing key and a key mapped to null both yield "*", which cannot be told apart from a
      // stored "*".
      if (properties.get(key) != null)
      {
         return properties.get(key);
      }
      else
      {
         return "*";
      }
   }

   public void setMainStudy(String studyInstanceUid, String originJiveXServer)
   {
      this.studyInstanceUid = studyInstanceUid;
      this.originJiveXServer = originJiveXServer;
   }

   public String getStudyInstanceUid()
   {
      return studyInstanceUid;
   }

   public String getOriginJiveXServer()
   {
      return originJiveXServer;
   }

   public void setRegistrationEnabled(boolean registrationActive)
   {
      this.registrationActive = registrationActive;
   }

   public Boolean getRegistrationActive()
   {
      return registrationActive;
   }

   /** login of the operator who owns the saved view */
   private String ownerLogin = null;

   /** full name of the operator who owns the saved view */
   private String ownerFullName = null;

   /** the owner's alias, written into the SavedViewIOD element */
   private String alias = null;

   /** linked windowing of the hanging protocol shown when the view was saved; null when none */
   private Boolean syncLinkedWindowing = null;

   /** whether the viewer showed cutlines when the view was saved */
   private boolean cutlines = false;

   public void setOwner(String ownerLogin, String ownerFullName)
   {
      this.ownerLogin = ownerLogin;
      this.ownerFullName = ownerFullName;
   }

   public String getOwnerLogin()
   {
      return ownerLogin;
   }

   public String getOwnerFullName()
   {
      return ownerFullName;
   }

   public void setAlias(String alias)
   {
      this.alias = alias;
   }

   public String getAlias()
   {
      return alias;
   }

   public void setSyncLinkedWindowing(Boolean syncLinkedWindowing)
   {
      this.syncLinkedWindowing = syncLinkedWindowing;
   }

   public Boolean getSyncLinkedWindowing()
   {
      return syncLinkedWindowing;
   }

   public void setCutlines(boolean cutlines)
   {
      this.cutlines = cutlines;
   }

   public boolean getCutlines()
   {
      return cutlines;
   }

   /** the viewer's apply-functions-to mode when the view was saved; null while not known */
   private Integer functionApplyTo = null;

   /** whether the viewer navigated by slabs when the view was saved; null while not known */
   private Boolean slabNavigation = null;

   public Integer getFunctionApplyTo()
   {
      return functionApplyTo;
   }

   public void setFunctionApplyTo(Integer functionApplyTo)
   {
      this.functionApplyTo = functionApplyTo;
   }

   public Boolean getSlabNavigation()
   {
      return slabNavigation;
   }

   public void setSlabNavigation(Boolean slabNavigation)
   {
      this.slabNavigation = slabNavigation;
   }
}
