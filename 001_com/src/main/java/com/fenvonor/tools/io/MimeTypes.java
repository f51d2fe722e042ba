/*
 * Maps file extensions to MIME type strings and back, using two static lookup tables that are
 * filled once during class initialization, and recognizes PDF, XML and RTF content from its first
 * bytes. Extension lookups first add a leading dot to the input and then read mimeByExtension.
 * That table is filled in order, so when an extension is put more than once only its last value
 * survives. MIME-to-extension lookups read the separate, smaller extensionByMime table, so the two
 * directions are not inverses of each other. The byte checks decode a fixed-length prefix with the
 * platform default charset and compare it case-insensitively with a literal marker; the File
 * variant reads up to four bytes and hands them to the array variant. The class cannot be
 * instantiated, and its only state is the two maps, which the methods here only read.
 */
package com.fenvonor.tools.io;

import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MimeTypes
{
	/**
	 * This is the same string that ".mpeg", ".mpe" and ".m1v" map to, so isKnownMimeType accepts
	 * it even though extensionByMime has no entry for it.
	 */
	public final static String videoMpeg = "video/mpeg";
	public final static String docxMime = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
	public final static String xlsxMime = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	/**
	 * Used both as the value for ".doc", ".dot", ".w6w", ".wiz" and ".word" and as a key mapping
	 * back to ".doc", so "doc" round-trips: ".doc" gives this type and this type gives ".doc".
	 */
	public final static String wordMime = "application/msword";
	/**
	 * Maps back to ".xls", but a forward lookup of ".xls" gives "application/x-msexcel", the last
	 * value put for that key, so a round trip does not return this constant.
	 */
	public final static String excelMime = "application/vnd.ms-excel";
	/**
	 * The value for several binary extensions such as ".a", ".o", ".exe" and ".dump", and the key
	 * that extensionByMime maps back to ".bin".
	 */
	public static final String octetStreamMime="application/octet-stream";
	public static final String dicomMime="application/dicom";
	public static final String dicomXmlMime="application/dicom+xml";
	public static final String htmlAppMime="application/html";
	public static final String pdfMime="application/pdf";
	public static final String rtfAppMime="application/rtf";
	public static final String zipMime="application/zip";
	public static final String xmlAppMime="application/xml";
	public static final String jsonMime="application/json";
	public static final String textXmlMime="text/xml";
	public static final String textHtmlMime="text/html";
	/**
	 * Matching is by exact string, so this key only matches when written with no space after the
	 * semicolon; "text/html; charset=utf-8" passed to extensionForMimeType returns null, while
	 * this constant returns ".html".
	 */
	public static final String textHtmlUtf8Mime="text/html;charset=utf-8";
	public static final String textPlainMime="text/plain";
	/**
	 * The subtype is upper case, and HashMap keys are compared case-sensitively, so
	 * extensionForMimeType("text/rtf") returns null while this exact string returns ".rtf".
	 */
	public static final String textRtfMime="text/RTF";
	/**
	 * Maps back to ".jpg", but a forward lookup of ".jpg" yields "image/pjpeg" because that put
	 * comes after the "image/jpeg" put for the same key.
	 */
	public static final String jpegMime="image/jpeg";
	public static final String jp2Mime="image/jp2";
	public static final String pngMime="image/png";
	public static final String gifMime="image/gif";
	public static final String bmpMime="image/bmp";
	public static final String tiffMime="image/tiff";
    /**
     * Present in neither table, so extensionForMimeType returns null for it and isKnownMimeType
     * returns false.
     */
    public static final String multipartRelatedMime="multipart/related";

	/**
	 * Four ASCII characters that isPdf compares, ignoring case, with the first four bytes of the
	 * data.
	 */
	public final static String pdfSignature="%PDF";
	
	/**
	 * Keys are lower-case extensions that begin with a dot; a HashMap keeps one value per key, so
	 * each repeated put below replaces the earlier value for that extension.
	 */
	protected final static Map<String, String> mimeByExtension = new HashMap<String, String>();
	/**
	 * Keys are exact MIME strings and values are extensions with a leading dot; several keys share
	 * a value, so the original type cannot be recovered from the extension.
	 */
	protected final static Map<String, String> extensionByMime = new HashMap<String, String>();
	/**
	 * Runs once when the class is initialized, before any static method of the class executes, so
	 * both tables are complete by the time a lookup happens.
	 */
	static
	{
		// Our preferred ext mapppings...
		extensionByMime.put(docxMime,".docx");
		extensionByMime.put(xlsxMime, ".xlsx");
		extensionByMime.put(htmlAppMime, ".html");
		extensionByMime.put(dicomMime, ".dcm");
		// ".xml" is also the value for xmlAppMime and textXmlMime, so three distinct types
		// collapse onto one extension here.
		extensionByMime.put(dicomXmlMime, ".xml");
		extensionByMime.put(excelMime, ".xls");
		extensionByMime.put(wordMime, ".doc");

		// A byte stream of unknown kind is given ".bin"; a forward lookup of ".bin" does not
		// return this type, because five values are put for that key below and the last one wins.
		extensionByMime.put(octetStreamMime, ".bin");
		extensionByMime.put(pdfMime, ".pdf");
		extensionByMime.put(rtfAppMime, ".rtf");
		extensionByMime.put(xmlAppMime, ".xml");
		extensionByMime.put(zipMime, ".zip");
			
		extensionByMime.put(textHtmlMime, ".html");
		// The charset-qualified form shares ".html" with textHtmlMime and htmlAppMime, so all
		// three produce the same file extension.
		extensionByMime.put(textHtmlUtf8Mime, ".html");
		extensionByMime.put(textPlainMime, ".txt");
		extensionByMime.put(textRtfMime, ".rtf");
		extensionByMime.put(textXmlMime, ".xml");
		
		extensionByMime.put(bmpMime, ".bmp");
		extensionByMime.put(gifMime, ".gif");
		extensionByMime.put(jp2Mime, ".jp2");
		extensionByMime.put(jpegMime, ".jpg");
		extensionByMime.put(pngMime, ".png");
		// The shorter ".tif" is chosen over ".tiff"; both keys exist in mimeByExtension, and each
		// ends as "image/x-tiff".
		extensionByMime.put(tiffMime, ".tif");
		
		
		// From here the table is filled roughly alphabetically. Where a key appears on several
		// consecutive puts, only the last put counts for lookups and for isKnownMimeType.
		mimeByExtension.put(".3dm", "x-world/x-3dmf");
		mimeByExtension.put(".3dmf", "x-world/x-3dmf");
		mimeByExtension.put(".a", "application/octet-stream");
		mimeByExtension.put(".aab", "application/x-authorware-bin");
		mimeByExtension.put(".aam", "application/x-authorware-map");
		mimeByExtension.put(".aas", "application/x-authorware-seg");
		mimeByExtension.put(".abc", "text/vnd.abc");
		mimeByExtension.put(".acgi", "text/html");
		mimeByExtension.put(".afl", "video/animaflex");
		mimeByExtension.put(".ai", "application/postscript");
		mimeByExtension.put(".aif", "audio/aiff");
		// Replaces the "audio/aiff" put just above, so mimeTypeForExtension("aif") returns
		// "audio/x-aiff"; the same happens for ".aifc" and ".aiff".
		mimeByExtension.put(".aif", "audio/x-aiff");
		mimeByExtension.put(".aifc", "audio/aiff");
		mimeByExtension.put(".aifc", "audio/x-aiff");
		mimeByExtension.put(".aiff", "audio/aiff");
		mimeByExtension.put(".aiff", "audio/x-aiff");
		mimeByExtension.put(".aim", "application/x-aim");
		mimeByExtension.put(".aip", "text/x-audiosoft-intra");
		mimeByExtension.put(".ani", "application/x-navi-animation");
		mimeByExtension.put(".aos", "application/x-nokia-9000-communicator-add-on-software");
		mimeByExtension.put(".aps", "application/mime");
		mimeByExtension.put(".arc", "application/octet-stream");
		mimeByExtension.put(".arj", "application/arj");
		// The second put for ".arj" wins, so it resolves to "application/octet-stream" rather than
		// "application/arj".
		mimeByExtension.put(".arj", "application/octet-stream");
		mimeByExtension.put(".art", "image/x-jg");
		mimeByExtension.put(".asf", "video/x-ms-asf");
		mimeByExtension.put(".asm", "text/x-asm");
		mimeByExtension.put(".asp", "text/asp");
		mimeByExtension.put(".asx", "application/x-mplayer2");
		mimeByExtension.put(".asx", "video/x-ms-asf");
		// Three puts for ".asx"; the remaining value is "video/x-ms-asf-plugin".
		mimeByExtension.put(".asx", "video/x-ms-asf-plugin");
		mimeByExtension.put(".au", "audio/basic");
		mimeByExtension.put(".au", "audio/x-au");
		mimeByExtension.put(".avi", "application/x-troff-msvideo");
		mimeByExtension.put(".avi", "video/avi");
		mimeByExtension.put(".avi", "video/msvideo");
		// The fourth put for ".avi" leaves "video/x-msvideo" as its value; the three earlier
		// values are no longer reachable through this key.
		mimeByExtension.put(".avi", "video/x-msvideo");
		mimeByExtension.put(".avs", "video/avs-video");
		mimeByExtension.put(".bcpio", "application/x-bcpio");
		mimeByExtension.put(".bin", "application/mac-binary");
		mimeByExtension.put(".bin", "application/macbinary");
		mimeByExtension.put(".bin", "application/octet-stream");
		mimeByExtension.put(".bin", "application/x-binary");
		// After five puts ".bin" holds "application/x-macbinary", which is not the octetStreamMime
		// that extensionByMime maps to ".bin".
		mimeByExtension.put(".bin", "application/x-macbinary");
		mimeByExtension.put(".bm", "image/bmp");
		mimeByExtension.put(".bmp", "image/bmp");
		mimeByExtension.put(".bmp", "image/x-windows-bmp");
		mimeByExtension.put(".boo", "application/book");
		mimeByExtension.put(".book", "application/book");
		mimeByExtension.put(".boz", "application/x-bzip2");
		mimeByExtension.put(".bsh", "application/x-bsh");
		mimeByExtension.put(".bz", "application/x-bzip");
		mimeByExtension.put(".bz2", "application/x-bzip2");
		mimeByExtension.put(".c", "text/plain");
		// ".c" ends as "text/x-c", replacing "text/plain".
		mimeByExtension.put(".c", "text/x-c");
		mimeByExtension.put(".c++", "text/plain");
		mimeByExtension.put(".cat", "application/vnd.ms-pki.seccat");
		mimeByExtension.put(".cc", "text/plain");
		mimeByExtension.put(".cc", "text/x-c");
		mimeByExtension.put(".ccad", "application/clariscad");
		mimeByExtension.put(".cco", "application/x-cocoa");
		mimeByExtension.put(".cdf", "application/cdf");
		mimeByExtension.put(".cdf", "application/x-cdf");
		mimeByExtension.put(".cdf", "application/x-netcdf");
		mimeByExtension.put(".cer", "application/pkix-cert");
		mimeByExtension.put(".cer", "application/x-x509-ca-cert");
		mimeByExtension.put(".cha", "application/x-chat");
		mimeByExtension.put(".chat", "application/x-chat");
		mimeByExtension.put(".class", "application/java");
		mimeByExtension.put(".class", "application/java-byte-code");
		mimeByExtension.put(".class", "application/x-java-class");
		mimeByExtension.put(".com", "application/octet-stream");
		// ".com" ends as "text/plain", because this put follows the octet-stream one.
		mimeByExtension.put(".com", "text/plain");
		mimeByExtension.put(".conf", "text/plain");
		mimeByExtension.put(".cpio", "application/x-cpio");
		mimeByExtension.put(".cpp", "text/x-c");
		mimeByExtension.put(".cpt", "application/mac-compactpro");
		mimeByExtension.put(".cpt", "application/x-compactpro");
		mimeByExtension.put(".cpt", "application/x-cpt");
		mimeByExtension.put(".crl", "application/pkcs-crl");
		mimeByExtension.put(".crl", "application/pkix-crl");
		mimeByExtension.put(".crt", "application/pkix-cert");
		mimeByExtension.put(".crt", "application/x-x509-ca-cert");
		mimeByExtension.put(".crt", "application/x-x509-user-cert");
		mimeByExtension.put(".csh", "application/x-csh");
		mimeByExtension.put(".csh", "text/x-script.csh");
		mimeByExtension.put(".css", "application/x-pointplus");
		// ".css" ends as "text/css"; the earlier value is replaced.
		mimeByExtension.put(".css", "text/css");
		mimeByExtension.put(".cxx", "text/plain");
		mimeByExtension.put(".dcr", "application/x-director");
		mimeByExtension.put(".deepv", "application/x-deepv");
		mimeByExtension.put(".def", "text/plain");
		mimeByExtension.put(".der", "application/x-x509-ca-cert");
		mimeByExtension.put(".dif", "video/x-dv");
		mimeByExtension.put(".dir", "application/x-director");
		mimeByExtension.put(".dl", "video/dl");
		mimeByExtension.put(".dl", "video/x-dl");
		// Matches dicomMime, which maps back to ".dcm", so DICOM round-trips in both directions.
		mimeByExtension.put(".dcm", "application/dicom");
		// Built from the wordMime constant, so forward and reverse lookups stay consistent for
		// ".doc".
		mimeByExtension.put(".doc", wordMime);
		mimeByExtension.put(".dot", wordMime);
		mimeByExtension.put(".dp", "application/commonground");
		mimeByExtension.put(".drw", "application/drafting");
		mimeByExtension.put(".dump", "application/octet-stream");
		mimeByExtension.put(".dv", "video/x-dv");
		mimeByExtension.put(".dvi", "application/x-dvi");
		mimeByExtension.put(".dwf", "drawing/x-dwf (old)");
		// Replaces the value just above, so the text with the parenthesised note is never returned
		// for ".dwf".
		mimeByExtension.put(".dwf", "model/vnd.dwf");
		mimeByExtension.put(".dwg", "application/acad");
		mimeByExtension.put(".dwg", "image/vnd.dwg");
		mimeByExtension.put(".dwg", "image/x-dwg");
		mimeByExtension.put(".dxf", "application/dxf");
		mimeByExtension.put(".dxf", "image/vnd.dwg");
		mimeByExtension.put(".dxf", "image/x-dwg");
		// The same string as dicomXmlMime, but the reverse table maps that type to ".xml", not
		// ".dxm".
		mimeByExtension.put(".dxm", "application/dicom+xml");
		mimeByExtension.put(".dxr", "application/x-director");
		mimeByExtension.put(".el", "text/x-script.elisp");
		mimeByExtension.put(".elc", "application/x-bytecode.elisp (compiled elisp)");
		// Replaces the longer value with the parenthesised note, so ".elc" resolves to
		// "application/x-elc".
		mimeByExtension.put(".elc", "application/x-elc");
		mimeByExtension.put(".env", "application/x-envoy");
		mimeByExtension.put(".eps", "application/postscript");
		mimeByExtension.put(".es", "application/x-esrehber");
		mimeByExtension.put(".etx", "text/x-setext");
		mimeByExtension.put(".evy", "application/envoy");
		mimeByExtension.put(".evy", "application/x-envoy");
		mimeByExtension.put(".exe", "application/octet-stream");
		mimeByExtension.put(".f", "text/plain");
		mimeByExtension.put(".f", "text/x-fortran");
		mimeByExtension.put(".f77", "text/x-fortran");
		mimeByExtension.put(".f90", "text/plain");
		mimeByExtension.put(".f90", "text/x-fortran");
		mimeByExtension.put(".fdf", "application/vnd.fdf");
		mimeByExtension.put(".fif", "application/fractals");
		mimeByExtension.put(".fif", "image/fif");
		mimeByExtension.put(".fli", "video/fli");
		mimeByExtension.put(".fli", "video/x-fli");
		mimeByExtension.put(".flo", "image/florian");
		mimeByExtension.put(".flx", "text/vnd.fmi.flexstor");
		mimeByExtension.put(".fmf", "video/x-atomic3d-feature");
		mimeByExtension.put(".for", "text/plain");
		mimeByExtension.put(".for", "text/x-fortran");
		mimeByExtension.put(".fpx", "image/vnd.fpx");
		mimeByExtension.put(".fpx", "image/vnd.net-fpx");
		mimeByExtension.put(".frl", "application/freeloader");
		mimeByExtension.put(".funk", "audio/make");
		mimeByExtension.put(".g", "text/plain");
		mimeByExtension.put(".g3", "image/g3fax");
		mimeByExtension.put(".gif", "image/gif");
		mimeByExtension.put(".gl", "video/gl");
		mimeByExtension.put(".gl", "video/x-gl");
		mimeByExtension.put(".gsd", "audio/x-gsm");
		mimeByExtension.put(".gsm", "audio/x-gsm");
		mimeByExtension.put(".gsp", "application/x-gsp");
		mimeByExtension.put(".gss", "application/x-gss");
		mimeByExtension.put(".gtar", "application/x-gtar");
		mimeByExtension.put(".gz", "application/x-compressed");
		mimeByExtension.put(".gz", "application/x-gzip");
		mimeByExtension.put(".gzip", "application/x-gzip");
		mimeByExtension.put(".gzip", "multipart/x-gzip");
		mimeByExtension.put(".h", "text/plain");
		mimeByExtension.put(".h", "text/x-h");
		mimeByExtension.put(".hdf", "application/x-hdf");
		mimeByExtension.put(".help", "application/x-helpfile");
		mimeByExtension.put(".hgl", "application/vnd.hp-hpgl");
		mimeByExtension.put(".hh", "text/plain");
		mimeByExtension.put(".hh", "text/x-h");
		mimeByExtension.put(".hlb", "text/x-script");
		mimeByExtension.put(".hlp", "application/hlp");
		mimeByExtension.put(".hlp", "application/x-helpfile");
		mimeByExtension.put(".hlp", "application/x-winhelp");
		mimeByExtension.put(".hpg", "application/vnd.hp-hpgl");
		mimeByExtension.put(".hpgl", "application/vnd.hp-hpgl");
		mimeByExtension.put(".hqx", "application/binhex");
		mimeByExtension.put(".hqx", "application/binhex4");
		mimeByExtension.put(".hqx", "application/mac-binhex");
		mimeByExtension.put(".hqx", "application/mac-binhex40");
		mimeByExtension.put(".hqx", "application/x-binhex40");
		// Six puts for ".hqx"; only this last value, "application/x-mac-binhex40", remains.
		mimeByExtension.put(".hqx", "application/x-mac-binhex40");
		mimeByExtension.put(".hta", "application/hta");
		mimeByExtension.put(".htc", "text/x-component");
		// ".htm", ".html", ".htmls" and ".htx" all use the textHtmlMime constant, so each maps to
		// the type that extensionByMime sends back to ".html".
		mimeByExtension.put(".htm", textHtmlMime);
		mimeByExtension.put(".html", textHtmlMime);
		mimeByExtension.put(".htmls", textHtmlMime);
		mimeByExtension.put(".htt", "text/webviewhtml");
		mimeByExtension.put(".htx", textHtmlMime);
		mimeByExtension.put(".ice", "x-conference/x-cooltalk");
		mimeByExtension.put(".ico", "image/x-icon");
		mimeByExtension.put(".idc", "text/plain");
		mimeByExtension.put(".ief", "image/ief");
		mimeByExtension.put(".iefs", "image/ief");
		mimeByExtension.put(".iges", "application/iges");
		mimeByExtension.put(".iges", "model/iges");
		mimeByExtension.put(".igs", "application/iges");
		mimeByExtension.put(".igs", "model/iges");
		mimeByExtension.put(".ima", "application/x-ima");
		mimeByExtension.put(".imap", "application/x-httpd-imap");
		mimeByExtension.put(".inf", "application/inf");
		mimeByExtension.put(".ins", "application/x-internett-signup");
		mimeByExtension.put(".ip", "application/x-ip2");
		mimeByExtension.put(".isu", "video/x-isvideo");
		mimeByExtension.put(".it", "audio/it");
		mimeByExtension.put(".iv", "application/x-inventor");
		mimeByExtension.put(".ivr", "i-world/i-vrml");
		mimeByExtension.put(".ivy", "application/x-livescreen");
		mimeByExtension.put(".jam", "audio/x-jam");
		mimeByExtension.put(".jav", "text/plain");
		mimeByExtension.put(".jav", "text/x-java-source");
		mimeByExtension.put(".java", "text/plain");
		mimeByExtension.put(".java", "text/x-java-source");
		mimeByExtension.put(".jcm", "application/x-java-commerce");
		mimeByExtension.put(".jfif", "image/jpeg");
		mimeByExtension.put(".jfif", "image/pjpeg");
		mimeByExtension.put(".jfif-tbnl", "image/jpeg");
		mimeByExtension.put(".jpe", "image/jpeg");
		mimeByExtension.put(".jpe", "image/pjpeg");
		mimeByExtension.put(".jpeg", "image/jpeg");
		mimeByExtension.put(".jpeg", "image/pjpeg");
		mimeByExtension.put(".jpg", "image/jpeg");
		// The "image/pjpeg" puts follow the "image/jpeg" ones for ".jfif", ".jpe", ".jpeg" and
		// ".jpg", so ".jfif-tbnl" is the only key left holding "image/jpeg", and it is that entry
		// that makes isKnownMimeType(jpegMime) return true.
		mimeByExtension.put(".jpg", "image/pjpeg");
		mimeByExtension.put(".jps", "image/x-jps");
		mimeByExtension.put(".js", "application/x-javascript");
		// Uses the jsonMime constant; extensionByMime has no entry for that type, so
		// extensionForMimeType(jsonMime) returns null.
		mimeByExtension.put(".json", jsonMime);
		mimeByExtension.put(".jut", "image/jutvision");
		mimeByExtension.put(".kar", "audio/midi");
		mimeByExtension.put(".kar", "music/x-karaoke");
		mimeByExtension.put(".ksh", "application/x-ksh");
		mimeByExtension.put(".ksh", "text/x-script.ksh");
		mimeByExtension.put(".la", "audio/nspaudio");
		mimeByExtension.put(".la", "audio/x-nspaudio");
		mimeByExtension.put(".lam", "audio/x-liveaudio");
		mimeByExtension.put(".latex", "application/x-latex");
		mimeByExtension.put(".lha", "application/lha");
		mimeByExtension.put(".lha", "application/octet-stream");
		mimeByExtension.put(".lha", "application/x-lha");
		mimeByExtension.put(".lhx", "application/octet-stream");
		mimeByExtension.put(".list", "text/plain");
		mimeByExtension.put(".lma", "audio/nspaudio");
		mimeByExtension.put(".lma", "audio/x-nspaudio");
		mimeByExtension.put(".log", "text/plain");
		mimeByExtension.put(".lsp", "application/x-lisp");
		mimeByExtension.put(".lsp", "text/x-script.lisp");
		mimeByExtension.put(".lst", "text/plain");
		mimeByExtension.put(".lsx", "text/x-la-asf");
		mimeByExtension.put(".ltx", "application/x-latex");
		mimeByExtension.put(".lzh", "application/octet-stream");
		mimeByExtension.put(".lzh", "application/x-lzh");
		mimeByExtension.put(".lzx", "application/lzx");
		mimeByExtension.put(".lzx", "application/octet-stream");
		mimeByExtension.put(".lzx", "application/x-lzx");
		mimeByExtension.put(".m", "text/plain");
		mimeByExtension.put(".m", "text/x-m");
		mimeByExtension.put(".m1v", "video/mpeg");
		mimeByExtension.put(".m2a", "audio/mpeg");
		mimeByExtension.put(".m2v", "video/mpeg");
		mimeByExtension.put(".m3u", "audio/x-mpequrl");
		mimeByExtension.put(".man", "application/x-troff-man");
		mimeByExtension.put(".map", "application/x-navimap");
		mimeByExtension.put(".mar", "text/plain");
		mimeByExtension.put(".mbd", "application/mbedlet");
		// The dollar sign is part of the key, so mimeTypeForExtension("mc$") finds it after the
		// dot is added.
		mimeByExtension.put(".mc$", "application/x-magic-cap-package-1.0");
		mimeByExtension.put(".mcd", "application/mcad");
		mimeByExtension.put(".mcd", "application/x-mathcad");
		mimeByExtension.put(".mcf", "image/vasa");
		mimeByExtension.put(".mcf", "text/mcf");
		mimeByExtension.put(".mcp", "application/netmc");
		mimeByExtension.put(".me", "application/x-troff-me");
		mimeByExtension.put(".mht", "message/rfc822");
		mimeByExtension.put(".mhtml", "message/rfc822");
		mimeByExtension.put(".mid", "application/x-midi");
		mimeByExtension.put(".mid", "audio/midi");
		mimeByExtension.put(".mid", "audio/x-mid");
		mimeByExtension.put(".mid", "audio/x-midi");
		mimeByExtension.put(".mid", "music/crescendo");
		// ".mid", and ".midi" below, each receive six puts and end as "x-music/x-midi".
		mimeByExtension.put(".mid", "x-music/x-midi");
		mimeByExtension.put(".midi", "application/x-midi");
		mimeByExtension.put(".midi", "audio/midi");
		mimeByExtension.put(".midi", "audio/x-mid");
		mimeByExtension.put(".midi", "audio/x-midi");
		mimeByExtension.put(".midi", "music/crescendo");
		mimeByExtension.put(".midi", "x-music/x-midi");
		mimeByExtension.put(".mif", "application/x-frame");
		mimeByExtension.put(".mif", "application/x-mif");
		mimeByExtension.put(".mime", "message/rfc822");
		mimeByExtension.put(".mime", "www/mime");
		mimeByExtension.put(".mjf", "audio/x-vnd.audioexplosion.mjuicemediafile");
		mimeByExtension.put(".mjpg", "video/x-motion-jpeg");
		mimeByExtension.put(".mm", "application/base64");
		mimeByExtension.put(".mm", "application/x-meme");
		mimeByExtension.put(".mme", "application/base64");
		mimeByExtension.put(".mod", "audio/mod");
		mimeByExtension.put(".mod", "audio/x-mod");
		mimeByExtension.put(".moov", "video/quicktime");
		mimeByExtension.put(".mov", "video/quicktime");
		mimeByExtension.put(".movie", "video/x-sgi-movie");
		mimeByExtension.put(".mp2", "audio/mpeg");
		mimeByExtension.put(".mp2", "audio/x-mpeg");
		mimeByExtension.put(".mp2", "video/mpeg");
		mimeByExtension.put(".mp2", "video/x-mpeg");
		mimeByExtension.put(".mp2", "video/x-mpeq2a");
		mimeByExtension.put(".mp3", "audio/mpeg3");
		mimeByExtension.put(".mp3", "audio/x-mpeg-3");
		mimeByExtension.put(".mp3", "video/mpeg");
		// ".mp3" ends as "video/x-mpeg", the last of its four puts.
		mimeByExtension.put(".mp3", "video/x-mpeg");
		mimeByExtension.put(".mp4", "video/mp4");
		mimeByExtension.put(".mpa", "audio/mpeg");
		mimeByExtension.put(".mpa", "video/mpeg");
		mimeByExtension.put(".mpc", "application/x-project");
		mimeByExtension.put(".mpe", "video/mpeg");
		mimeByExtension.put(".mpeg", "video/mpeg");
		mimeByExtension.put(".mpg", "audio/mpeg");
		mimeByExtension.put(".mpg", "video/mpeg");
		mimeByExtension.put(".mpga", "audio/mpeg");
		mimeByExtension.put(".mpp", "application/vnd.ms-project");
		mimeByExtension.put(".mpt", "application/x-project");
		mimeByExtension.put(".mpv", "application/x-project");
		mimeByExtension.put(".mpx", "application/x-project");
		mimeByExtension.put(".mrc", "application/marc");
		mimeByExtension.put(".ms", "application/x-troff-ms");
		mimeByExtension.put(".mv", "video/x-sgi-movie");
		mimeByExtension.put(".my", "audio/make");
		mimeByExtension.put(".mzz", "application/x-vnd.audioexplosion.mzz");
		mimeByExtension.put(".nap", "image/naplps");
		mimeByExtension.put(".naplps", "image/naplps");
		mimeByExtension.put(".nc", "application/x-netcdf");
		mimeByExtension.put(".ncm", "application/vnd.nokia.configuration-message");
		mimeByExtension.put(".nif", "image/x-niff");
		mimeByExtension.put(".niff", "image/x-niff");
		mimeByExtension.put(".nix", "application/x-mix-transfer");
		mimeByExtension.put(".nsc", "application/x-conference");
		mimeByExtension.put(".nvd", "application/x-navidoc");
		mimeByExtension.put(".o", "application/octet-stream");
		mimeByExtension.put(".oda", "application/oda");
		mimeByExtension.put(".omc", "application/x-omc");
		mimeByExtension.put(".omcd", "application/x-omcdatamaker");
		mimeByExtension.put(".omcr", "application/x-omcregerator");
		mimeByExtension.put(".p", "text/x-pascal");
		mimeByExtension.put(".p10", "application/pkcs10");
		mimeByExtension.put(".p10", "application/x-pkcs10");
		mimeByExtension.put(".p12", "application/pkcs-12");
		mimeByExtension.put(".p12", "application/x-pkcs12");
		mimeByExtension.put(".p7a", "application/x-pkcs7-signature");
		mimeByExtension.put(".p7c", "application/pkcs7-mime");
		mimeByExtension.put(".p7c", "application/x-pkcs7-mime");
		mimeByExtension.put(".p7m", "application/pkcs7-mime");
		mimeByExtension.put(".p7m", "application/x-pkcs7-mime");
		mimeByExtension.put(".p7r", "application/x-pkcs7-certreqresp");
		mimeByExtension.put(".p7s", "application/pkcs7-signature");
		mimeByExtension.put(".part", "application/pro_eng");
		mimeByExtension.put(".pas", "text/pascal");
		mimeByExtension.put(".pbm", "image/x-portable-bitmap");
		mimeByExtension.put(".pcl", "application/vnd.hp-pcl");
		mimeByExtension.put(".pcl", "application/x-pcl");
		mimeByExtension.put(".pct", "image/x-pict");
		mimeByExtension.put(".pcx", "image/x-pcx");
		mimeByExtension.put(".pdb", "chemical/x-pdb");
		// Equal to pdfMime, which maps back to ".pdf", so PDF round-trips.
		mimeByExtension.put(".pdf", "application/pdf");
		mimeByExtension.put(".pfunk", "audio/make");
		mimeByExtension.put(".pfunk", "audio/make.my.funk");
		mimeByExtension.put(".pgm", "image/x-portable-graymap");
		mimeByExtension.put(".pgm", "image/x-portable-greymap");
		mimeByExtension.put(".pic", "image/pict");
		mimeByExtension.put(".pict", "image/pict");
		mimeByExtension.put(".pkg", "application/x-newton-compatible-pkg");
		mimeByExtension.put(".pko", "application/vnd.ms-pki.pko");
		mimeByExtension.put(".pl", "text/plain");
		mimeByExtension.put(".pl", "text/x-script.perl");
		mimeByExtension.put(".plx", "application/x-pixclscript");
		mimeByExtension.put(".pm", "image/x-xpixmap");
		mimeByExtension.put(".pm", "text/x-script.perl-module");
		mimeByExtension.put(".pm4", "application/x-pagemaker");
		mimeByExtension.put(".pm5", "application/x-pagemaker");
		// Equal to pngMime, which maps back to ".png".
		mimeByExtension.put(".png", "image/png");
		mimeByExtension.put(".pnm", "application/x-portable-anymap");
		mimeByExtension.put(".pnm", "image/x-portable-anymap");
		mimeByExtension.put(".pot", "application/mspowerpoint");
		mimeByExtension.put(".pot", "application/vnd.ms-powerpoint");
		mimeByExtension.put(".pov", "model/x-pov");
		mimeByExtension.put(".ppa", "application/vnd.ms-powerpoint");
		mimeByExtension.put(".ppm", "image/x-portable-pixmap");
		mimeByExtension.put(".pps", "application/mspowerpoint");
		mimeByExtension.put(".pps", "application/vnd.ms-powerpoint");
		mimeByExtension.put(".ppt", "application/mspowerpoint");
		mimeByExtension.put(".ppt", "application/powerpoint");
		mimeByExtension.put(".ppt", "application/vnd.ms-powerpoint");
		mimeByExtension.put(".ppt", "application/x-mspowerpoint");
		mimeByExtension.put(".ppz", "application/mspowerpoint");
		mimeByExtension.put(".pre", "application/x-freelance");
		mimeByExtension.put(".prt", "application/pro_eng");
		mimeByExtension.put(".ps", "application/postscript");
		mimeByExtension.put(".psd", "application/octet-stream");
		mimeByExtension.put(".pvu", "paleovu/x-pv");
		mimeByExtension.put(".pwz", "application/vnd.ms-powerpoint");
		mimeByExtension.put(".py", "text/x-script.phyton");
		mimeByExtension.put(".pyc", "applicaiton/x-bytecode.python");
		mimeByExtension.put(".qcp", "audio/vnd.qcelp");
		mimeByExtension.put(".qd3", "x-world/x-3dmf");
		mimeByExtension.put(".qd3d", "x-world/x-3dmf");
		mimeByExtension.put(".qif", "image/x-quicktime");
		mimeByExtension.put(".qt", "video/quicktime");
		mimeByExtension.put(".qtc", "video/x-qtc");
		mimeByExtension.put(".qti", "image/x-quicktime");
		mimeByExtension.put(".qtif", "image/x-quicktime");
		mimeByExtension.put(".ra", "audio/x-pn-realaudio");
		mimeByExtension.put(".ra", "audio/x-pn-realaudio-plugin");
		mimeByExtension.put(".ra", "audio/x-realaudio");
		mimeByExtension.put(".ram", "audio/x-pn-realaudio");
		mimeByExtension.put(".ras", "application/x-cmu-raster");
		mimeByExtension.put(".ras", "image/cmu-raster");
		mimeByExtension.put(".ras", "image/x-cmu-raster");
		mimeByExtension.put(".rast", "image/cmu-raster");
		mimeByExtension.put(".rexx", "text/x-script.rexx");
		mimeByExtension.put(".rf", "image/vnd.rn-realflash");
		mimeByExtension.put(".rgb", "image/x-rgb");
		mimeByExtension.put(".rm", "application/vnd.rn-realmedia");
		mimeByExtension.put(".rm", "audio/x-pn-realaudio");
		mimeByExtension.put(".rmi", "audio/mid");
		mimeByExtension.put(".rmm", "audio/x-pn-realaudio");
		mimeByExtension.put(".rmp", "audio/x-pn-realaudio");
		mimeByExtension.put(".rmp", "audio/x-pn-realaudio-plugin");
		mimeByExtension.put(".rng", "application/ringing-tones");
		mimeByExtension.put(".rng", "application/vnd.nokia.ringing-tone");
		mimeByExtension.put(".rnx", "application/vnd.rn-realplayer");
		mimeByExtension.put(".roff", "application/x-troff");
		mimeByExtension.put(".rp", "image/vnd.rn-realpix");
		mimeByExtension.put(".rpm", "audio/x-pn-realaudio-plugin");
		mimeByExtension.put(".rt", "text/richtext");
		mimeByExtension.put(".rt", "text/vnd.rn-realtext");
		mimeByExtension.put(".rtf", rtfAppMime);
		mimeByExtension.put(".rtf", "application/x-rtf");
		// The third put wins, so ".rtf" resolves to "text/richtext"; in the reverse table,
		// rtfAppMime and textRtfMime both still map to ".rtf".
		mimeByExtension.put(".rtf", "text/richtext");
		mimeByExtension.put(".rtx", rtfAppMime);
		mimeByExtension.put(".rtx", "text/richtext");
		mimeByExtension.put(".rv", "video/vnd.rn-realvideo");
		mimeByExtension.put(".s", "text/x-asm");
		mimeByExtension.put(".s3m", "audio/s3m");
		mimeByExtension.put(".saveme", "application/octet-stream");
		mimeByExtension.put(".sbk", "application/x-tbook");
		mimeByExtension.put(".scm", "application/x-lotusscreencam");
		mimeByExtension.put(".scm", "text/x-script.guile");
		mimeByExtension.put(".scm", "text/x-script.scheme");
		mimeByExtension.put(".scm", "video/x-scm");
		mimeByExtension.put(".sdml", "text/plain");
		mimeByExtension.put(".sdp", "application/sdp");
		mimeByExtension.put(".sdp", "application/x-sdp");
		mimeByExtension.put(".sdr", "application/sounder");
		mimeByExtension.put(".sea", "application/sea");
		mimeByExtension.put(".sea", "application/x-sea");
		mimeByExtension.put(".set", "application/set");
		mimeByExtension.put(".sgm", "text/sgml");
		mimeByExtension.put(".sgm", "text/x-sgml");
		mimeByExtension.put(".sgml", "text/sgml");
		mimeByExtension.put(".sgml", "text/x-sgml");
		mimeByExtension.put(".sh", "application/x-bsh");
		mimeByExtension.put(".sh", "application/x-sh");
		mimeByExtension.put(".sh", "application/x-shar");
		mimeByExtension.put(".sh", "text/x-script.sh");
		mimeByExtension.put(".shar", "application/x-bsh");
		mimeByExtension.put(".shar", "application/x-shar");
		mimeByExtension.put(".shtml", "text/html");
		mimeByExtension.put(".shtml", "text/x-server-parsed-html");
		mimeByExtension.put(".sid", "audio/x-psid");
		mimeByExtension.put(".sit", "application/x-sit");
		mimeByExtension.put(".sit", "application/x-stuffit");
		mimeByExtension.put(".skd", "application/x-koan");
		mimeByExtension.put(".skm", "application/x-koan");
		mimeByExtension.put(".skp", "application/x-koan");
		mimeByExtension.put(".skt", "application/x-koan");
		mimeByExtension.put(".sl", "application/x-seelogo");
		mimeByExtension.put(".smi", "application/smil");
		mimeByExtension.put(".smil", "application/smil");
		mimeByExtension.put(".snd", "audio/basic");
		mimeByExtension.put(".snd", "audio/x-adpcm");
		mimeByExtension.put(".sol", "application/solids");
		mimeByExtension.put(".spc", "application/x-pkcs7-certificates");
		mimeByExtension.put(".spc", "text/x-speech");
		mimeByExtension.put(".spl", "application/futuresplash");
		mimeByExtension.put(".spr", "application/x-sprite");
		mimeByExtension.put(".sprite", "application/x-sprite");
		mimeByExtension.put(".src", "application/x-wais-source");
		mimeByExtension.put(".ssi", "text/x-server-parsed-html");
		mimeByExtension.put(".ssm", "application/streamingmedia");
		mimeByExtension.put(".sst", "application/vnd.ms-pki.certstore");
		mimeByExtension.put(".step", "application/step");
		mimeByExtension.put(".stl", "application/sla");
		mimeByExtension.put(".stl", "application/vnd.ms-pki.stl");
		mimeByExtension.put(".stl", "application/x-navistyle");
		mimeByExtension.put(".stp", "application/step");
		mimeByExtension.put(".sv4cpio", "application/x-sv4cpio");
		mimeByExtension.put(".sv4crc", "application/x-sv4crc");
		mimeByExtension.put(".svf", "image/vnd.dwg");
		mimeByExtension.put(".svf", "image/x-dwg");
		mimeByExtension.put(".svr", "application/x-world");
		mimeByExtension.put(".svg", "image/svg+xml");
		// A second put for ".svr", placed after ".svg"; the order of puts, not the alphabetical
		// position, decides the result, so ".svr" ends as "x-world/x-svr".
		mimeByExtension.put(".svr", "x-world/x-svr");
		mimeByExtension.put(".swf", "application/x-shockwave-flash");
		mimeByExtension.put(".t", "application/x-troff");
		mimeByExtension.put(".talk", "text/x-speech");
		mimeByExtension.put(".tar", "application/x-tar");
		mimeByExtension.put(".tbk", "application/toolbook");
		mimeByExtension.put(".tbk", "application/x-tbook");
		mimeByExtension.put(".tcl", "application/x-tcl");
		mimeByExtension.put(".tcl", "text/x-script.tcl");
		mimeByExtension.put(".tcsh", "text/x-script.tcsh");
		mimeByExtension.put(".tex", "application/x-tex");
		mimeByExtension.put(".texi", "application/x-texinfo");
		mimeByExtension.put(".texinfo", "application/x-texinfo");
		mimeByExtension.put(".text", "application/plain");
		mimeByExtension.put(".text", "text/plain");
		mimeByExtension.put(".tgz", "application/gnutar");
		mimeByExtension.put(".tgz", "application/x-compressed");
		mimeByExtension.put(".tif", "image/tiff");
		mimeByExtension.put(".tif", "image/x-tiff");
		mimeByExtension.put(".tiff", "image/tiff");
		// Like ".tif", ".tiff" ends as "image/x-tiff", while tiffMime maps back to ".tif".
		mimeByExtension.put(".tiff", "image/x-tiff");
		mimeByExtension.put(".tr", "application/x-troff");
		mimeByExtension.put(".tsi", "audio/tsp-audio");
		mimeByExtension.put(".tsp", "application/dsptype");
		mimeByExtension.put(".tsp", "audio/tsplayer");
		mimeByExtension.put(".tsv", "text/tab-separated-values");
		mimeByExtension.put(".turbot", "image/florian");
		// Gives textPlainMime, which maps back to ".txt", so plain text round-trips.
		mimeByExtension.put(".txt", "text/plain");
		mimeByExtension.put(".uil", "text/x-uil");
		mimeByExtension.put(".uni", "text/uri-list");
		mimeByExtension.put(".unis", "text/uri-list");
		mimeByExtension.put(".unv", "application/i-deas");
		mimeByExtension.put(".uri", "text/uri-list");
		mimeByExtension.put(".uris", "text/uri-list");
		mimeByExtension.put(".ustar", "application/x-ustar");
		mimeByExtension.put(".ustar", "multipart/x-ustar");
		mimeByExtension.put(".uu", "application/octet-stream");
		mimeByExtension.put(".uu", "text/x-uuencode");
		mimeByExtension.put(".uue", "text/x-uuencode");
		mimeByExtension.put(".vcd", "application/x-cdlink");
		mimeByExtension.put(".vcs", "text/x-vcalendar");
		mimeByExtension.put(".vda", "application/vda");
		mimeByExtension.put(".vdo", "video/vdo");
		mimeByExtension.put(".vew", "application/groupwise");
		mimeByExtension.put(".viv", "video/vivo");
		mimeByExtension.put(".viv", "video/vnd.vivo");
		mimeByExtension.put(".vivo", "video/vivo");
		mimeByExtension.put(".vivo", "video/vnd.vivo");
		mimeByExtension.put(".vmd", "application/vocaltec-media-desc");
		mimeByExtension.put(".vmf", "application/vocaltec-media-file");
		mimeByExtension.put(".voc", "audio/voc");
		mimeByExtension.put(".voc", "audio/x-voc");
		mimeByExtension.put(".vos", "video/vosaic");
		mimeByExtension.put(".vox", "audio/voxware");
		mimeByExtension.put(".vqe", "audio/x-twinvq-plugin");
		mimeByExtension.put(".vqf", "audio/x-twinvq");
		mimeByExtension.put(".vql", "audio/x-twinvq-plugin");
		mimeByExtension.put(".vrml", "application/x-vrml");
		mimeByExtension.put(".vrml", "model/vrml");
		mimeByExtension.put(".vrml", "x-world/x-vrml");
		mimeByExtension.put(".vrt", "x-world/x-vrt");
		mimeByExtension.put(".vsd", "application/x-visio");
		mimeByExtension.put(".vst", "application/x-visio");
		mimeByExtension.put(".vsw", "application/x-visio");
		mimeByExtension.put(".w60", "application/wordperfect6.0");
		mimeByExtension.put(".w61", "application/wordperfect6.1");
		mimeByExtension.put(".w6w", wordMime);
		mimeByExtension.put(".wav", "audio/wav");
		mimeByExtension.put(".wav", "audio/x-wav");
		mimeByExtension.put(".wb1", "application/x-qpro");
		mimeByExtension.put(".wbmp", "image/vnd.wap.wbmp");
		mimeByExtension.put(".web", "application/vnd.xara");
		mimeByExtension.put(".wiz", wordMime);
		mimeByExtension.put(".wk1", "application/x-123");
		mimeByExtension.put(".wmf", "windows/metafile");
		mimeByExtension.put(".wml", "text/vnd.wap.wml");
		mimeByExtension.put(".wmlc", "application/vnd.wap.wmlc");
		mimeByExtension.put(".wmls", "text/vnd.wap.wmlscript");
		mimeByExtension.put(".wmlsc", "application/vnd.wap.wmlscriptc");
		mimeByExtension.put(".word", wordMime);
		mimeByExtension.put(".wp", "application/wordperfect");
		mimeByExtension.put(".wp5", "application/wordperfect");
		mimeByExtension.put(".wp5", "application/wordperfect6.0");
		mimeByExtension.put(".wp6", "application/wordperfect");
		mimeByExtension.put(".wpd", "application/wordperfect");
		mimeByExtension.put(".wpd", "application/x-wpwin");
		mimeByExtension.put(".wq1", "application/x-lotus");
		mimeByExtension.put(".wri", "application/mswrite");
		mimeByExtension.put(".wri", "application/x-wri");
		mimeByExtension.put(".wrl", "application/x-world");
		mimeByExtension.put(".wrl", "model/vrml");
		mimeByExtension.put(".wrl", "x-world/x-vrml");
		mimeByExtension.put(".wrz", "model/vrml");
		mimeByExtension.put(".wrz", "x-world/x-vrml");
		mimeByExtension.put(".wsc", "text/scriplet");
		mimeByExtension.put(".wsrc", "application/x-wais-source");
		mimeByExtension.put(".wtk", "application/x-wintalk");
		mimeByExtension.put(".xbm", "image/x-xbitmap");
		mimeByExtension.put(".xbm", "image/x-xbm");
		mimeByExtension.put(".xbm", "image/xbm");
		mimeByExtension.put(".xdr", "video/x-amt-demorun");
		mimeByExtension.put(".xgz", "xgl/drawing");
		mimeByExtension.put(".xif", "image/vnd.xiff");
		mimeByExtension.put(".xl", "application/excel");
		mimeByExtension.put(".xla", "application/excel");
		mimeByExtension.put(".xla", "application/x-excel");
		mimeByExtension.put(".xla", "application/x-msexcel");
		mimeByExtension.put(".xlb", "application/excel");
		mimeByExtension.put(".xlb", "application/vnd.ms-excel");
		mimeByExtension.put(".xlb", "application/x-excel");
		mimeByExtension.put(".xlc", "application/excel");
		mimeByExtension.put(".xlc", "application/vnd.ms-excel");
		mimeByExtension.put(".xlc", "application/x-excel");
		mimeByExtension.put(".xld", "application/excel");
		mimeByExtension.put(".xld", "application/x-excel");
		mimeByExtension.put(".xlk", "application/excel");
		mimeByExtension.put(".xlk", "application/x-excel");
		mimeByExtension.put(".xll", "application/excel");
		mimeByExtension.put(".xll", "application/vnd.ms-excel");
		mimeByExtension.put(".xll", "application/x-excel");
		mimeByExtension.put(".xlm", "application/excel");
		mimeByExtension.put(".xlm", "application/vnd.ms-excel");
		mimeByExtension.put(".xlm", "application/x-excel");
		mimeByExtension.put(".xls", "application/excel");
		mimeByExtension.put(".xls", "application/vnd.ms-excel");
		mimeByExtension.put(".xls", "application/x-excel");
		mimeByExtension.put(".xls", "application/x-msexcel");
		mimeByExtension.put(".xlt", "application/excel");
		mimeByExtension.put(".xlt", "application/x-excel");
		mimeByExtension.put(".xlv", "application/excel");
		mimeByExtension.put(".xlv", "application/x-excel");
		mimeByExtension.put(".xlw", "application/excel");
		mimeByExtension.put(".xlw", "application/vnd.ms-excel");
		mimeByExtension.put(".xlw", "application/x-excel");
		mimeByExtension.put(".xlw", "application/x-msexcel");
		mimeByExtension.put(".xm", "audio/xm");
		mimeByExtension.put(".xml", xmlAppMime);
		// This later put makes ".xml" resolve to textXmlMime rather than xmlAppMime.
		mimeByExtension.put(".xml", textXmlMime);
		mimeByExtension.put(".xmz", "xgl/movie");
		mimeByExtension.put(".xpix", "application/x-vnd.ls-xpix");
		mimeByExtension.put(".xpm", "image/x-xpixmap");
		mimeByExtension.put(".xpm", "image/xpm");
		// The key contains a hyphen; mimeTypeForExtension("x-png") becomes ".x-png" and returns
		// "image/png".
		mimeByExtension.put(".x-png", "image/png");
		mimeByExtension.put(".xsr", "video/x-amt-showrun");
		mimeByExtension.put(".xwd", "image/x-xwd");
		mimeByExtension.put(".xwd", "image/x-xwindowdump");
		mimeByExtension.put(".xyz", "chemical/x-pdb");
		mimeByExtension.put(".z", "application/x-compress");
		mimeByExtension.put(".z", "application/x-compressed");
		mimeByExtension.put(".zip", "application/x-compressed");
		mimeByExtension.put(".zip", "application/x-zip-compressed");
		mimeByExtension.put(".zip", zipMime);
		// Four values are put for ".zip"; only this last one, "multipart/x-zip", is returned by
		// mimeTypeForExtension and found by isKnownMimeType.
		mimeByExtension.put(".zip", "multipart/x-zip");
		mimeByExtension.put(".zoo", "application/octet-stream");
		mimeByExtension.put(".zsh", "text/x-script.zsh");
	}
	
	/**
	 * All members are static, and this private constructor stops callers from creating instances.
	 */
	private MimeTypes() {}
	
	/**
	 * Searches the values of mimeByExtension only, so a type counts as known only if it survived
	 * as the last value for at least one extension. For example, "audio/x-aiff" returns true, but
	 * "audio/aiff" returns false because every put of it was later replaced.
	 */
	public static boolean isKnownMimeType(String mimeType) {
		// The null test comes first, so the equals call that follows never sees null; both null
		// and the empty string return false without a scan.
		if (mimeType == null || "".equals(mimeType)) {
			return false;
		}
		// containsValue walks every entry, so the cost grows with the table size; the comparison
		// is exact and case-sensitive.
		return mimeByExtension.containsValue(mimeType);
	}
	
	/**
	 * Tell whether a MIME type is known for this extension.
	 * @param extension the user provided extension, may include leading dot (e.g. docx)
	 * @return true if a MIME type was found for the extension
	 */
	public static boolean isKnownExtension(String extension) {
		// Uses the same dot-prefixing and case-sensitive lookup as mimeTypeForExtension, so "pdf"
		// and ".pdf" are known, but "PDF" is not.
		return (mimeTypeForExtension(extension) != null);
	}
	
	/**
	 * Retrieve a MIME type knowing only extension.
	 * @param extension the user provided extension, may include leading dot (e.g. docx)
	 * @return the MIME type or null if the search was unsucessful
	 */
	public static String mimeTypeForExtension(String extension) {
		// Input that StringTool.isDefined rejects returns null without touching the table.
		if (!StringTool.isDefined(extension))
				return null;
		// Works on a local copy of the reference, so the caller's argument is left as it was.
		String searchedExtension=extension;
		// extension always include leading dot
		if (!searchedExtension.startsWith(".")) {
			// "pdf" becomes ".pdf", while ".pdf" is used unchanged; "PDF" becomes ".PDF", which
			// matches no key because every key is lower case.
			searchedExtension = "." + searchedExtension;
		}
		// Unknown extensions return null, since HashMap.get returns null for absent keys.
		return mimeByExtension.get(searchedExtension);
	}
	
	/**
	 * Return TRUE if this file has correct PDF signature.
	 * @param pdfFile the file
	 * @return TRUE if file is a PDF
	 * @throws IOException
	 */
	public static boolean isPdf(final File pdfFile) throws IOException {
		// A new array starts as all zero bytes, so any position the read below does not fill stays
		// zero.
		byte[] b = new byte[4];
		// try-with-resources closes the stream even if the read throws; a missing or unreadable
		// file surfaces as FileNotFoundException, which is a subclass of IOException.
		try(final InputStream is =new FileInputStream(pdfFile)){
			// A single read may return fewer than four bytes, and its count is ignored. An empty
			// or short file leaves trailing zero bytes, and zero bytes never match the signature,
			// so such files return false.
			is.read(b);
		}
		// The array always has length four here, so the array overload never goes past its bounds.
		return isPdf(b);
	}
	
	/**
	 * 
	 * @param header first four bytes from data
	 * @return true if data seems to be a pdf
	 */
	public static boolean isPdf(final byte[] header) {
		// Decodes exactly the first four bytes with the platform default charset and ignores the
		// rest. An array shorter than four bytes throws IndexOutOfBoundsException. Because the
		// comparison ignores case, a header reading "%pdf" also counts as PDF.
		return MimeTypes.pdfSignature.equalsIgnoreCase(new String(header, 0, 4));
	}
	
	public static boolean isXml(final byte[] header) {
		// Needs at least five bytes, or the String constructor throws IndexOutOfBoundsException.
		// Leading whitespace or a byte-order mark before the marker is not skipped, so such data
		// returns false; "<?XML" matches because case is ignored.
		return "<?xml".equalsIgnoreCase(new String(header, 0, 5));
	}
	
	public static boolean isRtf(final byte[] header) {
		// The Java literal escapes the backslash, so the six characters compared are a brace, a
		// backslash and "rtf1"; the header must hold at least six bytes.
		return "{\\rtf1".equalsIgnoreCase(new String(header, 0, 6));
	}
	
	public static boolean isImageMimeType(String mimeType) {
		// A case-sensitive prefix test that consults neither table, so any string starting with
		// "image/" passes, while "IMAGE/PNG" and null return false.
		return (mimeType != null && mimeType.startsWith("image/"));
	}
	
	public static String extensionForMimeType(String mimeType) {
		// Input that StringTool.isDefined rejects skips the lookup and falls through to null.
		if(StringTool.isDefined(mimeType)) {
			// Exact, case-sensitive key match: pdfMime gives ".pdf", while "application/PDF", or
			// any type with parameters other than the one charset form held as a key, gives null.
			return MimeTypes.extensionByMime.get(mimeType);
		}
		return null;
	}

	public static Map<String,String> getExtensionsByMime() {
		// Returns a new HashMap built from the table, so a caller that changes the result does not
		// change the lookups done by extensionForMimeType.
		return new HashMap<String,String>(extensionByMime);
	}

}
