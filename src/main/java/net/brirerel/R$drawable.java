/*
 * Holds integer handles for the app's drawable resources as public static final int constants, one
 * per drawable name. Other code passes these handles to Android resource calls such as
 * Resources.getDrawable or View.setBackgroundResource, which resolve them against the app's
 * compiled resource table. No method computes anything, so the class works as a lookup table read
 * at compile time. The names are declared in ascending sort order, and each value is exactly one
 * more than the one before it, so declaration order and numeric order agree and no two names share
 * an id.
 */
package net.brirerel;

/**
 * <p/>
 * 所有在res/drawable/*中的资源文件int值
 */
public final class R$drawable {

    /**
     * Every field here is a compile-time constant, so the Java compiler copies its value into each
     * class that reads it, and those classes keep the old number until they are recompiled after a
     * change here. Being constant expressions, they can also serve as case labels in a switch over
     * a drawable id. The abc_ run that starts here spans 0x7f080006 to 0x7f080058, which is 0x58 -
     * 0x06 + 1 = 83 constants, down to abc_vector_test.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;
    public static final int abc_action_bar_item_background_material = 0x7f080007;
    public static final int abc_btn_borderless_material = 0x7f080008;
    public static final int abc_btn_check_material = 0x7f080009;
    /**
     * Suffixes such as _000 and _015 are part of each name, not indexes.
     * abc_btn_check_to_on_mtrl_000 and _015 are two separate constants whose values differ by one,
     * and nothing here steps through a range of them.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000b;
    public static final int abc_btn_colored_material = 0x7f08000c;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000d;
    public static final int abc_btn_radio_material = 0x7f08000e;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000f;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080010;
    /**
     * Likewise, _00001 and _00012 name two separate drawables. Their values, 0x7f080011 and
     * 0x7f080012, are adjacent only because the names are adjacent in sort order, not because of
     * the digits in the names.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080011;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080012;
    public static final int abc_cab_background_internal_bg = 0x7f080013;
    public static final int abc_cab_background_top_material = 0x7f080014;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080015;
    public static final int abc_control_background_material = 0x7f080016;
    public static final int abc_dialog_material_background = 0x7f080017;
    public static final int abc_edit_text_material = 0x7f080018;
    public static final int abc_ic_ab_back_material = 0x7f080019;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001a;
    public static final int abc_ic_clear_material = 0x7f08001b;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001c;
    public static final int abc_ic_go_search_api_material = 0x7f08001d;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001e;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_menu_overflow_material = 0x7f080020;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080023;
    public static final int abc_ic_search_api_material = 0x7f080024;
    /**
     * The star constants come in three sizes named in the suffix: full stars first, then the
     * half-star forms. Nothing here maps a size number to an id, so a caller choosing by size must
     * name the matching constant.
     */
    public static final int abc_ic_star_black_16dp = 0x7f080025;
    public static final int abc_ic_star_black_36dp = 0x7f080026;
    public static final int abc_ic_star_black_48dp = 0x7f080027;
    public static final int abc_ic_star_half_black_16dp = 0x7f080028;
    public static final int abc_ic_star_half_black_36dp = 0x7f080029;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002a;
    public static final int abc_ic_voice_search_api_material = 0x7f08002b;
    /**
     * From here to abc_list_selector_holo_light, paired _dark and _light names sit side by side,
     * and dark sorts first. Each dark id is therefore one less than its light partner, for example
     * 0x7f080031 and 0x7f080032 for the pressed pair.
     */
    public static final int abc_item_background_holo_dark = 0x7f08002c;
    public static final int abc_item_background_holo_light = 0x7f08002d;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002e;
    public static final int abc_list_focused_holo = 0x7f08002f;
    public static final int abc_list_longpressed_holo = 0x7f080030;
    public static final int abc_list_pressed_holo_dark = 0x7f080031;
    public static final int abc_list_pressed_holo_light = 0x7f080032;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080033;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080034;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080035;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080036;
    public static final int abc_list_selector_holo_dark = 0x7f080037;
    public static final int abc_list_selector_holo_light = 0x7f080038;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080039;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003a;
    /**
     * Three rating bar ids, an indicator, a default and a small form, take 0x7f08003b to
     * 0x7f08003d. A caller chooses among them by name alone.
     */
    public static final int abc_ratingbar_indicator_material = 0x7f08003b;
    public static final int abc_ratingbar_material = 0x7f08003c;
    public static final int abc_ratingbar_small_material = 0x7f08003d;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003e;
    /**
     * The _000 and _005 scrubber control names are two distinct ids, 0x7f08003f and 0x7f080040.
     * The digits are not read as a frame count anywhere in this class.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003f;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080040;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080041;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080042;
    public static final int abc_seekbar_thumb_material = 0x7f080043;
    public static final int abc_seekbar_tick_mark_material = 0x7f080044;
    public static final int abc_seekbar_track_material = 0x7f080045;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080046;
    public static final int abc_spinner_textfield_background_material = 0x7f080047;
    public static final int abc_switch_thumb_material = 0x7f080048;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080049;
    public static final int abc_tab_indicator_material = 0x7f08004a;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;
    public static final int abc_text_cursor_material = 0x7f08004c;
    /**
     * Text selection handles come in left, middle and right forms, each with a dark and a light
     * variant. That gives six ids, from 0x7f08004d to 0x7f080052, and a caller picks the variant
     * that matches its theme by naming it.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004d;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004e;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08004f;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080050;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080051;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080052;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080053;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080054;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080055;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080056;
    public static final int abc_textfield_search_material = 0x7f080057;
    /**
     * This is the last of the abc_ run, at 0x7f080058. The next name, avd_hide_password, continues
     * the sequence at 0x7f080059 with no gap between prefixes.
     */
    public static final int abc_vector_test = 0x7f080058;
    /**
     * These are two ids, a hide form and a show form, that differ by one. Code that toggles
     * between them has to hold both names, since neither value is derived from the other here.
     */
    public static final int avd_hide_password = 0x7f080059;
    public static final int avd_show_password = 0x7f08005a;
    /**
     * Six banner ids run from 0x7f08005b to 0x7f080060, one per name as it stands. They sit in the
     * same run as every other drawable, so a banner cannot be told from another drawable by its
     * value alone.
     */
    public static final int banner_heka = 0x7f08005b;
    public static final int banner_helofitpro = 0x7f08005c;
    public static final int banner_lifestyle = 0x7f08005d;
    public static final int banner_vitapulse = 0x7f08005e;
    public static final int banner_vitasport = 0x7f08005f;
    public static final int banner_vitatest = 0x7f080060;
    /**
     * bar_energy and bar_stress each come with a base name plus _off and _on forms. bar_condition
     * has only its base form, and bar_off and bar_on stand without a qualifier. A caller showing
     * an on or off state has to pick the two names explicitly.
     */
    public static final int bar_condition = 0x7f080061;
    public static final int bar_energy = 0x7f080062;
    public static final int bar_energy_off = 0x7f080063;
    public static final int bar_energy_on = 0x7f080064;
    public static final int bar_off = 0x7f080065;
    public static final int bar_on = 0x7f080066;
    public static final int bar_stress = 0x7f080067;
    public static final int bar_stress_off = 0x7f080068;
    public static final int bar_stress_on = 0x7f080069;
    /**
     * The single names from bg2 to cling_button_bg each take the next value in turn, 0x7f08006a
     * through 0x7f080078, in plain sort order.
     */
    public static final int bg2 = 0x7f08006a;
    public static final int btn_cling_normal = 0x7f08006b;
    public static final int btn_cling_pressed = 0x7f08006c;
    public static final int button = 0x7f08006d;
    public static final int button_normal = 0x7f08006e;
    public static final int card_header = 0x7f08006f;
    public static final int cardview = 0x7f080070;
    public static final int cardview_press = 0x7f080071;
    /**
     * A bare name sorts before its numbered variants, so cell_shape gets 0x7f080072 and
     * cell_shape1 to cell_shape3 follow at 0x73, 0x74 and 0x75. The digit in a name does not enter
     * its value.
     */
    public static final int cell_shape = 0x7f080072;
    public static final int cell_shape1 = 0x7f080073;
    public static final int cell_shape2 = 0x7f080074;
    public static final int cell_shape3 = 0x7f080075;
    public static final int cling = 0x7f080076;
    public static final int cling_bleached = 0x7f080077;
    public static final int cling_button_bg = 0x7f080078;
    public static final int common_full_open_on_phone = 0x7f080079;
    /**
     * The common_google_signin_btn_ block holds 18 ids, 0x7f08007a to 0x7f08008b (0x8b - 0x7a + 1
     * = 18). Icon and text each get one _disabled form, plus a dark family and a light family.
     * Each family has a base, a _focused, a _normal and a _normal_background form.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f08007a;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f08007b;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f08007c;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f08007d;
    public static final int common_google_signin_btn_icon_disabled = 0x7f08007e;
    public static final int common_google_signin_btn_icon_light = 0x7f08007f;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f080080;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f080081;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f080082;
    public static final int common_google_signin_btn_text_dark = 0x7f080083;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f080084;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f080085;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080086;
    public static final int common_google_signin_btn_text_disabled = 0x7f080087;
    public static final int common_google_signin_btn_text_light = 0x7f080088;
    public static final int common_google_signin_btn_text_light_focused = 0x7f080089;
    public static final int common_google_signin_btn_text_light_normal = 0x7f08008a;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f08008b;
    /**
     * Flag ids are named by a two-letter suffix and run from country_flag_ad at 0x7f08008c to
     * country_flag_zw at 0x7f080182, which gives 0x182 - 0x8c + 1 = 247 constants in suffix order.
     * The values carry no link to the suffix beyond sort order. Turning a two-letter code into an
     * id therefore needs a lookup by the full name, such as Resources.getIdentifier, rather than
     * arithmetic on these numbers.
     */
    public static final int country_flag_ad = 0x7f08008c;
    public static final int country_flag_ae = 0x7f08008d;
    public static final int country_flag_af = 0x7f08008e;
    public static final int country_flag_ag = 0x7f08008f;
    public static final int country_flag_ai = 0x7f080090;
    public static final int country_flag_al = 0x7f080091;
    public static final int country_flag_am = 0x7f080092;
    public static final int country_flag_an = 0x7f080093;
    public static final int country_flag_ao = 0x7f080094;
    public static final int country_flag_aq = 0x7f080095;
    public static final int country_flag_ar = 0x7f080096;
    public static final int country_flag_as = 0x7f080097;
    public static final int country_flag_at = 0x7f080098;
    public static final int country_flag_au = 0x7f080099;
    public static final int country_flag_aw = 0x7f08009a;
    public static final int country_flag_ax = 0x7f08009b;
    public static final int country_flag_az = 0x7f08009c;
    public static final int country_flag_ba = 0x7f08009d;
    public static final int country_flag_bb = 0x7f08009e;
    public static final int country_flag_bd = 0x7f08009f;
    public static final int country_flag_be = 0x7f0800a0;
    public static final int country_flag_bf = 0x7f0800a1;
    public static final int country_flag_bg = 0x7f0800a2;
    public static final int country_flag_bh = 0x7f0800a3;
    public static final int country_flag_bi = 0x7f0800a4;
    public static final int country_flag_bj = 0x7f0800a5;
    public static final int country_flag_bl = 0x7f0800a6;
    public static final int country_flag_bm = 0x7f0800a7;
    public static final int country_flag_bn = 0x7f0800a8;
    public static final int country_flag_bo = 0x7f0800a9;
    public static final int country_flag_bq = 0x7f0800aa;
    public static final int country_flag_br = 0x7f0800ab;
    public static final int country_flag_bs = 0x7f0800ac;
    public static final int country_flag_bt = 0x7f0800ad;
    public static final int country_flag_bw = 0x7f0800ae;
    public static final int country_flag_by = 0x7f0800af;
    public static final int country_flag_bz = 0x7f0800b0;
    public static final int country_flag_ca = 0x7f0800b1;
    public static final int country_flag_cc = 0x7f0800b2;
    public static final int country_flag_cd = 0x7f0800b3;
    public static final int country_flag_cf = 0x7f0800b4;
    public static final int country_flag_cg = 0x7f0800b5;
    public static final int country_flag_ch = 0x7f0800b6;
    public static final int country_flag_ci = 0x7f0800b7;
    public static final int country_flag_ck = 0x7f0800b8;
    public static final int country_flag_cl = 0x7f0800b9;
    public static final int country_flag_cm = 0x7f0800ba;
    public static final int country_flag_cn = 0x7f0800bb;
    public static final int country_flag_co = 0x7f0800bc;
    public static final int country_flag_cr = 0x7f0800bd;
    public static final int country_flag_cu = 0x7f0800be;
    public static final int country_flag_cv = 0x7f0800bf;
    public static final int country_flag_cw = 0x7f0800c0;
    public static final int country_flag_cx = 0x7f0800c1;
    public static final int country_flag_cy = 0x7f0800c2;
    public static final int country_flag_cz = 0x7f0800c3;
    public static final int country_flag_de = 0x7f0800c4;
    public static final int country_flag_dj = 0x7f0800c5;
    public static final int country_flag_dk = 0x7f0800c6;
    public static final int country_flag_dm = 0x7f0800c7;
    /**
     * The shared prefix is what makes a name such as country_flag_do a legal Java identifier. The
     * bare suffix do is a reserved word and could not name a field on its own.
     */
    public static final int country_flag_do = 0x7f0800c8;
    public static final int country_flag_dz = 0x7f0800c9;
    public static final int country_flag_ec = 0x7f0800ca;
    public static final int country_flag_ee = 0x7f0800cb;
    public static final int country_flag_eg = 0x7f0800cc;
    public static final int country_flag_eh = 0x7f0800cd;
    public static final int country_flag_er = 0x7f0800ce;
    public static final int country_flag_es = 0x7f0800cf;
    public static final int country_flag_et = 0x7f0800d0;
    public static final int country_flag_fi = 0x7f0800d1;
    public static final int country_flag_fj = 0x7f0800d2;
    public static final int country_flag_fk = 0x7f0800d3;
    public static final int country_flag_fm = 0x7f0800d4;
    public static final int country_flag_fo = 0x7f0800d5;
    public static final int country_flag_fr = 0x7f0800d6;
    public static final int country_flag_ga = 0x7f0800d7;
    public static final int country_flag_gb = 0x7f0800d8;
    public static final int country_flag_gd = 0x7f0800d9;
    public static final int country_flag_ge = 0x7f0800da;
    public static final int country_flag_gf = 0x7f0800db;
    public static final int country_flag_gg = 0x7f0800dc;
    public static final int country_flag_gh = 0x7f0800dd;
    public static final int country_flag_gi = 0x7f0800de;
    public static final int country_flag_gl = 0x7f0800df;
    public static final int country_flag_gm = 0x7f0800e0;
    public static final int country_flag_gn = 0x7f0800e1;
    public static final int country_flag_gp = 0x7f0800e2;
    public static final int country_flag_gq = 0x7f0800e3;
    public static final int country_flag_gr = 0x7f0800e4;
    public static final int country_flag_gs = 0x7f0800e5;
    public static final int country_flag_gt = 0x7f0800e6;
    public static final int country_flag_gu = 0x7f0800e7;
    public static final int country_flag_gw = 0x7f0800e8;
    public static final int country_flag_gy = 0x7f0800e9;
    public static final int country_flag_hk = 0x7f0800ea;
    public static final int country_flag_hn = 0x7f0800eb;
    public static final int country_flag_hr = 0x7f0800ec;
    public static final int country_flag_ht = 0x7f0800ed;
    public static final int country_flag_hu = 0x7f0800ee;
    public static final int country_flag_id = 0x7f0800ef;
    public static final int country_flag_ie = 0x7f0800f0;
    public static final int country_flag_il = 0x7f0800f1;
    public static final int country_flag_im = 0x7f0800f2;
    public static final int country_flag_in = 0x7f0800f3;
    public static final int country_flag_io = 0x7f0800f4;
    public static final int country_flag_iq = 0x7f0800f5;
    public static final int country_flag_ir = 0x7f0800f6;
    public static final int country_flag_is = 0x7f0800f7;
    public static final int country_flag_it = 0x7f0800f8;
    public static final int country_flag_je = 0x7f0800f9;
    public static final int country_flag_jm = 0x7f0800fa;
    public static final int country_flag_jo = 0x7f0800fb;
    public static final int country_flag_jp = 0x7f0800fc;
    public static final int country_flag_ke = 0x7f0800fd;
    public static final int country_flag_kg = 0x7f0800fe;
    /**
     * The count carries across a hexadecimal boundary here. country_flag_kh is 0x7f0800ff, and the
     * next name, country_flag_ki, is 0x7f080100, which is one more, so the run stays gap-free even
     * though several printed digits change.
     */
    public static final int country_flag_kh = 0x7f0800ff;
    public static final int country_flag_ki = 0x7f080100;
    public static final int country_flag_km = 0x7f080101;
    public static final int country_flag_kn = 0x7f080102;
    public static final int country_flag_kp = 0x7f080103;
    public static final int country_flag_kr = 0x7f080104;
    public static final int country_flag_kw = 0x7f080105;
    public static final int country_flag_ky = 0x7f080106;
    public static final int country_flag_kz = 0x7f080107;
    public static final int country_flag_la = 0x7f080108;
    public static final int country_flag_lb = 0x7f080109;
    public static final int country_flag_lc = 0x7f08010a;
    public static final int country_flag_li = 0x7f08010b;
    public static final int country_flag_lk = 0x7f08010c;
    public static final int country_flag_lr = 0x7f08010d;
    public static final int country_flag_ls = 0x7f08010e;
    public static final int country_flag_lt = 0x7f08010f;
    public static final int country_flag_lu = 0x7f080110;
    public static final int country_flag_lv = 0x7f080111;
    public static final int country_flag_ly = 0x7f080112;
    public static final int country_flag_ma = 0x7f080113;
    public static final int country_flag_mc = 0x7f080114;
    public static final int country_flag_md = 0x7f080115;
    public static final int country_flag_me = 0x7f080116;
    public static final int country_flag_mf = 0x7f080117;
    public static final int country_flag_mg = 0x7f080118;
    public static final int country_flag_mh = 0x7f080119;
    public static final int country_flag_mk = 0x7f08011a;
    public static final int country_flag_ml = 0x7f08011b;
    public static final int country_flag_mm = 0x7f08011c;
    public static final int country_flag_mn = 0x7f08011d;
    public static final int country_flag_mo = 0x7f08011e;
    public static final int country_flag_mp = 0x7f08011f;
    public static final int country_flag_mq = 0x7f080120;
    public static final int country_flag_mr = 0x7f080121;
    public static final int country_flag_ms = 0x7f080122;
    public static final int country_flag_mt = 0x7f080123;
    public static final int country_flag_mu = 0x7f080124;
    public static final int country_flag_mv = 0x7f080125;
    public static final int country_flag_mw = 0x7f080126;
    public static final int country_flag_mx = 0x7f080127;
    public static final int country_flag_my = 0x7f080128;
    public static final int country_flag_mz = 0x7f080129;
    public static final int country_flag_na = 0x7f08012a;
    public static final int country_flag_nc = 0x7f08012b;
    public static final int country_flag_ne = 0x7f08012c;
    public static final int country_flag_nf = 0x7f08012d;
    public static final int country_flag_ng = 0x7f08012e;
    public static final int country_flag_ni = 0x7f08012f;
    public static final int country_flag_nl = 0x7f080130;
    public static final int country_flag_no = 0x7f080131;
    public static final int country_flag_np = 0x7f080132;
    public static final int country_flag_nr = 0x7f080133;
    public static final int country_flag_nu = 0x7f080134;
    public static final int country_flag_nz = 0x7f080135;
    public static final int country_flag_om = 0x7f080136;
    public static final int country_flag_pa = 0x7f080137;
    public static final int country_flag_pe = 0x7f080138;
    public static final int country_flag_pf = 0x7f080139;
    public static final int country_flag_pg = 0x7f08013a;
    public static final int country_flag_ph = 0x7f08013b;
    public static final int country_flag_pk = 0x7f08013c;
    public static final int country_flag_pl = 0x7f08013d;
    public static final int country_flag_pm = 0x7f08013e;
    public static final int country_flag_pn = 0x7f08013f;
    public static final int country_flag_pr = 0x7f080140;
    public static final int country_flag_ps = 0x7f080141;
    public static final int country_flag_pt = 0x7f080142;
    public static final int country_flag_pw = 0x7f080143;
    public static final int country_flag_py = 0x7f080144;
    public static final int country_flag_qa = 0x7f080145;
    public static final int country_flag_re = 0x7f080146;
    public static final int country_flag_ro = 0x7f080147;
    public static final int country_flag_rs = 0x7f080148;
    public static final int country_flag_ru = 0x7f080149;
    public static final int country_flag_rw = 0x7f08014a;
    public static final int country_flag_sa = 0x7f08014b;
    public static final int country_flag_sb = 0x7f08014c;
    public static final int country_flag_sc = 0x7f08014d;
    public static final int country_flag_sd = 0x7f08014e;
    public static final int country_flag_se = 0x7f08014f;
    public static final int country_flag_sg = 0x7f080150;
    public static final int country_flag_sh = 0x7f080151;
    public static final int country_flag_si = 0x7f080152;
    public static final int country_flag_sj = 0x7f080153;
    public static final int country_flag_sk = 0x7f080154;
    public static final int country_flag_sl = 0x7f080155;
    public static final int country_flag_sm = 0x7f080156;
    public static final int country_flag_sn = 0x7f080157;
    public static final int country_flag_so = 0x7f080158;
    public static final int country_flag_sr = 0x7f080159;
    public static final int country_flag_ss = 0x7f08015a;
    public static final int country_flag_st = 0x7f08015b;
    public static final int country_flag_sv = 0x7f08015c;
    public static final int country_flag_sx = 0x7f08015d;
    public static final int country_flag_sy = 0x7f08015e;
    public static final int country_flag_sz = 0x7f08015f;
    public static final int country_flag_tc = 0x7f080160;
    public static final int country_flag_td = 0x7f080161;
    public static final int country_flag_tf = 0x7f080162;
    public static final int country_flag_tg = 0x7f080163;
    public static final int country_flag_th = 0x7f080164;
    public static final int country_flag_tj = 0x7f080165;
    public static final int country_flag_tk = 0x7f080166;
    public static final int country_flag_tl = 0x7f080167;
    public static final int country_flag_tm = 0x7f080168;
    public static final int country_flag_tn = 0x7f080169;
    public static final int country_flag_to = 0x7f08016a;
    public static final int country_flag_tr = 0x7f08016b;
    public static final int country_flag_tt = 0x7f08016c;
    public static final int country_flag_tv = 0x7f08016d;
    public static final int country_flag_tw = 0x7f08016e;
    public static final int country_flag_tz = 0x7f08016f;
    public static final int country_flag_ua = 0x7f080170;
    public static final int country_flag_ug = 0x7f080171;
    public static final int country_flag_us = 0x7f080172;
    public static final int country_flag_uy = 0x7f080173;
    public static final int country_flag_uz = 0x7f080174;
    public static final int country_flag_va = 0x7f080175;
    public static final int country_flag_vc = 0x7f080176;
    public static final int country_flag_ve = 0x7f080177;
    public static final int country_flag_vg = 0x7f080178;
    public static final int country_flag_vi = 0x7f080179;
    public static final int country_flag_vn = 0x7f08017a;
    public static final int country_flag_vu = 0x7f08017b;
    public static final int country_flag_wf = 0x7f08017c;
    public static final int country_flag_ws = 0x7f08017d;
    public static final int country_flag_ye = 0x7f08017e;
    public static final int country_flag_yt = 0x7f08017f;
    public static final int country_flag_za = 0x7f080180;
    public static final int country_flag_zm = 0x7f080181;
    public static final int country_flag_zw = 0x7f080182;
    /**
     * The design_ ids run from 0x7f080183 to 0x7f080188, six consecutive values.
     * design_ic_visibility and design_ic_visibility_off are separate ids, not two states of one
     * id.
     */
    public static final int design_bottom_navigation_item_background = 0x7f080183;
    public static final int design_fab_background = 0x7f080184;
    public static final int design_ic_visibility = 0x7f080185;
    public static final int design_ic_visibility_off = 0x7f080186;
    public static final int design_password_eye = 0x7f080187;
    public static final int design_snackbar_background = 0x7f080188;
    /**
     * The no form sorts before yes, so dialog_selector_btn_no has the lower value, 0x7f080189, and
     * dialog_selector_btn_yes has 0x7f08018a. The order of the values says nothing about which
     * button is which.
     */
    public static final int dialog_selector_btn_no = 0x7f080189;
    public static final int dialog_selector_btn_yes = 0x7f08018a;
    public static final int drawer_selector = 0x7f08018b;
    /**
     * There are two googleg_ ids, one disabled and one standard. The 18 in each is only part of
     * the name, and nothing in this class reads it as a number.
     */
    public static final int googleg_disabled_color_18 = 0x7f08018c;
    public static final int googleg_standard_color_18 = 0x7f08018d;
    public static final int hand = 0x7f08018e;
    /**
     * The ic_ block runs from ic_alert at 0x7f08018f to ic_warning_white_48dp at 0x7f0801b3. That
     * is 0x1b3 - 0x18f + 1 = 37 ids, in sort order of the full names.
     */
    public static final int ic_alert = 0x7f08018f;
    public static final int ic_arrow_left = 0x7f080190;
    public static final int ic_calendar = 0x7f080191;
    public static final int ic_chat = 0x7f080192;
    public static final int ic_check_white_48dp = 0x7f080193;
    public static final int ic_clear_white_48dp = 0x7f080194;
    public static final int ic_clock = 0x7f080195;
    public static final int ic_community = 0x7f080196;
    public static final int ic_crown = 0x7f080197;
    public static final int ic_date_segment = 0x7f080198;
    public static final int ic_dynamics = 0x7f080199;
    public static final int ic_ecg = 0x7f08019a;
    public static final int ic_ecg_lines = 0x7f08019b;
    public static final int ic_email = 0x7f08019c;
    public static final int ic_error_outline_white_48dp = 0x7f08019d;
    /**
     * In this sort order a digit comes before an underscore. So ic_heart at 0x7f08019e is followed
     * by ic_heart2 at 0x7f08019f and then ic_heart_w at 0x7f0801a0, and the same rule puts marker2
     * ahead of marker_radar further down.
     */
    public static final int ic_heart = 0x7f08019e;
    public static final int ic_heart2 = 0x7f08019f;
    public static final int ic_heart_w = 0x7f0801a0;
    /**
     * Four ic_helo_ ids cover connected, disconnected and notpaired forms plus an unpair menu
     * form. The values follow the names' sort order, not any order of states, so a caller picking
     * one by state does that mapping itself.
     */
    public static final int ic_helo_connected = 0x7f0801a1;
    public static final int ic_helo_disconnected = 0x7f0801a2;
    public static final int ic_helo_notpaired = 0x7f0801a3;
    public static final int ic_helo_unpair_menu = 0x7f0801a4;
    public static final int ic_help = 0x7f0801a5;
    public static final int ic_hint = 0x7f0801a6;
    public static final int ic_history = 0x7f0801a7;
    public static final int ic_home = 0x7f0801a8;
    public static final int ic_info_outline_white_48dp = 0x7f0801a9;
    public static final int ic_phone = 0x7f0801aa;
    public static final int ic_sensor = 0x7f0801ab;
    public static final int ic_sensor_not = 0x7f0801ac;
    public static final int ic_session = 0x7f0801ad;
    public static final int ic_settings = 0x7f0801ae;
    public static final int ic_shield = 0x7f0801af;
    public static final int ic_smartphone = 0x7f0801b0;
    public static final int ic_start = 0x7f0801b1;
    public static final int ic_warning_outline_white = 0x7f0801b2;
    public static final int ic_warning_white_48dp = 0x7f0801b3;
    public static final int lv_selector = 0x7f0801b4;
    /**
     * There are three marker ids at 0x7f0801b5 to 0x7f0801b7: marker, marker2 and marker_radar,
     * each a separate drawable.
     */
    public static final int marker = 0x7f0801b5;
    public static final int marker2 = 0x7f0801b6;
    public static final int marker_radar = 0x7f0801b7;
    /**
     * Four mdtp_ ids take 0x7f0801b8 to 0x7f0801bb. They are a done background in a default and a
     * _dark form, and a material button background in a default and a _selected form.
     */
    public static final int mdtp_done_background_color = 0x7f0801b8;
    public static final int mdtp_done_background_color_dark = 0x7f0801b9;
    public static final int mdtp_material_button_background = 0x7f0801ba;
    public static final int mdtp_material_button_selected = 0x7f0801bb;
    public static final int navigation_empty_icon = 0x7f0801bc;
    /**
     * The notification_ ids run from 0x7f0801bd to 0x7f0801c7, which is 11 ids.
     * notify_panel_notification_icon_bg follows at 0x7f0801c8 because the sixth letter of notify,
     * y, sorts after the i in notification.
     */
    public static final int notification_action_background = 0x7f0801bd;
    public static final int notification_bg = 0x7f0801be;
    public static final int notification_bg_low = 0x7f0801bf;
    public static final int notification_bg_low_normal = 0x7f0801c0;
    public static final int notification_bg_low_pressed = 0x7f0801c1;
    public static final int notification_bg_normal = 0x7f0801c2;
    public static final int notification_bg_normal_pressed = 0x7f0801c3;
    public static final int notification_icon_background = 0x7f0801c4;
    public static final int notification_template_icon_bg = 0x7f0801c5;
    public static final int notification_template_icon_low_bg = 0x7f0801c6;
    public static final int notification_tile_bg = 0x7f0801c7;
    public static final int notify_panel_notification_icon_bg = 0x7f0801c8;
    /**
     * Two quantum_ ids, one for before and one for next, differ by one. Each is its own drawable,
     * not a mirrored form of the other.
     */
    public static final int quantum_ic_navigate_before_grey600_24 = 0x7f0801c9;
    public static final int quantum_ic_navigate_next_grey600_24 = 0x7f0801ca;
    /**
     * round_button through tooltip_frame_light take the last six values, 0x7f0801cb to 0x7f0801d0,
     * still one apart in sort order.
     */
    public static final int round_button = 0x7f0801cb;
    public static final int shadow_141827 = 0x7f0801cc;
    public static final int shoubiao2 = 0x7f0801cd;
    public static final int toast_frame = 0x7f0801ce;
    public static final int tooltip_frame_dark = 0x7f0801cf;
    /**
     * This is the last and highest id, 0x7f0801d0. Across the class the values start at 0x7f080006
     * and end here, so 0x1d0 - 0x006 + 1 = 459 values match the 459 constants, which confirms that
     * no value is skipped or repeated anywhere in the run.
     */
    public static final int tooltip_frame_light = 0x7f0801d0;

    /**
     * The public no-argument constructor sets no state. Every member is static, so callers read
     * the ids as R$drawable.name, and an instance adds nothing.
     */
    public R$drawable() {
    }
}
