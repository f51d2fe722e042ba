/*
 * Keeps a full list of criterion resolvers together with a filtered, sorted view of it, and the
 * view is what the Swing list shows. applyFilter rebuilds the view by resolving each entry against
 * the session's criteria data, matching names case-insensitively against a wildcard pattern and
 * optionally hiding atomic criteria. Adding, removing and type-filter toggles change the full list
 * and then call applyFilter again, so the view never has to be edited by hand.
 */
package com.fenvonor.jiveX.tools.criteria.gui;

import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.SeriesCriteriaContextMenuProvider;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.tools.criteria.sorting.CriterionComparator;
import com.fenvonor.jiveX.tools.swing.contextmenu.ContextMenuCreator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 * This model may hold selected or not yet selected criteria. It Hides criteria that don`t match a given filter.
 *
 */
public class CriterionListModel extends DefaultListModel {

   /**
    * The caller's list itself, not a copy, so adding, removing or clearing here also changes the
    * caller's list.
    */
   private final List<CriterionResolver> criteria;
   /**
    * The list returned by getSize, getElementAt and getFilteredCriteria; applyFilter clears and
    * refills it on each call.
    */
   private List<CriterionResolver> filteredCriteria;
   private ContextMenuCreator contextMenu;
   /**
    * Last filter text as typed, normalized to "" when undefined, so it can be applied again
    * without the wildcards added during matching.
    */
   private String filter = "";
   private boolean filterByType = false;
   private boolean allowNegated;

   private static final Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.features.criteria.gui");
   private CriteriaDataList criteriaData = null;

   private boolean allowEdit = false;

   public CriterionListModel(final List<CriterionResolver> criteria, final boolean canEdit) {
      this.criteria = criteria;
      filteredCriteria = new ArrayList<>(criteria);
      // Resolution data is read from the session once, at construction.
      criteriaData = CriteriaSession.getInstance().getDataList();
      allowEdit = canEdit;
      // An empty filter turns into the pattern "*", so the first view shows every resolvable
      // entry.
      applyFilter("");
   }

   public boolean getFilterByType() {
      return filterByType;
   }

   public void setFilterByType(final boolean filterByType) {
      // The view is rebuilt only when the flag actually changes.
      if (this.filterByType != filterByType) {
         this.filterByType = filterByType;
         applyFilter(filter);
      }
   }

   public boolean getAllowEdit() {
      return allowEdit;
   }

   @Override
   public int getSize() {
      return filteredCriteria.size();
   }

   @Override
   public Object getElementAt(final int index) {
      // An index past the end of the view returns null instead of throwing.
      if (index < filteredCriteria.size()) {
         return filteredCriteria.get(index);
      }
      return null;
   }

   public void applyFilter(final String filterTxt) {
      String filter = filterTxt;
      if (!StringTool.isDefined(filter)) {
         filter = "";
      }
      this.filter = filter;
      filteredCriteria.clear();

      // The text is wrapped so it matches anywhere in the name: "abc" becomes "*abc*", while ""
      // becomes "*" and gets no second star.
      if (!filter.endsWith("*")) {
         filter = filter + "*";
      }
      if (!filter.startsWith("*")) {
         filter = "*" + filter;
      }

      for (final CriterionResolver criterionResolver : criteria) {
         try {
            // Entries whose criterion has no name stay in the view whatever the filter or type
            // setting.
            if (criterionResolver.resolve(criteriaData).getName() == null) {
               filteredCriteria.add(criterionResolver);
            } else if (StringTool.matchWildCardPiped(criterionResolver.resolve(criteriaData).getName().toLowerCase(), filter.toLowerCase())) {
               // With type filtering on, a name match is still dropped when it resolves to an
               // AtomicCriterion.
               if (getFilterByType()) {
                  // filtering by type hides atomic criteria
                  if (criterionResolver.resolve(criteriaData) instanceof AtomicCriterion) {
                     continue;
                  }
               } else if (getFilterByType()) {
                  continue;
               }
               filteredCriteria.add(criterionResolver);
            }
         } catch (final CriterionNotFoundException e) {
            // An entry that cannot be resolved is logged and left out of the view, but it stays in
            // the full list.
            logger.error("Could not recreate criterion", e);
         }

      }
      Collections.sort(filteredCriteria, new CriterionComparator());

      // Reports the whole view as changed, because the filter may have reordered or replaced any
      // row.
      fireContentsChanged(this, 0, getSize());
   }

   @Override
   public void addElement(final Object element) {
      // Elements that are already present (by equals), and elements the session does not know, are
      // ignored without any signal.
      if (!criteria.contains(element)) {
         if (isKnownCriterion(element)) {
            // When negation is not allowed, the incoming resolver itself is changed to non-negated
            // before it is stored.
            if (!allowNegated && ((CriterionResolver)element).isNegated()) {
               ((CriterionResolver)element).setNegated(false);
            }
            criteria.add((CriterionResolver)element);
            // Filtering again means the new entry shows only if it matches the current filter.
            applyFilter(filter);
            super.addElement(element);
         }
      }
   }

   @Override
   public boolean contains(final Object elem) {
      return criteria.contains(elem);
   }

   private boolean isKnownCriterion(final Object element) {
      // Non-resolver elements throw ClassCastException here. The check looks up the first
      // criterion of the resolved criterion's getCriteria() in the session's full list, so that
      // list must hold at least one entry.
      final CriterionResolver item = (CriterionResolver)element;
      final List<?> allCriteria = CriteriaSession.getInstance().getDataList().getAll();
      try {
         return allCriteria.contains(item.resolve(criteriaData).getCriteria().get(0));
      } catch (final CriterionNotFoundException e) {
         logger.error("Could not recreate criterion", e);
      }
      return false;
   }

   @Override
   public boolean removeElement(final Object obj) {
      // Removes the element from the full list first, so the filter run afterwards drops it from
      // the view.
      criteria.remove(obj);
      applyFilter(filter);
      return super.removeElement(obj);
   }

   public List<CriterionResolver> getFilteredCriteria() {
      return filteredCriteria;
   }

   /**
    * Only visible entries are resolved; hidden and unresolvable entries are not in the result.
    */
   public List<Criterion> resolveAll() {
      final List<Criterion> list = new ArrayList<>();
      for (final CriterionResolver resolver : filteredCriteria) {
         try {
            list.add(resolver.resolve(criteriaData));
         } catch (final CriterionNotFoundException e) {
            logger.error("Could not recreate criterion", e);
         }
      }
      return list;
   }

   public void addCriteria(final List<CriterionResolver> criteriaList) {
      // Unlike addElement, this appends without the duplicate, known-criterion or negation checks.
      criteria.addAll(criteriaList);
      applyFilter(filter);
      fireContentsChanged(this, 0, criteria.size());
   }

   @Override
   public void clear() {
      // Empties both lists, and with them the caller's list, without sending a change event.
      filteredCriteria.clear();
      criteria.clear();
   }

   public ContextMenuCreator getContextMenu() {
      // Created on first request, taking the edit and negation flags at that moment; later
      // setAllowNegated calls do not reach an existing menu.
      if (contextMenu == null) {
         contextMenu = new SeriesCriteriaContextMenuProvider(allowEdit, allowNegated);
      }
      return contextMenu;
   }

   public void refresh() {
      // Repaints rows without filtering again.
      fireContentsChanged(this, 0, getSize());
   }

   public boolean getAllowNegated() {
      return allowNegated;
   }

   public void setAllowNegated(final boolean allowNegated) {
      // Only affects later addElement calls.
      this.allowNegated = allowNegated;
   }
}
