/*
 * Runs one quiz round of city photos for the continent and level passed in the intent extras.
 * Start_Task fetches the city count and the city list as JSON over HTTP and fills miasta.
 * odpowiedzi then draws a correct index b and two distractors, starts ImageDownloader for the
 * photo and fills the three radio buttons. Each check goes through the group listener to
 * obsluz_odpowiedz, which appends to lista and asks again until max answers are given. It then
 * shows the score and stars, stores an unlock flag in the "GAME" preferences, and the next-level
 * button returns to Etapy.
 */
package com.torledor.gra;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fields b, y, licznik, max and lista are shared between odpowiedzi, which sets up a question, and
 * obsluz_odpowiedz, which scores it. The score uses b and y as odpowiedzi last left them, so the
 * two must alternate.
 */
public class Game2 extends AppCompatActivity {

	int b = 0; // indeks poprawnej odpowiedzi
	int max = 0; // liczba miast
	/**
	 * One-based number of the current question, shown as licznik/max and reset to 1 when the
	 * summary is shown.
	 */
	int licznik = 1;

	String kontynent = "";
	String poziom = "";

	private TextView _licznik;
	Bitmap img;

	RadioGroup rg;
	/**
	 * Filled once by Start_Task with the first max rows of miasta.txt; the drawn indices a, b and
	 * c all index into it.
	 */
	private List<City> miasta = new ArrayList<City>();
	/**
	 * Answers given so far in this round; odpowiedzi checks it so the same city is not asked
	 * twice.
	 */
	private List<Element> lista = new ArrayList<Element>();
	ImageView zdjecieMiasta;
	String zdjecie;
	Context ctx;
	String URL;
	String URL2;

