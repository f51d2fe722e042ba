/*
 * Matrix field panel for series layouts: it keeps the column and row fields in step with the
 * current layout and turns panel input into a new row or column layout. One listener, registered
 * on the VB_Focus and General groups, refreshes the fields when a viewport gains focus and on
 * layout events. commitLayout builds a layout from the panel and dispatches it when it differs
 * from the current one, then adjusts the series multi-function button's selection. The fields show
 * counts only for read-only layouts and are blank otherwise.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.factories.ViewFactory2;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixCommandNames;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.events.core.types.FocusEvent2;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
import com.fenvonor.jiveX.viewer.model.layouts.RowLayout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;

import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.JTextField;

public class SeriesMatrixFieldPanel extends MatrixFieldPanel {

  /**
   * Each event starts from the manager's current layout. A LayoutEvent that carries a layout
   * overrides it, while one without a layout falls back to the current layout. Focus events count
   * only when they are a gain sourced from an ImageViewportModel.
   */
  private final NamedPropertyListener listener = new NamedPropertyListener() {

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
      Layout layout = ViewingSectionLayoutManager.getInstance().getCurrentLayout();

      if (evt instanceof FocusEvent2) {
        final FocusEvent2 fev = ((FocusEvent2) evt);
        if ((FocusEvent2.FocusEventType.FOCUS_GAINED == fev.getType()
                        || FocusEvent2.FocusEventType.FOCUS_GAINED_NOIMAGE == fev.getType())
                  && fev.getSource() instanceof ImageViewportModel) {
          // updates the fields //
          showLayoutValues(layout);
        }
      } else if (evt instanceof LayoutEvent) {
        final LayoutEvent lEvent = (LayoutEvent) evt;

        if (lEvent.getLayout() != null) {
          layout = lEvent.getLayout();
        }

        showLayoutValues(layout);
      }
    }

    @Override
    public String getName() {
      return "SeriesMatrixTextField";
    }
  };

  public SeriesMatrixFieldPanel(GeneralPanelModel context) {
    super(context);
    setViewType(ViewFactory2.ViewType.SERIES_MATRIX);
    setComponentType(ViewFactory2.ViewType.SERIES_MATRIX);
    initComponents();

    EventRegistry.register(RVEventGroup.VB_Focus, listener);
    EventRegistry.register(RVEventGroup.General, listener);
  }

  @Override
  void commitLayout() {
    // When isCommitEnabled refuses, no layout is built or dispatched and the button selection is
    // left untouched.
    if (!isCommitEnabled(this)) {
      return;
    }

    final MatrixLayout newLayout = createLayout();

    ViewingSectionLayoutManager layouts = getLayouts();
    Layout layout = layouts.getCurrentLayout();

    // With no current layout, or with one equal to the newly built layout, nothing is dispatched
    // and the selection stays as it is.
    if (layout == null || layout.equals(newLayout)) {
      return;
    }

    final List<Layout> layouts2 = layouts.getLayouts();

    // The key is the command name the multi-function button uses to identify an entry for this
    // layout.
    final String key = layoutKey(newLayout);

    publishLayout(newLayout);

    // The button selects the matching entry only when the manager already holds an equal layout
    // and the button has a command for its key. In every other case the selection is cleared, so
    // no unrelated entry stays selected.
    if (layouts2.contains(newLayout)) {
      if (seriesPanel.getMultiFunctionButton().containsCommand(key)) {
        seriesPanel.getMultiFunctionButton().selectCommand(key);
      } else {
        seriesPanel.getMultiFunctionButton().clearSelection();
      }
    } else {
      seriesPanel.getMultiFunctionButton().clearSelection();
    }
  }

  /**
   * Layouts that are not read-only blank both fields. A read-only layout with 2 columns and 3 rows
   * shows "2" and "3".
   */
  void showLayoutValues(Layout layout) {
    if (!layout.isReadOnly()) {
      getColumnsField().setText(""); //$NON-NLS-1$
      getRowsField().setText(""); //$NON-NLS-1$
      return;
    }

    final int c = layout.getColumnCount();
    getColumnsField().setText(Integer.toString(c));

    final int r = layout.getRowCount();
    getRowsField().setText(Integer.toString(r));

  }

  /**
   * Row mode in the viewer config yields a RowLayout, otherwise a ColumnLayout; both are built
   * from the viewer context and the default layout.
   */
  protected MatrixLayout createLayout() {
    if (isSeriesEnabled()) {
      return new RowLayout(getViewerContext(), getDefaultLayout(), true);
    }

    return new ColumnLayout(getViewerContext(), getDefaultLayout(), true);
  }

  protected boolean isSeriesEnabled() {
    return seriesPanel.getViewerConfig().isRowMode();
  }

  protected ViewingSectionLayoutManager getLayouts() {
    return ViewingSectionLayoutManager.getInstance();
  }

  protected String layoutKey(Layout layout) {
    return MatrixCommandNames.toCommandName(layout);
  }

  protected void publishLayout(Layout layout) {
    EventRegistry.dispatch(new LayoutEvent(layout));
  }

  /* (non-Javadoc)
   * @see com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel.MatrixFieldPanel#refreshColumnField()
   */
  @Override
  void refreshColumnField() {
    // Unlike showLayoutValues, this reads the current layout itself and clears the field when
    // there is none.
    Layout layout = ViewingSectionLayoutManager.getInstance().getCurrentLayout();

    if (layout != null && layout.isReadOnly()) {
      final int c = layout.getColumnCount();
      getColumnsField().setText(Integer.toString(c));
    } else {
      getColumnsField().setText("");
    }
  }

  /* (non-Javadoc)
   * @see com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel.MatrixFieldPanel#refreshRowField()
   */
  @Override
  void refreshRowField() {
    Layout layout = ViewingSectionLayoutManager.getInstance().getCurrentLayout();

    // With no current layout the row field is cleared.
    if (layout != null && layout.isReadOnly()) {
      final int r = layout.getRowCount();
      getRowsField().setText(Integer.toString(r));
    } else {
      getRowsField().setText("");
    }
  }

  /* (non-Javadoc)
   * @see com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel.MatrixFieldPanel#canEdit(javax.swing.JTextField)
   */
  @Override
  boolean canEdit(JTextField field) {
    return !isEditable(field);
  }
}
