/*
 * Makes the label currentPlat.jRef act like a link: a hand cursor and tooltip on hover, a purple
 * colour once pressed, and a new Info opened on release.
 */
package fennonor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LienSite extends MouseAdapter
{
 final CurrentPlat currentPlat;

 LienSite(CurrentPlat plat)
 {
  currentPlat = plat;
 }

 public void mouseEntered(final MouseEvent e)
 {
  currentPlat.jRef.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  currentPlat.jRef.setToolTipText("Cliquez pour visiter le site de Digest");
 }

 public void mouseExited(final MouseEvent e) { currentPlat.jRef.setCursor(Cursor.getDefaultCursor()); }
 public void mousePressed(final MouseEvent e) { currentPlat.jRef.setForeground(new Color(128, 0, 128)); }
 public void mouseReleased(final MouseEvent e) { new Info(); }
}
