/*
 * Shows the text passed in the "text" extra and reads it aloud on request. onCreate asks for a
 * check of the text-to-speech data. If the data is present, onActivityResult creates the engine;
 * if not, it opens the installer. onInit then sets German. onspeak toggles between two states: it
 * either queues the text in chunks and starts wtTask to wait for the end, or it stops playback.
 * The static speaks flag is shared with that task.
 */
package de.peldefen.dwdregionenwetter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Locale;

public class textdetail extends Activity implements TextToSpeech.OnInitListener
{
	/**
	 * Static, so its value outlives any single instance of this screen. onspeak sets it, and
	 * wtTask or a second tap clears it.
	 */
	static boolean speaks=false;
	private TextToSpeech mTts = null;
	
	ImageButton b;
	TextView tv_text=null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textdetail);
		tv_text=(TextView) findViewById(R.id.tv_detail);
		tv_text.setText(this.getIntent().getStringExtra("text"));
		b=(ImageButton)findViewById(R.id.ib);
	    Intent checkIntent = new Intent();
	    checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	    startActivityForResult(checkIntent, 121212);
	}
	public void ondetailtextclick(View v)
	{
		finish();
	}
	public void onspeak(View v)
	{
		// mTts stays null until the data check passes, so taps before that do nothing.
		if(mTts!=null)
		{
			if(speaks==false)
			{
				speaks=true;
				String text=this.getIntent().getStringExtra("text").replaceAll("\r","");
				int p=0;
				String tx=null;
				// Chunk size. For example, a 5000-character text is queued as 2048, 2048 and 904
				// characters, and QUEUE_ADD keeps them in order. An empty text queues one empty
				// string and leaves the loop.
				int l=2048;
				b.setImageResource(android.R.drawable.ic_lock_silent_mode);
				// speak the text in chunks of at most l characters
				do
				{
					{
						if(text.substring(p).length()<l)
						{
							tx=text.substring(p);
							p+=tx.length();
						}
						else
						{
							tx=text.substring(p,p+l);
							p+=l;
						}
						mTts.speak(tx, TextToSpeech.QUEUE_ADD, null);
					}
				}while(p<text.length());
				(new wtTask()).execute();
			}
			else
			{
				// Stops the current utterance and drops the queued chunks, then shows the play
				// icon again.
				mTts.stop();
				b.setImageResource(android.R.drawable.ic_media_play);
				speaks=false;
			}
		}
		
	}
    @Override
    public void onDestroy()
    {
    	// Releases the speech engine, but only if it was ever created.
    	if(mTts!=null)
    		mTts.shutdown();
    	super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if(requestCode==121212)
    	{
	            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
	            {
	                // success, create the TTS instance
	                mTts = new TextToSpeech(this, this);
	            }
	            else
	            {
	                // missing data, install it
	                Intent installIntent = new Intent();
	                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	                startActivity(installIntent);
	            }
    	}
    }	
    @Override
    public void onInit(int status)
    {
    	// German can only be set once the engine is ready.
    	if(status==TextToSpeech.SUCCESS)
    		mTts.setLanguage(Locale.GERMAN);
    }
	/**
	 * Polls every 250 ms off the UI thread until speech ends, then restores the play icon and the
	 * speaking flag on the UI thread.
	 */
	class wtTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object[] params)
		{
			while(mTts.isSpeaking())
			{
				try
				{
					Thread.sleep(250);
				} catch(Exception e) {}
			}
			return true;
		}
		@Override
		protected void onPostExecute(Object v)
		{
			b.setImageResource(android.R.drawable.ic_media_play);
			speaks=false;
		}
	}
}
