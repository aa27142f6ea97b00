/*
 * Keeps resource names as compile-time String constants in four nested holder classes, so callers
 * refer to a field instead of typing the string. Every value follows one pattern: "bnr_", the
 * holder's name, "_", the field name in lower case, and a trailing "_" when the field name has an
 * upper-case letter; for example d.aY is "bnr_d_ay_" while d.ay is "bnr_d_ay". Because the values
 * are constants, the compiler copies them into each class that reads them, so a changed value
 * takes effect there only after that class is recompiled.
 */
package com.jaltano.sdk;

/**
 * Resource names looked up through UIManager. Each field holds the name of a colour (b),
 * drawable (c), id (d) or layout (e) resource in src/main/res.
 */
public final class BnR {

    /** colours */
    public static final class b {
        /**
         * Keep the pattern when adding a field, so that no two fields ever end up with the same
         * value.
         */
        public static final String a = "bnr_b_a";
        public static final String b = "bnr_b_b";
        public static final String e = "bnr_b_e";
        public static final String f = "bnr_b_f";
    }

    /** drawables */
    public static final class c {
        public static final String a = "bnr_c_a";
        public static final String d = "bnr_c_d";
        /**
         * E and e differ only in case, and their values differ only by the trailing underscore;
         * dropping it would make both fields name the same resource.
         */
        public static final String E = "bnr_c_e_";
        public static final String e = "bnr_c_e";
        public static final String k = "bnr_c_k";
        public static final String l = "bnr_c_l";
        public static final String m = "bnr_c_m";
        public static final String n = "bnr_c_n";
        public static final String o = "bnr_c_o";
        public static final String p = "bnr_c_p";
        public static final String q = "bnr_c_q";
        public static final String r = "bnr_c_r";
        public static final String s = "bnr_c_s";
        public static final String t = "bnr_c_t";
        public static final String u = "bnr_c_u";
        public static final String v = "bnr_c_v";
        public static final String w = "bnr_c_w";
        public static final String x = "bnr_c_x";
        public static final String y = "bnr_c_y";
        public static final String z = "bnr_c_z";
    }

    /** ids */
    public static final class d {
        /**
         * Upper-case fields here end in an underscore, which keeps A apart from a, F from f, and
         * so on, although the letters are the same.
         */
        public static final String A = "bnr_d_a_";
        public static final String a = "bnr_d_a";
        public static final String b = "bnr_d_b";
        public static final String D = "bnr_d_d_";
        public static final String F = "bnr_d_f_";
        public static final String f = "bnr_d_f";
        public static final String G = "bnr_d_g_";
        public static final String g = "bnr_d_g";
        public static final String I = "bnr_d_i_";
        public static final String i = "bnr_d_i";
        public static final String j = "bnr_d_j";
        public static final String K = "bnr_d_k_";
        public static final String k = "bnr_d_k";
        public static final String L = "bnr_d_l_";
        public static final String l = "bnr_d_l";
        public static final String M = "bnr_d_m_";
        public static final String N = "bnr_d_n_";
        public static final String O = "bnr_d_o_";
        public static final String r = "bnr_d_r";
        public static final String s = "bnr_d_s";
        public static final String t = "bnr_d_t";
        public static final String U = "bnr_d_u_";
        public static final String u = "bnr_d_u";
        public static final String v = "bnr_d_v";
        public static final String W = "bnr_d_w_";
        public static final String w = "bnr_d_w";
        public static final String X = "bnr_d_x_";
        public static final String x = "bnr_d_x";
        /**
         * Two-letter names take the underscore from any upper-case letter: aA, aG and aS end in
         * one, am and at do not, and aY and ay map to two distinct values.
         */
        public static final String aA = "bnr_d_aa_";
        public static final String aB = "bnr_d_ab_";
        public static final String aG = "bnr_d_ag_";
        public static final String am = "bnr_d_am";
        public static final String an = "bnr_d_an";
        public static final String aS = "bnr_d_as_";
        public static final String at = "bnr_d_at";
        public static final String aU = "bnr_d_au_";
        public static final String aV = "bnr_d_av_";
        public static final String aX = "bnr_d_ax_";
        public static final String aY = "bnr_d_ay_";
        public static final String ay = "bnr_d_ay";
        public static final String aZ = "bnr_d_az_";
        public static final String az = "bnr_d_az";
        public static final String ba = "bnr_d_ba";
        public static final String bb = "bnr_d_bb";
        public static final String bf = "bnr_d_bf";
    }

    /** layouts */
    public static final class e {
        /**
         * F and f, and M and m, are another case-only pair whose values differ only by the
         * trailing underscore.
         */
        public static final String F = "bnr_e_f_";
        public static final String f = "bnr_e_f";
        public static final String I = "bnr_e_i_";
        public static final String K = "bnr_e_k_";
        public static final String l = "bnr_e_l";
        public static final String M = "bnr_e_m_";
        public static final String m = "bnr_e_m";
        public static final String p = "bnr_e_p";
        public static final String q = "bnr_e_q";
        public static final String y = "bnr_e_y";
    }
}
