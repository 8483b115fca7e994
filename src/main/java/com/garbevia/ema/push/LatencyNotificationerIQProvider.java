/*
 * Builds one LatencyNotificationerIQ from a Smack IQ stream that holds many notifications. parseIQ
 * walks the XML with two nested pull loops. The outer loop waits for each notification start tag.
 * The inner loop copies that notification's child elements into a fresh NotificationerIQ and adds
 * it to the result at the matching end tag. Parsing stops at the end tag of the root element, and
 * the filled container is returned.
 */
package com.garbevia.ema.push;

import com.garbevia.ema.bean.LatencyNotificationerIQ;
import com.garbevia.ema.bean.NotificationerIQ;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析包含多条通知的 LatencyNotificationerIQ
 */
public class LatencyNotificationerIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // Created before any tag is read, so a root holding no notification elements returns an
        // empty container rather than null.
        LatencyNotificationerIQ latencyNotificationerIQ = new LatencyNotificationerIQ();

        boolean done = false;
        while (!done) {
            int eventType = parser.next();

            // Only a start tag named like a notification opens an entry. Any other tag at this
            // level is skipped, and its children are never read into an entry.
            if (eventType == XmlPullParser.START_TAG && LatencyNotificationerIQ.getElementName().equals(parser.getName())) {

                    // A new object per entry, so fields from one notification never carry over
                    // into the next.
                    NotificationerIQ notificationerIQ = new NotificationerIQ();

                    boolean innerDone=false;
                    while (!innerDone) {
                        int innerEventType = parser.next();

                        // Each known child name sets one field from its text, and unknown names
                        // are ignored. nextText leaves the parser on that element's end tag, so
                        // the name checks below still see the same name and cannot set a second
                        // field. A child that holds nested elements makes nextText throw
                        // XmlPullParserException.
                        if (innerEventType == XmlPullParser.START_TAG) {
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

                        } else if (innerEventType == XmlPullParser.END_TAG && LatencyNotificationerIQ.getElementName().equals(parser.getName())) {
                            // The entry is added only on its own end tag, so entries appear in the
                            // container in document order.
                            if (notificationerIQ != null) {
                                latencyNotificationerIQ.addNotificationerIQ(notificationerIQ);
                            }
                            // Hands control back to the outer loop, which then looks for the next
                            // entry or the root end tag.
                            innerDone = true;
                        }
                    }

            } else if (eventType == XmlPullParser.END_TAG && LatencyNotificationerIQ.getRootElementName().equals(parser.getName())) {
                // Only the root element's end tag ends the outer loop, and its name comes from
                // getRootElementName rather than getElementName.
                done = true;
            }

        }
        return latencyNotificationerIQ;
    }
}
