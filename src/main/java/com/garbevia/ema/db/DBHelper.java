/*
 * Stores and reads notification records in the NOTIFICATION table of one SQLite database, which
 * the constructor opens writable through DataBaseOpenHelper. Both insert methods copy each
 * NotificationerIQ getter into the column of the same name. They set latency to "1" for rows from
 * a LatencyNotificationerIQ batch and to "0" for single rows, and the query methods later split
 * rows by that flag or by msgtype. Every query reads columns by their position in
 * NOTIFICATION_COLS, so that array, the table schema and the setter calls must stay in step.
 * clean() closes and nulls the shared handle, so it has to be the last call made on an instance.
 */
package com.garbevia.ema.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.garbevia.ema.bean.LatencyNotificationerIQ;
import com.garbevia.ema.bean.NotificationerIQ;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * DBHelper DB操作封装
 * 
 */
public class DBHelper {
	/** 日志标识TAG */
	private static final String TAG = "DBHelper";
	
	/** 日志 */
    public final Logger Log = new Logger();

    /** 数据库数据 */
	private final DataBaseOpenHelper dbOpenHelper;

	/** 数据库访问实例 */
	private SQLiteDatabase db;
	
	public DBHelper(Context context) {
		dbOpenHelper = new DataBaseOpenHelper(context);
		if (db == null) {
			// getWritableDatabase creates the database file and runs DataBaseOpenHelper.onCreate
			// when the file does not exist yet, so the CREATE TABLE is issued before any insert or
			// query here.
			db = dbOpenHelper.getWritableDatabase();
		}
	}

