/*
 * Wraps another AbstractLayout and forwards the cell tree, name, counts, ratios, direction,
 * refresh and lock calls to it, while subclasses add only a type name. Inherited methods such as
 * createXML, isValid and getCellRatios run here but read the inner layout's data through the
 * forwarded getters. Highlighting and the shortcut and auto-fit setters are not forwarded and act
 * on the decorator's own fields.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

import java.util.List;

public abstract class LayoutDecorator extends AbstractLayout {

	private AbstractLayout inner;

	public LayoutDecorator(AbstractLayout inner) {
		this.inner = inner;
	}

	public abstract Object getTypeName();

	@Override
	public List<LayoutCell> getCells() {
		return this.inner.getCells();
	}

	@Override
	public String getName() {
		return this.inner.getName();
	}

	@Override
	public ViewTarget getViewTarget() {
		return this.inner.getViewTarget();
	}

	@Override
	public boolean isAutoFitMonitor() {
		return this.inner.isAutoFitMonitor();
	}

	@Override
	public String getShortcut() {
		return this.inner.getShortcut();
	}

	@Override
	public int getCellCount() {
		return this.inner.getCellCount();
	}

	@Override
	public float getCellRatio(int index) {
		return this.inner.getCellRatio(index);
	}

	@Override
	public float getCellRatio(int index, int subIndex) {
		return this.inner.getCellRatio(index, subIndex);
	}

	@Override
	public int getMajorCount() {
		return this.inner.getMajorCount();
	}

	@Override
	public int getMinorCount(int index) {
		return this.inner.getMinorCount(index);
	}

	@Override
	public LayoutDirection getDirection() {
		return this.inner.getDirection();
	}

	@Override
	public void refresh() {
		this.inner.refresh();
	}

	@Override
	public boolean isReadOnly() {
		return this.inner.isReadOnly();
	}

	@Override
	public boolean isCustom() {
		return this.inner.isCustom();
	}
	
	@Override
	public void setLocked(boolean locked) {
		this.inner.setLocked(locked);
	}
	
	@Override
	public Layout getUnderlying() {
		// Delegates instead of returning the inner layout, so stacked decorators resolve to the
		// innermost layout's answer, which for a MatrixLayout is itself.
		return this.inner.getUnderlying();
	}

}
