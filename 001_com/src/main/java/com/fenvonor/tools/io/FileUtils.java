/*
 * Static helpers for files and directories: relative and absolute path checks, name and extension
 * edits, null-tolerant existence and canonical-path lookups, byte-level comparison of files and
 * streams, verified copying, age-based scanning and deletion, and debug logging of file
 * attributes. Content comparison runs through BlockReader, which fills fixed-size buffers so that
 * streamsEqual compares matching chunks however each stream splits its reads. copyFile chains
 * isSameFile, FileCopy.copy and contentEquals, and directoriesEqual builds on listRelativePaths
 * and getRelativePath. NIO stream walks wrap IOExceptions thrown inside lambdas in
 * UncheckedIOException and unwrap them back into IOException at the method boundary. The class
 * keeps no mutable state.
 */
package com.fenvonor.tools.io;

import com.fenvonor.tools.core.io.Closeables;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.UserDefinedFileAttributeView;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Abstract with only static members, so it is used through the class and is not instantiated
 * directly.
 */
public abstract class FileUtils
{
  /**
   * Equals the -1 that String.lastIndexOf returns when nothing is found, which is how
   * changeExtension uses it.
   */
  public static final int NONE= -1;
  
  /**
   * 32 * 1024 = 32768 bytes, the block size both readers use in streamsEqual.
   */
  public static final int BUFFER_SIZE= 32 * 1024;
  
  /**
   * Reads one stream in blocks of a fixed size, refilling the same buffer on each fill call.
   */
  private static class BlockReader
  {
    /**
     * Never cleared between fills, so after a short final read the bytes past filled still hold
     * the previous block; in streamsEqual those leftover tails match in both readers, because the
     * previous blocks had to be equal for the loop to continue.
     */
    final byte[] buffer;
    private final InputStream input;
    private final int size;
    /**
     * Result of the latest read call; -1 means the stream has ended, which streamsEqual uses to
     * stop.
     */
    int lastRead;
    /**
     * Count of valid bytes at the start of buffer after the latest fill.
     */
    int filled;
    
    
    public BlockReader( InputStream input, int size )
    {
      this.input= input;
      this.size= size;
      this.buffer= new byte[size];
    }
    
    // reads until the buffer is full or the stream has ended
    public void fill() throws IOException
    {
      // Reset so each fill starts a new block at offset 0 instead of appending.
      this.filled= 0;
      do
      {
        // Asks only for the space still free, so a short read loops to top up the same block.
        this.lastRead= this.input.read( this.buffer, this.filled, this.size - this.filled );
        // Only positive counts are added, so the -1 end marker never lowers filled.
        if( this.lastRead > 0 )
          this.filled+= this.lastRead;
      }
      while( (this.lastRead > -1) && (this.filled < this.size) );
    }
  }
  
  /**
   * Path separators plus the characters Windows rejects in file names.
   */
  private static final char[] INVALID_FILE_NAME_CHARS= new char[]
  {
    '\\', '/', ':', '*', '?', '\"', '<', '>', '|'
  };
  
  /**
   * Undefined input returns false, and one-character strings count as relative without any OS
   * check; on Windows a drive colon at index 1 ("C:\x") or a "\\" UNC prefix marks an absolute
   * path, elsewhere only a leading "/" does.
   */
  public static boolean isRelativePath( final String path )
  {
    if( !StringTool.isDefined( path ) )
      return false;
    if( path.length() < 2 )
      return true;
    if( OSVersion.isWindows() )
    {
      if( path.charAt( 1 ) == ':' )
        return false;
      if( path.startsWith( "\\\\" ) )
        return false;
      return true;
    }
    return !path.startsWith( "/" );
  }
  
