/*
 * Prints the content of the main window's selected tab through an AWT PrintJob: a table of lines,
 * the weekly menu grid, or the recipe of the current dish. The constructor chooses the path, and
 * each print method opens its own job, draws page by page with hand-computed coordinates (page
 * size minus margins, font heights), then disposes the graphics and ends the job. printTable can
 * also chain several tables onto one job: FIRSTTABLE opens it, NEXTTABLE continues it, LASTTABLE
 * ends it, and the open job, page graphics and next baseline pass between these calls through the
 * pjCurrent, gCurrent and yCurrent fields. When Fennonor.lock is odd, a red watermark built from
 * Fennonor.VAL is drawn on the first page and on new pages of tables and menus.
 */
package fennonor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/** class <b>Impression</b> is a class allowing printing a JTable.<br> 
 * 
 */
public final class Impression { 
    // SIMPLETABLE: une simple liste
    // FIRSTTABLE, NEXTTABLE, LASTTABLE: 3 mode d'impression d'une table multiple
    private static final int SIMPLETABLE = -1, FIRSTTABLE = 0, NEXTTABLE = 1, LASTTABLE = 2;
    	// mode d'impression multitable et postscript pour revenir après
	private PrintJob pjCurrent;
	/**
	 * Graphics of the page still open after a FIRSTTABLE or NEXTTABLE call; the next chained
	 * printTable call keeps drawing on it.
	 */
	private  Graphics gCurrent;
	/**
	 * yCurrent is the baseline where the next chained table starts; WCurrent and HCurrent hold the
	 * usable page size saved with it.
	 */
	private int yCurrent, WCurrent, HCurrent;

	/**
	 * Main window: parent of every dialog and print job, and source of the table, menu and dish
	 * data.
	 */
	private Fennonor fennonor;

    /** cree un objet impression et imprime le contenu de l'onglet selectionne
     * @param t la fenetre principale de Fennonor
     */
    public Impression(Fennonor t) { // constructeur permettant d'adapter impression
    	fennonor = t;
	    // The selected tab index picks the output; the list tab prints every line of its table as
	    // a simple table, and any tab other than the three handled goes to Fennonor.notYet.
	    int i = t.tabbedPane.getSelectedIndex();
	    if (i==Fennonor.COURSE)
			printTable(t.data.listCourse.getTable(),SIMPLETABLE,true);
		else if (i==Fennonor.MENU) printMenu();
		else if (i==Fennonor.PLAT) printPlat();
		else Fennonor.notYet();
    }
    
    /** utilitaire privé qui calcule le pourcentage de la largeur disponible (W=largeur totale)
     * qu'occupe chaque colonne. Ajuste le tableau passé en paramètre en conséquence.
     * @param cSize les largeurs de chaque colonne
     */
    private void ajustSize(int[] cSize, int W) {
        	// Scales the widths in place so they share W in proportion, e.g. widths 100 and 300
        	// with W=600 give t=400, fct=1.5, hence 150 and 450; rounding can leave the sum a
        	// point or so off W.
        	int t=0;
        	for (int i=0; i<cSize.length; i++)
        		t+= cSize[i];
        	double fct=(double)W/t;
        	for (int i=0; i<cSize.length; i++)
        		cSize[i] = (int)Math.round(cSize[i]* fct);        	
    }

    protected void printPeriodeHeader() {
        // getPrintJob returns null when the user cancels the print dialog, in which case nothing
        // is prepared.
        pjCurrent = Toolkit.getDefaultToolkit().getPrintJob(fennonor,"Oseille",null);
        if(pjCurrent == null) return;
    	// preparation de l'environnement d'impression (graphique et dimensions de la page)
        gCurrent = pjCurrent.getGraphics();
        Graphics g = gCurrent;
        final int MARGEHB =25,MARGEDG=60;
        // Both usable width and height subtract the 60-point side margin twice.
        WCurrent = (int)pjCurrent.getPageDimension().getWidth()-2*MARGEDG;
        HCurrent = (int)pjCurrent.getPageDimension().getHeight()-2*MARGEDG;
        // ******* le titre du tableau en Helvetica, Bold, 16
        yCurrent=MARGEHB+20;
    	Font fb = new Font("Helvetica", Font.BOLD, 16);
        g.setFont(fb); 
        FontMetrics fmb = g.getFontMetrics(fb);  
	    int HLine = fmb.getHeight();
        yCurrent += HLine;
     }

