package cn.callezo.uxiang;

public final class R {
    public static final class raw {
        public static final int beep = 0x7f060000;
        public static final int realm_properties = 0x7f060001;
    }
    public static final class string {
        public static final int app_name = 0x7f070000;
        public static final int conntect_state_prompt_disconnect = 0x7f070056;
        public static final int conntect_state_prompt_other_device_login = 0x7f070057;
        public static final int conntect_state_prompt_unknow_error = 0x7f070058;
        public static final int conntect_state_prompt_network_unavailable = 0x7f070059;
        public static final int conntect_state_prompt_service_unavailable = 0x7f07005a;
        public static final int conntect_state_prompt_auth_unavailable = 0x7f07005b;
        public static final int connect_auto_reconnect = 0x7f07005c;
        public static final int connect_auto_success = 0x7f07005d;
        public static final int connect_auto_fail = 0x7f07005e;
        public static final int notification_new_message = 0x7f07005f;
        public static final int notification_new_message_one_p = 0x7f070060;
        public static final int notification_new_message_mang_p = 0x7f070061;
        public static final int notification_new_message_one_p_one = 0x7f070062;
        public static final int new_message_more = 0x7f070064;
        public static final int default_name = 0x7f070066;
        public static final int alter_dialog_confirm = 0x7f070067;
        public static final int alter_dialog_cancel = 0x7f070068;
        public static final int menu_settings = 0x7f070079;
        public static final int hello_world = 0x7f070078;
        public static final int version = 0x7f070077;
        public static final int channel = 0x7f070076;
        public static final int invite_friends = 0x7f0700b2;
        public static final int app_main_login = 0x7f07008d;
        public static final int action_contact = 0x7f070084;
        public static final int title_activity_main = 0x7f07007a;
        public static final int pull_to_refresh_pull_label = 0x7f070003;
        public static final int pull_to_refresh_refreshing_label = 0x7f070005;
        public static final int pull_to_refresh_release_label = 0x7f070004;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f070006;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f070007;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f070008;
        public static final int content_description = 0x7f07000e;
        public static final int view_message_bar_send = 0x7f07000f;
        public static final int view_message_bar_voice_speak = 0x7f070010;
        public static final int view_message_bar_voice_speak_end = 0x7f070011;
        public static final int loading = 0x7f070012;
        public static final int conversation_list_action_bar_title = 0x7f070013;
        public static final int re_start_app = 0x7f070014;
        public static final int rich_icon_take_photo_txt = 0x7f070016;
        public static final int rich_icon_image_txt = 0x7f070015;
        public static final int rich_icon_location_txt = 0x7f070017;
        public static final int rich_icon_phone_txt = 0x7f070018;
        public static final int show_image_reselect = 0x7f070019;
        public static final int show_image_comfirm = 0x7f07001a;
        public static final int image_out_of_memeroy = 0x7f07001b;
        public static final int show_image_save = 0x7f07001c;
        public static final int show_image_save_success = 0x7f07001d;
        public static final int show_image_save_failure = 0x7f07001e;
        public static final int show_image_download_failure = 0x7f07001f;
        public static final int message_type_image_content = 0x7f070020;
        public static final int message_type_voice_content = 0x7f070021;
        public static final int message_type_video_content = 0x7f070022;
        public static final int message_type_image_text_content = 0x7f070023;
        public static final int message_type_location_content = 0x7f070024;
        public static final int message_type_draft_content = 0x7f070025;
        public static final int message_image_send_fail = 0x7f070027;
        public static final int conversation_setting_title = 0x7f070028;
        public static final int conversation_setting_istop = 0x7f070029;
        public static final int conversation_setting_notify = 0x7f07002a;
        public static final int conversation_setting_set_bg = 0x7f07002b;
        public static final int conversation_setting_history_message = 0x7f07002c;
        public static final int conversation_setting_clear_messages = 0x7f07002d;
        public static final int conversation_setting_discussion_exit = 0x7f07002e;
        public static final int conversation_setting_discussion_exit_failure = 0x7f07002f;
        public static final int conversation_setting_get_info_failure = 0x7f070030;
        public static final int conversation_setting_exit_prompt = 0x7f070031;
        public static final int rc_conversation_setting_clear_messages_prompt = 0x7f070032;
        public static final int rc_conversation_setting_discussion_name = 0x7f070033;
        public static final int rc_conversation_setting_discussion_open_invite = 0x7f070034;
        public static final int rc_conversation_setting_new_message_receive = 0x7f070035;
        public static final int rc_conversation_setting_update_discussion_name = 0x7f070036;
        public static final int rc_conversation_setting_exit_discussion_failure = 0x7f070037;
        public static final int rc_conversation_setting_remove_discussion_member_failure = 0x7f070038;
        public static final int rc_conversation_setting_add_discussion_member_failure = 0x7f070039;
        public static final int rc_conversation_setting_update_discussion_name_failure = 0x7f07003a;
        public static final int discussion_create_failure = 0x7f07003b;
        public static final int discussion_create_loading_title = 0x7f07003c;
        public static final int discussion_remove_member_failure = 0x7f07003d;
        public static final int default_discussion_name = 0x7f07003e;
        public static final int rc_create_chatroom_notice = 0x7f07003f;
        public static final int rc_create_chatroom_fail = 0x7f070040;
        public static final int list_converastion_emtpy_prompt = 0x7f070042;
        public static final int dialog_converastion_title = 0x7f070043;
        public static final int dialog_converastion_istop = 0x7f070044;
        public static final int dialog_converastion_istop_cancel = 0x7f070045;
        public static final int dialog_converastion_cope_message = 0x7f070046;
        public static final int dialog_converastion_remove = 0x7f070048;
        public static final int dialog_converastion_delete_message = 0x7f070047;
        public static final int converastion_list_notify_load_data = 0x7f070049;
        public static final int tag_id = 0x7f070026;
        public static final int conversation_list_set_top_cancel = 0x7f07004a;
        public static final int conversation_list_set_top = 0x7f07004b;
        public static final int rc_group_conversation_list_name = 0x7f07004c;
        public static final int friend_list_multi_choice_comfirt_btn = 0x7f07004d;
        public static final int friend_list_multi_choice_title = 0x7f07004e;
        public static final int friend_multi_choice_people_max_prompt = 0x7f070051;
        public static final int show_download_image_title = 0x7f07004f;
        public static final int show_download_image_loading = 0x7f070050;
        public static final int rc_image_load_fail = 0x7f070052;
        public static final int voice_dialog_collect = 0x7f070053;
        public static final int voice_dialog_cancel_send = 0x7f070054;
        public static final int voice_dialog_time_short = 0x7f070055;
        public static final int voice_length = 0x7f070041;
        public static final int rc_default_group_name = 0x7f070072;
        public static final int rc_default_discussion_name = 0x7f070073;
        public static final int rc_location_handler = 0x7f070070;
        public static final int rc_location_fail = 0x7f070071;
        public static final int rc_rejected_by_blacklist_prompt = 0x7f070074;
        public static final int rc_rejected_by_blacklist_voice_prompt = 0x7f070075;
        public static final int to_loading = 0x7f070086;
        public static final int go = 0x7f070001;
        public static final int xinluo_tv1 = 0x7f07009b;
        public static final int xinluo_tv2 = 0x7f07009c;
        public static final int xinluo_tv3 = 0x7f07009d;
        public static final int xinluo_tv4 = 0x7f07009e;
        public static final int ga_trackingId = 0x7f070002;
        public static final int xinluodian_head= 0x7f07009a;
        public static final int dialog_tip = 0x7f070097;
        public static final int dialog_warnning_tel_calling = 0x7f07008e;
        public static final int dialog_warnning_web_open = 0x7f07008f;
        public static final int menu_cancle = 0x7f07008c;
        public static final int dialog_ok_calling = 0x7f070090;
        public static final int dialog_ok_open = 0x7f070091;
        public static final int dialog_zan_title = 0x7f070092;
        public static final int dialog_zan_tip = 0x7f070093;
        public static final int dialog_to_comm = 0x7f070094;
        public static final int dialog_not_comm = 0x7f070095;
        public static final int dialog_you_have_praised = 0x7f070096;
        public static final int dialog_i_know = 0x7f070099;
        public static final int dialog_i_want_comment = 0x7f070098;
        public static final int weibosdk_demo_share_to_weibo_title = 0x7f0700a7;
        public static final int weibosdk_demo_share_from_weibo_title = 0x7f0700a8;
        public static final int weibosdk_demo_share_default_text = 0x7f0700a9;
        public static final int weibosdk_demo_share_text_title = 0x7f0700ab;
        public static final int weibosdk_demo_share_to = 0x7f0700aa;
        public static final int weibosdk_demo_share_image_title = 0x7f0700ac;
        public static final int weibosdk_demo_share_webpage_title = 0x7f0700ad;
        public static final int weibosdk_demo_share_music_title = 0x7f0700ae;
        public static final int weibosdk_demo_share_video_title = 0x7f0700af;
        public static final int weibosdk_demo_share_voice_title = 0x7f0700b0;
        public static final int scan_text = 0x7f0700b1;
        public static final int text_title = 0x7f0700b3;
        public static final int text_title_shop = 0x7f0700b4;
        public static final int exchange_dis_chi = 0x7f0700b5;
        public static final int exchange_dis_japan = 0x7f0700b7;
        public static final int exchange_dis_korea = 0x7f0700b6;
        public static final int want_to_go_japan = 0x7f0700b9;
        public static final int want_to_go_korea = 0x7f0700b8;
        public static final int notification_custom_service = 0x7f070063;
        public static final int notification_message_discussion_add = 0x7f07006b;
        public static final int notification_message_discussion_added = 0x7f07006a;
        public static final int notification_message_discussion_exit = 0x7f07006c;
        public static final int notification_message_discussion_is_open_invite = 0x7f07006f;
        public static final int notification_message_discussion_removed = 0x7f07006d;
        public static final int notification_message_discussion_rename = 0x7f070069;
        public static final int notification_message_discussion_who_removed = 0x7f07006e;
        public static final int pengyouquan = 0x7f07008a;
        public static final int pull_to_load = 0x7f070085;
        public static final int qqpengyou = 0x7f070089;
        public static final int rc_notification_contact = 0x7f07000b;
        public static final int rc_notification_msg = 0x7f07000a;
        public static final int rc_notification_send = 0x7f070009;
        public static final int rc_notification_ticker_text = 0x7f07000c;
        public static final int rc_public_data_process = 0x7f070065;
        public static final int release_to_load = 0x7f070087;
        public static final int sinaweibo = 0x7f07008b;
        public static final int sys_resource_dir = 0x7f07000d;
        public static final int weixinpengy = 0x7f070088;
        public static final int xinluo_address = 0x7f07009f;
        public static final int xinluo_card = 0x7f0700a5;
        public static final int xinluo_route = 0x7f0700a6;
        public static final int xinluo_service = 0x7f0700a4;
        public static final int xinluo_tel = 0x7f0700a0;
        public static final int xinluo_time = 0x7f0700a3;
        public static final int xinluo_web = 0x7f0700a1;
        public static final int xinluo_web1 = 0x7f0700a2;
        public static final int xlistview_footer_hint_all = 0x7f070080;
        public static final int xlistview_footer_hint_empty = 0x7f070082;
        public static final int xlistview_footer_hint_error = 0x7f070083;
        public static final int xlistview_footer_hint_normal = 0x7f07007f;
        public static final int xlistview_footer_hint_ready = 0x7f070081;
        public static final int xlistview_header_hint_loading = 0x7f07007d;
        public static final int xlistview_header_hint_normal = 0x7f07007b;
        public static final int xlistview_header_hint_ready = 0x7f07007c;
        public static final int xlistview_header_last_time = 0x7f07007e;
    }
    public static final class style {
        public static final int icon_left = 0x7f0c0016;
        public static final int text_goods_style = 0x7f0c0014;
        public static final int margin1 = 0x7f0c0015;
        public static final int margin2 = 0x7f0c0012;
        public static final int margin3 = 0x7f0c0013;
        public static final int light_gray_line_thick = 0x7f0c000f;
        public static final int line_gray_dark_discount = 0x7f0c0010;
        public static final int margin = 0x7f0c0011;
        public static final int AnimBottom = 0x7f0c0017;
        public static final int AnimTop = 0x7f0c0018;
        public static final int AppTheme = 0x7f0c000c;
        public static final int CustomProgressStyle = 0x7f0c0000;
        public static final int DemoMainActivity_Button_Style = 0x7f0c001a;
        public static final int DemoMainActivity_Button_Title_Style = 0x7f0c001b;
        public static final int Dialogstyle = 0x7f0c001f;
        public static final int RcDialog = 0x7f0c0002;
        public static final int RcTheme = 0x7f0c0001;
        public static final int RcTheme_ActionBar = 0x7f0c0003;
        public static final int RcTheme_ActionBar_Back = 0x7f0c0007;
        public static final int RcTheme_ActionBar_Button = 0x7f0c0004;
        public static final int RcTheme_ActionBar_Logo = 0x7f0c0006;
        public static final int RcTheme_ActionBar_Title = 0x7f0c0005;
        public static final int RcTheme_Setting = 0x7f0c0008;
        public static final int RcTheme_Setting_HighLight = 0x7f0c000a;
        public static final int RcTheme_Setting_Submit = 0x7f0c0009;
        public static final int RcTheme_Toolbar = 0x7f0c000b;
        public static final int Theme_BackgroundTranslucent = 0x7f0c000d;
        public static final int add_frirend_icon_style = 0x7f0c001c;
        public static final int dialog = 0x7f0c0019;
        public static final int light_gray_line = 0x7f0c000e;
        public static final int main_bar_text_style = 0x7f0c0021;
        public static final int myProgressBarStyleLarge = 0x7f0c001e;
        public static final int mypopwindow_anim_style = 0x7f0c0020;
        public static final int translucentTheme = 0x7f0c001d;
    }
    public static final class styleable {
        public static final int[] PullToRefresh = {
                0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
                0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
                0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
                0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
                0x7f01001c, 0x7f01001d, 0x7f01001e
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int AsyncImageView_defDrawable = 1;
        public static final int AsyncImageView_shape = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered_ = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius_ = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth_ = 3;
        public static final int CoverFrameLayout_coverView = 0;
        public static final int CoverFrameLayout_triggerLimit = 2;
        public static final int CoverFrameLayout_triggerView = 1;
        public static final int HeadImageViewStyle_borderColor = 1;
        public static final int HeadImageViewStyle_borderWidth = 0;
        public static final int HeadImageViewStyle_paddingTimeWithImage = 4;
        public static final int HeadImageViewStyle_timePaintColor = 3;
        public static final int HeadImageViewStyle_timePaintWidth = 2;
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered_ = 1;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_selectedColor_ = 2;
        public static final int LinePageIndicator_strokeWidth_ = 3;
        public static final int LinePageIndicator_unselectedColor_ = 4;
        public static final int MaxScrollViewStyle_maxHeight = 0;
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
        public static final int PagerSlidingTabStrip_selectedTabTextColor = 11;
        public static final int PullLayout_hold_adjust_type = 2;
        public static final int PullLayout_pull_limit = 0;
        public static final int PullLayout_support_over = 1;
        public static final int SlipButton_slipButtonBG = 0;
        public static final int SlipButton_slipButtonOff = 1;
        public static final int SlipButton_slipButtonOn = 2;
        public static final int SwipeListViewStyle_right_width = 0;
        public static final int SwipeListView_swipeActionLeft = 8;
        public static final int SwipeListView_swipeActionRight = 9;
        public static final int SwipeListView_swipeAnimationTime = 1;
        public static final int SwipeListView_swipeBackView = 6;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        public static final int SwipeListView_swipeDrawableChecked = 10;
        public static final int SwipeListView_swipeDrawableUnchecked = 11;
        public static final int SwipeListView_swipeFrontView = 5;
        public static final int SwipeListView_swipeMode = 7;
        public static final int SwipeListView_swipeOffsetLeft = 2;
        public static final int SwipeListView_swipeOffsetRight = 3;
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
        public static final int SwitchGroup_orientation = 0;
        public static final int SwitchGroup_pinned_item = 2;
        public static final int SwitchGroup_pinned_item_array = 3;
        public static final int SwitchGroup_pinned_view = 1;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_selectedColor_ = 3;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_selectedColor_ = 1;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int[] AsyncImageView = {
                0x7f010039, 0x7f01003a
        };
        public static final int[] CirclePageIndicator = {
                0x010100c4, 0x010100d4, 0x7f010047, 0x7f010049,
                0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e,
                0x7f01004f
        };
        public static final int[] CoverFrameLayout = {
                0x7f01003e, 0x7f01003f, 0x7f010040
        };
        public static final int[] HeadImageViewStyle = {
                0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
                0x7f010031
        };
        public static final int[] LinePageIndicator = {
                0x010100d4, 0x7f010047, 0x7f010048, 0x7f010049,
                0x7f01004a, 0x7f010050, 0x7f010051
        };
        public static final int[] MaxScrollViewStyle = {
                0x7f01002c
        };
        public static final int[] PagerSlidingTabStrip = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        public static final int[] PullLayout = {
                0x7f010036, 0x7f010037, 0x7f010038
        };
        public static final int[] SlipButton = {
                0x7f01003b, 0x7f01003c, 0x7f01003d
        };
        public static final int[] SwipeListView = {
                0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
                0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
                0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a
        };
        public static final int[] SwipeListViewStyle = {
                0x7f01002b
        };
        public static final int[] SwitchGroup = {
                0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035
        };
        public static final int[] TitlePageIndicator = {
                0x01010095, 0x01010098, 0x010100d4, 0x7f010048,
                0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055,
                0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
                0x7f01005a, 0x7f01005b, 0x7f01005c
        };
        public static final int[] UnderlinePageIndicator = {
                0x010100d4, 0x7f010048, 0x7f01005d, 0x7f01005e,
                0x7f01005f
        };
        public static final int[] ViewPagerIndicator = {
                0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
                0x7f010045, 0x7f010046
        };
    }
    public static final class xml {
        public static final int config = 0x7f050000;
    }
}
