/*
 * Lists return cities and opens the branch picker for the city tapped. initView reads two extras:
 * "rbJson", a JSON array of city id and name pairs parsed into returnBranchList, and "map", a JSON
 * object whose values are kept as strings in map, keyed by city id. Tapping a row looks up that
 * city's entry in map and starts ReturnBranchSelectActivity with it, plus the city's name and id.
 * The activity publishes itself in the static instance so that the branch picker can finish it
 * after a branch is chosen; onDestroy clears that reference only while it still points to this
 * activity.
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
import cn.callezo.uxiang.modle.Base;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还机城市选择
 */
public class ReturnBranchActivity extends DefaultFragmentActivity implements View.OnClickListener
{
    private TextView tv_branch_title;
    
    private PullToRefreshListView lv_receipt_city;
    
    private View view;
    
    private ListView listView;
    
    private MyAdapter myAdapter;
    
    /**
     * City id to the JSON text of that city's branches, filled by toMap; it stays the empty map if
     * parsing fails before toMap is reached.
     */
    private Map<String, String> map = new HashMap<String, String>();
    
    /**
     * Raw text of the "map" extra, handed to toMap in initView.
     */
    private String lJson;// 还机网点
    
    /**
     * Raw text of the "rbJson" extra; null is read as an empty array.
     */
    private String rbJson = null; // 网点名称和id
    
    /**
     * Static, so it is shared by every instance of this activity; each initView replaces it with a
     * new list.
     */
    private static List<Branch> returnBranchList;
    
    private Branch branch;
    
    private String cityId, provinceId;
    
    /**
     * Set in setupViewLayout and cleared in onDestroy; ReturnBranchSelectActivity calls finish on
     * it once a return branch has been picked.
     */
    public static ReturnBranchActivity instance = null;
    
    @Override
    public void logicDispose()
    {
    }
    
    @Override
    public void setupViewLayout()
    {
        // Published before the layout is built, so the reference exists for as long as this screen
        // can start the next one.
        instance = this;
        view = View.inflate(context, R.layout.activity_branch_city, null);
        setContentView(view);
        tv_branch_title = (TextView)view.findViewById(R.id.tv_branch_title);
        tv_branch_title.setText("选择还机城市");
        
    }
    
    @Override
    public void initView()
    {
        
        Intent intent = getIntent();
        lJson = intent.getStringExtra("map");
        rbJson = intent.getStringExtra("rbJson");
        // A fresh list on each initView, so rows from an earlier instance are not carried over.
        returnBranchList = new ArrayList<Branch>();
        try
        {
            // rbJson is an array of objects with "id" and "name". If the array text itself fails
            // to parse, returnBranchList stays empty.
            // A bad element keeps the cities read before it.
            JSONArray gList = NBSJSONArrayInstrumentation.init(rbJson == null ? "[]" : rbJson);
            // gList may be empty, in which case the adapter shows no rows but toMap still runs.
            for (int i = 0; i < gList.length(); i++)
            {
                Branch b = new Branch();
                b.setId(NBSJSONObjectInstrumentation.init(gList.get(i).toString()).getString("id"));
                b.setName(NBSJSONObjectInstrumentation.init(gList.get(i).toString()).getString("name"));
                returnBranchList.add(b);
            }
            // toMap runs after the array loop inside the same try, so a JSONException from rbJson
            // skips it and map stays empty; every tap then passes a null "branchList".
            map = toMap(lJson == null ? "{}" : lJson);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        initPullToRefreshListView(view);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        
    }
    
    /**
     * Flattens one level of a JSON object into a String map. On Android, getString converts values
     * that are not strings into text, so a nested object comes back as its JSON text and can be
     * parsed again later; for example {"12":{"a":1}} gives "12" mapped to "{"a":1}". An input of
     * "{}" gives an empty map.
     */
    public static Map<String, String> toMap(String jsonString) throws JSONException
    {
        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);
        Map<String, String> result = new HashMap<String, String>();
        // keys() covers only the top level; nested objects are not walked.
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            String value = jsonObject.getString(key);
            result.put(key, value);
        }
        return result;
    }
    
    @Override
    public void listener()
    {
        
    }
    
    @Override
    protected void onDestroy()
    {
        // A newer instance may already have replaced instance in setupViewLayout, so it is cleared
        // only if it still refers to this one.
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }
    
    /**
     * 初始化滚动加载组件
     * 
     * @param layout
     */
    private void initPullToRefreshListView(View layout)
    {
        
        lv_receipt_city = (PullToRefreshListView)layout.findViewById(R.id.lv_receipt_city);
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
                
                // No reload happens; the refresh indicator is simply closed 1000 ms after the
                // pull.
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
    
    @Override
    public void onClick(View v)
    {
    	// No buttons are handled here; taps are only passed to the event trace.
    	NBSEventTrace.onClickEvent(v);
    }
    
    /***
     * 还机城市
     * *
     */
    class MyAdapter extends BaseAdapter
    {
        
        @Override
        public int getCount()
        {
            // Row count reads the static returnBranchList each time it is called.
            return returnBranchList.size();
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
            // Recycled rows get their cached ViewHolder from the tag; new rows inflate item_city
            // and store one.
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
            
            holder.tv_city.setText(returnBranchList.get(position).getName());
            convertView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                	NBSEventTrace.onClickEvent(v);
                    // Looked up by city id; a city with no entry in map gives null, which
                    // ReturnBranchSelectActivity reads as "{}" and then shows an empty list.
                    String branchList = map.get(returnBranchList.get(position).getId());
                    Intent intent = new Intent();
                    intent.putExtra("branchList", branchList);
                    intent.putExtra("city", returnBranchList.get(position).getName());
                    intent.putExtra("cityId", returnBranchList.get(position).getId());
                    intent.setClass(ReturnBranchActivity.this, ReturnBranchSelectActivity.class);
                    // This screen stays open underneath; ReturnBranchSelectActivity closes it
                    // through instance once a branch is chosen.
                    startActivity(intent);
                }
            });
            
            return convertView;
        }
        
    }
    
    class ViewHolder
    {
        TextView tv_city;
    }
    
    /**
     * Rows here use the no-argument constructor and the setters; the JsonObject constructor only
     * passes its argument on to Base.
     */
    class Branch extends Base
    {
        
        private String id;
        
        private String name;
        
        public Branch()
        {
            
        }
        
        public Branch(JsonObject property)
        {
            super(property);
            
        }
        
        public String getId()
        {
            return id;
        }
        
        public void setId(String id)
        {
            this.id = id;
        }
        
        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
    }
    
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
}
