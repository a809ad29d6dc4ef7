/*
 * Main window of a meal-planning program built around eight tabs. The constructor starts a banner
 * thread, builds Data, loads records from a binary or text file, builds the tabbed interface and
 * closes the banner once at least four seconds have passed since loading began. stateChanged
 * refreshes the data model behind each newly selected tab. saveMode records whether changes are
 * pending; quitte and the window-closing event save through rotating text backups plus a binary
 * copy before exiting. Static helpers for accent-free uppercasing, value colouring and GridBag
 * placement are available to other classes, and they reach the window through the static instance.
 */
package fennonor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Classe principale du Fennonor
 */

public final class Fennonor extends JFrame implements ClipboardOwner, Runnable,
		ChangeListener {

	// Identification de l'application
	static final String NOM = "Fennonor";

	static final String NAME = "Fennonor 5";

	static final String AUTHOR = "Copyright Jean Exemple, 2007-2008";

	protected static String LINK = "gsso9..edmmnmnq-dw`lokd";

	protected static String DEFAULT = "";

	protected static String VAL = "";

	// Decodage (decalage de chaque caractere)
	static {
		// When the class loads, each stored character is shifted up by one code point, so the
		// literals above are one below the values used at run time.
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < LINK.length(); i++)
			s.append((char) (LINK.charAt(i) + 1));
		LINK = s.toString();

		s = new StringBuffer();
		for (int i = 0; i < DEFAULT.length(); i++)
			s.append((char) (DEFAULT.charAt(i) + 1));
		DEFAULT = s.toString();
	}

	static final String DATAFILE = "Fennonor.txt";

	static final String DATABIN = "Fennonor.bin";

	static final String DATAFIRSTFILE = "Init.txt";

	static final String LOGO = "/FennonorLogo.gif";

	static final String ICON = "/FennonorIcon.gif";

	static final String ICONS = "/FennonorIconS.gif";

	static final String VERSION = "";

	static final String COPYRIGHT = "";

	/**
	 * Four-byte header written at the start of the binary file; loadBinary rejects any file whose
	 * first four bytes differ from it.
	 */
	static final byte[] BINVERSION = {
		'F', 'N', '5', '0'
	};

	static final String DATADIR = "Data";

	// Index des onglets
	protected static final int PLAT = 0;

	/**
	 * These indices must match the order in which initInterface adds the tabs, because
	 * stateChanged and help compare them with getSelectedIndex.
	 */
	protected static final int ALBUM = 1;

	protected static final int MENU = 2;

	protected static final int COURSE = 3;

	protected static final int ALIMENT = 4;

	protected static final int REPAS = 5;

	protected static final int OPTION = 6;

	protected static final int HELP = 7;

	// Modes de sauvegarde
	protected static final int NONEED = 0;

	/**
	 * Levels of pending change: setSaveMode never lowers MODIF to ADD, and save passes "saveMode
	 * == ADD" to ParfileWriter as a flag.
	 */
	protected static final int ADD = 1;

	protected static final int MODIF = 2;

	// Couleurs statiques
	protected static final Color GREEN = new Color(19, 121, 25);

	protected static final Color BRUN = new Color(236, 233, 216);

	protected static final Color BLEUF = new Color(163, 184, 204);

	// Nombre de sauvegardes dans l'historique
	static final int MAXBACKUP = 3;

	// Thread de la banniere d'identification
	private Thread banner;

	// Fenetre de la banniere d'identification
	private Banner bannerWin;

	// Donnees
	protected Data data;

	// Panels pour chaque onglet
	protected PanelPlat panelPlat;

	protected PanelAliment panelAliment;

	protected PanelRepas panelRepas;

	protected PanelMenu panelMenu;

	protected PanelCourse panelCourse;

	protected PanelAide panelHelp;

	protected PanelEval panelEval;

	protected PanelAlbum panelAlbum;

	// Onglets
	protected JTabbedPane tabbedPane;

	// Menus
	protected JMenuItem menuQuitteSans;

	protected JMenuItem menuQuitte;

	protected JMenuItem copier;

	// Etat de la sauvegarde
	private int saveMode = NONEED;

	// Situation au premier lancement
	private boolean FIRST = false;

	// Notre instance
	protected static Fennonor instance;

	// Taille de la fenetre
	private static Dimension DIM = new Dimension(825, 700);

	// Constructeur
	public Fennonor() {
		// Set first so that static code such as notYet can reach this window while the constructor
		// is still running.
		instance = this;

		// Initialisation
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); // fermee par quitte()

		// Affichage de la banniere d'identification
		banner = new Thread(this);
		// run() creates the banner window on this second thread while loading continues here;
		// bannerWin stays null until run has finished.
		banner.start();

		try {
			Thread.currentThread();
			// Short pause before loading, giving the banner thread time to start.
			Thread.sleep(100);

			Date dStart = new Date(); // Date de debut d'affichage

			// Initialisations
			data = new Data(this);

			// Chargement des donnees
			load();

			// Initialisation de l'interface
			initInterface();

			// Dimensionnement de la fenetre
			setTitle(NOM + " v5.00");
			// pack relies on getPreferredSize, which always returns DIM, so the frame comes out at
			// 825x700.
			pack();

			// Centrage de la fenetre
			Dimension dEcran = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dFrame = getSize();
			// The size is clamped to the screen so the centering offsets cannot go negative; on a
			// 1024x600 screen the height becomes 600, giving x = (1024-825)/2 = 99 and y = 0.
			if (dFrame.height > dEcran.height)
				dFrame.height = dEcran.height;
			if (dFrame.width > dEcran.width)
				dFrame.width = dEcran.width;
			setLocation((dEcran.width - dFrame.width) / 2,
					(dEcran.height - dFrame.height) / 2);

			// Verification de la licence
			testLock(Info.info, Info.verif);

			setIconImage(Fond.getIcon());

			// Arret eventuel de la banniere d'identification

			do {
				// Polls every 500 ms until 4000 ms have passed since dStart; the time spent
				// loading and building the interface counts toward those four seconds.
				try {
					Thread.currentThread();
					Thread.sleep(500);
				} catch (Exception e) {
				}
				Date d = new Date();
				if (d.getTime() - dStart.getTime() >= 4000)
					break;
			} while (true);
			if (bannerWin != null)
				bannerWin.dispose();

		} catch (Exception e) {
			// Any exception during startup is fatal: the error is shown, then the process exits
			// with status 1.
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Le d\u00e9marrage est impossible.\n(" + e + ")");
			System.exit(1);
		}

		// Mise en place des donnees
		resume();

		// Shown only after resume, so the tables already hold the loaded data when they first
		// appear.
		setVisible(true);

		if (!FIRST && lock != 1024)
			new Info();

		// On a first run the welcome message is followed by a switch to the help tab.
		if (FIRST)
			firstTime();

	}

	// Initialisation du thread
	public void run() {
		// Runs on the banner thread started by the constructor: it creates the banner window and
		// then ends.
		bannerWin = new Banner(this);
	}

	protected void setFirstTime(boolean l) {
		FIRST = l;
	}

	// Informations de premier lancement
	protected void firstTime() {
		// Called after setVisible, with the dialog attached to the window; the HELP tab (index 7)
		// is then selected.
		JOptionPane
				.showMessageDialog(
						this,
						"Bienvenue sur "
								+ NOM
								+ " !\n\n"
								+ "Pour votre premi\u00e8re utilisation nous vous proposons\n"
								+ "de d\u00e9couvrir les possibilit\u00e9s de "
								+ NOM
								+ " en feuilletant\n"
								+ "rapidement ces quelques fiches de pr\u00e9sentation...\n\n"
								+ "" + NOM + " est gratuit."
								+ " Cependant, veuillez lire la mention l\u00e9gale \n"
								+ "associ\u00e9e \u00e0 ce logiciel pr\u00e9sente dans la documentation.\n\n"
								+ "Bon app\u00e9tit !");
		tabbedPane.setSelectedIndex(HELP);
	}

	public Dimension getPreferredSize() {
		// All three size getters return the same DIM, which together with setResizable(false)
		// keeps the frame at 825x700.
		return DIM;
	}

	public Dimension getMinimumSize() {
		return DIM;
	}

	public Dimension getMaximumSize() {
		return DIM;
	}

	// Initialisation de l'interface
	private void initInterface() throws Exception {

		// Panel de fond
		JPanel fond = new Fond();

		// Configuration du fond
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(fond, BorderLayout.CENTER);
		this.setResizable(false);

		// Creation du panel
		panelAlbum = new PanelAlbum(this);

		// Tabbed pane
		tabbedPane = new JTabbedPane();
		tabbedPane.setBackground(BRUN);
		tabbedPane.addChangeListener(this);
		// The insertion order below defines tab indices PLAT (0) through HELP (7); the options
		// panel is not kept in a field.
		tabbedPane.add("Plats", panelPlat = new PanelPlat(this));
		tabbedPane.add("Album", panelAlbum.getPanel());
		tabbedPane.add("Menus", panelMenu = new PanelMenu(this));
		tabbedPane.add("Courses", panelCourse = new PanelCourse(this));
		tabbedPane.add("Aliments", panelAliment = new PanelAliment(this));
		tabbedPane.add("Repas", panelRepas = new PanelRepas(this));
		tabbedPane.add("      Options", new PanelOption(this));
		tabbedPane.add("Aides", panelHelp = new PanelAide(this));

		// Covers indices 0 to HELP, that is, all eight tabs.
		for (int i = 0; i <= HELP; i++)
			tabbedPane.setBackgroundAt(i, BLEUF);

		// Ajout du tabbedpane
		fond.add(tabbedPane, BorderLayout.CENTER);

		// Creation du panel (win needed)
		panelEval = new PanelEval(this);
	}

	// Mets a jour les donnees en fonction de la situation
	protected void resume() {
		// Refreshes the food table, the dish filter, the current dish panel, the meal list and the
		// menu, in that order.
		data.listAliment.fireTableDataChanged();
		data.listPlat.filtre();
		data.currentPlat.resumePanel();
		data.listRepas.resume();
		data.menu.resume();
	}

	// Impression courante
	protected void imprimer() {
		new Impression(this);
	}

	// Fonctionnalite non encore implantee
	protected static void notYet() {
		JOptionPane.showMessageDialog(instance,
				"Cette fonctionnalit\u00e9 n'a pas encore\n"
						+ "\u00e9t\u00e9 implant\u00e9e.\n\n" + "D\u00e9sol\u00e9 !");
	}

	// Panel courant et precedent
	private int courPanel = -1;

	private int precPanel = -1;

	protected int getPrecPanel() {
		return precPanel;
	}

	// Changement de page
	public void stateChanged(ChangeEvent e) {
		// precPanel keeps the tab just left, exposed through getPrecPanel; both fields start at
		// -1, so after the first change precPanel is still -1.
		int i = ((JTabbedPane) e.getSource()).getSelectedIndex();
		precPanel = courPanel;
		courPanel = i;

		// ALIMENT, OPTION and HELP trigger no refresh.
		if (i==MENU) data.menu.resume();
		else if (i == PLAT) {
			data.currentPlat.resume();
			panelPlat.active();
			panelPlat.passFocus();
		}
		else if (i==ALBUM) {
			panelAlbum.active();
			panelAlbum.resume();
		}
		else if (i == REPAS)
			data.listRepas.resume();
		else if (i==COURSE)
			data.listCourse.resume();
	}

	// Gestion de la sauvegarde
	protected int getSaveMode() {
		return saveMode;
	}

	protected void setSaveMode(int i) {
		// Example: with MODIF pending, setSaveMode(ADD) is ignored, while setSaveMode(NONEED)
		// still clears the state.
		if (saveMode == MODIF && i == ADD)
			return; // une modification prime sur un ajout
		saveMode = i;
	}

	private void load() throws Exception {

		File fb = new File(DATABIN);
		File f = new File(DATAFILE);

		// First run: neither file exists, so the Init.txt resource bundled with the classes is
		// parsed instead.
		if (!f.exists() && !fb.exists()) {
			// Chargement descr initiale
			setFirstTime(true);

			byte[] buf = Banner.readFully(new DataInputStream(getClass()
					.getResourceAsStream("/" + DATAFIRSTFILE)));
			new ParfileReader(buf, this);
			Info.ninfo = Jour.SEMAINE.length * 3;
			saveMode = MODIF; // force pour first backup
		}

		// Si le txt est plus recent
		else if (f.exists() && f.lastModified() > fb.lastModified()) {
			new ParfileReader(DATAFILE, this);
			saveMode = MODIF; // force pour first backup
		} else
			// Sinon essai binaire
			try {
				if (!loadBinary()) {
					new ParfileReader(DATAFILE, this);
					saveMode = MODIF; // force pour first backup
				}
			} catch (Exception e) {
				// Si erreur on revient au txt
				JOptionPane
						.showMessageDialog(
								this,
								"La lecture binaire est impossible.\n("
										+ e
										+ ")\n\n"
										+ "Oseille va reprendre les donn\u00e9es\n"
										+ "via la sauvegarde ASCII !");
				new ParfileReader(DATAFILE, this);
				saveMode = MODIF; // force pour first backup
			}
	}

	private String getBackupName(int i) {
		// Example: i = 2 gives "Fennonor2.txt".
		return NOM + i + ".txt";
	}

	// Gestion des backups
	private void backup() throws Exception {
		// Shifts backups from the highest number down (2 to 3, then 1 to 2), so no file is
		// overwritten before it has been moved. Afterwards the current text file becomes backup 1.
		for (int i = MAXBACKUP; i > 1; i--) {
			String newName = getBackupName(i);
			String oldName = getBackupName(i - 1);
			File fNew = new File(newName);
			File fOld = new File(oldName);

			// Si old existe
			if (fOld.isFile() && fOld.canRead()) {
				// Only the top slot needs deleting, because each lower target name was freed by
				// the previous iteration.
				if (i == MAXBACKUP)
					fNew.delete();
				fOld.renameTo(fNew);
			}
		}

		File fBak = new File(getBackupName(1));
		fBak.delete();
		File f = new File(DATAFILE);
		f.renameTo(fBak);
	}

	// Sauvegarde
	protected void save() {
		try {
			// backup moves the current text file to Fennonor1.txt before ParfileWriter writes a
			// new one; the binary copy is written last.
			backup();
			new ParfileWriter(this, DATAFILE, saveMode == ADD);
			saveBinary();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "La sauvegarde est impossible.\n(" + ex + ")");
			// On failure saveMode is left unchanged, so quitte sees pending changes and does not
			// exit.
			return;
		}
		setSaveMode(NONEED);
	}

	// Quitte sans sauvegarder
	public void quitteSansSauvegarder() {
		// Returns unless the user answers Yes (option 0).
		if (JOptionPane
				.showConfirmDialog(
						this,
						"Voulez-vous r\u00e9ellement quitter "
								+ NOM
								+ "\n"
								+ "sans sauvegarder les modifications\n"
								+ "que vous venez d'effectuer ?", "",
						JOptionPane.YES_NO_OPTION) != 0)
			return;
		System.exit(0);
	}

	// Sauvegarde binaire
	protected void saveBinary() {
		Date deb = new Date();
		// The size is computed first so the buffer is allocated once; memoBinary then fills it.
		int taille = data.sizeOf();
		Buf buf = new Buf(taille);
		data.memoBinary(buf);

		try {
			File f = new File(DATABIN);
			// Deleted first because RandomAccessFile in "rw" mode does not truncate an existing
			// longer file.
			f.delete();

			try (RandomAccessFile rf = new RandomAccessFile(f, "rw")) {
				// File layout: the four-byte BINVERSION header followed by the serialized data.
				rf.write(BINVERSION);
				rf.write(buf.buf);
			}
		} catch (Exception e) {
			// Errors are only printed and not rethrown, so save still goes on to clear saveMode.
			e.printStackTrace();
		}
		Date fin = new Date();
		long duree = fin.getTime() - deb.getTime();
		System.out.println("Ecriture binaire en " + (duree / 1000.) + "");
	}

	// Chargement binaire
	protected boolean loadBinary() {
		Date deb = new Date();

		File f = new File(DATABIN);
		// Opening a missing file throws, which the catch below turns into false.
		try (RandomAccessFile rf = new RandomAccessFile(f, "r")) {

			// Lecture de la version (4 octets)
			byte[] version = new byte[4];
			rf.readFully(version);
			// Both headers are decoded with the platform default charset and compared as strings.
			String va = new String(version);
			String vb = new String(BINVERSION);

			// Arret si version differente
			if (!va.equals(vb)) {
				System.out.println("Donn\u00e9es binaires non compatible ! (trouv\u00e9 ["
						+ va + "], attend [" + vb + "])");
				return false;
			}

			// The remaining length after the four-byte header, cast to int, sizes the buffer read
			// in one call.
			int taille = (int) rf.length() - 4;
			Buf buf = new Buf(taille);
			rf.readFully(buf.buf);
			data.readBinary(buf);

			Date fin = new Date();
			long duree = fin.getTime() - deb.getTime();
			System.out.println("Lecture binaire en " + (duree / 1000.) + ""
					+ data.listAliment.size() + " aliments, "
					+ data.listPlat.size() + " plats, " + data.listRepas.size()
					+ " repas");

			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	// Quitte
	public void quitte() {
		// save clears saveMode only on success, so it is tested again before exiting.
		if (saveMode != NONEED)
			save();
		if (saveMode == NONEED) // sinon la sauvegarde a echoue : on reste
			System.exit(0);
	}

	// Retourne l'evenement a la superclasse
	protected void processWindowEvent(WindowEvent e) {
		// With DO_NOTHING_ON_CLOSE, the window stays open if quitte does not exit.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			quitte();
		super.processWindowEvent(e);
	}

	// Menu Preferences
	protected void preferences() {
		PanelOption.montre(this);
	}

	// Menu Aide
	protected void help() {
		// Only the dishes tab has its own help; every other tab shows the "not yet" message.
		int i = tabbedPane.getSelectedIndex();

		switch (i) {
		case PLAT:
			panelPlat.help();
			break;
		default:
			notYet();
		}
	}

	// Retourne le texte du dialogue a Copier
	protected String getCopyRightMail() {
		// Splits COPYR on newlines and joins the pieces with nothing between them, so the result
		// is one line and empty lines vanish; "A\n\nB" gives "AB".
		StringTokenizer st = new StringTokenizer(COPYR, "\n");
		StringBuffer rep = new StringBuffer();

		while (st.hasMoreTokens())
			rep.append(st.nextToken() + "");
		return rep.toString();
	}

	// Texte du dialogue des CopyRight
	protected String COPYR = "FENNONOR v5.00\n\nConform\u00e9ment aux conventions internationales relatives aux droits de\n"
			+ "propri\u00e9t\u00e9 intellectuelle ce logiciel et sa documentation sont prot\u00e9g\u00e9s.\n\n"
			+ "Toute repr\u00e9sentation ou reproduction int\u00e9grale ou partielle faite\n"
			+ "sans le consentement de l'auteur ou de ses ayants droit ou ayants cause est illicite.\n"
			+ "Il en est de m\u00eame pour la traduction, l'adaptation ou la transformation,\n"
			+ "l'arrangement ou la reproduction par un art ou un proc\u00e9d\u00e9 quelconque (Art. L. 122-4.)\n\n"
			+ "Vous pouvez obtenir un droit d'utilisation aupr\u00e8s de l'auteur.\n\n"
			+ "Ce logiciel est livr\u00e9 \"en l'\u00e9tat\", sans garantie d'aucune sorte.\n"
			+ "Le titulaire des droits ne saurait, en aucun cas \u00eatre tenu contractuellement\n"
			+ "ou d\u00e9lictuellement pour responsable des dommages directs ou indirects\n"
			+ "(y compris et \u00e0 titre purement illustratif et non limitatif,\n"
			+ "la privation de jouissance du logiciel, la perte de donn\u00e9es\n"
			+ "le manque \u00e0 gagner ou augmentation de co\u00fbts et d\u00e9penses, les pertes\n"
			+ "d'exploitation, les pertes de march\u00e9s ou toutes actions en contrefa\u00e7on)\n"
			+ "pouvant r\u00e9sulter de l'utilisation, de la mauvaise utilisation\n"
			+ "ou de l'impossibilit\u00e9 d'utiliser le logiciel, alors m\u00eame\n"
			+ "qu'il aurait \u00e9t\u00e9 avis\u00e9 de la possibilit\u00e9 de survenance de tels dommages.\n\n"
			+ "(c) Copyright Jean Exemple, 2007 - Tous droits r\u00e9serv\u00e9s.\n"
			+ "1 rue Exemple - 00000 Exempleville - jean.exemple@mail.example";

	// Fonction d'affichage du dialogue des CopyRight
	public void aPropos() {
		JOptionPane.showMessageDialog(this, COPYR);
	}

	// Affichage d'un document (html ou autre)
	private static Method openURL = null;

	protected void showDocument(String u) throws Exception {
		// The URL constructor throws on a malformed string, and that exception propagates to the
		// caller.
		URL url = new URL(u);
		String window = "";

		if (url == null) return;

		String[] cmd = new String[3];
		String syst = System.getProperty("os.name");

		// Windows hands the URL to the rundll32 URL handler; Mac OS calls MRJFileUtils.openURL
		// through reflection; other systems first try "mozilla -remote".
		if (syst != null && syst.startsWith("Windows")) {
			cmd[0] = "rundll32";
			cmd[1] = "url.dll,FileProtocolHandler";
			cmd[2] = url.toString();
			Runtime.getRuntime().exec(cmd);
		} else if (syst != null && syst.startsWith("Mac")) {
			if (openURL == null) {
				// The method is looked up once and cached in the static openURL; a failed lookup
				// throws to the caller.
				Class mrjClass = Class.forName("com.apple.mrj.MRJFileUtils");
				Class[] cs = new Class[1];
				cs[0] = String.class;
				openURL = mrjClass.getDeclaredMethod("openURL", cs);
			}

			openURL.invoke(null, url.toString());
		} else {
			cmd[0] = "mozilla";
			cmd[1] = "-remote";
			cmd[2] = "openURL(" + url.toString() + window + ")";

			Process p = Runtime.getRuntime().exec(cmd);
			// Blocks until the remote command ends; a non-zero exit status leads to launching
			// mozilla directly with the URL.
			p.waitFor();
			if (p.exitValue() == 0)
				return; // cmd ok

			p = Runtime.getRuntime().exec(cmd[0] + " " + url.toString());
		}
	}

	// Verrou
	protected static String cleInstall = "";

	protected static int lock = 1024;

	private void testLock(String identite, String licence) {
		// Returns at once if either string is null or empty.
		if (identite == null || licence == null || identite.length() == 0
				|| licence.length() == 0)
			return;

		// The six-letter installation key is prefixed to the identity before seeding the
		// generator.
		calculCleInstall(identite);
		identite = cleInstall + identite;
		try {
			// Initialisation du random avec la cle
			int k = 1;
			for (int i = 0; i < identite.length(); i++)
				k = k + (byte) identite.charAt(i);
			Random r = new Random(k);

			// Chargement du buffer de l'objet
			String s = getClass().getName();
			s = s.substring(s.lastIndexOf('.') + 1);
			byte[] buf = Banner
					.readFully(getClass().getResourceAsStream(s + ".class"));
			k = 0;
			// Each licence character, minus 'A', is checked against a running value built from the
			// class file bytes and the seeded generator. Any mismatch returns early; the
			// assignment below is reached only if no check fails.
			int c = licence.charAt(0) - 65;
			for (int i = 0, j = 0; i < buf.length; i++, j++) {
				c = c - (buf[i] + (r.nextInt() & 255));
				c = c % 57;
				if (j > buf.length / 50) {
					if (c != 0)
						return;
					if (++k == licence.length())
						break;
					c = licence.charAt(k) - 65;
					j = 0;
				}
			}

			lock = 1024;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Calcul la cle d'installation
	protected void calculCleInstall(String h) {
		// Concatenation turns any missing system property into "null", so the key still gets
		// computed.
		h += System.getProperty("sun.cpu.isalist")
				+ System.getProperty("user.home")
				+ System.getProperty("os.version")
				+ System.getProperty("os.name");
		// Characters are cast to byte before summing, so a character above 127 adds its signed low
		// byte.
		int k = 1;
		for (int i = 0; i < h.length(); i++)
			k = k + (byte) h.charAt(i);
		Random r = new Random(k);

		StringBuffer s = new StringBuffer();
		for (int i = 0; i < 6; i++)
			s.append((char) (Math.abs(r.nextInt()) % 24 + 65));
		cleInstall = s.toString();
	}

	// Perte du presse-papier
	public void lostOwnership(Clipboard clip, Transferable tr) {
	}

	// Main du Fennonor
	public static void main(String[] args) {
		// Metal is tried first; if it fails, the system look and feel is used instead.
		try {
			UIManager
					.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (Exception e) {
			try {
				UIManager.setLookAndFeel(UIManager
						.getSystemLookAndFeelClassName());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		new Fennonor();
	}

	// Majuscule en enlevant les accents
	protected static String maj(String s) {

		// Maps the listed lowercase accented letters to plain capitals and a-z to uppercase,
		// leaving every other character unchanged; "crème brûlée" gives "CREME BRULEE", while
		// capital accented letters stay as they are.
		char[] a = s.toCharArray();

		for (int i = 0; i < a.length; i++) {
			char c = a[i];
			if (c == 'é' || c == 'è' || c == 'ê' || c == 'ë')
				a[i] = 'E';

			else if (c == 'à' || c == 'â' || c == 'ä')
				a[i] = 'A';

			else if (c == 'î' || c == 'ï')
				a[i] = 'I';

			else if (c == 'ô' || c == 'ö')
				a[i] = 'O';

			else if (c == 'ù' || c == 'û' || c == 'ü')
				a[i] = 'U';

			else if (c == 'ç')
				a[i] = 'C';

			else if (c >= 'a' && c <= 'z')
				a[i] = Character.toUpperCase(c);
		}

		return new String(a);
	}

	// Adaptation de la couleur en fonction de la valeur
	protected static Color couleur(int val, int min, int max) {
		// Both bounds are inclusive: with min 10 and max 20, 5 gives blue, 25 gives red, and 10 or
		// 20 gives black.
		return (val < min ? Color.blue : val > max ? Color.red : Color.black);
	}

	// Ajout du composant au panel p
	// Semblable a add du panel mais alignement horizontal par defaut
	public static void inPanel(JPanel p, GridBagConstraints c, Component l) {
		// Police en gras
		if (l != null)
			l.setFont(new Font("Helvetica", Font.BOLD, 16));

		// Only this overload sets the bold font; the other two leave the component's font
		// unchanged.
		inPanel(p, c, l, 1, 1, true); // centre par defaut
	}

	public static void inPanel(JPanel p, GridBagConstraints c, Component l,
			int pos, boolean nl) {
		inPanel(p, c, l, pos, 1, nl);
	}

	// Ajout du composant au panel p sur size colonnes, aligne selon pos
	// (0 gauche, 1 centre, 2 droite, 3 haut, sinon bas), puis passage a la
	// ligne suivante si nl
	public static void inPanel(JPanel p, GridBagConstraints c, Component l,
			int pos, int size, boolean nl) {
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = size;
		c.anchor = pos == 0 ? GridBagConstraints.WEST
				: pos == 1 ? GridBagConstraints.CENTER
						: pos == 2 ? GridBagConstraints.EAST
								: pos == 3 ? GridBagConstraints.NORTH
										: GridBagConstraints.SOUTH;

		// Ajout au panel
		if (l == null) {
			// A null component places a blank label and sets weighty to 100 on the shared
			// constraints, and that weight stays on c for later additions.
			c.weighty = 100.0;
			p.add(new JLabel(" "), c);
		} else
			p.add(l, c);

		// With nl, the next component starts column 0 of the next row; otherwise gridx advances by
		// size, so gridx 0 with size 2 becomes 2.
		if (nl) {
			c.gridx = 0;
			c.gridy++;
		} else
			c.gridx += size;
	}

}
