/*
 * Gives names to 981 int constants, one per string entry, so other code can refer to them by name
 * rather than by number. The values rise by one from 0x7f0e0000 in declaration order, and the
 * names are declared in ascending character-code order. One value, 0x7f0e0356, is held by no
 * field. There are no methods and no mutable state, and every field is a compile-time constant.
 * Code that reads a field gets the number itself at compile time, so a changed value reaches that
 * code only after it is rebuilt.
 */
package com.ixlaria.zhangnong;

/**
 * The class is final and holds only static fields, so creating an instance gains nothing and no
 * subclass can add members. Java still supplies a public no-argument constructor because none is
 * written. The '$' is an ordinary identifier character here. The binary name
 * com.ixlaria.zhangnong.R$string is the same one a nested class string inside a class R in this
 * package would get, so the two cannot both exist. References take the form R$string.app_name.
 */
public final class R$string {
  /**
   * This is the lowest value in the class, 0x7f0e0000, or 2131623936 in decimal. Every later field
   * equals this base plus its offset, so offset k reads as 2131623936 + k. The top byte 0x7f
   * leaves the int sign bit clear, so every value is positive and numeric order matches
   * declaration order.
   */
  public static final int abc_action_bar_home_description=0x7f0e0000;

  public static final int abc_action_bar_up_description=0x7f0e0001;

  public static final int abc_action_menu_overflow_description=0x7f0e0002;

  /**
   * The offset here is 3, since 0x7f0e0003 minus 0x7f0e0000 is 3, and this is also the field's
   * zero-based position as the fourth declared. Offset and position agree for every field up to
   * umcsdk_capaids_text and differ by one after it.
   */
  public static final int abc_action_mode_done=0x7f0e0003;

  public static final int abc_activity_chooser_view_see_all=0x7f0e0004;

  /**
   * The underscore (0x5f) compares lower than any lowercase letter. That is why
   * abc_activity_chooser_view_see_all at offset 4 comes before this name at offset 5, although
   * this one keeps letters where the other has an underscore.
   */
  public static final int abc_activitychooserview_choose_application=0x7f0e0005;

  public static final int abc_capital_off=0x7f0e0006;

  public static final int abc_capital_on=0x7f0e0007;

  /**
   * The abc_font_family_ entries take twelve consecutive values, from 0x7f0e0008 to 0x7f0e0013.
   * Digits compare lower than letters, so body_1 and body_2 come before button, and 'o' before 'u'
   * puts both body names ahead of button.
   */
  public static final int abc_font_family_body_1_material=0x7f0e0008;

  public static final int abc_font_family_body_2_material=0x7f0e0009;

  public static final int abc_font_family_button_material=0x7f0e000a;

  public static final int abc_font_family_caption_material=0x7f0e000b;

  public static final int abc_font_family_display_1_material=0x7f0e000c;

  public static final int abc_font_family_display_2_material=0x7f0e000d;

  public static final int abc_font_family_display_3_material=0x7f0e000e;

  public static final int abc_font_family_display_4_material=0x7f0e000f;

  public static final int abc_font_family_headline_material=0x7f0e0010;

  public static final int abc_font_family_menu_material=0x7f0e0011;

  public static final int abc_font_family_subhead_material=0x7f0e0012;

  public static final int abc_font_family_title_material=0x7f0e0013;

  /**
   * The offset is 0x14, which is 20, so this value reads as 2131623956 in decimal (2131623936 +
   * 20).
   */
  public static final int abc_search_hint=0x7f0e0014;

  /**
   * The five abc_searchview_description_ fields take 0x7f0e0015 through 0x7f0e0019 in name order:
   * clear, query, search, submit, voice. Their order comes only from comparing names, not from any
   * link between the entries.
   */
  public static final int abc_searchview_description_clear=0x7f0e0015;

  public static final int abc_searchview_description_query=0x7f0e0016;

  public static final int abc_searchview_description_search=0x7f0e0017;

  public static final int abc_searchview_description_submit=0x7f0e0018;

  public static final int abc_searchview_description_voice=0x7f0e0019;

  public static final int abc_shareactionprovider_share_with=0x7f0e001a;

  public static final int abc_shareactionprovider_share_with_application=0x7f0e001b;

  public static final int abc_toolbar_collapse_description=0x7f0e001c;

  /**
   * This field follows the whole abc_ run because the third characters compare 'c' before 'o'. It
   * is the first name outside that prefix, at offset 29, which means the abc_ run holds offsets 0
   * through 28.
   */
  public static final int about_zn_text=0x7f0e001d;

  /**
   * A name that is a prefix of another sorts first. So accept takes 0x7f0e001e and accepted takes
   * 0x7f0e001f, and the two are separate values that never compare equal.
   */
  public static final int accept=0x7f0e001e;

  public static final int accepted=0x7f0e001f;

  public static final int account_beans_text=0x7f0e0020;

  public static final int account_binding_failure_text=0x7f0e0021;

  public static final int account_cancellation_describe_text=0x7f0e0022;

  public static final int account_cancellation_text=0x7f0e0023;

  public static final int account_message_text=0x7f0e0024;

  public static final int account_not_binding_text=0x7f0e0025;

  public static final int account_password_text=0x7f0e0026;

  /**
   * The offset is 0x27, which is 39, so this value reads as 2131623975 in decimal.
   */
  public static final int action_settings=0x7f0e0027;

  public static final int active_block_mode=0x7f0e0028;

  public static final int activity_center_text=0x7f0e0029;

  public static final int activity_coupon_text=0x7f0e002a;

  public static final int add_address_failed_text=0x7f0e002b;

  public static final int add_address_text=0x7f0e002c;

  /**
   * This field and add_cart_again_text hold 0x7f0e002d and 0x7f0e002e. Java matches identifiers
   * exactly, so every reference must use each name letter for letter, and renaming a field breaks
   * every reference to it until the reference is changed too.
   */
  public static final int add_cart_again_faild_text=0x7f0e002d;

  public static final int add_cart_again_text=0x7f0e002e;

  public static final int add_cart_text=0x7f0e002f;

  public static final int add_failed_text=0x7f0e0030;

  public static final int add_group_member=0x7f0e0031;

  public static final int add_succeed_text=0x7f0e0032;

  public static final int add_text=0x7f0e0033;

  public static final int add_to_purchase_goods_text=0x7f0e0034;

  public static final int address_detail_text=0x7f0e0035;

  public static final int after_sale_apply_text=0x7f0e0036;

  public static final int after_sale_service_text=0x7f0e0037;

  public static final int after_sale_text=0x7f0e0038;

  public static final int agree_text=0x7f0e0039;

  public static final int alipay_account_text=0x7f0e003a;

  public static final int alipay_method_text=0x7f0e003b;

  public static final int all_record_text=0x7f0e003c;

  public static final int all_select_text=0x7f0e003d;

  public static final int all_type_text=0x7f0e003e;

  public static final int all_withdrawal_text=0x7f0e003f;

  public static final int amount_text=0x7f0e0040;

  public static final int android_version_text=0x7f0e0041;

  public static final int anonymous_number=0x7f0e0042;

  /**
   * The offset is 0x43, which is 67, so this value reads as 2131624003 in decimal.
   */
  public static final int app_name=0x7f0e0043;

  /**
   * This name follows app_name because after the shared "app" the underscore compares lower than
   * 'b'. apply_for_account_cancellation_text comes later again, since 'l' compares higher than
   * 'b'.
   */
  public static final int appbar_scrolling_view_behavior=0x7f0e0044;

  public static final int apply_for_account_cancellation_text=0x7f0e0045;

  public static final int apply_reason_text=0x7f0e0046;

  public static final int apprise_failed_text=0x7f0e0047;

  public static final int area_text=0x7f0e0048;

  public static final int auto_login_text=0x7f0e0049;

  public static final int award_text=0x7f0e004a;

  public static final int back_text=0x7f0e004b;

  public static final int balance_pay_text=0x7f0e004c;

  public static final int balance_text=0x7f0e004d;

  public static final int bean_discount_text=0x7f0e004e;

  public static final int beans_rule_text=0x7f0e004f;

  public static final int beans_text=0x7f0e0050;

  public static final int bind_code_text=0x7f0e0051;

  public static final int bind_phone_text=0x7f0e0052;

  public static final int bind_title_text=0x7f0e0053;

  public static final int binding_text=0x7f0e0054;

  public static final int birthday_text=0x7f0e0055;

  /**
   * blacklist (0x7f0e0056) comes before every block_ name because the third letters compare 'a'
   * before 'o'. blacklist and block_by_blacklist are therefore two distinct values, two apart.
   */
  public static final int blacklist=0x7f0e0056;

  public static final int block_all=0x7f0e0057;

  public static final int block_by_blacklist=0x7f0e0058;

  public static final int block_by_contacts=0x7f0e0059;

  public static final int block_by_custom_rule=0x7f0e005a;

