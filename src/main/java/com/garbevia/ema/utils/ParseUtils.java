package com.garbevia.ema.utils;

import android.util.Xml;

import com.garbevia.ema.bean.ServerVersionInfo;
import com.garbevia.ema.bean.UserInfo;
import com.garbevia.ema.bean.request.AuthorityRequest;
import com.garbevia.ema.bean.request.SmsShareRequest;
import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML解析与生成
 */
public class ParseUtils {

	/**
	 * 解析服务器上的sysinfo.xml:
	 * &lt;sysinfo&gt;&lt;versionCode/&gt;&lt;fileName/&gt;&lt;fileDesc/&gt;&lt;/sysinfo&gt;
	 * 
	 * @return 版本信息, 解析失败时为null
	 */
	public static ServerVersionInfo parseServerVersionInfo(InputStream is) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			ServerVersionInfo info = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("sysinfo".equals(name)) {
					info = new ServerVersionInfo();
				} else if (info != null && "versionCode".equals(name)) {
					info.setVersionCode(parser.nextText().trim());
				} else if (info != null && "fileName".equals(name)) {
					info.setFileName(parser.nextText().trim());
				} else if (info != null && "fileDesc".equals(name)) {
					info.setFileDesc(parser.nextText().trim());
				}
			}
			return info;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取DataManager.saveUserInfo保存的XML, 写入userInfo(非null时)
	 * 
	 * @return 解析出的用户信息
	 */
	public static UserInfo getLoginUserInfo(UserInfo userInfo, String xml) {
		XStream stream = new XStream();
		stream.alias("UserInfo", UserInfo.class);
		stream.allowTypes(new Class[] { UserInfo.class });
		UserInfo stored = (UserInfo) stream.fromXML(xml);
		if (userInfo != null) {
			userInfo.copy(stored);
		}
		return stored;
	}

	public static String getAuthorityRequestXML(AuthorityRequest authority) {
		return toXML("AuthorityRequest", authority);
	}

	public static String getSmsShareRequestXML(SmsShareRequest share) {
		return toXML("SmsShareRequest", share);
	}

	private static String toXML(String alias, Object request) {
		XStream stream = new XStream();
		stream.alias(alias, request.getClass());
		return stream.toXML(request);
	}
}
