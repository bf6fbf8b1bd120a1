package com.oblalio.group;

// Resource-ID constants for the styleable, xml, style and string groups.
public final class R {

	public static final class styleable {

		public static final int[] AspectRatioImageView = { 0x7f010061,
				0x7f010062, 0x7f010063 };

		public static final int AspectRatioImageView_aspectRatio = 0;

		public static final int AspectRatioImageView_aspectRatioEnabled = 1;

		public static final int AspectRatioImageView_dominantMeasurement = 2;

		public static final int[] CharIndexBar = { 0x7f010021 };

		public static final int CharIndexBar_charSize = 0;

		public static final int[] ChoiceGridView = { 0x7f010054, 0x7f010055 };

		public static final int ChoiceGridView_cgvChoiceMode = 0;

		public static final int ChoiceGridView_cgvExpand = 1;

		public static final int[] Circle = { 0x7f010025, 0x7f010026, 0x7f010027,
				0x7f010028 };

		public static final int Circle_circleBackground = 0;

		public static final int Circle_firstChildPosition = 1;

		public static final int Circle_isRotating = 3;

		public static final int Circle_rotateToCenter = 2;

		public static final int[] CircleImageView = { 0x7f010022, 0x7f010023 };

		public static final int CircleImageView_border_color = 1;

		public static final int CircleImageView_border_width = 0;

		public static final int[] ConnectionProgressBar = { 0x7f010029,
				0x7f01002a };

		public static final int ConnectionProgressBar_duration = 1;

		public static final int ConnectionProgressBar_progressDrawable = 0;

		public static final int[] DragSortListView = { 0x7f01006b, 0x7f01006c,
				0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071,
				0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076,
				0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b,
				0x7f01007c };

		public static final int DragSortListView_click_remove_id = 16;

		public static final int DragSortListView_collapsed_height = 0;

		public static final int DragSortListView_drag_enabled = 10;

		public static final int DragSortListView_drag_handle_id = 14;

		public static final int DragSortListView_drag_scroll_start = 1;

		public static final int DragSortListView_drag_start_mode = 13;

		public static final int DragSortListView_drop_animation_duration = 9;

		public static final int DragSortListView_fling_handle_id = 15;

		public static final int DragSortListView_float_alpha = 6;

		public static final int DragSortListView_float_background_color = 3;

		public static final int DragSortListView_max_drag_scroll_speed = 2;

		public static final int DragSortListView_remove_animation_duration = 8;

		public static final int DragSortListView_remove_enabled = 12;

		public static final int DragSortListView_remove_mode = 4;

		public static final int DragSortListView_slide_shuffle_speed = 7;

		public static final int DragSortListView_sort_enabled = 11;

		public static final int DragSortListView_track_drag_sort = 5;

		public static final int DragSortListView_use_default_controller = 17;

		public static final int[] GifTextureView = { 0x7f01007d, 0x7f01007e };

		public static final int GifTextureView_gifSource = 0;

		public static final int GifTextureView_isOpaque = 1;

		public static final int[] GifView = { 0x7f01007f };

		public static final int GifView_freezesAnimation = 0;

		public static final int[] GuidPager = { 0x7f010024 };

		public static final int GuidPager_direction = 0;

		public static final int[] LevelImageView = { 0x7f010052, 0x7f010053 };

		public static final int LevelImageView_livTextColor = 1;

		public static final int LevelImageView_livTextSize = 0;

		public static final int[] MaxContentTextView = { 0x7f010068 };

		public static final int MaxContentTextView_maxContent = 0;

		public static final int[] MyListView = { 0x7f010000 };

		public static final int MyListView_isRefresh = 0;

		public static final int[] PagerSlidingTabStrip = { 0x7f010008,
				0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
				0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012 };

		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;

		public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;

		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;

		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;

		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;

		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;

		public static final int PagerSlidingTabStrip_pstsTabBackground = 8;

		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;

		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;

		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;

		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;

		public static final int[] ProgressButton = { 0x7f010049, 0x7f01004a,
				0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f,
				0x7f010050, 0x7f010051 };

