/*
 * Binds collected artworks to grid cells, each showing a thumbnail, the author's portrait, the
 * work's title and the author's nickname. The list is shared by reference with the fragment, which
 * appends later pages to it and calls notifyDataSetChanged. Cells are recycled through a
 * ViewHolder kept in the view's tag, so child lookups happen only on first inflation.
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
import com.evterel.utils.ImageLoaderUtils;

import java.util.List;

public class MeCollectOpusAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so rows appended by the owner appear after notifyDataSetChanged.
     */
    private List<MeCollectOpusBean.DataBean> huaCeData;
    private DisplayImageOptions displayImageOptions;
    private DisplayImageOptions displayImageOptions2;

    public MeCollectOpusAdapter(Context context, List<MeCollectOpusBean.DataBean> huaCeData) {
        this.context = context;
        this.huaCeData = huaCeData;

        // Runs for every new adapter, before any cell requests an image; the thumbnail uses the
        // first option set and the portrait the second.
        ImageLoaderUtils.initBigImageLoader(context);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        displayImageOptions2 = ImageLoaderUtils.getDisplayOptions2();
    }


    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still assume a non-null list.
        return huaCeData == null ? 0 : huaCeData.size();
    }

    @Override
    public Object getItem(int position) {
        return huaCeData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeCollectOpusAdapter.ViewHolder viewHolder;
        // A reused cell brings back the holder stored in its tag when it was created.
        if (convertView != null) {
            viewHolder = (MeCollectOpusAdapter.ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_me_collect_opus_grid, null);
            viewHolder = new MeCollectOpusAdapter.ViewHolder();
            viewHolder.iv_me_collect_opus_datu = (ImageView) convertView.findViewById(R.id.iv_me_collect_opus_datu);
            viewHolder.iv_me_collect_touxiang = (ImageView) convertView.findViewById(R.id.iv_me_collect_touxiang);
            viewHolder.tv_me_collcet_biaoti = (TextView) convertView.findViewById(R.id.tv_me_collcet_biaoti);
            viewHolder.iv_me_collect_zuozhe = (TextView) convertView.findViewById(R.id.iv_me_collect_zuozhe);
            convertView.setTag(viewHolder);
        }
        viewHolder.tv_me_collcet_biaoti.setText(huaCeData.get(position).getWorksName());
        viewHolder.iv_me_collect_zuozhe.setText(huaCeData.get(position).getNickName());
        //展示图片
        huaCeData.get(position).getMainExhiPic();
        // Loads a thumbnail only when a main picture path exists.
        if (huaCeData.get(position).getMainExhiPic() != null) {
            // replace swaps every orgImg in the path for samAbbrImg; for example, .../orgImg/a.jpg
            // becomes .../samAbbrImg/a.jpg.
            ImageLoader.getInstance().displayImage(huaCeData.get(position).getMainExhiPic().replace("orgImg", "samAbbrImg"), viewHolder.iv_me_collect_opus_datu, displayImageOptions);
        }
        ImageLoader.getInstance().displayImage(huaCeData.get(position).getPortrait(), viewHolder.iv_me_collect_touxiang, displayImageOptions2);

        return convertView;
    }


    /**
     * Static, so holders keep no reference to the adapter; the author field is a TextView despite
     * its iv prefix.
     */
    public static class ViewHolder {
        private ImageView iv_me_collect_opus_datu;//大图
        private TextView tv_me_collcet_biaoti;//标题
        private ImageView iv_me_collect_touxiang;//头像
        private TextView iv_me_collect_zuozhe;//作者
    }
}
