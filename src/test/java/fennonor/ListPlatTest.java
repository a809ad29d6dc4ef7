/*
 * Tests the dish list on one program shared by all tests: filter widgets and sort modes, lookup by
 * typed name, include and exclude filters by food or class, links with the menu, album and binary
 * save, an edit kept when validation fails, and a printed recipe line. The filters are static
 * fields of Plat, so they persist between tests unless reset.
 */
package fennonor;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class ListPlatTest {

	static Fennonor f;
	static ListPlat lp;

	@BeforeClass
	public static void demarre() throws Exception {
		f = Lanceur.demarre(true);
		lp = f.data.listPlat;
	}

	/**
	 * Joins the displayed names with commas, giving an empty string when the filter leaves no
	 * dish.
	 */
	private static String noms() {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < lp.getSize(); i++)
			s.append(s.length() > 0 ? ", " : "").append(lp.getElementAt(i));
		return s.toString();
	}

	// Le compte sous la liste
	private static boolean compte(java.awt.Container c) {
		// Walks the component tree depth first and stops at the first JLabel reading exactly 2
		// plats.
		for (java.awt.Component x : c.getComponents())
			if (x instanceof javax.swing.JLabel && "2 plats".equals(((javax.swing.JLabel) x).getText())
				|| x instanceof java.awt.Container && compte((java.awt.Container) x))
				return true;
		return false;
	}

	private static String filtre(String avec, String sans) {
		// Clears every filter first, so each call shows the effect of one include text and one
		// exclude text alone.
		Plat.resetFiltre();
		Plat.triAvec.setText(avec);
		Plat.triSans.setText(sans);
		lp.filtre();
		return noms();
	}

	@Test
	public void filtreTriEtReset() throws Throwable {
		Lanceur.edt(() -> {
			// Choosing the type filters at once, with no call to lp.filtre.
			Plat.triType.setSelectedItem("Plat complet");
			assertEquals("Poulet rôti aux pommes de terre, Saumon au riz", noms());
			assertTrue(compte(f.panelPlat));
			Plat.triCuisson.setSelectedItem("Four");
			Plat.triType.setSelectedIndex(0);
			assertEquals("Poulet rôti aux pommes de terre, Saumon au riz", noms());
			// Any active criterion enables the reset button; clicking it shows all seven dishes
			// and disables it again.
			Plat.triApport.setSelectedIndex(Plat.PEUCALORIQUE);
			assertTrue(Plat.triReset.isEnabled());
			Plat.triReset.doClick();
			assertEquals(7, lp.getSize());
			assertFalse(Plat.triReset.isEnabled());
			Plat.setModeTri(Plat.TYPE);
			lp.filtre();
			assertEquals("Petit déjeuner", lp.getElementAt(0));
			assertEquals("Fromage et dessert", lp.getElementAt(6));
			Plat.setModeTri(Plat.ALPHA);
			lp.filtre();
			assertEquals("Fromage et dessert", lp.getElementAt(0));
			// Selecting a name in the list loads that dish into the editor.
			lp.getJListPlat().setSelectedValue("Omelette", true);
			assertEquals("Omelette", f.data.currentPlat.getPlat().getNom());
		});
	}

	@Test
	public void nomsSaisis() throws Throwable {
		Lanceur.edt(() -> {
			// getPlat needs the whole name but ignores case, accents and outer spaces; findPlat
			// takes any part of one name and gives null when several dishes or none match.
			assertEquals("Pâtes à la tomate", lp.getPlat(" pates a la TOMATE").getNom());
			assertNull(lp.getPlat("Pâtes"));
			assertEquals("Omelette", lp.findPlat("omel").getNom());
			assertEquals("Pâtes à la tomate", lp.findPlat("tomate").getNom());
			assertNull(lp.findPlat("P")); // plusieurs plats
			assertNull(lp.findPlat("Tarte"));
			// matchPlat only matches at the start of a word, and an empty text matches nothing.
			assertEquals(1, lp.matchPlat("riz").length);
			assertEquals(0, lp.matchPlat("omate").length); // pas au debut d'un mot
			assertEquals(2, lp.matchPlat("sa").length);
			assertEquals(0, lp.matchPlat("").length);
		});
	}

	@Test
	public void avecSansAlimentsEtClasses() throws Throwable {
		Lanceur.edt(() -> {
			assertEquals("Pâtes à la tomate", filtre("tomates", ""));
			assertEquals("Poulet rôti aux pommes de terre", filtre("féculent", ""));
			// Quotes make pomme de terre one word; with two words, only the dish holding both is
			// expected.
			assertEquals("Poulet rôti aux pommes de terre", filtre("\"pomme de terre\"", ""));
			assertEquals("Salade de carottes", filtre("huile carotte", ""));
			assertEquals("Omelette", filtre("omelette", "")); // par le nom du plat
			assertEquals("Fromage et dessert", filtre("", "graisse condiment"));
			assertEquals("Omelette, Saumon au riz", filtre("sel", "huile"));
			assertEquals("", filtre("saumon", "laitage"));
			f.data.listAliment.getAliment("Beurre").setRealClasse(0);
			// Caches are cleared after the class change so the filter sees it; Beurre is set back
			// to 23 for the later tests.
			lp.resetCaches();
			assertEquals("Omelette, Petit déjeuner", filtre("viande", ""));
			f.data.listAliment.getAliment("Beurre").setRealClasse(23);
		});
	}

	@Test
	public void platsEtIngredientsAvecCourses() throws Throwable {
		Lanceur.edt(() -> {
			f.data.listPlat.showPlatWith("Pomme de terre");
			assertEquals(Fennonor.PLAT, f.tabbedPane.getSelectedIndex());
			assertEquals("Poulet rôti aux pommes de terre", noms());
			// Limited to dishes of planned meals, the search finds nothing until an omelette is
			// planned.
			f.data.listPlat.showPlatWithInMenu("Oeuf");
			assertEquals("", noms());
			Lanceur.planifie(f, 3, 2, 2, "Omelette");
			f.data.listPlat.showPlatWithInMenu("Oeuf");
			assertEquals("Omelette", noms());
			Plat.resetFiltre();
		});
	}

	@Test
	public void photoParDefautHorsAlbum() throws Throwable {
		Lanceur.edt(() -> {
			Plat p = lp.getPlat("Omelette");
			// The default picture path counts as no link, so the album stays empty.
			p.setLink(p.getLink()); // "/Plat.jpg" recopie de l'editeur
			assertFalse(p.hasLink());
			lp.filtre();
			assertEquals(0, f.panelAlbum.getRowCount());
		});
	}

	@Test
	public void indexBinairesDesPlatsDesRepas() throws Throwable {
		Lanceur.edt(() -> {
			Lanceur.planifie(f, 4, 3, 2, "Saumon au riz");
			// The dish order is reversed before the save; the second Buf shares the first one's
			// bytes but starts at position 0, so readBinary reads them in the order memoBinary
			// wrote them.
			Collections.reverse(ListPlat.list);
			Buf b = new Buf(f.data.sizeOf());
			f.data.memoBinary(b);
			Buf c = new Buf(0);
			c.buf = b.buf;
			f.data.readBinary(c);
			ArrayList noms = new ArrayList();
			for (int i = 0; i < f.data.listRepas.size(); i++)
				noms.add(f.data.listRepas.get(i).getStringPlats());
			assertTrue(noms.toString(), noms.contains("Saumon au riz"));
		});
	}

	@Test
	public void saisieGardeeSiLaValidationEchoue() throws Throwable {
		CurrentPlat cp = f.data.currentPlat;
		// jType is private, so it is reached by reflection; the two edt calls let Lanceur answer
		// yes to the dialogs opened by the second selection.
		java.lang.reflect.Field type = CurrentPlat.class.getDeclaredField("jType");
		type.setAccessible(true);
		Lanceur.edt(() -> {
			lp.getJListPlat().setSelectedValue("Omelette", true);
			((javax.swing.JComboBox) type.get(cp)).setSelectedIndex(0); // modifie, sans type
		});
		Lanceur.oui = true; // valider ? oui ; puis « type manquant »
		Lanceur.edt(() -> lp.getJListPlat().setSelectedValue("Saumon au riz", true));
		Lanceur.oui = false;
		// The failed validation keeps the edited Omelette, with its type left at 0, in the editor.
		assertEquals("Omelette", cp.getPlat().getNom());
		assertEquals(0, cp.getPlat().type);
	}

	@Test
	public void ingredientsSansUniteEtRecetteImprimee() throws Throwable {
		Plat p = new Plat();
		// Two pieces give an expected 120 g, so 60 g a piece.
		p.setIng("2 Oeuf"); // a la piece
		assertEquals(120, ((Ingredient) p.getIng().get(0)).getPoids(), 0);
		Lanceur.edt(() -> {
			f.tabbedPane.setSelectedIndex(Fennonor.HELP);
			// The help tab is selected before printing, and a Graphics from a small image supplies
			// real font metrics.
			Impression imp = new Impression(f);
			java.awt.Graphics g = new java.awt.image.BufferedImage(200, 50, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics();
			String s = "Mélanger-longuement-tous-les-ingrédients ensuite";
			assertEquals(40, imp.printLine(g, g.getFontMetrics(), s, 0, 60, 100, 20)); // mot plus large que la ligne
		});
	}
}
