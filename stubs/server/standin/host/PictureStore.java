/*
 * Host part: the phone's picture store, the media provider (authority "media") that lists the
 * pictures on the phone to apps (MediaStore.Images). Its rows live in a table of its own; a
 * picture file put on the phone is listed once the media scanner adds it ({@link #scan}), and an
 * app may add one itself (MediaStore.Images.Media.insertImage), writing the picture through it.
 */
package standin.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

public class PictureStore extends ContentProvider {

	private static final List<String> COLUMNS = Arrays.asList("_data", "_display_name", "title", "description",
			"mime_type", "_size", "date_added", "date_modified", "is_pending");

	/** The store of the last phone made, closed when the next one makes its own. */
	private static SQLiteDatabase last;

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		if (last != null) {
			last.close();
		}
		db = last = SQLiteDatabase.create(null);
		db.execSQL("create table images (_id integer primary key autoincrement, _data text, _display_name text, title text,"
				+ " description text, mime_type text, _size integer, date_added integer, date_modified integer, is_pending integer default 0)");
		return true;
	}

	/** The media scanner finds a picture file on the phone and lists it. */
	static Uri scan(File file) {
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("_display_name", file.getName());
		values.put("mime_type", URLConnection.guessContentTypeFromName(file.getName()));
		values.put("_size", file.length());
		values.put("date_added", System.currentTimeMillis() / 1000);
		values.put("date_modified", file.lastModified() / 1000);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** The row an address names (content://media/external/images/media/ID), or null for the whole table. */
	private static String row(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+") ? last : null;
	}

	private static String where(Uri uri, String selection) {
		if (row(uri) == null) {
			return selection;
		}
		return "_id = ?" + (selection == null ? "" : " and (" + selection + ")");
	}

	private static String[] args(Uri uri, String[] args) {
		if (row(uri) == null) {
			return args;
		}
		List<String> all = new ArrayList<String>(Arrays.asList(row(uri)));
		if (args != null) {
			all.addAll(Arrays.asList(args));
		}
		return all.toArray(new String[0]);
	}

	/** Only the columns the store keeps. */
	private static ContentValues known(ContentValues values) {
		ContentValues kept = new ContentValues();
		for (String key : values.keySet()) {
			if (COLUMNS.contains(key)) {
				kept.putObject(key, values.get(key));
			}
		}
		return kept;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		return db.query("images", projection, where(uri, selection), args(uri, args), null, null, sort);
	}

	@Override
	public String getType(Uri uri) {
		return row(uri) == null ? "vnd.android.cursor.dir/image" : "vnd.android.cursor.item/image";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert("images", null, known(values));
		return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("images", where(uri, selection), args(uri, args));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("images", known(values), where(uri, selection), args(uri, args));
	}

	/** An app writes (or reads) a picture's file; one added without a file gets one in Pictures/. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String id = row(uri);
		Cursor cursor = db.query("images", new String[] { "_data", "_display_name" }, "_id = ?", new String[] { String.valueOf(id) }, null, null, null);
		String path;
		try {
			if (!cursor.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			path = cursor.getString(0);
			if (path == null) {
				File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				dir.mkdirs();
				path = new File(dir, (cursor.isNull(1) ? "IMG" : cursor.getString(1)) + "_" + id + ".jpg").getPath();
				ContentValues values = new ContentValues();
				values.put("_data", path);
				db.update("images", values, "_id = ?", new String[] { id });
			}
		} finally {
			cursor.close();
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}
}