    /**
     * 资源释放
     *
     */
    public void clean() {
        // The null check makes a second clean() do nothing. The insert and query methods use db
        // without a check, so they need a DBHelper that has not been cleaned.
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /** Notificationer详细信息 */
	private static final String[] NOTIFICATION_COLS = new String[] {
			BaseColumns._ID, // 0
			"id", // 1
			"apikey", // 2
			"apkid", // 3
			"msgtype", // 4
			"title", // 5
			"message", // 6
			"imageurls", // 7
			"mediaurls", // 8
			"uri", // 9
			"sign", // 10
			"time", // 11
			"rank", // 12
			"extraone", // 13
			"extratwo", // 14
			"extrathree", // 15
			"fromuserjid", // 16
			"touserjid", // 17
			"offline", // 18
			"latency", // 19
	};

	/**
	 * 批量插入延缓发送Notificationer
	 * @param latencyNotificationerIQ
	 * @return
	 */
	public boolean insertLatencyNotificationerIQ(LatencyNotificationerIQ latencyNotificationerIQ) {
		Log.d(TAG, "insertLatencyNotificationerIQ");
		boolean needRet = false;
		// Each entry is inserted on its own, with no transaction, so a failure midway leaves the
		// earlier rows stored; an empty batch runs no insert and returns false.
		for (int i=0; i<latencyNotificationerIQ.size(); i++) {
			NotificationerIQ notificationerIQ = latencyNotificationerIQ.get(i);
			ContentValues values = new ContentValues();
			values.put("id", notificationerIQ.getId());
			values.put("apikey", notificationerIQ.getApiKey());
			values.put("apkid", notificationerIQ.getApkId());
			values.put("msgtype", notificationerIQ.getMsgType());
			values.put("title", notificationerIQ.getTitle());
			values.put("message", notificationerIQ.getMessage());
			values.put("imageurls", notificationerIQ.getImageURLs());
			values.put("mediaurls", notificationerIQ.getMediaURLs());
			values.put("uri", notificationerIQ.getUri());
			values.put("sign", notificationerIQ.getSign());
			values.put("time", notificationerIQ.getTime());
			values.put("rank", notificationerIQ.getRank());
			values.put("extraone", notificationerIQ.getExtraOne());
			values.put("extratwo", notificationerIQ.getExtraTwo());
			values.put("extrathree", notificationerIQ.getExtraThree());
			values.put("fromuserjid", notificationerIQ.getFromUserJID());
			values.put("touserjid", notificationerIQ.getToUserJID());
			values.put("offline", notificationerIQ.getOffline());
			// Marks the row as delayed so that queryLatencyNotificationerIQ picks it up; the
			// INTEGER column stores this text as the number 1.
			values.put("latency", "1");
			
			// db.insert returns the new row id, or -1 on error; needRet turns true once any row is
			// saved, so true means at least one entry of the batch was stored, not all of them.
			long ret = db.insert(PubConstant.TABLE_NOTIFICATION, null, values);
			if (ret != -1) {
				needRet = true;
			}
		}
		
		return needRet;
	}
	
	/**
	 * 插入单条Notificationer信息
	 * @param notificationerIQ
	 * @return
	 */
	public boolean insertNotificationerIQ(NotificationerIQ notificationerIQ) {
		Log.d(TAG, "insertNotificationerIQ");
		boolean needRet = false;
			ContentValues values = new ContentValues();
			values.put("id", notificationerIQ.getId());
			values.put("apikey", notificationerIQ.getApiKey());
			values.put("apkid", notificationerIQ.getApkId());
			values.put("msgtype", notificationerIQ.getMsgType());
			values.put("title", notificationerIQ.getTitle());
			values.put("message", notificationerIQ.getMessage());
			values.put("imageurls", notificationerIQ.getImageURLs());
			values.put("mediaurls", notificationerIQ.getMediaURLs());
			values.put("uri", notificationerIQ.getUri());
			values.put("sign", notificationerIQ.getSign());
			values.put("time", notificationerIQ.getTime());
			values.put("rank", notificationerIQ.getRank());
			values.put("extraone", notificationerIQ.getExtraOne());
			values.put("extratwo", notificationerIQ.getExtraTwo());
			values.put("extrathree", notificationerIQ.getExtraThree());
			values.put("fromuserjid", notificationerIQ.getFromUserJID());
			values.put("touserjid", notificationerIQ.getToUserJID());
			values.put("offline", notificationerIQ.getOffline());
			// 0 marks an ordinary row, which queryNotificationerIQList returns and
			// queryLatencyNotificationerIQ skips.
			values.put("latency", "0");
	
			// The method returns true only when this single insert yields a row id rather than -1.
			long ret = db.insert(PubConstant.TABLE_NOTIFICATION, null, values);
			if (ret != -1) {
				needRet = true;
			}
		return needRet;
	}
		
	/**
	 * 查询全部Notificationer历史通知信息
	 * @param notificationerIQList
	 * @return
	 */
	public List queryAllNotificationerIQ(List notificationerIQList) {
		Log.d(TAG, "queryAllNotificationerIQ");
		// A null list is replaced by a new ArrayList; a list that is passed in is appended to,
		// keeps its earlier items and is the object returned.
		if (null == notificationerIQList) {
			notificationerIQList = new ArrayList();
		}

		// There is no selection, so rows with latency 0 and 1 both come back; there is no ORDER
		// BY, so the order is whatever SQLite yields.
		Cursor cursor = db.query(PubConstant.TABLE_NOTIFICATION, NOTIFICATION_COLS, null, null, null, null, null);
		final int count = cursor.getCount();
		// With zero rows moveToFirst fails, but count is 0 as well, so the loop body never reads
		// from the cursor; the loop is bounded by count rather than by the result of moveToNext.
		cursor.moveToFirst();

		for (int i = 0; i < count; i++) {
			NotificationerIQ ret = new NotificationerIQ();
			// Positions 1 to 18 follow NOTIFICATION_COLS; _ID at 0 and latency at 19 are selected
			// but not copied, so the returned objects do not carry the delay flag.
			ret.setId(cursor.getString(1));
			ret.setApiKey(cursor.getString(2));
			ret.setApkId(cursor.getString(3));
			ret.setMsgType(cursor.getString(4));
			ret.setTitle(cursor.getString(5));
			ret.setMessage(cursor.getString(6));
			ret.setImageURLs(cursor.getString(7));
			ret.setMediaURLs(cursor.getString(8));
			ret.setUri(cursor.getString(9));
			ret.setSign(cursor.getString(10));
			ret.setTime(cursor.getString(11));
			ret.setRank(cursor.getString(12));
			ret.setExtraOne(cursor.getString(13));
			ret.setExtraTwo(cursor.getString(14));
			ret.setExtraThree(cursor.getString(15));
			ret.setFromUserJID(cursor.getString(16));
			ret.setToUserJID(cursor.getString(17));
			ret.setOffline(cursor.getString(18));
			
			notificationerIQList.add(ret);

			cursor.moveToNext();
		}

		if (cursor != null) {
			if (!cursor.isClosed()) { // 先判断是否被关闭
				cursor.close();
			}
		}
		return notificationerIQList;
	}

	/**
	 * 查询延缓发送LatencyNotificationerIQ
	 * @param latencyNotificationerIQ
	 * @return
	 */
	public LatencyNotificationerIQ queryLatencyNotificationerIQ(LatencyNotificationerIQ latencyNotificationerIQ) {
		Log.d(TAG, "queryLatencyNotificationerIQ");
		// A null argument is replaced by a new LatencyNotificationerIQ; otherwise matching rows
		// are added after whatever the given object already holds.
		if (null == latencyNotificationerIQ) {
			latencyNotificationerIQ = new LatencyNotificationerIQ();
		}

		// The text literal '1' is compared with an INTEGER column, and SQLite converts it to the
		// number 1 before comparing, so the rows written as "1" by insertLatencyNotificationerIQ
		// match.
		Cursor cursor = db.query(PubConstant.TABLE_NOTIFICATION, NOTIFICATION_COLS, "latency = '1'" , null, null, null, null);
		final int count = cursor.getCount();
		cursor.moveToFirst();

		for (int i = 0; i < count; i++) {
			NotificationerIQ ret = new NotificationerIQ();
			ret.setId(cursor.getString(1));
			ret.setApiKey(cursor.getString(2));
			ret.setApkId(cursor.getString(3));
			ret.setMsgType(cursor.getString(4));
			ret.setTitle(cursor.getString(5));
			ret.setMessage(cursor.getString(6));
			ret.setImageURLs(cursor.getString(7));
			ret.setMediaURLs(cursor.getString(8));
			ret.setUri(cursor.getString(9));
			ret.setSign(cursor.getString(10));
			ret.setTime(cursor.getString(11));
			ret.setRank(cursor.getString(12));
			ret.setExtraOne(cursor.getString(13));
			ret.setExtraTwo(cursor.getString(14));
			ret.setExtraThree(cursor.getString(15));
			ret.setFromUserJID(cursor.getString(16));
			ret.setToUserJID(cursor.getString(17));
			ret.setOffline(cursor.getString(18));
			
			latencyNotificationerIQ.addNotificationerIQ(ret);

			cursor.moveToNext();
		}

		if (cursor != null) {
			if (!cursor.isClosed()) { // 先判断是否被关闭
				cursor.close();
			}
		}
		return latencyNotificationerIQ;
	}
	
	/**
	 * 查询全部非延缓发送的NotificationerIQList
	 * @param notificationerIQList
	 * @return
	 */
	public List queryNotificationerIQList(List notificationerIQList) {
		Log.d(TAG, "queryNotificationerIQList");
		if (null == notificationerIQList) {
			notificationerIQList = new ArrayList();
		}

		// Only rows written by insertNotificationerIQ (latency 0) are returned; delayed rows never
		// appear in this list.
		Cursor cursor = db.query(PubConstant.TABLE_NOTIFICATION, NOTIFICATION_COLS, "latency = '0'" , null, null, null, null);
		final int count = cursor.getCount();
		cursor.moveToFirst();

		for (int i = 0; i < count; i++) {
			NotificationerIQ ret = new NotificationerIQ();
			ret.setId(cursor.getString(1));
			ret.setApiKey(cursor.getString(2));
			ret.setApkId(cursor.getString(3));
			ret.setMsgType(cursor.getString(4));
			ret.setTitle(cursor.getString(5));
			ret.setMessage(cursor.getString(6));
			ret.setImageURLs(cursor.getString(7));
			ret.setMediaURLs(cursor.getString(8));
			ret.setUri(cursor.getString(9));
			ret.setSign(cursor.getString(10));
			ret.setTime(cursor.getString(11));
			ret.setRank(cursor.getString(12));
			ret.setExtraOne(cursor.getString(13));
			ret.setExtraTwo(cursor.getString(14));
			ret.setExtraThree(cursor.getString(15));
			ret.setFromUserJID(cursor.getString(16));
			ret.setToUserJID(cursor.getString(17));
			ret.setOffline(cursor.getString(18));
			
			notificationerIQList.add(ret);
			
			cursor.moveToNext();
		}
		
		if (cursor != null) {
			if (!cursor.isClosed()) { // 先判断是否被关闭
				cursor.close();
			}
		}
		return notificationerIQList;
	}

	/**
	 * 根据msgType查询NotificationerIQList
	 * @param notificationerIQList
	 * @param msgType
	 * @return
	 */
	public List queryNotificationerIQbyType(List notificationerIQList, String msgType) {
		Log.d(TAG, "queryNotificationerIQbyType");
		if (null == notificationerIQList) {
			notificationerIQList = new ArrayList();
		}

		// msgType is bound as a ? argument instead of being spliced into the SQL; for example "3"
		// (PubConstant.EDU_FW_TYPE) returns only rows whose msgtype text is exactly "3". A null
		// msgType passes through String.valueOf and becomes the text "null", not SQL NULL.
		Cursor cursor = db.query(PubConstant.TABLE_NOTIFICATION, NOTIFICATION_COLS, "msgtype = ?" , new String[] { String.valueOf(msgType) }, null, null, null);
		final int count = cursor.getCount();
		cursor.moveToFirst();

		for (int i = 0; i < count; i++) {
			NotificationerIQ ret = new NotificationerIQ();
			ret.setId(cursor.getString(1));
			ret.setApiKey(cursor.getString(2));
			ret.setApkId(cursor.getString(3));
			ret.setMsgType(cursor.getString(4));
			ret.setTitle(cursor.getString(5));
			ret.setMessage(cursor.getString(6));
			ret.setImageURLs(cursor.getString(7));
			ret.setMediaURLs(cursor.getString(8));
			ret.setUri(cursor.getString(9));
			ret.setSign(cursor.getString(10));
			ret.setTime(cursor.getString(11));
			ret.setRank(cursor.getString(12));
			ret.setExtraOne(cursor.getString(13));
			ret.setExtraTwo(cursor.getString(14));
			ret.setExtraThree(cursor.getString(15));
			ret.setFromUserJID(cursor.getString(16));
			ret.setToUserJID(cursor.getString(17));
			ret.setOffline(cursor.getString(18));

			notificationerIQList.add(ret);
			
			cursor.moveToNext();
		}
		
		if (cursor != null) {
			if (!cursor.isClosed()) { // 先判断是否被关闭
				cursor.close();
			}
		}
		return notificationerIQList;
	}

}
