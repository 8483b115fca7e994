/*
 * Stores and loads text in the app's private files directory, URL-encoding it as UTF-8 on save and
 * decoding it on load so any characters survive the round trip. Every method first appends ".xml"
 * to a name lacking it, so "cfg" and "cfg.xml" name the same file. Each I/O or encoding failure it
 * catches posts a code from Messages to the given BaseHandler, logs it, and yields null from
 * readProperties or false from the save methods. Text saved in pieces with
 * savePropertiesModeAppend reads back as one string, because encoding works per character and the
 * encoded pieces join cleanly.
 */
package com.garbevia.ema.utils;

import android.content.Context;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class PropertiesUtils {

    private final Logger Log = new Logger();
    public static final String TAG = "PropertiesUtils";

    /**
     * Supplies openFileInput and openFileOutput, so every file lives in the internal storage of
     * the app behind this context.
     */
    private final Context context;

    public PropertiesUtils(Context context) {
        this.context = context;
    }

    /**
     * 读取属性文件信息，返回属性键值对的字符串
     *
     * @param propertiesFileName 属性文件名称
     * @param baseHandler        BaseHandler
     */
    public String readProperties(String propertiesFileName,
                                 BaseHandler baseHandler) {

        // 如果没有包含.xml后缀，将其添加
        if (!propertiesFileName.endsWith(".xml"))
            propertiesFileName += ".xml";

        // Stays null on every early return, so null tells the caller the read failed; the message
        // posted to baseHandler says why.
        String propertiesContent = null;

        FileInputStream inStream;

        // 打开输入属性文件
        try {
            inStream = context.openFileInput(propertiesFileName);
        } catch (FileNotFoundException e) {
            baseHandler.sendEmptyMessage(Messages.FileNotFoundException.getMsgWhat());
            Log.e(TAG, "FileNotFoundException: " + e.toString(), e);
            return propertiesContent;
        }

        // 输出流
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // 缓冲字节数组
        byte[] buffer = new byte[512];
        int len;

        // 从输入流中读取数据
        try {
            // Copies the file in 512-byte chunks until read returns -1 at end of file; an empty
            // file yields an empty string.
            while ((len = inStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            baseHandler.sendEmptyMessage(Messages.IOException.getMsgWhat());
            Log.e(TAG, "IOException: " + e.toString(), e);
            // Closes the input here because this return skips the normal close below.
            FileUtils.closeQuietly(inStream);
            return propertiesContent;
        }

        // 关闭输入流和输出流
        try {
            if (inStream != null) {
                inStream.close();
            }
            outputStream.close();
        } catch (IOException e) {
            baseHandler.sendEmptyMessage(Messages.IOException.getMsgWhat());
            Log.e(TAG, "IOException: " + e.toString(), e);
            // A failed close throws away the content already read and returns null.
            return propertiesContent;
        }

        // 属性文件内容
        try {
            // Reverses saveProperties: "a b%" was stored as "a+b%25" and decodes back to "a b%".
            // The bytes become a String with the default charset first, which is harmless since
            // encoded text is ASCII. A malformed escape such as a lone "%" makes decode throw
            // IllegalArgumentException, which propagates to the caller.
            propertiesContent = URLDecoder.decode(outputStream.toString(), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            baseHandler.sendEmptyMessage(Messages.UnsupportedUTFEncoding.getMsgWhat());
            Log.e(TAG, "UnsupportedUTFEncoding: " + e.toString(), e);
            // Falls back to the undecoded text, so the caller still gets the content, only still
            // escaped.
            propertiesContent = outputStream.toString();
        }

        return propertiesContent;

    }

    /**
     * 将属性键值对组成的字符串保存到指定属性文件
     * @param propertiesFileName 属性文件名称
     * @param propertiesContent 属性文件内容
     * @param baseHandler BaseHandler
     */
	public boolean saveProperties(String propertiesFileName, String propertiesContent, BaseHandler baseHandler) {

        // 如果没有包含.xml后缀，将其添加
        if (!propertiesFileName.endsWith(".xml"))
			propertiesFileName += ".xml";

        FileOutputStream outStream;

        // 文件名重编码
        try {
            // The name's characters are turned into UTF-8 bytes and read back as UTF-8, so every
            // name, Chinese too, comes through unchanged and readProperties opens the same file.
            propertiesFileName = new String(propertiesFileName.getBytes("UTF-8"), "UTF-8");
            // After encoding the content holds only ASCII characters, which is why the
            // default-charset getBytes below writes the same bytes on any device.
            propertiesContent = URLEncoder.encode(propertiesContent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            baseHandler.sendEmptyMessage(Messages.UnsupportedUTFEncoding.getMsgWhat());
            Log.e(TAG, "UnsupportedUTFEncoding: " + e.toString(), e);
            return false;
        }

        // 打开输出文件信息
        try {
            // MODE_PRIVATE truncates an existing file, so the new content replaces what was there
            // instead of extending it.
            outStream = context.openFileOutput(propertiesFileName, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            baseHandler.sendEmptyMessage(Messages.FileNotFoundException.getMsgWhat());
            Log.e(TAG, "FileNotFoundException: " + e.toString(), e);
            return false;
        }

        // 保存属性文件
        try {
            outStream.write(propertiesContent.getBytes());
            outStream.close();
        } catch (IOException e) {
			baseHandler.sendEmptyMessage(Messages.IOException.getMsgWhat());
			Log.e(TAG, "IOException: " + e.toString(), e);
			// Releases the file handle when write or close threw, before reporting false.
			FileUtils.closeQuietly(outStream);
			return false;
        }

        return true;

    }
    
    /**
     * 将属性键值对组成的字符串保存到指定属性文件的模式，可以是MODE_PRIVATE或MODE_APPEND或其他允许的模式。
     * @param propertiesFileName 属性文件名称
     * @param propertiesContent 属性文件内容
     * @param baseHandler BaseHandler
     */
    public boolean savePropertiesModeAppend(String propertiesFileName, String propertiesContent, int mode, BaseHandler baseHandler) {

        // 如果没有包含.xml后缀，将其添加
        if (!propertiesFileName.endsWith(".xml"))
			propertiesFileName += ".xml";

        FileOutputStream outStream;

        // 文件名重编码
        try {
            propertiesFileName = new String(propertiesFileName.getBytes("UTF-8"), "UTF-8");
            // Encoded like saveProperties, so readProperties can URL-decode the appended text.
            propertiesContent = URLEncoder.encode(propertiesContent, "UTF-8");
            // Any mode besides MODE_PRIVATE and MODE_APPEND becomes MODE_APPEND, so an unexpected
            // value adds to the file rather than replacing it.
            if(Context.MODE_PRIVATE != mode && Context.MODE_APPEND != mode) {
				mode = Context.MODE_APPEND;
			}
        } catch (UnsupportedEncodingException e) {
            baseHandler.sendEmptyMessage(Messages.UnsupportedUTFEncoding.getMsgWhat());
            Log.e(TAG, "UnsupportedUTFEncoding: " + e.toString(), e);
            return false;
        }

        // 打开输出文件信息
        try {
            outStream = context.openFileOutput(propertiesFileName, mode);
        } catch (FileNotFoundException e) {
            baseHandler.sendEmptyMessage(Messages.FileNotFoundException.getMsgWhat());
            Log.e(TAG, "FileNotFoundException: " + e.toString(), e);
            return false;
        }

        // Set only after write and close both succeed; the catch leaves it false instead of
        // returning early.
        boolean isSaved=false;

        // 保存属性文件
        try {
            outStream.write(propertiesContent.getBytes());
            outStream.close();
            isSaved=true;
        } catch (IOException e) {
			baseHandler.sendEmptyMessage(Messages.IOException.getMsgWhat());
			Log.e(TAG, "IOException: " + e.toString(), e);
			FileUtils.closeQuietly(outStream);
        }

        return isSaved;

    }

}
