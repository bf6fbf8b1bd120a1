/*
 * Represents a question order for the current user and keeps a local orderlist table of them.
 * parseJson2Order builds an order from server JSON, saveOrder inserts or updates it, getOrders
 * reads back the live ones and deleteOrders removes them. Two HTTP calls grab an order and
 * synchronize order states, and both report through an AsyncTaskCallback. The database methods are
 * static synchronized, so they share the class lock and run one at a time. Rows are identified by
 * the pair of userId and orderId.
 */
package com.oblalio.question.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.interface_ex.i_http_client_post_ok;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于保存和处理订单数据
 * 
 */
public class OrderBean implements Serializable {
  /**
   * Held at 1 so that serialized orders still match this class while its fields stay compatible.
   */
  private static final long serialVersionUID = 1L;

  public static final String ORDER_GROUP_ID = "order_group_id";
  public static final String ORDER_ORDER_ID = "order_order_id";
  public static final String ORDER_OBJECT_KEY = "order_object_key";
  
  /**
   * These are the values of orderState. getOrders treats any value below ORDER_STATE_CONFIRM_2 as
   * expiring after one minute.
   */
  public static final int ORDER_STATE_DEPRECATE_0 = 0;
  public static final int ORDER_STATE_VALIDATE_1  = 1;
  public static final int ORDER_STATE_CONFIRM_2   = 2;
  public static final int ORDER_STATE_GRABED_3    = 3;
  public static final int ORDER_STATE_ANSWERING_4 = 4;
  
  /**
   * 业务所属用户id
   */
  public String userId;
  /**
   * Milliseconds on the local clock when the order was parsed, not a server time. It drives the
   * one-minute expiry in getOrders.
   */
  public long orderTime;
  public String orderId;
  /**
   * 订单所属的群组id
   */
  public String groupId;
  public String senderId;
  public String senderName;
  public String senderAvatar;
  /**
   * Kept as the raw user_star string and stored as text.
   */
  public String senderStars;
  public String typeId;
  public String typeName;
  /**
   * 0已失效 1待确认 2已确认 3已抢单 4正在聊天
   */
  public int orderState;
  /**
   * 会话id
   */
  public String sessionId;
  
  /**
   * 解析订单，同步解析用户信息
   */
  public static synchronized OrderBean parseJson2Order(Context context, JSONObject json) throws JSONException {
    // A null json is logged and returns null. Missing keys do not throw, because optString gives
    // an empty string.
    if(json == null) {
      WeLog.i("Wind", "parseJson2Order error", "json is null");
      return null;
    }
    
    OrderBean bean = new OrderBean();
    // The owner is the user id that UserInfoBean returns for this context, so saved orders are
    // kept apart per account.
    bean.userId = UserInfoBean.getUserId(context);
    bean.orderTime = System.currentTimeMillis();
    bean.groupId = json.optString("channel_id");
    bean.orderId = json.optString("question_id");
    // New orders always start as pending (1). Together with orderTime, this means they drop out of
    // getOrders after 60 seconds unless the state is raised to 2 or more.
    bean.orderState = ORDER_STATE_VALIDATE_1;
    bean.typeId = json.optString("type");
    bean.typeName = json.optString("messageText");
    // 注：问答接口中用户信息混在订单中
    bean.senderId = json.optString("user_id");
    bean.senderName = json.optString("nickname");
    bean.senderAvatar = json.optString("pic_for_user_avatar");
    bean.senderStars = json.optString("user_star");
    // Set to an empty string rather than null, so the stored column holds a string.
    bean.sessionId = "";
    
    return bean;
  }

  /**
   * 交易记录是否存在
   */
  public static synchronized boolean isOrderExist(Context context, String userId, String orderId) {
    // Any missing argument reports false instead of throwing, and saveOrder then treats the order
    // as new.
    if(context == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(orderId))  {
      WeLog.i("Wind", "check order exist error", "method parameters error");
      return false;
    }
    boolean bIsExist = false;
    
    SQLiteDatabase database = SqlHelper.db_create(context).getReadableDatabase();
    Cursor cursor = null;
    try {
      String string = "select orderId from orderlist where userId = ? and orderId = ?;";
      cursor = database.rawQuery(string, new String[]{userId, orderId});
      // moveToNext is true when at least one matching row exists, so duplicate rows still give
      // true.
      bIsExist = cursor.moveToNext();
    } catch (Exception e) {
      // A query failure is logged and also reports false.
      e.printStackTrace();
      WeLog.i("Wind", "check order exist error", "fail to check OrderBean exist");
    } finally {
      if(cursor != null) {
        cursor.close();
      }
    }
    return bIsExist;
  }
  
