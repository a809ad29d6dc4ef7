/*
 * Holds every dish in a static list and a filtered, sorted copy that backs the JList of the
 * "Plats" tab. filtre reads the criteria from Plat's static getters. It turns the "Avec" and
 * "Sans" text into one Aliment array per word, keeps the matching dishes, sorts them, then
 * refreshes the list, the dish counter and the album panel. Selecting a row sets the current dish,
 * and a double-click inserts it into the menu. For the binary save, sizeOf sizes the Buf,
 * memoBinary writes the count then each dish, and readBinary rebuilds the list while dropping
 * duplicate names.
 */
package fennonor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Liste de tous les plats, et liste filtree et triee de l'onglet "Plats"
public final class ListPlat extends AbstractListModel {

  static ArrayList list;        // tous les plats
  private ArrayList listTri;    // plats retenus par le filtre, tries
  private JList jList;
  private static JLabel nbTri;
  private Fennonor digest;

  protected ListPlat(Fennonor o,int cap) {
    digest = o;
    list = new ArrayList(cap);
    listTri = new ArrayList(cap);
  }

  protected Iterator iterator() {
    return list.iterator();
  }

  protected int size() {
    return list.size();
  }

  protected void add(Object m) {
    // Names are compared after trimming and normalisation by Fennonor.maj. A duplicate is reported
    // on stderr and discarded.
    if (getPlat(((Plat)m).getNom())==null) {
      list.add(m);
    } else {
      System.err.println(new StringBuffer("Doublon de ").append(((Plat)m).getNom()).toString());
    }
  }

  protected void ajoute(Plat p) {
    // Unlike add, this appends without checking for an existing name.
    list.add(p);
  }

  protected Plat get(int i) {
    return (Plat) list.get(i);
  }

  protected ArrayList getListTri() {
    return listTri;
  }

  protected Plat getPlat(String s) { // formatage version majuscule sans accent
    if (s==null) return null;
    String d = Fennonor.maj(s.trim());
    int n = list.size();
    for(int i=0;i<n;i++) {
      Plat p = get(i);
      if (d.equals(Fennonor.maj(p.getNom()))) return p;
    }
    return null;
  }

  // Le plat designe par un nom saisi : ce nom, sinon sa seule correspondance partielle
  protected Plat findPlat(String s) {
    Plat p = getPlat(s);
    if (p!=null) return p;
    Plat x[] = matchPlat(s);
    // A partial match is accepted only when it is the single candidate. Zero or several candidates
    // give null.
    return x.length==1 ? x[0] : null;
  }

  protected Plat[] matchPlat(String s) { // formatage version majuscule sans accent
    ArrayList res = new ArrayList(10);
    s = s==null ? "" : Fennonor.maj(s.trim());
    // An empty or null search yields no matches rather than every dish.
    int m = s.length()==0 ? 0 : list.size();
    int pos;
    String nom;
    for(int i=0;i<m;i++) {
      nom = get(i).getNom();
      // The text must start the name or follow a non-identifier character. For example, "RIZ"
      // matches "Poulet riz" at position 7 after a space, while "OIX" in "Noix" at position 1
      // follows 'o' and is rejected.
      if ((pos=Fennonor.maj(nom).indexOf(s))>=0 && (pos==0 || !Character.isJavaIdentifierPart(nom.charAt(pos-1)))) res.add(get(i));
    }
    Plat x[] = new Plat[res.size()];
    res.toArray(x);
    return x;
  }

  // Aliments designes par chaque mot d'un filtre "Avec" ou "Sans" (null si aucun mot)
  private ArrayList getAliments(String s) {
    if (s.length()==0) return null;
    ArrayList res = new ArrayList(5);
    Tok tok = new Tok(s);
    while (tok.hasMoreTokens()) {
      String mot = tok.nextToken();
      Aliment x[] = ListAliment.matchClasse(mot);
      // Each word is tried first as a food class. Only if that gives null is it matched against
      // individual foods.
      res.add(x!=null ? x : digest.data.listAliment.matchAliment(mot));
    }
    return res;
  }

