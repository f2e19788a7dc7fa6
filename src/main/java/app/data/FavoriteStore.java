/*
 * Wraps one SQLite file with three tables: favourite channels keyed by the channel id, saved
 * playlists, and playlist entries that point to their playlist through the lista column. Each
 * method opens the database through the helper, runs one insert, delete or query, and maps rows to
 * or from Channel, LinkHolder or VideoSource. Playlist ids live only in the database: addList
 * returns nothing and getLists reads only names, so getListId(name) is how a list's id is found
 * before channels are added, read or deleted under it.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.LinkHolder;
import app.core.VideoSource;
import app.vod.Channel;

import java.util.ArrayList;

/**
 * The app's database: favourite channels, saved playlists and the channels of each playlist
 * (tagged with the playlist's id).
 */
public class FavoriteStore extends SQLiteOpenHelper {

    public FavoriteStore(Context context) {
        // Database version 1: onCreate runs only when the file is first created, so a schema
        // change there reaches an existing install only through a higher version and onUpgrade.
        super(context, "favoritos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // favoritos.id is the primary key, so inserting a channel id that is already stored fails
        // instead of adding a second row.
        db.execSQL("CREATE TABLE favoritos (id TEXT PRIMARY KEY, nombre TEXT, imagen TEXT, categoria TEXT, id_categoria TEXT, url TEXT, token TEXT)");
        db.execSQL("CREATE TABLE listas (id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT)");
        // canales.lista holds the listas id as text; no foreign key ties the two tables together.
        db.execSQL("CREATE TABLE canales (id INTEGER PRIMARY KEY AUTOINCREMENT, lista TEXT, nombre TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The new row id, or -1 when the channel is already a favourite.
     */
    public long insertFavorite(Channel channel) {
        ContentValues values = new ContentValues();
        values.put("id", channel.getId());
        values.put("nombre", channel.getName());
        values.put("imagen", channel.getImage());
        values.put("categoria", channel.getCategory());
        values.put("id_categoria", channel.getCategoryId());
        values.put("url", channel.getUrl());
        values.put("token", channel.getToken());
        return getWritableDatabase().insert("favoritos", null, values);
    }

    public void deleteFavorite(String id) {
        getWritableDatabase().delete("favoritos", "id = ?", new String[]{id});
    }

    public ArrayList<Channel> getFavorites() {
        ArrayList<Channel> favorites = new ArrayList<>();
        // The column order here fixes the indexes 0 to 6 read below; adding a column means
        // shifting both together.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, nombre, imagen, categoria, id_categoria, url, token FROM favoritos", null);
        while (cursor.moveToNext()) {
            Channel channel = new Channel();
            channel.setId(cursor.getString(0));
            channel.setName(cursor.getString(1));
            channel.setImage(cursor.getString(2));
            channel.setCategory(cursor.getString(3));
            channel.setCategoryId(cursor.getString(4));
            channel.setUrl(cursor.getString(5));
            channel.setToken(cursor.getString(6));
            favorites.add(channel);
        }
        cursor.close();
        return favorites;
    }

    public ArrayList<String> getFavoriteIds() {
        ArrayList<String> ids = new ArrayList<>();
        // Reads just the id column, so no Channel objects are built.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM favoritos", null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    public void addList(LinkHolder list) {
        ContentValues values = new ContentValues();
        values.put("nombre", list.getName());
        getWritableDatabase().insert("listas", null, values);
    }

    public ArrayList<LinkHolder> getLists() {
        ArrayList<LinkHolder> lists = new ArrayList<>();
        // Rows come back in insertion order; each LinkHolder carries only the name, not the id.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT nombre FROM listas ORDER BY id", null);
        while (cursor.moveToNext()) {
            LinkHolder list = new LinkHolder();
            list.setName(cursor.getString(0));
            lists.add(list);
        }
        cursor.close();
        return lists;
    }

    /**
     * The id of the newest list saved under name, or null when there is none.
     */
    public String getListId(String name) {
        // Names are not unique, so two lists both saved as "Sports" with ids 3 and 5 give "5".
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM listas WHERE nombre = ? ORDER BY id DESC LIMIT 1", new String[]{name});
        String id = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return id;
    }

    /**
     * Deletes the list and its channels.
     */
    public void deleteList(String listId) {
        SQLiteDatabase db = getWritableDatabase();
        // With no foreign keys declared, the channels must be deleted here explicitly or they
        // would stay behind under a list id that no longer exists.
        db.delete("canales", "lista = ?", new String[]{listId});
        db.delete("listas", "id = ?", new String[]{listId});
    }

    public void addChannel(VideoSource channel) {
        ContentValues values = new ContentValues();
        // The row is stored under whatever listId holds, so it must already be set, for example
        // from getListId.
        values.put("lista", channel.getListId());
        values.put("nombre", channel.getName());
        values.put("url", channel.getUrl());
        getWritableDatabase().insert("canales", null, values);
    }

    public ArrayList<VideoSource> getChannels(String listId) {
        ArrayList<VideoSource> channels = new ArrayList<>();
        // ORDER BY id keeps entries in the order addChannel stored them, since AUTOINCREMENT ids
        // only grow.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT lista, nombre, url FROM canales WHERE lista = ? ORDER BY id", new String[]{listId});
        while (cursor.moveToNext()) {
            VideoSource channel = new VideoSource();
            channel.setListId(cursor.getString(0));
            channel.setName(cursor.getString(1));
            channel.setUrl(cursor.getString(2));
            channels.add(channel);
        }
        cursor.close();
        return channels;
    }
}
