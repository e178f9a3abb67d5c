/*
 * Background FTP sync run once per intent: it logs in, then copies regional forecast maps, the
 * current day's forecast texts and the warning maps into the directory from the "dir" extra. The
 * "klein" flag limits a run to the texts. The getit flags, indexed like Dland.names, pick the
 * regions. Files whose local copy already matches are skipped. anz and gsize count what was
 * fetched, and a summary or error text is returned through the caller's PendingIntent with
 * RESULT_CODE or ERROR_CODE.
 */
package de.peldefen.dwdregionenwetter;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Service zum im Hintergrund  per ftp runterladen der Karten und Wetter-Daten
 *
 */
public class download extends IntentService {
	/**
	 * Serves both as the log tag and as the worker thread name passed to IntentService.
	 */
	private static final String TAG = download.class.getSimpleName();

    public static final String DIR_EXTRA = "dir";
    public static final String RESULT_EXTRA = "file";
    public static final String PENDING_RESULT_EXTRA = "pending";
    /**
     * Key of the boolean array that picks regions; index j refers to Dland.names[j] and
     * Dland.schild2reg[j].
     */
    public static final String GETIT = "getit";
    /**
     * Key of the flag that, when true, skips forecast maps and warning maps and fetches only the
     * texts.
     */
    public static final String KLEIN = "klein";
    public static final int RESULT_CODE = 0;
    public static final int ERROR_CODE = 1;

    /**
     * One client per service instance, reused for each intent; onHandleIntent connects it and the
     * finally block disconnects it.
     */
    public FTPClient f = new FTPClient();
    private String DIR;
    private String username = "YOUR_FTP_USER";
    private String password = "YOUR_FTP_PASSWORD";
    private String server = "ftp-outgoing2.dwd.de";
    
    
    private boolean klein = false;

    /**
     * IntentService runs onHandleIntent on one worker thread, so intents are handled one after
     * another.
     */
    public download() {
        super(TAG);
    }

    /**
     * Totals of one intent; onHandleIntent resets them.
     */
    int anz = 0;
    /**
     * Sum of remote sizes in bytes of fetched files; the summary divides it by 1024 for kilobytes.
     */
    int gsize = 0;
    /**
     * Replaced by the caller's array at the start of every intent.
     */
    boolean [] getit = {true,true,true,true,true,true,true,true,true,true,true,true,true};

	/**
	 * Deletes every entry of DIR whose path contains prefix. The text section uses it to drop all
	 * older local deliveries of one group before it fetches the newest one.
	 */
	public void deleteallobs(final String prefix) {
        		File fl = new File(DIR);
        		File[] fll = fl.listFiles(
        				new FileFilter() {
        			@Override
        			public boolean accept(File pathname) {
        		        return (pathname.getPath().contains(prefix));
        		    } });
        		if (fll.length > 0){
        			Arrays.sort(fll);
        			for (int i = 0; i < fll.length; i++) {
        				if (fll[i].getPath().contains(prefix)){
        					fll[i].delete();
        				}
        			}
    			}
    }
	
