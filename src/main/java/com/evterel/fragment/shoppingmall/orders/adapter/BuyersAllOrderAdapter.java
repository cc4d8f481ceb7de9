/*
 * Feeds a ListView with a buyer's orders in every state and keeps a per-order countdown running.
 * The constructor keeps the passed list, collects the orders whose timeLength is positive into
 * times, and starts a java.util.Timer only if there is at least one. Each second the timer task
 * subtracts 1000 ms from every positive timeLength in listAll and posts runs to the supplied
 * Handler. That handler calls notifyDataSetChanged, so getView rebinds each visible row. getView
 * picks labels and visibility from the order's state letter; for state A it calls setTime, which
 * splits the remaining milliseconds into hours, minutes and seconds and has setTimeShow print them
 * as HH:MM:SS.
 */
package com.evterel.fragment.shoppingmall.orders.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.shoppingmall.orders.entity.BuyerEntity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 全部订单 Adapter
 */
public class BuyersAllOrderAdapter extends BaseAdapter {
    /**
     * Used to inflate rows for both this adapter and the nested GridAdapter, and as the context of
     * every toast.
     */
    private Context context;
    private int state = 0;
    private String serverError = "服务器异常";
    private String serverOver = "网络异常";

    /**
     * 所有的订单
     */
    public ArrayList<BuyerEntity.Data.OneOrder> listAll = new ArrayList<>();

    /**
     * 有计时属性的订单列表
     */
    public ArrayList<BuyerEntity.Data.OneOrder> times = new ArrayList<>();

    /**
     * The constructor always overwrites this with its argument, so runs is posted to the caller's
     * Handler and notifyDataSetChanged runs on that Handler's thread instead of the Timer thread.
     */
    private Handler handler = new Handler();

    /**
     * 计时器: the screen showing the list cancels it when it closes, as BuyersAllOrderFragment does
     * with its own adapter's timer.
     */
    public Timer timer;

    /**
     * The list is kept by reference, so the timer's decrements and the removal in the E click
     * branch change the caller's list as well; listAll must not be null, because its size is read
     * straight away.
     */
    public BuyersAllOrderAdapter(Context context,
                                 ArrayList<BuyerEntity.Data.OneOrder> listAll, Handler handler) {
        // The field initializer has already created times before the constructor body runs, so
        // this check always passes and only empties the list.
        if (times != null) {
            times.clear();
        }
        this.handler = handler;
        this.context = context;
        this.listAll = listAll;// 全局展示页面数据

        // 获取 订单中， 带有时效性的订单
        for (int i = 0; i < listAll.size(); i++) {
            // Only orders with time left are collected. For example, timeLength values 0, 5000 and
            // -1 leave one entry, which is enough to start the timer.
            if (listAll.get(i).timeLength > 0) {
                times.add(listAll.get(i));
            }
        }
        // 启动计时器
        if (times.size() > 0) {
            // If no order has time left, timer stays null.
            startSeckill();
        }
    }

