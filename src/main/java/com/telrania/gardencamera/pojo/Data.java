/*
 * A Parcelable holder for one image entry. It has two groups of fields. The first constructor
 * fills type, bitmap, orientation, uri and the frame, effect and filter indices. The second fills
 * imageId, width, height, name, tags, quality and timestamp. Both constructors set position,
 * filePath and rotation. Fields that the chosen constructor skips keep their Java defaults, 0 or
 * null, and are still written. writeToParcel writes all seventeen fields in one fixed order, and
 * CREATOR rebuilds a Data through the Parcel constructor, which reads them back in that same
 * order.
 */
package com.telrania.gardencamera.pojo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Data implements Parcelable {
	public int imageId;
	public String name;
	public int timestamp;
	public String filePath;
	public int width;
	public int height;
	public String[] tags;
	public int quality;
	public int rotation;
	public int position;
	public int type;
	public Bitmap bitmap;
	public int orientation;
	public Uri uri;
	public int frameIndex;
	public int effectIndex;
	public int filterIndex;

	public Data(int type, int position, Bitmap bitmap, int orientation, String filePath, Uri uri, int frameIndex, int rotation, int effectIndex, int filterIndex) {
		this.type = type;
		this.position = position;
		this.bitmap = bitmap;
		this.orientation = orientation;
		this.filePath = filePath;
		this.uri = uri;
		this.frameIndex = frameIndex;
		this.rotation = rotation;
		this.effectIndex = effectIndex;
		this.filterIndex = filterIndex;
	}

	public Data(int imageId,int position, String filePath, int width, String name, String[] tags, int height, int rotation, int quality, int timestamp) {
		this.imageId = imageId;
		this.position = position;
		this.filePath = filePath;
		this.width = width;
		this.name = name;
		this.tags = tags;
		this.height = height;
		this.rotation = rotation;
		this.quality = quality;
		this.timestamp = timestamp;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A field added or moved on
	 * one side only shifts every later value into the wrong field.
	 */
	public Data(Parcel in) {
		imageId = in.readInt();
		position = in.readInt();
		filePath = in.readString();
		width = in.readInt();
		name = in.readString();
		// createStringArray returns null when writeStringArray was given null, so a null tags
		// array survives the round trip.
		tags = in.createStringArray();
		height = in.readInt();
		rotation = in.readInt();
		quality = in.readInt();
		timestamp = in.readInt();
		type = in.readInt();
		// readParcelable returns null when writeParcelable was given null, which is the normal
		// case for entries built by the second constructor.
		bitmap = in.readParcelable(Bitmap.class.getClassLoader());
		orientation = in.readInt();
		uri = in.readParcelable(Uri.class.getClassLoader());
		frameIndex = in.readInt();
		effectIndex = in.readInt();
		filterIndex = in.readInt();
	}


	public int getTimestamp() {
		return timestamp;
	}

	public String getName() {
		return name;
	}

	public String getFilePath() {
		return filePath;
	}

	public String[] getTags() {
		return tags;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getImageId() {
		return this.imageId;
	}

	public int getPosition() {
		return this.position;
	}

	public int getWidth() {
		return width;
	}

	public int getQuality() {
		return quality;
	}

	public int getHeight() {
		return height;
	}

	public int getRotation() {
		return rotation;
	}

	public int getType() {
		return type;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getOrientation() {
		return orientation;
	}

	public Uri getUri() {
		return uri;
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	public int getEffectIndex() {
		return effectIndex;
	}

	public int getFilterIndex() {
		return filterIndex;
	}

	/**
	 * Returns the same filePath as getFilePath.
	 */
	public String getImagePath() {
		return filePath;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(imageId);
		dest.writeInt(position);
		dest.writeString(filePath);
		dest.writeInt(width);
		dest.writeString(name);
		dest.writeStringArray(tags);
		dest.writeInt(height);
		dest.writeInt(rotation);
		dest.writeInt(quality);
		dest.writeInt(timestamp);
		dest.writeInt(type);
		dest.writeParcelable(bitmap, flags);
		dest.writeInt(orientation);
		dest.writeParcelable(uri, flags);
		dest.writeInt(frameIndex);
		dest.writeInt(effectIndex);
		dest.writeInt(filterIndex);
	}

	/**
	 * Android needs this static CREATOR field to rebuild Data objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
		@Override
		public Data createFromParcel(Parcel parcel) {
			return new Data(parcel);
		}

		@Override
		public Data[] newArray(int size) {
			return new Data[size];
		}
	};
}