  public static final int block_by_default_rule=0x7f0e005b;

  public static final int block_by_whitelist=0x7f0e005c;

  public static final int block_fake_basestation=0x7f0e005d;

  public static final int block_filter_date=0x7f0e005e;

  /**
   * The block_reason_ entries span 0x7f0e005f to 0x7f0e0075. That is offsets 95 to 117 inclusive,
   * which makes 23 consecutive values that follow the alphabetical order of the suffixes.
   */
  public static final int block_reason_all=0x7f0e005f;

  public static final int block_reason_area=0x7f0e0060;

  public static final int block_reason_blacklist=0x7f0e0061;

  public static final int block_reason_cloud_marker=0x7f0e0062;

  public static final int block_reason_cloud_ringonce=0x7f0e0063;

  public static final int block_reason_contact=0x7f0e0064;

  public static final int block_reason_contains_keyword=0x7f0e0065;

  public static final int block_reason_fake_base_station=0x7f0e0066;

  /**
   * Every value in the class is different, so any group of these fields can serve together as case
   * labels in one switch statement. A switch with two labels of equal constant value would not
   * compile.
   */
  public static final int block_reason_hidenumber=0x7f0e0067;

  public static final int block_reason_highly_suspected_fraud=0x7f0e0068;

  public static final int block_reason_local_marker=0x7f0e0069;

  public static final int block_reason_none_contact=0x7f0e006a;

  public static final int block_reason_none_white=0x7f0e006b;

  public static final int block_reason_none_white_contact=0x7f0e006c;

  public static final int block_reason_normal_ringonce=0x7f0e006d;

  public static final int block_reason_public_black_number=0x7f0e006e;

  public static final int block_reason_reported_msg=0x7f0e006f;

  public static final int block_reason_smart=0x7f0e0070;

  public static final int block_reason_stranger_mms=0x7f0e0071;

  public static final int block_reason_stranger_number=0x7f0e0072;

  public static final int block_reason_url_check_dangerous=0x7f0e0073;

  public static final int block_reason_url_check_risky=0x7f0e0074;

  public static final int block_reason_wappush=0x7f0e0075;

  public static final int bottom_sheet_behavior=0x7f0e0076;

  public static final int budget_text=0x7f0e0077;

  public static final int business_reply_text=0x7f0e0078;

  public static final int buy_again_text=0x7f0e0079;

  public static final int buy_count_text=0x7f0e007a;

  public static final int buy_select_goods_text=0x7f0e007b;

  public static final int buy_text=0x7f0e007c;

  public static final int buyer_message_text=0x7f0e007d;

  /**
   * The two call_show_display_type_short_number_ names differ only in the last word. 'e' before
   * 'f' gives the enterprise entry 0x7f0e007e and the family entry 0x7f0e007f.
   */
  public static final int call_show_display_type_short_number_enterprise=0x7f0e007e;

  public static final int call_show_display_type_short_number_family=0x7f0e007f;

  public static final int call_show_mark_little=0x7f0e0080;

  public static final int call_show_mark_more=0x7f0e0081;

  public static final int call_text=0x7f0e0082;

  public static final int can_withdrawal_amount_text=0x7f0e0083;

  /**
   * cancel (0x7f0e0084) and cancel_text (0x7f0e0085) are separate keys. A comparison against one
   * never matches the other, even where the names suggest the same word.
   */
  public static final int cancel=0x7f0e0084;

  public static final int cancel_text=0x7f0e0085;

  /**
   * Names beginning cancle_ sort after every cancel name because the fifth letters compare 'e'
   * before 'l'. The two spellings form separate runs that start at 0x7f0e0084 and 0x7f0e0086.
   */
  public static final int cancle_collect_shop_failed_text=0x7f0e0086;

  public static final int cancle_order_or_not_text=0x7f0e0087;

  public static final int captcha=0x7f0e0088;

  public static final int cart_is_empty_text=0x7f0e0089;

  public static final int cart_text=0x7f0e008a;

  public static final int change_text=0x7f0e008b;

  /**
   * The offset is 0x8c, which is 140, so this value reads as 2131624076 in decimal.
   */
  public static final int character_counter_pattern=0x7f0e008c;

  public static final int character_text=0x7f0e008d;

  public static final int charge_ems_text=0x7f0e008e;

  public static final int charge_record_text=0x7f0e008f;

  public static final int charge_text=0x7f0e0090;

  public static final int chat_delete=0x7f0e0091;

  public static final int chat_to_top=0x7f0e0092;

  public static final int chat_top=0x7f0e0093;

  public static final int cheat_call=0x7f0e0094;

  public static final int check_code_succeed_text=0x7f0e0095;

  public static final int choose_coupon_text=0x7f0e0096;

  public static final int classify_text=0x7f0e0097;

  public static final int clear_cache_text=0x7f0e0098;

  public static final int clear_failed_text=0x7f0e0099;

  public static final int clear_succeed_text=0x7f0e009a;

  public static final int click_next_text=0x7f0e009b;

  public static final int close_account_text=0x7f0e009c;

  public static final int closed_text=0x7f0e009d;

  public static final int code_error_text=0x7f0e009e;

  public static final int code_text=0x7f0e009f;

  public static final int collect_shop_failed_text=0x7f0e00a0;

  public static final int collect_shop_text=0x7f0e00a1;

  public static final int collision_lite_version_toast=0x7f0e00a2;

  public static final int collision_mobilesafe_version_toast=0x7f0e00a3;

  public static final int come_chat_system_fail_login_again_text=0x7f0e00a4;

  public static final int commission_manager_text=0x7f0e00a5;

  public static final int commit_failed_text=0x7f0e00a6;

  public static final int commit_succeed_text=0x7f0e00a7;

  public static final int commit_text=0x7f0e00a8;

  public static final int common_address_text=0x7f0e00a9;

  /**
   * The content_old_text entry comes before content_text because "old" compares lower than "text".
   * That gives 0x7f0e00aa and 0x7f0e00ab, even though the plainer name is declared second.
   */
  public static final int company_profile_content_old_text=0x7f0e00aa;

  public static final int company_profile_content_text=0x7f0e00ab;

  public static final int company_profile_title_text=0x7f0e00ac;

  public static final int complete_text=0x7f0e00ad;

  public static final int complete_transaction_text=0x7f0e00ae;

  public static final int completed_text=0x7f0e00af;

  public static final int concern_card_text=0x7f0e00b0;

  public static final int concern_card_title_text=0x7f0e00b1;

  public static final int confirm_fail_text=0x7f0e00b2;

  public static final int confirm_goods_failed_text=0x7f0e00b3;

  public static final int confirm_new_password_text=0x7f0e00b4;

  public static final int confirm_order_or_not_text=0x7f0e00b5;

  public static final int confirm_receive_text=0x7f0e00b6;

  public static final int confirm_succ_text=0x7f0e00b7;

  public static final int connect_text=0x7f0e00b8;

  public static final int consignee_text=0x7f0e00b9;

  public static final int consume_text=0x7f0e00ba;

  public static final int contact_count=0x7f0e00bb;

  public static final int contact_seller_text=0x7f0e00bc;

  public static final int contact_the_merchant_text=0x7f0e00bd;

  public static final int contact_title=0x7f0e00be;

  public static final int contact_way_text=0x7f0e00bf;

  public static final int conversation_title=0x7f0e00c0;

  public static final int copy_order_data_text=0x7f0e00c1;

  public static final int copy_succeed_text=0x7f0e00c2;

  public static final int copy_text=0x7f0e00c3;

  public static final int count_text=0x7f0e00c4;

  public static final int country_type_text=0x7f0e00c5;

  public static final int coupon_center_text=0x7f0e00c6;

  public static final int coupon_collection_text=0x7f0e00c7;

  public static final int coupon_format_text=0x7f0e00c8;

  public static final int coupon_text=0x7f0e00c9;

  /**
   * This name and create_order_fail_text are adjacent but distinct fields, at 0x7f0e00ca and
   * 0x7f0e00cb. Picking one by a similar-looking name yields a different value.
   */
  public static final int creat_order_failed_text=0x7f0e00ca;

  public static final int create_order_fail_text=0x7f0e00cb;

  public static final int ct_account_auth_custom_privacy_text=0x7f0e00cc;

  public static final int ct_account_auth_privacy_text=0x7f0e00cd;

  public static final int ct_account_brand_text=0x7f0e00ce;

  /**
   * The cucc_ entries take ten consecutive values, from 0x7f0e00cf to 0x7f0e00d8, with suffixes in
   * alphabetical order.
   */
  public static final int cucc_app_name=0x7f0e00cf;

  public static final int cucc_hint_txt=0x7f0e00d0;

  public static final int cucc_loading=0x7f0e00d1;

  public static final int cucc_oauth_login=0x7f0e00d2;

  public static final int cucc_oauth_title=0x7f0e00d3;

