/*
 * A TextView subclass with only the constructor that inflating from layout XML uses.
 */
package com.am.tutu.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示大段中文说明的文本框
 */
public class XRTextView extends TextView {

	public XRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
