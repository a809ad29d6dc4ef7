/*
 * Holds the menu-composition settings as static fields: default constants, working copies filled
 * from them when the class loads, and the order in which food classes are listed. The working
 * values are changed by the string setters and written out as text lines by write. memoBinary and
 * readBinary save and restore them in one fixed field order, and sizeOf counts that same layout. A
 * single lazily created instance serves as the Swing ListModel that shows food classes in that
 * order and notifies one listener through fireDataChanged.
 */
package fennonor;

/**
* Configuration du programme :
*  ajuster les contraintes de composition des menus
*
* @see     Menu
**/
public final class Conf implements javax.swing.ListModel
{
 // CONTRAINTES DE COMPOSITION
 protected static int MINVIANDE = 1;
 protected static int MAXVIANDE = 6;
 protected static int MINPOISSON = 2;
 protected static int MAXPOISSON = 6;
 protected static int MINFECULENT = 10;
 protected static int MAXFECULENT = 18;
 protected static int MINLEGUME = 15;
 protected static int MAXLEGUME = 25;
 protected static int MINOEUF = 1;
 protected static int MAXOEUF = 4;
 protected static int MINPROTIDE = 12;
 protected static int MAXPROTIDE = 18;
 protected static int MINGLUCIDE = 55;
 protected static int MAXGLUCIDE = 65;
 protected static int MINLIPIDE = 22;
 protected static int MAXLIPIDE = 28;
 protected static int MINCALREPAS = 600;
 protected static int MAXCALREPAS = 1300;
 protected static int MINCALJOUR = 1500;
 protected static int MAXCALJOUR = 2800;

 protected static int JOURSEMAINE = 0;
 protected static int NBJOURMENU = 7;
 protected static int POIDSMINCOURSE = 10;

 protected static String PETITDEJ = "Petit déjeuner";
 protected static String DESSERT = "Fromage et dessert";
 protected static String EXCLUCOURSE = "Eau, Sel, Poivre, Pain";

 // ORDRE DES CLASSES D'ALIMENTS
 protected static int[] ORDRECLASSE = { 19, 20, 21, 24, 26, 27, 28, 29, 30, 
                                        22, 6, 7, 9, 10, 11, 25, 12, 13, 14, 16, 17, 18, 15, 
                                        23, 8, 5, 4, 31, 3, 2, 1, 0 };

 /**
  * Working values used by the rest of the program; initialisation resets each one to the
  * upper-case default of the same name.
  */
 protected static int minViande;
 protected static int maxViande;
 protected static int minPoisson;
 protected static int maxPoisson;
 protected static int minFeculent;
 protected static int maxFeculent;
 protected static int minLegume;
 protected static int maxLegume;
 protected static int minOeuf;
 protected static int maxOeuf;
 protected static int minProtide;
 protected static int maxProtide;
 protected static int minGlucide;
 protected static int maxGlucide;
 protected static int minLipide;
 protected static int maxLipide;
 protected static int minCalRepas;
 protected static int maxCalRepas;
 protected static int minCalJour;
 protected static int maxCalJour;

 protected static int jourSemaine;
 protected static int nbJourMenu;
 protected static int poidsMinCourse;

 protected static String petitDej;
 protected static String dessert;
 protected static String excluCourse;

 /**
  * Entry i is the display position of food class i, so getElementAt has to search it to find which
  * class sits at a given position.
  */
 protected static int[] ordreClasse;

 /**
  * Created only by getListClasse; fireDataChanged reads it, so it needs that call first.
  */
 private static Conf conf = null;
 /**
  * Only one listener is kept: a later registration replaces the earlier one, and removal is
  * ignored.
  */
 private javax.swing.event.ListDataListener jListClasseListener;

 
 /**
  * Runs once at class load, so the working fields hold the defaults before any file is read.
  */
 static
 {
  initialisation();
 }