  /**
   * Walks the base directory up one level at a time, adding "../" per step, until the canonical
   * file path starts with it, then appends the remainder. Example: file /a/b/c.txt, relativeTo
   * /a/d gives base "/a/d/", then "/a/" with "../", giving "../b/c.txt". If relativeTo is a file,
   * its parent is the base.
   */
  public static String getRelativePath( final File file, final File relativeTo )
    throws IOException
  {
    String filePath= file.getCanonicalPath();
    String relativeToPath= relativeTo.isDirectory() ? relativeTo.getCanonicalPath() : relativeTo.getParentFile().getCanonicalPath();
    final StringBuffer buffer= new StringBuffer();
    // The trailing separator makes the prefix test match whole directory names, so /a/bc is not
    // taken as lying inside /a/b.
    if( !relativeToPath.endsWith( File.separator ) )
      relativeToPath+= File.separator;
    while( !filePath.startsWith( relativeToPath ) )
    {
      // The trailing separator is dropped first; otherwise lastIndexOf would find that same
      // separator and the loop would never climb.
      String low= relativeToPath.substring( 0, relativeToPath.length() - 1 );
      int cutAt= low.lastIndexOf( File.separatorChar );
      // No separator left means no common ancestor, for example paths on different Windows drives.
      if( cutAt == -1 )
        throw new IOException( "Unable to build relative path from \""
          + relativeTo.getAbsolutePath() + "\" to \"" + file.getAbsolutePath() );
      relativeToPath= low.substring( 0, cutAt + 1 );
      buffer.append( ".." ).append( File.separatorChar );
    }
    buffer.append( filePath.substring( relativeToPath.length() ) );
    return buffer.toString();
  }
  
  /**
   * Replaces each listed character with '_', so "a:b?.txt" becomes "a_b_.txt".
   */
  public static String sanitizeFileName( final String fileName ) {
    String sanitizedName= fileName;
    for( int i= 0; i < INVALID_FILE_NAME_CHARS.length; ++i )
    {
      char invalidChar= INVALID_FILE_NAME_CHARS[i];
      sanitizedName= sanitizedName.replace( invalidChar, '_' );
    }
    return sanitizedName;
  }
  
  /**
   * Drops everything from the last dot, then appends the new extension with a dot added when
   * missing; a null or blank extension leaves the name bare. Example: "report.txt" with "csv" or
   * ".csv" becomes "report.csv". Returns renameTo's result, false when the rename does not happen.
   */
  public static boolean changeExtension( File file, String newExtension ) {
    String name= file.getName();
    int lastDotIdx= name.lastIndexOf( '.' );
    if( lastDotIdx != NONE ) {
      name= name.substring( 0,  lastDotIdx );
    }
    if( newExtension != null && !newExtension.trim().equals( "" ) ) {
      name= name + ( newExtension.startsWith( "." ) ? "" : "." ) + newExtension.trim();
    }
    File parentFile= file.getParentFile();
    File newFile= new File( parentFile, name );
    return file.renameTo( newFile );
  }
  
  /**
   * Falls back to the absolute path when canonicalization throws; null only for a null file.
   */
  public static String getCanonicalPathSafe( final File file ) {
    if( file != null ) {
      try {
        return file.getCanonicalPath();
      }
      catch( Throwable th ) {
        return file.getAbsolutePath();
      }
    }
    return null;
  }
  

  /**
   * On failure the given file is returned unchanged rather than an absolute form.
   */
  public static File getCanonicalFileSafe( final File file ) {
    if( file != null ) {
      try {
        return file.getCanonicalFile();
      }
      catch( Throwable th ) {
        return file;
      }
    }
    return null;
  }
  
  /**
   * Paths are compared ignoring case. If either canonical lookup throws, both files fall back to
   * absolute paths, so the pair is always compared in the same form.
   */
  public final static boolean isSameFile( final File f1, final File f2 )
  {
    if( (f1 == null) || (f2 == null) )
      return false;
    String path1= null;
    String path2= null;
    try
    {
      path1= f1.getCanonicalPath();
      path2= f2.getCanonicalPath();
    }
    catch( final Throwable th )
    {
      path1= f1.getAbsolutePath();
      path2= f2.getAbsolutePath();
      if( path1 != null )
        path1= path1.replaceAll( "\\\\", "/" ).replaceAll( "\\./", "" );
      if( path2 != null )
        path2= path2.replaceAll( "\\\\", "/" ).replaceAll( "\\./", "" );
    }
    return (path1 != null) && (path2 != null) && path1.equalsIgnoreCase( path2 );
    
  }
  
  public static String getExtension( final File file ) {
    final String fileName= file.getName();
    return getExtension( fileName );
  }
  
  /**
   * The result keeps the dot: "a.tar.gz" gives ".gz", a name without a dot gives "".
   */
  public static String getExtension( final String fileName ) {
    int lastDotIdx= fileName.lastIndexOf( '.' );
    if( lastDotIdx < 0 ) {
      return "";
    }
    return fileName.substring( lastDotIdx );
  }
  
