/*
 * Shrinks an image file into a JPEG in the app cache: getSmallImageFile decodes the file, resizes
 * the bitmap with reduce, and writes it to a path built by getRandomFileName. The helpers keep no
 * state and can also be called on their own.
 */
package com.zendeto.lock.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 *
 * 图片处理工具类
 *
 */

public class ImageUtils {
    
    /**
     * 将原图片转化为缩小后的图片
     *
     * @param filePath 原图片路径
     * @return 缩小后保存在缓存目录中的JPEG文件
     */
    public static File getSmallImageFile(Context context, String filePath, int maxWidth,
                                         int maxHeight, boolean isSameScale) {
        Bitmap srcBitmap = BitmapFactory.decodeFile(filePath);
        // reduce hands back the same bitmap when it already fits, so small images are written at
        // their original size.
        srcBitmap = reduce(srcBitmap, maxWidth, maxHeight, isSameScale);
        File file = new File(getRandomFileName(context.getCacheDir().getPath()));
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 60 of 100. When the write fails the partial file is deleted and null returned.
            if (!srcBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos)) {
                throw new IOException("compress failed");
            }
            bos.flush();
        } catch (Exception e1) {
            e1.printStackTrace();
            file.delete();
            return null;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
    
    /** 获取随机文件名 */
    public static String getRandomFileName(String pathName) {
        
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        
        Date date = new Date();
        
        String str = simpleDateFormat.format(date);
        
        Random random = new Random();
        
        str += random.nextInt();
        
        // Keeps the 10 timestamp characters plus the first 5 characters of the random number; for
        // example, a random value of -12345678 contributes "-1234", since a negative value keeps
        // its minus sign.
        str = str.substring(0, 15);
        
        return pathName + "/" + str + ".jpeg";
    }
    
    /**
     * 将bitmap缩小到指定尺寸
     *
     * @param maxWidth
     * @param maxHeight
     * @param isSameScale 是否同比缩放
     */
    public static Bitmap reduce(Bitmap bitmap, int maxWidth, int maxHeight, boolean isSameScale) {
        // Skips scaling only when both sides are strictly below their limits; a side equal to its
        // limit still goes through the matrix.
        if (bitmap.getWidth() < maxWidth && bitmap.getHeight() < maxHeight) return bitmap;
        
        if (maxWidth == 0 && maxHeight == 0) {
            maxWidth = bitmap.getWidth();
            maxHeight = bitmap.getHeight();
        }
        
        float scaleWidth, scaleHeight;
        // Each factor is limit divided by current size, truncated to 4 decimals, e.g. 800 / 3000
        // gives 0.2666.
        scaleWidth = new BigDecimal(maxWidth).divide(new BigDecimal(bitmap.getWidth()), 4, BigDecimal.ROUND_DOWN).floatValue();
        scaleHeight = new BigDecimal(maxHeight).divide(new BigDecimal(bitmap.getHeight()), 4, BigDecimal.ROUND_DOWN).floatValue();

        //是否同比缩放
        if (isSameScale) {
            // Uses the smaller factor on both axes so the result fits both limits without
            // distortion; e.g. 2000x1000 with limits 800x800 gives 0.4 and 0.8, so 0.4 and an
            // 800x400 bitmap.
            scaleWidth = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
            scaleHeight = scaleWidth;
        }
        
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmap;
    }
}
