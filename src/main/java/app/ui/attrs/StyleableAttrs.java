/*
 * Pairs int arrays with index constants whose values equal their numeric suffixes, so that callers
 * can read an array entry by name instead of by a bare position. The class has no behavior, so
 * every rule it keeps lives in the data. Within each array the values run in ascending order. Each
 * constant must keep pointing at the position it names, so inserting or removing an entry shifts
 * every later position and forces the constants after it to be renumbered. The same value can sit
 * at different positions in different arrays, so a constant from one array must not index another.
 */
package app.ui.attrs;

/**
 * Styleable attribute arrays. Each int constant named after an array is the position of an
 * attribute within that array.
 */
public final class StyleableAttrs {

	/**
	 * Two entries, so only positions 0 and 1 are valid; firstAttrs_1 reads 2130969175.
	 */
	public static final int[] firstAttrs = new int[]{2130969174, 2130969175};
	public static final int firstAttrs_0 = 0, firstAttrs_1 = 1;

	/**
	 * Nine entries at positions 0 to 8; there is no colorAttrs_0, so the first value, 16843065,
	 * has no named constant.
	 */
	public static final int[] colorAttrs = new int[]{16843065, 2130969029, 2130969062, 2130969243, 2130969407,
			2130969409, 2130969596, 2130969599, 2130969601};
	public static final int colorAttrs_1 = 1, colorAttrs_2 = 2, colorAttrs_3 = 3, colorAttrs_4 = 4;
	public static final int colorAttrs_5 = 5, colorAttrs_6 = 6, colorAttrs_7 = 7, colorAttrs_8 = 8;

	/**
	 * Eighteen entries at positions 0 to 17, while the constants stop at frameAttrs_16. The last
	 * value, 2130969403, therefore has no name. Position 16 holds 2130969400, the other half of a
	 * pair that recurs in several arrays below.
	 */
	public static final int[] frameAttrs = new int[]{16843039, 16843840, 2130968657, 2130968668, 2130968669,
			2130968670, 2130968671, 2130968672, 2130968674, 2130968675, 2130968676, 2130969019, 2130969307,
			2130969309, 2130969310, 2130969313, 2130969400, 2130969403};
	public static final int frameAttrs_0 = 0, frameAttrs_1 = 1, frameAttrs_2 = 2, frameAttrs_3 = 3;
	public static final int frameAttrs_4 = 4, frameAttrs_5 = 5, frameAttrs_6 = 6, frameAttrs_7 = 7;
	public static final int frameAttrs_8 = 8, frameAttrs_9 = 9, frameAttrs_10 = 10, frameAttrs_11 = 11;
	public static final int frameAttrs_12 = 12, frameAttrs_13 = 13, frameAttrs_14 = 14, frameAttrs_15 = 15;
	public static final int frameAttrs_16 = 16;

