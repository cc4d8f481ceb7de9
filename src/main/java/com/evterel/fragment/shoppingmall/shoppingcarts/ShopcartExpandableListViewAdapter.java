/*
 * Shows the cart as an expandable list with one group per shop and one child per product. A
 * group's products are found by looking up its id in the children map, so both collections must
 * use the same ids. Each row shows its model's isChoosed in a check box. A tap stores the new
 * state in the model and then reports it to the CheckInterface, which the owner must set with
 * setCheckInterface before any tap.
 */
package com.evterel.fragment.shoppingmall.shoppingcarts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 购物车列表: 组为店铺, 子项为商品
 */
public class ShopcartExpandableListViewAdapter extends BaseExpandableListAdapter {
    private List<GroupInfo> groups;
    private Map<String, List<ProductInfo>> children;
    private Context context;
    private CheckInterface checkInterface;

    public ShopcartExpandableListViewAdapter(List<GroupInfo> groups, Map<String, List<ProductInfo>> children, Context context) {
        this.groups = groups;
        this.children = children;
        this.context = context;
        // The loader is set up in the constructor so that images can be shown from the first row
        // that is drawn.
        ImageLoaderUtils.initBigImageLoader(context);
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A shop with no entry in the map counts as having no products instead of failing.
        List<ProductInfo> childs = children.get(groups.get(groupPosition).getId());
        return childs == null ? 0 : childs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder gholder;
        // A new row gets a holder kept in the view's tag, so a recycled row reuses the views
        // already found instead of searching the layout again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mall_shopcart_group, null);
            gholder = new GroupHolder();
            gholder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            gholder.shop_logo = (ImageView) convertView.findViewById(R.id.shop_logo);
            gholder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            convertView.setTag(gholder);
        } else {
            gholder = (GroupHolder) convertView.getTag();
        }
        final GroupInfo group = (GroupInfo) getGroup(groupPosition);
        gholder.shop_name.setText(group.getName());
        // Shop logos use the avatar options, which show one placeholder while loading, for an
        // empty URI and on failure.
        ImageLoader.getInstance().displayImage(group.getLogoPath(), gholder.shop_logo, ImageLoaderUtils.getDisplayOptions2());
        // setChecked does not fire the click listener, so binding a recycled row reports no
        // change; only a user tap does.
        gholder.cb_check.setChecked(group.isChoosed());
        // A new listener is attached on every bind because a recycled row may now show another
        // group, and an old listener would still hold the old group and position.
        gholder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is updated before the callback, so the receiver already sees the new
                // state if it reads this group.
                group.setChoosed(((CheckBox) v).isChecked());
                checkInterface.checkGroup(groupPosition, ((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder cholder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mall_shopcart_product, null);
            cholder = new ChildHolder();
            cholder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            cholder.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);
            cholder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            cholder.goods_detail = (TextView) convertView.findViewById(R.id.goods_detail);
            cholder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            convertView.setTag(cholder);
        } else {
            cholder = (ChildHolder) convertView.getTag();
        }
        final ProductInfo product = (ProductInfo) getChild(groupPosition, childPosition);
        cholder.goods_name.setText(product.getName());
        cholder.goods_detail.setText(product.getDetail());
        // Prices are stored as strings and shown with a yen prefix, so "120" becomes "¥ 120".
        cholder.goods_price.setText("¥ " + product.getPrice());
        ImageLoader.getInstance().displayImage(product.getImageUrl(), cholder.goods_image, ImageLoaderUtils.getDisplayOptions3());
        // As with the group row, the stored state is restored first, then a listener is attached
        // that holds this group and child position.
        cholder.cb_check.setChecked(product.isChoosed());
        cholder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                product.setChoosed(((CheckBox) v).isChecked());
                checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private class GroupHolder {
        CheckBox cb_check;
        ImageView shop_logo;
        TextView shop_name;
    }

    private class ChildHolder {
        CheckBox cb_check;
        ImageView goods_image;
        TextView goods_name;
        TextView goods_detail;
        TextView goods_price;
    }

    /**
     * 复选框回调
     */
    public interface CheckInterface {
        /**
         * Called after a shop's box is tapped, with the new state already stored in that
         * GroupInfo.
         */
        void checkGroup(int groupPosition, boolean isChecked);

        /**
         * Called after a product's box is tapped, with the new state already stored in that
         * ProductInfo.
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }
}
