package org.sample.widget.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's folder on external storage (named by setTag) and small whole-file reads and writes.
 */
public class FileUtil {

	/**
	 * This default folder name holds until setTag is called. GetPath reads it on every call.
	 */
	private static String TAG = "sample";

	/** Name of the app's root folder on external storage. */
	public static void setTag(String appFolderName) {
		TAG = appFolderName;
	}

	/**
	 * Folder subDir under the app's root folder, created if missing. The path ends with a
	 * separator, since callers append file and folder names to it.
	 */
	public static String GetPath(String subDir) {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), TAG), subDir);
		// mkdirs also returns false when the folder exists, so its result is not checked.
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/** Writes data to dir/fileName, creating dir and replacing an older file; false on failure. */
	public static boolean WriteFile2SD(byte[] data, String dir, String fileName) {
		File folder = new File(dir);
		folder.mkdirs();
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so the old content is replaced.
			out = new FileOutputStream(new File(folder, fileName));
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/** The whole file, or null if it cannot be read. */
	public static byte[] Read2File(File f) {
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			// The whole file goes into one int-sized array, so it must be under 2 GB.
			byte[] data = new byte[(int) f.length()];
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				// If the file ends before length bytes (for example, it shrank meanwhile), the
				// rest of the array stays zero.
				if (n < 0) {
					break;
				}
				off += n;
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * MD5 of the file as 32 lower-case hex characters (leading zeros kept, the band protocol
	 * copies exactly 16 + 16 of them); null if the file cannot be read.
	 */
	public static String getFileMD5(File f) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(f);
			// Reads in 8 KB blocks, so a large file is never held in memory whole.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// %02x keeps leading zeros, e.g. byte 0x0a gives "0a", so the result is always 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException | NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		// The stream is null when the file never opened.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
