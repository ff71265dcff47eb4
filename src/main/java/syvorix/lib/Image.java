/*
 * Holds one Bitmap with its width and height, which the factory methods fill in when they build
 * it. Bitmaps come from PNG files under Const.LOCAL_PATH/image, from drawable resources, or from
 * an encoded byte array. File and resource loaders resize the result for the display through
 * Main.fScale and Main.lp2px or bitmaplp2px, and the sub-image and mirrored variants crop or flip
 * before resizing. The file and byte-array loaders return an Image with a null bitmap on failure,
 * which Graphics.drawImage skips. deleteBitmap clears the bitmap and leaves the stored size
 * unchanged.
 */
package syvorix.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import syvorix.kickapp.Const;
import syvorix.kickapp.Disp;
import syvorix.kickapp.Main;

public class Image{

	public Bitmap bitmap = null;

	/**
	 * Set when the image is built; they stay 0 if decoding fails and keep their values after
	 * deleteBitmap.
	 */
	int width;
	int height;
	
	public Image(){
		
	}
	
	/**
	 * Reads the size straight from bmp, so bmp must not be null.
	 */
	public Image(Bitmap bmp){
		bitmap = bmp;
		width = bmp.getWidth();
		height = bmp.getHeight();
	}
	
	/**
	 * A missing or undecodable file gives an Image with a null bitmap and a size of 0 by 0.
	 */
	public static Image createImage(String resource) {
		Image newImage = new Image();
		newImage.bitmap = newImage.getBitmap(resource);
		if (newImage.bitmap != null) {
			newImage.width = newImage.bitmap.getWidth();
			newImage.height = newImage.bitmap.getHeight();
		}
		return newImage;
	}
	
	public static Image createImage(int resID) {
		BitmapDrawable drawable = (BitmapDrawable) Main.instance.getResources().getDrawable(resID);
        Bitmap bitmap = drawable.getBitmap();
        // Resizes only when the display factor is not 1; the new size comes from Main.lp2px
        // applied to each side.
        if (Main.fScale != 1.0f && bitmap != null) {
        	int dispWidth = Main.lp2px(bitmap.getWidth());
			int dispHeight = Main.lp2px(bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, dispWidth, dispHeight, true);
        }
        
        Image newImage = new Image();
        newImage.bitmap = bitmap;
		// Unlike the file loader, this has no null check before reading the size.
		newImage.width = bitmap.getWidth();
		newImage.height = bitmap.getHeight();
		return newImage;
	}
	
	/**
	 * recycle frees the pixel memory, and the null field makes later drawImage calls skip this
	 * image; calling again only resets the field.
	 */
	public void deleteBitmap(){
    	if(bitmap != null)
    	    bitmap.recycle();
    	bitmap = null;
	}
	
	/**
	 * For DEVICE_TYPE_TAB, lp2px is used as is. Otherwise the value is scaled by fScale divided by
	 * SMALE_RES_SCALE and truncated; for example, 100 with a factor of 1.5 and a divisor of 2
	 * gives 75.
	 */
	static public int bitmaplp2px(float fLp)
	{
		if (Main.mDeviceType == Const.DEVICE_TYPE_TAB) {
			return Main.lp2px(fLp);
		}
		else {
			return (int)(fLp * Main.fScale / Const.SMALE_RES_SCALE);
		}
	}
	
	/**
	 * Builds the path as LOCAL_PATH plus "image/", the trimmed name and ".png", so " ball " maps
	 * to image/ball.png; a missing file is logged and gives null.
	 */
	Bitmap getBitmap(String bmpName){
				
		Bitmap bMap;
		
		File fp = new File(Const.LOCAL_PATH+"image/"+bmpName.trim()+".png");
		float imageScale;
		if(!fp.exists()){
			Disp.dbg("No exist image = "+bmpName);
			bMap = null;
		}else{
			bMap = BitmapFactory
					.decodeFile(Const.LOCAL_PATH+"image/"+bmpName.trim()+".png");
			
			// imageScale only decides whether to resize; the target size itself comes from
			// bitmaplp2px.
			imageScale = Main.fScale;

			if (Main.mDeviceType == Const.DEVICE_TYPE_PHONE) {
				imageScale /= Const.SMALE_RES_SCALE;
			}
			// With a net factor of exactly 1, the decoded bitmap is returned unchanged.
			if (bMap != null && imageScale != 1.0f) {
				Bitmap newBitmap;
				newBitmap = Bitmap.createScaledBitmap(bMap, bitmaplp2px(bMap.getWidth()),
						bitmaplp2px(bMap.getHeight()), true);
				// The unscaled original is recycled to free its memory once the resized copy
				// exists.
				bMap.recycle();
				bMap = newBitmap;
			}				
			
		}
		return bMap;	
	}
	
