/*
 * Shows one user per list row as a ranking: photo, display name, a rank taken from the row
 * position, and several integral counts plus their sum. getView inflates daren_listview_item once
 * per recycled view, caches its views in a ViewHolder, and rebinds data and click listeners on
 * each call. When isShowDesigner is set, both right-side panels are hidden. The like and focus
 * buttons only show a toast with the nickname, and the share button opens a share dialog with
 * fixed text and link.
 */
package com.velrira.customizedgroup.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrira.R;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJUser;
import com.velrira.utils.ShowShareUtil;

import java.util.List;

public class UserInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<LJJUser> mDatas;
    /**
     * Fixed at construction and read only when a row is first inflated.
     */
    private boolean isShowDesigner;

    public UserInfoAdapter(Context context, List<LJJUser> datas, boolean showDesigner) {
        mContext = context;
        mDatas = datas;
        isShowDesigner = showDesigner;
    }

    public List<LJJUser> getmDatas() {
        return mDatas;
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged to redraw. A null list is accepted and
     * yields zero rows.
     */
    public void setmDatas(List<LJJUser> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 rows, so the list asks getView for no row.
        return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; getView relies on the count being 0 then, since
        // it dereferences the item.
        return mDatas != null && mDatas.size() > 0 ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.daren_listview_item, null);
            holder.userPhoto = (ImageView) convertView.findViewById(R.id.daren_list_photo);
            holder.txtNickname = (TextView) convertView.findViewById(R.id.daren_list_nickname_txt);
            holder.txtUploadIntegral = (TextView) convertView
                    .findViewById(R.id.daren_list_upload_integral_txt);
            holder.txtSignIntegral = (TextView) convertView
                    .findViewById(R.id.daren_list_sign_integral_txt);
            holder.txtShappingIntegral = (TextView) convertView
                    .findViewById(R.id.daren_list_shapping_integral_txt);
            holder.txtShareIntegral = (TextView) convertView
                    .findViewById(R.id.daren_list_share_integral_txt);
            holder.txtRank = (TextView) convertView.findViewById(R.id.daren_list_rank);
            holder.btnLike = (TextView) convertView.findViewById(R.id.daren_list_like);
            holder.btnFocus = (TextView) convertView.findViewById(R.id.daren_list_focus);
            holder.btnShare = (TextView) convertView.findViewById(R.id.daren_list_share);
            holder.llTopRight = (LinearLayout) convertView.findViewById(R.id.daren_list_top_right);
            holder.llDownRight = (LinearLayout) convertView.findViewById(R.id.daren_list_down_right);
            convertView.setTag(holder);

            // Applied only at inflation; isShowDesigner never changes after construction, so
            // recycled rows keep the same state.
            if ( isShowDesigner ) {
                holder.llTopRight.setVisibility(View.GONE);
                holder.llDownRight.setVisibility(View.GONE);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // final so the listeners below capture this row's user; they are rebound on each call so a
        // recycled row never acts on its previous user.
        final LJJUser item = (LJJUser) getItem(position);
        LJJApplication.mFinalBitmap.display(
                holder.userPhoto,
                "http://203.0.113.10/ShopServer/fileManage/downloadPic.do?filename=" + item.getPhotourl());
        holder.txtNickname.setText(item.getShowName());
        // Rank is position + 1, so the first row shows 1; it follows list order, not any score
        // computed here.
        holder.txtRank.setText(position + 1 + "");
        // Sums the sign, share and shopping integrals and shows the total in the upload field; for
        // example 10 + 5 + 3 shows 18.
        int totalIntegral = item.getSignintegral() + item.getShareintegral()
                + item.getShappingintegral();
        holder.txtUploadIntegral.setText(totalIntegral + "");
        holder.txtSignIntegral.setText(item.getSignintegral() + "");
        holder.txtShappingIntegral.setText(item.getShappingintegral() + "");
        holder.txtShareIntegral.setText(item.getShareintegral() + "");

        holder.btnLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toast uses the nickname, while the row label uses getShowName.
                Toast.makeText(mContext, "喜欢" + item.getNickname(), Toast.LENGTH_SHORT).show();
            }
        });

        holder.btnFocus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "关注" + item.getNickname(), Toast.LENGTH_SHORT).show();
            }
        });

        holder.btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same title, text and link for every user and no picture; the cast requires
                // mContext to be an Activity.
                new ShowShareUtil((Activity) mContext, "礼将军",
                        "为您提供一个做自己想做的物品，定制你生活。",
                        "http://www.shop.example",
                        null, R.drawable.ic_launcher);
            }
        });
        return convertView;
    }

    /**
     * Holds each row's views so findViewById runs only when the row is inflated.
     */
    public class ViewHolder {
        public ImageView userPhoto;
        public TextView txtNickname;
        public TextView txtUploadIntegral;
        public TextView txtSignIntegral;
        public TextView txtShappingIntegral;
        public TextView txtShareIntegral;
        public TextView txtRank;
        public TextView btnLike;
        public TextView btnFocus;
        public TextView btnShare;
        public LinearLayout llTopRight;
        public LinearLayout llDownRight;
    }
}
