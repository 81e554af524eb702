package ru.jalvemex.oxygen.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static final String MIMETYPE_DIRECTORY = "resource/folder";

	/**
	 * Get the mime type of a file.
	 * 
	 * @param file
	 *            the file
	 * @return the mime type
	 */
	public static String mimeType(File file) {
		// Anything that is not a regular file, including a path that does not exist, is reported
		// as a folder.
		if (file.isDirectory() || !file.isFile()) {
			return MIMETYPE_DIRECTORY;
		}
		return mimeType(extension(file));
	}

	/**
	 * Get the mime type of the extension.
	 * 
	 * @param extension
	 *            the extension
	 * @return the mime type
	 */
	public static String mimeType(String extension) {
		// MimeTypeMap returns null when the extension is unknown.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	/**
	 * Reads the extension of a file.
	 * 
	 * @param file
	 *            the file
	 * @return the part of the name after the last dot, or the whole name if
	 *         it has no dot
	 */
	public static String extension(File file) {
		String name = file.getName();
		// "a.tar.gz" gives "gz"; "README" gives "README", because -1 + 1 starts at 0.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * Copy a file from source to destination.
	 * 
	 * @param source
	 *            the source
	 * @param destination
	 *            the destination
	 * @throws IOException
	 */
	public static void copy(File source, File destination) throws IOException {
		// This one buffer is reused for every file of a recursive copy.
		copy(source, destination, new byte[1024]);
	}

	/**
	 * Copy a file from source to destination.
	 * 
	 * @param source
	 *            the source
	 * @param destination
	 *            the destination
	 * @param buffer
	 *            the buffer
	 * @throws IOException
	 */
	public static void copy(File source, File destination, byte[] buffer) throws IOException {

		// Recursive copy
		if (!source.isFile()) {
			destination.mkdirs();
			String files[] = source.list();
			if (files == null) {
				throw new IOException("Cannot list " + source);
			}
			for (int index = 0; index < files.length; index++) {
				String file = files[index];
				copy(new File(source, file), new File(destination, file), buffer);
			}
			return;
		}

		// Stream copy
		InputStream in = new FileInputStream(source);
		OutputStream out;
		try {
			out = new FileOutputStream(destination);
		} catch (IOException e) {
			// Closes the source when the destination cannot be opened, so the input handle is not
			// left open.
			in.close();
			throw e;
		}
		try {
			int size;
			// A zero-length buffer makes read return 0, so nothing is copied.
			while ((size = in.read(buffer)) > 0) {
				out.write(buffer, 0, size);
			}
		} catch (IOException e) {
			out.close();
			in.close();
			throw e;
		}
		out.close();
		in.close();
	}

	/**
	 * Deletes a file; all contents will be deleted if the given file is a
	 * folder.
	 * 
	 * @param file
	 *            the file
	 * @return true if delete is success false otherwise
	 */
	public static boolean delete(File file) {
		boolean ret = true;
		if (file.isDirectory()) {
			// The non-short-circuit &= still tries every child after one of them fails.
			ret &= clear(file);
		}
		// A single & makes delete run even when clearing failed.
		return ret & file.delete();
	}

	/**
	 * Clears all contents of the folder.
	 * 
	 * @param folder
	 *            the folder
	 * @return true if delete is success false otherwise
	 */
	public static boolean clear(File folder) {
		boolean ret = true;
		File[] files = folder.listFiles();
		if (files == null) {
			return false;
		}
		for (int i = 0; i < files.length; i++) {
			ret &= delete(files[i]);
		}
		return ret;
	}

	/**
	 * Get the total size in bytes of the folder.
	 * 
	 * @param file
	 *            the folder
	 * @return the size in bytes
	 */
	public static long length(File file) {
		// Only regular files add bytes; folders themselves, and those that cannot be listed, count
		// as zero.
		if (file.isDirectory()) {
			long ret = 0;
			File[] files = file.listFiles();
			if (files == null) {
				return 0;
			}
			for (int i = 0; i < files.length; i++) {
				ret += length(files[i]);
			}
			return ret;
		}
		return file.length();
	}
}
