/*
 * Carries the parameters for an image viewer between Android components as a Parcelable: a save
 * path, a default bitmap int and two string lists. Lists grow through addImageUrl and
 * addImageName, and their getters return the live lists. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them: string, int, list, list.
 */
package com.garbevia.ema.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageViewerBundleCreator;

public class ImageViewerBundle implements Parcelable {
	public static final Parcelable.Creator<ImageViewerBundle> CREATOR = new ImageViewerBundleCreator();
	private String imageSavePath;
	/**
	 * Stays -1 unless setDefaultBitmap is called.
	 */
	private int defaultBitmap = -1;
	private List<String> imageUrlList = new ArrayList();

	private List<String> imageNameList = new ArrayList();

	public ImageViewerBundle() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them. Reordering either side would shift
	 * every value after the change.
	 */
	public ImageViewerBundle(Parcel source) {
		this.imageSavePath = source.readString();
		this.defaultBitmap = source.readInt();
		this.imageUrlList = source.readArrayList(String.class.getClassLoader());
		this.imageNameList = source.readArrayList(String.class.getClassLoader());
	}

	public boolean addImageName(String imageName) {
		return this.imageNameList.add(imageName);
	}

	public boolean addImageUrl(String imageUrl) {
		return this.imageUrlList.add(imageUrl);
	}

	public int describeContents() {
		return 0;
	}

	public int getDefaultBitmap() {
		return this.defaultBitmap;
	}

	public List<String> getImageNameList() {
		return this.imageNameList;
	}

	public String getImageSavePath() {
		return this.imageSavePath;
	}

	public List<String> getImageUrlList() {
		return this.imageUrlList;
	}

	public void setDefaultBitmap(int defaultBitmap) {
		this.defaultBitmap = defaultBitmap;
	}

	public void setImageSavePath(String imageSavePath) {
		this.imageSavePath = imageSavePath;
	}

	public String toString() {
		return "ImageViewerBundle [imageSavePath=" + this.imageSavePath
				+ ", defaultBitmap=" + this.defaultBitmap + ", imageUrlList="
				+ this.imageUrlList + ", imageNameList=" + this.imageNameList
				+ "]";
	}

	/**
	 * Any field added here must also be read at the matching point in the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.imageSavePath);
		dest.writeInt(this.defaultBitmap);
		dest.writeList(this.imageUrlList);
		dest.writeList(this.imageNameList);
	}
}
