package com.oblalio.group;

public final class R {

	public static final class raw {
		public static final int weme_play_voice_end = 2131099648;
		public static final int weme_voice_note_start = 2131099649;
	}

	public static final class string {// 定义一个string类，里面放了很多页面上字符串的id
		public static final int title_float_gift = 2131296263;
		public static final int title_float_news = 2131296264;
		public static final int title_float_gift_detail = 2131296265;

		public static final int screen_width_statics = 2131296295;
		public static final int wifi_update_finish_hint = 2131296303;
		public static final int welecom_sdcard_show = 2131296309;

		public static final int register_title_tv = 2131296310;
		public static final int register_views_cellphone_et_hint = 2131296311;
		public static final int register_get_avatar_url_error = 2131296312;
		public static final int register_views_sms_btn = 2131296313;
		public static final int register_views_sms_btn_getting1 = 2131296314;
		public static final int register_views_sms_btn_getting2 = 2131296315;
		public static final int register_views_sms_et_hint = 2131296316;
		public static final int register_views_password_et_digits = 2131296317;
		public static final int register_views_invite_et_digits = 2131296318;
		public static final int register_views_password_et_hint = 2131296319;
		public static final int register_views_invite_et_hint = 2131296320;
		public static final int register_views_password_et_hint2 = 2131296321;
		public static final int register_views_btn = 2131296322;
		public static final int register_hint_tv = 2131296323;
		public static final int register_policy_tv = 2131296324;

		public static final int register_sms_code = 2131296325;
		public static final int register_error_phone_null = 2131296326;
		public static final int register_error_phone_num = 2131296327;
		public static final int register_error_sms_code_null = 2131296328;
		public static final int register_error_invalid_phone_num = 2131296329;
		public static final int register_error_exist = 2131296330;
		public static final int register_error_exist_login = 2131296331;
		public static final int register_error_exist_cancel = 2131296332;
		public static final int register_error_sms_code = 2131296333;
		public static final int register_error_phone_num_mismatch = 2131296334;
		public static final int register_error_password_length = 2131296335;
		public static final int register_error_password_max = 2131296336;
		public static final int register_registing = 2131296337;
		public static final int register_success_new = 2131296338;
		public static final int register_success_old = 2131296339;
		public static final int register_special_char = 2131296340;

		public static final int register_views_nickname_et_hint = 2131296343;
		public static final int policy_title_tv = 2131296344;

		public static final int topic_edit_time = 2131296300;
		public static final int rencent_tv_category = 2131296402;

		public static final int session_tv_reward_flag = 2131296403;

		public static final int topic_reward_window_title_txt = 2131296404;
		public static final int topic_reward_unsolve = 2131296405;
		public static final int topic_reward_solve = 2131296406;
		public static final int session_tv_draft = 2131296407;
		public static final int text_finish = 2131296416;
		public static final int send_btn = 2131296417;

		public static final int user_info_nickname_text = 2131296419;
		public static final int user_info_sex = 2131296420;

		public static final int upload_head_text = 2131296427;
		public static final int user_bg_text = 2131296430;
		public static final int update_show_fail_error = 2131296432;
		public static final int upload_big_head_failed = 2131296433;
		public static final int upload_small_head_failed = 2131296434;
		public static final int upload_head_fail_show = 2131296435;
		public static final int user_info_head_text = 2131296436;
		public static final int user_info_no_setting = 2131296437;
		public static final int user_info_sign_text = 2131296438;
		public static final int user_info_tv_logout = 2131296439;
		public static final int user_info_tv_message = 2131296440;
		public static final int setting_title_my_updatename = 2131296442;
		public static final int updatename_show_repeat = 2131296443;
		public static final int updatename_not_once = 2131296444;

		public static final int updatename_show_null = 2131296445;
		public static final int updatename_length_show = 2131296446;
		public static final int setting_sigle_text_hit = 2131296447;
		public static final int setting_name_success = 2131296448;
		public static final int updatesign_title_my_updatesign = 2131296449;
		public static final int settingsign_success = 2131296450;
		public static final int xin_message_show = 2131296453;
		public static final int xin_voice_show = 2131296454;
		public static final int set_btn_cancelbtn_text = 2131296458;
		public static final int update_latter = 2131296461;
		public static final int update_now = 2131296462;
		public static final int update_dialog_waite = 2131296463;

		public static final int single_hit_edt = 2131296466;
		public static final int show_message_open_tx = 2131296467;
		public static final int show_message_night_tx = 2131296468;
		public static final int show_message_close_tx = 2131296469;
		public static final int show_message_one_tx = 2131296470;

