/*
 * Supplies the cells of the level grid, turning each string in kontynenty into a LEVEL label with
 * its image, where "1" is always unlocked. Entries "2" to "5", and any other string as LEVEL 6,
 * read the boolean "kontynent"+(n-1)+"1" from the "GAME" preferences that Game2 writes; e.g. LEVEL
 * 2 reads "kontynent11". When it is absent or false, the lock image is shown and the image view is
 * disabled.
 */
package com.torledor.gra;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GridAdapter extends BaseAdapter {
	public GridAdapter(Context c, String[] s) {
		context = c;
		kontynenty = s;
	}

	/**
	 * One cell per string passed in; Plansze passes six.
	 */
	public int getCount() {
		return kontynenty.length;
	}

	/**
	 * No item object or id is exposed; Plansze handles clicks by position alone.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = convertView;
		// A recycled convertView is reused, and its label, image and lock state set anew below.
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			view = inflater.inflate(R.layout.griditem, null);
		}

		ImageView grid_item_image = (ImageView) view.findViewById(R.id.grid_item_image); // grid_item_image
		TextView grid_item_text = (TextView) view
				.findViewById(R.id.grid_item_text); // grid_item_text

		// Preferences are read on every bind, so a flag stored by Game2 shows up whenever the grid
		// binds its cells again.
		SharedPreferences apksharedprefs = context.getSharedPreferences("GAME", Context.MODE_PRIVATE);
		String kon1 = kontynenty[position];
		// Re-enabled first, since a recycled view may come from a locked cell.
		grid_item_image.setEnabled(true);
		if(kon1.equals("1")){
			grid_item_image.setImageResource(R.drawable.poziom1);
			grid_item_text.setText("LEVEL 1");
			Log.d("City","GridAdapter kontynent 0 zawsze true ");
		}
		else if (kon1.equals("2")){
			boolean odblokowany = apksharedprefs.getBoolean("kontynent11", false);
			grid_item_text.setText("LEVEL 2");
			Log.d("City","GridAdapter kontynent 1 kontynent11: "+odblokowany);
			if(odblokowany)
				grid_item_image.setImageResource(R.drawable.poziom2);
			else {
				grid_item_image.setImageResource(R.drawable.poziom2lock);
				grid_item_image.setClickable(false);
				grid_item_image.setEnabled(false);
				grid_item_image.setFocusable(false);
			}
		}
		else if (kon1.equals("3")){
			grid_item_text.setText("LEVEL 3");
			boolean odblokowany = apksharedprefs.getBoolean("kontynent21", false);
			Log.d("City","GridAdapter kontynent 2 kontynent21: "+odblokowany);
			if(odblokowany)
				grid_item_image.setImageResource(R.drawable.poziom3);
			else {
				grid_item_image.setImageResource(R.drawable.poziom3lock);
				grid_item_image.setClickable(false);
				grid_item_image.setEnabled(false);
				grid_item_image.setFocusable(false);
			}
		}
		else if (kon1.equals("4")){
			grid_item_text.setText("LEVEL 4");
			boolean odblokowany = apksharedprefs.getBoolean("kontynent31", false);
			Log.d("City","GridAdapter kontynent 3 kontynent31: "+odblokowany);
			if(odblokowany)
				grid_item_image.setImageResource(R.drawable.poziom4);
			else {
				grid_item_image.setImageResource(R.drawable.poziom4lock);
				grid_item_image.setClickable(false);
				grid_item_image.setEnabled(false);
				grid_item_image.setFocusable(false);
			}
		}
		else if (kon1.equals("5")){
			grid_item_text.setText("LEVEL 5");
			boolean odblokowany = apksharedprefs.getBoolean("kontynent41", false);
			Log.d("City","GridAdapter kontynent 4 kontynent41: "+odblokowany);
			if(odblokowany)
				grid_item_image.setImageResource(R.drawable.poziom5);
			else {
				grid_item_image.setImageResource(R.drawable.poziom5lock);
				grid_item_image.setClickable(false);
				grid_item_image.setEnabled(false);
				grid_item_image.setFocusable(false);
			}
		}
		else{
			grid_item_text.setText("LEVEL 6");
			boolean odblokowany = apksharedprefs.getBoolean("kontynent51", false);
			Log.d("City","GridAdapter kontynent 5 kontynent51: "+odblokowany);
			if(odblokowany)
				grid_item_image.setImageResource(R.drawable.poziom6);
			else {
				grid_item_image.setImageResource(R.drawable.poziom6lock);
				grid_item_image.setClickable(false);
				grid_item_image.setEnabled(false);
				grid_item_image.setFocusable(false);
			}
		}

		return view;
	}

	private Context context;
	private final String[] kontynenty;
	
}
