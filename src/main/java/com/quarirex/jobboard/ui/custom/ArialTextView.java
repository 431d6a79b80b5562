package com.quarirex.jobboard.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import org.holoeverywhere.widget.TextView;

/**
 * Text view of the app's screens. No font file is shipped or named, so it keeps the platform's
 * sans-serif. It is a HoloEverywhere TextView, so ids that other code casts to that class may use
 * it too.
 */
public class ArialTextView extends TextView {

	public ArialTextView(Context context) {
		super(context);
	}

	public ArialTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArialTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