  public static String getNameWithoutExtension( final File file ) {
    final String fileName= file.getName();
    return getNameWithoutExtension( fileName );
  }
  
  /**
   * Cuts at the last dot only: "a.tar.gz" gives "a.tar", and ".profile" gives "".
   */
  public static String getNameWithoutExtension( final String fileName ) {
    int lastDotIdx= fileName.lastIndexOf( '.' );
    if( lastDotIdx < 0 ) {
      return fileName;
    }
    return fileName.substring( 0, lastDotIdx );
  }
  
  /**
   * The ext is appended verbatim, so callers pass it with its dot. When file is a directory the
   * result lies inside that directory rather than beside it.
   */
  public static File getSiblingFile( final File file, final String ext ) {
    final File directory= file.isDirectory() ? file : file.getParentFile();
    final File result= new File( directory != null ? directory : file, getNameWithoutExtension( file.getName() ) + ext );
    return result;
  }
  
  public static final boolean exists2( final File file ) {
    return (file != null) && file.exists();
  }
  
  public static final boolean notExists( final File file ) {
    return !exists2( file );
  }
  
  /**
   * Gives "" for null instead of null.
   */
  public static final String getAbsolutePathSafe( final File file ) {
    return (file != null) ? file.getAbsolutePath() : "";
  }
  
  /**
   * True only for an existing regular file of at least one byte.
   */
  public static boolean isNonEmptyFile( final File f )
  {
    if( (f == null) || !f.isFile() ) {
      return false;
    }
    
    final long length= f.length();
    if( length <= 0 ) {
      return false;
    }
    return true;
  }
  
  public static boolean contentEquals( final File file1, final File file2 ) throws IOException
  {
    return contentEquals( file1, file2, null );
  }
  
  /**
   * Only file1 is read through the limiter; file2 is read directly. Both streams are closed in
   * finally, also when opening the second one throws.
   */
  public static boolean contentEquals( final File file1, final File file2, final BandwidthLimiter limiter ) throws IOException
  {
    InputStream stream1= null;
    InputStream stream2= null;
    try
    {
      if( limiter == null ) {
        stream1= new FileInputStream( file1 );
      } else {
        stream1= new TransformInputStream( new FileInputStream( file1 ), limiter );
      }
      stream2= new FileInputStream( file2 );
      return streamsEqual( stream1, stream2 );
    }
    finally
    {
      Closeables.close( stream1 );
      Closeables.close( stream2 );
    }
  }
  
  /**
   * Each round fills one block per stream and needs equal fill counts and identical buffers; it
   * stops at the first mismatch or once the first stream reports its end. Example: two 40000-byte
   * streams compare 32768 bytes, then 7232 with the end reached. If one stream is longer, the
   * counts differ in some round. Neither stream is closed here.
   */
  public static boolean streamsEqual( final InputStream input1, final InputStream input2 ) 
    throws IOException
  {
    boolean equal= true;
    
    final BlockReader reader1= new BlockReader( input1, BUFFER_SIZE );
    final BlockReader reader2= new BlockReader( input2, BUFFER_SIZE );
    do
    {
      reader1.fill();
      reader2.fill();
      equal= (reader1.filled == reader2.filled) && Arrays.equals( reader1.buffer, reader2.buffer );
    }
    while( equal && (reader1.lastRead > -1) );
    return equal;
  }
  
  /**
   * Compares only the names of immediate entries, not their contents or anything below them;
   * because both sets are sorted, stepping in parallel pairs them name by name, and the final
   * check fails when one list is longer.
   */
  public static boolean directoriesEqual( final File dir1, final File dir2 )
    throws IOException
  {
    final Iterator<String> paths1Iter= listRelativePaths( dir1 ).iterator();
    final Iterator<String> paths2Iter= listRelativePaths( dir2 ).iterator();
    while( paths1Iter.hasNext() && paths2Iter.hasNext() ) {
      final String path1= paths1Iter.next();
      final String path2= paths2Iter.next();
      if( !path1.equals( path2 ) )
        return false;
    }
    return paths1Iter.hasNext() == paths2Iter.hasNext();
  }
  
