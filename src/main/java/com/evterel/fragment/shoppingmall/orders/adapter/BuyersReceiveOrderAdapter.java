/*
 * Shows a buyer's orders in the shipping stage as list rows, each with its shop name, goods count,
 * total price and a confirm-receipt and a view-logistics button. Each row holds a nested grid, and
 * GridAdapter fills that grid with the goods of the row's order. The constructor stores the order
 * list in the static listAll and reads user id, phone and password from the private "data"
 * preferences. getView then reads listAll by position and sets a new GridAdapter over that order's
 * goods list on every bind. Both the row views and the grid cells are reused through holder
 * objects kept in each view's tag.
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
 * Description:  买家版块 中收货的适配器
 */
public class BuyersReceiveOrderAdapter extends BaseAdapter{

    private Context context;

    /**
     * Static, so every instance of this adapter shares one list: each constructor call replaces
     * the list that getCount and getView of all instances read.
     */
    public static ArrayList<BuyerEntity.Data.OneOrder> listAll;
    private String userId, userPhone, password;


    /**
     * Keys missing from the "data" preferences leave userId, userPhone or password as null.
     */
    public BuyersReceiveOrderAdapter(Context context, ArrayList<BuyerEntity.Data.OneOrder> listAll){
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
        // The row count is the size of the shared list, so an empty list shows no rows.
        return listAll.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned; a row's order can only be read from listAll at the same
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A reused row already carries its ViewHolder as tag, so the child lookups are skipped;
        // otherwise the row layout is inflated, its views are found once and the holder is stored
        // on the row.
        if(convertView!=null){
            viewHolder = (ViewHolder)convertView.getTag();
        }else{
            convertView = View.inflate(context, R.layout.item_buyerorders_receivelist, null);
            viewHolder = new ViewHolder();
            viewHolder.shopPicture = (ImageView)convertView.findViewById(R.id.shop_pic);
            viewHolder.shopName = (TextView)convertView.findViewById(R.id.shop_name);
            viewHolder.totalworksCount = (TextView)convertView.findViewById(R.id.tv_workscount);
            viewHolder.totalworksPrice = (TextView)convertView.findViewById(R.id.tv_totalprice);
            viewHolder.sure_receive = (TextView)convertView.findViewById(R.id.sure_receive);
            viewHolder.look_transport = (TextView)convertView.findViewById(R.id.look_transport);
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
        // When entries exist, every branch below sets the shop name, count and price text, so a
        // reused row never keeps the text of the order it showed before.
        if(listAll.size() > 0){
            if(listAll.get(position).shopName != null){
                viewHolder.shopName.setText(listAll.get(position).shopName);
            }else{
                viewHolder.shopName.setText("");
            }
            // If goods is null, the count text and grid are cleared.
            if(listAll.get(position).goods != null){
                // The goods list size sits between two fixed text parts, so an order with 3 goods
                // reads 共3幅藏品.
                viewHolder.totalworksCount.setText("共" + listAll.get(position).goods.size() + "幅藏品");
                ArrayList<BuyerEntity.Data.OneOrder.Good> goods = listAll.get(position).goods;
                // A fresh GridAdapter is set on every bind, so the nested grid follows this row's
                // order even when the row view was reused.
                viewHolder.gridLisview.setAdapter(new GridAdapter(goods));
            }else{
                viewHolder.totalworksCount.setText("");
                // An empty list is passed rather than null, because GridAdapter.getCount calls
                // size() on its list.
                viewHolder.gridLisview.setAdapter(new GridAdapter(new ArrayList<BuyerEntity.Data.OneOrder.Good>()));
            }
            // A price of 0 is treated as missing and shows no text.
            if(listAll.get(position).price != 0){
                viewHolder.totalworksPrice.setText(String.valueOf(listAll.get(position).price));
            }else{
                viewHolder.totalworksPrice.setText("");
            }

            // Listeners are attached again on each bind, replacing those from the row's previous
            // order; each button only shows a short toast.
            viewHolder.sure_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "确认收货", Toast.LENGTH_SHORT).show();
                }
            });
            viewHolder.look_transport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "查看物流", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return convertView;
    }
    /**
     * Posts the given id as the userId parameter to URLTOServer.AttentionAuthor. A transport
     * failure shows the network-error text and a null response shows the server-error text. Any
     * other response causes no action.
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
     * Holds a row's child views so that getView finds them only once for each inflated row.
     */
    public static class ViewHolder {
        private ImageView shopPicture;
        private TextView shopName;
        private MyGridView gridLisview;
        private TextView totalworksCount;
        private TextView totalworksPrice;
        private TextView sure_receive;
        private TextView look_transport;
    }

    /**
     * Holds the child views of one goods cell in the nested grid, and is kept in the cell's tag in
     * the same way.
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
     * An inner class, so that it can inflate cells with the outer adapter's context; it lists one
     * order's goods in the nested grid.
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
            // The cell count is the size of the goods list; getView in the outer adapter never
            // passes null here.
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
                // Cells use item_buyerorder_sendlist_list, the same cell layout that
                // BuyersSendOrderAdapter uses for its grid.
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
                // sClass is put before fClass. If only one of them is non-null, Java string
                // concatenation shows the other as the text null.
                holder.work_s_f_class.setText(goodList.get(i).sClass + goodList.get(i).fClass);
            }
            if(goodList.get(i).goodsSize != null){
                // Every * in the size text becomes x, so 50*70 is shown as 50x70.
                holder.worksize.setText(goodList.get(i).goodsSize.replace("*", "x"));
            }
            // A price of 0 sets no text in the cell.
            if(goodList.get(i).price != 0){
                holder.workprice.setText(String.valueOf(goodList.get(i).price));
            }
            return convertView;
        }
    }
}
