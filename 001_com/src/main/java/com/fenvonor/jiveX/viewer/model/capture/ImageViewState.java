package com.fenvonor.jiveX.viewer.model.capture;


/**
 * Image state information belonging to a single image to be rendered in the viewer.
 */
public class ImageViewState
{
   /**
    * Reference to the image of this state.
    */
   private ImageReference reference = null;

   private int frameCount = 1;

   /**
    * State of the rendered volume.
    */
   private com.fenvonor.dicomTk.model.imagestate.ImageState volume = null;

   /**
    * The layout position index of this image.
    */
   private int index = -1;

   private boolean active = false;

   private boolean locked = false;

   /**
    * 0 until a scale is set.
    */
   private double scale = 0;

   private String caption = null;

   private boolean visible = false;

   /**
    * The rotation of the viewport's image when captured; 0 until set.
    */
   private int rotation = 0;

   /**
    * @return the volume
    */
   public com.fenvonor.dicomTk.model.imagestate.ImageState getVolume()
   {
      return volume;
   }

   /**
    * @param volume the volume to set
    */
   public void setVolume(com.fenvonor.dicomTk.model.imagestate.ImageState volume)
   {
      this.volume = volume;
   }

   /**
    * Defines the layout position index of this image.
    * @return
    */
   public int getIndex()
   {
      return index;
   }

   /**
    * Defines the layout position index of this image.
    * @param index
    */
   public void setIndex(int index)
   {
      this.index = index;
   }

   /**
    * @return the active
    */
   public boolean isActive()
   {
      return active;
   }

   /**
    * @param active the active to set
    */
   public void setActive(boolean active)
   {
      this.active = active;
   }

   /**
    * @return the reference
    */
   public ImageReference getReference()
   {
      // null until a reference is set.
      return reference;
   }

   /**
    * @param reference the reference to set
    */
   public void setReference(ImageReference reference)
   {
      this.reference = reference;
   }

   /**
    * @param rotation the rotation of the viewport's image (as DicomImage.getRotation gives it)
    */
   public void setRotation(int rotation)
   {
      this.rotation = rotation;
   }

   /**
    * @return the frameCount
    */
   public int getFrameCount()
   {
      return frameCount;
   }

   /**
    * @param frameCount the frameCount to set
    */
   public void setFrameCount(int frameCount)
   {
      this.frameCount = frameCount;
   }

   /**
    * @return the locked
    */
   public boolean isLocked()
   {
      return locked;
   }

   /**
    * @param locked the locked to set
    */
   public void setLocked(boolean locked)
   {
      this.locked = locked;
   }

   /**
    * @return the scale
    */
   public double getScale()
   {
      return scale;
   }

   /**
    * @param scale the scale to set
    */
   public void setScale(double scale)
   {
      this.scale = scale;
   }

   /**
    * @return the caption
    */
   public String getCaption()
   {
      return caption;
   }

   /**
    * @param caption the caption to set
    */
   public void setCaption(String caption)
   {
      this.caption = caption;
   }

   /**
    * @return the visible
    */
   public boolean isVisible()
   {
      return visible;
   }

   /**
    * @param visible the visible to set
    */
   public void setVisible(boolean visible)
   {
      this.visible = visible;
   }
}
