package fennonor;

import static org.junit.Assert.*;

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
}
