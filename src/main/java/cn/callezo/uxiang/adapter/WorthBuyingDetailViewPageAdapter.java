/*
 * Pages through a caller-supplied list of pre-built views for a ViewPager, treating the view at
 * each position as an ImageView paired with the Image at the same index. instantiateItem adds the
 * view to the container, sizes it from the image's width and height, and loads get_l through
 * ImageLoader, with icon_goodsdetail_temp shown while loading, on an empty URI and on failure.
 * destroyItem removes the view again. Since getCount follows vpList, _images needs at least as
 * many entries.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.Image;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 必买详情
 * 
 * 
 */
public class WorthBuyingDetailViewPageAdapter extends PagerAdapter {

	/** 图片List */
	private List<View> vpList;

	private Context context;

	private List<Image> _images;

	/** 图片加载器 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public WorthBuyingDetailViewPageAdapter(List<View> list, Context context,
			List<Image> images) {
		this.vpList = list;
		this.context = context;
		_images = images;

		// 图片加载器
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_goodsdetail_temp)
				.showImageForEmptyUri(R.drawable.icon_goodsdetail_temp)
				.showImageOnFail(R.drawable.icon_goodsdetail_temp)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return vpList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so a page matches its key only
		// when both are the same view.
		return arg0.equals(arg1);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		container.addView(vpList.get(position), 0);

		// The cast needs every entry in vpList to be an ImageView.
		ImageView view = (ImageView) vpList.get(position);

		Image image = _images.get(position);
		// A null image or an empty get_l URL shows the placeholder drawable, so the page never
		// keeps an earlier picture.
		if (image != null) {

			// The view is sized from the image's own width and height before loading, so the page
			// takes the image's proportions even while the placeholder is shown.
			ViewLayoutSettingUtils.changeImageView(view, 0, image.get_width(),
					image.get_height());

			if (!StringUtils.isEmpty(image.get_l())) {
				imageLoader.displayImage(image.get_l(), view, options,
						animateFirstListener);
			} else {
				view.setImageResource(R.drawable.icon_goodsdetail_temp);
			}
		} else {
			view.setImageResource(R.drawable.icon_goodsdetail_temp);
		}

		return vpList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
