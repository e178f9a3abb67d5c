/*
 * Pages through the forecast images and texts of the region chosen on the main screen, using
 * Dland.vhakt and Dland.aktuell. onCreate sets Dland.offset by comparing the sizes of the first
 * three image files with an expected size. Every page index is shifted by that offset, and the
 * page count is 10 minus the offset. Each page fragment loads one text file and one image and
 * picks its layout from dwdregionen.klein. Taps open vorhersagedetail for the current image or
 * textdetail for the tapped text.
 */
package de.peldefen.dwdregionenwetter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;

public class vorhersageActivity extends Activity
{
	SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    String dir="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vh_adapter);
		/* read path and correct it */
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        dir=sharedPref.getString("dir",Environment.getExternalStorageDirectory().toString());
        dir=dir+"/";
    	Dland.offset=0;
    	int aktpos=0,i;
		// find the actual sizes information
		for(i=0;i<Dland.vhsizesakt.length;i++)
		{
			if(Dland.vh[i].equals(Dland.vhakt)) break;
		}
		if(i<Dland.vhsizesakt.length)
			aktpos=Dland.vhsizesakt[i];
    	try
    	{
	    	File f_1 = new File(dir+"/"+Dland.aktuell[0]);
	        File f_2 = new File(dir+"/"+Dland.aktuell[1]);
	        File f_3 = new File(dir+"/"+Dland.aktuell[2]);
	        // Later matches win. For example, if the second and third files both match, the offset
	        // is 3. File.length returns 0 for a missing file, so a missing file matches only an
	        // expected size of 0.
	        if(f_1.length()==Dland.vhsizes[aktpos]) Dland.offset=1;
	        if(f_2.length()==Dland.vhsizes[aktpos]) Dland.offset=2;
	        if(f_3.length()==Dland.vhsizes[aktpos]) Dland.offset=3;
        }
        catch(Exception me)
        {
        }
        // Created after the offset is known, because getCount and the fragments read it.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager)findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
		
	}
	public void onDestroy()
	{
		super.onDestroy();
	}
	public void onvorhersage(View v)
	{
		Intent i_vorhersage = new Intent(this, de.peldefen.dwdregionenwetter.vorhersagedetail.class);
		// The current page plus the offset is the same file index the fragment used for its image.
		i_vorhersage.putExtra("file",Dland.aktuell[mViewPager.getCurrentItem()+Dland.offset]);
		int i=0; // search the current region for its warning image
		for(i=0;i<Dland.vh.length;i++) {
			if(Dland.vh[i].equals(Dland.vhakt))
				break;
		}
		// The region's index in Dland.vh selects its warning image in Dland.schilder.
		i_vorhersage.putExtra("filewarn",Dland.schilder[i]);
		startActivity(i_vorhersage);
	}
	public void ontextclick(View v)
	{
		Intent i_textdetail = new Intent(this, de.peldefen.dwdregionenwetter.textdetail.class);
		i_textdetail.putExtra("text", ((TextView)v).getText().toString());
		startActivity(i_textdetail);
	}
	public void ondetailtextclick(View v)
	{
		finish();
	}
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Section numbers are 1-based; the fragment subtracts 1.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount()
        {
            // For example, an offset of 2 gives 8 pages.
            return (10-Dland.offset);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            switch (position)
            {
                default:
                {
                	
                	return Dland.aktuell[position-1];
                }
            }
        }
    }
	public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        public PlaceholderFragment() {
        }

        /**
         * The section number is kept in the fragment's arguments, so it survives recreation by the
         * framework.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	
        	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(inflater.getContext());
            String dir=sharedPref.getString("dir",Environment.getExternalStorageDirectory().toString());
            dir=dir+"/";
            View rlv;
            TextView tl=null;
            // The klein layout has no tl or ivv view, so both are looked up and used only when
            // klein is false.
            if(!dwdregionen.klein)
            	rlv = inflater.inflate(R.layout.vorhersage, container, false);
            else
            	rlv = inflater.inflate(R.layout.vorhersageklein, container, false);
            ImageView ivv=null;
            if(!dwdregionen.klein)
            {
            	tl = (TextView) rlv.findViewById(R.id.tl);
            	ivv = (ImageView) rlv.findViewById(R.id.ivv);
            }
            TextView tvv = (TextView) rlv.findViewById(R.id.tvv);
            	final int sn=getArguments().getInt(ARG_SECTION_NUMBER)-1;
            	// Maps page index plus offset to the number in the text file name. For example, sn
            	// 3 with offset 2 gives index 5, which is 51, so the file must contain "VHDL51_DW"
            	// followed by vhakt and "_".
            	final int[] vhdlsn={50,50,50,50,51,51,52,52,53,53,54,54};
            	File fl = new File(dir);
            	// Only the first match is used, and listFiles gives no ordering. A null or empty
            	// result makes the access inside the try fail, which shows the "Keine Daten" text.
            	File[] fll = fl.listFiles(new FileFilter() {
            		public boolean accept(File pathname)
            		{
            			return pathname.getPath().contains("VHDL"+vhdlsn[sn+Dland.offset]+"_DW"+Dland.vhakt+"_");
            		}
            	});
            	try
            	{
            		FileInputStream fr = new FileInputStream(fll[0].getPath());
            		byte t[]=new byte[16384];
            		// A single read of at most 16384 bytes. ISO-8859-1 uses one char per byte, so
            		// cutting the string to len keeps exactly the bytes read.
            		int len=fr.read(t);
	            	fr.close();
	            	String st=new String(t,"ISO-8859-1");
	            	st=st.substring(0,len);
	            	// Drops the first four characters, removes the h2 and p tags, and turns each
	            	// br tag into a line break.
	            	st=st.substring(4);
	            	st=st.replace("</h2>", "");
	            	st=st.replace("<br>","\n");
	            	st=st.replace("</br>","");
	            	st=st.replace("<p>","");
	            	st=st.replace("</p>","");
	            	st=st.replace("<h2>","");
	            	st=st.replace("</h2>","");
	            	
	            	tvv.setText(st);
	        	}
	        	catch(Exception me)
	        	{
	        		tvv.setText("Keine Daten vorhanden: VHDL"+vhdlsn[Dland.offset+sn]+"_DW"+Dland.vhakt+"_");
	        		me.printStackTrace();
	        	}
	        
	        if(!dwdregionen.klein)
	        {
	            try
	            {
	            	// The image comes from the same shifted index as the text, namely offset plus
	            	// sn.
	            	ivv.setImageDrawable(Drawable.createFromPath(dir+Dland.aktuell[(Dland.offset+sn)]));
	            }
	            catch(Exception me)
	            {
	            	System.err.println(me.getMessage());
	            	me.printStackTrace();
	            }
	            try
	            {
	                // Shows a left arrow on every page after the first, and a right arrow while
	                // Dland.aktuell has more entries after this one.
	                tl.setText(((sn>0)?"<--     ":"")+Dland.aktuell[(Dland.offset+sn)]+((Dland.offset+sn)<Dland.aktuell.length-1?"      -->":""));
	            }
	            catch(Exception me)
	            {
	            	System.err.println(me.getMessage());
	            	me.printStackTrace();
	            }
	        }
        	return rlv;
	    }
	}

}
