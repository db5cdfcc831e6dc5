/*
 * Constructing it shows a toast at once, short unless _long is true.
 */
package com.am.tutu.control;

import android.content.Context;
import android.widget.Toast;

public class MyToast{
	public MyToast(Context context,String text) {
		this(context,text,false);
	}
	public MyToast(Context context,String text,boolean _long){
		Toast.makeText(context,text,_long?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
	}
}
