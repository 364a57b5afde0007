/*
 * Maps each layout name to a distinct int constant, so code can refer to a layout by a fixed
 * number instead of by a string. The 350 values form one dense run. Every constant shares the
 * upper half 0x7f0b, and the lower 16 bits count up by one from 0x0000 in the order the names are
 * declared. Names are declared in ascending character order: '_' sorts before any lowercase
 * letter, and a name sorts before any longer name that starts with it. The class holds no state
 * and no methods, so nothing depends on call order; callers only read the constants.
 */
package com.ixlaria.zhangnong;

/** Flat resource id constants for layout resources. */
public final class R$layout {
    /**
     * Position zero of the run has the lower half 0x0000. The constant at position n holds
     * 0x7f0b0000 + n, so the fifth entry, abc_action_mode_bar, is 0x7f0b0004.
     */
    public static final int abc_action_bar_title_item = 0x7f0b0000;
    /**
     * Follows the previous name because, after the shared prefix abc_action_bar_, the next
     * characters compare 't' against 'u'. Its value is one higher, 0x7f0b0001.
     */
    public static final int abc_action_bar_up_container = 0x7f0b0001;
    public static final int abc_action_menu_item_layout = 0x7f0b0002;
    public static final int abc_action_menu_layout = 0x7f0b0003;
    public static final int abc_action_mode_bar = 0x7f0b0004;
    public static final int abc_action_mode_close_item_material = 0x7f0b0005;
    public static final int abc_activity_chooser_view = 0x7f0b0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0b0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0b0008;
    public static final int abc_alert_dialog_material = 0x7f0b0009;
    public static final int abc_alert_dialog_title_material = 0x7f0b000a;
    public static final int abc_dialog_title_material = 0x7f0b000b;
    public static final int abc_expanded_menu_layout = 0x7f0b000c;
    public static final int abc_list_menu_item_checkbox = 0x7f0b000d;
    public static final int abc_list_menu_item_icon = 0x7f0b000e;
    public static final int abc_list_menu_item_layout = 0x7f0b000f;
    public static final int abc_list_menu_item_radio = 0x7f0b0010;
    public static final int abc_popup_menu_header_item_layout = 0x7f0b0011;
    public static final int abc_popup_menu_item_layout = 0x7f0b0012;
    public static final int abc_screen_content_include = 0x7f0b0013;
    public static final int abc_screen_simple = 0x7f0b0014;
    /**
     * abc_screen_simple_overlay_action_mode comes after abc_screen_simple because a name sorts
     * before any longer name that extends it. Each takes the next value, 0x14 and then 0x15.
     */
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0015;
    public static final int abc_screen_toolbar = 0x7f0b0016;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0017;
    public static final int abc_search_view = 0x7f0b0018;
    public static final int abc_select_dialog_material = 0x7f0b0019;
    public static final int abc_tooltip = 0x7f0b001a;
    /**
     * activity_about follows abc_tooltip, whose lower half is 0x1a (26), and takes 0x1b (27),
     * since "ac" sorts after "ab". As a result, every abc_ name has a lower number than every
     * activity_ name.
     */
    public static final int activity_about = 0x7f0b001b;
    public static final int activity_address_list = 0x7f0b001c;
    public static final int activity_camera = 0x7f0b001d;
    public static final int activity_cancle_user = 0x7f0b001e;
    public static final int activity_cart = 0x7f0b001f;
    public static final int activity_center_coupon = 0x7f0b0020;
    public static final int activity_charge = 0x7f0b0021;
    public static final int activity_chat = 0x7f0b0022;
    public static final int activity_code_qr = 0x7f0b0023;
    public static final int activity_commission = 0x7f0b0024;
    public static final int activity_commission_share = 0x7f0b0025;
    public static final int activity_concern_card = 0x7f0b0026;
    /**
     * activity_counpon at 0x27 comes before activity_coupon_choose at 0x28 because, after
     * "activity_cou", 'n' sorts below 'p'.
     */
    public static final int activity_counpon = 0x7f0b0027;
    public static final int activity_coupon_choose = 0x7f0b0028;
    public static final int activity_coupon_shop = 0x7f0b0029;
    public static final int activity_cuc_web_view = 0x7f0b002a;
    public static final int activity_detail_order = 0x7f0b002b;
    public static final int activity_detail_pay_cart = 0x7f0b002c;
    public static final int activity_detail_purchase = 0x7f0b002d;
    public static final int activity_detail_shop = 0x7f0b002e;
    public static final int activity_edit_address = 0x7f0b002f;
    public static final int activity_evaluate = 0x7f0b0030;
    public static final int activity_exchange = 0x7f0b0031;
    public static final int activity_info_logistics = 0x7f0b0032;
    public static final int activity_info_purchase = 0x7f0b0033;
    public static final int activity_integral = 0x7f0b0034;
    public static final int activity_introduce_shop = 0x7f0b0035;
    public static final int activity_list_recommend = 0x7f0b0036;
    public static final int activity_list_shop_focus = 0x7f0b0037;
    public static final int activity_login = 0x7f0b0038;
    /**
     * activity_main at 0x39 comes before activity_management_promotion at 0x3a because "main" and
     * "man" first differ at 'i' versus 'n'.
     */
    public static final int activity_main = 0x7f0b0039;
    public static final int activity_management_promotion = 0x7f0b003a;
    public static final int activity_message_new = 0x7f0b003b;
    public static final int activity_oauth = 0x7f0b003c;
    public static final int activity_oauth_ctc = 0x7f0b003d;
    public static final int activity_order_list = 0x7f0b003e;
    public static final int activity_password_find = 0x7f0b003f;
    public static final int activity_pay_password_find = 0x7f0b0040;
    public static final int activity_pay_password_update = 0x7f0b0041;
    public static final int activity_peasant = 0x7f0b0042;
    public static final int activity_person = 0x7f0b0043;
    public static final int activity_phone_update = 0x7f0b0044;
    public static final int activity_photo_view = 0x7f0b0045;
    public static final int activity_post = 0x7f0b0046;
    public static final int activity_register = 0x7f0b0047;
    public static final int activity_sale_after = 0x7f0b0048;
    public static final int activity_scan = 0x7f0b0049;
    public static final int activity_search = 0x7f0b004a;
    public static final int activity_service_sale_after = 0x7f0b004b;
    public static final int activity_set = 0x7f0b004c;
    public static final int activity_share = 0x7f0b004d;
    public static final int activity_share_sales = 0x7f0b004e;
    public static final int activity_shop_good_search = 0x7f0b004f;
    public static final int activity_splash = 0x7f0b0050;
    public static final int activity_statistics_user_expand = 0x7f0b0051;
    public static final int activity_succeed_feedback = 0x7f0b0052;
    public static final int activity_succeed_pay = 0x7f0b0053;
    public static final int activity_succeed_post = 0x7f0b0054;
    public static final int activity_suggest = 0x7f0b0055;
    public static final int activity_update_and_find = 0x7f0b0056;
    public static final int activity_video_view = 0x7f0b0057;
    public static final int activity_wallet_my = 0x7f0b0058;
    /**
     * activity_web_center_activity at 0x59 comes before activity_webview at 0x5a because, after
     * "activity_web", the '_' (0x5F) compares below 'v' (0x76).
     */
    public static final int activity_web_center_activity = 0x7f0b0059;
    public static final int activity_webview = 0x7f0b005a;
    public static final int activity_webview_detail_goods = 0x7f0b005b;
    /**
     * activity_withdraw at 0x5c sits directly before activity_withdrawal_dividend at 0x5d, since
     * the shorter name that the other extends sorts first.
     */
    public static final int activity_withdraw = 0x7f0b005c;
    public static final int activity_withdrawal_dividend = 0x7f0b005d;
    /**
     * address_item, with lower half 0x5e (94), is the first name after the activity_ group. That
     * group spans 0x1b through 0x5d, which is 67 entries.
     */
    public static final int address_item = 0x7f0b005e;
    public static final int banner = 0x7f0b005f;
    public static final int bean_item = 0x7f0b0060;
    public static final int business_item = 0x7f0b0061;
    /**
     * card_view_image_item at 0x62 comes before all the cart_ names because "card" and "cart"
     * first differ at 'd' versus 't'.
     */
    public static final int card_view_image_item = 0x7f0b0062;
    public static final int cart_empty_goods_item = 0x7f0b0063;
    public static final int cart_empty_icon_item = 0x7f0b0064;
    public static final int cart_empty_line_item = 0x7f0b0065;
    public static final int cart_empty_title_item = 0x7f0b0066;
    public static final int cart_order_goods_layout = 0x7f0b0067;
    public static final int cart_order_item = 0x7f0b0068;
    public static final int cart_order_layout = 0x7f0b0069;
    public static final int cart_pay_order_item = 0x7f0b006a;
    public static final int cart_pay_order_layout = 0x7f0b006b;
    public static final int chat_input_camera_view = 0x7f0b006c;
    public static final int chat_input_layout = 0x7f0b006d;
    public static final int chat_input_layout_actoin = 0x7f0b006e;
    /**
     * chat_inputmore_fragment at 0x6f follows chat_input_layout_actoin at 0x6e because, after
     * "chat_input", the '_' sorts below 'm'.
     */
    public static final int chat_inputmore_fragment = 0x7f0b006f;
    public static final int chat_inputmore_layout = 0x7f0b0070;
    public static final int chat_layout = 0x7f0b0071;
    public static final int chat_notice_layout = 0x7f0b0072;
    public static final int chat_title_bar_layout = 0x7f0b0073;
    public static final int choose_coupon_item = 0x7f0b0074;
    public static final int city_item = 0x7f0b0075;
    public static final int comment_image_item = 0x7f0b0076;
    public static final int comment_layout = 0x7f0b0077;
    public static final int contact_friend_profile_layout = 0x7f0b0078;
    public static final int contact_layout = 0x7f0b0079;
    public static final int contact_list = 0x7f0b007a;
    public static final int contact_selecable_adapter_item = 0x7f0b007b;
    public static final int conversation_adapter = 0x7f0b007c;
    public static final int conversation_custom_adapter = 0x7f0b007d;
    public static final int conversation_layout = 0x7f0b007e;
    public static final int coupon_center_all_item = 0x7f0b007f;
    public static final int coupon_center_single_item = 0x7f0b0080;
    public static final int coupon_item = 0x7f0b0081;
    /**
     * The five ct_account names take 0x82 through 0x86 in a row. Each _dynamic variant follows its
     * base name at base + 1, for example 0x82 and 0x83.
     */
    public static final int ct_account_auth_activity = 0x7f0b0082;
    public static final int ct_account_auth_activity_dynamic = 0x7f0b0083;
    public static final int ct_account_privacy_dialog = 0x7f0b0084;
    public static final int ct_account_privacy_dialog_dynamic = 0x7f0b0085;
    public static final int ct_account_privacy_webview_activity = 0x7f0b0086;
    /**
     * The design_ group starts here at 0x87 (135) and runs to design_text_input_password_icon at
     * 0x94 (148), fourteen entries in all.
     */
    public static final int design_bottom_navigation_item = 0x7f0b0087;
    public static final int design_bottom_sheet_dialog = 0x7f0b0088;
    public static final int design_layout_snackbar = 0x7f0b0089;
    public static final int design_layout_snackbar_include = 0x7f0b008a;
    public static final int design_layout_tab_icon = 0x7f0b008b;
    public static final int design_layout_tab_text = 0x7f0b008c;
    public static final int design_menu_item_action_area = 0x7f0b008d;
    public static final int design_navigation_item = 0x7f0b008e;
    public static final int design_navigation_item_header = 0x7f0b008f;
    public static final int design_navigation_item_separator = 0x7f0b0090;
    public static final int design_navigation_item_subheader = 0x7f0b0091;
    public static final int design_navigation_menu = 0x7f0b0092;
    public static final int design_navigation_menu_item = 0x7f0b0093;
    public static final int design_text_input_password_icon = 0x7f0b0094;
    /**
     * The dialog_ names occupy 0x95 (149) through 0xae (174), 26 consecutive values in name order.
     */
    public static final int dialog_beans_use = 0x7f0b0095;
    public static final int dialog_bind = 0x7f0b0096;
    public static final int dialog_call = 0x7f0b0097;
    public static final int dialog_city = 0x7f0b0098;
    public static final int dialog_code_cancle_user = 0x7f0b0099;
    public static final int dialog_coupon = 0x7f0b009a;
    public static final int dialog_fragment_view_full_photo = 0x7f0b009b;
    /**
     * dialog_fragment_view_full_photo at 0x9b comes before dialog_fragment_view_photo at 0x9c
     * because, after the shared "dialog_fragment_view_", 'f' sorts below 'p'.
     */
    public static final int dialog_fragment_view_photo = 0x7f0b009c;
    public static final int dialog_goods_exchange = 0x7f0b009d;
    public static final int dialog_load = 0x7f0b009e;
    public static final int dialog_message_delete = 0x7f0b009f;
    public static final int dialog_order_delete = 0x7f0b00a0;
    public static final int dialog_photo = 0x7f0b00a1;
    public static final int dialog_policy_privacy = 0x7f0b00a2;
    public static final int dialog_public_account = 0x7f0b00a3;
    public static final int dialog_remark = 0x7f0b00a4;
    public static final int dialog_rule_beans = 0x7f0b00a5;
    public static final int dialog_service = 0x7f0b00a6;
    public static final int dialog_share = 0x7f0b00a7;
    public static final int dialog_specs = 0x7f0b00a8;
    public static final int dialog_succeed_pay = 0x7f0b00a9;
    public static final int dialog_tips_app = 0x7f0b00aa;
    public static final int dialog_toast = 0x7f0b00ab;
    /**
     * dialog_toast_out_sold at 0xac directly follows dialog_toast at 0xab, with the shorter name
     * first.
     */
    public static final int dialog_toast_out_sold = 0x7f0b00ac;
    public static final int dialog_update = 0x7f0b00ad;
    public static final int dialog_version = 0x7f0b00ae;
    public static final int empty_layout = 0x7f0b00af;
    public static final int evaluate_item = 0x7f0b00b0;
    /**
     * The seven exchange_ names take 0xb1 through 0xb7, ordered by the word after the prefix:
     * coupon, goods, home, line, recommend, rule, vip.
     */
    public static final int exchange_coupon_item = 0x7f0b00b1;
    public static final int exchange_goods_item = 0x7f0b00b2;
    public static final int exchange_home_item = 0x7f0b00b3;
    public static final int exchange_line_item = 0x7f0b00b4;
    public static final int exchange_recommend_title_item = 0x7f0b00b5;
    public static final int exchange_rule_item = 0x7f0b00b6;
    public static final int exchange_vip_item = 0x7f0b00b7;
    public static final int face_group_icon = 0x7f0b00b8;
    public static final int footer_layout = 0x7f0b00b9;
    /**
     * fragment_cart_home opens the fragment_ group at 0xba (186). The group ends with
     * fragment_view_recycler at 0xdd (221), 36 entries in all.
     */
    public static final int fragment_cart_home = 0x7f0b00ba;
    public static final int fragment_character = 0x7f0b00bb;
    public static final int fragment_classity = 0x7f0b00bc;
    public static final int fragment_commission_share = 0x7f0b00bd;
    public static final int fragment_empty_cart = 0x7f0b00be;
    public static final int fragment_evaluate = 0x7f0b00bf;
    public static final int fragment_expired = 0x7f0b00c0;
    public static final int fragment_face = 0x7f0b00c1;
    public static final int fragment_goods_search = 0x7f0b00c2;
    public static final int fragment_home = 0x7f0b00c3;
    public static final int fragment_image = 0x7f0b00c4;
    public static final int fragment_info_goods = 0x7f0b00c5;
    public static final int fragment_info_shop = 0x7f0b00c6;
    public static final int fragment_item_purchase = 0x7f0b00c7;
    public static final int fragment_login = 0x7f0b00c8;
    public static final int fragment_login_fast = 0x7f0b00c9;
    public static final int fragment_message_new = 0x7f0b00ca;
    public static final int fragment_mine = 0x7f0b00cb;
    public static final int fragment_order = 0x7f0b00cc;
    public static final int fragment_order_cart = 0x7f0b00cd;
    /**
     * The three password_find names are ordered one, three, two (0xce, 0xcf, 0xd0). The order
     * compares characters, not the number a word spells, and "th" sorts before "tw".
     */
    public static final int fragment_password_find_one = 0x7f0b00ce;
    public static final int fragment_password_find_three = 0x7f0b00cf;
    public static final int fragment_password_find_two = 0x7f0b00d0;
    public static final int fragment_purchase = 0x7f0b00d1;
    public static final int fragment_record_charge = 0x7f0b00d2;
    public static final int fragment_record_integral = 0x7f0b00d3;
    public static final int fragment_record_search = 0x7f0b00d4;
    public static final int fragment_result_search = 0x7f0b00d5;
    public static final int fragment_rule_integral = 0x7f0b00d6;
    public static final int fragment_splash = 0x7f0b00d7;
    public static final int fragment_type_all = 0x7f0b00d8;
    public static final int fragment_type_country = 0x7f0b00d9;
    public static final int fragment_type_home = 0x7f0b00da;
    public static final int fragment_unused = 0x7f0b00db;
    public static final int fragment_used = 0x7f0b00dc;
    public static final int fragment_view_recycler = 0x7f0b00dd;
    public static final int gift_item = 0x7f0b00de;
    /**
     * good_shop_item at 0xdf comes before goods_item at 0xe0 because '_' sorts below 's'.
     */
    public static final int good_shop_item = 0x7f0b00df;
    public static final int goods_item = 0x7f0b00e0;
    public static final int goods_type_item = 0x7f0b00e1;
    public static final int goods_type_long_item = 0x7f0b00e2;
    public static final int gridview_image_item = 0x7f0b00e3;
    /**
     * The group_ names span 0xe4 (228) to 0xf3 (243), sixteen entries. The group_apply_manager_
     * names come before group_apply_member_activity because "ma" sorts before "me".
     */
    public static final int group_apply_manager_activity = 0x7f0b00e4;
    public static final int group_apply_manager_layout = 0x7f0b00e5;
    public static final int group_apply_member_activity = 0x7f0b00e6;
    public static final int group_fragment_del_members = 0x7f0b00e7;
    public static final int group_fragment_invite_members = 0x7f0b00e8;
    public static final int group_fragment_members = 0x7f0b00e9;
    public static final int group_info_activity = 0x7f0b00ea;
    public static final int group_info_fragment = 0x7f0b00eb;
    public static final int group_info_layout = 0x7f0b00ec;
    public static final int group_member_adpater = 0x7f0b00ed;
    public static final int group_member_apply_adpater = 0x7f0b00ee;
    public static final int group_member_del_adpater = 0x7f0b00ef;
    public static final int group_member_del_layout = 0x7f0b00f0;
    public static final int group_member_invite_layout = 0x7f0b00f1;
    public static final int group_member_layout = 0x7f0b00f2;
    public static final int group_member_pop_menu = 0x7f0b00f3;
    public static final int header_layout = 0x7f0b00f4;
    public static final int history_item = 0x7f0b00f5;
    public static final int home_bottom_layout = 0x7f0b00f6;
    /**
     * home_bottom_layout2 at 0xf7 sits right after home_bottom_layout at 0xf6. The digit only
     * lengthens the name, so the shorter name stays first.
     */
    public static final int home_bottom_layout2 = 0x7f0b00f7;
    public static final int home_goods_item = 0x7f0b00f8;
    public static final int home_list_item_layout = 0x7f0b00f9;
    public static final int home_title_layout = 0x7f0b00fa;
    public static final int horizontal_image_text_msg_item = 0x7f0b00fb;
    public static final int im_order_detail_item = 0x7f0b00fc;
    /**
     * im_order_detail_item at 0xfc comes before image_item at 0xfd because, after "im", the '_'
     * compares below 'a'.
     */
    public static final int image_item = 0x7f0b00fd;
    public static final int image_text_msg_item = 0x7f0b00fe;
    public static final int integral_record_item = 0x7f0b00ff;
    public static final int introduce_image_item = 0x7f0b0100;
    public static final int item_detail_user = 0x7f0b0101;
    public static final int item_end_layout = 0x7f0b0102;
    public static final int item_face = 0x7f0b0103;
    public static final int item_record_commission = 0x7f0b0104;
    public static final int item_record_dividend = 0x7f0b0105;
    public static final int item_record_sales = 0x7f0b0106;
    public static final int layout_dialog = 0x7f0b0107;
    public static final int layout_ensure_dialog = 0x7f0b0108;
    public static final int layout_face_grid = 0x7f0b0109;
    public static final int line_controller_view = 0x7f0b010a;
    public static final int loading_dialog = 0x7f0b010b;
    public static final int logistics_first_item = 0x7f0b010c;
    public static final int logistics_item = 0x7f0b010d;
    public static final int logistics_last_item = 0x7f0b010e;
    public static final int merchan_item = 0x7f0b010f;
    /**
     * The message_adapter_content_ names run from 0x110 to 0x116. The message_adapter_item_ names
     * then take 0x117 and 0x118, since after "message_adapter_" 'c' sorts below 'i'.
     */
    public static final int message_adapter_content_audio = 0x7f0b0110;
    public static final int message_adapter_content_file = 0x7f0b0111;
    public static final int message_adapter_content_header = 0x7f0b0112;
    public static final int message_adapter_content_image = 0x7f0b0113;
    public static final int message_adapter_content_product = 0x7f0b0114;
    public static final int message_adapter_content_text = 0x7f0b0115;
    public static final int message_adapter_content_tips = 0x7f0b0116;
    public static final int message_adapter_item_content = 0x7f0b0117;
    public static final int message_adapter_item_empty = 0x7f0b0118;
    /**
     * meun_layout at 0x119 follows every message_ name because "mes" sorts below "meu".
     */
    public static final int meun_layout = 0x7f0b0119;
    public static final int my_cart_order_item = 0x7f0b011a;
    /**
     * no_data_layout at 0x11b comes before every notification_ name because "no_" and "not" differ
     * at the third character, where '_' is below 't'.
     */
    public static final int no_data_layout = 0x7f0b011b;
    /**
     * The fifteen notification_ names take 0x11c through 0x12a. Within them, template_big_media
     * and its three longer variants sit together at 0x120 to 0x123.
     */
    public static final int notification_action = 0x7f0b011c;
    public static final int notification_action_tombstone = 0x7f0b011d;
    public static final int notification_media_action = 0x7f0b011e;
    public static final int notification_media_cancel_action = 0x7f0b011f;
    public static final int notification_template_big_media = 0x7f0b0120;
    public static final int notification_template_big_media_custom = 0x7f0b0121;
    public static final int notification_template_big_media_narrow = 0x7f0b0122;
    public static final int notification_template_big_media_narrow_custom = 0x7f0b0123;
    public static final int notification_template_custom_big = 0x7f0b0124;
    public static final int notification_template_icon_group = 0x7f0b0125;
    public static final int notification_template_lines_media = 0x7f0b0126;
    public static final int notification_template_media = 0x7f0b0127;
    public static final int notification_template_media_custom = 0x7f0b0128;
    public static final int notification_template_part_chronometer = 0x7f0b0129;
    public static final int notification_template_part_time = 0x7f0b012a;
    public static final int oauth_loading_dialog = 0x7f0b012b;
    public static final int oauth_root_view = 0x7f0b012c;
    public static final int order_detail_item = 0x7f0b012d;
    public static final int order_goods_layout = 0x7f0b012e;
    public static final int order_item = 0x7f0b012f;
    public static final int order_layout = 0x7f0b0130;
    public static final int order_more_item = 0x7f0b0131;
    public static final int order_options_layout = 0x7f0b0132;
    public static final int order_pay_layout = 0x7f0b0133;
    public static final int place_item = 0x7f0b0134;
    public static final int place_options_layout = 0x7f0b0135;
    public static final int pop_dialog_adapter = 0x7f0b0136;
    public static final int pop_menu_adapter = 0x7f0b0137;
    public static final int pop_menu_layout = 0x7f0b0138;
    public static final int profile_icon_view = 0x7f0b0139;
    public static final int province_item = 0x7f0b013a;
    public static final int purchase_image_item = 0x7f0b013b;
    public static final int purchase_item = 0x7f0b013c;
    public static final int search_good_shop_item = 0x7f0b013d;
    public static final int search_goods_result_item = 0x7f0b013e;
    public static final int search_title_layout = 0x7f0b013f;
    public static final int second_classify_item = 0x7f0b0140;
    /**
     * The select_dialog_ names at 0x141 to 0x143 come before selection_activity at 0x144, since
     * "select_" and "selecti" differ at '_' versus 'i'.
     */
    public static final int select_dialog_item_material = 0x7f0b0141;
    public static final int select_dialog_multichoice_material = 0x7f0b0142;
    public static final int select_dialog_singlechoice_material = 0x7f0b0143;
    public static final int selection_activity = 0x7f0b0144;
    public static final int shop_coupon_item = 0x7f0b0145;
    public static final int shop_goods_item = 0x7f0b0146;
    public static final int sold_out_goods_item = 0x7f0b0147;
    public static final int specs_item = 0x7f0b0148;
    public static final int spinner_dropdown_item = 0x7f0b0149;
    public static final int spinner_item = 0x7f0b014a;
    /**
     * srl_classics_footer at 0x14b comes before srl_classics_header at 0x14c because 'f' sorts
     * below 'h'.
     */
    public static final int srl_classics_footer = 0x7f0b014b;
    public static final int srl_classics_header = 0x7f0b014c;
    public static final int support_simple_spinner_dropdown_item = 0x7f0b014d;
    public static final int swipeback_layout = 0x7f0b014e;
    public static final int tag_item = 0x7f0b014f;
    public static final int text_msg_item = 0x7f0b0150;
    public static final int title_bar_layout = 0x7f0b0151;
    public static final int type_item = 0x7f0b0152;
    public static final int type_shop_item = 0x7f0b0153;
    /**
     * The six ucrop_ names hold 0x154 to 0x159. They come ahead of the three upush_ names at 0x15a
     * to 0x15c because, after the shared 'u', 'c' sorts below 'p'.
     */
    public static final int ucrop_activity_photobox = 0x7f0b0154;
    public static final int ucrop_aspect_ratio = 0x7f0b0155;
    public static final int ucrop_controls = 0x7f0b0156;
    public static final int ucrop_layout_rotate_wheel = 0x7f0b0157;
    public static final int ucrop_layout_scale_wheel = 0x7f0b0158;
    public static final int ucrop_view = 0x7f0b0159;
    public static final int upush_bar_image_notification = 0x7f0b015a;
    public static final int upush_notification = 0x7f0b015b;
    public static final int upush_notification_banner_layout = 0x7f0b015c;
    /**
     * Final constant. Its lower half, 0x15d, is 349, so the class holds 350 layout ids, all
     * distinct because each is one more than the last. The numbering is dense and follows name
     * order, so inserting a name anywhere except after this one shifts every later value up by
     * one. As static final int fields set from literals, these are compile-time constants: Java
     * copies their values into any class compiled against them, so such a shift reaches only code
     * that is recompiled. They can also serve as case labels in a switch.
     */
    public static final int view_dialog = 0x7f0b015d;
}
