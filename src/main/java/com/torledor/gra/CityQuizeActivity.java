/*
 * Start screen: on creation it initializes the ads SDK, marks "kontynent01" as unlocked in the
 * "GAME" preferences, wires the game button to open Plansze and loads a banner ad. It then
 * forwards pause, resume and destroy to that banner.
 */
package com.torledor.gra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class CityQuizeActivity extends AppCompatActivity {
	
	
	private Button _game;
	AdView adView;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        getSupportActionBar().hide();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // commit() writes synchronously and runs on every creation, so this entry is always true
        // once this screen has been created; Etapy reads keys of this "kontynent" plus group plus
        // stage form.
        SharedPreferences settings = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("kontynent01", true);
		editor.commit();
        _game = (Button) findViewById(R.id.game);
        buttoms();
        adView = (AdView)findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
  
   

    private void buttoms(){
    	
    	_game.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(CityQuizeActivity.this, Plansze.class);
				startActivity(i);    			
			}
		});
    }


	@Override
	public void onPause(){

		// Pausing the banner before the superclass call stops ad work while the activity is
		// hidden.
		if( adView != null )
		{
			adView.pause();
		}
		super.onPause();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if(adView != null)
			adView.resume();
	}
	@Override
	public void onDestroy()
	{
		// Destroying the banner releases its resources before the activity itself goes away.
		if(adView!=null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}
}
