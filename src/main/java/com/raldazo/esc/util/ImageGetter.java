package com.raldazo.esc.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Resolves the src of an img tag in HTML text as the name of a drawable resource.
 */
public class ImageGetter implements Html.ImageGetter {

	private final Context ctx;

	public ImageGetter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Returns null, which Html draws as its own placeholder, when no drawable has that name.
	 */
	@Override
	public Drawable getDrawable(String source) {
		int id = ctx.getResources().getIdentifier(source, "drawable", ctx.getPackageName());
		if (id == 0) {
			return null;
		}
		Drawable d = ctx.getResources().getDrawable(id);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}
}
