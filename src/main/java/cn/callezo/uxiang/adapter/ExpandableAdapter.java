/*
 * Shows a list of Banner groups, each with a title and optional icon, whose items are laid out two
 * per child row, so a group with n items has ceil(n/2) children. Child row c binds item 2c into
 * the left cell and item 2c+1 into the right, loading images through one shared ImageLoader with
 * memory and disk caching. Tapping a cell calls viewOnClick, which chooses the screen to open from
 * the item's target type, or opens the item's web URL when there is no target. A "country" target
 * stores its ISO code in preferences, restarts MainActivity and finishes the current activity.
 */
package cn.callezo.uxiang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.DiscountDetailActivity;
import cn.callezo.uxiang.activity.LoadDataWebViewActivity;
import cn.callezo.uxiang.activity.MainActivity;
import cn.callezo.uxiang.activity.ShoppingDetailActivity;
import cn.callezo.uxiang.activity.WebActivity;
import cn.callezo.uxiang.activity.WorthBuyingDetailActivity;
import cn.callezo.uxiang.modle.Banner;
import cn.callezo.uxiang.modle.Item;
import cn.callezo.uxiang.modle.Target;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {

	private List<Banner> banners;
	private LayoutInflater inflater;
	/**
	 * One shared ImageLoader instance serves every group icon and child image.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Activity activity;
	
	public ExpandableAdapter(Activity activity,List<Banner> banners) {
		this.banners=new ArrayList<Banner>();
		// The caller's list is kept itself, so later changes to it are what the adapter reads.
		this.banners = banners;
		this.activity=activity;
		inflater = LayoutInflater.from(activity);
		// Images are cached in memory and on disk, EXIF orientation is applied, and RGB_565 uses
		// two bytes per pixel.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		
		Log.e("getChildView", "groupPosition :"+groupPosition+"\nchildPosition:"+childPosition);
		
		final ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.item_index_elv_child,null);
			holder._ll_content = (RelativeLayout) convertView.findViewById(R.id.ll_content);
			holder._tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder._tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			holder._iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder._ll_content2 = (RelativeLayout) convertView.findViewById(R.id.ll_content2);
			holder._tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
			holder._tv_des2 = (TextView) convertView.findViewById(R.id.tv_des2);
			holder._iv_pic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
			holder._view_bottom=convertView.findViewById(R.id.view_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		
		if (banners != null && banners.size() >groupPosition) {
			final Banner banner = banners.get(groupPosition);
			if (banner != null) {
				if (banner.get_items() != null && banner.get_items().size()>0) {
					// Listeners are set again on every bind because a recycled row may have served
					// another group or child; they capture this banner and childPosition and check
					// bounds again when tapped.
					holder._ll_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							// The left cell of child c is item 2c, e.g. child 1 opens item 2.
							if (childPosition * 2 < banner.get_items().size()) {
								Item item = banner.get_items().get(childPosition * 2);
								if (item != null) {
									viewOnClick(item);
								}
							}
						}
					});

					holder._ll_content2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							// The right cell is item 2c+1; on the last row of an odd-sized group
							// that index is past the end, so the tap does nothing.
							if (childPosition * 2 + 1 < banner.get_items().size()) {
								Item item = banner.get_items().get(childPosition * 2 + 1);
								if (item != null) {
									viewOnClick(item);
								}
							}
						}
					});

					// True for every row except the last, e.g. with 5 items rows 0 and 1 pass
					// (2<5, 4<5) and row 2 fails (6<5), so both cells are filled and the bottom
					// view is hidden.
					if ((childPosition + 1) * 2 < banner.get_items().size()) {
						holder._ll_content2.setVisibility(View.VISIBLE);
						holder._view_bottom.setVisibility(View.GONE);
						int itemsize=banner.get_items().size()%2;
						Item item = banner.get_items().get(childPosition * 2);
						this.initView(holder._tv_title, holder._tv_des, item);
						
						// The two cells pass mirrored values (10, 5 and 5, 10) to the same sizing
						// helper.
						ViewLayoutSettingUtils.changeViewTwoChild(holder._iv_pic, 10, 5);
						
						// A missing image set or an empty medium URL shows the placeholder, which
						// also replaces any image left from a recycled row.
						if (item.get_images()!= null) {
							String url = item.get_images().get_m();
							Log.e(url, url);
							if (!StringUtils.isEmpty(url)) {
								imageLoader.displayImage(url,
										holder._iv_pic, options,
										animateFirstListener);
							} else {
								holder._iv_pic.setImageResource(R.drawable.icon_homepage_top_temp);
							}
						} else {
							holder._iv_pic.setImageResource(R.drawable.icon_homepage_top_temp);
						}

						item = banner.get_items().get(childPosition * 2 + 1);
						this.initView(holder._tv_title2, holder._tv_des2, item);
						ViewLayoutSettingUtils.changeViewTwoChild(holder._iv_pic2, 5, 10);
						if (item.get_images() != null) {
							String url = item.get_images().get_m();
							if (!StringUtils.isEmpty(url)) {
								imageLoader.displayImage(url,
										holder._iv_pic2, options,
										animateFirstListener);
							} else {
								holder._iv_pic2.setImageResource(R.drawable.icon_homepage_top_temp);
							}
						} else {
							holder._iv_pic2.setImageResource(R.drawable.icon_homepage_top_temp);
						}
					} else if ((childPosition + 1) * 2 == banner.get_items().size() 
							|| (childPosition + 1) * 2 == banner.get_items().size() + 1 ) {
						// The last row: (c+1)*2 equals size for an even count (4 items, row 1) or
						// size+1 for an odd count (5 items, row 2, 6 == 6); only this row shows
						// the bottom view.
						holder._view_bottom.setVisibility(View.VISIBLE);
						int itemsize=banner.get_items().size()%2;
						Item item = banner.get_items().get(childPosition * 2);
						this.initView(holder._tv_title, holder._tv_des, item);
						ViewLayoutSettingUtils.changeViewTwoChild(holder._iv_pic, 10, 5);
						if (item.get_images() != null) {
							String url = item.get_images().get_m();
							Log.e(url, url);
							if (!StringUtils.isEmpty(url)) {
								imageLoader.displayImage(url,
										holder._iv_pic, options,
										animateFirstListener);
							} else {
								holder._iv_pic.setImageResource(R.drawable.icon_homepage_top_temp);
							}
						} else {
							holder._iv_pic.setImageResource(R.drawable.icon_homepage_top_temp);
						}
						// size % 2 == 0 means the last row still has a right-hand item; for an odd
						// count the right cell is made INVISIBLE, so it keeps its space in the
						// layout.
						if(itemsize==0){
							holder._ll_content2.setVisibility(View.VISIBLE);
							item = banner.get_items().get(childPosition * 2 + 1);
							this.initView(holder._tv_title2, holder._tv_des2, item);
							ViewLayoutSettingUtils.changeViewTwoChild(holder._iv_pic2, 5, 10);
							if (item.get_images() != null) {
								String url = item.get_images().get_m();
								if (!StringUtils.isEmpty(url)) {
									imageLoader.displayImage(url,
											holder._iv_pic2, options,
											animateFirstListener);
								} else {
									holder._iv_pic2.setImageResource(R.drawable.icon_homepage_top_temp);
								}
							} else {
								holder._iv_pic2.setImageResource(R.drawable.icon_homepage_top_temp);
							}
						}else{
							holder._ll_content2.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
		return convertView;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Two items per row rounded up: 4 items give 2 rows, 5 give 3, and a null or empty item
		// list gives 0.
		if (banners != null && banners.size()>0) {
			List<Item> _items = banners.get(groupPosition).get_items();
			if(_items!=null && _items.size()>0){
				return _items.size() % 2 ==0 ? _items.size() / 2 : _items.size() / 2 + 1;
			}
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// A null or empty banner list gives 0 groups.
		return banners != null && banners.size() > 0 ? banners.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		Log.e("getGroupView", "groupPosition:"+groupPosition);
		
		GroupHodler holder;
		if (convertView == null) {
			holder = new GroupHodler();
			convertView = inflater.inflate(R.layout.item_index_elv_group, null);
			holder._title = (TextView) convertView.findViewById(R.id.tv_title);
			holder._iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (GroupHodler)convertView.getTag();
		}
		// Indexes past the end of the list skip binding and leave the view as inflated or
		// recycled.
		if (banners.size() >groupPosition) {
			Banner banner = banners.get(groupPosition);
			// A null title shows as the text "null".
			holder._title.setText("" + banner.getTitle());
			// The icon is hidden (GONE) when missing or its URL is empty, so a recycled group
			// never keeps an old icon.
			if (banner.getIcon() != null) {
				String url = banner.getIcon().get_m();
				if (!StringUtils.isEmpty(url)) {
					holder._iv_pic.setVisibility(View.VISIBLE);
					imageLoader.displayImage(url, holder._iv_pic, options, animateFirstListener);
				} else {
					holder._iv_pic.setVisibility(View.GONE);
				}
			} else {
				holder._iv_pic.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children are not selectable; taps reach the cells through the listeners set in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class GroupHodler {
		TextView _title;
		ImageView _iv_pic;
	}

	class ChildHolder {
		private RelativeLayout _ll_content,_ll_content2;
		private TextView _tv_title;
		private TextView _tv_title2;
		private TextView _tv_des;
		private TextView _tv_des2;
		private ImageView _iv_pic;
		private ImageView _iv_pic2;
		private View _view_bottom;
	}

	/**
	 * Chooses a screen from the target type: "goods" passes the id as "id", "shop" as "shopId",
	 * "link" passes the URL as "url", and "coupon" passes "coupon_id" only when logged in. Without
	 * a login, the login dialog is shown and intent stays null, so nothing starts; an unknown type
	 * also leaves intent null.
	 */
	private void viewOnClick(Item item) {
		if (item.get_target() != null && item.get_target().get_ctype() != null) {
			Intent intent = null;
			if (item.get_target().get_ctype().equals("goods")) {
				intent = new Intent(activity,WorthBuyingDetailActivity.class);
				intent.putExtra("id", item.get_target().get_id());
				Log.e("item.get_target().get_id()", item.get_target().get_id()+"");
			} else if (item.get_target().get_ctype().equals("shop")) {
				intent = new Intent(activity,ShoppingDetailActivity.class);
				intent.putExtra("shopId", item.get_target().get_id());
			} else if (item.get_target().get_ctype().equals("link")) {
				intent = new Intent(activity, WebActivity.class);
				intent.putExtra("url", item.get_target().get_url());
			} else if (item.get_target().get_ctype().equals("coupon")) {
				if(UserUtils.isLogin(activity)){
				intent = new Intent(activity, DiscountDetailActivity.class);
				intent.putExtra("coupon_id", item.get_target().get_id());
				}else{
					UserUtils.showLoginRmeindDialog(activity);
				}
			} 
			else if (item.get_target().get_ctype().equals("country")) {
				// Choosing a country stores its iso code under "country"/"iso_code" before
				// MainActivity restarts. The current activity is then finished.
				intent = new Intent(activity, MainActivity.class);
				if(!StringUtils.isEmpty(item.get_target().getIso_code())){
					SPUtils.setStringPreferences(activity, "country", "iso_code", item.get_target().getIso_code());
				}
			}
			

			// Only the "country" case finishes the current activity after starting the new one.
			if (intent != null) {
				activity.startActivity(intent);
				if(item.get_target().get_ctype().equals("country")){
					activity.finish();
				}
			}
		} else if(!StringUtils.isEmpty(item.getWeb_url())){
			// With no target type, a non-empty web URL opens in the web view screen together with
			// the item's title.
			Intent intent=new Intent(activity,LoadDataWebViewActivity.class);
			intent.putExtra("title", item.get_title());
			intent.putExtra("url", item.getWeb_url());
			if (intent != null) {
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Sets up a cell's title and description from the target type. "goods" shows a one-line title
	 * and a price; "shop", "link" and "coupon" show a title of up to two lines with no
	 * description; "country", other types and a missing target hide both views.
	 */
	private void initView(TextView tv_title, TextView tv_des, Item item) {
		if (item.get_target() != null && item.get_target().get_ctype() != null) {
			Target target = item.get_target();
			if (item.get_target().get_ctype().equals("goods")) {
				tv_title.setSingleLine(true);
				tv_des.setVisibility(View.VISIBLE);
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText("" + target.getTitle());
				// A null price object or null RMB price gives an empty description.
				if (target.getPrice() != null) {
					if (target.getPrice().getRmb_price() == null) {
						tv_des.setText("");
					} else {
						String num=target.getPrice().getRmb_price()+"";
						// Any decimal part is cut off, not rounded: 129.9 shows as "￥129".
						if(num.contains(".")){
							tv_des.setText("￥"+num.split("\\.")[0]);
						}else{
							tv_des.setText("￥" + target.getPrice().getRmb_price());
						}
					}
				} else {
					tv_des.setText("");
				}
			} else if (item.get_target().get_ctype().equals("shop")) {
				tv_des.setVisibility(View.GONE);
				tv_title.setSingleLine(false);
				tv_title.setMaxLines(2);
				tv_title.setVisibility(View.VISIBLE);
				// The trailing newline makes a one-line title still take two lines, the same as a
				// wrapped title.
				tv_title.setText("" + target.getTitle()+ "\n");
			} else if (item.get_target().get_ctype().equals("link")) {
				tv_des.setVisibility(View.GONE);
				tv_title.setSingleLine(false);
				tv_title.setMaxLines(2);
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText("" + target.getTitle()+ "\n");
			} else if (item.get_target().get_ctype().equals("coupon")) {
				tv_des.setVisibility(View.GONE);
				tv_title.setSingleLine(false);
				tv_title.setMaxLines(2);
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText("" + target.getTitle()+ "\n");
			} else if (item.get_target().get_ctype().equals("country")) {
				tv_des.setVisibility(View.GONE);
				tv_title.setVisibility(View.GONE);
			} else {
				tv_des.setVisibility(View.GONE);
				tv_title.setVisibility(View.GONE);
			}
		} else {
			tv_des.setVisibility(View.GONE);
			tv_title.setVisibility(View.GONE);
		}
	}
}
