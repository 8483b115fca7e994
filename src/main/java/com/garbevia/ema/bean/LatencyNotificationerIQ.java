/*
 * Serves as both a Smack IQ and a Parcelable, holding a list of NotificationerIQ entries.
 * getChildElementXML writes a latencynotifications root with one latencynotification child per
 * entry, each containing an id element when that entry's id is non-null. Only the list crosses a
 * Parcel; fields inherited from IQ are not written. The element and namespace names are static, so
 * they can be read without an instance.
 */
package com.garbevia.ema.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

import unnamed.LatencyNotificationerIQCreator;

@SuppressWarnings("rawtypes")
public class LatencyNotificationerIQ extends IQ implements Parcelable {
	public static final Parcelable.Creator<LatencyNotificationerIQ> CREATOR = new LatencyNotificationerIQCreator();
	private List notificationerIQList;

	public LatencyNotificationerIQ() {
		this.notificationerIQList = new ArrayList();
	}

	/**
	 * The list is read with NotificationerIQ's class loader so that its entries can be rebuilt
	 * from the parcel.
	 */
	public LatencyNotificationerIQ(Parcel source) {
		this.notificationerIQList = source.readArrayList(NotificationerIQ.class
				.getClassLoader());
	}

	public static String getElementName() {
		return "latencynotification";
	}

	public static String getNamespace() {
		return "qztc:iq:latencynotification";
	}

	public static String getRootElementName() {
		return "latencynotifications";
	}

	public void addNotificationerIQ(NotificationerIQ notificationerIQ) {
		this.notificationerIQList.add(notificationerIQ);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Casts without a check, so the list must hold only NotificationerIQ entries, whatever was put
	 * in through setNotificationerIQList.
	 */
	public NotificationerIQ get(int index) {
		return (NotificationerIQ) this.notificationerIQList.get(index);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(getRootElementName()).append(" xmlns=\"")
				.append(getNamespace()).append("\">");
		for (int i = 0; i < this.notificationerIQList.size(); i++) {
			NotificationerIQ notificationerIQ = (NotificationerIQ) this.notificationerIQList
					.get(i);
			buf.append("<").append(getElementName()).append(" xmlns=\"")
					.append(getNamespace()).append("\">");
			// An entry with a null id still produces its latencynotification element, just an
			// empty one. Ids "1" and null give one element containing <id>1</id> and one with no
			// content.
			if (notificationerIQ.getId() != null)
				buf.append("<id>").append(notificationerIQ.getId())
						.append("</id>");
			buf.append("</").append(getElementName()).append("> ");
		}
		buf.append("</").append(getRootElementName()).append("> ");
		return buf.toString();
	}

	public List getNotificationerIQList() {
		return this.notificationerIQList;
	}

	public void setNotificationerIQList(List notificationerIQList) {
		this.notificationerIQList = notificationerIQList;
	}

	public int size() {
		return this.notificationerIQList.size();
	}

	@Override
	public String toString() {
		return "LatencyNotificationerIQ [notificationerIQList="
				+ this.notificationerIQList.toString() + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(this.notificationerIQList);
	}
}
