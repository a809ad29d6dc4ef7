package fennonor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CurrentPlatClosure3 extends KeyAdapter
{
 final CurrentPlat currentPlat;

 CurrentPlatClosure3(CurrentPlat plat)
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
