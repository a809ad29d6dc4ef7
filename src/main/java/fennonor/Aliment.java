/*
 * Models one food item with a name, a category index into CLASSE, a unit weight in grams and a
 * list position, and also holds the shared category and sort tables and builds the Swing combo
 * boxes for picking them. Protein, carbohydrate, fat and calorie values come only from the
 * category, through PROGLULIP and CALFORGRAMME, never from the item itself. The class is also its
 * own Comparator, and the ordering it applies is read from the static MODETRI, so setModeTri must
 * be called before sorting and affects every comparator at once. Items are saved either as
 * "%A/%C/%P" text records or through a Buf in binary form.
 */
package fennonor;

import java.io.RandomAccessFile;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;

public class Aliment implements Comparator {
   /**
    * An item's classe is an index into this array, while the text format stores the label itself,
    * which setClasse maps back by exact match.
    */
   static final String[] CLASSE = {
      "Viande grasse",
      "Viande maigre",
      "Gibier",
      "Charcuterie",
      "Volaille grasse",
      "Volaille maigre",
      "Poisson gras",
      "Poisson maigre",
      "Crustacé",
      "Abât",
      "Céréale/pâte",
      "Féculent",
      "Légume sec",
      "Légume frais",
      "Salade",
      "Fromage",
      "Laitage gras",
      "Laitage fruit\u00e9",
      "Laitage allégé",
      "Fruit/agrume",
      "Fruit sec maigre",
      "Fruit sec gras",
      "Oeuf",
      "Graisse",
      "Friture/chocolat",
      "Condiment",
      "Sucré",
      "Glace",
      "Biscuit",
      "Vin et bière",
      "Alcool fort",
      "Autre",
   };
   /**
    * Indices of the wine/beer and spirits labels in CLASSE; AUTRE is the last index and the
    * fallback category.
    */
   static final int VIN=29,ALCOOL=30,LASTVIANDE=9,AUTRE=CLASSE.length-1;
   /**
    * Rows follow the order of CLASSE; each row holds protein, carbohydrate and fat as percentages,
    * which getCalories divides by 100.
    */
   static final int[][] PROGLULIP = {
   // protide, glucide, lipide
      {14,1,32}, //grasse viande
      {19,0,13}, //maigre viande
      {22,0,4}, //3gibier
      {28,0,36}, //4charcuterie
      {18,0,25}, //5grasse volaille
      {22,0,8}, //6maigre volaille
      {19,1,12}, //7grasse poisson
      {16,0,1}, //8maigre poisson
      {14,2,2}, //9crustace
      {17,1,7}, //10abat
      {9,73,1}, //11cereale
      {3,32,1}, //12feculent
      {23,57,2}, //13legume sec
      {2,6,0}, //14legume frais
      {1,2,0}, //salade
      {25,1,28}, //16fromage
      {6,4,12}, //17laitage gras
      {3,13,3}, //18laitage fruité
      {4,5,3}, //19laitage allége
      {1,11,0}, //20fruit
      {8,39,28}, //21fruit sec maigre
      {13,17,60}, //22fruit sec gras
      {46,3,42}, //23oeuf
      {0,1,85}, //24graisse
      {5,55,35}, //25friture
      {5,30,5}, //26condiment
      {0,90,0}, //27sucré
      {4,21,14}, //28glace
      {7,73,14}, //29biscuit
      {0,1,0}, //30vin
      {0,0,0}, //31alcool
      {0,0,0}, //32autre
      {0,0,0},
   };
   /**
    * Calories per gram of protein, carbohydrate and fat; it is not final, so it can be changed at
    * run time.
    */
   static double[] CALFORGRAMME = {4.3,3.8,9.4}; //protide,glucide,lipide

   /**
    * Values match the indexes of TRI, so a combo box selection index can be passed straight to
    * setModeTri; PROTIDE-2 to LIPIDE-2 are also the column indexes of PROGLULIP.
    */
   static final int CATEGORIE=0,ALPHA=1,PROTIDE=2,GLUCIDE=3,LIPIDE=4,CALORIE=5,POIDS=6;
   static final String[] TRI = {"par classes","alphabétique","par protides","par glucides","par lipides","par calories","par poids unitaire"};
   
