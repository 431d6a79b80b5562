package com.quarirex.jobboard.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import org.holoeverywhere.widget.Button;

/**
 * Button of the login screen. Like ArialTextView it keeps the platform's sans-serif.
 */
public class ArialButton extends Button {

	public ArialButton(Context context) {
		super(context);
	}

	public ArialButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArialButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
