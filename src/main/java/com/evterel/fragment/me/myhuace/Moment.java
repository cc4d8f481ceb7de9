/*
 * Parcelable holder for a post's text and the paths of its chosen photos, so it can be passed in
 * an Intent or a Bundle.
 */
package com.evterel.fragment.me.myhuace;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 一条动态：文字和所选图片的路径
 */
public class Moment implements Parcelable {
	public String content;
	public ArrayList<String> photos;

	public Moment(String content, ArrayList<String> photos) {
		this.content = content;
		this.photos = photos;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them, text first and then the photo
	 * list; changing one side means changing the other.
	 */
	protected Moment(Parcel in) {
		content = in.readString();
		photos = in.createStringArrayList();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeStringList(photos);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Moment> CREATOR = new Creator<Moment>() {
		@Override
		public Moment createFromParcel(Parcel in) {
			return new Moment(in);
		}

		@Override
		public Moment[] newArray(int size) {
			return new Moment[size];
		}
	};
}
