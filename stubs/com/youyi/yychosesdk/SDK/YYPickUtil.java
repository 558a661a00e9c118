/* Stand-in helper shared by the youyi picker and camera stand-ins: starts the system's picker or
   camera Intent through YYResultActivity and turns the answer into real file paths (content://
   results are copied under the app's cache dir). */
package com.youyi.yychosesdk.SDK;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class YYPickUtil {

    public interface OnPathListener {
        void result(boolean success, String msg, List<String> paths);
    }

    public static Intent createPickIntent(String action, String mimeType, int max, boolean localOnly) {
        Intent intent = new Intent(action);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (max > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (localOnly) {
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        return intent;
    }

    public static void pick(final Context context, Intent intent, final int max, final OnPathListener listener) {
        YYResultActivity.startForResult(context, intent, new YYResultActivity.OnResultListener() {
            @Override
            public void result(int resultCode, Intent data) {
                List<Uri> uris = new ArrayList<>();
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            uris.add(clipData.getItemAt(i).getUri());
                        }
                    } else if (data.getData() != null) {
                        uris.add(data.getData());
                    }
                }
                List<String> paths = new ArrayList<>();
                for (Uri uri : uris) {
                    if (paths.size() >= Math.max(max, 1)) {
                        break;
                    }
                    String path = toFilePath(context, uri);
                    if (path != null) {
                        paths.add(path);
                    }
                }
                if (paths.size() > 0) {
                    listener.result(true, "选择成功", paths);
                } else if (resultCode == Activity.RESULT_OK) {
                    listener.result(false, "读取文件失败", paths);
                } else {
                    listener.result(false, "已取消", paths);
                }
            }
        });
    }

    public static void camera(final Context context, final OnPathListener listener) {
        final File file = new File(context.getFilesDir(), "camera/" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        YYResultActivity.startForResult(context, intent, new YYResultActivity.OnResultListener() {
            @Override
            public void result(int resultCode, Intent data) {
                List<String> paths = new ArrayList<>();
                if (resultCode == Activity.RESULT_OK) {
                    // A camera app that ignores EXTRA_OUTPUT hands back a small picture in "data".
                    if (file.length() == 0 && data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                        saveBitmap((Bitmap) data.getParcelableExtra("data"), file);
                    }
                    if (file.length() > 0) {
                        paths.add(file.getAbsolutePath());
                    }
                }
                if (paths.size() > 0) {
                    listener.result(true, "拍照成功", paths);
                } else {
                    file.delete();
                    listener.result(false, "已取消", paths);
                }
            }
        });
    }

    public static String toFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(context.getCacheDir(), "yypick/" + System.currentTimeMillis() + "_" + getName(context, uri));
        file.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    private static String getName(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = "file";
        }
        return name.replace('/', '_');
    }

    private static void saveBitmap(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
