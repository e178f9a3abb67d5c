/*
 * Static lookup tables, with no methods, that link the thirteen forecast area codes in vh to map
 * image file names, display names, warning map files and region indexes. The arrays as long as vh
 * (vhreg, vhbez, schilder, names2gebiet, vhsizesakt) are all read with one shared index.
 * schild2reg, and the regional getit flags used by download, follow the order of names instead.
 * aktuell, vhakt and offset are mutable static fields, so every reader in the process sees one
 * shared current selection.
 */
package de.peldefen.dwdregionenwetter;

/**
 * Klasse zum Speichern verschiedener Daten für die Karten und Wetterdaten
 *
 */
public class Dland {

	// vorhersagekarten fuer ganz Deutschland
	static String [] Deutschland = {
		"Deutschland_heute_frueh.jpg",
		"Deutschland_heute_mittag.jpg",
		"Deutschland_heute_spaet.jpg",
		"Deutschland_heute_nacht.jpg",
		"Deutschland_morgen_frueh.jpg",
		"Deutschland_morgen_spaet.jpg",
		"Deutschland_ueberm_frueh.jpg",
		"Deutschland_ueberm_spaet.jpg",
		"Deutschland_tag4_frueh.jpg",
		"Deutschland_tag4_spaet.jpg",
	};
	/**
	 * Each regional array lists ten map files in the same slot order as Deutschland: heute frueh,
	 * mittag, spaet and nacht, then morgen, ueberm and tag4 with frueh and spaet each. One slot
	 * index therefore picks the same forecast time in whichever array aktuell points to.
	 */
	static String [] Nordwest = {
		"Nordwest_heute_frueh.jpg",
		"Nordwest_heute_mittag.jpg",
		"Nordwest_heute_spaet.jpg",
		"Nordwest_heute_nacht.jpg",
		"Nordwest_morgen_frueh.jpg",
		"Nordwest_morgen_spaet.jpg",
		"Nordwest_ueberm_frueh.jpg",
		"Nordwest_ueberm_spaet.jpg",
		"Nordwest_tag4_frueh.jpg",
		"Nordwest_tag4_spaet.jpg",
	};
	/**
	 * Map set for the codes PG and PH, as vhreg shows; it is names index 1 in names2gebiet.
	 */
	static String [] Nordost = {
		"Nordost_heute_frueh.jpg",
		"Nordost_heute_mittag.jpg",
		"Nordost_heute_spaet.jpg",
		"Nordost_heute_nacht.jpg",
		"Nordost_morgen_frueh.jpg",
		"Nordost_morgen_spaet.jpg",
		"Nordost_ueberm_frueh.jpg",
		"Nordost_ueberm_spaet.jpg",
		"Nordost_tag4_frueh.jpg",
		"Nordost_tag4_spaet.jpg",
	};
	/**
	 * Map set for EH and EI, names index 2.
	 */
	static String [] West = {
		"West_heute_frueh.jpg",
		"West_heute_mittag.jpg",
		"West_heute_spaet.jpg",
		"West_heute_nacht.jpg",
		"West_morgen_frueh.jpg",
		"West_morgen_spaet.jpg",
		"West_ueberm_frueh.jpg",
		"West_ueberm_spaet.jpg",
		"West_tag4_frueh.jpg",
		"West_tag4_spaet.jpg",
	};
	/**
	 * Map set for EG, names index 3.
	 */
	static String [] Mitte = {
		"Mitte_heute_frueh.jpg",
		"Mitte_heute_mittag.jpg",
		"Mitte_heute_spaet.jpg",
		"Mitte_heute_nacht.jpg",
		"Mitte_morgen_frueh.jpg",
		"Mitte_morgen_spaet.jpg",
		"Mitte_ueberm_frueh.jpg",
		"Mitte_ueberm_spaet.jpg",
		"Mitte_tag4_frueh.jpg",
		"Mitte_tag4_spaet.jpg",
	};
	/**
	 * Map set for LG, LH and LI, names index 4.
	 */
	static String [] Ost = {
		"Ost_heute_frueh.jpg",
		"Ost_heute_mittag.jpg",
		"Ost_heute_spaet.jpg",
		"Ost_heute_nacht.jpg",
		"Ost_morgen_frueh.jpg",
		"Ost_morgen_spaet.jpg",
		"Ost_ueberm_frueh.jpg",
		"Ost_ueberm_spaet.jpg",
		"Ost_tag4_frueh.jpg",
		"Ost_tag4_spaet.jpg",
	};
	/**
	 * Map set for SG, names index 5.
	 */
	static String [] Suedwest = {
		"Suedwest_heute_frueh.jpg",
		"Suedwest_heute_mittag.jpg",
		"Suedwest_heute_spaet.jpg",
		"Suedwest_heute_nacht.jpg",
		"Suedwest_morgen_frueh.jpg",
		"Suedwest_morgen_spaet.jpg",
		"Suedwest_ueberm_frueh.jpg",
		"Suedwest_ueberm_spaet.jpg",
		"Suedwest_tag4_frueh.jpg",
		"Suedwest_tag4_spaet.jpg",
	};
	/**
	 * Map set for MG, names index 6.
	 */
	static String [] Suedost = {
		"Suedost_heute_frueh.jpg",
		"Suedost_heute_mittag.jpg",
		"Suedost_heute_spaet.jpg",
		"Suedost_heute_nacht.jpg",
		"Suedost_morgen_frueh.jpg",
		"Suedost_morgen_spaet.jpg",
		"Suedost_ueberm_frueh.jpg",
		"Suedost_ueberm_spaet.jpg",
		"Suedost_tag4_frueh.jpg",
		"Suedost_tag4_spaet.jpg",
	};
	
