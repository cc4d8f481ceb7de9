/*
 * Feeds a ListView with orders awaiting payment, one row per order showing the shop name, the
 * goods count, the total price and a nested grid of goods. The constructor stores the list in the
 * static listAll, so every instance binds from the list passed most recently. It also reads
 * userId, userPhone and password from the private data preferences. getView fills a recycled or
 * newly inflated row through ViewHolder and gives it a fresh GridAdapter over that order's goods.
 * The cancel and pay buttons only show a toast.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 待付款订单 Adapter
 */
public class BuyersPayOrderAdapter extends BaseAdapter {
    /**
     * 自定义适配器的状态、服务异常、网络异常
     */
    private int state = 0;
    private String serverError = "服务器异常";
    private String serverOver = "网络异常";

    /**
     * Used to open the preferences, inflate rows and grid cells, and show toasts.
     */
    private Context context;

    /**
     * These three are read once in the constructor and are null when their key is missing, since
     * null is passed as the default to getString.
     */
    private String userId;
    private String userPhone;
    private String password;

    private ArrayList<BuyerEntity.Data.OneOrder> albumlist = new ArrayList<>();

    /**
     * 待付款数据列表
     */
    public static ArrayList<BuyerEntity.Data.OneOrder> listAll;

    /**
     * Static, so a single map is shared by every instance and outlives any one adapter; it starts
     * empty.
     */
    public static Map<String, Boolean> chosemap = new HashMap<>();

    /**
     * 构造函数，读取本地保存的用户信息
     */
    public BuyersPayOrderAdapter(Context context, ArrayList<BuyerEntity.Data.OneOrder> listAll) {
        this.context = context;
        // Because the field is static, constructing a new adapter replaces the list that every
        // earlier instance counts and binds from.
        BuyersPayOrderAdapter.listAll = listAll;

        // The data preferences are read only here, so values changed later are not seen by this
        // adapter.
        SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = sharedata.getString("userId", null);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
    }

    @Override
    public int getCount() {
        // Reads the static list, so the count reflects the list given to whichever adapter was
        // constructed last.
        return listAll.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // A holder is created once for each inflated row and stored as the view's tag. Recycled
        // views reuse it, so each field must be set again on every bind.
        ViewHolder holder = null;

        // 判断convertView状态/
        if (convertView != null) {
            // 复用convertView;
            holder = (ViewHolder) convertView.getTag();
        } else {
            // 第一次，缓存作用
            convertView = View.inflate(context,
                    R.layout.item_buyerorders_paylist, null);

            holder = new ViewHolder();
            holder.shopPicture = (ImageView) convertView
                    .findViewById(R.id.shop_pic);
            holder.shopName = (TextView) convertView
                    .findViewById(R.id.shop_name);
            holder.totalworksCount = (TextView) convertView
                    .findViewById(R.id.tv_workscount);
            holder.totalworksPrice = (TextView) convertView
                    .findViewById(R.id.tv_totalprice);

            holder.cancle_order = (TextView) convertView.findViewById(R.id.cancle_order);
            holder.buy_order = (TextView) convertView.findViewById(R.id.buy_order);

            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

            // 展示gridview
            holder.gridLisview = (MyGridView) convertView
                    .findViewById(R.id.gv_lisview);

            // put tag
            convertView.setTag(holder);
        }

        // universalimageloader 图片显示配置（未使用）
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.load_new_tyj)
                .showImageOnFail(R.drawable.load_new_tyj).build();

        /**
         * 展示数据
         */
        /**
         * 	用户与商家信息
         */
        // 商家名称
        if (listAll.get(position).shopName != null) {
            holder.shopName.setText(listAll.get(position).shopName);
        }

        // 商品数量、商品信息列表
        if (listAll.get(position).goods != null) {
            // For an order with two goods this shows 共2幅藏品.
            holder.totalworksCount.setText("共"
                    + listAll.get(position).goods.size() + "幅藏品");
            ArrayList<BuyerEntity.Data.OneOrder.Good> goodList = listAll.get(position).goods;
            // A new GridAdapter is made on each bind, because a recycled row may now show a
            // different order's goods.
            holder.gridLisview.setAdapter(new GridAdapter(goodList));
        }

