/*
 * Wraps an ArrayList of ContactInfo in a Serializable holder and exposes a subset of list
 * operations. remove matches entries by phone number rather than by identity. getContactInfoList
 * returns the backing list itself, so changes made through it show up in this holder.
 */
package com.garbevia.ema.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactInfoList implements Serializable {
	private static final long serialVersionUID = -8263722572587018548L;
	private final List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();

	public boolean add(ContactInfo contactInfo) {
		return this.contactInfoList.add(contactInfo);
	}

	public boolean addAll(Collection<? extends ContactInfo> collection) {
		return this.contactInfoList.addAll(collection);
	}

	public void clear() {
		this.contactInfoList.clear();
	}

	/**
	 * Replaces the contents with the same ContactInfo objects from the other list. Calling
	 * x.copy(x) leaves x empty, because the clear runs before the loop reads the source.
	 */
	public void copy(ContactInfoList newOldInfoList) {
		this.contactInfoList.clear();
		for (ContactInfo contactInfo : newOldInfoList.getContactInfoList()) {
			this.contactInfoList.add(contactInfo);
		}
	}

	public ContactInfo get(int location) {
		return this.contactInfoList.get(location);
	}

	public List<ContactInfo> getContactInfoList() {
		return this.contactInfoList;
	}

	/**
	 * Removes the first entry whose phone number equals the argument's and returns false if none
	 * matches. Returning right after the removal stops the for-each, so the list is not iterated
	 * after being modified.
	 */
	public boolean remove(ContactInfo contactInfo) {
		for (ContactInfo tempContactInfo : this.contactInfoList) {
			if (tempContactInfo.getPhoneNum().equals(contactInfo.getPhoneNum())) {
				return this.contactInfoList.remove(tempContactInfo);
			}
		}
		return false;
	}

	public int size() {
		return this.contactInfoList.size();
	}

	public String toString() {
		return "ContactInfoList [contactInfoList="
				+ this.contactInfoList
				+ "]";
	}
}
