package fennonor;

// Un jour : petit déjeuner (matin), déjeuner (midi) et dîner (soir)
public class Jour
{	static final int MATIN=0,MIDI=1,SOIR=2,MAXMOMENT=3;
	static final String[] SEMAINE={ "Lundi","Mardi","Mercredi","Jeudi","Vendredi","Samedi","Dimanche" };

	protected Repas[] r;	// Liste de 3 repas (r[MATIN] est le petit déjeuner, s'il est présent)
	private int numJour;
	
	// Créer un jour sans repas
	protected Jour(int jour)
	{	r=new Repas[MAXMOMENT];
		numJour=jour;
	}
		
	// Positionne un repas dans le jour ; si le jour est vide et qu'il ne s'agit pas du repas du matin,
	// force la création du petit déjeuner
	// S'il existait déjà un repas à ce moment de la journée, il sera écrasé
	protected void setRepas(Repas repas)
	{	if( repas==null) return;
		int moment=repas.getMMS();
	 	// Breakfast is added only when the day has no meal yet. A meal already at the same moment
	 	// is replaced.
	 	if( moment!=MATIN && r[MATIN]==null && r[MIDI]==null && r[SOIR]==null) setPetitDej();
		r[moment]=repas;
		repas.triPlat();
	}
	 
	// Force la création d'un petit déjeuner
	protected void setPetitDej() { r[MATIN]=Repas.getPetitDej(); }
	
	// Retourne la hauteur du plus gros repas (desserts exclus)
	// h1=hauteur d'un plat ; h2=hauteur de l'espace de séparation
	protected int getHeight(int h1,int h2)
	{	int h=0;
		for( int i=0; i<MAXMOMENT; i++) {
			Repas repas=r[i];
			if( repas==null) continue;
			int hauteur=0;
			for( int j=0; j<repas.getNPlats(); j++) {
				Plat p = (Plat)repas.getPlats().get(j);
				if( p.getNom().equals( Conf.dessert)) continue;
				// Desserts add nothing. Three dishes, one of them a dessert, with h1=20 and h2=5
				// give 50.
				hauteur+=h1+h2;
			}
			h=Math.max(h,hauteur);
		}
		return h;
	}
	
	// Enlève un repas du jour
	protected void remove(Repas repas) { r[repas.getMMS()]=null;
		// If neither lunch nor dinner remains after the removal, breakfast is dropped too.
		if( r[MIDI]==null && r[SOIR]==null ) r[MATIN]=null;	// On détruit donc automatiquement le petit-dej
	}
	
	// Numéro du jour (nombre de jours depuis le 1er janvier 1970)
	protected int getJour() { return numJour; }

	// Identification du jour de la semaine et de la date (86400000 ms/jour)
	protected String getLJour() { return Repas.getSDate(numJour*MyDate.MSY); }
	/**
	 * Day 0 (1 January 1970) was a Thursday, which is index 3 in SEMAINE.
	 */
	protected String getSemaine() { return SEMAINE[(numJour+3)%7]; }

	// Calcule le total des calories du jour
	// Renvoie 0 si les repas ne sont pas complets (outre le petit déj)
	protected double getCalories()
	{	double cal=0;
		for( int i=0; i<MAXMOMENT; i++) {
			// A missing lunch or dinner makes the total 0, while a missing breakfast just counts
			// as 0.
			if( i>0 && r[i]==null ) return 0;
			cal+= r[i]==null ? 0 : r[i].getCalories();
		}
		return cal;
	}

	protected Repas[] getRepas() { return r; }	// Retourne les 3 repas du jour (null s'il n'y en a pas)
}
