/*
 * Configures the shared days-settings screen for young-rabbit care: the constructor sets the
 * title, explanation, save URL and twelve label/key pairs that DaysActivity works from, and
 * getDays supplies the twelve saved day counts.
 */
package com.am.tutu.activity;

import com.am.tutu.bean.DaysInfoBean;

/**
 * 仔兔护理天数设置（从实产期算起）
 */
public class ChildActivity extends DaysActivity {

	public ChildActivity() {
		title = "仔兔护理设置";
		explain = explain_child;
		saveUrl = URL_CHILD_DAYS;
		// names and keys are index-aligned: index 0 pairs "2日龄" with twoNumber, and index 11 pairs
		// "母兔35日发情" with thirtyFiveOestrusNumber.
		names = new String[]{"2日龄", "8日龄", "20日龄", "25日龄", "40日龄", "50日龄", "60日龄", "65日龄", "80日龄",
				"母兔7日发情", "母兔12日发情", "母兔35日发情"};
		keys = new String[]{"twoNumber", "eightNumber", "twentyNumber", "twentyFiveNumber", "fortyNumber", "fiftyNumber",
				"sixtyNumber", "sixtyFiveNumber", "eightyNumber", "sevenOestrusNumber", "twelveOestrusNumber",
				"thirtyFiveOestrusNumber"};
	}

	@Override
	protected int[] getDays(DaysInfoBean bean) {
		// Values come in the same order as names and keys, so each index joins a label, a key and
		// its day count.
		return new int[]{bean.getTwoNumber(), bean.getEightNumber(), bean.getTwentyNumber(), bean.getTwentyFiveNumber(),
				bean.getFortyNumber(), bean.getFiftyNumber(), bean.getSixtyNumber(), bean.getSixtyFiveNumber(),
				bean.getEightyNumber(), bean.getSevenOestrusNumber(), bean.getTwelveOestrusNumber(),
				bean.getThirtyFiveOestrusNumber()};
	}
}
