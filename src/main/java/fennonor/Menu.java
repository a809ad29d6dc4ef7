package fennonor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Liste de jours pour la description d'un menu. Cette structure date
 * est fixé au numéro du jour à compter de un. Elle comporte une
 * méthode de distribution initiale des repas, et des méthodes de
 * calcul de synthèses quantitative pour les aliments, nutriments et
 * calories. Enfin, la structure est constitué en <i>JTable</i> dont
 * les redessinements sont assurées à partir d'une méthode
 * de la liste à partir des évènements provoqués par la <i>JTable</i>.<p>
 * 
 */


public final class Menu extends AbstractTableModel {

	/** paramètre qui règle la précision de calcul des classes (voir
	méthode {@link #analyse} */
	final static int MINPOIDSANALYSE = 50; // gramme
	
	/** liste des jours */
	private ArrayList list;
	/** representation graphique de cette structure */
	private JTable table;

	/** structure de regroupement des donnees */
	private Fennonor digest;

	/* ------------------------------------------ */
	protected Menu( Fennonor fennonor ) {
		this(fennonor, 100);
	}

	protected Menu( Fennonor fennonor, int cap ) {
		this.digest = fennonor;
		// The default capacity of 100 gives room for 33 days.
		list = new ArrayList(cap/3);
	}

	protected Iterator iterator() {
		return list.iterator();
	}

	protected int size() {
		return list.size();
	}

	/**
	 * on suppose que l'objet est de type {@link Jour}
	 */
	protected void add( Object item ) {
		list.add(item);
	}

	protected Jour get( int i ) {
		return (Jour) list.get(i);
	}

	protected void remove( Object item ) {
		list.remove(item);
	}

	protected JTable getTable() {
		return table;
	}

	/**
	 * attacher d'abord la liste des repas à une structure
	 */
	protected void resume() {
		// Stop the inner dish editor first, so the dish being typed is stored in its meal. Then
		// stop the meal editor, which writes the meal back through setValueAt. Otherwise the input
		// is lost when distribue rebuilds the days.
		if (table.isEditing()) { // repas ouvert : garde la saisie
			JTable plats = ((RepasCell) table.getCellEditor()).jTable;
			if (plats.isEditing()) plats.getCellEditor().stopCellEditing(); // plat en cours de frappe
			table.editingStopped(null);
		}
		distribue();
		fireTableDataChanged();
		// A full data change resets row heights in JTable, so heights are set after the event.
		setRowSize();
		digest.panelMenu.anaSemaine();
	}

	/* ------------------------------------------ */
	protected void setRowSize() {
		for (int i=0; i<getRowCount(); i++)
			setRowHeight(table, i, 2);
	}

