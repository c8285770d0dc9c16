/*
 * Loads images into ImageViews one task at a time, keeping the full-size image on sdcard and a
 * scaled copy in CachedMemory. Each request becomes a DownloadTask thread held in the shared
 * CachedTaskQueue, and a task is started only while busy is false. A task looks for the bitmap in
 * memory by url, then in its sdcard file, and otherwise downloads it over HTTP, saves it and
 * decodes the saved file. The task passes its result to DownloadHandler as a Message. The handler
 * shows the image on the thread the handler was created on, then calls startNextTask, so each
 * finished task starts the next one. The busy flag is shared by the calling thread, the task
 * threads and the handler.
 */
package com.tallevo.banbantong.photoload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tallevo.banbantong.utils.FileHelper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片下载器，可保存到sdcard
 * 
 * 使用缓存队列实现下载
 * 
 * 下载后原尺寸缓存到sd，不缓存到memory
 * 
 * 根据参数缩放到合适大小显示，并缓存到memory
 * 
 * 先在memory中根据key=url查找bitmap，找不到再在sdcard中根据文件名查找，再缓存到memory
 * 
 * clear可以清除任务队列及memory中的所有内容
 */
public class BitmapCachedDownloadQueue {

	private static final String TAG = BitmapCachedDownloadQueue.class.getSimpleName();
	private static BitmapCachedDownloadQueue instance = null;

	/**
	 * Process-wide queue shared with every caller; it holds at most 16 waiting tasks and drops the
	 * oldest when a seventeenth is added.
	 */
	private static CachedTaskQueue taskQueue = CachedTaskQueue.getInstance();
	/**
	 * Set true when a task thread is started and false at the end of that task's run, and by
	 * clear, start or startNextTask when nothing is started; volatile because task threads write
	 * it while other threads read it.
	 */
	private volatile boolean busy = false;
	private boolean closed = false;

	private DownloadHandler handler;

