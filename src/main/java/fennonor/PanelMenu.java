/*
 * Swing panel that shows the menu table of the shared Fennonor object, a row of colored summary
 * labels, and controls that move the menu period. The period is held as two day numbers, debut and
 * fin (inclusive). The date field, the Avant/Après buttons, setDebut and adjustPeriode change
 * them, and setPeriode writes debut back into the field; all of these but adjustPeriode then call
 * menu.resume(). anaSemaine recomputes category counts, nutrient shares and calories from the
 * menu, colors each label against its Conf min/max bounds and forwards the nutrient shares to the
 * evaluation panel's graph. The getEval* methods turn the same figures into sentences.
 */
package fennonor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class PanelMenu extends JPanel {
  private JTextField debutPeriode;
  /**
   * Shared application object: its data.menu supplies the table, counts, nutrients and calories,
   * and its panelEval receives the graph values.
   */
  private Fennonor digest;
  /**
   * Summary labels rewritten by anaSemaine; every text ends with a comma except oeuf, lip and
   * nouv, which close their groups.
   */
  private JLabel viande,poisson,feculent,legume,oeuf,prot,gluc,lip,cal,nouv;
  
  public PanelMenu(Fennonor o) {
    // digest is assigned first because getTablePanel reads digest.data.menu at once.
    digest=o;
    setLayout(new BorderLayout());
    setBackground(Fennonor.BRUN);
    add(getTablePanel(),BorderLayout.CENTER);
	add(getBasPanel(),BorderLayout.SOUTH); 
    setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
  }
  
  private JPanel getBasPanel() {
    JPanel p=new JPanel(new BorderLayout());
	p.setBackground(Fennonor.BRUN);
	p.add(getEvalPanel(),BorderLayout.NORTH);
	p.add(getControlPanel(),BorderLayout.SOUTH);
    return p;
  }
  
  private JPanel getEvalPanel() {
    JLabel current;
    JPanel p=new JPanel(new FlowLayout(FlowLayout.CENTER,12,5));
    p.setBackground(Fennonor.BRUN);
    p.add(viande=new JLabel());
    // Only this label derives the italic font; every following label copies viande's font, so
    // changing this line restyles the whole row.
    viande.setFont(viande.getFont().deriveFont(Font.ITALIC));
    p.add(current=poisson=new JLabel());
	current.setFont(viande.getFont());
	p.add(current=feculent=new JLabel());
	current.setFont(viande.getFont());
	p.add(current=legume=new JLabel());
	current.setFont(viande.getFont());
	p.add(current=oeuf=new JLabel());
	current.setFont(viande.getFont());
	// Empty labels act as separators, adding one more 12-pixel flow gap between the count,
	// nutrient and calorie groups.
	p.add(new JLabel());
	p.add(current=prot=new JLabel());
	current.setFont(viande.getFont());
	p.add(current=gluc=new JLabel());
	current.setFont(viande.getFont());
	p.add(current=lip=new JLabel());
	current.setFont(viande.getFont());
	p.add(new JLabel());
	p.add(current=cal=new JLabel());
	current.setFont(viande.getFont());
	p.add(current=nouv=new JLabel());
	current.setFont(viande.getFont());

	return p;
  }
  
  protected void anaSemaine() {
	// tp is a field kept between calls, so it is zeroed first; otherwise counts would pile up over
	// successive analyses.
	for(int i=0;i<tp.length;i++)tp[i]=0;
	int[] classe=digest.data.menu.getRepartition();
	int x;
	String s;
	// Maps indexes of the repartition array to five buckets: 0-5 meat, 6-7 fish, 10-11 starch, 13
	// vegetable, 22 egg; any other index is counted nowhere. The j<8 test relies on j<6 being
	// checked before it.
	for(int j=0;j<classe.length;j++) {
	  	if(j<6) tp[0]+=classe[j];									// viande
	  	else if(j<8) tp[1]+=classe[j];								// poisson
	  	else if(j==22) tp[4]+=classe[j];								// oeuf
	  	else if(j==10 || j==11) tp[2]+=classe[j];										// feculent
	  	else if(j==13) tp[3]+=classe[j];								// legume
	}
	// The plural s is added only above 1, so 0 and 1 stay singular; Fennonor.couleur picks the
	// color from the count and that category's Conf bounds.
	x=tp[0];s=(x>1 ? "s" : "");
	viande.setText(new StringBuffer(String.valueOf(x)).append(" viande").append(s).append(",").toString());	
	viande.setForeground(Fennonor.couleur(x,Conf.minViande,Conf.maxViande));
	x=tp[1];s=(x>1 ? "s" : "");
	poisson.setText(new StringBuffer(String.valueOf(x)).append(" poisson").append(s).append(",").toString());	
	poisson.setForeground(Fennonor.couleur(x,Conf.minPoisson,Conf.maxPoisson));
	x=tp[2];s=(x>1 ? "s" : "");
	feculent.setText(new StringBuffer(String.valueOf(x)).append(" féculent").append(s).append(",").toString());	
	feculent.setForeground(Fennonor.couleur(x,Conf.minFeculent,Conf.maxFeculent));
	x=tp[3];s=(x>1 ? "s" : "");
	legume.setText(new StringBuffer(String.valueOf(x)).append(" légume").append(s).append(",").toString());	
	legume.setForeground(Fennonor.couleur(x,Conf.minLegume,Conf.maxLegume));
	x=tp[4];s=(x>1 ? "s" : "");
	oeuf.setText(new StringBuffer(String.valueOf(x)).append(" oeuf").append(s).toString());	
	oeuf.setForeground(Fennonor.couleur(x,Conf.minOeuf,Conf.maxOeuf));
	double pgl[]=digest.data.menu.getNutriments();
	// Adding 0.5 before the cast rounds half up: 34.5 gives 35, 34.4 gives 34.
	x=(int)(0.5+pgl[0]);
	prot.setText(new StringBuffer(String.valueOf(x)).append("% protides").append(",").toString());	
	prot.setForeground(Fennonor.couleur(x,Conf.minProtide,Conf.maxProtide));
	x=(int)(0.5+pgl[1]);
	gluc.setText(new StringBuffer(String.valueOf(x)).append("% glucides").append(",").toString());	
	gluc.setForeground(Fennonor.couleur(x,Conf.minGlucide,Conf.maxGlucide));
	x=(int)(0.5+pgl[2]);
	lip.setText(new StringBuffer(String.valueOf(x)).append("% lipides").toString());
	lip.setForeground(Fennonor.couleur(x,Conf.minLipide,Conf.maxLipide));
	x=(int)(0.5+digest.data.menu.getCalories());
	cal.setText(new StringBuffer(String.valueOf(x)).append("kcal").append(",").toString());	
	cal.setForeground(Fennonor.couleur(x,Conf.minCalJour,Conf.maxCalJour));
	// mettre à jour les graphes ici 
	digest.panelEval.pgl.setPGL(pgl, x);
	x=digest.data.menu.getNouveauPlats();
	nouv.setText(new StringBuffer(String.valueOf(x)).append("nouv.").toString());
   }
  
  /**
   * Bucket counts in the order meat, fish, starch, vegetable, egg; filled by anaSemaine and read
   * again by getEvalClasses.
   */
  private int[] tp=new int[5];
  
  /**
   * Reads tp as the last anaSemaine left it, all zeros before the first call; tp {2,1,0,3,1} gives
   * "2 viandes, 1 poisson, 0 féculent, 3 légumes, 1 oeuf".
   */
  protected String getEvalClasses() {
  	return new StringBuffer(String.valueOf(tp[0])).
  		append(" viande").append(tp[0]>1 ? "s" : "").
  		append(", ").append(tp[1]).
  		append(" poisson").append(tp[1]>1 ? "s" : "").
  		append(", ").append(tp[2]).
  		append(" féculent").append(tp[2]>1 ? "s" : "").
  		append(", ").append(tp[3]).
  		append(" légume").append(tp[3]>1 ? "s" : "").
  		append(", ").append(tp[4]).
  		append(" oeuf").append(tp[4]>1 ? "s" : "").toString();
  }
    
  /**
   * Joins the nutrient label texts, which already carry their commas; before anaSemaine has run
   * the result holds only spaces.
   */
  protected String getEvalNutriments() {
    return new StringBuffer(String.valueOf(prot.getText())).append(" ").
    		append(gluc.getText()).append(" ").
    		append(lip.getText()).toString();
  }
  
  /**
   * Both words take their plural ending only above 1: 1 gives "1 nouveau plat", 3 gives "3
   * nouveaux plats".
   */
  protected String getEvalNouveauxPlats() {
  	int x=digest.data.menu.getNouveauPlats();
    return new StringBuffer(String.valueOf(x)).append(" nouveau").
        append(x>1 ? "x" : "").
        append(" plat").append(x>1 ? "s" : "").toString();
  }
  
  /**
   * Queries the menu again instead of reading the cal label, rounding the same way as anaSemaine.
   */
  protected String getEvalCalories() {
  	int y = (int)(0.5+digest.data.menu.getCalories());
  	return new StringBuffer(String.valueOf(y)).append(" kcal par personne et par jour").toString();
  }
  
  private JPanel getTablePanel() {
  	JPanel p=new JPanel(new BorderLayout());
  	JScrollPane sc=new JScrollPane(digest.data.menu.createTable());
  	p.add(sc,BorderLayout.CENTER);
  	return p;
  }
    
  private JPanel getControlPanel() {
    GridBagConstraints c=new GridBagConstraints();
	c.gridy=0;c.gridx=0;
	c.insets=new Insets(0,3,0,3);
	JPanel p=new JPanel(new GridBagLayout());
	p.setBackground(Fennonor.BRUN);
	p.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	JLabel l=new JLabel("Menus du ");
	Fennonor.inPanel(p,c,l,0,false);	
	JTextField t;
	// The placeholder text is replaced by setPeriode at the end of this method; pressing Enter in
	// the field calls setDebutPeriode.
	debutPeriode=t=new JTextField("00/00/0000");
	t.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { setDebutPeriode(); } });
	t.setToolTipText("Premier jour de la période des menus");
	t.setForeground(Color.blue);
	Fennonor.inPanel(p,c,t,0,false);	
	JButton b;
	b=new JButton("Avant");
	b.setMargin(new Insets(0,0,0,0));
	b.setToolTipText("Période précédente");
	b.addActionListener(new ActionListener() {
      // Shifting both bounds by Conf.nbJourMenu keeps the period length: with 7, debut 100 and fin
      // 106 become 93 and 99.
      public void actionPerformed(ActionEvent e) { debut-=Conf.nbJourMenu;
      		fin-=Conf.nbJourMenu;
      		setPeriode();
      						digest.data.menu.resume(); }
      });
	Fennonor.inPanel(p,c,b,0,false);	
	b=new JButton("Après");
	b.setMargin(new Insets(0,0,0,0));
	b.setToolTipText("Période suivante");
	b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { debut+=Conf.nbJourMenu;
      		fin+=Conf.nbJourMenu;
      		setPeriode();
      				digest.data.menu.resume(); }
      });
	Fennonor.inPanel(p,c,b,0,false);
	// Spacer labels get weight 1000 and the others 1, so GridBagLayout gives nearly all spare
	// width to the spacers and splits the buttons into three groups; weightx must go back to 1
	// afterwards.
	c.weightx=1000;
    Fennonor.inPanel(p,c,new JLabel("      "),0,false);
    c.weightx=1;
    b=new JButton("Choisir un plat ?");
    b.setToolTipText("Choisir dans la liste des plats");
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { choisir(); }});
	Fennonor.inPanel(p,c,b,0,false);
	b=new JButton("Diététique ?"); // acceder au panel Eval
    b.setToolTipText("Affiche le bilan nutritionel de la période");
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { digest.panelEval.show(); }});
    Fennonor.inPanel(p,c,b,0,false);
	c.weightx=1000;
	Fennonor.inPanel(p,c,new JLabel("      "),0,false);
	c.weightx=1;
	b=new JButton("Imprimer");
	b.setToolTipText("Imprimer les menus de la semaine");
	b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { imprimer(); }});
    Fennonor.inPanel(p,c,b,0,false);
	// setPeriode writes into debutPeriode, so it can run only here, after the field exists.
	setPeriode();
	return p;	
  }
  
  private void choisir() {
    Fennonor.instance.tabbedPane.setSelectedIndex(Fennonor.PLAT);
  }
  
  protected void adjustPeriode(int jourSemaine,int nbJour) {
  	// on fixe la nouvelle periode à partit de l'ancienne 
  	int js=(debut+3)%7;
  	if(jourSemaine<js) debut-=js-jourSemaine;
  	else debut+=jourSemaine-js;
  	fin=debut+nbJour-1;
  	setPeriode();
  }
  
  /**
   * Latest day not after today whose (n+3)%7 index equals Conf.jourSemaine: today's index 2 with
   * jourSemaine 4 gives today-2+4-7 = today-5, whose index is 4; today's index 5 gives today-1.
   */
  protected int debut=(int)(MyDate.getToday()-(MyDate.getToday()+3)%7+Conf.jourSemaine-
  			((MyDate.getToday()+3)%7<Conf.jourSemaine ? 7 : 0));
  /**
   * fin is inclusive, so a 7-day menu spans debut to debut+6.
   */
  protected int fin=debut+Conf.nbJourMenu-1;
  
  protected int getDebutPeriode() { return debut; }
  protected int getFinPeriode()   { return fin; }
  protected void setPeriode() { 
  	// The field is rewritten from the day number, so it shows the date of debut rather than the
  	// text as typed.
  	debutPeriode.setText(MyDate.getDateFromNbjour(debut));
  }
  
  protected void setDebut(int nbjour) {
  	// Any start day is accepted; the period always gets the full Conf.nbJourMenu length.
  	debut=nbjour;fin=debut+Conf.nbJourMenu-1;
  	setPeriode();
  	digest.data.menu.resume(); 
  }
  
  private void setDebutPeriode() {
    // The typed date is converted to a day number and cast to int; setPeriode then shows it again
    // from that number.
    debut=(int)MyDate.getNbjour(debutPeriode.getText());
    fin=debut+Conf.nbJourMenu-1;
    setPeriode();
    digest.data.menu.resume(); 
  }
  
  private void imprimer() {
    // The Impression object is not kept, so whatever it does starts in its constructor.
    new Impression(digest);
  }
  
  private void supprimer() {
    // Any answer but Yes, including closing the dialog, leaves the cell unchanged.
    if(JOptionPane.showConfirmDialog(this,
      "Voulez-vous réellement supprimer le repas\n"+
      "sélectionné ?","",JOptionPane.YES_NO_OPTION)!=
          JOptionPane.YES_OPTION) return;
      JTable table=digest.data.menu.getTable();
      int row=table.getSelectedRow();
      int col=table.getSelectedColumn();
      // The cell's editor is cancelled first so that an edit in progress is not committed over the
      // cleared value.
      TableCellEditor r=table.getCellEditor(row,col);
      r.cancelCellEditing();      
      table.setValueAt(null,row,col);
  }
  
  protected void help() {
    // Shows a fixed text in a modal message dialog; nothing in it is computed from the menu.
    JOptionPane.showMessageDialog(this,
    "Vous êtes dans le formulaire de gestion des rubriques.\n\n"+
    "Les rubriques sont de 4 catégories :\n"+
    ". Les BIENS : cpt courant, liquide, livret...\n"+
    ". Les DEPENSES : alimentaire, habillement, transport...\n"+
    ". Les GAINS : employeur, allocations...\n"+
    ". Les ENCOURS : sécu, prêts, avance...\n\n"+
    "L'ordre d'apparition par défaut des rubriques peut être modifié\n"+
    "en utilisant le bouton \"Déplacer\".\n"+    
    "La suppression d'une rubrique peut se faire via la transposition\n"+    
    "de tous ses mouvements dans une autre rubrique.\n\n"+
    "La clôture d'une rubrique consiste à suspendre son affichage\n"+
    "dans les analyses. Il est possible d'afficher temporairement les rubriques\n"+    
    "clôturées via le sélecteur \"Toutes rubriques\" en bas à droite de l'écran.\n"+    
    "Une rubrique clôturée peut être déclôturée si besoin est.\n");    
  }  
}