		public static final int ProgressButton_pbBackground = 0;

		public static final int ProgressButton_pbBackgroundSuccess = 1;

		public static final int ProgressButton_pbLabelText = 6;

		public static final int ProgressButton_pbLabelTextColor = 4;

		public static final int ProgressButton_pbLabelTextColorSuccess = 5;

		public static final int ProgressButton_pbLabelTextSize = 8;

		public static final int ProgressButton_pbLabelTextSuccess = 7;

		public static final int ProgressButton_pbProgressBackground = 2;

		public static final int ProgressButton_pbProgressBackgroundSuccess = 3;

		public static final int[] PullToRefreshHeader = { 0x7f01003d,
				0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
				0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046 };

		public static final int PullToRefreshHeader_ptrHeaderBackground = 0;

		public static final int PullToRefreshHeader_ptrHeaderHeight = 1;

		public static final int PullToRefreshHeader_ptrHeaderTitleTextAppearance = 2;

		public static final int PullToRefreshHeader_ptrProgressBarColor = 3;

		public static final int PullToRefreshHeader_ptrProgressBarHeight = 5;

		public static final int PullToRefreshHeader_ptrProgressBarStyle = 4;

		public static final int PullToRefreshHeader_ptrPullText = 6;

		public static final int PullToRefreshHeader_ptrRefreshingText = 7;

		public static final int PullToRefreshHeader_ptrReleaseText = 8;

		public static final int PullToRefreshHeader_ptrSmoothProgressBarStyle = 9;

		public static final int[] PullToRefreshView = { 0x7f01003b };

		public static final int PullToRefreshView_ptrViewDelegateClass = 0;

		public static final int[] RoundProgressBar = { 0x7f010056, 0x7f010057,
				0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c,
				0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060 };

		public static final int RoundProgressBar_max = 7;

		public static final int RoundProgressBar_progressIndicator = 10;

		public static final int RoundProgressBar_roundColor = 0;

		public static final int RoundProgressBar_roundProgressColor = 1;

		public static final int RoundProgressBar_roundTextColor = 5;

		public static final int RoundProgressBar_roundTextSize = 6;

		public static final int RoundProgressBar_roundWidth = 2;

		public static final int RoundProgressBar_style = 9;

		public static final int RoundProgressBar_textColor = 3;

		public static final int RoundProgressBar_textIsDisplayable = 8;

		public static final int RoundProgressBar_textSize = 4;

		public static final int[] SlidingMenu = { 0x7f010013, 0x7f010014,
				0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
				0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
				0x7f01001f, 0x7f010020 };

		public static final int SlidingMenu_behindOffset = 3;

		public static final int SlidingMenu_behindScrollScale = 5;

		public static final int SlidingMenu_behindWidth = 4;

		public static final int SlidingMenu_fadeDegree = 11;

		public static final int SlidingMenu_fadeEnabled = 10;

		public static final int SlidingMenu_mode = 0;

		public static final int SlidingMenu_selectorDrawable = 13;

		public static final int SlidingMenu_selectorEnabled = 12;

		public static final int SlidingMenu_shadowDrawable = 8;

		public static final int SlidingMenu_shadowWidth = 9;

		public static final int SlidingMenu_touchModeAbove = 6;

		public static final int SlidingMenu_touchModeBehind = 7;

		public static final int SlidingMenu_viewAbove = 1;

		public static final int SlidingMenu_viewBehind = 2;

		public static final int[] SlidingTabLayout = { 0x7f010064, 0x7f010065,
				0x7f010066, 0x7f010067 };

		public static final int SlidingTabLayout_divider = 3;

		public static final int SlidingTabLayout_showDividers = 0;

		public static final int SlidingTabLayout_showIndicators = 1;

		public static final int SlidingTabLayout_tabDividers = 2;

		public static final int[] SmoothProgressBar = { 0x7f01002b,
				0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
				0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
				0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a };

		public static final int SmoothProgressBar_spbStyle = 0;

		public static final int SmoothProgressBar_spb_background = 13;

