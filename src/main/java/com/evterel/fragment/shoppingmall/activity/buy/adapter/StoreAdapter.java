/*
 * Shows an order-confirmation list grouped by shop. Each outer row is one entry of a map whose
 * values are shop maps with "name", "logopath" and "list" keys, and each row's grid lists that
 * shop's goods through the inner ListAdapter. The outer getView rebuilds the store beans from the
 * whole map on every call and picks the one at the row's position, so row order follows the map's
 * key iteration order. Shop logos and product images load through Universal Image Loader's
 * singleton with memory and disk caching, RGB_565 bitmaps and one placeholder image for both
 * loading and failure.
 */
package com.evterel.fragment.shoppingmall.activity.buy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.shoppingmall.activity.buy.bean.BeSureProductBean;
import com.evterel.fragment.shoppingmall.activity.buy.bean.BeSureStoreBean;
import com.evterel.fragment.shoppingmall.shoppingcarts.ProductInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class StoreAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private Map<String, Object> map;
	/**
	 * This list is rebuilt from map on every outer getView, and only the entry at the current
	 * position is read from it.
	 */
	private ArrayList<BeSureStoreBean> store = new ArrayList<>();
	/**
	 * Every ListAdapter instance shares this list, because the inner class writes to this outer
	 * field. Each inner getView replaces it and reads it straight away.
	 */
	private ArrayList<BeSureProductBean> product = new ArrayList<>();
	public StoreAdapter(Context context, Map<String, Object> map) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.map = map;
	}

	@Override
	public int getCount() {
		// There is one row for each shop key in map.
		return map.size();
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder holder;
		if (view != null) {
			holder = (Holder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.item_besure_store, null);
			holder = new Holder();
			holder.store_name = (TextView)view.findViewById(R.id.store_name);//商家名称
			holder.store_logo = (ImageView)view.findViewById(R.id.store_logo);//商家logo
			holder.product_listview = (GridView)view.findViewById(R.id.product_list);//商家商品
			view.setTag(holder);
		}
				
				// 每次按当前map重建商家列表
				store.clear();
				Set<String> set = map.keySet();
				for (String key : set) {
					BeSureStoreBean sBean = new BeSureStoreBean();
					// The casts assume each value is a shop map whose "list" value is an ArrayList
					// of maps; any other type throws ClassCastException.
					Map<String, Object> shopMap = (Map<String, Object>) map.get(key);
					String logoPath = (String) shopMap.get("logopath");
					String name = (String) shopMap.get("name");
					sBean.setStoreName(name);
					sBean.setStoreLogo(logoPath);
					ArrayList<Map<String, Object>> goodsList = (ArrayList<Map<String, Object>>) shopMap.get("list");
					
					sBean.setGoodsList(goodsList);
					store.add(sBean);
				}
				holder.store_name.setText(store.get(position).getStoreName());
				//创建配置加载工具
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						// 设置图片可以缓存在内存上
						.cacheInMemory(true)
						// 设置图片可以缓存在外部存储器上 true硬盘卡存储
						.cacheOnDisk(true)
						 .bitmapConfig(Bitmap.Config.RGB_565)//设置图片为565格式
						.showImageOnLoading(R.drawable.load_new_tyj)
						.showImageOnFail(R.drawable.load_new_tyj).build();
				//将图片显示到指定的控件上
				ImageLoader.getInstance().displayImage(
						store.get(position).getStoreLogo(), holder.store_logo, options);
					// Each bind sets a new ListAdapter on the grid, so a recycled row shows the
					// goods of the shop now at this position.
					ListAdapter adapter = new ListAdapter(store.get(position).getGoodsList());
					holder.product_listview.setAdapter(adapter);
				return view;
	}
	class ListAdapter extends BaseAdapter {
		public ArrayList<Map<String, Object>> goodsList;
		/**
		 * Keeps the caller's list itself, so getCount follows that list's size.
		 */
		public ListAdapter(ArrayList<Map<String, Object>> goodsList) {
			this.goodsList = goodsList;
		}
		@Override
		public int getCount() {
			
			return goodsList.size();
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
		public View getView(int position, View view, ViewGroup viewGroup) {
			PHolder holder;
				if (view != null) {
					holder = (PHolder) view.getTag();
				} else {
					view = View.inflate(context, R.layout.item_besure_product, null);
					holder = new PHolder();
					holder.product_img = (ImageView)view.findViewById(R.id.product_img);//商品图片
					holder.product_name = (TextView)view.findViewById(R.id.product_name);//商品名字
					holder.product_fenlei = (TextView)view.findViewById(R.id.product_fenlei);//商品分类
					holder.product_price = (TextView)view.findViewById(R.id.product_price);//商品价格
					view.setTag(holder);
				}
				
					// Every goods map is flattened into one product bean per entry, in list order
					// and then each map's key order. The position then indexes this flattened
					// list, which lines up with goodsList one-to-one when each goods map holds
					// exactly one product.
					product = new ArrayList<>();
					for(Map<String, Object> goodsDetail : goodsList){
						Set<String> goodsSet = goodsDetail.keySet();
						for(String goods : goodsSet){
							BeSureProductBean pBean = new BeSureProductBean();
							// Each goods map value must be a ProductInfo, or the cast throws
							// ClassCastException.
							ProductInfo productInfo = (ProductInfo) goodsDetail.get(goods);
							pBean.setProductImg(productInfo.getImageUrl());
							pBean.setProductName(productInfo.getName());
							pBean.setfClass(productInfo.getDetail());
							pBean.setPrice(productInfo.getPrice());
							product.add(pBean);
						}
					}
				// Name, class and price are all set on every bind, so a recycled product row shows
				// only the current product's text.
				holder.product_name.setText(product.get(position).getProductName());
				holder.product_fenlei.setText(product.get(position).getfClass());
				holder.product_price.setText(product.get(position).getPrice());
				//创建配置加载工具
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						// 设置图片可以缓存在内存上
						.cacheInMemory(true)
						// 设置图片可以缓存在外部存储器上 true硬盘卡存储
						.cacheOnDisk(true)
						 .bitmapConfig(Bitmap.Config.RGB_565)//设置图片为565格式
						.showImageOnLoading(R.drawable.load_new_tyj)
						.showImageOnFail(R.drawable.load_new_tyj).build();
				//将图片显示到指定的控件上
				ImageLoader.getInstance().displayImage(
						product.get(position).getProductImg(), holder.product_img, options);
			return view;
		}
		
	}
	/**
	 * Holds one shop row's views and is attached to the row as its tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	public class Holder{
		TextView store_name;
		ImageView store_logo;
		GridView product_listview;
	}
	public class PHolder{
		ImageView product_img;//商品图片
		TextView product_name;//商品名字
		TextView product_fenlei;//商品分类
		TextView product_price;//商品价格
	}
}
