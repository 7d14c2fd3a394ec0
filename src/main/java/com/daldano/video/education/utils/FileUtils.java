/*
 * Creates and locates directories under an app folder at the external storage root, and creates,
 * deletes and measures files. The static directory getters all go through getAppRoot and checkDir,
 * which create missing folders on demand and return the path either way. The instance methods
 * exists and saveFile share tempFile. exists must run first to choose the target file in the audio
 * folder, then saveFile copies a stream into it. The cache helpers work on the Context's cache
 * directory: they total its size with a readable unit, or delete it recursively.
 */
package com.daldano.video.education.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

public class FileUtils {
    //文件根目录
    public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    //文件夹
    public static final String APP = "factor";
    // exists() 中确定、saveFile() 写入的文件
    private File tempFile;

    public String TAG = getClass().getSimpleName();

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getAppRoot() {
        // mkdir creates only the final level, and the path is returned even if creation failed.
        File file = new File(ROOT, APP);
        if (!file.isDirectory()) {
            file.mkdir();
        }
        Log.d("FileUtils", " APPROOT: "+ROOT+"RootPath　"+ file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Uses mkdirs, so missing parents are created too. The input string is returned unchanged
     * whether or not creation succeeded.
     */
    private static String checkDir(String dir) {
        File file = new File(dir);
//        文件是否存在并且是目录
        if (file.exists() && file.isDirectory()) {
        } else {
            file.mkdirs();
        }
        return dir;
    }

    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            // Takes the text after the last dot. For example, "a.tar.gz" gives "gz" and ".bashrc"
            // gives "bashrc". "clip." gives "" because the dot is the last character, and a name
            // without a dot also gives "".
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return "";
    }

    //    图片目录
    public static String getImgDir() {
        String dir = getAppRoot() + File.separator + "img";
        Log.e("FileUtils", "ImgDir"+dir);
        return checkDir(dir);
    }

    //    接收音频的目录
    public static String getAudioDir() {
        Log.e("FiltUtils:",  "RootPath:"+getAppRoot());
        String dir = getAppRoot() + File.separator + "audios";
        return checkDir(dir);
    }

    //    接收视频的目录
    public static String getVideoDir() {
        String dir = getAppRoot() + File.separator + "videos";
        return checkDir(dir);
    }

    /**
     * 获取视频缩略图路径
     */
    public static String getVideoThumbDir() {
        String dir = getAppRoot() + File.separator + "video_thumb";
        return checkDir(dir);
    }

    /**
     * 获取视频缓存路径
     */
    public static String getVideoCacheDir() {
        String dir = getAppRoot() + File.separator + "video_cache";
        return checkDir(dir);
    }

    /*
    转换后的音频目录
     */
    public static String getNewMp3url() {
        String dir = getAppRoot() + File.separator + "RenameAudio";
        return checkDir(dir);
    }

    public static String getDownLoadPath() {
        String dir = getAppRoot() + File.separator + "downloadMp3";
        return checkDir(dir);
    }

    //    获取缩略图
    public static String getImageThumbPath() {
        String dir = getAppRoot() + File.separator + "imagethumb";
        return checkDir(dir);
    }

    /**
     * Returns null for a null or empty path. The path must include a parent directory because
     * getParentFile is dereferenced.
     */
    public static File creates(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return null;
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            // When the file already exists, createNewFile returns false and the existing file is
            // still returned. An IOException removes any file left behind and returns null.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            if (file.exists()) {
                file.delete();
            }
        }
        return null;
    }


    /**
     * 删除文件
     *
     * @param path 文件路径
     * @return 文件是否删除成功
     */
    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        if (file.exists()) {
            // The file is first renamed to a timestamped name in the same folder and then deleted.
            // If the rename fails, the original is deleted directly.
            File fileTmp = renameOnDelete(file);
            return fileTmp.delete();
        }
        return false;
    }

    /**
     * 删除文件前对文件进行重命名
     */
    private static File renameOnDelete(File file) {
        // Produces a name such as "<parent>/1700000000000_tmp" from the current time in
        // milliseconds.
        File fileTmp = new File(file.getParent() + "/" + System.currentTimeMillis() + "_tmp");
        if (file.renameTo(fileTmp)) {
            return fileTmp;
        } else {
            return file;
        }
    }


    /**
     * Sits directly under the storage root, not under the APP folder used by getAudioDir. exists()
     * stores files here.
     */
    public static String getAudioDirs() {
        String dir =
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "audio";
        return checkDir(dir);
    }


    public static String getFilePathByUri(Activity activity, Uri uri) {
        final String[] projection = {MediaStore.Images.Media.DATA};

        // Returns the DATA column of the first row, or null when the query has no rows.
        final Cursor cursor = activity.managedQuery(uri, projection, null,
                null, null);

        if (cursor.moveToFirst()) {
            return cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
        }
        return null;
    }

    /**
     * 判断文件是否存在
     *
     * @throws IOException
     */
    public String exists(String url) throws IOException {
        // Keeps the text after the last slash, so "x/y/song.mp3" gives "song.mp3". A string
        // without a slash is used whole.
        String fileName = url.substring(url.lastIndexOf("/") + 1);// 获取资源名
//       创建文件交，决定传递给那个文件路径，选取sd卡文件路径
        tempFile = new File(FileUtils.getAudioDirs(), fileName);
        // Returns the existing path with tempFile still pointing at it. Otherwise it creates an
        // empty file and returns null, so the caller knows saveFile should fill it.
        if (tempFile.exists()) {
            return tempFile.getAbsolutePath();
        }
        tempFile.createNewFile();
        return null;
    }

    /**
     * 写文件
     *
     * @throws IOException
     */
    public void saveFile(InputStream is) throws IOException {
        // Requires exists to have set tempFile first. It copies in 1024-byte chunks until read
        // returns -1 and then closes both streams, including the caller's input stream.
        OutputStream os = new FileOutputStream(tempFile);
        byte[] buf = new byte[1024];
        try {
            while (true) {
                int read = is.read(buf);
                if (read == -1) {
                    break;
                }
                os.write(buf, 0, read);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            os.close();
        }

    }


//清除本地缓存目录


    public static void clearImgCache(Context context) {

        if (context == null) {
            return;
        }
        // Deletes everything under the Context's cache directory, then the directory itself if it
        // ends up empty.
        if (!new File(getCacheDir(context)).exists()) {

            return;
        }
        deleteFolderFile(getCacheDir(context), true);
    }

    /**
     * 获取缓存目录
     *
     * @param context context
     * @return 缓存目录
     */
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * 获取缓存文件夹大小，格式化后，返回文件大小
     *
     * @param context context
     * @return 缓存文件夹大小
     */
    public static String getStringSize(Context context) throws Exception {
        String path = getCacheDir(context);
        File file = new File(path);
        // Returns null when the cache directory is missing; otherwise returns its total size
        // formatted by getFormatSize.
        if (!file.exists()) {
            return null;
        } else {
            return getFormatSize(getFolderSize(file));
        }
    }

    /**
     * 获取文件大小
     *
     * @param file file
     * @return 文件大小
     * @throws Exception e
     */

    private static long getFolderSize(File file) throws Exception {

        long size = 0;

        // Missing paths and plain files both count as 0. Directories are summed recursively from
        // file lengths. An exception in the loop is printed, and the partial sum is returned.
        if (!file.exists()) {

            return 0;
        }

        if (!file.isDirectory()) {
            return 0;
        }

        try {
            File[] childFile = file.listFiles();
            for (File fileR : childFile) {
                size += fileR.isDirectory() ? getFolderSize(fileR) : fileR.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 递归删除文件以及文件夹
     *
     * @param url             file path
     * @param deleteThisPath  is delete self
     */
    private static void deleteFolderFile(String url, boolean deleteThisPath) {

        if (!TextUtils.isEmpty(url)) {

            try {

                File file = new File(url);

                // Children are processed depth-first, so a directory is only deleted once its
                // contents are gone. It stays if anything inside could not be removed.
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (File file1 : files) {
                        deleteFolderFile(file1.getAbsolutePath(), true);
                    }
                }

                if (deleteThisPath) {

                    if (!file.isDirectory()) {
                        file.delete();
                    } else {

                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将字节数据转化为更容易理解的单位的表示方法
     *
     * @param bytes 字节数
     * @return 容易理解的单位的表示方法
     */
    private static String getFormatSize(double bytes) {

        // Steps down by 1024 until the value is below one of the next unit. For example, 500 gives
        // "500.0B", 1536 gives "1.50KB", and 5242880 gives "5.00MB". Every unit except bytes is
        // rounded half-up to two decimals.
        double kiloByte = bytes / 1024;

        if (kiloByte < 1) {
            return bytes + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));

            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));

            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // The terabyte value is built directly from the double, while smaller units go through
        // Double.toString. Very large sizes may therefore round from the double's exact binary
        // value.
        BigDecimal result4 = new BigDecimal(teraBytes);

        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";

    }
}
