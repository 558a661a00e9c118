/*
 * Stand-in for android.support.v4.content.FileProvider (not in the support-v4 r7 jar): shares files
 * under the app's files dir ("files"), cache dir ("cache") and external storage ("external") as
 * content://<authority>/<root>/<relative path>, and serves them back (openFile, query, getType).
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file);
        String bestName = null;
        String bestRoot = null;
        for (Map.Entry<String, String> root : roots(context).entrySet()) {
            String rootPath = root.getValue();
            if (isUnder(path, rootPath) && (bestRoot == null || rootPath.length() > bestRoot.length())) {
                bestName = root.getKey();
                bestRoot = rootPath;
            }
        }
        if (bestRoot == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String relative = path.substring(bestRoot.length());
        if (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(bestName) + "/" + Uri.encode(relative, "/")).build();
    }

    /**
     * Roots are fixed to these three directories; the real FileProvider takes its roots from the
     * paths XML named in the provider's meta-data.
     */
    private static Map<String, String> roots(Context context) {
        Map<String, String> roots = new LinkedHashMap<>();
        roots.put("files", canonical(context.getFilesDir()));
        roots.put("cache", canonical(context.getCacheDir()));
        roots.put("external", canonical(Environment.getExternalStorageDirectory()));
        return roots;
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
    }

    private static boolean isUnder(String path, String root) {
        return path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/");
    }

    private File fileForUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String rootPath = segments.isEmpty() ? null : roots(getContext()).get(segments.get(0));
        if (rootPath == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        String path = canonical(new File(rootPath, String.join("/", segments.subList(1, segments.size()))));
        if (!isUnder(path, rootPath)) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return new File(path);
    }

    /**
     * Unlike the real FileProvider, nothing checks that the provider is unexported and grants URI
     * permissions; the real one throws SecurityException otherwise.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileForUri(uri);
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        // Requested columns other than display name and size stay in the cursor as null here; the
        // real FileProvider leaves them out.
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = fileForUri(uri).getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    /**
     * The real FileProvider deletes the file and returns 1 or 0; this stub throws instead.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }
}
