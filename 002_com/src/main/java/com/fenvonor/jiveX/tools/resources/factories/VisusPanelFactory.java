/*
 * Builds Swing panels whose titles come from resource keys: the new* methods and createComponent
 * pass a configuration to createPanel, which checks that the key has a name resource, constructs
 * the matching panel type and then hands it to configureComponent. configureComponent tags the
 * panel with a GUI test ID and copies the key's name into a TitledBorder or a
 * VisusCollapsiblePanel title. Unknown configurations yield null instead of a panel.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.VisusJExpandablePanel;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.custom.VisusCollapsiblePanel;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.Resources;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/** The Factory which creates panels in UI.
  *
 */
public class VisusPanelFactory
        implements VisusComponentFactory {

  private ModelViewAccess modelViewAccess;

  public VisusPanelFactory(final ModelViewAccess modelViewAccess) {
    this.modelViewAccess = modelViewAccess;
  }

  /**
   * Create panel according to the given configuration.
   *
   * @param configuration
   *          configuration for panel creation
   * @param resourceKey
   *          Key in resources where to get title (if title supported)
   * @param layout
   *          Layout of panel
   * @param content
   *          Content if panel should have some.
   * @return Newly created panel or {@code null} if given configuration can not
   *         be handled here.
   */

  private JPanel createPanel(final String resourceKey, final ComponentConfiguration configuration, final LayoutManager layout,
      final JComponent content) {

    JPanel panel;
    switch (configuration) {
      case PANEL_TITLEDBORDER:
        // The key is checked before construction, so a missing name resource throws
        // NoSuchElementException and no panel is built.
        checkResources(resourceKey, modelViewAccess.getResourceInterface());
        panel = new JPanel(layout);
        // The title text comes from modelViewAccess here; configureComponent later replaces it
        // with the name from the resources if this border is a TitledBorder.
        final Border titledBorder = CezanneBorderFactory.createTitledBorder(modelViewAccess.getResourceString(resourceKey));
        panel.setBorder(titledBorder);
        break;
      case PANEL_VISUSCOLLAPSIBLE:
        checkResources(resourceKey, modelViewAccess.getResourceInterface());
        panel = new VisusCollapsiblePanel(resourceKey, content);
        break;
      case PANEL_EXPANDABLE:
        checkResources(resourceKey, modelViewAccess.getResourceInterface());
        panel = new VisusJExpandablePanel(true, modelViewAccess.createLabel(resourceKey), content, false);
        break;
      default:
        panel = null;
        break;
    }
    // Null only for configurations without a case above, and such a null is returned without
    // configuration.
    if (panel != null) {
      final ComponentFactoryResources factoryResources = new ComponentFactoryResources(resourceKey, modelViewAccess.getResourceInterface(), null);
      configureComponent(panel, configuration, factoryResources);
    }
    return panel;
  }

  /**
   * Unlike the other new* methods, this one does no resource check, sets no test ID and sets no
   * title.
   */
  public JPanel newPanel(final LayoutManager layout) {
    return new JPanel(layout);
  }

  public JPanel newTitledBorderPanel(final String resourceKey, final LayoutManager layout) throws NoSuchElementException {
    return createPanel(resourceKey, ComponentConfiguration.PANEL_TITLEDBORDER, layout, null);
  }

  public JPanel newVisusCollapsiblePanel(final String resourceKey, final JComponent content) {
    return createPanel(resourceKey, ComponentConfiguration.PANEL_VISUSCOLLAPSIBLE, null, content);
  }

  public JPanel newExpandablePanel(final String resourceKey, final JComponent content) {
    return createPanel(resourceKey, ComponentConfiguration.PANEL_EXPANDABLE, null, content);
  }

  /**
   * For key "X" the message reads "No border resources found for key X(searched for X.NAME)".
   */
  private void checkResources(final String resourceKey, final Resources resources) throws NoSuchElementException {
    if (!resources.containsName(resourceKey)) {
      StringBuilder sb = new StringBuilder();
      sb.append("No border resources found for key ").append(resourceKey);
      sb.append("(searched for ").append(resourceKey).append(".NAME").append(")");
      throw new NoSuchElementException(sb.toString());
    }
  }

  private void updateTitle(final TitledBorder titledBorder, final String resourceKey, final Resources resources) {
    final String title = resources.getName(resourceKey);
    // A missing name becomes an empty title rather than null.
    if (title == null) {
      titledBorder.setTitle("");
    } else {
      titledBorder.setTitle(title);
    }
  }

  /**
   * Configures all elements according to the given configuration map.
   *
   * @param component
   *          Panel to be configured (all modes)
   * @param configuration
   *          for component, that ist only important for some modes
   * @param factoryResources
   *          additional options
   */
  @Override
  public void configureComponent(final Component component, final ComponentConfiguration configuration,
      final ComponentFactoryResources factoryResources) {

    // Components that are not panels are ignored without error, so callers may pass any component.
    if (!(component instanceof JPanel)) {
      return;
    }

    final JPanel panel = (JPanel) component;

    GuiTestID.setComponentID(panel, factoryResources.resourceKey);

    final Border border = panel.getBorder();
    // Skipped for a null key, while the test ID above is still set with that null key.
    if (factoryResources.resourceKey != null) {
      if (border instanceof TitledBorder) {
        TitledBorder titledBorder = (TitledBorder) border;
        updateTitle(titledBorder, factoryResources.resourceKey, factoryResources.resources);
      }
    }

    // This check is independent of the border check, so both can apply if a collapsible panel
    // carries a TitledBorder.
    if ((factoryResources.resourceKey != null) && (panel instanceof VisusCollapsiblePanel)) {
      final String title = factoryResources.resources.getName(factoryResources.resourceKey);
      final VisusCollapsiblePanel collPanel = (VisusCollapsiblePanel) panel;
      if (title == null) {
        collPanel.setTitle("");
      } else {
        collPanel.setTitle(title);
      }
    }

  }

  @Override
  public JComponent createComponent(final String resourceKey, final VisusAction action, final ComponentConfiguration configuration,
      final Object factoryResources) {
    JPanel panel = null;
    // factoryResources is cast by configuration: a LayoutManager for titled panels, the content
    // JComponent for collapsible ones; an object of another type throws ClassCastException.
    switch (configuration) {
      case PANEL_TITLEDBORDER:
        panel = createPanel(resourceKey, configuration, (LayoutManager) factoryResources, null);
        break;
      case PANEL_VISUSCOLLAPSIBLE:
        panel = createPanel(resourceKey, configuration, null, (JComponent) factoryResources);
        break;
      // PANEL_EXPANDABLE and every other configuration return null here, although createPanel can
      // build expandable panels.
      default:
        break;
    }
    return panel;
  }
}
