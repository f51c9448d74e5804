/*
 * Shows a list of cities passed in as a JSON array and broadcasts the one the user picks. initView
 * reads the "cityList", "province" and "provinceId" extras, turns each array element's "id" and
 * "name" into a City kept in cList, and binds MyAdapter to the list inside a pull-to-refresh view.
 * Tapping a row records that city's name and id, broadcasts them on action, and finishes both this
 * screen and BackCityActivity.instance. The confirm button tv_btn does the same, but only once
 * city is set. Pulling the list does not reload anything; it just closes the refresh indicator
 * after one second.
 */
package cn.callezo.uxiang.activity.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ReceiptCityActivity extends DefaultFragmentActivity implements View.OnClickListener
{
    private TextView tv_btn;
    
    private PullToRefreshListView lv_receipt_city;
    
    private View view;
    
    private MyAdapter myAdapter;
    
    private ListView listView;
    
    private List<City> cList = new ArrayList<City>();
    
    /**
     * Stays null until a row is tapped; the tv_btn handler uses null to mean no city has been
     * chosen yet.
     */
    private String city = null;
    
    /**
     * Intent action the chosen city is broadcast under; a receiver has to register for this exact
     * string to get the result.
     */
    public static final String action = "jason.broadcast.action";
    
    /**
     * cityId is set together with city on a row tap, while provinceId comes from the launching
     * intent and goes into the payload unchanged.
     */
    private String cityId, provinceId;
    
    private String province = null;
    
    @Override
    public void logicDispose()
    {
    }
    
    @Override
    public void setupViewLayout()
    {
        // The inflated root is kept in view because initView finds tv_btn and the list through it,
        // so it relies on view having been set here first.
        view = View.inflate(context, R.layout.activity_receipt_city1, null);
        setContentView(view);
    }
    
    @Override
    public void initView()
    {
        
        Intent intent = getIntent();
        String value = intent.getStringExtra("cityList");
        province = intent.getStringExtra("province");
        provinceId = intent.getStringExtra("provinceId");
        try
        {
            // All parsing shares one try block, so a JSONException part way through leaves cList
            // holding the cities read before the bad element, and the screen still shows them.
            JSONArray cJArray = NBSJSONArrayInstrumentation.init(value);
            for (int i = 0; i < cJArray.length(); i++)
            {
                City c = new City();
                // Each element is turned back into text and parsed again as an object; a missing
                // "id" or "name" throws JSONException and ends the loop.
                c.setId(NBSJSONObjectInstrumentation.init(cJArray.get(i).toString()).getString("id"));
                c.setName(NBSJSONObjectInstrumentation.init(cJArray.get(i).toString()).getString("name"));
                cList.add(c);            
            }
            
        }
        catch (JSONException e)
        {
            
            e.printStackTrace();
        }
        
        tv_btn = (TextView)view.findViewById(R.id.tv_btn);
        // initPullToRefreshListView assigns listView, so it has to run before setAdapter two lines
        // below.
        initPullToRefreshListView(view);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        tv_btn.setOnClickListener(this);
    }
    
    @Override
    public void listener()
    {
    }
    
    /**
     * 初始化滚动加载组件
     * 
     * @param layout
     */
    private void initPullToRefreshListView(View layout)
    {
        
        lv_receipt_city = (PullToRefreshListView)layout.findViewById(R.id.lv_receipt_city);
        // PULL_FROM_START allows only the top-down pull gesture.
        lv_receipt_city.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        
        listView = lv_receipt_city.getRefreshableView();
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(false);
        
        // 设置下拉刷新监听
        lv_receipt_city.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                
                // No data is fetched here; the indicator is simply dismissed 1000 ms later so the
                // pull gesture appears to complete.
                lv_receipt_city.postDelayed(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        
                        lv_receipt_city.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        
    }
   
    /***
     * 城市
     * *
     */
    class MyAdapter extends BaseAdapter
    {
        
        @Override
        public int getCount()
        {
            // The row count follows cList, which is filled once in initView and never changed
            // afterwards.
            return cList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return null;
        }
        
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled: a fresh row is inflated and its TextView cached in a ViewHolder
            // set as the tag, while a reused row gets the holder back from its tag.
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = View.inflate(context, R.layout.item_city, null);
                holder = new ViewHolder();
                holder.tv_city = (TextView)convertView.findViewById(R.id.tv_city);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            
            holder.tv_city.setText(cList.get(position).getName());
            
            // A new listener is set on every bind, so a recycled row always acts on its current
            // position rather than the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                	NBSEventTrace.onClickEvent(v);
                    // city and cityId must be set before sendBroadcast, because that method builds
                    // the payload from these fields.
                    city = cList.get(position).getName();
                    cityId = cList.get(position).getId();
                    sendBroadcast();
                    finish();
                    // Also finishes the activity held in BackCityActivity.instance, so both
                    // selection screens close together.
                    BackCityActivity.instance.finish();
                }
            });
            
            return convertView;
        }
        
    }
    
    class ViewHolder
    {
        TextView tv_city;
    }

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.tv_btn:
            // A null city means no row has been tapped; the user gets a prompt and the screen
            // stays open.
            if (city == null)
            {
                Utils.showToast(context, "请选择城市");
            }
            else
            {
                sendBroadcast();
                finish();
                BackCityActivity.instance.finish();
            }
			break;

		default:
			break;
		}
	}
    
    /**
     * Holds one parsed id and name pair from the cityList array.
     */
    class City
    {
        private String id;
        
        private String name;
        
        public void setId(String id)
        {
            this.id = id;
        }
        
        public String getId()
        {
            return id;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public String getName()
        {
            return name;
        }
    }
    
    /**
     * 发送通知
     */
    public void sendBroadcast()
    {
        Intent intent = new Intent(action);
        // Payload is provinceId and cityId joined by a comma, then "#", then the province and city
        // names joined with no separator; for provinceId "3", cityId "31", province "P" and city
        // "C" it is "3,31#PC", so a receiver splits at "#" before splitting at ",".
        intent.putExtra("city", provinceId + "," + cityId + "#" + province + city);
        sendBroadcast(intent);
    }
}
