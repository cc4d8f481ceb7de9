/*
 * Shows a buyer's orders that are waiting to be shipped as list rows, each with its shop name,
 * goods count, total price and one button. A nested grid in each row lists that order's goods
 * through GridAdapter. The constructor stores the order list in the static listAll and loads user
 * id, phone and password from the private "data" preferences. getView then reads listAll by
 * position and sets a new GridAdapter over that order's goods list whenever a row is bound. Rows
 * and grid cells are reused through holders stored as view tags.
 */
package com.evterel.fragment.shoppingmall.orders.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.shoppingmall.orders.entity.BuyerEntity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Description: 买家版块 待发货适配器
 */
public class BuyersSendOrderAdapter extends BaseAdapter{

    private Context context;

    /**
     * Because the field is static, each new instance replaces the list that every instance's
     * getCount and getView read.
     */
    public static ArrayList<BuyerEntity.Data.OneOrder> listAll;
    private String userId, userPhone, password;

    /**
     * Preference keys that are missing leave the matching credential field null.
     */
    public BuyersSendOrderAdapter(Context context, ArrayList<BuyerEntity.Data.OneOrder> listAll){
        this.context = context;
        this.listAll = listAll;
        SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = sharedata.getString("userId", null);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
    }
    public static Map<String, Boolean> chosemap = new HashMap<String, Boolean>();

    private ArrayList<BuyerEntity.Data.OneOrder> albumlist = new ArrayList<BuyerEntity.Data.OneOrder>();

    private int state = 0;
    private String serverError = "服务器异常";
    private String serverOver = "网络异常";

