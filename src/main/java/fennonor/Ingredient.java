/*
 * Holds one recipe ingredient as a reference to an Aliment, a quantity and a unit index shared by
 * the UNITE, SHORT_UNITE and CONVERSION tables, so that index must stay within 0..13. Text from
 * recipe lines or shopping-list entries is parsed into these fields, getPoids turns them into
 * grams for the nutrient and calorie figures, and addQte merges scaled quantities from several
 * recipes. The ingredient is saved either as a "%I" text line built from toString or as a fixed
 * binary record. It also serves as the Comparator used to sort ingredient lists.
 */
package fennonor;

import java.io.RandomAccessFile;
import java.util.Comparator;

public class Ingredient implements Comparator,Cloneable
{	// unités (index)
	static final String[] UNITE={ "","kilogramme","litre","gramme","d\u00e9cilitre","livre","centilitre","pi\u00e8ce","millilitre",
		"cuil. \u00e0 soupe","cuil. \u00e0 caf\u00e9","verre","tasse","pinc\u00e9e" };
	static final String[] SHORT_UNITE={ "","kg","l","g","dl","lv","cl","pi","ml","cs","cc","v","t","pc" };
	static final int MILLILITRE=8,GRAMME=3,KILOGRAMME=1,LITRE=2,PIECE=7,CS=9,CC=10;
	/**
	 * getUnitRef maps each unit listed here to GRAMME and every other non-piece unit to
	 * MILLILITRE.
	 */
	static final int[] UNITMASSE={ KILOGRAMME,GRAMME,5,PIECE,CS,CC,13 };	// unités utilisées pour calculer les masses
	static final int CONVERSION[];	// Conversion en Litre ou Kg (cf ci-dessus)

	static String getShortUnite(int u) { return SHORT_UNITE[u]; }

	// Retourne l'unité formatée et l'accord
	static String getFullUnite(double qte,int u) {
		// A plural "s" is added only when qte is above 1 and the unit is not a spoon, so (2, 3)
		// gives "grammes" and (2, CS) stays singular.
		return u==0 || qte==0 ? "" : new StringBuffer(UNITE[u]).append( (u!=CS && u!=CC && qte>1) ? "s" : "").toString();
	}

	// Retourne l'index de l'unité recherchée, 7 si impossible (puisque défaut!)
	protected static int findUnit(String s)
	{ s=Fennonor.maj(s);
	  int n=s.length();
	  // Dropping a final 'S' lets plurals match. For example "grammes" matches index 3, while the
	  // two-letter "cs" is kept whole and matches short name 9.
	  if( n>2 && s.charAt(n-1)=='S' ) s=s.substring(0,n-1);
	  for( int i=1; i<UNITE.length; i++ ) if( s.equals( Fennonor.maj(UNITE[i])) ) return i;
	  for( int i=1; i<SHORT_UNITE.length; i++ ) if( s.equals( Fennonor.maj(SHORT_UNITE[i])) ) return i;
	  // The prefix pass accepts abbreviations of full names and is skipped for an empty string,
	  // which therefore falls through to PIECE.
	  for( int i=1; i<UNITE.length; i++ ) if( s.length()>0 && Fennonor.maj(UNITE[i]).startsWith(s) ) return i;
	  return PIECE;

	}
	
	protected static Comparator getComparator() { return new Ingredient(); }	// Pour trier une liste d'ingrédients

	protected Aliment aliment;	// Référence à l'aliment
	protected double qte;
	protected int unite;

	public Object clone() throws CloneNotSupportedException { return super.clone(); }
	
	public Ingredient() {}
	
	public Ingredient(Aliment al,double quantite,int unit)
	{ aliment=al; qte=quantite; unite=unit;
	}
	
	/**
	 * Parses the layout toString produces, e.g. "250.0g farine" gives qte 250, unit "g" (3) and
	 * food "farine". With no leading number parseDouble throws, and with no space after the unit
	 * substring throws.
	 */
	public Ingredient(String s) throws Exception
	{ char[] chars = s.toCharArray();
		
	  int i;
	  for(i=0; i<chars.length && (Character.isDigit(chars[i]) || chars[i]=='.' || chars[i]==',' ); i++);
	  qte = Double.parseDouble(s.substring(0,i).replace(',','.'));
		
	  int j;
	  for( j=i; j<chars.length && chars[j]!=' '; j++);
	  String u = s.substring(i,j);
	  unite=findUnit(u);
		
	  aliment=Fennonor.instance.data.listAliment.getAliment(s.substring(j+1),true);
	}
	
