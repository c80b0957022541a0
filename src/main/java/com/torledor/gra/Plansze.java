/*
 * Shows the six-entry level grid through GridAdapter and, on a tap, opens Etapy for that entry
 * when its unlock flag is stored in the "GAME" preferences.
 */
package com.torledor.gra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

public class Plansze extends AppCompatActivity {

	GridView gridView;
	private Context ctx;

	/**
	 * Grid labels; GridAdapter maps "1" to "5" to levels and anything else to LEVEL 6.
	 */
	static final String[] Kontynenty = new String[] { "1", "2", "3", "4", "5", "6", };

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onStart() {
		super.onStart();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plansze);
		ctx = getApplicationContext();
		getSupportActionBar().hide();
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new GridAdapter(this, Kontynenty));
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 @Override
		 public void onItemClick(AdapterView<?> parent, View v,
		 int position, long id) {
			 SharedPreferences sp = getSharedPreferences("GAME", MODE_PRIVATE);
			 // String concatenation: e.g. position 2 gives "kontynent21", the key GridAdapter
			 // reads for LEVEL 3, and position 0 checks "kontynent01". Tapping an entry with no
			 // stored flag does nothing.
			 String klucz = "kontynent"+position+1;
			 boolean odblokowany = sp.getBoolean(klucz, false);
			 Log.d("City","Plansze name: "+klucz+"odlokowany: "+odblokowany);
			 if (odblokowany) {
			 Intent k = new Intent().setClass(Plansze.this, Etapy.class);
			 // id1 carries the zero-based grid position.
			 k.putExtra("id1", Integer.toString(position));
			 Log.d("City","Plansze put id1: "+ Integer.toString(position));
			 startActivity(k);
			 System.exit(0);
			 }
		 }
		 });
	}

}
