/*
 * Shows a full-window tip whose text comes from the EXTRA_TIP_TEXT intent extra, and closes on any
 * click of the root view or of either button. A click on the authorization_tip_btn_cancle view
 * first starts AuthorizationActivity with page type 2, then closes.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doki.anzhi.R;

import unnamed.StringUtils;

public class AuthorizationTipActivity extends MarketBaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
        setContentView(inflate(R.layout.authorization_tip_layout));
        findViewById(R.id.authorith_tip_root).setOnClickListener(this);
        // Stretching the window to match parent in both directions makes the root view cover the
        // screen, so a tap anywhere on it reaches onClick and dismisses the tip.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        String txt=getIntent().getStringExtra("EXTRA_TIP_TEXT");
        // finish() only asks for the activity to close, so the rest of onCreate still runs and
        // binds the empty text.
        if(StringUtils.isEmpty(txt)){
        	finish();        	
        }
        TextView tipTxt=(TextView)findViewById(R.id.authorization_tip_txt);
        tipTxt.setText(txt);
        findViewById(R.id.authorization_tip_btn_cancle).setOnClickListener(this);
        findViewById(R.id.authorization_tip_btn_ok).setOnClickListener(this);
	}

    @Override
    public boolean hasActionBar() {
        return false;
    }
    
    private void openAuthorizationPage(){
    	Intent intent=new Intent(this,AuthorizationActivity.class);
    	intent.putExtra("EXTRA_MAIN_PAGE_TYPE", 2);
    	// NEW_TASK lets the start come from this dialog-like screen, and REORDER_TO_FRONT brings
    	// an existing AuthorizationActivity forward instead of stacking a second one.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	startActivity(intent);
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		    case R.id.authorization_tip_btn_cancle:
		    	openAuthorizationPage();
		    	break;
		}
		// Runs for every click, including the ok button and the root, not only after opening the
		// authorization page.
		finish();
	}
	
    @Override
	protected boolean goBack() {
		return super.goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