	AdView adView;
	ProgressDialog dialog;
	ImageDownloader downloader;
	/**
	 * Set by obsluz_odpowiedz when the round earns the unlock flag, and read by the next-level
	 * button to decide whether to move on to the next continent.
	 */
	private boolean nastepna = false;
	private RelativeLayout game;
	private RelativeLayout podsumowanie;
	private Button nextLevel;
	private TextView odp;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);

		getSupportActionBar().hide();

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		adView = (AdView)this.findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		_licznik = (TextView) findViewById(R.id.licznik);
		game = (RelativeLayout)findViewById(R.id.gra);
		podsumowanie = (RelativeLayout)findViewById(R.id.podsumowanie);
		nextLevel = (Button)findViewById(R.id.nextlevel);
		podsumowanie.setVisibility(View.GONE);
		odp = (TextView)findViewById(R.id.odp);

		lista.clear();
		// Must run after nextLevel is looked up above, since it attaches the listener to that
		// button.
		buttoms();
		ctx = getApplicationContext();

		Bundle extras = getIntent().getExtras();
		rg = (RadioGroup) findViewById(R.id.radioGroup1);
		// The answers stay hidden until Start_Task has loaded the cities.
		rg.setVisibility(View.INVISIBLE);
		if (extras != null) {
			kontynent = extras.getString("kontynent");
			poziom = extras.getString("poziom");
		}



		Log.d("test", "kontynent, poziom  " + kontynent + "  " + poziom);
		// max.txt under kontynent/poziom holds the city count, which Start_Task reads as the first
		// element of a JSON string array.
		String address = "http://cityquiz.example/miasta/" + kontynent + "/"
				+ poziom + "/max.txt";
		new Start_Task().execute(address);

	} // end of onCreate()

	/**
	 * Handles one chosen answer, wybrana. It records it against the drawn index this.b, then
	 * either asks the next question or, after max answers, shows the summary and stores the
	 * unlock flag.
	 */
	private void obsluz_odpowiedz(String wybrana) {

		// y holds the correct name with underscores turned into spaces, so it matches the radio
		// button text exactly.
		if (wybrana.equals(y)) {
			lista.add(new Element(this.b, miasta.get(this.b), true, wybrana));
		} else {
			lista.add(new Element(this.b, miasta.get(this.b), false, wybrana));
		}

		// With licznik starting at 1 and rising once per answer, both counts reach max together;
		// e.g. max 3 asks questions 1, 2 and 3, and the third answer shows the summary.
		if(licznik != max && lista.size() != max){
			licznik++;
			odpowiedzi();
		}
		else{
			licznik = 1;
			int dobre = 0;
			int zle = 0;
			Iterator<Element> it = lista.iterator();
			while (it.hasNext()) {
				Element tmp = it.next();
				if (tmp.odpowiedz) {
					dobre++;
				} else
					zle++;
			}
			game.setVisibility(View.GONE);
			podsumowanie.setVisibility(View.VISIBLE);
			int all = dobre+zle;
			// Green when at most one answer is wrong, e.g. 4/5 is green and 3/5 red.
			if(dobre>=(all)-1)
				odp.setTextColor(0xff339900);
			else
				odp.setTextColor(Color.RED);

			odp.setText(dobre+"/"+(all));

			ImageView S1 = (ImageView) findViewById(R.id.star1);
			ImageView S2 = (ImageView) findViewById(R.id.star2);
			ImageView S3 = (ImageView) findViewById(R.id.star3);
			ImageView S4 = (ImageView) findViewById(R.id.star4);
			ImageView S5 = (ImageView) findViewById(R.id.star5);

			Drawable img = getResources().getDrawable(R.drawable.gwiazda1);
			Drawable img2 = getResources().getDrawable(R.drawable.gwiazda2);
			S1.setVisibility(View.VISIBLE);
			S2.setVisibility(View.VISIBLE);
			S3.setVisibility(View.VISIBLE);
			S4.setVisibility(View.VISIBLE);
			S5.setVisibility(View.VISIBLE);
			S1.setImageDrawable(img);
			S2.setImageDrawable(img);
			S3.setImageDrawable(img);
			S4.setImageDrawable(img);
			S5.setImageDrawable(img);

			// For three questions the stars fill S1 to S3 in order and S4, S5 are hidden; for four
			// or five, S4 fills first, then S1, S2, S3, and S5 last. Any other max leaves all five
			// visible and unfilled.
			if (max == 3) {
				if (dobre == 1)
					S1.setImageDrawable(img2);
				else if (dobre == 2) {
					S1.setImageDrawable(img2);
					S2.setImageDrawable(img2);
				} else if (dobre == 3) {
					S1.setImageDrawable(img2);
					S2.setImageDrawable(img2);
					S3.setImageDrawable(img2);
				}
				S4.setVisibility(View.INVISIBLE);
				S5.setVisibility(View.INVISIBLE);
			} else if (max == 4) {
				if (dobre == 1)
					S4.setImageDrawable(img2);
				else if (dobre == 2) {
					S1.setImageDrawable(img2);
					S4.setImageDrawable(img2);
				} else if (dobre == 3) {
					S4.setImageDrawable(img2);
					S1.setImageDrawable(img2);
					S2.setImageDrawable(img2);
				} else if (dobre == 4) {
					S4.setImageDrawable(img2);
					S1.setImageDrawable(img2);
					S2.setImageDrawable(img2);
					S3.setImageDrawable(img2);
				}
				S5.setVisibility(View.INVISIBLE);
			} else if (max == 5) {
				if (dobre == 1)
					S4.setImageDrawable(img2);
				else if (dobre == 2) {
					S1.setImageDrawable(img2);
					S4.setImageDrawable(img2);
				} else if (dobre == 3) {
					S4.setImageDrawable(img2);
					S1.setImageDrawable(img2);
					S2.setImageDrawable(img2);
				} else if (dobre == 4) {
					S4.setImageDrawable(img2);
					S1.setImageDrawable(img2);
					S2.setImageDrawable(img2);
					S3.setImageDrawable(img2);
				} else if (dobre == 5) {
					S4.setImageDrawable(img2);
					S1.setImageDrawable(img2);
					S2.setImageDrawable(img2);
					S3.setImageDrawable(img2);
					S5.setImageDrawable(img2);
				}
			}

			String wpisz = "";
			// Key names are string concatenation, not sums: kontynent "1" with poziom "2" gives
			// kon 0 and pz 3, so "kontynent03". After poziom "5", pz is 6 and the key becomes
			// "kontynent11", the flag GridAdapter and Plansze read for the second grid entry.
			int kon=Integer.parseInt(kontynent)-1;
			int pz=Integer.parseInt(poziom)+1;
			if(pz<6)
				wpisz="kontynent"+kon+pz;
			else
				wpisz="kontynent"+(kon+1)+1;
			Log.d("City","Game2 put to prefs name: "+wpisz);

			SharedPreferences.Editor editor = getSharedPreferences("GAME", MODE_PRIVATE).edit();

			nastepna=false;
			// Unlock threshold by round length: max 3 needs all 3 right, max 4 needs 3 or more,
			// and max 5 needs 4 or more (4 passes the middle test, since 4 > 3 and 4 >= 4).
			if(dobre==max || (dobre>3 && dobre>=max-1) || (dobre>=3 && max==4) ){
				Log.d("City","Game2 put to prefs name: "+wpisz+" dobrych: "+dobre);
				editor.putBoolean(wpisz, true);
				nastepna=true;
			}
			// commit writes the preferences synchronously, so the flag is stored before this
			// method returns.
			editor.commit();
			
			lista.clear();

		}

	}

	/**
	 * The button always finishes this activity and opens Etapy, with id1 as a zero-based continent
	 * index, the form Plansze also sends. It moves on only after the last level (poziom 5, so p is
	 * 6) and only when the unlock was earned; e.g. kontynent "2" then gives id1 "2" instead of
	 * "1".
	 */
	private void buttoms() {
		nextLevel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				game.setVisibility(View.GONE);
				podsumowanie.setVisibility(View.GONE);
				Intent k = new Intent().setClass(Game2.this, Etapy.class);
				int k2 = Integer.parseInt(kontynent);
				int p = Integer.parseInt(poziom);
				p++;
				if (p < 6){
					Log.d("City","Game2 nastepna gra ");
					k.putExtra("id1", Integer.toString(k2-1));
					finish();
					startActivity(k);
				}
				else {
					if(k2<6 && p==6 && nastepna){
						Log.d("City","Game2 nastepny kontynent");
						k.putExtra("id1", Integer.toString(k2));
						finish();
						startActivity(k);
					}
					else{
						Log.d("City","ponownie ");
						k.putExtra("id1", Integer.toString(k2-1));
						finish();
						startActivity(k);
					}
				}
				
				
			}
		});
	}

	

	/**
	 * Returns the body stream of a GET only for status 200. Another status, an IOException (which
	 * aborts the request) or any other exception gives null, and Start_Task's catch turns that
	 * null into the connection alert.
	 */
	private InputStream retrieveStream(String url) {

		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = null;
		try {

			getRequest = new HttpGet(url);

			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine()
					.getStatusCode();

			if (statusCode != HttpStatus.SC_OK) {
				Log.d(this.getClass().getSimpleName(), "Error " + statusCode
						+ " for URL " + url);
				return null;
			}

			HttpEntity getResponseEntity = getResponse.getEntity();
			return getResponseEntity.getContent();

		} catch (IOException e) {
			if (getRequest != null) {
				getRequest.abort();
			}
			Log.d(this.getClass().getSimpleName(), "Error for URL " + url, e);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private void set_stars() {
	}

	/**
	 * Display text of the correct answer for the current question, set by odpowiedzi and compared
	 * by obsluz_odpowiedz.
	 */
	private String y;

	/**
	 * Updates the counter, draws the cities, fills the three buttons and starts the photo download
	 * for one new question.
	 */
	private void odpowiedzi() {
		_licznik.setText(licznik + "/" + max); // MAX - liczba miast

		((RadioGroup) findViewById(R.id.radioGroup1)).clearCheck(); // clears all radio buttons in the group

		RadioButton R0 = (RadioButton) findViewById(R.id.radio0);
		RadioButton R1 = (RadioButton) findViewById(R.id.radio1);
		RadioButton R2 = (RadioButton) findViewById(R.id.radio2);

		final Random rand = new Random();
		int a = rand.nextInt(max); // losowanie 3 liczb
		b = rand.nextInt(max);
		int c = rand.nextInt(max);
		int powt = 1;

		// losuje, dopoki liczby sa rozne, a b nie bylo jeszcze pytane
		while (powt != 0) {
			final Random rand2 = new Random();
			a = rand2.nextInt(max);
			b = rand2.nextInt(max);
			c = rand2.nextInt(max);
			if ((a != b) && (a != c) && (b != c)) {
				int znaleziony = 0;
				Iterator<Element> it = lista.iterator();
				while (it.hasNext()) {
					Element tmp = it.next();
					if (b == tmp.id) {
						znaleziony = 1;
						break;
					}
				}
				if (znaleziony == 0) {
					powt = 0;
				}
			}
		}
		Log.d("test", "test: a:" + a + " b:" + b + " c:" + c);
		String x = miasta.get(a).name;
		x = x.replaceAll("_", " ");
		y = miasta.get(b).name; // odpowiedz
		y = y.replaceAll("_", " ");
		String s = miasta.get(c).name;
		s = s.replaceAll("_", " ");
		// With a<b<c the correct name goes to radio1, with b<c<a to radio0, and otherwise to
		// radio2; e.g. a 0, b 2, c 4 puts y on radio1. Every branch requests the same photo, named
		// by the raw city name with its underscores.
		boolean aMniejszeOdB = a < b;
		boolean bMniejszeOdC = b < c;
		boolean aWiekszeOdB = a > b;
		boolean cMniejszeOdA = c < a;
		
		
		// kolejnosc odpowiedzi zalezy od wylosowanych liczb
		if (aMniejszeOdB & bMniejszeOdC) {
			URL = "http://cityquiz.example/miasta/" + kontynent + "/" + poziom
					+ "/" + miasta.get(b).name + ".jpg";
			new ImageDownloader().execute(URL);
			R0.setText(x);
			R1.setText(y);
			R2.setText(s);

		} else if (cMniejszeOdA & (aWiekszeOdB & bMniejszeOdC))
		{
			URL = "http://cityquiz.example/miasta/" + kontynent + "/" + poziom
					+ "/" + miasta.get(b).name + ".jpg";
			new ImageDownloader().execute(URL);
			R0.setText(y);
			R1.setText(s);
			R2.setText(x);

		} else
		{
			URL = "http://cityquiz.example/miasta/" + kontynent + "/" + poziom
					+ "/" + miasta.get(b).name + ".jpg";
			new ImageDownloader().execute(URL);
			R0.setText(s);
			R1.setText(x);
			R2.setText(y);
		}

	} // END OF odpowiedzi()

	/**
	 * Every failed load ends in this dialog, and its OK button finishes the activity, so the round
	 * stops without data.
	 */
	private void _alert() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage("Connection error");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialog.show();
	}

	/**
	 * One answered question: id is the miasta index of the asked city, odpowiedz whether the
	 * chosen text matched, and odp the chosen text.
	 */
	class Element {
		int id;
		private City city;
		private String odp;
		boolean odpowiedz;

		Element(int id, City city, boolean odpowiedz, String odp) {
			this.id = id;
			this.city = city;
			this.odpowiedz = odpowiedz;
			this.odp = odp;
		}
	}

	/**
	 * name is the underscored first column of miasta.txt, used for the labels and the photo file
	 * name; id is the second column.
	 */
	class City {
		private String name;
		private String id;

		City(String name, String id) {
			this.name = name;
			this.id = id;
		}

	}

	/**
	 * Downloads the question photo into zdjecieMiasta behind a progress dialog; a null bitmap
	 * shows the connection alert instead.
	 */
	private class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

		private ProgressDialog progress = null;

		/**
		 * Only the last URL's bitmap is returned, and odpowiedzi always passes one. Any exception
		 * gives null, which onPostExecute turns into the alert.
		 */
		@Override
		protected Bitmap doInBackground(String... url) {
			try {
				Bitmap bitmap = null;
				int count = url.length;
				for (int i = 0; i < count; i++) {
					bitmap = downloadImage(url[i]);

				}
				return bitmap;

			} catch (Exception e) {

				return null;
			}

		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(Game2.this, null, "Loading...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			if (result != null) {
				zdjecieMiasta.setImageBitmap(result);
				progress.dismiss();
			} else {
				progress.dismiss();
				_alert();
			}

		}

		/**
		 * inSampleSize 1 decodes at full size. A non-200 response leaves the stream null, and the
		 * download ends in a null bitmap or an exception caught in doInBackground; either way the
		 * alert is shown.
		 */
		private Bitmap downloadImage(String URL) { // zdjecie

			Bitmap bitmap = null;
			InputStream in = null;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inSampleSize = 1;

			try {
				in = getHttpConnection(URL);
				bitmap = BitmapFactory.decodeStream(in, null, o);
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return bitmap;
		}

		/**
		 * Returns the response stream only for HTTP 200. Other codes or a failure while connecting
		 * return null, while a bad URL or a failing openConnection throws IOException to the
		 * caller.
		 */
		private InputStream getHttpConnection(String urlString)
				throws IOException {

			InputStream in = null;

			int response = -1;

			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();

			try {
				HttpURLConnection httpConn = (HttpURLConnection) conn;
				httpConn.setRequestMethod("GET");
				httpConn.connect();
				response = httpConn.getResponseCode();

				if (response == HttpURLConnection.HTTP_OK) {
					in = httpConn.getInputStream();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return in;

		}
	}

	// ********************************************************
	private class Start_Task extends AsyncTask<String, Void, String> {

		private ProgressDialog progress = null;

		/**
		 * For each file the first stream is closed unread and a second request is parsed. A null
		 * stream or a parse failure throws, and the catch maps it to "blad".
		 */
		@Override
		protected String doInBackground(String... url) {
			try {
				InputStream stream2;

				Gson gson = new Gson();

				InputStream stream = retrieveStream(url[0]);
				stream.close();
				stream2 = retrieveStream(url[0]);
				Reader reader = new InputStreamReader(stream2);
				String[] response = gson.fromJson(reader, String[].class);
				reader.close();
				// The city count is the first string of the array, e.g. ["5"] gives max 5.
				max = Integer.parseInt(response[0]);
				Log.d("test", "test max : " + max);
				zdjecieMiasta = (ImageView) findViewById(R.id.imageView1);

				String address = "http://cityquiz.example/miasta/" + kontynent
						+ "/" + poziom + "/miasta.txt";
				stream = retrieveStream(address);
				stream.close();
				gson = new Gson();
				stream = retrieveStream(address);
				reader = new InputStreamReader(stream);
				// miasta.txt is a JSON array of [name, id] string pairs and must hold at least max
				// rows, or the loop below throws.
				String[][] response2 = gson.fromJson(reader, String[][].class);
				reader.close();
				for (int i = 0; i < max; i++) {
					miasta.add(new City(response2[i][0], response2[i][1]));
					Log.d("test", "test: " + response2[i][0]);
				}

				return null;
			} catch (Exception e) {
				return "blad";
			}

		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(Game2.this, null, "Loading...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// null means success; "blad" comes only from the catch in doInBackground.
				if (result != null && result.equalsIgnoreCase("blad")) {
					progress.dismiss();
					_alert();
				} else {
					rg.setVisibility(View.VISIBLE);
					// The first question is drawn before the listener is set; later ones come from
					// obsluz_odpowiedz through this listener.
					odpowiedzi();
					final RadioButton rb0 = (RadioButton) findViewById(R.id.radio0);
					final RadioButton rb1 = (RadioButton) findViewById(R.id.radio1);
					final RadioButton rb2 = (RadioButton) findViewById(R.id.radio2);
					// The listener fires on every change; the clearCheck in odpowiedzi reports -1,
					// which no case matches, so only a real choice is scored.
					rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.radio0:
								obsluz_odpowiedz(rb0.getText().toString());
								break;
							case R.id.radio1:
								obsluz_odpowiedz(rb1.getText().toString());
								break;
							case R.id.radio2:
								obsluz_odpowiedz(rb2.getText().toString());
								break;
							}

						}
					});
					progress.dismiss();
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * The ad view follows the activity lifecycle: paused before super.onPause, resumed after
	 * super.onResume and destroyed before super.onDestroy.
	 */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

}