  public static final int cucc_other_login=0x7f0e00d4;

  /**
   * Several cucc_ names end the same way as unprefixed ones further down. cucc_service_and_privacy
   * holds 0x7f0e00d5, while service_and_privacy holds 0x7f0e02e1, so the prefix decides the value.
   */
  public static final int cucc_service_and_privacy=0x7f0e00d5;

  public static final int cucc_service_and_privacy_ctc=0x7f0e00d6;

  public static final int cucc_service_name=0x7f0e00d7;

  public static final int cucc_service_name_ctc=0x7f0e00d8;

  public static final int custom_blacklist=0x7f0e00d9;

  public static final int custom_data_text=0x7f0e00da;

  public static final int custom_ip_header=0x7f0e00db;

  public static final int customer_service_is_busy_text=0x7f0e00dc;

  /**
   * The pay_cancel entry sorts ahead of data_expired_text because 'p' compares lower than 't',
   * giving 0x7f0e00dd and 0x7f0e00de.
   */
  public static final int data_expired_pay_cancel_text=0x7f0e00dd;

  public static final int data_expired_text=0x7f0e00de;

  public static final int day_delivery_text=0x7f0e00df;

  public static final int day_limit_text=0x7f0e00e0;

  public static final int day_trade_log_text=0x7f0e00e1;

  public static final int deal_close_text=0x7f0e00e2;

  public static final int dealing_text=0x7f0e00e3;

  /**
   * The default_ entries are seven consecutive values, from 0x7f0e00e4 to 0x7f0e00ea.
   */
  public static final int default_address_text=0x7f0e00e4;

  public static final int default_beans_text=0x7f0e00e5;

  public static final int default_coupon_text=0x7f0e00e6;

  public static final int default_integral_text=0x7f0e00e7;

  public static final int default_level_text=0x7f0e00e8;

  public static final int default_money_text=0x7f0e00e9;

  public static final int default_rmb_money_text=0x7f0e00ea;

  /**
   * The delete_ entries are thirteen consecutive values, from 0x7f0e00eb to 0x7f0e00f7. The bare
   * delete_text is last because "text" sorts after every other suffix in the run.
   */
  public static final int delete_address_failed_text=0x7f0e00eb;

  public static final int delete_choose_goods_text=0x7f0e00ec;

  public static final int delete_message_failed_text=0x7f0e00ed;

  public static final int delete_message_item_text=0x7f0e00ee;

  public static final int delete_order_failed_text=0x7f0e00ef;

  public static final int delete_order_or_not_text=0x7f0e00f0;

  public static final int delete_order_text=0x7f0e00f1;

  public static final int delete_purchase_item_text=0x7f0e00f2;

  public static final int delete_purchase_message_failed_text=0x7f0e00f3;

  public static final int delete_search_history_text=0x7f0e00f4;

  public static final int delete_select_goods_text=0x7f0e00f5;

  public static final int delete_succeed_text=0x7f0e00f6;

  public static final int delete_text=0x7f0e00f7;

  public static final int disagree_text=0x7f0e00f8;

  public static final int discount_message_text=0x7f0e00f9;

  public static final int discount_text=0x7f0e00fa;

  public static final int dissolve=0x7f0e00fb;

  public static final int disturb_call=0x7f0e00fc;

  public static final int download=0x7f0e00fd;

  public static final int download_failed_text=0x7f0e00fe;

  public static final int download_later_text=0x7f0e00ff;

  /**
   * At offset 0x100, which is 256, the third hex digit first becomes nonzero. This value reads as
   * 2131624192 in decimal.
   */
  public static final int download_new_version_text=0x7f0e0100;

  public static final int download_text=0x7f0e0101;

  public static final int downloaded=0x7f0e0102;

  public static final int downloading=0x7f0e0103;

  public static final int edit_address_text=0x7f0e0104;

  public static final int edit_text=0x7f0e0105;

  /**
   * The numbered _type_text fields sort by the spelled word, not by the number: eight 0x7f0e0106,
   * eleven 0x7f0e0107, five 0x7f0e012f, four 0x7f0e0164, nine 0x7f0e023b, one 0x7f0e0254, seven
   * 0x7f0e02f1, six 0x7f0e0303, ten 0x7f0e0327, three 0x7f0e0331, two 0x7f0e0348. The value for
   * any one of them cannot be worked out from its number.
   */
  public static final int eight_type_text=0x7f0e0106;

  public static final int eleven_type_text=0x7f0e0107;

  public static final int ellipsis_text=0x7f0e0108;

  public static final int end_time_text=0x7f0e0109;

  public static final int equity_exchange_text=0x7f0e010a;

  /**
   * The errcode_ entries take 0x7f0e010b to 0x7f0e010f. unknown comes before unsupported because
   * their third letters compare 'k' before 's'.
   */
  public static final int errcode_cancel=0x7f0e010b;

  public static final int errcode_deny=0x7f0e010c;

  public static final int errcode_success=0x7f0e010d;

  public static final int errcode_unknown=0x7f0e010e;

  public static final int errcode_unsupported=0x7f0e010f;

  public static final int estate_agent=0x7f0e0110;

  public static final int evaluate_text=0x7f0e0111;

  public static final int exceed_the_amount_of_available_text=0x7f0e0112;

  public static final int exchange_hot_product_text=0x7f0e0113;

  public static final int exchange_notes_text=0x7f0e0114;

  public static final int exchange_text=0x7f0e0115;

  public static final int exit_group=0x7f0e0116;

  public static final int exit_text=0x7f0e0117;

  public static final int expand_users_statistics=0x7f0e0118;

  public static final int expire_time_text=0x7f0e0119;

  public static final int expired_text=0x7f0e011a;

  public static final int explain_text=0x7f0e011b;

  public static final int express=0x7f0e011c;

  public static final int failed_text=0x7f0e011d;

  public static final int feedback_failed_text=0x7f0e011e;

  public static final int feedback_succeed_text=0x7f0e011f;

  public static final int feedback_text=0x7f0e0120;

  public static final int fetion_number=0x7f0e0121;

  public static final int file=0x7f0e0122;

  public static final int find_address_failed_text=0x7f0e0123;

  public static final int find_data_failed_text=0x7f0e0124;

  public static final int find_logistics_record_failed_text=0x7f0e0125;

  public static final int find_money_failed_text=0x7f0e0126;

  public static final int find_order_data_failed_text=0x7f0e0127;

  public static final int find_order_detail_failed_text=0x7f0e0128;

  public static final int find_password_text=0x7f0e0129;

  public static final int find_pay_password_text=0x7f0e012a;

  public static final int find_purchase_data_failed_text=0x7f0e012b;

  public static final int find_record_failed_text=0x7f0e012c;

  public static final int find_score_record_failed_text=0x7f0e012d;

  public static final int find_trade_record_failed_text=0x7f0e012e;

  public static final int five_type_text=0x7f0e012f;

  public static final int flashsms=0x7f0e0130;

  public static final int footer_bottom_line=0x7f0e0131;

  public static final int footer_load=0x7f0e0132;

  public static final int footer_load_all=0x7f0e0133;

  public static final int footer_load_more=0x7f0e0134;

  public static final int footer_no_more=0x7f0e0135;

  /**
   * These two names differ by one letter yet are separate fields, 0x7f0e0136 and 0x7f0e0137. Each
   * reference gets whichever value it names exactly.
   */
  public static final int forget_password_text=0x7f0e0136;

  public static final int forgot_password_text=0x7f0e0137;

  /**
   * The format_ entries are 43 consecutive values, from 0x7f0e0138 up to format_y_m_d_text at
   * 0x7f0e0162, since 0x162 − 0x138 + 1 = 43.
   */
  public static final int format_add_score_text=0x7f0e0138;

  public static final int format_add_share_text=0x7f0e0139;

  public static final int format_address_text=0x7f0e013a;

  public static final int format_amount_text=0x7f0e013b;

  public static final int format_beans_text=0x7f0e013c;

  public static final int format_beans_useable_text=0x7f0e013d;

  public static final int format_budget_money_text=0x7f0e013e;

  public static final int format_count_down_home_text=0x7f0e013f;

  public static final int format_count_down_text=0x7f0e0140;

  public static final int format_count_text=0x7f0e0141;

  public static final int format_deductible_beans_text=0x7f0e0142;

  public static final int format_deduction_money_text=0x7f0e0143;

  public static final int format_discount_text=0x7f0e0144;

  /**
   * format_footer_load (0x7f0e0145) and footer_load (0x7f0e0132) are unrelated values 19 apart.
   * Sharing a suffix does not place names next to each other or make their values related.
   */
  public static final int format_footer_load=0x7f0e0145;

  public static final int format_header_load=0x7f0e0146;

  public static final int format_im_after_sales_desc_text=0x7f0e0147;

  public static final int format_level_text=0x7f0e0148;

  public static final int format_limit_money_text=0x7f0e0149;

