/*
 * Loads images into views off the main thread and caches them in memory and on disk. display
 * records which uri each view wants and serves memory hits at once; otherwise a pool of three
 * daemon threads runs load. load reads a local file, or for http(s) a disk-cached download, and
 * decode scales it to the view. The result is posted back to the main thread and applied only if
 * the view still wants that uri. One shared instance, obtained through create, owns both caches.
 */
package com.seldarix.care.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片异步加载工具类：http 地址或本地绝对路径，内存缓存 + 磁盘缓存
 */
public class FinalBitmapUtil {

	/**
	 * Shared by all callers; the Context passed to the first create call decides which application
	 * context is kept.
	 */
	private static FinalBitmapUtil instance;

	private final Context context;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalBitmapUtil");
			t.setDaemon(true);
			return t;
		}
	});

	// The uri each view should show now. A list row that was recycled for another uri while its
	// load ran ignores the late result.
	private final Map<View, String> viewUris = new WeakHashMap<View, String>();

	/**
	 * Sized in bitmap bytes, so 8 MiB holds two 1000x1000 ARGB_8888 images of 4,000,000 bytes
	 * each.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * Checked after each disk write; volatile because config calls and pool threads both use it.
	 */
	private volatile long diskCacheSize = 10 * 1024 * 1024;

	private int loadingImage;

	private int loadfailImage;

	private FinalBitmapUtil(Context context) {
		// Keeping the application context means the static instance does not hold an Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * 获取加载器（全局唯一）
	 */
	public static synchronized FinalBitmapUtil create(Context context) {
		if (instance == null) {
			instance = new FinalBitmapUtil(context);
		}
		return instance;
	}

	/**
	 * 加载中显示的图片
	 */
	public FinalBitmapUtil configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/**
	 * 加载失败显示的图片
	 */
	public FinalBitmapUtil configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	/**
	 * 内存缓存大小（字节）
	 */
	public FinalBitmapUtil configMemoryCacheSize(int size) {
		if (size > 0) {
			memoryCache.resize(size);
		}
		return this;
	}

	/**
	 * 磁盘缓存大小（字节）
	 */
	public FinalBitmapUtil configDiskCacheSize(int size) {
		if (size > 0) {
			diskCacheSize = size;
		}
		return this;
	}

	/**
	 * 是否立即回收。位图由内存缓存淘汰后交给 GC 回收，显式 recycle 会破坏仍在显示的图片，故不做
	 */
	public FinalBitmapUtil configRecycleImmediately(boolean recycleImmediately) {
		return this;
	}

	/**
	 * 恢复加载。加载任务从不暂停，所以无需处理
	 */
	public void onResume() {
	}

	/**
	 * 异步加载图片到 View：ImageView 设置图片，其他 View 设置背景
	 */
	public void display(final View view, final String uri) {
		if (view == null) {
			return;
		}
		synchronized (viewUris) {
			// Recorded before any early return, so an older load still running for this view sees
			// the new uri and drops its result.
			viewUris.put(view, uri);
		}
		if (CheckUtil.IsEmpty(uri)) {
			setResource(view, loadfailImage);
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			setBitmap(view, cached);
			return;
		}
		setResource(view, loadingImage);
		// Zero when the view has not been laid out yet; decode then uses the screen size instead.
		final int reqWidth = view.getWidth();
		final int reqHeight = view.getHeight();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, reqWidth, reqHeight);
				if (bitmap != null) {
					// Cached even if the view has moved on, so the next display of this uri is
					// served from memory.
					memoryCache.put(uri, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (viewUris) {
							// A recycled row that now wants another uri, or was given an empty
							// one, makes this result stale. uri is non-empty here, so comparing it
							// with a null entry simply gives false.
							if (!uri.equals(viewUris.get(view))) {
								return;
							}
						}
						if (bitmap != null) {
							setBitmap(view, bitmap);
						} else {
							setResource(view, loadfailImage);
						}
					}
				});
			}
		});
	}

	private void setBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private void setResource(View view, int resId) {
		// 0 means no placeholder is configured, and the view keeps what it already shows.
		if (resId == 0) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}

	// Runs on a pool thread. Returns null when the image cannot be read or decoded.
	private Bitmap load(String uri, int reqWidth, int reqHeight) {
		try {
			byte[] data;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				// Disk entries are keyed by MD5Util.MD5 of the uri; local paths never use the disk
				// cache.
				File cacheFile = new File(getDiskCacheDir(), MD5Util.MD5(uri));
				if (cacheFile.exists()) {
					data = readAll(new FileInputStream(cacheFile));
				} else {
					data = download(uri);
					if (data == null) {
						return null;
					}
					saveToDisk(cacheFile, data);
				}
			} else {
				File file = new File(uri);
				if (!file.isFile()) {
					return null;
				}
				data = readAll(new FileInputStream(file));
			}
			return decode(data, reqWidth, reqHeight);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			memoryCache.evictAll();
			return null;
		}
	}

	private byte[] download(String uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(30 * 1000);
		try {
			// Any status other than 200 counts as no image, and nothing is written to disk.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private Bitmap decode(byte[] data, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// A view not laid out yet is sized by the screen instead.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = reqWidth > 0 ? reqWidth : dm.widthPixels;
		int height = reqHeight > 0 ? reqHeight : dm.heightPixels;
		int sample = 1;
		// Doubles the sample while both halved sides still cover the target. A 4000x3000 image for
		// a 500x500 view stops at 4 (1000x750), because 8 would leave a height of 375.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private File getDiskCacheDir() {
		File dir = new File(context.getCacheDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	// Writes one entry, then deletes the oldest entries while the folder is over its size.
	private synchronized void saveToDisk(File file, byte[] data) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file would later be read as a cache hit, so it is deleted.
			file.delete();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The oldest modification times are deleted first, and the file just written can go too if
		// it alone exceeds the limit. Reading a cached file does not refresh its time, so age
		// counts from the download.
		File[] files = getDiskCacheDir().listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && total > diskCacheSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed here in every case, so callers pass streams they do not close
			// themselves.
			in.close();
		}
	}
}
