/*
 * Shows the user's rental orders in a pull-to-refresh list, paging through the order-list endpoint
 * and letting each row pay, show a pickup QR code, open its details or cancel the order. Network
 * callbacks parse the JSON and post Messages to a static Handler, which appends each page to the
 * shared static orderList1 and rebinds the static listView to myAdapter. Paging sends lastId as
 * since_id: an empty string asks for the first page, otherwise it holds the id of a loaded order.
 * Before each reload the code puts a new empty list in orderList1 and clears lastId. The broadcast
 * receiver is registered in onCreateView and unregistered in onDestroyView.
 */
package cn.callezo.uxiang.activity.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.base.BaseFragment;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Order;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * @Description :订单-wifi出租
 */
@SuppressLint("ValidFragment")
public class WifiOrderFragment extends BaseFragment  {
	protected View rootView;
	private DisplayImageOptions options; //图像加载参数设置
	/**
	 * Shared by the handler, the adapter and the refresh code. The handler appends pages to it,
	 * and resets replace it with a new list; the adapter always reads this field, so a replacement
	 * needs no new adapter.
	 */
	private static List<Order> orderList1 =new ArrayList<Order>();
	/**
	 * Static so the static handler can reach it; created once, when onCreateView first inflates
	 * the layout.
	 */
	private static MyAdapter myAdapter;
	private static ListView listView;
	/**
	 * Sent as since_id; the empty string asks for the first page, and the handler skips restoring
	 * the scroll position when it is empty.
	 */
	private static String lastId;
    /**
     * Last visible list position at the moment a load-more started; the handler scrolls back near
     * it after the next page is appended.
     */
    private static int lastPosition;
    private PullToRefreshListView refreshListView;
    /**
     * The raw result string of the last cancel response; handler case 0 rebinds the list only when
     * it is "true".
     */
    private static String state;   //取消订单接口中的状态
    private static String cancelOrderState = "";  //取消订单后提示的详情信息
    /**
     * Created on the first cancel request and then reused, so its button listeners are attached
     * only once.
     */
    private  AlertDialog alertDialog;
    private Window existWindow;
    private ImageLoader imageLoader = ImageLoader.getInstance(); //图片加载
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private String qrcode;  //领取二维码地址
    /**
     * Set by showExitDialog and read by the confirm button when it is clicked, so the confirm
     * cancels the order of the latest dialog, not the one current when the listener was made.
     */
    private String order_id; //订单的ID
	
