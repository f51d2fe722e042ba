/*
 * Stamps a graphic object with the default annotation flags plus provenance data: the product
 * version from ConfigStore, the annotation cursor, the author from the model accessor given at
 * construction, and the current date.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service;

import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.property.ConfigStore;

import java.util.Date;
import java.util.Objects;

public class AnnotationDefaultsInitializer
{

   private ModelAccessor panel;

   public AnnotationDefaultsInitializer(ModelAccessor modelAccessor)
   {
      // A null accessor throws NullPointerException here, so apply can call getAuthor without
      // checking for null.
      this.panel = Objects.requireNonNull(modelAccessor);
   }

   /**
    * Configures this graphic object with the default annotation settings.
    * 
    * @param graphicObject
    *           the object of interest
    * @param multiPointAnnotation
    *           flag, that defines whether the graphic is hidden
    */
   public void apply(AbstractGraphicObject graphicObject,
         boolean multiPointAnnotation)
   {
      graphicObject.setRelativeDisplay(true);
      graphicObject.setResizable(true);
      graphicObject.setHidden(multiPointAnnotation);
      graphicObject.setEditable(false);
      graphicObject.setSelectable(true);
      graphicObject.setVersion(ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION"));
	  graphicObject.setCursor(CursorFactory.getAnnotationCursor());

      graphicObject.setCreator(panel.getAuthor());
      // The date is taken from the current time and formatted as a four-digit year, two-digit
      // month and two-digit day joined by hyphens.
      String date = DateUtils.format(new Date(), "yyyy-MM-dd");
      graphicObject.setCreationDate(date);
   }
}
