/*
 * Maps SVS model objects onto Category and CategoryValue objects. convertToCategory copies the
 * value set's identity, display name, resource ID and optional expiration date. It then turns
 * every CE of every concept list into a CategoryValue through the CE overload. The second overload
 * builds a CategoryValue from a stored concept mapping and fills only the code, code system,
 * version and mapping ID. No state is kept between calls.
 */
package com.fenvonor.jiveX.tools.svs;

import com.fenvonor.jiveX.general.data.pojo.JiveValueSetConceptMapping;
import com.fenvonor.jiveX.general.data.svs.model.CE;
import com.fenvonor.jiveX.general.data.svs.model.Category;
import com.fenvonor.jiveX.general.data.svs.model.CategoryValue;
import com.fenvonor.jiveX.general.data.svs.model.ConceptListType;
import com.fenvonor.jiveX.general.data.svs.model.DescribedValueSet;

import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Converts SVS value sets and concepts to categories and category values.<br/>
 * 
 */
public class SVSConverter {
	/**
	 * Convert DescribedValueSet to Category
	 * 
	 * @param dValueSet
	 * @return
	 */
	public synchronized Category convertToCategory(DescribedValueSet dValueSet) {
		// create category
		Category category = new Category(dValueSet.getId(), dValueSet.getVersion(), null, dValueSet.getDynamicColumnName());
		// fill category
		XMLGregorianCalendar xmlExpirationDate = dValueSet.getExpirationDate();
		// Expiration is optional: the XMLGregorianCalendar is converted to a Date through
		// GregorianCalendar only when present; otherwise setExpirationDate is never called.
		if (xmlExpirationDate != null) {
			Date expirationDate = xmlExpirationDate.toGregorianCalendar().getTime();
			category.setExpirationDate(expirationDate);
		}
		category.setDisplayName(dValueSet.getDisplayName());
		category.setResourceID(dValueSet.getResourceID());
		// fill categoryValue concept list
		List<ConceptListType> concepts = dValueSet.getConceptList();
		// Concept lists are flattened in order, so two lists holding 3 and 2 CEs add 5 values,
		// starting with the first CE of the first list.
		for (ConceptListType concept : concepts) {
			for (CE ce : concept.getConcept()) {
				category.addCategoryValue(convertToCategoryValue(ce));
			}
		}
		return category;
	}

	/**
	 * Convert ce to category value
	 * 
	 * @param ce
	 *            contain concept list from DescribedValueSet
	 * @return CategoryValue
	 */
	public CategoryValue convertToCategoryValue(CE ce) {
		CategoryValue value = new CategoryValue();
		value.setCode(ce.getCode());
		value.setCodeSystem(ce.getCodeSystem());
		value.setCriteria(ce.getCriteria());
		value.setCodeSystemVersion(ce.getCodeSystemVersion());
		value.setDisplayName(ce.getDisplayName());
		value.setPriority(ce.getPriority());
		// The CE's id becomes the mapping ID and its group becomes the group name; the CE
		// expiration below is stored as the mapping expiration date.
		value.setMappingID(ce.getId());
		value.setGroupName(ce.getGroup());
		XMLGregorianCalendar xmlExpirationDate = ce.getExpirationDate();
		if (xmlExpirationDate != null) {
			Date expirationDate = xmlExpirationDate.toGregorianCalendar().getTime();
			value.setMappingExpirationDate(expirationDate);
		}
		return value;
	}

	/**
	 * Convert valueSetConceptMapping to category value
	 * 
	 * @param valueSetConceptMapping
	 * @return
	 */
	public CategoryValue convertToCategoryValue(JiveValueSetConceptMapping valueSetConceptMapping) {
		// Only four fields are copied; criteria, display name, priority, group name and mapping
		// expiration are left as a new CategoryValue has them.
		CategoryValue value = new CategoryValue();
		value.setCode(valueSetConceptMapping.getValueSetConceptCode());
		value.setCodeSystem(valueSetConceptMapping.getValueSetConceptCodeSystem());
		value.setCodeSystemVersion(valueSetConceptMapping.getValueSetConceptCodeSystemVersion());
		value.setMappingID(valueSetConceptMapping.getJiveValueSetConceptMappingID());
		return value;
	}
}
