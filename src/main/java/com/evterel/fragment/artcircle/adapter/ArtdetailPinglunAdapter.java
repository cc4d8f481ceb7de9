/*
 * Lists a post's comments with avatar, name, relative time and text in which emoji codes are drawn
 * as images. It keeps the given Data and reads mData.comments on every call. The owner can
 * therefore append or remove rows in that list and then call notifyDataSetChanged without passing
 * a new list. Replies get a grey "回复 name: " prefix. faceText runs again each time a row is bound.
 */
package com.evterel.fragment.artcircle.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evterel.fragment.artcircle.bean.ArtCirclePinglunBean;
import com.evterel.fragment.artcircle.utils.CircleImageView;
import com.evterel.fragment.artcircle.utils.RelativeDateFormat;
import com.evterel.utils.TyjApplication;
import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Comments of a post in the detail screen, read live from the given Data (later pages are
 * appended to its list, deleted rows removed from it).
 */
public class ArtdetailPinglunAdapter extends BaseAdapter {

    /**
     * Matches a bracketed run with no brackets inside it. For example, in "a[[xy]b" only "[xy]"
     * matches.
     */
    private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");

    private Activity mActivity;
    private ArtCirclePinglunBean.Data mData;
    private DisplayImageOptions options;

    public ArtdetailPinglunAdapter(Activity activity, ArtCirclePinglunBean.Data data) {
        mActivity = activity;
        mData = data;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.icon_uesr_big)
                .showImageOnFail(R.mipmap.icon_uesr_big)
                .build();
    }

    private List<ArtCirclePinglunBean.Data.Comments> comments() {
        // Both a null Data and a null list count as zero comments in getCount.
        return mData == null ? null : mData.comments;
    }

    @Override
    public int getCount() {
        return comments() == null ? 0 : comments().size();
    }

    @Override
    public Object getItem(int position) {
        return comments().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.art_detail_pinglun_item, null);
            holder = new ViewHolder();
            holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_pinglun_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_pinglun_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_pinglun_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_pinglun_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArtCirclePinglunBean.Data.Comments comment = comments().get(position);
        ImageLoader.getInstance().displayImage(comment.portrait, holder.iv_icon, options);
        holder.tv_name.setText(comment.nickName);
        SpannableStringBuilder text = new SpannableStringBuilder();
        // The reply prefix needs both the target id and the nickname; if either is missing, the
        // row shows as a plain comment.
        if (comment.receId != null && comment.receNick != null) {
            SpannableString reply = new SpannableString("回复 " + comment.receNick + ": ");
            // Only the prefix is grey. The span ends at the prefix length and is exclusive, so the
            // content appended after it keeps the view's own colour.
            reply.setSpan(new ForegroundColorSpan(Color.rgb(153, 153, 153)), 0, reply.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(reply);
        }
        // A null content shows as empty text.
        text.append(faceText(comment.content == null ? "" : comment.content));
        holder.tv_content.setText(text);
        // Rows without a time set an empty string, which also clears text left in a recycled row.
        if (comment.commentTime != null && comment.commentTime.time != null) {
            holder.tv_time.setText(RelativeDateFormat.format(new Date(comment.commentTime.time)));
        } else {
            holder.tv_time.setText("");
        }
        return convertView;
    }

    /** Turns the "[名称]" codes the face panel inserts back into their images. */
    private SpannableString faceText(String content) {
        SpannableString ss = new SpannableString(content);
        Map<String, Integer> faceMap = TyjApplication.getInstance().getFaceMap();
        Matcher m = FACE.matcher(content);
        int size = (int) (20 * mActivity.getResources().getDisplayMetrics().density);
        while (m.find()) {
            // Codes not in the face map stay as plain text; for example, a typed "[abc]" with no
            // matching face is shown unchanged.
            Integer id = faceMap.get(m.group());
            if (id == null) {
                continue;
            }
            // Each match decodes and scales its own bitmap, so a row with three faces creates
            // three bitmaps on every bind.
            Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), id);
            if (bitmap == null) {
                continue;
            }
            // Scaled to 20dp square, for example 60px at density 3, so the image fits the line of
            // text.
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            // The span covers the whole code, so the image replaces it on screen while the text
            // itself still contains the code characters.
            ss.setSpan(new ImageSpan(mActivity, bitmap), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * The holder is stored on each row view with setTag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        CircleImageView iv_icon;
        TextView tv_name, tv_content, tv_time;
    }
}
