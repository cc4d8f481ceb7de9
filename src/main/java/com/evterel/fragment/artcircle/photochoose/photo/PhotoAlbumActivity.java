/*
 * Lists every image in external MediaStore, newest first, and shows their micro thumbnails in a
 * grid. A tap toggles a photo between chosen and not chosen, up to a limit taken from the
 * launching Intent. The done button returns chosen, in tap order, as a Parcelable list under
 * "fileNames" with RESULT_OK; the back button finishes without setting a result. The grid adapter
 * reads both allPhotos and chosen, so every change to chosen is followed by showCount and
 * notifyDataSetChanged.
 */
package com.evterel.fragment.artcircle.photochoose.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;

import java.util.ArrayList;

/**
 * Gallery picker over MediaStore: tap photos to choose them (at most 9 minus the extra "size"
 * already chosen), "完成" returns them as "fileNames".
 */
public class PhotoAlbumActivity extends Activity {

    /**
     * Filled once by loadPhotos in onCreate; grid positions are indexes into this list.
     */
    private final ArrayList<Item> allPhotos = new ArrayList<Item>();
    /**
     * Holds the same Item instances as allPhotos; because Item has no equals, contains and remove
     * match by identity, which works only because taps always take their items from allPhotos.
     */
    private final ArrayList<Item> chosen = new ArrayList<Item>();
    private int max;
    private TextView tv_done;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_album_activity);
        // Example: a size extra of 3 gives max 6. A size of 9 or more gives 0 or less, so every
        // new pick hits the limit toast.
        max = 9 - getIntent().getIntExtra("size", 0);
        // Runs before the adapter is attached, so the adapter's first getCount already sees the
        // whole list; the query runs on the main thread.
        loadPhotos();
        findViewById(R.id.tv_album_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_done = (TextView) findViewById(R.id.tv_album_done);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("fileNames", chosen);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        GridView gridView = (GridView) findViewById(R.id.gv_album);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = allPhotos.get(position);
                // Unselecting always works, even at the limit; only adding a photo is blocked.
                if (chosen.contains(item)) {
                    chosen.remove(item);
                } else if (chosen.size() >= max) {
                    Toast.makeText(PhotoAlbumActivity.this, "最多选取9张照片！", Toast.LENGTH_SHORT).show();
                    // Nothing changed, so the count and grid refresh are skipped.
                    return;
                } else {
                    chosen.add(item);
                }
                showCount();
                adapter.notifyDataSetChanged();
            }
        });
        // Shows 完成(0/max) before any tap; it must come after tv_done is assigned, because
        // showCount writes to it.
        showCount();
    }

    private void showCount() {
        tv_done.setText("完成(" + chosen.size() + "/" + max + ")");
    }

    private void loadPhotos() {
        Cursor cursor = null;
        try {
            // The projection asks for only the id and the file path, so the column indexes 0 and 1
            // read below follow this order; sorting by DATE_ADDED descending puts the newest
            // photos first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // query can return null, so the loop checks for it before moving.
            while (cursor != null && cursor.moveToNext()) {
                allPhotos.add(new Item(cursor.getLong(0), cursor.getString(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return allPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(PhotoAlbumActivity.this, R.layout.photo_album_item, null);
            }
            Item item = allPhotos.get(position);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_album_photo);
            // The thumbnail is fetched synchronously by MediaStore id each time a row is bound,
            // including rows on recycled views.
            Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), item.getPhotoID(),
                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
            iv.setImageBitmap(bm);
            // Visibility is set both ways because a recycled view keeps the previous row's check
            // mark.
            convertView.findViewById(R.id.iv_album_check).setVisibility(chosen.contains(item) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