		public static final int SmoothProgressBar_spb_color = 1;

		public static final int SmoothProgressBar_spb_colors = 11;

		public static final int SmoothProgressBar_spb_generate_background_with_colors = 14;

		public static final int SmoothProgressBar_spb_gradients = 15;

		public static final int SmoothProgressBar_spb_interpolator = 8;

		public static final int SmoothProgressBar_spb_mirror_mode = 10;

		public static final int SmoothProgressBar_spb_progressiveStart_activated = 12;

		public static final int SmoothProgressBar_spb_progressiveStart_speed = 6;

		public static final int SmoothProgressBar_spb_progressiveStop_speed = 7;

		public static final int SmoothProgressBar_spb_reversed = 9;

		public static final int SmoothProgressBar_spb_sections_count = 4;

		public static final int SmoothProgressBar_spb_speed = 5;

		public static final int SmoothProgressBar_spb_stroke_separator_length = 3;

		public static final int SmoothProgressBar_spb_stroke_width = 2;

		public static final int[] StarView = { 0x7f010001, 0x7f010002,
				0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007 };

		public static final int StarView_maxStars = 3;

		public static final int StarView_selectable = 6;

		public static final int StarView_selectedDrawable = 0;

		public static final int StarView_selectedHalfDrawable = 1;

		public static final int StarView_selectedStars = 4;

		public static final int StarView_starPadding = 5;

		public static final int StarView_unselectedDrawable = 2;

		public static final int[] StatusView = { 0x7f01006a };

		public static final int StatusView_background = 0;

		public static final int[] TextProgressBar = { 0x7f010047, 0x7f010048 };

		public static final int TextProgressBar_tpbTextColor = 0;

		public static final int TextProgressBar_tpbTextSize = 1;

		public static final int[] TintStatusTitlebar = { 0x7f010069 };

		public static final int TintStatusTitlebar_enableTint = 0;
	}

	public static final class xml {

		public static final int get_top_package_config = 0x7f050000;
	}

	public static final class style {

		public static final int ActivityGrayTheme = 0x7f0d000e;

		public static final int ActivityHomeTheme = 0x7f0d0010;

		public static final int ActivitySplashTheme = 0x7f0d000d;

		public static final int ActivityWhiteTheme = 0x7f0d000c;

		public static final int ActivityWhiteThemeReview = 0x7f0d000f;

		public static final int AnimBottom = 0x7f0d0038;

		public static final int Anim_alph = 0x7f0d0039;

		public static final int AppTheme = 0x7f0d000b;

		public static final int AppThemeFull = 0x7f0d0012;

		public static final int AppThemeTransparent = 0x7f0d0011;

		public static final int DialogStyleComm = 0x7f0d0037;

		public static final int FloatChatAudioTextLeft = 0x7f0d0007;

		public static final int FloatChatAudioTextRight = 0x7f0d0009;

		public static final int FloatChatNickname = 0x7f0d0005;

		public static final int FloatChatTextLeft = 0x7f0d0006;

		public static final int FloatChatTextRight = 0x7f0d0008;

		public static final int FloatChatTranslation = 0x7f0d000a;

		public static final int FloatRecorderDialog = 0x7f0d004d;

		public static final int FwListView = 0x7f0d0001;

		public static final int GameDialogStyle_alpha = 0x7f0d0036;

		public static final int MMListCatalog = 0x7f0d003b;

		public static final int MMListCatalog_header = 0x7f0d003c;

		public static final int MMListItem = 0x7f0d003a;

		public static final int MyDialogStyleBottom = 0x7f0d0032;

		public static final int MyDialogStyleBottom2 = 0x7f0d0049;

		public static final int MyDialogStyle_alpha = 0x7f0d0035;

		public static final int MyDialog_alph_Style = 0x7f0d0033;

		public static final int NewFloatMainDialog = 0x7f0d008b;

		public static final int NoBgDialog = 0x7f0d004c;

		public static final int WemeFloatActivity = 0x7f0d0000;

		public static final int activity_title = 0x7f0d0031;

