/*
 * Builds the popup from select_pic_popwindow at full width and wrapped height. The take-photo and
 * pick-photo rows call the caller's listener, and the cancel row only dismisses the popup.
 */
package com.evterel.fragment.artcircle.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.tyjcustom.R;

/**
 * Bottom popup of the publish screen: 拍照 / 从相册选择 (wired to the given listener) / 取消.
 */
public class SelectPicPopWindow extends PopupWindow {

    public SelectPicPopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.select_pic_popwindow, null);
        // Both rows share one listener, so the listener must tell them apart by the clicked view's
        // id.
        menuView.findViewById(R.id.tv_take_photo).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.tv_pick_photo).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.tv_cancel_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The popup is focusable and has a background drawable, so it takes key events and can
        // close on back or on touches outside it.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
