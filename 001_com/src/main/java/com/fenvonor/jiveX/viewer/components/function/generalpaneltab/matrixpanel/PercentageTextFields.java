/*
 * Holds two right-aligned text fields that show a layout's cell ratios as percentages, one for X
 * and one for Y. Both fields are created from resource keys at construction, and each is backed by
 * a PercentDocument built with length 4. updateFromLayout reads a ratio pair for a workspace,
 * rounds each value, orders the pair by the layout's direction and writes the text. If the
 * calculation fails, both fields are cleared instead.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds.LayoutIndexFinder;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.LayoutIndexCalculationException;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;
import com.fenvonor.tools.util.resource.ResourcePath;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PercentageTextFields {

  /**
   * Display cap: any value at or above this is shown as the integer 100 rather than as a float
   * string.
   */
  protected static final Double MAX_PERCENT = 100d;

  static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.PercentageTextField");

  private JTextField xField;

  private JTextField yField;

  private ResourceActionRegistry resources;

  public PercentageTextFields() {
    resources = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT);
    initFields();
  }

  public void initFields() {
    xField = resources.createTextField("CMD_PERCENT_TEXTFIELD_X");
    xField.setColumns(5);
    xField.setDocument(new PercentDocument(4, xField));
    xField.setHorizontalAlignment(SwingConstants.RIGHT);

    yField = resources.createTextField("CMD_PERCENT_TEXTFIELD_Y");
    yField.setColumns(5);
    yField.setDocument(new PercentDocument(4, yField));
    yField.setHorizontalAlignment(SwingConstants.RIGHT);
  }

  /**
   * For a COLUMN layout the first ratio goes to X and the second to Y; for a ROW layout the pair
   * is swapped. For any other direction no text is set, so the fields keep their previous values
   * but are still repainted.
   */
  void updateFromLayout(int workspace, Layout layout) {
    try {
      LayoutIndexFinder percentCalculator = new LayoutIndexFinder();

      Pair calculatePixels = layout.getCellRatios(workspace);

      if (LayoutDirection.COLUMN == layout.getDirection()) {
        setValues(percentCalculator.roundTo(((Float) calculatePixels.getFirst()).floatValue(), 1, .1f),
                  percentCalculator.roundTo(((Float) calculatePixels.getSecond()).floatValue(), 1, .1f));
      }

      if (LayoutDirection.ROW == layout.getDirection()) {
        setValues(percentCalculator.roundTo(((Float) calculatePixels.getSecond()).floatValue(), 1, .1f),
                  percentCalculator.roundTo(((Float) calculatePixels.getFirst()).floatValue(), 1, .1f));
      }

      xField.repaint();
      yField.repaint();
    } catch (LayoutIndexCalculationException e) {
      LOGGER.debug("Error calculating layout indexes");
      clearFields();
    }
  }

  private void setValues(float percentX, float percentY) {
    xField.setText(formatValue(percentX));
    yField.setText(formatValue(percentY));
  }

  /**
   * Example: 99.95 prints as "99.95", while 100.0 or 104.2 prints as "100". This way the cap never
   * shows a trailing ".0" or a value above 100.
   */
  private String formatValue(Float px) {
    return (px.floatValue() >= MAX_PERCENT) ? String.valueOf(MAX_PERCENT.intValue()) : px.toString();
  }

  void clearFields() {
    xField.setText("");
    yField.setText("");
  }

  /**
   * @return the xField
   */
  public JTextField getXField() {
    return xField;
  }

  public JTextField getYField() {
    return yField;
  }

}
