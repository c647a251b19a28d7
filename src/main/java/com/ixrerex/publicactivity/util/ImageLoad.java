package com.ixrerex.publicactivity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows pictures (from a URL or a file) in ImageViews. Loading runs on the shared pool and the
 * picture is set on the main thread, unless the view was given another picture meanwhile (list
 * rows are reused). Pictures are kept in a memory cache; a null or empty URL shows nothing more
 * than the placeholder.
 */
public class ImageLoad {

	/**
	 * The budget is an eighth of the heap in bytes, e.g. 32 MB for a 256 MB heap. sizeOf counts
	 * bytes to match.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** What each view is waiting for; touched on the main thread only. */
	private static final Map<ImageView, String> pending = new WeakHashMap<>();

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private interface Loader {
		Bitmap load() throws Exception;
	}

	public static void showImageIntoView(Context context, String url, ImageView view) {
		showImageIntoView(context, url, 0, view);
	}

	public static void showImageIntoView(Context context, final String url, int placeholderResId, ImageView view) {
		if (placeholderResId != 0) {
			view.setImageResource(placeholderResId);
		}
		if (TextUtils.isEmpty(url)) {
			// Forgets any earlier request, so a late result cannot cover the placeholder in a
			// reused row.
			pending.remove(view);
			return;
		}
		show(url, view, new Loader() {
			@Override
			public Bitmap load() throws Exception {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				try {
					InputStream in = conn.getInputStream();
					try {
						// Data that is not a picture decodes to null, and the view is then left as
						// it is.
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} finally {
					conn.disconnect();
				}
			}
		});
	}

	/**
	 * A local picture scaled down to about width x height.
	 */
	public static void showImageIntoView(Context context, final File file, final int width, final int height,
										 ImageView view) {
		// The key includes the size, so the same file at another size is loaded and cached
		// separately.
		show(file.getAbsolutePath() + "@" + width + "x" + height, view, new Loader() {
			@Override
			public Bitmap load() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// Reads bounds only: this fills outWidth and outHeight without decoding pixels.
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				int sample = 1;
				// Doubles the sample while the halved picture still covers the target. For
				// example, 4000x3000 for 500x500 gives 4 (1000x750); 8 would give 500x375, which
				// is too short.
				while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
					sample *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				// The exact size comes from scaling, which stretches when the aspect ratios
				// differ. A file that does not decode gives null.
				return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
		});
	}

	private static void show(final String key, final ImageView view, final Loader loader) {
		Bitmap cached = cache.get(key);
		if (cached != null) {
			// Drops any older pending key, so its late result cannot replace this cached picture.
			pending.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		// The latest request wins. A result is applied only if this key is still the view's
		// pending one.
		pending.put(view, key);
		ExecutorServiceUtil.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = loader.load();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							// Cached even if the view has moved on, so the next request for this
							// key is served at once.
							cache.put(key, result);
						}
						// This runs on the main thread, the only thread that touches pending.
						if (key.equals(pending.get(view))) {
							pending.remove(view);
							if (result != null) {
								view.setImageBitmap(result);
							}
						}
					}
				});
			}
		});
	}
}
