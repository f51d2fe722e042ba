package com.fenvonor.jiveX.tools.swing.text.autocomplete;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple AutoCompleteProvider that gets the proposals from a list
 */
public class VisusListAutoCompleteProvider implements VisusAutoCompleteProvider {

    /** Mode, that indicates that all entries are tested if they start with the given term */
    public static final int MODE_STARTS_WITH = 0;

    /** Mode, that indicates that all entries are tested if they contain the given term */
    public static final int MODE_CONTAINS = 1;

    private final List list;
    private int mode;

    /**
     * Constructor
     * @param list with result objects
     * */
    public VisusListAutoCompleteProvider(List list) {
	this(list, MODE_STARTS_WITH);
    }

    /**
     * Constructor
     * @param list with result objects
     * @param mode representing a certain behavior
     */
    public VisusListAutoCompleteProvider(List list, int mode) {
		super();

		// A null list is rejected here. Elements must be non-null too, since toString is called on
		// each.
		if (list == null) {
			throw new IllegalArgumentException("The proposal list cannot be null.");
		}
		this.list = list;
		this.mode = mode;
	}

    /**
     * Gets a list of proposals for the given input.
     * There will not be more than "maxResult" proposals returned.
     *
     * @param input the given input
     * @param maxResults the maximum of results
     * @return list of maximum "maxResult" String objects
     */
    @Override
    public List getProposals(final String input, final int maxResults) {
		List proposals = new ArrayList();
		// A limit of zero or less means no limit. Example: -1 allows up to list.size() results.
		int maxResult = maxResults > 0 ? maxResults : list.size();
		/*
		 * Let's look for proposals that match the entered string. When we have
		 * found enough proposals (maxResult), we return these.
		 */
		if (input != null && input.length() > 0) {
			// Matching ignores case through default-locale toLowerCase, while the results keep
			// their original case. Example: "be" matches "Berlin".
			String ownInput = input.toLowerCase();
			// The scan stops once the limit is reached, and results keep the list order.
			for (int i = 0; i < list.size() && maxResult > 0; i++) {
				/* When the element starts with the input, add the element */
				if (mode == MODE_STARTS_WITH) {
					if (list.get(i).toString().toLowerCase().startsWith(ownInput)) {
						maxResult--;
						proposals.add(list.get(i).toString());
					}
				}
				/* When the element contains the input */
				else {
					if (list.get(i).toString().toLowerCase().contains(ownInput)) {
						maxResult--;
						proposals.add(list.get(i).toString());
					}
				}
			}
		}
		return proposals;
	}

	/**
	 * An implementation of that method is not necessary here
	 */
	@Override
	public void selectionCallBack(Object selectedValue, int selectedIndex) {
		// not relevant
	}
}
