/*
 * Keeps a per-user list of recently used expressions in the expression_card table, held at 20
 * cards per user when new cards are added. expressionCardAddUpdate is the entry point: if the card
 * already exists, only its adate is refreshed to local now. Otherwise, when 20 or more cards
 * exist, the card whose adate sorts first is deleted, and then the new card is inserted. Every
 * query filters on the current user id from UserInfoBean. Writes go through execWithArgs and
 * single-value reads through getFirstValue, and both print and swallow exceptions.
 */
package com.oblalio.message.db;

import android.content.Context;
import android.database.Cursor;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.message.bean.EmoJiCardBean;

import java.util.ArrayList;

public class EmoJiDBHelper {
	public synchronized static void expressionCardAddUpdate(Context context,String expressionId,String expressionDrawableId,String expressName){
		// A card counts as existing only when its stored expression_name is a non-empty string.
		if(expressionCardIsExist(context,expressionId)){
			//更新
			expressionCardUpdate(context,expressionId);
		}else{
			int i_count = expressionCardGetCount(context);
			// Example: a user with 20 cards adds a new one. The card with the earliest adate is
			// removed, the new one is inserted, and the count stays at 20.
			if(i_count >= 20){
				//删除一条
				EmoJiCardBean eCardBean = getExpressionCardInfoSingle(context);
				if(eCardBean != null){
					// The bean holds the id as an int; appending "" turns it back into text for
					// the bind.
					expressionDardDelete(context,eCardBean.getExpressionId()+"");
				}
			}
			//添加
			expressionCardAdd(context,expressionId,expressionDrawableId,expressName);
		}
	}
	
	
	public synchronized static void expressionCardAdd(Context context,String expressionId,String expressionDrawableId,String expressionName){
		String sql = "insert into expression_card(expression_id," +
						 "expression_drawable_id,expression_name," +
						 "expression_user_id) values(?,?,?,?)";
		// All four values are bound as text, and String.valueOf turns a null into the string
		// "null".
		execWithArgs(context, sql, new Object[]{ String.valueOf(expressionId), String.valueOf(expressionDrawableId),
				String.valueOf(expressionName), String.valueOf(UserInfoBean.getUserId(context)) });
	}
	
	public synchronized static void expressionCardUpdate(Context context,String expressionId){
		// Only adate changes. This moves the card to the front of getExpressionCardInfo's order
		// and to the back of the eviction order.
		String str_sql = "update expression_card set adate=datetime('now','localtime') where  expression_id=?"+
		" and expression_user_id=?";
		execWithArgs(context, str_sql, new Object[]{ String.valueOf(expressionId), String.valueOf(UserInfoBean.getUserId(context)) });
	}
	
	public synchronized static void expressionDardDelete(Context context,String expressionId){
		String sql = "delete from expression_card where expression_id=?"+
				" and  expression_user_id=?";
		execWithArgs(context, sql, new Object[]{ String.valueOf(expressionId), String.valueOf(UserInfoBean.getUserId(context)) });
	}
	
	/**
	 * Shared write path: a failing statement is printed and ignored, so callers never see the
	 * error.
	 */
	private static void execWithArgs(Context context, String sql, Object[] args){
		try{
			SqlHelper.db_create(context).getWritableDatabase().execSQL(sql, args);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first column of the first row as text. It returns null when there are no rows or
	 * the query fails, and the cursor is closed in every case.
	 */
	private static String getFirstValue(Context context, String sql, String[] args){
		String value = null;
		Cursor rs = null;
		try{
			rs = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args);
			if(rs != null && rs.moveToFirst()){
				value = rs.getString(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(rs!=null) rs.close();
		}
		return value;
	}
	
	public synchronized static boolean expressionCardIsExist(Context context,String expressionId){
		boolean b_flag = false;
		String sql = "select expression_name from  expression_card where expression_id=? and "
											+"  expression_user_id=?";
		String str_id = getFirstValue(context, sql, new String[]{ String.valueOf(expressionId), String.valueOf(UserInfoBean.getUserId(context)) });
		if(str_id!=null && str_id.length()>0){
			b_flag = true;
		}
		return b_flag;
	}
	
	public synchronized static int expressionCardGetCount(Context context){
		int i_count = 0;
		// count(*) comes back as text and is parsed; a failed query gives null here, which leaves
		// the count at 0.
		String sql = "select count(*) from  expression_card where expression_user_id=?";
		String str_id = getFirstValue(context, sql, new String[]{ String.valueOf(UserInfoBean.getUserId(context)) });
		if(str_id!=null && str_id.length()>0){
			i_count = Integer.parseInt(str_id);
		}
		return i_count;
	}
	
	public synchronized static EmoJiCardBean getExpressionCardInfoSingle(Context context){
		EmoJiCardBean expreBean = null;
		// Ascending adate puts the least recently added or refreshed card first, and only that row
		// is read.
		String sql = "select  * from expression_card  where expression_user_id=?"+" order by adate asc";
		Cursor rs = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, new String[]{ String.valueOf(UserInfoBean.getUserId(context)) });
		try{
			if(rs.getCount()>0){
				rs.moveToFirst();
				expreBean = new EmoJiCardBean();
				// The ids are stored as text and parsed to int; non-numeric text throws
				// NumberFormatException, which is caught and printed.
				expreBean.setExpressionId(Integer.parseInt(rs.getString(rs.getColumnIndex("expression_id"))));
				expreBean.setExpressionDrawableId(Integer.parseInt(rs.getString(rs.getColumnIndex("expression_drawable_id"))));
				expreBean.setExpressionName(rs.getString(rs.getColumnIndex("expression_name")));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(rs!=null) rs.close();
		}
		return expreBean;
	}
	
	
	public synchronized static ArrayList<EmoJiCardBean> getExpressionCardInfo(Context context){
		ArrayList<EmoJiCardBean> cardBeans = new ArrayList<EmoJiCardBean>();
		
		// Newest adate first; no cards gives an empty list, not null.
		String sql = "select * from expression_card where  expression_user_id=?"+" order by adate desc";
		Cursor rs = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, new String[]{ String.valueOf(UserInfoBean.getUserId(context)) });
		try{
			if(rs!=null&&rs.getCount()>0){
				rs.moveToFirst();
				// The do-while is entered only after getCount confirmed rows and moveToFirst
				// placed the cursor on the first one.
				do{
					EmoJiCardBean eprCardBean = new EmoJiCardBean();
					String express_id = rs.getString(rs.getColumnIndex("expression_id"));
					eprCardBean.setExpressionId( Integer.parseInt(express_id));
					eprCardBean.setExpressionDrawableId(Integer.parseInt(rs.getString(rs.getColumnIndex("expression_drawable_id"))));
					eprCardBean.setExpressionName(rs.getString(rs.getColumnIndex("expression_name")));
					cardBeans.add(eprCardBean);
				}while(rs.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(rs!=null) rs.close();
		}
		return cardBeans;
	}
	
}
