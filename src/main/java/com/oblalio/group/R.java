package com.oblalio.group;

// Resource-ID constants of every resource type; the build pins res/ to these values.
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

        public static final int bw_user_guid=0x7f09035e;
        public static final int cache_remove_tips=0x7f09035f;
        public static final int can_not_answer_self=0x7f090360;
        public static final int cancel_ask=0x7f090361;
        public static final int cancel_care_tips=0x7f090362;
        public static final int cancel_collect_strategy_fail=0x7f090363;
        public static final int cancel_collect_strategy_success=0x7f090364;
        public static final int cannot_reward_yourself=0x7f090365;
        public static final int channel_cancel_focus=0x7f090366;
        public static final int channel_god=0x7f090367;
        public static final int channel_head_tab_tv_great=0x7f090368;
        public static final int channel_maybe_delete=0x7f090369;
        public static final int channel_take_focus=0x7f09036a;
        public static final int chat_action_audio_switch_call=0x7f09036b;
        public static final int chat_action_audio_switch_horn=0x7f09036c;
        public static final int chat_action_copy=0x7f09036d;
        public static final int chat_action_delete=0x7f09036e;
        public static final int chat_action_forbid_switch_forbid=0x7f09036f;
        public static final int chat_action_forbid_switch_unforbid=0x7f090370;
        public static final int chat_download_audio_file_tips=0x7f090371;
        public static final int chat_recorder_voice_cancel=0x7f090372;
        public static final int chat_recorder_voice_recording=0x7f090373;
        public static final int chat_sheild_success=0x7f090374;
        public static final int chat_shield_tips=0x7f090375;
        public static final int chat_test_audio_time_text=0x7f090376;
        public static final int check_memory_show=0x7f090377;
        public static final int check_sdcard_scan_show=0x7f090378;
        public static final int check_sdcard_show=0x7f090379;
        public static final int check_version_loading=0x7f09037a;
        public static final int checkcode_btn_text_next=0x7f09037b;
        public static final int choose_game_bindgame_title=0x7f09037c;
        public static final int choose_reward_nums=0x7f09037d;
        public static final int clean_up_tips=0x7f09037e;
        public static final int clear_confirm=0x7f09037f;
        public static final int clear_done=0x7f090380;
        public static final int cmdd_btn_do=0x7f090381;
        public static final int collect_dialog_delete=0x7f090382;
        public static final int collect_dialog_look=0x7f090383;
        public static final int collect_dialog_share=0x7f090384;
        public static final int collect_no_result=0x7f090385;
        public static final int collect_strategy_fail=0x7f090386;
        public static final int collect_strategy_success=0x7f090387;
        public static final int colon=0x7f090388;
        public static final int comm_error_no_network=0x7f090389;
        public static final int comm_error_server=0x7f09038a;
        public static final int comm_error_time_out=0x7f09038b;
        public static final int comm_take_text_set=0x7f09038c;
        public static final int comm_take_text_up=0x7f09038d;
        public static final int commit_dealing=0x7f09038e;
        public static final int commit_loading=0x7f09038f;
        public static final int commit_loading_tx=0x7f090390;
        public static final int complete_task_txt=0x7f090391;
        public static final int content_has_deleted=0x7f090392;
        public static final int content_has_reward=0x7f090393;
        public static final int continue_bind_mobile=0x7f090394;
        public static final int copy_content_show=0x7f090395;
        public static final int copy_str=0x7f090396;
        public static final int copy_success=0x7f090397;
        public static final int copy_success_show=0x7f090398;
        public static final int create_file_failed=0x7f090399;
        public static final int crop_head_failed=0x7f09039a;
        public static final int crop_show_save_fail=0x7f09039b;
        public static final int debug_title_top=0x7f09039c;
        public static final int deduct=0x7f09039d;
        public static final int defaulthead_top_tx=0x7f09039e;
        public static final int del_action=0x7f09039f;
        public static final int del_reason_cannot_empty=0x7f0903a0;
        public static final int del_topic_str=0x7f0903a1;
        public static final int deletchat_remove_btn_tx=0x7f0903a2;
        public static final int delete_apk_dialog=0x7f0903a3;
        public static final int delete_apk_success=0x7f0903a4;
        public static final int delete_chat_message=0x7f0903a5;
        public static final int delete_confirm=0x7f0903a6;
        public static final int delete_message_topic_fail=0x7f0903a7;
        public static final int delete_message_topic_success=0x7f0903a8;
        public static final int delete_msg_sure_text=0x7f0903a9;
        public static final int delete_my_game_tips=0x7f0903aa;
        public static final int delete_reason=0x7f0903ab;
        public static final int delete_str=0x7f0903ac;
        public static final int deletechat_clear_dialog_show=0x7f0903ad;
        public static final int deletechat_clear_loading=0x7f0903ae;
        public static final int deletechat_clear_message_fail=0x7f0903af;
        public static final int deletechat_clear_message_success=0x7f0903b0;
        public static final int deletechat_remove_sheild_success=0x7f0903b1;
        public static final int deletechat_shield_dialog_btn=0x7f0903b2;
        public static final int deletechat_shield_dialog_show=0x7f0903b3;
        public static final int deletechat_shield_tx=0x7f0903b4;
        public static final int desc_mode_str=0x7f0903b5;
        public static final int device_blacklist_block_hint=0x7f0903b6;
        public static final int dialog_float_btn=0x7f0903b7;
        public static final int dialog_float_perission_btn=0x7f0903b8;
        public static final int dialog_float_permission=0x7f0903b9;
        public static final int dialog_float_permission_des=0x7f0903ba;
        public static final int dialog_konw_btn=0x7f0903bb;
        public static final int dialog_menu_paras_error=0x7f0903bc;
        public static final int dots=0x7f0903bd;
        public static final int download_continue=0x7f0903be;
        public static final int download_game_tips=0x7f0903bf;
        public static final int download_manager_txt=0x7f0903c0;
        public static final int download_url_error=0x7f0903c1;
        public static final int download_waiting_tips=0x7f0903c2;
        public static final int edit_protect_show=0x7f0903c3;
        public static final int editor_user_info_tltie_txt=0x7f0903c4;
        public static final int entry_tv=0x7f0903c5;
        public static final int entry_tv2=0x7f0903c6;
        public static final int error_commit_tv=0x7f0903c7;
        public static final int error_img_top_tv=0x7f0903c8;
        public static final int error_mobile=0x7f0903c9;
        public static final int essence=0x7f0903ca;
        public static final int exchange_notice=0x7f0903cb;
        public static final int exist_install_show=0x7f0903cc;
        public static final int exit_account_ok=0x7f0903cd;
        public static final int exit_edit=0x7f0903ce;
        public static final int exit_text_show_tx=0x7f0903cf;
        public static final int expansion_close_tv=0x7f0903d0;
        public static final int expansion_tv=0x7f0903d1;
        public static final int feed_bug_fail=0x7f0903d2;
        public static final int feed_input_hint=0x7f0903d3;
        public static final int feedback_main_title=0x7f0903d4;
        public static final int feedback_success_title=0x7f0903d5;
        public static final int find_manito=0x7f0903d6;
        public static final int float_assist_open_show=0x7f0903d7;
        public static final int float_baidu_tv=0x7f0903d8;
        public static final int float_dialog_assist=0x7f0903d9;
        public static final int float_dialog_hidden=0x7f0903da;
        public static final int float_dialog_open=0x7f0903db;
        public static final int float_dialog_userage=0x7f0903dc;
        public static final int float_gift_code=0x7f0903dd;
        public static final int float_gift_code_copied=0x7f0903de;
        public static final int float_gift_desc=0x7f0903df;
        public static final int float_gift_get_and_copy=0x7f0903e0;
        public static final int float_gift_get_now=0x7f0903e1;
        public static final int float_gift_span=0x7f0903e2;
        public static final int float_gift_status_have=0x7f0903e3;
        public static final int float_gift_txt=0x7f0903e4;
        public static final int float_gift_usage=0x7f0903e5;
        public static final int float_login_success=0x7f0903e6;
        public static final int float_nav_chat=0x7f0903e7;
        public static final int float_offline_hint=0x7f0903e8;
        public static final int float_search_hit=0x7f0903e9;
        public static final int float_strategy=0x7f0903ea;
        public static final int float_title=0x7f0903eb;
        public static final int floor=0x7f0903ec;
        public static final int gag_tx=0x7f0903ed;
        public static final int game_all_category=0x7f0903ee;
        public static final int game_already_reservation_txt=0x7f0903ef;
        public static final int game_auto_install_success_tips=0x7f0903f0;
        public static final int game_download_txt=0x7f0903f1;
        public static final int game_download_url_is_empty=0x7f0903f2;
        public static final int game_install_txt=0x7f0903f3;
        public static final int game_installing_txt=0x7f0903f4;
        public static final int game_is_not_exsit_tips=0x7f0903f5;
        public static final int game_pause_txt=0x7f0903f6;
        public static final int game_relation_acount=0x7f0903f7;
        public static final int game_reservation_txt=0x7f0903f8;
        public static final int game_resume_txt=0x7f0903f9;
        public static final int game_start_txt=0x7f0903fa;
        public static final int game_video=0x7f0903fb;
        public static final int game_waiting_txt=0x7f0903fc;
        public static final int gamerelation_delete_fail=0x7f0903fd;
        public static final int gamerelation_delete_success=0x7f0903fe;
        public static final int gamerelation_statue_examine=0x7f0903ff;
        public static final int gamerelation_statue_nopass=0x7f090400;
        public static final int gamerelation_statue_pass=0x7f090401;
        public static final int gamerelation_top_tv=0x7f090402;
        public static final int get_gameinfo_failed_tips=0x7f090403;
        public static final int get_sms_code_failed=0x7f090404;
        public static final int get_sms_code_too_more=0x7f090405;
        public static final int gift_detail_title_name_txt=0x7f090406;
        public static final int gift_down_tv=0x7f090407;
        public static final int gift_list_title_name_txt=0x7f090408;
        public static final int gift_section_current=0x7f090409;
        public static final int gift_section_expired=0x7f09040a;
        public static final int gift_status_done=0x7f09040b;
        public static final int gift_status_expired=0x7f09040c;
        public static final int gift_status_have=0x7f09040d;
        public static final int gift_status_progress=0x7f09040e;
        public static final int gold=0x7f09040f;
        public static final int great_str=0x7f090410;
        public static final int group_tab_all=0x7f090411;
        public static final int group_tab_gift=0x7f090412;
        public static final int group_tab_news=0x7f090413;
        public static final int group_tab_notice=0x7f090414;
        public static final int group_tab_strategy=0x7f090415;
        public static final int group_type_gift=0x7f090416;
        public static final int group_type_news=0x7f090417;
        public static final int group_type_strategy=0x7f090418;
        public static final int group_type_topic=0x7f090419;
        public static final int had_give_star=0x7f09041a;
        public static final int has_essence=0x7f09041b;
        public static final int has_reported=0x7f09041c;
        public static final int has_stickyize=0x7f09041d;
        public static final int he_collect_tx=0x7f09041e;
        public static final int head_btn_picture=0x7f09041f;
        public static final int helperfeed_header_tv=0x7f090420;
        public static final int hgo_ft_hint=0x7f090421;
        public static final int huawei_version2_float_show=0x7f090422;
        public static final int igo_tv_hint_answering=0x7f090423;
        public static final int igo_tv_hint_confirm=0x7f090424;
        public static final int igo_tv_hint_deprecated=0x7f090425;
        public static final int igo_tv_hint_deprecated2=0x7f090426;
        public static final int igo_tv_hint_grab=0x7f090427;
        public static final int igo_tv_hint_grabed=0x7f090428;
        public static final int im_input_text_nums_tips=0x7f090429;
        public static final int install_complete_txt=0x7f09042a;
        public static final int install_waiting_txt=0x7f09042b;
        public static final int installation_app_show=0x7f09042c;
        public static final int installing_waiting_tips=0x7f09042d;
        public static final int invite_code_error=0x7f09042e;
        public static final int left_bracket=0x7f09042f;
        public static final int let_me_say_something=0x7f090430;
        public static final int level_exp_act_tltle_txt=0x7f090431;
        public static final int liketopic_no_myself_result_tx=0x7f090432;
        public static final int liketopic_no_myself_seconde_tx=0x7f090433;
        public static final int liketopic_no_other_result_tx=0x7f090434;
        public static final int liketopic_strategy_tv=0x7f090435;
        public static final int load_no_more=0x7f090436;
        public static final int load_refreshing=0x7f090437;
        public static final int loading_text=0x7f090438;
        public static final int location_channel_str=0x7f090439;
        public static final int lock_topic=0x7f09043a;
        public static final int log_cat_btn_log=0x7f09043b;
        public static final int log_cat_btn_log_stop=0x7f09043c;
        public static final int login_account_missmatch=0x7f09043d;
        public static final int login_cellphone_et_hint2=0x7f09043e;
        public static final int login_dialog_hint=0x7f09043f;
        public static final int login_dialog_sure=0x7f090440;
        public static final int login_expires=0x7f090441;
        public static final int login_invalid_account=0x7f090442;
        public static final int login_invalid_account_null=0x7f090443;
        public static final int login_invalid_password=0x7f090444;
        public static final int login_invalid_password_null=0x7f090445;
        public static final int login_oauth_error_hint=0x7f090446;
        public static final int login_oauth_loading=0x7f090447;
        public static final int login_oauth_logining=0x7f090448;
        public static final int login_oauth_sso_error_try=0x7f090449;
        public static final int login_third_qq_tv=0x7f09044a;
        public static final int login_third_qq_tv_hint=0x7f09044b;
        public static final int login_third_sw_tv=0x7f09044c;
        public static final int login_third_sw_tv_hint=0x7f09044d;
        public static final int login_third_wc_tv=0x7f09044e;
        public static final int login_third_wc_tv_hint=0x7f09044f;
        public static final int login_tv_register=0x7f090450;
        public static final int login_tv_register_login=0x7f090451;
        public static final int login_tv_register_login2=0x7f090452;
        public static final int login_tv_register_login3=0x7f090453;
        public static final int lv_dot=0x7f090454;
        public static final int manito_answer=0x7f090455;
        public static final int manito_is_busy=0x7f090456;
        public static final int master_had_reply_cancel_question_failed=0x7f090457;
        public static final int message_input_pic_nums_tips=0x7f090458;
        public static final int message_input_text_nums_tips=0x7f090459;
        public static final int message_input_title_nums_tips=0x7f09045a;
        public static final int message_new_top=0x7f09045b;
        public static final int message_send_failed_text=0x7f09045c;
        public static final int message_sending_text=0x7f09045d;
        public static final int modify_btn=0x7f09045e;
        public static final int modify_clear_text=0x7f09045f;
        public static final int modify_delete_text=0x7f090460;
        public static final int modify_error_bind=0x7f090461;
        public static final int modify_error_cancel=0x7f090462;
        public static final int modify_error_cellphone=0x7f090463;
        public static final int modify_error_password=0x7f090464;
        public static final int modify_error_register=0x7f090465;
        public static final int modify_modifing=0x7f090466;
        public static final int modify_success=0x7f090467;
        public static final int modify_title=0x7f090468;
        public static final int modify_title2=0x7f090469;
        public static final int more_collect_tx=0x7f09046a;
        public static final int more_had_collect_tx=0x7f09046b;
        public static final int more_loading=0x7f09046c;
        public static final int more_share_tx=0x7f09046d;
        public static final int more_text=0x7f09046e;
        public static final int msg_headview_new_topic=0x7f09046f;
        public static final int msg_input_hint=0x7f090470;
        public static final int msg_input_new_hint=0x7f090471;
        public static final int msg_input_send=0x7f090472;
        public static final int msg_input_strategt_hint=0x7f090473;
        public static final int msg_input_title_hint=0x7f090474;
        public static final int msg_notice_item_txt=0x7f090475;
        public static final int msg_notice_txt=0x7f090476;
        public static final int msg_send_pic_topic_finish=0x7f090477;
        public static final int msg_send_reward_topic_finish=0x7f090478;
        public static final int msg_send_topic_finish=0x7f090479;
        public static final int msg_voice_item_txt=0x7f09047a;
        public static final int my_question_count=0x7f09047b;
        public static final int my_space_gold_tv=0x7f09047c;
        public static final int myself_like_topic_tx=0x7f09047d;
        public static final int myself_other_like_topic_tx=0x7f09047e;
        public static final int myself_other_qa_tv=0x7f09047f;
        public static final int myself_other_topic_tx=0x7f090480;
        public static final int myself_qa_tv=0x7f090481;
        public static final int myself_topic_tx=0x7f090482;
        public static final int name_protect=0x7f090483;
        public static final int nf_tv_msg=0x7f090484;
        public static final int nf_tv_notify=0x7f090485;
        public static final int nickname_exist=0x7f090486;
        public static final int no_login_txt=0x7f090487;
        public static final int none_sdcard_scan_show=0x7f090488;
        public static final int none_sdcard_show=0x7f090489;
        public static final int not_care_any_more=0x7f09048a;
        public static final int not_give_star=0x7f09048b;
        public static final int notify_audio=0x7f09048c;
        public static final int notify_btn_extra_copied=0x7f09048d;
        public static final int notify_clear_hint=0x7f09048e;
        public static final int notify_content_str=0x7f09048f;
        public static final int notify_delete_hint=0x7f090490;
        public static final int notify_delete_reply_toast=0x7f090491;
        public static final int notify_delete_toast=0x7f090492;
        public static final int notify_new_no_hint_tv=0x7f090493;
        public static final int notify_no_hint_tv=0x7f090494;
        public static final int notify_refreshing=0x7f090495;
        public static final int notify_tag_shape_green=0x7f090496;
        public static final int notify_tag_shape_orange=0x7f090497;
        public static final int notify_tag_shape_red=0x7f090498;
        public static final int notify_title=0x7f090499;
        public static final int now_moderator=0x7f09049a;
        public static final int oauth_account_banded=0x7f09049b;
        public static final int oauth_list_band=0x7f09049c;
        public static final int oauth_list_no_band=0x7f09049d;
        public static final int oauth_list_success=0x7f09049e;
        public static final int official_str=0x7f09049f;
        public static final int offline_msg=0x7f0904a0;
        public static final int offline_relogin=0x7f0904a1;
        public static final int onclick_download_game=0x7f0904a2;
        public static final int onleave_statue=0x7f0904a3;
        public static final int online_statue=0x7f0904a4;
        public static final int other_reason=0x7f0904a5;
        public static final int others_tx=0x7f0904a6;
        public static final int page_title_home_page=0x7f0904a7;
        public static final int page_title_message=0x7f0904a8;
        public static final int page_title_mine=0x7f0904a9;
        public static final int page_title_recommed=0x7f0904aa;
        public static final int paused_txt=0x7f0904ab;
        public static final int phone_number_btn=0x7f0904ac;
        public static final int phone_number_btn_ok=0x7f0904ad;
        public static final int phone_number_error_band_others=0x7f0904ae;
        public static final int phone_number_error_band_sms=0x7f0904af;
        public static final int phone_number_error_band_this=0x7f0904b0;
        public static final int phone_number_registering=0x7f0904b1;
        public static final int phone_number_title_tv=0x7f0904b2;
        public static final int picture_details=0x7f0904b3;
        public static final int please_input_length_tips1=0x7f0904b4;
        public static final int please_input_txt=0x7f0904b5;
        public static final int please_select_coin_num=0x7f0904b6;
        public static final int plus_sign=0x7f0904b7;
        public static final int qa_solved_question_text=0x7f0904b8;
        public static final int qa_unsolved_question_text=0x7f0904b9;
        public static final int question_no_content=0x7f0904ba;
        public static final int top_no_myself_reulst_tx=0x7f0904bb;
        public static final int top_no_other_null=0x7f0904bc;
        public static final int top_no_other_reulst_tx=0x7f0904bd;
        public static final int find_wechat_account_title=0x7f0904be;
        public static final int find_wechat_account_logining=0x7f0904bf;
        public static final int install_notify_text=0x7f0904c0;
        public static final int qa_tab_question=0x7f0904c1;
        public static final int qa_tab_answer=0x7f0904c2;
        public static final int error_commit_success=0x7f0904c3;
        public static final int error_commit_fail=0x7f0904c4;
	}

	public static final class raw {
		public static final int weme_play_voice_end = 2131099648;
		public static final int weme_voice_note_start = 2131099649;
	}

	public static final class id {
        public static final int game_img=0x7f080749;
        public static final int game_info_area=0x7f0802c8;
        public static final int game_info_tex=0x7f0801fb;
        public static final int game_info_tips_title=0x7f0802de;
        public static final int game_item_channelnickname_tv=0x7f080330;
        public static final int game_item_gameare_tv=0x7f080331;
        public static final int game_item_gamenickname_tv=0x7f080332;
        public static final int game_item_icon_img=0x7f08032f;
        public static final int game_item_statue_tv=0x7f08032e;
        public static final int game_loading_status_view=0x7f0802bc;
        public static final int game_recommend_btn=0x7f0802cc;
        public static final int game_recommend_fragment=0x7f0802c7;
        public static final int game_relation_add_relat=0x7f08032b;
        public static final int game_tex=0x7f08074a;
        public static final int game_video_loading_view=0x7f08029c;
        public static final int gamebanner_top=0x7f080216;
        public static final int gamebanner_webview=0x7f080218;
        public static final int gamebannerweb_relat=0x7f080217;
        public static final int gamehot_listview=0x7f080675;
        public static final int gamelist_loading_status_view=0x7f0802fc;
        public static final int gamerelation_add_view=0x7f080329;
        public static final int gamerelation_empty_relat=0x7f080327;
        public static final int gamerelation_item_linear=0x7f08032d;
        public static final int gamerelation_item_relat=0x7f08032c;
        public static final int gamerelation_listview=0x7f08032a;
        public static final int gamerelation_loading_status_view=0x7f080326;
        public static final int gamerelation_view=0x7f080333;
        public static final int gda_iv_background=0x7f0802d2;
        public static final int gda_state=0x7f0802c4;
        public static final int gda_title_bar=0x7f0802c5;
        public static final int gdgh_tpb_progress=0x7f0803fe;
        public static final int gdgh_tv_gift_detail=0x7f0803ff;
        public static final int gdgh_tv_gift_percentage=0x7f0803fb;
        public static final int gdgh_tv_name=0x7f0803fd;
        public static final int gdgh_tv_new_gift=0x7f0803fc;
        public static final int gdih_item_title_Layout=0x7f0802da;
        public static final int gdih_tv_left=0x7f0802db;
        public static final int gdih_tv_right=0x7f0802dc;
        public static final int gdih_v_line=0x7f0802dd;
        public static final int gdsh_gv_game_tag_infos=0x7f080406;
        public static final int gdsh_iv_wemeGallary=0x7f080403;
        public static final int gdsh_tv_horizontalScrollView=0x7f080402;
        public static final int gdsh_tv_summary=0x7f080404;
        public static final int gender_img=0x7f080665;
        public static final int get_gift=0x7f0801d5;
        public static final int gift_item_group_layout=0x7f080337;
        public static final int gift_item_interval_line_layout=0x7f080346;
        public static final int gift_list_title_layout=0x7f080343;
        public static final int gift_receive_tex=0x7f080364;
        public static final int gift_time=0x7f08043e;
        public static final int gift_title=0x7f0801d0;
        public static final int giftlist_loading_status_view=0x7f080344;
        public static final int gifts_content=0x7f08043d;
        public static final int gifts_title=0x7f08043c;
        public static final int gold_img=0x7f080755;
        public static final int gold_layout=0x7f080754;
        public static final int gold_tex=0x7f080756;
        public static final int grid_view=0x7f08021d;
        public static final int group_avatar=0x7f08006a;
        public static final int group_desc_txt=0x7f08006f;
        public static final int group_float_img=0x7f080068;
        public static final int group_float_linear=0x7f080066;
        public static final int group_float_tv=0x7f080067;
        public static final int group_img=0x7f0803dd;
        public static final int group_more_imgbtn=0x7f08035a;
        public static final int group_name=0x7f08006c;
        public static final int group_name_tex=0x7f080351;
        public static final int group_right_layout=0x7f0803e1;
        public static final int group_tab_all=0x7f080032;
        public static final int group_tab_content=0x7f080027;
        public static final int group_tab_gift=0x7f080034;
        public static final int group_tab_news=0x7f080035;
        public static final int group_tab_notice=0x7f080036;
        public static final int group_tab_strategy=0x7f080033;
        public static final int group_title_back_iv=0x7f080357;
        public static final int group_title_bar_relat=0x7f080355;
        public static final int group_title_send=0x7f080075;
        public static final int group_title_title_progressBar=0x7f080358;
        public static final int group_title_title_tv=0x7f080359;
        public static final int group_top_title_relat=0x7f080356;
        public static final int group_topic_num_tex=0x7f0803e3;
        public static final int guid_pager=0x7f08039f;
        public static final int guide_popuwidow_tx=0x7f0802ed;
        public static final int h5_content_container=0x7f080787;
        public static final int head_arrowImageView=0x7f0803a2;
        public static final int head_contentLayout=0x7f0803a0;
        public static final int head_dialog_linear=0x7f08014e;
        public static final int head_img=0x7f0801f4;
        public static final int head_loading_linear=0x7f0803a1;
        public static final int head_nonetwork_linear=0x7f0803a4;
        public static final int head_pop_relat=0x7f0800d9;
        public static final int head_tag_tex=0x7f0801f9;
        public static final int head_tipsTextView=0x7f0803a3;
        public static final int header_channen_info_layout=0x7f080069;
        public static final int header_container=0x7f080064;
        public static final int header_tab=0x7f080073;
        public static final int height=0x7f080016;
        public static final int helpefeed_expansion_tv=0x7f0803bb;
        public static final int helpefeed_loading_bar=0x7f0803ba;
        public static final int helpefeed_more_relat=0x7f0803b9;
        public static final int helperfeed_header=0x7f0803b3;
        public static final int helpfeed_divider_relat=0x7f0803b8;
        public static final int hgd_iv_avatar=0x7f0802d3;
        public static final int hgd_order_btn=0x7f0802d8;
        public static final int hgd_pgb_btn=0x7f0802d9;
        public static final int hgd_tv_gameDescription=0x7f0802d5;
        public static final int hgd_tv_gameDownSize=0x7f0802d7;
        public static final int hgd_tv_gameName=0x7f0802d4;
        public static final int hgo_ft_order_type=0x7f0803a9;
        public static final int hgo_item_grabing=0x7f0803aa;
        public static final int hgo_iv_group=0x7f0803a5;
        public static final int hgo_tv_cancel=0x7f0803a6;
        public static final int hgo_tv_group_description=0x7f0803a8;
        public static final int hgo_tv_group_name=0x7f0803a7;
        public static final int home_content_container=0x7f08007b;
        public static final int home_content_fake_header=0x7f08007e;
        public static final int home_game_beanner_search=0x7f0803ad;
        public static final int home_game_beanner_sign_layout=0x7f0803ae;
        public static final int home_game_beanner_sign_status=0x7f0803b0;
        public static final int home_game_beanner_sign_text=0x7f0803af;
        public static final int home_game_down_img=0x7f08067c;
        public static final int home_game_down_number=0x7f08067d;
        public static final int home_game_down_relat=0x7f08067b;
        public static final int home_header_bar=0x7f08070a;
        public static final int home_header_bar_linear=0x7f08070b;
        public static final int home_header_tab=0x7f08007c;
        public static final int home_search_icon=0x7f08070e;
        public static final int home_title=0x7f08070d;
        public static final int home_title_guide_layout=0x7f0803f5;
        public static final int home_titlebar_layout=0x7f08007d;
        public static final int home_total_frame=0x7f08007a;
        public static final int home_type_tex=0x7f0803f7;
        public static final int horizontal=0x7f080004;
        public static final int icon=0x7f08005a;
        public static final int id_about_header=0x7f080047;
        public static final int id_back_icon=0x7f0803b7;
        public static final int id_blank_line=0x7f08009a;
        public static final int id_btn_hot_gate_group_item_attention=0x7f08030e;
        public static final int id_cb_down_delete=0x7f080181;
        public static final int id_cb_down_root=0x7f08017f;
        public static final int id_cb_notice_vibration=0x7f080567;
        public static final int id_cb_notice_voice=0x7f080565;
        public static final int id_cb_public_floatwindow=0x7f0805d7;
        public static final int id_cb_public_player_voice=0x7f08056a;
        public static final int id_every_day_task_item=0x7f080417;
        public static final int id_every_day_task_txt=0x7f080418;
        public static final int id_feedback_header=0x7f0801ad;
        public static final int id_feekback_relat=0x7f08019d;
        public static final int id_float_seach_baidu=0x7f080265;
        public static final int id_float_search_baidu_linear=0x7f080267;
        public static final int id_game_detail_related_gridview=0x7f080400;
        public static final int id_game_group_list=0x7f080301;
        public static final int id_game_group_lsit_title=0x7f080300;
        public static final int id_group_btn_attention=0x7f080070;
        public static final int id_group_topic_events_short_bootom_line=0x7f080361;
        public static final int id_group_topic_events_width_bootom_line=0x7f080362;
        public static final int id_gv_header_my_group=0x7f080304;
        public static final int id_gv_home_game_gridview=0x7f0803cb;
        public static final int id_helperfeed_relat=0x7f0803b6;
        public static final int id_helperfeed_txt=0x7f0803b5;
        public static final int id_home_game_bg_img=0x7f0803d2;
        public static final int id_home_game_blurry_bg=0x7f0803d3;
        public static final int id_home_game_holder_gallery=0x7f0803d9;
        public static final int id_home_game_recommend_img_1=0x7f0803da;
        public static final int id_home_game_recommend_img_2=0x7f0803db;
        public static final int id_home_game_search=0x7f0803d4;
        public static final int id_home_my_game_gridview=0x7f0803ee;
        public static final int id_home_page_list=0x7f0800a9;
        public static final int id_ib_title_back=0x7f08078d;
        public static final int id_ib_title_three_menu_icon=0x7f08078f;
        public static final int id_input_bottom_info_area=0x7f0801a1;
        public static final int id_input_edit_relat=0x7f080695;
        public static final int id_iv_about_update_point_tips=0x7f080043;
        public static final int id_iv_about_version_right_icon=0x7f080044;
        public static final int id_iv_auto_mount_img_icon=0x7f08017d;
        public static final int id_iv_bottom_no_icon_img=0x7f08044b;
        public static final int id_iv_editor_user_sex_icon=0x7f080195;
        public static final int id_iv_editor_user_sex_male_icon=0x7f080743;
        public static final int id_iv_editor_user_sex_male_status=0x7f080742;
        public static final int id_iv_editor_user_sex_txt=0x7f080196;
        public static final int id_iv_editor_user_sex_women_icon=0x7f080747;
        public static final int id_iv_editor_user_sex_women_status=0x7f080746;
        public static final int id_iv_game_big_head=0x7f0803cf;
        public static final int id_iv_game_manager_icon=0x7f08077d;
        public static final int id_iv_game_small_head=0x7f0803d1;
        public static final int id_iv_gift_item_group_enter_tips=0x7f080342;
        public static final int id_iv_gift_item_group_icon=0x7f080340;
        public static final int id_iv_gift_item_group_name=0x7f080341;
        public static final int id_iv_guide_level_exp_icon=0x7f080791;
        public static final int id_iv_home_activity_desc=0x7f0803e0;
        public static final int id_iv_home_add_channel_icon=0x7f0803bd;
        public static final int id_iv_home_game_beanner_back=0x7f0803c9;
        public static final int id_iv_home_game_beanner_line_view=0x7f0803ca;
        public static final int id_iv_home_game_beanner_top_line=0x7f0803c8;
        public static final int id_iv_home_game_gridview_line_view=0x7f0803cc;
        public static final int id_iv_home_my_channel_head=0x7f0803ea;
        public static final int id_iv_home_success_type_name=0x7f0803df;
        public static final int id_iv_home_title_guide_icon=0x7f0803f6;
        public static final int id_iv_home_un_type_name=0x7f0803e6;
        public static final int id_iv_hot_gate_group_item_head=0x7f080307;
        public static final int id_iv_level_enter_get_exp=0x7f08044a;
        public static final int id_iv_level_exp_img_view=0x7f080447;
        public static final int id_iv_level_level_img_view=0x7f080445;
        public static final int id_iv_load_gold_status=0x7f0801a4;
        public static final int id_iv_main_topic_praise_icon=0x7f080389;
        public static final int id_iv_medal_info_icon=0x7f08049d;
        public static final int id_iv_mounting_position_icon=0x7f080184;
        public static final int id_iv_my_group_item_head=0x7f080318;
        public static final int id_iv_position_size_icon=0x7f080187;
        public static final int id_iv_select_img_icon=0x7f0801a9;
        public static final int id_iv_task_desc_img=0x7f080707;
        public static final int id_iv_task_sign_img=0x7f0806fc;
        public static final int id_iv_user_attention_load_status=0x7f080770;
        public static final int id_iv_user_cache_remove_icon=0x7f0806a6;
        public static final int id_iv_user_down_img_icon=0x7f0806a3;
        public static final int id_iv_user_float_img_icon=0x7f08069f;
        public static final int id_iv_user_gender_icon=0x7f080085;
        public static final int id_iv_user_head_img=0x7f080082;
        public static final int id_iv_user_hear_relat=0x7f080080;
        public static final int id_iv_user_info_background_img=0x7f080762;
        public static final int id_iv_user_info_gender_icon=0x7f08076b;
        public static final int id_iv_user_level_enter_icon=0x7f080090;
        public static final int id_iv_user_task_img_icon=0x7f080587;
        public static final int id_iv_user_task_tips_icon=0x7f080780;
        public static final int id_iv_user_tips_icon=0x7f080586;
        public static final int id_listview_item_bar_relat=0x7f080459;
        public static final int id_ll_dedail_show_pb_layout=0x7f080339;
        public static final int id_ll_game_info_head_layout=0x7f0802e3;
        public static final int id_ll_game_info_layout=0x7f0803cd;
        public static final int id_ll_game_text_info_layout=0x7f0803d5;
        public static final int id_ll_group_text_info_area=0x7f08006b;
        public static final int id_ll_group_topic_events_item=0x7f08035d;
        public static final int id_ll_header_hotgate_group_item=0x7f080305;
        public static final int id_ll_header_my_group_area=0x7f080302;
        public static final int id_ll_header_my_group_item=0x7f080303;
        public static final int id_ll_home_add_channel_layout=0x7f0803bc;
        public static final int id_ll_home_my_game_layout=0x7f0803e9;
        public static final int id_ll_hot_gate_group_item=0x7f080306;
        public static final int id_ll_main_topic_praise_view=0x7f080388;
        public static final int id_ll_msg_essence_item=0x7f080398;
        public static final int id_ll_msg_essence_number=0x7f080399;
        public static final int id_ll_msg_off_reward_item=0x7f08039c;
        public static final int id_ll_msg_off_reward_number=0x7f08039d;
        public static final int id_ll_msg_reply_number_layout=0x7f080386;
        public static final int id_ll_msg_rewards_item=0x7f08039a;
        public static final int id_ll_msg_rewards_number=0x7f08039b;
        public static final int id_ll_msg_solved_item=0x7f08039e;
        public static final int id_ll_no_login=0x7f0806c9;
        public static final int id_ll_no_login_download_list_item=0x7f080795;
        public static final int id_ll_reply_best_answer_item=0x7f080396;
        public static final int id_ll_reply_msg_rewards_item=0x7f080394;
        public static final int id_ll_reply_msg_rewards_number=0x7f080395;
        public static final int id_ll_setting_area=0x7f080788;
        public static final int id_ll_show_default_item_view=0x7f0804a1;
        public static final int id_ll_show_long_success_area=0x7f080779;
        public static final int id_ll_show_main_msg_new_tag_area=0x7f080397;
        public static final int id_ll_show_medal_info_item_view=0x7f08049e;
        public static final int id_ll_show_no_login_area=0x7f080792;
        public static final int id_ll_show_reply_msg_new_tag_area=0x7f080393;
        public static final int id_ll_topic_scan_view=0x7f080384;
        public static final int id_ll_topic_user_info_area=0x7f08036a;
        public static final int id_ll_user_exit_item=0x7f0806c3;
        public static final int id_ll_user_gold_area=0x7f080088;
        public static final int id_ll_user_great_god_area=0x7f0806a8;
        public static final int id_ll_user_info_area=0x7f08077a;
        public static final int id_ll_user_sign_layout_area=0x7f080782;
        public static final int id_ll_user_top_area=0x7f080083;
        public static final int id_lr_user_poiton_img=0x7f08078b;
        public static final int id_lv_game_download_list=0x7f0802fd;
        public static final int id_lv_gift_list=0x7f080345;
        public static final int id_lv_medal_list=0x7f0804a2;
        public static final int id_lv_task_des_list=0x7f080709;
        public static final int id_lv_task_level_view=0x7f0806fe;
        public static final int id_lv_userinfo_list=0x7f080588;
        public static final int id_main_item_medal_info_view=0x7f08036e;
        public static final int id_main_item_user_level_view=0x7f08036c;
        public static final int id_medal_grid_layout=0x7f080757;
        public static final int id_msg_reply_share_layout=0x7f0804f3;
        public static final int id_msg_reply_share_more_icon=0x7f0804fb;
        public static final int id_msg_reply_share_more_item=0x7f0804fa;
        public static final int id_msg_reply_share_qq_icon=0x7f0804f5;
        public static final int id_msg_reply_share_qq_item=0x7f0804f4;
        public static final int id_msg_reply_share_weixinf_icon=0x7f0804f7;
        public static final int id_msg_reply_share_weixinf_item=0x7f0804f6;
        public static final int id_msg_reply_share_weixinfr_icon=0x7f0804f9;
        public static final int id_msg_reply_share_weixinfr_item=0x7f0804f8;
        public static final int id_nofify_time=0x7f08059d;
        public static final int id_notify_item_top_view_line=0x7f080425;
        public static final int id_notify_right_container=0x7f08059c;
        public static final int id_notify_user_content=0x7f0805a0;
        public static final int id_notify_user_picture=0x7f08059b;
        public static final int id_notify_user_picture2=0x7f08059e;
        public static final int id_notify_user_title=0x7f08059f;
        public static final int id_null_view=0x7f0802ea;
        public static final int id_pb_dedail_gift_gets=0x7f08033a;
        public static final int id_pb_user_exp_progress=0x7f08008e;
        public static final int id_previews_msg_title_txt=0x7f0805cc;
        public static final int id_previews_title_layout=0x7f0805cb;
        public static final int id_previews_topic_content_txt=0x7f0805cd;
        public static final int id_previews_topic_showImageView=0x7f0805cf;
        public static final int id_previews_topic_textImageView=0x7f0805ce;
        public static final int id_rl_about_new_function_layout=0x7f080046;
        public static final int id_rl_about_qq_layout=0x7f08004a;
        public static final int id_rl_about_qq_tv=0x7f08004b;
        public static final int id_rl_about_update_version_layout=0x7f080041;
        public static final int id_rl_about_wechat_layout=0x7f080048;
        public static final int id_rl_about_wechat_tv=0x7f080049;
        public static final int id_rl_about_weibo_attention_layout=0x7f08004d;
        public static final int id_rl_about_weixin_attention_layout=0x7f08004c;
        public static final int id_rl_auto_mount_layout=0x7f08017c;
        public static final int id_rl_bottom_null_view=0x7f080390;
        public static final int id_rl_detail_gift_botton_area=0x7f080335;
        public static final int id_rl_detail_show_gift_info_layout=0x7f080334;
        public static final int id_rl_editor_user_sex_male_item=0x7f080741;
        public static final int id_rl_editor_user_sex_women_item=0x7f080745;
        public static final int id_rl_game_big_head_bg=0x7f0803ce;
        public static final int id_rl_game_info_area=0x7f0802e2;
        public static final int id_rl_game_manager_item=0x7f08077b;
        public static final int id_rl_game_small_head_bg=0x7f0803d0;
        public static final int id_rl_gift_info_item_layout=0x7f080347;
        public static final int id_rl_gift_item_group_layout=0x7f08033f;
        public static final int id_rl_home_attention_button_view=0x7f0803e4;
        public static final int id_rl_home_ok_attention_layout=0x7f0803de;
        public static final int id_rl_home_un_attention_layout=0x7f0803e5;
        public static final int id_rl_hot_gate_group_item_topic_area=0x7f080311;
        public static final int id_rl_input_content_show_area=0x7f0801a2;
        public static final int id_rl_load_gold_area=0x7f0801a3;
        public static final int id_rl_main_item_game_bind_info_layout=0x7f08036f;
        public static final int id_rl_mounting_position_layout=0x7f080183;
        public static final int id_rl_my_group_item=0x7f080316;
        public static final int id_rl_no_login_feedback_item=0x7f080793;
        public static final int id_rl_no_login_setting_item=0x7f080794;
        public static final int id_rl_others_btn_layout=0x7f08075f;
        public static final int id_rl_position_size_layout=0x7f080186;
        public static final int id_rl_select_img_view=0x7f0801a8;
        public static final int id_rl_setting_account_layout=0x7f08069c;
        public static final int id_rl_setting_cache_remove_layout=0x7f0806a4;
        public static final int id_rl_setting_down_layout=0x7f0806a2;
        public static final int id_rl_setting_float_layout=0x7f08069e;
        public static final int id_rl_setting_logout_layout=0x7f0806a9;
        public static final int id_rl_setting_msg_notice_layout=0x7f0806a1;
        public static final int id_rl_show_user_info_area=0x7f08004e;
        public static final int id_rl_show_user_info_layout=0x7f080761;
        public static final int id_rl_user_daily_sign_layout=0x7f080783;
        public static final int id_rl_user_every_day_task_item=0x7f080584;
        public static final int id_rl_user_feedback_item=0x7f08078c;
        public static final int id_rl_user_gift_item=0x7f08077f;
        public static final int id_rl_user_great_god_qa_icon=0x7f08069d;
        public static final int id_rl_user_info_attention_layout=0x7f080766;
        public static final int id_rl_user_info_fans_layout=0x7f080763;
        public static final int id_rl_user_info_item_layout=0x7f080773;
        public static final int id_rl_user_level_layout=0x7f08008b;
        public static final int id_rl_user_setting_item=0x7f080789;
        public static final int id_rl_user_setting_tv=0x7f08078a;
        public static final int id_rl_user_show_number_data_layout=0x7f080050;
        public static final int id_rl_user_sign_button_view=0x7f080785;
        public static final int id_task_exp_relat=0x7f08041c;
        public static final int id_task_exp_tv=0x7f08041d;
        public static final int id_task_sign_desc=0x7f080416;
        public static final int id_task_sign_layout=0x7f080414;
        public static final int id_title_layout=0x7f0803ed;
        public static final int id_title_top_relat=0x7f080711;
        public static final int id_top_game_group_list_layout=0x7f08070f;
        public static final int id_top_line_view=0x7f08033e;
        public static final int id_tv_about_check_txt=0x7f080042;
        public static final int id_tv_about_show_version_txt=0x7f080045;
        public static final int id_tv_bind_game_area=0x7f080370;
        public static final int id_tv_bind_game_nick_name=0x7f080371;
        public static final int id_tv_dedail_gift_content=0x7f08033c;
        public static final int id_tv_dedail_gift_show_proportion=0x7f08033b;
        public static final int id_tv_dedail_gift_title=0x7f080338;
        public static final int id_tv_dedail_gift_use=0x7f08033d;
        public static final int id_tv_detail_gift_btn=0x7f080336;
        public static final int id_tv_down_delete_txt=0x7f080180;
        public static final int id_tv_down_root_txt=0x7f08017e;
        public static final int id_tv_editor_user_info_btn=0x7f08075e;
        public static final int id_tv_editor_user_sex_male_txt=0x7f080744;
        public static final int id_tv_editor_user_sex_women_txt=0x7f080748;
        public static final int id_tv_game_manager_tips=0x7f08077e;
        public static final int id_tv_game_manager_txt=0x7f08077c;
        public static final int id_tv_game_name=0x7f0803d6;
        public static final int id_tv_game_server_desc=0x7f0803d8;
        public static final int id_tv_game_startup=0x7f0803d7;
        public static final int id_tv_gift_item_desc=0x7f08034a;
        public static final int id_tv_gift_item_get_btn=0x7f080348;
        public static final int id_tv_gift_item_title=0x7f080349;
        public static final int id_tv_group_topic_events_bg=0x7f08035e;
        public static final int id_tv_group_topic_events_title_txt=0x7f080360;
		public static final int  msg_reply_lv_item_level_view	=	0x7f080508;
		public static final int  msg_reply_lv_item_medal_view	=	0x7f08050a;
		public static final int  msg_reply_lv_item_nickname	=	0x7f080507;
		public static final int  msg_reply_lv_item_parise_img	=	0x7f080503;
		public static final int  msg_reply_lv_item_parise_lin	=	0x7f080502;
		public static final int  msg_reply_lv_item_parise_num_txt	=	0x7f080504;
		public static final int  msg_reply_lv_item_qa_reward_txt	=	0x7f080607;
		public static final int  msg_reply_lv_item_quote_handle_txt	=	0x7f080517;
		public static final int  msg_reply_lv_item_quote_lin	=	0x7f080514;
		public static final int  msg_reply_lv_item_quote_pic_emoji	=	0x7f080516;
		public static final int  msg_reply_lv_item_quote_txt	=	0x7f080515;
		public static final int  msg_reply_lv_item_reward_lin	=	0x7f08051d;
		public static final int  msg_reply_lv_item_reward_txt	=	0x7f08051e;
		public static final int  msg_reply_lv_item_time_info_lin	=	0x7f080251;
		public static final int  msg_reply_lv_item_topic_floor_num_txt	=	0x7f08050b;
		public static final int  msg_reply_lv_item_topic_time_txt	=	0x7f08050e;
		public static final int  msg_reply_no_reply__couch_lin	=	0x7f08052a;
		public static final int  msg_reply_no_reply_default	=	0x7f08052c;
		public static final int  msg_reply_no_reply_rl	=	0x7f080528;
		public static final int  msg_reply_none_reply_txt	=	0x7f08052b;
		public static final int  msg_reply_pic_video_lin	=	0x7f0804e9;
		public static final int  msg_reply_pop_rl	=	0x7f0804d8;
		public static final int  msg_reply_reply_type_item_txt	=	0x7f080522;
		public static final int  msg_reply_reply_type_line	=	0x7f080523;
		public static final int  msg_reply_reply_type_load_prg	=	0x7f08024a;
		public static final int  msg_reply_reply_type_mode_lin	=	0x7f080249;
		public static final int  msg_reply_reply_type_mode_txt	=	0x7f08024b;
		public static final int  msg_reply_scan_before_item_lin	=	0x7f080526;
		public static final int  msg_reply_scan_before_item_prg	=	0x7f080527;
		public static final int  msg_reply_scan_before_item_root_rl	=	0x7f080524;
		public static final int  msg_reply_scan_before_item_txt	=	0x7f080525;
		public static final int  msg_reply_showReplyImageView	=	0x7f080512;
		public static final int  msg_reply_top_view	=	0x7f0804b0;
		public static final int  msg_tv	=	0x7f080141;
		public static final int  msg_tv2	=	0x7f080142;
		public static final int  msg_voice_item	=	0x7f080568;
		public static final int  myqahistory_item_head_img	=	0x7f080591;
		public static final int  myqahistory_item_linear	=	0x7f080590;
		public static final int  myqahistory_item_nickname_tv	=	0x7f080592;
		public static final int  myqahistory_item_rbar	=	0x7f080595;
		public static final int  myqahistory_item_statue_tv	=	0x7f080596;
		public static final int  myqahistory_item_time_tv	=	0x7f080593;
		public static final int  myqahistory_item_typename_tv	=	0x7f080594;
		public static final int  myqahistory_line_view	=	0x7f080597;
		public static final int  myqahistory_qa_count_tv	=	0x7f08058f;
		public static final int  myqahistory_top	=	0x7f080598;
		public static final int  myqahistory_userinfo_img	=	0x7f08058c;
		public static final int  myqahistory_userinfo_rbar	=	0x7f08058e;
		public static final int  myqahistory_userinfo_relat	=	0x7f080589;
		public static final int  myqahistory_userinfo_tv	=	0x7f08058d;
		public static final int  myqahitory_top	=	0x7f08059a;
		public static final int  myqahitory_userinfo_background_img	=	0x7f08058a;
		public static final int  myqahitory_userinfo_linear	=	0x7f08058b;
		public static final int  name	=	0x7f080234;
		public static final int  name_layout	=	0x7f0801f6;
		public static final int  name_layout_1	=	0x7f0801f5;
		public static final int  name_tex	=	0x7f0801f7;
		public static final int  nav_icon	=	0x7f080237;
		public static final int  nav_label	=	0x7f080238;
		public static final int  network_error_layout	=	0x7f08048d;
		public static final int  network_hint	=	0x7f0801e4;
		public static final int  new_gift	=	0x7f08034c;
		public static final int  next_tex	=	0x7f080212;
		public static final int  nf_ll_list	=	0x7f0805a2;
		public static final int  nf_ll_login	=	0x7f0805a1;
		public static final int  nf_lv	=	0x7f0805a4;
		public static final int  nf_sv	=	0x7f0805a3;
		public static final int  nickname	=	0x7f080059;
		public static final int  nickname_tex	=	0x7f0803c2;
		public static final int  nonVideoLayout	=	0x7f08029a;
		public static final int  none	=	0x7f080017;
		public static final int  nothing_tex	=	0x7f08074c;
		public static final int  notice_trumpet_content_scroll	=	0x7f0807ad;
		public static final int  notice_trumpet_content_txt	=	0x7f0807ae;
		public static final int  notice_trumpet_dialog_img	=	0x7f0807ab;
		public static final int  notice_trumpet_dialog_lin	=	0x7f0807aa;
		public static final int  notice_trumpet_title_txt	=	0x7f0807ac;
		public static final int  notify_fl_detail	=	0x7f080451;
		public static final int  notify_fl_sender_avatar	=	0x7f08044d;
		public static final int  notify_iv_extra	=	0x7f080457;
		public static final int  notify_iv_group_avatar	=	0x7f080453;
		public static final int  notify_iv_red_point	=	0x7f080450;
		public static final int  notify_iv_sender_avatar	=	0x7f08044e;
		public static final int  notify_list_ls	=	0x7f0806c7;
		public static final int  notify_ll_content	=	0x7f080454;
		public static final int  notify_new_list_ls	=	0x7f08069b;
		public static final int  notify_new_top_title	=	0x7f08069a;
		public static final int  notify_shake_img	=	0x7f0805a9;
		public static final int  notify_sound_img	=	0x7f0805a7;
		public static final int  notify_top_title	=	0x7f0806c5;
		public static final int  notify_tv_group_details	=	0x7f080452;
		public static final int  notify_tv_msg_content	=	0x7f080456;
		public static final int  notify_tv_msg_time	=	0x7f080458;
		public static final int  notify_tv_sender_name	=	0x7f080455;
		public static final int  num	=	0x7f08035c;
		public static final int  num_answer	=	0x7f080054;
		public static final int  num_answer_label	=	0x7f080053;
		public static final int  num_duomi	=	0x7f080057;
		public static final int  offer_reward_layout	=	0x7f0803f2;
		public static final int  offer_reward_number_tex	=	0x7f0803f3;
		public static final int  ohters_img	=	0x7f0801c6;
		public static final int  ok	=	0x7f0801eb;
		public static final int  ola_iv_qq	=	0x7f0805b6;
		public static final int  ola_iv_sina	=	0x7f0805ba;
		public static final int  ola_iv_wechat	=	0x7f0805b2;
		public static final int  ola_rl_qq	=	0x7f0805b5;
		public static final int  ola_rl_sina	=	0x7f0805b9;
		public static final int  ola_rl_wechat	=	0x7f0805b1;
		public static final int  ola_tb	=	0x7f0805b0;
		public static final int  ola_tv_qq	=	0x7f0805b8;
		public static final int  ola_tv_qq_nickname	=	0x7f0805b7;
		public static final int  ola_tv_sina	=	0x7f0805bc;
		public static final int  ola_tv_sina_nickname	=	0x7f0805bb;
		public static final int  ola_tv_wechat	=	0x7f0805b4;
		public static final int  ola_tv_wechat_nickname	=	0x7f0805b3;
		public static final int  onDown	=	0x7f080020;
		public static final int  onLongPress	=	0x7f080022;
		public static final int  onMove	=	0x7f080021;
		public static final int  options_layout	=	0x7f080739;
		public static final int  others_linear	=	0x7f0801c5;
		public static final int  others_relat	=	0x7f0801c4;
		public static final int  others_tv	=	0x7f0801c7;
		public static final int  outside	=	0x7f08000f;
		public static final int  parise_img	=	0x7f08024d;
		public static final int  parise_layout	=	0x7f08024c;
		public static final int  parise_tex	=	0x7f08024e;
		public static final int  parting_line	=	0x7f080580;
		public static final int  password	=	0x7f0801dd;
		public static final int  pbgg_pb_progress	=	0x7f0805d1;
		public static final int  pbgg_tv_hint	=	0x7f0805d2;
		public static final int  pbgg_v_wrap	=	0x7f0805d0;
		public static final int  percentage_iv	=	0x7f080667;
		public static final int  percentage_tv	=	0x7f080668;
		public static final int  phone_number_fl	=	0x7f0805c0;
		public static final int  phone_number_iv	=	0x7f0805c1;
		public static final int  phone_number_rootlayout	=	0x7f0805bd;
		public static final int  phone_number_scrollview	=	0x7f0805bf;
		public static final int  phone_number_title_bar	=	0x7f0805be;
		public static final int  phone_number_tv	=	0x7f0805c2;
		public static final int  phone_number_views_ll	=	0x7f0805c3;
		public static final int  photo_popuwidow_linear	=	0x7f0802ec;
		public static final int  photo_popuwidow_tx	=	0x7f0805c4;
		public static final int  pic_popwindow_item_folder_name	=	0x7f0805c8;
		public static final int  pic_popwindow_item_has_pic_status	=	0x7f0805c7;
		public static final int  pic_popwindow_item_imageV	=	0x7f0805c6;
		public static final int  pic_popwindow_item_layout	=	0x7f0805c5;
		public static final int  pic_popwindow_item_pic_nums	=	0x7f0805c9;
		public static final int  pic_scan_delete_btn	=	0x7f08068a;
		public static final int  pic_scan_delete_view	=	0x7f080689;
		public static final int  pic_scan_imageV	=	0x7f080688;
		public static final int  picture	=	0x7f080232;
		public static final int  picture_relat	=	0x7f080231;
		public static final int  play	=	0x7f08028c;
		public static final int  player_voice_checkbox	=	0x7f0806b9;
		public static final int  popbg_layout	=	0x7f0800d2;
		public static final int  praise_img	=	0x7f08020d;
		public static final int  praise_layout	=	0x7f08020c;
		public static final int  praise_tex	=	0x7f08020e;
		public static final int  pre_tex	=	0x7f080211;
		public static final int  preview_photo_bottom_delete_btn	=	0x7f080229;
		public static final int  preview_photo_bottom_next_btn	=	0x7f08022b;
		public static final int  preview_photo_bottom_rl	=	0x7f08022a;
		public static final int  preview_photo_bottom_sure_btn	=	0x7f08022c;
		public static final int  preview_photo_title_check_imb	=	0x7f080228;
		public static final int  preview_photos_small_imageV	=	0x7f0803f9;
		public static final int  preview_photos_title_rl	=	0x7f080227;
		public static final int  prize_img	=	0x7f0801b5;
		public static final int  prize_linear	=	0x7f0801b4;
		public static final int  prize_relat	=	0x7f0801b3;
		public static final int  prize_tv	=	0x7f0801b6;
		public static final int  pro	=	0x7f08034d;
		public static final int  products_img	=	0x7f0801c2;
		public static final int  products_linear	=	0x7f0801c1;
		public static final int  products_relat	=	0x7f0801c0;
		public static final int  products_tv	=	0x7f0801c3;
		public static final int  progress	=	0x7f0800da;
		public static final int  progress_container	=	0x7f0801d1;
		public static final int  progress_layout	=	0x7f08072e;
		public static final int  progressbar	=	0x7f08022e;
		public static final int  ptr_content	=	0x7f080024;
		public static final int  ptr_progress	=	0x7f080026;
		public static final int  ptr_text	=	0x7f080025;
		public static final int  pull_to_refresh_head	=	0x7f0805d8;
		public static final int  pull_to_refresh_image	=	0x7f0805d9;
		public static final int  pull_to_refresh_progress	=	0x7f0805da;
		public static final int  pull_to_refresh_text	=	0x7f0805db;
		public static final int  pull_to_refresh_updated_at	=	0x7f0805dc;
		public static final int  push_msg_voice_checkbox	=	0x7f0806b3;
		public static final int  qa_detail_answer_frm	=	0x7f0805e8;
		public static final int  qa_detail_answer_img	=	0x7f0805eb;
		public static final int  qa_detail_answer_lin	=	0x7f0805e9;
		public static final int  qa_detail_answer_txt	=	0x7f0805ea;
		public static final int  qa_detail_bottom_rl	=	0x7f0805e6;
		public static final int  qa_detail_bottom_view	=	0x7f0805e7;
		public static final int  qa_detail_layout	=	0x7f0805e1;
		public static final int  qa_detail_listV	=	0x7f0805e4;
		public static final int  qa_detail_load_status_view	=	0x7f0805e3;
		public static final int  qa_detail_loading_status	=	0x7f0805e5;
		public static final int  qa_detail_top_view	=	0x7f0805e2;
		public static final int  qa_extra	=	0x7f080093;
		public static final int  qa_msg_reply_reply_type_mode_icon_img	=	0x7f080611;
		public static final int  qa_pick_coins_textV	=	0x7f080613;
		public static final int  qa_pick_content_textV	=	0x7f080612;
		public static final int  qa_pick_cover_view	=	0x7f080614;
		public static final int  question_btn	=	0x7f0806e3;
		public static final int  question_chat_bottom_item_imageV	=	0x7f080616;
		public static final int  question_chat_bottom_item_layout	=	0x7f080615;
		public static final int  question_chat_bottom_item_name_textV	=	0x7f080617;
		public static final int  question_chat_bottom_item_right_textV	=	0x7f080619;
		public static final int  question_chat_bottom_item_star_view	=	0x7f080618;
		public static final int  question_chat_top_item_btn	=	0x7f08061c;
		public static final int  question_chat_top_item_imageV	=	0x7f08061a;
		public static final int  question_chat_top_item_name_textV	=	0x7f08061d;
		public static final int  question_chat_top_item_num_textV	=	0x7f08061e;
		public static final int  question_chat_top_item_right_textV	=	0x7f08061b;
		public static final int  question_date	=	0x7f080095;
		public static final int  question_detail	=	0x7f080092;
		public static final int  question_fragment_bottom_layout	=	0x7f080628;
		public static final int  question_fragment_hot_btn	=	0x7f08062b;
		public static final int  question_fragment_line	=	0x7f080629;
		public static final int  question_fragment_new_btn	=	0x7f08062c;
		public static final int  question_fragment_tab_layout	=	0x7f08062a;
		public static final int  question_img	=	0x7f080091;
		public static final int  question_list_activity_title_layout	=	0x7f08061f;
		public static final int  question_list_activity_viewpager	=	0x7f080620;
		public static final int  quote_txt	=	0x7f080258;
		public static final int  r1	=	0x7f0803f8;
		public static final int  rating	=	0x7f08005b;
		public static final int  reband_phone_tips_textV	=	0x7f08062d;
		public static final int  recognizer_activity_back_imageV	=	0x7f080630;
		public static final int  recognizer_activity_back_layout	=	0x7f08062f;
		public static final int  recognizer_activity_editText	=	0x7f080633;
		public static final int  recognizer_activity_ok_imageV	=	0x7f080632;
		public static final int  recognizer_activity_ok_layout	=	0x7f080631;
		public static final int  recognizer_activity_relat	=	0x7f08062e;
		public static final int  recognizer_activity_speak_imageV	=	0x7f080637;
		public static final int  recognizer_activity_speak_layout	=	0x7f080636;
		public static final int  recognizer_activity_speak_status_imageV	=	0x7f080634;
		public static final int  recognizer_activity_speak_volume_imageV	=	0x7f080635;
		public static final int  recognizer_dialog_delete_imageV	=	0x7f080639;
		public static final int  recognizer_dialog_delete_layout	=	0x7f080638;
		public static final int  recognizer_dialog_editText	=	0x7f08063c;
		public static final int  recognizer_dialog_ok_imageV	=	0x7f08063b;
		public static final int  recognizer_dialog_ok_layout	=	0x7f08063a;
		public static final int  recognizer_dialog_speak_imageV	=	0x7f080640;
		public static final int  recognizer_dialog_speak_layout	=	0x7f08063f;
		public static final int  recognizer_dialog_speak_status_imageV	=	0x7f08063d;
		public static final int  recognizer_dialog_speak_volume_imageV	=	0x7f08063e;
		public static final int  recom_game_item	=	0x7f0802e1;
		public static final int  recomm_title_more_textV	=	0x7f080642;
		public static final int  recomm_title_name_textV	=	0x7f080641;
		public static final int  red_item_game_desc_textV	=	0x7f080244;
		public static final int  red_item_game_download_btn	=	0x7f080241;
		public static final int  red_item_game_head_gift_icon	=	0x7f08023f;
		public static final int  red_item_game_head_imageV	=	0x7f08023e;
		public static final int  red_item_game_info_textV	=	0x7f080243;
		public static final int  red_item_game_layout	=	0x7f08023a;
		public static final int  red_item_game_line_view	=	0x7f080245;
		public static final int  red_item_game_name_textV	=	0x7f080242;
		public static final int  red_item_game_ranking_mark	=	0x7f08023d;
		public static final int  red_item_game_reservation_btn	=	0x7f080240;
		public static final int  red_left_null_view	=	0x7f08023b;
		public static final int  red_show_ranking_area	=	0x7f08023c;
		public static final int  red_top_line_view	=	0x7f080239;
		public static final int  refresh_container	=	0x7f080061;
		public static final int  refresh_layout	=	0x7f0803c5;
		public static final int  refresh_pro	=	0x7f0803c7;
		public static final int  refresh_tex	=	0x7f0803c6;
		public static final int  register_avatar_fl	=	0x7f080648;
		public static final int  register_avatar_iv	=	0x7f080649;
		public static final int  register_camera_iv	=	0x7f08064a;
		public static final int  register_hint_tv	=	0x7f08064b;
		public static final int  register_nickname_tips_tv	=	0x7f0807a2;
		public static final int  register_or_login_layout	=	0x7f0806ca;
		public static final int  register_policy_tv	=	0x7f08064c;
		public static final int  register_rootlayout	=	0x7f080645;
		public static final int  register_scrollview	=	0x7f080647;
		public static final int  register_title_bar	=	0x7f080646;
		public static final int  register_vies_policy	=	0x7f08065f;
		public static final int  register_views_btn	=	0x7f080662;
		public static final int  register_views_cellphone_et	=	0x7f080650;
		public static final int  register_views_cellphone_ib	=	0x7f08064f;
		public static final int  register_views_cellphone_iv	=	0x7f08064e;
		public static final int  register_views_invite_code_et	=	0x7f08065d;
		public static final int  register_views_invite_code_ib	=	0x7f08065c;
		public static final int  register_views_invite_code_iv	=	0x7f08065b;
		public static final int  register_views_ll	=	0x7f080536;
		public static final int  register_views_nickname_et	=	0x7f0807a1;
		public static final int  register_views_nickname_ib	=	0x7f0807a0;
		public static final int  register_views_nickname_iv	=	0x7f08079e;
		public static final int  register_views_nickname_random_btn	=	0x7f08079f;
		public static final int  register_views_password_et	=	0x7f080659;
		public static final int  register_views_password_ib	=	0x7f080658;
		public static final int  register_views_password_iv	=	0x7f080657;
		public static final int  register_views_sms_btn	=	0x7f080653;
		public static final int  register_views_sms_et	=	0x7f080655;
		public static final int  register_views_sms_ib	=	0x7f080654;
		public static final int  register_views_sms_iv	=	0x7f080652;
		public static final int  register_views_v1	=	0x7f08064d;
		public static final int  register_views_v2	=	0x7f080651;
		public static final int  register_views_v3	=	0x7f080656;
		public static final int  register_views_v4	=	0x7f08065a;
		public static final int  register_views_v5	=	0x7f08065e;
		public static final int  related_item_game_download_start	=	0x7f0802e9;
		public static final int  related_item_game_head	=	0x7f0802e4;
		public static final int  related_item_game_head_gift_icon	=	0x7f0802e5;
		public static final int  related_item_game_name	=	0x7f0802e6;
		public static final int  related_item_game_reservation_btn	=	0x7f0802e8;
		public static final int  related_item_game_type_size	=	0x7f0802e7;
		public static final int  relation_layout	=	0x7f0803bf;
		public static final int  relation_list	=	0x7f080664;
		public static final int  relation_pro	=	0x7f0803c1;
		public static final int  relation_tex	=	0x7f0803c0;
		public static final int  relation_top_view	=	0x7f080663;
		public static final int  reload_data_btn	=	0x7f08046d;
		public static final int  rencent_tv_category	=	0x7f080424;
		public static final int  reply_activity_bottom_bar_root_rl	=	0x7f0804c2;
		public static final int  reply_activity_input_bar_line_one	=	0x7f0804c3;
		public static final int  reply_activity_input_bar_retract_rl	=	0x7f0804c4;
		public static final int  reply_bar_checked_emoji_tpis_txt	=	0x7f0804c9;
		public static final int  reply_content_layout	=	0x7f080253;
		public static final int  reply_input_bar_big_emoji_lin	=	0x7f080576;
		public static final int  reply_input_bar_big_emoji_thumb_img	=	0x7f080577;
		public static final int  reply_input_bar_cancel_txt	=	0x7f08056e;
		public static final int  reply_input_bar_content_edt	=	0x7f080571;
		public static final int  reply_input_bar_del_big_emoji_img	=	0x7f080578;
		public static final int  reply_input_bar_edit_txt	=	0x7f08056f;
		public static final int  reply_input_bar_edt_status_lin	=	0x7f08056d;
		public static final int  reply_input_bar_emoji_img	=	0x7f080575;
		public static final int  reply_input_bar_img	=	0x7f08057b;
		public static final int  reply_input_bar_line_one	=	0x7f080573;
		public static final int  reply_input_bar_line_two	=	0x7f08057d;
		public static final int  reply_input_bar_pic_nums_text	=	0x7f08057c;
		public static final int  reply_input_bar_pic_rl	=	0x7f08057a;
		public static final int  reply_input_bar_send_txt	=	0x7f080570;
		public static final int  reply_input_bar_status_lin	=	0x7f080574;
		public static final int  reply_input_bar_total	=	0x7f08056b;
		public static final int  reply_input_bar_txt_tips_txt	=	0x7f080572;
		public static final int  reply_input_bar_voice_img	=	0x7f080579;
		public static final int  reply_layout	=	0x7f0804af;
		public static final int  reply_msg_bottom_rl	=	0x7f0804b1;
		public static final int  reply_msg_emoji_describe_txt	=	0x7f0804b9;
		public static final int  reply_msg_expression_check_icon_lin	=	0x7f0804b6;
		public static final int  reply_msg_expression_lin_five	=	0x7f0804bd;
		public static final int  reply_msg_expression_lin_four	=	0x7f0804bc;
		public static final int  reply_msg_expression_lin_three	=	0x7f0804bb;
		public static final int  reply_msg_expression_lin_two	=	0x7f0804ba;
		public static final int  reply_msg_expression_viewpager	=	0x7f0804b5;
		public static final int  reply_msg_input_bar_faragment	=	0x7f0804b2;
		public static final int  reply_msg_input_bar_lin	=	0x7f08056c;
		public static final int  reply_msg_input_bar_spread_view	=	0x7f0804cd;
		public static final int  reply_msg_input_edt	=	0x7f0804c5;
		public static final int  reply_msg_input_emoji_imageV_layout	=	0x7f0804c7;
		public static final int  reply_msg_input_emoji_layout	=	0x7f08057f;
		public static final int  reply_msg_input_expression_icon_img	=	0x7f0804c8;
		public static final int  reply_msg_input_imgs_icon_img	=	0x7f0804cb;
		public static final int  reply_msg_input_pic_add_textV	=	0x7f08052f;
		public static final int  reply_msg_input_pic_imageV_layout	=	0x7f0804ca;
		public static final int  reply_msg_input_pic_line	=	0x7f08052d;
		public static final int  reply_msg_input_pic_linearLayout	=	0x7f08052e;
		public static final int  reply_msg_input_pic_nums_textV	=	0x7f080530;
		public static final int  reply_msg_input_pic_select_nums_textV	=	0x7f0804cc;
		public static final int  reply_msg_load_failed_lin	=	0x7f080520;
		public static final int  reply_msg_load_failed_txt	=	0x7f080521;
		public static final int  reply_msg_pics_thrum_view	=	0x7f08057e;
		public static final int  reply_msg_small_emoji_layout	=	0x7f0804b7;
		public static final int  reply_msg_small_emoji_split_lin	=	0x7f0804b8;
		public static final int  reply_quote_handle_tex	=	0x7f08025a;
		public static final int  reply_quote_layout	=	0x7f080257;
		public static final int  reply_quote_pic_emoji_tex	=	0x7f080259;
		public static final int  reply_shade_view	=	0x7f0804b4;
		public static final int  reply_share_btn	=	0x7f0804c6;
		public static final int  reply_tex	=	0x7f08020b;
		public static final int  retry_layout	=	0x7f080731;
		public static final int  review_des_tex	=	0x7f080624;
		public static final int  review_star_tex	=	0x7f0806c8;
		public static final int  review_type_tex	=	0x7f080622;
		public static final int  reward_dialog_relat	=	0x7f08013f;
		public static final int  reward_dm_gv	=	0x7f080175;
		public static final int  reward_dm_item_num_txt	=	0x7f080669;
		public static final int  reward_layout	=	0x7f08025b;
		public static final int  reward_number_tex	=	0x7f0803f1;
		public static final int  reward_selector_coins_gridV	=	0x7f080610;
		public static final int  reward_selector_coins_line1	=	0x7f08060a;
		public static final int  reward_selector_coins_line2	=	0x7f08060e;
		public static final int  reward_selector_coins_textV	=	0x7f08060d;
		public static final int  reward_top_linear	=	0x7f080140;
		public static final int  reward_txt	=	0x7f08025c;
		public static final int  right	=	0x7f080001;
		public static final int  right_content	=	0x7f0801e5;
		public static final int  rl	=	0x7f080220;
		public static final int  rlb_dotlayout	=	0x7f080644;
		public static final int  rlb_viewpager	=	0x7f080643;
		public static final int  root	=	0x7f0801e1;
		public static final int  rv_iv_policy	=	0x7f080660;
		public static final int  rv_tv_policy	=	0x7f080661;
		public static final int  sa_cellphone_tips_textV	=	0x7f080099;
		public static final int  sa_iv_cellphone	=	0x7f080098;
		public static final int  sa_iv_qq	=	0x7f0800a1;
		public static final int  sa_iv_sina	=	0x7f0800a5;
		public static final int  sa_iv_wechat	=	0x7f08009d;
		public static final int  sa_rl_cellphone	=	0x7f080096;
		public static final int  sa_rl_qq	=	0x7f0800a0;
		public static final int  sa_rl_sina	=	0x7f0800a4;
		public static final int  sa_rl_wechat	=	0x7f08009c;
		public static final int  sa_tv_cellphone	=	0x7f080097;
		public static final int  sa_tv_password	=	0x7f08009b;
		
        public static final int HackyViewPager=0x7f0807af;
        public static final int _tex=0x7f0807b0;
        public static final int ab_pbProgress=0x7f0807b1;
        public static final int ab_tvUpdate=0x7f0807b2;
        public static final int account=0x7f0807b3;
        public static final int account_layout=0x7f0807b4;
        public static final int activity_relat=0x7f0807b5;
        public static final int again_data_btn=0x7f0807b6;
        public static final int ago_lv=0x7f0807b7;
        public static final int app_relat=0x7f0807b8;
        public static final int appauto_install_des=0x7f0807b9;
        public static final int appauto_install_linear=0x7f0807ba;
        public static final int appauto_install_relat=0x7f0807bb;
        public static final int appauto_install_top=0x7f0807bc;
        public static final int area_switcher=0x7f0807bd;
        public static final int area_tex=0x7f0807be;
        public static final int article_gifView=0x7f0807bf;
        public static final int article_picture=0x7f0807c0;
        public static final int ask_question_channel_describe_txt=0x7f0807c1;
        public static final int ask_question_channel_name_txt=0x7f0807c2;
        public static final int ask_question_gv=0x7f0807c3;
        public static final int ask_question_history_btn=0x7f0807c4;
        public static final int ask_question_history_lin=0x7f0807c5;
        public static final int ask_question_icon_img=0x7f0807c6;
        public static final int assort_listview=0x7f0807c7;
        public static final int assort_noresult=0x7f0807c8;
        public static final int attention_number=0x7f0807c9;
        public static final int audio_earphone=0x7f0807ca;
        public static final int audio_hint=0x7f0807cb;
        public static final int audio_icon=0x7f0807cc;
        public static final int audio_time=0x7f0807cd;
        public static final int author_error_net=0x7f0807ce;
        public static final int author_img=0x7f0807cf;
        public static final int avatar=0x7f0807d0;
        public static final int back_layout=0x7f0807d1;
        public static final int backgroud=0x7f0807d2;
        public static final int background_iv=0x7f0807d3;
        public static final int banggameinfo_icon_img=0x7f0807d4;
        public static final int banner=0x7f0807d5;
        public static final int banner_indicator=0x7f0807d6;
        public static final int big_content_img=0x7f0807d7;
        public static final int bindgameinfo_channel_name_tv=0x7f0807d8;
        public static final int bindgameinfo_commit_btn=0x7f0807d9;
        public static final int bindgameinfo_game_name_tv=0x7f0807da;
        public static final int bindgameinfo_item_linear=0x7f0807db;
        public static final int bindgameinfo_item_name_edt=0x7f0807dc;
        public static final int bindgameinfo_item_name_tv=0x7f0807dd;
        public static final int bindgameinfo_item_value_linear=0x7f0807de;
        public static final int bindgameinfo_pic_add_tv=0x7f0807df;
        public static final int bindgameinfo_pic_delete_img=0x7f0807e0;
        public static final int bindgameinfo_pic_img=0x7f0807e1;
        public static final int bindgameinfo_progress=0x7f0807e2;
        public static final int bindgameinfo_relu_tv=0x7f0807e3;
        public static final int bindgameinfo_update_show_tv=0x7f0807e4;
        public static final int bottom_ad=0x7f0807e5;
        public static final int bottom_layout=0x7f0807e6;
        public static final int btn_audio=0x7f0807e7;
        public static final int btn_daily_attend=0x7f0807e8;
        public static final int btn_download=0x7f0807e9;
        public static final int btn_emoji=0x7f0807ea;
        public static final int btn_praise_img=0x7f0807eb;
        public static final int btn_praise_layout=0x7f0807ec;
        public static final int btn_praise_tex=0x7f0807ed;
        public static final int btn_send=0x7f0807ee;
        public static final int btn_submit=0x7f0807ef;
        public static final int bw_description_tv=0x7f0807f0;
        public static final int bw_expansion_relat=0x7f0807f1;
        public static final int bw_expansion_tv=0x7f0807f2;
        public static final int bw_head_guid_tv=0x7f0807f3;
        public static final int bw_head_img=0x7f0807f4;
        public static final int bw_header_total_linear=0x7f0807f5;
        public static final int bw_item_linear=0x7f0807f6;
        public static final int bw_list=0x7f0807f7;
        public static final int bw_madel_img=0x7f0807f8;
        public static final int bw_medal_info_view=0x7f0807f9;
        public static final int bw_name_tv=0x7f0807fa;
        public static final int bw_official_status=0x7f0807fb;
        public static final int bw_online_tv=0x7f0807fc;
        public static final int c_about_btnMiss=0x7f0807fd;
        public static final int c_about_btnUpdate=0x7f0807fe;
        public static final int c_about_dialog_content=0x7f0807ff;
        public static final int c_about_dialog_title=0x7f080800;
        public static final int cancel=0x7f080801;
        public static final int cancel_btn=0x7f080802;
        public static final int cgld_lv_item_content_root_frm=0x7f080803;
        public static final int cgld_lv_item_content_tv=0x7f080804;
        public static final int cgld_lv_item_prg=0x7f080805;
        public static final int cgld_lv_list=0x7f080806;
        public static final int cgld_tv_title=0x7f080807;
        public static final int channel_icon_img=0x7f080808;
        public static final int channel_main_message_back_btn=0x7f080809;
        public static final int channel_main_message_channel_name_textV=0x7f08080a;
        public static final int channel_main_message_listV=0x7f08080b;
        public static final int channel_main_message_loading_layout=0x7f08080c;
        public static final int channel_main_message_new_topic_iv=0x7f08080d;
        public static final int channel_main_message_title_bgview=0x7f08080e;
        public static final int channel_main_message_title_layout=0x7f08080f;
        public static final int channel_main_refresh_topic_btn=0x7f080810;
        public static final int channel_name=0x7f080811;
        public static final int channel_name_txt=0x7f080812;
        public static final int channel_topic_num_txt=0x7f080813;
        public static final int channelbw_frame=0x7f080814;
        public static final int chat_action_audio_switch=0x7f080815;
        public static final int chat_action_copy=0x7f080816;
        public static final int chat_action_delete=0x7f080817;
        public static final int chat_action_forbid_switch=0x7f080818;
        public static final int chat_activity_layout=0x7f080819;
        public static final int chat_big_emoji_layout_four=0x7f08081a;
        public static final int chat_big_emoji_layout_one=0x7f08081b;
        public static final int chat_big_emoji_layout_three=0x7f08081c;
        public static final int chat_big_emoji_layout_two=0x7f08081d;
        public static final int chat_bottom_input_layout=0x7f08081e;
        public static final int chat_bottom_item_viewStub=0x7f08081f;
        public static final int chat_content_layout=0x7f080820;
        public static final int chat_emoji_dotLayout=0x7f080821;
        public static final int chat_emoji_layout=0x7f080822;
        public static final int chat_emoji_viewpager=0x7f080823;
        public static final int chat_input_audio_btn=0x7f080824;
        public static final int chat_input_audio_keyboard_imageV=0x7f080825;
        public static final int chat_input_audio_keyboard_layout=0x7f080826;
        public static final int chat_input_emoji_btn_layout=0x7f080827;
        public static final int chat_input_emoji_imageV=0x7f080828;
        public static final int chat_input_emoji_layout=0x7f080829;
        public static final int chat_input_select_entry_imageV=0x7f08082a;
        public static final int chat_input_select_entry_layout=0x7f08082b;
        public static final int chat_listView=0x7f08082c;
        public static final int chat_list_item_audio_layout=0x7f08082d;
        public static final int chat_list_item_audio_time_textV=0x7f08082e;
        public static final int chat_list_item_audio_unread_imageV=0x7f08082f;
        public static final int chat_list_item_audio_wave_imageV=0x7f080830;
        public static final int chat_list_item_content_layout=0x7f080831;
        public static final int chat_list_item_content_textV=0x7f080832;
        public static final int chat_list_item_emoji_imageV=0x7f080833;
        public static final int chat_list_item_head_imageV=0x7f080834;
        public static final int chat_list_item_head_official_textV=0x7f080835;
        public static final int chat_list_item_img_content_imageV=0x7f080836;
        public static final int chat_list_item_img_gray_view=0x7f080837;
        public static final int chat_list_item_img_layout=0x7f080838;
        public static final int chat_list_item_img_progress_layout=0x7f080839;
        public static final int chat_list_item_img_progress_textV=0x7f08083a;
        public static final int chat_list_item_pick_flag_textV=0x7f08083b;
        public static final int chat_list_item_pick_or_thankful_layout=0x7f08083c;
        public static final int chat_list_item_send_failed_imageV=0x7f08083d;
        public static final int chat_list_item_text_layout=0x7f08083e;
        public static final int chat_list_item_time_textV=0x7f08083f;
        public static final int chat_recorder_dialog_imageV=0x7f080840;
        public static final int chat_recorder_dialog_textV=0x7f080841;
        public static final int chat_small_emoji_layout_one=0x7f080842;
        public static final int chat_statusView=0x7f080843;
        public static final int chat_top_item_viewStub=0x7f080844;
        public static final int chat_top_title_layout=0x7f080845;
        public static final int choose_foot_tv=0x7f080846;
        public static final int choose_game_first_img=0x7f080847;
        public static final int choose_game_first_relat=0x7f080848;
        public static final int choose_game_first_tv=0x7f080849;
        public static final int choose_game_second_img=0x7f08084a;
        public static final int choose_game_second_relat=0x7f08084b;
        public static final int choose_game_second_tv=0x7f08084c;
        public static final int choose_top_tv=0x7f08084d;
        public static final int choosegame_listview=0x7f08084e;
        public static final int clad_iv_alph=0x7f08084f;
        public static final int clad_iv_level=0x7f080850;
        public static final int clad_iv_rota=0x7f080851;
        public static final int clad_tv_level=0x7f080852;
        public static final int close_discuss_rl=0x7f080853;
        public static final int cmdd_btn_do=0x7f080854;
        public static final int cmdd_tv_content=0x7f080855;
        public static final int coin_selector_item_textV1=0x7f080856;
        public static final int coin_selector_item_textV2=0x7f080857;
        public static final int collect_flag_status_img=0x7f080858;
        public static final int collect_item_pop_relat=0x7f080859;
        public static final int collect_main_content_tv=0x7f08085a;
        public static final int collect_main_head_img=0x7f08085b;
        public static final int collect_main_message_relat=0x7f08085c;
        public static final int collect_main_msg_linear=0x7f08085d;
        public static final int collect_main_name_tv=0x7f08085e;
        public static final int collect_main_relat=0x7f08085f;
        public static final int collect_none_bg_view=0x7f080860;
        public static final int collect_reply_content_tv=0x7f080861;
        public static final int collect_tag_tv=0x7f080862;
        public static final int collect_title_tv=0x7f080863;
        public static final int collect_top_none_tx=0x7f080864;
        public static final int collection_item=0x7f080865;
        public static final int collection_main_img=0x7f080866;
        public static final int collection_main_play_img=0x7f080867;
        public static final int comm_item_head_line=0x7f080868;
        public static final int comm_item_img=0x7f080869;
        public static final int comm_item_lin=0x7f08086a;
        public static final int comm_item_txt=0x7f08086b;
        public static final int comm_none_view=0x7f08086c;
        public static final int comm_take_text=0x7f08086d;
        public static final int comm_txt_item=0x7f08086e;
        public static final int commitem_dialog_listview=0x7f08086f;
        public static final int commitem_dialog_title_layout=0x7f080870;
        public static final int commitem_dialog_title_textV=0x7f080871;
        public static final int common_dialog_cancel=0x7f080872;
        public static final int common_dialog_message=0x7f080873;
        public static final int common_dialog_ok=0x7f080874;
        public static final int config_tab_icon=0x7f080875;
        public static final int config_tab_label=0x7f080876;
        public static final int container=0x7f080877;
        public static final int container_answers=0x7f080878;
        public static final int container_dashang=0x7f080879;
        public static final int container_rl=0x7f08087a;
        public static final int content=0x7f08087b;
        public static final int content_container=0x7f08087c;
        public static final int content_emotion_img=0x7f08087d;
        public static final int content_img=0x7f08087e;
        public static final int content_img_tex=0x7f08087f;
        public static final int content_layout=0x7f080880;
        public static final int content_pic=0x7f080881;
        public static final int content_pic_emotion_layout=0x7f080882;
        public static final int content_pic_video_layout=0x7f080883;
        public static final int content_pics=0x7f080884;
        public static final int content_tex=0x7f080885;
        public static final int content_video_layout=0x7f080886;
        public static final int cppd_tpb=0x7f080887;
        public static final int cppd_tv_coin=0x7f080888;
        public static final int cppd_tv_exp=0x7f080889;
        public static final int cppd_tv_hint=0x7f08088a;
        public static final int cppd_tv_level=0x7f08088b;
        public static final int cppd_tv_percentage=0x7f08088c;
        public static final int cppd_tv_title=0x7f08088d;
        public static final int cppd_tv_title_invisible=0x7f08088e;
        public static final int cppd_v_8=0x7f08088f;
        public static final int cropImg=0x7f080890;
        public static final int crop_ok_layout=0x7f080891;
        public static final int crop_rotation_layout_left=0x7f080892;
        public static final int crop_rotation_layout_right=0x7f080893;
        public static final int d_head_item_img=0x7f080894;
        public static final int d_head_item_select_img=0x7f080895;
        public static final int default_bottom_linear=0x7f080896;
        public static final int default_head_gridview=0x7f080897;
        public static final int default_head_item_relat=0x7f080898;
        public static final int del_tex=0x7f080899;
        public static final int deletchat_remove_btn=0x7f08089a;
        public static final int delete_head_flag_status_img=0x7f08089b;
        public static final int delete_head_img=0x7f08089c;
        public static final int delete_reason_cancel_btn=0x7f08089d;
        public static final int delete_reason_cut_view=0x7f08089e;
        public static final int delete_reason_del_btn=0x7f08089f;
        public static final int delete_reason_duomi_txt=0x7f0808a0;
        public static final int delete_reason_edt=0x7f0808a1;
        public static final int delete_reason_middle_rl=0x7f0808a2;
        public static final int delete_reason_title=0x7f0808a3;
        public static final int delete_reason_txt=0x7f0808a4;
        public static final int deletechat_clearm_relat=0x7f0808a5;
        public static final int deletechat_deletec_relat=0x7f0808a6;
        public static final int deletechat_nickname_tv=0x7f0808a7;
        public static final int deletechat_second_linear=0x7f0808a8;
        public static final int deletechat_single_tv=0x7f0808a9;
        public static final int deletechat_thirds_linear=0x7f0808aa;
        public static final int deletechat_userinfo_linear=0x7f0808ab;
        public static final int desc=0x7f0808ac;
        public static final int description_txt=0x7f0808ad;
        public static final int dialog_save_phone_item=0x7f0808ae;
        public static final int dialog_save_phone_status=0x7f0808af;
        public static final int dialog_save_sd_item=0x7f0808b0;
        public static final int dialog_save_sd_line=0x7f0808b1;
        public static final int dialog_save_sd_status=0x7f0808b2;
        public static final int divider=0x7f0808b3;
        public static final int dot=0x7f0808b4;
        public static final int dot_layout=0x7f0808b5;
        public static final int down_installation_item=0x7f0808b6;
        public static final int down_pack_info_item=0x7f0808b7;
        public static final int download_layout=0x7f0808b8;
        public static final int duoduo_head_layout=0x7f0808b9;
        public static final int edit_contact_edt=0x7f0808ba;
        public static final int edit_draglistview=0x7f0808bb;
        public static final int edit_head_content_edt=0x7f0808bc;
        public static final int edit_head_content_num_tips_txt=0x7f0808bd;
        public static final int edit_head_strategy_edt=0x7f0808be;
        public static final int edit_item_tv=0x7f0808bf;
        public static final int edit_item_view=0x7f0808c0;
        public static final int edit_scan_btn=0x7f0808c1;
        public static final int edit_select_emoji_icon=0x7f0808c2;
        public static final int edit_select_img_number=0x7f0808c3;
        public static final int edit_select_img_relat=0x7f0808c4;
        public static final int edit_speaker_linear=0x7f0808c5;
        public static final int edit_time=0x7f0808c6;
        public static final int emoji_frm=0x7f0808c7;
        public static final int emoji_pager=0x7f0808c8;
        public static final int empty_tex=0x7f0808c9;
        public static final int enter_channel_view=0x7f0808ca;
        public static final int entry_btn=0x7f0808cb;
        public static final int entry_btn2=0x7f0808cc;
        public static final int entry_rl_center=0x7f0808cd;
        public static final int entry_rl_center2=0x7f0808ce;
        public static final int error_img_view=0x7f0808cf;
        public static final int essence_layout=0x7f0808d0;
        public static final int essence_number_tex=0x7f0808d1;
        public static final int exist_dialog_delete_btn=0x7f0808d2;
        public static final int exist_dialog_install_btn=0x7f0808d3;
        public static final int exist_dialog_tv=0x7f0808d4;
        public static final int exp_img=0x7f0808d5;
        public static final int exp_tex=0x7f0808d6;
        public static final int expresion_item_lin=0x7f0808d7;
        public static final int expression_item_img=0x7f0808d8;
        public static final int expression_item_text=0x7f0808d9;
        public static final int feeback_listview=0x7f0808da;
        public static final int feed_img=0x7f0808db;
        public static final int feed_title_tv=0x7f0808dc;
        public static final int find_channel_fragment=0x7f0808dd;
        public static final int find_channel_relat=0x7f0808de;
        public static final int find_chooselogin_fragment=0x7f0808df;
        public static final int find_desc_tv=0x7f0808e0;
        public static final int find_level_img=0x7f0808e1;
        public static final int find_message_delete_imgbtn=0x7f0808e2;
        public static final int find_message_relat=0x7f0808e3;
        public static final int find_message_tv=0x7f0808e4;
        public static final int find_name_tv=0x7f0808e5;
        public static final int flag_tex=0x7f0808e6;
        public static final int float_baidu_layout=0x7f0808e7;
        public static final int float_baidu_tv=0x7f0808e8;
        public static final int float_chat_time_tex=0x7f0808e9;
        public static final int float_dialog_close=0x7f0808ea;
        public static final int float_dialog_finish_btn=0x7f0808eb;
        public static final int float_dialog_item_btn=0x7f0808ec;
        public static final int float_dialog_item_img=0x7f0808ed;
        public static final int float_dialog_item_tv=0x7f0808ee;
        public static final int float_dialog_number_tv=0x7f0808ef;
        public static final int float_gift_left_tv=0x7f0808f0;
        public static final int float_gift_relat_left=0x7f0808f1;
        public static final int float_gift_relat_right=0x7f0808f2;
        public static final int float_gift_right_tv=0x7f0808f3;
        public static final int float_nav_chat=0x7f0808f4;
        public static final int float_nav_gift=0x7f0808f5;
        public static final int float_nav_home=0x7f0808f6;
        public static final int float_nav_news=0x7f0808f7;
        public static final int float_nav_strategy=0x7f0808f8;
        public static final int float_pro=0x7f0808f9;
        public static final int float_sarch_back_btn=0x7f0808fa;
        public static final int float_search_baidu_linear=0x7f0808fb;
        public static final int float_search_baidu_relat=0x7f0808fc;
        public static final int float_search_baidu_tv=0x7f0808fd;
        public static final int float_search_line=0x7f0808fe;
        public static final int float_title_back=0x7f0808ff;
        public static final int float_title_tex=0x7f080900;
        public static final int float_view_assist=0x7f080901;
        public static final int float_view_float=0x7f080902;
        public static final int float_view_hidden=0x7f080903;
        public static final int float_view_userage=0x7f080904;
        public static final int floatwindo_hidden_frame=0x7f080905;
        public static final int floatwindow_checkBox=0x7f080906;
        public static final int floatwindow_img=0x7f080907;
        public static final int floor_tex=0x7f080908;
        public static final int folat_game_download_num_size=0x7f080909;
        public static final int folat_game_download_start=0x7f08090a;
        public static final int folat_game_head=0x7f08090b;
        public static final int folat_game_reservation_btn=0x7f08090c;
        public static final int footview_empty_imageV=0x7f08090d;
        public static final int footview_empty_layout=0x7f08090e;
        public static final int footview_empty_linear=0x7f08090f;
        public static final int footview_empty_textV=0x7f080910;
        public static final int footview_empty_tv_bottom_linear=0x7f080911;
        public static final int footview_empty_tv_linear=0x7f080912;
        public static final int footview_gone=0x7f080913;
        public static final int footview_loading_layout=0x7f080914;
        public static final int footview_loading_progressBar=0x7f080915;
        public static final int footview_no_more_layout=0x7f080916;
        public static final int forbid_list=0x7f080917;
        public static final int from_team_tex=0x7f080918;
        public static final int fullscreen_placeholder=0x7f080919;
        public static final int gag_relat=0x7f08091a;
        public static final int gameBanner_loading_layout=0x7f08091b;
        public static final int game_category_gridV=0x7f08091c;
        public static final int game_category_grid_item_imageV=0x7f08091d;
        public static final int game_category_grid_item_layout=0x7f08091e;
        public static final int game_category_grid_item_textV=0x7f08091f;
        public static final int game_category_item_imageV=0x7f080920;
        public static final int game_category_item_textV=0x7f080921;
        public static final int game_detail_btn=0x7f080922;
        public static final int game_detail_folat_view=0x7f080923;
        public static final int game_detail_fragment=0x7f080924;
        public static final int game_detail_related_line_view=0x7f080925;
        public static final int game_detail_tab_desc=0x7f080926;
        public static final int game_detail_tab_recom=0x7f080927;
        public static final int game_detail_tag_info_item_txt=0x7f080928;
        public static final int game_download_item_delete_btn=0x7f080929;
        public static final int game_download_item_empty_layout=0x7f08092a;
        public static final int game_download_item_game_download_btn=0x7f08092b;
        public static final int game_download_item_game_head_gift_icon=0x7f08092c;
        public static final int game_download_item_game_head_imageV=0x7f08092d;
        public static final int game_download_item_game_layout=0x7f08092e;
        public static final int game_download_item_game_line_view=0x7f08092f;
        public static final int game_download_item_game_name_textV=0x7f080930;
        public static final int game_download_item_game_progress_textV=0x7f080931;
        public static final int game_download_item_game_status_textV=0x7f080932;
        public static final int game_download_item_progressbar=0x7f080933;
        public static final int game_download_list_title_layout=0x7f080934;
        public static final int game_download_title_clear_textV=0x7f080935;
        public static final int game_download_title_name_textV=0x7f080936;
        public static final int game_group_line=0x7f080937;
        public static final int game_group_list_item_gift_linear=0x7f080938;
        public static final int game_hot_head=0x7f080939;
        public static final int game_hot_view=0x7f08093a;
        public static final int game_hrs_img=0x7f08093b;
        public static final int game_hrs_item_linear=0x7f08093c;
        public static final int game_hrs_left_linear=0x7f08093d;
        public static final int game_hrs_right_linear=0x7f08093e;
        public static final int game_hrs_tv=0x7f08093f;
        public static final int game_listview=0x7f080940;
        public static final int game_myscroll_relat=0x7f080941;
        public static final int game_top_first_linear=0x7f080942;
        public static final int game_top_hrs=0x7f080943;
        public static final int gda_listview=0x7f080944;
        public static final int great_postlist_list_ls=0x7f080945;
        public static final int great_postlist_loading_fail_btn=0x7f080946;
        public static final int great_postlist_loading_fail_ll=0x7f080947;
        public static final int great_postlist_loading_tv=0x7f080948;
        public static final int great_postlist_network_btn=0x7f080949;
        public static final int great_postlist_no_hint_tv=0x7f08094a;
        public static final int great_postlist_no_network_ll=0x7f08094b;
        public static final int home_content_layout=0x7f08094c;
        public static final int home_mode_chat=0x7f08094d;
        public static final int home_mode_giftbag=0x7f08094e;
        public static final int home_mode_home=0x7f08094f;
        public static final int home_mode_news=0x7f080950;
        public static final int home_mode_strategy=0x7f080951;
        public static final int home_tex=0x7f080952;
        public static final int id_tv_group_topic_events_type=0x7f080953;
        public static final int id_tv_home_my_channel_name=0x7f080954;
        public static final int id_tv_home_my_channel_unread_number=0x7f080955;
        public static final int id_tv_hot_gate_group_config_name=0x7f080956;
        public static final int id_tv_hot_gate_group_gift_icon=0x7f080957;
        public static final int id_tv_hot_gate_group_item_attention_number=0x7f080958;
        public static final int id_tv_hot_gate_group_item_browse_number=0x7f080959;
        public static final int id_tv_hot_gate_group_item_name=0x7f08095a;
        public static final int id_tv_hot_gate_group_item_topic_msg_txt=0x7f08095b;
        public static final int id_tv_hot_gate_group_item_topic_number=0x7f08095c;
        public static final int id_tv_hot_gate_group_item_topic_time=0x7f08095d;
        public static final int id_tv_hot_gate_item_summary_txt=0x7f08095e;
        public static final int id_tv_input_select_img_number=0x7f08095f;
        public static final int id_tv_level_exp_get_tips=0x7f080960;
        public static final int id_tv_level_gifts_get_tips=0x7f080961;
        public static final int id_tv_level_medal_get_tips=0x7f080962;
        public static final int id_tv_main_topic_praise_number=0x7f080963;
        public static final int id_tv_main_topic_reply_number=0x7f080964;
        public static final int id_tv_main_topic_scan_number=0x7f080965;
        public static final int id_tv_medal_info_des=0x7f080966;
        public static final int id_tv_medal_info_name=0x7f080967;
        public static final int id_tv_mounting_position=0x7f080968;
        public static final int id_tv_no_login_game_manager_tips=0x7f080969;
        public static final int id_tv_notice_vibration_status_txt=0x7f08096a;
        public static final int id_tv_notice_voice_status_txt=0x7f08096b;
        public static final int id_tv_position_size_statue=0x7f08096c;
        public static final int id_tv_public_floatwindow_status_txt=0x7f08096d;
        public static final int id_tv_public_player_voice_status_txt=0x7f08096e;
        public static final int id_tv_setting_float_statue=0x7f08096f;
        public static final int id_tv_task_desc_content=0x7f080970;
        public static final int id_tv_task_desc_limit=0x7f080971;
        public static final int id_tv_task_desc_name=0x7f080972;
        public static final int id_tv_task_desc_reward=0x7f080973;
        public static final int id_tv_task_sign_desc_content=0x7f080974;
        public static final int id_tv_task_sign_get_gold_tips=0x7f080975;
        public static final int id_tv_task_sign_max_rate_txt=0x7f080976;
        public static final int id_tv_task_sign_name=0x7f080977;
        public static final int id_tv_task_sign_rate_txt=0x7f080978;
        public static final int id_tv_title_edit_info_view=0x7f080979;
        public static final int id_tv_title_nick_name=0x7f08097a;
        public static final int id_tv_update_img_txt=0x7f08097b;
        public static final int id_tv_user_cache_remove_tips=0x7f08097c;
        public static final int id_tv_user_cache_size=0x7f08097d;
        public static final int id_tv_user_dormy_mall_btn=0x7f08097e;
        public static final int id_tv_user_exp_Percentage=0x7f08097f;
        public static final int id_tv_user_gold_number_txt=0x7f080980;
        public static final int id_tv_user_info_attention_number=0x7f080981;
        public static final int id_tv_user_info_collect=0x7f080982;
        public static final int id_tv_user_info_fans_number=0x7f080983;
        public static final int id_tv_user_info_home=0x7f080984;
        public static final int id_tv_user_info_new_fans_number=0x7f080985;
        public static final int id_tv_user_info_nick_name=0x7f080986;
        public static final int id_tv_user_info_official_status=0x7f080987;
        public static final int id_tv_user_info_reply=0x7f080988;
        public static final int id_tv_user_info_single_info=0x7f080989;
        public static final int id_tv_user_info_task_txt=0x7f08098a;
        public static final int id_tv_user_info_topic=0x7f08098b;
        public static final int id_tv_user_level_txt=0x7f08098c;
        public static final int id_tv_user_nick_name=0x7f08098d;
        public static final int id_tv_user_official_status=0x7f08098e;
        public static final int id_tv_user_sign_txt=0x7f08098f;
        public static final int id_tv_user_undone_task_tips=0x7f080990;
        public static final int id_update_app_retry_btn=0x7f080991;
        public static final int id_user_attention_btn=0x7f080992;
        public static final int id_user_attention_txt=0x7f080993;
        public static final int id_user_data_content=0x7f080994;
        public static final int id_user_info_bottom_btn_layout=0x7f080995;
        public static final int id_user_info_head_img=0x7f080996;
        public static final int id_user_info_title_layout=0x7f080997;
        public static final int id_user_medal_view=0x7f080998;
        public static final int id_user_send_msg_btn=0x7f080999;
        public static final int id_view_input_img_layout=0x7f08099a;
        public static final int identi_img=0x7f08099b;
        public static final int identi_tex=0x7f08099c;
        public static final int iggl_iv_bottom=0x7f08099d;
        public static final int iggl_vi_bottom_linear=0x7f08099e;
        public static final int igo_iv_avatar=0x7f08099f;
        public static final int igo_iv_center=0x7f0809a0;
        public static final int igo_rb=0x7f0809a1;
        public static final int igo_rpb_progress=0x7f0809a2;
        public static final int igo_tv_hint=0x7f0809a3;
        public static final int igo_tv_nickname=0x7f0809a4;
        public static final int igo_tv_second=0x7f0809a5;
        public static final int igo_tv_type=0x7f0809a6;
        public static final int img=0x7f0809a7;
        public static final int info_update_delete_btn=0x7f0809a8;
        public static final int info_update_name=0x7f0809a9;
        public static final int info_update_sign=0x7f0809aa;
        public static final int inl_fl_detail=0x7f0809ab;
        public static final int inl_iv_avatar=0x7f0809ac;
        public static final int inl_iv_extra_emoji=0x7f0809ad;
        public static final int inl_iv_extra_img=0x7f0809ae;
        public static final int inl_tv_content=0x7f0809af;
        public static final int inl_tv_extra_details=0x7f0809b0;
        public static final int inl_tv_name=0x7f0809b1;
        public static final int inl_tv_official=0x7f0809b2;
        public static final int inl_tv_tag=0x7f0809b3;
        public static final int inl_tv_time=0x7f0809b4;
        public static final int input_forbid_view=0x7f0809b5;
        public static final int install_later=0x7f0809b6;
        public static final int install_layout=0x7f0809b7;
        public static final int install_now=0x7f0809b8;
        public static final int item=0x7f0809b9;
        public static final int item_header=0x7f0809ba;
        public static final int item_header_container=0x7f0809bb;
        public static final int item_header_tv=0x7f0809bc;
        public static final int item_helperfeed_panel=0x7f0809bd;
        public static final int item_img=0x7f0809be;
        public static final int item_log_cat_tv=0x7f0809bf;
        public static final int item_notify_nohint_wrapper=0x7f0809c0;
        public static final int item_task_panel=0x7f0809c1;
        public static final int item_tex=0x7f0809c2;
        public static final int item_title=0x7f0809c3;
        public static final int items=0x7f0809c4;
        public static final int label=0x7f0809c5;
        public static final int left_nav=0x7f0809c6;
        public static final int level_img=0x7f0809c7;
        public static final int liketopic_listview=0x7f0809c8;
        public static final int line=0x7f0809c9;
        public static final int line_view=0x7f0809ca;
        public static final int linear_l1=0x7f0809cb;
        public static final int list=0x7f0809cc;
        public static final int list_topic_relat=0x7f0809cd;
        public static final int listview=0x7f0809ce;
        public static final int loading_data_loading_lin=0x7f0809cf;
        public static final int loading_data_no_network_btn=0x7f0809d0;
        public static final int loading_data_reload_btn=0x7f0809d1;
        public static final int loading_fail_linear=0x7f0809d2;
        public static final int loading_img=0x7f0809d3;
        public static final int loading_layout=0x7f0809d4;
        public static final int loading_no_netwrok_linear=0x7f0809d5;
        public static final int loading_null_tv=0x7f0809d6;
        public static final int loading_operation=0x7f0809d7;
        public static final int loading_statues_loading_tv=0x7f0809d8;
        public static final int loading_status_img=0x7f0809d9;
        public static final int loading_status_view=0x7f0809da;
        public static final int loading_txt=0x7f0809db;
        public static final int loading_view=0x7f0809dc;
        public static final int log_cat_btn_clear=0x7f0809dd;
        public static final int log_cat_btn_log=0x7f0809de;
        public static final int log_cat_btn_upload=0x7f0809df;
        public static final int log_cat_cb=0x7f0809e0;
        public static final int log_cat_et=0x7f0809e1;
        public static final int log_cat_list=0x7f0809e2;
        public static final int log_cat_rb_d=0x7f0809e3;
        public static final int log_cat_rb_e=0x7f0809e4;
        public static final int log_cat_rb_i=0x7f0809e5;
        public static final int log_cat_rb_v=0x7f0809e6;
        public static final int log_cat_rb_w=0x7f0809e7;
        public static final int log_cat_rg=0x7f0809e8;
        public static final int login_account_ib=0x7f0809e9;
        public static final int login_bottom_relat=0x7f0809ea;
        public static final int login_btn=0x7f0809eb;
        public static final int login_cellphone_et=0x7f0809ec;
        public static final int login_cellphone_ib=0x7f0809ed;
        public static final int login_forget_tv=0x7f0809ee;
        public static final int login_password_et=0x7f0809ef;
        public static final int login_password_ib=0x7f0809f0;
        public static final int login_rootlayout=0x7f0809f1;
        public static final int login_scrollview=0x7f0809f2;
        public static final int login_tex=0x7f0809f3;
        public static final int login_third_ll=0x7f0809f4;
        public static final int login_third_qq_tv=0x7f0809f5;
        public static final int login_third_sw_tv=0x7f0809f6;
        public static final int login_third_wc_tv=0x7f0809f7;
        public static final int login_title_bar=0x7f0809f8;
        public static final int lv_layout=0x7f0809f9;
        public static final int maintab_find_img=0x7f0809fa;
        public static final int maintab_find_tv=0x7f0809fb;
        public static final int maintab_message_img=0x7f0809fc;
        public static final int maintab_message_point_img=0x7f0809fd;
        public static final int maintab_message_tv=0x7f0809fe;
        public static final int maintab_more_img=0x7f0809ff;
        public static final int maintab_more_tv=0x7f080a00;
        public static final int maintab_myself_img=0x7f080a01;
        public static final int maintab_myself_point_img=0x7f080a02;
        public static final int maintab_myself_tv=0x7f080a03;
        public static final int maintop_listview=0x7f080a04;
        public static final int manager_lv=0x7f080a05;
        public static final int mapping_handler_btn=0x7f080a06;
        public static final int mapping_manito_anim_img=0x7f080a07;
        public static final int mapping_manito_icon_img=0x7f080a08;
        public static final int mapping_manito_name_txt=0x7f080a09;
        public static final int mapping_manito_time_prg=0x7f080a0a;
        public static final int mapping_manito_viewpage=0x7f080a0b;
        public static final int mapping_root_lin=0x7f080a0c;
        public static final int mapping_search_describe_txt=0x7f080a0d;
        public static final int mapping_start_view=0x7f080a0e;
        public static final int mapping_title=0x7f080a0f;
        public static final int medal_grid=0x7f080a10;
        public static final int medal_tags_view=0x7f080a11;
        public static final int medal_view=0x7f080a12;
        public static final int menu_popu_list=0x7f080a13;
        public static final int menu_popu_name_tv=0x7f080a14;
        public static final int menu_popu_number_tv=0x7f080a15;
        public static final int menu_popup_item_relat=0x7f080a16;
        public static final int message_channel_relat=0x7f080a17;
        public static final int message_close_point_img=0x7f080a18;
        public static final int message_close_relat=0x7f080a19;
        public static final int message_event_item_top_linear=0x7f080a1a;
        public static final int message_main_item_autio_rl=0x7f080a1b;
        public static final int message_main_item_autio_tv=0x7f080a1c;
        public static final int message_main_item_content_textV=0x7f080a1d;
        public static final int message_main_item_emotion_img=0x7f080a1e;
        public static final int message_main_item_head_imageV=0x7f080a1f;
        public static final int message_main_item_head_official_status=0x7f080a20;
        public static final int message_main_item_name_textV=0x7f080a21;
        public static final int message_main_item_play_img=0x7f080a22;
        public static final int message_main_item_pop_layout=0x7f080a23;
        public static final int message_main_item_showImageView=0x7f080a24;
        public static final int message_main_item_status_failed_layout=0x7f080a25;
        public static final int message_main_item_status_sending_textV=0x7f080a26;
        public static final int message_main_item_status_success_layout=0x7f080a27;
        public static final int message_main_item_time_textV=0x7f080a28;
        public static final int message_main_item_title_textV=0x7f080a29;
        public static final int message_main_item_video_bg_view=0x7f080a2a;
        public static final int message_main_item_video_lin=0x7f080a2b;
        public static final int message_more_hot_tv=0x7f080a2c;
        public static final int message_night_point_img=0x7f080a2d;
        public static final int message_night_relat=0x7f080a2e;
        public static final int message_open_point_img=0x7f080a2f;
        public static final int message_open_relat=0x7f080a30;
        public static final int mission_status=0x7f080a31;
        public static final int miui_popup_close=0x7f080a32;
        public static final int miui_popup_des=0x7f080a33;
        public static final int miui_popup_open_btn=0x7f080a34;
        public static final int miui_popup_reward=0x7f080a35;
        public static final int miui_popup_tx=0x7f080a36;
        public static final int more=0x7f080a37;
        public static final int more_channel_fragment=0x7f080a38;
        public static final int more_channel_relat=0x7f080a39;
        public static final int more_collect_img=0x7f080a3a;
        public static final int more_collect_tv=0x7f080a3b;
        public static final int more_data_progress=0x7f080a3c;
        public static final int more_data_tv=0x7f080a3d;
        public static final int more_default_view=0x7f080a3e;
        public static final int more_hot_linear=0x7f080a3f;
        public static final int more_hot_progress=0x7f080a40;
        public static final int more_item_collect_linear=0x7f080a41;
        public static final int more_item_list_linear=0x7f080a42;
        public static final int more_item_share_linear=0x7f080a43;
        public static final int more_line_view=0x7f080a44;
        public static final int more_loading_linear=0x7f080a45;
        public static final int more_no_bottom_linear=0x7f080a46;
        public static final int more_share_relat=0x7f080a47;
        public static final int more_top_relat=0x7f080a48;
        public static final int msg=0x7f080a49;
        public static final int msg_input_editTextV=0x7f080a4a;
        public static final int msg_input_reward_relat=0x7f080a4b;
        public static final int msg_notice_item=0x7f080a4c;
        public static final int msg_qa_reply_imgs_emoji_lin=0x7f080a4d;
        public static final int msg_qa_reply_item_autio_img=0x7f080a4e;
        public static final int msg_qa_reply_item_autio_rl=0x7f080a4f;
        public static final int msg_qa_reply_item_autio_txt=0x7f080a50;
        public static final int msg_qa_reply_item_content_rl=0x7f080a51;
        public static final int msg_qa_reply_item_line_view=0x7f080a52;
        public static final int msg_qa_reply_lv_item_adopt_txt=0x7f080a53;
        public static final int msg_qa_reply_lv_item_adopt_view=0x7f080a54;
        public static final int msg_qa_reply_lv_item_content_txt=0x7f080a55;
        public static final int msg_qa_reply_lv_item_emotion_img=0x7f080a56;
        public static final int msg_qa_reply_lv_item_game_area_txt=0x7f080a57;
        public static final int msg_qa_reply_lv_item_head_img=0x7f080a58;
        public static final int msg_qa_reply_lv_item_identity_txt=0x7f080a59;
        public static final int msg_qa_reply_lv_item_medal_view=0x7f080a5a;
        public static final int msg_qa_reply_lv_item_nickname=0x7f080a5b;
        public static final int msg_qa_reply_lv_item_parise_lin=0x7f080a5c;
        public static final int msg_qa_reply_lv_item_praise_img=0x7f080a5d;
        public static final int msg_qa_reply_lv_item_praise_num_txt=0x7f080a5e;
        public static final int msg_qa_reply_lv_item_reward_lin=0x7f080a5f;
        public static final int msg_qa_reply_lv_item_topic_floor_num_txt=0x7f080a60;
        public static final int msg_qa_reply_lv_item_topic_time_txt=0x7f080a61;
        public static final int msg_qa_reply_showReplyImageView=0x7f080a62;
        public static final int msg_reply_channel_view=0x7f080a63;
        public static final int msg_reply_head_item_edit_time_txt=0x7f080a64;
        public static final int msg_reply_head_video_lin=0x7f080a65;
        public static final int msg_reply_head_video_play_img=0x7f080a66;
        public static final int msg_reply_head_view_rl=0x7f080a67;
        public static final int msg_reply_imgs_emoji_lin=0x7f080a68;
        public static final int msg_reply_item_content_rl=0x7f080a69;
        public static final int msg_reply_item_line_view=0x7f080a6a;
        public static final int msg_reply_item_resend_btn=0x7f080a6b;
        public static final int msg_reply_item_rl=0x7f080a6c;
        public static final int msg_reply_item_showImageView=0x7f080a6d;
        public static final int msg_reply_item_status_failed_rl=0x7f080a6e;
        public static final int msg_reply_item_status_failed_txt=0x7f080a6f;
        public static final int msg_reply_item_textImageView=0x7f080a70;
        public static final int msg_reply_listview=0x7f080a71;
        public static final int msg_reply_lv_head_essence_lin=0x7f080a72;
        public static final int msg_reply_lv_head_essence_txt=0x7f080a73;
        public static final int msg_reply_lv_head_game_area_txt=0x7f080a74;
        public static final int msg_reply_lv_head_gift_lin=0x7f080a75;
        public static final int msg_reply_lv_head_gift_txt=0x7f080a76;
        public static final int msg_reply_lv_head_identity_txt=0x7f080a77;
        public static final int msg_reply_lv_head_level_view=0x7f080a78;
        public static final int msg_reply_lv_head_love_num_img=0x7f080a79;
        public static final int msg_reply_lv_head_love_num_txt=0x7f080a7a;
        public static final int msg_reply_lv_head_medal_view=0x7f080a7b;
        public static final int msg_reply_lv_head_nickname_txt=0x7f080a7c;
        public static final int msg_reply_lv_head_praise_lin=0x7f080a7d;
        public static final int msg_reply_lv_head_reply_num_txt=0x7f080a7e;
        public static final int msg_reply_lv_head_reward_lin=0x7f080a7f;
        public static final int msg_reply_lv_head_reward_num_txt=0x7f080a80;
        public static final int msg_reply_lv_head_scan_num_txt=0x7f080a81;
        public static final int msg_reply_lv_head_tags_view=0x7f080a82;
        public static final int msg_reply_lv_head_three_point_img=0x7f080a83;
        public static final int msg_reply_lv_head_topic_content_txt=0x7f080a84;
        public static final int msg_reply_lv_head_topic_manager_lin=0x7f080a85;
        public static final int msg_reply_lv_head_topic_manager_txt=0x7f080a86;
        public static final int msg_reply_lv_head_topic_time_txt=0x7f080a87;
        public static final int msg_reply_lv_head_user_head_img=0x7f080a88;
        public static final int msg_reply_lv_head_user_head_official_img=0x7f080a89;
        public static final int msg_reply_lv_item_content_txt=0x7f080a8a;
        public static final int msg_reply_lv_item_delete_img=0x7f080a8b;
        public static final int msg_reply_lv_item_emotion_img=0x7f080a8c;
        public static final int msg_reply_lv_item_game_area_txt=0x7f080a8d;
        public static final int msg_reply_lv_item_head_img=0x7f080a8e;
        public static final int msg_reply_lv_item_identity_txt=0x7f080a8f;
        public static final int mysapce_title_relat=0x7f080a90;
        public static final int myself_channel_fragment=0x7f080a91;
        public static final int myself_channel_relat=0x7f080a92;
        public static final int myself_flag_status_img=0x7f080a93;
        public static final int myself_head_bg_img=0x7f080a94;
        public static final int myself_head_gender_img=0x7f080a95;
        public static final int myself_head_gold_linear=0x7f080a96;
        public static final int myself_head_gold_tv=0x7f080a97;
        public static final int myself_head_goldw_linear=0x7f080a98;
        public static final int myself_head_goldw_point_img=0x7f080a99;
        public static final int myself_head_img=0x7f080a9a;
        public static final int myself_head_name_tv=0x7f080a9b;
        public static final int myself_head_single_tv=0x7f080a9c;
        public static final int myself_head_work_linear=0x7f080a9d;
        public static final int myself_head_work_tv=0x7f080a9e;
        public static final int myself_like_frame=0x7f080a9f;
        public static final int myself_listview=0x7f080aa0;
        public static final int nonetwork_linear=0x7f080aa1;
        public static final int notify_channel_fragment=0x7f080aa2;
        public static final int notify_loading_fail_btn=0x7f080aa3;
        public static final int notify_loading_fail_ll=0x7f080aa4;
        public static final int notify_loading_tv=0x7f080aa5;
        public static final int notify_no_hint_tv=0x7f080aa6;
        public static final int notify_no_network_btn=0x7f080aa7;
        public static final int notify_no_network_ll=0x7f080aa8;
        public static final int qanewPagerSlidingTab=0x7f080aa9;
        public static final int qatotal_viewpage=0x7f080aaa;
        public static final int qaunsolved_gold_right_tv=0x7f080aab;
        public static final int qaunsolved_gold_scrollview=0x7f080aac;
        public static final int qaunsolved_gold_tv=0x7f080aad;
        public static final int qaunsolved_head_relat=0x7f080aae;
        public static final int qaunsolved_number_right_tv=0x7f080aaf;
        public static final int qaunsolved_number_scrollview=0x7f080ab0;
        public static final int qaunsolved_number_tv=0x7f080ab1;
        public static final int register_bottom_relat=0x7f080ab2;
        public static final int reply_msg_emoji_card_view=0x7f080ab3;
        public static final int reply_msg_expression_lin_one=0x7f080ab4;
        public static final int reply_msg_gray_layer_view=0x7f080ab5;
        public static final int reply_msg_gray_sense_view=0x7f080ab6;
        public static final int reply_msg_input_bar_layout=0x7f080ab7;
        public static final int reply_msg_pics_view=0x7f080ab8;
        public static final int reply_msg_send_bar_send_btn=0x7f080ab9;
        public static final int sa_tv_qq=0x7f080aba;
        public static final int sa_tv_qq0=0x7f080abb;
        public static final int sa_tv_sina=0x7f080abc;
        public static final int sa_tv_sina0=0x7f080abd;
        public static final int sa_tv_wechat=0x7f080abe;
        public static final int sa_tv_wechat0=0x7f080abf;
        public static final int scan_tex=0x7f080ac0;
        public static final int scroll_container=0x7f080ac1;
        public static final int search_baidu_item_line=0x7f080ac2;
        public static final int search_clear_img=0x7f080ac3;
        public static final int search_gridview=0x7f080ac4;
        public static final int search_layout=0x7f080ac5;
        public static final int search_line_view=0x7f080ac6;
        public static final int search_listview=0x7f080ac7;
        public static final int search_loading_bar=0x7f080ac8;
        public static final int search_more_listview=0x7f080ac9;
        public static final int search_more_no_reulst_linear=0x7f080aca;
        public static final int search_more_relat=0x7f080acb;
        public static final int search_more_show_linear=0x7f080acc;
        public static final int search_more_show_tx=0x7f080acd;
        public static final int search_no_result_tv=0x7f080ace;
        public static final int search_no_reulst_linear=0x7f080acf;
        public static final int search_show_linear=0x7f080ad0;
        public static final int search_show_relat=0x7f080ad1;
        public static final int search_title_back_imgb=0x7f080ad2;
        public static final int search_title_btn=0x7f080ad3;
        public static final int search_title_edt=0x7f080ad4;
        public static final int search_title_imgBtn=0x7f080ad5;
        public static final int search_top_name_tv=0x7f080ad6;
        public static final int seat_tx_view=0x7f080ad7;
        public static final int section_title=0x7f080ad8;
        public static final int select_pic_blank_view=0x7f080ad9;
        public static final int select_pic_gridV=0x7f080ada;
        public static final int select_pic_grid_item_flag=0x7f080adb;
        public static final int select_pic_grid_item_imageV=0x7f080adc;
        public static final int select_pic_grid_item_shadow_view=0x7f080add;
        public static final int select_pic_next_btn=0x7f080ade;
        public static final int select_pic_title_layout=0x7f080adf;
        public static final int send_failed_del_tex=0x7f080ae0;
        public static final int send_img=0x7f080ae1;
        public static final int send_layout=0x7f080ae2;
        public static final int send_status_layout=0x7f080ae3;
        public static final int send_status_tex=0x7f080ae4;
        public static final int session_btn_msg_num=0x7f080ae5;
        public static final int session_content_layout=0x7f080ae6;
        public static final int session_fl_detail=0x7f080ae7;
        public static final int session_iv_block=0x7f080ae8;
        public static final int session_iv_official_icon=0x7f080ae9;
        public static final int session_iv_post_img=0x7f080aea;
        public static final int session_iv_sender_avatar=0x7f080aeb;
        public static final int session_point_view=0x7f080aec;
        public static final int session_tex=0x7f080aed;
        public static final int session_tv_msg_content=0x7f080aee;
        public static final int session_tv_msg_time=0x7f080aef;
        public static final int session_tv_post_text=0x7f080af0;
        public static final int session_tv_sender_name=0x7f080af1;
        public static final int set_head_layout=0x7f080af2;
        public static final int setting_app_version_tv=0x7f080af3;
        public static final int setting_check_version_relat=0x7f080af4;
        public static final int setting_exit_relat=0x7f080af5;
        public static final int setting_feedback_relat=0x7f080af6;
        public static final int setting_floatwindow_tv=0x7f080af7;
        public static final int setting_logcat_tv=0x7f080af8;
        public static final int setting_modify_password=0x7f080af9;
        public static final int setting_player_voice_tv=0x7f080afa;
        public static final int setting_request_friend_relat=0x7f080afb;
        public static final int setting_sound_tv=0x7f080afc;
        public static final int setting_update_point_img=0x7f080afd;
        public static final int setting_user_xin_message_relat=0x7f080afe;
        public static final int setting_user_xin_voic_relat=0x7f080aff;
        public static final int share_copy_like_linear=0x7f080b00;
        public static final int share_phone_linear=0x7f080b01;
        public static final int share_qq_linear=0x7f080b02;
        public static final int share_qq_space_linear=0x7f080b03;
        public static final int share_sina_linear=0x7f080b04;
        public static final int share_total_linear=0x7f080b05;
        public static final int share_weixinf_linear=0x7f080b06;
        public static final int share_weixinfr_linear=0x7f080b07;
        public static final int sign_in_layout=0x7f080b08;
        public static final int signature_tex=0x7f080b09;
        public static final int sina_webview=0x7f080b0a;
        public static final int sna_sv=0x7f080b0b;
        public static final int snf_lv=0x7f080b0c;
        public static final int snf_sv=0x7f080b0d;
        public static final int solved_layout=0x7f080b0e;
        public static final int space_channel_fragment=0x7f080b0f;
        public static final int speaker_editText=0x7f080b10;
        public static final int speaker_imageBtn=0x7f080b11;
        public static final int star_layout=0x7f080b12;
        public static final int star_view=0x7f080b13;
        public static final int status=0x7f080b14;
        public static final int status_bar_view=0x7f080b15;
        public static final int status_tex=0x7f080b16;
        public static final int status_view=0x7f080b17;
        public static final int stored_topic_official_icon_img=0x7f080b18;
        public static final int strategy_activity_loading_layout=0x7f080b19;
        public static final int strategy_activity_webView=0x7f080b1a;
        public static final int strategy_doorsheet_img=0x7f080b1b;
        public static final int strategy_error_edt=0x7f080b1c;
        public static final int strategy_error_img=0x7f080b1d;
        public static final int strategy_error_linear=0x7f080b1e;
        public static final int strategy_float_webView_relat=0x7f080b1f;
        public static final int strategy_show_relat=0x7f080b20;
        public static final int strategy_total_relat=0x7f080b21;
        public static final int strategy_webView_relat=0x7f080b22;
        public static final int subscribe_activity_describe_tv=0x7f080b23;
        public static final int subscribe_activity_img=0x7f080b24;
        public static final int subscribe_describe_tv=0x7f080b25;
        public static final int subscribe_head_img=0x7f080b26;
        public static final int subscribe_linear=0x7f080b27;
        public static final int subscribe_name_tv=0x7f080b28;
        public static final int subscribe_people_tv=0x7f080b29;
        public static final int subscribe_readnumber_linear=0x7f080b2a;
        public static final int subscribe_readnumber_tv=0x7f080b2b;
        public static final int subscribe_reply_tv=0x7f080b2c;
        public static final int subscribe_total_tv=0x7f080b2d;
        public static final int sva_btn_register=0x7f080b2e;
        public static final int sva_btn_sms=0x7f080b2f;
        public static final int sva_et_invite_code=0x7f080b30;
        public static final int sva_et_sms=0x7f080b31;
        public static final int sva_ib_clear=0x7f080b32;
        public static final int sva_ib_invite_code=0x7f080b33;
        public static final int sva_iv_invite_code=0x7f080b34;
        public static final int sva_iv_policy=0x7f080b35;
        public static final int sva_tv_hint=0x7f080b36;
        public static final int sva_tv_policy=0x7f080b37;
        public static final int sva_v2=0x7f080b38;
        public static final int tab_dot=0x7f080b39;
        public static final int tab_icon=0x7f080b3a;
        public static final int tab_label=0x7f080b3b;
        public static final int tab_layout=0x7f080b3c;
        public static final int tags_stub=0x7f080b3d;
        public static final int task_container=0x7f080b3e;
        public static final int task_finished=0x7f080b3f;
        public static final int task_frame=0x7f080b40;
        public static final int team_ex_layout=0x7f080b41;
        public static final int team_ex_tex=0x7f080b42;
        public static final int team_grid=0x7f080b43;
        public static final int test_img=0x7f080b44;
        public static final int text=0x7f080b45;
        public static final int text_audio_switch=0x7f080b46;
        public static final int time_tex=0x7f080b47;
        public static final int tips_title_txt=0x7f080b48;
        public static final int title=0x7f080b49;
        public static final int title_back_btn=0x7f080b4a;
        public static final int title_back_imgBtn=0x7f080b4b;
        public static final int title_back_iv=0x7f080b4c;
        public static final int title_cancel_btn=0x7f080b4d;
        public static final int title_layout=0x7f080b4e;
        public static final int title_menu_img=0x7f080b4f;
        public static final int title_options_fl=0x7f080b50;
        public static final int title_options_tv=0x7f080b51;
        public static final int title_send_btn=0x7f080b52;
        public static final int title_tex=0x7f080b53;
        public static final int title_textV=0x7f080b54;
        public static final int title_title_btn=0x7f080b55;
        public static final int title_title_progressBar=0x7f080b56;
        public static final int title_title_tv=0x7f080b57;
        public static final int title_top_bg_img=0x7f080b58;
        public static final int title_top_linear=0x7f080b59;
        public static final int title_top_tv=0x7f080b5a;
        public static final int titlebar=0x7f080b5b;
        public static final int titlebar_back=0x7f080b5c;
        public static final int titlebar_container=0x7f080b5d;
        public static final int titlebar_menu=0x7f080b5e;
        public static final int titlebar_menu_label=0x7f080b5f;
        public static final int titlebar_progress=0x7f080b60;
        public static final int titlebar_title=0x7f080b61;
        public static final int toast_award_coins_txt=0x7f080b62;
        public static final int toast_award_descirp_txt=0x7f080b63;
        public static final int toast_award_img=0x7f080b64;
        public static final int toast_img=0x7f080b65;
        public static final int toast_send_ok_img=0x7f080b66;
        public static final int toast_send_ok_txt=0x7f080b67;
        public static final int toast_txt=0x7f080b68;
        public static final int top_ad=0x7f080b69;
        public static final int top_divider=0x7f080b6a;
        public static final int top_label_item=0x7f080b6b;
        public static final int topic_link_item_title_textV=0x7f080b6c;
        public static final int topic_listview=0x7f080b6d;
        public static final int topic_number=0x7f080b6e;
        public static final int topic_or_like_linear=0x7f080b6f;
        public static final int topicedit_delete_img=0x7f080b70;
        public static final int topicedit_divider=0x7f080b71;
        public static final int topicedit_img=0x7f080b72;
        public static final int topicedit_tv=0x7f080b73;
        public static final int translation=0x7f080b74;
        public static final int tv_task_daily_sign_txt=0x7f080b75;
        public static final int txt_actionId=0x7f080b76;
        public static final int txt_channelId=0x7f080b77;
        public static final int txt_h5Id=0x7f080b78;
        public static final int txt_pageId=0x7f080b79;
        public static final int txt_subAction=0x7f080b7a;
        public static final int txt_subPage=0x7f080b7b;
        public static final int type_img=0x7f080b7c;
        public static final int type_name_tex=0x7f080b7d;
        public static final int type_tex=0x7f080b7e;
        public static final int update_finish_hint=0x7f080b7f;
        public static final int update_save_btn=0x7f080b80;
        public static final int update_sign_remainder_length_textV=0x7f080b81;
        public static final int usage=0x7f080b82;
        public static final int user_cover=0x7f080b83;
        public static final int user_define_head_Layout=0x7f080b84;
        public static final int user_head_icon=0x7f080b85;
        public static final int user_info_enter_update_name=0x7f080b86;
        public static final int user_info_head_relat=0x7f080b87;
        public static final int user_infos_head=0x7f080b88;
        public static final int user_infos_nickname=0x7f080b89;
        public static final int user_infos_no_weme=0x7f080b8a;
        public static final int user_infos_sex_linear=0x7f080b8b;
        public static final int user_infos_single=0x7f080b8c;
        public static final int user_infos_single_linear=0x7f080b8d;
        public static final int user_nickname_linear=0x7f080b8e;
        public static final int user_nickname_txt=0x7f080b8f;
        public static final int user_tag_txt=0x7f080b90;
        public static final int videoLayout=0x7f080b91;
        public static final int video_img=0x7f080b92;
        public static final int video_play_img=0x7f080b93;
        public static final int video_player_img=0x7f080b94;
        public static final int webView=0x7f080b95;
        public static final int wechat_login_layout=0x7f080b96;
        public static final int wechat_register_fl=0x7f080b97;
        public static final int wechat_register_iv=0x7f080b98;
        public static final int wechat_register_rootlayout=0x7f080b99;
        public static final int wechat_register_scrollview=0x7f080b9a;
        public static final int wechat_register_title_bar=0x7f080b9b;
        public static final int wechat_register_views_ll=0x7f080b9c;
        public static final int weme_id_cutout_photo_cropImg=0x7f080b9d;
        public static final int weme_id_cutout_photo_crop_ok_layout=0x7f080b9e;
        public static final int weme_special_img=0x7f080b9f;
        public static final int weme_special_txt=0x7f080ba0;
        public static final int item_question_type_icon_img=0x7f080ba1;
        public static final int item_question_type_name_tv=0x7f080ba2;
        public static final int find_wechat_account_lv=0x7f080ba3;
        public static final int id_tv_my_group_item_name=0x7f080ba4;
        public static final int app_guide_img=0x7f080ba5;
        public static final int app_guide_btn=0x7f080ba6;
        public static final int app_guide_close=0x7f080ba7;
        public static final int relation_btn_frame=0x7f080ba8;
        public static final int loading_data_no_network_lin=0x7f080ba9;
        public static final int loading_data_reload_lin=0x7f080baa;
	}

	public static final class drawable {
		public static final int dialog_green_btn_pressed = 0x7f02007b;
		public static final int dialog_ok_btn_selector = 0x7f02007c;
		public static final int dialog_top_bg = 0x7f02007d;
		public static final int dialog_top_bg_first = 0x7f02007e;
		public static final int divider_activity_answer_vertical = 0x7f02007f;
		public static final int divider_group_tab = 0x7f020080;
		public static final int duoduo_default_head_01 = 0x7f020081;
		public static final int duoduo_default_head_02 = 0x7f020082;
		public static final int duoduo_default_head_03 = 0x7f020083;
		public static final int duoduo_default_head_04 = 0x7f020084;
		public static final int duoduo_default_head_05 = 0x7f020085;
		public static final int duoduo_default_head_06 = 0x7f020086;
		public static final int duoduo_default_head_07 = 0x7f020087;
		public static final int duoduo_default_head_08 = 0x7f020088;
		public static final int duoduo_default_head_09 = 0x7f020089;
		public static final int duoduo_default_head_10 = 0x7f02008a;
		public static final int duoduo_default_head_11 = 0x7f02008b;
		public static final int duoduo_default_head_12 = 0x7f02008c;
		public static final int duoduo_default_head_13 = 0x7f02008d;
		public static final int duoduo_default_head_14 = 0x7f02008e;
		public static final int duoduo_default_head_15 = 0x7f02008f;
		public static final int duoduo_default_head_16 = 0x7f020090;
		public static final int duoduo_default_head_17 = 0x7f020091;
		public static final int duoduo_default_head_18 = 0x7f020092;
		public static final int duoduo_default_head_19 = 0x7f020093;
		public static final int duoduo_default_head_20 = 0x7f020094;
		public static final int duoduo_icon_notify = 0x7f020095;
		public static final int duoduo_icon_notify1 = 0x7f020096;
		public static final int earpiece_player_mode_no = 0x7f020097;
		public static final int earpiece_player_mode_ok = 0x7f020098;
		public static final int edittext_cursor = 0x7f020099;
		public static final int emoji_circle_btn_selector = 0x7f02009a;
		public static final int entry_iv2 = 0x7f02009b;
		public static final int entry_iv_notify = 0x7f02009c;
		public static final int exit_edit_icon = 0x7f02009d;
		public static final int experience_progress_background = 0x7f02009e;
		public static final int experience_progress_background_org = 0x7f02009f;
		public static final int expression_cared_1 = 0x7f0200a0;
		public static final int expression_cared_10 = 0x7f0200a1;
		public static final int expression_cared_11 = 0x7f0200a2;
		public static final int expression_cared_12 = 0x7f0200a3;
		public static final int expression_cared_13 = 0x7f0200a4;
		public static final int expression_cared_14 = 0x7f0200a5;
		public static final int expression_cared_15 = 0x7f0200a6;
		public static final int expression_cared_16 = 0x7f0200a7;
		public static final int expression_cared_17 = 0x7f0200a8;
		public static final int expression_cared_18 = 0x7f0200a9;
		public static final int expression_cared_19 = 0x7f0200aa;
		public static final int expression_cared_2 = 0x7f0200ab;
		public static final int expression_cared_20 = 0x7f0200ac;
		public static final int expression_cared_21 = 0x7f0200ad;
		public static final int expression_cared_22 = 0x7f0200ae;
		public static final int expression_cared_23 = 0x7f0200af;
		public static final int expression_cared_24 = 0x7f0200b0;
		public static final int expression_cared_25 = 0x7f0200b1;
		public static final int expression_cared_26 = 0x7f0200b2;
		public static final int expression_cared_27 = 0x7f0200b3;
		public static final int expression_cared_28 = 0x7f0200b4;
		public static final int expression_cared_29 = 0x7f0200b5;
		public static final int expression_cared_3 = 0x7f0200b6;
		public static final int expression_cared_30 = 0x7f0200b7;
		public static final int expression_cared_31 = 0x7f0200b8;
		public static final int expression_cared_32 = 0x7f0200b9;
		public static final int expression_cared_33 = 0x7f0200ba;
		public static final int expression_cared_34 = 0x7f0200bb;
		public static final int expression_cared_35 = 0x7f0200bc;
		public static final int expression_cared_36 = 0x7f0200bd;
		public static final int expression_cared_37 = 0x7f0200be;
		public static final int expression_cared_38 = 0x7f0200bf;
		public static final int expression_cared_39 = 0x7f0200c0;
		public static final int expression_cared_4 = 0x7f0200c1;
		public static final int expression_cared_40 = 0x7f0200c2;
		public static final int expression_cared_41 = 0x7f0200c3;
		public static final int expression_cared_5 = 0x7f0200c4;
		public static final int expression_cared_53 = 0x7f0200c5;
		public static final int expression_cared_54 = 0x7f0200c6;
		public static final int expression_cared_55 = 0x7f0200c7;
		public static final int expression_cared_56 = 0x7f0200c8;
		public static final int expression_cared_57 = 0x7f0200c9;
		public static final int expression_cared_58 = 0x7f0200ca;
		public static final int expression_cared_59 = 0x7f0200cb;
		public static final int expression_cared_6 = 0x7f0200cc;
		public static final int expression_cared_60 = 0x7f0200cd;
		public static final int expression_cared_69 = 0x7f0200ce;
		public static final int expression_cared_7 = 0x7f0200cf;
		public static final int expression_cared_70 = 0x7f0200d0;
		public static final int expression_cared_71 = 0x7f0200d1;
		public static final int expression_cared_72 = 0x7f0200d2;
		public static final int expression_cared_73 = 0x7f0200d3;
		public static final int expression_cared_74 = 0x7f0200d4;
		public static final int expression_cared_75 = 0x7f0200d5;
		public static final int expression_cared_76 = 0x7f0200d6;
		public static final int expression_cared_8 = 0x7f0200d7;
		public static final int expression_cared_9 = 0x7f0200d8;
		public static final int expression_cared_update_top = 0x7f0200d9;
		public static final int expression_check_selector = 0x7f0200da;
		public static final int expression_checked_shape = 0x7f0200db;
		public static final int expression_img_card_01 = 0x7f0200dc;
		public static final int expression_img_card_02 = 0x7f0200dd;
		public static final int expression_img_card_03 = 0x7f0200de;
		public static final int expression_img_card_04 = 0x7f0200df;
		public static final int expression_item_check_selector = 0x7f0200e0;
		public static final int expression_normal_shape = 0x7f0200e1;
		public static final int feed_space_head_img_default_big = 0x7f0200e2;
		public static final int feedback_activity_normal = 0x7f0200e3;
		public static final int feedback_app_normal = 0x7f0200e4;
		public static final int feedback_gag_normal = 0x7f0200e5;
		public static final int feedback_others_normal = 0x7f0200e6;
		public static final int feedback_prize_normal = 0x7f0200e7;
		public static final int feedback_products_normal = 0x7f0200e8;
		public static final int find_wechat_add_img = 0x7f0200e9;
		public static final int finish_ok_icon = 0x7f0200ea;
		public static final int flag_bg = 0x7f0200eb;
		public static final int float_back_icon = 0x7f0200ec;
		public static final int float_bg_new = 0x7f0200ed;
		public static final int float_bg_new_round = 0x7f0200ee;
		public static final int float_bottom_ad_bg = 0x7f0200ef;
		public static final int float_chat_audio_cancel = 0x7f0200f0;
		public static final int float_chat_audio_divider_left = 0x7f0200f1;
		public static final int float_chat_audio_divider_right = 0x7f0200f2;
		public static final int float_chat_audio_earphone = 0x7f0200f3;
		public static final int float_chat_audio_hint_bg = 0x7f0200f4;
		public static final int float_chat_emoji_selected = 0x7f0200f5;
		public static final int float_chat_input_audio = 0x7f0200f6;
		public static final int float_chat_input_audio_hint_left = 0x7f0200f7;
		public static final int float_chat_input_audio_hint_left_1 = 0x7f0200f8;
		public static final int float_chat_input_audio_hint_left_2 = 0x7f0200f9;
		public static final int float_chat_input_audio_hint_right = 0x7f0200fa;
		public static final int float_chat_input_audio_hint_right_1 = 0x7f0200fb;
		public static final int float_chat_input_audio_hint_right_2 = 0x7f0200fc;
		public static final int float_chat_input_audio_normal = 0x7f0200fd;
		public static final int float_chat_input_audio_pressed = 0x7f0200fe;
		public static final int float_chat_input_keyboard = 0x7f0200ff;
		public static final int float_chat_input_keyboard_normal = 0x7f020100;
		public static final int float_chat_input_keyboard_pressed = 0x7f020101;
		public static final int float_chat_item_right_progress = 0x7f020102;
		public static final int float_chat_left_bg = 0x7f020103;
		public static final int float_chat_left_normal = 0x7f020104;
		public static final int float_chat_left_pressed = 0x7f020105;
		public static final int float_chat_popup_divider = 0x7f020106;
		public static final int float_chat_popup_menu_bg = 0x7f020107;
		public static final int float_chat_right_bg = 0x7f020108;
		public static final int float_chat_right_normal = 0x7f020109;
		public static final int float_chat_right_pressed = 0x7f02010a;
		public static final int float_chat_send_bg = 0x7f02010b;
		public static final int float_chat_system_message_bg_shape = 0x7f02010c;
		public static final int float_chat_voice_animation_left = 0x7f02010d;
		public static final int float_chat_voice_animation_right = 0x7f02010e;
		public static final int float_detail_pre_next_bg = 0x7f02010f;
		public static final int float_dialog_back_normal = 0x7f020110;
		public static final int float_dialog_back_pressed = 0x7f020111;
		public static final int float_dialog_close_icon = 0x7f020112;
		public static final int float_dialog_close_normal = 0x7f020113;
		public static final int float_dialog_close_pressed = 0x7f020114;
		public static final int float_gift_detail_divider_full = 0x7f020115;
		public static final int float_gift_detail_divider_padding = 0x7f020116;
		public static final int float_gift_detail_get_button_bg = 0x7f020117;
		public static final int float_hidden_bg = 0x7f020118;
		public static final int float_hidden_bg_frame = 0x7f020119;
		public static final int float_home = 0x7f02011a;
		public static final int float_hot_search_font = 0x7f02011b;
		public static final int float_layout_bg = 0x7f02011c;
		public static final int float_layout_bg_corner = 0x7f02011d;
		public static final int float_left_nav_divider = 0x7f020304;
		public static final int float_loading_progressbar = 0x7f02011e;
		public static final int float_login_divider_full = 0x7f02011f;
		public static final int float_main_bg = 0x7f020305;
		public static final int float_main_container_bg = 0x7f020306;
		public static final int float_menu_font = 0x7f020120;
		public static final int float_menu_item_bg = 0x7f020121;
		public static final int float_nav_chat = 0x7f020122;
		public static final int float_nav_chat_normal = 0x7f020123;
		public static final int float_nav_chat_selected = 0x7f020124;
		public static final int float_nav_gift = 0x7f020125;
		public static final int float_nav_gift_normal = 0x7f020126;
		public static final int float_nav_gift_selected = 0x7f020127;
		public static final int float_nav_home = 0x7f020128;
		public static final int float_nav_home_normal = 0x7f020129;
		public static final int float_nav_home_selected = 0x7f02012a;
		public static final int float_nav_item_bg = 0x7f02012b;
		public static final int float_nav_main_chat = 0x7f02012c;
		public static final int float_nav_news = 0x7f02012d;
		public static final int float_nav_news_normal = 0x7f02012e;
		public static final int float_nav_news_selected = 0x7f02012f;
		public static final int float_nav_strategy = 0x7f020130;
		public static final int float_nav_strategy_normal = 0x7f020131;
		public static final int float_nav_strategy_selected = 0x7f020132;
		public static final int float_offline_img = 0x7f020133;
		public static final int float_offline_layout_bg = 0x7f020134;
		public static final int float_search_btn = 0x7f020135;
		public static final int float_search_delete = 0x7f020136;
		public static final int float_search_edittext_cursor = 0x7f020137;
		public static final int float_search_loading = 0x7f020138;
		public static final int float_search_progressbar = 0x7f020139;
		public static final int float_search_top_bg = 0x7f02013a;
		public static final int float_session_input_font = 0x7f02013b;
		public static final int float_show_gitf_icon = 0x7f02013c;
		public static final int float_show_gitf_right = 0x7f02013d;
		public static final int float_sign_in = 0x7f02013e;
		public static final int float_welt_left_icon = 0x7f02013f;
		public static final int float_welt_right_icon = 0x7f020140;
		public static final int float_window_mission_complete = 0x7f020141;
		public static final int float_window_top_ad_bg = 0x7f020142;
		public static final int floatwindow_black_select = 0x7f020143;
		public static final int floatwindow_close_select = 0x7f020144;
		public static final int floatwindow_hidden_icon = 0x7f020145;
		public static final int floatwindow_icon = 0x7f020146;
		public static final int game_detail_head_bg = 0x7f020147;
		public static final int game_detail_tag_bg_borders = 0x7f020148;
		public static final int game_down_icon = 0x7f020149;
		public static final int game_download_guide_bg = 0x7f02014a;
		public static final int game_group_events_bg = 0x7f02014b;
		public static final int game_ranking_one = 0x7f02014c;
		public static final int game_ranking_three = 0x7f02014d;
		public static final int game_ranking_two = 0x7f02014e;
		public static final int gender_m_bg_shape = 0x7f02014f;
		public static final int gender_w_bg_shape = 0x7f020150;
		public static final int gif_corner_mark = 0x7f020151;
		public static final int gift_get_default_bg = 0x7f020152;
		public static final int gift_get_select_bg = 0x7f020153;
		public static final int gifts_icon = 0x7f020154;
		public static final int grab_order_shape_normal = 0x7f020155;
		public static final int grab_order_shape_pressed = 0x7f020156;
		public static final int grab_order_shape_selector = 0x7f020157;
		public static final int green_circle_bg_selector = 0x7f020158;
		public static final int greybtn_bg = 0x7f020159;
		public static final int group_attention_no_status = 0x7f02015a;
		public static final int group_attention_un_status = 0x7f02015b;
		public static final int group_back_icon = 0x7f02015c;
		public static final int group_gift_pro_bar = 0x7f02015d;
		public static final int group_menu_more_icon = 0x7f02015e;
		public static final int group_notify_center_read_bg = 0x7f02015f;
		public static final int group_notify_center_unread_bg = 0x7f020160;
		public static final int group_show_bg = 0x7f020161;
		public static final int hidden_show_icon = 0x7f020162;
		public static final int home_add_channel_normal = 0x7f020163;
		public static final int home_add_channel_pressed = 0x7f020164;
		public static final int home_add_channel_select = 0x7f020165;
		public static final int home_empty_relation_bg = 0x7f020166;
		public static final int home_events_type_green_borders = 0x7f020167;
		public static final int home_events_type_red_borders = 0x7f020168;
		public static final int home_events_type_yellow_borders = 0x7f020169;
		public static final int home_game_sign_borders = 0x7f02016a;
		public static final int home_god_refresh = 0x7f02016b;
		public static final int home_god_rz = 0x7f02016c;
		public static final int home_group_events_yellow_borders = 0x7f02016d;
		public static final int home_head_game_big_bg = 0x7f02016e;
		public static final int home_head_game_small_bg = 0x7f02016f;
		public static final int home_page_search_icon = 0x7f020170;
		public static final int home_relation_btn_po_bg = 0x7f020171;
		public static final int home_tab_icon_group = 0x7f020172;
		public static final int home_tab_icon_group_normal = 0x7f020173;
		public static final int home_tab_icon_group_selected = 0x7f020174;
		public static final int home_tab_icon_homepage = 0x7f020175;
		public static final int home_tab_icon_homepage_normal = 0x7f020176;
		public static final int home_tab_icon_homepage_selected = 0x7f020177;
		public static final int home_tab_icon_me = 0x7f020178;
		public static final int home_tab_icon_me_normal = 0x7f020179;
		public static final int home_tab_icon_me_selected = 0x7f02017a;
		public static final int home_tab_icon_notify = 0x7f02017b;
		public static final int home_tab_icon_notify_normal = 0x7f02017c;
		public static final int home_tab_icon_notify_selected = 0x7f02017d;
		public static final int home_tab_notify_dot = 0x7f02017e;
		public static final int home_titlebar_search_icon_bg = 0x7f02017f;
		public static final int home_titlebar_search_icon_default = 0x7f020180;
		public static final int home_titlebar_search_icon_pressed = 0x7f020181;
		public static final int ic_arrow_down = 0x7f020182;
		public static final int ic_arrow_up = 0x7f020183;
		public static final int ic_coin_big_2 = 0x7f020184;
		public static final int ic_cow = 0x7f020185;
		public static final int ic_dot_highlight = 0x7f020186;
		public static final int ic_dot_normal = 0x7f020187;
		public static final int ic_fire = 0x7f020188;
		public static final int ic_focus = 0x7f020189;
		public static final int ic_group = 0x7f02018a;
		public static final int ic_loading_big = 0x7f02018b;
		public static final int ic_lock = 0x7f02018c;
		public static final int ic_prefec = 0x7f02018d;
		public static final int igo_iv_avatar = 0x7f02018e;
		public static final int img_shadow_bg = 0x7f02018f;
		public static final int input_bar_edt_bg_shape = 0x7f020190;
		public static final int input_bar_edt_bg_shape_down = 0x7f020191;
		public static final int input_bar_edt_bg_shape_focused = 0x7f020192;
		public static final int input_bar_pic_num_tips = 0x7f020193;
		public static final int item_game_category_bg = 0x7f020194;
		public static final int item_game_category_label = 0x7f020195;
		public static final int item_game_category_label_selected = 0x7f020196;
		public static final int item_grab_order_shape_normal = 0x7f020197;
		public static final int item_grab_order_shape_pressed = 0x7f020198;
		public static final int item_grab_order_shape_selector = 0x7f020199;
		public static final int item_home_config_bg = 0x7f02019a;
		public static final int item_search_result_primary = 0x7f02019b;
		public static final int item_select_bottom_borders = 0x7f02019c;
		public static final int item_select_top_borders = 0x7f02019d;
		public static final int label_blue = 0x7f02019e;
		public static final int label_green = 0x7f02019f;
		public static final int label_orange = 0x7f0201a0;
		public static final int label_red = 0x7f0201a1;
		public static final int label_violet = 0x7f0201a2;
		public static final int link_holder_default_bg = 0x7f0201a3;
		public static final int link_holder_press_bg = 0x7f0201a4;
		public static final int link_icon = 0x7f0201a5;
		public static final int listview_pull_loding = 0x7f0201a6;
		public static final int loading_dialog_bg = 0x7f0201a7;
		public static final int loading_empty = 0x7f0201a8;
		public static final int loading_fail_img = 0x7f0201a9;
		public static final int loading_img = 0x7f0201aa;
		public static final int loading_nonetwork_img = 0x7f0201ab;
		public static final int loading_progressbar = 0x7f0201ac;
		public static final int loading_progressbar_white = 0x7f0201ad;
		public static final int login_btn_selector = 0x7f0201ae;
		public static final int login_cellphone_iv = 0x7f0201af;
		public static final int login_invite_code_iv = 0x7f0201b0;
		public static final int login_org_btn_disable = 0x7f0201b1;
		public static final int login_org_btn_normal = 0x7f0201b2;
		public static final int login_org_btn_pressed = 0x7f0201b3;
		public static final int login_password_iv = 0x7f0201b4;
		public static final int manager_topic_item_selector = 0x7f0201b5;
		public static final int manager_topic_shape = 0x7f0201b6;
		public static final int mapping_manito_bg = 0x7f0201b7;
		public static final int mate_failed = 0x7f0201b8;
		public static final int mate_manito_btn_orange_shape = 0x7f0201b9;
		public static final int mate_manito_btn_white_shape = 0x7f0201ba;
		public static final int medal_default = 0x7f0201bb;
		public static final int medal_item_icon_default = 0x7f0201bc;
		public static final int medal_item_icon_shadow = 0x7f0201bd;
		public static final int message_send_fail_icon = 0x7f0201be;
		public static final int message_send_suc_icon = 0x7f0201bf;
		public static final int message_sending_icon = 0x7f0201c0;
		public static final int mi_coin = 0x7f0201c1;
		public static final int miui_closer_bg_selector = 0x7f0201c2;
		public static final int miui_popup_close_down = 0x7f0201c3;
		public static final int miui_popup_close_normal = 0x7f0201c4;
		public static final int miui_popup_window_ico = 0x7f0201c5;
		public static final int miui_xiaobai_icon = 0x7f0201c6;
		public static final int more_arrow_icon = 0x7f0201c7;
		public static final int more_arrow_icon_focused = 0x7f0201c8;
		public static final int more_arrow_icon_selector = 0x7f0201c9;
		public static final int more_bg_down = 0x7f0201ca;
		public static final int more_bg_normal = 0x7f0201cb;
		public static final int more_collect = 0x7f0201cc;
		public static final int more_error_recovery = 0x7f0201cd;
		public static final int more_hot_message_icon = 0x7f0201ce;
		public static final int more_iscollect_img = 0x7f0201cf;
		public static final int more_list = 0x7f0201d0;
		public static final int more_share = 0x7f0201d1;
		public static final int more_three_point = 0x7f0201d2;
		public static final int msg_head_bg = 0x7f0201d3;
		public static final int msg_input_add_pic_reply = 0x7f0201d4;
		public static final int msg_number_tips_backgroup = 0x7f0201d5;
		public static final int msg_praise_focused = 0x7f0201d6;
		public static final int msg_praise_normal = 0x7f0201d7;
		public static final int msg_reply_item_bg_selector = 0x7f0201d8;
		public static final int msg_reply_send_item_bg_selector = 0x7f0201d9;
		public static final int msg_send_btn_seletor = 0x7f0201da;
		public static final int my_noslovestatue_qa_item_select_bg = 0x7f0201db;
		public static final int my_space_top_bg = 0x7f0201dc;
		public static final int myqahistory_rating_bar = 0x7f0201dd;
		public static final int new_ic = 0x7f0201de;
		public static final int new_msg_tips_show_icon = 0x7f0201df;
		public static final int new_topic_icon = 0x7f0201e0;
		public static final int nickname_icon = 0x7f0201e1;
		public static final int no_login_tips_img = 0x7f0201e2;
		public static final int no_more_small = 0x7f0201e3;
		public static final int no_reward_icon = 0x7f0201e4;
		public static final int notice_toast_trumpet = 0x7f0201e5;
		public static final int notify_icon = 0x7f0201e6;
		public static final int notify_iv_red_point = 0x7f0201e7;
		public static final int notify_tag_shape_orange2 = 0x7f0201e8;
		public static final int oauth_list_item_selector = 0x7f0201e9;
		public static final int order_rating_bar = 0x7f0201ea;
		public static final int order_ratingbar_normal = 0x7f0201eb;
		public static final int order_ratingbar_pressed = 0x7f0201ec;
		public static final int org_f7c999_ffffff_e1e1e1_selector = 0x7f0201ed;
		public static final int other_reply_tip = 0x7f0201ee;
		public static final int phone_icon = 0x7f0201ef;
		public static final int photo_head_bg = 0x7f0201f0;
		public static final int pic_circle_btn_selector = 0x7f0201f1;
		public static final int pic_delete = 0x7f0201f2;
		public static final int pic_grid_default_img = 0x7f0201f3;
		public static final int pic_more_icon = 0x7f0201f4;
		public static final int pic_num_bg_shape = 0x7f0201f5;
		public static final int pic_selected = 0x7f0201f6;
		public static final int pic_unselected = 0x7f0201f7;
		public static final int play_video = 0x7f0201f8;
		public static final int point_choose = 0x7f0201f9;
		public static final int point_nomal = 0x7f0201fa;
		public static final int popuwindow_bg_loging_new = 0x7f0201fb;
		public static final int progress_download_game_btn = 0x7f0201fc;
		public static final int pull_down_bg = 0x7f0201fd;
		public static final int pull_load_more = 0x7f0201fe;
		public static final int pull_load_nonetwork = 0x7f0201ff;
		public static final int qa_pick = 0x7f020200;
		public static final int qa_pick_pop_bg_left = 0x7f020201;
		public static final int qa_pick_pop_bg_right = 0x7f020202;
		public static final int qa_pick_yellow_bg = 0x7f020203;
		public static final int qa_reply_audio_item = 0x7f020204;
		public static final int qa_reply_icon = 0x7f020205;
		public static final int qa_reply_voice_animation = 0x7f020206;
		public static final int qa_resolved_btn = 0x7f020207;
		public static final int qa_snapshot_background = 0x7f020208;
		public static final int qa_snapshot_background_normal = 0x7f020209;
		public static final int qa_snapshot_background_pressed = 0x7f02020a;
		public static final int qa_thankful = 0x7f02020b;
		public static final int qa_voice_reply_wave_default = 0x7f02020c;
		public static final int qa_voice_wave_me1 = 0x7f02020d;
		public static final int qa_voice_wave_me2 = 0x7f02020e;
		public static final int qa_voice_wave_me3 = 0x7f02020f;
		public static final int question_answer_release_s_pic_selector = 0x7f020210;
		public static final int question_master = 0x7f020211;
		public static final int ratingbar_normal = 0x7f020212;
		public static final int ratingbar_select = 0x7f020213;
		public static final int recent_iv_block = 0x7f020214;
		public static final int reciver_gift_bg = 0x7f020215;
		public static final int red_btn_normal = 0x7f020216;
		public static final int reg_tv_bg = 0x7f020217;
		public static final int register_avatar_iv_ex = 0x7f020218;
		public static final int register_avatar_wrapper = 0x7f020219;
        public static final int add_pic_icon=0x7f020307;
        public static final int asc_mode=0x7f020308;
        public static final int bg_off_btn=0x7f020309;
        public static final int bg_on_btn=0x7f02030a;
        public static final int board_golds=0x7f02030b;
        public static final int channel_bottom_down=0x7f02030c;
        public static final int channel_bottom_normal=0x7f02030d;
        public static final int channel_events_type_green_borders=0x7f02030e;
        public static final int channel_events_type_red_borders=0x7f02030f;
        public static final int channel_events_type_yellow_borders=0x7f020310;
        public static final int chat_audio_cancel=0x7f020311;
        public static final int chat_audio_voice51=0x7f020312;
        public static final int chat_input_audio=0x7f020313;
        public static final int chat_input_emoji_icon=0x7f020314;
        public static final int chat_input_keyboard=0x7f020315;
        public static final int chat_input_pic=0x7f020316;
        public static final int chat_recorder_animation1=0x7f020317;
        public static final int chat_recorder_animation2=0x7f020318;
        public static final int chat_recorder_animation3=0x7f020319;
        public static final int chat_recorder_animation4=0x7f02031a;
        public static final int chat_voice_animation_left=0x7f02031b;
        public static final int chat_voice_animation_right=0x7f02031c;
        public static final int chat_voice_wave_me=0x7f02031d;
        public static final int chat_voice_wave_other3=0x7f02031e;
        public static final int circle_bg_selector=0x7f02031f;
        public static final int circle_green_bg_selector=0x7f020320;
        public static final int circle_progress_heart_gray=0x7f020321;
        public static final int circle_progress_heart_green=0x7f020322;
        public static final int circle_progress_heart_orange=0x7f020323;
        public static final int clad_iv_alph_dark=0x7f020324;
        public static final int clad_iv_alph_light=0x7f020325;
        public static final int coin_icon_big=0x7f020326;
        public static final int collection_main_msg_bg=0x7f020327;
        public static final int comm_dialog_bottom_selector=0x7f020328;
        public static final int comm_dialog_middle_selector=0x7f020329;
        public static final int comm_dialog_top_selector=0x7f02032a;
        public static final int common_stroke_white_bg=0x7f02032b;
        public static final int default_channel_icon=0x7f02032c;
        public static final int default_group=0x7f02032d;
        public static final int default_head=0x7f02032e;
        public static final int desc_mode=0x7f02032f;
        public static final int expression_cared_small_22=0x7f020330;
        public static final int expression_cared_small_26=0x7f020331;
        public static final int find_bottom_down=0x7f020332;
        public static final int find_bottom_normal=0x7f020333;
        public static final int home_bg_tv=0x7f020334;
        public static final int home_searh_img=0x7f020335;
        public static final int load_more_end=0x7f020336;
        public static final int message_bottom_down=0x7f020337;
        public static final int message_bottom_normal=0x7f020338;
        public static final int more_bottom_down=0x7f020339;
        public static final int more_bottom_normal=0x7f02033a;
        public static final int myself_body=0x7f02033b;
        public static final int myself_girl=0x7f02033c;
        public static final int register_sms_btn_selector=0x7f02033d;
        public static final int relation_btn_na_bg=0x7f02033e;
        public static final int relation_btn_po_bg=0x7f02033f;
        public static final int search_btn=0x7f020340;
        public static final int searchassort_game_normal=0x7f020341;
        public static final int select_pic_arrow=0x7f020342;
        public static final int selector_shape_btn_gray_eaeaea_c9c9c9=0x7f020343;
        public static final int selector_shape_btn_green_2dbe60_1faa43=0x7f020344;
        public static final int send_message_fail_item_selector_bg=0x7f020345;
        public static final int send_white=0x7f020346;
        public static final int session_iv_post_bg=0x7f020347;
        public static final int setting_sex_body_img=0x7f020348;
        public static final int setting_sex_girl_img=0x7f020349;
        public static final int setting_userfrieng_img=0x7f02034a;
        public static final int setting_userfrieng_img_down=0x7f02034b;
        public static final int shape_btn_r3_gray_eaeaea=0x7f02034c;
        public static final int shape_btn_r3_green_81d9a0=0x7f02034d;
        public static final int shape_gray_button=0x7f02034e;
        public static final int shape_rectangle_line_selector=0x7f02034f;
        public static final int small_emoji_delete=0x7f020350;
        public static final int so_fast=0x7f020351;
        public static final int soled_number_script=0x7f020352;
        public static final int soled_number_ten_script=0x7f020353;
        public static final int solved_gold_script=0x7f020354;
        public static final int solved_gold_ten_script=0x7f020355;
        public static final int solved_script=0x7f020356;
        public static final int solved_send_script=0x7f020357;
        public static final int speaker_mike_gray=0x7f020358;
        public static final int speaker_mike_white=0x7f020359;
        public static final int splash_default=0x7f02035a;
        public static final int stragey_sure_img=0x7f02035b;
        public static final int strategy_add_grid=0x7f02035c;
        public static final int strategy_testing=0x7f02035d;
        public static final int sure_dailog_bg_selector=0x7f02035e;
        public static final int sva_tv_policy_check=0x7f02035f;
        public static final int sva_tv_policy_uncheck=0x7f020360;
        public static final int tab_button_selector=0x7f020361;
        public static final int task_done=0x7f020362;
        public static final int task_incomplete=0x7f020363;
        public static final int top_notify_more=0x7f020364;
        public static final int topic_manager_down=0x7f020365;
        public static final int topic_manager_up=0x7f020366;
        public static final int user_default_background_img=0x7f020367;
        public static final int user_great_orange=0x7f020368;
        public static final int user_info_item_selector_bg=0x7f020369;
        public static final int user_no_login_default_head=0x7f02036a;
        public static final int user_official_blue=0x7f02036b;
        public static final int user_title_back_iv_selector=0x7f02036c;
        public static final int user_withheld_red=0x7f02036d;
        public static final int video_player_icon=0x7f02036e;
        public static final int weme_app_icon=0x7f02036f;
        public static final int white_logo_ties_light_buottom=0x7f020370;
        public static final int white_slipper_btn=0x7f020371;
        public static final int emoji_small_1=0x7f020372;
        public static final int emoji_small_2=0x7f020373;
        public static final int emoji_small_3=0x7f020374;
        public static final int emoji_small_4=0x7f020375;
        public static final int emoji_small_5=0x7f020376;
        public static final int emoji_small_6=0x7f020377;
        public static final int emoji_small_7=0x7f020378;
        public static final int emoji_small_8=0x7f020379;
        public static final int emoji_small_9=0x7f02037a;
        public static final int emoji_small_10=0x7f02037b;
        public static final int emoji_small_11=0x7f02037c;
        public static final int emoji_small_12=0x7f02037d;
        public static final int emoji_small_13=0x7f02037e;
        public static final int emoji_small_14=0x7f02037f;
        public static final int emoji_small_15=0x7f020380;
        public static final int emoji_small_16=0x7f020381;
        public static final int emoji_small_17=0x7f020382;
        public static final int emoji_small_18=0x7f020383;
        public static final int emoji_small_19=0x7f020384;
        public static final int emoji_small_20=0x7f020385;
        public static final int games_title_back=0x7f020386;
        public static final int games_clear=0x7f020387;
        public static final int games_search=0x7f020388;
        public static final int games_edit=0x7f020389;
        public static final int games_download_icon=0x7f02038a;
	}

	public static final class anim {
        public static final int activity_anim_not_change=0x7f040000;
        public static final int activity_close_exit=0x7f040001;
        public static final int activity_in=0x7f040002;
        public static final int activity_keep=0x7f040003;
        public static final int activity_open_enter=0x7f040004;
        public static final int activity_out=0x7f040005;
        public static final int album_popu_enter=0x7f040006;
        public static final int album_popu_out=0x7f040007;
        public static final int animation_send_list=0x7f040008;
        public static final int connection_progress_translation=0x7f040009;
        public static final int copy_resend_alpha_in=0x7f04000a;
        public static final int copy_resend_alpha_out=0x7f04000b;
        public static final int dialog_bottom_in=0x7f04000c;
        public static final int dialog_bottom_out=0x7f04000d;
        public static final int exit_top2bottom=0x7f04000e;
        public static final int login_enter=0x7f04000f;
        public static final int popu_enter=0x7f040010;
        public static final int popu_out=0x7f040011;
        public static final int popwindow_bootm_2_top=0x7f040012;
        public static final int praise_anim=0x7f040013;
        public static final int review_enter=0x7f040014;
        public static final int review_exit=0x7f040015;
        public static final int slide_in_up=0x7f040016;
        public static final int slide_out_down=0x7f040017;
        public static final int weme_float_alpha_out_animation=0x7f040018;
        public static final int zhuohua_animation_send_list=0x7f040019;
        public static final int alpha_in=0x7f04001a;
        public static final int alpha_out=0x7f04001b;
	}

	public static final class array {
        public static final int del_topic_reason=0x7f070009;
        public static final int emoji_labels=0x7f070000;
        public static final int emoji_res_id=0x7f070001;
        public static final int float_tab_icons=0x7f070004;
        public static final int float_tab_icons_nogroup=0x7f070007;
        public static final int float_tab_ids=0x7f070002;
        public static final int float_tab_ids_nogroup=0x7f070005;
        public static final int float_tab_labels=0x7f070003;
        public static final int float_tab_labels_nogroup=0x7f070006;
        public static final int reply_managers=0x7f07000b;
        public static final int reward_dms=0x7f07000a;
        public static final int topic_managers=0x7f070008;
	}

	public static final class attr {
        public static final int aspectRatio=0x7f010061;
        public static final int aspectRatioEnabled=0x7f010062;
        public static final int background=0x7f01006a;
        public static final int behindOffset=0x7f010016;
        public static final int behindScrollScale=0x7f010018;
        public static final int behindWidth=0x7f010017;
        public static final int border_color=0x7f010023;
        public static final int border_width=0x7f010022;
        public static final int cgvChoiceMode=0x7f010054;
        public static final int cgvExpand=0x7f010055;
        public static final int charSize=0x7f010021;
        public static final int circleBackground=0x7f010025;
        public static final int click_remove_id=0x7f01007b;
        public static final int collapsed_height=0x7f01006b;
        public static final int direction=0x7f010024;
        public static final int divider=0x7f010067;
        public static final int dominantMeasurement=0x7f010063;
        public static final int drag_enabled=0x7f010075;
        public static final int drag_handle_id=0x7f010079;
        public static final int drag_scroll_start=0x7f01006c;
        public static final int drag_start_mode=0x7f010078;
        public static final int drop_animation_duration=0x7f010074;
        public static final int duration=0x7f01002a;
        public static final int enableTint=0x7f010069;
        public static final int fadeDegree=0x7f01001e;
        public static final int fadeEnabled=0x7f01001d;
        public static final int firstChildPosition=0x7f010026;
        public static final int fling_handle_id=0x7f01007a;
        public static final int float_alpha=0x7f010071;
        public static final int float_background_color=0x7f01006e;
        public static final int freezesAnimation=0x7f01007f;
        public static final int gifSource=0x7f01007d;
        public static final int isOpaque=0x7f01007e;
        public static final int isRefresh=0x7f010000;
        public static final int isRotating=0x7f010028;
        public static final int livTextColor=0x7f010053;
        public static final int livTextSize=0x7f010052;
        public static final int max=0x7f01005d;
        public static final int maxContent=0x7f010068;
        public static final int maxStars=0x7f010004;
        public static final int max_drag_scroll_speed=0x7f01006d;
        public static final int mode=0x7f010013;
        public static final int pbBackground=0x7f010049;
        public static final int pbBackgroundSuccess=0x7f01004a;
        public static final int pbLabelText=0x7f01004f;
        public static final int pbLabelTextColor=0x7f01004d;
        public static final int pbLabelTextColorSuccess=0x7f01004e;
        public static final int pbLabelTextSize=0x7f010051;
        public static final int pbLabelTextSuccess=0x7f010050;
        public static final int pbProgressBackground=0x7f01004b;
        public static final int pbProgressBackgroundSuccess=0x7f01004c;
        public static final int progressDrawable=0x7f010029;
        public static final int progressIndicator=0x7f010060;
        public static final int pstsDividerColor=0x7f01000a;
        public static final int pstsDividerPadding=0x7f01000d;
        public static final int pstsIndicatorColor=0x7f010008;
        public static final int pstsIndicatorHeight=0x7f01000b;
        public static final int pstsScrollOffset=0x7f01000f;
        public static final int pstsShouldExpand=0x7f010011;
        public static final int pstsTabBackground=0x7f010010;
        public static final int pstsTabPaddingLeftRight=0x7f01000e;
        public static final int pstsTextAllCaps=0x7f010012;
        public static final int pstsUnderlineColor=0x7f010009;
        public static final int pstsUnderlineHeight=0x7f01000c;
        public static final int ptrHeaderBackground=0x7f01003d;
        public static final int ptrHeaderHeight=0x7f01003e;
        public static final int ptrHeaderStyle=0x7f01003c;
        public static final int ptrHeaderTitleTextAppearance=0x7f01003f;
        public static final int ptrProgressBarColor=0x7f010040;
        public static final int ptrProgressBarHeight=0x7f010042;
        public static final int ptrProgressBarStyle=0x7f010041;
        public static final int ptrPullText=0x7f010043;
        public static final int ptrRefreshingText=0x7f010044;
        public static final int ptrReleaseText=0x7f010045;
        public static final int ptrSmoothProgressBarStyle=0x7f010046;
        public static final int ptrViewDelegateClass=0x7f01003b;
        public static final int remove_animation_duration=0x7f010073;
        public static final int remove_enabled=0x7f010077;
        public static final int remove_mode=0x7f01006f;
        public static final int rotateToCenter=0x7f010027;
        public static final int roundColor=0x7f010056;
        public static final int roundProgressColor=0x7f010057;
        public static final int roundTextColor=0x7f01005b;
        public static final int roundTextSize=0x7f01005c;
        public static final int roundWidth=0x7f010058;
        public static final int selectable=0x7f010007;
        public static final int selectedDrawable=0x7f010001;
        public static final int selectedHalfDrawable=0x7f010002;
        public static final int selectedStars=0x7f010005;
        public static final int selectorDrawable=0x7f010020;
        public static final int selectorEnabled=0x7f01001f;
        public static final int shadowDrawable=0x7f01001b;
        public static final int shadowWidth=0x7f01001c;
        public static final int showDividers=0x7f010064;
        public static final int showIndicators=0x7f010065;
        public static final int slide_shuffle_speed=0x7f010072;
        public static final int sort_enabled=0x7f010076;
        public static final int spbStyle=0x7f01002b;
        public static final int spb_background=0x7f010038;
        public static final int spb_color=0x7f01002c;
        public static final int spb_colors=0x7f010036;
        public static final int spb_generate_background_with_colors=0x7f010039;
        public static final int spb_gradients=0x7f01003a;
        public static final int spb_interpolator=0x7f010033;
        public static final int spb_mirror_mode=0x7f010035;
        public static final int spb_progressiveStart_activated=0x7f010037;
        public static final int spb_progressiveStart_speed=0x7f010031;
        public static final int spb_progressiveStop_speed=0x7f010032;
        public static final int spb_reversed=0x7f010034;
        public static final int spb_sections_count=0x7f01002f;
        public static final int spb_speed=0x7f010030;
        public static final int spb_stroke_separator_length=0x7f01002e;
        public static final int spb_stroke_width=0x7f01002d;
        public static final int starPadding=0x7f010006;
        public static final int style=0x7f01005f;
        public static final int tabDividers=0x7f010066;
        public static final int textColor=0x7f010059;
        public static final int textIsDisplayable=0x7f01005e;
        public static final int textSize=0x7f01005a;
        public static final int touchModeAbove=0x7f010019;
        public static final int touchModeBehind=0x7f01001a;
        public static final int tpbTextColor=0x7f010047;
        public static final int tpbTextSize=0x7f010048;
        public static final int track_drag_sort=0x7f010070;
        public static final int unselectedDrawable=0x7f010003;
        public static final int use_default_controller=0x7f01007c;
        public static final int viewAbove=0x7f010014;
        public static final int viewBehind=0x7f010015;
	}

	public static final class color {
        public static final int activity_answer_bg=0x7f0a006f;
        public static final int black=0x7f0a000d;
        public static final int black_transparency=0x7f0a000e;
        public static final int brown=0x7f0a0032;
        public static final int color_000095=0x7f0a002e;
        public static final int color_007F00=0x7f0a002f;
        public static final int color_1694ff=0x7f0a0051;
        public static final int color_181818=0x7f0a0052;
        public static final int color_1a000000=0x7f0a0033;
        public static final int color_1a2dbe60=0x7f0a003c;
        public static final int color_1b6f39=0x7f0a0040;
        public static final int color_1c8cfb=0x7f0a0059;
        public static final int color_1faa43=0x7f0a0041;
        public static final int color_242424=0x7f0a0004;
        public static final int color_2dbe60=0x7f0a003e;
        public static final int color_33000000=0x7f0a0034;
        public static final int color_332dbe60=0x7f0a003d;
        public static final int color_33a460=0x7f0a0049;
        public static final int color_34000000=0x7f0a0010;
        public static final int color_34c065=0x7f0a0037;
        public static final int color_34ffffff=0x7f0a0011;
        public static final int color_353535=0x7f0a0024;
        public static final int color_35b135=0x7f0a0073;
        public static final int color_38C268=0x7f0a0001;
        public static final int color_3dce3d=0x7f0a0072;
        public static final int color_41495d=0x7f0a004a;
        public static final int color_454545=0x7f0a0018;
        public static final int color_494949=0x7f0a002a;
        public static final int color_4a4d4b=0x7f0a0038;
        public static final int color_545454=0x7f0a0070;
        public static final int color_55000000=0x7f0a0035;
        public static final int color_555555=0x7f0a0056;
        public static final int color_60ff8610=0x7f0a0048;
        public static final int color_66000000=0x7f0a0036;
        public static final int color_6e6e6e=0x7f0a0025;
        public static final int color_6f6f6f=0x7f0a0042;
        public static final int color_777777=0x7f0a0014;
        public static final int color_7b7b7b=0x7f0a002c;
        public static final int color_7c7c7c=0x7f0a0057;
        public static final int color_7f000000=0x7f0a0075;
        public static final int color_81d9a0=0x7f0a003f;
        public static final int color_88000000=0x7f0a004c;
        public static final int color_888888=0x7f0a004b;
        public static final int color_8a8a8a=0x7f0a0007;
        public static final int color_8b8b8b=0x7f0a0045;
        public static final int color_939393=0x7f0a001b;
        public static final int color_959595=0x7f0a001c;
        public static final int color_999999=0x7f0a0005;
        public static final int color_F0F0F0=0x7f0a001a;
        public static final int color_FF0000=0x7f0a0031;
        public static final int color_FF7F00=0x7f0a0030;
        public static final int color_a0a0a0=0x7f0a0055;
        public static final int color_a4a6ab=0x7f0a0012;
        public static final int color_a55c10=0x7f0a0068;
        public static final int color_a8a8a8=0x7f0a0039;
        public static final int color_aaaaaa=0x7f0a0013;
        public static final int color_ababab=0x7f0a0044;
        public static final int color_b6b6b6=0x7f0a002b;
        public static final int color_c0c0c0=0x7f0a0016;
        public static final int color_c9c9c9=0x7f0a0026;
        public static final int color_cacaca=0x7f0a0017;
        public static final int color_cf7d2d=0x7f0a0050;
        public static final int color_d7d2bf=0x7f0a006a;
        public static final int color_dadada=0x7f0a0047;
        public static final int color_e1e1e1=0x7f0a0003;
        public static final int color_e3e3e3=0x7f0a0015;
        public static final int color_e5e4d5=0x7f0a0021;
        public static final int color_e5e5e5=0x7f0a005a;
        public static final int color_e8e8e8=0x7f0a0046;
        public static final int color_eaeaea=0x7f0a004d;
        public static final int color_ededed=0x7f0a0058;
        public static final int color_edt_hit=0x7f0a0023;
        public static final int color_ee6839=0x7f0a003b;
        public static final int color_eeeeee=0x7f0a006e;
        public static final int color_eef0ef=0x7f0a0002;
        public static final int color_efefef=0x7f0a0006;
        public static final int color_f3f3f3=0x7f0a002d;
        public static final int color_f49000=0x7f0a004e;
        public static final int color_f6f6f6=0x7f0a0043;
        public static final int color_f79c2a=0x7f0a003a;
        public static final int color_f7f7f7=0x7f0a001d;
        public static final int color_fe9f36=0x7f0a0029;
        public static final int color_ff4641=0x7f0a0054;
        public static final int color_ff7f1d=0x7f0a0066;
        public static final int color_ff7fld=0x7f0a0028;
        public static final int color_ff8610=0x7f0a0008;
        public static final int color_ff9c3d=0x7f0a0053;
        public static final int color_ff9d35=0x7f0a0027;
        public static final int color_ff9d37=0x7f0a0069;
        public static final int color_ff9e37=0x7f0a0067;
        public static final int color_ffa134=0x7f0a0071;
        public static final int color_fff3af=0x7f0a004f;
        public static final int color_fff8de=0x7f0a001f;
        public static final int color_fff9e1=0x7f0a001e;
        public static final int color_fffeed=0x7f0a0020;
        public static final int color_ffffff=0x7f0a0019;
        public static final int color_text_bg=0x7f0a0022;
        public static final int comm_btn_back_left=0x7f0a0009;
        public static final int default_progress_bar_color=0x7f0a006b;
        public static final int experience_progress_solid=0x7f0a006c;
        public static final int experience_progress_text_color=0x7f0a006d;
        public static final int float_chat_left_audio_divider=0x7f0a0078;
        public static final int float_chat_left_text_color=0x7f0a007b;
        public static final int float_chat_right_audio_divider=0x7f0a0079;
        public static final int float_chat_right_text_color=0x7f0a007a;
        public static final int float_chat_send_textcolor=0x7f0a007c;
        public static final int float_full_bg=0x7f0a0076;
        public static final int float_main_dialog_bg=0x7f0a0077;
        public static final int float_nav_text_color=0x7f0a007d;
        public static final int float_topic_detail_nav_textcolor=0x7f0a007e;
        public static final int gray=0x7f0a000a;
        public static final int group_tab_selected=0x7f0a0061;
        public static final int group_tab_text_default=0x7f0a005f;
        public static final int group_tab_textcolor=0x7f0a007f;
        public static final int home_header_bar_bg=0x7f0a005c;
        public static final int home_search_btn_end_color=0x7f0a005d;
        public static final int home_search_btn_label_color=0x7f0a005b;
        public static final int home_tab_homepage=0x7f0a0080;
        public static final int home_tab_homepage_selected=0x7f0a0060;
        public static final int home_tab_mine=0x7f0a0081;
        public static final int home_tab_mine_selected=0x7f0a0064;
        public static final int home_tab_notify=0x7f0a0082;
        public static final int home_tab_notify_selected=0x7f0a0063;
        public static final int home_tab_question=0x7f0a0083;
        public static final int home_tab_question_selected=0x7f0a0062;
        public static final int home_tab_red_dot=0x7f0a0065;
        public static final int home_tab_text_default=0x7f0a005e;
        public static final int reply_strategy_praise=0x7f0a0084;
        public static final int strategy_title_color=0x7f0a0074;
        public static final int transparent=0x7f0a000b;
        public static final int uil_failure=0x7f0a0000;
        public static final int white=0x7f0a000c;
        public static final int white_transparency=0x7f0a000f;
        public static final int color_32c365=0x7f0a0085;
        public static final int color_8d8d8d=0x7f0a0086;
        public static final int color_c5cde1=0x7f0a0087;
        public static final int light=0x7f0a0088;
	}

	public static final class layout {
        public static final int about_duo_duo_activity=0x7f030000;
        public static final int activity_answer_setting=0x7f030001;
        public static final int activity_grab_order=0x7f030002;
        public static final int activity_group=0x7f030003;
        public static final int activity_group_header_placeholder=0x7f030004;
        public static final int activity_group_tab_item=0x7f030005;
        public static final int activity_home=0x7f030006;
        public static final int activity_home_fake_header_shorter=0x7f030007;
        public static final int activity_home_tab_item=0x7f030008;
        public static final int activity_mytasks=0x7f030009;
        public static final int activity_mytasks_content_header=0x7f03000a;
        public static final int activity_qa_chat_question_snapshot=0x7f03000b;
        public static final int activity_security=0x7f03000c;
        public static final int anto_install_show_dialog=0x7f03000d;
        public static final int app_home_list_fragment=0x7f03000e;
        public static final int appauto_install_dialog_activity=0x7f03000f;
        public static final int ask_question_activity=0x7f030010;
        public static final int bindgameinfo_activity=0x7f030011;
        public static final int bindgameinfo_item=0x7f030012;
        public static final int bwn_header_listview=0x7f030013;
        public static final int c_check_version_popwindow=0x7f030014;
        public static final int c_group_list_dialog=0x7f030015;
        public static final int c_group_list_dialog_lv_item=0x7f030016;
        public static final int c_upload_head_popwindow_layout=0x7f030017;
        public static final int channel_bw_activity=0x7f030018;
        public static final int channel_bw_item=0x7f030019;
        public static final int channelbw_activity=0x7f03001a;
        public static final int chat_emoji_layout=0x7f03001b;
        public static final int chat_list_activity=0x7f03001c;
        public static final int chat_list_item_left=0x7f03001d;
        public static final int chat_list_item_right=0x7f03001e;
        public static final int chat_progress_headview=0x7f03001f;
        public static final int chat_recorder_dialog=0x7f030020;
        public static final int chat_shield_toast=0x7f030021;
        public static final int chips_edittext=0x7f030022;
        public static final int choose_game_adapter=0x7f030023;
        public static final int choosegame_activity=0x7f030024;
        public static final int chooselogin_fragment=0x7f030025;
        public static final int collect_strategy_adapter=0x7f030026;
        public static final int collectstragey_activity=0x7f030027;
        public static final int comm_exit_dialog=0x7f030028;
        public static final int comm_level_anim_dialog=0x7f030029;
        public static final int comm_must_do_dialog=0x7f03002a;
        public static final int comm_progress_dialog=0x7f03002b;
        public static final int comm_update_pro_dialog=0x7f03002c;
        public static final int commitem_listview_dialog=0x7f03002d;
        public static final int commitem_listview_item=0x7f03002e;
        public static final int common_alert_dialog=0x7f03002f;
        public static final int defaulthead_activity=0x7f030030;
        public static final int defaulthead_item=0x7f030031;
        public static final int delete_reason_dialog=0x7f030032;
        public static final int deletechat_activity=0x7f030033;
        public static final int downgame_settingactivity=0x7f030034;
        public static final int editor_user_info_activity=0x7f030035;
        public static final int exist_install_dialog_view=0x7f030036;
        public static final int feedback_activity=0x7f030037;
        public static final int feedback_holder=0x7f030038;
        public static final int feedbackmain_activity=0x7f030039;
        public static final int find_fragment=0x7f03003a;
        public static final int find_wechat_item=0x7f03003b;
        public static final int findviewflipper_img=0x7f03003c;
        public static final int float_activity=0x7f03003d;
        public static final int float_activity_gift=0x7f03003e;
        public static final int float_activity_gift_detail=0x7f03003f;
        public static final int float_activity_login=0x7f030040;
        public static final int float_activity_new=0x7f030041;
        public static final int float_activity_news=0x7f030042;
        public static final int float_activity_offline=0x7f030043;
        public static final int float_chat_emoji_layout=0x7f030044;
        public static final int float_chat_forbid_dialog=0x7f030045;
        public static final int float_chat_item_left=0x7f030046;
        public static final int float_chat_item_left_audio=0x7f030047;
        public static final int float_chat_item_left_text=0x7f030048;
        public static final int float_chat_item_right=0x7f030049;
        public static final int float_chat_item_right_audio=0x7f03004a;
        public static final int float_chat_item_right_text=0x7f03004b;
        public static final int float_chat_item_system_message=0x7f03004c;
        public static final int float_chat_popup_container=0x7f03004d;
        public static final int float_chat_popup_item=0x7f03004e;
        public static final int float_chat_recorder_dialog=0x7f03004f;
        public static final int float_detail_main_topic_layout=0x7f030050;
        public static final int float_detail_topic_activity=0x7f030051;
        public static final int float_first_hidden_show=0x7f030052;
        public static final int float_fragment_login=0x7f030053;
        public static final int float_gamebanner_activity=0x7f030054;
        public static final int float_home_fragment=0x7f030055;
        public static final int float_home_item=0x7f030056;
        public static final int float_img_preview_layout=0x7f030057;
        public static final int float_item_search_result_topic=0x7f030058;
        public static final int float_loading_dialog=0x7f030059;
        public static final int float_nav_item=0x7f03005a;
        public static final int float_progress_view=0x7f03005b;
        public static final int float_red_item_game=0x7f03005c;
        public static final int float_reply_listview_item=0x7f03005d;
        public static final int float_search_activity=0x7f03005e;
        public static final int float_search_baidu_item=0x7f03005f;
        public static final int float_search_more_activity=0x7f030060;
        public static final int float_setting_dialog=0x7f030061;
        public static final int float_strategy_detail_type_item=0x7f030062;
        public static final int float_strategy_fragment=0x7f030063;
        public static final int float_strategy_grid_item=0x7f030064;
        public static final int float_strategy_grid_item_item=0x7f030065;
        public static final int float_strategy_list_item=0x7f030066;
        public static final int float_strategy_type_item=0x7f030067;
        public static final int float_topic_link_item=0x7f030068;
        public static final int float_touch=0x7f030069;
        public static final int float_video_game_activity=0x7f03006a;
        public static final int floatwindow=0x7f03006b;
        public static final int floatwindow_hidden=0x7f03006c;
        public static final int floatwindow_strategy=0x7f03006d;
        public static final int fragment_float_chat=0x7f03006e;
        public static final int fragment_float_chat_audio=0x7f03006f;
        public static final int game_category_activity=0x7f030070;
        public static final int game_category_grid_item=0x7f030071;
        public static final int game_category_item=0x7f030072;
        public static final int game_detail_activity=0x7f030073;
        public static final int game_detail_header_layout=0x7f030074;
        public static final int game_detail_item_header=0x7f030075;
        public static final int game_detail_related_game_list_item=0x7f030076;
        public static final int game_detail_related_item_layout=0x7f030077;
        public static final int game_detail_tag_info_item=0x7f030078;
        public static final int game_download_guide_popuwindow_show=0x7f030079;
        public static final int game_download_item=0x7f03007a;
        public static final int game_download_list_activity=0x7f03007b;
        public static final int game_download_title_item=0x7f03007c;
        public static final int game_fragment=0x7f03007d;
        public static final int game_group_list_fragment=0x7f03007e;
        public static final int game_group_list_header=0x7f03007f;
        public static final int game_group_list_hot_gate_item_view=0x7f030080;
        public static final int game_hrs_channel_item=0x7f030081;
        public static final int game_listview_top_channel=0x7f030082;
        public static final int gamebanner_activity=0x7f030083;
        public static final int gamerelation_activity=0x7f030084;
        public static final int gamerelation_add=0x7f030085;
        public static final int gamerelation_item=0x7f030086;
        public static final int gift_detail_activity=0x7f030087;
        public static final int gift_list_activity=0x7f030088;
        public static final int gift_list_item=0x7f030089;
        public static final int great_postlist_activity=0x7f03008a;
        public static final int group_gift_list_item=0x7f03008b;
        public static final int group_gift_list_item_with_progress=0x7f03008c;
        public static final int group_news_fragment=0x7f03008d;
        public static final int group_news_list_item=0x7f03008e;
        public static final int group_reward_topic_fragment=0x7f03008f;
        public static final int group_topic_list_events_item_view=0x7f030090;
        public static final int group_topic_list_item=0x7f030091;
        public static final int group_topic_list_normal_item_view=0x7f030092;
        public static final int head=0x7f030093;
        public static final int header_grab_order=0x7f030094;
        public static final int header_home_page_banner=0x7f030095;
        public static final int header_home_page_config_item=0x7f030096;
        public static final int helper_feed_holder=0x7f030097;
        public static final int home_add_channel_item=0x7f030098;
        public static final int home_game_beanner_item_layout=0x7f030099;
        public static final int home_game_gridview_item_layout=0x7f03009a;
        public static final int home_game_header_banner_layout=0x7f03009b;
        public static final int home_game_header_item=0x7f03009c;
        public static final int home_game_header_layout=0x7f03009d;
        public static final int home_game_header_recommend_layout=0x7f03009e;
        public static final int home_list_fragment=0x7f03009f;
        public static final int home_my_channel_item=0x7f0300a0;
        public static final int home_my_game_item=0x7f0300a1;
        public static final int home_title_guide_dialog_layout=0x7f0300a2;
        public static final int home_topic_item=0x7f0300a3;
        public static final int img_preview_layout=0x7f0300a4;
        public static final int item_game_detail_gift=0x7f0300a5;
        public static final int item_game_detail_related_game=0x7f0300a6;
        public static final int item_game_detail_summary=0x7f0300a7;
        public static final int item_grab_order=0x7f0300a8;
        public static final int item_log_cat=0x7f0300a9;
        public static final int item_mytasks=0x7f0300aa;
        public static final int item_notify_entry=0x7f0300ab;
        public static final int item_notify_list=0x7f0300ac;
        public static final int item_notify_nohint=0x7f0300ad;
        public static final int item_recent_session=0x7f0300ae;
        public static final int item_search_gifts=0x7f0300af;
        public static final int item_search_result=0x7f0300b0;
        public static final int item_search_result_group=0x7f0300b1;
        public static final int item_search_result_topic=0x7f0300b2;
        public static final int item_search_result_user=0x7f0300b3;
        public static final int level_explanation_activity=0x7f0300b4;
        public static final int like_topic_adapter=0x7f0300b5;
        public static final int liketopic_activity=0x7f0300b6;
        public static final int liketopic_no_result=0x7f0300b7;
        public static final int listview_footview=0x7f0300b8;
        public static final int listview_item_bar=0x7f0300b9;
        public static final int loading_data_loading=0x7f0300ba;
        public static final int loading_data_no_network=0x7f0300bb;
        public static final int loading_data_no_network_reload=0x7f0300bc;
        public static final int loading_dialog=0x7f0300bd;
        public static final int log_cat_activity=0x7f0300be;
        public static final int login_activity=0x7f0300bf;
        public static final int maintab_fragment=0x7f0300c0;
        public static final int maintopicfragment=0x7f0300c1;
        public static final int manager_topic_listview=0x7f0300c2;
        public static final int manager_topic_lv_item=0x7f0300c3;
        public static final int mapping_manito_activity=0x7f0300c4;
        public static final int mapping_manito_viewpage_item_img=0x7f0300c5;
        public static final int medal_des_info_item=0x7f0300c6;
        public static final int medal_explanation_activity=0x7f0300c7;
        public static final int menu_popup=0x7f0300c8;
        public static final int menu_popup_item=0x7f0300c9;
        public static final int message_more_hot=0x7f0300ca;
        public static final int message_reply_activity=0x7f0300cb;
        public static final int message_reply_emoji_card=0x7f0300cc;
        public static final int message_reply_emoji_card_gridview=0x7f0300cd;
        public static final int message_reply_emoji_card_item=0x7f0300ce;
        public static final int message_reply_input_fragment=0x7f0300cf;
        public static final int message_reply_listview_fragment_head=0x7f0300d0;
        public static final int message_reply_listview_header_strategy=0x7f0300d1;
        public static final int message_reply_listview_item=0x7f0300d2;
        public static final int message_reply_listview_item_emoji=0x7f0300d3;
        public static final int message_reply_listview_item_empty_view=0x7f0300d4;
        public static final int message_reply_listview_item_load_failed=0x7f0300d5;
        public static final int message_reply_listview_item_no_network=0x7f0300d6;
        public static final int message_reply_listview_item_reply_type=0x7f0300d7;
        public static final int message_reply_listview_item_scan_before=0x7f0300d8;
        public static final int message_reply_listview_no_reply=0x7f0300d9;
        public static final int miui_popup_window_dialog=0x7f0300da;
        public static final int modify_password_activity=0x7f0300db;
        public static final int more_data=0x7f0300dc;
        public static final int more_share=0x7f0300dd;
        public static final int msg_notice_setting_activity=0x7f0300de;
        public static final int msg_tag_layout=0x7f0300df;
        public static final int my_fragment_cropimage=0x7f0300e0;
        public static final int my_game_download_list_activity=0x7f0300e1;
        public static final int my_user_info_container_item=0x7f0300e2;
        public static final int my_user_info_list_fragment=0x7f0300e3;
        public static final int myqahistory_head_listiew=0x7f0300e4;
        public static final int myqahistory_item=0x7f0300e5;
        public static final int myqahistroy_activity=0x7f0300e6;
        public static final int myqatotal_activity=0x7f0300e7;
        public static final int myself_listview_head=0x7f0300e8;
        public static final int myspace_activity=0x7f0300e9;
        public static final int myspace_fragment=0x7f0300ea;
        public static final int new_float_detail_main_topic_layout=0x7f0300eb;
        public static final int new_float_gamebanner_activity=0x7f0300ec;
        public static final int new_float_reply_listview_item=0x7f0300ed;
        public static final int new_float_video_game_activity=0x7f0300ee;
        public static final int no_nearest_emoji=0x7f0300ef;
        public static final int notification_layout=0x7f0300f0;
        public static final int notify_activity=0x7f0300f1;
        public static final int notify_fragment=0x7f0300f2;
        public static final int notifysetting_activity=0x7f0300f3;
        public static final int oauth_list_activity=0x7f0300f4;
        public static final int offline_activity=0x7f0300f5;
        public static final int phone_number_activity=0x7f0300f6;
        public static final int photo_popuwindow_show=0x7f0300f7;
        public static final int pic_popwindow_item=0x7f0300f8;
        public static final int previews_topic_activity=0x7f0300f9;
        public static final int public_setting_activity=0x7f0300fa;
        public static final int qa_chat_list_item_left=0x7f0300fb;
        public static final int qa_chat_list_item_right=0x7f0300fc;
        public static final int qa_coin_selector_item=0x7f0300fd;
        public static final int qa_detail_activity=0x7f0300fe;
        public static final int qa_detail_listview_item=0x7f0300ff;
        public static final int qa_message_reply_listview_item_reply_type=0x7f030100;
        public static final int qa_pick_or_thankful_left=0x7f030101;
        public static final int qa_pick_or_thankful_right=0x7f030102;
        public static final int qatotal_fragment=0x7f030103;
        public static final int qatotal_fragmentactivity=0x7f030104;
        public static final int qaunsolved_head_listview=0x7f030105;
        public static final int question_list_activity=0x7f030106;
        public static final int question_review_fragment=0x7f030107;
        public static final int question_reward_dialog=0x7f030108;
        public static final int question_reward_dialog_item1=0x7f030109;
        public static final int reband_phone_activity=0x7f03010a;
        public static final int recognizer_activity=0x7f03010b;
        public static final int recognizer_dialog=0x7f03010c;
        public static final int recommend_title_item=0x7f03010d;
        public static final int red_item_game=0x7f03010e;
        public static final int redlist_banner=0x7f03010f;
        public static final int register_activity=0x7f030110;
        public static final int related_topic_item=0x7f030111;
        public static final int relation_list_activity=0x7f030112;
        public static final int relation_listview_item=0x7f030113;
        public static final int reward_dm_dialog_item=0x7f030114;
        public static final int save_packp_dialog=0x7f030115;
        public static final int search_activity=0x7f030116;
        public static final int search_more_head_listview=0x7f030117;
        public static final int searchassort_activity=0x7f030118;
        public static final int select_pic_activity=0x7f030119;
        public static final int select_pic_camera=0x7f03011a;
        public static final int select_pic_gridview_item=0x7f03011b;
        public static final int select_pic_listview=0x7f03011c;
        public static final int select_pic_scan_item=0x7f03011d;
        public static final int send_main_topic_activity=0x7f03011e;
        public static final int session_fragment=0x7f03011f;
        public static final int setting_activity=0x7f030120;
        public static final int setting_fragment=0x7f030121;
        public static final int shop_notify_activity=0x7f030122;
        public static final int simple_login_activity=0x7f030123;
        public static final int sina_webo_activity=0x7f030124;
        public static final int sms_verify_activity=0x7f030125;
        public static final int splash_activity=0x7f030126;
        public static final int status_titlebar=0x7f030127;
        public static final int strategy_activity=0x7f030128;
        public static final int strategy_activity_new=0x7f030129;
        public static final int strategy_detail_type_item=0x7f03012a;
        public static final int strategy_error_activity=0x7f03012b;
        public static final int strategy_footer=0x7f03012c;
        public static final int strategy_grid_item=0x7f03012d;
        public static final int strategy_grid_item_item=0x7f03012e;
        public static final int strategy_items_activity=0x7f03012f;
        public static final int strategy_list_add_head=0x7f030130;
        public static final int strategy_list_head=0x7f030131;
        public static final int strategy_list_item=0x7f030132;
        public static final int strategy_more_dialog=0x7f030133;
        public static final int strategy_type_fragment=0x7f030134;
        public static final int strategy_type_item=0x7f030135;
        public static final int strategyerrorimg_activity=0x7f030136;
        public static final int sub_notify_fragment=0x7f030137;
        public static final int subscribe_adapter=0x7f030138;
        public static final int task_desc_list_header=0x7f030139;
        public static final int task_desc_list_item=0x7f03013a;
        public static final int task_explanation_activity=0x7f03013b;
        public static final int top_game_group_list_activity=0x7f03013c;
        public static final int topic_feed_data_item_layout=0x7f03013d;
        public static final int topic_fragmentactivity=0x7f03013e;
        public static final int topic_gifview=0x7f03013f;
        public static final int topic_imageview=0x7f030140;
        public static final int topic_link_item=0x7f030141;
        public static final int topic_list_activity=0x7f030142;
        public static final int topic_or_like_activity=0x7f030143;
        public static final int topic_textview_new=0x7f030144;
        public static final int topic_title_textview=0x7f030145;
        public static final int topicedit_head_view=0x7f030146;
        public static final int topicedit_item_adapter=0x7f030147;
        public static final int topicedit_item_tv_view=0x7f030148;
        public static final int update_dialog=0x7f030149;
        public static final int update_head_activity=0x7f03014a;
        public static final int update_name_activity=0x7f03014b;
        public static final int update_signe_activity=0x7f03014c;
        public static final int update_user_sex_dialog=0x7f03014d;
        public static final int user_home_empty_item=0x7f03014e;
        public static final int user_home_game_item=0x7f03014f;
        public static final int user_home_identi_item=0x7f030150;
        public static final int user_home_item_item=0x7f030151;
        public static final int user_home_item_item_group=0x7f030152;
        public static final int user_home_lv_item=0x7f030153;
        public static final int user_home_medal_item=0x7f030154;
        public static final int user_home_team_item=0x7f030155;
        public static final int user_info_activity=0x7f030156;
        public static final int user_info_blank_header_view=0x7f030157;
        public static final int user_info_list_item_view=0x7f030158;
        public static final int user_level_exp_guide_layout=0x7f030159;
        public static final int user_window_loading_data_empty=0x7f03015a;
        public static final int user_window_loading_data_failed=0x7f03015b;
        public static final int user_window_loading_data_loading=0x7f03015c;
        public static final int user_window_loading_data_no_network=0x7f03015d;
        public static final int video_game_activity=0x7f03015e;
        public static final int wechat_register_activity=0x7f03015f;
        public static final int weme=0x7f030160;
        public static final int weme_award_toast=0x7f030161;
        public static final int weme_cut_out_photo_layout=0x7f030162;
        public static final int weme_notice_trumpet_detail=0x7f030163;
        public static final int weme_send_ok_toast=0x7f030164;
        public static final int weme_special_toast=0x7f030165;
        public static final int weme_statistics_toast=0x7f030166;
        public static final int weme_toast=0x7f030167;
        public static final int item_channel_question_type=0x7f030168;
        public static final int find_wechat_account_activity=0x7f030169;
        public static final int policy_activity=0x7f03016a;
        public static final int search_game_hot_item=0x7f03016b;
        public static final int game_group_list_my_group_item=0x7f03016c;
        public static final int app_guide_activity=0x7f03016d;
	}

	public static final class dimen {
        public static final int btn_send_size=0x7f0b0000;
        public static final int dimen_search_group_avatar=0x7f0b0001;
        public static final int dimen_search_user_avatar=0x7f0b0002;
        public static final int dp_03=0x7f0b0003;
        public static final int dp_1=0x7f0b0004;
        public static final int dp_10=0x7f0b0005;
        public static final int dp_110=0x7f0b0006;
        public static final int dp_118=0x7f0b0007;
        public static final int dp_12=0x7f0b0008;
        public static final int dp_120=0x7f0b0009;
        public static final int dp_128=0x7f0b000a;
        public static final int dp_13=0x7f0b000b;
        public static final int dp_14=0x7f0b000c;
        public static final int dp_140=0x7f0b000d;
        public static final int dp_144=0x7f0b000e;
        public static final int dp_16=0x7f0b000f;
        public static final int dp_160=0x7f0b0010;
        public static final int dp_17=0x7f0b0011;
        public static final int dp_172=0x7f0b0012;
        public static final int dp_195=0x7f0b0013;
        public static final int dp_20=0x7f0b0014;
        public static final int dp_21=0x7f0b0015;
        public static final int dp_212=0x7f0b0016;
        public static final int dp_24=0x7f0b0017;
        public static final int dp_25=0x7f0b0018;
        public static final int dp_260=0x7f0b0019;
        public static final int dp_267=0x7f0b001a;
        public static final int dp_280=0x7f0b001b;
        public static final int dp_3=0x7f0b001c;
        public static final int dp_30=0x7f0b001d;
        public static final int dp_32=0x7f0b001e;
        public static final int dp_328=0x7f0b001f;
        public static final int dp_33=0x7f0b0020;
        public static final int dp_4=0x7f0b0021;
        public static final int dp_40=0x7f0b0022;
        public static final int dp_42=0x7f0b0023;
        public static final int dp_43=0x7f0b0024;
        public static final int dp_45=0x7f0b0025;
        public static final int dp_46=0x7f0b0026;
        public static final int dp_48=0x7f0b0027;
        public static final int dp_5=0x7f0b0028;
        public static final int dp_50=0x7f0b0029;
        public static final int dp_57=0x7f0b002a;
        public static final int dp_60=0x7f0b002b;
        public static final int dp_64=0x7f0b002c;
        public static final int dp_7=0x7f0b002d;
        public static final int dp_74=0x7f0b002e;
        public static final int dp_80=0x7f0b002f;
        public static final int dp_90=0x7f0b0030;
        public static final int dp_92=0x7f0b0031;
        public static final int dp_93=0x7f0b0032;
        public static final int dp_95=0x7f0b0033;
        public static final int dp_96=0x7f0b0034;
        public static final int float_audio_maxwidth=0x7f0b0035;
        public static final int float_audio_minwidth=0x7f0b0036;
        public static final int float_chat_avatar=0x7f0b0037;
        public static final int float_radius=0x7f0b0038;
        public static final int home_header_tab_height=0x7f0b0039;
        public static final int home_header_titlebar_height=0x7f0b003a;
        public static final int home_local_game_big_head=0x7f0b003b;
        public static final int home_local_game_small_head=0x7f0b003c;
        public static final int text_size_level=0x7f0b003d;
        public static final int text_size_s=0x7f0b003e;
        public static final int user_info_item_layout_height=0x7f0b003f;
        public static final int userinfo_collect_avatar=0x7f0b0040;
        public static final int view_margin_left=0x7f0b0041;
        public static final int view_margin_right=0x7f0b0042;
	}

	public static final class integer {
        public static final int task_desc_maxlines=0x7f0c0000;
        public static final int topic_reply_max_ems=0x7f0c0001;
	}
}
