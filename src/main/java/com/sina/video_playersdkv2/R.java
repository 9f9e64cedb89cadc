package com.sina.video_playersdkv2;

public final class R {
    public static final class anim {
        public static final int down_to_up_translate = 0x7f04000a;
        public static final int down_to_up_translate2 = 0x7f04000b;
        public static final int left_to_right_translate = 0x7f04000c;
        public static final int left_to_right_translate2 = 0x7f04000d;
        public static final int right_to_left_translate = 0x7f04000e;
        public static final int right_to_left_translate2 = 0x7f04000f;
        public static final int up_to_down_translate = 0x7f040015;
        public static final int up_to_down_translate2 = 0x7f040016;
        public static final int video_list_fade_from_right = 0x7f040019;
        public static final int video_list_from_right_in = 0x7f04001a;
        public static final int zoom_out = 0x7f04001b;
    }
    public static final class attr {
        /**  是否使用默认资源
         */
        public static final int useDefaultDrawable = 0x7f010008;
        public static final int CurPlayColor = 0x7f010047;
        public static final int LockCloseImg = 0x7f010111;
        public static final int LockOpenImg = 0x7f010110;
        public static final int NoPlayColor = 0x7f010048;
        public static final int TimeFormat = 0x7f0100f3;
        public static final int adConfig = 0x7f010100;
        public static final int adSoundSeekSilent = 0x7f010101;
        public static final int alignCenter = 0x7f01006a;
        public static final int backgroundSelector = 0x7f01011c;
        public static final int backwordBackground = 0x7f010119;
        public static final int canPopupWindow = 0x7f010122;
        public static final int ctrlVolumeBackground = 0x7f010102;
        public static final int decodingType = 0x7f01010a;
        public static final int decodingTypeContainer = 0x7f010108;
        public static final int decodingTypeDialogAdapter = 0x7f010109;
        public static final int definitionContainer = 0x7f01010b;
        public static final int disableBackground = 0x7f010036;
        public static final int enableBackground = 0x7f010035;
        public static final int forwardBackground = 0x7f010118;
        public static final int gestureLevel = 0x7f010106;
        public static final int layerAttrs = 0x7f010121;
        public static final int listContainer = 0x7f01011a;
        public static final int listItem = 0x7f010115;
        public static final int loadingText = 0x7f01010e;
        public static final int muteSrc = 0x7f010120;
        public static final int orientation = 0x7f010112;
        public static final int pauseBG = 0x7f010117;
        public static final int pauseBackground = 0x7f01010d;
        public static final int pausedRes = 0x7f010114;
        public static final int playBG = 0x7f010116;
        public static final int playBackground = 0x7f01010c;
        public static final int playingRes = 0x7f010113;
        public static final int popWindowHeight = 0x7f010124;
        public static final int popWindowWidth = 0x7f010123;
        public static final int preLoadingText = 0x7f01010f;
        public static final int resolutionTag = 0x7f01011d;
        public static final int selectBg = 0x7f010069;
        public static final int selectTextColor = 0x7f010068;
        public static final int soundSeekContainer = 0x7f01011e;
        public static final int soundSeekSilent = 0x7f01011f;
        public static final int tickerImgList = 0x7f010103;
        public static final int tickerTextColor = 0x7f010104;
        public static final int tickerTextSize = 0x7f010105;
        public static final int uiControl = 0x7f01011b;
        public static final int unselectTextColor = 0x7f010067;
        public static final int useStatusBar = 0x7f010107;
    }
    public static final class dimen {
        public static final int btn_padding = 0x7f0700e1;
        public static final int controller_bottom_fullscreen_btn_marginRight = 0x7f0700ea;
        public static final int controller_bottom_remote_play_btn_marginRight = 0x7f0700eb;
        public static final int controller_bottom_resolution_btn_marginRight = 0x7f0700ec;
        public static final int controller_bottom_resolution_layout_width = 0x7f0700ed;
        public static final int controller_bottom_resolution_text_size = 0x7f0700ee;
        public static final int controller_bottom_resolution_textview_height = 0x7f0700ef;
        public static final int controller_bottom_resolution_textview_width = 0x7f0700f0;
        public static final int controller_bottom_seekbar_marginLeft = 0x7f0700f1;
        public static final int controller_bottom_seekbar_marginRight = 0x7f0700f2;
        public static final int controller_bottom_seekbar_maxHeight = 0x7f0700f3;
        public static final int controller_bottom_seekbar_minHeight = 0x7f0700f4;
        public static final int controller_bottom_volumn_btn_marginRight = 0x7f0700f5;
        public static final int controller_right_volumn_seekbar_marginBottom = 0x7f0700f6;
        public static final int controller_right_volumn_seekbar_marginRight = 0x7f0700f7;
        public static final int controller_right_volumn_seekbar_marginTop = 0x7f0700f8;
        public static final int controller_right_volumn_seekbar_maxHeight = 0x7f0700f9;
        public static final int controller_right_volumn_seekbar_minHeight = 0x7f0700fa;
        public static final int controller_right_volumn_seekbar_paddingBottom = 0x7f0700fb;
        public static final int controller_right_volumn_seekbar_paddingTop = 0x7f0700fc;
        public static final int controller_title_download_btn_marginRight = 0x7f0700fd;
        public static final int controller_title_favor_btn_marginRight = 0x7f0700fe;
        public static final int controller_title_share_btn_marginRight = 0x7f0700ff;
        public static final int controller_title_title_text_marginRight = 0x7f070100;
        public static final int controller_title_title_text_size = 0x7f070101;
        public static final int controller_title_title_text_size2 = 0x7f070102;
        public static final int controller_title_video_list_btn_marginRight = 0x7f070103;
        public static final int controller_video_adapter_background = 0x7f070104;
        public static final int controller_video_adapter_item_marginBottom = 0x7f070105;
        public static final int controller_video_adapter_item_marginLeft = 0x7f070106;
        public static final int controller_video_adapter_item_marginRight = 0x7f070107;
        public static final int controller_video_adapter_item_marginTop = 0x7f070108;
        public static final int controller_video_adapter_listview_marginTop = 0x7f070109;
        public static final int controller_video_adapter_live_line_marginLeft = 0x7f07010a;
        public static final int controller_video_adapter_live_text_marginLeft = 0x7f07010b;
        public static final int controller_video_adapter_live_title_marginTop = 0x7f07010c;
        public static final int controller_video_adapter_tv_gridview_hor_space = 0x7f07010d;
        public static final int controller_video_adapter_tv_gridview_ver_space = 0x7f07010e;
        public static final int controller_video_grid_item_height = 0x7f07010f;
        public static final int controller_video_grid_item_width = 0x7f070110;
        public static final int controller_video_list_item_text_marginLeft = 0x7f070111;
        public static final int controller_video_list_item_text_marginRight = 0x7f070112;
        public static final int controller_video_news_item_height = 0x7f070113;
        public static final int controller_video_news_item_width = 0x7f070114;
        public static final int indicater_brightness_margin_left = 0x7f070119;
        public static final int indicater_sound_margin_right = 0x7f07011a;
        public static final int media_controller_tip_padding = 0x7f07011f;
        public static final int media_controller_tip_padding_bottom = 0x7f070120;
        public static final int media_controller_tip_padding_top = 0x7f070121;
    }
    public static final class drawable {
        public static final int ad_silent_normal = 0x7f02003c;
        public static final int ad_silent_press = 0x7f02003d;
        public static final int ad_silent_selcetor = 0x7f02003e;
        public static final int btn_retry_play = 0x7f02004b;
        public static final int close_tip = 0x7f020058;
        public static final int decoding_setting = 0x7f020061;
        public static final int definition_select_bg = 0x7f020062;
        public static final int dlna_icon = 0x7f020065;
        public static final int dlna_list_bg = 0x7f020066;
        public static final int dlna_unable_icon = 0x7f020067;
        public static final int gestrue_brightness = 0x7f020094;
        public static final int indicater_brightness = 0x7f02009f;
        public static final int indicater_progress = 0x7f0200a0;
        public static final int indicater_sound = 0x7f0200a1;
        public static final int light_high = 0x7f0200ab;
        public static final int light_low = 0x7f0200ac;
        public static final int more = 0x7f0200e2;
        public static final int net_tip_icon = 0x7f0200e4;
        public static final int orientation_lock_close = 0x7f02010b;
        public static final int orientation_lock_open = 0x7f02010c;
        public static final int pausebutton = 0x7f02010d;
        public static final int play_ctrl_back = 0x7f020115;
        public static final int play_ctrl_back_bg = 0x7f020116;
        public static final int play_ctrl_back_press_bg = 0x7f020117;
        public static final int play_ctrl_bottom_bg = 0x7f020118;
        public static final int play_ctrl_fullscreen = 0x7f020119;
        public static final int play_ctrl_fullscreen_bg = 0x7f02011a;
        public static final int play_ctrl_fullscreen_press_bg = 0x7f02011b;
        public static final int play_ctrl_pause = 0x7f02011c;
        public static final int play_ctrl_pause_bg = 0x7f02011d;
        public static final int play_ctrl_pause_press_bg = 0x7f02011e;
        public static final int play_ctrl_play = 0x7f02011f;
        public static final int play_ctrl_play_bg = 0x7f020120;
        public static final int play_ctrl_play_press_bg = 0x7f020121;
        public static final int play_ctrl_seek_backward = 0x7f020122;
        public static final int play_ctrl_seek_forward = 0x7f020123;
        public static final int play_ctrl_sound_ball = 0x7f020127;
        public static final int play_ctrl_sound_gestrue = 0x7f020128;
        public static final int play_ctrl_sound_gestrue_silent = 0x7f020129;
        public static final int play_ctrl_title_bg = 0x7f02012a;
        public static final int play_ctrl_video_list = 0x7f02012b;
        public static final int play_ctrl_video_list_bg = 0x7f02012c;
        public static final int play_ctrl_video_list_item_bg = 0x7f02012d;
        public static final int play_ctrl_video_list_press_bg = 0x7f02012e;
        public static final int play_ctrl_volume = 0x7f02012f;
        public static final int play_ctrl_volume_bg = 0x7f020130;
        public static final int play_ctrl_volume_mute = 0x7f020131;
        public static final int play_ctrl_volume_press_bg = 0x7f020132;
        public static final int play_ctrl_volume_progressbar_bg = 0x7f020133;
        public static final int play_error_tip = 0x7f020134;
        public static final int play_seek_flag_bg = 0x7f020137;
        public static final int play_seekbar_background = 0x7f020138;
        public static final int play_seekbar_color_bg = 0x7f020139;
        public static final int play_soundseekbar_background = 0x7f02013a;
        public static final int playbutton = 0x7f02013b;
        public static final int playbutton_default = 0x7f02013c;
        public static final int playbutton_press = 0x7f02013d;
        public static final int player_right_panel_bg = 0x7f02013e;
        public static final int quality_bg = 0x7f020146;
        public static final int quality_bg_normal = 0x7f020147;
        public static final int quality_bg_press = 0x7f020148;
        public static final int resolution_textcolor = 0x7f02015b;
        public static final int translate = 0x7f0201bc;
        public static final int tvicon = 0x7f02018d;
    }
    public static final class id {
        public static final int adConfigBegin = 0x7f0d004a;
        public static final int adConfigPause = 0x7f0d004b;
        public static final int adConfigScreenOrientation = 0x7f0d004c;
        public static final int adConfigSeek = 0x7f0d004d;
        public static final int bottomContainer = 0x7f0d0058;
        public static final int btnCloseTip = 0x7f0d0004;
        public static final int btn_dlna_switch = 0x7f0d0005;
        public static final int btn_replay = 0x7f0d0006;
        public static final int btn_resolution_3d = 0x7f0d0007;
        public static final int btn_resolution_high = 0x7f0d0008;
        public static final int btn_resolution_low = 0x7f0d0009;
        public static final int btn_resolution_super = 0x7f0d000a;
        public static final int centerBottom = 0x7f0d005f;
        public static final int cutdownprogress = 0x7f0d0046;
        public static final int decodingTypeFFMpeg = 0x7f0d0054;
        public static final int decodingTypeHardware = 0x7f0d0055;
        public static final int dlna_list = 0x7f0d000b;
        public static final int dlna_list_layout = 0x7f0d000c;
        public static final int dlna_zhanwei_layout = 0x7f0d000d;
        public static final int durationonly = 0x7f0d0047;
        public static final int gestureLevelDoubleTap = 0x7f0d004e;
        public static final int gestureLevelHorizonScroll = 0x7f0d004f;
        public static final int gestureLevelHorizonScrollLighting = 0x7f0d0050;
        public static final int gestureLevelHorizonScrollSound = 0x7f0d0051;
        public static final int gestureLevelSingleTap = 0x7f0d0052;
        public static final int gestureLevelVerticalScroll = 0x7f0d0053;
        public static final int horizontal = 0x7f0d0056;
        public static final int indicater_layer = 0x7f0d000f;
        public static final int leftBottom = 0x7f0d0060;
        public static final int none = 0x7f0d0027;
        public static final int play_error_layout = 0x7f0d0012;
        public static final int play_error_layout_inner = 0x7f0d0290;
        public static final int progressduration = 0x7f0d0048;
        public static final int progressonly = 0x7f0d0049;
        public static final int rb1 = 0x7f0d00f9;
        public static final int resolutionTagCIF = 0x7f0d005b;
        public static final int resolutionTagFHD = 0x7f0d005c;
        public static final int resolutionTagHD = 0x7f0d005d;
        public static final int resolutionTagSD = 0x7f0d005e;
        public static final int rightBottom = 0x7f0d0061;
        public static final int sdkPlayListTitle = 0x7f0d001a;
        public static final int sdkResolutionMenu = 0x7f0d001b;
        public static final int statusBar = 0x7f0d0059;
        public static final int tipLayout = 0x7f0d001e;
        public static final int tipMessage = 0x7f0d001f;
        public static final int tip_message = 0x7f0d0020;
        public static final int topContainer = 0x7f0d005a;
        public static final int tv1 = 0x7f0d00f8;
        public static final int vertical = 0x7f0d0057;
        public static final int mr_name = 0x7f0d0109;
    }

