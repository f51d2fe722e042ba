/*
 * Encodes grayscale or colour pixel data into JPEG 2000, frame by frame, through a codec obtained
 * from CodecRegistry, and writes each frame to a stream the caller supplies. The flavor and
 * quality fields are set at construction, with quality checked against the QualityLevels bounds,
 * and every encode call reads them: the flavor chooses lossy or lossless and the quality goes to
 * the codec unchanged. The PixelData paths allocate one w*h target array per call and refill it
 * for each frame through toNativeImage. toNativeImage also returns the ImageInfo that describes
 * that array's layout. After every frame, a SegmentByteStream target is told to mark a segment.
 */
package com.fenvonor.imageio.jpeg2000;

import com.fenvonor.dicomTk.imaging.geometry.ByteMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.imageio.codec.Bitmap2;
import com.fenvonor.imageio.codec.FrameBitmap;
import com.fenvonor.imageio.jpeg2000.codec.Codec;
import com.fenvonor.imageio.jpeg2000.codec.CodecRegistry;
import com.fenvonor.imageio.jpeg2000.codec.ImageInfo;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.OutputStream;
import java.lang.reflect.Array;

/*---------------------------------------------------------------------------
 * Klasse Jpeg2000ImageEncoder
 * --------------------------------------------------------------------------
 */
