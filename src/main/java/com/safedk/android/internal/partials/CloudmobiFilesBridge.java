/*
 * Wraps java.io.File operations and RandomAccessFile creation so each runs only when
 * FilesBridge.isFilesEnabled allows file access for the NAME key, logging every call first. When
 * access is off, no disk work happens and callers get a neutral result instead: false for boolean
 * queries and actions, an empty string, a length of 0, an empty array, or an IOException or
 * FileNotFoundException where the real call declares one. The two PrintWriter overloads are logged
 * but not gated. The class holds only a constant, so calls need no setup or order.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Writer;

public class CloudmobiFilesBridge {
	
	/**
	 * Key passed to FilesBridge.isFilesEnabled by every gated method here; changing it changes
	 * which setting governs this whole class.
	 */
	private static final String NAME = "com.pridefen";
	
	public static boolean fileCanWrite(File f) {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->fileCanWrite(Ljava/io/File;)Z");

		if (FilesBridge.isFilesEnabled(NAME)) {
			return f.canWrite();
		} else {
			return false;
		}
	}

	/**
	 * Denial throws a bare IOException instead of returning false, the same type
	 * File.createNewFile declares, so a caller's existing catch block handles it and an unguarded
	 * caller propagates it.
	 */
	public static boolean fileCreateNewFile(File f) throws IOException {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->fileCreateNewFile(Ljava/io/File;)Z");

		if (FilesBridge.isFilesEnabled(NAME)) {
			return f.createNewFile();
		} else {
			throw new IOException();
		}
	}

	public static boolean fileDelete(File f) {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->fileDelete(Ljava/io/File;)Z");

		if (FilesBridge.isFilesEnabled(NAME)) {
			return f.delete();
		} else {
			return false;
		}
	}

	public static boolean fileExists(File f) {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->fileExists(Ljava/io/File;)Z");

		if (FilesBridge.isFilesEnabled(NAME)) {
			return f.exists();
		} else {
			return false;
		}
	}

	/**
	 * Denial returns a new empty string rather than null, so callers can still call String methods
	 * on the result; fileGetPath below behaves the same way.
	 */
	public static String fileGetName(File f) {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");

		if (FilesBridge.isFilesEnabled(NAME)) {
			return f.getName();
		} else {
			return new String();
		}
	}

	public static String fileGetPath(File f) {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");

		if (FilesBridge.isFilesEnabled(NAME)) {
			return f.getPath();
		} else {
			return new String();
		}
	}

	/**
	 * Denial reports 0, the same value File.length gives for a missing file, so callers can't tell
	 * denial from absence.
	 */
	public static long fileLength(File f) {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->fileLength(Ljava/io/File;)J");

		if (FilesBridge.isFilesEnabled(NAME)) {
			return f.length();
		} else {
			return 0;
		}
	}

	/**
	 * Denial returns an empty array, but File.listFiles itself can return null, so callers still
	 * need a null check on the enabled path.
	 */
	public static File[] fileListFiles(File f) {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");

		if (FilesBridge.isFilesEnabled(NAME)) {
			return f.listFiles();
		} else {
			return new File[0];
		}
	}

	public static boolean fileMkdir(File f) {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->fileMkdir(Ljava/io/File;)Z");

		if (FilesBridge.isFilesEnabled(NAME)) {
			return f.mkdir();
		} else {
			return false;
		}
	}

	public static boolean fileMkdirs(File f) {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->fileMkdirs(Ljava/io/File;)Z");

		if (FilesBridge.isFilesEnabled(NAME)) {
			return f.mkdirs();
		} else {
			return false;
		}
	}

	/**
	 * Both files go straight to File.renameTo; the single enabled check covers source and target
	 * together.
	 */
	public static boolean fileRenameTo(File f1, File f2) {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z");

		if (FilesBridge.isFilesEnabled(NAME)) {
			return f1.renameTo(f2);
		} else {
			return false;
		}
	}

	public static boolean fileSetLastModified(File f, long millisecs) {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->fileSetLastModified(Ljava/io/File;J)Z");

		if (FilesBridge.isFilesEnabled(NAME)) {
			return f.setLastModified(millisecs);
		} else {
			return false;
		}
	}

	/**
	 * Not gated by FilesBridge: both PrintWriter overloads only log and wrap the stream or writer
	 * they are given.
	 */
	public static PrintWriter printWriterCtor(OutputStream os) {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->printWriterCtor(Ljava/io/OutputStream;)Ljava/io/PrintWriter;");

		return new PrintWriter(os);
	}
	
	public static PrintWriter printWriterCtor(Writer os) {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->printWriterCtor(Ljava/io/Writer;)Ljava/io/PrintWriter;");

		return new PrintWriter(os);
	}

	/**
	 * Denial throws FileNotFoundException, the type the RandomAccessFile constructor declares for
	 * a file it can't open, so existing catch blocks still apply; mode, such as "rw", is passed
	 * through unchecked.
	 */
	public static RandomAccessFile randomAccessFileCtor(File f, String mode) throws FileNotFoundException {
		Logger.d("CloudmobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CloudmobiFilesBridge;->randomAccessFileCtor(Ljava/io/File;Ljava/lang/String;)Ljava/io/RandomAccessFile;");

		if (FilesBridge.isFilesEnabled(NAME)) {
			return new RandomAccessFile(f, mode);
		} else {
			throw new FileNotFoundException();
		}
	}

}
