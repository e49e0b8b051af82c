/*
 * Extends the stroke history of DrawingLineModel with an original width and height, and parcels
 * both alongside it.
 */
package cn.com.ql.common_module.common.bean.fileshare;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 画板模型
 */

public class DrawingBoardModel  extends DrawingLineModel implements Parcelable {
	private float oriWidth;
	private float oriheight;

	/**
	 * The superclass fields must be read first because writeToParcel writes them first; the two
	 * floats follow in width-then-height order.
	 */
	protected DrawingBoardModel(Parcel in) {
		super(in);
		oriWidth = in.readFloat();
		oriheight = in.readFloat();
	}

	public static final Creator<DrawingBoardModel> CREATOR = new Creator<DrawingBoardModel>() {
		@Override
		public DrawingBoardModel createFromParcel(Parcel in) {
			return new DrawingBoardModel(in);
		}

		@Override
		public DrawingBoardModel[] newArray(int size) {
			return new DrawingBoardModel[size];
		}
	};

	public DrawingBoardModel() {

	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		// Writes the inherited line lists before the two sizes so the reading constructor sees the
		// same order.
		super.writeToParcel(dest, flags);
		dest.writeFloat(oriWidth);
		dest.writeFloat(oriheight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

	public float getOriWidth() {
		return oriWidth;
	}

	public void setOriWidth(float oriWidth) {
		this.oriWidth = oriWidth;
	}

	public float getOriheight() {
		return oriheight;
	}

	public void setOriheight(float oriheight) {
		this.oriheight = oriheight;
	}
}
