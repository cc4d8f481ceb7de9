/*
 * Binds a list of collected album records to list rows, each showing a cover image, the author's
 * portrait, the collection date, the title, the author's nickname and focus and browse counts. The
 * list is held by reference, so the owning fragment can append later pages to it and call
 * notifyDataSetChanged to show them. Rows are recycled through a ViewHolder kept in the view's
 * tag, so child lookups run only when a row is first inflated.
 */
package com.evterel.fragment.me.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.homepage.utils.DateUtil;
import com.evterel.utils.ImageLoaderUtils;

import java.util.List;

public class MeCollectAlbumAdapter extends BaseAdapter {


    private Context context;
    /**
     * Held by reference, not copied; getCount treats null as empty, but getItem and getView assume
     * a non-null list.
     */
    private List<MeCollectAlbumBean.DataBean> huaCeData;
    private DisplayImageOptions displayImageOptions;
    private DisplayImageOptions displayImageOptions2;
    private DisplayImageOptions displayImageOptions3;

    public MeCollectAlbumAdapter(Context context, List<MeCollectAlbumBean.DataBean> huaCeData) {
        this.context = context;
        this.huaCeData = huaCeData;

        // Runs for every new adapter, before any row asks ImageLoader to display an image.
        ImageLoaderUtils.initBigImageLoader(context);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        displayImageOptions2 = ImageLoaderUtils.getDisplayOptions2();
        displayImageOptions3 = ImageLoaderUtils.getDisplayOptions3();
    }


    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view draws nothing before data arrives.
        return huaCeData == null ? 0 : huaCeData.size();
    }

    @Override
    public Object getItem(int position) {
        return huaCeData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids stay stable only while rows are appended, not
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeCollectAlbumAdapter.ViewHolder viewHolder;
        // A recycled row already carries the holder set as its tag below, so no findViewById calls
        // are needed.
        if (convertView != null){
            viewHolder = (MeCollectAlbumAdapter.ViewHolder) convertView.getTag();
        }else {
            convertView = View.inflate(context, R.layout.item_me_collect_album_list , null);
            viewHolder = new MeCollectAlbumAdapter.ViewHolder();

            viewHolder.iv_me_collect_album = (ImageView) convertView.findViewById(R.id.iv_me_collect_album);
            viewHolder.iv_me_album_touxiang = (ImageView) convertView.findViewById(R.id.iv_me_album_touxiang);
            viewHolder.tv_me_album_time = (TextView) convertView.findViewById(R.id.tv_me_album_time);
            viewHolder.tv_me_album_title = (TextView) convertView.findViewById(R.id.tv_me_album_title);
            viewHolder.tv_me_album_author = (TextView) convertView.findViewById(R.id.tv_me_album_author);
            viewHolder.tv_me_album_liulan = (TextView) convertView.findViewById(R.id.tv_me_album_liulan);
            viewHolder.tv_me_album_guanzhu = (TextView) convertView.findViewById(R.id.tv_me_album_guanzhu);

            // The tag is what lets a later call reuse these lookups.
            convertView.setTag(viewHolder);
        }

        // getCollectionTime must be non-null; its epoch milliseconds are formatted by
        // DateUtil.getDay.
        viewHolder.tv_me_album_time.setText(DateUtil.getDay(huaCeData.get(position).getCollectionTime().getTime()));
        viewHolder.tv_me_album_title.setText(huaCeData.get(position).getTitle());
        viewHolder.tv_me_album_author.setText(huaCeData.get(position).getNickName());
        // Each count follows a fixed label and a space; for example, a focus count of 12 reads 关注量
        // 12.
        viewHolder.tv_me_album_guanzhu.setText("关注量 "+huaCeData.get(position).getFocusCount());
        viewHolder.tv_me_album_liulan.setText("浏览量 "+huaCeData.get(position).getBrowseCount());

        // Covers use the first option set and portraits the second; a reused row is given the new
        // URLs on every call.
        ImageLoader.getInstance().displayImage(huaCeData.get(position).getCoverPath(),viewHolder.iv_me_collect_album,displayImageOptions);
        ImageLoader.getInstance().displayImage(huaCeData.get(position).getPortrait(),viewHolder.iv_me_album_touxiang,displayImageOptions2);


        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class ViewHolder {
        private ImageView iv_me_collect_album;
        private ImageView iv_me_album_touxiang;
        private TextView tv_me_album_time;
        private TextView tv_me_album_title;
        private TextView tv_me_album_author;
        private TextView tv_me_album_liulan;
        private TextView tv_me_album_guanzhu;
    }
}
