/*
 * Edits and displays one dish and its ingredients: a Swing form, plus the table model behind the
 * form's ingredient grid. `cPlat` is the working copy. `setPlat` clones the stored dish into it,
 * and `resumePanel` pushes it into the widgets. Each key release or combo/checkbox action calls
 * `activeButtons`. That method reads the widgets back into `cPlat` and compares it with the stored
 * `plat` and the empty `freePlat` to enable buttons. `valider` checks the input, then `valide`
 * either adds `cPlat` to the dish list or copies it into `plat`. A second, read-only instance is
 * shown alone in a `FicheCuisine` window through the static `showPlat`.
 */
package fennonor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class CurrentPlat 
	extends AbstractTableModel
	implements KeyListener, ActionListener {
	
// Données
	
	private Fennonor fennonor;
	/**
	 * Dish as stored in the data list; null while the form holds a dish not yet added.
	 */
	private Plat plat;		// Plat dans data
	/**
	 * Working copy written by the widgets and the ingredient table; after `setPlat` it is a clone,
	 * so edits reach `plat` only through `valide`.
	 */
	private Plat cPlat;		// Plat en cours de modification
	/**
	 * Empty baseline that `activeButtons` and `nouveau` compare against to tell whether the form
	 * is blank; the shown code never modifies it.
	 */
	private Plat freePlat;		// Plat vide pour tests
	private JPanel panel;
	/**
	 * Fixed at construction. It decides which widgets accept input and which buttons are added;
	 * when false, `activeButtons` does nothing.
	 */
	private boolean editable;
	/**
	 * Set by `activeButtons`: vide when `cPlat` equals the empty dish, modif when it differs from
	 * `plat` (or from empty if new), nouv when `plat` is null.
	 */
	private boolean vide;
	private boolean modif;
	private boolean nouv;
	/**
	 * Raised while `resumePanel` selects combo items itself, so `actionPerformed` does not re-read
	 * half-updated widgets.
	 */
	private boolean inhib;
	private JButton nouveau;
	private JButton valider;
	private JButton supprimer;
	private JButton imprimer;
	private JButton quand;
	
	
	

// Constantes
	
	static final int ALIMENT	= 0;	// Colonnes de la table d'ingrédients
	static final int QUANTITE	= 1;
	static final int CALORIE	= 2;
	static final int POIDS	= 3;

	static final String[] COLNAME = { "Aliment", "Quantité", "kcal/p"  };
	
	
	
	
	// Fiche cuisine dans une fenêtre
	
	private static FicheCuisine jframe	= null;
	private static CurrentPlat cp					= null;
	
	
	/**
	 * Creates the window only once; later calls return at once and reuse it.
	 */
	private static void createFrame() {
		if (jframe != null)
			return;
		jframe = new FicheCuisine("Fennonor");
		jframe.setIconImage(Fond.getIcon());
		cp = new CurrentPlat(Fennonor.instance,false);
		jframe.getContentPane().add(cp.getPanel());
		jframe.pack();
	}//createFrame()
	/**
	 * Loads the dish into the read-only instance. Because that instance's `activeButtons` returns
	 * early, `oubliValider` stays false there and no validation prompt appears.
	 */
	static void showPlat(Plat p) {
		createFrame();
		cp.setPlat(p);
		jframe.setVisible(true);
	}//showPlat()
	static void hidePlat() {
		if (jframe != null)
			jframe.setVisible(false);
	}//hidePlat()
	
	
	
	/**
	 * `createPanel` must run before `resumePanel`, which reads every widget and the table. `cPlat`
	 * must exist first because the table model and `resumePanel` read it.
	 */
	protected CurrentPlat(Fennonor t,boolean editable)  {
		this.fennonor = t;
		this.editable = editable;
		cPlat	= new Plat();
		this.plat = null;
		freePlat	= new Plat();
		panel	= createPanel();
		resumePanel();
	}// CurrentPlat


// Retourne le panel
	
	protected JPanel getPanel() {
		return panel;
	}//getPanel()
	
	
// Flag de valideur

	private boolean oubliValider = false;
	/**
	 * When true, `activeButtons` enables Valider and sets `oubliValider` regardless of the dish
	 * contents; `setPlat` clears it.
	 */
	private boolean forceValide;

	
	
// Force l'activation du bouton de validation
	
	protected void forceValide(boolean b) {
		forceValide = b;
	}//forceValide()
	
	/**
	 * Copies every widget value into `cPlat` first, so the comparisons below see the current
	 * input. Example: `plat` is null and only the name "Soupe" is typed. Then vide is false, modif
	 * and nouv are true, Supprimer is disabled, and Valider is enabled because the name is not
	 * blank.
	 */
	protected void activeButtons() {
		if (!editable)
			return;
		cPlat.setNom(jNom.getText().trim());
		cPlat.setRef(jRef.getText().trim());
		cPlat.setDuree(jDuree.getText());
		cPlat.setRefaire(jRefaire.isSelected());
		cPlat.setMarinade(jMarinade.getText());
		cPlat.setN(jN.getText());
		cPlat.type = jType.getSelectedIndex();
		cPlat.cuisson = jCuisson.getSelectedIndex();
		cPlat.setRecette(jRecette.getText());
		cPlat.setLink(photo.getText());
		vide = cPlat.equals(freePlat);
		modif = plat == null? !vide : !cPlat.equals(plat);
		nouv = plat == null;
		supprimer.setEnabled(!nouv);
		// `&&` binds tighter than `||`, so `forceValide` alone enables validation; otherwise the
		// form must be non-empty, changed and named.
		oubliValider = forceValide || !vide && modif && jNom.getText().trim().length() > 0;
		valider.setEnabled(oubliValider);
		imprimer.setEnabled(!vide);
		nouveau.setEnabled(!vide);
		// The label and enabled state of the Nouveau button both follow vide.
		nouveau.setText(vide? "Annuler" : "Nouveau");
		// "Quand ?" needs the dish panel to exist, a stored dish, and a `derniereFois` result
		// below `Integer.MAX_VALUE`.
		quand.setEnabled(fennonor.panelPlat != null && plat != null && plat.derniereFois() < Integer.MAX_VALUE);
	}//activeButtons()
	
	
// Retourne true si un changement dans le plat n'a pas été
// validé.
	
	protected boolean oubliValider() {
		return oubliValider;
	}//oubliValider()
	
	
// Affiche un nouveau plat dans le panel

	protected void setPlat(Plat p)  {
		// If the user agrees to validate, `valider` may stop on an input error. In that case
		// `oubliValider` is still true and the method returns, keeping the current input. If the
		// user declines, the pending changes are dropped.
		if (oubliValider() 
				&& JOptionPane.showConfirmDialog(
						fennonor, 
						"Voulez-vous valider les modifications que vous avez faites sur le dernier plat ?\n",
						"", //$NON-NLS-1$
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			valider();
			if (oubliValider) return;	// plat non validé : la saisie reste
			}
		try {
			// The new dish starts without a forced Valider button; `plat` keeps the caller's
			// instance and `cPlat` gets a clone to edit.
			forceValide = false;
			plat	= p;
			cPlat	= (Plat)p.clone();
			resumePanel(); 
			}
		catch(Exception e) {
			// Any exception from cloning is only printed, so the method never throws to its
			// caller.
			e.printStackTrace(); 
		}
	}//setPlat()

	
// Récupère le plat en cours
	
	protected Plat getPlat() {
		return cPlat;
	}// getPlat()
	
	
	
// Récupère le panel pour les photos
	
	protected Photo getPhoto() {
		return photo;
	}//getPhoto()
	
	

// Gestion de la table des ingrédients
	
	protected JPopupMenu pop = null;
	
	/**
	 * Cell position that `proposition` writes its "name ?" fallback into.
	 */
	int memoRow, memoCol;		// Localise la cellule de saisie
	/**
	 * Set true by `setValueAt` when a typed food name matches no known food; `proposition` does
	 * nothing unless it is set.
	 */
	private boolean flagEditeAliment;
	/**
	 * Screen position computed in `proposition` and handed to the `NouvelAliment` dialog.
	 */
	private Point memoP;
	
	private JTextField jNom;
	JTextField jRef;
	private JTextField jN;
	private JTextField jDuree;
	private JTextField jMarinade;
	private JLabel jCalories;
	private JLabel jProt;
	private JLabel jGlu;
	private JLabel jLip;
	private JLabel jFreq;
	private JLabel iNom;
	private JLabel iRef;
	private JComboBox jType;
	private JComboBox jCuisson;
	
	private Photo photo;
	
	private JTextArea jRecette;
	private JCheckBox jRefaire;
	
JTable tableIng;
	
	/**
	 * The Aliment column is edited in a plain text field. When editing stops, the typed text and
	 * the editor's location go to `proposition`, which can offer matching foods. This instance
	 * listens for keys to refresh the buttons, and `ToucheSuppr` listens too; the header is
	 * removed.
	 */
	private JTable createTableIng(TableModel tm) {
		JTable table	= new JTable(tm);
		table.addKeyListener(this);
		
 		textField = new JTextField();
 		textField.addKeyListener(new MemoCellule(this));
		
 		table.getColumnModel().getColumn(ALIMENT).setMinWidth(170);
 		table.getColumnModel().getColumn(QUANTITE).setMinWidth(60);

 		// Edite la colonne "Aliment"
		
		DefaultCellEditor dce = new DefaultCellEditor(textField);
		dce.addCellEditorListener(new CellEditorListener() {
			public void editingCanceled(ChangeEvent e) {}
			public void editingStopped(ChangeEvent e) {
				DefaultCellEditor dce = (DefaultCellEditor)e.getSource();
				String value = (String)dce.getCellEditorValue();
				proposition(value,dce.getComponent().getLocation());
		}});


		table.getColumnModel().getColumn(0).setCellRenderer(new MyRenderer(Font.BOLD,SwingConstants.LEFT));
 		table.getColumnModel().getColumn(0).setCellEditor(dce);

		DefaultTableCellRenderer cr 	= new DefaultTableCellRenderer();
		cr.setHorizontalAlignment(SwingConstants.LEFT);
 		table.getColumnModel().getColumn(QUANTITE).setCellRenderer(cr);

 		MyRenderer mr 	= new MyRenderer(Font.ITALIC,SwingConstants.RIGHT);
 		mr.setToolTipText("Kilocalories pour 1 personne");
 		table.getColumnModel().getColumn(2).setCellRenderer(mr);
 		
 		table.addKeyListener(new ToucheSuppr(this));
		table.setSurrendersFocusOnKeystroke(true);
	    table.setTableHeader(null);

		return table;
	}//createTableIng()
	
	/**
	 * Lowercases one character at a time, e.g. "POMME" gives "pomme". Callers pair it with an
	 * uppercased first letter, so "pOMME" becomes "Pomme".
	 */
	public static String tolower(String s) {
		int n = s.length();
		StringBuffer result = new StringBuffer(n);
		char ch;
		for (int i = 0; i < n; i++) {
			ch = s.charAt(i);
			result.append(Character.toLowerCase(ch));
		}
		return result.toString();
	}//tolower()
	
	
// Popup d'aide pour les aliments
	
	protected JTextField textField;
	
	/**
	 * Acts only after `setValueAt` has rejected a name. Example: "tomate" becomes "Tomate". If the
	 * matches are "Tomate" and "Tomate cerise", both are listed and no extra entry is added,
	 * because one matches exactly. With zero or more than 30 matches, "Tomate ?" is written into
	 * the cell instead, which opens the new-food dialog.
	 */
	protected void proposition(String s,Point p) {
		if(s.length() == 0  || !flagEditeAliment) 
			return;
 		s = Character.toUpperCase(s.charAt(0))+tolower(s.substring(1));
		boolean flagNouveau = true;
		Aliment[] a = Fennonor.instance.data.listAliment.matchAliment(s);
		// The food sort mode is saved and restored around the sort, so whatever the comparator or
		// the sort does to it is undone.
		int tri = Aliment.getModeTri();
		Arrays.sort(a,Aliment.getComparator());
		Aliment.setModeTri(tri);
		// Cherche le coin gauche du popup
		memoP = (Point)p.clone();
		memoP.x += fennonor.getLocationOnScreen().x;
		memoP.y += fennonor.getLocationOnScreen().y;
		memoP.x += 100; memoP.y += getPanel().getHeight();
		memoP.y -= 250;
		if(a.length == 0 || a.length > 30)	{
			setValueAt(s+" ?", memoRow, memoCol); //$NON-NLS-1$
			return;
		}
		pop = new JPopupMenu();
		for(int i=0; i<a.length; i++) {
 			String n = a[i].getNom();
 			if(n.equals(s)) 
 				flagNouveau = false;
 			pop.add(new ChoixAliment(this, n));
		}//for
		if(flagNouveau)	{
			pop.add(new ChoixAliment(this, s+" ?")); //$NON-NLS-1$
		}
		// The popup itself is placed relative to the table, from the editor location, not from
		// `memoP`.
		pop.show(tableIng,p.x+20,p.y+10);
	}//proposition()
	
	
	
	/**
	 * Removes the selected ingredients and reselects the first selected row.
	 */
	protected void supprimeIng() {
  		int[] n = tableIng.getSelectedRows();
   		if(n.length == 0) {
   			JOptionPane.showMessageDialog(
   					Fennonor.instance,
					"Vous devez sélectionner au préalable\nune ou plusieurs lignes");
   			return;
   		}
   		int m = n[0];
 		// Removes from the highest index down so earlier removals do not shift rows still to
 		// remove. Example: rows 1 and 3 of 4 remove index 3, then 1. The trailing entry row is
 		// skipped.
 		for(int i=n.length - 1; i>=0; i-- )
 			if (cPlat.ing != null && n[i] < cPlat.ing.size())	// pas la ligne de saisie
 				cPlat.ing.remove(n[i]);
 		fireTableDataChanged();
 		tableIng.setRowSelectionInterval(m,m);
	}// supprimeIng()

	/**
	 * Every cell, including numbers, is handled as a string.
	 */
	public Class getColumnClass(int col)				{		
		return String.class;
	}//getColumnClass
	
	public String getColumnName(int col)			{	
		return COLNAME[col];
	}//getColumnName
	
// Retourne le nombre de lignes de la table ; prend en compte la possibilité de saisir
// un nouvel ingrédient

	public int getRowCount() { 		// Ingrédients d'un plat
		// One extra blank row is always present for typing a new ingredient; with no list, only
		// that row shows.
		return cPlat.ing == null? 1 : cPlat.ing.size() + 1; 	
	}//getRowCount

	public int getColumnCount() { 	
		return COLNAME.length; 	
	}// getColumnCount

	/**
	 * Blank for the entry row. Calories are per person: the total divided by `cPlat.n`, rounded by
	 * adding 0.5 and truncating. Example: 1250 kcal for n = 4 gives 312.5 + 0.5, so 313. Any
	 * exception yields null.
	 */
	public Object getValueAt(int row, int col)	{
 		try {
 			if (cPlat.ing == null || row >= cPlat.ing.size())
				return "";   //$NON-NLS-1$
 			Ingredient ig = (Ingredient)cPlat.ing.get(row);
 			switch (col) {
 				case ALIMENT:			return ig.getNomAliment();
 				case QUANTITE:
 					return ig.getQuantite()+" "+ig.getUnite(); //$NON-NLS-1$
 				case CALORIE:
 					return ""+(int)(ig.getCalories()/cPlat.n+0.5); //$NON-NLS-1$
 				case POIDS:				
 					return ""+(int)(ig.getPoids()/cPlat.n+0.5); //$NON-NLS-1$
 			}
 		}
 		catch (Exception e)	{}
 		return null;
 	}// getValueAt


	/**
	 * Only the Aliment and Quantité columns can be edited.
	 */
	public boolean isCellEditable(int row,int col)		{ 
 		if(col < 2)
  			return true; 
 		return false; 
 	}// isCellEditable
 	
	public void setValueAt(Object value,int row,int col)	{
 		// Writing back the value already shown does nothing, so no ingredient is created for an
 		// unchanged entry row.
 		if(value.equals(getValueAt(row,col))) return;
 		if (cPlat.ing == null)
			cPlat.ing = new ArrayList(10);
		// Typing in the entry row appends a fresh ingredient, which then becomes a real row.
		if (row >= cPlat.ing.size())
			cPlat.ing.add(new Ingredient());
		Ingredient ig = (Ingredient)cPlat.ing.get(row);
 		String s = (String)value;
 		// Cached totals are dropped before the ingredient changes, so the later `resume` shows
 		// recomputed calories and percentages.
 		cPlat.resetCaches();
	
 		switch(col)  {
		case ALIMENT:
 			// A blank name deletes the row, including one just appended for the entry row.
 			if(s.trim().length() == 0)	{
 				cPlat.ing.remove(row);
 				fireTableDataChanged(); 
 				break;
 			}
 			s = Character.toUpperCase(s.charAt(0))+tolower(s.substring(1));
			// A name ending in "?" comes from `proposition` or its popup; it is stored as typed
			// and the new-food dialog opens.
			if (s.endsWith("?"))	{ 								//$NON-NLS-1$
 				ig.setAlimentForCourse(s);
 				new NouvelAliment(fennonor,cPlat,ig.getAliment(),memoP);
 				break;
 				}
 				boolean ok = ig.setAliment(s);
 				// An unknown name is kept as typed and returns before save mode and refresh; the
 				// raised flag lets `proposition` offer matches.
 				flagEditeAliment = !ok;
 				if (!ok) {
 					ig.setAlimentForCourse(s);
 				 	return;
 				}
 				break;
		case QUANTITE:
			ig.setQteForCourse(s);
			fireTableRowsUpdated(row,row);
		}// switch
  		// Only accepted edits reach here; they mark the data as modified and refresh totals and
  		// buttons.
  		fennonor.setSaveMode(Fennonor.MODIF);
  		resume(); 
 	}// setValueAt

	
	/**
	 * An etched border on c signals that t is empty. The two-argument form lets the reference and
	 * person count follow the name, and the marinade follow the duration.
	 */
	private void setBord(JTextField c) {setBord(c,c);}
	private void setBord(JTextField t,JTextField c) {
		if (t.getText().trim().length() == 0)
			c.setBorder(BorderFactory.createEtchedBorder());
		else c.setBorder(BorderFactory.createEmptyBorder());
	}
	/**
	 * Same signal for the ingredient table when the dish has no ingredients.
	 */
	private void setBordIng() {
		if (cPlat.getNIng() == 0)
			tableIng.setBorder(BorderFactory.createEtchedBorder());
		else tableIng.setBorder(BorderFactory.createEmptyBorder());
	}


// Resume le panel en affichant les données de cPlat
	
	protected void resumePanel() {
		setBordIng();
		jNom.setText(cPlat.getNom());
		setBord(jNom);
		jNom.setForeground(Fennonor.GREEN);
		jRef.setText(cPlat.getRef());
		setBord(jNom,jRef);
		String rec = cPlat.getRecette();
		jRecette.setText(rec);
		// Recipes longer than 100 characters get a 4-row area, others 2.
		jRecette.setRows(rec.length() > 100 ? 4 : 2);
		jRecette.setCaretPosition(0);
		jN.setText(cPlat.getN());
		setBord(jNom,jN);
		jDuree.setText(cPlat.getDuree());
		setBord(jDuree);
		jMarinade.setText(cPlat.getMarinade());
		setBord(jDuree,jMarinade);
		jRefaire.setSelected(cPlat.getRefaire());
		
		inhib = true;
 		jType.setSelectedIndex(cPlat.type);
 		jCuisson.setSelectedIndex(cPlat.cuisson);
		inhib = false;
		
		jCalories.setText(""+(int)(cPlat.getCalories() + 0.5)); //$NON-NLS-1$
		// Index 0 is protides, 1 glucides, 2 lipides, matching the labels built in `createPanel`.
		double[] pgl = cPlat.getPourcentNutriments();
		jProt.setText(pgl[0]+"%"); //$NON-NLS-1$
		jGlu.setText(pgl[1]+"%"); //$NON-NLS-1$
		jLip.setText(pgl[2]+"%"); //$NON-NLS-1$
		jFreq.setText(cPlat.getFrequence());
		jFreq.setToolTipText("Plat servi "+cPlat.getFreq()+" fois");
		photo.setText(cPlat.getLink());
		// The grid shows only for an empty dish or a single ingredient without a quantity.
		tableIng.setShowGrid(cPlat.getNIng() == 0 || cPlat.getNIng() == 1 && !((Ingredient)cPlat.getIng().get(0)).hasQuantite());
		
		fireTableDataChanged();
		fennonor.pack();
		// A reference equal to `Fennonor.LINK` makes the name and reference read-only even when
		// editable is true. It also attaches a `LienSite` listener once, guarded by `ml`, and the
		// other branch removes it.
		if (jRef.getText().equals(Fennonor.LINK))	{
			jRef.setEditable(false);
			jNom.setEditable(false);
			jRef.setForeground(Color.blue);
			if (ml == null) jRef.addMouseListener(ml = new LienSite(this));
		}
		else	{
			jRef.setEditable(editable);
			jRef.setBackground(panel.getBackground());
			jNom.setEditable(editable);
			jNom.setBackground(panel.getBackground());
			jRef.setForeground(Color.black);

			if (ml != null) { jRef.removeMouseListener(ml); jRef.setToolTipText("Référence bibliographique"); ml = null; }
		}
		activeButtons();
		// Field captions show only while no type is chosen (index 0).
		if (jType.getSelectedIndex() == 0) {
			iNom.setText("Nom : ");
			iRef.setText("Référence : ");
		}
		else {
			iNom.setText(""); //$NON-NLS-1$
			iRef.setText(""); //$NON-NLS-1$
		}
	}// resumePanel
	/**
	 * `LienSite` listener currently attached to the reference field, or null when none is
	 * attached.
	 */
	private MouseListener ml = null;
	
	
	
	
	
	/**
	 * Refresh entry used after a table edit; it only delegates to `resumePanel`.
	 */
	protected void resume() {
		resumePanel();
	}// resume




// Validation du plat
	
	private void valider() {
		String s = jNom.getText().trim();
		if (s.length() == 0) {
			JOptionPane.showMessageDialog(panel,"Vous n'avez pas indiqué de nom\nde plat !");
			return;
		}
		Plat p = fennonor.data.listPlat.getPlat(s);
		if (p != null && p != plat) {
			jNom.setForeground(Color.red);
			JOptionPane.showMessageDialog(panel,"Ce plat existe déjà !");
			return;
		}
		if (jType.getSelectedIndex() == 0) {
			JOptionPane.showMessageDialog(panel,"Vous n'avez pas indiqué le type de plat !");
			return;
		}
		if (jCuisson.getSelectedIndex() == 0) {
			JOptionPane.showMessageDialog(panel,"Vous n'avez pas indiqué le mode de cuisson !");
			return;
		}
		if (cPlat.getNIng() == 0) {
			JOptionPane.showMessageDialog(panel,"Vous n'avez indiqué aucun ingrédient !");
			return;
		}
		
		cPlat.setNom(s);
		cPlat.setRef(jRef.getText().trim());
		cPlat.setDuree(jDuree.getText());
		cPlat.setMarinade(jMarinade.getText());
		cPlat.setRefaire(jRefaire.isSelected());
		cPlat.setN(jN.getText());

		cPlat.type = jType.getSelectedIndex();
		cPlat.cuisson = jCuisson.getSelectedIndex();
		cPlat.setLink(photo.getText());
		cPlat.setRecette(jRecette.getText());
		valide();
	}//valider()

	
	/**
	 * A new dish's instance goes into the list, and `cPlat` is replaced so later edits do not
	 * touch it. An existing dish is updated in place through `copyFrom`, keeping the instance the
	 * list already holds.
	 */
	private void valide()	{
		oubliValider = false;
		if (plat == null)	{
			fennonor.data.listPlat.ajoute(cPlat);
			cPlat = new Plat();				// Nouvelle instance pour le nouveau plat
		}
		else plat.copyFrom(cPlat);		// Conserve l'instance 
		fennonor.resume(); 
		fennonor.setSaveMode(Fennonor.MODIF);
	}// valide
	
	
	/**
	 * Called from the read-only window: hides it, switches to the dish tab, selects the dish in
	 * the list and loads it into the main editor; `plat` must be non-null.
	 */
	private void editer() {
		hidePlat();
		Fennonor.instance.tabbedPane.setSelectedIndex(Fennonor.PLAT);
		fennonor.data.listPlat.getJListPlat().setSelectedValue(plat.getNom(),true);
		fennonor.data.currentPlat.setPlat(plat);
	}
	
	
	/**
	 * Dishes set as breakfast or dessert in `Conf` cannot be deleted. A dish found in the meal
	 * list gets a stronger warning, since deleting it also removes it from the meals. With no
	 * stored dish, only the form is cleared.
	 */
	private void supprimer() {
		if (plat != null)	{
			String s = jNom.getText().trim();
			if (s.equals(Conf.petitDej)) {
				JOptionPane.showMessageDialog(fennonor, "Si vous désirez supprimer ce plat,\nil est nécessaire de définir au préalable un autre plat\npour le \"petit déjeuner\" (formulaire des Options).");
				return;
			}
			if (s.equals(Conf.dessert)) {
				JOptionPane.showMessageDialog(fennonor, "Si vous désirez supprimer ce plat,\nil est nécessaire de définir au préalable un autre plat\npour le \"fromage/dessert\" (formulaire des Options).");
				return;
			}
			if (fennonor.data.listRepas.hasPlat(plat))	{
				if (JOptionPane.showConfirmDialog(
						panel,"Ce plat a déjà été servi.\nSi vous le supprimé il sera également supprimé de la liste des repas.\nVoulez-vous tout de même le supprimer ?\n",
						"",JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;
			}
			else if (JOptionPane.showConfirmDialog(
					panel,
					"Voulez-vous réellement supprimer le plat\n\""+s+"\" ?",
					"", //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
			Fennonor.instance.data.supprime(plat);
			fennonor.setSaveMode(Fennonor.MODIF);
		}
		plat = null;
		cPlat = new Plat();
		fennonor.resume();
	}// supprimer
	


	/**
	 * With changes to a stored dish, it asks before discarding them, then reloads the stored dish.
	 * A stored dish without changes is released, leaving a blank form for a new dish. A new dish
	 * with input asks before blanking it.
	 */
	private void nouveau() {
		if (plat != null)	{
			if (modif) 	{
				if (	!cPlat.equals(plat) &&
						JOptionPane.showConfirmDialog(
						panel, "Vous voulez annuler les modifications du plat ?","",
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;
				// Cleared first so the `setPlat` call below does not offer to validate the changes
				// just cancelled.
				oubliValider = false;
				setPlat(plat);
			}
			else 	{
				plat = null;
				cPlat = new Plat();
				resumePanel();
			}
		}
		else 	{
			if (	!cPlat.equals(freePlat) &&
					JOptionPane.showConfirmDialog(
							panel,
							"Vous voulez annuler la création de ce plat ?",
							"", //$NON-NLS-1$
							JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
			cPlat = new Plat();
			resumePanel();
		}
	}// nouveau()



	private void imprimer() {
		new Impression(fennonor);
	}// imprimer
	


// Renvoie l'id équivalent à celui du plat courant
	
	protected String getNewId() {
		return 
		jNom.getText().replace('\\',' ').replace('>',' ').replace(':', ' ').replace('&',' ').replace('/',' ');
	}//getNewId()
	
	
// Construction graphique du panel
	
	private JPanel createPanel() {
		JPanel panel	= new JPanel(new GridBagLayout());
		String s;
		Color bg = panel.getBackground();
		JPanel titre	= new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
		titre.setBorder(BorderFactory.createEmptyBorder(0,10,3,0));
		c.gridx = 0; c.gridy = 0;
		c.weightx = 1.0;
		titre.add(iNom = new JLabel(),c);
		iNom.setToolTipText(s = "Nom du plat");
		jNom = new JTextField();
		jNom.setToolTipText(s);
		jNom.addKeyListener(this);
		jNom.setBorder(BorderFactory.createEmptyBorder());
		jNom.setBackground(bg);
		jNom.setFont(new Font("Serif",Font.BOLD,19));
		jNom.setForeground(Fennonor.GREEN);
		c.gridx = 1; c.gridy = 0;
		// A weight of 1000 against 1 gives nearly all extra width to the text field rather than
		// its caption.
		c.weightx = 1000.0;
		titre.add(jNom,c);
		jNom.setEditable(editable);
		jNom.setToolTipText(s);
		c.gridx = 0; c.gridy = 1;
		c.weightx = 1.0;
		titre.add(iRef = new JLabel(),c);
		iRef.setToolTipText(s = "Référence bibliographique du plat");
		jRef = new JTextField(32);
		jRef.addKeyListener(this);
		jRef.setBorder(BorderFactory.createEmptyBorder());
		jRef.setBackground(bg);
		jRef.setFont(new Font("Serif",Font.ITALIC,14));
		c.gridx = 1; c.gridy = 1;
		c.weightx = 1000.0;
		titre.add(jRef,c);
		jRef.setEditable(editable);
		JPanel global	= new JPanel(new GridBagLayout());
		c 		= new GridBagConstraints();
		c.anchor 	= GridBagConstraints.WEST;
	    c.fill 		= GridBagConstraints.HORIZONTAL;
	    c.gridy = 0;
 		c.gridx = 0;
		// The photo spans 10 grid rows, so the detail rows stack beside it.
		c.gridheight = 10;
		
	    c.gridwidth     = 1;
	    c.insets = new Insets(0,0,0,10);
	    photo = Photo.getData(null,this);
	    photo.setMinimumSize(new Dimension(200,200));
	    photo.setToolTipText("Photo du plat");
	    photo.setBackground(Color.white);
	    photo.setBorder(BorderFactory.createEtchedBorder());
	    global.add(photo,c);
// Fréquence
		c.insets = new Insets(0,0,7,0);
 		c.gridx = 1;
		c.gridwidth = 2; 					
		c.weighty = 25.0;
		c.gridheight = 1;
		c.anchor		= GridBagConstraints.SOUTHEAST;
		jFreq	= new JLabel("Plat jamais servi");
		jFreq.setFont(new Font("Serif",Font.BOLD|Font.ITALIC,12));
		global.add(jFreq,c);

// Type
		c.insets = new Insets(0,0,1,0);
 		c.gridx = 1; 
 		c.gridy++;
		c.gridwidth = 2; 					
		c.gridheight = 1;
		jType = new JComboBox(Plat.TYPES);
		jType.setMaximumRowCount(15);
		jType.setToolTipText("Type de plat");
		jType.setBackground(bg);
		jType.addActionListener(this);
		global.add(jType,c);
		jType.setEnabled(editable);
// Cuisson
 		c.gridy++;
		jCuisson = new JComboBox(Plat.CUISSONS);
		jCuisson.addActionListener(this);
		jCuisson.setMaximumRowCount(15);
		jCuisson.setToolTipText("Mode de cuisson");
		jCuisson.setBackground(bg);
		global.add(jCuisson,c);
		jCuisson.setEnabled(editable);
// Durée
		c.insets = new Insets(7,0,1,0);
 		c.gridy++;
		c.gridwidth = 1; 
		jDuree = new JTextField(4);
		jDuree.addKeyListener(this);
		jDuree.setToolTipText(s = "Temps nécessaire à la préparation et à la cuisson");
		jDuree.setForeground(Color.blue);
		jDuree.setBorder(BorderFactory.createEmptyBorder());
		jDuree.setBackground(bg);
		jDuree.setFont(new JLabel().getFont());
		global.add(jDuree,c);
		jDuree.setEditable(editable);
		c.gridx++;
		JLabel l;
		global.add(l = new JLabel("durée"),c);
		l.setToolTipText(s);
// Marinade
		c.insets = new Insets(0,0,7,0);
 		c.gridx = 1; 
 		c.gridy++;
		jMarinade = new JTextField(4);
		jMarinade.addKeyListener(this);
		jMarinade.setToolTipText(s = "Temps de la marinade s'il y a lieu");
		jMarinade.setForeground(Color.blue);
		jMarinade.setBorder(BorderFactory.createEmptyBorder());
		jMarinade.setBackground(bg);
		jMarinade.setFont(new JLabel().getFont());
		global.add(jMarinade,c);
		jMarinade.setEditable(editable);
		c.gridx++;
		global.add(l = new JLabel("marinade"),c);
		l.setToolTipText(s);
// Bilan glucido lipido protidique et calorique
		c.insets = new Insets(0,0,1,0);
		c.gridx = 1;
		c.gridy++;
		c.anchor		= GridBagConstraints.EAST;
		jCalories = new JLabel("0"); //$NON-NLS-1$
		jCalories.setForeground(Color.blue);
		jCalories.setToolTipText(s = "Calories par personne");
		jCalories.setBorder(BorderFactory.createEmptyBorder());
		jCalories.setBackground(bg);
		global.add(jCalories,c);
		c.gridx++;
		c.anchor		= GridBagConstraints.WEST;
		global.add(l = new JLabel("kcal"),c); //$NON-NLS-1$
		l.setToolTipText(s);
		c.gridy++;
		c.gridx = 1;
		c.anchor		= GridBagConstraints.EAST;
		jProt = new JLabel("0%"); //$NON-NLS-1$
		jProt.setForeground(Color.blue);
		jProt.setToolTipText(s = "Répartition en protides");
		jProt.setBorder(BorderFactory.createEmptyBorder());
		jProt.setBackground(bg);
		global.add(jProt,c);
		c.gridx++;
		c.anchor		= GridBagConstraints.WEST;
		global.add(l = new JLabel("protides"),c);
		l.setToolTipText(s);
		c.gridy++;
		c.gridx = 1;
		c.anchor		= GridBagConstraints.EAST;
		jGlu = new JLabel("0%"); //$NON-NLS-1$
		jGlu.setForeground(Color.blue);
		jGlu.setToolTipText(s = "Répartition en glucides");
		jGlu.setBorder(BorderFactory.createEmptyBorder());
		jGlu.setBackground(bg);
		global.add(jGlu,c);
		c.gridx++;
		c.anchor		= GridBagConstraints.WEST;
		global.add(l = new JLabel("glucides"),c);
		l.setToolTipText(s);
		c.gridy++;
		c.gridx = 1;
		jLip = new JLabel("0%"); //$NON-NLS-1$
		jLip.setForeground(Color.blue);
		jLip.setToolTipText(s = "Répartition en lipides");
		jLip.setBorder(BorderFactory.createEmptyBorder());
		jLip.setBackground(bg);
		global.add(jLip,c);
		c.gridx++;
		c.anchor		= GridBagConstraints.WEST;
		global.add(l = new JLabel("lipides"),c);
		l.setToolTipText(s);
// Recette / à refaire
	    c.insets = new Insets(4,0,0,0);
 		c.gridx = 1; c.gridy++;
		c.weighty = 100.0;
		c.anchor		= GridBagConstraints.SOUTHEAST;
		c.fill	 		= GridBagConstraints. BOTH;
		l = new JLabel("Recette");
 		l.setFont(new Font("Serif",Font.BOLD|Font.ITALIC,12)); //$NON-NLS-1$
		global.add(l,c);
 		c.gridx++;
		c.weighty 		= 100.0;
		c.anchor		= GridBagConstraints.SOUTHEAST;
		c.fill	 		= GridBagConstraints. BOTH;
		jRefaire = new JCheckBox("à refaire");
 		jRefaire.setFont(new Font("Serif",Font.BOLD|Font.ITALIC,12)); //$NON-NLS-1$
 		jRefaire.addActionListener(this);
		jRefaire.setEnabled(editable);
		global.add(jRefaire,c);
 		jRefaire.setToolTipText("Cliquer sur cette case pour que ce plat soit retenu dans le filtre \"Que faire\".");

//		Ingredients		
		JPanel ingredient	= new JPanel(new BorderLayout());
 		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
 		p.add(l = new JLabel("Ingrédients pour "));
 		l.setFont(new Font("Serif",Font.BOLD|Font.ITALIC,12));
 		l.setToolTipText(s = "Nombre de personnes prévues pour la recette");
		p.add(jN = new JTextField(2));
		jN.setEditable(editable);
		jN.addKeyListener(this);
		jN.setToolTipText(s);
		jN.setBorder(BorderFactory.createEmptyBorder());
		jN.setBackground(bg);
		jN.setFont(l.getFont());
		ingredient.add(p,BorderLayout.NORTH);
		JScrollPane sp;
		// The table uses this instance as its model, and `tableIng` must be assigned here before
		// `resumePanel` reads it.
		ingredient.add(sp = new JScrollPane(tableIng = createTableIng(this)),BorderLayout.CENTER);
		sp.setBorder(BorderFactory.createEmptyBorder());
		tableIng.setBorder(BorderFactory.createEmptyBorder());

		tableIng.setBackground(bg);
		tableIng.setEnabled(editable);
// Recette
		JPanel bas 		= new JPanel(new BorderLayout(0,0));
		bas.add(sp = new JScrollPane(
			jRecette	= new JTextArea(3,10)),BorderLayout.CENTER);
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
 		jRecette.setWrapStyleWord(true);
 		jRecette.setLineWrap(true);
 		jRecette.addKeyListener(this);
		jRecette.setToolTipText("Recette");
		jRecette.setFont(new Font("Serif",Font.PLAIN,12));
		jRecette.setEditable(editable);
// Boutons d'activation
		Insets in = new Insets(2,5,2,5);
		p = new JPanel();
		p.setBackground(Fennonor.BRUN);
		JButton b;
		// Buttons are always created, even when not added to the bar. Editable mode shows Nouveau,
		// Supprimer and Valider; read-only mode shows Editer; Imprimer and "Quand ?" show in both.
		// `activeButtons` can then reference every button.
		nouveau = b = new JButton("Nouveau");
		b.setMargin(in);
		b.setToolTipText("Formulaire vide pour une nouvelle fiche cuisine");
		b.addActionListener(new ActionListener()	{
			public void actionPerformed(ActionEvent e) {
				nouveau();
			}});
		if (editable)
			p.add(b);
		supprimer = b = new JButton("Supprimer");
		b.setMargin(in);
		b.setToolTipText("Supprime cette fiche");
		b.addActionListener(new ActionListener()	{
			public void actionPerformed(ActionEvent e) {
				supprimer();
			}});
		if (editable)
			p.add(b);
		b = new JButton("Editer");
		b.setMargin(in);
		b.setToolTipText("Edite cette fiche");
		b.addActionListener(new ActionListener()	{
			public void actionPerformed(ActionEvent e) {
				editer();
			}});
		if (!editable)
			p.add(b);
		imprimer = b = new JButton("Imprimer");
		b.setMargin(in);
		b.setToolTipText("Imprime cette fiche");
		b.addActionListener(new ActionListener()	{
			public void actionPerformed(ActionEvent e) {
				imprimer();
			}});
		p.add(b);
		valider = b = new JButton("Valider");
		b.setMargin(in);
		b.setToolTipText("Valide la nouvelle fiche ou ses modifications");
		b.addActionListener(new ActionListener()	{
			public void actionPerformed(ActionEvent e) {
				valider();
			}});
		if (editable)
			p.add(b);
		quand = b = new JButton("Quand ?");
		b.setMargin(in);
		b.setToolTipText("Indique les fois où le plat sélectionné a été fait");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Searches the meals for the current dish name, then switches to the meals tab.
				fennonor.panelRepas.findRepas(cPlat.getNom());
				fennonor.tabbedPane.setSelectedIndex(Fennonor.REPAS);
			}});
		p.add(b);
		
		c.gridx 	= 0; c.gridy = 0;
		c.fill 	= GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0,5,0,5);
	    c.weighty 		= 1.0;
		panel.add(titre,c);
		c.gridy++;
		panel.add(global,c);
		c.gridy++;
		panel.add(bas,c);
		
// Un seul panel pour les bords
		JPanel x = new JPanel(new BorderLayout());
		x.setBorder(BorderFactory.createEtchedBorder());
		x.add(panel,BorderLayout.NORTH);
		
		ingredient.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
		x.add(ingredient,BorderLayout.CENTER);
		
		JPanel y = new JPanel(new BorderLayout());
		y.add(x,BorderLayout.CENTER);
		y.add(p,BorderLayout.SOUTH);
		return y;
	}// createPanel
	

	
// Events
	
	public void keyPressed(KeyEvent e) {}
	/**
	 * Every key released in a listened field or the table refreshes `cPlat` and the button states.
	 */
	public void keyReleased(KeyEvent e) {
		activeButtons();
	}// KeyReleased
	public void keyTyped(KeyEvent e) {}

	/**
	 * Combo and checkbox changes refresh the buttons, except those made by `resumePanel` while
	 * `inhib` is set.
	 */
	public void actionPerformed(ActionEvent e) {
		if (!inhib)	
			activeButtons();
	}
}// CurrentPlat
