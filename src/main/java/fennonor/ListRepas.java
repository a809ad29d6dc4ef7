package fennonor;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Liste des repas. Cette liste se présente sous forme d'une <i>JTable</i>
 * de trois colonnes : <i>Date</i>, <i>Plats</i> et <i>Invités</i>.
 * Cette liste est triée par date (mais il existe deux méthodes de tri
 * de cette liste : {@link #sort} et {@link #sortOriginal}). La première trie
 * la liste en fonction du filtre utilisé tandis que la seconde la restore,
 * triée et filtrée. C'est utile afin de pouvoir accéder à toute la liste
 * des repas.<p>
 * 
 */
public final class ListRepas extends AbstractTableModel {

	/** liste des repas */
	private ArrayList list;
	/** liste des repas de travail (filtre) */
	private ArrayList sortList;
	/** representation graphique de cette structure */
	private JTable table;

	/** structure de regroupement des donnees */
	private Fennonor digest;

	/* ------------------------------------------ */
	protected ListRepas( Fennonor fennonor ) {
		this(fennonor, 100);
	}

	protected ListRepas( Fennonor fennonor, int cap ) {
		this.digest = fennonor;
		list = new ArrayList(cap);
		sortList = new ArrayList(cap);
	}
	protected Iterator iterator() {
		return list.iterator();
	}

	protected int size() {
		return list.size();
	}

	protected void add( Object item ) {
		list.add(item);
	}

	protected Repas get( int i ) {
		return (Repas) list.get(i);
	}

	protected void remove( Object item ) {
		list.remove(item);
	}

	protected boolean contains( Object item ) {
		return list.contains(item);
	}

	/** recherche si cette liste possède au moins un plat <code>
	p</code> */
	protected boolean hasPlat( Plat p ) {
		for (int i = 0; i < size(); i++)
			if (get(i).hasPlat(p)) return true;
		return false;
	}

	/**
	 * supprime le plat <code>p</code> de la liste.
	 */
	protected void supprimePlat( Plat p ) {
		for (int i = 0; i < size(); i++)
			if (get(i).hasPlat(p)) get(i).supprimePlat(p);
	}

	protected JTable getTable() {
		return table;
	}

	/**
	 * attacher d'abord cette liste à une structure
	 */
	protected void resume() {
		// Filter before sorting: filtre rebuilds sortList in list order and sort then orders it.
		// The event makes the table reread the row count.
		filtre();
		sort();
		fireTableDataChanged();
	}

	/* ------------------------------------------ */
	/**
	 * Chercher tous les invités de la liste qui matchent
	 * <code>nom</code>.<p>
	 * L'algorithme fonctionne ainsi : si <code>nom</code> apparait
	 * à partir du premier caractère ou à partir d'un autre endroit
	 * (précédé d'un code différent d'une identification Java).
	 * <b>Attention</b> : <code>nom</code> est impérative et non
	 * trimée.
	 * @param nom le nom à chercher
	 * @return la liste de tous les invités de ListRepas qui
	 *		vérifient l'algorithme ci-dessus.
	 */
	protected String[] matchInvite( String nom ) {
		// A null name gives an empty array.
		if (nom == null) return new String[0];

		ArrayList res = new ArrayList(10);
		nom = Fennonor.maj(nom);
		int m;
		String s;
		Repas r = null;
		for (int i=0, j=0, n=size(); i<n; i++) {

			r = get(i);
			// A meal with no guest list is treated as having no guests.
			m = r.getPers() == null ? 0 : r.getPers().size();
			for (j=0; j<m; j++) {
				s = (String) r.getPers().get(j);
				int pos;
				// Keeps s only if nom occurs at its start or right after a character that cannot
				// be part of a Java identifier. Only the first occurrence is tested. For "MAR",
				// "MARIE" and "JEAN-MARC" qualify but "OMAR" does not. The position is found in
				// maj(s) and checked in s, so maj must keep character positions.
				if ( (pos = Fennonor.maj(s).indexOf(nom)) < 0 ||
					(pos != 0 && 
					 Character.isJavaIdentifierPart(s.charAt(pos-1))) )
						continue;
				// A guest who appears in several meals is returned once, in first-seen order.
				if (res.contains(s)) continue;
				res.add(s);
			}
		}

		String[] x = new String[res.size()];
		res.toArray(x);
		return x;
	}

	/**
	 * Applique le filtre (d'après l'état déduit de {@link
	 * #digest}.{@link Fennonor#panelRepas}). Le filtre est placé dans
	 * la liste {@link #sortList} dont on extrait la valeur de ses
	 * éléments avec la méthode {@link #getValueAt} appelée par la
	 * méthode {@link JTable#repaint} de l'objet {@link #table}.
	 */
	protected void filtre( ) {
		sortList.clear();
		String invite = digest.panelRepas.getFiltreInvite();
		Plat plat = digest.panelRepas.getFiltrePlat();

		for (int i=0; i<size(); i++) {
			Repas r = get(i);
			// An empty guest filter or a null dish filter lets every meal through. getFiltreInvite
			// must not return null.
			if ( (invite.length() > 0 && !r.hasInvite(invite)) ||
				 (plat != null && !r.hasPlat(plat)) ) continue;
			sortList.add(r);
		}
	}

	/**
	 * ordonne la vraie liste d'après le comparateur contenu dans la classe {@link Repas}.
	 */
	protected void sortOriginal( ) {
		// Sorts the full list. Menu.distribue depends on this order.
		Collections.sort(list, Repas.getComparator());
	}

	/**
	 * ordonne la liste partielle d'après le comparateur
	 * contenu dans la classe {@link Repas}.
	 */
	protected void sort( ) {
		Collections.sort(sortList, Repas.getComparator());
	}

	/* ------------------------------------------ */
	/**
	 * Description de la table : la table comprend trois colonnes (la
	 * date, les aliments et la liste des invités). Seule la
	 * dernière est éditable.<br>
	 */
	final String[] COLNAME = { "Date", "Plats", "Invités" };
	final int DATE = 0;
	final int PLAT = 1;
	final int INV = 2;

	/**
	 * Construit la table de description des repas enregistrés
	 */
	protected JTable createTable() {
		table = new JTable(this);

		// Date and Invités get fixed widths, and Plats takes the remaining space.
		table.getColumnModel().getColumn(DATE).setMinWidth(120);
		table.getColumnModel().getColumn(DATE).setMaxWidth(120);
		table.getColumnModel().getColumn(INV).setMinWidth(250);
		table.getColumnModel().getColumn(INV).setMaxWidth(250);
		DefaultTableCellRenderer cr = new DefaultTableCellRenderer();
		cr.setHorizontalAlignment(SwingConstants.LEFT);
		table.getColumnModel().getColumn(DATE).setCellRenderer(cr);
		cr = new MyRenderer(Font.BOLD, JLabel.LEFT );
		table.getColumnModel().getColumn(PLAT).setCellRenderer(cr);

		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked( MouseEvent e ) {
				if (e.getClickCount() == 2) showMenu(e);
			}
		});
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return table;
	}

	/**
	 * The selected view row is used directly as a sortList index, which holds while the table has
	 * no row sorter.
	 */
	final void showMenu( MouseEvent e ) {
		// les lignes de la table sont celles de la liste filtrée
		Repas r = (Repas) sortList.get(table.getSelectedRow());
		digest.panelMenu.setDebut(r.getNJour());
		digest.tabbedPane.setSelectedIndex(Fennonor.MENU);
	}

	/** Toutes les colonnes sont des chaînes. */
	public Class<?> getColumnClass( int col ) {
		return String.class;
	}

	public String getColumnName( int col ) {
		return COLNAME[col];
	}

	public int getRowCount() { return sortList.size(); }

	public int getColumnCount() { return COLNAME.length; }

	public Object getValueAt( int row, int col) {
		Repas r = (Repas) sortList.get(row);
		switch (col) {

		case DATE: return 
			       new StringBuffer(String.valueOf(r.getSDate()))
				.append(" ").append(r.getJour()).append(" ").append(r.getTemps())
				.toString();

		case PLAT: return r.getStringPlats();

		case INV : return r.getStringPers();

		default: return null;
		}
	}

	public boolean isCellEditable( int row, int col) {
		if (col == INV) return true;
		return false;
	}

	public void setValueAt( Object value, int row, int col) {
		// Unchanged text returns early, so the data is not marked modified.
		if (value.equals(getValueAt(row, col))) return;
		Repas r = (Repas) sortList.get(row);

		r.setListPers((String) value);
		digest.setSaveMode(Fennonor.MODIF);
	}

	/*----------------------------------------------------------------------*/
	protected void memoBinary( Buf buf ) {

		buf.memoInteger(size());
		Iterator it = iterator();
		while (it.hasNext())
			((Repas)it.next()).memoBinary(buf);
	}

	protected void readBinary( Buf buf )
		throws Exception
	{
		int n = buf.readInteger();
		// Only list is replaced. sortList keeps the old meals until filtre runs again.
		list = new ArrayList(n + 100);
		for (int i = 0; i < n; i++) {
			Repas r = new Repas();
			r.readBinary(buf);
			add(r);
		}
		
	}

	protected int sizeOf() {
		// The 4 counts the integer that memoBinary writes first, so this must follow that layout.
		int m = 4;
		Iterator it = iterator();
		while (it.hasNext())
			m += ((Repas) it.next()).sizeOf();
		return m;
	}
}