    //handler处理
   private static Handler handler = new Handler(){
    	
    	//接收到消息后处理
    	@Override
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		// what 0 follows a cancel response, what 1 carries a parsed page of orders in obj.
    		switch(msg.what){
    		case 0:  //取消订单请求
    			 if("true".equals(state)){
    	    			listView.setAdapter(myAdapter);
    		    		myAdapter.notifyDataSetChanged();
    	    		}
        		break;
    		case 1:  //订单列表数据获取
    			List<Order> page = (List<Order>) msg.obj;
    			for(int i = 0;i < page.size();i ++){
    				orderList1.add(page.get(i));
    				}
    			// Setting the adapter again resets the scroll position, which is why the load-more
    			// case selects a row afterwards. For example, with lastPosition 11 the list is
    			// scrolled to position 10.
    			listView.setAdapter(myAdapter);
	    		if(!"".equals(lastId)){
	       		listView.setSelection(lastPosition - 1);//滚动到最后一条
	       	  }
		    	myAdapter.notifyDataSetChanged();
        		break;
    	}
    }
   };
   //收到订单详情广播后刷新订单列表数据
     BroadcastReceiver orderbroadcastReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Closes the detail screen through its static instance, then reloads the first page.
        	// notifyDataSetChanged runs before the response arrives, so until then the adapter
        	// sees an empty list and shows its single placeholder row.
        	OrderDetailActivity.instance.finish();
        	orderList1 =new ArrayList<Order>();
        	lastId="";
        	getOrderListData();
        	myAdapter.notifyDataSetChanged();
       }
     };
    
   /**
    * Caches the row's child views in the row's tag so findViewById runs only when a row is
    * inflated.
    */
   class  ViewHolder{
	   TextView  tv_order_number; //订单号
	   TextView  tv_status_str; //状态
	   ImageView  iv_pic;  //图片
	   TextView  tv_package_name; //套餐名
	   TextView  tv_get_method; //领取方式
	   TextView  tv_product_num; //台数
	   TextView  tv_get_date; //领取日期
	   TextView  tv_return_date; //返还日期
	   TextView  tv_real_rent_amount; //费用
	   TextView  tv_pay; //待支付
	   TextView  tv_can_pay; //去支付
	   TextView  tv_can_cancel; //取消订单
	   TextView  tv_ewm; //领取二维码
        }
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public WifiOrderFragment() {
	}

	/**
	 * These BaseFragment hooks are left empty; all setup happens in onCreateView.
	 */
	@Override
	public void setupViewLayout() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void logicDispose() {	
	}

	@Override
	public void listener() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		
		 //订单列表刷新广播注册
		 IntentFilter filter2=new IntentFilter("jason.order.detail.broadcast.action");
	     // Registered on every onCreateView and paired with the unregister in onDestroyView, so
	     // each view lifetime holds one registration.
	     getActivity().registerReceiver(orderbroadcastReceiver, filter2);
		
		 // A view kept from an earlier onCreateView is reused; it must first be detached from its
		 // old parent before it can be returned and added again.
		 if (rootView != null) {
			 //若不为null则缓存Fragment
	              ViewGroup parent = (ViewGroup) rootView.getParent();
	               if (parent != null) {
	                 parent.removeView(rootView);
	                 }
	               }
	               else {             
						// Only the first creation inflates the layout, wires up the
						// pull-to-refresh list and builds the adapter.
						rootView = inflater.inflate(R.layout.fragment_order, null);
						initPullToRefreshListView(rootView);
						myAdapter = new MyAdapter(orderList1);	
	                  }	    
	            	// Runs on every view creation, so returning to the fragment always reloads
	            	// from the first page.
	            	orderList1 =new ArrayList<Order>();
	            	lastId="";
	        		getOrderListData();
	               return rootView;
	              }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(orderbroadcastReceiver);
	}

	    //上拉加载，下拉刷新
	    private void initPullToRefreshListView (View view) {
	    	refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_order);
	    	//设置上拉 下拉监听
	        refreshListView.setMode(Mode.BOTH);
			listView = refreshListView.getRefreshableView();
			listView.setVerticalScrollBarEnabled(false);// 隐藏滚动条
			refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
				    @Override
					public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
						// 延时后进行网络请求
				    	refreshListView.postDelayed(new Runnable(){
							@Override
							public void run() {
							// Pulling from the end loads the next page when orders are loaded. Otherwise
							// the loaded orders are discarded and the list reloads from the first page.
							if(refreshListView.getCurrentMode() == Mode.PULL_FROM_END && !orderList1.isEmpty()){
								//获取最后一个可视Item
					            lastPosition = listView.getLastVisiblePosition();
					            // For example, if the last visible position is 11, the order at
					            // index 9 supplies since_id, and after the next page arrives the
					            // handler selects position 10.
					            lastId = orderList1.get(lastPosition-2).getId();
								getOrderListData();
		                        // The request is asynchronous, so this refresh and
		                        // onRefreshComplete run before the new page arrives; the handler
		                        // updates the list when it does.
		                        myAdapter.notifyDataSetChanged();
	                  	        refreshListView.onRefreshComplete();//加载数据完成，移除headerView
	                   }else{
		                // Reached for a pull from the start, or for any pull while no orders are
		                // loaded.
		                orderList1 = new ArrayList<Order>(); 
  		                lastId="";
		                getOrderListData();
		                refreshListView.onRefreshComplete();//加载数据完成，移除headerView
	                	  }
				    }}, 1000);
		
          }});
	    }
	    
	    //取消订单点击弹出框
	    private void showExitDialog(final String id){
	    	// Stored in the field because the confirm listener is built only once and must read
	    	// the current order at click time.
	    	order_id = id;
	    	if (alertDialog != null) {
		    	alertDialog.show();
		    	
		    } else {
		    	// show() is called before the window content is replaced, because an AlertDialog
		    	// installs its own layout when first shown and would cover a layout set earlier.
		    	alertDialog = new AlertDialog.Builder(getActivity()).create();
		    	alertDialog.setCanceledOnTouchOutside(true);
		    	alertDialog.show();
		        initDeviceInfoWindow(id);
		    }
	    }
	    
	    //dialog中的按钮的初始化设置
	    private void initDeviceInfoWindow(String id){
	    	if (existWindow == null && alertDialog != null) {
	    		 Window window =alertDialog.getWindow();
	    		window.setContentView(R.layout.dialog_cancle_order);
		    	TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
		    	TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
	            //为TextView 设置点击事件
		    	  btn_ok.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// Clears the list and paging position first, so the reload that follows a
						// successful cancel starts from the first page.
						orderList1 = new ArrayList<Order>(); 
						lastId="";
	  		            cancelOrder(order_id); //取消订单请求
	  		            alertDialog.dismiss();
					}});
			
		    	  btn_cancle.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();							
					    }});
	    		}
	    }
	    //取消订单通过网络操作确定
	    private void cancelOrder(String oid) {
				
				//请求网络	
				TreeMap<String, String> treeMap = new TreeMap<String, String>(); 
				treeMap.put("order_id",oid);         
		        //封装对象   
				DataRequest dr = new DataRequest();  
		        //访问的接口url
				dr.url = "https://api-pre.example/app/Order/cancelOrder/";
				// Shows a progress dialog while the request runs; processData closes it.
				dr.showDialgFlag = true;         //显示对话框
				dr.requestParams = new RequestParams(treeMap); 
				Log.e("请求网络","取消订单");
				dr.requestMethod = 0;
				buildData(dr, new DataCallback() {
					@Override
					public void processData(ServiceResult serviceResult) throws Exception {
						closeProgressDialog(); //关闭进度框
						Log.e("取消订单",serviceResult._obj.toString());
						// On result "true", detail holds a nested JSON object whose msg is shown
						// to the user; otherwise detail itself is the message text.
						JSONObject obj = new JSONObject(serviceResult._obj.toString());
						String json = obj.getString("detail");
						String result = obj.getString("result");
						// Saved for the handler, which decides from it whether to rebind the list.
						state = result;
						if("true".equals(result)){
							JSONObject dObj = new JSONObject(json);
							cancelOrderState = dObj.getString("msg");
							dObj.getString("status_str");//取消后状态
							//请求，访问服务器，传送参数，获得对象
							getOrderListData();
						}else{
							cancelOrderState = obj.getString("detail");
						}
						Utils.showToast(context,cancelOrderState);
						// Posted after either result; the handler acts on it only when state is
						// "true".
						Message msg = new Message(); 
					    msg.what = 0;
					    //发送消息来界面更新操作
					    handler.sendMessage(msg); 
						}
					@Override
					public void onFailed(Throwable error) {
						super.onFailed(error);// 失败
					}
					@Override
					public void onError() {
						super.onError();// 错误
					}
					@Override
					public void onNetFailed() {
						super.onNetFailed();
					}
				});
		    }
				
		  //订单列表数据获取
		  private static List<Order> orderList;
		  private void getOrderListData() {
				//请求网络	
				TreeMap<String, String> treeMap = new TreeMap<String, String>(); 
				// An empty lastId requests the first page; otherwise the server continues after
				// that order id.
				treeMap.put("since_id",lastId);         
		        //封装对象   
				DataRequest dr = new DataRequest();  
		        //访问的接口url
				dr.url = "https://api-pre.example/app/Order/lists";
				dr.showDialgFlag = true;         //显示对话框
				dr.requestParams = new RequestParams(treeMap); 
				Log.e("请求网络","获取订单列表数据");
				dr.requestMethod = 0;
				buildData(dr, new DataCallback() {
					@Override
					public void processData(ServiceResult serviceResult) throws Exception {
						closeProgressDialog(); //关闭进度框
						Log.e("获取订单列表数据",serviceResult._obj.toString());
						// detail is expected to be a JSON array of orders.
						JSONObject obj = new JSONObject(serviceResult._obj.toString());
						String json = obj.getString("detail");
						
						// Each response replaces orderList with a freshly parsed list. The handler
						// gets a copy of it in the message, so a later response cannot change that copy.
						if(orderList!=null){
							orderList.clear();	
							orderList = null;
							Gson gson = new Gson();
							// TypeToken keeps the List<Order> element type, which generics would
							// otherwise erase, so Gson builds Order objects.
							Type type = new TypeToken<List<Order>>() {}.getType();
							orderList = gson.fromJson(json, type);	
					   }else{
					   Gson gson = new Gson();
					   Type type = new TypeToken<List<Order>>() {}.getType();
					   orderList = gson.fromJson(json, type);
					   }
						Message msg = new Message(); 
					    // Handled by the list-update branch of the handler, which appends the
					    // copied page.
					    msg.what = 1;
					    msg.obj = new ArrayList<Order>(orderList);
					    //发送消息来界面更新操作
					    handler.sendMessage(msg); 
						}
					@Override
					public void onFailed(Throwable error) {
						super.onFailed(error);// 失败
					}
					@Override
					public void onError() {
						super.onError();// 错误
					}
					@Override
					public void onNetFailed() {
						super.onNetFailed();
					}
				});
		    }
		    
	   /**
	    * Builds image options with one placeholder drawable for loading, empty-URI and failure,
	    * memory and disk caching, EXIF handling, stretched scaling and RGB_565 bitmaps.
	    */
	   class MyAdapter extends BaseAdapter{
        //初始化图片参数
        public MyAdapter(final List<Order> orderList){
        	//图片加载
        	options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_homepage_list_top_temp).showImageForEmptyUri(R.drawable.icon_homepage_list_top_temp)
			.showImageOnFail(R.drawable.icon_homepage_list_top_temp).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
        }
		@Override
		public int getCount() {
			// An empty or null list reports one row so a placeholder is shown: 0 orders gives 1
			// row, 5 orders give 5 rows.
			if(orderList1 == null || orderList1.size()==0)
                return 1;
        else
            return orderList1.size();
		}

		@Override
		public Object getItem(int position) {
			// No lookups go through getItem or getItemId; each row's listeners capture their Order
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if(orderList1 == null || orderList1.size()==0){
		            // The placeholder row is a new TextView on each call and is not recycled.
		            TextView tv = new TextView(context);
		            view = tv;
		            tv.setText("没有订单");
		        }else{
		        	ViewHolder holder = null;
		            if(convertView == null){
		                holder = new ViewHolder();
		                convertView = View.inflate(getActivity(), R.layout.item_order, null);
		                holder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
		    			holder.tv_status_str = (TextView) convertView.findViewById(R.id.tv_status_str);
		    			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);	
		    			holder.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);	
		    			holder.tv_get_method = (TextView) convertView.findViewById(R.id.tv_get_method);	
		    			holder.tv_product_num = (TextView) convertView.findViewById(R.id.tv_product_num);
		    			holder.tv_get_date = (TextView) convertView.findViewById(R.id.tv_get_date);	
		    			holder.tv_return_date = (TextView) convertView.findViewById(R.id.tv_return_date);	
		    			holder.tv_real_rent_amount = (TextView) convertView.findViewById(R.id.tv_real_rent_amount);	
		    			holder.tv_can_pay = (TextView) convertView.findViewById(R.id.tv_can_pay);
		    			holder.tv_can_cancel = (TextView) convertView.findViewById(R.id.tv_can_cancel);
		    			holder.tv_ewm = (TextView) convertView.findViewById(R.id.tv_ewm);
		                convertView.setTag(holder);
		            }else{
		                holder = (ViewHolder) convertView.getTag();
		            }
                    // Reads the current orderList1, so positions match whatever list the handler
                    // last filled.
                    final  Order order = orderList1.get(position);
                    //填充textView，imageView数据
	       			holder.tv_order_number.setText("订单号:"+ order.getOrder_number());	
	       			holder.tv_status_str.setText(order.getStatus_str());
	       			imageLoader.displayImage(order.getPic(), holder.iv_pic,options, animateFirstListener);
	       			holder.tv_package_name.setText(order.getPackage_name());
	       			holder.tv_get_method.setText(order.getGet_method());
	       			holder.tv_product_num.setText(order.getProduct_num()+"台");
	       			holder.tv_get_date.setText(order.getGet_date());
	       			holder.tv_return_date.setText(order.getReturn_date());
	       			holder.tv_real_rent_amount.setText(order.getReal_rent_amount());
	       			// INVISIBLE rather than GONE keeps the row layout the same size whether or not
	       			// a button shows.
	       			if(order.isCan_pay()==true ){
	       				holder.tv_can_pay.setVisibility(View.VISIBLE);
	       				}else{
	                    holder.tv_can_pay.setVisibility(View.INVISIBLE);
	       				}
	       			if(order.isCan_cancel()==true ){
	       				holder.tv_can_cancel.setVisibility(View.VISIBLE);
	       				}else{
	       			    holder.tv_can_cancel.setVisibility(View.INVISIBLE);
	       				}
	       			//取消订单点击事件
	       			holder.tv_can_cancel.setOnClickListener(new OnClickListener(){
	        			@Override
	        			public void onClick(View v) {
	        			    showExitDialog(order.getId());
	        			 }});
	       			
	            
	            
	       			 // The QR button is hidden when the order carries an empty qrcode.
	       			 if("".equals(order.getQrcode())){
		                    holder.tv_ewm.setVisibility(View.INVISIBLE);
		       				}else{
		       				holder.tv_ewm.setVisibility(View.VISIBLE);
		       				}
		            		holder.tv_ewm.setOnClickListener(new OnClickListener() {
		            			@Override
		            			public void onClick(View v) {
		            			Intent intent=new Intent(getActivity(),ImageShowerActivity.class);
		            			// The order is the one this row was bound to, even if the list
		            			// has been emptied for a reload since.
		            			qrcode = order.getQrcode(); //领取二维码地址
		            			// ImageShowerActivity receives the QR code address under the extra
		            			// "qrcode_url".
		            			intent.putExtra("qrcode_url", qrcode);
		            			startActivity(intent);
		                      }});
		            		
		            		//tv_can_pay点击事件
		            		holder.tv_can_pay.setOnClickListener(new OnClickListener(){
		             			@Override
		             			public void onClick(View v) {
		             			    // Opens the payment screen for this row's order, passing its
		             			    // id as "order_id".
		             			    Intent intent=new Intent(getActivity(),PayOrderActivity.class);
		             			    order_id = order.getId(); //订单ID
		             			    intent.putExtra("order_id", order_id);
		             			    startActivity(intent);
		             			 }});
		            		 // Tapping anywhere else on the row opens the order detail screen for
		            		 // this row's order.
		            		 convertView.setOnClickListener(new OnClickListener(){
	  	             			@Override
	  	             			public void onClick(View v) {
	  	            			 order_id  = order.getId(); //订单ID
	  	            			 Intent intent=new Intent(getActivity(),OrderDetailActivity.class);
	  	            			 intent.putExtra("order_id", order_id);
	  	            			 startActivity(intent);
	             			 }});
		            		 // The recycled or newly inflated row is returned in place of the
		            		 // placeholder.
		            		 view = convertView;
		       			}
					return view;
					}}
		   
	}
