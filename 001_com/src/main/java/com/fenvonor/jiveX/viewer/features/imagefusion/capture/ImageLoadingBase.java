/*
 * Loads series into a viewing section while a centered progress annotation is shown. Both loaders
 * build a "0%" loading message, hand the series, the target view, a no-op callback and that
 * annotation to a SeriesLoadThread, and invoke its run() on the calling thread. runOperation only
 * registers the given key with MemoryManager.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.framecache.SeriesLoadThread;
import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.annotation.style.CenterAnnotation;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.List;

class ImageLoadingBase {

   protected ImageLoadingBase() {}

   protected void runOperation(String operation) {
      MemoryManager.addKey(operation);
   }

   /**
    * Returns only after run() returns, because run() is called directly on the caller's thread.
    */
   protected void loadSeries(ViewingSectionModel vsm, Series series) {
      String message = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV)
            .getString("MESSAGE_LOADING_IMAGES");
      Annotation progressBarAnnotation = new CenterAnnotation(message, false, true);

      // The annotation starts at "0%"; the load thread receives the annotation so that its
      // description can be changed during loading.
      progressBarAnnotation.description = "0%";

      SeriesLoadThread slt = new SeriesLoadThread(
            // the series to load
            series,
            // the view to load into
            vsm,
            // the callback
            () -> {
            },
            true,
            // the annotation to show
            progressBarAnnotation
      );
      slt.run();
   }

   /**
    * All series go to a single view: the list becomes an array (an empty list gives an empty
    * array), and the view is wrapped in a one-element array.
    */
   protected void loadSeriesList(ViewingSectionModel viewingSectionModel, List<Series> seriesList) {
      String message = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV)
            .getString("MESSAGE_LOADING_IMAGES");
      Annotation progressBarAnnotation = new CenterAnnotation(message, false, true);

      progressBarAnnotation.description = "0%";

      SeriesLoadThread slt = new SeriesLoadThread(
            // the series to load
            seriesList.toArray(new Series[0]),
            // the view to load into
            new ViewingSectionModel[]{viewingSectionModel},
            // the callback
            () -> {
            },
            true,
            // the annotation to show
            progressBarAnnotation
      );
      slt.run();
   }
}
