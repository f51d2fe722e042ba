package com.fenvonor.tools.core.io;

import com.fenvonor.tools.core.io.filefilter.DirectoryFileFilter;

import java.io.File;
import java.io.IOException;

/**
 * <b>DirectoryRemover</b> is a utility class used to remove directories. Even if a directory contains files or subdirectories it is removed safely.
 *
 */
public abstract class DirectoryRemover {

	/**
	 * Removes a directory by removing all its files and folders.
	 * 
	 * @param file The directory to remove
	 * @throws IOException if an error occurs while removing the directory or any of its files or subdirectories
	 */
	public static void removeDirectory(File file) throws IOException{
		// Errors throw rather than being ignored, and the root itself is deleted too.
		removeDirectory(file, false);
	}

	/**
	 * Removes a directory specified as {@link String} by removing all its files and folders.
	 * 
	 * @param path The directory to remove
	 * @param ignoreErrors defines, if the directory should be removed, even if an error occurs
	 * @return {@code true} if an error has occurred, {@code false} if everything worked fine
	 * @throws IOException if an error occurs while removing the directory or any of its files or subdirectories
	 */
	public static boolean removeDirectory(String path, boolean ignoreErrors) throws IOException{
		// The path is not checked here. A missing path is reported by the overload that takes a
		// File.
		return removeDirectory(new File(path), ignoreErrors);
	}

	/**
	 * Removes a directory by removing all its files and folders.
	 * 
	 * @param file The directory to remove
	 * @param ignoreErrors defines, if the directory should be removed, even if an error occurs
	 * @return {@code true} if an error has occurred, {@code false} if everything worked fine
	 * @throws IOException if an error occurs while removing the directory or any of its files or subdirectories
	 */
	public static boolean removeDirectory(File file, boolean ignoreErrors) throws IOException{
		// The passed directory itself is deleted as well.
		return removeDirectory(file, ignoreErrors, true);
	}

	/**
	 * Removes a directory by removing all its files and folders.
	 * 
	 * @param file The directory to remove
	 * @param ignoreErrors defines, if the directory should be removed, even if an error occurs
	 * @param deleteRoot defines, if the passed directory itself is deleted as well
	 * @return {@code true} if an error has occurred, {@code false} if everything worked fine
	 * @throws IOException if an error occurs while removing the directory or any of its files or subdirectories
	 */
	public static boolean removeDirectory(File file, boolean ignoreErrors, boolean deleteRoot) throws IOException{
		// True means something failed, the opposite sense of removeEmptyFolders.
		boolean errorOccoured = false;
		try {
			if(file.isDirectory()){
				File[] list = file.listFiles();
				// listFiles returns null on an I/O error. The children are then skipped without
				// flagging an error.
				if(list!= null){
					for(int n = 0; n< list.length; n++){
						// Children are removed with deleteRoot true and the same ignoreErrors.
						// Without ignoreErrors, the first failure throws and leaves earlier
						// siblings already deleted.
						if(removeDirectory(list[n], ignoreErrors)){
							errorOccoured = true;
						}
					}
				}
			}
			if(deleteRoot){
				// A path that is neither a directory nor a file, for example a missing one, counts
				// as an error.
				if(file.isDirectory() || file.isFile()){
					// A directory only deletes once it is empty, so a child that failed to delete
					// makes this delete fail too.
					if(!file.delete()){	
						if(!ignoreErrors){
							throw new IOException("Could not delete \"" + file.getAbsolutePath() + "\".");
						}else{
							errorOccoured = true;
						}
					}				
				}else{
					if(!ignoreErrors){
						throw new IOException("\"" + file.getAbsolutePath() + "\" not found.");
					}else{
						errorOccoured = true;
					}
				}
			}
		} catch (SecurityException se) {
			// A SecurityException from any check or delete becomes an IOException unless errors
			// are ignored.
			if(!ignoreErrors){
				throw new IOException("Could not delete \"" + file.getAbsolutePath() + "\". Missing access rights. (" + se.toString());
			}else{
				errorOccoured = true;
			}
		}
		return errorOccoured;
	}

