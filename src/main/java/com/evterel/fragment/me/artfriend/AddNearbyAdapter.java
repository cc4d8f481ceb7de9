/*
 * Shows a list of nearby users as rows with portrait, nick name, signature and distance. The
 * constructor sets up the shared ImageLoader and keeps its display options. getView reuses rows
 * through a ViewHolder kept in the view tag, fills the three TextViews and asks the loader to
 * fetch the portrait into the row's ImageView.
 */
package com.evterel.fragment.me.artfriend;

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

public class AddNearbyAdapter extends BaseAdapter {

    private Context context;
    private List<AddNearbyBean.DataBean> news3;
    private DisplayImageOptions displayImageOptions;

    public AddNearbyAdapter(Context context, List<AddNearbyBean.DataBean> news3) {
        this.context = context;
        this.news3 = news3;
        // The loader is set up before the options are read and before any getView call, so
        // displayImage always finds a configured ImageLoader singleton.
        ImageLoaderUtils.initBigImageLoader(context);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return news3 == null ? 0 : news3.size();
    }

    @Override
    public Object getItem(int i) {
        return news3.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.item_art_add_friend_nearby, null);
            holder = new ViewHolder();
            holder.iv_nearby_pr = (ImageView) view.findViewById(R.id.iv_nearby_pr);
            holder.tv_nearby_name = (TextView) view.findViewById(R.id.tv_nearby_name);
            holder.tv_nearby_profile = (TextView) view.findViewById(R.id.tv_nearby_profile);
            holder.tv_nearby_diatance = (TextView) view.findViewById(R.id.tv_nearby_diatance);
            view.setTag(holder);
        }
            holder.tv_nearby_name.setText(news3.get(i).getNickName());
            holder.tv_nearby_profile.setText(news3.get(i).getSignature());
            // Appends the unit to whatever getDistance returns, so a distance of 3.5 shows as
            // "3.5km".
            holder.tv_nearby_diatance.setText(news3.get(i).getDistance() + "km");
            // Universal Image Loader fetches the portrait URL asynchronously. It ties the request
            // to the ImageView, so a reused row that gets a new URL shows the newer image.
            ImageLoader.getInstance().displayImage(news3.get(i).getPortrait(), holder.iv_nearby_pr,displayImageOptions);


        return view;
    }

    /**
     * It is static, so each holder carries no reference to the adapter.
     */
    public static class ViewHolder {
        private ImageView iv_nearby_pr;
        private TextView tv_nearby_name;
        private TextView tv_nearby_profile;
        private TextView tv_nearby_diatance;
    }
}
