package com.fenvonor.jiveX.viewer.components.function.timeseries;

import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.tools.compare.Operator;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A definition list of the time navigation (the filter or the sort definitions of {@link TimeNavigationConstants}):
 * the criteria of a configuration file, each an item of this store. The criteria themselves go to the session's
 * criteria list, where the time series code looks them up by the items' UIDs.
 */
public class DefinitionListConfiguration implements TimeSeriesStore {

   private static final Logger LOGGER = LoggerFactory.getInstance(TimeNavigationConstants.LOGGER_NAME);

   private final List<TimeSeriesItem> items = new ArrayList<>();

   /**
    * Reads the definition list of the given class path resource: each {@code AtomicCriterion} element (attributes
    * uid, name, key, operator, value; the key a tag "(gggg,eeee)", whose comma splits the attribute's values)
    * becomes a criterion of the given type in the session's criteria list and an item
    * of the returned list, in the file's order.
    *
    * @param path the class path resource
    * @param type the type of the criteria (filter or sort)
    * @return the definition list, empty if the resource cannot be read
    */
   public static DefinitionListConfiguration load(String path, CriterionType type) {
      DefinitionListConfiguration list = new DefinitionListConfiguration();
      InputStream in = DefinitionListConfiguration.class.getClassLoader().getResourceAsStream(path);
      if (in == null) {
         LOGGER.error("Definition list " + path + " not found on the class path");
         return list;
      }
      try {
         RootElement root = RootElement.parseXMLString(new String(FileAccess.getByteArray(in), "UTF-8"));
         List<Criterion> criteria = new ArrayList<>();
         for (ConfigurationElement element : root.getAllChildren()) {
            AtomicCriterion criterion = new AtomicCriterion(element.getFirstAttributeValueAsString("name"), type,
                  element.getAttributeAsString("key", ","),
                  Operator.fromName(element.getFirstAttributeValueAsString("operator")),
                  element.getFirstAttributeValueAsString("value"),
                  UUID.fromString(element.getFirstAttributeValueAsString("uid")));
            criteria.add(criterion);
            list.add(new Item(criterion.getUuid(), criterion.getName(), list.items.size()));
         }
         CriteriaSession.getInstance().getDataList().addAll(criteria);
      } catch (IOException | ConfigurationException e) {
         LOGGER.error("Can't read the definition list " + path, e);
      }
      return list;
   }

   @Override
   public List<TimeSeriesItem> getItems() {
      return items;
   }

   @Override
   public TimeSeriesItem getItem(String itemUid) {
      for (TimeSeriesItem item : items) {
         if (item.getUid().toString().equals(itemUid)) {
            return item;
         }
      }
      return null;
   }

   @Override
   public void add(TimeSeriesItem item) {
      items.add(item);
   }

   @Override
   public void clear() {
      items.clear();
   }

   /**
    * An entry of a definition list: the UID and name of its criterion and its place in the list.
    */
   static class Item implements TimeSeriesItem {

      private final UUID uid;
      private final String name;
      private final int index;

      Item(UUID uid, String name, int index) {
         this.uid = uid;
         this.name = name;
         this.index = index;
      }

      @Override
      public UUID getUid() {
         return uid;
      }

      @Override
      public String getName() {
         return name;
      }

      @Override
      public int getIndex() {
         return index;
      }

      @Override
      public int compareTo(TimeSeriesItem other) {
         return Integer.compare(index, other.getIndex());
      }
   }
}
