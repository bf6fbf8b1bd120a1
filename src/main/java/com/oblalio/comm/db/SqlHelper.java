/*
 * Owns the app's single SQLite database file, weme.db, through one shared SqlHelper built lazily
 * by db_create, which also turns on write-ahead logging and so opens the file at once. Opening
 * runs onCreate on a fresh file or onUpgrade on an older one. onCreate calls db_ini_database,
 * which issues a CREATE TABLE and its indexes for every table. onUpgrade either drops every table
 * and rebuilds (stored versions below 674) or patches columns on two tables and then drops and
 * recreates most others. The static helpers db_exec and db_get_value run raw SQL against the
 * shared instance for the rest of the app.
 */
package com.oblalio.comm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.bean.FloatPositionBean;
import com.oblalio.group.bean.BwInfoBean;
import com.oblalio.message.main.bean.DraftMessageBean;
import com.oblalio.question.bean.MateManitoBean;

/**
 * Extends Android's SQLiteOpenHelper, so schema work happens only in the onCreate and onUpgrade
 * callbacks. The platform invokes these inside one transaction when the file is first opened. A
 * statement that throws there rolls the whole step back and leaves the stored version unchanged,
 * so the next open retries it.
 */
public class SqlHelper extends SQLiteOpenHelper {

	/**
	 * Process-wide instance handed out by db_create. It is null until the first call; after that
	 * every caller shares it and the connection it opens.
	 */
	private static SqlHelper m_o_db = null;
	/**
	 * Schema version passed to the helper. When the file on disk carries a lower number,
	 * SQLiteOpenHelper calls onUpgrade with the old number and this one; a fresh file gets
	 * onCreate. Raising it is what makes a schema change in this class reach installed copies.
	 */
	private static final int m_n_db_version = 679;

	/**
	 * Callback shape that takes the open database. It is handed to db_ini_table_add_table and
	 * db_ini_table_add_column, which invoke it only when their existence checks report the table
	 * or column as still missing.
	 */
	private interface i_add_a_table_column {
		public void add(final SQLiteDatabase db);
	}

	/**
	 * Runs once for a brand-new file and builds the full schema through db_ini_database; no drops
	 * are needed because nothing exists yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db_ini_database(db);
	}

	/**
	 * Picks one of two upgrade routes by the stored version. A file at 673 takes the first branch:
	 * it loses every table and gets the full schema from db_ini_database. A file at 676 takes the
	 * second branch: columns are added first, then db_ini_update_add_table drops and rebuilds the
	 * tables it lists, so only tables that step leaves alone keep their rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
		if (old_version < 674) {
			dropAllTable(db);
			this.db_ini_database(db);
		} else {
			// Column patching runs before table rebuilding. The two tables it patches, Statistics
			// and game_info_table, are never dropped by db_ini_update_add_table, so this step is
			// what brings their existing rows up to the current column set.
			this.db_ini_update_add_table_column(db);
			this.db_ini_update_add_table(db);
		}
	}

	/**
	 * 删除所有表
	 */
	private void dropAllTable(SQLiteDatabase db) {
		// Drops every table the schema creates, plus three names that db_ini_database never
		// recreates: weme_group_list, weme_group and UploadedPicInfo. Each drop uses IF EXISTS, so
		// a name absent from an old file is skipped. Most create methods lack IF NOT EXISTS and
		// throw on a leftover table, so a new table added to db_ini_database also needs a line
		// here for the pre-674 rebuild to succeed. Dropping a table removes its indexes too, which
		// lets the CREATE INDEX statements run again.
		this.db_ini_drop_table(db, "chat_information_filter");
		this.db_ini_drop_table(db, "message");
		this.db_ini_drop_table(db, "user_action_tracker");
		this.db_ini_drop_table(db, "user_info");
		this.db_ini_drop_table(db, "user_friend");
		this.db_ini_drop_table(db, "weme_group_list");
		this.db_ini_drop_table(db, "weme_group_blacklist");
		this.db_ini_drop_table(db, "weme_group_blockerlist");
		this.db_ini_drop_table(db, "weme_group_super_idx");
		this.db_ini_drop_table(db, "weme_group_user");
		this.db_ini_drop_table(db, "weme_group_category");
		this.db_ini_drop_table(db, "weme_group");
		this.db_ini_drop_table(db, "group_message_current_index_id");
		this.db_ini_drop_table(db, "message_notify");
		this.db_ini_drop_table(db, "recent_session");
		this.db_ini_drop_table(db, "message_notify_center");
		this.db_ini_drop_table(db, "expression_card");
		this.db_ini_drop_table(db, "weme_keyword");
		this.db_ini_drop_table(db, "elite_ties_status");
		this.db_ini_drop_table(db, "ChannelMessage");
		this.db_ini_drop_table(db, "channelInfo");
		this.db_ini_drop_table(db, "localChannelInfo");
		this.db_ini_drop_table(db, "floatWindowChannelInfo");
		this.db_ini_drop_table(db, "floatWindowMenu");
		this.db_ini_drop_table(db, "tag_info");
		this.db_ini_drop_table(db, "great_postlist");
		this.db_ini_drop_table(db, "orderlist");
		this.db_ini_drop_table(db, "tag_postlist");
		this.db_ini_drop_table(db, "game_detail");
		this.db_ini_drop_table(db, "game_info_table");
		this.db_ini_drop_table(db, "signature_reward");
		this.db_ini_drop_table(db, "channelRelation");
		this.db_ini_drop_table(db, "searchAssort");
		this.db_ini_drop_table(db, "findAssort");
		this.db_ini_drop_table(db, "myselfFootmark");
		this.db_ini_drop_table(db, "findPhotoCache");
		this.db_ini_drop_table(db, "myselfChannelMessage");
		this.db_ini_drop_table(db, "Statistics");
		this.db_ini_drop_table(db, "ChatInfo");
		this.db_ini_drop_table(db, "ChatGroup");
		this.db_ini_drop_table(db, "collectStrategyStatus");
		this.db_ini_drop_table(db, "collectStrategyCount");
		this.db_ini_drop_table(db, "collectStrategyInfo");
		this.db_ini_drop_table(db, "qaSolvedInfo");
		this.db_ini_drop_table(db, "colloectionOrTopicInfo");
		this.db_ini_drop_table(db, "newStatistics");
		this.db_ini_drop_table(db, "game_group_events_info");
		this.db_ini_drop_table(db, "QuestionInfo");
		this.db_ini_drop_table(db, "chooseGameInfo");
		this.db_ini_drop_table(db, "msgTagsInfo");
		this.db_ini_drop_table(db, "medal");
		this.db_ini_drop_table(db, "gameIdentity");
		this.db_ini_drop_table(db, "myTasks");
		this.db_ini_drop_table(db, "bindGameInfo");
		this.db_ini_drop_table(db, "UploadedPicInfo");
		this.db_ini_drop_table(db, "UploadPicInfo");
		this.db_ini_drop_table(db, "myQaHistoryInfo");
		this.db_ini_drop_table(db, "userQaInfo");
		// Some table names come from constants on bean classes rather than literals. Renaming such
		// a constant changes both the table dropped here and the table built by the matching
		// create method.
		this.db_ini_drop_table(db, MateManitoBean.TABLE_NAME);
		this.db_ini_drop_table(db, "home_page_config");
		this.db_ini_drop_table(db, DraftMessageBean.TABLE_NAME);
		this.db_ini_drop_table(db, "strategy_type");
		this.db_ini_drop_table(db, "gift");
		this.db_ini_drop_table(db,BwInfoBean.TABLE_NAME);
		this.db_ini_drop_table(db,FloatPositionBean.TABLE_NAME);
		this.db_ini_drop_table(db,"sensitive_words");
		this.db_ini_drop_table(db, "topicDetailJump");
		this.db_ini_drop_table(db, "topicIsReadTab");
		this.db_ini_drop_table(db, "DownloadInfo");
		this.db_ini_drop_table(db, "ThreadLoadInfo");
		
	}

	/**
	 * Empties the message table by dropping and recreating it rather than deleting rows, which
	 * also rebuilds its ten indexes. SQLite discards a dropped table's AUTOINCREMENT counter, so
	 * new rows start again from id 1. The method is synchronized on the helper instance, and the
	 * database passed in must be writable because it runs DDL.
	 */
	public synchronized void db_truncate_message(SQLiteDatabase db) {
		this.db_ini_drop_table(db, "message");
		this.db_ini_create_table_message(db);
	}

