/*
 * Hosts the two saved-items tabs, albums and works, as fragments in one container. Switching hides
 * both fragments and shows the chosen one, so each keeps its state instead of being rebuilt.
 * Fragments are created on first display and tagged 'album' and 'opus'. After recreation the tags
 * recover the restored instances, so no copies are added twice, and onCreate always opens the
 * album tab.
 */
package com.evterel.fragment.me.collect;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;

/**
 * 我的收藏：画册 / 作品 两个标签
 */
public class MeCollectActivity extends FragmentActivity implements View.OnClickListener {

    private TextView tv_collect_album;
    private TextView tv_collect_opus;
    /**
     * Null until its tab is first shown or a restored instance is found by tag.
     */
    private MeCollectAlbumFrag albumFrag;
    private MeCollectOpusFrag opusFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_me_collect);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_collect_album = (TextView) findViewById(R.id.tv_collect_album);
        tv_collect_opus = (TextView) findViewById(R.id.tv_collect_opus);
        tv_collect_album.setOnClickListener(this);
        tv_collect_opus.setOnClickListener(this);
        // Restored fragments are already in the manager; without these lookups showTab would add a
        // second album fragment over the first.
        if (savedInstanceState != null) {
            albumFrag = (MeCollectAlbumFrag) getSupportFragmentManager().findFragmentByTag("album");
            opusFrag = (MeCollectOpusFrag) getSupportFragmentManager().findFragmentByTag("opus");
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_collect_album) {
            showTab(0);
        } else if (v.getId() == R.id.tv_collect_opus) {
            showTab(1);
        }
    }

    /**
     * 显示第 index 个标签（0 画册，1 作品），第一次显示时创建
     */
    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hide everything that exists first, so only one tab is visible after the transaction.
        if (albumFrag != null) {
            ft.hide(albumFrag);
        }
        if (opusFrag != null) {
            ft.hide(opusFrag);
        }
        Fragment show;
        // Any index other than 0 is treated as the works tab.
        if (index == 0) {
            if (albumFrag == null) {
                albumFrag = new MeCollectAlbumFrag();
                ft.add(R.id.fl_collect_content, albumFrag, "album");
            }
            show = albumFrag;
        } else {
            if (opusFrag == null) {
                opusFrag = new MeCollectOpusFrag();
                ft.add(R.id.fl_collect_content, opusFrag, "opus");
            }
            show = opusFrag;
        }
        ft.show(show);
        ft.commit();
        // The active tab's text is red and the other grey.
        tv_collect_album.setTextColor(index == 0 ? Color.parseColor("#E23C3C") : Color.parseColor("#666666"));
        tv_collect_opus.setTextColor(index == 1 ? Color.parseColor("#E23C3C") : Color.parseColor("#666666"));
    }
}
