package fennonor;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class GraphPGLTest {

	// Nombre de points de la couleur dans le graphique peint
	private static int points(GraphPGL g, Color c) {
		// The panel is sized to the image so paintComponent gets a real width and height.
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		g.setSize(300, 300);
		g.paint(img.getGraphics());
		int n = 0;
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 300; y++)
				if (img.getRGB(x, y) == c.getRGB())
					n++;
		return n;
	}

	@Test
	public void bilanDeLaPeriode() throws Throwable {
		Fennonor f = Lanceur.demarre(true);
		Lanceur.edt(() -> {
			GraphPGL g = f.panelEval.pgl;
			Lanceur.planifie(f, 0, 2, 2, "Pâtes à la tomate");
			Lanceur.planifie(f, 1, 2, 2, "Pâtes à la tomate");
			f.panelEval.show();
			// peu de lipides (cible 25 %), trop de glucides (cible 60 %), protides proches de 15 %
			assertArrayEquals(new int[] { 2, 1, 0 }, g.getOrdreDietetique());
			f.data.menu.resetAnalyse(); // le menu reutilise son tableau
			assertArrayEquals(new int[] { 2, 1, 0 }, g.getOrdreDietetique());
			assertTrue(points(g, Color.red) > 0);
			assertTrue(points(g, Color.blue) > 0);

			Plat.setModeTri(Plat.DIETETIQUE);
			f.data.listPlat.filtre();
			assertEquals("Poulet rôti aux pommes de terre", f.data.listPlat.getElementAt(0)); // le plus de lipides

			// Seventy days later no meal is planned.
			f.panelMenu.setDebut(f.panelMenu.getDebutPeriode() + 70);
			f.panelEval.show();
			assertArrayEquals(new double[3], f.data.menu.getNutriments(), 0); // periode sans repas
			assertEquals(0, f.data.menu.getCalories(), 0);
			// All-zero nutrients draw no triangle, but the black circle is always drawn.
			assertEquals(0, points(g, Color.red));
			assertTrue(points(g, Color.black) > 0);
		});
	}
}
