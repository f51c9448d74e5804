/*
 * Page listing the WiFi packages of one continent id, filled from the packages response cached in
 * preferences and shown twenty rows at a time. initData parses the cached "detail" array and keeps
 * the packages whose continent ids contain this page's id (id 0 keeps all of them). It then copies
 * the first twenty into _page_data. When scrolling stops on the last loaded row, the scroll
 * listener appends the next twenty through getDataForPage. The three package lists are static, so
 * they hold the data of whichever page ran initData last, and each page switch refills them.
 */
package cn.callezo.uxiang.activity.rent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.goods.GoodsActivity;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.WiFiData;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RightPage extends MenuPager {

	private static List<WiFiData> _wifi_data;
	private static List<WiFiData> _part_wifi_data;
	private static List<WiFiData> _page_data = null;
	private List<News> newsData;
	private NewsAdapter newsAdapter;
	private ListView listView;
	private RentWiFiActivity mainUI;
	private int position;
	public RightPage(Context context) {
		super(context);
	}
	
	/**
	 * i is a continent id supplied by processData1. This constructor also sets the context field
	 * that is used for preferences and for starting activities.
	 */
	public RightPage(Context context,Integer i) {
		super(context);
		this.context = context;
		this.position = i;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;// Display Options for
										// Category
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Runs from the MenuPager constructor, before this class's field initializers. listView and
	 * mainUI have no initializers, so the values set here are kept.
	 */
	@Override
	protected View initView() {
		mainUI = (RentWiFiActivity) mContext;
		listView = new ListView(mContext);

		return listView;
	}

	@Override
	public void initData() {
		super.initData();
		
		// Reads the cached packages response under the "continent" key. Without it, the static
		// lists stay as an earlier page left them.
		String cacheData = SPUtils.getStringPreference(context, Constants.SP_FILE_NAME, "continent", null);
		if(cacheData!=null){
			//可以从本地获取数据
				JSONObject obj = null;
				try {
					obj = NBSJSONObjectInstrumentation.init(cacheData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String json = null;
				try {
					json = obj.getString("detail");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Gson gson  = new Gson();
				Type type = new TypeToken<List<WiFiData>>(){}.getType();
				_wifi_data = (List<WiFiData>) NBSGsonInstrumentation.fromJson(gson, json, type);
				
				// Id 0 takes every package. Any other id keeps the packages whose continent_id
				// strings include it; for example, id 3 matches a package that lists "3".
				if(position == 0){
					_part_wifi_data = _wifi_data;
				}else{
					_part_wifi_data = new ArrayList<WiFiData>();
					//从已有数据中，找到相应id的国家、城市
					for(int m=0;m<_wifi_data.size();m++){
						List<String> continent_ids = _wifi_data.get(m).getContinent_id();
						if(continent_ids.contains(new StringBuilder(String.valueOf(position)).toString())){
							_part_wifi_data.add(_wifi_data.get(m));
						
						}
					}
				}
				// The first chunk is at most twenty rows: 45 matches give size 20, and 7 matches
				// give size 7.
				_page_data = new ArrayList<WiFiData>();
				if (_part_wifi_data.size() > 20) {

					size = 20;
				} else {

					size = _part_wifi_data.size();
				}

				for (int x = 0; x < size; x++) {

					_page_data.add(_part_wifi_data.get(x));
				}
			
		}
	
		newsAdapter = new NewsAdapter();
		listView.setAdapter(newsAdapter);
		listView.setOnItemClickListener(new MyOnItemClickListener());
		listView.setOnScrollListener(new MyOnScrollListener());
	}

	/**
	 * Number of rows loaded into _page_data, which is also the start index of the next chunk.
	 */
	private int size = 0;
	private Context context;
	private int lastPosition;

	/**
	 * page is a start index, not a page number. The method appends rows from page up to page+20,
	 * clipped to the total; for example, page 40 with 45 matches appends rows 40 to 44.
	 */
	private void getDataForPage(int page) {

		int count = 0;

		if (_part_wifi_data.size() > page + 20) {

			count = page + 20;

		} else {
			count = _part_wifi_data.size();

		}

		for (int x = page; x < count; x++) {

			_page_data.add(_part_wifi_data.get(x));

		}

	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

	class MyOnScrollListener implements AbsListView.OnScrollListener {

		/**
		 * SCROLL_STATE_FLING 手指松开后屏幕惯性滑动的状态
		 * 
		 * SCROLL_STATE_IDLE 处于静止滚动停止状态
		 * 
		 * SCROLL_STATE_TOUCH_SCROLL 手指触碰状态列表滚动
		 */

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// More rows load only when scrolling stops with the last loaded row visible. With 45
			// matches, stopping at row 19 appends rows 20 to 39 and sets size to 40. Once size
			// reaches 45, a no-more-data toast appears instead.
			case SCROLL_STATE_IDLE:
				// 获得当前可见条目中最后一个位置
				lastPosition = listView.getLastVisiblePosition();

				if (lastPosition == size - 1) {

					if (size >= _part_wifi_data.size()) {

						Utils.showToast(mContext, "没有更多的数据了");
					} else {

						getDataForPage(size);
						size = _page_data.size();
						newsAdapter.notifyDataSetChanged();
					}

				}

				break;

			case SCROLL_STATE_TOUCH_SCROLL:

				break;

			case SCROLL_STATE_FLING:

				break;

			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	}

	class NewsAdapter extends BaseAdapter {
		public NewsAdapter() {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_homepage_list_top_temp)
					// 圖片載入時要顯示的圖片
					.showImageForEmptyUri(R.drawable.icon_homepage_list_top_temp)
					// 圖片為空時要顯示的圖片
					.showImageOnFail(R.drawable.icon_homepage_list_top_temp)
					// 圖片載入失敗時要顯示的圖片
					.displayer(new RoundedBitmapDisplayer(20)).cacheInMemory(true)// 是否緩存記憶體
																					// (default
																					// =
																					// false)
					.cacheOnDisc(true)// 是否緩存硬碟 (default = false)
					.considerExifParams(true)// 是否認為exif參數
												// (default =
												// false)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 設置圖片的縮放方式
																		// (default =
																		// IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565).build();// 設置圖片Bitmap
																	// (默認Bitmap.Config.ARGB_8888)
		}

		@Override
		public int getCount() {
			return _page_data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			NewsItemHolder holder;
			// Rows are recycled: the subviews are looked up once and kept in a holder stored as
			// the view's tag.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_wifi_detail, null);
				holder = new NewsItemHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.iv_newsitem_photo);
				holder.sum = (TextView) convertView
						.findViewById(R.id.tv_newsitem_sum);
				holder.price = (TextView) convertView
						.findViewById(R.id.tv_newsitem_price);
				holder.package_name = (TextView) convertView
						.findViewById(R.id.tv_city);
				holder.ll_tag = (LinearLayout) convertView
						.findViewById(R.id.ll_tag);

				convertView.setTag(holder);
			} else {
				holder = (NewsItemHolder) convertView.getTag();
			}

			WiFiData wiFiData = _page_data.get(position);
			holder.sum.setText(String.valueOf(wiFiData.getSales()));
			holder.price.setText(String.valueOf(wiFiData.getSale_price()));
			String package_name = wiFiData.getPackage_name();
			// Names longer than three characters are cut to their first three characters, trimmed,
			// and followed by "...". For example, "Asia 4G" becomes "Asi...".
			if(package_name.length()>3){
				
				package_name = package_name.substring(0,3).trim() + "...";
			}
			holder.package_name.setText(package_name);
			imageLoader.displayImage(wiFiData.getIcon(), holder.image,
					options, animateFirstListener);

			// getTags() is dereferenced directly, so each package needs a tags object. Its normal
			// list may still be null or empty.
			List<WiFiData.Normal> tag_list = wiFiData.getTags().getNormal();
			
		
			if(tag_list!=null&&tag_list.size()>0){
			
			int x;
			
			
			// At most two tags are shown: one or two tags all show, and with three or more only
			// the first two show.
			if(tag_list.size()<3){
				
				x = tag_list.size();
			}else
			{
				x = 2;
			}
			
			// Cleared first because a recycled row still holds the previous package's tags.
			holder.ll_tag.removeAllViews();
			for (int i = 0; i < x; i++) {
				TextView textView = new TextView(mContext);
				textView.setBackgroundResource(R.drawable.tag_shape);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				textView.setTextColor(Color.RED);
				textView.setText(tag_list.get(i).getName());
				textView.setId(tag_list.get(i).getId());
				// Every tag after the first gets a 6-pixel left margin.
				if (i == 0) {
					holder.ll_tag.addView(textView);
				} else {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(6, 0, 0, 0);
					textView.setLayoutParams(lp);
					holder.ll_tag.addView(textView);
				}

			}
			}else{
				
				TextView textView = new TextView(mContext);
				holder.ll_tag.removeAllViews();
				holder.ll_tag.addView(textView);
			}
			// Row taps are handled here, not by the list's item listener. Each bind sets a new
			// listener that holds this row's package, and a tap opens GoodsActivity with the
			// package id as the string extra "id". This requires the context to be an Activity.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent(RightPage.this.context,GoodsActivity.class);
					intent.putExtra("id", String.valueOf(wiFiData.getId()));
					((Activity)RightPage.this.context).startActivity(intent);
				}
				
			});

			return convertView;
		}

	}

	/**
	 * Keeps a row's subviews so that recycled rows skip findViewById.
	 */
	class NewsItemHolder {
		public ImageView image;
		public TextView sum;
		public TextView price;
		public TextView package_name;
		public LinearLayout ll_tag;
	}

	private void gotoDetailPage(int position) {

	}

}
