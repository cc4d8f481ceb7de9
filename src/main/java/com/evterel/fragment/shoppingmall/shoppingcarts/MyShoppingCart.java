/*
 * Shows a shopping cart grouped by shop in an expandable list, lets the user tick items, shops or
 * everything, and hands the chosen items to the order confirmation screen. onCreate starts an
 * asynchronous POST for the cart; processData turns the JSON reply into GroupInfo rows and a map
 * of ProductInfo lists keyed by shop id, then initEvents1 builds the adapter. The adapter calls
 * back into checkGroup and checkChild through CheckInterface. Those methods and doCheckAll update
 * the choosed flags, keep the select-all box in step, and call calculate, which rewrites the total
 * text and topMap. A "noLogin" reply triggers reLogin, which fetches the cart again on success.
 */
package com.evterel.fragment.shoppingmall.shoppingcarts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.shoppingmall.activity.buy.activity.BeSureOrderActivity;
import com.evterel.fragment.shoppingmall.management.activity.ShoppingCartBean;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShoppingCart extends Activity implements ShopcartExpandableListViewAdapter.CheckInterface, View.OnClickListener{
    private static final String TAG = "MyShoppingCart";
    private ExpandableListView exListView;
    private ShopcartExpandableListViewAdapter selva;
    private CheckBox cb_allselect;
    private TextView tv_zongjia;
    private TextView tv_jiesuan;
    /**
     * Scratch value for the item price being read in processData; afterwards it only holds the
     * last price read.
     */
    private int price = 0;
    private ArrayList<ProductInfo> products;
    private List<GroupInfo> groups;// 组元素数据列表
    private Map<String, List<ProductInfo>> children;// 子元素数据列表
    /**
     * Raw shop list from the last successful reply.
     */
    private List<ShoppingCartBean.Data> data;
    /**
     * Running sum of one shop's item prices in processData, reset for each shop.
     */
    private int price1;
    private SharedPreferences sharedata;
    private ImageView iv_back;
    private Map<String, List<ProductInfo>> childrenss;
    /**
     * Chosen items per shop, keyed by shop id and rebuilt by calculate; each value is a map with
     * "logopath", "name", "id" and "list", and the whole map is sent to the checkout screen.
     */
    private HashMap<String,Object> topMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shopping_carts1);
        children = new HashMap<>();
        childrenss =new HashMap<>();
        groups = new ArrayList<>();
        topMap = new HashMap<>();
        // The request completes asynchronously, so initView1 below has looked up the views before
        // processData needs them.
        getDataFromServer();
        initView1();
    }

    private void initView1() {
        tv_jiesuan = (TextView) findViewById(R.id.tv_jiesuan);
        tv_jiesuan.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_zongjia = (TextView) findViewById(R.id.tv_zongjia);
        exListView = (ExpandableListView) findViewById(R.id.exListView);
        cb_allselect = (CheckBox) findViewById(R.id.cb_allselect);
    }

    private void initEvents1() {
        // Called only after a successful load, so each reload builds a fresh adapter over the
        // current groups and children.
        selva = new ShopcartExpandableListViewAdapter(groups, children,this);
        selva.setCheckInterface(this);// 关键步骤1,设置数据接口
        exListView.setAdapter(selva);

        // Every shop group starts expanded, so all items show without a tap.
        for (int x = 0; x < selva.getGroupCount(); x++) {
            exListView.expandGroup(x);
        }
        // The select-all listener is attached only here, so clicking the box before the cart has
        // loaded does not run doCheckAll.
        cb_allselect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.cb_allselect:
                doCheckAll();
                break;
            case R.id.tv_jiesuan:
                // The total is taken from the displayed text, for example "¥ 80", not recomputed.
                // topMap holds only the groups that had at least one chosen item at the last
                // calculate call.
                String totalprice = tv_zongjia.getText().toString();
                Intent intent = new Intent(this, BeSureOrderActivity.class);
                // topMap is wrapped in SerializableMap so it can travel in the Bundle under "map".
                SerializableMap myMap=new SerializableMap();
                Bundle bundle = new Bundle();
                myMap.setMap(topMap);
                bundle.putSerializable("map", myMap);
                bundle.putString("totalprice",totalprice);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    //全选反选操作
    private void doCheckAll() {
        // Every group and every child is set to the box's new state; children must hold a list for
        // each group id, which processData ensures.
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setChoosed(cb_allselect.isChecked());
            GroupInfo group = groups.get(i);
            List<ProductInfo> childs = children.get(group.getId());
            for (int j = 0; j < childs.size(); j++) {
                childs.get(j).setChoosed(cb_allselect.isChecked());
            }
        }
        //操作计算结算
        calculate();
        //通知UI界面根据数据更新
        selva.notifyDataSetChanged();
    }

    private void getDataFromServer() {
        OkHttpUtils
                .post()
                .url(URLTOServer.getShoppingCarts)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: "+e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: "+response);
                        if (response!=null){
                            processData(response);
                        }else {
                            Toast.makeText(MyShoppingCart.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void processData(String response) {
        try {
            Gson gson = new Gson();
            // Any parse problem, or a null state, lands in the catch below and leaves the screen
            // unchanged.
            ShoppingCartBean shoppingCartBean = gson.fromJson(response, ShoppingCartBean.class);
            String state = shoppingCartBean.state;
            if (state.equals("success")) {
                data = shoppingCartBean.data;
                // groups is replaced, but children is only overwritten per shop id. Lists for
                // shops missing from this reply stay in the map, but they are never read, because
                // every lookup goes through groups.
                groups = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    // The item count becomes the group's num value.
                    int size = data.get(i).goodsInfo.size();
                    products = new ArrayList<>();
                    // Reset per shop so each group's price is the sum of its own items; items
                    // priced 30 and 50 give num "2" and price "80".
                    price1 = 0;
                    for (int j = 0; j < data.get(i).goodsInfo.size(); j++) {
                        ShoppingCartBean.Data.GoodsInfo goodsInfos = data.get(i).goodsInfo.get(j);
                        price = goodsInfos.getPrice();
                        price1 += price;
                        // Detail is wClass, "/", sClass directly followed by fClass, "/", then
                        // goodsSize; the constructor call appends "cm".
                        String goodsdetail = goodsInfos.getwClass()+"/"+goodsInfos.getsClass()+goodsInfos.getfClass()+"/"+goodsInfos.getGoodsSize();
                        products.add(new ProductInfo(goodsInfos.goodsId,String.valueOf(goodsInfos.itemId),goodsInfos.goodsName,goodsInfos.imagePath,
                                String.valueOf(goodsInfos.price),goodsdetail+"cm"));
                    }
                    groups.add(new GroupInfo(data.get(i).shopId, data.get(i).shopName, data.get(i).logoPath,String.valueOf(size),String.valueOf(price1)));
                    // A repeated shopId adds a second group but replaces the earlier product list,
                    // so both groups then share the later list.
                    children.put(data.get(i).shopId, products);
                }
                // The adapter and list wiring are built only on "success"; "error" and "noLogin"
                // leave the list empty.
                initEvents1();
            } else if (state.equals("error")) {
                Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
            } else if (state.equals("noLogin")) {
                // Not logged in: reLogin retries the stored credentials and reloads the cart if
                // that succeeds.
                reLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void reLogin() {
        // Credentials come from the private "data" preferences; a missing key is null and goes
        // into the query string as the text "null".
        sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        String userPhone = sharedata.getString("userPhone", null);
        String password = sharedata.getString("password", null);
        OkHttpUtils
                .post()
                .url(URLTOServer.reLoginUrl + "?phone=" +userPhone+ "&password=" + password)
                .build()
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.e(TAG, "onError: "+e.getMessage());
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String state = jsonObject.getString("state");
                                    if (state.equals("success")) {
                                        // A successful login reruns the cart request; if that
                                        // again answers "noLogin", the cycle repeats.
                                        getDataFromServer();
                                    } else {
                                        Toast.makeText(MyShoppingCart.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
    }
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        GroupInfo group = groups.get(groupPosition);
        // Only the children's flags are set here. The group's own choosed flag stays as the caller
        // left it, and isAllCheck reads only those group flags.
        List<ProductInfo> childs = children.get(group.getId());
        for (int i = 0; i < childs.size(); i++) {
            childs.get(i).setChoosed(isChecked);
        }
        if(isAllCheck()){
            cb_allselect.setChecked(true);
        }else {
            cb_allselect.setChecked(false);
        }
        selva.notifyDataSetChanged();
        calculate();
    }
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        // Compares every child of the group, including the one at childPosition, with isChecked;
        // for flags [true, false] and isChecked true, the mismatch leaves the group unchosen.
        boolean allChildSameState = true;
        GroupInfo group = groups.get(groupPosition);
        List<ProductInfo> childs = children.get(group.getId());
        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).isChoosed() != isChecked) {// 只有有一个子条目状态与父条目不一样，就为不同一状态，跳出
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {
            group.setChoosed(isChecked);
        } else {
            group.setChoosed(false);
        }
        // 调用判断全选的方法
        if(isAllCheck()){
            cb_allselect.setChecked(true);
        }else {
            cb_allselect.setChecked(false);
        }
        //Ui需要动态的实时刷新
        selva.notifyDataSetChanged();
        //计算方法
        calculate();
    }
    /**
     * 判断是否全选
     */
    private boolean isAllCheck() {
        // Decides from group flags alone; with no groups the loop is skipped and the result is
        // true.
        for (GroupInfo group : groups) {
            if (!group.isChoosed())
                return false;
        }
        return true;
    }

    /**
     * 计算
     */
    private void calculate() {
        // Totals use whole-number prices: each chosen product's price string goes through
        // Integer.parseInt, so a non-integer string throws NumberFormatException.
        int totalPrice = 0;
        for (int i = 0; i < groups.size(); i++) {
            // One summary map per shop; it is kept in topMap only if the shop has a chosen item.
            HashMap<String, Object> map = new HashMap<>();
            List<Map<String, Object>> datalist = new ArrayList<>();
            GroupInfo group = groups.get(i);
            map.put("logopath",group.getLogoPath());
            map.put("name",group.getName());
            map.put("id",group.getId());
            List<ProductInfo> childs = children.get(group.getId());
            for (int j = 0; j < childs.size(); j++) {
                ProductInfo product = childs.get(j);
                // This local map hides the children field inside the loop; the field was already
                // read into childs above. Each chosen product becomes a one-entry map keyed by the
                // group index i as a string.
                HashMap<String, Object> children = new HashMap<>();
                if (product.isChoosed()) {
                    String goodprice = product.getPrice();
                    int i2 = Integer.parseInt(goodprice);
                    totalPrice += i2;
                    children.put(String.valueOf(i), new ProductInfo(childs.get(j).getId(), childs.get(j).getItemId(),
                            childs.get(j).getName(), childs.get(j).getImageUrl(), String.valueOf(childs.get(j).getPrice()),
                            childs.get(j).getDetail()));
                    datalist.add(children);
                }
                // Written inside the child loop, so a group with no products never gets a "list"
                // key; such a group has an empty datalist and is removed below.
                map.put("list",datalist);
            }
            // Keeps topMap in step with the current selection: a group with a chosen item is
            // inserted again, and one with none is dropped. For example, group 0 with items 30
            // (chosen) and 50 (not) stores one entry {"0": product} and adds 30 to the total.
            if (datalist.size()>0){
                topMap.put(group.getId().toString(),map);
            } else {
                topMap.remove(group.getId().toString());
            }
        }
        // Shown as, for example, "¥ 30"; onClick later passes this exact text as totalprice.
        tv_zongjia.setText("¥ " + String.valueOf(totalPrice));
    }

}
