/*
 * Exception for decoding failures thrown by the codecs' decodeNow methods; it forwards message and
 * cause to CodecException.
 */
package com.fenvonor.imageio.codec;

/**
 * <p>Signal exceptional events during decoding.</p>
 */
public class DecodingException extends CodecException
{
private static final long serialVersionUID = 184901462831528285L;
public DecodingException ()
{}
public DecodingException (String msg)
{ super (msg); }
public DecodingException (String msg,Throwable e)
{ super (msg,e); }
}
