package fennonor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Graphique de l'evaluation nutritionnelle (PanelEval) : le cercle noir des
 * besoins fixes dans les Options, le cercle bleu des calories de la periode,
 * et le triangle rouge des protides, glucides et lipides dont chaque sommet
 * est sur le cercle noir quand le nutriment est dans sa fourchette.
 */
public class GraphPGL extends JPanel {

	static final String[] NOM = { "Protides", "Glucides", "Lipides" };

	private Dimension dim;
	/**
	 * Stays NaN until setPGL is called, so the sum test in paintComponent fails and no triangle is
	 * drawn.
	 */
	private double[] pgl = { Double.NaN, Double.NaN, Double.NaN };
	private double calories = Double.NaN;

	protected GraphPGL(int size) {
		dim = new Dimension(size, size);
		setBackground(Color.white);
	}

	public Dimension getPreferredSize() {
		return dim;
	}

	// Valeurs de la periode : pourcentages de protides, glucides, lipides et kcal par jour
	protected void setPGL(double[] pgl, double calories) {
		// Copies exactly three values, so later changes to the caller's array do not show here.
		System.arraycopy(pgl, 0, this.pgl, 0, 3);
		this.calories = calories;
		repaint();
	}

	// Fourchette des Options pour chaque nutriment
	private static int[] getMinMax(int i) {
		return i == 0 ? new int[] { Conf.minProtide, Conf.maxProtide }
			: i == 1 ? new int[] { Conf.minGlucide, Conf.maxGlucide }
			: new int[] { Conf.minLipide, Conf.maxLipide };
	}

	// Rapport au cercle de reference : 1 dans la fourchette, sinon a la borne depassee
	private static double getRapport(double x, int min, int max) {
		// Example: 10 with range 12..18 gives 10/12, about 0.83; 24 gives 24/18, about 1.33.
		return x < min ? x / min : x > max ? x / max : 1;
	}

	// Ecart relatif d'un nutriment au milieu de sa fourchette
	private double getEcart(int i) {
		int[] m = getMinMax(i);
		// Example: range 10..20 gives target 15, and 18 % gives an ecart of 0.2.
		double cible = (m[0] + m[1]) / 2.;
		return Math.abs(pgl[i] - cible) / cible;
	}

	// Les trois nutriments, du plus eloigne de sa cible au plus proche
	protected int[] getOrdreDietetique() {
		int[] ordre = { 0, 1, 2 };
		// Strict comparison, so equal ecarts swap nothing and keep their current order.
		for (int i = 0; i < 2; i++)
			for (int j = i + 1; j < 3; j++)
				if (getEcart(ordre[j]) > getEcart(ordre[i])) {
					int k = ordre[i];
					ordre[i] = ordre[j];
					ordre[j] = k;
				}
		return ordre;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		int cx = getWidth() / 2, cy = getHeight() / 2;
		// Two thirds of the half side leaves room for the labels drawn at r + 15.
		int r = Math.min(cx, cy) * 2 / 3;

		g.setColor(Color.black);
		g.drawOval(cx - r, cy - r, 2 * r, 2 * r);
		int[] x = new int[3], y = new int[3];
		for (int i = 0; i < 3; i++) {
			int[] m = getMinMax(i);
			// Vertices start at the top and step 120 degrees; y is subtracted because screen y
			// grows downwards.
			double a = Math.PI / 2 + i * 2 * Math.PI / 3;
			double d = r * getRapport(pgl[i], m[0], m[1]);
			x[i] = cx + (int) (d * Math.cos(a));
			y[i] = cy - (int) (d * Math.sin(a));
			g.setColor(Color.black);
			// Integer division: range 10..25 shows 17 %, not 17.5 %.
			String s = NOM[i] + " " + (m[0] + m[1]) / 2 + "%";
			g.drawString(s, cx + (int) ((r + 15) * Math.cos(a)) - g.getFontMetrics().stringWidth(s) / 2,
				cy - (int) ((r + 15) * Math.sin(a)) + 5);
		}
		// NaN, zero and negative calories draw no blue circle.
		if (calories > 0) {
			int rc = (int) (r * getRapport(calories, Conf.minCalJour, Conf.maxCalJour));
			g.setColor(Color.blue);
			g.drawOval(cx - rc, cy - rc, 2 * rc, 2 * rc);
		}
		if (pgl[0] + pgl[1] + pgl[2] > 0) {
			g.setColor(Color.red);
			g.drawPolygon(x, y, 3);
		}
	}
}
