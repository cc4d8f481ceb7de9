/*
 * Lists contacts as rows with a name and an invite toggle button. The selection lives in two
 * places that the click handler keeps in step: each entry's isSelected flag, which drives how the
 * row is drawn, and the static ChooseRequestNumber.chooseMap, keyed by phone number. Any other
 * code that writes the same static map shares its limit of five numbers. The constructor clears
 * every flag but leaves the map alone.
 */
package com.evterel.fragment.me.data.badge.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.fragment.me.data.badge.activity.ChooseRequestNumber;
import com.evterel.fragment.me.data.badge.bean.RequestFriendEntity;

import java.util.ArrayList;

/**
 * @类说明:通讯录小圈子的适配器
 */

public class RequestFriendFootAdapter extends BaseAdapter {
    private Context context;//程序上下文
    private String serverError = "服务器异常";
    private String serverOver = "网络异常";
    private ArrayList<RequestFriendEntity.Data> alllist = new ArrayList<>();//显示数据缓存

    /*构造器*/
    public RequestFriendFootAdapter(Context context, ArrayList<RequestFriendEntity.Data> alllist) {
        // The flags are reset on the caller's own entry objects, so every contact first shows as
        // not invited; chooseMap is not cleared here.
        this.context = context;
        this.alllist = alllist;
        for (int i = 0; i < alllist.size(); i++) {
            alllist.get(i).isSelected = false;
        }
    }

    @Override
    public int getCount() {
        // The row count follows the list size, and an empty list shows no rows.
        return alllist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, which avoids inflating the layout
        // and searching for the child views again.
        if (convertView != null) {
            // 4.取得viewHolder对象，不用重新加载布局
            viewHolder = (ViewHolder) convertView.getTag();
        } else {

            // 1.加载布局对象
            convertView = View.inflate(context, R.layout.item_me_requestfriend_foot, null);
            // 2.创建viewHolder对象，保存view内部的控件对象，类似于缓存
            viewHolder = new ViewHolder();
            // 3.findViewById
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.tv_yaoqing = (TextView) convertView.findViewById(R.id.tv_yaoqing);
            // 5.viewHolder绑定到convertView
            convertView.setTag(viewHolder);
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.load_picture)
                .showImageOnFail(R.mipmap.load_picture)
                .build();
        // The button's selected state and its text ("取消" for cancel, "邀请" for invite) are set from
        // the entry's flag on every bind; otherwise a recycled row would keep the state of the
        // contact it showed before.
        if (alllist.get(position).isSelected) {
            viewHolder.tv_yaoqing.setSelected(true);
            viewHolder.tv_yaoqing.setText("取消");
        } else {
            viewHolder.tv_yaoqing.setSelected(false);
            viewHolder.tv_yaoqing.setText("邀请");
        }

        // The contact's name from the phone book is shown as the row name.
        viewHolder.nickname.setText(alllist.get(position).phoneName);//联系名字

        // The anonymous listener can only capture a final local, so the holder is copied here; it
        // points at the same views as viewHolder.
        final ViewHolder holder = viewHolder;
        // A fresh listener replaces the old one on every bind, so a recycled button always acts on
        // the position it now shows.
        viewHolder.tv_yaoqing.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         // Tapping an invited contact undoes the invite in
                                                         // all three places: the flag, the button's look, and
                                                         // the phone number's key in the map.
                                                         if (alllist.get(position).isSelected) {
                                                             alllist.get(position).isSelected = false;
                                                             holder.tv_yaoqing.setSelected(false);
                                                             holder.tv_yaoqing.setText("邀请");
                                                             ChooseRequestNumber.chooseMap.remove(alllist.get(position).phoneNum);
                                                         } else {

                                                             // The cap check runs only when the map exists and
                                                             // counts every number stored in it, not just the
                                                             // ones from this list.
                                                             if (ChooseRequestNumber.chooseMap != null) {

                                                                 /*已选满5位时不再添加*/
                                                                 if (ChooseRequestNumber.chooseMap.size() > 4) {
                                                                     Toast.makeText(context, "最多只能选择5位好友", Toast.LENGTH_SHORT).show();
                                                                 } else {
                                                                     alllist.get(position).isSelected = true;
                                                                     holder.tv_yaoqing.setSelected(true);
                                                                     holder.tv_yaoqing.setText("取消");
                                                                     // The phone number is both key and value, so two
                                                                     // rows with the same number share a single map entry
                                                                     // and count once toward the limit.
                                                                     ChooseRequestNumber.chooseMap.put(alllist.get(position).phoneNum, alllist.get(position).phoneNum);
                                                                 }
                                                             } else {
                                                                 alllist.get(position).isSelected = true;
                                                                 holder.tv_yaoqing.setSelected(true);
                                                                 holder.tv_yaoqing.setText("取消");
                                                                 ChooseRequestNumber.chooseMap.put(alllist.get(position).phoneNum, alllist.get(position).phoneNum);
                                                             }

                                                         }
                                                     }
                                                 }
        );
        return convertView;
    }

    /**
     * Holds the two child views of one row so binding needs no further lookups.
     */
    public static class ViewHolder {
        private TextView nickname;//联系名字
        private TextView tv_yaoqing;//邀请按钮
    }
}