    protected void printTable (JTable t) {
        // Simple table without forcing all lines, so only the selected rows print, or the user is
        // asked before printing the whole table.
        printTable(t,SIMPLETABLE,false);
    }
    protected void printTable (JTable t, int mode, boolean allLines) {
        // Selected rows are printed in the order getSelectedRows gives them.
        int[] sel = t.getSelectedRows(); int nRow = sel.length;
        if (allLines || nRow==0)
        {
            // With allLines the dialog is skipped; otherwise the user confirms printing all rows
            // and a refusal aborts the whole call.
            if (
                (allLines || JOptionPane.showConfirmDialog(fennonor,
                                            "Aucune ligne n\'a été sélectionnée dans la table.\nVoulez-vous imprimer toute la table ?\n("+t.getRowCount()+" ligne(s))","",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                )
                {
                        nRow = t.getRowCount();
                        // A null sel makes loop index i the model row itself.
                        sel = null;
                }
            else return;
        }
         final int MARGEHB =25,MARGEDG=60; //  definition des marges
       	Font f = new Font("Helvetica", Font.PLAIN, 10);
            // bold will correspond to the title, plain to the content.
        Font fb = new Font("Helvetica", Font.BOLD, 12);
       	FontMetrics fm; 
        	FontMetrics fmb; 
        // NEXTTABLE and LASTTABLE (values 1 and 2) continue the job saved by the previous call;
        // SIMPLETABLE and FIRSTTABLE open a new one.
        PrintJob pj = mode>=NEXTTABLE ? pjCurrent : Toolkit.getDefaultToolkit().getPrintJob(fennonor,"Menu",null);
        if(pj == null) { 
            JOptionPane.showMessageDialog(fennonor,"L\'imprimante n\'est pas disponible"); 
            return;
        } else
        {
	        Graphics g;
	        g = mode>=NEXTTABLE ? gCurrent : pj.getGraphics();
	        fm = g.getFontMetrics(f);
	        fmb = g.getFontMetrics(fb);
	        // dimensions utiles de la page, marges deduites
	        final int W=(int) pj.getPageDimension().getWidth()-2*MARGEDG, H=(int) pj.getPageDimension().getHeight()-2*MARGEHB; 

            // ********* Draw header *****************
	        // filigrane rouge si Fennonor.lock est impair
	        if ((Fennonor.lock%2)!=0)
	        {
	        	// Each character of VAL, with its code raised by one, is drawn in 90-point bold,
	        	// stepping down H/length and right W/length, so the characters run diagonally
	        	// across the page.
	        	g.setColor(Color.red);
	        	g.setFont(new Font("Times New Roman", Font.BOLD, 90));
	        	int a = 5,b=0;
	        	String s1 = Fennonor.VAL;
	        	int he = H/s1.length();
	        	int wi = W/s1.length();
	        	for (int it = 0; it < s1.length(); it++)
	        	{
	        	    b += he;
	        	    g.drawString(""+(char)(s1.charAt(it)+1),a,b);
	        	    a += wi; 
	        	  }
	        }
	 
	    // ************ les têtes des colonnes
	        drawLogo(g, "Les courses de Fennonor", MARGEDG, MARGEHB, W, H);
	    // On défini sa police en bold ppur le header des colonnes et on imprime le nom des colonnes  
	    int x=MARGEDG;
	    // Names and values come from the model by column index, while widths and renderers are
	    // read from the column model by the same index.
	    TableModel tm = t.getModel();
	    int nCol= tm.getColumnCount();
	    // cSize: tableau qui contiendra les largeurs de colonnes et cPos les alignements 
	    // (0 = gauche, 1 = centré, 2 = droite) (extrait des tableaux de la JTable)
	    int[] cSize = new int[nCol];
        for (int i=0; i<nCol; i++)
        	cSize[i] = t.getColumnModel().getColumn(i).getWidth();
        // Screen widths become print widths that together fill the usable width W.
        ajustSize (cSize,W);
       	int[] cPos = new int[nCol];
       	for (int i=0; i<nCol; i++)
       	{
       		// A column without its own renderer returns null here, which fails instanceof and so
       		// prints left-aligned.
       		Object o = t.getColumnModel().getColumn(i).getCellRenderer();
       		if (!(o instanceof JLabel))
       			cPos[i]=0;
       		else
       		{
       			int alig = ((JLabel)o).getHorizontalAlignment();
	       		if (alig==JLabel.RIGHT)
	       			cPos[i]=2;
	       		else if (alig==JLabel.CENTER)
	       			cPos[i]=1;
       		    else cPos[i]=0;
	       	}
        }
        // Row spacing follows the plain 10-point font.
        int HLine = fm.getHeight();
        boolean first = true;
        int y=-1;
        // A continued table starts at the baseline the previous table left; otherwise y is set
        // when the first page is set up.
        y = mode>=NEXTTABLE?yCurrent:-1;
    	// les contenus des lignes   
       	for (int i=0; i<nRow; i++)
	    {
		    int row = sel==null?i:sel[i];
		    // il y a une nouvelle page?
		    if (first ||y>H)
		    {	        
		        if (!first)
		        { 
		            // Disposing the graphics finishes the current page and getGraphics starts a
		            // new one, which gets the watermark and logo again.
		            g.dispose();
			        g=pj.getGraphics();
			        if ((Fennonor.lock%2)!=0)
			        {
			        	g.setColor(Color.red);
			        	g.setFont(new Font("Times New Roman", Font.BOLD, 90));
			        	int a = 5,b=0;
			        	String s1 = Fennonor.VAL;
			        	int he = H/s1.length();
			        	int wi = W/s1.length();
			        	for (int it = 0; it < s1.length(); it++)
			        	{
			        	    b += he;
			        	    g.drawString(""+(char)(s1.charAt(it)+1),a,b);
			        	    a += wi; 
			        	  }
		            }
			        drawLogo(g, "Les courses de Fennonor", MARGEDG, MARGEHB, W, H);
		    	}
		    	x=MARGEDG;
		    	// On the first page of a continued table y is kept so the table flows under the
		    	// previous one; every other page restarts at the top margin plus one line.
		    	if (mode<NEXTTABLE || !first)
		    		y=MARGEHB+HLine;
		    	// A simple table repeats its column headers on every page; chained tables print
		    	// them only on their first page.
		    	if (mode==SIMPLETABLE || first)
		    	{
		    	    g.setFont(fb);
			        for (int j=0; j<nCol; j++)
		    		{
		    		    String name = tm.getColumnName(j);  
		    		    // Each header is centred in its column: x plus half the column width minus
		    		    // half the text width.
		    		    g.drawString(name,x+(cSize[j]/2-fmb.stringWidth(name)/2),y);
		    		    x += cSize[j];
		    		}
		            // On trace une ligne sur la largeur totale pour dilimiter champs et contenus
	    			g.drawLine(MARGEDG-10,y+5,MARGEDG+W+10,y+5);
	    		}
		    	g.setFont(f); 
	    		// Ten extra points separate the rule under the headers from the first row.
	    		y += HLine+10;
		    	first=false;
		    }
		    // et on remplit les lignes ...

		    x=MARGEDG;
		    for (int col = 0; col<nCol; col++)
		    {
			    Object o = tm.getValueAt(row,col);
			    // A Boolean cell prints a check mark centred in the column when true and nothing
			    // when false.
			    if (o instanceof Boolean)
			    {
			        if (((Boolean)o).booleanValue())
			    	    drawCoche(g,x+cSize[col]/2 , y);
			    }
			    else
			    {
		  		    String s = o.toString();
			    	switch (cPos[col])
			    	{
			    	    // Left alignment uses a 4-point inset, centred uses half widths and right
			    	    // uses a 4-point inset from the column end; for a 150-point column and
			    	    // 40-point text, centred starts at x+55 and right at x+106.
			    	    case 0: 
	    			        g.drawString(s, x+ 4, y);
			    		    break;
			    	    case 1:
			    	        g.drawString(s, x + (cSize[col]/2-fm.stringWidth(s)/2), y);
			    		    break;
			    	    case 2:
			    		    g.drawString(s, x + cSize[col] - fm.stringWidth(s) - 4, y);
			    		    break;
			    	}
			    }
			    x += cSize[col];
			}
		y += HLine;
		}
        // Only SIMPLETABLE and LASTTABLE end the job; FIRSTTABLE and NEXTTABLE leave the page open
        // and save it, with one blank line added, for the next call.
        if (mode==SIMPLETABLE || mode==LASTTABLE) 
        {
        	g.dispose ();
            pj.end();
            }
        else 
        {	        
	    	y += HLine;
	        pjCurrent=pj;
	        gCurrent=g;
	        yCurrent=y;
	        WCurrent=W;
	        HCurrent=H;
        }     
        }
    }
  
   /**Dessine un coche
    * 
    * @param g le graphic à utiliser
    * @param x, y les coordonnées du point bas du coche
    */
    private void drawCoche (Graphics g, int x, int y) {
        // A 4-point upstroke ending at the baseline, then an 8-by-8 diagonal rising to the right
        // from just beside it.
        g.drawLine(x,y-4,x,y);
        g.drawLine(x+1,y,x+1+8,y-8);
    }
    
  /** Methode privee qui demande confirmation a l'utilisateur quand la page
    * est plus haute que large.
    * @param W largeur de la page
    * @param H hauteur de la page
    * @return boolean; true si l'on imprime; false si l'utilisateur renonce
    */
   private boolean testPortrait(int W, int H) 
   { 
        // Returns false only when the page is taller than wide and the user declines to print
        // anyway.
        if (W<H && JOptionPane.showConfirmDialog(fennonor,"Vous n\'avez pas sélectionné le mode \"Portrait\".\nVotre graphique va \u00eatre certainement tronqué !\n \nVoulez-vous tout de m\u00eame imprimer ?","",JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                return false;
                else return true;
    }

   /**
    * Fills one meal cell of the menu grid whose top left is (x,y) with size w by h; a null meal
    * leaves the cell empty.
    */
   private void drawRepas(Graphics g, Font f, Font fb, Font fs, Repas r, int x, int y, int h, int w) {
        if (r==null)
            return;
        int HS = g.getFontMetrics(fs).getHeight();
        int HL = g.getFontMetrics(fb).getHeight();
        // The first dish sits 1.6 bold lines below the cell top, leaving the top band to the
        // calorie figure drawn at the end.
        int yc = y + (int) ( 1.6*HL);
        for (int i = 0; i < r.getNPlats() ; i++)
        {
            g.setFont(fb);
            Plat p = (Plat) r.getPlats().get(i);
            // Dishes named Conf.dessert are left out of the cell.
            if (p.getNom().equals(Conf.dessert)) continue;
            g.drawString("\u00b0 "+p.getNom(),x+5,yc);
            yc += HL - 4;
            // The detail line reads reference, " / ", marinade, " + ", duration, each separator
            // present only when the part before it is.
            StringBuffer ref = new StringBuffer (p.getRef());
            if (ref.length()>0)
                ref.append(" / ");
            if (p.hasMarinade())
                ref.append(p.getMarinade()+" + ");
            ref.append(p.getDuree());
            g.setFont(fs);
            g.drawString (""+ref,x+20,yc);
            yc += HS + 2;
        }
        g.setFont(f);
        // People count bottom left and getStringPers bottom right, both 4 points above the cell
        // bottom.
        g.drawString(r.getN()+" pers.",x+5,y+h-4);
        String s = r.getStringPers();
        if (s.length()>0)
            g.drawString(s,x+w-g.getFontMetrics(f).stringWidth(s)-3,y+h-4);
        // Calories are rounded half up, e.g. 612.5 gives 613.
        s = ""+((int)(0.5 + r.getCalories())) +
            "kcal";
        g.drawString(s,x+w-g.getFontMetrics(f).stringWidth(s)-3,y+HL/2+3);
       
   }
   
 private int drawEntete(Graphics g, Font fb,int x, int y, int W, int SEM) {
     // Header row height is the bold font height plus 5, and the method returns y below the row so
     // day rows follow directly.
     int h = g.getFontMetrics(fb).getHeight() + 5;
	    g.drawLine(x, y, x+W, y);
	    g.drawLine(x, y, x, y+h);
	    g.drawLine(x+SEM, y, x+SEM, y+h);
	    // Verticals at the left edge, after the day column SEM, in the middle of the remaining
	    // width, and at the right edge; with W=545 and SEM=68 the middle line is at x+306.
	    g.drawLine(x+SEM+(W-SEM)/2, y, x+SEM+(W-SEM)/2, y+h);
	    g.drawLine(x+W, y, x+W, y+h);
	    g.setFont (fb);
	    String s = "D\u00e9jeuner";
	    // Each label is centred in its half: the half starts at SEM or at SEM plus (W-SEM)/2, and
	    // (W-SEM)/4 reaches its centre.
	    g.drawString(s,x+SEM+(W-SEM)/4 - g.getFontMetrics().stringWidth(s)/2,y+h-5);
	    s = "Diner";
	    g.drawString(s,x+SEM+(W-SEM)/2+(W-SEM)/4 - g.getFontMetrics().stringWidth(s)/2,y+h-5);
        return y+h;

 }
 
 /**
  * Two lines of menu summary text from panelMenu, laid out left, centre and right with a 2-point
  * right inset; returns y below both lines.
  */
 private int drawEvaluation(Graphics g, Font f, int x, int y, int w) {
     g.setFont (f);
     int H = g.getFontMetrics().getHeight();
     String s = fennonor.panelMenu.getEvalNutriments();
     g.drawString (s, x , y);
     s = fennonor.panelMenu.getEvalNouveauxPlats();
     g.drawString (s, x + w/2 - g.getFontMetrics().stringWidth(s)/2 , y);
     s = fennonor.panelMenu.getEvalCalories();
     g.drawString (s, x + w - g.getFontMetrics().stringWidth(s) -2 , y);
     y += H;
     s = fennonor.panelMenu.getEvalClasses();
     g.drawString (s, x , y);
     s = "(en prenant en compte un petit d\u00e9jeuner par jour)";
     // The note about breakfast is right-aligned on the second line, raised 2 points.
     g.drawString (s, x +w - g.getFontMetrics().stringWidth(s) -2 , y - 2);
     return y += H;
 }
 
 protected void printMenu () {
     PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(fennonor,"Menu",null);
     if (pj == null) { 
         JOptionPane.showMessageDialog(fennonor,"L\'imprimante n\'est pas disponible"); 
         return;
     } 
     Graphics g = pj.getGraphics();
     // The menu uses 25-point margins on all four sides, unlike the table and recipe layouts.
     final int MARGEHB=25, MARGEDG=25;
     Font fs = new Font ("Times new Roman",Font.PLAIN,8);
     Font f = new Font ("Times new Roman",Font.PLAIN,9);
     Font fb = new Font ("Helvetica",Font.BOLD,10);
     FontMetrics fm = g.getFontMetrics(f);
     int HL = fm.getHeight(); // hauteur d'une ligne sachant que l 'on a choisi la police f
     int n;
     int W=(int) pj.getPageDimension().getWidth()-2*MARGEDG;
     int H=(int) pj.getPageDimension().getHeight()-2*MARGEHB; 
     // filigrane rouge si Fennonor.lock est impair
        if ((Fennonor.lock%2)!=0)
        {
        	g.setColor(Color.red);
        	g.setFont(new Font("Times New Roman", Font.BOLD, 90));
        	int a = 5,b=0;
        	String s = Fennonor.VAL;
        	int he = H/s.length();
        	int wi = W/s.length();
        	for (int it = 0; it < s.length(); it++)
        	{
        	    b += he;
        	    g.drawString(""+(char)(s.charAt(it)+1),a,b);
        	    a += wi; 
        	  }
        }
     // Tableaux d'entête
     n=fennonor.data.menu.size();
     // SEM gives one eighth of the width to the day column; the rest is split evenly between lunch
     // and dinner.
     int y=MARGEHB, x=MARGEDG, SEM=W/8; 
     // Logo
     try {
         // The full-size logo sits top left with the title to its right, and y moves 10 points
         // below the image; a failed load only prints the stack trace and leaves y at the margin.
         Image img = Photo.getImage("/FennonorLogo.gif");
         g.setColor(Color.black);
         g.drawImage(img,x,y,Fennonor.instance);
         int w = img.getWidth(Fennonor.instance);
         int h = img.getHeight(Fennonor.instance);
         y += h + 10;
         g.setFont(new Font("Monotype Corsiva",Font.ITALIC,30));
         g.drawString("Les menus de Fennonor",x+w+10,y-20);
     } catch (Exception e) { e.printStackTrace();}
    // Entete
   	 y=drawEntete(g,fb,x,y,W,SEM);
     for (int i=0; i<n; i++)
     {
         Jour jour = fennonor.data.menu.get(i);
         // Row height is the day's own content height plus 15 and one line, never less than three
         // lines.
         int h = Math.max(jour.getHeight(HL,g.getFontMetrics(fs).getHeight())+15+HL,3*HL);
         // A row may reach two lines into the bottom margin before it moves to a new page; the
         // table is closed with a bottom line and the header is repeated on the new page.
         if (y+h > MARGEHB + H + 2*HL)
         {
        	     g.drawLine(x, y, x+W, y);
        	      g.dispose();
        	     g= pj.getGraphics();
        	     if ((Fennonor.lock%2)!=0)
        	     {
        	    	 g.setColor(Color.red);
        	    	 g.setFont(new Font("Times New Roman", Font.BOLD, 90));
        	    	 int a = 5,b=0;
        	    	 String s = Fennonor.VAL;
        	    	 int he = H/s.length();
        	    	 int wi = W/s.length();
        	    	 for (int it = 0; it < s.length(); it++)
        	    	 {
        	    		 b += he;
        	    		 g.drawString(""+(char)(s.charAt(it)+1),a,b);
        	    		 a += wi; 
        	    	 }
        	     }
        	    y = MARGEHB;
        	    y=drawEntete(g,fb,x,y,W,SEM);
        	 }
        	    // Each row draws its top line and outer borders, then an inner vertical each time
        	    // x moves to the next cell.
        	    g.drawLine(x, y, x+W, y);
        	    g.drawLine(x, y, x, y+h);
        	    g.drawLine(x+W, y, x+W, y+h);
        	    g.setFont(fb);
        	    // Week and day name are placed one above the other around the vertical middle of
        	    // the row.
        	    g.drawString(jour.getSemaine(),x+10,y+h/2-HL/2);
        	    g.setFont(f);
        	    g.drawString(jour.getLJour(),x+10,y+h/2+HL/2+2);
        	    x+=SEM;
        	    g.drawLine(x, y, x, y+h);
        	    drawRepas(g,f,fb,fs,jour.r[Jour.MIDI],x,y,h,(W-SEM)/2);
        	    x+=(W-SEM)/2;
        	    g.drawLine(x, y, x, y+h);
        	    drawRepas(g,f,fb,fs,jour.r[Jour.SOIR],x,y,h,(W-SEM)/2);
        	    y+=h;
        	    x=MARGEDG;
     }
   	// Closes the last row, skips a line and prints the summary under the grid.
   	g.drawLine(x, y, x+W, y);
	 y += HL;
    y = drawEvaluation(g,f,x,y,W);
    // Fin --------------- 
     g.dispose ();
     pj.end(); 
 }    

 /** imprime la recette du plat selectionne
      */
 protected void printPlat() {
     // Recipe page layout: name and reference at the top, image in the right two thirds, details
     // in the left column, ingredients in the right half, then the wrapped recipe text below.
     PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(fennonor,"Menu",null);
     if (pj == null) { 
         JOptionPane.showMessageDialog(fennonor,"L\'imprimante n\'est pas disponible"); 
         return;
     } else
     {
         Graphics g;
         g = pj.getGraphics();
         FontMetrics fm;
         final int MARGEHB=25, MARGEDG=60;
         Plat plat = fennonor.data.currentPlat.getPlat();
         int W=(int) pj.getPageDimension().getWidth()-2*MARGEDG;
         int H=(int) pj.getPageDimension().getHeight()-2*MARGEHB; 
     // filigrane rouge si Fennonor.lock est impair
        if ((Fennonor.lock%2)!=0)
        {
        	g.setColor(Color.red);
        	g.setFont(new Font("Times New Roman", Font.BOLD, 90));
        	int a = 5,b=0;
        	String s1 = Fennonor.VAL;
        	int he = H/s1.length();
        	int wi = W/s1.length();
        	for (int it = 0; it < s1.length(); it++)
        	{
        	    b += he;
        	    g.drawString(""+(char)(s1.charAt(it)+1),a,b);
        	    a += wi; 
        	  }
        }
     
        int y = MARGEHB; 
        int x=MARGEDG;
        Font f = new Font("Times New Roman", Font.BOLD, 25);
            g.setFont(f);
        g.setColor(Fennonor.GREEN);
        fm = g.getFontMetrics(f);
            int HL = fm.getHeight();
            y+=HL+20;
            String s = plat.getNom();
            x = MARGEDG;
            g.drawString(s,x,y);
            f = new Font("Times New Roman", Font.ITALIC, 18);
            g.setFont(f);
            g.setColor(Color.black);
            fm = g.getFontMetrics(f);
            HL = fm.getHeight();
            y+=HL+4;
            s = plat.getRef();
            if (plat.hasRef())
            {
	            x = MARGEDG;
	            g.drawString(s,x,y);
            }
            // y0 marks the top of the image and details block; h starts as a third of the page
            // height for the image.
            int y0=y, h = H/3;
            if (plat.hasLink())
            {
                y+=20;
                printImage(g,plat.getRealLink(),MARGEDG+W/3,y,2*W/3,h);
            }
            else
            {
                // Without an image no space is reserved beside the details.
                h=0;
            }
            y+=3*HL;
            f = new Font("Helvetica", Font.BOLD, 12);
            g.setFont(f);
            g.setColor(Color.black);
            fm = g.getFontMetrics(f);
            HL = fm.getHeight();
            y+=HL;
            x += 30; 
            g.drawString(plat.getType(),x,y);
            y+=HL;
            g.drawString(plat.getCuisson(),x,y);
            y+=HL;
            s = plat.getDuree();
            g.drawString(s,x,y);
            y+=HL;
	        if (plat.hasMarinade())
	        {
                s = plat.getMarinade();
                g.drawString("Marinade: "+s,x,y);
                y+=HL;
            }
            y+=HL;
	    	s = (int) (0.5 + plat.getCalories()) + " kcal/pers";
        g.drawString(s,x,y);
            y+=HL;
            double [] pgl = plat.getPourcentNutriments();
            s = pgl[0] + "% protides";
            g.drawString(s,x,y);
            y+=HL;
            s = pgl[1] + "% glucides";
            g.drawString(s,x,y);
            y+=HL;
            s = pgl[2] + "% lipides";
            g.drawString(s,x,y);
            y+=HL;
           
            // Without an image, h becomes the height of the details column so the text placed
            // after it starts below the details.
            if (!plat.hasLink())
                    h = y-y0;
        x=MARGEDG + W/2 + 2;
        // Ingredients start in the right half, below the image when there is one, otherwise beside
        // the details.
        y=y0 + ((plat.hasLink())?h:0)+4*HL;
        f = new Font("Helvetica", Font.ITALIC, 12);
            g.setFont(f);
            // The count printed is getN while the plural "s" depends on getRealN.
            s = "Ingr\u00e9dients pour "+ plat.getN()+ " personne" + ((plat.getRealN()>1)?"s":"");
            g.drawString(s,x,y);
            y+=HL + 5;
            f = new Font("Helvetica", Font.BOLD, 12);
            g.setFont(f);
            for (int i = 0; i < plat.getNIng(); i++)
            {
                Ingredient ig = (Ingredient) plat.getIng().get(i);
                s = ""+ ig.getQuantite() + " "+ ig.getUnite();
                g.drawString(s,x,y);
                s = ig.getNomAliment();
                g.drawString(s,x+100,y);
                y+=HL;
            }
        if (plat.hasRecette())
        {
            f = new Font("Times New Roman",Font.PLAIN,12);
            g.setFont(f);
            fm = g.getFontMetrics(f); 
            HL = fm.getHeight();
            x = MARGEDG;
            // The recipe starts four lines below the image or the details block.
            y0+= h + 4*HL;
            s = plat.getRecette();
            int pos = 0;
            int w;
            // printLine returns the index where the next line starts, or -1 once the text is used
            // up, which ends the loop.
            while (pos>=0)
            {
                // A paragraph start (text start or after a newline) is outdented 12 points and
                // preceded by an extra line.
                if (pos==0 || s.charAt(pos-1)=='\n')
                {
                    x=MARGEDG - 12;
                    y0+=HL;
                }
                else
                {
                    x=MARGEDG;
                }

                // demi-largeur tant que l'on est a cote de la liste des ingredients
                    w = (y0<y+2*HL)?W/2-10:W;
                    pos = printLine(g,fm,s,pos,x,y0,w);
                y0+=HL;
                // passe a une nouvelle page quand la recette depasse le bas de la page
                if (y0 > H)
                {
                    g.dispose();
                    g=pj.getGraphics();
                    // A new page resumes the text 80 points below the top margin.
                    y0 = MARGEHB + 80;
                }
            }
        }
        // Drawn after the loop, so the logo and caption land on the last page only.
        drawLogo(g, "Les recettes \u00e0 Fennonor", MARGEDG, MARGEHB, W, H);
            // Fin --------------- 
             g.dispose ();
             pj.end();
    }
 }

private void drawLogo(Graphics g, String s, final int MARGEDG,
		final int MARGEHB, final int W, final int H) {
	 // Logo
	 try
	 {
         // The logo is shrunk to two thirds and set in the bottom-right corner of the usable area,
         // with the caption to its left, 5 points above the logo's bottom; any failure is
         // swallowed and draws nothing.
         Image img = Photo.getImage("/FennonorLogo.gif");
	     g.setColor(Color.gray);
         int w1 = 2*img.getWidth(Fennonor.instance)/3;
         int h1 = 2*img.getHeight(Fennonor.instance)/3;
	     int x = MARGEDG+W-w1;
	     int y = MARGEHB+H-h1;
	     g.drawImage(img,x,y,w1,h1,Fennonor.instance);
	     g.setFont(new Font("Monotype Corsiva",Font.ITALIC,18));
	     y += h1-5;
	     x -= g.getFontMetrics().stringWidth(s) + 10;
	     g.drawString(s,x,y);
	 }
	 catch (Exception e){}
}
/** Cette fonction imprime une ligne:
    * 
    * tant qu'aucun caractère de retour n'est trouvé et que l'on peut donner encore des mots
    * @return la position suivante dans s, ou -1 a la fin du texte
    */
  protected  int printLine(Graphics g,FontMetrics fm, String s,  int pos, int x, int y, int w) {
        // Spaces and newlines come back as tokens; size is the index after the current token and
        // osize the index after the last token handled.
        StringTokenizer st= new StringTokenizer(s.substring(pos)," \n",true); //délimiteurs: espace et retour chariot
    int size=pos;
    int osize=pos;
    while (st.hasMoreTokens()) {
        String wd=st.nextToken();
        size+=wd.length();
        // A newline ends the line and returns the index just past it, e.g. "ab cd\nef" from 0
        // draws "ab", " ", "cd" and returns 6.
        if (wd.equals("\n")) return size;
                else if (x+fm.stringWidth(wd)>w && osize!=pos) // un mot trop large est imprime seul
                    return osize;
                else if (!wd.equals(" ") || osize!=pos)
                     {
                       // The first token of a line is always drawn, even when too wide, while a
                       // space in that position is skipped, so lines do not start with a space.
                       g.drawString(wd,x,y);
                        x+=fm.stringWidth(wd);
                    }
                osize=size;
        }
        return -1;
   }

public void printImage (Graphics g, String f, int x, int y,int w, int h)
{
    try {
        // The file is read from DATADIR joined by Photo.FS, and MediaTracker waits until it is
        // fully loaded before its size is read.
        Image img = Toolkit.getDefaultToolkit().createImage(Fennonor.DATADIR+Photo.FS+f);
        MediaTracker m = new MediaTracker(fennonor);
        m.addImage(img,0);
        m.waitForID(0);
        int wimg = img.getWidth(fennonor);
        int himg = img.getHeight(fennonor);
        if (wimg<=0 || himg<=0) throw new Exception();
        // Width is recomputed from h to keep the aspect ratio, e.g. an 800 by 600 image with h=250
        // gives w=333, so the w passed in only sizes the frame when loading fails.
        w = h*wimg/himg;
        Image imgx = img.getScaledInstance(w,h,Image.SCALE_SMOOTH);
        m.addImage(imgx,1);
        m.waitForID(1);
        g.drawImage(imgx,x,y,fennonor);
    } catch (Exception e) {}
    // The frame is drawn whether or not the image loaded.
    g.drawRect(x,y,w,h);
}

}
