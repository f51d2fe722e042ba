/*
 * Applies the same license gating to a CheckAction on both sides: the getters AND the stored state
 * with isLicensed(), and the setters forward false while unlicensed. Equality and the hash include
 * the license state just as in LicensedAction.
 */
package com.fenvonor.jiveX.tools.swing.actions;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;

public abstract class LicensedResourceAction
    extends CheckAction
    implements LicenseAware
{
  public LicensedResourceAction(String name)
  {
    super(name);
  }

  @Override
  public String toString()
  {
    return super.toString() + "\nLICENSE    = " + isLicensed();
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj != null && obj instanceof LicensedResourceAction)
    {
      LicensedResourceAction other = (LicensedResourceAction) obj;
      return other.isLicensed() == this.isLicensed() && super.equals(obj);
    }
    return false;
  }

  @Override
  public int hashCode()
  {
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

  @Override
  public void setEnabled(boolean enabled)
  {
    // For example, setEnabled(true) while isLicensed() is false forwards false, so enabling has to
    // be requested again once licensed.
    super.setEnabled(enabled && isLicensed());
  }

  @Override
  public void setVisible2(boolean visible)
  {
    // Visibility is gated the same way: setVisible2(true) stores false while unlicensed.
    super.setVisible2(visible && isLicensed());
  }

}
