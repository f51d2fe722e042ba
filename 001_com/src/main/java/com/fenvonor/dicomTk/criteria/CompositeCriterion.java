package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.lang.StringTool;

import java.util.Calendar;
import java.util.UUID;
import java.util.Vector;

/**
 * A composite criterion combines several child criteria with one operator.
 */
public abstract class CompositeCriterion extends BaseCriterion {
	
	/**
	 * The constructor that takes a Vector keeps the caller's instance, so later changes to that
	 * vector show up here.
	 */
	final Vector<Criterion> children;
	
	/**
	 * Creates a composite criterion without any children. To add children, use the method &quot;addChild&quot;.
	 */
	public CompositeCriterion() {
		// Type stays null on this path, so checkChildType accepts any child until a type is set.
		children = new Vector<Criterion>();
	}

	/**
	 * Creates a new composite criterion with the given properties.
	 * @param uid - uuid is an important identification string for this CompositeCriterion.
	 * @param name - name of the new CompositeCriterion.
	 * @param children - children of this CompositeCriterion.
	 */
	public CompositeCriterion(final UUID uid, final String name, final Vector<Criterion> children) {
		super(uid);
		this.name = name;
		this.children = children;
		
		if (children.size() > 0) {
			// The composite takes its type from the first child. An empty vector leaves the type
			// null.
			this.type = children.get(0).getType();
		
			// the type is taken from the first child, make sure that the children have a compatible type 
			for (Criterion child : children) {
				final CriterionType vt = child.getType();
				// HP_SELECTION and HP_SERIES may be mixed. Any other type must match exactly,
				// otherwise IllegalArgumentException is thrown.
				if (this.type == CriterionType.HP_SELECTION || this.type == CriterionType.HP_SERIES) {
					if (!(vt == CriterionType.HP_SELECTION || vt == CriterionType.HP_SERIES))
						throw new IllegalArgumentException("Criterion types are different: " + this.type + " vs. " + vt);
				} else {
					if (this.type != vt)
						throw new IllegalArgumentException("Criterion types are different: " + this.type + " vs. " + vt);
				}
			}
		}
	}

	/**
	 * Adds a new criterion to this criterion.
	 * @param child - new child criterion.
	 * @throws RecursionException - if a criterion depends on itself.
	 * @throws InsufficientTypeException - if the wrong type of criterion has been added (therefore it doesn't fit to the others of the parent criterion).
	 */
	public void addChild(final Criterion child) throws RecursionException, InsufficientTypeException {
		// Equality is by UUID, so adding any criterion with this UUID counts as self-recursion.
		if (this.equals(child)) {
			throw new RecursionException("Recursion error!");
		}
		
		if (child instanceof CompositeCriterion) {
			// Searches the child's whole subtree, so a cycle through an indirect descendant is
			// rejected too.
			if (((CompositeCriterion)child).containsCriterion(this)) {
				throw new RecursionException("Recursion error!");
			}
		}
		
		// Runs after the recursion checks and before the add, so a rejected child never enters the
		// vector.
		checkChildType(child);
		children.add(child);
	}

	private void checkChildType(final Criterion child) throws InsufficientTypeException {
		CriterionType childType = child.getType();
		
		// DEMO_FOLDER and HP_SELECTION composites accept only their own type. HP_SERIES also takes
		// HP_SELECTION. A null or any other type accepts every child.
		if (this.type == CriterionType.DEMO_FOLDER || this.type == CriterionType.HP_SELECTION) {
			if (this.type != childType)
				throw new InsufficientTypeException("Criterion type does not match type of composite criterion: " + childType + " vs. " + this.type);
		} 
		else if (this.type == CriterionType.HP_SERIES) {
			if (childType != CriterionType.HP_SERIES && childType != CriterionType.HP_SELECTION)
				throw new InsufficientTypeException("Criterion type does not match type of composite criterion: " + childType + " vs. " + this.type);
		}
	}

