/*
 * Opens the assistant's SQLite database, creates its five tables, and offers read, insert, update
 * and delete calls for Wi-Fi server settings, downloaded-file records, history IPs, history URLs
 * and per-user school tokens. Most public methods get a handle from the helper, run one statement
 * or query, and close the handle before returning, so the save methods can simply chain an
 * existence check with an update or an insert. File records are keyed by a string derived from the
 * download URL and are checked against the file system, and stale rows are removed during lookup.
 * The list queries return null rather than an empty list when a table has no rows.
 */
package cn.com.ql.common_module.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.com.ql.common_module.common.bean.fileshare.FileShareInfoBean;
import cn.com.ql.common_module.common.bean.fileshare.HistoryIPBean;
import cn.com.ql.common_module.common.bean.fileshare.HistoryUrlBean;
import cn.com.ql.common_module.common.bean.fileshare.WifiIpInfoBean;
import cn.com.ql.common_module.common.util.DateUtils;
import cn.com.ql.common_module.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 小助手--数据操作类
 */
public class AssistantDbHelper extends SQLiteOpenHelper {
    /**
     * Changing this name opens a new, empty database file; nothing here moves rows out of the old
     * one.
     */
    private static final String DB_NAME = "database.db";
    /**
     * Raising this number makes existing installs run onUpgrade, and onUpgrade only creates the
     * history URL table for databases at version 1, so a new table needs a create call in onCreate
     * and also a branch there.
     */
    private static final int DB_VERSION = 2;

