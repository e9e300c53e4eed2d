// Stand-in for the device's media store (the "media" content provider) on the test host: see below.
package com.melletro.hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Stand-in for the device's media store (authority "media") on the Robolectric host, which has
 * none. Not part of the app: the tests and the start command register it. It keeps one row per
 * real file (video, image, audio) in an in-memory SQLite table, serves
 * content://media/{external|internal}/{video|images|audio}/media[/id] with the caller's
 * projection, selection, arguments and sort order, update and delete, and the media scanner's
 * call("scan_file", path), which adds or refreshes the row of a file (probed with Debian's
 * ffprobe, as the device's scanner reads the file) and returns its URI in Intent.EXTRA_STREAM.
 * Thumbnails come from Robolectric's ShadowMediaStore stub bitmap.
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, kind TEXT,"
            + " _data TEXT, _display_name TEXT, title TEXT, title_key TEXT, _size INTEGER, duration INTEGER,"
            + " resolution TEXT, width INTEGER, height INTEGER, datetaken INTEGER, date_added INTEGER,"
            + " date_modified INTEGER, mime_type TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
            + " is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
            + " is_notification INTEGER DEFAULT 0";

    private SQLiteDatabase db;
    private long lastTaken;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        return true;
    }

    /** The rows a URI addresses: volume and kind, plus the id when the URI ends in one. */
    private String where(Uri uri, String selection) {
        List<String> s = uri.getPathSegments();
        // Any URI not of the form volume/kind/media gives null, so query returns null for it; the
        // device's media store also serves tables such as the audio albums and the files table.
        if (s.size() < 3 || !"media".equals(s.get(2))) return null;
        String w = "volume=" + quote(s.get(0)) + " AND kind=" + quote(s.get(1));
        if (s.size() > 3) w += " AND _id=" + Long.parseLong(s.get(3));
        return selection == null || selection.trim().isEmpty() ? w : w + " AND (" + selection + ")";
    }

    private static String quote(String s) {
        return "'" + s.replace("'", "''") + "'";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String where = where(uri, selection);
        if (where == null) return null;
        StringBuilder cols = new StringBuilder();
        for (String c : projection == null ? new String[] { "*" } : projection) {
            if (cols.length() > 0) cols.append(", ");
            // A quoted column such as "content://media/external/audio/media" is a literal whose
            // name keeps its quotes, as on the device.
            if (c.startsWith("\"")) cols.append(quote(c.replace("\"", ""))).append(" AS [").append(c).append(']');
            else cols.append(c);
        }
        String sql = "SELECT " + cols + " FROM files WHERE " + where
                + (sortOrder == null || sortOrder.isEmpty() ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = db.rawQuery(sql, args);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        // The device's provider lives in another process: the binder transport counts the rows, and
        // so fills the cursor's first window, before the caller gets it (later deletes don't empty it).
        cursor.getCount();
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String where = where(uri, selection);
        int n = where == null ? 0 : db.update("files", values, where, args);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String where = where(uri, selection);
        // Only the rows go; the device's media store deletes the files on disk along with their
        // rows.
        int n = where == null ? 0 : db.delete("files", where, args);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> s = uri.getPathSegments();
        values.put("volume", s.get(0));
        values.put("kind", s.get(1));
        Uri row = ContentUris.withAppendedId(uri, db.insert("files", null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public String getType(Uri uri) {
        // No type for any URI, where the device's media store answers a directory type for a table
        // and the row's mime type for a single item.
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) out.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
        return out;
    }

    /** Adds or refreshes the row of one file; a file gone from disk loses its row. */
    private synchronized Uri scan(File file) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String kind = ext.matches("mp4|3gp|3g2|mkv|webm|avi|mov|m4v|flv|wmv|mpg|ts") ? "video"
                : ext.matches("jpg|jpeg|png|gif|bmp|webp") ? "images"
                : ext.matches("mp3|m4a|aac|wav|ogg|amr|flac|wma") ? "audio" : null;
        Cursor old = db.rawQuery("SELECT _id, kind FROM files WHERE _data=?", new String[] { path });
        Uri existing = old.moveToFirst()
                ? Uri.parse("content://media/external/" + old.getString(1) + "/media/" + old.getLong(0)) : null;
        old.close();
        if (!file.isFile() || kind == null) {
            if (existing != null) delete(existing, null, null);
            return null;
        }
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_size", file.length());
        v.put("date_modified", file.lastModified() / 1000);
        // The type is built from the extension alone, so mkv becomes video/mkv and m4a audio/m4a,
        // where the device reports video/x-matroska and audio/mp4.
        v.put("mime_type", (kind.equals("images") ? "image/" : kind.equals("video") ? "video/" : "audio/")
                + (ext.equals("jpg") ? "jpeg" : ext.equals("mp3") ? "mpeg" : ext));
        if (!kind.equals("images")) probe(file, v);
        if (existing != null) {
            update(existing, v, null, null);
            return existing;
        }
        String title = name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
        lastTaken = Math.max(lastTaken + 1, file.lastModified());
        v.put("_display_name", name);
        v.put("title", title);
        v.put("title_key", title.toLowerCase());
        v.put("datetaken", lastTaken);
        v.put("date_added", lastTaken / 1000);
        v.put("is_music", kind.equals("audio") ? 1 : 0);
        return insert(Uri.parse("content://media/external/" + kind + "/media"), v);
    }

    /** Duration in milliseconds and WIDTHxHEIGHT, read with ffprobe. */
    private static void probe(File file, ContentValues v) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:stream=codec_type,width,height", "-of", "default=nw=1", file.getPath())
                    .redirectErrorStream(true).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String video = null, width = null;
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("codec_type=")) video = line.substring(11);
                else if (line.startsWith("width=") && "video".equals(video)) width = line.substring(6);
                else if (line.startsWith("height=") && "video".equals(video) && width != null) {
                    v.put("width", Integer.parseInt(width));
                    v.put("height", Integer.parseInt(line.substring(7)));
                    v.put("resolution", width + "x" + line.substring(7));
                } else if (line.startsWith("duration=") && !line.contains("N/A")) {
                    v.put("duration", Math.round(Double.parseDouble(line.substring(9)) * 1000));
                }
            }
            p.waitFor();
        } catch (Exception e) {
            // an unreadable file keeps its row without duration, as on the device
        }
    }
}