    public static final class layout {
        public static final int default_decodingtype_adapter = 0x7f030033;
        public static final int dlna_connection_layout_include = 0x7f03003d;
        public static final int dlna_device_list_item = 0x7f03003e;
        public static final int dlna_list_layout_include = 0x7f03003f;
        public static final int indicater_layer_include = 0x7f030043;
        public static final int tip_layout = 0x7f030089;
        public static final int video_play_error_layout = 0x7f0300a1;
    }

    public static final class raw {
        public static final int config = 0x7f050001;
    }

    public static final class string {
        public static final int audio_definition = 0x7f060039;
        public static final int base_definition = 0x7f06003a;
        public static final int cannot_switch_player = 0x7f060040;
        public static final int sorry_cannot_switch_player = 0x7f0600b6;
        public static final int cif_definition = 0x7f060052;
        public static final int dlna = 0x7f060057;
        public static final int dlna_connect_to_device = 0x7f060058;
        public static final int dlna_please_select_device = 0x7f060059;
        public static final int dlna_switch_to_mobile = 0x7f06005a;
        public static final int hard_player = 0x7f060065;
        public static final int high_definition = 0x7f060066;
        public static final int live = 0x7f060070;
        public static final int net_error_check_net = 0x7f060087;
        public static final int net_exp_check_and_retry = 0x7f060088;
        public static final int net_no_good_retry = 0x7f060089;
        public static final int play_list = 0x7f060091;
        public static final int super_definition = 0x7f0600c3;
        public static final int switch_player = 0x7f0600c5;
        public static final int threed_definition = 0x7f0600fb;
        public static final int your_net_is_no_good = 0x7f060137;
        public static final int app_name = 0x7f060033;
        public static final int buffer_percent_text = 0x7f06003e;
        public static final int mediacontroller_play_pause = 0x7f06007f;
        public static final int network_exception = 0x7f06008b;
        public static final int network_exist_exception = 0x7f06008c;
        public static final int network_timeout = 0x7f06008d;
        public static final int sorry_video_cannot_play = 0x7f0600b7;
        public static final int soft_player = 0x7f0600b5;
        public static final int tip_click_to_replay = 0x7f0600fc;
        public static final int video_cannot_play = 0x7f060103;
        public static final int video_loading = 0x7f060123;
        public static final int vitamio_init_decoders = 0x7f06012d;
        public static final int vitamio_videoview_error_button = 0x7f06012e;
        public static final int vitamio_videoview_error_text_invalid_progressive_playback = 0x7f06012f;
        public static final int vitamio_videoview_error_text_unknown = 0x7f060130;
        public static final int vitamio_videoview_error_title = 0x7f060131;
    }

