package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;

/**
 * Uses template method pattern
 * to render node image from given object at specified tree.
 * Implementing classes provide the single steps, the
 * rendered entry is obtained using abstract
 * method {@link #getResult()}.
 *
 * @param <T> object base type 
 */
abstract class NodeRenderTemplate<T> {

   
   /**
    * Loads or creates entry from object element of specified type.
    *
    * @return thumbnail panel displaying specified element
    */
   protected NodePanel render(ThumbnailTreeView tree, T element, String key) {

      // get cache entry for this node
      lookup(key);

      // On a miss, cache(key) must leave a usable entry, because loadCached and the later steps
      // read it without checks.
      if (!isCached()) {

         cache(key);
      }

      // This runs on both hit and miss, so image and grid references always come from the entry
      // being rendered.
      loadCached();

      // The element is filled in before needsRender, so that decision can depend on the new data.
      fill(tree, element);

      if (needsRender()) {

         renderLayers();
         // Settings are only bound after a real render; the skip path leaves them untouched.
         bindSettings(tree.getTreeModel());
      } else {

         skipRender();
      }

      // The cached entry is reused, so repeated calls with the same key hand back the same panel
      // instance.
      return getResult();
   }

   
   /**
    * Looks for cache entry identified by given key.
    *
    * @param key : identifying cache entry
    */
   protected abstract void lookup(String key);

   /**
    * Indicates success of a existing cache {@link #lookup(java.lang.String)}.
    *
    * @return cache
    */
   protected abstract boolean isCached();

   /**
    * Cache initialization. This
    * method will be called if {@link #lookup(java.lang.String)} fails,
    * thus it allows to initialize new cache entry if there is none available.
    * 
    * @param key : to identify cache for initialization
    */
   protected abstract void cache(String key);

   /**
    * Gather all required cache information (e.g. for allocation checks)
    * before actual element fill.
    */
   protected abstract void loadCached();

   /**
    * Receives new node data for rendering.
    *
    * @param tree
    * @param element
    */
   protected abstract void fill(ThumbnailTreeView tree, T element);

   /**
    * Indicates if node rendering is required or not.
    *
    * @return needsRender boolean indicating need for rendering new node
    */
   protected abstract boolean needsRender();

   /**
    * Helper method to render entry layers into a buffered image.
    */
   protected void renderLayers() {
      
      // Buffer preparation always runs before the size check; painting happens only once a
      // suitable buffer exists.
      prepareBuffer();

      if (needsNewBuffer()) {

         allocateBuffer();
      }

      // Order matters: the image is handed to the node only after painting, and finish runs last.
      paintLayers();
      applyToNode();
      finish();
   }

   /**
    * Skip render operation. Override this method if node rendering
    * doesn't need any updates.
    */
   protected void skipRender() { /* interface method */ }

   /**
    * Applies binding to specified store instance, which contains
    * central settings.
    *
    * @param store : containing central settings
    */
   protected abstract void bindSettings(ThumbnailTreeModel store);

   /**
    * Get resulting entry to render cell from.
    *
    * @return entry used to render node
    */
   protected abstract NodePanel getResult();

   /**
    * Prepare image buffer for painting.
    */
   protected abstract void prepareBuffer();

   /**
    * Check if allocated buffer has to be recreated.
    *
    * @return boolean indicating need to recreate buffer
    */
   protected abstract boolean needsNewBuffer();

   /**
    * Allocates memory for new buffered image entry.
    */
   protected abstract void allocateBuffer();

   /**
    * Paints entry details into the image buffer.
    */
   protected abstract void paintLayers();

   /**
    * Applies rendered information to the entry.
    */
   protected abstract void applyToNode();

   /**
    * Final cleanup operations after entry was completely rendered.
    */
   protected abstract void finish();
}