  // Applique le filtre et le tri du bandeau de l'onglet "Plats"
  protected void filtre() {
    int type = Plat.getTriType();
    int cuisson = Plat.getTriCuisson();
    int special = Plat.getTriApport();
    String avecS = Plat.getTriAvec();
    ArrayList avec = getAliments(avecS);
    ArrayList sans = getAliments(Plat.getTriSans());
    // The filtered list is cleared, refilled and sorted while holding this model's lock.
    synchronized (this) {
      listTri.clear();
      Iterator it = iterator();
      while (it.hasNext()) {
        Plat p = (Plat)it.next();
        if (type>0 && p.getRealType()!=type) continue;
        if (cuisson>0 && p.cuisson!=cuisson) continue;
        if (special>0 && !p.matchSpecial(special)) continue;
        // The food test runs only when at least one of "Avec" or "Sans" holds a word.
        if ((avec!=null || sans!=null) && !p.matchAliment(avecS,avec,sans)) continue;
        listTri.add(p);
      }
      Collections.sort(listTri,Plat.getComparator());
    }
    jList.clearSelection();
    // The change range spans the full list, which is at least as long as the filtered one.
    fireContentsChanged(this,0,Math.max(0,list.size()-1));
    int n = listTri.size();
    nbTri.setText(new StringBuffer().append(n).append(n>1 ? " plats" : " plat").toString());
    if (digest.panelAlbum!=null) digest.panelAlbum.resume();
  }

  protected JComponent createJListPlat() {
    jList = new JList(this);
    jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          int i = jList.getSelectedIndex();
          // Intermediate selection events and indices outside the filtered list are ignored.
          if (!e.getValueIsAdjusting() && i>=0 && i<listTri.size()) digest.data.currentPlat.setPlat((Plat)listTri.get(i));
        }
    });
    jList.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          // The selected value is a dish name, because getElementAt returns names.
          if (e.getClickCount()==2 && jList.getSelectedValue()!=null) digest.data.menu.inserePlat((String)jList.getSelectedValue());
        }
    });
    return new JScrollPane(jList);
  }

  protected JList getJListPlat() {
    return jList;
  }

  protected static JLabel createNbTriPlat() {
    return nbTri = new JLabel();
  }

  // Montre les plats qui contiennent l'aliment
  protected void showPlatWith(String aliment) {
    showPlatWith(aliment,0);
  }

  // Montre les plats des menus qui contiennent l'aliment
  protected void showPlatWithInMenu(String aliment) {
    showPlatWith(aliment,Plat.DESMENUS);
  }

  private void showPlatWith(String aliment,int special) {
    Plat.resetFiltre();
    Plat.triAvec.setText(new StringBuffer("\"").append(aliment).append("\"").toString());
    Plat.triApport.setSelectedIndex(special); // declenche le filtre
    digest.tabbedPane.setSelectedIndex(Fennonor.PLAT);
  }

  protected void resetCaches() {
    Iterator it = iterator();
    while (it.hasNext()) ((Plat)it.next()).resetCaches();
  }

  // ListModel : les noms des plats filtres
  public int getSize() {
    return listTri.size();
  }

  public Object getElementAt(int i) {
    return ((Plat)listTri.get(i)).getNom();
  }

  protected void memoBinary(Buf buf)  {
    int n = size();
    for(int i=0;i<n;i++) get(i).setIndex(i); // index relus par Repas.readBinary
    buf.memoInteger(n);
    Iterator it = iterator();
    while (it.hasNext()) ((Plat)it.next()).memoBinary(buf);
  }

  protected void readBinary(Buf buf) throws Exception {
    int n = buf.readInteger();
    // The static list is replaced with room for 100 more dishes. Each read dish goes through add,
    // so names already read are skipped.
    list = new ArrayList(n+100);
    for(int i=0;i<n;i++) {
      Plat p = new Plat();
      p.readBinary(buf);
      add(p);
    }
  }

  protected int sizeOf() {
    // The first 4 bytes hold the dish count written by memoInteger.
    int m = 4;
    Iterator it = iterator();
    while (it.hasNext()) m += ((Plat)it.next()).sizeOf();
    return m;
  }

}
