/*
 * Immutable triple of container type, video codec and audio codec, each required to be non-null.
 * MinfoInspector builds it from the slash-separated output of minfo. toString rebuilds that
 * container/video/audio form.
 */
package com.fenvonor.jiveX.tools.dicommp4;

import com.fenvonor.tools.lang.ObjectUtils;

class MediaInfo {
   private final String containerType;
   private final String videoCodec;
   private final String audioCodec;
   
   MediaInfo(String containerType, String videoCodec, String audioCodec) {
      this.containerType = ObjectUtils.requireNonNull(containerType,
         "containerType must not be null!");
      this.videoCodec = ObjectUtils.requireNonNull(videoCodec,
         "videoCodec must not be null!");
      this.audioCodec = ObjectUtils.requireNonNull(audioCodec,
         "audioCodec must not be null!");
   }
   
   String getVideoCodec() {
      return videoCodec;
   }
   
   String getAudioCodec() {
      return audioCodec;
   }
   
   /**
    * True only for container "MP4" with video "AVC" and audio "-" or "AAC", using exact,
    * case-sensitive matches; for example MP4/AVC/MP3 gives false.
    */
   boolean isMp4AvcCompatible() {
      boolean result = true;
      if(!containerType.equals("MP4")) {
         result = false;
      }
      
      if(result && !videoCodec.equals("AVC")) {
         result = false;
      }
      
      if(result && !audioCodec.equals("-") && !audioCodec.equals("AAC")) {
         result = false;
      }
      
      return result;
   }
   
   @Override
   public String toString() {
      final StringBuilder result = new StringBuilder();
      result.append(containerType); result.append("/");
      result.append(videoCodec);    result.append("/");
      result.append(audioCodec);
      return result.toString();
   }
}
