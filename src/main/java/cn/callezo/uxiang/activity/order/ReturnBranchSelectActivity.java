/*
 * Shows the return branches of one city and broadcasts the one picked. initView reads the
 * "branchList", "city" and "cityId" extras; branchList must be a JSON object with "branch_id",
 * "get_location" and "return_location", and the elements of the return_location array become
 * ReturnLocation rows in cList. A reminder line is styled with a red label and gray text, and
 * MyAdapter shows each branch's name plus its address and opening time. Tapping a row records the
 * branch name and id, broadcasts them on action with the city, and finishes this screen and
 * ReturnBranchActivity.instance together; tv_btn does the same once a branch is set.
 */
package cn.callezo.uxiang.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.modle.ReturnLocation;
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
import org.json.JSONObject;

public class ReturnBranchSelectActivity extends DefaultFragmentActivity implements View.OnClickListener
{
    private TextView tv_btn, tv_kindly_reminder;
    
    private PullToRefreshListView lv_receipt_city;
    
    private View view;
    
    private MyAdapter myAdapter;
    
    /**
     * Static, so it holds the list of whichever instance last ran initPullToRefreshListView.
     */
    private static ListView listView;
    
    private List<ReturnLocation> cList = new ArrayList<ReturnLocation>();
    
    /**
     * Comes from the launching intent, not from a choice made here, and goes into the broadcast
     * payload.
     */
    private String city = null;
    
    /**
     * Null until a row is tapped; tv_btn uses null to mean no branch has been chosen.
     */
    private String local = null;
    
    /**
     * Intent action the chosen branch is broadcast under; a receiver has to register for this
     * exact string.
     */
    public static final String action = "jason.return.brabch.broadcast.action";
    
    /**
     * cityId comes from the intent, while return_branch_id is set on a row tap.
     */
    private String cityId, return_branch_id;
    
    private View infoView;
    
    private TextView tv_title;
    
    @Override
    public void logicDispose()
    {
    }
    
    @Override
    public void setupViewLayout()
    {
        view = View.inflate(context, R.layout.activity_return_branch, null);
        setContentView(view);
        tv_title = (TextView)view.findViewById(R.id.tv_title);
        tv_title.setText("选择还机网点");
    }
    
