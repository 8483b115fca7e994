/*
 * Parses a single push notification IQ into a NotificationerIQ for Smack. parseIQ pulls events
 * until the end tag of the notification element. It copies the text of each recognised child
 * element into the matching field and ignores all others.
 */
package com.garbevia.ema.push;

import com.garbevia.ema.bean.NotificationerIQ;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NotificationerIQProvider implements IQProvider {
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Fields whose tags never appear keep the object's defaults.
		NotificationerIQ notificationerIQ = new NotificationerIQ();

		boolean done = false;
		while (!done) {
			int eventType = parser.next();

			// Every start tag is checked at any depth, so a nested element with a known name also
			// sets a field. nextText leaves the parser on the element's end tag, so the remaining
			// checks see the same name and set nothing else. A known element holding child
			// elements makes nextText throw.
			if (eventType == XmlPullParser.START_TAG) {
				if ("id".equals(parser.getName()))
					notificationerIQ.setId(parser.nextText());
				
				if ("apikey".equals(parser.getName()))
					notificationerIQ.setApiKey(parser.nextText());
			
				if ("apkid".equals(parser.getName()))
					notificationerIQ.setApkId(parser.nextText());
				
				if ("msgtype".equals(parser.getName()))
					notificationerIQ.setMsgType(parser.nextText());
				
				if ("title".equals(parser.getName()))
					notificationerIQ.setTitle(parser.nextText());
				
				if ("message".equals(parser.getName()))
					notificationerIQ.setMessage(parser.nextText());
				
				if ("imageurls".equals(parser.getName()))
					notificationerIQ.setImageURLs(parser.nextText());
				
				if ("mediaurls".equals(parser.getName()))
					notificationerIQ.setMediaURLs(parser.nextText());
				
				if ("uri".equals(parser.getName()))
					notificationerIQ.setUri(parser.nextText());
				
				if ("sign".equals(parser.getName()))
					notificationerIQ.setSign(parser.nextText());
				
				if ("time".equals(parser.getName()))
					notificationerIQ.setTime(parser.nextText());
				
				if ("rank".equals(parser.getName()))
					notificationerIQ.setRank(parser.nextText());
				
				if ("extraone".equals(parser.getName()))
					notificationerIQ.setExtraOne(parser.nextText());
				
				if ("extratwo".equals(parser.getName()))
					notificationerIQ.setExtraTwo(parser.nextText());
				
				if ("extrathree".equals(parser.getName()))
					notificationerIQ.setExtraThree(parser.nextText());
				
				if ("fromuserjid".equals(parser.getName()))
					notificationerIQ.setFromUserJID(parser.nextText());
				
				if ("touserjid".equals(parser.getName()))
					notificationerIQ.setToUserJID(parser.nextText());
				
				if ("offline".equals(parser.getName()))
					notificationerIQ.setOffline(parser.nextText());
				
			} else if (eventType == XmlPullParser.END_TAG && NotificationerIQ.getElementName().equals(parser.getName())) {
				// Only the end tag named by getElementName stops the loop. End tags of child
				// elements, including those nextText stops on, pass through.
				done = true;
			}
		}

		return notificationerIQ;
	}
}
