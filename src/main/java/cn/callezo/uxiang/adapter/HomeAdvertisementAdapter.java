/*
 * A banner pager over two lists, image views and content items, paired by index. With two or more
 * items it reports an effectively endless count and maps each page to an item by remainder, so the
 * user can keep swiping in either direction. A tap opens the item through
 * HomePageContentClickMolde.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.HomeContent;
import cn.callezo.uxiang.modle.HomePageContentClickMolde;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 首页滚动广告，循环显示
 */
public class HomeAdvertisementAdapter extends PagerAdapter {

	private Context context;
	private List<ImageView> vpList;
	private List<HomeContent> items;

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public HomeAdvertisementAdapter(Context context, List<ImageView> vpList, List<HomeContent> items) {
		this.context = context;
		this.vpList = vpList;
		this.items = items;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_homepage_top_temp)
				.showImageForEmptyUri(R.drawable.icon_homepage_top_temp)
				.showImageOnFail(R.drawable.icon_homepage_top_temp)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A single item gives one static page and an empty list gives none; only two or more items
		// loop.
		return vpList.size() > 1 ? Integer.MAX_VALUE : vpList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example with three items: page 7 maps to item 1. items needs at least as many entries as
		// vpList.
		final int myposition = position % vpList.size();
		ImageView imageView = vpList.get(myposition);
		ViewParent vp = imageView.getParent();
		// With few images the pager keeps neighboring pages that map to the same view. For two
		// items, pages 4 and 6 both map to view 0, so if that view is already in this container a
		// fresh ImageView is made. A view held by another parent is detached first.
		if (vp == container) {
			imageView = new ImageView(context);
		} else if (vp != null) {
			((ViewGroup) vp).removeView(imageView);
		}
		container.addView(imageView);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage(items.get(myposition).getImg(), imageView, options, animateFirstListener);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// myposition is captured final, so the click opens the item this page was built
				// for.
				HomePageContentClickMolde.contentClick(context, items.get(myposition));
			}
		});
		return imageView;
	}
}
