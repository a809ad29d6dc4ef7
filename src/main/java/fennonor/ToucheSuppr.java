/*
 * Deletes the selected ingredient on the Delete key and consumes the event so no other handler
 * acts on it.
 */
package fennonor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ToucheSuppr extends KeyAdapter
{
 final CurrentPlat currentPlat;

 ToucheSuppr(CurrentPlat plat)
 {
  currentPlat = plat;
 }

 public void keyPressed(final KeyEvent e)
 {
  if (e.getKeyCode() == KeyEvent.VK_DELETE)
  {
   currentPlat.supprimeIng();
   e.consume();
  }
 }
}