	/**
	 * Removes empty folders from a directory structure.
	 * 
	 * @param file The folder to handle
	 * @param ignoreErrors defines, if the directories should be removed, even if an error occurs
	 * @return {@code true}, if all files could be deleted without runtime problems, {@code false} otherwise
	 * @throws IOException if an error occurs while deleting the folders
	 */
	public static boolean removeEmptyFolders(File file, boolean ignoreErrors) throws IOException{
		// -1 disables the age check, so every empty folder can be deleted.
		return removeEmptyFolders(file, ignoreErrors, -1);
	}

	/**
	 * Removes empty folders from a directory structure.
	 * 
	 * @param file The folder to handle
	 * @param ignoreErrors defines, if the directories should be removed, even if an error occurs
	 * @param lastModified the max last modified date, until which a folder can be deleted
	 * @return {@code true}, if all files could be deleted without runtime problems, {@code false} otherwise
	 * @throws IOException if an error occurs while deleting the folders
	 */
	public static boolean removeEmptyFolders(File file, boolean ignoreErrors, long lastModified) throws IOException{
		// True means success here, the inverse of removeDirectory's result.
		boolean allDeleted = true;
		try {
			if(file.isDirectory()){
				// Subfolders are handled first, so folders emptied by the recursion can go in the
				// same pass. Only directories are ever deleted by this method.
				File[] list = file.listFiles(new DirectoryFileFilter());
				if(list!= null){
					for(int n = 0; n< list.length; n++){
						if(!removeEmptyFolders(list[n], ignoreErrors, lastModified)){
							allDeleted = false;
						}
					}
				}
				// Listed again after the recursion, so folders emptied below now count as empty. A
				// null listing is also treated as empty.
				list = file.listFiles();
				if(list== null || list.length < 1){
					// The age check runs first, so a folder too new to delete is kept without
					// counting as a failure. With a limit of 1000, a folder modified at 1000 is
					// kept.
					if((lastModified < 0 || file.lastModified() < lastModified) 
							&& !file.delete()){	
						if(!ignoreErrors){
							throw new IOException(file.getAbsolutePath() + " couldn't be deleted.");
						}else{
							allDeleted = false;
						}
					}
				}
			}

		} catch (SecurityException se) {
			if(!ignoreErrors){
				throw new IOException("Could not delete \"" + file.getAbsolutePath() + "\". Missing access rights. (" + se.toString());
			}else{
				allDeleted = false;
			}
		}
		return allDeleted;
	}

	/**
	 * Removes all files from a specified directory whose file name end with the specified suffix.
	 * 
	 * @param file The directory to check for files to be removed
	 * @param suffix The suffix describing the files to be removed
	 * @throws IOException if an error occurs while removing the directory or any of its files or subdirectories
	 */
	public static void removeFiles(File file, String suffix) throws IOException{
		// Only direct children whose names end with the suffix, ignoring case, are removed, each
		// recursively. A non-directory argument does nothing.
		if(file.isDirectory()){
			File[] list = file.listFiles(new SimpleFilenameFilterAdapter(suffix));
			if(list!= null){
				for(int n = 0; n< list.length; n++){
					// The first failure throws, leaving later matches in place.
					removeDirectory(list[n]);
				}
			}
		}
	}
	
	/**
	 * Failures of single deletions are ignored. The result only reports whether the directory is
	 * gone afterwards. A null or missing directory counts as success.
	 */
	public static boolean deleteDirectory(File directory) {
        if (directory == null || !directory.exists()) {
            return true;
        }
        File[] files = directory.listFiles();
        if (files != null) {
            for(File file : files){
                if (file.isDirectory()) {
                    // Nested results are ignored. A leftover child makes the final delete fail, so
                    // the method returns false.
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }

		directory.delete();
		return !directory.exists();
    }
}