  public static final int format_limit_price_text=0x7f0e014a;

  public static final int format_location_text=0x7f0e014b;

  public static final int format_main_product_text=0x7f0e014c;

  public static final int format_money_text=0x7f0e014d;

  public static final int format_money_unit_text=0x7f0e014e;

  public static final int format_origin_text=0x7f0e014f;

  public static final int format_piece_text=0x7f0e0150;

  public static final int format_progress_value_text=0x7f0e0151;

  public static final int format_reduced_money_text=0x7f0e0152;

  public static final int format_register_time_text=0x7f0e0153;

  public static final int format_remaining_time_text=0x7f0e0154;

  public static final int format_rule_three_text=0x7f0e0155;

  public static final int format_score_text=0x7f0e0156;

  public static final int format_send_code_text=0x7f0e0157;

  public static final int format_sold_text=0x7f0e0158;

  public static final int format_source_address_text=0x7f0e0159;

  public static final int format_specs_space_text=0x7f0e015a;

  public static final int format_specs_text=0x7f0e015b;

  public static final int format_total_text=0x7f0e015c;

  public static final int format_upgrade_text=0x7f0e015d;

  public static final int format_usable_balance_text=0x7f0e015e;

  public static final int format_useable_beans_text=0x7f0e015f;

  public static final int format_useable_coupon_count_text=0x7f0e0160;

  public static final int format_weight_text=0x7f0e0161;

  public static final int format_y_m_d_text=0x7f0e0162;

  public static final int foucs_text=0x7f0e0163;

  public static final int four_type_text=0x7f0e0164;

  public static final int free_ems_text=0x7f0e0165;

  public static final int from_android_app_text=0x7f0e0166;

  /**
   * This name sorts after from_android_app_text because the underscore compares lower than 'a'. It
   * therefore sits five places past format_y_m_d_text, at 0x7f0e0167, outside the format_ run.
   */
  public static final int fromat_year_month_day_text=0x7f0e0167;

  public static final int function_developing_text=0x7f0e0168;

  public static final int general_coupon_text=0x7f0e0169;

  public static final int get_auth_code_text=0x7f0e016a;

  public static final int get_code_fail_text=0x7f0e016b;

  public static final int get_code_text=0x7f0e016c;

  public static final int get_coupon_failed_text=0x7f0e016d;

  public static final int get_coupon_succeed_text=0x7f0e016e;

  public static final int get_coupon_text=0x7f0e016f;

  public static final int get_more_good_coupon_text=0x7f0e0170;

  public static final int get_the_coupon_text=0x7f0e0171;

  public static final int get_verification_code_fail_text=0x7f0e0172;

  public static final int get_verification_code_succeed_text=0x7f0e0173;

  public static final int gift_text=0x7f0e0174;

  public static final int go_evaluate_text=0x7f0e0175;

  public static final int go_home_text=0x7f0e0176;

  public static final int go_pay_text=0x7f0e0177;

  public static final int go_post_text=0x7f0e0178;

  public static final int good_shops_text=0x7f0e0179;

  public static final int goods_classify_text=0x7f0e017a;

  public static final int goods_comment_text=0x7f0e017b;

  public static final int goods_detail_text=0x7f0e017c;

  public static final int goods_info_text=0x7f0e017d;

  public static final int goods_name_text=0x7f0e017e;

  public static final int goods_sold_out_text=0x7f0e017f;

  public static final int goods_source_text=0x7f0e0180;

  public static final int goods_specification_text=0x7f0e0181;

  public static final int goods_type_text=0x7f0e0182;

  public static final int goods_unit_text=0x7f0e0183;

  public static final int goods_use_text=0x7f0e0184;

  public static final int grade_text=0x7f0e0185;

  /**
   * group (0x7f0e0186) comes ahead of the group_ names because a name that is a prefix of another
   * sorts first. The group entries run through group_type at 0x7f0e0192, thirteen values in all.
   */
  public static final int group=0x7f0e0186;

  public static final int group_apply_click_handle=0x7f0e0187;

  public static final int group_apply_members=0x7f0e0188;

  public static final int group_apply_tips=0x7f0e0189;

  public static final int group_detail=0x7f0e018a;

  public static final int group_icon=0x7f0e018b;

  public static final int group_id=0x7f0e018c;

  public static final int group_join_type=0x7f0e018d;

  public static final int group_members=0x7f0e018e;

  public static final int group_name=0x7f0e018f;

  public static final int group_notice=0x7f0e0190;

  public static final int group_remove_member=0x7f0e0191;

  public static final int group_type=0x7f0e0192;

  public static final int has_read=0x7f0e0193;

  public static final int head_text=0x7f0e0194;

  public static final int header_load=0x7f0e0195;

  public static final int header_loading=0x7f0e0196;

  public static final int header_pulling=0x7f0e0197;

  public static final int header_release=0x7f0e0198;

  public static final int header_update=0x7f0e0199;

  /**
   * The offset is 0x19a, which is 410, so this value reads as 2131624346 in decimal.
   */
  public static final int hello_world=0x7f0e019a;

  /**
   * The hint_ entries are 46 consecutive values, from 0x7f0e019b to 0x7f0e01c8, since 0x1c8 −
   * 0x19b + 1 = 46.
   */
  public static final int hint_address_detail_text=0x7f0e019b;

  public static final int hint_agree_service_terms_text=0x7f0e019c;

  public static final int hint_area_text=0x7f0e019d;

  public static final int hint_birthday_example_text=0x7f0e019e;

  public static final int hint_budget_text=0x7f0e019f;

  public static final int hint_count_text=0x7f0e01a0;

  public static final int hint_default_address_text=0x7f0e01a1;

  public static final int hint_end_time_text=0x7f0e01a2;

  public static final int hint_exchange_bean_text=0x7f0e01a3;

  public static final int hint_exchange_coupon_text=0x7f0e01a4;

  public static final int hint_exchange_goods_text=0x7f0e01a5;

  public static final int hint_exchange_vip_text=0x7f0e01a6;

  public static final int hint_goods_source_text=0x7f0e01a7;

  public static final int hint_input_new_password_again_text=0x7f0e01a8;

  public static final int hint_input_new_password_text=0x7f0e01a9;

  public static final int hint_input_password_rule_text=0x7f0e01aa;

  public static final int hint_input_password_text=0x7f0e01ab;

  public static final int hint_message_code_text=0x7f0e01ac;

  public static final int hint_money_input_text=0x7f0e01ad;

  public static final int hint_name_text=0x7f0e01ae;

  public static final int hint_new_pay_password_again_text=0x7f0e01af;

  public static final int hint_new_pay_password_text=0x7f0e01b0;

  public static final int hint_nickname_text=0x7f0e01b1;

  public static final int hint_notify_not_open_text=0x7f0e01b2;

  public static final int hint_pay_method_text=0x7f0e01b3;

  public static final int hint_pay_password_text=0x7f0e01b4;

  public static final int hint_phone_number_not_match_text=0x7f0e01b5;

  public static final int hint_post_comment_text=0x7f0e01b6;

  public static final int hint_purchase_detail_text=0x7f0e01b7;

  public static final int hint_purchase_goods_text=0x7f0e01b8;

  public static final int hint_real_name_text=0x7f0e01b9;

  public static final int hint_redeem_code_input_text=0x7f0e01ba;

  public static final int hint_remark_info_text=0x7f0e01bb;

  public static final int hint_select_birthday_text=0x7f0e01bc;

  public static final int hint_select_sex_text=0x7f0e01bd;

  public static final int hint_select_specs_text=0x7f0e01be;

  public static final int hint_six_mobile_code_text=0x7f0e01bf;

  public static final int hint_start_time_text=0x7f0e01c0;

  public static final int hint_suggest_text=0x7f0e01c1;

  public static final int hint_to_message_text=0x7f0e01c2;

  /**
   * hint_txt comes after hint_to_message_text because the sixth characters compare 'o' before 'x'.
   */
  public static final int hint_txt=0x7f0e01c3;

  public static final int hint_unit_text=0x7f0e01c4;

  public static final int hint_update_phone_text=0x7f0e01c5;

  public static final int hint_use_moblie_text=0x7f0e01c6;

  public static final int hint_withdraw_account_text=0x7f0e01c7;

  public static final int hint_withdraw_method_text=0x7f0e01c8;

  public static final int historical_earnings_text=0x7f0e01c9;

  public static final int history_text=0x7f0e01ca;

  public static final int home_text=0x7f0e01cb;

  public static final int hot_product_text=0x7f0e01cc;

  public static final int i_know_text=0x7f0e01cd;

  public static final int im_after_sales_title_text=0x7f0e01ce;

  public static final int image_information_text=0x7f0e01cf;

  public static final int image_text=0x7f0e01d0;

  public static final int immediately_got_text=0x7f0e01d1;

  public static final int immediately_opened_text=0x7f0e01d2;

