/*
 * Supplies one new, empty DicomObject for each frame of the given image, counting up to its frame
 * total without reading any header or pixel data. getDescriptor gets its object through
 * getDicomObject, so both methods advance the same counter.
 */
package com.fenvonor.dicomTk.select.strategy;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.presentation.DicomParser;

import java.util.NoSuchElementException;

class EmptyFrameSource implements DicomSource {

  private int index = 0;
  private int frameTotal;

  public EmptyFrameSource(final DicomImage multiFrame) {
    frameTotal = multiFrame.framesTotal;
  }

  @Override
  public String getName() {
    return "1.2.3.4.5.6.7.8.9";
  }

  @Override
  public boolean isReady() {
    return index < frameTotal;
  }

  @Override
  public DicomObject getDicomObject() throws CommonDicomException {
    if (isReady()) {
      index++;
      return new DicomObject();
    }
    // Reached once index equals the frame total; a frame total of zero makes the very first call
    // throw.
    throw new NoSuchElementException();
  }

  @Override
  public DicomParser getDescriptor() throws CommonDicomException {
    return new DicomParser(getDicomObject(), new CodecInformation(), new MemoryFlags());
  }

}
