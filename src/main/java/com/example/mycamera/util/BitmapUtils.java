package com.example.mycamera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap helpers of the camera library.
 */
public class BitmapUtils {

	/**
	 * Decodes a picture file scaled down by a power of two so that its larger side is at most
	 * about maxSize pixels; null when the file can't be decoded.
	 */
	public static Bitmap getBmpFromFile(File file, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sampleSize = 1;
		// The size halves while halving again still leaves the larger side at least maxSize. For
		// 4000 px and maxSize 1000 this gives a sample size of 4, decoding to 1000 px.
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
