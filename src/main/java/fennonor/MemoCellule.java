/*
 * On each key release it records the table cell being edited, which ChoixAliment later fills;
 * JTable reports -1 when no cell is being edited.
 */
package fennonor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MemoCellule extends KeyAdapter
{
 final CurrentPlat currentPlat;

 MemoCellule(CurrentPlat plat)
 {
  currentPlat = plat;
 }

 public void keyReleased(final KeyEvent e)
 {
  currentPlat.memoRow = currentPlat.tableIng.getEditingRow();
  currentPlat.memoCol = currentPlat.tableIng.getEditingColumn();
 }
}