  /**
   * in_group_nick_name (0x7f0e01d3) comes before every input_ name because the underscore compares
   * lower than 'p'.
   */
  public static final int in_group_nick_name=0x7f0e01d3;

  public static final int input_address_detail_text=0x7f0e01d4;

  public static final int input_apply_reason_text=0x7f0e01d5;

  public static final int input_code_text=0x7f0e01d6;

  public static final int input_correct_number_text=0x7f0e01d7;

  public static final int input_digits_text=0x7f0e01d8;

  public static final int input_feedback_text=0x7f0e01d9;

  public static final int input_letter_number_digits_text=0x7f0e01da;

  public static final int input_name_text=0x7f0e01db;

  public static final int input_new_phone_text=0x7f0e01dc;

  public static final int input_password_again_text=0x7f0e01dd;

  public static final int input_password_text=0x7f0e01de;

  public static final int input_phone_text=0x7f0e01df;

  public static final int input_search_text=0x7f0e01e0;

  public static final int integral_area_text=0x7f0e01e1;

  public static final int integral_format_text=0x7f0e01e2;

  public static final int integral_record_text=0x7f0e01e3;

  public static final int integral_rule_text=0x7f0e01e4;

  public static final int integral_text=0x7f0e01e5;

  public static final int intercept=0x7f0e01e6;

  public static final int ios_version_text=0x7f0e01e7;

  public static final int ip_call=0x7f0e01e8;

  public static final int is_empty_text=0x7f0e01e9;

  public static final int join_group_type=0x7f0e01ea;

  public static final int kind_coupon_text=0x7f0e01eb;

  /**
   * Uppercase letters have lower codes than lowercase ones. So lastUpdateTime (0x7f0e01ec) comes
   * before lastest_version_text (0x7f0e01ed), because 'U' (0x55) compares below 'e' (0x65).
   */
  public static final int lastUpdateTime=0x7f0e01ec;

  public static final int lastest_version_text=0x7f0e01ed;

  /**
   * Digits compare below letters, so level_0_text through level_3_text take 0x7f0e01ee to
   * 0x7f0e01f1, and level_text follows at 0x7f0e01f2.
   */
  public static final int level_0_text=0x7f0e01ee;

  public static final int level_1_text=0x7f0e01ef;

  public static final int level_2_text=0x7f0e01f0;

  public static final int level_3_text=0x7f0e01f1;

  public static final int level_text=0x7f0e01f2;

  public static final int load_full=0x7f0e01f3;

  public static final int load_image_fail_share_cancle_text=0x7f0e01f4;

  public static final int loading=0x7f0e01f5;

  public static final int location_text=0x7f0e01f6;

  /**
   * The login_ entries are ten consecutive values. The last, login_to_see_text, lands on offset
   * 0x200, which is 512, or 2131624448 in decimal.
   */
  public static final int login_agree_text=0x7f0e01f7;

  public static final int login_chat_system_fail_text=0x7f0e01f8;

  public static final int login_expired_text=0x7f0e01f9;

  public static final int login_fail_text=0x7f0e01fa;

  public static final int login_frist_text=0x7f0e01fb;

  public static final int login_next_text=0x7f0e01fc;

  public static final int login_password_text=0x7f0e01fd;

  public static final int login_text=0x7f0e01fe;

  public static final int login_to_get_text=0x7f0e01ff;

  public static final int login_to_see_text=0x7f0e0200;

  public static final int logistics_company_text=0x7f0e0201;

  public static final int logistics_info_text=0x7f0e0202;

  public static final int logistics_message_text=0x7f0e0203;

  public static final int logistics_number_text=0x7f0e0204;

  public static final int logistics_status_text=0x7f0e0205;

  public static final int logout_or_not_text=0x7f0e0206;

  public static final int logout_text=0x7f0e0207;

  public static final int look_logistics_info_text=0x7f0e0208;

  public static final int main_notify_cloud_ring_once=0x7f0e0209;

  public static final int main_notify_ring_once=0x7f0e020a;

  public static final int marker_type_finance=0x7f0e020b;

  public static final int marker_type_recruit=0x7f0e020c;

  public static final int marker_type_taxi=0x7f0e020d;

  public static final int merchant_text=0x7f0e020e;

  public static final int message_code_text=0x7f0e020f;

  public static final int message_code_to_login_text=0x7f0e0210;

  public static final int message_detail_text=0x7f0e0211;

  public static final int message_text=0x7f0e0212;

  public static final int method_one_text=0x7f0e0213;

  public static final int method_two_copy_text=0x7f0e0214;

  public static final int method_two_text=0x7f0e0215;

  public static final int method_two_url_text=0x7f0e0216;

  public static final int mine_text=0x7f0e0217;

  public static final int miscall=0x7f0e0218;

  public static final int mobile=0x7f0e0219;

  public static final int mobile_code_text=0x7f0e021a;

  public static final int modify_group_name=0x7f0e021b;

  public static final int modify_group_name_success=0x7f0e021c;

  public static final int modify_group_notice=0x7f0e021d;

  public static final int modify_group_notice_success=0x7f0e021e;

  public static final int modify_nick_name_in_goup=0x7f0e021f;

  public static final int modify_nickname_success=0x7f0e0220;

  public static final int moment_text=0x7f0e0221;

  public static final int money_pay_text=0x7f0e0222;

  public static final int money_text=0x7f0e0223;

  public static final int month_money=0x7f0e0224;

  public static final int month_trade_log_text=0x7f0e0225;

  public static final int more=0x7f0e0226;

  public static final int my_balance_text=0x7f0e0227;

  public static final int my_bean_text=0x7f0e0228;

  public static final int my_coupon_text=0x7f0e0229;

  public static final int my_wallet_text=0x7f0e022a;

  public static final int name_text=0x7f0e022b;

  public static final int need_description_text=0x7f0e022c;

  public static final int need_text=0x7f0e022d;

  public static final int need_to_update_address_or_specs_text=0x7f0e022e;

  public static final int network_error_text=0x7f0e022f;

  public static final int network_timeout_text=0x7f0e0230;

  public static final int network_unavailable_text=0x7f0e0231;

  public static final int new_friend=0x7f0e0232;

  public static final int new_password_text=0x7f0e0233;

  public static final int new_pay_password_again_text=0x7f0e0234;

  public static final int new_pay_password_text=0x7f0e0235;

  public static final int new_phone_text=0x7f0e0236;

  public static final int new_register_text=0x7f0e0237;

  public static final int newcomer_coupon_text=0x7f0e0238;

  public static final int next_text=0x7f0e0239;

  public static final int nickname_text=0x7f0e023a;

  public static final int nine_type_text=0x7f0e023b;

  public static final int no_commission_text=0x7f0e023c;

  public static final int no_coupon_text=0x7f0e023d;

  /**
   * Each field is public and static, so it can also be read by name through reflection, as in
   * R$string.class.getField("no_data").getInt(null). A wrong name there fails only at run time
   * with NoSuchFieldException, while a wrong direct reference fails to compile.
   */
  public static final int no_data=0x7f0e023e;

  public static final int no_find_code_text=0x7f0e023f;

  public static final int no_find_shop_text=0x7f0e0240;

  public static final int no_introduce_text=0x7f0e0241;

  public static final int no_more_record_text=0x7f0e0242;

  public static final int no_score_text=0x7f0e0243;

  public static final int no_tender_business_text=0x7f0e0244;

  public static final int not_agree_service_terms_text=0x7f0e0245;

  public static final int not_find_data_text=0x7f0e0246;

  public static final int not_find_goods_data_text=0x7f0e0247;

  public static final int not_find_goods_text=0x7f0e0248;

  public static final int not_get_coupon_text=0x7f0e0249;

  public static final int notice_bind_text=0x7f0e024a;

  public static final int notify_title_unread_blocked_call=0x7f0e024b;

  public static final int notify_title_unread_blocked_message=0x7f0e024c;

  public static final int notify_title_web_push_message=0x7f0e024d;

  public static final int now_pay_text=0x7f0e024e;

  /**
   * oauth_login (0x7f0e0250) and cucc_oauth_login (0x7f0e00d2) share a suffix but not a value. The
   * bare oauth precedes its two longer forms.
   */
  public static final int oauth=0x7f0e024f;

  public static final int oauth_login=0x7f0e0250;

  public static final int oauth_title=0x7f0e0251;

  public static final int ok_text=0x7f0e0252;

  public static final int one_text=0x7f0e0253;

  public static final int one_type_text=0x7f0e0254;

  public static final int open_camera_permission_text=0x7f0e0255;

  public static final int open_gps_service_text=0x7f0e0256;

  public static final int open_permission_text=0x7f0e0257;

  public static final int operator_not_identified_text=0x7f0e0258;

  public static final int order_cancle_text=0x7f0e0259;

  public static final int order_detail_text=0x7f0e025a;

