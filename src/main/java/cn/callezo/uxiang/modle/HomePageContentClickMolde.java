/*
 * Turns a tapped HomeContent into a screen launch. contentClick reads the item's link type and
 * link, picks a target activity and its extras, then starts it on the given Context. It handles
 * the link types "goods", "wifi_package", "url", "shop", "coupon" and "guid". Any other type, or a
 * link whose numeric id fails to parse, leaves the intent null, so nothing starts. No state is
 * kept between calls.
 */
package cn.callezo.uxiang.modle;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.callezo.uxiang.activity.CanGetDiscountActivity;
import cn.callezo.uxiang.activity.ChooseOauthActivity;
import cn.callezo.uxiang.activity.DiscountDetailActivity;
import cn.callezo.uxiang.activity.GuidShoppingActivity;
import cn.callezo.uxiang.activity.ShoppingActivity;
import cn.callezo.uxiang.activity.WorthBuyActivity;
import cn.callezo.uxiang.activity.WorthBuyingDetailActivity;
import cn.callezo.uxiang.activity.cordova.SaleActivity;
import cn.callezo.uxiang.activity.goods.GoodsActivity;
import cn.callezo.uxiang.utils.UmengUtils;
import cn.callezo.uxiang.utils.UserUtils;

import com.ta.utdid2.android.utils.StringUtils;

public class HomePageContentClickMolde {
	
	/**
	 * Does nothing when either argument is null. Example: type "goods" with link "goods/42" opens
	 * WorthBuyingDetailActivity with the int extra "id" = 42. The same type with an empty link
	 * opens WorthBuyActivity instead.
	 */
	public static void contentClick(Context context,HomeContent homeContent){
		if(homeContent!=null&&context!=null){
			Log.e("homeContent.getLink_type()",homeContent.getLink_type());
			Intent intent=null;
			//内容类型为"goods"
			if(homeContent.getLink_type().equals("goods")){
				if(StringUtils.isEmpty(homeContent.getLink())){
					intent=new Intent(context,WorthBuyActivity.class);
				}else{
					try{
						intent=new Intent(context,WorthBuyingDetailActivity.class);
						// Only the "goods/" prefix is removed. A link such as "goods/abc" throws
						// NumberFormatException, which is caught below, so the click is dropped
						// rather than opening a detail screen without an id.
						int id=Integer.parseInt(homeContent.getLink().replace("goods/", ""));
						intent.putExtra("id",id);
						Log.e("goods",id+"");
					}catch(Exception e2){
						intent=null;
					}
				}
			}
			//内容类型为"wifi_package"
			else if(homeContent.getLink_type().equals("wifi_package")){
				intent=new Intent(context,GoodsActivity.class);
				// Unlike the goods branch, the link is passed on as a String extra without
				// parsing.
				intent.putExtra("id",homeContent.getLink());
			}else if(homeContent.getLink_type().equals("url")){
				intent=new Intent(context,SaleActivity.class);
				Log.e("getLink",homeContent.getLink());
				intent.putExtra("url",homeContent.getLink());
			}else if(homeContent.getLink_type().equals("shop")){
				// "shop" uses the same detail path and "goods/" stripping as "goods". Only the
				// empty-link fallback differs: it opens ShoppingActivity.
				if(StringUtils.isEmpty(homeContent.getLink())){
					intent=new Intent(context,ShoppingActivity.class);
				}else{
					try{
						intent=new Intent(context,WorthBuyingDetailActivity.class);
						int id=Integer.parseInt(homeContent.getLink().replace("goods/", ""));
						intent.putExtra("id",id);
						Log.e("goods",id+"");
					}catch(Exception e){
						intent=null;
					}
				}
			}else if(homeContent.getLink_type().equals("coupon")){
				// An empty link opens the coupon list: CanGetDiscountActivity with type "myDis"
				// for logged-in users, ChooseOauthActivity for others. A link such as "copon/7"
				// has the prefix "copon/" stripped and opens DiscountDetailActivity with the int
				// extra "coupon_id" = 7.
				if(StringUtils.isEmpty(homeContent.getLink())){
					// The press is recorded with a fixed label before the login check, so it is
					// counted whether or not the user is logged in.
					UmengUtils.totalBtnPress(context, "优惠券");
					if(UserUtils.isLogin(context)){
						 intent=new Intent(context,CanGetDiscountActivity.class);
						intent.putExtra("type", "myDis");
					}else{
						 intent=new Intent(context,ChooseOauthActivity.class);
					}
				}else{
					try{
					 intent=new Intent(context,DiscountDetailActivity.class);
					int id=Integer.parseInt(homeContent.getLink().replace("copon/", ""));
					intent.putExtra("coupon_id",id);
					}catch(Exception e){
						intent=null;
					}
				}
			}else if(homeContent.getLink_type().equals("guid")){
				intent=new Intent(context,GuidShoppingActivity.class);
			}
			// intent is still null here for unknown types and for ids that failed to parse.
			if(intent!=null){
				context.startActivity(intent);
			}
		}
	}
}
