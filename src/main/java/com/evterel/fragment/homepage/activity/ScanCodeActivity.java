/*
 * Reads a QR code from a camera photo. The camera opens as soon as the screen loads and again on
 * the scan button, and the returned thumbnail is decoded with ZXing. An http or https result opens
 * OtherQrActivity; any other result is shown as text. A missing camera app, a cancelled shot or an
 * unreadable code each end with a message rather than a crash.
 */
package com.evterel.fragment.homepage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: 由相机拍下二维码的图片, 解出其中的内容; 网址在 OtherQrActivity 中打开
 */
public class ScanCodeActivity extends BaseActivity {
    private static final int REQUEST_CAMERA = 1;
    private TextView tv_scan_result;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_scan_code);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_scan_result = (TextView) findViewById(R.id.tv_scan_result);
        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
    }

    @Override
    protected void loadData() {
        // Opens the camera straight away, so the user does not have to press the button first.
        openCamera();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Without a camera app to handle the intent, startActivityForResult throws; the catch
            // turns that into the scan_no_camera toast.
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(this, R.string.scan_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // With no output URI given, ACTION_IMAGE_CAPTURE returns only a small thumbnail under the
        // "data" extra, so decoding works on that low-resolution image.
        Bitmap picture = (Bitmap) data.getExtras().get("data");
        String text = decode(picture);
        if (text == null) {
            tv_scan_result.setText(R.string.scan_not_found);
            Toast.makeText(this, R.string.scan_not_found, Toast.LENGTH_SHORT).show();
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent intent = new Intent(this, OtherQrActivity.class);
            intent.putExtra("url", text);
            startActivity(intent);
            // Finishing here means pressing back from the opened link skips the scanner.
            finish();
        } else {
            tv_scan_result.setText(text);
        }
    }

    /**
     * 解出图片中的二维码, 没有二维码时返回 null
     */
    private String decode(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        // getPixels fills one int per pixel in row order with stride width, the layout
        // RGBLuminanceSource expects.
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER makes ZXing spend more time searching, which is acceptable here since only
        // one image is decoded.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new QRCodeReader().decode(bitmap, hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