    @Override
    public int getCount() {
        // The row count equals the size of the shared order list, and an empty list shows no rows.
        return listAll.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives no item object; the order for a row is only reachable as listAll at that position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A reused row already has its ViewHolder in its tag. A new row is inflated from
        // item_buyerorders_sendlist, and its views are looked up once and cached in the tag.
        if(convertView!=null){
            viewHolder = (ViewHolder)convertView.getTag();
        }else{
            convertView = View.inflate(context, R.layout.item_buyerorders_sendlist, null);
            viewHolder = new ViewHolder();
            viewHolder.shopPicture = (ImageView)convertView.findViewById(R.id.shop_pic);
            viewHolder.shopName = (TextView)convertView.findViewById(R.id.shop_name);
            viewHolder.totalworksCount = (TextView)convertView.findViewById(R.id.tv_workscount);
            viewHolder.totalworksPrice = (TextView)convertView.findViewById(R.id.tv_totalprice);
            viewHolder.getorder = (TextView)convertView.findViewById(R.id.tv_getorder);
            viewHolder.gridLisview = (MyGridView)convertView.findViewById(R.id.gv_lisview);

            convertView.setTag(viewHolder);
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.load_new_tyj)
                .showImageOnFail(R.drawable.load_new_tyj)
                .build();
        // Every field below is set in both branches, so a reused row shows nothing left over from
        // an earlier order.
        if(listAll.size() > 0){
            if(listAll.get(position).shopName != null){
                viewHolder.shopName.setText(listAll.get(position).shopName);
            }else{
                viewHolder.shopName.setText("");
            }
            // If goods is null, the count and grid are cleared.
            if(listAll.get(position).goods != null){
                // The goods count goes between the two fixed text parts, so 2 goods reads 共2幅藏品.
                viewHolder.totalworksCount.setText("共" + listAll.get(position).goods.size() + "幅藏品");
                ArrayList<BuyerEntity.Data.OneOrder.Good> goods = listAll.get(position).goods;
                // A new GridAdapter on each bind ties the grid to this row's goods, even when the
                // row view itself was reused.
                viewHolder.gridLisview.setAdapter(new GridAdapter(goods));
            }else{
                viewHolder.totalworksCount.setText("");
                // An empty list stands in for null goods, because GridAdapter.getCount calls
                // size() on its list.
                viewHolder.gridLisview.setAdapter(new GridAdapter(new ArrayList<BuyerEntity.Data.OneOrder.Good>()));
            }
            // A zero total is skipped, and no price text is shown.
            if(listAll.get(position).price != 0){
                viewHolder.totalworksPrice.setText(String.valueOf(listAll.get(position).price));
            }else{
                viewHolder.totalworksPrice.setText("");
            }
            // The listener is set again on each bind, replacing the one from the row's previous
            // order, and it only shows a short toast.
            viewHolder.getorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "克里马擦，赶紧发货", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return convertView;
    }
    /**
     * Sends the id as the userId parameter to URLTOServer.AttentionAuthor. On a transport error it
     * shows the network-error text, and on a null response the server-error text; other responses
     * cause no action.
     */
    private void getDataFromServer(final ImageView imageView, String id, final int position){

        OkHttpUtils.post().url(URLTOServer.AttentionAuthor).addParams("userId",id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(context, serverOver, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {

                if(response == null){
                    Toast.makeText(context, serverError, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Keeps a row's child views so that findViewById runs only once for each inflated row.
     */
    public static class ViewHolder {
        private ImageView shopPicture;
        private TextView shopName;
        private TextView totalworksCount;
        private MyGridView gridLisview;
        private TextView totalworksPrice;
        private TextView getorder;
    }

    /**
     * Keeps one goods cell's child views in that cell's tag for reuse.
     */
    public static class Holder {
        private ImageView workPicture;
        private TextView workName;
        private TextView workprice;
        private TextView work_s_f_class;
        private TextView workwclass;
        private TextView worksize;
    }
    /**
     * A non-static inner class, so that it can use the outer context to inflate cells; it shows
     * the goods of a single order.
     */
    class GridAdapter extends BaseAdapter{
        public int topposition;
        public String id;

        public ArrayList<BuyerEntity.Data.OneOrder.Good> goodList;
        public GridAdapter(ArrayList<BuyerEntity.Data.OneOrder.Good> goodList) {
            this.goodList = goodList;

        }

        @Override
        public int getCount() {
            // The cell count follows the goods list, which the outer getView always passes as a
            // non-null list.
            return goodList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if(convertView!=null){
                holder = (Holder)convertView.getTag();
            }else{
                // Cells share the item_buyerorder_sendlist_list layout that
                // BuyersReceiveOrderAdapter also uses.
                convertView = View.inflate(context, R.layout.item_buyerorder_sendlist_list, null);
                holder = new Holder();
                holder.workPicture = (ImageView)convertView.findViewById(R.id.work_pic);
                holder.workName = (TextView)convertView.findViewById(R.id.work_name);
                holder.workprice = (TextView)convertView.findViewById(R.id.work_price);
                holder.work_s_f_class = (TextView)convertView.findViewById(R.id.work_s_f_class);
                holder.workwclass=(TextView)convertView.findViewById(R.id.work_wclass);
                holder.worksize=(TextView)convertView.findViewById(R.id.work_size);
                convertView.setTag(holder);
            }

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.load_new_tyj)
                    .showImageOnFail(R.drawable.load_new_tyj)
                    .build();
            //数据
            if(goodList.get(i).goodsName != null){
                holder.workName.setText(goodList.get(i).goodsName);
            }
            if(goodList.get(i).wClass != null){
                holder.workwclass.setText(goodList.get(i).wClass);
            }
            if(goodList.get(i).fClass != null || goodList.get(i).sClass != null){
                // sClass comes before fClass; when only one is non-null, Java string concatenation
                // shows the other as the text null.
                holder.work_s_f_class.setText(goodList.get(i).sClass + goodList.get(i).fClass);
            }
            if(goodList.get(i).goodsSize != null){
                // Each * in the size text becomes x, so 40*60 is shown as 40x60.
                holder.worksize.setText(goodList.get(i).goodsSize.replace("*", "x"));
            }
            // A price of 0 leaves the price text of the cell unset.
            if(goodList.get(i).price != 0){
                holder.workprice.setText(String.valueOf(goodList.get(i).price));
            }
            return convertView;
        }

    }

}