	protected void setRealAliment(Aliment a) { aliment=a; }				// Affectation directe en connaissant la ref exacte
	protected boolean setAliment(String s)						// Calcul par mots clef
	{ Aliment al = Fennonor.instance.data.listAliment.getAliment(s);
	  if( al==null ) return false;
	  aliment=al; return true;
	}
	
	protected void setQte(String s)
	{ try { double x=Double.parseDouble(s.trim()); qte=x; } catch(Exception e) {}	
	}
	
	protected void addQte(int nPers,int nRecette,Ingredient ig)
	{ if( ig.unite==unite ) { qte += nPers * (ig.qte / nRecette); return; }
	  // Except for GRAMME and MILLILITRE, this ingredient is converted to grams before the other
	  // one's weight is added.
	  if( unite==PIECE || getUnitRef()!=unite)
	  	{ qte=getPoids(); unite=GRAMME; }	// Transforme en GRAMME si ce n'est pas une unité compatible
	  qte += nPers * (ig.getPoids() / nRecette);
	}
	
	protected void setUnit(String s)
	{ try { int u=findUnit(s); if (u>=0) unite=u; } catch(Exception e) {}	 
	}
	
	protected void setAlimentForCourse(String s)
	{ Aliment al[] = Fennonor.instance.data.listAliment.matchAliment(s);
	  // An unknown name still yields an ingredient through a new Aliment. Otherwise an exact name
	  // match is preferred over the first result.
	  if( al.length==0 ) { aliment = new Aliment(s); return; }
	  s=Fennonor.maj(s);
	  for( int i=0; i<al.length; i++ ) {
	  	if( Fennonor.maj(al[i].getNom()).equals(s) ){ aliment=al[i]; return; }
	  }
      aliment=al[0];
	}
	
	protected void setQteForCourse(String s)
	{ try 
	  { s=s.trim();
	    char[] chars = s.toCharArray();
		// Reads "1.5 kg" as 1.5 and unit 1. A bare number means pieces, and any parse failure
		// resets qte and unit to 0 and leaves flagForCourse unset.
		int i; for( i=0; i<chars.length && (Character.isDigit(chars[i]) || chars[i]=='.') ; i++ );
		qte = Double.parseDouble(s.substring(0,i));
		if( i<chars.length ) { String u = s.substring(i).trim(); unite=findUnit(u); }
		else unite=PIECE;
		flagForCourse=true;
	  } catch(Exception e) { qte=0; unite=0; }
	}
	
	protected String getNomAliment() { return aliment==null ? " ??? " : aliment.getNom(); }
	protected double getQte() { return qte; }
	
	// Comme getQte mais en String (sans double inutile)
	protected String getQuantite()
	{	if( qte ==0) return "";
		// Whole values print without decimals: 3.0 gives "3", and 2.5 rounds to 3, which differs,
		// so it prints "2.5".
		int q = (int)(qte + 0.5);
		return (q == qte) ? new StringBuffer().append(q).toString() : new StringBuffer().append(qte).toString();
	}
	protected int getRealUnite() { return unite; } // Index d'unité sans redirection
	protected String getUnite() { return getFullUnite(qte,unite); }
	protected String getShortUnite() { return SHORT_UNITE[unite]; }
	protected Aliment getAliment() { return aliment; }
	
	// Renvoie l'unité de masse de cet ingrédient
	protected int getUnitRef()
	{ if( unite==PIECE ) return PIECE;
	  for( int i=0; i<UNITMASSE.length; i++ ) if( unite==UNITMASSE[i] ) return GRAMME;
	  return MILLILITRE;
	}

