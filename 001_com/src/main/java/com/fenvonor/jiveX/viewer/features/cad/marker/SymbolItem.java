package com.fenvonor.jiveX.viewer.features.cad.marker;

import com.fenvonor.jiveX.viewer.features.sr.list.CadSymbol;
import com.fenvonor.tools.util.resource.ResourceInterface;

/**
 * A decorator of a {@link CadSymbol} that provides an accessor to the symbol itself and whose {@code toString} method
 * returns a human-readable label.
 * <p>
 * Is meant to be used with e.g. {@link JComboBox}.
 */
public class SymbolItem {

  private final CadSymbol symbol;
  private ResourceInterface resources = null;

  public SymbolItem(CadSymbol symbol) {
    this.symbol = symbol;
  }

  public CadSymbol getSymbol() {
    return symbol;
  }

  public void setResources(ResourceInterface resources) {
    this.resources = resources;
  }

  /**
   * Looks up the resource key "CAD_SYMBOL_" plus the enum name; with no resources set, the raw
   * enum name is shown instead.
   */
  @Override
  public String toString() {
    if (resources != null) {
      return resources.getResourceString("CAD_SYMBOL_" + getSymbol().name());
    }

    return getSymbol().name();
  }

}
