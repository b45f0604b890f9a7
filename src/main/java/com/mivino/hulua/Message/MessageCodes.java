/*
 * Holds int message codes and one separator string as public compile-time constants; the class has
 * no behaviour of its own.
 */
package com.mivino.hulua.Message;

/**
 * 维护消息号
 */
public class MessageCodes {

    /**
     * Compile-time constants are copied into the classes that use them, so a changed value takes
     * effect there only after those classes are recompiled.
     */
    public static final int CODE_5 = 5;

    //分隔符：句号
    public static final  String SEPARATOR_DOT = ".";

    /**
     * Many names share a value; for example CODE_1_5, CODE_1_7 and CODE_1_10 are all 1. Two of
     * these can never be case labels in the same switch, and comparing a value cannot tell them
     * apart; only the name written in the source does.
     */
    public static final int CODE_NEG1_3 = -1;
    /**
     * In every name below, the first number written in it equals the constant's value; keep the
     * two in step when editing.
     */
    public static final int CODE_0_4 = 0;
    public static final int CODE_1_5 = 1;
    public static final int CODE_2_6 = 2;
    public static final int CODE_1_7 = 1;
    public static final int CODE_2_8 = 2;
    public static final int CODE_3_9 = 3;
    public static final int CODE_1_10 = 1;
    public static final int CODE_1_11 = 1;
    public static final int CODE_2_12 = 2;
    public static final int CODE_2_13 = 2;
    public static final int CODE_3_14 = 3;
    public static final int CODE_4_15 = 4;
    public static final int CODE_1_16 = 1;
    public static final int CODE_5_17 = 5;
    public static final int CODE_6_18 = 6;
    public static final int CODE_7_19 = 7;
    public static final int CODE_1_20 = 1;
    public static final int CODE_1_21 = 1;
    public static final int CODE_2_22 = 2;
    /**
     * The values are not kept in order: 302 is declared before 301.
     */
    public static final int CODE_300_23 = 300;
    public static final int CODE_302_24 = 302;
    public static final int CODE_301_25 = 301;
    public static final int CODE_10032_26 = 10032;
    public static final int CODE_10003_27 = 10003;
    public static final int CODE_10010_28 = 10010;
    /**
     * Same value as the id that HuluaMessage.sendPosition sends, though sendPosition writes the
     * literal 200 and not this constant.
     */
    public static final int CODE_200_29 = 200;
    public static final int CODE_1_30 = 1;
    public static final int CODE_2_31 = 2;
    public static final int CODE_201_32 = 201;
    public static final int CODE_202_33 = 202;
    public static final int CODE_0_34 = 0;
    /**
     * Codes in the two hundreds are each followed by a run of small values such as 1 to 5, and the
     * same small values recur in many names.
     */
    public static final int CODE_210_35 = 210;
    public static final int CODE_211_36 = 211;
    public static final int CODE_220_37 = 220;
    public static final int CODE_1_38 = 1;
    public static final int CODE_2_39 = 2;
    public static final int CODE_3_40 = 3;
    public static final int CODE_4_41 = 4;
    public static final int CODE_5_42 = 5;
    public static final int CODE_221_43 = 221;
    public static final int CODE_1_44 = 1;
    public static final int CODE_2_45 = 2;
    public static final int CODE_3_46 = 3;
    public static final int CODE_4_47 = 4;
    public static final int CODE_222_48 = 222;
    public static final int CODE_1_49 = 1;
    public static final int CODE_2_50 = 2;
    public static final int CODE_3_51 = 3;
    public static final int CODE_4_52 = 4;
    public static final int CODE_1_53 = 1;
    public static final int CODE_2_54 = 2;
    public static final int CODE_287_55 = 287;
    public static final int CODE_288_56 = 288;
    public static final int CODE_1_57 = 1;
    public static final int CODE_0_58 = 0;
    public static final int CODE_289_59 = 289;
    public static final int CODE_290_60 = 290;
    public static final int CODE_0_61 = 0;
    public static final int CODE_1_62 = 1;
    public static final int CODE_2_63 = 2;
    public static final int CODE_3_64 = 3;
    public static final int CODE_4_65 = 4;
    public static final int CODE_5_66 = 5;
    public static final int CODE_6_67 = 6;
    public static final int CODE_7_68 = 7;
    public static final int CODE_8_69 = 8;
    /**
     * The largest codes, 11000 and 11001 and those from 10003 to 10032, sit among the small
     * values; only the value matters to code that compares against them.
     */
    public static final int CODE_11000_70 = 11000;
    public static final int CODE_11001_71 = 11001;
    public static final int CODE_1_72 = 1;
    public static final int CODE_2_73 = 2;
    public static final int CODE_270_74 = 270;
    public static final int CODE_271_75 = 271;
    public static final int CODE_272_76 = 272;
    public static final int CODE_273_77 = 273;
    public static final int CODE_274_78 = 274;
    public static final int CODE_275_79 = 275;
    public static final int CODE_276_80 = 276;
    public static final int CODE_0_81 = 0;
    public static final int CODE_1_82 = 1;
    public static final int CODE_277_83 = 277;
    public static final int CODE_1_84 = 1;
    public static final int CODE_0_85 = 0;
    public static final int CODE_278_86 = 278;
    public static final int CODE_279_87 = 279;
    public static final int CODE_280_88 = 280;
    public static final int CODE_281_89 = 281;
    public static final int CODE_282_90 = 282;
    public static final int CODE_283_91 = 283;
    public static final int CODE_1_92 = 1;
    public static final int CODE_0_93 = 0;
    public static final int CODE_284_94 = 284;
    public static final int CODE_285_95 = 285;
    public static final int CODE_0_96 = 0;
    public static final int CODE_1_97 = 1;
    public static final int CODE_286_98 = 286;
    /**
     * CODE_0_99 is the last constant and, like several others, equals 0.
     */
    public static final int CODE_0_99 = 0;

}