  /**
   * Lists one level only; the TreeSet sorts names lexicographically, which directoriesEqual relies
   * on.
   */
  private static SortedSet<String> listRelativePaths( final File baseDir )
    throws IOException
  {
    final SortedSet<String> relativePaths= new TreeSet<>();
    try( final DirectoryStream<Path> directoryStream= Files.newDirectoryStream( baseDir.toPath() ) )
    {
      for( final Path path : directoryStream )
      {
        final String relativePath= getRelativePath( path.toFile(), baseDir );
        relativePaths.add( relativePath );
      }
    }
    return relativePaths;
  }
  
  /**
   * Copying a file onto itself is skipped; after the copy both files are read back in full and a
   * byte difference becomes an IOException.
   */
  public static void copyFile( final File src, final File target ) throws IOException {
    if( isSameFile( src, target ) ) {
      return;
    }
    target.getParentFile().mkdirs();
    FileCopy.copy( src, target );
    if( !contentEquals( src, target ) ) {
      final String msg= "copy failed, " + src.getAbsolutePath() + " and " + target.getAbsolutePath() + " are not binary equal";
      throw new IOException( msg );
    }
  }
  
  /**
   * An entry matches when its last-modified calendar day falls before today minus maxDays: with
   * maxDays 3, an entry modified four days ago matches and one modified three days ago does not.
   * Directories count as entries, and findFirst stops at the first match.
   */
  public static boolean hasFilesOlderThan( final Path dir, final int maxDays ) throws IOException {
    final LocalDate maxDate= LocalDate.now().minusDays( maxDays );
    try( final Stream<Path> fileStream= Files.list( dir ))  {
        return fileStream.filter( path -> {
          try {
            return isModifiedBefore( path, maxDate );
          }
          catch( final IOException ex ) {
            throw new UncheckedIOException( ex.getMessage(), ex );
          }
        } )
        .findFirst()
        .isPresent();
    }
    catch( final UncheckedIOException ex ) {
      throw new IOException( ex.getMessage(), ex );
    }
  }

  /**
   * Converts the modification time to a date in the system default zone, so only the day counts,
   * not the time of day.
   */
  private static boolean isModifiedBefore( final Path path, final LocalDate maxDate ) throws IOException {
    final Instant localDateTime = Instant.ofEpochMilli(Files.getLastModifiedTime( path ).to( TimeUnit.MILLISECONDS ) );
    return localDateTime.atZone( ZoneId.systemDefault() )
            .toLocalDate()
            .isBefore( maxDate );
  }
  
  /**
   * Creates any missing directories, then copies under the source's own name, replacing an
   * existing target and keeping attributes.
   */
  public static void copyToDirectory( final Path src, final Path targetDir ) throws IOException {
    Files.createDirectories( targetDir );
    Files.copy( src,
      Paths.get( targetDir.toAbsolutePath().toString(), src.getFileName().toString() ),
      StandardCopyOption.REPLACE_EXISTING,
      StandardCopyOption.COPY_ATTRIBUTES );
  }

  /**
   * Walks src with a FileCopyVisitor bound to src and target, with ignore filters on and extension
   * as the suffix; the visitor decides per entry what is copied.
   */
  public static void copyDirectory( final Path src, final Path target, final String extension ) throws IOException {
    final FileCopyVisitor visitor= new FileCopyVisitor( src, target );
    visitor.setIgnoreFilters( true );
    visitor.setSuffix( extension );
    Files.walkFileTree( src, visitor );
  }
  
  public static void copyDirectoryWithPattern( final Path srcDir, final Path targetDir, final String wildcard )
    throws IOException
  {
    // Passes a null extension, so only the name glob is set on the visitor.
    copyDirectoryWithPatterns( srcDir, targetDir, wildcard, null );
  }
  
  public static void copyDirectoryWithPatterns( final Path srcDir, final Path targetDir, final String wildcard, final String extension )
    throws IOException
  {
    final FileCopyVisitor visitor = new FileCopyVisitor(srcDir, targetDir);
    visitor.setNameGlob(wildcard);
    visitor.setSuffix(extension);

    Files.walkFileTree(srcDir, visitor);
  }

