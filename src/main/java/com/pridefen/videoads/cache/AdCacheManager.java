package com.pridefen.videoads.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pridefen.ads.config.Const;
import com.pridefen.ads.utils.Utils;
import com.pridefen.videoads.model.AdsItem;
import com.safedk.android.internal.partials.CloudmobiFilesBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local record of the video creatives: one row a creative, with its download status and the
 * number of ads that use it now. Downloaded files are named by cid under Const.CreativePath.
 */
public class AdCacheManager {

    public static final int STATUS_SAVED = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_PLAYED = 2;

    private static AdCacheManager instance;

    private final Context context;
    private final SQLiteDatabase db;

    private AdCacheManager(Context context) {
        this.context = context;
        db = new SQLiteOpenHelper(context, "pridefen_creatives.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE creatives (cid TEXT PRIMARY KEY, url TEXT, type TEXT,"
                        + " status INTEGER NOT NULL, refs INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * The record of the app; a new application context (a new process) opens it anew. The context
     * also sets Const.CreativePath, which the first clean-up of a process needs.
     */
    public static synchronized AdCacheManager getInstance(Context context) {
        Context app = Utils.checkAndSaveContext(context);
        if (instance == null || instance.context != app) {
            instance = new AdCacheManager(app);
        }
        return instance;
    }

    public synchronized List<AdsItem> getLocalCreatives() {
        List<AdsItem> items = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT cid, url, type FROM creatives", null)) {
            while (c.moveToNext()) {
                items.add(new AdsItem(c.getString(0), c.getString(1), AdsItem.STATUS.valueOf(c.getString(2))));
            }
        }
        return items;
    }

    public synchronized void saveCreatives(List<AdsItem> items) {
        for (AdsItem item : items) {
            ContentValues values = new ContentValues();
            values.put("cid", item.getCid());
            values.put("url", item.getUrl());
            values.put("type", item.getType().name());
            values.put("status", STATUS_SAVED);
            values.put("refs", 0);
            db.insertWithOnConflict("creatives", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Deletes the listed creatives that fewer than maxRefs ads use now, with their files.
     */
    public synchronized void removeCreatives(int maxRefs, List<AdsItem> items) {
        for (AdsItem item : items) {
            if (db.delete("creatives", "cid = ? AND refs < ?", new String[]{item.getCid(), String.valueOf(maxRefs)}) > 0) {
                deleteFile(item.getCid());
            }
        }
    }

    /**
     * Marks the creative as downloaded.
     */
    public synchronized void updateStatus(String cid) {
        db.execSQL("UPDATE creatives SET status = ? WHERE cid = ?", new Object[]{STATUS_READY, cid});
    }

    public synchronized void deleteByCid(String cid) {
        db.delete("creatives", "cid = ?", new String[]{cid});
        deleteFile(cid);
    }

    /**
     * The ids of the downloaded creatives, comma separated.
     */
    public synchronized String getCreativeCids() {
        List<String> cids = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT cid FROM creatives WHERE status = ?", new String[]{String.valueOf(STATUS_READY)})) {
            while (c.moveToNext()) {
                cids.add(c.getString(0));
            }
        }
        return TextUtils.join(",", cids);
    }

    public synchronized void decrementAllRefs() {
        db.execSQL("UPDATE creatives SET refs = refs - 1 WHERE refs > 0");
    }

    /**
     * Forgets every creative and deletes their files.
     */
    public synchronized void reset() {
        for (AdsItem item : getLocalCreatives()) {
            deleteByCid(item.getCid());
        }
    }

    /**
     * Deletes the played creatives that no ad uses any more, with their files.
     */
    public synchronized void cleanUp() {
        List<String> cids = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT cid FROM creatives WHERE status = ? AND refs = 0", new String[]{String.valueOf(STATUS_PLAYED)})) {
            while (c.moveToNext()) {
                cids.add(c.getString(0));
            }
        }
        for (String cid : cids) {
            deleteByCid(cid);
        }
    }

    public synchronized void markAdsInUse(List<AdsItem> items) {
        for (AdsItem item : items) {
            db.execSQL("UPDATE creatives SET refs = refs + 1 WHERE cid = ?", new Object[]{item.getCid()});
        }
    }

    /**
     * The ads no longer use these creatives.
     */
    public synchronized void removeAds(List<AdsItem> items) {
        for (AdsItem item : items) {
            db.execSQL("UPDATE creatives SET refs = refs - 1 WHERE cid = ? AND refs > 0", new Object[]{item.getCid()});
        }
    }

    public synchronized void updateAds(int status, List<AdsItem> items) {
        for (AdsItem item : items) {
            db.execSQL("UPDATE creatives SET status = ? WHERE cid = ?", new Object[]{status, item.getCid()});
        }
    }

    private void deleteFile(String cid) {
        CloudmobiFilesBridge.fileDelete(new File(Const.CreativePath, cid));
    }
}