	// dateinamen-praefixe der regionalen vorhersagekarten
	static String [] names = { "Nordwest", "Nordost", "West", "Mitte", "Ost", "Suedwest","Suedost" };
	// mapping from vh index to index in names (-1 = Deutschland)
	static int [] names2gebiet = { -1,   3,   2,   2,   0,   0,    4,   4,   4,   6,    1,   1,   5 };
	/**
	 * Indexed like names. download builds "Schilder" + code + ".jpg" from it, so index 5
	 * (Suedwest) gives "SchilderSU.jpg", the same file that schilder lists for SG.
	 */
	static String [] schild2reg = {
		"HA",
		"PD",
		"EM",
		"OF",
		"LZ",
		"SU",
		"MS",
	};
// raster der vorhersagegebiete (vh-kuerzel je feld)
	static String [] vharr = {"  ","  ","  ","  ","HH","HH","  ","  ","  ","  ","  ","  ","  ","  ","  ",
"  ","HH","HH","HH","  ","PH","PH","  ","  ","  ","  ","HG","HG","HG","HH","HH","PH","PH",
"PH","PH","  ","  ","  ","HG","HG","HG","HG","PH","PH","PH","PH","PG","  ","  ","  ","HG",
"HG","HG","HG","LH","LH","PG","PG","PG","  ","  ","  ","EH","HG","HG","HG","HG","LH","PG",
"PG","PG","  ","  ","EH","EH","EH","EH","HG","LH","LH","LH","PG","PG","  ","  ","EH","EH",
"EH","EG","LI","LH","LG","LG","LG","LG","  ","  ","EH","EH","EH","EG","EG","LI","LI","LG",
"LG","LG","  ","  ","EH","EI","EG","EG","MG","LI","LI","LG","  ","  ","  ","  ","EI","EI",
"EG","MG","MG","MG","MG","  ","  ","  ","  ","  ","EI","EI","EI","SG","SG","MG","MG","MG",
"  ","  ","  ","  ","AB","AB","SG","SG","SG","MG","MG","MG","MG","  ","  ","  ","AB","AB",
"SG","SG","SG","MG","MG","MG","MG","  ","  ","  ","  ","  ","SG","SG","SG","MG","MG","MG",
"  ","  ","  ","  ","  ","  ","SG","SG","MG","MG","MG","MG","MG","YY","YY","  ","  ","  ",
"  ","  ","  ","  ","  ","  ","  ","YY","YY"};

	
	/**
	 * The order of these codes is the shared index. For "LH" at index 7, vhreg gives Ost, vhbez
	 * gives "Sachsen-Anhalt", schilder gives "SchilderLZ.jpg", names2gebiet gives 4 (names[4]
	 * "Ost") and vhsizesakt gives 5. download also compares the two region characters of text file
	 * names against these codes.
	 */
	static String [] vh = {"OG","EG","EH","EI","HG","HH","LG","LH","LI","MG","PG","PH","SG"};
	// welches kartengebiet für welche region
	static String [][] vhreg=
	{Deutschland,		    	 // OG
	Mitte,		    	         // EG
	West,	    	             // EH
	West,            	         // EI
	Nordwest,    	             // HG
	Nordwest,    	             // HH
	Ost,			             // LG
	Ost,	    	             // LH
	Ost,	    	             // LI
	Suedost,						// MG
	Nordost,           	         // PG
	Nordost,               	     // PH
	Suedwest                     // SG
	};
	// groessen je region
	static int [] vhsizes = {281075,254277,283107,289825,298396,299378,295732,291988};
	// zuordnung vh-region -> index in vhsizes
	static int [] vhsizesakt = {0,4,3,3,1,1,5,5,5,7,2,2,6};

	/**
	 * Display names in vh order; index 0 belongs to OG, the whole-country entry that names2gebiet
	 * maps to -1.
	 */
	static String[] vhbez = {
		"Deutschland",
			"Hessen",
			"Nordrhein-Westfalen",
			"Rheinland Pfalz und Saarland",
			"Niedersachsen und Bremen",
			"Schleswig-Holstein und Hamburg",
			"Sachsen",
			"Sachsen-Anhalt",
			"Thüringen",
			"Bayern",
			"Brandenburg und Berlin",
			"Mecklenburg-Vorpommern",
			"Baden-Württemberg"
	};


	// dateiname der warnkarte je region
	static String [] schilder = {
		"SchilderD.jpg",   // OG
		"SchilderOF.jpg",  // EG
		"SchilderEM.jpg",  // EH
		"SchilderEM.jpg",  // EI
		"SchilderHA.jpg",  // HG
		"SchilderHA.jpg",  // HH
		"SchilderLZ.jpg",  // LG
		"SchilderLZ.jpg",  // LH
		"SchilderLZ.jpg",  // LI
		"SchilderMS.jpg",  // MG
		"SchilderPD.jpg",  // PG
		"SchilderPD.jpg",  // PH
		"SchilderSU.jpg"   // SG
	};

	// zeiger auf das aktuelle dland array
	static String [] aktuell = Deutschland;
	// aktuelles deutschlandteil
	static String vhakt = "OG";
	/**
	 * Like aktuell and vhakt, offset is a single static value shared by all readers; it starts at
	 * 0 and nothing here changes it.
	 */
	static int offset = 0;

	}
