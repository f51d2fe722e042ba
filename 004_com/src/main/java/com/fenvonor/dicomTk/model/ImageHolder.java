/*
 * Mutable holder pairing an image with a default size of 52.
 */
package com.fenvonor.dicomTk.model;

import java.awt.Image;

public class ImageHolder
{
  public Image image;
  public int defaultSize = 52;

}
