/*
 * Shows a pull-to-refresh list of countries, seeded from Constants.useCacheCountry when the view
 * is created. A pull from the top waits one second and then requests the "countries" provision
 * entry. A result without an error is written to shared preferences on a worker thread, and
 * Constants.useCountry turns it into the list the adapter shows. Tapping a row saves that
 * country's ISO code and name in the "country" preferences file and opens MDDActivity with the
 * Country in the extras.
 */
package cn.callezo.uxiang.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.BaseFragment;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.im.MDDActivity;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ProvisionData;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;
import java.util.TreeMap;

/**
 * Acts as both the row-click listener and the click listener; the BaseFragment setup hooks are
 * left empty, and all setup happens in onCreateView.
 */
public class BournFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Backs the adapter and row clicks; onItemClick indexes it by row position, so it must hold
     * the same rows the adapter displays.
     */
    private List<Country> countryList;
    private CountryAdapter countryAdapter;
    private ListView listView;
    private PullToRefreshListView refreshListView;
    private View view;

    @Override
    public void setupViewLayout() {

    }

    @Override
    public void initView() {
    }

    @Override
    public void listener() {

    }

    @Override
    public void logicDispose() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached countries come first, so the list has content before any network refresh; a null
        // value makes the adapter report zero rows.
        countryList = Constants.useCacheCountry(getActivity());
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_bourn, null);
        // The context field comes from BaseFragment and is filled here only if it has not been set
        // yet.
        if (context == null)
            context = getActivity();

        initPullToRefreshListView(view);
        // Row clicks go to onItemClick, whose positions count the list header as row 0.
        refreshListView.setOnItemClickListener(this);

        return view;
    }


    private void initPullToRefreshListView(View view) {
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.ptr_listview);
        // Only pulling from the top is enabled, so the list refreshes but has no load-more at the
        // bottom.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // ListView adapter
        countryAdapter = new CountryAdapter(getActivity(), countryList);
        refreshListView.setAdapter(countryAdapter);

        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);

        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // The delayed runnable runs on the list's UI thread; the refresh indicator
                        // is ended right after getProvisionCountryData returns, not from the
                        // request's callback.
                        refreshListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getProvisionCountryData();
                                refreshListView.onRefreshComplete();
                            }
                        }, 1000);

                    }
                });

    }


    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);

    }


    /**
     * Builds a provision request whose only parameter is key=countries, shows no progress dialog,
     * and hands it to BaseFragment.buildData with a callback that rebuilds the list.
     */
    private void getProvisionCountryData() {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        DataRequest dr = new DataRequest();
        dr.url = String.format("http://api.service-host.example/1/sys/provision", "");

        treeMap.put("key", "countries");

        dr.showDialgFlag = false;
        dr.requestParams = new RequestParams(treeMap);
        Log.e("请求网络", "请求网络");
        dr.requestMethod = 0;

        buildData(dr, new DataCallback() {

            @Override
            public void processData(ServiceResult sr) throws Exception {
                if (sr.getError() == null) {
                    // Only the "detail" object of the response is cached, under the
                    // "provition_country" key, and the list is then rebuilt from that same detail.
                    ProvisionData pd = new ProvisionData(sr.getObjectDetail());
                    if (pd != null) {
                        cacheCountry(sr._obj.getAsJsonObject("detail").toString());
                    }
                    // If a list already exists, the current adapter is reused and given the new
                    // list; if the cache gave no list, a new adapter is created and attached.
                    if (countryList != null) {
                        countryList = Constants.useCountry(getActivity(), sr.getObjectDetail().toString());
                        countryAdapter.setCountryList(countryList);
                        countryAdapter.notifyDataSetChanged();
                    } else {
                        countryList = Constants.useCountry(getActivity(), sr.getObjectDetail().toString());
                        countryAdapter = new CountryAdapter(getActivity(), countryList);
                        refreshListView.setAdapter(countryAdapter);
                    }
                }
            }

            @Override
            public void onNetFailed() {
                super.onNetFailed();
            }
        });
    }

    /**
     * The string is final so the worker thread can read it while the preference write runs off the
     * UI thread.
     */
    private void cacheCountry(final String objString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SPUtils.setStringPreferences(getActivity(), Constants.SP_FILE_NAME, "provition_country", objString);
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MDDActivity.class);
        // 列表头部占第一个位置
        Country country = countryList.get(position - 1);
        Bundle bundle = new Bundle();
        // The chosen Country travels as a Serializable extra named "country", and its ISO code and
        // name are also stored in the "country" preferences file.
        bundle.putSerializable("country", country);
        intent.putExtras(bundle);
        SPUtils.setStringPreferences(getActivity(), "country", "iso_code", country.getIso_code());
        SPUtils.setStringPreferences(getActivity(), "country", "country_name", country.getName());
        startActivity(intent);
    }

    /**
     * Renders each Country as a name plus an icon loaded through the shared ImageLoader singleton.
     */
    class CountryAdapter extends BaseAdapter {

        private Context context;
        private List<Country> mList;
        private LayoutInflater inflater;
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private DisplayImageOptions options;

        public CountryAdapter(Context context, List<Country> list) {

            super();
            this.context = context;
            this.mList = list;
            // Rows with no icon URL or a failed download show icon_mine_login_n; images are cached
            // in memory and on disk and decoded as RGB_565.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.icon_mine_login_n)
                    .showImageOnFail(R.drawable.icon_mine_login_n)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            inflater = LayoutInflater.from(context);
        }

        /**
         * Clears the old list object before switching to the new one, so the caller must pass a
         * different list object; passing the same one would leave it empty.
         */
        public void setCountryList(List<Country> list) {
            mList.clear();
            mList = null;
            this.mList = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mList == null ? 0 : mList.size();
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
            final ViewHolder holder;

            // A new row view and ViewHolder are built only when no recycled view is passed in; a
            // recycled view carries its holder in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(),
                        R.layout.item_country, null);
                holder.tv_counrty = (TextView) convertView
                        .findViewById(R.id.tv_counrty);
                holder.iv_backg = (ImageView) convertView
                        .findViewById(R.id.iv_backg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_counrty.setText(mList.get(position).getName());
            // A null icon still goes through displayImage, which shows the empty-URI image, so a
            // recycled ImageView does not keep the previous row's icon.
            if (mList.get(position).getIcon() != null)
                imageLoader.displayImage(mList.get(position).getIcon(),
                        holder.iv_backg, options);
            else
                imageLoader.displayImage(null, holder.iv_backg, options);

            return convertView;
        }
    }

    class ViewHolder {
        TextView tv_counrty;
        ImageView iv_backg;
    }

}
