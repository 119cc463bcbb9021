/*
 * Lays out a list of customized items two per row, so each list row holds a left cell for the item
 * at index 2*position and a right cell for the next one. getView inflates a row once, caches its
 * views in a ViewHolder, then on every call binds image, price and sold/total counts and attaches
 * click listeners. Left and right cell clicks go to the LRItemOnClick callback when one is set,
 * and otherwise open CustomizedDetailActivity with the item id. The like icons post a collection
 * request for a logged-in user and the share icons open a share dialog built from mDesigner and
 * the item. Whether a callback is set also changes how the left price is formatted.
 */
package com.velrira.customizedgroup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJCollections;
import com.velrira.bean.LJJCustomized;
import com.velrira.customized.activity.CustomizedDetailActivity;
import com.velrira.utils.ShowShareUtil;
import com.velrira.utils.ToastUtil;

import java.util.List;

/**
 * 要注意的是listiew重复创建的问题
 */
public class StoreAdapter extends BaseAdapter {
    /**
     * Used for inflation, toasts and starting activities; the share listeners cast it to Activity,
     * so share only works when an Activity is passed in.
     */
    private Context mContext;
    private List<LJJCustomized> mDatas;
    /**
     * When null, the like and share icons are hidden on each newly inflated row; otherwise it is
     * put into the share title.
     */
    private String mDesigner;
    //对其单个item的OnClick事件进行监听，这里有两个点击事件。
    private LRItemOnClick lrItemOnClick;

    public LRItemOnClick getLrItemOnClick() {
        return lrItemOnClick;
    }

    /**
     * Setting a listener switches cell clicks from opening the detail screen to calling this
     * listener, and switches the left price to the alternate prefix and formatter; rows already on
     * screen keep their old price text until they are rebound.
     */
    public void setLrItemOnClick(LRItemOnClick lrItemOnClick) {
        this.lrItemOnClick = lrItemOnClick;
    }

    public List<LJJCustomized> getmDatas() {
        return mDatas;
    }

    /**
     * Only replaces the reference; the list redraws after notifyDataSetChanged, since getCount
     * reads this list's size on each call.
     */
    public void setmDatas(List<LJJCustomized> mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * datas must be non-null, because getCount calls size() on it directly.
     */
    public StoreAdapter(Context context, List<LJJCustomized> datas, String designer) {
        mContext = context;
        mDatas = datas;
        mDesigner = designer;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd item lands in a final half-filled row: 5 items give (5+1)/2 = 3
        // rows, 4 give 2, and an empty list gives 0.
        return (mDatas.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // A row holds two items, so no single object is returned per position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_store_listview_item,
                    null);
            holder.rlLeft = (RelativeLayout) convertView.findViewById(R.id.store_list_right_lrl);
            holder.image1 = (ImageView) convertView.findViewById(R.id.store_list_image1);
            holder.txtPrice1 = (TextView) convertView.findViewById(R.id.store_list_price1);
            holder.txtNumber1 = (TextView) convertView.findViewById(R.id.store_list_salenumber1);
            holder.imgLike1 = (ImageView) convertView.findViewById(R.id.store_list_like1);
            holder.imgShare1 = (ImageView) convertView.findViewById(R.id.store_list_share1);

            holder.rlRight = (RelativeLayout) convertView.findViewById(R.id.store_list_right_rrl);
            holder.image2 = (ImageView) convertView.findViewById(R.id.store_list_image2);
            holder.txtPrice2 = (TextView) convertView.findViewById(R.id.store_list_price2);
            holder.txtNumber2 = (TextView) convertView.findViewById(R.id.store_list_salenumber2);
            holder.imgLike2 = (ImageView) convertView.findViewById(R.id.store_list_like2);
            holder.imgShare2 = (ImageView) convertView.findViewById(R.id.store_list_share2);
            // Visibility is set only at inflation; mDesigner is fixed for the adapter's life, so
            // recycled rows keep the same state.
            if (mDesigner == null) {//说明没有
                holder.imgLike1.setVisibility(View.GONE);
                holder.imgLike2.setVisibility(View.GONE);
                holder.imgShare1.setVisibility(View.GONE);
                holder.imgShare2.setVisibility(View.GONE);
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row position maps to the pair at list indices 2*position and 2*position+1; for example
        // row 2 covers items 4 and 5.
        final int index = 2 * position;
        // True only on the last row of an odd-length list: with 5 items, row 2 has index 4 and 4 +
        // 1 == 5, so there is no right item. INVISIBLE rather than GONE keeps the cell's space in
        // the layout.
        if (index + 1 == mDatas.size()) {
            holder.rlRight.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set back explicitly because a recycled row may have been hidden as the
            // odd last row.
            holder.rlRight.setVisibility(View.VISIBLE);
            LJJApplication.mFinalBitmap.display(holder.image2,
                    "http://203.0.113.10/ShopServer/fileManage/downloadPic.do?filename="
                    + mDatas.get(index + 1).getRemark());
            // The right price always uses this prefix and the raw sale price, unlike the left
            // price below.
            holder.txtPrice2.setText("￥ " + mDatas.get(index + 1).getSaleprice());
            holder.txtNumber2.setText(mDatas.get(index + 1).getSaledcount() + " / "
                    + mDatas.get(index + 1).getCustomizedcount());
        }

        LJJApplication.mFinalBitmap.display(holder.image1,
                "http://203.0.113.10/ShopServer/fileManage/downloadPic.do?filename="
                + mDatas.get(index).getRemark());
        // With a click callback set, the left price gets the alternate prefix and AppRequest.idcf
        // formatting; otherwise it gets the same prefix as the right cell with AppRequest.dcf.
        if ( lrItemOnClick!=null )
            holder.txtPrice1.setText("$ " + AppRequest.idcf.format(mDatas.get(index).getSaleprice()));
        else{
            holder.txtPrice1.setText("￥ " + AppRequest.dcf.format(mDatas.get(index).getSaleprice()));
        }
        holder.txtNumber1.setText(mDatas.get(index).getSaledcount() + " / "
                + mDatas.get(index).getCustomizedcount());
        // Listeners are attached on every bind, replacing those from the row's previous use, so
        // each one captures the current index.
        holder.imgLike1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppRequest.addAnimation(v);
                // Requires a logged-in user; otherwise only a toast is shown and no request is
                // made.
                if (!AppState.isLogin) {
                    ToastUtil.showShortToast(mContext, mContext.getString(R.string.please_login));
                } else {
                    LJJCollections ljjcollections = new LJJCollections();
                    ljjcollections.setCustomizedid(mDatas.get(index).getId());
                    // Collection type 0 is sent for every like made from this adapter.
                    ljjcollections.setCollectionstype(0);
                    AppRequest.operatedCollection(ljjcollections,
                            "http://203.0.113.10/ShopServer/ljjCollections/addCollections.do",
                            new AppRequest.RequestCallBack() {


                                @Override
                                public void requestSuccess(String result) {
                                    // Both success and failure just show the server's result
                                    // string.
                                    ToastUtil.showShortToast(mContext, result);

                                }

                                @Override
                                public void requestFail(String result) {
                                    ToastUtil.showShortToast(mContext, result);
                                }
                            });

                }

            }
        });
        holder.imgShare1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppRequest.addAnimation(v);