	public int getWidth(){
		 return width;
	}
	public int getHeight(){
		 return height;
	}

	
	/**
	 * Decodes size bytes starting at offset; data that is not a decodable image leaves the bitmap
	 * null and the size 0 by 0.
	 */
	public static Image createImage(byte[] data, int offset, int size){
		Image newImage = new Image();
		ByteArrayInputStream in = new ByteArrayInputStream(data, offset, size);
		newImage.bitmap = BitmapFactory.decodeStream(in);
		if (newImage.bitmap != null) {
			newImage.width = newImage.bitmap.getWidth();
			newImage.height = newImage.bitmap.getHeight();
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newImage;
	}
	
	/**
	 * Cuts a full-height strip fromW pixels wide starting at column fromX, so 32 and 32 take
	 * columns 32 to 63; the strip must fit inside the bitmap or createBitmap throws
	 * IllegalArgumentException.
	 */
	public static Image createSubImage(int resID, int fromX, int fromW) {
		Matrix mat = new Matrix();
		mat.setTranslate(0, 0);
		mat.preScale(1.f, 1.f);
		BitmapDrawable drawable = (BitmapDrawable) Main.instance.getResources().getDrawable(resID);
        Bitmap bmp = drawable.getBitmap();
        Bitmap subBmp = null;
        subBmp = Bitmap.createBitmap(bmp, fromX, 0, fromW, bmp.getHeight(), mat, true);        
        
        if (Main.fScale != 1.0f && subBmp != null) {
        	int dispWidth = Main.lp2px(subBmp.getWidth());
			int dispHeight = Main.lp2px(subBmp.getHeight());
			subBmp = Bitmap.createScaledBitmap(subBmp, dispWidth, dispHeight, true);
        }        
        Image newImage = new Image();
        newImage.bitmap = subBmp;
        newImage.width = subBmp.getWidth();
		newImage.height = subBmp.getHeight();
		return newImage;
	}
	
	/**
	 * The -1 x scale mirrors the whole bitmap left to right before any display resize.
	 */
	public static Image createImageInvert(int resID) {
		Matrix mat = new Matrix();
		mat.setScale(-1.f, 1.f);
		BitmapDrawable drawable = (BitmapDrawable) Main.instance.getResources().getDrawable(resID);
        Bitmap bmp = drawable.getBitmap();
        Bitmap subBmp = null;
        subBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);       
        
        if (Main.fScale != 1.0f && subBmp != null) {
        	int dispWidth = Main.lp2px(subBmp.getWidth());
			int dispHeight = Main.lp2px(subBmp.getHeight());
			subBmp = Bitmap.createScaledBitmap(subBmp, dispWidth, dispHeight, true);
        }        
        Image newImage = new Image();
        newImage.bitmap = subBmp;
        newImage.width = subBmp.getWidth();
		newImage.height = subBmp.getHeight();
		return newImage;
	}
	
	public static Image createSubImageInvert(int resID, int fromX, int fromW) {
		Matrix mat = new Matrix();
		mat.setTranslate(0, 0);
		// setScale replaces the translate set just above, so the matrix is only the left-right
		// flip applied to the strip.
		mat.setScale(-1.f, 1.f);
		BitmapDrawable drawable = (BitmapDrawable) Main.instance.getResources().getDrawable(resID);
        Bitmap bmp = drawable.getBitmap();
        Bitmap subBmp = null;
        subBmp = Bitmap.createBitmap(bmp, fromX, 0, fromW, bmp.getHeight(), mat, true);           
        
        
        if (Main.fScale != 1.0f && subBmp != null) {
        	int dispWidth = Main.lp2px(subBmp.getWidth());
			int dispHeight = Main.lp2px(subBmp.getHeight());
			subBmp = Bitmap.createScaledBitmap(subBmp, dispWidth, dispHeight, true);
        }        
        Image newImage = new Image();
        newImage.bitmap = subBmp;
        newImage.width = subBmp.getWidth();
		newImage.height = subBmp.getHeight();
		return newImage;
	}
	
}