	/* ------------------------------------------ */
	/**
	 * Construit la table de description des repas enregistrés
	 */
	protected JTable createTable() {
		table = new JTable(this);

		table.getColumnModel().getColumn(0).setMinWidth(90);
		table.getColumnModel().getColumn(0).setMaxWidth(90);

		table.setBackground(Color.lightGray);

		table.getColumnModel().getColumn(1).setMinWidth(90);
		table.getColumnModel().getColumn(1).setMaxWidth(90);
		table.getColumnModel().getColumn(0).setCellRenderer(new JourCellRenderer());
		table.getColumnModel().getColumn(1).setCellRenderer(new PetitDejCell());
		RepasCell re = new RepasCell();
		// Separate renderer and editor instances, so painting other cells does not disturb the
		// cell being edited.
		RepasCell rr = new RepasCell();
		for (int i=2; i<COLNAME.length; i++) {
			table.getColumnModel().getColumn(i).setCellRenderer(rr);
			table.getColumnModel().getColumn(i).setCellEditor(re);
		}

		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased( MouseEvent e ) {
				if (e.getClickCount() != 2) return;
				int i = ((JTable) e.getSource()).getSelectedColumn();
				if (i != 1) return;
				try {
					Plat p = Fennonor.instance.data.listPlat.findPlat(Conf.petitDej);
					if (p != null) CurrentPlat.showPlat(p);
				}
				catch (Exception exp) { exp.printStackTrace(); }
			}
		});
		// Losing focus ends the edit instead of leaving the cell open.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The selection uses the background colour, so the selected row is not highlighted.
		table.setSelectionBackground(table.getBackground());

		return table;
	}

	private Component cMemo = null;
	protected void permute( Component c1, Component c2 ) {
		System.out.println(c1); System.out.println(c2);
		Fennonor.notYet();
	}

	/* ------------------------------------------ */
	/**
	 * Répartition les repas d'après la période de calcul
	 * demandé par l'utilisateur. On suppose que les repas sont triés
	 * d'après leur date originelle
	 */
	protected synchronized void distribue() {
		resetAnalyse();
		list.clear();
		// The merge below walks the meals once, so they must already be in date order.
		digest.data.listRepas.sortOriginal();
		int debut = digest.panelMenu.getDebutPeriode();
		int fin = digest.panelMenu.getFinPeriode();
		int n = 0;
		int max = digest.data.listRepas.size();
		// Every day from debut to fin gets a row, even without meals: debut 10 and fin 12 give 3
		// rows. Meals outside that range are left out.
		for (int j=debut; j<=fin; j++) {
			Jour jour = new Jour(j); list.add(jour);
			while (n < max && (digest.data.listRepas.get(n).getNJour() < j))
				n++;
			while (n < max && digest.data.listRepas.get(n).getNJour() < j+1) {
				jour.setRepas( digest.data.listRepas.get(n++));
			}
		}
	}

	/* ------------------------------------------ */
	/**
	 * Analyse de la période selectionnée. Les composantes
	 * de la période sont:
	 * <br>- calcul de la répartition par classe d'aliment (Lait,
	 * Viande, Poisson)
	 * <br>- calcul de la répartition des nutriments globaux pour
	 * tous les aliments
	 * <br>- compute le nombre de calories
	 * <br>- compute le nombre de plats nouveaux
	 * <p>
	 * Le lecteur notera que les nutriments ne tiennent pas
	 * compte du poids du plat lui-même (à comparer avec le nombre
	 * de calories qui le prend en considération). Ceci à cause
	 * d'une possible modification à posteriori de la composition
	 * du plat (qui se traduit par une modification de son poids).
	 * <br>
	 * Les valeurs précédentes sont mises en mémoires pour
	 * accélérer les calculs qui consomment beaucoup de temps
	 * système.
	 */
	private int[] classe = new int[Aliment.CLASSE.length];

	/**
	 * le nutriments : protide, glucide, lipide
	 */
	private double pgl[] = { -1, -1, -1 };
	private double calories = -1;
	private int nouveauPlats = -1;
	
	protected int getNouveauPlats() {
		analyse();
		return nouveauPlats;
	}
	protected int[] getRepartition() {
		analyse();
		return classe;
	}

	protected double[] getNutriments() {
		analyse();
		return pgl;
	}
	
	protected double getCalories() {
		analyse();
		return calories;
	}

	protected void resetAnalyse() {
		pgl[0] = -1;
	}

	private void analyse() {
		// pgl[0] at -1 marks the cache as stale. resetAnalyse clears only that slot. After a run,
		// pgl[0] holds a percentage and is never -1.
		if (pgl[0] != -1) return;

		int i, j, k, m, n, q;

		// répartition des repas par classe d'aliments
		for (i=0; i<classe.length; i++) classe[i] = 0;
		// analyse des nutriments
		for (i=0; i<3; i++) pgl[i] = 0;
		double tot = 0;
		nouveauPlats = 0;
		calories = 0;
		int nbJour = 0;
		Iterator it = iterator();
		while (it.hasNext()) {
			Repas[] r = ((Jour) it.next()).getRepas();
			boolean calculCalories = true;
			if (r[Jour.MATIN] == null && r[Jour.MIDI] == null && r[Jour.SOIR] == null)
				// saute le calcul
				calculCalories = false;
			else nbJour++;
			for (i=0; i<r.length; i++) {
				if (r[i] == null) continue;
				n = r[i].getNPlats();
				for (j=0; j<n; j++) {// tous les plats
					Plat p = (Plat) r[i].getPlats().get(j);
					if (calculCalories)
						calories += p.getCalories();
					if (p.getFreq() == 1)
						nouveauPlats++;
					m = p.getNIng();
					for (k=0; k<m; k++) { // tous les ing
						Ingredient ig = (Ingredient) p.getIng().get(k);
						// uniquement les poids les plus grand en fonction
						// du seuil minimum
						double pds = ig.getPoids()/p.getRealN();
						// The weight is divided by getRealN: 300 g over 4 gives 75 g, which
						// reaches the 50 g threshold and counts in its class.
						if (pds >= MINPOIDSANALYSE)
							// classe réelle de l'ingrédient
							classe[ig.getAliment().getRealClasse()]++;
						try {
							
							// An ingredient whose nutrients throw is left out of pgl and tot, but
							// it may already have been counted in classe.
							double[] cPgl = ig.getPoidsNutriments();
							for (q=0; q<3; q++) {
								pgl[q] += cPgl[q]/p.getRealN();
								tot += cPgl[q]/p.getRealN();
							}
						}
						catch (Exception exp) { ; }
					}
				}
			}
		}

		// Turns the totals into shares that sum to 100: 20, 50 and 30 g give 20 %, 50 % and 30 %.
		for (i=0; i<3; i++)
			pgl[i] = tot == 0 ? 0 : 100*(pgl[i]/tot); // periode sans repas : 0
		// Average per day with at least one meal. Empty days add neither calories nor days.
		if (nbJour > 0) calories /= nbJour;
	}

	/**
	 * modifie la hauteur de la ligne <code>row</code>
	 */
	private void setRowHeight( JTable table, int row, int margin ) {
		// Rows are at least 60 px high, or the tallest cell plus the margin above and below if
		// that is more.
		int height = 60;
		for (int i=0; i<table.getColumnCount(); i++) {
			TableCellRenderer r = table.getCellRenderer(row, i);
			Component c = table.prepareRenderer(r, row, i);
			int h = c.getPreferredSize().height + 2*margin;
			height = Math.max(height, h);
		}
		table.setRowHeight(row, height);
	}
	
	/* ------------------------------------------ */
	/**
	 * Description de la table : le jour, puis les trois repas
	 * (matin, midi et soir). Seuls les repas de midi et du soir
	 * sont éditables.<br>
	 */
	final static String[] COLNAME = { "", "Matin", "Midi", "Soir"};

	protected void inserePlat( String plat ) {
		if (RepasCell.setPlat(plat)) {
			Fennonor.instance.tabbedPane.setSelectedIndex(Fennonor.MENU);
			table.editCellAt(RepasCell.memoRow,
				RepasCell.memoCol);
		}
	}

	public Class<?> getColumnClass( int col ) {
		return col == 1 ? String.class : JPanel.class;
	}
	public String getColumnName( int col ) {
		return COLNAME[col];
	}

	public int getRowCount() { return list.size(); }

	public int getColumnCount() { return COLNAME.length; }

	/**
	 * retourne le jour (colonne 0) ou le repas de la cellule
	 */
	public Object getValueAt( int row, int col) {
		Jour jour = (Jour) list.get(row);
		if (jour == null) return null;

		if (col == 0) return jour;
		Repas r = jour.r[col-1];
		return r;
	}

	/**
	 * Retourne la date (en millisecondes) du repas de la ligne
	 * <code>row</code> et de la colonne <code>col</code>. L'heure
	 * du repas est fixée à 8 h, 12 h ou 19 h selon la colonne.
	 */
	protected long getDate( int row, int col ) {
		long t = 3600*1000L;
		t  *=  (col == 1 ? 8 :
					col == 2 ? 12 : 19);
		Jour jour = (Jour) list.get(row);
		t += jour.getJour() * MyDate.MSY;
		// Adds hour 8, 12 or 19 to the day start (column 0 also gets 19); column 2 adds 43 200 000
		// ms. Subtracting the zone offset makes that hour local.
		return t - Repas.cal.getTimeZone().getOffset(t); // heure locale
	}

	public boolean isCellEditable( int row, int col) {
		if (col > 1) return true;
		return false;
	}

	public void setValueAt( Object value, int row, int col) {
		// Only columns 2 and 3 are editable in the table, so the column 1 branches are reached
		// only by direct calls. Column 1 with a meal only calls setPetitDej and does not store the
		// meal. Column 1 with null clears the morning slot without touching listRepas.
		if (col < 1) return;
		Repas r = (Repas) value;
		Jour jour = (Jour) list.get(row);
		if (r != null && col == 1)
			jour.setPetitDej();

		else if (jour.r[col - 1] == null) {
			jour.setRepas(r);
			digest.data.listRepas.add(r);
		}
		else if (r == null) {
			if (col == 1) jour.r[Jour.MATIN] = null;// le petit déj
			else {
				Repas x = (Repas) getValueAt(row, col);
				digest.data.listRepas.remove(x);
				jour.remove(x);
			}
			fireTableCellUpdated(row, col);
		}
		else {
			// A meal edited in place is added to listRepas again only if it is missing.
			if (!digest.data.listRepas.contains(r))
				digest.data.listRepas.add(r);
		}
		setRowSize();
		resetAnalyse();
		digest.panelMenu.anaSemaine(); // tout effacer
		digest.setSaveMode(Fennonor.MODIF);
	}
}