		public static final int album_popu_animation = 0x7f0d004b;

		public static final int app_welecome_style_full = 0x7f0d0034;

		public static final int application_default_ainm = 0x7f0d004e;

		public static final int com_secode_txt_style = 0x7f0d008a;

		public static final int comm_right_txt_tips_style = 0x7f0d005c;

		public static final int comm_top_right_text_style = 0x7f0d0047;

		public static final int comm_top_title_style = 0x7f0d0046;

		public static final int copy_resend_animation = 0x7f0d003d;

		public static final int dialog = 0x7f0d0048;

		public static final int dialog_title_txt_style = 0x7f0d0057;

		public static final int floatGiftDetailText = 0x7f0d0003;

		public static final int floatLoginInput = 0x7f0d0004;

		public static final int float_layout_style = 0x7f0d0002;

		public static final int game_group_list_header_item_style = 0x7f0d006e;

		public static final int game_group_list_header_text_style = 0x7f0d006f;

		public static final int game_group_list_item_number_tips = 0x7f0d006c;

		public static final int game_group_list_item_show_number = 0x7f0d006d;

		public static final int group_topic_list_header_color_text_style = 0x7f0d0070;

		public static final int group_topic_list_header_enter_icon_style = 0x7f0d0072;

		public static final int group_topic_list_header_enter_style = 0x7f0d0071;

		public static final int group_topic_list_header_enter_txt_style = 0x7f0d0073;

		public static final int group_topic_msg_item_tag_gold_txt_style = 0x7f0d0075;

		public static final int group_topic_msg_item_tag_style = 0x7f0d0074;

		public static final int group_topic_msg_item_tag_tips_txt_style = 0x7f0d0076;

		public static final int guide_dialog_style = 0x7f0d0079;

		public static final int head_sign_animation_translate_bottom_2_top = 0x7f0d003e;

		public static final int homeHeaderAvatar = 0x7f0d0053;

		public static final int homeHeaderSearchButton = 0x7f0d0052;

		public static final int home_content_list = 0x7f0d0054;

		public static final int horizontal_distance_line2_style = 0x7f0d006a;

		public static final int horizontal_distance_line3_style = 0x7f0d006b;

		public static final int horizontal_distance_line_style = 0x7f0d0069;

		public static final int horizontal_line_style = 0x7f0d0066;

		public static final int horizontal_line_style2 = 0x7f0d0068;

		public static final int level_profile_item_content_style = 0x7f0d0087;

		public static final int level_profile_item_name_style = 0x7f0d0086;

		public static final int level_profile_text_style = 0x7f0d0085;

		public static final int listview_comm = 0x7f0d0042;

		public static final int listview_comm_no_divider = 0x7f0d0043;

		public static final int listview_comm_no_srollbar_no_divider = 0x7f0d0045;

		public static final int listview_comm_search_divider = 0x7f0d0044;

		public static final int loading_small = 0x7f0d0041;

		public static final int notice_trumpte_dialog = 0x7f0d004f;

		public static final int notitlebar_transparent = 0x7f0d0040;

		public static final int popu_animation = 0x7f0d004a;

		public static final int qaSnapshotBottomText = 0x7f0d0050;

		public static final int question_input_style = 0x7f0d007a;

		public static final int review_dialog = 0x7f0d0083;

		public static final int review_dialog_anima = 0x7f0d0084;

		public static final int roomRatingBar = 0x7f0d0082;

		public static final int settingCheckBoxStyle = 0x7f0d0051;

		public static final int setting_checkbox_area_style = 0x7f0d0077;

		public static final int share_item_img_style = 0x7f0d0088;

		public static final int share_item_text_style = 0x7f0d0089;

		public static final int show_updata_sex_item_style = 0x7f0d0055;

		public static final int space_btn_stle = 0x7f0d001a;

		public static final int statusViewButton = 0x7f0d007c;

		public static final int statusViewLabel = 0x7f0d007b;

		public static final int taskDesc = 0x7f0d007f;

		public static final int taskFinished = 0x7f0d0080;

