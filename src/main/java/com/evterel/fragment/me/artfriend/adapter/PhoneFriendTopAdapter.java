/*
 * Backs a list of contacts who already have accounts. Each row shows an avatar loaded through
 * ImageLoader, the nickname, the signature, a shortened phone-contact name and a follow button.
 * Tapping the avatar opens PersonActivity for that user. Tapping the follow button posts the
 * userId to the server. A "sucFoc" reply sets the row's isSelected flag, and getView reads that
 * flag to keep the button hidden. Flags are written on the caller's list objects, and the
 * constructor clears them first.
 */
package com.evterel.fragment.me.artfriend.adapter;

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
import com.evterel.fragment.me.artfriend.entity.PhoneFriendShowEntity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneFriendTopAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PhoneFriendShowEntity.Data> alllist=new ArrayList<PhoneFriendShowEntity.Data>();
    private String serverError="服务器异常";
    private String serverOver="网络异常";

    /**
     * Resets isSelected on each entry, so every follow button starts visible regardless of earlier
     * state.
     */
    public PhoneFriendTopAdapter(Context context,ArrayList<PhoneFriendShowEntity.Data> alllist) {
        this.context = context;
        this.alllist=alllist;
        for(int i=0;i<alllist.size();i++){
            alllist.get(i).isSelected=false;
        }
    }

    @Override
    public int getCount() {
        return alllist.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.item_phonefriend_top, null);
            holder = new ViewHolder();

            holder.pic = (ImageView) view.findViewById(R.id.iv_headpictures);
            holder.nickname = (TextView) view.findViewById(R.id.tv_name);
            holder.phonename = (TextView) view.findViewById(R.id.tv_phonename);
            holder.signature = (TextView) view.findViewById(R.id.tv_signature);
            holder.tvselect= (TextView) view.findViewById(R.id.tv_care);
            view.setTag(holder);
        }

        // Images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4.
        // The same placeholder is shown while loading and when loading fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.load_picture)
                .showImageOnFail(R.mipmap.load_picture)
                .build();

        // Both branches are needed because a recycled row may carry another row's hidden button.
        if(alllist.get(position).isSelected){
            holder.tvselect.setVisibility(View.GONE);
        }else{
            holder.tvselect.setVisibility(View.VISIBLE);
        }


        // The portrait URL loads asynchronously into this row's ImageView.
        ImageLoader.getInstance().displayImage(alllist.get(position).portrait, holder.pic,options);

        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PersonActivity receives the user's userId under the extra key "id".
                Intent intent=new Intent(context, PersonActivity.class);
                String userId=alllist.get(position).userId;
                intent.putExtra("id",userId);
                context.startActivity(intent);
            }
        });

        holder.nickname.setText(alllist.get(position).nickName);
        holder.signature.setText(alllist.get(position).signature);

        // Names longer than three characters keep three and get "...": "Jonathan" (8) shows
        // "Jon...", while "Tom" (3) shows unchanged. phoneName must be non-null here.
        if(alllist.get(position).phoneName.length()>3){
            holder.phonename.setText(alllist.get(position).phoneName.substring(0,3)+"...");
        }else{
            holder.phonename.setText(alllist.get(position).phoneName);
        }

        holder.tvselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps on users already followed, so no second request is sent.
                if(alllist.get(position).isSelected==false){
                    getDataFromServer(holder.tvselect,alllist.get(position).userId,position);
                }
            }
        });

        return view;
    }


    public static class ViewHolder {
        private ImageView pic;
        private TextView nickname;
        private TextView phonename;
        private TextView signature;
        private TextView tvselect;
    }

    /**
     * Posts userId to URLTOServer.AttentionAuthor. The reply decides whether the row at position
     * is marked followed.
     */
    private void getDataFromServer(final TextView tv, String userId, final int position) {
        OkHttpUtils.post().url(URLTOServer.AttentionAuthor)
                .addParams("userId",userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(context,serverOver,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s) {
                        if(s!=null){
                            try {
                                JSONObject jsonObject=new JSONObject(s);
                                String state=jsonObject.getString("state");
                                // Only "sucFoc" marks the row followed. The flag keeps the button
                                // hidden on redraws, and tv is hidden immediately.
                                if("sucFoc".equals(state)){
                                    alllist.get(position).isSelected=true;
                                    tv.setVisibility(View.GONE);
                                    Toast.makeText(context,"关注成功",Toast.LENGTH_SHORT).show();
                                }else if("sucFocCancle".equals(state)){
                                }else if("error".equals(state)){

                                    // On "error" the flag stays false, so the button remains and
                                    // the user can tap again.
                                    Toast.makeText(context,serverError,Toast.LENGTH_SHORT).show();
                                }else if("noLogin".equals(state)){
                                }

                            } catch (JSONException e) {
                                // A malformed reply or a missing "state" key is only logged, and
                                // no toast appears.
                                e.printStackTrace();
                            }
                        }else{
                            // A null body is shown as the same server-error message as a reply
                            // whose state is "error".
                            Toast.makeText(context,serverError,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
