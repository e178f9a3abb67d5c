/*
 * Shows one forecast image full screen, and each tap moves on. The order is the forecast, then the
 * warning image, then, for file names starting with "Suedwest", the SchilderBodensee image, and
 * then the screen closes. Which image is shown is tracked by comparing the reference in d_akt with
 * the three drawables. showDetail passes the matching file name and the directory to the detail
 * activity.
 */
package de.peldefen.dwdregionenwetter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

public class vorhersagedetail extends Activity {
	String dir;
	String file;
	String fwarn;
	ImageView iv_vorhersage;
	Drawable d_vh=null;
	Drawable d_warn=null;
	Drawable d_bodensee=null;
	/**
	 * d_vh is still null when this initializer runs, so d_akt is null until onCreate sets it.
	 */
	Drawable d_akt=d_vh;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vorhersagedetail);
		/* read path and correct it */
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        dir=sharedPref.getString("dir",Environment.getExternalStorageDirectory().toString());
        dir=dir+"/";
        file=this.getIntent().getStringExtra("file");
        fwarn=this.getIntent().getStringExtra("filewarn");
        // createFromPath returns null when the file cannot be decoded, and the ImageView then
        // shows nothing.
        d_akt=d_vh=Drawable.createFromPath(dir+file);
        d_warn=Drawable.createFromPath(dir+fwarn);
        if(file.startsWith("Suedwest")) {
        	d_bodensee=Drawable.createFromPath(dir+"SchilderBodensee.jpg");
        }
        iv_vorhersage=(ImageView)this.findViewById(R.id.iv_vorhersage);
        iv_vorhersage.setImageDrawable(d_akt);
	}
	public void ondetailclick(View v)
	{
		// Compares references to tell which of the three images is currently shown.
		if(d_akt==d_vh) {
			d_akt=d_warn;
			iv_vorhersage.setImageDrawable(d_akt);
		} else {
			if(d_akt==d_warn) {
				// The third image exists only for "Suedwest" files. Without it, the second tap
				// closes the screen.
				if(d_bodensee!=null) {
					d_akt=d_bodensee;
					iv_vorhersage.setImageDrawable(d_akt);
					return;
				} else
					finish();
			}
			if(d_akt==d_bodensee)
				finish();
		}
	}
	public void showDetail(View v)
	{
		Intent iitv = new Intent(this, detail.class);
		// Maps the drawable that is shown back to its file name. Anything that is neither the
		// forecast nor the Bodensee image counts as the warning image.
		iitv.putExtra("file",d_akt==d_vh?file:(d_akt==d_bodensee?"SchilderBodensee.jpg":fwarn));
		iitv.putExtra("dir", dir);
	    startActivity(iitv);
	}
	
}
