/*
 * Stage picker for one group: it takes the group number from the "id1" extra and titles the screen
 * "Level" plus that number plus one. The first button is always enabled, and buttons two to five
 * are enabled only where the matching "GAME" preference flag is true. Each enabled button closes
 * this screen and opens Game2 with the group number plus one and the stage number as string
 * extras. Back returns to Plansze, also closing this screen.
 */
package com.torledor.gra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Etapy extends AppCompatActivity {
	
	/**
	 * Kept as the raw extra string because it is both concatenated into preference keys and parsed
	 * as a number for the title and the Game2 extra.
	 */
	private String kontynent = "";
	private Button poz1, poz2, poz3, poz4, poz5;
      
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etapy);
        getSupportActionBar().hide();
        LinearLayout myLayout = (LinearLayout)findViewById(R.id.etapy);
        TextView pozi = (TextView)findViewById(R.id.textView1);
        poz1 = (Button)findViewById(R.id.button1);
        poz2 = (Button)findViewById(R.id.button2);
        poz3 = (Button)findViewById(R.id.button3);
        poz4 = (Button)findViewById(R.id.button4);
        poz5 = (Button)findViewById(R.id.button5);
        Bundle extras = getIntent().getExtras(); 
        int lev = 0;
        if(extras !=null)
        {
            String id1 = extras.getString("id1");
            kontynent = id1;
            Log.d("City", "Etapy id1 kontynent: "+id1);
        }
        // A missing or non-numeric extra leaves the title blank instead of failing; for "0" the
        // title reads "Level 1".
        try{
        lev = Integer.parseInt(kontynent);
        pozi.setText("Level "+(lev+1));
       }catch(Exception ex){
    	   pozi.setText("");
       }
        // Buttons two to five start disabled with the grey background, so only the preference loop
        // below can unlock them.
        poz2.setEnabled(false);
        poz2.setBackgroundResource(R.drawable.button_dis);
        poz3.setEnabled(false);
        poz3.setBackgroundResource(R.drawable.button_dis);
        poz4.setEnabled(false);
        poz4.setBackgroundResource(R.drawable.button_dis);
        poz5.setEnabled(false);
        poz5.setBackgroundResource(R.drawable.button_dis);
        for(int i=1;i<6;i++){
        	// Key is the raw group string followed by the stage, e.g. group "2" and stage 4 give
        	// "kontynent24"; an absent key reads as false.
        	String k = "kontynent"+kontynent+i;
        	SharedPreferences settings = getSharedPreferences("GAME", MODE_PRIVATE);     
      		boolean val = settings.getBoolean(k, false);
      		Log.d("City", "Etapy kontynent: "+k+"  "+val);
      		// The first button is never disabled above, so its flag does not change its state.
      		if(i==1){
      			poz1.setFocusable(true);
      		}else if(i==2){
      			if(val){
      				poz2.setFocusable(true);
      				poz2.setBackgroundResource(R.drawable.button);
      				poz2.setEnabled(true);
      				poz2.setClickable(true);
      			}
      		}else if(i==3){
      			if(val){
      				poz3.setFocusable(true);
      				poz3.setBackgroundResource(R.drawable.button);
      				poz3.setClickable(true);
      				poz3.setEnabled(true);	
      			}
      		}else if(i==4){
      			if(val){
      				poz4.setFocusable(true);
      				poz4.setBackgroundResource(R.drawable.button);
      				poz4.setClickable(true);
      				poz4.setEnabled(true);
      			}
      		}else if(i==5){
      			if(val){
      				poz5.setFocusable(true);
      				poz5.setBackgroundResource(R.drawable.button);
      				poz5.setClickable(true);
      				poz5.setEnabled(true);
      			}
      		}
        }
        buttoms();
    }
  
   

    private void buttoms(){
    	
    	
    	poz1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Etapy.this, Game2.class);
				// Group number is passed one higher than received, e.g. "0" becomes "1", alongside
				// stage "1"; finish() removes this picker from the back stack before Game2 opens.
				i.putExtra("kontynent", Integer.toString(Integer.parseInt(kontynent)+1));
				i.putExtra("poziom","1");
				finish();
				startActivity(i);    			
			}
		});
    	poz2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Etapy.this, Game2.class);
				i.putExtra("kontynent", Integer.toString(Integer.parseInt(kontynent)+1));
				i.putExtra("poziom","2");
				finish();
				startActivity(i);    			
			}
		});
        poz3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Etapy.this, Game2.class);
				i.putExtra("kontynent", Integer.toString(Integer.parseInt(kontynent)+1));
				i.putExtra("poziom","3");
				finish();
				startActivity(i);    			
			}
		});
        poz4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Etapy.this, Game2.class);
				i.putExtra("kontynent", Integer.toString(Integer.parseInt(kontynent)+1));
				i.putExtra("poziom","4");
				finish();
				startActivity(i);    			
			}
		});
        poz5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Etapy.this, Game2.class);
				i.putExtra("kontynent", Integer.toString(Integer.parseInt(kontynent)+1));
				i.putExtra("poziom","5");
				finish();
				startActivity(i);    			
			}
		});
    }
    /**
     * Below Eclair the framework does not call onBackPressed for the back key, so the first
     * non-repeated press is routed there by hand; later versions take the normal path.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
    	    if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR
    	            && keyCode == KeyEvent.KEYCODE_BACK
    	            && event.getRepeatCount() == 0) {
    	        onBackPressed();
    	    }
    	    return super.onKeyDown(keyCode, event);
    	}

    	@Override
    	public void onBackPressed() {
    	    // Back opens Plansze and finishes this screen rather than simply popping the stack.
    	    Intent setIntent = new Intent(Etapy.this, Plansze.class);
              finish();
              startActivity(setIntent); 
    	}
    	
    	@Override
		protected void onPause(){
			super.onPause();
		}
		
		@Override
		protected void onStop(){
			super.onStop();
		}
}