    @Override
    public void initView()
    {
        
        Intent intent = getIntent();
        String value = intent.getStringExtra("branchList");
        city = intent.getStringExtra("city");
        cityId = intent.getStringExtra("cityId");
        try
        {
            // A missing extra becomes "{}", which then fails the required-field check on the next
            // line and leaves cList empty.
            JSONObject obj = NBSJSONObjectInstrumentation.init(value == null ? "{}" : value);
            // 缺少字段时抛出 JSONException
            obj.getString("branch_id");
            // Only checked for presence; the value is not kept.
            obj.getString("get_location");
            // Android's getString turns an array value into its JSON text, so return_location can
            // be either a real array or a string holding one.
            String return_location = obj.getString("return_location");
            JSONArray rJArray = NBSJSONArrayInstrumentation.init(return_location);
            for (int i = 0; i < rJArray.length(); i++)
            {
                ReturnLocation r = new ReturnLocation();
                // Each element is parsed four times, once per field; any missing key throws and
                // stops the loop, keeping the rows read so far.
                r.setId(NBSJSONObjectInstrumentation.init(rJArray.get(i).toString()).getString("id"));
                r.setName(NBSJSONObjectInstrumentation.init(rJArray.get(i).toString()).getString("name"));
                r.setAddress(NBSJSONObjectInstrumentation.init(rJArray.get(i).toString()).getString("address"));
                r.setOpen_time(NBSJSONObjectInstrumentation.init(rJArray.get(i).toString()).getString("open_time"));
                cList.add(r);
            }
            
        }
        catch (JSONException e)
        {
            
            e.printStackTrace();
        }
        
        tv_btn = (TextView)view.findViewById(R.id.tv_btn);
        // initPullToRefreshListView assigns listView, which setAdapter uses further down.
        initPullToRefreshListView(view);
        myAdapter = new MyAdapter();
        tv_kindly_reminder = (TextView)view.findViewById(R.id.tv_kindly_reminder);
        String string = "温馨提示：如果您返回的机场，没有环球漫游的柜台网点，您也可以选择一个距离较近的网点，通过邮寄的方式进行返还，邮寄费用自理。";
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        ForegroundColorSpan ofs = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan gfs = new ForegroundColorSpan(Color.GRAY);
        // The first five characters, the label up to and including the full-width colon, are red,
        // and the rest is gray.
        style.setSpan(ofs, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span flags only matter if text is inserted at the span edges later; the text is not
        // edited here.
        style.setSpan(gfs, 5, string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        
        tv_kindly_reminder.setText(style);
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
        lv_receipt_city.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        
        listView = lv_receipt_city.getRefreshableView();
        listView.setDividerHeight(1);
        // A cache colour hint of 0 is transparent, so the list background shows through while
        // scrolling.
        listView.setCacheColorHint(0);
        listView.setVerticalScrollBarEnabled(false);
        
        // 设置下拉刷新监听
        lv_receipt_city.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                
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
    	NBSEventTrace.onClickEvent(v);
        switch (v.getId())
        {
        
            case R.id.tv_btn:
                // A null local means no branch row has been tapped; the user gets a prompt and the
                // screen stays open.
                if (local == null)
                {
                    Utils.showToast(context, "请选择还机网点");
                }
                else
                {
                    sendBroadcast();
                    finish();
                    ReturnBranchActivity.instance.finish();
                }
                break;
            
            default:
                break;
        }
        
    }
    
    /***
     * 还机网点
     * *
     */
    class MyAdapter extends BaseAdapter
    {
        
        @Override
        public int getCount()
        {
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
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = View.inflate(context, R.layout.item_return_branch, null);
                holder = new ViewHolder();
                holder.tv_return_branch = (TextView)convertView.findViewById(R.id.tv_return_branch);
                holder.tv_show_stock = (TextView)convertView.findViewById(R.id.tv_show_stock);
                holder.tv_more_info = (TextView)convertView.findViewById(R.id.tv_more_info);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            
            holder.tv_return_branch.setText(cList.get(position).getName());
            // Cleared on every bind so a recycled row never keeps text from an earlier position.
            holder.tv_show_stock.setText("");
            // Address and opening time are joined with no separator, so "A St" and "9-18" show as
            // "A St9-18".
            holder.tv_more_info.setText(cList.get(position).getAddress() + cList.get(position).getOpen_time());
            
            convertView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                	NBSEventTrace.onClickEvent(v);
                    local = cList.get(position).getName();
                    return_branch_id = cList.get(position).getId();
                    // A null branch name gets the same prompt as the button does.
                    if (local == null)
                    {
                        Utils.showToast(context, "请选择还机网点");
                    }
                    else
                    {
                        sendBroadcast();
                        finish();
                        // Also finishes the city list held in ReturnBranchActivity.instance, so
                        // both return screens close together.
                        ReturnBranchActivity.instance.finish();
                    }
                }
            });
            
            return convertView;
        }
        
    }
    
    class ViewHolder
    {
        TextView tv_more_info;
        
        TextView tv_return_branch;
        
        TextView tv_show_stock;
        
    }
    
    /**
     * 发送通知
     */
    public void sendBroadcast()
    {
        Intent intent = new Intent(action);
        // Payload is cityId and the branch id joined by a comma, then "#", then city and branch
        // names with no separator; cityId "31", branch id "7", city "C" and branch "B" give
        // "31,7#CB".
        intent.putExtra("return_branch", cityId + "," + return_branch_id + "#" + city + local);
        sendBroadcast(intent);
    }
}
