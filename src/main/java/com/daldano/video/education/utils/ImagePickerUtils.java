/*
 * Saves bitmaps as JPEG files and adds them to the system gallery, and configures and launches the
 * ImagePicker grid screen. ImagePicker is a shared singleton, so every launcher first applies its
 * settings and then starts ImageGridActivity. The result returns to the calling activity's
 * onActivityResult under the IMAGE_PICKER request code.
 */
package com.daldano.video.education.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;

import com.daldano.video.education.base.EBaseActivity.ChatGlideUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePickerUtils {

    /**
     * Request code passed to startActivityForResult; callers compare it in onActivityResult to
     * spot the picker's result.
     */
    public static int IMAGE_PICKER = 1001;

    /**
     * 保存图片到相册
     *
     * @param context
     * @param bmp
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {

        // A null bitmap shows the failure toast and writes nothing.
        if (bmp == null) {
            MyToast.show(context, "保存失败");
            return;
        }
        File rootDir = context.getFilesDir();
        // 首先保存图片
        if (!rootDir.exists()) {
            // getFilesDir normally already exists; mkdir covers the case where it does not.
            rootDir.mkdir();
        }

        // Named by the current epoch milliseconds, so two saves in the same millisecond share a
        // name and the second overwrites the first.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(rootDir, fileName);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; the JPEG format drops any transparency.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            MyToast.show(context, "文件未发现");
            e.printStackTrace();
        } catch (IOException e) {
            MyToast.show(context, "保存失败");
            e.printStackTrace();
        } catch (Exception e) {
            MyToast.show(context, "保存失败");
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库
        try {
            // insertImage reads the file and stores a copy in the gallery; if the earlier write
            // failed and no file exists, it throws FileNotFoundException, which is only logged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);

    }

    public static void showMenuSingle(Activity activity) {
        // Settings must be applied before launch because the picker screen reads them from the
        // singleton.
        initImagePickerSingle();
        localImage(activity);
    }

    public static void showMenu(final Activity activity, FragmentManager fragmentManager, final int selectLimit){
    }



    public static void showMenuSingle(final Activity activity, FragmentManager fragmentManager, String tips){
    }

    public static void showMenuSingle(final Activity activity, FragmentManager fragmentManager){
    }

    private static void initImagePicker(int selectLimit) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ChatGlideUtils());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(true);
        // Crop settings here apply only when single-select is on, according to the setting's own
        // comment, so in multi mode they have no effect.
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(selectLimit);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    public static void initImagePickerSingle() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ChatGlideUtils());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    public static void initCropImagePickerSingle() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ChatGlideUtils());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(false);
        // Cropping is off, so the 1080×600 focus and output sizes below are kept in the singleton
        // but not used for cropping.
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1080);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(600);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1080);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(600);//保存文件的高度。单位像素
    }

    public static void startSingle(Activity activity){

        initCropImagePickerSingle();
        localImage(activity);

    }

    private static void localImage(Activity activity) {
        Intent intent = new Intent(activity, ImageGridActivity.class);
        // The chosen images come back to this activity's onActivityResult with request code
        // IMAGE_PICKER.
        activity.startActivityForResult(intent, IMAGE_PICKER);
    }

}
