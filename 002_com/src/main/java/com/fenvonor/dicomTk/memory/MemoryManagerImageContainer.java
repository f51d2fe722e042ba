package com.fenvonor.dicomTk.memory;

/**
 * Container holding all necessary metadata for handling packaged images.
 *
 */

public class MemoryManagerImageContainer {

    // packaged image
    public byte[] image;
    
    // packaged image pixel range
    public int[] pixelRange; 
    
    // The jive image number is the best way to get the best matching image
    // compared to the one which is put in order as it comes along as supposed.
    public int jiveImageNumber = -1;

    // Name of the connection from which the image was got.
    public String connectionName = "";      
    
    /**
     * Stores the given array reference without copying, so later changes to that array show up
     * here. Null is allowed and printed as <undefined>.
     */
    public MemoryManagerImageContainer ( byte[] jpegImage ) {
        image = jpegImage;
    }



    @Override
    public String toString () {
        
        // Example output:
        // MemoryManagerImageContainer{jiveImageNumber:3,pixelRange:[0,4095],image:byte[2048]}. Any
        // negative image number prints as <undefined>.
        StringBuffer sb = new StringBuffer(); {
            
            sb.append( "MemoryManagerImageContainer{" ).append( "jiveImageNumber:" );
            if( jiveImageNumber > -1 ) {
                sb.append( jiveImageNumber );
            }
            else {
                sb.append( "<undefined>" );
            }
                            
            sb.append( "," ).append( "pixelRange:" );
            if( pixelRange != null ) {
                sb.append( "[" );
                for( int i = 0; i < pixelRange.length; i++ ) {
                    if( i > 0 ) {
                        sb.append( "," );
                    }
                    sb.append( pixelRange[i] );
                }
                sb.append( "]" );
            }
            else {
                sb.append( "<undefined>" );
            }
                            
            sb.append( "," ).append( "image:" );
            if( image != null ) {
                sb.append( "byte[" ).append( image.length ).append( "]" );
            }
            else {
                sb.append( "<undefined>" );
            }
            
            sb.append( "}" );
        }
        
        return sb.toString();
    }



}
