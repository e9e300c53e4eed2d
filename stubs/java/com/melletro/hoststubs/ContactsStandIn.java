// Stand-in for the device's contacts provider (authority "com.android.contacts") on the test host: see below.
package com.melletro.hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the device's contacts provider on the Robolectric host, which has none. Not part of
 * the app: the tests register it, as they register the media store's. It keeps contacts (_id,
 * display_name, custom_ringtone) in an in-memory SQLite table and serves
 * content://com.android.contacts/contacts[/id]: insert (how a test adds contacts), query with the
 * caller's projection, selection, arguments and sort order, and update, which assigning and
 * unassigning a ringtone make on one contact by its URI.
 */
public class ContactsStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " custom_ringtone TEXT)");
        return true;
    }

    /** The rows a URI addresses: all contacts, or the one whose id ends it. */
    private static String where(Uri uri, String selection) {
        List<String> s = uri.getPathSegments();
        String w = s.size() > 1 ? "_id=" + Long.parseLong(s.get(1)) : null;
        if (selection == null || selection.trim().isEmpty()) return w;
        return w == null ? selection : w + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("contacts", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = db.update("contacts", values, where(uri, selection), args);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes nothing and reports 0, where the device's contacts provider removes the contacts
        // addressed.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No type for any URI, where the device's contacts provider answers
        // vnd.android.cursor.dir/contact or vnd.android.cursor.item/contact.
        return null;
    }
}
