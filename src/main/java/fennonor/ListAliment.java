/*
 * Keeps the list of foods as a Swing table model. It holds an ArrayList of Aliment, one per row,
 * sorted by the comparator that Aliment supplies for the current sort mode. createTable builds the
 * JTable, which has one extra blank row at the bottom for typing in a new food. Name lookups
 * compare names after Fennonor.maj, and add refuses a name already present. Edits through
 * setValueAt change the Aliment, clear the dish caches when the class or unit weight changes, and
 * mark the document as modified. memoBinary and readBinary write and read the list through a Buf.
 */
package fennonor;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public final class ListAliment extends AbstractTableModel {

  /**
   * Holds the current sort mode, NOM or CLASSE. setModeTri compares against it so that choosing
   * the same mode again does not re-sort.
   */
  private int MODETRI; // 0 = Nom , 1 = Classe

  /**
   * These column indexes match the positions in TABLENAME and drive the switches in getValueAt,
   * isCellEditable and setValueAt.
   */
  static final int NOM = 0;
  static final int CLASSE = 1;
  static final int POIDSUNIT = 2;
  static final int PROTIDE = 3;
  static final int GLUCIDE = 4;
  static final int LIPIDE = 5;
  static final int CALORIE = 6;

  static final String[] TABLENAME = { "Nom","Classe","Poids unitaire", "Protides","Glucide","Lipides","kcal pour 100g"};

  /**
   * Row i of the table is element i of this list, so any sort renumbers the rows.
   */
  private ArrayList list;
  private JTable table;
  private Fennonor digest;

  protected ListAliment(Fennonor o) {
    this(o,100);
  }

  protected ListAliment(Fennonor o,int cap) {
    digest = o;
    list = new ArrayList(cap);
    MODETRI = CLASSE;
  }

  protected Iterator iterator() {
    return list.iterator();
  }

  protected int size() {
    return list.size();
  }

  /**
   * A duplicate name is not stored, and the caller gets no return value; only a message naming the
   * food is printed to standard error.
   */
  protected void add(Object m) {
    if (ok((Aliment)m)) {
      list.add(m);
    } else {
      System.err.println(new StringBuffer("Doublon de ").append(((Aliment)m).getNom()).toString());
    }
  }

  protected Aliment get(int i) {
    return (Aliment) list.get(i);
  }

  protected void remove(Object m) {
    list.remove(m);
  }

  /**
   * A name counts as a duplicate when getAliment finds an entry with the same normalized form, so
   * names that differ only in case or accents clash.
   */
  private boolean ok(Aliment m) {
    // Verifier les doublons
    if (getAliment(m.getNom())==null) {
      return true;
    } else {
      return false;
    }
  }

  protected JTable getTable() {
    return table;
  }

  /**
   * Stores each food's current list position in the food itself. memoBinary calls it just before
   * writing, so the indexes match the saved order.
   */
  protected void setIndex() {
    int n = size();
    for(int i=0;i<n;i++) get(i).setIndex(i);
  }

  protected int getModeTri() {
    return MODETRI;
  }

  /**
   * Sets the mode in Aliment's comparator and sorts. It neither updates MODETRI nor notifies the
   * table; setModeTri does both.
   */
  protected void sort(int mode) {
    Aliment.setModeTri(mode);
    Collections.sort(list,Aliment.getComparator());
  }

  protected Aliment getAliment(String s) { // formatage version majuscule sans accent
    return getAliment(s,false);
  }

  /**
   * Does a linear scan comparing normalized forms. On no match with createIfNeed true, it creates
   * a food named with the normalized string d, not the original s, with class Aliment.AUTRE, and
   * passes it through add.
   */
  protected Aliment getAliment(String s,boolean createIfNeed) { // formatage version majuscule sans accent
    if (s==null) return null;
    String d = Fennonor.maj(s);
    int n = list.size();
    Aliment a = null;
    for(int i=0;i<n;i++) {
      a = (Aliment) list.get(i);
      if (d.equals(Fennonor.maj(a.getNom()))) return a;
    }
    if (createIfNeed==false) return null;
    add(a=new Aliment(d,Aliment.AUTRE));
    return a;
  }

  protected Aliment[] matchAliment(String s) { // formatage version majuscule sans accent
    if (s==null || s.length()==0) return new Aliment[0];
    ArrayList res = new ArrayList(10);
    s = Fennonor.maj(s);
    int n = s.length();
    // Drops one trailing S or X. For example, "pommes" becomes "POMME". A query of just "s"
    // becomes empty, and since indexOf("") is 0 it then matches every food.
    if (n>0 && (s.charAt(n-1) == 'S' || s.charAt(n-1) == 'X')) { s = s.substring(0,n-1); n--; }
    int m = list.size();
    int pos;
    Aliment a = null;
    String nom;
    for(int i=0;i<m;i++) {
      a = (Aliment) list.get(i);
      nom = a.getNom();
      // Tests only the first occurrence, which must start the name or follow a character that is
      // not a Java identifier part, such as a space.
      if ((pos=Fennonor.maj(nom).indexOf(s))>=0 && (pos==0 || !Character.isJavaIdentifierPart(nom.charAt(pos-1)))) res.add(a);
    }
    Aliment x[] = new Aliment[res.size()];
    res.toArray(x);
    return x;
  }

  /**
   * This method is static, so it reads the foods through Fennonor.instance rather than this
   * object. It returns null, not an empty array, on null input or when nothing matches.
   */
  protected static Aliment[] matchClasse(String s) { // formatage version majuscule
    if (s==null) return null;
    ArrayList res = new ArrayList(10);
    s = s.toUpperCase();
    int n = s.length();
    if (n>0 && (s.charAt(n-1) == 'S' || s.charAt(n-1) == 'X')) { s = s.substring(0,n-1); n--; }
    int pos;
    String nom;
    for(int i=0;i<Aliment.CLASSE.length;i++) {
      nom = Aliment.CLASSE[i];
      // Because && binds tighter than ||, a hit at position 0 is accepted without checking the
      // next character. Elsewhere, both neighbours must be non-identifier characters.
      if ((pos=nom.toUpperCase().indexOf(s))>=0 && (pos==0 || !Character.isJavaIdentifierPart(nom.charAt(pos-1)) && (pos+n==nom.length() || !Character.isJavaIdentifierPart(nom.charAt(pos+n))))) {
        Iterator it = Fennonor.instance.data.listAliment.iterator();
        Aliment a = null;
        while (it.hasNext()) {
          a = (Aliment) it.next();
          // Collects each food whose real class index equals the matched class, with no repeats
          // across several matching classes.
          if (a.getRealClasse()==i && !res.contains(a)) res.add(a);
        }
      }
    }
    if (res.size()==0) return null;
    Aliment x[] = new Aliment[res.size()];
    res.toArray(x);
    return x;
  }

  /**
   * Does a case-insensitive prefix search and returns the full name only when exactly one food
   * starts with s. It returns null when nothing matches, and as soon as a second match appears.
   */
  protected String findRubrique(String s) {
    int n = list.size();
    int m = 0;
    String rep = null;
    s = s.toLowerCase();

    Aliment r = null;
    for(int i=0;i<n;i++) {
      r = (Aliment) list.get(i);
      if (r.getNom().toLowerCase().startsWith(s)) {
        m++;
        if (m==2) return null;
        rep = r.getNom();
      }
    }
    return rep;
  }

  protected void setModeTri(int mode) {
    if (MODETRI==mode) return;
    MODETRI = mode;
    Aliment.setModeTri(mode);
    resume();
  }

  /**
   * Rows move when sorted, so the whole table is told its data changed.
   */
  protected void resume() {
    sort();
    fireTableDataChanged();
  }

  protected void sort() {
    Collections.sort(list,Aliment.getComparator());
  }

  /**
   * Sorts first so the rows appear in comparator order. The class column is edited through
   * Aliment's combo box.
   */
  protected JTable createTable() {
    sort();
    table = new JTable(this);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getColumnModel().getColumn(0).setMinWidth(200);
    table.getColumnModel().getColumn(1).setMinWidth(120);
    table.getColumnModel().getColumn(2).setMinWidth(75);
    table.getColumnModel().getColumn(3).setMinWidth(60);
    table.getColumnModel().getColumn(4).setMinWidth(60);
    table.getColumnModel().getColumn(5).setMinWidth(60);
    table.getColumnModel().getColumn(6).setMinWidth(120);
    DefaultTableCellRenderer cr = new MyRenderer(Font.BOLD,SwingConstants.LEFT);
    table.getColumnModel().getColumn(0).setCellRenderer(cr);
    table.getColumnModel().getColumn(1).setCellRenderer(cr);
    table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(Aliment.getComboClasse()));
    cr = new MyRenderer(Font.BOLD,SwingConstants.RIGHT);
    table.getColumnModel().getColumn(2).setCellRenderer(cr);
    cr = new MyRenderer(Font.ITALIC,SwingConstants.RIGHT);
    table.getColumnModel().getColumn(3).setCellRenderer(cr);
    table.getColumnModel().getColumn(4).setCellRenderer(cr);
    table.getColumnModel().getColumn(5).setCellRenderer(cr);
    table.getColumnModel().getColumn(6).setCellRenderer(cr);
    // Insert jumps to the blank row. Other keys go to the type-ahead search and are consumed only
    // when it finds a row.
    table.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          if (e.getKeyCode()==KeyEvent.VK_INSERT) {
            ajouter();
            e.consume();
          }else if (select(e.getKeyChar())) e.consume();
        }
    });
    table.setShowVerticalLines(false);
    return table;
  }

  /**
   * The type-ahead key builds up across presses and is reset only inside select.
   */
  private String cle = "";

  /**
   * Appends c and searches from the selected row, or from row 0, wrapping once round the list. If
   * no name starts with the longer key, the key restarts as c alone and the search begins at the
   * row after the selection. For example, "PO" plus 'Z' with no match gives "Z".
   */
  protected boolean select(char c) {
    cle += Character.toUpperCase(c);
    int i = 0,n = table.getSelectedRow();
    while (i<size()) {
      if (n<0 || n>=size()) n = 0;
      if (Fennonor.maj(get(n).getNom()).startsWith(cle)) {
        edite(n);
        return true;
      }
      i++;n++;
    }
    cle = new StringBuffer().append(Character.toUpperCase(c)).toString();
    i = 0;
    // With no selection getSelectedRow returns -1, so this starts at row 0.
    n = table.getSelectedRow()+1; // l'aliment suivant
    while (i<size()) {
      if (n>=size()) n = 0;
      if (Fennonor.maj(get(n).getNom()).startsWith(cle)) {
        edite(n);
        return true;
      }
      i++;n++;
    }
    return false;
  }

  private void edite(int pos) {
    table.setRowSelectionInterval(pos,pos);
    table.setColumnSelectionInterval(0,0);
    table.scrollRectToVisible(table.getCellRect(pos,0,true));
  }

  /**
   * Row size() is the blank row that getRowCount adds.
   */
  protected void ajouter() {
    table.setRowSelectionInterval(size(),size());
    table.setColumnSelectionInterval(0,0);
    table.scrollRectToVisible(table.getCellRect(size(),0,true));
  }


  protected void selectAliment(Aliment a) {
    for(int i=0;i<size();i++) {
      if (get(i)==a) {
        table.setRowSelectionInterval(i,i);
        table.setColumnSelectionInterval(0,0);
        table.scrollRectToVisible(table.getCellRect(i,0,true));
        return;
      }
    }
  }

  public Class getColumnClass( int col ) {
    return String.class;
  }

  public String getColumnName(int col) {
    return TABLENAME[col];
  }

  public int getRowCount() {
    // The extra row is the blank entry line.
    return list.size()+1;
  }

  public int getColumnCount() {
    return TABLENAME.length;
  }

  /**
   * Percentages come from Aliment.PROGLULIP by real class, so all foods of one class show the same
   * values. For calories, 0.523 becomes 52.3, plus 0.5 gives 52.8, and the cast gives "52 KCal ".
   * The weight reads "-???-" when needPoids is true, blank when zero, and otherwise "150g". On an
   * exception it prints it and returns null.
   */
  public Object getValueAt(int row, int col) {
    if (row>=size()) return ""; // derniere ligne vide
    Aliment a = (Aliment)list.get(row);
    try {
      switch (col) {
        case NOM :
          return a.getNom();
        case CLASSE :
          return Aliment.CLASSE[a.getRealClasse()];
        case POIDSUNIT :
          return a.needPoids() ? "-???-" : a.getPoids()!=0 ? new StringBuffer(String.valueOf(a.getPoids())).append("g").toString() : "" ;
        case PROTIDE :
          return new StringBuffer(String.valueOf(Aliment.PROGLULIP[a.getRealClasse()][0])).append(" % ").toString();
        case GLUCIDE :
          return new StringBuffer(String.valueOf(Aliment.PROGLULIP[a.getRealClasse()][1])).append(" % ").toString();
        case LIPIDE :
          return new StringBuffer(String.valueOf(Aliment.PROGLULIP[a.getRealClasse()][2])).append(" % ").toString();
        case CALORIE :
          return new StringBuffer(String.valueOf((int)(a.getCalories()*100+0.5))).append(" KCal ").toString();
      }
    } catch (Exception e) {System.out.println(e);}
    return null;
  }

  /**
   * Nutrient columns follow from the class, so only name, class and weight can be edited.
   */
  public boolean isCellEditable(int row, int col) {
    if (col == NOM || col == CLASSE || col == POIDSUNIT) return true;
    else return false;
  }

  /**
   * An unchanged value returns at once. On the blank row only a name creates a food: an empty
   * Aliment is added, then removed again if the name is empty or already used.
   */
  public void setValueAt(Object value, int row, int col) {
    if (value.equals(getValueAt(row,col))) return;
    boolean nouveau = row>=size();
    if (nouveau && col!=NOM) return; // pas d'aliment sans nom
    if (nouveau) add(new Aliment());
    Aliment a = (Aliment)list.get(row),b;
    String s;
    switch (col) {
      case NOM :{
          if ((s=((String)value).trim()).length()==0) {
            JOptionPane.showMessageDialog(digest,"Vous n'avez pas indiqué de nom !\n");
            if (nouveau) list.remove(row); // pas d'aliment sans nom
            return;
          } else if ((b=getAliment(s))!=null && b!=a) {
            JOptionPane.showMessageDialog(digest,new StringBuffer("L'aliment \"").append(s).append("\"\n").append("existe déjà !").toString());
            if (nouveau) list.remove(row); // pas d'aliment sans nom
            return;
          } else {
            a.setNom(s);
            // The new food is sorted into place and selected, and the blank row stays last.
            if (nouveau) { resume(); selectAliment(a); } // a sa place, suivi de la ligne vide
          }
      }break;
      case CLASSE :
        a.setClasse((String)value);
        // Class and weight feed the dish computations, so the dish caches are cleared. Only a
        // class change fires a row update.
        digest.data.listPlat.resetCaches();
        fireTableRowsUpdated(row,row);
        break;
      case POIDSUNIT :
        a.setPoids((String)value);
        digest.data.listPlat.resetCaches();
        break;
    }
    digest.setSaveMode(Fennonor.MODIF);
  }

  /**
   * Writes the count, then each food in list order, after setIndex numbers them.
   */
  protected void memoBinary(Buf buf)  {
    setIndex();
    buf.memoInteger(size());
    Iterator it = iterator();
    while (it.hasNext()) ((Aliment)it.next()).memoBinary(buf);
  }

  /**
   * Replaces the list with room for n+100. Each food goes through add, so a duplicate name in the
   * stream is dropped.
   */
  protected void readBinary(Buf buf) throws Exception {
    int n = buf.readInteger();
    list = new ArrayList(n+100);
    for(int i=0;i<n;i++) {
      Aliment r = new Aliment();
      r.readBinary(buf);
      add(r);
    }
  }

  protected int sizeOf() {
    // Starts at 4 for the leading count, then adds each food's sizeOf.
    int m = 4;
    Iterator it = iterator();
    while (it.hasNext()) m += ((Aliment)it.next()).sizeOf();
    return m;
  }

}
