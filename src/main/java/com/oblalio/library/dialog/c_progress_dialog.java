package com.oblalio.library.dialog;

import android.app.Dialog;

/**
 * Holder of the one progress dialog that login flows show and dismiss from callbacks.
 */
public class c_progress_dialog
{
	private static final c_progress_dialog m_o_instance = new c_progress_dialog();
	
	private Dialog m_o_dialog;
	
	public static c_progress_dialog getProgressDialog()
	{
		return m_o_instance;
	}
	
	/**
	 * Dismisses the held dialog, if one is showing.
	 */
	public synchronized void dismiss()
	{
		if (m_o_dialog != null)
		{
			try
			{
				if (m_o_dialog.isShowing())
					m_o_dialog.dismiss();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			m_o_dialog = null;
		}
	}
}
