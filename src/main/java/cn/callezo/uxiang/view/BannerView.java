package cn.callezo.uxiang.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.callezo.uxiang.modle.HomeContent;
import cn.callezo.uxiang.modle.HomePageContentClickMolde;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner pager: one page per HomeContent showing its image; a tap opens where the item links.
 */
public class BannerView extends ViewPager {
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(final List<HomeContent> data) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(data.get(position).getImg(), iv, options);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HomePageContentClickMolde.contentClick(getContext(), data.get(position));
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
