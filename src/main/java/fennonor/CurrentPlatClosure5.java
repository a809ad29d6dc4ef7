package fennonor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CurrentPlatClosure5 extends AbstractAction
{
 final CurrentPlat currentPlat;

 CurrentPlatClosure5(CurrentPlat plat, String name)
 {
  super(name);
  currentPlat = plat;
 }

 public void actionPerformed(final ActionEvent e)
 {
  currentPlat.setValueAt(e.getActionCommand(), currentPlat.memoRow, currentPlat.memoCol);
 }
}
