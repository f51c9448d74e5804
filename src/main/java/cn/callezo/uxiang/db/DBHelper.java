/*
 * Stores chat messages in SQLite, one table per conversation named "message" plus the target id,
 * each row holding the message id, its type string and the Gson JSON of the whole message. One
 * shared instance, built by getInstance, opens a writable connection at construction, and every
 * method works through that db field. Saves go through insertMessage, which creates the table on
 * demand, skips ids already stored and inserts inside a transaction. Reads go through getMessage,
 * which checks that the table exists, builds a newest-first paged query and decodes each row into
 * the class its type column selects. The open helper's onCreate and onUpgrade are empty, so every
 * table comes from the runtime CREATE statements here.
 */
package cn.callezo.uxiang.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.callezo.uxiang.modle.ImageMessage;
import cn.callezo.uxiang.modle.LocationMessage;
import cn.callezo.uxiang.modle.MessageContent;
import cn.callezo.uxiang.modle.MessageUtils;
import cn.callezo.uxiang.modle.TextMessage;
import cn.callezo.uxiang.modle.VoiceMessage;
import cn.callezo.uxiang.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {
    public static final String DB_NAME = "uxiang.db";
    public static final int DB_VERSION = 4;
    /**
     * Used as the primary-key column name in the failed-message table statement.
     */
    public static final String TIMESTAMP = "timestamp";
    public static final String MESSAGE_TYPE = "message_type";
    /**
     * Column holding the Gson JSON of the whole message; reads decode it back rather than using
     * separate columns.
     */
    public static final String MESSAGE_BOODY = "messageboody";

    /**
     * Row limit per page when getMessage is called with a null type.
     */
    public final static int PAGE_SIZE = 20;
    public static final String TB_MESSAGE = "message";
    public static final String TB_MESSAGE_FAILED = "message_failed";
    public static final String ID = "_id";
    /**
     * The single writable connection opened in the constructor; all queries and inserts share it.
     */
    public SQLiteDatabase db ;
    private final SqlLiteHelper helper;
    private Gson gson;

    /**
     * Opens uxiang.db at DB_VERSION without creating or migrating any schema; per-conversation
     * tables are made later by CreateTable.
     */
    private class SqlLiteHelper extends SQLiteOpenHelper {

        public SqlLiteHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

    /**
     * getWritableDatabase runs here, so the database file is opened or created as soon as the
     * object exists.
     */
    public DBHelper(Context context) {

        helper = new SqlLiteHelper(context);
        db = helper.getWritableDatabase();
    }


    /**
     * Synchronized so concurrent first calls build one instance; after that the context argument
     * is ignored and the first instance is returned.
     */
    public static synchronized DBHelper getInstance(Context context) {

        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }

        return dbHelper;


    }

    public  void close() {

        helper.close();


    }
    public static DBHelper dbHelper = null;
      /**
       * Counts sqlite_master rows of type 'table' with the trimmed name, bound as a parameter. A
       * null name returns false without querying, and any exception during the query also leaves
       * the result false.
       */
      public boolean tabbleIsExist(String  tableName){
          Log.e("tableName",tableName);
        boolean result = false;
        if(tableName == null){
            return false;
        }
        Cursor cursor = null;
        try {
            String sql ="select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
            Log.e("sql", sql);
             cursor=db.rawQuery(sql, new String[]{tableName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }

        } catch (Exception e) {
        }
        if (cursor!=null) {
            cursor.close();
        }
        return result;
    }

    /**
     * A true flag builds the message-table statement, false the failed-message one; both go
     * through the string overload of CreateTable.
     */
    private void CreateTable(String targetId,boolean messageOrfilaed){
        Log.e("CreateTable", "message"+targetId);
        String sql = "";
        if(messageOrfilaed){
            sql = getMessageTableString(targetId);
            CreateTable(sql);
        }else{
            sql = getFailedMessageTbleString(targetId);
            CreateTable(sql);
        }


    }
    /**
     * Wraps a name in double quotes and doubles any quote inside it, so the whole target id forms
     * one identifier; ab"c becomes "ab""c".
     */
    private static String quoteTableName(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Both arguments are ignored; the shared connection is returned.
     */
    public SQLiteDatabase  getDB(String targetId,String sql) {

            return db;


    }


    @SuppressLint("NewApi")
    private void CreateTable(String sql) {
        if(!StringUtils.isEmpty(sql))
        {
            Log.e("CreateTable", sql);

            Log.e("getDatabaseName", ""+(helper.getDatabaseName()));

            db.execSQL(sql);
        }
    }


    /**
     * IF NOT EXISTS makes repeated calls harmless; _id is the integer primary key that paging
     * orders by.
     */
    private String getMessageTableString(String targetId) {
        String sql;

            sql = "CREATE TABLE IF NOT EXISTS " + quoteTableName("message" + targetId) +"("+ID + " integer primary key," +
                    ""+MESSAGE_TYPE+" varchar, "+MESSAGE_BOODY+" varchar);";


        return sql;
    }

    private String getFailedMessageTbleString(String targetId) {
        String sql;
        sql = "CREATE TABLE IF NOT EXISTS " + "message_failed"  +TIMESTAMP + " integer primary key," +
                ""+MESSAGE_TYPE+" varchar, "+MESSAGE_BOODY+" varchar);";

        return sql;
    }

    /**
     * Returns null when targetId is null or its table is missing; otherwise the decoded list,
     * which is also null when no row decodes.
     */
    public List<MessageContent> getMessage(String targetId, Integer messageId,Integer type) {

        if(targetId!=null) {
            if (tabbleIsExist("message" + targetId)) {
                return  getMessageData(targetId, messageId,type);
            }else{
                return null;
            }
        }
        return null;
    }

    /**
     * Reads rows in query order and stops at the end or at the first row whose body is null. The
     * type string picks the Gson target class; rows of any other type are skipped. The list is
     * created on the first decoded message, so no matches give null rather than an empty list.
     */
    private   List<MessageContent> getMessageData(String targetId, Integer messageId, Integer type) {
        List<MessageContent> messageList = null;
        Cursor cursor = db.rawQuery(getMessageSQLS(targetId, messageId, type), null);
        cursor.moveToFirst();
        int messageboody = cursor.getColumnIndex(MESSAGE_BOODY);
        int message_type = cursor.getColumnIndex(MESSAGE_TYPE);

        while (!cursor.isAfterLast() && (cursor.getString(messageboody) != null)) {
            MessageContent msg = null;
            if(cursor.getString(message_type).equals(MessageUtils.TEXT_MESSAGE)){
                msg = getGson().fromJson(cursor.getString(messageboody),TextMessage.class);
            }else if(cursor.getString(message_type).equals(MessageUtils.VOICE_MESSAGE)){
                msg = getGson().fromJson(cursor.getString(messageboody),VoiceMessage.class);
            } else if(cursor.getString(message_type).equals(MessageUtils.IMAGE_MESSAGE)){
                msg = getGson().fromJson(cursor.getString(messageboody),ImageMessage.class);
            }else if(cursor.getString(message_type).equals(MessageUtils.LOCATION_MESSAGE)){
                msg = getGson().fromJson(cursor.getString(messageboody),LocationMessage.class);
            }else if(cursor.getString(message_type).equals(MessageUtils.TIME_MESSAGE)){
                msg = getGson().fromJson(cursor.getString(messageboody),MessageContent.class);
            }


            if (msg != null) {
                if (messageList == null) {
                    messageList = new ArrayList<MessageContent>();
                }
                messageList.add(msg);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return messageList;
    }

    /**
     * type, when given, replaces PAGE_SIZE as the LIMIT. A messageId restricts rows to smaller _id
     * values, giving the page older than that message. For example, messageId 100 and a null type
     * select up to 20 rows with _id below 100, newest first: 99 down to 80 if the ids are
     * contiguous.
     */
    private String getMessageSQLS(String targetId, Integer messageId, Integer type) {

        String sqlStr = "SELECT * FROM ";
        if (type == null) {
            if (messageId != null) {
                sqlStr += quoteTableName(TB_MESSAGE + targetId) + " WHERE " + ID + " < " + messageId + " ORDER BY " + ID + " DESC "
                        + " LIMIT " + String.valueOf(PAGE_SIZE);
            } else {
                sqlStr += quoteTableName(TB_MESSAGE + targetId) + " ORDER BY " + ID + " DESC "
                        + " LIMIT " + String.valueOf(PAGE_SIZE);
            }
        } else {
            if (messageId != null) {
                sqlStr += quoteTableName(TB_MESSAGE + targetId) + " WHERE " + ID + " < " + messageId + " ORDER BY " + ID + " DESC "
                        + " LIMIT " + String.valueOf(type);
            } else {
                sqlStr += quoteTableName(TB_MESSAGE + targetId) + " ORDER BY " + ID + " DESC "
                        + " LIMIT " + String.valueOf(type);
            }
        }
        Log.e("sqlStr",""+sqlStr);
        return sqlStr;
    }

    public void saveMessage(String targetId, List<MessageContent> messageList) {
        insertMessage(targetId, messageList);
    }

    public void saveMessage(String targetId, MessageContent mesage) {
        insertMessage(targetId,mesage);
    }

    /**
     * Builds the Gson instance on first use and reuses it afterwards.
     */
    private Gson getGson(){
        if(gson==null){
            gson=new GsonBuilder().create();
        }
        return gson;
    }

    /**
     * Message ids become _id values, so getMessage's paging follows message ids. One compiled
     * statement is rebound for each message, and all inserts commit together.
     */
    private  void insertMessage(String targetId, List<MessageContent> messageList) {

       if (!tabbleIsExist("message" + targetId))
           CreateTable(targetId,true);


        final String insertMessageSQLs = "insert into " + quoteTableName("message" + targetId) + "(_id,message_type,messageboody) values(?,?,?);";
        SQLiteStatement stat = db.compileStatement(insertMessageSQLs);
        db.beginTransaction();
        for (MessageContent line : messageList) {
            // The existence check uses the same connection inside the open transaction, so it sees
            // rows inserted earlier in this batch; a duplicate id within the list is stored once
            // instead of breaking the primary key.
            if(!(isMessageExsit(targetId,line.getId()))) {
                stat.bindLong(1, line.getId());
                stat.bindString(2, line.getMessageType());
                stat.bindString(3, getGson().toJson(line).toString());
                stat.executeInsert();
            }
        }
        // Marking success before endTransaction commits the batch; without it endTransaction rolls
        // every insert back.
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.e("插入数据", "完成");
    }
    /**
     * Same insert for one message; the existence check runs before the transaction, so an already
     * stored id does nothing.
     */
    private  void insertMessage(String targetId, MessageContent messageContent) {

        if (!tabbleIsExist("message" + targetId))
            CreateTable(targetId,true);
        if(!(isMessageExsit(targetId,messageContent.getId()))) {
            final String insertMessageSQLs = "insert into " + quoteTableName("message" + targetId) + "(_id,message_type,messageboody) values(?,?,?);";
            SQLiteStatement stat = db.compileStatement(insertMessageSQLs);
            db.beginTransaction();

                stat.bindLong(1, messageContent.getId());
                stat.bindString(2, messageContent.getMessageType());
                stat.bindString(3, getGson().toJson(messageContent).toString());
                stat.executeInsert();

            db.setTransactionSuccessful();
            db.endTransaction();
            Log.e("插入数据", "完成");
        }
    }
    /**
     * Inserts every message into the quoted "message_failed"+targetId table with the message id in
     * the timestamp column. There is no duplicate check, and it ends by closing the shared
     * connection.
     */
    private void insertFialedMessage(String targetId, List<MessageContent> messageList) {
        if (!tabbleIsExist("message_failed" + targetId))
            CreateTable(targetId,true);
        final String insertMessageSQLs = "insert into " + quoteTableName("message_failed" + targetId) +
                "(timestamp,message_type,messageboody) values(?,?,?);";
        SQLiteStatement stat = db.compileStatement(insertMessageSQLs);
        db.beginTransaction();
        for (MessageContent line : messageList) {
            stat.bindLong(1, line.getId());
            stat.bindString(2, line.getMessageType());
            stat.bindString(3, getGson().toJson(line).toString());
            stat.executeInsert();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
    /**
     * Takes the row with the highest _id and returns the id decoded from its JSON body rather than
     * the _id column. It returns null when the table is missing or empty.
     */
    public Integer getMaxMessageId(String targetId) {

        if (tabbleIsExist("message" + targetId)) {
            String sql = "SELECT * FROM " + quoteTableName(TB_MESSAGE + targetId)
                    + " ORDER BY " + ID + " DESC "
                    + " LIMIT " + 1 + ";";
            Cursor cursor = db.rawQuery(sql, null);
            int messageboody = cursor.getColumnIndex(MESSAGE_BOODY);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String Str=cursor.getString(messageboody);
              MessageContent msg= getGson().fromJson(Str,MessageContent.class);
                cursor.close();
                return msg.getId();
            }
        }
        Log.e("haha","表不存在");
        return null;
    }
    /**
     * Same newest-row lookup on the "message"+targetId table, with the table name left unquoted;
     * it returns null when that table is missing or empty.
     */
    public Integer getMaxFailedMessageId(int targetId) {
        if (tabbleIsExist("message" + targetId)) {
            String sql = "SELECT * FROM " + TB_MESSAGE + targetId
                    + " ORDER BY " + ID + " DESC "
                    + " LIMIT " + 1 + ";";
            Cursor cursor = db.rawQuery(sql, null);

            int messageboody = cursor.getColumnIndex(MESSAGE_BOODY);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String Str=cursor.getString(messageboody);
                MessageContent msg= getGson().fromJson(Str,MessageContent.class);
                cursor.close();

                return msg.getId();

            }
            cursor.close();
        }

        return null;

    }
    /**
     * Selects rows with the given _id and returns true on the first row found. The table must
     * already exist, because a query on a missing table throws; both insert paths create it first.
     */
    private boolean isMessageExsit(String targetId, int id) {

            String sql = "SELECT * FROM " + quoteTableName("message"+ targetId)
                    + " WHERE " + ID + "=" + id ;
            Cursor cursor = db.rawQuery(sql, null);

            int messageboody = cursor.getColumnIndex(MESSAGE_BOODY);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String Str=cursor.getString(messageboody);
                MessageContent msg= getGson().fromJson(Str,MessageContent.class);
                cursor.close();

                return true;

            }
            cursor.close();

        return false;

    }

    /**
     * Counts all rows in the conversation table. The joined text reads "count(*)from", which
     * SQLite accepts. There is no existence check, so the table must already exist.
     */
    public Long getCount(String targetId) {
        Cursor cursor = db.rawQuery("select count(*)" + "from " + quoteTableName("message"
                + targetId), null);
        cursor.moveToFirst();
        Long result = cursor.getLong(0);
        cursor.close();

        return result;

    }

    /**
     * Runs the same count query as getCount, on the "message"+targetId table.
     */
    public Long getFiledCount(String targetId) {
        Cursor cursor = db.rawQuery("select count(*)" + "from " + quoteTableName("message"
                + targetId), null);
        cursor.moveToFirst();
        Long result = cursor.getLong(0);
        cursor.close();

        return result;

    }






}
