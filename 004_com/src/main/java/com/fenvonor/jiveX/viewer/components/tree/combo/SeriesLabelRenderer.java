package com.fenvonor.jiveX.viewer.components.tree.combo;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.util.replace.PlaceholderReplacer;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.TreeColorPalette;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list cell renderer for {@link Study} model.
 */
public class SeriesLabelRenderer extends JLabel implements ListCellRenderer<Study> {
	
	private DefaultListCellRenderer 	 	defaultRenderer = null;
	private transient TreeColorPalette 	colorModel      = null;
	
  private final static String HTML_PREFIX    = "<html><span style=\"white-space:nowrap;\">";
  private final static String HTML_SUFFIX    = "</span></html>";
  /**
   * The markers !!! and ??? become < and > only in buildLabel, after entity conversion, so the
   * bold tags are not escaped. The first %s receives the 1-based grouping index and the second the
   * joined series descriptions.
   */
  private final static String LABEL_FORMAT   = "!!!b???%s.!!!/b??? ${0008;0020} !!!b???%s | ${0008;1030}!!!/b??? (${0010;0010}, *${0010;0030})";
  
  /**
   * Creates a new SeriesLabelRenderer object.
   * 
   * @param colorModel a color model for pretty colorizing.
   */
  public SeriesLabelRenderer(TreeColorPalette colorModel) {
    super();
    
    this.colorModel = Objects.requireNonNull(colorModel, "TreeColorModel reference may not be null");
    defaultRenderer = new DefaultListCellRenderer();
  }

  /**
   * Returns a custom renderer for study data.
   * 
   * @param list list in which study data is rendered.
   * @param obj object to render.
   * @param idx index of object in list.
   * @param isSel true, if rendered object is selected.
   * @param ch true, if rendered object has focus.
   */
  @Override
  public Component getListCellRendererComponent(JList<? extends Study> list, Study obj, int idx, boolean isSel, boolean ch) {
    // Render empty default element without study or data model
    if(obj == null || obj.getDataModel() == null)
      return defaultRenderer.getListCellRendererComponent(list, "", idx, isSel, ch);

    Component c = defaultRenderer.getListCellRendererComponent(list, buildLabel(obj), idx, isSel, ch);
    // The background colour is chosen by the study's index in its grouping. The foreground is
    // always computed against white, whatever the background.
    c.setBackground(colorModel.getColor(obj.getGrouping().indexOf(obj)));
    c.setForeground(Palette.applyBrightness(Color.WHITE));
    return c;
  }

  /**
   * Builds a label for a study composed of its grouping index, the replaced DICOM
   * placeholders and the list of its series descriptions.
   * 
   * @param obj object to render.
   * @return the element label.
   */
  private String buildLabel(Study obj) {
    StringBuilder 		sb  = new StringBuilder();
    sb.append(HTML_PREFIX);
    // The order is fixed: placeholders are replaced from the data model's DICOM object, the result
    // is entity-converted, and only then are the %s arguments inserted.
    sb.append(String.format(StringTool.convertToHTMLAllEntities(PlaceholderReplacer.replace(LABEL_FORMAT, obj.getDataModel().dicomObject, false)), String.valueOf(obj.getGrouping().indexOf(obj) + 1), joinUniqueTexts(obj)));
    sb.append(HTML_SUFFIX);
    
    // The markers are turned into tag brackets last, after all escaping.
    return sb.toString().replace("!!!", "<").replace("???", ">");
  }

   /**
   * Creates a list of all series description text lines. Each description is reported only once:
   * E.g. for 4 series with the description "LWS" and 6 series with description "BWS" we will report
   * "LWS, BWS".
   * 
   * @param s the study to render.
   * @return the text concatenation of all different series names.
   */
  private String joinUniqueTexts(Study s) {
    List<String> lst = new ArrayList<>();
    for(int i=0;i<s.getNumberOfSeries();i++) {
      Series  se = s.getSeries(i);
      String  tx = se.first().seriesDescription;
      // Each description is kept once, in first-seen order. For example, LWS, LWS, BWS, LWS gives
      // "LWS, BWS".
      if (!lst.contains(tx)) {
        lst.add(tx);
      }
    }
    return String.join(", ", lst);
  }
}
