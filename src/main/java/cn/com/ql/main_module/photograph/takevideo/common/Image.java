package cn.com.ql.main_module.photograph.takevideo.common;

import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

public final class Image {

	private Image(){
	}

	/**
	 * Swaps each pair of chroma bytes after the Y plane, turning UV order into VU or back; the
	 * chroma length must be even.
	 */
	public static void convertNV12ToYUV420SemiPlanar(byte[] data, int width, int height) {
		for(int i = width * height; i < data.length; i += 2){
			byte tmp = data[i];
			data[i]= data[i+1];
			data[i+1]=tmp;
		}
	}

	/**
	 * Splits the interleaved chroma into two planes of width/2*height/2 bytes each, e.g. 1280x720
	 * gives 230400 per plane.
	 */
	public static void convertNV12ToYUV420Planar(byte[] data, int width, int height) {
		// even chroma bytes go to the second half, odd ones to the first half
		int p=width/2 * height/2, q=0;
		byte[] v = new byte[width/2 * height/2 * 2];
		for(int i = width * height; i < data.length; ++i){
			// Parity is taken on the absolute index, so this ordering holds only when width*height
			// is even.
			if( i % 2 == 0 )
				v[p++] = data[i];
			else
				v[q++] = data[i];
		}

		System.arraycopy(v,0,data,width * height,v.length);
	}

	public static void compressToJpeg(byte[] data, int width, int height, int format, int quality,  OutputStream stream) {
		final YuvImage image = new YuvImage(data, format, width, height, null);

		// The crop rect is the whole frame (its right and bottom are exclusive).
		image.compressToJpeg(new Rect(0, 0, width, height), quality, stream);
	}
}
