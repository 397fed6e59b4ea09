package com.example.tanwanlib;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020002;
    }
    public static final class string {
        public static final int eltator_action_cancel = 0x7f05001e;
        public static final int eltator_action_count = 0x7f050019;
        public static final int eltator_action_pay = 0x7f050017;
        public static final int eltator_action_share = 0x7f05001a;
        public static final int eltator_action_sourch_null = 0x7f05001f;
        public static final int eltator_action_stream = 0x7f050018;
        public static final int eltator_app_send = 0x7f050001;
        public static final int eltator_app_tip = 0x7f050000;
        public static final int eltator_buy = 0x7f050013;
        public static final int eltator_click_bt_submit = 0x7f05000f;
        public static final int eltator_et_input_money = 0x7f050009;
        public static final int eltator_et_input_order_des = 0x7f05000a;
        public static final int eltator_get_access_token_fail = 0x7f050004;
        public static final int eltator_get_access_token_succ = 0x7f050003;
        public static final int eltator_get_prepayid_fail = 0x7f050006;
        public static final int eltator_get_prepayid_succ = 0x7f050005;
        public static final int eltator_getting_access_token = 0x7f050002;
        public static final int eltator_getting_all_access = 0x7f05001b;
        public static final int eltator_getting_prepayid = 0x7f050007;
        public static final int eltator_greater_one = 0x7f050010;
        public static final int eltator_loading = 0x7f050014;
        public static final int eltator_new_token = 0x7f050012;
        public static final int eltator_no_token_id = 0x7f050011;
        public static final int eltator_order_id = 0x7f050016;
        public static final int eltator_order_query = 0x7f050015;
        public static final int eltator_order_success = 0x7f05001d;
        public static final int eltator_pay_result_callback_msg = 0x7f05001c;
        public static final int eltator_paying = 0x7f050008;
        public static final int eltator_scan_text = 0x7f050020;
        public static final int eltator_select_pay_type = 0x7f05000e;
        public static final int eltator_submit_pay = 0x7f05000b;
        public static final int eltator_versions_check_no = 0x7f05000d;
        public static final int eltator_versions_check_ok = 0x7f05000c;
        public static final int eltator_welfare = 0x7f050021;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;
    }
}
