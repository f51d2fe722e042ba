/*
 * Decodes an image from an input stream through the JAI codec registry and returns it as a
 * BufferedImage that carries the image's properties. readBufferedImage wraps the stream in a
 * seekable cache, and readRenderedImage tries each decoder that recognises the stream until one
 * yields an image. createBufferedImage then copies that image's pixels and property values into a
 * PropertyBufferedImage. A properties table passed in is filled in place, so the caller can read
 * the codec name and source properties after the call.
 */
package com.fenvonor.imageio;

import com.sun.media.jai.codec.FileCacheSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.MemoryCacheSeekableStream;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.Hashtable;

public class ImageLoader {
	
    ////////////////////////////////////////////////////////////
    //// createBufferedImage()
    ////////////////////////////////////////////////////////////
    public static BufferedImage createBufferedImage(RenderedImage ri, Hashtable properties)
    {
        // A null table is replaced so the image always gets a properties table; a caller's table
        // is written into directly.
        if (properties == null) 
            properties = new Hashtable();
        // Values from the rendered image overwrite any same-named keys already in the table.
        String[] key = ri.getPropertyNames();
        if (key != null) 
            for (int n=key.length; n-->0;)
                properties.put(key[n], ri.getProperty(key[n]));        
        
        // copyData(null) makes a new raster holding the pixels, so the result no longer depends on
        // the decoded image.
        return new PropertyBufferedImage(ri.getColorModel(), ri.copyData(null), 
                                         ri.getColorModel().isAlphaPremultiplied(), properties);
                
    } // createBufferedImage()
            
    
    ////////////////////////////////////////////////////////////
    //// readBufferedImage()
    ////////////////////////////////////////////////////////////
    public static BufferedImage readBufferedImage(
                                                  java.io.InputStream in, int page,
                                                  ImageDecodeParam imageDecodeParam, 
                                                  Hashtable properties)                                    
        throws java.io.IOException
    {
        
        // Decoders must seek, which a plain InputStream cannot do.
        SeekableStream seekable_stream = createSeekableStream(in);
        try
        {
            return createBufferedImage(readRenderedImage(seekable_stream,
                                                         page,
                                                         imageDecodeParam, 
                                                         properties),
                                       properties);
        }
        finally
        {
            // Closed in finally so the cache is released even when decoding throws.
            seekable_stream.close();
        } // try
    } // readBufferedImage()
    
    
    
    ////////////////////////////////////////////////////////////
    //// createSeekableStream()
    ////////////////////////////////////////////////////////////
    public static SeekableStream createSeekableStream(java.io.InputStream in)
    {
        try
        {
            // The file-backed cache's constructor can throw, for instance when its cache file
            // cannot be created.
            return new FileCacheSeekableStream(in);
        }
        catch (java.lang.Exception e)
        {
            // fall back to an in-memory cache
        } // try
        

        // Fallback that buffers all read data on the heap, so large inputs cost memory.
        return new MemoryCacheSeekableStream(in);
    } // createSeekableStream()
        

    ////////////////////////////////////////////////////////////
    //// readRenderedImage()
    ////////////////////////////////////////////////////////////
    public static RenderedImage readRenderedImage(
                                                  SeekableStream seekable_stream, 
                                                  int page,
                                                  ImageDecodeParam imageDecodeParam, 
                                                  java.util.Hashtable properties)
        throws java.io.IOException
    {
        // Keeps the latest decoder failure so it can be rethrown if none succeeds.
        java.io.IOException ioexception = null;
        // An empty name list skips the loop and ends in the "No matching image CoDec" exception.
        String[] decoder_name = ImageCodec.getDecoderNames(seekable_stream);
        for (int n=0; n<decoder_name.length; n++)
        {
            try
            {
                ImageDecoder decoder = ImageCodec.createImageDecoder(
                                                                     decoder_name[n], seekable_stream,
                                                                     imageDecodeParam);
                // A null image for the requested page moves on to the next decoder rather than
                // failing.
                RenderedImage ri = decoder.decodeAsRenderedImage(page); 
                if (ri == null) continue;
                
                // With a null table, as readBufferedImage passes when its caller gave none, the
                // codec name is not kept anywhere.
                if (properties != null)
                    properties.put(ImagePropertyNames.PROP_CODECNAME, decoder_name[n]);
                         
                return ri;
            }
            catch (java.io.IOException e) { ioexception =  e; } 
            
        } // for (n)
            
        // Tells "no decoder claimed the stream" apart from "every decoder failed".
        if (ioexception == null)
            throw new java.io.IOException("No matching image CoDec installed.");
                                                                          
        // Only the last IOException is rethrown; earlier ones are lost, and other exception types
        // escape the loop at once.
        throw ioexception;
    } // readRenderedImage()
        

} // class ImageLoader
