package com.garbevia.ema.sysservice;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件服务
 * 
 */
public class FileService {
	public static final String TAG = "FileService";
	private Context context;

	public FileService(Context context) {
		this.context = context;
	}

	/**
	 * 读取文件
	 * 
	 * @param fileName
	 * @return
	 */
	public String read(String fileName) {
		// 如果没有.xml结尾
		if (!fileName.endsWith(".xml")) {
			// 文件末尾加上xml后缀
			fileName += ".xml";
		}
		// Returns the file text or an error string: "-1" when the file is not found, "-2" when a
		// read fails, "-3" or "-4" when closing fails. ".xml" is appended when missing, so "a" and
		// "a.xml" name the same file.
		FileInputStream inputStream;
		// 定义读取流
		try {
			inputStream = context.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			// 文件没有找到
			Log.e(TAG, "" + fileName + "not found!");
			return "-1";
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			// 不等于-1循环
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			return "-2";
		}
		// 关闭输入流
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			return "-3";
		}
		try {
			outputStream.close();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			return "-4";
		}
		// Bytes are decoded with the platform default charset.
		return outputStream.toString();
	}

	/**
	 * 保存文件
	 * 
	 * @param fileName
	 * @param content
	 * @throws IOException
	 */
	public void save(String fileName, String content) throws IOException {

		if (!fileName.endsWith(".xml")) {
			fileName += ".xml";
		}
		// The name's characters are converted to UTF-8 bytes and then decoded again as UTF-8, so
		// the name stays the one that read() opens.
		String realfileName = new String(fileName.getBytes("utf-8"),
				"utf-8");
		// MODE_PRIVATE replaces any existing file of that name.
		FileOutputStream outputStream = context.openFileOutput(realfileName,
				context.MODE_PRIVATE);
		outputStream.write(content.getBytes());
		outputStream.close();
	}
}
