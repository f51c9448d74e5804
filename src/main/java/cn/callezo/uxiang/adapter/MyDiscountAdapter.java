/*
 * Lists the user's discount entries, each row showing the first image and a status label. The
 * canGetPage flag, fixed at construction, picks one of two label modes. When false, the text and
 * background follow is_use(). When true, every row reads "详情>". Row views are reused through a
 * ViewHolder stored as the view tag, and images load through the shared ImageLoader with
 * placeholder options set in the constructor.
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
import cn.callezo.uxiang.modle.Discount;
import cn.callezo.uxiang.modle.Image;
import cn.callezo.uxiang.swipelist.SwipeListView;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyDiscountAdapter extends BaseAdapter {

    private Context context;

    private List<Discount> mList;
    private LayoutInflater inflater;
    private SwipeListView listView;
    /**
     * Set once in the constructor, so every row uses the same label mode.
     */
    private boolean canGetPage;

    public MyDiscountAdapter(Context context, List<Discount> list, boolean canGetPage) {
        this.canGetPage = canGetPage;
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mList = list;

        // 设置图片显示属性
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_goodslist_temp)
                .showImageForEmptyUri(R.drawable.icon_goodslist_temp)
                .showImageOnFail(R.drawable.icon_goodslist_temp)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return mList == null || mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the list element directly. getItemId uses the position, so an id follows the
        // position, not the discount, when the list changes.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    //设置图片显示属性
    private DisplayImageOptions options;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_discount, null);

            vh._iv_pic = (ImageView) convertView
                    .findViewById(R.id.iv_pic);

            vh.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Discount discount = mList.get(position);
        // A null discount leaves the recycled row showing whatever it showed before.
        if (discount != null) {
            //显示图片
            if (discount.getImages() != null && !discount.getImages().isEmpty() && discount.getImages().get(0) != null && !StringUtils.isEmpty((discount.getImages().get(0)).get_o())) {
                ViewLayoutSettingUtils.changeImageView(vh._iv_pic, 10, (discount.getImages().get(0)).get_width(),
                        (discount.getImages().get(0)).get_height());
                imageLoader.displayImage((discount.getImages().get(0)).get_o(), vh._iv_pic, options, animateFirstListener);
            } else {
                // A null URI makes the loader show the empty-URI placeholder icon_goodslist_temp,
                // replacing any image left in a recycled row.
                imageLoader.displayImage(null, vh._iv_pic, options);
            }

            if (!canGetPage) {
                // is_use() true gives "已过期" on bg_discount_cannot_use. False gives "可使用" on
                // bg_discount.
                if (discount.is_use()) {
                    vh.tv_detail.setBackgroundResource(R.drawable.bg_discount_cannot_use);
                    vh.tv_detail.setText("已过期");
                } else {
                    vh.tv_detail.setBackgroundResource(R.drawable.bg_discount);
                    vh.tv_detail.setText("可使用");
                }
            } else {
                // The background is not set here. Since canGetPage never changes, rows in this
                // mode keep the layout's own background.
                vh.tv_detail.setText("详情>");
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView _iv_pic;
        TextView tv_detail;
    }
}
