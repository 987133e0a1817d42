/*
 * Holds a fixed table of named integers for the rest of the program to read: 278 scalar int
 * constants with small values from 0 to 38, then 39 int arrays of much larger values. Nothing here
 * computes, checks or changes anything, and there are no methods. Every member is public, static
 * and final, so readers reach it directly as ResourceIds.name. The scalars are compile-time
 * constants, while the arrays are built once when the class is initialized and then shared by
 * every reader.
 */
package app.resources.ids;

/**
 * Declared final, so no subclass can add or shadow members, and no state is kept per instance.
 */
public final class ResourceIds {
   /**
    * Each scalar below is a constant expression, so its value is copied into any code that reads
    * it when that code is compiled. After changing a number here, every class that uses it must be
    * recompiled as well, or it keeps the old value.
    */
   public static final int attrIdUA = 7;
   /**
    * Suffixed names are not numbered in value order: attrIdUA0 is 4, attrIdUA1 is 16 and attrIdUA2
    * is 6. The digit in a name says nothing about the number it holds.
    */
   public static final int attrIdUA0 = 4;
   public static final int attrIdUA1 = 16;
   public static final int attrIdUA2 = 6;
   /**
    * Values are not unique: attrIdUA3 and attrIdUA4 are both 3, and attrIdUA, attrIdUB2 and
    * attrIdUD0 are all 7. A number alone therefore cannot be mapped back to one name, and a switch
    * that used two such constants as case labels would not compile.
    */
   public static final int attrIdUA3 = 3;
   public static final int attrIdUA4 = 3;
   public static final int attrIdUB = 8;
   public static final int attrIdUB0 = 5;
   public static final int attrIdUB1 = 17;
   public static final int attrIdUB2 = 7;
   public static final int attrIdUB3 = 5;
   public static final int attrIdUB4 = 4;
   public static final int attrIdUC = 9;
   public static final int attrIdUC0 = 6;
   public static final int attrIdUC1 = 18;
   public static final int attrIdUC4 = 5;
   public static final int attrIdUD = 10;
   public static final int attrIdUD0 = 7;
   public static final int attrIdUD1 = 19;
   /**
    * Zero is an ordinary value here, held by many constants such as attrIdUD2 and attrIdUD3. Code
    * that compares one of these fields with 0 cannot read that as unset or missing.
    */
   public static final int attrIdUD2 = 0;
   public static final int attrIdUD3 = 0;
   public static final int attrIdUD4 = 6;
   public static final int attrIdUE = 11;
   public static final int attrIdUE0 = 8;
   public static final int attrIdUE1 = 20;
   public static final int attrIdUE2 = 1;
   public static final int attrIdUE3 = 1;
   public static final int attrIdUE4 = 7;
   /**
    * The letter-only names do not form a gapless run: attrIdUE is 11 and attrIdUF is 13, and none
    * of those names holds 12.
    */
   public static final int attrIdUF = 13;
   public static final int attrIdUF0 = 9;
   public static final int attrIdUF1 = 22;
   public static final int attrIdUF2 = 2;
   public static final int attrIdUG = 14;
   public static final int attrIdUG1 = 24;
   public static final int attrIdUG3 = 0;
   public static final int attrIdUG4 = 0;
   public static final int attrIdUH = 15;
   public static final int attrIdUH1 = 25;
   public static final int attrIdUH2 = 0;
   public static final int attrIdUH3 = 3;
   public static final int attrIdUH4 = 1;
   public static final int attrIdUI = 16;
   public static final int attrIdUI0 = 0;
   public static final int attrIdUI1 = 26;
   public static final int attrIdUI2 = 1;
   public static final int attrIdUI3 = 4;
   public static final int attrIdUI4 = 2;
   public static final int attrIdUJ = 17;
   public static final int attrIdUJ0 = 1;
   public static final int attrIdUJ1 = 27;
   public static final int attrIdUJ2 = 2;
   public static final int attrIdUJ3 = 5;
   public static final int attrIdUJ4 = 3;
   public static final int attrIdUK = 18;
   public static final int attrIdUK1 = 28;
   public static final int attrIdUK2 = 3;
   public static final int attrIdUK4 = 4;
   public static final int attrIdUL = 19;
   public static final int attrIdUL0 = 1;
   public static final int attrIdUL1 = 29;
   public static final int attrIdUL2 = 4;
   public static final int attrIdUL3 = 1;
   public static final int attrIdUL4 = 5;
   public static final int attrIdUM = 20;
   public static final int attrIdUM1 = 30;
   public static final int attrIdUM2 = 5;
   public static final int attrIdUM3 = 2;
   public static final int attrIdUM4 = 6;
   public static final int attrIdUN = 21;
   public static final int attrIdUN0 = 0;
   public static final int attrIdUN1 = 31;
   public static final int attrIdUN4 = 7;
   public static final int attrIdUO = 22;
   public static final int attrIdUO1 = 32;
   public static final int attrIdUO2 = 0;
   public static final int attrIdUO3 = 0;
   public static final int attrIdUO4 = 8;
   public static final int attrIdUP = 23;
   public static final int attrIdUP0 = 0;
   public static final int attrIdUP1 = 33;
   public static final int attrIdUP2 = 1;
   public static final int attrIdUP3 = 1;
   public static final int attrIdUP4 = 9;
   public static final int attrIdUQ0 = 1;
   public static final int attrIdUQ1 = 34;
   public static final int attrIdUQ2 = 2;
   public static final int attrIdUQ3 = 2;
   public static final int attrIdUQ4 = 10;
   /**
    * The values restart here: attrIdUR is 0 right after attrIdUP at 23. Letter-only names are not
    * ordered by value across the class either.
    */
   public static final int attrIdUR = 0;
   public static final int attrIdUR0 = 2;
   public static final int attrIdUR1 = 35;
   public static final int attrIdUR2 = 3;
   public static final int attrIdUR3 = 3;
   public static final int attrIdUR4 = 11;
   public static final int attrIdUS = 2;
   public static final int attrIdUS1 = 36;
   public static final int attrIdUS2 = 4;
   public static final int attrIdUS3 = 4;
   public static final int attrIdUS4 = 12;
   public static final int attrIdUT = 3;
   public static final int attrIdUT0 = 1;
   public static final int attrIdUT1 = 37;
   public static final int attrIdUT2 = 5;
   public static final int attrIdUT3 = 5;
   public static final int attrIdUT4 = 13;
   public static final int attrIdUU = 4;
   public static final int attrIdUU0 = 3;
   /**
    * At 38 this is the largest scalar in the class. Used as an array index it needs an array of at
    * least 39 elements, and of the arrays below only styleableLk1 is that long. Any index at or
    * past an array's length throws ArrayIndexOutOfBoundsException.
    */
   public static final int attrIdUU1 = 38;
   public static final int attrIdUU2 = 6;
   public static final int attrIdUU3 = 6;
   public static final int attrIdUU4 = 14;
   public static final int attrIdUV = 6;
   public static final int attrIdUV2 = 7;
   public static final int attrIdUV3 = 7;
   public static final int attrIdUV4 = 15;
   public static final int attrIdUW = 7;
   public static final int attrIdUW0 = 0;
   public static final int attrIdUW1 = 0;
   public static final int attrIdUW2 = 8;
   public static final int attrIdUW3 = 9;
   public static final int attrIdUW4 = 16;
   public static final int attrIdUX = 8;
   public static final int attrIdUX0 = 1;
   public static final int attrIdUX1 = 1;
   public static final int attrIdUX3 = 10;
   public static final int attrIdUX4 = 17;
   public static final int attrIdUY = 9;
   public static final int attrIdUY0 = 2;
   public static final int attrIdUY1 = 2;
   public static final int attrIdUY2 = 0;
   public static final int attrIdUY3 = 11;
   public static final int attrIdUY4 = 18;
   public static final int attrIdUZ = 10;
   public static final int attrIdUZ0 = 3;
   public static final int attrIdUZ1 = 3;
   public static final int attrIdUZ2 = 1;
   public static final int attrIdUZ4 = 19;
   /**
    * Constants are declared in name order, not value order, so finding every name that holds a
    * given value takes a scan of the whole list.
    */
   public static final int attrIdLa0 = 11;
   public static final int attrIdLa1 = 4;
   public static final int attrIdLa3 = 2;
   public static final int attrIdLa4 = 0;
   public static final int attrIdLa5 = 20;
   public static final int attrIdLb = 0;
   public static final int attrIdLb0 = 12;
   public static final int attrIdLb1 = 5;
   public static final int attrIdLb2 = 0;
   public static final int attrIdLb4 = 1;
   public static final int attrIdLb5 = 21;
   public static final int attrIdLc0 = 13;
   public static final int attrIdLc1 = 6;
   public static final int attrIdLc2 = 1;
   public static final int attrIdLc3 = 0;
   public static final int attrIdLc4 = 2;
   public static final int attrIdLc5 = 22;
   public static final int attrIdLd = 0;
   public static final int attrIdLd0 = 14;
   public static final int attrIdLd2 = 2;
   public static final int attrIdLd4 = 3;
   public static final int attrIdLd5 = 23;
   public static final int attrIdLe = 1;
   public static final int attrIdLe0 = 15;
   public static final int attrIdLe1 = 0;
   public static final int attrIdLe2 = 3;
   public static final int attrIdLe3 = 0;
   public static final int attrIdLe4 = 4;
   public static final int attrIdLe5 = 24;
   public static final int attrIdLf = 2;
   public static final int attrIdLf0 = 16;
   public static final int attrIdLf1 = 1;
   public static final int attrIdLf3 = 1;
   public static final int attrIdLf4 = 5;
   public static final int attrIdLg = 3;
   public static final int attrIdLg0 = 17;
   public static final int attrIdLg1 = 2;
   public static final int attrIdLg2 = 0;
   public static final int attrIdLg3 = 2;
   public static final int attrIdLg4 = 6;
   public static final int attrIdLh = 4;
   public static final int attrIdLh1 = 3;
   public static final int attrIdLh2 = 1;
   public static final int attrIdLh3 = 3;
   public static final int attrIdLh4 = 7;
   public static final int attrIdLi = 5;
   public static final int attrIdLi0 = 0;
   public static final int attrIdLi1 = 4;
   public static final int attrIdLi4 = 9;
   public static final int attrIdLj = 6;
   public static final int attrIdLj0 = 1;
   public static final int attrIdLj1 = 5;
   public static final int attrIdLj2 = 1;
   public static final int attrIdLj3 = 0;
   public static final int attrIdLj4 = 10;
   public static final int attrIdLk = 7;
   public static final int attrIdLk0 = 2;
   public static final int attrIdLk2 = 2;
   public static final int attrIdLk3 = 1;
   public static final int attrIdLk4 = 11;
   public static final int attrIdLl = 8;
   public static final int attrIdLl0 = 3;
   public static final int attrIdLl1 = 0;
   public static final int attrIdLl2 = 3;
   public static final int attrIdLl3 = 2;
   public static final int attrIdLm = 9;
   public static final int attrIdLm0 = 4;
   public static final int attrIdLm1 = 1;
   public static final int attrIdLm2 = 4;
   public static final int attrIdLm4 = 0;
   public static final int attrIdLn0 = 5;
   public static final int attrIdLn1 = 2;
   public static final int attrIdLn2 = 5;
   public static final int attrIdLn3 = 0;
   public static final int attrIdLn4 = 1;
   public static final int attrIdLo = 0;
   public static final int attrIdLo0 = 6;
   public static final int attrIdLo1 = 3;
   public static final int attrIdLo2 = 6;
   public static final int attrIdLo3 = 1;
   public static final int attrIdLo4 = 2;
   public static final int attrIdLp = 1;
   public static final int attrIdLp0 = 7;
   public static final int attrIdLp1 = 4;
   public static final int attrIdLp2 = 7;
   public static final int attrIdLp3 = 2;
   public static final int attrIdLp4 = 3;
   public static final int attrIdLq = 2;
   public static final int attrIdLq0 = 8;
   public static final int attrIdLq1 = 5;
   public static final int attrIdLq2 = 8;
   public static final int attrIdLq3 = 3;
   public static final int attrIdLq4 = 4;
   public static final int attrIdLr = 5;
   public static final int attrIdLr0 = 9;
   public static final int attrIdLr1 = 7;
   public static final int attrIdLr2 = 9;
   public static final int attrIdLr3 = 4;
   public static final int attrIdLr4 = 5;
   public static final int attrIdLs = 8;
   public static final int attrIdLs0 = 10;
   public static final int attrIdLs1 = 8;
   public static final int attrIdLs2 = 10;
   public static final int attrIdLs3 = 5;
   public static final int attrIdLs4 = 7;
   public static final int attrIdLt0 = 11;
   public static final int attrIdLt1 = 9;
   public static final int attrIdLt4 = 8;
   public static final int attrIdLu = 1;
   public static final int attrIdLu0 = 12;
   public static final int attrIdLu1 = 10;
   public static final int attrIdLu2 = 0;
   public static final int attrIdLu3 = 0;
   public static final int attrIdLu4 = 11;
   public static final int attrIdLv = 2;
   public static final int attrIdLv1 = 11;
   public static final int attrIdLv2 = 1;
   public static final int attrIdLv3 = 1;
   public static final int attrIdLv4 = 12;
   public static final int attrIdLw = 3;
   public static final int attrIdLw0 = 0;
   public static final int attrIdLw1 = 12;
   public static final int attrIdLw2 = 2;
   public static final int attrIdLw3 = 2;
   public static final int attrIdLx = 4;
   public static final int attrIdLx0 = 1;
   public static final int attrIdLx1 = 13;
   public static final int attrIdLx2 = 3;
   public static final int attrIdLx4 = 0;
   public static final int attrIdLy = 5;
   public static final int attrIdLy0 = 2;
   public static final int attrIdLy1 = 14;
   public static final int attrIdLy2 = 4;
   public static final int attrIdLy3 = 0;
   public static final int attrIdLy4 = 1;
   public static final int attrIdLz = 6;
   public static final int attrIdLz0 = 3;
   public static final int attrIdLz1 = 15;
   public static final int attrIdLz2 = 5;
   public static final int attrIdLz3 = 2;
   public static final int attrIdLz4 = 2;
   /**
    * final fixes only each array reference, not its elements. Each array is one object shared by
    * all readers, so readers should treat its contents as read-only. styleableLa has a single
    * element, so 0 is its only valid index.
    */
   public static final int[] styleableLa = new int[]{2130969058};
   /**
    * Every array here lists its values in strictly ascending numeric order; for example,
    * styleableLc runs from 2130968802 up to 2130969544 across 10 elements. Keeping that order lets
    * Arrays.binarySearch return correct positions. An edit that breaks the order would make such a
    * search return unreliable results.
    */
   public static final int[] styleableLc = new int[]{2130968802, 2130968803, 2130968804, 2130968805, 2130969137, 2130969138, 2130969178, 2130969542, 2130969543, 2130969544};
   public static final int[] styleableLn = new int[]{2130969003, 2130969059, 2130969477, 2130969478, 2130969479, 2130969535, 2130969536, 2130969671, 2130969704};
   /**
    * The same value can sit at different positions in different arrays. 2130969671 is the last
    * element here, index 24 of 25, but it is index 7 in styleableLn and index 18 in styleableUQ. A
    * position found in one array must not be reused to index another.
    */
   public static final int[] styleableLt = new int[]{16843087, 16843092, 2130968595, 2130968602, 2130968643, 2130968660, 2130968661, 2130968664, 2130968679, 2130968687, 2130968688, 2130968689, 2130968826, 2130968827, 2130968982, 2130968983, 2130968986, 2130968987, 2130969225, 2130969226, 2130969354, 2130969355, 2130969607, 2130969608, 2130969671};
   /**
    * Here 16843087 is at index 1, while styleableLt holds it at index 0. Lengths differ too, 19
    * here against 25 there, so a loop bound must come from the array's own length.
    */
   public static final int[] styleableUQ = new int[]{16842948, 16843087, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130969671};
   public static final int[] styleableLh0 = new int[]{2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930};
   public static final int[] styleableLv0 = new int[]{2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020};
   /**
    * Several arrays, such as this one and styleableUM0, hold only one element. They are still
    * arrays, so readers reach that value through index 0.
    */
   public static final int[] styleableUG0 = new int[]{2130968951};
   public static final int[] styleableUH0 = new int[]{2130969832, 2130969833};
   public static final int[] styleableUK0 = new int[]{2130968606, 2130968607, 2130968608, 2130968609};
   public static final int[] styleableUM0 = new int[]{2130969050};
   public static final int[] styleableUO0 = new int[]{2130969184, 2130969367, 2130969614};
   public static final int[] styleableUS0 = new int[]{16842976, 16843049, 16843685, 2130969066};
   public static final int[] styleableUV0 = new int[]{2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247};
   public static final int[] styleableLd1 = new int[]{16842901, 16842903, 16842904, 2130969358, 2130969359, 2130969392};
   /**
    * At 39 elements this is the longest array in the class, so its valid indices run from 0 to 38.
    */
   public static final int[] styleableLk1 = new int[]{16842903, 16843699, 16843700, 2130968596, 2130968597, 2130968598, 2130968601, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629, 2130968638, 2130968639, 2130968640, 2130968641, 2130968648, 2130968654, 2130968655, 2130968671, 2130968674, 2130968675, 2130968678, 2130968696, 2130968697, 2130968698, 2130968699, 2130968982, 2130968987, 2130969351, 2130969671};
   public static final int[] styleableUV1 = new int[]{2130969383, 2130969384, 2130969385, 2130969386};
   /**
    * Shares 2130968601 and 2130968678 with styleableLk1. Here they sit at indices 0 and 3, but in
    * styleableLk1 they are at indices 6 and 30.
    */
   public static final int[] styleableLa2 = new int[]{2130968601, 2130968648, 2130968676, 2130968678};
   public static final int[] styleableLf2 = new int[]{2130968644, 2130968666};
   public static final int[] styleableLi2 = new int[]{2130969062, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969643, 2130969644, 2130969645, 2130969678, 2130969857};
   public static final int[] styleableLt2 = new int[]{2130968600, 2130968642, 2130968646, 2130968647, 2130968665, 2130968668, 2130968669, 2130968670};
   public static final int[] styleableUC2 = new int[]{2130969189, 2130969221, 2130969596};
   public static final int[] styleableUG2 = new int[]{2130968914, 2130969004, 2130969084, 2130969433, 2130969444, 2130969617};
   public static final int[] styleableUN2 = new int[]{2130968779, 2130968791, 2130969480, 2130969481, 2130969638, 2130969640, 2130969650, 2130969668, 2130969780};
   public static final int[] styleableUX2 = new int[]{2130969387, 2130969388, 2130969655};
   public static final int[] styleableLb3 = new int[]{16843033, 2130968610};
   public static final int[] styleableLd3 = new int[]{16843056, 16843063, 2130969528, 2130969705};
   public static final int[] styleableLi3 = new int[]{16842904, 16843087, 2130968650};
   public static final int[] styleableLm3 = new int[]{2130969357, 2130969610, 2130969611, 2130969797, 2130969798, 2130969799};
   public static final int[] styleableLt3 = new int[]{2130969237, 2130969353, 2130969713};
   public static final int[] styleableLx3 = new int[]{2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695};
   public static final int[] styleableUC3 = new int[]{2130968636, 2130968637};
   public static final int[] styleableUF3 = new int[]{2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898};
   public static final int[] styleableUK3 = new int[]{2130968622, 2130968645, 2130968667};
   public static final int[] styleableUN3 = new int[]{16842901, 16842904, 16842906, 16843087, 16843088, 16843104, 2130968743, 2130969088, 2130969089, 2130969200, 2130969605, 2130969606};
   /**
    * Holds exactly the same twelve values in the same order as styleableUN3, yet it is a separate
    * array object. Comparing the two with == gives false while Arrays.equals gives true, and a
    * write into one leaves the other unchanged.
    */
   public static final int[] styleableUZ3 = new int[]{16842901, 16842904, 16842906, 16843087, 16843088, 16843104, 2130968743, 2130969088, 2130969089, 2130969200, 2130969605, 2130969606};
   /**
    * Has 14 elements, indices 0 to 13. Its first two values, 16842901 and 16842904, also open
    * styleableUN3, but the third entries differ (16843062 here, 16842906 there). A shared prefix
    * does not make two arrays interchangeable.
    */
   public static final int[] styleableLl4 = new int[]{16842901, 16842904, 16843062, 16843063, 2130969225, 2130969226, 2130969350, 2130969352, 2130969354, 2130969356, 2130969603, 2130969604, 2130969607, 2130969609};
   public static final int[] styleableLw4 = new int[]{16842904, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130969745};
   /**
    * The last array is 26 elements long and ends with 2130969671 at index 25. That is the same
    * closing value as styleableLt, styleableUQ and styleableLk1, where it sits at indices 24, 18
    * and 38.
    */
   public static final int[] styleableUF4 = new int[]{2130968576, 2130968577, 2130968578, 2130968621, 2130968623, 2130968624, 2130968630, 2130968631, 2130968632, 2130968633, 2130968634, 2130968635, 2130968652, 2130968653, 2130968656, 2130968657, 2130968658, 2130968659, 2130968662, 2130968663, 2130968672, 2130968700, 2130968701, 2130968702, 2130968703, 2130969671};
}
