/*
 * Same callback adapter as HttpPostImpl, but generic over a response type T. Besides the
 * deprecated raw-string path through hcpo_ok, hcpok delivers an already-typed response to
 * onSuccess(T, ...). Transport errors reported through hcpo_error go to onException.
 * onFailureWithExtra forwards an error id and description with the stored context reference and
 * application. Unlike HttpPostImpl, it keeps no per-instance parse state; only the static status
 * and id readers are offered.
 */
package com.oblalio.tasks;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.oblalio.library.interface_ex.i_http_client_post_ok;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class HttpPostImplGeneric<T> implements i_http_client_post_ok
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
	 * Held weakly, so a pending reply does not keep the context alive; get() becomes null after
	 * collection.
	 */
	private WeakReference<Context> ref;
	private Application application;

	public HttpPostImplGeneric(Context ctx)
	{
		ref = new WeakReference<Context>(ctx);
		application = (Application) ctx.getApplicationContext();
	}

	@Deprecated
	protected void onSuccess(String result, WeakReference<Context> ref, Application application)
	{

	}

	protected void onException(WeakReference<Context> ref, Application application)
	{

	}
	protected void onFailureWithExtra(WeakReference<Context> ref, Application application,String errorId,String description)
	{

	}

	/**
	 * Final, so subclasses customise the protected overload that also receives the weak context
	 * and application.
	 */
	public final void onFailureWithExtra(String errorId, String description){
		onFailureWithExtra(ref,application,errorId,description);
	}

	@Deprecated
	@Override
	public final void hcpo_ok(String result)
	{
		onSuccess(result, ref, application);
	}

	@Override
	public final void hcpo_error()
	{
		// Every transport-level error ends in onException; the default implementation does
		// nothing.
		onException(ref, application);
	}

	protected void onSuccess(T response, WeakReference<Context> ref, Application application){

	}
	
	/**
	 * Passes a typed response, plus the stored weak context and application, to the onSuccess(T)
	 * hook.
	 */
	public final void hcpok(T response){
		 onSuccess(response,ref,application);
	}

	/**
	 * -1 for empty text or bad JSON, 0 when "status" is missing or not numeric.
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
			status = json.optInt(HttpPostImplGeneric.STATUS, 0);

		}
		catch (Exception e)
		{

		}
		return status;
	}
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

			errorId = json.optDouble(HttpPostImplGeneric.ID, -1);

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



}
