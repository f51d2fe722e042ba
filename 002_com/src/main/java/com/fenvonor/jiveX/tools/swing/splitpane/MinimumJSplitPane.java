package com.fenvonor.jiveX.tools.swing.splitpane;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Reduces the shrinking of the {@linkplain #getLeftComponent() left component} defined by the divider location. Only the
 * {@linkplain #getRightComponent() right component} ist shrinking.
 * <p>
 * Once {@link #getLeftComponent()} has a minimum width, {@link #getRightComponent()} shrink to near zero. When
 * {@link #getRightComponent()} has its largest width then {@link #getLeftComponent()} has its minimumWidth. <br>
 * The divider location autocorrection is deactivated.
 */
@SuppressWarnings("serial")
public class MinimumJSplitPane extends VisusJSplitPane {
	private static final int MINIMUM_SIZE = 10;
	/**
	 * The left component's width or height at the time it is set. This is 0 if it was never laid
	 * out, and then MINIMUM_SIZE is used.
	 */
	private int initialDividerLocation;

	public MinimumJSplitPane(int orientation) {
		super(orientation);
		setDividerLocationAutocorrectAllowed(false);
	}

	/**
	 * Sets the top (aka left) component of the split pane. The component displayed in this splitpane.
	 * 
	 * @param comp
	 */
	@Override
	public void setTopComponent(Component comp) {
		setLeftComponent(comp);
	}

	/**
	 * Sets the bottom (aka {@link #setRightComponent(Component) right}) component of the split pane. The component
	 * displayed in this splitpane.
	 * 
	 * @param comp
	 */
	@Override
	public void setBottomComponent(Component comp) {
		setRightComponent(comp);
	}

	@Override
	public void setRightComponent(Component comp) {
		// Null is ignored, so a component cannot be removed this way.
		if (comp == null) {
			return;
		}
		// Along the split axis the minimum becomes MINIMUM_SIZE so the divider can shrink the
		// component to 10 px. The other axis keeps the component's own minimum.
		correctMinimumSize(comp);
		super.setRightComponent(comp);
		// Preferred sizes are only recomputed once both components are set.
		correctPreferredSizeOfComponents();
	}

	@Override
	public void setLeftComponent(Component comp) {
		if (comp == null) {
			return;
		}
		// Read before correctMinimumSize and before the super call, which may change the
		// component.
		initialDividerLocation = orientation == HORIZONTAL_SPLIT ? comp.getWidth() : comp.getHeight();
		correctMinimumSize(comp);
		super.setLeftComponent(comp);
		correctPreferredSizeOfComponents();
	}

	void correctMinimumSize(Component comp) {
		Dimension minSize = comp.getMinimumSize();
		int minWidth;
		int minHeight;
		switch (orientation) {
		case VERTICAL_SPLIT:
			minWidth = minSize.width;
			minHeight = MINIMUM_SIZE;
			break;
		case HORIZONTAL_SPLIT:
			minWidth = MINIMUM_SIZE;
			minHeight = minSize.height;
			break;
		default:
			throw new IllegalArgumentException();
		}
		comp.setMinimumSize(new Dimension(minWidth, minHeight));
	}

	private void correctPreferredSizeOfComponents() {
		if (leftComponent == null) {
			return;
		}
		if (rightComponent == null) {
			return;
		}
		switch (orientation) {
		case VERTICAL_SPLIT:
			correctPreferredSizeOfComponentsVertical();
			break;
		case HORIZONTAL_SPLIT:
			correctPreferredSizeOfComponentsHorizontal();
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	private void correctPreferredSizeOfComponentsHorizontal() {
		int widthTotal = getWidth();
		if (widthTotal <= 0) {
			return;
		}
		int widthLeft;
		int widthRight;
		// Example: width 400, divider 5, initialDividerLocation 395 gives right 0, so right
		// becomes 10 and left 385.
		widthLeft = initialDividerLocation > MINIMUM_SIZE ? initialDividerLocation : MINIMUM_SIZE;
		widthRight = widthTotal - widthLeft - dividerSize;
		if (widthRight < MINIMUM_SIZE) {
			widthRight = MINIMUM_SIZE;
			widthLeft = widthTotal - dividerSize - MINIMUM_SIZE;
		}

		// The cross axis keeps the components' current sizes.
		int heightLeft = leftComponent.getHeight();
		int heightRight = rightComponent.getHeight();

		leftComponent.setPreferredSize(new Dimension(widthLeft, heightLeft));
		rightComponent.setPreferredSize(new Dimension(widthRight, heightRight));
	}

	private void correctPreferredSizeOfComponentsVertical() {
		int heightTotal = getHeight();
		if (heightTotal <= 0) {
			return;
		}
		int heightTop;
		int heightBottom;
		heightTop = initialDividerLocation > MINIMUM_SIZE ? initialDividerLocation : MINIMUM_SIZE;
		heightBottom = heightTotal - heightTop - dividerSize;
		if (heightBottom < MINIMUM_SIZE) {
			heightBottom = MINIMUM_SIZE;
			heightTop = heightTotal - dividerSize - MINIMUM_SIZE;
		}

		int widthTop = leftComponent.getWidth();
		int widthBottom = rightComponent.getWidth();

		leftComponent.setPreferredSize(new Dimension(widthTop, heightTop));
		rightComponent.setPreferredSize(new Dimension(widthBottom, heightBottom));
	}

}