  /**
   * 保存订单
   */
  public static synchronized void saveOrder(Context context, OrderBean order) {
    if(order == null) {
      WeLog.i("Wind", "save OrderBean error", "OrderBean is null");
      return;
    }
    
    SQLiteDatabase database = SqlHelper.db_create(context).getWritableDatabase();
    try {
      ContentValues values = new ContentValues();
      values.put("userId", order.userId);
      values.put("orderTime", order.orderTime);
      values.put("orderId", order.orderId);
      values.put("groupId", order.groupId);
      values.put("typeId", order.typeId);
      values.put("typeName", order.typeName);
      values.put("senderId", order.senderId);
      values.put("senderAvatar", order.senderAvatar);
      values.put("senderName", order.senderName);
      values.put("senderStars", order.senderStars);
      values.put("orderState", order.orderState);
      values.put("sessionId", order.sessionId);
    
      // Update the existing row for this user and order, otherwise insert a new one. isOrderExist
      // is synchronized on the same class lock, which the current thread may re-enter. If userId
      // or orderId is empty, the check returns false and a new row is inserted.
      if(isOrderExist(context, order.userId, order.orderId)) {
        database.update("orderlist", values, "userId = ? and orderId = ?", new String[]{order.userId, order.orderId});
      } else {
        database.insert("orderlist", null, values);
      }
      
    } catch (Exception e) {
      // Database errors are logged and not rethrown, and the method returns normally either way.
      e.printStackTrace();
      WeLog.i("Wind", "save OrderBean error", "fail to save OrderBean");
    }
  }
  
  /**
   * 获取订单
   * @param context
   * @param groupId 分组id
   * @return
   */
  public static synchronized List<OrderBean> getOrders(Context context, String groupId, String orderId) {
    // A null context or an empty group returns an empty list, never null.
    if(context == null || TextUtils.isEmpty(groupId)) {
      WeLog.i("Wind", "getOrders error", "method params error");
      return new ArrayList<OrderBean>();
    }
    List<OrderBean> beans = new ArrayList<OrderBean>();
    
    SQLiteDatabase database = SqlHelper.db_create(context).getReadableDatabase();
    Cursor cursor = null;
    try {
      // The argument array is built before orderId is reused as the SQL suffix, and its length
      // must match the placeholders. An empty orderId gives {user, "g1"} with "groupId = ?;".
      // orderId "q7" gives three arguments and appends " and orderId = ?".
      String[] args = TextUtils.isEmpty(orderId)
          ? new String[]{UserInfoBean.getUserId(context), groupId}
          : new String[]{UserInfoBean.getUserId(context), groupId, orderId};
      orderId = TextUtils.isEmpty(orderId) ? "" : " and orderId = ?";
      String string = String.format("select * from orderlist where userId = ? and groupId = ?%s;", orderId);
      cursor = database.rawQuery(string, args);
      // The time is taken once, so every row is compared against the same instant.
      long curMilTime = System.currentTimeMillis();
      while(cursor.moveToNext()) {
        OrderBean bean = new OrderBean();
        try {
          // orderTime is read as text and parsed. A null or non-numeric value throws, and the
          // inner catch then skips only that row and keeps reading.
          bean.orderTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("orderTime")));
          bean.orderState = cursor.getInt(cursor.getColumnIndex("orderState"));
          // For example, a row saved 90 000 ms ago with state 1 is skipped, while the same row
          // with state 3 is kept. Skipped rows stay in the table.
          if(curMilTime - bean.orderTime >= 60 * 1000 && bean.orderState < 2) {  //过滤掉超过1分钟的订单
            continue;
          }
          bean.userId = cursor.getString(cursor.getColumnIndex("userId"));
          bean.orderId = cursor.getString(cursor.getColumnIndex("orderId"));
          bean.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
          bean.typeId = cursor.getString(cursor.getColumnIndex("typeId"));
          bean.typeName = cursor.getString(cursor.getColumnIndex("typeName"));
          bean.senderId = cursor.getString(cursor.getColumnIndex("senderId"));
          bean.senderAvatar = cursor.getString(cursor.getColumnIndex("senderAvatar"));
          bean.senderName = cursor.getString(cursor.getColumnIndex("senderName"));
          bean.senderStars = cursor.getString(cursor.getColumnIndex("senderStars"));
          bean.sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
          beans.add(bean);
        } catch (Exception e) {
          WeLog.i("Wind", "getOrders error", "get field from cursor error");
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      WeLog.i("Wind", "getOrders error", "excute SQLite3 statement error");
      e.printStackTrace();
    } finally {
      if(cursor != null) {
        cursor.close();
      }
    }
    return beans;
  }
  
