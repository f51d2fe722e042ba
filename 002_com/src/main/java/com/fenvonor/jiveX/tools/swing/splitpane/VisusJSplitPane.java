package com.fenvonor.jiveX.tools.swing.splitpane;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.swing.actions.util.InputMapUtils;
import com.fenvonor.jiveX.tools.swing.scaling.UIScalingRVEvent;
import com.fenvonor.jiveX.tools.swing.util.VisusJSplitPaneShownAdapter;
import com.fenvonor.tools.awt.screen.ScreenHelper;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

import javax.swing.JSplitPane;
import javax.swing.UIManager;

/**
 * The Class VisusJSplitPane.
 */
public class VisusJSplitPane extends JSplitPane {

	/**
	 * Each constant carries the resize weight handed to setResizeWeight. With 0 the right or
	 * bottom side takes all extra space, so the left or top keeps its size. With 1 it is the
	 * reverse, and 0.5 splits the extra space evenly.
	 */
	static public enum DividerCorrectionMode {
		KEEP_RATIO(0.5), KEEP_LEFT_TOP_SIZE(0), KEEP_RIGHT_BOTTOM_SIZE(1);

		private DividerCorrectionMode(double weight) {
			this.weight = weight;
		}

		private double weight;

		public double getWeightValue() {
			return weight;
		}

	}

	private static final DividerCorrectionMode DEFAULT_DIVIDER_CORRECTION_MODE = DividerCorrectionMode.KEEP_LEFT_TOP_SIZE;

	private DividerCorrectionMode dividerCorrectionMode = DEFAULT_DIVIDER_CORRECTION_MODE;

	private int defaultDividerSize = 12;
	private boolean refreshOnNextPaint = true;
	private boolean doubleClickToScreenBorderEnabled;

	private int actualDividerSize;

	private boolean skipNextSetDividerLocation = false;

	/**
	 * -1 means no pending location; paint and doLayout apply any other value once and then reset
	 * it to -1.
	 */
	private int nextDividerLocation = -1;

	/**
	 * Gates the int overload of firePropertyChange, so divider moves made while it is false raise
	 * no property change event.
	 */
	private boolean allowFireEvent = true;

	private boolean reAllowFireEvent = false;

	private boolean dividerLocationAutocorrectAllowed;

	/**
	 * Instantiates a new visus j split pane.
	 */
	public VisusJSplitPane() {
		super();
		init();
	}

	/**
	 * Instantiates a new visus j split pane.
	 * 
	 * @param newOrientation
	 *            the new orientation
	 */
	public VisusJSplitPane(int newOrientation) {
		super(newOrientation);
		init();
	}

	/**
	 * Instantiates a new visus j split pane.
	 * 
	 * @param newOrientation
	 *            the new orientation
	 * @param newLeft
	 *            the new left
	 * @param newRight
	 *            the new right
	 */
	public VisusJSplitPane(int newOrientation, Component newLeft,
			Component newRight) {
		super(newOrientation, newLeft, newRight);
		init();
		// Runs after init so that the autocorrect flag and the divider size it reads are already
		// set.
		correctDividerLocation();
		correctDividerSize();
	}

	private transient VisusJSplitPaneShownAdapter shownAdapter;

	/**
	 * Initialise a newly created VisusJSplitPane...
	 */
	private void init() {
		this.shownAdapter = new VisusJSplitPaneShownAdapter(this);
		this.actualDividerSize = defaultDividerSize;
		this.doubleClickToScreenBorderEnabled = false;
		this.dividerLocationAutocorrectAllowed = true;
		// This stays registered until clearRVEventListener is called.
		RVEventManagerAccess.addListener(RVEventGroup.General, scalingListener);
	}

	/**
	 * Sets the divider thickness.
	 * 
	 * @param size
	 *            the new divider thickness
	 */
	public void setDividerThickness(int size) {
		this.defaultDividerSize = size;
		this.actualDividerSize = size;
		correctDividerSize();
	}

	/**
	 * This method corrects the size of the divider to comply with the scalings
	 * again. It is invoked after updates of the Divider-Left- or
	 * Divider-RightComponent.
	 */
	private void correctDividerSize() {
		final float scaling = VisusLafControl.get().getCumulatedScale(this, 2);
		// This writes the global UIManager default, so split panes created later also start with
		// this scaled size.
		UIManager.getDefaults().put(
				"SplitPane.dividerSize",
				(int) ((this.actualDividerSize) * scaling));

		// The cast truncates, e.g. size 12 at scaling 1.25 gives 15, and at 1.3 gives 15 instead
		// of 15.6.
		this.setDividerSize((int) ((this.actualDividerSize) * scaling));
	}

