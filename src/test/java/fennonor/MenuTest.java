package fennonor;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class MenuTest {

	// Un plat tape dans le repas du mardi midi, sans valider la case
	private static void tape(JTable t, String plat) {
		t.editCellAt(1, 2);
		JTable plats = ((RepasCell) t.getCellEditor()).jTable;
		plats.editCellAt(plats.getRowCount() - 1, 0);
		((JTextField) plats.getEditorComponent()).setText(plat);
	}

	@Test
	public void changementDePeriodeRepasOuvert() throws Throwable {
		Fennonor f = Lanceur.demarre(true);
		Lanceur.edt(() -> {
			JTable t = f.data.menu.getTable();
			int debut = f.panelMenu.getDebutPeriode();
			tape(t, "Omelette");
			f.panelMenu.setDebut(debut + 7); // Apres
			assertFalse(t.isEditing());
			tape(t, "Saumon au riz");
			f.panelMenu.setDebut(debut); // Avant
			assertEquals("Omelette", ((Repas) f.data.menu.getValueAt(1, 2)).getStringPlats());
			f.panelMenu.setDebut(debut + 7);
			assertEquals("Saumon au riz", ((Repas) f.data.menu.getValueAt(1, 2)).getStringPlats());
		});
	}

	@Test
	public void platChoisiDansLaListeParDoubleClic() throws Throwable {
		Fennonor f = Lanceur.demarre(true);
		Lanceur.edt(() -> {
			JTable t = f.data.menu.getTable();
			t.editCellAt(1, 2);
			JTable plats = ((RepasCell) t.getCellEditor()).jTable;
			Rectangle c = plats.getCellRect(plats.getRowCount() - 1, 0, true);
			for (int n = 1; n <= 2; n++) // double-clic sur la case vide
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
					plats.dispatchEvent(new MouseEvent(plats, id, System.currentTimeMillis(), 0, c.x + 5, c.y + 5, n, false, MouseEvent.BUTTON1));
			assertEquals(Fennonor.PLAT, f.tabbedPane.getSelectedIndex());
			t.getCellEditor().stopCellEditing(); // perte du focus
			f.data.menu.inserePlat("Saumon au riz"); // double-clic dans la liste des plats
			assertEquals("Saumon au riz", ((Repas) f.data.menu.getValueAt(1, 2)).getStringPlats());
		});
	}
}