		public static final int topic_maybe_delete = 2131296472;
		public static final int topic_delete = 2131296937;
		public static final int send_msg_to_svr_failed = 2131296474;
		public static final int which_floor = 2131296477;
		public static final int topic_detial = 2131296479;
		public static final int site_empty = 2131296480;
		public static final int send_strategy_title = 2131296483;
		public static final int send_new_pic = 2131296484;
		public static final int send_strategy_pic = 2131296485;
		public static final int strategy_title = 2131296486;
		public static final int proprietary_avatar = 2131296487;
		public static final int right_bracket = 2131296494;
		public static final int select_pic_scan = 2131296513;
		public static final int pull_to_refresh_pull_label = 2131296514;
		public static final int pull_to_refresh_release_label = 2131296515;
		public static final int pull_to_refresh_refreshing_label = 2131296516;
		public static final int pull_to_refresh_nonetwork = 2131296517;
		public static final int pull_to_refresh_loading = 2131296518;
		public static final int updated_at = 2131296520;
		public static final int tip_off_success = 2131296522;
		public static final int tip_off_failed = 2131296523;
		public static final int user_already_report = 2131296525;
		public static final int send_msg_exit_tips = 2131296527;
		public static final int setting_open_sound = 2131296528;
		public static final int setting_floatw_tx = 2131296532;
		public static final int seting_requst_friend = 2131296535;
		public static final int setting_check_version = 2131296536;
		public static final int userinfo_my_accout = 2131296537;
		public static final int she_collect_tx = 2131296539;
		public static final int topic_tx = 2131296541;
		public static final int reply_tx = 2131296542;

		public static final int reload_data_btn = 2131296548;

		public static final int strategy_error_top = 2131296557;
		public static final int strategy_error_tx = 2131296561;
		public static final int strategy_error_show_tx = 2131296562;
		public static final int share_sina_tx = 2131296563;
		public static final int share_weixinf_tx = 2131296564;
		public static final int share_weixinfr_tx = 2131296565;
		public static final int share_qq_tx = 2131296566;
		public static final int share_qq_space_tx = 2131296567;
		public static final int share_copy_line_tx = 2131296568;
		public static final int share_phone_tx = 2131296569;
		public static final int share_result_success = 2131296585;
		public static final int share_result_failure = 2131296586;
		public static final int share_result_error_sim = 2131296587;
		public static final int sended_pics = 2131296588;
		public static final int sended_emoji = 2131296589;
		public static final int vertical_str = 2131296591;
		public static final int shut_up_str = 2131296592;
		public static final int send_reply_msg_ok = 2131296594;

		public static final int subscribe_no_message_tv = 2131296620;
		public static final int strategy = 2131296622;

		public static final int store_topic_success = 2131296626;
		public static final int reply_qa_topic_success = 2131296625;
		public static final int send_qa_reply_success = 2131296627;

		public static final int qa_answer_btn_text1 = 2131296628;
		public static final int qa_answer_btn_text2 = 2131296629;
		public static final int qa_common_btn_pick = 2131296630;
		public static final int qa_common_btn_invite_comment = 2131296631;
		public static final int qa_answer_detail = 2131296632;
		public static final int qa_list_detail = 2131296633;

		public static final int qa_chat_invite_comment = 2131296634;
		public static final int qa_chat_pick_text = 2131296635;
		public static final int qa_chat_thankful_text = 2131296636;
		public static final int qa_chat_reward_coins_text = 2131296637;
		public static final int qa_reward_selector_value_text = 2131296638;
		public static final int qa_coins_not_enough = 2131296639;
		public static final int qa_give_up_reward_coins = 2131296640;
		public static final int qa_topic_not_exist = 2131296641;
		public static final int qa_reward_dialog_text1 = 2131296642;
		public static final int qa_reward_dialog_text2 = 2131296643;
		public static final int qa_reward_dialog_text3 = 2131296644;
		public static final int qa_pick_by_system_text = 2131296645;
		public static final int setting_logcat_tv = 2131296646;

		public static final int sub_page = 2131296657;
		public static final int sub_action = 2131296658;

		public static final int qa_answer_solved = 2131296660;
		public static final int qa_answer_closed = 2131296661;

		public static final int prize_tx = 2131296663;
		public static final int products_tx = 2131296666;
		public static final int report = 2131296669;
		public static final int praise_num_cap = 2131296674;
		public static final int qa_reply_msg_has_del = 2131296678;

