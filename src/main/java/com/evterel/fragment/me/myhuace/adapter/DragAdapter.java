/*
 * Backs a draggable grid of album photos: it shows each photo with its sort number and a cover
 * label, moves items after a drag through reOrder, and deletes a photo on the server once the user
 * confirms in a dialog. The photo list is a static field, so every instance and any other class
 * reading DragAdapter.datas see the same items. The cover is the first id in
 * ChoosePic.choosepicture. getView derives each item's isSelected flag from that id, and a
 * successful delete updates it. A delete answered with noLogin logs in again with the stored phone
 * and password and then repeats the last confirmed delete.
 */
package com.evterel.fragment.me.myhuace.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.tyjcustom.R;
import com.evterel.fragment.me.myhuace.activity.EditPicturesActivity;
import com.evterel.fragment.me.myhuace.dragview.ChoosePic;
import com.evterel.fragment.me.myhuace.dragview.DragAdapterInterface;
import com.evterel.fragment.me.myhuace.entity.OneXiangCeEntity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DragAdapter extends BaseAdapter implements DragAdapterInterface {

    private Context context;
    private String userPhone;
    private String password;
    private String deleteid;
    private int deleteposition;
    /**
     * Toast text for a failed or empty server reply, while serverOver is shown when the request
     * itself fails in onError.
     */
    private String serverError = "服务器异常";
    private String serverOver = "网络异常";

    /**
     * Static, so the contents are shared by all instances and are replaced as a whole by setDatas.
     */
    public static ArrayList<OneXiangCeEntity.Data.picture> datas = new ArrayList<OneXiangCeEntity.Data.picture>();

    public ArrayList<String> idlist = new ArrayList<String>();

    public int start;

    public int end;

    /**
     * Reads the saved login from the "data" preferences. Either value is null when it was never
     * saved, and both are used only by reLoginDelete.
     */
    public DragAdapter(Context context) {
        //获取登录信息
        SharedPreferences sharedata = context.getSharedPreferences(
                "data", 0);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        this.context = context;
    }

    public void setDatas(ArrayList<OneXiangCeEntity.Data.picture> datas) {
        // Clears before copying so the shared list holds exactly the given items rather than the
        // old ones plus the new.
        DragAdapter.datas.clear();
        DragAdapter.datas.addAll(datas);
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when items are reordered or
        // removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Only new rows are inflated and searched for child views; recycled rows reuse the Holder
        // stored in their tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_drag_view, null);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_img);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.icon_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.sort = (TextView) convertView.findViewById(R.id.tv_sort);
            holder.container = convertView.findViewById(R.id.item_container);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //删除某一张照片
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context, R.style.load_dialog);
                View view = View.inflate(context,
                        R.layout.save_dialog, null);
                dialog.setContentView(view);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView message = (TextView) view.findViewById(R.id.message);
                title.setText("删除相片");
                message.setText("您确认要删除此相片吗?");
                TextView tv_save_cancel = (TextView) view.findViewById(R.id.tv_save_cancel);
                TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
                tv_save_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                tv_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The server takes photoIds as the string form of a JSON array, here
                        // holding a single id, for example ["p7"].
                        JSONArray photoids = new JSONArray();
                        photoids.put(datas.get(position).photoId);
                        deleteid = photoids + "";
                        // Kept in fields so that reLoginDelete can repeat this exact request after
                        // logging in again.
                        deleteposition = position;
                        if (deleteid != null) {
                            DeletePhoto(deleteid, deleteposition);
                        }
                    }
                });
                dialog.show();
            }
        });

        holder.deleteImg.setVisibility(View.GONE);

        if (datas.get(position).photoUrl != null) {
            // Loads a 200x200 center-cropped image, shows a thumbnail at 10% of that size first,
            // and skips the fade-in animation.
            Glide.with(context)
                    .load(datas.get(position).photoUrl)
                    .override(200, 200)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .into(holder.iconImg);
        }

        // The sort label is written only for non-zero values.
        if (datas.get(position).sort != 0) {
            holder.sort.setText(datas.get(position).sort + "");
        }

        holder.container.setBackgroundColor(Color.WHITE);
        // When a cover is chosen, only the item whose photoId equals the first chosen id is marked
        // selected. When none is chosen, each item keeps its existing flag.
        if (ChoosePic.choosepicture.size() > 0) {
            if (ChoosePic.choosepicture.get(0).equals(datas.get(position).photoId)) {
                datas.get(position).isSelected = true;
            } else {
                datas.get(position).isSelected = false;
            }
        }
        //显示封面
        if (datas.get(position).isSelected) {
            holder.nameTv.setVisibility(View.VISIBLE);
            holder.nameTv.setText("封面 ");
        } else {
            holder.nameTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Moves the item at start to index end, counted after the removal. For example, [A,B,C] with
     * start 0 and end 2 gives [B,C,A]. The call is ignored when end is at or past the size; start
     * is not checked.
     */
    public void reOrder(int start, int end) {
        if (end < datas.size()) {
            Object obj = datas.remove(start);
            datas.add(end, (OneXiangCeEntity.Data.picture) obj);
            notifyDataSetChanged();
        }
    }


    /**
     * 删除某一张相片
     *
     * @param picid
     */
    private void DeletePhoto(final String picid, final int deletepositions) {
        // Posts the ids together with the album id held by EditPicturesActivity. The item is
        // removed by index, so deletepositions must still point at the same photo when the reply
        // arrives.
        OkHttpUtils
                .post()
                .url(URLTOServer.DeleteXCPIC)
                .addParams("photoIds", picid)
                .addParams("albumId", EditPicturesActivity.albumId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(context, serverOver, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                // The state field selects the outcome: success, error, noLogin
                                // (log in again, then retry) or illegal (bad parameters). Any
                                // other state shows nothing, and malformed JSON is only printed.
                                String flag = jo.getString("state");
                                if ("success".equals(flag)) {
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                    //如果删除的照片是封面
                                    if(ChoosePic.choosepicture != null && ChoosePic.choosepicture.size() > 0){
                                    // This comparison runs before the removal, while the index
                                    // still refers to the photo being deleted.
                                    if (ChoosePic.choosepicture.get(0).equals(datas.get(deletepositions).photoId)) {
                                        ChoosePic.choosepicture.clear();
                                    }}
                                    datas.remove(deletepositions);
                                    //如果删除之后照片还有的话，那默认选中第一张照片作为封面
                                    if (datas != null && datas.size() > 0) {
                                        // Appends the id of the first remaining photo. When the
                                        // cover was just cleared, this makes that photo the new
                                        // cover.
                                        ChoosePic.choosepicture.add(datas.get(0).photoId);
                                    }
                                    notifyDataSetChanged();
                                } else if ("error".equals(flag)) {
                                    Toast.makeText(context, serverError, Toast.LENGTH_SHORT).show();
                                } else if ("noLogin".equals(flag)) {
                                    //需要重新登陆
                                    reLoginDelete();
                                } else if ("illegal".equals(flag)) {
                                    Toast.makeText(context, "参数异常", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, serverError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 带着用登录信息重新去删除
     */
    protected void reLoginDelete() {
        // Logs in with the saved phone and password. On success it repeats the delete using
        // deleteid and deleteposition, so the retry targets the last confirmed photo. Errors and
        // non-success states are ignored.
        OkHttpUtils
                .post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                String flag = jo.getString("state");
                                if (flag.equals("success")) {
                                    DeletePhoto(deleteid, deleteposition);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Caches the child views of one row so that binding a recycled row avoids repeated
     * findViewById calls.
     */
    class Holder {
        public ImageView deleteImg;
        public ImageView delete;
        public ImageView iconImg;
        public TextView nameTv;
        public View container;
        public TextView sort;
    }
}