  /**
   * A missing path returns quietly. Sorting in reverse places every child before its parent, since
   * a parent's path is a prefix of its children's, so directories are already empty when deleted.
   * The first failed delete aborts, leaving the remaining entries.
   */
  public static void deleteRecursively( final Path dir ) throws IOException {
    if( !dir.toFile().exists() ) {
      return;
    }
    try( final Stream<Path> walk= Files.walk( dir ) ) {
        walk.sorted( Comparator.reverseOrder() )
          .map( Path::toFile )
          .forEach( file -> {
            if( !file.delete() ) {
              throw new UncheckedIOException( new IOException( "unable to delete " + file.getAbsolutePath() ) );
            }
          } );
      }
      catch( final UncheckedIOException ex ) {
        throw new IOException( ex.getMessage(), ex );
      }
  }

  /**
   * Uses the same day cutoff as hasFilesOlderThan. Regular files are deleted directly; anything
   * else goes through deleteRecursively, so an old directory is removed with all its contents,
   * including newer ones. The first failure stops the rest.
   */
  public static void deleteFilesOlderThan( final Path dir, final int maxDays ) throws IOException {
    final LocalDate maxDate= LocalDate.now().minusDays( maxDays );
    try {
      try (Stream<Path> listing = Files.list( dir )) {
        listing.filter( path -> {
          try {
            return isModifiedBefore( path, maxDate );
          }
          catch( final IOException ex ) {
            throw new UncheckedIOException( ex.getMessage(), ex );
          }
        } )
          .forEach( path -> {
            try {
              if( path.toFile().isFile() ) {
                Files.delete( path );
              } else {
                deleteRecursively( path );
              }
            }
            catch( final IOException ex ) {
              throw new UncheckedIOException( ex.getMessage(), ex );
            }
          } );
      }
    }
    catch( final UncheckedIOException ex ) {
      throw new IOException( ex.getMessage(), ex );
    }
  }
  
  
  public static void logFileInfo( Logger log, Path path )
  {
    // Returns before any file access when debug output would be discarded.
    if( (path == null) || !log.debugIsEnabled() )
      return;
    
    log.debug( "log all informations for file: {}", path );

    try 
    {
      // Each helper catches its own exceptions, so one unsupported view does not stop the others;
      // the outer catch is a final guard.
      logNioAttributes( log, path );      
      logIoAttributes( log, path.toFile() );
      logBasicAttributes( log, path );
      logDosAttributes( log, path );
      logPosixAttributes( log, path );
      logUserDefinedAttributes( log, path );
    }
    catch( Exception ex )
    {
      log.debug( "unable to log all informations for file: {}", path );
    }
    
  }
  
