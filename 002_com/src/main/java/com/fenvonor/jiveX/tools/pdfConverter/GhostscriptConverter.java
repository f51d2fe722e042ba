/*
 * Converts a PDF to PDF/A by running Ghostscript inside the process through JNA bindings. The
 * constructor creates one Ghostscript instance and attaches a callback generator that collects
 * that instance's error output. convertToPDFA builds the arguments and calls initGSInstance, which
 * also exits and deletes the instance. resolveLogsAndError then writes the collected error text to
 * a file if logging is on, and checks that text against the known failure phrases. No method
 * creates the instance again, so each object serves one run. When logging is on,
 * setAndInitErrorLogPath must be called before converting.
 */
package com.fenvonor.jiveX.tools.pdfConverter;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;
import com.fenvonor.jiveX.tools.pdfConverter.callback.GhostscriptCallbackGenerator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

/**
 * Converter that is responsible for converting PDF files to PDF/A using Ghostscript.
 */
public class GhostscriptConverter {

    /**
     * Prefix of every GhostscriptException that the conversion raises; the input path or the error
     * text is appended to it.
     */
    public static final String GS_ERROR_A2B = "Ghostscript Error: Problem by converting PDF to PDF/A2b: ";

    private Pointer gsInstance = null;

    private GhostscriptLibrary gs;

    private final GhostscriptFailureErrors ghostscriptFailures;

    private final boolean logTransformationErrors;

    private String errorLogPath;

    /**
     * The pattern starts with the platform separator, so its output can be appended straight to a
     * directory path.
     */
    private final SyncSimpleDateFormat dateFormat = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat( File.separator + "yyyy_MM_dd" );

    private static final Logger logger = LoggerFactory.getInstance( "GhostscriptConverter" );

    /**
     * Built in createInstance and replaceable through setCbGenerator; getGsError and
     * resolveLogsAndError both read its error buffer.
     */
    private GhostscriptCallbackGenerator cbGenerator;

    public GhostscriptConverter( boolean logTransformationErrors ) throws GhostscriptException {
        this.gs = GhostscriptLibrary.loadLibrary();
        this.ghostscriptFailures = new GhostscriptFailureErrors();
        this.logTransformationErrors = logTransformationErrors;
        createInstance();
    }

    public GhostscriptConverter( GhostscriptLibrary gs, boolean logTransformationErrors ) throws GhostscriptException {
        this.gs = gs;
        this.ghostscriptFailures = new GhostscriptFailureErrors();
        this.logTransformationErrors = logTransformationErrors;
        createInstance();
    }


    private void createInstance() throws GhostscriptException {
        PointerByReference instanceRef = new PointerByReference();

        // A nonzero code means no handle was made, so construction fails and the message carries
        // the code.
        int code = gs.gsapi_new_instance( instanceRef, null );
        if ( code != GhostscriptLibrary.GS_ERROR_OK ) {
            throw new GhostscriptException( "Failed to create new instance (code = " + code + ")" );
        }

        this.gsInstance = instanceRef.getValue();

        cbGenerator = new GhostscriptCallbackGenerator( this.gsInstance, gs, logger );
    }

    public int initGSInstance( String... args ) {
        int code = gs.gsapi_init_with_args( this.gsInstance, args.length, args );
        // The quit code counts as success, as zero does. Any other code exits and deletes the
        // instance before throwing with the collected error text.
        if ( code != GhostscriptLibrary.GS_ERROR_OK &&
                code != GhostscriptLibrary.GS_ERROR_QUIT )
        {
            // just to be sure that we don't leak a instance with failed init
            exitGSInstance();
            throw new IllegalStateException( "Failed to init with args (code = " + code + "):" + getGsError() );
        }

        // On success the instance is also shut down and freed here. The exit code, not the init
        // code, is returned.
        code = exitGSInstance();
        return code;
    }

    protected int exitGSInstance() {
        int code = gs.gsapi_exit( this.gsInstance );
        gs.gsapi_delete_instance( gsInstance );
        return code;
    }