 /**
  * Can also be called later to discard edited values and return to the defaults.
  */
 protected static void initialisation()
 {
  minViande = MINVIANDE;
  maxViande = MAXVIANDE;
  minPoisson = MINPOISSON;
  maxPoisson = MAXPOISSON;
  minFeculent = MINFECULENT;
  maxFeculent = MAXFECULENT;
  minLegume = MINLEGUME;
  maxLegume = MAXLEGUME;
  minOeuf = MINOEUF;
  maxOeuf = MAXOEUF;
  minProtide = MINPROTIDE;
  maxProtide = MAXPROTIDE;
  minGlucide = MINGLUCIDE;
  maxGlucide = MAXGLUCIDE;
  minLipide = MINLIPIDE;
  maxLipide = MAXLIPIDE;
  minCalRepas = MINCALREPAS;
  maxCalRepas = MAXCALREPAS;
  minCalJour = MINCALJOUR;
  maxCalJour = MAXCALJOUR;

  jourSemaine = JOURSEMAINE;
  nbJourMenu = NBJOURMENU;
  petitDej = PETITDEJ;
  dessert = DESSERT;
  excluCourse = EXCLUCOURSE;
  poidsMinCourse = POIDSMINCOURSE;
  // Cloned so that setOrdreClasse and readBinary, which overwrite entries in place, never alter
  // ORDRECLASSE and a later reset still gets the defaults.
  ordreClasse = ORDRECLASSE.clone();
 }

 /**
  * Parses space-separated integers into ordreClasse in place: "3 1 2" sets entries 0, 1 and 2 to
  * 3, 1 and 2. If fewer numbers are given, the remaining entries keep their old values.
  */
 protected static void setOrdreClasse(String val)
 {
  try
  {
   int k = 0;
   val = val.trim()+" "; // le dernier nombre n'est pas suivi d'un blanc
   for (int i = val.indexOf(' '), j = 0; i >= 0; i = val.indexOf(' ', i+1))
   {
    // Two spaces in a row give an empty substring, and too many numbers run past the array. Either
    // way the exception is caught and printed, and the entries already stored stay changed.
    ordreClasse[k] = Integer.parseInt(val.substring(j, i));
    k++;
    j = i+1;
   }
  }
  catch (Exception e)
  {
   e.printStackTrace();
  }
 }

 protected static void setInteger(final String f, final String val)
 {
  try
  {
   // Parsed before the key is matched, so a bad number leaves every field unchanged; an unknown
   // key is ignored.
   int x = Integer.parseInt(val);

   if (f.equals("JourSemaine"))
    jourSemaine = x;
   else if (f.equals("NbJourMenu"))
    nbJourMenu = x;
   else if (f.equals("PoidsMinCourse"))
    poidsMinCourse = x;
  }
  catch (Exception e)
  {
   e.printStackTrace();
  }
 }

 protected static void setMinMax(final String f, final String val)
 {
  try
  {
   int min, max;

   // The value is "min max" split at the first space, e.g. "10 18" gives min 10 and max 18.
   // Without a space, indexOf gives -1 and substring throws, so nothing is assigned.
   int i = val.indexOf(' ');
   min = Integer.parseInt(val.substring(0, i));
   max = Integer.parseInt(val.substring(i+1));

   if (f.equals("Viande"))
   {
    minViande = min; maxViande = max;
   }
   else if (f.equals("Poisson"))
   {
    minPoisson = min; maxPoisson = max;
   }
   else if (f.equals("Feculent"))
   {
    minFeculent = min; maxFeculent = max;
   }
   else if (f.equals("Legume"))
   {
    minLegume = min; maxLegume = max;
   }
   else if (f.equals("Oeuf"))
   {
    minOeuf = min; maxOeuf = max;
   }
   else if (f.equals("Protide"))
   {
    minProtide = min; maxProtide = max;
   }
   else if (f.equals("Glucide"))
   {
    minGlucide = min; maxGlucide = max;
   }
   else if (f.equals("Lipide"))
   {
    minLipide = min; maxLipide = max;
   }
   else if (f.equals("CalRepas"))
   {
    minCalRepas = min; maxCalRepas = max;
   }
   else if (f.equals("CalJour"))
   {
    minCalJour = min; maxCalJour = max;
   }
  }
  catch (Exception e)
  {
   e.printStackTrace();
  }
 }