public final class Jpeg2000ImageEncoder
extends DecodedImage
implements QualityLevels
{
   /**
    * Compared, ignoring case, with EncodingModes.LOSSY_MODE on every encode. Any other value,
    * LOSSLESS_MODE included, sends false as the lossy flag, and a null value makes that comparison
    * throw NullPointerException.
    */
   private String flavor;
   /**
    * Only setQuality writes this, so it always lies between MIN_QUALITY and MAX_QUALITY inclusive.
    */
   private double quality;

   /* encoder for Jpeg 2000 images implemented in native code */
   
   
   // -----------------------------------------------------------------------
   // Jpeg2000ImageEncoder
   // -----------------------------------------------------------------------
   public Jpeg2000ImageEncoder ( String flavor, double quality )
   {
      // Going through setQuality applies the range check at construction, so an invalid quality
      // throws IllegalArgumentException and no encoder is returned.
      setFlavor  (flavor);
      setQuality (quality);
   } // Ende Jpeg2000ImageEncoder
      
   // ---------------------------------------------------------------------
   // setFlavor
   // ---------------------------------------------------------------------
   public void setFlavor ( String flavor )
   {
      this.flavor = flavor;
   }

   // ---------------------------------------------------------------------
   // getFlavor
   // ---------------------------------------------------------------------
   public String getFlavor ( )
   {
      return flavor;
   }

   // ---------------------------------------------------------------------
   // setQuality
   // ---------------------------------------------------------------------
   public void setQuality ( double quality )
   {
      String why = null;

      // The comparisons are negated so that NaN, for which both comparisons are false, is also
      // rejected. For example, 0.01 gives "quality out of range (0.01 < 0.025)" and 1.5 gives
      // "(1.5 > 1.0)".
      if ( !(quality >= MIN_QUALITY) || !(quality <= MAX_QUALITY) )
      {
         // NaN is not less than the minimum, so it falls to the else branch and its message reads
         // "NaN > 1.0".
         if ( quality < MIN_QUALITY )
         why =  quality + " < " + MIN_QUALITY;

         else
         why  = quality + " > " + MAX_QUALITY;


         throw  new java.lang.IllegalArgumentException  // throw exception
                                             ("quality out of range (" + why + ")");
      }

      this.quality = quality;                                               // set quality condition checked and met
   } // Ende setQuality

   // ---------------------------------------------------------------------
   // getQuality
   // ---------------------------------------------------------------------
   public double getQuality ( )
   {
      return   quality;
   } // Ende getQuality
   
   // -----------------------------------------------------------------------
   // encode
   // -----------------------------------------------------------------------
   /**
    * @deprecated
    */ 
   @Deprecated
   public double encode         (  Bitmap2         bitmap,
                                       OutputStream outputStream,
                                       int pixShift, boolean signed
                                ) throws JPEG2000EncodingException
   {
      long          start1       = System.currentTimeMillis();
      ImageInfo     imageInfo;
      double        quality      = this.quality;
      int           width        = bitmap.getWidth();
      int           height       = bitmap.getHeight();
      int           colorSpace   = bitmap.getColorSpace();
      int           precision    = bitmap.getPrecision();
      // A new codec is created on each call, and a null result stops the method before anything is
      // written to the stream.
      Codec         codec        = CodecRegistry.createCodec ( );
      Object        buffer;

      if ( codec == null )
      throw  new JPEG2000EncodingException
                               ("Failed loading native jpeg 2000 encoding library. Please use an other image flavor for storing images.");


      // For a plain Bitmap2, frameBitmap stays null and the bitmap counts as one frame read
      // through its own accessors. A FrameBitmap supplies its frame count and per-frame accessors
      // instead.
      FrameBitmap   frameBitmap  = null;
      int           frames       = 1;
      if ( bitmap instanceof  FrameBitmap )
      {
         frameBitmap = (FrameBitmap)(bitmap);
         frames = frameBitmap.getFrames ( );
         }

      for ( int i=0; i< frames; i++ )
      {
         // Colour space and precision are read once, before the loop, so every frame is encoded
         // with the same layout.
         switch ( colorSpace )
         {
         // Colour space 0 is single-component, and precision picks the container: 8 bits or fewer
         // uses bytes, while anything above, such as 12, uses shorts in a 16-bit container.
         case 0                                   :
         if ( precision <=8 )
         {
            byte[]   byteBuffer  = frameBitmap==null?
                                   (bitmap.getBytes(true)):
                                   (frameBitmap.createBytes(i,true));

            // pixShift is added to every sample. The compound += narrows the result back to byte,
            // so a sum past 127 wraps; for example, 120 plus 10 becomes -126.
            if ( pixShift != 0 )
            {
               for ( int q=0; q< byteBuffer.length; q++ )
               byteBuffer[q] += pixShift;
            }

            imageInfo   = new ImageInfo ( width, height, 1, 8, precision, signed );
            buffer      = byteBuffer;

         }
         else
         {

            short[]  shortBuffer = frameBitmap==null?
                                   (bitmap.getShorts(true)):
                                   (frameBitmap.createShorts(i,true));

            // The same shift is applied to shorts, where a sum wraps past 32767.
            if ( pixShift != 0 )
            {
               for ( int q=0; q< shortBuffer.length; q++ )
               shortBuffer[q] += pixShift;
            }

            imageInfo   = new ImageInfo ( width, height, 1, 16, precision,  signed );
            buffer      = shortBuffer;
         }
         break;

         // Colour spaces 1 and 2 both go through a BufferedImage, whose int raster is passed as
         // three 8-bit components. The cast needs a DataBufferInt-backed raster, otherwise
         // ClassCastException is thrown.
         case 1                                   :
         case 2                                   :

         BufferedImage bufferedImage = frameBitmap==null?
                                       (bitmap.toBufferedImage()):
                                       (frameBitmap.toImage(i));

         imageInfo   = new ImageInfo ( width, height, 3, 8, precision,  signed );
         buffer      = ((DataBufferInt)(bufferedImage.getRaster().getDataBuffer())).getData();
         break;

         // Any other colour space throws on the first frame, before any frame is encoded.
         default:
         throw new java.lang.IllegalArgumentException  // throw exception
                                                      ("Unsupported COlorSpace:" + colorSpace);
         } // Ende switch


         // The codec is always passed the field this.quality. The local variable only keeps the
         // codec's return value, so the method returns what the last frame reported.
         quality = codec.encode ( imageInfo,   buffer,
                                  outputStream,
                                  flavor.equalsIgnoreCase(EncodingModes.LOSSY_MODE)
                                , this.quality
                                );
         // Marks a boundary in a SegmentByteStream after each frame's output. Other streams
         // receive the frames back to back.
         if ( outputStream instanceof SegmentByteStream )
         ((SegmentByteStream)outputStream).markSegment();
      }  // Ende i FrameCount

      // Timing is printed only when the property equals "TRUE" exactly; the default "FALSE" and a
      // lower-case "true" both skip it.
      if ( ConfigStore.getInstance().getProperty("COM.FENVONOR.IMAGEIO.JPEG.TIME", "FALSE").equals("TRUE"))
      System.out.println ("com.fenvonor.imageio.jpeg - encoding time: " + (System.currentTimeMillis() - start1) + "ms");

      return   quality;
   } // Ende encode

    
   // ------------------------------------------------------------------------
   // encode ( PixelData )
   // ------------------------------------------------------------------------
   public double        encode          (   PixelData          mfpd,
                                            OutputStream       os,
                                            int                w,
                                            int                h,
                                            int                bs,
                                            boolean            sign
                                        )
   throws JPEG2000EncodingException
   {
      long           start1    = System.currentTimeMillis();
      double         quality   = this.quality;
      ImageInfo      imageInfo = null;
      Object         buffer    = null;

      // create codec from registry
      Codec codec = CodecRegistry.createCodec ( );
      if ( codec == null )
      throw  new JPEG2000EncodingException
                               ("Failed loading native jpeg 2000 encoding library. Please use an other image flavor for storing images.");


      // The default frame count is total samples divided by w*h; for example, 262144 samples with
      // w = h = 256 gives 4. Integer division drops a partial frame, and w*h of 0 throws
      // ArithmeticException. The multi-frame types replace this count with their own
      // getFrameCount.
      int numberOfFrames     = Array.getLength(mfpd.getData3())/(w*h);
      if ( mfpd instanceof  ByteMultiFramePixelData )
      numberOfFrames    = ((ByteMultiFramePixelData)mfpd).getFrameCount();
      else
      if ( mfpd instanceof ShortMultiFramePixelData )
      numberOfFrames    = ((ShortMultiFramePixelData)mfpd).getFrameCount();
      else
      if ( mfpd instanceof IntMultiFramePixelData )
      numberOfFrames    = ((IntMultiFramePixelData)mfpd).getFrameCount();


      // ----------------------------------------------------------------------
      // create target buffers
      // ----------------------------------------------------------------------
      int[]   ibuf   = null;
      short[] sbuf   = null;
      byte[]  bbuf   = null;

      // One w*h array of the source's element type is allocated per call and reused for every
      // frame. The other two arrays stay null, and toNativeImage only writes the array that
      // matches its branch.
      if (  (mfpd instanceof ByteSingleFramePixelData)
         || (mfpd instanceof ByteMultiFramePixelData)
         )
      {
         bbuf   = new  byte[w*h];
         buffer = bbuf;
      }
      else
      if (  (mfpd instanceof ShortSingleFramePixelData)
         || (mfpd instanceof ShortMultiFramePixelData)
         )
      {
         sbuf   = new  short[w*h];
         buffer = sbuf;
      }
      else
      if (  (mfpd instanceof IntSingleFramePixelData)
         || (mfpd instanceof IntMultiFramePixelData)
         )
      {
         ibuf   = new  int[w*h];
         buffer = ibuf;
      }
      // ----------------------------------------------------------------------
      // /create target buffers
      // ----------------------------------------------------------------------
      
      

      for ( int frameNum=0; frameNum< numberOfFrames; frameNum++)
      {
         // Arguments are evaluated before the call, so toNativeImage has filled buffer with this
         // frame's samples, and its returned ImageInfo describes them. frameNum only selects the
         // frame for multi-frame types.
         quality = codec.encode
                           (
                              toNativeImage (w,h,bs,sign,frameNum,mfpd,w*h,ibuf,sbuf,bbuf), buffer,
                              os,
                              flavor.equalsIgnoreCase(EncodingModes.LOSSY_MODE)
                            , this.quality
                            );
         if ( os instanceof SegmentByteStream )
         ((SegmentByteStream)os).markSegment();
      }
      if ( ConfigStore.getInstance().getProperty("COM.FENVONOR.IMAGEIO.JPEG.TIME", "FALSE").equals("TRUE"))
      System.out.println ("com.fenvonor.imageio.jpeg - encoding time: " + (System.currentTimeMillis() - start1) + "ms");
      // With zero frames the loop never runs and the stored quality is returned unchanged.
      return quality;
   } // Ende encode ( mfpd )



   // ------------------------------------------------------------------------
   // encodeFrame ( PixelDataState )
   // ------------------------------------------------------------------------
   public double        encodeFrame          (   PixelDataState     pdSt,
                                                 OutputStream       os,
                                                 int                w,
                                                 int                h,
                                                 int                bs,
                                                 boolean            sign,
                                                 int                fr_num
                                              )
                                              throws JPEG2000EncodingException
   {
      // The frame is set on the state before its pixel data is fetched. fr_num is also passed to
      // toNativeImage, which uses it only for multi-frame types.
      pdSt.setCurrentFrame2(fr_num);
      PixelData mfpd = pdSt.getPixelData();
      long           start1     = System.currentTimeMillis();
      double         quality    = this.quality;
      ImageInfo      imageInfo  = null;
      Object         buffer     = null;

      // create codec from registry
      Codec codec = CodecRegistry.createCodec ( );
      if ( codec == null )
      throw  new JPEG2000EncodingException
                               ("Failed loading native jpeg 2000 encoding library. Please use an other image flavor for storing images.");


      // ----------------------------------------------------------------------
      // create target buffers
      // ----------------------------------------------------------------------
      int[]   ibuf   = null;
      short[] sbuf   = null;
      byte[]  bbuf   = null;

      // Unlike encode, no frame count is computed here: the buffer holds one frame and exactly one
      // codestream is written.
      if (  (mfpd instanceof ByteSingleFramePixelData)
         || (mfpd instanceof ByteMultiFramePixelData)
         )
      {
         bbuf   = new  byte[w*h];
         buffer = bbuf;
      }
      else
      if (  (mfpd instanceof ShortSingleFramePixelData)
         || (mfpd instanceof ShortMultiFramePixelData)
         )
      {
         sbuf   = new  short[w*h];
         buffer = sbuf;
      }
      else
      if (  (mfpd instanceof IntSingleFramePixelData)
         || (mfpd instanceof IntMultiFramePixelData)
         )
      {
         ibuf   = new  int[w*h];
         buffer = ibuf;

      }
      // ----------------------------------------------------------------------
      // /create target buffers
      // ----------------------------------------------------------------------
      
      quality = codec.encode ( toNativeImage (w,h,bs,sign,fr_num,mfpd,w*h,ibuf,sbuf,bbuf),  buffer,
                               os,
                               flavor.equalsIgnoreCase(EncodingModes.LOSSY_MODE)
                              , this.quality
                             );
         // One segment mark is made per call, so writing n frames takes n calls, and each call
         // creates its own codec.
         if ( os instanceof SegmentByteStream )
         ((SegmentByteStream)os).markSegment();

      if ( ConfigStore.getInstance().getProperty("COM.FENVONOR.IMAGEIO.JPEG.TIME", "FALSE").equals("TRUE"))
      System.out.println ("com.fenvonor.imageio.jpeg - encoding time: " + (System.currentTimeMillis() - start1) + "ms");
      return quality;
   } // Ende encodeFrame




    
   // ----------------------------------------------------------------------
   // toNativeImage
   // ----------------------------------------------------------------------
   private ImageInfo toNativeImage (  int                w,
                                      int                h,
                                      int                bs,
                                      boolean            s,
                                      int                fr_num,
                                      PixelData          mfpd, 
                                      int                sizer,
                                      int[]              ibuf,
                                      short[]            sbuf,
                                      byte[]             bbuf
                                   )
   { 
      // Copies the first sizer samples of the selected frame into the matching target array. The
      // source and the target must each hold at least sizer elements, or arraycopy throws
      // IndexOutOfBoundsException.
      ImageInfo   imageInfo  = null;

      if ( mfpd instanceof ByteSingleFramePixelData )
      {
         byte[] pdArray = ((ByteSingleFramePixelData)(mfpd)).getBytes();
         System.arraycopy(pdArray,0,bbuf,0,sizer);
         // Byte data is one component in an 8-bit container, with bs in the slot where the
         // deprecated path passes its precision and s as the signed flag.
         imageInfo = new   ImageInfo ( w, h, 1, 8, bs, s );
      }
      else
      if ( mfpd instanceof ByteMultiFramePixelData )
      {
         byte[] pdArray = ((ByteMultiFramePixelData)(mfpd)).getFrame(fr_num);
         System.arraycopy(pdArray,0,bbuf,0,sizer);
         imageInfo = new   ImageInfo ( w, h, 1, 8, bs, s );
      }
      else
      if ( mfpd instanceof ShortSingleFramePixelData )
      {
         short[] pdArray = ((ShortSingleFramePixelData)(mfpd)).getShortData();

         System.arraycopy(pdArray,0,sbuf,0,sizer);
         // Short data uses a 16-bit container with the same bs and s.
         imageInfo = new   ImageInfo ( w, h, 1, 16, bs, s );
      }
      else
      if ( mfpd instanceof ShortMultiFramePixelData )
      {
         short[] pdArray = ((ShortMultiFramePixelData)(mfpd)).getFrame(fr_num);
         System.arraycopy(pdArray,0,sbuf,0,sizer);
         imageInfo = new   ImageInfo ( w, h, 1, 16, bs, s );
      }
      else
      if ( mfpd instanceof IntMultiFramePixelData )
      {
         int[] pdArray = ((IntMultiFramePixelData)(mfpd)).getFrame(fr_num);
         System.arraycopy(pdArray,0,ibuf,0,sizer);
         // Int data is always described as three unsigned 8-bit components, whatever bs and s are.
         imageInfo = new   ImageInfo ( w, h, 3, 8, 8, false );
      }
      else // MPXD == IntSingleFrmePixData
      {
         int[] pdArray = ((IntSingleFramePixelData) mfpd).getIntData ( );

         System.arraycopy(pdArray,0,ibuf,0,sizer);

         imageInfo = new   ImageInfo ( w, h, 3, 8, 8, false );
      }
      return   imageInfo;
   } // Ende toNativeImage










} // Ende Klasse Jpeg2000ImageEncoder
