/*
 * Wraps another AbstractLayout and forwards the layout getters and setters to it, so the decorator
 * reports the wrapped layout's cells, name, ratios and counts. Inherited logic such as createXML
 * and isValid runs in this class but reaches the data through the forwarded getters. Subclasses
 * add only a decorator name.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

import java.util.List;

public abstract class LayoutDecorator extends AbstractLayout {

	private AbstractLayout wrapped;
	
	public LayoutDecorator(AbstractLayout layout) {
		this.wrapped = layout;
	}
	
	/**
	 * Identifies the kind of decorator, and subclasses return a fixed value.
	 */
	public abstract Object getDecoratorName();
	
	@Override
	public List<LayoutCell> getCells() {
		return wrapped.getCells();
	}

	@Override
	public String getName() {
		return wrapped.getName();
	}

	@Override
	public LayoutGroup getGroup() {
		return wrapped.getGroup();
	}

	@Override
	public boolean isAutoFitMonitor() {
		return wrapped.isAutoFitMonitor();
	}
	
	@Override
	public String getShortcut(){
		return wrapped.getShortcut();
	}

	@Override
	public int getCellCount() {
		return wrapped.getCellCount();
	}

	@Override
	public float getColumnRatio(int column) {
		return wrapped.getColumnRatio(column);
	}

	@Override
	public float getCellRatio(int column, int row) {
		return wrapped.getCellRatio(column, row);
	}

	@Override
	public int getColumnCount() {
		return wrapped.getColumnCount();
	}

	@Override
	public int getRowCount(int parentCell) {
		return wrapped.getRowCount(parentCell);
	}

	@Override
	public LayoutOrientation getOrientation() {
		return wrapped.getOrientation();
	}

	@Override
	public void normalize() {
		wrapped.normalize();
	}

	@Override
	public boolean isFixed() {
		return wrapped.isFixed();
	}

	@Override
	public boolean isCustom() {
		return wrapped.isCustom();
	}

	@Override
	public void setAutoFitMonitor(boolean autoFitMonitor) {
		wrapped.setAutoFitMonitor(autoFitMonitor);
	}

	/**
	 * Delegates instead of returning wrapped, so nested decorators unwrap down to the innermost
	 * layout.
	 */
	@Override
	public Layout2 unwrap() {
		return wrapped.unwrap();
	}

	
	
}// end class LayoutDecorator