   /**
    * Shared by every instance and every comparator, so changing it changes all later sorts.
    */
   private static int MODETRI = ALPHA;

   protected static Comparator getComparator() { return new Aliment(); }
   protected static String getFullClasse(int x) { return CLASSE[x]; }
   static int getOrdreClasse(int x) { return Conf.ordreClasse[x]; }

   /**
    * Lists TRI in order and preselects the current sort mode.
    */
   protected static JComboBox getComboTri() {
      Vector v = new Vector();
      for( int i=0; i<TRI.length; i++ ) v.add(TRI[i]);
      JComboBox combo = new JComboBox(v);
      combo.setSelectedIndex(MODETRI);
      return combo;
   }

   protected static JComboBox getComboClasse() {
      Vector v = new Vector();
      for( int i=0; i<CLASSE.length; i++ ) v.add(CLASSE[i]);
      return new JComboBox(v);
   }

   protected static void setModeTri(int mode) { MODETRI=mode; }
   protected static int getModeTri() { return MODETRI; }

   /**
    * Conf.excluCourse is a comma-separated list; each trimmed entry and the name pass through
    * Fennonor.maj before comparing, and an empty list gives false.
    */
   protected static boolean isAlimentGratuit(String a) { // vrai si l'aliment figure dans la liste des exclus des courses
      StringTokenizer st = new StringTokenizer(Conf.excluCourse,",");
      while( st.hasMoreTokens() ) {
         String a1 = st.nextToken().trim();
         if( Fennonor.maj(a1).equals(Fennonor.maj(a)) ) return true;
      }
      return false;
   }

   private String nom;
   private int classe;
   private int poids;
   private int index;

   /**
    * Weight starts at 0, which hasPoids treats as no weight.
    */
   public Aliment() { nom=""; classe=AUTRE; }
   public Aliment(String nom)  { this.nom=nom; classe=AUTRE; }
   public Aliment(String nom,int classe)  { this.nom=nom; this.classe=classe; }

   protected void setNom(String s) { nom=s; }

   protected void setClasse(String s) {
      // Linear search for an exact label; an unknown label leaves classe at CLASSE.length, which
      // is then reset to AUTRE.
      for( classe=0; classe<CLASSE.length && !s.equals(CLASSE[classe]); classe++);
      if( classe==CLASSE.length ) classe=AUTRE;
   }

   protected void setRealClasse(int x) { classe = x; }

   /**
    * Parses a number with an optional unit suffix and rounds to whole grams: "250" gives 250, "1.5
    * K" gives 1500, "2 L" gives 1000. Unparsable text and negative results give 0.
    */
   protected void setPoids(String s) {

      try {
         // Finds the last digit; with no digit at all i is -1, the number part becomes empty and
         // parsing fails into 0.
         int i; for( i=s.length()-1; i>=0 && !Character.isDigit(s.charAt(i)); i-- );
         int fct=1;
         if( i<s.length()-1 ) {
            String u = Fennonor.maj(s.substring(i+1).trim());
            s = s.substring(0,i+1);
            if( u.startsWith("K") ) fct=1000;
            else if( u.startsWith("L") ) fct=500;
         }
         poids = (int)(0.5+Double.parseDouble(s)*fct);
      } catch( Exception e ) { poids=0; return; }
      if( poids<0 ) poids=0;
   }
   
   protected void setRealPoids(int x) { poids = x; }

   /**
    * -1 marks a weight still to be asked; needPoids detects it, and getPoids reports it as 0.
    */
   protected void setAskPoids() { poids=-1; }

   protected String getNom() { return nom; }
   protected int getRealClasse() { return classe; }
   protected int getPoids() { return hasPoids() ? poids : 0 ; }
   protected int getRealPoids() { return poids; }
   protected boolean hasPoids() { if( poids>0 ) return true; return false; }
   protected boolean needPoids() { if( poids<0 ) return true; return false; }

