/*
 * Models one meal at a timestamp in milliseconds, with its number of diners, a list of guest names
 * and a list of Plat dishes. Its dishes are shown as a one-column Swing table with one blank extra
 * row for typing a new dish, and each edit refreshes the application's menu analysis. A meal is
 * saved either as tagged text lines or in binary through Buf, where dishes are stored by index,
 * and sizeOf must match the memoBinary layout. An instance also serves as a Comparator that orders
 * meals by date.
 */
package fennonor;

import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

// Cette classe gère les repas en fonction de leur date
public class Repas extends AbstractTableModel implements Comparator {
  /**
   * The formatters and the calendar are static and shared by all meals; each getter first resets
   * cal with setTime and then formats.
   */
  private static SimpleDateFormat SDF = new SimpleDateFormat ("dd/MM/yyyy HH:mm"); // format des dates
  private static SimpleDateFormat JF;
  private static SimpleDateFormat DF = new SimpleDateFormat ("dd/MM/yy"); // format des dates, sans heure
  static Calendar cal = Calendar.getInstance(TimeZone.getDefault());
  static {
    SDF. setTimeZone (TimeZone.getDefault());
    JF = new SimpleDateFormat ("E");    JF. setTimeZone (TimeZone.getDefault());
    DF = new SimpleDateFormat ("dd/MM/yy");  DF.setTimeZone(TimeZone.getDefault());
  }
  public static String getDate( long t) {    cal.setTime( new Date(t));    return SDF.format(cal.getTime());  }
  /**
   * If parsing fails, the error is logged and 0 is returned, so setDate(String) with bad text sets
   * the date to 0.
   */
  public static long getDate( String s) {
    try {  return SDF.parse(s).getTime();    }
    catch( Exception e) {
      System.err.println("Erreur de date ["+s+"]");
      return 0;
    }      
  }
  
  public static String getSDate(long date) {    cal.setTime( new Date(date));    return DF.format(cal.getTime());  }
  protected String getJour() {  cal.setTime( new Date(date));    return JF.format(cal.getTime());  }

  /**
   * Indexed by the value returned from getMMS.
   */
  final String MMS[] = { "matin","midi","soir" };
  /**
   * Cached breakfast meal, built or rebuilt by getPetitDej.
   */
  private static Repas PETITDEJ = null;
  private long date; // date en ms
  /**
   * Number of diners: 6 when built from a date, 0 with the no-argument constructor.
   */
  private int n;
  private ArrayList plats;
  private ArrayList pers;
  
  protected String getTemps() { return MMS[getMMS()]; }
  protected String getSDate() { return getSDate(date); }
  /**
   * Adds the local zone offset before dividing, so the day number changes at local midnight
   * instead of UTC midnight.
   */
  protected int getNJour() { return (int) ((date + cal.getTimeZone().getOffset(date))/MyDate.MSY); } // jour local
  /**
   * Hours 0 to 10 are morning, 11 to 14 midday and the rest evening; for example 14:59 gives MIDI
   * and 15:00 gives SOIR.
   */
  protected int getMMS() {  cal.setTime( new Date(date));  int h = cal.get(Calendar.HOUR_OF_DAY); return (h < 11) ? Jour.MATIN : (h < 15) ? Jour.MIDI : Jour.SOIR; }
  protected ArrayList getPlats() { return plats; }
  protected ArrayList getPers() { return pers; }

  private void resetFreqPlats() {    for (int i = 0; i < getNPlats(); i++) ((Plat) plats.get(i)).resetFreq();  }
  protected double getProtides()  { return getNutriment(0); }
  protected double getGlucides() { return getNutriment(1); } // en %
  protected double getLipides() { return getNutriment(2); }

  /**
   * Weight-weighted average of one nutrient percentage; for example 200 g at 10% and 100 g at 40%
   * gives (20+40)/300*100 = 20%.
   */
  private double getNutriment(int indice) {
    Plat p;
    double n = 0, pds = 0;
    for (int i = 0; i < getNPlats();  i++) {
      p = (Plat) plats.get(i);
      double pgl[] = p.getPourcentNutriments();
      double x = p.getPoids();
      pds += x;
      n += x*(pgl[indice]/100);
    }
    n = n/pds*100; // arrondi par l'appelant
    return n;
  }
  protected double getCalories() {
    Plat p; double cal = 0.; int n = getNPlats();
    for (int i = 0; i < n; i++) {
      p = (Plat) plats.get(i);
      // Null entries add nothing to the total.
      if (p != null) cal += p.getCalories();
    }
    return cal;
  }
  static Repas getPetitDej() {    // retourne le repas = petit dèjeuner
    Plat p;
    // Rebuilds the cached meal when none exists, when it has no dish, or when its first dish is no
    // longer named Conf.petitDej.
    if ((PETITDEJ == null) || (PETITDEJ.getNPlats() == 0) || (((p = (Plat) PETITDEJ.getPlats().get(0)) != null) && !p.getNom().equals(Conf.petitDej))) {
      PETITDEJ = new Repas();
      PETITDEJ.setPlat( Conf.petitDej);
    }
    return PETITDEJ;
  }
  public String toString() {
    return MyDate.date( date)+" pour "+n+" Inv:"+getStringPers()+" Plat:"+getStringPlats();
  }
  private boolean isNew = true;

