/*
 * Keeps image files in an images folder under a bbt directory on external storage. Callers pass a
 * file name that is appended to that folder. getPicUrlName turns a URL into such a name,
 * saveBitmap writes a JPEG under it, and loadFile and getScaleBitmap decode it back, optionally
 * subsampled. removeFile, delAllFile and delFolder clean the folder up.
 */
package com.tallevo.banbantong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
	/**
	 * rootDir already ends with a slash and each path adds "/images/", so paths hold a doubled
	 * separator, which java.io.File collapses.
	 */
	private static final String rootDir = Environment
			.getExternalStorageDirectory() + "/bbt/";

	/**
	 * Does not create the images folder, so if it is missing, createNewFile throws and null is
	 * returned; a file that already exists is returned as it is.
	 */
	public static File createFile(String path) {
		File file = new File(rootDir + "/images/" + path);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return file;
	}

	public static boolean checkFileExists(String path) {
		File file = new File(rootDir + "/images/" + path);

		return file.exists();
	}

	public static Bitmap loadFile(String path) {
		File f = new File(rootDir + "/images/" + path);

		return BitmapFactory.decodeFile(f.getPath());
	}
	
	/**
	 * Makes sure the images folder exists and returns the absolute path for the name without
	 * creating the file, so the result is never empty.
	 */
	public static String getDir(String path) {
		String dir = "";
		File f = new File(rootDir + "/images/");
		if (!f.exists()) {
			f.mkdirs();
		
		}
		
		dir = f.getAbsolutePath() + "/" + path;
		
		return dir;
	}

	public static Bitmap loadFile(String path, int reqWidth, int reqHeight) {

		String dir = "";
		File f = new File(rootDir + "/images/");
		if (!f.exists()) {
			f.mkdirs();
		}
		dir = f.getAbsolutePath() + "/" + path;

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the width and height, so the sample size can be chosen
		// before any pixels are loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(dir, options);

		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;

		if (reqWidth < width || reqHeight < height) {
			final double widthRatio = (double) reqWidth / (double) Math.max(width, height);

		    // Rounds -log2 of the ratio to a power of two; for a 2000x1000 image and reqWidth 500,
		    // the ratio is 0.25, so the sample size is 4. reqHeight only decides whether to scale,
		    // and a ratio above 1 gives 0, which BitmapFactory treats as 1.
		    inSampleSize = (int)Math.pow(2, Math.round(Math.log(widthRatio) / Math.log(0.5)));
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;

		return BitmapFactory.decodeFile(dir, options);
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG, so any alpha channel is lost, and returns true only
	 * if compress and flush did not throw and close succeeded.
	 */
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		boolean result = false;

		String dir = getDir(path);

		if (TextUtils.isEmpty(dir)) {
			return result;
		}

		File f = new File(dir);
		BufferedOutputStream outputStream = null;
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(f));

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) { // 关闭流资源
				try {
					outputStream.close();
				} catch (Exception e2) {
					result = false;
				}
			}
		}

		return result;
	}

	public static Uri getFileUri(String path) {
		String file = "";
		Uri uri = null;

		if (!TextUtils.isEmpty(path)) {
			String[] segments = path.split("/");
			// Only the last path segment is kept, so "a/b/c.jpg" maps to c.jpg in the images
			// folder; a null or empty path gives a null Uri.
			file = segments[segments.length - 1];

			uri = Uri.fromFile(new File(rootDir + "/images/" + file));
		}
		return uri;
	}

	public static boolean removeFile(String path) {
		boolean result = false;
		String filepath = rootDir + "/images/" + path;
		File file = new File(filepath);
		// True means an existing regular file was found and delete was called; a directory or a
		// missing name gives false.
		if (file.exists() && file.isFile()) {
			file.delete();
			result = true;
		}

		return result;
	}

	/**
	 * Removes only plain files directly inside the images folder and leaves subfolders; returns
	 * true whenever that folder exists.
	 */
	public static boolean delAllFile() {
		boolean result = false;
		String path = rootDir + "/images/";
		File file = new File(path);
		if (!file.exists() || !file.isDirectory()) {
			return result;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
		}
		result = true;

		return result;
	}

	public static boolean delFolder() {
		boolean result = true;
		String folderPath = rootDir + "/images/";

		File myFilePath = new File(folderPath);
		if (!myFilePath.exists()) {
			result = false;
			return result;
		}
		// The files are cleared first because File.delete removes only an empty directory; if
		// subfolders remain, the folder stays, but result is still true.
		delAllFile();
		myFilePath.delete();
		return result;
	}

	/**
	 * A null or empty url gives an empty name; otherwise slashes and other reserved characters are
	 * percent-encoded, so a/b.jpg becomes a%2Fb.jpg, a single name that getDir can use.
	 */
	public static String getPicUrlName(String url) {
		String file = "";

		if (TextUtils.isEmpty(url)) {
			return file;
		}

		// The whole url, encoded into one file name, so that pictures of the same name in other
		// folders or on other servers keep their own files.
		file = Uri.encode(url);

		return file;
	}

	// 智能缩放图片
	public static Bitmap getScaleBitmap(String path, int preferWidth,
			int preferHeight) {
		String fileName = getPicUrlName(path);
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}

		String dirPath = getDir(fileName);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPurgeable = true;
		opts.inDither = false;
		BitmapFactory.decodeFile(dirPath, opts);

		int sourceWidth = 0, sourceHeight = 0;
		Bitmap newBitmap = null;
		try {
			// 获得图片的实际高和宽
			sourceHeight = opts.outHeight;
			sourceWidth = opts.outWidth;

			// 计算出实际宽高和目标宽高的比率
			int heightRatio = 1;
			int widthRatio = 1;
			// 宽或高任一大于目标大小时
			// 计算缩放比例，取较小的比率
			if (sourceHeight > preferHeight || sourceWidth > preferWidth) {
				// Each side's ratio is rounded and the smaller one is kept, so a 1200x600 source
				// for 400x400 gives width 3 and height 2, so 2. A source within both limits keeps
				// 1.
				heightRatio = Math.round((float) sourceHeight / preferHeight);
				widthRatio = Math.round((float) sourceWidth / preferWidth);

				heightRatio = (heightRatio >= widthRatio) ? widthRatio
						: heightRatio;
			}

			opts.inSampleSize = heightRatio;
			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.inDither = false;
			opts.inTempStorage = new byte[16 * 1024];
			newBitmap = BitmapFactory.decodeFile(dirPath, opts);
		} catch (OutOfMemoryError err) {
			// 内存不足时返回null
		}

		return newBitmap;
	}
}
