/*
 * Feeds a grid of liker avatars for a post, showing at most the first six likers. Each cell is a
 * freshly inflated circular image, loaded by the shared ImageLoader with a placeholder for loading
 * and failure.
 */
package com.evterel.fragment.artcircle.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.artcircle.bean.ArtCircleDetailIconBean;
import com.evterel.fragment.artcircle.utils.CircleImageView;

import java.util.ArrayList;

public class TouXiangGridView extends BaseAdapter {

    private final ArrayList<ArtCircleDetailIconBean.Data.Liker> mLiker;
    private final Activity mActivity;
    private final int mBlogId;
    private View view;
    private CircleImageView iv_detail_Icon;

    public TouXiangGridView(Activity activity, int blogId, ArrayList<ArtCircleDetailIconBean.Data.Liker> liker) {
        mActivity = activity;
        mBlogId = blogId;
        mLiker = liker;
    }

    @Override
    public Object getItem(int position) {
        return mLiker.get(position);
    }

    @Override
    public int getCount() {
        // Caps the grid at six cells: 10 likers give 6 cells, 3 likers give 3.
        return mLiker.size() < 6 ? mLiker.size() : 6;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // convertView is ignored, so every call inflates a new cell view.
        View view1 = View.inflate(mActivity, R.layout.art_detail_icon, null);
        iv_detail_Icon = (CircleImageView) view1.findViewById(R.id.iv_detail_Icon);
        // The same drawable stands in both while loading and when loading fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.load_new_tyj) // 加载图片时会显示这张图片
                .showImageOnFail(R.drawable.load_new_tyj) // 加载图片出现问题，会显示这张图片
                .build();
        // Collects every liker's portrait URL in order, then uses only the one at position. Since
        // position is below getCount, which never exceeds size, the lookup stays in range.
        ArrayList<String> urllist = new ArrayList<>();
        int size = mLiker.size();
        for (int i = 0; i < size; i++) {
            String portrait = mLiker.get(i).portrait;
            urllist.add(i, portrait);
        }
        ImageLoader.getInstance().displayImage(urllist.get(position), iv_detail_Icon, options);
        return view1;
    }


}
