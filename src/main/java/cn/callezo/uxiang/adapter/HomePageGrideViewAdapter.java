/*
 * Binds HomeContent items to grid cells, each with an image and a title, and opens the item
 * through HomePageContentClickMolde when its cell is tapped. Subclasses choose the item layout and
 * placeholder through the package-private constructor. Any layout used must contain iv_img and
 * tv_title.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.HomeContent;
import cn.callezo.uxiang.modle.HomePageContentClickMolde;
import cn.callezo.uxiang.utils.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class HomePageGrideViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<HomeContent> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	private int layout;

	public HomePageGrideViewAdapter(Context context, List<HomeContent> list) {
		this(context, list, R.layout.item_homepage_gridlist, R.drawable.icon_homepage_grid_top_temp);
	}

	/**
	 * temp is the drawable shown while loading, for an empty URL and on failure.
	 */
	HomePageGrideViewAdapter(Context context, List<HomeContent> list, int layout, int temp) {
		this.context = context;
		this.layout = layout;
		inflater = LayoutInflater.from(context);
		this.list = list;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(temp)
				.showImageForEmptyUri(temp)
				.showImageOnFail(temp)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setList(List<HomeContent> list) {
		// Only the reference changes; the caller must call notifyDataSetChanged for the grid to
		// redraw.
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// layout is fixed for each adapter, so every recycled view has the same holder shape.
			convertView = inflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HomeContent content = list.get(position);
		imageLoader.displayImage(content.getImg(), holder.iv_img, options, animateFirstListener);
		holder.tv_title.setText(StringUtils.isEmpty(content.getTitle()) ? "" : content.getTitle());
		// Set on every bind, so a recycled cell's listener points at the item now shown, not the
		// one it showed first.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				HomePageContentClickMolde.contentClick(context, content);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_img;
		TextView tv_title;
	}
}
