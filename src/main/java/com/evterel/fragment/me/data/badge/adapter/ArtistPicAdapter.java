/*
 * Binds a list of ArtistPicBean entries to rows that show a name, a service text, a title and a
 * certificate image fetched by Universal Image Loader from the entry's picture path. Rows are
 * recycled through a ViewHolder kept in each row view's tag, so each lookup of a child view
 * happens once per inflated row.
 */
package com.evterel.fragment.me.data.badge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.utils.ImageUtil;
import com.evterel.fragment.me.data.badge.bean.ArtistPicBean;

import java.util.List;

/**
 * @类说明:艺人图片展示的适配器
 */

public class ArtistPicAdapter extends BaseAdapter{
    //布局装载器对象
    private LayoutInflater layoutInflater;
    //程序上下文
    private Context context;
    //显示数据缓存
    private List<ArtistPicBean> allStr;
    /*构造器*/
    public ArtistPicAdapter(Context context, List<ArtistPicBean> allStr) {
        // The inflater is fetched once here so getView does not look it up for every row.
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        // The caller's list object itself is kept, so later changes to it appear once the list
        // view asks the adapter again.
        this.allStr = allStr;
    }
    @Override
    public int getCount() {
        // An empty list yields zero rows, and getView is then never called.
        return allStr.size();
    }
    @Override
    public Object getItem(int position) {
        return allStr.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id changes if entries before it are added or
        // removed.
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder viewHolder;
        // A layout is inflated only when there is no recycled row to reuse, and its holder is
        // stored as the tag so the next reuse skips findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_artist_identity_pic, null);
            viewHolder = new ViewHolder();
            viewHolder.artistIdentityName = (TextView) convertView.findViewById(R.id.identity_name);   //艺人姓名
            viewHolder.artistCertificatePic = (ImageView) convertView.findViewById(R.id.certificate_pic);   //艺人证件照
            viewHolder.artistServices = (TextView) convertView.findViewById(R.id.artist_services);   //艺人服务申请
            viewHolder.artistTitle = (TextView) convertView.findViewById(R.id.artist_title);  //艺人称号
            convertView.setTag(viewHolder);
        } else {
            // A recycled row always came from the branch above, so its tag is a ViewHolder for
            // this same layout.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is set again on each bind because a recycled row still shows the text and
        // image of the entry it last held.
        ArtistPicBean artistPicBean = allStr.get(position);
        viewHolder.artistIdentityName.setText(artistPicBean.getIdentityName());
        viewHolder.artistServices.setText(artistPicBean.getIdentityServices());
        viewHolder.artistTitle.setText(artistPicBean.getIdentityTitle());
        /*ImageLoader初始化*/
        ImageLoader.getInstance().init(ImageUtil.getImageConfig(context));
        /*加载证件照*/
        ImageLoader.getInstance().displayImage(artistPicBean.getIdentityPicPath(), viewHolder.artistCertificatePic);
        return convertView;
    }

    /**
     * The holder is static, so it keeps no reference to the adapter and only holds the four child
     * views of one row.
     */
    public static class ViewHolder{
        private TextView artistIdentityName; //艺人姓名
        private ImageView artistCertificatePic; //艺人证件照片
        private TextView artistServices;  //艺人服务申请
        private TextView artistTitle; //艺人的 称号
    }
}