		public static final int taskHeader = 0x7f0d007d;

		public static final int taskName = 0x7f0d007e;

		public static final int topic_label_txt_style = 0x7f0d0078;

		public static final int touying_baibaids = 0x7f0d0016;

		public static final int touying_big = 0x7f0d0017;

		public static final int touying_big2 = 0x7f0d0018;

		public static final int touying_big_50 = 0x7f0d001b;

		public static final int touying_big_90 = 0x7f0d001d;

		public static final int touying_big_white = 0x7f0d001e;

		public static final int touying_btn_add_friend = 0x7f0d0014;

		public static final int touying_btn_back_left = 0x7f0d0015;

		public static final int touying_btn_top = 0x7f0d0013;

		public static final int touying_choose_text_register_new = 0x7f0d0029;

		public static final int touying_choose_text_sina = 0x7f0d0028;

		public static final int touying_choose_text_tengweibo = 0x7f0d002a;

		public static final int touying_choose_text_tengweibo_new = 0x7f0d002b;

		public static final int touying_contact_no_friends_add = 0x7f0d0027;

		public static final int touying_fragment_game_title_normal = 0x7f0d0024;

		public static final int touying_fragment_game_title_selected = 0x7f0d0025;

		public static final int touying_game_desc = 0x7f0d0026;

		public static final int touying_game_friends_list_count = 0x7f0d0020;

		public static final int touying_game_list_footer = 0x7f0d0023;

		public static final int touying_game_play_game = 0x7f0d002f;

		public static final int touying_game_search_normal = 0x7f0d0021;

		public static final int touying_game_search_not_enable = 0x7f0d0022;

		public static final int touying_game_search_result = 0x7f0d002e;

		public static final int touying_game_search_search_enable_false = 0x7f0d0030;

		public static final int touying_game_search_title = 0x7f0d002d;

		public static final int touying_green = 0x7f0d001f;

		public static final int touying_myself_text = 0x7f0d0019;

		public static final int touying_send = 0x7f0d001c;

		public static final int touying_small = 0x7f0d002c;

		public static final int updata_sex_icon_style = 0x7f0d0059;

		public static final int updata_sex_status_style = 0x7f0d0056;

		public static final int updata_sex_txt_style = 0x7f0d0058;

		public static final int update_dialog = 0x7f0d003f;

		public static final int userGenderNormalSize = 0x7f0d0081;

		public static final int user_gender_icon_style = 0x7f0d0065;

		public static final int user_info_data_number_m_txt_style = 0x7f0d0060;

		public static final int user_info_data_number_txt_style = 0x7f0d005f;

		public static final int user_info_data_text_style = 0x7f0d0062;

		public static final int user_info_enter_img_icon_style = 0x7f0d005e;

		public static final int user_info_item_style = 0x7f0d005a;

		public static final int user_info_item_text_style = 0x7f0d0063;

		public static final int user_info_left_tips_txt_style = 0x7f0d005b;

		public static final int user_info_new_tips_number_style = 0x7f0d0064;

		public static final int user_info_tips_style = 0x7f0d005d;

		public static final int user_info_vertical_line_style = 0x7f0d0061;

		public static final int vertical_line_style = 0x7f0d0067;
	}

	public static final class string {

		public static final int about_duo_duo_txt = 0x7f09026b;

		public static final int about_header_tv = 0x7f090275;

		public static final int accept = 0x7f09018a;

		public static final int accept_by_sytem = 0x7f090193;

		public static final int action_edit = 0x7f090030;

		public static final int action_id = 0x7f09018e;

		public static final int activity_answer_answers = 0x7f09022a;

		public static final int activity_answer_begin = 0x7f09022e;

		public static final int activity_answer_dashang = 0x7f09022b;

		public static final int activity_answer_hint = 0x7f09022c;

		public static final int activity_answer_hint1 = 0x7f09022d;

		public static final int activity_answer_title = 0x7f090229;

		public static final int activity_my_question_title = 0x7f09022f;

		public static final int activity_tx = 0x7f090198;

