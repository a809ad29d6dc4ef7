/*
 * Builds the shopping list for the menu period and serves it as a two-column editable table. reset
 * walks every day of digest.data.menu, each non-null meal and each dish, and merges every
 * ingredient into one row per food via ajoute. It then drops rows below Conf.poidsMinCourse, shows
 * the period and total weight on digest.panelCourse, and sorts. The Insert and Delete keys add or
 * remove rows, and cells are edited through setValueAt.
 */
package fennonor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

// Liste des courses de la periode des menus (non sauvegardee)
public final class ListCourse extends AbstractTableModel {

  static final int QUANTITE = 0;
  static final int ALIMENT = 1;

  static final String[] TABLENAME = { "Quantité","Aliment" };

  private ArrayList list;
  private JTable table;
  private Fennonor digest;

  protected ListCourse(Fennonor o,int cap) {
    digest = o;
    list = new ArrayList(cap);
  }

  protected int size() {
    return list.size();
  }

  protected Ingredient get(int i) {
    return (Ingredient) list.get(i);
  }

  protected JTable getTable() {
    return table;
  }

  // Liste de la periode, calculee s'il n'y en a pas encore
  protected void resume() {
    // The list is rebuilt only when it is empty, so manual edits survive until reset is called. If
    // the user has deleted every row, the list is recomputed.
    if (size()==0) reset();
  }

  // Recalcule la liste a partir des repas des menus de la periode
  protected void reset() {
    list.clear();
    Iterator it = digest.data.menu.iterator();
    while (it.hasNext()) {
      Repas[] r = ((Jour)it.next()).getRepas();
      for(int i=0;i<r.length;i++) {
        // Meal slots of a day can be null and are skipped.
        if (r[i]==null) continue;
        for(int j=0;j<r[i].getNPlats();j++) {
          Plat p = (Plat)r[i].getPlats().get(j);
          for(int k=0;k<p.getNIng();k++) ajoute(r[i].getN(),p.getRealN(),(Ingredient)p.getIng().get(k));
        }
      }
    }
    double total = 0;
    // The loop runs backwards so that removing row i does not shift rows still to be visited.
    for(int i=size()-1;i>=0;i--) {
      double pds = get(i).getPoids();
      if (pds<Conf.poidsMinCourse) list.remove(i);
      else total += pds;
    }
    digest.panelCourse.debut.setText(MyDate.getDateFromNbjour(digest.panelMenu.getDebutPeriode()));
    digest.panelCourse.fin.setText(MyDate.getDateFromNbjour(digest.panelMenu.getFinPeriode()));
    // The total is divided by 1000 and rounded to one decimal. For example, 12345 gives
    // 123.45+0.5=123.95, which truncates to 123, then 12.3.
    digest.panelCourse.poids.setText(String.valueOf((int)(total/100+0.5)/10.));
    trier();
  }

  // Ajoute l'ingredient d'un plat de nRecette personnes servi a nPers personnes
  private void ajoute(int nPers,int nRecette,Ingredient ig) {
    // Ingredients with no food or with a free food never reach the shopping list.
    if (ig.getAliment()==null || Aliment.isAlimentGratuit(ig.getNomAliment())) return;
    for(int i=0;i<size();i++) {
      // Ingredients whose food is already listed add their quantity to that row instead of
      // creating a duplicate.
      if (get(i).memeAliment(ig)) {
        get(i).addQte(nPers,nRecette,ig);
        return;
      }
    }
    // A new row starts at quantity 0 in the ingredient's unit. addQte then adds the amount scaled
    // from nRecette to nPers people.
    Ingredient c = new Ingredient(ig.getAliment(),0,ig.getRealUnite());
    c.addQte(nPers,nRecette,ig);
    list.add(c);
  }

  protected void trier() {
    Collections.sort(list,Ingredient.getComparator());
    fireTableDataChanged();
  }

  protected void ajouter() {
    // A blank Ingredient has no food, so getValueAt shows an empty name until the user types one.
    list.add(new Ingredient());
    fireTableDataChanged();
    int n = size()-1;
    table.setRowSelectionInterval(n,n);
    table.scrollRectToVisible(table.getCellRect(n,ALIMENT,true));
    table.editCellAt(n,ALIMENT);
    table.getEditorComponent().requestFocus();
  }

  protected void supprimer() {
    int[] n = table.getSelectedRows();
    // Selected rows are removed from last to first so the earlier indices stay valid.
    for(int i=n.length-1;i>=0;i--) list.remove(n[i]);
    fireTableDataChanged();
  }

  protected JTable createTable() {
    table = new JTable(this);
    table.getColumnModel().getColumn(QUANTITE).setMaxWidth(120);
    table.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          // Only Insert and Delete are consumed. Other keys return early and keep their normal
          // table handling.
          if (e.getKeyCode()==KeyEvent.VK_INSERT) ajouter();
          else if (e.getKeyCode()==KeyEvent.VK_DELETE) supprimer();
          else return;
          e.consume();
        }
    });
    table.setShowVerticalLines(false);
    return table;
  }

  public Class getColumnClass(int col) {
    return String.class;
  }

  public String getColumnName(int col) {
    return TABLENAME[col];
  }

  public int getRowCount() {
    return size();
  }

  public int getColumnCount() {
    return TABLENAME.length;
  }

  public Object getValueAt(int row, int col) {
    Ingredient ig = get(row);
    if (col==ALIMENT) return ig.getAliment()==null ? "" : ig.getNomAliment(); // ligne a saisir
    return new StringBuffer(ig.getQuantite()).append(" ").append(ig.getShortUnite()).toString();
  }

  public boolean isCellEditable(int row, int col) {
    return true;
  }

  public void setValueAt(Object value, int row, int col) {
    // An unchanged value is ignored, so the text is not reparsed and no update event is fired.
    if (value.equals(getValueAt(row,col))) return;
    if (col==ALIMENT) get(row).setAlimentForCourse(((String)value).trim());
    else get(row).setQteForCourse((String)value);
    fireTableRowsUpdated(row,row);
  }

}
