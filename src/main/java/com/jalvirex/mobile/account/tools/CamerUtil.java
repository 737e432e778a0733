/*
 * Picks one size from a camera's supported list. The list is sorted by width, and the first entry
 * larger than the requested box in both dimensions with an aspect ratio near 4:3 is chosen. Both
 * lookups share one comparator through a lazily created singleton.
 */
package com.jalvirex.mobile.account.tools;

import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//获取摄像头的一些参数
public class CamerUtil { 
	private static final String tag = "yan"; 
	private static CamerUtil myCamPara = null; 
	private CameraSizeComparator sizeComparator = new CameraSizeComparator(); 
	
	private CamerUtil(){ 

	} 
	
	/**
	 * Unsynchronized; the instance is created on the first call.
	 */
	public static CamerUtil getInstance(){ 
		if(myCamPara == null){ 
			myCamPara = new CamerUtil(); 
			return myCamPara; 
			} 
		else{ 
			return myCamPara; 
			} } 
	/* 获得会用于预览的尺寸 
	 * 
	 */ 
	public Size getPreviewSize(List<Size> list, int w, int h){
		// Sorts the caller's list in place. If nothing matches, the loop runs to the end and
		// get(i-1) returns the widest size; an empty list leaves i at zero and get(-1) throws.
		Collections.sort(list, sizeComparator); 
		int i = 0; 
		for(Size s:list){ 
			i++; 
			// Example: for w=1024 and h=768, 1280x960 (ratio 1.333) qualifies, but 1280x720 (1.78)
			// does not.
			if((s.width>w)&&(s.height>h)&&equalRate(s, 1.33f)){ 
				Log.i(tag, "最终设置预览尺寸:w = "+s.width+"h = "+s.height); 
				break; 
			} 
		} 
		return list.get(i-1); 
	} 
	
	public Size getPictureSize(List<Size> list, int w, int h){
		Collections.sort(list, sizeComparator); 
		int i = 0; 
		for(Size s:list){ 
			i++; 
			if((s.width>w)&&(s.height>h)&&equalRate(s, 1.33f)){ 
				Log.i(tag, "最终设置图片尺寸:w = "+s.width+"h = "+s.height); 
				break; 
			}
			
		}
		
		return list.get(i-1); 
	} 
	
	 /**判断尺寸的宽高比是否接近给定比例，避免拉伸 
	  */ 
	 public boolean equalRate(Size s, float rate){ 
	 	float r = (float)(s.width)/(float)(s.height); 
	 	// A tolerance of 0.2 around 1.33 accepts ratios from 1.13 to 1.53, such as 4:3 and 3:2,
	 	// but not 16:9.
	 	if(Math.abs(r - rate)<=0.2){ 
	 		return true; 
	 	} 
	 	else{ 
	 		return false; 
	 	} 
	}
	
	public class CameraSizeComparator implements Comparator<Size>{ 
		@Override
		public int compare(Size lhs, Size rhs) { 
			// Only width is compared; Collections.sort is stable, so sizes of equal width keep
			// their input order.
			if(lhs.width == rhs.width){ 
				return 0; 
			} 
			else if(lhs.width>rhs.width){ 
				return 1; 
			} 
			else{ 
				return -1; 
			} 
		} 
	}
}
