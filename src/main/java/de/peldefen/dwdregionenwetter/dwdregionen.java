/*
 * Main activity: it loads the preferences, makes sure the storage directory exists, and lays out a
 * grid of 192 blank cells that act as tap targets over the layout. Each tap is mapped through
 * Dland.vharr to a region code. The code sets Dland.vhakt and Dland.aktuell and then opens
 * vorhersageActivity. If the image group for that region is switched off in settings, it asks
 * first whether to download. Downloads run in the download service. The service reports back
 * through a PendingIntent to onActivityResult, which re-enables the menu item. The start count and
 * the klein and getit flags are shared with the other screens through static fields and shared
 * preferences.
 */
package de.peldefen.dwdregionenwetter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class dwdregionen extends Activity
{
    /**
     * Static so that vorhersageActivity's fragments can read it when choosing their layout.
     * readprefs loads it from the "klein" preference, and korrklein clears it when Wi-Fi is
     * connected.
     */
    public static boolean klein=false;
    /**
     * Number of starts, stored under "count". Zero triggers the first-start message, and
     * unsetfirststart raises it after that message and on every onDestroy.
     */
    public static int count=0;
    static boolean updatedone=false;
    /**
     * Text from the last successful download result; the "AB" cell shows it as a toast.
     */
    static String anzbytes="";
    public static boolean registered=false;
    /**
     * Default storage directory. readprefs replaces it with the "dir" preference when that
     * preference is not empty.
     */
    private String DIR=Environment.getExternalStorageDirectory()+"/dwdwetter";
    ImageView iv=null;
    GridView gv=null;
    /**
     * Cell size in pixels. onCreate recomputes it before the adapter is created, because getView
     * reads it for each new cell.
     */
    int elemx=60,elemy=60;
    /**
     * The result of the PendingIntent built with this code arrives in onActivityResult, which
     * handles every request code except 121212.
     */
    int DOWNLOAD_REQUEST_CODE = 4701; 
    /**
     * The menu item that is disabled while a download runs and re-enabled when a result arrives.
     */
    MenuItem me=null;
    boolean first_start=true;
    /**
     * One flag per entry of Dland.names, in the same order. readprefs fills one flag per name, so
     * the array length limits how many names can have a flag.
     */
    private boolean[] getit={true,true,true,true,true,true,true};
    /**
     * Index in Dland.names of the image group behind the last tapped region. The "Ja" button of
     * jnbox switches on the flag at this index.
     */
    private int aktpos=0;
    /**
     * Set when the settings screen is opened, so that the next getfiles call or cell tap rereads
     * the preferences first.
     */
    private boolean wasinsettings=false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Allows disk and network work on the main thread and only logs violations.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().penaltyLog().permitAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().build());
        setContentView(R.layout.dwdregionen);
        // Read before the directory check, because the "dir" preference can replace DIR.
        readprefs();
        try
        {
        	if(new File("/storage/sdcard1/Android/data").exists()) {
        		System.err.println(this.getPackageName());
        		
        	}
        }
        catch(Exception mm)
        {
        	System.err.println(mm.getMessage());
        }
        File fi=new File(DIR);
        if(!fi.isDirectory()) {
        	fi.mkdirs();
        }
        // Checked again after mkdirs. If the directory still does not exist, only the message is
        // shown, and the grid gets no adapter and no click handling.
        if(!fi.isDirectory()) {
        	System.err.println("cannot create DIR: "+DIR);
        	messagebox("cannot create DIR: "+DIR);
        } else {
        	//create .nomedia in our Dir
        	try
        	{
        		// createNewFile does nothing when the file already exists. A .nomedia file keeps
        		// Android's media scanner from indexing the images.
        		new File(DIR+"/.nomedia").createNewFile();
        	}
        	catch(Exception mm)
        	{
        		System.err.println(mm.getMessage());
        	}
        	iv=(ImageView)findViewById(R.id.iv);
	        GridView gridview = (GridView) findViewById(R.id.gridview);
	        gv=gridview;
	        Rect r = new Rect();
	        DisplayMetrics dm = new DisplayMetrics();
	        WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	        Display disp=wm.getDefaultDisplay();
	        disp.getRectSize(r);
	        // Cell size is one twelfth of the display width and one seventeenth of its height. For
	        // example, a 1080×1920 display gives elemx 90 and elemy 112.
	        elemy=(r.bottom-r.top)/17;
	        elemx=(r.right-r.left)/12;
	        gridview.setAdapter(new ImageAdapter(this));
	        
	        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	            	// After the user has visited settings, a tap first rereads the preferences and
	            	// starts a new download.
	            	if(wasinsettings) {
	            		getfiles();
	            	}
	            	// A cell code of two spaces marks an empty cell, and taps on it are ignored.
	            	if(!Dland.vharr[position].equals("  ")) {
	            		if(Dland.vharr[position].equals("AB")) {
	            		  Toast.makeText(getApplicationContext(), anzbytes, Toast.LENGTH_LONG).show();
	            		}
	            		// "AB" and "YY" still go on to the region search below. If they have no
	            		// entry in Dland.vh, nothing more happens.
	            		if(Dland.vharr[position].equals("YY")) {
	            			donate(null);
	            		}
		            	Dland.vhakt=Dland.vharr[position];
		            	int i=0; // search the click for the Vorhersage-runs
		            	// If no match is found, the loop leaves i equal to the length, and the
		            	// check below skips the rest.
		            	for(i=0;i<Dland.vh.length;i++) {
		            		if(Dland.vh[i]==Dland.vharr[position])
		            			break;
		            	}
		            	if(i<Dland.vh.length) {
			            	Dland.aktuell=Dland.vhreg[i];
			            	
			            	Dland.offset=0;
							aktpos=0;
							// Takes the prefix of the region's first file name up to the first
							// underscore. aktpos becomes the first entry of Dland.names that
							// starts with this prefix.
							int end=Dland.vhreg[i][0].indexOf("_");
							String es=Dland.vhreg[i][0].substring(0,end);
			            	while(aktpos<Dland.names.length&&!Dland.names[aktpos].startsWith(es))
			            		aktpos++;
			            	// If the group is switched off, the user is asked instead of being
			            	// taken to the forecast screen. "Ja" switches the group on and starts
			            	// a download.
			            	if(getit[aktpos]==false) {
			            	  jnbox(Dland.names[aktpos]+": Bild wurde in den Einstellungen deaktiviert, jetzt downloaden ?");
			            	} else {
				            	Intent intent = new Intent(dwdregionen.this, de.peldefen.dwdregionenwetter.vorhersageActivity.class);
				            	startActivity(intent);
				            }
		            	}	            	
	            	}
	            }
	        });
	        // Runs after readprefs so that a Wi-Fi connection overrides the stored klein value.
	        korrklein();
	        if(count==0) {
	        	messagebox("Beim ersten Start müssen pro Land ca 3,5 MB Daten übertagen werden.\nSie können die Datenmenge in den Einstellungen beeinflussen!\nBitte haben Sie jetzt Geduld und eine schnelle Leitung!");
	        	// Raises count to 1 and stores it, so this message appears only once.
	        	unsetfirststart();
	        }

        }
    }
    /**
     * Only clears klein and never sets it. Any exception, such as a null NetworkInfo, is ignored
     * and leaves the stored value in place.
     */
    public void korrklein()
    {
        try
        {
	        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        boolean isWifiConn = networkInfo.isConnected();
	        if(isWifiConn)
	        {
	        	klein=false;
	        }
        } catch(Exception me)
        {
        	
        }
    	

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        boolean ret= super.onCreateOptionsMenu(menu);
        // Looks for the download item. If it is not found, me ends up as the last item of the
        // menu.
        for(int i=0;i<menu.size();i++)
        {
        	me=menu.getItem(i);
        	if(me.getItemId()==R.id.menu_getfiles)
        		break;
        }
        // Every time the menu is created, a download starts.
        getfiles();
        
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean ret=false;
    	
        switch(item.getItemId())
        {
        	case R.id.menu_getfiles:
        	{
        		me=item;
	    		readprefs();
	    		korrklein();
	    		// The item stays disabled until onActivityResult re-enables it through me.
	    		item.setEnabled(false);
	    		getfiles();
	    		ret=true;
	            break;
        	}
        	case R.id.menu_settings:
        	{
	            einstellungen(null);
	            ret=true;
	            break;
        	}
        	case R.id.menu_about: {
        		donate(null);
        		ret=true;
        		break;
        	}
        	default:
        		ret=super.onOptionsItemSelected(item);
        }
        
        return ret;
    }
    /**
     * Raises count by one and commits it right away.
     */
    public void unsetfirststart()
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("count",++count);
        editor.commit();

    }
    @Override
    public void onDestroy()
    {
    	// Each time the activity is destroyed, it counts as one more start.
    	unsetfirststart();
    	super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	switch(requestCode)
    	{
    		case 121212: break;
    		default:
    		switch(resultCode)
	    	{
	    		
	    		// RESULT_CODE means success: "file" holds the text later shown by the "AB" cell.
	    		// ERROR_CODE carries an error text. Both read data, so it must not be null.
	    		case download.RESULT_CODE:
	    		{
	    			anzbytes=data.getStringExtra("file");
	    			Toast.makeText(this, "...fertig "+anzbytes, Toast.LENGTH_LONG).show();
	    			break;
	    		}
	    		case download.ERROR_CODE:
	    		{
	    			Toast.makeText(this, data.getStringExtra("file"), Toast.LENGTH_LONG).show();
	    			System.err.println("1:"+data.getStringExtra("file"));
	    			break;
	    		}
	    		
	    	}
		    // Runs for any result code on non-121212 requests, so the item is re-enabled even when
		    // the code is unknown.
		    if(me!=null)
			   me.setEnabled(true);
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }	
    /**
     * Supplies 192 blank cells. The click listener uses the cell position directly as the index
     * into Dland.vharr.
     */
    public class ImageAdapter extends BaseAdapter
    {
        private Context mContext;

        public ImageAdapter(Context c)
        {
            mContext = c;
        }

        public int getCount()
        {
            return 192;
        }

        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        // create a new TextView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView tv;
            if (convertView == null)
            {  // if it's not recycled, initialize some attributes
	            tv = new TextView(mContext);
	            tv.setLayoutParams(new AbsListView.LayoutParams(elemx, elemy));
	            tv.setTextColor(Color.BLACK);
	            tv.setTextSize(6);
	            tv.setPadding(0, 0, 0, 0);
	            tv.setGravity(Gravity.FILL);
            }
            else
            {
            	tv = (TextView) convertView;
            }
            // Recycled views are reset as well, so every cell stays blank.
            tv.setText("");
            return tv;
        }
    }
    /**
     * Sends the download service the directory, the klein flag and the getit flags. The
     * PendingIntent lets the service return RESULT_CODE or ERROR_CODE to onActivityResult.
     */
    public void getfiles()
    {
    	/* first read if prefs changed */
    	if(wasinsettings) {
    		readprefs();
    		korrklein();
    		wasinsettings=false;
    	}
		// Nothing in this activity reads updatedone after it is set.
		updatedone=true;
	    PendingIntent pendingResult = createPendingResult(DOWNLOAD_REQUEST_CODE, new Intent(), 0);
		Intent intent = new Intent(getApplicationContext(),de.peldefen.dwdregionenwetter.download.class);
		    intent.putExtra("dir",DIR);
		    intent.putExtra("klein",klein);
		  	intent.putExtra("pending", pendingResult);
		  	intent.putExtra("getit",getit);
		    Toast.makeText(this, "Daten werden aktualisiert ...", Toast.LENGTH_LONG).show();
		    startService(intent);
		    System.err.println("download started");
    }
    public void messagebox(String msg)
    {
    	AlertDialog.Builder al=new AlertDialog.Builder(this);
    	al.setMessage(msg);
    	// The dialog can only be closed with the "Weiter" button.
    	al.setCancelable(false);
    	al.setPositiveButton("Weiter", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id)
    			{
    				dialog.cancel();
    				return;
    			}
    	});
    	al.show();
    }
    public void jnbox(String msg)
    {
    	AlertDialog.Builder al=new AlertDialog.Builder(this);
    	al.setMessage(msg);
    	al.setCancelable(true);
    	al.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int id)
	    	{
	    		// The flag changes only in memory. The next readprefs call reloads it from the
	    		// preference with the group's name.
	    		getit[aktpos]=true;
	    		getfiles();
	    		return;
	    	}
    	});
    	al.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int id)
	    	{
	    		dialog.cancel();
	    		return;
	    	}
    	});
    	al.show();
    }
    /**
     * Loads dir, klein, count and one getit flag per group name, with each flag defaulting to
     * true. An empty "dir" preference is filled with the current DIR so that later reads find it.
     */
    public void readprefs()
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String tDIR=sharedPref.getString("dir","");
        first_start=sharedPref.getBoolean("fist_start",true);
        klein=sharedPref.getBoolean("klein",false);
        if(tDIR.length()==0)
        {
        	SharedPreferences.Editor editor = sharedPref.edit();
    	    editor.putString("dir",DIR);
    	    editor.commit();
        }
        else
        {
        	 DIR=sharedPref.getString("dir","");
        }
        count=sharedPref.getInt("count",0);
        for(int x=0;x<Dland.names.length;x++)
        {
    	    String key=Dland.names[x];
    	    getit[x]=sharedPref.getBoolean(key,true);
        }
    }
    public void einstellungen(View v)
    {
        Intent intent = new Intent(this, de.peldefen.dwdregionenwetter.einstellungen.class
    	    );
        startActivity(intent);
        // Set after the settings screen starts. The change is picked up by the next getfiles call
        // or cell tap.
        wasinsettings=true;
    }
    public void donate(View v)
    {
    	Intent ia = new Intent(this, de.peldefen.dwdregionenwetter.donate.class
    			);
    	startActivity(ia);
    }
}
