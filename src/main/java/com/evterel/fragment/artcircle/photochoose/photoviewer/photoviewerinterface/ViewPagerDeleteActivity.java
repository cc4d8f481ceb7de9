/*
 * Pages full-screen through the Items passed as "files", starting at "currentIndex", and deletes
 * the page being shown. It never removes from files; instead it keeps shown, the original indexes
 * still visible, and deleted, the original indexes removed, so the result refers to positions in
 * the caller's list. The back key, the back button and deleting the last photo all end in
 * onBackPressed. That method always returns RESULT_OK with the sorted deleted indexes, even when
 * the list is empty.
 */
package com.evterel.fragment.artcircle.photochoose.photoviewer.photoviewerinterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evterel.fragment.artcircle.photochoose.photo.Item;
import com.example.tyjcustom.R;

import java.util.ArrayList;
import java.util.Collections;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen preview of the chosen photos; "删除" drops the shown one. Going back returns the
 * indexes (in the list given) of the deleted photos, ascending, as "deleteIndexs".
 */
public class ViewPagerDeleteActivity extends Activity {

    /**
     * Never changed after onCreate; the indexes in shown and deleted point into this list.
     */
    private ArrayList<Item> files;
    /** Original index of each photo still shown. */
    private final ArrayList<Integer> shown = new ArrayList<Integer>();
    private final ArrayList<Integer> deleted = new ArrayList<Integer>();
    private ViewPager pager;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_pager_delete_activity);
        files = getIntent().getParcelableArrayListExtra("files");
        // A missing extra gives an empty pager, and the delete button then does nothing.
        if (files == null) {
            files = new ArrayList<Item>();
        }
        for (int i = 0; i < files.size(); i++) {
            shown.add(i);
        }
        tv_index = (TextView) findViewById(R.id.tv_photo_index);
        pager = (ViewPager) findViewById(R.id.vp_delete_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                // Maps the pager position to an original index through shown, then decodes the
                // full file on the main thread each time a page is created.
                photoView.setImageBitmap(BitmapFactory.decodeFile(files.get(shown.get(position)).getPhotoPath()));
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged, so the pages after a deleted one show the right photo.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // ViewPager clamps an out-of-range index to the available pages.
        pager.setCurrentItem(getIntent().getIntExtra("currentIndex", 0));
        // When currentIndex is 0 the current item does not change, so no page-selected event fires
        // and the label is set here instead.
        showIndex();
        findViewById(R.id.tv_photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_photo_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shown.isEmpty()) {
                    return;
                }
                int current = pager.getCurrentItem();
                // remove(int) is chosen because current is a primitive int, so it removes by
                // position and returns the original index. Example: with 4 files, shown is
                // [0,1,2,3]; deleting page 1 twice removes originals 1 and 2, leaving shown as
                // [0,3] and deleted as [1,2].
                deleted.add(shown.remove(current));
                pager.getAdapter().notifyDataSetChanged();
                if (shown.isEmpty()) {
                    onBackPressed();
                } else {
                    showIndex();
                }
            }
        });
    }

    private void showIndex() {
        // Shows the 1-based page over the photos left, for example 2/3.
        tv_index.setText(shown.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + shown.size());
    }

    @Override
    public void onBackPressed() {
        // Deletion order can differ from index order; for example, [2,0] is returned as [0,2].
        Collections.sort(deleted);
        Intent data = new Intent();
        data.putIntegerArrayListExtra("deleteIndexs", deleted);
        setResult(RESULT_OK, data);
        finish();
    }
}