	public void destroy() {
		leftComponent = null;
		rightComponent = null;
	}

	@Override
	public void paint(Graphics g) {
		// Runs on the first paint and again after each scaling event, when the pane has a real
		// size to clamp against.
		if (refreshOnNextPaint) {
			refreshOnNextPaint = false;
			correctDividerLocation();
			correctDividerSize();

			/*
			 * at this place -> take a look for nextDividerLocation
			 */
			if (nextDividerLocation != -1) {
				// Cleared so a pending skip cannot swallow the stored location.
				skipNextSetDividerLocation = false;
				allowFireEvent = false;
				this.setDividerLocation(nextDividerLocation);
				allowFireEvent = true;
				nextDividerLocation = -1;
			}

			// nextDividerLocation is already -1 here, so doLayout does only the plain layout.
			this.doLayout();
		}

		super.paint(g);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// A look-and-feel update reinstalls the input maps, so the F6/F8 bindings are removed
		// again each time.
		InputMapUtils.removeF6F8FromJSplitPane(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JSplitPane#setLeftComponent(java.awt.Component)
	 */
	@Override
	public void setLeftComponent(Component comp) {
		super.setLeftComponent(comp);
		correctDividerSize();
		correctDividerLocation();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JSplitPane#setRightComponent(java.awt.Component)
	 */
	@Override
	public void setRightComponent(Component comp) {
		super.setRightComponent(comp);
		correctDividerSize();
		correctDividerLocation();
	}

	/**
	 * Clamps the divider between the left or top minimum and the size minus the right or bottom
	 * minimum and the divider size. For example, width 500, divider 10, right minimum 100 and
	 * location 450 give 390. While the size is still 0, only the left or top bound applies. An
	 * unset location (-1) is left to the preferred-size placement.
	 */
	public void correctDividerLocation() {
		if (!dividerLocationAutocorrectAllowed) {
			return;
		}

		int pos = this.getDividerLocation();
		if (pos == -1) {
			return;
		}
		int leftMin = 0;
		int rightMin = 0;
		int thisSize;
		Component leftComp = this.getLeftComponent();
		Component rightComp = this.getRightComponent();

		if (this.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
			if (leftComp != null) {
				leftMin = leftComp.getMinimumSize().width;
			}
			if (rightComp != null) {
				rightMin = rightComp.getMinimumSize().width;
			}
			thisSize = this.getSize().width;

		} else {
			if (leftComp != null) {
				leftMin = leftComp.getMinimumSize().height;
			}
			if (rightComp != null) {
				rightMin = rightComp.getMinimumSize().height;
			}
			thisSize = this.getSize().height;

		}

		if (pos < leftMin) {
			pos = leftMin;
		} else if (thisSize > 0 && pos > thisSize - rightMin - this.getDividerSize()) {
			pos = thisSize - rightMin - this.getDividerSize();
		}

		this.setDividerLocation(pos);
	}

	public void invertDividerLocation() {
		// Does nothing until the first refreshing paint has run.
		if (!refreshOnNextPaint) {
			int currentDividerLocation = getDividerLocation();
			setDividerLocation(invertDividerLocation(currentDividerLocation,
					getSize()));
		}
	}

	public int invertDividerLocation(int location, Dimension size) {
		int sizeToMatch;
		if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
			sizeToMatch = size.width;
		} else {
			sizeToMatch = size.height;
		}
		// Mirrors along the split axis, e.g. location 200 in a width of 800 gives 600.
		return Math.abs(location - sizeToMatch);
	}

	public boolean isDoubleClickToScreenBorderEnabled() {
		return doubleClickToScreenBorderEnabled;
	}

	public void setDoubleClickToScreenBorderEnabled(
			boolean doubleClickToScreenBorderEnabled) {
		setDoubleClickToScreenBorderEnabled(doubleClickToScreenBorderEnabled,
				new ScreenHelper());
	}

	public void setDoubleClickToScreenBorderEnabled(
			boolean doubleClickToScreenBorderEnabled, ScreenHelper helper) {
		// Enabled only on multi-monitor systems; the helper parameter lets that check be supplied.
		this.doubleClickToScreenBorderEnabled = doubleClickToScreenBorderEnabled
				&& helper.hasMultipleMonitors();
		shownAdapter
				.setComponent(this.doubleClickToScreenBorderEnabled ? this : null);

	}

	public int getActualDividerSize() {
		return actualDividerSize;
	}

	/**
	 * Takes effect only at the next correctDividerSize call.
	 */
	public void setActualDividerSize(int actualDividerSize) {
		this.actualDividerSize = actualDividerSize;
	}

	public boolean isDividerLocationAutocorrectAllowed() {
		return dividerLocationAutocorrectAllowed;
	}

	public void setDividerLocationAutocorrectAllowed(
			boolean dividerLocationAutocorrectAllowed) {
		this.dividerLocationAutocorrectAllowed = dividerLocationAutocorrectAllowed;
	}

	/**
	 * This Method prevents the Divider-Location to be set when
	 * skipNextSetDividerLocation has previously been set.
	 */
	@Override
	public void setDividerLocation(int location) {
		// One skip consumes exactly one call, including calls from correctDividerLocation, paint
		// and doLayout.
		if (skipNextSetDividerLocation) {
			skipNextSetDividerLocation = false;
			return;
		}

		// An unchanged location returns early, so no property change or relayout follows.
		if (this.getDividerLocation() == location) {
			return;
		}
		super.setDividerLocation(location);
	}

	public void skipNextSetDividerLocation() {
		skipNextSetDividerLocation = true;
	}

	public void setNextDividerLocation(int nextDividerLocation) {
		this.nextDividerLocation = nextDividerLocation;
	}

	public int getUnscaledDividerLocation() {
		int dividerLocation = getDividerLocation();
		float scale = getCumulatedScale();
		// Scale 1.5 turns 300 into 200; a scale of zero or less returns the scaled value
		// unchanged.
		if (scale > 0)
			dividerLocation = (int) (dividerLocation / scale);
		return dividerLocation;
	}

	float getCumulatedScale() {
		return VisusLafControl.get().getCumulatedScale(this, 0);
	}

	/**
	 * Method that is invoked to allow the allowfireEvent Attribute to have true
	 * after the next DoLayout is calld
	 */
	public void setReAllowFireEvent() {
		reAllowFireEvent = true;
	}

	/**
	 * With DoLayout the event is to be fired
	 */
	@Override
	public void doLayout() {

		// While a pending location exists, the first layout pass fires no events.
		if (nextDividerLocation != -1) {
			allowFireEvent = false;
		}

		super.doLayout();

		if (nextDividerLocation != -1) {
			// When setReAllowFireEvent was called, the pending move below does fire its event.
			if (reAllowFireEvent) {
				allowFireEvent = true;
				reAllowFireEvent = false;
			}

			setDividerLocation(nextDividerLocation);
			nextDividerLocation = -1;

			// doLayout the application with both correct
			super.doLayout();

			allowFireEvent = true;
		}
	}

	@Override
	public void firePropertyChange(String propertyName, int oldValue,
			int newValue) {
		// JSplitPane reports dividerLocation through this int overload, so the suppression covers
		// divider moves.
		if (allowFireEvent) {
			super.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	/**
	 * This method does remove the Left- and Right-Components from the
	 * SplitPane.
	 */
	public void removeLeftAndRightComponents() {
		if (leftComponent != null) {
			remove(leftComponent);
		}

		if (rightComponent != null) {
			remove(rightComponent);
		}

		// The fields are also nulled so that getLeftComponent and getRightComponent return null.
		rightComponent = null;
		leftComponent = null;

		revalidate();
		repaint();
	}

	public void refreshOnNextPaint() {
		refreshOnNextPaint = true;
	}

	private transient RVEventListener scalingListener = new RVEventListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event != null && event instanceof UIScalingRVEvent) {
				UIScalingRVEvent uiScalingRVEvent = ((UIScalingRVEvent) event);
				if (uiScalingRVEvent.getType() == UIScalingRVEvent.UIScalingRVEventType.LOCAL_SCALING_CHANGED
						|| uiScalingRVEvent.getType() == UIScalingRVEvent.UIScalingRVEventType.SCALING_CHANGED) {
					// This only marks the pane; the correction happens on its next paint.
					refreshOnNextPaint();
				}
			}
		}

		@Override
		public String getName() {
			return "VisusJSplitPane";
		}
	};

	public DividerCorrectionMode getDividerCorrectionMode() {
		return dividerCorrectionMode;
	}

	public void setDividerCorrectionMode(
			DividerCorrectionMode dividerCorrectionMode) {
		this.dividerCorrectionMode = dividerCorrectionMode;
		setResizeWeight(dividerCorrectionMode.getWeightValue());
	}

	public void clearRVEventListener() {
		RVEventManagerAccess.removeListener(RVEventGroup.General,
				scalingListener);

	}

}