    @Override
    protected void onHandleIntent(Intent intent) {
        // Every outcome, success or error, is reported through this caller-supplied PendingIntent.
        PendingIntent reply = (PendingIntent) intent.getParcelableExtra(PENDING_RESULT_EXTRA);
        Intent result = new Intent();
        FileOutputStream fo = null;
        // Reset here so the summary covers only this intent.
        anz = 0;
        gsize = 0;
    	try {
        	
        	try {
    			DIR = intent.getStringExtra(DIR_EXTRA);
    			klein = intent.getBooleanExtra(KLEIN,false);
    			getit = intent.getBooleanArrayExtra(GETIT);
    			System.err.println("DWDregionen: udpate gestartet ...");
    			// Gives the current day of month for the text file pattern.
    			GregorianCalendar cal = new GregorianCalendar();
    			
    			FTPFile files[];
    			File fi;
    			// A closed connection, a refused login and other I/O errors from connect or login
    			// reach the outer catch and produce an error reply.
    			try {
					f.connect(server);
					if (f.login(username, password) == false)
						throw new IOException(f.getReplyString().trim());
	    	    	// Binary mode keeps the JPEG and text bytes unchanged; passive mode has the
	    	    	// client open the data connections.
	    	    	f.enterLocalPassiveMode();
	    	    	f.setFileType(FTPClient.BINARY_FILE_TYPE);
				} catch (FTPConnectionClosedException e1) {
					e1.printStackTrace();
					throw e1;
				}
    			if (klein == false){
    			// The second path is relative to the directory set here; the same two-step change
    			// is repeated before each section.
    			f.changeWorkingDirectory("/gds");
    	    	if (f.changeWorkingDirectory("gds/specials/forecasts/maps/germany") == false)
    	    		System.err.println("failed change cwd(forecasts-maps)");
    	    	else{
    	    		System.err.println("DWD: forecast/maps ...");
    	    		files = f.listFiles();
    	    		// Deutschland_ files hit the empty statement and are never fetched here.
    	    		for (int i=0;i<files.length;i++){
    	    			// Deutschland-files hier nicht, regionale karten nur wenn gewuenscht
    	    			if (files[i].getName().startsWith("Deutschland_") )
    	    				;
    	    			else{
    	    				int x = 0;
    	    				try{
    	    					// Finds which region prefix the file name starts with. For
    	    					// "Ost_heute_frueh.jpg" x ends at 4, so getit[4] decides. A name
    	    					// matching no prefix leaves x at names.length and is fetched
    	    					// regardless.
    	    					for(x = 0;x < Dland.names.length;x++){
    	    						if (files[i].getName().startsWith(Dland.names[x]))
    	    							break;
    	    					}
    	    					if (x < Dland.names.length && getit[x] == false)
    	    						continue;
    	    				}
    	    				catch(Exception e){
    	    					e.printStackTrace();
    	    				}
						fi = new File(DIR+"/"+files[i].getName());
						// A copy of equal size is skipped only if it is more than 10 s newer than
						// the server file. With the server at 12:00:00 and the local copy at
						// 12:00:05, 12:00:10 < 12:00:05 is false, so the file is fetched again.
						if (fi.exists() && fi.length() == files[i].getSize()){
							// datei existiert schon in gleicher groesse: ueberspringen,
							// wenn die lokale kopie mehr als 10 sek neuer ist als die server-datei
							long llocal = fi.lastModified();
							long lftp = files[i].getTimestamp().getTime().getTime();
							if (lftp+10000L < llocal)
								continue;
						}
    	    			fo = new FileOutputStream(DIR+"/"+files[i].getName());
    	    			// A failed transfer is only logged; the file still counts toward anz and
    	    			// gsize.
    	    			if (f.retrieveFile(files[i].getName(), fo) == false){
    	    				System.err.println("failed get "+files[i].getName());
    	    			}
    	    			anz++;
    	    			gsize += files[i].getSize();
						fo.close();
    	    			System.err.println("got file: "+files[i].getName());
    	    			}
    	    		}
    	    	}
    			}
    			f.changeWorkingDirectory("/gds"); // fuer vorhersage-texte wieder hoch
    	    	if (f.changeWorkingDirectory("gds/specials/forecasts/text") == false)
    	    		System.err.println("failed change cwd(forecasts-text)");
    	    	else{
    	    		System.err.println("DWD: forecast/text ...");
    	    		// Matches text files of today's day, two digits wide; on the 7th the pattern
    	    		// is "VHDL5?_DW??_07*".
    	    		String dh = "VHDL5?_DW??_"+String.format("%02d",cal.get(GregorianCalendar.DAY_OF_MONTH))+"*";
    	    		files = f.listFiles(dh);
    	    		// Grouping relies on the listing putting one group's files next to each other,
    	    		// with the latest delivery last.
    	    		if (files.length > 0){
    	    			// je gruppe (tag und gebiet) nur die letzte lieferung holen,
    	    			// aeltere lokal loeschen. wenn eh schon da, ueberspringen
    	    	    	String stag = files[0].getName().substring(4, 6);
    	    	    	String sgeb = files[0].getName().substring(9, 11);
    	    	    	// A group is handled only when the name changes at i, so each pass
    	    	    	// processes the group that ended at files[i-1].
    	    	    	for (int i=1;i<files.length;i++){
    	    	    		// noch dieselbe gruppe: weiter
    	    	    		if (stag.equals(files[i].getName().substring(4, 6)) && sgeb.equals(files[i].getName().substring(9, 11))){
    	    	    			continue;
    	    	    		}
    	    	    		else{
    	    	    			int x = 0;
    	    	    			try{
    	    	    				// Maps the region code to its vh index. An unknown code leaves
    	    	    				// x at vh.length; names2gebiet then throws, the catch only
    	    	    				// logs it, and that group is fetched.
    	    	    				for(x = 0;x < Dland.vh.length;x++){
    	    	    					String stemp = files[i-1].getName().substring(9,11);
    	    	    					if (stemp.equals(Dland.vh[x]))
    	    	    						break;
    	    	    				}
    	    	    				int y = Dland.names2gebiet[x];
    	    					    // OG maps to -1, so country-wide texts are skipped here, as
    	    					    // are unselected regions. The group key must still advance
    	    					    // before continue, or the next comparison would use the old
    	    					    // group.
    	    					    if (y < 0 || getit[y] == false){
    	    	    					stag = files[i].getName().substring(4, 6);
    	    	    	    	    	sgeb = files[i].getName().substring(9, 11);
    	    	    					continue;
    	    					    }
    	    	    			}
    	    	    			catch(Exception e){
    	    	    				e.printStackTrace();
    	    	    			}
    	    					// letzte lieferung der vorigen gruppe holen
    	    					fi = new File(DIR+"/"+files[i-1].getName());
    	    					// Fetches only when the newest delivery is missing or differs in
    	    					// size, deleting the group's older local files first.
    	    					if (fi.exists() == false || fi.length() != files[i-1].getSize()){
    	    						deleteallobs("VHDL"+stag+"_DW"+sgeb+"_");
    	    						fo = new FileOutputStream(DIR+"/"+files[i-1].getName());
    	    						if (f.retrieveFile(files[i-1].getName(), fo) == false){
    	    							System.err.println("failed get "+files[i-1].getName());
    	    						}
    	    						anz++;
    	    						gsize += files[i-1].getSize();
    	    						System.err.println("got file: "+files[i-1].getName());
    	    						fo.close();
    	    					}
    	    					stag = files[i].getName().substring(4, 6);
    	    					sgeb = files[i].getName().substring(9, 11);
    	    	    		}
    	    	    	}
    	    	    	// jetzt noch das letzte aktualisieren
    	    	    	int i = files.length-1;
    						// The loop never flushes the final group, so it is handled here,
    						// without the region filter.
    						fi = new File(DIR+"/"+files[i].getName());
    						if (fi.exists() == false || fi.length() != files[i].getSize()){
    							deleteallobs("VHDL"+stag+"_DW"+sgeb+"_");
    							fo = new FileOutputStream(DIR+"/"+files[i].getName());
    							if (f.retrieveFile(files[i].getName(), fo) == false){
    	    						System.err.println("failed get "+files[i].getName());
    	    					}
    	    					anz++;
    	    					gsize += files[i].getSize();
    	    					System.err.println("got file: "+files[i].getName());
								fo.close();
    	    				}

    	    	    	
    	    		}
    	    		
    	    	}
    	    	if (klein == false){
    	    	f.changeWorkingDirectory("/gds");
    	    	if (f.changeWorkingDirectory("gds/specials/warnings/maps") == false)
    	    		System.err.println("failed change cwd(warnings-maps)");
    	    	else{
    	    		System.err.println("DWD: warnings/maps ...");
    	    		files = f.listFiles();
    	    		String fname = null;
    	    		// For j = 5 the name is "SchilderSU.jpg".
    	    		for (int j = 0;j < getit.length;j++) {
    	    			if (getit[j] == true){
    	    				fname = "Schilder"+Dland.schild2reg[j]+".jpg";
    	    				// Searches the listing for fname and fetches it if it is missing
    	    				// locally or differs in size. After SchilderSU.jpg the loop repeats
    	    				// once for SchilderBodensee.jpg; a name not found ends the search.
    	    				while (true){
    	    					int i = 0;
    			    			while(i < files.length){
    			    				if (files[i].getName().equals(fname) == true)
    			    					break;
    			    				i++;
    			    			}
    			    			if (i != files.length){
    			    				fi = new File(DIR+"/"+fname);
    			    				if (fi.exists() == false || fi.length() != files[i].getSize()){
    			    					fo = new FileOutputStream(DIR+"/"+files[i].getName());
    	    			    			if (f.retrieveFile(files[i].getName(), fo) == false){
    	    			    				System.err.println("failed get "+files[i].getName());
    	    			    			}
    	    			    			anz++;
    	    			    			gsize += files[i].getSize();
    	    			    			System.err.println("got file: "+files[i].getName());
    	    			    			fo.close();
    			    				}
    			    				// weiter mit Bodensee
    		    					if (fname.equals("SchilderSU.jpg") == true){
    		    						fname = "SchilderBodensee.jpg";
    		    						continue;
    		    					}
    		    					else
    		    						break;
    			    			}
    			    			else
    			    				break;
    		    			}
    		    		}
    	    		}
    	    		
    			}
    			}
    			
    			// Integer division: 1536000 bytes in 3 files gives "1500 kb in 3 Dateien".
    			String ergeb = gsize/1024+" kb in "+anz+" Dateien";
    			// Keyed on bytes, so files of size zero still produce this message.
    			if (gsize == 0)
    				ergeb = "keine neuen Daten vorhanden.";
    			System.err.println("DWD update fertig: "+ergeb);
                result.putExtra(RESULT_EXTRA, ergeb);
                reply.send(this, RESULT_CODE, result);

    		} catch (Exception exc) {
        		// A refused login reaches here with the server's reply text as its message.
        		System.err.println("DWD: ERROR: "+exc.getMessage());
        		exc.printStackTrace();
	        	result.putExtra(RESULT_EXTRA, "Update-Fehler: "+exc.getMessage());
    	        reply.send(this, ERROR_CODE, result);
        	} finally {
        		// Closes the last file and the FTP connection, also after an error.
        		try {
        			if (fo != null)
        				fo.close();
        			// Runs after success and after errors, so the shared client is never left
        			// connected for the next intent.
        			if (f.isConnected())
        				f.disconnect();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        } catch (PendingIntent.CanceledException exc) {
            // Thrown by reply.send when the caller cancelled its PendingIntent, also during the
            // error reply; it is only logged.
            Log.i(TAG, "DWD reply cancelled", exc);
        }
    }
}