    public void convertToPDFA( int level, String inputPdf, String outputPdf ) throws GhostscriptException {
        File input = new File( inputPdf );
        String PDFA_PS = "bin/tools/ghostscript/gs10.06.0/PDFA/PDFA_def.ps";
        String RESOURCE = "bin/tools/ghostscript/gs10.06.0/Resource/";
        if ( !input.exists() || !input.isFile() ) {
            throw new GhostscriptException( "Ghostscript Error: Input file does not exist: " + inputPdf );
        }

        // Declared outside the try so the IOException handler can check the result of the run
        // again.
        int result = GhostscriptLibrary.GS_ERROR_OK;
        try {
            String[] gsArgs = { "gs",
                    "-dPDFA=" + level,
                    "-dBATCH",
                    "-dVERBOSE",
                    "-dNOPAUSE",
                    "-dPreserveAnnots=true",
                    "-dShowAcroForm=true",
                    "-sDEVICE=pdfwrite",
                    "-sOutputFile="+outputPdf,
                    "-dPDFACompatibilityPolicy=1",
                    "-sColorConversionStrategy=RGB",
                    "-sGenericResourceDir=" + RESOURCE,
                    PDFA_PS, inputPdf };

            // A failed init arrives as IllegalStateException, which is caught below and wrapped
            // again with its message.
            result = this.initGSInstance( gsArgs );
            // Throws by itself if the error text holds a failure phrase. The check that follows
            // also catches a nonzero exit code.
            this.resolveLogsAndError();
            if ( result != GhostscriptLibrary.GS_ERROR_OK ||
                    ghostscriptFailures.isGhostscriptFailureError( this.getGsError() ) ) {
                throw new GhostscriptException( GS_ERROR_A2B + inputPdf );
            }
        } catch ( IllegalStateException e ) {
            throw new GhostscriptException( GS_ERROR_A2B + e.getMessage() );
        } catch ( IOException e ) {
            logger.error( "Ghostscript Error: ", e );
            if ( result != GhostscriptLibrary.GS_ERROR_OK ||
                    ghostscriptFailures.isGhostscriptFailureError( this.getGsError() ) ) {
                throw new GhostscriptException( GS_ERROR_A2B + inputPdf );
            }
        }
    }

    protected void resolveLogsAndError() throws GhostscriptException, IOException {
        // Empty error text skips both the log write and the failure check.
        String gsError = cbGenerator.getGsErrBuf().toString();

        if ( !gsError.isEmpty() ) {
            if ( logTransformationErrors ) {
                // With logging on, an undefined path fails here, so setAndInitErrorLogPath must
                // have been called first.
                if (!StringTool.isDefined( this.errorLogPath ) ) {
                    throw new IOException( "Cannot create directory for Error Logs: Path was not defined." );
                }

                // Replaces any existing file of that name, writing the text in the platform
                // default charset.
                Files.write( Path.of( this.errorLogPath ), gsError.getBytes() );
            }

            if ( ghostscriptFailures.isGhostscriptFailureError( gsError ) ) {
                throw new GhostscriptException( GS_ERROR_A2B + gsError );
            }
        }
    }

    public String getGsError() {
        return this.cbGenerator.getGsErrBuf().toString();
    }

    public void setAndInitErrorLogPath( String errorsDirectory, String fileName ) throws IOException {
        if ( !StringTool.isDefined( errorsDirectory ) ) {
            throw new IOException( "Cannot create directory for Ghostscript Error Logs: Path was not defined." );
        }
        // Adds a folder for the current day below errorsDirectory. The folder is created only when
        // logging is on, but the path is stored in either case.
        Path errorDirectoryWithDate = Paths.get( errorsDirectory + File.separator + dateFormat.format( new Date() ) );
        if ( !Files.exists( errorDirectoryWithDate ) && logTransformationErrors ) {
            Files.createDirectories( errorDirectoryWithDate );
        }

        this.errorLogPath = errorDirectoryWithDate + File.separator + fileName;
    }

    /**
     * Replaces the generator built in createInstance, so later error reads use the buffer of the
     * new one.
     */
    public void setCbGenerator( GhostscriptCallbackGenerator cbGenerator ) {
        this.cbGenerator = cbGenerator;
    }
}
