/*
 * Activity that loads the image file at the path built from the "dir" and "file" intent extras
 * into a zoomable TouchImageView, and closes through detclose.
 */
package de.peldefen.dwdregionenwetter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

/**
 * Zeigt ein Bild im Vollbild mit Zoom an
 *
 */
public class detail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	        setContentView(R.layout.detail);
	        
	        TouchImageView tiv = (TouchImageView) findViewById(R.id.detail);
			
			final String DIR = this.getIntent().getStringExtra("dir");
			final String file = this.getIntent().getStringExtra("file");
	        // Drawable.createFromPath gives null if the file is missing or cannot be decoded.
	        tiv.setImageDrawable(Drawable.createFromPath(DIR+"/"+file));

	}

	public void detclose(View view) {
		finish();
    }


}