	/**
	 * Forty-two entries. The constants cover 0 to 41 except 38, which holds 2130969403.
	 * toolbarAttrs_37 reads 2130969400 and toolbarAttrs_41 reads the final value, 2130969547.
	 * 16843039 sits here at position 4 but at position 0 in frameAttrs, which shows why constants
	 * are not interchangeable across arrays.
	 */
	public static final int[] toolbarAttrs = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
			16843237, 2130968735, 2130968736, 2130968739, 2130968740, 2130968742, 2130968743, 2130968744, 2130968746,
			2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968757, 2130968758,
			2130968759, 2130968761, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781,
			2130968782, 2130968946, 2130969030, 2130969042, 2130969047, 2130969378, 2130969400, 2130969403,
			2130969411, 2130969538, 2130969547};
	public static final int toolbarAttrs_0 = 0, toolbarAttrs_1 = 1, toolbarAttrs_2 = 2, toolbarAttrs_3 = 3;
	public static final int toolbarAttrs_4 = 4, toolbarAttrs_5 = 5, toolbarAttrs_6 = 6, toolbarAttrs_7 = 7;
	public static final int toolbarAttrs_8 = 8, toolbarAttrs_9 = 9, toolbarAttrs_10 = 10, toolbarAttrs_11 = 11;
	public static final int toolbarAttrs_12 = 12, toolbarAttrs_13 = 13, toolbarAttrs_14 = 14, toolbarAttrs_15 = 15;
	public static final int toolbarAttrs_16 = 16, toolbarAttrs_17 = 17, toolbarAttrs_18 = 18, toolbarAttrs_19 = 19;
	public static final int toolbarAttrs_20 = 20, toolbarAttrs_21 = 21, toolbarAttrs_22 = 22, toolbarAttrs_23 = 23;
	public static final int toolbarAttrs_24 = 24, toolbarAttrs_25 = 25, toolbarAttrs_26 = 26, toolbarAttrs_27 = 27;
	public static final int toolbarAttrs_28 = 28, toolbarAttrs_29 = 29, toolbarAttrs_30 = 30, toolbarAttrs_31 = 31;
	public static final int toolbarAttrs_32 = 32, toolbarAttrs_33 = 33, toolbarAttrs_34 = 34, toolbarAttrs_35 = 35;
	public static final int toolbarAttrs_36 = 36, toolbarAttrs_37 = 37, toolbarAttrs_39 = 39, toolbarAttrs_40 = 40;
	public static final int toolbarAttrs_41 = 41;

	/**
	 * Seven entries with a constant for every position, 0 to 6.
	 */
	public static final int[] buttonAttrs = new int[]{2130968734, 2130968753, 2130968754, 2130968755, 2130969397,
			2130969418, 2130969420};
	public static final int buttonAttrs_0 = 0, buttonAttrs_1 = 1, buttonAttrs_2 = 2, buttonAttrs_3 = 3;
	public static final int buttonAttrs_4 = 4, buttonAttrs_5 = 5, buttonAttrs_6 = 6;

	public static final int[] chipAttrs = new int[]{2130969063, 2130969065, 2130969066};
	public static final int chipAttrs_0 = 0, chipAttrs_1 = 1, chipAttrs_2 = 2;

	public static final int[] spinnerAttrs = new int[]{2130968772, 2130968775};
	public static final int spinnerAttrs_0 = 0, spinnerAttrs_1 = 1;

	/**
	 * 2130969223 is at position 1 here and is the single entry of badgeAttrs.
	 */
	public static final int[] switchAttrs = new int[]{2130968773, 2130969223, 2130969398};
	public static final int switchAttrs_0 = 0, switchAttrs_1 = 1, switchAttrs_2 = 2;

	/**
	 * radioAttrs holds only this array's first value, so position 0 means the same value in both
	 * arrays.
	 */
	public static final int[] checkAttrs = new int[]{2130968666, 2130968667};
	public static final int checkAttrs_0 = 0, checkAttrs_1 = 1;

	public static final int[] radioAttrs = new int[]{2130968666};
	public static final int radioAttrs_0 = 0;

	public static final int[] seekAttrs = new int[]{2130969090, 2130969181};
	public static final int seekAttrs_0 = 0, seekAttrs_1 = 1;

	/**
	 * Three entries; rangeAttrs_2 reads 2130969015.
	 */
	public static final int[] rangeAttrs = new int[]{16843017, 16843264, 2130969015};
	public static final int rangeAttrs_0 = 0, rangeAttrs_1 = 1, rangeAttrs_2 = 2;

	public static final int[] inputAttrs = new int[]{2130968650, 2130968651, 2130968652, 2130968653};
	public static final int inputAttrs_0 = 0, inputAttrs_1 = 1, inputAttrs_2 = 2, inputAttrs_3 = 3;

	public static final int[] labelAttrs = new int[]{16843296};
	public static final int labelAttrs_0 = 0;

	/**
	 * Twenty-one entries at positions 0 to 20. No constants exist for positions 17 and 18, which
	 * hold 2130969400 and 2130969403. Positions 6 and 7 hold 2130968657 and 2130968658, which sit
	 * at 4 and 5 in imageAttrs.
	 */
	public static final int[] menuAttrs = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
			2130968657, 2130968658, 2130968858, 2130968932, 2130969041, 2130969043, 2130969044, 2130969045,
			2130969048, 2130969049, 2130969378, 2130969400, 2130969403, 2130969453, 2130969454};
	public static final int menuAttrs_0 = 0, menuAttrs_1 = 1, menuAttrs_2 = 2, menuAttrs_3 = 3;
	public static final int menuAttrs_4 = 4, menuAttrs_5 = 5, menuAttrs_6 = 6, menuAttrs_7 = 7;
	public static final int menuAttrs_8 = 8, menuAttrs_9 = 9, menuAttrs_10 = 10, menuAttrs_11 = 11;
	public static final int menuAttrs_12 = 12, menuAttrs_13 = 13, menuAttrs_14 = 14, menuAttrs_15 = 15;
	public static final int menuAttrs_16 = 16, menuAttrs_19 = 19, menuAttrs_20 = 20;

	public static final int[] tabAttrs = new int[]{2130968733, 2130969397, 2130969420};
	public static final int tabAttrs_0 = 0, tabAttrs_1 = 1, tabAttrs_2 = 2;

	/**
	 * Ten entries at positions 0 to 9. Positions 0 and 5, holding 16843277 and 2130969292, have no
	 * constants. textAttrs_6 reads 2130969364.
	 */
	public static final int[] textAttrs = new int[]{16843277, 2130968883, 2130968884, 2130968885, 2130968886,
			2130969292, 2130969364, 2130969646, 2130969647, 2130969648};
	public static final int textAttrs_1 = 1, textAttrs_2 = 2, textAttrs_3 = 3, textAttrs_4 = 4;
	public static final int textAttrs_6 = 6, textAttrs_7 = 7, textAttrs_8 = 8, textAttrs_9 = 9;

	/**
	 * Ten entries with a constant for every position; the first four values also appear in
	 * menuAttrs at positions 1 to 4, one place later.
	 */
	public static final int[] navAttrs = new int[]{16843191, 16843192, 16843193, 16843194, 2130969074, 2130969083,
			2130969084, 2130969091, 2130969092, 2130969096};
	public static final int navAttrs_0 = 0, navAttrs_1 = 1, navAttrs_2 = 2, navAttrs_3 = 3;
	public static final int navAttrs_4 = 4, navAttrs_5 = 5, navAttrs_6 = 6, navAttrs_7 = 7;
	public static final int navAttrs_8 = 8, navAttrs_9 = 9;

	public static final int[] pickerAttrs = new int[]{2130968710, 2130969617};
	public static final int pickerAttrs_0 = 0, pickerAttrs_1 = 1;

	/**
	 * Same values in the same order as pickerAttrs, so the two arrays' constants give matching
	 * positions while the arrays remain separate objects.
	 */
	public static final int[] dialogAttrs = new int[]{2130968710, 2130969617};
	public static final int dialogAttrs_0 = 0, dialogAttrs_1 = 1;

	/**
	 * The recurring pair here sits at positions 0 and 1, compared with 16 and 17 in frameAttrs and
	 * 55 and 56 in themeAttrs.
	 */
	public static final int[] rippleAttrs = new int[]{2130969400, 2130969403};
	public static final int rippleAttrs_0 = 0, rippleAttrs_1 = 1;

	public static final int[] cardAttrs = new int[]{16843958, 16844159, 2130969180};
	public static final int cardAttrs_0 = 0, cardAttrs_1 = 1, cardAttrs_2 = 2;

	/**
	 * Shares positions 1 and 2 with cardAttrs, holding 16844159 and 2130969180; only position 0
	 * differs, 16842804 against 16843958.
	 */
	public static final int[] sheetAttrs = new int[]{16842804, 16844159, 2130969180};
	public static final int sheetAttrs_0 = 0, sheetAttrs_1 = 1, sheetAttrs_2 = 2;

	public static final int[] progressAttrs = new int[]{2130969285, 2130969458, 2130969573};
	public static final int progressAttrs_0 = 0, progressAttrs_1 = 1, progressAttrs_2 = 2;

	public static final int[] badgeAttrs = new int[]{2130969223};
	public static final int badgeAttrs_0 = 0;

	public static final int[] dividerAttrs = new int[]{2130968673};
	public static final int dividerAttrs_0 = 0;

	/**
	 * Ten entries with no gaps in the constants; the values skip 2130968858 between positions 4
	 * and 5.
	 */
	public static final int[] sliderAttrs = new int[]{2130968853, 2130968854, 2130968855, 2130968856, 2130968857,
			2130968859, 2130968860, 2130968861, 2130968862, 2130968863};
	public static final int sliderAttrs_0 = 0, sliderAttrs_1 = 1, sliderAttrs_2 = 2, sliderAttrs_3 = 3;
	public static final int sliderAttrs_4 = 4, sliderAttrs_5 = 5, sliderAttrs_6 = 6, sliderAttrs_7 = 7;
	public static final int sliderAttrs_8 = 8, sliderAttrs_9 = 9;

	public static final int[] imageAttrs = new int[]{16843039, 2130968613, 2130968633, 2130968654, 2130968657,
			2130968658, 2130968932, 2130969229};
	public static final int imageAttrs_0 = 0, imageAttrs_1 = 1, imageAttrs_2 = 2, imageAttrs_3 = 3;
	public static final int imageAttrs_4 = 4, imageAttrs_5 = 5, imageAttrs_6 = 6, imageAttrs_7 = 7;

	/**
	 * Sixteen entries at positions 0 to 15. Positions 11, 13 and 15 have no constants; they hold
	 * 16844165, 2130969012 and 2130969542. windowAttrs_14 reads 2130969508.
	 */
	public static final int[] windowAttrs = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
			16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969003, 2130969012, 2130969508,
			2130969542};
	public static final int windowAttrs_0 = 0, windowAttrs_1 = 1, windowAttrs_2 = 2, windowAttrs_3 = 3;
	public static final int windowAttrs_4 = 4, windowAttrs_5 = 5, windowAttrs_6 = 6, windowAttrs_7 = 7;
	public static final int windowAttrs_8 = 8, windowAttrs_9 = 9, windowAttrs_10 = 10, windowAttrs_12 = 12;
	public static final int windowAttrs_14 = 14;

	public static final int[] fontAttrs = new int[]{2130969540};
	public static final int fontAttrs_0 = 0;

	/**
	 * Sixty-five entries at positions 0 to 64. The constants skip 55 and 56, which hold 2130969400
	 * and 2130969403. themeAttrs_54 reads 2130969352 and themeAttrs_57 reads 2130969439. If any
	 * entry before position 55 is added or removed, every constant from that point to
	 * themeAttrs_64 must move by the same amount.
	 */
	public static final int[] themeAttrs = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968686,
			2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694,
			2130968695, 2130968696, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968869,
			2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968949, 2130968950,
			2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968958, 2130969025, 2130969026,
			2130969027, 2130969028, 2130969033, 2130969034, 2130969035, 2130969036, 2130969317, 2130969318,
			2130969319, 2130969320, 2130969321, 2130969331, 2130969332, 2130969333, 2130969350, 2130969351,
			2130969352, 2130969400, 2130969403, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443,
			2130969462, 2130969463, 2130969464};
	public static final int themeAttrs_0 = 0, themeAttrs_1 = 1, themeAttrs_2 = 2, themeAttrs_3 = 3;
	public static final int themeAttrs_4 = 4, themeAttrs_5 = 5, themeAttrs_6 = 6, themeAttrs_7 = 7;
	public static final int themeAttrs_8 = 8, themeAttrs_9 = 9, themeAttrs_10 = 10, themeAttrs_11 = 11;
	public static final int themeAttrs_12 = 12, themeAttrs_13 = 13, themeAttrs_14 = 14, themeAttrs_15 = 15;
	public static final int themeAttrs_16 = 16, themeAttrs_17 = 17, themeAttrs_18 = 18, themeAttrs_19 = 19;
	public static final int themeAttrs_20 = 20, themeAttrs_21 = 21, themeAttrs_22 = 22, themeAttrs_23 = 23;
	public static final int themeAttrs_24 = 24, themeAttrs_25 = 25, themeAttrs_26 = 26, themeAttrs_27 = 27;
	public static final int themeAttrs_28 = 28, themeAttrs_29 = 29, themeAttrs_30 = 30, themeAttrs_31 = 31;
	public static final int themeAttrs_32 = 32, themeAttrs_33 = 33, themeAttrs_34 = 34, themeAttrs_35 = 35;
	public static final int themeAttrs_36 = 36, themeAttrs_37 = 37, themeAttrs_38 = 38, themeAttrs_39 = 39;
	public static final int themeAttrs_40 = 40, themeAttrs_41 = 41, themeAttrs_42 = 42, themeAttrs_43 = 43;
	public static final int themeAttrs_44 = 44, themeAttrs_45 = 45, themeAttrs_46 = 46, themeAttrs_47 = 47;
	public static final int themeAttrs_48 = 48, themeAttrs_49 = 49, themeAttrs_50 = 50, themeAttrs_51 = 51;
	public static final int themeAttrs_52 = 52, themeAttrs_53 = 53, themeAttrs_54 = 54, themeAttrs_57 = 57;
	public static final int themeAttrs_58 = 58, themeAttrs_59 = 59, themeAttrs_60 = 60, themeAttrs_61 = 61;
	public static final int themeAttrs_62 = 62, themeAttrs_63 = 63, themeAttrs_64 = 64;

	/**
	 * Three entries in ascending order like every other array; lastAttrs_2 reads 2130968945. The
	 * first value, 16842804, also opens toolbarAttrs and sheetAttrs.
	 */
	public static final int[] lastAttrs = new int[]{16842804, 2130968944, 2130968945};
	public static final int lastAttrs_0 = 0, lastAttrs_1 = 1, lastAttrs_2 = 2;
}
