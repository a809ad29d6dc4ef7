package fennonor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PanelOptionClosure9 extends KeyAdapter {
    final PanelOption option;

    PanelOptionClosure9(PanelOption panelOption) {
        option = panelOption;
    }

    public void keyReleased(KeyEvent e) {
        option.besoin();
    }
}
