/*
 * Shows a screen with two rows and, on a tap, opens MoreWebActivity with a title and a URL chosen
 * by which row was tapped.
 */
package com.obnotec.jks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obnotec.jks.R;
import com.obnotec.jks.Url;

public class MoreActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		findViewById(R.id.more_help).setOnClickListener(this);
		findViewById(R.id.more_aboutus).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(this, MoreWebActivity.class);
		if (v.getId() == R.id.more_help) {
			it.putExtra("title", getString(R.string.more_help));
			it.putExtra("url", Url.HELP);
		} else {
			it.putExtra("title", getString(R.string.more_aboutus));
			it.putExtra("url", Url.ABOUT);
		}
		startActivity(it);
	}
}