  /**
   * Same sequence as the Path overload; an InvalidPathException from toPath ends up in the outer
   * catch.
   */
  public static void logFileInfo( Logger log, File file )
  {
    if( (file == null) || !log.debugIsEnabled() )
      return;
     
    log.debug( "log all informations for file: {}", file );
    
    try 
    {
      logNioAttributes( log, file.toPath() );      
      logIoAttributes( log, file );
      logBasicAttributes( log, file.toPath() );
      logDosAttributes( log, file.toPath() );
      logPosixAttributes( log, file.toPath() );
      logUserDefinedAttributes( log, file.toPath() );
    }
    catch( Exception ex )
    {
      log.debug( "unable to log all informations for file: {}", file );
    }
    
  }
  
  
  private static void logNioAttributes( Logger log, Path path )
  {
    log.debug( "NIO.2 Path API" ); 
 
    try
    {
      log.debug( "\texists            : {}", Files.exists(path) );
      // For a missing path this call throws, so only the exists line is logged in this block.
      log.debug( "\tlast modified time: {}", Files.getLastModifiedTime(path) );
      log.debug( "\tsize              : {}", Files.size(path) );
      log.debug( "\tis directory      : {}", Files.isDirectory(path) );
      log.debug( "\tis executable     : {}", Files.isExecutable(path) );
      log.debug( "\tis hidden         : {}", Files.isHidden(path) );
      log.debug( "\tis readable       : {}", Files.isReadable(path) );
      log.debug( "\tis regular file   : {}", Files.isRegularFile(path) );
      log.debug( "\tis symbolic link  : {}", Files.isSymbolicLink(path) );
      log.debug( "\tis writable       : {}", Files.isWritable(path) );
    }
    catch( Exception ex )
    {
      log.debug( "unable to get NIO.2 informations from file {}", path );
    }
    
  }
  
  
  /**
   * java.io.File queries return false or 0 for a missing file instead of throwing.
   */
  private static void logIoAttributes( Logger log, File file )
  {
    log.debug( "IO File API" );
    
    try
    {
      log.debug( "\tabsolute path     : {}", file.getAbsolutePath() );
      log.debug( "\texists            : {}", file.exists() );
      log.debug( "\tlast modified     : {}", file.lastModified() );
      log.debug( "\tlength            : {}", file.length() );
      log.debug( "\tis absolute       : {}", file.isAbsolute() );
      log.debug( "\tis directory      : {}", file.isDirectory() );
      log.debug( "\tis file           : {}", file.isFile() );
      log.debug( "\tis hidden         : {}", file.isHidden() );
      log.debug( "\tcan execute       : {}", file.canExecute() );
      log.debug( "\tcan read          : {}", file.canRead() );
      log.debug( "\tcan write         : {}", file.canWrite() );
    }
    catch( Exception ex )
    {
      log.debug( "unable to get IO informations from file {}", file );
    }
    
  }
  
  
  private static void logBasicAttributes( Logger log, Path path )
  {
    log.debug( "Basic File Attributes" );
    
    try
    {
      // readAttributes throws for a missing path or an unsupported attribute type, which the catch
      // turns into one debug line.
      BasicFileAttributes attr= Files.readAttributes( path, BasicFileAttributes.class );
      
      if( attr != null )
      {
        log.debug( "\tcreation time     : {}", attr.creationTime() );
        log.debug( "\tlast access time  : {}", attr.lastAccessTime() );
        log.debug( "\tlast modified time: {}", attr.lastModifiedTime() );
        log.debug( "\tis regular file   : {}", attr.isRegularFile() );
        log.debug( "\tis directory      : {}", attr.isDirectory() );
        log.debug( "\tis other          : {}", attr.isOther() );
        log.debug( "\tis symbolic link  : {}", attr.isSymbolicLink() );
        log.debug( "\tsize              : {}", attr.size() );
        log.debug( "\tfile key          : {}", attr.fileKey() );
      }
    }
    catch( Exception ex )
    {
      log.debug( "unable to get basic attributes from file {}", path );
    } 
    
  }
  
  
  private static void logDosAttributes( Logger log, Path path )
  {
    log.debug( "DOS File Attributes" );

    try
    {
      // DOS attributes are typically available only on Windows file systems; elsewhere the
      // unsupported-type exception is caught.
      DosFileAttributes attr= Files.readAttributes( path, DosFileAttributes.class);
      
      if( attr != null )
      {
        log.debug( "\tis read only      : {}", attr.isReadOnly() );
        log.debug( "\tis hidden         : {}", attr.isHidden() );
        log.debug( "\tis archive        : {}", attr.isArchive() );
        log.debug( "\tis system         : {}", attr.isSystem() );
        
      }
    }
    catch( Exception ex )
    {
      log.debug( "unable to get DOS attributes from file {}", path );
    }

  }
  
  
  private static void logPosixAttributes( Logger log, Path path )
  {
    log.debug( "POSIX File Attributes" );
    
    try
    {
      // POSIX attributes are usually absent on Windows file systems, where this read fails and is
      // caught.
      PosixFileAttributes attr= Files.readAttributes( path, PosixFileAttributes.class );

      if( attr != null )
      {
        log.debug( "\towner             : {}", attr.owner() );
        log.debug( "\tgroup             : {}", attr.group() );
        log.debug( "\tpermissions       : {}", attr.permissions() );
      }      
    }
    catch( Exception ex )
    {
      log.debug( "unable to get POSIX attributes from file {}", path );
    }
    
  }
  

  private static void logUserDefinedAttributes( Logger log, Path path )
  {
    log.debug( "User Defined File Attributes" );

    try
    {
      // getFileAttributeView returns null when the view is not supported, so the null check guards
      // this case; list can still throw IOException.
      UserDefinedFileAttributeView view= Files.getFileAttributeView( path, UserDefinedFileAttributeView.class );

      if( view != null )
      {
        log.debug( "\tname              : {}", view.name() );
        log.debug( "\tattributes        : {}", view.list() );

      }      
    }
    catch( Exception ex )
    {
      log.debug( "unable to get POSIX attributes from file {}", path );
    }

  }  
}