        // 商品价格 price
        if (listAll.get(position).price != 0) {
            // A price of 0 skips this branch and leaves the text from an earlier bind in place.
            holder.totalworksPrice.setText(String.valueOf(listAll
                    .get(position).price));
        }

        // 取消订单
        holder.cancle_order.setOnClickListener(new View.OnClickListener() {
            // Listeners are replaced on every bind; both buttons only show a short toast and do
            // not change listAll.
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "取消订单", Toast.LENGTH_SHORT)
                        .show();
            }
        });

        // 付款布局
        holder.buy_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row's pay button behaves the same way, whichever order it belongs to.
                Toast.makeText(context, "付款", Toast.LENGTH_SHORT)
                        .show();
            }
        });
        return convertView;
    }

    /**
     * 顶部布局 ViewHolder
     */
    public static class ViewHolder {
        // 用户与商家信息
        private ImageView shopPicture;
        /**
         * Holds the shop name as set on the last bind.
         */
        private TextView shopName;// 商家名称

        // 商品信息
        private TextView totalworksCount;// 藏品数量
        private TextView totalworksPrice;// 订单总价格

        // 操作布局
        private TextView cancle_order;
        private TextView buy_order;
        private TextView tv_time;// 计时时长

        // 顶部布局设置gridview adapter
        private MyGridView gridLisview;
    }



    /**
     * gridview 条目 Holder
     */
    public static class Holder {
        private ImageView workPicture;
        private TextView workName;
        private TextView workwclass;// 作品类型
        private TextView work_s_f_class;// 作品分类
        private TextView worksize;
        private TextView workprice;
    }

    /**
     *  gridview adapter
     */
    class GridAdapter extends BaseAdapter {
        public int topposition;

        public ArrayList<BuyerEntity.Data.OneOrder.Good> goodList;

        /**
         * 	listview的id值
         */
        public String id;

        /**
         * The goods list is kept by reference and must not be null, because getCount reads its
         * size.
         */
        public GridAdapter(ArrayList<BuyerEntity.Data.OneOrder.Good> goodList) {
            this.goodList = goodList;
        }

        @Override
        public int getCount() {
            // One grid cell for each good in the order.
            return goodList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Goods cells reuse the same item_buyerorder_sendlist_list layout and tag-holder
            // pattern as the outer rows.
            Holder holder = null;

            // 判断convertView状态/
            if (convertView != null) {
                // 复用convertView;
                holder = (Holder) convertView.getTag();
            } else {
                // 第一次，缓存作用
                convertView = View.inflate(context,
                        R.layout.item_buyerorder_sendlist_list, null);

                holder = new Holder();
                holder.workPicture = (ImageView) convertView
                        .findViewById(R.id.work_pic);
                holder.workName = (TextView) convertView
                        .findViewById(R.id.work_name);
                holder.workprice = (TextView) convertView
                        .findViewById(R.id.work_price);
                holder.work_s_f_class = (TextView) convertView
                        .findViewById(R.id.work_s_f_class);
                holder.workwclass = (TextView) convertView
                        .findViewById(R.id.work_wclass);
                holder.worksize = (TextView) convertView
                        .findViewById(R.id.work_size);

                convertView.setTag(holder);
            }

            // universalimageloader 图片显示配置（未使用）
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.load_new_tyj)
                    .showImageOnFail(R.drawable.load_new_tyj).build();

            /**
             * 藏品信息
             */
            // 藏品名称 workName
            if (goodList.get(position).goodsName != null) {
                // A null name leaves the cell's name text as it was.
                holder.workName.setText(goodList.get(position).goodsName);
            }

            // 藏品类型
            if (goodList.get(position).wClass != null) {
                holder.workwclass.setText(goodList.get(position).wClass);
            }
            //藏品二级分类、一级分类
            if (goodList.get(position).fClass != null || goodList.get(position).sClass != null) {
                // Shows the second-level class followed by the first-level class as one string.
                holder.work_s_f_class.setText(goodList.get(position).sClass + goodList.get(position).fClass);
            }

            //  藏品尺寸 worksize
            if (goodList.get(position).goodsSize != null) {
                holder.worksize.setText(goodList.get(position).goodsSize);
            }

            // 藏品价格
            if (goodList.get(position).price != 0) {
                // A price of 0 leaves the cell's price text unchanged.
                holder.workprice.setText(String.valueOf(goodList
                        .get(position).price));
            }
            return convertView;
        }
    }
}