  /**
   * order_number (0x7f0e025b) and order_number_text (0x7f0e025c) are distinct keys, one apart.
   */
  public static final int order_number=0x7f0e025b;

  public static final int order_number_text=0x7f0e025c;

  public static final int order_pay_text=0x7f0e025d;

  public static final int order_text=0x7f0e025e;

  public static final int order_time_text=0x7f0e025f;

  public static final int order_title_text=0x7f0e0260;

  public static final int other_login=0x7f0e0261;

  public static final int other_login_text=0x7f0e0262;

  public static final int other_text=0x7f0e0263;

  public static final int out_of_range=0x7f0e0264;

  public static final int overtime_unpaid_text=0x7f0e0265;

  public static final int parm_error_pay_failed_text=0x7f0e0266;

  public static final int parm_error_text=0x7f0e0267;

  public static final int parm_lose_text=0x7f0e0268;

  public static final int password_toggle_content_description=0x7f0e0269;

  public static final int password_unlike_text=0x7f0e026a;

  /**
   * The four path_password_ fields take 0x7f0e026b to 0x7f0e026e. The eye_mask entries sit between
   * eye and strike_through because "eye" is a prefix of both.
   */
  public static final int path_password_eye=0x7f0e026b;

  public static final int path_password_eye_mask_strike_through=0x7f0e026c;

  public static final int path_password_eye_mask_visible=0x7f0e026d;

  public static final int path_password_strike_through=0x7f0e026e;

  public static final int pause_usage_beans_text=0x7f0e026f;

  public static final int pay_cancle_text=0x7f0e0270;

  public static final int pay_failed_text=0x7f0e0271;

  public static final int pay_now_text=0x7f0e0272;

  public static final int pay_order_text=0x7f0e0273;

  public static final int pay_password_text=0x7f0e0274;

  public static final int pay_record_text=0x7f0e0275;

  public static final int pay_result_wait_for_sure_text=0x7f0e0276;

  public static final int pay_succeed_text=0x7f0e0277;

  public static final int pay_text=0x7f0e0278;

  public static final int payment_details_text=0x7f0e0279;

  public static final int peasant_message_text=0x7f0e027a;

  public static final int peasant_price_text=0x7f0e027b;

  public static final int peasant_text=0x7f0e027c;

  public static final int permission_denied_text=0x7f0e027d;

  public static final int person_text=0x7f0e027e;

  public static final int phone_text=0x7f0e027f;

  public static final int photo=0x7f0e0280;

  public static final int photo_album_text=0x7f0e0281;

  public static final int photograph_text=0x7f0e0282;

  public static final int pic=0x7f0e0283;

  public static final int post_comment_text=0x7f0e0284;

  public static final int post_comment_title_text=0x7f0e0285;

  public static final int post_complete_text=0x7f0e0286;

  public static final int post_continue_text=0x7f0e0287;

  public static final int post_fail_text=0x7f0e0288;

  public static final int post_purchasing_text=0x7f0e0289;

  public static final int post_succeed_text=0x7f0e028a;

  public static final int post_text=0x7f0e028b;

  public static final int price_type_text=0x7f0e028c;

  /**
   * The parts sort by the spelled word: five 0x7f0e028d, four 0x7f0e028e, one 0x7f0e028f, three
   * 0x7f0e0290, two 0x7f0e0291. Ascending value here does not follow part number.
   */
  public static final int privacy_policy_part_five_text=0x7f0e028d;

  public static final int privacy_policy_part_four_text=0x7f0e028e;

  public static final int privacy_policy_part_one_text=0x7f0e028f;

  public static final int privacy_policy_part_three_text=0x7f0e0290;

  public static final int privacy_policy_part_two_text=0x7f0e0291;

  public static final int privacy_policy_text=0x7f0e0292;

  public static final int privacy_policy_two_text=0x7f0e0293;

  public static final int problem_product_image_text=0x7f0e0294;

  public static final int product_coupon_text=0x7f0e0295;

  public static final int product_place_text=0x7f0e0296;

  /**
   * The profile_ entries are eight consecutive values, from 0x7f0e0297 to 0x7f0e029e.
   */
  public static final int profile_add_wording=0x7f0e0297;

  public static final int profile_black=0x7f0e0298;

  public static final int profile_chat=0x7f0e0299;

  public static final int profile_del=0x7f0e029a;

  public static final int profile_detail=0x7f0e029b;

  public static final int profile_id=0x7f0e029c;

  public static final int profile_remark=0x7f0e029d;

  public static final int profile_remark_edit=0x7f0e029e;

  public static final int promotion_management=0x7f0e029f;

  public static final int public_account_text=0x7f0e02a0;

  public static final int pull_to_refresh=0x7f0e02a1;

  public static final int purchase_goods_text=0x7f0e02a2;

  public static final int purchase_text=0x7f0e02a3;

  public static final int purchasing_detail_text=0x7f0e02a4;

  public static final int purchasing_information_text=0x7f0e02a5;

  public static final int purchasing_text=0x7f0e02a6;

  public static final int push_set_text=0x7f0e02a7;

  public static final int qq_text=0x7f0e02a8;

  public static final int qr_code_text=0x7f0e02a9;

  public static final int query_text=0x7f0e02aa;

  /**
   * quit_chat_top (0x7f0e02ab) stands apart from chat_to_top (0x7f0e0092) and chat_top
   * (0x7f0e0093), because ordering is by the first differing character.
   */
  public static final int quit_chat_top=0x7f0e02ab;

  public static final int read_and_agree_text=0x7f0e02ac;

  public static final int real_name_text=0x7f0e02ad;

  public static final int reality_show_captcha=0x7f0e02ae;

  public static final int receive_address_text=0x7f0e02af;

  public static final int receive_time_text=0x7f0e02b0;

  public static final int recommend_text=0x7f0e02b1;

  public static final int record_text=0x7f0e02b2;

  public static final int redeem_at_once_text=0x7f0e02b3;

  public static final int redeem_failed_text=0x7f0e02b4;

  public static final int redeem_succeed_text=0x7f0e02b5;

  public static final int redeem_text=0x7f0e02b6;

  public static final int reduct_text=0x7f0e02b7;

  public static final int refund_text=0x7f0e02b8;

  public static final int refund_to=0x7f0e02b9;

  /**
   * refuse (0x7f0e02ba) and refused (0x7f0e02bb) are distinct. The shorter name sorts first as a
   * prefix of the longer.
   */
  public static final int refuse=0x7f0e02ba;

  public static final int refused=0x7f0e02bb;

  public static final int registed_agree_text=0x7f0e02bc;

  public static final int register_fail_text=0x7f0e02bd;

  public static final int register_succeed_text=0x7f0e02be;

  public static final int register_text=0x7f0e02bf;

  public static final int release_to_refresh=0x7f0e02c0;

  /**
   * The uppercase 'O' compares lower than 'i', so remark_Optional (0x7f0e02c1) comes before
   * remark_info_text (0x7f0e02c2).
   */
  public static final int remark_Optional=0x7f0e02c1;

  public static final int remark_info_text=0x7f0e02c2;

  public static final int remark_text=0x7f0e02c3;

  public static final int remove_group_member=0x7f0e02c4;

  /**
   * This field and special_chars (0x7f0e0309) share a suffix but are 68 apart, so neither value
   * can be found from the other.
   */
  public static final int replace_special_chars=0x7f0e02c5;

  public static final int reselect_address_text=0x7f0e02c6;

  public static final int reselect_text=0x7f0e02c7;

  public static final int reset_text=0x7f0e02c8;

  public static final int resim=0x7f0e02c9;

  public static final int retry_text=0x7f0e02ca;

  public static final int returns_detailed_text=0x7f0e02cb;

  public static final int rmb_symbol_text=0x7f0e02cc;

  public static final int rule_one_text=0x7f0e02cd;

  public static final int rule_two_text=0x7f0e02ce;

  public static final int sales_record=0x7f0e02cf;

  public static final int sales_share=0x7f0e02d0;

  public static final int sales_text=0x7f0e02d1;

  public static final int satisfaction_text=0x7f0e02d2;

  public static final int save_text=0x7f0e02d3;

  public static final int scan_text=0x7f0e02d4;

  public static final int scan_title_text=0x7f0e02d5;

  public static final int score_text=0x7f0e02d6;

  public static final int search_menu_title=0x7f0e02d7;

  public static final int search_text=0x7f0e02d8;

  public static final int see_all_text=0x7f0e02d9;

  public static final int see_order_text=0x7f0e02da;

  public static final int select_apply_type_text=0x7f0e02db;

  public static final int select_usable_coupon_text=0x7f0e02dc;

  /**
   * send_time_text (0x7f0e02de) lands between send (0x7f0e02dd) and sended (0x7f0e02df) because
   * the underscore compares lower than 'e'.
   */
  public static final int send=0x7f0e02dd;

  public static final int send_time_text=0x7f0e02de;

  public static final int sended=0x7f0e02df;

