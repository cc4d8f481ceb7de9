/*
 * Backs a list of phone contacts, each row showing the contact's name and an invite button.
 * Tapping the button posts that contact's number to the server. A "success" reply sets the row's
 * isSelected flag, and getView reads that flag on every redraw to keep the button hidden. The
 * adapter keeps the list reference it is given, so the flags it writes land on the caller's
 * objects.
 */
package com.evterel.fragment.me.artfriend.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.fragment.me.artfriend.entity.PhoneFriendShowEntity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneFriendFootAdapter extends BaseAdapter {
    private Context context;
    /**
     * This initial list is always replaced in the constructor, so the instance list is never used.
     */
    private ArrayList<PhoneFriendShowEntity.Data> alllist=new ArrayList<PhoneFriendShowEntity.Data>();
    /**
     * Shown when the response body is null; serverOver is shown when the request itself fails.
     */
    private String serverError="服务器异常";
    private String serverOver="网络异常";

    /**
     * Clears isSelected on every entry, so each row starts with its invite button showing, even if
     * these objects were flagged earlier.
     */
    public PhoneFriendFootAdapter(Context context,ArrayList<PhoneFriendShowEntity.Data> alllist) {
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
        // The id is just the row position; no stable id exists per contact.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, set when the row was first
        // inflated, so no findViewById lookups repeat.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.item_me_phonefriend_foot, null);
            holder = new ViewHolder();

            holder.nickname = (TextView) view.findViewById(R.id.tv_nickname);
            holder.tv_yaoqing = (TextView) view.findViewById(R.id.tv_yaoqing);
            view.setTag(holder);
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.load_picture)
                .showImageOnFail(R.mipmap.load_picture)
                .build();

        // Visibility is set both ways because a recycled row may still show the previous row's
        // button state.
        if(alllist.get(position).isSelected){
            holder.tv_yaoqing.setVisibility(View.GONE);
        }else{
            holder.tv_yaoqing.setVisibility(View.VISIBLE);
        }

        holder.nickname.setText(alllist.get(position).phoneName);

        // A new listener is attached on each bind, so the position it captures is the row now
        // shown.
        holder.tv_yaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips rows already invited, so a second tap sends no duplicate request.
                if(alllist.get(position).isSelected==false){
                    getDataFromServer(holder.tv_yaoqing,alllist.get(position).phoneNumber,position);
                }
            }
        });

        return view;
    }


    public static class ViewHolder {
        private TextView nickname;
        private TextView tv_yaoqing;
    }

    /**
     * Posts the phone number as invitePhone to URLTOServer.sendPhoneFriend. The reply is handled
     * by position, and tv is the button to hide or show.
     */
    private void getDataFromServer(final TextView tv, String phone, final int position) {
        OkHttpUtils.post().url(URLTOServer.sendPhoneFriend)
                .addParams("invitePhone",phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(context,serverOver,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s) {
                        // A JSON reply without a "state" key makes getString throw. The catch only
                        // logs that, so the user sees no toast.
                        if(s!=null){
                            try {
                                JSONObject jsonObject=new JSONObject(s);
                                String state=jsonObject.getString("state");
                                if("success".equals(state)){
                                    // The flag is stored in the list so later redraws keep the
                                    // button hidden, and tv is hidden at once without waiting for
                                    // a redraw.
                                    alllist.get(position).isSelected=true;
                                    tv.setVisibility(View.GONE);
                                    Toast.makeText(context,"邀请已成功发送",Toast.LENGTH_SHORT).show();
                                }else if("error".equals(state)){
                                    // An "error" reply clears the flag and shows the button again,
                                    // so the user can retry.
                                    alllist.get(position).isSelected=false;
                                    tv.setVisibility(View.VISIBLE);
                                    Toast.makeText(context,"邀请失败，请稍候再试",Toast.LENGTH_SHORT).show();
                                }else if("noLogin".equals(state)){
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(context,serverError,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
