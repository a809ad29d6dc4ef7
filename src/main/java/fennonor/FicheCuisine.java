package fennonor;

/**
* Fenêtre de la fiche d'un plat.
*
**/
public class FicheCuisine extends javax.swing.JFrame
{
 FicheCuisine(final String txt)
 {
  super(txt);
 }

 public java.awt.Dimension getPreferredSize()
 { return new java.awt.Dimension(430, 600); }
}