                // Title and content come from mDesigner and the item's description; the share link
                // and picture point at the item's detail page by id and its image by remark.
                String title = "礼将军-" + mDesigner + "作品";
                String content = mDatas.get(index).getDescription() + "定制,玩出你的个性人生。";
                String actionUrl = "http://203.0.113.10/ShopServer/"
                        + "ljjCustomized/showCustomizedDetail.do?customizedId="
                        + mDatas.get(index).getId();
                String picUrl = "http://203.0.113.10/ShopServer/fileManage/downloadPic.do?filename="
                        + mDatas.get(index).getRemark();


                // The cast needs mContext to be an Activity.
                new ShowShareUtil((Activity) mContext, title,
                        content, actionUrl, picUrl, R.drawable.ic_launcher);



            }
        });

        // Same flow as the left like, but for the item at index + 1.
        holder.imgLike2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppRequest.addAnimation(v);
                if (!AppState.isLogin) {
                    ToastUtil.showShortToast(mContext, mContext.getString(R.string.please_login));
                } else {
                    LJJCollections ljjcollections = new LJJCollections();
                    ljjcollections.setCustomizedid(mDatas.get(index + 1).getId());
                    ljjcollections.setCollectionstype(0);
                    AppRequest.operatedCollection(ljjcollections,
                            "http://203.0.113.10/ShopServer/ljjCollections/addCollections.do",
                            new AppRequest.RequestCallBack() {

                                @Override
                                public void requestSuccess(String result) {
                                    ToastUtil.showShortToast(mContext, result);
                                }

                                @Override
                                public void requestFail(String result) {
                                    ToastUtil.showShortToast(mContext, result);
                                }
                            });

                }
            }
        });
        // Mirrors the left share for the item at index + 1.
        holder.imgShare2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppRequest.addAnimation(v);
                String title = "礼将军-" + mDesigner + "作品";
                String content = mDatas.get(index + 1).getDescription() + "定制,玩出你的个性人生。";
                String actionUrl = "http://203.0.113.10/ShopServer/"
                        + "ljjCustomized/showCustomizedDetail.do?customizedId="
                        + mDatas.get(index + 1).getId();
                String picUrl = "http://203.0.113.10/ShopServer/fileManage/downloadPic.do?filename="
                        + mDatas.get(index + 1).getRemark();

                new ShowShareUtil((Activity) mContext, title,
                        content, actionUrl, picUrl, R.drawable.ic_launcher);

            }
        });
        // The callback receives the index into mDatas, not the row position; with no callback the
        // detail screen opens with the item id under the customizedId extra.
        holder.rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( lrItemOnClick!=null ){
                    lrItemOnClick.itemClick(index);
                }else{
                    Intent intent = new Intent(mContext, CustomizedDetailActivity.class);
                    intent.putExtra("customizedId", mDatas.get(index).getId());
                    mContext.startActivity(intent);
                }
            }
        });
        holder.rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( lrItemOnClick!=null ){
                    // The right cell reports index + 1, so row 2 reports item 5.
                    lrItemOnClick.itemClick(index+1);
                }else{
                    Intent intent = new Intent(mContext, CustomizedDetailActivity.class);
                    intent.putExtra("customizedId", mDatas.get(index + 1).getId());
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Lets a host take over cell clicks; itemClick gets the index into mDatas.
     */
    public interface LRItemOnClick{
        public void itemClick(int position);
    }

    /**
     * Caches both cells' views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        public RelativeLayout rlLeft;
        public ImageView image1;
        public TextView txtPrice1;
        public TextView txtNumber1;
        public ImageView imgLike1;
        public ImageView imgShare1;

        public RelativeLayout rlRight;
        public ImageView image2;
        public TextView txtPrice2;
        public TextView txtNumber2;
        public ImageView imgLike2;
        public ImageView imgShare2;
    }
}