  /**
   * A fresh empty meal is enough here, since compare reads only the dates of its arguments.
   */
  protected static Comparator getComparator() {
    return new Repas();
  }
  /**
   * Every meal created here starts with Conf.dessert as its first dish.
   */
  static Repas nouveauRepas(long d) { // nouveau repas, avec le dessert
    Repas r = new Repas(d);
    r.setPlat(Conf.dessert);
    return r;
  }
  public Repas() {
  }
  public Repas( long d) { // création d'un repas
    date = d;
    n = 6;
  }

  protected void setDate(String d) {    date = getDate(d);  }
  protected void setDate(long d) { date = d;  }
  /**
   * Input that is not a number leaves n unchanged.
   */
  protected void setN(String s) {    try { n = Integer.parseInt(s.trim()); } catch (Exception e) {}  } // sinon inchange
  /**
   * The list is created on first use; if the lookup throws, the error is logged and no dish is
   * added.
   */
  protected void setPlat(String s) {
    if (plats == null) plats = new ArrayList(5);
    try {
      plats.add(Fennonor.instance.data.listPlat.getPlat(s));
    } catch (Exception e) {
      System.err.println( "Plat inconnu ["+s+"]");
      e.printStackTrace();
    }
  }
  protected void setPers(String s) {
    if (pers == null) pers = new ArrayList(5);
    pers.add(s);
  }
  /**
   * Blank input sets the list to null; any other input replaces it with the trimmed, non-empty
   * comma-separated names, so " a, ,b " gives [a, b].
   */
  protected void setListPers(String s) {
    s = s.trim();
    if (s.length() == 0) {
      pers = null;
      return;
    }
    if (pers == null)
      pers = new ArrayList(5);
    else
      pers.clear();
    StringTokenizer st = new StringTokenizer(s, ",");
    while (st.hasMoreTokens()) {
      String p = st.nextToken().trim();
      if (p.length() > 0)
        setPers(p);
    }
  }
  
  protected void triPlat() {
    if (getNPlats() == 0)
      return;
    Collections.sort(plats, Plat.getComparator(2));
  }
  protected boolean isNew() { return isNew; }
  /**
   * Sorts by ascending date, and Long.compare gives the right sign even when the two dates are far
   * apart.
   */
  public int compare(Object o1, Object o2) {    return Long.compare(((Repas) o1).date, ((Repas) o2).date);  }

  protected String getDate() { return getDate(date); }
  protected int getN() { return n; } // nb convives
  protected int getNPlats() { return (plats == null) ? 0 : plats.size(); }
  protected boolean hasInvite( String invite) {
    // Both sides go through Fennonor.maj before equals, so matching follows that normalisation.
    invite = Fennonor.maj(invite);
    int n = (pers == null) ? 0 : pers.size();
    for (int i=0; i<n; i++)  {
      if (Fennonor.maj((String)pers.get(i)).equals(invite)) return true;
    }
    return false;
  }
  protected boolean hasPlat( Plat p) {
    int n = getNPlats();
    // Uses identity (==), not equals.
    for (int i = 0; i < n; i++) 
      if (plats.get(i) == p) return true;
    return false;
  }
  protected void supprimePlat( Plat p) {
    for (int i=0; i<getNPlats(); i++) 
      if (plats.get(i) == p) {
        plats.remove(i);
        // Stepping back rechecks the same index after a removal, so adjacent duplicates are
        // removed too.
        i--;
      }
  }
  protected Vector getListPlats() {
    int n = getNPlats();
    Vector names = new Vector( n+1);
    if (n > 0) { 
      for (int i=0; i< n; i++)
        names.add(((Plat)plats.get(i)).getNom());
    }
    // This trailing empty name matches the blank extra row counted by getRowCount.
    names.add("");
    return names;
  }
  
  protected String getStringPlats() { return getString(plats); }
  protected String getStringPers() { return getString(pers); }
  private String getString( ArrayList items) {
    StringBuffer sb = new StringBuffer();
    int n = (items == null) ? 0 : items.size();
    for( int i=0; i<n; i++) {
      Object o = items.get(i);
      // Dessert dishes are left out of the text, and the remaining items are joined with ", ".
      if (!((o instanceof Plat) && (((Plat) o).getNom().equals(Conf.dessert)))) {
        if (sb.length() > 0) sb.append( ", ");
        sb.append( (o instanceof Plat) ? ((Plat) o).getNom() : (String) o);
      }
    }
    return sb.toString();
  }


