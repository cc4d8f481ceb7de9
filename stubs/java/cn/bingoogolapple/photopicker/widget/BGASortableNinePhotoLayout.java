// Stand-in for the BGAPhotoPicker library (cn.bingoogolapple.photopicker), which no registry
// serves: the nine-photo grid. It shows its image paths as square thumbnails, three per row, each
// with a delete mark, plus an "add" cell while fewer than nine are shown and the plus switch is on;
// taps go to the Delegate. (Drag sorting is not done; setIsSortable only records the wish.)
package cn.bingoogolapple.photopicker.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.util.BGAImageFiles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BGASortableNinePhotoLayout extends ViewGroup {

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view,
                                     int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view,
                                        int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view,
                                  int position, String model, ArrayList<String> models);
    }

    private static final int COLUMNS = 3;
    private static final int MAX_ITEMS = 9;

    private final ArrayList<String> data = new ArrayList<>();
    private final Map<String, Bitmap> thumbnails = new HashMap<>();
    private final int gap;
    private Activity activity;
    private Delegate delegate;
    private boolean plusSwitchOpened = true;
    private boolean sortable;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        rebuild();
    }

    public void init(Activity activity) {
        this.activity = activity;
        rebuild();
    }

    public void setIsPlusSwitchOpened(boolean opened) {
        plusSwitchOpened = opened;
        rebuild();
    }

    public void setIsSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** The shown paths (the layout's own list; never null). */
    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> photos) {
        if (photos != data) {
            data.clear();
            if (photos != null) {
                data.addAll(photos);
            }
        }
        rebuild();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            rebuild();
        }
    }

    private void rebuild() {
        removeAllViews();
        thumbnails.keySet().retainAll(data);
        for (int i = 0; i < data.size(); i++) {
            addView(photoCell(i));
        }
        if (plusSwitchOpened && data.size() < MAX_ITEMS) {
            addView(addCell());
        }
        requestLayout();
    }

    private View photoCell(final int position) {
        final String path = data.get(position);
        FrameLayout cell = new FrameLayout(getContext());
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.LTGRAY);
        Bitmap thumbnail = thumbnails.get(path);
        if (thumbnail == null && !thumbnails.containsKey(path)) {
            thumbnail = BGAImageFiles.decode(path, 300);
            thumbnails.put(path, thumbnail);
        }
        image.setImageBitmap(thumbnail);
        cell.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, path, data);
                }
            }
        });
        TextView delete = new TextView(getContext());
        delete.setText("×");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0xccd32f2f);
        delete.setGravity(Gravity.CENTER);
        delete.setContentDescription("删除");
        int size = gap * 6;
        cell.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, path, data);
                }
            }
        });
        return cell;
    }

    private View addCell() {
        TextView add = new TextView(getContext());
        add.setText("+");
        add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        add.setTextColor(Color.DKGRAY);
        add.setBackgroundColor(0xffe0e0e0);
        add.setGravity(Gravity.CENTER);
        add.setContentDescription("添加图片");
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, data.size(), data);
                }
            }
        });
        return add;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int inner = width - getPaddingLeft() - getPaddingRight();
        int cell = Math.max(0, (inner - gap * (COLUMNS - 1)) / COLUMNS);
        int count = getChildCount();
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        int height = getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(0, rows - 1) * gap;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
