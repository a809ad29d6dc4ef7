/*
 * Swing action labelled with a food name: when fired, it writes its action command into the
 * ingredient cell whose row and column were last recorded in currentPlat.
 */
package fennonor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ChoixAliment extends AbstractAction
{
 final CurrentPlat currentPlat;

 ChoixAliment(CurrentPlat plat, String name)
 {
  super(name);
  currentPlat = plat;
 }

 public void actionPerformed(final ActionEvent e)
 {
  currentPlat.setValueAt(e.getActionCommand(), currentPlat.memoRow, currentPlat.memoCol);
 }
}
