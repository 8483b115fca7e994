/*
 * Carries one push notification as a set of string fields and moves it two ways. As a Smack IQ
 * packet, getChildElementXML writes it under the element name and namespace returned by the two
 * static getters, but only the id field goes into that XML. As a Parcelable, writeToParcel
 * flattens it and the Parcel constructor rebuilds it, both handling the same eighteen strings in
 * the same order, while CREATOR delegates to a separate creator class. The lowercase string
 * constants give one key name per field, and ID also names the XML child element.
 */
package com.garbevia.ema.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.garbevia.ema.constant.PubConstant;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;

import unnamed.NotificationerIQCreator;

/**
 * 推送消息Bean
 */
public class NotificationerIQ extends IQ implements Parcelable, BaseColumns {
    /**
     * Key names for the fields; ID also serves as the XML tag of the id child element, so changing
     * its value changes the packet sent.
     */
    public static final String APIKEY = "apikey";
    public static final String APKID = "apkid";
    public static final Parcelable.Creator CREATOR = new NotificationerIQCreator();
    public static final String EXTRAONE = "extraone";
    public static final String EXTRATHREE = "extrathree";
    public static final String EXTRATWO = "extratwo";
    public static final String FROMUSERJID = "fromuserjid";
    public static final String ID = "id";
    public static final String IMAGEURLS = "imageurls";
    public static final String MEDIAURLS = "mediaurls";
    public static final String MESSAGE = "message";
    public static final String MSGTYPE = "msgtype";
    public static final String OFFLINE = "offline";
    public static final String RANK = "rank";
    public static final String SIGN = "sign";
    public static final String TIME = "time";
    public static final String TITLE = "title";
    public static final String TOUSERJID = "touserjid";
    public static final String URI = "uri";

    /**
     * Static, so the element name and namespace can be read without an instance;
     * getChildElementXML uses both to open and close its root element.
     */
    public static String getElementName() {
        return "notification";
    }

    public static String getNamespace() {
        return "qztc:iq:notification";
    }

    private String apiKey;

    private String apkId;

    private String msgType;

    private String title;

    private String message;

    private String imageURLs;

    private String mediaURLs;

    private String uri;

    private String sign;

    /**
     * Set at construction to the current epoch time in milliseconds as a decimal string; the
     * Parcel constructor overwrites it with the parcelled value.
     */
    private String time = String.valueOf(new Date().getTime());

    /**
     * Defaults to the normal rank constant; like time, this default is replaced when the object is
     * rebuilt from a Parcel.
     */
    private String rank = PubConstant.RANK_NORMAL;

    private String extraOne;

    private String extraTwo;

    private String extraThree;

    private String fromUserJID;

    private String toUserJID;

    private String offline;

    private String id;

    public NotificationerIQ() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, id first and offline last.
     * Parcel strings carry no names, so adding, removing or reordering a field on one side but not
     * the other shifts every later value into the wrong field. A null written by writeString comes
     * back as null.
     */
    public NotificationerIQ(Parcel in) {
        id = in.readString();
        apiKey = in.readString();
        apkId = in.readString();
        msgType = in.readString();
        title = in.readString();
        message = in.readString();
        imageURLs = in.readString();
        mediaURLs = in.readString();
        uri = in.readString();
        sign = in.readString();
        time = in.readString();
        rank = in.readString();
        extraOne = in.readString();
        extraTwo = in.readString();
        extraThree = in.readString();
        fromUserJID = in.readString();
        toUserJID = in.readString();
        offline = in.readString();
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApkId() {
        return apkId;
    }

    /* (non-Javadoc)
     * @see org.jivesoftware.smack.packet.IQ#getChildElementXML()
     */
    @Override
    public String getChildElementXML() {
        // Builds the child element by hand. For id "42" the result is <notification
        // xmlns="qztc:iq:notification"><id>42</id></notification> followed by one space. A null id
        // gives just the empty root element, and the other fields never appear here.
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\">");
        if (id != null) {
            buf.append("<").append(ID).append(">").append(id).append("</").append(ID).append(">");
        }

        buf.append("</").append(getElementName()).append("> ");
        return buf.toString();
    }

    public String getExtraOne() {
        return extraOne;
    }

    public String getExtraThree() {
        return extraThree;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public String getFromUserJID() {
        return fromUserJID;
    }

    public String getId() {
        return id;
    }

    public String getImageURLs() {
        return imageURLs;
    }

    public String getMediaURLs() {
        return mediaURLs;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getOffline() {
        return offline;
    }

    public String getRank() {
        return rank;
    }

    public String getSign() {
        return sign;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getToUserJID() {
        return toUserJID;
    }

    public String getUri() {
        return uri;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setApkId(String apkId) {
        this.apkId = apkId;
    }

    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    public void setExtraThree(String extraThree) {
        this.extraThree = extraThree;
    }

    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    public void setFromUserJID(String fromUserJID) {
        this.fromUserJID = fromUserJID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageURLs(String imageURLs) {
        this.imageURLs = imageURLs;
    }

    public void setMediaURLs(String mediaURLs) {
        this.mediaURLs = mediaURLs;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToUserJID(String toUserJID) {
        this.toUserJID = toUserJID;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "NotificationerIQ [id=" + id + ", apiKey=" + apiKey + ", apkId=" + apkId + ", msgType=" + msgType
                + ", title=" + title + ", message=" + message + ", imageURLs=" + imageURLs + ", mediaURLs=" + mediaURLs
                + ", uri=" + uri + ", sign=" + sign + ", time=" + time + ", rank=" + rank + ", extraOne=" + extraOne
                + ", extraTwo=" + extraTwo + ", extraThree=" + extraThree + ", fromUserJID=" + fromUserJID
                + ", toUserJID=" + toUserJID + ", offline=" + offline + "]";
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes eighteen strings in a fixed order that the Parcel constructor mirrors, so any
        // change here needs the same change there.
        out.writeString(id);
        out.writeString(apiKey);
        out.writeString(apkId);
        out.writeString(msgType);
        out.writeString(title);
        out.writeString(message);
        out.writeString(this.imageURLs);
        out.writeString(mediaURLs);
        out.writeString(uri);
        out.writeString(sign);
        out.writeString(time);
        out.writeString(rank);
        out.writeString(extraOne);
        out.writeString(extraTwo);
        out.writeString(extraThree);
        out.writeString(fromUserJID);
        out.writeString(toUserJID);
        out.writeString(offline);
    }
}