		public static final int save = 2131296680;
		public static final int scan_before = 2131296681;
		public static final int scan_others_reply = 2131296682;
		public static final int wonderful_reply = 2131296684;

		public static final int retry_update_txt = 2131296685;
		public static final int qa_snapshot_jump = 2131296686;

		public static final int session_process_dialog = 2131296687;

		public static final int session_process_read = 2131296688;
		public static final int search_tv = 2131296689;

		public static final int search_show_tv = 2131296692;

		public static final int search_player_tv = 2131296693;

		public static final int search_channel_tv = 2131296694;

		public static final int search_topic_tv = 2131296695;

		public static final int search_strategy_tv = 2131296696;

		public static final int serarch_red_game = 2131296697;

		public static final int search_empty_show = 2131296698;
		public static final int search_channel_more = 2131296699;
		public static final int search_player_more = 2131296700;
		public static final int search_topic_more = 2131296701;

		public static final int search_strategy_more = 2131296702;
		public static final int search_fillter_show = 2131296704;
		public static final int search_no_result_show = 2131296705;
		public static final int search_no_baidu_result_show = 2131296706;
		public static final int search_content_length_show = 2131296707;

		public static final int session_process_clear_session = 2131296708;
		public static final int update_nickname_tips = 2131296709;

		public static final int session_process_clear_null = 2131296710;
		public static final int session_process_clear_hint = 2131296711;

		public static final int third_parties_acconut = 2131296719;

		public static final int topic_reply_str = 2131296751;
		public static final int question_reply_str = 2131296752;
		public static final int site_is_empty = 2131296756;

		public static final int reply_str_text = 2131296766;

		public static final int user_attention_txt = 2131296767;
		public static final int user_attention_already_txt = 2131296768;
		public static final int user_attention_mutual_txt = 2131296769;
		public static final int user_remove_fans_txt = 2131296770;
		public static final int user_send_msg_txt = 2131296771;
		public static final int user_fans_txt = 2131296772;

		public static final int speak_hint = 2131296773;
		public static final int tap_to_expand = 2131296775;
		public static final int tap_to_back = 2131296776;
		public static final int set_topic_essence = 2131296778;
		public static final int reward_owner = 2131296779;
		public static final int title_activity_mytasks = 2131296785;
		public static final int text_progress_format = 2131296786;

		public static final int user_game_manager_tv = 2131296747;
		public static final int wechat_login_txt = 2131296749;

		public static final int rgo_tv_title = 2131296834;
		public static final int sure = 2131296835;
		public static final int rgo_tv_title2 = 2131296836;

		public static final int tag_essence_txt = 2131296821;
		public static final int tag_rewards_txt = 2131296822;
		public static final int tag_off_reward_txt = 2131296823;
		public static final int question_canceled = 2131296827;
		public static final int solve_ask = 2131296826;
		public static final int tag_reply_best_answer_txt = 2131296831;
		public static final int question_not_exsit = 2131296850;
		public static final int question_already_solved = 2131296851;
		public static final int solve_question_txt = 2131296843;
		public static final int sva_ini_hint = 2131296852;
		public static final int sva_tv_hint = 2131296853;
		public static final int sva_tv_policy1 = 2131296854;
		public static final int sva_tv_policy2 = 2131296855;
		public static final int sf_tv_security = 2131296864;
		public static final int sa_tv_cellphone = 2131296865;
		public static final int sa_tv_unband = 2131296866;
		public static final int sa_tv_social = 2131296867;
		public static final int sa_tv_band = 2131296868;
		public static final int sa_tv_unband2 = 2131296869;
		public static final int sa_tv_unband3 = 2131296870;
		public static final int sa_cellphone_band_tips = 2131296871;
		public static final int setting_float_txt = 2131296872;
		public static final int setting_game_down_txt = 2131296874;
		public static final int weixin_attention_txt = 2131296883;
		public static final int weibo_attention_txt = 2131296884;
		public static final int wechat_tv = 2131296886;
		public static final int wechat_number_tv = 2131296887;
		public static final int qq_tv = 2131296888;
		public static final int qq_number_tv = 2131296889;
		public static final int sign_input_text_nums_tips = 2131296896;

		public static final int total_ask_num = 2131296844;
		public static final int total_answer_num = 2131296845;

		public static final int task_item_header = 2131296787;
		public static final int task_status_done = 2131296788;
		public static final int task_status_undone = 2131296789;
		public static final int task_daily = 2131296790;
		public static final int task_beginner = 2131296791;
		public static final int task_dialog_title = 2131296797;
		public static final int task_dialog_exp = 2131296798;
		public static final int task_dialog_golden = 2131296799;
		public static final int task_dialog_golden2 = 2131296800;
		public static final int task_dialog_level_hint = 2131296802;
		public static final int task_dialog_next_sign = 2131296801;

