package com.fenvonor.jiveX.tools.usermanager;

import com.fenvonor.jiveX.general.data.svs.model.Category;
import com.fenvonor.jiveX.general.data.svs.model.CategoryValue;
import com.fenvonor.jiveX.general.data.user.Role;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CategoryTool {

	private CategoryTool() {
	}

	/**
	 * Parses all category values in case of selection. Liest alle
	 * Kategorie-Werte aus der Rolle.
	 * 
	 * @param roleList
	 *           List of roles which will be queried
	 * @param allCategories
	 *           all categories whose values are checked
	 * 
	 * @return Map der Kategorien mit den in den Rollen enthaltenen Kategorie-Werten
	 */
	public static Map<Category, List<CategoryValue>> getSelectedValuesMap(Collection<Role> roleList, List<Category> allCategories) {
		// Mapping IDs from all roles are pooled into one list. Duplicates across roles do no harm,
		// because the list is only used for membership checks.
		List<Long> valueSetMappingIDs = new ArrayList<Long>();
		for (Role role : roleList) {
			valueSetMappingIDs.addAll(role.getConceptMappingIDs());
		}
		return getSelectedValuesMap(valueSetMappingIDs, allCategories);
	}

	/**
	 * Creates a map containing empty lists for all item of allCategories list
	 * and all list containing values which are referenced by
	 * valueSetMappingIDs.
	 */
	private static Map<Category, List<CategoryValue>> getSelectedValuesMap(List<Long> valueSetMappingIDs,
	      List<Category> allCategories) {

		Map<Category, List<CategoryValue>> selectedMap = new LinkedHashMap<>();

		// Every category gets an entry, even one with no selected value. The LinkedHashMap keeps
		// the order of allCategories.
		for (Category cat : allCategories) {
			// If a category appears twice in allCategories, both occurrences share one list.
			List<CategoryValue> selectedList = selectedMap.get(cat);
			if (selectedList == null) {
				selectedList = new ArrayList<>();
				selectedMap.put(cat, selectedList);
			}

			addSelectedValues(valueSetMappingIDs, cat, selectedList);
		}

		return selectedMap;
	}

	/**
	 * Searches for all values in cat which are referenced by
	 * valueSetMappingIDs. These values are added to selectedList.
	 */
	private static void addSelectedValues(List<Long> valueSetMappingIDs, Category cat,
	      List<CategoryValue> selectedList) {

		for (CategoryValue value : cat.getValueList()) {
			// This check stops a value from being added twice when its category is listed twice.
			// Each contains is a linear scan.
			if ((valueSetMappingIDs.contains(value.getMappingID())) && (!selectedList.contains(value))) {
				selectedList.add(value);
			}
		}
	}
}