 /**
  * An unrecognised key changes nothing; the value is stored as given.
  */
 protected static void setString(final String f, final String val)
 {
  if (f.equals("PetitDej"))
   petitDej = val;
  else if (f.equals("Dessert"))
   dessert = val;
  else if (f.equals("ExcluCourse"))
   excluCourse = val;
 }


 /**
  * Writes a "%Conf" header and then one "%Key value" line per setting, each ended by CRLF. The key
  * names and value formats are those accepted by setMinMax, setInteger, setString and
  * setOrdreClasse. RandomAccessFile.writeBytes keeps only the low byte of each char.
  */
 protected static void write(final java.io.RandomAccessFile rf) throws Exception
 {
  rf.writeBytes("%Conf\r\n");

  // contraintes
  rf.writeBytes(new StringBuffer("%Viande " ).append(minViande).append(" ").append(maxViande).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%Poisson " ).append(minPoisson).append(" ").append(maxPoisson).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%Feculent " ).append(minFeculent).append(" ").append(maxFeculent).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%Legume " ).append(minLegume).append(" ").append(maxLegume).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%Oeuf " ).append(minOeuf).append(" ").append(maxOeuf).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%Protide " ).append(minProtide).append(" ").append(maxProtide).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%Glucide " ).append(minGlucide).append(" ").append(maxGlucide).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%Lipide " ).append(minLipide).append(" ").append(maxLipide).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%CalRepas " ).append(minCalRepas).append(" ").append(maxCalRepas).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%CalJour " ).append(minCalJour).append(" ").append(maxCalJour).append("\r\n").toString());

  rf.writeBytes(new StringBuffer("%JourSemaine " ).append(jourSemaine).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%NbJourMenu " ).append(nbJourMenu).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%PetitDej " ).append(petitDej).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%Dessert " ).append(dessert).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%ExcluCourse " ).append(excluCourse).append("\r\n").toString());
  rf.writeBytes(new StringBuffer("%PoidsMinCourse " ).append(poidsMinCourse).append("\r\n").toString());

  // Gives "%OrdreClasse 19 20 21 ...": each number is preceded by a space, matching the list
  // setOrdreClasse splits.
  rf.writeBytes("%OrdreClasse");
  for (int i = 0; i < ordreClasse.length; i++)
   rf.writeBytes(new StringBuffer(" ").append(ordreClasse[i]).toString());
  rf.writeBytes("\r\n");

  // The extra empty line closes the section after the last setting.
  rf.writeBytes("\r\n");
 }


 /**
  * The order of writes here is the binary layout: 20 min/max integers, 3 further integers, 3
  * strings, then every ordreClasse entry. readBinary must read in exactly this order, and sizeOf
  * must count the same items.
  */
 protected static void memoBinary(final Buf buf)
 {
  buf.memoInteger(minViande);
  buf.memoInteger(maxViande);
  buf.memoInteger(minPoisson);
  buf.memoInteger(maxPoisson);
  buf.memoInteger(minFeculent);
  buf.memoInteger(maxFeculent);
  buf.memoInteger(minLegume);
  buf.memoInteger(maxLegume);
  buf.memoInteger(minOeuf);
  buf.memoInteger(maxOeuf);
  buf.memoInteger(minProtide);
  buf.memoInteger(maxProtide);
  buf.memoInteger(minGlucide);
  buf.memoInteger(maxGlucide);
  buf.memoInteger(minLipide);
  buf.memoInteger(maxLipide);
  buf.memoInteger(minCalRepas);
  buf.memoInteger(maxCalRepas);
  buf.memoInteger(minCalJour);
  buf.memoInteger(maxCalJour);

  buf.memoInteger(jourSemaine);
  buf.memoInteger(nbJourMenu);
  buf.memoInteger(poidsMinCourse);
  buf.memoString(petitDej);
  buf.memoString(dessert);
  buf.memoString(excluCourse);
  for (int i = 0; i < ordreClasse.length; i++)
   buf.memoInteger(ordreClasse[i]);

  seeOrdre();
 }

 /**
  * Reads fields back in the order memoBinary wrote them; any reordering on one side shifts every
  * later value.
  */
 protected static void readBinary(final Buf buf) throws Exception
 {
  minViande = buf.readInteger();
  maxViande = buf.readInteger();
  minPoisson = buf.readInteger();
  maxPoisson = buf.readInteger();
  minFeculent = buf.readInteger();
  maxFeculent = buf.readInteger();
  minLegume = buf.readInteger();
  maxLegume = buf.readInteger();
  minOeuf = buf.readInteger();
  maxOeuf = buf.readInteger();
  minProtide = buf.readInteger();
  maxProtide = buf.readInteger();
  minGlucide = buf.readInteger();
  maxGlucide = buf.readInteger();
  minLipide = buf.readInteger();
  maxLipide = buf.readInteger();
  minCalRepas = buf.readInteger();
  maxCalRepas = buf.readInteger();
  minCalJour = buf.readInteger();
  maxCalJour = buf.readInteger();

  jourSemaine = buf.readInteger();
  nbJourMenu = buf.readInteger();
  poidsMinCourse = buf.readInteger();
  petitDej = buf.readString();
  dessert = buf.readString();
  excluCourse = buf.readString();
  // Reads as many integers as the array currently holds, so the stored count must equal
  // ordreClasse.length.
  for (int i = 0; i < ordreClasse.length; i++)
   ordreClasse[i] = buf.readInteger();

  seeOrdre();
 }

 static void seeOrdre()
 {
 }


 /**
  * Bytes for memoBinary's layout: 20 min/max plus jourSemaine, nbJourMenu and poidsMinCourse make
  * 23 integers of 4 bytes. Then come the three strings as sized by Buf, then 4 bytes per class
  * entry; with the default 32 entries that part is 128.
  */
 protected static int sizeOf()
 {
  // 23 ENTIERS
  return 23*4+Buf.sizeOfString(petitDej)+Buf.sizeOfString(dessert)
                                       +Buf.sizeOfString(excluCourse)+ordreClasse.length*4;
 }


 protected static Conf getListClasse()
 {
  if (conf == null)
   conf = new Conf();
  return conf;
 }


 /**
  * Tells the registered list that rows 0 to ordreClasse.length changed; getListClasse and
  * addListDataListener must have been called first.
  */
 protected static void fireDataChanged()
 {
  conf.jListClasseListener.contentsChanged(new javax.swing.event.ListDataEvent(conf, 0, 0, ordreClasse.length));
 }

 /**
  * Finds the class placed at this position. Position 0 with the defaults matches entry 31, giving
  * "1) " followed by class name 31; position 19 matches entry 0, giving "20) " followed by class
  * name 0. It returns null when no entry holds the position.
  */
 public Object getElementAt(int index)
 {
  for (int i = 0; i < ordreClasse.length; i++)
   if (ordreClasse[i] == index)
    return new StringBuffer(String.valueOf(index+1)).append(") ").append(Aliment.CLASSE[i]).toString();
  return null;
 }

 /**
  * Sized from Aliment.CLASSE, so it lines up with ordreClasse only when both have the same length.
  */
 public int getSize() { return Aliment.CLASSE.length; }

 public void addListDataListener(final javax.swing.event.ListDataListener l)
 {
  jListClasseListener = l;
 }

 public void removeListDataListener(final javax.swing.event.ListDataListener l)
 { }
}