  /**
   * 删除订单
   * @param context
   * @param groupId 分组id
   */
  public static synchronized void deleteOrders(Context context, String groupId, String orderId) {
    // Same guard as in getOrders, except that here the method just returns.
    if(context == null || TextUtils.isEmpty(groupId)) {
      WeLog.i("Wind", "deleteOrders error", "method params error");
      return;
    }
    
    try {
      // An empty orderId drops the orderId condition, so every order of this user in the group is
      // deleted. Otherwise only the one matching order is deleted.
      String[] args = TextUtils.isEmpty(orderId)
          ? new String[]{UserInfoBean.getUserId(context), groupId}
          : new String[]{UserInfoBean.getUserId(context), groupId, orderId};
      orderId = TextUtils.isEmpty(orderId) ? "" : " and orderId = ?";
      String string = String.format("delete from orderlist where userId = ? and groupId = ?%s;", orderId);
      SQLiteDatabase database = SqlHelper.db_create(context).getWritableDatabase();
      // execSQL binds args to the placeholders in order, matching the two- or three-element array
      // built above.
      database.execSQL(string, args);
    } catch (Exception e) {
      e.printStackTrace();
      WeLog.i("Wind", "deleteOrders error", "excute SQLite3 statement error");
    }
  }
  
  /**
   * 抢单
   * @param context
   * @param orderId
   * @param callback
   */
  public static void grabOrder2004(final Context context, String typeId, final String orderId, String groupId, String serverId, final AsyncTaskCallback callback) {
    // On any empty argument or a null callback the method returns without calling the callback, so
    // the caller gets neither onSuccess nor onFailure.
    if(TextUtils.isEmpty(orderId) || TextUtils.isEmpty(typeId)
        || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(serverId)
        || callback == null) {
      WeLog.i("Wind", "grabOrder2004 error", "method params error");
      return;
    }

    // orderId is sent as question_id and groupId as channel_id, the same keys parseJson2Order
    // reads.
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("userid",      UserInfoBean.getUserId(context));
    map.put("type_id",     typeId);
    map.put("question_id", orderId);
    map.put("channel_id",  groupId);
    map.put("server_id",   serverId);
    String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2000, HttpUtil.HTTP_VCM_GET_CHOOSE_GAME_INFO_2004);
    
    HttpExecutor.httpsPost(null, url, map, new i_http_client_post_ok() {
      @Override
      public void hcpo_ok(String str_ok) {
        WeLog.i("Wind", "grabOrder2004", str_ok);
        // Success is a plain substring test. The body must contain exactly {"status":0,"id":2004,
        // with that key order and no spaces. Any other status, id or formatting is reported as a
        // server error.
        if(TextUtils.isEmpty(str_ok) || !str_ok.contains("{\"status\":0,\"id\":2004,")) {
          WeLog.i("Wind", "grabOrder2004 error", "unknown error");
          callback.onFailure(context.getString(R.string.comm_error_server));
        } else {
          // No payload is passed on success.
          callback.onSuccess(null);
        }
      }
      @Override
      public void hcpo_error() {
        WeLog.i("Wind", "grabOrder2004 error", "time out or other error");
        // Transport failures map to the time-out message string, not the server-error one.
        callback.onFailure(context.getString(R.string.comm_error_time_out));
      }
    });
  }

  /**
   * 批量同步订单状态
   * @param context
   * @param callback
   */
  public static void synchOrder2016(final Context context, String orderIds, final AsyncTaskCallback callback) {
    // orderIds is sent unchanged as the single questions field. Invalid input returns without
    // calling the callback.
    if(TextUtils.isEmpty(orderIds) || callback == null) {
      WeLog.i("Wind", "synchOrder2016 error", "method params error");
      return;
    }

    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("questions",   orderIds);
    String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2000, HttpUtil.HTTP_VCM_ASYN_ORDER_STATE_2016);
    
    HttpExecutor.httpsPost(null, url, map, new i_http_client_post_ok() {
      @Override
      public void hcpo_ok(String str_ok) {
        WeLog.i("Wind", "synchOrder2016", str_ok);
        // Same substring test as in grabOrder2004, but with id 2016.
        if(TextUtils.isEmpty(str_ok) || !str_ok.contains("{\"status\":0,\"id\":2016,")) {
          WeLog.i("Wind", "synchOrder2016 error", "unknown error");
          callback.onFailure(context.getString(R.string.comm_error_server));
        } else {
          // If the body passes the test but is not valid JSON, the exception is printed and
          // onSuccess still gets an empty string. A missing content key also gives an empty
          // string.
          String content = "";
          try {
            content = new JSONObject(str_ok).optString("content");
          } catch (Exception e) {
            e.printStackTrace();
          }
          callback.onSuccess(content);
        }
      }
      @Override
      public void hcpo_error() {
        WeLog.i("Wind", "synchOrder2016 error", "time out or other error");
        callback.onFailure(context.getString(R.string.comm_error_time_out));
      }
    });
  }
  
}
