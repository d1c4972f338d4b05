package com.raldazo.esc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import com.raldazo.esc.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Able to generate a clickable text link - optimal for use in a ListView (as there is no definite concept
 * of an 'on click' event listener on a ListView cell)
 */
public class LinkifyingTextView extends TextView {

	public LinkifyingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public LinkifyingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LinkifyingTextView);
		// Both are needed for a link.
		String linkMatchText = ta.getString(R.styleable.LinkifyingTextView_linkMatchText);
		String linkUrl = ta.getString(R.styleable.LinkifyingTextView_linkUrl);
		ta.recycle();
	      // Turns off automatic detection so only the configured match becomes a link.
	      setAutoLinkMask(0);
		setLink(linkMatchText, linkUrl);
	}

	/**
	 * textToLinkify is a regular expression; every match in the current text links to linkUrl.
	 */
	public void setLink(String textToLinkify, final String linkUrl) {
		if(textToLinkify != null && linkUrl != null) {
			Linkify.addLinks(this, Pattern.compile(textToLinkify), "", null, new Linkify.TransformFilter() {
				
				@Override
				public String transformUrl(Matcher match, String url) {
					return linkUrl;
				}
			});
		}
	}
}