    public AssistantDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file is first created. All five create methods use IF NOT
     * EXISTS, so calling one of them again does not fail.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 本地Wifi及IP地址的相关信息
        createWifiIpEntryTable(db);
        // 文件分享并发下载的文件信息
        createFileShareEntryTable(db);
        // 历史IP地址
        createHistoryIPEntryTable(db);
        // 存储服务器返回的token
        createSchoolTokenEntryTable(db);
        // 历史网址URL
        createHistoryUrlEntryTable(db);
    }

    /**
     * Only a database at version 1 gets any work, namely the history URL table. Any other old
     * version passes through unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 从版本1升级时，加入历史网址URL的数据表
        if (oldVersion == 1) {
            // IF NOT EXISTS inside the create method keeps this from failing when the table is
            // already present.
            createHistoryUrlEntryTable(db);
        }
    }

    private void createWifiIpEntryTable(SQLiteDatabase db) {
        // 创建表
        StringBuilder sb = new StringBuilder();
        // The composite primary key on Wi-Fi name and user id makes a second plain insert of the
        // same pair fail, which is why saveWifiIpInfo checks for the row first and updates it
        // instead.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(AssistantContract.WifiIpEntry.TABLE_NAME).append('(')
                .append(AssistantContract.WifiIpEntry.COLUMN_WIFINAME).append(" TEXT,")      // wifi名称
                .append(AssistantContract.WifiIpEntry.COLUMN_USERID).append(" TEXT,")     // 用户id
                .append(AssistantContract.WifiIpEntry.COLUMN_SCHOOLURL).append(" TEXT,") // 学校服务器
                .append(AssistantContract.WifiIpEntry.COLUMN_CLASSURL).append(" TEXT,")   // 班级服务器
                .append("PRIMARY KEY(").append(AssistantContract.WifiIpEntry.COLUMN_WIFINAME).append(',')
                .append(AssistantContract.WifiIpEntry.COLUMN_USERID).append(')')
                .append(')');
        db.execSQL(sb.toString());
    }

    private void createFileShareEntryTable(SQLiteDatabase db) {
        // 创建表
        StringBuilder sb = new StringBuilder();
        // The derived URL key is the primary key, so there is one row per download URL, while the
        // same local path may appear in several rows.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(AssistantContract.FileShareEntry.TABLE_NAME).append('(')
                .append(AssistantContract.FileShareEntry.COLUMN_MD5FILENAME).append(" TEXT PRIMARY KEY,")      // 文件网址的md5码
                .append(AssistantContract.FileShareEntry.COLUMN_LOCALFILEPATH).append(" TEXT")     // 文件可存储本地的文件存放路径
                .append(')');
        db.execSQL(sb.toString());
    }

    private void createHistoryIPEntryTable(SQLiteDatabase db) {
        // 创建表
        StringBuilder sb = new StringBuilder();
        // There is one row per IP string. recordTime is declared TEXT and receives the long
        // timestamp as its decimal string.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(AssistantContract.HistoryIPEntry.TABLE_NAME).append('(')
                .append(AssistantContract.HistoryIPEntry.COLUMN_IP).append(" TEXT PRIMARY KEY,")      // 历史IP地址
                .append(AssistantContract.HistoryIPEntry.COLUMN_CLASSNAME).append(" TEXT,")       // 班级名称
                .append(AssistantContract.HistoryIPEntry.COLUMN_RECORDTIME).append(" TEXT")     // 记录时间
                .append(')');
        db.execSQL(sb.toString());
    }

    private void createHistoryUrlEntryTable(SQLiteDatabase db) {
        // 创建表
        StringBuilder sb = new StringBuilder();
        // The layout matches the history IP table, with one row per URL string and a
        // school-or-class name in place of the class name.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(AssistantContract.HistoryUrlEntry.TABLE_NAME).append('(')
                .append(AssistantContract.HistoryUrlEntry.COLUMN_URLSTR).append(" TEXT PRIMARY KEY,")      // 历史网址
                .append(AssistantContract.HistoryUrlEntry.COLUMN_SCHOOLORCLASSNAME).append(" TEXT,")       // 学校或班级名称
                .append(AssistantContract.HistoryUrlEntry.COLUMN_RECORDTIME).append(" TEXT")     // 记录时间
                .append(')');
        db.execSQL(sb.toString());
    }

    private void createSchoolTokenEntryTable(SQLiteDatabase db) {
        // 创建表
        StringBuilder sb = new StringBuilder();
        // There is one token per user id, and saveSchoolToken relies on this key when it chooses
        // between update and insert.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(AssistantContract.SchoolTokenEntry.TABLE_NAME).append('(')
                .append(AssistantContract.SchoolTokenEntry.COLUMN_USERID).append(" TEXT PRIMARY KEY,")      // 用户id
                .append(AssistantContract.SchoolTokenEntry.COLUMN_SCHOOLTOKEN).append(" TEXT")     // 学校服务器返回的token
                .append(')');
        db.execSQL(sb.toString());
    }

    /**
     * 根据Wifi名及用户id找到WifiIpBean
     */
    public WifiIpInfoBean findWifiIpInfoByName(String wifiName, String userId) {
        // Both values are bound as query parameters, so names that contain quotes need no
        // escaping.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + AssistantContract.WifiIpEntry.TABLE_NAME
                + " where " + AssistantContract.WifiIpEntry.COLUMN_WIFINAME + " = ?" +
                " and " + AssistantContract.WifiIpEntry.COLUMN_USERID + " = ?", new String[]{wifiName, userId});
        WifiIpInfoBean wifiIpBean = null;
        if (cursor != null && cursor.getCount() > 0) {
            // The composite key allows at most one match, so the loop reads the first row and
            // breaks. The result stays null when nothing matched.
            while (cursor.moveToNext()) {
                wifiIpBean = new WifiIpInfoBean(cursor.getString(cursor.getColumnIndex(AssistantContract.WifiIpEntry.COLUMN_WIFINAME)),
                        cursor.getString(cursor.getColumnIndex(AssistantContract.WifiIpEntry.COLUMN_USERID)),
                        cursor.getString(cursor.getColumnIndex(AssistantContract.WifiIpEntry.COLUMN_SCHOOLURL)),
                        cursor.getString(cursor.getColumnIndex(AssistantContract.WifiIpEntry.COLUMN_CLASSURL)));
                break;
            }
        }
        // The bean holds plain strings read from the cursor, so it stays usable after the cursor
        // and the handle are closed.
        cursor.close();
        db.close();
        return wifiIpBean;
    }

    /**
     * 查询是否存在该wifiIp
     */
    public boolean existWifiIpInfoByName(String wifiName, String userId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + AssistantContract.WifiIpEntry.TABLE_NAME
                + " where " + AssistantContract.WifiIpEntry.COLUMN_WIFINAME + " = ?" +
                " and " + AssistantContract.WifiIpEntry.COLUMN_USERID + " = ?", new String[]{wifiName, userId});
        // Only the row count matters here; the row contents are never read.
        boolean exist = false;
        if (cursor != null && cursor.getCount() > 0) {
            exist = true;
        }
        cursor.close();
        db.close();
        return exist;
    }

    /**
     * 插入wifiIp地址信息
     */
    public void insertWifiIpInfo(WifiIpInfoBean wifiIpInfoBean) {
        // The log line is built from today's date string, a label and the bean's toString, and it
        // is written before the insert, so the entry appears even if the insert then fails.
        FileUtils.writeFileToSD(DateUtils.getStringToday() + ":" + "新增WiFi" + wifiIpInfoBean.toString());
        SQLiteDatabase db = getWritableDatabase();
        // This is a plain insert, so an existing Wi-Fi name and user id pair is rejected by the
        // primary key. Callers go through saveWifiIpInfo unless they know the pair is new.
        db.execSQL("insert into " + AssistantContract.WifiIpEntry.TABLE_NAME + " (" +
                        AssistantContract.WifiIpEntry.COLUMN_WIFINAME + "," +
                        AssistantContract.WifiIpEntry.COLUMN_USERID + "," +
                        AssistantContract.WifiIpEntry.COLUMN_SCHOOLURL + "," +
                        AssistantContract.WifiIpEntry.COLUMN_CLASSURL +
                        ") " + "values(?,?,?,?)",
                new String[]{wifiIpInfoBean.getWifiName(), wifiIpInfoBean.getUserId(), wifiIpInfoBean.getSchoolUrl(), wifiIpInfoBean.getClassUrl()});
        db.close();
    }

    /**
     * 更新Wifi IP地址信息
     */
    public void updateWifiIpInfo(WifiIpInfoBean wifiIpInfoBean) {
        FileUtils.writeFileToSD(DateUtils.getStringToday() + ":" + "更新WiFi" + wifiIpInfoBean.toString());
        SQLiteDatabase db = getWritableDatabase();
        // Only the two server URLs change. The argument array must follow the placeholder order:
        // school URL, class URL, Wi-Fi name, user id. A pair with no row updates nothing and
        // raises no error.
        db.execSQL("update " + AssistantContract.WifiIpEntry.TABLE_NAME + " set " +
                        AssistantContract.WifiIpEntry.COLUMN_SCHOOLURL + "=?," +
                        AssistantContract.WifiIpEntry.COLUMN_CLASSURL + "=? " +
                        " where " + AssistantContract.WifiIpEntry.COLUMN_WIFINAME + " = ?" +
                        " and " + AssistantContract.WifiIpEntry.COLUMN_USERID + " = ?",
                new String[]{wifiIpInfoBean.getSchoolUrl(), wifiIpInfoBean.getClassUrl(), wifiIpInfoBean.getWifiName(), wifiIpInfoBean.getUserId()});
        db.close();
    }

    /**
     * 存储Wifi IP地址信息
     */
    public void saveWifiIpInfo(WifiIpInfoBean wifiIpInfoBean) {
        // The check closes its handle before the write opens a new one. For example, saving
        // ("Lab", "u1") the first time finds no row and inserts it; saving it again with new URLs
        // finds the row and rewrites only the two URLs.
        if (existWifiIpInfoByName(wifiIpInfoBean.getWifiName(), wifiIpInfoBean.getUserId())) {
            updateWifiIpInfo(wifiIpInfoBean);
        } else {
            insertWifiIpInfo(wifiIpInfoBean);
        }
    }

    /**
     * 删除全部WifiIp信息。
     */
    public void deleteAllWifiIpInfo() {
        SQLiteDatabase db = getWritableDatabase();
        // Removes the rows of every user while leaving the table in place.
        db.execSQL("DELETE FROM " + AssistantContract.WifiIpEntry.TABLE_NAME);
        db.close();
    }

    /**
     * 根据文件网址的md5码，查找本地数据库中的文件信息
     *
     * @param fileUrl--文件下载的网址
     */
    public FileShareInfoBean findFileShareInfoBean(String fileUrl) {
        // Only the result of FileUtils.generate is stored, never the URL. Lookup, insert, update
        // and delete all pass the URL through this same call so that their keys match.
        String md5FileName = FileUtils.generate(fileUrl);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + AssistantContract.FileShareEntry.TABLE_NAME
                + " where " + AssistantContract.FileShareEntry.COLUMN_MD5FILENAME + " = ?", new String[]{md5FileName});
        FileShareInfoBean fileShareInfoBean = null;
        if (cursor != null && cursor.getCount() > 0) {
            // The derived key is the primary key, so there is at most one row. It is read, and the
            // loop stops.
            while (cursor.moveToNext()) {
                fileShareInfoBean = new FileShareInfoBean(cursor.getString(cursor.getColumnIndex(AssistantContract.FileShareEntry.COLUMN_MD5FILENAME)),
                        cursor.getString(cursor.getColumnIndex(AssistantContract.FileShareEntry.COLUMN_LOCALFILEPATH)));
                break;
            }
        }
        cursor.close();
        db.close();
        return fileShareInfoBean;
    }

    // 根据网址，返回可使用的文件本地网址
    public String getLocalFilePath(String fileUrl) {
        FileShareInfoBean fileShareInfoBean = findFileShareInfoBean(fileUrl);
        // A row whose stored path is null counts as having no file. It is left in the table, and
        // the method returns null.
        if (fileShareInfoBean != null && fileShareInfoBean.getLocalFilePath() != null) {
            //判断分享的本地文件是否存在，不存在就删除在数据库中的记录
            File file = new File(fileShareInfoBean.getLocalFilePath());
            // The path must name an existing entry that is not a directory; otherwise the row is
            // stale and gets deleted, so this lookup can change the table. For example, a row
            // pointing at a file that was removed returns null now and is gone on the next call.
            if (file.exists() && !file.isDirectory()) {
                return fileShareInfoBean.getLocalFilePath();
            } else {
                //文件不存在，则删除在数据库中的记录。
                deleteFileShareInfo(fileUrl);
            }
        }
        return null;
    }

    /**
     * 根据网址，删除本地数据库中网址对应的记录
     *
     * @param fileUrl--文件下载的网址
     */
    public void deleteFileShareInfo(String fileUrl) {
        // TextUtils.isEmpty covers both null and the empty string, so either one returns before
        // the database is touched.
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The delete uses the derived key, not the path, so other rows that point at the same
        // local path are kept.
        db.delete(AssistantContract.FileShareEntry.TABLE_NAME, AssistantContract.FileShareEntry.COLUMN_MD5FILENAME + " = ?",
                new String[]{FileUtils.generate(fileUrl)});
        db.close();
    }

    /**
     * 根据网址，删除本地数据库中网址对应的记录，并删除本地文件
     *
     * @param fileUrl--文件下载的网址
     * @param localFileUrl--文件的本地地址
     */
    public void deleteFileShareInfo(String fileUrl, String localFileUrl) {
        // The row goes first, and then the file is deleted only if it is a regular file. A
        // directory path is left alone, and the result of File.delete is ignored.
        deleteFileShareInfo(fileUrl);
        File file = new File(localFileUrl);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    /**
     * 添加可分享的本地文件信息至本地数据库
     *
     * @param fileUrl--文件下载的网址
     * @param localFilePath----文件的本地地址
     */
    public void insertFileShareInfo(String fileUrl, String localFilePath) {
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        File file = new File(localFilePath);
        // A missing path or a directory inserts nothing and raises no error, so the caller cannot
        // tell whether a row was written.
        if (!file.exists() || !file.isFile()) {
            return;
        }
        String md5FileName = FileUtils.generate(fileUrl);
        SQLiteDatabase db = getWritableDatabase();
        // Inserting a URL that already has a row breaks the primary key, which saveFileShareInfo
        // avoids by calling getLocalFilePath first.
        db.execSQL("insert into " + AssistantContract.FileShareEntry.TABLE_NAME + " (" +
                        AssistantContract.FileShareEntry.COLUMN_MD5FILENAME + "," +
                        AssistantContract.FileShareEntry.COLUMN_LOCALFILEPATH +
                        ") " + "values(?,?)",
                new String[]{md5FileName, localFilePath});
        db.close();
    }

    /**
     * 更新fileShareInfo的信息
     *
     * @param fileUrl--文件下载的网址
     */
    public void updateFileShareInfo(String fileUrl, String localFilePath) {
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        File file = new File(localFilePath);
        //若文件不存在，则不更新存储的文件信息
        if (!file.exists() || file.isDirectory()) {
            return;
        }
        String md5FileName = FileUtils.generate(fileUrl);
        SQLiteDatabase db = getWritableDatabase();
        // Rewrites only the path of the row keyed by this URL; if there is no such row, nothing
        // changes.
        db.execSQL("update " + AssistantContract.FileShareEntry.TABLE_NAME + " set " +
                        AssistantContract.FileShareEntry.COLUMN_LOCALFILEPATH + "=? " +
                        " where " + AssistantContract.FileShareEntry.COLUMN_MD5FILENAME + "=?",
                new String[]{localFilePath, md5FileName});
        db.close();
    }

    /**
     * 保存本地文件信息至数据库中
     * 若存在相同的下载信息，则更新下载信息
     * 若不存在该下载信息，则添加该下载信息
     *
     * @param fileUrl--文件下载的网址
     */
    public void saveFileShareInfo(String fileUrl, String localFilePath) {

        // getLocalFilePath deletes a row whose file is gone, so an empty result means no row
        // remains and the insert cannot collide. For example, a row whose file was removed is
        // deleted by the lookup, null comes back, and the new path is inserted. Only a row with an
        // existing file goes to update.
        if (TextUtils.isEmpty(getLocalFilePath(fileUrl))) {
            insertFileShareInfo(fileUrl, localFilePath);
        } else {
            updateFileShareInfo(fileUrl, localFilePath);
        }
    }

    /**
     * 获取全部历史ip地址
     */
    public ArrayList<HistoryIPBean> getAllHistoryIPBean() {
        SQLiteDatabase db = getReadableDatabase();
        // Orders the rows newest first by recordTime, whose values are written as text from a long
        // and read back with getLong.
        Cursor cursor = db.rawQuery("select * from " + AssistantContract.HistoryIPEntry.TABLE_NAME
                + " ORDER BY " + AssistantContract.HistoryIPEntry.COLUMN_RECORDTIME + " DESC", null);
        // Stays null when the table is empty, so callers must test for null before using the size.
        ArrayList<HistoryIPBean> historyIPBeanArrayList = null;
        if (cursor != null && cursor.getCount() > 0) {
            historyIPBeanArrayList = new ArrayList<>();
            while (cursor.moveToNext()) {
                HistoryIPBean historyIPBean = new HistoryIPBean(cursor.getString(cursor.getColumnIndex(AssistantContract.HistoryIPEntry.COLUMN_IP)),
                        cursor.getString(cursor.getColumnIndex(AssistantContract.HistoryIPEntry.COLUMN_CLASSNAME)),
                        cursor.getLong(cursor.getColumnIndex(AssistantContract.HistoryIPEntry.COLUMN_RECORDTIME))
                );
                historyIPBeanArrayList.add(historyIPBean);
            }
        }
        cursor.close();
        db.close();
        return historyIPBeanArrayList;
    }


    /**
     * 删除全部历史ip地址信息。
     */
    public void deleteAllHistoryIP() {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every history IP row in one statement and leaves the table.
        db.execSQL("DELETE FROM " + AssistantContract.HistoryIPEntry.TABLE_NAME);
        db.close();
    }

    /**
     * 添加历史IP
     */
    public void insertHistoryIPBean(HistoryIPBean historyIPBean) {
        SQLiteDatabase db = getWritableDatabase();
        // The long timestamp is turned into its decimal string so it fits the String array of
        // bound values. getAllHistoryIPBean reads it back as a number.
        db.execSQL("insert into " + AssistantContract.HistoryIPEntry.TABLE_NAME + " (" +
                        AssistantContract.HistoryIPEntry.COLUMN_IP + "," +
                        AssistantContract.HistoryIPEntry.COLUMN_CLASSNAME + "," +
                        AssistantContract.HistoryIPEntry.COLUMN_RECORDTIME +
                        ") " + "values(?,?,?)",
                new String[]{historyIPBean.getIp(), historyIPBean.getClassName(), historyIPBean.getRecordTime() + ""});
        db.close();
    }

    /**
     * 更新HistoryIP的信息
     */
    public void updateHistoryIPBean(HistoryIPBean historyIPBean) {
        SQLiteDatabase db = getWritableDatabase();
        // Keyed by IP, both the class name and the time are replaced, so re-saving an IP with a
        // later time moves it to the front of getAllHistoryIPBean's list.
        db.execSQL("update " + AssistantContract.HistoryIPEntry.TABLE_NAME + " set " +
                        AssistantContract.HistoryIPEntry.COLUMN_CLASSNAME + "=?," +
                        AssistantContract.HistoryIPEntry.COLUMN_RECORDTIME + "=? " +
                        " where " + AssistantContract.HistoryIPEntry.COLUMN_IP + "=?",
                new String[]{historyIPBean.getClassName(), historyIPBean.getRecordTime() + "", historyIPBean.getIp()});
        db.close();
    }

    /**
     * 保存历史IP
     * 若存在相同的IP，则更新IP信息
     * 若不存在该IP，则添加该IP
     */
    public void saveHistoryIPBean(HistoryIPBean historyIPBean) {
        // Checking first and then updating or inserting keeps one row per IP instead of hitting
        // the primary key.
        if (existHistoryIPBean(historyIPBean.getIp())) {
            updateHistoryIPBean(historyIPBean);
        } else {
            insertHistoryIPBean(historyIPBean);
        }
    }

    /**
     * 根据IP，判断是否存在于数据库中
     */
    public boolean existHistoryIPBean(String ip) {
        SQLiteDatabase db = getReadableDatabase();
        // Only the row count is used, and the IP is bound as a parameter.
        Cursor cursor = db.rawQuery("select * from " + AssistantContract.HistoryIPEntry.TABLE_NAME + " where " + AssistantContract.HistoryIPEntry.COLUMN_IP + " = ?", new String[]{ip});
        boolean exist = false;
        if (cursor != null && cursor.getCount() > 0) {
            exist = true;
        }
        cursor.close();
        db.close();
        return exist;
    }

    /**
     * 获取全部历史url地址
     */
    public ArrayList<HistoryUrlBean> getAllHistoryUrlBean() {
        SQLiteDatabase db = getReadableDatabase();
        // Orders the rows newest first by recordTime, and the result is null rather than empty
        // when there are no rows.
        Cursor cursor = db.rawQuery("select * from " + AssistantContract.HistoryUrlEntry.TABLE_NAME
                + " ORDER BY " + AssistantContract.HistoryUrlEntry.COLUMN_RECORDTIME + " DESC", null);
        ArrayList<HistoryUrlBean> historyUrlBeanArrayList = null;
        if (cursor != null && cursor.getCount() > 0) {
            historyUrlBeanArrayList = new ArrayList<>();
            while (cursor.moveToNext()) {
                HistoryUrlBean historyUrlBean = new HistoryUrlBean(cursor.getString(cursor.getColumnIndex(AssistantContract.HistoryUrlEntry.COLUMN_URLSTR)),
                        cursor.getString(cursor.getColumnIndex(AssistantContract.HistoryUrlEntry.COLUMN_SCHOOLORCLASSNAME)),
                        cursor.getLong(cursor.getColumnIndex(AssistantContract.HistoryUrlEntry.COLUMN_RECORDTIME))
                );
                historyUrlBeanArrayList.add(historyUrlBean);
            }
        }
        cursor.close();
        db.close();
        return historyUrlBeanArrayList;
    }

    /**
     * 获取最新的历史url地址
     */
    public HistoryUrlBean getNewestHistoryUrlBean() {
        // Loads the whole table and returns the first element of the newest-first list. The result
        // is null when the list is null or empty.
        ArrayList<HistoryUrlBean> historyUrlBeanArrayList = getAllHistoryUrlBean();
        if (historyUrlBeanArrayList != null && historyUrlBeanArrayList.size() > 0) {
            return historyUrlBeanArrayList.get(0);
        } else {
            return null;
        }
    }

    /**
     * 删除全部历史url地址信息。
     */
    public void deleteAllHistoryUrl() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + AssistantContract.HistoryUrlEntry.TABLE_NAME);
        db.close();
    }

    /**
     * 添加历史URL
     */
    public void insertHistoryUrlBean(HistoryUrlBean historyUrlBean) {
        SQLiteDatabase db = getWritableDatabase();
        // As with history IPs, the timestamp is bound as its decimal string, and a URL that
        // already has a row is rejected by the primary key.
        db.execSQL("insert into " + AssistantContract.HistoryUrlEntry.TABLE_NAME + " (" +
                        AssistantContract.HistoryUrlEntry.COLUMN_URLSTR + "," +
                        AssistantContract.HistoryUrlEntry.COLUMN_SCHOOLORCLASSNAME + "," +
                        AssistantContract.HistoryUrlEntry.COLUMN_RECORDTIME +
                        ") " + "values(?,?,?)",
                new String[]{historyUrlBean.getUrlStr(), historyUrlBean.getSchoolOrClassName(), historyUrlBean.getRecordTime() + ""});
        db.close();
    }

    /**
     * 更新HistoryUrl的信息
     */
    public void updateHistoryUrlBean(HistoryUrlBean historyUrlBean) {
        SQLiteDatabase db = getWritableDatabase();
        // Keyed by URL string, the name and the time are replaced, so a re-saved URL with a later
        // time becomes the one that getNewestHistoryUrlBean returns.
        db.execSQL("update " + AssistantContract.HistoryUrlEntry.TABLE_NAME + " set " +
                        AssistantContract.HistoryUrlEntry.COLUMN_SCHOOLORCLASSNAME + "=?," +
                        AssistantContract.HistoryUrlEntry.COLUMN_RECORDTIME + "=? " +
                        " where " + AssistantContract.HistoryUrlEntry.COLUMN_URLSTR + "=?",
                new String[]{historyUrlBean.getSchoolOrClassName(), historyUrlBean.getRecordTime() + "", historyUrlBean.getUrlStr()});
        db.close();
    }

    /**
     * 保存历史url
     * 若存在相同的url，则更新url信息
     * 若不存在该url，则添加该url
     */
    public void saveHistoryUrlBean(HistoryUrlBean historyUrlBean) {
        // The existence check sends a known URL to update and a new one to insert, which keeps one
        // row per URL.
        if (existHistoryUrlBean(historyUrlBean.getUrlStr())) {
            updateHistoryUrlBean(historyUrlBean);
        } else {
            insertHistoryUrlBean(historyUrlBean);
        }
    }

    /**
     * 根据urlStr判断是否存在于数据库中
     */
    public boolean existHistoryUrlBean(String urlStr) {
        SQLiteDatabase db = getReadableDatabase();
        // Only the count is read, and the URL is bound as a parameter.
        Cursor cursor = db.rawQuery("select * from " + AssistantContract.HistoryUrlEntry.TABLE_NAME + " where " + AssistantContract.HistoryUrlEntry.COLUMN_URLSTR + " = ?", new String[]{urlStr});
        boolean exist = false;
        if (cursor != null && cursor.getCount() > 0) {
            exist = true;
        }
        cursor.close();
        db.close();
        return exist;
    }

    /**
     * 存储school token
     *
     * @param userId --用户id
     * @param token--学校token
     */
    public void saveSchoolToken(String userId, String token) {
        // Tokens are keyed by user id, so saving overwrites an existing user's token and only the
        // latest token per user is kept.
        if (existSchoolToken(userId)) {
            updateSchoolToken(userId, token);
        } else {
            insertSchoolToken(userId, token);
        }
    }

    /**
     * 判断userId对应的SchoolToken是否已存在于本地数据库中
     */
    public boolean existSchoolToken(String userId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + AssistantContract.SchoolTokenEntry.TABLE_NAME
                + " where " + AssistantContract.SchoolTokenEntry.COLUMN_USERID + " = ?", new String[]{userId});
        boolean exist = false;
        if (cursor != null && cursor.getCount() > 0) {
            exist = true;
        }
        cursor.close();
        db.close();
        return exist;
    }

    /**
     * 更新School Token 值
     */
    public void updateSchoolToken(String userId, String token) {
        SQLiteDatabase db = getWritableDatabase();
        // The argument array follows the placeholders: token first, then user id.
        db.execSQL("update " + AssistantContract.SchoolTokenEntry.TABLE_NAME + " set " +
                        AssistantContract.SchoolTokenEntry.COLUMN_SCHOOLTOKEN + "=? " +
                        " where " + AssistantContract.SchoolTokenEntry.COLUMN_USERID + "=?",
                new String[]{token, userId});
        db.close();
    }

    /**
     * 添加School Token 值
     */
    public void insertSchoolToken(String userId, String token) {
        SQLiteDatabase db = getWritableDatabase();
        // A second insert for the same user id is rejected by the primary key, which
        // saveSchoolToken avoids by checking first.
        db.execSQL("insert into " + AssistantContract.SchoolTokenEntry.TABLE_NAME + " (" +
                        AssistantContract.SchoolTokenEntry.COLUMN_USERID + "," +
                        AssistantContract.SchoolTokenEntry.COLUMN_SCHOOLTOKEN +
                        ") " + "values(?,?)",
                new String[]{userId, token});
        db.close();
    }

    /**
     * 获取userId对应的SchoolToken
     */
    public String getSchoolToken(String userId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + AssistantContract.SchoolTokenEntry.TABLE_NAME
                + " where " + AssistantContract.SchoolTokenEntry.COLUMN_USERID + " = ?", new String[]{userId});
        String schoolToken = null;
        if (cursor != null && cursor.getCount() > 0) {
            // User id is the primary key, so at most one row is read. The result is null when the
            // user has no row or the stored token is null.
            while (cursor.moveToNext()) {
                schoolToken = cursor.getString(cursor.getColumnIndex(AssistantContract.SchoolTokenEntry.COLUMN_SCHOOLTOKEN));
                break;
            }
        }
        cursor.close();
        db.close();
        return schoolToken;
    }
}
