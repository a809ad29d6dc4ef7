/*
 * Tests the shopping list computed from planned meals. Three meals are planned once before the
 * tests, which share the static program and list and run their steps on the event thread. Tests
 * that change options or rows end with Conf.initialisation or lc.reset, so the list is recomputed
 * from the plan.
 */
package fennonor;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ListCourseTest {

	static Fennonor f;
	static ListCourse lc;

	@BeforeClass
	public static void planifie() throws Throwable {
		f = Lanceur.demarre(true);
		lc = f.data.listCourse;
		Lanceur.edt(() -> {
			Lanceur.planifie(f, 0, 2, 2, "Pâtes à la tomate");
			Lanceur.planifie(f, 1, 2, 2, "Pâtes à la tomate");
			Lanceur.planifie(f, 2, 3, 1, "Salade de carottes");
		});
	}

	/**
	 * Joins each row as quantity, space, food name and semicolon, so a whole list is compared as
	 * one string.
	 */
	private static String liste() {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < lc.getRowCount(); i++)
			s.append(lc.getValueAt(i, ListCourse.QUANTITE)).append(" ").append(lc.getValueAt(i, ListCourse.ALIMENT)).append("; ");
		return s.toString();
	}

	@Test
	public void coursesDeLaPeriode() throws Throwable {
		Lanceur.edt(() -> {
			f.tabbedPane.setSelectedIndex(Fennonor.COURSE);
			// pates pour 4 servies 2 fois a 2, salade pour 4 servie a 1, dessert a chaque repas ;
			// sel exclu, vinaigre (4 g) sous le poids minimal, petit dejeuner a 0 personne
			assertEquals("400 g Pâtes; 125 g Carotte; 1 pi Oignon; 6 pi Tomate; 5 pi Yaourt; 5 pi Pomme; "
					+ "2.5 cs Huile d'olive; 150 g Fromage; ", liste());
			assertEquals("2.8", f.panelCourse.poids.getText());
			assertEquals(MyDate.getDateFromNbjour(f.panelMenu.getDebutPeriode()), f.panelCourse.debut.getText());
			assertEquals(MyDate.getDateFromNbjour(f.panelMenu.getFinPeriode()), f.panelCourse.fin.getText());
		});
	}

	@Test
	public void optionsExclusionPoidsEtOrdre() throws Throwable {
		Lanceur.edt(() -> {
			// With a 130 g minimum, the 125 g of Carotte drops out, and Tomate goes through the
			// exclusion list.
			Conf.excluCourse = "Eau, Sel, Poivre, Pain, Tomate";
			Conf.poidsMinCourse = 130;
			Conf.ordreClasse[15] = -1; // fromage en premier
			lc.reset();
			assertEquals("150 g Fromage; 400 g Pâtes; 5 pi Yaourt; 5 pi Pomme; ", liste());
			// ordreClasse[15] is set back to 25 by hand after the other options are reset.
			Conf.initialisation();
			Conf.ordreClasse[15] = 25;
			lc.reset();
		});
	}

	@Test
	public void lignesSaisiesJusquauRecalcul() throws Throwable {
		Lanceur.edt(() -> {
			lc.reset();
			int n = lc.getRowCount();
			lc.ajouter();
			lc.setValueAt("Sucre", n, ListCourse.ALIMENT);
			lc.setValueAt("1 kg", n, ListCourse.QUANTITE);
			// A quantity typed without a unit shows as pieces after sorting, and the added Sucre
			// row sorts first.
			lc.setValueAt("3", 0, ListCourse.QUANTITE);
			lc.trier();
			assertTrue(liste().startsWith("1 kg Sucre; 3 pi Pâtes; "));
			// resume keeps the typed rows, giving n + 1; deleting two selected rows leaves n - 1;
			// only reset recomputes, dropping Sucre and restoring 400 g.
			lc.resume();
			assertEquals(n + 1, lc.getRowCount());
			lc.getTable().setRowSelectionInterval(0, 1);
			lc.supprimer();
			assertEquals(n - 1, lc.getRowCount());
			lc.reset();
			assertEquals(n, lc.getRowCount());
			assertEquals("400 g", lc.getValueAt(0, ListCourse.QUANTITE));
		});
	}
}
