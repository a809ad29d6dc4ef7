package fennonor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelOptionClosure7 extends MouseAdapter {
    final PanelOption option;

    PanelOptionClosure7(PanelOption panelOption) {
        option = panelOption;
    }

    public void mousePressed(MouseEvent e) {
        option.classeSource = (String) option.listClasse.getSelectedValue();
    }

    public void mouseReleased(MouseEvent e) {
        option.moveClasse(option.listClasse.getSelectedIndex());
    }
}