  public static final int sending=0x7f0e02e0;

  public static final int service_and_privacy=0x7f0e02e1;

  public static final int service_and_privacy_ctc=0x7f0e02e2;

  public static final int service_clause_text=0x7f0e02e3;

  public static final int service_is_busy_text=0x7f0e02e4;

  public static final int service_name=0x7f0e02e5;

  public static final int service_name_ctc=0x7f0e02e6;

  public static final int service_number_text=0x7f0e02e7;

  public static final int service_phone_text=0x7f0e02e8;

  public static final int service_platform_text=0x7f0e02e9;

  public static final int service_text=0x7f0e02ea;

  public static final int service_time_text=0x7f0e02eb;

  public static final int service_title_text=0x7f0e02ec;

  public static final int session_failure_text=0x7f0e02ed;

  public static final int set_receiver_address_text=0x7f0e02ee;

  public static final int set_text=0x7f0e02ef;

  public static final int set_withdraw_data_text=0x7f0e02f0;

  public static final int seven_type_text=0x7f0e02f1;

  public static final int sex_text=0x7f0e02f2;

  public static final int share_cancle_text=0x7f0e02f3;

  public static final int share_cash_text=0x7f0e02f4;

  public static final int share_commission_text=0x7f0e02f5;

  public static final int share_explain_text=0x7f0e02f6;

  public static final int share_failed_text=0x7f0e02f7;

  public static final int share_statistics=0x7f0e02f8;

  public static final int share_success_text=0x7f0e02f9;

  public static final int share_text=0x7f0e02fa;

  /**
   * share_to comes after share_text because the seventh letters compare 'e' before 'o'.
   * share_zn_text follows at 0x7f0e02fc.
   */
  public static final int share_to=0x7f0e02fb;

  public static final int share_zn_text=0x7f0e02fc;

  public static final int shop_detail_text=0x7f0e02fd;

  public static final int shop_info_text=0x7f0e02fe;

  public static final int shop_introduce_text=0x7f0e02ff;

  /**
   * The offset is 0x300, which is 768, so this value reads as 2131624704 in decimal.
   */
  public static final int shop_text=0x7f0e0300;

  public static final int short_time_ring=0x7f0e0301;

  public static final int shortcut_login_text=0x7f0e0302;

  public static final int six_type_text=0x7f0e0303;

  public static final int social_text=0x7f0e0304;

  public static final int sold_ourt_add_cart_again_text=0x7f0e0305;

  public static final int sold_out_text=0x7f0e0306;

  public static final int sold_type_text=0x7f0e0307;

  public static final int spam_call=0x7f0e0308;

  public static final int special_chars=0x7f0e0309;

  public static final int specs_text=0x7f0e030a;

  /**
   * The srl_ entries are seventeen consecutive values, from 0x7f0e030b to 0x7f0e031b: first
   * component_falsify and content_empty, then eight footer_ names, then seven header_ names.
   */
  public static final int srl_component_falsify=0x7f0e030b;

  public static final int srl_content_empty=0x7f0e030c;

  public static final int srl_footer_failed=0x7f0e030d;

  public static final int srl_footer_finish=0x7f0e030e;

  public static final int srl_footer_loading=0x7f0e030f;

  public static final int srl_footer_nothing=0x7f0e0310;

  public static final int srl_footer_pulling=0x7f0e0311;

  public static final int srl_footer_refreshing=0x7f0e0312;

  public static final int srl_footer_release=0x7f0e0313;

  public static final int srl_header_failed=0x7f0e0314;

  public static final int srl_header_finish=0x7f0e0315;

  public static final int srl_header_loading=0x7f0e0316;

  public static final int srl_header_pulling=0x7f0e0317;

  public static final int srl_header_refreshing=0x7f0e0318;

  public static final int srl_header_release=0x7f0e0319;

  public static final int srl_header_secondary=0x7f0e031a;

  public static final int srl_header_update=0x7f0e031b;

  public static final int start_time_text=0x7f0e031c;

  public static final int status_bar_color=0x7f0e031d;

  public static final int status_bar_notification_info_overflow=0x7f0e031e;

  public static final int stop_purchase_failed_text=0x7f0e031f;

  public static final int stop_text=0x7f0e0320;

  public static final int stopped_text=0x7f0e0321;

  public static final int succeed_text=0x7f0e0322;

  public static final int successfully_opened_text=0x7f0e0323;

  public static final int suggest_text=0x7f0e0324;

  /**
   * sure (0x7f0e0325), umcsdk_sure (0x7f0e037b) and ok_text (0x7f0e0252) are three distinct
   * values. Choosing among them depends only on the exact name used.
   */
  public static final int sure=0x7f0e0325;

  public static final int system_message_text=0x7f0e0326;

  public static final int ten_type_text=0x7f0e0327;

  public static final int tender_business_text=0x7f0e0328;

  public static final int tender_explain_text=0x7f0e0329;

  public static final int thanks_feedback_text=0x7f0e032a;

  public static final int the_goods_not_available_text=0x7f0e032b;

  public static final int the_lastest_version_text=0x7f0e032c;

  public static final int the_order_disabled_text=0x7f0e032d;

  public static final int the_order_text=0x7f0e032e;

  public static final int the_recipient_phone_number_not_correct_text=0x7f0e032f;

  public static final int think_again_text=0x7f0e0330;

  public static final int three_type_text=0x7f0e0331;

  public static final int time_text=0x7f0e0332;

  public static final int to_bind_text=0x7f0e0333;

  public static final int to_evaluate_text=0x7f0e0334;

  public static final int to_login_text=0x7f0e0335;

  public static final int to_pay_text=0x7f0e0336;

  public static final int to_receive_text=0x7f0e0337;

  public static final int to_send_text=0x7f0e0338;

  public static final int to_settings_text=0x7f0e0339;

  public static final int to_use_text=0x7f0e033a;

  public static final int toast_unused_coupon_text=0x7f0e033b;

  public static final int today_money=0x7f0e033c;

  public static final int total_commission_text=0x7f0e033d;

  public static final int total_price_text=0x7f0e033e;

  public static final int total_sales=0x7f0e033f;

  public static final int total_share_amount=0x7f0e0340;

  public static final int total_text=0x7f0e0341;

  public static final int total_to=0x7f0e0342;

  public static final int total_users=0x7f0e0343;

  public static final int track_number_text=0x7f0e0344;

  public static final int transaction_message_text=0x7f0e0345;

  public static final int transaction_message_title_text=0x7f0e0346;

  public static final int transaction_record_text=0x7f0e0347;

  public static final int two_type_text=0x7f0e0348;

  public static final int type_text=0x7f0e0349;

  public static final int typing=0x7f0e034a;

  /**
   * The five ucrop_ entries take 0x7f0e034b to 0x7f0e034f.
   */
  public static final int ucrop_error_input_data_is_absent=0x7f0e034b;

  public static final int ucrop_label_edit_photo=0x7f0e034c;

  public static final int ucrop_label_original=0x7f0e034d;

  public static final int ucrop_menu_crop=0x7f0e034e;

  public static final int ucrop_mutate_exception_hint=0x7f0e034f;

  /**
   * The umcsdk_ entries are 46 fields spread over the 47 values from 0x7f0e0350 to 0x7f0e037e. The
   * one value between capaids_text and cmcc_wap is held by no field.
   */
  public static final int umcsdk_account_login=0x7f0e0350;

  public static final int umcsdk_account_name=0x7f0e0351;

  public static final int umcsdk_auto_login=0x7f0e0352;

  public static final int umcsdk_auto_login_ing=0x7f0e0353;

  public static final int umcsdk_capability=0x7f0e0354;

  public static final int umcsdk_capaids_text=0x7f0e0355;

  /**
   * From here on, each field's offset is one more than its zero-based position. This field is at
   * position 854 but holds 0x7f0e0357, which is offset 855. No field holds 0x7f0e0356, or
   * 2131624790 in decimal.
   */
  public static final int umcsdk_cmcc_wap=0x7f0e0357;

  public static final int umcsdk_cmcc_wifi=0x7f0e0358;

  public static final int umcsdk_get=0x7f0e0359;

  public static final int umcsdk_get_sms_code=0x7f0e035a;

  public static final int umcsdk_getphonenumber_timeout=0x7f0e035b;

  public static final int umcsdk_getsmscode_failure=0x7f0e035c;

  public static final int umcsdk_hint_passwd=0x7f0e035d;

  public static final int umcsdk_hint_username=0x7f0e035e;

  public static final int umcsdk_local_mobile=0x7f0e035f;

  public static final int umcsdk_login=0x7f0e0360;

  public static final int umcsdk_login_account_info_expire=0x7f0e0361;

  public static final int umcsdk_login_failure=0x7f0e0362;

  public static final int umcsdk_login_ing=0x7f0e0363;

  public static final int umcsdk_login_limit=0x7f0e0364;

