/*
 * Declares one final class made only of public static final fields: int constants whose values all
 * lie between 0 and 66, and int arrays of much larger numbers. There are no methods and no
 * instance state, so callers read the fields directly. Many int constants share a value, so a
 * value read at runtime does not show which field it came from. Each array lists its numbers in
 * strictly ascending order, and the same numbers recur across arrays. The int fields are
 * compile-time constants and get copied into the code that reads them. The arrays are built when
 * the class is initialized.
 */
package app.resources;

/**
 * Because each int field is a constant variable, a read such as resA compiles to the literal 4 in
 * the reading class. Changing a value here therefore needs those readers recompiled. Such a read
 * also does not initialize this class, whereas the first read of any attrs array does.
 */
public final class ResourceIds {
     /**
      * resA holds 4, as do resA4, resQ, resF3 and resO4 among others. Two of these cannot both be
      * case labels in one switch, because the compiler rejects duplicate labels. An int equal to
      * resA also equals each of the others.
      */
     public static final int resA=0x00000004;
     public static final int resA0=0x00000011;
     public static final int resA2=0x0000000c;
     /**
      * The 4-suffixed fields resA4 through resD4 hold 4, 5, 6 and 7, which are the same values
      * that resO4 through resR4 hold.
      */
     public static final int resA4=0x00000004;
     public static final int resA5=0x0000000e;
     /**
      * 0x30 is 48. Fields ending in 6 run from resa6 = 22 up through resz6 = 47, then continue at
      * resA6 = 48 up to resI6 = 56.
      */
     public static final int resA6=0x00000030;
     public static final int resB=0x00000005;
     public static final int resB0=0x00000012;
     public static final int resB2=0x0000000d;
     /**
      * Starting from resB3 = 0, the fields resB3 to resF3 count 0 to 4, and resa3 to rese3 carry
      * on from 5 to 9. resZ3, resh3, resm3, resp3, ress3 and resw3 each restart at 0.
      */
     public static final int resB3=0x00000000;
     public static final int resB4=0x00000005;
     public static final int resB6=0x00000031;
     public static final int resC=0x00000006;
     public static final int resC0=0x00000013;
     public static final int resC2=0x0000000e;
     public static final int resC3=0x00000001;
     public static final int resC4=0x00000006;
     /**
      * resC5 and resE5 both hold 0, and resF5 = 1 follows them. There is no int field named resD5,
      * and attrsD5 is an array.
      */
     public static final int resC5=0x00000000;
     public static final int resC6=0x00000032;
     public static final int resD=0x00000007;
     public static final int resD0=0x00000014;
     /**
      * resD1 is 0, and so are resH1, resJ1, resO1, resi1 and resl1. Any test against 0 therefore
      * cannot tell these apart.
      */
     public static final int resD1=0x00000000;
     public static final int resD2=0x0000000f;
     public static final int resD3=0x00000002;
     public static final int resD4=0x00000007;
     public static final int resD6=0x00000033;
     public static final int resE=0x00000008;
     public static final int resE0=0x00000015;
     public static final int resE1=0x00000001;
     public static final int resE2=0x00000010;
     public static final int resE3=0x00000003;
     public static final int resE5=0x00000000;
     public static final int resE6=0x00000034;
     public static final int resF=0x00000009;
     public static final int resF0=0x00000016;
     /**
      * 0x13 is 19, so resF2 equals resC0, resf0, resX5 and resd5. There is no field resH2 or resI2
      * between this and resG2; resI2 exists only with the value 0.
      */
     public static final int resF2=0x00000013;
     public static final int resF3=0x00000004;
     public static final int resF5=0x00000001;
     public static final int resF6=0x00000035;
     /**
      * 0x0a is 10, so resG equals resW, resU4, resO5, rest0, resy2 and resy5.
      */
     public static final int resG=0x0000000a;
     public static final int resG0=0x00000017;
     public static final int resG2=0x00000014;
     public static final int resG5=0x00000002;
     public static final int resG6=0x00000036;
     public static final int resH=0x0000000b;
     public static final int resH0=0x00000018;
     public static final int resH1=0x00000000;
     public static final int resH5=0x00000003;
     public static final int resH6=0x00000037;
     public static final int resI0=0x00000019;
     public static final int resI2=0x00000000;
     public static final int resI5=0x00000004;
     public static final int resI6=0x00000038;
     public static final int resJ0=0x0000001a;
     public static final int resJ1=0x00000000;
     public static final int resJ2=0x00000001;
     public static final int resJ5=0x00000005;
     /**
      * 0x3b is 59. The previous 6-suffixed value is resI6 = 56, and no field in the class holds 57
      * or 58.
      */
     public static final int resJ6=0x0000003b;
     public static final int resK0=0x0000001b;
     public static final int resK1=0x00000001;
     public static final int resK2=0x00000002;
     public static final int resK5=0x00000006;
     public static final int resK6=0x0000003c;
     public static final int resL0=0x0000001c;
     public static final int resL5=0x00000007;
     public static final int resL6=0x0000003d;
     /**
      * resM through resZ count 0 to 13 in name order. As a result resA through resH, which hold 4
      * to 11, equal resQ through resX one for one (resA = resQ = 4, resH = resX = 11).
      */
     public static final int resM=0x00000000;
     public static final int resM0=0x0000001d;
     public static final int resM2=0x00000001;
     public static final int resM5=0x00000008;
     public static final int resM6=0x0000003e;
     public static final int resN=0x00000001;
     public static final int resN0=0x0000001e;
     public static final int resN2=0x00000002;
     public static final int resN4=0x00000003;
     public static final int resN5=0x00000009;
     public static final int resN6=0x0000003f;
     public static final int resO=0x00000002;
     public static final int resO0=0x0000001f;
     public static final int resO1=0x00000000;
     public static final int resO2=0x00000003;
     public static final int resO4=0x00000004;
     public static final int resO5=0x0000000a;
     public static final int resO6=0x00000040;
     public static final int resP=0x00000003;
     public static final int resP0=0x00000020;
     public static final int resP1=0x00000001;
     public static final int resP2=0x00000004;
     public static final int resP4=0x00000005;
     public static final int resP5=0x0000000b;
     public static final int resP6=0x00000041;
     public static final int resQ=0x00000004;
     public static final int resQ0=0x00000021;
     public static final int resQ1=0x00000002;
     public static final int resQ2=0x00000006;
     public static final int resQ4=0x00000006;
     public static final int resQ5=0x0000000c;
     /**
      * 0x42 is 66, the largest value held by any int field here. Nothing in the class caps the
      * range, so a larger value could be added without error.
      */
     public static final int resQ6=0x00000042;
     public static final int resR=0x00000005;
     public static final int resR0=0x00000022;
     public static final int resR2=0x00000007;
     public static final int resR4=0x00000007;
     public static final int resR5=0x0000000d;
     public static final int resS=0x00000006;
     public static final int resS0=0x00000023;
     public static final int resS2=0x00000008;
     public static final int resS4=0x00000008;
     public static final int resS5=0x0000000e;
     /**
      * resS6, resT6 and resU6 hold 0, 1 and 2. No int fields resR6 or resV6 exist; those names
      * belong to the arrays attrsR6 and attrsV6.
      */
     public static final int resS6=0x00000000;
     public static final int resT=0x00000007;
     public static final int resT0=0x00000024;
     public static final int resT2=0x00000009;
     public static final int resT4=0x00000009;
     public static final int resT5=0x0000000f;
     public static final int resT6=0x00000001;
     public static final int resU=0x00000008;
     public static final int resU0=0x00000025;
     public static final int resU4=0x0000000a;
     public static final int resU5=0x00000010;
     public static final int resU6=0x00000002;
     public static final int resV=0x00000009;
     /**
      * 0x27 is 39, while resU0 is 0x25 = 37, so no field ending in 0 holds 38. Only resq6 holds
      * that value.
      */
     public static final int resV0=0x00000027;
     public static final int resV2=0x00000000;
     public static final int resV4=0x0000000b;
     public static final int resV5=0x00000011;
     public static final int resW=0x0000000a;
     public static final int resW0=0x00000028;
     public static final int resW2=0x00000001;
     public static final int resW4=0x0000000c;
     public static final int resW5=0x00000012;
     public static final int resX=0x0000000b;
     public static final int resX0=0x00000029;
     public static final int resX2=0x00000002;
     public static final int resX4=0x0000000d;
     public static final int resX5=0x00000013;
     public static final int resY=0x0000000c;
     public static final int resY2=0x00000003;
     public static final int resY4=0x0000000e;
     public static final int resY5=0x00000014;
     public static final int resZ=0x0000000d;
     /**
      * resZ0 and resk0 are both 0. resl0 = 1 follows, then resm0 = 3, so no 0-suffixed field holds
      * 2.
      */
     public static final int resZ0=0x00000000;
     public static final int resZ2=0x00000004;
     public static final int resZ3=0x00000000;
     public static final int resZ4=0x0000000f;
     public static final int resZ5=0x00000015;
     /**
      * 0x0e is 14. resa0 through resg0 hold 14 to 20, which coincide with resx0, resy0 and resz0
      * (14 to 16) and with resA0 through resD0 (17 to 20).
      */
     public static final int resa0=0x0000000e;
     public static final int resa1=0x00000001;
     public static final int resa3=0x00000005;
     /**
      * 0x10 is 16, the same value as resU5 and resz0. The lowercase 5-suffixed run resa5 to resm5
      * covers 16 to 28.
      */
     public static final int resa5=0x00000010;
     public static final int resa6=0x00000016;
     public static final int resb0=0x0000000f;
     public static final int resb1=0x00000002;
     public static final int resb3=0x00000006;
     public static final int resb5=0x00000011;
     public static final int resb6=0x00000017;
     public static final int resc0=0x00000010;
     public static final int resc1=0x00000003;
     public static final int resc3=0x00000007;
     public static final int resc5=0x00000012;
     public static final int resc6=0x00000018;
     public static final int resd0=0x00000011;
     public static final int resd1=0x00000004;
     public static final int resd3=0x00000008;
     public static final int resd5=0x00000013;
     public static final int resd6=0x00000019;
     public static final int rese0=0x00000012;
     public static final int rese1=0x00000005;
     public static final int rese3=0x00000009;
     public static final int rese5=0x00000014;
     public static final int rese6=0x0000001a;
     public static final int resf0=0x00000013;
     public static final int resf1=0x00000006;
     /**
      * resf4 and resi4 are both 0. resj4 through resr4 then count 1 to 9, and resw4 restarts at 0.
      */
     public static final int resf4=0x00000000;
     public static final int resf5=0x00000015;
     public static final int resf6=0x0000001b;
     public static final int resg0=0x00000014;
     public static final int resg5=0x00000016;
     public static final int resg6=0x0000001c;
     public static final int resh3=0x00000000;
     public static final int resh5=0x00000017;
     public static final int resh6=0x0000001d;
     public static final int resi1=0x00000000;
     public static final int resi3=0x00000001;
     public static final int resi4=0x00000000;
     public static final int resi5=0x00000018;
     public static final int resi6=0x0000001e;
     public static final int resj1=0x00000001;
     public static final int resj3=0x00000002;
     public static final int resj4=0x00000001;
     public static final int resj5=0x00000019;
     public static final int resj6=0x0000001f;
     public static final int resk0=0x00000000;
     public static final int resk2=0x00000000;
     public static final int resk4=0x00000002;
     public static final int resk5=0x0000001a;
     public static final int resk6=0x00000020;
     public static final int resl0=0x00000001;
     public static final int resl1=0x00000000;
     public static final int resl2=0x00000001;
     public static final int resl4=0x00000003;
     public static final int resl5=0x0000001b;
     public static final int resl6=0x00000021;
     public static final int resm0=0x00000003;
     public static final int resm1=0x00000001;
     public static final int resm2=0x00000002;
     public static final int resm3=0x00000000;
     public static final int resm4=0x00000004;
     public static final int resm5=0x0000001c;
     public static final int resm6=0x00000022;
     /**
      * resn, reso and resp hold 0, 1 and 2, and resw through resz repeat 0 to 3. So resn, resw,
      * resM and many 0-valued fields all compare equal.
      */
     public static final int resn=0x00000000;
     public static final int resn0=0x00000004;
     public static final int resn1=0x00000002;
     public static final int resn3=0x00000001;
     public static final int resn4=0x00000005;
     public static final int resn6=0x00000023;
     public static final int reso=0x00000001;
     public static final int reso0=0x00000005;
     public static final int reso2=0x00000000;
     public static final int reso4=0x00000006;
     /**
      * reso5 through resy5 hold 0 to 10, but resz5 is 0x0c = 12, so 11 is not used in this
      * lowercase run.
      */
     public static final int reso5=0x00000000;
     public static final int reso6=0x00000024;
     public static final int resp=0x00000002;
     public static final int resp0=0x00000006;
     public static final int resp2=0x00000001;
     public static final int resp3=0x00000000;
     public static final int resp4=0x00000007;
     public static final int resp5=0x00000001;
     public static final int resp6=0x00000025;
     public static final int resq0=0x00000007;
     public static final int resq2=0x00000002;
     public static final int resq3=0x00000001;
     public static final int resq4=0x00000008;
     public static final int resq5=0x00000002;
     public static final int resq6=0x00000026;
     public static final int resr0=0x00000008;
     public static final int resr2=0x00000003;
     public static final int resr4=0x00000009;
     public static final int resr5=0x00000003;
     public static final int resr6=0x00000027;
     public static final int ress0=0x00000009;
     public static final int ress2=0x00000004;
     public static final int ress3=0x00000000;
     public static final int ress5=0x00000004;
     public static final int ress6=0x00000028;
     public static final int rest0=0x0000000a;
     public static final int rest2=0x00000005;
     public static final int rest3=0x00000001;
     public static final int rest5=0x00000005;
     public static final int rest6=0x00000029;
     public static final int resu0=0x0000000b;
     public static final int resu2=0x00000006;
     public static final int resu3=0x00000002;
     public static final int resu5=0x00000006;
     public static final int resu6=0x0000002a;
     public static final int resv0=0x0000000c;
     public static final int resv2=0x00000007;
     public static final int resv5=0x00000007;
     public static final int resv6=0x0000002b;
     public static final int resw=0x00000000;
     public static final int resw0=0x0000000d;
     public static final int resw2=0x00000008;
     public static final int resw3=0x00000000;
     public static final int resw4=0x00000000;
     public static final int resw5=0x00000008;
     public static final int resw6=0x0000002c;
     public static final int resx=0x00000001;
     public static final int resx0=0x0000000e;
     public static final int resx2=0x00000009;
     public static final int resx3=0x00000001;
     public static final int resx4=0x00000001;
     public static final int resx5=0x00000009;
     public static final int resx6=0x0000002d;
     public static final int resy=0x00000002;
     public static final int resy0=0x0000000f;
     public static final int resy2=0x0000000a;
     public static final int resy3=0x00000002;
     public static final int resy4=0x00000002;
     public static final int resy5=0x0000000a;
     public static final int resy6=0x0000002e;
     public static final int resz=0x00000003;
     public static final int resz0=0x00000010;
     public static final int resz2=0x0000000b;
     public static final int resz4=0x00000003;
     public static final int resz5=0x0000000c;
     public static final int resz6=0x0000002f;
     /**
      * This array holds 29 values, all in the upper range. Its first two values, 2130968669 and
      * 2130968676, also lead attrse, and 2130968895 through 2130968900 also appear in attrsV6.
      */
     public static final int[] attrsa={
        2130968669,2130968676,2130968677,2130968895,2130968896,2130968897,2130968898,2130968899,
        2130968900,2130968939,2130968964,2130968965,2130968996,2130969130,2130969137,2130969143,
        2130969144,2130969186,2130969206,2130969231,2130969373,2130969497,2130969649,2130969662,
        2130969663,2130969780,2130969784,2130969913,2130969926
     };
      /**
       * A single value. 16842931 is also the first value of attrsx1, attrse2 and attrsS3.
       */
      public static final int[] attrsb={
        16842931
     };
      /**
       * A single value, which attrsi0 also holds as its first value.
       */
      public static final int[] attrsc={
        16843071
     };
      /**
       * Empty array of length 0. A loop over it runs zero times, and reading index 0 throws
       * ArrayIndexOutOfBoundsException.
       */
      public static final int[] attrsd={};
      /**
       * These 6 values include 2130969130, 2130969784 and 2130969926, which attrsa also holds, so
       * the two arrays overlap in 5 of attrse's 6 entries.
       */
      public static final int[] attrse={
        2130968669,2130968676,2130968832,2130969130,2130969784,2130969926
     };
      public static final int[] attrsf={
        2130969023,2130969212
     };
      /**
       * 8 values. Like most arrays here, any lower-range values come first, because the list
       * ascends and every lower-range number is far below every upper-range one.
       */
      public static final int[] attrsg={
        16842994,2130968730,2130968731,2130969361,
        2130969362,2130969492,2130969725,2130969729
     };
      /**
       * This holds the same six values in the same order as attrsG4, but each initializer creates
       * its own array. So == between them is false, while java.util.Arrays.equals returns true.
       */
      public static final int[] attrsh={
        16843036,16843156,16843157,16843158,16843532,16843533
     };
      /**
       * 16843161 is shared with attrsj and with attrsH4, which holds only that value.
       */
      public static final int[] attrsi={
        16842960,16843161
     };
      public static final int[] attrsj={
        16843161,16843849,16843850,16843851
     };
      public static final int[] attrsk={
        16842964,16843919,16844096,2130968996,
        2130969024,2130969334,2130969335,2130969767
     };
      /**
       * The four values skip 2130969763, which appears in attrsf3 instead.
       */
      public static final int[] attrsl={
        2130969761,2130969762,2130969764,2130969765
     };
      /**
       * Three consecutive numbers; attrsh2, attrsi2, attrsJ3 and attrsL1 are also unbroken runs.
       */
      public static final int[] attrsm={
        2130969330,2130969331,2130969332
     };
      public static final int[] attrsq={
        16843033,2130969751,2130969911,2130969912
     };
      public static final int[] attrsr={
        16843074,2130969907,2130969908,2130969909
     };
      /**
       * 7 values, all from the lower range. Its first value 16842804 also starts attrst, attrsR6,
       * attrsW6 and attrsv3.
       */
      public static final int[] attrss={
        16842804,16843117,16843118,16843119,
        16843120,16843666,16843667
     };
      /**
       * 22 values. The last four values of attrsn5 (2130969095, 2130969105, 2130969826,
       * 2130969882) all appear here as well.
       */
      public static final int[] attrst={
        16842804,2130968662,2130968663,2130968664,
        2130968665,2130968666,2130968977,2130968978,
        2130968979,2130968980,2130968982,2130968983,
        2130968984,2130968985,2130969000,2130969057,
        2130969095,2130969105,2130969258,2130969354,
        2130969826,2130969882
     };
      /**
       * 127 values: two lower-range numbers followed by 125 upper-range ones, still in ascending
       * order. An index into this array must stay below 127.
       */
      public static final int[] attrsu={
        16842839,16842926,2130968600,2130968601,
        2130968602,2130968603,2130968604,2130968605,
        2130968606,2130968607,2130968608,2130968609,
        2130968610,2130968611,2130968612,2130968614,
        2130968615,2130968616,2130968617,2130968618,
        2130968619,2130968620,2130968621,2130968622,
        2130968623,2130968624,2130968625,2130968626,
        2130968627,2130968628,2130968629,2130968630,
        2130968631,2130968632,2130968637,2130968639,
        2130968640,2130968641,2130968642,2130968661,
        2130968705,2130968723,2130968724,2130968725,
        2130968726,2130968727,2130968733,2130968734,
        2130968770,2130968780,2130968845,2130968846,
        2130968847,2130968849,2130968850,2130968851,
        2130968852,2130968869,2130968871,2130968882,
        2130968911,2130968957,2130968961,2130968962,
        2130968967,2130968972,2130968989,2130968990,
        2130968993,2130968994,2130968995,2130969143,
        2130969200,2130969357,2130969358,2130969359,
        2130969360,2130969363,2130969364,2130969365,
        2130969366,2130969367,2130969368,2130969369,
        2130969370,2130969371,2130969620,2130969621,
        2130969622,2130969647,2130969650,2130969671,
        2130969673,2130969674,2130969675,2130969702,
        2130969705,2130969706,2130969707,2130969739,
        2130969740,2130969791,2130969849,2130969851,
        2130969852,2130969853,2130969855,2130969856,
        2130969857,2130969858,2130969870,2130969871,
        2130969929,2130969930,2130969932,2130969933,
        2130969966,2130969981,2130969982,2130969983,
        2130969984,2130969985,2130969986,2130969987,
        2130969988,2130969989,2130969990
     };
      /**
       * 12 values, all upper range. 2130969145 and 2130969146 are adjacent and appear in no other
       * array here.
       */
      public static final int[] attrsv={
        2130968670,2130968680,2130968681,2130968683,
        2130968684,2130968685,2130969145,2130969146,
        2130969439,2130969512,2130969964,2130969965
     };
      /**
       * 9 values: one lower-range number, then 8 upper-range ones.
       */
      public static final int[] attrsI={
        16843065,2130969135,2130969207,2130969453,
        2130969718,2130969720,2130969941,2130969944,
        2130969946
     };
      public static final int[] attrsJ={
        2130968678,2130968996,2130969041,2130969042,
        2130969043,2130969044,2130969045,2130969138,
        2130969496,2130969613,2130969615,2130969616
     };
      public static final int[] attrsK={
        16843072,2130969225
     };
      /**
       * 22 values. All seven values of attrsW1 (2130969396 to 2130969398 and 2130969613,
       * 2130969615, 2130969616, 2130969619) occur here in the same relative order.
       */
      public static final int[] attrsL={
        16843039,16843040,16843840,2130968678,
        2130968692,2130968693,2130968694,2130968695,
        2130968696,2130968698,2130968699,2130968700,
        2130969123,2130969396,2130969397,2130969398,
        2130969613,2130969615,2130969616,2130969619,
        2130969712,2130969715
     };
      /**
       * A single value, 2130968643; it appears in no other array.
       */
      public static final int[] attrsh0={
        2130968643
     };
      public static final int[] attrsi0={
        16843071,16843072,2130968737,2130968738,
        2130968739,2130968741,2130968742,2130968743,
        2130968902,2130968903,2130968905,2130968906,
        2130968908
     };
      /**
       * 42 values. Its final stretch contains the pair 2130969712 and 2130969715, which form the
       * whole of attrso3.
       */
      public static final int[] attrsj0={
        16842804,16842901,16842904,16842923,
        16843039,16843087,16843237,2130968773,
        2130968774,2130968778,2130968779,2130968781,
        2130968782,2130968783,2130968785,2130968786,
        2130968787,2130968788,2130968789,2130968790,
        2130968791,2130968796,2130968797,2130968798,
        2130968800,2130968825,2130968826,2130968827,
        2130968828,2130968829,2130968830,2130968831,
        2130969011,2130969136,2130969187,2130969191,
        2130969689,2130969712,2130969715,2130969722,
        2130969872,2130969888
     };
      /**
       * Shares 2130969709 and 2130969731 with attrsH2, and adds five other values around them.
       */
      public static final int[] attrsY0={
        2130968772,2130968792,2130968793,2130968794,
        2130969709,2130969730,2130969731
     };
      public static final int[] attrsg1={
        2130969208,2130969210,2130969211
     };
      public static final int[] attrsh1={
        2130968821,2130968824
     };
      public static final int[] attrsk1={
        2130968822,2130969427,2130969710
     };
      public static final int[] attrso1={
        2130968836,2130968837,2130968838,2130968909,
        2130969026,2130969027,2130969028,2130969029,
        2130969030,2130969031,2130969032,2130969033,
        2130969040,2130969118,2130969442,2130969696,
        2130969698,2130969768,2130969913,2130969915,
        2130969916,2130969923,2130969928
     };
      public static final int[] attrsp1={
        2130969268,2130969269
     };
      /**
       * 16844359 is the largest lower-range number in any array here.
       */
      public static final int[] attrsq1={
        16843173,16843551,16844359,2130968644,
        2130969254
     };
      public static final int[] attrsr1={
        16843015,2130968728,2130968735,2130968736
     };
      /**
       * Its first 13 values match attrsv1. attrsv1 then inserts 16843189 and 16843190 before
       * 16843551, so equal positions in the two arrays stop holding the same value after index 12.
       */
      public static final int[] attrss1={
        16842948,16842960,16842972,16842996,
        16842997,16842999,16843000,16843001,
        16843002,16843039,16843040,16843071,
        16843072,16843551,16843552,16843553,
        16843554,16843555,16843556,16843557,
        16843558,16843559,16843560,16843701,
        16843702,16843770,16843840,2130968648,
        2130968649,2130968687,2130968688,2130968689,
        2130968765,2130968890,2130968891,2130968976,
        2130969075,2130969076,2130969077,2130969078,
        2130969079,2130969080,2130969081,2130969082,
        2130969083,2130969084,2130969085,2130969086,
        2130969087,2130969089,2130969090,2130969091,
        2130969092,2130969093,2130969126,2130969270,
        2130969271,2130969272,2130969273,2130969274,
        2130969275,2130969276,2130969277,2130969278,
        2130969279,2130969280,2130969281,2130969282,
        2130969283,2130969284,2130969285,2130969286,
        2130969287,2130969288,2130969289,2130969290,
        2130969291,2130969292,2130969293,2130969294,
        2130969295,2130969296,2130969297,2130969298,
        2130969299,2130969300,2130969301,2130969302,
        2130969303,2130969304,2130969305,2130969306,
        2130969307,2130969308,2130969309,2130969310,
        2130969311,2130969312,2130969313,2130969314,
        2130969315,2130969317,2130969318,2130969319,
        2130969320,2130969321,2130969322,2130969323,
        2130969324,2130969325,2130969328,2130969333,
        2130969486,2130969487,2130969628,2130969635,
        2130969641,2130969665,2130969666,2130969667,
        2130969949,2130969951,2130969953,2130969971
     };
      public static final int[] attrst1={
        16842948,16842965,16842966,16842967,
        16842968,16842969,16842972,16842996,
        16842997,16842998,16842999,16843000,
        16843001,16843002,16843039,16843040,
        16843071,16843072,16843699,16843700,
        16843701,16843702,16843840,16844091,
        16844092,2130968687,2130968688,2130968689,
        2130968765,2130968813,2130968814,2130968815,
        2130968816,2130968817,2130968887,2130968890,
        2130968891,2130969075,2130969076,2130969077,
        2130969078,2130969079,2130969080,2130969081,
        2130969082,2130969083,2130969084,2130969085,
        2130969086,2130969087,2130969089,2130969090,
        2130969091,2130969092,2130969093,2130969126,
        2130969262,2130969270,2130969271,2130969272,
        2130969273,2130969274,2130969275,2130969276,
        2130969277,2130969278,2130969279,2130969280,
        2130969281,2130969282,2130969283,2130969284,
        2130969285,2130969286,2130969287,2130969288,
        2130969289,2130969290,2130969291,2130969292,
        2130969293,2130969294,2130969295,2130969296,
        2130969297,2130969298,2130969299,2130969300,
        2130969301,2130969302,2130969303,2130969304,
        2130969305,2130969306,2130969307,2130969308,
        2130969309,2130969310,2130969311,2130969312,
        2130969313,2130969314,2130969315,2130969317,
        2130969318,2130969319,2130969320,2130969321,
        2130969322,2130969323,2130969324,2130969325,
        2130969328,2130969329,2130969333
     };
      public static final int[] attrsu1={
        2130968893,2130969640
     };
      /**
       * This follows attrss1 closely apart from the two extra values noted there. Code that shares
       * an index between the two arrays would read different numbers past that point.
       */
      public static final int[] attrsv1={
        16842948,16842960,16842972,16842996,
        16842997,16842999,16843000,16843001,
        16843002,16843039,16843040,16843071,
        16843072,16843189,16843190,16843551,
        16843552,16843553,16843554,16843555,
        16843556,16843557,16843558,16843559,
        16843560,16843701,16843702,16843770,
        16843840,2130968648,2130968649,2130968687,
        2130968688,2130968689,2130968765,2130968886,
        2130968890,2130968891,2130968955,2130968976,
        2130969075,2130969076,2130969077,2130969078,
        2130969079,2130969080,2130969081,2130969082,
        2130969083,2130969084,2130969085,2130969086,
        2130969087,2130969089,2130969090,2130969091,
        2130969092,2130969093,2130969126,2130969270,
        2130969271,2130969272,2130969273,2130969274,
        2130969275,2130969276,2130969277,2130969278,
        2130969279,2130969280,2130969281,2130969282,
        2130969283,2130969284,2130969285,2130969286,
        2130969287,2130969289,2130969290,2130969291,
        2130969292,2130969293,2130969294,2130969295,
        2130969296,2130969297,2130969298,2130969299,
        2130969300,2130969301,2130969302,2130969303,
        2130969304,2130969305,2130969306,2130969307,
        2130969308,2130969309,2130969310,2130969312,
        2130969313,2130969314,2130969315,2130969317,
        2130969318,2130969319,2130969320,2130969321,
        2130969322,2130969323,2130969324,2130969325,
        2130969328,2130969333,2130969486,2130969487,
        2130969628,2130969635,2130969641,2130969667,
        2130969951,2130969953
     };
      public static final int[] attrsw1={
        2130969253,2130969766
     };
      /**
       * Starts with the single value held by attrsb, followed by six upper-range values.
       */
      public static final int[] attrsx1={
        16842931,2130969265,2130969266,2130969267,
        2130969316,2130969326,2130969327
     };
      public static final int[] attrsy1={
        2130968659,2130968933,2130968934,2130968935,
        2130968936,2130968937,2130968938,2130968940,
        2130968941,2130968942,2130969450
     };
      public static final int[] attrsz1={
        2130968657,2130968658,2130968686,2130968844,
        2130968981,2130969121,2130969738,2130969895
     };
      /**
       * A single value. 2130968996 also appears in attrsa, attrsk, attrsJ, attrsB1, attrsF1 and
       * attrsv4 among others.
       */
      public static final int[] attrsA1={
        2130968996
     };
      public static final int[] attrsB1={
        2130968835,2130968996,2130969034,2130969136,
        2130969722,2130969726
     };
      /**
       * Contains the single value of attrsG1 plus the next number, 2130968691.
       */
      public static final int[] attrsC1={
        2130968690,2130968691
     };
      public static final int[] attrsF1={
        16842766,2130968678,2130968679,2130968704,
        2130968996,2130969011,2130969046,2130969047,
        2130969136,2130969147,2130969441,2130969659,
        2130969689,2130969712,2130969715,2130969722,
        2130969961
     };
      public static final int[] attrsG1={
        2130968690
     };
      public static final int[] attrsI1={
        2130969242,2130969355
     };
      public static final int[] attrsL1={
        2130969097,2130969098,2130969099,2130969100,
        2130969101,2130969102,2130969103
     };
      public static final int[] attrsM1={
        16844082,16844083,16844095,16844143,
        16844144,2130969094,2130969104,2130969105,
        2130969106,2130969958
     };
      public static final int[] attrsN1={
        16843017,16843264,2130969119
     };
      /**
       * Contains both values of attrsS1, with 16842960 inserted between them. That shifts 16842961
       * from index 1 to index 2.
       */
      public static final int[] attrsR1={
        16842755,16842960,16842961
     };
      public static final int[] attrsS1={
        16842755,16842961
     };
      public static final int[] attrsT1={
        16843165,16843166,16843169,16843170,
        16843171,16843172,16843265,16843275,
        16844048,16844049,16844050,16844051
     };
      public static final int[] attrsU1={
        16843173,16844052
     };
      public static final int[] attrsV1={
        2130968646,2130968701,2130968722,2130968910,
        2130968930,2130969201,2130969202,2130969203,
        2130969204,2130969611,2130969691,2130969692,
        2130969693,2130969973
     };
      public static final int[] attrsW1={
        2130969396,2130969397,2130969398,2130969613,
        2130969615,2130969616,2130969619
     };
      /**
       * 19 values. Every value of attrsX6 occurs here too, and this array adds 16843551 and six
       * upper-range values.
       */
      public static final int[] attrsX1={
        16843551,16843552,16843553,16843554,
        16843555,16843556,16843557,16843558,
        16843559,16843560,16843770,16843840,
        2130968932,2130969120,2130969486,2130969488,
        2130969949,2130969951,2130969953
     };
      /**
       * Both this array and attrsa2 have 21 values, with the same first 16. After that this array
       * ends 2130969975 to 2130969979, while attrsa2 ends 2130969974 to 2130969978.
       */
      public static final int[] attrsY1={
        16843551,16843554,16843555,16843556,
        16843557,16843558,16843559,16843560,
        16843770,16843840,2130968932,2130969120,
        2130969486,2130969488,2130969951,2130969953,
        2130969975,2130969976,2130969977,2130969978,
        2130969979
     };
      public static final int[] attrsZ1={
        2130968932,2130968976,2130969120,2130969251,
        2130969488,2130969628,2130969630,2130969631,
        2130969632,2130969633,2130969732,2130969951
     };
      public static final int[] attrsa2={
        16843551,16843554,16843555,16843556,
        16843557,16843558,16843559,16843560,
        16843770,16843840,2130968932,2130969120,
        2130969486,2130969488,2130969951,2130969953,
        2130969974,2130969975,2130969976,2130969977,
        2130969978
     };
      public static final int[] attrsb2={
        2130969120,2130969488,2130969489,2130969490,
        2130969514,2130969516,2130969517,2130969955,
        2130969956,2130969957,2130969968,2130969969,
        2130969970
     };
      public static final int[] attrsc2={
        16842948,16842996,16842997,16842999,
        16843000,16843001,16843002,16843701,
        16843702,2130968687,2130968688,2130968689,
        2130968765,2130968890,2130968891,2130969126,
        2130969270,2130969271,2130969272,2130969273,
        2130969274,2130969275,2130969276,2130969277,
        2130969278,2130969279,2130969280,2130969281,
        2130969282,2130969283,2130969284,2130969285,
        2130969286,2130969287,2130969288,2130969289,
        2130969290,2130969291,2130969292,2130969293,
        2130969294,2130969295,2130969296,2130969297,
        2130969298,2130969299,2130969300,2130969301,
        2130969302,2130969303,2130969305,2130969306,
        2130969307,2130969308,2130969309,2130969310,
        2130969311,2130969312,2130969313,2130969314,
        2130969315,2130969317,2130969318,2130969319,
        2130969320,2130969321,2130969322,2130969323,
        2130969324,2130969325,2130969328,2130969333,
        2130969440,2130969445,2130969452,2130969456
     };
      public static final int[] attrsd2={
        16842927,16842948,16843046,16843047,
        16843048,2130968965,2130968970,2130969446,
        2130969721
     };
      public static final int[] attrse2={
        16842931,16842996,16842997,16843137
     };
      public static final int[] attrsf2={
        2130969205,2130969209
     };
      /**
       * Two adjacent lower-range numbers with no upper-range part.
       */
      public static final int[] attrsg2={
        16843436,16843437
     };
      /**
       * Four consecutive numbers, 2130968671 to 2130968674. attrsi2 below holds six, 2130969399 to
       * 2130969404.
       */
      public static final int[] attrsh2={
        2130968671,2130968672,2130968673,2130968674
     };
      public static final int[] attrsi2={
        2130969399,2130969400,2130969401,2130969402,
        2130969403,2130969404
     };
      public static final int[] attrsj2={
        16843296,2130969727,2130969728
     };
      public static final int[] attrsn2={
        16842964,16843191,16843192,16843193,
        16843194,16843237,2130968678,2130968679,
        2130968918,2130968996,2130969186,2130969188,
        2130969189,2130969190,2130969192,2130969193,
        2130969689,2130969712,2130969715,2130969772,
        2130969773
     };
      public static final int[] attrsH2={
        2130968771,2130969709,2130969731
     };
      public static final int[] attrsL2={
        16843277,2130968945,2130968946,2130968947,
        2130968948,2130969508,2130969672,2130969991,
        2130969992,2130969993
     };
      public static final int[] attrsU2={
        16843191,16843192,16843193,16843194,
        2130969223,2130969235,2130969236,2130969243,
        2130969244,2130969248
     };
      public static final int[] attrsf3={
        16843237,2130968740,2130968773,2130968775,
        2130968776,2130968777,2130968778,2130969689,
        2130969712,2130969715,2130969763,2130969772,
        2130969773
     };
      /**
       * Holds 2130968735 and 2130969962, which make up attrsl3, while attrsK4 holds only
       * 2130969962, so each is contained in the next.
       */
      public static final int[] attrsg3={
        2130968735,2130968764,2130969962
     };
      public static final int[] attrsk3={
        2130968966,2130968968,2130968969,2130968971,
        2130969259
     };
      public static final int[] attrsl3={
        2130968735,2130969962
     };
      public static final int[] attrso3={
        2130969712,2130969715
     };
      /**
       * Matches attrsv3 in its last two values. The first value differs: 16843958 here, 16842804
       * there.
       */
      public static final int[] attrsr3={
        16843958,16844159,2130969354
     };
      public static final int[] attrsv3={
        16842804,16844159,2130969354
     };
      public static final int[] attrsz3={
        2130968823,2130969252
     };
      public static final int[] attrsA3={
        2130969374,2130969376,2130969496,2130969781,
        2130969914
     };
      public static final int[] attrsG3={
        16842766,16842960,16843156,16843230,
        16843231,16843232
     };
      public static final int[] attrsH3={
        16842754,16842766,16842960,16843014,
        16843156,16843230,16843231,16843233,
        16843234,16843235,16843236,16843237,
        16843375,2130968613,2130968633,2130968635,
        2130968645,2130968894,2130969192,2130969193,
        2130969513,2130969719,2130969935
     };
      public static final int[] attrsI3={
        16842926,16843052,16843053,16843054,
        16843055,16843056,16843057,2130969658,
        2130969774
     };
      public static final int[] attrsJ3={
        2130969457,2130969458,2130969459,2130969460,
        2130969461,2130969462
     };
      public static final int[] attrsK3={
        2130968648,2130968649,2130968976,2130969485,
        2130969487,2130969628,2130969665,2130969666,
        2130969667,2130969951
     };
      public static final int[] attrsL3={
        2130969515,2130969518
     };
      public static final int[] attrsM3={
        2130968654,2130968931,2130969262,2130969463,
        2130969486,2130969723
     };
      public static final int[] attrsN3={
        2130968949,2130969263
     };
      public static final int[] attrsO3={
        2130969823,2130969824,2130969825
     };
      public static final int[] attrsP3={
        16843093,16843097,16843173,2130969395,
        2130969712
     };
      public static final int[] attrsQ3={
        2130968678,2130968996,2130969221,2130969222,
        2130969227,2130969228,2130969232,2130969233,
        2130969234,2130969246,2130969247,2130969248,
        2130969257,2130969447
     };
      public static final int[] attrsR3={
        2130969129,2130969230,2130969449,2130969613,
        2130969619
     };
      public static final int[] attrsS3={
        16842931,16842964,16842973,16843039,
        2130968707,2130968968,2130968969,2130968987,
        2130968996,2130969129,2130969222,2130969224,
        2130969226,2130969227,2130969228,2130969229,
        2130969234,2130969235,2130969236,2130969237,
        2130969238,2130969239,2130969240,2130969241,
        2130969245,2130969248,2130969249,2130969447,
        2130969712,2130969715,2130969775,2130969776,
        2130969777,2130969778,2130969936
     };
      public static final int[] attrsT3={
        2130968820,2130969821
     };
      public static final int[] attrsU3={
        2130968660,2130968973,2130968974,2130968975,
        2130969353,2130969436,2130969444,2130969491,
        2130969506,2130969520,2130969690,2130969746,
        2130969747,2130969748,2130969749,2130969750,
        2130969937,2130969938,2130969939
     };
      public static final int[] attrsV3={
        16843126,16843465,2130969610
     };
      public static final int[] attrsW3={
        2130969760
     };
      public static final int[] attrsX3={
        16842972,16843551,2130969304,2130969486,2130969971
     };
      /**
       * A single value, 2130969427, which attrsk1 also holds as its middle entry.
       */
      public static final int[] attrsY3={
        2130969427
     };
      public static final int[] attrsa4={
        2130969454,2130969963
     };
      public static final int[] attrsb4={
        2130969612,2130969618
     };
      public static final int[] attrsc4={
        16842948,16842987,16842993,2130969048,
        2130969049,2130969050,2130969051,2130969052,
        2130969264,2130969688,2130969737,2130969752
     };
      public static final int[] attrsd4={
        2130969213
     };
      public static final int[] attrse4={
        2130968697
     };
      public static final int[] attrsg4={
        16842970,16843039,16843296,16843364,
        2130968825,2130968885,2130968951,2130969124,
        2130969195,2130969261,2130969668,2130969669,
        2130969700,2130969701,2130969779,2130969788,
        2130969972
     };
      public static final int[] attrsh4={
        2130968913,2130968914,2130968915,2130968916,
        2130968917,2130968919,2130968920,2130968921,
        2130968922,2130968923
     };
      public static final int[] attrss4={
        2130968902,2130968903,2130968904,2130968905,
        2130968906,2130968907,2130968908,2130969712,
        2130969715,2130969772,2130969773
     };
      public static final int[] attrst4={
        16842766,16842788,16843078,16843486,
        16843487,2130969127,2130969128,2130969255,
        2130969256,2130969896,2130969897,2130969898,
        2130969899,2130969900,2130969904,2130969905,
        2130969906,2130969910,2130969941,2130969942,
        2130969943,2130969945
     };
      public static final int[] attrsu4={
        2130969734,2130969735,2130969736
     };
      public static final int[] attrsv4={
        16843039,2130968634,2130968650,2130968675,
        2130968678,2130968679,2130968996,2130969437
     };
      public static final int[] attrsE4={
        16842930,16843126,16843131,16843362,
        2130969649
     };
      /**
       * Its second value, 2130968892, is also the first value of attrsZ6.
       */
      public static final int[] attrsF4={
        16842960,2130968892
     };
      /**
       * Same contents as attrsh; see the note there on equality.
       */
      public static final int[] attrsG4={
        16843036,16843156,16843157,16843158,
        16843532,16843533
     };
      public static final int[] attrsH4={
        16843161
     };
      public static final int[] attrsI4={
        2130968952
     };
      public static final int[] attrsJ4={
        16843044,16843045,16843074,2130969724,
        2130969745,2130969789,2130969790,2130969792,
        2130969901,2130969902,2130969903,2130969940,
        2130969947,2130969948
     };
      public static final int[] attrsK4={
        2130969962
     };
      public static final int[] attrsL4={
        16842754,16842994,16843087
     };
      /**
       * 29 values. Its first, 2130968590, is the smallest upper-range number in any array here.
       */
      public static final int[] attrsM4={
        2130968590,2130968591,2130969699,2130969793,
        2130969794,2130969795,2130969796,2130969797,
        2130969798,2130969799,2130969800,2130969801,
        2130969802,2130969803,2130969804,2130969805,
        2130969806,2130969807,2130969808,2130969809,
        2130969810,2130969811,2130969812,2130969813,
        2130969814,2130969816,2130969818,2130969819,
        2130969820
     };
      /**
       * 16 values: twelve lower-range numbers, then four upper-range ones, all of which also
       * appear in attrst.
       */
      public static final int[] attrsn5={
        16842901,16842902,16842903,16842904,
        16842906,16842907,16843105,16843106,
        16843107,16843108,16843692,16844165,
        2130969095,2130969105,2130969826,2130969882
     };
      public static final int[] attrsB5={
        2130969877
     };
      /**
       * 67 values, including the pair 2130969712 and 2130969715 that also forms attrso3.
       */
      public static final int[] attrsD5={
        16842766,16842906,16843039,16843071,
        16843088,16843095,16843098,2130968711,
        2130968712,2130968713,2130968714,2130968715,
        2130968716,2130968717,2130968718,2130968719,
        2130968720,2130968721,2130968924,2130968925,
        2130968926,2130968927,2130968928,2130968929,
        2130969003,2130969004,2130969005,2130969006,
        2130969007,2130969008,2130969015,2130969016,
        2130969017,2130969018,2130969019,2130969020,
        2130969021,2130969025,2130969131,2130969132,
        2130969133,2130969134,2130969139,2130969140,
        2130969141,2130969142,2130969623,2130969624,
        2130969625,2130969626,2130969627,2130969637,
        2130969638,2130969639,2130969655,2130969656,
        2130969657,2130969712,2130969715,2130969755,
        2130969756,2130969757,2130969758,2130969759,
        2130969785,2130969786,2130969787
     };
      public static final int[] attrsR6={
        16842804,2130969009,2130969010
     };
      /**
       * 30 values, with two lower-range numbers first. It overlaps attrsa at 2130968895 to
       * 2130968900 and at several later values.
       */
      public static final int[] attrsV6={
        16842927,16843072,2130968729,2130968833,
        2130968834,2130968895,2130968896,2130968897,
        2130968898,2130968899,2130968900,2130969373,
        2130969375,2130969438,2130969447,2130969494,
        2130969495,2130969649,2130969780,2130969782,
        2130969783,2130969913,2130969917,2130969918,
        2130969919,2130969920,2130969921,2130969922,
        2130969924,2130969925
     };
      public static final int[] attrsW6={
        16842804,16842904,16842965,16842998,
        16843071,16843072,16843087,2130968678
     };
      public static final int[] attrsX6={
        16843552,16843553,16843554,16843555,
        16843556,16843557,16843558,16843559,
        16843560,16843770,16843840,2130969949
     };
      public static final int[] attrsY6={
        16842960,2130968667,2130968888,2130968889,
        2130968991,2130969263,2130969483,2130969628,
        2130969753,2130969950,2130969952
     };
      public static final int[] attrsZ6={
        2130968892,2130969684,2130969685,2130969686,
        2130969687
     };
      /**
       * 16842752 is the smallest number held by any array here.
       */
      public static final int[] attrsa7={
        16842752,16842970,2130969614,2130969617,
        2130969893
     };
      public static final int[] attrsb7={
        16842964,2130968678,2130968679
     };
      /**
       * A single value, 16842948, which is also the first value of attrss1, attrst1, attrsv1,
       * attrsc2 and attrsc4.
       */
      public static final int[] attrsc7={
        16842948
     };
      /**
       * Three lower-range values. 16842994 also appears in attrsg and attrsL4.
       */
      public static final int[] attrsd7={
        16842960,16842994,16842995
     };

}
