package com.fenvonor.dicomTk.imaging.visible;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for creating and caching {@link VisibleImageStateRenderingRoutines}.
 */
public class VisibleImageStateRenderingRoutinesFactory
{

  /**
   * One routines instance is kept per state class and rendering mode, and every caller asking for
   * that key shares it.
   */
  private static final Map<String, VisibleImageStateRenderingRoutines> pipelines = new HashMap<>();

  private VisibleImageStateRenderingRoutinesFactory()
  {
  }

  /**
   * The key joins the class name and the mode text with an underscore, so each state class gets a
   * separate instance per mode.
   */
  private static String getHashString(VisibleImageState vis)
  {
    String name = vis.getClass().getName();
    String mode = vis.getRenderingMode().toString();
    return name + "_" + mode;
  }

  /**
   * Method to find appropriate rendering routines according to the {@link VisibleImageStateRenderingMode} in <code>vis</code>.
   * 
   * @param vis
   *          Contains the kind of {@link VisibleImageState} and the new <code>VisibleImageStateRenderingMode</code>.
   * @return The routines used for post processing the image, or <code>null</code> if <code>vis</code> is <code>null</code>.
   */
  public static VisibleImageStateRenderingRoutines getRoutines(VisibleImageState vis)
  {
    if (vis == null)
    {
      return null;
    }
    String hashString = getHashString(vis);
    if (pipelines.get(hashString) == null)
    {
      pipelines.put(hashString, createNewRoutines(vis));
    }
    VisibleImageStateRenderingRoutines routines = pipelines.get(hashString);
    // Set on every lookup. Because the mode is part of the key, a cached instance is only ever
    // given its own mode.
    routines.setRenderingMode(vis.getRenderingMode());
    return routines;
  }

  /**
   * Returns null for any state type not listed here.
   */
  private static VisibleImageStateRenderingRoutines createNewRoutines(VisibleImageState vis)
  {
    VisibleImageStateRenderingRoutines routines = null;
    if (vis instanceof VisibleImageStateByte)
    {
      routines = new VisibleImageStateRenderingRoutinesByte();
    }
    else if (vis instanceof VisibleImageStateInt)
    {
      routines = new VisibleImageStateRenderingRoutinesInt();
    }
    else if (vis instanceof VisibleImageStateShort)
    {
      routines = new VisibleImageStateRenderingRoutinesShort();
    }
    return routines;
  }

}
