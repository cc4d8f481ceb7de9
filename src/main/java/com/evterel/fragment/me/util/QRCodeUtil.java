/*
 * Encodes text into a QR code bitmap with ZXing, optionally stamps a logo in the middle, and
 * optionally saves a JPEG copy named qr_code.jpg in a given directory. The encoder's bit matrix is
 * copied pixel by pixel into an ARGB array: black for set modules, white otherwise. Empty content
 * and any exception both return null.
 */
package com.evterel.fragment.me.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具: 生成带中间logo的二维码图片, 并在给定目录保存一份
 */
public class QRCodeUtil {

	/**
	 * @param content   二维码内容
	 * @param widthPix  宽度
	 * @param heightPix 高度
	 * @param logoBm    中间的logo, 可为null
	 * @param dirPath   保存目录, 可为null
	 * @return 二维码图片, 失败时为null
	 */
	public static Bitmap createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String dirPath) {
		try {
			if (content == null || "".equals(content)) {
				return null;
			}
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 容错级别高, 中间盖上logo仍可识别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// Leaves a quiet zone one module wide around the code.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			// The array is row-major: pixel (x, y) sits at y × widthPix + x, so (3, 2) in a
			// 400-wide image is index 803.
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					pixels[y * widthPix + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logoBm != null) {
				bitmap = addLogo(bitmap, logoBm);
			}
			if (dirPath != null) {
				FileOutputStream out = new FileOutputStream(new File(dirPath, "qr_code.jpg"));
				// Written at JPEG quality 100. An existing qr_code.jpg in that directory is
				// replaced.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 在二维码中间加logo, logo占二维码宽度的1/5 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		if (srcWidth == 0 || srcHeight == 0 || logoWidth == 0 || logoHeight == 0) {
			return src;
		}
		// The scale makes the logo's width one fifth of the code's: a 500 px code with a 200 px
		// logo gives 500 / 5 / 200 = 0.5.
		float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(src, 0, 0, null);
		// The canvas is scaled about the code's centre and the logo is drawn centred in unscaled
		// coordinates, so it stays centred at the reduced size.
		canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
		canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
		return bitmap;
	}
}