   protected void setIndex(int index) { this.index=index; }
   protected int getIndex() { return index; }

   /**
    * Returns calories per gram, e.g. lean meat {19,0,13}: 4.3*0.19 + 9.4*0.13 = 2.039. Alcohol
    * categories have all-zero rows, so fixed values are used for them instead.
    */
   protected double getCalories() {
      if( classe==ALCOOL ) return 2.5;
      if( classe==VIN ) return 0.65;
      double cal=0;
      for( int i=0; i<3; i++ ) cal += CALFORGRAMME[i]*(PROGLULIP[classe][i]/100d);
      return cal;
   }

   protected int [] getProportionNutriments() { return PROGLULIP[classe]; }
   protected int getProtide() { return PROGLULIP[classe][PROTIDE-2]; }
   protected int getGlucide() { return PROGLULIP[classe][GLUCIDE-2]; }
   protected int getLipide() { return PROGLULIP[classe][LIPIDE-2]; }

   /**
    * Writes a text record ended by a blank line; the weight line is written only when it is
    * positive, so 0 and the -1 marker are not saved.
    */
   protected void write(RandomAccessFile rf) throws Exception {
      rf.writeBytes(new StringBuffer("%A ").append(nom).append("\r\n").toString());
      rf.writeBytes(new StringBuffer("%C ").append(getFullClasse(classe)).append("\r\n").toString());
      if( hasPoids() )
         rf.writeBytes(new StringBuffer("%P ").append(poids).append("\r\n").toString());
      rf.writeBytes("\r\n");
   }

   /**
    * Field order must match readBinary, and classe is stored in a single byte.
    */
   protected void memoBinary(Buf buf) { 
      buf.memoString(nom);
      buf.memoByte((byte)classe);
      buf.memoInteger(poids);
   }
   protected void readBinary(Buf buf) throws Exception { 
      nom = buf.readString();
      classe = buf.readByte();
      poids = buf.readInteger();
   }

   /**
    * Must agree with memoBinary: string size, one byte for classe, four bytes for the int weight.
    */
   protected int sizeOf() { return Buf.sizeOfString(nom)+1+4; }

   /**
    * Name order for ALPHA, category then name for CATEGORIE; nutrient, calorie and weight modes
    * sort in descending order (o2 before o1), and weight uses the raw value, so -1 sorts below 0.
    * Any other mode makes all items equal.
    */
   public int compare(Object o1, Object o2) {
      switch( MODETRI ) {
         case ALPHA:
            return ((Aliment)o1).nom.compareTo(((Aliment)o2).nom);
         case CATEGORIE:
            int i = ((Aliment)o1).getRealClasse() - ((Aliment)o2).getRealClasse();
            if( i==0 ) return ((Aliment)o1).nom.compareTo(((Aliment)o2).nom);
            return i;
         case PROTIDE: return ((Aliment)o2).getProtide() - ((Aliment)o1).getProtide();
         case GLUCIDE: return ((Aliment)o2).getGlucide() - ((Aliment)o1).getGlucide();
         case LIPIDE:  return ((Aliment)o2).getLipide() - ((Aliment)o1).getLipide();
         case CALORIE : 
            double cal1 = ((Aliment)o2).getCalories();
            double cal0 = ((Aliment)o1).getCalories();
            return cal1==cal0 ? 0 : cal1>cal0 ? 1 : -1;
         case POIDS : 
              return ((Aliment)o2).getRealPoids() - ((Aliment)o1).getRealPoids();
      }
      return 0;
   }
   
   /**
    * Equal when name (null-safe through same), category and raw weight match; index is ignored.
    */
   public boolean equals(Object x) {
      Aliment a = (Aliment)x;
      if( same(nom,a.nom) && classe == a.classe && poids==a.poids ) return true;
      return false;
   }

   private boolean same(String a,String b) {
      if( a==b ) return true;
      if( a==null || b==null ) return false;
      return a.equals(b);
   }
}
