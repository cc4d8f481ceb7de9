/*
 * Adapter that shows JSONEntity tags as text views that can be toggled on and off. The chosen tags
 * are kept in the static map StoreGoodsShow.map, keyed by the tag's text, and at most five can be
 * chosen. Each bind reads the selected state from that map, so recycled rows always match the
 * current selection.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class HobbyAdapter extends BaseAdapter
{
    private List<JSONEntity> list;
    private Activity mActivity = null;
    private int selected;
    private int selectedCount = 0;
    public HobbyAdapter(List<JSONEntity> list,Activity activity)
    {
        this.list = list;
        this.mActivity = activity;
        // Sets up the shared ImageLoader singleton with its default configuration, using this
        // activity.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(mActivity);
        ImageLoader.getInstance().init(configuration);
    }

    public void setSelected(int position)
    {
        selected = position;
        notifyDataSetChanged();
    }
    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // The holder is attached as the view's tag, so a reused row skips inflating and
        // findViewById.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.upload_hobby_item1, null);// 加载布局
            holder.tv_dahao = convertView.findViewById(R.id.tv_dahao);
            convertView.setTag(holder);// 写到tag上
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONEntity bean = list.get(position);
        holder.tv_dahao.setText(bean.getHobby());
        // A recycled view may still show another tag's state, so the state is taken from the map
        // on every bind.
        if(StoreGoodsShow.map.containsKey(bean.getHobby())){
            holder.tv_dahao.setSelected(true);
        }else{
            holder.tv_dahao.setSelected(false);
        }
        // The listener is set again on every bind so that it refers to the bean at this position.
        holder.tv_dahao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (holder.tv_dahao.isSelected())
                {
                    holder.tv_dahao.setSelected(false);
                    StoreGoodsShow.map.remove(bean.getHobby());
                }
                else
                {
                    // The limit counts map entries. Tags with the same text share one key, so they
                    // count once.
                    if (StoreGoodsShow.map.size()<5){
                        holder.tv_dahao.setSelected(true);
                        StoreGoodsShow.map.put(bean.getHobby(),bean.getHobby());
                    }else {
                        Toast.makeText(mActivity,"最多只能选五个！",Toast.LENGTH_SHORT).show();
                        holder.tv_dahao.setSelected(false);
                    }
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder
    {
        public TextView tv_dahao;
    }

}
