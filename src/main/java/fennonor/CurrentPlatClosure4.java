package fennonor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CurrentPlatClosure4 extends AbstractAction
{
 final CurrentPlat currentPlat;

 CurrentPlatClosure4(CurrentPlat plat, String name)
 {
  super(name);
  currentPlat = plat;
 }

 public void actionPerformed(final ActionEvent e)
 {
  currentPlat.setValueAt(e.getActionCommand(), currentPlat.memoRow, currentPlat.memoCol);
 }
}