  public static final int umcsdk_login_other_number=0x7f0e0365;

  public static final int umcsdk_login_owner_number=0x7f0e0366;

  public static final int umcsdk_login_success=0x7f0e0367;

  public static final int umcsdk_network_error=0x7f0e0368;

  public static final int umcsdk_oauth_version_name=0x7f0e0369;

  public static final int umcsdk_openapi_error=0x7f0e036a;

  public static final int umcsdk_other_wap=0x7f0e036b;

  public static final int umcsdk_other_wifi=0x7f0e036c;

  public static final int umcsdk_permission=0x7f0e036d;

  public static final int umcsdk_permission_no=0x7f0e036e;

  public static final int umcsdk_permission_ok=0x7f0e036f;

  public static final int umcsdk_permission_tips=0x7f0e0370;

  public static final int umcsdk_phonenumber_failure=0x7f0e0371;

  public static final int umcsdk_pref_about=0x7f0e0372;

  public static final int umcsdk_pref_item1=0x7f0e0373;

  public static final int umcsdk_pref_item2=0x7f0e0374;

  public static final int umcsdk_pref_value1=0x7f0e0375;

  public static final int umcsdk_pref_value2=0x7f0e0376;

  public static final int umcsdk_sms_login=0x7f0e0377;

  public static final int umcsdk_smscode_error=0x7f0e0378;

  public static final int umcsdk_smscode_wait_time=0x7f0e0379;

  public static final int umcsdk_smslogin_failure=0x7f0e037a;

  public static final int umcsdk_sure=0x7f0e037b;

  public static final int umcsdk_switch_account=0x7f0e037c;

  public static final int umcsdk_verify_identity=0x7f0e037d;

  public static final int umcsdk_version_name=0x7f0e037e;

  /**
   * un_download (0x7f0e037f) comes before unfollow_text because the underscore compares lower than
   * 'f'. It has no tie to downloaded or downloading.
   */
  public static final int un_download=0x7f0e037f;

  public static final int unfollow_text=0x7f0e0380;

  public static final int unit_text=0x7f0e0381;

  public static final int unread=0x7f0e0382;

  public static final int unregistered_account_text=0x7f0e0383;

  public static final int unused_coupon_text=0x7f0e0384;

  public static final int unused_text=0x7f0e0385;

  /**
   * The update_ entries are 22 consecutive values, from 0x7f0e0386 to 0x7f0e039b, since 0x39b −
   * 0x386 + 1 = 22.
   */
  public static final int update_address_failed_text=0x7f0e0386;

  public static final int update_address_succeed_text=0x7f0e0387;

  public static final int update_goods_count_failed_text=0x7f0e0388;

  public static final int update_info_fail_text=0x7f0e0389;

  public static final int update_info_succeed_text=0x7f0e038a;

  public static final int update_login_password_text=0x7f0e038b;

  public static final int update_password_text=0x7f0e038c;

  public static final int update_pay_password_text=0x7f0e038d;

  public static final int update_pay_psw_fail_text=0x7f0e038e;

  public static final int update_pay_psw_succeed_text=0x7f0e038f;

  public static final int update_phone_fail_text=0x7f0e0390;

  public static final int update_phone_succeed_text=0x7f0e0391;

  public static final int update_phone_text=0x7f0e0392;

  public static final int update_psw_failed_text=0x7f0e0393;

  public static final int update_psw_succeed_text=0x7f0e0394;

  public static final int update_purchase_info_failed_text=0x7f0e0395;

  public static final int update_purchase_info_succeed_text=0x7f0e0396;

  public static final int update_purchasing_text=0x7f0e0397;

  public static final int update_text=0x7f0e0398;

  public static final int update_version_content_text=0x7f0e0399;

  public static final int update_version_text=0x7f0e039a;

  public static final int update_version_title_text=0x7f0e039b;

  public static final int upload_image_fail_text=0x7f0e039c;

  /**
   * use_amount_text sorts between the one and two forms because "one" < "text" < "two", giving
   * 0x7f0e039d, 0x7f0e039e and 0x7f0e039f.
   */
  public static final int use_amount_one_text=0x7f0e039d;

  public static final int use_amount_text=0x7f0e039e;

  public static final int use_amount_two_text=0x7f0e039f;

  public static final int use_condition_text=0x7f0e03a0;

  public static final int use_rule_text=0x7f0e03a1;

  public static final int used_text=0x7f0e03a2;

  public static final int user_agreement_text=0x7f0e03a3;

  /**
   * agreement_prefix_text (0x7f0e03a4) precedes agreement_text (0x7f0e03a5) because 'p' compares
   * lower than 't'. The clause fields then run five, four, one, three, two, from 0x7f0e03a6 to
   * 0x7f0e03aa.
   */
  public static final int user_cancle_agreement_prefix_text=0x7f0e03a4;

  public static final int user_cancle_agreement_text=0x7f0e03a5;

  public static final int user_cancle_clause_five_text=0x7f0e03a6;

  public static final int user_cancle_clause_four_text=0x7f0e03a7;

  public static final int user_cancle_clause_one_text=0x7f0e03a8;

  public static final int user_cancle_clause_three_text=0x7f0e03a9;

  public static final int user_cancle_clause_two_text=0x7f0e03aa;

  public static final int user_cancle_failed_text=0x7f0e03ab;

  public static final int user_cancle_or_not_text=0x7f0e03ac;

  public static final int user_details=0x7f0e03ad;

  public static final int user_privacy_policy_text=0x7f0e03ae;

  public static final int user_ratings_text=0x7f0e03af;

  public static final int user_statistics=0x7f0e03b0;

  public static final int username_format_text=0x7f0e03b1;

  public static final int ussd=0x7f0e03b2;

  public static final int verification_code_not_correct_text=0x7f0e03b3;

  public static final int verify_text=0x7f0e03b4;

  public static final int video=0x7f0e03b5;

  public static final int view_original_image=0x7f0e03b6;

  public static final int vip_message_text=0x7f0e03b7;

  public static final int vsim=0x7f0e03b8;

  public static final int wait_comment_text=0x7f0e03b9;

  public static final int wait_pay_text=0x7f0e03ba;

  public static final int wait_receive_text=0x7f0e03bb;

  public static final int wait_send_text=0x7f0e03bc;

  public static final int wap_push_danger_content=0x7f0e03bd;

  public static final int wap_push_message_header=0x7f0e03be;

  /**
   * The wechat_ entries are eight consecutive values, from 0x7f0e03bf to 0x7f0e03c6.
   */
  public static final int wechat_authorization_failure_text=0x7f0e03bf;

  public static final int wechat_authorization_login_cancle_text=0x7f0e03c0;

  public static final int wechat_authorization_login_failure_text=0x7f0e03c1;

  public static final int wechat_authorization_login_reject_text=0x7f0e03c2;

  public static final int wechat_install_hint=0x7f0e03c3;

  public static final int wechat_login_text=0x7f0e03c4;

  public static final int wechat_method_text=0x7f0e03c5;

  public static final int wechat_text=0x7f0e03c6;

  public static final int withdraw_commission_text=0x7f0e03c7;

  /**
   * withdraw_explain_text sits between the one and three forms because "one" < "text" < "three".
   * The four fields take 0x7f0e03c8 to 0x7f0e03cb.
   */
  public static final int withdraw_explain_one_text=0x7f0e03c8;

  public static final int withdraw_explain_text=0x7f0e03c9;

  public static final int withdraw_explain_three_text=0x7f0e03ca;

  public static final int withdraw_explain_two_text=0x7f0e03cb;

  public static final int withdraw_text=0x7f0e03cc;

  /**
   * withdrawable_amount (0x7f0e03cd) follows withdraw_text because the underscore compares lower
   * than 'a'. withdrawal_record comes next at 0x7f0e03ce because 'b' compares lower than 'l'.
   */
  public static final int withdrawable_amount=0x7f0e03cd;

  public static final int withdrawal_record=0x7f0e03ce;

  /**
   * zero_m_text (0x7f0e03cf) comes before zero_text (0x7f0e03d0) because 'm' compares lower than
   * 't'.
   */
  public static final int zero_m_text=0x7f0e03cf;

  public static final int zero_text=0x7f0e03d0;

  /**
   * The zhangnong_ entries are four consecutive values, from 0x7f0e03d1 to 0x7f0e03d4.
   */
  public static final int zhangnong_agreement_text=0x7f0e03d1;

  public static final int zhangnong_privacy_policy_text=0x7f0e03d2;

  public static final int zhangnong_promote_cooperation_agreement_text=0x7f0e03d3;

  public static final int zhangnong_slogan_text=0x7f0e03d4;

  /**
   * This is the highest value, 0x7f0e03d5, which is offset 981 or 2131624917 in decimal. It is the
   * 981st field, since the one unused value makes the top offset equal the field count.
   */
  public static final int zn_general_coupon_text=0x7f0e03d5;
}
