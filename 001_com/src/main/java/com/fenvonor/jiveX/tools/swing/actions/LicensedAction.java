/*
 * BaseAction whose visibility and enabled state are both ANDed with isLicensed(), so an unlicensed
 * action reports itself hidden and disabled whatever values it stores.
 */
package com.fenvonor.jiveX.tools.swing.actions;

public abstract class LicensedAction
    extends BaseAction
    implements LicenseAware
{
  private static final long serialVersionUID = 7717076115456582139L;

  public LicensedAction(String actionCommand)
  {
    super(actionCommand);
  }

  @Override
  public String toString()
  {
    return super.toString() + "\nLICENSE    = " + isLicensed();
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj != null && obj instanceof LicensedAction)
    {
      LicensedAction other = (LicensedAction) obj;
      // Equal only when the license state matches and BaseAction.equals finds the same command
      // key.
      return other.isLicensed() == this.isLicensed() && super.equals(obj);
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    // Derived from the full state dump, so the hash follows license, visibility, selection and
    // enabled values.
    return this.toString().hashCode();
  }

  @Override
  public boolean isVisible()
  {
    return super.isVisible() && isLicensed();
  }

  @Override
  public boolean isEnabled()
  {
    return super.isEnabled() && isLicensed();
  }

}