  public Class getColumnClass(int col) { // col = 0
    return String.class;
  }
  public int getColumnCount() {    return 1; }
  public String getColumnName(int col) {    return null; }
  /**
   * One more row than there are dishes, so the user can type a new dish in the last row.
   */
  public int getRowCount() {    return (plats == null) ? 1:(plats.size() + 1);  }
  public Object getValueAt(int row, int col) { // col = 0
    // The blank row, and any null dish, shows as an empty string.
    if ((plats == null) || (row >= plats.size())) return "";
    Plat p = (Plat) plats.get(row);
    if (p == null) return "";
    return ((Plat) plats.get(row)).getNom();
  }
  /**
   * Empty text removes that row, and removes the whole meal from listRepas if no dish is left. An
   * unknown dish name returns without any change. A row past the end appends the dish, and any
   * other row replaces its dish.
   */
  public void setValueAt(Object value, int row, int col) { // col = 0
    if (plats == null) plats = new ArrayList( 5);
    String s = ((String) value).trim();
    Plat p = null;
    if (s.length() == 0) {
      // efface
      if (row < plats.size()) {
        plats.remove(row);
        if (plats.size() == 0) {// efface le Repas si vide
          Fennonor.instance.data.listRepas.remove(this);
        }
      }
    } else {
      p = Fennonor.instance.data.listPlat.findPlat(s);
      if (p == null) return;
      if (row >= plats.size()) {
        plats.add(p);
      } else {
        plats.set(row, p);
      }
    }
    // After a change, dish frequencies are reset, the data is marked modified, and the week
    // analysis and the menu row sizes are recomputed.
    resetFreqPlats();
    Fennonor.instance.setSaveMode(Fennonor.MODIF);
    Fennonor.instance.data.menu.resetAnalyse();
    Fennonor.instance.panelMenu.anaSemaine();
    Fennonor.instance.data.menu.setRowSize();
  }
  public boolean isCellEditable(int row, int col) { // cellules editable
    return true;
  }
  /**
   * Listeners are not stored, so this model itself fires no table events.
   */
  public void addTableModelListener(TableModelListener l) { // rien
  }
  public void removeTableModelListener(TableModelListener l) {// rien
  }
  
  

  /**
   * Text record with one tagged line per field (date, count, each guest, each dish), ended by an
   * empty line.
   */
  protected void write( RandomAccessFile rf) throws Exception {
    rf.writeBytes("%R "+getDate( date)+"\r\n");
    rf.writeBytes("%N "+n+"\r\n");
    if ((pers != null)) for (int i=0; i<pers.size(); i++)
      rf.writeBytes("%I "+pers.get(i)+"\r\n");  
    if ((plats != null)) for (int i=0; i<plats.size(); i++)
      rf.writeBytes("%P "+((Plat) plats.get(i)).getNom()+"\r\n");
    rf.writeBytes("\r\n");
  }
  /**
   * Binary layout: long date, int diners, guest count then strings, dish count then dish indexes.
   * A null list is written as count 0.
   */
  protected void memoBinary( Buf buf) {
    buf.memoLong(date);
    buf.memoInteger(n);
    if (pers != null) {
      buf.memoInteger(pers.size());
      for (int i=0; i<pers.size(); i++) 
        buf.memoString((String) pers.get(i));
    } else buf.memoInteger(0);
    if ((plats != null)) {
      buf.memoInteger(plats.size());
      for (int i=0; i<plats.size(); i++)  buf.memoInteger(((Plat) plats.get(i)).getIndex());
    } else  buf.memoInteger(0);
  }
  /**
   * Fields must be read in the same order memoBinary writes them. A count of 0 leaves that list
   * untouched, and dish indexes are looked up in listPlat, so the dishes must be loaded first.
   */
  protected void readBinary( Buf buf) throws Exception {
    date = buf.readLong();
    n = buf.readInteger();
    int npers = buf.readInteger();
    if (npers > 0) {
      pers = new ArrayList<String>( npers+1);
      for (int i=0; i<npers; i++) pers.add( buf.readString());
    }
    int nplats = buf.readInteger();
    if (nplats > 0) {
      plats = new ArrayList<Plat>( nplats+1);
      for (int i=0; i<nplats; i++) {
        int index = buf.readInteger();
        plats.add(Fennonor.instance.data.listPlat.get(index));
      }
    }
  }
  
  /**
   * 8 bytes for the date, 4 for n, 4 for each count, 4 per dish index, plus Buf.sizeOfString for
   * each guest; with no guests and 3 dishes this gives 8+4+4+16 = 32.
   */
  protected int sizeOf() {
    int npers = 4;
    if (pers != null) {
      for (int i=0; i<pers.size(); i++)
        npers += Buf.sizeOfString( (String) pers.get(i));
    }
    int nplats = 4;
    if (plats != null) {
      nplats += plats.size()*4;
    }
    return 8 + 4 + npers+nplats; // jour, n, npers, nplats
  }
}
