/*
 * Shows matched contacts as rows with a portrait, a nickname, a signature, a shortened phone-book
 * name and an invite toggle. Tapping the portrait opens PersonActivity for that user. Tapping the
 * toggle updates the entry's isSelected flag, the button's look and the static
 * ChooseRequestNumber.chooseMap, keyed by phone number. Any other adapter that writes the same map
 * shares its limit of five numbers. The constructor clears all flags first, so every row starts as
 * not invited.
 */
package com.evterel.fragment.me.data.badge.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.me.data.badge.activity.ChooseRequestNumber;
import com.evterel.fragment.me.data.badge.bean.RequestFriendEntity;

import java.util.ArrayList;

/**
 * @类说明:通讯录小圈子的适配器
 */

public class RequestFriendTopAdapter extends BaseAdapter {
    private Context context;//程序上下文
    private String serverError = "服务器异常";
    private String serverOver = "网络异常";
    private ArrayList<RequestFriendEntity.Data> alllist = new ArrayList<>();//显示数据缓存

    /*构造器*/
    public RequestFriendTopAdapter(Context context, ArrayList<RequestFriendEntity.Data> alllist) {
        this.context = context;
        // The caller's list object itself is kept, so the flag changes made here and in the click
        // handler are visible to whoever owns the list.
        this.alllist = alllist;
        //全部组件初始化 为 未选中
        for (int i = 0; i < alllist.size(); i++) {
            // Resetting the flags leaves chooseMap untouched, so numbers already in it stay
            // counted toward the cap.
            alllist.get(i).isSelected = false;
        }
    }

    @Override
    public int getCount() {
        // An empty list gives a count of zero and no rows.
        return alllist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts when entries before it change.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder stored in its tag, so the layout is inflated only for
        // brand-new rows.
        if (convertView != null) {
            // 4.取得viewHolder对象，不用重新加载布局
            viewHolder = (ViewHolder) convertView.getTag();
        } else {

            // 1.加载布局对象
            convertView = View.inflate(context, R.layout.item_requestfriend_top, null);
            // 2.创建viewHolder对象，保存view内部的控件对象，类似于缓存
            viewHolder = new ViewHolder();
            // 3.findViewById
            viewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_headpictures);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.phonename = (TextView) convertView.findViewById(R.id.tv_phonename);
            viewHolder.signature = (TextView) convertView.findViewById(R.id.tv_signature);
            viewHolder.tvselect = (TextView) convertView.findViewById(R.id.tv_care);
            // 5.viewHolder绑定到convertView
            convertView.setTag(viewHolder);
        }

        // Loaded portraits are cached in memory and on disk and decoded as RGB_565, which takes 2
        // bytes per pixel instead of the 4 of ARGB_8888. The same placeholder image is shown while
        // loading and when loading fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.load_picture)
                .showImageOnFail(R.mipmap.load_picture)
                .build();
        // The button is redrawn from the flag on every bind, as "取消邀请" (cancel invite) when
        // selected and "邀请推荐" (invite) when not, so a recycled row never keeps another contact's
        // state.
        if (alllist.get(position).isSelected) {
            viewHolder.tvselect.setSelected(true);
            viewHolder.tvselect.setText("取消邀请");
        } else {
            viewHolder.tvselect.setSelected(false);
            viewHolder.tvselect.setText("邀请推荐");
        }

        // The load runs asynchronously into the recycled ImageView. ImageLoader must already have
        // been set up with init before this call, because this adapter never initialises it.
        ImageLoader.getInstance().displayImage(alllist.get(position).portrait, viewHolder.pic, options);

        /*点击头像进入个人主页*/
        viewHolder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转
                Intent intent = new Intent(context, PersonActivity.class);
                // The user's id is passed to the new screen under the extra key "id".
                String tempMsg = alllist.get(position).userId;
                intent.putExtra("id", tempMsg);
                context.startActivity(intent);
            }
        });
        viewHolder.nickname.setText(alllist.get(position).nickName);//联系名字
        viewHolder.signature.setText(alllist.get(position).signature);//个性签名
        // Phone-book names longer than three characters are cut to their first three characters
        // plus "..."; for example "ABCDE" shows as "ABC...", while a name of exactly three
        // characters is shown unchanged.
        if (alllist.get(position).phoneName.length() > 3) {
            String sss = alllist.get(position).phoneName.substring(0, 3);
            viewHolder.phonename.setText(sss + "...");//姓名
        } else {
            viewHolder.phonename.setText(alllist.get(position).phoneName);
        }

        // The anonymous listener can only capture a final local, so the holder is copied here; it
        // refers to the same views as viewHolder.
        final ViewHolder holder = viewHolder;
        viewHolder.tvselect.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // Tapping an invited contact clears the flag,
                                                       // restores the "邀请推荐" look and removes the phone
                                                       // number's key from the shared map.
                                                       if (alllist.get(position).isSelected) {
                                                           alllist.get(position).isSelected = false;
                                                           holder.tvselect.setSelected(false);
                                                           holder.tvselect.setText("邀请推荐");
                                                           ChooseRequestNumber.chooseMap.remove(alllist.get(position).phoneNum);
                                                       } else {

                                                           // The cap counts every number in the shared map,
                                                           // including any added from other lists.
                                                           if (ChooseRequestNumber.chooseMap != null) {

                                                               /*已选满5位时不再添加*/
                                                               if (ChooseRequestNumber.chooseMap.size() > 4) {
                                                                   Toast.makeText(context, "最多只能选择5位好友", Toast.LENGTH_SHORT).show();
                                                               } else {
                                                                   alllist.get(position).isSelected = true;
                                                                   holder.tvselect.setSelected(true);
                                                                   holder.tvselect.setText("取消邀请");
                                                                   // The phone number is both key and value, so
                                                                   // duplicate numbers take up one entry and count
                                                                   // once.
                                                                   ChooseRequestNumber.chooseMap.put(alllist.get(position).phoneNum, alllist.get(position).phoneNum);
                                                               }
                                                           } else {
                                                               alllist.get(position).isSelected = true;
                                                               holder.tvselect.setSelected(true);
                                                               holder.tvselect.setText("取消邀请");
                                                               ChooseRequestNumber.chooseMap.put(alllist.get(position).phoneNum, alllist.get(position).phoneNum);
                                                           }

                                                       }
                                                   }
                                               }
        );
        return convertView;
    }

    /**
     * Keeps the five child views of one row so binding needs no further lookups.
     */
    public static class ViewHolder {
        private ImageView pic;//头像
        private TextView nickname;//联系名字
        private TextView phonename;//姓名
        private TextView signature;//个性签名
        private TextView tvselect; //是否选到
    }
}
