/*
 * Displays a nutritional evaluation window: French help texts framed around a GraphPGL chart of
 * the current menu. The constructor builds the layout once through getPlatPanel, which also
 * creates pgl. Each show() first calls resume, which refreshes the chart from digest.data.menu.
 * The nested MonImage panel loads a classpath resource into an image and paints it.
 */
package fennonor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.DataInputStream;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class PanelEval extends JFrame { 
  private String TITRE="Evaluation nutritionnelle";
  private String AIDE1="Pour un bon équilibre nutritionnel vous devez respecter la quantité de protides (15%), glucides (60%) et lipides (25% dont 2/3 végétales). De même l'apport calorifique doit correspondre à vos besoins.\n\nPour ce faire, vous pouvez vous aider du graphique ci-contre. Les cercles bleu et noir doivent coïncider. Et le triangle rouge doit avoir ses trois sommets sur le cercle noir.\n\nNoter que vous pouvez modifier le cercle de référence noir en éditant le formulaire des \"Options\" en fonction de vos propres besoins.";
  private String AIDE2="Trop de protides fatigue votre organisme (foie et rein) qui devra éliminer cet excès, un manque est dangereux pour votre organisme qui ne pourra plus construire vos tissus et cellules.\n\nUn excès de lipides, notamment saturées (graisses qui figent à température ambiante) favorisent certaines maladies, un manque entrainera une carence dans certains éléments que l'organisme ne peut synthétiser.\n\nLes glucides ont principalement un rôle énergétique, ils apportent la majeure part des calories nécessaires à vos besoins. Il est facile d'en abuser, notamment de la saccharose qui peut constituer la totalité de certains aliments (carré de sucre, chocolat, sucrerie...) d'où le dépassement des besoins énergétiques.";
 
  private Fennonor digest;
  PanelEval(Fennonor d) { 
    super("Digest - évaluation");
    digest=d;
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(getPlatPanel(0),BorderLayout.CENTER);
    pack();
  }

  /**
   * Overrides the deprecated Window.show so the chart is refreshed each time the window is
   * displayed, not only at construction.
   */
  public void show() {
	resume();
    super.show();
  }
  
  protected void resume() {
	    // distribue runs before the getters so pgl receives the menu's nutrients and calories as
	    // they stand after it; pgl must already exist, which the constructor guarantees.
	    digest.data.menu.distribue();
    	pgl.setPGL(digest.data.menu.getNutriments(),digest.data.menu.getCalories());  	 	
  } 
  
  /**
   * Returning one shared size for preferred, minimum and maximum makes pack() and layout managers
   * keep the frame at 630 by 500.
   */
  private Dimension DIM = new Dimension(630,500);
  public Dimension getPreferredSize(){ return DIM; }
  public Dimension getMinimumSize()  { return DIM; }
  public Dimension getMaximumSize()  { return DIM; }
  
  private JPanel getPlatPanel( int index ) {
	   
	JPanel panel = new JPanel(new BorderLayout()); 
	panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
	panel.setBackground(Color.white);
	JLabel titre;
	panel.add(titre=new JLabel(TITRE),BorderLayout.NORTH);
	JTextArea general;
	panel.add(general=new JTextArea(40,25),BorderLayout.WEST);
	// Assigns the field pgl inline, so the chart is reachable by resume after construction.
	panel.add(pgl=new GraphPGL(300),BorderLayout.CENTER);
	JTextArea info;
	panel.add(info=new JTextArea(10,60),BorderLayout.SOUTH);
	
	titre.setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 10));
	titre.setFont(new Font("Times New Roman",Font.BOLD|Font.ITALIC,18));
	titre.setForeground(Color.blue);
	
	general.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
	general.setText(AIDE1);
	general.setWrapStyleWord(true);
	general.setLineWrap(true);
	general.setFont(f);
	general.setEditable(false);
	
	info.setText(AIDE2);
	info.setWrapStyleWord(true);
	info.setLineWrap(true);
	info.setFont(f);
	info.setEditable(false);
	
	return panel;
  }
  
  protected GraphPGL pgl;
  /**
   * Field initializers run before the constructor body, so f is set when getPlatPanel uses it from
   * the constructor.
   */
  Font f=new Font("Times New Roman",Font.PLAIN,14);
 
  
  static class MonImage extends JPanel {
    Image img;
    int w, h;
    Dimension dim;
    final PanelEval eval;
    MonImage(PanelEval eval,String nom,int w,int h) {
      this.eval=eval;
      this.w=w;
      this.h=h;
      dim=new Dimension(w,h);
      byte[] buf;
      try {
        // Prefixing "/" makes the lookup start at the classpath root rather than this class's
        // package.
        DataInputStream in=new DataInputStream(getClass().
             getResourceAsStream(new StringBuffer("/").append(nom).
             toString()));         
        buf=Banner.readFully(in);
        in.close();
      } catch(Exception e) { e.printStackTrace(); return; }
      // Toolkit decodes the bytes asynchronously; passing this as observer in drawImage triggers
      // repaints as the image loads.
      img=Toolkit.getDefaultToolkit().createImage(buf);
      setBackground(Color.white);
    }
    public Dimension getPreferredSize() { return dim; }
    public void paintComponent(Graphics g) {
      g.drawImage(img,0,0,this);
    }
  }
  
}
