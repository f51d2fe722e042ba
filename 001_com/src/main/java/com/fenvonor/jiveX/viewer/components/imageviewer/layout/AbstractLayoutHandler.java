/*
 * Base for layout handlers that fit a Layout to the monitors around a component and keep a current
 * layout for getLayout. The constructor asks ScreenFitterFactory for a LayoutScreenFitter suited
 * to the component, and fit hands that fitter the layout together with the monitor list from
 * getMonitors. refresh does nothing here.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout;

import com.fenvonor.jiveX.viewer.components.imageviewer.layout.autofitlayout.LayoutNotFittableException;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenHelper;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.util.List;

public abstract class AbstractLayoutHandler implements LayoutHandler {

	/**
	 * Margin given to ScreenHelper when it collects the monitors for the component.
	 */
	private static final int DEFAULT_MARGIN = 10;
	protected static final Logger layoutLogger = LoggerFactory.getInstance("jx.vb.layoutLogger");

	private Layout layout;
	private LayoutScreenFitter fitter;
	private ScreenHelper screen;
	private Component component;

	public AbstractLayoutHandler(Component _component, ScreenHelper _screen) {
		setComponent(_component);
		screen = _screen;
		// The fitter is built from this constructor's component. setComponent later does not
		// rebuild it, while getMonitors reads the current component.
		fitter = ScreenFitterFactory.createFitter(_component);
	}

	/**
	 * Fit the layout to screen bounds.
	 *
	 * @return fitted Layout
	 *
	 * @see LayoutHandler#fit(Layout)
	 */
	@Override
	public Layout fit(Layout _layout) {

		if(_layout == null)	{
			return null;
		}

		Layout fittedLayout = _layout;

		// When the fitter rejects the layout, the exception is only logged and the input layout is
		// returned as it came.
		try {
			fittedLayout = fitter.fit(_layout, getMonitors());
		} catch (LayoutNotFittableException e) {
			layoutLogger.debug("This layout is not valid for fitting to screen bounds. Only Column layouts with more than one ViewingSection can be fitted.\n" + _layout);
		}

		return fittedLayout;
	}

	@Override
	public Layout getLayout() {
		return layout;
	}

	@Override
	public void refresh() {
		// do nothing
	}

	protected List<Monitor> getMonitors() {
		return screen.getSortedMonitorsForComponent(getComponent(), DEFAULT_MARGIN);
	}

	/**
	 * Stores the layout that getLayout returns, which stays null until this is called.
	 */
	public void setLayout2(Layout _layout) {
		layout = _layout;
	}

	public LayoutScreenFitter getFitter() {
		return fitter;
	}

	public void setFitter(LayoutScreenFitter _fitter) {
		fitter = _fitter;
	}

	public ScreenHelper getScreen() {
		return screen;
	}

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component _component) {
		component = _component;
	}

}
