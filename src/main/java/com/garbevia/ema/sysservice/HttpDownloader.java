/*
 * Downloads attachment files over HTTP through the shared client in LoginBizImpl. downFile first
 * calls getFileName(server, urlStr), which posts the attachment id to the server's
 * DownloadFileName endpoint and stores the returned name in the fileName field. It then skips the
 * download if that file already exists under path, or streams the GET response from
 * getInputStreamFromUrl into it. download reads a URL as plain text instead.
 */
package com.garbevia.ema.sysservice;

import android.util.Log;

import com.garbevia.ema.interfaces.impl.LoginBizImpl;
import com.garbevia.ema.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 下载类
 * 
 */
public class HttpDownloader {
	private URL url = null;
	private String fileName = "";
	private long fileSize = 0;

	/**
	 * 根据URL下载文件到SD卡中
	 * 
	 * @param server
	 *            服务器地址
	 * @param urlStr
	 *            下载链接
	 * @param path
	 *            SD卡本地路径
	 * @return -1：下载失败 0：下载成功 1：文件已存在 -2：获取文件名失败
	 */
	public int downFile(String server, String urlStr, String path) {
		InputStream inputStream = null;
		Log.d("----httpDownloader downFile-----server:", server
				+ ",urlStr:" + urlStr + ",path:" + path);
		int result = -1;
		// 如果文件列表不存在 则下载
		try {
			FileUtils fileUtils = new FileUtils();

			// getFileName(server, urlStr) clears the name first, so -2 is returned whenever the
			// server gives no valid name for this URL.
			getFileName(server, urlStr);
			// 判断是否获取到文件名
			if (getFileName().equals("")) {
				result = -2;
				return result;
			}
			// The same path and name are passed to write2SDFromInput below, so an existing file is
			// never fetched again.
			if (FileUtils.isFileExist(path + "/" + getFileName())) {
				result = 1;
				return result;
			} else {
				inputStream = getInputStreamFromUrl(urlStr);
				File resultFile = fileUtils.write2SDFromInput(path,
						getFileName(), inputStream);
				// A null from the writer leaves result at -1.
				if (resultFile == null) {
					return result;
				}
			}
		} catch (Exception e) {
			// An HttpResponseException from getInputStreamFromUrl, raised on a status of 300 or
			// more, also ends here with -1.
			e.printStackTrace();
			return result;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		result = 0;
		return result;
	}

	/**
	 * 根据URL下载文件
	 * 
	 * @param urlStr
	 * @return
	 */
	public String download(String urlStr) {
		// Lines are appended without separators, so "a\nb" comes back as "ab"; after an exception
		// the text read so far, possibly empty, is returned.
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				buffer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the name set by the last getFileName(server, urlStr) call, or "" before any call or
	 * after a failed lookup.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 根据url获取文件名
	 * 
	 * @param server
	 * @param urlStr
	 */
	public void getFileName(String server, String urlStr) {
		setFileName("");
		String downloadUrl = "http://" + server + "/android/DownloadFileName";
		// 参数
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// "ModelDocShow" is tested before "mail", so a URL containing both sends
		// type=ModelDocShow; a URL with neither sends only the id.
		if (urlStr.contains("ModelDocShow")) {
			parameters.add(new BasicNameValuePair("type", "ModelDocShow"));
		} else if (urlStr.contains("mail")) {
			parameters.add(new BasicNameValuePair("type", "mail"));
		}
		// 附件id
		String anxId = urlStr.substring(urlStr.lastIndexOf("?") + 1);
		anxId = anxId.substring(anxId.lastIndexOf("=") + 1);
		parameters.add(new BasicNameValuePair("id", anxId));// 文件ID
		// 访问服务器获取文件名
		final HttpPost post = new HttpPost(downloadUrl);
		// 处理服务器返回的响应信息
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		// 设置请求参数
		try {
			post.setEntity(new UrlEncodedFormEntity(parameters));
		} catch (UnsupportedEncodingException e) {
			return;
		}
		// 发送请求,并接受服务器返回的信息
		HttpResponse response;
		try {
			// Uses the shared client from LoginBizImpl. On any failure the method returns and the
			// name stays "".
			response = LoginBizImpl.client.execute(post);
		} catch (ClientProtocolException e) {
			return;
		} catch (IOException e) {
			return;
		}
		String result = "";
		try {
			// BasicResponseHandler throws HttpResponseException for a status of 300 or more; it is
			// caught below and the name stays "".
			result = responseHandler.handleResponse(response);
			if (!result.equals("-1")) {
				String name = URLDecoder.decode(result, "UTF-8");
				// 只保留文件名部分，去掉目录
				name = name.substring(Math.max(name.lastIndexOf('/'),
						name.lastIndexOf('\\')) + 1);
				// Example: "docs%2Freport.pdf" decodes to "docs/report.pdf" and is cut to
				// "report.pdf". "." and ".." are refused, so the name cannot stand for the target
				// directory or its parent.
				if (!name.equals(".") && !name.equals("..")) {
					setFileName(name);
				}
			}
		} catch (HttpResponseException e) {

		} catch (IOException e) {

		}

	}

	public long getFileSize() {
		return fileSize;
	}

	public InputStream getInputStreamFromUrl(String urlStr)
			throws MalformedURLException, IOException {

		final HttpGet get = new HttpGet(urlStr);
		HttpResponse response = LoginBizImpl.client.execute(get);
		HttpEntity entity = response.getEntity();
		// An error status carries an error page, not the file.
		if (response.getStatusLine().getStatusCode() >= 300) {
			EntityUtils.consume(entity);
			throw new HttpResponseException(response.getStatusLine().getStatusCode(),
					response.getStatusLine().getReasonPhrase());
		}
		// The caller owns the returned stream and must close it; downFile does this in its finally
		// block.
		InputStream is = entity.getContent();
		return is;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
