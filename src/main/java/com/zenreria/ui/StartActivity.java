/*
 * Shows the start screen for three seconds on a background thread, then opens MainActivity and
 * finishes.
 */
package com.zenreria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.zenreria.ui.activity.MainActivity;

public class StartActivity extends Activity implements Runnable {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_start);
		
		new Thread(this).start(); // 启动线程 

	}

	 
	 public void run(){ 
	 try{ 
	Thread.sleep(3000); 
	   
	// Runs on the worker thread after the sleep. An interruption skips it.
	startActivity(new Intent(StartActivity.this,MainActivity.class));
	finish();
	  } catch (InterruptedException e) { 
		e.printStackTrace();
	  }
	 }
}
