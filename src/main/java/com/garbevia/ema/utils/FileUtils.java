package com.garbevia.ema.utils;

import android.graphics.Bitmap;

import com.garbevia.ema.BaseHandler;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡文件工具
 */
public class FileUtils {

	/**
	 * 创建目录(含上级目录)
	 */
	public static boolean creatSDFullDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 关闭流, 流为null或关闭失败时不做处理
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
		}
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 保存图片到 path/name, 扩展名为png时存为PNG, 其余存为JPEG
	 * 
	 * @return 保存的文件, 失败时为null
	 */
	public static File saveBitmapImage(String path, String name, Bitmap bitmap, BaseHandler handler) {
		if (bitmap == null) {
			return null;
		}
		creatSDFullDir(path);
		File file = new File(path, name);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			if (!bitmap.compress(format, 100, out)) {
				file.delete();
				return null;
			}
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * 将输入流写入 path/fileName
	 * 
	 * @return 写入的文件, 失败时为null
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		creatSDFullDir(path);
		File file = new File(path, fileName);
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			return file;
		} catch (IOException e) {
			file.delete();
			return null;
		} finally {
			closeQuietly(output);
		}
	}
}