	/**
	 * Checks if the composite criterion contains the given child.
	 * @param child - child to check for.
	 * @return true, if this instance contains <b><em>child</em></b>.
	 */
	public boolean containsCriterion(final Criterion child) {
		// Depth-first search by equals, that is, by UUID.
		for (Criterion crit : children) {
			if (crit.equals(child)) {
				return true;
			}
			if (crit instanceof CompositeCriterion) {
				if (((CompositeCriterion)crit).containsCriterion(child)) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns the latest of this criterion's own date (the current time if none is set) and the dates of its children.
	 * @return - Last modification date.
	 */
	@Override
	public Calendar getDate() {
		Calendar result = super.getDate();
		// With no own date, the search starts from the current time, so only child dates later
		// than now are returned.
		if (result == null) result = Calendar.getInstance();

		for (Criterion crit : children) 
			if (result.before(crit.getDate())) {
				result = crit.getDate();
			}
		
		return result;
	}

	/**
	 * Checks if at least one child criterion is selected.
	 * @return true, if at least one child criterion is selected.
	 */
	@Override
	public boolean isSelected() {
		// True if this criterion or any child is selected.
		boolean result = super.isSelected();
		
		for (Criterion crit : children) 
			if (crit.isSelected()) {
				result = true;
			}
		
		return result;
	}

	/**
	 * Checks if all of the child criteria are editable.
	 * @return true, if all child criteria are editable.
	 */
	@Override
	public boolean isEditable() {
		// Combines its own flag with every child's flag. An empty composite returns only its own
		// flag.
		boolean result = super.isEditable();
		
		for (Criterion crit : children) 
			if (crit.isEditable() == false) {
				result = false;
			}
		
		return result;
	}

	/**
	 * Checks if the criterion is visible (at least one child is visible).
	 * @return true, if this is visible.
	 */
	@Override
	public boolean isVisible() {
		boolean result = super.isVisible();
		
		for (Criterion crit : children) 
			if (crit.isVisible()) result = true;
		
		return result;
	}

    /**
     * Returns the vector of criteria inside the composite criterion.
     * @return A vector of criteria, which form the composite criterion.
     */
	@Override
	public Vector<Criterion> getCriteria() {
		// Returns the live vector, not a copy. Adding through it skips the recursion and type
		// checks in addChild.
		return this.children;
	}

	@Override
	public Vector<Object> getValues(final String key) {
		Vector<Object> vec = new Vector<Object>();
		for (Criterion crit : this.children) {
			vec.addAll(crit.getValues(key));
		}
				
		return vec;
	}
	
	@Override
	public String getElement(final int level) {
		final String placeHolder = StringTool.dupeString(level, "    ", null);
		StringBuilder sb = new StringBuilder();
		
		sb.append(placeHolder + "composite criterion - op='" + this.operation.getName() + "', name='" + this.name + "', type='" + this.type + "', uid='" + this.uid + "'\n");
		sb.append(placeHolder + "[\n");
		if (!this.children.isEmpty()) {
			// The first child has no leading blank line. Each later child is preceded by one.
			sb.append(this.children.get(0).getElement(level + 1) + "\n");
			for (int i = 1; i < this.children.size(); i++) {
		    	sb.append("\n" + this.children.get(i).getElement(level + 1) + "\n");
		    }
		}
		sb.append(placeHolder + "]");
		
		return sb.toString(); 
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("[");
		if (!this.children.isEmpty()) {
			sb.append(this.children.get(0).toString());
			for (int i = 1; i < this.children.size(); i++) {
				// Children are joined by the operator name, so three children give [c1 op c2 op
				// c3].
				sb.append(" " + this.operation.getName() + " ");
				sb.append(this.children.get(i).toString());
			}
		}
		sb.append("]");
		
		return sb.toString();
	}

	@Override
	public boolean hasValue(final String val) {
		// An empty composite returns false.
		for (Criterion crit : this.children) {
			if (crit.hasValue(val)) {
				return true;
			}
		}
				
		return false;
	}
	
}
