/*
 * Static helpers that resize a view from the screen width held in ApplicationEx.dm. Each converts
 * its margin arguments from dp to pixels as value times density plus 0.5 and subtracts that from
 * the full, half or third screen width. The height then comes from a width-to-height ratio or a
 * fixed rule. Both are written into the view's layout params, which are reassigned so the view is
 * laid out again.
 */
package cn.callezo.uxiang.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.callezo.uxiang.ApplicationEx;

public class ViewLayoutSettingUtils {
	/**
	 * Full screen width less a margin on each side, keeping the imageWidth:imageHight ratio. For
	 * margin 10, density 2 and a 720 px screen, the margin is 20.5 and the width 679; a 640x320
	 * image then gives a height of 339.5, stored as 339. Only this method builds new params when
	 * the view has none. imageWidth must not be zero.
	 */
	public static void changeImageView(ImageView imageView, int margin, int imageWidth, int imageHight){
		
		float margin_width = margin * ApplicationEx.dm.density + (float) 0.5;
		float view_width = (ApplicationEx.dm.widthPixels - margin_width*2);
		float view_hight = view_width /(float) imageWidth * imageHight;
		
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if(lp == null){
			lp = new ViewGroup.LayoutParams((int)view_width, (int)view_hight);
		}else{
			lp.width = (int)view_width;
			lp.height = (int)view_hight;
		}
        imageView.setLayoutParams(lp);
	}
	
	/**
	 * Same sizing as changeImageView, but the view must already have layout params.
	 */
	public static void changeView(View view, int margin, int imageWidth, int imageHight){
		
		float margin_width = margin * ApplicationEx.dm.density + (float) 0.5;
		float view_width = (ApplicationEx.dm.widthPixels - margin_width*2);
		float view_hight = view_width /(float) imageWidth * imageHight;
		
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int)view_width;
		lp.height = (int)view_hight;
        view.setLayoutParams(lp);
	}
	
	/**
	 * Square cell for a two-column row: half the screen width, rounded down by integer division,
	 * less both side margins.
	 */
	public static void changeViewTwoChild(View view, int margin_left,int margin_right){
		
		float margin_width = (margin_left+margin_right) * ApplicationEx.dm.density + (float) 0.5;
		float view_width = (ApplicationEx.dm.widthPixels/2 - margin_width);
		float view_hight = view_width;
		
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int)view_width;
		lp.height = (int)view_hight;
        view.setLayoutParams(lp);
	}
	/**
	 * Half-width cell whose height follows the image ratio; the margins may be fractional dp.
	 */
	public static void changeViewTwoChild(View view, float margin_left,float margin_right,int imageWidth, int imageHight){
		
		float margin_width = (margin_left+margin_right) * ApplicationEx.dm.density + (float) 0.5;
		float view_width = (ApplicationEx.dm.widthPixels/2 - margin_width);
		float view_hight = view_width *((float)imageHight/(float) imageWidth );
		
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int)view_width;
		lp.height = (int)view_hight;
        view.setLayoutParams(lp);
	}
	/**
	 * Half-width cell, twice as wide as it is tall.
	 */
	public static void changeViewTwoChild2(View view, int margin_left,int margin_right){
		
		float margin_width = (margin_left+margin_right) * ApplicationEx.dm.density + (float) 0.5;
		float view_width = (ApplicationEx.dm.widthPixels/2 - margin_width);
		float view_hight = view_width / 2;
		
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int)view_width;
		lp.height = (int)view_hight;
        view.setLayoutParams(lp);
	}
	public static void changeNewsView(View view, float margin, int imageWidth, int imageHight){
		
		float margin_width = margin * ApplicationEx.dm.density + (float) 0.5;
		float view_width = (ApplicationEx.dm.widthPixels/2 - margin_width);
		float view_hight = view_width /(float) imageWidth * imageHight;
		
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int)view_width;
		lp.height = (int)view_hight;
        view.setLayoutParams(lp);
	}
	
	/**
	 * Three-column cell where totalmargin covers every gap in the row. For 720 px, density 2 and
	 * totalmargin 30: (720 - 60.5) / 3 is about 219.8, so the width is 219 and the height keeps
	 * the width:hight ratio.
	 */
	public static void changeCountryGrideView(View view, float totalmargin, int width, int hight){
		
		float margin_width = totalmargin * ApplicationEx.dm.density + (float) 0.5;
		float view_width = (float) ((ApplicationEx.dm.widthPixels-margin_width)/3.0);
		float view_hight = view_width /(float) width * hight;
		
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int)view_width;
		lp.height = (int)view_hight;
        view.setLayoutParams(lp);
	}
}