    /**
     * 执行计时动作
     */
    private void startSeckill() {
        // The task first runs at once and then every 1000 ms on the Timer's own background thread.
        // It keeps running until timer is cancelled.
        timer = new Timer();
        // This is fixed-delay scheduling: each run starts 1000 ms after the previous run actually
        // began, so small delays add up and the countdown can fall slightly behind wall-clock
        // time.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 倒计时
                for (int i = 0; i < listAll.size(); i++) {
                    // The loop walks listAll rather than times, so it counts down every order
                    // whose timeLength is positive. An order at 500 ms drops to -500 and then
                    // stays there, because only positive values are decremented.
                    if (listAll.get(i).timeLength > 0) {
                        listAll.get(i).timeLength = listAll.get(i).timeLength -
                                1000;
                    }
                }
                // Adapter changes must be announced on the Handler's thread, not on this Timer
                // thread, so the refresh is handed to handler once per tick.
                handler.post(runs);
            }
        }, 0, 1000);// 每隔1秒刷新列表
    }

    // 通知刷新列表
    Runnable runs = new Runnable() {
        // Rebinds every visible row; this is how tv_time receives the new remaining time each
        // second.
        @Override
        public void run() {
            // 刷新适配器
            BuyersAllOrderAdapter.this.notifyDataSetChanged();
        }
    };

    @Override
    public int getCount() {
        // The row count follows listAll directly, so removing an entry and then calling
        // notifyDataSetChanged drops its row.
        return this.listAll.size();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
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
                    R.layout.item_buyerorders_alllist, null);

            holder = new ViewHolder();
            holder.shopPicture = (ImageView) convertView
                    .findViewById(R.id.shop_pic);
            holder.shopName = (TextView) convertView.findViewById(R.id.shop_name);
            holder.totalworksCount = (TextView) convertView
                    .findViewById(R.id.tv_workscount);
            holder.totalworksPrice = (TextView) convertView
                    .findViewById(R.id.tv_totalprice);

            // 顶部布局
            holder.ll_topleft = (LinearLayout) convertView
                    .findViewById(R.id.ll_topleft);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_topright = (TextView) convertView
                    .findViewById(R.id.tv_topright);

            // 底部左右布局
            holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
            holder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);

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
        if (listAll.size() > 0) {
            /**
             * 	用户与商家信息
             */
            // 商家名称
            if (listAll.get(position).shopName != null) {
                holder.shopName.setText(listAll.get(position).shopName);
            }

            /**
             * 	商品信息
             */
            // 商品数量、商品信息列表
            if (listAll.get(position).goods != null) {
                // For an order with three goods this shows 共3幅藏品.
                holder.totalworksCount.setText("共"
                        + listAll.get(position).goods.size() + "幅藏品");
                ArrayList<BuyerEntity.Data.OneOrder.Good> goodList = listAll.get(position).goods;
                // A new GridAdapter is made on every bind, and so every second while the timer
                // runs, because a recycled row may now show a different order.
                holder.gridLisview.setAdapter(new GridAdapter(goodList));
            }

            // 商品价格 price
            if (listAll.get(position).price != 0) {
                // A price of 0 skips this branch and leaves the text view as it was.
                holder.totalworksPrice.setText(String.valueOf(listAll
                        .get(position).price));
            }

            // 操作布局
                /*
                //状态：订单状态 
						A待付款   去付款 or 删除订单
						B待卖家发货	催一下
						C卖家已发货  物流信息 or 确认收货
						D确认收货
						E交易关闭  删除订单
						F交易完成  申请售后
				*/
            // 操作布局 state;
            if ("A".equals(listAll.get(position).state)) {// 取消订单 and 付款
                // State A shows the countdown block and hides the top-right label. setTime may
                // then switch the row to the closed look when the time has run out.
                holder.ll_topleft.setVisibility(View.VISIBLE);// 可见
                holder.tv_topright.setVisibility(View.GONE);// 消失

                holder.tv_left.setVisibility(View.VISIBLE);// 可见
                holder.tv_topright.setText("等待付款");
                holder.tv_left.setText("取消订单");
                holder.tv_right.setText("付款");

                //计时
                setTime(holder, position);

            } else if ("B".equals(listAll.get(position).state)) {//待卖家发货
                // State B hides the countdown and the left button, leaving only the urge-shipping
                // button on the right.
                holder.ll_topleft.setVisibility(View.GONE);
                holder.tv_topright.setVisibility(View.VISIBLE);// 可见
                holder.tv_left.setVisibility(View.GONE);
                holder.tv_topright.setText("等待卖家发货");
                holder.tv_right.setText("催单");
            } else if ("C".equals(listAll.get(position).state)) {//卖家已发货
                // State C shows both bottom buttons: logistics on the left and confirm receipt on
                // the right.
                holder.ll_topleft.setVisibility(View.GONE);
                holder.tv_topright.setVisibility(View.VISIBLE);// 可见
                holder.tv_left.setVisibility(View.VISIBLE);// 可见
                holder.tv_topright.setText("卖家已发货");
                holder.tv_left.setText("查看物流");
                holder.tv_right.setText("确认收货");
            } else if ("D".equals(listAll.get(position).state)) {//已确认收货
            } else if ("E".equals(listAll.get(position).state)) {//交易关闭
                // State E hides the left button; the right button deletes the row when tapped.
                holder.ll_topleft.setVisibility(View.GONE);
                holder.tv_topright.setVisibility(View.VISIBLE);// 可见
                holder.tv_left.setVisibility(View.GONE);// 不可见
                holder.tv_topright.setText("交易关闭");
                holder.tv_right.setText("删除订单");
            } else if ("F".equals(listAll.get(position).state)) {//交易成功
                holder.ll_topleft.setVisibility(View.GONE);
                holder.tv_topright.setVisibility(View.VISIBLE);// 可见
                holder.tv_left.setVisibility(View.GONE);
                holder.tv_topright.setText("交易成功");
                holder.tv_right.setText("申请售后");
            }

            // 底部左边布局
            holder.tv_left.setOnClickListener(new View.OnClickListener() {
                // Listeners are set again on each bind, replacing those of whatever order the
                // recycled view showed before. The state is read at click time, not at bind time.
                @Override
                public void onClick(View v) {
                    // Only states A and C react to the left button; every other state ignores the
                    // tap.
                    if ("A".equals(listAll.get(position).state)) {
                        Toast.makeText(context, "取消订单", Toast.LENGTH_SHORT)
                                .show();
                    } else if ("B".equals(listAll.get(position).state)) {
                    } else if ("C".equals(listAll.get(position).state)) {
                        Toast.makeText(context, "查看物流", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });

            // 底部右边布局
            holder.tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("A".equals(listAll.get(position).state)) {
                        // For state A the remaining time decides the action: with time left the
                        // tap means pay, and once timeLength reaches 0 or below it means delete.
                        if (listAll.get(position).timeLength > 0) {
                            // 支付
                            Toast.makeText(context, "付款", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // 时间过期 删除订单
                            Toast.makeText(context, "删除订单", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else if ("B".equals(listAll.get(position).state)) {
                        Toast.makeText(context, "赶紧发货吧", Toast.LENGTH_SHORT)
                                .show();
                    } else if ("C".equals(listAll.get(position).state)) {
                        Toast.makeText(context, "确认收货", Toast.LENGTH_SHORT)
                                .show();
                    } else if ("E".equals(listAll.get(position).state)) {
                        // 从指定位置删除数据
                        Toast.makeText(context, "删除订单", Toast.LENGTH_SHORT)
                                .show();
                        // Removes by the position captured at bind time. notifyDataSetChanged then
                        // rebinds the rows, so later listeners capture the shifted positions.
                        listAll.remove(position);
                        notifyDataSetChanged();// 刷新适配器
                    } else if ("F".equals(listAll.get(position).state)) {
                        Toast.makeText(context, "申请售后", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 顶部布局 ViewHolder
     */
    public class ViewHolder {
        // 用户与商家信息
        private ImageView shopPicture;
        private TextView shopName;// 商家名称

        // 商品信息
        private TextView totalworksCount;// 藏品数量
        private TextView totalworksPrice;// 订单总价格

        // 操作布局
        private LinearLayout ll_topleft;// 计时时长 可见
        /**
         * Filled by setTimeShow with an HH:MM:SS string.
         */
        private TextView tv_time;// 计时时长
        private TextView tv_topright;// 等待付款 or 卖家已发货 确定收货
        // 顶部布局设置gridview adapter
        private MyGridView gridLisview;

        // 底部左右布局
        private TextView tv_left;
        private TextView tv_right;
    }

    /**
     * gridview 条目 Holder
     */
    public class Holder {
        private ImageView workPicture;
        private TextView workName;
        private TextView workwclass;// 作品类型
        private TextView work_s_f_class;// 作品分类
        private TextView worksize;
        private TextView workprice;
    }

    /**
     *  gridview数据填充
     */
    class GridAdapter extends BaseAdapter {
        public int topposition;

        /**
         * 	listview的id值
         */
        public String id;

        // 购买订单中的藏品列表
        public ArrayList<BuyerEntity.Data.OneOrder.Good> goodList;

        /**
         * The order's goods list is kept by reference and must not be null, because getCount reads
         * its size.
         */
        public GridAdapter(ArrayList<BuyerEntity.Data.OneOrder.Good> goodList) {
            this.goodList = goodList;
        }

        @Override
        public int getCount() {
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
            // Uses the same tag-holder reuse as the outer getView, applied to each goods cell of
            // item_buyerorder_sendlist_list.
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
                holder.workName.setText(goodList.get(position).goodsName);
            }

            // 藏品类型
            if (goodList.get(position).wClass != null) {
                holder.workwclass.setText(goodList.get(position).wClass);
            }
            //藏品二级分类、一级分类
            if (goodList.get(position).fClass != null || goodList.get(position).sClass != null) {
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


    /**
     * 设置计时
     */
    public void setTimeShow(long[] time, ViewHolder refreshAdapter) {
        // The array holds day, hour, minute and second. Day is read but never printed, so hours
        // past 23 show as they are; 25 hours displays as 25.
        long day = time[0];
        long hour = time[1];// 获得小时
        long minute = time[2];// 获得分钟
        long second = time[3];
        // One second is subtracted before display. Traces: 1,2,5 gives 01:02:04; 1,2,0 borrows a
        // minute and gives 01:01:59; 1,0,0 also borrows from the hour and gives 00:59:59.
        second-=1;//修正计时与现实秒差
        if (second < 0) {
            minute--;
            second = 59;
            // Borrowing from the hour only happens when both minute and second started at 0.
            if (minute < 0) {
                minute = 59;
                hour--;
            }
        }
        String mhour = "";
        // Padding adds a single zero, so values under 10 gain a leading 0 and an hour count of 100
        // or more prints with three digits.
        if (hour < 10) {
            mhour = "0" + hour;
        } else {
            mhour = hour + "";
        }

        String mmin = "";
        if (minute < 10) {
            mmin = "0" + minute;
        } else {
            mmin = minute + "";
        }

        String msecond = "";
        if (second < 10) {
            msecond = "0" + second;
        } else {
            msecond = second + "";
        }
        String strTime = mhour + ":" + mmin + ":" + msecond;
        // Writes into the row passed in, so the text always belongs to the order that row was just
        // bound to.
        refreshAdapter.tv_time.setText(strTime);
    }

    /**
     * 设置计时时间
     */
    private void setTime(ViewHolder holder, int position) {
        // Worked example: timeLength 3,725,000 ms becomes 3725 s, giving hour 1, minute 2 and
        // second 5, which setTimeShow prints as 01:02:04. A value of 1500 ms gives 1 s, which
        // prints as 00:00:00.
        if (listAll.get(position).timeLength > 1000) {
            long[] times;
            long time = listAll.get(position).timeLength / 1000;// 毫秒转化成秒
            // Hours are not wrapped at 24, which is why the day slot is always 0.
            int hour = (int) (time / 3600);// 获得小时
            int minute = (int) ((time / 60) % 60);// 获得分钟
            int second = (int) (time % 60);// 获得秒

            times = new long[]{0, hour, minute, second};
            setTimeShow(times, holder);// 更新计时展示
        } else if (listAll.get(position).timeLength <= 1000) {//开启关闭状态
            // At 1000 ms or less the row is drawn like state E while its state is still A. Once
            // timeLength is 0 or below, the right button's click shows the delete toast.
            holder.ll_topleft.setVisibility(View.GONE);
            holder.tv_topright.setVisibility(View.VISIBLE);// 可见
            holder.tv_left.setVisibility(View.GONE);// 不可见
            holder.tv_topright.setText("交易关闭");
            holder.tv_right.setText("删除订单");
        }
    }
}