		public static final int ad_title_txt = 0x7f090331;

		public static final int add_new_game_relation = 0x7f0901d2;

		public static final int add_to_digest = 0x7f09028e;

		public static final int all_pics = 0x7f090164;

		public static final int all_reply = 0x7f0901a3;

		public static final int already_tip_off_success = 0x7f09010c;

		public static final int amout_setting_item = 0x7f090316;

		public static final int apkauto_install_des_dialoga = 0x7f09032c;

		public static final int apkauto_install_top_dialoga = 0x7f09032b;

		public static final int apkauto_tip_txt = 0x7f09032d;

		public static final int app_name = 0x7f090031;

		public static final int app_tx = 0x7f090199;

		public static final int appauto_install_root_des = 0x7f090338;

		public static final int appauto_install_root_top = 0x7f090337;

		public static final int asc_mode_str = 0x7f0901f1;

		public static final int ask_again = 0x7f090238;

		public static final int ask_question_describe = 0x7f090231;

		public static final int ask_question_text = 0x7f0901fa;

		public static final int at = 0x7f0900db;

		public static final int attent = 0x7f090226;

		public static final int attented = 0x7f090227;

		public static final int attented_fans = 0x7f090228;

		public static final int author_mode_str = 0x7f0901f3;

		public static final int auto_inst_des_dialog = 0x7f090323;

		public static final int auto_inst_top_secode_dialog = 0x7f090322;

		public static final int auto_insta_root_des_dialog = 0x7f090327;

		public static final int auto_insta_root_des_show_dialog = 0x7f090328;

		public static final int auto_insta_root_top_dialog = 0x7f090325;

		public static final int auto_insta_root_top_secode_dialog = 0x7f090326;

		public static final int auto_insta_top_dialog = 0x7f090321;

		public static final int auto_instal_name = 0x7f090336;

		public static final int back = 0x7f09000a;

		public static final int back_home_show = 0x7f0901a7;

		public static final int banned_tips_text = 0x7f090151;

		public static final int basics_girl_text = 0x7f0900a5;

		public static final int bind_mobie_repeat_tips = 0x7f0902a7;

		public static final int bind_phone_progress = 0x7f090286;

		public static final int bind_phone_success = 0x7f090285;

		public static final int bindgame_add_exist_fail_show = 0x7f0901e9;

		public static final int bindgame_add_fail_show = 0x7f0901e5;

		public static final int bindgame_add_success_show = 0x7f0901e4;

		public static final int bindgame_are_edt_hit = 0x7f0901d7;

		public static final int bindgame_are_empty = 0x7f0901e0;

		public static final int bindgame_are_tv = 0x7f0901d5;

		public static final int bindgame_choose_empty = 0x7f0901df;

		public static final int bindgame_commit_btn = 0x7f0901dc;

		public static final int bindgame_edt_max_show = 0x7f0901d9;

		public static final int bindgame_explain_tv = 0x7f0901de;

		public static final int bindgame_game_tv = 0x7f0901d3;

		public static final int bindgame_gamename_hit = 0x7f0901d6;

		public static final int bindgame_rule_show = 0x7f0901e1;

		public static final int bindgame_show_pictured_tv = 0x7f0901da;

		public static final int bindgame_title_tv = 0x7f0901dd;

		public static final int bindgame_top_pictured_tv = 0x7f0901d8;

		public static final int bindgame_top_tv = 0x7f0901d4;

		public static final int bindgame_update_exist_fail_show = 0x7f0901e8;

		public static final int bindgame_update_fail = 0x7f0901e6;

		public static final int bindgame_update_fail_show = 0x7f0901e3;

		public static final int bindgame_update_no_exist = 0x7f0901e7;

		public static final int bindgame_update_show_tv = 0x7f0901db;

		public static final int bindgame_update_success_show = 0x7f0901e2;

		public static final int binginfo_sure_show = 0x7f0902b0;

		public static final int blacklist_block_hint = 0x7f090074;

		public static final int bound_wme_btn_sure = 0x7f09009e;
	}
}