		public static final int topic_manager = 2131296909;
		public static final int topic_has_lock = 2131296912;
		public static final int topic_has_sink = 2131296914;
		public static final int sink_topic = 2131296913;

		public static final int select_picture_next = 2131296915;
		public static final int select_picture_send = 2131296916;
		public static final int topicedt_hit = 2131296917;
		public static final int topicedit_item_tv = 2131296920;

		public static final int topic_input_title = 2131296921;
		public static final int topic_input_new_title = 2131296922;

		public static final int previews_txt = 2131296925;
		public static final int set_nickname = 2131296930;
		public static final int send_pic_description = 2131296936;
		public static final int topic_has_del = 2131296943;
		public static final int reward_to_much = 2131296945;
		public static final int topic_has_essence = 2131296947;

		public static final int reply_msg_has_del = 2131296949;
		public static final int send_show_loading = 2131296954;
		public static final int related_topic = 2131296955;
		public static final int user_dormy_mall_txt = 2131296966;

		public static final int shield_tx = 2131296606;
		public static final int withheld_str = 2131296618;

		public static final int shield_message_sure_show = 2131296604;

		public static final int user_undone_task_tips_txt = 2131296965;

		public static final int sina_author_title = 2131296377;
		public static final int search_consultation_more = 2131296980;
		public static final int search_gift_more = 2131296979;

		public static final int search_redgame_more = 2131296981;
		public static final int screenshot_loading = 2131296982;
		public static final int screenshot_fail = 2131296983;

		public static final int search_group_popularity = 2131296989;
		public static final int task_desc_title_name_txt = 2131296986;
		public static final int task_sign_get_gold_tips_txt = 2131296992;
		public static final int task_get_exp_txt = 2131296993;
		public static final int task_desc_content_txt = 2131296994;
		public static final int strategy_head_no_answer = 2131296996;
		public static final int strategy_head_answer = 2131296997;
		public static final int strategy_head_user = 2131296998;
		public static final int strategy_head_btn_user = 2131296999;
		public static final int strategy_head_btn_god = 2131297000;
		public static final int reply_half_txt = 2131297001;
		public static final int reply_max_txt = 2131297002;
		public static final int reply_input_max = 2131297004;
		public static final int top_game_group_list_title_name = 2131297006;

		public static final int sign_no_txt = 2131296550;

		public static final int sign_ok_txt = 2131296551;

		public static final int setting_float_show = 2131297035;
		public static final int setting_float_usage_show = 2131297036;
		public static final int setting_float_user_network = 2131297037;
		public static final int setting_float_hidden_network = 2131297038;
		public static final int setting_float_task_show = 2131297039;
		public static final int setting_float_public = 2131297040;
		public static final int prepare_to_download_tips = 2131297043;
		public static final int setting_dowm_manager = 2131297050;

		public static final int rebanding_phone_title = 2131296897;
		public static final int rebanding_phone_hint = 2131296898;

		public static final int rebanding_phone_progress = 2131296899;

		public static final int rebanding_phone_success = 2131296900;

		public static final int title_setting_txt = 2131296717;

		public static final int remove_banding_fail = 2131296879;
		public static final int remove_banding_fail2 = 2131296880;
		public static final int remove_banding_hint = 2131296877;
		public static final int remove_banding_ok_text = 2131296878;
		public static final int remove_banding_progress = 2131296881;

		public static final int setting_vibration_txt = 2131296876;

		public static final int setting_notify = 2131296534;

		public static final int setting_player_voice_tx = 2131296533;

		public static final int setting_push_sound = 2131296531;

		public static final int setting_close_sound = 2131296530;
		public static final int setting_not_open_sound = 2131296529;

		public static final int save_pack_dialog = 2131297053;
		public static final int save_phone_dialog = 2131297054;
		public static final int save_sd_dialog = 2131297055;
		public static final int sd_space_crunch = 2131297019;

		public static final int version_name = 2131296460;

		public static final int uncomplete_task_txt = 2131297071;
		public static final int test_num_txt = 2131297077;
		public static final int promotiofloatpopup = 2131297098;

		public static final int send_topic_charat_show = 2131297116;

		public static final int start_download_game = 2131297101;
		public static final int scan_mode_reply = 2131297102;
		public static final int scan_mode_topic = 2131297103;

		public static final int search_game_hot = 2131297117;

	}

}
