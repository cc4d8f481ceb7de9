/*
 * Static helpers that inflate a mall_goods_row view and fill it with one goods item. Both
 * AllCollectionAdapter and NewCollectionAdapter use them, so a change here alters both lists.
 */
package com.evterel.fragment.shoppingmall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 藏品行 (item_goods_row) 的填充: 图片、名称、价格、分类尺寸、浏览数
 */
public class GoodsRow {

    /**
     * initBigImageLoader is called on every inflate, before the row is returned.
     */
    public static View inflate(Context context) {
        ImageLoaderUtils.initBigImageLoader(context);
        return View.inflate(context, R.layout.mall_goods_row, null);
    }

    public static void bind(View view, String imagePath, String goodsName, String price,
                            String wClass, String fClass, String sClass, String size, String browserCount) {
        // Price and view count are joined to their labels unchecked, so a null value shows as ¥
        // null or 浏览 null. Only the class line filters out empty parts.
        ImageView iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
        ((TextView) view.findViewById(R.id.tv_goods_name)).setText(goodsName);
        ((TextView) view.findViewById(R.id.tv_goods_price)).setText("¥ " + price);
        // Joins the class parts that are present with /, skipping null, an empty string and the
        // literal "null".
        StringBuilder classes = new StringBuilder();
        for (String s : new String[]{wClass, fClass, sClass}) {
            if (s != null && !s.equals("") && !s.equals("null")) {
                if (classes.length() > 0) {
                    classes.append("/");
                }
                classes.append(s);
            }
        }
        // For example, wClass A, fClass null, sClass B and size 60x40 give A/B/60x40cm. With no
        // classes, the size alone shows as 60x40cm, and with no size no cm is added.
        if (size != null && !size.equals("") && !size.equals("null")) {
            classes.append(classes.length() > 0 ? "/" : "").append(size).append("cm");
        }
        ((TextView) view.findViewById(R.id.tv_goods_class)).setText(classes.toString());
        ((TextView) view.findViewById(R.id.tv_goods_browse)).setText("浏览 " + browserCount);
        ImageLoader.getInstance().displayImage(imagePath, iv_goods, ImageLoaderUtils.getDisplayOptions3());
    }
}
