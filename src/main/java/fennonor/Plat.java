/*
 * Models a dish (name, reference, recipe, timings, type, cooking method, portion count and
 * ingredient list) and derives per-portion calories, weight and nutrient shares from its
 * ingredients. It saves dishes in a tagged text format and a binary buffer format, and decides
 * which dishes pass the list filters. The same class also serves as the Comparator used to sort
 * dish lists. Static Swing widgets built by the factory methods below hold the filter state, and
 * every change to them refilters the shared dish list through Fennonor.instance. Derived values
 * are cached per instance; the setters that change ingredients or portions clear these caches.
 */
package fennonor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class Plat implements Comparator, Cloneable {
	/**
	 * Indexes into this array are what the type field stores and what the type constants below
	 * refer to; index 0 means no type.
	 */
	static final String[] TYPES = {
		" -- ", "Petit déjeuner",	"Entrée", "Salade", "Plat complet", "Plat", "Accompagnement","Fromage","Dessert"
	};

	static final int ENTREE = 2;
	static final int SALADE = 3;
	static final int PLATCOMPLET = 4;
	static final int PLAT = 5;
	static final int ACCOMPAGNEMENT = 6;

	/**
	 * The cuisson field stores an index into this array, and the text format writes the label
	 * itself, so renaming an entry changes what findCuisson can read back.
	 */
	static final String[] CUISSONS = {
		" -- ","Sans cuisson", "Sur gaz", "Four", "Cocotte", "Friteuse", "Gril", "Raclette", "Micro-onde", "Wok"
	};

	static final int SANS = 1;
	static final int GRIL = 6;
	
	/**
	 * Indexes are the filter codes that matchSpecial handles; the constants below must keep
	 * matching these positions.
	 */
	static final String[] SPECIAL = {
		" -- ", "Que faire ?", "Très facile", "Végétarien", "Courant", "Jamais fait", "Elaboré", "Sans graisse", "Sans protide", "Peu calorique", "Très calorique", "Des menus"
	};
	
	static final int QUEFAIRE = 1;
	static final int FACILE = 2;
	static final int VEGETARIEN = 3;
	static final int COURANT = 4;
	static final int JAMAIS = 5;
	static final int ELABORE = 6;
	static final int SANSGRAISSE = 7;
	static final int SANSPROTIDE = 8;
	static final int PEUCALORIQUE = 9;
	static final int TRESCALORIQUE = 10;
	static final int DESMENUS = 11;

	static final String[] FREQUENCES = {
		"Jamais préparé", // 0
		"Rarement servi", // <= 5
		"Parfois servi", // <= 10
		"Régulièrement servi", // <= 200
		"Souvent servi", // <= 500
		"Un grand classique" // > 500
	};

	/**
	 * getFrequence returns the first label whose limit is strictly above the count, so a count of
	 * 0 gives "Jamais préparé", 7 gives "Parfois servi" and 600 gives "Un grand classique".
	 */
	static final int[] LIMITFREQ = {
		1,6,11,201,501,1001
	};

	static final String TRI[] = {
		"alphabétique","diététique","par type","par cuisson","par durée","par fréquence","par calories","par protides","par glucides","par lipides","par référence","avec/sans photo", "avec/sans recette"
	};

	protected final static int UNDEF = -1;
	protected final static int ALPHA = 0;
	protected final static int DIETETIQUE = 1;
	protected final static int TYPE = 2;
	protected final static int CUISSON = 3;
	protected final static int DUREE = 4;
	protected final static int FREQUENCE = 5;
	protected final static int CAL = 6;
	protected final static int PROT = 7;
	protected final static int GLU = 8;
	protected final static int LIP = 9;
	protected final static int REF = 10;
	protected final static int PHOTO = 11;
	protected final static int REC = 12;

	/**
	 * Global sort mode, used by every comparator instance whose own mode is UNDEF.
	 */
	private static int MODETRI = Plat.ALPHA;
	private int modeTri = Plat.UNDEF;

	/**
	 * The selected entry starts at the current global mode, so the combo shows the sort already in
	 * force.
	 */
	protected static JComboBox getComboTri() {
		java.util.Vector v = new java.util.Vector();
		for (int i=0; i<TRI.length; i++)
			v.add(TRI[i]);
		JComboBox combo = new JComboBox(v);
		combo.setMaximumRowCount(15);
		combo.setSelectedIndex(MODETRI);
		return combo;
	}

	/**
	 * The search starts at 1, so the placeholder label is never matched; unknown text also gives
	 * 0.
	 */
	private static int findType(String s) {
		for (int i=1; i<TYPES.length; i++) {
			if (s.equals(TYPES[i]))
				return i;
		}
		return 0;
	}

	/**
	 * "gril" becomes "Barbecue", which is not in CUISSONS, so it falls to the check below and
	 * returns GRIL; "Sans" gives SANS and anything else gives 0.
	 */
	private static int findCuisson(String s) {
		if (s.equals("gril"))
			s = "Barbecue";

		for (int i=1; i<CUISSONS.length; i++) {
			if (s.equals(CUISSONS[i]))
				return i;
		}
		if (s.equals("Barbecue"))
			return Plat.GRIL;
		else
		if (s.equals("Sans"))
			return Plat.SANS;
		else
			return 0;
	}
	
	protected static Comparator getComparator(int tri) {
		return new Plat(tri);
	}

	protected static Comparator getComparator() {
		return new Plat();
	}

	/**
	 * Reads a duration in minutes: a leading number, an optional 'h' or ':' that makes it hours,
	 * then an optional minute number. "1h30" gives 1*60+30 = 90, "2:05" gives 125, "45mn" gives
	 * 45; text that does not begin with a digit fails parseInt and yields 0.
	 */
	static int parseDuree(String s) {
		try {
			s = s.trim();
			int b = 0, fct = 1;
			int n = s.length();

			int pos;
			for (pos=0; pos<n && Character.isDigit(s.charAt(pos)); pos++);

			int a = Integer.parseInt(s.substring(0,pos));

			for (; pos<n && Character.isWhitespace(s.charAt(pos)); pos++);
			if (pos < n) {
				char c = Character.toUpperCase(s.charAt(pos));
				if (c == 'H' || c == ':')
					fct = 60;
			}

			// Skips the unit letters so the second number, if any, is found after "h" or ":".
			for (; pos<n && ! Character.isDigit(s.charAt(pos)); pos++);
			int opos = pos;
			for (; pos<n && Character.isDigit(s.charAt(pos)); pos++);

			if (opos != pos)
				b = Integer.parseInt(s.substring(opos,pos));

			return a*fct+b;
		}
		catch (Exception e) {return 0;}
	}

	/**
	 * Formats minutes back to text: 0 gives "", 45 gives "45mn", 90 gives "1h30", 120 gives "2h"
	 * and 65 gives "1h5", since minutes are not zero-padded.
	 */
	protected static String editTemps(int duree) {
		return 
			duree == 0 
				? "" 
				: 
			duree >= 60 
				? new StringBuffer().append(duree / 60).append("h").append(duree % 60 != 0 ? String.valueOf(duree % 60) : "").toString()
				: 
			new StringBuffer().append(duree).append("mn").toString();
	}

	/**
	 * These widgets are set by the factory methods below; activeButtons reads all of them plus
	 * triReset, so every factory must have run before any listener fires.
	 */
	protected static JComboBox triType;
	protected static JComboBox triCuisson;
	protected static JComboBox triApport;
	protected static JTextField triAvec;
	protected static JTextField triSans;
	protected static JButton triFiltre;
	protected static JButton triReset;

	/**
	 * Returns the selected index, which is a TYPES index and 0 when no type filter is chosen.
	 */
	protected static int getTriType() {
		return triType.getSelectedIndex();
	}

	protected static int getTriCuisson() {
		return triCuisson.getSelectedIndex();
	}

	protected static int getTriApport() {
		return triApport.getSelectedIndex();
	}

	protected static String getTriAvec() {
		return triAvec.getText().trim();
	}
	
	protected static String getTriSans() {
		return triSans.getText().trim();
	}

	/**
	 * Each filter widget's listener first updates the Reset button, then asks the shared dish list
	 * to refilter.
	 */
	protected static JComboBox getComboType() {
		triType = new JComboBox(Plat.TYPES);
		triType.setMaximumRowCount(15);
		triType.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				activeButtons();
				Fennonor.instance.data.listPlat.filtre();
			}
		});
		return triType;
	}

	protected static JComboBox getComboCuisson() {
		triCuisson = new JComboBox(Plat.CUISSONS);
		triCuisson.setMaximumRowCount(15);
		triCuisson.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				activeButtons();
				Fennonor.instance.data.listPlat.filtre();
			}
		});
		return triCuisson;
	}

	protected static JComboBox getComboSpecial() {
		triApport = new JComboBox(Plat.SPECIAL);
		triApport.setMaximumRowCount(15);
		triApport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				activeButtons();
				Fennonor.instance.data.listPlat.filtre();
			}
		});
		return triApport;
	}

	/**
	 * Refilters on every key release, so the list follows the text as it is typed.
	 */
	protected static JTextField  getTextAvec() {
		triAvec = new JTextField(13);
		triAvec.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				activeButtons();
				Fennonor.instance.data.listPlat.filtre();
			}
		});
		return triAvec;
	}

	protected static JTextField  getTextSans() {
		triSans = new JTextField(7);
		triSans.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				activeButtons();
				Fennonor.instance.data.listPlat.filtre();
			}
		});
		return triSans;
	}

	/**
	 * Starts disabled because all filters are empty at first; activeButtons enables it as soon as
	 * any filter is set.
	 */
	protected static JButton getReset() {
		JButton b = new JButton("Reset");
		Plat.triReset = b;
		b.setEnabled(false);
		b.setMargin(new java.awt.Insets(0, 0, 0, 0));
		b.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetFiltre();
				Fennonor.instance.data.listPlat.filtre();
			}
		});
		return b;
	}

	/**
	 * Reset is enabled when any text field holds non-blank text or any combo is past its
	 * placeholder entry.
	 */
	private static void activeButtons() {
		boolean reset = 
			triAvec.getText().trim().length() > 0 ||
			triSans.getText().trim().length() > 0 ||
			triType.getSelectedIndex() > 0 ||
			triCuisson.getSelectedIndex() > 0 ||
			triApport.getSelectedIndex() > 0;
		triReset.setEnabled(reset);
	}

	/**
	 * Puts every widget back to its empty state; the caller refilters afterwards.
	 */
	protected static void resetFiltre() {
		triType.setSelectedIndex(0);
		triCuisson.setSelectedIndex(0);
		triApport.setSelectedIndex(0);
		triAvec.setText("");
		triSans.setText("");
		activeButtons();
	}

	protected static void setModeTri(int m) {
		Plat.MODETRI = m;
	}

	protected static int getModeTri() {
		return MODETRI;
	}

	protected String nom = "";
	protected String ref = "";
	protected String recette = "";
	protected String link = "";
	/**
	 * Count saved with the dish, added to the occurrences found in the meal list by getFreq.
	 */
	protected int freqHistorique;
	protected boolean refaire;
	/**
	 * Durations are kept in minutes, as parsed by parseDuree.
	 */
	protected int duree;
	protected int marinade;
	protected int type;
	protected int cuisson;
	/**
	 * Number of portions; per-portion values divide the ingredient totals by it.
	 */
	protected int n = 4;
	protected ArrayList ing;
	private int index;

	/**
	 * An instance built this way compares with the global MODETRI; the other constructor fixes its
	 * own mode.
	 */
	protected Plat() {
		modeTri = UNDEF;
	}

	protected Plat(int tri) {
		modeTri = tri;
	}

	protected void setNom(String s) {
		nom = s.trim();
	}

	protected void setRef(String s) {
		ref = s.trim();
	}

	/**
	 * Line breaks become '|' so the recipe fits on one line of the text format; getRecette turns
	 * them back.
	 */
	protected void setRecette(String s) {
		recette = s.replace('\n','|').trim();
	}

	/**
	 * Links starting with '/' are dropped, because getLink derives that form from the type when no
	 * link is stored; readBinary applies the same rule.
	 */
	protected void setLink(String s) {
		if (s != null && s.length() > 0 && s.charAt(0) == '/')
			s = "";
		link = s;
	}

	protected void setFreq(String s) {
		freqHistorique = Integer.parseInt(s);
	}

	/**
	 * Portion count changes every per-portion value, so the caches are cleared.
	 */
	protected void setN(String s) {
		n = Integer.parseInt(s);
		resetCaches();
	}

	protected void setDuree(String s) {
		duree = parseDuree(s);
	}
	
	/**
	 * Only a value beginning with 'R' sets the flag, matching the "%Z R" line that write produces.
	 */
	protected void setRefaire(String s) {
		refaire = (s != null && s.length() > 0 && s.charAt(0) == 'R');
	}

	protected void setRefaire(boolean b) {
		refaire = b;
	}

	protected void setMarinade(String s) {
		marinade = parseDuree(s);
	}

	protected void setType(String s) {
		type = findType(s);
	}

	protected void setCuisson(String s) {
		cuisson = findCuisson(s);
	}

	/**
	 * The list is created on first use. An ingredient that cannot be built is reported and
	 * skipped, and the caches are cleared either way.
	 */
	protected void setIng(String s) {
		if (ing == null)
			ing = new ArrayList(10);
		try {
			ing.add(new Ingredient(s));
		}
		catch (Exception e) {
			System.err.println("Ingrédient impossible ["+s+"]");
			e.printStackTrace();
		}
		resetCaches();
	}

	protected void setIndex(int n) {
		index = n;
	}

	protected String getNom() {
		return nom == null ? "" : nom;
	}

	protected String getRef() {
		return ref == null ? "" : ref;
	}

	protected String getRecette() {
		return recette == null ? "" : recette.replace('|','\n');
	}

	/**
	 * With no stored link and a real type, the image path is built from the type label: a "Plat"
	 * dish with no link gives "/Plat.jpg". Type 0 returns the stored link as it is.
	 */
	protected String getLink() {
		return
			type == 0 || (link != null && link.length() > 0)
				? link
				: new StringBuffer().append("/").append(getType()).append(".jpg").toString();
	}

	protected String getRealLink() {
		return link;
	}

	protected int getRealN() {
		return n;
	}

	protected String getN() {
		return new StringBuffer().append(n).toString();
	}

	protected String getDuree() {
		return editTemps(duree);
	}

	protected boolean getRefaire() {
		return refaire;
	}

	protected String getMarinade() {
		return
			!hasMarinade() ? "sans" : editTemps(marinade);
	}

	protected String getCuisson() {
		return CUISSONS[cuisson];
	}

	protected int getRealType() {
		return type;
	}

	protected String getType() {
		return TYPES[type];
	}

	/**
	 * The saved count plus the times the dish appears in the current meal list.
	 */
	protected int getFreq() {
		return this.freqHistorique + getCurrentFreq();
	}

	protected String getFrequence() {
		for (int i=0; i<LIMITFREQ.length; i++)
			if (getFreq() < LIMITFREQ[i])
				return FREQUENCES[i];
		return FREQUENCES[FREQUENCES.length - 1];
	}

	protected int getIndex() {
		return index;
	}

	protected int getNIng() {
		return ing == null ? 0 : ing.size();
	}

	protected ArrayList getIng() {
		return ing;
	}

	/**
	 * -1 marks an empty cache; only cachePgl[0] is tested, so resetCaches clears that slot alone.
	 */
	private double cacheCalories = -1;
	private double cachePoids = -1;
	private double[] cachePgl = {-1,-1,-1};
	private int cacheCurrentFreq = -1;

	protected void resetCaches() {
		cacheCalories = -1;
		cachePoids = -1;
		cachePgl[0] = -1;
	}

	protected void resetFreq() {
		cacheCurrentFreq = -1;
	}

	/**
	 * Counts by equals, so any meal entry with the same content counts, not only this very object.
	 * With no data loaded it returns 0 and caches nothing, so a later call counts again.
	 */
	private int getCurrentFreq() {
		if (cacheCurrentFreq != -1)
			return cacheCurrentFreq;

		if (Fennonor.instance.data == null)
			return 0;

		int n = Fennonor.instance.data.listRepas.size();
		cacheCurrentFreq = 0;
		for (int i=0; i<n; i++) {
			Repas r = Fennonor.instance.data.listRepas.get(i);
			for (int j=0; j<r.getNPlats(); j++) {
				Plat p = (Plat) r.getPlats().get(j);
				if (equals(p))
					cacheCurrentFreq++;
			}
		}
		return cacheCurrentFreq;
	}
	

	/**
	 * Sum of ingredient calories divided by portions. With no ingredients or zero portions it
	 * returns 0 without caching. If an ingredient throws, the error is printed and the partial sum
	 * is divided and cached.
	 */
	protected double getCalories() {
		if (cacheCalories != -1)
			return cacheCalories;

		double cal = 0;

		try {
			if (ing == null || n == 0)
				return 0;

			Iterator it = ing.iterator();
			while (it.hasNext()) {
				Ingredient ig = (Ingredient) it.next();
				cal += ig.getCalories();
			}
		} catch (Exception e) {System.err.println(e.getMessage());}

		return cacheCalories = cal / n;
	}

	protected double getPoids() {
		if (cachePoids != -1)
			return cachePoids;

		double pds = 0;

		try {
			if (ing == null || n == 0)
				return 0;

			Iterator it = ing.iterator();
			while (it.hasNext()) {
				Ingredient ig = (Ingredient) it.next();
				pds += ig.getPoids();
			}
		} catch (Exception e) {System.err.println(e.getMessage());}

		return cachePoids = pds / n;
	}

	/**
	 * Sums each ingredient's three nutrient weights (protides, glucides, lipides) and turns them
	 * into percentages truncated to one decimal. Weights 10, 20 and 30 give 16.6, 33.3 and 50.0. A
	 * cache hit returns the cached array itself, so callers must not modify the result.
	 */
	protected double[] getPourcentNutriments() {
		if (cachePgl[0] != -1)
			return cachePgl;

		double pgl[] = new double[3];

		try {
			// No ingredients yields zeros, and these are not cached.
			if (ing == null)
				return pgl;

			Iterator it = ing.iterator();
			while (it.hasNext()) {
				Ingredient ig = (Ingredient) it.next();
				double []x = ig.getPoidsNutriments();
				for (int i=0; i<3; i++) {
					pgl[i] += x[i];
				}
			}
		} catch (Exception e) {System.err.println(e.getMessage());return new double[] {0,0,0};}

		double tot = pgl[0]+pgl[1]+pgl[2];
		for (int i=0; i<3; i++) {
			pgl[i] = pgl[i] * 100 / tot;
			pgl[i] = (int) (pgl[i]*10) / 10d;
		}
		System.arraycopy(pgl, 0, cachePgl, 0, pgl.length);
		return pgl;
	}

	/**
	 * Per-portion protide weight: per-portion total weight times the protide share.
	 */
	protected double getProtides() {
		return getPoids() * getPourcentNutriments()[0] / 100;
	}

	protected double getGlucides() {
		return getPoids() * getPourcentNutriments()[1] / 100;
	}

	protected double getLipides() {
		return getPoids() * getPourcentNutriments()[2] / 100;
	}

	/**
	 * Main dishes here include side dishes and salads but not starters, unlike isPlat.
	 */
	protected boolean isPlatPrincipal() {
		if (type == Plat.PLAT 
			|| type == Plat.PLATCOMPLET 
			|| type == Plat.ACCOMPAGNEMENT 
			|| type == Plat.SALADE) 
			return true;
		else
			return false;
	}

	/**
	 * Each token, normalized by Fennonor.maj, must start a word in the name, or else in the
	 * reference. A word start means position 0 or a preceding character that cannot be part of a
	 * Java identifier. Only the first occurrence is checked, so "POUL" matches "POULET RÔTI" but
	 * not a name whose first "POUL" follows a letter.
	 */
	protected boolean match(String s) {
		Tok tok = new Tok(s);
		while (tok.hasMoreTokens()) {
			s = Fennonor.maj(tok.nextToken());
			
			String nom = Fennonor.maj(getNom());
			String ref = Fennonor.maj(getRef());
			int pos = nom.indexOf(s);
			
			if (pos >= 0 && (pos == 0 || !Character.isJavaIdentifierPart(nom.charAt(pos-1))))
				continue;
				
			pos = ref.indexOf(s);
			
			if (pos < 0 || pos != 0 && Character.isJavaIdentifierPart(ref.charAt(pos-1)))
				return false;
		}
		return true;
	}

	protected boolean hasMarinade() {
		if (marinade != 0)
			return true;
		return false;
	}

	protected boolean hasRecette() {
		if (this.recette != null && this.recette.length() > 0)
			return true;
		return false;
	}

	protected boolean hasRef() {
		if (this.ref != null && this.ref.length() > 0)
			return true;
		return false;
	}

	protected boolean hasLink() {
		if (this.link != null && this.link.length() > 0)
			return true;
		return false;
	}

	protected boolean hasAliment(Aliment a) {
		if (ing == null)
			return false;

		Iterator it = ing.iterator();
		while (it.hasNext()) {
			Ingredient ing = (Ingredient) it.next();
			if (ing.getAliment() == a)
				return true;
		}
		return false;
	}

	/**
	 * Deletes the stored photo data only when a real link is set, never the image path derived
	 * from the type.
	 */
	protected void remove() {
		if (!hasLink())
			return;

		Photo.supprimeData(getLink());
	}

	/**
	 * Removes the first ingredient using this exact aliment object and clears the caches; it
	 * returns false when there is none.
	 */
	protected boolean supprimeIng(Aliment a) {
		if (ing == null)
			return false;
		Iterator it = ing.iterator();

		while (it.hasNext()) {
			Ingredient ig = (Ingredient) it.next();
			if (ig.getAliment() == a) {
				ing.remove(ig);
				resetCaches();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Starters, dishes, complete dishes and salads; side dishes are excluded.
	 */
	private boolean isPlat() {
		if (type == Plat.ENTREE || 
			type == Plat.PLAT || 
			type == Plat.PLATCOMPLET || 
			type == Plat.SALADE)
			return true;
		return false;
	}
	
	/**
	 * Tests one SPECIAL filter code; an unknown code, including 0, gives false.
	 */
	protected boolean matchSpecial(int n) {
		switch (n) {
			case QUEFAIRE:
				if ((isPlat() && getFreq() > 5) || refaire)
					return true;
				break;

			case FACILE:
				if (isPlat() && (duree+marinade <= 10 || getNIng() < 5))
					return true;
				break;

			case ELABORE:
				if (isPlat() && duree >= 60 && getNIng() > 10)
					return true;
				break;
				
			case JAMAIS:
				if (getFreq() == 0)
					return true;
				break;				
				
			case VEGETARIEN:
				if (isPlat() && vegetarien())
					return true;
				break;
				
			case COURANT:
				// The threshold is the catalogue size divided by 30 with integer division: with
				// 300 dishes a dish needs more than 10 servings.
				if (getFreq() > ListPlat.list.size()/30) // un plat sur 30
					return true;
				break;

			case SANSGRAISSE:
				if (isPlat() && getPourcentNutriments()[2] < 8)
					return true;
				break;
				
			case SANSPROTIDE:
				if (isPlat() && getPourcentNutriments()[0] < 12)
					return true;
				break;
				
			case PEUCALORIQUE:
				if (isPlat() && getCalories() < 500)
					return true;
				break;
				
			case TRESCALORIQUE:
				if (isPlat() && getCalories() > 1000)
					return true;
				break;

			case DESMENUS:
				return dansLesMenus();
		}
		return false;
	}

	/**
	 * Days since the latest meal holding this exact object, using MyDate.NBJOUR as today's day
	 * number. Integer.MAX_VALUE means it was never served.
	 */
	protected int derniereFois() {
		int minDuree = Integer.MAX_VALUE;
		int aujourdhui = (int) MyDate.NBJOUR;

		int n = Fennonor.instance.data.listRepas.size();
		int i,j,m;
		for (i=0; i<n; i++) {
			Repas r = Fennonor.instance.data.listRepas.get(i);
			for (j=0, m=r.getNPlats(); j<m; j++) {
				Plat p = (Plat) r.getPlats().get(j);
				if (p != this)
					continue;

				int duree = aujourdhui - r.getNJour();
				if (duree < minDuree)
					minDuree = duree;
				// One match per meal is enough, since later entries in the same meal give the same
				// day.
				break;
			}
		}

		return minDuree;
	}

	/**
	 * A dish with no ingredient list is reported and treated as non-vegetarian. An ingredient
	 * without an aliment is skipped, and any aliment whose class is at or below Aliment.LASTVIANDE
	 * makes the dish non-vegetarian.
	 */
	protected boolean vegetarien() {
		if (ing == null) {
			System.err.println("Le plat "+nom+" n'a pas d'ingrédient");
			return false;
		}

		Iterator it = ing.iterator();
		while (it.hasNext()) {
			Ingredient ig = (Ingredient) it.next();
			if (ig.getAliment() == null) {
				System.err.println("Le plat "+nom+" a un ingrédient sans aliment");
				continue;
			}
			if (ig.getAliment().getRealClasse() <= Aliment.LASTVIANDE)
				return false;
		}
		return true;
	}
	
	/**
	 * Scans every meal slot of every planned day, skipping empty slots; dishes are matched by
	 * equals.
	 */
	protected boolean dansLesMenus() {
		Iterator it = Fennonor.instance.data.menu.iterator();
		while (it.hasNext()) {
			Jour jour = (Jour) it.next();
			Repas[] r = jour.getRepas();
			for (int i=0;i<r.length; i++) {
				if (r[i] == null)
					continue;
				int n = r[i].getNPlats();
				for (int j=0; j<n; j++) {
					Plat p = (Plat) r[i].getPlats().get(j);
					if (equals(p))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each entry of avec and sans is a group of aliments, and a group is hit when any ingredient
	 * uses one of its aliments. The dish passes when every avec group is hit, or when match finds
	 * the avec text in its name or reference, and no sans group is hit. A dish without ingredients
	 * never passes.
	 */
	protected boolean matchAliment(String avecS, ArrayList avec, ArrayList sans) {
		if (ing == null)
			return false;

		boolean []okAvec = null;
		boolean []okSans = null;

		if (avec != null)
			okAvec = new boolean[avec.size()];

		if (sans != null)
			okSans = new boolean[sans.size()];

		Iterator it = ing.iterator();
		while (it.hasNext()) {
			Ingredient ig = (Ingredient) it.next();
			Aliment a = ig.getAliment();

			if (avec != null) {
				for (int i=0; i<avec.size(); i++) {
					if (okAvec[i]) continue;
					Aliment[] x = (Aliment[]) avec.get(i);
					// An empty group is never marked, so it can be met only through the text match
					// on avecS.
					if (x.length == 0)
						continue;

					for (int j=0; j<x.length; j++) {
						if (x[j] == a) {
							okAvec[i] = true;
							break;
						}
					}
				}
			}

			if (sans != null) {
				for (int i=0; i<sans.size(); i++) {
					if (okSans[i]) continue;
					Aliment[] x = (Aliment[]) sans.get(i);
					if (x.length == 0)
						continue;

					for (int j=0; j<x.length; j++) {
						if (x[j] == a) {
							okSans[i] = true;
							break;
						}
					}
				}
			}
		}

		boolean okA = true;

		if (avec != null)
			for (int i=0; i<okAvec.length; i++)
				okA = okA && okAvec[i];

		// A null avec list leaves okA true, so the text match only matters when groups were given.
		okA = okA || match(avecS);

		boolean okS = false;
		if (sans != null)
			for (int i=0; i<okSans.length; i++)
				okS = okS || okSans[i];

		if (okA && !okS)
			return true;

		return false;
	}

	/**
	 * Ties in most modes fall back to the name. Frequency, photo, recipe and the nutrient modes
	 * sort the larger value first. Any exception, such as a non-Plat argument, gives 0.
	 */
	public int compare(Object o1, Object o2) {
		try {
			int m = modeTri == UNDEF ? MODETRI : modeTri;
			int i;

			switch (m) {
				case UNDEF:
				return 0;

				case ALPHA:
				 return ((Plat) o1).nom.compareTo(((Plat) o2).nom);

				case CUISSON:
				i = ((Plat) o1).cuisson - ((Plat) o2).cuisson;
				if (i == 0)
				 	return ((Plat) o1).nom.compareTo(((Plat) o2).nom);
				else
					return i;

				case TYPE:
				i = ((Plat) o1).type - ((Plat) o2).type;
				if (i == 0)
				 	return ((Plat) o1).nom.compareTo(((Plat) o2).nom);
				else
					return i;

				case DUREE:
				// Total time includes marinade, so a 20-minute dish with a 60-minute marinade
				// sorts as 80.
				i = ((Plat) o1).duree + ((Plat) o1).marinade - (((Plat) o2).duree + ((Plat) o2).marinade) ;
				if (i == 0)
				 	return ((Plat) o1).nom.compareTo(((Plat) o2).nom);
				else
					return i;

				case FREQUENCE:
				i = ((Plat) o2).getFreq() - ((Plat) o1).getFreq();
				if (i == 0)
				 	return ((Plat) o1).nom.compareTo(((Plat) o2).nom);
				else
					return i;

				case REF:
				i = ((Plat) o1).ref.compareTo(((Plat) o2).ref);
				if (i == 0)
				 	return ((Plat) o1).nom.compareTo(((Plat) o2).nom);
				else
					return i;

				case PHOTO:
				// Dishes with a photo link come before those without.
				i =	(((Plat) o2).hasLink() ? 1 : 0) - (((Plat) o1).hasLink() ? 1 : 0);
				if (i == 0)
				 	return ((Plat) o1).nom.compareTo(((Plat) o2).nom);
				else
					return i;

				case REC:
				i =	(((Plat) o2).hasRecette() ? 1 : 0) - (((Plat) o1).hasRecette() ? 1 : 0);
				if (i == 0)
				 	return ((Plat) o1).nom.compareTo(((Plat) o2).nom);
				else
					return i;

				// Main dishes come first. Then nutrients are compared in the order given by the
				// evaluation panel, and only the first non-zero step counts. Each difference is
				// divided by 5 and truncated, so gaps under 5 g tie: 12 g against 8 g gives 0.8,
				// which becomes 0. Protides sort ascending, glucides and lipides descending.
				case DIETETIQUE:
				i = (((Plat) o2).isPlatPrincipal() ? 1 : 0) - (((Plat) o1).isPlatPrincipal() ? 1 : 0);
				int [] ordre = Fennonor.instance.panelEval.pgl.getOrdreDietetique();
				for (int j=0; j<ordre.length; j++) {
					if (i == 0) {
						if (ordre[j] == 0)
							i = (int)(((Plat) o1).getProtides()/5 - ((Plat) o2).getProtides()/5);
						else if (ordre[j] == 1)
							i = (int)(((Plat) o2).getGlucides()/5 - ((Plat) o1).getGlucides()/5);
						else
							i = (int)(((Plat) o2).getLipides()/5 - ((Plat) o1).getLipides()/5);
					}
				}
				return i;

				case CAL:
				 // The difference is truncated to int, so dishes less than one calorie apart
				 // compare equal.
				 return (int) (((Plat) o2).getCalories() - ((Plat) o1).getCalories());

				case PROT:
				 return (int) (((Plat) o2).getProtides() - ((Plat) o1).getProtides());

				case LIP:
				 return (int) (((Plat) o2).getLipides() - ((Plat) o1).getLipides());

				case GLU:
				 return (int) (((Plat) o2).getGlucides() - ((Plat) o1).getGlucides());
			}
		} catch (Exception e) {}
		return 0;
	}

	/**
	 * Writes one tagged line per field, ending in CRLF, and closes the dish with a blank line.
	 * Optional tags are left out when empty. Type and cooking method are written as labels that
	 * findType and findCuisson read back. writeBytes keeps only the low byte of each character.
	 */
	protected void write(RandomAccessFile rf) throws Exception {
		rf.writeBytes(new StringBuffer().append("%P ").append(nom).append("\r\n").toString());

		if (ref != null && ref.length() > 0)
			rf.writeBytes(new StringBuffer().append("%R ").append(ref).append("\r\n").toString());

		if (link != null && link.length() > 0)
			rf.writeBytes(new StringBuffer().append("%L ").append(link).append("\r\n").toString());

		if (recette != null && recette.length() > 0)
			rf.writeBytes(new StringBuffer().append("%E ").append(recette).append("\r\n").toString());

		// Duration and marinade are written as plain minute counts, which parseDuree reads back
		// unchanged.
		rf.writeBytes(new StringBuffer().append("%F ").append(freqHistorique).append("\r\n").toString());
		rf.writeBytes(new StringBuffer().append("%D ").append(duree).append("\r\n").toString());

		if (hasMarinade())
			rf.writeBytes(new StringBuffer().append("%M ").append(marinade).append("\r\n").toString());
		if (refaire)
			rf.writeBytes("%Z R\r\n");
		rf.writeBytes(new StringBuffer().append("%T ").append(TYPES[type]).append("\r\n").toString());
		rf.writeBytes(new StringBuffer().append("%C ").append(CUISSONS[cuisson]).append("\r\n").toString());
		rf.writeBytes(new StringBuffer().append("%N ").append(n).append("\r\n").toString());

		if (ing != null) {
			Iterator it = ing.iterator();
			while (it.hasNext()) {
				((Ingredient) it.next()).write(rf);
			}
		}

		rf.writeBytes("\r\n");
	}

	/**
	 * The field order here must match readBinary exactly, and sizeOf must count the same bytes.
	 */
	protected void memoBinary(Buf buf) {
		buf.memoString(nom);
		buf.memoString(ref);
		buf.memoString(link);
		buf.memoString(recette);
		buf.memoInteger(freqHistorique);
		buf.memoInteger(duree);
		buf.memoInteger(marinade);
		buf.memoBoolean(refaire);
		// Type and cooking method are stored in one byte each, so their indexes must fit in a
		// byte.
		buf.memoByte((byte) type);
		buf.memoByte((byte) cuisson);
		buf.memoInteger(n);
		buf.memoInteger(ing == null ? 0 : ing.size());

		if (ing == null)
			return;

		Iterator it = ing.iterator();
		while (it.hasNext())
			((Ingredient) it.next()).memoBinary(buf);
	}

	protected void readBinary(Buf buf) throws Exception {
		nom = buf.readString();
		ref = buf.readString();
		link = buf.readString();
		if (link != null && link.length() > 0 && link.charAt(0) == '/')
			link = "";
		recette = buf.readString();
		freqHistorique = buf.readInteger();
		duree = buf.readInteger();
		marinade = buf.readInteger();
		refaire = buf.readBoolean();
		// A stored ingredient count of 0 leaves the list null, so an empty list is restored as
		// null.
		type = buf.readByte();
		cuisson = buf.readByte();
		n = buf.readInteger();

		int ning = buf.readInteger();
		if (ning != 0) {
			ing = new ArrayList(ning+2);
			for (int i=0; i<ning; i++) {
				Ingredient ig = new Ingredient();
				ig.readBinary(buf);
				ing.add(ig);
			}
			return;
		}
		ing = null;
	}

	/**
	 * Starts at 4 for the ingredient count. The fixed fields take 19 more bytes: four 4-byte
	 * integers, the one-byte flag and the two one-byte indexes.
	 */
	protected int sizeOf() {
		int n = 4;
		if (ing != null) {
			Iterator it = ing.iterator();
			while (it.hasNext()) {
				Ingredient ig = (Ingredient) it.next();
				n += ig.sizeOf();
			}
		}

		return
			Buf.sizeOfString(nom) + Buf.sizeOfString(ref) + Buf.sizeOfString(link) + Buf.sizeOfString(recette) +
			4 +
			4 +
			1 +
			4 +
			1 +
			1 +
			4 +
			n;
	}

	/**
	 * Shares the ingredient list with p instead of copying it; the index and the frequency cache
	 * are not copied.
	 */
	protected void copyFrom(Plat p) {
		nom = p.nom;
		ref = p.ref;
		recette = p.recette;
		link = p.link;
		freqHistorique = p.freqHistorique;
		duree = p.duree;
		refaire = p.refaire;
		marinade = p.marinade;
		type = p.type;
		cuisson = p.cuisson;
		n = p.n;
		ing = p.ing;
		resetCaches();
	}

	/**
	 * Each ingredient is cloned, so changes to the copy's ingredients do not reach this dish.
	 */
	public Object clone() throws CloneNotSupportedException {
		Plat c = (Plat) super.clone();
		if (ing == null)
			return c;
		c.ing = (ArrayList) ing.clone();
		for (int i=0; i<ing.size(); i++)
			c.ing.set(i, ((Ingredient) ing.get(i)).clone());
		return c;
	}

	/**
	 * Compares content only: the link, saved frequency and index are ignored, so two dishes
	 * differing only in photo or history are equal.
	 */
	public boolean equals(Object o) {
		Plat p = (Plat) o;
		boolean rep =
			same(nom,p.nom) &&
			same(ref,p.ref) &&
			same(recette,p.recette) &&
			duree == p.duree &&
			refaire == p.refaire &&
			marinade == p.marinade &&
			type == p.type &&
			cuisson == p.cuisson &&
			n == p.n &&
			same(ing, p.ing);
		return rep;
	}

	/**
	 * Null matches null and also a blank string, so a missing reference equals an empty one.
	 */
	private boolean same(String s1, String s2) {
		if (
			s1 == s2 ||
			s1 == null && s2 != null && s2.trim().length() == 0 ||
			s2 == null && s1 != null && s1.trim().length() == 0 ||
			s1.equals(s2)
		)
			return true;
		return false;			
	}

	/**
	 * Otherwise falls back to ArrayList.equals, which compares ingredients in order with their own
	 * equals.
	 */
	private boolean same(ArrayList a1, ArrayList a2) {
		if (a1 == a2)
			return true;
		if (a1 == null || a2 == null)
			return false;
		if (!a1.equals(a2))
			return false;
		return true;
	}
}
