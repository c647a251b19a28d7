/*
 * Reads an image file into a Base64 string for upload, and rewrites a photo file so its pixels
 * stand upright according to its EXIF orientation tag. The two methods share no state; both take a
 * file path and pass any IOException to the caller.
 */
package com.ixrerex.ahealth.t4.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo helpers for the avatar and blood-sugar photos.
 */
public class ImgHelper {

	/**
	 * The content of the image file, Base64-encoded for upload.
	 */
	public static String encodeImage(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Copies the file in 8 KB chunks; read returns -1 at end of file, and only the len
			// bytes actually read are written, so a short last read of 100 bytes adds just 100.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Closing in finally releases the file even when a read throws.
			in.close();
		}
		// NO_WRAP keeps the whole string on one line, without the line breaks the default flag
		// inserts.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Some cameras store the photo unrotated with an EXIF orientation tag: turn the pixels upright
	 * and rewrite the file.
	 */
	public static void samsungPhoneSetting(String path) throws IOException {
		// A file with no orientation tag reads as normal and returns below without being touched.
		int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		int degrees;
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			// Mirrored and transposed orientations also return here, leaving the file as it is;
			// only the three plain rotations are handled.
			default:
				return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		OutputStream out = new FileOutputStream(path);
		try {
			// The file is rewritten in place as JPEG at quality 90; the compressed output carries
			// no EXIF orientation tag, so a second call finds the default and does nothing.
			rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
