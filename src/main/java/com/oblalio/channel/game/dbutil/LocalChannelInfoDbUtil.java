package com.oblalio.channel.game.dbutil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.db.SqlHelper;

import java.util.ArrayList;
import java.util.List;

/** 
 * 
 * 本地频道信息表的读写
 *
 */
public class LocalChannelInfoDbUtil {
	
	/**
	 * 自动获取插入,还是更新数据
	 * @param con
	 * @param channel_Bean
	 */
	public synchronized static void savelocalChannelInfo(Context con,
			ChannelBean channel_Bean) {
		if (con != null) {
			// The existence check and the write that follows run under this class's lock, because
			// every method here is synchronized static. Two saves through this class therefore
			// cannot both see "absent" and both insert.
			if (isChannelExist(con, channel_Bean.getChannelId())) {
				UpdatelocalChannelInfo(con, channel_Bean);

			} else {
				// An empty or null channel id always lands here, because isChannelExist returns
				// false for it before any query is made.
				addlocalChannelInfo(con, channel_Bean);
			}
		}
	}

	/**
	 * 插入一条本地频道信息
	 * @param con
	 * @param channel_Bean
	 */
	public synchronized static void addlocalChannelInfo(Context con,
			ChannelBean channel_Bean) {

		// A null bean does nothing. SQL errors are printed and swallowed, so the caller cannot
		// tell whether the row was written.
		if (channel_Bean!=null) {
			
			try {

				String sql = "insert into  localChannelInfo(channelId,channelHeadUrl,"
						+ "channelName,channelDescribe,bgUrl,topicNumbers,peopleNumbers,channelTypeName,channelTypeId,"
						+ "channelDate,channelServerId,channelGroupNumber,channelStrategyStatus,"
						+ "shareIconUrl,channelVideoIconUrl,channelPackageName,downStatue,downUrl) values(?,?,?,"
						+"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		    	
				
						// The order must match the 18 columns listed in sql. A null object value
						// passed through String.valueOf is stored as the text "null", which is why
						// the readers skip that text.
						Object[] args = new Object[] {
									    String.valueOf(channel_Bean.getChannelId()),
									    String.valueOf(channel_Bean.getChannelHeadUrl()),
								String.valueOf(channel_Bean.getChannelName()),
								String.valueOf(channel_Bean.getChannelDescribe()),
								String.valueOf(channel_Bean.getChangelBgUrl()),
								String.valueOf(channel_Bean.getTopicNumbers()),
								channel_Bean.getPeopleNumbers(),
								String.valueOf(channel_Bean.getChannelTypeName()),
								String.valueOf(channel_Bean.getChannelTypeId()),
										String.valueOf(channel_Bean.getChannelDate()),
										String.valueOf(channel_Bean.getChannelServerId()),
										channel_Bean.getChannelGroupNumber(), 
										String.valueOf(channel_Bean.getChannelStrategyStatus()),
										String.valueOf(channel_Bean.getShareIconUrl()),
							            String.valueOf(channel_Bean.getChannelVideoIconUrl()),
							            String.valueOf(channel_Bean.getChannelPackageName()),
							            String.valueOf(channel_Bean.getDown_Statue()),
							            String.valueOf(channel_Bean.getDown_Url()) };
						SqlHelper.db_create(con).getWritableDatabase().execSQL(sql, args);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * 更新本地频道信息
	 * 
	 * @param con
	 * @param channel_Bean
	 * 
	 */
	public synchronized static void UpdatelocalChannelInfo(Context con,
			ChannelBean channel_Bean) {
		   if(channel_Bean!=null)
		   {
		try {
			
			// Unlike insert, update also refreshes adate to the current local time. Insert leaves
			// adate out of its column list.
			String sql="update  localChannelInfo  set  channelHeadUrl=?,channelName=?,"
    				+ "channelDescribe=?,bgUrl=?,topicNumbers=?,peopleNumbers=?,channelTypeName=?,"
					+ "channelTypeId=?,channelDate=?,channelServerId=?,channelGroupNumber=?,channelStrategyStatus=?"
					+ ",adate=datetime('now','localtime'),shareIconUrl=?,channelVideoIconUrl=?,channelPackageName=?,downStatue=?,downUrl=? where  channelId=?";
			 // The order must match the set list, with channelId last because it binds the where
			 // clause.
			 Object[] args = new Object[] { 
					 String.valueOf(channel_Bean.getChannelHeadUrl()),
					 String.valueOf(channel_Bean.getChannelName()),
					 String.valueOf(channel_Bean.getChannelDescribe()),
                     String.valueOf(channel_Bean.getChangelBgUrl()), channel_Bean.getTopicNumbers(), channel_Bean.getPeopleNumbers(),
                     String.valueOf(channel_Bean.getChannelTypeName()), String.valueOf(channel_Bean.getChannelTypeId()),
                     String.valueOf(channel_Bean.getChannelDate()),String.valueOf(channel_Bean.getChannelServerId()),channel_Bean.getChannelGroupNumber(),
                     String.valueOf(channel_Bean.getChannelStrategyStatus()),String.valueOf(channel_Bean.getShareIconUrl()),
                     String.valueOf(channel_Bean.getChannelVideoIconUrl()),String.valueOf(channel_Bean.getChannelPackageName()),
                     String.valueOf(channel_Bean.getDown_Statue()),String.valueOf(channel_Bean.getDown_Url()),
                     String.valueOf(channel_Bean.getChannelId()) };
			 SqlHelper.db_create(con).getWritableDatabase().execSQL(sql, args);
   		  

		} catch (Exception e) {
			e.printStackTrace();

		}
		   }
	}
	
	/**
	 * 清空本地频道信息表
	 * @param con
	 */
	public synchronized static void deleteLocalChanneInfo(Context con){
		if(con!=null)
		{
			try {
				String sql="delete from localChannelInfo";
				// Clears every row. Any failure is swallowed without even a printed trace.
				SqlHelper.db_exec(con, sql);

			} catch (Exception e) {

			}
		}
	}
    /**
     * 判断频道是否已经存在
     * @param con
     * @param channelId
     * @return
     */
	public synchronized static boolean isChannelExist(Context con,
			String channelId) {
		boolean b_flag = false;

		if (con != null) {
			Cursor cursor = null;

			try {
				// Returns false without touching the database, so empty ids are never matched
				// against stored rows.
				if (TextUtils.isEmpty(channelId)) {
					return b_flag;
				}

				String sql = "select channelId from localChannelInfo where channelId=?";

				SQLiteDatabase db = SqlHelper.db_create(con)
						.getReadableDatabase();

				cursor = db.rawQuery(sql, new String[] { channelId });

				// Only whether a row exists matters here. Duplicate rows for one id still give
				// true.
				if (cursor != null && cursor.getCount() > 0) {
					b_flag = true;
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}

			}
		}
		return b_flag;
	}
	
	/**
	 * 获取本地频道列表
	 * @param con
	 * @param userId 是否已经登录状况下的用户
	 * @return
	 */
	public synchronized static List<ChannelBean> getListlocalChannelInfo(Context con,String userId){
		List<ChannelBean> list_bean=new ArrayList<ChannelBean>();
		String sql="select  * from localChannelInfo";
		// The context is not null-checked here, and this query runs outside the try, so a failure
		// to open it reaches the caller.
		Cursor rs = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, null);
		try
		{
			if( rs != null && rs.getCount() > 0 )
			{
				// The count check above guarantees a current row before the do-while body reads
				// from it.
				rs.moveToFirst();
                do
				{
                	ChannelBean  channel_Bean=new ChannelBean();
                	channel_Bean.setChannelId(rs.getString(rs.getColumnIndex("channelId")));
                	channel_Bean.setChannelHeadUrl(rs.getString(rs.getColumnIndex("channelHeadUrl")));
                	channel_Bean.setChannelName(rs.getString(rs.getColumnIndex("channelName")));
                	channel_Bean.setChannelDescribe(rs.getString(rs.getColumnIndex("channelDescribe")));
                	channel_Bean.setChannelBgUrl(rs.getString(rs.getColumnIndex("bgUrl")));
                	channel_Bean.setTopicNumbers(rs.getInt(rs.getColumnIndex("topicNumbers")));
                	channel_Bean.setPeopleNumbers(rs.getInt(rs.getColumnIndex("peopleNumbers")));
                	channel_Bean.setChannelServerId(rs.getString(rs.getColumnIndex("channelServerId")));
                	channel_Bean.setChannelTypeName(rs.getString(rs.getColumnIndex("channelTypeName")));
                	channel_Bean.setChannelTypeId(rs.getString(rs.getColumnIndex("channelTypeId")));
                	channel_Bean.setChannelStrategyStatus(rs.getString(rs.getColumnIndex("channelStrategyStatus")));
                	channel_Bean.setChannelVideoIconUrl(rs.getString(rs.getColumnIndex("channelVideoIconUrl")));
                	channel_Bean.setShareIconUrl(rs.getString(rs.getColumnIndex("shareIconUrl")));
                	channel_Bean.setChannelPackageName(rs.getString(rs.getColumnIndex("channelPackageName")));
                	channel_Bean.setChannelAdminUsers(rs.getString(rs.getColumnIndex("channelAdminUsers")));
                	channel_Bean.setDown_Statue(rs.getString(rs.getColumnIndex("downStatue")));
                	channel_Bean.setDown_Url(rs.getString(rs.getColumnIndex("downUrl")));
                	// Statue and unread counts come from channelRelation only for a logged-in,
                	// non-empty userId. Otherwise they keep the ChannelBean defaults.
                	if (!TextUtils.isEmpty(userId) && LoginActivity.getLoginState(con)) {
    					String sql_str = "select * from channelRelation  where  channelId=? and userId=?";
    					Cursor rsSeconde = SqlHelper.db_create(con)
    							.getReadableDatabase().rawQuery(sql_str, new String[] {
    									String.valueOf(channel_Bean.getChannelId()), userId });
    					if (rsSeconde != null && rsSeconde.getCount() > 0) {
    						// Only the first matching relation row is used.
    						rsSeconde.moveToFirst();
    						String statueStr = rsSeconde.getString(rsSeconde
    								.getColumnIndex("statue"));
    						// A value that is neither empty, "null" nor a number makes parseInt
    						// throw. That exception is caught below.
    						if (!TextUtils.isEmpty(statueStr)&&!"null".equals(statueStr)) {
    							channel_Bean.setStatue(Integer
    									.parseInt(statueStr));
    						}
	    					String unReadNumbersStr = rsSeconde
	    							.getString(rsSeconde
	    									.getColumnIndex("unReadNumbers"));
	    					if (!TextUtils.isEmpty(unReadNumbersStr)&&!"null".equals(unReadNumbersStr)) {
	    						channel_Bean.setUnReadNumbers(Integer
	    								.parseInt(unReadNumbersStr));
	    					}
    					}
    					if (rsSeconde != null) {

    						rsSeconde.close();
    					}
                	}
                	// The bean is added only after its relation lookup finishes, so a failed
                	// lookup leaves it out of the list.
                	list_bean.add(channel_Bean);
                } while(rs.moveToNext());
			}
		}catch (Exception e) {
			// Any exception drops the current row and every later one. The rows already added are
			// still returned.
			e.printStackTrace();

		}finally{
			if (rs != null) {

				rs.close();
			}
		}
		return list_bean;
	}
	
	
	/**
	 * 根据packageName获取频道的信息,有多条记录时返回最后一条
	 * @param con 
	 * @param packageName
	 * @param userId 是否登陆的状况是的userId;
	 * @return
	 */
	public synchronized static ChannelBean getLocalChannelInfo(Context con,
			String packageName,String userId) {

		// A null packageName becomes the text "null" and matches only rows holding that text.
		String sql = "select  * from localChannelInfo  where channelPackageName=?";
		Cursor rs = SqlHelper.db_create(con).getReadableDatabase()
				.rawQuery(sql, new String[] { String.valueOf(packageName) });

		ChannelBean channel_Bean = null;
		try {
			if (rs != null && rs.getCount() > 0) {
				rs.moveToFirst();
				// Each row replaces channel_Bean, so with duplicate package names the last row
				// returned by the query wins.
				do {
					channel_Bean = new ChannelBean();
					channel_Bean
							.setChannelId(rs.getString(rs
									.getColumnIndex("channelId")));
					channel_Bean.setChannelHeadUrl(rs.getString(rs
							.getColumnIndex("channelHeadUrl")));
					channel_Bean.setChannelName(rs.getString(rs
							.getColumnIndex("channelName")));
					channel_Bean.setChannelDescribe(rs.getString(rs
							.getColumnIndex("channelDescribe")));
					channel_Bean.setChannelBgUrl(rs.getString(rs
							.getColumnIndex("bgUrl")));
					channel_Bean.setTopicNumbers(rs.getInt(rs
							.getColumnIndex("topicNumbers")));
					channel_Bean.setPeopleNumbers(rs.getInt(rs
							.getColumnIndex("peopleNumbers")));
					channel_Bean.setChannelServerId(rs.getString(rs
							.getColumnIndex("channelServerId")));
					channel_Bean.setChannelTypeName(rs.getString(rs
							.getColumnIndex("channelTypeName")));
					channel_Bean.setChannelTypeId(rs.getString(rs
							.getColumnIndex("channelTypeId")));
					channel_Bean.setChannelStrategyStatus(rs.getString(rs
							.getColumnIndex("channelStrategyStatus")));
					channel_Bean.setChannelVideoIconUrl(rs.getString(rs
							.getColumnIndex("channelVideoIconUrl")));
					channel_Bean.setShareIconUrl(rs.getString(rs
							.getColumnIndex("shareIconUrl")));
					channel_Bean.setChannelPackageName(rs.getString(rs
							.getColumnIndex("channelPackageName")));
					channel_Bean.setChannelAdminUsers(rs.getString(rs
							.getColumnIndex("channelAdminUsers")));
					channel_Bean.setDown_Statue(rs.getString(rs
							.getColumnIndex("downStatue")));
					channel_Bean.setDown_Url(rs.getString(rs
							.getColumnIndex("downUrl")));
					// Relation fields are filled only when a non-empty userId is given and the
					// login state is true.
					if (!TextUtils.isEmpty(userId) && LoginActivity.getLoginState(con)) {
						String sql_str = "select * from channelRelation  where  channelId=? and userId=?";
						Cursor rsSeconde = SqlHelper.db_create(con)
								.getReadableDatabase().rawQuery(sql_str, new String[] {
										String.valueOf(channel_Bean.getChannelId()), userId });
						if (rsSeconde != null && rsSeconde.getCount() > 0) {
							rsSeconde.moveToFirst();
							String statueStr = rsSeconde.getString(rsSeconde
									.getColumnIndex("statue"));
							if (!TextUtils.isEmpty(statueStr)&&!"null".equals(statueStr)) {
								channel_Bean.setStatue(Integer
										.parseInt(statueStr));
							}
							String unReadNumbersStr = rsSeconde
									.getString(rsSeconde
											.getColumnIndex("unReadNumbers"));
							if (!TextUtils.isEmpty(unReadNumbersStr)&&!"null".equals(unReadNumbersStr)) {
								channel_Bean.setUnReadNumbers(Integer
										.parseInt(unReadNumbersStr));
							}
						}
						if (rsSeconde != null) {

							rsSeconde.close();
						}
					}       
				} while (rs.moveToNext());

			}
		} catch (Exception e) {

			// If an exception occurs partway through a row, the bean returned may be that partly
			// filled row.
			e.printStackTrace();

		} finally {
			if (rs != null) {

				rs.close();
			}
		}
		// Null when no row matches.
		return channel_Bean;

	}
	
	
	/**
	 * 根据channelId获取频道的信息,有多条记录时返回最后一条
	 * @param con 
	 * @param channelId
	 * @param userId 是否登陆的状况是的userId;
	 * @return
	 */
	public synchronized static ChannelBean getSingleLocalChannelInfo(Context con,
			String channelId,String userId) {

		// A null channelId becomes the text "null" and matches only rows holding that text.
		String sql = "select  * from localChannelInfo  where channelId=?";
		Cursor rs = SqlHelper.db_create(con).getReadableDatabase()
				.rawQuery(sql, new String[] { String.valueOf(channelId) });

		ChannelBean channel_Bean = null;
		try {
			if (rs != null && rs.getCount() > 0) {
				rs.moveToFirst();
				do {
					// With duplicate channel ids, the last row returned overwrites the earlier
					// ones.
					channel_Bean = new ChannelBean();
					channel_Bean.setChannelId(rs.getString(rs
							.getColumnIndex("channelId")));
					channel_Bean.setChannelHeadUrl(rs.getString(rs
							.getColumnIndex("channelHeadUrl")));
					channel_Bean.setChannelName(rs.getString(rs
							.getColumnIndex("channelName")));
					channel_Bean.setChannelDescribe(rs.getString(rs
							.getColumnIndex("channelDescribe")));
					channel_Bean.setChannelBgUrl(rs.getString(rs
							.getColumnIndex("bgUrl")));
					channel_Bean.setTopicNumbers(rs.getInt(rs
							.getColumnIndex("topicNumbers")));
					channel_Bean.setPeopleNumbers(rs.getInt(rs
							.getColumnIndex("peopleNumbers")));
					channel_Bean.setChannelServerId(rs.getString(rs
							.getColumnIndex("channelServerId")));
					channel_Bean.setChannelTypeName(rs.getString(rs
							.getColumnIndex("channelTypeName")));
					channel_Bean.setChannelTypeId(rs.getString(rs
							.getColumnIndex("channelTypeId")));
					channel_Bean.setChannelStrategyStatus(rs.getString(rs
							.getColumnIndex("channelStrategyStatus")));
					channel_Bean.setChannelVideoIconUrl(rs.getString(rs
							.getColumnIndex("channelVideoIconUrl")));
					channel_Bean.setShareIconUrl(rs.getString(rs
							.getColumnIndex("shareIconUrl")));
					channel_Bean.setChannelPackageName(rs.getString(rs
							.getColumnIndex("channelPackageName")));
					channel_Bean.setChannelAdminUsers(rs.getString(rs
							.getColumnIndex("channelAdminUsers")));
					channel_Bean.setDown_Statue(rs.getString(rs
							.getColumnIndex("downStatue")));
					channel_Bean.setDown_Url(rs.getString(rs
							.getColumnIndex("downUrl")));
					if (!TextUtils.isEmpty(userId) && LoginActivity.getLoginState(con)) {
						String sql_str = "select * from channelRelation  where  channelId=? and userId=?";
						Cursor rsSeconde = SqlHelper.db_create(con)
								.getReadableDatabase().rawQuery(sql_str, new String[] {
										String.valueOf(channel_Bean.getChannelId()), userId });
						if (rsSeconde != null && rsSeconde.getCount() > 0) {
							rsSeconde.moveToFirst();
							String statueStr = rsSeconde.getString(rsSeconde
									.getColumnIndex("statue"));
							if (!TextUtils.isEmpty(statueStr)&&!"null".equals(statueStr)) {
								channel_Bean.setStatue(Integer
										.parseInt(statueStr));
							}
							String unReadNumbersStr = rsSeconde
									.getString(rsSeconde
											.getColumnIndex("unReadNumbers"));
							if (!TextUtils.isEmpty(unReadNumbersStr)&&!"null".equals(unReadNumbersStr)) {
								channel_Bean.setUnReadNumbers(Integer
										.parseInt(unReadNumbersStr));
							}
						}
						if (rsSeconde != null) {

							rsSeconde.close();
						}
					}      
				} while (rs.moveToNext());
				

			}
		} catch (Exception e) {

			// As above, the bean returned may be a partly filled row after a parse failure.
			e.printStackTrace();

		} finally {
			if (rs != null) {

				rs.close();
			}
		}
		// Null when no row matches.
		return channel_Bean;

	}
}
