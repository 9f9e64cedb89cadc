package com.sina.sinavideo.danmaku;

public final class R {
    public static final class raw {
        public static final int emotion = 2131034114;
    }

    public static final class drawable {
        public static final int e_aiguo = 2130837608;

        public static final int e_baituo = 2130837609;

        public static final int e_baojing = 2130837610;

        public static final int e_bei = 2130837611;

        public static final int e_bengkui = 2130837612;

        public static final int e_bianbian = 2130837613;

        public static final int e_cai = 2130837614;

        public static final int e_cool = 2130837615;

        public static final int e_dai = 2130837616;

        public static final int e_delete = 2130837617;

        public static final int e_delete_highlighted = 2130837618;

        public static final int e_ding = 2130837619;

        public static final int e_emo = 2130837620;

        public static final int e_fan = 2130837621;

        public static final int e_feng = 2130837622;

        public static final int e_ganlanqiu = 2130837623;

        public static final int e_gou = 2130837624;

        public static final int e_hehe = 2130837625;

        public static final int e_huo = 2130837626;

        public static final int e_ji = 2130837627;

        public static final int e_ku = 2130837628;

        public static final int e_lanqiu = 2130837629;

        public static final int e_mo = 2130837630;

        public static final int e_niu = 2130837631;

        public static final int e_nu = 2130837632;

        public static final int e_qian = 2130837633;

        public static final int e_qiang = 2130837634;

        public static final int e_shenfan = 2130837635;

        public static final int e_shetou = 2130837636;

        public static final int e_tiaoxi = 2130837637;

        public static final int e_tushe = 2130837638;

        public static final int e_waixingren = 2130837639;

        public static final int e_wangqiu = 2130837640;

        public static final int e_xiaoniao = 2130837641;

        public static final int e_xixi = 2130837642;

        public static final int e_yanjing = 2130837643;

        public static final int e_yaoguai = 2130837644;

        public static final int e_youling = 2130837645;

        public static final int e_zhong = 2130837646;

        public static final int e_zhu = 2130837647;

        public static final int e_zuqiu = 2130837648;
    }
}
