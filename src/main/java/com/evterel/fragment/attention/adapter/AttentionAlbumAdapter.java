/*
 * Binds a list of album entries to rows that show a cover image, the author's round portrait, the
 * title, the author's nickname, the follow count and the view count. The constructor prepares the
 * image loader and its display options once. getView reuses each row's ViewHolder, stored as the
 * view tag, so child lookups happen only when a row is first inflated. Every bind rewrites all
 * four texts and both images, so a recycled row carries nothing over from its earlier item.
 */
package com.evterel.fragment.attention.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.artcircle.utils.CircleImageView;
import com.evterel.fragment.attention.bean.Attentionalbumbean;
import com.evterel.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 画册列表
 */
public class AttentionAlbumAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; getCount reports 0 when it is null, so the list view never asks for a row
     * from a null list.
     */
    private List<Attentionalbumbean.DataBean> huaCeData;
    private DisplayImageOptions displayImageOptions;
    private DisplayImageOptions displayImageOptions2;
    private DisplayImageOptions displayImageOptions3;

    /**
     * Prepares the image loader through ImageLoaderUtils and keeps three option sets from it, so
     * this is done once per adapter rather than once per row.
     */
    public AttentionAlbumAdapter(Context context, List<Attentionalbumbean.DataBean> huaCeData2) {
        super();
        this.context = context;
        this.huaCeData = huaCeData2;
        // 加载
        // DisplayImageOptions
        ImageLoaderUtils.initBigImageLoader(context);
        // 加载动态图片（作品主页面）
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        // 加载圆图
        displayImageOptions2 = ImageLoaderUtils.getDisplayOptions2();
        // 加载图片图片（作品主页面）
        displayImageOptions3 = ImageLoaderUtils.getDisplayOptions3();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return huaCeData == null ? 0 : huaCeData.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a position in 0..getCount()-1; List.get throws IndexOutOfBoundsException outside
        // that range.
        return huaCeData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow list order rather than item identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A non-null convertView was inflated below and tagged with its holder, so this cast
        // holds.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_attetion_album_list, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_zuopinfengmian = (ImageView) convertView.findViewById(R.id.iv_zuopinfengmian);
            viewHolder.iv_zuozhetouxiang = (CircleImageView) convertView.findViewById(R.id.iv_zuozhetouxiang);
            viewHolder.tv_zuopinji = (TextView) convertView.findViewById(R.id.tv_zuopinji);
            viewHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            viewHolder.tv_guanzhuliang = (TextView) convertView.findViewById(R.id.tv_guanzhuliang);
            viewHolder.tv_liulanliang = (TextView) convertView.findViewById(R.id.tv_liulanliang);
            // Storing the holder as the tag is what lets a recycled row skip the findViewById
            // calls.
            convertView.setTag(viewHolder);

        }
        //标题
        viewHolder.tv_zuopinji.setText(huaCeData.get(position).getTitle());
        //作者
        viewHolder.tv_id.setText(huaCeData.get(position).getNickName());
        //关注量
        viewHolder.tv_guanzhuliang.setText("关注量 " + huaCeData.get(position).getFocusCount());
        //浏览量
        viewHolder.tv_liulanliang.setText("浏览量 " + huaCeData.get(position).getBrowseCount());


        // Inside getView this local takes precedence over the field of the same name. Portraits
        // are cached in memory and on disk, decoded as RGB_565 (2 bytes a pixel instead of 4), and
        // show the default user icon while loading or after a failed load.
        DisplayImageOptions displayImageOptions2 = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.icon_uesr_big)
                .showImageOnFail(R.mipmap.icon_uesr_big)
                .build();
        //封面图片
        ImageLoader.getInstance().displayImage(huaCeData.get(position).getCoverPath(), viewHolder.iv_zuopinfengmian, displayImageOptions);
        //头像图片
        ImageLoader.getInstance().displayImage(huaCeData.get(position).getPortrait(), viewHolder.iv_zuozhetouxiang, displayImageOptions2);

        return convertView;
    }

    /**
     * Holds the child views of one inflated row, so a rebind needs no lookups.
     */
    public static class ViewHolder {
        private ImageView iv_zuopinfengmian;
        private CircleImageView iv_zuozhetouxiang;
        private TextView tv_zuopinji;
        private TextView tv_id;
        private TextView tv_guanzhuliang;
        private TextView tv_liulanliang;
    }

}