    public static final class styleable {
        /**  Attributes that can be used with a DLNAButton.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #DLNAButton_disableBackground com.sina.video_player:disableBackground}</code></td><td></td></tr>
         <tr><td><code>{@link #DLNAButton_enableBackground com.sina.video_player:enableBackground}</code></td><td></td></tr>
         </table>
         @see #DLNAButton_disableBackground
         @see #DLNAButton_enableBackground
         */
        public static final int[] DLNAButton = {
                0x7f010035, 0x7f010036
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#disableBackground}</code>
         attribute's value can be found in the {@link #DLNAButton} array.


         @attr name com.sina.video_player:disableBackground
         */
        public static final int DLNAButton_disableBackground = 1;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#enableBackground}</code>
         attribute's value can be found in the {@link #DLNAButton} array.


         @attr name com.sina.video_player:enableBackground
         */
        public static final int DLNAButton_enableBackground = 0;
        /**  Attributes that can be used with a PlayListTextViewColor.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #PlayListTextViewColor_CurPlayColor com.sina.video_player:CurPlayColor}</code></td><td></td></tr>
         <tr><td><code>{@link #PlayListTextViewColor_NoPlayColor com.sina.video_player:NoPlayColor}</code></td><td></td></tr>
         </table>
         @see #PlayListTextViewColor_CurPlayColor
         @see #PlayListTextViewColor_NoPlayColor
         */
        public static final int[] PlayListTextViewColor = {
                0x7f010047, 0x7f010048
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#CurPlayColor}</code>
         attribute's value can be found in the {@link #PlayListTextViewColor} array.


         @attr name com.sina.video_player:CurPlayColor
         */
        public static final int PlayListTextViewColor_CurPlayColor = 0;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#NoPlayColor}</code>
         attribute's value can be found in the {@link #PlayListTextViewColor} array.


         @attr name com.sina.video_player:NoPlayColor
         */
        public static final int PlayListTextViewColor_NoPlayColor = 1;
        /**  Attributes that can be used with a ResolutionBackGround.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #ResolutionBackGround_alignCenter com.sina.video_player:alignCenter}</code></td><td></td></tr>
         <tr><td><code>{@link #ResolutionBackGround_selectBg com.sina.video_player:selectBg}</code></td><td></td></tr>
         <tr><td><code>{@link #ResolutionBackGround_selectTextColor com.sina.video_player:selectTextColor}</code></td><td></td></tr>
         <tr><td><code>{@link #ResolutionBackGround_unselectTextColor com.sina.video_player:unselectTextColor}</code></td><td></td></tr>
         </table>
         @see #ResolutionBackGround_alignCenter
         @see #ResolutionBackGround_selectBg
         @see #ResolutionBackGround_selectTextColor
         @see #ResolutionBackGround_unselectTextColor
         */
        public static final int[] ResolutionBackGround = {
                0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#alignCenter}</code>
         attribute's value can be found in the {@link #ResolutionBackGround} array.


         @attr name com.sina.video_player:alignCenter
         */
        public static final int ResolutionBackGround_alignCenter = 3;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#selectBg}</code>
         attribute's value can be found in the {@link #ResolutionBackGround} array.


         @attr name com.sina.video_player:selectBg
         */
        public static final int ResolutionBackGround_selectBg = 2;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#selectTextColor}</code>
         attribute's value can be found in the {@link #ResolutionBackGround} array.


         @attr name com.sina.video_player:selectTextColor
         */
        public static final int ResolutionBackGround_selectTextColor = 1;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#unselectTextColor}</code>
         attribute's value can be found in the {@link #ResolutionBackGround} array.


         @attr name com.sina.video_player:unselectTextColor
         */
        public static final int ResolutionBackGround_unselectTextColor = 0;
        /**  Attributes that can be used with a TimeTextView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #TimeTextView_TimeFormat com.sina.video_player:TimeFormat}</code></td><td></td></tr>
         </table>
         @see #TimeTextView_TimeFormat
         */
        public static final int[] TimeTextView = {
                0x7f0100f3
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#TimeFormat}</code>
         attribute's value can be found in the {@link #TimeTextView} array.


         @attr name com.sina.video_player:TimeFormat
         */
        public static final int TimeTextView_TimeFormat = 0;
        /**  Attributes that can be used with a VDVideoADFrameContainer.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoADFrameContainer_adConfig com.sina.video_player:adConfig}</code></td><td></td></tr>
         </table>
         @see #VDVideoADFrameContainer_adConfig
         */
        public static final int[] VDVideoADFrameContainer = {
                0x7f010100
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#adConfig}</code>
         attribute's value can be found in the {@link #VDVideoADFrameContainer} array.


         @attr name com.sina.video_player:adConfig
         */
        public static final int VDVideoADFrameContainer_adConfig = 0;
        /**  Attributes that can be used with a VDVideoADSoundButton.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoADSoundButton_adSoundSeekSilent com.sina.video_player:adSoundSeekSilent}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoADSoundButton_ctrlVolumeBackground com.sina.video_player:ctrlVolumeBackground}</code></td><td></td></tr>
         </table>
         @see #VDVideoADSoundButton_adSoundSeekSilent
         @see #VDVideoADSoundButton_ctrlVolumeBackground
         */
        public static final int[] VDVideoADSoundButton = {
                0x7f010101, 0x7f010102
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#adSoundSeekSilent}</code>
         attribute's value can be found in the {@link #VDVideoADSoundButton} array.


         @attr name com.sina.video_player:adSoundSeekSilent
         */
        public static final int VDVideoADSoundButton_adSoundSeekSilent = 0;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#ctrlVolumeBackground}</code>
         attribute's value can be found in the {@link #VDVideoADSoundButton} array.


         @attr name com.sina.video_player:ctrlVolumeBackground
         */
        public static final int VDVideoADSoundButton_ctrlVolumeBackground = 1;
        /**  Attributes that can be used with a VDVideoADTicker.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoADTicker_tickerImgList com.sina.video_player:tickerImgList}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoADTicker_tickerTextColor com.sina.video_player:tickerTextColor}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoADTicker_tickerTextSize com.sina.video_player:tickerTextSize}</code></td><td></td></tr>
         </table>
         @see #VDVideoADTicker_tickerImgList
         @see #VDVideoADTicker_tickerTextColor
         @see #VDVideoADTicker_tickerTextSize
         */
        public static final int[] VDVideoADTicker = {
                0x7f010103, 0x7f010104, 0x7f010105
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#tickerImgList}</code>
         attribute's value can be found in the {@link #VDVideoADTicker} array.


         @attr name com.sina.video_player:tickerImgList
         */
        public static final int VDVideoADTicker_tickerImgList = 0;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#tickerTextColor}</code>
         attribute's value can be found in the {@link #VDVideoADTicker} array.


         @attr name com.sina.video_player:tickerTextColor
         */
        public static final int VDVideoADTicker_tickerTextColor = 1;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#tickerTextSize}</code>
         attribute's value can be found in the {@link #VDVideoADTicker} array.


         @attr name com.sina.video_player:tickerTextSize
         */
        public static final int VDVideoADTicker_tickerTextSize = 2;
        /** 
         Attributes that can be used with a VDVideoControlPanelContainer.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoControlPanelContainer_gestureLevel com.sina.video_player:gestureLevel}</code></td><td></td></tr>
         </table>
         @see #VDVideoControlPanelContainer_gestureLevel
         */
        public static final int[] VDVideoControlPanelContainer = {
                0x7f010106
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#gestureLevel}</code>
         attribute's value can be found in the {@link #VDVideoControlPanelContainer} array.


         @attr name com.sina.video_player:gestureLevel
         */
        public static final int VDVideoControlPanelContainer_gestureLevel = 0;
        /**  Attributes that can be used with a VDVideoControlTopContainer.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoControlTopContainer_useStatusBar com.sina.video_player:useStatusBar}</code></td><td></td></tr>
         </table>
         @see #VDVideoControlTopContainer_useStatusBar
         */
        public static final int[] VDVideoControlTopContainer = {
                0x7f010107
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#useStatusBar}</code>
         attribute's value can be found in the {@link #VDVideoControlTopContainer} array.


         @attr name com.sina.video_player:useStatusBar
         */
        public static final int VDVideoControlTopContainer_useStatusBar = 0;
        /**  Attributes that can be used with a VDVideoDecodingButton.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoDecodingButton_decodingTypeContainer com.sina.video_player:decodingTypeContainer}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoDecodingButton_decodingTypeDialogAdapter com.sina.video_player:decodingTypeDialogAdapter}</code></td><td></td></tr>
         </table>
         @see #VDVideoDecodingButton_decodingTypeContainer
         @see #VDVideoDecodingButton_decodingTypeDialogAdapter
         */
        public static final int[] VDVideoDecodingButton = {
                0x7f010108, 0x7f010109
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#decodingTypeContainer}</code>
         attribute's value can be found in the {@link #VDVideoDecodingButton} array.


         @attr name com.sina.video_player:decodingTypeContainer
         */
        public static final int VDVideoDecodingButton_decodingTypeContainer = 0;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#decodingTypeDialogAdapter}</code>
         attribute's value can be found in the {@link #VDVideoDecodingButton} array.


         @attr name com.sina.video_player:decodingTypeDialogAdapter
         */
        public static final int VDVideoDecodingButton_decodingTypeDialogAdapter = 1;
        /**  Attributes that can be used with a VDVideoDecodingView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoDecodingView_decodingType com.sina.video_player:decodingType}</code></td><td></td></tr>
         </table>
         @see #VDVideoDecodingView_decodingType
         */
        public static final int[] VDVideoDecodingView = {
                0x7f01010a
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#decodingType}</code>
         attribute's value can be found in the {@link #VDVideoDecodingView} array.


         @attr name com.sina.video_player:decodingType
         */
        public static final int VDVideoDecodingView_decodingType = 0;
        /**  Attributes that can be used with a VDVideoDefinitionTextView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoDefinitionTextView_definitionContainer com.sina.video_player:definitionContainer}</code></td><td></td></tr>
         </table>
         @see #VDVideoDefinitionTextView_definitionContainer
         */
        public static final int[] VDVideoDefinitionTextView = {
                0x7f01010b
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#definitionContainer}</code>
         attribute's value can be found in the {@link #VDVideoDefinitionTextView} array.


         @attr name com.sina.video_player:definitionContainer
         */
        public static final int VDVideoDefinitionTextView_definitionContainer = 0;
        /**  Attributes that can be used with a VDVideoDoubleTapPlayView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoDoubleTapPlayView_pauseBackground com.sina.video_player:pauseBackground}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoDoubleTapPlayView_playBackground com.sina.video_player:playBackground}</code></td><td></td></tr>
         </table>
         @see #VDVideoDoubleTapPlayView_pauseBackground
         @see #VDVideoDoubleTapPlayView_playBackground
         */
        public static final int[] VDVideoDoubleTapPlayView = {
                0x7f01010c, 0x7f01010d
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#pauseBackground}</code>
         attribute's value can be found in the {@link #VDVideoDoubleTapPlayView} array.


         @attr name com.sina.video_player:pauseBackground
         */
        public static final int VDVideoDoubleTapPlayView_pauseBackground = 1;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#playBackground}</code>
         attribute's value can be found in the {@link #VDVideoDoubleTapPlayView} array.


         @attr name com.sina.video_player:playBackground
         */
        public static final int VDVideoDoubleTapPlayView_playBackground = 0;
        /**  Attributes that can be used with a VDVideoLoadingPercentView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoLoadingPercentView_loadingText com.sina.video_player:loadingText}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoLoadingPercentView_preLoadingText com.sina.video_player:preLoadingText}</code></td><td></td></tr>
         </table>
         @see #VDVideoLoadingPercentView_loadingText
         @see #VDVideoLoadingPercentView_preLoadingText
         */
        public static final int[] VDVideoLoadingPercentView = {
                0x7f01010e, 0x7f01010f
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#loadingText}</code>
         attribute's value can be found in the {@link #VDVideoLoadingPercentView} array.


         @attr name com.sina.video_player:loadingText
         */
        public static final int VDVideoLoadingPercentView_loadingText = 0;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#preLoadingText}</code>
         attribute's value can be found in the {@link #VDVideoLoadingPercentView} array.


         @attr name com.sina.video_player:preLoadingText
         */
        public static final int VDVideoLoadingPercentView_preLoadingText = 1;
        /**  Attributes that can be used with a VDVideoLockScreenView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoLockScreenView_LockCloseImg com.sina.video_player:LockCloseImg}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoLockScreenView_LockOpenImg com.sina.video_player:LockOpenImg}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoLockScreenView_orientation com.sina.video_player:orientation}</code></td><td></td></tr>
         </table>
         @see #VDVideoLockScreenView_LockCloseImg
         @see #VDVideoLockScreenView_LockOpenImg
         @see #VDVideoLockScreenView_orientation
         */
        public static final int[] VDVideoLockScreenView = {
                0x7f010110, 0x7f010111, 0x7f010112
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#LockCloseImg}</code>
         attribute's value can be found in the {@link #VDVideoLockScreenView} array.


         @attr name com.sina.video_player:LockCloseImg
         */
        public static final int VDVideoLockScreenView_LockCloseImg = 1;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#LockOpenImg}</code>
         attribute's value can be found in the {@link #VDVideoLockScreenView} array.


         @attr name com.sina.video_player:LockOpenImg
         */
        public static final int VDVideoLockScreenView_LockOpenImg = 0;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#orientation}</code>
         attribute's value can be found in the {@link #VDVideoLockScreenView} array.


         @attr name com.sina.video_player:orientation
         */
        public static final int VDVideoLockScreenView_orientation = 2;
        /**  Attributes that can be used with a VDVideoPlayButton.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoPlayButton_pausedRes com.sina.video_player:pausedRes}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoPlayButton_playingRes com.sina.video_player:playingRes}</code></td><td></td></tr>
         </table>
         @see #VDVideoPlayButton_pausedRes
         @see #VDVideoPlayButton_playingRes
         */
        public static final int[] VDVideoPlayButton = {
                0x7f010113, 0x7f010114
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#pausedRes}</code>
         attribute's value can be found in the {@link #VDVideoPlayButton} array.


         @attr name com.sina.video_player:pausedRes
         */
        public static final int VDVideoPlayButton_pausedRes = 1;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#playingRes}</code>
         attribute's value can be found in the {@link #VDVideoPlayButton} array.


         @attr name com.sina.video_player:playingRes
         */
        public static final int VDVideoPlayButton_playingRes = 0;
        /**  Attributes that can be used with a VDVideoPlayListView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoPlayListView_listItem com.sina.video_player:listItem}</code></td><td></td></tr>
         </table>
         @see #VDVideoPlayListView_listItem
         */
        public static final int[] VDVideoPlayListView = {
                0x7f010115
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#listItem}</code>
         attribute's value can be found in the {@link #VDVideoPlayListView} array.


         @attr name com.sina.video_player:listItem
         */
        public static final int VDVideoPlayListView_listItem = 0;
        /**  Attributes that can be used with a VDVideoPlayStateView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoPlayStateView_pauseBG com.sina.video_player:pauseBG}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoPlayStateView_playBG com.sina.video_player:playBG}</code></td><td></td></tr>
         </table>
         @see #VDVideoPlayStateView_pauseBG
         @see #VDVideoPlayStateView_playBG
         */
        public static final int[] VDVideoPlayStateView = {
                0x7f010116, 0x7f010117
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#pauseBG}</code>
         attribute's value can be found in the {@link #VDVideoPlayStateView} array.


         @attr name com.sina.video_player:pauseBG
         */
        public static final int VDVideoPlayStateView_pauseBG = 1;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#playBG}</code>
         attribute's value can be found in the {@link #VDVideoPlayStateView} array.


         @attr name com.sina.video_player:playBG
         */
        public static final int VDVideoPlayStateView_playBG = 0;
        /**  Attributes that can be used with a VDVideoProgressIndicaterView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoProgressIndicaterView_backwordBackground com.sina.video_player:backwordBackground}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoProgressIndicaterView_forwardBackground com.sina.video_player:forwardBackground}</code></td><td></td></tr>
         </table>
         @see #VDVideoProgressIndicaterView_backwordBackground
         @see #VDVideoProgressIndicaterView_forwardBackground
         */
        public static final int[] VDVideoProgressIndicaterView = {
                0x7f010118, 0x7f010119
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#backwordBackground}</code>
         attribute's value can be found in the {@link #VDVideoProgressIndicaterView} array.


         @attr name com.sina.video_player:backwordBackground
         */
        public static final int VDVideoProgressIndicaterView_backwordBackground = 1;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#forwardBackground}</code>
         attribute's value can be found in the {@link #VDVideoProgressIndicaterView} array.


         @attr name com.sina.video_player:forwardBackground
         */
        public static final int VDVideoProgressIndicaterView_forwardBackground = 0;
        /**  Attributes that can be used with a VDVideoRelatedButton.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoRelatedButton_backgroundSelector com.sina.video_player:backgroundSelector}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoRelatedButton_listContainer com.sina.video_player:listContainer}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoRelatedButton_uiControl com.sina.video_player:uiControl}</code></td><td></td></tr>
         </table>
         @see #VDVideoRelatedButton_backgroundSelector
         @see #VDVideoRelatedButton_listContainer
         @see #VDVideoRelatedButton_uiControl
         */
        public static final int[] VDVideoRelatedButton = {
                0x7f01011a, 0x7f01011b, 0x7f01011c
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#backgroundSelector}</code>
         attribute's value can be found in the {@link #VDVideoRelatedButton} array.


         @attr name com.sina.video_player:backgroundSelector
         */
        public static final int VDVideoRelatedButton_backgroundSelector = 2;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#listContainer}</code>
         attribute's value can be found in the {@link #VDVideoRelatedButton} array.


         @attr name com.sina.video_player:listContainer
         */
        public static final int VDVideoRelatedButton_listContainer = 0;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#uiControl}</code>
         attribute's value can be found in the {@link #VDVideoRelatedButton} array.


         @attr name com.sina.video_player:uiControl
         */
        public static final int VDVideoRelatedButton_uiControl = 1;
        /**  Attributes that can be used with a VDVideoResolutionListButton.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoResolutionListButton_resolutionTag com.sina.video_player:resolutionTag}</code></td><td></td></tr>
         </table>
         @see #VDVideoResolutionListButton_resolutionTag
         */
        public static final int[] VDVideoResolutionListButton = {
                0x7f01011d
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#resolutionTag}</code>
         attribute's value can be found in the {@link #VDVideoResolutionListButton} array.


         @attr name com.sina.video_player:resolutionTag
         */
        public static final int VDVideoResolutionListButton_resolutionTag = 0;
        /**  Attributes that can be used with a VDVideoSoundSeekButton.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoSoundSeekButton_soundSeekContainer com.sina.video_player:soundSeekContainer}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoSoundSeekButton_soundSeekSilent com.sina.video_player:soundSeekSilent}</code></td><td></td></tr>
         </table>
         @see #VDVideoSoundSeekButton_soundSeekContainer
         @see #VDVideoSoundSeekButton_soundSeekSilent
         */
        public static final int[] VDVideoSoundSeekButton = {
                0x7f01011e, 0x7f01011f
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#soundSeekContainer}</code>
         attribute's value can be found in the {@link #VDVideoSoundSeekButton} array.


         @attr name com.sina.video_player:soundSeekContainer
         */
        public static final int VDVideoSoundSeekButton_soundSeekContainer = 0;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#soundSeekSilent}</code>
         attribute's value can be found in the {@link #VDVideoSoundSeekButton} array.


         @attr name com.sina.video_player:soundSeekSilent
         */
        public static final int VDVideoSoundSeekButton_soundSeekSilent = 1;
        /**  Attributes that can be used with a VDVideoSoundSeekImageView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoSoundSeekImageView_muteSrc com.sina.video_player:muteSrc}</code></td><td></td></tr>
         </table>
         @see #VDVideoSoundSeekImageView_muteSrc
         */
        public static final int[] VDVideoSoundSeekImageView = {
                0x7f010120
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#muteSrc}</code>
         attribute's value can be found in the {@link #VDVideoSoundSeekImageView} array.


         @attr name com.sina.video_player:muteSrc
         */
        public static final int VDVideoSoundSeekImageView_muteSrc = 0;
        /**  Attributes that can be used with a VDVideoView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VDVideoView_canPopupWindow com.sina.video_player:canPopupWindow}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoView_layerAttrs com.sina.video_player:layerAttrs}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoView_popWindowHeight com.sina.video_player:popWindowHeight}</code></td><td></td></tr>
         <tr><td><code>{@link #VDVideoView_popWindowWidth com.sina.video_player:popWindowWidth}</code></td><td></td></tr>
         </table>
         @see #VDVideoView_canPopupWindow
         @see #VDVideoView_layerAttrs
         @see #VDVideoView_popWindowHeight
         @see #VDVideoView_popWindowWidth
         */
        public static final int[] VDVideoView = {
                0x7f010121, 0x7f010122, 0x7f010123, 0x7f010124
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#canPopupWindow}</code>
         attribute's value can be found in the {@link #VDVideoView} array.


         @attr name com.sina.video_player:canPopupWindow
         */
        public static final int VDVideoView_canPopupWindow = 1;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#layerAttrs}</code>
         attribute's value can be found in the {@link #VDVideoView} array.


         @attr name com.sina.video_player:layerAttrs
         */
        public static final int VDVideoView_layerAttrs = 0;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#popWindowHeight}</code>
         attribute's value can be found in the {@link #VDVideoView} array.


         @attr name com.sina.video_player:popWindowHeight
         */
        public static final int VDVideoView_popWindowHeight = 3;
        /**
         <p>This symbol is the offset where the <code>{@link com.sina.video_playersdkv2.R.attr#popWindowWidth}</code>
         attribute's value can be found in the {@link #VDVideoView} array.


         @attr name com.sina.video_player:popWindowWidth
         */
        public static final int VDVideoView_popWindowWidth = 2;
    }
}
