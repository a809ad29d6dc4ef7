/*
 * Background panel: a beige BorderLayout with margins, on which paintComponent draws the logo at
 * the top right, the program name beside it and a grey frame below. The logo and small icon images
 * load lazily into static fields and are shared by every panel.
 */
package fennonor;

/**
* La classe Fond crée le panel de fond.
*
**/
public class Fond extends javax.swing.JPanel
{
 protected static java.awt.Image logo = null;
 protected static java.awt.Image icon = null;
 protected final static java.awt.Color FOND = new java.awt.Color(230, 195, 126);

 Fond()
 {
  // construction du panel
  setLayout(new java.awt.BorderLayout());
  setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 5, 7, 7));
  setBackground(FOND);
 }


 static java.awt.Image getLogo()
 {
  if (logo == null)
   logo = Photo.getImage("/FennonorIcon.gif");
  return logo;
 }

 static java.awt.Image getIcon()
 {
  if (icon == null)
   icon = Photo.getImage("/FennonorIconS.gif");
  return icon;
 }

 public void paintComponent(final java.awt.Graphics g)
 {
  super.paintComponent(g);
  // getLogo is not called here, so the logo is loaded again in case it was never requested.
  if (logo == null)
   logo = Photo.getImage("/FennonorIcon.gif");

  ((java.awt.Graphics2D) g).setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
                                             java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  // The logo is right-aligned with a 15-pixel gap from the panel's right edge.
  g.drawImage(logo, getWidth()-logo.getWidth(this)-15, 0, this);

  g.setColor(java.awt.Color.gray);
  // Starts just below the logo band; for a 400×300 panel it covers x 10–396 and y 46–296, leaving
  // 4 pixels on the right and bottom.
  g.fillRect(10, 46, getWidth()-14, getHeight()-50);

  g.setFont(new java.awt.Font("Monotype Corsiva", java.awt.Font.PLAIN, 24));
  java.awt.FontMetrics m = g.getFontMetrics();
  // The text ends 20 pixels left of the logo, and its baseline is the logo's mid-height plus half
  // the font height, less 3.
  g.drawString("Fennonor", getWidth()-logo.getWidth(this)-m.stringWidth("Fennonor")-20,
                         logo.getHeight(this)/2+m.getHeight()/2-3);
  ((java.awt.Graphics2D) g).setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
                                             java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
 }
}