	/**
	 * Plain pass-through to SQLiteOpenHelper; nothing is opened here. The rest of the class gets
	 * its instance through db_create, which fixes the name to weme.db and the version to
	 * m_n_db_version.
	 */
	public SqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/** 同步执行数据库语句 */
	public static void db_exec(final Context c, final String str_sql) {
		// Executes one statement that returns no rows on the shared writable database. The text is
		// run exactly as given, with no bind arguments, so callers must build the complete SQL
		// themselves. Exceptions from execSQL propagate to the caller.
		final SqlHelper sh = db_create(c);
		final SQLiteDatabase db = sh.getWritableDatabase();
		// isDbLockedByCurrentThread is true when this thread already holds the connection, for
		// example inside a transaction it began itself. In that case the statement joins the
		// ongoing work directly, synchronizing on the database object, instead of opening a nested
		// transaction.
		if (db.isDbLockedByCurrentThread() == true) {
			synchronized (db) {
				db.execSQL(str_sql);
			}
		} else {
			// Otherwise the statement gets its own transaction. setTransactionSuccessful marks it
			// for commit, and endTransaction in finally commits it; if execSQL threw before the
			// mark was set, endTransaction rolls it back.
			db.beginTransaction();
			try {
				db.execSQL(str_sql);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/** 同步取得第一行第一列的字符串 */
	public synchronized static String db_get_value(final Context c, final String str_sql) {
		// Default result, returned when the query yields no row or the first column is SQL NULL.
		// Callers therefore see an empty string, never null, in both cases.
		String str_x = "";
		Cursor rs = null;
		try {
			// The method is static synchronized, so it locks SqlHelper.class, the same monitor
			// db_create takes. Two threads calling it run one after the other even though the
			// database is in write-ahead mode. Passing null binds to rawQuery means any values
			// must already be inside str_sql.
			rs = SqlHelper.db_create(c).getReadableDatabase().rawQuery(str_sql, null);
			// Checking getCount before moveToFirst means an empty result leaves the empty-string
			// default untouched.
			if (rs.getCount() > 0) {
				rs.moveToFirst();
				// Only the first column of the first row is read; further rows and columns are
				// ignored. getString turns a numeric result into text: a query such as select
				// count(*) from message that counts 12 rows returns the string 12.
				str_x = rs.getString(0);
				if (str_x == null)
					str_x = "";
			}
		} finally {
			// The cursor is closed in finally, so a query that throws still releases it. The null
			// check covers a failure before rawQuery returned.
			if (rs != null)
				rs.close();
		}
		return str_x;
	}

	/** 同步取得第一行第一列的字符串 */
	public synchronized static String db_get_value(final Context c, final String str_sql, final String[] bindArS) {
		String str_x = "";
		Cursor rs = null;
		try {

			// Same steps as the one-argument form, except that bindArS fills the ? placeholders in
			// str_sql in order. A statement with one ? and an array holding a single id runs with
			// that id bound, with no quoting needed inside the SQL text.
			rs = SqlHelper.db_create(c).getReadableDatabase().rawQuery(str_sql, bindArS);
			if (rs.getCount() > 0) {
				rs.moveToFirst();
				str_x = rs.getString(0);
				if (str_x == null)
					str_x = "";
			}
		} finally {
			if (rs != null)
				rs.close();
		}
		return str_x;
	}

	/**
	 * Requires m_o_db to be assigned already. getWritableDatabase here opens the file for the
	 * first time, which is where onCreate or onUpgrade actually runs. enableWriteAheadLogging then
	 * lets readers proceed while a writer works.
	 */
	private synchronized static void db_enables_parallel_execution() {
		m_o_db.getWritableDatabase().enableWriteAheadLogging();
	}

	/**
	 * Returns the shared helper and creates it on the first call. The method is itself static
	 * synchronized on SqlHelper.class, so the inner block re-enters a monitor the thread already
	 * holds, which Java permits. Only the application context is kept, so passing an Activity does
	 * not tie the singleton to it.
	 */
	public synchronized static SqlHelper db_create(final Context c) {
		if (m_o_db == null) {
			synchronized (SqlHelper.class) {
				if (m_o_db == null) {
					// Fixes the file name and version for the whole process. The Context arguments
					// of later calls are ignored once this has run.
					m_o_db = new SqlHelper(c.getApplicationContext(), "weme.db", null, m_n_db_version);
					// Runs right after the assignment, so the first db_create call also opens the
					// database and performs any pending create or upgrade on the calling thread.
					db_enables_parallel_execution();
				}
			}
		}
		return m_o_db;
	}

	/**
	 * Builds user_info with an AUTOINCREMENT id and an adate column that SQLite's
	 * datetime('now','localtime') fills with local-time text when an insert omits it. VARCHAR
	 * lengths are declarations only, since SQLite stores text of any length. Several counter-like
	 * columns are VARCHAR with DEFAULT('0'), so they hold the text 0 rather than an integer until
	 * written.
	 */
	private void db_ini_create_table_user_info(SQLiteDatabase db) {
		String str_sql = "create table [user_info] (" +
						"[id] 							INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL," +
						"[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL," +
						"[user_id] 						INTEGER  		DEFAULT 0 NOT NULL," +
						"[user_name] 					VARCHAR(100)  	NULL," +
						"[user_sign] 					VARCHAR(200)  	NULL," +
						"[user_sex] 					VARCHAR(200)  	NULL," +
						"[pic_for_user_avatar] 			VARCHAR(200)  	NULL," + 
						"[pic_for_user_avatar_big] 		VARCHAR(200)  	NULL," +
						"[weme_no] 						VARCHAR(200)  	NULL," +
						"[weme_id] 						VARCHAR(200)  	NULL," +
						"[address_province] 			VARCHAR(200)  	NULL," +
						"[address_city] 				VARCHAR(200)  	NULL," +
						"[phoneNumber]                  VARCHAR(50)  	NULL," +
						"[userCenterBg]                 text            NULL," +
						"[user_identification] 			VARCHAR(100)  	DEFAULT('0')  	NULL," +
						"[user_Gold] 					VARCHAR(200)  	DEFAULT('0')  	NULL," +
						"[user_Work] 					VARCHAR(200)  	DEFAULT('0')  	NULL," +
						"[total_task] 					VARCHAR(200)  	DEFAULT('0')  	NULL," +
						"[user_Power] 					VARCHAR(100)  	DEFAULT('0')  	NULL," +
						"[okTaskNumber]                 INTEGER  		DEFAULT 0 NOT NULL," +
						"[raidersNumber]                INTEGER  		DEFAULT 0 NOT NULL," +
						"[topicNumber]                 	INTEGER  		DEFAULT 0 NOT NULL," +
						"[qaNumber]                 	INTEGER  		DEFAULT 0 NOT NULL," +
						"[collectNumber]                INTEGER  		DEFAULT 0 NOT NULL," +
						"[bind_mobile_type] INTEGER  	DEFAULT 0 NOT 	NULL," +
						"[bind_sina_type] 	INTEGER  	DEFAULT 0 NOT 	NULL," +
						"[bind_qq_type] 	INTEGER  	DEFAULT 0 NOT 	NULL," +
						"[manito_reason] 				VARCHAR(200)  	NULL," +
						"[attention_number]             INTEGER  		DEFAULT 0 NOT NULL," +
						"[fans_number]             		INTEGER  		DEFAULT 0 NOT NULL," +
						"[new_fans_number]             	INTEGER  		DEFAULT 0 NOT NULL," +
						"[is_report]             		INTEGER  		DEFAULT 0 NOT NULL," +
						"[user_level]             		INTEGER  		DEFAULT 0 NOT NULL," +
						"[level_exp]             		INTEGER  		DEFAULT 0 NOT NULL," +
						"[total_exp]             		INTEGER  		DEFAULT 0 NOT NULL," +
						"[exp]             				INTEGER  		DEFAULT 0 NOT NULL," +
						"[game_info_json]               text        	NULL," +
						"[medal_info_json]              text        	NULL," +
						"[group_info_json]              text        	NULL," +
						"[sign_status]             		INTEGER  		DEFAULT 0 NOT NULL," +
						"[h5_url_info]             		VARCHAR  		NULL," + 
						"[level_big_icon] 				VARCHAR(200)  	NULL," +
						"[level_small_icon] 			VARCHAR(200)  	NULL," +
						"[answer_stats_json]    		VARCHAR         NULL );";
		db.execSQL(str_sql);
		// The index carries the same name as the column, user_id. Index names share one namespace
		// across the whole database, so no other index may reuse it.
		str_sql = "CREATE INDEX [user_id] on [user_info] ([user_id] asc );";
		db.execSQL(str_sql);
	}

	/**
	 * Links two user ids and carries four status flags, all defaulting to 0. No unique constraint
	 * exists, so the same pair can be stored more than once.
	 */
	private void db_ini_create_table_user_friend(SQLiteDatabase db) {
		String str_sql = "create table [user_friend] (" + "[id]				INTEGER		PRIMARY KEY AUTOINCREMENT NOT NULL," + "[adate]			DATETIME	DEFAULT (datetime('now','localtime')) NOT NULL," + "[userid_myself]	INTEGER		DEFAULT 0 NOT NULL," + "[userid_friend]	INTEGER		DEFAULT 0 NOT NULL," + "[friend_status]	INTEGER  	DEFAULT 0 NOT NULL," + "[is_read]			INTEGER  	DEFAULT 0 NOT NULL," + "[blacklist_status]	INTEGER  	DEFAULT 0 NOT NULL," + "[from_status]		INTEGER  	DEFAULT 0 NOT NULL" + ");";
		db.execSQL(str_sql);
	}

	/**
	 * Holds a category text per user_id. There is no index, so lookups by user_id scan the table.
	 */
	private void db_ini_create_table_weme_group_category(SQLiteDatabase db) {
		String str_sql = "CREATE TABLE	[weme_group_category] 			(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL," + "[user_id] 						INTEGER  		DEFAULT 0 NOT NULL," + "[category]						text		  	NULL" + ");";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_weme_group_blacklist(SQLiteDatabase db) {
		// weme_group_blacklist and weme_group_blockerlist share the same column layout. Each gets
		// its own indexes on group_id and user_id, with distinct names because index names must be
		// unique database-wide.
		String str_sql = "CREATE TABLE	[weme_group_blacklist] 				(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL," + "[group_id] 				INTEGER	    	NULL," + "[user_id]   				INTEGER		  	NULL," + "[gender]   				INTEGER		  	NULL," + "[nickname]   				VARCHAR(50)		NULL," + "[signature]   				VARCHAR(200)	NULL," + "[avatar] 					VARCHAR(200) 	NULL," + "[big_avatar] 				VARCHAR(200) 	NULL" + ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [weme_group_blacklist_group_id] on [weme_group_blacklist] ([group_id] asc );";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [weme_group_blacklist_user_id] on [weme_group_blacklist] ([user_id] asc );";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_weme_group_blockerlist(SQLiteDatabase db) {
		// Same layout as weme_group_blacklist but kept as a separate table, so its rows and
		// indexes are dropped and rebuilt independently.
		String str_sql = "CREATE TABLE	[weme_group_blockerlist] 				(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL," + "[group_id] 				INTEGER	    	NULL," + "[user_id]   				INTEGER		  	NULL," + "[gender]   				INTEGER		  	NULL," + "[nickname]   				VARCHAR(50)		NULL," + "[signature]   				VARCHAR(200)	NULL," + "[avatar] 					VARCHAR(200) 	NULL," + "[big_avatar] 				VARCHAR(200) 	NULL" + ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [weme_group_blockerlist_group_id] on [weme_group_blockerlist] ([group_id] asc );";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [weme_group_blockerlist_user_id] on [weme_group_blockerlist] ([user_id] asc );";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_weme_group_super_idx(SQLiteDatabase db) {
		// Maps a group_id to an idx string, with an index on group_id.
		String str_sql = "CREATE TABLE	[weme_group_super_idx] 					(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL," + "[group_id] 				INTEGER	    	NULL," + "[idx] 					VARCHAR(200) 	NULL" + ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [weme_group_super_idx_group_id] on [weme_group_super_idx] ([group_id] asc );";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_weme_game_info_table(SQLiteDatabase db) {
		// Uses IF NOT EXISTS, and the second onUpgrade branch neither drops nor recreates this
		// table. Its rows therefore survive those upgrades, and any new column must also be added
		// in db_ini_update_add_table_column. updateTime is declared LONG, which contains none of
		// SQLite's INT, CHAR, BLOB, REAL, FLOA or DOUB markers, so the column gets NUMERIC
		// affinity.
		String str_sql = "CREATE TABLE if not exists [game_info_table] (" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL," + "[gameId]   				INTEGER		  		NULL," + "[gameName]   				VARCHAR(50)			NULL," + "[gameIconUrl]   				VARCHAR(200)		NULL," + "[gameBgUrl]   				VARCHAR(200)		NULL," + "[gameCategory]   			VARCHAR(200)		NULL," + "[gameApkSize]   			VARCHAR(50)			NULL," + "[gameDesc]   				VARCHAR(200)		NULL," + "[gameServerId]   			VARCHAR(50)			NULL," + "[channelId]   				VARCHAR(50)			NULL," + "[gameApkUrl]   			VARCHAR(200)		NULL," + "[gameApkVersion]   		VARCHAR(50)			NULL," + "[gamedownloadNum]   		VARCHAR(50)			NULL," + "[gameInstallStatus]   		VARCHAR(50)			NULL," + "[gameLocaLApkName]   		VARCHAR(50)			NULL," + "[gameTestDate]   			VARCHAR(50)			NULL," + "[type]   					INTEGER		  		NULL," + "[reservationType]   		INTEGER		  		DEFAULT	0 NOT NULL," + "[giftStatus]   			INTEGER		  		DEFAULT	0 NOT NULL," + "[reservationUrl]   		VARCHAR(200)		NULL," + "[gameFwDesc]   			VARCHAR(200)		NULL," + "[startDate]					DATETIME			NULL," + "[channelBindStatus]		INTEGER		  		DEFAULT	0 NOT NULL," + "[gameCategoryName]   		VARCHAR(200)		NULL," + "[gameCategoryId]   		INTEGER				NULL," + "[gameRankNum]   			INTEGER				DEFAULT	0 NOT NULL," + "[showViewType]   			INTEGER				DEFAULT	1 NOT NULL," +"[updateTime]   			LONG				null," +"[downloadNum]   			INTEGER				DEFAULT	0 NOT NULL" + ");";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_weme_keyword(SQLiteDatabase db) {
		// idx is declared LARGEINT, which contains INT and so gets integer affinity, like every
		// LARGEINT column in this file. keyword is indexed.
		String str_sql = "CREATE TABLE	[weme_keyword] 					(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL," + "[idx] 						LARGEINT  		DEFAULT	0 NOT NULL ," + "[keyword]   				VARCHAR(200)	NULL" + ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [weme_keyword_keyword] on [weme_keyword] ([keyword] asc );";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_weme_elite_ties(SQLiteDatabase db) {
		// Rows tie a group_id to a message_sn and a ties_type, with group_id and ties_type
		// defaulting to 0. The index on message_sn has a name unrelated to this table; only
		// uniqueness of the name matters.
		String str_sql = "CREATE TABLE	[elite_ties_status] 					(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL," + "[group_id] 					INTEGER  		DEFAULT	0 NOT NULL ," + "[message_sn]   				VARCHAR(200)	NULL," + "[ties_type]                INTEGER  		DEFAULT	0 NOT NULL " +");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [message_sn_statue_keyword] on [elite_ties_status] ([message_sn] asc );";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_weme_group_user(SQLiteDatabase db) {
		// Membership rows for a group_id and a user_id, with no index and no uniqueness rule.
		String str_sql = "CREATE TABLE	[weme_group_user] 				(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL," + "[group_id] 					INTEGER	    	NULL," + "[user_id]   					INTEGER		  	NULL," + "[group_name_card]   			VARCHAR(200)	NULL," + "[user_sign]   				VARCHAR(200)	NULL," + "[user_permission] 			INTEGER		 	NULL," + "[group_join_status] 			INTEGER		 	NULL" + ");";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_user_action_tracker(SQLiteDatabase db) {
		// Each row carries a user id, an action id and a device uuid, plus two further text
		// columns. adate defaults to the local insert time, and userid is indexed.
		String str_sql = "CREATE TABLE	[user_action_tracker] 			(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL				," + "[adate] 					DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL	," + "[userid]   				INTEGER		  	NULL," + "[action_id]   				INTEGER		  	NULL," + "[user_device_uuid] 			VARCHAR(200)  	NULL," + "[a] 						VARCHAR(200)  	NULL," + "[b] 						VARCHAR(200)  	NULL" + ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [user_action_tracker_userid] on [user_action_tracker] ([userid] asc );";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_chat_information_filter(SQLiteDatabase db) {
		String str_sql = "CREATE TABLE [chat_information_filter] 		(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL," + "[keyword] 					VARCHAR(200)  	NULL" + ");";
		db.execSQL(str_sql);
		// The index is simply named keyword, which takes that name for the whole database; any
		// other index wanting it must choose another.
		str_sql = "CREATE INDEX [keyword] 				on [chat_information_filter] ([keyword] asc);";
		db.execSQL(str_sql);
	}

	/**
	 * 创建message表
	 */
	private void db_ini_create_table_message(SQLiteDatabase db) {
		// Builds the message table. Most numeric columns are LARGEINT NOT NULL DEFAULT 0, so an
		// insert that omits them stores 0, not NULL; message_type, the message text and the sn and
		// md5 strings may be NULL. db_truncate_message and both rebuild paths call this method, so
		// a column change here reaches every path.
		String str_sql = "CREATE TABLE 	[message] 						(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL									," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		," + "[current_userid]			LARGEINT		DEFAULT 0 NOT NULL									," + "[userid_send_id] 			LARGEINT  		DEFAULT	0 NOT NULL									," + "[userid_receive_id] 		LARGEINT  		DEFAULT	0 NOT NULL  								," + "[message] 					text		  	NULL										," + "[message_session_uuid] 		LARGEINT		DEFAULT	0 NOT NULL									," + "[message_type] 				LARGEINT 		NULL										," + "[message_sn]			 	VARCHAR(200)  	NULL										," + "[message_md5]			 	VARCHAR(200)  	NULL										," + "[idx]					 	LARGEINT	  	DEFAULT	0 NOT NULL									," + "[is_read] 					LARGEINT		DEFAULT	0 NOT NULL									," + "[is_send_ok] 				LARGEINT		DEFAULT	0 NOT NULL									," + "[message_sn_ex]			 	VARCHAR(200)  	NULL										," + "[message_md5_ex]		 	VARCHAR(200)  	NULL										," + "[idx_ex]					LARGEINT	  	DEFAULT	0 NOT NULL									," + "[is_overdue] 				LARGEINT		DEFAULT	0 NOT NULL									"
						+ ");";
		db.execSQL(str_sql);
		// Ten single-column indexes follow: session uuid, type, current user, receive id, sn, idx
		// and md5, plus the sn_ex, idx_ex and md5_ex twins. Each speeds reads on its column and
		// adds work to every insert.
		str_sql = "CREATE INDEX [message_session_uuid_message] 		    on [message] ([message_session_uuid] asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [message_type_message] 				    on [message] ([message_type] 		asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [current_userid_message] 			    on [message] ([current_userid] 		asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [current_userid_receive_id] 			on [message] ([userid_receive_id] 	asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [message_sn_message] 					on [message] ([message_sn] 			asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [idx_message] 						    on [message] ([idx]			 		asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [message_md5_message] 					on [message] ([message_md5] 		asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [message_sn_ex_message] 				on [message] ([message_sn_ex] 		asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [idx_ex_message] 					    on [message] ([idx_ex]			 	asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [message_md5_ex_message] 				on [message] ([message_md5_ex] 		asc);";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_message_notify(SQLiteDatabase db) {
		// message_type is text here, whereas it is LARGEINT in the message table. message_local_id
		// and is_read default to 0. Only current_userid is indexed.
		String str_sql = "CREATE TABLE 	[message_notify] 				(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL									," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		," + "[current_userid]			LARGEINT		DEFAULT 0 NOT NULL									," + "[message_local_id]			LARGEINT		DEFAULT 0 NOT NULL									," + "[message_type] 				text		  	NULL										," + "[message_sn]			 	VARCHAR(200)  	NULL										," + "[message_sn_reply]			VARCHAR(200)  	NULL										," + "[img_url] 					text		  	NULL										," + "[send_user_name] 			text		  	NULL										," + "[group_name] 				text		  	NULL										," + "[info] 						text		  	NULL										," + "[is_read] 					LARGEINT		DEFAULT	0 NOT NULL									"
						+ ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [current_userid_message_notify] 		on [message_notify] ([current_userid] asc);";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_message_notify_center(SQLiteDatabase db) {
		// A wide table whose columns are almost all nullable text. notifyTime, notifySubType and
		// notifyStatus are NOT NULL numbers defaulting to 0. Three indexes cover userId, notifyId
		// and notifyCategory.
		String str_sql = "CREATE TABLE 	[message_notify_center] 				(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL									," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		," + "[userId]						LARGEINT		DEFAULT 0 NOT NULL									," + "[notifyId]						VARCHAR(50)  	NULL										," + "[notifyIdX]						VARCHAR(50)  	NULL										," + "[notifyTime]					LARGEINT		DEFAULT	0 NOT NULL									," + "[notifyCategory]				VARCHAR(10)	  	NULL										," + "[notifyType] 					VARCHAR(10)	  	NULL										," + "[senderId] 						VARCHAR(50)  	NULL										," + "[senderNickname] 				VARCHAR(100)	NULL							   			," + "[senderAvatar] 				VARCHAR(200)	NULL							   			," + "[senderFlag]					VARCHAR(10)  	NULL										," + "[contentPrefix]				VARCHAR(20)  	NULL										," + "[contentText]					TEXT		  	NULL										," + "[contentImgs] 					VARCHAR(200)	NULL							   			," + "[contentImgsRatios] 			VARCHAR(20)		NULL							   			," + "[contentEmojiId]				VARCHAR(20)  	NULL										," + "[contentAudioUrl] 				VARCHAR(200)	NULL							   			," + "[contentHostId] 				VARCHAR(10)		NULL							   			," + "[groupId] 						VARCHAR(50)  	NULL										," + "[groupName] 					VARCHAR(20)  	NULL										," + "[groupDescription]				VARCHAR(200)  	NULL										," + "[groupAvatar]					VARCHAR(200)  	NULL										," + "[postId] 						VARCHAR(50)	  	NULL										," + "[replyId] 						VARCHAR(50)	  	NULL										," + "[postText]						TEXT		  	NULL										," + "[postImgs] 					VARCHAR(200)	NULL							   			," + "[postImgsRatios] 				VARCHAR(20)		NULL							   			," + "[postHostId] 					VARCHAR(10)		NULL							   			," + "[postEmojiId]					VARCHAR(20)  	NULL										," + "[postAudioUrl] 				VARCHAR(200)	NULL							   			," + "[notifySubType]				INTEGER			DEFAULT 0 NOT NULL									," + "[buttonText] 					VARCHAR(10)		NULL							   			," + "[buttonExtra]					VARCHAR(200)  	NULL										," + "[notifyStatus] 				INTEGER			DEFAULT 0 NOT NULL									," + "[session_id]					VARCHAR(50)  	NULL										" + " );";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [userId_message_notify_center] 					on [message_notify_center] ([userId] asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [notifyId_message_notify_center] 				on [message_notify_center] ([notifyId] asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [notifyCategory_message_notify_center] 			on [message_notify_center] ([notifyCategory] asc);";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_expression_card(SQLiteDatabase db) {
		// The four expression columns are nullable VARCHAR, and adate comes last with its
		// local-time default. No index is built.
		String str_sql = "CREATE TABLE [expression_card] 					("
				+ "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "[expression_id]            VARCHAR(100)    NULL ,"
				+ "[expression_drawable_id]   VARCHAR(100)    NULL ,"
				+ "[expression_name]          VARCHAR(100)    NULL  ,"
				+ "[expression_user_id]       VARCHAR(100)    NULL  ,"
				+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL" + ");";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_group_message_current_index_id(SQLiteDatabase db) {
		// Holds a current id per group_id, both columns defaulting to 0. Nothing in the schema
		// prevents two rows for the same group, so callers decide whether to update or insert.
		String str_sql = "CREATE TABLE [group_message_current_index_id] 	("
				+ "[id] 						INTEGER		PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "[adate] 						DATETIME	DEFAULT (datetime('now','localtime')) NOT NULL,"
				+ "[group_id]					INTEGER		DEFAULT	0 NOT NULL ,"
				+ "[group_message_current_id]	LARGEINT	DEFAULT	0 NOT NULL"
				+ "	);";
		db.execSQL(str_sql);
	}

	private void db_ini_database(SQLiteDatabase db) {
		// Creates the whole schema in a fixed order. Most statements lack IF NOT EXISTS, so this
		// method only works on a file without these tables, which onCreate and the drop-all branch
		// of onUpgrade both guarantee. The one ordering dependency is that dbCreateChannelMessage
		// must run before dbCreateGift, because gift copies its columns from ChannelMessage.
		db_ini_create_table_message(db);
		db_ini_create_table_chat_information_filter(db);
		db_ini_create_table_weme_group_blacklist(db);
		db_ini_create_table_weme_group_blockerlist(db);
		db_ini_create_table_weme_group_super_idx(db);
		db_ini_create_table_weme_group_user(db);
		db_ini_create_table_user_info(db);
		db_ini_create_table_user_friend(db);
		db_ini_create_table_user_action_tracker(db);
		db_ini_create_table_weme_group_category(db);
		db_ini_create_table_expression_card(db);
		db_ini_create_table_group_message_current_index_id(db);

		db_ini_create_table_message_notify(db);

		db_ini_create_table_recent_session(db);

		db_ini_create_table_message_notify_center(db);

		db_ini_create_table_weme_keyword(db);

		db_ini_create_table_weme_elite_ties(db);

		// Must stay ahead of dbCreateGift further down, which reads this table's column list.
		this.dbCreateChannelMessage(db);

		this.dbCreateChannelInfo(db);

		this.dbCreateLocalChannelInfo(db);
		this.dbCreateFloatWindowChannelInfo(db);

		this.dbCreateFloatWindowMenu(db);
		this.db_ini_create_table_tag_info(db);
		this.db_ini_create_table_great_postlist(db);
		this.db_ini_create_table_orderlist(db);
		this.db_ini_create_table_tag_postlist(db);
		this.db_ini_create_table_game_detail(db);
		db_ini_create_table_weme_game_info_table(db);
		this.db_ini_create_table_signature_reward(db);
		this.dbCreateChannelRelation(db);
		this.dbCreateSearchAssort(db);
		this.dbCreateFindAssort(db);
		this.dbCreateMyselfFootmark(db);
		/** 最新找游戏的图片缓存 */
		this.dbCreateFindPhotoCache(db);
		/** 本地消息缓存表 */
		this.dbCreateMyslefChannelMessage(db);
		/** 创建统计表 */
		this.dbCreateStatisticsTable(db);
		/**创建新的统计表*/
		this.dbCreateNewStatisticsTable(db);
		/** 游戏事件统计表 */
		this.dbCreateGameGroupEventsInfoTable(db);
		this.dbCreateTableChatInfo(db);
		// DownloadInfo and ThreadLoadInfo are the two tables that the rebuild step of onUpgrade
		// creates without dropping first. Their IF NOT EXISTS clauses make those calls no-ops when
		// the tables already exist.
		this.dbCreateTableDownloadInfo(db);
		this.dbCreateCollectStrategyStatus(db);
		this.dbCreateCollectStrategyCount(db);
		this.dbCreateCollectStrategyInfo(db);
		this.dbCreateTableChatGroup(db);
		this.dbCreateQaSolvedInfo(db);
		this.dbCreateColloectionAndOrTopicInfo(db);
		this.dbCreateTableQuestionInfo(db);
		this.dbCreateTableChooseGameInfo(db);
		this.dbCreateMessageTagsInfo(db);
		this.dbCreateMyTasks(db);
		this.dbCreateMedal(db);
		this.dbCreateGameAreaClothing(db);
		this.dbCreateBindGameInfo(db);
		this.dbCreateTableUploadPicInfo(db);
		this.dbCreateMyQaHistoryInfo(db);
		this.dbCreateUserQaInfo(db);
		this.dbCreateTableMateManito(db);
		this.dbCreateHomePageConfig(db);
		this.dbCreateTableDraft(db);
		this.dbCreateStrategyType(db);
		// Runs after dbCreateChannelMessage; moved earlier, its SELECT would fail on a missing
		// table.
		this.dbCreateGift(db);
		this.dbCreateTableChannelBwInfo(db);
		this.dbdbCreateTableFloatPosition(db);
		this.dbCreateTableSensitiveWords(db);
		this.dbCreateTabTopicDetailJump(db);
		this.dbCreateTabTopicIsRead(db);
		this.dbCreateTableThreadLoadInfo(db);
	}
	
	private void dbCreateGift(final SQLiteDatabase db) {
		// Creates gift by selecting zero rows from channelMessage (WHERE 0 is always false), so
		// gift gets ChannelMessage's column names but no data. SQLite matches table names without
		// regard to case, so channelMessage finds ChannelMessage. A table made with CREATE TABLE
		// AS has no PRIMARY KEY, NOT NULL or DEFAULT clauses, so gift's id is not auto-assigned
		// and inserts must supply every value they need.
		String sql = "CREATE TABLE if not exists [gift] AS SELECT * FROM channelMessage WHERE 0 ;";
		db.execSQL(sql);
	}

	private void dbCreateStrategyType(final SQLiteDatabase db) {
		// Single-line statement with IF NOT EXISTS. edit_able_flag, show_mode and goto_type are
		// NOT NULL with defaults, so inserts may omit them. show_mode is varchar(5) with the
		// numeric default 0, which its text affinity stores as the text 0.
		String sql = "create table if not exists strategy_type (id integer primary key autoincrement not null, current_userid varchar(50),channel_id varchar(100),type_id varchar(10),type_name varchar(100),type_icon varchar(200),server_id varchar(10),sort_id integer,sub_type_id varchar(10),sub_type_name varchar(100), sub_type_icon varchar(200), testing integer, is_new integer, sub_sort_id integer,edit_able_flag integer default 0 not null,show_mode varchar(5) default 0 not null,goto_type INTEGER  default 0 not null,msg_uuid varchar(200)  null)";
		db.execSQL(sql);
	}

	/**
	 * 判断表中是否存在字段
	 */
	private Boolean db_table_is_exist_column(SQLiteDatabase db, String str_table_name, String str_table_column_name) {
		// Answers whether a column name appears in a table's stored CREATE statement. It first
		// checks that the table exists; if not, the count stays at 0 and the answer is false
		// without running the second query.
		String str_x = "0";
		Cursor rs = null;
		if (this.db_table_is_exist(db, str_table_name)) {
			try {
				// Searches sqlite_master.sql for the column name wrapped in square brackets, so a
				// match needs the CREATE text to write the column as [name]. Columns declared
				// without brackets, as in strategy_type or medal, are never found. In LIKE, %
				// matches any run of characters and _ matches any single character, and ASCII
				// letters compare without regard to case.
				rs = db.rawQuery("select count(*) from sqlite_master where tbl_name='" + str_table_name + "' and type='table' and sql like '%[" + str_table_column_name + "]%'", null);
				if (rs.getCount() > 0) {
					rs.moveToFirst();
					str_x = rs.getString(0);
				}
			} finally {
				if (rs != null)
					rs.close();
			}
		}
		// Converts the count text back to a number: a count of 1 returns true, a count of 0
		// returns false.
		return Integer.valueOf(str_x) > 0 ? true : false;
	}

	private Boolean db_table_is_exist(SQLiteDatabase db, String str_table_name) {
		// Counts sqlite_master rows of type table whose name equals the argument. On a fully built
		// file, message counts 1 and returns true; a name that was never created counts 0 and
		// returns false.
		String str_x = "0";
		Cursor rs = null;
		try {
			rs = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='" + str_table_name + "'", null);
			if (rs.getCount() > 0) {
				rs.moveToFirst();
				str_x = rs.getString(0);
			}
		} finally {
			if (rs != null)
				rs.close();
		}
		return Integer.valueOf(str_x) > 0 ? true : false;
	}

	private void db_ini_table_add_table(SQLiteDatabase db, String str_table_name, i_add_a_table_column _interface) {
		// Runs the callback only when the table is absent, so repeated calls create it at most
		// once. A null callback makes the call a no-op.
		if (this.db_table_is_exist(db, str_table_name) == false) {
			if(_interface!=null)
				_interface.add(db);
		}
	}

	private void db_ini_table_add_column( SQLiteDatabase db, String str_table_name, String str_table_column_name, i_add_a_table_column _interface) {
		// Runs the callback only when the table exists and db_table_is_exist_column finds no
		// bracketed mention of the column. If the table is missing nothing happens, so a column
		// can only be added to a table that was created earlier.
		if (this.db_table_is_exist(db, str_table_name) == true && this.db_table_is_exist_column(db, str_table_name, str_table_column_name) == false) {
			if(_interface!=null)
				_interface.add(db);
		}
	}

	private void db_ini_drop_table(SQLiteDatabase db, String str_table_name) {
		// Wraps the name in square brackets, SQLite's identifier quoting. IF EXISTS turns dropping
		// an absent table into a no-op instead of an error.
		db.execSQL("DROP TABLE IF EXISTS [" + str_table_name + "];");
	}

	private void db_ini_update_add_table(SQLiteDatabase db) {
		// Rebuild step of the second onUpgrade branch. It drops and recreates almost every table,
		// so their cached rows are lost on each such upgrade. Only game_info_table, Statistics,
		// ChatInfo, DownloadInfo and ThreadLoadInfo are left in place, the last two through IF NOT
		// EXISTS creates. The log line records the target version under the tag c_db_open_helper.
		Log.d("c_db_open_helper", "update weme.db version =>" + String.valueOf(m_n_db_version));
		this.db_ini_drop_table(db, "chat_information_filter");
		this.db_ini_create_table_chat_information_filter(db);

		this.db_ini_drop_table(db, "message");
		this.db_ini_create_table_message(db);

		this.db_ini_drop_table(db, "user_action_tracker");
		this.db_ini_create_table_user_action_tracker(db);

		this.db_ini_drop_table(db, "user_info");
		this.db_ini_create_table_user_info(db);

		this.db_ini_drop_table(db, "user_friend");
		this.db_ini_create_table_user_friend(db);

		// weme_group_list is only dropped. No method here creates it, so after this step the table
		// no longer exists.
		this.db_ini_drop_table(db, "weme_group_list");
		
		this.db_ini_drop_table(db, "weme_group_blacklist");
		this.db_ini_create_table_weme_group_blacklist(db);
		
		this.db_ini_drop_table(db, "weme_group_blockerlist");
		this.db_ini_create_table_weme_group_blockerlist(db);
		
		this.db_ini_drop_table(db, "weme_group_super_idx");
		
		this.db_ini_create_table_weme_group_super_idx(db);
		
		this.db_ini_drop_table(db, "weme_group_user");
		this.db_ini_create_table_weme_group_user(db);
		
		this.db_ini_drop_table(db, "weme_group_category");
		this.db_ini_create_table_weme_group_category(db);
		
		// Like weme_group_list, weme_group is removed without a replacement.
		this.db_ini_drop_table(db, "weme_group");

		this.db_ini_drop_table(db, "group_message_current_index_id");
		this.db_ini_create_table_group_message_current_index_id(db);

		this.db_ini_drop_table(db, "message_notify");
		this.db_ini_create_table_message_notify(db);

		this.db_ini_drop_table(db, "recent_session");
		this.db_ini_create_table_recent_session(db);

		this.db_ini_drop_table(db, "message_notify_center");
		this.db_ini_create_table_message_notify_center(db);

		this.db_ini_drop_table(db, "expression_card");
		this.db_ini_create_table_expression_card(db);

		this.db_ini_drop_table(db, "weme_keyword");
		this.db_ini_create_table_weme_keyword(db);

		this.db_ini_drop_table(db, "elite_ties_status");
		this.db_ini_create_table_weme_elite_ties(db);
		// 频道消息缓存
		this.db_ini_drop_table(db, "ChannelMessage");
		// Each drop names one table, and the next call recreates that same table. The pairs must
		// match, because a create statement without IF NOT EXISTS throws when its table was not
		// dropped first.
		this.dbCreateChannelMessage(db);
		// 频道消息 频道信息
		this.db_ini_drop_table(db, "channelInfo");
		this.dbCreateChannelInfo(db);
		// 本地分类频道
		this.db_ini_drop_table(db, "localChannelInfo");
		this.dbCreateLocalChannelInfo(db);
		// 浮窗频道
		this.db_ini_drop_table(db, "floatWindowChannelInfo");
		this.dbCreateFloatWindowChannelInfo(db);

		// 浮窗菜单
		this.db_ini_drop_table(db, "floatWindowMenu");
		this.dbCreateFloatWindowMenu(db);
		this.db_ini_drop_table(db, "tag_info");
		this.db_ini_create_table_tag_info(db);
		this.db_ini_drop_table(db, "great_postlist");
		this.db_ini_create_table_great_postlist(db);
		this.db_ini_drop_table(db, "orderlist");
		this.db_ini_create_table_orderlist(db);
		this.db_ini_drop_table(db, "tag_postlist");
		this.db_ini_create_table_tag_postlist(db);
		this.db_ini_drop_table(db, "game_detail");
		this.db_ini_create_table_game_detail(db);
		this.db_ini_drop_table(db, "signature_reward");
		this.db_ini_create_table_signature_reward(db);
		/** 频道分类表 */
		this.db_ini_drop_table(db, "channelRelation");
		this.dbCreateChannelRelation(db);
		/** 搜索页面分类表 */
		this.db_ini_drop_table(db, "searchAssort");
		this.dbCreateSearchAssort(db);
		/** 找频道分类表 */
		this.db_ini_drop_table(db, "findAssort");
		this.dbCreateFindAssort(db);
		/** 用户足迹表 */
		this.db_ini_drop_table(db, "myselfFootmark");
		this.dbCreateMyselfFootmark(db);
		/** 最新找游戏的图片缓存 */
		this.db_ini_drop_table(db, "findPhotoCache");
		this.dbCreateFindPhotoCache(db);
		/** 本地消息缓存表 */
		this.db_ini_drop_table(db, "myselfChannelMessage");
		this.dbCreateMyslefChannelMessage(db);

		// 创建光环聊天列表内容表
		this.db_ini_drop_table(db, "ChatGroup");
		this.dbCreateTableChatGroup(db);

		/** 创建收藏攻略的状态 */
		this.db_ini_drop_table(db, "collectStrategyStatus");
		this.dbCreateCollectStrategyStatus(db);
		/** 创建收藏攻略数量 */
		this.db_ini_drop_table(db, "collectStrategyCount");
		this.dbCreateCollectStrategyCount(db);
		/** 创建收藏的攻略数据 */
		this.db_ini_drop_table(db, "collectStrategyInfo");
		this.dbCreateCollectStrategyInfo(db);
		/** QA求助 已解决标志 */
		this.db_ini_drop_table(db, "qaSolvedInfo");
		this.dbCreateQaSolvedInfo(db);
		/** 最新收藏话题和游戏求助 */
		this.db_ini_drop_table(db, "colloectionOrTopicInfo");
		this.dbCreateColloectionAndOrTopicInfo(db);
		this.db_ini_drop_table(db, "newStatistics");
		this.dbCreateNewStatisticsTable(db);
		/** 游戏事件统计表 */
		this.db_ini_drop_table(db, "game_group_events_info");
		this.dbCreateGameGroupEventsInfoTable(db);
		/** 创建问答信息表 */
		this.db_ini_drop_table(db, "QuestionInfo");
		this.dbCreateTableQuestionInfo(db);
		/** 创建选择游戏表 */
		this.db_ini_drop_table(db, "chooseGameInfo");
		this.dbCreateTableChooseGameInfo(db);
		/** 创建消息标签表 */
		this.db_ini_drop_table(db, "msgTagsInfo");
		this.dbCreateMessageTagsInfo(db);
		/** 创建游戏勋章表 */
		this.db_ini_drop_table(db, "medal");
		this.dbCreateMedal(db);
		/** 创建游戏身份 */
		this.db_ini_drop_table(db, "gameIdentity");
		this.dbCreateGameAreaClothing(db);
		/** 创建我的任务表 */
		this.db_ini_drop_table(db, "myTasks");
		this.dbCreateMyTasks(db);
		/** 创建绑定游戏信息表 */
		this.db_ini_drop_table(db, "bindGameInfo");
		this.dbCreateBindGameInfo(db);
		/** 删除旧的图片上传标志表 */
		this.db_ini_drop_table(db, "UploadedPicInfo");
		/** 创建图片新上传标志表 */
		this.db_ini_drop_table(db, "UploadPicInfo");
		// UploadedPicInfo, dropped just above, has no create method; only UploadPicInfo is
		// rebuilt.
		this.dbCreateTableUploadPicInfo(db);
		/** 创建我的问答记录表 */
		this.db_ini_drop_table(db, "myQaHistoryInfo");
		this.dbCreateMyQaHistoryInfo(db);
		/** 创建我的问答表 */
		this.db_ini_drop_table(db, "userQaInfo");
		this.dbCreateUserQaInfo(db);
		/** 取向信息 */
		this.db_ini_drop_table(db, MateManitoBean.TABLE_NAME);
		this.dbCreateTableMateManito(db);
		/** 频道最新信息 */
		this.db_ini_drop_table(db, "home_page_config");
		this.dbCreateHomePageConfig(db);
		this.db_ini_drop_table(db, DraftMessageBean.TABLE_NAME);
		this.dbCreateTableDraft(db);
		this.db_ini_drop_table(db, "strategy_type");
		this.dbCreateStrategyType(db);
		this.db_ini_drop_table(db, "gift");
		// gift is recreated after ChannelMessage was rebuilt earlier in this method, so its copied
		// column list follows the current ChannelMessage schema.
		this.dbCreateGift(db);
		
		//最近精华
		this.db_ini_drop_table(db, BwInfoBean.TABLE_NAME);
		this.dbCreateTableChannelBwInfo(db);
		
		//浮窗位置
		this.db_ini_drop_table(db, FloatPositionBean.TABLE_NAME);
		this.dbdbCreateTableFloatPosition(db);

		//敏感词
		this.db_ini_drop_table(db, "sensitive_words");
		this.dbCreateTableSensitiveWords(db);

		this.db_ini_drop_table(db, "topicDetailJump");
		this.dbCreateTabTopicDetailJump(db);

		this.db_ini_drop_table(db, "topicIsReadTab");
		this.dbCreateTabTopicIsRead(db);

		// No drop precedes this call, and IF NOT EXISTS leaves an existing DownloadInfo and its
		// rows untouched. A column added to its create statement therefore never reaches an
		// existing table through this path.
		this.dbCreateTableDownloadInfo(db);

		// Same as DownloadInfo: ThreadLoadInfo is created only when absent, so its existing rows
		// persist through upgrades.
		this.dbCreateTableThreadLoadInfo(db);
	}

	private boolean checkColumnExist(SQLiteDatabase db , String tableName , String columnName){
		// Detects a column by running a query on the table and asking the cursor for the column's
		// index. This works even on an empty table, because column names come from the statement
		// rather than from any row. Any exception, including one for a missing table, is printed
		// and leaves the result false.
		boolean result = false ; 
		Cursor cursor = null ;
		try{
			// limit 1 offset 0 caps the cursor at one row; only the column metadata is used.
			String sql = "select * from " + tableName + " limit 1 offset 0";
			cursor = db.rawQuery(sql, null) ;
			// getColumnIndex returns -1 for an unknown name, so any other value means the column
			// exists.
			result = (cursor != null && cursor.getColumnIndex(columnName) != -1) ;
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close() ;
			}
		}
		// Logs the result together with whether the cursor was ever created; for a missing table
		// the query throws, the cursor stays null and the result is false.
		WeLog.log_print("alex", "checkColumnExist   resule ="+result+"  cursor = null"+(cursor==null));
		return result ;
	}

	/** 为已有表补齐缺少的字段 */
	private void db_ini_update_add_table_column(SQLiteDatabase db) {
		// Adds subPage and subAction to Statistics only when both are missing; if a file had just
		// one of them, this step adds neither. A Statistics table built before these columns
		// existed gets both through two ALTER TABLE statements. One built by
		// dbCreateStatisticsTable already has both and is skipped.
		if (!checkColumnExist(db, "Statistics", "subPage") && !checkColumnExist(db, "Statistics", "subAction")) {
			String sql = "ALTER TABLE Statistics  ADD COLUMN  subPage VARCHAR(10) ";
			String sql2 = "ALTER TABLE Statistics  ADD COLUMN  subAction VARCHAR(10) ";
			db.execSQL(sql);
			db.execSQL(sql2);
		}
		// ALTER TABLE ADD COLUMN gives existing rows the column default. updateTime has none, so
		// old rows read NULL. downloadNum below declares DEFAULT 0 NOT NULL, which SQLite requires
		// for adding a NOT NULL column, so old rows read 0.
		if (!checkColumnExist(db, "game_info_table", "updateTime")) {
			String sql = "ALTER TABLE game_info_table  ADD COLUMN  updateTime  LONG ";
			db.execSQL(sql);
		}
		if (!checkColumnExist(db, "game_info_table", "downloadNum")) {
			String sql = "ALTER TABLE game_info_table  ADD COLUMN  downloadNum  INTEGER DEFAULT 0 NOT NULL";
			db.execSQL(sql);
		}
	}

	private void dbCreateChannelMessage(SQLiteDatabase db) {
		// ChannelMessage is indexed on uuid, mainUuid, channelId and pageNum. channelId may be
		// NULL, while categoryId and serverHostId default to 0, stored as text. dbCreateGift
		// copies this column list, so a change here also alters gift the next time it is rebuilt.
		String str_sql = "CREATE TABLE 	[ChannelMessage] 					(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL									," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		," + "[currentUserId]				LARGEINT		DEFAULT 0 NOT NULL									," + "[sendUserId] 				LARGEINT  		DEFAULT	0 NOT NULL									," + "[channelId] 				VARCHAR(50)  									 									," + "[categoryId] 				VARCHAR(50)  	DEFAULT	0 NOT NULL	 						," + "[serverHostId] 				VARCHAR(10)  	DEFAULT	0 NOT NULL	 						," + "[uuid] 					VARCHAR(50)									 						," + "[mainUuid] 				VARCHAR(50)																," + "[jsonContent] 				text 																	," + "[messageType]			 	INTEGER																	," + "[contentType]			 	INTEGER																	," + "[serverTime]				LARGEINT	  	DEFAULT	0 NOT NULL									," + "[sendStatus] 				INTEGER			DEFAULT	0 NOT NULL									," + "[overdue] 					INTEGER		    DEFAULT	0 NOT NULL									," + "[sortMode] 					INTEGER			DEFAULT	0 NOT NULL									," + "[msgClasses] 					INTEGER			DEFAULT	0 NOT NULL									," + "[pageNum] 				    INTEGER			DEFAULT	0 NOT NULL									"
						+ ");";
		db.execSQL(str_sql);

		str_sql = "CREATE INDEX [uuid_ChannelMessage] 						on [ChannelMessage] ([uuid] 		asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [mainUuid_ChannelMessage] 						on [ChannelMessage] ([mainUuid]			 	asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [channelId_ChannelMessage] 						on [ChannelMessage] ([channelId]			 asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [pageNum_ChannelMessage] 						on [ChannelMessage] ([pageNum]			 	 asc);";
		db.execSQL(str_sql);
	}

	/**
	 * 频道信息表
	 */
	private void dbCreateChannelInfo(SQLiteDatabase db) {
		// channelName, channelTypeName, channelTypeId and channelStrategyStatus are NOT NULL
		// without a default, so an insert that omits any of them fails. god_open_status defaults
		// to -1, unlike the other status flags. channelActivityDescribe is Text with a default of
		// 0. Only channelId is indexed.
		String str_sql = "CREATE TABLE	[channelInfo] 							(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
						+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL,"
						+ "[channelId]					VARCHAR(200)	,"
						+ "[channelServerId]			VARCHAR(200)	,"
						+ "[channelHeadUrl] 			Text  			," + "[channelName]   				VARCHAR(200)   NOT	NULL ,"
						+ "[channelDescribe]          	Text  ,"
						+ "[bgUrl]           			Text  ,"
						+ "[topicNumbers]           	INTEGER  		DEFAULT	0 NOT NULL	," + "[peopleNumbers]           	INTEGER  		DEFAULT	0 NOT NULL	,"
						+ "[channelGroupNumber]       	INTEGER  		DEFAULT	0 NOT NULL	," + "[channelTypeName]          	VARCHAR(200)	NOT NULL,"
						+ "[channelTypeId]           	VARCHAR(100)	    NOT NULL,"
						+ "[channelStrategyStatus]   	VARCHAR(100)	    NOT NULL,"
						+ "[shareIconUrl]            	Text             ," + "[channelVideoIconUrl]     	Text              ,"
						+ "[channelActivityStatus]   	 INTEGER  		DEFAULT	0 NOT NULL	,"
						+ "[channelActivityUrl]              Text              ,"
						+ "[channelActivityDescribeStatus]   INTEGER  		DEFAULT	0 NOT NULL	,"
						+ "[channelActivityDescribe]         Text  		DEFAULT	0 NOT NULL	,"
						+ "[channel_reply_number]            INTEGER  		DEFAULT	0 NOT NULL	,"
						+ "[channel_stick_number]            INTEGER  		DEFAULT	0 NOT NULL	,"
						+ "[channelDate]                     DATETIME             ,"
						+ "[channel_apk_name]               Text                ,"
						+ "[channelAskUnsolved]		VARCHAR(50)	    ," + "[channelAdminUsers]        Text	        ," // 管理员
						+ "[downStatue]			VARCHAR(50)		,"
						+ "[downUrl]			Text			,"
						+ "[channel_category_sort_id]    	   INTEGER  	DEFAULT	0 NOT NULL	,"
						+ "[channel_bw_status]			       INTEGER  	DEFAULT	0 NOT NULL	,"
						+ "[channel_bw_h5_url]            	   Text             ,"
						+ "[channel_qa_status]			       INTEGER  	DEFAULT	0 NOT NULL	,"
						+ "[channel_essential_status]		   INTEGER  	DEFAULT	0 NOT NULL	,"
						+ "[god_open_status]   INTEGER  DEFAULT -1 NOT NULL,"
						+ "[qa_type_info] VARCHAR,"
						+ "[answerBgUrl] Text,"
						+ "[tab_types] Text,"
						+ "[chanel_fw_status]		VARCHAR(50)			,"
						+ "[channel_gift_status]		   INTEGER  	DEFAULT	0 NOT NULL	,"
						+ "[channel_gift_url]            	   Text				,"
						+ "[main_topic_uuid]		 VARCHAR(50)			,"
						+ "[strategy_type]		       INTEGER  	DEFAULT	0 NOT NULL	,"
						+ "[gameId]		VARCHAR(50) DEFAULT	0 NOT NULL	,"
						+"[showViewMode]   INTEGER  DEFAULT 0 NOT NULL "
						+ ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [channel_keyword] on [channelInfo] ([channelId] asc );";
		db.execSQL(str_sql);
	}

	private void dbCreateChannelRelation(SQLiteDatabase db) {
		// Relation rows of channelId and userId strings; statue and unReadNumbers default to 0.
		// Only userId is indexed.
		String str_sql = "CREATE TABLE	[channelRelation] 							(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
						+ "[channelId]					VARCHAR(200)	,"
						+ "[userId]						VARCHAR(200)	,"
						+ "[statue]           			INTEGER  		DEFAULT	0 NOT NULL	," + "[unReadNumbers]           	INTEGER  		DEFAULT	0 NOT NULL	,"
						+ "[addDate]             	    DATETIME             	" + ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [userId_keyword] on [channelRelation] ([userId] asc );";
		db.execSQL(str_sql);
	}
	
	private void dbCreateSearchAssort(SQLiteDatabase db) {
		// assortId is indexed, adate defaults to the local insert time, and assortHeadUrl is free
		// text.
		String str_sql = "CREATE TABLE	[searchAssort] 							(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
						+ "[assortId]					VARCHAR(200)	,"
						+ "[assortName]					VARCHAR(200)	,"
						+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL,"
						+ "[assortHeadUrl]				Text"
						+ ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [assortId_keyword] on [searchAssort] ([assortId] asc );";
		db.execSQL(str_sql);
	}
	
	private void dbCreateFindAssort(SQLiteDatabase db) {
		// Two text columns plus adate, with no index.
		String str_sql = "CREATE TABLE	[findAssort] 							(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
						+ "[findAssortId]				VARCHAR(200)	,"
						+ "[findAssortName]				VARCHAR(200)	,"
						+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL"
						+ ");";
		db.execSQL(str_sql);
	}

	private void dbCreateMyselfFootmark(SQLiteDatabase db) {
		// Pairs a userId and a channelId with the insert time. The userId index is named
		// userIdFootmark_keyword, which keeps it distinct from channelRelation's userId_keyword.
		String str_sql = "CREATE TABLE	[myselfFootmark] 							(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
						+ "[userId]					VARCHAR(200)	,"
						+ "[channelId]				VARCHAR(200)	,"
						+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL"
						+ ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [userIdFootmark_keyword] on [myselfFootmark] ([userId] asc );";
		db.execSQL(str_sql);
	}
	
	private void dbCreateFindPhotoCache(SQLiteDatabase db) {
		// type and messageType are NOT NULL with default 0; the other columns are nullable text.
		String str_sql = "CREATE TABLE	[findPhotoCache] 							(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
						+ "[imgId]					VARCHAR(200)	,"
						+ "[imgUrl]					text	,"
						+ "[gotoUrl]			    text	,"
						+ "[title]			        text	,"
						+ "[type]                     INTEGER  		DEFAULT	0 NOT NULL	        , "
						+ "[messageType]                     INTEGER  		DEFAULT	0 NOT NULL	        , "
						+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL"
						+ ");";
		db.execSQL(str_sql);
	}
	
	/** 本地缓存消息表 */
	private void dbCreateMyslefChannelMessage(SQLiteDatabase db) {
		// Shares the core columns of ChannelMessage, adds myselfType and leaves out sortMode,
		// msgClasses and pageNum. Its three indexes carry a myself prefix so their names do not
		// clash with those on ChannelMessage.
		String str_sql = "CREATE TABLE 	[myselfChannelMessage] 					(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL									," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		," + "[currentUserId]				LARGEINT		DEFAULT 0 NOT NULL									," + "[sendUserId] 				LARGEINT  		DEFAULT	0 NOT NULL									," + "[channelId] 				VARCHAR(50)  									 									," + "[categoryId] 				VARCHAR(50)  	DEFAULT	0 NOT NULL	 						," + "[serverHostId] 				VARCHAR(10)  	DEFAULT	0 NOT NULL	 						," + "[uuid] 					VARCHAR(50)									 						," + "[mainUuid] 				VARCHAR(50)																," + "[jsonContent] 				text 																	," + "[messageType]			 	INTEGER																	," + "[contentType]			 	INTEGER																	," + "[serverTime]				LARGEINT	  	DEFAULT	0 NOT NULL									," +
				"[sendStatus] 				INTEGER			DEFAULT	0 NOT NULL									," + "[myselfType] 				INTEGER			DEFAULT	0 NOT NULL									," + "[overdue] 					INTEGER			DEFAULT	0 NOT NULL									"

				+ ");";
		db.execSQL(str_sql);

		str_sql = "CREATE INDEX [myselfuuid_ChannelMessage] 						on [myselfChannelMessage] ([uuid] 		asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [myselfmainUuid_ChannelMessage] 						on [myselfChannelMessage] ([mainUuid]			 	asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [myselfchannelId_ChannelMessage] 						on [myselfChannelMessage] ([channelId]			 asc);";
		db.execSQL(str_sql);
	}
	
	/** 本地缓存精华帖状态表 */
	private void dbCreateCollectStrategyStatus(SQLiteDatabase db) {
		// strategy_type is VARCHAR(50) here, whereas channelInfo stores strategy_type as an
		// integer. The index named strategyStatus_keyword is on id, the AUTOINCREMENT key.
		String str_sql = "CREATE TABLE	[collectStrategyStatus] 							(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
						+ "[userId]						VARCHAR(200)	,"
						+ "[channelId]					VARCHAR(200)	,"
						+ "[strategy_id]              VARCHAR(200)	,"
						+ "[strategy_url]              Text           ,"
						+ "[strategy_title]            VARCHAR(200)  ,"
						+ "[strategy_type]             VARCHAR(50)    ,"
						+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL"
						+ ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [strategyStatus_keyword] on [collectStrategyStatus] ([id] asc );";
		db.execSQL(str_sql);
	}
	
	/** 本地收藏攻略数量 */
	private void dbCreateCollectStrategyCount(SQLiteDatabase db) {
		// Holds a strategyCount per userId, NOT NULL with default 0. Nothing in the schema
		// prevents several rows for one user.
		String str_sql = "CREATE TABLE	[collectStrategyCount] 							(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
						+ "[userId]					VARCHAR(200)	,"
						+ "[strategyCount]	    INTEGER  		DEFAULT	0 NOT NULL	,"
						+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL"
						+ ");";
		db.execSQL(str_sql);
	}
	
	/** 本地缓存我的收藏攻略表 */
	private void dbCreateCollectStrategyInfo(SQLiteDatabase db) {
		// strategy_adate and adate both default to the insert time, so a row written without
		// either carries the same local time in both columns.
		String str_sql = "CREATE TABLE	[collectStrategyInfo] 							(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
						+ "[userId]						VARCHAR(200)	,"
						+ "[channelId]					VARCHAR(200)	,"
						+ "[channelHeadUrl]			 Text	,"
						+ "[channelName]				VARCHAR(200)	,"
						+ "[strategy_id]              VARCHAR(200)	,"
						+ "[strategy_url]              Text           ,"
						+ "[strategy_title]            VARCHAR(200)  ,"
						+ "[strategy_type]             VARCHAR(50)    ,"
						+ "[strategy_tag]               Text    ,"
						+ "[shareIconUrl]            Text             ," 
						+ "[strategy_adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL,"
						+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL"
						+ ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [collectStrategyInfo_keyword] on [collectStrategyInfo] ([id] asc );";
		db.execSQL(str_sql);
	}

	/** QA求助 已解决表 */
	private void dbCreateQaSolvedInfo(SQLiteDatabase db) {
		// solved_Number and solved_Gold are VARCHAR, so their values are compared as text: in an
		// ORDER BY on them, 10 sorts before 9.
		String str_sql = "CREATE TABLE	[qaSolvedInfo] 							(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "[channelId]						VARCHAR(200)	,"
				+ "[solved_Number]			 VARCHAR(200),"
				+ "[solved_Gold]				VARCHAR(200)	,"
				+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL"
				+ ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [qaSolvedInfo_keyword] on [qaSolvedInfo] ([id] asc );";
		db.execSQL(str_sql);
	}
	/** 我的评论和精华表 */
	private void dbCreateColloectionAndOrTopicInfo(SQLiteDatabase db) {
		// Stores up to four JSON text blobs per row (main, at, reply and strategy) alongside three
		// sender ids that default to 0. The index on id is named simply id, which takes that name
		// in the database-wide index namespace.
		String str_sql = "CREATE TABLE 	[colloectionOrTopicInfo] 					(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL									," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		," + "[jsonContent_Main] 				text 							," +"[jsonContent_At] 				text 							," +"[jsonContent_Reply] 				text 							," +"[jsonContent_Strategy] 				text 							," +
				"[sendUserId_Main] 				LARGEINT  		DEFAULT	0 NOT NULL									," + "[sendUserId_Reply] 				LARGEINT  		DEFAULT	0 NOT NULL									," + "[sendUserId_At] 				LARGEINT  		DEFAULT	0 NOT NULL									," +"[channelId] 				VARCHAR(50)  									 									," +"[saveUserId] 				VARCHAR(100)  									 									," +"[uuid] 					VARCHAR(100)									 						," +"[myselfType] 				INTEGER			DEFAULT	0 NOT NULL									," + "[strategy_url]           	text                                                                " + ");";
		db.execSQL(str_sql);

		str_sql = "CREATE INDEX [id] 						on [colloectionOrTopicInfo] ([id]		 	asc);";
		db.execSQL(str_sql);
	}

	/** 游戏事件信息表 */

	private void dbCreateGameGroupEventsInfoTable(SQLiteDatabase db) {
		// type and sort_id are NOT NULL with default 0. The (10) width on INTEGER is ignored by
		// SQLite, so values are not limited to ten digits. No index is built.
		String strSql = "CREATE TABLE [game_group_events_info] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"
						+ "[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL ,"

						+ "[color_type] [type] INTEGER(10) DEFAULT	0 NOT NULL,"
						+ "[group_events_name] VARCHAR(50)," // 光环事件
						+ "[events_title_txt] text," // 事件文案
						+ "[goto_url] text," // 事件跳转链接
						+ "[game_group_id] VARCHAR(50)," // 光环ID
						+ "[type] INTEGER(10) DEFAULT 0 NOT NULL,"
						+ "[sort_id] INTEGER(10) DEFAULT 0 NOT NULL,"
						+ "[event_id] VARCHAR(50)"
						+ ")";
		db.execSQL(strSql);
	}

	// ChatInfo
	private void dbCreateTableChatInfo(SQLiteDatabase db) {
		// Every content column is NOT NULL without a default, so inserts must supply all of them;
		// only id and adate fill themselves. The table is created IF NOT EXISTS but its index is
		// not, so calling this on a file that already has the table throws. The drop-all branch of
		// onUpgrade drops ChatInfo first, and the rebuild branch never calls this method.
		String str_sql = "create table if not exists [ChatInfo] 					("
				+ "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT 				NOT NULL,"
				+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) 	NOT NULL,"
				+ "[uuid] 					    VARCHAR(50)  	NOT NULL	,"
				+ "[belongUserId] 				VARCHAR(50)  	NOT NULL	,"
				+ "[sendStatus] 				INTEGER  		NOT NULL	,"
				+ "[serverHostId] 				VARCHAR(10)  	NOT NULL	,"
				+ "[chatGroupId] 			    VARCHAR(50)  	NOT NULL	,"
				+ "[jsonContent] 			    text		  	NOT NULL	,"
				+ "[sendUserId] 			    VARCHAR(50)		NOT NULL	,"
				+ "[messageType] 				INTEGER		  	NOT NULL	,"
				+ "[contentType] 				INTEGER  		NOT NULL	,"
				+ "[serverTime] 				LARGEINT  		NOT NULL	"
				+ ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [ChatInfoIndex] on [ChatInfo] ([uuid]);";
		db.execSQL(str_sql);
	}
	
	// DownloadInfo
		private void dbCreateTableDownloadInfo(SQLiteDatabase db) {
			// Built with a StringBuffer rather than one literal. downloadId and url are required;
			// totalSize, completeSize and status default to 0. id lacks NOT NULL, but as an
			// INTEGER PRIMARY KEY it is still assigned by SQLite when an insert omits it.
			StringBuffer sqlStr = new StringBuffer();
			sqlStr.append("create table if not exists [DownloadInfo] ( ");
			sqlStr.append("[id] INTEGER PRIMARY KEY AUTOINCREMENT, ");
			sqlStr.append("[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL, ");
			sqlStr.append("[downloadId] VARCHAR(50) NOT NULL, ");
			sqlStr.append("[url] Text NOT NULL, ");
			sqlStr.append("[packageName] Text, ");
			sqlStr.append("[localPath] Text, ");
			sqlStr.append("[jsonContent] Text, ");
			sqlStr.append("[totalSize] INTEGER DEFAULT 0 NOT NULL, ");
			sqlStr.append("[completeSize] INTEGER DEFAULT 0 NOT NULL, ");
			sqlStr.append("[status] INTEGER  DEFAULT 0 NOT NULL )");
			db.execSQL(sqlStr.toString());
		}
		
		// ThreadLoadInfo
		private void dbCreateTableThreadLoadInfo(SQLiteDatabase db) {
			// Rows record startPos, endPos and completeSize for a threadId and url, all defaulting
			// to 0; downloadId may be NULL. No index is built, and as with DownloadInfo the table
			// is created only when absent.
			StringBuffer sqlStr = new StringBuffer();
			sqlStr.append("create table if not exists [ThreadLoadInfo] ( ");
			sqlStr.append("[id] INTEGER PRIMARY KEY AUTOINCREMENT, ");
			sqlStr.append("[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL, ");
			sqlStr.append("[downloadId] VARCHAR(50) , ");
			sqlStr.append("[threadId] VARCHAR(50) NOT NULL, ");
			sqlStr.append("[url] Text NOT NULL, ");
			sqlStr.append("[startPos] INTEGER DEFAULT 0 NOT NULL, ");
			sqlStr.append("[endPos] INTEGER DEFAULT 0 NOT NULL, ");
			sqlStr.append("[completeSize] INTEGER  DEFAULT 0 NOT NULL )");
			db.execSQL(sqlStr.toString());
		}

	private void dbCreateTableChatGroup(SQLiteDatabase db) {
		// All identifying columns are nullable text; chatType and endTime are NOT NULL with
		// default 0. The table is created IF NOT EXISTS and has no index, so calling this on an
		// existing table does nothing.
		String str_sql = "create table if not exists [ChatGroup] 					("
				+ "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT 				NOT NULL,"
				+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) 	NOT NULL,"
				+ "[currentUserId] 			    VARCHAR(50)  	,"
				+ "[otherUserId] 				VARCHAR(50)  	,"
				+ "[chatGroupId] 			    VARCHAR(50)  	,"
				+ "[serverHostId] 			    VARCHAR(50)  	,"
				+ "[groupId] 			    	VARCHAR(50)  	,"
				+ "[chatStatus] 			    VARCHAR(20)  	,"
				+ "[questionId] 			    VARCHAR(50)  	,"
				+ "[questionChannelId] 		    VARCHAR(50)  	,"
				+ "[questionText] 		        Text  			,"
				+ "[questionImageUrls] 		    Text  			,"
				+ "[groupName] 			    	VARCHAR(50)  	,"
				+ "[userIds] 			    	text  	        ,"
				+ "[groupFlag] 			    	VARCHAR(10)  	,"
				+ "[avatarUrl] 			    	text		  	,"
				+ "[jsonContent] 			    text		  	,"
				+ "[chatType] 			    	INTEGER		  	DEFAULT 0 NOT NULL,"
				+ "[endTime] 				LARGEINT  		DEFAULT 0 NOT NULL"
				+ ");";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_recent_session(SQLiteDatabase db) {
		// time defaults to the local insert time, like adate, and most other fields are nullable.
		// The two CREATE INDEX statements lack IF NOT EXISTS, so the table must be absent
		// beforehand: db_ini_database runs on a file without it, and the rebuild step drops it
		// first.
		String str_sql = "CREATE TABLE if not exists [recent_session] 					("
				+ "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL									," 
				+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		," 
				
				+ "[current_userid]				LARGEINT		DEFAULT 0 NOT NULL									," 
				+ "[session_id]			 		VARCHAR(50)  	NULL										," 
				+ "[friend_id]					VARCHAR(50)  	NULL										," 
				+ "[avatar_url] 				text		  	NULL										," 
				+ "[msg_block]			 		VARCHAR(50)  	NULL										," 
				+ "[nickname]		 			VARCHAR(100)  	NULL						         		," 
				
				+ "[content] 					text		  	NULL										," 
				+ "[emoji] 						VARCHAR(50)  	NULL										," 
				+ "[imgUrl] 					text		  	NULL										,"
				+ "[audio] 						text		  	NULL										,"
				+ "[video] 						text		  	NULL										,"
				
+ "[time] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		,"
+ "[server_id] 	 				text			NULL												,"
+ "[question_id]				text	    	NULL												,"
+ "[group_name]					text	    	NULL												,"
+ "[msg_num] 					VARCHAR(50)  	NULL										   ,"
+ "[session_flag]				VARCHAR(50)  	NULL										   ,"
+ "[official_flag] 				VARCHAR(50)  	NULL										   ,"
+ "[groupId] 					VARCHAR(20)  	NULL										   ,"
+ "[postText]					TEXT		  	NULL										   ,"
+ "[postImgUrl]					VARCHAR(200)  	NULL					 );";
		db.execSQL(str_sql);

		str_sql = "CREATE INDEX [current_userid_recent_session] 						on [recent_session] ([current_userid] asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [session_id_recent_session] 						on [recent_session] ([session_id] asc);";
		db.execSQL(str_sql);

	}
	
	private void dbCreateLocalChannelInfo(SQLiteDatabase db) {
		// Repeats channelInfo's columns up to channelVideoIconUrl, then adds channelPackageName,
		// channelAdminUsers, channelDate, downStatue and downUrl. The NOT NULL columns without
		// defaults must be supplied on insert.
		String str_sql = "CREATE TABLE	[localChannelInfo] 							(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL,"
				+ "[channelId]					VARCHAR(200)	,"
				+ "[channelServerId]			VARCHAR(200)	,"
				+ "[channelHeadUrl] 			Text  			," 
				+ "[channelName]   				VARCHAR(200)   NOT	NULL ,"
				+ "[channelDescribe]          	Text  ,"
				+ "[bgUrl]           			Text  ,"
				+ "[topicNumbers]           	INTEGER  		DEFAULT	0 NOT NULL	," 
				+ "[peopleNumbers]           	INTEGER  		DEFAULT	0 NOT NULL	,"
				+ "[channelGroupNumber]       	INTEGER  		DEFAULT	0 NOT NULL	," 
				+ "[channelTypeName]          	VARCHAR(200)	NOT NULL,"
				+ "[channelTypeId]           	VARCHAR(100)	    NOT NULL,"
				+ "[channelStrategyStatus]   	VARCHAR(100)	    NOT NULL,"
				+ "[shareIconUrl]            	Text             ," 
				+ "[channelVideoIconUrl]     	Text              ,"
				+ "[channelPackageName]       	VARCHAR(200)			,"
				+ "[channelAdminUsers]        	Text	        ," 
				+ "[channelDate]                DATETIME             ,"
				+ "[downStatue]			VARCHAR(50)		,"
				+ "[downUrl]			Text			"
				+ ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [localChannel_keyword] on [localChannelInfo] ([channelId] asc );";
		db.execSQL(str_sql);
	}
	
	private void dbCreateFloatWindowChannelInfo(SQLiteDatabase db) {
		// Mirrors localChannelInfo with one extra channel_status column after channelServerId, and
		// has its own index on channelId under a separate name.
		String str_sql = "CREATE TABLE	[floatWindowChannelInfo] 							(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL,"
				+ "[channelId]					VARCHAR(200)	,"
				+ "[channelServerId]			VARCHAR(200)	,"
				+ "[channel_status]			VARCHAR(50)	,"
				+ "[channelHeadUrl] 			Text  			," 
				+ "[channelName]   				VARCHAR(200)   NOT	NULL ,"
				+ "[channelDescribe]          	Text  ,"
				+ "[bgUrl]           			Text  ,"
				+ "[topicNumbers]           	INTEGER  		DEFAULT	0 NOT NULL	," 
				+ "[peopleNumbers]           	INTEGER  		DEFAULT	0 NOT NULL	,"
				+ "[channelGroupNumber]       	INTEGER  		DEFAULT	0 NOT NULL	," 
				+ "[channelTypeName]          	VARCHAR(200)	NOT NULL,"
				+ "[channelTypeId]           	VARCHAR(100)	    NOT NULL,"
				+ "[channelStrategyStatus]   	VARCHAR(100)	    NOT NULL,"
				+ "[shareIconUrl]            	Text             ," 
				+ "[channelVideoIconUrl]     	Text              ,"
				+ "[channelPackageName]         VARCHAR(200)			,"
				+ "[channelAdminUsers]        	Text	        ," 
				+ "[channelDate]                DATETIME             ,"
				+ "[downStatue]			VARCHAR(50)		,"
				+ "[downUrl]			Text			"
				+ ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [floatWindowChannel_keyword] on [floatWindowChannelInfo] ([channelId] asc );";
		db.execSQL(str_sql);
	}
	
	private void dbCreateFloatWindowMenu(SQLiteDatabase db) {
		// fw_goto_type and fw_sort_id are declared INTEHER. SQLite only checks a declared type for
		// the substring INT, so both still get integer affinity. fw_goto_type is NOT NULL without
		// a default, so inserts must set it. fw_channel_id and fw_red_dot default to 0, stored as
		// text.
		String str_sql = "CREATE TABLE if not exists [floatWindowMenu] 							(" + "[id] 						   	INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL,"
				+ "[fw_id]					VARCHAR(200)	,"
				+ "[fw_name]				VARCHAR(200)	,"
				+ "[fw_icon] 			Text  			," 
				+ "[fw_goto_type]   			INTEHER   NOT	NULL 				," 
				+ "[fw_goto_args]          		Text  ," 
				+ "[fw_sort_id]           			INTEHER 		  					,"
				+ "[fw_channel_id]           		VARCHAR(200)  		DEFAULT	0 NOT NULL	," 
				+ "[fw_server_id]           		VARCHAR(200)  								," 
				+ "[fw_red_dot]           			VARCHAR(200)  		DEFAULT	0 NOT NULL	" 
				+ ");";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_tag_info(SQLiteDatabase db) {
		// tag_id is INT NOT NULL DEFAULT 0 and indexed; the style columns are nullable text. The
		// CREATE INDEX has no IF NOT EXISTS, so the table must be absent beforehand, which both
		// callers arrange.
		String str_sql = "CREATE TABLE if not exists [tag_info] 					(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL									," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		," + "[tag_id]					INT				DEFAULT 0 NOT NULL									," + "[tag_name]			 	VARCHAR(50)  	NULL										," + "[tag_size]			 	VARCHAR(50)  	NULL										," + "[tag_color]			 	VARCHAR(50)  	NULL										," + "[tag_background]			VARCHAR(50)  	NULL										," + "[tag_icon] 					TEXT		  	NULL										"
						+ " );";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [tag_id_tag_info] 						on [tag_info] ([tag_id] asc);";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_great_postlist(SQLiteDatabase db) {
		// Uses the ChannelMessage column set without msgClasses and pageNum. Indexes on uuid,
		// mainUuid and channelId carry a _great_postlist suffix to keep their names unique.
		String str_sql = "CREATE TABLE 	[great_postlist] 					(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL									," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		," + "[currentUserId]				LARGEINT		DEFAULT 0 NOT NULL									," + "[sendUserId] 				LARGEINT  		DEFAULT	0 NOT NULL									," + "[channelId] 				VARCHAR(50)  									 									," + "[categoryId] 				VARCHAR(50)  	DEFAULT	0 NOT NULL	 						," + "[serverHostId] 				VARCHAR(10)  	DEFAULT	0 NOT NULL	 						," + "[uuid] 					VARCHAR(50)									 						," + "[mainUuid] 				VARCHAR(50)																," + "[jsonContent] 				text 																	," + "[messageType]			 	INTEGER																	," + "[contentType]			 	INTEGER																	," + "[serverTime]				LARGEINT	  	DEFAULT	0 NOT NULL									," +
				"[sendStatus] 				INTEGER			DEFAULT	0 NOT NULL									," + "[overdue] 					INTEGER			DEFAULT	0 NOT NULL									," + "[sortMode] 					INTEGER			DEFAULT	0 NOT NULL									"

				+ ");";
		db.execSQL(str_sql);

		str_sql = "CREATE INDEX [uuid_great_postlist]						on [great_postlist] ([uuid] 				asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [mainUuid_great_postlist] 						on [great_postlist] ([mainUuid]			 	asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [channelId_great_postlist] 						on [great_postlist] ([channelId]			 asc);";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_orderlist(SQLiteDatabase db) {
		// Nearly every column is VARCHAR with a numeric default of 0, so omitted ids and times are
		// stored as the text 0. userId and groupId are indexed.
		String str_sql = "CREATE TABLE 	[orderlist] 					(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL									," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		," + "[userId]					VARCHAR(10)		DEFAULT 0 NOT NULL									," + "[orderTime] 				VARCHAR(20)  	DEFAULT	0 NOT NULL									," + "[orderId] 					VARCHAR(20)  	DEFAULT	0 NOT NULL									," + "[groupId] 					VARCHAR(20)  	DEFAULT	0 NOT NULL									," + "[typeId]					VARCHAR(10)		DEFAULT 0 NOT NULL									," + "[typeName] 					VARCHAR(20)  																," + "[senderId]					VARCHAR(10)		DEFAULT 0 NOT NULL	 								," + "[senderAvatar] 				VARCHAR(200)  																," + "[senderName] 				VARCHAR(20)																," + "[senderStars] 				VARCHAR(10)		DEFAULT 0 NOT NULL	 								," + "[orderState] 				INTEGER					DEFAULT 0 NOT NULL	," + "[sessionId] 				VARCHAR(10)		DEFAULT 0 NOT NULL	" + " );";
		db.execSQL(str_sql);

		str_sql = "CREATE INDEX [userId_orderlist]						on [orderlist] ([userId] 				asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [groupId_orderlist] 						on [orderlist] ([groupId]			 	asc);";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_tag_postlist(SQLiteDatabase db) {
		// serverTime and updateTime are text defaulting to '0'. The many counters and flags are
		// INTEGER NOT NULL DEFAULT 0, so a row built from partial data never holds NULL counts.
		// current_userid and postId are indexed.
		String str_sql = "CREATE TABLE 	[tag_postlist] 					(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL									," + "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		," + "[current_userid]			LARGEINT		DEFAULT 0 NOT NULL									," + "[postId]					VARCHAR(50)  	NULL										," + "[postType]					INTEGER			DEFAULT 0 NOT NULL									," + "[groupId]					VARCHAR(30)  	NULL										," + "[questionId]				VARCHAR(30)  	NULL										," + "[serverHostId] 				VARCHAR(30)	  	NULL										," + "[serverTime]				VARCHAR(50)	  	DEFAULT	'0' NOT NULL								," + "[tagIds] 					VARCHAR(50)	  	NULL							   			," + "[senderId] 				LARGEINT		DEFAULT 0 NOT NULL									," + "[avatarUrl] 				VARCHAR(200)	NULL							   			," + "[h5Url]	 				VARCHAR(200)	NULL							   			," + "[nickname] 				VARCHAR(100)	NULL							   			," + "[updateTime] 				VARCHAR(50)	  	DEFAULT	'0' NOT NULL								," +
				"[contentType] 				INTEGER		  	DEFAULT	0 NOT NULL									," + "[textTitle]				VARCHAR(200)  	NULL										," + "[text]						TEXT		  	NULL										," + "[emojiId] 					VARCHAR(50)	  	NULL										," + "[imgUrls] 					VARCHAR(200)	NULL										," + "[audioUrl] 				VARCHAR(200)	NULL										," + "[videoUrl] 				VARCHAR(200)	NULL										," + "[audioTime]				INTEGER		  	DEFAULT	0 NOT NULL									," + "[replyNum]					INTEGER		  	DEFAULT	0 NOT NULL									," + "[collectionNum]				INTEGER		  	DEFAULT	0 NOT NULL									," + "[iCollection]				INTEGER		  	DEFAULT	0 NOT NULL									," + "[scanNum]					INTEGER		  	DEFAULT	0 NOT NULL									," + "[rewardCoins]				INTEGER		  	DEFAULT	0 NOT NULL									," + "[praiseNum]				INTEGER		  	DEFAULT	0 NOT NULL									," + "[iPraise]					INTEGER		  	DEFAULT	0 NOT NULL									," + "[iReport]					INTEGER		  	DEFAULT	0 NOT NULL									," + "[imgRatios] 				VARCHAR(50)		NULL										," + "[imgWHs] 					VARCHAR(50)		NULL										," + "[giftGold] 				INTEGER		  	DEFAULT	0 NOT NULL									," + "[eliteGold] 				INTEGER		  	DEFAULT	0 NOT NULL									" +
				" );";
		db.execSQL(str_sql);

		str_sql = "CREATE INDEX [current_userid_tag_postlist] 		on [tag_postlist] ([current_userid] asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [postId_tag_postlist] 						on [tag_postlist] ([postId] asc);";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_game_detail(SQLiteDatabase db) {
		// Each column after the first begins with its comma, which SQLite reads the same as a
		// trailing comma. downloadNum, giftNum, bindStatus and gameOrderType are VARCHAR
		// defaulting to 0, and the JSON array columns are nullable TEXT. The index on id is named
		// id_game_detail.
		String str_sql = "CREATE TABLE 	[game_detail] (" + "[id] 						INTEGER  			PRIMARY KEY AUTOINCREMENT NOT NULL									" + ",[adate] 						DATETIME			DEFAULT (datetime('now','localtime')) NOT NULL		" + ",[userId]						LARGEINT			DEFAULT 0 NOT NULL									" + ",[gameId]						VARCHAR(30)  		NULL										" + ",[background] 					VARCHAR(200)		NULL										" + ",[icon] 						VARCHAR(200)		NULL										" + ",[name] 						VARCHAR(50)	  		NULL										" + ",[description]					VARCHAR(200)		NULL										" + ",[downloadNum]					VARCHAR(20)  		DEFAULT 0 NOT NULL 							" + ",[apkSize]						VARCHAR(20)  		NULL										" + ",[serverId] 					VARCHAR(20)	  		NULL										" + ",[groupId] 					VARCHAR(30)	  		NULL										" + ",[installedStatus]				VARCHAR(50)	  		DEFAULT	'0' NOT NULL						" + ",[installedPackname] 			VARCHAR(50)	  		NULL										" + ",[downloadUrl] 				VARCHAR(200)		NULL										" + ",[category] 					VARCHAR(20)			NULL										" + ",[version] 					VARCHAR(20)			NULL										" + ",[sortId] 					VARCHAR(20)			NULL										" + ",[giftJSONArray]				TEXT		  		NULL										" + ",[summaryTxt] 					VARCHAR(200)		NULL										" + ",[summaryPics]				TEXT				NULL										" + ",[newsJSONArray]				TEXT		  		NULL										" + ",[giftNum]						VARCHAR(20)  		DEFAULT 0 NOT NULL									" + ",[bindStatus]					VARCHAR(20)  		DEFAULT 0 NOT NULL									" + ",[gameOrderType]				VARCHAR(20)  		DEFAULT 0 NOT NULL									" + ",[gameOrderUrl] 				VARCHAR(200)		NULL										" +
				",[gameInfoJSONArray]			TEXT		  		NULL										" + ",[gameTagJsonArray]				TEXT		  		NULL										" + ",[summaryImgWHs]				TEXT		  		NULL										        " + ");";
		db.execSQL(str_sql);

		str_sql = "CREATE INDEX [userId_game_detail] 						on [game_detail] ([userId] asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [id_game_detail] 							on [game_detail] ([id] asc);";
		db.execSQL(str_sql);
	}

	private void db_ini_create_table_signature_reward(SQLiteDatabase db) {
		// Stores one date string per current_userid, with the user id indexed. signature_date is
		// free text, so its format is whatever callers write.
		String str_sql = "CREATE TABLE 	[signature_reward]					(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL									" + ",[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		" + ",[current_userid]			LARGEINT		DEFAULT 0 NOT NULL									" + ",[signature_date]			VARCHAR(20)  	NULL												" + " );";
		db.execSQL(str_sql);

		str_sql = "CREATE INDEX [current_userid_signature_reward] 		on [signature_reward] ([current_userid] asc);";
		db.execSQL(str_sql);
	}

	/** 我的统计表 */
	private void dbCreateStatisticsTable(SQLiteDatabase db) {
		// osType is VARCHAR NOT NULL with default 2, stored as the text 2; every other statistic
		// field is nullable text. subPage and subAction are already in this statement, so
		// db_ini_update_add_table_column only adds them to Statistics tables built before they
		// existed. Four indexes cover time, regditTime, userLevel and appVersion.
		String str_sql = "CREATE TABLE 	[Statistics] 					(" + "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT NOT NULL									" + ",[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) NOT NULL		" + ",[time]						VARCHAR(50)													" + ",[regditTime] 					VARCHAR(50)  																" + ",[userLevel] 					VARCHAR(10)  																" + ",[DID] 						VARCHAR(100)  																" + ",[equipmentId] 				VARCHAR(50)  																" + ",[userId] 						VARCHAR(50)  																" + ",[osType] 						VARCHAR(20)  	DEFAULT 2 NOT NULL									" + ",[osVersion] 					VARCHAR(20)  																" + ",[actionId] 					VARCHAR(20)  																" + ",[pageId] 					VARCHAR(20)  																" + ",[h5Id] 						VARCHAR(100)  																" + ",[actionObjective] 			VARCHAR(50)  																" + ",[actionResult] 				VARCHAR(100)  																" + ",[appVersion] 					VARCHAR(20)  																" + ",[appChannelId] 				VARCHAR(20)  																" + ",[netType] 					VARCHAR(10)  																" + ",[phoneNum] 					VARCHAR(20)  																" + ",[fiveMao] 					VARCHAR(10)			  		  													" + ",[IMEI] 						VARCHAR(50)  																" + ",[Mac] 						VARCHAR(30)  																" + ",[team_track] 					VARCHAR(50)  						 										" +

		",[subPage] 					VARCHAR(10)  																" +
		",[subAction] 				VARCHAR(10)  																" +

				");";
		db.execSQL(str_sql);

		str_sql = "CREATE INDEX [time_Statistics] 							on [Statistics] ([time]			 		asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [regditTime_Statistics] 					on [Statistics] ([regditTime]			 	asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [userLevel_Statistics] 						on [Statistics] ([userLevel] 			asc);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [appVersion_Statistics]								on [Statistics] ([appVersion]     	asc);";
		db.execSQL(str_sql);

	}

	private void dbCreateNewStatisticsTable(SQLiteDatabase db) {
		// Every field after id is nullable text, startTime and endTime included, so comparisons on
		// them are textual. No index is built.
		String strSql = "CREATE TABLE [newStatistics] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"
				+ "[userId] VARCHAR(50),"
				+ "[appChannelId] VARCHAR(20),"
				+ "[teamTrack] VARCHAR(20),"
				+ "[did] VARCHAR(100),"
				+ "[time] VARCHAR(50),"
				+ "[startTime] VARCHAR(50),"
				+ "[endTime] VARCHAR(50),"
				+ "[type] VARCHAR(10),"
				+ "[device_ip] VARCHAR(50),"
				+ "[network_type] VARCHAR(10)" + ")";
		db.execSQL(strSql);
	}
	
	/** 创建问答信息表 */
	private void dbCreateTableQuestionInfo(SQLiteDatabase db) {
		// uuid, sendUserId, serverHostId, gameId, jsonContent, messageType, contentType,
		// publishTime, mode and sendStatus are NOT NULL without defaults, so an insert that omits
		// one fails. answerNum defaults to 0. uuid and mode are indexed.
		String str_sql = "create table [QuestionInfo] 					("
				+ "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT 				NOT NULL,"
				+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) 	NOT NULL,"
				+ "[currentUserId] 			    VARCHAR(50)  	,"
				+ "[uuid] 				    	VARCHAR(50)  	NOT NULL	,"
				+ "[sendUserId] 				VARCHAR(50)  	NOT NULL	,"
				+ "[serverHostId] 			    VARCHAR(10)  	NOT NULL	,"
				+ "[gameId] 			    	VARCHAR(10)  	NOT NULL	,"
				+ "[jsonContent] 			    text		  	NOT NULL	,"
				+ "[answerNum] 			        INTEGER		  	DEFAULT 0 NOT NULL,"
				+ "[questionUuid] 			    VARCHAR(50)  	,"
				+ "[answerUuid] 			    VARCHAR(50)  	,"
				+ "[messageType] 			    INTEGER		  	NOT NULL	,"
				+ "[contentType] 				INTEGER  		NOT NULL	,"
				+ "[publishTime] 				LARGEINT  		NOT NULL	,"
				+ "[lastUpdateTime] 			LARGEINT  			    		,"
				+ "[hotOnlineDate] 			    VARCHAR(20)  					,"
				+ "[mode] 			    		INTEGER  		NOT NULL	,"
				+ "[sendStatus] 				INTEGER  		NOT NULL	"
				+ ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [QuestionInfoUuid] on [QuestionInfo] ([uuid]);";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [QuestionInfoMode] on [QuestionInfo] ([mode]);";
		db.execSQL(str_sql);
	}
	/** 创建选择游戏表 */
	private void dbCreateTableChooseGameInfo(SQLiteDatabase db) {
		// Every field is nullable, and gameId is indexed. Nothing in the schema prevents duplicate
		// gameId rows.
		String str_sql = "create table [chooseGameInfo] 					("
						+ "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT 				NOT NULL,"
						+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) 	NOT NULL,"
						+ "[gameId] 			    	VARCHAR(50)  	,"
						+ "[userId] 				    VARCHAR(50)  	,"
						+ "[gameName] 			        VARCHAR(200)	,"
						+ "[gameDescription] 		   	text 			,"
						+ "[gameIcon] 			        VARCHAR(200)  	,"
						+ "[gameServer_id] 		     	VARCHAR(50)	,"
						+ "[flag] 			         	VARCHAR(50)"
						+ ");";
		db.execSQL(str_sql);
		str_sql = "CREATE INDEX [chooseGameInfoGameId] on [chooseGameInfo] ([gameId]);";
		db.execSQL(str_sql);
	}
	/** 消息标签表 */
	private void dbCreateMessageTagsInfo(SQLiteDatabase db){
		// adate here is VARCHAR(50) with no default, unlike the DATETIME adate of most tables, so
		// callers must write it themselves. uuid is indexed.
		String sql_strString = "create table [msgTagsInfo]  ( "
								+ "[id]					INTEGER		PRIMARY	KEY	AUTOINCREMENT			NOT NULL, "
								+ "[uuid]				VARCHAR(50)		, "
								+ "[userId]				LARGEINT		, "
								+ "[nickName]			VARCHAR(30)		, "
								+ "[userOfficialFlag]	INTEGER			, "
								+ "[messageTagId]		INTEGER			, "
								+ "[channelId]			INTEGER			, "
								+ "[rewardCoin]			INTEGER			, "
								+ "[adate]				VARCHAR(50)		)";
		db.execSQL(sql_strString);
		
		String indexSql = "CREATE INDEX [msgTagsInfoUuid] on [msgTagsInfo] ([uuid]);";
		db.execSQL(indexSql);
	}
	
	/**我的任务表*/
	private void dbCreateMyTasks(SQLiteDatabase db){
		// The table is created IF NOT EXISTS but the index on name is not, so a second call
		// without dropping myTasks fails on the index; both callers meet that precondition. Column
		// names are written without brackets, so db_table_is_exist_column, which searches for
		// [name], cannot find them.
		String sql = "create table if not exists [myTasks]  ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "uuid  INTEGER,"
					+ "userid  LARGEINT ,"
					+ "name  VARCHAR(30) ,"
					+ "description  VARCHAR ,"
					+ "others  VARCHAR ,"
					+ "finished  INTEGER ,"
					+ "taskType  INTEGER ,"
					+ "actionType  INTEGER,"
					+ " actionUrl  VARCHAR,"
					+ " sortNumber INTEGER,"
					+ " task_exp INTEGER,"
					+ " others_type INTEGER ,"
					+ "finished_exp INTEGER "//! 已完成任务得到的经验
					+")";
		String indexOfTaskName = "CREATE INDEX [myTasksTaskNameIndex] on [myTasks] ([name])";
		db.execSQL(sql);
		db.execSQL(indexOfTaskName);
	}
	/**频道最新表*/
	private void dbCreateHomePageConfig(SQLiteDatabase db){
		// Five plain columns with no defaults besides the AUTOINCREMENT id, and no index.
		String sql = "create table if not exists [home_page_config]  ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "name  VARCHAR(30) ,"
					+ "type  INTEGER ,"
					+ "goto_url  VARCHAR, "
					+ "icon  VARCHAR "
					+")";
		db.execSQL(sql);
	}
	
	/** 游戏勋章表 */
	private void dbCreateMedal(SQLiteDatabase db){
		// The composite index on (userId, channelId) serves filters on userId alone or on both,
		// but not on channelId alone, because SQLite uses a multi-column index only from its
		// leftmost column. The table is IF NOT EXISTS while the index is not, so the table must be
		// absent beforehand.
		String sql = "create table if not exists [medal] " +
						"(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
						"userId VARCHAR(50)," +
						"channelId VARCHAR(50)," +
						"medalSortMode INTEGER," +
						"medalId INTEGER," +
						"medalIconUrl TEXT," +
						"medalName  VARCHAR(20)," +
						"isOverall  INTEGER)";
		String indexSqlString = "CREATE INDEX [medalQueryIndex] on [medal]  " +
								"([userId], [channelId])";
		db.execSQL(sql);
		db.execSQL(indexSqlString);
	}
	
	/** 游戏区服装表 */
	private void dbCreateGameAreaClothing(SQLiteDatabase db){
		// Follows the same pattern as medal: a composite index on userId then channelId, and a
		// table created IF NOT EXISTS with a plain index. The table is named gameIdentity, which
		// is the name the drop calls use.
		String sql = "create table if not exists [gameIdentity] " +
						"(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
						"userId VARCHAR(50)," +
						"channelId VARCHAR(50)," +
						"gameName VARCHAR(20)," +
						"gameAreaClothing VARCHAR(20)," +
						"gameNickName  VARCHAR(20)," +
						"showInfoJson  Text)";
		String indexSqlString = "CREATE INDEX [gameIdentityQueryIndex] on [gameIdentity]  " +
								"([userId], [channelId])";
		db.execSQL(sql);
		db.execSQL(indexSqlString);
	}
	
	/** 绑定游戏表 */
	private void dbCreateBindGameInfo(SQLiteDatabase db) {
		// adate is DATETIME with a local-time default but, unlike most tables, without NOT NULL,
		// so an explicit NULL is stored as given. No index is built.
		String sql_strString = "create table [bindGameInfo]  ( "				//已绑定游戏
								+ "[id]					INTEGER		PRIMARY	KEY	AUTOINCREMENT			NOT NULL, "
								+ "[mId]				VARCHAR(50)		, "		//用户id
								+ "[gameId]				VARCHAR(50)		, "		//游戏id
								+"[gameName]               VARCHAR(100)       , "
								+ "[iconUrl]			    Text			, "
								+ "[gameRole]			VARCHAR(50)		, "
								+ "[gameRuleUrl]			Text			, "
								+ "[ruleId]				VARCHAR(20)		, "
								+ "[ruleContent]			Text			, "
								+ "[bindingStatue]		VARCHAR(20)		,"		//绑定验证状态
								+"[saveUserId]           VARCHAR(50)         ,"
								+"[tvName]               VARCHAR(500)         ,"
								+"[tvNameHit]            VARCHAR(500)         ,"
								+"[tvType]               VARCHAR(200)         ,"
								+"[valueName]            Text                , "
								+ "[adate]				DATETIME		DEFAULT (datetime('now','localtime')))";
		db.execSQL(sql_strString);
	}
	
	/** 图片上传标志表 */
	private void dbCreateTableUploadPicInfo(SQLiteDatabase db) {
		// 已上传图片
		String str_sql = "create table [UploadPicInfo] 					("
				+ "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT 				NOT NULL,"
				+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) 	NOT NULL,"
				+ "[imageLocalPath] 			VARCHAR(200)  	NOT NULL	,"
				+ "[imageRatio] 			    VARCHAR(10)  	NOT NULL	,"
				+ "[imageWH] 			    	VARCHAR(20)  	NOT NULL	,"
				+ "[uploadMode] 			    INTEGER  		NOT NULL DEFAULT 2	,"
				+ "[imageFileMd5Value] 			VARCHAR(200)  	NOT NULL	,"
				+ "[imageUrl] 			        VARCHAR(200)	NOT NULL"
				+ ");";
		// Every descriptive column is NOT NULL and only uploadMode has a default (2), so inserts
		// must supply imageLocalPath, imageRatio, imageWH, imageFileMd5Value and imageUrl.
		db.execSQL(str_sql);
	}
	
	/** 我的问答记录表*/
	private void dbCreateMyQaHistoryInfo(SQLiteDatabase db){
		// The key column is spelled Id with a capital I. SQLite column names are case-insensitive,
		// so queries that name id still reach it.
		String sql = "create table [myQaHistoryInfo]  ("
				+"Id 					INTEGER		PRIMARY	KEY	AUTOINCREMENT			NOT NULL,"
				+"userId 				VARCHAR(50)				,"
				+"score					VARCHAR(50)			    ,"
				+"answerNumber			INTEGER				    ,"
				+"rewardMoney		    INTEGER			        ,"
				+"questionNumber	    INTEGER			        ,"
				+ "adate 			DATETIME		DEFAULT (datetime('now','localtime')))";
		db.execSQL(sql);
	}
	/** 我的问答表 */
	private void dbCreateUserQaInfo(SQLiteDatabase db){
		// Sixteen nullable columns besides id and adate. typeId, solveStatue and patterType are
		// INTEGER; the rest are text.
		String sql = "create table [userQaInfo]  (id 					INTEGER		PRIMARY	KEY	AUTOINCREMENT			NOT NULL,"
				+"questionsId 			VARCHAR(50)			    ,"
				+"questionsUserId		VARCHAR(50)			    ,"
				+"channelId				VARCHAR(50)			    ,"
				+"serverId				VARCHAR(50)		        ,"
				+"answerChannelId		VARCHAR(50)		        ,"
				+"answerUserId		    VARCHAR(50)			    ,"
				+"content		    	text			       	,"
				+"answerTime		     VARCHAR(50)			    ,"
				+"typeId		    	INTEGER			        ,"
				+"typeName		    	VARCHAR(50)		       	,"
				+"solveStatue		    INTEGER			       	,"
				+"score		    		VARCHAR(50)			    ,"
				+"userId		    	VARCHAR(50)			    ,"
				+"userName		    	VARCHAR(100)			,"
				+"userHeadUrl		    text			        ,"
				+"patterType		    INTEGER			       ,"
				+"adate 			DATETIME		DEFAULT (datetime('now','localtime')))";
		
		db.execSQL(sql);
	}
	
	private void dbCreateTableMateManito(SQLiteDatabase db) {
		// Table and column names come from MateManitoBean constants, so the schema follows their
		// values. All three data columns are NOT NULL with no default. No index follows, so IF NOT
		// EXISTS makes a repeated call harmless.
		String sqlString = "create table if not  exists ["+MateManitoBean.TABLE_NAME+"]   ("
							+ MateManitoBean.ID + " 	INTEGER      	PRIMARY KEY AUTOINCREMENT     NOT NULL ,"
							+ MateManitoBean.USER_ID + " 	VARCHAR(50)	NOT NULL ,"
							+ MateManitoBean.CHANNELID + " 	VARCHAR(50)	NOT NULL ,"
							+ MateManitoBean.USER_HEAD_URL + " 	text  	NOT NULL )";
		db.execSQL(sqlString);
	}
	
	private void dbCreateTableDraft(SQLiteDatabase db) {
		// Built from DraftMessageBean constants. CHANNELID is required and MDATE is LARGEINT NOT
		// NULL defaulting to 0; the other columns may be NULL. Without IF NOT EXISTS the table
		// must be absent, as both callers ensure.
		String sqlString = "create table  ["+DraftMessageBean.TABLE_NAME+"]   ("
							+ DraftMessageBean.ID + " 	INTEGER      	PRIMARY KEY AUTOINCREMENT     NOT NULL ,"
							+ DraftMessageBean.CHANNELID + " 	VARCHAR(50)	NOT NULL ,"
							+ DraftMessageBean.MAINUUID + " 	VARCHAR(50)  	    ,"
							+ DraftMessageBean.TITLE + " 	VARCHAR(200)	    ,"
							+ DraftMessageBean.CONTENT + " 	text	        		,"
							+ DraftMessageBean.IMGURL + " 	text  	            ,"
							+ DraftMessageBean.CATEGORYID + " 	 VARCHAR(50)  	,"
							+ DraftMessageBean.BIGCATEGORYID + " 	VARCHAR(50)  	,"
							+ DraftMessageBean.PATTERN + " 	INTEGER	        ,"
							+ DraftMessageBean.SAVEUSERID + " 	VARCHAR(50)	     ,"
							+ DraftMessageBean.MDATE + "  LARGEINT	  	DEFAULT	0 NOT NULL)";
		db.execSQL(sqlString);
	}
	/**最近精华*/
	private void dbCreateTableChannelBwInfo(SQLiteDatabase db) {
		// Built from BwInfoBean constants, with CHANNELID required and MDATE defaulting to the
		// local insert time. The table must be absent when this runs.
		String sqlString = "create table  ["+BwInfoBean.TABLE_NAME+"]   ("
							+ BwInfoBean.ID + "  	INTEGER      	PRIMARY KEY AUTOINCREMENT     NOT NULL ,"
							+ BwInfoBean.CHANNELID + "  	VARCHAR(50)	  NOT NULL ,"
							+ BwInfoBean.USERID + "  	VARCHAR(50)  	         ,"
							+ BwInfoBean.HEADURL + "   	text	                ,"
							+ BwInfoBean.NAME + "   	VARCHAR(100) 		,"
							+ BwInfoBean.SINGLE + "    	text  	           ,"
							+ BwInfoBean.MEADELRESON + "   	VARCHAR(100)  	   ,"
							+ BwInfoBean.GAMEARECLOTHING + "  	VARCHAR(100)  	   ,"
							+ BwInfoBean.GAMENICKNAME + "  	VARCHAR(100)	   ,"
							+ BwInfoBean.BANGID + "  		VARCHAR(50)	       ,"
							+ BwInfoBean.MEDALBIGICON + "  	text	           ,"
							+ BwInfoBean.MEDALICON + "  	text	           ,"
							+ BwInfoBean.PATTERN + "  	INTEGER	       ,"
				+ BwInfoBean.MDATE + "  DATETIME	DEFAULT (datetime('now','localtime')) )";
		db.execSQL(sqlString);
	}
	/**浮窗位置记录*/
	private void dbdbCreateTableFloatPosition(SQLiteDatabase db) {
		// Only the table name, id and MDATE come from FloatPositionBean; channelId, packName,
		// positionX, positionY and iconState are literals, so renaming a bean constant leaves them
		// unchanged. An insert that omits them stores 20 for positionX, 70 for positionY and 0 for
		// iconState.
		String sqlString = "create table  ["+FloatPositionBean.TABLE_NAME+"]   ("
				+ FloatPositionBean.ID + "  	INTEGER      	PRIMARY KEY AUTOINCREMENT     NOT NULL ,"
				+ "channelId"  +"  	VARCHAR(50)	  NOT NULL ,"
				+ "packName"  +"  	VARCHAR(50)  	         ,"
				+ "positionX"  +"  	INTEGER  		NOT NULL DEFAULT 20           ,"
				+ "positionY"  +"    INTEGER  		NOT NULL DEFAULT 70 	,"
				+ "iconState"  +"    INTEGER  		NOT NULL DEFAULT 0 	,"
				+ FloatPositionBean.MDATE + "  DATETIME	DEFAULT (datetime('now','localtime')) )";
		db.execSQL(sqlString);
	}

	/** 创建敏感词 */
	private void dbCreateTableSensitiveWords(SQLiteDatabase db) {
		// Each row holds one required keyword and its insert time. There is no index, so lookups
		// by keyword scan the table.
		String str_sql = "create table [sensitive_words] 					("
				+ "[id] 						INTEGER  		PRIMARY KEY AUTOINCREMENT 				NOT NULL,"
				+ "[adate] 						DATETIME		DEFAULT (datetime('now','localtime')) 	NOT NULL,"
				+ "[keyword] 				    VARCHAR(200)  	NOT NULL"
				+ ");";
		db.execSQL(str_sql);
	}

	private void dbCreateTabTopicDetailJump(SQLiteDatabase db) {
		// Maps a uuid to a contentStr text, both nullable, with no index.
		String str_sql = "create table [topicDetailJump] ("
				+ "[id] 				INTEGER  		PRIMARY KEY AUTOINCREMENT 				NOT NULL,"
				+ "[adate] 			DATETIME		DEFAULT (datetime('now','localtime')) 	NOT NULL,"
				+ "[uuid] 		    VARCHAR(200)  	NULL,"
				+ "[contentStr] 		text  	NULL"
				+ ");";
		db.execSQL(str_sql);
	}

	private void dbCreateTabTopicIsRead(SQLiteDatabase db) {
		// isREad is INTEGER NOT NULL DEFAULT 0, so new rows start at 0 unless set. Column names
		// are resolved case-insensitively, so isRead in a query matches it.
		String str_sql = "create table [topicIsReadTab] ("
				+ "[id] 				INTEGER  		PRIMARY KEY AUTOINCREMENT 				NOT NULL,"
				+ "[adate] 			DATETIME		DEFAULT (datetime('now','localtime')) 	NOT NULL,"
				+ "[mainUuid] 		    VARCHAR(200)  	NULL,"
				+ "[isREad] 		INTEGER  		NOT NULL DEFAULT 0"
				+ ");";
		db.execSQL(str_sql);
	}
}