	private BitmapCachedDownloadQueue() {
		handler = new DownloadHandler();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the handler built here
	 * is bound to the Looper of the thread that makes this first call.
	 */
	public synchronized static BitmapCachedDownloadQueue getInstance() {
		if (null == instance) {
			instance = new BitmapCachedDownloadQueue();
		}
		return instance;
	}

	/**
	 * Drops the tasks that have not started and evicts the memory cache, but leaves the sdcard
	 * files in place; a task already running still posts its result. Resetting busy lets the next
	 * putTask start at once.
	 */
	public void clear() {
		if (null != taskQueue)
			taskQueue.clear();
		CachedMemory.getInstance().clear();
		busy = false;
	}

	public void close() {
		closed = true;
	}

	public void stop() {
		while (!busy) {
			busy = true;
		}
	}

	/**
	 * Skips null entries until it finds a task or the queue runs out; with an empty queue it only
	 * resets busy.
	 */
	public void start() {
		if (!taskQueue.isEmpty()) {
			DownloadTask task = null;
			do {
				task = (DownloadTask) taskQueue.poll();
			} while (null == task && !taskQueue.isEmpty());
			if (null != task) {
				task.start();
				busy = true;
			}
		} else {
			busy = false;
		}
	}

	/**
	 * The task that gets started is the head of the FIFO queue, which may be an older waiting task
	 * rather than the one just added.
	 */
	public void putTask(String url, ImageView image) {
		DownloadTask task = new DownloadTask(url, image);
		taskQueue.add(task);
		if (!taskQueue.isEmpty() && !busy) {
			task = (DownloadTask) taskQueue.poll();
			task.start();
			busy = true;
		}
	}

	/**
	 * 
	 * @param url
	 * @param image
	 * @param width
	 *            使用0表示获取原始图片
	 * @param height
	 *            使用0表示获取原始图片
	 */
	public void putTask(String url, ImageView image, int width, int height) {
		// Width and height are passed through to the task, which decodes at the original size only
		// when both are 0.
		DownloadTask task = new DownloadTask(url, image, width, height);
		taskQueue.add(task);
		if (!taskQueue.isEmpty() && !busy) {
			task = (DownloadTask) taskQueue.poll();
			task.start();
			busy = true;
		} else {
			busy = false;
		}
	}

	/**
	 * 
	 * @param url
	 * @param image
	 * @param width
	 *            使用0表示获取原始图片
	 * @param height
	 *            使用0表示获取原始图片
	 * @param progressBar
	 *            进度条
	 */
	public void putTask(String url, ImageView image, int width, int height, ProgressBar progressBar) {
		DownloadTask task = new DownloadTask(url, image, width, height, progressBar);
		taskQueue.add(task);
		if (!taskQueue.isEmpty() && !busy) {
			task = (DownloadTask) taskQueue.poll();
			task.start();
			busy = true;
		}
	}

	/**
	 * Called by the handler after every result, success or failure, so the queue keeps draining.
	 */
	private void startNextTask() {
		if (!taskQueue.isEmpty() && !busy) {
			Thread task = (Thread) taskQueue.poll();
			task.start();
			busy = true;
		} else {
			busy = false;
		}
	}

	/**
	 * A one-shot thread; each request makes a new task, and start is called on it once.
	 */
	class DownloadTask extends Thread {

		private String url = null;
		private ImageView imageView = null;
		private ProgressBar progressBar = null;
		private int width = 0;
		private int height = 0;

		public DownloadTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		/**
		 * 
		 * @param url
		 * @param imageView
		 * @param width
		 *            使用0表示获取原始图片
		 * @param height
		 *            使用0表示获取原始图片
		 */
		public DownloadTask(String url, ImageView imageView, int width, int height) {
			this.url = url;
			this.imageView = imageView;
			this.width = width;
			this.height = height;
		}

		/**
		 * 
		 * @param url
		 * @param imageView
		 * @param width
		 *            使用0表示获取原始图片
		 * @param height
		 *            使用0表示获取原始图片
		 * @param progressBar
		 *            进度条
		 */
		public DownloadTask(String url, ImageView imageView, int width, int height, ProgressBar progressBar) {
			this.url = url;
			this.imageView = imageView;
			this.width = width;
			this.height = height;
			this.progressBar = progressBar;
		}

		/**
		 * Looks in memory, then on disk, then on the network, and stops at the first hit; with an
		 * empty url, fileName stays "" while the memory lookup still uses the url.
		 */
		@Override
		public void run() {
			super.run();
			Bitmap bitmap = null;
			String fileName = "";
			if (!TextUtils.isEmpty(url)) {
				// The whole url names the sdcard file, so "a/b/c.jpg" and "x/c.jpg" keep apart.
				fileName = FileHelper.getPicUrlName(url);
			}
			bitmap = CachedMemory.getInstance().getBitmap(url);
			if (null == bitmap) {
				if (FileHelper.checkFileExists(fileName)) {
					if (width == 0 && height == 0) {
						bitmap = FileHelper.loadFile(fileName);
					} else {
						bitmap = decodeScaledBitmap(fileName, width, height);
					}
				} else {
					// The download is saved at full size and then reloaded from the file, so a
					// fresh download and a disk hit share the same decode path; if decoding or
					// saving fails, bitmap stays null.
					Bitmap downloaded = downloadBitmap(url);
					if (null != downloaded && FileHelper.saveBitmap(fileName, downloaded)) {
						if (width == 0 && height == 0) {
							bitmap = FileHelper.loadFile(fileName);
						} else {
							bitmap = decodeScaledBitmap(fileName, width, height);
						}
					}
				}
				// The cache key is the url alone, so a later request for the same url at a
				// different size receives whichever size was cached first.
				if (null != bitmap) {
					CachedMemory.getInstance().putBitmap(url, bitmap);
				}
			}
			// Message 1 carries nothing and only moves the queue on.
			if (null == bitmap || imageView == null) {
				handler.sendEmptyMessage(1);
				busy = false;
			} else {
				// The array order bitmap, imageView, progressBar must match the unpacking in
				// DownloadHandler.
				Message msg = new Message();
				msg.obj = new Object[] { bitmap, imageView, progressBar };
				msg.what = 0;
				handler.sendMessage(msg);
				busy = false;
			}
		}

		/**
		 * 
		 * @param fileName
		 * @return 成功就返回bitmap,否则返回NULL
		 */
		private Bitmap decodeScaledBitmap(String fileName, int width, int height) {
			// The first decode only fills outWidth and outHeight without allocating pixels; the
			// second decode uses the sample size computed from them. An OutOfMemoryError makes
			// this return null.
			String pathName = FileHelper.getDir(fileName);
			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPurgeable = true;
			options.inDither = false;
			BitmapFactory.decodeFile(pathName, options);
			try {
				options.inSampleSize = calculateSampleSize(options, width, height);
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inDither = false;
				options.inTempStorage = new byte[16 * 1024];
				bitmap = BitmapFactory.decodeFile(pathName, options);
			} catch (OutOfMemoryError on) {
				if (null != bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				System.gc();
			}
			return bitmap;
		}

		// 根据目标尺寸和图片分辨率来计算inSampleSize的值
		private int calculateSampleSize(BitmapFactory.Options options, int width, int height) {
			int originalWidth = options.outWidth;
			int originalHeight = options.outHeight;
			int inSampleSize = 1;
			if (originalWidth > width || originalHeight > height) {
				// calculate ratio of height to width respectively
				int widthRatio = Math.round((float) originalWidth / (float) width);
				int heightRatio = Math.round((float) originalHeight / (float) height);
				// choose the smaller ratio
				inSampleSize = (widthRatio < heightRatio) ? widthRatio : heightRatio;
			}
			return inSampleSize;
		}

		/**
		 * 
		 * @param fileName
		 * @return 成功就返回bitmap,否则返回NULL
		 */
		private Bitmap decodeThumbnail(String fileName) {
			int exp = 46;
			String pathName = FileHelper.getDir(fileName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
			int w = options.outWidth;
			int h = options.outHeight;
			int scale = 1;
			if (exp < h || exp < w) {
				int longer = Math.max(w, h);
				double db = exp / (double) longer;
				double log2 = Math.log(db) / Math.log(0.5);
				int rightLog2 = (int) Math.round(log2);
				scale = (int) Math.pow(2, rightLog2);
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			System.gc();
			return BitmapFactory.decodeFile(pathName, options);
		}
	}

	/**
	 * What 0 shows the bitmap and hides the progress bar.
	 */
	class DownloadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Object[] objects = (Object[]) msg.obj;
				Bitmap bitmap = (Bitmap) objects[0];
				ImageView image = (ImageView) objects[1];
				ProgressBar progressBar = (ProgressBar) objects[2];
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (image != null)
					image.setImageBitmap(bitmap);
				startNextTask();
				break;
			case 1:
				startNextTask();
				break;
			}
		}
	}

	/**
	 * Returns null for a malformed url, an IO error, an OutOfMemoryError or data the decoder
	 * cannot read. Only a connect timeout of 30 s is set, and a failure while closing also
	 * discards the bitmap.
	 */
	private static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		BufferedInputStream inputBuffer = null;
		HttpURLConnection urlConnection = null;
		try {
			URL u = new URL(url);
			urlConnection = (HttpURLConnection) u.openConnection();
			urlConnection.setConnectTimeout(30000);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("content_type", "image/*");
			urlConnection.connect();
			inputStream = urlConnection.getInputStream();
			inputBuffer = new BufferedInputStream(inputStream);
			bitmap = BitmapFactory.decodeStream(inputBuffer);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputBuffer != null) {
					inputBuffer.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;
	}

}
