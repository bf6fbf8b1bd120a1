/*
 * Plays one sound from a shared SoundPool at the stored volume on both channels, and does nothing
 * while no pool is set.
 */
package com.oblalio.library.helper;

import android.media.SoundPool;

public class c_sound {
	//增加声音变量
	private static SoundPool m_o_media_player = null;
	private static int m_n_sound_id = 0;
	//当前音量
	private static float m_l_cur_volume = 1;

	public static void sound_play()
	{
		if (m_o_media_player == null) {
			return;
		}
		m_o_media_player.play(m_n_sound_id, m_l_cur_volume, m_l_cur_volume,0,0,1f);
	}
}
