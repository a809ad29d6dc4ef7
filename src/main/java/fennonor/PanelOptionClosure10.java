package fennonor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PanelOptionClosure10 extends KeyAdapter {
    final PanelOption option;

    PanelOptionClosure10(PanelOption panelOption) {
        option = panelOption;
    }

    public void keyReleased(KeyEvent e) {
        option.besoin();
    }
}