	// Renvoie le poids en g si unité de masse, le poids d'une pièce si unité = pièce
	// 0 si unité non compatible
	protected double getPoids()
	{ if( unite==0 ) return 0;
	  if( unite==GRAMME ) return qte;
	  if( unite==PIECE )
	  { if( !aliment.hasPoids() ) { aliment.setAskPoids(); return 0; }
	  	return qte * aliment.getPoids();
	  }
	  // CONVERSION holds units per kilogram or litre, so 3 cs gives 3/60*1000 = 50, and 1 litre
	  // also counts as 1000.
	  return (qte/CONVERSION[unite])*CONVERSION[GRAMME];
	}
	
	protected double[] getPoidsNutriments() throws Exception
	{	double pds = getPoids();
		double[] pgl = new double[3];
		int[] proportion = aliment.getProportionNutriments();
		// Proportions are percentages of the weight, so 200 g at 10 gives 20.
		for( int i=0; i<3; i++ ) pgl[i] = pds * (proportion[i] / 100d);
		return pgl;
	}

	protected double getCalories() { return aliment.getCalories()*getPoids(); }
	
	protected boolean hasQuantite()
	{	if( qte !=0) return true;
		return false;
	}
	
	protected void write(RandomAccessFile rf) throws Exception
	{ rf.writeBytes(new StringBuffer("%I ").append(this).append("\r\n").toString());	
	}
	
	// ======================================================
	// Lecture/écriture binaire
	static final int SIZE=4+4+1;	// Taille en octets de l'enregistrement binaire
	
	/**
	 * The record is 9 bytes: food index, quantity in hundredths (2.5 is stored as 250), then the
	 * unit byte. readBinary must read these in the same order.
	 */
	protected void memoBinary(Buf buf)
	{ buf.memoInteger(aliment.getIndex());
	  buf.memoInteger((int)Math.round(qte*100d));
	  buf.memoByte((byte)unite);
	}
	
	protected void readBinary(Buf buf)
	{ aliment=Fennonor.instance.data.listAliment.get(buf.readInteger());
	  qte=buf.readInteger()/100d;
	  unite=buf.readByte();
	}
	
	protected int sizeOf() { return SIZE; }
	
	// ======================================================
	// Méthodes utiles pour les listes d'ingrédients

	public int compare(Object o1,Object o2)
	{	Aliment a1 = ((Ingredient)o1).getAliment();
		Aliment a2 = ((Ingredient)o2).getAliment();
		if( a1==null && a2==null ) return 0;
		// Ingredients without a food sort last, and the rest sort by class order, then by name.
		if( a1==null) return 1;
		if( a2==null) return -1;
		int i = Aliment.getOrdreClasse(a1.getRealClasse()) - Aliment.getOrdreClasse(a2.getRealClasse());
		if( i==0) return a1.getNom().compareTo(a2.getNom());
		return i;
	}
	
	public boolean equals(Object o)	// Egalité absolue (aliment, quantité et unité)
	{	Ingredient i = (Ingredient)o;
		// The quantity is compared as an exact double, and an argument that is not an Ingredient
		// throws ClassCastException.
		if( same(aliment,i.aliment) ) if( qte==i.qte ) if(unite==i.unite) return true;
		return false;
	}
	
	private boolean same(Aliment a1,Aliment a2)
	{	if( a1==a2) return true;
		if( a1==null || a2==null ) return false;
		if( a1.equals(a2)) return true;
		return false;
	}
	
	// Compare juste les noms des aliments
	protected boolean memeAliment(Ingredient ig)
	{	if( aliment==null || ig.aliment==null) return false;
		return aliment.getNom().equals(ig.getAliment().getNom());	
	}

	// Indique si la quantité a été saisie pour la liste de courses
	protected boolean flagForCourse=false;
	
	public String toString()
	{ return new StringBuffer(String.valueOf(qte)).append( SHORT_UNITE[unite]).append(" ").append( aliment.getNom()).toString();
	}

	static
	{ CONVERSION=new int[14];
	  CONVERSION[KILOGRAMME]=1;
	  CONVERSION[LITRE]=1;
	  CONVERSION[GRAMME]=1000;
	  CONVERSION[4]=10;
	  CONVERSION[5]=2;
	  CONVERSION[6]=100;
	  CONVERSION[8]=1000;
	  CONVERSION[CS]=60;
	  CONVERSION[CC]=136;
	  CONVERSION[11]=8;
	  CONVERSION[12]=7;
	  CONVERSION[13]=1500;
	}
}
