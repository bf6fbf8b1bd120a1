/*
 * Turns the raw callback interface for HTTP POST replies into overridable hooks: hcpo_ok and
 * hcpo_error forward to onSuccess and onFailure, passing a weak reference to the constructing
 * context and its application. Because the context is held weakly, subclasses can test whether it
 * is still alive before touching views. The static helpers read only "status" or "id" from a JSON
 * reply. The instance method parseResult also stores the error id, description, command id and
 * "content" object in fields, so the getters report only what the last parseResult call left
 * there.
 */
package com.oblalio.tasks;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.oblalio.library.interface_ex.i_http_client_post_ok;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class HttpPostImpl implements i_http_client_post_ok
{

	public static final String STATUS = "status";
	public static final String CONTENT = "content";
	public static final String ID = "id";
	public static final String DESCRIPTION = "description";

	public static class Status
	{
		public static final int OK = 0;
		public static final int ERROR = -1;
	}

	/**
	 * get() returns null once the context has been collected, which callers test before updating
	 * views.
	 */
	private WeakReference<Context> ref;
	private Application application;

	/**
	 * Starts at -1 and changes only when parseResult sees a status of -1.
	 */
	private double errorId = -1;
	private String description;
	private JSONObject jsonContent;
	private int commandId;
	
	public HttpPostImpl(Context ctx)
	{
		ref = new WeakReference<Context>(ctx);
		// The cast throws ClassCastException if getApplicationContext does not return an
		// Application.
		application = (Application) ctx.getApplicationContext();
	}

	protected void onSuccess(String result, WeakReference<Context> ref, Application application)
	{

	}

	protected void onFailure(WeakReference<Context> ref, Application application)
	{

	}
	protected void onFailureWithExtra(WeakReference<Context> ref, Application application,String errorId,String description)
	{

	}
	
	public void onFailureWithExtra(String errorId, String description){
		onFailureWithExtra(ref,application,errorId,description);
	}

	/**
	 * Final, so subclasses override onSuccess rather than the interface method.
	 */
	@Override
	public final void hcpo_ok(String result)
	{
		onSuccess(result, ref, application);
	}

	@Override
	public final void hcpo_error()
	{
		onFailure(ref, application);
	}

	/**
	 * Returns -1 for null, empty or unparseable text, and 0 when "status" is missing or not
	 * numeric, because that is the optInt fallback.
	 */
	public static int parseResultStatus(String result)
	{
		int status = -1;
		if (TextUtils.isEmpty(result))
		{
			return status;
		}

		try
		{
			JSONObject json = new JSONObject(result);

			status = json.optInt(HttpPostImpl.STATUS, 0);

		}
		catch (Exception e)
		{

		}

		return status;
	}
	/**
	 * Returns -1 for empty text, unparseable JSON or a missing or non-numeric "id".
	 */
	public static double parseResultStatusId(String result)
	{
		double errorId = -1;
		if (TextUtils.isEmpty(result))
		{
			return errorId;
		}

		try
		{
			JSONObject json = new JSONObject(result);

			errorId = json.optDouble(HttpPostImpl.ID, -1);

		}
		catch (Exception e)
		{

		}

		return errorId;
	}

	public Application getApplication()
	{
		return application;
	}
	
	/**
	 * For {"status":-1,"id":12.7,"description":"x"} this returns -1, with errorId 12.7,
	 * description "x" and commandId 12. Only the JSONObject constructor can throw, so a parse
	 * failure returns -1 and keeps whatever the fields held before.
	 */
	public int parseResult(String result){
		
		int status = -1;
		if (TextUtils.isEmpty(result))
		{
			return status;
		}

		try
		{
			JSONObject json = new JSONObject(result);
			
			status = json.optInt(HttpPostImpl.STATUS, 0);

			if( status == -1 ){
				errorId = json.optDouble(HttpPostImpl.ID, -1);
				description = json.optString(HttpPostImpl.DESCRIPTION);
				// intValue truncates toward zero, so 12.7 becomes 12.
				commandId = Double.valueOf(errorId).intValue();
			}else{
				commandId = json.optInt(HttpPostImpl.ID);
			}
			
			// Null when "content" is absent or is not a JSON object.
			jsonContent = json.optJSONObject(CONTENT);
			

		}
		catch (Exception e)
		{
			status = -1;
		}
		return status;
	}
	
	public double getErrorId(){
		return errorId;
	}
	public String getDescription(){
		return description;
	}
	public JSONObject getJsonContent(){
		return jsonContent;
	}
	public int getCommandId() {
		return commandId;
	}


}
